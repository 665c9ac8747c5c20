/*
 * Expands one bus request into p: a conductor with zero terminals, then ConnectivityNode,
 * BusBarSection and OTS_NodeExt records sharing one PSR key reference, plus context entries for
 * station, key and name, with that key also exposed as the bus.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMBusBarSection extends CimBaseDE {

	public CIMBusBarSection(DEConfig configuration) {
		super(configuration,"_cimbus");
	}

	public String[] getRequiredPropertyNames() {
		String[] req = new String[5];
		req[0] = "BusName";
		req[1] = "CompanyName";
		req[2] = "ZoneName";
		req[3] = "StationName";
		req[4] = "VoltageLevelName";
		return req;
	}

	public void processInsert(Properties p, Properties req, String context) {
		String psrname = req.getProperty("BusName");
		String fkcompany = req.getProperty("CompanyName");
		String fkzone = req.getProperty("ZoneName");
		String fkstation = req.getProperty("StationName");
		String fkvlev = req.getProperty("VoltageLevelName");
		// Optional; defaults to the PSR key reference
		String nodenbr = req.getProperty("ConnectivityNodeNumber", null);

		String numterminals = "0";
		String basealias = context + _ctxadd;

		/***** Insert base conductor info. ******/
		addConductor(p, basealias, psrname, "BusBarSection", fkcompany, fkzone, fkstation, fkvlev, numterminals, "0");

		String psrid = makePSRKeyReference(basealias);
		// Without ConnectivityNodeNumber the node number gets the same value as the node's
		// PK_PowerSystemResource.
		if (nodenbr == null) nodenbr = psrid;

		/***** Insert Connectivity Node ******/
		String cnodealias = basealias + "_CNODE";
		setCDSDef(p, cnodealias, "ConnectivityNode");
		p.setProperty(cnodealias + ".PK_PowerSystemResource", psrid);
		p.setProperty(cnodealias + ".ConnectivityNodeNumber", nodenbr);

		/***** Add bus info. ******/
		setCDSDef(p, basealias, "BusBarSection");
		p.setProperty(basealias + ".PK_PowerSystemResource", psrid);

		/***** Add OTS node extension ******/
		String exalias = basealias + "_OTSND";
		setCDSDef(p, exalias, "OTS_NodeExt");
		// The extension points at the node through the same key the node uses as its own PK.
		p.setProperty(exalias + ".FK_ConnectivityNode", psrid);

		/***** Add CIM equipment information ******/
		p.setProperty(context + "_CimPsr", psrid);
		p.setProperty(context + "_CimPsrName", psrname);
		p.setProperty(context + "_CimStation", fkstation);
		p.setProperty(context + "_CimBus", psrid);
	}
}
