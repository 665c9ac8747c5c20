/*
 * Builds the property entries that describe CIM power-system resources for insertion, and removes
 * a resource by key on delete. Each add method writes entries under an alias: it sets the alias's
 * CDS type through setCDSDef and fills fields as "<alias>.<Field>" keys in the shared Properties.
 * The equipment builders (conducting equipment, conductor, generating unit, prime mover, relay)
 * start with addPSR, which creates the "<alias>_PSR" entry. Further entries then point back to it
 * through the reference from makePSRKeyReference, and addPsr2Psr records containment such as
 * station, voltage level or zone. Class, load-area and measurement lookups go through the shared
 * _config.
 */
package pdc.de.insert;

import com.rallazo.ccapi.cds.CDS;

import pdc.de.DEConfig;
import pdc.de.Properties;
import pdc.pace.subsys.PaceSubSystem;

public abstract class CimBaseDE extends DeBaseObject {
	// Can be overridden in subclass constructor by using the second form
	// of the ctor
	protected String _basecds = "PowerSystemResource";

	public CimBaseDE(DEConfig configuration, String ctxadd) {
		super(configuration, ctxadd);
	}

	/**
	 * Replaces the default base CDS used by processDelete; passing null turns delete into a no-op.
	 */
	public CimBaseDE(DEConfig configuration, String ctxadd, String basecds) {
		super(configuration, ctxadd);
		_basecds = basecds;
	}

	/**
	 * Adds a PSR, its station and optional voltage-level relations, a ConductingEquipment entry
	 * keyed to the PSR, and one Terminal per count. For prefix "b1" and numterms "2" this writes
	 * b1_PSR, then relvlev_b1_PSR2PSR (only if fkvlev is set) and relstation_b1_PSR2PSR. It then
	 * writes b1_CE with Terminals 2, and finally b1_term_1 and b1_term_2.
	 */
	protected void addConductingEquipment(Properties p, String prefix,
			String psrname, String classname, String fkcompany,
			String fkzone, String fkstation, String fkvlev, String numterms) {
		// Add the PSR
		addPSR(p, prefix, psrname, classname, fkcompany, fkzone);
		// Make psr fk
		String psrid = makePSRKeyReference(prefix);
		// Add relvlev if not null
		if (fkvlev != null)
			addPsr2Psr(p, "relvlev", prefix, psrid, fkvlev);
		// Always add the relation to station
		addPsr2Psr(p, "relstation", prefix, psrid, fkstation);

		// Add the conducting equipment
		String ceprefix = new StringBuffer().append(prefix).append("_CE")
				.toString();
		setCDSDef(p, ceprefix, "ConductingEquipment");
		p.setProperty(new StringBuffer().append(ceprefix)
				.append(".PK_PowerSystemResource").toString(), psrid);
		p.setProperty(new StringBuffer().append(ceprefix).append(".Terminals")
				.toString(), numterms);
		// numterms must be a decimal integer, or Integer.parseInt throws NumberFormatException
		// after the entries above are already written; "0" or a negative count adds no terminals.
		int nterm = Integer.parseInt(numterms);
		for (int i = 0; i < nterm; i++) {
			// Terminal types are numbered from 1, so the aliases match the Terminals count written
			// above.
			addTerminal(p, prefix, String.valueOf(i + 1), psrid);
		}
	}

	/**
	 * Writes a "<prefix>_term_<termtype>" entry whose FK_ConductingEquipment is the PSR key
	 * reference; termtype is both part of the alias and the TerminalType value, so each termtype
	 * yields a distinct alias.
	 */
	protected void addTerminal(Properties p, String prefix, String termtype,
			String psrid) {
		String termname = new StringBuffer().append(prefix).append("_term_")
				.append(termtype).toString();
		setCDSDef(p, termname, "Terminal");
		p
				.setProperty(new StringBuffer().append(termname).append(
						".FK_ConductingEquipment").toString(), psrid);
		p.setProperty(new StringBuffer().append(termname)
				.append(".TerminalType").toString(), termtype);
	}

	/**
	 * Writes the "<alias>_PSR" PowerSystemResource entry with name, class and company, and links
	 * it to a zone when one is given. It then lets _config add measurement mappings for the class.
	 */
	protected void addPSR(Properties p, String alias, String psrname,
			String classname, String fk_company, String fk_zone) {
		String company = fk_company == null ? "0" : fk_company;
		String psralias = new StringBuffer().append(alias).append("_PSR")
				.toString();
		setCDSDef(p, psralias, "PowerSystemResource");
		// Without a name, the PSR's name is set to its own key reference,
		// "_$<alias>_PSR.PK_PowerSystemResource".
		if (psrname == null)
			p
					.setProperty(new StringBuffer().append(psralias).append(
							".PowerSystemResourceName").toString(),
							new StringBuffer().append("_$").append(psralias)
									.append(".PK_PowerSystemResource")
									.toString());
		else
			p.setProperty(new StringBuffer().append(psralias).append(
					".PowerSystemResourceName").toString(), psrname);
		// A null or empty classname only prints a message; the class lookup and measurement
		// mapping below still run with it.
		if (classname == null || classname.length() == 0)
			System.out.println("A valid classname is required");
		String fkclass = findCIMClass(classname);
		String fkco = company == null ? "0" : company;
		// An unknown class from findCIMClass is stored as "0", as a missing company is.
		p.setProperty(new StringBuffer().append(psralias).append(".FK_Class")
				.toString(), fkclass == null ? "0" : fkclass);
		p.setProperty(new StringBuffer().append(psralias).append(".FK_Company")
				.toString(), fkco);
		// A null zone or the zone "0" adds no zone relation.
		if (fk_zone != null && !fk_zone.equals("0"))
			addPsr2Psr(p, "relzone", alias, makePSRKeyReference(alias), fk_zone);
		// now add the CIMMeas mapping
		_config.addCIMMeas(psralias, classname, p);
	}

