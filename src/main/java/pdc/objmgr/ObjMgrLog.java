package pdc.objmgr;

import java.net.InetAddress;
import java.util.Vector;

import pdc.cds.CDS;
import pdc.utils.Log;
import pdc.utils.Logging;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
  * The ObjMgrLog implements the Logging interface so it can be added
  * to the Log so that all Log messages go to the Log and to the
  * devices added to the Log. 
  */
public class ObjMgrLog extends ObjMgr implements Logging {

    /**
     * _cds is non-null only between an initialize that acquires it and the next reset. Reset hands
     * it back to the root manager through releaseCDS.
     */
    CDS _cds                        = null;
    String _cdsDefinition           = null;
    String _factoryname             = null;
    boolean _iscached               = false;
    /**
     * Name of the cds column whose string value is passed to the Log with each message while
     * _inused is true. The column must exist in the cds for that to happen.
     */
    String _columnName              = "Date";
    /**
     * -1 means no resource has been chosen. Initialize then takes the resource at index 0 of the
     * cds.
     */
    long _resourceSpec              = -1;
    String _usedcdsstring           = null;
    /**
     * True only when initialize chose the resource itself. Reset then puts _resourceSpec back to
     * -1, while a value given through the "resourcespec" attribute is kept.
     */
    boolean _resourceSpecSet        = false;
    boolean _initialize             = false;
    /**
     * True only when the cds is valid, has _resourceSpec and has the _columnName property. Every
     * logging method checks it before reading from _cds.
     */
    boolean _inused                 = false;
    /**
     * Keeps registerEvent from adding this object to the Log's devices more than once.
     */
    boolean _added                  = false;

    /**
     * Holds the "log" events added through registerEvent. Append passes each message to all of
     * them.
     */
    Vector _logListeners            = new Vector();

    /**
      * An ObjMgrLog object can be applied to one cds. That cds is set and a cds attributes
      * can be applied to the ObjMgrLog that uses the cds.
      */
    public ObjMgrLog(RootObjMgrInterface mgr, String cds, String name){
        super(mgr, cds, name);
        // This sets the process name on the shared Log, so each new ObjMgrLog replaces whatever
        // name was set before.
        Log.setProcessName("ObjMgr");
    }

    /**
      * @return the type of object represented by this ObjMgr
      */
    public String getType(){
        return "ObjMgrLog";
    }

    /**
      * @see pdc.objmgr.ObjMgr#sdkadd(Object ,Properties )
      * This method will check to see if the object is a logging object
      * and if it is it calls addDevice passing the object in.
      */
    public void sdkadd(Object obj, Properties attributes){
        // Objects that are not Logging devices are ignored without notice.
        if (obj instanceof Logging){
            addDevice((Logging)obj);
        }
    }
    
    protected Object createObject(Properties attributes){
        return null;
    }

