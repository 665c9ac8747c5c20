/*
 * Acts as the root of a tree of named object managers hosted in a Swing applet. start() copies
 * applet parameters into PDCEnv properties and registers this applet as "root", plus a JavaScript
 * bridge and a CDS manager. It then loads the XML configuration and fires the registered init and
 * start events. Registry, variable, CDS-factory and XML-parsing work is forwarded to the
 * BaseRootObjMgr in _root. Scripted callers reach the managers through callFunction, func, set and
 * get, which find a manager by name, pack the arguments into Properties and dispatch on a keyword.
 * stop() tears managers down, fires stop events and releases the reference counts that start()
 * took.
 */
package pdc.objmgr;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JMenuBar;

import netscape.javascript.JSObject;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;
import pdc.cds.CDSFactoryMonitor;
import pdc.utils.DefaultExpression;
import pdc.utils.Expression;
import pdc.utils.FileUtils;
import pdc.utils.Log;
import pdc.utils.PDCEnv;
import pdc.utils.PageWindow;
import pdc.utils.Properties;
import pdc.utils.StringParse;
import pdc.utils.TimerEngine;
import pdc.utils.TimerListener;
import pdc.utils.URLSocketReader;
import pdc.utils.VarMgr;
import pdc.utils.ZipFiles;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 *  A base class for a Java Swing Applet that acts as the root object manager.
 */

public class ObjMgrJApplet extends JApplet implements RootObjMgrInterface, ObjMgrInterface {
    /**
     * Object that add() hands this applet to and that get("holder") names; it starts null and is
     * only used when it implements ObjMgrInterface, otherwise add() logs an error and
     * get("holder") returns null.
     */
    Object _holder = null;
    /**
     * Manager name used as the registry key, as the namespace for convertVariables and
     * getAttributeValue, and in toString; start() forces it to "root" whatever a constructor set.
     */
    String _name = "root";
    /**
     * Read from the "appletname" parameter in start() and appended to the page global "top.applet"
     * that start() sets true and stop() sets false, so a parameter value of Main gives
     * top.appletMain.
     */
    String _appletname = "noname";
    /**
     * Filled lazily by addEvent(ObjMgrEvent); off() empties it and removeAllEvents() drops it, so
     * the next addEvent starts a fresh Vector.
     */
    Vector _events = null;
    /**
     * Source events added by addEvent(ObjMgrSourceEvent); emptied by off() together with _events.
     */
    Vector _sourceEvents = null;
    /**
     * Lifecycle event lists filled by registerEvent according to each event's type and fired by
     * sendEvents; each stays null until its first event arrives, which sendEvents accepts.
     */
    Vector _initEvents = null;
    Vector _startEvents = null;
    Vector _stopEvents = null;
    Vector _destroyEvents = null;

    /**
     * Set by the parseXml overloads that take an include flag; while true, xmlSet applies
     * root-level attributes whatever fullname the parser passes.
     */
    boolean _include = false;
    /**
     * Guards the stop events so they fire at most once per start; start() clears it only after the
     * start events have been sent.
     */
    boolean _stopFlagEvents = false;
    /**
     * True once stop() has run its teardown, so repeated stop calls (from the container, or func
     * "stop", "exit" and "off") skip off() and the reference-count release; start() clears it.
     */
    boolean _destroyFlagEvents = false;
    /**
     * Session name, taken from the "user_name" parameter, from xmlSet "sessionname"/"session", or
     * from setDefaultSessionName.
     */
    String _session = null;
    /**
     * Becomes true only after a configuration load succeeds, so initialize() retries a failed load
     * on its next call but never reloads a good one.
     */
    boolean _isInitialized = false;

    boolean _isDefined = true;
    /**
     * Passed to _root.parseXml only by the overloads that take an include flag; the one-argument
     * overloads always parse with debugging off.
     */
    boolean _xmlDebug = false;

    /**
     * Replaced by the xmlSet attribute "cdsdefprop" when that attribute carries a non-null value.
     */
    String _cdsDefinitionProperty = "cdsdefinition";

    /**
     * Delegate that does the real registry, variable, CDS and XML work; most public methods of
     * this class forward to it unchanged.
     */
    BaseRootObjMgr _root = new BaseRootObjMgr();
    /**
     * Holder name recorded by the three-argument constructor.
     */
    String _holdernm = null;
    Class[] _classParms = null;
    int _elapseTime = 30;
    /**
     * Timer that the addTimerListener, removeTimerListener and setTimerDelay methods operate on;
     * off() strips all of its listeners.
     */
    TimerEngine _timer = new TimerEngine(300);
    /**
     * JavaScript bridge manager created in start() under the name "root.js".
     */
    ObjMgrJavaScript _jsobject = null;
    
    /** Default contructor */
    public ObjMgrJApplet() {
    }

    /** Initializes the object. */
    public ObjMgrJApplet(RootObjMgrInterface mgr, String holder, String name) {
        _holdernm = holder;
        setName(name);
    }

    public void setName(String nm) {
        _name = nm;
    }

    public String getName() {
        return _name;
    }

    /**
     * Shutdown sequence: clean the shared operation state, clear URL sockets, wait up to 10000 ms
     * for socket readers to close, then close the CDS factory monitor; the wait comes before the
     * monitor is closed.
     */
    public void onBeforeUnload() {
    	cleanOperation();
        clearURLSockets();
        URLSocketReader.WaitForClose(10000L);
        CDSFactoryMonitor.CloseMonitor();
    }

    /**
     * Fires only the destroy events; manager teardown and reference-count release happen in
     * stop(). func("destroy") reaches this method too.
     */
    public void destroy() {
        System.out.println("ObjMgrJApplet.destroy()");
        sendEvents(_destroyEvents);
    }

    /**
     * Captures before the guard whether this is the first stop since start(); only that first call
     * releases the reference counts below, keeping the counts balanced with the increments done in
     * start().
     */
    public void stop() {
        boolean active = !_destroyFlagEvents;
        try {
            System.out.println("CALLING DESTROY===");
            // First stop: off() removes this manager from the registry and clears its events and
            // timers, then the stop events fire once.
            if(!_destroyFlagEvents) {
                _destroyFlagEvents = true;
                off();
                System.out.println("1) CALLING DESTROY===");
                if(!_stopFlagEvents) {
                    _stopFlagEvents = true;
                    sendEvents(_stopEvents);
                }
                System.out.println("2) CALLING DESTROY===");
            }
        } catch(Exception x) {
            System.out.println("Error "+x+" destroying applet");
        }

        try {
			// Clears the page flag set by start(); a missing page window or a script failure is
			// caught and logged so the counts below are still released.
			PageWindow.getWindow(this).eval("javascript:top.applet"+_appletname+"=false");
    	} catch(Exception e) {
			System.out.println("Error calling JavaScript: "+e);
    	}

        // Decrements are tied to the increments in start(); skipping them on a repeated stop
        // prevents the shared counts from dropping below the number of running applets.
        if(active) {
            CDSFactory.DecrementReferenceCount();
            URLSocketReader.DecrementReferenceCount();
        }
    }
    
    /**
     * Only logs; all setup lives in start() so a restart after stop() rebuilds the managers.
     */
    public void init() {
        System.out.println("ObjMgrJApplet.init()");
    }

