/*
 * Draws a ground symbol: a terminal stub leading into three parallel bars that shrink from six to
 * two units and end in a single dot, on a six-by-six unit grid from the component bounds and
 * turned by m_rotation. getHandles creates one connection handle lazily, and alignHandles places
 * it at the stub's outer end using the same grid, so the two stay in step.
 */
package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

public class Ground extends PowerSystemObject {
	public Ground() {
		super();
	}

	public Ground(int x, int y, String name, boolean isEdition) {
		super(name, isEdition);
		setLocation(x, y);
	}

	public PVVisual create(String parms, boolean isEdition) {
		return new Ground(0, 0, parms, isEdition);
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle r = getBounds();
		int x = r.x;
		// Clamping x and y to 0 makes drawing start at the container edge rather than at negative
		// coordinates when the bounds origin is negative.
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
		// Only 0, 90, 180 and 270 are matched; any other rotation draws nothing beyond what
		// super.paintComponent painted.
		switch (m_rotation) {
			case 0:
				g.drawLine(x + (3 * uw), y, x + (3 * uw), y + (2 * uh)); // stub
				// With uw 10 the three bars are 60, 40 and 20 pixels long at rows 2, 3 and 4, each
				// centred on the stub at column 3.
				g.drawLine(x, y + (2 * uh), x + (6 * uw), y + (2 * uh)); // bar 1
				g.drawLine(x + (1 * uw), y + (3 * uh), x + (5 * uw), y + (3 * uh)); // bar 2
				g.drawLine(x + (2 * uw), y + (4 * uh), x + (4 * uw), y + (4 * uh)); // bar 3
				// A drawLine whose two ends coincide paints a single pixel, giving the tip dot at
				// row 5.
				g.drawLine(x + (3 * uw), y + (5 * uh), x + (3 * uw), y + (5 * uh)); // bar 4 is a point
				break;
			case 90:
				g.drawLine(x + (4 * uw), y + (3 * uh), x + (6 * uw), y + (3 * uh)); // stub
				g.drawLine(x + (1 * uw), y + (3 * uh), x + (1 * uw), y + (3 * uh)); // point
				g.drawLine(x + (2 * uw), y + (2 * uh), x + (2 * uw), y + (4 * uh)); // bar 1
				g.drawLine(x + (3 * uw), y + (1 * uh), x + (3 * uw), y + (5 * uh)); // bar 2
				g.drawLine(x + (4 * uw), y + (0 * uh), x + (4 * uw), y + (6 * uh)); // bar 3
				break;
			case 180:
				g.drawLine(x + (3 * uw), y + (4 * uh), x + (3 * uw), y + (6 * uh)); // stub
				g.drawLine(x + (0 * uw), y + (4 * uh), x + (6 * uw), y + (4 * uh)); // bar1
				g.drawLine(x + (1 * uw), y + (3 * uh), x + (5 * uw), y + (3 * uh)); // bar2
				g.drawLine(x + (2 * uw), y + (2 * uh), x + (4 * uw), y + (2 * uh)); // bar3
				g.drawLine(x + (3 * uw), y + (1 * uh), x + (3 * uw), y + (1 * uh)); // point
				break;
			case 270:
				g.drawLine(x + (0 * uw), y + (3 * uh), x + (2 * uw), y + (3 * uh)); // stub
				g.drawLine(x + (5 * uw), y + (3 * uh), x + (5 * uw), y + (3 * uh)); // point
				g.drawLine(x + (4 * uw), y + (2 * uh), x + (4 * uw), y + (4 * uh)); // bar 1
				g.drawLine(x + (3 * uw), y + (1 * uh), x + (3 * uw), y + (5 * uh)); // bar 2
				g.drawLine(x + (2 * uw), y + (0 * uh), x + (2 * uw), y + (6 * uh)); // bar 3
				break;
		}
	}

	public void drawIconic(int x, int y, int w, int h) {
	}

	public PVHandle[] getHandles(PVVisual vParent) {
		// The handle array is built once, on the first call; later calls only give the existing
		// handle the new parent, and both paths realign it to the current bounds and rotation.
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
		// ex and ey sit on the last pixel of the whole-unit grid: relative to bounds.x, width 62
		// gives 62/6*6-1 = 59, and cx = 62/6*3 = 30, the column where the stub is drawn at 3*uw.
		int ex = bounds.x + (bounds.width / 6 * 6) - 1;
		int ey = bounds.y + (bounds.height / 6 * 6) - 1;
		int cx = bounds.x + (bounds.width / 6 * 3);
		int cy = bounds.y + (bounds.height / 6 * 3);
		switch (m_rotation) {
			case 0:
				h[0].setLocation(cx, sy);
				break;
			case 90:
				h[0].setLocation(ex, cy);
				break;
			case 180:
				h[0].setLocation(cx, ey);
				break;
			case 270:
				h[0].setLocation(sx, cy);
				break;
		}

		return h;
	}

	public void moveHandle(int x, int y, PVHandle vh) {
	}
}