    /**
      * Call the method given by name and pass the given attributes to the method. The
      * methods that can be called are: setListenerPort, setSenderPort, setOutputFileName,
      * setDebug, setProcessName, keepMessages, log, info, warn, debug, error and cerror
      * @see pdc.utils.Log#setListenerPort(int)
      * @see pdc.utils.Log#setSenderPort(int)
      * @see pdc.utils.Log#setOutputFileName(String)
      * @see pdc.utils.Log#setDebug(boolean)
      * @see pdc.utils.Log#setProcessName(String)
      * @see pdc.utils.Log#keepMessages(String)
      * @see pdc.utils.Log#log(int,String,String)
      * @see pdc.utils.Log#info(String)
      * @see pdc.utils.Log#warn(String)
      * @see pdc.utils.Log#debug(String)
      * @see pdc.utils.Log#error(String)
      * @see pdc.utils.Log#cerror(String)
      */
    public int func(String name, Properties attrs){
        // Returns 1 when the name is handled here and 0 for a null name or when a call throws.
        // Names not listed go to ObjMgr.func, whose result is returned.
        int ret = 1;
        if (name == null) return 0;
        try {
            if (name.equalsIgnoreCase("setlistenerport")){
                ret = setListenerPort(attrs);
            } else if (name.equalsIgnoreCase("setsenderport")){
                ret = setSenderPort(attrs);
            } else if (name.equalsIgnoreCase("setoutputfilename")){
                setOutputFileName(attrs);
            } else if (name.equalsIgnoreCase("setdebug")){
                setDebug(attrs);
            } else if (name.equalsIgnoreCase("setprocessname")){
                setProcessName(attrs);
            } else if (name.equalsIgnoreCase("keepmessages")){
                keepMessages(attrs);
            } else if (name.equalsIgnoreCase("log")){
                log(attrs);
            } else if (name.equalsIgnoreCase("info")){
                // These five branches call the static Log methods directly, so no cds column value
                // is added to messages sent through func. A missing msg or null attrs makes the
                // call do nothing, yet it still returns 1.
                if(attrs != null) {
                    String msg = (String)attrs.get("msg");
                    String nm = (String)attrs.get("processname");
                    if(msg != null){
                        if(nm != null)
                            Log.info(msg, nm);
                        else
                            Log.info(msg);
                    }
                }
            } else if (name.equalsIgnoreCase("warn")){
                if(attrs != null) {
                    String msg = (String)attrs.get("msg");
                    String nm = (String)attrs.get("processname");
                    if(msg != null){
                        if(nm != null)
                            Log.warn(msg, nm);
                        else
                            Log.warn(msg);
                    }
                }
            } else if (name.equalsIgnoreCase("debug")){
                if(attrs != null) {
                    String msg = (String)attrs.get("msg");
                    String nm = (String)attrs.get("processname");
                    if(msg != null){
                        if(nm != null)
                            Log.debug(msg, nm);
                        else
                            Log.debug(msg);
                    }
                }
            } else if (name.equalsIgnoreCase("error")){
                if(attrs != null) {
                    String msg = (String)attrs.get("msg");
                    String nm = (String)attrs.get("processname");
                    if(msg != null){
                        if(nm != null)
                            Log.error(msg, nm);
                        else
                            Log.error(msg);
                    }
                }
            } else if (name.equalsIgnoreCase("cerror")){
                if(attrs != null) {
                    String msg = (String)attrs.get("msg");
                    String nm = (String)attrs.get("processname");
                    if(msg != null){
                        if(nm != null)
                            Log.cerror(msg, nm);
                        else
                            Log.cerror(msg);
                    }
                }
            } else if (name.equalsIgnoreCase("initialize")){
                initialize();
            } else if (name.equalsIgnoreCase("reset")){
                reset();
            } else if (name.equalsIgnoreCase("reload")){
                reload();
            } else {
                ret = super.func(name, attrs);
            }
        } catch (Exception e){
            System.out.println(getName() + ".func Error " + e + " calling " + name);
            ret = 0;
        }
        return ret;
    }

    /**
      * Convert any macros in the cds location then get the cds.
      */
    public void initialize(){
        // Without a cds definition nothing is acquired and _initialize stays false.
        if(_cdsDefinition != null){
            try {
                // Macros are expanded on every call. The expanded string is what goes to getCDS
                // and is kept in _usedcdsstring.
                String str = convertVariables(_cdsDefinition);
                // A cds already held is kept, so a second initialize does not acquire another one.
                // Reload resets first to get a fresh one.
                if((_cds == null) && (str != null)){
                    _usedcdsstring = str;
                    _cds = getRootObjMgr().getCDS(_factoryname, _usedcdsstring, _iscached);
                    if((_cds != null) && (_cds.isValid())){
                        // Only a resource still at -1 is filled in, using the first resource of
                        // the cds.
                        if((_resourceSpec == -1) && (_cds.getResourceCount() > 0)){
                            _resourceSpec = _cds.getResourceSpec(0L);
                            _resourceSpecSet = true;
                        }
                        if((_cds.hasResourceSpec(_resourceSpec)) && (_cds.hasProperty(_columnName))){
                            _inused = true;
                        }
                    }
                    // Set even when the cds is missing or invalid. It records that an attempt was
                    // made, not that _inused is on.
                    _initialize = true;
                }
            } catch (Exception x){
                Log.info(getName() + ". Error " + x + " initializing");
                System.out.println(getName() + ". Error " + x + " initializing");
            }
        }
    }

    public void off(){
        // Reset runs first so the held cds is released to the root manager before ObjMgr.off.
        reset();
        if(_added){
            Log.removeDevice(this);
            _added = false;
        }
        super.off();
    }

