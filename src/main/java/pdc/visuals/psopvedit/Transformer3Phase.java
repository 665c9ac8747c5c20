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

public class Transformer3Phase extends PowerSystemObject {

	/** flag to define if the connections T1 is connected. */
	boolean _conn1 = false;
	/** flag to define if the connections T2 is connected. */
	boolean _conn2 = false;
	/** flag to define if the connections T3 is connected. */
	boolean _conn3 = false;
	/** Default number of handles */
	int _handleCount = 3;

	/** perfered color for the connection */
	Color[] _colorConnection;
	/** perfered color for the connection before selection */
	Color[] _currentColorConnection;

	public Transformer3Phase() {
	}

    /**
     * Constructs a Transformer3Phase object in pixel position
     * on the canvas.
     *
	 * @param canvas object
	 * @param x position in screen pixel
	 * @param y position in screen pixel
	 * @param name associated class
	 */
    public Transformer3Phase(DisplayListCanvas canvas, int x, int y, String name) {
		// _handleCount must already be set here because both color arrays are sized from it and
		// are indexed 0..2 by the painting and selection code.
		super(canvas, name);
		_currentColorConnection = new Color[_handleCount];
		_colorConnection = new Color[_handleCount];
		for ( int i = 0; i < _colorConnection.length; i++) {
			_colorConnection[i] = getUnconnectedColor();
			// A null slot means "no saved color". setSelectedColor relies on this to tell a fresh
			// selection from a repeated one, and to know whether there is anything to restore.
			_currentColorConnection[i] = null;
		}
		setLocation(x,y);
	}

	/**
	 * Create a Transformer3Phase with the current paint operation.
	 *
	 * @param  canvas to create the visual object
	 * @param  parms optional parameter string for this invocation
	 */
	public Visual create(DisplayListCanvas canvas, String parms) {
		return new Transformer3Phase(canvas, 0, 0, parms);
	}

	/**
	 * Sets the colors to be used on screen.
	 *
	 * @param nm attribute name
	 * @param parms now is used for the color
	 */
    public void _set(String nm, String parms) {
		boolean sr = false; // set if we need to force a repaint
		// voltageLevel is accepted but dropped, and it is not passed to the superclass. get() and
		// getAttributes() hide it as well.
		if (nm.equals("voltageLevel")) {
			// voltage level is ignored
		} else if (nm.equals("realcolor1")) {
			// change the real color of the Transformer
			// connection T1
			if (parms.length() > 0) {
				_colorConnection[0] = ColorLookup.byName(parms);
				sr = true;
			}
		} else if (nm.equals("realcolor2")) {
			// change the real color of the Transformer
			// connection T2
			if (parms.length() > 0) {
				_colorConnection[1] = ColorLookup.byName(parms);
				sr = true;
			}
		} else if (nm.equals("realcolor3")) {
			// change the real color of the Transformer
			// connection T3
			if (parms.length() > 0) {
				_colorConnection[2] = ColorLookup.byName(parms);
				sr = true;
			}
		} else if (nm.equals("realcolor")) {
			// change the real color of the Transformer3Phase
			if (parms.length() > 0) {
				// An empty value or the text "null" clears the override, so the connection colors
				// show again.
				if ( parms.equals("null"))
					_vcolor = null;
				else
					_vcolor = ColorLookup.byName(parms);
			} else {
				_vcolor = null;
			}
			sr = true;
		} else if (nm.equals("normalstate")) {
			// go back to the connection colors
			_vcolor = null;
			sr = true;
		} else {
			super._set(nm,parms);
		}

		if (sr) repaint();
	}

	/**
	 * Retrieves a list of the attributes for this visual object
	 * without the voltageLevel attribute.
	 *
     * @return a vector of strings representing the attributes.
	 */
     public Vector getAttributes() {
		Vector v = super.getAttributes();
		// this attribute is not exported
		v.removeElement("voltageLevel");
		return v;
	}

