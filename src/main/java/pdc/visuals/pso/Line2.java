package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.ColorLookup;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

/**
* Line2 drawing symbol.
*/
public class Line2 extends PowerSystemObject {

	public Line2() {
	}

	/**
	* Construct a Line2 at position <b>x</b>,<b>y</b> with specified id <b>name</b>.
	* If in edition mode, <b>isEdition</b> must be true.
	*/
	public Line2(int x, int y, String name, boolean isEdition) {
		super(name, isEdition);
		setColor(ColorLookup.byName("blue"));
		setLocation(x,y);
	}

	/**
	* Factory creation method override. Creates a Line2 instance with
	* <b>parms</b> as its id.
	*/
	public PVVisual create(String parms, boolean isEdition) {
		return new Line2(0,0,parms,isEdition);
	}

	/**
	* Draw representation of object at its current position.
	*/
	public void paintComponent(Graphics g) {
		// There is no try/catch here, so an exception from drawing reaches the caller.
		super.paintComponent(g);
		Rectangle r = getBounds();
		int x = r.x;
		if (x < 0) x = 0;
		int y = r.y;
		if (y < 0) y = 0;
		// Drawing uses a 12 by 12 grid, but alignHandles uses a 6 by 6 grid. Width 60 puts both
		// centres at x + 30.
		int uw = r.width/12;
		int uh = r.height/12;
		g.setColor(getCurrentColor());
		switch (m_rotation) {
			case 0:
			// Rotations 0 and 180 draw the same shape. An arc from 180 through 360 degrees is the
			// lower half of the ellipse.
			case 180:
			g.drawLine(x+(0*uw), y + (6*uh), x+(4*uw), y + (6*uh));
			g.drawLine(x+(9*uw), y + (6*uh), x+(12*uw), y + (6*uh));
			g.drawArc(x+(4*uw),y+(4*uh),(5*uw),(3*uh),180,180);
			g.drawLine(x+(4*uw), y + (5*uh),x+(4*uw),y+(8*uh));
			g.drawLine(x+(9*uw), y + (5*uh),x+(9*uw),y+(8*uh));
			break;
			case 90:
			g.drawLine(x+(6*uw), y + (0*uh), x+(6*uw), y + (4*uh));
			g.drawLine(x+(6*uw), y + (9*uh), x+(6*uw), y + (12*uh));
			// Start 90 with extent 180 is the left half of the ellipse. Rotation 270 draws the
			// right half and shifts the bars one unit right.
			g.drawArc(x+(5*uw),y+(4*uh),(3*uw),(5*uh),90,180);
			g.drawLine(x+(4*uw), y + (4*uh),x+(7*uw),y+(4*uh));
			g.drawLine(x+(4*uw), y + (9*uh),x+(7*uw),y+(9*uh));
			break;
			case 270:
			g.drawLine(x+(6*uw), y + (0*uh), x+(6*uw), y + (4*uh));
			g.drawLine(x+(6*uw), y + (9*uh), x+(6*uw), y + (12*uh));
			g.drawArc(x+(4*uw),y+(4*uh),(3*uw),(5*uh),270,180);
			g.drawLine(x+(5*uw), y + (4*uh),x+(8*uw),y+(4*uh));
			g.drawLine(x+(5*uw), y + (9*uh),x+(8*uw),y+(9*uh));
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
		// Both handles are created once and later only reparented. T1 and T2 are the names the
		// rest of the model sees.
		if (_h == null) {
			_h = new PVHandle[2];
			_h[0] = getFactory().createNewHandle(vParent,0,0,1);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			_h[0].selfMovement(false);
			_h[0].setName("T1");
			_h[1] = getFactory().createNewHandle(vParent,0,0,4);
			_h[1].moveConstraint(PVHandle.NONE);
			_h[1].setConnectable(true);
			_h[1].selfMovement(false);
			_h[1].setName("T2");
		}
		else {
			setHandleParent(vParent);
		}
		_h = alignHandles(_h);
		return _h;
	}

	/**
	* Places the handles at the connection points for the current rotation.
	*/
	public PVHandle[] alignHandles(PVHandle[] h) {
		Rectangle bounds = getBounds();
		int sx = bounds.x;
		int sy = bounds.y;
		// With x 100 and width 60, ex is 159 and cx is 130. Other rotation values leave both
		// handles unmoved.
		int ex = bounds.x + ((bounds.width/6)*6)-1;
		int ey = bounds.y + ((bounds.height/6)*6)-1;
		int cx = bounds.x + (bounds.width/6)*3;
		int cy = bounds.y + (bounds.height/6)*3;
		switch (m_rotation) {
			case 0:
			// The two handles sit at opposite ends; their order swaps between 0 and 180 and
			// between 90 and 270.
			h[0].setLocation(sx,cy);
			h[1].setLocation(ex,cy);
			break;
			case 90:
			h[0].setLocation(cx,sy);
			h[1].setLocation(cx,ey);
			break;
			case 180:
			h[0].setLocation(ex,cy);
			h[1].setLocation(sx,cy);
			break;
			case 270:
			h[0].setLocation(cx,ey);
			h[1].setLocation(cx,sy);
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