    /**
      * Release the cds to the root so that it can be used or
      * put to another use.
      */
    public void reset(){
        // ReleaseCDS is called only when a cds is held. On an object that was never initialized
        // this only clears the flags.
        if(_cds != null){
            getRootObjMgr().releaseCDS(_cds);
        }
        if(_resourceSpecSet)
            _resourceSpec = -1;
        _cds = null;
        _initialize = false;
        _inused = false;
    }

    public void reload(){
        try {
            // Reset then initialize drops the held cds and expands the definition again, so a
            // changed definition or macro value takes effect.
            reset();
            initialize();
        } catch (Exception x){
            System.out.println(getName() + ".reload Error " + x);
            Log.info(getName() + ".reload Error " + x);
        }
    }

    /**
      * Takes the data from the given attribute data and calls the
      * setListenerPort method. The attributes that can be in the
      * given properties variable are: port, backlog and host.
      * @see pdc.utils.Log#setListenerPort(int)
      * @see pdc.utils.Log#setListenerPort(int,int)
      * @see pdc.utils.Log#setListenerPort(int,int,InetAddress)
      */
    public int setListenerPort(Properties attrs){
        int ret = 1;
        if(attrs != null){
            String p = (String)attrs.get("port");
            String b = (String)attrs.get("backlog");
            String h = (String)attrs.get("host");
            if(p != null){
                // A port or backlog that is not a number, or a host that cannot be resolved, is
                // reported and nothing is changed.
                try {
                    int port = Integer.parseInt(p);
                    // -100 marks that no backlog was given, so an explicit backlog of -100 is
                    // treated as absent.
                    int backlog = -100;
                    InetAddress add = null;
                    if(b != null){
                        backlog = Integer.parseInt(b);
                    }
                    // A host is used only together with a backlog. A host without a backlog is
                    // ignored and only the port is set.
                    if((h != null) && (backlog != -100)){
                        setListenerPort(port, backlog, InetAddress.getByName(h));
                    } else {
                        if(backlog != -100) 
                            setListenerPort(port, backlog);
                        else
                            setListenerPort(port);
                    }
                } catch (Exception e){
                    System.out.println(getName() + ".setListenerPort Error " + e);
                    Log.info(getName() + ".setListenerPort Error " + e);
                    ret = 0;
                }
            }
        }
        return ret;
    }

    /**
      * Sets the Log listener port.
      * @see pdc.utils.Log#setListenerPort(int)
      */
    public void setListenerPort(String port){
        // A port that is not a number is reported and ignored.
        try {
            int p = Integer.parseInt(port);
            Log.setListenerPort(p);
        } catch (Exception x){
            System.out.println(getName() + ".setListenerPort Error " + x);
            Log.info(getName() + ".setListenerPort Error " + x);
        }
    }

    /**
      * Sets the Log listener port.
      * @see pdc.utils.Log#setListenerPort(int)
      */
    public void setListenerPort(int port){
        Log.setListenerPort(port);
    }

    /**
      * Sets the Log listener port and backlog.
      * @see pdc.utils.Log#setListenerPort(int,int)
      */
    public void setListenerPort(int port, int backlog){
        Log.setListenerPort(port, backlog);
    }

    /**
      * Sets the Log listener port, backlog host.
      * @see pdc.utils.Log#setListenerPort(int,int,InetAddress)
      */
    public void setListenerPort(int port, int backlog, InetAddress address){
        Log.setListenerPort(port, backlog, address);
    }

