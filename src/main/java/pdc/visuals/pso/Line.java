package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

/**
* Line drawing symbol.
*/
public class Line extends PowerSystemObject {

	/**
	 * Creates an empty symbol; the factory uses it to call create().
	 */
	public Line() {
	}

	/**
	* Construct a Line at position <b>x</b>,<b>y</b> with specified id <b>name</b>.
	* If in edition mode, <b>isEdition</b> must be true.
	*/
	public Line(int x, int y, String name, boolean isEdition) {
		super(name, isEdition);
		setLocation(x,y);
	}

	/**
	* Factory creation method override. Creates a Line instance with
	* <b>parms</b> as its id.
	*/
	public PVVisual create(String parms, boolean isEdition) {
		return new Line(0,0,parms,isEdition);
	}

	/**
	* Fills p1/p2 with the arrow head pointing towards the far end (y + 6*uh).
	*/
	public void polygonVCoord(int x,int y,int uw,int uh,int p1[],int p2[]) {
		p1[0] = x + (2*uw); p2[0] = y + (4*uh);
		p1[1] = x + (4*uw); p2[1] = y + (4*uh);
		p1[2] = x + (3*uw); p2[2] = y + (6*uh);
		// Repeats the first point so the outline closes on itself; fillPolygon is called with 4
		// points.
		p1[3] = x + (2*uw); p2[3] = y + (4*uh);
	}

	/**
	* Fills p1/p2 with the arrow head pointing towards the near end (y).
	*/
	public void polygonHCoord(int x,int y,int uw,int uh,int p1[],int p2[]) {
		p1[0] = x + (2*uw); p2[0] = y + (2*uh);
		p1[1] = x + (4*uw); p2[1] = y + (2*uh);
		p1[2] = x + (3*uw); p2[2] = y;
		p1[3] = x + (2*uw); p2[3] = y + (2*uh);
	}			

	/**
	* Draw representation of object at its current position.
	*/
	public void paintComponent(Graphics g) {
		// Any exception while painting is printed with the id and bounds and does not propagate
		// out of paintComponent.
		try {
			super.paintComponent(g);
			boolean isLine0 = false;
			boolean isLine1 = false;
			// Only one handle exists, so isLine1 stays false and the arrow at the end away from
			// the handle is always drawn. Before getHandles runs, _h is null and both arrows are
			// drawn.
			if (_h != null && _h[0].isVConnected()) isLine0 = true;
			paintLine(g, isLine0, isLine1);
		}
		catch(Exception x) {
			System.out.println("Line.paintLine.Error "+x+" painting "+getId()+
				" bounds "+getBounds());
		}
	}

	/**
	* Draws the line; arrow heads are drawn only at ends that are not connected.
	*/
	public void paintLine(Graphics g, boolean isLine0, boolean isLine1) {
		try {
			Rectangle r = getBounds();
			int x = r.x;
			// Negative origins are clamped to 0 for drawing; alignHandles works from the unclamped
			// bounds.
			if (x < 0) x = 0;
			int y = r.y;
			if (y < 0) y = 0;
			// Integer division splits the box into a 6 by 6 grid. For example, width 50 gives uw
			// 8, so the line spans 48 pixels.
			int uw = r.width/6;
			int uh = r.height/6;
			int p1[] = new int[6];
			int p2[] = new int[6];
			g.setColor(getCurrentColor());
			switch (m_rotation) {
				case 0:
				case 180:
				g.drawLine(x + (3*uw), y, x+(3*uw),y+(6*uh));
				// Each flag hides the arrow at the end where its handle sits. The end that belongs
				// to each flag swaps between rotation 0 and 180.
				if ((m_rotation == 0 && !isLine1) ||
				    (m_rotation == 180 && !isLine0)) {
				polygonVCoord(x,y,uw,uh,p1,p2);
				g.fillPolygon(p1,p2,4);
				}
				if ((m_rotation == 0 && !isLine0) ||
				    (m_rotation == 180 && !isLine1)) {
				polygonHCoord(x,y,uw,uh,p1,p2);
				g.fillPolygon(p1,p2,4);
				}
				break;
				case 90:
				case 270:
				g.drawLine(x, y + (3*uh), x+(6*uw),y+(3*uh));
				if ((m_rotation == 270 && !isLine1) ||
				    (m_rotation == 90 && !isLine0)) {
				// This reuses the vertical arrow for the horizontal line by swapping x with y, uw
				// with uh and the two arrays. The arrow lands at x + 6*uw.
				polygonVCoord(y,x,uh,uw,p2,p1);
				g.fillPolygon(p1,p2,4);
				}
				if ((m_rotation == 270 && !isLine0) ||
				    (m_rotation == 90 && !isLine1)) {
				// Transposed the same way, this arrow lands at x.
				polygonHCoord(y,x,uh,uw,p2,p1);
				g.fillPolygon(p1,p2,4);
				}
				break;
				}
		}
		catch (Exception e) {
			System.out.println("Line.paintLine.Error "+e+" painting "+getId()+
				" bounds "+getBounds());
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
		// Handles are created once; later calls only reparent them. Both paths realign, because
		// bounds or rotation may have changed since.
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
	* Places the handles at the connection points for the current rotation.
	*/
	public PVHandle[] alignHandles(PVHandle[] h) {
		Rectangle bounds = getBounds();
		int sx = bounds.x;
		int sy = bounds.y;
		// Ends snap to the drawing grid. With x 100 and width 50, ex is 147 and cx is 124. A
		// rotation other than 0, 90, 180 or 270 leaves the handle where it was.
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
