package pdc.visuals.pso;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import pdc.pv.Masks;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;
import pdc.utils.Log;

/**
 * Bus is the class to represent a bus in the PDC system.
 *
 */

public class BusSection extends PowerSystemObject  {

    static final int NODE_MIN_HANDLE_COUNT = 3;
    /**
     * the coordenates used to draw the bus
     */
    public static final int BUS_POINTCOUNT = 5;

    /**
     * Default number of handles.
     */
    static final int MIN_HANDLE_COUNT = 5;
    /**
     * Default connectable handle.
     */
    static final int INITIAL_CONNECTABLE_HANDLE = 4;

    static boolean _inUse = false;
    /**
     * The String that represents the primary key of the node.
     */
    String _pkNode = "";
    /**
     * Flag for node
     */
    boolean _node;

    /**
     * Flag for last set of the showRTField.
     */
    boolean _lastShowRTField;
    /**
     * The set of handles that are connected through text fields
     */
    Vector _connectHandles;
    /**
     * The color of connected handles
     */
    Color _currentColor = null;

    BBCoordenates _coord;

    /**
     * Maps _coord points to component coordinates through a grid-snapped middle point.
     */
    BBTranslateCoordenates _translateCoordenates;
    /**
     * The width of the BusSection
     */
    int _width = 4;

    /**
     * The manager of the handles and the related components
     */
    BBHandles _bbhandles = null;
    /**
     * Temporal dimension, for setting the bounds for the object.
     */
    Dimension _tmpSize = new Dimension();
    /**
     * Temporal dimensions, to used in the Handles adjustment method. For optimization purposes
     */
    Dimension[] _tmpSizeArray = null;
    /**
     * Temporal value used in the hit test algorithm
     * We don't want to modify the width when painting
     */
    int _hitTestWidth = 4;
    /**
     * Temporal hashtable for optimization of some operations.
     */
    Hashtable _tmpHash = null;
    /**
     * The center point to draw the points
     */
    Point _centerPoint =  new Point(0,0);
    /**
     * A helper for the hit test point.
     */
    Point _hitTestPoint = new Point();

    /**
     * A helper to determine the hit testing
     */
    Rectangle _hitTmpRect = new Rectangle();

    /**
     * A helper to determine the painting of the handle connections
     */
    Rectangle _tmpHandleHelper = new Rectangle();
    /**
     * The main movement helper point
     */
    Point _topLeftCorner = new Point();
    /**
     * A helper to determine the middle of the segments.
     */
    Point _initialCoordPoint = new Point();
	/**
	 * Scratch arrays, refilled from _coord before every translation because translation shifts
	 * them in place.
	 */
	Point[] _finalPoints;
	Point[] _initialPoints;

	/**
	 * -1 means not computed yet; hitTest resets both to -1 on every call.
	 */
	int _lastEventSide = -1;
	int _lastCenterEventSide = -1;
	/**
	 * When false, paintComponent draws only what the superclass paints.
	 */
	protected boolean _isBus = true;

    /**
     * Create a new bus object.
    */
    public BusSection ()
    {
        super();

    }

    /**
     * The constructor for an object.
     * @param name Represents the name of the bus
     */
    public BusSection (int x, int y, String name, boolean isEdition)
    {
	super(name,isEdition);
	// Integer arithmetic runs left to right, then the result is rounded down to a multiple of 4.
	// m_pointSize 100 at zoom 100 gives 25*100/100/6 = 4, times 4 = 16. Below 24 at zoom 100 the
	// width is 0.
	_width = (m_pointSize / 4 * getZoom()/100)/6;
	_width *= 4; //Normalize the value
	_finalPoints = new Point[BUS_POINTCOUNT];
	for (int i = 0; i < _finalPoints.length; i++)
	    _finalPoints[i] = new Point();
	_initialPoints = new Point[BUS_POINTCOUNT];
	for (int i = 0; i < _initialPoints.length; i++)
	    _initialPoints[i] = new Point();
	// These helpers must exist before setLocation and setBounds below, which use _coord and
	// _translateCoordenates.
	_bbhandles = new BBHandles();
	_coord = new BBCoordenates(PVVisual._GridX, PVVisual._GridY);
	_coord.setLength(BBCoordenates.EAST, (m_pointSize * 2));
	_translateCoordenates = new BBTranslateCoordenates(new Dimension(PVVisual._GridX, PVVisual._GridY));

	setLocation(x,y);
	setBounds();
	_node = false;
	_connectHandles = new Vector();
	_lastShowRTField = m_showRTField;
	setMask(false, Masks._USEGRIDMASK);
	// Goes straight to the superclass, so neither this class's setRotation nor setBounds runs
	// here.
	super.setRotation(90);
    }

    /**
     * Returns a new instance of the object inside it.
     * @return PVVisual a Bus object.
     */
    public PVVisual create (String parms, boolean isEdition)
    {
	return new BusSection (0, 0, parms, isEdition);
    }

    /**
     * Returns the list of attributes.
     * @return Vector an array of attributes.
     */
    public Vector getAttributes()
    {
	Vector v = super.getAttributes();
	v.removeElement("width");
	v.removeElement("height");
	v.addElement("length");
	// With five points this adds length2, length3 and length4; EAST is exposed as "length".
	for (int i = 2; i < _coord.pointsCount(); i++)
	    v.addElement(new StringBuffer().append("length").append(i).toString());


	v.addElement("node");
	v.addElement("gridx");
	v.addElement("gridy");
	v.addElement("pkNode");
	return v;
    }


    public boolean centerGrid() {return false;}

    /**
     * Set an attribute by its name.
     * @param nm Represents hte name of the attribute.
     * @param parms Represents the parameters to set up.
     */
    public void set (String nm, String parms)
    {
	// Every call first resets both unit sizes to the global grid scaled by zoom. A value set
	// through "gridx" or "gridy" therefore holds only until the next call to set.
	_translateCoordenates.setUnitSize((PVVisual._GridX*getZoom()/100), (PVVisual._GridY* getZoom()/100));
	_coord.setUnitSize((PVVisual._GridX*getZoom()/100), (PVVisual._GridY* getZoom()/100));
	if (nm.equals("length"))
	{
	    try {
		// Lengths arrive unscaled and are stored scaled by zoom: 40 at zoom 150 becomes 60. A
		// parse error is logged, and the bounds are still recomputed.
		_coord.setLength(BBCoordenates.EAST, (Integer.parseInt(parms)*getZoom()/100));
	    } catch(Exception e) { System.out.println("Error "+e+" setting "+nm+" to "+parms);}
	    setBounds();
	    repaint();
	}
	else if (nm.startsWith("length"))
	{
	    try {
		// The index is the text after the last 'h', so "length3" addresses NORTH (3). Indices
		// outside 1..4 are rejected by setLength.
		int i = nm.lastIndexOf("h");
		String index = nm.substring(i +1);
		_coord.setLength(Integer.parseInt(index), (Integer.parseInt(parms)*getZoom()/100));
		setBounds();
		repaint();
	    } catch(Exception e) { System.out.println("Error "+e+" setting "+nm+" to "+parms);}
	}

	else if (nm.equals("width"))
	{
	    int w = _width;
	    try {
		_width = Integer.parseInt(parms);
		// A zero, negative or unparsable width keeps the previous width.
		if (_width <= 0)
		    _width = w;
	    } catch(Exception x) { _width = w;}
	}

	else if (nm.equals("height"))  {} //Just to avoid the error
	else if (nm.equals("node"))
	{
	    // Only "true" and "TRUE" set the flag; anything else clears it.
	    _node = parms.equals("true") || parms.equals("TRUE");
	    testRTField();
	    repaint();
	}
	else if (nm.equals("pkNode"))
	{
	    _pkNode = parms;
	}
	else if (nm.equals("gridx") )
	{
	    // A non-numeric value throws NumberFormatException out of set. A value of 0 falls back to
	    // the global grid, then to 10, before zoom scaling.
	    int gx = Integer.parseInt(parms);
	    if (gx == 0)
		gx = PVVisual._GridX;
	    if (gx == 0)
		gx = 10;
	    gx = gx* getZoom()/100;
	    _coord.setUnitSize(gx, _coord.getUnitSize().height);
	    _translateCoordenates.setUnitSize(gx, _coord.getUnitSize().height);
	    repaint();
	}
	else if (nm.equals("gridy") )
	{
	    int gy = Integer.parseInt(parms);
	    if (gy == 0)
		gy = PVVisual._GridY;
	    if (gy == 0)
		gy = 10;
	    gy = gy* getZoom()/100;
	    _coord.setUnitSize(_coord.getUnitSize().width, gy);
	    _translateCoordenates.setUnitSize(_coord.getUnitSize().width, gy);
	    repaint();
	}
	else if (nm.equals("showRTField"))
	{
	    super.set (nm, parms);
	    _lastShowRTField = m_showRTField;
	}
	else if (nm.equals ("showPVRTField")) {
		super.set(nm,parms);
	  _lastShowRTField = m_showRTField;
	} else if (nm.equals("color"))
	{
	    // Ignored while _currentColor is non-null.
	    if (_currentColor == null)
		super.set(nm, parms);
	}
	else if (nm.equals("setColor"))
	{
	    if (_currentColor == null)
		super.set(nm, parms);
	}
	else if (nm.equals("flashing"))
	{
	    super.set(nm,parms);
	}
	else if (nm.equals("realcolor"))
	{
	    super.set(nm, parms);
	} else if (nm.equals("rotation")) {
		//The rotation of the bus is not changed through this attribute
	} else if (nm.equals("x"))
	{
	    super.set (nm,parms);
	} else if (nm.equals("y"))
	{
	    super.set (nm,parms);
	    // Moving in y also drops any increment kept by resetPoints.
	    _coord.resetIncrement();
	} else
	    super.set (nm, parms);
    }

    /**
     * Get a attribute given its name.
     * @param attr Represents the name of the attribute.
     * @return A String that represents the value of the attribute.
     */
    public String get (String attr)
    {
	String value;
	final String staticParms = "length";
	final String gx = "gridx";
	final String gy = "gridy";
	final String p = "pkNode";
	if (attr.equals(staticParms))
	{
	    // Returned unscaled, in the same units that set receives.
	    value = new StringBuffer().append("").append(_coord.getWidth(BBCoordenates.EAST)*100/getZoom()).toString();
	    return value;
	}
	else if (attr.startsWith("length"))
	{

	    // Only length2..length4 are answered here; other "length..." names fall through to
	    // super.get.
	    for (int i = 2; i < _coord.pointsCount(); i++)
	    {
		if (attr.equals(new StringBuffer().append("length").append(i).toString()))
		{
		    value = new StringBuffer().append("").append(_coord.getLength(i)*100/getZoom()).toString();
		    return value;
		}
	    }
	}
	else if (attr.equals(gx))
	{
	    value = new StringBuffer().append("").append(_coord.getUnitSize().width).toString();
	    return value;
	}
	else if (attr.equals(gy))
	{
	    value = new StringBuffer().append("").append(_coord.getUnitSize().height).toString();
	    return value;
	}
	else if (attr.equals(p))
	{
	    return _pkNode;
	}
	else if (attr.equals("node"))
	{
	    return _node ? "true" : "false";
	}
	else if (attr.equals("eventlength"))
	{
	    return calculateEventLength();
	}
	else if (attr.equals("eventconnectors"))
	{
	    return calculateEventConnectors();
	}
	else if (attr.equals("eventside"))
	{
	    return new StringBuffer().append("").append(retrieveEventSide()).toString();
	}
	else if (attr.equals("eventx"))
	{
	    return new StringBuffer().append("").append(getEventPoint(0)).toString();
	}
	else if (attr.equals("eventy"))
	{
	    return new StringBuffer().append("").append(getEventPoint(1)).toString();
	}
	return super.get(attr);
    }