    /**
      * Takes the data from the given attribute data and calls the
      * setSenderPort method. The attributes that can be in the
      * given properties variable are: port, backlog and host.
      * @see pdc.utils.Log#setSenderPort(int)
      * @see pdc.utils.Log#setSenderPort(int,int)
      * @see pdc.utils.Log#setSenderPort(int,int,InetAddress)
      */
    public int setSenderPort(Properties attrs){
        int ret = 1;
        if(attrs != null){
            String p = (String)attrs.get("port");
            String b = (String)attrs.get("backlog");
            String h = (String)attrs.get("host");
            if(p != null){
                // Same rules as setListenerPort(Properties): -100 means no backlog, a host needs a
                // backlog, and any parse or lookup failure changes nothing.
                try {
                    int port = Integer.parseInt(p);
                    int backlog = -100;
                    InetAddress add = null;
                    if(b != null){
                        backlog = Integer.parseInt(b);
                    }
                    if((h != null) && (backlog != -100)){
                        setSenderPort(port, backlog, InetAddress.getByName(h));
                    } else {
                        if(backlog != -100) 
                            setSenderPort(port, backlog);
                        else
                            setSenderPort(port);
                    }
                } catch (Exception e){
                    System.out.println(getName() + ".setSenderPort Error " + e);
                    Log.info(getName() + ".setSenderPort Error " + e);
                    ret = 0;
                }
            }
        }
        return ret;
    }

    /**
      * Sets the Log sender port.
      * @see pdc.utils.Log#setSenderPort(int)
      */
    public void setSenderPort(String port){
        // A port that is not a number is reported and ignored.
        try {
            int p = Integer.parseInt(port);
            Log.setSenderPort(p);
        } catch (Exception x){
            System.out.println(getName() + ".setSenderPort Error " + x);
            Log.info(getName() + ".setSenderPort Error " + x);
        }
    }

    /**
      * Sets the Log sender port.
      * @see pdc.utils.Log#setSenderPort(int)
      */
    public void setSenderPort(int port){
        Log.setSenderPort(port);
    }

    /**
      * Sets the Log sender port and backlog.
      * @see pdc.utils.Log#setSenderPort(int,int)
      */
    public void setSenderPort(int port, int backlog){
        Log.setSenderPort(port, backlog);
    }

    /**
      * Sets the Log sender port, backlog host.
      * @see pdc.utils.Log#setSenderPort(int,int,InetAddress)
      */
    public void setSenderPort(int port, int backlog, InetAddress address){
        Log.setSenderPort(port, backlog, address);
    }

    /**
      * Takes the data from the given attribute data and calls the
      * setOutputFileName method. The attributes that can be in the
      * given properties variable are: filename and append.
      * @see pdc.utils.Log#setOutputFileName(String)
      * @see pdc.utils.Log#setOutputFileName(String,boolean)
      */
    public void setOutputFileName(Properties attrs){
        if(attrs != null){
            String nm = (String)attrs.get("filename");
            String a = (String)attrs.get("append");
            if(nm != null){
                // Append is true only for "true" in any case. Any other value passes false.
                if(a != null)
                    Log.setOutputFileName(nm, a.equalsIgnoreCase("true"));
                else 
                    Log.setOutputFileName(nm);
            }
        }
    }

    /**
      * Sets the Log output file name.
      * @see pdc.utils.Log#setOutputFileName(String)
      */
    public void setOutputFileName(String filename){
        Log.setOutputFileName(filename);
    }

    /**
      * Sets the Log output file append.
      * @see pdc.utils.Log#setOutputFileName(String,boolean)
      */
    public void setOutputFileName(String filename, boolean append){
        Log.setOutputFileName(filename, append);
    }

    /**
      * Takes the data from the given attribute data and calls the
      * setDebug method. The attribute that can be in the
      * given properties variable is: debug.
      * @see pdc.utils.Log#setDebug(boolean)
      */
    public void setDebug(Properties attrs){
        if(attrs != null){
            String debug = (String)attrs.get("debug");
            if(debug != null){
                // Any value other than "true", ignoring case, turns debug off.
                Log.setDebug(debug.equalsIgnoreCase("true"));
            }
        }
    }

    /**
      * Sets the Log output debug flag.
      * @see pdc.utils.Log#setDebug(boolean)
      */
    public void setDebug(boolean debug){
        Log.setDebug(debug);
    }

    /**
      * Adds the given logging device to the Log.
      * @see pdc.utils.Log#addDevice(Logging)
      */
    public void addDevice(Logging dev){
        Log.addDevice(dev);
    }

    /**
      * Removes the given logging device from the Log.
      * @see pdc.utils.Log#removeDevice(Logging)
      */
    public void removeDevice(Logging dev){
        Log.removeDevice(dev);
    }

