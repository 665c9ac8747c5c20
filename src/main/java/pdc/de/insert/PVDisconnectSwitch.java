/*
 * Builds display rows for a disconnect switch with two terminals. The switch, station and terminal
 * keys from req feed addPVPSR with a connection count of 2 and size 24. The object reference is
 * then written to a PVSwitch CDS row and to the context's _PvObject and _PvClass keys.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class PVDisconnectSwitch extends PVBaseDE {

    public PVDisconnectSwitch (DEConfig configuration) {
        super (configuration, "_pvdiscsw");
    }

    public String[] getRequiredPropertyNames() {
        String[] req = new String[4];
        req [0] = "CimStation";
        req [1] = "CimDisconnectSwitch";
        req [2] = "CimTerminal1";
        req [3] = "CimTerminal2";
        return req;
    }

    public void processInsert(Properties p, Properties req, String context) {
	String onelinesubtype = findPVSubType("OneLine");
	String deflt_hwpt = "24";
	String fkpsr = req.getProperty ("CimDisconnectSwitch");
	// The literal 2 here and the 2 passed to addPVPSR must be changed together.
	String[] terms = new String[2];
	terms[0] = req.getProperty ("CimTerminal1", null);
	terms[1] = req.getProperty ("CimTerminal2", null);
	String pvsta = findPVStation (req.getProperty ("CimStation"));
	// _PvClass receives "Switch", while the CDS definition below uses "PVSwitch".
	String classname = "Switch";
	String basealias = context + _ctxadd;
	addPVPSR (p, basealias, classname, pvsta, fkpsr, 2, terms, deflt_hwpt, deflt_hwpt, deflt_hwpt, onelinesubtype);
	String pvobjid = makePVObjReference (basealias);
        setCDSDef (p, basealias, "PVSwitch");
        p.setProperty (basealias+".PK_PVObject", pvobjid);
	p.setProperty (context+"_PvObject", pvobjid);
	p.setProperty (context+"_PvClass", classname);
    }
}
