/*
 * Provides a container visual that wraps an AWT component, fills with gray, and reports itself as
 * neither editable nor moveable. Each set call resizes the wrapped component to the visual's
 * current bounds.
 */
package pdc.visuals.standard;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pv.PVVisual;
import pdc.pv.VisualContainer;

public class PVCanvas extends VisualContainer {
    Component _component;
    boolean _showGrid = false;
    int _state = 0;
    
    public PVCanvas() { }

    public PVCanvas(Component c, boolean permission) {
		super(0,0,0,0, permission);
        _component = c;
        setColor(Color.gray);
    }

    public PVVisual create(String parms, boolean permission) {
        return new PVCanvas(null, permission);
    }

    public Vector getAttributes() {
        Vector v = super.getAttributes();
        v.addElement("gridX");
        v.addElement("gridY");
        return v;
    }

    /**
     * gridX, gridY and toggle are accepted and ignored, while every other attribute goes to the
     * superclass. The resize follows any attribute, but it is skipped for canvases built by
     * create, which passes no component.
     */
    public void set(String nm, String s) {
        if(nm.equals("gridX") || nm.equals("gridY") || nm.equals("toggle"));
        else super.set(nm,s);
        if(_component != null) {
            Rectangle r = getBounds();
            _component.setSize(r.width, r.height);
            _component.validate();
        }
    }

    public boolean editable() {
        return false;
    }

    public boolean moveable() {
        return false;
    }

    public boolean container() {
        return true;
    }

    public String toString() {
        return "PVCanvas[bounds =" + getBounds() + "]";
    }
}