    /**
     * Rebuilds the whole manager tree each time it runs, so the lifecycle flags are reset first
     * and again at the end.
     */
    public void start() {
        // Re-arms stop() so the next stop performs its full teardown.
        _destroyFlagEvents = false;

        _appletname = getParameter("appletname");
        System.out.println("Applet name is "+_name+". -- 2");
        JSObject window = PageWindow.getWindow(this);
        // Announces the applet to the page as top.applet plus the applet name; when no window is
        // available the flag is simply not set.
        if(window != null) window.eval("javascript:top.applet"+_appletname+"=true");

        // Matched by the decrements in the first stop() after this start.
        CDSFactory.IncrementReferenceCount();
        URLSocketReader.IncrementReferenceCount();
        BaseRootObjMgr.resetOperation();
        
        // The name must be "root" before defineObjMgr, createObjMgr and the CDS manager use
        // getName() as holder and name prefix.
        setName("root");
        // The variable manager is given to _root before any manager is defined or created.
        VarMgr vm = createVarMgr();
        _root.setVarMgr(vm);
        defineObjMgr(getName(),this);
        String cdsnm = null;
        // Maps the tag "ObjMgrJavaScript" to its class so createObjMgr can build the bridge by
        // type, held by "root" and named "root.js".
        addMapClass("ObjMgrJavaScript", "pdc.objmgr.ObjMgrJavaScript");
        ObjMgrInterface mgr = createObjMgr(this,"ObjMgrJavaScript", getName(), "root.js");
        _jsobject = (ObjMgrJavaScript)mgr;

        // CDS manager is defined as "root.cdsmgr" with this applet as its root.
        cdsnm = getName()+".cdsmgr";
        CDSObjMgr cdsom = new CDSObjMgr(this,getName(),cdsnm);
        defineObjMgr(cdsnm,cdsom);
        _root.setExpression(new DefaultExpression());

		String[][] ps = getParameterInfo();
        if(ps != null) {
            int k = 0;
            String[] parms = new String[ps.length*2];
            for(int i = 0; i < ps.length; i++) {
                for(int j = 0; j < 3; j++) {
                    System.out.println("Setting parameter "+ps[i][j]);
                    if(j != 1) {
                        parms[k++] = ps[i][j];
                    }
                }
            }
        }

        String pdc = getParameter("width");
        pdc = getParameter("height");

        // Each optional parameter below is copied into PDCEnv under a dotted key, for example
        // pdc_cds_host becomes pdc.cds.host; an absent parameter leaves any earlier PDCEnv value
        // in place.
        pdc = getParameter("pdc_cds_host");
        if(pdc != null) {
            PDCEnv.setProperty("pdc.cds.host",pdc);
        }

        pdc = getParameter("pdc_cds_port");
        if(pdc != null) {
            PDCEnv.setProperty("pdc.cds.port",pdc);
        }

        pdc = getParameter("pdc_cds_class");
        if(pdc != null) {
            PDCEnv.setProperty("pdc.cds.class",pdc);
        }

        pdc = getParameter("pdc_var_PVHOST");
        if(pdc != null) {
                PDCEnv.setProperty("pdc.var.PVHOST",pdc);
        }

        pdc = getParameter("pdc_var_PVPORT");
        if(pdc != null) {
                PDCEnv.setProperty("pdc.var.PVPORT",pdc);
        }

        pdc = getParameter("pdc_var_PVDBPARMS");
        if(pdc != null) {
                PDCEnv.setProperty("pdc.var.PVDBPARMS",pdc);
        }

        pdc = getParameter("pdc_var_PVDBTYPE");
        if(pdc != null) {
                PDCEnv.setProperty("pdc.var.PVDBTYPE",pdc);
        }

        pdc = getParameter("pdc_var_PVJOINPATH");
        if(pdc != null) {
            PDCEnv.setProperty("pdc.var.PVJOINPATH",pdc);
        }

        // Page-supplied os_name, os_arch and os_version override the os.* keys in PDCEnv rather
        // than system properties.
        pdc = getParameter("os_name");
        if(pdc != null) {
            PDCEnv.setProperty("os.name",pdc);
        }

        pdc = getParameter("os_arch");
        if(pdc != null) {
            PDCEnv.setProperty("os.arch",pdc);
        }

        pdc = getParameter("os_version");
        if(pdc != null) {
            PDCEnv.setProperty("os.version",pdc);
        }

        pdc = getParameter("encoding");
        if(pdc != null) {
            PDCEnv.setProperty("pdc.server.encoding",pdc);
        }
        // Prints null when no "encoding" parameter was given.
        System.out.println("ObjMgrJApplet. encoding "+pdc+" ===== ");

        pdc = getParameter("user_name");
        if(pdc != null) {
            // The user name doubles as the session name returned by getSessionName().
            _session = pdc;
            PDCEnv.setProperty("user.name",pdc);
        }

        pdc = getParameter("user_home");
        if(pdc != null) {
            PDCEnv.setProperty("user.home",pdc);
        }

        pdc = getParameter("user_dir");
        if(pdc != null) {
            PDCEnv.setProperty("user.dir",pdc);
        }

        pdc = getParameter("factoryname");
        if(pdc != null) {
            _root.setFactoryName(pdc);
        }

        // Anything other than "true" (case-insensitive) turns debugging off; only the stream path
        // of loadConfiguration uses this flag, because the configfile path parses with debugging
        // off.
        pdc = getParameter("xmldebug");
        if(pdc != null) {
            _xmlDebug = pdc.equalsIgnoreCase("true");
        } else {
            _xmlDebug = false;
        }

        // Any value except "false" enables polling, so "no" or "0" still turn it on; when the
        // parameter is absent, polling keeps its previous setting.
        pdc = getParameter("pollforevents");
    	if(pdc != null) {
            setCallPollForEvents(!pdc.equalsIgnoreCase("false"));
        }

        pdc = getParameter("eventdebug");
        if(pdc != null) {
            boolean set = pdc.equalsIgnoreCase("true");
            _root.setEventDebug(set);
        }

        // The code base is published as pdc.var.URLBase for configuration and variable expansion.
        URL url = getCodeBase();
        System.out.println("OMJApplet.init. codeBase "+url+" documentbase "+getDocumentBase());
        if(url != null) {
            PDCEnv.setProperty("pdc.var.URLBase",url.toString());
        }

        // Comma-separated name=value entries are each split on "="; only splits yielding exactly
        // two tokens are stored, as pdc.var.<name>.
        pdc = getParameter("vars");
        if(pdc != null) {
            StringParse parse = new StringParse(pdc, ",");
        	while(parse.hasMoreTokens()) {
            	StringParse var = new StringParse(parse.nextToken(), "=", true);
                String[] t = var.getTokens();
                if(t.length == 2) {
                	PDCEnv.setProperty("pdc.var."+t[0],t[1]);
                }
            }
        }

        // Configuration loads only after every parameter has reached PDCEnv; init events follow,
        // then start events, and the stop guard is re-armed last.
        initialize();
        // send the init event
        sendEvents(_initEvents);

        _stopFlagEvents = false;
        sendEvents(_startEvents);
    }

    /**
     * Idempotent once successful: a true result is cached, while a false one causes
     * loadConfiguration to run again on the next call.
     */
    public boolean initialize() {
        if(!_isInitialized) {
            _isInitialized = loadConfiguration();
        }
        return _isInitialized;
    }

    /**
     * "configfile" takes precedence over "stream"; with neither, or an empty stream, the result is
     * false and the applet runs unconfigured.
     */
    public boolean loadConfiguration() {
        boolean status = false;
        String cf = getParameter("configfile");
        if(cf != null) {
            status = parseXml(cf);
        } else {
            String stream = getParameter("stream");
            if(stream != null && stream.length() > 0) {
                // The stream parameter holds XML text; it is turned into bytes with the platform
                // default charset and parsed with the include flag set.
                ByteArrayInputStream bais = new ByteArrayInputStream(stream.getBytes());
                status = parseXml(bais, true);
            }
        }

        _isInitialized = status;
        return status;
    }


    /**
     * Sets the fixed session name "ObjMgrJApplet".
     */
    public void setDefaultSessionName() {
        _session = "ObjMgrJApplet";
    }

    protected void setSessionName(String name) {
        _session = name;
    }

    public String getSessionName() {
        return _session;
    }

    public Expression getExpression() {
        return _root.getExpression();
    }

    /**
     * Stores a flag that isDefined() returns; no other logic in this class reads it.
     */
    public void isDefined(boolean d) {
        _isDefined = d;
    }

    public boolean isDefined() {
        return _isDefined;
    }

    /**
     * The applet is its own root, so children created with this as their manager reach the shared
     * registry through it.
     */
    public RootObjMgrInterface getRootObjMgr() {
        return this;
    }

    public Object getHolderObject() {
        return _holder;
    }

    /**
     * Ignored: the managed object is always the applet itself, as getObject(), getComponent() and
     * getContainer() return this.
     */
    public void setObject(Object obj) {
    }

    public Object getObject() {
        return this;
    }

    public Component getComponent() {
        return this;
    }

    public Container getContainer() {
        return this;
    }

    /**
     * Returns null because JApplet does not extend JComponent; callers needing a component use
     * getComponent().
     */
    public JComponent getJComponent() {
        return null;
    }

    public String getType() {
        return "ObjMgrJApplet";
    }

    /**
     * Returns the existing applet instead of building an object from the attributes.
     */
    public Object createObject(Properties attributes) {
        return this;
    }

    /**
     * Places a child component: a JMenuBar becomes the applet menu bar; otherwise placement
     * follows the content pane layout, BorderLayout by region, CardLayout by the "name" attribute
     * as card name, and any other or null layout by plain append; the child is then made visible.
     */
    public void sdkadd(Object obj, Properties attributes) {
        Component com = null;
        boolean add = false;
        if(obj != null && obj instanceof Component) {
            com = (Component)obj;
        }

        if(com != null) {
            if(com instanceof JMenuBar) {
                setJMenuBar((JMenuBar)obj);
            } else {
                LayoutManager lm = getContentPane().getLayout();
                if(lm != null) {
                    if(lm instanceof BorderLayout) {
                        keepBLComponent(com, attributes);
                        add = true;
                    } else if(lm instanceof CardLayout) {
                        String nm = null;
                        if(attributes != null) {
                            nm = (String)attributes.get("name");
                        }
                        getContentPane().add(com,nm);
                        add = true;
                    }
                }

                if(!add) {
                    getContentPane().add(com);
                }
                com.setVisible(true);
            }
        } else {
            // Non-components, including null, are logged and not added.
            System.out.println("The object "+obj+" is not a component");
        }
    }

    /**
     * Region values must be exactly NORTH, CENTER, SOUTH, EAST or WEST in upper case; any other
     * value, such as "north", or a missing region falls back to a plain add, which BorderLayout
     * puts in the center.
     */
    public void keepBLComponent(Component com, Properties attributes) {
        boolean add = false;
        String r = null;
        if(attributes != null) {
            r = (String)attributes.get("region");
        }

        if(r != null) {
            add = true;
            if(r.equals("NORTH")) {
                getContentPane().add(com,"North");
            } else if(r.equals("CENTER")) {
                getContentPane().add(com,"Center");
            } else if(r.equals("SOUTH")) {
                getContentPane().add(com,"South");
            } else if(r.equals("EAST")) {
                getContentPane().add(com,"East");
            } else if(r.equals("WEST")) {
                getContentPane().add(com,"West");
            } else {
                add = false;
            }
        }

        if(!add) {
            getContentPane().add(com);
        }
    }

    /**
     * The attributes are ignored; the event is appended to _events, creating the list on first
     * use.
     */
    public void addEvent(ObjMgrEvent event, Properties attributes) {

        if(_events == null) {
            _events = new Vector();
        }
        _events.addElement(event);
    }

    public void addEvent(ObjMgrSourceEvent event, Properties attributes) {

        if(_sourceEvents == null) {
            _sourceEvents = new Vector();
        }
        _sourceEvents.addElement(event);
    }

    /**
     * Empties and then drops the list, so getters see null until addEvent creates a new one.
     */
    public void removeAllEvents() {
        if(_events != null) {
            _events.removeAllElements();
        }
        _events = null;
    }

    /**
     * Produces type and name joined by a colon, for example "ObjMgrJApplet:root".
     */
    public String toString() {
        StringBuffer name = new StringBuffer(getType());
        name.append(":");
        name.append(getName());
        return name.toString();
    }

    /**
     * Loads the class named by "name" and calls its no-argument constructor, discarding the
     * instance; returns 1 on success and 0 when the name is missing or loading or construction
     * fails.
     */
    public int createNew(Properties attrs) {
        int ret = 0;
        String cname = attrs.getProperty("name");
        if(cname != null) {
            try {
                Class c = Class.forName(cname);
                c.newInstance();
                ret = 1;
            } catch(Exception e) {
                System.out.println("RootObjMgr.func. Error "+e+" creating new instance of "+cname);
                ret = 0;
            }
        }
        return ret;
    }

    public void addTimerListener(TimerListener l, int ticksMax, int stateMax) {
        _timer.addTimerListener(l,ticksMax,stateMax);
    }

    public void addTimerListener(TimerListener l) {
        _timer.addTimerListener(l);
    }

    public boolean isTimerRunning() {
        return _timer.isRunning();
    }

    public void removeTimerListener(TimerListener l) {
        _timer.removeTimerListener(l);
    }

    public void removeAllTimerListeners() {
        _timer.removeAllTimerListeners();
    }

    /**
     * Parses the delay as an integer; a non-numeric value is logged and the timer keeps its
     * current delay.
     */
    public void setTimerDelay(String delay) {
        try {
            int d = Integer.parseInt(delay);
            _timer.setDelay(d);
        } catch(Exception e) {
            System.out.println("RootObjMgr  error "+e+" setting "+delay+" as the timer delay");
        }
    }

    public void setTimerDelay(int delay) {
        _timer.setDelay(delay);
    }

