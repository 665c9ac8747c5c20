/*
 * Draws a connector as one of three shapes: a straight line between its two ends, a straight
 * polyline through ordered intermediate points, or an orthogonal three-segment path bent at a
 * middle point whose axis depends on rotation. Most geometry changes end in adjustArea, which
 * recomputes the bend and sets the component bounds to enclose the drawn points. Handles are built
 * once in getHandles, and alignHandles then grows or trims the array to suit the current mode.
 * set() parses loaded attributes, including the T1/T2 terminal targets. setConnection links
 * handles both ways, or stores a pending target when the remote visual is not yet found;
 * alignHandles retries that target later.
 */
package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.Vector;

import pdc.pv.PV;
import pdc.pv.Masks;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;
import pdc.utils.Log;

public  class Connector extends PowerSystemObject 
{
	/**
	 * Slots 0 and 1 are the ends (terminals T1 and T2), and slot 2 is the bend point for angled
	 * drawing. Slot 3 keeps the bend's cross coordinate (y for rotation 0/180, x for 90/270),
	 * which adjustArea copies back into slot 2, so both slots must be updated together.
	 */
	Point[] _point=new Point[4];
	/**
	 * The three handles built in getHandles. alignHandles takes the Mover handle back from this
	 * list when it switches from direct to angled mode after the array has shrunk to two.
	 */
	Vector m_masterHandles;
	/**
	 * Parent used to create intermediate handles in createHandleIntoConnector; it stays null until
	 * getHandles has run.
	 */
	PVVisual m_handleParent;
	boolean _drawDirect=true;
	/**
	 * Set false when the bend is placed explicitly (x3/y3 or dragging the Mover handle), and true
	 * again whenever direct mode is switched on.
	 */
	boolean _middleShouldFloat=true;
	boolean _drawMultipleHandle=false;
	/**
	 * Running count of intermediate points; each new handle gets id _countHandles+3.
	 */
	int _countHandles=0;
	/**
	 * Indexed in step with _managementPoints: alignHandlesInto places handle j at point j.
	 */
	Vector _managementHandles=new Vector();
        /**
         * Intermediate points ordered from end 0 to end 1. Loading from file can leave null gaps
         * until every position has been filled.
         */
        Vector _managementPoints=new Vector();
	boolean _fromFile=false;
	/**
	 * Pending connection (local terminal, remote visual id, remote terminal) saved when the remote
	 * was not available; alignHandles retries it and clears all three on success.
	 */
	String _fname=null, _fvname=null,_ftname=null;
	String _device=null, _terminal=null; //the connection as Object ID flows
	/**
	 * Parent terminal that T1 was connected to; it is appended to the label string.
	 */
	String _t1=null;
	/**
	 * Set when the T2 target changes; it makes setConnection realign the remote's handles, and it
	 * is cleared after a kept connection completes on an initialized factory.
	 */
	boolean _hasReconnect = false;

	public Connector(){/*empty*/}
	/**
	 * Both bend slots start at the midpoint of the ends, e.g. ends (10,10) and (20,20) give
	 * (15,15).
	 */
	public Connector(String parms, int x1, int y1, int x2, int y2, boolean isEdition)
	{
		super(parms, isEdition);

		// The connector itself is neither moved nor connected as a whole; its ends attach through
		// handles instead.
		setMask(false, Masks._MOVEABLEMASK);
		setMask(false, Masks._CONNECTABLEMASK);

		_point[0]=new Point(x1,y1);
		_point[1]=new Point(x2,y2);
		_point[2]=new Point((x1+x2)/2,(y1+y2)/2);
		_point[3]=new Point((x1+x2)/2,(y1+y2)/2);

		adjustArea();
	}


//PVVisual overrides

	public PVVisual create(String parms, boolean isEdition)
	{
		// Prototype factory method: the new connector starts with ends (10,10) and (20,20).
		return new Connector(parms, 10, 10, 20, 20, isEdition);
	}

