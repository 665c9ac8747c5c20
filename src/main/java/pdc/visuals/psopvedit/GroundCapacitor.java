/*
 * Draws a single-terminal symbol on the display-list canvas: a lead from one edge to a plate and
 * an arc, then a second lead to three successively shorter bars, laid out on a 6-by-12 unit grid
 * turned to 0, 90, 180 or 270 degrees. setSize fixes the bounds from point size, zoom and
 * rotation. paintComponent and paintIcon both draw through paintGroundCapacitor. getHandles builds
 * the one handle, named "T1", and alignHandles puts it where the lead meets the edge.
 * handleConnected reports full connection exactly when T1 is connected.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

// Ground capacitor
public class GroundCapacitor extends PowerSystemObject
{
  /**
   * Connection state of terminal T1, set by handleConnected; with only one terminal it alone
   * decides full connection.
   */
  boolean _conn1 = false;
  int _value;

  /**
   * Leaves _value at Java's default 0, whereas the other constructor starts it at 1.
   */
  public GroundCapacitor()
  {
    super();
  }

  public GroundCapacitor(DisplayListCanvas canvas,int x,int y,String name)
  {
    super(canvas,name);
    _value = 1;
    setLocation(x,y);
  }
  
  /**
   * Builds a new instance at the origin, with parms as its name; nothing from this instance is
   * passed on.
   */
  public Visual create(DisplayListCanvas canvas,String parms)
  {
    return new GroundCapacitor(canvas,0,0,parms);
  }

  public Vector getAttributes()
  {
    return super.getAttributes();
  }

  public void _set(String nm,String parms)
  {
    boolean sr = false;
    if (nm.equals("value"))
    {
      int value = _value;
      // A string that fails to parse, including a null parms, leaves value equal to _value, so
      // nothing changes and no repaint follows; "12" sets 12 and repaints, "x" does nothing.
      try { value = Integer.parseInt(parms,10); } catch (Exception ex) { }
      if (_value != value) { _value = value; sr = true; }
    }  
    else
      super._set(nm,parms);
    if (sr) repaint();
  }
  
  public String get(String attr)
  {
    if (attr.equals("value")) return String.valueOf(_value);
    else
      return super.get(attr);
  }  

  /** Set the rotation angle for this visual. */  
  public void setRotation(int angle)
  { super.setRotation(angle);
    Point p = getLocation();
    switch (_rotation)
    { case 90:  p.x = (p.x - _pointSize)*_zoom/100; break;
      case 180: p.x = (p.x + _pointSize)*_zoom/100; p.y = (p.y - _pointSize)*_zoom/100; break;
      case 270: p.y = (p.y + _pointSize)*_zoom/100; break;
    }
  }
  
  public void setSize()
  { switch (_rotation)
    { case 0  : 
      case 180: super.setSize((_pointSize*_zoom/100),(_pointSize*_zoom*2/100)); break;
      case 90 : 
      case 270: super.setSize((_pointSize*_zoom*2/100),(_pointSize*_zoom/100)); break;
    }    
  }

  public void paintGroundCapacitor(Graphics g,int x,int y,int w,int h)
  {
    int uw,uh;
    g.setColor(getColor());
    switch (_rotation)
    {
      // Integer division drops any remainder, so a 31 by 60 box gives uw 5 and uh 5 and the symbol
      // spans only 30 by 60.
      case 0  : { uw = w/6; uh = h/12; 
                  g.drawLine(x+3*uw,y+0*uh,x+3*uw,y+3*uh);
                  g.drawLine(x+1*uw,y+3*uh,x+5*uw,y+3*uh);
                  g.drawArc(x+1*uw,y+4*uh,4*uw,3*uh,0,180);
                  g.drawLine(x+3*uw,y+4*uh,x+3*uw,y+9*uh);
                  g.drawLine(x+0*uw,y+9*uh,x+6*uw,y+9*uh);
                  g.drawLine(x+1*uw,y+10*uh,x+5*uw,y+10*uh);
                  g.drawLine(x+2*uw,y+11*uh,x+4*uw,y+11*uh);
                  g.drawLine(x+3*uw,y+12*uh,x+3*uw,y+12*uh);
                  break; }
      case 90 : { uw = w/12; uh = h/6;
                  g.drawLine(x+12*uw,y+3*uh,x+9*uw,y+3*uh); 
                  g.drawLine(x+9*uw,y+1*uh,x+9*uw,y+5*uh); 
                  g.drawArc(x+5*uw,y+1*uh,3*uw,4*uh,270,180);
                  g.drawLine(x+8*uw,y+3*uh,x+3*uw,y+3*uh); 
                  g.drawLine(x+3*uw,y+0*uh,x+3*uw,y+6*uh); 
                  g.drawLine(x+2*uw,y+1*uh,x+2*uw,y+5*uh); 
                  g.drawLine(x+1*uw,y+2*uh,x+1*uw,y+4*uh); 
                  g.drawLine(x+0*uw,y+3*uh,x+0*uw,y+3*uh);
                  break; }
      case 180: { uw = w/6; uh = h/12;
                  g.drawLine(x+3*uw,y+12*uh,x+3*uw,y+9*uh); 
                  g.drawLine(x+1*uw,y+9*uh,x+5*uw,y+9*uh); 
                  g.drawArc(x+1*uw,y+5*uh,4*uw,3*uh,180,180); 
                  g.drawLine(x+3*uw,y+8*uh,x+3*uw,y+3*uh); 
                  g.drawLine(x+0*uw,y+3*uh,x+6*uw,y+3*uh); 
                  g.drawLine(x+1*uw,y+2*uh,x+5*uw,y+2*uh); 
                  g.drawLine(x+2*uw,y+1*uh,x+4*uw,y+1*uh); 
                  g.drawLine(x+3*uw,y+0*uh,x+3*uw,y+0*uh);
                  break; }
      case 270: { uw = w/12; uh = h/6;
                  g.drawLine(x+0*uw,y+3*uh,x+3*uw,y+3*uh); 
                  g.drawLine(x+3*uw,y+1*uh,x+3*uw,y+5*uh); 
                  g.drawArc(x+4*uw,y+1*uh,3*uw,4*uh,90,180);
                  g.drawLine(x+4*uw,y+3*uh,x+9*uw,y+3*uh); 
                  g.drawLine(x+9*uw,y+0*uh,x+9*uw,y+6*uh); 
                  g.drawLine(x+10*uw,y+1*uh,x+10*uw,y+5*uh); 
                  g.drawLine(x+11*uw,y+2*uh,x+11*uw,y+4*uh); 
                  g.drawLine(x+12*uw,y+3*uh,x+12*uw,y+3*uh);
                  break; }      
    }
  }
  
  protected void paintComponent(Graphics g)
  { super.paintComponent(g);
    try
    { Rectangle r = getBounds();
      // A negative origin is clamped to 0; handles are painted after the symbol so they sit on top
      // of it.
      int x = r.x; if (x < 0) x = 0;
      int y = r.y; if (y < 0) y = 0;
      paintGroundCapacitor(g,x,y,r.width,r.height);
      paintComponentHandles(g);
    }
    catch (Exception ex) 
    { Log.warn("Error "+ex+" drawing "+this+" graphics "+g);
      System.out.println("Dumping stack");
      Thread.dumpStack();
      System.out.println("Finish Dumping the stack");
    }
  }

  public void paintIcon(Graphics g,int x,int y,int w,int h) { paintGroundCapacitor(g,x,y,w,h); }
  
  public PVHandle[] getHandles()
  {
    // The handle is created on the first call only; its name "T1" is the terminal name
    // handleConnected matches.
    if (_h == null)
    { _h = new PVHandle[1];
      _h[0] = getFactory().createNewHandle(this,getCanvas(),0,0,1);
      _h[0].selfMovement(false);
      _h[0].moveConstraint(PVHandle.NONE);
      _h[0].setConnectable(true);
      _h[0].setName("T1");
    }
    _h = alignHandles(_h);
    return _h;
  }

  public PVHandle[] alignHandles(PVHandle[] h)
  { Rectangle r = getBounds();
    int sx = r.x;
    int sy = r.y;
    // Edge and centre points use whole sixths of the bounds; a 60 by 30 box at 90 degrees gives ex
    // = r.x+59 and cy = r.y+15, the right end of the lead.
    int ex = r.x + (r.width/6)*6 - 1;
    int ey = r.y + (r.height/6)*6 - 1;
    int cx = r.x + (r.width/6)*3;
    int cy = r.y + (r.height/6)*3;
    switch (_rotation)
    {
      case 0  : h[0].setLocation(cx,sy); break;
      case 90 : h[0].setLocation(ex,cy); break;
      case 180: h[0].setLocation(cx,ey); break;
      case 270: h[0].setLocation(sx,cy); break;
    }
    return _h;
  }
  
  public Color getVoltageColorFrom(PVHandle vh)
  { return getColor();
  }

  public void handleConnected(String term,boolean connected) 
  { if (term != null)
    { if (term.equals("T1")) { _conn1 = connected; }
      if(_conn1) //all connected
      { isFullConnected(true); }
      else
      { isFullConnected(false); }
    }
  }  
    
  public void moveHandle(int x,int y,PVHandle vh)
  { 
  }
}
