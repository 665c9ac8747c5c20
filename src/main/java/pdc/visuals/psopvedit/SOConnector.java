package pdc.visuals.psopvedit;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

/**
 * SO Connector is a Connector that attaches to PowerSystemObjects.
 */
public class SOConnector extends Connector {
    public SOConnector(){
    }
    
    /**
     * Constructs the SOConnector visual object.
     * @param canvas The DisplayListCanvas
     * @param pid The prefixed id of the object this is to be connected to.
     */
    public SOConnector( DisplayListCanvas canvas, String pid, int x1, int y1, int x2, int y2 ){
	super( canvas, pid, x1, y1, x2, y2 );
    }

    /**
     * This should return a new instance of the actual visual primitive.
     *
     */
    public Visual create( DisplayListCanvas canvas, String pid ){
	// A new connector starts at fixed default endpoints, (10,10) to (26,26).
	return new SOConnector( canvas, pid, 10, 10, 26, 26 );
    }

    /**
     * This stipulates the types of Visual primitives that a handle dragged
     * to this Visual can be connected to.
     * SOConnector objects can be connected to any PowerSystemObject
     * except for another SOConnector.
     */
    public boolean mayConnectHandle( PVHandle vh, Visual v ){
	// Any PowerSystemObject is accepted except another SOConnector.
	return ((v instanceof PowerSystemObject) &&
		!(v instanceof SOConnector))? true : false;
    }



    /**
     * This is different in that the parent of this SOConnector should be the respective Line
     * that represents the actual PowerSystemObject the handle connected to.
     */
    void setParentConnection( String terminal ){
	// Binds this connector's T1 to the given terminal of the parent Line. With any other parent,
	// or none, it only prints a message and no connection is set.
	Visual p = getVisualParent();
	if( (p != null) && (p instanceof Line) ){
	    String pid = p.getId();

	    setConnection( "T1", pid, terminal, true );
	} else
	    System.out.println("The parent " + p + " is not valid for a SOConnector");
    }

    /**
     * Returns the String representation of this SOConnector
     */
    public String toString(){
	// This reads _point[0] through _point[2], so _point needs at least three entries.
	return "SOConnector[" + _point[0] + "," + _point[1] + "," + _point[2] + "]";
    }

    public void createRTField(){
	
    }

    public void createLabel(){
    }
}