	/**
	 * Writes a PowerSysResPowerSysRes entry linking has (the member's key reference) to memberof
	 * (the container key). The alias "<relname>_<alias>_PSR2PSR" keeps the station, voltage-level
	 * and zone relations of one alias apart, e.g. relstation_b1_PSR2PSR and relzone_b1_PSR2PSR.
	 */
	public void addPsr2Psr(Properties p, String relname, String alias,
			String has, String memberof) {
		String p2alias = new StringBuffer().append(relname).append("_").append(
				alias).append("_PSR2PSR").toString();
		setCDSDef(p, p2alias, "PowerSysResPowerSysRes");
		p.setProperty(new StringBuffer().append(p2alias).append(".FK_MemberOf")
				.toString(), memberof);
		p.setProperty(new StringBuffer().append(p2alias).append(".FK_Has")
				.toString(), has);
	}

	/**
	 * Builds the conducting equipment as above, then adds a "<prefix>_Conductor" entry that shares
	 * the PSR key and holds the conductor type.
	 */
	protected void addConductor(Properties p, String prefix, String psrname,
			String classname, String fkcompany, String fkzone,
			String fkstation, String fkvlev, String numterms,
			String fkConductorType) {
		// Call through to equip
		addConductingEquipment(p, prefix, psrname, classname, fkcompany,
				fkzone, fkstation, fkvlev, numterms);
		// Add the Conductor
		String cpref = new StringBuffer().append(prefix).append("_Conductor")
				.toString();
		setCDSDef(p, cpref, "Conductor");
		// This literal equals makePSRKeyReference(prefix).
		p.setProperty(new StringBuffer().append(cpref)
				.append(".PK_PowerSystemResource").toString(),
				new StringBuffer().append("_$").append(prefix).append(
						"_PSR.PK_PowerSystemResource").toString());
		p.setProperty(new StringBuffer().append(cpref)
				.append(".FK_ConductorType").toString(), fkConductorType);
	}

	protected String findCIMClass(String classname) {
		return _config.findCIMClass(classname);
	}

	protected String findLoadArea(String zone) {
		return _config.findLoadArea(zone);
	}

	protected void setNewLoadArea(String zone, String loadarea) {
		_config.setNewLoadArea(zone, loadarea);
	}

	/**
	 * Adds a PSR related to a station and a GeneratingUnit entry under the bare alias, then a
	 * "<alias>_OPSPEC" GenUnitOpSpec entry pointing to the same PSR key. Apart from the name,
	 * class, company, zone, station and opmode, every value written is a fixed default, e.g.
	 * RatedGrossMaxMW 200 and RatedGrossMinMW 0.
	 */
	public void addGenUnit(Properties p, String alias, String name,
			String fkcompany, String fkzone, String fkstation,
			String classname, String opmode) {
		addPSR(p, alias, name, classname, fkcompany, fkzone);
		String psrid = makePSRKeyReference(alias);
		addPsr2Psr(p, "relstation", alias, psrid, fkstation);
		// The unit entry takes the alias itself while the PSR takes "<alias>_PSR", so the two do
		// not clash.
		setCDSDef(p, alias, "GeneratingUnit");
		p.setProperty(new StringBuffer().append(alias).append(
				".PK_PowerSystemResource").toString(), psrid);
		p.setProperty(
				new StringBuffer().append(alias).append(".RatedGrossMaxMW")
						.toString(), "200");
		p.setProperty(
				new StringBuffer().append(alias).append(".RatedGrossMinMW")
						.toString(), "0");
		p.setProperty(
				new StringBuffer().append(alias).append(".OperatingMode")
						.toString(), opmode);
		p.setProperty(
				new StringBuffer().append(alias).append(".ControlMode")
						.toString(), "S");
		p.setProperty(
				new StringBuffer().append(alias).append(".ControlDeadband")
						.toString(), "1");
		p.setProperty(new StringBuffer().append(alias).append(
				".ControlResponseRate").toString(), "10");
		p.setProperty(
				new StringBuffer().append(alias).append(".InitialMW")
						.toString(), "5");
		p.setProperty(
				new StringBuffer().append(alias).append(".GovernorSCD")
						.toString(), "5");
		p.setProperty(
				new StringBuffer().append(alias).append(".GovernorMPL")
						.toString(), "1");
		p.setProperty(new StringBuffer().append(alias).append(
				".MaximumEconomicMW").toString(), "200");
		p.setProperty(new StringBuffer().append(alias).append(
				".MinimumEconomicMW").toString(), "0");
		String opalias = new StringBuffer().append(alias).append("_OPSPEC")
				.toString();
		setCDSDef(p, opalias, "GenUnitOpSpec");
		p.setProperty(new StringBuffer().append(opalias).append(
				".FK_GeneratingUnit").toString(), psrid);
		p.setProperty(
				new StringBuffer().append(opalias).append(".StepChange")
						.toString(), "10");
		p.setProperty(new StringBuffer().append(opalias).append(
				".SpinReserveRamp").toString(), "20");
		p.setProperty(
				new StringBuffer().append(opalias).append(".NormalPF")
						.toString(), "2");
		p.setProperty(
				new StringBuffer().append(opalias).append(".TieLinePF")
						.toString(), "2");
		p.setProperty(new StringBuffer().append(opalias).append(
				".PenaltyFactor").toString(), "1");
		p.setProperty(
				new StringBuffer().append(opalias).append(".BaseMW").toString(),
				"0");
	}

