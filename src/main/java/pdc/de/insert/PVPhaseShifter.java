/*
 * Creates the display object for a phase shifter between two terminals. It follows the
 * two-terminal path: both terminals, a connection count of 2 and size 24 go to addPVPSR. The
 * object reference is then stored on a CDS row and under the context's _PvObject and _PvClass
 * keys.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class PVPhaseShifter extends PVBaseDE {

    public PVPhaseShifter (DEConfig configuration) {
        super (configuration, "_pvps");
    }

    public String[] getRequiredPropertyNames() {
        String[] req = new String[4];
        req [0] = "CimStation";
        req [1] = "CimPhaseShifter";
        req [2] = "CimTerminal1";
        req [3] = "CimTerminal2";
        return req;
    }

    public void processInsert(Properties p, Properties req, String context) {
	String onelinesubtype = findPVSubType("OneLine");
	String deflt_hwpt = "24";
	String fkpsr = req.getProperty ("CimPhaseShifter");
	String[] terms = new String[2];
	terms[0] = req.getProperty ("CimTerminal1", null);
	terms[1] = req.getProperty ("CimTerminal2", null);
	String pvsta = findPVStation (req.getProperty ("CimStation"));
	String classname = "PhaseShifter";
	String basealias = context + _ctxadd;
	addPVPSR (p, basealias, classname, pvsta, fkpsr, 2, terms, deflt_hwpt, deflt_hwpt, deflt_hwpt, onelinesubtype);
	String pvobjid = makePVObjReference (basealias);
        // The CDS row is defined as "PVTransformer", while _PvClass gets "PhaseShifter", so the
        // two names differ for this class.
        setCDSDef (p, basealias, "PVTransformer");
        p.setProperty (basealias+".PK_PVObject", pvobjid);
	p.setProperty (context+"_PvObject", pvobjid);
	p.setProperty (context+"_PvClass", classname);
    }
}