	public void paintComponent(java.awt.Graphics g)
	{
	    super.paintComponent(g);
		g.setColor(getCurrentColor());

		try{
			// Polyline mode shifts every coordinate by the smallest x and y over the ends and the
			// intermediate points. Example: ends (50,40) and (90,80) with a point (30,60) give
			// sx=30, sy=40, so the first segment runs from (20,0) to (0,20).
			if(_drawDirect && _drawMultipleHandle)
			{
				int sx =Math.min(_point[0].x, _point[1].x);
				int sy= Math.min(_point[0].y, _point[1].y);
				int j=0;
                                
				for(j=0;j<_managementPoints.size();j++)
				{
					Point interPoint = (Point) _managementPoints.elementAt(j);
					if(interPoint!=null)
					{
						sx =Math.min(sx, interPoint.x);
						sy= Math.min(sy, interPoint.y);
					}
				}
				// With no intermediate points, firstElement throws; the catch below logs the error
				// and nothing is drawn.
				Point interPoint0 =(Point) _managementPoints.firstElement();
				  if(interPoint0!=null)
				  g.drawLine(_point[0].x-sx,_point[0].y-sy,interPoint0.x-sx,interPoint0.y-sy);
				  
				  // Inner segments join consecutive intermediate points; a pair containing a null
				  // gap is skipped.
				  int countIntoPoints=_managementPoints.size();
				  if(countIntoPoints>1) //it does at least 1 line
				  {
					  for( j=0;j<countIntoPoints-1;j++)
					  {
						  
						interPoint0=(Point) _managementPoints.elementAt(j);
						Point interPoint1=(Point) _managementPoints.elementAt(j+1);
						if(interPoint0!=null && interPoint1!=null)
							g.drawLine(interPoint0.x-sx,interPoint0.y-sy,interPoint1.x-sx,interPoint1.y-sy);
					  }
				  }
				  // Closing segment from the last intermediate point to end 1.
				  interPoint0 =(Point) _managementPoints.lastElement();
				  if(interPoint0!=null)
					g.drawLine(interPoint0.x-sx,interPoint0.y-sy,_point[1].x-sx,_point[1].y-sy);
                                 
			}
		    else if(_drawDirect)
				g.drawLine(_point[0].x,_point[0].y,_point[1].x,_point[1].y);
			else
			{
				int sx = Math.min(Math.min(_point[0].x,_point[1].x), _point[2].x );
				int sy = Math.min(Math.min(_point[0].y,_point[1].y), _point[2].y );
			
				// Rotation 0/180 draws vertical, horizontal, vertical, meeting at the bend's y.
				// Example: ends (10,10) and (30,50) with bend y 30 give (10,10)-(10,30),
				// (10,30)-(30,30), (30,30)-(30,50). Rotation 90/270 draws the transposed path at
				// the bend's x; any other angle draws nothing.
				switch(m_rotation)
				{
				case 0:
				case 180:
				g.drawLine(_point[0].x,_point[0].y,_point[0].x,_point[2].y);
				g.drawLine(_point[0].x,_point[2].y,_point[1].x,_point[2].y);
				g.drawLine(_point[1].x,_point[2].y,_point[1].x,_point[1].y);
				break;
			
				case 90:
				case 270:
				g.drawLine(_point[0].x,_point[0].y,_point[2].x,_point[0].y);
				g.drawLine(_point[2].x,_point[0].y,_point[2].x,_point[1].y);
				g.drawLine(_point[2].x,_point[1].y,_point[1].x,_point[1].y);
				break;
				}//switch
			}
		}
		catch(Exception e)
		{
		   // Drawing errors are logged and a stack trace printed, so a broken connector does not
		   // abort the paint.
		   Log.info("Error drawing connector "+ getId()+" error "+e  );
		   System.out.println("Dumping stack");
		   Thread.dumpStack();
		   System.out.println("Finish Dumping the stack");
		}
	}

	 public void  drawIconic(int x,  int y, int w, int h)
	{

	}
	public boolean isVisible(Rectangle rect, double scale)
	{
		boolean visible=false;
		if(rect == null)return visible;//shouldn't happen

		return visible;
	}
	/**
	 * Rotation 0/180 puts the bend's x at the midpoint of the ends (x 10 and 30 give 20) and takes
	 * its y from slot 3; rotation 90/270 is the transpose. Any other angle leaves slot 2
	 * unchanged.
	 */
	void adjustArea()
	{
		//calculate the mid point
		switch(m_rotation)
		{
		case 0:
		case 180:
			_point[2].x=(_point[0].x + _point[1].x)/2;
			_point[2].y=_point[3].y;
			break;
		case 90:
		case 270:
			_point[2].y=(_point[0].y + _point[1].y)/2;
			_point[2].x=_point[3].x;
			break;
		}//switch
               
		int sx;
		int sy;
		int ex;
		int ey;
		// This loop dereferences every intermediate point, so null gaps from addPointFromFile must
		// be filled before it runs.
		if(_drawDirect && _drawMultipleHandle)
		{
			sx =Math.min(_point[0].x, _point[1].x);
			sy= Math.min(_point[0].y, _point[1].y);
			for(int j=0;j<_managementPoints.size();j++)
				{
					Point interPoint = (Point) _managementPoints.elementAt(j);
					sx =Math.min(sx, interPoint.x);
					sy= Math.min(sy, interPoint.y);
				}
			ex = Math.max(_point[0].x, _point[1].x);
			ey= Math.max(_point[0].y, _point[1].y);
			for(int j=0;j<_managementPoints.size();j++)
				{
					Point interPoint = (Point) _managementPoints.elementAt(j);
					ex =Math.max(ex, interPoint.x);
					ey= Math.max(ey, interPoint.y);
				}
		}
		else if(_drawDirect)
		{
			sx =Math.min(_point[0].x, _point[1].x);
			sy= Math.min(_point[0].y, _point[1].y);
			ex = Math.max(_point[0].x, _point[1].x);
			ey= Math.max(_point[0].y, _point[1].y);
		}
		else
		{		 
			sx = Math.min(Math.min(_point[0].x,_point[1].x), _point[2].x );
			sy = Math.min(Math.min(_point[0].y,_point[1].y), _point[2].y );
			ex = Math.max(Math.max(_point[0].x,_point[1].x), _point[2].x );
			ey = Math.max(Math.max(_point[0].y,_point[1].y), _point[2].y );
		}

		// The +1 keeps a horizontal or vertical line from having zero extent: ends (10,10) and
		// (30,10) give bounds 10,10,21,1.
		setBounds(sx, sy, ex-sx+1, ey-sy+1);
	}

