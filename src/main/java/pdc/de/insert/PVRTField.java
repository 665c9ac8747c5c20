/*
 * Adds a real-time field to a parent display object. Nine request keys are read: the parent, the
 * parent's class, the field's own class, four font settings and x, y. They are passed with the
 * OneLine subtype to addPVRTField, and nothing else is written to p.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class PVRTField extends PVBaseDE {

    public PVRTField (DEConfig configuration) {
        super (configuration, "_pvrtfield");
    }

    public String[] getRequiredPropertyNames() {
        String[] req = new String[9];
        req [0] = "PvParent";
        req [1] = "PvParentClass";
        req [2] = "PvRTFieldClass";
        req [3] = "FontName";
        req [4] = "FontStyle";
        req [5] = "FontSize";
        req [6] = "FontColor";
        req [7] = "x";
        req [8] = "y";
        return req;
    }

    public void processInsert(Properties p, Properties req, String context) {
	String onelinesubtype = findPVSubType("OneLine");

	String rtclassnm = req.getProperty ("PvRTFieldClass");
	String fkparent = req.getProperty ("PvParent");
	String parentclassnm = req.getProperty ("PvParentClass");
	String font = req.getProperty ("FontName");
	String style = req.getProperty ("FontStyle");
	String size = req.getProperty ("FontSize");
	String color = req.getProperty ("FontColor");
	String x = req.getProperty ("x");
	String y = req.getProperty ("y");
	// Both class names are passed as read, with the field class first, ahead of the parent class
	// and the parent key.
	addPVRTField (p, context + _ctxadd, rtclassnm, parentclassnm, fkparent, onelinesubtype, font, style, size, color, x, y);
    }
}
