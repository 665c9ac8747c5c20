package pdc.otscontrol;

import java.util.Vector;

/** 
 * This interface is used by the Log class, to display messages on the 
 * log window, or to write the messages to a file, etc. 
 * Please use the Log class, and do not use this interface directly.
 */
interface Logging {
    /* add new log message */
    public void append(String msg);
    /* replace all messages with msgList */
    public void replace(Vector msgList);
}
