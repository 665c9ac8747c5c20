package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pv.ColorLookup;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

/**
* Link drawing symbol.
*/
public class Link extends PowerSystemObject {
	/**
	 * Starts at 1. set("value", ...) keeps the current value when the text is not a base-10
	 * integer.
	 */
	int _value = 1;

	public Link() {
	}

	/**
	* Construct a Link at position <b>x</b>,<b>y</b> with specified id <b>name</b>.
	* If in edition mode, <b>isEdition</b> must be true.
	*/
	public Link(int x, int y, String name, boolean isEdition) {
		super(name, isEdition);
		setColor(ColorLookup.byName("blue"));
		setLocation(x,y);
	}

	/**
	* Factory creation method override. Creates a Link instance with
	* <b>parms</b> as its id.
	*/
	public PVVisual create(String parms, boolean isEdition) {
		return new Link(0,0,parms,isEdition);
	}

	public Vector getAttributes() {
		Vector v = super.getAttributes();
		// Adds value after the inherited attributes, so set and get accept it by that name.
		v.addElement("value");
		return v;
	}

	/**
	 * nm must not be null; any name other than value goes to the superclass.
	 */
	public void set(String nm, String parms) {
		if (nm.equals("value")) {
			int value = _value;
			try {
				// For example, "12" gives 12, while "1.5", an empty string or null leave the old
				// value.
				value = Integer.parseInt(parms, 10);
			}
			catch (Exception e) {
				// unparsable values keep the current value
			}
			// Repaints only on a real change, so setting the same value again does not redraw.
			if (_value != value) {
				_value = value;
				repaint();
			}
		}
		else {
			super.set(nm,parms);
		}
	}

	public String get(String attr) {
		if (attr.equals("value")) {
			return String.valueOf(_value);
		}
		else
			return super.get(attr);
	}

	/**
	* Draw representation of object at its current position.
	*/
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle r = getBounds();
		int x = r.x;
		if (x < 0) x = 0;
		int y = r.y;
		if (y < 0) y = 0;
		// This is a 12 by 12 grid with remainders dropped. Width 60 gives uw 5, and each circle is
		// 10 pixels across.
		int uw = r.width/12;
		int uh = r.height/12;
		g.setColor(getCurrentColor());
		switch (m_rotation) {
			case 0:
			// Rotations 0 and 180 draw the same picture: two circles joined by a bar, with leads
			// out to both edges.
			case 180:
			g.drawLine(x+(0*uw), y + (6*uh), x+(3*uw), y + (6*uh));
			g.drawLine(x+(10*uw), y + (6*uh), x+(12*uw), y + (6*uh));
			g.drawArc(x+(3*uw),y+(5*uh),(2*uw),(2*uh),0,360);
			g.drawArc(x+(8*uw),y+(5*uh),(2*uw),(2*uh),0,360);
			g.drawLine(x+(5*uw), y + (6*uh), x+(8*uw), y + (6*uh));
			break;
			case 90:
			case 270:
			g.drawLine(x+(6*uw), y + (0*uh), x+(6*uw), y + (3*uh));
			g.drawLine(x+(6*uw), y + (10*uh), x+(6*uw), y + (12*uh));
			g.drawArc(x+(5*uw),y+(3*uh),(2*uw),(2*uh),0,360);
			g.drawArc(x+(5*uw),y+(8*uh),(2*uw),(2*uh),0,360);
			g.drawLine(x+(6*uw), y + (5*uh), x+(6*uw), y + (8*uh));
			break;
			}
	}

	/**
	* Iconic drawing is not supported; does nothing.
	*/
	public void drawIconic(int x,int y,int w,int h) {
	}

	/**
	* Return the handles of this object. If handles has not been created,
	* create handles with vParent as the parent data source of handles.
	*/
	public PVHandle[] getHandles(PVVisual vParent) {
		// Both handles are created once and later only reparented; each call realigns them.
		if (_h == null) {
			_h = new PVHandle[2];
			_h[0] = getFactory().createNewHandle(vParent,0,0,1);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			_h[0].selfMovement(false);
			_h[0].setName("T1");
			_h[1] = getFactory().createNewHandle(vParent,0,0,4);
			_h[1].moveConstraint(PVHandle.NONE);
			_h[1].setConnectable(true);
			_h[1].selfMovement(false);
			_h[1].setName("T2");
		}
		else {
			setHandleParent(vParent);
		}
		_h = alignHandles(_h);
		return _h;
	}

	/**
	* Places the handles at the connection points for the current rotation.
	*/
	public PVHandle[] alignHandles(PVHandle[] h) {
		Rectangle bounds = getBounds();
		int sx = bounds.x;
		int sy = bounds.y;
		// With x 0 and width 60, sx is 0, ex is 59 and cx is 30.
		int ex = bounds.x + ((bounds.width/6)*6)-1;
		int ey = bounds.y + ((bounds.height/6)*6)-1;
		int cx = bounds.x + (bounds.width/6)*3;
		int cy = bounds.y + (bounds.height/6)*3;
		switch (m_rotation) {
			// Rotation 0 puts the handles at the left and right middle, the ends of the horizontal
			// leads. Other rotation values leave them unmoved.
			case 0:
			h[0].setLocation(sx,cy);
			h[1].setLocation(ex,cy);
			break;
			case 90:
			h[0].setLocation(cx,sy);
			h[1].setLocation(cx,ey);
			break;
			case 180:
			h[0].setLocation(ex,cy);
			h[1].setLocation(sx,cy);
			break;
			case 270:
			h[0].setLocation(cx,ey);
			h[1].setLocation(cx,sy);
			break;
			}
		return h;
	}

	/**
	* Handles of this object are not moved on request; does nothing.
	*/
	public void moveHandle(int x, int y, PVHandle vh) {
	}

}
