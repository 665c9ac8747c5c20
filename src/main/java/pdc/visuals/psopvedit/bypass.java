/*
 * Draws a bar between two end points and lets each end attach to a terminal of another visual.
 * Attributes arrive by name through _set and are read back through get. X and Y place the first
 * end point, x1 and y1 the second, and count sizes an array of resource records addressed by
 * indexed names. Connections to a visual or terminal not yet found are stored as pending and
 * retried each time getHandles runs alignHandles. Painting rebuilds a four-point polygon from the
 * end points and line width.
 */
package pdc.visuals.psopvedit;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;
import pdc.pvedit.VisualFactory;

/**
 * The bypass class represents a bypass visual that can be placed on a
 * display list canvas and connected to the terminals of other visuals.
 *
 */
public class bypass extends Visual
{

	/**
	 * One record per resource: a coordinate pair, an id and a name, all starting at zero or null.
	 */
	class Data {

		public int _x = 0;
		public int _y = 0;
		public String _id = null;
		public String _name = null;

		public Data() {
		}

		public void setLocation(int x, int y) {
			_x = x;
			_y = y;
		}

		public void setXData(int x) {
			_x = x;
		}

		public int getXData() {
			return _x;
		}

		public void setYData(int y) {
			_y = y;
		}

		public int getYData() {
			return _y;
		}

		public void setId(String id) {
			_id = id;
		}

		public String getId() {
			return _id;
		}

		public void setName(String nm) {
			_name = nm;
		}

		public String getName() {
			return _name;
		}
	}

	/**
	 * Number of resource records; _set replaces _resources whenever a new count parses.
	 */
	int _count = 0;
	/**
	 * Always 0, 90, 180 or 270 after _set normalises it; alignHandles uses it to place the two
	 * terminals.
	 */
	int _rotation = 0;
	int _oldcount = 0;
	Data[] _resources = null;
	String _type = null;
	/**
	 * Last parsed x1 and y1 values; the second end point in _points holds the same numbers.
	 */
	int _x1 = 0;
	int _y1 = 0;
	/**
	* The two end points of the bar.
	*/
	Point[] _points;
	/**
	* X coordinates of the polygon to paint.
	*/
	int[] _xp = new int[4];
	/**
	* Y coordinates of the polygon to paint.
	*/
	int[] _yp = new int[4];
	/**
	* Number of points to paint.
	*/
	int _np = 4;
	/**
	 * Bar thickness in pixels, used as the polygon offset in calculatePoints.
	 */
	int _linewidth = 4;
	/**
	 * Device ids and terminal names received through _set; isHandleConnected reads only these
	 * strings.
	 */
	String _device1 = null;
	String _device2 = null;
	String _terminal1 = null;
	String _terminal2 = null;
	/**
	 * Pending connection: local handle name, remote visual id and remote terminal name, kept until
	 * a retry succeeds.
	 */
	String _fname = null;
	String _fvname = null;
	String _ftname = null;

	public bypass() {
	}

	/**
	 * Starts as a connectable 24 by 24 area at (10, 10), with both end points at the origin until
	 * X, Y, x1 and y1 arrive.
	 */
	public bypass(DisplayListCanvas canvas, String label) {
		super(canvas, 10, 10, 24, 24, true);
		isConnectable(true);

		_points = new Point[2];
		for (int i = 0; i < _points.length; i++) {
			_points[i] = new Point();
		}
	}

	public Visual create(DisplayListCanvas canvas, String parms) {
		return new bypass(canvas, parms);
	}

	/**
	 * Move events are ignored; position changes come through the end-point attributes and handle
	 * moves.
	 */
	public void moveToEvent(int x, int y) {
	}

