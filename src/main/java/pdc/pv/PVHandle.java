/*
 * Models a small rectangular connection point that belongs to a visual and links to handles on
 * other visuals. connectTo and disconnectFrom maintain the list of linked handles. The owning
 * visual decides whether a link is allowed, through connectHandle, disconnectHandle and
 * mayConnectHandle. setLocation repositions the handle around a given center point. If the owning
 * visual is moveable, it then asks each connected visual that is not moveable to move its handle
 * to that same point. Moving, mayConnectTo and visual-connection queries read the owning visual
 * without a null check, so it must be set first.
 */
package pdc.pv;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.utils.Log;

/**
 *
 * @doc         A connection handle belonging to a visual
 */
 
public class PVHandle
{
	/**
	 * Position codes from 0 to 13, running from DEFAULT through the centers of each side.
	 */
	public static final int DEFAULT = 0;
	public static final int NORTH = 1;
	public static final int EAST = 2;
	public static final int WEST = 3;
	public static final int SOUTH = 4;
	public static final int NORTHEAST = 5;
	public static final int NORTHWEST = 6;
	public static final int SOUTHEAST = 7;
	public static final int SOUTHWEST = 8;
	public static final int CENTER = 9;
	public static final int NORTHCENTER = 10;
	public static final int EASTCENTER = 11;
	public static final int WESTCENTER = 12;
	public static final int SOUTHCENTER = 13;
	/**
	 * Move-constraint codes from 0 to 5, stored by moveConstraint. NONE shares the value 0 with
	 * DEFAULT.
	 */
	public static final int NONE = 0;
	public static final int ANY = 1;
	public static final int XONLY = 2;
	public static final int YONLY = 3;
	public static final int POSITIVESLOPE = 4;
	public static final int NEGATIVESLOPE = 5;
	
	/**
	 * Default 7 by 7 size used by the four-argument constructor. It is static, so changing it
	 * affects every handle created afterwards.
	 */
	static int _Width = 7;
	static int _Height = 7;
	int _id = 0;
	int _moveConstraint = ANY;
	PVVisual _visual;
	Rectangle _bounds;
	Point _nodeLocation = null;
	/**
	 * Handles linked to this one. Duplicates are kept out only by the contains check in connectTo.
	 */
	Vector _connections = new Vector();
	boolean _isConnectable = false;
	Vector _activeHandles = new Vector();
	PVHandle _canConnectTo = null;
	boolean _selfMovement = true;
	String _name;
	
	public PVHandle()
	{
		this(null,0,0,0);
	}
	public PVHandle(PVVisual v, int x, int y, int id)
	{
		_visual = v;
		_id = id;
		_bounds = new Rectangle(x,y,_Width,_Height);
	}
	
	public PVHandle(PVVisual v, int x, int y, int w, int h, int id)
	{
		_visual = v;
		_id = id;
		_bounds = new Rectangle(x,y,w,h);
	}
	
	public String toString()
	{
		String nm = "PVHandle(" + _id + ")." + _name + ": [" 
			+ coordX() + ", " + coordY() + "]" 
			+ " connected " + isConnected() + " visual " + _visual; 
		return nm;
	}

	public int getId()
	{
		return _id;
	}
	public void setId(int id)
	{
		_id = id;
	}
	
	/**
	 * Ignores parms and returns a new handle with no visual, at (0,0), with id 0.
	 */
	public PVHandle create(String parms)
	{
		return new PVHandle(null, 0, 0, 0);
	}
	public void setHandleVisual(PVVisual vParent)
	{
		_visual = vParent;
	}
	public void moveConstraint(int mc)
	{
		_moveConstraint = mc;
	}
	
	public String getName()
	{
		return _name;
	}
	public void setName(String name)
	{
		_name = name;
	}

	public PVVisual getVisual() 
	{ return _visual; }
	public boolean editable()
	{ return false; }
	public boolean moveable()
	{ return true; }
	public boolean visible()
	{ return false; }
	public boolean container()
	{ return false; }
	public boolean connectable()
	{ return _isConnectable; }
	public boolean isConnected()
	{ return _connections.size() > 0; }
	public void useGrid(boolean toGrid) { }
	public void createVisualHandle() { }
	public void setVisibility(boolean mode)
	{
		if (mode)
			{ Log.info("PVHandle visibility " + mode); }
	}
	
	
	public boolean isGraphical()
	{
		return false;
	}
	

	/**
	 * True only when there is exactly one link; it then reports whether the linked handle's visual
	 * is itself connected. Zero links or several links give false.
	 */
	public boolean isVConnected()
	{
		boolean c = false;
		if (_connections.size() == 1)
		{
			PVHandle h = (PVHandle)_connections.elementAt(0);
			if (h != null)
				c = h.isVisualConnected();
		}
		return c;
	}
	
	public boolean isVisualConnected()
	{
		boolean c = false;
		c = _visual.isConnected();
		return c;
	}
	
