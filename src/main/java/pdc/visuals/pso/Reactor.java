/*
 * Draws a reactor symbol, a coil ending in a ground mark, in one of four orientations, and exposes
 * one connectable terminal "T1" at the lead end. The constructor fixes the color and position.
 * paintComponent scales the glyph to the current bounds. getHandles builds the terminal once, then
 * calls alignHandles so the terminal follows the bounds and m_rotation. m_rotation must be 0, 90,
 * 180 or 270; any other value leaves the glyph undrawn and the terminal where it was.
 */
package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.ColorLookup;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

/**
 * A Reactor
 *
 */
public class Reactor extends PowerSystemObject {

  /**
   * Construct an empty reactor
   */
    public Reactor(){
    }

  /**
   * Construct a reactor
   */
  public Reactor(int x,int y,String name,boolean isEdition) {
    super(name,isEdition);
    setColor(ColorLookup.byName("blue"));
    setLocation(x,y);
  }

  public PVVisual create(String parms,boolean isEdition) {
    // The parms string becomes the new instance's name, and its position starts at the origin.
    return (PVVisual)new Reactor(0,0,parms,isEdition);
  }


  public void paintComponent(Graphics g) {
    super.paintComponent(g) ;
    // Drawing works from the bounds origin rather than a local zero, so negative coordinates are
    // clamped below.
    Rectangle r = getBounds();
    // Don't paint off screen
    int x = r.x;
    if( x < 0 ) { x = 0; }
    int y = r.y;
    if( y < 0 ) { y = 0; }
  
    g.setColor(getCurrentColor());
    // Coil followed by a ground symbol, drawn for each rotation
    switch( m_rotation ) {
      // Vertical layout, lead at the top and ground at the bottom: the height is split into 12
      // units and the width into 6. For example, bounds of 60x120 give uw=10 and uh=10, so the
      // coil arcs span x+20 to x+60 and the ground bars are 60, 40 and 20 pixels wide.
      case 0:
                        {
                          int uw = r.width/6;
                          int uh = r.height/12;
                          int cuw = uw/2;
                          int cuh = uh/2;
                          // coil lines
                          g.drawLine(x+3*uw,y+0*uh,x+3*uw,y+1*uh);
                          // Each arc is the left half (90 to 270 degrees) of a 4-unit by 1-unit
                          // ellipse, and six stacked rows form the coil from 1uh to 7uh.
                          g.drawArc(x+2*uw,y+1*uh,4*uw,1*uh,90,180);
                          g.drawArc(x+2*uw,y+2*uh,4*uw,1*uh,90,180);
                          g.drawArc(x+2*uw,y+3*uh,4*uw,1*uh,90,180);
                          g.drawArc(x+2*uw,y+4*uh,4*uw,1*uh,90,180);
                          g.drawArc(x+2*uw,y+5*uh,4*uw,1*uh,90,180);
                          g.drawArc(x+2*uw,y+6*uh,4*uw,1*uh,90,180);
                          g.drawLine(x+3*uw,y+7*uh,x+3*uw,y+9*uh);
                          // Line
                          g.drawLine(x+0*uw,y+9*uh,x+6*uw,y+9*uh);
                          g.drawLine(x+1*uw,y+10*uh,x+5*uw,y+10*uh);
                          g.drawLine(x+2*uw,y+11*uh,x+4*uw,y+11*uh);
                          // This line has zero length, so it is drawn as a single dot tipping the
                          // ground mark.
                          g.drawLine(x+3*uw,y+12*uh,x+3*uw,y+12*uh);
                        }
                        break;
      // Horizontal layout with the lead entering at the right edge and the ground at the left, so
      // the width gets 12 units and the height 6; the arcs are upper halves stepping leftward from
      // 10uw to 5uw.
      case 90:
                        {
                          int uw = r.width/12;
                          int uh = r.height/6;
                          // coil lines
                          g.drawLine(x+12*uw,y+3*uh,x+11*uw,y+3*uh);
                          g.drawArc(x+10*uw,y+2*uh,1*uw,4*uh,0,180);
                          g.drawArc(x+ 9*uw,y+2*uh,1*uw,4*uh,0,180);
                          g.drawArc(x+ 8*uw,y+2*uh,1*uw,4*uh,0,180);
                          g.drawArc(x+ 7*uw,y+2*uh,1*uw,4*uh,0,180);
                          g.drawArc(x+ 6*uw,y+2*uh,1*uw,4*uh,0,180);
                          g.drawArc(x+ 5*uw,y+2*uh,1*uw,4*uh,0,180);
                          g.drawLine(x+5*uw,y+3*uh,x+3*uw,y+3*uh);
                          // Line
                          g.drawLine(x+3*uw,y+0*uh,x+3*uw,y+6*uh);
                          g.drawLine(x+2*uw,y+1*uh,x+2*uw,y+5*uh);
                          g.drawLine(x+1*uw,y+2*uh,x+1*uw,y+4*uh);
                          g.drawLine(x+0*uw,y+3*uh,x+0*uw,y+3*uh);
                        }
                        break;
      // Mirror of rotation 0: the lead enters at the bottom, the arcs are right halves rising from
      // 10uh to 5uh, and the ground bars shrink toward the top.
      case 180:
                        {
                          int uw = r.width/6;
                          int uh = r.height/12;
                          g.drawLine(x+3*uw,y+12*uh,x+3*uw,y+11*uh);
                          g.drawArc(x+0*uw,y+10*uh,4*uw,1*uh,270,180);
                          g.drawArc(x+0*uw,y+ 9*uh,4*uw,1*uh,270,180);
                          g.drawArc(x+0*uw,y+ 8*uh,4*uw,1*uh,270,180);
                          g.drawArc(x+0*uw,y+ 7*uh,4*uw,1*uh,270,180);
                          g.drawArc(x+0*uw,y+ 6*uh,4*uw,1*uh,270,180);
                          g.drawArc(x+0*uw,y+ 5*uh,4*uw,1*uh,270,180);
                          g.drawLine(x+3*uw,y+5*uh,x+3*uw,y+3*uh);
                          // Line
                          g.drawLine(x+0*uw,y+3*uh,x+6*uw,y+3*uh);
                          g.drawLine(x+1*uw,y+2*uh,x+5*uw,y+2*uh);
                          g.drawLine(x+2*uw,y+1*uh,x+4*uw,y+1*uh);
                          g.drawLine(x+3*uw,y+0*uh,x+3*uw,y+0*uh);
                      }
                      break;
      // Mirror of rotation 90: the lead enters at the left, the arcs are lower halves stepping
      // right from 1uw to 6uw, and the ground sits at the right.
      case 270:
                      {
                          int uw = r.width/12;
                          int uh = r.height/6;
                          // coil lines
                          g.drawLine(x+0*uw,y+3*uh,x+1*uw,y+3*uh);
                          g.drawArc(x+ 1*uw,y+ 0*uh,1*uw,4*uh,180,180);
                          g.drawArc(x+ 2*uw,y+ 0*uh,1*uw,4*uh,180,180);
                          g.drawArc(x+ 3*uw,y+ 0*uh,1*uw,4*uh,180,180);
                          g.drawArc(x+ 4*uw,y+ 0*uh,1*uw,4*uh,180,180);
                          g.drawArc(x+ 5*uw,y+ 0*uh,1*uw,4*uh,180,180);
                          g.drawArc(x+ 6*uw,y+ 0*uh,1*uw,4*uh,180,180);
                          g.drawLine(x+7*uw,y+3*uh,x+9*uw,y+3*uh);
                          // Line
                          g.drawLine(x+9*uw,y+0*uh,x+9*uw,y+6*uh);
                          g.drawLine(x+10*uw,y+1*uh,x+10*uw,y+5*uh);
                          g.drawLine(x+11*uw,y+2*uh,x+11*uw,y+4*uh);
                          g.drawLine(x+12*uw,y+3*uh,x+12*uw,y+3*uh);
                      }
                      break;
     // Unsupported rotations draw nothing beyond what the superclass painted.
     default: 
     break;
    }
  }

