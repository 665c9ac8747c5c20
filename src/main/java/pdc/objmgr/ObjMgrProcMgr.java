/*
 * Wraps a ProcMgrTest in an object-manager node, so configuration can register named ProcGroup
 * children and start or stop them through the generic on, stop, off and func entry points. The
 * constructor builds the ProcMgrTest through createObject and hands it to setObject, so _procMgr
 * is set before any other method runs.
 */
package pdc.objmgr;

import pdc.procmgr.ProcGroup;
import pdc.procmgr.ProcMgrTest;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrProcMgr extends ObjMgr {
    /**
     * Assigned only in createObject; on, stop, off and sdkadd use it without a null check.
     */
    ProcMgrTest 	_procMgr = null;

    public ObjMgrProcMgr(RootObjMgrInterface mgr, String holder, String name){
	super(mgr,holder,name);

	Object obj = createObject(null);
	setObject(obj);
    }

    public String getType(){
	return("ObjMgrProcMgr");
    }

    /**
     * Create the internal object.
     */
    protected Object createObject(Properties attributes){
	_procMgr = new ProcMgrTest();
	return(_procMgr);
    }

    /**
     * Register a ProcGroup child under the name given in the attributes.
     */
    public void sdkadd(Object obj, Properties attributes){
	// Objects that are not ProcGroup instances are ignored without any message. A ProcGroup
	// without a "name" attribute is reported on the console and in the log, and it is not
	// registered.
	if ( obj instanceof ProcGroup ){
	    String name = null;
	    if ( attributes != null )
		name = (String) attributes.get("name");
	    if ( name != null ){
		_procMgr.defineGroup(name, (ProcGroup)obj);
	    } else {
		System.out.println(getName()+" "+"ObjMgrProcMgr.Error adding ProcGroup "+obj+" the name was not set");
		Log.info(getName()+" "+"ObjMgrProcMgr.Error adding ProcGroup "+obj+" the name was not set");
	    }
	}
    }

    public void on(){
	_procMgr.start();
    }

    public void stop(){
	_procMgr.stop();
    }

    public void off(){
	// Stops the groups first, then removes this node's name from the root manager and drops its
	// registered events.
	_procMgr.stop();
	getRootObjMgr().undefineObjMgr(getName());
	removeAllEvents();
    }

    /**
     * Execute a function specific to this object.
     */
    public int func(String name, Properties attrs){
	int ret = 1;
	try {
	    if ( name != null ){
		// Only "stop" is handled here, and the name is matched in any case. Any other name,
		// including null, goes to the superclass. An exception from either path is printed and
		// logged, and ret stays at 1.
		if ( name.equalsIgnoreCase("stop") ){
		    stop();
		} else {
		    ret = super.func(name, attrs);
		}
	    } else {
		ret = super.func(name, attrs);
	    }
	} catch (Exception x){
	    System.out.println(getName()+" Error "+x+" calling func."+name+" with props "+attrs);
	    Log.info(getName()+" Error "+x+" calling func."+name+" with props "+attrs);
	}
	return(ret);
    }

    /**
     * Set an attribute value
     */
    public int set(String attribute, String value, Properties attrs){
	return(super.set(attribute, value, attrs));
    }

    /**
     * Set the attribute of the XmlConfigure which corresponds to the
     * attribute of the object.
     */
    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException{
	return(super.xmlSet(attribute, value, fullname, attributes));
    }
}
