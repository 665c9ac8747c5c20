package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

/**
 *  A reactor symbol with a single connectable terminal, T1.
 */
public class Reactor extends PowerSystemObject {
    int _value;

	/**
	 * Whether terminal T1 is connected; only handleConnected changes it.
	 */
	boolean _conn1 = false;
    public Reactor(){
	    }

    public Reactor( DisplayListCanvas canvas, int x, int y, String name ){
	super( canvas, name );
	_value = 1;
	setLocation( x, y );
    }

    /**
     * The abstract create method must be implemented in each derived class.
     */
    public Visual create( DisplayListCanvas canvas, String parms ){
	return new Reactor( canvas, 0, 0, parms );
    }

    public Vector getAttributes(){
	Vector v = super.getAttributes();
	v.addElement("value");
	return v;
    }

    /**
     * Applies a named attribute. "value" is parsed as a base-10 integer, and any other name goes
     * to the superclass. A repaint happens only when the stored value actually changes.
     */
    public void _set( String nm, String parms ){
	boolean sr = false;
	if( nm.equals("value") ){
	    int value = _value;
	    try {
		// If parsing fails, the exception is dropped and value keeps _value, so the check below
		// sees no change and nothing is repainted.
		value = Integer.parseInt( parms, 10);
	    } catch( Exception e ){}
	    
	    if( _value != value ){
		_value = value;
		sr = true;
	    }
	} else
	    super._set( nm, parms );
	if( sr )
	    repaint();
    }

    public String get( String attr ){
	if( attr.equals("value") )
	    return String.valueOf(_value);
	else
	    return super.get( attr );
    }

    /**
     * Sets the rotation and computes a zoomed location offset for it.
     */
    public void setRotation( int angle ){
	// The superclass call comes first because the switch below reads the _rotation it sets.
	super.setRotation( angle );
	
	Point p = getLocation();

	switch( _rotation ){
	case -1:
	    break;
	case 0:
	    break;
	case 90:
	    p.x = ((p.x - _pointSize) * _zoom) / 100;
	    break;
	case 180:
	    p.x = ((p.x + _pointSize) * _zoom) / 100;
	    p.y = ((p.y - _pointSize) * _zoom) / 100;
	    break;
	case 270:
	    p.y = ((p.y + _pointSize) * _zoom) / 100;
	    break;
	}
    }

    /**
     * The size is _pointSize scaled by _zoom as a percentage, and twice as long along the symbol's
     * axis. For example, _pointSize 10 and _zoom 150 give 15 by 30 at 0 or 180 degrees, and 30 by
     * 15 at 90 or 270. Any other rotation leaves the size unchanged.
     */
    public void setSize(){
	switch( _rotation ){
	case 0:
	case 180:
	    super.setSize(      (_pointSize * _zoom) / 100,
			        ((_pointSize * _zoom) * 2) / 100
			  );
	    break;
	case 90:
	case 270:
	    super.setSize(      ((_pointSize * _zoom) * 2) / 100,
			        (_pointSize * _zoom) / 100
			  );
	    break;
	}
    }

