/*
 * Paints a filled rectangle in the visual's colour and keeps a resizable array of resource records
 * read and written by indexed attribute names. _set and get mirror each other: count replaces the
 * array, names such as x0, y0, name0 and resource0 address one record, and other names go to the
 * base class. Handle moves do nothing.
 */
package pdc.visuals.psopvedit;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

/**
 * The undo class represents an undo visual that can be placed on a
 * display list canvas.
 *
 */
public class undo extends Visual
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
	 * Number of resource records; a successful count set rebuilds _resources to this length.
	 */
	int _count = 0;
	int _oldcount = 0;
	Data[] _resources = null;
	String _type = null;

	public undo() {
	}

	public undo(DisplayListCanvas canvas, String label) {
		super(canvas, 10, 10, 24, 24, true);
	}

	public Visual create(DisplayListCanvas canvas, String parms) {
		return new undo(canvas, parms);
	}

	/**
	 * Exact names come first; here "x1" is not caught as an end point, so it reaches the prefix
	 * branch and sets resource 1.
	 */
	public void _set(String nm, String parms) {
		if (nm.equalsIgnoreCase("count")) {
			try {
				_oldcount = _count;

				// Earlier records are discarded and fresh empty ones made; a null value leaves
				// them as they were.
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
				// A non-numeric count sets zero but keeps the old array.
				_count = 0;
			}

		} else if (nm.equalsIgnoreCase("type")) {
			_type = parms;
		} else if (nm.equalsIgnoreCase("X")) {
			super._set(nm, parms);
		} else if (nm.equalsIgnoreCase("Y")) {
			super._set(nm, parms);
		} else if (nm.equalsIgnoreCase("name")) {
			super._set(nm, parms);
		} else if (nm.startsWith("x")) {
			try {
				// "x2" keeps the text after the last "x", so resource 2; bad indexes or no array
				// yet throw and are swallowed.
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
				// The last "e" in "name3" or "resource12" comes just before the digits, giving 3
				// and 12.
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
		} else
			super._set(nm, parms);
	}

	/**
	 * Out-of-range indexes and a missing array are ignored.
	 */
	public void setResource(int index, String id) {
		if (index >= 0 && index < _count && _resources != null && _resources.length > index) {
			_resources[index].setId(id);
		}
	}

	/**
	 * An unset name or id comes back as the text "null"; an unparsable index gives null.
	 */
	public String get(String nm) {
		String value = null;
		if (nm.equalsIgnoreCase("X")) {
			value = super.get(nm);
		} else if (nm.equalsIgnoreCase("Y")) {
			value = super.get(nm);
		} else if (nm.equalsIgnoreCase("name")) {
			value = super.get(nm);
		} else if (nm.equalsIgnoreCase("count")) {
			value = "" + _count;
		} else if (nm.equalsIgnoreCase("type")) {
			value = _type;
		} else if (nm.startsWith("x")) {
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
		Vector v = super.getAttributes();

		// Resource names are not listed, though get and _set accept them.
		v.addElement("count");
		for (int i = 0; i < _count; i++) {
			v.addElement("x" + i);
			v.addElement("y" + i);
			v.addElement("resource" + i);
		}
		return v;
	}

	/**
	 * Handle moves are ignored, so the visual keeps its position.
	 */
	public void moveHandle(int x, int y, PVHandle vh) {
	}

	/**
	* Paint the visual as a filled rectangle.
	*/
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(getColor());
		Rectangle r = getBounds();
		// Negative origins are clamped to 0 and one pixel is taken off each side: bounds (-5, 3,
		// 24, 24) give fillRect(0, 3, 23, 23).
		int x = r.x;
		if (x < 0)
			x = 0;
		int y = r.y;
		if (y < 0)
			y = 0;
		g.fillRect(x, y, r.width - 1, r.height - 1);
	}

	protected void finalize() throws Throwable {
	}
}
