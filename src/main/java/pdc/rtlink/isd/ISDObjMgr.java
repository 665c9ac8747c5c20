package pdc.rtlink.isd;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import pdc.objmgr.ObjMgr;
import pdc.objmgr.ObjMgrEvent;
import pdc.objmgr.RootObjMgrInterface;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
The ISDObjMgr creates an object manager that will be used to connect to to ISD Server
and exchange data between this peace of code and the server

@see pdc.objmgr.ObjMgr
@see pdc.rtlink.isd.ISDConnection
@see pdc.objmgr.ObjMgr.set
@see pdc.objmgr.ObjMgr.func
@see pdc.objmgr.ObjMgr.sdkadd
@see pdc.rtlink.isd.ISDStatusListener
@see pdc.rtlink.isd.ISDRawDataEvent
*/

public class ISDObjMgr extends ObjMgr implements ISDStatusListener, ISDRawDataListener {
    // these is the port AND the host that is used to attach to the ISD Server
    int _port = -1;
    String _host = null;
    // these are the ports and hosts that were already used
    // in order to set new ones the connection should be restarted
    // in order to attach to the server
    int _usedPort = -1;
    String _usedHost = null;
    // the cycle time
    int _cycleTime = 10;

    // the ISD connection 
    ISDConnection _link = null;
    // the local and remote paths objects
    ObjMgrISDDataInterface _ldata=null;
    ObjMgrISDDataInterface _rdata=null;

    // the paths names used by the ISD connection
    // in order to restart the connection the paths should be different than these
    String _usedRPath = null;
    String _usedLPath = null;

    // the status listeners
    Vector _statusListener = new Vector();
    // indicates if the connection is registered for status
    boolean _statusRegistered=false;
    // the raw data listeners
    Vector _rawDataListener = new Vector();
    // indicates if the connection is registered for raw data
    boolean _rawDataRegistered=false;
    // a flag to indicate that this object should be registered for
    // raw data events 
    boolean _shouldHaveRawDataRegistration = false;

    // the file name where the debug info is written
    String _logFileName = null;


    /**
    Creates a new isd object manager

    @param rootmgr is the Root Object Manager
    @param name is passed to the base object manager
    @param param is passed to the base object manager
    @see pdc.objmgr.RootObjMgrInterface
    */
    public ISDObjMgr(RootObjMgrInterface rootmgr, String name, String param) {
	super(rootmgr, name, param);
    }


    /** returns "ISDObjMgr" */
    public String getType() {
	return "ISDObjMgr";
    }


    /**
     * Always returns null; the path objects reach this manager through sdkadd instead.
     */
    protected Object createObject(Properties attrs) {
	return null;
    }


    /**
    This method is used to add the local and/or the remote paths
    to this object manager

    @param obj the object being added, it should be an interface of type
    ObjMgrISDDataInterface and is used as a data for the maps
    @param attrs is the attribute list
    @see pdc.rtlink.isd.ObjMgrISDDataInterface
    */
    public void sdkadd(Object obj, Properties attrs) {
	// Only ObjMgrISDDataInterface objects are kept; isLocal picks the slot, and a second object of
	// the same kind replaces the first. Anything else is only logged.
	if (obj != null && obj instanceof ObjMgrISDDataInterface) {
	    ObjMgrISDDataInterface d = (ObjMgrISDDataInterface) obj;
	    if (d.isLocal()) _ldata = d;
	    else _rdata = d;
	} else {
	    Log.info("ISDObjMgr. "+getName()+" the object "+obj+" can not be added");
	}
    }


    /**
    Allows to set the cycle time for the polling. It is used when started
    it also allows to set the host name and port of the remote server. If
    the host name or port are set wiht this method (or through xmlset) the
    connection would have to be restarted
    @param attr the attribute to set
    @param value the value to set
    @param attrs the attributes list as a Properties
    */

