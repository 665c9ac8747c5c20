/*
 * Draws a generator symbol, a circle with a terminal line and a short crossbar, and treats it as a
 * one-terminal object. Painting and alignHandles both divide the bounds into a 6-by-6 unit grid
 * and switch on _rotation, so handle T1 lands on the outer end of the terminal line. getHandles
 * creates T1 once and realigns it on every call. handleConnected turns T1's connection state into
 * the full-connection flag.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.ColorLookup;
import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

public class Generator extends PowerSystemObject {

	/**
	 * Connection state of T1, kept by handleConnected.
	 */
	boolean _conn1 = false;
	
	public Generator() {}

	public Generator(DisplayListCanvas canvas, int x, int y, String name) {
		super(canvas, name);

		setLocation(x, y);
	}
	
	public Visual create(DisplayListCanvas canvas, String parms) {
		return new Generator(canvas, 0, 0, parms);
	}
	
	public Vector getAttributes() {
	     return super.getAttributes();
	}
	
	//
	// Paint the Generator
	//
	public void paintGenerator(Graphics g, int x, int y, int w, int h) {
	
		// Units are a sixth of each side, with the remainder dropped. For w=h=60 at rotation 0,
		// the terminal runs from (x+30,y) to (x+30,y+20), the crossbar from (x+20,y+10) to
		// (x+40,y+10), and the circle fills 40 by 40 at (x+10,y+20).
		int	uw = w/6;
		int	uh = h/6;

		Color	white = ColorLookup.byName("white");

		g.setColor(getColor());
		
		// The terminal side follows rotation: 0 top, 90 right, 180 bottom, 270 left; other values
		// draw nothing.
		switch (_rotation) {
			case 0:
				g.drawLine(x+3*uw, y, x+3*uw, y+2*uh );		// Terminal.

				g.drawLine(x+2*uw, y+1*uh, x+4*uw, y+1*uh );		// tri-state
			
				// Filling white first makes the circle opaque over whatever lies behind it; the
				// outline is then drawn in the object colour.
				g.setColor(white);
				g.fillOval(x+1*uw, y+2*uh, 4*uw, 4*uh );		// Generator
				g.setColor(getColor());
				g.drawOval(x+1*uw, y+2*uh, 4*uw, 4*uh );		// Generator
				break;
			case 90:
				g.drawLine(x+4*uw, y+3*uh, x+6*uw, y+3*uh );		// Terminal.

				g.drawLine(x+5*uw, y+2*uh, x+5*uw, y+4*uh );		// tri-state
			
				g.setColor(white);
				g.fillOval(x+0*uw, y+1*uh, 4*uw, 4*uh );		// Generator
				g.setColor(getColor());
				g.drawOval(x+0*uw, y+1*uh, 4*uw, 4*uh );		// Generator
				break;
			case 180:
				g.drawLine(x+3*uw, y+4*uh, x+3*uw, y+6*uh );		// Terminal.

				g.drawLine(x+2*uw, y+5*uh, x+4*uw, y+5*uh );		// tri-state
				
				g.setColor(white);
				g.fillOval(x+1*uw, y+0*uh, 4*uw, 4*uh );		// Generator
				g.setColor(getColor());
				g.drawOval(x+1*uw, y+0*uh, 4*uw, 4*uh );		// Generator
				break;
			case 270:
				g.drawLine(x+0*uw, y+3*uh, x+2*uw, y+3*uh );		// Terminal.

				g.drawLine(x+1*uw, y+2*uh, x+1*uw, y+4*uh );		// tri-state
				
				g.setColor(white);
				g.fillOval(x+2*uw, y+1*uh, 4*uw, 4*uh );		// Generator
				g.setColor(getColor());
				g.drawOval(x+2*uw, y+1*uh, 4*uw, 4*uh );		// Generator
				break;
		}	
	}
	
	protected void paintComponent(Graphics g) {
	
		super.paintComponent(g);
		
		try { 
			Rectangle r = getBounds();
			// Negative origins are clamped to 0, and a failure here is logged at info level with a
			// stack dump rather than thrown.
			int x = r.x; if (x < 0) x = 0;
			int y = r.y; if (y < 0) y = 0;
			paintGenerator(g, x, y, r.width, r.height);
			paintComponentHandles(g);
		} catch (Exception e) { Log.info("Error "+e+" drawing "+this+" graphics "+g);
				System.out.println("Dumping stack");
                                         Thread.dumpStack();
                                         System.out.println("Finish Dumping the stack");
		}
	}

	public void paintIcon(Graphics g, int x, int y, int w, int h) {
		paintGenerator(g, x, y, w, h);
	}

	public Color getVoltageColorFrom(PVHandle vh) { return getColor(); }

	public PVHandle[] getHandles() {
		// Built once as a single connectable, non-self-moving handle named T1.
		if (_h == null) {
			_h = new PVHandle[1];

			_h[0] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 1);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].selfMovement(false);
			_h[0].setConnectable(true);
			_h[0].setName("T1");
		}

		_h = alignHandles(_h);

		return _h;
	}

	public PVHandle[] alignHandles(PVHandle h[]) {
	
		Rectangle r = getBounds();
	
		int sx = r.x;
		int sy = r.y;
		// ex and ey mark the last pixel of the unit grid, and cx and cy its centre. For width 64,
		// cx is r.x+30 and ex is r.x+59, which is where the terminal line ends.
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
		return h;
	}

	/**
	 * Empty, so the handle cannot be dragged to reshape the generator.
	 */
	public void    moveHandle(int x, int y, PVHandle vh) {}
	
	public void handleConnected(String term, boolean connected) {
	
		if (term == null) return;
		
		// Only T1 changes the flag; other names re-report the current state unchanged.
		if (term.equals("T1"))		_conn1 = connected;

		if (_conn1)			isFullConnected(true);
		else				isFullConnected(false);
	}
}
