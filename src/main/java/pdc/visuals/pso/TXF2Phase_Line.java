/*
 * Draws a two-winding transformer line inside its bounds, split into sixths: at 0 and 180 degrees
 * two horizontal bars with vertical stubs, at 90 and 270 two vertical bars with horizontal stubs.
 * It also exposes two connectable handles, T1 and T2. set() stores per-winding colors and an
 * override color that paintComponent resolves together with the timer state. getHandles builds the
 * handles once and then calls alignHandles on every call, so the handle positions follow the
 * current rotation.
 */
package pdc.visuals.pso;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pv.ColorLookup;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

/** 2-Phase Transformer Line element
 *
*/
public class TXF2Phase_Line extends PowerSystemObject
{
  boolean _fullcolor = false;
  String   _realColor = null;
  /**
   * Override color for both windings; while non-null it hides _vcolor1 and _vcolor2, and
   * "normalstate" clears it.
   */
  Color   _vcolor = null;

  String _realColor1 = null;
  String _realColor2 = null;
  /**
   * Per-winding colors, used only while _vcolor is null.
   */
  Color _vcolor1 = null;
  Color _vcolor2 = null;


  public TXF2Phase_Line()
  {
    super();
  }

  /** Creates a new instance of TXF2PhaseLine
   */
  public TXF2Phase_Line( int x, int y, String name, boolean isEdition ) {
    super( name, isEdition );
    setLocation(x,y);
  }

  public PVVisual create( String parms, boolean isEdition )
  {
    return new TXF2Phase_Line( 0, 0, parms, isEdition );
  }

  public Vector getAttributes()
  {
    Vector v = super.getAttributes();
    // Drops voltageLevel so this element does not offer that attribute.
    v.removeElement("voltageLevel");
    return v;
  }
  public void set( String nm, String parms )
  {
    if (nm.equals("realcolor1"))
    {
      // An empty value is ignored and keeps the earlier color, unlike "realcolor", where an empty
      // value clears the override.
      if (parms.length()>0)
      {
        _realColor1 = parms;
        _vcolor1 = ColorLookup.byName(parms);
        repaint();
      }
    }
    else if (nm.equals("realcolor2"))
    {
      if (parms.length()>0)
      {
        _realColor2 = parms;
        _vcolor2 = ColorLookup.byName(parms);
        repaint();
      }
    }
    else if (nm.equals("realcolor"))
    {
      if (parms.length() > 0)
      {
        // Both the text "null" and an empty value clear the override, so the per-winding colors
        // show again.
        if (parms.equals("null"))
        {
          _realColor = null;
          _vcolor = null;
        }
        else
        {
          _realColor = parms;
          _vcolor = ColorLookup.byName(parms);
        }
      }
      else
      {
        _realColor = null;
        _vcolor = null;
      }
      repaint();
    }
    else if (nm.equals("normalstate"))
    {
      _realColor = null;
      _vcolor = null;
      repaint();
    }
    else
      super.set( nm, parms );
  }