	/**
	 * Retrieves the value for given attribute name If the attribute
	 * name has not been set, or its value has not been retrieved,
	 * this function will return null
	 * Voltage level always returns null.
	 *
	 * @param attr Name of attribute to retrieve value for
	 * @return String value for the given attribute, if the attribute
	 *         is not defined then NULL
	 */
    public String get(String attr) {
		if (attr.equals("voltageLevel"))
			return null;
		else
			return super.get(attr);
	}

	/**
	 * Set the current state of the Object for overrides
	 * A selected object doesnot change its voltage level
	 *
	 * @param Color c
	 * @param keep if overriding the voltage level
	 */
	public void setSelectedColor(Color c, boolean keep) {
		// Saving happens only when a slot is still null, so selecting again does not overwrite the
		// saved colors with the selection color. getColor() is stored before setColor(c) replaces
		// it.
		if ( keep && c != null ) {
			// keep state, so set the colour
			setCurrentColor(getColor());
			// save all colors
			for ( int i=0; i < _handleCount; i++) {
				if (_currentColorConnection[i] == null)
					_currentColorConnection[i] = _colorConnection[i];
				_colorConnection[i] = c;
			}

			setColor(c);
		} else {
			// restore voltage level
			if (_currentColorConnection[0] != null) {
				setColor(getCurrentColor());
				// restore all colors
				for ( int i=0; i < _handleCount; i++) {
					_colorConnection[i] = _currentColorConnection[i];
					_currentColorConnection[i] = null;
				}
				setCurrentColor((Color)null);
			}
		}
	}