    public int set(String attr, String value, Properties attrs) {
	// Returns 1 only when pollingtime parses. host, port and addrawdataevents return 0 even when
	// applied; other attributes return the base class result.
	int ret=0;

	if (attr.equalsIgnoreCase("pollingtime")) {
	    // set the cycle time
	    String val = value;
	    // A non-null value argument wins over the "value" attribute. A text that is not an integer
	    // leaves the previous cycle time in place.
	    if (value == null && attrs != null) val = (String) attrs.get("value");
	    try {
		if (val != null) {
		    _cycleTime = Integer.parseInt(val);
		    ret=1;
		}
	    } catch (Exception e) {
		Log.info("Error "+e+" converting the cicle time from "+val+" to int");
	    }
	} else if (attr.equalsIgnoreCase("host")) {
	    // set the host name
	    if (value != null) _host = value;
	    else if (attrs != null) _host = (String) attrs.get("value");
	} else if (attr.equalsIgnoreCase("port")) {
	    // set the port
	    String val=null;
	    if (value != null) val = value;
	    else if (attrs != null) val = (String) attrs.get("value");
	    // Integer.parseInt throws on null as well as on non-numeric text, so a missing or bad
	    // value keeps the previous port and is only logged.
	    try {
		// set the port
		_port = Integer.parseInt(val);
	    } catch (Exception x) {
		Log.info(""+getName()+".Error " + x + " keeping the port " + val);
	    } 
        } else if (attr.equalsIgnoreCase("addrawdataevents")) {
	    String val = value;
	    if (value == null && attrs != null) val = (String) attrs.get("addrawdataevents");
	    // With a link present the change applies at once. Otherwise only the flag is recorded, and
	    // createLink acts on it later.
	    if (val != null) {
		// register or unregister for raw data on the link
		_shouldHaveRawDataRegistration = val.equalsIgnoreCase("true");
		if (_shouldHaveRawDataRegistration) {
		    // The registered flag keeps the listener from being attached to the same link twice.
		    if (!_rawDataRegistered && _link != null) {
			System.out.println("ISDOM. adding raw data config");
			_link.addRawDataListener(this);
			_rawDataRegistered = true;
		    }
		} else {
		    if (_rawDataRegistered && _link != null) {
		        System.out.println("ISDOM. removing raw data config");
		        _link.removeRawDataListener(this);
	                _rawDataRegistered = false;
		    }
		}
	    }
	} else {
	    // pass the set to the base class, this means (if not catched here)
	    // it would be passed to the child controllers
	    ret=super.set(attr, value, attrs);
	}

	return ret;
    }


    /**
    The internal routine used for creating the classes used to attach to the
    ISD server
    */

    public void createLink() {
	// check the local objects
	if (_ldata!=null && _rdata != null) {
	    // get the paths from the objects
	    String lpath = _ldata.get("path", null);
	    // Both path objects must have been added; otherwise this only logs and leaves _link as it
	    // was.
	    String rpath = _rdata.get("path", null);

	    // get the actual ISD classes
	    ISDDataInterface ldata = _ldata.getISDObject();
	    ISDDataInterface rdata = _rdata.getISDObject();

	    // create the easy link, use a 5Kb as buffer
	    _link = new ISDConnection(_host, _port, lpath, rpath, ldata, rdata, 5*1024);

	    // save the values
	    _usedHost = _host;
	    // These used values let func("start") detect a later change of host, port or paths and
	    // rebuild the link.
	    _usedPort = _port;
	    _usedLPath = lpath;
	    _usedRPath = rpath;

	    // register for events if someone was waiting for them
	    if (_statusListener.size()>0 && !_statusRegistered){
		// A new link carries no listeners, so callers clear the flags before rebuilding. Listeners
		// are attached here only if events were registered beforehand.
		_link.addStatusListener(this);
		_statusRegistered=true;
	    }
	    // Raw data needs all three conditions: waiting listeners, nothing attached yet, and the
	    // request flag set by addrawdataevents or enable-raw-data.
	    if (_rawDataListener.size() > 0  && !_rawDataRegistered && _shouldHaveRawDataRegistration) {
		_link.addRawDataListener(this);
		_rawDataRegistered = true;
	    }
	} else {
	    Log.info("The Local and/or Remote path objects do not exist");
	}
    }