	/**
	 * Exact names are tested before prefixes, so "x1" and "y1" always set the second end point
	 * rather than resource 1, and plain "name" goes to the base class.
	 */
	public void _set(String nm, String parms) {
		if (nm.equalsIgnoreCase("count")) {
			try {
				// A new count discards every earlier record and makes fresh empty ones; a null
				// value changes nothing but _oldcount.
				_oldcount = _count;

				if (parms != null) {
					_count = Integer.parseInt(parms);

					if (_resources != null) {
						for (int i = 0; i < _oldcount; i++) {
							_resources[i] = null;
						}
						_resources = null;
					}

					_resources = new Data[_count];
					for (int i = 0; i < _count; i++) {
						_resources[i] = new Data();
					}
				}
			} catch (Exception x) {
				// A non-numeric count lands here with _resources left as it was.
				_count = 0;
			}

		}	
		else if (nm.equalsIgnoreCase("type")) {
			_type = parms;
		}	
		else 
		if (nm.equalsIgnoreCase("@device1")) {
			// A device and its terminal may arrive in either order. Whichever comes second
			// connects the pair; both are kept, so isHandleConnected reports the end connected.
			_device1 = parms;
			if (_terminal1 != null) {
				setConnection("T1", _device1, _terminal1, true);
			}
		} else if (nm.equalsIgnoreCase("@device2")) {
			_device2 = parms;
			if (_terminal2 != null) {
				setConnection("T2", _device2, _terminal2, true);
			}
		} else if (nm.equalsIgnoreCase("T1")) {
			_terminal1 = parms;
			if (_device1 != null) {
				setConnection(nm, _device1, _terminal1, true);
			}
		} else if (nm.equalsIgnoreCase("T2")) {
			_terminal2 = parms;
			if (_device2 != null) {
				setConnection(nm, _device2, _terminal2, true);
			}
		} else
		if (nm.equalsIgnoreCase("X")) {
			try {
				// The base class gets the value too, but adjustArea then resets the bounds to span
				// both end points.
				int x = Integer.parseInt(parms);
				_points[0].x = x;
				super._set(nm, parms);
				adjustArea();
			} catch (Exception x) {
			}
		} else
		if (nm.equalsIgnoreCase("Y")) {
			try {
				int y = Integer.parseInt(parms);
				_points[0].y = y;
				super._set(nm, parms);
				adjustArea();
			} catch (Exception x) {
			}

			// The base class receives Y a second time, even when parsing failed.
			super._set(nm, parms);
		} else
		if (nm.equalsIgnoreCase("name")) {
			super._set(nm, parms);
		} else 
		if (nm.equalsIgnoreCase("linewidth")) {
			try {
				_linewidth = Integer.parseInt(parms);
			} catch (Exception x) {
			}
		} else
		if (nm.equalsIgnoreCase("x1")) {
			try {
				// Example: first end point and left edge at 10, x1 of 40, gives width 30;
				// adjustArea then sets width 31, since bounds include both end points.
				_x1 = Integer.parseInt(parms);
				_points[1].x = _x1;
				int x = getBounds().x;
				int w;
				if (_x1 > x)
					w = (_x1 - x);
				else
					w = (x - _x1);
				if (getBounds().width != w)
					setSize(w, getBounds().height);
				adjustArea();
			} catch (Exception x) {
			}
		} else
		if (nm.equalsIgnoreCase("y1")) {
			try {
				_y1 = Integer.parseInt(parms);
				_points[1].y = _y1;
				int y = getBounds().y;
				int h;
				if (_y1 > y)
					h = (_y1 - y);
				else
					h = (y - _y1);
				if (getBounds().height != h)
					setSize(getBounds().width, h);
				adjustArea();
			} catch (Exception x) {
			}
		} else
		if (nm.startsWith("x")) {
			try {
				// "x2" gives the text after the last "x", "2", so resource 2; a bad index, or no
				// count set yet, throws and is swallowed.
				int i = nm.lastIndexOf("x");
				String index = nm.substring(i + 1);
				int offset = Integer.parseInt(index);

				_resources[offset].setXData(Integer.parseInt(parms));
			} catch (Exception x) {
			}
		} else if (nm.startsWith("y")) {
			try {
				int i = nm.lastIndexOf("y");
				String index = nm.substring(i + 1);
				int offset = Integer.parseInt(index);
				_resources[offset].setYData(Integer.parseInt(parms));
			} catch (Exception x) {
			}
		} else if (nm.startsWith("name")) {
			try {
				// For "name3" the last "e" is just before "3"; the resource branch below uses the
				// same rule, since "resource" ends in "e".
				int i = nm.lastIndexOf("e");
				String index = nm.substring(i + 1);
				int offset = Integer.parseInt(index);
				_resources[offset].setName(parms);
			} catch (Exception x) {
			}
		} else if (nm.startsWith("resource")) {
			try {
				int i = nm.lastIndexOf("e");
				String index = nm.substring(i + 1);
				int offset = Integer.parseInt(index);
				setResource(offset, parms);
			} catch (Exception x) {
			}
		}
		else if (nm.equals("rotation")) {
			try {
				// Truncates to an int, folds into 0 to 359, then rounds to the nearest quarter
				// turn: "-30" gives 330, then 375 / 90 = 4, so 360, which folds to 0.
				int r = (((((int)Float.parseFloat(parms)%360)+360)%360+45)/90*90)%360;
				if (r != _rotation) {
					_rotation = r;
					// The change is flagged only once the factory reports completion.
					VisualFactory vf = getFactory();
					if (vf != null && vf.isCompleted()) {
						hasChanged(true);
					}
				}
			} catch (Exception x) {
			}
		}
		else
			super._set(nm, parms);
	}

