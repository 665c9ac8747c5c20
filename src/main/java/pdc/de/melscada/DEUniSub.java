/*
 * Inserts one composite unisub object by choosing one of three pattern objects from the Capacity
 * and UniSubType lookups, then adds one or two feeder loads attached to its bus. processInsert
 * copies the required properties into a new Properties, turns the numeric Capacity and UniSubType
 * codes into names through CDS lookups, and picks the pattern and the RT field class from those
 * names. It then hands the request to the pattern's DeBaseObject and reuses the same Properties
 * for the feeder inserts. getCtxAdd is read only after the pattern insert, because the feeder's
 * bus reference is built from it.
 */
package pdc.de.melscada;

import com.rallazo.ccapi.cds.CDS;

import pdc.de.DEConfig;
import pdc.de.Properties;
import pdc.de.insert.DeBaseObject;

public class DEUniSub extends DEUniSubBase {
    
    public DEUniSub(DEConfig configuration) {
 	super(configuration, "_deunisub"); 
    }
    
    /**
     * Lists the ten keys processInsert reads without a default; BusX and BusY are read too but
     * fall back to 260 and 220.
     */
    public String[] getRequiredPropertyNames() {
	String[] rval = new String[10];
	rval[0] = "UniSubName";
	rval[1] = "VoltageLevel"; 
	rval[2] = "Zone"; 
	rval[3] = "Company"; 
	rval[4] = "UniSubType";
	rval[5] = "TransmissionMethod"; 
	rval[6] = "Capacity"; 
	rval[7] = "HasEarth";
	rval[8] = "HasFeederBreaker"; 
	rval[9] = "SubAddress"; 
	return rval;
    }