    public void timerTick(int state) {
    }

    /**
     * Only records the value; nothing in this class reads it.
     */
    public void elapseTime(int time) {
        _elapseTime = time;
    }

    public void on() {
    }

    /**
     * Switches off every registered child of this manager, skipping null entries, by looking
     * children up in the registry under this name.
     */
    protected void childrenoff() {
        Vector children = getChildren(getName());
        if(children != null) {
            for(int i = 0; i < children.size(); i++) {
                ObjMgrInterface obj = (ObjMgrInterface)children.elementAt(i);
                if(obj != null) {
                    obj.off();
                }
            }
        }
    }

    /**
     * Stops executions of this manager and removes it from the registry, then clears _events,
     * _sourceEvents and the timer listeners; the two steps are guarded separately so a failure in
     * the first still lets the second run. The lifecycle event lists survive for the next start.
     */
    public void off() {
        try {
            _root.stopObjMgrExecutions(this);
            undefineObjMgr(getName());
        } catch(Exception ex) {
            System.out.println("OMJApplet.off. Error "+ex+" stoping objmgr executions");
        }

        try{
            if (_events != null) {
                (_events).removeAllElements();
            }
            if (_sourceEvents != null) {
                (_sourceEvents).removeAllElements();
            }
            if (_timer != null) {
                _timer.removeAllTimerListeners();
            }
        } catch (Exception e) {
            System.out.println("OMAP.off error "+e);
        }
    }

    /**
     * "get" returns the value of the "attribute" property through get(); any other name runs func
     * and returns the "returnvalue" property when func gave non-zero, otherwise the numeric result
     * as text. For example, a result of 1 with returnvalue "ok" yields "ok", while a result of 0
     * yields "0". A null name yields null.
     */
    public String callFunction(String name, Properties attrs) {
        String value = null;
        if(name != null) {
            System.out.println(getName()+".callFunction "+name+" props "+attrs);
            if (name.equalsIgnoreCase("get")) {
                if(attrs != null) {
                    String attr = (String)attrs.get("attribute");
                    System.out.println(getName()+".callFunction "+name+" attribute "+attr);
                    if (attr != null) {
                        value = get(attr, attrs);
                    }
                    System.out.println("1) "+getName()+".callFunction "+name+" attribute "+attr+" value "+value);
                }
            } else {
                int r = func(name, attrs);
                String str = null;
                if (attrs != null) {
                    str = (String)attrs.get("returnvalue");
                }
                if(r != 0 && str != null) {
                    value = str;
                } else {
                    value = ""+r;
                }
            }
        }
        return value;
    }

    public void dumpThreads() {
        _root.dumpThreads();
    }

    /**
     * Copies the first count entries of the parallel name and value arrays into Properties,
     * skipping pairs with a null side, and calls the named manager; a missing manager is logged,
     * and an exception such as count exceeding the array length is caught, returning null.
     */
    public String callFunction(String om, String name, String[] propnm, String[] propv, int count) {
        String value = null;
        if((om != null) && (name != null)) {
            try {
                ObjMgrInterface objmgr = getObjMgr(om);
                if(objmgr != null) {
                    Properties props = new Properties();
                    if(propnm != null && propv != null) {
                        for(int i = 0; i < count; i++) {
                            if(propnm[i] != null && propv[i] != null) {
                                props.setProperty(propnm[i], propv[i]);
                            }
                        }
                    }
                    value = objmgr.callFunction(name,props);
                } else {
                    System.out.println("ObjMgrJApplet.callFunction. the object "+om+" was not found. Calling function "+name);
                    Log.info("ObjMgrJApplet.callFunction. the object "+om+" was not found. Calling function "+name);
                }
            } catch(Exception ex) {
                System.out.println("ObjMgrJApplet.callFunction. Error "+ex+". Calling function "+name+" for object "+om);
                Log.info("ObjMgrJApplet.callFunction. Error "+ex+". Calling function "+name+" for object "+om);
            }
        }
        return value;
    }

    /**
     * Parses a comma-separated list of name=value pairs, splitting each at its first "=", so
     * "a=1,b=x=y" gives a=1 and b=x=y; tokens without "=" are ignored. Returns null if the manager
     * is missing or an error is caught.
     */
    public String callFunction(String om, String name, String prs) {
        String value = null;
        if((om != null) && (name != null)) {
            try {
                 ObjMgrInterface objmgr = getObjMgr(om);
                 if(objmgr != null) {
                     StringParse token = new StringParse(prs, ",", true);
                     Properties props = new Properties();
                     if(prs != null && prs.length() > 0) {
                         while(token.hasMoreTokens()) {
                             String str = token.nextToken();
                             String nm = null;
                             String v = null;
                             int ndx = str.indexOf('=');
                             if(ndx != -1) {
                                 nm = str.substring(0,ndx);
                                 v = str.substring(ndx+1);
                                 if(nm != null && v != null) {
                                     props.setProperty(nm,v);
                                 }
                             }
                         }
                     }
                     value = objmgr.callFunction(name,props);
                 } else {
                     System.out.println("ObjMgrJApplet.callFunction. the object "+om+" was not found. Calling function "+name);
                     Log.info("ObjMgrJApplet.callFunction. the object "+om+" was not found. Calling function "+name);
                 }
            } catch(Exception ex) {
                System.out.println("ObjMgrJApplet.callFunction. Error "+ex+". Calling function "+name+" for object "+om);
                Log.info("ObjMgrJApplet.callFunction. Error "+ex+". Calling function "+name+" for object "+om);
            }
        }
        return value;
    }

   /**
    * Dispatches a command keyword; the result is 1 unless a branch sets it, so "new", "zipfiles"
    * and "unzipfile" are the only commands that change it, and unknown names also return 1 after
    * logging. Some keywords match ignoring case, while others such as "set", "new" and "loadxml"
    * must be lower case exactly.
    */
   public int func(String name, Properties attrs) {
        int ret = 1;
        if(name != null) {
            if(name.equalsIgnoreCase("destroy")) {
                destroy();
            } else if(name.equalsIgnoreCase("remove")) {
            } else if(name.equalsIgnoreCase("removeall")) {
                // Each child is hidden before the content pane is emptied.
                if(getContentPane() != null) {
                    Component [] c = getContentPane().getComponents();
                    for(int i = 0; i < c.length; i++) {
                        c[i].setVisible(false);
                    }
                    getContentPane().removeAll();
                }
            } else if(name.equalsIgnoreCase("start")) {
                start();
            } else if(name.equalsIgnoreCase("showdocument")) {
                // A full "url" wins; otherwise "page" is appended to the code base with a "/"
                // separator, and "target" names the browser frame.
                if(attrs != null) {
                    String url = (String)attrs.get("url");
                    String target = (String)attrs.get("target");
                    String page = (String)attrs.get("page");
                    if(url != null) {
                        showDocument(url,target);
                    } else if(page != null) {
                        url = getCodeBase()+"/"+page;
                        showDocument(url,target);
                    }
                }
            } else if(name.equalsIgnoreCase("showstatus")) {
                // The status text is taken from "msg", then "message", then "value", whichever is
                // first non-null.
                if(attrs != null) {
                    AppletContext ctx = getAppletContext();
                    String msg = (String)attrs.get("msg");
                    if(msg == null) {
                        msg = (String)attrs.get("message");
                    }
                    if(msg == null) {
                        msg = (String)attrs.get("value");
                    }
                    if(msg != null) {
                        ctx.showStatus(msg);
                    }
                }
            } else if(name.equalsIgnoreCase("stop")) {
                stop();
            } else if(name.equalsIgnoreCase("init")) {
                init();
            } else if(name.equalsIgnoreCase("debug")) {
                logdebug(attrs);
            } else if(name.equalsIgnoreCase("log")) {
                log(attrs);
            } else if(name.equalsIgnoreCase("xmlenv")) {
                xmlenv(attrs);
            } else if(name.equalsIgnoreCase("exit")) {
                stop();
            } else if(name.equalsIgnoreCase("on")) {
                start();
            } else if(name.equalsIgnoreCase("off")) {
                stop();
            } else if(name.equalsIgnoreCase("cleanup")) {
                off();
            } else if(name.equalsIgnoreCase("play")) {
                // A malformed URL is ignored without logging; with a "name" the clip is played
                // relative to that URL.
                if(attrs != null) {
                    String urls = (String)attrs.get("url");
                    String nm = (String)attrs.get("name");
                    if(urls != null) {
                        try {
                            URL url = new URL(urls);
                            if(nm != null) {
                                play(url,nm);
                            } else {
                                play(url);
                            }
                        } catch(Exception x) {
                        }
                    }
                }
            } else if(name.equalsIgnoreCase("showStatus")) {
                if(attrs != null) {
                    String msg = (String)attrs.get("msg");
                    if(msg != null) {
                        showStatus(msg);
                    }
                }
            } else if(name.equalsIgnoreCase("stopfactories")) {
                // The factory commands below take the factory from the "factory" attribute and
                // pass null through when it is missing.
                stopAllCDSFactories();
            } else if(name.equalsIgnoreCase("cdsrefresh")) {
                String nm = null;
                if(attrs != null) {
                    nm = (String)attrs.get("factory");
                }
                CDSRefresh(nm);
                ret = 1;
            } else if(name.equalsIgnoreCase("stopcdsrefresh")) {
                String nm = null;
                if(attrs != null) {
                    nm = (String)attrs.get("factory");
                }
                stopCDSRefresh(nm);
                ret = 1;
            } else if(name.equalsIgnoreCase("stopcdsfactory")) {
                String nm = null;
                if(attrs != null) {
                    nm = (String)attrs.get("factory");
                }
                stopCDSFactory(nm);
                ret = 1;
            } else if(name.equalsIgnoreCase("sync")) {
                String nm = null;
                if(attrs != null) {
                    nm = (String)attrs.get("factory");
                }
                sync(nm);
                ret = 1;
            } else if(name.equalsIgnoreCase("cdslock")) {
                String nm = null;
                if(attrs != null) {
                    nm = (String)attrs.get("factory");
                }
                cdslock(nm);
                ret = 1;
            } else if(name.equalsIgnoreCase("cdsunlock")) {
                String nm = null;
                if(attrs != null) {
                    nm = (String)attrs.get("factory");
                }
                cdsunlock(nm);
                ret = 1;
            } else if(name.equals("cdsvariable")) {
                keepVariables(attrs);
            } else if(name.equals("initializedomaintype")) {
                initializeDomainTypeCDS();
            } else if(name.equals("initializemetainfo")) {
                initializeMetaInfoCDS();
            } else if(name.equals("set")) {
                String a = null;
                String value = null;
                if(attrs != null) {
                    Enumeration keys = attrs.keys();
                    while(keys.hasMoreElements()) {
                        a = (String)keys.nextElement();
                        value = (String)attrs.get(a);
                        set(a, value, attrs);
                        ret = 1;
                    }
                }
            } else if(name.equals("new")) {
                ret = createNew(attrs);
            } else if(name.equals("loadxml")) {
                parseXml(attrs);
            } else if(name.equals("removefile")) {
                removeFile(attrs);
            } else if(name.equals("renamefile")) {
                renameFile(attrs);
            } else if(name.equals("copyfile")) {
                copyFile(attrs);
            } else if(name.equalsIgnoreCase("createfile")) {
                ret = 1;
                createFile(attrs);
            } else if(name.equalsIgnoreCase("createdir")) {
                ret = 1;
                createDir(attrs);
            } else if(name.equals("setvariables")) {
                setVariablesValue(attrs);
                ret = 1;
            } else if(name.equals("add")) {
                add(attrs);
            } else if(name.equals("addcomponent")) {
                addComponent(attrs);
            } else if(name.equals("undefine")) {
                String nm = null;
                if(attrs != null) {
                    nm = (String)attrs.get("name");
                }
                if(nm == null) {
                    nm = getName();
                }
                undefineObjMgr(nm);
            } else if(name.equals("printname")) {
                System.out.println(getType()+" : "+getName());
            } else if(name.equalsIgnoreCase("zipfiles")) {
                ret = zipFiles(attrs);
            } else if(name.equalsIgnoreCase("unzipfile")) {
                ret = unzipFiles(attrs);
            } else if(name.equalsIgnoreCase("sleep")) {
                try {
                    String msecs = (String)attrs.get("time");
                    int imsecs = Integer.parseInt(msecs);
                    System.out.println("Sleeping for "+imsecs+" milliseconds ...");
                    Thread.sleep(imsecs);
                } catch(Exception e) {
                    System.out.println("Error sleeping: "+e);
                }
            } else if(name.equalsIgnoreCase("changeextension")) {
                changeExtension(attrs);
            } else if(name.equalsIgnoreCase("cleanupregisteredresources")) {
                cleanupRegisteredResources();
            } else if(name.equalsIgnoreCase("dumpThreads")) {
                dumpThreads();
            } else if(name.equalsIgnoreCase("clearURLSockets")) {
                clearURLSockets();
            } else if(name.equalsIgnoreCase("cleanOperation")) {
                cleanOperation();
            } else {
                System.out.println(getType()+":"+getName()+" calling UNKNOWN function "+name);
            }
        } else {
            System.out.print(getType()+":"+getName()+" calling function "+name+" with attributes ");
            if(attrs != null) {
                Enumeration e = attrs.keys();
                while(e.hasMoreElements()) {
                    String key = (String)e.nextElement();
                    String value = (String)attrs.get(key);
                    System.out.println("\t"+key+" = "+value);
                }
            } else {
                System.out.println("NULL");
            }
            System.out.println("Not implemented for this object");
        }
        return ret;
    }

