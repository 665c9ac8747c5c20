/*
 * Draws a lightning-arrester symbol scaled to the component bounds, in the orientation given by
 * the inherited m_rotation (0, 90, 180 or 270). A lead runs from one edge into a block of three
 * parallel bars, then a stem ends in a ground mark. There is one connection handle, T1, which
 * getHandles makes once. alignHandles places it at the free end of the lead for the current
 * rotation. Other rotation values draw nothing and leave the handle where it was.
 */
package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.ColorLookup;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

public class LightningArrest extends PowerSystemObject {
	
	public LightningArrest() { super(); }
	public LightningArrest(int x, int y, String name, boolean isEdition) {
		super(name,isEdition);
    // Only this constructor sets blue; the no-argument one keeps whatever colour the superclass
    // constructor leaves.
    setColor(ColorLookup.byName("blue"));
		setLocation(x,y);
	}
	
	// PV METHODS ==============================================================
	public PVVisual create(String parms, boolean isEdition) {
		return (new LightningArrest(0,0,parms,isEdition));
	}
	  
  public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Rectangle r = getBounds();
		int x = r.x; if (x < 0) x=0;
		int y = r.y; if (y < 0) y=0;
    g.setColor(getCurrentColor());

    switch (m_rotation) {
      case 0:
        // Upright 6 by 12 grid: the lead runs from the top centre down to row 3 and the bars fill
        // rows 3 to 5 from 1uw to 5uw. The stem then runs from row 5 to row 8, with the ground
        // bars on rows 8 to 11. For a 60x120 box the bars are 40 pixels wide and 10 apart.
        int uw = r.width/6;  int uh = r.height/12;
        g.drawLine(x+3*uw, y+0*uh, x+3*uw, y+3*uh);
        g.drawLine(x+1*uw, y+3*uh, x+5*uw, y+3*uh);
        g.drawLine(x+1*uw, y+4*uh, x+5*uw, y+4*uh);
        g.drawLine(x+1*uw, y+5*uh, x+5*uw, y+5*uh);
        g.drawLine(x+3*uw, y+5*uh, x+3*uw, y+8*uh);
        g.drawLine(x+0*uw, y+8*uh, x+6*uw, y+8*uh);
        g.drawLine(x+1*uw, y+9*uh, x+5*uw, y+9*uh);
        g.drawLine(x+2*uw, y+10*uh, x+4*uw, y+10*uh);
        g.drawLine(x+3*uw, y+11*uh, x+3*uw, y+11*uh);
        break;
      case 90:
        // Side-on 12 by 6 grid: the lead enters from the right edge at 12uw, the bars stand on
        // columns 9 to 7 and the ground mark on columns 4 to 1.
        uw = r.width/12;  uh = r.height/6;
        g.drawLine( x+12*uw, y+3*uh, x+9*uw, y+3*uh);
        g.drawLine( x+9*uw, y+1*uh, x+9*uw, y+5*uh);
        g.drawLine( x+8*uw, y+1*uh, x+8*uw, y+5*uh);
        g.drawLine( x+7*uw, y+1*uh, x+7*uw, y+5*uh);
        g.drawLine( x+7*uw, y+3*uh, x+4*uw, y+3*uh);
        g.drawLine( x+4*uw, y+0*uh, x+4*uw, y+6*uh);
        g.drawLine( x+3*uw, y+1*uh, x+3*uw, y+5*uh);
        g.drawLine( x+2*uw, y+2*uh, x+2*uw, y+4*uh);
        g.drawLine( x+1*uw, y+3*uh, x+1*uw, y+3*uh);
        break;       
      case 180:
        // Rotation 0 flipped top to bottom: the lead enters from the bottom edge, with the bars on
        // rows 9 to 7 and the ground mark on rows 4 to 1.
        uw = r.width/6;  uh = r.height/12;
        g.drawLine( x+3*uw,  y+12*uh, x+3*uw, y+9*uh);
        g.drawLine( x+1*uw,  y+9*uh,  x+5*uw, y+9*uh);
        g.drawLine( x+1*uw,  y+8*uh,  x+5*uw, y+8*uh);
        g.drawLine( x+1*uw,  y+7*uh,  x+5*uw, y+7*uh);
        g.drawLine( x+3*uw,  y+7*uh,  x+3*uw, y+4*uh);
        g.drawLine( x+0*uw,  y+4*uh,  x+6*uw, y+4*uh);
        g.drawLine( x+1*uw,  y+3*uh,  x+5*uw, y+3*uh);
        g.drawLine( x+2*uw,  y+2*uh,  x+4*uw, y+2*uh);
        g.drawLine( x+3*uw,  y+1*uh,  x+3*uw, y+1*uh);
        break;       
      case 270:
        uw = r.width/12;  uh = r.height/6;
        // The lead runs from the left edge to column 3, the bars stand on columns 3 to 5, and the
        // stem reaches column 8, where the ground bars run from 8 to 11.
        g.drawLine( x+0*uw,  y+3*uh, x+3*uw,  y+3*uh);
        g.drawLine( x+3*uw,  y+1*uh, x+3*uw,  y+5*uh);
        g.drawLine( x+4*uw,  y+1*uh, x+4*uw,  y+5*uh);
        g.drawLine( x+5*uw,  y+1*uh, x+5*uw,  y+5*uh);
        g.drawLine( x+5*uw,  y+3*uh, x+8*uw,  y+3*uh);
        g.drawLine( x+8*uw,  y+0*uh, x+8*uw,  y+6*uh);
        g.drawLine( x+9*uw,  y+1*uh, x+9*uw,  y+5*uh);
        g.drawLine( x+10*uw, y+2*uh, x+10*uw,  y+4*uh);
        g.drawLine( x+11*uw, y+3*uh, x+11*uw,  y+3*uh);
        break;       
      }  
  }
	// PSO methods   ================================================================
  
  public void drawIconic(int x, int y, int w, int h) {
	}
	
	public PVHandle[] getHandles(PVVisual vParent) {

    // The handle is made once into _h, and later calls only reattach it to vParent, so the name
    // and flags set here are kept.
    if (_h==null) {
      _h = new PVHandle[1];
			_h[0] = getFactory().createNewHandle(vParent,0,0,1);
			_h[0].moveConstraint(PVHandle.NONE);
      _h[0].setConnectable(true);
      _h[0].selfMovement(false);
			_h[0].setName("T1");
		}
    else setHandleParent(vParent);
		// Repositioned on each call because the bounds or rotation may have changed.
		this._h = alignHandles(this._h);
		return this._h;
	}

  public PVHandle[] alignHandles(PVHandle[] h) {
    Rectangle bounds = this.getBounds();
    int sx=bounds.x;  int sy=bounds.y;
    // This is the last pixel of the 6-unit grid: x=100 and width 60 give ex = 100 + 60 - 1 = 159.
    int ex=bounds.x+(bounds.width/6)*6-1;  
    int ey=bounds.y+(bounds.height/6)*6-1;
    int cx=bounds.x+(bounds.width/6)*3;
    int cy=bounds.y+(bounds.height/6)*3;
    
    switch (m_rotation) { 
      case 0:
        // This is the top centre, where the rotation-0 lead starts: x=100 and width 60 give 130,
        // matching 3*uw.
        h[0].setLocation(cx, sy);
        break;
      case 90:
        // Right edge at mid height, matching the lead that enters at 12uw in the 90-degree
        // drawing.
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
