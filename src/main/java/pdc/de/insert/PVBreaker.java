/*
 * Builds display rows for a breaker from one insert request. It reads the station, PSR and two
 * terminal keys from req and passes them to addPVPSR with two connections and 24 for all three
 * size arguments. It then takes the object reference for basealias, stores it on a PVBreaker CDS
 * row, and copies it to the context's _PvObject and _PvClass keys.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class PVBreaker extends PVBaseDE {

    public PVBreaker (DEConfig configuration) {
        super (configuration, "_pvbreaker");
    }

    public String[] getRequiredPropertyNames() {
        String[] req = new String[4];
        req [0] = "CimStation";
        req [1] = "CimTerminal1";
        req [2] = "CimTerminal2";
	req [3] = "CimPsr";
        return req;
    }

    public void processInsert(Properties p, Properties req, String context) {
	String onelinesubtype = findPVSubType("OneLine");
	String deflt_hwpt = "24";
	String fkpsr = req.getProperty ("CimPsr");
	String[] terms = new String[2];
	terms[0] = req.getProperty ("CimTerminal1");
	terms[1] = req.getProperty ("CimTerminal2");
	String pvsta = findPVStation (req.getProperty ("CimStation"));
	String classname = "Breaker";
	// The same alias goes to addPVPSR, makePVObjReference and setCDSDef, so all three calls refer
	// to one object.
	String basealias = context + _ctxadd;
	addPVPSR (p, basealias, classname, pvsta, fkpsr, 2, terms, deflt_hwpt, deflt_hwpt, deflt_hwpt, onelinesubtype);
	String pvobjid = makePVObjReference (basealias);
        setCDSDef (p, basealias, "PVBreaker");
        p.setProperty (basealias+".PK_PVObject", pvobjid);

	// The context keys carry the class name "Breaker", not the CDS type "PVBreaker".
	p.setProperty (context+"_PvObject", pvobjid);
	p.setProperty (context+"_PvClass", classname);
    }
}
