/*
 * Base object manager for powerview objects. It keeps a reference to the root manager when that
 * root is a RootPVObjMgr. It records children with their attributes, copies PVATTRIBUTE values
 * into the root manager, and stores the pvid that get("id") returns.
 */
package pdc.pvobjmgr;

import java.util.Hashtable;

import pdc.objmgr.ObjMgr;
import pdc.objmgr.RootObjMgrInterface;
import pdc.utils.Properties;

public class PVObjMgr extends ObjMgr {
    RootPVObjMgr _pvobjmgr = null;
    Hashtable _children = new Hashtable();
    String _pvattrid = null;
    String _pvid = null;

    public PVObjMgr() {
	super();
    }

    public PVObjMgr(RootObjMgrInterface mgr, String holder, String name) {
	super(mgr, holder, name);
	// Any other root type leaves _pvobjmgr null until setRootPVObjMgr() is called.
	if (mgr != null && (mgr instanceof RootPVObjMgr)) {
	    _pvobjmgr = (RootPVObjMgr)mgr;
	}
    }

    public void setRootPVObjMgr(RootPVObjMgr root) {
	_pvobjmgr = root;
    }

    public RootPVObjMgr getRootPVObjMgr() {
	return _pvobjmgr;
    }

    public String getType() {
	return "PVObjMgr";
    }

    protected Object createObject(Properties attributes) {
	return null;
    }

    public void sdkadd(Object obj, Properties attributes) {
	_children.put(obj, attributes);
    }

    public int set(String attribute, String nm, Properties values) {
	int ret = 0;

	if (attribute != null) {
	    // Here nm is the attribute name; its value is read from values under that name and stored
	    // on the root manager under this object's name. The first stored value also captures
	    // "pvid" from values. The call returns 1 even when no value is present, and 0 if values is
	    // null, because the exception is caught.
	    if (attribute.equals("PVATTRIBUTE")) {
		try {
		    String value = (String)values.get(nm);
		    if (value != null) {
			getRootObjMgr().setValue(getName(), nm, value, false);
			if (_pvattrid == null) {
			    _pvattrid = (String)values.get("pvid");
			}
		    }

		    ret = 1;

		} catch (Exception e) {}

	    } else if (attribute.equals("pvid")) {
		String v  = nm;

		if (nm == null && values != null) {
		    v = (String)values.get("pvid");
		}

		_pvid = v;
	    } else {
		ret = super.set(attribute, nm, values);
	    }
	} else {
	    ret = super.set(attribute, nm, values);
	}

	return ret;
    }

    public String get(String name, Properties attributes) {
	String value = null;

	if (name != null) {
	    if (name.equalsIgnoreCase("id")) {
		value = _pvid;
	    } else {
		value = super.get(name, attributes);
	    }
	} else {
	    value = super.get(name, attributes);
	}

	return value;
    }

    public String getPVID() {
	return _pvid;
    }

    public int func(String name, Properties attrs) {
    int ret = 0;
	 
    // Prints the x, y, pvid and dbkey values held by the root manager for this object and returns
    // 0.
    if (name.equals("checkvar")) {
	    String x = getRootObjMgr().getValue(getName(), "x");
	    String y = getRootObjMgr().getValue(getName(), "y");
	    String pvid = getRootObjMgr().getValue(getName(), "pvid");
	    String dbkey = getRootObjMgr().getValue(getName(), "dbkey");

	    System.out.println("PVObjMgr.func x " + x + " y " + y + " pvid " + pvid + " dbkey " + dbkey);

	} else {
	    ret = super.func(name, attrs);
	}
	    
    return ret;
    }
}
