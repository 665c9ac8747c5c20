package pdc.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * An incoming client socket has been establised, we need to create a thread to
 * read all the information that is been sent and hand every line of it to
 * the Log.
 */
class connectionReceived implements Runnable {
  byte[] _buffer=new byte[5*1024];
  Socket _socket = null;
  Thread _thread = null;
  InputStream _input =null;
  BufferedReader _bufferedReader = null;
  StringBuffer _data = new StringBuffer();
  volatile boolean _shouldBeRunning = false;

  // ==================================================================
  /**
   * Initialize the connection and start the reading thread
   * 
   * @param s The socket of the connection received
   */
  public connectionReceived (Socket s){
    _socket = s;
    try {
      _input = _socket.getInputStream ();
      _bufferedReader = new BufferedReader (new InputStreamReader (_input));
      _shouldBeRunning = true;
      _thread = new Thread (this);
      _thread.setName
        (
        new StringBuffer ("Log:")
           .append (_thread.hashCode ())
           .toString ()
      );
      _thread.start ();
    }
    catch (Exception e) {
      System.out.println (new StringBuffer ("Log.Error. ")
        .append (e)
        .append (" retriving input stream ")
        .append (" and creating thread for the connection received ")
        .append (s)
        .toString ()
      );
    }
  }

  // -----------------------------------------------------------------
  /**
   * Stop thread and close all the resources asociated to wait for the
   * listening connections.
   */
  public void stop (){
    _shouldBeRunning = false;
    if (_input != null) {
      try {
        _input.close ();
      }
      catch (Exception x) {
        System.out.println (new StringBuffer ("Log.Error ")
          .append (x)
          .append (" stoping connection for socket ")
          .append (_socket).toString ()
        );
      }
    }
  }

  // -----------------------------------------------------------------
  /**
   * This method is the one that will run in the thread, it reads the
   * socket until it is closed
   */
  public void run (){
    try {
      byte buf[] = new byte[512];
      ByteArrayOutputStream outbuf = new ByteArrayOutputStream ();
      while (_shouldBeRunning) {
        int count = _input.read (buf);
        if (count > 0) {
          for (int i = 0; i<count; i++) {
            switch (buf[i]) {
              case 0: // null byte
              case 10: // line feed
              case 13: // carriage return
              sendMessage (outbuf.toString ());
              outbuf.reset ();
              break;
              default:
              outbuf.write (buf[i]);
              break;
            }
          }
          continue;
        }
        else {
          sendMessage (outbuf.toString ());
          outbuf.reset ();
          _shouldBeRunning = false;
        }
      }
    }
    catch (Exception e) {
      System.out.println (new StringBuffer ("Log.Socket read error: ")
        .append (e)
        .toString ()
      );
      _shouldBeRunning = false;
    }
    try {
      _socket.close ();
    }
    catch (Exception e) {
    }
    _socket = null;
    _thread = null;
    try {
      _input.close ();
      _input = null;
    }
    catch (Exception x) {
    }
  }

  // -----------------------------------------------------------------
  /**
   * Pass the next line to the Log.
   *
   * @param buffer The string contents
   */
  private void sendMessage (String buffer){
    if ((buffer == null)||(buffer.length () == 0)) {
      return;
    }
    Log.keepMessages (buffer);
  }

  // ==================================================================
  /**
   * Add the next line to the string buffer.
   *
   * @param buffer The string contents
   */
  private void sendMessage (byte[] buffer){
    if ((buffer == null) || (buffer.length == 0)) {
      return;
    }
    String str = new String (buffer);
    int ndx = str.indexOf ("\n");
    if (ndx!=-1) {
      String keep = null;
      if (ndx+1 == str.length ()) {
        _data.append (str);
      }
      else {
        _data.append (str.substring (0, ndx+1));
        keep = str.substring (ndx+1);
      }
      Log.keepMessages (_data.toString ());
      _data.delete (0, _data.length ());
      if (keep != null) {
        _data.append (keep);
      }
    }
    else {
      _data.append (str);
    }
    if (_data.length ()>0) {
      System.out.println (new StringBuffer ("===.Log keeping ")
        .append (_data.length ())
        .append (": ")
        .append (_data.toString ())
        .append (" ===")
        .toString ()
      );
    }
  }
}
