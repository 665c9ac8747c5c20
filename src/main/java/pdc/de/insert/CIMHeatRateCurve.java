/*
 * Writes one heat-rate breakpoint record into p for a generating unit, holding the unit reference
 * and the request's GenerationBreakpoint value.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMHeatRateCurve extends CimBaseDE
{
	public CIMHeatRateCurve(DEConfig configuration)
	{
		super(configuration, "_cimheatrate", "GeneratingUnit_HeatRate");
	}

	public String[] getRequiredPropertyNames()
	{
		String[] req = new String[2];
		req[0] = "UnitName";
		req[1] = "GenerationBreakpoint";

		return req;
	}

	public void processInsert(Properties p, Properties req, String context)
	{
		String fkgen = req.getProperty("UnitName");
		String genbp = req.getProperty("GenerationBreakpoint");

		String basealias = context + _ctxadd;

		setCDSDef(p, basealias, _basecds);
		// Both values are copied as strings, with no lookup or numeric check.
		p.setProperty(basealias + ".FK_GeneratingUnit", fkgen);
		p.setProperty(basealias + ".GenerationBreakpoint", genbp);
	}
}
