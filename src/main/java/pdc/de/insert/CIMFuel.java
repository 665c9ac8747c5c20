/*
 * Writes one fossil-fuel record into p, tying the request's fuel name, cost and efficiency factor
 * to a thermal generating unit.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMFuel extends CimBaseDE
{
	public CIMFuel(DEConfig configuration)
	{
		super(configuration, "_cimfuel", "FossilFuel");
	}

	public String[] getRequiredPropertyNames()
	{
		String[] req = new String[4];
		req[0] = "UnitName";
		req[1] = "FuelName";
		req[2] = "FuelCost";
		req[3] = "FuelEffFactor";

		return req;
	}

	public void processInsert(Properties p, Properties req, String context)
	{
		// No lookup or numeric check happens here; all four values are copied into the record as
		// strings.
		String fkgen = req.getProperty("UnitName");
		String fname = req.getProperty("FuelName");
		String fcost = req.getProperty("FuelCost");
		String feff = req.getProperty("FuelEffFactor");

		String basealias = context + _ctxadd;

		setCDSDef(p, basealias, _basecds);
		p.setProperty(basealias + ".FK_ThermalGeneratingUnit", fkgen);
		p.setProperty(basealias + ".FossilFuelName", fname);
		p.setProperty(basealias + ".FuelCost", fcost);
		p.setProperty(basealias + ".FuelEffFactor", feff);
	}
}
