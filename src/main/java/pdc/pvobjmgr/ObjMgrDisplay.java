/*
 * PVObjMgr subtype that creates no objects of its own and keeps each child passed to sdkadd in a
 * Hashtable mapping it to its java.util.Properties attributes; adding a child again replaces its
 * attributes.
 */
package pdc.pvobjmgr;

import java.util.Hashtable;
import java.util.Properties;

import pdc.objmgr.RootObjMgrInterface;

public class ObjMgrDisplay extends PVObjMgr{

    Hashtable _children = null;

    public ObjMgrDisplay(){
        _children = new Hashtable();
    }

    public ObjMgrDisplay(RootObjMgrInterface mgr, String holder, String name){
        super(mgr,holder,name);
        _children = new Hashtable();
    }

    public String getType(){
        return "ObjMgrDisplay";
    }

    protected Object createObject(Properties attributes){
        return null;
    }

    public void sdkadd(Object obj, Properties attributes){
        _children.put(obj, attributes);
    }



}
