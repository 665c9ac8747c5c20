/*
 * Draws an external device as a filled diamond and lets it act as a one-terminal object that
 * accepts every connection. The diamond is the same for every rotation; only alignHandles uses
 * _rotation, moving the single handle T1 to one of the diamond's four corners. getHandles and both
 * getConnectionHandle methods build that handle lazily, so any of them can be called first.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

public class ExternalDevice extends PowerSystemObject {

	public ExternalDevice() {}

	public ExternalDevice(DisplayListCanvas canvas, int x, int y, String name) {
		super(canvas, name);

		setLocation(x, y);
	}
	
	public Visual create(DisplayListCanvas canvas, String parms) {
		return new ExternalDevice(canvas, 0, 0, parms);
	}
	
	public void paintExternalDevice(Graphics g, int x, int y, int w, int h) {
	
		int	uw = w/6;
		int	uh = h/6;

		int	xpoints[]	= new int[4];
		int	ypoints[]	= new int[4];

		g.setColor(getColor());
		
		// The corners lie on a 6-by-6 unit grid, one unit in from each edge; for w=h=60 they are
		// (x+10,y+30), (x+30,y+10), (x+50,y+30) and (x+30,y+50).
		xpoints[0]		= x+(uw*1);	ypoints[0]		= y+(uh*3);
		xpoints[1]		= x+(uw*3);	ypoints[1]		= y+(uh*1);
		xpoints[2]		= x+(uw*5);	ypoints[2]		= y+(uh*3);
		xpoints[3]		= x+(uw*3);	ypoints[3]		= y+(uh*5);

		g.fillPolygon(xpoints, ypoints, 4);
	}
	
	protected void paintComponent(Graphics g) {
	
		super.paintComponent(g);
		
		try { 
			Rectangle r = getBounds();
			// Negative origins are clamped to 0, and exceptions while painting are logged with a
			// stack dump.
			int x = r.x; if (x < 0) x = 0;
			int y = r.y; if (y < 0) y = 0;
			paintExternalDevice(g, x, y, r.width, r.height);
			paintComponentHandles(g);
		} catch (Exception e) { Log.warn("Error "+e+" drawing "+this+" graphics "+g);
				System.out.println("Dumping stack");
                                         Thread.dumpStack();
                                         System.out.println("Finish Dumping the stack");

		
		}
	}

	public void paintIcon(Graphics g, int x, int y, int w, int h) {
		paintExternalDevice(g, x, y, w, h);
	}

	public PVHandle[] getHandles() {
		if (_h == null) {
			_h = new PVHandle[1];

			_h[0] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 1);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			_h[0].selfMovement(false);
			_h[0].setName("T1");
		}

		// Realigned on each call so T1 follows the current bounds and rotation.
		_h = alignHandles(_h);

		return _h;
	}
	
	
	public boolean		connectHandle(PVHandle vh, Visual v, PVHandle cvh) {
		// The superclass result is ignored, and the connection is always reported as made.
		super.connectHandle(vh, v, cvh);
                return true;
        }

	public boolean		disconnectHandle(PVHandle vh, Visual v, PVHandle cvh) {
		// Also reports success whatever the superclass returns.
		super.disconnectHandle(vh, v, cvh);
	        System.out.println();
                return true;
        }

	public boolean		canReceivedMoreConnections(int	count) {
		// There is no limit on connection count, and canConnectToVisual below accepts any visual.
		return true;			
	}
	
	public void 	moveHandle(int x, int y, PVHandle vh) {}
	
	public boolean	canConnectToVisual(Visual v, PVHandle remoteHandle, PVHandle localHandle) {
		return true;
	}
        public PVHandle		getConnectionHandle(String nm) {
		// The handles may not exist yet, so they are built here. A null name falls back to the
		// no-argument form, and any other name returns T1 because it is the only handle.
		if (_h == null) _h = getHandles();

		if (_h == null) return null;
		if (nm == null) return getConnectionHandle();
		
		return _h[0];
	}
	public PVHandle		getConnectionHandle() {
		if (_h == null) _h = getHandles();
		if (_h == null) return null;
		
		return _h[0];
	}

	public PVHandle[] alignHandles(PVHandle h[]) {
	
		Rectangle r = getBounds();
	
		int	uw = r.width/6;
		int	uh = r.height/6;

		int sx = r.x;
		int sy = r.y;

		switch (_rotation) {
			// Rotation 0 puts T1 on the left corner, 90 on the top, 180 on the right and 270 on
			// the bottom; other values leave it where it was.
			case 0: 	h[0].setLocation(sx+uw, 	sy+3*uh);	break;	
			case 90: 	h[0].setLocation(sx+3*uw, 	sy+uh);  	break;	
			case 180: 	h[0].setLocation(sx+5*uw, 	sy+3*uh);	break;	
			case 270:	h[0].setLocation(sx+3*uw, 	sy+5*uh);	break;	
		}
		return h;
	}

	public Color getVoltageColorFrom(PVHandle vh) { return getColor(); }
    
}
