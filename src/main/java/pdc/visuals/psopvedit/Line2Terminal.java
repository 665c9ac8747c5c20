/*
 * Draws a two-terminal line: a straight stroke through the middle of its bounds with a triangular
 * marker at each end, turned by _rotation. getHandles builds connectable handles T1 and T2 once,
 * and alignHandles puts them at opposite ends of the stroke. paintComponent reads the bounds and
 * calls paintLine2Terminal, which asks each handle whether it is voltage-connected and passes that
 * to paintLine so the marker at a connected end is hidden. The handles are painted afterwards.
 * handleConnected tracks both terminals and reports full connection only when both are connected.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

public class Line2Terminal extends PowerSystemObject
/**
* A line.
* 
* @attr rotation: the orientation of the line (0,90,180,270)
*/
 {

	boolean _conn1 = false; // is the terminal or voltage connected
	boolean _conn2 = false;
	boolean _oneHandle = true;

	public Line2Terminal() {

	}

	public Line2Terminal(DisplayListCanvas c, int x, int y, String name) {
		super(c, name);
		setLocation(x, y);				
	}

	public Visual create(DisplayListCanvas c, String parms) {
		return new Line2Terminal(c, 0, 0, parms);
	}

	public void _set(String nm, String value) {
		if (nm.equals("onehandle")) {
			// Any value other than exactly "false" turns the flag on.
			_oneHandle = (value.equals("false") ? false : true);
		} else if (nm.equals("terminalLocked")) {
			// Here the lock value is only echoed to the console; handling is left to the
			// superclass.
			System.out.println(getId() + " locking terminal " + value);
			super._set(nm, value);
		} else
			super._set(nm, value);
	}
		
	/**
	* Compute the marker polygon for terminal 1.
	*/

	public void polygonVCoord(int x, int y, int uw, int uh, int[] xs, int[] ys) {

		// Fills a downward triangle in the lower band of the 6x6 grid, at units (2,4), (4,4) and
		// (3,6), with the fourth point closing on the first. With uw=uh=10 that gives (20,40),
		// (40,40) and (30,60).
		xs[0] = x + 2 * uw;
		ys[0] = y + 4 * uh;
		xs[1] = x + 4 * uw;
		ys[1] = y + 4 * uh;
		xs[2] = x + 3 * uw;
		ys[2] = y + 6 * uh;
		xs[3] = x + 2 * uw;
		ys[3] = y + 4 * uh;
		return;
	}
	
	/**
	* Compute the marker polygon for terminal 0.
	*/

	public void polygonHCoord(int x, int y, int uw, int uh, int[] xs, int[] ys) {

		// Fills an upward triangle in the top band, at units (2,2), (4,2) and (3,0); the
		// swapped-argument calls in paintLine turn it into the left-hand marker.
		xs[0] = x + 2 * uw;
		ys[0] = y + 2 * uh;
		xs[1] = x + 4 * uw;
		ys[1] = y + 2 * uh;
		xs[2] = x + 3 * uw;
		ys[2] = y + 0 * uh;
		xs[3] = x + 2 * uw;
		ys[3] = y + 2 * uh;
		return;
	}
	
	public void paintLine2Terminal(Graphics g, int x, int y, int w, int h)
	{
		boolean isLine0 = false;
		boolean isLine1 = false;
		
		// With no handles yet, both flags stay false and both markers are drawn; once built, _h
		// must hold two handles.
		if (_h!= null) {
			if (_h[0].isVConnected())
				isLine0 = true;
			if (_h[1].isVConnected())
				isLine1 = true;
		}
		paintLine(g, x, y, w, h, isLine0, isLine1);		
	}

	/**
	* Draw the line.
	*/

	public void paintLine(Graphics g, int x, int y, int w, int h, boolean isLine0, boolean isLine1) {

		// Integer division snaps the figure to sixths: a width of 65 gives a unit of 10 and a
		// 60-pixel stroke.
		int uw = w / 6;
		int uh = h / 6;

		int xp[] = new int[6];
		int yp[] = new int[6];

		g.setColor(getColor());

		switch (_rotation) {

			case 0 :
			case 180 :
				g.drawLine(x + 3 * uw, y, x + 3 * uw, y + 6 * uh);
				// isLine0 belongs to T1 and isLine1 to T2. At rotation 0, T1 sits at the top, so
				// its flag hides the top marker; at 180, T1 is at the bottom and hides the bottom
				// one.
				if (( (_rotation == 0 && !isLine1) || (_rotation == 180 && !isLine0))) {
					polygonVCoord(x, y, uw, uh, xp, yp);
					g.fillPolygon(xp, yp, 4);
				}
				if (( (_rotation == 0 && !isLine0) || (_rotation == 180 && !isLine1))) {
					polygonHCoord(x, y, uw, uh, xp, yp);
					g.fillPolygon(xp, yp, 4);
				}
				break;
			case 90 :
			case 270 :
				g.drawLine(x, y + 3 * uh, x + 6 * uw, y + 3 * uh);
				if (( (_rotation == 270 && !isLine1) || (_rotation == 90 && !isLine0))) {
					// Swapping coordinates, units and arrays transposes the triangle into a
					// right-pointing marker at the right end, which holds T1 at 90 and T2 at 270.
					polygonVCoord(y, x, uh, uw, yp, xp);
					g.fillPolygon(xp, yp, 4);
				}
				if (( (_rotation == 270 && !isLine0) || (_rotation == 90 && !isLine1))) {
					polygonHCoord(y, x, uh, uw, yp, xp);
					g.fillPolygon(xp, yp, 4);
				}
				break;
		}
	}

	/**
	* Paint the line.
	*/

	protected void paintComponent(Graphics g) {

		super.paintComponent(g);
		Rectangle r = null;

		try {

			try {
				// If the bounds cannot be read, r stays null and neither the line nor the handles
				// are drawn.
				r = getBounds();
			} catch (Exception x) {
				System.out.println("Line.paintComp.getBounds. Error " + x);
			}

			if (r != null) {
				boolean show = false;
				try {
					// Negative positions are clamped to 0 for drawing only; alignHandles keeps the
					// raw bounds.
					int x = r.x < 0 ? 0 : r.x;
					int y = r.y < 0 ? 0 : r.y;
					paintLine2Terminal(g, x, y, r.width, r.height);
					show = true;
				} catch (Exception ex) {
					System.out.println("Line.paintComp.paintLine. Error " + ex);
				}

				try {
					// Handles are drawn only when the line painted without an exception.
					if (show)
						paintComponentHandles(g);
				} catch (Exception t) {
					System.out.println("Line.paintComp.paintCompHandles. Error " + t);
				}
			}
		} catch (Exception e) {
			Log.warn("Error " + e + " drawing " + this + " graphics " + g);
			System.out.println("Dumping stack. Error " + e);
			Thread.dumpStack();
			System.out.println("Finish Dumping the stack");
		}
	}

	public void paintIcon(Graphics g, int x, int y, int w, int h) {
		paintLine2Terminal(g, x, y, w, h);
	}

	/**
	* Function to return the PVHandles associated with this Visual.
	* 
	* @return PVHandle[] - the handles associated with this object
	*/

	public PVHandle[] getHandles() {

		// Built on the first call; later calls only realign both handles to the current bounds and
		// rotation.
		if (_h == null) {
			_h = new PVHandle[2];

			_h[0] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 1);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			_h[0].selfMovement(false);
			_h[0].setName("T1");
			
			_h[1] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 4);
			_h[1].moveConstraint(PVHandle.NONE);
			_h[1].setConnectable(true);
			_h[1].selfMovement(false);
			_h[1].setName("T2");			
		}
		_h = alignHandles(_h);
		
		return _h;
	}

	/**
	* Make sure the handles are in the correct location vis-a-vis rotation.
	*/

	public PVHandle[] alignHandles(PVHandle[] h) {

		Rectangle r = getBounds();

		int sx = r.x;

		int sy = r.y;

		// Uses the same six-unit grid as paintLine: a width of 65 gives ex=x+59 and cx=x+30.
		int ex = r.x + ( (r.width / 6) * 6) - 1;
		int ey = r.y + ( (r.height / 6) * 6) - 1;

		int cx = r.x + ( (r.width / 6) * 3);
		int cy = r.y + ( (r.height / 6) * 3);

		// T1 goes to the top, right, bottom or left end for rotation 0, 90, 180 or 270, and T2 to
		// the opposite end; other values leave both in place.
		switch (_rotation) {
			case 0:
				h[0].setLocation(cx, sy);
				h[1].setLocation(cx, ey);
				
				break;
			case 90:
				h[0].setLocation(ex, cy);
				h[1].setLocation(sx, cy);
				
				break;
			case 180:
				h[0].setLocation(cx, ey);
				h[1].setLocation(cx, sy);
				
				break;
			case 270:
				h[0].setLocation(sx, cy);
				h[1].setLocation(ex, cy);

				break;
		}
		return h;
	}
	
	public Color getVoltageColorFrom(PVHandle vh)
	{
		return getColor();
	}

	/**
	* Nothing to update when a handle is moved.
	*/

	public void moveHandle(int x, int y, PVHandle vh) {
	}

	/**
	* Connect to or from a voltage
	*/
	public void handleConnected(String term, boolean con) {

		if( term != null) {
			// A null name is ignored; an unknown name changes neither flag but still re-evaluates
			// full connection.
			if (term.equals("T1"))
				_conn1 = con;
			else 
				if (term.equals("T2"))
					_conn2 = con;
				
			// Full connection needs both T1 and T2 connected, and losing either turns it off.
			if (_conn1 && _conn2)
				isFullConnected(true);
			else
				isFullConnected(false);
		}
	}
	
}