    /**
     * Retrieves the event side for the bus.
     */
    protected int retrieveEventSide()
    {
	// The cached side is only cleared by hitTest. Without a hitTest for the current event point, a
	// side from an earlier event is returned.
	int side = -1;
	if (_lastEventSide != -1)
	    side = _lastEventSide;
	else
	{
	    Point[] pointsi = _translateCoordenates.getTranslatePoints(_coord.getTopLeftCorner(_topLeftCorner), _coord.getInitialPoints(_initialPoints));
	    Point[] pointsf = _translateCoordenates.getTranslatePoints(_coord.getTopLeftCorner(_topLeftCorner), _coord.getFinalPoints(_finalPoints));
	    side = checkSideFor(getLastEventPoint(), pointsi, pointsf);
	    _lastEventSide = side;
	}
	return side;
    }

    /**
     * Check if the point is over in the bus shape and provide the side
     * @param p The point to test against the bus
     * @param pointsi An array with the points of the bus
     * @param pointsf An array with the points of the bus
     */
    protected int checkSideFor(Point p, Point[] pointsi, Point[] pointsf)
    {
	int side = -1;
	// Sides are tried in index order CENTER, EAST, WEST, NORTH, SOUTH, and the first match wins;
	// -1 means the point lies on no segment.
	for (int i = 0; i < pointsi.length; i++)
	{
	    boolean found = pointOnLine(p, pointsi[i], pointsf[i]);
	    if (found)
	    {
		side = i;
		break;
	    }
	}
	return side;
    }

    /**
     * Returns the side that has a length bigget than 0.
     */
    protected int getCenterEventSide()
    {
	// Picks the first of EAST, SOUTH, WEST, NORTH whose getWidth is positive, or -1 when none is.
	// The result is not stored here; a cached _lastCenterEventSide takes precedence.
	int side = -1;
	if (_lastCenterEventSide != -1)
	    side = _lastCenterEventSide;
	else
	{
	    int sl = _coord.getWidth(BBCoordenates.EAST);
	    if (sl > 0)
		side = BBCoordenates.EAST;
	    else
	    {
		sl = _coord.getWidth(BBCoordenates.SOUTH);
		if (sl > 0)
		    side = BBCoordenates.SOUTH;
		else
		{
		    sl = _coord.getWidth(BBCoordenates.WEST);
		    if (sl > 0)
			side = BBCoordenates.WEST;
		    else
		    {
			sl = _coord.getWidth(BBCoordenates.NORTH);
			if (sl > 0)
			    side = BBCoordenates.NORTH;
		    }
		}
	    }
	}
	return side;
    }

    /**
     * Calculates the length for the event, if possible.
     */
    public String calculateEventLength()
    {
	int l = 0;
	Point[] pointsi = _translateCoordenates.getTranslatePoints (_coord.getTopLeftCorner(_topLeftCorner), _coord.getInitialPoints(_initialPoints));
	Point[] pointsf = _translateCoordenates.getTranslatePoints (_coord.getTopLeftCorner(_topLeftCorner),  _coord.getFinalPoints(_finalPoints));
	int side = -1;
	if (_lastEventSide != -1)
	 side = _lastEventSide;
	else
	{
	    side = checkSideFor(getLastEventPoint(), pointsi, pointsf);
	    _lastEventSide = side;
	}
	// A hit on the centre (side 0) is measured on the first arm with a positive length.
	if (side == 0)
	{
	    if (_lastCenterEventSide == -1)
		_lastCenterEventSide = getCenterEventSide();

	    _lastEventSide = _lastCenterEventSide;
	    side = _lastEventSide;
	}

	// The length runs between the event point and the outer end of the arm. EAST starting at x 100
	// with width 40 and an event at x 115 gives 25. WEST and NORTH measure from their outer ends
	// to the event point.
	if (side == BBCoordenates.EAST)
	{
	    int deltax = pointsi[BBCoordenates.EAST].x + _coord.getWidth(BBCoordenates.EAST);
	    l = deltax - getLastEventPoint().x;
	 }
	else if (side == BBCoordenates.WEST)
	{
	    int deltax = pointsf[BBCoordenates.WEST].x;
	     l = getLastEventPoint().x - deltax;
	}
	else if (side == BBCoordenates.NORTH)
	{
	    int deltay = pointsf[BBCoordenates.NORTH].y;
	    l = getLastEventPoint().y - deltay;
	}
	else if (side == BBCoordenates.SOUTH)
	{
	    int deltay = pointsi[BBCoordenates.SOUTH].y + _coord.getHeight(BBCoordenates.SOUTH);
	     l = deltay - getLastEventPoint().y;
	}
	return new StringBuffer().append("").append(l).toString();
    }

    /**
     * Returns a string with the connections that are affected
     * by the side event.
     */
    public String calculateEventConnectors()
    {
	StringBuffer l = new StringBuffer ();
	int x, y;
	x = y = 0;
	boolean first = true;
	boolean isx = true;
	boolean evfirst = true;
	String prefix = "";
	boolean found = false;
	if (_tmpHash == null)
	    _tmpHash = new Hashtable();
	else
	    _tmpHash.clear();
	int side = retrieveEventSide();
	if (side == 0)
	{
	    if (_lastCenterEventSide == -1)
		_lastCenterEventSide = getCenterEventSide();

	    _lastEventSide = _lastCenterEventSide;
	    side = _lastEventSide;
	}

	// Each side selects the handles lying past the event point toward the arm end (greater x for
	// EAST, smaller x for WEST, smaller y for NORTH, greater y for SOUTH), plus the name prefix of
	// that side.
	if (side == BBCoordenates.EAST)
	{
	    evfirst = true;
	    x = getLastEventPoint().x;
	    isx = true;
	    prefix = "T";
	}
	else if (side == BBCoordenates.WEST)
	{
	    evfirst = false;
	    x = getLastEventPoint().x;
	    isx = true;
	    prefix = "W";
	}
	else if (side == BBCoordenates.NORTH)
	{
	    y = getLastEventPoint().y;
	    evfirst = false;
	    isx = false;
	    prefix = "N";
	}
	else if (side == BBCoordenates.SOUTH)
	{
	    y = getLastEventPoint().y;
	    evfirst = true;
	    isx = false;
	    prefix = "S";
	}
	first = true;
	for (int i = 0; i < _connectHandles.size(); i++)
	{
	    PVHandle vh = (PVHandle)_connectHandles.elementAt(i);
	    found = false;
	    if (evfirst)
	    {
		if (isx)
		    found = vh.coordX() > x;
		else
		    found = vh.coordY() > y;
	    }
	    else
	    {
		if (isx)
		    found = vh.coordX() < x;
		else
		    found = vh.coordY() < y;
	    }
	    // Names are matched by prefix only, so "T" also accepts the centre handle T1.
	    if (found && vh.getName().startsWith(prefix))
	    {
		Vector cons = vh.getConnections();
		if (cons != null)
		    for (int j = 0; j < cons.size(); j++)
		    {
			PVHandle h = (PVHandle)cons.elementAt(j);
			PVVisual v = h.getVisual();
			if (v != null && v != this)
			{
			    // Hashtable.put returns the earlier value, so each visual id is listed once. The
			    // bus itself and handles without a visual are skipped. The output is
			    // comma-separated, and empty when nothing matches or the side is unknown.
			    PVVisual pvv = (PVVisual)_tmpHash.put(v.getId(), v);
			    if (pvv == null)
			    {
				if (!first)
				    l.append(",");
				first = false;
				l.append(v.getId());
			    }
			}
		    }
	    }
	}
	// Cleared so the table keeps no references to other visuals between calls.
	_tmpHash.clear();
	return l.toString();
    }

    /**
     * Returns the point for the event.
     * @param coord This param is 0 for the x and 1 for the y
     */
    protected int getEventPoint(int coord)
    {
	int value = 0;
	int side = retrieveEventSide();
	if (side == 0)
	{
	    if (_lastCenterEventSide == -1)
		_lastCenterEventSide = getCenterEventSide();

	    _lastEventSide = _lastCenterEventSide;
	    side = _lastEventSide;
	}

	// EAST and SOUTH report the event point itself; WEST and NORTH report the outer end of their
	// arm. Any coord other than 0 returns y, and side 0 or -1 returns 0.
	if (side == BBCoordenates.EAST)
	{
	    if (coord == 0)
		value = getLastEventPoint().x;
	    else
		value = getLastEventPoint().y;
	}
	else if (side == BBCoordenates.WEST)
	{
	    Point[] pointsf = _translateCoordenates.getTranslatePoints (_coord.getTopLeftCorner(_topLeftCorner),  _coord.getFinalPoints(_finalPoints));
	    if (coord == 0)
		value = pointsf[BBCoordenates.WEST].x;
	    else
		value = pointsf[BBCoordenates.WEST].y;
	 }
	else if (side == BBCoordenates.NORTH)
	{
	    Point[] pointsf = _translateCoordenates.getTranslatePoints (_coord.getTopLeftCorner(_topLeftCorner),  _coord.getFinalPoints(_finalPoints));
	    if (coord == 0)
		value = pointsf[BBCoordenates.NORTH].x;
	    else
		value = pointsf[BBCoordenates.NORTH].y;
	 }
	else if (side == BBCoordenates.SOUTH)
	{
	    if (coord == 0)
		value = getLastEventPoint().x;
	    else
		value = getLastEventPoint().y;
	 }
	return value;
    }

    /**
     * Test if the element is visible.
     * param rect The rectangle against check the minimum separation of the objects
     * param p The ratio of acepted area.
     */
    public boolean isVisible(Rectangle rect, double p)
    {
	boolean v = false;

	// A null rect counts as not visible.
	if (rect == null)
	    return v;

	Rectangle b = getBounds();
	int cx = b.x + b.width/2;
	int cy = b.y + b.height/2;
	// First filter: the centre of the bounds must lie inside rect.
	v = rect.contains(cx, cy);
	// Junctions pass on the centre test alone.
	if (v && !getType().equals("Junction"))
	{
	    Point[] pointsi = _translateCoordenates.getTranslatePoints (_coord.getTopLeftCorner(_topLeftCorner),  _coord.getInitialPoints(_initialPoints));
	    Point[] pointsf = _translateCoordenates.getTranslatePoints (_coord.getTopLeftCorner(_topLeftCorner),  _coord.getFinalPoints(_finalPoints));
	    if (_tmpSizeArray == null)
	    {
		_tmpSizeArray = new Dimension [pointsi.length];
		for (int i = 0; i < pointsi.length; i++)
		    _tmpSizeArray[i] = new Dimension();
	    }
	    int cnt = 0;
	    v = false;
	    // Index 0 (CENTER) is skipped. Only segments whose midpoint lies in rect are measured.
	    // Only segments whose final point is right of or below the initial point give a
	    // percentage; WEST and NORTH run the other way and leave px and py at 0.
	    for (int i = 1; i < pointsi.length; i++)
	    {
		int px = 0;
		int py = 0;
		cx = (pointsi[i].x + pointsf[i].x)/2;
		cy = (pointsi[i].y + pointsf[i].y)/2;
		if (rect.contains(cx, cy))
		{
		    int tw = pointsf[i].x - pointsi[i].x;
		    if (tw > 0)
		    {
			int mx1 = pointsi[i].x < rect.x ? rect.x : pointsi[i].x;
			int mx2 = pointsf[i].x > (rect.x+rect.width) ? (rect.x+rect.width) : pointsf[i].x;
			int lw = mx2 - mx1;
			// This is the share of the segment inside rect, in percent. A segment from x 100 to
			// 200 against a rect from 150 to 300 gives 50 * 100 / 100 = 50, which is not above 50.
			px = (lw * 100)/tw;
		    }
		    int th = pointsf[i].y - pointsi[i].y;
		    if (th > 0)
		    {
			int my1 = pointsi[i].y < rect.y ? rect.y : pointsi[i].y;
			int my2 = pointsf[i].y > (rect.y+rect.height) ? (rect.y+rect.height) : pointsf[i].y;
			int lh = my2 - my1;
			py = (lh * 100)/th;
		    }
		    if (px > 0 || py > 0)
		    {
			_tmpSizeArray[cnt].width = px;
			_tmpSizeArray[cnt++].height = py;
			// One segment more than half inside is enough to draw the bus.
			if (px > 50 || py > 50)
			{
			    v = true;
			    break;
			}
		    }
		}
	    }
	    // With no measured segment, the bus counts as visible.
	    if (cnt == 0)
	    {
		v = true;
		return v;
	    }
	    if (!v)
	    {
		int px = 0;
		int py = 0;
		// Averages the shares with integer weights of 100/cnt, so truncation matters: two segments
		// at 50 give 25+25 = 50 and stay visible, while three at 50 give 16*3 = 48 and are hidden.
		int pr = 100/cnt;
		for (int i = 0; i < cnt; i++)
		{
		    if (_tmpSizeArray[i].width > 0)
			px += (_tmpSizeArray[i].width * pr)/100;
		    if (_tmpSizeArray[i].height > 0)
			py += (_tmpSizeArray[i].height * pr)/100;
		}
		if (px < 50 && py < 50)
		    return v;
		v = true; // To notify that this element should be drawed
	    }
	}
	return v;
    }

