/*
 * Label visual with two extra string attributes, "FK_Point" and "cdsname", stored and returned as
 * given. It also has two read-only attributes, "globalx" and "globaly". These take the label's own
 * bounds origin, convert it through the factory's getGlobalCoordenates and return one coordinate
 * as text. A mouse click asks the factory's object manager to run "sendrequestevent" for this
 * label, and every mouse event is reported as handled.
 */
package pdc.visuals.standard;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import pdc.pv.PVVisual;

public class PV_MVLabel extends PVLabel
{
    String _fkpoint = null;
    String _cdsname = null;
    Point _globalpoint = null;

    public PV_MVLabel(){}

    public PV_MVLabel(String parms,boolean isEdition){
        super(parms,isEdition);
    }

    public PVVisual create(String parms,boolean isEdition){
        return new PV_MVLabel(parms,isEdition);
    }

    public Vector getAttributes()
    {
        Vector v = super.getAttributes();
        v.addElement("FK_Point");
        v.addElement("cdsname");
        return v;
    }

    public void set(String nm,String parms){
            if(nm.equals("FK_Point")){
                _fkpoint = parms;
            }
            else if(nm.equals("cdsname")){
                _cdsname = parms;
            }
            else
              super.set(nm,parms);
    }

    public String get(String nm)
    {
        String  value = null;
        if(nm.equals("FK_Point")){
            value = _fkpoint;
        }
        else if(nm.equals("cdsname")){
            value = _cdsname;
        }
        else if(nm.equals("globalx")){
            // The Point is created once and reused; each read resets it to the bounds origin
            // before converting it.
            if(_globalpoint==null){
                _globalpoint = new Point();
            }
            _globalpoint.setLocation(getBounds().x, getBounds().y);
            // The factory converts the point in place, so x and y are read from the same object
            // afterwards.
            getFactory().getGlobalCoordenates(_globalpoint);
            value = ""+_globalpoint.x;
        }
        else if(nm.equals("globaly")){
            if(_globalpoint==null){
                _globalpoint = new Point();
            }
            _globalpoint.setLocation(getBounds().x, getBounds().y);
            getFactory().getGlobalCoordenates(_globalpoint);
            value = ""+_globalpoint.y;
        }
        else{
            value = super.get(nm);
        }
        return value;
    }

    /**
     * Delegates unchanged to the parent class.
     */
    public void setVisualParent(PVVisual parent){
        super.setVisualParent(parent);
    }

    public PVVisual getVisualParent()
    {
       return super.getVisualParent();
    }

    public boolean mouseEventReceived(MouseEvent e)
    {
        // Only a click sends the request, so it is sent once.
        if((getFactory()!=null)&&(e.getID() == MouseEvent.MOUSE_CLICKED)){
            getFactory().callObjMgrFunction(this,"sendrequestevent",null);
        }
        // Always true, so every mouse event counts as handled, including those that send nothing.
        return true;
    }
}
