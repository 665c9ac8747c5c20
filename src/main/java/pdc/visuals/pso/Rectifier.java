package pdc.visuals.pso;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.ColorLookup;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

/**
 * A Rectifier.
 *
 */
public class Rectifier extends PowerSystemObject {
  /**
   * This string is resolved by ColorLookup.byName in the constructor. The no-arg constructor
   * leaves _rsdefaultColor null.
   */
  String _rdefaultColor = "26,200,21"; // Green
  Color _rsdefaultColor = null; 

  /**
   * Construct an empty rectifier
   */
  public Rectifier() {
  }

  /**
   * Construct a rectifier
   * @param x the x coordinate
   * @param y the y coordinate
   * @param name the name of this instance
   */
  public Rectifier(int x,int y,String name,boolean isEdition) {
    super(name,isEdition);

    // Translate the default color from a name
    _rsdefaultColor = ColorLookup.byName(_rdefaultColor);
    setColor(_rsdefaultColor);
    setLocation(x,y);
  }

  public PVVisual create(String parms,boolean isEdition) {
    return (PVVisual)new Rectifier(0,0,parms,isEdition);
  }

  /**
   * When timerState() is 0 this returns the fixed default colour, otherwise the flashing colour.
   * It returns null for an instance built with the no-arg constructor while the timer state is 0.
   */
  public Color getCurrentColor() {
    Color c = null;
    if( timerState() == 0 ) {
      c = _rsdefaultColor;
    } else {
      c = getFlashingColor();
    }

    return c;
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g) ;
    Rectangle r = getBounds();
    // Don't paint off screen
    int x = r.x;
    if( x < 0 ) { x = 0; }
    int y = r.y;
    if( y < 0 ) { y = 0; }
    
    int uw = r.width/6; /* unit width */
    int uh = r.height /6; /* unit height */
    // Symbol is 6x6 units
    
    g.setColor(getCurrentColor());
  
    int npoints = 3;
    int [] xpoints = new int[npoints];
    int [] ypoints = new int[npoints];
    // All four rotations draw the same vertical symbol, and any other value draws nothing. For
    // example, with a 60-wide box (uw=10), the triangle spans x+10 to x+50 at row 1 and points
    // down to x+30 at row 4. The bar fills rows 4 to 5.
    switch(m_rotation) {
      case 0: 
      case 90: 
      case 180: 
      case 270: 
      xpoints[0] = x+uw;
      xpoints[1] = x+5*uw;
      xpoints[2] = x+3*uw;
      ypoints[0] = y+1*uh;
      ypoints[1] = y+1*uh;
      ypoints[2] = y+4*uh;
    
      g.drawLine(x+3*uw, y, x+3*uw, y+1*uh);
      g.drawLine(x+3*uw, y+5*uh, x+3*uw, y+6*uh);
      g.fillPolygon(xpoints, ypoints, npoints);
      g.fillRect(x+1*uw, y+4*uh,4*uw,1*uh);
      break;
    default: 
    break;
    }
  }

  // Override with an iconic representation
  public void drawIconic(int x,int y,int w,int h) {
  }

  /**
   * Produce a PVHandle array which controls the connection of the rectifier.
   * @param vParent the PVVisual to associate the handles with
   * @return a PVHandle array with two handles
   */
  public PVHandle[] getHandles(PVVisual vParent) {
    // Both handles are created once and only re-parented afterwards.
    if( _h == null ) {
      _h = new PVHandle[2];
      _h[0] =  getFactory().createNewHandle(vParent,0,0,1);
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
    int uw = bounds.width/6;
    int uh = bounds.height/6;
   
    // Orientation is vertical
    h[0].setLocation(cx,sy);
    h[1].setLocation(cx,ey);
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