	/**
	 * Moves the shape by the offset from the current bounds origin and then resyncs slot 3 to slot
	 * 2. Example: bounds at (10,10) and setLocation(15,12) shift points 0–2 by (5,2).
	 */
	public void  setLocation(int x, int y)
	{
		Rectangle bounds=getBounds();
		if(x!=bounds.x || y!=bounds.y)
		{
			int dx=x-bounds.x;
			int dy=y-bounds.y;
			_point[0].x +=dx; _point[0].y +=dy;
			_point[1].x +=dx; _point[1].y +=dy;
			_point[2].x +=dx; _point[2].y +=dy;
			_point[3].x = _point[2].x; _point[3].y = _point[2].y;

			adjustArea();
		}
	}

	/**
	 * Clamps points 0–2 into the rectangle [sx,ex]×[sy,ey], then recomputes the bend and the
	 * bounds.
	 */
	public void  boundaryViolation(int sx,  int sy,  int ex,  int ey)
	{//for mouse move violations so the point doesn't stay horizontally behind bounds
		if(_point[0].x < sx) _point[0].x =sx; if(_point[1].x < sx) _point[1].x =sx; if(_point[2].x < sx) _point[2].x =sx;
		if(_point[0].y < sy) _point[0].y =sy; if(_point[1].y < sy) _point[1].y =sy; if(_point[2].y < sy) _point[2].y =sy;
		if(_point[0].x > ex) _point[0].x =ex; if(_point[1].x > ex) _point[1].x =ex; if(_point[2].x > ex) _point[2].x =ex;
		if(_point[0].y > ey) _point[0].y =ey; if(_point[1].y > ey) _point[1].y =ey; if(_point[2].y > ey) _point[2].y =ey;

		adjustArea();
	}
	/**
	 * The polyline test runs only when at least one intermediate point exists; with none, a
	 * multiple-handle connector is hit-tested as a straight line.
	 */
	public  boolean hitTest(int x,  int y)
	{
		if(_drawMultipleHandle && _drawDirect && _managementPoints.size()>0)
		return hitTestMultipleLine(x,y);
			else if(_drawDirect)return hitTestDirect(x,y);
		else return hitTestAngled(x,y);
	}
	/**
	 * Tests the same three axis-aligned segments that paintComponent draws, each through
	 * pointOnLine; exceptions are logged and count as a miss.
	 */
	boolean hitTestAngled(int x,  int y)
	{
		boolean hit=false;

		try{
			switch(m_rotation)
			{
			case 0:
			case 180:
				if( pointOnLine( x,y,_point[0].x,_point[0].y,_point[0].x, _point[2].y )
					|| pointOnLine( x,y,_point[0].x, _point[2].y, _point[1].x, _point[2].y)
					|| pointOnLine( x,y,_point[1].x, _point[2].y, _point[1].x, _point[1].y)) 
						hit=true;
				break;
			case 90:
			case 270:
				if( pointOnLine( x,y,_point[0].x,_point[0].y,_point[2].x,_point[0].y )
					|| pointOnLine( x,y,_point[2].x,_point[0].y, _point[2].x, _point[1].y)
					|| pointOnLine( x,y, _point[2].x, _point[1].y, _point[1].x ,_point[1].y)) 
						hit=true;
				break;
			}//switch
		}
		catch(Exception e)
		{
			Log.info("hitTestAngled error "+e  );
		}

		return hit;
	}
	/**
	 * If the ends are more than 16 pixels apart in x, y is solved from x and the click must lie
	 * inside the x range. Otherwise x is solved from y, which avoids steep slopes. Example: ends
	 * (0,0) and (100,50) give slope 0.5 and b=0; x=40 gives t=20, so any y from 13 to 27 hits,
	 * since |t-y| must be below 8.
	 */
	boolean hitTestDirect(int x,  int y)
	{
		/* y=mx+b: b=y1-mx1
		*/
		boolean hit=false;
		if(Math.abs(_point[0].x-_point[1].x) >16)
		{
			if(x >= Math.min(_point[0].x,_point[1].x) 
			&& x <= Math.max(_point[0].x,_point[1].x))
			{
				double slope =(double)(_point[1].y-_point[0].y)/(_point[1].x-_point[0].x);
				double b=_point[1].y-slope*_point[1].x;
				int t =(int)(slope*x + b+0.5);
				if( Math.abs(t-y) < 8 )
					hit=true;
			}
		}
		else
		{
			if(y >= Math.min(_point[0].y,_point[1].y) 
			&& y <= Math.max(_point[0].y,_point[1].y))
			{
				double slope =(double)(_point[1].x-_point[0].x)/(_point[1].y-_point[0].y);
				double b=_point[1].x-slope*_point[1].y;
				int t =(int)(slope*y + b+0.5);
				if( Math.abs(t-x) < 8 )
					hit=true;
			}
		}

		return hit;
	}