    /**
     * @param g java.awt.Graphics  - the graphics object to paint to
     * @param x int - x pos to paint at
     * @param y int - y pos to paint at
     * @param w int - width to paint
     * @param h int - height to paint
     */
    public void paintReactor( Graphics g, int x, int y, int w, int h ){
	g.setColor( getColor() );
	// Each rotation draws on a grid 6 units wide by 12 high, or 12 by 6 when turned. Integer
	// division truncates the units. For example, w 30 and h 60 give uw 5 and uh 5, but w 34 still
	// gives uw 5, leaving 4 pixels unused.
	switch( _rotation ){
	case 0:
	    {
		int uw = w / 6; // Unit Width
		int uh = h / 12; // Unit Height
		int cuw = uw / 2; // CenterOFUnitWidth
		int cuh = uh / 2; // CenterOFUnitHeight

		// Lead from the top edge, where T1 sits, down to the coil.
		g.drawLine( x + (3 * uw), y + (0 * uh), 
			    x + (3 * uw), y + (1 * uh) );
		// Six half-ellipse arcs stacked one unit apart form the coil.
		g.drawArc( x + (2 * uw), y + (1 * uh), 4 * uw, 1 * uh,  90, 180 );
		g.drawArc( x + (2 * uw), y + (2 * uh), 4 * uw, 1 * uh,  90, 180 );
		g.drawArc( x + (2 * uw), y + (3 * uh), 4 * uw, 1 * uh,  90, 180 );
		g.drawArc( x + (2 * uw), y + (4 * uh), 4 * uw, 1 * uh,  90, 180 );
		g.drawArc( x + (2 * uw), y + (5 * uh), 4 * uw, 1 * uh,  90, 180 );
		g.drawArc( x + (2 * uw), y + (6 * uh), 4 * uw, 1 * uh,  90, 180 );
		g.drawLine( x + (3 * uw), y + (7 * uh), 
			    x + (3 * uw), y + (9 * uh) );
		// Three shrinking bars and a final point form the ground end, opposite T1.
		g.drawLine( x + (0 * uw), y + (9 * uh), x + (6 * uw), y + (9 * uh) );
		g.drawLine( x + (1 * uw), y + (10 * uh), x + (5 * uw), y + (10 * uh) );
		g.drawLine( x + (2 * uw), y + (11 * uh), x + (4 * uw), y + (11 * uh) );
		g.drawLine( x + (3 * uw), y + (12 * uh), x + (3 * uw), y + (12 * uh) );
	    }       
	    break;
	// The same symbol turned: the lead starts at the right edge, where T1 sits, and the ground
	// bars are at the left.
	case 90:
	    {
		int uw = w / 12;
		int uh = h / 6;
		
		g.drawLine( x + (12 * uw), y + (3 * uh), 
			    x + (11 * uw), y + (3 * uh) );
		g.drawArc( x + (10 * uw), y + (2 * uh), 1 * uw, 4 * uh, 0, 180);
		g.drawArc( x + (9 * uw), y + (2 * uh), 1 * uw, 4 * uh, 0, 180);
		g.drawArc( x + (8 * uw), y + (2 * uh), 1 * uw, 4 * uh, 0, 180);
		g.drawArc( x + (7 * uw), y + (2 * uh), 1 * uw, 4 * uh, 0, 180);
		g.drawArc( x + (6 * uw), y + (2 * uh), 1 * uw, 4 * uh, 0, 180);
		g.drawArc( x + (5 * uw), y + (2 * uh), 1 * uw, 4 * uh, 0, 180);
		g.drawLine( x + (5 * uw), y + (3 * uh), 
			    x + (3 * uw), y + (3 * uh) );
		g.drawLine( x + (3 * uw), y + (0 * uh), 
			    x + (3 * uw), y + (6 * uh) );
		g.drawLine( x + (2 * uw), y + (1 * uh), 
			    x + (2 * uw), y + (5 * uh) );
		g.drawLine( x + (1 * uw), y + (2 * uh), 
			    x + (1 * uw), y + (4 * uh) );
		g.drawLine( x + (0 * uw), y + (3 * uh), 
			    x + (0 * uw), y + (3 * uh) );
	    }
	    break;
	// Mirror of rotation 0: the lead starts at the bottom, where T1 sits, and the ground bars are
	// at the top.
	case 180:
	    {
		int uw = w / 6; // Unit Width
		int uh = h / 12; // Unit Height

		g.drawLine( x + (3 * uw), y + (12 * uh), 
			    x + (3 * uw), y + (11 * uh) );
		g.drawArc( x + (0 * uw), y + (10 * uh), 4 * uw, 1 * uh,  270, 180 );
		g.drawArc( x + (0 * uw), y + (9 * uh), 4 * uw, 1 * uh,  270, 180 );
		g.drawArc( x + (0 * uw), y + (8 * uh), 4 * uw, 1 * uh,  270, 180 );
		g.drawArc( x + (0 * uw), y + (7 * uh), 4 * uw, 1 * uh,  270, 180 );
		g.drawArc( x + (0 * uw), y + (6 * uh), 4 * uw, 1 * uh,  270, 180 );
		g.drawArc( x + (0 * uw), y + (5 * uh), 4 * uw, 1 * uh,  270, 180 );
		g.drawLine( x + (3 * uw), y + (5 * uh), 
			    x + (3 * uw), y + (3 * uh) );
		g.drawLine( x + (0 * uw), y + (3 * uh), x + (6 * uw), y + (3 * uh) );
		g.drawLine( x + (1 * uw), y + (2 * uh), x + (5 * uw), y + (2 * uh) );
		g.drawLine( x + (2 * uw), y + (1 * uh), x + (4 * uw), y + (1 * uh) );
		g.drawLine( x + (3 * uw), y + (0 * uh), x + (3 * uw), y + (0 * uh) );
	    }
	    break;
	// The lead starts at the left edge, where T1 sits, and the ground bars are at the right.
	case 270:
	    {
		int uw = w / 12;
		int uh = h / 6;
		
		g.drawLine( x + (0 * uw), y + (3 * uh), 
			    x + (1 * uw), y + (3 * uh) );
		g.drawArc( x + (1 * uw), y + (0 * uh), 1 * uw, 4 * uh, 180, 180);
		g.drawArc( x + (2 * uw), y + (0 * uh), 1 * uw, 4 * uh, 180, 180);
		g.drawArc( x + (3 * uw), y + (0 * uh), 1 * uw, 4 * uh, 180, 180);
		g.drawArc( x + (4 * uw), y + (0 * uh), 1 * uw, 4 * uh, 180, 180);
		g.drawArc( x + (5 * uw), y + (0 * uh), 1 * uw, 4 * uh, 180, 180);
		g.drawArc( x + (6 * uw), y + (0 * uh), 1 * uw, 4 * uh, 180, 180);
		g.drawLine( x + (7 * uw), y + (3 * uh), 
			    x + (9 * uw), y + (3 * uh) );
		g.drawLine( x + (9 * uw), y + (0 * uh), 
			    x + (9 * uw), y + (6 * uh) );
		g.drawLine( x + (10 * uw), y + (1 * uh), 
			    x + (10 * uw), y + (5 * uh) );
		g.drawLine( x + (11 * uw), y + (2 * uh), 
			    x + (11 * uw), y + (4 * uh) );
		g.drawLine( x + (12 * uw), y + (3 * uh), 
			    x + (12 * uw), y + (3 * uh) );
	    }
	    break;
	}
    }

