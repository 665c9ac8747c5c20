package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class PVLoad extends PVBaseDE {

    public PVLoad (DEConfig configuration) {
        super (configuration, "_pvload");
    }

    public String[] getRequiredPropertyNames() {
        String[] req = new String[3];
        req [0] = "CimStation";
        req [1] = "CimLoad";
        req [2] = "CimTerminal1";
        return req;
    }

    public void processInsert(Properties p, Properties req, String context) {
	String onelinesubtype = findPVSubType("OneLine");
	String deflt_hwpt = "24";
	String fkpsr = req.getProperty ("CimLoad");
	// numconn sizes terms and is also the connection count given to addPVPSR.
	int numconn = 1;
	String[] terms = new String[numconn];
	// A missing terminal key leaves a null entry in the single slot.
	terms[0] = req.getProperty ("CimTerminal1", null);
	String pvsta = findPVStation (req.getProperty ("CimStation"));
	String classname = "Load";
	String basealias = context + _ctxadd;
	addPVPSR (p, basealias, classname, pvsta, fkpsr, numconn, terms, deflt_hwpt, deflt_hwpt, deflt_hwpt, onelinesubtype);
	String pvobjid = makePVObjReference (basealias);
        setCDSDef (p, basealias, "PVLoad");
        p.setProperty (basealias+".PK_PVObject", pvobjid);
	// Also keyed by the bare context, so callers can read the reference and class without the
	// alias suffix.
	p.setProperty (context+"_PvObject", pvobjid);
	p.setProperty (context+"_PvClass", classname);
    }
}