    //PSR labels and RT fields are disabled for the objects inserted here
    public void processInsert(Properties insprop, Properties required, String context) {
        // These flags are set on the shared config; the end of this method puts them back.
        boolean psrlabel = _config.setPVPSRLabelEnabled(false);
        boolean rtfield = _config.setPVRTFieldEnabled(false);
	Properties usreq = new Properties();
	
	String usname = required.getProperty("UniSubName");
	String zone = required.getProperty("Zone"); 
	String company = required.getProperty("Company");
	// The one VoltageLevel value is copied into all three VoltageLevel1..3 keys the pattern
	// objects receive.
	String vlev1 = required.getProperty("VoltageLevel"); String vlev2 = vlev1; String vlev3 = vlev1;
	String ustype = required.getProperty("UniSubType");
	String tmeth = required.getProperty("TransmissionMethod");
	String cap = required.getProperty("Capacity");
	String busx = required.getProperty("BusX", "260");
	String busy = required.getProperty("BusY", "220");
	String hasEarth = required.getProperty("HasEarth");
	String subaddr = required.getProperty("SubAddress");
	usreq.setProperty("UniSubName", usname);
	usreq.setProperty("VoltageLevel1", vlev1);
	usreq.setProperty("VoltageLevel2", vlev2);
	usreq.setProperty("VoltageLevel3", vlev3);
	usreq.setProperty("Zone", zone);
	usreq.setProperty("Company", company);
	usreq.setProperty("HasEarth", hasEarth);
	usreq.setProperty("UniSubType", ustype);
	usreq.setProperty("TransmissionMethod", tmeth);
	usreq.setProperty("Capacity", cap);
	usreq.setProperty("SubAddress", subaddr);
	usreq.setProperty("BusX", busx);
	usreq.setProperty("BusY", busy);
	String stabase = null;
	String usubctxadd = null;
	String usubpat = null;
	String txrtfieldclass = null;
	boolean hasfdrbkr = false;
	//assume that there is always one breaker on the low side as well
	int nfdr = 1;
	
	// Capacity and UniSubType must be numeric keys, since Long.parseLong throws
	// NumberFormatException otherwise; the Name column of the matching CDS row gives the text the
	// pattern choice tests.
	CDS ccds = _config.getSubSystem().getCDS(_config.findCDSName("Capacity"));
	String cname = ccds.getStringValue("Name", Long.parseLong(cap));
	CDS ustypecds = _config.getSubSystem().getCDS(_config.findCDSName("UniSubType"));
	String ustypename = ustypecds.getStringValue("Name", Long.parseLong(ustype));
	String pvustype = null;
	
	// A capacity name that starts with "3" and ends in "tion" gives Combo. Any other name gives
	// Ground when HasEarth is "true" in any case, and Single otherwise. Only names not starting
	// with "3" get two feeders: for example, a "6..." name with HasEarth "false" yields Single
	// with nfdr 2.
	if (cname.startsWith("3")) {
	    if (!cname.endsWith("tion")) {
		if (hasEarth.equalsIgnoreCase("true")) {
		    usubpat = "Ground";
		} 
		else {
		    usubpat = "Single";
		}
	    }
	    else {
		usubpat = "Combo";
	    }
	}
	else {
	    if (hasEarth.equalsIgnoreCase("true")) {
		usubpat = "Ground";
	    } 
	    else {
		usubpat = "Single";
	    }
	    nfdr = 2;
	}
	
	// A null result, where no rule matched, leaves TXRTFieldClass unset instead of storing null.
	txrtfieldclass = findTXRTFieldClass(cname, ustypename, usubpat);
	if (txrtfieldclass != null) {
	    usreq.setProperty("TXRTFieldClass", txrtfieldclass);
	}
	    
	//now there can be up to two breakers, but there will be only one by default...
	
	//now, add the appropriate unisub
	if (usubpat.endsWith("Single")) {
	    DeBaseObject usub = _config.getDEObject("UniSubSingle");
	    usub.processInsert(insprop, usreq, context);
	    stabase = context + "_usubsingle_station_cimstation_PSR";
	    usubctxadd = usub.getCtxAdd();
	}
	else if (usubpat.endsWith("Ground")) {
	    DeBaseObject usub = _config.getDEObject("UniSubGround");
	    usub.processInsert(insprop, usreq, context);
	    stabase = context + "_usubground_station_cimstation_PSR";
	    usubctxadd = usub.getCtxAdd();
	}
	else if (usubpat.endsWith("Combo")) {
	    DeBaseObject usub = _config.getDEObject("UniSubCombo");
	    usub.processInsert(insprop, usreq, context);
	    stabase = context + "_usubcombo_station_cimstation_PSR";
	    usubctxadd = usub.getCtxAdd();
	}
	
	//now, add feeders
	usreq.setProperty("FeederLoadName", usname);
	// Feeder keys are added to the same usreq that the pattern object received, so each feeder
	// insert also carries every unisub property.
	usreq.setProperty("FeederLoadPattern", required.getProperty("HasFeederBreaker").equalsIgnoreCase("true") ? "With" : "No");
	usreq.setProperty("LoadGroup", "1");
	
	usreq.setProperty("StationBase", stabase);
	usreq.setProperty("VoltageLevel", vlev2);
	// Points at the bus PVObject key that the pattern insert created: context "_a" with suffix
	// "_b" gives "_$_a_b_bus_bus_pvbus_PVOBJ.PK_PVObject".
	String pvbusid = "_$"+context+usubctxadd+"_bus_bus_pvbus_PVOBJ.PK_PVObject";
	usreq.setProperty("UniSubBus", pvbusid);
	DeBaseObject fdrload = _config.getDEObject("DEFeederLoad");
	if (nfdr == 1) {
	    usreq.setProperty("FeederNumber", "F1");
	    usreq.setProperty("XOffset", "0");
	    fdrload.processInsert(insprop, usreq, context);
	}
	else if (nfdr == 2) {
	    int bx = Integer.parseInt(busx);
	    usreq.setProperty("XOffset", "-140");
	    usreq.setProperty("FeederNumber", "F1");
	    usreq.setProperty("DirectBusConnector", "false");
	    fdrload.processInsert(insprop, usreq, context + "_fdrid1");
	    
	    usreq.replaceProperty("XOffset", "140");
	    usreq.replaceProperty("FeederNumber", "F2");
	    fdrload.processInsert(insprop, usreq, context + "_fdrid2");
	}
	_config.setPVPSRLabelEnabled(psrlabel);
	_config.setPVRTFieldEnabled(rtfield);
    }
    
    /**
     * The rules are checked in order and the first match wins: Combo, then "Modified" or
     * "equivalent" anywhere in the type name, then a "New" or "Old" prefix split on a "6" capacity
     * name. For example, "New..." with capacity "3..." gives RTFieldNewType3mva, and a type that
     * matches none returns null.
     */
    public String findTXRTFieldClass(String cname, String ustypename, String usubpat) {
	String rval = null;
	if (usubpat.endsWith("Combo")) {
	    rval = "RTFieldNewTypeEqcomb";
	}
	else if (ustypename.indexOf("Modified") > -1) {
	    rval = "RTFieldModified";
	}
	else if (ustypename.indexOf("equivalent") > -1) {
	    rval = "RTFieldNewTypeEq";
	}
	else if (ustypename.startsWith("New")) {
	    if (cname.startsWith("6")) {
		rval = "RTFieldNewType6mva";
	    }
	    else {
		rval = "RTFieldNewType3mva";
	    }
	}
	else if (ustypename.startsWith("Old")) {
	    if (cname.startsWith("6")) {
		rval = "RTFieldOldType6mva";
	    }
	    else {
		rval = "RTFieldOldType3mva";
	    }
	}
	return rval;
    }
    
}
