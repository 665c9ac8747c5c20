/*
 * Sets up the root object manager: it reads command-line options or takes an XML input stream,
 * loads a Java property file into PDCEnv and an XML configuration, and then keeps a background
 * thread sleeping until it is stopped. Most state, such as the session name, variables, CDS
 * factories, the object-manager registry and the expression object, lives in the BaseRootObjMgr
 * held in _root, and most public methods forward straight to it. The string-keyed entry points
 * set, get, func and xmlSet map names onto local fields, PDCEnv properties, file and zip utilities
 * or _root calls, and hand unknown names to the superclass. The constructors parse options before
 * init, because init decides from the group name whether to start network listeners; start then
 * loads the configuration once and spawns the thread, and stop or cleanup end it.
 */
package pdc.objmgr;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;
import pdc.utils.DefaultExpression;
import pdc.utils.Expression;
import pdc.utils.FileUtils;
import pdc.utils.Log;
import pdc.utils.PDCEnv;
import pdc.utils.TimerEngine;
import pdc.utils.TimerListener;
import pdc.utils.VarMgr;
import pdc.utils.ZipFiles;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * This class manages all the object managers. Most of the work is delegated to a BaseRootObjMgr.
 */
public class RootObjMgr extends ObjMgr implements RootObjMgrInterface, Runnable {
    /**
     * Set by -ConfigFile/-cf. When it is non-null, loadConfiguration parses this file and ignores
     * _istream.
     */
    String _configFile = null;
    /**
     * Relative path, so FileInputStream resolves it against the JVM working directory.
     * -PropertyFile/-pf replaces it before loadConfiguration reads it.
     */
    String _propertyFile = "config/java.prop";
    /**
     * start reads this flag to decide whether to call initialize and whether to spawn the thread.
     * loadConfiguration overwrites it with its own parse result.
     */
    boolean _isInitialize = false;
    /**
     * Records the include flag of the most recent parseXml overload that takes one. While it is
     * true, xmlSet handles root tags whatever their fullname is. Overloads without an include
     * argument leave it unchanged.
     */
    boolean _include = false;
    /**
     * Declared volatile so the run loop, which runs on _thread, sees the false written by stop on
     * another thread without extra locking.
     */
    volatile boolean _shouldBeRunning = false;
    /**
     * Holds the thread running run(). It is null before start and again after stop, which lets a
     * later start create a fresh thread.
     */
    Thread _thread = null;
    /**
     * Sleep period of the run loop, in seconds. The default of 30 gives sleeps of 30 * 1000 =
     * 30000 ms. -ElapseTime/-et or elapseTime() can change it.
     */
    int _elapseTime = 30;
    /**
     * Supplied only by the stream constructor. It is parsed by loadConfiguration, and only when no
     * config file name was set.
     */
    InputStream _istream = null;
    /**
     * Returned as it stands by get for the name targetid.
     */
    String _targetId;

    /**
     * Replaced by the value of the cdsdefprop XML attribute when that value is non-null.
     */
    String _cdsDefinitionProperty = "cdsdefinition";

    /**
     * Debug flag passed to _root.parseXml by the overloads that also take an include flag. It is
     * set by -XmlDebug/-xd or by the XmlDebug XML attribute.
     */
    boolean _xmlDebug = false;

    /**
     * Timer shared by the add/remove timer-listener methods. setTimerDelay can change its delay
     * after construction.
     */
    TimerEngine _timer = new TimerEngine(300);
    /**
     * Created in init only when a non-empty group name was given. Its local port is passed on to
     * RemoteConnectionWait as the server port.
     */
    private XmlServerSocket _serverSocket = null;
    /**
     * Socket timeout for the server socket, set by -ServerTimeOut/-sto. It keeps its default of 0
     * when the option is missing or not a number.
     */
    private int _ServerSoTimeout = 0;
    /**
     * Timeout for RemoteConnections, set by -MulticastTimeOut/-mto. An unparsable value keeps the
     * previous value.
     */
    private int _remoteSoTimeout = 0;

    // default values where socket is waiting to accept the incomming connection
    private String _groupnm = null;
    /**
     * Group port used by RemoteConnections. -GroupPort/-gp overrides it, and it is also the
     * fallback for _waitport.
     */
    private int _groupport = 7227;
    /**
     * Group name that RemoteConnectionWait uses. When no -WaitGroupName/-wgn is given, init falls
     * back to _groupnm.
     */
    private String _waitname = null;
    /**
     * A value of 0 means unset, so init substitutes _groupport.
     */
    private int _waitport = 0;
    /**
     * Timeout applied to RemoteConnectionWait, set by -WaitTimeOut/-wto.
     */
    private int _waitTimeout = 0;

    private Hashtable _eventsPool = null;

    /**
     * Directory reported by get currentdir. It is written by the -cd option, by set currentdir,
     * and by the pdc.env.currentDir property in loadConfiguration, which runs last and so wins.
     */
    private String _currentDir = ".";

    /**
     * Delegate that holds most root state. Each constructor creates it first because
     * setDefaultSessionName and processOptions write into it.
     */
    BaseRootObjMgr _root;

    /**
     * Builds the root from command-line arguments. The default session name is set before
     * processOptions, so -sessionname/-sn overrides it. Options are read before init, so group
     * settings are already known when init decides whether to open sockets.
     */
    public RootObjMgr(String args[]) {
        _root = new BaseRootObjMgr();

        setDefaultSessionName();

        System.out.println("Creating the RootObjMgr with args");
        processOptions(args);
        init();
    }


    /* constructor */
    public RootObjMgr(InputStream stream) {
        _root = new BaseRootObjMgr();
        setDefaultSessionName();
        _istream = stream;

        init();
    }

    /**
     * Registers this root and its CDS manager in the _root registry, sets up the variable manager
     * and expression, and optionally starts the remote-connection machinery.
     */
    private void init() {
        setName("root");
        // The root registers itself under its own name, "root", so getObjMgr("root") can resolve
        // it through _root.
        defineObjMgr(getName(), this);

        // The variable manager is created by _root and then stored back into it. All later
        // setValue, getValue and convertVariables calls use it.
        VarMgr vm = _root.createVarMgr();
        _root.setVarMgr(vm);

        // The CDS manager is registered as "root.cdsmgr", with "root" passed to it as the holder
        // name.
        String cdsname = getName() + ".cdsmgr";
        CDSObjMgr cdsom = new CDSObjMgr(this, getName(), cdsname);
        defineObjMgr(cdsname, cdsom);

        // Adds the tag name ObjMgrRemoteConnection and its class name to _root's class map, which
        // xmlSet consults through containsClass.
        addMapClass("ObjMgrRemoteConnection", "pdc.objmgr.ObjMgrRemoteConnection");


        _root.setExpression(new DefaultExpression());

        // Networking starts only when -GroupName/-gn supplied a non-empty name. Otherwise no
        // sockets or connection threads are created.
        if (_groupnm != null && _groupnm.length() > 0) {
            _serverSocket = new XmlServerSocket(this);
            _serverSocket.setSOTimeout(_ServerSoTimeout);
            // The server socket is started before getLocalPort is read, and that port is then
            // passed to RemoteConnectionWait.
            _serverSocket.start();// starts listening

            int serverport = _serverSocket.getLocalPort();

            RemoteConnections remotes = new RemoteConnections(this, _groupnm, _groupport); // group name
            remotes.setTimeout(_remoteSoTimeout);
            remotes.start();

            // Worked example: with -gn g -gp 8000 and no wait options, the wait side uses name g
            // and port 8000.
            if (_waitname == null)
                _waitname = _groupnm;
            if (_waitport == 0)
                _waitport = _groupport;

            RemoteConnectionWait remotesW = new RemoteConnectionWait(this, _waitname, _waitport, serverport); // Group name
            remotesW.setTimeout(_waitTimeout);
            remotesW.start();
            // _root keeps both connection objects, so remote lookups done through _root can use
            // them.
            _root.setRemoteConnections(remotes, remotesW);
        }
    }

