package pdc.utils;

import java.io.OutputStream;
import java.net.Socket;

/**
 * Socket connection for the sending objects.
 */
class senderConnection {
  Socket _scsocket = null;

  OutputStream _out = null;

  boolean _valid = true;

  // ------------------------------------------------------------------
  /**
   * Creates the objects that will be used to send the message to the
   * remote client
   *
   * @param s The socket connected to the remote client
   */
  public senderConnection (Socket s){
    _scsocket = s;
    try {
      _out = s.getOutputStream ();
    }
    catch (Exception e) {
      System.out.println ("Error "+e+" retrieving output stream");
    }
  }

  // -----------------------------------------------------------------
  /**
   * Close the socket conection to the log application
   */
  public void close (){
    try {
      _scsocket.close ();
    }
    catch (Exception e) {}
  }

  // -----------------------------------------------------------------
  /**
   * Retrieve the state of the object
   *
   * @return True if we are still connected
   */
  public boolean isvalid (){
    return _valid;
  }

  // -----------------------------------------------------------------
  /**
   * Send a log to the connected client
   *
   * @param log Send the message
   */
  public void sendLog (String log){
    try {
      if (log != null) {
        _out.write (log.getBytes ());
      }
    }
    catch (Exception e) {
      System.out.println ("Error "+e+" sending log message "+log);
      try {
        _scsocket.close ();
      }
      catch (Exception ex) {}
      _scsocket = null;
      _valid = false;
    }
  }
}