    /**
      * Takes the data from the given attribute data and calls the
      * setProcessName method. The attribute that can be in the
      * given properties variable is: processname.
      * @see pdc.utils.Log#setProcessName(String)
      */
    public void setProcessName(Properties attrs){
        if(attrs != null){
            String nm = (String)attrs.get("processname");
            if(nm != null){
                Log.setProcessName(nm);
            }
        }
    }

    /**
      * Sets the Log process name.
      * @see pdc.utils.Log#setProcessName(String)
      */
    public void setProcessName(String name){
        Log.setProcessName(name);
    }

    /**
      * Takes the data from the given attribute data and calls the
      * keepMessages method. The attribute that can be in the
      * given properties variable is: msg.
      * @see pdc.utils.Log#keepMessages(String)
      */
    public void keepMessages(Properties attrs){
        if(attrs != null){
            String msg = (String)attrs.get("msg");
            if(msg != null){
                Log.keepMessages(msg);
            }
        }
    }

    /**
      * Passes the given value to the Log's keepMessages setting.
      * @see pdc.utils.Log#keepMessages(String)
      */
    public void keepMessages(String msg){
        Log.keepMessages(msg);
    }

    /**
      * Takes the data from the given attribute data and calls
      * the log method. The attributes that can be in the
      * given properties variable are: msg, type and processname.
      * @see pdc.utils.Log#log(int,String)
      * @see pdc.utils.Log#log(int,String,String)
      */
    public void log(Properties attributes){
        if(attributes != null){
            String msg = (String)attributes.get("msg");
            // A missing type defaults to "info". An unrecognised type is also logged at Log.INFO.
            String type = attributes.getProperty("type", "info");
            String pname = attributes.getProperty("processname");
            if(msg != null){
                if(type.equalsIgnoreCase("info")) {
                    log(Log.INFO, msg, pname);
                } else if(type.equalsIgnoreCase("debug")) {
                    log(Log.DEBUG, msg, pname);
                } else if(type.equalsIgnoreCase("warn")) {
                    log(Log.WARN, msg, pname);
                } else if(type.equalsIgnoreCase("error")) {
                    log(Log.ERROR, msg, pname);
                } else if(type.equalsIgnoreCase("cerror")) {
                    log(Log.CERROR, msg, pname);
                } else {
                    log(Log.INFO, msg, pname);
                }
            }
        }
    }

    /**
      * Sends the given message to the Log specifying no process name.
      * @see pdc.utils.Log#log(int,String,String)
      */
    public void log(int level, String msg){
        log(level, msg, null);
    }

    /**
      * Sends the given message to the Log specifying a process name. The
      * message may be altered according to the currently used cds.
      * @see pdc.utils.Log#log(int,String,String)
      */
    public void log(int level, String msg, String processName){
        // While a cds is in use, the current string in _columnName for _resourceSpec is handed to
        // the Log with the message, for example the value of the "Date" column.
        if(_inused){
            // If that read fails, the message itself is not forwarded. Only an error notice goes
            // to the Log at info level.
            try {
                String str = _cds.getStringValue(_columnName, _resourceSpec);
                Log.log(level, str, msg, processName);
            } catch (Exception x){
                System.out.println(getName() + ". Error " + x + " sending message " + msg + " to log. with cds for time");
                Log.info(getName() + ". Error " + x + " sending message " + msg + " to log. with cds for time");
            }
        } else {
            Log.log(level, msg, processName);
        }
    }

    /**
      * Takes the data from the given attribute data and calls
      * the debug method. The attributes that can be in the
      * given properties variable are: msg and processname.
      * @see pdc.utils.Log#debug(String)
      * @see pdc.utils.Log#debug(String,String)
      */
    public void debug(Properties attrs){
        if(attrs != null){
            String msg = (String)attrs.get("msg");
            String nm = (String)attrs.get("processname");
            if(msg != null){
                debug(msg, nm);
            }
        }
    }

    /**
      * Sends the given debug message to the Log.
      * @see pdc.utils.Log#debug(String)
      */
    public void debug(String msg){
        debug(msg, null);
    }