    /**
     * Reads JavaScript arrays by calling the page function getArrayElement(array, index) once for
     * the name and once for the value at each index, with the index sent as a Double; a failing
     * element is logged and skipped. Returns -1 when om or name is null, the manager is missing or
     * an error escapes, otherwise the manager's func result.
     */
    public int func(String om, String name, JSObject propnm, JSObject propv, int count) {
        int retv = -1;
        System.out.println("OMJA.func "+om+" for "+name+" propcount "+count);
        if((om != null) && (name != null)) {
            try {
                ObjMgrInterface objmgr = getObjMgr(om);
                if(objmgr != null) {
                    Properties props = new Properties();
                    Object[] parms = new Object[2];
                    for(int i = 0; i < count; i++) {
                        try {
                            JSObject jso = PageWindow.getWindow(this);
                            parms[0] = propnm;
                            parms[1] = new Double(i);
                            String nm = (String)jso.call("getArrayElement", parms);
                            parms[0] = propv;
                            String v = (String)jso.call("getArrayElement", parms);
                            if(nm != null && v != null) {
                                props.setProperty(nm,v);
                            }
                        } catch(Exception ex) {
                            System.out.println("++++++++++ Error "+ex+" setting the value");
                        }
                    }
                    retv = objmgr.func(name,props);
                }
            } catch(Exception e) {
                System.out.println("Error "+e+" calling function "+name+" for object "+om);
            }
        }
        return retv;
    }

    /**
     * Same packing as the array form of callFunction, but it runs the manager's func and returns
     * -1 when the manager is missing or an exception is caught.
     */
    public int func(String om, String name, String[] propnm, String[] propv, int count, boolean faby) {
        int value = -1;
        if((om != null) && (name != null)) {
            try {
                ObjMgrInterface objmgr = getObjMgr(om);
                if(objmgr != null) {
                    Properties props = new Properties();
                    if(propnm != null && propv != null) {
                        for(int i = 0; i < count; i++) {
                            if(propnm[i] != null && propv[i] != null) {
                                props.setProperty(propnm[i], propv[i]);
                            }
                        }
                    }
                    value = objmgr.func(name,props);
                } else {
                    System.out.println("ObjMgrJApplet.callFunction. the object "+om+" was not found. in func "+name);
                    Log.info("ObjMgrJApplet.callFunction. the object "+om+" was not found. in func function "+name);
                }
            } catch(Exception ex) {
                System.out.println("ObjMgrJApplet.callFunction. Error "+ex+". in func "+name+" for object "+om);
                Log.info("ObjMgrJApplet.callFunction. Error "+ex+". in func "+name+" for object "+om);
            }
        }
        return value;
    }

    /**
     * Builds Properties from the parallel arrays and calls the manager's set with a null value, so
     * the target reads its data from the properties; returns -1 when the manager is missing or an
     * error is caught.
     */
    public int set(String name, String attribute, String[] names, String[] values, int count) {
        int ret = -1;
        if((name != null) && (attribute != null)) {
            try {
                ObjMgrInterface objmgr =getObjMgr(name);
                if(objmgr != null) {
                    Properties props = new Properties();
                    if(names != null && values != null) {
                        for(int i = 0 ; i < count; i++) {
                            if(names[i] != null &&  values[i] != null) {
                                props.setProperty(names[i], values[i]);
                            }
                        }
                    }
                    ret = objmgr.set(attribute, null, props);
                } else {
                    System.out.println("ObjMgrJApplet. The object "+name+" was not found. setting the attribute "+attribute);
                    Log.info("ObjMgrJApplet. The object "+name+" was not found. setting the attribute "+attribute);
                }
            } catch(Exception ex) {
                System.out.println("ObjMgrJApplet. Error "+ex+". Setting attribute "+attribute+" for object "+name);
                Log.info("ObjMgrJApplet. Error "+ex+". Setting attribute "+attribute+" for object "+name);
            }
        }
        return ret;
    }

    /**
     * Builds Properties from the parallel arrays and returns the manager's get result, or null
     * when the manager is missing or an error is caught.
     */
    public String get(String name, String attribute, String[] names, String[] data, int count) {
        String value = null;
        if((name != null) && (attribute != null)) {
            try {
                ObjMgrInterface objmgr = getObjMgr(name);
                if(objmgr != null) {
                    Properties props = new Properties();
                    if(names != null && data != null) {
                        for(int i = 0 ; i < count; i++) {
                            if(names[i] != null &&  data[i] != null) {
                                props.setProperty(names[i], data[i]);
                            }
                        }
                    }
                    value = objmgr.get(attribute, props);
                } else {
                    System.out.println("ObjMgrJApplet. The object "+name+" was not found. setting the attribute "+attribute);
                    Log.info("ObjMgrJApplet. The object "+name+" was not found. setting the attribute "+attribute);
                }
            } catch(Exception ex) {
                System.out.println("ObjMgrJApplet. Error "+ex+". Setting attribute "+attribute+" for object "+name);
                Log.info("ObjMgrJApplet. Error "+ex+". Setting attribute "+attribute+" for object "+name);
            }
        }
        return value;
    }

    /**
     * Opens the URL in the given browser frame, or in the applet's own window when target is null;
     * a malformed URL or context failure is logged.
     */
    public void showDocument(String strurl, String target) {
        if(strurl != null) 
		{
            try {
				AppletContext ctx = getAppletContext();
                URL url = new URL(strurl);
                System.out.println("==== showDocs. "+url+" target "+target);
                if(target != null) {
                    ctx.showDocument(url,target);
                } else {
                    ctx.showDocument(url);
                }
            } catch(Exception ex) {
                System.out.println("Error "+ex+" showing document with url "+strurl+" target "+target);
                Log.info("Error "+ex+" showing document with url "+strurl+" target "+target);
            }
        }
    }

    /**
     * Same as the string form but takes an already built URL.
     */
    public void showDocument(URL url, String target) {
        if(url != null) {
            try {
                AppletContext ctx = getAppletContext();
                System.out.println("==== showDocs. "+url+" target "+target);
                if(target != null) {
                    ctx.showDocument(url,target);
                } else {
                    ctx.showDocument(url);
                }
            } catch(Exception ex) {
                System.out.println("Error "+ex+" showing document with url "+url+" target "+target);
                Log.info("Error "+ex+" showing document with url "+url+" target "+target);
            }
        }
    }

    public long getCurrentTime() {
    	return System.currentTimeMillis();
    }

    public int getUnique() {
    	return _root.getUnique();
    }

    public void setEventDebug(boolean d) {
         _root.setEventDebug(d);
    }

    public boolean getEventDebug() {
    	return _root.getEventDebug();
    }

    /**
     * Fires each event in list order, all sharing one Properties object whose "eventsource" is
     * this applet; list elements must be ObjMgrEvent.
     */
    protected void sendEvents(Vector events) {
        if(events != null && events.size() > 0) {
            Properties props = new Properties();
            props.put("eventsource",this);

            for(int i = 0; i < events.size(); i++) {
                ObjMgrEvent evt = (ObjMgrEvent)events.elementAt(i);
                evt.event(props);
            }
        }
    }

