package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;
import pdc.pvedit.VisualFactory;
import pdc.utils.ImageTools;

public class TwoTerminalDeviceImage extends PowerSystemObject {
	/** flag to define if the connections 1 is connected. */
	boolean _conn1 = false;

	/** flag to define if the connections 2 is connected. */
	boolean _conn2 = false;

	String _imageURL = null;

	/** image drawn for the device */
	Image _image = null;

	public TwoTerminalDeviceImage() {
	}

    /**
     * Constructs a TwoTerminalDeviceImage object in pixel position
     * on the canvas.
     *
	 * @param canvas object
	 * @param x position in screen pixel
	 * @param y position in screen pixel
	 * @param name associated class
	 */
    public TwoTerminalDeviceImage(DisplayListCanvas canvas, int x, int y, String name) {
		super(canvas, name);
		setLocation(x,y);
	}

	/**
	 * Create a generic TwoTerminal device with the current paint operation.
	 *
	 * @param  canvas to create the visual object
	 * @param  parms optional parameter string for this invocation
	 */
	public Visual create(DisplayListCanvas canvas, String parms) {
		return new TwoTerminalDeviceImage(canvas, 0, 0, parms);
	}

	private void createDeviceImage(int w, int h) {
		// look up the image location from the factory
		if ( _imageURL == null ) {
			VisualFactory fact = this.getFactory();
			if ( fact != null ) {
				_imageURL = fact.getAttributeForClass(this.getType(), "imageurl");
			} else if (_pvfactory != null){
				_imageURL = _pvfactory.getAttributeForClass(getType(), "imageurl");
			}
		}

		// Without a location _image stays null, so every paint retries the lookup and prints a
		// message.
		if (_imageURL != null) {
			ImageTools itools = new ImageTools();
			_image = itools.getImage(_imageURL, w, h);
		}
	}

	public void paintTwoTerminalDeviceImage(Graphics g, int x, int y, int w, int h) {
		try {
			int uw = w/6;
			int uh = h/6;

			// The image is built only on the first paint. Its size comes from that first w, and
			// later resizes reuse it.
			if (_image == null) {
				createDeviceImage(4*uw, 4*uh);
			}

			g.setColor(getColor());

			// Only the lead on the T1 side is drawn, in the one-unit margin. The image fills the
			// inside starting at (uw, uh).
			switch ( _rotation ) {
				case 0: {
					// lead line at the top
					g.drawLine(x+3*uw, y, x+3*uw, y+uh);
					break;
				}
				case 180: {
					// lead line at the bottom
					g.drawLine(x+3*uw, y+5*uh, x+3*uw, y+6*uh);
					break;
				}
				case 90: {
					// lead line at the right
					g.drawLine(x+5*uw,y+3*uh,x+6*uw,y+3*uh);
					break;
				}
				case 270: {
					// lead line at the left
					g.drawLine(x,y+3*uh,x+uw,y+3*uh);
					break;
				}
			}

			if (_image != null) {
				g.drawImage(_image, x+uw, y+uh, getCanvas());
			} else {
				System.out.println ( "No image defined for " + getType());
			}
		} catch ( Exception e ) {
			System.out.println ( "Error " + e + " drawing TwoTerminalDeviceImage");
		}
	}

	/**
	 * Render the TwoTerminalDevice by drawing outlines of the object on the
	 * graphics object. Drawing is affected by the the attribute
	 * modifiers as defined on the canvas.
	 *
	 * @param g graphics object
	 */
    protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		try { // catch any weird errors in painting

			Rectangle r = getBounds();
			int x = r.x; if ( x < 0 ) x = 0;
			int y = r.y; if ( y < 0 ) y = 0;

			paintTwoTerminalDeviceImage( g, x, y, r.width, r.height);
			paintComponentHandles(g);

		} catch ( Exception e ) {
			Log.warn("Error " + e + " drawing " + this + " graphics "+ g);
			System.out.println("Dumping stack");
			Thread.dumpStack();
			System.out.println("Finish Dumping the stack");
		}
	}

    /**
	 * Render the TwoTerminal device by drawing outlines of the object on the
	 * specified graphics object at the given location and dimensions
	 *
	 * @param g graphics object
	 * @param x location
	 * @param y location
	 * @param w width of icon
	 * @param h height of icon
	 */
    public void paintIcon(Graphics g, int x, int y, int w, int h) {
		paintTwoTerminalDeviceImage( g, x, y, w, h);
	}

	/**
	* Retrieves the list of handles for this TwoTerminalDevice
	* If the handles have not been created, then construct them
	*
	* @return array of handles
	*/
    public PVHandle[] getHandles() {
		if ( _h == null) {
			_h = new PVHandle[2];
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

	/**
	* Align the handles of the TwoTerminalDevice taking care of the
	* rotation aof the TwoTerminalDevice
	*
	* @return _h a new array of handles
	**/
    public PVHandle[] alignHandles(PVHandle[] h) {

		Rectangle r = getBounds();

		// start point of device
		int sx = r.x;
		int sy = r.y;
		// end point of device
		int ex = r.x + (6*(r.width/6)) - 1;
		int ey = r.y + (6*(r.height/6)) - 1;
		// center point between the start and end
		int cx = r.x+3*(r.width/6);
		int cy = r.y+3*(r.height/6);

		// T2 is always opposite T1. Other rotations leave the handles where they were.
		switch ( _rotation ) {
			case 0: {
				h[0].setLocation(cx, sy);
				h[1].setLocation(cx, ey);
				break;
			}
			case 180: {
				h[0].setLocation(cx, ey);
				h[1].setLocation(cx, sy);
				break;
			}
			case 90: {
				h[0].setLocation(ex, cy);
				h[1].setLocation(sx, cy);
				break;
			}
			case 270: {
				h[0].setLocation(sx, cy);
				h[1].setLocation(ex, cy);
				break;
			}
		}
		
		return h;
	}

	/**
	* Retrieve the current color base in the handle
	*
	* @return Color.
	*/
    public Color getVoltageColorFrom(PVHandle vh) {
		// Every handle reports the object's own color.
		return getColor();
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
     * Records the connection state of the given terminal and
     * updates the full connection status.
     *
     * @param term given handle name T1 or T2
     * @param connected boolean to indicate connection or disconnection
     */
    public void handleConnected(String term, boolean connected) {
		if (term != null) {
			// find the terminal
			if (term.equals("T1")) {
				_conn1 = connected;
			} else if ( term.equals("T2")) {
				_conn2 = connected;
			}

			// The device counts as fully connected only when both terminals are connected.
			if ( _conn1 && _conn2) {
				isFullConnected(true);
			} else {
				isFullConnected(false);
			}
		}
	}
}