    /**
      * Sends the given debug message to the Log. The message may be altered
      * according to the currently used cds.
      * @see pdc.utils.Log#debug(String,String)
      */
    public void debug(String msg, String processName){
        // Same cds rule as log(int,String,String): if the column read fails, the debug message is
        // replaced by an info notice.
        if(_inused){
            try {
                String str = _cds.getStringValue(_columnName, _resourceSpec);
                Log.debug(str, msg, processName);
            } catch (Exception x){
                System.out.println(getName() + ". Error " + x + " sending debug message " + msg + " to log. with cds for time");
                Log.info(getName() + ". Error " + x + " sending debug message " + msg + " to log. with cds for time");
            }
        } else {
            Log.debug(msg, processName);
        }
    }

    /**
      * Takes the data from the given attribute data and calls
      * the info method. The attributes that can be in the
      * given properties variable are: msg and processname.
      * @see pdc.utils.Log#info(String)
      * @see pdc.utils.Log#info(String,String)
      */
    public void info(Properties attrs){
        if(attrs != null){
            String msg = (String)attrs.get("msg");
            String nm = (String)attrs.get("processname");
            if(msg != null){
                info(msg, nm);
            }
        }
    }

    /**
      * Sends the given information message to the Log.
      * @see pdc.utils.Log#info(String)
      */
    public void info(String msg){
        info(msg, null);
    }

    /**
      * Sends the given information message to the Log. The message may be altered
      * according to the currently used cds.
      * @see pdc.utils.Log#info(String,String)
      */
    public void info(String msg, String processName){
        // Same cds rule as log(int,String,String): if the column read fails, only the error notice
        // is logged.
        if(_inused){
            try {
                String str = _cds.getStringValue(_columnName, _resourceSpec);
                Log.info(str, msg, processName);
            } catch (Exception x){
                System.out.println(getName() + ". Error " + x + " sending information message " + msg
                                   + " to log. with cds for time");
                Log.info(getName() + ". Error " + x + " sending information message " + msg
                                   + " to log. with cds for time");
            }
        } else {
            Log.info(msg, processName);
        }
    }

    /**
      * Takes the data from the given attribute data and calls
      * the warn method. The attributes that can be in the
      * given properties variable are: msg and processname.
      * @see pdc.utils.Log#warn(String)
      * @see pdc.utils.Log#warn(String,String)
      */
    public void warn(Properties attrs){
        if(attrs != null){
            String msg = (String)attrs.get("msg");
            String nm = (String)attrs.get("processname");
            if(msg != null){
                warn(msg, nm);
            }
        }
    }

    /**
      * Sends the given warning message to the Log.
      * @see pdc.utils.Log#warn(String)
      */
    public void warn(String msg){
        // Goes to Log.warn directly, so no cds column value is added even while _inused is true.
        Log.warn(msg);
    }

    /**
      * Sends the given warning message to the Log. The message may be altered
      * according to the currently used cds.
      * @see pdc.utils.Log#warn(String,String)
      */
    public void warn(String msg, String processName){
        if(_inused){
            try {
                String str = _cds.getStringValue(_columnName, _resourceSpec);
                Log.warn(str, msg, processName);
            } catch (Exception x){
                System.out.println(getName() + ". Error " + x + " sending warning message " + msg
                                   + " to log. with cds for time");
                Log.info(getName() 
                           + ". Error " + x 
                           + " sending warning message " + msg + " to log. with cds for time");
            }
        } else {
            Log.warn(msg, processName);
        }
    }

    /**
      * Takes the data from the given attribute data and calls
      * the error method. The attributes that can be in the
      * given properties variable are: msg and processname.
      * @see pdc.utils.Log#error(String)
      * @see pdc.utils.Log#error(String,String)
      */
    public void error(Properties attrs){
        if(attrs != null){
            String msg = (String)attrs.get("msg");
            String nm = (String)attrs.get("processname");
            if(msg != null){
                error(msg, nm);
            }
        }
    }

    /**
      * Sends the given error message to the Log.
      * @see pdc.utils.Log#error(String)
      */
    public void error(String msg){
        // Goes to Log.error directly, so no cds column value is added even while _inused is true.
        Log.error(msg);
    }

    /**
      * Sends the given error message to the Log. The message may be altered
      * according to the currently used cds.
      * @see pdc.utils.Log#error(String,String)
      */
    public void error(String msg, String processName){
        if(_inused){
            try {
                String str = _cds.getStringValue(_columnName, _resourceSpec);
                Log.error(str, msg, processName);
            } catch (Exception x){
                System.out.println(getName() + ". Error " + x + " sending error message " + msg
                                   + " to log. with cds for time");
                Log.info(getName() 
                           + ". Error " + x 
                           + " sending error message " + msg + " to log. with cds for time");
            }
        } else {
            Log.error(msg, processName);
        }
    }