    /**
     * Prints every JVM system property to stdout. Any exception, such as a security refusal, is
     * caught and printed instead.
     */
    protected void dumpSystemProperties() {
        try {
            Properties p = System.getProperties();
            Enumeration e = p.propertyNames();
            while (e.hasMoreElements()) {
                String nm = (String) e.nextElement();
                String v = p.getProperty(nm);
                System.out.println("System.property " + nm + " = " + v);
            }
        } catch (Exception x) {
            System.out.println("RootObjMgr.dumpSystemProperties error " + x);
        }
    }

    /**
     * returns the object manager type.
     * @return <code>String</code> the manager type.
     */
    public String getType() {
        // Fixed type string identifying this manager as the root.
        return "RootObjMgr";
    }

    /**
     * sets the default session name from the user name and the host name.
     */
    public void setDefaultSessionName() {
        // Builds the session name as user@host, for example user "dev" on host "box1" gives
        // "dev@box1". When the user name lookup fails or returns null, the host name alone is
        // used. Failures of the local host lookup are printed and logged, and the session name is
        // left unchanged.
        try {

            InetAddress a = InetAddress.getLocalHost();
            if (a != null) {
                String u = null;
                String nm = a.getHostName();

                try {
                    u = PDCEnv.getProperty("user.name");
                } catch (Exception e) {
                    u = null;
                    System.out.println("RootObjMgr.setDefaultSessionName  Error " + e + " retriving user name. Defaulting to host");
                }

                if (u != null)
                    _root.setSessionName(u + "@" + nm);
                else
                    _root.setSessionName(nm);
            } else {
                System.out.println("RootObjMgr No host name was retrieved");
                Log.warn("RootObjMgr No host name was retrieved");
            }
        } catch (Exception x) {
            System.out.println("RootObjMgr.setDefaultSessionName Error " + x);
            Log.warn("RootObjMgr.setDefaultSessionName Error " + x);
        }
    }

    protected void setSessionName(String name) {
        // Writes straight into _root. It is used by -sessionname and by the session/sessionname
        // XML attributes.
        _root.setSessionName(name);
    }

    /**
     * returns the session name.
     * @return <code>String</code> the session name
     */
    public String getSessionName() {
        return _root.getSessionName();

    }

    /**
     * returns the expression object.
     * @return the expression object.
     */
    public Expression getExpression() {
        return _root.getExpression();

    }

    /**
     * Gets the unique number.
     *
     * @return the unique number
     */
    public int getUnique() {
        // The number comes from _root. get("unique") returns it as a decimal string.
        return _root.getUnique();
    }


    /**
     * keeps the factory information.
     * @param nm factory name.
     * @param props factory properties.
     */
    public void keepFactoryInformation(String nm, pdc.utils.Properties props) {
        // Reads name, definition, host, port and poll as strings and passes them to _root
        // unchanged. When nm is null or empty, the "name" property supplies the factory name. When
        // props is null, the method only logs.
        if (props != null) {
            String m = (String) props.get("name");
            String def = (String) props.get("definition");
            String host = (String) props.get("host");
            String port = (String) props.get("port");
            String poll = (String) props.get("poll");

            if (nm == null || nm.length() == 0)
                nm = m;

            _root.setFactoryInfo(nm, def, host, port, poll);
        } else {
            Log.info("keepFactoryInformation. the factory " + nm + " does not have a definition");
        }
    }

    /**
     * all the environment vraiable.
     * @param props environment variable.
     */
    public void xmlenv(pdc.utils.Properties props) {
        // props must be non-null, because propertyNames is called on it directly. Entries with a
        // null name or value are skipped, and all others replace any PDCEnv property with the same
        // name.
        Enumeration nms = props.propertyNames();
        while (nms.hasMoreElements()) {
            String nm = (String) nms.nextElement();
            String v = props.getProperty(nm);
            if (nm != null && v != null)
                PDCEnv.setProperty(nm, v); // will overwrite existing!
        }
    }


    /**
     * registers the call polling mechanizm for the events.
     * @param poll if true, poll is called.
     */
    public void setCallPollForEvents(boolean poll) {
        // The same flag is reachable from the -pollforevents option, the set name setPollForEvents
        // and the matching XML attribute.
        _root.setCallPollForEvents(poll);
    }


    /**
     * Sets the default values for the RootObjMgr.
     *
     * @param name the name
     * @param value the value
     * @param props the props
     *
     * @return <code>int</code> the result of the set operation
     */
    public int set(String name, String value, pdc.utils.Properties props) {
        // Names are matched ignoring case. Names handled here return 0, and any other name,
        // including null, is passed to ObjMgr.set, whose result is returned.
        int ret = 0;
        if (name != null) {
            if (name.equalsIgnoreCase("xmlset")) {
                try {
                    // The fullname starts with xml.RootObjMgr, so xmlSet handles the attribute
                    // named by value whatever _include is. The attribute's own value is passed as
                    // null.
                    String fullname = "xml.RootObjMgr";
                    xmlSet(value, null, fullname, props);
                } catch (Exception e) {
                    System.out.println("Error " + e + " setting xml in root");
                }
            } else if (name.equalsIgnoreCase("factorydefinition")) {
                keepFactoryInformation(value, props);
            } else if (name.equalsIgnoreCase("cdsvariable")) {
                // A non-empty value is the variable text, with the factory taken from props'
                // factoryname when props exist. An empty or null value passes the whole props to
                // keepVariables instead.
                if (value != null && value.length() > 0) {
                    String f = null;
                    if (props != null) {
                        f = (String) props.get("factoryname");
                        String host = (String) props.get("host");
                        keepVariables(f, value);
                    } else {
                        keepVariables(f, value);
                    }
                } else {
                    keepVariables(props);
                }
            } else if (name.equalsIgnoreCase("setPollForEvents")) {
                // Any value other than "false", ignoring case, turns polling on. For example "no"
                // enables it, while a null value with no props value changes nothing.
                String str = value;

                if (value == null && props != null) {
                    str = (String) props.get("value");
                }

                if (str != null)
                    setCallPollForEvents(!str.equalsIgnoreCase("false"));

            } else if (name.equalsIgnoreCase("xmlenv")) {
                xmlenv(props);
            } else if (name.equalsIgnoreCase("XDialog")) {
                // The X value comes from value, or else from the x property, and is stored as
                // PDCEnv property pdc.env.gx. YDialog does the same with y and pdc.env.gy.
                String x = value;
                if (x == null && props != null)
                    x = (String) props.get("x");
                if (x != null)
                    PDCEnv.setProperty("pdc.env.gx", x);
            } else if (name.equalsIgnoreCase("currentdir") || name.equalsIgnoreCase("currentdirectory")) {
                String str = value;
                // The value argument wins over the currentdir property, and a null result leaves
                // _currentDir unchanged.
                if (value == null && props != null)
                    str = (String) props.get("currentdir");
                if (str != null)
                    _currentDir = str;
            } else if (name.equalsIgnoreCase("YDialog")) {
                String y = value;
                if (y == null && props != null)
                    y = (String) props.get("y");
                if (y != null)
                    PDCEnv.setProperty("pdc.env.gy", y);
            } else {
                ret = super.set(name, value, props);
            }
        } else
            ret = super.set(name, value, props);
        return ret;
    }


    /**
     * gets the environment variables.
     * @param nm environment variable.
     * @param dv default value.
     * @return <code>String</code> environment values.
     */
    public String getEnvVariable(String nm, String dv) {
        return _root.getEnvVariable(nm, dv);
    }

