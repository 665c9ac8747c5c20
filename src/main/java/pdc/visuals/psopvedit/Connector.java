/*
 * Draws and edits a line-shaped power system object whose two end handles, T1 and T2, attach to
 * terminals of other objects. The line can be straight, angled through a middle point, or a
 * straight polyline through a list of intermediate points. Geometry is held in _point and
 * _managementPoints, and geometric changes end in adjustArea, which recomputes the middle point
 * and the component bounds. Attributes arrive as string pairs through _set, and get and
 * saveConnector write the same names back. If a connection names an object or terminal that is not
 * present yet, the names are kept and alignHandles retries them. Once loading is complete,
 * connects and disconnects are reported as factory environment variables followed by a synthetic
 * key event.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PV;
import pdc.pvedit.PVHandle;
import pdc.pvedit.PVTreeNode;
import pdc.pvedit.PVTreeObject;
import pdc.pvedit.Visual;
import pdc.pvedit.VisualFactory;

/**
 * Connector builds on PowerSystemObject and inherits _h and _rotation from it. It overrides the
 * geometry, hit testing, attribute, save and connection hooks.
 */
public class Connector  extends PowerSystemObject
{
    // 0 and 1 are the end points, 2 is the middle point and 3 keeps the middle position
    Point[] _point = new Point[4];
    /**
     * Holds the same three handles as _h, in the order T1, T2, Mover, once getHandles has built
     * them.
     */
    Vector _masterHandles;
    Visual _handleParent;
    /**
     * True draws a straight line between the ends, or through _managementPoints when multi-point
     * drawing is on. False draws the three-segment angled path routed through _point[2].
     */
    boolean _drawDirect=true;
    boolean _middleShouldFloat =true;
    /**
     * Refreshed from the factory's isCompleted in connectedHandle and disconnectHandle, and also
     * set by the initComplete attribute. Connection changes are reported as key events only while
     * it is true.
     */
    boolean _initComplete =true;

    /**
     * The id of the object attached to end T1 (_connectId1) and the name of its terminal (_node1),
     * with the same pair for T2. An empty string means that end is free. Set in connectedHandle
     * and cleared in disconnectHandle.
     */
    String _connectId1="";
    String _connectId2="";
    String _node1="";
    String _node2="";
    /**
     * The device id and terminal read for the second end from a file. refreshVisual reconnects T2
     * to them when the live _node2 differs.
     */
    String _initialT2 =null;
    String _initialId2 =null;
    /**
     * When true, dragging T1 while T2 is attached also shifts the kept middle position _point[3]
     * by the same amount, even if the connector is not selected.
     */
    boolean _moveMiddle = true;
    
    // intermediate points of a multi-point line
    boolean _drawMultipleHandle = false;
    /**
     * Counts the intermediate handles created so far. Each new handle gets id _countHandles+3, so
     * the first one is 4.
     */
    int _countHandles = 0;
    /**
     * _managementHandles and _managementPoints are paired by index: handle j is placed on point j
     * by alignHandlesInto, and setLocation and moveHandle move it with its point.
     */
    Vector _managementHandles = new Vector();
    Vector _managementPoints = new Vector();

 
    /**
     * While true, setLocation leaves the intermediate points where they are. The initComplete
     * attribute resets it to false.
     */
    boolean _fromFile = false;
    
    boolean _debug=false;
    /**
     * Holds a connection that setConnection, called with keep true, could not make because the
     * remote object or its terminal was missing: the local handle name, the remote id and the
     * remote terminal. checkFirstConnection retries it from alignHandles and clears all three on
     * success.
     */
    String _fname=null;
    String _fvname=null;
    String _ftname=null;
    String _device=null;
    String _terminal=null;
    /**
     * True while the T2 device named in the file is absent from the factory. During that time the
     * T2 handle is locked and the T1 terminal is still marked connected. A successful T2
     * connection in setConnection clears it.
     */
    boolean _isHandleLocked=false;
    /**
     * Reset to true at the start of every hitTest and mouse event, and set false when the hit
     * falls on a handle rectangle.
     */
    boolean _hitTestOverride =true;
    /**
     * When true, connectable handles are painted even if the connector is not selected.
     */
    boolean showHandlesOverride =false;
    
    
    /**
     * Make an empty connector.
     */
    public Connector()
    {
    	super();
    }
    /**
     * Make a line connector into the canvas owned. 
     * It makes a line with two end connections and one middle point used when it is not drawn direct. 
     * @param canvas The canvas repaint and interface elements.
     * @param pid The string unique id into the project.
     * @param x1 The abscissa in the position integer of first end connector in the canvas.
     * @param y1 The ordinate in the position integer of first end connector in the canvas.
     * @param x2 The abscissa in the position integer of second end connector in the canvas.
     * @param y2 The ordinate in the position integer of second end connector in the canvas.
     */
    public Connector(DisplayListCanvas canvas, String pid, int x1, int y1, int x2, int y2)
    {
        super(canvas, pid);
        // The end points are placed freely, without snapping to the grid.
        setUseGrid(false);
        _point[0] = new Point(x1, y1);
        _point[1] = new Point(x2, y2);
        // The middle point starts at the midpoint of the ends, using integer division; for example
        // (10,10) and (35,35) give (22,22). _point[3] keeps a separate copy so adjustArea can use
        // a kept middle position instead of recomputing one.
        _point[2] = new Point((x1+x2)/2, (y1+y2)/2);
        _point[3] = new Point((x1+x2)/2, (y1+y2)/2);
        setMoveable(true);
        isConnectable(true);
        // Runs last so the component bounds enclose the new points.
        adjustArea();
    }

    /**
     * Creates a default connector in the canvas.
     * @param canvas The canvas repaint and interface elements.
     * @param pid The string unique id into the project.
     * @return connector the created.
     */
    public Visual create(DisplayListCanvas canvas, String pid)  { return new Connector(canvas, pid, 10, 10, 35, 35); }

