/*
 * Draws a bar between two end points that joins terminals of two other visuals, and keeps those
 * connections in step with its attributes. Attributes arrive through set: x, y, x1 and y1 move the
 * end points and recompute the bounds, while @device1/T1 and @device2/T2 name the remote device
 * and terminal for local handles T1 and T2. Once both names for a side are known, setConnection
 * links the handles both ways; changing either name first unlinks the old pair through disconnect.
 * paintComponent rebuilds a four-vertex polygon from the end points on each paint.
 */
package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import pdc.pv.PVHandle;
import pdc.pv.PVVisual;
import pdc.utils.Log;

/** The bypass Visual simply connects two parallel devices together.
 */

public class bypass extends PVVisual
{
	/**
	 * Snapped by set to 0, 90, 180 or 270; alignHandles uses it to choose which side each handle
	 * goes on.
	 */
	int    _rotation    = 0;
	/**
	 * Second end point as given, before zoom scaling; get reports these raw values.
	 */
	int    _x1          = 0;
	int    _y1          = 0;
	/**
	 * Vertex buffers filled by calculatePoints and drawn with _np vertices.
	 */
	int[]  _xp          = new int[4];
	int[]  _yp          = new int[4];
	int    _np          = 4;
	int        _linewidth   = 4;
	/**
	 * Index 0 is the x/y end and index 1 the x1/y1 end, both scaled by the zoom percent.
	 */
	Point [] _points;

	/**
	 * Set once any named device or terminal is replaced; from then on setConnection realigns the
	 * remote visual's handles before linking.
	 */
	boolean _hasReconnect = false;

	String _device1   = null;
	String _device2   = null;
	String _terminal1 = null;
	String _terminal2 = null;

	/**
	 * Connection remembered by setConnection when keep is set but the remote visual or its
	 * terminal handle was not found.
	 */
	String _fname   = null;
	String _fvname  = null;
	String _ftname  = null;

	public bypass()
	{
		super();
	}

	public bypass(String parms, boolean isEdition)
	{
		super(10, 10, 24, 24,  isEdition);
		// Only this constructor allocates the end points that set, adjustArea and calculatePoints
		// read.
		_points = new Point[2];
		for (int i = 0; i<_points.length; i++) {
			_points[i] = new Point();
		}
		setLocation(10,10);
	}

	public PVVisual create(String parms, boolean isEdition)
	{
		return new bypass(parms, isEdition);
	}

	// A bypass can never be selected.
	public boolean hitTest (int x, int y)
	{
		return false;
	}

