package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.ColorLookup;
import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

/**
 * Voltage transformer class
 *
 */

public class PT extends PowerSystemObject {

  /**
   * Set by handleConnected for terminal "T1". It is the only terminal, so it alone decides full
   * connection.
   */
  boolean _conn1 = false;
  /**
   * Must be refreshed after every font change, because paintPT places the label from these
   * metrics. While null, the "PT" label is skipped.
   */
  FontMetrics _fm = null;
  Color _stringColor = Color.yellow;
  
  public PT() {
  }

 /**
  * Create a PT at the given location
  * @param canvas DisplayListCanvas
  * @param x location
  * @param y location
  * @param name for pt
  */
  public PT(DisplayListCanvas canvas, int x, int y, String name) {
    super(canvas, name);
    setFont(getFont("Courier_0_10"));
    _fm = getFontMetrics(getFont());
    setLocation(x, y);
  }

  /**
   * All visual classes have a create method
   * @param canvas DisplayListCanvas
   * @param parms name of visual
   * @return PT object
   */
  public Visual create(DisplayListCanvas canvas, String parms) {
    return new PT(canvas, 0, 0, parms);
  }

  /**
   * Get attributes of a PT
   * @return Vector, vector of attributes
   */
  public Vector getAttributes() {
    Vector v = super.getAttributes();
    v.addElement("value");
    return v;
  }

  /**
   * Set attributes on the PT
   * @param nm attribute name
   * @param parms parameters
   */
  public void _set(String nm, String parms) {
      boolean sr = false;
      if (nm.equals("stringcolor")) {
        // Saved so that a failed lookup leaves the previous label color in place.
        Color c = _stringColor;
        try {
          Color cl = ColorLookup.byName(parms);
          // This compares references, so an equal color held in a different object still counts as
          // a change and triggers a repaint.
          if (cl != _stringColor) {
            _stringColor = cl;
            sr = true;
          }
        } catch (Exception e) {
          _stringColor = c;
        }
      }
      else if (nm.equals("fontName")) {
        Font nf = null;
        Font f = getFont();
        if (f != null) {
          // The font is replaced only when the name differs. With no current font, plain style and
          // size 10 are used.
          if (!f.getName().equals(parms)) {
            nf = new Font(parms, f.getStyle(), f.getSize());
          }
        }
        else
          nf = new Font(parms, Font.PLAIN, 10);
        if (nf != null) {
          setFont(nf);
          // Only a string color change sets sr. Font changes here update _fm but do not request a
          // repaint.
          _fm = getFontMetrics(getFont());
        }
      }
      else if (nm.equals("fontStyle")) {
        try {
          Font nf = null;
          Font f = getFont();
          // Style values match Font.PLAIN, Font.BOLD and Font.ITALIC. A null or unrecognised name
          // falls back to Font.PLAIN.
          int style = Font.PLAIN;
          if (parms != null) {
            if (parms.equalsIgnoreCase("BOLD"))
              style = Font.BOLD;
            else if (parms.equalsIgnoreCase("ITALIC"))
              style = Font.ITALIC;
            else if (parms.equalsIgnoreCase("PLAIN"))
              style = Font.PLAIN;
          }
          if (f != null) {
            f.getStyle();
            nf = new Font(f.getName(), style, f.getSize());
          }
          else
            nf = new Font("Courier", style, 10);
          if (nf != null) {
            setFont(nf);
            _fm = getFontMetrics(getFont());
          }
        } catch (Exception e) {}
      }
      else if (nm.equals("fontSize")) {
        try {
          Font nf = null;
          Font f = getFont();
          // A non-numeric size throws here, and the catch below leaves the font unchanged.
          int size = Integer.parseInt(parms);
          if (f != null) {
            int osize = f.getSize();
            if (osize != size) {
              nf = new Font(f.getName(), f.getStyle(), size);
            }
          }
          else
            nf = new Font("Courier", Font.PLAIN, size);
          if (nf != null) {
            setFont(nf);
            _fm = getFontMetrics(getFont());
          }
        } catch (Exception e) {
        }
      }
      else {
        super._set(nm, parms);
      }
      if (sr)
        repaint();
  }

