/*
 * Draws a three-winding transformer line: one long winding with a stub on one side, and two
 * shorter windings, each with its own stub, on the other side. It exposes three connectable
 * handles, T1 to T3. set() stores an override color and three per-winding colors, and it reshapes
 * the bounds on width, height and rotation changes so the long axis stays at twice the point size
 * scaled by zoom. paintComponent splits the long axis into twelfths and the short axis into
 * sixths. alignHandles places the handles on sixths of both axes, according to the current
 * rotation.
 */
package pdc.visuals.pso;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pv.ColorLookup;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

/** 3-Phase Transformer Line element
 *
 */
public class TXF3Phase_Line extends PowerSystemObject
{
  String _realColor1 = null;
  String _realColor2 = null;
  String _realColor3 = null;

  /**
   * Per-winding colors, used only while _vcolor is null.
   */
  Color _vcolor1 = null;
  Color _vcolor2 = null;
  Color _vcolor3 = null;

  /**
   * Override color for all three windings, cleared by "realcolor" with an empty or "null" value
   * and by "normalstate".
   */
  Color _vcolor = null;

  public TXF3Phase_Line()
  {
    super();
  }

  /**
   * Creates a new instance of TXF3PhaseLine
   */
  public TXF3Phase_Line( int x, int y, String name, boolean isEdition )
  {
    super( name, isEdition );
    setLocation( x, y );
  }

  public PVVisual create( String parms, boolean isEdition )
  {
    return new TXF3Phase_Line( 0, 0, parms, isEdition );
  }

  public Vector getAttributes()
  {
    Vector v = super.getAttributes();
    v.removeElement("voltageLevel");
    return v;
  }

  public void set( String nm, String parms )
  {
    // These branches do not call repaint, so a new color shows only on the next paint.
    if( nm.equals("realcolor1") )
    {
      _realColor1 = parms;
      _vcolor1 = ColorLookup.byName( parms );
    }
    else if( nm.equals("realcolor2") )
    {
      _realColor2 = parms;
      _vcolor2 = ColorLookup.byName( parms );
    }
    else if( nm.equals("realcolor3") )
    {
      _realColor3 = parms;
      _vcolor3 = ColorLookup.byName( parms );
    }
    else if( nm.equals("realcolor") )
    {
      // Both an empty value and the text "null" clear the override.
      if( parms.length() > 0 )
      {
        if( parms.equals("null") )
          _vcolor = null;
        else
          _vcolor = ColorLookup.byName( parms );
      }
      else
      {
        _vcolor = null;
      }
      repaint();
    }
    else if (nm.equals("normalstate"))
    {
        _vcolor = null;
        repaint();
    }
    else if( nm.equals("width") )
    {
      // A non-numeric value makes parseInt throw; the empty catch leaves the bounds unchanged.
      try
      {
        // At 0 or 180 the given width is ignored and replaced by pointSize*zoom*2/100 (point size
        // 20, zoom 100 gives 40); otherwise, for example, w 30 at zoom 150 gives 45.
        Rectangle r = getBounds();
        int w = Integer.parseInt( parms );
        int rt = getRotation();
        if( rt != 0 && rt != 180 )
          setBounds( r.x, r.y, w * getZoom() / 100, r.height );
        else
          setBounds( r.x, r.y, getPointSize() * getZoom() * 2 / 100, r.height );
      }
      catch( Exception e )
      {
      }
    }
    else if( nm.equals("height") )
    {
      try
      {
        // Mirror of width: at 90 or 270 the height is forced to pointSize*zoom*2/100, and
        // otherwise the given h is scaled by zoom.
        Rectangle r = getBounds();
        int h = Integer.parseInt( parms );
        int rt = getRotation();
        if( rt != 90 && rt != 270 )
          setBounds( r.x, r.y, r.width, h * getZoom() / 100 );
        else
          setBounds( r.x, r.y, r.width, getPointSize() * getZoom() * 2 / 100 );
      }
      catch( Exception e )
      {
      }
    }
    else if( nm.equals("rotation") )
    {
      // super.set runs first so getRotation returns the new angle; the long axis is then reset to
      // twice the point size while the other side keeps its current length.
      super.set( nm, parms );
      Rectangle r = getBounds();
      int rt = getRotation();
      if( rt == 90 || rt == 270 )
        setBounds( r.x, r.y, r.width, getPointSize() * getZoom() * 2 / 100 );
      else
        setBounds( r.x, r.y, getPointSize() * getZoom() * 2 / 100, r.height );
    }
    else
      super.set( nm, parms );
  }