	public void setResource(int index, String id) {
		// Out-of-range indexes and a missing array are ignored without error.
		if (index >= 0 && index < _count && _resources != null && _resources.length > index) {
			_resources[index].setId(id);
		}
	}

	/**
	 * Mirrors _set; an unset resource name or id comes back as the text "null", and an unparsable
	 * index gives null.
	 */
	public String get(String nm) {
		String value = null;
		if (nm.equalsIgnoreCase("X")) {
			value = "" + _points[0].x;
		} else if (nm.equalsIgnoreCase("Y")) {
			value = "" + _points[0].y;
		} else if (nm.equalsIgnoreCase("name")) {
			value = super.get(nm);
		} else if (nm.equalsIgnoreCase("x1")) {
			value = "" + _points[1].x;
		} else if (nm.equalsIgnoreCase("y1")) {
			value = "" + _points[1].y;
		} else if (nm.equalsIgnoreCase("linewidth")) {
			value = String.valueOf(_linewidth);
		} else if (nm.equalsIgnoreCase("count")) {
			value = "" + _count;
		}	
		else if (nm.equalsIgnoreCase("type")) {
			value = _type;
		}	
		else if (nm.startsWith("x")) {
			try {
				int i = nm.lastIndexOf("x");
				String index = nm.substring(i + 1);
				int offset = Integer.parseInt(index);

				value = "" + _resources[offset].getXData();
			} catch (Exception x) {
			}
		} else if (nm.startsWith("y")) {
			try {
				int i = nm.lastIndexOf("y");
				String index = nm.substring(i + 1);
				int offset = Integer.parseInt(index);

				value = "" + _resources[offset].getYData();
			} catch (Exception x) {
			}
		} else if (nm.startsWith("name")) {
			try {
				int i = nm.lastIndexOf("e");
				String index = nm.substring(i + 1);
				int offset = Integer.parseInt(index);

				value = "" + _resources[offset].getName();
			} catch (Exception x) {
			}
		} else if (nm.startsWith("resource")) {
			try {
				int i = nm.lastIndexOf("e");
				String index = nm.substring(i + 1);
				int offset = Integer.parseInt(index);

				value = "" + _resources[offset].getId();
			} catch (Exception x) {
			}
		} else {
			value = super.get(nm);
		}
		return value;
	}

