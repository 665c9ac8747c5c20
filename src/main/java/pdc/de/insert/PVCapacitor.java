/*
 * Creates the display object for a capacitor attached by a single terminal. The station, capacitor
 * and terminal keys come from req, and one connection goes to addPVPSR with 24 for each size
 * argument. The resulting reference is stored on a PVCapacitor CDS row and on the context's
 * _PvObject and _PvClass keys.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class PVCapacitor extends PVBaseDE {

    public PVCapacitor (DEConfig configuration) {
        super (configuration, "_pvcapacitor");
    }

    public String[] getRequiredPropertyNames() {
        String[] req = new String[3];
        req [0] = "CimStation";
        req [1] = "CimCapacitor";
        req [2] = "CimTerminal1";
        return req;
    }

    public void processInsert(Properties p, Properties req, String context) {
	String onelinesubtype = findPVSubType("OneLine");
	String deflt_hwpt = "24";
	String fkpsr = req.getProperty ("CimCapacitor");
	// numconn both sizes terms and is the connection count handed to addPVPSR, so the two always
	// agree.
	int numconn = 1;
	String[] terms = new String[numconn];
	terms[0] = req.getProperty ("CimTerminal1", null);
	String pvsta = findPVStation (req.getProperty ("CimStation"));
	String classname = "Capacitor";
	String basealias = context + _ctxadd;
	addPVPSR (p, basealias, classname, pvsta, fkpsr, numconn, terms, deflt_hwpt, deflt_hwpt, deflt_hwpt, onelinesubtype);
	String pvobjid = makePVObjReference (basealias);
        setCDSDef (p, basealias, "PVCapacitor");
        p.setProperty (basealias+".PK_PVObject", pvobjid);
	p.setProperty (context+"_PvObject", pvobjid);
	p.setProperty (context+"_PvClass", classname);
    }
}