  public void setSize()
  {
    // The long side is twice the point size; for example, point size 20 at zoom 50 gives 20x10 at
    // 0 degrees and 10x20 at 90. Any other rotation value leaves the size unchanged.
    switch (m_rotation)
    {
      case 0: // 0 degrees
      case 180: // 180 degrees
      super.setSize( getPointSize()*getZoom()*2/100, getPointSize()*getZoom()/100 );
      break;
      case 90: // 90 degrees
      case 270: // 270 degrees
      super.setSize( getPointSize()*getZoom()/100, getPointSize()*getZoom()*2/100 );
      break;
    }
  }

  public void paintComponent( Graphics g )
  {
    super.paintComponent( g );

    Rectangle r = getBounds();
    int x = r.x; if( x < 0 ) x = 0;
    int y = r.y; if( y < 0 ) y = 0;

    // Windings with no stored color are drawn white.
    Color c1 = ColorLookup.byName("white");
    Color c2 = ColorLookup.byName("white");
    Color c3 = ColorLookup.byName("white");
    Color color = null;

    // A nonzero timer state paints all windings and the element color with the flashing color,
    // ignoring the stored colors.
    int tstate = timerState();

    if( tstate == 0 )
    {
      color = getColor();
      if( _vcolor != null )
        c1 = c2 = c3 = _vcolor;
      else
      {
        if( _vcolor1 != null )
          c1 = _vcolor1;
        if( _vcolor2 != null )
          c2 = _vcolor2;
        if( _vcolor3 != null )
          c3 = _vcolor3;
      }
    }
    else
      c1 = c2 = c3 = color = getFlashingColor();

    g.setColor( color );
    switch( m_rotation )
    {
      case 0: // 0 degrees
      {
        // Twelfths across the width, sixths down the height. For example, width 120 gives uw 10:
        // c1's bar runs from x+20 to x+100 with a stub down at x+60, and c2 and c3 sit above with
        // stubs up at x+30 and x+90.
        int uw = r.width/12;
        int uh = r.height/6;
        g.setColor( c1 );
        g.drawLine( x+uw*2, y+uh*4, x+uw*10, y+uh*4 );
        g.drawLine( x+uw*6, y+uh*4, x+uw*6, y+uh*6-1 );
        g.setColor( c2 );
        g.drawLine( x+uw, y+uh*2, x+uw*5, y+uh*2 );
        g.drawLine( x+uw*3, y, x+uw*3, y+uh*2 );
        g.setColor( c3 );
        g.drawLine( x+uw*7, y+uh*2, x+uw*11, y+uh*2 );
        g.drawLine( x+uw*9, y, x+uw*9, y+uh*2 );
      }
      break;
      case 90: // 90 degrees
      {
        // Axes swap here: c1 is the left bar with a stub to the left edge, and c2 and c3 are on
        // the right with stubs to the right edge.
        int uw = r.width/6;
        int uh = r.height/12;
        g.setColor( c1 );
        g.drawLine( x+uw*2, y+uh*2, x+uw*2, y+uh*10 );
        g.drawLine( x, y+uh*6, x+uw*2, y+uh*6 );
        g.setColor( c2 );
        g.drawLine( x+uw*4, y+uh, x+uw*4, y+uh*5 );
        g.drawLine( x+uw*4, y+uh*3, x+uw*6-1, y+uh*3 );
        g.setColor( c3 );
        g.drawLine( x+uw*4, y+uh*7, x+uw*4, y+uh*11 );
        g.drawLine( x+uw*4, y+uh*9, x+uw*6-1, y+uh*9 );
      }
      break;
      case 180: // 180 degrees
      {
        // Vertical mirror of 0: c1's bar is on the upper line with a stub up, and c2 and c3 are
        // below with stubs down.
        int uw = r.width/12;
        int uh = r.height/6;
        g.setColor( c1 );
        g.drawLine( x+uw*2, y+uh*2, x+uw*10, y+uh*2 );
        g.drawLine( x+uw*6, y, x+uw*6, y+uh*2 );
        g.setColor( c2 );
        g.drawLine( x+uw, y+uh*4, x+uw*5, y+uh*4 );
        g.drawLine( x+uw*3, y+uh*4, x+uw*3, y+uh*6-1 );
        g.setColor( c3 );
        g.drawLine( x+uw*7, y+uh*4, x+uw*11, y+uh*4 );
        g.drawLine( x+uw*9, y+uh*4, x+uw*9, y+uh*6-1 );
      }
      break;
      case 270: // 270 degrees
      {
        // Horizontal mirror of 90: c1 is on the right with a stub right, and c2 and c3 are on the
        // left with stubs left.
        int uw = r.width/6;
        int uh = r.height/12;
        g.setColor( c1 );
        g.drawLine( x+uw*4, y+uh*2, x+uw*4, y+uh*10 );
        g.drawLine( x+uw*4, y+uh*6, x+uw*6-1, y+uh*6 );
        g.setColor( c2 );
        g.drawLine( x+uw*2, y+uh, x+uw*2, y+uh*5 );
        g.drawLine( x, y+uh*3, x+uw*2, y+uh*3 );
        g.setColor( c3 );
        g.drawLine( x+uw*2, y+uh*7, x+uw*2, y+uh*11 );
        g.drawLine( x, y+uh*9, x+uw*2, y+uh*9 );
      }
      break;
    }
  }

