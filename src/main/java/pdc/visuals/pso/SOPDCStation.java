/*
 * Draws a station symbol whose body shows a load percentage in two colors, with a text label over
 * it. The body is an oval when generation is flagged and a rectangle otherwise. set() stores named
 * properties (generation flag, bar value and label, limits, colors) and passes any other name to
 * the superclass, and paintComponent reads those fields on each repaint. getCrossPoint finds where
 * a line toward the symbol meets its bounds. getHandles creates one connectable handle, which
 * alignHandles places near the center.
 */
package pdc.visuals.pso;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import pdc.pv.PVHandle;
import pdc.pv.PVVisual;
import pdc.utils.ColorLookup;
import pdc.utils.Log;

public class SOPDCStation extends PowerSystemObject {
	boolean _hasGen=false;
	int _loadp=0;
	String _loadvalue="";
	Point _cp=null;

	Color _lowColor=Color.cyan;
	Color _highColor=Color.yellow;
	Rectangle _tmpClipBounds=new Rectangle();
	int _currentZoom=100;
	Font _currentFont=null;
	int _highLimit=90;
	int _lowLimit=10;
	/**
	 * Color of label
	 */
	Color _labelColor=Color.red;
	/**
	 * Color of limits
	 */
	Color _limitColor=Color.black;
	/**
	 * Label Font
	 */
	Font _labelFont=new Font("Helvetica",Font.BOLD,12);

	public SOPDCStation() {
	}

    public SOPDCStation(int x,int y,String name,
                      boolean isEdition)
    {
		 super(x,y,name,isEdition);
		 _cp=new Point(0,0);
		 _currentFont=new Font("Helvetica",Font.BOLD,12);
	}

	public PVVisual create(String parms,boolean isEdition) {
		return new SOPDCStation(0,0,parms,isEdition);
	}

	public void set(String nm,String parms)
	{
		if(nm.equals("hasGeneration")) {
			boolean has=_hasGen;
			// Any value beginning with "1" turns generation on, and anything else turns it off; a
			// repaint is requested only when the flag actually changes.
			_hasGen= parms.startsWith("1");
			if(_hasGen!=has) repaint();
		}
		else if(nm.equalsIgnoreCase("BarValue")) {
			try {
				// A value that cannot be parsed is logged and the previous percentage is kept.
				int v=Integer.parseInt(parms);
				_loadp=v;
			}
			catch(Exception x) {
				Log.info("Error "+x+" converting the BarValue from "+parms+" to integer");
			}
		}
		else if(nm.equalsIgnoreCase("BarLabel")) {
				_loadvalue=parms;
		}
		else if(nm.equalsIgnoreCase("highLimit")) {
			try {
				int v=Integer.parseInt(parms);
				_highLimit=v;
			}
			catch(Exception x) {
				Log.info("Error "+x+" converting the highLimit from "+parms+" to integer");
			}
		}
		else if(nm.equalsIgnoreCase("lowLimit")) {
			try {
				int v=Integer.parseInt(parms);
				_lowLimit=v;
			}
			catch(Exception x) {
				Log.info("Error "+x+" converting the lowLimit from "+parms+" to integer");
			}
		}
		else if(nm.equalsIgnoreCase("HighColor"))
			_highColor=ColorLookup.byName(parms);
		else if(nm.equalsIgnoreCase("LowColor"))
			_lowColor=ColorLookup.byName(parms);
		else if(nm.equalsIgnoreCase("LimitColor")) 
			_limitColor=ColorLookup.byName(parms);
		else
			super.set(nm,parms);
	} 

	public void paintComponent(Graphics g)
	{
	 try {
		super.paintComponent(g);
		Rectangle r=getBounds();

		// Negative origins are clamped to 0, so a symbol partly off the left or top edge is drawn
		// at the edge.
		final int x=r.x<0?0:r.x, y=r.y<0?0:r.y; // Top Left coordinate
         // With width 100, uw is 16, so the oval is 96 pixels wide and the last 4 pixels stay
         // unused.
         int uw=r.width /6 ; // Unit width
         int uh=r.height/6 ; // Unit height
		int w=r.width-1,h=r.height-1; // Width and height

        g.setColor(getCurrentColor());
		// The current clip is saved here so that setClip can restore it after the temporary
		// clipRect below.
		g.getClipBounds(_tmpClipBounds);
		if(_hasGen) {
			g.setColor(_highColor);
			// The whole shape is first filled in the high color; the clipped second fill then
			// repaints only the part below the load line in the low color.
			g.fillOval(x,y,6*uw,6*uh);
			g.setColor(_lowColor);
            // With uh=16 and load 25, the clip starts 96*25/100=24 pixels down, so the top 24 rows
            // keep the high color.
            g.clipRect(x,y+6*uh*_loadp/100,6*uw,6*uh);
			g.fillOval(x,y,6*uw,6*uh);
		}
		else {
			g.setColor(_highColor);
			g.fillRect(x,y,w,h);
			g.setColor(_lowColor);
            g.clipRect(x,y+h*_loadp/100,w,h);
			g.fillRect(x,y,w,h);
		}
        g.setClip(_tmpClipBounds);

		// Load value label
		Font f=_labelFont;
		// At 100 percent zoom the fixed label font is used as is; any other zoom goes through
		// getFont for a scaled copy.
		if(_currentZoom!=getZoom()) 
			f=getFont(g);
		g.setFont(f);
		g.setColor(_limitColor);
		final FontMetrics fm=getFontMetrics(g.getFont());
		// sh centers one text line vertically, and adding gh gives the baseline; h=99 with a
		// 15-pixel font gives sh=42 and a baseline at y+57.
		final int sh=(h-fm.getHeight())/2;
		final int gh=fm.getHeight();

		// This saves the limit color so that it is the active color again after the label is
		// drawn.
		Color c=g.getColor();
		g.setColor(_labelColor);
		g.drawString(_loadvalue,x+1,y+sh+gh);

		g.setColor(c);
			g.setFont(f);
		} // end of try block
		catch(Exception e) {
			System.out.println("Error "+e+" painting "+getId()+" bounds "+getBounds());
		} // end of catch
	} // end of method paintComponent

