/*
 * Creates a ground as single-terminal conducting equipment plus one Ground record carrying its
 * resource key reference. It then publishes the station, key reference, name and the one terminal
 * reference under context-named keys.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMGround extends CimBaseDE
{
	public CIMGround(DEConfig configuration)
	{
		super(configuration, "_cimground");
	}

	public String[] getRequiredPropertyNames()
	{
		String[] req = new String[5];
		req[0] = "GroundName";
		req[1] = "CompanyName";
		req[2] = "ZoneName";
		req[3] = "StationName";
		req[4] = "VoltageLevelName";

		return req;
	}

	public void processInsert(Properties p, Properties req, String context)
	{
		String psrname = req.getProperty("GroundName");
		String fkcompany = req.getProperty("CompanyName");
		String fkzone = req.getProperty("ZoneName");
		String fkstation = req.getProperty("StationName");
		String fkvlev = req.getProperty("VoltageLevelName");
		// There is one terminal, which is why only _CimTerminal1 is published at the end.
		String numterminals = "1";

		String basealias = context + _ctxadd;

		addConductingEquipment(p, basealias, psrname, "Ground", fkcompany, fkzone, fkstation, fkvlev, numterminals);
		String psrid = makePSRKeyReference(basealias);

		// setup the record
		setCDSDef(p, basealias, "Ground");

		p.setProperty(basealias + ".PK_PowerSystemResource", psrid);

		// put keys in special properties for context replacement

		p.setProperty(context + "_CimStation", fkstation);
		p.setProperty(context + "_CimGround", psrid);
		p.setProperty(context + "_CimPsr", psrid);
		p.setProperty(context + "_CimPsrName", psrname);
		p.setProperty(context + "_CimTerminal1", "_$" + basealias + "_term_1.PK_Terminal");
	}
}
