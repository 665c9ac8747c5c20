/*
 * Draws a ground switch that sits on a through line, scaled to the component bounds for the
 * inherited m_rotation (0, 90, 180 or 270). The through line is two short pieces with a gap
 * between them, and a blade drops from one side of the gap to a stem that ends in a ground mark.
 * getHandles builds two connectable handles, T1 and T2, once. alignHandles then puts them on the
 * two open ends of the through line for the current rotation. Handle positions are computed apart
 * from the drawing, so both must use the same grid for the terminals to land on the line ends. Any
 * other rotation draws nothing and leaves the handles in place.
 */
package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

public class GroundSwitch2 extends PowerSystemObject {
	
	public GroundSwitch2() { super(); }
	public GroundSwitch2(int x, int y, String name, boolean isEdition) {
		super(name, isEdition);
		setLocation(x,y);
	}
	
	// PV METHODS ==============================================================
	public PVVisual create(String parms, boolean isEdition) {
		return (new GroundSwitch2(0,0,parms,isEdition));
	}
	  
  public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle r = getBounds();
		int x = r.x; if (x < 0) x=0;
		int y = r.y; if (y < 0) y=0;
    g.setColor(getCurrentColor());
    switch (m_rotation) {
      case 0:
        // Rotation 0 uses a grid 6 units wide and 12 high. The through line is on row 3, with a
        // gap from 2uw to 4uw. The blade runs from the left side of the gap down to 3uw,5uh, then
        // the stem goes to the ground bars on rows 8 to 11.
        int uw = r.width/6;  int uh = r.height/12; 
        g.drawLine(x+0*uw, y+3*uh, x+2*uw, y+3*uh);
        g.drawLine(x+4*uw, y+3*uh, x+6*uw, y+3*uh);
        g.drawLine(x+2*uw, y+3*uh, x+3*uw, y+5*uh);
        g.drawLine(x+3*uw, y+5*uh, x+3*uw, y+8*uh);
        g.drawLine(x+0*uw, y+8*uh, x+6*uw, y+8*uh);
        g.drawLine(x+1*uw, y+9*uh, x+5*uw, y+9*uh);
        g.drawLine(x+2*uw, y+10*uh, x+4*uw, y+10*uh);
        g.drawLine(x+3*uw, y+11*uh, x+3*uw, y+11*uh);
        break;
      case 90:
        // At 90 the grid is 12 by 6, the through line stands on column 9 and the ground bars face
        // left on columns 4 down to 1.
        uw = r.width/12;  uh = r.height/6;
        g.drawLine(x+9*uw, y+0*uh, x+9*uw, y+2*uh);
        g.drawLine(x+9*uw, y+4*uh, x+9*uw, y+6*uh);
        g.drawLine(x+9*uw, y+2*uh, x+7*uw, y+3*uh);
        g.drawLine( x+7*uw, y+3*uh,  x+4*uw, y+3*uh);
        g.drawLine( x+4*uw, y+0*uh,  x+4*uw, y+6*uh);
        g.drawLine( x+3*uw, y+1*uh,  x+3*uw, y+5*uh);
        g.drawLine( x+2*uw, y+2*uh,  x+2*uw, y+4*uh);
        g.drawLine( x+1*uw, y+3*uh,  x+1*uw, y+3*uh);
        break;       
      case 180:
        uw = r.width/6;  uh = r.height/12;
        // At 180 rotation 0 is mirrored both ways: the line is on row 9, the blade leaves from the
        // right side of the gap, and the ground bars sit on rows 4 to 1.
        g.drawLine(  x+6*uw,  y+9*uh, x+4*uw, y+9*uh);
        g.drawLine( x+2*uw,  y+9*uh,  x+0*uw, y+9*uh);
        g.drawLine( x+4*uw,  y+9*uh,  x+3*uw, y+7*uh);
        g.drawLine( x+3*uw,  y+7*uh,  x+3*uw, y+4*uh);
        g.drawLine( x+0*uw,  y+4*uh,  x+6*uw, y+4*uh);
        g.drawLine( x+1*uw,  y+3*uh,  x+5*uw, y+3*uh);
        g.drawLine( x+2*uw,  y+2*uh,  x+4*uw, y+2*uh);
        g.drawLine( x+3*uw,  y+1*uh,  x+3*uw, y+1*uh);
        break;       
      case 270:
        uw = r.width/12;  uh = r.height/6;
        // At 270 the line stands on column 3 and the ground bars face right on columns 9 to 12.
        g.drawLine( x+3*uw, y+6*uh, x+3*uw, y+4*uh);
        g.drawLine( x+3*uw,  y+0*uh, x+3*uw,  y+2*uh);
        g.drawLine( x+3*uw,  y+4*uh, x+5*uw,  y+3*uh);
        g.drawLine( x+5*uw,  y+3*uh, x+9*uw,  y+3*uh);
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

    if (_h==null) {
      // Both handles are made once and kept in _h, and later calls only reattach them to vParent.
      _h = new PVHandle[2];
			_h[0] = getFactory().createNewHandle(vParent,0,0,1);
			_h[0].moveConstraint(PVHandle.NONE);  _h[0].selfMovement(false);
      _h[0].setConnectable(true);
			_h[0].setName("T1");
      _h[1] = getFactory().createNewHandle(vParent,0,0,4);
			_h[1].moveConstraint(PVHandle.NONE);  _h[1].selfMovement(false);
      _h[1].setConnectable(true);
			_h[1].setName("T2");
		} else {
			setHandleParent(vParent);
		}
		this._h = alignHandles(this._h);
		return this._h;
	}
  public PVHandle[] alignHandles(PVHandle[] h) {
    Rectangle r = this.getBounds();
    int sx=r.x;  int sy=r.y;
    // ex and ey use the 6-unit grid on both axes even where the drawing splits one axis into 12: a
    // 60x120 box gives ex = 59 and ey = 119.
    int ex=r.x+(r.width/6)*6-1;  
    int ey=r.y+(r.height/6)*6-1;
    int cx=r.x+(r.width/6)*3;
    int cy=r.y+(r.height/6)*3;
    int lcx, lcy, hcx, hcy;
    
    switch (m_rotation) {
      case 0:
        // Each case recomputes the quarter (l) and three-quarter (h) points on that rotation's
        // grid and uses the one where the through line lies.
        cx = r.x + (r.width / 6) * 6;
        cy = r.y + (r.height / 12) * 6;
        lcx = r.x + (r.width / 6) * 3;
        lcy = r.y + (r.height / 12) * 3;
        hcx = r.x + (r.width / 6) * 9;
        hcy = r.y + (r.height / 12) * 9;
        // The terminals are on row 3: for bounds 0,0,60,120, lcy = 10*3 = 30, so T1 is at 0,30 and
        // T2 at 59,30, the two ends of the row drawn at 3*uh.
        h[0].setLocation(sx, lcy);
        h[1].setLocation(ex, lcy);
        break;
      case 90:
        cx = r.x + (r.width / 12) * 6;
        cy = r.y + (r.height / 6) * 6;
        lcx = r.x + (r.width / 12) * 3;
        lcy = r.y + (r.height / 6) * 3;
        hcx = r.x + (r.width / 12) * 9;
        hcy = r.y + (r.height / 6) * 9;
        // A clockwise turn moves T1 from the left to the top: both handles sit on column hcx, nine
        // twelfths across, with T1 at sy and T2 at ey.
        h[1].setLocation(hcx, ey);
        h[0].setLocation(hcx, sy);
        break;
      case 180:
        cx = r.x + (r.width / 6) * 6;
        cy = r.y + (r.height / 12) * 6;
        lcx = r.x + (r.width / 6) * 3;
        lcy = r.y + (r.height / 12) * 3;
        hcx = r.x + (r.width / 6) * 9;
        hcy = r.y + (r.height / 12) * 9;
        // At 180 the terminals swap sides, with T1 on the right end (ex) and T2 on the left, both
        // on row hcy, nine twelfths down.
        h[1].setLocation(sx, hcy);
        h[0].setLocation(ex, hcy);
        break;
      case 270:
        cx = r.x + (r.width / 12) * 6;
        cy = r.y + (r.height / 6) * 6;
        lcx = r.x + (r.width / 12) * 3;
        lcy = r.y + (r.height / 6) * 3;
        hcx = r.x + (r.width / 12) * 9;
        hcy = r.y + (r.height / 6) * 9;
        // At 270 T1 goes to the bottom and T2 to the top of column lcx, three twelfths across.
        h[0].setLocation(lcx, ey);
        h[1].setLocation(lcx, sy);
        break;
    }		
    return h;
  }

	public void moveHandle(int x, int y, PVHandle vh) {

	}
  
}