    /**
     * If the node is True then remove the rtfield.
     */
    public void testRTField()
    {
	// Hiding remembers the flag in _lastShowRTField. Showing again happens only when the bus is no
	// longer a node, has no field, and the flag was on. "_showRTField" reaches super.set through
	// the final else of set.
	if (_node && m_showRTField && m_rtfield != null)
	{
	    Log.info("Remove rtfield");
	    _lastShowRTField = m_showRTField;
	    set("_showRTField", "false");
	}
	else if (!_node && m_rtfield == null && _lastShowRTField)
	{
	    m_showRTField = _lastShowRTField;
	    set ("_showRTField", "true");
	}
    }

    /**
     * Set the size of the handles, in order to keep
     * the rotation and the movements
     */
    public void setSize()
    {
	Rectangle r = getBounds();
	// Zero-sized bounds are skipped. _coord turns the bounds into arm lengths and may round them,
	// so the size applied is the one it reports back.
	if (r.width == 0 || r.height == 0)
	    return;
	_tmpSize.width = r.width;
	_tmpSize.height = r.height;
	_coord.setSize(_tmpSize);
	Dimension size = _coord.getSize();
 	setSize(size.width, size.height);
    }
    /**
     * Actually sets the size taking into account reflection. Reflections
     * are not part of the size.
     */
    public void setSize (int w, int h)
    {
	// Both _tmpSize and _coord are null while the superclass constructor runs, before this class's
	// initializers; then nothing is applied. Once _tmpSize exists but _coord does not, the size
	// passes through unchanged.
	if (_tmpSize != null)
	{
	    _tmpSize.width = w;
	    _tmpSize.height = h;
	    Dimension size = _tmpSize;
	    if (_coord != null)
	    {
		_coord.setSize(_tmpSize);
		size = _coord.getSize();
	    }
	    super.setSize(size.width, size.height);
	}
    }

    /**
     * Returns the bounds of the base object excluding the reflections.
     */
    public Rectangle getBaseBounds()
    {
	boolean set = false;
	Rectangle r = getBounds();
	// This has a side effect on a node: EAST and WEST (and below, NORTH and SOUTH) are set to
	// length 0, and the box shifts by half their combined length. Calling it collapses the node's
	// arms.
	if (_node && (_coord.getWidth(BBCoordenates.EAST) > 0 || _coord.getWidth(BBCoordenates.WEST) > 0))
	{
	    r.x = r.x + (_coord.getWidth(BBCoordenates.EAST)+_coord.getWidth(BBCoordenates.WEST))/2;
	    _coord.setLength(_coord.getPointCode("EAST"), 0);
	    _coord.setLength(_coord.getPointCode("WEST"), 0);
	}
	if (_node && (_coord.getHeight(BBCoordenates.NORTH)>0 || _coord.getHeight(BBCoordenates.SOUTH)>0))
	{
	    r.y = r.y+ (_coord.getHeight(BBCoordenates.NORTH)+_coord.getHeight(BBCoordenates.SOUTH))/2;
	    _coord.setLength(_coord.getPointCode("NORTH"), 0);
	    _coord.setLength(_coord.getPointCode("SOUTH"), 0);
	}

	// With connected handles, the box grows by half a handle around the arms, using the first
	// connected handle's size for all of them.
	if (_connectHandles.size() > 0)
	{
	    PVHandle vh = (PVHandle)_connectHandles.elementAt(0);
	    if (_coord.getWidth(BBCoordenates.EAST) > 0 || _coord.getWidth(BBCoordenates.WEST)>0)
	    {
		if (r.height <= (_width+(vh.height()/2)))
		    r.height += (vh.height()/2);
	        r.y -= (vh.height()/2);
		set = true;
	    }
	    if (_coord.getHeight(BBCoordenates.NORTH)>0 || _coord.getHeight(BBCoordenates.SOUTH)>0)
	    {
		if (r.width <= (_width+(vh.width()/2)))
		    r.width += (vh.width()/2);
	        r.x -= (vh.width()/2);
		set = true;
	    }
	    if (!set && _coord.getWidth(BBCoordenates.CENTER) > 0)
	    {
		r.x -= (vh.width()/2);
	        r.y -= (vh.height()/2);
	    }
	}
	// The translation middle point follows the returned box, snapped to the grid.
	_translateCoordenates.setMiddlePoint(r.x, r.y);
	return r;
    }

    /**
     * Tests whether the point lies on one of the segments of the bus.
     */
    public boolean hitTest(int x, int y)
    {
	boolean online = false;
	// Clears the cached event sides so the event getters recompute them for this point.
	_lastEventSide = -1;
	_lastCenterEventSide = -1;
	_hitTestPoint.setLocation(x,y);
	Point[] pointsi = _translateCoordenates.getTranslatePoints (_coord.getTopLeftCorner(_topLeftCorner),  _coord.getInitialPoints(_initialPoints));
	Point[] pointsf = _translateCoordenates.getTranslatePoints (_coord.getTopLeftCorner(_topLeftCorner),  _coord.getFinalPoints(_finalPoints));
	for (int i = 0; i < pointsi.length; i++)
	{
	    online = online || pointOnLine(_hitTestPoint, pointsi[i], pointsf[i]);
	    if (online)
	    {
		_lastEventSide = i;
		// A hit on EAST that also falls in EAST's box, offset up and left by _hitTestWidth, is
		// recorded as 0 (CENTER).
		if (_lastEventSide == BBCoordenates.EAST)
		{
		    _hitTmpRect.setBounds(Math.min(pointsi[i].x, pointsf[i].x)-_hitTestWidth,
								Math.min(pointsi[i].y, pointsf[i].y)-_hitTestWidth,
								Math.max(pointsi[i].x, pointsf[i].x)-Math.min(pointsi[i].x, pointsf[i].x),
								Math.max(pointsi[i].y, pointsf[i].y)-Math.min(pointsi[i].y, pointsf[i].y));
		    boolean s = _hitTmpRect.contains (_hitTestPoint.x, _hitTestPoint.y);
		    if (s)
			_lastEventSide = 0;
		}
		break;
	    }
	 }
	return online;
    }

    /**
     * A simple method for checking if a segment contains a point.
     * @param test Represents hte point to test.
     * @param initialPoint Represents the initial Array of points.
     * @param finalPoint Represents the last point of the array.
     * @return boolean Returns true is the test point is contained in the segment.
     */
    private boolean pointOnLine (Point test, Point initialPoint, Point finalPoint)
    {
	boolean online = false;
	if (initialPoint.x == finalPoint.x)
	{
	    // Horizontal and vertical segments accept points less than _hitTestWidth across the line
	    // (3 px for 4) and between the end points inclusive. A zero-length segment is handled as
	    // vertical and needs an exact y.
	    online = ((Math.abs(test.x - initialPoint.x) < _hitTestWidth) &&
		      ((test.y >= Math.min(initialPoint.y, finalPoint.y)) &&
		       (test.y <= Math.max(initialPoint.y, finalPoint.y))));
	}
	else	if (initialPoint.y == finalPoint.y)
	{
	    online = ((Math.abs(test.y - initialPoint.y) < _hitTestWidth) &&
		      ((test.x >= Math.min(initialPoint.x, finalPoint.x)) &&
		       (test.x <= Math.max(initialPoint.x, finalPoint.x))));
	}
	else if (_node)
	{
	    _hitTmpRect.setBounds(Math.min(initialPoint.x, finalPoint.x)-_hitTestWidth, Math.min(initialPoint.y, finalPoint.y)-_hitTestWidth, Math.max(initialPoint.x, finalPoint.x)-Math.min(initialPoint.x, finalPoint.x), Math.max(initialPoint.y, finalPoint.y)-Math.min(initialPoint.y, finalPoint.y));
	    online = _hitTmpRect.contains(test.x, test.y);
	}
	return online;
    }

    /**
     * Draw the object on the graphic surface.
     * @param g the graphics object used to paint the object.
     */
    public void paintComponent (Graphics g)
    {
	super.paintComponent(g);
	if (_isBus) paintBusComponent(g);
    }
    public void paintBusComponent (Graphics g)
    {
	try {
	    // Negative bounds are clamped to 0 before drawing.
	    Rectangle r = getBounds();
	    int x = r.x;
	    if (x < 0) x = 0;
	    int y = r.y;
	    if (y < 0) y = 0;
	    int deltax, deltay;
	    // The stroke thickness scales with zoom; arm lengths are already stored scaled.
	    int width = _width*getZoom()/100;
	    g.setColor(getCurrentColor());

	    // The (0,0) centre turns the points into offsets from the bus's top-left corner.
	    Point[] pointsi = _translateCoordenates.getTranslatePoints (_centerPoint, _coord.getTopLeftCorner(_topLeftCorner),  _coord.getInitialPoints(_initialPoints));
	    Point[] pointsf = _translateCoordenates.getTranslatePoints (_centerPoint, _coord.getTopLeftCorner(_topLeftCorner),  _coord.getFinalPoints(_finalPoints));
	    deltax = x+(pointsi[BBCoordenates.CENTER].x-1);
	    if (deltax < 0) deltax = 0;
	    deltay = y+(pointsi[BBCoordenates.CENTER].y-1);
	    if (deltay < 0) deltay = 0;
	    g.fillRect(deltax, deltay, width, width);

	    int w = _coord.getWidth(BBCoordenates.EAST); // El ancho de extension para el bus
	    deltay = y+(pointsi[BBCoordenates.EAST].y-1);
	    if (deltay < 0) deltay = 0;
	    g.fillRect(x+pointsi[BBCoordenates.EAST].x, deltay, w, width); //if width 0 do nothing.
	    w = _coord.getWidth(BBCoordenates.WEST); // El ancho de extension para el bus
	    deltay = y+(pointsf[BBCoordenates.WEST].y-1);
	    if (deltay < 0) deltay = 0;
	    g.fillRect(x+pointsf[BBCoordenates.WEST].x, deltay, w, width); //if width 0 do nothing.

	    int h = _coord.getHeight(BBCoordenates.NORTH); // El ancho de extension para el bus
	    deltax = x+(pointsf[BBCoordenates.NORTH].x-1);
	    if (deltax < 0) deltax = 0;
	    g.fillRect(deltax, y+pointsf[BBCoordenates.NORTH].y, width, h); //if width 0 do nothing.
	    h = _coord.getHeight(BBCoordenates.SOUTH); // El ancho de extension para el bus
	    deltax = x+(pointsi[BBCoordenates.SOUTH].x-1);
	    if (deltax < 0) deltax = 0;
	    g.fillRect(deltax, y+pointsi[BBCoordenates.SOUTH].y, width, h); //if width 0 do nothing.
	    paintHandleConnections(g);
	} catch (Exception e)
	{
	    // Any exception is logged with the bus id and bounds, and the rest of the bus is not
	    // drawn.
	    System.out.println("Error "+e+" painting "+getId()+" bounds "+getBounds());
	}
    }

