package pdc.visuals.standardpvedit;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Visual;

/**
  * This class paints a clock.
  */
public class PVClock extends Visual
{
  String _clock="0:00:00";
	/**
	  * Needed for Object instanciation.
	  */
	public PVClock(){}

	/**
	  * Constructor.  Creates a clock with a default size of 24,24.
	  */
	public PVClock(DisplayListCanvas canvas, String parms)
	{
		super(canvas,0,0,24,24,true);
    // The clock starts blue rather than the Visual default color.
    _set("color","blue");
	}

	public Visual create(DisplayListCanvas canvas, String parms)
	{
		return new PVClock(canvas, parms);
	}

	/**
     * Paints the clock.  For now it is just a square.
     */
    public void paintComponent(Graphics g)
    {
		g.setColor(getColor());
		Rectangle r=getBounds();
		int x=r.x;
		// Negative origins are clamped to 0 so the square starts at the visible edge.
		if (x<0) x=0;
		int y=r.y;
		if (y<0) y=0;
		g.fillRect(x,y,r.width-1,r.height-1);
		paintComponentHandles(g);
    }

	/**
	  * Paints this in the edit overview.
	  */
	public void paintIcon(Graphics g, int x, int y,
	    int w, int h)
	{
		g.setColor(getColor());
		g.fillRect(x,y,w-1,h-1);
	}
	
	/**
	  * Overrides visual to add the time attribute.
	  */
	public Vector getAttributes()
    {
	Vector v=super.getAttributes();
	v.addElement("time");
	return v;
    }

  /**
    * Processes a set, so that the clock may be updated.
    */
  public void _set(String attribute, String value)
  {
    if ( attribute.equals("time") )
    {
      // The time is stored as given, without parsing or a repaint.
      _clock=value;
    }
    else
    {
      super._set(attribute,value);
    }
  }

  /**
    * Returns the stored time for the time attribute.
    */
  public String get(String attribute)
  {
    if ( attribute.equals("time") )
    {
      return _clock;
    }
    else
    {
      return super.get(attribute);
    }
  }
}
