/*
 * Draws a two-terminal power-system device as a picture, loaded from the factory's "imageurl"
 * attribute for its type, with a short lead line on the terminal side chosen by the rotation. The
 * bounds are split into sixths and the picture fills the middle four. getHandles creates the T1
 * and T2 connection handles, and alignHandles places them on the outer edges to match the
 * rotation.
 */
package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import pdc.pv.ColorLookup;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;
import pdc.pv.VisualFactory;
import pdc.utils.ImageTools;

public class TwoTerminalDeviceImage extends PowerSystemObject
{
	/**
	 * Looked up from the factory only while still null, then reused for every later image load.
	 */
	String _imageURL = null;
  /**
   * Built on the first paint and kept while non-null, so later paints reuse it at the size it was
   * first built.
   */
  Image  _image    = null;
	/**
	 * Constructor for TwoTerminalDeviceImage.
	 */
	public TwoTerminalDeviceImage()
	{
		super();
	}

	public TwoTerminalDeviceImage(int x, int y, String name, boolean isEdition) {
		super(name, isEdition);
		setColor(ColorLookup.byName("blue"));
		setLocation(x,y);
	}

	public PVVisual create(String parms, boolean isEdition) {
		return new TwoTerminalDeviceImage(0,0,parms,isEdition);
	}

  private void createDeviceImage(int w, int h)
  {
  	// Bounds under six pixels give a unit of zero, so a 20-pixel size is used instead.
  	if (w==0) w=20;
    if (h==0) h=20;
    if (_imageURL == null)
    {
      VisualFactory fact = getFactory();
      if (fact != null) _imageURL = fact.getAttributeForClass(getType(),"imageurl");
    }
    if (_imageURL != null)
    {
    	ImageTools itools = new ImageTools();
      _image = itools.getImage(_imageURL,w,h);
    }
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    Rectangle r = getBounds();
    
    int x = r.x;
    if (x<0) x=0;
    int y = r.y;
    if (y<0) y=0;
    // One sixth of the bounds; e.g. 60x60 bounds give uw=uh=10, a lead from (x+30,y) to
    // (x+30,y+10) at rotation 0, and a 40x40 picture at (x+10,y+10).
    int uw = r.width/6;
    int uh = r.height/6;
    
    g.setColor(getCurrentColor());
    // Only 0, 90, 180 and 270 draw a lead; any other rotation draws none.
    switch(m_rotation)
    {
    case   0: g.drawLine(x + 3*uw, y, x + 3*uw, y + uh);                                      break;
    case  90: g.drawLine(x + 5*uw, y + 3*uh, x + 6*uw, y + 3*uh);                             break;
    case 180: g.drawLine(x + 3*uw, y + 5*uh, x + 3*uw, y + 6*uh);                             break;
    case 270: g.drawLine(x, y + 3*uh, x + uw, y + 3*uh);                             break;
    }
    
    try {
      if (_image == null) createDeviceImage(4*uw,4*uh);
      if (_image != null) g.drawImage(_image, x+uw, y+uh, getJComponent());
      else System.out.println("No image defined for "+getType());
    }
    catch(Exception e)
    {
    	System.out.println("Error "+e+" drawing "+getType()+":"+getId());
    }
  }

  public void drawIconic(int x1,int y1, int width, int height)
  { 
 
  }

	public PVHandle[] getHandles(PVVisual vParent) 
  {
		// Handles are built once; later calls only reparent them, but every call realigns them to
		// the current bounds and rotation.
		if (_h == null) {
			_h = new PVHandle[2];
			_h[0] = getFactory().createNewHandle(vParent, 0,0,1); 
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			_h[0].selfMovement(false);
			_h[0].setName("T1");
			_h[1] = getFactory().createNewHandle(vParent, 0,0,2); 
			_h[1].moveConstraint(PVHandle.NONE);
			_h[1].setConnectable(true);
			_h[1].selfMovement(false);
			_h[1].setName("T2");
		}
		else setHandleParent(vParent);
		_h = alignHandles(_h);
		return _h;
	}

  public PVHandle[] alignHandles(PVHandle[] h)
  {
  	Rectangle bounds = getBounds();
  	int sx=bounds.x;
		int sy=bounds.y;
		// ex and ey are the last pixel of the largest multiple of six that fits; e.g. width 61
		// gives ex=x+59 and cx=x+30.
		int ex=bounds.x+(bounds.width/6)*6-1;
		int ey=bounds.y+(bounds.height/6)*6-1;
  	int cx=bounds.x+(bounds.width/6)*3;
		int cy=bounds.y+(bounds.height/6)*3;

  	switch (m_rotation) {
		case   0: h[0].setLocation(cx,sy); h[1].setLocation(cx,ey); break;
		case  90: h[0].setLocation(ex,cy); h[1].setLocation(sx,cy); break;
		case 180: h[0].setLocation(cx,ey); h[1].setLocation(cx,sy); break;
		case 270: h[0].setLocation(sx,cy); h[1].setLocation(ex,cy); break;
		}
    return h;
  }

  public void moveHandle(int x, int y, PVHandle vh)
  {
  }
}
