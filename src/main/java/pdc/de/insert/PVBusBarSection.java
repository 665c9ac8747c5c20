/*
 * Builds display rows for a bus section from a station and bus key. Unlike the terminal devices,
 * it passes zero connections and a null terminal array to the longer addPVPSR overload, with size
 * 0 and two extra "10" arguments. It then defines two CDS rows, a PVNode and a PVBus, that share
 * one object reference.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class PVBusBarSection extends PVBaseDE {

    public PVBusBarSection (DEConfig configuration) {
        super (configuration, "_pvbus");
    }

    public String[] getRequiredPropertyNames() {
        String[] req = new String[2];
        req [0] = "CimStation";
        req [1] = "CimBus";
        return req;
    }

    public void processInsert(Properties p, Properties req, String context) {
	String onelinesubtype = findPVSubType("OneLine");
	// The size is 0 here, where one- and two-terminal devices use 24.
	String deflt_hwpt = "0";
	String fkpsr = req.getProperty ("CimBus");
	String[] terms = null;
	String pvsta = findPVStation (req.getProperty ("CimStation"));
	String classname = "BusSection";
	String basealias = context + _ctxadd;
	addPVPSR (p, basealias, classname, pvsta, fkpsr, 0, terms, deflt_hwpt, deflt_hwpt, deflt_hwpt, onelinesubtype, "10", "10");
	String pvobjid = makePVObjReference (basealias);
	// The "_NODE" suffix keeps the node row apart from the bus row, which is written under
	// basealias itself.
	String ndalias = basealias+"_NODE";
        setCDSDef (p, ndalias, "PVNode");
        p.setProperty (ndalias+".PK_PVObject", pvobjid);
        setCDSDef (p, basealias, "PVBus");
        p.setProperty (basealias+".PK_PVObject", pvobjid);
	p.setProperty (context+"_PvObject", pvobjid);
	p.setProperty (context+"_PvClass", classname);
    }
}
