/*
 * A station object manager that inherits PVObjMgr's attribute and id handling and records each
 * added child with its attributes in its own _children table, which hides the parent's field of
 * that name.
 */
package pdc.pvobjmgr;

import java.util.Hashtable;
import java.util.Properties;

import pdc.objmgr.RootObjMgrInterface;

public class ObjMgrStation extends PVObjMgr {
    Hashtable _children = new Hashtable();
    public ObjMgrStation() {
	super();
    }

    public ObjMgrStation(RootObjMgrInterface mgr, String holder, String name) {
	super(mgr, holder, name);
    }

    public String getType() {
	return "ObjMgrStation";
    }

    protected Object createObject(Properties attributes) {
	return null;
    }

    public void sdkadd(Object obj, Properties attributes) {
	_children.put(obj, attributes);
    }
}