    /**
     * Answers named queries as strings. A null name, or a recognised name whose inputs are
     * missing, gives null, and unknown names are passed to ObjMgr.get.
     */
    public String get(String name, pdc.utils.Properties attributes) {
        String value = null;
        if (name == null)
            return value;
        if (name.equalsIgnoreCase("targetid"))
            value = _targetId;
        else if (name.equalsIgnoreCase("unique"))
            value = "" + getUnique();
        else if (name.equalsIgnoreCase("sessionname"))
            value = getSessionName();
        else if (name.equalsIgnoreCase("environmentvariable") ||
                name.equalsIgnoreCase("envvariable") ||
                name.equalsIgnoreCase("envvar")) {
            // Needs a varname attribute. defaultvalue may be null and is passed to _root as the
            // fallback.
            if (attributes != null) {
                String nm = (String) attributes.get("varname");
                String dv = (String) attributes.get("defaultvalue");
                if (nm != null)
                    value = getEnvVariable(nm, dv);
            }
        } else if (name.equalsIgnoreCase("variablevalue")) {
            // factoryname may be absent, in which case a null factory is passed to getVariable.
            String nm = null;
            if (attributes != null) {
                nm = (String) attributes.get("varname");
                String f = (String) attributes.get("factoryname");
                if (nm != null)
                    value = getVariable(f, nm);
            }
        } else if (name.equalsIgnoreCase("availablefonts")) {
            value = _root.getAvailableFontFamilyNames();
        } else if (name.equalsIgnoreCase("fontnames")) {
            value = _root.getFontNames();
        } else if (name.equalsIgnoreCase("currenttime")) {
            // Milliseconds since the epoch, rendered as a decimal string.
            value = "" + getCurrentTime();
        } else if (name.equalsIgnoreCase("wscreensize")) {
            try {
                // On a headless JVM, getScreenSize throws HeadlessException. It is caught and
                // logged, and the value stays null.
                Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                value = "" + d.width;
            } catch (Exception x) {
                Log.info("Error " + x + " retriving the screen width");
            }
        } else if (name.equalsIgnoreCase("hscreensize")) {
            try {
                Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                value = "" + d.height;
            } catch (Exception x) {
                Log.info("Error " + x + " retriving the screen width");
            }
        } else if (name.equalsIgnoreCase("fileexists")) {
            // Tries the keys FileName, File, Name, filename, file and name in that order, and the
            // first non-null one is used. Null attributes give "false", while attributes with none
            // of these keys give null.
            if (attributes != null) {
                String nm = (String) attributes.get("FileName");
                if (nm == null) {
                    nm = (String) attributes.get("File");
                    if (nm == null) {
                        nm = (String) attributes.get("Name");
                        if (nm == null) {
                            nm = (String) attributes.get("filename");
                            if (nm == null) {
                                nm = (String) attributes.get("file");
                                if (nm == null)
                                    nm = (String) attributes.get("name");
                            }
                        }
                    }
                }
                if (nm != null)
                    value = FileUtils.fileExists(nm) ? "true" : "false";
            } else
                value = "false";
        } else if (name.equalsIgnoreCase("isdir") ||
                name.equalsIgnoreCase("isdirectory")) {
            // Same lookup scheme as fileexists, using DirName, Dir, Name, directory, dirname, dir
            // and name in order.
            if (attributes != null) {
                String nm = (String) attributes.get("DirName");
                if (nm == null) {
                    nm = (String) attributes.get("Dir");
                    if (nm == null) {
                        nm = (String) attributes.get("Name");
                        if (nm == null) {
                            nm = (String) attributes.get("directory");
                            if (nm == null) {
                                nm = (String) attributes.get("dirname");
                                if (nm == null) {
                                    nm = (String) attributes.get("dir");
                                    if (nm == null)
                                        nm = (String) attributes.get("name");
                                }
                            }
                        }
                    }
                }
                if (nm != null)
                    value = FileUtils.isDirectory(nm) ? "true" : "false";
            } else
                value = "false";

        } else if (name.equalsIgnoreCase("currentDir") ||
                name.equalsIgnoreCase("currentDirectory")) {
            value = _currentDir;
        } else if (name.equalsIgnoreCase("changeextension")) {
            // Returns the renamed path built by changeExtension, or null when the name has no dot.
            value = changeExtension(attributes);
        } else
            value = super.get(name, attributes);
        return value;
    }

    /**
     * gets the current time in milliseconds.
     * @return long the current time in milliseconds.
     */
    public long getCurrentTime() {
        // Same value as System.currentTimeMillis.
        Date date = new Date();
        return date.getTime();
    }

    /**
     * returns the event debug flag.
     * @return boolean
     */
    public boolean getEventDebug() {
        return _root.getEventDebug();
    }

    /**
     * sets the event debug.
     * @param d event debug.
     */
    public void setEventDebug(boolean d) {
        _root.setEventDebug(d);
    }

    /**
     * process all the options
     * @param args parameter array.
     */
    public void processOptions(String[] args) {
        // Each argument starting with '-' takes the next argument as its value, matched ignoring
        // case. An option given as the last argument has no value and is ignored. The loop steps
        // one argument at a time, so values are checked as options too, and a later repeat of an
        // option overrides an earlier one. Unknown options are ignored.
        for (int i = 0; i < args.length; i++) {
            if (args.length > 0) {
                if (args[i].charAt(0) == '-') {
                    if (args.length > i + 1) {
                        // Example: "-cf app.xml -gp 8000" sets _configFile to app.xml and
                        // _groupport to 8000.
                        if (args[i].equalsIgnoreCase("-ConfigFile") || args[i].equalsIgnoreCase("-cf")) {
                            _configFile = args[i + 1];
                        } else if (args[i].equalsIgnoreCase("-XmlDebug") || args[i].equalsIgnoreCase("-xd")) {
                            // Only the text "true", in any case, enables XML debugging. Anything
                            // else disables it.
                            _xmlDebug = args[i + 1].equalsIgnoreCase("true");
                        } else if (args[i].equalsIgnoreCase("-EventDebug") || args[i].equalsIgnoreCase("-ed")) {
                            boolean set = args[i + 1].equalsIgnoreCase("true");
                            _root.setEventDebug(set);
                        } else if (args[i].equalsIgnoreCase("-PropertyFile") || args[i].equalsIgnoreCase("-pf")) {
                            _propertyFile = args[i + 1];
                        } else if (args[i].equalsIgnoreCase("-sessionname") || args[i].equalsIgnoreCase("-sn")) {
                            if (args[i + 1] != null)
                                setSessionName(args[i + 1]);
                        } else if (args[i].equalsIgnoreCase("-GroupName") || args[i].equalsIgnoreCase("-gn")) {
                            _groupnm = args[i + 1];
                        } else if (args[i].equalsIgnoreCase("-GroupPort") || args[i].equalsIgnoreCase("-gp")) {
                            try {
                                // A non-numeric port is silently ignored and the previous value
                                // kept. The wait port and the timeout options below follow the
                                // same rule.
                                _groupport = Integer.parseInt(args[i + 1]);
                            } catch (Exception x) {
                            }
                        } else if (args[i].equalsIgnoreCase("-WaitGroupName") || args[i].equalsIgnoreCase("-wgn")) {
                            _waitname = args[i + 1];
                        } else if (args[i].equalsIgnoreCase("-WaitGroupPort") || args[i].equalsIgnoreCase("-wgp")) {
                            try {
                                _waitport = Integer.parseInt(args[i + 1]);
                            } catch (Exception x) {
                            }
                        } else if (args[i].equalsIgnoreCase("-WaitTimeOut") || args[i].equalsIgnoreCase("-wto")) {
                            try {
                                _waitTimeout = Integer.parseInt(args[i + 1]);
                            } catch (Exception x) {
                            }
                        } else if (args[i].equalsIgnoreCase("-ServerTimeOut") || args[i].equalsIgnoreCase("-sto")) {
                            try {
                                _ServerSoTimeout = Integer.parseInt(args[i + 1]);
                            } catch (Exception x) {
                            }
                        } else if (args[i].equalsIgnoreCase("-MulticastTimeOut") || args[i].equalsIgnoreCase("-mto")) {
                            try {
                                _remoteSoTimeout = Integer.parseInt(args[i + 1]);
                            } catch (Exception x) {
                            }
                        } else if (args[i].equalsIgnoreCase("-RemoteTimeOut") || args[i].equalsIgnoreCase("-rto")) {
                            try {
                                _root.setRemoteTimeout(Integer.parseInt(args[i + 1]));
                            } catch (Exception x) {
                            }
                        } else if (args[i].equalsIgnoreCase("-RefreshDelay") || args[i].equalsIgnoreCase("-rd")) {
                            String t = args[i + 1];
                            // Starts from _root's current delay, so a bad number is printed,
                            // logged and leaves the delay as it was before it is written back.
                            long tm = _root.getRefreshDelay();
                            try {
                                tm = Long.parseLong(t);
                            } catch (Exception e) {
                                System.out.println("Error " + e + " setting the refresh delay to" + t);
                                Log.info("Error " + e + " setting the refresh delay to" + t);
                            }
                            _root.setRefreshDelay(tm);
                        } else if (args[i].equalsIgnoreCase("-ElapseTime") || args[i].equalsIgnoreCase("-et")) {
                            String t = args[i + 1];
                            // Seconds for the run loop. An unparsable value keeps the current
                            // _elapseTime.
                            int tm = _elapseTime;
                            try {
                                tm = Integer.parseInt(t);
                            } catch (Exception e) {
                                System.out.println("Error " + e + " setting the elapse time to" + t);
                                Log.info("Error " + e + " setting the elapse time to" + t);
                            }
                            _elapseTime = tm;
                        } else if (args[i].equalsIgnoreCase("-factoryname") || args[i].equalsIgnoreCase("-fn")) {
                            _root.setFactoryName(args[i + 1]);
                        } else if (args[i].equalsIgnoreCase("-pollforevents")) {
                            // Any value except "false" enables event polling. For example "0"
                            // turns it on.
                            boolean s = !args[i + 1].equalsIgnoreCase("false");
                            _root.setCallPollForEvents(s);
                        } else if (args[i].equalsIgnoreCase("-currentDirectory") ||
                                args[i].equalsIgnoreCase("-currentDir") ||
                                args[i].equalsIgnoreCase("-cd")) {
                            // Can be overridden later by pdc.env.currentDir from the property
                            // file, because loadConfiguration runs after option processing.
                            _currentDir = args[i + 1];
                        }
                    }
                }
            }
        }
    }

