/*
 * Draws a three-winding transformer as one undivided coil facing a coil split into two halves, on
 * a 6 by 6 grid cut from the component bounds, and keeps three connectable terminals, T1 to T3.
 * Commands through set store a colour per terminal plus a whole-symbol override, which
 * paintComponent applies on the next repaint; while set, the override paints all three. The
 * drawing puts c1 on the undivided coil and c2, c3 on the two halves, and alignHandles places T2
 * and T3 at the leads of the halves drawn in their colours, so terminal and colour stay matched in
 * all four rotations. getVoltageColorFrom reports no colour for any terminal.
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
class Transformer3Phase extends PowerSystemObject {
	/**
	 * Per-terminal colour names and resolved colours set by realcolor1 to realcolor3, used only
	 * while _vcolor is null.
	 */
	String _realColor1 = null;
	String _realColor2 = null;
	String _realColor3 = null;
	Color _vcolor1 = null;
	Color _vcolor2 = null;
	Color _vcolor3 = null;
	/**
	 * Whole-symbol override from realcolor; cleared by normalstate, an empty value or the text
	 * null.
	 */
	Color _vcolor = null;

	public
	Transformer3Phase() {
		super();
	}

	public
	Transformer3Phase(int x, int y, String name, boolean isEdition) {	
		super(name, isEdition);
		setLocation(x,y);
	}

	public 
	PVVisual create(String parms, boolean isEdition) {
		return new Transformer3Phase(0,0,parms, isEdition);
	}

	public
	Vector getAttributes() {
		Vector v = super.getAttributes();
		v.removeElement("voltageLevel");
		return v;
	}
	
	public
	void set(String nm, String parms) {
		// Per-terminal colours are stored whatever the value and without a repaint, so they show
		// on the next paint from any cause.
		if (nm.equals("realcolor1")) {
			_realColor1 = parms;
			_vcolor1 = ColorLookup.byName(parms);
		} else if (nm.equals("realcolor2")) {
			_realColor2 = parms;
			_vcolor2 = ColorLookup.byName(parms);
		} else if (nm.equals("realcolor3")) {
			_realColor3 = parms;
			_vcolor3 = ColorLookup.byName(parms);
		} else if (nm.equals("realcolor")) {
			if (parms.length() > 0) {
				if (parms.equals("null")) {
					_vcolor = null;
				} else {
					_vcolor = ColorLookup.byName(parms);
				}
			} else {
				_vcolor = null;
			}
			repaint();
		} else if (nm.equals("normalstate")) {
			_vcolor = null;
			repaint();
		} else {
			super.set(nm,parms);
		}
	}

	//
	// EACH PHASE # DRAWN USING 2 ARCS TO SIMULATE SIMPLE CIRCLE
	//
	public
	void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Rectangle r = getBounds();
		int x = r.x;
		if (x < 0) { x = 0; }
		int y = r.y;
		if (y < 0) { y = 0; }

		// Grid units; integer division drops the remainder, e.g. height 65 gives uh 10.
		int uw = (r.width/6);
		int uh = (r.height/6);

		// inverted starts true and is cleared by rotations 90 and 0, which then fall through into
		// the cases for 270 and 180; each pair shares one drawing with colours and lead positions
		// swapped. Coils start white, and any non-zero timer state paints all three in the
		// flashing colour.
		boolean inverted = true;
		Color c1 = ColorLookup.byName("white");
		Color c2 = ColorLookup.byName("white");
		Color c3 = ColorLookup.byName("white");
		Color color = null;
		if (timerState() == 0) {
			color = getColor();
			if (_vcolor != null) {
				c1 = _vcolor;
				c2 = _vcolor;
				c3 = _vcolor;
			} else {
				if (_vcolor1 != null) {
					c1 = _vcolor1;
				}
				if (_vcolor2 != null) {
					c2 = _vcolor2;
				}
				if (_vcolor3 != null) {
					c3 = _vcolor3;
				}
			}
		} else {
			color = getFlashingColor();
			c1 = color;
			c2 = color;
			c3 = color;
		}

		g.setColor(color);
		switch(m_rotation) {
			case 90:
				inverted = false;
			case 270:
				// At 270 the left coil is all c1 with its row 3 lead to the left edge, and the
				// right coil is split: rows 1-2 in c2 leading out at row 2, rows 3-4 in c3 leading
				// out at row 4, both to the right edge. At 90 the left coil is split, with rows
				// 1-2 in c3 and rows 3-4 in c2 leading to the left edge, and the right coil is all
				// c1 with its row 3 lead.
				g.setColor(inverted?c1:c3);
				g.drawArc(x,         y+(1*uh), 3*uw, uh, 270, 180);
				g.drawArc(x,         y+(2*uh), 3*uw, uh, 270, 180);

				g.setColor(inverted?c1:c2);
				g.drawArc(x,         y+(3*uh), 3*uw, uh, 270, 180);
				g.drawArc(x,         y+(4*uh), 3*uw, uh, 270, 180);

				g.setColor(inverted?c1:c3);
				g.drawLine(x+(1*uw), y+(1*uh), x+(2*uw), y+(1*uh));
				g.drawLine(inverted?x+(1*uw):x+(0*uw), y+(2*uh), x+(2*uw), y+(2*uh));

				g.setColor(inverted?c1:c2);
				g.drawLine(inverted?x+(0*uw):x+(1*uw), y+(3*uh), x+(2*uw), y+(3*uh));
				g.drawLine(inverted?x+(1*uw):x+(0*uw), y+(4*uh), x+(2*uw), y+(4*uh));
				g.drawLine(x+(1*uw), y+(5*uh), x+(2*uw), y+(5*uh));

				g.setColor(inverted?c2:c1);
				g.drawArc(x+(3*uw), y+(1*uh), 3*uw, uh, 90, 180);
				g.drawArc(x+(3*uw), y+(2*uh), 3*uw, uh, 90, 180);

				g.setColor(inverted?c3:c1);
				g.drawArc(x+(3*uw), y+(3*uh), 3*uw, uh, 90, 180);
				g.drawArc(x+(3*uw), y+(4*uh), 3*uw, uh, 90, 180);

				g.setColor(inverted?c2:c1);
				g.drawLine(x+(4*uw), y+(1*uh), x+(5*uw), y+(1*uh));
				g.drawLine(x+(4*uw), y+(2*uh), inverted?x+(6*uw):x+(5*uw), y+(2*uh));

				g.setColor(inverted?c3:c1);
				g.drawLine(x+(4*uw), y+(3*uh), inverted?x+(5*uw):x+(6*uw), y+(3*uh));
				g.drawLine(x+(4*uw), y+(4*uh), inverted?x+(6*uw):x+(5*uw), y+(4*uh));
				g.drawLine(x+(4*uw), y+(5*uh), x+(5*uw), y+(5*uh));
				break;
			case 0:
				inverted = false;
			case 180:
				// At 180 the upper coil is split, with columns 1-2 in c2 leading up from column 2
				// and columns 3-5 in c3 leading up from column 4, while the lower coil is all c1
				// leading down from column 3. At 0 the upper coil is all c1 leading up from column
				// 3, and the lower coil is split into c3 at columns 1-2 and c2 at columns 3-5,
				// leading down from columns 2 and 4.
				g.setColor(inverted?c2:c1);
				g.drawArc(x+(1*uw), y,         uw, 3*uh, 180, 180);
				g.drawArc(x+(2*uw), y,         uw, 3*uh, 180, 180);

				g.setColor(inverted?c3:c1);
				g.drawArc(x+(3*uw), y,         uw, 3*uh, 180, 180);
				g.drawArc(x+(4*uw), y,         uw, 3*uh, 180, 180);

				g.setColor(inverted?c2:c1);
				g.drawLine(x+(1*uw), y+(1*uh), x+(1*uw), y+(2*uh));
				g.drawLine(x+(2*uw), inverted?y+(0*uh):y+(1*uh), x+(2*uw), y+(2*uh));

				g.setColor(inverted?c3:c1);
				g.drawLine(x+(3*uw), inverted?y+(1*uh):y+(0*uh), x+(3*uw), y+(2*uh));
				g.drawLine(x+(4*uw), inverted?y+(0*uh):y+(1*uh), x+(4*uw), y+(2*uh));
				g.drawLine(x+(5*uw), y+(1*uh), x+(5*uw), y+(2*uh));

				g.setColor(inverted?c1:c3);
				g.drawArc(x+(1*uw), y+(3*uh), uw, 3*uh, 0, 180);
				g.drawArc(x+(2*uw), y+(3*uh), uw, 3*uh, 0, 180);

				g.setColor(inverted?c1:c2);
				g.drawArc(x+(3*uw), y+(3*uh), uw, 3*uh, 0, 180);
				g.drawArc(x+(4*uw), y+(3*uh), uw, 3*uh, 0, 180);

				g.setColor(inverted?c1:c3);
				g.drawLine(x+(1*uw), y+(4*uh), x+(1*uw), y+(5*uh));
				g.drawLine(x+(2*uw), y+(4*uh), x+(2*uw), inverted?y+(5*uh):y+(6*uh));

				g.setColor(inverted?c1:c2);
				g.drawLine(x+(3*uw), y+(4*uh), x+(3*uw), inverted?y+(6*uh):y+(5*uh));
				g.drawLine(x+(4*uw), y+(4*uh), x+(4*uw), inverted?y+(5*uh):y+(6*uh));

				g.drawLine(x+(5*uw), y+(4*uh), x+(5*uw), y+(5*uh));
				break;
		}
	}

	public 
	void drawIconic(int x, int y, int w, int h) {
	}

	public 
	Color getVoltageColorFrom(PVHandle vh) {
		return null;
	}

	//
	// Extend this visual to support 3 handles.
	//
	public 
	PVHandle[] getHandles(PVVisual vParent) {
		// Three terminals are created once; later calls only reparent them, and every call
		// realigns them to the current bounds.
		if (_h==null) {
			_h = new PVHandle[3];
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
			_h[2] = getFactory().createNewHandle(vParent, 0, 0, 2);
			_h[2].selfMovement(false);
			_h[2].moveConstraint(PVHandle.NONE);
			_h[2].setConnectable(true);
			_h[2].setName("T3");
		} else {
			setHandleParent(vParent);
		}
		_h = alignHandles(_h);
		return _h;
	}
	
	//
	// Align me to the bounding rectangle centerlines
	//
	public
	PVHandle[] alignHandles(PVHandle[] h) {
		// ex and ey here are the full grid span, e.g. width 65 gives uw 10 and ex = x + 60. T1
		// goes at the centre of the undivided coil's outer edge, and T2, T3 at row or column 2 or
		// 4 on the opposite edge, matching the leads paintComponent draws in c2 and c3. Other
		// rotations leave the handles in place.
		Rectangle bounds = getBounds();
		
		int uw = (bounds.width/6);
		int uh = (bounds.height/6);

		int sx = bounds.x; 
		int sy = bounds.y; 
		int ex = bounds.x+(6*uw); 
		int ey = bounds.y+(6*uh); 

		switch(m_rotation) {
			case 0:
				h[0].setLocation(bounds.x+(3*uw), sy);
				h[1].setLocation(bounds.x+(4*uw), ey);
				h[2].setLocation(bounds.x+(2*uw), ey);
				break;
			case 90:
				h[0].setLocation(ex ,bounds.y+(3*uh));
				h[1].setLocation(sx, bounds.y+(4*uh));
				h[2].setLocation(sx, bounds.y+(2*uh));
				break;
			case 180:
				h[0].setLocation(bounds.x+(3*uw), ey);
				h[1].setLocation(bounds.x+(2*uw), sy);
				h[2].setLocation(bounds.x+(4*uw), sy);
				break;
			case 270:
				h[0].setLocation(sx, bounds.y+(3*uh));
				h[1].setLocation(ex, bounds.y+(2*uh));
				h[2].setLocation(ex, bounds.y+(4*uh));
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
