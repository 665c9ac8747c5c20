/*
 * Draws a series element on a twelve-unit grid, with three overlapping arcs forming a coil between
 * two lead lines, in one of four rotations. getHandles creates its terminals "T1" and "T2" the
 * first time it is called, and alignHandles places them at the lead ends for the current rotation.
 * _terminalCount, set through _set("terminalCount", ...), sizes the handle array when it is first
 * built. It also decides in handleConnected whether full connection needs both terminals or only
 * T1.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

public class Series extends PowerSystemObject {
	
	/**
	 * These record the connection state of terminals "T1" and "T2" and are updated by
	 * handleConnected.
	 */
	boolean _conn1 = false;
	boolean _conn2 = false;
	/**
	 * This is read when the handle array is first built and on each handleConnected call; changing
	 * it later does not resize an existing array.
	 */
	int _terminalCount = 2;

	public Series() { super();}

	public Series(DisplayListCanvas canvas, int x, int y, String name) {
		super(canvas, name);
		setLocation(x,y);
	}
	
	public Visual create(DisplayListCanvas canvas, String parms) {
		return new Series(canvas, 0, 0, parms);
	}
	
	public void paintSeries(Graphics g, int x, int y, int w, int h) {
		int uw,uh;
		
		// Each unit is a twelfth of the size; with a 120x120 box, uw = uh = 10 and at rotation 0
		// the coil spans y+30 to y+110.
		uw = w / 12; uh = h / 12;
		g.setColor(getColor());
		switch(_rotation) {
			case 0:
				g.drawArc(x+3*uw, y+3*uh, uw*6, uh*4, 90, 240);
				g.drawArc(x+3*uw, y+5*uh, uw*6, uh*4, 45, 300);
				g.drawArc(x+3*uw, y+7*uh, uw*6, uh*4, 40, 230);
				// The leads run from one unit to three units and from eleven units to twelve,
				// joining the ends of the coil.
				g.drawLine(x+6*uw, y+uh, x+6*uw, y+3*uh);
				g.drawLine(x+6*uw, y+11*uh, x+6*uw, y+12*uh);
				break;
			case 90:
				g.drawArc(x+3*uw, y+3*uh, uw*4, uh*6, 180, -235);
				g.drawArc(x+5*uw, y+3*uh, uw*4, uh*6, 320, 300);
				g.drawArc(x+7*uw, y+3*uh, uw*4, uh*6, 0, 240);
				g.drawLine(x+uw, y+6*uh, x+3*uw, y+6*uh);
				g.drawLine(x+11*uw, y+6*uh, x+12*uw, y+6*uh);
				break;
			case 180:
				g.drawArc(x+3*uw, y+3*uh, uw*6, uh*4, 215, 232);
				g.drawArc(x+3*uw, y+5*uh, uw*6, uh*4, 230, 280);
				g.drawArc(x+3*uw, y+7*uh, uw*6, uh*4, 270, 240);
				g.drawLine(x+6*uw, y+uh, x+6*uw, y+3*uh);
				g.drawLine(x+6*uw, y+11*uh, x+6*uw, y+12*uh);
				break;
			case 270:
				g.drawArc(x+3*uw, y+3*uh, uw*4, uh*6, 180, 245);
				g.drawArc(x+5*uw, y+3*uh, uw*4, uh*6, 130, 290);
				g.drawArc(x+7*uw, y+3*uh, uw*4, uh*6, 0, -240);
				g.drawLine(x+uw, y+6*uh, x+3*uw, y+6*uh);
				g.drawLine(x+11*uw, y+6*uh, x+12*uw, y+6*uh);
				break;
		}
	}
	
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		try {
			Rectangle r = getBounds();
			int x = r.x; if(x<0) x = 0;
			int y = r.y; if(y<0) y = 0;
			
			paintSeries(g, x, y, r.width, r.height);
			paintComponentHandles(g);
		} catch(Exception e) {
	      Log.warn("Error "+e+" drawing "+this+" graphics "+g);
			System.out.println("Dumping stack");
			Thread.dumpStack();
			System.out.println("Finish Dumping the stack");
		}
   }

	public void paintIcon(Graphics g, int x, int y, int w, int h) {
		paintSeries(g, x, y, w, h);
	}

	public void _set(String nm, String parms) {
		
		// Only "terminalCount" is handled here; any other name goes to the superclass.
		if(nm.equals("terminalCount")) {
			int temp = _terminalCount;
			try {
				// A value that fails to parse as a base-10 integer leaves the current count in
				// place.
				temp = Integer.parseInt(parms, 10);
			} catch(Exception x) { temp = _terminalCount; }
			_terminalCount = temp;
		} else super._set(nm, parms);
	}
	
	public PVHandle[] getHandles() {
		if (_h == null) {
			// Indices 0 and 1 are always written, so the array has at least 2 slots.
			_h = new PVHandle[Math.max(_terminalCount, 2)];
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

	public PVHandle[] alignHandles(PVHandle[] h) {
	   Rectangle r = getBounds();
    	int sx = r.x; int sy = r.y;
    	// Edges snap to whole units; for example, width 125 gives 125/12 = 10, so ex = x + 119 and
    	// cx = x + 60.
    	int ex = r.x + (r.width / 12)*12 - 1;
    	int ey = r.y + (r.height / 12)*12 - 1;
    	int cx = r.x + (r.width / 12)*6;
    	int cy = r.y + (r.height / 12)*6;
    	int uw = r.width / 12;
    	int uh = r.height / 12;
		switch(_rotation) {
			// At rotation 0, T2 sits one unit below the top and T1 on the bottom edge; 180 swaps
			// them, and 90 and 270 do the same horizontally.
			case 0: h[1].setLocation(cx, sy+uh); h[0].setLocation(cx, ey); break;
			case 90: h[0].setLocation(ex, cy); h[1].setLocation(sx+uw, cy); break;
			case 180: h[0].setLocation(cx, sy+uh); h[1].setLocation(cx, ey); break;
			case 270: h[1].setLocation(ex, cy); h[0].setLocation(sx+uw, cy); break;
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
			// A term other than T1 or T2 changes no stored state but still re-evaluates the result
			// below.
			if(term.equals("T1")) _conn1 = connected; 
			else if(term.equals("T2")) _conn2 = connected; 
			// With more than one terminal, both must be connected; with a count of 1 or less, T1
			// alone completes the element.
			if(_terminalCount > 1) {
				if (_conn1 && _conn2) isFullConnected(true);
				else isFullConnected(false);
			} else {
				if(_conn1) isFullConnected(true);
				else isFullConnected(false);
			}
		}
	}
	
}
