package pdc.objmgr;

import java.util.Enumeration;
import java.util.Vector;

import pdc.procmgr.ClassMonitor;
import pdc.procmgr.ProcGroup;
import pdc.procmgr.ProcMonitor;
import pdc.procmgr.ProcMonitorEvent;
import pdc.procmgr.ProcMonitorListener;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 An ObjMgrProcGroup object manages Unix processes.
 ProcGroup objects are used

 <p>
 ObjMgrInterface defines a package of set and get methods and callbacks.
 The ObjMgrProcGroup object is used to manage Unix Processes.
 This ObjMgrProcGroup supports these complement of additional methods and functions:

 <pre>
 //Constructor
 mgr.new ObjMgrProcGroup(holder, name)      

 //Set Methods
 mgr.set(name, 'name', groupname)         :  the name of the process group
 mgr.set(name, 'environment')             :  contains environment variables
 mgr.set(name, 'on')                      :  starts monitoring of processes (same as func 'on')
 mgr.set(name, 'off')                     :  stops monitoring of processes 

 //Functions
 mgr.func(name, 'on')                     :  starts monitoring of processes
 mgr.func(name, 'off')                    :  stops monitoring of processes

 //Add Methods; these methods used to specify what a command a process or class;
 //the object must be a ProcMonitor or a ClassMonitor
 mgr.add(name, procname)  add the process monitor object to the holder
 mgr.add(name, classname) add the class monitor object to the holder

 //Event Calls
 mgr.event(name, 'started', 'procmonitor')       process started event           
 mgr.event(name, 'terminated', 'procmonitor')  process terminated event           
 mgr.event(name, 'input', 'procmonitor')    input received event

 Supports xml configuration of set methods 
 <type>
 <objmgr class="ObjMgrProcGroup" name="porps1"/>
 <child name="procmonitor1"/>
 <function>
 <on/>
 </function>
 </type>
 </pre>
 */
