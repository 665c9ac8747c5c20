/*
 * Editor placeholder for a drop-down list: it paints a white box labelled "DropDownList" and keeps
 * the list's attributes as plain strings. It adds five names to the base visual's attribute list;
 * get reads them and _set writes them, and any other name is passed on to the base class. Apart
 * from storing values, setting an attribute has no effect. Painting clamps a negative origin to
 * zero before filling the box.
 */
package pdc.visuals.standardpvedit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.ColorLookup;
import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Visual;

public class DropDownList extends Visual {

    public DropDownList() {
    }

    /**
     * Starts at 0,0 as a 100x40 white box; the id becomes both its id and its name.
     */
    public DropDownList(DisplayListCanvas canvas, String id) {
        super(canvas, 0, 0, 100, 40, true);
        setId(id);
        setName(id);
        setEditable(true);
        setSize(100, 40);
        setColor(Color.white);
    }

    public Visual create(DisplayListCanvas canvas, String parms) {
        return (Visual) new DropDownList(canvas, parms);
    }

    public Vector getAttributes() {
        Vector v = super.getAttributes();
        v.addElement("rowCount");
        v.addElement("value");
        v.addElement("selection");
        v.addElement("tableName");
        v.addElement("borderLayoutRegion");
        return v;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Rectangle r = getBounds();
        int x = r.x;
        // A negative x or y is clamped to the edge, but width and height keep their full values.
        if (x < 0) {
            x = 0;
        }
        int y = r.y;
        if (y < 0) {
            y = 0;
        }
        // Passing one pixel less in each direction keeps the fill inside the bounds rectangle.
        paintDropDownList(g, x, y, r.width - 1, r.height - 1);
        paintComponentHandles(g);
    }

    public void paintIcon(Graphics g, int x, int y, int w, int h) {
        int y1 = h;
        Font tfont = g.getFont();
        Font font = new Font(tfont.getName(),
                tfont.getStyle(),
                9);
        FontMetrics fm = getFontMetrics(font);
        if (fm != null) {
            // The baseline falls back to h when there are no metrics. Otherwise it sits one
            // maximum text height below y, so the 9-point "DDL" label starts at the icon's top.
            y1 = y + fm.getMaxAscent() + fm.getMaxDescent();
        }
        g.setColor(ColorLookup.byName("black"));
        g.setFont(font);
        g.drawString("DDL", x, y1);
        g.setFont(tfont);		// restore settings

    }

    private void paintDropDownList(Graphics g, int x, int y, int w, int h) {
        g.setColor(getColor());
        g.fillRect(x, y, w, h);
        g.setColor(Color.black);
        g.setFont(new Font("Courier", Font.BOLD, 12));
        // The label's baseline is 5 pixels above the bottom edge and 4 pixels in from the left.
        g.drawString("DropDownList", x + 4, y + h - 5);

    }

    public void drawIconic(Graphics g, int x, int y, int w, int h) {
    }

    public String get(String nm) {
        if (nm.equals("rowCount")) {
            return String.valueOf(_rowCount);
        }
        if (nm.equals("value")) {
            return _values;
        }
        if (nm.equals("selection")) {
            return _selection;
        }
        if (nm.equals("tableName")) {
            return _tableName;
        }
        if (nm.equals("borderLayoutRegion")) {
            return _borderLayoutRegion;
        }
        return super.get(nm);
    }

    public void _set(String nm, String parms) {

        if (nm.equals("value")) {
            _values = parms;
        } else if (nm.equals("selection")) {
            _selection = parms;
        } else if (nm.equals("tableName")) {
            _tableName = parms;
        } else if (nm.equals("rowCount")) {
            // Here rowCount is only stored and sends no row request. Non-numeric text throws
            // NumberFormatException and leaves the old count in place.
            _rowCount = Integer.parseInt(parms);
        } else if (nm.equals("borderLayoutRegion")) {
            if (parms.length() > 0) {
                _borderLayoutRegion = parms;
            } else {
                _borderLayoutRegion = "";
            }
        } else {
            super._set(nm, parms);
        }
    }
    // display list stuff

    String _width = "";
    String _values = "";
    String _selection = "";
    String _tableName = "";
    String _height = "";
    int _rowCount;
    String _borderLayoutRegion = "";
}