    /**
     * Draw the handles connected to the visual
     * In order to value this option the handle should be connected to.
     * As the bus is only made of lines we don't have a selected handle
     * giving meaningfull information. Thus when a handle is connected it
     * will be drawed in the bus using fillRoundRect.
     */
    private void paintHandleConnections(Graphics g)
    {
	if (_connectHandles == null)
	    return;

	try {
	    int z = getZoom();
	    Rectangle rb = getBounds();
	    int x = rb.x;
	    if (x < 0) x = 0;
	    int y = rb.y;
	    if (y < 0) y = 0;
	    Rectangle r = _tmpHandleHelper;
	    int w;
	    int h;
	    for (int i = 0; i < _connectHandles.size(); i++)
	    {
		PVHandle vh = (PVHandle)_connectHandles.elementAt(i);
		r.setBounds(vh.coordX(), vh.coordY(), vh.width(), vh.height());
		if (r.x < 0) r.x = 0;
		if (r.y < 0) r.y = 0;
		w = r.width/4;
		h = r.height/4;
		// Each connected handle is drawn at its position with its size scaled by zoom and corners
		// a quarter of its unscaled size.
		g.fillRoundRect(r.x, r.y, r.width*z/100, r.height*z/100, w, h);
	    }
	} catch (Exception e)
	{
	    System.out.println("Error "+e+" painting handles for "+getId()+" bounds "+getBounds());
	}
    }

    public void drawIconic (int x, int y, int w, int h) {}

    /**
     * The size comes from _coord and the location from the grid-snapped middle point, both through
     * super so the overrides do not run.
     */
    void setBounds()
    {
	Dimension size = _coord.getSize();
	super.setSize(size.width, size.height);
	Point p = _translateCoordenates.getMiddlePoint();
	super.setLocation(p.x, p.y);
    }
    /**
     * setBounds is overiden to correctly set the bounds including the reflection.
     */
    public void setBounds(int x, int y, int w, int h)
    {
	// The middle point takes the requested position before padding; _translateCoordenates is null
	// while the superclass constructor runs.
	if (_translateCoordenates != null)
	    _translateCoordenates.setMiddlePoint(x,y);
	Rectangle r = getBounds();
	// Pads 3 px on each side unless the current x is 0 or the new x is already the current x minus
	// 3, and the same for y. With current x 50 and new x 50, the box becomes x 47 and 6 px wider.
	if (r.x != 0 && r.x-3 != x)
	{
            x -= 3;
            w += 6;
	}
	if (r.y != 0 && r.y-3 != y)
	{
            y -= 3;
            h += 6;
	}
	super.setBounds(x, y, w, h);
	// Handles follow the new bounds once they exist.
	if (_h != null)
	    _h = alignHandles(_h);
    }

    /**
     * This method is overiden for the bus.
     */
    public void setPointSize(int size)
    {
	// Only the point size changes; _width keeps the value computed in the constructor.
	m_pointSize = size;
	setBounds();
    }

    /**
     * This method is overiden as the bus has not orientation.
     * @param angle
     */
    public void setRotation (int angle)
    {
	// The rotation goes to the superclass; _coord's own rotation is not changed here.
	super.setRotation(angle);
	setBounds();
    }

    /**
     * This method creates the correct name for the handles.
     * @param The handle name
     */
    public PVHandle createHandleName(String nm)
    {
	try {
	    if (_coord.getRotation() == 0)
	    {
		// At rotation 0, names starting with "T" but not "T1" are renamed to a SOUTH name one
		// lower, so "T3" becomes "S2"; an index below 1 becomes 1. Malformed names such as "T" or
		// "Tx" are kept as given.
		if (nm.charAt(0) == 'T' && nm.charAt(1) != '1')
		{
		    String s = nm.substring(1);
		    int index = Integer.parseInt(s);
		    if (--index < 1)
			index = 1;
		    nm = new StringBuffer().append("S").append(index).toString();
		}
	    }
	} catch (Exception e) {}
	return _bbhandles.createHandleName(nm, _h, this);
    }

    /**
     * Returns the corresponding handle, or null if not found.
     * @param handlename The name of the handle.
     */
    public PVHandle getConnectionHandle (String nm)
    {
	// Unknown names fall back to createHandleName, which may create hidden handles on demand.
	PVHandle h = super.getConnectionHandle(nm);
	if (h == null)
	    h = createHandleName(nm);
	return h;
    }

    /**
     * Returns the MIDDLE HANDLE for the current element as it is
     * the connectable.
     */
    public PVHandle getConnectionHandle ()
    {
	if (_h == null)
	    _h = getHandles(null);
	// Index 4 is the fixed centre handle T1.
	return _h[INITIAL_CONNECTABLE_HANDLE];
    }

    /**
     * Returns the list of handles.
     * @return PVHandle[] the list of handles for the current element.
     */
    public PVHandle[] getHandles(PVVisual parent)
    {
	_h = _bbhandles.getHandles(_h, parent);
	_h = alignHandles(_h);
	// Handles from index 4 on (T1 and every connectable handle) are hidden; the four movement
	// handles keep their visibility.
	for (int i = MIN_HANDLE_COUNT-1; i < _h.length; i++)
	    _h[i].setVisibility(false);
	return _h;
    }

    /**
     * This method aligns the handles to the new location.
     * @param h Represents the array of handles.
     * @return PVHandle[] an array of handles with te new location.
     */
    public PVHandle[] alignHandles (PVHandle[] h)
    {
	Rectangle r = getBounds();
	return _bbhandles.alignHandles(h, r.x, r.y);
    }



    /**
     * GetHandle executed when a handle is been moved.
     * @param handle Represents the handle that is executing the movement.
     */
    public void moveHandle (int x, int y, PVHandle vh)
    {
	// Cases 1..4 are the top, right, left and bottom handles. Any other id takes the default
	// branch and drags the whole bus.
	switch (vh.getId())
	{
	    case 1: /* top*/
		// The offset is measured from the handle centre: a handle at y 90 with height 8 has its
		// centre at 94, so a pointer at 84 gives -10.
		int dy = y - ( vh.coordY() + (int)(0.5*vh.height()) );
		int tmpdy = _coord.moveNorth(dy);
		if (tmpdy != 0)
		{
		    Rectangle p = getBounds();
		    // NORTH grows toward -y, so the middle point moves with it; a returned 0 leaves it in
		    // place.
		    _translateCoordenates.setMiddlePoint(p.x,p.y+tmpdy);
		}
 		setBounds();
		break;

	    case 2: /* right */
		int newlength =  x - ( vh.coordX() + (int)(0.5*vh.width()) );
		_coord.moveEast(newlength);
		setBounds();
		break;
	    case 3: /* left */
		int dx = x - ( vh.coordX() + (int)(0.5*vh.width()) );
		int tmpdx = _coord.moveWest(dx);
		Rectangle p = getBounds();
		// Always shifted by the value moveWest returns, which keeps the rest of the bus in place
		// when the arm grows or collapses.
		_translateCoordenates.setMiddlePoint(p.x+tmpdx,p.y);
		setBounds();
		break;
	    case 4: /* bottom */
		_coord.moveSouth(y - (vh.coordY() + (int)(0.5*vh.height())));
		setBounds();
		break;

	    default: //MIDDLE
		Dimension grid = _coord.getUnitSize();
		Rectangle p2 = getBounds();
		// Keeps the grab offset within the bus and snaps to the grid. With unit 10 and the handle
		// 7 px right of the bounds, a pointer at 103 gives 96, snapped to 100.
		int tx = vh.coordX()-p2.x; //The point difference
		int ty = vh.coordY()-p2.y;
		setLocation( _coord.adjustPoint(x-tx, grid.width), _coord.adjustPoint(y-ty, grid.height));
		break;
	}
	Dimension size = _coord.getSize();
	boolean node = false;
	// The bus is a node when its size is no more than one grid unit in both directions. A change
	// updates the real-time field and repaints.
	if (size.width <= _coord.getUnitSize().width && size.height <= _coord.getUnitSize().height)
	    node = true;
	if (node != _node)
	{
	    _node = node;
	    testRTField();
	    repaint();
	}
    }

    /**
     * Use the handle to send a connection. These connections are not the
     * normal connections. It is used for the text fields.
     * @param handle Represents the handle that will be connected.
     * @return boolean Returns true when the connection was possible.
     */
    public boolean connectHandle (PVHandle vh, PVVisual v)
    {
	super.connectHandle(vh, v);
	// Every call appends, so a handle connected twice appears twice; disconnectHandle removes one
	// occurrence. Both methods always return true.
	_connectHandles.addElement(vh);
	return true;
    }
    public boolean disconnectHandle(PVHandle vh, PVVisual v)
    {
	super.disconnectHandle(vh, v);
	_connectHandles.removeElement(vh);
	return true;
    }

    /**
     * Verify if the object can received more connections.
     * @param count Represents the number of connections wanted by the encoder.
     * @return boolean Returns true if the object can received more connections.
     */
    public boolean canReceivedMoreConnections (int count)
    {
	return true;
    }

    /**
     * This method verify if the object can connect to a visual.
     * This is used to verify object with the same type or
     * object incompatibility.
     * @param v The visual that will be tested.
     * @param localHandle The local handle that will be testt.
     * @param remoteHandle The handle of the remote connection.
     */
    public boolean canConnectToVisual (PVVisual v, PVHandle localHandle, PVHandle remoteHandle)
    {
	boolean canConnect = true;
	// Two visuals of the same type never connect to each other.
	if (v.getType().equals (this.getType()))
	    canConnect = false;
	return canConnect;
    }

    /**
     * Get the handles with connectivity.
     */
    public Vector getConnectedHandles()
    {
	// Always a new empty Vector; _connectHandles is not included.
	return new Vector (20,5);
    }


    /**
     * Side i is the segment from _initialCoord[i] to _finalCoord[i]. Measured from the centre,
     * EAST grows toward +x, WEST toward -x, NORTH toward -y and SOUTH toward +y.
     */
    class BBCoordenates {

	
	/**
	 * Must equal BUS_POINTCOUNT, because getFinalPoints and getInitialPoints copy into the outer
	 * arrays of that length.
	 */
	public static final int POINTCOUNT = 5;
	/**
	 * The code associated with the middle point (CENTER)
	 */
	public static final int CENTER = 0;
	/**
	 * The code associated with the left side (EAST)
	 */
	public static final int EAST = 1;
	/**
	 * The code associated with the rigth side (WEST)
	 */
	public static final int WEST = 2;
	/**
	 * The code associated with the top side (NORTH)
	 */
	public static final int NORTH = 3;
	/**
	 * The code associated with the bottom side (SOUTH)
	 */
	public static final int SOUTH = 4;
	/**
	 * The coordenates for the final point in the array.
	 */
	Point[] _finalCoord;
	/**
	 * The coordenates for the initial point in the array.
	 */
	Point[] _initialCoord;
	/**
	 * The grid to keep the points in a regular gridPainting
	 */
	Dimension _unitSize;
	/**
	 * The global rotation
	 */
	int _rotation;
	/**
	 * The increment kept when the points are reset
	 */
	Point _increment;

