/*
 * A visual with no component of its own that hosts a RootObjMgr built from XML text given as the
 * "xml" attribute. Setting "xml" undefines and stops any previous root, loads the new
 * configuration and pushes the target id into it; "targetid" and "objmgrname" also push that id.
 * Setting "xmlfile" to "no", the "finish" attribute, close and func("off") all call off, which
 * tears down the root and hides the visual. Most of the object-manager interface methods return
 * null or do nothing.
 */
package pdc.visuals.standard;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComponent;

import pdc.objmgr.ObjMgrEvent;
import pdc.objmgr.ObjMgrInterface;
import pdc.objmgr.RootObjMgr;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrTool extends PVVisual implements ObjMgrInterface {

    RootObjMgr _root = null;
    String _objType = null;
    int _objX = 0;
    int _objY = 0;

    Hashtable _props = new Hashtable();

    String _targetId = null;
    String _objmgrname = null;

    /**
     * Only stored and returned by the two isDefined methods.
     */
    boolean _isDefined = false;

    public ObjMgrTool() {
    }

    public ObjMgrTool(String pid, boolean isEdition) {
        super(0, 0, 0, 0, isEdition);
    }



    public PVVisual create(String pid, boolean isEdition) {
        return new  ObjMgrTool(pid, isEdition);
     }

     public boolean isDefined() {
         return _isDefined;
     }

     public void isDefined(boolean v) {
         _isDefined = v;
     }

     public void close() {
         off();
     }

     public PVHandle[] getHandles() {
         return null;
     }

     public Object getHolderObject() {
         return null;
     }

     public void set(String attribute, String value) {
         if (attribute.equals("xmlfile")) {
             if (value != null && value.equals("no")) {
                 System.out.println("Removing object");
                 off();
             }
         } else if (attribute.equals("xml")) {
             // The name is set before the old root is undefined, so getName returns the name used
             // when the root is undefined. A null or empty value leaves the current root in place.
             setName("ObjMgrTool");

             if (value != null && value.length() > 0) {
                 if (_root != null) {
                     _root.undefineObjMgr(getName());
                     _root.off();
                     _root.stop();
                 }
                 // getBytes uses the platform default charset to turn the XML text into the stream
                 // the root loads.
                 byte[] bytes = value.getBytes();
                 ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                 _root = new RootObjMgr(stream);
                 _root.loadConfiguration();
                 setTargetId();
             }
         } else if (attribute.equals("targetid")) {
             _targetId = value;
             setTargetId();
         } else if (attribute.equals("objmgrname")) {
             _objmgrname = value;
             setTargetId();
         } else if (attribute.equals("type")){
             System.out.println(
                 "ObjMgrTool. receiving type " + value);
             _objType=value;
         }
     }


     /**
      * Does nothing until both a root and a target id exist, so "xml" and "targetid" may arrive in
      * either order. The "${targetid}" registration also needs an object manager name.
      */
     private void setTargetId() {
         if (_root != null && _targetId != null) {
             _root.set("targetid", _targetId, null);
             if (_objmgrname != null && _root != null) {
                 _root.registerAttribute("targetid", "${targetid}", this);
             }
         }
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

    public String callFunction(String name, Properties attributes) {
        return null;
    }

    /**
     * Returns 1 for "on", "off" and "set", 0 for a null or unknown name. "set" passes each
     * property to the three-argument set, which acts only on "finish"; the result stays 1 whatever
     * that returns.
     */
    public int func( String name, Properties props) {
        String attrName = null, value = null;
        int ret = 0;
        if (name != null) {
            ret = 1;
            if (name.equals("on")){
                on();
            } else if (name.equals("off")) {
                off();
            } else if (name.equals("set")) {
                if (props != null) {
                    Enumeration keys = props.keys();
                    while(keys.hasMoreElements()) {
                        attrName = (String)keys.nextElement();
                        value = (String)props.get(attrName);
                        set(attrName, value, props);
                        ret = 1;
                    }
                }
            } else {
                ret = 0;
            }
        }
        return ret;
    }
    public void registerEvent( ObjMgrEvent e) {
    }

    public void unregisterEvent( ObjMgrEvent e) {
    }



    public void sdkadd(Object obj, Properties props) {
    }


    public void addEvent(ObjMgrEvent event, Properties attrs) {
    }

    public void removeAllEvents() {
    }

    public String toString() {
        return "ObjMgrTool ";
    }

    public void on() {
    }

    /**
     * Undefines this manager before stopping the root; once _root is null, a further call does
     * nothing and does not hide the visual again.
     */
    public void off(){
        if (_root!= null) {
            _root.undefineObjMgr(getName());
            setVisible(false);
            _root.off();
            _root.stop();
        }
        _root = null;
    }

    /**
     * Returns 1 when "finish" tore the root down, 0 for any other attribute.
     */
    public int set(String attr, String value, Properties props) {
        int ret = 0;
        if (attr.equals("finish")) {
            off();
            ret = 1;
        }
        return ret;
    }

    public String get(String attr, Properties attributes) {
        return null;
    }


    public XmlConfigure xmlSet(String attr, String value, String fullname, java.util.Properties attrs) throws XmlConfigureException {
        return null;
    }

    public XmlConfigure xmlSet(String attr, String value, String fullname, Properties attrs) throws XmlConfigureException {
        return null;
    }

    /**
     * Both forms return the definition unchanged.
     */
    public String convertVariables(String namespace, String def) {
        return def;
    }


    public String convertVariables(String def) {
        return def;
    }

}
