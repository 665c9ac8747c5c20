package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.ColorLookup;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

/**
* Load drawing symbol.
*/
public class Load extends PowerSystemObject {

	public Load() {
	}

	/**
	* Construct a Load at position <b>x</b>,<b>y</b> with specified id <b>name</b>.
	* If in edition mode, <b>isEdition</b> must be true.
	*/
	public Load(int x, int y, String name, boolean isEdition) {
		super(name, isEdition);
		setColor(ColorLookup.byName("blue"));
		setLocation(x,y);
	}

	/**
	* Factory creation method override. Creates a Load instance with
	* <b>parms</b> as its id.
	*/
	public PVVisual create(String parms, boolean isEdition) {
		return new Load(0,0,parms,isEdition);
	}

	/**
	* Draw representation of object at its current position.
	*/
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle r = getBounds();
		int x = r.x;
		if (x < 0) x = 0;
		int y = r.y;
		if (y < 0) y = 0;
		// Integer division splits the box into a 6 by 6 grid. Width 50 gives uw 8.
		int uw = r.width/6;
		int uh = r.height/6;
		g.setColor(getCurrentColor());
		// Rotations other than 0, 90, 180 or 270 draw nothing.
		switch (m_rotation) {
			case 0:
			// The stem runs from the handle end to an outlined arrow head pointing away from it,
			// at y + 6*uh.
			g.drawLine(x + (3*uw), y, x+(3*uw), y + (4*uh));
			g.drawLine(x+(2*uw), y + (4*uh), x+(4*uw),y+(4*uh));
			g.drawLine(x+(2*uw), y + (4*uh), x+(3*uw),y+(6*uh));
			g.drawLine(x+(4*uw), y + (4*uh), x+(3*uw),y+(6*uh));
			break;
			case 90:
			// The stem enters from the right edge, where alignHandles puts the handle at rotation
			// 90, and the head points to x.
			g.drawLine(x + (6*uw), y + (3*uh), x+(2*uw), y + (3*uh));
			g.drawLine(x+(2*uw), y + (2*uh), x+(2*uw),y+(4*uh));
			g.drawLine(x+(2*uw), y + (2*uh), x,       y+(3*uh));
			g.drawLine(x+(2*uw), y + (4*uh), x,       y+(3*uh));
			break;
			case 180:
			g.drawLine(x + (3*uw), y + (6*uh), x+(3*uw), y + (2*uh));
			g.drawLine(x+(2*uw), y + (2*uh), x+(4*uw),y+(2*uh));
			g.drawLine(x+(2*uw), y + (2*uh), x+(3*uw),y);
			g.drawLine(x+(4*uw), y + (2*uh), x+(3*uw),y);
			break;
			case 270:
			g.drawLine(x, y + (3*uh), x+(4*uw), y + (3*uh));
			g.drawLine(x+(4*uw), y + (2*uh), x+(4*uw),y+(4*uh));
			g.drawLine(x+(4*uw), y + (2*uh), x+(6*uw),y+(3*uh));
			g.drawLine(x+(4*uw), y + (4*uh), x+(6*uw),y+(3*uh));
			break;
			}
	}

	/**
	* Iconic drawing is not supported; does nothing.
	*/
	public void drawIconic(int x,int y,int w,int h) {
	}

	/**
	* Return the handles of this object. If handles has not been created,
	* create handles with vParent as the parent data source of handles.
	*/
	public PVHandle[] getHandles(PVVisual vParent) {
		// The single handle is created once; later calls only reparent it, and each call realigns
		// it.
		if (_h == null) {
			_h = new PVHandle[1];
			_h[0] = getFactory().createNewHandle(vParent,0,0,1);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			_h[0].selfMovement(false);
			_h[0].setName("T1");
		}
		else {
			setHandleParent(vParent);
		}
		_h = alignHandles(_h);
		return _h;
	}

	/**
	* Places the handle at the connection point for the current rotation.
	*/
	public PVHandle[] alignHandles(PVHandle[] h) {
		Rectangle bounds = getBounds();
		int sx = bounds.x;
		int sy = bounds.y;
		// With x 100 and width 50, ex is 147 and cx is 124. Other rotation values leave the handle
		// unmoved.
		int ex = bounds.x + ((bounds.width/6)*6)-1;
		int ey = bounds.y + ((bounds.height/6)*6)-1;
		int cx = bounds.x + (bounds.width/6)*3;
		int cy = bounds.y + (bounds.height/6)*3;
		switch (m_rotation) {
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
	* Handles of this object are not moved on request; does nothing.
	*/
	public void moveHandle(int x, int y, PVHandle vh) {
	}

}
