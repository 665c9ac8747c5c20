/*
 * Writes one conductor-type record into p whose only field besides its CDS definition is the
 * request's ConductorTypeName.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMConductorType extends CimBaseDE
{
	public CIMConductorType(DEConfig configuration)
	{
		super(configuration, "_cimcondtype", "ConductorType");
	}

	public String[] getRequiredPropertyNames()
	{
		String[] req = new String[1];
		req[0] = "ConductorTypeName";

		return req;
	}

	public void processInsert(Properties p, Properties req, String context)
	{
		// Only this one request key is read, matching the single name returned by
		// getRequiredPropertyNames.
		String name = req.getProperty("ConductorTypeName");

		String basealias = context + _ctxadd;

		setCDSDef(p, basealias, _basecds);

		p.setProperty(basealias + ".ConductorTypeName", name);
	}
}