    /**
     * add a timer listener to the timer.
     * @param l timer listener.
     * @param ticksMax maximum tick to be called.
     * @param stateMax maximum state.
     */
    public void addTimerListener(TimerListener l, int ticksMax, int stateMax) {
        // The listener is handed to the shared TimerEngine with its tick and state limits.
        _timer.addTimerListener(l, ticksMax, stateMax);
    }

    /**
     * add a timer listener to the timer.
     * @param l timer listener.
     */
    public void addTimerListener(TimerListener l) {
        _timer.addTimerListener(l);
    }

    /**
     * returns true if the timer is running.
     * @return boolean
     */
    public boolean isTimerRunning() {
        return _timer.isRunning();
    }

    /**
     * removes the timer listener.
     * @param l timer listener.
     */
    public void removeTimerListener(TimerListener l) {
        _timer.removeTimerListener(l);
    }

    /**
     * removes all the timer listeners.
     */
    public void removeAllTimerListeners() {
        _timer.removeAllTimerListeners();
    }

    /**
     * sets the timer delay.
     * @param delay the timer delay.
     */
    public void setTimerDelay(String delay) {
        try {
            // A non-numeric string is printed and the timer keeps its previous delay.
            int d = Integer.parseInt(delay);
            _timer.setDelay(d);
        } catch (Exception e) {
            System.out.println("RootObjMgr  error " + e + " setting " + delay + " as the timer delay");
        }
    }

    /**
     * sets the timer delay.
     * @param delay the timer delay.
     */
    public void setTimerDelay(int delay) {
        _timer.setDelay(delay);
    }

    /**
     * handles a timer tick. Does nothing.
     * @param state the timer state.
     */
    public void timerTick(int state) {

    }

    /**
     * sets the elapse time.
     * @param time in seconds.
     */
    public void elapseTime(int time) {
        // The new period takes effect at the run loop's next sleep. A sleep already in progress is
        // not shortened.
        _elapseTime = time;
    }

    /**
     * loads the property file and the configuration xml file.
     * @return <code>boolean</code> load success/failure.
     */
    public boolean loadConfiguration() {
        // Loads the property file first, then the XML configuration. A missing or unreadable
        // property file only prints a warning, and XML parsing still goes ahead. The config file
        // wins over the stream, and when neither exists the result is false.
        boolean status = false;
        try {
            Properties prop = PDCEnv.getProperties();
            FileInputStream in = new FileInputStream(_propertyFile);
            try {
                // Entries from the file are loaded on top of the properties PDCEnv returns, so
                // keys in the file replace keys of the same name.
                prop.load(in);
            } finally {
                // The stream is closed in finally so a failed load does not leave the file open.
                in.close();
            }
            PDCEnv.setProperties(prop); // will override existing properties
            String cd = PDCEnv.getProperty("pdc.env.currentDir");
            if (cd != null)
                _currentDir = cd;
        } catch (Exception e) {
            System.out.println("Warning loading property file: " + e);
        }

        // The one-argument parseXml overloads pass false as the debug flag, so _xmlDebug does not
        // apply to this load.
        if (_configFile != null)
            status = parseXml(_configFile);
        else if (_istream != null)
            status = parseXml(_istream);

        // start reads this flag, so a failed load makes the next start call initialize again.
        _isInitialize = status;
        return status;
    }