    /**
     * Paints in the current color: a polyline through the intermediate points, a straight line, or
     * the angled path, followed by the handles. Exceptions are logged rather than thrown, so one
     * bad point does not stop the canvas from repainting.
     */
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);        
        
        g.setColor(getColor());
        try
        {
        	// All three conditions are needed. With an empty point list, firstElement would throw,
        	// so an empty multi-point connector falls back to the straight or angled drawing
        	// below.
        	if(_drawDirect && _drawMultipleHandle && _managementPoints.size() > 0)
            {
                // this is a multiple point connector from first point into the canvas
            	Point interPoint0 = (Point)_managementPoints.firstElement();
            	g.drawLine(_point[0].x,_point[0].y,interPoint0.x,interPoint0.y);
            	// With n intermediate points the path has n+1 segments: start to first point, n-1
            	// segments between neighbours, and last point to end.
            	int countIntoPoints = _managementPoints.size();
            	if(countIntoPoints > 1)
            	{
            		// this cycle draw the members
	            	for(int i = 0; i < (countIntoPoints-1); i++)
	            	{
	            		interPoint0 = (Point)_managementPoints.elementAt(i);
	            		Point interPoint1 = (Point)_managementPoints.elementAt(i+1);	
	            		
	            		g.drawLine(interPoint0.x,interPoint0.y,interPoint1.x,interPoint1.y);	
	            	}
            	}
            	interPoint0 = (Point)_managementPoints.lastElement();
        		g.drawLine(interPoint0.x,interPoint0.y,_point[1].x,_point[1].y);
            }
            else
            {
                // this is a direct or angled line without multiple points
            	Point p0 = _point[0];
            	Point p1 = _point[1];
            	Point p2 = _point[2];

            	if(_drawDirect)
            	{
            		g.drawLine(p0.x,p0.y,p1.x,p1.y);
	            }
	            else
	            {
	                // For rotation 0 or 180 the path goes vertically from the start to row
	                // _point[2].y, across horizontally, then vertically to the end. For example,
	                // start (10,10), end (40,30) and middle row 20 draw (10,10)-(10,20),
	                // (10,20)-(40,20) and (40,20)-(40,30). For 90 or 270 the roles swap and column
	                // _point[2].x is used. Any other rotation draws no line.
	                switch(_rotation)
	                {
	                    case 0:
	                    case 180:
	                        g.drawLine(p0.x,p0.y,p0.x,p2.y);
	                        g.drawLine(p0.x,p2.y,p1.x,p2.y);
	                        g.drawLine(p1.x,p2.y,p1.x,p1.y);
	
	                        break;
	                    case 90:
	                    case 270:
	                        g.drawLine(p0.x,p0.y,p2.x,p0.y);
	                        g.drawLine(p2.x,p0.y,p2.x,p1.y);
	                        g.drawLine(p2.x,p1.y,p1.x,p1.y);
	                        break;
	                    default:
	                        break;
	                }
	            }
            } 
            paintComponentHandles(g);
        }
        catch(Exception e)
        {
            Log.info("Error drawing connector "+getId()+" error "+e+ " Graphics "+g);
        }
    }
    /**
     * Connectable handles are painted when the connector is selected or showHandlesOverride is
     * set. All handles are painted only when it is selected and the canvas shows handles.
     */
    protected void paintComponentHandles(Graphics g)
    {
        if(isSelected()||showHandlesOverride())
            paintConnectableHandles(g);

        paintHandles(g);
    }
    protected void paintHandles(Graphics g)
    {
        if(isSelected()&&getCanvas().areHandlesVisible())
        {        
            if(_h!=null)
            {
                paintAllHandles(g);
            }
        }
    }

    /**
     * The palette icon is a diagonal across the given box, drawn in the unconnected color.
     */
    public void paintIcon(Graphics g, int x, int y, int w, int h)
    {
        g.setColor(_unconnectedColor);
        g.drawLine(x,y,x+(w-1),y+(h-1));
    }

    /**
     * For rotation 0 or 180, the middle column is the integer midpoint of the ends' x values, and
     * its row is _point[3].y, or _point[1].y when that is 0. For 90 or 270 the middle row is the
     * midpoint of the ends' y values, and its column is _point[3].x, or _point[0].x when that is
     * 0. A zero in _point[3] therefore counts as no kept middle position.
     */
    protected void adjustArea()
    {
    	// adjust middle point
        switch(_rotation)
        {
            case 0:
            case 180:
                _point[2].x = (_point[0].x+_point[1].x)/2;
                if(_point[3].y==0)
                    _point[2].y = (_point[1].y+_point[1].y)/2;
                else
                    _point[2].y = _point[3].y;

                break;
            case 90:
            case 270:
                _point[2].y = (_point[0].y+_point[1].y)/2;
                if(_point[3].x==0)
                    _point[2].x = (_point[0].x+_point[0].x)/2;
                else
                    _point[2].x = _point[3].x;
                break;
            default:
                break;
        }

        // The box is chosen to match what paintComponent draws. Width and height are max minus min
        // plus one so both edge pixels fit inside; for example, x values 10 and 35 give x 10 and
        // width 26.
        int sx,sy,ex,ey;
        // calculate boundary
        if(_drawDirect&&_drawMultipleHandle)
        {
            // bounding box of a direct line with intermediate points
        	sx = Math.min(_point[0].x,_point[1].x);
            sy = Math.min(_point[0].y,_point[1].y);
            
            // Every intermediate point widens the box so no segment is clipped on repaint. With an
            // empty list the result equals the two-point box.
            for (int j = 0; j < _managementPoints.size(); j++) {
            	Point interPoint = (Point)_managementPoints.elementAt(j);
            	sx = Math.min(sx,interPoint.x);
            	sy = Math.min(sy,interPoint.y);
            }
            
            ex = Math.max(_point[0].x,_point[1].x);
            ey = Math.max(_point[0].y,_point[1].y);
            
            for (int j = 0; j < _managementPoints.size(); j++) {
            	Point interPoint = (Point)_managementPoints.elementAt(j);
            	ex = Math.max(ex,interPoint.x);
            	ey = Math.max(ey,interPoint.y);
            }
        }
        else if(_drawDirect)
        {
        	// bounding box of a direct line with two points
            sx = Math.min(_point[0].x,_point[1].x);
            sy = Math.min(_point[0].y,_point[1].y);
            ex = Math.max(_point[0].x,_point[1].x);
            ey = Math.max(_point[0].y,_point[1].y);
        }
        else
        {
        	// bounding box of the three points
            sx = Math.min(Math.min(_point[0].x,_point[1].x),_point[2].x);
            // The corners of the angled path take x from an end and y from the middle point (or
            // the reverse), so the box of these three points holds the whole path.
            sy = Math.min(Math.min(_point[0].y,_point[1].y),_point[2].y);
            ex = Math.max(Math.max(_point[0].x,_point[1].x),_point[2].x);
            ey = Math.max(Math.max(_point[0].y,_point[1].y),_point[2].y);
        }

        super.setBounds(sx,sy,ex-sx+1,ey-sy+1,false);
    }

    /**
     * Set the location into the canvas of the connector.
     * A connector with a connected end is not moved.
     * @param x The integer abscissa coordinate
     * @param y The integer ordinate coordinate
     */
    public void setLocation(int x, int y)
    {
    	// this a locked point 
        if(hasHandlesConnected())
        {
            // A connector with either end attached keeps its position and moves only through its
            // handles.
            return;
        }
        
        // this checking is for a inconsistent point into the canvas
        if(x<-50) x = 0;
        if(y<-50) y = 0;

        // offset from the current bounds
        Rectangle r = getBounds();

        // The requested location is the new top left of the bounds, so every point shifts by the
        // same delta. For example, bounds at (10,10) moved to (30,15) add (20,5) to each point.
        if(x!=r.x||y!=r.y)
        {
            int dx = x-r.x;
            int dy = y-r.y;

            _point[0].x += dx;
            _point[0].y += dy;
            _point[1].x += dx;
            _point[1].y += dy;
         
            _point[2].x += dx;
            _point[2].y += dy;
            // _point[3] follows the moved middle point so that adjustArea keeps it instead of
            // recomputing it.
            _point[3].x = _point[2].x;
            _point[3].y = _point[2].y;

            // Points are shifted in place and their handles are moved with them. Each point index
            // j needs a handle at the same index, or elementAt throws.
            if(!_fromFile && _managementPoints.size() > 0) {
            	Point interPoint = new Point(0,0);
            	for (int j = 0; j < _managementPoints.size(); j++) {

            		interPoint = (Point)_managementPoints.elementAt(j);
                	interPoint.x += dx;
                	interPoint.y += dy;
                	_managementPoints.setElementAt(interPoint,j);
                	
                	PVHandle hInto = (PVHandle)_managementHandles.elementAt(j);
                	hInto.setLocation(interPoint.x,interPoint.y);
            	}

           	}

            adjustArea();
        }
    }
    /**
     * Clamps the two ends and the middle point into the box from (sx,sy) to (ex,ey), then rebuilds
     * the bounds. _point[3] and the intermediate points are not clamped.
     */
    public void boundaryViolation(int sx, int sy, int ex, int ey)
    {
        System.out.println(getId()+" BoundaryViolation");
        if(_point[0].x<sx) _point[0].x = sx;
        if(_point[1].x<sx) _point[1].x = sx;
        if(_point[2].x<sx) _point[2].x = sx;
        if(_point[0].y<sy) _point[0].y = sy;
        if(_point[1].y<sy) _point[1].y = sy;
        if(_point[2].y<sy) _point[2].y = sy;

        if(_point[0].x>ex) _point[0].x = ex;
        if(_point[1].x>ex) _point[1].x = ex;
        if(_point[2].x>ex) _point[2].x = ex;
        if(_point[0].y>ey) _point[0].y = ey;
        if(_point[1].y>ey) _point[1].y = ey;
        if(_point[2].y>ey) _point[2].y = ey;

        adjustArea();
    }
    public void hitTestOverride(boolean t)
    {
        _hitTestOverride = t;
    }
    public void showHandlesOverride(boolean s)
    {
        showHandlesOverride = s;
    }
    public boolean showHandlesOverride()
    {
        return showHandlesOverride;
    }
    public boolean hitTestOverride()
    {
        return _hitTestOverride;
    }
    /**
     * Handle rectangles are tested first, and a hit there also clears _hitTestOverride. Otherwise
     * the test follows the way the connector is drawn: multi-point, direct or angled.
     */
    public boolean hitTest(int x, int y)
    {
        boolean hit = false;
        hitTestOverride(true);

        if(_h!=null)
        {
            for(int i = 0; i < _h.length; i++)
            {
                if(_h[i].contains(x,y))
                {
                    hitTestOverride(false);
                    hit = true;
                    break;
                }
            }
        }

        if(!hit)
        {
            if(_drawMultipleHandle&&_drawDirect&&_managementPoints.size()>0)
            {
            	hit = hitTestMultipleLine(x,y);
            }
            else if(_drawDirect)
                hit = hitTestDirect(x,y);
            else
                hit = hitTestAngled(x,y);
        }
        
        return hit;
    }
    /**
     * Tests the same three axis-aligned segments that paintComponent draws for the current
     * rotation. pointOnLine handles only horizontal and vertical segments, and every segment here
     * is one of those.
     */
    boolean hitTestAngled(int x, int y)
    {
        boolean hit = false;
        try
        {

            switch(_rotation)
            {
                case 0:
                case 180:
                    if(pointOnLine(x,y,_point[0].x,_point[0].y,_point[0].x,_point[2].y)||
                       pointOnLine(x,y,_point[0].x,_point[2].y,_point[1].x,_point[2].y)||
                       pointOnLine(x,y,_point[1].x,_point[2].y,_point[1].x,_point[1].y))
                           hit = true;
                    break;
                case 90:
                case 270:
                	if(pointOnLine(x,y,_point[0].x,_point[0].y,_point[2].x,_point[0].y)||
                       pointOnLine(x,y,_point[2].x,_point[0].y,_point[2].x,_point[1].y)||
                       pointOnLine(x,y,_point[2].x,_point[1].y,_point[1].x,_point[1].y))
                           hit = true;
                    break;
                default:
                    break;
            }
        }
        catch(Exception e)
        {
            Log.info("hitTestAngled error "+e);
        }

        return hit;
    }
    /**
     * A line spanning more than 16 in x is tested as y = mx + b; others are tested as x = my + b.
     * Clicks outside the ends' x range (or y range) miss at once. For example, with ends (0,0) and
     * (40,20) the slope is 0.5 and b is 0. At x 20 the line's y rounds to 10, so (20,12) hits
     * because the gap of 2 is under 8, while (20,18) misses.
     */
    boolean hitTestDirect(int x, int y)
    {
        boolean hit = false;
        if (Math.abs(_point[0].x-_point[1].x) > 16)
        {
            if (x < Math.min(_point[0].x, _point[1].x) || x > Math.max(_point[0].x, _point[1].x))
                return hit;

            // y = mx+b
            double slope = (double)(_point[1].y - _point[0].y)/(_point[1].x - _point[0].x);
            double b = _point[1].y - slope*_point[1].x;

            int t = (int)((slope*x)+b+0.5);
            if(Math.abs(t-y)<8)
                hit = true;
        }
        else
        {
            if (y < Math.min(_point[0].y, _point[1].y) || y > Math.max(_point[0].y, _point[1].y))
                return hit;

            // x = my+b
            double slope = (double)(_point[1].x - _point[0].x)/(_point[1].y - _point[0].y);
            double b = _point[1].x - slope*_point[1].y;

            int t = (int)((slope*y)+b+0.5);
            if(Math.abs(t-x)<8)
                hit = true;
        }

        return hit;
    }
    /**
     * Only vertical or horizontal segments are handled. A point hits when it is at most 3 pixels
     * across the segment and within its extent; any sloped segment returns false.
     */
    boolean pointOnLine(int x, int y, int x1, int y1, int x2, int y2)
    {
        if(x1==x2)
            return Math.abs(x-x1)<4 && y>=Math.min(y1,y2) && y<=Math.max(y1,y2);
        else if(y1==y2)
            return Math.abs(y-y1)<4 && x>=Math.min(x1,x2) && x<=Math.max(x1,x2);
        return false;
    }
    /**
     * Each mouse event resets _hitTestOverride to true before the superclass handles it.
     */
    public boolean mouseEventReceived(MouseEvent e)
    {
        hitTestOverride(true);
        return super.mouseEventReceived(e);
    }
    /**
     * Replaces the position and display attributes of the superclass with the end and middle
     * coordinates and the direct flag. T1 and T2 are added only when getAllAttributes is true.
     * removeElement does nothing for names that are not present. The order of this list is the
     * order in which saveConnector writes the values.
     */
    public Vector getAttributes()
    {
        Vector v = super.getAttributes();
        v.removeElement("x");
        v.removeElement("y");
        v.removeElement("width");
        v.removeElement("height");
        v.removeElement("zoom");
        v.removeElement("pointSize");
        v.removeElement("showPVRTField");
        v.removeElement("showPVLabel");
        v.removeElement("dbname");
        v.removeElement("dbkey");
        v.removeElement("voltageLevel");
        v.removeElement("grounds");
        v.removeElement("name");
        v.removeElement("onMouseEvent");

        v.addElement("x1");
        v.addElement("y1");
        v.addElement("x2");
        v.addElement("y2");
        v.addElement("x3");
        v.addElement("y3");
        v.addElement("direct");

        if(getAllAttributes())
        {
            v.addElement("T1");
            v.addElement("T2");
        }
        return v;
    }

    /**
     * Collapses the second end point onto the first one when the second end is not connected.
     * This function is accessed by the final user from the key 's'. 
     */
    public void resetSize()
    {
    	// verifies if the second handle point from the string id left empty 
        if(_connectId2.length() <= 0)
        {
        	// adjust the second endpoint of the line segment
            _point[1].x = _point[0].x;
            _point[1].y = _point[0].y;
            _middleShouldFloat = true;
            
            // set the dimensions from the minimum bounding rectangle
            adjustArea();
            // Realigning the handles makes the T2 handle jump onto the first end.
            _h=alignHandles(_h);
            repaint();
        }
    }
    /**
     * Set some variables and geometric informations from the object into the canvas during the initialization
     * of the connector in the canvas layout. 
     * @param attribute The string key for decoding command line command from the file
     * @param value The string value for decoding command command line from the file
     */
    public void _set(String attribute, String value)
    {
        // sr records whether anything visible changed, so a single repaint is done at the end
        // instead of one in each branch.
        boolean sr = false;
        
        // checks the string Action command
        // the first endpoints coordinate x
        if(attribute.equals("x1"))
        {
            try
            {
            	// convert the number to true integer
                int x = Integer.parseInt(value);

                // checks the geometric value
                if(_point[0].x!=x)
                {
                	// calculate the minimum bounding rectangle
                    _point[0].x = x;
                    // Setting x1 also moves the second end's x onto the first end. When loading,
                    // x2 must therefore come after x1 for the second end to keep its own value;
                    // getAttributes lists x1 before x2.
                    _point[1].x = _point[0].x;
                    adjustArea();
                    sr = true;
                }
            }
            catch(Exception e)
            {
            	// invalid numbers are ignored
            }
        }
        // the first endpoint coordinate y
        else if(attribute.equals("y1"))
        {
            try
            {
            	// convert the number to true integer
                int y = Integer.parseInt(value);
                
                // checks the geometric value
                if(_point[0].y!=y)
                {
                	// calculate the minimum bounding rectangle
                    _point[0].y = y;
                    // The same coupling as x1 applies: y2 must be applied after y1.
                    _point[1].y = _point[0].y;
                    adjustArea();
                    sr = true;
                }
            }
            catch(Exception e)
            {
            	// invalid numbers are ignored
            }
        }
        // the second end point from the line segment
        else if(attribute.equals("x2"))
        {
            try
            {
            	// convert the number to true integer
                int vx = Integer.parseInt(value);

                // process the coordinate to assign to the second point of the line vector
                if(vx!=_point[1].x)
                {
                    if(vx!=0) // zero falls back to the first point
                        _point[1].x = vx;
                    else
                        _point[1].x = _point[0].x;
                    
                    adjustArea();    // calculate the minimum bounding rectangle
                    sr = true;
                }
            }
            catch(Exception e)
            {
            	// invalid numbers are ignored
            }
        }
        else if(attribute.equals("y2"))
        {
        	// the second end point from the line segment
            try
            {
            	// convert the number to true integer
                int vy = Integer.parseInt(value);
                
             // process the coordinate to assign to the second point of the line vector
                if(vy!=_point[1].y)
                {
                    if(vy!=0)  // zero falls back to the first point
                        _point[1].y = vy;
                    else
                        _point[1].y = _point[0].y;

                    adjustArea(); // calculate the minimum bounding rectangle
                    sr = true;
                }
            }
            catch(Exception e)
            {
            	// invalid numbers are ignored
            }
        }
        else if(attribute.equals("x3"))
        {
        	// the middle point of the line
            try
            {
            	// convert the number to true integer
                int x = Integer.parseInt(value);
                // process the coordinate to assign to the middle point
                if(x!=_point[2].x)
                {
                    _point[2].x = x;
                    // _point[3] keeps the value so adjustArea uses it instead of recomputing the
                    // middle. An unchanged value skips adjustArea and the repaint.
                    _point[3].x = _point[2].x;
                    if(!_drawDirect)
                        _middleShouldFloat =false;
                    adjustArea();   // calculate the minimum bounding rectangle
                    sr = true;
                }
            }
            catch(Exception e)
            {
            	// invalid numbers are ignored
            }
        }
        else if(attribute.equals("y3"))
        {
            try
            {
            	// convert the number to true integer
                int y = Integer.parseInt(value);
                // process the coordinate to assign to the middle point
                if(y!=_point[2].y)
                {
                    _point[2].y = y;
                    _point[3].y = _point[2].y;
                    if(_drawDirect)
                        _middleShouldFloat =false;
                    adjustArea();  // calculate the minimum bounding rectangle
                    sr = true;
                }
            }
            catch(Exception e)
            {
            	// invalid numbers are ignored
            }
        }
        else if(attribute.equals("direct"))
        {	
        	// switch between direct and angled drawing
            boolean oldDrawDirect = _drawDirect;
            // Any value other than "true", in any letter case, means angled drawing.
            _drawDirect = value.equalsIgnoreCase("true");
            if(_drawDirect!=oldDrawDirect)
            {
                if(_drawDirect)
                    _middleShouldFloat =true;
                else
                    _middleShouldFloat =false;

                adjustArea();    // calculate the minimum bounding rectangle
                // Handles are realigned because the middle handle is shown only for angled lines.
                _h=alignHandles(_h);
                repaintVisual();
                sr = true;
            }
        }
        else if(attribute.equals("toggle"))
        {
            // Flips the drawing mode every time, unlike direct, which compares with the old value.
            // When switching to angled, the kept middle position is reset before adjustArea runs.
            _drawDirect=!_drawDirect;
            _middleShouldFloat =true;
            if(!_drawDirect)
            {
                _point[3].x = (_point[0].x+_point[0].x)/2;
                _point[3].y = (_point[1].y+_point[1].y)/2;
            }
            adjustArea();
            _h=alignHandles(_h);
            repaintVisual();
            sr = true;
        }
        else if(attribute.equals("showPVRTField")||attribute.equals("showPVLabel")||attribute.equals("zoom")||attribute.equals("pointSize"))
        {
            ; // dont do anything
        }
        else if(attribute.equals("color"))
        {
        	// set the color by name
            String cn = getColorName();
            // The color is applied only when its name changes; a null current name always counts
            // as a change.
            if(cn==null||!cn.equals(value))
            {
                setColorName(value);
                setColor(value);
                sr = true;
            }
        }
        else if(attribute.equals("done"))
        {
            if(value!=null)
            {
                if(value.equalsIgnoreCase("true"))
                    ;
            }
            super._set(attribute,value);
        }
        else if(attribute.equals("T1"))
        {
        	// this is the connector that starts from endpoint to the parent node
            setParentConnection(value);
            // After T1 is connected to the parent, a locked T2 means its device is absent, so the
            // first device's T1 terminal is still marked connected.
            if(_connectId1!=null&&_node1!=null)
            {
                if(_isHandleLocked)
                {
                    Visual v = getFactory().getVisualFromId(_connectId1);
                    if(v!=null)
                    {
                        ((PowerSystemObject)v).handleConnected(_node1,true);
                        sr = true;
                    }
                }
            }
        }
        else if(attribute.equals("@device1"))
        {
        	// mark the first end's terminal connected while the second end is locked
            if(_connectId1!=null&&_node1!=null)
            {
                if(_isHandleLocked)
                {
                    Visual v = getFactory().getVisualFromId(_connectId1);
                    if(v!=null)
                    {
                        ((PowerSystemObject)v).handleConnected(_node1,true);
                        sr = true;
                    }
                }
            }
        }
        // the device for the second end, as FK_Device2 or as the "@device2" that a save writes;
        // locks the handle while that device is not in the picture
        else if(attribute.equals("FK_Device2")||attribute.equals("@device2"))
        {
            // The value is kept twice: in _device for the pending connection, which is cleared
            // once that connection is made, and in _initialId2 for refreshVisual.
            _device=value;
            _initialId2 = value;
            // A device id of "0" skips the lock check.
            if(_device!=null&&!_device.equals("0"))
            {
                if(getFactory().getVisualFromId(_device)==null)
                {
                	// locking the handle
                    if(_h!=null)
                    {
                        // _h may not exist yet. In that case getHandles applies the lock later
                        // from _isHandleLocked.
                        _h[1].setLocked(true);
                    }
                    _isHandleLocked=true;
                    if(_connectId1!=null&&_node1!=null)
                    {
                        Visual v = getFactory().getVisualFromId(_connectId1);
                        if(v!=null)
                        {
                            ((PowerSystemObject)v).handleConnected(_node1,true);
                        }
                    }
                }
            }
            // The connection is attempted here only if the T2 terminal has already arrived;
            // otherwise the T2 branch makes it. Either order of the two attributes therefore
            // works.
            if(_device!=null&&_terminal!=null)  
            {
                sr = true;
                // With keep false, a failed attempt is not stored in _fname and its companions.
                // _device and _terminal stay set, so alignHandles retries them while the second
                // end is free.
                if(setConnection(attribute,_device,_terminal,false))
                {
                    _device=null;
                    _terminal=null;
                }
            }
            super._set(attribute,value);
        }
        else if(attribute.equals("T2"))
        {
        	// the terminal for the second end; connects once the device is known
            _terminal=value;
            _initialT2 =value;
            if(_device!=null&&_terminal!=null)
            {
                sr = true;
                if(setConnection(attribute,_device,_terminal,false))
                {
                    _device=null;
                    _terminal=null;
                }
            }
        }
        else if(attribute.equals("initComplete"))
        {
            // Only the exact string "true" marks loading as complete.
            _initComplete=value.equals("true");
            if(_initComplete)
            	_fromFile = false;
        }
        else if(attribute.equals("connect")||attribute.equals("disconnect"))
        {
            ;
        }
        else if(attribute.equalsIgnoreCase("moveconnectedobj"))
        {
            moveToConnectedObject();
        }
        else if(attribute.equals("getConnectedObj"))
        {
        	// value is an optional "x,y" position
            int x=-1;
            int y=-1;
            if(value.length()>0)
            {
                // index>0 requires at least one character before the comma. Non-numeric parts
                // throw NumberFormatException out of _set. Without a position, -1 and -1 let
                // displayConnectedObjectsDialog choose one.
                int index = value.indexOf(',');
                if(index>0)
                {
                    String sx = value.substring(0,index);
                    String sy = value.substring(index+1);
                    x = Integer.parseInt(sx);
                    y = Integer.parseInt(sy);
                }
            }
            displayConnectedObjects(x,y);
        }
        
        else if(attribute.equals("setColor"))
        {
            // Recomputes the color from the connection state; the value is not read.
            setChange();
        }
        else if (attribute.equals("newPointHandle")) {
        }
        else if (attribute.equals("multipleHandle")) {
        	// Any value other than "true" turns multi-point drawing off. The stored points and
        	// handles are kept.
        	if(value.equals("true")) {
        		_drawMultipleHandle = true;
        	}
        	else {
        		_drawMultipleHandle = false;
        	}
        }
        else if (attribute.startsWith("xy")) {
        }
        else if(attribute.equals("useGrid"))
        {
            // ignore
        }
        else
        {
            super._set(attribute,value);
        }
        if(sr)
        {
            repaint();
        }
    }
    /**
     * The label also shows the T1 terminal name after the id and location.
     */
    public String getLabelString()
    {
        return getType()+" "+getName()+"  ("+getId()+")  ["+getBounds().x+","+getBounds().y+"] "+_node1;
    }
    
    /**
     * Returns the values named by getAttributes. voltageLevel gives null even when asked for
     * directly, and saveConnector writes null as an empty value.
     */
    public String get(String attribute)
    {
        if(attribute.equals("x1"))
            return Integer.toString(_point[0].x);

        if(attribute.equals("y1"))
            return Integer.toString(_point[0].y);
        
        if(attribute.equals("x2"))
            return Integer.toString(_point[1].x);

        if(attribute.equals("y2"))
            return Integer.toString(_point[1].y);

        if(attribute.equals("x3"))
            return Integer.toString(_point[2].x);

        if(attribute.equals("y3"))
            return Integer.toString(_point[2].y);

        if(attribute.equals("direct"))
            return _drawDirect?"true":"false";

        if(attribute.equals("voltageLevel"))
            return null;    // connector voltages are not saved

        if(attribute.equals("T1"))
            return _node1;

        if(attribute.equals("T2"))
            return _node2;

        return super.get(attribute);
    }
    /**
     * An unattached second end forces direct drawing and is collapsed onto the first end before
     * saving. Only a changed connector is written, and the changed flag is cleared in either case.
     */
    public void saveVisual(PrintStream out, String parent)
    {
        // make sure that first and last points are set properly;
        if(_connectId2.length()<=0)
        {
            _drawDirect=true;
            resetSize();
        }

        if(hasChanged())
        {
            saveConnector(out,parent);
        }
        hasChanged(false);
    }
    /**
     * Builds one line: set, the id, name and value pairs for every attribute, each handle's own
     * connection string, and then the intermediate points. The first separator after the id is the
     * command delimiter; later ones are the attribute delimiter.
     */
    protected void saveConnector(PrintStream out, String parent)
    {
        boolean hasAttr = false;
        StringBuffer sb = new StringBuffer("set"+PV._CommandDelimiterStr+getId());
        
        Vector v = getAttributes();
        for(int i = 0; i < v.size(); i++)
        {
           String s = (String)v.elementAt(i);
           if(i>0)
               sb.append(PV._AttributeDelimiterStr);
           else
               sb.append(PV._CommandDelimiterStr);

           sb.append(s);
           sb.append(PV._ValueDelimiterStr);
           
           String value = get(s);
           if(value==null)
           		value="";
           sb.append(value);
           hasAttr = true;
        }
        
        // save handle connections
        String ret = _h[0].saveConnections();
        if(ret!=null)
        {
            if(hasAttr)
                sb.append(PV._AttributeDelimiterStr);
            else
                sb.append(PV._CommandDelimiterStr);

            sb.append(ret);
        }
        ret = _h[1].saveConnections();
        if(ret!=null)
        {
            if(hasAttr)
                sb.append(PV._AttributeDelimiterStr);
            else
                sb.append(PV._CommandDelimiterStr);

            sb.append(ret);
        }
        
		// save the intermediate points of a multi-point line
        if(_drawMultipleHandle&& _managementPoints.size() > 0) {
        	// Points are numbered from 4, after the fixed points. For example, points (50,60) and
        	// (80,60) add multipleHandle true, then xy4 with 50,60 and xy5 with 80,60.
        	String multipleHandle = "true";
        	if(hasAttr)
                sb.append(PV._AttributeDelimiterStr);
            else
                sb.append(PV._CommandDelimiterStr);

            sb.append("multipleHandle");
            sb.append(PV._ValueDelimiterStr);
            sb.append(multipleHandle);
            
            // hasAttr is true whenever getAttributes returned any name, so the attribute delimiter
            // is used here in that case.
            if(hasAttr)
                sb.append(PV._AttributeDelimiterStr);
            else
                sb.append(PV._CommandDelimiterStr);
        	
        	for (int j = 0; j < _managementPoints.size(); j++) {
        		if(j > 0)
        			sb.append(PV._AttributeDelimiterStr);
            	
            	Point interPoint = (Point)_managementPoints.elementAt(j);
            	String attrXY = "xy"+(j+4);
            	String coord = interPoint.x+","+interPoint.y;
            	sb.append(attrXY);
            	sb.append(PV._ValueDelimiterStr);
            	sb.append(coord);
        	}
        }
        
        out.println(sb.toString());
    }
    /**
     * 's' or 'S' collapses the free second end through resetSize. Every other key goes to the
     * superclass, including the synthetic 'C' and 'D' events built in connectedHandle and
     * disconnectHandle.
     */
    public boolean processKey(KeyEvent e)
    {
        boolean complete = false;
        char key = e.getKeyChar();

        switch(key)
        {
            case 's':
            case 'S':
                resetSize();
                complete = true;
                break;
            default:
                complete = super.processKey(e);
        }
        return complete;
    }

    // overridden methods....
    public void refreshVisual()
    {
        try
        {
            // If the T2 terminal read from the file differs from the live one, every connection on
            // the current remote terminal is dropped. T2 is then reconnected with keep true, which
            // either snaps the end onto the remote terminal or stores the request for a retry. The
            // inner try keeps a missing remote object or terminal from stopping the reconnect.
            if(_initialT2 !=null&&!_node2.equals(_initialT2))
            {
                // 1 disconnect what ever is there
                // 2 make connection correctly
                try
                {
                    Visual vp = getFactory().getVisualFromId(_connectId2);
                    PVHandle vhRemote = null;
                    try{ vhRemote = vp.getConnectionHandle(_node2);
                        vhRemote.disconnectAll();
                    }catch(Exception ex){vhRemote=null;}
                }
                catch(Exception c)
                {
                    System.out.println("Error "+c+" disconnecting object "+_connectId1+" from "+getId());
                }
                setConnection("T2",_initialId2,_initialT2,true);
            }
        }
        catch(Exception ex)
        {
            System.out.println("Error "+ex+" refreshing visual "+getId());
        }
        // alignHandles positions the handles in place, so its return value is not needed here.
        alignHandles(getHandles());
    }
    /**
     * Builds the handles on the first call; otherwise realigns them only when they are being
     * shown. The loop starts at index 1, so T1 keeps its own visibility, and the middle handle at
     * index 2 changes only for angled lines.
     */
    public void setHandlesVisibility(boolean visible)
    {
        try
        {
            if(_h==null)
                _h=getHandles();
            else    if(visible)
                _h=alignHandles(_h);      // make sure that handles are aligned properly

            // the middle handle is only shown when not drawn direct
            for(int i = 1; i < _h.length; i++)
            {
                if(i==2)
                {
                    if(_h[i]!=null&&!_drawDirect)
                        _h[i].setVisible(visible);
                }
                else if(_h[i]!=null)
                    _h[i].setVisible(visible);
                else
                {
                    System.out.println("handle["+i+"] is null visual "+this);
                }
            }
        }
        catch(Exception e)
        {
            System.out.println("ERROR: Visual "+getId()+" setHandles to "+visible+" razon "+e);
        }
    }
    /**
     * Builds the three handles lazily. T1 and T2 can connect to terminals, and Mover, with id 2,
     * moves the middle point. T1 is marked not disconnectable and starts hidden. A T2 lock
     * recorded before the handles existed is applied here. Every call realigns the handles.
     */
    public PVHandle[] getHandles()
    {
        if(_h==null)
        {
            _h = new PVHandle[3];
            _h[0]=getFactory().createNewHandle(this,getCanvas(),0,0,0);
            _h[0].moveConstraint(11);
            _h[0].setConnectable(true);
            _h[0].setName("T1");
            _h[0].handleConnections(true);
            _h[0].setDisconnectable(false);
            _h[0].setVisible(false);
            
            _h[1]=getFactory().createNewHandle(this,getCanvas(),0,0,1);
            _h[1].moveConstraint(11);
            _h[1].setConnectable(true);
            _h[1].setName("T2");
            _h[1].handleConnections(true);
            if(_isHandleLocked)
                _h[1].setLocked(true);

            // middle handle
            _h[2]=getFactory().createNewHandle(this,getCanvas(),0,0,2);
            _h[2].moveConstraint(11);
            _h[2].setConnectable(false);
            _h[2].setVisible(false);
            _h[2].selfMovement(true);
            _h[2].setName("Mover");
            _masterHandles=new Vector();
            _masterHandles.addElement(_h[0]);
            _masterHandles.addElement(_h[1]);
            _masterHandles.addElement(_h[2]);
        }

        _h=alignHandles(_h);    // make sure that they are aligned correctly
        return _h;
    }
    /**
     * Retries the connection stored by setConnection. On success, a non-"0" remote id locks that
     * local terminal, a "0" id unlocks it if it is locked, and the stored names are cleared. On
     * failure they stay for the next alignHandles.
     */
    private void checkFirstConnection()
    {
        if(_fname!=null&&_fvname!=null&&_ftname!=null)
        {
            if(_fvname.equals("10666")||_fvname.equals("10671")||_fvname.equals("10672"))
            {
                boolean debug = true;
            }

            if(setConnection(_fname, _fvname, _ftname,false))
            {
                if(!_fvname.equals("0"))
                {
                    lockTerminal(_fname);
                }
                else
                    if(isHandleLocked(_fname))
                        unlockTerminal(_fname);

                _fname=null;
                _fvname=null;
                _ftname=null;
            }
        }
    }
    /**
     * Besides placing handles on the points, this method retries pending connections, so any code
     * that aligns handles may complete a connection. It returns h unchanged when the array or
     * either end handle is missing.
     */
    public PVHandle[] alignHandles(PVHandle[] h)
    {
    	// checking the connection between two endpoint into the line segment
    	if(h==null||h[0]==null||h[1]==null)
        return h;
   
    	if(_fname!=null&&_fvname!=null&&_ftname!=null)
    		checkFirstConnection();
    
    	// connect the second end if its device and terminal are pending
        if(_connectId2.length()==0&&_node2.length()==0&&_device!=null&&_terminal!=null)
        {
            // Retried only while the second end is wholly free. On success, T2 is locked unless
            // the device id is "0".
            if(setConnection("T2",_device,_terminal,false))
            {
                if(!_device.equals("0"))
                    lockTerminal("T2");
                _device=null;
                _terminal=null;
            }
        }


        // align points with handle positions
        try
        {
            // Angled lines show the middle handle whenever T2 is visible and hide the intermediate
            // handles. Direct lines hide the middle handle and, with multi-point drawing on, show
            // the intermediate handles.
            if(!_drawDirect)
            {
            	if(_drawMultipleHandle) {
            		updateVisibleMultipleHandle(false);
            	}
                h[2].setVisible(h[1].visible());    // show middle point if second point is visible
                h[2].setLocation(_point[2].x,_point[2].y);
                switch(_rotation)
                {
                    case 0:
                    case 180:
                        h[2].moveConstraint(10);
                        break;
                    case 90:
                    case 270:
                        h[2].moveConstraint(10);
                        break;
                    default:
                        break;
                }
            }
            else
            {
                h[2].setVisible(false); // do not show middle connection
                if(_drawMultipleHandle) {
                	updateVisibleMultipleHandle(true);
                }
            }

        
            // The end handles are placed on the end points last, after any retried connection has
            // moved them.
            h[0].setLocation(_point[0].x,_point[0].y);
            h[1].setLocation(_point[1].x,_point[1].y);
         
        }
        catch(Exception e)
        {
            System.out.println("Error "+e+" aligning connector "+getId());
        }
        return h;
    }
    /**
     * Acts only for offsets 0 and 1, and only when that end is free. It turns the end point and
     * the delta into a position and passes that to moveHandle with the given handle; for example,
     * point (30,40) with delta (5,-2) gives (25,42). The nested moveHandle does not come back
     * here, because this end is free.
     */
    private void moveOtherHandle(PVHandle handle, int offset, int dx, int dy, Point p)
    {
        if((offset==1)||(offset==0))
        {
            try
            {
                if(!isHandleConnected(offset))
                {
                    try
                    {
                        int dx1, dy1;
                        if(p.x>0)
                            dx1 = p.x-dx;
                        else
                            dx1 = dx-p.x;

                        if(p.y>0)
                            dy1 = p.y-dy;
                        else
                            dy1 = dy-p.y;
                        PVHandle pvh = _h[offset];
                        moveHandle(dx1,dy1,handle);
                    }
                    catch(Exception e)
                    {
                        System.out.println("moveHandle "+e+" handle "+handle);
                    }
                }
            }
            catch(Exception e)
            {
                System.out.println("moveOtherHandle "+e);
            }
        }
    }
    public boolean moveMiddle()
    {
        return _moveMiddle;
    }
    public void moveMiddle(boolean middle)
    {
        _moveMiddle = middle;
    }
   
        
    /**
     * Handles every drag. Ids 0 and 1 move an end, ids 2 and 3 move the middle row or column, and
     * id 4 and above move the intermediate point at index id-4. Coordinates below -10 reset to 0.
     * Each call ends by rebuilding the bounds and repainting.
     */
    public void moveHandle(int x, int y, PVHandle vh)
    {
        if(x<-10) x = 0;
        if(y<-10) y = 0;

        int dx = 0;
        int dy = 0;

        int offset = -1;
        vh.setLocation(x,y);
        if(vh.getId()<2)
        {
        	// Checks the handle position Id for the one endpoint
            if(vh.getId()==0)
            {
            	// set the vector point using the first handle
                dx = _point[0].x-x;
                // dx and dy are old minus new, so a drag of 5 to the right gives dx -5;
                // subtracting it moves _point[3] the same way.
                dy = _point[0].y-y;
                // offset names the opposite end, which moveOtherHandle may move.
                offset = 1;
                if (isHandleConnected(offset)&&(isSelected()||moveMiddle()))
                {
                    _point[3].x -= dx;
                    _point[3].y -= dy;
                }
            }
            
            else if(vh.getId()==1)
            {
            	// set the vector point difference using the second handle
                dx = _point[1].x-x;
                dy = _point[1].y-y;
                offset = 0;
            }
            
          
            // shift the intermediate points by half of the end point movement
            if(_managementPoints.size() > 0) {
            	// Each intermediate point moves by half of the end's movement, with integer
            	// division. Dragging an end 10 to the right shifts each point by 5, and a 5-pixel
            	// drag shifts it by 2.
            	Point interPoint = new Point(0,0);
            	for (int j = 0; j < _managementPoints.size(); j++) {
                	interPoint = (Point)_managementPoints.elementAt(j);
                	interPoint.x -= (dx/2);
                	interPoint.y -= (dy/2);
                	_managementPoints.setElementAt(interPoint,j);
                	PVHandle hInto = (PVHandle)_managementHandles.elementAt(j);
                	hInto.setLocation(interPoint.x,interPoint.y);
            	}
           	}
        

            // When the dragged end is attached, the opposite end is also moved through
            // moveOtherHandle if it is free.
            if (isHandleConnected(vh.getId()))
            {
               	moveOtherHandle(_h[offset],offset,dx,dy,_point[offset]);
            	
            }
            _point[vh.getId()].setLocation(x,y);
            // While T2 is unattached and the connector is not selected, dragging T1 carries T2
            // with it, on top of the first end.
            if(vh.getId()==0&&_connectId2.length()<=0&&!isSelected())
            {
            	// an unconnected second end follows the first one
                _point[1].x = _point[0].x;
                _point[1].y = _point[0].y;
                _middleShouldFloat = true;
            }
        }
        else if(vh.getId()==2 || vh.getId()== 3)
        {
            // Only the coordinate across the rotation is taken, so the middle handle slides along
            // one axis, and _point[3] keeps that value for adjustArea.
            _middleShouldFloat =false;
            switch(_rotation)
            {
                case 0:
                case 180:
                    _point[2].y = y;
                    _point[3].y = y;
                    break;
                case 90:
                case 270:
                    _point[2].x = x;
                    _point[3].x = x;
                    break;
                default:
                    break;
            }
        }
        else {
        	// this for point created inside of connector
        	Point newPosition = new Point(x,y);
    		// setElementAt needs index id-4 to exist already. The stored point is replaced by a
    		// new Point at the dragged position.
    		_managementPoints.setElementAt(newPosition,vh.getId()-4);
			vh.setLocation(newPosition.x,newPosition.y);

        }

        // The middle handle is set back onto _point[2], which keeps only one coordinate of the
        // drag.
        if(!_drawDirect&&_h.length>2)   // only when a middle handle exists
            _h[2].setLocation(_point[2].x,_point[2].y);

        adjustArea();
        repaint();
    }
    /**
     * Rotation decides which coordinate of the middle point is free, so the bounds are rebuilt
     * after it changes.
     */
    public void setRotation(int a)
    {
        super.setRotation(a);
        adjustArea();
        repaintVisual();
    }
    /**
     * An end may attach to any power system object except another connector.
     */
    public boolean mayConnectHandle(PVHandle vh, Visual v)
    {
        return ((v instanceof PowerSystemObject) && !(v instanceof Connector));
    }
    
    /**
     * Defers to the object already attached at the other end. When T1 (offset 0) is being
     * attached, the T2 object decides, and the reverse holds for T2. A free other end, or an id
     * with no object, allows the connection.
     */
    public boolean canConnectToVisual(Visual v, PVHandle remoteHandle, PVHandle localHandle)
    {
        boolean canConnect = true;
        Visual visual = null;
        int offset = getHandleOffset(localHandle.getName());
        
        if(offset==0&&_connectId2.length()>0)
        {
            visual = getFactory().getVisualFromId(_connectId2);
            if(visual!=null)
            {
                canConnect = visual.canConnectToVisual(v,localHandle,remoteHandle);
            }
        }
        else if(offset==1&&_connectId1.length()>0)
        {
            visual = getFactory().getVisualFromId(_connectId1);
            if(visual!=null)
            {
                canConnect = visual.canConnectToVisual(v,localHandle,remoteHandle);
            }
        }
        return canConnect;
    }
    /**
     * Connects T1 to the given terminal of the parent visual with keep true, so the end snaps onto
     * the terminal or the request is stored for later.
     */
    void setParentConnection(String terminal)
    {
        Visual p = getVisualParent();
        if(p!=null)
        {
            String pid = p.getId();
            setConnection("T1",pid,terminal,true);
        }
        else
            System.out.println(getId()+") The parent "+p+" is not valid for a connector");

    }
    /**
     * Links the two handles in both directions. With keep true, the local end is moved to the
     * centre of the remote handle; for example, a 6 by 6 handle at (100,50) puts it at (103,53).
     * Also with keep true, a missing remote object or terminal is stored for checkFirstConnection.
     * Returns true once both links are made, even if moving the end fails.
     */
    boolean setConnection(String name, String vname, String tname, boolean keep)
    {
    	// connect the named local handle to the terminal of the visual with the given id
        boolean set = false;
        try
        {
        	// gets the remote visual
            Visual vRemote = getFactory().getVisualFromId(vname);
            if(vRemote!=null)
            {
            	// gets the handle object local
                PVHandle vhLocal = getConnectionHandle(name);
                PVHandle vhRemote = null;
                try{ vhRemote = vRemote.getConnectionHandle(tname);
                }catch(Exception ex){vhRemote=null;}

                // connect local with remote
                if(vhRemote!=null)
                {
                    try
                    {
                        vhLocal.connectTo(vhRemote,false);
                        try
                        {
                            vhRemote.connectTo(vhLocal,false);

                            if(keep)
                            {
                                // align one with the other
                                moveHandle(vhRemote.coordX()+vhRemote.width()/2,vhRemote.coordY()+vhRemote.height()/2,vhLocal);

                                // mark as changed once loading is completed
                                VisualFactory vf = getFactory();
                                if(vf!=null)
                                {
                                    // Changes made while the factory is still loading are not
                                    // marked as edits.
                                    if(vf.isCompleted())
                                        hasChanged(true);
                                }
                            }
                        }
                        catch(Exception ex)
                        {
                            System.out.println(getId()+" error "+ex+" moving handle in setting connection: "+name+" to "+vname+":"+tname);
                        }
                        set = true;
                        if(name!=null&&name.equals("T2"))
                            _isHandleLocked=false;  // no longer locked as connection has been made
                    }
                    catch(Exception e)
                    {
                        System.out.println(getId()+" Error "+e+" connecting local handle to "+vname+":"+tname+" - "+vhRemote);
                    }
                }
                else if(keep)
                {
                    _fname=name;
                    _fvname=vname;
                    _ftname=tname;
                }
            }
            else if(keep)
            {
                _fname=name;
                _fvname=vname;
                _ftname=tname;
            }
        }
        catch(Exception e)
        {
            Log.error("Could not connect terminal "+name+" for "+getId()+" to "+vname+":"+tname);
            System.out.println(e+" Could not connect terminal "+name+" for "+getId()+" to "+vname+":"+tname);
        }
        return set;
    }
    /**
     * Moving an attached end to another handle is always refused.
     */
    public boolean reconnectHandle(PVHandle vh, PVHandle cvh, PVHandle nvh)
    {
        return false;
    }
    public String toString()
    {
        return "Connector["+_point[0]+","+_point[1]+","+_point[2]+"]";
    }
    public void createRTField()
    {
    }
    public void createLabel()
    {
    }
    /**
     * Records the object and terminal for the end named by the handle. When both ends are set,
     * both terminals are marked connected. After loading, the link is published as four name/value
     * environment variables, followed by a synthetic 'C' key event.
     */
    public void connectedHandle(PVHandle vh, Visual v, PVHandle cvh)
    {
        int id = -1;
        _initComplete = getFactory().isCompleted();
        String node = vh.getName();
        if(node.equals("T1"))
        {
            _connectId1 = v.getId();
            _node1 = cvh.getName();
            id = 1;
        }
        else if(node.equals("T2"))
        {
            _connectId2 = v.getId();
            _node2 = cvh.getName();
            id = 2;
        }

        if(_connectId1.length()>0&&_connectId2.length()>0)
        {
            // now change all colors
            try
            {
                ((PowerSystemObject)v).handleConnected(cvh.getName(),true);
                // v is the object just attached and vp is the one on the other end. Exceptions
                // from either cast or call are ignored.
                Visual vp = null;
                String n = null;
                if(id==2)
                {
                    vp = getFactory().getVisualFromId(_connectId1);
                    n=_node1;
                }
                else if(id==1)
                {
                    vp = getFactory().getVisualFromId(_connectId2);
                    n = _node2;
                }
                if(vp!=null)
                    ((PowerSystemObject)vp).handleConnected(n,true);

            }
            catch(Exception x){}

            // The terminal value drops the first character of the T1 terminal name; for example,
            // "T3" gives "3", and a name of one character or less gives an empty string.
            if(_initComplete)
            {
                // report the connection through environment variables and a 'C' key event
                getFactory().resetEnvironmentVariables();
                getFactory().setEnvironmentVariable("valuescount","4");

                getFactory().setEnvironmentVariable("propname0","FK_Device2");
                getFactory().setEnvironmentVariable("propvalue0",_connectId2);
                String term = _node1 != null && _node1.length() > 1 ? _node1.substring(1) : "";
                getFactory().setEnvironmentVariable("propname1","terminal");
                getFactory().setEnvironmentVariable("propvalue1",term);

                getFactory().setEnvironmentVariable("propname2","T2");
                getFactory().setEnvironmentVariable("propvalue2",_node2);
                getFactory().setEnvironmentVariable("propname3","state");
                getFactory().setEnvironmentVariable("propvalue3","1");

                KeyEvent e = new KeyEvent(getCanvas(),KeyEvent.KEY_RELEASED,0L,0,KeyEvent.VK_C,'C');
                processKey(e);
            }
        }
    }
    /**
     * Marks both terminals disconnected when the link was complete, then clears the end named by
     * the handle. Always returns true.
     */
    public boolean disconnectHandle(PVHandle vh, Visual v, PVHandle cvh)
    {
        _initComplete =getFactory().isCompleted();
        
        boolean sendDisconnection=false;
        String id1="";
        String id2="";
        String node1="";
        String node2="";

        // Copies of both ids and terminals are taken before the end is cleared, because the report
        // below needs them.
        if(_connectId1.length()>0&&_connectId2.length()>0)
        {
            sendDisconnection=true;
            id1 = _connectId1;
            node1 = _node1;
            id2 = _connectId2;
            node2 = _node2;

            // now change all colors
            try
            {
                Visual vp = getFactory().getVisualFromId(_connectId1);
                if(vp!=null)
                    ((PowerSystemObject)vp).handleConnected(_node1,false);
                vp = getFactory().getVisualFromId(_connectId2);
                if(vp!=null)
                    ((PowerSystemObject)vp).handleConnected(_node2,false);
            }
            catch(Exception x){}
        }


        if(vh.getName().equals("T1"))
        {
            _connectId1="";
            _node1="";
        }
        else if(vh.getName().equals("T2"))
        {
            _connectId2="";
            _node2="";
        }

        // Only a link that was complete before is reported, with three variables and a 'D' key
        // event.
        if((_connectId1.length()<=0||_connectId2.length()<=0)&&sendDisconnection&&_initComplete)
        {
            // report the disconnection through environment variables and a 'D' key event
            getFactory().resetEnvironmentVariables();
            getFactory().setEnvironmentVariable("valuescount","3");

            getFactory().setEnvironmentVariable("propname0","FK_Device2");
            getFactory().setEnvironmentVariable("propvalue0",id2);
            String term = node1 != null && node1.length() > 1 ? node1.substring(1) : "";
            getFactory().setEnvironmentVariable("propname1","terminal");
            getFactory().setEnvironmentVariable("propvalue1",term);

            getFactory().setEnvironmentVariable("propname2","state");
            getFactory().setEnvironmentVariable("propvalue2","1");

            KeyEvent e = new KeyEvent(getCanvas(),KeyEvent.KEY_PRESSED,0L,0,KeyEvent.VK_D,'D');
            processKey(e);
        }

        return true;
    }
    /**
     * True only when both ends have an object id and a terminal name.
     */
    public boolean isConnected()
    {
        boolean connected = false;
        if(_connectId1.length()>0&&_connectId2.length()>0&&_node1.length()>0&&_node2.length()>0)
            connected = true;
        return connected;
    }
    /**
     * True when either end is attached; setLocation uses this to refuse moves.
     */
    public boolean hasHandlesConnected()
    {
        boolean connected = false;
        if(isHandleConnected(0)||isHandleConnected(1))
            connected = true;
        return connected;
    }
    public boolean isHandleConnected(int offset)
    {
        boolean connected = false;
        if(offset==0)
        {
            if(_connectId1.length()>0&&_node1.length()>0)
                connected = true;
        }
        else if(offset==1)
        {
            if(_connectId2.length()>0&&_node2.length()>0)
                connected = true;
        }

        return connected;
    }

    /**
     * With both ends attached and exactly one end object selected, moves the selection to the
     * other object. Both ids must resolve to objects, or isSelected throws.
     */
    private void moveToConnectedObject()
    {
        Visual v1 = null;
        Visual v2 = null;

        if(_connectId1.length()>0&&_connectId2.length()>0)
        {
            v1 = getFactory().getVisualFromId(_connectId1);
            v2 = getFactory().getVisualFromId(_connectId2);

            if(v1.isSelected()&&!v2.isSelected())
            {
                getCanvas().clearSelection();
                getCanvas().addSelected(v2);
            }
            else if(v2.isSelected()&&!v1.isSelected())
            {
                getCanvas().clearSelection();
                getCanvas().addSelected(v1);
            }
        }
        else
            System.out.println(getId()+". Connector. moveToConnectedObject "+" not connected ");
    }
    /**
     * Makes the same selection switch as moveToConnectedObject, but through the factory. When
     * neither or both end objects are selected, or an end is free, a dialog listing the attached
     * objects opens instead.
     */
    private void displayConnectedObjects(int x, int y)
    {
        Visual v1 = null;
        Visual v2 = null;

        boolean display = true;
        if(_connectId1.length()>0&&_connectId2.length()>0)
        {
            v1 = getFactory().getVisualFromId(_connectId1);
            v2 = getFactory().getVisualFromId(_connectId2);
            boolean s1 = v1.isSelected();
            boolean s2 = v2.isSelected();

            if(s1&&!s2)
            {
                display = false;
                getFactory().setSelection(v2);
            }
            else if(s2&&!s1)
            {
                display = false;
                getFactory().setSelection(v1);
            }
        }
        if(display)
            displayConnectedObjectsDialog(x,y);

    }
    private void displayConnectedObjectsDialog(int x, int y)
    {
        Point p = getLocation();

        String l = getType()+" "+getName()+"  ("+getId()+")  ["+p.x+","+p.y+"]";
        StringBuffer buffer = new StringBuffer(l);
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(buffer);
        if(_connectId1.length()>0)
        {
            buffer = new StringBuffer();
            PVTreeObject obj = stringToDisplayTree(_connectId1,buffer);
            if(obj!=null)
            {
                obj.setString(buffer.toString());
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(obj);
                rootNode.add(node);
            }
        }
        if(_connectId2.length()>0)
        {
            buffer = new StringBuffer();
            PVTreeObject obj = stringToDisplayTree(_connectId2,buffer);
            if(obj!=null)
            {
                obj.setString(buffer.toString());
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(obj);
                rootNode.add(node);
            }
        }

        PVTreeNode pvtree = new PVTreeNode("Connected objects",getTreeInterface(),rootNode,getId(),false);
        pvtree.closeWindowAfterSelection();

        // Without a position, the dialog opens at the largest x and largest y among the ends, and
        // the middle point when angled. For example, ends (10,40) and (30,20) give (30,40).
        if(x<0||y<0)
        {
            int x1 = _point[0].x;
            int y1 = _point[0].y;
            if(_point[1].x>_point[0].x)
                x1 = _point[1].x;
            if(_point[1].y>_point[0].y)
                y1 = _point[1].y;

            if(!_drawDirect)
            {
                if(_point[2].x>x1)
                    x1 = _point[2].x;
                if(_point[2].y>y1)
                    y1 = _point[2].y;
            }

            x = x1;
            y = y1;
        }

        pvtree.setLocation(x,y);
        pvtree.setVisible(true);
    }
    /**
     * Returns null for an unknown id, so no tree node is added. Otherwise the object's label is
     * appended to buffer.
     */
    private PVTreeObject stringToDisplayTree(String id, StringBuffer buffer)
    {
        PVTreeObject obj=null;
        Visual v = getFactory().getVisualFromId(id);
        if(v!=null)
        {
            Visual vp = v.getVisualParent();
            String pid = null;
            if(vp!=null)
                pid = vp.getId();
            obj = new PVTreeObject(v);
            Point p = v.getLocation();
            String l = v.getType()+" "+v.getName()+"  ("+v.getId()+")  ["+p.x+","+p.y+"]";
            buffer.append(l);
        }
        return obj;
    }
    /**
     * Chooses the color from the voltage levels of the two end objects. Both "undefined" gives
     * white; equal levels, or one "undefined", give that level's color; two different defined
     * levels, or both missing, give the undefined color. A connector not attached at both ends
     * gets the unconnected color. Returns true only when the RGB value changed.
     */
    public boolean setConnectedColor()
    {
        Color vlcolor = null;
        Color oldColor = getColor();
        boolean changed=false;
        String vl1 = null, vl2 = null;


        if(isConnected())
        {
            vl1 = getObjectVoltageLevel(_connectId1);
            vl2 = getObjectVoltageLevel(_connectId2);

            if(vl1!=null&&vl2!=null)
            {
                if(vl1.equals("undefined")&&vl2.equals("undefined"))
                    vlcolor = Color.white;
                else if(vl1.equals(vl2))
                    vlcolor = voltageToColor(vl1);
                else if(vl1.equals("undefined")) vlcolor = voltageToColor(vl2);
                else if(vl2.equals("undefined")) vlcolor = voltageToColor(vl1);
                else
                    vlcolor = getUndefinedColor();
            }
            else if(vl1!=null&&vl2==null)
                vlcolor = voltageToColor(vl1);
            else if(vl1==null&&vl2!=null)
                vlcolor = voltageToColor(vl2);
            else
                vlcolor = getUndefinedColor();
        }
        else
        {
            vlcolor = getUnconnectedColor();
        }
        // The colors are compared by RGB value, not by object identity.
        if(vlcolor.getRGB()!=oldColor.getRGB())
        {
            setColor(vlcolor);
            changed = true;
        }
        return changed;

    }
    public void setDefaultColor()
    {
        setConnectedColor();
    }

    /**
     * A repaint is requested here only when the color did not change.
     */
    public void setChange()
    {
        try
        {
            if(!setConnectedColor())
                repaint();
        }
        catch(Exception e)
        {
            System.out.println("Error "+e+" in connector");
        }
    }
    /**
     * Parses "x,y" and adds an intermediate point only for direct lines or file points; adding one
     * switches multi-point drawing on. For example, "120,45" gives x 120 and y 45. Input with no
     * comma, or with the comma first, is ignored, and non-numeric parts throw
     * NumberFormatException.
     */
    void initializeHandleIntoConnector(String attributeName, String value, boolean pointFromFile)
    {         	      
		if(value.length() > 0)
        { 
			// point comes as x,y string
			int index = value.indexOf(',');
			if(index > 0)
			{
				String sx = value.substring(0,index);
				String sy = value.substring(index+1);
				
				int x = Integer.parseInt(sx);
				int y = Integer.parseInt(sy);
							
				if (_drawDirect || pointFromFile)
                {
                    _drawMultipleHandle = true;
					_countHandles++;
					createHandleIntoConnector(x,y, _countHandles, pointFromFile, attributeName);

                }
			}
		}   
    }
    
    /**
     * Creates the handle with id countHandle+3 and name pointInto followed by that id; for
     * example, the first is id 4, named pointInto4, matching the index id-4 that moveHandle uses.
     * File points go to a slot given by the attribute name, and other points are inserted by
     * position along the line.
     */
    void createHandleIntoConnector(int x,int y, int countHandle, boolean pointFromFile, String attributeName)
    {
				
		Visual vParent = _handleParent;
		
		PVHandle hIntoConnector=getFactory().createNewHandle(this,getCanvas(),0,0,countHandle+3);
		hIntoConnector.moveConstraint(PVHandle.ANY);
		hIntoConnector.setConnectable(false);
		
		String handleName = "pointInto"+(countHandle+3);
		
		hIntoConnector.setName(handleName);
		if (pointFromFile)
			hIntoConnector.setVisible(false);
		
		_managementHandles.addElement(hIntoConnector);
     
       	// points from a file go to their saved position, others are inserted on the segment they lie on
    	if(pointFromFile) {
    		// The slot number is read from everything after the first two characters of the
    		// attribute name; for example, xy5 gives 5.
    		String posNum = attributeName.substring(2);  		
    		int handlePosition = Integer.parseInt(posNum);
    		addPointFromFile(x,y,countHandle, handlePosition);
   		}
    	else {
    		addPointInOrder(x,y);
    	}
   		alignHandlesInto(_managementHandles);
    }
    void addPointFromFile(int x, int y, int countHandle, int handlePosition) {
    	Point interPoint = new Point(x,y);
    
		int sizeVector = _managementPoints.size();
		// Grows the list so that slot handlePosition-4 exists. For example, xy6 in an empty list
		// sets the size to 3 and stores at index 2, leaving null slots that alignHandlesInto
		// skips.
		if(handlePosition-3 > sizeVector) {
			_managementPoints.setSize(handlePosition-3);
			}
    	if(interPoint!=null) {
    		_managementPoints.setElementAt(interPoint,handlePosition -4);
    	}
    	
    }
    /**
     * Puts handle j on point j. The point list must be at least as long as the handle list.
     */
    void alignHandlesInto(Vector hInto) {
      	
    	if(_drawMultipleHandle && hInto.size() > 0 ) { 
           	for (int j = 0; j < hInto.size(); j++) {
        		Point positionHandle = (Point)_managementPoints.elementAt(j);
        		if(positionHandle != null) {
        			PVHandle hIntoAux = (PVHandle)hInto.elementAt(j);
                	hIntoAux.setLocation(positionHandle.x,positionHandle.y);
        		}
        	}
    	}
    }

    void addPointInOrder(int x, int y) {
    	Point interPoint0 = new Point(0,0);
    	Point interPoint1 = new Point(0,0);
    	boolean firstInterval = false;
    	boolean intoInterval = false;
    	boolean lastInterval = false;
    	boolean foundPoint = false;
		Point interPoint2 = new Point(x,y);
		// Searches the segments of the current path in order: start to first point, then between
		// neighbours, then last point to end. The point is inserted into the first segment it lies
		// on, and an empty list simply takes it. A point on no segment is not added.
		if(_managementPoints.size() == 0) {
			_managementPoints.addElement(interPoint2);
		}
		else {
			int countPoints = _managementPoints.size();
			interPoint0 = (Point)_managementPoints.elementAt(0);
			firstInterval = pointOnMultipleLine(x,y,_point[0].x,_point[0].y,interPoint0.x,interPoint0.y);
			if(firstInterval) {
		    	_managementPoints.insertElementAt(interPoint2,0);	
				foundPoint = true;

		    }
		    if(countPoints > 0 && !foundPoint) {
		    	for(int j = 0; j < countPoints-1; j++) {
			    	interPoint0 = (Point)_managementPoints.elementAt(j);
			    	interPoint1 = (Point)_managementPoints.elementAt(j+1);	
			        intoInterval = pointOnMultipleLine(x,y,interPoint0.x,interPoint0.y,interPoint1.x,interPoint1.y);
			        if(intoInterval) {
			        	_managementPoints.insertElementAt(interPoint2,j+1);
			        	foundPoint = true;
			        	break;
			        }
			  	} 	
		    }	
		    if(!foundPoint) {
		        interPoint0 = (Point)_managementPoints.lastElement();
		        lastInterval = pointOnMultipleLine(x,y, interPoint0.x,interPoint0.y,_point[1].x,_point[1].y);
		        if(lastInterval) { 
		        	_managementPoints.addElement(interPoint2);
		        }
		    }
		}
	
	}
    /**
     * Uses the same tolerance test as hitTestDirect, applied to any segment.
     */
    boolean pointOnMultipleLine(int x, int y, int x1, int y1, int x2, int y2) {
        boolean hit = false;
        if (Math.abs(x1-x2) > 16) {
            if (x < Math.min(x1, x2) || x > Math.max(x1, x2))
                return hit;

            // y = mx+b
            double slope = (double)(y2 - y1)/(x2 - x1);
            double b = y2 - slope*x2;
            int t = (int)((slope*x)+b+0.5);
            if(Math.abs(t-y)<8)
                hit = true;
        }
        else
        {
            if (y < Math.min(y1, y2) || y > Math.max(y1, y2))
                return hit;

            // x = my+b
            double slope = (double)(x2 - x1)/(y2 - y1);
            double b = x2 - slope*y2;

            int t = (int)((slope*y)+b+0.5);
            if(Math.abs(t-x)<8)
                hit = true;
        }

        return hit;
    }
    /**
     * Checks the segments from start to first point, between each pair of neighbours, and from
     * last point to end, stopping at the first hit. Needs a non-empty point list, which hitTest
     * checks before calling.
     */
    boolean hitTestMultipleLine(int x, int y) {
    	boolean hit = false;
    	Point hitInterPoint0 = new Point(0,0);
    	Point hitInterPoint1 = new Point(0,0);
    	hitInterPoint0 = (Point)_managementPoints.firstElement();
    	hitInterPoint1 = (Point)_managementPoints.lastElement();
    	
    	if(pointOnMultipleLine(x,y,_point[0].x,_point[0].y,hitInterPoint0.x,hitInterPoint0.y)) {
    		hit = true;
    	}
    	if (!hit && _managementPoints.size() > 1) {
    		for(int i = 0; i < _managementPoints.size()-1; i++) {
	    		hitInterPoint0 = (Point)_managementPoints.elementAt(i);
	    		hitInterPoint1 = (Point)_managementPoints.elementAt(i+1);
	         	if(pointOnMultipleLine(x,y, hitInterPoint0.x, hitInterPoint0.y, hitInterPoint1.x, hitInterPoint1.y)) {
	         		hit = true;
	         		break;
	         	}
         	}
     	}
    	if(!hit) {
         	hitInterPoint0 = (Point)_managementPoints.lastElement();
         	if(pointOnMultipleLine(x,y,hitInterPoint0.x,hitInterPoint0.y,_point[1].x,_point[1].y)) {
         		hit = true;
         	}
    	}
    	return hit;
    }
    public void removeHandles() {
    	super.removeHandles();
    }
    
 
    /**
     * Sets the visibility of every intermediate handle to the given value.
     */
    void updateVisibleMultipleHandle(boolean visible) {
    	for (int j = 0; j < _managementHandles.size(); j++) {
       	
    		PVHandle handleInto = (PVHandle)_managementHandles.elementAt(j);
    		if(handleInto.isGraphical()) {
    		if(visible) {
    		}
    		}
    	handleInto.setVisible(visible);

    	
       	_managementHandles.setElementAt(handleInto,j);
    	}
    }
}
