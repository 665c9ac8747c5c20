/*
 * Creates a hydro generating unit: addGenUnit handles the unit itself, and then a
 * HydroGeneratingUnit child and an OTS_GenUnitValveCtrl record are added, both keyed by the unit's
 * resource key reference. The valve rate and travel limits are fixed defaults. The key reference
 * is published as _CimGeneratingUnit under the context.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMHydroGenUnit extends CimBaseDE
{
	public CIMHydroGenUnit(DEConfig configuration)
	{
		super(configuration, "_cimhydrounit");
	}

	public String[] getRequiredPropertyNames()
	{
		String[] req = new String[5];
		req[0] = "GeneratingUnitName";
		req[1] = "CompanyName";
		req[2] = "ZoneName";
		req[3] = "StationName";
		req[4] = "OperatingMode";
		return req;
	}

	public void processInsert(Properties p, Properties req, String context)
	{
		String basealias = context + _ctxadd;
		String psrid = makePSRKeyReference(basealias);

		String psrname = req.getProperty("GeneratingUnitName");
		String fkcompany = req.getProperty("CompanyName");
		String fkzone = req.getProperty("ZoneName");
		String fkstation = req.getProperty("StationName");
		String opmode = req.getProperty("OperatingMode");

		addGenUnit(p, basealias, psrname, fkcompany, fkzone, fkstation, "HydroGeneratingUnit", opmode);

		// setup the child record
		String tgualias = basealias + "_TGU";
		// The separate suffixes "_TGU" and "_VLV" keep the child and valve records from sharing
		// keys with each other or with basealias.
		setCDSDef(p, tgualias, "HydroGeneratingUnit");
		p.setProperty(tgualias + ".PK_PowerSystemResource", psrid);

		// link in child record
		String vlvalias = basealias + "_VLV";
		setCDSDef(p, vlvalias, "OTS_GenUnitValveCtrl");
		// The valve record joins by FK_GeneratingUnit rather than by a primary key, pointing at
		// the same key reference.
		p.setProperty(vlvalias + ".FK_GeneratingUnit", psrid);

		// initialize the valve control values

		p.setProperty(vlvalias + ".ValveCloseRateLimit", ".1");
		p.setProperty(vlvalias + ".ValveOpenRateLimit", ".025");
		p.setProperty(vlvalias + ".ValveTravelLimit", "1");

		// put keys in special properties for context replacement
		p.setProperty(context + "_CimGeneratingUnit", psrid);
	}
}