	/*
		 * Set an attribute; connection attributes (device and terminal names)
		 * reconnect the bypass, coordinates resize it.
		 */
	public void set(String nm, String parms)
	{
		if (nm.equals("rotation")) {
			try {
				float f = Float.parseFloat(parms);
				// Normalises to 0..359, then rounds to the nearest quarter turn; e.g. -100 gives
				// 260, plus 45 is 305, and /90*90 gives 270, while 350 gives 395, which becomes
				// 360 and then 0.
				_rotation = ((((((int) f)%360)+360)%360+45)/90*90)%360;
			}
			catch(Exception x) {}
		} 
		else if (nm.equalsIgnoreCase("linewidth")) {
			try {
				_linewidth= Integer.parseInt(parms);
			}
			catch (Exception ex) {
			}
		}

		else if (nm.equalsIgnoreCase("@device1")) {
			// Clearing or changing the device unlinks T1 from the old device and terminal and also
			// drops the terminal, so T1 must be sent again before a new link is made.
			if (_device1 != null && (parms == null || !parms.equals(_device1))) {
				_hasReconnect = true;
				disconnect("T1",_device1,_terminal1);
				_device1=null;_terminal1=null;
			}
			_device1=parms;
			// If we have both a device and a terminal name of the device to
			// which we should connect set connect it.
			// Exact same check is made for the terminal name below.
			if (_device1 != null && _terminal1 != null)
				setConnection("T1", _device1, _terminal1,true);
		}
		else if (nm.equalsIgnoreCase("@device2")) {
			if (_device2 != null && (parms == null || !parms.equals(_device2))) {
				_hasReconnect = true;
				disconnect("T2",_device2,_terminal2);
				_device2=null;_terminal2=null;
			}
			_device2=parms;
			if (_device2 != null && _terminal2 != null) {
				setConnection("T2",_device2, _terminal2,true);
			}
		}
		else if (nm.equalsIgnoreCase("T1"))
		{
			// Unlinks using the current device name before replacing the terminal; the device
			// itself is kept.
			if (_terminal1 != null && (parms == null || !parms.equals(_terminal1))) {
				_hasReconnect = true;
				disconnect("T1",_device1,_terminal1);
				_terminal1=null;
			}
			_terminal1 = parms;
			if (_device1 != null && _terminal1 != null)
				setConnection("T1", _device1, _terminal1,true);
		}
		else if (nm.equalsIgnoreCase("T2"))
		{
			if (_terminal2 != null && (parms == null || !parms.equals(_terminal2))) {
				_hasReconnect = true;
				disconnect("T2",_device2,_terminal2);
				_terminal2=null;
			}
			_terminal2 = parms;
			if (_device2 != null && _terminal2 != null) 
				setConnection("T2", _device2, _terminal2,true);
		}
		else if (nm.equalsIgnoreCase("x")) {
			try {
				int x = Integer.parseInt(parms);
				// Scaled by the zoom percent; e.g. x=20 at zoom 150 gives 30. An unparsable value
				// is ignored and changes nothing.
				_points[0].x = x*getZoom()/100;
				super.set(nm,parms);
				adjustArea();
			}
			catch(Exception ex) {
			}
		}
		else if (nm.equalsIgnoreCase("y")) {
			try {
				int y = Integer.parseInt(parms);
				_points[0].y = y*getZoom()/100;
				super.set(nm,parms);
				adjustArea();
			}
			catch(Exception ex) {
			}
		}
		else if (nm.equalsIgnoreCase("x1")) {
			try {
				_x1 = Integer.parseInt(parms);
				_points[1].x = _x1*getZoom()/100;
				// The width is taken between the raw x1 and the current left edge; adjustArea then
				// resets the bounds from both scaled points.
				int x  = getBounds().x;
				int w = (_x1>x ? _x1-x : x-_x1);
				if (getBounds().width!=w)
					setSize(w,getBounds().height);
				adjustArea();
			}
			catch(Exception ex) {
			}
		}
		else if (nm.equalsIgnoreCase("y1")) {
			try {
				_y1 = Integer.parseInt(parms);
				_points[1].y = _y1*getZoom()/100;
				int y  = getBounds().y;
				int h = (_y1>y ? _y1-y : y-_y1);
				if (getBounds().height!=h)
					setSize(getBounds().width,h);
				adjustArea();
			}
			catch(Exception ex) {
			}
		}
		else super.set(nm,parms);
	}

	protected void adjustArea()
	{
		// Bounding box of both end points, inclusive of each; e.g. (10,40) and (50,20) give bounds
		// (10,20,41,21).
		int sx = Math.min(_points[0].x,_points[1].x);
		int sy = Math.min(_points[0].y,_points[1].y);
		int ex = Math.max(_points[0].x,_points[1].x);
		int ey = Math.max(_points[0].y,_points[1].y);
		super.setBounds(sx, sy, ex - sx + 1, ey - sy + 1);
	}

	/**
	 * Disconnect. This removes a connection between this
	 * visual object and down stream visual connected to this visual object.	
	 */
	public boolean disconnect(String localt, String device, String terminal) 
	{
		boolean disconnected = false;
		// Returns true only when the remote visual, its terminal handle and the local handle all
		// exist; a null terminal does nothing, and any failure is only logged.
		if (terminal != null) 
		{
			try {
				PVVisual remote = getFactory().getVisual(device);
				if (remote != null) {
					PVHandle vhr = remote.getConnectionHandle(terminal);
					if (vhr != null) {
						PVHandle vhl = getConnectionHandle(localt);
						if (vhl != null) {
							vhl.disconnectFrom(vhr);
							disconnected = true;
						}
						else Log.info("Connector."+getId()+" No local handle "+localt+" found disconnecting");
					}
					else Log.info("Connector."+getId()+" No remote handle "+terminal+" found disconnecting from "+device);
				}
				else Log.info("Connector."+getId()+" no connected device "+device+" was found to disconnect from");
			}
			catch (Exception x) {
				Log.info("Connector."+getId()+" Error "+x+" disconnecting from " + device+":"+terminal);
			}
		}
		return disconnected;
	}

	/**
	 * Get the value of the given attribute.
	 */
	public String get(String attr)
	{
		String v = null;
		// x1 and y1 are reported as given, not scaled by zoom.
		if (attr.equalsIgnoreCase("rotation")) v = String.valueOf(_rotation);
		else if (attr.equalsIgnoreCase("x1")) 	v = String.valueOf(_x1);
		else if (attr.equalsIgnoreCase("y1")) v = String.valueOf(_y1);
		else if (attr.equalsIgnoreCase("linewidth")) v = String.valueOf(_linewidth);
		else v = super.get(attr);
		return v;
	}
	
