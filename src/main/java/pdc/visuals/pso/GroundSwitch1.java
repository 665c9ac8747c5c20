/*
 * Draws a ground-switch symbol as line segments scaled to the component bounds, in the orientation
 * given by the inherited m_rotation (0, 90, 180 or 270), and exposes one connectable handle named
 * T1. getHandles builds that handle on its first call and on every call passes the array to
 * alignHandles. alignHandles places the handle at the outer end of the stem, so paintComponent and
 * alignHandles must keep to the same grid. Any other rotation value draws nothing and leaves the
 * handle where it was.
 */
package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

public class GroundSwitch1 extends PowerSystemObject {
	
	public GroundSwitch1() { super(); }
	public GroundSwitch1(int x, int y, String name, boolean isEdition) {
		super(name, isEdition);
		setLocation(x,y);
	}
	
	// PV METHODS ==============================================================
	public PVVisual create(String parms, boolean isEdition) {
		return (new GroundSwitch1(0,0,parms,isEdition));
	}
	  
  public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle r = getBounds();
		// A negative origin is clamped to 0, so the drawing does not start left of or above the
		// graphics origin.
		int x = r.x; if (x < 0) x=0;
		int y = r.y; if (y < 0) y=0;
    g.setColor(getCurrentColor());
    switch (m_rotation) {
      case 0:
        // Upright layout: width in 6 units, height in 12, and integer division drops the
        // remainder, so a 65x120 box gives uw=10 and uh=10 and leaves the rightmost 5 pixels
        // empty. The stem runs down from the top centre, the diagonal across it is the blade, and
        // rows 8 to 11 narrow into the ground mark.
        int uw = r.width/6;  int uh = r.height/12;
        g.drawLine(x+3*uw, y+0*uh, x+3*uw, y+8*uh);
        g.drawLine(x+4*uw, y+4*uh, x+2*uw, y+2*uh);
        g.drawLine(x+0*uw, y+8*uh, x+6*uw, y+8*uh);
        g.drawLine(x+1*uw, y+9*uh, x+5*uw, y+9*uh);
        g.drawLine(x+2*uw, y+10*uh, x+4*uw, y+10*uh);
        g.drawLine(x+3*uw, y+11*uh, x+3*uw, y+11*uh);
        break;
      case 90:
        // Side-on layouts swap the grids to 12 units across and 6 down, so the stem lies along row
        // 3.
        uw = r.width/12;  uh = r.height/6;
        g.drawLine( x+12*uw, y+3*uh, x+7*uw, y+3*uh);
        g.drawLine( x+10*uw, y+2*uh, x+8*uw, y+4*uh);
        g.drawLine( x+7*uw, y+3*uh,  x+4*uw, y+3*uh);
        g.drawLine( x+4*uw, y+0*uh,  x+4*uw, y+6*uh);
        g.drawLine( x+3*uw, y+1*uh,  x+3*uw, y+5*uh);
        g.drawLine( x+2*uw, y+2*uh,  x+2*uw, y+4*uh);
        g.drawLine( x+1*uw, y+3*uh,  x+1*uw, y+3*uh);
        break;       
      case 180:
        uw = r.width/6;  uh = r.height/12;
        g.drawLine( x+3*uw,  y+12*uh, x+3*uw, y+7*uh);
        g.drawLine( x+2*uw,  y+8*uh,  x+4*uw, y+10*uh);
        g.drawLine( x+3*uw,  y+7*uh,  x+3*uw, y+4*uh);
        g.drawLine( x+0*uw,  y+4*uh,  x+6*uw, y+4*uh);
        g.drawLine( x+1*uw,  y+3*uh,  x+5*uw, y+3*uh);
        g.drawLine( x+2*uw,  y+2*uh,  x+4*uw, y+2*uh);
        g.drawLine( x+3*uw,  y+1*uh,  x+3*uw, y+1*uh);
        break;       
      case 270:
        uw = r.width/12;  uh = r.height/6;
        g.drawLine( x+0*uw,  y+3*uh, x+6*uw,  y+3*uh);
        g.drawLine( x+2*uw,  y+4*uh, x+4*uw,  y+2*uh);
        g.drawLine( x+6*uw,  y+3*uh, x+9*uw,  y+3*uh);
        g.drawLine( x+9*uw,  y+0*uh, x+9*uw,  y+6*uh);
        g.drawLine( x+10*uw, y+1*uh, x+10*uw,  y+5*uh);
        g.drawLine( x+11*uw, y+2*uh, x+11*uw,  y+4*uh);
        g.drawLine( x+12*uw, y+3*uh, x+12*uw,  y+3*uh);
        break;       
      }  
  }
	// PSO methods   ================================================================

  public void drawIconic(int x, int y, int w, int h) {

	}
	
	public PVHandle[] getHandles(PVVisual vParent) {

    // The handle is made once and kept in the inherited _h, and later calls only reattach it to
    // the new parent, so the name and flags set here survive.
    if (_h==null) {
      _h = new PVHandle[1];
			_h[0] = getFactory().createNewHandle(vParent,0,0,1);
			_h[0].moveConstraint(PVHandle.NONE);  _h[0].selfMovement(false);
      _h[0].setConnectable(true);
			_h[0].setName("T1");
		} else {
			setHandleParent(vParent);
		}
		// Realigned on every call because the bounds or rotation may have changed since the last
		// one.
		this._h = alignHandles(this._h);
		return this._h;
	}
  public PVHandle[] alignHandles(PVHandle[] h) {
    Rectangle bounds = this.getBounds();
    int sx=bounds.x;  int sy=bounds.y;
    // The ends are the last pixel of the 6-unit grid, not of the bounds: for x=100 and width 65,
    // ex = 100 + 10*6 - 1 = 159.
    int ex=bounds.x+(bounds.width/6)*6-1;  
    int ey=bounds.y+(bounds.height/6)*6-1;
    int cx=bounds.x+(bounds.width/6)*3;
    int cy=bounds.y+(bounds.height/6)*3;
    
    switch (m_rotation) {
      case 0:
        // This is the top centre, where the rotation-0 stem starts: for x=100 and width 60 it is
        // 130, matching 3*uw in paintComponent.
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
    }
			
    return h;
  }

	public void moveHandle(int x, int y, PVHandle vh) {

	}
  
}
