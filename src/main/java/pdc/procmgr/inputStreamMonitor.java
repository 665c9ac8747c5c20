package pdc.procmgr;

import java.io.InputStream;
import java.util.Arrays;

/**
 * Monitors the collection of bytes from an input stream.
 */
class inputStreamMonitor extends Thread
{
  //. process monitor object
  ProcMonitor _procMonitor;
  //. input stream to be monitored
  InputStream _in;
  //. boolean defining whether this is a standard error output stream
  boolean _isStdError;


  /**
   * Constructs the input stream monitor.
   */
  public inputStreamMonitor( ProcMonitor procMonitor, InputStream in, boolean isStdError ) {
    _procMonitor = procMonitor;
    _in = in;
    _isStdError = isStdError;
    setName("inputStreamMonitor:"+hashCode());
  }

  /**
   * Executes the I/O monitoring in a thread.
   */
  public void run() {
    int tcount = 0;
    // Reads one byte at a time and hands over a line at each newline. Empty lines are skipped.
    // Bytes below ' ', including '\r' and tab, are dropped. Bytes are compared as unsigned values,
    // so the bytes of non-ASCII characters are kept.
    byte[] buffer = new byte[1024];
    byte[] bytebuf = new byte[1];
    try {
      int count;
      while ( (count=_in.read(bytebuf)) >= 0 ) {
        if ( count > 0 ) {
          if ( bytebuf[0] == '\n' ) {
            if ( tcount > 0 )
            _procMonitor.processInputStream( buffer, tcount, _isStdError );
            tcount = 0;
          }
          // filter the non-printable characters
          else if ( (bytebuf[0] & 0xff) >= ' ' ) {
            if ( tcount == buffer.length )
              buffer = Arrays.copyOf( buffer, buffer.length * 2 );
            buffer[tcount] = bytebuf[0];
            tcount++;
          }
        }
      }
      if ( tcount > 0 )
        _procMonitor.processInputStream( buffer, tcount, _isStdError );
    }
    catch(Exception e) { }
  }
}
