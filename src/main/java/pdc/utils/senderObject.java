package pdc.utils;

import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedList;

/**
 * Sending connection for the Log. Instead of keeping only the buffer for
 * the Log it will keep the connection opened in order to send the
 * Log.
 */
class senderObject extends baseListenerObject implements Runnable {
  Thread _thread = null;

  LinkedList _connections = new LinkedList ();

  // ---------------------------------------------------------------
  /**
   * Initialize the sender object
   * 
   * @param port The port number that will be used
   */
  public senderObject (int port){
    super (port);
    try {
      if (_bsocket != null) {
        System.out.println (new StringBuffer ("Log.senderObject ")
          .append (port)
          .append (" creating thread")
          .toString ()
        );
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
   * Initialize the sender object
   * 
   * @param port The port number that will be used
   * @param backlog Maximum queue length for incoming connection indications
   */
  public senderObject (int port, int backlog){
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
   * Initialize the sender object
   * 
   * @param port The port number that will be used
   * @param backlog Maximum queue length for incoming connection indications
   * @param address The local address to bind the listener to
   */
  public senderObject (int port, int backlog, InetAddress address){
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
      if (_bsocket != null) {
        _bsocket.close ();
      }
    }
    catch (Exception e) {}
    cleanConnections ();
  }

  // -----------------------------------------------------------------
  /**
   * Send log to all the destinations. Connections that are no longer
   * valid are removed from the list
   * 
   * @param log The message
   */
  public void sendLog (String log){
    senderConnection sc = null;
    Object[] c;
    synchronized (_connections) {
      c = _connections.toArray ();
    }
    for (int i = 0; i<c.length; i++) {
      try {
        sc = (senderConnection) c[i];
        if (sc.isvalid ()) {
          sc.sendLog (log);
        }
        else {
          synchronized (_connections) {
            _connections.remove (sc);
          }
        }
      }
      catch (Exception ex) {
        System.out.println ("Error "+ex+" closing connection "+i+
          " from the sender object");
      }
    }
  }

  // ----------------------------------------------------------------
  /**
   * Clear all the connections
   */
  public void cleanConnections (){
    senderConnection sc = null;
    Object[] c;
    synchronized (_connections) {
      c = _connections.toArray ();
      _connections.clear ();
    }
    for (int i = 0; i<c.length; i++) {
      try {
        sc = (senderConnection) c[i];
        sc.close ();
      }
      catch (Exception ex) {
        System.out.println ("Error "+ex+" closing connection "+i+
          " from the sender object");
      }
    }
  }

  // ----------------------------------------------------------------
  /**
   * This method is executed to listen the new connections coming
   * from the remote clients
   */
  public void run (){
    try {
      while (_shouldBeRunning) {
        Socket s = _bsocket.accept ();
        senderConnection sc = new senderConnection (s);
        synchronized (_connections) {
          if (_shouldBeRunning) {
            _connections.add (sc);
          }
          else {
            sc.close ();
          }
        }
      }
    }
    catch (Exception ex) {
      System.out.println ("Error "+ex+
        " accepting new connections in the sender object");
      cleanConnections ();
    }
    try {
      _bsocket.close ();
    }
    catch (Exception e) {}
    _bsocket = null;
    _thread = null;
    _initialize = false;
  }

}
