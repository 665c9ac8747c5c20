/*
 * Draws a two-terminal element: two leads on the centre axis with a half-arc and two short cross
 * strokes between them, turned by _rotation. It carries an integer "value" attribute that _set
 * parses, get reports and getAttributes advertises. getHandles builds connectable handles T1 and
 * T2 once, and alignHandles places them at opposite ends. handleConnected reports full connection
 * only while both terminals are connected.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

public class Line2 extends PowerSystemObject
/**
* A two-terminal line element.
* 
* @attr rotation: the orientation of the line (0,90,180,270)
*/
 {

	boolean _conn1 = false; // is the terminal or voltage connected
	boolean _conn2 = false; 
	/**
	 * Starts at 1 from the four-argument constructor; the no-argument constructor leaves it at 0.
	 */
	int _value;

	public Line2() {

	}

	public Line2(DisplayListCanvas c, int x, int y, String name) {
		super(c, name);
		_value = 1;
		setLocation(x, y);
	}

	public Visual create(DisplayListCanvas c, String parms) {
		return new Line2(c, 0, 0, parms);
	}

	public Vector getAttributes() {
		Vector v = super.getAttributes();
		v.addElement("value");
		return v;
	}

	public void _set(String nm, String parms) {
		boolean sr = false; 

		if (nm.equals("value")) {
			// Because parsing starts from the current value, a string that fails to parse, such as
			// "abc" or "1.5", keeps the old value and causes no repaint.
			int value = _value;
			try {
				value =
					Integer.parseInt(parms, 10);
			} catch (Exception e) {
			}
			// A repaint happens only when the parsed number differs from the stored one.
			if (_value != value) {
				_value = value;
				sr = true;
			}
		} else 
			super._set(nm, parms);
		
		if (sr)
			repaint();
	}

	public String get(String attr) {
		if (attr.equals("value"))
			return String.valueOf(_value);
		return super.get(attr);
	}
	
	public void setSize() {
		// Keeps the element square and scaled by the zoom percentage: a _pointSize of 60 at zoom
		// 150 gives 90x90.
		super.setSize(_pointSize * _zoom / 100, _pointSize * _zoom / 100);
	}

	/**
	* Draw the element.
	*/

	public void paintLine2(Graphics g, int x, int y, int w, int h) {

		// Drawing uses a 12x12 unit grid while alignHandles works in sixths; at 120 pixels both
		// put the centre at 60.
		int uw = w / 12;

		int uh = h / 12;

		int xp1[] = new int[6];

		int yp1[] = new int[6];

		g.setColor(getColor());

		switch (_rotation) {

			case 0 :
			case 180 :
				// Rotations 0 and 180 draw the same horizontal figure: leads on the middle row
				// from unit 0 to 4 and from 9 to 12, a lower half-arc (start 180, sweep 180)
				// between units 4 and 9, and cross strokes at units 4 and 9.
				g.drawLine(x + 0 * uw, y + 6 * uh, x + 4 * uw, y + 6 * uh);
				g.drawLine(x + 9 * uw, y + 6 * uh, x + 12 * uw, y + 6 * uh);
				g.drawArc(x + 4 * uw, y + 4 * uh, 5 * uw, 3 * uh, 180, 180);
				g.drawLine(x + 4 * uw, y + 5 * uh, x + 4 * uw, y + 8 * uh);
				g.drawLine(x + 9 * uw, y + 5 * uh, x + 9 * uw, y + 8 * uh);

				break;

			case 90 :
				g.drawLine(x + 6 * uw, y + 0 * uh, x + 6 * uw, y + 4 * uh);
				g.drawLine(x + 6 * uw, y + 9 * uh, x + 6 * uw, y + 12 * uh);
				// The leads run vertically; an arc starting at 90 degrees sweeps the left half,
				// while at 270 (below) it sweeps the right half.
				g.drawArc(x + 5 * uw, y + 4 * uh, 3 * uw, 5 * uh, 90, 180);
				g.drawLine(x + 4 * uw, y + 4 * uh, x + 7 * uw, y + 4 * uh);
				g.drawLine(x + 4 * uw, y + 9 * uh, x + 7 * uw, y + 9 * uh);
				break;

			case 270 :
				g.drawLine(x + 6 * uw, y + 0 * uh, x + 6 * uw, y + 4 * uh);
				g.drawLine(x + 6 * uw, y + 9 * uh, x + 6 * uw, y + 12 * uh);
				g.drawArc(x + 4 * uw, y + 4 * uh, 3 * uw, 5 * uh, 270, 180);
				g.drawLine(x + 5 * uw, y + 4 * uh, x + 8 * uw, y + 4 * uh);
				g.drawLine(x + 5 * uw, y + 9 * uh, x + 8 * uw, y + 9 * uh);
				break;
		}
	}

	/**
	* Paint the element.
	*/

	protected void paintComponent(Graphics g) {

		super.paintComponent(g);
	
		try {
			Rectangle r = getBounds();

			int x = r.x < 0 ? 0 : r.x;
			int y = r.y < 0 ? 0 : r.y;
			
			paintLine2(g, x, y, r.width, r.height);
			// Any exception in the bounds, drawing or handle painting skips the rest and is logged
			// with a stack dump.
			paintComponentHandles(g);

		} catch (Exception e) {
			Log.warn("Error " + e + " drawing " + this + " graphics " + g);
			System.out.println("Dumping stack");
			Thread.dumpStack();
			System.out.println("Finish Dumping the stack");
		}

	}

	public void paintIcon(Graphics g, int x, int y, int w, int h) {
		paintLine2(g, x, y, w, h);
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
			_h[0].selfMovement(false);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			_h[0].setName("T1");

			_h[1] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 4);
			_h[1].moveConstraint(PVHandle.NONE);
			_h[1].selfMovement(false);
			_h[1].setConnectable(true);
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

		// For example, a width of 120 gives ex=x+119 and cx=x+60, where the leads meet the edge
		// and centre.
		int ex = r.x + ( (r.width / 6) * 6) - 1;
		int ey = r.y + ( (r.height / 6) * 6) - 1;

		int cx = r.x + ( (r.width / 6) * 3);
		int cy = r.y + ( (r.height / 6) * 3);

		// At rotation 0, T1 is on the left and T2 on the right, and 180 swaps them; at 90, T1 is
		// on top and T2 at the bottom, and 270 swaps them. Other values leave both in place.
		switch (_rotation) {
			case 0:
				h[1].setLocation(ex, cy);
				h[0].setLocation(sx, cy);

				break;
			case 90:
				h[0].setLocation(cx, sy);
				h[1].setLocation(cx, ey);

				break;
			case 180:
				h[0].setLocation(ex, cy);
				h[1].setLocation(sx, cy);
				break;
			case 270:
				h[1].setLocation(cx, sy);
				h[0].setLocation(cx, ey);
				break;
		}
		// Returns the field _h, which is the array getHandles passes in.
		return _h;
	}
	
	public Color getVoltageColorFrom(PVHandle vh)
	{
		return getColor();
	}

	/**
	* Nothing to update when a handle is moved.
	*/

	public void moveHandle(int x, int y, PVHandle h) {
	}

	/**
	* Connect to or from a voltage
	*/
	
	public void handleConnected(String term, boolean con) {
	
		if( term != null) {
			// A name other than T1 or T2 changes neither flag but still re-evaluates full
			// connection.
			if (term.equals("T1"))
				_conn1 = con;
			else 
				if (term.equals("T2"))
					_conn2 = con;
				
			// Full connection needs both terminals, and losing either turns it off.
			if (_conn1 && _conn2)
				isFullConnected(true);
			else
				isFullConnected(false);
		}
	}

}