	/**
	 * The constructor for the coordenates, takes the unit size of the grid.
	 * @param xUnitSize The width of the grid unit
	 * @param yUnitSize The height of the grid unit
	 */
	public BBCoordenates (int xUnitSize, int yUnitSize)
	{
	    _unitSize = new Dimension(xUnitSize, yUnitSize);

	    _initialCoord = new Point[POINTCOUNT];
	    _finalCoord = new Point[POINTCOUNT];

	    for (int i = 0; i < POINTCOUNT; i++)
	    {
		try {
		    _initialCoord[i] = new Point( 0, 0);
		    _finalCoord[i] = new Point( 0, 0);
		} catch (Exception xc) { System.out.println(getId()+".Error "+xc+" seeing coordenates for the BBCoordenates");}
	    }
	    // CENTER runs from (0,0) to one grid unit in both x and y, so it is a diagonal segment.
	    // pointOnLine only accepts diagonal segments while _node is set, so the centre is hit only
	    // for a node.
	    _finalCoord[CENTER].x = _unitSize.width;
	    _finalCoord[CENTER].y = _unitSize.height;
	    _rotation = 90;
	    _increment = new Point(0,0);
	}

	/**
	 * Reset the side points; only the CENTER point is kept.
	 */
	public void resetPoints()
	{
	    for (int i = 1; i < POINTCOUNT; i++)
	    {
		_initialCoord[i].setLocation(0,0);
		// Before clearing, half of each non-zero arm end is kept in _increment. When several arms
		// are set, the last one in index order wins per axis. CENTER is rebuilt to one unit
		// afterwards.
		if (_finalCoord[i].x != 0)
		    _increment.x = _finalCoord[i].x/2;
		if (_finalCoord[i].y != 0)
		    _increment.y = _finalCoord[i].y/2;
		_finalCoord[i].setLocation(0,0);
	    }
	    _finalCoord[CENTER].x = _unitSize.width;
	    _finalCoord[CENTER].y = _unitSize.height;
	}

	/**
	 * Returns the points number used to calculate the general bus object.
	 */
	public int pointsCount()
	{
	    return POINTCOUNT;
	}

	/**
	 * Return the code associated with the name.
	 */
	public int getPointCode(String name)
	{
	    int code = 0;
	    if (name != null)
	    {
		if (name.equals("EAST")) code = EAST;
		else if (name.equals("WEST")) code = WEST;
		else if (name.equals("NORTH")) code = NORTH;
		else if (name.equals("SOUTH")) code = SOUTH;
	    }
	    return code;
	}

	/**
	 * Sets the length of a specific side.
	 * param side The index in the point array
	 * param length The length of the side
	 */
	public void setLength(int side, int length)
	{
	    // Lengths are measured from CENTER's initial point, so WEST and NORTH ends are stored as
	    // negative values. Side 0 (CENTER) and codes outside 1..4 are rejected with a console
	    // message, and nothing changes.
	    if (side > 0 && side < POINTCOUNT)
	    {
		switch (side)
		{
		    case EAST:
			_finalCoord[side].x = _initialCoord[0].x + length;
			break;
		    case WEST:
			_finalCoord[side].x = _initialCoord[0].x - length;
			break;
		    case NORTH:
			_finalCoord[side].y = _initialCoord[0].y - length;
			break;
		    case SOUTH:
			_finalCoord[side].y = _initialCoord[0].y + length;
			break;
		}
	    }
	    else
		System.out.println("Error setting length for side "+side+" UNKNOWN");
	}

	/**
	 * Obtain the width (horizontal length) of a side
	 */
	public int getWidth(String side)
	{
	    return getLength(getPointCode(side), true);
	}

	public int getWidth(int side)
	{
	    return getLength(side, true);
	}

	/**
	 * Obtain the height (vertical length) of a side
	 */
	public int getHeight(String side)
	{
	    return getLength(getPointCode(side), false);
	}

	public int getHeight(int side)
	{
	    return getLength(side, false);
	}

	/**
	 * Get the length of a side.
	 * param side Represents which side will we taking as reference.
	 */
	public int getLength(int side)
	{
	    // CENTER and unknown codes give 0 here; only getLength(side, horizontal) measures the
	    // centre.
	    int length = 0;
	    if (side == EAST || side == WEST)
		length = _finalCoord[side].x - _initialCoord[side].x;
	    else if (side == NORTH || side == SOUTH)
		length = _finalCoord[side].y - _initialCoord[side].y;
	    length = Math.abs(length);
	    return length;
	}

	/**
	 * Return the length for a specific point.
	 * param side The point side
	 * param horizontal If horizontal is true, return width, else return height
	 */
	public int getLength(int side, boolean horizontal)
	{
	    int length = 0;
	    if (horizontal)
		length = _finalCoord[side].x - _initialCoord[side].x;
	    else
		length = _finalCoord[side].y - _initialCoord[side].y;
	    length = Math.abs(length);
	    return length;
	}

	/**
	 * Sets the unit size for the grid
	 */
	public void setUnitSize(Dimension size)
	{
	    // A 0 dimension keeps the previous unit or falls back to 10, so adjustPoint never divides
	    // by zero. The fallback is also written back into the caller's Dimension.
	    if (size.width == 0)
		size.width = _unitSize.width > 0 ? _unitSize.width : 10;
	    if (size.height == 0)
		size.height = _unitSize.height > 0  ? _unitSize.height : 10;

	    _unitSize.width = size.width;
	    _unitSize.height = size.height;
	}

	/**
	 * Sets the unit size for the grid
	 */
	public void setUnitSize(int width, int height)
	{
	    // Same fallback as the Dimension form.
	    if (width == 0)
		width = _unitSize.width > 0 ? _unitSize.width : 10;
	    if (height == 0)
		height = _unitSize.height > 0  ? _unitSize.height : 10;

	    _unitSize.width = width;
	    _unitSize.height = height;
	}

	/**
	 * Obtaing the UnitSize for the grid
	 */
	public Dimension getUnitSize()
	{
	    return _unitSize;
	}

	/**
	 * Sets the size for a specific point.
	 * In this case the middle point must the be the first point
	 * @param size Represents the bounds of the component
	 */
	public void setSize(Dimension size)
	{
	    // Each arm gets half the requested size, snapped to the grid unit. WEST and NORTH ends
	    // are negative, and WEST and NORTH start one unit before the centre.
	    int width =  size.width/2;
	    int height = size.height/2;
	    _initialCoord[BBCoordenates.EAST].x =  _initialCoord[BBCoordenates.CENTER].x;
	    _initialCoord[BBCoordenates.EAST].y =  _initialCoord[BBCoordenates.CENTER].y;
	    _finalCoord[BBCoordenates.EAST].x = adjustPoint(width, _unitSize.width);
	    _finalCoord[BBCoordenates.EAST].y = 0;
	    _initialCoord[BBCoordenates.WEST].y =  _initialCoord[BBCoordenates.CENTER].y;
	    _initialCoord[BBCoordenates.WEST].x =  _initialCoord[BBCoordenates.CENTER].x - _unitSize.width;
	    _finalCoord[BBCoordenates.WEST].x = -adjustPoint(width, _unitSize.width);
	    _finalCoord[BBCoordenates.WEST].y = 0;
	    _initialCoord[BBCoordenates.NORTH].x =  _initialCoord[BBCoordenates.CENTER].x;
	    _initialCoord[BBCoordenates.NORTH].y =  _initialCoord[BBCoordenates.CENTER].y - _unitSize.height;
	    _finalCoord[BBCoordenates.NORTH].y = -adjustPoint(height, _unitSize.height);
	    _finalCoord[BBCoordenates.NORTH].x = 0;
	    _initialCoord[BBCoordenates.SOUTH].x =  _initialCoord[BBCoordenates.CENTER].x;
	    _initialCoord[BBCoordenates.SOUTH].y =  _initialCoord[BBCoordenates.CENTER].y;
	    _finalCoord[BBCoordenates.SOUTH].y = adjustPoint(height, _unitSize.height);
	    _finalCoord[BBCoordenates.SOUTH].x = 0;
	    System.out.println(getId()+"BS.setSize to "+size);
	}

	/**
	 * Returns the total width of the bus.
	 */
	public Dimension getSize()
	{
	    int width = 0;
	    int height = 0;

	    // The total is the sum of the arms plus the centre cell. With a 10x10 unit and only EAST
	    // at 40, the size is 50x10.
	    width = getWidth(BBCoordenates.EAST) + getWidth(BBCoordenates.WEST) + getWidth(CENTER);
	    height = getHeight(BBCoordenates.NORTH) + getHeight(BBCoordenates.SOUTH) + getHeight(CENTER);
	    return new Dimension(width, height);
	}

	/**
	 * The top-left corner is the outer end of WEST on x and of NORTH on y, the two arms that reach
	 * negative coordinates. Translation subtracts it: with middle (100,50), WEST end x -20 and
	 * NORTH end y -10, the raw point (0,0) lands at (120,60).
	 */
	public Point getTopLeftCorner(Point p)
	{
	    p.setLocation(_finalCoord[WEST].x,  _finalCoord[NORTH].y);
	    return p;
	}

	/**
	 * Returns the points.
	 */
	public Point[] getFinalPoints(Point[] p)
	{
	    for (int i = 0; i < _finalCoord.length; i++)
		p[i].setLocation(_finalCoord[i]);
	    return p;
	}

	/**
	 * Returns the points.
	 */
	public Point[] getInitialPoints(Point[] p)
	{
	    for (int i = 0; i < _initialCoord.length; i++)
		p[i].setLocation(_initialCoord[i]);
	    return p;
	}

	/**
	 * Place in Point p the initial for a specific side.
	 * param p the point to retrieve the value
	 */
	public Point getInitialCoord(Point p, String point)
	{
	    int code = getPointCode(point);
	    if (code == EAST)
		p.setLocation(_initialCoord[EAST]);
	    else if (code == WEST)
		p.setLocation(_initialCoord[WEST]);
	    else if (code == NORTH)
		p.setLocation(_initialCoord[NORTH]);
	    else if (code == SOUTH)
		p.setLocation(_initialCoord[SOUTH]);
	    else
		p.setLocation(_initialCoord[CENTER]);
	    return p;
	}

	/**
	 * Place in Point p the final for a specific side.
	 * param p the point to retrieve the value
	 */
	public Point getFinalCoord(Point p, String point)
	{
	    int code = getPointCode(point);
	    if (code == EAST)
		p.setLocation(_finalCoord[EAST]);
	    else if (code == WEST)
		p.setLocation(_finalCoord[WEST]);
	    else if (code == NORTH)
		p.setLocation(_finalCoord[NORTH]);
	    else if (code == SOUTH)
		p.setLocation(_finalCoord[SOUTH]);
	    else
		p.setLocation(_finalCoord[CENTER]);
	    return p;
	}

	/**
	 * Sets the last east coordenate adding the offset passed by parameter.
	 * In this case the last point will be readjusted to keep the grid
	 * uniformity.
	 * @param Represents the new displacement
	 */
	public int moveEast(int dx)
	{
	    _initialCoord[BBCoordenates.EAST].x =  _initialCoord[BBCoordenates.CENTER].x;
	    _initialCoord[BBCoordenates.EAST].y =  _initialCoord[BBCoordenates.CENTER].y;
	    // The end is snapped to the grid after dx is added: on a 10 px unit, an end at 20 moved by
	    // 7 becomes 30. A result below 0 is clamped to 0 and reported as a move of 0; otherwise
	    // the raw dx is returned.
	    _finalCoord[BBCoordenates.EAST].x += dx;
	    _finalCoord[BBCoordenates.EAST].x = adjustPoint(_finalCoord[BBCoordenates.EAST].x, _unitSize.width);
	    if (_finalCoord[BBCoordenates.EAST].x < 0)
	    {
		dx = 0;
		_finalCoord[BBCoordenates.EAST].x = 0;
	    }
	    return dx;
	}

