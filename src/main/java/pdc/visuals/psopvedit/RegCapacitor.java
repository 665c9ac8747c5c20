/*
 * Adds a text attribute named "nom" to the capacitor visual: getAttributes lists it, get returns
 * it and _set stores it, while other attribute names pass to Capacitor.
 */
package pdc.visuals.psopvedit;

import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Visual;

public class RegCapacitor extends Capacitor {
    
    String _nom;

    public RegCapacitor(){
	super();
    }

    public RegCapacitor( DisplayListCanvas canvas, int x, int y, String name ){
	super( canvas, x, y, name );
	// Starts empty so get("nom") returns "" rather than null for canvas-built instances; the
	// no-arg constructor leaves it null.
	_nom = "";
    }

    public Visual create( DisplayListCanvas canvas, String parms ){
	return new RegCapacitor( canvas, 0, 0, parms );
    }


    public Vector getAttributes(){
	Vector v = super.getAttributes();
	v.addElement("nom");
	return v;
    }

    public String get( String attr ){
	if( attr.equals("nom") )
	    return _nom;
	return super.get( attr );
    }

    public void _set( String nm, String parms ){
	if(nm.equals("nom") )
	    _nom = new String( parms );
	else
	    super._set( nm, parms );
    }
}
