/*
 * Expands one turbine request into p: addPrimeMover gets the name, the type string
 * CombustionTurbine, company and zone, then a CombustionTurbine record is keyed by the PSR key
 * reference.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMCombustionTurbine extends CimBaseDE {

	public CIMCombustionTurbine(DEConfig configuration) {
		super(configuration, "_cimcombturbine");
	}

	public String[] getRequiredPropertyNames() {
		String[] req = new String[3];
		req[0] = "TurbineName";
		req[1] = "CompanyName";
		req[2] = "ZoneName";
		return req;
	}

	public void processInsert(Properties p, Properties req, String context) {
		String psrname = req.getProperty("TurbineName");
		String fkcompany = req.getProperty("CompanyName");
		String fkzone = req.getProperty("ZoneName");
		String basealias = context + _ctxadd;

		String psrid = makePSRKeyReference(basealias);
		addPrimeMover(p, basealias, psrname, "CombustionTurbine", fkcompany, fkzone);

		setCDSDef(p, basealias, "CombustionTurbine");
		p.setProperty(basealias + ".PK_PowerSystemResource", psrid);
		// Fixed defaults, not from req: 0.11 power variation by temperature, 15 ambient and
		// reference temperature, 0.25 time constant.
		p.setProperty(basealias + ".PowerVariationByTemp", "0.11");
		p.setProperty(basealias + ".AmbientTemp", "15");
		p.setProperty(basealias + ".ReferenceTemp", "15");
		p.setProperty(basealias + ".TimeConstant", "0.25");
	}
}
