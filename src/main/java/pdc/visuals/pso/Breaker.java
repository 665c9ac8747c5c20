/*
 * Draws a power-system breaker, or optionally a switch symbol, on a 6x6 unit grid laid over the
 * component bounds and turned by m_rotation. Callers push string updates through set: "value"
 * opens the breaker on any nonzero number, "switch" and "toggle" choose switch drawing over
 * breaker drawing, and "switchunderload" adds a dot in switch mode. Each accepted change ends in
 * repaint, and paintComponent then calls paintSwitch or paintBreaker after the superclass has
 * painted. getHandles creates two connectable terminals, T1 and T2, once, and alignHandles moves
 * them to the two ends of the lead axis on every call.
 */
package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pv.ColorLookup;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

public class Breaker extends PowerSystemObject {
  /**
   * Last accepted integer value; m_closed is recomputed from it in set and is true only while it
   * is 0.
   */
  int m_value;
  boolean m_closed;
  boolean m_switch = false;			// Turn off switch drawing
  boolean m_switchUnderLoad = false;		// Turn off suo

  public Breaker() { }
  
  /**
   * A new breaker starts closed with value 0 and is coloured blue.
   */
  public Breaker( int x, int y, String name, boolean isEdition) {
      super( name, isEdition);
      m_value = 0; m_closed = true;
      setColor(ColorLookup.byName( "blue"));
      setLocation( x,y);
  }
  
  public PVVisual create( String parms, boolean isEdition) {
     return new Breaker( 0,0,parms, isEdition);
  }

  /**
   * Only "value" and "switch" are added to the list; set also accepts "toggle" and
   * "switchunderload", which are not listed.
   */
  public Vector getAttributes() {
    Vector v = super.getAttributes();
    v.removeElement("showPVRTField");
    v.addElement("value");
    v.addElement("switch");
    return v;
  }
   
  public void set( String nm, String parms) {
    int value = 0;
    Float fvalue = new Float( 0);
    if( nm.equals("value")) {
      try {
        // The float is truncated toward zero, so "1.7" gives 1 (open) and "0.9" or "-0.5" give 0
        // (closed).
        fvalue = Float.valueOf( parms);
	value = fvalue.intValue(); }
      catch (Exception e) {
          boolean error = true;
	  // Fallback for text carrying a "freeze" suffix: only the part before it is parsed, so
	  // "1freeze" gives 1.
	  int ndx = parms.indexOf( "freeze");
	  if( ndx != -1) {
	      String pm = parms.substring( 0, ndx);
	      try {
		  fvalue = Float.valueOf( pm);
		  value = fvalue.intValue();
		  error = false;
	      }
	      catch (Exception ex) {
		  // the value was just ill
	      }
	  }
	  if( error) {
              System.out.println( "Error " + e + " converting the string " + parms + " to a number in breaker " + getId());
	      // On unparseable input the old value is kept, so the change test below fails and nothing
	      // repaints.
	      value = m_value; // Reset the value, the data is poisoned
	  }
      }
       
      // The state is recomputed and the symbol repainted only when the integer actually changes.
      if( m_value != value) {
	m_value = value;
	m_closed = ( m_value == 0);
	repaint();
      }
    }
    else if( nm.equals( "switch")) {
      if( parms != null) {
	// Only the exact strings "true", "TRUE" and "1" turn switch drawing on; any other text, such
	// as "True", turns it off, and null is ignored.
	m_switch = (parms.equals("true") ||
		    parms.equals("TRUE") ||
		    parms.equals("1"));
	repaint();
      }
    }
    else if( nm.equals( "toggle")) {
	// Flips the drawing mode whatever parms holds.
	m_switch = !m_switch;
	repaint();
    }
    else if( nm.equals( "switchunderload")) {
      if( parms != null) {
	// Only "y" or "Y" turns the load marker on.
	m_switchUnderLoad = parms.equalsIgnoreCase("y");
	repaint();
      }
    }
    else super.set( nm, parms);

  }
  
