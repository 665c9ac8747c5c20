/*
 * Creates a hydro power plant as a resource with no terminals, then writes a HydroPowerPlant
 * record tying that resource key reference to a reservoir. The key reference is published as
 * _CimHydroPowerPlant under the context.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMHydroPlant extends CimBaseDE
{
	public CIMHydroPlant(DEConfig configuration)
	{
		super(configuration, "cim_hydroplant");
	}

	public String[] getRequiredPropertyNames()
	{
		// This insert expects the request keys "Company" and "Zone", not "CompanyName" and
		// "ZoneName".
		String[] req = new String[4];
		req[0] = "HydroPowerPlantName";
		req[1] = "Company";
		req[2] = "Zone";
		req[3] = "Reservoir";
		return req;
	}

	public void processInsert(Properties p, Properties req, String context)
	{
		String psrname = req.getProperty("HydroPowerPlantName");
		String fkcompany = req.getProperty("Company");
		String fkzone = req.getProperty("Zone");
		String fkres = req.getProperty("Reservoir");
		String numterminals = "0";

		String basealias = context + _ctxadd;
		String psrid = makePSRKeyReference(basealias);
		// Company and zone go to addPSR directly; the reservoir is stored only on the
		// HydroPowerPlant record.
		addPSR(p, basealias, psrname, "HydroPowerPlant", fkcompany, fkzone);

		// setup the table record
		setCDSDef(p, basealias, "HydroPowerPlant");
		p.setProperty(basealias + ".PK_PowerSystemResource", psrid);
		p.setProperty(basealias + ".FK_Reservoir", fkres);

		// put keys in special properties for context replacement
		p.setProperty(context + "_CimHydroPowerPlant", psrid);
	}
}
