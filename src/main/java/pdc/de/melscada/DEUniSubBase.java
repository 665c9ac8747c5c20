/*
 * Shared helpers for the unisub pattern inserts. Each helper writes keys into a Properties owned
 * by the caller, either directly through replaceProperty under a context prefix, or by building a
 * small request for a named DeBaseObject from the config, which inserts into that same Properties.
 * The protected width fields give the widths that node, connector and equipment keys receive.
 * processDelete removes a stored resource by its numeric key.
 */
package pdc.de.melscada;

import com.rallazo.ccapi.cds.CDS;

import pdc.de.DEConfig;
import pdc.de.PVTextAttribute;
import pdc.de.Properties;
import pdc.de.insert.DeBaseObject;
import pdc.pace.subsys.PaceSubSystem;

public abstract class DEUniSubBase extends DeBaseObject {
    
    /**
     * These are the defaults written by setNode, makeConnection and setEquipment; subclasses may
     * change them before those calls.
     */
    protected String _nodeWidth = "1";
    protected String _connLineWidth = "4";
    protected String _pvpsrLineWidth = "4";
    
    public DEUniSubBase(DEConfig configuration, String ctxadd) {
 	super(configuration, ctxadd); 
    }

    /**
     * The key must parse as a long; otherwise NumberFormatException is thrown before anything is
     * removed.
     */
    public void processDelete(String key) {
	String cdsname = findCDSName("PowerSystemResource");
	PaceSubSystem pss = _config.getSubSystem();
        CDS c = pss.getCDS(cdsname);
	long pk = Long.parseLong(key);
        c.removeResource(pk);
    }
    
    protected void addPsr2Psr(Properties p, String relname, String alias, 
			      String has, String memberof)  {
	// For example, relname "r" and alias "a" give the entries r_a_PSR2PSR.FK_MemberOf and
	// r_a_PSR2PSR.FK_Has.
	String p2alias = relname + "_" + alias + "_PSR2PSR";
	setCDSDef(p, p2alias, "PowerSysResPowerSysRes");
	p.setProperty(p2alias + ".FK_MemberOf", memberof);
	p.setProperty(p2alias + ".FK_Has", has);
    }
    
    protected void makeConnection(Properties p, String objctx, int connectorNumber,
				  String nodeid, String t2, 
				  int x1, int x2, int x3, 
				  int y1, int y2, int y3, String direct) {
	// All keys share the prefix objctx_CONN_n: for objctx "o" and n 2, the points go to
	// o_CONN_2_PVPT1..3 and the connector to o_CONN_2_PVCON. A null t2 or nodeid leaves the
	// existing T2 or FK_Device2 as it is, while direct is always written.
	String conctxbase = objctx + "_CONN_" + connectorNumber;
	String conctx = conctxbase + "_PVCON";
	if (t2 != null) {
	    p.replaceProperty(conctx + ".T2", t2); 
	}
	if (nodeid != null) {
	    p.replaceProperty(conctx + ".FK_Device2", nodeid);
	}
	p.replaceProperty(conctx + ".direct", direct);
	
	String pt1ctx = conctxbase + "_PVPT1";
	p.replaceProperty(pt1ctx + ".x", String.valueOf(x1));
	p.replaceProperty(pt1ctx + ".y", String.valueOf(y1));
	
	String pt2ctx = conctxbase + "_PVPT2";
	p.replaceProperty(pt2ctx + ".x", String.valueOf(x2));
	p.replaceProperty(pt2ctx + ".y", String.valueOf(y2));
	
	String pt3ctx = conctxbase + "_PVPT3";
	p.replaceProperty(pt3ctx + ".x", String.valueOf(x3));
	p.replaceProperty(pt3ctx + ".y", String.valueOf(y3));
	
	String pvobjbase = conctxbase + "_PVOBJ";
	p.replaceProperty(pvobjbase + ".linewidth", _connLineWidth);
    }
    