	public void paintTransformer3(Graphics g, int x, int y, int w, int h) {
		// The symbol is laid out on a 6x6 grid of units. For example, w=65 gives uw=10, so the
		// drawing spans 60 pixels and the remainder is left blank.
		int uw = w/6;
		int uh = h/6;
		boolean inverted = true;
		Color c1 = _colorConnection[0];
		Color c2 = _colorConnection[1];
		Color c3 = _colorConnection[2];

		// Special color allow the electric gap to be displayed
		if (_vcolor != null) {
			c1 = _vcolor;
			c2 = _vcolor;
			c3 = _vcolor;
		}

		// A rotation of 90 clears inverted and falls through into the 270 drawing, and 0 does the
		// same into 180. The two rotations of a pair share one drawing, with colors and lead ends
		// swapped. Any other rotation draws nothing.
		switch ( _rotation ) {
			case 90: inverted = false;
			case 270: {
				// left coil, upper pair
				g.setColor(inverted?c1:c3);
				g.drawArc(x,     y+1*uh, 3*uw, uh, 270, 180);
				g.drawArc(x,     y+2*uh, 3*uw, uh, 270, 180);
				g.drawLine(x+1*uw, y+1*uh, x+2*uw, y+1*uh);
				g.drawLine(inverted?x+1*uw:x+0*uw, y+2*uh, x+2*uw, y+2*uh);
				// left coil, lower pair
				g.setColor(inverted?c1:c2);
				g.drawArc(x,     y+3*uh, 3*uw, uh, 270, 180);
				g.drawArc(x,     y+4*uh, 3*uw, uh, 270, 180);
				// The line reaching the outer edge (x+0 or x+6*uw) is a terminal lead, drawn where
				// alignHandles puts that handle. At 270 this is T1 at the left middle, with T2 and
				// T3 on the right at rows 2 and 4. Each lead is drawn in its own connection's
				// color.
				g.drawLine(inverted?x+0*uw:x+1*uw, y+3*uh, x+2*uw, y+3*uh);
				g.drawLine(inverted?x+1*uw:x+0*uw, y+4*uh, x+2*uw, y+4*uh);
				g.drawLine(x+1*uw,	y+5*uh, x+2*uw, y+5*uh);
				// right coil, upper pair
				g.setColor(inverted?c2:c1);
				g.drawArc(x+3*uw, y+1*uh, 3*uw, uh, 90, 180);
				g.drawArc(x+3*uw, y+2*uh, 3*uw, uh, 90, 180);
				g.drawLine(x+4*uw, y+1*uh, x+5*uw, y+1*uh);
				g.drawLine(x+4*uw, y+2*uh, inverted?x+6*uw:x+5*uw, y+2*uh);
				// right coil, lower pair
				g.setColor(inverted?c3:c1);
				g.drawArc(x+3*uw, y+3*uh, 3*uw, uh, 90, 180);
				g.drawArc(x+3*uw, y+4*uh, 3*uw, uh, 90, 180);
				g.drawLine(x+4*uw, y+3*uh, inverted?x+5*uw:x+6*uw, y+3*uh);
				g.drawLine(x+4*uw, y+4*uh, inverted?x+6*uw:x+5*uw, y+4*uh);
				g.drawLine(x+4*uw,	y+5*uh, x+5*uw, y+5*uh);

				break;
			}

			case 0: inverted = false;
			case 180: {
				// upper coil, left pair
				g.setColor(inverted?c2:c1);
				g.drawArc(x+1*uw, y, uw, 3*uh, 180, 180);
				g.drawArc(x+2*uw, y, uw, 3*uh, 180, 180);
				// upper coil, right pair
				g.setColor(inverted?c3:c1);
				g.drawArc(x+3*uw, y, uw, 3*uh, 180, 180);
				g.drawArc(x+4*uw, y, uw, 3*uh, 180, 180);
				// upper coil, left leads
				g.setColor(inverted?c2:c1);
				g.drawLine(x+1*uw, y+1*uh, x+1*uw, y+2*uh);
				g.drawLine(x+2*uw, inverted?y+0*uh:y+1*uh, x+2*uw, y+2*uh);
				// upper coil, right leads
				g.setColor(inverted?c3:c1);
				g.drawLine(x+3*uw, inverted?y+1*uh:y+0*uh, x+3*uw, y+2*uh);
				g.drawLine(x+4*uw, inverted?y+0*uh:y+1*uh, x+4*uw, y+2*uh);
				g.drawLine(x+5*uw, y+1*uh, x+5*uw, y+2*uh);
				// lower coil, left pair
				g.setColor(inverted?c1:c3);
				g.drawArc(x+1*uw, y+3*uh, uw, 3*uh, 0, 180);
				g.drawArc(x+2*uw, y+3*uh, uw, 3*uh, 0, 180);
				// lower coil, right pair
				g.setColor(inverted?c1:c2);
				g.drawArc(x+3*uw, y+3*uh, uw, 3*uh, 0, 180);
				g.drawArc(x+4*uw, y+3*uh, uw, 3*uh, 0, 180);
				// lower coil, left leads
				g.setColor(inverted?c1:c3);
				g.drawLine(x+1*uw, y+4*uh, x+1*uw, y+5*uh);
				g.drawLine(x+2*uw, y+4*uh, x+2*uw, inverted?y+5*uh:y+6*uh);
				// lower coil, right leads
				g.setColor(inverted?c1:c2);
				g.drawLine(x+3*uw, y+4*uh, x+3*uw, inverted?y+6*uh:y+5*uh);
				g.drawLine(x+4*uw, y+4*uh, x+4*uw, inverted?y+5*uh:y+6*uh);
				g.drawLine(x+5*uw, y+4*uh, x+5*uw, y+5*uh);

				break;
			}
		}
	}

