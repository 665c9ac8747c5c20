/*
 * Draws a two-winding transformer as two facing coils on a 6 by 6 grid cut from the component
 * bounds, in one of four rotations, and keeps two connectable terminals, T1 and T2, at the coil
 * ends. Colour commands arriving through set fill the per-coil and whole-symbol colour fields, and
 * paintComponent reads them on each repaint. A whole-symbol colour overrides both coil colours.
 * getHandles builds the terminals once, then realigns them through alignHandles on every call, so
 * they follow the current bounds and rotation.
 */
package pdc.visuals.pso;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pv.ColorLookup;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

public
class Transformer2Phase extends PowerSystemObject {
	
	boolean _fullcolor = false;
	/**
	 * Colour name last set by the realcolor command; its resolved colour in _vcolor paints both
	 * coils whenever it is non-null.
	 */
	String _realColor = null;
	Color _vcolor = null;
	/**
	 * Per-coil colour names and resolved colours from realcolor1 and realcolor2, used only while
	 * _vcolor is null.
	 */
	String _realColor1 = null;
	String _realColor2 = null;
	Color _vcolor1 = null;
	Color _vcolor2 = null;

	public
	Transformer2Phase() {
		super();
	}

	public
	Transformer2Phase(int x, int y, String name, boolean isEdition) {
		super(name,isEdition);
		setLocation(x,y);
	}

	//
	// Create a new instance from a parameter string.
	//
	public 
	PVVisual create(String parms, boolean isEdition) {
		return new Transformer2Phase(0,0,parms, isEdition);
	}

	public
	Vector getAttributes() {
		Vector v = super.getAttributes();
		// The voltageLevel attribute inherited from the parent is dropped from the list this
		// symbol offers.
		v.removeElement("voltageLevel");
		return v;
	}
	
	public
	void set(String nm, String parms) {
		// An empty value for realcolor1 or realcolor2 is ignored and the previous coil colour
		// kept; these commands have no way to clear a coil colour.
		if (nm.equals("realcolor1")) {
			if (parms.length() > 0) {
				_realColor1 = parms;
				_vcolor1 = ColorLookup.byName(parms);
				repaint();
			}
		} else if (nm.equals("realcolor2")) {
			if (parms.length() > 0) {
				_realColor2 = parms;
				_vcolor2 = ColorLookup.byName(parms);
				repaint();
			}
		} else if (nm.equals("realcolor")) {
			if (parms.length() > 0) {
				// Both the literal text null and an empty value clear the whole-symbol colour, so
				// the per-coil colours show again.
				if (parms.equals("null")) {
					_realColor = null;
					_vcolor = null;
				} else {
					_realColor = parms;
					_vcolor = ColorLookup.byName(parms);
				}
			} else {
				_realColor = null;
				_vcolor = null;
			}
			repaint();
		} else if (nm.equals("normalstate")) {
			_realColor = null;
			_vcolor = null;
			repaint();
		} else {
			super.set(nm,parms);
		}
	}

	//
	// Paint this object
	//
	public
	void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Rectangle r = getBounds();
		int x = r.x;
		if (x < 0) { x = 0; }
		int y = r.y;
		if (y < 0) { y = 0; }

		// Unit sizes of the 6 by 6 grid; integer division drops the remainder, e.g. width 65 gives
		// uw 10 and a drawing 60 pixels wide.
		int uw = (r.width/6);
		int uh = (r.height/6);

		Color c1 = ColorLookup.byName("blue");
		Color c2 = ColorLookup.byName("blue");
		Color color = null;
		// Timer state 0 is the steady display: coils start blue and take the override or per-coil
		// colours; any other state paints both coils in the flashing colour.
		if (timerState() == 0) {
			color = getColor();
			if (_vcolor != null) {
				c1 = _vcolor;
				c2 = _vcolor;
			} else {
				if (_vcolor1 != null) {
					c1 = _vcolor1;
				}
				if (_vcolor2 != null) {
					c2 = _vcolor2;
				}
			}
		} else {
			color = getFlashingColor();
			c1 = color;
			c2 = color;
		}