    /**
     * Builds the request that the PVLabel object reads and inserts it into p under alias; the text
     * and position come from the arguments.
     */
    protected void addPVLabel(Properties p, String alias, String parent, String value, PVTextAttribute tt, String x, String y) {
	Properties req = new Properties();
	req.setProperty("PvParent", parent);
	req.setProperty("FontName", tt._name);
	req.setProperty("FontStyle", tt._style);
	req.setProperty("FontSize", tt._size);
	req.setProperty("FontColor", tt._color);
	req.setProperty("Value", value);
	req.setProperty("x", x);
	req.setProperty("y", y);
	DeBaseObject pvl = _config.getDEObject("PVLabel");
	pvl.processInsert(p, req, alias);
    }

    protected void addPVPSRLabel(Properties p, String alias, String parent, PVTextAttribute tt,
				 String x, String y) {
	Properties req = new Properties();
	req.setProperty("PvParent", parent);
	req.setProperty("FontName", tt._name);
	req.setProperty("FontStyle", tt._style);
	req.setProperty("FontSize", tt._size);
	req.setProperty("FontColor", tt._color);
	
	DeBaseObject pvl = _config.getDEObject("PVPSRLabel");
	pvl.processInsert(p, req, alias);
	// The position is written after the insert, under the keys the insert creates, so these x and
	// y are the last values stored there.
	String la = alias + "_pvpsrlabel_PVOBJ";
	p.replaceProperty(la + ".x", x);
	p.replaceProperty(la + ".y", y);
    }
    
    protected void addMiscLabels(Properties p, String basectx, String staname) {
	String sctx = "_$" + basectx + "_station_pvstation";
	String pvstaid = sctx + "_PVOBJ.PK_PVObject";
	// The size 20 set here applies to all four items, since they share tt. They sit in one row at
	// y 10, at x 10, 175, 365 and 645, under the station PVObject.
	PVTextAttribute tt = _config.getLabelTextAttrib("default");
	tt._size = "20";
	addPVLabel(p, basectx + "_labsname", pvstaid, staname, tt, "10", "10");
	//remote label
	addPVRTField(p, basectx + "_labctrl", pvstaid, "Station",  "RTFieldIsRemote", tt, "175", "10");
	//alarm disabled
	addPVRTField(p, basectx + "_labalarmdisa", pvstaid, "Station",  "RTFieldIsAlarmDisabled", tt, "365", "10");
	//selected
	addPVRTField(p, basectx + "_labsel", pvstaid, "Station",  "RTFieldIsSelected", tt, "645", "10");
    }
    
    protected void addPVRTField(Properties p, String ctx, String pvparent, String parentclass,
				String pvrtfieldclass, PVTextAttribute tt, String x, String y) {
	Properties req = new Properties();
	req.setProperty("PvParent", pvparent);
	req.setProperty("PvParentClass", parentclass);
	req.setProperty("PvRTFieldClass", pvrtfieldclass);
	req.setProperty("FontName", tt._name);
	req.setProperty("FontStyle", tt._style);
	req.setProperty("FontSize", tt._size);
	req.setProperty("FontColor", tt._color);
	req.setProperty("x", x);
	req.setProperty("y", y);
	DeBaseObject rtf = _config.getDEObject("PVRTField");
	rtf.processInsert(p, req, ctx);
    }
    
    /**
     * Differs from setEquipment only in writing width from _nodeWidth, where setEquipment writes
     * linewidth from _pvpsrLineWidth.
     */
    protected void setNode(Properties p, String pvobjctx, String x, String y) {
	p.replaceProperty(pvobjctx + ".x", x);
	p.replaceProperty(pvobjctx + ".y", y);
	p.replaceProperty(pvobjctx + ".width", _nodeWidth);
    }
    
    protected void setEquipment(Properties p, String pvobjctx, String x, String y) {
	p.replaceProperty(pvobjctx + ".x", x);
	p.replaceProperty(pvobjctx + ".y", y);
	p.replaceProperty(pvobjctx + ".linewidth", _pvpsrLineWidth);
    }
}
