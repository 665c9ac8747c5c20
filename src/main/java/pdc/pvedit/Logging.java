package pdc.pvedit;

import java.util.Vector;

//
// The logging interface for devices that log messages of class Log.
//

interface Logging {

   /**
    * Log calls this twice per entry: once with the message text, then once with a separate
    * newline.
    */
   public void append(String msg);

   // Replace all messages up to this point
   public void replace(Vector msgList);

}
