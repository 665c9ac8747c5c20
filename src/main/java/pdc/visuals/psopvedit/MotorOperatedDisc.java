/*
 * Draws a two-terminal symbol made of two circles, two leads and extra strokes, and keeps
 * terminals T1 and T2 aligned to its bounds and its connection state current. It holds an integer
 * "value" attribute beside the inherited ones and repaints when that value changes. paintComponent
 * clamps the origin and calls paintMotorOperatedDisc, which paintIcon shares; the drawing uses a
 * 12-unit grid, while handle placement uses a 6-unit one. getHandles builds the two handles once
 * and realigns them on each call, and handleConnected reports full connection only while both
 * terminals are connected.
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

public class MotorOperatedDisc extends PowerSystemObject 
{
  /**
   * Integer behind the "value" attribute; it starts at 1 through the canvas constructor and at 0
   * through the no-argument one.
   */
  int _value;
  boolean _conn1 = false;
  boolean _conn2= false;
  public MotorOperatedDisc()
  {
  }
  public MotorOperatedDisc(DisplayListCanvas canvas, int x, int y, String name)
  {
    super(canvas, name);
    _value = 1;
    setLocation(x, y);
  }
  public Visual create(DisplayListCanvas canvas, String parms)
  {
    return new MotorOperatedDisc(canvas, 0, 0, parms);
  }
  public Vector getAttributes()
  {
    return super.getAttributes();
  }
  /**
   * An unparsable "value" keeps the old number, and only a real change triggers a repaint; every
   * other attribute name goes to the superclass.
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
    // Square side is _pointSize times the zoom percent, divided last; for example, 20 at zoom 50
    // gives 10.
    super.setSize(_pointSize * _zoom / 100, _pointSize * _zoom / 100);
  }
  public void paintMotorOperatedDisc(Graphics g, int x, int y, int w, int h)
  {
    // Units are a twelfth of each side. With w 36 the unit is 3, so the first circle's box starts
    // at x+6 and is 9 wide, and the leads cover x to x+6 and x+30 to x+36 on row y+18.
    int uw = w / 12;
    int uh = h / 12;
    int[] xp1 = new int[6];
    int[] yp1 = new int[6];
    g.setColor(getColor());
    // Each angle has its own case because the extra strokes differ per rotation. 0 and 180 keep
    // the leads horizontal and 90 and 270 vertical; other angles draw nothing.
    switch (_rotation)
    {
    case 0:
      // Line
      g.drawLine(x + 0 * uw, y + 6 * uh, x + 2 * uw, y + 6 * uh);
      g.drawLine(x + 10 * uw, y + 6 * uh, x + 12 * uw, y + 6 * uh);
      g.drawArc(x + 2 * uw, y + 4 * uh, 3 * uw, 3 * uh, 0, 360);
      g.drawArc(x + 7 * uw, y + 4 * uh, 3 * uw, 3 * uh, 0, 360);
      g.drawLine(x + 4 * uw, y + 7 * uh, x + 8 * uw, y + 7 * uh);
      g.drawLine(x + 4 * uw, y + 4 * uh, x + 7 * uw, y + 2 * uh);

      break;
    case 90:
      // Line
      g.drawLine(x + 6 * uw, y + 0 * uh, x + 6 * uw, y + 2 * uh);
      g.drawLine(x + 6 * uw, y + 10 * uh, x + 6 * uw, y + 12 * uh);
      g.drawArc(x + 4 * uw, y + 2 * uh, 3 * uw, 3 * uh, 0, 360);
      g.drawArc(x + 4 * uw, y + 7 * uh, 3 * uw, 3 * uh, 0, 360);
      g.drawLine(x + 4 * uw, y + 4 * uh, x + 4 * uw, y + 8 * uh);
      g.drawLine(x + 7 * uw, y + 4 * uh, x + 9 * uw, y + 7 * uh);

      break;
    case 180:
      // Line
      g.drawLine(x + 0 * uw, y + 6 * uh, x + 2 * uw, y + 6 * uh);
      g.drawLine(x + 10 * uw, y + 6 * uh, x + 12 * uw, y + 6 * uh);
      g.drawArc(x + 2 * uw, y + 4 * uh, 3 * uw, 3 * uh, 0, 360);
      g.drawArc(x + 7 * uw, y + 4 * uh, 3 * uw, 3 * uh, 0, 360);
      g.drawLine(x + 4 * uw, y + 4 * uh, x + 8 * uw, y + 4 * uh);
      g.drawLine(x + 5 * uw, y + 9 * uh, x + 8 * uw, y + 7 * uh);

      break;
    case 270:
      // Line
      g.drawLine(x + 6 * uw, y + 0 * uh, x + 6 * uw, y + 2 * uh);
      g.drawLine(x + 6 * uw, y + 10 * uh, x + 6 * uw, y + 12 * uh);
      g.drawArc(x + 4 * uw, y + 2 * uh, 3 * uw, 3 * uh, 0, 360);
      g.drawArc(x + 4 * uw, y + 7 * uh, 3 * uw, 3 * uh, 0, 360);
      g.drawLine(x + 7 * uw, y + 4 * uh, x + 7 * uw, y + 8 * uh);
      g.drawLine(x + 2 * uw, y + 5 * uh, x + 4 * uw, y + 8 * uh);

      break;
    default:
      break;
    }
  }
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    try
    {
      // Negative origins are clamped to 0, and failures are logged with a stack dump instead of
      // propagating.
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
      paintMotorOperatedDisc(g, x, y, r.width, r.height);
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
    paintMotorOperatedDisc(g, x, y, w, h);
  }
  public PVHandle[] getHandles()
  {
    // Both handles are created only on the first call and reused after that.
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
    // Grid-rounded extents: width 36 gives ex at x+35 and cx at x+18.
    int ex = r.x + ((r.width / 6) * 6) - 1;
    int ey = r.y + ((r.height / 6) * 6) - 1;
    int cx = r.x + (r.width / 6) * 3;
    int cy = r.y + (r.height / 6) * 3;    
    // T1 goes left, top, right and bottom for 0, 90, 180 and 270, with T2 on the opposite side;
    // the order of the two setLocation calls within a case has no effect.
    switch (_rotation)
    {
    case 0:
      h[1].setLocation(ex, cy);
      h[0].setLocation(sx, cy);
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
      h[1].setLocation(cx, sy);
      h[0].setLocation(cx, ey);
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
    // Null names are ignored, and only T1 and T2 set flags. Any other non-null name still
    // re-reports the state, which is full only while both flags are true.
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