	/**
	 * Sets the last west coordenate adding the offset passed by parameter.
	 * In this case the last point will be readjusted to keep the grid
	 * uniformity.
	 * @param Represents the new displacement
	 */
	public int moveWest(int dx)
	{
	    _initialCoord[BBCoordenates.WEST].y = _initialCoord[BBCoordenates.CENTER].y;
	    _initialCoord[BBCoordenates.WEST].x = _initialCoord[BBCoordenates.CENTER].x;
	    int tmp = _finalCoord[BBCoordenates.WEST].x;
	    _finalCoord[BBCoordenates.WEST].x += dx;
	    _finalCoord[BBCoordenates.WEST].x = adjustPoint(_finalCoord[BBCoordenates.WEST].x, _unitSize.width);
	    // WEST ends are negative. If the snapped end passes the centre, it is clamped to 0 and the
	    // negated old end is returned. For example, old end -20 dragged by +30 returns 20, which
	    // the caller adds to the middle point so the rest of the bus stays in place.
	    if (_finalCoord[BBCoordenates.WEST].x > 0)
	    {
		dx = -tmp; //NEGATIVE
		_finalCoord[BBCoordenates.WEST].x = 0;
	    }
	    return dx;
	}

	/**
	 * Sets the last north coordenate adding the offset passed by parameter.
	 * In this case the last point will be readjusted to keep the grid
	 * uniformity.
	 * @param Represents the new displacement
	 */
	public int moveNorth(int dy)
	{
	    int tmp = 0;
	    _initialCoord[BBCoordenates.NORTH].x = _initialCoord[BBCoordenates.CENTER].x;
	    _initialCoord[BBCoordenates.NORTH].y = _initialCoord[BBCoordenates.CENTER].y;
	     tmp = _finalCoord[BBCoordenates.NORTH].y;
	    _finalCoord[BBCoordenates.NORTH].y += dy;
	    _finalCoord[BBCoordenates.NORTH].y = adjustPoint(_finalCoord[BBCoordenates.NORTH].y, _unitSize.height);
	    // Same clamping as moveWest on the y axis: a snapped end above 0 collapses NORTH to 0 and
	    // returns minus the old end.
	    if (_finalCoord[BBCoordenates.NORTH].y > 0)
	    {
		dy = -tmp;
		_finalCoord[BBCoordenates.NORTH].y = 0;
	    }
	    return dy;
	}



	/**
	 * Sets the last south coordenate adding the offset passed by parameter.
	 * In this case the last point will be readjusted to keep the grid
	 * uniformity.
	 * @param Represents the new displacement
	 */
	public int moveSouth(int dy)
	{
	    _initialCoord[BBCoordenates.SOUTH].x = _initialCoord[BBCoordenates.CENTER].x;
	    _initialCoord[BBCoordenates.SOUTH].y = _initialCoord[BBCoordenates.CENTER].y;
	    _finalCoord[BBCoordenates.SOUTH].y += dy;
	    _finalCoord[BBCoordenates.SOUTH].y = adjustPoint(_finalCoord[BBCoordenates.SOUTH].y, _unitSize.height);
	    // Mirrors moveEast on the y axis.
	    if (_finalCoord[BBCoordenates.SOUTH].y < 0)
	    {
		dy = 0;
		_finalCoord[BBCoordenates.SOUTH].y = 0;
	    }
	    return dy;
	}

	/**
	 * Return the number of units in EAST (right)
	 */
	public int getUnitEast()
	{
	    int units = _initialCoord[BBCoordenates.CENTER].x - _finalCoord[BBCoordenates.EAST].x;
	    // Counts whole grid units between the centre and the arm end, truncated: a 35 px arm on a
	    // 10 px grid gives 3. These counts decide how many connectable handles each side gets.
	    return Math.abs(units/_unitSize.width);
	}

	/**
	 * Return the number of units in WEST (left)
	 */
	public int getUnitWest()
	{
	    int units = _initialCoord[BBCoordenates.CENTER].x -  _finalCoord[BBCoordenates.WEST].x;
	    return Math.abs(units/_unitSize.width);
	}

	/**
	 * Return the number of units in NORTH (top)
	 */
	public int getUnitNorth()
	{
	    int units = _initialCoord[BBCoordenates.CENTER].y-  _finalCoord[BBCoordenates.NORTH].y;
	    return Math.abs(units/_unitSize.height);
	}

	/**
	 * Return the number of units in SOUTH (bottom)
	 */
	public int getUnitSouth()
	{
	    int units = _initialCoord[BBCoordenates.CENTER].y - _finalCoord[BBCoordenates.SOUTH].y;
	    return Math.abs(units/_unitSize.height);
	}

	/**
	 * Adjust a point given the grid size.
	 * This will always work as the treshold of half the units
	 * size will change the direction.
	 * param The point to adjust
	 * param The unit size (height or width, depending on the point)
	 */
	public int adjustPoint(int p, int g)
	{
	    // Rounds p to the nearest multiple of g, with ties going away from zero, using integer
	    // division that truncates toward zero. With g=10: 14 gives 10, 15 gives 20, -14 gives -10
	    // and -15 gives -20. g must not be 0; the unit size setters never store 0.
	    if (p < 0) p -= g/2;
	    else p += g/2;
	    p = (p/g)*g;
	    return p;
	}

	/**
	 * Return the GLOBAL BUS rotation.
	 * return int 0 or 90
	 */
	public int getRotation()
	{
	    return _rotation;
	}

	/**
	 * Sets the GLOBAL BUS rotation. In this case, we have only 2 values.
	 * @param angle The angle is rounded to 0 or 90
	 */
	public void setRotation(int angle)
	{
	    // Rounds to the nearest multiple of 90 and folds 180 onto 0 and 270 onto 90: 100 gives 90,
	    // 200 gives 0, 300 gives 90 and -30 gives 0.
	    int rotation = (((((angle%360)+360)%360)+45)/90*90)%360;
	    if (rotation == 180)
	    {
		rotation = 0;
	    }
	    else if (rotation == 270)
	    {
		rotation = 90;
	    }
	    // At rotation 0 the EAST extent is moved onto SOUTH with x and y swapped, and EAST is
	    // cleared.
	    if (rotation == 0)
	    {
		_finalCoord[BBCoordenates.SOUTH].y = _finalCoord[BBCoordenates.EAST].x;
		_finalCoord[BBCoordenates.SOUTH].x = _finalCoord[BBCoordenates.EAST].y;
		_finalCoord[BBCoordenates.EAST].y = 0;
		_finalCoord[BBCoordenates.EAST].x = 0;
	    }
	    _rotation = rotation;
	}

	/**
	 * Retrieves the increment value used during the setting of the bus.
	 * Points works with this value as the initial point is changed accordingly
	 * Use it, then reset it.
	 */
	public Point getIncrement()
	{
	    return _increment;
	}

	/**
	 * Resets the increment values.
	 */
	public void resetIncrement()
	{
	    _increment.x = 0;
	    _increment.y = 0;
	}
    };

    /**
     * Small class (inner) to translate the bus points to the correct position, given the middle point (CENTER)
     * This class translate the absolute coordenates to the screen coordenates from the real middle value a top points.
     */
    class BBTranslateCoordenates {


    	/**
    	 * The MIDDLE point through the translation.
    	 */
    	Point _middlePoint = new Point (0,0);
    	/**
    	 * The grid size
    	 */
    	Dimension _unitSize = new Dimension(0,0);

    	/**
    	 * The default constructor for the method.
    	 * @param unitSize The size of the grid used to paint the bus.
    	 */
    	public BBTranslateCoordenates (Dimension unitSize)
    	{
    	    setUnitSize(unitSize);
    	    setMiddlePoint(0,0);
    	}

    	/**
    	 * The constructor for the method.
    	 * @param x The middle x point
    	 * @param y The middle y point
    	 * @param w The width of the unit
    	 * @param h The height of the unit
    	 */
    	public BBTranslateCoordenates (int x, int y, int w, int h)
    	{
    	    setUnitSize(w,h);
    	    setMiddlePoint(x, y);
    	}

    	/**
    	 * The other type of constructor (piece meal).
    	 * @param center The middle point used by the bus
    	 * @param unitSize The unitSize for the grid used by the Bus
    	 */
    	public BBTranslateCoordenates (Point center, Dimension unitSize)
    	{
    	    setUnitSize(unitSize);
    	    setMiddlePoint(center);
    	}

    	/**
    	 * Get the translation point for the array given.
    	 * The topleft point will be calculated from the data points.
    	 * @param data The points coordenates
    	 * @return Points returns the new points translated with the new position
    	 */
    	public Point [] getTranslatePoints (Point [] data)
    	{
    	    // The top-left corner comes from the data itself, the same way getTopLeftCorner
    	    // derives it.
    	    Point p = new Point(data[BBCoordenates.WEST].x, data[BBCoordenates.NORTH].y);
    	    return getTranslatePoints(p, data);
    	}

    	/**
    	 * Get the translation point for the array given.
    	 * This method overrides the previous, as we know the topLeftCorner for
    	 * the objects.
    	 * @param topleft The topleft point.
    	 * @param data The points coordenates
    	 * @return Points returns the new points translated with the new position
    	 */
    	public Point [] getTranslatePoints (Point topleft, Point [] data)
    	{
    	    for (int i = 0; i < data.length; i++)
    		data[i] = getTranslatePoint(topleft, data[i]);
    	    return data;
    	}

    	/**
    	 * Get the translation point for the point given.
    	 * @param data The points coordenates
    	 * @return Points returns the new points translated with the new position
    	 */
    	public Point getTranslatePoint (Point topleft, Point data)
    	{
    	    return getTranslatePoint(_middlePoint, topleft, data);
    	}

    	/**
    	 * Get the translation point for the point given.
    	 * @param data The points coordenates
    	 * @return Points returns the new points translated with the new position
    	 */
    	public Point getTranslatePoint (Point center, Point topleft, Point data)
    	{
    	    boolean test = false;
    	    // Translation works in place: data is shifted by center minus topleft and the same
    	    // object is returned. Arrays passed here come back altered. This is why callers refill
    	    // _initialPoints and _finalPoints from _coord right before every translation; reusing
    	    // them without a refill would add the offset twice.
    	    data.x += (center.x - topleft.x);
    	    data.y += (center.y - topleft.y);
    	    return data;
    	}

    	/**
    	 * Get the translation point for the array given.
    	 * This method overrides the previous, as we know the topLeftCorner for
    	 * the objects.
    	 * @param topleft The topleft point.
    	 * @param data The points coordenates
    	 * @return Points returns the new points translated with the new position
    	 */
    	public Point [] getTranslatePoints (Point center, Point topleft, Point [] data)
    	{
    	    for (int i = 0; i < data.length; i++)
    		data[i] = getTranslatePoint(center, topleft, data[i]);
    	    return data;
    	}

    	/**
    	 * Simply allows to sets the point that represents the new middle of the bus.
    	 */
    	public void setMiddlePoint(Point center)
    	{
    	    setMiddlePoint(center.x, center.y);
    	}

    	/**
    	 * Allow to set the middle point for the bus and to adjust to the grid.
    	 * @param x the x middle point
    	 * @param y the y middle point point
    	 */
    	public void setMiddlePoint(int x, int y)
    	{
    	    // The middle point is always kept on the grid: with a 10 px unit, 47 becomes 50.
    	    _middlePoint.x = adjustPoint(x, _unitSize.width);
    	    _middlePoint.y = adjustPoint(y, _unitSize.height);
    	}

    	public Point getMiddlePoint()
    	{
    	    // Returns a copy, so changing it does not move the bus.
    	    return new Point(_middlePoint.x, _middlePoint.y);
    	}

    	/**
    	 * Allow to set the grid size (UnitSize)
    	 * @param size The size
    	 */
    	public void setUnitSize(Dimension size)
    	{
    	    // Same fallback as BBCoordenates.setUnitSize; the caller's Dimension is updated too.
    	    if (size.width == 0)
    		size.width = _unitSize.width > 0 ? _unitSize.width : 10;
    	    if (size.height == 0)
    		size.height = _unitSize.height > 0  ? _unitSize.height : 10;

    	    _unitSize.width = size.width;
    	    _unitSize.height = size.height;
    	}