public class ObjMgrProcGroup extends ObjMgr 
    implements ProcMonitorListener {
    
    ProcGroup _procGroup = null;
    /**
     * Holds ObjMgrEvent objects of type "procmonitor". Each fires only on its subtype: started,
     * terminated or input.
     */
    Vector  _procListeners = new Vector();

    /**
    Constructs the object ObjMgrProcGroup.

    @param mgr: The root object manager
    @param holder: The name of the holder
    @param name: The name of the monitor;
    */
    public ObjMgrProcGroup(RootObjMgrInterface mgr, String holder, String name) {
	super(mgr, holder, name);
	Object obj = createObject(null);
	setObject(obj);
	// The group starts with the manager's environment properties. A later "environment" set passes
	// a new array to the group.
	setEnvironment(getEnvironmentProperties());
    }

    public String getType() { return "ObjMgrProcGroup"; }

    protected Object createObject(Properties attributes) {
	_procGroup = new ProcGroup();
	return _procGroup;
    }

    /**
       Add a process to the group.
       
       @param obj process being added
     */
    public void sdkadd(Object obj, Properties attributes) {
	// Objects of any other type are ignored silently.
	if (obj instanceof ProcMonitor) { 
		_procGroup.addCommand((ProcMonitor)obj);
	}
	else if (obj instanceof ClassMonitor) { 
	    _procGroup.addClassMonitor((ClassMonitor)obj);
	}
    }


    /**
       Sets the name of the group
       
       @param name name of the ProcGroup
     */
    public void setGroupName(String name) {
	_procGroup.setGroupName(name);
    }

    /**
       Gets the name of the group
       
       @return  name of the ProcGroup
     */
    public String getGroupName() {
	return _procGroup.getGroupName();
    }


    /**
       Use a string array to set process builder environment variables
       
       @param env environment to be set.  String Array should be of
       the form "name=value"
    */
    public void setEnvironment(String[] env) {
	_procGroup.setEnvironment(env);
    }
	
    /**
       Use a Properties to set process builder environment variables

	@param attributes properties with name/value pairs
    */
    public void setEnvironment(Properties attributes) {
	// Null attributes leave the group's environment untouched.
	if (attributes != null) {
	    String[] env = new String[attributes.size()];
	    Enumeration names = attributes.propertyNames();
	    int i=0;
	    while (names.hasMoreElements()) {
		String nm = (String)names.nextElement();
		String val = attributes.getProperty(nm);
		// One entry per property in "name=value" form. For example, HOME with value /tmp becomes
		// "HOME=/tmp".
		env[i++] = nm+"="+val;
	    }
	    _procGroup.setEnvironment(env);
	}
    }
	
	/**
	 * Starts the group of processes and class monitors.
	*/
    public void on() {
	_procGroup.start();
    }

	/**
	 * Stops the group of processes and class monitors.
	*/
    public void stop() {
	// stop halts the group only. off also runs the superclass off.
	_procGroup.stop();
    }

	/**
	 * Turns off the process group.
	 * @see ProcGroup#stop
	*/
    public void off() {
	_procGroup.stop();
	super.off();
    }

    /**
       Supports the functions of ObjMgrProcGroup.
       <br><ul>
       <li>on turns on the process
       <li>off turns off the process
       <li>stop stops the process 
       <li>set sets variables (key value) in the object caller
       </ul>

       <pre>
       Script Examples:
       mgr.new ObjMgrProcGroup(holder, name)
       mgr.func(name, 'on')                      : starts monitoring of processes
       mgr.func(name, 'off')                     : stops monitoring of processes
       mgr.func(name, 'stop')                    : stops the processes
       mgr.func(name, 'set')                     : Sets variables using name value pairs
       </pre>

       @param name the name of the function supported by the object
       @param attrs the parameters of the function if any
       @return number of attributes set, if zero none of them
    */
    public int func(String name, Properties attrs) {
 	// Any exception, including one from a null name, is printed and reported as 0.
 	int ret = 0;

	try {
	    if (name.equals("on")) {
		on();
		ret = 1;
	    }
	    else if (name.equals("off")) {
		off();
		ret = 1;
	    }
	    else if (name.equals("stop")) {
		stop();
		ret = 1;
	    }
	    else if (name.equals("set")) {

		String key = null;
		String value = null;
		if (attrs != null) {
		    // Every pair in attrs goes through set, with the whole attrs passed along. ret becomes
		    // 1 once any key is present, whatever set returns.
		    Enumeration keys = attrs.keys();

		    while (keys.hasMoreElements()) {
			key = (String)keys.nextElement();
			value = (String)attrs.get(key);
			set(key, value, attrs);
			ret = 1;
		    }
		}
	    }
	    else
		ret = super.func(name, attrs);
	}
	catch(Exception e) {
	    System.out.println("ObjMgrProcGroup.func Error "+e+" calling "+name);
	    ret = 0;
	}

	return ret;
    }

    /**
       Registers events listeners of the type defined
       with ObjMgrEvent.

       @param e instance of ObjMgrEvent
     */
    public void registerEvent(ObjMgrEvent e) {
	// Only events of type procmonitor are kept; others are dropped silently.
	if ((e != null) && (e.getEventType().equals("procmonitor"))) {
	    _procListeners.addElement(e);
	    _procGroup.addProcMonitorListener(this);
	}
    }

    // Supports processStarted event
    public void processStarted(ProcMonitorEvent e) {
	Properties props = null;

	// props is built once per callback and shared by all matching listeners. With none registered,
	// no conversion is done.
	if (_procListeners.size() > 0)
	    props = convertEventData(e);
	for (int i=0; i<_procListeners.size(); i++) {
	    ObjMgrEvent o = (ObjMgrEvent)_procListeners.elementAt(i);
	    if (o.getEventSubtype().equals("started")) {
		o.event(props);
	    }
	}
    }
    // Supports processTerminated event
    public void processTerminated(ProcMonitorEvent e) {
	Properties props = null;

	if (_procListeners.size() > 0)
	    props = convertEventData(e);
	for (int i=0; i<_procListeners.size(); i++) {
	    ObjMgrEvent o = (ObjMgrEvent)_procListeners.elementAt(i);
	    if (o.getEventSubtype().equals("terminated")) {
		o.event(props);
	    }
	}
    }
    // Supports processInputStream (data received) event
    public void processInputStream(ProcMonitorEvent e) {
	Properties props = null;

	if (_procListeners.size() > 0)
	    props = convertEventData(e);
	for (int i=0; i<_procListeners.size(); i++) {
	    ObjMgrEvent o = (ObjMgrEvent)_procListeners.elementAt(i);
	    if (o.getEventSubtype().equals("input")) {
		o.event(props);
	    }
	}
    }
    // Converts event data to properties.
    public Properties convertEventData(ProcMonitorEvent e) {

	Properties props = new Properties();
	int count = e.getCount();
	// Only the first count elements of the buffer become the "buffer" value. An event with count 0
	// carries no buffer, count or isStdError.
	if (count > 0) {
	    String buf = new String(e.getBuffer(),0,count);
	    props.setProperty("buffer", buf);
	    props.setProperty("count", ""+count);
	    props.setProperty("isStdError", e.isStdError() ? "true" : "false");
	}
	// Only the -99 marker omits exitcode; an exit code of 0 is still reported.
	int x = e.exitCode();
	// -99 means no exit code is available
	if (x != -99)
	    props.setProperty("exitcode", ""+x);
	return props;
    }

    /**
       Supports the set method.

       <pre>
       Specific set names possible are:
       mgr.new ObjMgrProcGroup(holder, name)     
       mgr.set(name, 'name', groupname)   : sets the name of the process group
       mgr.set(name, 'environment')       : sets the environment from the attributes
       mgr.set(name, 'on')                : like func 'on'
       mgr.set(name, 'off')               : like func 'off'
       </pre>

       @param attribute the attribute being set

	@return success/true if this method returns 1
    */
    public int set(String attribute, String value, Properties values) {
	// Returns 1 for the names handled here, whatever the outcome. Unknown names go to the
	// superclass.
	int ret = 1;

	if (attribute == null )
	    ret = super.set(attribute,value,values);
	else if (attribute.equals("name"))
	    setGroupName(value);
	else if (attribute.equals("environment")) 
	    setEnvironment(values);
	else if (attribute.equals("on"))
	    on();
	else if (attribute.equals("off"))
	    off();
	else
	    ret = super.set(attribute,value,values);

	return ret;
    }
    /**
       Supports xml defined scripts.

       @param attribute the attribute being set
       @param value of type String being set
       @param fullname of the attribute
       @param attributes of the attribute
    */
    public XmlConfigure xmlSet(String attribute, String value, 
			       String fullname, Properties attributes) throws XmlConfigureException {
	
	XmlConfigure xmlObject = this;

	// These names go through set, so XML matches script set calls. name, environment, on and off
	// are matched case-sensitively.
	if (attribute.equals("name"))
	    set(attribute,value, attributes);
	else if (attribute.equals("environment"))
	    set(attribute,value, attributes);
	else if (attribute.equals("on"))
	    set(attribute,value, attributes);
	else if (attribute.equals("off"))
	    set(attribute,value, attributes);
	else
	    xmlObject =  super.xmlSet(attribute,value, fullname, attributes);
	return xmlObject;
    }
}
