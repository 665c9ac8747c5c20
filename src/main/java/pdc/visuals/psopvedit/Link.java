/*
 * Draws a two-terminal symbol on a display-list canvas and keeps its two connection handles and
 * its connection state in step with it. paintComponent clamps the bounds origin and calls
 * paintLink, which scales a 12-unit grid to the given box and picks a horizontal or vertical
 * layout from _rotation; paintIcon reuses the same drawing. getHandles builds the T1 and T2
 * handles once and realigns them to the bounds on every call. handleConnected folds the
 * per-terminal flags into one full-connection report, and a numeric "value" attribute is kept
 * beside the inherited ones.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

public class Link extends PowerSystemObject 
{
  /**
   * Integer read and written as the "value" attribute; the canvas constructor starts it at 1,
   * while the no-argument constructor leaves Java's default of 0.
   */
  int _value;
  /**
   * Connection flags for terminals T1 and T2; only handleConnected changes them.
   */
  boolean _conn1 = false;
  boolean _conn2= false;
  public Link()
  {
  }
  public Link(DisplayListCanvas canvas, int x, int y, String name)
  {
    super(canvas, name);
    _value = 1;
    setLocation(x, y);
  }
  public Visual create(DisplayListCanvas canvas, String parms)
  {
    return new Link(canvas, 0, 0, parms);
  }
  public Vector getAttributes()
  {
    return super.getAttributes();
  }
  /**
   * Only "value" is handled here. Text that is not a base-10 int keeps the old value, and a
   * repaint happens only when the number actually changes, so setting "7" twice redraws once.
   */
  public void _set(String nm, String parms)
  {
    boolean sr = false;
    if (nm.equals("value"))
    {
      int value = _value;
      try
      {
        value = Integer.parseInt(parms, 10);
      } catch (Exception e)
      {
      }
      if (_value != value)
      {
        _value = value;
        sr = true;
      }
    } else
    {
      super._set(nm, parms);
    }
    if (sr)
    {
      repaint();
    }
  }
  public String get(String attr)
  {
    if (attr.equals("value"))
    {
      return String.valueOf(_value);
    } else
    {
      return super.get(attr);
    }
  }
  public void setSize()
  {
    // Square side of _pointSize scaled by the zoom percent; multiplying before dividing means 30
    // at zoom 150 gives 45 rather than 30.
    super.setSize(_pointSize * _zoom / 100, _pointSize * _zoom / 100);
  }
  public void paintLink(Graphics g, int x, int y, int w, int h)
  {
    // Grid unit is a twelfth of each side, truncated. With w 24 the unit is 2, so the leads run
    // from x to x+6 and from x+20 to x+24 along the middle row y+12.
    int uw = w / 12;
    int uh = h / 12;
    int[] xp1 = new int[6];
    int[] yp1 = new int[6];
    g.setColor(getColor());
    // 0 and 180 share the horizontal layout and 90 and 270 share the vertical one, because the
    // drawn shape is the same end to end; any other angle draws nothing.
    switch (_rotation)
    {
    case 0:
    case 180:
      g.drawLine(x + 0 * uw, y + 6 * uh, x + 3 * uw, y + 6 * uh);
      g.drawLine(x + 10 * uw, y + 6 * uh, x + 12 * uw, y + 6 * uh);
      g.drawArc(x + 3 * uw, y + 5 * uh, 2 * uw, 2 * uh, 0, 360); // coil 1 Pair
      // with coil
      // 2
      g.drawArc(x + 8 * uw, y + 5 * uh, 2 * uw, 2 * uh, 0, 360); // coil 2
      g.drawLine(x + 5 * uw, y + 6 * uh, x + 8 * uw, y + 6 * uh);
      break;
    case 90:
    case 270:
      g.drawLine(x + 6 * uw, y + 0 * uh, x + 6 * uw, y + 3 * uh);
      g.drawLine(x + 6 * uw, y + 10 * uh, x + 6 * uw, y + 12 * uh);
      g.drawArc(x + 5 * uw, y + 3 * uh, 2 * uw, 2 * uh, 0, 360);
      g.drawArc(x + 5 * uw, y + 8 * uh, 2 * uw, 2 * uh, 0, 360);
      g.drawLine(x + 6 * uw, y + 5 * uh, x + 6 * uw, y + 8 * uh);
      break;
    default:
      break;
    }
  }
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    // Negative bounds coordinates are clamped to 0 before drawing, and any exception is logged
    // with a stack dump instead of leaving this method.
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
      paintLink(g, x, y, r.width, r.height);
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
    paintLink(g, x, y, w, h);
  }
  public PVHandle[] getHandles()
  {
    // Handles are built once and cached in _h; later calls only realign them, so they follow any
    // move or rotation of the bounds.
    if (_h == null)
    {
      _h = new PVHandle[2];
      _h[0] = getFactory().createNewHandle(this,getCanvas(), 0, 0, 1);
      _h[0].selfMovement(false);
      _h[0].moveConstraint(PVHandle.NONE);
      _h[0].setConnectable(true);
      _h[0].setName("T1");
      _h[1] = getFactory().createNewHandle(this,getCanvas(), 0, 0, 4);
      _h[1].moveConstraint(PVHandle.NONE);
      _h[1].selfMovement(false);
      _h[1].setConnectable(true);
      _h[1].setName("T2");
    }
    _h=alignHandles(_h);
    return _h;
  }
  public PVHandle[] alignHandles(PVHandle[] h)
  {
    Rectangle r = getBounds();
    int sx = r.x;
    int sy = r.y;
    // Ends are rounded down to a 6-unit grid: width 40 gives 40/6 = 6, so ex is x+35 and cx is
    // x+18, the middle of that grid.
    int ex = r.x + ((r.width / 6) * 6) - 1;
    int ey = r.y + ((r.height / 6) * 6) - 1;
    int cx = r.x + (r.width / 6) * 3;
    int cy = r.y + (r.height / 6) * 3;    
    // Rotation 0 puts T1 on the left and T2 on the right, and 180 swaps them; 90 and 270 do the
    // same from top to bottom. Other angles leave both handles where they were.
    switch (_rotation)
    {
    case 0:
      h[0].setLocation(sx, cy);
      h[1].setLocation(ex, cy);
      break;
    case 90:
      h[0].setLocation(cx, sy);
      h[1].setLocation(cx, ey);
      break;
    case 180:
      h[0].setLocation(ex, cy);
      h[1].setLocation(sx, cy);
      break;
    case 270:
      h[0].setLocation(cx, ey);
      h[1].setLocation(cx, sy);
      break;
    default:
      break;
    }
    return _h;    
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
    // A null terminal name changes nothing. A name other than T1 or T2 updates no flag but still
    // re-reports the current state, and full connection is reported only while both flags are
    // true.
    if(term!=null)
    {
        if(term.equals("T1"))
        {
            _conn1=connected;
        }
        else if(term.equals("T2"))
        {
            _conn2=connected;
        }
        if(_conn1&&_conn2)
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
