/*
 * Creates a hydro turbine through addPrimeMover, then writes a HydroTurbine record under the same
 * alias holding its resource key reference and three fixed turbine defaults. Unlike the
 * generating-unit and plant inserts, it publishes nothing under the context.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMHydroTurbine extends CimBaseDE
{
	public CIMHydroTurbine(DEConfig configuration)
	{
		super(configuration, "_cimhydroturbine");
	}

	public String[] getRequiredPropertyNames()
	{
		String[] req = new String[3];
		req[0] = "TurbineName";
		req[1] = "CompanyName";
		req[2] = "ZoneName";

		return req;
	}

	public void processInsert(Properties p, Properties req, String context)
	{
		String psrname = req.getProperty("TurbineName");
		String fkcompany = req.getProperty("CompanyName");
		String fkzone = req.getProperty("ZoneName");

		String basealias = context + _ctxadd;
		// Only company and zone are read from the request; no station or voltage level is
		// involved.
		String psrid = makePSRKeyReference(basealias);

		addPrimeMover(p, basealias, psrname, "HydroTurbine", fkcompany, fkzone);

		// setup the child record
		setCDSDef(p, basealias, "HydroTurbine");
		p.setProperty(basealias + ".PK_PowerSystemResource", psrid);

		// initialize the turbine values
		p.setProperty(basealias + ".TransientRegulation", "0.125");
		p.setProperty(basealias + ".TransientDroopTime", "64");
		p.setProperty(basealias + ".WaterStartingTime", "2");
	}
}
