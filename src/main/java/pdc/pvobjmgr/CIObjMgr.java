/*
 * Object manager that creates no objects of its own and only records children: sdkadd maps each
 * child to its attributes in a Hashtable, so adding a child again replaces its attributes.
 */
package pdc.pvobjmgr;

import java.util.Hashtable;

import pdc.objmgr.ObjMgr;
import pdc.objmgr.RootObjMgrInterface;
import pdc.utils.Properties;

public class CIObjMgr extends ObjMgr {

	Hashtable _children = null;

	public CIObjMgr(){
		_children = new Hashtable();
	}

	public CIObjMgr(RootObjMgrInterface mgr, String holder, String name){
		super(mgr,holder,name);
		_children = new Hashtable();
	}

	public String getType(){
		return "CIObjMgr";
	}

	protected Object createObject(Properties attributes){
		return null;
	}

	public void sdkadd(Object obj, Properties attributes){
		_children.put(obj, attributes);
	}

}