	/**
	 * Adds only a "<alias>_CRVSCHED" CurveSchedule entry holding the name, with no PSR or link.
	 */
	public void addCurveSched(Properties p, String alias, String name) {
		String nalias = new StringBuffer().append(alias).append("_CRVSCHED")
				.toString();
		setCDSDef(p, nalias, "CurveSchedule");
		p.setProperty(new StringBuffer().append(nalias).append(
				".Curve_ScheduleName").toString(), name);
	}

	/**
	 * Adds a PSR with no station relation and a "<alias>_PM" PrimeMover entry sharing its key.
	 */
	protected void addPrimeMover(Properties p, String alias,
			String psrname, String classname, String fk_company,
			String fk_zone) {
		addPSR(p, alias, psrname, classname, fk_company, fk_zone);
		String pmalias = new StringBuffer().append(alias).append("_PM")
				.toString();
		setCDSDef(p, pmalias, "PrimeMover");
		p.setProperty(new StringBuffer().append(pmalias).append(
				".PK_PowerSystemResource").toString(),
				new StringBuffer().append("_$").append(alias).append(
						"_PSR.PK_PowerSystemResource").toString());
	}

	/**
	 * Adds a relay PSR with no zone, a "<alias>_PROTRELAY" entry sharing its key with EnableFlag
	 * "N", and a "<alias>_PROTEQUIP" entry linking that key to the protected device fkequip. Here
	 * classname comes before psrname, the reverse of addPSR's order.
	 */
	protected void addRelay(Properties p, String alias, String classname,
			String psrname, String fkcompany, String fkequip) {
		addPSR(p, alias, psrname, classname, fkcompany, null);
		// Add the PROTECTION RELAY
		String pralias = new StringBuffer().append(alias)
				.append("_PROTRELAY").toString();
		setCDSDef(p, pralias, "ProtectionRelay");
		p.setProperty(new StringBuffer().append(pralias).append(
				".PK_PowerSystemResource").toString(),
				new StringBuffer().append("_$").append(alias).append(
						"_PSR.PK_PowerSystemResource").toString());
		p.setProperty(
				new StringBuffer().append(pralias).append(".EnableFlag")
						.toString(), "N");
		String peqalias = new StringBuffer().append(alias).append("_PROTEQUIP")
				.toString();
		setCDSDef(p, peqalias, "DeviceProtectedR");
		p.setProperty(new StringBuffer().append(peqalias).append(
				".FK_ProtectionRelay").toString(),
				new StringBuffer().append("_$").append(alias).append(
						"_PSR.PK_PowerSystemResource").toString());
		p.setProperty(new StringBuffer().append(peqalias).append(
				".FK_DeviceProtected").toString(), fkequip);
	}

	/**
	 * Removes the resource with primary key key from the subsystem CDS that findCDSName maps
	 * _basecds to. The key must parse as a long, or Long.parseLong throws NumberFormatException
	 * before anything is removed.
	 */
	public void processDelete(String key) {
		// Do nothing if the cds is null
		if (_basecds != null) {
			String cdsname = findCDSName(_basecds);
			PaceSubSystem pss = _config.getSubSystem();
			CDS c = pss.getCDS(cdsname);
			long pk = Long.parseLong(key);
			c.removeResource(pk);
		}
	}

	/**
	 * Builds the reference that other entries store to point at the PSR that addPSR writes for the
	 * same alias; alias "b1" gives "_$b1_PSR.PK_PowerSystemResource".
	 */
	public String makePSRKeyReference(String alias) {
		return new StringBuffer().append("_$").append(alias).append(
				"_PSR.PK_PowerSystemResource").toString();
	}
}
