/*
 * Expands one breaker request into aliased entries in p: conducting equipment with two terminals,
 * then Switch, Breaker and OTS_CircuitBreaker records keyed by one PSR key reference, and
 * context-level entries exposing station, key, name and both terminals.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMBreaker extends CimBaseDE {

	public CIMBreaker(DEConfig configuration) {
		super(configuration, "_cimbreaker");
	}

	public String[] getRequiredPropertyNames() {
		String[] req = new String[6];
		req[0] = "BreakerName";
		req[1] = "CompanyName";
		req[2] = "ZoneName";
		req[3] = "StationName";
		req[4] = "VoltageLevelName";
		req[5] = "NormalOpen";
		return req;
	}

	public void processInsert(Properties p, Properties req, String context) {
		// Only BreakerName is read with a default of "".
		String psrname = req.getProperty("BreakerName", "");
		String fkcompany = req.getProperty("CompanyName");
		String fkzone = req.getProperty("ZoneName");
		String fkstation = req.getProperty("StationName");
		String fkvlev = req.getProperty("VoltageLevelName");
		String nrmopen = req.getProperty("NormalOpen");
		String numterminals = "2";

		String basealias = context + _ctxadd;

		/***** Insert base conducting equipment info. ******/
		addConductingEquipment(p, basealias, psrname, "Breaker", fkcompany, fkzone, fkstation, fkvlev, numterminals);

		// One key reference shared by the switch, breaker and OTS records, so all three describe
		// the same resource.
		String psrid = makePSRKeyReference(basealias);

		/***** Add switch info. ******/
		String swalias = basealias + "_SWITCH";
		setCDSDef(p, swalias, "Switch");
		p.setProperty(swalias + ".PK_PowerSystemResource", psrid);
		p.setProperty(swalias + ".DummyFlag", "N");

		/***** Add breaker info. ******/
		setCDSDef(p, basealias, "Breaker");
		p.setProperty(basealias + ".PK_PowerSystemResource", psrid);
		p.setProperty(basealias + ".BreakerType", "B");
		p.setProperty(basealias + ".NormalOpen", nrmopen);

		/***** Add OTS circuit breaker info. ******/
		String otscbalias = basealias + "_OTSCB";
		setCDSDef(p, otscbalias, "OTS_CircuitBreaker");
		p.setProperty(otscbalias + ".FK_Switch", psrid);
		p.setProperty(otscbalias + ".SwitchUnderLoad", "Y");

		/***** Add equipment information. ******/
		p.setProperty(context + "_CimStation", fkstation);
		p.setProperty(context + "_CimPsr", psrid);
		p.setProperty(context + "_CimPsrName", psrname);
		// Terminal keys stay as "_$alias.PK_Terminal" references, the form
		// BulkInsertProcessor.getPropValue follows, naming the basealias_term_1 and _term_2
		// aliases.
		p.setProperty(context + "_CimTerminal1", "_$" + basealias + "_term_1.PK_Terminal");
		p.setProperty(context + "_CimTerminal2", "_$" + basealias + "_term_2.PK_Terminal");
	}
}
