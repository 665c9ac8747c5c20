/*
 * Draws a grounded capacitor: a terminal stub to a flat plate, a curved half-circle plate, then a
 * second stub into the same shrinking ground bars and dot used by the plain ground symbol. The
 * stub's axis is split into 12 subunits and the cross axis into 6, so the grid changes with
 * m_rotation. The single connection handle is created lazily in getHandles and placed by
 * alignHandles at the outer end of the first stub.
 */
package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

public class GroundCapacitor extends PowerSystemObject {

	public GroundCapacitor() {
		super();
	}

	public GroundCapacitor(int x, int y, String name, boolean isEdition) {
		super(name, isEdition);
		setLocation(x, y);
	}

	public PVVisual create(String parms, boolean isEdition) {
		return new GroundCapacitor(0, 0, parms, isEdition);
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
		g.setColor(getCurrentColor());
		switch (m_rotation) {
			case 0:
				// uw and uh are declared in case 0 but are in scope for the whole switch block, so
				// the other cases only assign them; each case sets both before use, and moving or
				// removing case 0 would also mean moving this declaration.
				int uw, uh;
				uw = r.width / 6;
				// A 60 by 120 box gives uw 10 and uh 10, putting the flat plate at y 30, the
				// ground bars at 90, 100 and 110 and the dot at 120.
				uh = r.height / 12;
				//12 vertical subunits
				g.drawLine(x + (3 * uw), y + (0 * uh), x + (3 * uw), y + (3 * uh)); // stub
				g.drawLine(x + (1 * uw), y + (3 * uh), x + (5 * uw), y + (3 * uh)); // bar 1
				// drawArc angles run counterclockwise from three o'clock, so start 0 with extent
				// 180 draws the upper half of an oval 4 units wide and 3 subunits tall whose top
				// touches row 4, where stub 2 begins.
				g.drawArc(x + (1 * uw), y + (4 * uh), (4 * uw), (3 * uh), 0, 180); // half circle
				g.drawLine(x + (3 * uw), y + (4 * uh), x + (3 * uw), y + (9 * uh)); // stub 2
				g.drawLine(x + (0 * uw), y + (9 * uh), x + (6 * uw), y + (9 * uh)); // bar 1
				g.drawLine(x + (1 * uw), y + (10 * uh), x + (5 * uw), y + (10 * uh)); // bar 2
				g.drawLine(x + (2 * uw), y + (11 * uh), x + (4 * uw), y + (11 * uh)); // bar 3
				g.drawLine(x + (3 * uw), y + (12 * uh), x + (3 * uw), y + (12 * uh)); // bar 4 is a point
				break;
			case 90:
				// Turned sideways, the 12 subunits run along x: a 120 by 60 box gives uw 10 and uh
				// 10, a stub from x 120 to 90 and the ground dot at x 0.
				uw = r.width / 12;
				uh = r.height / 6;
				//12 horizontal subunits
				g.drawLine(x + (12 * uw), y + (3 * uh), x + (9 * uw), y + (3 * uh)); // stub
				g.drawLine(x + (9 * uw), y + (1 * uh), x + (9 * uw), y + (5 * uh)); // bar 1
				// Start 270 with extent 180 sweeps from six o'clock through three to twelve, the
				// right half, facing the plate at column 9; cases 180 and 270 use starts 180 and
				// 90 for the lower and left halves.
				g.drawArc(x + (5 * uw), y + (1 * uh), (3 * uw), (4 * uh), 270, 180); // half circle
				g.drawLine(x + (8 * uw), y + (3 * uh), x + (3 * uw), y + (3 * uh)); // stub 2
				g.drawLine(x + (3 * uw), y + (0 * uh), x + (3 * uw), y + (6 * uh)); // bar 1
				g.drawLine(x + (2 * uw), y + (1 * uh), x + (2 * uw), y + (5 * uh)); // bar 2
				g.drawLine(x + (1 * uw), y + (2 * uh), x + (1 * uw), y + (4 * uh)); // bar 3
				g.drawLine(x + (0 * uw), y + (3 * uh), x + (0 * uw), y + (3 * uh)); // point
				break;
			case 180:
				uw = r.width / 6;
				uh = r.height / 12;
				//12 vertical subunits
				g.drawLine(x + (3 * uw), y + (12 * uh), x + (3 * uw), y + (9 * uh)); // stub
				g.drawLine(x + (1 * uw), y + (9 * uh), x + (5 * uw), y + (9 * uh)); // bar 1
				g.drawArc(x + (1 * uw), y + (5 * uh), (4 * uw), (3 * uh), 180, 180); // half circle
				g.drawLine(x + (3 * uw), y + (8 * uh), x + (3 * uw), y + (3 * uh)); // stub 2
				g.drawLine(x + (0 * uw), y + (3 * uh), x + (6 * uw), y + (3 * uh)); // bar 1
				g.drawLine(x + (1 * uw), y + (2 * uh), x + (5 * uw), y + (2 * uh)); // bar 2
				g.drawLine(x + (2 * uw), y + (1 * uh), x + (4 * uw), y + (1 * uh)); // bar 3
				g.drawLine(x + (3 * uw), y + (0 * uh), x + (3 * uw), y + (0 * uh)); // bar 4 is a point
				break;
			case 270:
				uw = r.width / 12;
				uh = r.height / 6;
				//12 horizontal subunits
				g.drawLine(x + (0 * uw), y + (3 * uh), x + (3 * uw), y + (3 * uh)); // stub
				g.drawLine(x + (3 * uw), y + (1 * uh), x + (3 * uw), y + (5 * uh)); // bar 1
				g.drawArc(x + (4 * uw), y + (1 * uh), (3 * uw), (4 * uh), 90, 180); // half circle
				g.drawLine(x + (4 * uw), y + (3 * uh), x + (9 * uw), y + (3 * uh)); // stub 2
				g.drawLine(x + (9 * uw), y + (0 * uh), x + (9 * uw), y + (6 * uh)); // bar 1
				g.drawLine(x + (10 * uw), y + (1 * uh), x + (10 * uw), y + (5 * uh)); // bar 2
				g.drawLine(x + (11 * uw), y + (2 * uh), x + (11 * uw), y + (4 * uh)); // bar 3
				g.drawLine(x + (12 * uw), y + (3 * uh), x + (12 * uw), y + (3 * uh)); // point
				break;
		} //switch (m_rotation)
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
				// For a 60 by 120 box at rotation 0, cx is 30 from bounds.x and sy is the top
				// edge, the outer end of the stub drawn at 3*uw.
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