    /**
     * Paints the reactor and its handles within the component bounds.
     */
    protected void paintComponent(Graphics g){
	super.paintComponent(g);
	// Drawing errors are caught and logged so they do not propagate out of paintComponent.
	try {
	    Rectangle r = getBounds();
	    // Negative origins are clamped to zero before drawing.
	    int x = r.x;
	    if( x < 0 )
		x = 0;
	    int y = r.y;
	    if( y < 0 )
		y = 0;
	    paintReactor( g, x, y, r.width, r.height );
	    paintComponentHandles( g );
	} catch( Exception e ){
	    Log.warn( "Error " + e + 
		      " drawing " + this +
		      " graphics " + g );
	    System.out.println("Dumping stack");Thread.dumpStack();
	    System.out.println("Finish Dumping the stack");
	}
    }

    /**
     * Paints an Icon of the visual
     * @param g java.awt.Graphics  - the graphics object to paint to
     * @param x int - x pos to paint at
     * @param y int - y pos to paint at
     * @param w int - width to paint
     * @param h int - height to paint
     */
    public void paintIcon( Graphics g, int x, int y, int w, int h ){
	paintReactor( g, x, y, w, h );
    }

    /**
     *  The Reactor has a single connectable handle, T1.
     */
    public PVHandle[] getHandles(){
	// The handle is built only once, but it is realigned on every call so it follows moves,
	// resizes and rotation.
	if( _h == null ){
	    _h = new PVHandle[1];
	    _h[0] = getFactory().createNewHandle( this, getCanvas(), 0, 0, 1 );
	    _h[0].selfMovement(false);
	    _h[0].moveConstraint( PVHandle.NONE );
	    _h[0].setConnectable( true );
	    _h[0].setName( "T1" );
	}
	_h = alignHandles( _h );
	return _h;
    }

    /**
     * A very important part of a Visual Object is to define this method which operates
     * on an array of handles and returns the array.  The handles can then be moved into 
     * the correct location based on the class dependent handle definition.  This
     * involves querying the size and location of the Rectangle associated with the
     * main object (via this.getBounds()).  
     */
    public PVHandle[] alignHandles( PVHandle[] h ){
	// Edges are rounded down to a whole multiple of six so the handle lands on the drawing grid.
	// For example, width 32 gives ex = sx + 29 and cx = sx + 15.
	Rectangle r = this.getBounds();
	int sx = r.x;
	int sy = r.y;
	int ex = sx + ((r.width / 6) * 6) - 1;
	int ey = sy + ((r.height / 6) * 6) - 1;
	int cx = sx + ((r.width / 6) * 3);
	int cy = sy + ((r.height / 6) * 3);

	// T1 sits at the lead end: top center, right middle, bottom center or left middle. Any other
	// rotation leaves the handle where it was.
	switch( _rotation ){
	case 0:
	    h[0].setLocation( cx, sy );
	    break;
	case 90:
	    h[0].setLocation( ex, cy );
	    break;
	case 180:
	    h[0].setLocation( cx, ey );
	    break;
	case 270:
	    h[0].setLocation( sx, cy );
	    break;
	}
	return _h;
    }



    public Color getVoltageColorFrom( PVHandle vh ){
	return getColor();
    }

    public void moveHandle( int x, int y, PVHandle vh ){
    }

    /**
     * A null terminal is ignored. Only T1 counts, so the object is fully connected exactly when T1
     * is.
     */
    public void handleConnected( String term, boolean connected ){
	if( term != null ){
	    if( term.equals("T1") )
		_conn1 = connected;
	    
	    if( _conn1 )
		isFullConnected( true );
	    else
		isFullConnected( false );
	}
    }

}