    /**
      * Takes the data from the given attribute data and calls
      * the cerror method. The attributes that can be in the
      * given properties variable are: msg and processname.
      * @see pdc.utils.Log#cerror(String)
      * @see pdc.utils.Log#cerror(String,String)
      */
    public void cerror(Properties attrs){
        if(attrs != null){
            String msg = (String)attrs.get("msg");
            String nm = (String)attrs.get("processname");
            if(msg != null){
                cerror(msg, nm);
            }
        }
    }

    /**
      * Sends the given cerror message to the Log.
      * @see pdc.utils.Log#cerror(String)
      */
    public void cerror(String msg){
        // Goes to Log.cerror directly, so no cds column value is added even while _inused is true.
        Log.cerror(msg);
    }

    /**
      * Sends the given cerror message to the Log. 
      * The message may be altered according to the currently used cds.
      * @see pdc.utils.Log#cerror(String,String)
      */
    public void cerror(String msg, String processName){
        if(_inused){
            try {
                String str = _cds.getStringValue(_columnName, _resourceSpec);
                Log.cerror(str, msg, processName);
            } catch (Exception x){
                System.out.println(getName() + ". Error " + x + " sending cerror message " + msg
                                   + " to log. with cds for time");
                Log.info(getName() 
                           + ". Error " + x 
                           + " sending cerror message " + msg
                           + " to log. with cds for time");
            }
        } else {
            Log.cerror(msg, processName);
        }
    }

    public int set(String attribute, String value, Properties values){
        // Returns 1 for attributes handled here. Others, including a null attribute, go to
        // ObjMgr.set. Each attribute takes value first and falls back to a key in values when
        // value is null.
        int ret = 1;
        if ((attribute == null)){
            ret = super.set(attribute, value, values);
        } else if(attribute.equalsIgnoreCase("setlistenerport")){
            if(value != null)
                setListenerPort(value);
            else
                setListenerPort(values);
        } else if(attribute.equalsIgnoreCase("setsenderport")){
            // An empty value also falls back to values here. The other attributes only check for
            // null.
            if((value != null) && value.length() > 0)
                setSenderPort(value);
            else
                setSenderPort(values);
        } else if(attribute.equalsIgnoreCase("setoutputfilename")){
            if(value != null)
                setOutputFileName(value);
            else
                setOutputFileName(values);
        } else if(attribute.equalsIgnoreCase("factoryname")){
            _factoryname = value;
            if((value == null) && (values != null)){
                _factoryname = (String)values.get("value");
            }
        } else if(attribute.equalsIgnoreCase("setdebug")){
            if(value != null)
                setDebug(value.equalsIgnoreCase("true"));
            else
                setDebug(values);
        } else if(attribute.equalsIgnoreCase("setprocessname")){
            if(value != null)
                setProcessName(value);
            else
                setProcessName(values);
        } else if(attribute.equalsIgnoreCase("keepmessages")){
            if(value != null)
                keepMessages(value);
            else
                keepMessages(values);
        } else if(attribute.equalsIgnoreCase("timecds") ||
                  attribute.equalsIgnoreCase("cds")){
            // Only stores the definition. Nothing is acquired until initialize or reload runs.
            _cdsDefinition = value;
            if((value == null) && (values != null)){
                _cdsDefinition = (String)values.get("definition");
            }
        } else if(attribute.equalsIgnoreCase("iscached")){
            String str = value;
            if((value == null) && (values != null)){
                str = (String)values.get("value");
            }
            if(str != null){
                // Only "true" in any case turns caching on. A missing value leaves the setting
                // unchanged.
                _iscached = str.equalsIgnoreCase("true");
            }
        } else if(attribute.equalsIgnoreCase("columnname")){
            String str = value;
            if((str == null) && (values != null)){
                str = (String)values.get("value");
            }
            // Unlike the other attributes, a missing value is stored here, leaving _columnName
            // null.
            _columnName = str;
        } else if(attribute.equalsIgnoreCase("resourcespec")){
            String str = value;
            if((value == null) && (values != null)){
                str = (String)values.get("resource");
            }
            if(str != null){
                try {
                    // A value that is not a number leaves the previous _resourceSpec in place.
                    _resourceSpec = Long.parseLong(str);
                    _resourceSpecSet = false;
                } catch (Exception x){
                    System.out.println(getName() + " Error " + x + " setting the resource spec " + str);
                    Log.info(getName() + " Error " + x + " setting the resource spec " + str);
                }
            }
        } else {
            ret = super.set(attribute, value, values);
        }
        return ret;
    }