    /**
     * Files the event by type, matched ignoring case, into the init, start, stop or destroy list;
     * any other type is dropped silently, and a null type is logged.
     */
    public void registerEvent(ObjMgrEvent e) {
        if(e == null || e.getEventType() == null) {
            if(e != null) {
                System.out.println("ObjMgrAbstractButton. The type was not set in event for object "+getType()+" name "+getName());
            }
        } else if(e.getEventType().equalsIgnoreCase("init")) {
            if(_initEvents == null) {
                _initEvents = new Vector();
            }
            _initEvents.addElement(e);
        } else if(e.getEventType().equalsIgnoreCase("start")) {
            if(_startEvents == null) {
                _startEvents = new Vector();
            }
            _startEvents.addElement(e);
        } else if(e.getEventType().equalsIgnoreCase("stop")) {
            if(_stopEvents == null) {
                _stopEvents = new Vector();
            }
            _stopEvents.addElement(e);
        } else if(e.getEventType().equalsIgnoreCase("destroy")) {
            if(_destroyEvents == null) {
                _destroyEvents = new Vector();
            }
            _destroyEvents.addElement(e);
        }
    }

    /**
     * Does nothing; registered lifecycle events stay until the applet is discarded.
     */
    public void unregisterEvent(ObjMgrEvent e) {
    }

    /**
     * Prints every attribute on one line prefixed by this manager's name; attrs must not be null.
     */
    public void logdebug(Properties attrs) {
        System.out.print(getName()+" event.properties: ");
        Enumeration e = attrs.keys();
        while(e.hasMoreElements()) {
            String key = (String)e.nextElement();
            String value = (String)attrs.get(key);
            System.out.print("\t"+key+" = "+value+";");
        }
        System.out.println();
    }

    /**
     * Each of the keys info, debug, warn, error and cerror that is present is logged at its
     * matching level, so one call can write several entries.
     */
    public void log(Properties attrs) {
        if(attrs != null) {
            String info = (String)attrs.get("info");
            String debug = (String)attrs.get("debug");
            String warn = (String)attrs.get("warn");
            String error = (String)attrs.get("error");
            String cerror = (String)attrs.get("cerror");

            if(info != null) {
                Log.info(info);
            }
            if(debug != null) {
                Log.debug(debug);
            }
            if(warn != null) {
                Log.warn(warn);
            }

            if(error != null) {
                Log.error(error);
            }
            if(cerror != null) {
                Log.cerror(cerror);
            }
        }
    }

    public String getEnvVariable(String nm, String dv) {
        return _root.getEnvVariable(nm,dv);
    }

