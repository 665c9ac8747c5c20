package pdc.visuals.standardpvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Visual;

/**
 * This is an ellipse.
 * It supports being filled.
 *
 */
public class PVCircle extends Visual{

  private boolean _isFill = false;
  /**
   * Should never be instanciated, because it should be used for reflection.
   */
  public PVCircle(){}

  /**
   * Creates an ellipse on the given canvas.
   */
  public PVCircle(DisplayListCanvas canvas, String parms)
  {
    super(canvas,0,0,0,0,true);
  }

  /**
   * Creates a new ellipse for the factory.
   */
  public Visual create(DisplayListCanvas canvas, String parms)
  {
    return new PVCircle(canvas, parms);
  }

  /**
   * Sets an attribute.  The fill attribute is handled here,
   * all others are passed on to the visual.
   */
  public void _set(String nm, String parms)
  {
    boolean sr=false;
    if ( nm.equals("fill") )
    {
      boolean wasFill=_isFill;
      // Only "true" or "1" turns fill on; any other value turns it off.
      _isFill=(parms.equals("true")||parms.equals("1"));
      // Repaints only when the fill setting actually changes.
      if ( wasFill != _isFill )
      {
        sr=true;
      }
    }
    else
    {
      super._set(nm,parms);
    }
    if ( sr )
    {
      repaint();
    }
  }
  
  /**
   * Accepts an attribute, and returns the 
   * underlying value as a String.
   */
  public String get(String attribute)
  {
    String value=null;
    if ( attribute.equals("fill") )
    {
      // Always returns "true" or "false", so the value round-trips through _set.
      value=(_isFill?"true":"false");
    }
    else
    {
      value=super.get(attribute);
    }
    return value;
  }
  
  /**
   * Overrides visual to remove align and name,
   * and to add fill.
   */
  public Vector getAttributes()
  {
    Vector v=super.getAttributes();
    v.removeElement("align");
    v.removeElement("name");
	
    v.addElement("fill");
    return v;
  }
 
  /**
   * Paints the object.
   */
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    g.setColor(getColor());
    // drawOval and fillOval cover width+1 by height+1 pixels, so the minus one keeps the shape
    // inside the bounds.
    if (_isFill)
    {
      g.fillOval(getBounds().x,getBounds().y,
          getBounds().width-1,
          getBounds().height-1);
    }
    else 
    {
      g.drawOval(getBounds().x,getBounds().y,
          getBounds().width-1,
          getBounds().height-1);
    }

    paintComponentHandles(g);
  }

  /**
   * Draws the ellipse in the pv editor add view.
   */
  public void paintIcon(Graphics g, int x, int y, 
      int width, int height)
  {
    g.setColor(Color.black);
    g.drawOval(x,y,width-1,height-1);
  }
}
