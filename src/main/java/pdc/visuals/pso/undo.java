/*
 * Paints a filled rectangle in the visual's colour over its bounds.
 */
package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.PVVisual;

/** The undo Visual simply draws a filled rectangle */

public class undo extends PVVisual
{
	public undo()
	{
		super();
	}

	public undo(String parms, boolean isEdition)
	{
		super(10, 10, 24, 24,isEdition);
		setLocation(10,10);
	}

	public PVVisual create(String parms,boolean isEdition)
	{
		return new undo(parms, isEdition);
	}

	/**
	 * Draw immediately to the component.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(getColor());
		Rectangle r = getBounds();
		int x = r.x;
    		if (x<0) x=0;
		int y = r.y;
    		if (y<0) y=0;
		// Negative origins are clamped to zero, and one pixel is trimmed from both width and
		// height.
		g.fillRect(x,y,r.width-1,r.height-1);
	}
}
