/*
 * Transformer2Phase draws a two-winding transformer symbol with two connectable terminal handles
 * named T1 and T2. Each winding is painted in its own entry of _colorConnection, unless _vcolor is
 * set, in which case both windings use _vcolor. setSelectedColor paints both windings in the
 * selection color and keeps the earlier colors in _currentColorConnection until the selection is
 * dropped. Handle positions are recomputed from the bounds and _rotation on every getHandles call,
 * and the layout matches the six-unit grid used by paintTransformer2. The voltageLevel attribute
 * is hidden: it is removed from the attribute list, ignored by _set and answered with null by get.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.ColorLookup;
import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

public class Transformer2Phase extends PowerSystemObject {

  /**
   * Connection flags for terminals T1 and T2; handleConnected reports full connection only when
   * both are true.
   */
  boolean _conn1   = false;
  boolean _conn2   = false;
  /**
   * Winding colors, one per terminal; realcolor1 sets index 0 and realcolor2 sets index 1.
   */
  Color[] _colorConnection;
  /**
   * Colors saved while a selection color is shown; a null at index 0 means nothing is saved.
   */
  Color[] _currentColorConnection;

  /**
   * When non-null, overrides both winding colors in paintTransformer2.
   */
  Color   _vcolor  = null;
  /**
   * Sizes both color arrays and the handle array.
   */
  int     _handleCount = 2;
  public Transformer2Phase() {

  }


  public Transformer2Phase(DisplayListCanvas canvas, int x, int y, String name) {
    super(canvas, name);
    _currentColorConnection = new Color[_handleCount];
    _colorConnection = new Color[_handleCount];
    // Every winding starts in the unconnected color, with nothing saved.
    for (int i = 0; i < _colorConnection.length; i++) {
      _colorConnection[i] = getUnconnectedColor();
      _currentColorConnection[i] = null;
    }
    setLocation (x, y);
  }


  /**
   * Visual create method is the factory method
   */
  public Visual create (DisplayListCanvas canvas, String parms) {
    // Places the new symbol at the origin and uses parms as its name.
    return new Transformer2Phase (canvas, 0, 0, parms);
  }

  public Vector getAttributes(){
        Vector v = super.getAttributes();
        v.removeElement("voltageLevel");
        return v;
    }

   /**
    * sets requested attributes
    */
   public void _set(String nm, String parms) {
    // Only the names handled here set sr, so only they trigger the repaint at the end.
    boolean sr = false;
    // voltageLevel is swallowed here so that it never reaches the superclass.
    if (nm.equals("voltageLevel"))
      ;
    else if (nm.equals("realcolor1")) {
      // An empty value leaves the winding color unchanged.
      if (parms.length() > 0) {
        _colorConnection[0] = ColorLookup.byName (parms);
        sr = true;
      }
    } else if (nm.equals("realcolor2")) {
      if (parms.length() > 0) {
        _colorConnection[1] = ColorLookup.byName (parms);
        sr = true;
      }
    } else  if (nm.equals("realcolor")) {
      // An empty value or the literal "null" clears the override, and the per-terminal colors show
      // again.
      if (parms.length() > 0) {
          if(parms.equals("null")){
              _vcolor = null;
          }else{
              _vcolor = ColorLookup.byName (parms);
          }
      }else{
          _vcolor = null;
      }
      sr = true;
    }else if (nm.equals("normalstate")) {
      _vcolor = null;
      sr = true;
    }
    else
      super._set (nm, parms);

    if (sr)
      repaint();
  }

  /**
   * returns the requested attribute
   */
    public String get(String attr) {
      if(attr.equals("voltageLevel")) {
        return null;
      }
      else {
        return super.get (attr);
      }
    }

  /**
   * Records the connection state of terminal T1 or T2
   */
  public void handleConnected(String term, boolean connected) {
    // A null term is ignored. An unknown name leaves both flags unchanged, but full connection is
    // still recomputed.
    if (term != null) {
      if (term.equals("T1"))
        _conn1 = connected;
      else
      if (term.equals("T2"))
        _conn2 = connected;
      if(_conn1 && _conn2)
        this.isFullConnected(true);
      else
        this.isFullConnected(false);
    }
  }

  public void setSelectedColor(Color c, boolean keep) {

    // For example, selecting in red while the windings are blue and green saves blue and green,
    // then paints both red. A second selection before deselecting keeps the first saved pair,
    // because index 0 is no longer null.
    if (keep && c != null) {
      setCurrentColor(getColor());
      if(_currentColorConnection[0] == null){
        _currentColorConnection[0] = _colorConnection[0];
        _currentColorConnection[1] = _colorConnection[1];
      }
      _colorConnection[0] = c;
      _colorConnection[1] = c;
      setColor(c);
    }
    else {
       // Deselecting restores colors only if a pair was saved, and then clears the saved state.
       if(_currentColorConnection[0] != null) {

         setColor(getCurrentColor());
         _colorConnection[0] = _currentColorConnection[0];
         _colorConnection[1] = _currentColorConnection[1];
         _currentColorConnection[0] = null;
         _currentColorConnection[1] = null;
         setCurrentColor((Color)null);
       }
    }
  }

  /**
   *  Transformers is always drawn with its length and width
   *  depending the rotation
   *
   */
   public void paintTransformer2(Graphics g, int x, int y, int w, int h) {

   // The area is split into six units each way, so w=60 gives uw=10. Pixels left over by the
   // division are not drawn.
   int uw = w / 6;
   int uh = h / 6;
   int y1 = 0;
   int y2 = 0;
   int x1 = 0;
   int x2 = 0;

   Color c1 = _colorConnection[0];
   Color c2 = _colorConnection[1];

   if(_vcolor != null){
     c1 = _vcolor;
     c2 = _vcolor;
   }

   Color c3 = null;

   // rotations 0 and 90 swap the winding colors and fall through to the drawing of 180 and 270
   switch(_rotation) {
     // At 0 and 180 the windings are stacked, with c2 on top and c1 below. The swap at 0 puts T1's
     // color on top, matching T1's handle at the top edge in alignHandles; at 180, T1's handle is
     // at the bottom, where c1 stays.
     case 0 : c3 = c1;
              c1 = c2;
              c2 = c3;
     case 180:
         g.setColor(c2);
         g.drawArc(x + 1 * uw, y, uw, 3 * uh, 180, 180);
         g.drawArc(x + 2 * uw, y, uw, 3 * uh, 180, 180);
         g.drawArc(x + 3 * uw, y, uw, 3 * uh, 180, 180);
         g.drawArc(x + 4 * uw, y, uw, 3 * uh, 180, 180);
         g.drawLine(x + 1 * uw, y + 1 * uh, x + 1 * uw, y + 2 * uh);
         g.drawLine(x + 2 * uw, y + 1 * uh, x + 2 * uw, y + 2 * uh);
         // The middle lead runs to the edge (0 here, 6*uh below), where the terminal handle sits.
         g.drawLine(x + 3 * uw, y + 0 * uh, x + 3 * uw, y + 2 * uh);
         g.drawLine(x + 4 * uw, y + 1 * uh, x + 4 * uw, y + 2 * uh);
         g.drawLine(x + 5 * uw, y + 1 * uh, x + 5 * uw, y + 2 * uh);
         if(_rotation == 180)
            g.drawLine(x + 2 * uw, y, x + 4 * uw, y);

         g.setColor(c1);
         g.drawArc(x + 1 * uw, y + 3 * uh, uw, 3 * uh, 0, 180);
         g.drawArc(x + 2 * uw, y + 3 * uh, uw, 3 * uh, 0, 180);
         g.drawArc(x + 3 * uw, y + 3 * uh, uw, 3 * uh, 0, 180);
         g.drawArc(x + 4 * uw, y + 3 * uh, uw, 3 * uh, 0, 180);
         g.drawLine(x + 1 * uw, y + 4 * uh, x + 1 * uw, y + 5 * uh);
         g.drawLine(x + 2 * uw, y + 4 * uh, x + 2 * uw, y + 5 * uh);
         g.drawLine(x + 3 * uw, y + 4 * uh, x + 3 * uw, y + 6 * uh);
         g.drawLine(x + 4 * uw, y + 4 * uh, x + 4 * uw, y + 5 * uh);
         g.drawLine(x + 5 * uw, y + 4 * uh, x + 5 * uw, y + 5 * uh);
         if(_rotation == 0)
            g.drawLine(x + 2 * uw, y + 6 * uh - 1, x + 4 * uw, y + 6 * uh - 1);

      break;
   	// At 90 and 270 the windings sit side by side, with c1 on the left and c2 on the right. The
   	// swap at 90 puts T1's color on the right, matching T1's handle at ex; at 270, T1's handle is
   	// at sx, on the left.
   	case 90: c3 = c1;
              c1 = c2;
              c2 = c3;
              x1 = x;
              x2 = x + uw;
    case 270:
 	        g.setColor(c1);
	        g.drawArc(x,  y + 1 * uh, 3 * uw, uh, 270, 180);
            g.drawArc(x,  y + 2 * uh, 3 * uw, uh, 270, 180);
            g.drawArc(x,  y + 3 * uh, 3 * uw, uh, 270, 180);
            g.drawArc(x,  y + 4 * uh, 3 * uw, uh, 270, 180);
            g.drawLine(x + 1 * uw, y + 1 * uh,  x + 2 * uw,  y + 1 * uh);
            g.drawLine(x + 1 * uw, y + 2 * uh,  x + 2 * uw,  y + 2 * uh);
            g.drawLine(x + 0 * uw, y + 3 * uh,  x + 2 * uw,  y + 3 * uh);
            g.drawLine(x + 1 * uw, y + 4 * uh,  x + 2 * uw,  y + 4 * uh);
            g.drawLine(x + 1 * uw, y + 5 * uh,  x + 2 * uw,  y + 5 * uh);
            if(_rotation == 90)
              g.drawLine(x, y + 2 * uh, x, y + 4 * uh);

 	        g.setColor(c2);
	        g.drawArc(x + 3 * uw,  y + 1 * uh, 3 * uw, uh, 90, 180);
            g.drawArc(x + 3 * uw,  y + 2 * uh, 3 * uw, uh, 90, 180);
            g.drawArc(x + 3 * uw,  y + 3 * uh, 3 * uw, uh, 90, 180);
            g.drawArc(x + 3 * uw,  y + 4 * uh, 3 * uw, uh, 90, 180);
            g.drawLine(x + 4 * uw, y + 1 * uh,  x + 5 * uw,  y + 1 * uh);
            g.drawLine(x + 4 * uw, y + 2 * uh,  x + 5 * uw,  y + 2 * uh);
            g.drawLine(x + 4 * uw, y + 3 * uh,  x + 6 * uw,  y + 3 * uh);
            g.drawLine(x + 4 * uw, y + 4 * uh,  x + 5 * uw,  y + 4 * uh);
            g.drawLine(x + 4 * uw, y + 5 * uh,  x + 5 * uw,  y + 5 * uh);
            if(_rotation == 270)
              g.drawLine(x + 6 * uw - 1, y + 2 * uh, x + 6 * uw - 1, y + 4 * uh);
      break;
     default:
       break;
   }
  }

  /**
   * paints the component
   */
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    try {
		Rectangle r = getBounds();
		int x = r.x;
		// Negative bounds origins are clamped to zero before painting.
		if (x < 0)
		   x = 0;
		int y = r.y;
		if (y < 0)
		   y = 0;
        paintTransformer2(g, x, y, r.width, r.height);
        paintComponentHandles(g);
    }
    catch( Exception e ) {
        // Paint errors are logged with a stack dump and not rethrown, so the failure stays inside
        // this component's paint.
        Log.warn( "Error "+e+" drawing "+this+" graphics "+g);
        System.out.println("Dumping stack");
        Thread.dumpStack();
        System.out.println("Finish Dumping the stack");
    }
  }

  /**
   *  This method renders a flexible 2-D icon of the component.
   *
   */
  public void paintIcon(Graphics g, int x, int y, int w, int h) {
	   paintTransformer2(g, x, y, w, h);
  }
  /**
   * returns the handles
   */
  public PVHandle[] getHandles() {
    // Handles are created once and reused on later calls.
    if (_h == null) {
      _h = new PVHandle[_handleCount];
      _h[0] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 1);
      _h[0].selfMovement(false);
      _h[0].moveConstraint(PVHandle.NONE);
      _h[0].setConnectable(true);
      _h[0].setName("T1");
      _h[1] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 4);
      _h[1].selfMovement(false);
      _h[1].moveConstraint(PVHandle.NONE);
      _h[1].setConnectable(true);
      _h[1].setName("T2");
    }
    // Realigned on every call, so the handles follow moves, resizes and rotations.
    _h = alignHandles(_h);
    return _h;
  }

  /**
   * Align handles to a Grid
   */
   public PVHandle[] alignHandles(PVHandle[] h) {
		Rectangle r = getBounds();
		int sx = r.x;
		int sy = r.y;
		// ex and ey are the last pixels of the largest multiple of six inside the bounds. For
		// example, x=100 and width=65 give ex=100+60-1=159 and cx=100+30=130.
		int ex = r.x + (r.width/6)*6 - 1;
		int ey = r.y + (r.height/6)*6 - 1;

		int cx = r.x + (r.width/6)*3;
		int cy = r.y + (r.height/6)*3;

        // For rotations other than 0, 90, 180 and 270, the handles keep their previous locations.
        switch(_rotation) {
          case 0:   h [0].setLocation(cx, sy);
                    h [1].setLocation(cx, ey);
                    break;
          case 90:  h [0].setLocation(ex, cy);
                    h [1].setLocation(sx, cy);
                    break;
          case 180: h [0].setLocation(cx, ey);
                    h [1].setLocation(cx, sy);
                    break;
          case 270: h [0].setLocation(sx, cy);
                    h [1].setLocation(ex, cy);
                    break;
          default:
                    break;
        }
        return h;
  }

  /**
   * No voltage color is taken from a handle
   */
  public Color getVoltageColorFrom(PVHandle vh) {
	  return null;
  }

  /**
   * The handles of this symbol are fixed, so moving one does nothing
   */
  public void moveHandle (int x, int y, PVHandle vh) {
  }

  /**
   * Returns 0 for null or non-numeric input.
   */
  private int convertStringVotagetoInt(String vlevel) {
    int vl = 0;
    if(vlevel != null) {
      try {
        vl = Integer.parseInt(vlevel);
      }catch(Exception e) {
        vl = 0;
      }
    }
    return vl;
  }

  /**
   * Method isFullConnected should be overriden for each Line and Symbol depending if
   * and only if there is more than one terminal.
   *
   */
  public void isFullConnected(boolean connection) {
      // Called by handleConnected each time a terminal's state changes.
      _isFullConnected = connection;
  } // End method isFullConnected

  /**
   * method isFullConnected true if is fully connected
   */
  public boolean isFullConnected() {
      return _isFullConnected;
  } // End method isFullConnected

  public Color getColor (String handle) {
    int offset = getHandleOffset(handle);
    Color vlcolor = null;
    // Offsets outside the array, such as -1, give the undefined color.
    if (offset > -1 && offset < _colorConnection.length) {
      vlcolor = _colorConnection[offset];
    }
    else {
      vlcolor = getUndefinedColor();
    }
    return vlcolor;
  } // method getColor
}
