package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

/**
 * Pot Head class
*/

public class PotHead extends PowerSystemObject {

  /**
   * Read and written through "value" in _set and get; paintPotHead does not use it. The canvas
   * constructor starts it at 1, while the no-argument constructor leaves it at 0.
   */
  int _value;
  boolean _conn1 = false;
  boolean _conn2 = false;

  public PotHead() {
    super();
  }

   /**
    * Create a PotHead at the given location
    * @param canvas DisplayListCanvas
    * @param x location of input
    * @param y location of input
    * @param name name of the pot head
    */
  public PotHead(DisplayListCanvas canvas, int x, int y, String name) {
    super(canvas, name);
    _value = 1;
    setLocation(x, y);
  }

  /**
   * The create method must be in all visuals.
   * @param canvas DisplayListCanvas
   * @param parms name of visual
   * @return PotHead object
   */
  public Visual create(DisplayListCanvas canvas, String parms) {
    return new PotHead(canvas, 0, 0, parms);
  }

   /**
   * Get attributes of the pot head
   * @return Vector of attributes
   */

  public Vector getAttributes() {
    return super.getAttributes();
  }

  /**
   * Set the value of the parameter
   * @param nm attribute name
   * @param parms parameters
   */

   public void _set(String nm, String parms) {
    boolean sr = false;
    if (nm.equals("value")) {
      int value = _value;
      try {
        // An unparseable value keeps the previous one, and a repaint happens only when the value
        // actually changes.
        value = Integer.parseInt(parms, 10);
      } catch (Exception e) {}
      if (_value != value) {
        _value = value;
        sr = true;
      }
    }
    else {
      super._set(nm, parms);
    }
    if (sr)
      repaint();
  }

  /**
   * Get parameter
   * @param attr attribute 
   * @return String get value
   */

  public String get(String attr) {
    if (attr.equals("value"))
      return String.valueOf(_value);
    else
      return super.get(attr);
  }

  public void setSize() {
    // The size is square: _pointSize scaled by _zoom as a percentage. For example, 30 at zoom 150
    // gives 45. Integer division truncates.
    super.setSize(_pointSize * _zoom / 100, _pointSize * _zoom / 100);
  }


 /**
  * Paint the pot head
  * @param g graphics
  */
  public void paintPotHead(Graphics g, int x, int y, int w, int h) {
    // The symbol uses a 6x6 grid. At rotation 0 a lead runs to column 2, a triangle points from
    // there to its apex at column 4, and a second lead runs to the right edge. The other rotations
    // mirror or turn this layout.
    int uw = w / 6;
    int uh = h / 6;
    int[] xp1 = new int[6];
    int[] yp1 = new int[6];
    g.setColor(getColor());
    switch (_rotation) {
    case 0:
      g.drawLine(x + 0 * uw, y + 3 * uh, x + 2 * uw, y + 3 * uh);
      g.drawLine(x + 2 * uw, y + 2 * uh, x + 2 * uw, y + 4 * uh);
      g.drawLine(x + 2 * uw, y + 2 * uh, x + 4 * uw, y + 3 * uh);
      g.drawLine(x + 2 * uw, y + 4 * uh, x + 4 * uw, y + 3 * uh);
      g.drawLine(x + 0 * uw, y + 3 * uh, x + 2 * uw, y + 3 * uh);
      g.drawLine(x + 4 * uw, y + 3 * uh, x + 6 * uw, y + 3 * uh);
      break;
    case 90:
      g.drawLine(x + 3 * uw, y + 0 * uh, x + 3 * uw, y + 2 * uh);
      g.drawLine(x + 2 * uw, y + 2 * uh, x + 4 * uw, y + 2 * uh);
      g.drawLine(x + 2 * uw, y + 2 * uh, x + 3 * uw, y + 4 * uh);
      g.drawLine(x + 4 * uw, y + 2 * uh, x + 3 * uw, y + 4 * uh);
      g.drawLine(x + 3 * uw, y + 0 * uh, x + 3 * uw, y + 2 * uh);
      g.drawLine(x + 3 * uw, y + 4 * uh, x + 3 * uw, y + 6 * uh);
      break;
    case 180:
      g.drawLine(x + 6 * uw, y + 3 * uh, x + 4 * uw, y + 3 * uh);
      g.drawLine(x + 4 * uw, y + 2 * uh, x + 4 * uw, y + 4 * uh);
      g.drawLine(x + 4 * uw, y + 2 * uh, x + 2 * uw, y + 3 * uh);
      g.drawLine(x + 4 * uw, y + 4 * uh, x + 2 * uw, y + 3 * uh);
      g.drawLine(x + 6 * uw, y + 3 * uh, x + 4 * uw, y + 3 * uh);
      g.drawLine(x + 2 * uw, y + 3 * uh, x + 0 * uw, y + 3 * uh);
      break;
    case 270:
      g.drawLine(x + 3 * uw, y + 6 * uh, x + 3 * uw, y + 4 * uh);
      g.drawLine(x + 2 * uw, y + 4 * uh, x + 4 * uw, y + 4 * uh);
      g.drawLine(x + 2 * uw, y + 4 * uh, x + 3 * uw, y + 2 * uh);
      g.drawLine(x + 4 * uw, y + 4 * uh, x + 3 * uw, y + 2 * uh);
      g.drawLine(x + 3 * uw, y + 6 * uh, x + 3 * uw, y + 4 * uh);
      g.drawLine(x + 3 * uw, y + 2 * uh, x + 3 * uw, y + 0 * uh);
      break;
    }
  }

