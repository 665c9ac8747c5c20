package pdc.utils;

import java.net.InetAddress;
import java.net.ServerSocket;

class baseListenerObject {

  ServerSocket _bsocket = null;

  boolean _initialize = false;

  volatile boolean _shouldBeRunning = false;

  int _port = 0;

  // -----------------------------------------------------------------
  /**
   * Initialize the base socket listener to receive connections when we need
   * to reflect Log in a remote log window.
   * 
   * @param port The port to use for the listener
   */
  public baseListenerObject (int port){
    try {
      _port = port;
      _bsocket = new ServerSocket (port);
      System.out.println ("Log.baseLO. port "+port+" isBound "+_bsocket.isBound()
         +" isclosed "+_bsocket.isClosed ());
      _shouldBeRunning = false;
      _initialize = true;
    }
    catch (Exception e) {
      if (_bsocket != null) {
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
   * Initialize the base socket listener to receive connections when we need
   * to reflect Log in a remote log window.
   * 
   * @param port The port to use for the listener
   * @param backlog Maximum queue length for incoming connection indications
   */
  public baseListenerObject (int port, int backlog){
    try {
      _port = port;
      _bsocket = new ServerSocket (port, backlog);
      _shouldBeRunning = true;
      _initialize = true;
    }
    catch (Exception e) {
      if (_bsocket != null) {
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
   * Initialize the base socket listener to receive connections when we need
   * to reflect Log in a remote log window.
   * 
   * @param port The port to use for the listener
   * @param backlog Maximum queue length for incoming connection indications
   * @param address The local address to bind the listener to
   */
   public baseListenerObject (int port, int backlog, InetAddress address){
    try {
      _port = port;
      _bsocket = new ServerSocket (port, backlog, address);
      _shouldBeRunning = false;
      _initialize = true;
    }
    catch (Exception e) {
      if (_bsocket != null) {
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

  // ---------------------------------------------------------------
  /**
   * Retrive the number where the listener is listen to the incoming requests
   * for Log delivery
   * 
   * @return The listener port
   */
  public int getPort (){
    return _port;
  }

  // ---------------------------------------------------------------
  /**
   * Retrive the current state for the listener object
   * 
   * @return The state for the listener object it should be true if the 
   *         instantiation of the object runs well, false otherwise
   */
  public boolean isInitialize (){
    return _initialize;
  }

}
