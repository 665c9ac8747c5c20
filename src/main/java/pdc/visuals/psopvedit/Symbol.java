/*
 * Draws a single line of text, _value, in its colour and font with the text's top at the visual's
 * location. Attributes set through _set drive it: "value" replaces the text, and "y" stores a
 * vertical position that setSize then applies as the location. The symbol cannot be selected, hit
 * or resized by handles, so it only displays.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

public class Symbol extends Visual {
    String _value = "";
    boolean _show;
    int _text_height;
    int _sy = 0;

    public Symbol() {
        super();
    }

    public Symbol(DisplayListCanvas canvas, int x, int y, String ignored) {
        // The bounds start empty and only the location is set; the string parameter is not used.
        super(canvas, 0, 0, 0, 0, false);
        setColor(Color.yellow);
        setFont(new Font("Courier",Font.BOLD, 12));
        setLocation(x,y);
    }

    public Visual create(DisplayListCanvas canvas, String parms) {


        // Clones start at (0, 0) with an empty value; parms does not become the text.
        return new Symbol(canvas, 0, 0, parms);
    }


    /**
     * Returns the attributes array
     *
     * @return   The attributes value
     */
    public Vector getAttributes() {
        Vector v = super.getAttributes();
        // Only "value" is added here; get also answers "show", which is not listed.
        v.addElement("value");
        return v;
    }


    /**
     * Sets an attribute of the Symbol object
     */
    public void _set(final String nm, final String parms) {
        if (nm.equals("value")) {
            // Setting the same text again skips the resize and repaint.
            if (!parms.equals(_value)) {
                _value = parms;
                setSize();
                repaint();
            }
        } else
        if (nm.equals("y") || nm.equals("y")) {

            // A non-numeric value throws NumberFormatException to the caller; the y is not passed
            // to super._set, so setSize applies it, for example "40" moves the symbol to (x, 40).
            _sy = Integer.parseInt(parms);

            setSize();

            repaint();

        } else
            super._set(nm, parms);
    }


    /**
     * Gets the attribute value
     */
    public String get(final String attr) {
        if (attr.equals("value"))
            return _value;
        else
        if (attr.equals("show"))
            return _show ? "true" : "false";
        return super.get(attr);
    }





    public void paintSymbol(final Graphics g) {
        g.setColor(getColor());
        g.setFont(getFont());
        // The text's top is at the symbol's location: its baseline is one ascent below.
        Point p = getLocation();
        g.drawString(_value, p.x, p.y + g.getFontMetrics().getAscent());

    }


    /**
     * Paint the symbol.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        try {

            // Failures while drawing are logged with a stack dump instead of escaping the paint
            // pass.
            paintSymbol(g);
        } catch (Exception e) {
            Log.warn("Error " + e +
                " drawing " + this +
                " graphics " + g
            );
            System.out.println("Dumping stack");
            Thread.dumpStack();
            System.out.println("Finish Dumping the stack");
        }
    }



    public void drawIconic(final Graphics g, final int x, final int y, final int w, final int h) {
    }



    public void setSize() {
        FontMetrics fm = getFontMetrics(getFont());
        // With no metrics available, the previous text height is kept.
        if (fm != null)
            _text_height = fm.getMaxAscent() + fm.getMaxDescent();


        Point p = getLocation();

        // The x stays as it is; only y is replaced by _sy.
        setLocation(p.x, _sy);

    }




    public void moveHandle(final int x, final int y, PVHandle pvh) {
    }

    /**
     * Together with canBeSelected and hitTest returning false, mouse clicks never pick this
     * symbol.
     */
    public boolean selected()
    {
        return false;
    }

    public boolean canBeSelected()
    {
        return false;
    }

    public void setSelected(boolean sel)
    {
    }

    public boolean hitTest(final int mx, final int my) {
        return false;
    }

}