    	/**
    	 * Allow to set the grid size (UnitSize)
    	 * @param width Represents the width of the grid
    	 * @param height The height of the grid
    	 */
    	public void setUnitSize(int width, int height)
    	{
    	    if (width == 0)
    		width = _unitSize.width > 0 ? _unitSize.width : 10;
    	    if (height == 0)
    		height = _unitSize.height > 0  ? _unitSize.height : 10;

    	    _unitSize.width = width;
    	    _unitSize.height = height;
    	}

    	/**
    	 * Same rounding as BBCoordenates.adjustPoint: with g=10, 47 becomes 50 and -14 becomes
    	 * -10.
    	 */
    	public int adjustPoint (int p, int g)
    	{
    	    if (p < 0) p -= g/2;
    	    else p += g/2;
    	    p = (p/g)*g;
    	    return p;
    	}
    }

    /**
     * The handle array is laid out as 0 Right, 1 Left, 2 Up, 3 Down (movement), 4 T1 (fixed
     * connectable), then connectable groups in the order T, W, N, S. The side vectors keep handles
     * for reuse when a side shrinks and grows again.
     */
    class BBHandles {

	/**
	 * The handles inicial for movement
	 */
	Vector _masterHandles = new Vector();
	/**
	 * The EAST connectable handles
	 */
	Vector _eastHandles = new Vector();
	/**
	 * The WEST connectable handles
	 */
	Vector _westHandles = new Vector();
	/**
	 * The NORTH connectable handles
	 */
	Vector _northHandles = new Vector();
	/**
	 * The SOUTH connectable handles
	 */
	Vector _southHandles = new Vector();
	/**
	 * A helper to keep the current parent of the handles
	 */
	PVVisual _handleParent = null;

	/**
	 * The movenment movementHandles
	 */
	int _movementHandlesCount = MIN_HANDLE_COUNT-1;

	public BBHandles () { }

	/**
	 * Set the current handle customer
	 */
	public void setHandleParent (PVVisual parent)
	{
	    // Only the first parent given is kept.
	    if (_handleParent == null)
		_handleParent = parent;
	}

	/**
	 * This method is responsible for creating the handles.
	 * Only the fixed handles are created here; the others
	 * are created when really necesary.
	 * @return PVHandle [] The handles.
	 */
	public PVHandle[] getHandles (PVHandle[] h, PVVisual parent)
	{
	    if (h == null)
	    {
		if (_masterHandles.size() == 0)
		{
		    h = createFixedHandles(parent);
		    for (int i = 0; i < _movementHandlesCount+1; i++)
			_masterHandles.addElement(h[i]);
		}
		_handleParent = parent;
	    }
	    else
	    {
		for (int i = 0; i < _h.length; i++)
		    h[i].setHandleParent(parent);
	    }
	    return h;
	}

	public PVHandle[] createFixedHandles(PVVisual parent)
	{
	    PVHandle[] h = new PVHandle[_movementHandlesCount+1];
	    // Right and Left get XONLY, Up and Down get YONLY, and T1 gets NONE;
	    // setInitialHandlesMovement restores the same values.
	    h[0] = getFactory().createNewHandle(parent,0,0,2);
	    h[0].moveConstraint(PVHandle.XONLY);
	    h[0].setName("Right");
	    h[0].width(_width+3);
	    h[0].height(_width+3);

	    h[1] = getFactory().createNewHandle(parent,0,0,3);
	    h[1].moveConstraint(PVHandle.XONLY);
	    h[1].setName("Left");
	    h[1].width(_width+3);
	    h[1].height(_width+3);

	    h[BBCoordenates.NORTH-1] = getFactory().createNewHandle(parent,0,0,1);
	    h[BBCoordenates.NORTH-1].moveConstraint(PVHandle.YONLY);
	    h[BBCoordenates.NORTH-1].setName("Up");
	    h[BBCoordenates.NORTH-1].width(_width+3);
	    h[BBCoordenates.NORTH-1].height(_width+3);

	    h[BBCoordenates.SOUTH-1] = getFactory().createNewHandle(parent,0,0,4);
	    h[BBCoordenates.SOUTH-1].moveConstraint(PVHandle.YONLY);
	    h[BBCoordenates.SOUTH-1].setName("Down");
	    h[BBCoordenates.SOUTH-1].width(_width+3);
	    h[BBCoordenates.SOUTH-1].height(_width+3);

	    h[INITIAL_CONNECTABLE_HANDLE] = getFactory().createNewHandle(parent,0,0,104);
	    h[INITIAL_CONNECTABLE_HANDLE].moveConstraint(PVHandle.NONE);
	    h[INITIAL_CONNECTABLE_HANDLE].setName("T1");
	    h[INITIAL_CONNECTABLE_HANDLE].setConnectable (true);
	    h[INITIAL_CONNECTABLE_HANDLE].width(_width+3);
	    h[INITIAL_CONNECTABLE_HANDLE].height(_width+3);

	    return h;
	}

	/**
	 * Set the self movement for the move handles.
	 * THis methos resets the values according whether
	 * the user wants to set the handles as movements.
	 */
	public void setInitialHandlesMovement(boolean move)
	{
	    // Needs the four movement handles in _masterHandles; otherwise nothing changes.
	    if (_masterHandles.size() < _movementHandlesCount)
		return;
	    PVHandle [] h = new PVHandle [_movementHandlesCount];
	    for (int i = 0; i < _movementHandlesCount; i++)
	    {
		h[i] = (PVHandle)_masterHandles.elementAt(i);
		h[i].selfMovement(move);
	    }
	    if (move)
	    {
		h[0].moveConstraint(PVHandle.XONLY);
		h[1].moveConstraint(PVHandle.XONLY);
		h[2].moveConstraint(PVHandle.YONLY);
		h[3].moveConstraint(PVHandle.YONLY);
	    } else for (int i = 0; i < _movementHandlesCount; i++)
		h[i].moveConstraint(PVHandle.NONE);
	 }

	/**
	 * This method aligns the handles to the new location.
	 * @param h Represents the array of handles.
	 * @param int the MINX coordenate for translation
	 * @param int the MINY coordenate for translation
	 * @return PVHandle[] an array of handles with te new location.
	 */
	public PVHandle[] alignHandles (PVHandle[] h, int x, int y)
	{
	    int offset = 0;
	    int count = 0;
	    Point initialCoord;
	    Point[] points = _translateCoordenates.getTranslatePoints(_coord.getFinalPoints(_finalPoints));
	    // Movement handles sit two handle sizes beyond each arm's outer end.
	    h[0].setLocation(points[BBCoordenates.EAST].x+(2*h[0].width()), points[BBCoordenates.EAST].y);
	    h[1].setLocation(points[BBCoordenates.WEST].x-(2*h[1].width()), points[BBCoordenates.WEST].y);
	    h[BBCoordenates.NORTH-1].setLocation(points[BBCoordenates.NORTH].x, points[BBCoordenates.NORTH].y-(2*h[BBCoordenates.NORTH-1].height()));
	    h[BBCoordenates.SOUTH-1].setLocation(points[BBCoordenates.SOUTH].x, points[BBCoordenates.SOUTH].y+(2*h[BBCoordenates.SOUTH-1].height()));

	    initialCoord = _translateCoordenates.getTranslatePoint(_coord.getTopLeftCorner(_topLeftCorner), _coord.getInitialCoord(_initialCoordPoint, "CENTER"));
	    // With index SOUTH (4) and count 1, this places T1 exactly on the centre's initial point
	    // and returns 5, the start of the connectable groups.
	    offset = moveWestHandles(h, BBCoordenates.SOUTH, 1, initialCoord, false);
	    try {
		// Groups are rebuilt in the order T, W, N, S to match the array layout, because
		// createHandles counts an existing group by prefix from the current offset. Each resize
		// may return a new array, so h is reassigned.
		count = _coord.getUnitEast();
		h = createHandles(h, offset, _eastHandles, count, "T");
		initialCoord = _translateCoordenates.getTranslatePoint(_coord.getTopLeftCorner(_topLeftCorner), _coord.getInitialCoord(_initialCoordPoint, "EAST"));
		offset = moveEastHandles(h, offset, count, initialCoord);
		count = _coord.getUnitWest();
		h = createHandles(h, offset, _westHandles, count, "W");
		initialCoord = _translateCoordenates.getTranslatePoint(_coord.getTopLeftCorner(_topLeftCorner), _coord.getInitialCoord(_initialCoordPoint, "WEST"));
		offset = moveWestHandles(h, offset, count, initialCoord, true);
		count = _coord.getUnitNorth();
		h = createHandles(h, offset, _northHandles, count, "N");
		initialCoord = _translateCoordenates.getTranslatePoint(_coord.getTopLeftCorner(_topLeftCorner), _coord.getInitialCoord(_initialCoordPoint, "NORTH"));
		offset = moveNorthHandles(h, offset, count,  initialCoord, true);
		count = _coord.getUnitSouth();
		h = createHandles(h, offset, _southHandles, count, "S");
		initialCoord = _translateCoordenates.getTranslatePoint(_coord.getTopLeftCorner(_topLeftCorner), _coord.getInitialCoord(_initialCoordPoint, "SOUTH"));
		offset = moveSouthHandles(h, offset, count, initialCoord, true);
	    } catch (Exception e) { System.out.println(getId()+") Error "+e+" adjusting handles ");}
	    return h;
	}

	private PVHandle [] createHandles (PVHandle [] h2, int offset, Vector vector, int count, String prefix)
	{
	    int adjust = 0;
	    int oldcount = 0;
	    int size = vector.size();
	    // The existing group is the run of non-null handles from offset whose names start with
	    // prefix.
	    for (int i = offset; i < h2.length; i++)
	    {
		PVHandle handle = h2[i];
		if (handle == null)
		    break;
		if (!handle.getName().startsWith(prefix))
		    break;
		oldcount++;
	     }

	    // East numbers start at 2 because T1 is the fixed centre handle: the first new east handle
	    // gets 0+1+1 = 2, while W, N and S start at 1.
	    if (prefix.equals("T"))
		adjust = 1;

	    // An unchanged count returns the same array.
	    if (count == oldcount)
		return h2;

	    PVHandle[] h = null;
	    size = h2.length;
	     int ncount = Math.abs(oldcount - count);
	     if (count < oldcount)
	     {
		try {
		    for (int i = oldcount; i > count; i--)
		    {
			if (size <= i + offset -1)
			    System.out.println(getId()+") Error removing handle, the offset is bigger than the size");
			else
			{
			    if (h2[i + offset-1] != null)
		    		removeHandle(createCopyHandles(h2, count + offset), h2[i + offset -1]);
			    h2[i+offset-1] = null;
		        }
		    }
		    h = new PVHandle[size - ncount];
		    int off = 0;
		    for (int i = 0; i < size; i++)
		    {
			if (off == h.length)
			    break;
			if (h2[i] != null)
			    h[off++] = h2[i];
		    }
		    for (int i = 0; i < h.length; i++)
		    {
			if (h[i] == null)
			{
			    h = createCopyHandles(h, i);
			    break;
			}
		    }
		} catch (Exception e) { System.out.println(getId()+") Error "+e+" removing handles, in create handles");}
	     }
	     else
	     {
		h = new PVHandle[size + Math.abs(ncount)];
		try {
		    for (int i = 0; i < offset; i++)
			h[i] = h2[i];
		    int i = 0;
		    // Handles kept in the side vector are reused first; only the missing ones are created
		    // and added to it.
		    for (i = 0; i < Math.min(vector.size(), count); i++)
		    {
			h[offset] = (PVHandle)vector.elementAt(i);
			setHandleAttributes (h[offset++], h[0].visible());
		    }
		    int oldoffset = offset - i + oldcount;
		    for (i = vector.size(); i < count; i++)
		    {
			h[offset++] = createConnectableHandle(_handleParent, vector, i+adjust+1, prefix, h[0].visible());
		     }
		     for (i = oldoffset; i < h2.length; i++)
			h[offset++] = h2[i];
		    // A null left in the new array truncates it at that index.
		    for (i = 0; i < h.length; i++)
		    {
			if (h[i] == null)
			{
			    h = createCopyHandles(h, i);
			    break;
			}
		    }
		} catch (Exception e) { System.out.println("Error "+e+" creating new handles");}
	     }
	    return h;
	}