    /**
     * Resolves a named read-only value; a name beginning "${" is expanded as a variable expression
     * before any keyword is tried, and an expansion error yields null. Names matching no branch
     * return null.
     */
    public String get(String nm, Properties attrs) {
        String value = null;
        if(nm != null) {
            if(nm.length() > 0 && nm.startsWith("${")) {
                try {
                    value = convertVariables(nm);
                } catch(Exception e) {
                    value = null;
                }
            } else if(nm.equals("objmgrname")) {
                value = getName();
            } else if(nm.equals("objmgrtype")) {
                value = getType();
            } else if(nm.equalsIgnoreCase("cdsvariable")) {
                if(attrs != null) {
                    String n = (String)attrs.get("name");
                    String fnm = (String)attrs.get("factoryname");
                    value = getVariable(fnm,n);
                }
            } else if(nm.equalsIgnoreCase("variable")) {
                if(attrs != null) {
                    String n = (String)attrs.get("name");
                    String ns = (String)attrs.get("namespace");
                    if(ns != null) {
                        value = getValue(ns,n);
                    } else {
                        // Without a namespace the variable is read through getValue(name); a
                        // missing variable comes back as "" rather than null.
                        value = getValue(n);
                    }
                    if(value == null) {
                        value = "";
                    }
                }
            } else if(nm.equals("holder")) {
                if(_holder != null && _holder instanceof ObjMgrInterface) {
                    value = ((ObjMgrInterface)_holder).getName();
                }
            } else if(nm.equalsIgnoreCase("getAppletInfo")) {
                value = getAppletInfo();
            } else if(nm.equalsIgnoreCase("isActive")) {
                boolean b = isActive();
                value = b ? "true" : "false";
            } else if(nm.equalsIgnoreCase("parameter")) {
                if(attrs != null)   {
                    String name = (String)attrs.get("name");
                    if(name != null) {
                        value = getParameter(name);
                    }
                }
            } else if(nm.equalsIgnoreCase("unique")) {
                value = ""+getUnique();
            } else if(nm.equalsIgnoreCase("sessionname")) {
                value = getSessionName();
            } else if(nm.equalsIgnoreCase("environmentvariable") || nm.equalsIgnoreCase("envvariable") || nm.equalsIgnoreCase("envvar")) {
                if(attrs != null)   {
                    String n = (String)attrs.get("varname");
                    String dv = (String)attrs.get("defaultvalue");
                    if(n != null) {
                        value = getEnvVariable(n,dv);
                    }
                }
            } else if(nm.equalsIgnoreCase("variablevalue")) {
                String v = null;
                if(attrs != null)   {
                    v = (String)attrs.get("varname");
                    String f = (String)attrs.get("factoryname");
                    if(v != null) {
                        // String concatenation turns a missing variable into the text "null" here,
                        // unlike the "variable" branch.
                        value = ""+getVariable(f,v);
                    }
                }
            } else if(nm.equalsIgnoreCase("availablefonts")) {
                value = _root.getAvailableFontFamilyNames();
            } else if(nm.equalsIgnoreCase("fontnames")) {
                value = _root.getFontNames();
            } else if(nm.equalsIgnoreCase("currenttime")) {
                value = ""+getCurrentTime();
            } else if(nm.equalsIgnoreCase("wscreensize")) {
                try {
                    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                    value = ""+d.width;
                } catch(Exception x) {
                    Log.info("Error "+x+" retriving the screen width");
                }
            } else if(nm.equalsIgnoreCase("hscreensize")) {
                try {
                    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                    value = ""+d.height;
                } catch(Exception x) {
                    Log.info("Error "+x+" retriving the screen width");
                }
            } else if(nm.equalsIgnoreCase("fileexists")) {
                // The file name is taken from the first present key among FileName, File, Name,
                // filename, file and name; null attrs give "false", while attrs with none of these
                // keys give null.
                if (attrs != null) {
                    String fn = (String) attrs.get("FileName");
                    if(fn == null) {
                        fn = (String) attrs.get("File");
                        if(fn == null) {
                            fn = (String) attrs.get("Name");
                            if(fn == null) {
                                fn = (String) attrs.get("filename");
                                if(fn == null) {
                                    fn = (String) attrs.get("file");
                                    if(fn == null) {
                                        fn = (String) attrs.get("name");
                                    }
                                }
                            }
                        }
                    }
                    if(fn != null) {
                        value = FileUtils.fileExists(fn) ? "true" : "false";
                    }
                } else {
                    value = "false";
                }
            } else if(nm.equalsIgnoreCase("isdir") || nm.equalsIgnoreCase("isdirectory")) {
                // Directory name lookup order is DirName, Dir, Name, directory, dirname, dir,
                // name, with the same null and missing-key results as fileexists.
                if (attrs != null) {
                    String fn = (String) attrs.get("DirName");
                    if(fn == null) {
                        fn = (String) attrs.get("Dir");
                        if(fn == null) {
                            fn = (String) attrs.get("Name");
                            if(fn == null) {
                                fn = (String) attrs.get("directory");
                                if(fn == null) {
                                    fn = (String) attrs.get("dirname");
                                    if(fn == null) {
                                        fn = (String) attrs.get("dir");
                                        if(fn == null) {
                                            fn = (String) attrs.get("name");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if(fn != null) {
                        value = FileUtils.isDirectory(fn) ? "true" : "false";
                    }
                } else {
                    value = "false";
                }
            } else if(nm.equalsIgnoreCase("changeextension")) {
                value = changeExtension(attrs);
            } else if(nm.equalsIgnoreCase("vgap")) {
                // Gaps are read from the applet's own layout or from the content pane layout; -1
                // means that layout is not a BorderLayout.
                value = ""+getGap(false, true);
            } else if(nm.equalsIgnoreCase("hgap")) {
                value = ""+getGap(false,false);
            } else if(nm.equalsIgnoreCase("cpvgap") || nm.equalsIgnoreCase("contentpanevgap")) {
                value = ""+getGap(true,true);
            } else if(nm.equalsIgnoreCase("cphgap") || nm.equalsIgnoreCase("contentpanehgap")) {
                value = ""+getGap(true,false);
            } else if(nm.equalsIgnoreCase("urlbase")) {
                URL url = getCodeBase();
                if(url != null) {
                    value = url.toString();
                }
            }
        }
        return value;
    }

    /**
     * Copies every property into PDCEnv, skipping null names or values; props must not be null.
     */
    public void xmlenv(Properties props) {
        Enumeration nms = props.propertyNames();
        while(nms.hasMoreElements()) {
            String nm = (String)nms.nextElement();
            String v = props.getProperty(nm);
            if(nm != null && v != null) {
                    PDCEnv.setProperty(nm,v);
            }
        }
    }

    public void setCallPollForEvents(boolean poll) {
        _root.setCallPollForEvents(poll);
    }

    /**
     * Applies one attribute and returns 1 for the handled commands that set it, otherwise 0. With
     * a null attribute, each key is applied in turn with a null value and the results are OR-ed,
     * so keys "add" and "foo" give 1 | 0 = 1; exceptions during that loop are swallowed.
     */
    public int set( String attribute, String value,Properties values) {
        int ret = 0;
        int subResult = 0;

        if(attribute == null) {
            if(values != null) {
                try {
                    Enumeration e = values.keys();
                    while(e.hasMoreElements()) {
                        String attr = (String)e.nextElement();
                        subResult = set(attr, null, values);
                        ret = subResult | ret;
                    }
                } catch(Exception e) {
                }
            } else {
                System.out.println("No attributes were given on the set for"+getName());
                Log.info("No attributes were given on the set for"+getName());
            }
        } else if(attribute.equalsIgnoreCase("factorydefinition")) {
            keepFactoryInformation(value,values);
        } else if(attribute.equalsIgnoreCase("setPollForEvents")) {
            String str = value;
            if(value == null && values != null) {
                str = (String)values.get("value");
            }
            if(str != null) {
                setCallPollForEvents(!str.equalsIgnoreCase("false"));
            }
        } else if(attribute.equals("cdsvariable")) {
        	ret = 1;
            if (value != null && value.length() > 0) {
                String f = null;
                if (values != null) {
                    f = (String)values.get("factoryname");
                }
                keepVariables(f,value);
            } else {
                keepVariables(values);
            }
        } else if(attribute.equals("xmlset")) {
            try {
                // The value becomes the xmlSet attribute name and the root prefix forces the root
                // branch, so set("xmlset", "TagMap", props) runs xmlSet("TagMap", null,
                // "xml.RootObjMgr", props).
                String fullname = "xml.RootObjMgr";
                xmlSet(value, null, fullname, values);
                ret = 1;
            } catch(Exception e) {
                System.out.println("Error "+e+" setting xml in root");
            }
        } else if(attribute.equals("add")) {
            ret = 1;
            add(values);
        } else if(attribute.equals("addcomponent")) {
            ret = 1;
            addComponent(values);
        } else if(attribute.equals("variables")) {
            ret = 1;
            setVariablesValue(values);
        } else if(attribute.equalsIgnoreCase("cdsvariable")) {
        	if (value != null && value.length() > 0) {
            	String f = null;
            	if (values != null) {
                	f = (String)values.get("factoryname");
            	}
            	keepVariables(f,value);
            } else {
                keepVariables(values);
            }
        } else if(attribute.equalsIgnoreCase("xmlenv")) {
            xmlenv(values);
        } else if(attribute.equalsIgnoreCase("XDialog")) {
            // Dialog coordinates come from the value or from the "x"/"y" attribute and are stored
            // as pdc.env.gx and pdc.env.gy.
            String x = value;
            if(x == null && values != null) {
                x = (String)values.get("x");
            }
            if(x != null) {
                PDCEnv.setProperty("pdc.env.gx",x);
            }
        } else if(attribute.equalsIgnoreCase("YDialog")) {
            String y = value;
            if(y == null && values != null) {
                y = (String)values.get("y");
            }
            if(y != null) {
                PDCEnv.setProperty("pdc.env.gy",y);
            }
        } else if(attribute.equalsIgnoreCase("vgap")) {
            setGap(value, values, false,true);
        } else if(attribute.equalsIgnoreCase("hgap")) {
            setGap(value, values, false,false);
        } else if(attribute.equalsIgnoreCase("cpvgap") || attribute.equalsIgnoreCase("contentpanevgap")) {
        	setGap(value, values, true,true);
        } else if(attribute.equalsIgnoreCase("cphgap") || attribute.equalsIgnoreCase("contentpanehgap")) {
            setGap(value, values, true,false);
        } else {
            System.out.println("OMJApplet.set "+attribute+" = "+value+"does not know the attribute");
        }
        return ret;
    }

	/**
	 * Takes the gap from value or the "value" attribute and applies it to the applet's own layout
	 * or the content pane layout; only a BorderLayout changes, and a non-numeric gap is logged.
	 */
	protected void setGap(String value, Properties values, boolean contentpane, boolean isv) {
    	String str = value;
        if(str == null && values != null) {
        	str = (String)values.get("value");
        }

        LayoutManager l = null;
        if(!contentpane) {
            l = getLayout();
        } else if(getContentPane() != null) {
        	l = getContentPane().getLayout();
        }

        if(l != null && str != null) {
        	try {
            	int v = Integer.parseInt(str);
                if(l instanceof BorderLayout) {
                	if(isv)
                    	((BorderLayout)l).setVgap(v);
                    else
                    	((BorderLayout)l).setHgap(v);
                }
            } catch(Exception ex) {
            	String nm = isv ? "vgap" : "hgap";
            	Log.info("Error "+ex+" setting layout "+nm+" to "+str);
                System.out.println("Error "+ex+" setting layout "+nm+" to "+str);
            }
        }
    }

    /**
     * Returns the vertical or horizontal gap of the chosen layout, or -1 when it is missing or not
     * a BorderLayout.
     */
    protected int getGap(boolean contentpane, boolean isv) {
        int gap = -1;
        LayoutManager l = null;
        if(!contentpane) {
            l = getLayout();
        } else if(getContentPane() != null) {
        	l = getContentPane().getLayout();
        }

        try {
            if(l != null && l instanceof BorderLayout) {
                if(isv) {
                    gap = ((BorderLayout)l).getVgap();
                } else {
                    gap = ((BorderLayout)l).getHgap();
                }
            }
        }catch(Exception ex) {
            String nm = isv ? "vgap" : "hgap";
            Log.info("Error "+ex+" retriving "+nm);
            System.out.println("Error "+ex+" retriving "+nm);
        }
        return gap;
    }

    /**
     * Asks the holder to place this applet via its sdkadd; without an ObjMgrInterface holder it
     * only logs.
     */
    public void add(Properties attributes) {
    	if(_holder != null && _holder instanceof ObjMgrInterface) {
        	((ObjMgrInterface)_holder).sdkadd(getObject(),attributes);
        } else {
            System.out.println(getName()+" Error adding it to "+_holder);
        }
    }

    /**
     * Looks up the manager named by "object" and places its component through sdkadd; a missing
     * manager throws, which is caught and logged.
     */
    public void addComponent(Properties attributes) {
        if(attributes != null) {
        	try {
                String nm = (String)attributes.get("object");
                ObjMgrInterface obj = getObjMgr(nm);
                sdkadd(obj.getComponent(),attributes);
            } catch(Exception x) {
                Log.info(getName()+" Error "+x+" adding component "+attributes);
            }
        }
    }


    /**
     * Copies a java.util.Properties into the pdc Properties type so the overload below handles it;
     * null attributes stay null.
     */
    public XmlConfigure xmlSet(String attribute, String value, String fullname, java.util.Properties attributes) throws XmlConfigureException {
        Properties props = null;
        if(attributes != null) {
            props = new Properties();
            Enumeration en = attributes.propertyNames();
            while(en.hasMoreElements()) {
                String nm = (String)en.nextElement();
                String v = attributes.getProperty(nm);
                props.put(nm,v);
            }
        }
        return xmlSet(attribute,value,fullname,props);
    }

    /**
     * Callback for each configuration element: returns the object that receives nested settings,
     * normally this applet, but the new event for Event, AddEvent and SourceEvent or the new
     * manager for a mapped tag. Nothing happens unless fullname starts with "xml.RootObjMgr" or
     * _include is set.
     */
    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException {
        XmlConfigure xmlObject = this;
        if(fullname.startsWith("xml.RootObjMgr") || _include) {
            // Registers a tag-to-class mapping that the containsClass branch below later uses to
            // create managers.
            if (attribute.equals("TagMap")) {
                addMapClass(attributes);
            } else if (attribute.equalsIgnoreCase("cdsdefprop")) {
                if(value != null) {
                	_cdsDefinitionProperty = value;
                }
            } else if (attribute.equalsIgnoreCase("XmlDebug")) {
                if(value != null) {
                    _xmlDebug = value.equalsIgnoreCase("true");
                } else {
                    _xmlDebug = false;
                }
            } else if(attribute.equalsIgnoreCase("factorydefinition")) {
                keepFactoryInformation(value,attributes);
            } else if(attribute.equalsIgnoreCase("setPollForEvents")) {
            	String str = value;
            	if(value == null && attributes != null) {
            		str = (String)attributes.get("value");
            	}
            	if(str != null) {
                	setCallPollForEvents(!str.equalsIgnoreCase("false"));
            	}
        	} else if(attribute.equalsIgnoreCase("xmlenv")) {
            	xmlenv(attributes);
            } else if(attribute.equalsIgnoreCase("cdsvariable")) {
            	if (value != null && value.length() > 0) {
                	String f = null;
                	if (attributes != null) {
                    	f = (String)attributes.get("factoryname");
                	}
                	keepVariables(f,value);
            	} else {
                	keepVariables(attributes);
            	}
            } else if(attribute.equalsIgnoreCase("setTimerDelay")) {
                if(value != null) {
                    setTimerDelay(value);
                }
            } else if (attribute.equalsIgnoreCase("MetaInfoCDS")) {
                // The meta-info CDS is named here; if naming fails, both the CDS and its sort
                // state are reset so nothing half-built remains.
                try {
                    _root.setMetaInfoName(value);
                    if (attributes != null) {
                        _root.setMetaInfoIndexName((String)attributes.get("indexname"));
                        _root.setMetaInfoFactoryName((String)attributes.get("factoryname"));
                    }
                } catch (Exception e) {
                    System.out.println("Error "+e+" when creating the cds for "+value);
                    _root.resetMetaInfoCDS();
                    _root.resetSortMetaInfoCDS();
                }
            } else if (attribute.equalsIgnoreCase("DomainTypeCDS")) {
                // Same pattern for the domain-type CDS: name, index and factory are set, and a
                // failure resets both its CDS and sort state.
                try {
                    _root.setDomainTypeName(value);
                    if (attributes != null) {
                        String s = (String)attributes.get("indexname");
                        _root.setDomainTypeIndexName(s);
                        _root.setDomainTypeFactoryName((String)attributes.get("factoryname"));
                    }
                } catch (Exception e) {
                    System.out.println("Error "+e+" when creating the cds for "+value);
                    _root.resetDomainTypeCDS();
                    _root.resetSortDomainTypeCDS();
                }
            } else if (attribute.equalsIgnoreCase("initializedomaintype")) {
                initializeDomainTypeCDS();
            } else if (attribute.equalsIgnoreCase("initializemetainfo")) {
                initializeMetaInfoCDS();
            } else if (attribute.equalsIgnoreCase("showcreationnames")) {
                if(value != null) {
                    _root.showCreationNames(value.equals("true"));
                } else {
                    _root.showCreationNames(false);
                }
            } else if (attribute.equalsIgnoreCase("cdslock")) {
                String f = null;
                if (attributes != null) {
                    f = (String)attributes.get("factoryname");
                }
                cdslock(f);
            } else if (attribute.equalsIgnoreCase("cdsunlock")) {
                String f = null;
                if (attributes != null) {
                    f = (String)attributes.get("factoryname");
                }
                cdsunlock(f);
            } else if (attribute.equalsIgnoreCase("sessionname") || attribute.equalsIgnoreCase("session")) {
                if(value != null) {
                    setSessionName(value);
                }
            } else if(attribute.equals("add")) {
                set(attribute, value, attributes);
            } else if(attribute.equals("undefine")) {
                func(attribute, attributes);
            } else if (attribute.equals("Event")) {
                ObjMgrEvent e = null;
                try {
                    e = createEventObj(this,getName());
                    addEvent(e,attributes);
                } catch (Exception x) {
                    System.out.println("Error "+x+" creating the event");
                }
                if (e != null) {
                    xmlObject = e;
                }
            } else if(attribute.equalsIgnoreCase("AddEvent")) {
                ObjMgrEvent e = null;
                try {
                    e = getRootObjMgr().createEventObj(getRootObjMgr(),null);
                } catch(Exception x) {
                    System.out.println("Error "+x+" creating the event");
                }
                if (e != null) {
                    xmlObject = e;
                }
             } else if (attribute.equalsIgnoreCase("SourceEvent")) {
                ObjMgrSourceEvent e = null;
                try {
                    // Source events are added to _sourceEvents and then configured by the nested
                    // elements.
                    e = getRootObjMgr().createSourceEventObj(getRootObjMgr());
                    addEvent(e,attributes);
                } catch (Exception x) {
                    System.out.println("Error "+x+" creating the event");
                }
                if (e != null) {
                    xmlObject = e;
                }
            } else if (attribute.equals("CDSVariable")) {
                if (value != null) {
                    String f = null;
                    if (attributes != null) {
                        f = (String)attributes.get("factoryname");
                    }
                    keepVariables(f,value);
                } else {
                    keepVariables(attributes);
                }
            } else if(attribute.equalsIgnoreCase("showdocument")) {
                String url = null;
                String target = null;
                String page = null;
                // The element value is the URL; the "url" attribute is used only when there is no
                // value, and "page" only when neither gives a URL.
                url = value;
                if(attributes != null) {
                    if (url == null) {
                        url = (String)attributes.get("url");
                    }
                    target = (String)attributes.get("target");
                    page = (String)attributes.get("page");
                }
                if(url != null) {
                    showDocument(url,target);
                } else if(page != null) {
                        url = getCodeBase()+"/"+page;
                        showDocument(url,target);
                }
            } else if(attribute.equalsIgnoreCase("showstatus")) {
                String msg = value;
                if(attributes != null) {
                    if(msg == null) {
                        msg = (String)attributes.get("msg");
                    }
                    if(msg == null) {
                        msg = (String)attributes.get("message");
                    }
                    if(msg == null) {
                        msg = (String)attributes.get("value");
                    }
                }
                if(msg != null) {
                    try {
                        AppletContext ctx = getAppletContext();
                        ctx.showStatus(msg);
                    } catch(Exception ex) {
                        Log.info("Error "+ex+" setting the status to "+msg);
                        System.out.println("Error "+ex+" setting the status to "+msg);
                    }
                }
            } else if(_root.containsClass(attribute)) {
                StringBuffer objname = new StringBuffer(getName());
                String name = null;
                if(attributes != null) {
        	        name = (String)attributes.get("name");
                }
                if(name != null) {
            	    objname.append(".");
            	    objname.append(name);
            	}
                ObjMgrInterface mgr = createObjMgr(this,attribute,getName(),objname.toString()) ;
                if (mgr == null) {
                    System.out.println("Requested ObjMgrInterface "+attribute+" with name "+fullname+" can not be created");
                    Log.info("Requested ObjMgrInterface "+attribute+" with name "+fullname+" can not be created");
                    mgr = new DefaultObjMgr();
                }
                xmlObject = mgr;
            }
        }
        return xmlObject;
    }

    /**
     * Expands variable references in def within the given namespace; the one-argument form below
     * uses this manager's name.
     */
    public String convertVariables(String namespace, String def) {
        return _root.convertVariables(namespace, def);
    }

    public String convertVariables(String def) {
        return _root.convertVariables(getName(), def);
    }

    /**
     * The copy-properties methods forward to _root, which holds the list.
     */
    public void addCopyProperties(Properties props) {
        _root.addCopyProperties(props);
    }

    public void clearCopyProperties() {
        _root.clearCopyProperties();
    }

    public int getCopyPropertiesCount() {
        return _root.getCopyPropertiesCount();
    }

    public Object getCopyProperties(int ndx) {
        return _root.getCopyProperties(ndx);
    }

    public LinkedList getCopyProperties() {
        return _root.getCopyProperties();
    }

    public VarMgr createVarMgr() {
        return _root.createVarMgr();
    }

    public void removeNameSpace(String name) {
        _root.removeNameSpace(name);
    }

    public String getMacro(String name, Object userData) {
        return _root.getMacro(name, userData);
    }

    public int registerAttribute(String attr_name, String definition, Object userdata) {
        return _root.registerAttribute(attr_name, definition, userdata);
    }

    public int registerAttribute( String attr_name, String definition, Object userdata, boolean callback) {
        return _root.registerAttribute(attr_name, definition, userdata, callback);
    }

    public int registerAttribute( String namespace, String attrname, String def, Object userdata, boolean callback) {
        return    _root.registerAttribute(namespace, attrname, def, userdata, callback);
    }

    public String getAttributeValue(String namespace, String attrname, Object userdata) {
        return _root.getAttributeValue(namespace, attrname, userdata);
    }

    /**
     * The two-argument form uses this manager's name as namespace.
     */
    public String getAttributeValue(String attrname, Object userdata) {
        return _root.getAttributeValue(getName(), attrname, userdata);
    }

    public void setValue(String name_space, String varname, String value, boolean propagate ) {
        _root.setValue(name_space,varname,value,propagate);
    }

    public void setValue(String varname, String value) {
        _root.setValue(varname, value);
    }

    public void setValue(String varname,String value, boolean propagate) {
        _root.setValue(varname,value,propagate);
    }

    public String getValue(String namespace, String varname) {
        return _root.getValue(namespace, varname);
    }

    public String getValue(String varname) {
        return _root.getValue(varname);
    }

    public void setVariable(String factory, String varname, String value) {
    	_root.setVariable(factory,varname,value);
    }

    public String getVariable(String factory, String varname) {
    	return _root.getVariable(factory,varname);
    }

    public void unregisterAttribute( String attr_name, Object userdata) {
        _root.unregisterAttribute(attr_name, userdata);
    }

    public void unregisterAttribute( String name_space, String attr_name, Object userdata) {
        _root.unregisterAttribute(name_space, attr_name, userdata);
    }

    public void unregisterAttributes(Object userdata) {
        _root.unregisterAttributes(userdata);
    }

    public boolean setAttributeValue(String attrname, String value, Object userdata) {
        return _root.setAttributeValue(attrname, value, userdata);
    }

    public boolean setAttributeValue(String namespace, String attrname, String value, Object userdata, boolean propagate) {
        return _root.setAttributeValue(namespace, attrname, value, userdata, propagate);
    }

    /**
     * Uses this manager's name as the namespace.
     */
    public boolean setAttributeValue(String attrname, String value, Object userdata, boolean propagate) {
        return _root.setAttributeValue(getName(), attrname, value, userdata, propagate);
    }

    /**
     * Stores each attribute as a variable through setValue(name, value).
     */
    public void setVariablesValue(Properties attrs) {
        if(attrs != null) {
            Enumeration keys = attrs.keys();
            while(keys.hasMoreElements()) {
                String nm = (String)keys.nextElement();
                String value = (String)attrs.get(nm);
                setValue(nm,value);
            }
        }
    }

    /**
     * "filename" takes precedence over "stream"; both parse with the include flag set, and the
     * stream text is converted to bytes with the platform default charset.
     */
    public boolean parseXml(Properties attrs) {
        boolean parsed = false;
        if(attrs != null) {
            String filename = (String)attrs.get("filename");
            if(filename != null) {
                parsed = parseXml(filename, true);
            } else {
                String stream = (String)attrs.get("stream");
                if(stream != null && stream.length() > 0) {
                     ByteArrayInputStream bais = new ByteArrayInputStream(stream.getBytes());
                     parsed = parseXml(bais, true);
                } else {
                    System.out.println("No input data was given to load xml");
                }
            }
        }
        return parsed;
    }

    /**
     * Passes include false, which also clears any earlier _include setting.
     */
    public boolean parseXml(String filename, XmlConfigure obj) {
        return parseXml(filename,obj,false);
    }

    public boolean hasInclude() {
        return _include;
    }

    /**
     * The include flag is recorded before parsing because xmlSet, called back during the parse,
     * reads it; it stays set afterwards until the next overload that takes a flag.
     */
    public boolean parseXml(String filename, XmlConfigure obj, boolean include) {
        _include = include;
        return _root.parseXml(filename, obj, _xmlDebug);
    }

    public boolean parseXml(String filename, boolean include) {
        _include = include;
        return _root.parseXml(filename, this, _xmlDebug);
    }

    /**
     * Leaves _include as it was and parses with debugging off.
     */
    public boolean parseXml(String filename) {
        return _root.parseXml(filename, this, false);
    }

    public boolean parseXml(InputStream istream, XmlConfigure obj) {
        return _root.parseXml(istream, obj, false);
    }

    public boolean parseXml(InputStream istream, XmlConfigure obj, boolean inc) {
        _include = inc;
        return _root.parseXml(istream, obj, _xmlDebug);
    }

    public boolean parseXml(InputStream istream, boolean include) {
        _include = include;
        return _root.parseXml(istream, this, _xmlDebug);
    }

    public boolean parseXml(InputStream istream) {
        return _root.parseXml(istream, this, false);
    }

    /**
     * Children are looked up in the registry by holder name; childrenoff uses this.
     */
    public Vector getChildren(String name) {
        return _root.getChildren(name);
    }

    public void registerResource(ManagerResourceInterface mr) {
        _root.registerResource(mr);
    }

    public void unregisterResource(ManagerResourceInterface mr) {
        _root.unregisterResource(mr);
    }

    public void cleanupRegisteredResources() {
        _root.cleanupRegisteredResources();
    }

    public void keepVariables( String factory, String value) {
       _root.keepVariables(factory, value);
    }

    public void keepVariables(Properties attrs) {
        _root.keepVariables(attrs);
    }

    public ObjMgrInterface getRemoteConnection(String nm) {
        return _root.getRemoteConnection(nm);
    }

    public void setRemoteObject(String name, ObjMgrInterface obj) {
        _root.setRemoteObject(name, obj);
    }

    public boolean removeRemoteObject(String name, ObjMgrInterface obj) {
        return _root.removeRemoteObject(name, obj);
    }

    /**
     * Package-private lookup that passes this applet as the requesting root.
     */
    ObjMgrInterface getRemoteObjMgr(String name) {
        return _root.getRemoteObjMgr(this, name);
    }

    public ObjMgrInterface getObjMgr(String name) {
        return _root.getObjMgr(this,name);
    }

    public ObjMgrInterface getObjMgr(String name, String objname) {
        return _root.getObjMgr(name, objname);
    }

    public ObjMgrInterface undefineObjMgr(String name) {
        return _root.undefineObjMgr(name);
    }

    public ObjMgrInterface defineObjMgr(String name, ObjMgrInterface mgr) {
        return _root.defineObjMgr(name,mgr);
    }

    public ObjMgrInterface defineObjMgr(String type, String nm, String hnm) {
        return _root.defineObjMgr(this,type, nm, hnm);
    }

    /**
     * Defaults keep to true before creating the manager through _root.
     */
    public ObjMgrInterface createObjMgr(RootObjMgrInterface mgr,String type, String holdername, String name) {
        return createObjMgr(mgr,type, holdername, name,true);
    }

    public ObjMgrInterface createObjMgr(RootObjMgrInterface objmgr,String type, String holdername, String nm, boolean keep) {
        return _root.createObjMgr(objmgr,type, holdername, nm, keep);
    }

    /**
     * A new event object is created on every call; nothing here registers it.
     */
    public ObjMgrEvent createEventObj(RootObjMgrInterface mgr,String holder) {
        return new ObjMgrEvent(mgr,holder);
    }

    public ObjMgrSourceEvent createSourceEventObj(RootObjMgrInterface mgr) {
        return new ObjMgrSourceEvent(mgr);
    }

   /**
    * Both mapping helpers are private and pass this applet as the owner of the tag mapping.
    */
   private void addMapClass(Properties attributes) {
       _root.addMapClass(this,attributes);
    }

    private void addMapClass(String name, String classname) {
        _root.addMapClass(this,name,classname);
    }

    public CDS getDomainTypeCDS() {
        return _root.getDomainTypeCDS();
    }

    public void initializeDomainTypeCDS() {
        _root.initializeDomainTypeCDS();
    }


    public void initializeMetaInfoCDS() {
        _root.initializeMetaInfoCDS();
    }

    public CDS getMetaInfoCDS() {
        return _root.getMetaInfoCDS();
    }

    public void stopAllCDSFactories() {
    	_root.stopAllCDSFactories();
    }

    public void CDSRefresh(String nm) {
    	_root.CDSRefresh(nm);
    }

    /**
     * The factory name is nm unless nm is null or empty, in which case the "name" attribute is
     * used, so ("", name=f1) registers f1; host, port and poll are passed on as strings.
     */
    public void keepFactoryInformation(String nm,Properties props) {
    	if (props != null) {
        	String m = (String)props.get("name");
        	String def = (String)props.get("definition");
        	String host = (String)props.get("host");
        	String port = (String)props.get("port");
        	String poll = (String)props.get("poll");
        	if(nm == null || nm.length() == 0) {
            	nm = m;
        	}
        	_root.setFactoryInfo(nm,def,host,port,poll);
        } else {
        	Log.info("keepFactoryInformation. the factory "+nm+" does not have a definition");
    	}
    }

    public CDSFactory getCDSFactory(String nm) {
        return _root.getCDSFactory(nm);
    }

    public CDSFactory getCDSFactory(String nm,boolean poll) {
        return  _root.getCDSFactory(nm,poll);
    }

    public CDSFactory getCDSFactory(String nm, String host,int port) {
    	return _root.getCDSFactory(nm,host,port);
    }

    public CDSFactory getCDSFactory(String nm, String host,int port,boolean poll) {
    	return _root.getCDSFactory(nm,host,port,poll);
    }

    public void stopCDSRefresh(String nm) {
        _root.stopCDSRefresh(nm);
    }

    public void stopCDSFactory(String nm) {
        _root.stopCDSFactory(nm);
    }

    public CDS getReference(CDS cds) {
        return _root.getReference(cds);
    }

    public CDS getCDS(String factory, String cdsdefinition) {
        return _root.getCDS(factory, cdsdefinition);
    }

    public CDS getCDS(String factory, String cdstring,boolean cache) {
        return _root.getCDS(factory,cdstring,cache);
    }

    public void releaseCDS(CDS cds) {
        _root.releaseCDS(cds);
    }

    public void cdslock(String nm) {
    	_root.cdslock(nm);
    }

    public void cdsunlock(String nm) {
    	_root.cdsunlock(nm);
    }

    public void sync(String nm) {
    	_root.sync(nm);
    }


    public void waitForNextEvent(String nm, int waitms) {
    	_root.waitForNextEvent(nm,waitms);
    }

    public void waitForNextEvent(String nm) {
    	_root.waitForNextEvent(nm);
    }

    public void pollForEvents(String nm) {
    	_root.pollForEvents(nm);
    }

    public long getResourceSpecFromDomainType(String domain) {
        return _root.getResourceSpecFromDomainType(domain);
    }

    public long getResourceSpecFromMetaInfo(String info) {
        return _root.getResourceSpecFromMetaInfo(info);
    }

    /**
     * With a "pattern", files under "path" matching it are removed; otherwise "path" itself is
     * removed. Returns false when attributes are missing or removal fails.
     */
    public boolean removeFile(Properties attrs) {
        boolean ret = false;
        if(attrs != null) {
            String filename = (String)attrs.get("path");
            String pattern = (String)attrs.get("pattern");
            if(filename != null) {
                if(pattern != null) {
                    System.out.println("Removing files "+filename+"/"+pattern);
                    if(FileUtils.removeFile(filename, pattern)) {
                        ret = true;
                    } else {
                        System.out.println("Error removing file "+filename+" with pattern "+pattern);
                    }
                } else {
                    System.out.println("Removing file "+filename);
                    if(FileUtils.removeFile(filename)) {
                        ret = true;
                    } else {
                        System.out.println("Error removing file "+filename);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Needs both "from" and "to"; returns true only when FileUtils reports success.
     */
    public boolean renameFile(Properties attrs) {
        boolean ret = false;
        if(attrs != null) {
            String from = (String)attrs.get("from");
            String to = (String)attrs.get("to");
            if(from != null && to != null) {
                System.out.println("Renaming file from "+from+" to "+to);
                if(FileUtils.renameFile(from, to)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public boolean copyFile(Properties attrs) {
        boolean ret = false;
        if(attrs != null) {
            String from = (String)attrs.get("from");
            String to = (String)attrs.get("to");
            if(from != null && to != null) {
                System.out.println("Copying file from "+from+" to "+to);
                if(FileUtils.copyFile(from, to)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public boolean createDir(Properties attrs) {
        boolean ret = false;
        if(attrs != null) {
            String name = (String)attrs.get("name");
            if(name != null) {
                System.out.println("Creating directory "+name);
                if(FileUtils.createDir(name)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public boolean createFile(Properties attrs) {
        boolean ret = false;
        if(attrs != null) {
            String name = (String)attrs.get("name");
            if(name != null) {
                System.out.println("Creating file "+name);
                if(FileUtils.createFile(name)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Every attribute except outfile and compressionlevel, in any case, supplies a file name
     * through its value; its key is ignored. For example, outfile=a.zip, f1=x.txt, f2=y.txt and
     * compressionlevel=9 zip x.txt and y.txt into a.zip at level 9. Always returns 1.
     */
    public int zipFiles(Properties attrs) {
        int ret = 1;
        if(attrs != null) {
            Vector v = new Vector();
            String onm = (String)attrs.get("outfile");
            System.out.println("###.Root.zip.output file "+onm);
            String clstr = (String)attrs.get("compressionlevel");
            int cl = -1;
            if(clstr != null) {
                try {
                    // An unparseable level falls back to -1, the same value used when none is
                    // given.
                    cl = Integer.parseInt(clstr);
                } catch(Exception x) {
                    cl = -1;
                }
            }

            String fn = null;
            String vn = null;
            Enumeration en = attrs.propertyNames();
            while(en.hasMoreElements()) {
                fn = (String)en.nextElement();
                if(!fn.equalsIgnoreCase("outfile") && !fn.equalsIgnoreCase("compressionlevel")) {
                    vn = attrs.getProperty(fn);
                    if(vn != null) {
                        v.addElement(vn);
                    }
                }
            }

            if(v.size() > 0) {
                ZipFiles.setCompressionLevel(cl);
                if(onm != null) {
                    ZipFiles.zip(onm, v.toArray());
                } else {
                    ZipFiles.zip(v.toArray());
                }
                // The level is reset only when a compressionlevel attribute was supplied.
                if(clstr != null) {
                    ZipFiles.resetCompressionLevel();
                }
            }
        }
        return ret;
    }


    /**
     * The destination comes from "path" or "destinationpath", the archive from "zipfile" or
     * "file"; without an archive nothing happens. Always returns 1.
     */
    public int unzipFiles(Properties attrs) {
        int ret = 1;
        if(attrs != null) {
            String dpath = (String)attrs.get("path");
            if(dpath == null) {
                dpath = (String)attrs.get("destinationpath");
            }
            String znm = (String)attrs.get("zipfile");
            if(znm == null) {
                znm = (String)attrs.get("file");
            }

            if(znm != null) {
                if(dpath != null) {
                    ZipFiles.unZip(dpath, znm);
                } else {
                    ZipFiles.unZip(znm);
                }
            }
        }
        return ret;
    }

    /**
     * Both name and extension are expanded through convertVariables, then everything after the
     * last "." is replaced: "report.txt" with "csv" gives "report.csv", and "dir.v1/readme" gives
     * "dir.csv". A name without a dot returns null.
     */
    public String changeExtension(Properties attrs) {
        String value = null;
        if(attrs != null) {
            String name = (String)attrs.get("name");
            String nm = convertVariables(name);
            String ex = (String)attrs.get("extension");
            String ext = convertVariables(ex);
            if(nm != null && ext != null) {
                int ndx = nm.lastIndexOf(".");
                if(ndx != -1) {
                    StringBuffer buf = new StringBuffer(nm.substring(0,ndx+1));
                    buf.append(ext);
                    value = buf.toString();
                }
            }
        }
        return value;
    }

    public void clearURLSockets() {
    	_root.clearURLSockets();
    }


    public void cleanOperation() {
    	BaseRootObjMgr.cleanOperation();
    }

    /**
     * Runs cleanupRegisteredResources on a background thread; _thread stays set until the run
     * ends, so start() creates a new thread only when none is pending.
     */
    class DestroyThread implements Runnable {
        Thread _thread = null;
        boolean _shouldBeRunning = false;
        public DestroyThread() {
        }

        public void start() {
            _shouldBeRunning = true;
            if(_thread == null) {
                _thread = new Thread(this);
                _thread.setName("OMJApplet.DestroyThread "+_thread.hashCode());
                _thread.start();
            }
        }

        /**
         * Clears the fields without interrupting a running thread, which still finishes its
         * cleanup and sleep.
         */
        public void stop() {
            _shouldBeRunning = false;
            _thread = null;
        }

        /**
         * Cleanup happens first; the thread then sleeps 200000 ms before clearing its fields, so a
         * start() during that sleep does not launch another cleanup.
         */
        public void run() {
            cleanupRegisteredResources();
            try {
                Thread.sleep(200000L);
            } catch(Exception ex) {
            }
            _shouldBeRunning = false;
            _thread = null;
        }
    }
}
