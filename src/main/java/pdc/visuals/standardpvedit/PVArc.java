/*
 * Editor visual for an arc. The inherited rotation is the start angle, and _arcAngle is the sweep,
 * both in degrees. _set handles "fill", "rotation" and "arcAngle" and repaints only when one of
 * them actually changes; other names go to the base class. get reports the same three values as
 * text. Painting fills or outlines the arc within the visual's bounds, then draws the selection
 * handles.
 */
package pdc.visuals.standardpvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Visual;

public class PVArc extends Visual {
    private boolean _isFill = false;
    private int _arcAngle = 0;

   public PVArc() {
    }

    public PVArc(DisplayListCanvas canvas, String parms) {
        super(canvas,0,0,0,0, true);
    }

    public Visual create(DisplayListCanvas canvas, String parms) {
        return (Visual)new PVArc(canvas,parms);
    }

    public void _set(String nm, String parms) {
        boolean sr=false;
        if (nm.equals("fill")) {
            boolean i=_isFill;
            // Only "true" or "1" turn fill on; any other text, such as "yes", turns it off.
            _isFill = parms.equals("true") || parms.equals("1");
            if (i!=_isFill)
                sr=true;
        }
        else if (nm.equals("rotation")) {
            try {
                // Parsed as a float and then cast, which truncates toward zero: "45.9" becomes 45.
                int r = (int)Float.parseFloat(parms);
                if (r != this.getRotation()) {
                    this.setRotation(r);
                    sr=true;
                }
            } catch (Exception e) { System.out.println(getId() + ") Error " + e + " Setting rotation to " + parms); }
        }
        else if ( nm.equalsIgnoreCase("arcangle") ) {
            try {
                int aa = _arcAngle;
                // If parsing fails, the assignment never happens and the old angle stays; the
                // error is only printed.
                _arcAngle = Integer.parseInt(parms);
                if ( aa != _arcAngle )
                    sr = true;
                }
            catch (Exception ex) { System.out.println(getId() + ".PVArc error converting arcAngle " + parms + " to integer"); }
        }
        else {
            super._set(nm,parms);
        }
        if (sr) repaint();
    }


    public String get(String attribute) {
        String value=null;
        if(attribute.equals("fill"))
            value = (_isFill ? "true" : "false" );
        else if (attribute.equalsIgnoreCase("rotation"))
            value = "" + this.getRotation();
        else if (attribute.equalsIgnoreCase("arcAngle"))
            value = "" + _arcAngle;
        else
            value = super.get(attribute);
        return value;
    }


    public Vector getAttributes() {
        Vector v = super.getAttributes();
        // align and name are taken off the editable list for arcs.
        v.removeElement("align");
        v.removeElement("name");
        v.addElement("fill");
        v.addElement("rotation");
        v.addElement("arcAngle");
        return v;
    }
    
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(getColor());
        if ( _isFill)
            g.fillArc(getBounds().x,getBounds().y,getBounds().width-1,getBounds().height-1, getRotation(), _arcAngle);
        else
            g.drawArc(getBounds().x,getBounds().y,getBounds().width-1,getBounds().height-1, getRotation(), _arcAngle);
        this.paintComponentHandles(g);

    }

    public void paintIcon(Graphics g, int x, int y, int width, int height) {
        g.setColor(Color.black);
        // The palette icon is always an upper half circle, whatever the instance's attributes are.
        g.drawArc(x, y, width-1, height-1, 0, 180);
    }

}
