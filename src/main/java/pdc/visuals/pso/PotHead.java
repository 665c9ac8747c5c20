/*
 * Draws a two-terminal symbol on a 6-by-6 unit grid inside the component bounds and carries an
 * integer "value" attribute. set parses a new value and repaints only when it changes, get returns
 * it as text, and any other name goes to PowerSystemObject. paintComponent picks one of four line
 * layouts from the inherited m_rotation. getHandles builds two connectable handles, T1 and T2, and
 * alignHandles places them at the two ends of the drawn leads for the same rotation.
 */
package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pv.ColorLookup;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

public class PotHead extends PowerSystemObject {
	
	/**
	 * Starts at 1 and holds the last value that parsed as a base-10 integer.
	 */
	int _value=1;
	public PotHead(){}
	public PotHead(int x, int y, String name, boolean isEdition) {
		super(name, isEdition);
		setColor(ColorLookup.byName("blue"));
		setLocation(x,y);
	}
	/**
	 * parms becomes the name given to the base constructor, and the new instance is placed at 0,0.
	 */
	public PVVisual create(String parms, boolean isEdition) {
		return new PotHead(0,0,parms,isEdition);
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
			// A non-numeric string leaves value equal to _value, so the old number stays and no
			// repaint happens.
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

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Rectangle r = getBounds();
		int x    = (r.x >=0) ? r.x : 0;
		int y    = (r.y >=0) ? r.y : 0;
		// A unit is a sixth of each side, found by integer division. With the default 24-pixel
		// size, uw and uh are 4, and pixels beyond 6 units stay blank.
		int uw   = r.width / 6;
		int uh  = r.height / 6;
		g.setColor(getCurrentColor());
		// setRotation only yields 0, 90, 180 or 270, so each rotation the base class can produce
		// has a case here.
		switch(m_rotation) {			
			// A lead runs from unit 0 to 2 on the middle row, a bar stands at x=2, two slants meet
			// at x=4, and a lead runs on to unit 6.
			case 0:
				// ------
				g.drawLine(x + 0 * uw, y + 3 * uh, x + 2 * uw, y + 3 * uh);
				// |
				g.drawLine(x + 2 * uw, y + 2 * uh, x + 2 * uw, y + 4 * uh);
				// --\
				g.drawLine(x + 2 * uw, y + 2 * uh, x + 4 * uw, y + 3 * uh);
				// --/
				g.drawLine(x + 2 * uw, y + 4 * uh, x + 4 * uw, y + 3 * uh);
				// ------
				g.drawLine(x + 0 * uw, y + 3 * uh, x + 2 * uw, y + 3 * uh);
				g.drawLine(x + 4 * uw, y + 3 * uh, x + 6 * uw, y + 3 * uh);
				break;
			// Same shape turned to point down, with leads at the top and bottom.
			case 90:
				//	|
				g.drawLine(x + 3 * uw, y + 0 * uh, x + 3 * uw, y + 2 * uh);
				//	--
				g.drawLine(x + 2 * uw, y + 2 * uh, x + 4 * uw, y + 2 * uh);
				//	/
				g.drawLine(x + 2 * uw, y + 2 * uh, x + 3 * uw, y + 4 * uh);
				//	 \
				g.drawLine(x + 4 * uw, y + 2 * uh, x + 3 * uw, y + 4 * uh);
				//	|
				g.drawLine(x + 3 * uw, y + 0 * uh, x + 3 * uw, y + 2 * uh);
				g.drawLine(x + 3 * uw, y + 4 * uh, x + 3 * uw, y + 6 * uh);
				break;
			case 180:
				// -------
				g.drawLine(x + 6 * uw, y + 3 * uh, x + 4 * uw, y + 3 * uh);
				// |
				g.drawLine(x + 4 * uw, y + 2 * uh, x + 4 * uw, y + 4 * uh);
				// --\
				g.drawLine(x + 4 * uw, y + 2 * uh, x + 2 * uw, y + 3 * uh);
				// --/
				g.drawLine(x + 4 * uw, y + 4 * uh, x + 2 * uw, y + 3 * uh);
				// ------
				g.drawLine(x + 6 * uw, y + 3 * uh, x + 4 * uw, y + 3 * uh);
				g.drawLine(x + 2 * uw, y + 3 * uh, x + 0 * uw, y + 3 * uh);
				break;
			case 270:
				//	|
				g.drawLine(x + 3 * uw, y + 6 * uh, x + 3 * uw, y + 4 * uh);
				//	--
				g.drawLine(x + 2 * uw, y + 4 * uh, x + 4 * uw, y + 4 * uh);
				//	/
				g.drawLine(x + 2 * uw, y + 4 * uh, x + 3 * uw, y + 2 * uh);
				//	 \
				g.drawLine(x + 4 * uw, y + 4 * uh, x + 3 * uw, y + 2 * uh);
				//	|
				g.drawLine(x + 3 * uw, y + 6 * uh, x + 3 * uw, y + 4 * uh);
				g.drawLine(x + 3 * uw, y + 2 * uh, x + 3 * uw, y + 0 * uh);
				break;
		}
	}



	public void drawIconic(int x, int y, int w, int h) {
		
	}

	public PVHandle[] getHandles(PVVisual vParent) {
		// Handles are created once and cached in _h. Later calls only attach them to the new
		// parent.
		if (_h == null) {
			_h = new PVHandle[2];
			_h[0] = getFactory().createNewHandle(vParent, 0, 0, 1);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			_h[0].selfMovement(false);
			_h[0].setName("T1");
			
			_h[1] = getFactory().createNewHandle(vParent, 0, 0, 4);
			_h[1].moveConstraint(PVHandle.NONE);
			_h[1].setConnectable(true);
			_h[1].selfMovement(false);
			_h[1].setName("T2");
		} else
			setHandleParent(vParent);
		// Realigning on every call keeps the handles matched to the current bounds and rotation.
		_h = alignHandles(_h);
		return _h;
	}

	public void moveHandle(int x, int y, PVHandle vh) {
	}

	public PVHandle[] alignHandles(PVHandle[] h) {
		Rectangle bounds = getBounds();
		int sx = bounds.x;
		int sy = bounds.y;
		// ex and ey are the last pixel of the 6-unit area. A width of 25 gives 25/6*6-1 = 23, so
		// ex is x+23, and cx is x+12.
		int ex = bounds.x + (bounds.width/6*6)-1;
		int ey = bounds.y + (bounds.height/6*6-1);
		int cx = bounds.x +(bounds.width/6*3);
		int cy = bounds.y + (bounds.height/6*3);
		switch (m_rotation) {
			case 0:			// Orientation LR:
				// T1 sits at the left end of the lead and T2 at the right end, both on the middle
				// row.
				h[0].setLocation(sx,cy);
				h[1].setLocation(ex,cy);
				break;
			case 90:		// Orientation UD
				h[0].setLocation(cx,sy);
				h[1].setLocation(cx,ey);
				break;
			case 180:		// Orientation RL
				h[0].setLocation(ex,cy);
				h[1].setLocation(sx,cy);
				break;
			case 270:		// Orientation DU
				h[0].setLocation(cx,ey);
				h[1].setLocation(cx,sy);
				break;
		}
		
		return h;
	}

}