		Color c3;
		// Rotation 90 swaps the coil colours and falls through into 270, so both share the
		// horizontal drawing with mirrored colours; 0 likewise swaps and falls into 180. Any other
		// rotation draws nothing.
		switch(m_rotation) {
			case 90:
				c3 = c1;
				c1 = c2;
				c2 = c3;
			case 270:
				// A null coil colour falls back to the colour from getColor or getFlashingColor.
				g.setColor(c1==null?color:c1);
				// Left coil: four half-ellipses 3 units wide and 1 high, sweeping from the bottom
				// through the right side so they bulge to the centre line at 3 units; the row 3
				// line runs out to the left edge as the lead.
				g.drawArc(x,         y+(1*uh), 3*uw, uh, 270, 180);
				g.drawArc(x,         y+(2*uh), 3*uw, uh, 270, 180);
				g.drawArc(x,         y+(3*uh), 3*uw, uh, 270, 180);
				g.drawArc(x,         y+(4*uh), 3*uw, uh, 270, 180);
				g.drawLine(x+(1*uw), y+(1*uh), x+(2*uw), y+(1*uh));
				g.drawLine(x+(1*uw), y+(2*uh), x+(2*uw), y+(2*uh));
				g.drawLine(x+(0*uw), y+(3*uh), x+(2*uw), y+(3*uh));
				g.drawLine(x+(1*uw), y+(4*uh), x+(2*uw), y+(4*uh));
				g.drawLine(x+(1*uw), y+(5*uh), x+(2*uw), y+(5*uh));

				g.setColor(c2==null?color:c2);
				// The right coil mirrors the left, sweeping through the left side; its row 3 line
				// reaches the right edge at 6 units.
				g.drawArc(x+(3*uw), y+(1*uh), 3*uw, uh, 90, 180);
				g.drawArc(x+(3*uw), y+(2*uh), 3*uw, uh, 90, 180);
				g.drawArc(x+(3*uw), y+(3*uh), 3*uw, uh, 90, 180);
				g.drawArc(x+(3*uw), y+(4*uh), 3*uw, uh, 90, 180);
				g.drawLine(x+(4*uw), y+(1*uh), x+(5*uw), y+(1*uh));
				g.drawLine(x+(4*uw), y+(2*uh), x+(5*uw), y+(2*uh));
				g.drawLine(x+(4*uw), y+(3*uh), x+(6*uw), y+(3*uh));
				g.drawLine(x+(4*uw), y+(4*uh), x+(5*uw), y+(4*uh));
				g.drawLine(x+(4*uw), y+(5*uh), x+(5*uw), y+(5*uh));

				break;
			case 0:
				c3 = c1;
				c1 = c2;
				c2 = c3;
			case 180:
				g.setColor(c2==null?color:c2);
				// Vertical layout: the upper coil's arcs are bottom halves bulging to the centre
				// at row 3, with the column 3 line reaching the top edge as the lead; the lower
				// coil mirrors it downwards.
				g.drawArc(x+(1*uw), y,         uw, 3*uh, 180, 180);
				g.drawArc(x+(2*uw), y,         uw, 3*uh, 180, 180);
				g.drawArc(x+(3*uw), y,         uw, 3*uh, 180, 180);
				g.drawArc(x+(4*uw), y,         uw, 3*uh, 180, 180);
				g.drawLine(x+(1*uw), y+(1*uh), x+(1*uw), y+(2*uh));
				g.drawLine(x+(2*uw), y+(1*uh), x+(2*uw), y+(2*uh));
				g.drawLine(x+(3*uw), y+(0*uh), x+(3*uw), y+(2*uh));
				g.drawLine(x+(4*uw), y+(1*uh), x+(4*uw), y+(2*uh));
				g.drawLine(x+(5*uw), y+(1*uh), x+(5*uw), y+(2*uh));

				g.setColor(c1==null?color:c1);
				g.drawArc(x+(1*uw), y+(3*uh), uw, 3*uh, 0, 180);
				g.drawArc(x+(2*uw), y+(3*uh), uw, 3*uh, 0, 180);
				g.drawArc(x+(3*uw), y+(3*uh), uw, 3*uh, 0, 180);
				g.drawArc(x+(4*uw), y+(3*uh), uw, 3*uh, 0, 180);
				g.drawLine(x+(1*uw), y+(4*uh), x+(1*uw), y+(5*uh));
				g.drawLine(x+(2*uw), y+(4*uh), x+(2*uw), y+(5*uh));
				g.drawLine(x+(3*uw), y+(4*uh), x+(3*uw), y+(6*uh));
				g.drawLine(x+(4*uw), y+(4*uh), x+(4*uw), y+(5*uh));
				g.drawLine(x+(5*uw), y+(4*uh), x+(5*uw), y+(5*uh));

				break;
		}
	}

	public 
	void drawIconic(int x, int y, int w, int h) {
	}

	//
	// Extend this visual to support 2 handles.
	//
	public 
	PVHandle[] getHandles(PVVisual vParent) {
		// Handles are created only once; later calls just hand them to the new parent, and both
		// paths realign them to the current bounds.
		if (_h==null) {
			_h = new PVHandle[2];
			_h[0] = getFactory().createNewHandle(vParent, 0, 0, 1);
			_h[0].selfMovement(false);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			_h[0].setName("T1");
			_h[1] = getFactory().createNewHandle(vParent, 0, 0, 2);
			_h[1].selfMovement(false);
			_h[1].moveConstraint(PVHandle.NONE);
			_h[1].setConnectable(true);
			_h[1].setName("T2");
		} else {
			setHandleParent(vParent);
		}
		_h = alignHandles(_h);
		return _h;
	}
	
	//
	// Align me to center of each side of the bounding rectangle.
	//
	public
	PVHandle[] alignHandles(PVHandle[] h) {
		// ex and ey are the last pixel of the 6-unit span and cx, cy its centre, e.g. width 65
		// gives ex = x + 59 and cx = x + 30. Rotation 0 puts T1 at top centre and T2 at bottom
		// centre, and 180 swaps them; 90 puts T1 right and T2 left, and 270 swaps them. Other
		// rotations leave the handles where they were.
		Rectangle bounds = getBounds();

		int sx = bounds.x; 
		int sy = bounds.y; 
		int ex = bounds.x+(bounds.width/6*6 - 1); 
		int ey = bounds.y+(bounds.height/6*6 - 1); 
		int cx = bounds.x+(bounds.width/6*3);
		int cy = bounds.y+(bounds.height/6*3);

		switch(m_rotation) {
			case 0:
				h[0].setLocation(cx, sy);
				h[1].setLocation(cx, ey);
				break;
			case 90:
				h[0].setLocation(ex, cy);
				h[1].setLocation(sx, cy);
				break;
			case 180:
				h[1].setLocation(cx, sy);
				h[0].setLocation(cx, ey);
				break;
			case 270:
				h[1].setLocation(ex, cy);
				h[0].setLocation(sx, cy);
				break;
		}

		return h;
	}
	
	/**
	 * This class does not move terminals here; alignHandles positions them.
	 */
	public
	void moveHandle(int x, int y, PVHandle vh) {
	}
}
