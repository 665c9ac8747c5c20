/*
 * Forwards named functions to an object in a remote session, where the node name "session:object"
 * supplies both parts. The socket for the session is fetched lazily from the root manager, and it
 * is fetched again after it reports it is no longer defined.
 */
package pdc.objmgr;

import pdc.utils.Log;
import pdc.utils.Properties;

public class ObjMgrRemoteConnection extends ObjMgr {
    String				_session = null;
    String 				_robject = null;
    XmlClientSocket _xmlsocket = null;

    /**
     * The name has the form session:object.
     */
    public ObjMgrRemoteConnection(RootObjMgrInterface mgr, String holder, String name){
		super(mgr,holder,name);
	
		// A name with no colon, or starting with one, leaves both parts null; for example,
		// "srv:panel" gives session "srv" and object "panel".
		int ndx = name.indexOf(':');
		if ( ndx > 0 ){
			_session = name.substring(0,ndx);
			_robject = name.substring(ndx+1);
		}
    }

    /**
     * Leaves the session and remote object null.
     */
    public ObjMgrRemoteConnection(RootObjMgrInterface mgr, String name){
    	super(mgr,null,name);
    }

    public String getType(){
		return("ObjMgrRemoteConnection");
    }

    /**
     * No internal object is used.
     */
    protected Object createObject(Properties attributes){
		return(null);
    }

    public void sdkadd(Object obj, Properties attributes){
		Log.info(getType()+":"+getName()+" sdkadd. This object can not have children");
    }

    /**
     * Execute a function on the remote object of the session.
     */
    public int func(String name, Properties attrs){
		int ret = 0;

		if ( name != null ){
			// Returns 1 once the call is handed to a socket and 0 when no socket is found. A null
			// name goes to the superclass.
			if ( _xmlsocket != null && ! _xmlsocket.isDefined() ){
				_xmlsocket = null;
			}
	
			if ( _xmlsocket == null ){
				_xmlsocket = (XmlClientSocket) getRootObjMgr().getRemoteConnection(_session);
			}

			if ( _xmlsocket != null ){
				_xmlsocket.func(name, _robject, attrs);
				ret = 1;
			} else {
				System.out.println(getName()+" The function "+name+" can not be executed, because the object "+_robject+" can not be accessed for session "+_session);
			}
		} else {
			ret = super.func(name, attrs);
		}
	
		return(ret);
    }
}