  public String get( String attr) {
      if( attr.equals("value")) return String.valueOf( m_value);
      else if( attr.equals("switch")) return m_switch ? "true" : "false"; 
      else return super.get( attr);
  }
    
  public void paintComponent( Graphics g) {
    try {
      super.paintComponent(g);
      // The colour is set once here so that both drawing methods use it; any exception while
      // drawing is printed and not passed on.
      g.setColor( getCurrentColor());
      if( m_switch) paintSwitch( g);
      else paintBreaker(g);
    }
    catch (Exception e) {
        System.out.println( "Error " + e + " painting " + getId() + " bounds " + getBounds());
    }
  }
  /**
   * Uses a unit of width/6 by height/6, so 30x30 bounds give uw = uh = 5. The leads fill the first
   * and last unit and the box spans units 1 to 5. An open breaker is a hollow frame of four
   * one-unit bars, and a closed one is a solid square. A rotation other than 0, 90, 180 or 270
   * draws no leads.
   */
  public void paintBreaker( Graphics g) {
    Rectangle r = getBounds();
    int x = r.x;
    // Negative bound coordinates are clamped to 0 before drawing.
    if( x < 0) x = 0;
    int y = r.y;
    if( y < 0) y = 0;
    int uw = r.width/6;
    int uh = r.height/6;
    switch( m_rotation) {
    case 0: 
    case 180: 
      g.drawLine( x + 3*uw, y, x + 3*uw, y + uh);
      g.drawLine( x + 3*uw, y + 5*uh, x + 3*uw, y + 6*uh - 1);
      break;
    case 90:
    case 270:
      g.drawLine( x, y + 3*uh, x + uw, y + 3*uh);
      g.drawLine( x + 5*uw, y + 3*uh, x + 6*uw - 1, y + 3*uh);
      break;
    }
    if( !m_closed) {
      g.fillRect( x + uw, y + uh, uw, 4*uh);
      g.fillRect( x + uw, y + uh, 4*uw, uh);
      g.fillRect( x + 4*uw, y + uh, uw, 4*uh);
      g.fillRect( x + uw, y + 4*uh, 4*uw, uh);
    }
    else g.fillRect( x + uw, y + uh, 4*uw, 4*uh);
  }

  /**
   * A closed switch is a full straight line crossed by a short diagonal. An open one leaves a gap
   * from unit 2 to unit 4 that a slanted blade bridges. sw and sh are half units used to place the
   * under-load dot: with width 24, uw = 4 and sw = 2, so at rotation 0 the dot starts at x+10 and
   * is one unit wide. An unlisted rotation draws nothing.
   */
  public void paintSwitch( Graphics g) {
    Rectangle r = getBounds();
    int x = r.x;
    if( x < 0) x = 0;
    int y = r.y;
    if( y < 0) y = 0;
    int uw = r.width/6;
    int uh = r.height/6;
    int sw = r.width/12;
    int sh = r.height/12;
    switch( m_rotation) {
    case 0: 
      if( m_closed) {
	g.drawLine( x + 3*uw, y, x + 3*uw, y + 6*uh);
	g.drawLine( x + 2*uw, y + 2*uh, x + 4*uw, y + 4*uh);
      }
      else {
	g.drawLine( x + 3*uw, y, x + 3*uw, y + 2*uh);
	g.drawLine( x + 3*uw, y + 4*uh, x + 3*uw, y + 6*uh);
	g.drawLine( x + 4*uw, y + 2*uh, x + 3*uw, y + 4*uh);
      }
      if( m_switchUnderLoad) g.fillOval( x + 5*sw, y + sh, uw, uh);
      break;
    case 90:
      if( m_closed) {
	g.drawLine( x, y + 3*uh, x + 6*uw, y + 3*uh);
	g.drawLine( x + 2*uw, y + 4*uh, x + 4*uw, y + 2*uh);
      }
      else {
	g.drawLine( x, y + 3*uh, x + 2*uw, y + 3*uh);
	g.drawLine( x + 4*uw, y + 3*uh, x + 6*uw, y + 3*uh);
	g.drawLine( x + 2*uw, y + 2*uh, x + 4*uw, y + 3*uh);
      }
      if( m_switchUnderLoad) g.fillOval( x + 9*sw, y + 5*sh, uw, uh);
      break;
    case 180:
      if( m_closed) {
	g.drawLine( x + 3*uw, y, x + 3*uw, y + 6*uh);
	g.drawLine( x + 2*uw, y + 4*uh, x + 4*uw, y + 2*uh);
      }
      else {
	g.drawLine( x + 3*uw, y, x + 3*uw, y + 2*uh);
	g.drawLine( x + 3*uw, y + 4*uh, x + 3*uw, y + 6*uh);
	g.drawLine( x + 4*uw, y + 4*uh, x + 3*uw, y + 2*uh);
      }
      if( m_switchUnderLoad) g.fillOval( x + 5*sw, y + 9*sh, uw, uh);
      break;
    case 270:
      if( m_closed) {
	g.drawLine( x, y + 3*uh, x + 6*uw, y + 3*uh);
	g.drawLine( x + 2*uw, y + 2*uh, x + 4*uw, y + 4*uh);
      }
      else {
	g.drawLine( x, y + 3*uh, x + 2*uw, y + 3*uh);
	g.drawLine( x + 4*uw, y + 3*uh, x + 6*uw, y + 3*uh);
	g.drawLine( x + 2*uw, y + 3*uh, x + 4*uw, y + 2*uh);
      }
      if( m_switchUnderLoad) g.fillOval( x + sw, y + 5*sh, uw, uh);
      break;
    }
  }

