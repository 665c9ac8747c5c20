/*
 * Draws a one-terminal device as a short lead plus a bitmap, and keeps its single handle T1 at the
 * lead's outer end. The bitmap's address comes from the factory's "imageurl" attribute for this
 * type when there is one, and the image is loaded once through ImageTools on the first paint, at
 * the size in use then. paintComponent clamps the origin and calls the shared paint routine, which
 * paintIcon also uses. getHandles builds T1 once and realigns it on each call, and handleConnected
 * reports full connection while T1 is connected.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;
import pdc.pvedit.VisualFactory;
import pdc.utils.ImageTools;

/** one terminal device image */
public class OneTerminalDeviceImage extends PowerSystemObject
{
   boolean _conn1 = false;
   /**
    * The factory "imageurl" lookup in createDeviceImage takes precedence; this default is kept
    * only when the factory has none.
    */
   String _imageURL="/pdc/images/pv/subway.gif";
   /**
    * Cached bitmap; it stays null until createDeviceImage yields one, and once set it is not
    * reloaded, so later size changes keep the first size.
    */
   Image _image=null;
   public OneTerminalDeviceImage()
   {
   }
   public OneTerminalDeviceImage(DisplayListCanvas canvas, int x, int y, String name)
   {
      super(canvas, name);
      setLocation(x, y);
   }
   public Visual create(DisplayListCanvas canvas, String parms)
   {
      return new OneTerminalDeviceImage(canvas, 0, 0, parms);
   }
   /** creates device image */
   private void createDeviceImage(int w, int h)
   {
      // getFactory() is asked first, and _pvfactory only when that returns null; a URL found
      // either way overwrites _imageURL for good.
      String url=null;
      VisualFactory fact=getFactory();
      if(fact!=null)
         url=fact.getAttributeForClass(getType(), "imageurl");
      else if(_pvfactory!=null)
         url=_pvfactory.getAttributeForClass(getType(), "imageurl");
      if(url!=null)
         _imageURL=url;
      if(_imageURL!=null)
      {
         ImageTools itools=new ImageTools();
         // Loads at the requested pixel size; if this yields null, each later paint tries again.
         _image=itools.getImage(_imageURL, w, h);
      }
   }
  public void paintOneTerminalDeviceImage(Graphics g, int x, int y, int w, int h)
   {
      try
      {
        int uw = w / 6;
        int uh = h / 6;
        // The image is 4 units wide and 4 units high, e.g. w 30 gives 20 across. It is drawn at
        // (uw, uh) inside a 6x6 grid, leaving one outer unit for the lead on the terminal side.
        if(_image==null)
            createDeviceImage(4*uw, 4*uh);
        g.setColor(getColor());
        // The lead is one grid unit long on the side chosen by rotation: top for 0, right for 90,
        // bottom for 180 and left for 270, matching where alignHandles puts T1.
        switch (_rotation)
        {
            case 0:
               // Line
               g.drawLine(x + 3 * uw, y, x + 3 * uw, y + uh);
               break;
            case 90:
               // Line
               g.drawLine(x + 5 * uw, y + 3*uh, x + 6 * uw, y + 3*uh); 
               break;
            case 180:
               // Line
               g.drawLine(x + 3 * uw, y + 5*uh, x + 3 * uw, y + 6*uh);
               break;
            case 270:
               // Line
               g.drawLine(x, y + 3*uh, x + 1*uw, y + 3*uh);
               break;
            default:
              break;
         }
         // The image is drawn at (x+uw, y+uh) with the canvas as image observer; a missing image
         // prints a message on every paint instead of failing.
         if(_image!=null)
         {
            g.drawImage(_image, x+uw, y+uh, getCanvas());
         }
         else
            System.out.println("No image defined for "+getType());
      } catch(Exception e)
      {
        // Drawing errors are printed and swallowed here, so paintComponent's handler does not see
        // them and the handles are still painted.
        System.out.println("Error "+e+" drawing OneTerminalDeviceImage");
      }
   }
   protected void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      try
      {
         // Negative bounds coordinates are clamped to 0 before the device is drawn.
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
        paintOneTerminalDeviceImage(g, x, y, r.width, r.height);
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
      paintOneTerminalDeviceImage(g, x, y, w, h);
   }
   public PVHandle[] getHandles()
   {
   // T1 is created on the first call only; every call realigns it.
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
      // Grid-rounded extents: width 30 gives ex at x+29 and cx at x+15, the column of the
      // rotation-0 lead.
      int ex = r.x + ((r.width / 6) * 6) - 1;
      int ey = r.y + ((r.height / 6) * 6) - 1;
      int cx = r.x + (r.width / 6) * 3;
      int cy = r.y + (r.height / 6) * 3;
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
      // Null names are ignored. Only T1 sets the flag, but any non-null name re-reports whether
      // the device is fully connected.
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
