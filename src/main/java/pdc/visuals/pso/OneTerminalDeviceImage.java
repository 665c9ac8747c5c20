package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import pdc.pv.ColorLookup;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;
import pdc.pv.VisualFactory;
import pdc.utils.ImageTools;

/**
 * Base class to represent general device described by image...
 */
public class OneTerminalDeviceImage extends PowerSystemObject {
	/**
	 * The factory "imageurl" lookup in createDeviceImage takes precedence; this default is kept
	 * only when the factory has none.
	 */
	String _imageURL="/pdc/images/pv/subway.gif"; // some default image, just in case
	Image _image=null;
/**
 * OneTerminalDeviceImage constructor comment.
 */
public OneTerminalDeviceImage() {
	super();
}

/** 
 * OneTerminalDeviceImage constructor comment.
 */
public OneTerminalDeviceImage(int x, int y, String name, boolean isEdition) {
	super(name,isEdition);

	setColor(ColorLookup.byName("blue"));
	setLocation(x,y);

}
/**
 *	@see pdc.pv.PVVisual#create
 */
public PVVisual create(String parms, boolean isEdition){
	return new OneTerminalDeviceImage(0,0, parms, isEdition);
}
/**
 * nominal width, height
 */
private void createDeviceImage(int w, int h) {
	// A zero size falls back to 20 pixels, so the image is never requested at size 0; negative
	// sizes pass through unchanged.
	if (w==0) w=20;
	if (h==0) h=20;
	VisualFactory fact=getFactory();
	if (fact!=null){
		String url=fact.getAttributeForClass(this.getType(), "imageurl");
		if (url!=null) _imageURL=url;
	}
	if (_imageURL!=null){
		ImageTools itools=new ImageTools();
		_image=itools.getImage(_imageURL, w, h);
	}
}
/**
 * paintComponent method comment.
 */
public void paintComponent(java.awt.Graphics g) {
    super.paintComponent(g);
	Rectangle r = getBounds();
	// pick highest point in the r.x or 0 coordinates...
	int x = r.x; if (x<0) x=0;
	int y = r.y; if (y<0) y=0;
	int uw = r.width/6;
	int uh = r.height/6;
	
	g.setColor(getCurrentColor());	
	
	switch(m_rotation){
		case 0:
		  g.drawLine(x+3*uw,y, x+3*uw,y+uh); // TOP
		  break;
		case 90:
		  g.drawLine(x+5*uw,y+3*uh, x+6*uw,y+3*uh); // RIGHT
		  break;
		case 180:
		  g.drawLine(x+3*uw,y+5*uh, x+3*uw,y+6*uh); // BOTTOM
		  break;
		
		case 270:
		  g.drawLine(x,y+3*uh, x+uw,y+3*uh); // LEFT
		  break;
		  
	}	
	
	// Failures are only logged to standard output, so a bad image never stops painting.
	try {
		// The image is loaded once, at 4 by 4 units of the bounds at that first paint. Later size
		// changes keep that first image.
		if (_image==null){
			// 2/3 width and height
			createDeviceImage(4*uw,4*uh);
		}
		if (_image!=null){
			g.drawImage(_image,x+uw,y+uh, this.getJComponent());
		} else {
			System.out.println("No image defined for "+getType());
		}
	} catch (Exception e){
		System.out.println("Error "+e+" drawing "+getType()+":"+getId());
	}
}

/**
 * drawIconic method comment.
 */
public void drawIconic(int x, int y, int w, int h) {
} 

/**
 *	@see pdc.pv.PVVisual#getHandles
 */
public PVHandle[] getHandles(PVVisual vParent){
	if (_h==null){
		_h= new PVHandle[1];
		_h[0]= getFactory().createNewHandle(vParent, 0,0,1);
		_h[0].moveConstraint(PVHandle.NONE);
		_h[0].setConnectable(true);
		_h[0].selfMovement(false);
		_h[0].setName("T1");
	} else {
		// re-attach existing handles to the given parent
		setHandleParent(vParent);
	}
	
	_h=alignHandles(_h);
	return _h;
}
/**
 *	@see pdc.pv.PVVisual#alignHandles
 */
public PVHandle[] alignHandles(PVHandle[] h){
	Rectangle bounds=getBounds();
	int sx=bounds.x;
	int sy=bounds.y;
	int ex=bounds.x+(bounds.width/6)*6-1;
	int ey=bounds.y+(bounds.height/6)*6-1;
	int cx=bounds.x+(bounds.width/6)*3;
	int cy=bounds.y+(bounds.height/6)*3;

	// The single terminal sits at the lead drawn in paintComponent: top for 0, right for 90,
	// bottom for 180, left for 270.
	switch(m_rotation){
		case 0:
			h[0].setLocation(cx,sy); 
		break;
		case 90:
			h[0].setLocation(ex,cy); 
		break;
		case 180:
			h[0].setLocation(cx,ey); 
		break;
		case 270:
			h[0].setLocation(sx,cy); 
		break;
	}
	return h;
}
/**
 *	@see pdc.pv.PVVisual#moveHandle
 */
public void moveHandle(int x, int y, PVHandle vh){
}
}