	public boolean setConnection(String name, String vname, String tname, boolean keep){
		boolean connected = false;
		try {
			PVVisual vRemote = getFactory().getVisual(vname);
			if (vRemote != null) {
				PVHandle vhLocal  = getConnectionHandle(name);
				PVHandle vhRemote = null;
				try {
					vhRemote = vRemote.getConnectionHandle(tname);
					// After any reconnect, the remote visual's handles are realigned to its
					// current bounds before linking.
					if (_hasReconnect) vRemote.alignHandles(vRemote.getHandles());
				}
				catch(Exception ex) {
					vhRemote = null;
				}
				if (vhRemote != null) {
					try {
						// Links both directions; with keep, the centre of the remote handle is
						// passed to moveHandle for the local handle.
						vhLocal.connectTo(vhRemote);
						vhRemote.connectTo(vhLocal);
						if (keep) moveHandle(vhRemote.coordX()+vhRemote.width()/2,
								vhRemote.coordY()+vhRemote.height()/2,
								vhLocal);
						connected = true;
						if (name != null && name.equals("T2")) {
						}
					} catch (Exception e) {
						System.out.println(getId()+" Error "+e+" connecting local handle to "+vname + ":" + tname+" - "+vhRemote);
					}
				}
				else {
					// A missing terminal handle or remote visual leaves the connection unmade;
					// with keep it is remembered in the _f fields.
					if (keep) {
						_fname   = name;
						_fvname  = vname;
						_ftname  = tname;
					}
				}
			}
			else {
				if (keep) {
					_fname   = name;
					_fvname  = vname;
					_ftname  = tname;
				}
			}
		}
		catch(Exception x) {}
		return connected;
	}

	/**
			 * Compute the polygon outlining the bypass bar between its two end points.
			 */
	private void calculatePoints()
	{
		// A mostly horizontal bar is thickened upward by the line width, otherwise rightward;
		// equal spans count as vertical. E.g. (0,10) to (100,10) with width 4 gives (0,10), (0,6),
		// (100,6), (100,10).
		if (Math.abs(_points[0].x-_points[1].x) > Math.abs(_points[0].y-_points[1].y)) 
		{
			_xp[0] = _points[0].x;
			_yp[0] = _points[0].y;
			_xp[1] = _points[0].x;
			_yp[1] = _points[0].y - _linewidth;
			_xp[2] = _points[1].x;
			_yp[2] = _points[1].y - _linewidth;
			_xp[3] = _points[1].x;
			_yp[3] = _points[1].y;
		}
		else {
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

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.setColor(getCurrentColor());
		// Recomputed on each paint so that new end points or a new line width show without any
		// other call.
		calculatePoints();
		g.fillPolygon(_xp,_yp,_np);
	}

	/**
	 * Override the getHandles method to return the connection
	 * handles for the visual object.
	 */
	public PVHandle[] getHandles(PVVisual vParent)
	{
		// Built once with ids 0 and 1; later calls only reparent them, and every call realigns
		// them.
		if (_h == null) {
			_h = new PVHandle[2];
			_h[0] = getFactory().createNewHandle(vParent, 0,0,0);
			_h[0].selfMovement(false);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			_h[0].setName("T1");
			_h[1] = getFactory().createNewHandle(vParent, 0,0,1);
			_h[1].moveConstraint(PVHandle.NONE);
			_h[1].selfMovement(false);
			_h[1].setConnectable(true);
			_h[1].setName("T2");
		}
		else setHandleParent(vParent);
		_h = alignHandles(_h);
		return _h;
	}

	public PVHandle[] alignHandles(PVHandle[] h)
	{
		Rectangle bounds = getBounds();
		int sx=bounds.x;
		int sy=bounds.y;
		// Same grid of sixths as the bounds; e.g. width 61 gives ex=x+59 and cx=x+30.
		int ex=bounds.x+(bounds.width/6)*6-1;
		int ey=bounds.y+(bounds.height/6)*6-1;
		int cx=bounds.x+(bounds.width/6)*3;
		int cy=bounds.y+(bounds.height/6)*3;

		// 180 and 270 use the same spots as 0 and 90 with T1 and T2 swapped, so T1 sits at the
		// bottom at 180 and on the left at 270.
		switch (_rotation) {
		case   0: h[0].setLocation(cx,sy); h[1].setLocation(cx,ey); break;
		case  90: h[0].setLocation(ex,cy); h[1].setLocation(sx,cy); break;
		case 180: h[1].setLocation(cx,sy); h[0].setLocation(cx,ey); break;
		case 270: h[1].setLocation(ex,cy); h[0].setLocation(sx,cy); break;
		}
		return _h;
	}

	public void moveHandle(int x, int y, PVHandle vh)
	{
	}
}
