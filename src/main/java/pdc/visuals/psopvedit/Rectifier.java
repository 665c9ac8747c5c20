package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pvedit.ColorLookup;
import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

public class Rectifier extends PowerSystemObject {
    
    /**
     * Connection state of T1 and T2; only handleConnected changes it.
     */
    boolean _conn1 = false;
    boolean _conn2 = false;
    String _rdefaultColor = "26,200,21";
    Color _rsdefaultColor = null;

    public Rectifier(){
    }

    public Rectifier( DisplayListCanvas canvas, int x, int y, String name ){
	super( canvas, name );
	// The default color is looked up once by name and applied as the initial color.
	_rsdefaultColor = ColorLookup.byName( _rdefaultColor );
	setColor( _rsdefaultColor );
	setLocation( x, y );
    }

    /**
     * The abstract create method must be implemented in each derived class.
     */
    public Visual create( DisplayListCanvas canvas, String parms ){
	return new Rectifier( canvas, 0, 0, parms );
    }

    /**
     * For "color", parms is not used; the color is always reset to the default string.
     */
    public void _set( String nm, String parms ){
	if(nm.equals("color")){
	    setColor( _rdefaultColor );
	}
	else
	    super._set( nm, parms );
    }

    public void setVoltage( String voltage ){
	_voltageLevel = voltage;
    }

    public void paintRectifier( Graphics g, int x, int y, int w, int h ){
	int uw = w / 6;
	int uh = h / 6;
	int npoints = 3;
	int xpoints[] = new int[npoints];
	int ypoints[] = new int[npoints];

	g.setColor( getColor() );
	// All four rotations draw the same upright symbol on a 6 by 6 unit grid.
	switch( _rotation ){
	case 0:
	case 90:
	case 180:
	case 270:
	    xpoints[0] = x + uw;
	    xpoints[1] = x + (5 * uw);
	    xpoints[2] = x + (3 * uw);
	    
	    ypoints[0] = y + uh;
	    ypoints[1] = y + uh;
	    ypoints[2] = y + (4 * uh);

	    // Leads at the top and bottom enclose a filled downward triangle with a bar beneath it.
	    g.drawLine( x + (3 * uw), y,
			x + (3 * uw), y + uh );
	    g.drawLine( x + (3 * uw), y + (5 * uh),
			x + (3 * uw), y + (6 * uh) );

	    g.fillPolygon( xpoints, ypoints, npoints );
	    g.fillRect( x + uw, y + (4 * uh), 4 * uw, uh );
	    break;
	}
    }

    /**
     * Paints the rectifier and its handles within the component bounds.
     */
    protected void paintComponent(Graphics g){
	super.paintComponent(g);
	try {
	    Rectangle r = getBounds();
	    int x = r.x;
	    if( x < 0 )
		x = 0;
	    int y = r.y;
	    if( y < 0 )
		y = 0;
	    paintRectifier( g, x, y, r.width, r.height );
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
	// This changes the object's own color, not just the color used for this one icon drawing.
	setColor( getUnconnectedColor() );
	paintRectifier( g, x, y, w, h );
    }

    /**
     *  The rectifier has two handles.  One on the top and one on the bottom.
     */
    public PVHandle[] getHandles(){
	// Both handles are built once and realigned on every call.
	if( _h == null ){
	    _h = new PVHandle[2];
	    _h[0] = getFactory().createNewHandle( this, getCanvas(), 0, 0, 1 );
	    _h[0].moveConstraint( PVHandle.NONE );
	    _h[0].setConnectable( true );
	    _h[0].selfMovement(false);
	    _h[0].setName( "T1" );
	    
	    _h[1] = getFactory().createNewHandle( this, getCanvas(), 0, 0, 4 );
	    _h[1].moveConstraint( PVHandle.NONE );
	    _h[1].setConnectable( true );
	    _h[1].selfMovement(false);
	    _h[1].setName( "T2" );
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
	// Handles use a 12-unit grid regardless of rotation: T1 is one unit below the top center and
	// T2 is at the bottom center. For example, height 50 gives uh 4 and ey = sy + 47.
	Rectangle r = this.getBounds();
	int sx = r.x;
	int sy = r.y;
	int ex = sx + ((r.width / 12) * 12) - 1;
	int ey = sy + ((r.height / 12) * 12) - 1;
	int cx = sx + ((r.width / 12) * 6);
	int cy = sy + ((r.height / 12) * 6);
	int uw = r.width / 12;
	int uh = r.height / 12;

	h[0].setLocation( cx, sy + uh );
	h[1].setLocation( cx, ey );
	return h;
    }

    public Color getVoltageColorFrom( PVHandle vh ){
	return getColor();
    }

    public void moveHandle( int x, int y, PVHandle vh ){
    }

    /**
     * Fully connected only when both T1 and T2 are. An unknown name changes neither flag but still
     * re-evaluates the state.
     */
    public void handleConnected( String term, boolean connected ){
	if( term != null ){
	    if( term.equals("T1") )
		_conn1 = connected;
	    else
		if( term.equals("T2") )
		    _conn2 = connected;
	    
	    if( _conn1 && _conn2 )
		isFullConnected( true );
	    else
		isFullConnected( false );
	}
    }
}
