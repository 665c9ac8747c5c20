package pdc.visuals.standardpvedit;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.Visual;
import pdc.pvedit.VisualFactory;
import pdc.utils.ImageTools;

/**
 * This class is an image object.  It just paints
 * an image over a region.
 * <br>Parameters:
 * <br><table border=1><tr><td>urlimage</td><td>the URL of the image.</td></tr>
 * <tr><td>rotation</td><td>the rotation in degrees.</td></tr></table>
 *
 */
public class PVImageObject extends Visual
{
  String _imageURL=null;
  Image _image=null;
  int _rotation=0;//number of degrees to rotate
  boolean _isIcon=false;

  /**
   * Needed for Object instanciation.
   */
  public PVImageObject()
  {}

  /**
   * Creates an image object on the given canvas.
   */
  public PVImageObject(DisplayListCanvas canvas, String parms)
  {
    super(canvas,0,0,0,0,true);
  }
  
  /**
   * Creates a new image object for the factory.
   */
  public Visual create(DisplayListCanvas canvas, String parms)
  {
    return new PVImageObject(canvas,parms);
  }
  
  /**
   * Sets an attribute.  The urlimage and rotation attributes
   * are handled here, all others are passed on to the visual.
   */
  public void _set(String nm, String parms)
  {
    boolean sr=false;
    if ( nm.equals("urlimage") )
    {
      // A different URL clears the cached image so the next paint reloads it. Setting the same URL
      // keeps the cache.
      if ( _imageURL==null || !_imageURL.equals(parms) )
      {
        _imageURL=parms;
        _image=null;
        sr=true;
      }
    }
    else if ( nm.equals("rotation") )
    {
      try
      {
        // Fractional degrees are truncated, for example "135.7" becomes 135. A value that does not
        // parse is ignored, and handles and repaint are skipped.
        setRotation((int)Float.parseFloat(parms));
        _h=alignHandles(_h);
        repaintVisual();
      }
      catch (Exception e) {}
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
  public String get(String attr)
  {
    if ( attr.equalsIgnoreCase("urlimage") )
    {
      return _imageURL;
    }
    else if ( attr.equals("rotation") )
    {
      return String.valueOf(_rotation);
    }
    return super.get(attr);
  }

  /**
   * Overrides visual to add urlimage and rotation.
   */
  public Vector getAttributes()
  {
    Vector v=super.getAttributes();
    v.addElement("urlimage");
    v.addElement("rotation");
    return v;
  }

  /**
   * Sets the rotation, rounded to a multiple of 90 degrees.
   */
  public void setRotation(int angle)
  {
    // Rounds to the nearest quarter turn: 100 gives 90 and 140 gives 180.
    int r=((angle%360+360)%360+45)/90*90;
    if ( r!=_rotation )
    {
      _rotation=r;
      VisualFactory vf=getFactory();
      // A change counts as an edit only once the factory has completed loading.
      if ( vf != null && vf.isCompleted() )
      {
        hasChanged(true);
      }
    }
  }

  /**
   * Loads the image.  When no URL is set, the icon image is used
   * for icons, otherwise the URL is looked up from the factory.
   */
  private void createDeviceImage(int w, int h)
  {
    // A URL resolved here is stored in _imageURL, so later calls reuse it instead of asking the
    // factory again.
    if ( _imageURL==null )
    {
      if ( _isIcon )
      {
        _imageURL="/pdc/images/pv/pveditor1.gif";
      }
      else
      {
        VisualFactory fact=getFactory();
        if ( fact != null )
        {
          _imageURL=fact.getAttributeForClass(getType(),
              "imageurl");
        }
        else if ( _pvfactory!= null )
        {
          _imageURL=_pvfactory.getAttributeForClass(getType(),
              "imageurl");
        }
      }
    }
    if ( _imageURL != null )
    {
      ImageTools itools=new ImageTools();
      _image=itools.getImage(_imageURL,w,h);
    }
  }

  /**
   * Paints the image for the Image Object.
   */
  public void paintPVImageObject(Graphics g, int x, int y,
      int w, int h)
  {
    try
    {
      // The image is inset by one sixth of the area. For a width of 60, uw is 10, the image is
      // drawn at x+10, and it is requested at 40.
      int uw=w/6;
      int uh=h/6;
      // The loaded image is cached, so the URL is only resolved and loaded when nothing is cached.
      if ( _image==null )
      {
        createDeviceImage(4*uw, 4*uh);
      }
      g.setColor(getColor());
      if ( _image!=null )
      {
        g.drawImage(_image,x+uw,y+uh,getCanvas());
      }
      else
      {
        System.out.println("No image defined for "+getType());
      }
    }
    catch (Exception e)
    {
      System.out.println("Error "+e+" drawing PVImageObject");
    }
  }

  /**
   * Paints the component.
   */
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    try
    {
      Rectangle r=getBounds();
      int x=r.x;
      if ( x<0 )
      {
        x=0;
      }
      int y=r.y;
      if ( y<0 )
      {
        y=0;
      }
      paintPVImageObject(g,x,y,r.width,r.height);
      paintComponentHandles(g);
    }
    catch (Exception e)
    {
      Log.warn("Error "+e+" drawing "+this+" graphics "+g);
      System.out.println("Dumping stack");
      Thread.dumpStack();
      System.out.println("Finish Dumping the stack");
    }
  }

  /**
   * Paints the icon.
   */
  public void paintIcon(Graphics g, int x, int y,
      int w, int h)
  {
    // _isIcon is true only during this call, so createDeviceImage picks the icon URL when none is
    // set.
    _isIcon=true;
    paintPVImageObject(g,x,y,w,h);
    _isIcon=false;
  }
}
