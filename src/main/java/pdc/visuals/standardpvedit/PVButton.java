/*
 * Container visual, 40x20 light gray by default, that holds at most one child. Adding a visual
 * first removes any existing children. Painting fills the bounds inset by padding at the top-left,
 * then draws the handles.
 */
package pdc.visuals.standardpvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Visual;

/* This is a container "button" that holds a single child object
 */


public class PVButton extends Visual {

    public PVButton() {
    }

    public PVButton(DisplayListCanvas canvas, String title) {
        super(canvas,0,0,0,0, true);
        setContainer( true);// can accept objects
        setSize(40,20);	// default size
        setColor(Color.lightGray);
    }

    public Visual create(DisplayListCanvas canvas, String parms) {
        return (Visual)new PVButton(canvas,parms);
    }

    /**
     * A new child replaces the current one rather than sitting beside it, so the button never has
     * more than one child.
     */
    public Visual add(Visual comp) {
        if (getChildrenCount() > 0)
            removeAllChildren();
        super.add(comp);
        return comp;
    }

    public boolean canBeAdded(String objTypeName) {

        return super.canBeAdded( objTypeName);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Rectangle r = getBounds();
        int x = r.x;
        if (x < 0) x=0;
        int y = r.y;
        if (y<0) y=0;

        g.setColor(this.getColor());
        // Only the top-left is inset; the width loses the same padding, so the right edge lines up
        // with the bounds. For 40x20 at 0,0 the fill spans x 2..40 and y 2..20.
        g.fillRect( x+padding, y+padding, r.width-padding, r.height-padding);

        paintComponentHandles(g);
    }

    public void paintIcon(Graphics g, int x, int y, int w, int h) {
        g.setColor(getColor());
        g.fillRect( x+padding, y+padding, w-padding, h-padding);
    }

    /**
     * Used by both paintComponent and paintIcon.
     */
    int padding = 2;
    static short borderwidth = 2;

    public String toString() {
        Rectangle r = getBounds();
        return new StringBuffer()
                .append("PVButton")
                .append("[")
                .append(",area=")
                .append(r)
                .append("]").toString();
    }
}