	/**
	 * The two diagonals of the bounds split it into four triangles, and the triangle holding
	 * point2 picks the edge to hit. The line through point1 and point2 is then intersected with
	 * that edge. Bounds (0,0,100,100), point2 (50,150) and point1 (50,0) give the bottom edge at
	 * (50,100). The same _cp object is returned on every call, so callers must copy it before
	 * calling again; zero-size bounds give (0,0).
	 */
	public Point getCrossPoint(final Point point1,final Point point2)
	{
		_cp.x=0;_cp.y=0;
		final Rectangle pvr=getBounds();
		if(pvr.width==0||pvr.height==0) return _cp;

		if (point2.y>pvr.height*(point2.x-pvr.x)/pvr.width+pvr.y)
		{
			if (point2.y>-pvr.height*(point2.x-pvr.x)/pvr.width+pvr.y+pvr.height)
			{
				_cp.y=pvr.y+pvr.height;
				_cp.x=(_cp.y-point2.y)*(point1.x-point2.x)/(point1.y-point2.y)+point2.x;
			}
			else
			{
				_cp.x=pvr.x;
				_cp.y=(_cp.x-point2.x)*(point1.y-point2.y)/(point1.x-point2.x)+point2.y;
			}
		}
		else
		{
			if (point2.y>-pvr.height*(point2.x-pvr.x)/pvr.width+pvr.y+pvr.height)
			{
				_cp.x=pvr.x+pvr.width;
				_cp.y=(_cp.x-point2.x)*(point1.y-point2.y)/(point1.x-point2.x)+point2.y;
			}
			else
			{
				_cp.y=pvr.y;
				_cp.x=(_cp.y-point2.y)*(point1.x-point2.x)/(point1.y-point2.y)+point2.x;
			}
		}
		return _cp;
	} // end of method getCrossPoint

	/**
	 * Scales the label font size by the zoom percent, so 12 at 150 percent gives 18. A new font
	 * named name_style_size is fetched only when the size changes, and the previous font is
	 * restored if the lookup throws.
	 */
	protected Font getFont(Graphics g)
	{
		final Font cf=_currentFont;
		try
		{
			final Font f=_labelFont;
			if(_currentFont==null) _currentFont=_labelFont;

			final int cs=_currentFont.getSize(); // Get Current Size
			final int s=f.getSize(); // Get Requested Size

	        final int fsize=s*getZoom()/100;
			if(fsize!=cs) 
			  _currentFont=getFont(_currentFont.getName()+"_"+_currentFont.getStyle()+"_"+fsize);

		}
		catch(Exception c) {
			_currentFont=cf;
			System.out.println(getId()+".SOPDCStation Error "+c);
		}
		return _currentFont;
	} // End of method getFont

	public PVHandle[] getHandles(PVVisual parent)
	{
		// Before a factory is attached this returns _h as it is, which is null on the first calls.
		if(getFactory()==null) return _h; // PVCanvas is not attached yet
		try{
         	// The handle is built only once and the same array is returned on later calls.
         	if(_h==null) {
		 		_h=new PVHandle[1];
				_h[0]=getFactory().createNewHandle(parent,0,0,9);
				_h[0].selfMovement(false);
				_h[0].moveConstraint(PVHandle.NONE);
				_h[0].setConnectable(true);
				_h[0].setName("T1");
		 	}
		}catch(Exception e) {System.out.println(e+"Cannot Create PVHandle");}
		return _h;
	} 

	public PVHandle[] alignHandles(PVHandle[] h)
	{
      	final Rectangle bounds=getBounds(); // Get Visual Object bounds
      	// width/6*3 matches the center of the 6*uw oval; width 100 gives 47 after the -1.
      	final int cx=bounds.x+bounds.width/6*3-1; // Center point of object
      	final int cy=bounds.y+bounds.height/6*3-1; // Center point of object
		h[0].setLocation(cx,cy);
		return h;
	} 

	public void moveHandle(int x,int y,PVHandle vh) { // Implement this to make Visual moveable
	}

}
