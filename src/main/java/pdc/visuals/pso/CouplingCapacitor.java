/*
 * Draws a coupling capacitor, a lead running into a square box with a circle inside, on a 6x6 unit
 * grid turned by m_rotation. It has a single connectable terminal, T1, at the lead's outer end. An
 * integer "value" attribute is stored, reported by get and repaints the symbol when it changes,
 * but the drawing does not depend on it. Drawing errors are logged with a stack dump.
 */
package pdc.visuals.pso;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pv.PVHandle;
import pdc.pv.PVVisual;
import pdc.utils.Log;

public class CouplingCapacitor extends PowerSystemObject {
    /**
     * The full constructor starts this at 1; the no-argument constructor leaves it 0.
     */
    int _value;

    public CouplingCapacitor() { }
  
  public CouplingCapacitor( int x, int y, String name, boolean isEdition) {
      super( name, isEdition);
      _value = 1;
  }
  
  public PVVisual create( String parms, boolean isEdition) {
     return new CouplingCapacitor( 0,0,parms, isEdition);
  }

  public Vector getAttributes() {
      Vector v = super.getAttributes();
      v.addElement("value");
      return v;
  }

  public void set( String nm, String parms) {
      if( nm.equals("value")) {
	  int value = _value;
	  try {
	      // Only plain decimal integers are taken, so "1.5", text or null throws, the old value
	      // stays and nothing repaints.
	      value = Integer.parseInt( parms, 10);
	  }
	  catch (Exception e) {

	  }
	  if( _value != value ) {
	      _value = value;
	      repaint();
	  }
      }
      else super.set( nm, parms);
  }
  
  public String get( String attr) {
      if( attr.equals( "value")) return String.valueOf(_value);
      else return super.get( attr);
  }
    



  /**
   * With width 24, uw = 4: at rotation 0 the lead runs from y to y+8, the box covers x+4 to x+19,
   * and the circle sits inside it. The other rotations put the lead on the right (90), bottom
   * (180) or left (270). Subtracting 1 keeps the box's far edge inside the grid.
   */
  public void paintCouplingCapacitor( Graphics g) {
      Rectangle r = getBounds();
      int x = r.x;
      if( x < 0) x = 0;
      int y = r.y;
      if( y < 0) y = 0;
      int uw = r.width/6;
      int uh = r.height/6;

      int[] xp1 = new int[6];
      int[] yp1 = new int[6];

      g.setColor( getCurrentColor());
      switch( m_rotation) {
	case 0: 
	    g.drawLine( x + 3*uw, y + 0*uh, x + 3*uw, y + 2*uh);
	    g.drawRect( x + 1*uw, y + 2*uh, 4*uw-1, 4*uh-1);
	    g.drawOval( x + 2*uw, y + 3*uh, 2*uw, 2*uh);
	    break;
	case 90:
	    g.drawLine( x + 6*uw, y + 3*uh, x + 4*uw, y + 3*uh);
	    g.drawRect( x + 0*uw, y + 1*uh, 4*uw-1, 4*uh-1);
	    g.drawOval( x + 1*uw, y + 2*uh, 2*uw, 2*uh);
	    break;
	case 180:
	    g.drawLine( x + 3*uw, y + 6*uh, x + 3*uw, y + 4*uh);
	    g.drawRect( x + 1*uw, y + 0*uh, 4*uw-1, 4*uh-1);
	    g.drawOval( x + 2*uw, y + 1*uh, 2*uw, 2*uh);
	break;
	case 270:
	    g.drawLine( x + 0*uw, y + 3*uh,  x + 2*uw, y + 3*uh);
	    g.drawRect( x + 2*uw, y + 1*uh, 4*uw-1, 4*uh-1);
	    g.drawOval( x + 3*uw, y + 2*uh, 2*uw, 2*uh);

	break;
      }
  }
  

  /**
   * super.paintComponent runs outside the try, so only exceptions from the symbol drawing are
   * caught and logged.
   */
  public void paintComponent( Graphics g) {
      super.paintComponent(g);
      try {
	  paintCouplingCapacitor( g);
      }
      catch (Exception e) {
	      Log.warn( "Error " + e + " drawing " + this + " Graphics " + g);
	      System.out.println( "Dumping stack");
	      Thread.dumpStack();
	      System.out.println( "Finish Dumping the stack");
      }
  }
  
  public void drawIconic(Graphics g, int x, int y, int w, int h) {
  }
  
  /**
   * There is a single handle, built on the first call; later calls only realign it and do not
   * apply vParent to it.
   */
  public PVHandle[] getHandles( PVVisual vParent) {
      if( _h == null) {
	  _h = new PVHandle[1];
          _h[0] = getFactory().createNewHandle( vParent, 0,0, 1);
	  _h[0].selfMovement( false);
	  _h[0].moveConstraint( PVHandle.NONE);
	  _h[0].setConnectable( true);
          _h[0].setName( "T1");
      }
      _h = alignHandles( _h);
      return _h;
  }
  
  /**
   * T1 goes to the outer end of the lead: top centre at 0, right centre at 90, bottom centre at
   * 180 and left centre at 270. For example, 24x24 bounds at rotation 0 give (x+12, y).
   */
  public PVHandle[] alignHandles( PVHandle[] h) {
      Rectangle r = getBounds();
      int sx = r.x;
      int sy = r.y;
      int ex = r.x + (r.width/6)*6 - 1;
      int ey = r.y + (r.height/6)*6 - 1;
      int cx = r.x + (r.width/6)*3;
      int cy = r.y + (r.height/6)*3;
      switch( m_rotation) {
	case 0:
	  h[0].setLocation( cx, sy);
	  break;
	case 90:
	  h[0].setLocation( ex, cy);
	  break;
      case 180:
	  h[0].setLocation( cx, ey);
	  break;
      case 270:
	  h[0].setLocation( sx, cy);
	  break;
      }
      // Returns the stored _h, the same array getHandles passes in.
      return _h;
  }

  /**
   * Any handle reports the object's own colour as its voltage colour.
   */
  public Color getVoltageColorFrom( PVHandle vh) {
      return getColor();
  }

  /**
   * Dragging the handle is ignored; alignHandles alone positions it.
   */
  public void moveHandle( int x, int y, PVHandle vh) {
      return;
  }
    
}