	/**
	* Render the Transformer3 by drawing outlines of the object on the
	* graphics object. Drawing is affected by the the attribute
	* modifiers as defined on the canvas.
	*
	* @param g graphics object
	*/
    protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		try { // catch any weird errors in painting

			Rectangle r = getBounds();
			// Negative origins are clamped to 0 before drawing.
			int x = r.x; if ( x < 0 ) x = 0;
			int y = r.y; if ( y < 0 ) y = 0;
			paintTransformer3(g, x, y, r.width, r.height);
			paintComponentHandles(g);

		} catch ( Exception e ) {
			Log.warn("Error " + e + " drawing " + this + " graphics " + g);
			System.out.println("Dumping stack");
			Thread.dumpStack();
			System.out.println("Finish Dumping the stack");
		}
	}

    /**
	* Render the Transformer3 by drawing outlines of the object on the
	* specified graphics object at the given location and dimensions
	*
	* @param g graphics object
	* @param x location
	* @param y location
	* @param w width of icon
	* @param h height of icon
	*/
    public void paintIcon(Graphics g, int x, int y, int w, int h) {
		paintTransformer3(g, x, y, w, h);
	}

	/**
	* Retrieves the list of handles for this Transformer3
	* If the handles have not been created, then construct them
	*
	* @return array of handles
	*/
    public PVHandle[] getHandles() {
		if ( _h == null) {
			_h = new PVHandle[_handleCount];
			_h[0] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 1);
			_h[0].selfMovement(false);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			// These names are the terminal strings that handleConnected matches.
			_h[0].setName("T1");
			_h[1] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 2);
			_h[1].selfMovement(false);
			_h[1].moveConstraint(PVHandle.NONE);
			_h[1].setConnectable(true);
			_h[1].setName("T2");
			_h[2] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 4);
			_h[2].selfMovement(false);
			_h[2].moveConstraint(PVHandle.NONE);
			_h[2].setConnectable(true);
			_h[2].setName("T3");
		}
		
		// Handles are created once but realigned on every call, so they follow any move, resize or
		// rotation of the bounds.
		_h = alignHandles(_h);
		
		return _h;
	}

	/**
	* Align the handles of the Transformer3phases taking care of the
	* rotation aof the Transformer3phases
	*
	* @return _h a new array of handles
	**/
    public PVHandle[] alignHandles(PVHandle[] h) {

		Rectangle r = getBounds();

		// unit length
		int uw = r.width/6;
		int uh = r.height/6;

		// start point of device
		int sx = r.x;
		int sy = r.y;
		// end point of device
		int ex = r.x + 6*uw;
		int ey = r.y + 6*uh;

		switch ( _rotation ) {
			case 0: {
				h[0].setLocation(r.x+3*uw, sy);
				h[1].setLocation(r.x+4*uw, ey);
				h[2].setLocation(r.x+2*uw, ey);
				break;
			}
			case 90: {
				h[0].setLocation(ex, r.y+3*uh);
				h[1].setLocation(sx, r.y+4*uh);
				h[2].setLocation(sx, r.y+2*uh);
				break;
			}
			case 180: {
				h[0].setLocation(r.x+3*uw, ey);
				h[1].setLocation(r.x+2*uw, sy);
				h[2].setLocation(r.x+4*uw, sy);
				break;
			}
			case 270: {
				h[0].setLocation(sx, r.y+3*uh);
				h[1].setLocation(ex, r.y+2*uh);
				h[2].setLocation(ex, r.y+4*uh);
				break;
			}
		}
		
		return h;
	}

	/**
	* Retrieve the current voltage level color base in the handle
	*
	* @return always null.
	*/
    public Color getVoltageColorFrom(PVHandle vh) {
		// No handle supplies a voltage color for this device.
		return null;
	}

	/**
	* Handles are not moved individually.
	*
	* @param x horizontal value.
	* @param y vertical value.
	* @param vh handle identifier.
	*/
    public void moveHandle(int x, int y, PVHandle vh) {
	}

	/**
	 * Updates the color of each connection from the voltage level
	 * of the object connected to it, or to the unconnected color
	 * when there is no connection.
	 *
	 * @return true if it is necesary to render screen (change)
	 */
	private boolean connectedVisualsVoltageLevel() {
			
		int vlevel = 0;
		boolean change = false;
		
		if (_connectedHandles == null) {
			// reset to no voltage level
			for ( int i=0; i < _colorConnection.length ; i ++ ) {
				Color newColor = getUnconnectedColor();
				// Colors are compared by reference, so an equal Color in a different instance
				// still counts as a change.
				if ( newColor != _colorConnection[i]) {
					_colorConnection[i] = newColor;
					change = true;
				}
			}
		} else {
			// iterate all in the connected list
			for ( int i=0; i < _connectedHandles.size(); i ++ ) {
				// Entry i of the connected list is treated as connection i, and colors slot i.
				String id = (String)_connectedHandles.elementAt(i);
				if ( id != null && id.length() > 0) {
					String vl = getObjectVoltageLevel(id);
					Color newColor = voltageToColor(vl);
					if ( newColor != _colorConnection[i] ) {
						_colorConnection[i] = newColor;
						change = true;
					}
				} else {
					// The handle is disconnected at this level
					Color newColor = getUnconnectedColor();
					if ( newColor != _colorConnection[i] ) {
						_colorConnection[i] = newColor;
						change = true;
					}
				}
			}
		}

		return change;
	}

    /**
	 * Convert the string voltage level to integer numbers.
	 *
	 * @param vlevel a string voltage level
	 *
	 * @return an integer representing that voltage level
	 * in case of invaild string 0 is returned.
	 */
	private int convertStringVotagetoInt(String vlevel) {
		// A null or non-numeric level gives 0. For example, "132" gives 132 and "13.8" gives 0.
		int vl = 0;
		if (vlevel != null) {
			try {
				vl = Integer.parseInt(vlevel);
			} catch (Exception e) {
				vl = 0;
			}
		}
		return vl;
	}
	
	/**
     * Records the connection state of the given terminal and
     * updates the full connection status.
     *
	 * @param term given handle name T1, T2 or T3
     * @param connected boolean to indicate connection or disconnection
     */
    public void handleConnected(String term, boolean connected) {
		if (term != null) {
			// find the terminal
			if (term.equals("T1")) {
				_conn1 = connected;
			} else if ( term.equals("T2")) {
				_conn2 = connected;
			} else if (term.equals("T3")) {
				_conn3 = connected;
			}

			// Full connection needs all three terminals. An unknown term still recomputes the
			// status from the current flags.
			if ( _conn1 && _conn2 && _conn3) {
				isFullConnected(true);
			} else {
				isFullConnected(false);
			}
		}
	}

    /**
	 * Sets the full status of the transformer
	 * taking into account that all the connections
	 * are mandatory for a transformer to operate.
	 *
	 * @param st boolean representing the full connect status
	 */
	public void isFullConnected(boolean st) {
		_isFullConnected = st;
	}

	/**
	 * Returns true if the device is fully connected.
	 * This meas that all the handles are connected to
	 * other devices, if any one is disconnected this
	 * the transformer became partially connected.
	 *
	 * @return true if the device is fully connected
	 */
	public boolean isFullConnected() {
		return _isFullConnected;
	}

	/**
	 * Retrieves the color of the connection
	 * for the given handle.
	 *
	 * @return Color of the line.
	 */
	public Color getColor(String handle) {
		// compute offset of handle to find the color
		// associate with that connection
		int offset = getHandleOffset(handle);
		Color vlcolor = null;
		// A handle offset outside 0..2 gets the undefined color instead of an index error.
		if (offset > -1 && offset < _colorConnection.length) {
			vlcolor = _colorConnection[offset];
		} else {
			vlcolor = getUndefinedColor();
		}
		return vlcolor;
	}
	
	/**
     * This method is called whenever the color could be change
     * because the voltage level of a connected object
     * could change affecting the color property.
     * 
     * Any Visual that has change color must call setChange().
     *
	 */
    public void setChange() {
    	try {
			// requestChange is used when a connection color changed. Otherwise a plain repaint is
			// enough. Errors are printed and not rethrown.
			if (connectedVisualsVoltageLevel())
				requestChange();
			else 
				repaint();
		} catch (Exception e) {
			System.out.println("Error " + e + " in Transformer3phases");
		}
	}

}
