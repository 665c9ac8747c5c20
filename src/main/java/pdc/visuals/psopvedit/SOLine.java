package pdc.visuals.psopvedit;

import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

/**
 * A Line with two connectable terminals, T1 and T2.
 */
public class SOLine extends Line {
	/**
	 * Connection state of T1 and T2; only handleConnected changes it.
	 */
	boolean _conn1 = false;
	boolean _conn2 = false;
    /**
     * Creates an empty SOLine.
     */
    public SOLine(){
	    }
    
    /**
     * Creates a SOLine Object.
     * @param canvas - the drawing canvas for the Visual object
     * @param x - the X position to start placing the object at
     * @param y - the Y position of the object to start from
     * @param name - the name for the object
     */
    public SOLine( DisplayListCanvas canvas, int x, int y, String name ){
	super( canvas, x, y, name );
	setLocation( x, y );
    }

    /**
     * The abstract create method must be implemented in each derived class.
     */
    public Visual create( DisplayListCanvas canvas, String parms ){
	return new SOLine( canvas, 0, 0, parms );
    }

    /**
     * @param g java.awt.Graphics  - the graphics object to paint to
     * @param x int - x pos to paint at
     * @param y int - y pos to paint at
     * @param w int - width to paint
     * @param h int - height to paint
     */
    public void paintLine( Graphics g, int x, int y, int w, int h ){
	// Until the handles exist, both ends are drawn as not connected.
	boolean isLine0 = false;
	boolean isLine1 = false;

	
	// When _h is set, index 0 is T1 and index 1 is T2, as built by getHandles.
	if( _h != null ){
	    if( _h[0].isVConnected() )
		isLine0 = true;
	    if( _h[1].isVConnected() )
		isLine1 = true;
	}
	// Pass on which ends are visually connected.
	paintLine(  g,
		    x,
		    y,
		    w,
		    h,
		    isLine0,
		    isLine1
		    );
    }

    /**
     * Paints the line and its handles within the component bounds.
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
	    paintLine( g, x, y, r.width, r.height );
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
	paintLine( g, x, y, w, h );
    }

    /**
     *  The SOLine has two handles, one at each end.
     */
    public PVHandle[] getHandles(){
	// Handles are created once, T1 at index 0 and T2 at index 1, and realigned on every call.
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
	// Ends snap to a 6-unit grid. For example, width 40 and height 20 give ex = sx + 35 and cy =
	// sy + 9.
	Rectangle r = this.getBounds();
	int sx = r.x;
	int sy = r.y;
	int ex = sx + ((r.width / 6) * 6) - 1;
	int ey = sy + ((r.height / 6) * 6) - 1;
	int cx = sx + ((r.width / 6) * 3);
	int cy = sy + ((r.height / 6) * 3);
	
	// T1 and T2 sit on opposite edges and swap sides as the line rotates. Any other rotation
	// leaves both handles in place.
	switch( _rotation ){
	case 0:
	    h[0].setLocation( cx, sy );
	    h[1].setLocation( cx, ey );
	    break;
	case 90:
	    h[0].setLocation( ex, cy );
	    h[1].setLocation( sx, cy );
	    break;
	case 180:
	    h[0].setLocation( cx, ey );
	    h[1].setLocation( cx, sy );
	    break;
	case 270:
	    h[0].setLocation( sx, cy );
	    h[1].setLocation( ex, cy );
	    break;
	}
	return h;
    }



    public void moveHandle( int x, int y, PVHandle vh ){
    }

    /**
     * Fully connected only when both ends are. An unknown terminal name changes neither flag.
     */
    public void handleConnected( String term, boolean connected ){
	if( term != null ){
	    if( term.equals("T1") )
		_conn1 = connected;
	    else
		if( term.equals("T2") )
		    _conn2 = connected;
	    
	    if( _conn1 &&_conn2 )
		isFullConnected( true );
	    else
		isFullConnected( false );
	}
    }

}