  public void drawIconic( int x, int y, int w, int h )
  {
  }

  public Color getVoltageColorFrom( PVHandle vh )
  {
    // Returns null for any handle.
    return null;
  }

  public PVHandle [] getHandles( PVVisual vParent )
  {
    // Handles are created once and cached in _h; later calls only reattach them to the new parent.
    if( _h == null )
    {
      _h = new PVHandle[3];
      _h[0] = getFactory().createNewHandle( vParent, 0, 0, 1 );
      _h[0].selfMovement(false);
      _h[0].moveConstraint( PVHandle.NONE );
      _h[0].setConnectable(true);
      _h[0].setName("T1");
      _h[1] = getFactory().createNewHandle( vParent, 0, 0, 2 );
      _h[1].selfMovement(false);
      _h[1].moveConstraint( PVHandle.NONE );
      _h[1].setConnectable(true);
      _h[1].setName("T2");
      _h[2] = getFactory().createNewHandle( vParent, 0, 0, 3 );
      _h[2].selfMovement(false);
      _h[2].moveConstraint( PVHandle.NONE );
      _h[2].setConnectable(true);
      _h[2].setName("T3");
    }
    else
      setHandleParent( vParent );

    _h = alignHandles( _h );   //align handles after rotation
    return _h;
  }

  public PVHandle[] alignHandles( PVHandle [] h )
  {
    Rectangle bounds = getBounds();
    // Both axes are divided by six here, unlike paint's twelfths; at 0 degrees, width 120 puts T1
    // at x+60, T2 at x+80 and T3 at x+40.
    int uw = bounds.width / 6; // unit width
    int uh = bounds.height / 6; // unit height

    int sx = bounds.x; // start x
    int sy = bounds.y; // start y
    int ex = bounds.x + 6 * uw; // end x
    int ey = bounds.y + 6 * uh; // end y

    switch( m_rotation )
    {
      case 0: // 0 degrees
      {
        // At 0, T1 is on the top edge at center and T2 and T3 are on the bottom edge; 180 mirrors
        // this vertically.
        h[0].setLocation( bounds.x + 3 * uw, sy );
        h[1].setLocation( bounds.x + 4 * uw, ey );
        h[2].setLocation( bounds.x + 2 * uw, ey );
      }
      break;

      case 90: // 90 degrees
      {
        // At 90, T1 is on the right edge and T2 and T3 are on the left; 270 mirrors this.
        h[0].setLocation( ex, bounds.y + 3 * uh );
        h[1].setLocation( sx, bounds.y + 4 * uh );
        h[2].setLocation( sx, bounds.y + 2 * uh );
      }
      break;

      case 180: // 180 degrees
      {
        h[0].setLocation( bounds.x + 3 * uw, ey );
        h[1].setLocation( bounds.x + 2 * uw, sy );
        h[2].setLocation( bounds.x + 4 * uw, sy );
      }
      break;

      case 270: // 270 degrees
      {
        h[0].setLocation( sx, bounds.y + 3 * uh );
        h[1].setLocation( ex, bounds.y + 2 * uh );
        h[2].setLocation( ex, bounds.y + 4 * uh );
      }
      break;
    } // switch (m_rotation)

    return h;
  }

  public void moveHandle( int x, int y, PVHandle vh )
  {
  }
}
