package pdc.procmgr;

import java.io.File;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import pdc.utils.Log;
import pdc.utils.StringParse;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * Monitors the execution of a process, giving control to start and stop its
 * I/O stream to be monitored.
 */
public class ProcMonitor
  implements Runnable,XmlConfigure,ProcMonitorInterface
{
  //. constant for running a procees just once
  public static final int SPAWN = 1;
  //. constant to respawn a process that has finishing executing.
  public static final int RESPAWN = 2;
  //. constant to run a process when the previous process has completed execution.
  public static final int WAIT = 3;
  //. constant specifying no mode
  public static final int OFF = 9;


  //. Vector of ProcMonitorListeners interested
  Vector _monitorListeners = new Vector();
  //. Name of this process
  String _name = null;
  //. Command line to be executed
  String _cmdLine = null;
  //. Working directory where the process will be executed
  File _workdir = null;
  //. Mode of how the processes must be executed
  int _mode = OFF;
  //. Environment table
  String[] _envp = null;
  //. Delay time for spawing again the process
  int _delay = 0;
  //. Delay time to stop the the process
  int _stopDelay = 0;
  //. process being executed
  Process _process;
  //. standard input channel for process
  OutputStream _outputStream;
  //. boolean flag determining it the process is running
  boolean _isRunning = false;
  //. boolean flag determining that process should/is running
  boolean _shouldBeRunning = false;

  //. objects to notify when a process starts.
  Vector _notifyObjects = new Vector();
  //. thread to monitor the process execution
  Thread _thread = null;


  /**
   * Constructs the ProcMonitor in an "off" state.
   */
  public ProcMonitor() {
    _outputStream = null;
  }

  /**
   * Constructs the ProcMonitor with the given process name,
   * command line, execution mode, process environment, and monitoring delay
   * time.
   */
  public ProcMonitor(String name, String cmdLine,
      int mode, String[] envp, int delay)
  {
    // A null working directory makes the process inherit the current directory.
    init(name,cmdLine,mode,envp,delay,null);
  }

  /**
   * Constructs the ProcMonitor with the given process name,
   * command line, execution mode, process environment, and monitoring delay
   * time, and working directory.
   */
  public ProcMonitor(String name, String cmdLine,
      int mode, String[] envp, int delay, String workdir)
  {
    init(name,cmdLine,mode,envp,delay,workdir);
  }

  /**
   * Constructs the ProcMonitor with the given process name,
   * command line, execution mode, process environment, and monitoring delay
   * time.
   */
  public ProcMonitor(String name, String cmdLine,
      String mode, String[] envp, int delay)
  {
    init( name, cmdLine, getMode(mode), envp, delay, null );
  }

  /**
   * Constructs the ProcMonitor with the given process name,
   * command line, execution mode, process environment, and monitoring delay
   * time, and working directory.
   */
  public ProcMonitor(String name, String cmdLine,
      String mode, String[] envp, int delay, String workdir)
  {
    init( name, cmdLine, getMode(mode), envp, delay, workdir );
  }

  /**
   * Default initialization method.
   */
  public void init(String name, String cmdLine,
      int mode, String[] envp, int delay, String workdir)
  {
    _name = name;
    _cmdLine = cmdLine;
    _mode = mode;
    _envp = envp;
    _delay = delay;
    if ( workdir != null ) _workdir = new File(workdir);
    _outputStream = null;
  }

  /**
   * Creates a new ProcMonitor using the current ProcMonitor object as a
   * prototype.
   */
  public ProcMonitor createMonitor()
  {
    // The copy keeps the same envp array but not the working directory, stop delay, listeners or
    // notify objects.
    return new ProcMonitor(_name, _cmdLine, _mode, _envp, _delay);
  }

  /**
   * Sets the XML configuration attribute value into this monitor.
   * The attributes recognized are:
   * <br>name,cmdline,mode,delay,envp.
   */
  public XmlConfigure xmlSet(String attribute, String value, String fullname,Properties attributes)
  throws XmlConfigureException
  {
    XmlConfigure xmlObject = this;

    // Any attribute not listed below throws, which aborts that element's configuration.
    if ( attribute.equals("name") ) {
      setProcName(value);
    }
    else if ( attribute.equals("cmdline") ) {
      setCmdLine(value);
    }
    else if ( attribute.equals("mode") ) {
      setMode(value);
    }
    else if ( attribute.equals("delay") ) {
      setDelay(value);
    }
    else if ( attribute.equals("envp") ) {
      // The string form of envp only prints a message; the environment is left unchanged.
      setEnvironment(value);
    }
    else {
      throw new XmlConfigureException("ProcMonitor: Unknown attribute "+attribute);
    }

    return xmlObject;
  }

  /**
   * Declares an ProcNotify interface to be called when the
   * process associated to this ProcMonitor starts its execution.
   */
  public synchronized void addProcNotify( ProcNotify notifyObject ) {
    // Duplicates, judged by equals(), are ignored, so an object is notified once per event.
    if ( !_notifyObjects.contains(notifyObject) ) {
      _notifyObjects.addElement(notifyObject);
    }
  }

  /**
   * Removes ProcNotify interface from the notification list.
   */
  public synchronized void removeProcNotify( ProcNotify notifyObject ) {
    _notifyObjects.removeElement(notifyObject);
  }

  /**
   * Adds a ProcMonitor listener for processing the events.
   */
  public synchronized void addProcMonitorListener( ProcMonitorListener l ) {
    if ( !_monitorListeners.contains(l) ) {
      _monitorListeners.addElement(l);
    }
  }

  /**
   * Removes a ProcMonitor listener form the listener list.
   */
  public synchronized void removeProcMonitorListener( ProcMonitorListener l ){
    _monitorListeners.removeElement(l);
  }

  /**
   * Removes all the ProcMonitor listeners for this ProcMonitor.
   */
  public synchronized void removeAllProcMonitorListeners() {
    _monitorListeners.removeAllElements();
  }


  /**
   * Sets the name of the process being monitored.
   */
  public void setProcName( String name ) { _name = name; }

  /**
   * Obtains the name of the process being monitored.
   */
  public String getProcName() { return _name; }

  /**
   * Obtains the command line for this process.
   */
  public String getCmdLine() { return _cmdLine; }

  /**
   * Sets the command line for this process.
   */
  public void setCmdLine( String cmdLine ) { _cmdLine = cmdLine; }

  /**
   * Obtains the modes to execute this process.
   */
  public int getMode() { return _mode; }

  /**
   * Sets the modes to execute this process.
   */
  public void setMode( int mode ) { _mode = mode; }

  /**
   * Sets the modes to execute this process.
   */
  public void setMode( String strmode ) {
    int mode = getMode(strmode);
    setMode(mode);
  }

  /**
   * Obtains the integer value for the mode string.
   */
  public int getMode(String strmode) {
    // Matching ignores case, and any unrecognised string gives OFF. A null string throws
    // NullPointerException.
    int mode = OFF;
    if ( strmode.equalsIgnoreCase("SPAWN") ) {
      mode = SPAWN;
    }
    else if ( strmode.equalsIgnoreCase("RESPAWN") ) {
      mode = RESPAWN;
    }
    else if ( strmode.equalsIgnoreCase("WAIT") ) {
      mode = WAIT;
    }
    else mode = OFF;

    return mode;
  }

  /**
   * Obtains the environment table this process.
   */
  public String[] getEnvironment() { return _envp; }

  /**
   * Sets the environment table this process.
   */
  public void setEnvironment( String[] envp ) { _envp = envp; }

  /**
   * Sets the environment table this process.
   */
  public void setEnvironment( String envp ) {
    System.out.println("ProcMonitor.setEnviroment(String) is not functional");
  }

  /**
   * Gets the delay time (in secs) between each process revision.
   */
  public int getDelay() { return _delay; }

  /**
   * Sets the delay time (in secs) between each process revision.
   */
  public void setDelay( int delay ) { _delay = delay; }

  /**
   * Sets the delay time (in secs) between each process revision.
   */
  public void setDelay( String strdelay ) {
    // A value that cannot be parsed keeps the previous delay.
    int delay = _delay;
    try { delay = Integer.parseInt(strdelay); }
    catch(Exception e) { System.out.println("ProcMonitor.Error " +e+
        " converting the string " + strdelay + " to delay");
    }
    _delay = delay;
  }

  /**
   * Obtains the stop delay time.
   */
  public int getStopDelay() { return _stopDelay; }

  /**
   * Sets the stop delay time.
   */
  public void setStopDelay( int delay ) { _stopDelay = delay; }

  /**
   * Sets the stop delay time.
   */
  public void setStopDelay( String strdelay ) {
    int delay = _stopDelay;
    try { delay = Integer.parseInt(strdelay); }
    catch(Exception e) {
      System.out.println("ProcMonitor.Error " +e+
          " converting the string " + strdelay + " to delay");
    }
    _stopDelay = delay;
  }

  /**
   * Writes the bytes into the process through its standard input.
   */
  public void write( byte[] b ) {
    // Does nothing before the first process starts or after stop(), since _outputStream is null
    // then. Each write is flushed so the child sees it at once.
    if ( _outputStream != null && b != null ) {
      try {
        _outputStream.write(b);
        _outputStream.flush();
      }
      catch(Exception e) {
        System.out.println("ProcMonitor.Error " +e
            +" _outputStream write = " + b);
        Log.warn("ProcMonitor.Error "
            +e +" _outputStream write = " + b);
      }
    }
  }

  /**
   * Writes the bytes into the process through its standard input.
   */
  public void write( byte[] b, int off, int len ) {
    if ( _outputStream != null && b != null ) {
      try {
        _outputStream.write(b, off, len);
        _outputStream.flush();
      }
      catch(Exception e) {
        System.out.println("ProcMonitor.Error " +e
            +" _outputStream write = " + b);
      }
    }
  }

  /**
   * Writes the bytes into the process through its standard input.
   */
  public void write( int b ) {
    if ( _outputStream != null ) {
      try {
        _outputStream.write(b);
        _outputStream.flush();
      }
      catch(Exception e) {
        System.out.println("ProcMonitor.Error " +e
            +" _outputStream write = " + b);
      }
    }
  }

  /**
   * Writes the bytes into the process through its standard input.
   */
  public void write( String value ) {
    if ( _outputStream != null && value != null ) {
      try {
        _outputStream.write(value.getBytes());
        _outputStream.flush();
      }
      catch(Exception e) {
        System.out.println("ProcMonitor.Error " +e
            +" _outputStream write = " + value);
      }
    }
  }

  /**
   * Returns whether the process is running.
   */
  public synchronized boolean isRunning() { return _isRunning; }

  /**
   * Returns the Process object that is being controlled from this monitor.
   */
  public Process getProcess() { return _process; }

  /**
   * Waits for the active process to complete execution.
   * This method blocks until the process has completed execution
   */
  public void waitForCompletion()
  {
    Thread thread;
    synchronized(this) {
      // return immediately if no process is being monitored
      if (_shouldBeRunning == false ) return;
      thread = _thread;
    }
    // wait for the thread to complete execution
    try{ thread.join(); }
    catch(Exception e){
      System.out.println("Error waiting for completion: " + e);
    }

  }

  /**
   * Processes the I/O stream buffer for the ProcNotify objects.
   */
  public void processInputStream( byte[] buffer, int count, boolean _isStdError ) {
    // trasverse the list of _objects to notify about the start
    Enumeration e = _notifyObjects.elements();
    // Called from the stream reader threads without holding this object's lock.
    while ( e.hasMoreElements() ) {
      // process the notification
      ProcNotify p = (ProcNotify)e.nextElement();
      p.processInputStream(buffer,count,_isStdError);
    }
    // call the listeners
    ProcMonitorEvent e1 = null;
    // The event is built only when listeners exist, and one instance is shared by all of them.
    if ( _monitorListeners.size() > 0 ) {
      e1 = new ProcMonitorEvent(this,buffer,count,_isStdError);
    }
    for(int i=0; i<_monitorListeners.size(); i++) {
      ProcMonitorListener l =(ProcMonitorListener)_monitorListeners.elementAt(i);
      l.processInputStream(e1);
    }
  }

  /**
   * Begins the execution monitoring of this process.
   */
  public void start() {
    // Synchronized so that concurrent start calls create at most one monitoring thread.
    synchronized(this) {
      if ( _shouldBeRunning == false ) {
        _shouldBeRunning = true;
        _thread = new Thread(this);
        _thread.setName("ProcMonitor:"+_thread.hashCode()+":"+_name);
        _thread.start();
      }
    }
  }

  /**
   * Stops the execution monitoring of this process.
   */
  public void stop() {
    Thread thread = null;
    synchronized(this) {
      // stop the execution of the process
      if ( _shouldBeRunning == true ) {
        _shouldBeRunning = false;
        // The flag is cleared first so the run loop does not respawn. Destroying the process makes
        // waitFor in run() return.
        if ( _process != null ) {
          _process.destroy();
        }
        _outputStream = null;
        if ( _thread != null ) {
          thread = _thread;
          _thread = null;
        }
      }
    }
    // wait for the thread to stop
    if ( thread != null && thread != Thread.currentThread() ) {
      try { thread.join(); }
      catch(Exception e) {}
    }
  }

  /**
   * Runs the process monitoring thread.
   * This function is only called from the "start" method.
   * If the thread must be stopped or new started, use the start/stop methods!
   */
  public void run()
  {
    // Stays -99 for the terminated notification when no process could be launched.
    int exitValue = -99;

    // execute the process monitoring
    do {
      // execute the process, if there is no current process running
      synchronized(this) {
        if ( _shouldBeRunning == true) {
          try {
            System.out.println("Executing: "+_cmdLine+", with environment: "+_envp);
            if ( _envp != null ) {
              for(int i=0; i<_envp.length; i++) {
                System.out.println("  env: "+_envp[i]);
              }
            }
            // start the process with its environment
            String s = _cmdLine;
            // The command line is split on spaces into separate exec arguments.
            StringParse p = new StringParse(s," ");
            String[] cmdline = p.getTokens();
            // A null _envp makes the child inherit this JVM's environment.
            if (_workdir == null)
              _process = Runtime.getRuntime().exec( cmdline, _envp );
            else
              _process = Runtime.getRuntime().exec( cmdline, _envp, _workdir);
            // start the monitoring of the process I/O streams
            new inputStreamMonitor( this,_process.getInputStream(),false).start();
            // stdout and stderr each get their own reader thread, so the child cannot block on a
            // full pipe.
            new inputStreamMonitor( this,_process.getErrorStream(),true).start();
            _outputStream = _process.getOutputStream();
          }
          catch(Exception e) {
            // If exec fails, _process stays null. Started and then terminated are still reported,
            // and in RESPAWN mode the loop runs again after the delay.
            System.out.println("ProcMonitor.Error " + e + " executing " + _cmdLine);
            Log.warn("ProcMonitor.Error " + e + " executing " + _cmdLine);
            _process = null;
          }
          // set the status to IS running
          _isRunning = true;

          // trasverse the list of objects to notify about the start
          for(int i=0; i<_notifyObjects.size(); i++) {
            // process the notification
            ProcNotify p =(ProcNotify)_notifyObjects.elementAt(i);
            p.processStarted(this);
          }
          // call the started listeners
          ProcMonitorEvent e = null;
          if ( _monitorListeners.size() > 0 ) {
            e = new ProcMonitorEvent(this);
          }
          for(int i=0; i<_monitorListeners.size(); i++) {
            ProcMonitorListener l =(ProcMonitorListener)_monitorListeners.elementAt(i);
            l.processStarted(e);
          }
        }
      }
      // waiting completing execution of the process
      if ( _process != null ) {
        System.out.println("Waiting for process " + _name + " to finish ...");
        // If interrupted, exitValue keeps its value from the previous run.
        try{ exitValue = _process.waitFor(); }
        catch(InterruptedException e){}
        System.out.println("Process " + _name + " finished.");
      }
      // set the status to NOT running
      _isRunning = false;

      // trasverse the list of objects to notify about the termination
      for(int i=0; i<_notifyObjects.size(); i++) {
        // process the notification
        ProcNotify p =(ProcNotify)_notifyObjects.elementAt(i);
        p.processTerminated(this,exitValue);
      }
      // call the terminated listeners
      ProcMonitorEvent e = null;
      if ( _monitorListeners.size() > 0 ) {
        e = new ProcMonitorEvent(this,exitValue);
      }
      for(int i=0; i<_monitorListeners.size(); i++) {
        ProcMonitorListener l =(ProcMonitorListener)_monitorListeners.elementAt(i);
        l.processTerminated(e);
      }
      // pause before spawning the process again
      if ( (_shouldBeRunning == true) && (_mode == RESPAWN) && (_delay > 0) ) {
        try { Thread.sleep(_delay * 1000L); }
        catch(InterruptedException ie) {}
      }
    }
    while( (_shouldBeRunning == true) && (_mode == RESPAWN) );
  }
}
