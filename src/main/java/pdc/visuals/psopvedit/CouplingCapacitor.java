/*
 * Draws a coupling capacitor symbol, a box with a circle inside and a terminal line, as a
 * one-terminal power system object. Painting and handle placement both split the bounds into a
 * 6-by-6 unit grid and switch on the same _rotation, so the handle T1 sits at the outer end of the
 * drawn terminal line. getHandles builds T1 once and realigns it on every call. handleConnected
 * turns T1's connection state into the full-connection flag, and get and _set read and write the
 * integer value attribute.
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

public class CouplingCapacitor extends PowerSystemObject {

	/**
	 * Tracks whether T1 is connected; handleConnected reads it to report full connection.
	 */
	boolean		_conn1		= false;
	int	_value;

	public CouplingCapacitor() {}

	public CouplingCapacitor(DisplayListCanvas canvas, int x, int y, String name) {
		super(canvas, name);

		// New instances made here start with value 1, while the no-argument constructor leaves it
		// at the int default of 0.
		_value = 1;

		setLocation(x, y);
	}
	
	public Visual create(DisplayListCanvas canvas, String parms) {
		return new CouplingCapacitor(canvas, 0, 0, parms);
	}
	
	public Vector getAttributes() {
	     return super.getAttributes();
	}

	public void _set(String nm, String parms) {
		boolean	sr = false;

		// A string that does not parse as a base-10 integer leaves _value as it was. Repaint
		// happens only when the number actually changes, so setting "5" twice repaints once.
		if 		(nm.equals("value"))		{	int	value = _value;		try { value = Integer.parseInt(parms, 10); } catch (Exception e1) {}		if (_value != value) { _value = value;	sr = true; } 	}
		else super._set(nm, parms);

		if (sr) repaint();
	}

	public String get(String attr) {
		if (attr.equals("value"))		return String.valueOf(_value);
		return super.get(attr);
	}


	public void setSize() {
		// Width and height both come from the point size scaled by the zoom percentage, so the
		// symbol is square; for example, _pointSize 30 at zoom 200 gives 60 by 60.
		super.setSize((_pointSize*_zoom/100), (_pointSize*_zoom/100));
	}
	//
	// Paint the coupling capacitor
	//
	public void paintCouplingCapacitor(Graphics g, int x, int y, int w, int h) {

		// One unit is a sixth of each side with the remainder dropped. For w=h=60 at rotation 0
		// the terminal runs from y to y+20, the box is 39 by 39 at (x+10, y+20), and the circle is
		// 20 by 20 at (x+20, y+30).
		int	uw = w/6;
		int	uh = h/6;
		
		int	xp1[] = new int[6];
		int	yp1[] = new int[6];

		g.setColor(getColor());

		// Rotation picks the side the terminal leaves from: 0 top, 90 right, 180 bottom, 270 left;
		// any other value draws nothing.
		switch (_rotation) {
		case 0:
			g.drawLine(x+3*uw, y+0*uh, x+3*uw, y+2*uh );	// Terminal.

			g.drawRect(x+1*uw, y+2*uh, 4*uw-1, 4*uh-1 );	// Coupling Capacitor

			g.drawOval(x+2*uw, y+3*uh, 2*uw, 2*uh );		// Coupling Capacitor
			break;

		case 90:
			g.drawLine(x+6*uw, y+3*uh, x+4*uw, y+3*uh );	// Terminal.

			g.drawRect(x+0*uw, y+1*uh, 4*uw-1, 4*uh-1 );	// Coupling Capacitor

			g.drawOval(x+1*uw, y+2*uh, 2*uw, 2*uh );		// Coupling Capacitor
			break;

		case 180:
			g.drawLine(x+3*uw, y+6*uh, x+3*uw, y+4*uh );	// Terminal.

			g.drawRect(x+1*uw, y+0*uh, 4*uw-1, 4*uh-1 );	// Coupling Capacitor

			g.drawOval(x+2*uw, y+1*uh, 2*uw, 2*uh );		// Coupling Capacitor
			break;

		case 270:
			g.drawLine(x+0*uw, y+3*uh, x+2*uw, y+3*uh );	// Terminal.

			g.drawRect(x+2*uw, y+1*uh, 4*uw-1, 4*uh-1 );	// Coupling Capacitor

			g.drawOval(x+3*uw, y+2*uh, 2*uw, 2*uh );		// Coupling Capacitor
			break;
		}
	}
	
	protected void paintComponent(Graphics g) {
	
		super.paintComponent(g);
		
		try { 
			Rectangle r = getBounds();
			// Negative origins are clamped to 0 before drawing.
			int x = r.x; if (x < 0) x = 0;
			int y = r.y; if (y < 0) y = 0;

			paintCouplingCapacitor(g, x, y, r.width, r.height);
			// Handles are drawn after the body so they stay on top. Any exception in either step
			// is logged with a stack dump instead of leaving the paint call.
			paintComponentHandles(g);
		} catch (Exception e) { Log.warn("Error "+e+" drawing "+this+" Graphics "+g);
				         System.out.println("Dumping stack");
                                         Thread.dumpStack();
                                         System.out.println("Finish Dumping the stack");

		
		}
	}

	public void paintIcon(Graphics g, int x, int y, int w, int h) {
		paintCouplingCapacitor(g, x, y, w, h);
	}

	//
	// Handles
	//
    
	public PVHandle[] getHandles() {
		// Created once: a single connectable handle named T1 that does not move on its own and has
		// no movement constraint.
		if (_h == null) {
			_h = new PVHandle[1];

			_h[0] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 1);
			_h[0].selfMovement(false);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			_h[0].setName("T1");
		}

		// Realigned on every call so the handle follows moves, resizes and rotation.
		_h = alignHandles(_h);

		return _h;
	}

	public PVHandle[] alignHandles(PVHandle h[]) {
	
		Rectangle r = getBounds();
	
		int sx = r.x;
		int sy = r.y;
		// ex and ey are the last pixel of the unit grid, not of the bounds, and cx and cy are its
		// centre. For width 64, ex is r.x+59 and cx is r.x+30.
		int ex = r.x+(r.width/6)*6-1;
		int ey = r.y+(r.height/6)*6-1;
		int cx = r.x+(r.width/6)*3;
		int cy = r.y+(r.height/6)*3;

		switch (_rotation) {
			case 0: 	h[0].setLocation(cx, sy);	break;	
			case 90: 	h[0].setLocation(ex, cy);	break;	
			case 180: 	h[0].setLocation(cx, ey);	break;	
			case 270:	h[0].setLocation(sx, cy);	break;	
		}
		return _h;
	}

	/**
	 * Empty, so dragging the handle has no effect on the symbol.
	 */
	public void    moveHandle(int x, int y, PVHandle vh) {}
	
	public void handleConnected(String term, boolean connected) {
	
		if (term == null) return;
		
		// Any other terminal name leaves _conn1 unchanged but still re-reports the current state.
		if (term.equals("T1"))		_conn1 = connected;

		if (_conn1)			isFullConnected(true);
		else				isFullConnected(false);
	}

	public Color getVoltageColorFrom(PVHandle vh) {
		// Same colour whichever handle is asked about.
		return getColor();
	}
    
}