  // Override with an iconic representation
  public void drawIconic(int x,int y,int w,int h) {
  }

  /**
   * Produce a PVHandle array which controls the connection of the reactor.
   * @param vParent the PVVisual to associate the handles with
   * @return a PVHandle array with one handle
   */
  public PVHandle[] getHandles(PVVisual vParent) {
    // The handle is created only once per reactor; later calls just reattach the existing handle
    // to the given parent.
    if( _h == null ) {
      _h = new PVHandle[1];
      // Handle number 1 starts at a placeholder location, and alignHandles below sets its real
      // position.
      _h[0]=  getFactory().createNewHandle(vParent,0,0,1);
         _h[0].moveConstraint(PVHandle.NONE);
         _h[0].setConnectable(true);
         _h[0].selfMovement(false);
         _h[0].setName("T1");
    } else {
      setHandleParent(vParent);
    }

    // Realigning on every call keeps the terminal on the lead end after a move, resize or
    // rotation.
    _h = alignHandles(_h);
    return _h;
  }


  /**
   * Align the handles in the array
   * @param h the PVHandle array
   */
  public PVHandle[] alignHandles(PVHandle[] h) {
    Rectangle bounds = getBounds() ;
    int sx = bounds.x;
    int sy = bounds.y;
    // The width is truncated to a multiple of 6 before the far edge is taken. For example, with
    // x=100 and width 64, 64/6=10, so ex=100+60-1=159 and cx=100+30=130.
    int ex= bounds.x+bounds.width/6*6-1;
    int ey = bounds.y+bounds.height/6*6-1;
    int cx = bounds.x+bounds.width/6*3;
    int cy = bounds.y+bounds.height/6*3;
   
    // The terminal sits where paintComponent starts the lead: top center for 0, right middle for
    // 90, bottom center for 180 and left middle for 270.
    switch(m_rotation) {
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
   // Other rotations leave the handle at its previous location.
   default: 
   break;
  }
    return h;
  }

  /**
   * This method is called during a handle drag operation  
   * @param x the x location of the drag operation
   * @param y the y location of the drag operation
   * @param vh the handle associated with the drag operation
   */
  public void moveHandle(int x,int y, PVHandle vh) {
  }

}