    /**
    This method writes the configuration to a file

    @param attrs the attributes with the file name attribute
    */
    public void writeConfig(Properties attrs) {
	// Null attributes do nothing. The file is overwritten, and the local path's configuration is
	// written before the remote one.
	if (attrs==null) return;
	String filename = (String) attrs.get("filename");
	try {
	    if (filename != null) {
		FileOutputStream file = null;
		try {
		    file = new FileOutputStream(filename);
		    PrintStream filestream = new PrintStream(file);
		    _ldata.writeConfig(filestream);
		    _rdata.writeConfig(filestream);
		    filestream.flush();
		    filestream.close();
		    file.close();
		} catch (Exception x) {
		    Log.info("Error " + x + " Writting configuration file " + filename);
		} finally {
		    if (file != null) {
			try { file.close(); } catch (Exception c) {}
		    }
		}
	    } else {
		Log.info("The file name was not given");
	    }
	} catch (Exception e) {
	    System.out.println("Error writing config file " + filename + ": " + e);
	}
    }

    /**
    Allows to call start, stop and others
    @param name the function name
    @param attrs the func attributes
    */

    public int func(String name, Properties attrs) {
	int ret=0;

	// start builds the link the first time. Later it rebuilds only when the host or port differs
	// from the used values (a null host never counts as a change), or when a path changed. Polling
	// is started separately.
	if (name.equalsIgnoreCase("start")) {
	    if (_link==null) createLink();
	    else {
		// check if the host or port has been changed
		if ((_host!=null && _usedHost != null && !_host.equals(_usedHost)) || (!(_port == _usedPort))) {
		    // the host and/or the port has been changed
		    //   stop polling
	            _link.stopPolling();
		    //   stop the link
	            _link.stop();
	            // The listeners belonged to the old link; clearing the flags lets createLink
	            // attach them to the new one.
	            _statusRegistered=false;
			_rawDataRegistered = false;
	            //    start the link
	            createLink();
		} else {
		    // check the local and remote path objects
		    if (_usedLPath != null && _usedRPath != null) {
			// A path counts as changed only when both current paths are non-null. A null path
			// never triggers a rebuild.
			String lpath = _ldata.get("path", null);
	                String rpath = _rdata.get("path", null);
			if (lpath!=null && rpath!=null) {
		 	    if (!lpath.equals(_usedLPath) || !rpath.equals(_usedRPath)) {
				// stop polling, stop the link and recreate it
		    		_link.stopPolling();
	            		_link.stop();
	            		_statusRegistered=false;
	            		_rawDataRegistered=false;
				createLink();
			    }	
			}
		    }
		}
	    }
	    // start returns 1 only if a link exists after the steps above. stop and the polling
	    // functions return 0 when no link exists.
	    if (_link!=null) {
		System.out.println(getName()+".ISDObjMgr.start");
		_link.start();
		ret=1;
	    } else {
		Log.info(""+getName()+". can not create the link");
	    }
	} else if (name.equalsIgnoreCase("stop")) {
	    if (_link!=null) {
		System.out.println(getName()+".ISDObjMgr.stop");
		_link.stop();
		ret=1;
	    } 
        } else if (name.equalsIgnoreCase("startPolling")) {
	    if (_link != null) {
		System.out.println(getName()+".ISDObjMgr.startPolling");
		_link.startPolling(_cycleTime);
		ret=1;
	    } 	
	} else if (name.equalsIgnoreCase("stopPolling")) {
	    if (_link != null) {
		System.out.println(getName()+".ISDObjMgr.stopPolling");
		_link.stopPolling();
		ret=1;
	    } 	
	} else if (name.equalsIgnoreCase("writeconfig")) {
	    writeConfig(attrs);
	    ret=1;
	} else if (name.equalsIgnoreCase("enable-raw-data")) {
	    // Both enable-raw-data and disable-raw-data return 0. Without a link only the intent is
	    // recorded, and createLink attaches listeners later if events are waiting.
	    if (_link != null) {
		_shouldHaveRawDataRegistration = true;
		// enable the status and data events
		if (!_rawDataRegistered) _link.addRawDataListener(this);
		_rawDataRegistered = true;
		if (!_statusRegistered) _link.addStatusListener(this);
		_statusRegistered = true;
            } else {
		_shouldHaveRawDataRegistration = true;
		_rawDataRegistered = false;
		_statusRegistered = false;
	    }
	} else if (name.equalsIgnoreCase("disable-raw-data")) {
	    if (_link != null) {
		// disable the status and data events
	        _link.removeRawDataListener(this);
	        _link.removeStatusListener(this);
	    }
	    // The flags are cleared even when no link exists.
	    _rawDataRegistered = false;
	    _statusRegistered = false;
	} else {
	    // pass the set to the base class, this means (if not catched here)
	    // it would be passed to the child controllers
	    ret=super.func(name, attrs);
	}

	return ret;
    }