	PVHandle[] createCopyHandles(PVHandle[] h, int offset)
	{
	    // Returns only the first offset entries.
	    PVHandle[] h2 = new PVHandle[offset];
	    for (int i = 0; i < offset; i++)
		h2[i] = h[i];
	    return h2;
	}

	private void setHandleAttributes (PVHandle vh, boolean visible)
	{
	    vh.moveConstraint(PVHandle.NONE);
	    vh.setConnectable(true);
	    vh.setVisibility(visible);
	}

	/**
	 * Creates a connectable handle named with the prefix and the number,
	 * and adds it to the vector of its side.
	 * @param parent The parent of the handle.
	 * @param vector The vector of handles of the side.
	 * @param name The number used for the handle name.
	 * @param prefix The prefix of the side.
	 * @param visible The visibility of the handle.
	 * @return The new handle.
	 */
	private PVHandle createConnectableHandle (PVVisual parent, Vector vector, int name, String prefix, boolean visible)
	{
	    // The id is 100 plus the name number: "W2" gets 102.
	    PVHandle vh = getFactory().createNewHandle(parent,0,0,100+name);
	    vh.setName(new StringBuffer().append(prefix).append(name).toString());
	    vh.width(_width+3);
	    vh.height(_width+3);
	    setHandleAttributes(vh, visible);
	    // The side vector keeps the handle for later reuse.
	    vector.addElement(vh);
	    return vh;
	}

	/**
	 * Moves the EastSideHandles. This method moves according how many handle were determined for the array.
	 * @param h Represents the array of handles taken to perform the operation.
	 * @param offset Represents the starting point of the handles moved.
	 * @param count Represents the number of units taken into account.
	 */
	private int moveEastHandles (PVHandle[] h, int offset, int count, Point initialCoord)
	{
	    int i = 0;
	    int coordx = 0;
	    try {
		Dimension unitSize =  _coord.getUnitSize();
		// The first handle sits one unit beyond the arm start, then one unit apart: a start x of
		// 100 on a 10 px grid gives 110, 120, 130. A null entry is logged and uses up its slot
		// without advancing the position.
		coordx = initialCoord.x + unitSize.width;
		for (i = 0; i < count && offset < h.length; i++, offset++)
		{
		    PVHandle handle = h[offset];
		    if (handle == null)
		    {
			System.out.println("Error "+getId()+" moveHE handle["+offset+"]=null");
			continue;
		    }
		    if (handle.getVisual() == null)
			handle.setHandleVisual(_handleParent);
		    handle.setLocation(coordx, initialCoord.y);
		    coordx += unitSize.width;
		}
	    } catch (Exception e) { System.out.println("Error "+e+" moving the handles");}
	    return offset;
	}

	/**
	 * Moves the WestSideHandles. This method moves according how many handle were determined for the array.
	 * @param h Represents the array of handles taken to perform the operation.
	 * @param offset Represents the starting point of the handles moved.
	 * @param count Represents the number of units taken into account.
	 */
	private int moveWestHandles (PVHandle[] h, int offset, int count, Point initialCoord, boolean restWidth)
	{
	    int i = 0;
	    int coordx = 0;
	    try {
		Dimension unitSize =  _coord.getUnitSize();
		// With restWidth false (used for T1), the first handle sits exactly on initialCoord.
		coordx = initialCoord.x;
		if (restWidth)
		    coordx -= unitSize.width;
		for (i = 0; i < count && offset < h.length; i++, offset++)
		{
		    PVHandle handle = h[offset];
		    if (handle == null)
		    {
			System.out.println("Error "+getId()+" moveHW handle["+offset+"]=null");
			continue;
		    }
		    if (handle.getVisual() == null)
			handle.setHandleVisual(_handleParent);
		    handle.setLocation(coordx, initialCoord.y);
		    coordx -= unitSize.width;
		}
	    } catch (Exception e) { System.out.println("Error "+e+" moving the handles");}
	    return offset;
	}

	/**
	 * Moves the NorthSideHandles. This method moves according how many handle were determined for the array.
	 * @param h Represents the array of handles taken to perform the operation.
	 * @param offset Represents the starting point of the handles moved.
	 * @param count Represents the number of units taken into account.
	 */
	public int moveNorthHandles (PVHandle h[], int offset, int count, Point initialCoord, boolean restHeight)
	{
	    Dimension unitSize =  _coord.getUnitSize();
	    int coordy = initialCoord.y;
	    if (restHeight)
	    	coordy -= unitSize.height;
	    // There is no null check; a null entry throws and ends the try block in alignHandles.
	    for (int i = 0; i < count && offset < h.length; i++)
	    {
		h[offset].setLocation(initialCoord.x, coordy);
		coordy -= unitSize.height;
		offset++;
	    }
	    return offset;
	}

	/**
	 * Moves the SouthSideHandles. This method moves according how many handle were determined for the array.
	 * @param h Represents the array of handles taken to perform the operation.
	 * @param offset Represents the starting point of the handles moved.
	 * @param count Represents the number of units taken into account.
	 */
	public int moveSouthHandles (PVHandle h[], int offset, int count, Point initialCoord, boolean addHeight)
	{
	    Dimension unitSize =  _coord.getUnitSize();
	    int coordy = initialCoord.y;
	    // The first handle is one unit below the arm start.
	    coordy += unitSize.height;
	    for (int i = 0; i < count && offset < h.length; i++)
	    {
		h[offset].setLocation(initialCoord.x, coordy);
		coordy += unitSize.height;
		offset++;
	    }
	    return offset;
	}

	/**
	 * Removes the handles.
	 * @param h Represents the array of handles taken to perform the operation.
	 * @param offset Represents the starting point for remove the handles.
	 */
	private void removeHandles (PVHandle[] h, int offset)
	{
	    try {
		int i = offset;
		// Only the handle at offset is removed.
		if (i < h.length)
		    removeHandle(h, h[i]);
	    } catch (Exception e) { System.out.println(getId()+") Error "+e+" in removeHandles");}
	}

	private PVHandle getLastHandle(PVHandle vhr)
	{
	    // Returns the handle for the last whole unit of the side, otherwise the newest handle of
	    // that side. It returns T1 when the side has no units or handles, or the name has no known
	    // prefix.
	    String name = vhr.getName();
	    int count = 0;
	    PVHandle handle = null;
	    Vector vector = null;
	    if (name.startsWith("T"))
	    {
		count = _coord.getUnitEast();
		vector = _eastHandles;
	    }
	    else if (name.startsWith("W"))
	    {
		count = _coord.getUnitWest();
		vector = _westHandles;
	    }
	    else if (name.startsWith("N"))
	    {
		count = _coord.getUnitNorth();
		vector = _northHandles;
	    }
	    else if (name.startsWith("S"))
	    {
		count = _coord.getUnitSouth();
		vector = _southHandles;
	    }
	    if (count > 0 && vector != null)
	    {
		int size = vector.size();
		if (count <= size)
		    handle = (PVHandle)vector.elementAt(count-1);
		else if (size > 0)
		    handle = (PVHandle)vector.elementAt(size-1);
		else
		    count = 0;
	    }
	    if (count == 0 || vector == null || handle == null)
		handle = (PVHandle)_masterHandles.elementAt(INITIAL_CONNECTABLE_HANDLE);
	    return handle;
	}

	/**
	 * Removes the handles.
	 * @param h Represents the array of handles taken to perform the operation.
	 * @param vhr Represents the handle to remove.
	 */
	private void removeHandle (PVHandle h[], PVHandle vhr)
	{
	    PVVisual v;
	    if (vhr.isConnected())
	    {
		// The connection list is copied before disconnectAll clears it. Each former partner is
		// connected to the last handle of h in both directions and asked to move its handle onto
		// that handle's centre.
		Vector cl = (Vector)vhr.getConnections().clone();
		vhr.disconnectAll();
		// The connections are moved to the last handle of the array
		int last = h.length-1;
		for (int j = 0; j < cl.size(); j++)
		{
		    PVHandle vh = (PVHandle)cl.elementAt(j);
		    vh.connectTo(h[last]);
		    h[last].connectTo(vh);
		    v = vh.getVisual();
		    v.moveHandle(h[last].coordX()+(h[last].width()/2), h[last].coordY()+(h[last].height()/2), vh);
		}
	    }

	    // The handle is only hidden; it stays in its side vector.
	    vhr.setVisibility(false);
	    vhr = null;
	}

	/**
	 * Retrieve which vector will be chosen according the name
	 * @param name The name used to search for the corrected vector.
	 */
	private Vector getVectorForHandle(String name)
	{
	    // Unknown prefixes give null.
	    Vector vector = null;
	    if (name.startsWith("T"))
		vector = _eastHandles;
	    else if (name.startsWith("W"))
		vector = _westHandles;
	    else if (name.startsWith("N"))
		vector = _northHandles;
	    else if (name.startsWith("S"))
		vector = _southHandles;
	    return vector;
	}

	/**
	 * This method gets the correct handle name, by specifying
	 * how many handles are needed and verifying
	 * that they were not created before.
	 * @param nm The name of the handle to create or to retrieve.
	 * @param h List of current handles
	 * @return PVHandle the corresponding vhandle
	 */
	public PVHandle createHandleName (String nm, PVHandle[] h, PVVisual parent)
	{
	    PVHandle vh = null;
	    if (_masterHandles == null)
		getHandles(h, parent);
	    // Fixed names map to the master handles, which must already exist; an empty _masterHandles
	    // makes elementAt throw.
	    if (nm.equals("Right"))
		vh = (PVHandle)_masterHandles.elementAt(0);
	    else if (nm.equals("Left"))
		vh = (PVHandle)_masterHandles.elementAt(1);
	    else if (nm.equals("Up"))
		vh = (PVHandle)_masterHandles.elementAt(2);
	    else if (nm.equals("Down"))
		vh = (PVHandle)_masterHandles.elementAt(3);
	    else if (nm.equals("T1"))
		vh = (PVHandle)_masterHandles.elementAt(INITIAL_CONNECTABLE_HANDLE);
	    else
	    {
		Vector vector = getVectorForHandle(nm);
		String t = nm.substring(1);
		// A non-numeric suffix throws NumberFormatException; an unknown prefix fails on the null
		// vector.
		int count = Integer.parseInt(t);
		// Within reach of the existing pool, the handle is looked up by name. If no name matches,
		// vh is left at the last element examined, or null for an empty pool.
		if (vector.size()+(nm.startsWith("T") ? 1 : 0) >= count)
		{
		    for (int i = 0; i < vector.size(); i++)
		    {
			vh = (PVHandle)vector.elementAt(i);
			if (vh.getName().equals(nm))
			    break;
		    }
		}
		else
		{
		    String prefix = nm.substring(0,1);
		    int adjust = 0;
		    if (prefix.equals("T"))
			adjust = 1;
		    // Otherwise the pool is filled up to the requested number with hidden handles. "W3" on
		    // an empty pool creates W1, W2 and W3 and returns index 2; "T4" creates T2, T3 and T4
		    // and also returns index 2.
		    for (int i = vector.size(); i < count-adjust; i++)
		    {
			vh = createConnectableHandle(parent, vector,i+1+adjust,prefix, false);
			setHandleAttributes(vh, false);
		    }
		    vh = (PVHandle)vector.elementAt(count-1-adjust);
		}
	    }
	    return vh;
	}

    };

};
