package pdc.visuals.psopvedit;

import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

public class TransmissionLine extends PowerSystemObject {

	/** flag to define if the connections T1 is connected. */
	boolean _conn1 = false;

	public TransmissionLine() {
	}

    /**
     * Constructs a TransmissionLine object
     *
	 * @param canvas object
	 * @param x position in screen pixel
	 * @param y position in screen pixel
	 * @param name associated class
	 */
	public TransmissionLine(DisplayListCanvas canvas, int x, int y, String name) {
		super(canvas, name);
	}

	/**
	 * Create a generic TransmissionLine with the current paint operation.
	 *
	 * @param  canvas to create the visual object
	 * @param  parms optional parameter string for this invocation
	 */
	public Visual create(DisplayListCanvas canvas, String parms) {
		return new TransmissionLine(canvas, 0, 0, parms);
	}

	/**
	 * Render the Transmission Line by drawing outlines of the object on the
	 * graphics object. Drawing is affected by the the attribute
	 * modifiers as defined on the canvas.
	 *
	 * @param g graphics object
	 */
    public void paintComponent(Graphics g) {
		super.paintComponent(g);
		try {

			Rectangle r = getBounds();
			int x = r.x; if ( x < 0 ) x = 0;
			int y = r.y; if ( y < 0 ) y = 0;
			g.setColor(getColor());
			// Width and height are reduced by one so the filled oval stays inside the bounds.
			// Painting errors are silently ignored.
			g.fillOval(x, y, r.width-1, r.height-1); // inset 1 pixel
			paintComponentHandles(g);

		} catch ( Exception ex ) {
		}
	}

    /**
	 * Render the TransmissionLine by drawing outlines of the object on the
	 * specified graphics object at the given location and dimensions
	 *
	 * @param g graphics object
	 * @param x location
	 * @param y location
	 * @param w width of icon
	 * @param h height of icon
	 */
	public void paintIcon(Graphics g, int x, int y, int w, int h) {

		try {
			g.setColor(getColor());
			g.fillOval(x,y,w,h);
			paintComponentHandles(g);
		} catch ( Exception ex ) {
		}
	}

	/**
     * Render the handles associated with this object. If it is SELECTED
     * then render the selected handles, otherwise delegate to paintHandles.
	 */
	protected void paintComponentHandles(Graphics g) {
		// A selected object with handles draws them as selected. Otherwise paintHandles decides.
		if ( isSelected() && _h != null ) {
			paintSelectedHandles(g);
		} else {
			paintHandles(g);
		}

	}

    /**
     * Render the connectable handles, or all handles when the
     * object is selected and handles are visible on the canvas.
     *
     * @param g graphics handle to do drawing
     */
    protected void paintHandles(Graphics g) {
		// Connectable handles take precedence over the all-handles view of a selected object.
		if ( showConnectableHandles() && _h != null) {
			paintConnectableHandles(g);
		} else if ( isSelected() && getCanvas().areHandlesVisible() && _h != null) {
			paintAllHandles(g);
		}
	}

	/**
	 * Retrieves the list of handles for this TransmissionLine.
	 * If the handles have not been created, then construct them
	 *
	 * @return array of handles
	 */
	public PVHandle[] getHandles() {
		// Without a factory the current array is returned as is, and it may be null.
		if ( getFactory() == null ) return _h;
		try {
			if ( _h == null) {
				_h = new PVHandle[1];
				// The id 9 must match the check in alignHandles, or the handle is never centered.
				_h[0] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 9);
				_h[0].setConnectable(true);
				_h[0].moveConstraint(PVHandle.NONE);
				_h[0].selfMovement(false);
				_h[0].setLocked(false);
				_h[0].setName("T1");
			}
			_h = alignHandles(_h);
		} catch ( Exception e) {
			System.out.println(e + " " + getId() + " Visual " + this + " getHandles error " + " f: " + getFactory());
		}
		return _h;
	}

	/**
	 * Align the single handle of the TransmissionLine to the
	 * center of the TransmissionLine
	 *
	 * @param h list of handles
	 * @return new array of handles
	 */
	public PVHandle[] alignHandles(PVHandle[] h) {

		if ( h == null ) return h;

		Rectangle r = getBounds();

		// start point of device
		int x = r.x; if ( x < 0 ) x = 0;
		int y = r.y; if ( y < 0 ) y = 0;

		// center point of the device
		int cx = x+3*(r.width/6);
		int cy = y+3*(r.height/6);

		// only a single center handle is aligned
		switch (h.length ) {
		case 1: // place the handle in the center
				if ( h[0].getId() == 9) h[0].setLocation(cx, cy);
				break;
		default: break;
		}

		return h;
	}

	/**
     * Records the connection state of terminal T1 and
     * updates the full connection status.
     *
     * @param term given handle name
     * @param connected boolean to indicate connection or disconnection
     */
    public void handleConnected(String term, boolean connected) {
		if (term != null) {
			// find the terminal
			if (term.equals("T1")) {
				_conn1 = connected;
			}

			// The line has one terminal, so T1 alone decides the full connection status.
			if ( _conn1) {
				isFullConnected(true);
			} else {
				isFullConnected(false);
			}
		}
	}

	/**
	 * Determines if the TransmissionLine can receive a connections from
	 * a Visual and local handle and visual handle as parameters.
	 * <p>
	 * The rule for the TransmissionLine is that it cannot be
	 * connected to a visual of its own type.
	 *
	 * @param v visual object that is trying to connect as male or female
	 * @param remoteHandle the handle that was on the visual object to connect
	 * @param localHandle this is the handle that is going to be used in the connection
	 * @return true if a connections make sense
	 */
	public boolean canConnectToVisual(Visual v, PVHandle remoteHandle, PVHandle localHandle) {
		boolean canConnect = true;
		// cannot connect with its own type
		if ( v.getType().equals(getType()) ) canConnect = false;
		return canConnect;
	}

	/** Allow any number of connections from other Visuals as female */
	public boolean canReceivedMoreConnections(int count) {
		// The count is ignored, so there is no limit on incoming connections.
		return true;
	}

}