	/**
	 * Handles only axis-aligned segments: the click must be within 3 pixels across the segment and
	 * inside its range along it, ends included. A diagonal segment always misses.
	 */
	boolean pointOnLine(int x,  int y,  int x1,  int y1,  int x2,  int y2)
	{//horizontal or vertical lines only
		if(x1 == x2)
			return (Math.abs(x -x1) < 4 && (y >= Math.min(y1,y2) && y <= Math.max(y1,y2) ) );
		else if(y1 == y2)
			return (Math.abs(y -y1) < 4 && (x >= Math.min(x1,x2) && x <= Math.max(x1,x2) ) );
		else return false;
	}

	/**
	 * The bend axis depends on rotation, so the bend and the bounds are recomputed before
	 * repainting.
	 */
	public void setRotation(int angle)
	{
		super.setRotation(angle);
		adjustArea();
		repaint();
	}

	/**
	 * Swaps the generic box and label attributes for the end and bend coordinates and the direct
	 * flag.
	 */
	public java.util.Vector getAttributes()
	{
		Vector v=super.getAttributes();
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

		v.addElement("x1");
		v.addElement("y1");
		v.addElement("x2");
		v.addElement("y2");
		v.addElement("x3");
		v.addElement("y3");
		v.addElement("direct");

		return v;
	}

	public void set(String attribute, String value)
	{
		if(attribute.equals("x1"))
		{
			// Stored coordinates are the loaded value scaled by the zoom percentage: value 200 at
			// zoom 50 stores 100.
			_point[0].x=Integer.parseInt(value)*getZoom()/100;
			adjustArea();
		}
		else if(attribute.equals("y1"))
		{
			_point[0].y=Integer.parseInt(value)*getZoom()/100;
			adjustArea();
		}
		else if(attribute.equals("x2"))
		{
			_point[1].x=Integer.parseInt(value)*getZoom()/100;
			adjustArea();
		}
		else if(attribute.equals("y2"))
		{
			_point[1].y=Integer.parseInt(value)*getZoom()/100;
			adjustArea();
		}
		else if(attribute.equals("x3"))
		{
			// For rotation 0/180, adjustArea later overwrites x3 with the midpoint of the ends, so
			// only y3 sticks; for 90/270 it is the other way round.
			_point[2].x=Integer.parseInt(value)*getZoom()/100;
			_point[3].x = _point[2].x;
			_middleShouldFloat=false;
			adjustArea();
		}
		else if(attribute.equals("y3"))
		{
			_point[2].y=Integer.parseInt(value)*getZoom()/100;
			_point[3].y = _point[2].y;
			_middleShouldFloat=false;
			adjustArea();
		}
		else if(attribute.equals("direct"))
		{
			// Only the exact strings "true" and "TRUE" turn direct mode on; anything else selects
			// angled mode.
			_drawDirect = (value.equals("true") || value.equals("TRUE"));
			if(_drawDirect)
			  _middleShouldFloat=true;
			adjustArea();
		}
		else if(attribute.equals("toggle"))
		{
			_drawDirect = !_drawDirect;
			if(_drawDirect)
			  _middleShouldFloat=true;
			adjustArea();
		}
		else if(attribute.equals("showPVRTField")
			|| attribute.equals("showPVLabel")
			|| attribute.equals("zoom") 
			|| attribute.equals("pointSize")
			|| attribute.equals("@device1") 
			)	{}//ignored attributes
		else if(attribute.equals("@device2"))
		{
			if(_device!=null)
			{
				if(value==null || !value.equals(_device))
				{
					_hasReconnect = true;
					disconnect("T2",_device,_terminal);
					_device=null;
					_terminal=null;
				}
			}
			_device=value;
			if(_device!=null && _terminal!=null)
				setConnection("T2",_device,_terminal,true);
		}
		else if(attribute.equals("T1"))
		{//try to connect to the parent element
			if(setParentConnection(value))
				_t1 = value;
		}
		else if(attribute.equals("T2"))
		{
			// Same change detection as @device2, but keyed on the remote terminal name.
			if(_terminal!=null)
			{
				if(value==null || !value.equals(_terminal))
				{
					_hasReconnect = true;
					disconnect("T2",_device,_terminal);
					_terminal=null;
				}
			}
			_terminal=value;
			if(_device!=null && _terminal!=null)
				setConnection(attribute,_device,_terminal,true);
		}
		else if(attribute.equals("multipleHandle"))
                          {
				if(value.equals("true"))
					_drawMultipleHandle=true;
				else _drawMultipleHandle=false;
                          }
                else if(attribute.startsWith("xy"))
		 {
			initializeHandleIntoConnector(attribute,value,true);
			_fromFile=true;
		 }
		else super.set(attribute, value);
	}
	public String getLabelString()
	{
		return getType()+" "+getName() +"  ("+getId()+")  ["+(getBounds().x)+","+(getBounds().y)+"] "+_t1;
	}

