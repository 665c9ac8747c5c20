/*
 * Holds a command string set through the "command" attribute and runs it as an operating-system
 * process when the "exec" function is called. No internal object is created, and children are
 * refused.
 */
package pdc.objmgr;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrRuntime extends ObjMgr {
    String	_command = null;

    public ObjMgrRuntime(RootObjMgrInterface mgr, String holdername, String name){
	super(mgr,holdername,name);
    }

    public String getType(){
	return("ObjMgrRuntime");
    }

    public String getClassName() { return("ObjMgrRuntime"); }

    /**
     * No internal object is used.
     */
    protected Object createObject(Properties attributes){
	return(null);
    }

    /**
     * Additional objects can not be added to this object.
     */
    public void sdkadd(Object obj, Properties attributes){
	System.out.println(getName()+" "+getType()+" can not have children");
    }

    public void setCommand(String name){
	_command = name;
    }

    public String getCommand(){
	return(_command);
    }

    public void exec(){
	if ( _command != null ){
	    try {
		System.out.println("Executing: "+_command);
		// Runtime.exec(String) splits the command on whitespace and returns without waiting for
		// the process. Its output is not read, and a failure to start is only printed.
		Runtime.getRuntime().exec(_command);
	    } catch (Exception e){
		System.out.println(" exec error:"+e);
	    }
	}
    }

    public int func(String name, Properties attrs){
	// Returns 1 after "exec" even when the command is unset or fails to start. A null name returns
	// 0, and other names return the superclass result.
	int ret = 1;

	if ( name != null ){
	    if ( name.equals("exec") ){
		exec();
	    } else {
		return(super.func(name, attrs));
	    }
	} else {
	    ret = 0;
	}

	return(ret);
    }

    public int set(String attribute, String value, Properties values) {
        int ret = 1;

        if ( attribute == null ){
            ret = super.set(attribute, value, values);
        } else if ( attribute.equals("command") ){
	    // A null value clears the command, so a later exec does nothing.
	    setCommand(value);
        } else {
	    ret = super.set(attribute, value, values);
	}

        return(ret);
    }

    public String get(String attribute, Properties attributes){
        String value = null;

        // A null attribute returns null without consulting the superclass.
        if ( attribute != null ){
            if ( attribute.equals("command") ){
            	value = _command;
            } else {
                value = super.get(attribute, attributes);
            }
        }
        return(value);
    }

    /**
     * Set the attribute of the XmlConfigure which corresponds to the
     * attribute of the object.
     */
    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException{
	XmlConfigure xmlObject = this;

	// Only "command" is handled here; it goes through set, which stores the value as given.
	if ( attribute.equals("command") ){
	    set(attribute, value, attributes);
	} else {		
	    xmlObject = super.xmlSet(attribute, value, fullname, attributes);
	}

	return(xmlObject);
    }
}
