/*
 * Shows one image, loaded from a URL attribute, inside the component's bounds. set("urlimage")
 * stores the URL and drops any cached image. paintComponent then builds the image lazily through
 * ImageTools at four sixths of the component's width and height, falling back to the factory's
 * per-class "imageurl" attribute when no URL was set. The rotation attribute is kept snapped to a
 * multiple of 90 degrees.
 */
package pdc.visuals.standard;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pv.PVVisual;
import pdc.pv.VisualFactory;
import pdc.utils.ImageTools;

public class PVImageObject extends PVVisual
{
    String _imageURL = null;
    /**
     * Cached image, null until the first paint or after the URL changes.
     */
    Image _image = null;
    int m_rotation=0;

    public PVImageObject()
    {
    }

    public PVImageObject(String parms,boolean isEdition)
    {
        super(0,0,0,0,isEdition);
    }

    public PVVisual create(String parms, boolean isEdition)
    {
        return new PVImageObject(parms,isEdition);
    }

    public void set(String nm,String parms)
    {
        if(nm.equals("urlimage"))
        {
            // Only a different URL clears the cache, so setting the same URL again does not reload
            // the image.
            if(_imageURL == null || !_imageURL.equals(parms))
            {
                _imageURL=parms;
                _image  = null;
                repaint();
            }
        }
        else if(nm.equals("rotation"))
        {
            try {
                // Text such as "92.5" is truncated to 92 before snapping, and unparsable text
                // leaves the rotation unchanged.
                setRotation((int)Float.parseFloat(parms));
            }
            catch (Exception x) { }
        }
        else
            super.set(nm,parms);
    }

    public String get(String attr)
    {
        if(attr.equalsIgnoreCase("urlimage"))
            return _imageURL;
        else if(attr.equals("rotation"))
            return String.valueOf(m_rotation);
        else
            return super.get(attr);
    }

    public void setRotation(int angle)
    {
        // Normalises into 0..359, then rounds to the nearest multiple of 90: -100 gives 260, then
        // 305/90 = 3, so 270; 350 gives 395/90 = 4, so 360, which can occur alongside 0.
        m_rotation=((angle%360+360)%360+45)/90*90;
    }

    public Vector getAttributes()
    {
        Vector v=super.getAttributes();       
        v.addElement("urlimage");
        return v;
    }

    private void createDeviceImage(int w,int h)
    {
        if(w==0)
            w=20;
        if(h==0)
            h=20;
        // A URL taken from the factory is stored in _imageURL, so later calls reuse it instead of
        // asking again.
        if(_imageURL==null)
        {
            VisualFactory fact=getFactory();
            if (fact!=null)
            {
                _imageURL=fact.getAttributeForClass(getType(),"imageurl");
            }
        }
        if(_imageURL!=null)
        {
            ImageTools itools=new ImageTools();
            _image= itools.getImage(_imageURL,w,h);
        }
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Rectangle r = getBounds();
        int x=r.x;
        if(x<0) x=0;
        int y=r.y;
        if(y<0) y=0;
        // Bounds are split into sixths: the image is built 4/6 wide and high and drawn one sixth
        // in, e.g. 120x60 gives an 80x40 image at (x+20, y+10); the size is fixed at first build,
        // and resizing does not rebuild it.
        int uw=r.width/6;
        int uh=r.height/6;

        g.setColor(getCurrentColor());
        try
        {
            if(_image==null)
            {
                createDeviceImage(4*uw,4*uh);
            }
            if(_image!=null)
            {
                g.drawImage(_image,x+uw,y+uh,getJComponent());
            }
            else
                System.out.println("No image defined for "+getType());
        }
        catch(Exception e)
        {
            System.out.println("Error "+e+" drawing "+getType()+":"+getId());
        }
    }

    public void drawIconic(int x,int y,int w,int h)
    {
    }
}
