package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

/**
 * Phase Shifter transformer class
 * */

public class PhaseShifter extends PowerSystemObject {

  /**
   * The phase shifter counts as fully connected only when both T1 and T2 are connected.
   */
  boolean _conn1 = false;
  boolean _conn2 = false;

  public PhaseShifter() {
    super();  
  }
  
  /**
   * Create a PhaseShifter at the given location
   * @param canvas DisplayListCanvas
   * @param x location of input
   * @param y of input
   * @param name name of the phase shifter
   */
  public PhaseShifter(DisplayListCanvas canvas, int x, int y, String name) {
    super(canvas, name);
    setLocation(x, y);
  }

  /**
   * All visual classes have a create method
   * @param canvas DisplayListCanvas
   * @param parms string parameters
   * @return PhaseShifter (new)
   */
  public Visual create(DisplayListCanvas canvas, String parms) {
    return new PhaseShifter(canvas, 0, 0, parms);
  }

  /**
   * Vertical polygon coordinates (does nothing)
   * @param x location
   * @param y location
   * @param uw unit width
   * @param uh unit height
   * @param p1 coordinate array
   */
  public void polygonVCoord(int x, int y, int uw, int uh, int[] p1) {

  }

   /**
   * Vertical polygon coordinates (does nothing)
   * @param x location
   * @param y location
   * @param uw unit width
   * @param uh unit height
   * @param p1 x coordinate array
   * @param p2 y coordinate array
   */
  public void polygonVCoord(int x, int y, int uw, int uh, int[] p1, int[] p2) {

  }

   /**
   * Horizontal polygon coordinates: fills the arrow head corners
   * @param x location
   * @param y location
   * @param uw unit width
   * @param uh unit height
   * @param p1 x coordinate array
   * @param p2 y coordinate array
   */
  public void polygonHCoord(int x, int y, int uw, int uh, int[] p1, int[] p2) {
    // These are the same four points as the rotation 180 arrow head in paintPhaseShifter. The
    // fourth point repeats the first, which closes the triangle.
    p1[0] = x + 2 * uw;
    p2[0] = y + 6 * uh;
    p1[1] = x;
    p2[1] = y + 4 * uh;
    p1[2] = x;
    p2[2] = y + 6 * uh;
    p1[3] = x + 2 * uw;
    p2[3] = y + 6 * uh;

  }


  /**
   * Paint the PhaseShifter
   * @param g graphics
   */
  public void paintPhaseShifter(Graphics g, int x, int y, int w, int h) {
    int uw = w / 6;
    int uh = h / 6;
    // Only the first four entries are passed to fillPolygon.
    int[] xp = new int[6];
    int[] yp = new int[6];
    boolean isLine = false;
    g.setColor(getColor());
    // The circle is 4*uw wide and 4*uh high, so it meets the leads at uh and 5*uh.
    g.fillOval(x + uw, y + uh, uw * 4, uh * 4);
    switch (_rotation) {
    case 0:
    case 180:
      // Rotations 0 and 180 share the same leads and diagonal; only the arrow head corner differs.
      g.drawLine(x + 3 * uw, y, x + 3 * uw, y + uh);
      // 6*uh-1 keeps the end on the last pixel inside the grid.
      g.drawLine(x + 3 * uw, y + 5 * uh, x + 3 * uw, y + (6 * uh - 1));
      g.setColor(Color.black);
      // The black diagonal runs from bottom-left to top-right, and the arrow head sits at one of
      // its ends.
      g.drawLine(x, y + (6 * uh - 1), x + (6 * uw - 1), y);
      if (_rotation == 0) {
        xp[0] = x + 4 * uw;
        yp[0] = y;
        xp[1] = x + 6 * uw;
        yp[1] = y;
        xp[2] = x + 6 * uw;
        yp[2] = y + 2 * uh;
        xp[3] = x + 4 * uw;
        yp[3] = y;

      }
      else {
        xp[0] = x + 2 * uw;
        yp[0] = y + 6 * uh;
        xp[1] = x;
        yp[1] = y + 4 * uh;
        xp[2] = x;
        yp[2] = y + 6 * uh;
        xp[3] = x + 2 * uw;
        yp[3] = y + 6 * uh;
      }
      g.fillPolygon(xp, yp, 4);
      break;
    case 90:
    case 270:
      g.drawLine(x, y + 3 * uh, x + uw, y + 3 * uh);
      g.drawLine(x + 5 * uw, y + 3 * uh, x + (6 * uw - 1), y + 3 * uh);
      g.setColor(Color.black);
      if (_rotation == 90) {
        xp[0] = x + 6 * uw;
        yp[0] = y + 4 * uh;
        xp[1] = x + 6 * uw;
        yp[1] = y + 6 * uh;
        xp[2] = x + 4 * uw;
        yp[2] = y + 6 * uh;
        xp[3] = x + 6 * uw;
        yp[3] = y + 4 * uh;
      }
      else {
        xp[0] = x + 2 * uw;
        yp[0] = y;
        xp[1] = x;
        yp[1] = y + 2 * uh;
        xp[2] = x;
        yp[2] = y;
        xp[3] = x + 2 * uw;
        yp[3] = y;
      }
      // For 90 and 270 the diagonal runs from top-left to bottom-right instead.
      g.drawLine(x, y, x + (6 * uw - 1), y + (6 * uh - 1));
      g.fillPolygon(xp, yp, 4);
      break;
    }
  }