  /**
   * Handles are built only on the first call; later calls reattach the existing pair to vParent.
   * Neither handle moves on its own.
   */
  public PVHandle[] getHandles( PVVisual vParent) {
      if( _h == null) {
	_h = new PVHandle[2];

	_h[0] = getFactory().createNewHandle( vParent, 0,0, 1);
	_h[0].selfMovement( false);
	_h[0].moveConstraint( PVHandle.NONE);
	_h[0].setConnectable( true);
	_h[0].setName( "T1");
	_h[1] = getFactory().createNewHandle( vParent, 0,0, 2);
	_h[1].moveConstraint( PVHandle.NONE);
	_h[1].selfMovement( false);
	_h[1].setConnectable( true);
	_h[1].setName( "T2");
      }
      else setHandleParent( vParent);
      // Handles are realigned on every call so they follow the current bounds and rotation.
      _h = alignHandles( _h);
      return _h;
  }

  /**
   * The grid is rounded down to a multiple of 6: width 32 gives uw = 5, so ex = x+29 and cx =
   * x+15. At 180 and 270 degrees T1 and T2 swap ends, so each terminal turns with the symbol. The
   * stored _h is returned, and getHandles passes that same array in.
   */
  public PVHandle[] alignHandles( PVHandle[] h) {
    // Fix the location of the handles
    Rectangle bounds = getBounds();
    int	sx = bounds.x;
    int	sy = bounds.y;
    int	ex = bounds.x + (bounds.width/6)*6 - 1;
    int	ey = bounds.y + (bounds.height/6)*6 - 1;
    int	cx = bounds.x + (bounds.width/6)*3;
    int	cy = bounds.y + (bounds.height/6)*3;
    switch( m_rotation) {
      case 0:
	h[0].setLocation(cx,sy);
	h[1].setLocation(cx,ey);
	break;
      case 90:
	h[0].setLocation(ex,cy);
	h[1].setLocation(sx,cy);
        break;
      case 180:
	h[1].setLocation(cx, sy);
	h[0].setLocation(cx, ey);
        break;
      case 270:
	h[1].setLocation( ex, cy);
	h[0].setLocation( sx, cy);
	break;
    }
    return _h;
  }

  /**
   * Dragging a handle is ignored; its position comes only from alignHandles.
   */
  public void moveHandle( int x, int y, PVHandle vh) {
    return;
  }

}
