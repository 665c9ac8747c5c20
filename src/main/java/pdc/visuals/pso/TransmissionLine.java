/*
 * Draws a transmission line marker as an oval outline with a filled slice whose start and sweep
 * angles come from set commands, and once the loading figure reaches 100 writes that number in a
 * zoom-scaled font. set parses the numeric attributes and the text colour, get reports the two
 * angles, and paintComponent uses them on repaint. A single terminal, T1, can be created and
 * centred in the bounds.
 */
package pdc.visuals.pso;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.ColorLookup;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

public
class TransmissionLine extends PowerSystemObject {

	/**
	 * Slice angles in degrees as Graphics.fillArc takes them: start counted counter-clockwise from
	 * three o'clock, positive sweeps counter-clockwise.
	 */
	int _startAngle = 0;
	int _arcAngle = 0;
	/**
	 * Loading percentage, drawn only when it is 100 or more.
	 */
	int _mvapercent = 0;
	Color _tlcolor = Color.yellow;
	Font _currentFont = null;
	/**
	 * Zoom the font was last scaled for. It is only set here, so paintComponent rescales on each
	 * paint at any zoom other than 100.
	 */
	int _currentZoom = 100;

	public
	TransmissionLine() {
		super();
	}

	public
	TransmissionLine(int x, int y, String name, boolean isEdition) {
		super(x, y, name, isEdition);
		// Only this constructor sets a starting font; after the no-argument one, setFont(Graphics)
		// takes it from getFont.
		_currentFont = new Font("Helvetica",Font.BOLD,14);
	}
	
	//
	// Create a new instance from a parameter string.
	//
	public 
	PVVisual create(String parms, boolean isEdition) {
		return new TransmissionLine(0,0,parms, isEdition);
	}

	//
	// Process set command
	//
	public 
	void set(String nm, String parms) {
		if (nm.equalsIgnoreCase("startAngle")) {
			int sa = _startAngle;
			try {
				// Values are parsed as floats and truncated, so 45.9 becomes 45; a value that
				// fails to parse keeps the previous angle.
				_startAngle = (int)Float.parseFloat(parms);
			} catch (Exception x) {
				_startAngle = sa;
			}
		} else if (nm.equalsIgnoreCase("arcAngle")) {
			int aa = _arcAngle;
			try {
				_arcAngle = (int)Float.parseFloat(parms);
			} catch (Exception x) {
				_arcAngle = aa;
			}
			if ((_arcAngle > -1) && (_arcAngle < 0)) {
				_arcAngle = 0;
			}
		} else if (nm.equalsIgnoreCase("MVAPercent")) {
			int r = _mvapercent;
			try {
				_mvapercent = (int)Float.parseFloat(parms);
			} catch (Exception x) {
				_mvapercent = r;
			}
		} else if (nm.equalsIgnoreCase("StringColor")) {
			Color c = _tlcolor;
			try {
				// If the colour lookup throws, the previous text colour stays.
				_tlcolor = ColorLookup.byName(parms);
			} catch (Exception x) {
				_tlcolor = c;
			}
		} else {
			super.set(nm,parms);
		}
	}

	//
	// Handle a query about a variable.
	//
	public
	String get(String nm) {
		String value = null;
		if (nm.equalsIgnoreCase("startAngle")) {
			value = ""+_startAngle;
		} else if (nm.equalsIgnoreCase("arcAngle")) {
			value = ""+_arcAngle;
		} else {
			value = super.get(nm);
		}
		return value;
	}

	public
	void setFont(Font f) {
		_currentFont = f;
		super.setFont(f);
	}		

	//
	// Paint this object
	//
	public
	void paintComponent(Graphics g) {
		super.paintComponent(g);

		try {
			Rectangle r = getBounds();
			int x = r.x;
			if (x < 0) { x = 0; }
			int y = r.y;
			if (y < 0) { y = 0; }

			// Both shapes are drawn a few pixels smaller than the bounds so their edges stay
			// inside them.
			g.setColor(getCurrentColor());
			g.drawOval(x,y,r.width-3,r.height-3);
			g.fillArc(x,y,r.width-2,r.height-2,_startAngle,_arcAngle);
		
			//
			// Display percentage from 100% upwards
			//
			if (_mvapercent >= 100) {
				// The caller's font is saved and restored after the text so later painting is
				// unaffected; the number sits at the top-left, its baseline one font height down.
				Font f = g.getFont();
				if (_currentZoom != getZoom()) {
					setFont(g);
				}
				g.setFont(_currentFont);

				g.setColor(_tlcolor);
				FontMetrics fm = getFontMetrics(g.getFont());
				g.drawString(""+_mvapercent,x,y+fm.getHeight());

				g.setFont(f);
			}
		} catch (Exception e) {
			System.out.println("Error "+e+" painting "+getId()+
				" bounds "+getBounds());
		}
	}	

	//
	// Copy the font to the appropriate zoom size
	//
	protected
	void setFont(Graphics g) {
		// Scales the graphics font size by the zoom percentage, e.g. 12 at zoom 150 gives 18, and
		// when that differs from the current size fetches a font by a name built from family,
		// style number and size. On failure the previous font is restored.
		Font cf = _currentFont;
		try {
			Font f = g.getFont();
			if (_currentFont == null) {
				_currentFont = getFont();
			}
			int cs = _currentFont.getSize();
			int s = f.getSize();
			s = (s * getZoom()) / 100;
			if (s != cs) {
				_currentFont = getFont(_currentFont.getName()+"_"+_currentFont.getStyle()+"_"+s);
			}
		} catch (Exception c) {
			_currentFont = cf;
			System.out.println(getId()+".TL Error "+c);
		}
	}

	//
	// Create a single handle, called T1
	//
	public
	PVHandle[] getHandles(PVVisual parent) {
		// Without a factory no handle can be made and the current array, possibly null, is
		// returned; this method does not align the handle.
		if (getFactory() == null) {
			return _h;
		}
		try {
			if (_h == null) {
				_h = new PVHandle[1];
				_h[0] = getFactory().createNewHandle(parent,0,0,9);
				_h[0].selfMovement(false);
				_h[0].moveConstraint(PVHandle.NONE);
				_h[0].setConnectable(true);
				_h[0].setName("T1");
			}
		} catch (Exception e) {
			System.out.println(e+"Cannot Create PVHandle");
		}
		return _h;
	}

	//
	// Align handles by moving them around whenever called.
	//
	public
	PVHandle[] alignHandles(PVHandle[] h) {
		Rectangle bounds = getBounds();
		// Centre of the 6-unit grid less one pixel, e.g. width 64 gives cx = x + 29.
		int cx = bounds.x+(bounds.width/6*3)-1;
		int cy = bounds.y+(bounds.height/6*3)-1;

		h[0].setLocation(cx, cy);
		return h;
	}
	
	/**
	 * This class does not move the terminal here; alignHandles positions it.
	 */
	public
	void moveHandle(int x, int y, PVHandle vh) {
	}
}
