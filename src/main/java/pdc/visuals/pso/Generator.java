/*
 * Draws a generator symbol, a circle with a short terminal stub and cross bar, on a six-by-six
 * unit grid taken from the component bounds and turned by m_rotation in 90-degree steps.
 * paintComponent lays out the shapes. getHandles and alignHandles keep a single connection handle
 * at the stub's outer end, using the same grid so the handle follows the drawing whenever
 * alignHandles runs again.
 */
package pdc.visuals.pso;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.ColorLookup;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

public class Generator extends PowerSystemObject {
	public Generator() {
		super();
	}

	public Generator(int x, int y, String name, boolean isEdition) {
		super(name, isEdition);
		// Only this constructor sets the blue default color; the no-argument one leaves color and
		// location to the superclass.
		setColor(ColorLookup.byName("blue"));
		setLocation(x, y);
	}

	public PVVisual create(String parms, boolean isEdition) {
		return new Generator(0, 0, parms, isEdition);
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
		// Integer division drops remainders: a 62-pixel-wide box gives uw 10, so the symbol spans
		// 60 pixels and the last 2 stay unused.
		int uw = r.width / 6;
		int uh = r.height / 6;
		Color white = null;
		// The circle fill is white while timerState() returns 0 and getFlashingColor() otherwise,
		// while the stub, bar and outline always use getCurrentColor().
		if (timerState() == 0) {
			white = ColorLookup.byName("white");
		} else {
			white = getFlashingColor();
		}
		Color color = getCurrentColor();
		g.setColor(color);
		switch (m_rotation) {
			case 0:
				g.drawLine(x + (3 * uw), y, x + (3 * uw), y + (2 * uh)); // stub
				g.drawLine(x + (2 * uw), y + uh, x + (4 * uw), y + uh); // bar
				g.setColor(white);
				g.fillOval(x + uw, y + (2 * uh), (4 * uw), (4 * uh));
				g.setColor(color);
				// The outline is drawn after the fill so the filled oval does not cover its edge.
				g.drawOval(x + uw, y + (2 * uh), (4 * uw), (4 * uh));
				break;
			case 90:
				g.drawLine(x + (4 * uw), y + (3 * uh), x + (6 * uw), y + (3 * uh)); // stub
				g.drawLine(x + (5 * uw), y + (2 * uh), x + (5 * uw), y + (4 * uh)); // bar
				g.setColor(white);
				g.fillOval(x + (0 * uw), y + (1 * uh), (4 * uw), (4 * uh));
				g.setColor(color);
				g.drawOval(x + (0 * uw), y + (1 * uh), (4 * uw), (4 * uh));
				break;
			case 180:
				g.drawLine(x + (3 * uw), y + (4 * uh), x + (3 * uw), y + (6 * uh)); // stub
				g.drawLine(x + (2 * uw), y + (5 * uh), x + (4 * uw), y + (5 * uh)); // bar
				g.setColor(white);
				g.fillOval(x + (1 * uw), y + (0 * uh), (4 * uw), (4 * uh));
				g.setColor(color);
				g.drawOval(x + (1 * uw), y + (0 * uh), (4 * uw), (4 * uh));
				break;
			case 270:
				g.drawLine(x + (0 * uw), y + (3 * uh), x + (2 * uw), y + (3 * uh)); // stub
				g.drawLine(x + (1 * uw), y + (2 * uh), x + (1 * uw), y + (4 * uh)); // bar
				g.setColor(white);
				g.fillOval(x + (2 * uw), y + (1 * uh), (4 * uw), (4 * uh));
				g.setColor(color);
				g.drawOval(x + (2 * uw), y + (1 * uh), (4 * uw), (4 * uh));
				break;
		}
	}

	public void drawIconic(int x, int y, int w, int h) {
	}

	public PVHandle[] getHandles(PVVisual vParent) {
		// Creates the one terminal handle, named T1 and connectable, on first use and afterwards
		// only re-parents it; either way alignHandles then moves it onto the stub end.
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
		// The handle goes where each case draws the stub's outer end: top centre at 0, right
		// middle at 90, bottom centre at 180, left middle at 270; other rotation values leave it
		// where it was.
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
