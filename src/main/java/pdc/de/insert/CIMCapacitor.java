/*
 * Expands one capacitor bank request into p: single-terminal conducting equipment, a CapacitorBank
 * record keyed by the PSR key reference, and context entries exposing station, key, name and the
 * terminal reference.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMCapacitor extends CimBaseDE{

	public CIMCapacitor(DEConfig configuration) {
		super(configuration,"_cimcapacitor");
	}

	public String[] getRequiredPropertyNames() {
		String[] req = new String[5];
		req[0] = "CapacitorBankName";
		req[1] = "CompanyName";
		req[2] = "ZoneName";
		req[3] = "StationName";
		req[4] = "VoltageLevelName";
		return req;
	}

	public void processInsert(Properties p, Properties req, String context) {

		String psrname = req.getProperty("CapacitorBankName");
		String fkcompany = req.getProperty("CompanyName");
		String fkzone = req.getProperty("ZoneName");
		String fkstation = req.getProperty("StationName");
		String fkvlev = req.getProperty("VoltageLevelName");
		String numterminals = "1";

		String basealias = context + _ctxadd;

		/***** Insert base conducting equipment info. ******/
		addConductingEquipment(p, basealias, psrname, "CapacitorBank", fkcompany, fkzone, fkstation, fkvlev, numterminals);

		String psrid = makePSRKeyReference(basealias);

		/***** Add Capacitor bank info. ******/
		setCDSDef(p, basealias, "CapacitorBank");
		p.setProperty(basealias + ".PK_PowerSystemResource", psrid);
		// Fixed defaults, not from req: 10 MVAr per section, 10 nominal MVAr, one normal section.
		p.setProperty(basealias + ".MVArPerSection", "10");
		p.setProperty(basealias + ".NominalMVAr", "10");
		p.setProperty(basealias + ".NormalSections", "1");

		/***** Add equipment information. ******/
		p.setProperty(context + "_CimStation", fkstation);
		p.setProperty(context + "_CimCapacitor", psrid);
		p.setProperty(context + "_CimPsr", psrid);
		p.setProperty(context + "_CimPsrName", psrname);
		// One terminal reference, matching numterminals "1".
		p.setProperty(context + "_CimTerminal1", "_$" + basealias + "_term_1.PK_Terminal");
	}
}
