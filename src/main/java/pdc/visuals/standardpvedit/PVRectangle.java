/*
 * A canvas visual that paints its own bounds as a rectangle in its color, then draws its edit
 * handles. The rectangle is outlined by default and filled when the fill attribute is on. All
 * other attributes pass through to the base visual, and align and name are removed from the
 * editable list.
 */
package pdc.visuals.standardpvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Visual;

//==========================
//	No-name App PanelView 
//==========================
public class PVRectangle extends Visual 
{

    private boolean _isFill = false;

  // Interface with PanelView edit
  public PVRectangle() 
  {
  }

  public PVRectangle(DisplayListCanvas canvas, String parms) 
    {
      super(canvas, 0, 0, 0, 0, true);
    }

  public Visual create(DisplayListCanvas canvas, String parms) 
    {
      return new PVRectangle(canvas, parms);
    }

  public void _set(String nm, String parms) 
  {
    boolean sr = false;

    if (nm.equals("fill")) 
    {
        boolean i = _isFill ? true:false;
        // Only "true" or "1" turn filling on, and any other text turns it off; a repaint happens
        // only when the setting flips.
        _isFill = parms.equals("true") || parms.equals("1") ? true:false;
        if(i != _isFill)
            sr = true;
    }
    else
    {
        super._set(nm, parms);
    }
    
    if (sr)
        repaint();
  }

  public String get(String attribute) 
  {
    String value = null;

    if (attribute.equals("fill")) 
    {
        value = _isFill ? "true":"false";
    } 
    else 
    {
      value = super.get(attribute);
    }
    return value;
  }
  
  public Vector getAttributes()
  {
    Vector v = super.getAttributes();
    v.removeElement("align");
    v.removeElement("name");
    v.addElement("fill");
    
    return v;
  }

  public void paintComponent(Graphics g) 
  {	
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D)g;
        g2.setPaint(getColor());
        if(_isFill)
            g2.fill(getBounds());
        else
            g2.draw(getBounds());
    
    	paintComponentHandles(g);
  }

  public void paintIcon(Graphics g, int x, int y, int width, int height) 
  {
    g.setColor(Color.black);
    // The palette icon is a solid black square, one pixel short of the given width and height.
    g.fillRect(x, y, width-1, height-1);
  }
}
