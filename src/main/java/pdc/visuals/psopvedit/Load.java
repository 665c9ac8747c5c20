/*
 * Draws a one-terminal symbol whose single lead ends in a triangle, and keeps its one connection
 * handle lined up with that lead. paintComponent clamps the bounds origin and hands the box to
 * paintLoad, which paintIcon also uses. getHandles creates handle T1 once and re-places it through
 * alignHandles on each call, and handleConnected reports the object fully connected exactly while
 * T1 is connected.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

public class Load extends PowerSystemObject 
{
  boolean _conn1 = false;
  public Load()
  {
  }
  public Load(DisplayListCanvas canvas, int x, int y, String name)
  {
    super(canvas, name);
    setLocation(x, y);
  }
  public Visual create(DisplayListCanvas canvas, String parms)
  {
    return new Load(canvas, 0, 0, parms);
  }
  public void paintLoad(Graphics g, int x, int y, int w, int h)
  {
    // Works on a 6-unit grid. With w and h 30 the unit is 5, so at rotation 0 the lead runs down
    // from (x+15, y) to y+20, and the triangle's base spans x+10 to x+20 with its point at (x+15,
    // y+30).
    int uw = w / 6;
    int uh = h / 6;
    g.setColor(getColor());
    // Each quarter turn moves the lead to another side: top for 0, right for 90, bottom for 180
    // and left for 270. Other angles draw nothing.
    switch (_rotation)
    {
    case 0:
      // Line
      g.drawLine(x + 3 * uw, y, x + 3 * uw, y + 4 * uh);
      // load
      g.drawLine(x + 2 * uw, y + 4 * uh, x + 4 * uw, y + 4 * uh);
      g.drawLine(x + 2 * uw, y + 4 * uh, x + 3 * uw, y + 6 * uh);
      g.drawLine(x + 4 * uw, y + 4 * uh, x + 3 * uw, y + 6 * uh);
      break;
    case 90:
      // Line
      g.drawLine(x + 6 * uw, y + 3 * uh, x + 2 * uw, y + 3 * uh);
      // load
      g.drawLine(x + 2 * uw, y + 2 * uh, x + 2 * uw, y + 4 * uh);
      g.drawLine(x + 2 * uw, y + 2 * uh, x + 0 * uw, y + 3 * uh);
      g.drawLine(x + 2 * uw, y + 4 * uh, x + 0 * uw, y + 3 * uh);

      break;
    case 180:
      // Line
      g.drawLine(x + 3 * uw, y + 6 * uh, x + 3 * uw, y + 2 * uh);
      // load    
      g.drawLine(x + 2 * uw, y + 2 * uh, x + 4 * uw, y + 2 * uh);
      g.drawLine(x + 2 * uw, y + 2 * uh, x + 3 * uw, y + 0 * uh);
      g.drawLine(x + 4 * uw, y + 2 * uh, x + 3 * uw, y + 0 * uh);
      break;
    case 270:
      // Line
      g.drawLine(x + 0 * uw, y + 3 * uh, x + 4 * uw, y + 3 * uh);
      // load
      g.drawLine(x + 4 * uw, y + 2 * uh, x + 4 * uw, y + 4 * uh);
      g.drawLine(x + 4 * uw, y + 2 * uh, x + 6 * uw, y + 3 * uh);
      g.drawLine(x + 4 * uw, y + 4 * uh, x + 6 * uw, y + 3 * uh);
      break;
    default:
      break;
    }
  }
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    // Negative bounds coordinates are clamped to 0, and drawing errors are logged with a stack
    // dump rather than thrown.
    try
    {
      Rectangle r = getBounds();
      int x = r.x;
      if (x < 0)
      {
        x = 0;
      }
      int y = r.y;
      if (y < 0)
      {
        y = 0;
      }
      paintLoad(g, x, y, r.width, r.height);
      paintComponentHandles(g);
    } catch (Exception e)
    {
      Log.warn("Error " + e + " drawing " + this + " graphics " + g);
      System.out.println("Dumping stack");
      Thread.dumpStack();
      System.out.println("Finish Dumping the stack");
    }
  }
  public void paintIcon(Graphics g, int x, int y, int w, int h)
  {
    paintLoad(g, x, y, w, h);
  }
  public PVHandle[] getHandles()
  {
    // The handle is built only once; every call realigns it to the current bounds.
    if (_h == null)
    {
      _h = new PVHandle[1];
      _h[0] = getFactory().createNewHandle(this,getCanvas(), 0, 0, 1);
      _h[0].moveConstraint(PVHandle.NONE);
      _h[0].setConnectable(true);
      _h[0].selfMovement(false);
      _h[0].setName("T1");
    }
    _h=alignHandles(_h);
    return _h;
  }
  public PVHandle[] alignHandles(PVHandle[] h)
  {
    Rectangle r = getBounds();
    int sx = r.x;
    int sy = r.y;
    // Grid-rounded ends and centre: width 30 gives ex at x+29 and cx at x+15, which is where the
    // rotation-0 lead starts.
    int ex = r.x + ((r.width / 6) * 6) - 1;
    int ey = r.y + ((r.height / 6) * 6) - 1;
    int cx = r.x + (r.width / 6) * 3;
    int cy = r.y + (r.height / 6) * 3;
    // The handle sits on the side where paintLoad starts the lead for the same rotation; other
    // angles leave it unmoved.
    switch (_rotation)
    {
    case 0:
      h[0].setLocation(cx, sy);
      break;
    case 90:
      h[0].setLocation(ex, cy);
      break;
    case 180:
      h[0].setLocation(cx, ey);
      break;
    case 270:
      h[0].setLocation(sx, cy);
      break;
    default:
      break;
    }
    return h;    
  }  
  public Color getVoltageColorFrom(PVHandle vh)
  {
    return getColor();
  }
  public void moveHandle(int x, int y, PVHandle vh)
  {
  }
  public void handleConnected(String term, boolean connected)
  {
    // Null names are ignored. Only T1 changes the flag, but any non-null name re-reports the
    // current state.
    if(term!=null)
    {
        if(term.equals("T1"))
        {
            _conn1=connected;
        }
        if(_conn1)
        {
              isFullConnected(true);
        }
        else
        {
              isFullConnected(false);                      
        }        
    }
  }
}
