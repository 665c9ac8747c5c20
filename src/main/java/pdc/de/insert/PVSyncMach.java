/*
 * Creates the display object for a synchronous machine with one terminal. The machine, station and
 * terminal keys feed addPVPSR with one connection and size 24. The object reference is then stored
 * on a PVGenerator CDS row and under the context's _PvObject and _PvClass keys.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class PVSyncMach extends PVBaseDE {

    public PVSyncMach (DEConfig configuration) {
        super (configuration, "_pvsyncmach");
    }

    public String[] getRequiredPropertyNames() {
        String[] req = new String[3];
        req [0] = "CimStation";
        req [1] = "CimSynchronousMachine";
        req [2] = "CimTerminal1";
        return req;
    }

    public void processInsert(Properties p, Properties req, String context) {
	String onelinesubtype = findPVSubType("OneLine");
	String deflt_hwpt = "24";
	String fkpsr = req.getProperty ("CimSynchronousMachine");
	int numconn = 1;
	String[] terms = new String[numconn];
	terms[0] = req.getProperty ("CimTerminal1", null);
	String pvsta = findPVStation (req.getProperty ("CimStation"));
	// The display class is "Generator", not the CIM name, and it matches the CDS type
	// "PVGenerator" below.
	String classname = "Generator";
	String basealias = context + _ctxadd;
	addPVPSR (p, basealias, classname, pvsta, fkpsr, numconn, terms, deflt_hwpt, deflt_hwpt, deflt_hwpt, onelinesubtype);
	String pvobjid = makePVObjReference (basealias);
        setCDSDef (p, basealias, "PVGenerator");
        p.setProperty (basealias+".PK_PVObject", pvobjid);
	p.setProperty (context+"_PvObject", pvobjid);
	p.setProperty (context+"_PvClass", classname);
    }
}
