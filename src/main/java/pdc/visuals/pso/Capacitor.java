/*
 * Draws a capacitor symbol on a 6x6 unit grid turned by m_rotation: a curved plate drawn as a half
 * arc, a straight filled plate, and a lead on each side. It has no attributes of its own.
 * getHandles creates two connectable terminals, T1 and T2, once, and alignHandles places them at
 * the outer ends of the leads on every call.
 */
package pdc.visuals.pso;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

public class Capacitor extends PowerSystemObject {
  
  public Capacitor() { }
  
  public Capacitor( int x, int y, String name, boolean isEdition) {
      super( name, isEdition);
      setColor( Color.blue);
      // Starts at 180 degrees, with the filled plate toward the top and the arc toward the bottom.
      m_rotation = 180;
      setLocation( x,y);
  }
  
  public PVVisual create( String parms, boolean isEdition) {
     return new Capacitor( 0,0,parms, isEdition);
  }

  /**
   * With 36x36 bounds, uw = uh = 6. At rotation 180 the top lead runs from y to y+12, the plate
   * fills y+6 to y+12, and the arc box starts at y+18 with its upper half drawn (0 to 180
   * degrees). The lower lead then runs from y+18 to y+36. Exceptions while drawing are printed and
   * not passed on.
   */
  public void paintComponent( Graphics g) {
    try {
      super.paintComponent(g);
      Rectangle r = getBounds();
      int x = r.x;
      if( x < 0) x = 0;
      int y = r.y;
      if( y < 0) y = 0;
      int uw = r.width/6;
      int uh = r.height/6;
      g.setColor( getCurrentColor());
      switch( m_rotation) {
	case 0: 
	g.drawArc( x + uw, y, 4*uw, 3*uh, 180, 180);
	  g.drawLine( x + 3*uw, y, x + 3*uw, y + 3*uh);

	  g.fillRect( x + uw, y + 4*uh, 4*uw, uh);
	  g.drawLine( x + 3*uw, y + 4*uh, x + 3*uw, y + 6*uh);
	  

	break;
	case 90:
	g.drawArc( x + 3*uw, y + uh, 3*uw, 4*uh, 90, 180);
	  g.drawLine( x + 3*uw, y + 3*uh, x + 6*uw, y + 3*uh);

	  g.fillRect( x + uw, y + uh, uw, 4*uh);
	  g.drawLine(x, y + 3*uh,  x + 2*uw, y + 3*uh);

	  break;
	case 180:
	  g.drawArc( x + uw, y + 3*uh, 4*uw, 3*uh, 0, 180);
	  g.drawLine( x + 3*uw, y, x + 3*uw, y + 2*uh);

	  g.fillRect( x + uw, y + uh, 4*uw, uh);
	  g.drawLine( x + 3*uw, y + 3*uh, x + 3*uw, y + 6*uh);
	  

	break;
	case 270:
	  g.drawArc( x, y + uh, 3*uw, 4*uh, 270, 180);
	  g.drawLine( x, y + 3*uh, x + 3*uw, y + 3*uh);

	  g.fillRect( x + 4*uw, y + uh, uw, 4*uh);
	  g.drawLine( x + 4*uw, y + 3*uh,  x + 6*uw, y + 3*uh);

	break;
      }
    }
    catch (Exception e) {
      System.out.println( "Error " + e + " painting " + getId() + " bounds " + getBounds());
    }
  }

  public void drawIconic(int x, int y, int w, int h) {
  }

  /**
   * Handles are created only once; later calls reattach them to vParent and then realign them.
   */
  public PVHandle[] getHandles( PVVisual vParent) {
      if( _h == null) {
	_h = new PVHandle[2];
          _h[0] = getFactory().createNewHandle( vParent, 0,0, 1);
	_h[0].moveConstraint( PVHandle.NONE);
	_h[0].setConnectable( true);
	_h[0].selfMovement( false);
	_h[0].setName( "T1");
	_h[1] = getFactory().createNewHandle( vParent, 0,0, 2);
	_h[1].moveConstraint( PVHandle.NONE);
	_h[1].setConnectable( true);
	_h[1].selfMovement( false);
	_h[1].setName( "T2");
      }
      else setHandleParent( vParent); 
      _h = alignHandles( _h);
      return _h;
  }

  /**
   * Uses the same rounded-down grid as the painter: width 32 gives ex = x+29. At 180 and 270
   * degrees T1 and T2 swap ends, and an unlisted rotation leaves both handles where they were.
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
	h[0].setLocation( cx, sy);
	h[1].setLocation( cx, ey);
	break;
      case 90:
	h[0].setLocation( ex, cy);
	h[1].setLocation( sx, cy);
        break;
      case 180:
	h[1].setLocation( cx, sy);
	h[0].setLocation( cx, ey);
        break;
      case 270:
	h[1].setLocation( ex, cy);
	h[0].setLocation( sx, cy);
	break;
    }
    return h;
  }


  /**
   * Dragging a handle is ignored, so only alignHandles decides terminal positions.
   */
  public void moveHandle( int x, int y, PVHandle vh) {
    return;
  }
 
}