  /**
   * Override paintComponent: paint the PhaseShifter and handles
   * @param g graphics
   */

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    try {
      final Rectangle r = getBounds();
      int x = r.x;
      if (x<0)
        x=0;
      int y = r.y;
      if (y<0)
        y=0;
      paintPhaseShifter(g, x, y, r.width, r.height);
      paintComponentHandles(g);
    } catch (Exception e) {
      Log.warn("Error " + e + " drawing " + this + " graphics " + g);
      System.out.println("Dumping stack");
      Thread.dumpStack();
      System.out.println("Finish Dumping the stack");
     }

  }

   /**
   * Paint the icon (over ride paintIcon in visual)
   * @param g graphics
   * @param x location
   * @param y location
   * @param w width of icon
   * @param h height of icon
   */
  public void paintIcon(Graphics g, int x, int y, int w, int h){
    paintPhaseShifter(g, x, y, w, h);
  }

  /**
   * Get all handles for drawing/editing connections between a PhaseShifter and other PF objects
   * @return handle for editing
   */
   public PVHandle[] getHandles() {
    if (_h == null) {
      // T1 is at index 0 and T2 at index 1. alignHandles relies on this order.
      _h = new PVHandle[2];
      _h[0] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 1);
      _h[0].moveConstraint(PVHandle.NONE);
      _h[0].setConnectable(true);
      _h[0].selfMovement(false);
      _h[0].setName("T1");

      _h[1] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 4);
      _h[1].moveConstraint(PVHandle.NONE);
      _h[1].setConnectable(true);
      _h[1].selfMovement(false);
      _h[1].setName("T2");
    }
    _h = alignHandles(_h);
    return _h;
  }

  /**
   * Align the handles on the Phase Shifter dots
   * @param h PVHandle
   * @return aligned handle in list
   */
  public PVHandle[] alignHandles(PVHandle[] h) {
    Rectangle r = getBounds();
    int sx = r.x;
    int sy = r.y;
    int ex = r.x + (r.width / 6) * 6 - 1;
    int ey = r.y + (r.height / 6) * 6 - 1;
    int cx = r.x + (r.width / 6) * 3;
    int cy = r.y + (r.height / 6) * 3;
    switch (_rotation) {
    case 0:
      // At rotation 0, T1 is at the top lead and T2 at the bottom; 180 swaps them, and 90 and 270
      // do the same on the horizontal leads.
      h[0].setLocation(cx, sy);
      h[1].setLocation(cx, ey);
      break;
    case 90:
      h[0].setLocation(ex, cy);
      h[1].setLocation(sx, cy);
      break;
    case 180:
      h[0].setLocation(cx, ey);
      h[1].setLocation(cx, sy);

      break;
    case 270:
      h[0].setLocation(sx, cy);
      h[1].setLocation(ex, cy);
      break;
    }
    return h;
  }

  /**
   * Get Voltage Color
   * Sets the color for the phase shifter object
   * @param vh PVHandle
   * @return color 
   */
  public Color getVoltageColorFrom(PVHandle vh) {
    return getColor();
  }

  /**
   * Move handle (does nothing)
   * @param x integer (not used)
   * @param y integer (not used)
   * @param vh PVHandle
   */
  public void moveHandle(int x, int y, PVHandle vh) {

  }

  /**
   * Connectivity update
   * @param term terminal name
   * @param connected boolean
   */
  public void handleConnected(String term, boolean connected) {
    // A null terminal is ignored. The full state is re-reported after every T1 or T2 update.
    if (term != null) {
      if (term.equals("T1"))
        _conn1 = connected;
      else if (term.equals("T2"))
        _conn2 = connected;
      if (_conn1 && _conn2)
        isFullConnected(true);
      else
        isFullConnected(false);
    }
  }

}
