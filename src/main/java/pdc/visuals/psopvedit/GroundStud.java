/*
 * Draws a filled triangle on the display-list canvas that points up, right, down or left according
 * to rotation, with one connectable handle named "T1" at the centre of its bounds. paintComponent
 * and paintIcon both draw through paintGroundStud. getHandles creates the handle once, and
 * alignHandles re-centres it on every call. handleConnected marks the object fully connected
 * whenever T1 is connected, and an integer "value" attribute is read or written by name through
 * get and _set.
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

//Ground Stud
public class GroundStud extends PowerSystemObject
{
  boolean _conn1 = false;
  int _value;

  public GroundStud()
  {
    super();
  }

  public GroundStud(DisplayListCanvas canvas,int x,int y,String name)
  {
    super(canvas,name);
    _value = 1;
    setLocation(x,y);
  }
  
  public Visual create(DisplayListCanvas canvas,String parms)
  {
    return new GroundStud(canvas,0,0,parms);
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
      // A string that fails to parse, null included, keeps the old value, so no repaint happens.
      try { value = Integer.parseInt(parms,10); } catch (Exception ex) { }
      if (_value != value) { _value = value; sr = true; }
    }  
    else
      super._set(nm,parms);
    if (sr) repaint();
  }
  
  public void set_dx(int x,int y,boolean checkForHandles)
  {
    // Always passes false for checkForHandles, whatever the caller asked.
    super.set_dx(x,y,false);
  }

  public String get(String attr)
  {
    if (attr.equals("value")) return String.valueOf(_value);
    else
      return super.get(attr);
  }  

  public void paintGroundStud(Graphics g,int x,int y,int w,int h)
  {
    // Uses a 6 by 6 grid; the fourth vertex repeats the first to close the triangle. Rotation 0 in
    // a 30 by 30 box gives vertices (0,15), (15,0) and (30,15) from the origin, an apex at top
    // centre over the mid-line.
    int uw = w/6;
    int uh = h/6;
    int xp1[] = new int[6];
    int yp1[] = new int[6];
    g.setColor(getColor());
    
    switch (_rotation)
    {
      case 0  : xp1[0] = x + (0)*uw; yp1[0] = y + 3*uh; 
                xp1[1] = x + (3)*uw; yp1[1] = y + 0*uh;
                xp1[2] = x + (6)*uw; yp1[2] = y + 3*uh;
                xp1[3] = x + (0)*uw; yp1[3] = y + 3*uh;
                g.fillPolygon(xp1,yp1,4); break;
      case 90 : xp1[0] = x + (3)*uw; yp1[0] = y + 0*uh; 
                xp1[1] = x + (6)*uw; yp1[1] = y + 3*uh;
                xp1[2] = x + (3)*uw; yp1[2] = y + 6*uh;
                xp1[3] = x + (3)*uw; yp1[3] = y + 0*uh;
                g.fillPolygon(xp1,yp1,4); break;
      case 180: xp1[0] = x + (0)*uw; yp1[0] = y + 3*uh; 
                xp1[1] = x + (3)*uw; yp1[1] = y + 6*uh;
                xp1[2] = x + (6)*uw; yp1[2] = y + 3*uh;
                xp1[3] = x + (0)*uw; yp1[3] = y + 3*uh;
                g.fillPolygon(xp1,yp1,4); break;
      case 270: xp1[0] = x + (3)*uw; yp1[0] = y + 0*uh; 
                xp1[1] = x + (0)*uw; yp1[1] = y + 3*uh;
                xp1[2] = x + (3)*uw; yp1[2] = y + 6*uh;
                xp1[3] = x + (3)*uw; yp1[3] = y + 0*uh;
                g.fillPolygon(xp1,yp1,4); break;
    }
  }
  
  protected void paintComponent(Graphics g)
  { super.paintComponent(g);
    try
    { Rectangle r = getBounds();
      // A negative origin is clamped to 0, and a drawing exception is logged with a stack dump
      // instead of being thrown.
      int x = r.x; if (x < 0) x = 0;
      int y = r.y; if (y < 0) y = 0;
      paintGroundStud(g,x,y,r.width,r.height);
      paintComponentHandles(g);
    }
    catch (Exception ex) 
    { Log.warn("Error "+ex+" drawing "+this+" graphics "+g);
      System.out.println("Dumping stack");
      Thread.dumpStack();
      System.out.println("Finish Dumping the stack");
    }
  }

  public void paintIcon(Graphics g,int x,int y,int w,int h) { paintGroundStud(g,x,y,w,h); }
  
  public PVHandle[] getHandles()
  {
    // The handle is created on the first call only; "T1" is the name handleConnected matches.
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
    int ex = r.x + (r.width/6)*6 - 1;
    int ey = r.y + (r.height/6)*6 - 1;
    int cx = r.x + (r.width/6)*3;
    int cy = r.y + (r.height/6)*3;
    switch (_rotation)
    {
      // All four rotations put the handle at the centre, so a 30 by 30 box gives (r.x+15, r.y+15);
      // an unlisted rotation leaves the handle where it was.
      case 0  : h[0].setLocation(cx,cy); break;
      case 90 : h[0].setLocation(cx,cy); break;
      case 180: h[0].setLocation(cx,cy); break;
      case 270: h[0].setLocation(cx,cy); break;
    }
    return _h;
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
  
  public Color getVoltageColorFrom(PVHandle vh)
  { return getColor();
  }
   
  public void moveHandle(int x,int y,PVHandle vh)
  { 
  }
}
