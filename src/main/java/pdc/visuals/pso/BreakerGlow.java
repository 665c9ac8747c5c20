/*
 * Extends Breaker with a "quality" attribute: when the integer quality has every bit of _mask set,
 * the breaker is drawn on a yellow background with a yellow outline. Every other attribute is
 * passed on to Breaker.set. Only breaker mode is redrawn here, since paintComponent still calls
 * the inherited paintSwitch in switch mode, which draws no glow.
 */
package pdc.visuals.pso;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.PVVisual;

public class BreakerGlow extends Breaker {

  boolean _glow = false;
  /**
   * With mask 8, quality 9 (binary 1001) glows and quality 7 (binary 0111) does not.
   */
  int _mask = 8;

  public BreakerGlow() { }
  
  public BreakerGlow( int x, int y, String name, boolean isEdition) {
    super( x, y, name, isEdition);
  }
  
  public PVVisual create( String parms, boolean isEdition) {
     return new BreakerGlow( 0, 0, parms, isEdition);
  }

  public void set( String nm, String parms) {
    int quality = 0;
    Float q = new Float( 0);
    boolean glow = _glow;
    if( nm.equals("quality")) {
      try {
        q = Float.valueOf( parms);
        quality = q.intValue();
	if( (quality & _mask) == _mask) glow = true;
	else glow = false;
      }
      catch( Exception e) {
          boolean error = true;
	  int ndx = parms.indexOf( "freeze");
	  if( ndx != -1) {
	      String pm = parms.substring( 0, ndx);
	      try {
		  q = Float.valueOf( pm);
		  quality = q.intValue();
		  glow = (quality & _mask) == _mask;
		  error = false;
	      }
	      catch (Exception ex) {
		  // the value was ill
	      }
	  }
	  if( error) {
              System.out.println( "Error " + e + " converting the string " + parms + 
			   " to a number for quality in breaker " + getId());
	      // Unlike the breaker value, unparseable quality text drops the glow instead of keeping
	      // the old state.
	      glow = false; // Reset the value, the data is poisoned
	  }
      }
       
      // Repaints only when the glow state flips.
      if( _glow != glow) {
	_glow = glow;
	repaint();
      }
    }
    else {
	// Both branches hand the attribute to Breaker.set unchanged.
	if( nm.equals( "realcolor")) super.set( nm, parms); // Flow this up
	else super.set( nm, parms);
    }
  }

  /**
   * No colour is set here before paintSwitch, unlike Breaker.paintComponent, so switch mode draws
   * with whatever colour g holds at that point.
   */
  public void paintComponent( Graphics g) {
    try {
      super.paintComponent(g);
      if( m_switch) paintSwitch(g);
      else paintBreaker(g);
    }
    catch (Exception e) {
      System.out.println( "Error " + e + " painting " + getId() + " bounds " + getBounds());
    }
  }

  public void paintBreaker( Graphics g) {
    Rectangle r = getBounds();
    int x = r.x;
    if( x < 0) x = 0;
    int y = r.y;
    if( y < 0) y = 0;
    int uw = r.width/6;
    int uh = r.height/6;
    Color glow = Color.yellow;

    // The background is filled first so that the symbol is drawn on top of it.
    if( _glow) {
      g.setColor( glow);
      g.fillRect( x,y,6*uw - 1,6*uh - 1);
    }

    // The colour name "default" selects _vcolor; any other name uses the colour set on the object.
    if (getColorName().equals("default")) {
        g.setColor( _vcolor);
    }
    else {
	g.setColor( getColor());
    }


    switch( m_rotation) {
    case 0: 
    case 180: 
        g.drawLine( x + 3*uw, y, x + 3*uw, y + uh);
        // This lower lead starts at unit 4, at the box's bottom edge, whereas Breaker starts it at
        // unit 5.
        g.drawLine( x + 3*uw, y + 4*uh, x + 3*uw, y + 6*uh - 1);
	break;
    case 90:
    case 270:
	g.drawLine( x, y + 3*uh, x + uw, y + 3*uh);
	g.drawLine( x + 4*uw, y + 3*uh, x + 6*uw - 1, y + 3*uh);
	break;
    }
    if( !m_closed) {
	g.fillRect( x + uw, y + uh, uw, 4*uh);
	g.fillRect( x + uw, y + uh, 4*uw, uh);
      g.fillRect( x + 4*uw, y + uh, uw, 4*uh);
	g.fillRect( x + uw, y + 4*uh, 4*uw, uh);
    }
    else {
	g.fillRect( x + uw, y + uh, 4*uw, 4*uh);
    }
    // The yellow outline is drawn last so it frames the symbol over its own edge.
    if( _glow) {
      g.setColor( glow);
      g.drawRect( x + uw, y + uh, 4*uw, 4*uh);
    }

  }
}