    /**
    Allows to set directly on the xml file the valiues of some isd object manager
    such as the host and port of the remote server. If these values are modified
    you have to stop the connection and start it again, this can be acomplished
    with xmlsets too, for example: use
    xmlset[ObjMgr1]:start,
    xmlset[ObjMgr1]:startPolling
    or
    param[ObjMgr1]:start=true,
    param[ObjMgr1]:startPolling=true
    after changing the host name or the port or the cycle time in the xml file
    */

    public XmlConfigure xmlSet(String name, String value, String fullName, Properties attrs) throws XmlConfigureException {
	// Only start, startPolling and the three attributes are handled here; stop and every other
	// name go to the base class. Handled names return this manager.
	XmlConfigure ret = this;
        if (name.equalsIgnoreCase("start") || name.equalsIgnoreCase("startPolling")) {
	    func(name, attrs);
	} else if (name.equalsIgnoreCase("pollingtime") || name.equalsIgnoreCase("host") || name.equalsIgnoreCase("port")) {
	    set(name, value, attrs);
	} else {
	    // pass the set to the base class, this means (if not catched here)
	    // it would be passed to the child controllers
	    ret = super.xmlSet(name, value, fullName, attrs);
	}
	return ret;
    }


    /**
    Allows to register per status change or per raw data events. These events
    will be configured for the link.
    @param eventObj the object witht the registration information
    */
    public void registerEvent(ObjMgrEvent eventObj) {
	// An event that is null or has no type is logged and ignored.
	if (eventObj==null || eventObj.getEventType()==null) {
	    Log.info(""+getName()+".ISDObjMgr.registerEvent the given event is not complete "+eventObj);
	    System.out.println(""+getName()+".ISDObjMgr.registerEvent the given event is not complete "+eventObj);
	    return;
	}
	if (eventObj.getEventType().equalsIgnoreCase("statuschanged")) {
	    // add the event
	    _statusListener.addElement(eventObj);
	    // The event is always kept in the list; the link listener is attached at most once. If no
	    // link exists yet, createLink attaches it.
	    if (!_statusRegistered && _link!=null) {
		_link.addStatusListener(this);
		_statusRegistered=true;
	    }
	} else if (eventObj.getEventType().equalsIgnoreCase("rawdata")) {
	    // add the event
	    _rawDataListener.addElement(eventObj);
	    if (!_rawDataRegistered && _link!=null && _shouldHaveRawDataRegistration) {
		_link.addRawDataListener(this);
		_rawDataRegistered=true;
	    }
	} else {
	    // pass the event to the base class of this one
	    super.registerEvent(eventObj);
	}
    }