	/**
	 * Returns the stored pixel coordinates, which already include the zoom scaling applied by
	 * set().
	 */
	public String get(String attribute)
	{
		if(attribute.equals("x1"))
			return Integer.toString(_point[0].x); 
		else if(attribute.equals("y1"))
			return Integer.toString(_point[0].y);
		else if(attribute.equals("x2"))
			return Integer.toString(_point[1].x); 
		else if(attribute.equals("y2"))
			return Integer.toString(_point[1].y); 
		else if(attribute.equals("x3"))
			return Integer.toString(_point[2].x); 
		else if(attribute.equals("y3"))
			return Integer.toString(_point[2].y); 
		else if(attribute.equals("direct"))
			return _drawDirect ? "true":"false";
		else return super.get(attribute);
	}

	public PVHandle[] getHandles(PVVisual vParent)
	{

		// Builds T1 (id 0) and T2 (id 1) as connectable handles and Mover (id 2) as a hidden
		// dragger, once only. Later calls just reattach them to the given parent.
		if(_h ==null)
		{//create (only once)

			_h=new PVHandle[3]; 
			//One has to be connectable and other has to be a "mid x or y" dragger
			_h[0]=getFactory().createNewHandle(vParent, 0, 0, 0);
			_h[0].moveConstraint(PVHandle.ANY);
			_h[0].setConnectable(true);
			_h[0].setName("T1");
			
			_h[1]=getFactory().createNewHandle(vParent, 0, 0, 1);
			_h[1].moveConstraint(PVHandle.ANY);
			_h[1].setConnectable(true);
			_h[1].setName("T2");

			_h[2]=getFactory().createNewHandle(vParent, 0, 0, 2);
			_h[2].moveConstraint(PVHandle.ANY);
			_h[2].setConnectable(false);
			_h[2].setVisibility(false); //only visible if the handle floats
			_h[2].setName("Mover");

			m_handleParent=vParent;

			_h[0].useGrid(false);
			_h[1].useGrid(false);
			_h[2].useGrid(false);


			m_masterHandles = new Vector();
			m_masterHandles.addElement( _h[0]);
			m_masterHandles.addElement( _h[1]);
			m_masterHandles.addElement( _h[2]);
		}
		else
		{//reattach
			setHandleParent(vParent);
		}

		_h = alignHandles(_h);
		return _h;
	}

	/**
	 * First retries any pending startup connection. Then sizes the array to the mode: angled needs
	 * three handles, taking Mover from m_masterHandles with T1's visibility, while direct keeps
	 * two and hides Mover. Finally it places each handle on its point.
	 */
	public PVHandle[] alignHandles(PVHandle[] h)
	{
		 
		// Without both terminal handles there is nothing to align, so the array is returned
		// unchanged.
		if(h==null || h[0] == null || h[1] == null)
			return h;

	    if(_fname != null && _fvname!=null && _ftname!=null)
			if(setConnection(_fname,_fvname,_ftname,false) )//try again for startup connections
			{
				_fname=null;	_fvname=null;	_ftname=null;
			}

		PVHandle[] h2;

		if(!_drawDirect && h.length == 2 )
		{
			h2 = new PVHandle[3];
			h2[0]=h[0];
			h2[1]=h[1];
			h2[2] = (PVHandle) m_masterHandles.elementAt(2);
			h2[2].setVisibility( h[0].visible() );
		}
		else if((_drawDirect)  && h.length == 3)
		{
			h2 = new PVHandle[2];
			h2[0]=h[0];
			h2[1]=h[1];
			// The slot in the caller's array is cleared too, so passing that array back in is seen
			// as length 3 with a null third entry.
			h[2].setVisibility(false);
			h[2] = null;
		}
		else h2=h;

		 h2[0].setLocation(_point[0].x, _point[0].y);
		 h2[1].setLocation(_point[1].x, _point[1].y);
		 if(h2.length ==3)
		 {
			 h2[2].setLocation(_point[2].x, _point[2].y);

			 // Mover may only move across the middle segment: for 0/180 that segment is
			 // horizontal, so only y may change.
			 switch(m_rotation)
			 {
			 case 0:
			 case 180:
				 h2[2].moveConstraint(PVHandle.YONLY);
				 break;
			 case 90:
			 case 270:
				 h2[2].moveConstraint(PVHandle.XONLY);
				 break;
			 }
           }

		 return h2;
	}
         
