/*
 * A canvas visual that, like PVRectangle, draws its bounds outlined or filled in its color. It
 * also stores a show flag and a display name as attributes. show and displayname are only kept and
 * reported through get, and painting depends on fill alone. Other attribute names go to the base
 * visual.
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
public class PVSensitizeRegion extends Visual 
{

    private boolean _isFill = false;
    private boolean _show = false;
    private String _displayname = null;

  // Interface with PanelView edit
  public PVSensitizeRegion() 
  {
  }

  public PVSensitizeRegion(DisplayListCanvas canvas, String parms) 
  {
    super(canvas, 0, 0, 0, 0, true);
  }

  public Visual create(DisplayListCanvas canvas, String parms) 
  {
    return new PVSensitizeRegion(canvas, parms);
  }

  public void _set(String nm, String parms) 
  {
    boolean sr = false;

    if (nm.equals("fill")) 
    {
        boolean i = _isFill ? true:false;
        // "true" or "1" turn filling on and anything else turns it off; only a change triggers a
        // repaint.
        _isFill = parms.equals("true") || parms.equals("1") ? true:false;
        if(i != _isFill)
            sr = true;
    }
    else if (nm.equals("show"))
    {
        // Uses the same true/1 parsing as fill, but changing show does not repaint.
        _show = parms.equals("true") || parms.equals("1") ? true:false;
    }
    else if (nm.equals("displayname"))
    {
        _displayname = parms;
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
    else if (attribute.equals("show"))
    {
        value = _show ? "true":"false";
    }
    else if (attribute.equals("displayname"))
    {
        // Null until a displayname has been set.
        value = _displayname;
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
    v.addElement("show");
    v.addElement("displayname");
    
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
    // The icon is a black outline, unlike the filled square of PVRectangle.
    g.drawRect(x, y, width-1, height-1);
  }

}