    /**
    Encapsulates the link info that changed
    @param e the event
    */

    public void statusChange(ISDStatusEvent e) {
	// One Properties object is built and shared by every listener, in registration order.
	Properties props = convertEventParameters(e);
	
	for (int i=0;i<_statusListener.size();i++) {
	    ObjMgrEvent o = (ObjMgrEvent) _statusListener.elementAt(i);
	    o.event(props);
	}
    }


    Properties convertEventParameters(ISDStatusEvent e) {
	// encapsulate the event parameters
	Properties tmpProps = new Properties();

	boolean tmpBool = e.isConnected();
	tmpProps.setProperty("isConnected", ""+tmpBool);

	tmpBool = e.isIdle();
	tmpProps.setProperty("isIdle", ""+tmpBool);

	String tmpStr = e.message();
	// Concatenation turns a null message into the text "null".
	tmpProps.setProperty("message", ""+tmpStr);

	// map the numerical error code to its name
	String code = null;
	// Codes outside 1 to 7 leave the "code" property unset.
	switch (e.errorCode()) {
	    case 1 : code = "ConnectionEstablished"; break;
	    case 2 : code = "ConnectionClosed"; break;
	    case 3 : code = "ConnectionActivated"; break;
	    case 4 : code = "CommunicationError"; break;
	    case 5 : code = "PointMapError"; break;
	    case 6 : code = "PointTypeMismatch"; break;
	    case 7 : code = "MessageSequenceError"; break;
	}
	if (code != null) tmpProps.setProperty("code", code);

	ISDConnection c = e.getConnection();
	if (c!=null) {
	    tmpProps.setProperty("host", c.host());
	    tmpProps.setProperty("port", c.port());
	    tmpProps.setProperty("localPath", c.localPath());
	    tmpProps.setProperty("remotePath", c.remotePath());
	}
	return tmpProps;
    }


    /**
    This routine is called every time a buffer is send or received
    @param e the event
    */

    public void processedBuffer(ISDRawDataEvent e) {
	// The conversion, including the hex dump, is skipped when nobody listens.
	if (_rawDataListener.size()>0) {
	    Properties props = convertEventParameters(e);
	    
	    for (int i=0;i<_rawDataListener.size();i++) {
	        ObjMgrEvent o = (ObjMgrEvent) _rawDataListener.elementAt(i);
	        o.event(props);
	    }
	}
    }


    Properties convertEventParameters(ISDRawDataEvent e) {
	// encapsulate the event
	Properties tmpProps = new Properties();

	String str="";
	String[] h = e.dumpHex();
	if (h!=null) {
	    String tmpStr = e.isInput() ? "Received" : "Sent";
	    // The header reads, for example, "Received 20 bytes", followed by one line per 16 bytes.
	    tmpStr = tmpStr + " " + e.getBytes().length + " bytes";
	    str+=tmpStr;
	    for (int i=0;i<h.length;i++) {
		str+="\n"+h[i];
	    }
	    // write to a log file
	    if (_logFileName!=null) {
		try {
		    FileOutputStream fdbug = new FileOutputStream(_logFileName, true);
		    PrintStream dbug = new PrintStream(fdbug);
		    dbug.println(tmpStr);
		    for (int i=0;i<h.length;i++) {
			dbug.println(h[i]);
		    }
		    dbug.close();
		} catch (Exception x) {}
	    }
	}
	if (h != null) tmpProps.setProperty("dumpHex", str);
	else tmpProps.setProperty("dumpHex", "");

	tmpProps.setProperty("direction", e.isInput()?"Received": "Sent");

	ISDConnection c = e.getConnection();
	if (c!=null) {
	    tmpProps.setProperty("host", c.host());
	    tmpProps.setProperty("port", c.port());
	    tmpProps.setProperty("localPath", c.localPath());
	    tmpProps.setProperty("remotePath", c.remotePath());
	}
	return tmpProps;
    }
}