  public void paintComponent ( Graphics g )
  {
    super.paintComponent( g );

    Rectangle r = getBounds();
    // A negative origin is clamped to 0 before drawing.
    int x = r.x; if (x < 0) x=0;
    int y = r.y; if (y < 0) y=0;

    // Drawing units are sixths of the bounds; for example, width 60 gives uw 10, so the bars span
    // x to x+59 and the stub sits at x+30.
    int uw = r.width/6;
    int uh = r.height/6;

    Color c1 = ColorLookup.byName("blue");
    Color c2 = ColorLookup.byName("blue");
    Color color = null;

    // A nonzero timer state means flashing: both windings take the flashing color, and all stored
    // colors are ignored.
    int tstate = timerState();
    if (tstate==0)
    {
      color = getColor();
      if (_vcolor != null)
      {
        c1 = _vcolor;
        c2 = _vcolor;
      }
      else
      {
        if (_vcolor1 != null) c1 = _vcolor1;
        if (_vcolor2 != null) c2 = _vcolor2;
      }
    }
    else
    {
      color = getFlashingColor();
      c1 = color;
      c2 = color;
    }

    switch( m_rotation )
    {
    // Swaps the winding colors and falls through into the 180 case, so 0 and 180 draw the same
    // lines with the colors reversed.
    case 0:
    {
      Color c3=c1;
      c1=c2;
      c2=c3;
    }
    case 180:
    {

      // A null winding color falls back to the element color from getColor or getFlashingColor.
      g.setColor( c2 == null? color : c2 );
      g.drawLine( x+3*uw, y, x+3*uw, y+uh );
      g.drawLine( x, y+2*uh, x+6*uw-1, y+2*uh );

      g.setColor( c1 == null? color : c1 );
      g.drawLine( x, y+4*uh, x+6*uw-1, y+4*uh );
      g.drawLine( x+3*uw, y+5*uh, x+3*uw, y+6*uh-1 );
    }
    break;

    // Swaps the colors and falls through into the 270 drawing, in the same way as the 0/180 pair.
    case 90:
    {
      Color c3=c1;
      c1=c2;
      c2=c3;
    }
    case 270:
    {
      g.setColor( c1 == null? color : c1 );
      g.drawLine( x, y+3*uh, x+uw, y+3*uh );
      g.drawLine( x+2*uw, y, x+2*uw, y+6*uh-1 );
      g.setColor( c2 == null? color : c2 );
      g.drawLine( x+5*uw, y+3*uh, x+6*uw-1, y+3*uh );
      g.drawLine( x+4*uw, y, x+4*uw, y+6*uh-1 );
    }
    }
  }

  public void drawIconic( int x, int y, int w, int h )
  {
  }

  public PVHandle [] getHandles(PVVisual vParent)
  {
    // Handles are created once and cached in _h; later calls only reattach them to the new parent.
    if( _h == null )
    {
      _h = new PVHandle[2];
      _h[0] = getFactory().createNewHandle(vParent, 0, 0, 1 );
      _h[0].selfMovement(false);
      _h[0].moveConstraint( PVHandle.NONE );
      _h[0].setConnectable(true);
      _h[0].setName("T1");
      _h[1] = getFactory().createNewHandle(vParent, 0, 0, 2 );
      _h[1].selfMovement(false);
      _h[1].moveConstraint( PVHandle.NONE );
      _h[1].setConnectable(true);
      _h[1].setName("T2");
    }
    else
      setHandleParent( vParent );

    // Realigning on every call lets a rotation change move the handles as well.
    _h = alignHandles( _h );   //align handles after rotation
    return _h;
  }

  public PVHandle[] alignHandles( PVHandle [] h )
  {
    Rectangle bounds = getBounds();

    int sx = bounds.x; // start x
    int sy = bounds.y; // start y
    // width/6*6 truncates to a multiple of six to match the painted extent; for example, width 62
    // gives ex = x+59 and cx = x+30.
    int ex = bounds.x + bounds.width/6*6 - 1; // end x
    int ey = bounds.y + bounds.height/6*6 - 1; // end y
    int cx = bounds.x + bounds.width/6*3; // center x
    int cy = bounds.y + bounds.height/6*3; // center y

    switch(m_rotation)
    {
    case 0:
    {
      // At 0, T1 sits at top center and T2 at bottom center; the 180 case swaps them.
      h[0].setLocation( cx, sy );
      h[1].setLocation( cx, ey );
    }
    break;

    case 90:
    {
      // At 90, T1 is on the right edge and T2 on the left; 270 swaps them.
      h[0].setLocation( ex, cy );
      h[1].setLocation( sx, cy );
    }
    break;

    case 180:
    {
      h[1].setLocation( cx, sy );
      h[0].setLocation( cx, ey );
    }
    break;

    case 270:
    {
      h[1].setLocation( ex, cy );
      h[0].setLocation( sx, cy );
    }
    break;
    }

    return h;
  }

  public void moveHandle( int x, int y, PVHandle vh )
  {
  }
}