  /**
   * Override paintComponent: paint the pot head and handles
   * @param g graphics
   */

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    try {
      Rectangle r = getBounds();
      int x = r.x;
      if (x<0)
        x=0;
      int y = r.y;
      if (y<0)
        y=0;
      paintPotHead(g, x, y, r.width, r.height);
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
   * @param w width of PotHead
   * @param h height of PotHead
   */

  public void paintIcon(Graphics g, int x, int y, int w, int h) {
    paintPotHead(g, x, y, w, h);
  }

  /**
   * Get a list of handles describing the editable parts of the Pot Head
   * T1 and T2 are the terminals
   * @return handles for editing
   */

  public PVHandle[] getHandles() {
    // Handles are created once with T1 at index 0 and T2 at index 1, then realigned on every call.
    if (_h == null) {
      _h = new PVHandle[2];
      _h[0] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 1);
      _h[0].selfMovement(false);
      _h[0].moveConstraint(PVHandle.NONE);
      _h[0].setConnectable(true);
      _h[0].setName("T1");

      _h[1] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 4);
      _h[1].moveConstraint(PVHandle.NONE);
      _h[1].selfMovement(false);
      _h[1].setConnectable(true);
      _h[1].setName("T2");

    }
    _h = alignHandles(_h);

    return _h;
  }

   /*
   * Align the handles on the Pot Head
   * @return aligned handles for drawing on screen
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
      // At rotation 0, T1 is left and T2 right; 180 reverses them. At 90, T1 is at the top; 270
      // reverses that.
      h[1].setLocation(ex, cy);
      h[0].setLocation(sx, cy);
      break;
    case 90:
      h[0].setLocation(cx, sy);
      h[1].setLocation(cx, ey);
      break;
    case 180:
      h[0].setLocation(ex, cy);
      h[1].setLocation(sx, cy);
      break;
    case 270:
      h[1].setLocation(cx, sy);
      h[0].setLocation(cx, ey);
      break;
    }
    // This returns the field _h rather than the argument. getHandles passes _h, so in that call
    // both are the same array.
    return _h;
  }

  /**
   * Get Voltage Color
   * @return color
   */
  public Color getVoltageColorFrom(PVHandle vh) {
    return getColor();
  }

  /**
   * Move handle (does nothing)
   * @param x integer
   * @param y integer
   * @param vh handle for Pot Head
   */
  public void moveHandle(int x, int y, PVHandle vh) {

  }

  /**
   * Connectivity update
   * @param term terminal name
   * @param connected boolean
   */
  public void handleConnected(String term, boolean connected) {
    if (term != null) {
       if (term.equals("T1"))
        _conn1 = connected;
      else if (term.equals("T2"))
        _conn2 = connected;
      // The pot head counts as fully connected only when both terminals are connected.
      if (_conn1 && _conn2)
        isFullConnected(true);
      else
        isFullConnected(false);
    }
  }

}