    /**
     * A filename attribute takes precedence over stream. Both are parsed with include set to true,
     * so xmlSet accepts root tags in the loaded content. A stream string is turned into bytes with
     * the platform default charset, and null attributes return false silently.
     */
    public boolean parseXml(pdc.utils.Properties attrs) {
        boolean parsed = false;
        if (attrs != null) {
            String filename = (String) attrs.get("filename");
            if (filename != null)
                parsed = parseXml(filename, true);
            else {
                String stream = (String) attrs.get("stream");
                if (stream != null && stream.length() > 0) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(stream.getBytes());
                    parsed = parseXml(bais, true);
                } else
                    System.out.println("No input data was given to load xml");
            }
        }
        return parsed;
    }

    /**
     * parses an xml file.
     * @param filename xml file.
     * @return boolean true if success
     */
    public boolean parseXml(String filename, XmlConfigure obj) {
        // Delegates with include set to false. That overload clears _include before parsing.
        return parseXml(filename, obj, false);
    }

    public boolean hasInclude() {
        return _include;
    }

    /**
     * parses an xml file.
     * @param filename xml file.
     * @param include if true, will include the data.
     * @return boolean true if success
     */
    public boolean parseXml(String filename, XmlConfigure obj, boolean include) {
        // The flag is stored before parsing because xmlSet reads it during the parse, and it stays
        // set afterwards.
        _include = include;
        return _root.parseXml(filename, obj, _xmlDebug);
    }

    /**
     * parses an xml file.
     * @param filename xml file.
     * @param include if true, will include the data.
     * @return boolean true if success
     */
    public boolean parseXml(String filename, boolean include) {
        _include = include;
        return _root.parseXml(filename, this, _xmlDebug);
    }

    /**
     * parses an xml file.
     * @param filename xml file.
     * @return boolean true if success
     */
    public boolean parseXml(String filename) {
        // Debug is forced off and _include keeps its previous value.
        return _root.parseXml(filename, this, false);
    }

    public boolean parseXml(InputStream istream, XmlConfigure obj) {
        // Debug is forced off, _include is left untouched, and obj receives the parse callbacks
        // instead of this root.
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
     * returns null.
     * @param attributes
     * @return null
     */
    protected Object createObject(pdc.utils.Properties attributes) {
        // Always returns null.
        return null;
    }

    public void sdkadd(Object obj, pdc.utils.Properties attributes) {

    }

    /**
     * initializes the root object manager.
     * @return <code>boolean</code> initializaton success/failure.
     */
    public boolean initialize() {
        // _isInitialize is set true first, and loadConfiguration then replaces it with the actual
        // load result.
        boolean load = false;
        _isInitialize = true;

        if (loadConfiguration()) {
            load = true;
        } else {
            // _configFile is printed here, and it is null when the configuration came from a
            // stream.
            System.out.println("RootObjMgr.The configuration file " + _configFile + " was NOT loaded");
        }

        return load;
    }

    /**
     * Runs a named command, with names matched ignoring case. Most handled names return 1, but
     * stopfactories, xmlenv/setxmlenv, sleep, changeextension, the dump commands and the cleanup
     * and socket commands return 0. Unknown names go to ObjMgr.func.
     */
    public int func(String name, pdc.utils.Properties attrs) {
        int ret = 0;
        if (name == null)
            return ret;

        if (name.equalsIgnoreCase("exit")) {
            ret = 1;
            System.out.println("Exiting ...");
            // cleanup ends the JVM with System.exit, so the 1 set above is never returned.
            cleanup();
        } else if (name.equalsIgnoreCase("on")) {
            on();
            ret = 1;
        } else if (name.equalsIgnoreCase("off")) {
            off();
            ret = 1;
        } else if (name.equalsIgnoreCase("stop")) {
            stop();
            ret = 1;
        } else if (name.equalsIgnoreCase("cleanup")) {
            cleanup();
            ret = 1;
        } else if (name.equalsIgnoreCase("cdsvariable")) {
            keepVariables(attrs);
            ret = 1;
        } else if (name.equalsIgnoreCase("stopfactories")) {
            stopAllCDSFactories();
        } else if (name.equalsIgnoreCase("cdsrefresh")) {
            // cdsrefresh accepts either factoryname or factory. The other CDS commands below read
            // only factory, and pass null when it is absent.
            String nm = null;
            if (attrs != null) {
                nm = (String) attrs.get("factoryname");
                if (nm == null) {
                    nm = (String) attrs.get("factory");
                }
            }
            CDSRefresh(nm);
            ret = 1;
        } else if (name.equalsIgnoreCase("stopcdsrefresh")) {
            String nm = null;
            if (attrs != null) {
                nm = (String) attrs.get("factory");
            }
            stopCDSRefresh(nm);
            ret = 1;
        } else if (name.equalsIgnoreCase("stopcdsfactory")) {
            String nm = null;
            if (attrs != null) {
                nm = (String) attrs.get("factory");
            }
            stopCDSFactory(nm);
            ret = 1;
        } else if (name.equalsIgnoreCase("sync")) {
            String nm = null;
            if (attrs != null) {
                nm = (String) attrs.get("factory");
            }
            sync(nm);
            ret = 1;
        } else if (name.equalsIgnoreCase("cdslock")) {
            String nm = null;
            if (attrs != null) {
                nm = (String) attrs.get("factory");
            }
            cdslock(nm);
            ret = 1;
        } else if (name.equalsIgnoreCase("cdsunlock")) {
            String nm = null;
            if (attrs != null) {
                nm = (String) attrs.get("factory");
            }
            cdsunlock(nm);
            ret = 1;
        } else if (name.equalsIgnoreCase("initializedomaintype")) {
            initializeDomainTypeCDS();
            ret = 1;
        } else if (name.equalsIgnoreCase("initializemetainfo")) {
            initializeMetaInfoCDS();
            ret = 1;
        } else if (name.equalsIgnoreCase("setxmlenv") ||
                name.equalsIgnoreCase("xmlenv")) {
            if (attrs != null) {
                Enumeration nms = attrs.propertyNames();
                while (nms.hasMoreElements()) {
                    String nm = (String) nms.nextElement();
                    String v = attrs.getProperty(nm);
                    if (nm != null && v != null)
                        PDCEnv.setProperty(nm, v); // will overwrite existing!
                }
            }
        } else if (name.equalsIgnoreCase("set")) {
            // Each attribute key is applied as a setting name with its value, and the whole
            // attribute set is passed along as props. Example: attributes {currentdir=/tmp} call
            // set("currentdir", "/tmp", attrs), which sets _currentDir to /tmp. ret becomes 1 only
            // if there is at least one key.
            String a = null;
            String value = null;
            if (attrs != null) {
                Enumeration keys = attrs.keys();
                while (keys.hasMoreElements()) {
                    a = (String) keys.nextElement();
                    value = (String) attrs.get(a);
                    set(a, value, attrs);
                    ret = 1;
                }
            }
        } else if (name.equalsIgnoreCase("new")) {
            ret = createNew(attrs);
        } else if (name.equalsIgnoreCase("loadxml")) {
            // ret is 1 whatever parseXml returns. The file commands below likewise ignore their
            // helpers' results.
            ret = 1;
            parseXml(attrs);
        } else if (name.equalsIgnoreCase("removefile")) {
            ret = 1;
            removeFile(attrs);
        } else if (name.equalsIgnoreCase("renamefile")) {
            ret = 1;
            renameFile(attrs);
        } else if (name.equalsIgnoreCase("copyfile")) {
            ret = 1;
            copyFile(attrs);
        } else if (name.equalsIgnoreCase("createdir")) {
            ret = 1;
            createDir(attrs);
        } else if (name.equalsIgnoreCase("createfile")) {
            ret = 1;
            createFile(attrs);
        } else if (name.equalsIgnoreCase("zipfiles")) {
            ret = zipFiles(attrs);
        } else if (name.equalsIgnoreCase("unzipfile")) {
            ret = unzipFiles(attrs);
        } else if (name.equalsIgnoreCase("dumpobjmgr")) {
            dumpObjMgrs();
        } else if (name.equalsIgnoreCase("dumpthreads")) {
            dumpThreads();
        } else if (name.equalsIgnoreCase("sleep")) {
            // Blocks the calling thread for the time attribute in milliseconds. Null attributes, a
            // missing time or a non-number throw inside the try and are only printed.
            try {
                String msecs = (String) attrs.get("time");
                int imsecs = Integer.parseInt(msecs);
                System.out.println("Sleeping for " + imsecs + " milliseconds ...");
                Thread.sleep(imsecs);
            } catch (Exception e) {
                System.out.println("Error sleeping: " + e);
            }

        } else if (name.equalsIgnoreCase("changeextension")) {
            // The new name is computed and dropped. get("changeextension") is the way to read it.
            changeExtension(attrs);
        } else if (name.equalsIgnoreCase("cleanupRegisteredResources")) {
            cleanupRegisteredResources();
        } else if (name.equalsIgnoreCase("clearURLSockets")) {
            clearURLSockets();
        } else if (name.equalsIgnoreCase("cleanOperation")) {
            cleanOperation();
        } else
            ret = super.func(name, attrs);

        return ret;
    }

    /**
     * creates a new instance of a class.
     * @param attrs parameter array.
     */
    public int createNew(pdc.utils.Properties attrs) {
        // Loads the class named by the name attribute and calls its no-argument constructor,
        // discarding the instance. Any failure, such as an unknown class, an inaccessible
        // constructor or a constructor exception, is printed and gives 0. A missing name also
        // gives 0.
        int ret = 0;
        String cname = attrs != null ? attrs.getProperty("name") : null;
        if (cname != null) {
            try {
                Class c = Class.forName(cname);
                c.newInstance();
                ret = 1;
            } catch (Exception e) {
                System.out.println("RootObjMgr.func. Error " + e + " creating new instance of " + cname);
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * removes the file(s) with the specified pattern.
     * @param attrs path to the file(s).
     * @return <code>boolean</code> remove success/failure.
     */
    public boolean removeFile(pdc.utils.Properties attrs) {
        // path is required. With a pattern, the pattern-based FileUtils.removeFile is used on
        // path, and without one the single path is removed. Failures are printed and give false.
        boolean ret = false;
        if (attrs != null) {
            String filename = (String) attrs.get("path");
            String pattern = (String) attrs.get("pattern");
            if (filename != null) {
                if (pattern != null) {
                    System.out.println("Removing files " + filename + "/" + pattern);
                    if (FileUtils.removeFile(filename, pattern))
                        ret = true;
                    else
                        System.out.println("Error removing file " + filename + " with pattern " + pattern);
                } else {
                    System.out.println("Removing file " + filename);
                    if (FileUtils.removeFile(filename))
                        ret = true;
                    else
                        System.out.println("Error removing file " + filename);
                }
            }
        }
        return ret;
    }

    /**
     * renames the file .
     * @param attrs source and destination file.
     * @return <code>boolean</code> renaming success/failure.
     */
    public boolean renameFile(pdc.utils.Properties attrs) {
        // Both from and to must be present. Otherwise nothing is attempted and false is returned.
        boolean ret = false;
        if (attrs != null) {
            String from = (String) attrs.get("from");
            String to = (String) attrs.get("to");
            if (from != null && to != null) {
                System.out.println("Renaming file from " + from + " to " + to);
                if (FileUtils.renameFile(from, to)) ret = true;
            }
        }
        return ret;
    }

    /**
     * copies the file .
     * @param attrs source and destination file.
     * @return <code>boolean</code> copying success/failure.
     */
    public boolean copyFile(pdc.utils.Properties attrs) {
        // Needs both from and to. The result is whatever FileUtils.copyFile reports.
        boolean ret = false;
        if (attrs != null) {
            String from = (String) attrs.get("from");
            String to = (String) attrs.get("to");
            if (from != null && to != null) {
                System.out.println("Copying file from " + from + " to " + to);
                if (FileUtils.copyFile(from, to))
                    ret = true;
            }
        }
        return ret;
    }

    /**
     * creates a directory .
     * @param attrs directory name.
     * @return <code>boolean</code> creation success/failure.
     */
    public boolean createDir(pdc.utils.Properties attrs) {
        // Uses the name attribute as the directory path. A missing name returns false without
        // calling FileUtils.
        boolean ret = false;
        if (attrs != null) {
            String name = (String) attrs.get("name");
            if (name != null) {
                System.out.println("Creating directory " + name);
                if (FileUtils.createDir(name))
                    ret = true;
            }
        }
        return ret;
    }

    /**
     * creates a file .
     * @param attrs file name.
     * @return <code>boolean</code> creation success/failure.
     */
    public boolean createFile(pdc.utils.Properties attrs) {
        // Uses the name attribute as the file path, and the result is FileUtils.createFile's
        // answer.
        boolean ret = false;
        if (attrs != null) {
            String name = (String) attrs.get("name");
            if (name != null) {
                System.out.println("Creating file " + name);
                if (FileUtils.createFile(name))
                    ret = true;
            }
        }
        return ret;
    }


    /**
     * zip the file(s) .
     * @param attrs file(s) name.
     * @return <code>int</code> always 1.
     */
    public int zipFiles(pdc.utils.Properties attrs) {
        // Every attribute value except outfile and compressionlevel is taken as a file to add, and
        // the keys themselves do not matter. Example: {outfile=a.zip, f1=x.txt, f2=y.txt} zips
        // x.txt and y.txt into a.zip. The order follows propertyNames enumeration, and the method
        // returns 1 in all cases.
        int ret = 1;
        if (attrs != null) {
            Vector v = new Vector();
            String onm = (String) attrs.get("outfile");
            System.out.println("###.Root.zip.output file " + onm);

            String clstr = (String) attrs.get("compressionlevel");
            // -1 stands for "no level given". It is also used when the attribute is not a number.
            int cl = -1;
            if (clstr != null) {
                try {
                    cl = Integer.parseInt(clstr);
                } catch (Exception x) {
                    cl = -1;
                }
            }

            String fn = null;
            String vn = null;

            Enumeration en = attrs.propertyNames();
            while (en.hasMoreElements()) {
                fn = (String) en.nextElement();
                if (!fn.equalsIgnoreCase("outfile") &&
                        !fn.equalsIgnoreCase("compressionlevel")) {
                    vn = attrs.getProperty(fn);
                    if (vn != null)
                        v.addElement(vn);
                }
            }
            // Nothing is zipped when no file values remain. Without outfile, the single-argument
            // ZipFiles.zip decides the output.
            if (v.size() > 0) {
                ZipFiles.setCompressionLevel(cl);
                if (onm != null)
                    ZipFiles.zip(onm, v.toArray());
                else
                    ZipFiles.zip(v.toArray());
                // The level is reset only when a compressionlevel attribute was supplied.
                if (clstr != null)
                    ZipFiles.resetCompressionLevel();
            }
        }
        return ret;
    }

    /**
     * unzip the file(s) .
     * @param attrs file(s) name.
     * @return <code>int</code> always 1.
     */
    public int unzipFiles(pdc.utils.Properties attrs) {
        int ret = 1;
        if (attrs != null) {
            // The destination comes from path or destinationpath, and the archive from zipfile or
            // file. Without an archive name nothing happens, yet 1 is still returned.
            String dpath = (String) attrs.get("path");
            if (dpath == null)
                dpath = (String) attrs.get("destinationpath");

            String znm = (String) attrs.get("zipfile");
            if (znm == null)
                znm = (String) attrs.get("file");

            if (znm != null) {
                if (dpath != null)
                    ZipFiles.unZip(dpath, znm);
                else
                    ZipFiles.unZip(znm);
            }
        }
        return ret;
    }


    /**
     * changes the file extension.
     * @param attrs parameters.
     * @return changed extension.
     */
    public String changeExtension(pdc.utils.Properties attrs) {
        // Name and extension are first expanded through convertVariables. Everything after the
        // last dot is replaced, so "report.txt" with extension "xml" gives "report.xml". A name
        // with no dot gives null. The last dot may sit in a directory part, so "dir.v1/file" gives
        // "dir.xml".
        String value = null;
        if (attrs != null) {
            String name = (String) attrs.get("name");
            String nm = convertVariables(name);
            String ex = (String) attrs.get("extension");
            String ext = convertVariables(ex);
            if (nm != null && ext != null) {
                int ndx = nm.lastIndexOf(".");
                if (ndx != -1) {
                    StringBuffer buf = new StringBuffer(nm.substring(0, ndx + 1));
                    buf.append(ext);
                    value = buf.toString();
                }
            }
        }
        return value;
    }

    /**
     * Stops managed executions, then the run thread, then ends the JVM with status 0, so this
     * method never returns. When it is called from the run thread, stop skips the join on itself.
     */
    public void cleanup() {
        stopObjMgrExecutions();
        stop();

        System.out.println("RootObjMgr exiting ...");
        System.exit(0);
    }

    public void dumpThreads() {
        _root.dumpThreads();
    }

    public void dumpObjMgrs() {
        _root.dumpObjMgrs();
    }

    public void stopObjMgrExecutions() {
        // This root is passed so _root can stop the executions of the managers it tracks.
        _root.stopObjMgrExecutions(this);
    }

    public void on() {
        // Same as start, including the lazy configuration load.
        start();
    }

    public void off() {
        // Stops executions and clears every timer listener but leaves the run thread alive. Only
        // stop or cleanup end that thread.
        stopObjMgrExecutions();

        super.off();


        if (_timer != null)
            _timer.removeAllTimerListeners();

    }

    public void start() {
        // Initialization is tried again on every start until a load succeeds.
        if (!_isInitialize) initialize();

        if (_isInitialize) {
            // The flag is set even when a thread already exists, so a repeated start does not
            // create a second thread.
            _shouldBeRunning = true;
            if (_thread == null) {
                _thread = new Thread(this);
                _thread.start();
            }
        } else {
            System.out.println("The Root was not loaded. Exiting ...");
        }
    }

    public void stop() {
        // The flag is cleared before the interrupt so that the loop, woken from its sleep, sees
        // false and exits.
        _shouldBeRunning = false;
        if (_thread != null) {
            _thread.interrupt();
            try {
                // Joining from the run thread itself would wait forever, so the join is skipped in
                // that case. Exceptions from join are ignored.
                if (_thread != Thread.currentThread())
                    _thread.join();
            } catch (Exception e) {
            }
        }
        // Cleared so that a later start creates a new thread.
        _thread = null;
    }

    /* keeps running until stopped, sleeping the elapse time in seconds */
    public void run() {
        // The interrupt from stop lands in the catch, and the loop then rechecks _shouldBeRunning.
        // An interrupt while the flag is still true just starts another sleep.
        while (_shouldBeRunning) {
            try {
                Thread.sleep(_elapseTime * 1000);
            } catch (Exception e) {
            }
        }
        System.out.println("RootObjMgr.Finishing the run function");
    }

    protected void setName(String name) {
        // _name is the inherited field that defineObjMgr registrations and xmlSet's object names
        // are built from.
        _name = name;
    }

    /**
     * gets the object manager name.
     * @return <code>String</code> the name
     */
    public String getName() {
        return _name;
    }

    public RootObjMgrInterface getRootObjMgr() {
        // The root is its own root manager.
        return this;
    }

    public void stopAllCDSFactories() {
        // The CDS operations below forward unchanged to _root, which owns the factory table and
        // the cached CDS objects.
        _root.stopAllCDSFactories();
    }


    public void CDSRefresh(String nm) {
        // func passes null when no factory attribute was given, and _root decides what a null name
        // covers.
        _root.CDSRefresh(nm);
    }


    public CDSFactory getCDSFactory(String nm) {
        return _root.getCDSFactory(nm);
    }


    /**
     * The poll flag is passed through to _root, which uses it when it gets or creates the factory.
     */
    public CDSFactory getCDSFactory(String nm, boolean poll) {
        return _root.getCDSFactory(nm, poll);
    }


    public CDSFactory getCDSFactory(String nm, String host, int port) {
        return _root.getCDSFactory(nm, host, port);
    }


    public CDSFactory getCDSFactory(String nm, String host, int port, boolean poll) {
        return _root.getCDSFactory(nm, host, port, poll);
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

    public void releaseCDS(CDS cds) {
        _root.releaseCDS(cds);
    }


    /**
     * The domain-type CDS is named and configured through the DomainTypeCDS XML attribute in
     * xmlSet. The meta-info CDS works the same way through MetaInfoCDS.
     */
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


    public long getResourceSpecFromDomainType(String domain) {
        return _root.getResourceSpecFromDomainType(domain);
    }

    public long getResourceSpecFromMetaInfo(String info) {
        return _root.getResourceSpecFromMetaInfo(info);
    }

    public CDS getCDS(String factory, String cdsdefinition) {
        return _root.getCDS(factory, cdsdefinition);
    }


    /**
     * cache is forwarded so the caller chooses whether _root may reuse a stored CDS for this
     * definition string.
     */
    public CDS getCDS(String factory, String cdstring, boolean cache) {
        return _root.getCDS(factory, cdstring, cache);
    }


    public void setVariable(String factory, String varname, String value) {
        _root.setVariable(factory, varname, value);
    }


    public String getVariable(String factory, String varname) {
        return _root.getVariable(factory, varname);
    }


    public void pollForEvents(String factory) {
        _root.pollForEvents(factory);
    }

    public void waitForNextEvent(String factory, int waitms) {
        // waitms is passed through unchanged, and the single-argument form leaves the wait to
        // _root's default.
        _root.waitForNextEvent(factory, waitms);
    }

    public void waitForNextEvent(String factory) {
        _root.waitForNextEvent(factory);
    }


    public void sync(String factory) {
        _root.sync(factory);
    }

    public void cdslock(String factory) {
        // func and xmlSet call this with the factory name from their attributes, which may be
        // null.
        _root.cdslock(factory);

    }

    public void cdsunlock(String factory) {
        _root.cdsunlock(factory);

    }


    // Events members

    public ObjMgrEvent createEventObj(RootObjMgrInterface mgr, String holder) {
        // Each call builds a new event bound to the given root manager and holder name.
        return new ObjMgrEvent(mgr, holder);
    }


    public ObjMgrSourceEvent createSourceEventObj(RootObjMgrInterface mgr) {
        return new ObjMgrSourceEvent(mgr);
    }


    private void addMapClass(pdc.utils.Properties attributes) {
        // Reached from the TagMap XML attribute. _root reads the mapping from the attributes and
        // records it against this root.
        _root.addMapClass(this, attributes);
    }

    private void addMapClass(String name, String classname) {
        _root.addMapClass(this, name, classname);
    }


    public ObjMgrInterface createObjMgr(RootObjMgrInterface mgr, String type, String holdername, String name) {
        // Convenience form that always asks _root to keep the created manager.
        return createObjMgr(mgr, type, holdername, name, true);
    }

    public ObjMgrInterface createObjMgr(RootObjMgrInterface objmgr, String type, String holdername, String nm, boolean keep) {
        return _root.createObjMgr(objmgr, type, holdername, nm, keep);
    }

    public ObjMgrInterface createObjectMgr(RootObjMgrInterface objmgr, String type, String holdername, String name, boolean keep) {
        return _root.createObjectMgr(objmgr, type, holdername, name, keep);
    }


    public ObjMgrInterface undefineObjMgr(String name) {
        return _root.undefineObjMgr(name);
    }

    public ObjMgrInterface defineObjMgr(String name, ObjMgrInterface mgr) {
        // Registers mgr under name in _root's registry. init uses it for "root" and "root.cdsmgr".
        return _root.defineObjMgr(name, mgr);
    }

    public ObjMgrInterface defineObjMgr(String type, String nm, String hnm) {
        // This root is passed as the owner, so the new manager is defined under it.
        return _root.defineObjMgr(this, type, nm, hnm);
    }


    public ObjMgrInterface getObjMgr(String name) {
        // This root is passed so _root can resolve the name relative to it.
        return _root.getObjMgr(this, name);
    }

    public ObjMgrInterface getObjMgr(String name, String objname) {
        return _root.getObjMgr(name, objname);
    }


    ObjMgrInterface getRemoteObjMgr(String name) {
        return _root.getRemoteObjMgr(this, name);
    }

    ObjMgrInterface getRemoteObjMgr(String nm, String target) {
        // Prints a marker line and the current stack trace, then returns null without consulting
        // _root.
        System.out.println("========= Should not be used! (getRemoteObjMgr) ===========");
        Thread.dumpStack();
        return null;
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


    public Vector getChildren(String name) {
        return _root.getChildren(name);
    }


    public void registerResource(ManagerResourceInterface mr) {
        // Registered resources are released together by cleanupRegisteredResources, which func
        // also exposes.
        _root.registerResource(mr);
    }

    public void unregisterResource(ManagerResourceInterface mr) {
        _root.unregisterResource(mr);
    }

    public void cleanupRegisteredResources() {
        _root.cleanupRegisteredResources();
    }


    public void keepVariables(String factory, String value) {
        // factory may be null when set or xmlSet found no factoryname attribute.
        _root.keepVariables(factory, value);
    }


    public void keepVariables(pdc.utils.Properties attrs) {
        _root.keepVariables(attrs);
    }

    /**
     * Handles one XML attribute or tag seen while parsing and returns the XmlConfigure that should
     * receive the nested content. That is this root for root settings, or a newly created manager
     * for a mapped class name. Nothing is done unless fullname starts with xml.RootObjMgr or
     * _include is true, and in that case this is returned unchanged.
     */
    public XmlConfigure xmlSet(String attribute, String value, String fullname, pdc.utils.Properties attributes)
            throws XmlConfigureException {
        XmlConfigure xmlObject = this;

        if (fullname.startsWith("xml.RootObjMgr") || _include) {
            // Matching is mixed: names compared with equals are case-sensitive, so "xmldebug" does
            // not match XmlDebug. It falls through to the class-map test and, failing that, is
            // printed as unknown.
            if (attribute.equals("TagMap")) {
                addMapClass(attributes);
            } else if (attribute.equals("permission")) {
                // If _root denies access, an exit dialog shows the errormessage attribute or a
                // default message.
                checkPermissions(attributes);
            } else if (attribute.equals("cdsdefprop")) {
                System.out.println("Setting cdsdepprop to " + value);
                if (value != null)
                    _cdsDefinitionProperty = value;
            } else if (attribute.equals("XmlDebug")) {
                // The change affects only parses started afterwards through the overloads that
                // pass _xmlDebug.
                if (value != null)
                    _xmlDebug = value.equalsIgnoreCase("true");
                else
                    _xmlDebug = false;
            } else if (attribute.equalsIgnoreCase("factorydefinition")) {
                keepFactoryInformation(value, attributes);
            } else if (attribute.equalsIgnoreCase("setPollForEvents")) {
                String str = value;
                if (value == null && attributes != null)
                    str = (String) attributes.get("value");
                if (str != null)
                    setCallPollForEvents(!str.equalsIgnoreCase("false"));
            } else if (attribute.equalsIgnoreCase("xmlenv")) {
                xmlenv(attributes);

            } else if (attribute.equalsIgnoreCase("cdsvariable")) {
                // Same variable rule as set: a non-empty value is the variable text for the
                // factoryname factory, and otherwise the whole attribute set is used.
                if (value != null && value.length() > 0) {
                    String f = null;
                    if (attributes != null) {
                        f = (String) attributes.get("factoryname");
                        String host = (String) attributes.get("host");
                        String port = (String) attributes.get("port");
                        keepVariables(f, value);
                    } else {
                        keepVariables(f, value);
                    }
                } else {
                    keepVariables(attributes);
                }
            } else if (attribute.equals("setTimerDelay")) {
                if (value != null) {
                    setTimerDelay(value);
                }
            } else if (attribute.equalsIgnoreCase("currentdir") ||
                    attribute.equalsIgnoreCase("currentdirectory")) {
                set(attribute, value, attributes);
            } else if (attribute.equals("MetaInfoCDS")) {
                // Stores the meta-info CDS name, index and factory. If any step throws, both the
                // meta-info CDS and its sorted form are reset in _root.
                try {
                    _root.setMetaInfoName(value);
                    if (attributes != null) {
                        _root.setMetaInfoIndexName((String) attributes.get("indexname"));
                        _root.setMetaInfoFactoryName((String) attributes.get("factoryname"));
                    }
                } catch (Exception e) {
                    System.out.println("Error " + e + " when creating the cds for " + value);
                    _root.resetMetaInfoCDS();
                    _root.resetSortMetaInfoCDS();
                }
            } else if (attribute.equals("DomainTypeCDS")) {
                // Mirrors MetaInfoCDS for the domain-type CDS, including the reset of both states
                // on failure.
                try {
                    _root.setDomainTypeName(value);
                    if (attributes != null) {
                        String s = (String) attributes.get("indexname");
                        String fc = (String) attributes.get("factoryname");
                        _root.setDomainTypeIndexName(s);
                        _root.setDomainTypeFactoryName(fc);
                    }
                } catch (Exception e) {
                    System.out.println("Error " + e + " when creating the cds for " + value);
                    _root.resetDomainTypeCDS();
                    _root.resetSortDomainTypeCDS();
                }
            } else if (attribute.equalsIgnoreCase("initializedomaintype")) {
                initializeDomainTypeCDS();
            } else if (attribute.equalsIgnoreCase("initializemetainfo")) {
                initializeMetaInfoCDS();
            } else if (attribute.equalsIgnoreCase("cdslock")) {
                String f = null;
                if (attributes != null) {
                    f = (String) attributes.get("factoryname");
                }
                cdslock(f);
            } else if (attribute.equalsIgnoreCase("cdsunlock")) {
                String f = null;
                if (attributes != null) {
                    f = (String) attributes.get("factoryname");
                }
                cdsunlock(f);
            } else if (attribute.equalsIgnoreCase("sessionname") ||
                    attribute.equalsIgnoreCase("session")) {
                // A null value keeps the current session name.
                if (value != null)
                    setSessionName(value);
            } else if (attribute.equals("showcreationnames")) {
                // Only the exact text "true" enables it, and a null value disables it.
                if (value != null)
                    _root.showCreationNames(value.equals("true"));
                else
                    _root.showCreationNames(false);
            } else if (_root.containsClass(attribute)) {
                // The object name is the root name plus an optional name attribute. Tag X with
                // name="panel" becomes "root.panel", held by "root", and without a name it is just
                // "root".
                StringBuffer objname = new StringBuffer(getName());
                String name = null;
                if (attributes != null)
                    name = (String) attributes.get("name");
                if (name != null) {
                    objname.append(".");
                    objname.append(name);
                }
                ObjMgrInterface mgr = createObjMgr(this, attribute, getName(), objname.toString());
                if (mgr == null) {
                    System.out.println("Requested ObjMgrInterface " + attribute + " with name " + fullname +
                            " can not be created");
                    Log.info("Requested ObjMgrInterface " + attribute + " with name " + fullname +
                            " can not be created");

                    // A DefaultObjMgr stands in when creation fails, so nested XML still has a
                    // receiver.
                    mgr = new DefaultObjMgr();
                }
                // Nested content of this tag is sent to the new manager rather than to the root.
                xmlObject = mgr;
            } else if (!attribute.equals("RootObjMgr"))
                System.out.println("RootObjMgr Tag " + attribute + " Unknown");
        }
        // Stays this unless the class-map branch replaced it.
        return xmlObject;
    }


    public void addCopyProperties(pdc.utils.Properties props) {
        // Copy-property sets are kept by _root in order, and the count and index accessors below
        // read that same list.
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
        // Creates a fresh variable manager through _root. init stores one such manager in _root as
        // the shared one.
        return _root.createVarMgr();
    }

    public int registerAttribute(String attrname, String def, Object userdata) {
        return _root.registerAttribute(attrname, def, userdata);
    }

    public int registerAttribute(String attrname, String def, Object userdata, boolean callback) {
        return _root.registerAttribute(attrname, def, userdata, callback);
    }

    public int registerAttribute(String namespace, String attrname, String def, Object userdata, boolean callback) {
        // Attribute registrations are tied to userdata, which unregisterAttributes later uses to
        // drop all of them at once.
        return _root.registerAttribute(namespace, attrname, def, userdata, callback);
    }


    public String convertVariables(String namespace, String def) {
        return _root.convertVariables(namespace, def);
    }

    public String convertVariables(String def) {
        // Expands variable references in def through _root. changeExtension relies on it for both
        // of its inputs.
        return _root.convertVariables(def);
    }


    public void unregisterAttribute(String attr_name, Object userdata) {
        _root.unregisterAttribute(attr_name, userdata);
    }

    public void unregisterAttribute(String name_space, String attr_name, Object userdata) {
        _root.unregisterAttribute(name_space, attr_name, userdata);
    }

    public void unregisterAttributes(Object userdata) {
        _root.unregisterAttributes(userdata);
    }


    public String getMacro(String name, Object userData) {
        return _root.getMacro(name, userData);
    }


    public void setValue(String varname, String value) {
        _root.setValue(varname, value);
    }

    public void setValue(String varname, String value, boolean propagate) {
        // propagate is forwarded so _root decides whether the change is passed on beyond this
        // variable.
        _root.setValue(varname, value, propagate);
    }

    public void setValue(String namespace, String varname, String value, boolean propagate) {
        _root.setValue(namespace, varname, value, propagate);
    }


    public String getValue(String varname) {
        return _root.getValue(varname);
    }

    public String getValue(String namespace, String varname) {
        return _root.getValue(namespace, varname);
    }


    public String getAttributeValue(String attrname, Object userdata) {
        return _root.getAttributeValue(attrname, userdata);
    }

    public String getAttributeValue(String namespace, String attrname, Object userdata) {
        return _root.getAttributeValue(namespace, attrname, userdata);
    }


    public boolean setAttributeValue(String attrname, String value, Object userdata) {
        return _root.setAttributeValue(attrname, value, userdata);
    }

    public boolean setAttributeValue(String attrname, String value, Object userdata, boolean propagate) {
        return _root.setAttributeValue(attrname, value, userdata, propagate);

    }

    public boolean setAttributeValue(String namespace, String attrname, String value, Object userdata, boolean propagate) {
        return _root.setAttributeValue(namespace, attrname, value, userdata, propagate);
    }


    public void removeNameSpace(String name) {
        _root.removeNameSpace(name);
    }


    /**
     * Access is decided by _root from the attributes. On refusal, _root.exitDialog receives the
     * errormessage attribute or, without one, a default authentication message.
     */
    public void checkPermissions(pdc.utils.Properties attributes) {
        if (!_root.hasAccess(attributes)) {
            String msg = null;
            if (attributes != null)
                msg = attributes.getProperty("errormessage");
            if (msg == null)
                msg = "The authentication failed. Exiting ...";

            _root.exitDialog(msg);
        }
    }

    public void clearURLSockets() {
        _root.clearURLSockets();
    }

    public void cleanOperation() {
        // Static call on BaseRootObjMgr, so it does not go through the _root instance.
        BaseRootObjMgr.cleanOperation();
    }


    /**
     * Parses the arguments, runs init, then start loads the configuration and starts the run
     * thread. If loading fails, start prints a message and creates no thread.
     */
    public static void main(String args[]) {
        RootObjMgr t = new RootObjMgr(args);
        t.start();
    }
}
