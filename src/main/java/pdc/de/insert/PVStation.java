/*
 * Creates three linked display objects for one CIM station. A display under the SystemOverview
 * subtype comes first, and its reference becomes the parent argument of the OneLine station
 * object. A third, SOStation, object takes getSystemOverview() as its parent. Both station
 * references are then registered through setNewPVStation and setNewSOStation and written onto the
 * context's _cimstation row.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class PVStation extends PVBaseDE {

    public PVStation (DEConfig configuration) {
        super (configuration, "_pvstation");
    }

    public String[] getRequiredPropertyNames() {
        String[] req = new String[2];
        req [0] = "CimStation";
        req [1] = "CimPsrName";
        return req;
    }

    public void processInsert(Properties p, Properties req, String context) {
	String soversubtype = findPVSubType("SystemOverview");
	String onelinesubtype = findPVSubType("OneLine");
	String height = "600";
	String width = "800";
	String ptsize = "24";
	String fkpsr = req.getProperty ("CimStation");
	String psrname = req.getProperty ("CimPsrName");
	String basealias = context + _ctxadd;

	String dispalias = basealias+"_PVDISP";
	// The display gets no parent, is 800 wide and 600 high, and has size 0.
	addPVPSR (p, dispalias, "display", null, fkpsr, 0, null, width, height, "0", soversubtype);
	String pvdispid = makePVObjReference (dispalias);
        setCDSDef (p, dispalias, "PVDisplay");
        p.setProperty (dispalias+".name", psrname);
        p.setProperty (dispalias+".PK_PVObject", pvdispid);

	// This call must come after the display step, since it takes pvdispid as its parent argument.
	addPVPSR (p, basealias, "Station", pvdispid, fkpsr, 0, null, width, height, ptsize, onelinesubtype);
	String pvstaid = makePVObjReference (basealias);
        setCDSDef (p, basealias, "PVStation");
        p.setProperty (basealias+".PK_PVObject", pvstaid);

	String soalias = basealias+"_SOSTA";
	// The overview station is sized 24 by 24 and reuses the station's point size.
	addPVPSR (p, soalias, "SOStation", getSystemOverview(), fkpsr, 0, null, "24", "24", ptsize, soversubtype);
	String pvsoid = makePVObjReference (soalias);
	// The overview reference is written to two CDS rows, a PVStation and a PVSOStation, each under
	// its own suffix of soalias.
	String sosta_alias = soalias+"_SOPVSTA";
        setCDSDef (p, sosta_alias, "PVStation");
        p.setProperty (sosta_alias+".PK_PVObject", pvsoid);
	String sosta2_alias = soalias+"_SOSTATBL";
        setCDSDef (p, sosta2_alias, "PVSOStation");
        p.setProperty (sosta2_alias+".PK_PVObject", pvsoid);

	// Both registrations are keyed by fkpsr and run only after both references exist.
	setNewPVStation (fkpsr, pvstaid);
	setNewSOStation (fkpsr, pvsoid);
	// The CIM station row of this context keeps both, for de2_findpvsta in later batches.
	p.setProperty (context+"_cimstation.FK_PVStation", pvstaid);
	p.setProperty (context+"_cimstation.FK_SOStation", pvsoid);
    }
}