	public Vector getAttributes() {
		// Resource names are not listed, though get and _set accept them.
		Vector v = super.getAttributes();

		v.addElement("count");
		// Adds one x, y and resource entry per resource, each with its index suffix.
		for (int i = 0; i < _count; i++) {
			v.addElement("x" + i);
			v.addElement("y" + i);
			v.addElement("resource" + i);
		}
		return v;
	}

	public PVHandle[] getHandles() {
		// Both handles are built once; the last argument gives ids 0 and 1, which moveHandle maps
		// to the two end points.
		if (_h == null) {
			_h = new PVHandle[2];
			_h[0] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 0);
			_h[0].selfMovement(false);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			// Handle names T1 and T2 match the names _set passes to setConnection.
			_h[0].setName("T1");
			_h[0].handleConnections(true);
			_h[0].setDisconnectable(false);
			_h[0].setVisible(false);

			_h[1] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 1);
			_h[1].moveConstraint(PVHandle.NONE);
			_h[1].selfMovement(false);
			_h[1].setConnectable(true);
			_h[1].setName("T2");
			_h[1].handleConnections(true);
			_h[1].setDisconnectable(false);
			_h[1].setVisible(false);
		}
		_h = alignHandles(_h);
		return _h;
	}

	/**
	 * Finds the remote visual by id and its handle by terminal name, links the two handles both
	 * ways, and returns true only when both links succeed; outer failures are swallowed and return
	 * false.
	 */
	public boolean setConnection(String name, String vname, String tname, boolean keep) {
		boolean connected = false;
		try {
			Visual vRemote = getFactory().getVisualFromId(vname);
			if (vRemote != null) {
				PVHandle vhLocal = getConnectionHandle(name);
				PVHandle vhRemote = null;

				try {
					vhRemote = vRemote.getConnectionHandle(tname);
				} catch (Exception ex) {
					vhRemote = null;
				}

				if (vhRemote != null) {
					try {
						vhLocal.connectTo(vhRemote, false);
						vhRemote.connectTo(vhLocal, false);
						if (keep) {
							// Moves the local end to the centre of the remote handle: one at (100,
							// 50) of size 8 by 8 gives (104, 54).
							moveHandle((vhRemote.coordX() + (vhRemote.width() / 2)), (vhRemote.coordY() + (vhRemote.height() / 2)), vhLocal);
						}
						connected = true;

						if (name != null && name.equals("T2")) {
						}
					} catch (Exception e) {
						// The error is printed and the method returns false.
						System.out.println(getId() + " Error " + e + " connecting local handle to " + vname + ":" + tname + " - " + vhRemote);
					}
				} else {
					// Remember the connection so it can be retried later
					if (keep) {
						_fvname = vname;
						_fname = name;
						_ftname = tname;
					}
				}
			} else {
				if (keep) {
					_fvname = vname;
					_fname = name;
					_ftname = tname;
				}
			}
		} catch (Exception ex) {
		}
		return connected;
	}

	/**
	* Update the position of the handles.
	*/
	public PVHandle[] alignHandles(PVHandle[] h) {
		if (h == null || h[0] == null || h[1] == null)
			return h;

		if (_fname != null && _fvname != null && _ftname != null) {
			// The retry passes keep as false, so it neither moves the handle nor overwrites the
			// pending fields; after success the fields stay set unless the remote id is "0", so
			// the connection is retried on later calls.
			if (setConnection(_fname, _fvname, _ftname, false)) {
				if (!_fvname.equals("0"))
					lockTerminal(_fname);
				else
				{
					_fname = null;
					_fvname = null;
					_ftname = null;
				}
			}
		}
		Rectangle r = getBounds();
		int sx = r.x;
		int sy = r.y;
		// Sizes snap down to multiples of 6: width 25 gives 24, so ex is sx + 23 and cx is sx +
		// 12.
		int ex = (sx + (r.width / 6) * 6) - 1;
		int ey = (sy + (r.height / 6) * 6) - 1;
		int cx = sx + (r.width / 6) * 3;
		int cy = sy + (r.height / 6) * 3;

		// At 0 T1 sits top centre and T2 bottom centre; at 90 T1 is right middle and T2 left
		// middle; 180 and 270 swap the two.
		switch (_rotation) {
			case 0:
				h[0].setLocation(cx, sy);
				h[1].setLocation(cx, ey);
				break;
			case 90:
				h[0].setLocation(ex, cy);
				h[1].setLocation(sx, cy);
				break;
			case 180:
				h[1].setLocation(cx, sy);
				h[0].setLocation(cx, ey);
				break;
			case 270:
				h[1].setLocation(ex, cy);
				h[0].setLocation(sx, cy);
		}
		// Returns the field _h, not the argument.
		return _h;
	}

	public void moveHandle(int x, int y, PVHandle vh) {
		// Coordinates below -10 are clamped to 0.
		if (x < -10)
			x = 0;
		if (y < -10)
			y = 0;
		int dx = 0;
		int dy = 0;
		int offset = -1;

		vh.setLocation(x, y);

		// Ids 0 and 1 also move their end point; any other handle moves only itself.
		if (vh.getId() < 2) {
			if (vh.getId() == 0) {
				dx = _points[0].x - x;
				dy = _points[0].y - y;
				offset = 1;
			} else if (vh.getId() == 1) {
				dx = _points[1].x - x;
				dy = _points[1].y - y;
				offset = 0;
			}

			_points[vh.getId()].setLocation(x, y);
		}
		adjustArea();
		repaint();
	}

	/**
	* Calculate the area that the bar bounds.
	*/
	protected void adjustArea() {
		// Bounds span both end points inclusively: (10, 5) and (40, 5) give x 10, y 5, width 31,
		// height 1.
		int sx = Math.min(_points[0].x, _points[1].x);
		int sy = Math.min(_points[0].y, _points[1].y);
		int ex = Math.max(_points[0].x, _points[1].x);
		int ey = Math.max(_points[0].y, _points[1].y);

		super.setBounds(sx, sy, (ex - sx) + 1, (ey - sy) + 1, false);
	}

	public boolean connectHandle(PVHandle vh, Visual v, PVHandle cvh) {
		// Every connection request is accepted.
		return true;
	}

	/**
	* Is the specified handle connected?
	*/
	public boolean isHandleConnected(int offset) {
		// Offset 0 checks the first device and terminal, 1 the second; any other offset, or an
		// empty string, reports not connected.
		boolean connected = false;
		if (offset == 0) {
			if (_device1 != null && _terminal1 != null && _device1.length() > 0 && _terminal1.length() > 0) {
				connected = true;
			}
		} else if (offset == 1) {
			if (_device2 != null && _terminal2 != null && _device2.length() > 0 && _terminal2.length() > 0) {
				connected = true;
			}
		}
		return connected;
	}

	/**
	* Calculate the polygon points of the bar from its end points.
	*/
	private void calculatePoints() {
		// left and right
		if (Math.abs(_points[0].x - _points[1].x) > Math.abs(_points[0].y - _points[1].y)) {
			_xp[0] = _points[0].x;
			_yp[0] = _points[0].y;
			_xp[1] = _points[0].x;
			_yp[1] = _points[0].y - _linewidth;
			_xp[2] = _points[1].x;
			_yp[2] = _points[1].y - _linewidth;
			_xp[3] = _points[1].x;
			_yp[3] = _points[1].y;
		} else // up and down
		{
			_xp[0] = _points[0].x;
			_yp[0] = _points[0].y;
			_xp[1] = _points[0].x + _linewidth;
			_yp[1] = _points[0].y;
			_xp[2] = _points[1].x + _linewidth;
			_yp[2] = _points[1].y;
			_xp[3] = _points[1].x;
			_yp[3] = _points[1].y;
		}
	}

	/**
	* Paint the visual.
	*/
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		g.setColor(getColor());

		// Points are rebuilt on every paint, so they follow the latest end points and width.
		calculatePoints();
		g.fillPolygon(_xp, _yp, _np);
	}

	protected void finalize() throws Throwable {
	}
}
