/*
 * Draws a ground symbol, a terminal line ending in three shrinking bars and a dot, as a
 * one-terminal power system object. paintGround and alignHandles share a 6-by-6 unit grid and the
 * same _rotation cases, which keeps handle T1 at the free end of the terminal line. getHandles
 * creates T1 lazily and realigns it on each call. handleConnected maps T1's connection to the
 * full-connection flag.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

public class Ground extends PowerSystemObject {

	/**
	 * Whether T1 is connected.
	 */
	boolean		_conn1		= false;

	public Ground() {}
	
	public Ground(DisplayListCanvas canvas, int x, int y, String name) {
		super(canvas, name);

		setLocation(x, y);
	}
	
	public Visual create(DisplayListCanvas canvas, String parms) {
		return new Ground(canvas, 0, 0, parms);
	}
	
	//
	// Paint the ground
	//
	public void paintGround(Graphics g, int x, int y, int w, int h) {
	
		// Units are a sixth of each side. For w=h=60 at rotation 0, the bars are 60, 40 and 20
		// pixels wide at y+20, y+30 and y+40, and the terminal meets the widest bar at its centre,
		// x+30.
		int	uw = w/6;
		int	uh = h/6;


		g.setColor(getColor());

		// Rotation picks the side the terminal leaves from: 0 top, 90 right, 180 bottom, 270 left;
		// any other value draws nothing.
		switch (_rotation) {
		case 0:
			g.drawLine(x+3*uw, y+0*uh, x+3*uw, y+2*uh);		// Terminal.

			g.drawLine(x+0*uw, y+2*uh, x+6*uw, y+2*uh);		// Top
			g.drawLine(x+1*uw, y+3*uh, x+5*uw, y+3*uh);		// Middle
			g.drawLine(x+2*uw, y+4*uh, x+4*uw, y+4*uh);		// Bot
			// Start and end match, so this draws a single point one unit beyond the shortest bar.
			g.drawLine(x+3*uw, y+5*uh, x+3*uw, y+5*uh);		// lowest
			break;

		case 90:
			g.drawLine(x+4*uw, y+3*uh, x+6*uw, y+3*uh);		// Terminal.

			g.drawLine(x+1*uw, y+3*uh, x+1*uw, y+3*uh);		// lowest
			g.drawLine(x+2*uw, y+2*uh, x+2*uw, y+4*uh);		// Bot
			g.drawLine(x+3*uw, y+1*uh, x+3*uw, y+5*uh);		// Middle
			g.drawLine(x+4*uw, y+0*uh, x+4*uw, y+6*uh);		// Top
			break;

		case 180:
			g.drawLine(x+3*uw, y+4*uh, x+3*uw, y+6*uh);		// Terminal.

			g.drawLine(x+0*uw, y+4*uh, x+6*uw, y+4*uh);		// Top
			g.drawLine(x+1*uw, y+3*uh, x+5*uw, y+3*uh);		// Middle
			g.drawLine(x+2*uw, y+2*uh, x+4*uw, y+2*uh);		// Bot
			g.drawLine(x+3*uw, y+1*uh, x+3*uw, y+1*uh);		// lowest
			break;

		case 270:
			g.drawLine(x+0*uw, y+3*uh, x+2*uw, y+3*uh);		// Terminal.

			g.drawLine(x+5*uw, y+3*uh, x+5*uw, y+3*uh);		// lowest
			g.drawLine(x+4*uw, y+2*uh, x+4*uw, y+4*uh);		// Bot
			g.drawLine(x+3*uw, y+1*uh, x+3*uw, y+5*uh);		// Middle
			g.drawLine(x+2*uw, y+0*uh, x+2*uw, y+6*uh);		// Top
			break;
		}
	}
	
	public void paintComponent(Graphics g) {
	
		super.paintComponent(g);

		try { 
			Rectangle r = getBounds();
			// Negative origins are clamped to 0, and errors are logged at info level with a stack
			// dump rather than thrown.
			int x = r.x; if (x < 0) x = 0;
			int y = r.y; if (y < 0) y = 0;
			paintGround(g, x, y, r.width, r.height);
			paintComponentHandles(g);
		} catch (Exception e) { Log.info("Error "+e+" drawing "+this+" graphics "+g);
				System.out.println("Dumping stack");
                                         Thread.dumpStack();
                                         System.out.println("Finish Dumping the stack");
		}
	}

	public void paintIcon(Graphics g, int x, int y, int w, int h) {
		paintGround(g, x, y, w, h);
	}

	//
	// Handles
	//
    
	public PVHandle[] getHandles() {
		if (_h == null) {
			_h = new PVHandle[1];

			_h[0] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 1);
			_h[0].selfMovement(false);	
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			_h[0].setName("T1");
		}

		// Realigned on every call so T1 tracks the current bounds and rotation.
		_h = alignHandles(_h);

		return _h;
	}

	public PVHandle[] alignHandles(PVHandle h[]) {
	
		Rectangle r = getBounds();
	
		int sx = r.x;
		int sy = r.y;
		// Positions come from the unit grid, so pixels left over past 6 units are ignored; for
		// width 64, ex is r.x+59 and cx is r.x+30.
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
	 * The object colour is returned whichever handle is asked.
	 */
	public Color getVoltageColorFrom(PVHandle vh) { return getColor(); }

	/**
	 * Empty, so dragging T1 does not change the symbol.
	 */
	public void    moveHandle(int x, int y, PVHandle vh) {}
	
	public void handleConnected(String term, boolean connected) {
	
		if (term == null) return;
		
		// Other names leave _conn1 as it is, yet the flag is still re-sent.
		if (term.equals("T1"))		_conn1 = connected;

		if (_conn1)			isFullConnected(true);
		else				isFullConnected(false);
	}
    
}
