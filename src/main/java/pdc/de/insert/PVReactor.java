/*
 * Creates the display object for a reactor attached through one terminal. The station, reactor and
 * terminal keys feed addPVPSR with one connection and size 24. The object reference then goes on a
 * PVReactor CDS row and under the context's _PvObject and _PvClass keys.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class PVReactor extends PVBaseDE {

    public PVReactor (DEConfig configuration) {
        super (configuration, "_pvreactor");
    }

    public String[] getRequiredPropertyNames() {
        String[] req = new String[3];
        req [0] = "CimStation";
        req [1] = "CimReactor";
        req [2] = "CimTerminal1";
        return req;
    }

    public void processInsert(Properties p, Properties req, String context) {
	String onelinesubtype = findPVSubType("OneLine");
	String deflt_hwpt = "24";
	String fkpsr = req.getProperty ("CimReactor");
	// terms is sized by numconn, and the same value is given to addPVPSR as the connection count.
	int numconn = 1;
	String[] terms = new String[numconn];
	terms[0] = req.getProperty ("CimTerminal1", null);
	String pvsta = findPVStation (req.getProperty ("CimStation"));
	String classname = "Reactor";
	String basealias = context + _ctxadd;
	addPVPSR (p, basealias, classname, pvsta, fkpsr, numconn, terms, deflt_hwpt, deflt_hwpt, deflt_hwpt, onelinesubtype);
	String pvobjid = makePVObjReference (basealias);
        setCDSDef (p, basealias, "PVReactor");
        p.setProperty (basealias+".PK_PVObject", pvobjid);
	p.setProperty (context+"_PvObject", pvobjid);
	p.setProperty (context+"_PvClass", classname);
    }
}