	public int connectCount()
	{
		return _connections.size();
	}
	public void coordX(int x) 
	{ _bounds.x = x; }
	public int coordX()
	{ return _bounds.x; }
	public void coordY(int y)
	{ _bounds.y = y; }
	public int coordY()
	{ return _bounds.y; }
	public void width(int w)
	{ _bounds.width = w; }
	public int width()
	{ return _bounds.width; }
	public void height(int h)
	{ _bounds.height = h; }
	public int height()
	{ return _bounds.height; }
	public void setBounds(int x, int y, int w, int h)
	{
		_bounds.x=x; _bounds.y=y; _bounds.width=w; _bounds.height=h;
	}
	public Rectangle getBounds()
	{ return _bounds; }
	public void setNodeLocation(int x, int y)
	{ 
		// Creates the point on first use and then updates it in place, so a Point returned earlier
		// by getNodeLocation follows later changes.
		if (_nodeLocation == null)
			_nodeLocation = new Point(x,y);
		else
		{ _nodeLocation.x = x; _nodeLocation.y = y; }
	}
	public Point getNodeLocation()
	{ return _nodeLocation; }
	public boolean selfMovement() { return _selfMovement; }
	public void selfMovement(boolean canMove)
	{
		_selfMovement = canMove;
	}
	
	public void setConnectable(boolean isConnectable)
	{ _isConnectable = isConnectable; }
	
	/**
	 * Passes the parent on to the owning visual; this handle's own _visual is changed only by
	 * setHandleVisual.
	 */
	public void setHandleParent(PVVisual vParent)
	{
		_visual.setHandleParent(vParent);
	}
	
	
	
	/**
	 * Cheap rejections come first: the same handle, a handle on the same visual, or this handle
	 * not being connectable. Only after those does the owning visual decide through
	 * mayConnectHandle.
	 */
	public boolean mayConnectTo(PVHandle vh)
	{
		if (vh.equals(this)) 
			return false;
		if (vh.getVisual().equals(getVisual())) 
			return false;
		if (!connectable()) 
			return false;
		return getVisual().mayConnectHandle(vh, vh.getVisual());
	}
	
	public boolean connectTo(PVHandle vh)
	{
		if (_connections.contains(vh))
			{ return true; }

		if (_visual != null && (_visual.connectHandle(this, vh.getVisual())))
		{

			// The visual has already accepted the link here. When neither visual is moveable,
			// the handle is not recorded and false is returned.
			if (!_visual.isMask(Masks._MOVEABLEMASK)
						&& !vh._visual.isMask(Masks._MOVEABLEMASK))
					{ return false; }
			_connections.addElement(vh);

			// Every other handle already linked here is also linked to vh, so links spread through
			// the group. Each of those calls returns early once vh is already in its list. vh
			// itself gains no link back to this handle from this call.
			for (int i=0; i<_connections.size(); i++)
			{
				PVHandle cvh = (PVHandle)_connections.elementAt(i);
				if (!vh.equals(cvh))
					cvh.connectTo(vh);
			}
		}
		else
		{
			Log.info("pvhandle CouldConnectTo " + vh._visual.getId() + " v " + (_visual != null ? String.valueOf(_visual.getId()) : "null"));
			return false;
		}
		return true;
	}
	
	/**
	 * Unlinks both sides. The reverse call removes this handle from vh's list, and that call's own
	 * reverse call stops because vh is already gone from this list.
	 */
	public void disconnectFrom(PVHandle vh)
	{
		if (_connections.contains(vh))
		{
			if (_visual != null)
				_visual.disconnectHandle(this, vh.getVisual());
			_connections.removeElement(vh);
			vh.disconnectFrom(this);
		}
	}

	public void disconnectAll()
	{
		// each disconnect removes the head of the list
		while (_connections.size() > 0) 
		{
			PVHandle vh = (PVHandle)_connections.elementAt(0);
			disconnectFrom(vh); 
			vh.disconnectFrom(this);
		}
	}
	

	
	/**
	 * Returns the live list, so any change the caller makes alters this handle's links.
	 */
	public Vector getConnections()
	{
		return _connections;
	}
	
	
	
	public void pointerAt(int x, int y)
	{
		System.out.println("Error calling pointerAt"
			+ " x " + x + " y " + y + " for PVHandle");
	}
	
	
	public void setSize(int w, int h)
	{
		_bounds.width = w;
		_bounds.height = h;
	}
	
	/**
	 * x and y are the wanted center. With the default 7-wide handle, x=20 gives a left edge of
	 * 20-7/2=17. parentMove receives the new corner before the bounds change, and connected
	 * visuals are then moved to the center point.
	 */
	public void setLocation(int x, int y)
	{
		
		int nx = x - width() / 2;
		int ny = y - height() / 2;
		parentMove(nx, ny);
		coordX(nx);
		coordY(ny);
		moveConnections(x, y);
	}
	
	/**
	 * Uses the current center; for example, bounds (17,10,7,7) give (20,13).
	 */
	public void moveConnections()
	{		
		moveConnections(_bounds.x + (_bounds.width / 2),
			_bounds.y +  (_bounds.height / 2));	
	}
	public void moveConnections(int x, int y)
	{
		PVVisual vchild = null;
		PVVisual v = _visual;
		// Only a handle on a moveable visual pushes moves, and only to connected visuals
		// that are not moveable.
		if (!v.isMask(Masks._MOVEABLEMASK))
			return;
		for (int i=0; i<_connections.size(); i++)
		{
			PVHandle vh = (PVHandle)_connections.elementAt(i);
	
			// v is reused for each linked handle's visual, and links whose handle has no visual
			// are skipped.
			v = vh.getVisual();
			if (v != null && (!v.isMask(Masks._MOVEABLEMASK)))
			{
				v.moveHandle(x, y, vh);
			}
		}
	}
	
	
	/**
	 * Empty hook that setLocation calls with the new top-left corner before the bounds are
	 * updated.
	 */
	public void parentMove(int x, int y)
	{
	}
}