	/**
	 * Terminal handles update their own end point. Mover changes only the bend's cross coordinate
	 * in both slots 2 and 3, so adjustArea keeps it.
	 */
	public void moveHandle(int x,  int y,  PVHandle vh)
	{
		vh.setLocation(x,y);

		if(vh.getId() < 2)
		{ //terminals
			// When the connector is selected, dragging T1 moves the bend by the same offset.
			// Example: end 0 at (10,10) dragged to (15,20) gives dx=-5, dy=-10, so a bend at
			// (20,30) becomes (25,40).
			if(vh.getId() == 0 && isMask(Masks._SELECTEDMASK))
			{//shift the mid point along with terminal 0
				int dx=_point[0].x - x;
				int dy=_point[0].y - y;

				_point[2].x=_point[2].x-dx;
				_point[2].y=_point[2].y-dy;
				_point[3].x=_point[2].x; //the same because the mid dragger starts non-fixed
				_point[3].y=_point[2].y;
									
			}
			_point[vh.getId()].setLocation(x,y);
		}
		else
		{
			_middleShouldFloat=false;
			switch(m_rotation)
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
			}
		}

		adjustArea();

		// adjustArea may recentre the bend's other coordinate, so Mover is snapped back onto slot
		// 2.
		if(!_drawDirect && _h.length > 2)
		{//recenter if needed
			_h[2].setLocation(_point[2].x, _point[2].y);
               }
	}
	/**
	 * Ends may attach only to power-system objects that are not themselves connectors.
	 */
	public boolean mayConnectHandle(PVHandle vh, PVVisual v)
	{
		v = v.getVisual();
		return v instanceof PowerSystemObject && 
			!(v instanceof Connector);
	}
	boolean setParentConnection(String terminal)
	{
		boolean set=false;

		PVVisual  parent=getVisualParent();
		if(parent!=null)
		{
			String pid=parent.getId();
			set=setConnection("T1",pid,terminal,true);
		}
		else
			System.out.println("The parent "+parent+" is not valid for a connector");

		return set;
	}

	/**
	 * Looks up the remote visual and its terminal handle, then the local handle, and calls
	 * disconnectFrom on the local side only. Each missing piece is logged. The result stays false
	 * on every path.
	 */
	public boolean disconnect(String localt, String device,String terminal)
	{
		boolean disconnected=false;

		if(terminal!=null)
		{
			try{
				PVVisual remote=getFactory().getVisual(device);
				if(remote !=null)
				{
					 PVHandle vhr = remote.getConnectionHandle(terminal);
					if(vhr!= null  )
					{
						PVHandle vhl = getConnectionHandle(localt);
						if(vhl!=null)
						  vhl.disconnectFrom(vhr);
						else
							Log.info("Connector."+getId()+" No local handle "+localt+" found disconnecting");
					}
					else
						Log.info("Connector."+getId()+" No remote handle "+terminal+" found disconnecting from "+ device );
				}
				else
					Log.info("Connector."+getId()+" no connected device "+device+" was found to disconnect from");
			}
				catch(Exception x){
				Log.info("Connector."+getId()+" Error "+x+" disconnecting from "+ device+":"+terminal);
			}
		}
		else
		        Log.info("Connector."+getId()+" No terminal was set for disconnecting "+localt+
			" to "+ device+":"+terminal);



		return disconnected;
	}
	/**
	 * Links the local handle to the remote first, and the remote back to the local only if that
	 * step succeeded. With keep on an initialized factory, the local end then moves onto the
	 * remote handle's centre. When the remote visual or terminal is missing and keep is true, the
	 * target is stored as pending. The exception is an earlier pending visual id of "0": then end
	 * 1 collapses onto end 0 in direct mode.
	 */
	boolean setConnection(String name, String vname, String tname, boolean keep)
	{
		boolean set=false;
		try{
			PVVisual vRemote=getFactory().getVisual(vname);
			if(vRemote != null)
			{
				PVHandle vhLocal=getConnectionHandle(name);
				PVHandle vhRemote=null;
				try{
					vhRemote=vRemote.getConnectionHandle(tname);
					if(_hasReconnect)
						vRemote.alignHandles(vRemote.getHandles());
				}
				catch(Exception ex){vhRemote=null;}
				if(vhRemote != null)
				{
					try{
						boolean set1=false;
						boolean set2=false;
						try{
							vhLocal.connectTo(vhRemote);
							set1=true;
						}
						catch(Exception x1){}
						if(set1)
						{
							try{
								vhRemote.connectTo(vhLocal);
								set2=true;
							}
							catch(Exception x2){
								System.out.println(getId()+" Error "+x2+" connecting local handle to "+
								vname+":"+tname+" - "+vhRemote+" ...2");
							
							}
							if(set2)
							{
								//move the connector handle adjusted to the connected object position
								if(keep && getFactory().isInitialized())
								{
									_hasReconnect = false;//done we can move from now on...
									// Example: a remote handle at (100,40) of size 8×8 puts the
									// end at (104,44).
									moveHandle(vhRemote.coordX()+vhRemote.width()/2,vhRemote.coordY()+vhRemote.height()/2,vhLocal);
								}
								set=true;
							}
						}
					}
					catch(Exception e){
						System.out.println(getId()+" Error "+e+" connecting local handle to "+vname+":"+tname+" - "+vhRemote);
										
					}
				}
				else if(keep)
				{
					if(_fvname!=null && _fvname.equals("0") )
					{//try to transform the connector into a root in direct mode
						_drawDirect=true;
						_point[1].x=_point[0].x;
						_point[1].y=_point[0].y;
						adjustArea();
					}
					else
					{
					  _fname=name;
					  _fvname=vname;
					  _ftname=tname;
					}
				}

			}
			else
			{
				if(keep)
				{
					if(_fvname!=null && _fvname.equals("0") )
					{//try to transform the connector into a root in direct mode
						_drawDirect=true;
						_point[1].x=_point[0].x;
						_point[1].y=_point[0].y;
						adjustArea();
					}
					else
					{
					  _fname=name;
					  _fvname=vname;
					  _ftname=tname;
					}
				}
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
	 * Splits dest on PV._CommaDelimiterStr into a visual id and a terminal, then links both ways
	 * and moves the end onto the remote handle. Any failure, such as a missing token or an unknown
	 * visual, is caught and logged.
	 */
	void setConnection(String name, String dest)
	{
		try{
		  StringTokenizer strtok=new StringTokenizer(dest,PV._CommaDelimiterStr);
		  String vname=strtok.hasMoreTokens()?strtok.nextToken():null;
		  String tname=strtok.hasMoreTokens()?strtok.nextToken():null;
		  PVHandle vhLocal=getConnectionHandle(name);
				
		  PVVisual vRemote=getVisual(vname);
		  PVHandle vhRemote=vRemote.getConnectionHandle(tname);
		  vhLocal.connectTo(vhRemote);
		  vhRemote.connectTo(vhLocal);

		  //move the connector handle adjusted to the connected object position
		  moveHandle(vhRemote.coordX()+vhRemote.width()/2,vhRemote.coordY()+vhRemote.height()/2,vhLocal);

		}
		catch(Exception e)
		{
			Log.error("Could not connect terminal "+name+" for "+getId()+" to "+dest);
		}

	}

	public String toString()
	{
		return "Connector["+_point[0]+","+_point[1]+","+_point[2]+"]";
	}
	/**
	 * Requires getHandles to have run, since it reads _h directly; true only when both terminals
	 * report a connection.
	 */
	public boolean isConnected()
	{
	 boolean connected=false;
	 if(_h[0].isConnected() && _h[1].isConnected()) connected=true;

	 return connected;
	} 
	/**
	 * Parses "x,y", e.g. "120,45"; index>0 also rejects an empty x part. A point is added only in
	 * direct mode or when loaded from file, and adding one switches on multiple-handle drawing.
	 */
	void initializeHandleIntoConnector(String attributeName, String value,  boolean pointFromFile)
	{
		if(value.length()>0)
		{
		 int index=value.indexOf(',');		 
		 if(index>0)
		 {
		  String sx=value.substring(0,index);
		  String sy=value.substring(index+1);
			  int x=Integer.parseInt(sx);
			  int y=Integer.parseInt(sy);
		  if(_drawDirect || pointFromFile )
		  {
				  _drawMultipleHandle=true;
				  _countHandles++;
				  createHandleIntoConnector(x,y,_countHandles,pointFromFile,attributeName);
		  }
	    }
	   }
	}
        /**
         * The handle id is countHandle+3, so the first point gets id 4 and the name "pointInto4".
         * Handles loaded from file start hidden, and their slot comes from the digits after "xy"
         * in the attribute name.
         */
        void createHandleIntoConnector(int x, int y, int countHandle,boolean poinFromFile, String attributeName )
	{
         int i=0;
	  PVVisual vParent=m_handleParent;   
	  PVHandle hIntoConnector=getFactory().createNewHandle(vParent, 0, 0, countHandle+3);
	  
	  hIntoConnector.moveConstraint(PVHandle.ANY);
	  hIntoConnector.setConnectable(false);
	  String handleName="pointInto"+(countHandle+3);
          hIntoConnector.setName(handleName);
          
          if(poinFromFile) hIntoConnector.setVisibility(false);
          _managementHandles.addElement(hIntoConnector);
          if(poinFromFile)
	 {
	   String posNum= attributeName.substring(2); //handleposition
           int handlePosition =Integer.parseInt(posNum);
	   addPointFromFile(x,y,countHandle,handlePosition);
         }
         else
		{
        
		addPointInOrder(x,y);
		}
	   alignHandlesInto(_managementHandles);
	}
	/**
	 * Position n goes to index n-4, growing the vector to n-3 entries with nulls, so points can
	 * load in any order. Example: "xy6" read first gives size 3 with the point at index 2 and
	 * nulls at 0 and 1.
	 */
	void addPointFromFile(int x, int y,int countHandle,int handlePosition)
	{
        Point interPoint = new Point(x,y);
	int sizeVector=0;
	sizeVector=_managementPoints.size();
		if((handlePosition-3)>sizeVector)
			_managementPoints.setSize(handlePosition-3);
		if(interPoint!=null)
		  _managementPoints.setElementAt(interPoint,handlePosition-4);

	}
	/**
	 * Places handle j on point j, skipping null points; needs at least as many points as handles.
	 */
	void alignHandlesInto(Vector hInto)
        {      
	    
		if(_drawMultipleHandle  && hInto.size()>0)
		{
                    for(int j=0;j<hInto.size();j++)
			{
                           Point positionHandle = (Point)_managementPoints.elementAt(j);
			   if(positionHandle!=null)
			  {
		        	   PVHandle hIntoAux=(PVHandle)hInto.elementAt(j);
		               hIntoAux.setLocation(positionHandle.x,positionHandle.y);
		          }
		    }
                }
         }
	/**
	 * Inserts the point into the first segment it lies on, checking end 0 to the first point, then
	 * each inner pair, then the last point to end 1. A point on none of them is not added.
	 */
	void addPointInOrder(int x, int y) //order the points from end 0 to end 1 of the Connector
	{
		Point interPoint0=new Point(0,0);
		Point interPoint1=new Point(0,0);
		Point interPoint2=new Point(x,y);
		
		if(_managementPoints.size()==0)
			_managementPoints.addElement(interPoint2);
		else 
		{
			int countPoints=_managementPoints.size();
			int j;
			boolean firstInterval=false;
			boolean intoInterval=false;
			boolean lastInterval=false;
			boolean foundPoint=false;

			interPoint0=(Point)_managementPoints.elementAt(0);
			firstInterval=pointOnMultipleLine(x,y,_point[0].x,_point[0].y,interPoint0.x,interPoint0.y);
			if(firstInterval)
			{
				_managementPoints.insertElementAt(interPoint2,0);
				foundPoint=true;
			}
			if(countPoints>0 && !foundPoint)
			{
				for(j=0;j<countPoints-1;j++)
				{
					interPoint0=(Point)_managementPoints.elementAt(j);
					interPoint1=(Point)_managementPoints.elementAt(j+1);
					intoInterval=pointOnMultipleLine(x,y,interPoint0.x,interPoint0.y,interPoint1.x,interPoint1.y);
					if(intoInterval)
					{
						_managementPoints.insertElementAt(interPoint2,j+1);
						foundPoint=true;
						break;
					}
				} 
			}
			if(!foundPoint)
			{
				interPoint0=(Point)_managementPoints.lastElement();
				lastInterval=pointOnMultipleLine(x,y,interPoint0.x,interPoint0.y,_point[1].x,_point[1].y);
				if(lastInterval)
					_managementPoints.addElement(interPoint2);
			}

                }
        }
	/**
	 * Same tolerance rule as hitTestDirect, applied to an arbitrary segment: a 16-pixel x spread
	 * picks the axis, and a hit needs an offset below 8.
	 */
	boolean pointOnMultipleLine(int x,  int y,  int x1,  int y1,  int x2,  int y2)
        	{
        	    /* y=mx+b: b=y1-mx1
		     */
		boolean hit=false;
		if(Math.abs(x1-x2) >16)
		{
			if(x >= Math.min(x1,x2) 
			&& x <= Math.max(x1,x2))
			{
				double slope =(double)(y2-y1)/(x2-x1);
				double b=y2-slope*x2;
				int t =(int)(slope*x + b+0.5);
				if( Math.abs(t-y) < 8 )
					hit=true;
			}
		}
		else
		{
			if(y >= Math.min(y1,y2) 
			&& y <= Math.max(y1,y2))
			{
				double slope =(double)(x2-x1)/(y2-y1);
				double b=x2-slope*y2;
				int t =(int)(slope*y + b+0.5);
				if( Math.abs(t-x) < 8 )
					hit=true;
			}
		}
		return hit;
	    }
	/**
	 * Requires at least one intermediate point (hitTest checks this); tests the first, inner and
	 * closing segments in drawing order and stops at the first hit.
	 */
	boolean hitTestMultipleLine(int x, int y)
     	{
		boolean hit=false;
		Point hitInterPoint0=new Point(0,0);
		Point hitInterPoint1=new Point(0,0);
		hitInterPoint0 =(Point)_managementPoints.firstElement();
		hitInterPoint1=(Point)_managementPoints.lastElement();
		
	     if(pointOnMultipleLine(x,y,_point[0].x,_point[0].y,hitInterPoint0.x,hitInterPoint0.y))
		hit=true;
		if(!hit)
		{
			if(_managementPoints.size()>1) //it does at least 1 line
			{
				for(int i=0;i<_managementPoints.size()-1;i++)
				{
					hitInterPoint0=(Point) _managementPoints.elementAt(i); 
					hitInterPoint1=(Point) _managementPoints.elementAt(i+1); 
					if(pointOnMultipleLine(x,y,hitInterPoint0.x,hitInterPoint0.y,hitInterPoint1.x,hitInterPoint1.y) )
					{
					 hit=true;
					 break;
				 }
				}
			}
		  }
		if(!hit)
		{
			hitInterPoint0 =(Point)_managementPoints.lastElement();	
			if(pointOnMultipleLine(x,y,hitInterPoint0.x,hitInterPoint0.y,_point[1].x,_point[1].y))
			hit=true;
		}
		
		return hit;
	}

}
