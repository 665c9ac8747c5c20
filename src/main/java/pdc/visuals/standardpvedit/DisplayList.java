/*
 * Editor placeholder for a list visual: it paints a white box labelled "DisplayList" and keeps the
 * list's attributes as plain strings. It adds these attributes to the base visual's list and
 * serves them through get and _set. Setting rowCount is the one attribute with a side effect:
 * after parsing the count, it asks the factory for visible rows 0 through that count, keyed by
 * this visual's id. sendSelection passes a chosen item the other way, through the same factory.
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
import pdc.pvedit.PV;
import pdc.pvedit.Visual;

public class DisplayList extends Visual {

    public DisplayList() {
    }

    /**
     * A new list starts at 0,0 with a 100x40 size, and the id is used as both its id and its name.
     */
    public DisplayList(DisplayListCanvas canvas, String id) {
        super(canvas, 0, 0, 100, 40, true);
        setId(id);
        setName(id);
        setEditable(true);
        setColor(Color.white);
    }

    public Visual create(DisplayListCanvas canvas, String parms) {
        return (Visual) new DisplayList(canvas, parms);
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Rectangle r = getBounds();
        int x = r.x;
        // A visual dragged past the left or top edge is painted from that edge. Width and height
        // are not reduced, so x=-10 with width 100 fills x 0..98.
        if (x < 0) {
            x = 0;
        }
        int y = r.y;
        if (y < 0) {
            y = 0;
        }
        // One pixel is taken off each size, so the fill stays inside the bounds rectangle.
        paintDisplayList(g, x, y, r.width - 1, r.height - 1);
        paintComponentHandles(g);
    }

    public void paintIcon(Graphics g, int x, int y, int w, int h) {
        // If there are no font metrics, the baseline falls back to h. Otherwise it sits one
        // maximum text height below y, so the 9-point label starts at the icon's top.
        int y1 = h;
        Font tfont = g.getFont();
        Font font = new Font(tfont.getName(),
                tfont.getStyle(),
                9);
        FontMetrics fm = getFontMetrics(font);
        if (fm != null) {
            y1 = y + fm.getMaxAscent() + fm.getMaxDescent();
        }
        g.setColor(ColorLookup.byName("black"));
        g.setFont(font);
        g.drawString("DL", x, y1);
        g.setFont(tfont);		// restore settings
    }

    private void paintDisplayList(Graphics g, int x, int y, int w, int h) {
        g.setColor(getColor());
        g.fillRect(x, y, w, h);
        g.setColor(Color.black);
        g.setFont(new Font("Courier", Font.BOLD, 12));
        // The label's baseline is 5 pixels above the bottom of the box and 4 pixels in from the
        // left.
        g.drawString("DisplayList", x + 4, y + h - 5);

    }

    public void drawIconic(Graphics g, int x, int y, int w, int h) {
    }

    /**
     * The editor lists these five names. get and _set below read and write them; any other name
     * goes to the base class.
     */
    public Vector getAttributes() {
        Vector v = super.getAttributes();
        v.addElement("rowCount");
        v.addElement("value");
        v.addElement("selection");
        v.addElement("tableName");
        v.addElement("borderLayoutRegion");
        return v;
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
            // A non-numeric count throws NumberFormatException here. In that case the old count is
            // kept and no request is sent.
            _rowCount = Integer.parseInt(parms);
            requestListFromServer();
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

    /**
     * The range is sent as a single string: for rowCount 10 this is "0", the PV comma delimiter,
     * then "10".
     */
    private void requestListFromServer() {
        // ask server for the visible rows
        getFactory().setAttribute(getId(),
                "visibleRows",
                new StringBuffer()
                        .append(0)
                        .append(PV._CommaDelimiterStr)
                        .append(_rowCount)
                        .toString());

    }

    /**
     * The item goes only to the factory under "selection"; the local _selection field is not
     * changed.
     */
    protected void sendSelection(String itemSelected) {
        getFactory().setAttribute(getId(),
                "selection",
                itemSelected);
    }

}
