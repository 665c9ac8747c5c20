/*
 * Builds display rows for a junction from a station and junction key. It uses the same path as bus
 * sections: zero connections, a null terminal array, size 0 and the extra "10", "10" arguments to
 * addPVPSR. One object reference is then shared by a PVNode row and a PVJunction row.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class PVJunction extends PVBaseDE {

    public PVJunction (DEConfig configuration) {
        super (configuration, "_pvjunction");
    }

    public String[] getRequiredPropertyNames() {
        String[] req = new String[2];
        req [0] = "CimStation";
        req [1] = "CimJunction";
        return req;
    }

    public void processInsert(Properties p, Properties req, String context) {
	String onelinesubtype = findPVSubType("OneLine");
	String deflt_hwpt = "0";
	String fkpsr = req.getProperty ("CimJunction");
	String[] terms = null;
	String pvsta = findPVStation (req.getProperty ("CimStation"));
	String classname = "Junction";
	String basealias = context + _ctxadd;
	addPVPSR (p, basealias, classname, pvsta, fkpsr, 0, terms, deflt_hwpt, deflt_hwpt, deflt_hwpt, onelinesubtype, "10", "10");
	String pvobjid = makePVObjReference (basealias);
	// The node row needs its own alias, because basealias already holds the PVJunction row.
	String ndalias = basealias+"_NODE";
        setCDSDef (p, ndalias, "PVNode");
        p.setProperty (ndalias+".PK_PVObject", pvobjid);
        setCDSDef (p, basealias, "PVJunction");
        p.setProperty (basealias+".PK_PVObject", pvobjid);
	p.setProperty (context+"_PvObject", pvobjid);
	p.setProperty (context+"_PvClass", classname);
    }
}
