/*
 * Draws a one-terminal symbol made of a short lead and five stacked half-ellipses on a 6-by-6 unit
 * grid, and carries an integer "value" attribute. set parses the value and repaints only when it
 * changes, and other names pass to PowerSystemObject. paintComponent catches any exception from
 * the drawing, logs it and dumps the stack, so the failure does not leave the paint call.
 * getHandles creates a single connectable handle T1 once, and alignHandles moves it to the free
 * end of the lead for the current rotation.
 */
package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pv.ColorLookup;
import pdc.pv.Log;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

public class PotentialTransformer extends PowerSystemObject {
	/**
	 * This is 1 when built by the four-argument constructor and 0 when built by the no-argument
	 * one.
	 */
	int _value;
	
	public PotentialTransformer(){}
	
	public PotentialTransformer(int x, int y, String name, boolean isEdition) {
		super(name, isEdition);
		_value = 1;
		setColor(ColorLookup.byName("blue"));		
		setLocation(x,y);
	}
	
	public PVVisual create(String parms, boolean isEdition) {
		return new PotentialTransformer(0,0,parms,isEdition);
	}

	public Vector getAttributes() {
		Vector v =super.getAttributes();
		v.addElement("value");
		return v;
	}
	public void set(String nm, String parms) {
		if (nm.equals("value")) {
			int value=_value;
			try {
			// Bad input is ignored, so value stays equal to _value and nothing repaints.
			value=Integer.parseInt(parms,10);
			}catch(Exception e){};
			if (_value != value) {
				_value=value;
				repaint();
			}
		} else
			super.set(nm,parms);
	}

	public String get(String attr) {
		if (attr.equals("value")) return String.valueOf(_value);
		else
			return super.get(attr);
	}

	public void paintPotentialTransformer(Graphics g) {
		Rectangle r = getBounds();
		int x    = (r.x >=0) ? r.x : 0;
		int y    = (r.y >=0) ? r.y : 0;
		int uw   = r.width / 6;
		int uh  = r.height / 6;
		int[] xp1 = new int[6];
		int[] yp1 = new int[6];
		g.setColor(getCurrentColor());
		switch(m_rotation) {
			// The lead runs from unit 4 to 6 on the middle row. Each arc is 4 units wide and 1
			// high and sweeps 180 degrees from 270, which draws the right half of an ellipse at
			// rows 0 to 4.
			case 0: // E-W

			g.drawLine(x+4*uw,y+3*uh,x+6*uw,y+3*uh);
			g.drawArc(x+0*uw,y+0*uh,4*uw,1*uh, 270,180);
			g.drawArc(x+0*uw,y+1*uh,4*uw,1*uh, 270,180);
			g.drawArc(x+0*uw,y+2*uh,4*uw,1*uh, 270,180);
			g.drawArc(x+0*uw,y+3*uh,4*uw,1*uh, 270,180);
			g.drawArc(x+0*uw,y+4*uh,4*uw,1*uh, 270,180);
			
			break;
			// The lead is at the bottom, from y=4 to 6. Arcs 1 unit wide start at 180, which draws
			// lower halves in columns 0 to 4.
			case 90: // N-S
			g.drawLine(x+3*uw,y+4*uh,x+3*uw,y+6*uh);
			g.drawArc(x+0*uw,y+0*uh,1*uw,4*uh, 180,180);
			g.drawArc(x+1*uw,y+0*uh,1*uw,4*uh, 180,180);
			g.drawArc(x+2*uw,y+0*uh,1*uw,4*uh, 180,180);
			g.drawArc(x+3*uw,y+0*uh,1*uw,4*uh, 180,180);
			g.drawArc(x+4*uw,y+0*uh,1*uw,4*uh, 180,180);
			break;
			
			// The lead is on the left, and arcs starting at 90 draw left halves shifted to units 2
			// to 6.
			case 180: // W-E
			g.drawLine(x+0*uw,y+3*uh,x+2*uw,y+3*uh);
			g.drawArc(x+2*uw,y+0*uh,4*uw,1*uh, 90,180);
			g.drawArc(x+2*uw,y+1*uh,4*uw,1*uh, 90,180);
			g.drawArc(x+2*uw,y+2*uh,4*uw,1*uh, 90,180);
			g.drawArc(x+2*uw,y+3*uh,4*uw,1*uh, 90,180);
			g.drawArc(x+2*uw,y+4*uh,4*uw,1*uh, 90,180);
			break;
			// The lead is at the top, and arcs starting at 0 draw upper halves from row 2 down.
			case 270: // S-N
			
			g.drawLine(x+3*uw,y+0*uh,x+3*uw,y+2*uh);
			g.drawArc(x+0*uw,y+2*uh,1*uw,4*uh, 0,180);
			g.drawArc(x+1*uw,y+2*uh,1*uw,4*uh, 0,180);
			g.drawArc(x+2*uw,y+2*uh,1*uw,4*uh, 0,180);
			g.drawArc(x+3*uw,y+2*uh,1*uw,4*uh, 0,180);
			g.drawArc(x+4*uw,y+2*uh,1*uw,4*uh, 0,180);
			break;
		}
	
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		try {
			paintPotentialTransformer(g);
		}catch(Exception e) {
			// Thread.dumpStack writes the trace to standard error, between the two markers printed
			// to standard output.
			Log.warn("Error "+e+" drawing "+this+ " graphics "+g);
			System.out.println("Dumping stack");
			Thread.dumpStack();
			System.out.println("Finish Dumping the stack");
		}
	}

	public PVHandle[] getHandles(PVVisual vParent) {
		if (_h == null) {
			
			// The one handle is created once and cached. Later calls only reparent it.
			_h = new PVHandle[1];
			_h[0] = getFactory().createNewHandle(vParent, 0, 0, 1);
			_h[0].selfMovement(false);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			_h[0].setName("T1");
		} else
			setHandleParent(vParent);
		_h = alignHandles(_h);
		return _h;
	}

	public void moveHandle(int x, int y, PVHandle vh) {
	}

	public PVHandle[] alignHandles(PVHandle[] h) {
		Rectangle r = getBounds();
		int sx = r.x;
		int sy = r.y;
		// These are the same edge and centre points as in the two-terminal symbols. At rotation 0
		// the handle lands at ex on the middle row, the end of the lead drawn from unit 4 to 6.
		int ex = r.x + (r.width/6*6-1);
		int ey = r.y + (r.height/6*6-1);
		int cx = r.x +(r.width/6*3);
		int cy = r.y + (r.height/6*3);
		switch (m_rotation) {
			case 0:
				h[0].setLocation(ex,cy);
				break;
			case 90:
				h[0].setLocation(cx,ey);
				break;
			case 180:
				h[0].setLocation(sx,cy);
				break;
			case 270:
				h[0].setLocation(cx,sy);

				break;
		}
		
		return _h;
	}
}
