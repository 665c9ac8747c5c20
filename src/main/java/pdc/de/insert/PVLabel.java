/*
 * Adds a text label under a parent display object. All eight request keys are read and passed
 * unchanged, together with the OneLine subtype, to addPVLabel under the context's alias. Unlike
 * the equipment inserters, it makes no object reference and sets no context keys.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class PVLabel extends PVBaseDE {

    public PVLabel (DEConfig configuration) {
        super (configuration, "_pvlabel");
    }

    public String[] getRequiredPropertyNames() {
        String[] req = new String[8];
        req [0] = "PvParent";
        req [1] = "Value";
        req [2] = "FontName";
        req [3] = "FontStyle";
        req [4] = "FontSize";
        req [5] = "FontColor";
        req [6] = "x";
        req [7] = "y";
        return req;
    }

    public void processInsert(Properties p, Properties req, String context) {
	String onelinesubtype = findPVSubType("OneLine");
        String deflt_hwpt = "24";
        String value = req.getProperty ("Value");
	String fkparent = req.getProperty ("PvParent");
	String font = req.getProperty ("FontName");
	String style = req.getProperty ("FontStyle");
	String size = req.getProperty ("FontSize");
	String color = req.getProperty ("FontColor");
	String x = req.getProperty ("x");
	String y = req.getProperty ("y");
	String basealias = context + _ctxadd;
	// The argument order differs from the key list: the value comes before the parent, and the
	// subtype sits between the parent and the font fields.
	addPVLabel (p, basealias, value, fkparent, onelinesubtype, font, style, size, color, x, y);
    }
}
