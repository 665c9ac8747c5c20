package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

/**
 * A simple line for power system objects
 *
 */
public class SOLine extends Line {

  /**
   * Construct a line connector 
   */
    public SOLine(){
    }

  /**
   * Construct a SO line connector
   * @param x the x coordinate
   * @param y the y coordinate
   * @param name the name of this instance
   */
  public SOLine(int x,int y,String name,boolean isEdition) {
    super(x,y,name,isEdition);
    setLocation(x,y);
  }

  public PVVisual create(String parms,boolean isEdition) {
    return (PVVisual)new SOLine(0,0,parms,isEdition);
  }

  public void paintComponent(Graphics g) {
   // Any exception while painting is logged with the id, bounds and handles rather than being
   // thrown out of paint.
   try {
      boolean isLine0 = false;
      boolean isLine1 = false;

      // Paint the line differently if the PowerSystemObjects are connected
      if( _h != null ) {
        if( _h[0].isVConnected() ) { isLine0 = true; }
        if( _h[1].isVConnected() ) { isLine1 = true; }
      }
      paintLine(g,isLine0,isLine1);
    } catch(Exception e) {
      System.out.println("Error "+e+" painting "+getId()+" bounds "+getBounds()+" _h "+_h);
    }
  }


  /**
   * Produce a PVHandle array which controls the movement and resizing of
   * the line.
   * @param vParent the PVVisual to associate the handles with
   * @return a PVHandle array with two handles
   */
  public PVHandle[] getHandles(PVVisual vParent) {
    // The two ends are created once as connectable, fixed handles named T1 and T2. Later calls
    // only re-parent them.
    if( _h == null ) {
      _h = new PVHandle[2];
      _h[0]=  getFactory().createNewHandle(vParent,0,0,1);
         _h[0].moveConstraint(PVHandle.NONE);
         _h[0].setConnectable(true);
         _h[0].selfMovement(false);
         _h[0].setName("T1");
        _h[1] = getFactory().createNewHandle(vParent,0,0,2);
         _h[1].moveConstraint(PVHandle.NONE);
         _h[1].setConnectable(true);
         _h[1].selfMovement(false);
         _h[1].setName("T2");
    } else {
      setHandleParent(vParent);
    }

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
    int ex= bounds.x+bounds.width/6*6-1;
    int ey = bounds.y+bounds.height/6*6-1;
    int cx = bounds.x+bounds.width/6*3;
    int cy = bounds.y+bounds.height/6*3;
    
    // The direction runs top to bottom at 0, right to left at 90, bottom to top at 180 and left to
    // right at 270. For example, a 60x120 box at 0 puts T1 at (x+30,y) and T2 at (x+30,y+119).
    switch(m_rotation) {
      case 0: 
          h[0].setLocation(cx,sy); // start
          h[1].setLocation(cx,ey);  // end
        break;
      case 90: 
          h[0].setLocation(ex,cy); // start
          h[1].setLocation(sx,cy);  // end
        break;
    case 180:
          h[0].setLocation(cx,ey);
          h[1].setLocation(cx,sy);
        break;
    case 270:
          h[0].setLocation(sx,cy);
          h[1].setLocation(ex,cy);
        
        break;
      // Other rotation values keep the previous handle positions.
      default: 
      break;
    }
    return h;
  }

}
