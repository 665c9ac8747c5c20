/*
 * Draws an SVC symbol on a six-unit grid, made of an arc, a filled plate and leads in one of four
 * rotations, crossed by a diagonal line that ends in a filled arrow head. The arrow-head polygon
 * is kept in _xp/_yp and computed from the bounds by setArrow, both whenever setBounds changes
 * them and on first paint if not yet set. alignHandles places the single connectable terminal "T1"
 * on the lead end that matches the rotation. handleConnected reports full connection when that
 * terminal is attached.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

public class SVC extends PowerSystemObject {
	
	boolean _conn1 = false;
	
	/**
	 * These hold the arrow-head vertices; six slots are allocated, setArrow fills the first four,
	 * and paintSVC draws exactly four.
	 */
	int _xp[] = null;
	int _yp[] = null;

	public SVC() { super();}

	public SVC(DisplayListCanvas canvas, int x, int y, String name) {
		super(canvas, name);
		setLocation(x,y);
	}
	
	public Visual create(DisplayListCanvas canvas, String parms) {
		return new SVC(canvas, 0, 0, parms);
	}
	
   public void setBounds(int x, int y, int w, int h) { 
	   Rectangle rv = getBounds();
    	// The arrow is recomputed only when the bounds really change, so repeated identical
    	// setBounds calls do nothing.
    	if(rv.x != x || rv.y != y || rv.width != w || rv.height != h) {
    		super.setBounds(x, y, w, h);
    		setArrow();
    	}
   }

	protected void setArrow() {
		int uw, uh;
		Rectangle r = getBounds();
   	int x = r.x; if(x<0) x = 0;
   	int y = r.y; if(y<0) y = 0;
		uw = r.width / 6; uh = r.height / 6;
		if(_xp == null) { _xp = new int[6]; _yp = new int[6]; }
		// With bounds at (0,0) and size 60x60, uw = uh = 10, which gives (40,-1), (59,-1), (59,20)
		// and back to (40,-1): a triangle in the top-right corner whose fourth point repeats the
		// first.
		_xp[0] = x+4*uw; _yp[0] = y-1;
		_xp[1] = x+6*uw-1; _yp[1] = y-1;
		_xp[2] = x+6*uw-1; _yp[2] = y+2*uh;
		_xp[3] = x+4*uw; _yp[3] = y-1;
	}
	
	public void paintSVC(Graphics g, int x, int y, int w, int h) {
		int uw, uh;
		
		uw = w / 6; uh = h / 6;
		g.setColor(getColor());
		// Rotations other than 0, 90, 180 and 270 skip the symbol body and draw only the diagonal
		// and the arrow.
		switch(_rotation) {
			case 0:
				g.drawArc(x+1*uw, y, 4*uw, 3*uh, 180, 180);
				g.drawLine(x+3*uw, y, x+3*uw, y+3*uh);
				g.fillRect(x+1*uw, y+4*uh, 4*uw, uh);
				g.drawLine(x+3*uw, y+4*uh, x+3*uw, y+6*uh);
				break;
			case 90:
				g.drawArc(x+3*uw, y+1*uh, 3*uw, 4*uh, 90, 180);
				g.drawLine(x+3*uw, y+3*uh, x+6*uw, y+3*uh);
				g.fillRect(x+1*uw, y+1*uh, uw, 4*uh);
				g.drawLine(x, y+3*uh, x+2*uw, y+3*uh);
				break;
			case 180:
				g.drawArc(x+1*uw, y+3*uh, 4*uw, 3*uh, 0, 180);
				g.drawLine(x+3*uw, y, x+3*uw, y+2*uh);
				g.fillRect(x+1*uw, y+1*uh, 4*uw, uh);
				g.drawLine(x+3*uw, y+3*uh, x+3*uw, y+6*uh);
				break;
			case 270:
				g.drawArc(x, y+1*uh, 3*uw, 4*uh, 270, 180);
				g.drawLine(x, y+3*uh, x+3*uw, y+3*uh);
				g.fillRect(x+4*uw, y+1*uh, uw, 4*uh);
				g.drawLine(x+4*uw, y+3*uh, x+6*uw, y+3*uh);
				break;
		}
		if(_xp == null) setArrow();
		// Two parallel lines one pixel apart form a thicker diagonal from the bottom-left to the
		// top-right.
		g.drawLine(x, y+(6*uh-1), x+(6*uw-1), y+2);
		g.drawLine(x+1, y+(6*uh-1), x+(6*uw-1), y+3);
		// The arrow points come from the component bounds, not from the x and y passed in, so an
		// icon drawn elsewhere still places the arrow at the bounds position.
		g.fillPolygon(_xp, _yp, 4);
	}
	
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		try {
			Rectangle r = getBounds();
			int x = r.x; if(x<0) x = 0;
			int y = r.y; if(y<0) y = 0;
			
			paintSVC(g, x, y, r.width, r.height);
			paintComponentHandles(g);
		} catch(Exception e) {
			Log.warn("Error "+e+" drawing "+this+" graphics "+g);
			System.out.println("Dumping stack");
			Thread.dumpStack();
			System.out.println("Finish Dumping the stack");
		}
   }

	public void paintIcon(Graphics g, int x, int y, int w, int h) {
		paintSVC(g, x, y, w, h);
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
		_h = alignHandles(_h);
		return _h;
	}

	public PVHandle[] alignHandles(PVHandle[] h) {
	   Rectangle r = getBounds();
    	int sx = r.x; int sy = r.y;
    	// End coordinates snap to whole units; for example, width 62 gives 62/6 = 10 and ex = x +
    	// 59, so the two leftover pixels lie outside the grid.
    	int ex = r.x + (r.width / 6)*6 - 1;
    	int ey = r.y + (r.height / 6)*6 - 1;
    	int cx = r.x + (r.width / 6)*3;
    	int cy = r.y + (r.height / 6)*3;
		switch(_rotation) {
			// The terminal sits on the outer end of the lead: top centre at rotation 0, right edge
			// at 90, bottom at 180, left edge at 270.
			case 0: h[0].setLocation(cx, sy); break;
			case 90: h[0].setLocation(ex, cy); break;
			case 180: h[0].setLocation(cx, ey); break;
			case 270: h[0].setLocation(sx, cy); break;
		}
    	return h;
	}
	
	public Color getVoltageColorFrom(PVHandle vh) { 
		return getColor();
	} 
 
   public void moveHandle(int x, int y, PVHandle vh) {
   }

	public void handleConnected(String term, boolean connected) {
		if(term != null) {
			if(term.equals("T1")) _conn1 = connected; 
			if (_conn1) isFullConnected(true);
			else isFullConnected(false);
		}
	}
	
}