    public void registerEvent(ObjMgrEvent e){
        if((e != null) && (e.getEventType() != null)){
            if(e.getEventType().equalsIgnoreCase("log")){
                // The Vector allows the same event to be added twice, and it then receives each
                // message twice.
                _logListeners.addElement(e);
                // This object joins the Log as a device on the first "log" registration and stays
                // there until off. Removing listeners later does not take it off the Log.
                if(_added == false){
                    Log.addDevice(this);
                    _added = true;
                }
            } else {
                super.registerEvent(e);
            }
        } else {
            System.out.println(getName() + " register unknown event");
        }
    }

    public void unregisterEvent(ObjMgrEvent e){
        if((e != null) && (e.getEventType() != null)){
            if(e.getEventType().equalsIgnoreCase("log")){
                if(_logListeners != null)
                    _logListeners.remove(e);
            } else {
                super.unregisterEvent(e);
            }
        } else {
            System.out.println(getName() + " No object given to unregister events");
        }
    }

    /**
     * Logging callback. Each message goes to every registered "log" event as the "msg" property of
     * a new Properties.
     */
    public void append(String msg){
        if(msg == null) return;
        Properties props = null;
        // The Properties are built only when there is a listener. With none, the loop below does
        // not run and props is never used.
        if(_logListeners.size() > 0){
            props = new Properties();
            int ndx = 0;
            int ndx1 = 0;
            StringBuffer buf = new StringBuffer();
            // strip the line breaks out of the message
            do {
                // For "a\nb\n" the loop appends "a", "b" and a final empty piece, giving "ab".
                // Only '\n' is removed, so a '\r' stays in the text.
                ndx1 = ndx;
                ndx = msg.indexOf('\n', ndx1);
                if(ndx != -1){
                    buf.append(msg.substring(ndx1, ndx));
                    ndx++;
                } else
                    buf.append(msg.substring(ndx1, msg.length()));
            } while(ndx != -1);
            props.setProperty("msg", buf.toString());
        }
        ObjMgrEvent o;
        for(int i=0; i<_logListeners.size(); i++){
            o = (ObjMgrEvent)_logListeners.elementAt(i);
            // Null entries in the listener list are skipped.
            if(o != null)
                o.event(props);
        }
    }               

    public void replace(Vector msgList){
    }

    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException {
        XmlConfigure xmlObject = this;
        // These attributes are stored through set, and this object stays the configuration target.
        if( attribute.equalsIgnoreCase("setlistenerport") ||
            attribute.equalsIgnoreCase("setoutputfilename") ||
            attribute.equalsIgnoreCase("setsenderport") ||
            attribute.equalsIgnoreCase("setoutputfilename") ||
            attribute.equalsIgnoreCase("setdebug") ||
            attribute.equalsIgnoreCase("setprocessname") ||
            attribute.equalsIgnoreCase("keepmessages") ||
            attribute.equalsIgnoreCase("timecds") ||
            attribute.equalsIgnoreCase("cds") ||
            attribute.equalsIgnoreCase("iscached") ||
            attribute.equalsIgnoreCase("columnname") ||
            attribute.equalsIgnoreCase("factoryname") ||
            attribute.equalsIgnoreCase("resourcespec")){
            set(attribute, value, attributes);
        } else if(attribute.equalsIgnoreCase("initialize")){
            // "initialize" runs at the point it appears. cds, factoryname, iscached, columnname
            // and resourcespec must come before it to affect the cds that is acquired.
            func(attribute, attributes);
        } else {
            xmlObject = super.xmlSet(attribute, value, fullname, attributes);
        }
        return xmlObject;
    }

}
