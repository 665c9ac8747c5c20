package pdc.utils;

import java.net.InetAddress;
import java.net.Socket;

class listenerObject extends baseListenerObject implements Runnable {
  Thread _thread = null;

  connectionReceived _connection = null;

  // ------------------------------------------------------------------
  /**
   * Initialize the listener object
   * 
   * @param port The port number that will be used
   */
  public listenerObject (int port){
    super (port);
    try {
      if (_bsocket != null) {
        _thread = new Thread (this);
        _shouldBeRunning = true;
        _thread.start ();
        _initialize = true;
      }
    }
    catch (Exception e) {
      if (_thread != null) {
        this.stop ();
      }
      else if (_bsocket != null) {
        try {
          _bsocket.close ();
        }
        catch (Exception x) {}
        _bsocket = null;
      }
      Log.warn ("Creating the listener port for the Log "+e.toString (),
        "utils.Log");
      System.out.println ("Error creating the listener port for the Log "+e+
        " utils.Log");
      _initialize = false;
      _shouldBeRunning = false;
    }
  }

  // -----------------------------------------------------------------
  /**
   * Initialize the listener object
   * 
   * @param port The port number that will be used
   * @param backlog Maximum queue length for incoming connection indications
   */
  public listenerObject (int port, int backlog){
    super (port, backlog);
    try {
      if (_bsocket != null) {
        _thread = new Thread (this);
        _shouldBeRunning = true;
        _thread.start ();
        _initialize = true;
      }
    }
    catch (Exception e) {
      if (_thread != null) {
        this.stop ();
      }
      else if (_bsocket != null) {
        try {
          _bsocket.close ();
        }
        catch (Exception x) {}
        _bsocket = null;
      }
      Log.warn ("Creating the listener port for the Log "+e.toString (),
        "utils.Log");
      System.out.println ("Error creating the listener port for the Log "+e+
        "utils.Log");
      _initialize = false;
      _shouldBeRunning = false;
    }
  }

  // -----------------------------------------------------------------
  /**
   * Initialize the listener object
   * 
   * @param port The port number that will be used
   * @param backlog Maximum queue length for incoming connection indications
   * @param address The local address to bind the listener to
   */
   public listenerObject (int port, int backlog, InetAddress address){
    super (port, backlog, address);
    try {
      if (_bsocket != null) {
        _thread = new Thread (this);
        _shouldBeRunning = true;
        _thread.start ();
        _initialize = true;
      }
    }
    catch (Exception e) {
      if (_thread != null) {
        this.stop ();
      }
      else if (_bsocket != null) {
        try {
          _bsocket.close ();
        }
        catch (Exception x) {}
        _bsocket = null;
      }
      Log.warn ("Creating the listener port for the Log "+e.toString (),
        "utils.Log");
      _initialize = false;
    }
  }

  // -----------------------------------------------------------------
  /**
   * Stop thread and close all the resources asociated to wait for the
   * listening connections.
   */
  public void stop (){
    _shouldBeRunning = false;
    try {
      _bsocket.close ();
    }
    catch (Exception e) {}
    if (_connection != null) {
      _connection.stop ();
    }
  }

  // -----------------------------------------------------------------
  /**
   * This method is the one that will run in the thread, it accepts the
   * incoming connections
   */
  public void run (){
    try {
      while (_shouldBeRunning) {
        Socket s = _bsocket.accept ();
        // Open a new connection here, and a thread to read from that
        // connection. Every connection created, is one for a remote
        // machine that sends Log to the
        // main application.
        _connection = new connectionReceived (s);
      }
    }
    catch (Exception e) {
      System.out.println ("Error accepting connection: "+e);
    }
    System.out.println (new StringBuffer ("Closing connection for socket ")
      .append (_bsocket)
      .toString ()
    );
    try {
      _bsocket.close ();
    }
    catch (Exception e) {}
    if (_connection != null) {
      _connection.stop ();
    }
    _bsocket = null;
    _thread = null;
    _initialize = false;
  }

}
