/*
 * Editor visual for a field. It builds a disabled, non-editable JTextField showing "Debug" and
 * places it in the centre of a BorderLayout panel. setBounds keeps the panel's bounds in step with
 * the visual's. Painting draws only a white outline of the bounds, and get and _set pass
 * everything to the base class. main creates the class directly with null arguments and again
 * through reflection, printing each result.
 */
package pdc.visuals.standardpvedit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JTextField;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Visual;

public class PVCDSField extends Visual {

    public PVCDSField() {
    }

    public PVCDSField(DisplayListCanvas canvas, String parms) {
        super(canvas,0,0,0,0, true);
        // The field is set disabled and read-only before it is added to the panel centre.
        _field.setEnabled(false);
        _field.setEditable(false);
        _panel.add(_field,BorderLayout.CENTER);
    }

    public Visual create(DisplayListCanvas canvas, String parms) {
        return (Visual)new PVCDSField(canvas,parms);
    }

    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x,y,w,h);
        // _panel is assigned only after the superclass constructor returns, so a setBounds call
        // during that constructor would find it null.
        if (_panel != null) {
            _panel.setBounds(x,y,w,h);
        }
    }

    public String get(String nm) {
        return super.get(nm);
    }

    public void _set(String nm, String parms) {
        super._set(nm,parms);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        try {
            g.setColor(Color.white);
            Rectangle r = getBounds();
            // drawRect outlines width+1 by height+1 pixels, so the right and bottom lines land
            // just outside the bounds.
            g.drawRect(r.x, r.y, r.width,r.height);
        } catch(Exception ex) {
            System.out.println(getId() + " Error " + ex + " painting PVCDSField");
        }
    }

    public void paintIcon(Graphics g, int x, int y, int w, int h) {
        // The baseline falls back to h when no metrics are available.
        int y1=h;
        Font tfont = g.getFont();
        FontMetrics fm = getFontMetrics(tfont);
        if (fm!=null) {
            y1 = y+fm.getMaxAscent()+fm.getMaxDescent();
        }
        g.setColor(Color.black);
        g.drawString("Field", x, y1);
    }

    JPanel _panel = new JPanel(new BorderLayout());
    JTextField _field = new JTextField("Debug");

    public static void main(String[] args) {
        // Passes a null canvas and null parms. The reflective newInstance below uses the
        // no-argument constructor, which builds no field in the panel.
        PVCDSField pv = new PVCDSField(null,null);
        System.out.println("Created object " + pv);
        try {
            Class c = Class.forName("pdc.visuals.standardpvedit.PVCDSField");
            System.out.println("Class " + c);
            System.out.println("Instance " + c.newInstance());
        } catch (Exception ex) {
            System.out.println("Error " + ex + " creating a new instance");
        }
    }
}
