/*
 * Exposes a ProcMonitor as an object-manager node. set and xmlSet route attributes such as
 * cmdline, mode, delays and environment to the monitor, and func and on, stop and off drive its
 * lifecycle. The node also listens for process events and forwards them to registered ObjMgrEvent
 * objects. The command line is registered as an attribute through registerAttribute. Unless that
 * registration reports zero variables, on and the setvariables function re-read the resolved value
 * with getAttributeValue before passing it to the monitor. The constructor seeds the monitor
 * environment from getEnvironmentProperties.
 */
package pdc.objmgr;

import java.util.Enumeration;
import java.util.Vector;

import pdc.procmgr.ProcMonitor;
import pdc.procmgr.ProcMonitorEvent;
import pdc.procmgr.ProcMonitorListener;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrProcMonitor extends ObjMgr implements ProcMonitorListener {
    ProcMonitor _procMonitor = null;
    /**
     * Holds ObjMgrEvent objects of event type "procmonitor". Each process callback passes event
     * data only to the entries whose subtype matches it.
     */
    Vector 		_procListeners = new Vector();
    /**
     * When true, on stops the monitor before refreshing the command line and starting it.
     */
    boolean 	_stopBeforeRunning = false;
    /**
     * Set when registering the command line reports zero variables. Nothing in this class clears
     * it, and while it is set, on and setvariables keep the command line as given.
     */
    boolean 	_noVars = false;
    /**
     * Set by setCmdLine. setvariables pushes a re-resolved command line only after one has been
     * registered.
     */
    boolean 	_cmdRegistered = false;
    boolean		_isRunning = false;

    public ObjMgrProcMonitor(RootObjMgrInterface mgr, String holder, String name){
	super(mgr,holder,name);

	Object obj = createObject(null);
	setObject(obj);
	setEnvironment(getEnvironmentProperties());
    }

    public String getType(){
	return("ObjMgrProcMonitor");
    }

    /**
     * Create the internal object.
     */
    protected Object createObject(Properties attributes){
	_procMonitor = new ProcMonitor();
	return(_procMonitor);
    }

    /**
     * Additional objects can not be added to this object.
     */
    public void sdkadd(Object obj, Properties attributes){
	System.out.println("ObjMgrProcMonitor can not have children");
    }

    /**
     * Get the current attribute value.
     */
    public String get(String attribute, Properties attributes){
	String value = null;

	if ( attribute != null ){
	    if ( attribute.equalsIgnoreCase("isprocessrunning") ){
		try {
		    // Any exception from isRunning yields a null value instead of propagating.
		    value = ""+_procMonitor.isRunning();
		} catch (Exception x){
		    value = null;
		}
	    } else {
		value = super.get(attribute, attributes);
	    }
	} else {
	    value = super.get(attribute, attributes);
	}

	return(value);
    }

    /**
     * Special handling for the set method
     */
    public int set(String attribute, String value, Properties values){
	int ret = 1;

	if ( attribute == null ){
	    ret = super.set(attribute, value, values);
	} else if ( attribute.equalsIgnoreCase("name") ){
	    setProcName(value);
	} else if ( attribute.equalsIgnoreCase("cmdline") ){
	    setCmdLine(value);
	} else if ( attribute.equalsIgnoreCase("mode") ){
	    String str = value;
	    // When mode arrives with a null value, the "mode" property of the attribute set is used
	    // instead. If both are missing, the mode is left unchanged.
	    if ( value == null && values != null ){
		str = (String)values.get("mode");
	    }
	    if ( str != null )
		setMode(str);
	} else if ( attribute.equalsIgnoreCase("delay") ){
	    setDelay(value);
	} else if ( attribute.equalsIgnoreCase("stopdelay") ){
	    setStopDelay(value);
	} else if ( attribute.equalsIgnoreCase("envp") ){
	    // For envp the value string is ignored, and every property becomes one name=value entry of
	    // the environment.
	    setEnvironment(values);
	} else if ( attribute.equalsIgnoreCase("write") ){
	    write(value, values);
	} else if ( attribute.equalsIgnoreCase("stopbeforerunning") ){
		// A null value leaves the flag unchanged. Any text other than "true", in any case, clears
		// it.
		if ( value != null ){
			_stopBeforeRunning = value.equalsIgnoreCase("true");
		}
	} else {
	    ret = super.set(attribute, value, values);
	}
	return(ret);
    }

    /**
     * Write data to the process. A string value is written as is;
     * a value taken from the properties gets a newline appended.
     */
    public void write(String value, Properties values){
        if ( _procMonitor != null ){
            if ( value != null ){
                _procMonitor.write(value);
            } else if ( values != null ){
                // With no direct value, the "value" property is written with a newline appended;
                // for example, "ls" is sent as "ls\n". When both are null, nothing is written.
                String val = (String)values.get("value");
                if ( val != null ){
                    _procMonitor.write(val+"\n");
                }
            }
        }
    }

    public void setProcName(String name){
	_procMonitor.setProcName(name);
    }

    public void setCmdLine(String cmdLine){
	// A returned count of zero marks the command line as having no variables.
	int count = registerAttribute(getName(), "cmdline", cmdLine, this, false);
	if ( count == 0 ){
	    _noVars = true;
	}
	_cmdRegistered = true;

	_procMonitor.setCmdLine(cmdLine);
    }

    public void setMode(String mode){
	_procMonitor.setMode(mode);
    }

    public void setDelay(String delay){
	_procMonitor.setDelay(delay);
    }

    public void setStopDelay(String delay){
	_procMonitor.setStopDelay(delay);
    }

	public void setEnvironment(String[] env) {
		_procMonitor.setEnvironment(env);
	}

    public void setEnvironment(Properties attributes){
	if ( attributes != null ){
	    // The array is sized from attributes.size() and filled in enumeration order; for example,
	    // properties A=1 and B=2 give the entries "A=1" and "B=2".
	    String env[] = new String[attributes.size()];
	    Enumeration names = attributes.propertyNames();
	    int i=0;
	    while ( names.hasMoreElements() ){
		String nm = (String) names.nextElement();
		String val = attributes.getProperty(nm);
		env[i++] = nm+"="+val;
	    }
	    _procMonitor.setEnvironment(env);
	}
    }

    public void on(){
    	if ( _stopBeforeRunning ){
    		_procMonitor.stop();
    	}
	if ( ! _noVars ){
	    // Re-reads the resolved cmdline attribute, so variable values set since setCmdLine are
	    // used.
	    _procMonitor.setCmdLine(getAttributeValue(getName(), "cmdline", this));
	}
        _isRunning = true;
	_procMonitor.start();
    }

    public void stop(){
	_procMonitor.stop();
	// Calls waitForCompletion after stopping, so the flag is cleared only after that call returns.
	_procMonitor.waitForCompletion();
        _isRunning = false;
    }

    public void off(){
	_procMonitor.stop();
	_procMonitor.waitForCompletion();
        _isRunning = false;
	// After the same stop and wait as stop(), the superclass off runs.
	super.off();
    }

    /**
     * Execute a function specific to this object.
     */
    public int func(String name, Properties attrs){
	int ret = 1;
	try {
	    // A null name raises an exception that is caught below, so the call returns 0. Any
	    // exception from a handled function also returns 0.
	    if ( name.equalsIgnoreCase("on") ){
		on();
	    } else if ( name.equalsIgnoreCase("off") ){
		off();
	    } else if ( name.equalsIgnoreCase("stop") ){
		stop();
	    } else if ( name.equalsIgnoreCase("write") ){
	    	    write(null, attrs);
	    } else if ( name.equalsIgnoreCase("echocmd") ){
		System.out.println(getType()+":"+getName()
			+" cmdline "+getAttributeValue(getName(), "cmdline", this));
	    } else if ( name.equalsIgnoreCase("setvariables") ){
		// After the variables change, the command line is re-resolved and pushed to the monitor,
		// but only when it was registered and contains variables.
		setVariablesValue(attrs);

		if ( ! _noVars && _cmdRegistered ){
		    System.out.println("*** OMPM.setCmdLine to "+getAttributeValue(getName(), "cmdline", this));
		    _procMonitor.setCmdLine(getAttributeValue(getName(), "cmdline", this));
		}
	    } else {
		ret = super.func(name, attrs);
	    }
	} catch (Exception e){
	    System.out.println(getName()+".func Error "+e+" calling "+name);
	    ret = 0;
	}
	return(ret);
    }

    public void registerEvent(ObjMgrEvent e){
	// Only events of type "procmonitor" are kept, and the node subscribes itself to the monitor
	// when one is registered.
	if ( e != null && e.getEventType().equalsIgnoreCase("procmonitor") ){
	    _procListeners.addElement(e);
	    _procMonitor.addProcMonitorListener(this);
	}
    }

    public void processStarted(ProcMonitorEvent e){
	ObjMgrEvent o;
	Properties props = null;

	// Event data is converted once, and only when listeners exist. The same Properties object then
	// goes to every listener whose subtype is "started".
	if  ( _procListeners.size() > 0 ){
	    props = convertEventData(e);
	}

	for (int i=0; i<_procListeners.size(); i++){
	    o = (ObjMgrEvent) _procListeners.elementAt(i);
	    if ( o.getEventSubtype().equalsIgnoreCase("started") ){
		o.event(props);
	    }
	}
    }

    public void processTerminated(ProcMonitorEvent e){
	ObjMgrEvent o;
	Properties props = null;

	// Same pattern as processStarted, delivered to listeners whose subtype is "terminated".
	if  ( _procListeners.size() > 0 ){
	    props = convertEventData(e);
	}

	for (int i=0; i<_procListeners.size(); i++){
	    o = (ObjMgrEvent) _procListeners.elementAt(i);
	    if ( o.getEventSubtype().equalsIgnoreCase("terminated") )
		o.event(props);
	}
    }

    public void processInputStream(ProcMonitorEvent e){
	ObjMgrEvent o;
	Properties props = null;

	// Same pattern as processStarted, delivered to listeners whose subtype is "input".
	if  ( _procListeners.size() > 0 ){
	    props = convertEventData(e);
	}

	for (int i=0; i<_procListeners.size(); i++){
	    o = (ObjMgrEvent) _procListeners.elementAt(i);
	    if ( o.getEventSubtype().equalsIgnoreCase("input") ){
		o.event(props);
	    }
	}
    }

    public Properties convertEventData(ProcMonitorEvent e){
	Properties props = new Properties();
	// buffer, count and isStdError are set only when count is positive; for example, a count of 3
	// gives the first three buffer entries as the buffer and "3" as the count.
	int count = e.getCount();
	if ( count > 0 ){
	    String buf = new String(e.getBuffer(), 0, count);
	    props.setProperty("buffer", buf);
	    props.setProperty("count", ""+count);
	    props.setProperty("isStdError", e.isStdError() ? "true" : "false");
	}
	// -99 means no exit code is available
	int x = e.exitCode();
	if ( x != -99 ){
	    props.setProperty("exitcode", ""+x);
	}
	return(props);
    }       

    /**
     * Set the attribute of the XmlConfigure which corresponds to the
     * attribute of the object.
     */
    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException{
	XmlConfigure xmlObject = this;

	// These six attributes go through set, matched in any case. stopdelay and write are not in
	// this list, so from XML they fall to the superclass xmlSet.
	if ( attribute.equalsIgnoreCase("name") || attribute.equalsIgnoreCase("cmdline") ||
	     attribute.equalsIgnoreCase("mode") ||
	     attribute.equalsIgnoreCase("delay") || attribute.equalsIgnoreCase("envp") ||
	     attribute.equalsIgnoreCase("stopbeforerunning") ){
	    set(attribute, value, attributes);
	} else {
	    xmlObject = super.xmlSet(attribute, value, fullname, attributes);
	}

	return(xmlObject);
    }
}