  /**
   * Paint the PT
   * @param g graphics
   */
  public void paintPT(Graphics g, int x, int y, int w, int h) {
    // The symbol is laid out on a 6x6 grid; for example, w=60 gives uw=10. The oval fills cells 1
    // to 5, and one lead runs from the edge to the oval on the side chosen by rotation. Any
    // rotation other than 0, 90, 180 or 270 draws no lead.
    int uw = w / 6;
    int uh = h / 6;
    g.setColor(getColor());
    switch (_rotation) {
    case 0:
      g.drawLine(x + 3 * uw, y, x + 3 * uw, y + uh);
      break;
    case 90:
      g.drawLine(x + 5 * uw, y + 3 * uh, x + 6 * uw, y + 3 * uh);
      break;
    case 180:
      g.drawLine(x + 3 * uw, y + 5 * uh, x + 3 * uw, y + 6 * uh);
      break;
    case 270:
      g.drawLine(x, y + 3 * uh, x + uw, y + 3 * uh);
      break;
    }
    g.fillOval(x + uw, y + uh, 4 * uw, 4 * uh);
    try {
      g.setColor(_stringColor);
      if (_fm != null) {
        // For uw=10 and uh=10 the label starts at x+15, with its baseline at y+20 plus leading and
        // ascent.
        int xl = x + (int) (1.5 * uw);
        int yl = y + 2 * uh + _fm.getLeading() + _fm.getAscent();
        g.drawString("PT", xl, yl);
      } else
        System.out.println("The font is null painting PT");
    }
    catch (Exception e) {
      System.out.println("Error " + e + " drawing string for PT");
    }
  }

    /**
   * Override paintComponent: paint the PT and handles
   * @param g graphics
   */

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    try {
      final Rectangle r = getBounds();
      int x = r.x;
      // Negative bounds are clamped to 0 before painting.
      if (x<0)
        x=0;
      int y = r.y;
      if (y<0)
        y=0;
      paintPT(g, x, y, r.width, r.height);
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
   * @param g graphics of the icon
   * @param x location
   * @param y location
   * @param w width
   * @param h height
   */
  public void paintIcon(Graphics g, int x, int y, int w, int h) {
    // Replaces the component's own font, metrics and color with 8 point Courier and the
    // unconnected color. These settings stay in effect after the icon is painted.
    setFont(getFont("Courier_0_8"));
    _fm = getFontMetrics(getFont());
    setColor(getUnconnectedColor());
    paintPT(g, x, y, w, h);
  }

  /**
   * Get all handles for drawing/editing connections between a PT and other PF objects.
   * @return handle for editing
   */
  public PVHandle[] getHandles() {
    // Handles are created once and reused; only their positions are recomputed on each call.
    if (_h == null) {
      _h = new PVHandle[1];
      _h[0] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 1);
      _h[0].moveConstraint(PVHandle.NONE);
      _h[0].setConnectable(true);
      _h[0].selfMovement(false);
      _h[0].setName("T1");
    }
    _h = alignHandles(_h);
    return _h;
  }

  /**
   * Align the handles on the winding
   * @param h pvhandle
   * @return aligned pv handle
   */
  public PVHandle[] alignHandles(PVHandle[] h) {
    Rectangle r = getBounds();
    int sx = r.x;
    int sy = r.y;
    // ex and ey are the last pixel of the largest multiple of 6 inside the bounds, matching
    // paintPT's grid. For example, width 64 gives ex = x+59 and cx = x+30.
    int ex = r.x + (r.width / 6) * 6 - 1;
    int ey = r.y + (r.height / 6) * 6 - 1;
    int cx = r.x + (r.width / 6) * 3;

    int cy = r.y + (r.height / 6) * 3;
    switch (_rotation) {
    case 0:
      // Each case puts the handle at the outer end of the lead line drawn by paintPT for the same
      // rotation.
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

  /**
   * Get Voltage Color
   * @param vh PVHandle (not used)
   * @return color
   */
  public Color getVoltageColorFrom(PVHandle vh) {
    return getColor();
  }

  /**
   * Move handle (does nothing)
   * @param x current x location
   * @param y current y location
   * @param vh handle for pt
   */
  public void moveHandle(int x, int y, PVHandle vh) {

  }

  /**
   * Connectivity update
   * @param term terminal name
   * @param connected boolean
   */
  public void handleConnected(String term, boolean connected) {
    // A null terminal is ignored. Any other name leaves _conn1 as it is but still re-reports the
    // connection state.
    if (term != null) {
      if (term.equals("T1"))
        _conn1 = connected;
      if (_conn1)
        isFullConnected(true);
      else
        isFullConnected(false);
    }
  }

}
