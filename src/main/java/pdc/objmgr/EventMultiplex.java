/*
 * Fans one named function call out to many target managers. A "registerForEvents" call with a
 * "target" attribute records that target name once. Any other non-null function name is forwarded
 * with the same attributes to each registered target that the root manager can resolve. Lookup of
 * a target is deferred until dispatch and kept once found, so a target may be registered before it
 * exists. A null name is handed to the superclass.
 */
package pdc.objmgr;

import java.util.Enumeration;
import java.util.Hashtable;

import pdc.utils.Log;
import pdc.utils.Properties;

/*
   Used to multiplex one event to many
*/

public class EventMultiplex extends ObjMgr {

    /**
     * Keying by target name means a repeated registration keeps the existing entry, so each target
     * receives at most one call per dispatch.
     */
    Hashtable	_listeners=new Hashtable(); // String, and eventListener

    public EventMultiplex(RootObjMgrInterface mgr, String holder, String name) {
	super(mgr,holder,name);
    }

    public String getType() {
	return "EventMultiplexer";
    }

    protected Object createObject(Properties prop) {
	return null;
    }

    public void sdkadd(Object obj, Properties prop) {
	System.out.println(getName() +" "+getType()+" can not have children");
	Log.info(getName() +" "+getType()+" can not have children");
    }

    /**
     * Returns 1 for every non-null name, whether or not any target received the call; only a null
     * name takes the superclass result.
     */
    public int func(String name, Properties attrs) {
	int ret=1;

	if ( name != null ) {
	    if ( name.equalsIgnoreCase("registerForEvents")) {
		if ( attrs != null ) {
		    String str=attrs.getProperty("target");
		    if ( str != null ) {
			eventListener ev=(eventListener)_listeners.get(str);
			if ( ev == null ) {
			    // The manager is left null here so that it is looked up by name on the first
			    // dispatch rather than at registration time.
			    ev=new eventListener(str,null);
			    _listeners.put(str,ev);
			}
		    } else
			Log.info(getName() +". No target was given for the event registration");
		}
	    } else {
		// Cycle through the listeners. calling each with the parameter given
		Enumeration e=_listeners.elements();
		while ( e.hasMoreElements() ) {
		    eventListener ev=(eventListener)e.nextElement();
		    ObjMgrInterface obj=ev.retrieveObjMgr();		    
		    // Targets that cannot yet be resolved are skipped silently and tried again on the next
		    // dispatch.
		    if (obj != null ) {			
			String trace="func:"+name+":"+ev.getName()+"-attrs-"+attrs;
			obj.func(name,attrs);
		    }
		}
	    }
	} else
	    ret=super.func(name,attrs);
	return ret;	    
    }

    /**
     * Declared as an inner class so that it can reach the enclosing manager's getRootObjMgr during
     * lookup.
     */
    class eventListener {
	
	String _name=null;
	ObjMgrInterface _objmgr=null;

	public eventListener(String name, ObjMgrInterface objmgr) {
	    _name=name;
	    _objmgr=objmgr;
	}

	public String getName() {
	    return _name;
	}

	public ObjMgrInterface retrieveObjMgr() {

	    // The lookup repeats on every call until it returns non-null; after that the stored
	    // reference is reused.
	    if ( _objmgr == null ) {
		_objmgr=getRootObjMgr().getObjMgr(_name);		
	    }
	    return _objmgr;
	}
    }
}
