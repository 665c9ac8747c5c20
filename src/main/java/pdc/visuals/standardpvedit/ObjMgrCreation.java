/*
 * Temporary 24x24 placeholder that waits for an object-manager configuration and then replaces
 * itself with a real visual. The "xml" attribute builds a RootObjMgr from the XML text, registers
 * this object under the name "ObjMgrCreation" and loads the configuration. "type", "x" and "y"
 * record what to create and where. Three paths end the wait. xmlfile "no" creates the recorded
 * type under the parent. func "props" creates it and then sends the given properties. func "off"
 * sends an unfreeze instead of creating anything. Every path unregisters from the root and removes
 * this placeholder, so "xml" must come before any of them.
 */
package pdc.visuals.standardpvedit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComponent;

import pdc.objmgr.ObjMgrEvent;
import pdc.objmgr.ObjMgrInterface;
import pdc.objmgr.RootObjMgr;
import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrCreation extends Visual
        implements ObjMgrInterface {

    /**
     * Set only by the "xml" attribute; all three ending paths call undefineObjMgr on it.
     */
    RootObjMgr _root = null;
    String _objType = null;
    /**
     * Position for the created visual; it stays 0 unless "x" or "y" parse successfully.
     */
    int _objX = 0;
    int _objY = 0;
    Hashtable _props = new Hashtable();

    public ObjMgrCreation() {
    }

    /**
     * The id argument is not stored; the placeholder only gets the 24x24 size.
     */
    public ObjMgrCreation(DisplayListCanvas canvas, String id) {
        super(canvas, 0, 0, 24, 24, true);
    }

    public Visual create(DisplayListCanvas canvas, String parms) {
        return (Visual) new ObjMgrCreation(canvas, parms);
    }

    public Object getHolderObject() {
        return null;
    }

    /**
     * No handles are painted or returned, and handle visibility requests are ignored.
     */
    protected void paintComponentHandles(Graphics g) {
    }

    public PVHandle[] getHandles() {
        return null;
    }

    public void setHandlesVisibility(boolean handlesVisible) {
    }

    /** Sets an attribute to specified value */
    public void _set(String attribute, String value) {
        if (attribute.equals("xmlfile")) {
            // Only the exact value "no" triggers creation; any other value is ignored.
            if (value != null && value.equals("no")) {
                // default to the type specified in the type attribute
                getFactory().createNewVisual(getCanvas(),
                        _objType,
                        getVisualParent().getId(),
                        _objX,
                        _objY);
                // Unregistering comes before removal, so the root drops its reference to this
                // placeholder first.
                _root.undefineObjMgr(getName());
                remove();
            }
        } else if (attribute.equals("xml")) {
            // The name is set first because defineObjMgr registers the object under getName().
            setName("ObjMgrCreation");
            // A null or empty value leaves _root as it was, so nothing is loaded.
            if (value != null && value.length() > 0) {
                // getBytes() uses the platform default charset to turn the XML text into a stream.
                byte s[] = value.getBytes();
                ByteArrayInputStream stream = new ByteArrayInputStream(s);
                _root = new RootObjMgr(stream);
                _root.defineObjMgr(getName(), this);
                _root.loadConfiguration();
            }
        } else if (attribute.equals("type")) {
            _objType = value;
        } else if (attribute.equals("x")) {
            try {
                // Non-numeric text is silently ignored, so the previous coordinate is kept.
                _objX = Integer.parseInt(value);
            } catch (Exception e) {
            }
        } else if (attribute.equals("y")) {
            try {
                _objY = Integer.parseInt(value);
            } catch (Exception e) {
            }
        } else if (attribute.equals("selected")) {
        }
    }

    public boolean isDefined() {
        return false;
    }

    public void isDefined(boolean value) {
    }

    public Object getObject() {
        return this;
    }

    public Component getComponent() {
        return null;
    }

    public Container getContainer() {
        return null;
    }

    public JComponent getJComponent() {
        return null;
    }

    public String callFunction(String functionName,
            Properties properties) {
        return null;
    }

    public int func(String functionName,
            Properties attributes) {
        // Returns 1 for "on", "off" or "props", and 0 for any other or null name. "props" returns
        // 1 even when the properties are empty and nothing happens.
        int executed = 0;
        if (functionName != null) {
            executed = 1;
            if (functionName.equals("on")) {
                on();
            } else if (functionName.equals("off")) {
                off();
            } else if (functionName.equals("props")) {
                requestObject(attributes);
            } else {
                executed = 0;
            }
        }
        return executed;
    }

    private void requestObject(Properties props) {
        String name;

        // Null or empty properties leave the placeholder in place and registered.
        if (props != null && props.size() > 0) {
            int count = 0;
            // These are parallel arrays sized from props.size(). count fills both at the same
            // index, in the order the keys are enumerated.
            String[] names = new String[props.size()];
            String[] values = new String[props.size()];
            Enumeration keys = props.keys();
            while (keys.hasMoreElements()) {
                name = (String) keys.nextElement();
                names[count] = name;
                values[count++] = (String) props.get(name);
            }
            getFactory().createNewVisual(getCanvas(),
                    _objType,
                    getVisualParent().getId(),
                    _objX,
                    _objY);
            _root.undefineObjMgr(getName());
            // The properties are sent only after the new visual exists and this placeholder is
            // unregistered; names[i] pairs with values[i].
            getFactory().setAttributes("*", names, values);
            remove();
        }
    }

    public void registerEvent(ObjMgrEvent event) {
    }

    public void unregisterEvent(ObjMgrEvent event) {
    }

    public void sdkadd(Object object,
            Properties attributes) {
    }

    public void addEvent(ObjMgrEvent event,
            Properties attributes) {
    }

    public void removeAllEvents() {
    }

    public String toString() {
        return "ObjMgrCreation ";
    }

    public void on() {
    }

    public void off() {
        // Unlike the other paths, "off" creates no visual. It only unfreezes, unregisters and
        // removes the placeholder.
        getFactory().sendUnfreeze();
        _root.undefineObjMgr(getName());
        remove();
    }

    public int set(String attribute,
            String value,
            Properties attributes) {
        return 0;
    }

    public String get(String attribute,
            Properties attributes) {
        return null;
    }

    public XmlConfigure xmlSet(String tag,
            String value,
            String file,
            java.util.Properties properties)
            throws XmlConfigureException {
        return null;
    }

    public XmlConfigure xmlSet(String tag,
            String value,
            String file,
            Properties properties)
            throws XmlConfigureException {
        return null;
    }

    public void timerTick(int ticktype) {
    }

    /**
     * No variable substitution takes place; the definition comes back unchanged.
     */
    public String convertVariables(String namespace, String definition) {
        return definition;
    }

    public String convertVariables(String definition) {
        return definition;
    }
}
