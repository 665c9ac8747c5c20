/*
 * Creates a fuse the same way as a disconnect switch: conducting equipment with two terminals, a
 * Switch parent, the Fuse record and an OTS_CircuitBreaker, all keyed by one resource key
 * reference. Only NormalOpen varies per request; FuseType is fixed at "F", and DummyFlag and
 * SwitchUnderLoad at "N". The station, key reference, name and terminal references are then
 * published under context-named keys.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMFuse extends CimBaseDE
{
	public CIMFuse(DEConfig configuration)
	{
		super(configuration, "_cimfuse");
	}

	public String[] getRequiredPropertyNames()
	{
		String[] req = new String[6];
		req[0] = "FuseName";
		req[1] = "CompanyName";
		req[2] = "ZoneName";
		req[3] = "StationName";
		req[4] = "VoltageLevelName";
		req[5] = "NormalOpen";
		return req;
	}

	public void processInsert(Properties p, Properties req, String context)
	{
		String psrname = req.getProperty("FuseName");
		String fkcompany = req.getProperty("CompanyName");
		String fkzone = req.getProperty("ZoneName");
		String fkstation = req.getProperty("StationName");
		String fkvlev = req.getProperty("VoltageLevelName");
		String nrmopen = req.getProperty("NormalOpen");
		// A terminal count of "2" matches the two terminal references published at the end.
		String numterminals = "2";

		String basealias = context + _ctxadd;

		addConductingEquipment(p, basealias, psrname, "Fuse", fkcompany, fkzone, fkstation, fkvlev, numterminals);
		// Taken after addConductingEquipment and reused for the Switch, Fuse and circuit-breaker
		// records, which links all three to the same resource.
		String psrid = makePSRKeyReference(basealias);

		// setup the parent record
		String swalias = basealias + "_SWITCH";
		setCDSDef(p, swalias, "Switch");
		p.setProperty(swalias + ".PK_PowerSystemResource", psrid);
		p.setProperty(swalias + ".DummyFlag", "N");

		// setup the child record
		setCDSDef(p, basealias, "Fuse");

		p.setProperty(basealias + ".PK_PowerSystemResource", psrid);
		p.setProperty(basealias + ".FuseType", "F");
		p.setProperty(basealias + ".NormalOpen", nrmopen);

		// add an OTS_CircuitBreaker record for the switch
		String otscbalias = basealias + "_OTSCB";
		setCDSDef(p, otscbalias, "OTS_CircuitBreaker");

		// The circuit breaker joins through FK_Switch, not through its own primary key.
		p.setProperty(otscbalias + ".FK_Switch", psrid);
		p.setProperty(otscbalias + ".SwitchUnderLoad", "N");

		// put keys in special properties for context replacement

		p.setProperty(context + "_CimStation", fkstation);
		p.setProperty(context + "_CimFuse", psrid);
		p.setProperty(context + "_CimPsr", psrid);
		p.setProperty(context + "_CimPsrName", psrname);
		p.setProperty(context + "_CimTerminal1", "_$" + basealias + "_term_1.PK_Terminal");
		p.setProperty(context + "_CimTerminal2", "_$" + basealias + "_term_2.PK_Terminal");
	}
}
