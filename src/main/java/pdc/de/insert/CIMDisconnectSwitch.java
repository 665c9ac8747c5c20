/*
 * Creates a disconnect switch from seven request values as conducting equipment with two
 * terminals, followed by three records that share one resource key reference: a Switch parent, the
 * DisconnectSwitch record and an OTS_CircuitBreaker. SwitchType and NormalOpen come from the
 * request, while DummyFlag and SwitchUnderLoad are fixed at "N". It then publishes the station,
 * key reference, name and both terminal references under context-named keys.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMDisconnectSwitch extends CimBaseDE
{
	public CIMDisconnectSwitch(DEConfig configuration)
	{
		super(configuration, "_cimdiscsw");
	}

	public String[] getRequiredPropertyNames()
	{
		String[] req = new String[7];
		req[0] = "DisconnectSwitchName";
		req[1] = "CompanyName";
		req[2] = "ZoneName";
		req[3] = "StationName";
		req[4] = "VoltageLevelName";
		req[5] = "DisconnectSwitchType";
		req[6] = "NormalOpen";

		return req;
	}

	public void processInsert(Properties p, Properties req, String context)
	{
		String psrname = req.getProperty("DisconnectSwitchName");
		String fkcompany = req.getProperty("CompanyName");
		String fkzone = req.getProperty("ZoneName");
		String fkstation = req.getProperty("StationName");
		String fkvlev = req.getProperty("VoltageLevelName");
		String dstype = req.getProperty("DisconnectSwitchType");
		String nrmopen = req.getProperty("NormalOpen");
		// Two terminals, matching the _term_1 and _term_2 references published at the end, so
		// change them together.
		String numterminals = "2";

		String basealias = context + _ctxadd;

		addConductingEquipment(p, basealias, psrname, "DisconnectSwitch", fkcompany, fkzone, fkstation, fkvlev, numterminals);
		String psrid = makePSRKeyReference(basealias);

		// setup the parent record
		String swalias = basealias + "_SWITCH";
		// The Switch parent uses basealias plus "_SWITCH" because basealias itself is reused for
		// the DisconnectSwitch record below.
		setCDSDef(p, swalias, "Switch");
		p.setProperty(swalias + ".PK_PowerSystemResource", psrid);
		p.setProperty(swalias + ".DummyFlag", "N");

		// setup the child record
		setCDSDef(p, basealias, "DisconnectSwitch");

		p.setProperty(basealias + ".PK_PowerSystemResource", psrid);
		p.setProperty(basealias + ".SwitchType", dstype);
		p.setProperty(basealias + ".NormalOpen", nrmopen);

		// link in child record
		String otscbalias = basealias + "_OTSCB";
		setCDSDef(p, otscbalias, "OTS_CircuitBreaker");

		p.setProperty(otscbalias + ".FK_Switch", psrid);
		p.setProperty(otscbalias + ".SwitchUnderLoad", "N");

		// put keys in special properties for context replacement

		p.setProperty(context + "_CimStation", fkstation);
		p.setProperty(context + "_CimDisconnectSwitch", psrid);
		p.setProperty(context + "_CimPsr", psrid);
		p.setProperty(context + "_CimPsrName", psrname);
		// These values are "_$" references to the PK_Terminal fields of the aliases basealias plus
		// "_term_1" and "_term_2", not literal keys.
		p.setProperty(context + "_CimTerminal1", "_$" + basealias + "_term_1.PK_Terminal");
		p.setProperty(context + "_CimTerminal2", "_$" + basealias + "_term_2.PK_Terminal");
	}
}
