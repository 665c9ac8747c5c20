/*
 * Adds a label tied to a parent power system resource. The parent key and four font keys from req
 * go, with the OneLine subtype, to addPVPSRLabel. Compared with PVLabel, no Value, x or y is read,
 * and no reference or context key is written.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class PVPSRLabel extends PVBaseDE {

    public PVPSRLabel (DEConfig configuration) {
        super (configuration, "_pvpsrlabel");
    }

    public String[] getRequiredPropertyNames() {
        String[] req = new String[5];
        req [0] = "PvParent";
        req [1] = "FontName";
        req [2] = "FontStyle";
        req [3] = "FontSize";
        req [4] = "FontColor";
        return req;
    }

    public void processInsert(Properties p, Properties req, String context) {
	String onelinesubtype = findPVSubType("OneLine");
        String deflt_hwpt = "24";
	String fkparent = req.getProperty ("PvParent");
	String font = req.getProperty ("FontName");
	String style = req.getProperty ("FontStyle");
	String size = req.getProperty ("FontSize");
	String color = req.getProperty ("FontColor");
	String basealias = context + _ctxadd;
	// The subtype is placed between the parent and the font arguments.
	addPVPSRLabel (p, basealias, fkparent, onelinesubtype, font, style, size, color);
    }
}
