/*
 * Draws a ground stud as a filled triangle on a six-by-six unit grid from the component bounds,
 * with its point set by m_rotation, and gives it one connectable handle named T1. Unlike the
 * stub-based symbols, alignHandles keeps that handle at the grid centre for every listed rotation,
 * so turning the symbol does not move its connection point.
 */
package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

public class GroundStud extends PowerSystemObject {
	public GroundStud() {
		super();
	}

	public GroundStud(int x, int y, String name, boolean isEdition) {
		super(name, isEdition);
		setLocation(x, y);
	}

	public PVVisual create(String parms, boolean isEdition) {
		return new GroundStud(0, 0, parms, isEdition);
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle r = getBounds();
		int x = r.x;
		if (x < 0) {
			x = 0;
		}
		int y = r.y;
		if (y < 0) {
			y = 0;
		}
		int uw = r.width / 6;
		int uh = r.height / 6;
		g.setColor(getCurrentColor());
		int[] xp1 = new int[6];
		int[] yp1 = new int[6];

		// Rotation 0 points the triangle up with its base on the middle row and 180 points it
		// down; 90 and 270 put the flat side on the middle column, pointing right and left.
		switch (m_rotation) {
			case 0:
				xp1[0] = x + (0 * uw); //left
				yp1[0] = y + (3 * uh);
				xp1[1] = x + (3 * uw); //top
				yp1[1] = y + (0 * uh);
				xp1[2] = x + (6 * uw); //right
				yp1[2] = y + (3 * uh);
				xp1[3] = x + (0 * uw); //back to left.
				yp1[3] = y + (3 * uh);
				// The fourth vertex repeats the first, so with a count of 4 the filled shape is
				// still the three-cornered triangle.
				g.fillPolygon(xp1, yp1, 4);
				break;
			case 90:
				xp1[0] = x + (3 * uw); //top
				yp1[0] = y + (0 * uh);
				xp1[1] = x + (6 * uw); //right
				yp1[1] = y + (3 * uh);
				xp1[2] = x + (3 * uw); //bottom				
				yp1[2] = y + (6 * uh);
				xp1[3] = x + (3 * uw); //top				
				yp1[3] = y + (0 * uh);
				g.fillPolygon(xp1, yp1, 4);
				break;
			case 180:
				xp1[0] = x + (0 * uw); //left
				yp1[0] = y + (3 * uh);
				xp1[1] = x + (3 * uw); //bottom				
				yp1[1] = y + (6 * uh);
				xp1[2] = x + (6 * uw); //right
				yp1[2] = y + (3 * uh);
				xp1[3] = x + (0 * uw); //back to left.
				yp1[3] = y + (3 * uh);
				g.fillPolygon(xp1, yp1, 4);
				break;
			case 270:
				xp1[0] = x + (3 * uw); //top
				yp1[0] = y + (0 * uh);
				xp1[1] = x + (0 * uw); //left
				yp1[1] = y + (3 * uh);
				xp1[2] = x + (3 * uw); //bottom				
				yp1[2] = y + (6 * uh);
				xp1[3] = x + (3 * uw); //top
				yp1[3] = y + (0 * uh);
				g.fillPolygon(xp1, yp1, 4);
				break;
		}
	}

	public void drawIconic(int x, int y, int w, int h) {
	}

	public PVHandle[] getHandles(PVVisual vParent) {
		if (_h == null) {
			_h = new PVHandle[1];
			_h[0] = getFactory().createNewHandle(vParent, 0, 0, 1);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].selfMovement(false);
			_h[0].setConnectable(true);
			_h[0].setName("T1");
		} else {
			setHandleParent(vParent);
		}
		_h = alignHandles(_h);
		return _h;
	}

	public PVHandle[] alignHandles(PVHandle[] h) {
		Rectangle bounds = getBounds();
		int sx = bounds.x;
		int sy = bounds.y;
		int ex = bounds.x + (bounds.width / 6 * 6) - 1;
		int ey = bounds.y + (bounds.height / 6 * 6) - 1;
		int cx = bounds.x + (bounds.width / 6 * 3);
		int cy = bounds.y + (bounds.height / 6 * 3);
		switch (m_rotation) {
			case 0:
				// cx and cy use whole units, so a 62 by 62 box puts the handle 30 pixels in from
				// bounds.x and bounds.y, the midpoint of the triangle's flat side in all four
				// cases.
				h[0].setLocation(cx, cy);
				break;
			case 90:
				h[0].setLocation(cx, cy);
				break;
			case 180:
				h[0].setLocation(cx, cy);
				break;
			case 270:
				h[0].setLocation(cx, cy);
				break;
		}

		return h;
	}

	public void moveHandle(int x, int y, PVHandle vh) {
	}
}
