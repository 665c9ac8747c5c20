package pdc.procmgr;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;
import pdc.xml.XmlParser;

/**
 * Loads a properties file and an XML file of named process groups into _groups. The monitor thread
 * from start() only sleeps while _shouldBeRunning is set, so groups must be started with
 * startGroups() or start(String).
 */
public class ProcMgrTest
  implements Runnable,XmlConfigure
{
  //. Name of properties file to load
  String _propsFileName = "../../config/java.prop";
  //. Configuration file name to read
  String _configFile = null;
  //. table of defined _groups of ProcGroup
  Hashtable _groups = new Hashtable();
  //. thread for monitoring the processes
  Thread _thread;
  //. defines whether the configuration was initialized
  boolean _isInitialize = false;
  //. defines whether monitoring should be active
  boolean _shouldBeRunning = false;
  //. time delay before checking whether the process should be running (in secs)
  int _delay = 30;


  /**
   * Constructs the launcher.
   */
  public ProcMgrTest() { }

  /**
   * Constructs the launcher with the command line parameters.
   */
  public ProcMgrTest(String[] args)
  {
    // process the command line parameters
    processOptions(args);

    // read the properties files
    readPropertiesFile(_propsFileName);

    // read the service configuration file
    if ( loadConfiguration() ) {
      _isInitialize = true;
      System.out.println("ProcMgrT."
          +"The configuration file " + _configFile
          + "was succesfully loaded");
    }
    else {
      System.out.println("ProcMgrT."
          +"The configuration file " + _configFile
          + " was unable to be loaded");
    }
  }

  /**
   * Sets the configuration file name to be used.
   * This is the file name where the definition of the groups and processes is
   * described.
   */
  public void setConfigFile(String configFile) {
    _configFile = configFile;
  }

  /**
   * Sets the time delay between successive checks of the processes groups.
   */
  public void setDelay(int delay) {
    _delay = delay;
  }

  /**
   * Sets the time delay a string is received.
   */
  public void setDelay(String delay) {
    // Starts from the current value so that a string that cannot be parsed keeps it, e.g. "abc"
    // with _delay 30 leaves 30.
    int d = _delay;
    try {
      d = Integer.parseInt(delay);
    }
    catch(Exception e) {
      System.out.println("Error " + e + " setting the delay time, defaulting to " + _delay);
      d = _delay;
    }
    _delay = d;
  }

  /**
   * Obtains the time delay to check the process groups.
   */
  public int getDelay() {
    return _delay;
  }

  /**
   * Obtains the number of $Link(ProcGroup) defined for this configuration.
   */
  public int getGroupCount() {
    return _groups.size();
  }

  /**
   * Returns the declared _groups names.
   */
  public Enumeration getGroupNames() {
    return _groups.keys();
  }

  /**
   * Declares a new ProcGroup object with the given group name.
   * This method should you if you want create a customer implementation of
   * the ProcGroup, otherwise use $Link(defineGroup).
   */
  public ProcGroup defineGroup( String name, ProcGroup group ) {
    // Hashtable.put replaces any group already stored under this name and returns the previous
    // one, or null if there was none. A null name or group throws NullPointerException.
    return (ProcGroup)_groups.put( name, group );
  }

  /**
   * Definea new group with the given name.
   * This method creates a ProcGroup object if no object already exists.
   * Use $Link(defineGroup,defineGroup(String,ProcGroup)) to replace an
   * existing group or to create a customized ProcGroup.
   */
  public ProcGroup defineGroup( String name ) {
    ProcGroup group = null;
    // first try to use the existing group object
    if ( _groups.containsKey(name) ) {
      group = (ProcGroup)_groups.get(name);
    }
    // if still no group, then create a new one
    if ( group == null ) {
      group = new ProcGroup( name );
      _groups.put( name, group );
    }
    return group;
  }

  /**
   * Obtains the ProcGroup object with the given name.
   */
  public ProcGroup getGroup( String name ) {
    return (ProcGroup)_groups.get( name );
  }

  /**
   * Reads a properties file and loads its values into the system environment
   * variables.
   * The pdc.PD_Home property is set to the parent of the working directory,
   * if it is not already set.
   */
  private void readPropertiesFile( String filename )
  {
    if ( filename != null ) {
      try {
        String name,value;

        // Values from the file are loaded over the current system properties, so a key in the file
        // overrides the running value.
        Properties prop = System.getProperties();
        // load a properties file
        FileInputStream in = new FileInputStream( filename );
        try { prop.load( in ); }
        finally { in.close(); }

        // add the properties into the system environment
        System.setProperties( prop );

        // check if the pdc.PD_Home value is set
        name = "pdc.PD_Home";
        value = System.getProperty( name );
        // determine it if is not
        if ( value == null ) {
          try {
            // Cuts the last two path segments, e.g. user.dir "/opt/pd/bin/run" gives "/opt/pd".
            // Only '/' counts as a separator. With fewer than two '/' the substring throws, the
            // empty catch swallows it, and the property stays unset.
            value = prop.getProperty( "user.dir" );
            int off = value.lastIndexOf('/');
            off = value.lastIndexOf('/', off-1);
            value = value.substring(0,off);
            System.setProperty(name,value);
          }
          catch(Exception e) { }
        }
      }
      catch(Exception e) {
        System.out.println("SDKControl error " +e
            +" reading/loading properties from file "
            + filename );
      }
    }
    else System.out.println("The properties file was not set");
  }

  /**
   * Processes the command line options.
   */
  public void processOptions( String[] args )
  {
    // check if a configuration file was given
    for(int i=0; i<args.length; i++) {
      // Options are case-insensitive, and each value is the next argument. An option given last,
      // with no value, is ignored.
      if ( args[i].length()>0 && args[i].charAt(0) == '-' && i+1 < args.length ) {
        if ( args[i].equalsIgnoreCase("-ConfigFile") ||
            args[i].equalsIgnoreCase("-cf")) {
          _configFile = args[i+1];
        }
        else if ( args[i].equalsIgnoreCase("-PropFileName") ||
            args[i].equalsIgnoreCase("-pfn")) {
          _propsFileName = args[i+1];
        }
        else if ( args[i].equalsIgnoreCase("-delaytime") ||
            args[i].equalsIgnoreCase("-dt")) {
          // Goes through setDelay(String), so a non-numeric value keeps the default of 30 seconds.
          setDelay(args[i+1]);
        }
      }
    }
  }

  /**
   * Returns whether the service has been properly intialize, so it can
   * be started.
   */
  public boolean isInitialize() {
    return _isInitialize;
  }

  /**
   * Loads the configuration file given in _configFile.
   */
  private boolean loadConfiguration()
  {
    boolean status = false;
    // check if the configuration file name is valid
    if ( _configFile == null ) return status;

    // load the configuration file
    XmlParser parser = null;
    try {
      // The parser calls back xmlSet on this object for each element it reads.
      parser = new XmlParser(this);
      parser.parse(_configFile);
      _isInitialize = true;
      status = true;
    }
    catch(Exception e) {
      System.out.println("*** ProcMgrTest."
          +"Error " +e+" loading the configuration file "+_configFile);
      status = false;
    }
    return status;
  }

  /**
   * Sets the XML configuration attribute value into this service.
   * The recognized attributes are:
   * <br>ProcGroup, MultiProcGroup.
   * For a definition of the ProcGroup attributes, see $Link(ProcGroup).
   * For a definition of the MultiProcGroup attributes, see $Link(MultiProcGroup).
   */
  public XmlConfigure xmlSet(String attribute, String value, String fullname,Properties attributes)
  throws XmlConfigureException
  {
    XmlConfigure xmlObject = this;

    // Only elements under xml.ProcMgrTest are handled. Anything else returns this unchanged, so
    // the parser keeps configuring this object.
    if (fullname.startsWith("xml.ProcMgrTest")) {
      if ( attribute.equals("ProcGroup") ) {
        // obtain the group name
        String name = null;
        if ( attributes != null ) name = (String)attributes.get("name");
        if ( name == null )
          throw new XmlConfigureException("ProcMgrTest.No name was given for the GroupProcess");

        // create a new ProcGroup, and add it to the list
        ProcGroup group =  defineGroup(name);
        // Returning the group makes the parser send its nested attributes to that group instead of
        // this object.
        xmlObject = group;
      }
      else if ( attribute.equals("MultiProcGroup") ) {
        // obtain the group name
        String name = null;
        if ( attributes != null ) name = (String)attributes.get("name");
        if ( name == null )
          throw new XmlConfigureException("ProcMgrTest.No name was given for the GroupProcess");

        // create a new ProcGroup, and add it to the list
        MultiProcGroup group =  new MultiProcGroup(name);
        // Unlike the ProcGroup branch, this replaces any group already defined under the same
        // name.
        defineGroup(name, group);
        xmlObject = group;
      }
    }
    return xmlObject;
  }

  /**
   * Start the processes defined in the configuration.
   * This method should only be used if the $Link(#start()) method is not
   * implemented.
   */
  public void startGroups() {
    // start all the groups
    Enumeration gs = _groups.elements();
    while( gs.hasMoreElements() ) {
      ProcGroup g = (ProcGroup)gs.nextElement();
      g.start();
    }
  }

  /**
   * Stops the processes defined in the configuration.
   * This method should only be used if the $Link(#stop()) method is not
   * implemented.
   */
  public void stopGroups()
  {
    System.out.println("ProcMgrTest.stopping groups "+_groups.size());
    // stop all the groups
    Enumeration gs = _groups.elements();
    while( gs.hasMoreElements() ) {
      ProcGroup g = (ProcGroup)gs.nextElement();
      System.out.println("ProcMgrTest.stopping "+g.getGroupName()+"");
      g.stop();
      // wait until the group has been shutdown or an error occurs
      while ( g.getStopProcesses() == true ) {
        try{ Thread.sleep(1000); }
        catch(Exception e){ }
      }
    }
  }

  /**
   * Starts the given group.
   */
  public void start( String name )
  {
    ProcGroup g = (ProcGroup)_groups.get(name);
    if ( g != null ) g.start();
    else System.out.println("Error starting group " + name
        + " it does not exist" );
  }

  /**
   * Stops the processes of the given group running.
   */
  public void stop( String name )
  {
    ProcGroup g = (ProcGroup)_groups.get(name);
    if ( g != null ) g.stop();
    else System.out.println("Error stopping group " + name
        + " it does not exist" );
  }

  /**
   * Starts the group monitoring and the start of the process defined in the
   * current configuration.
   */
  public void start()
  {
    // The flag check prevents a second monitor thread when start() is called twice.
    if ( _shouldBeRunning == false ) {
      System.out.println("Starting execution");
      _shouldBeRunning = true;
      _thread = new Thread(this);
      // start the thread to monitor
      _thread.start();
    }
  }

  /**
   * Stops the group monitoring and the processes execution defined in the
   * current configuration.
   */
  public void stop()
  {
    System.out.println("Stopping execution");
    // stop monitoring
    stopGroups();
    // stop the execution of the thread
    _shouldBeRunning = false;
  }

  /**
   * Thread execution for monitoring the groups and process.
   */
  public void run()
  {
    while ( _shouldBeRunning == true ) {
      // _delay is in seconds, e.g. 30 gives a 30000 ms sleep.
      try{ Thread.sleep( 1000 * getDelay() ); }
      catch(Exception e) { }
    }
    System.out.println("Finishing thread execution");
  }

  /**
   * Main test method.
   */
  public static void main( String[] args )
  {
    // create the launcher
    ProcMgrTest proc = new ProcMgrTest(args);

    // check that the service was properly initialized
    if ( proc.isInitialize() == true ) {
      System.out.println("Configuration loaded successfully");
      // start the service
      proc.start();
      // The configuration must define a group named "server"; otherwise only an error message is
      // printed.
      proc.start("server");

      // Lets the processes run for 60 seconds before everything is stopped.
      try{ Thread.sleep( 1000 * 60 ); }
      catch(Exception e){ }

      // stop the server
      proc.stop();
    }
    else {
      System.out.println("The Configuration loading was unsuccessfull");
    }
  }
}
