/*
 * Process-wide static log that formats each message as "yyyy-MM-dd HH:mm:ss host -L- process :
 * text". It keeps the most recent 500 lines and fans each line out to every registered `Logging`
 * device. A device added later is first handed the stored history through `replace`, then gets new
 * lines through `append`. Every method that touches the shared state is synchronized on the class.
 */
package pdc.pvedit;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

public class Log {

    /**
     * Level codes select the tag in `log`; any other value gets no tag at all.
     */
    static final int DEBUG = 0;
    static final int INFO = 1;
    static final int WARN = 2;
    static final int ERROR = 3;
    static final int CERROR = 4;

    // The logging devices ...
    //
    static Vector _logDevices = new Vector();
    /**
     * Formatted lines without a trailing newline, oldest first, capped at `_maxMessages`.
     */
    static Vector _messages = new Vector();

    static int _maxMessages = 500;

    // Variables for printing
    static boolean _debug = false;
    static String _localhost = null;
    static String _processName = "PVClient   ";

    public static synchronized void setDebug(boolean debug) {
        _debug = debug;
    }


    /**
     * The device is handed the live history Vector itself, not a snapshot.
     */
    public static synchronized void addDevice(Logging dev) {
        _logDevices.addElement(dev);
        // Also add the messages so that this device will have
        // all of the most recent messages.
        dev.replace(_messages);
    }

    public static synchronized void removeDevice(Logging dev) {
        _logDevices.removeElement(dev);
    }

    public static synchronized void log(int level, String text) {
        StringBuffer msg  = new StringBuffer();
        GregorianCalendar c = new GregorianCalendar();
        // The host name is looked up once; if the lookup fails, the field stays null, so the
        // lookup is retried on each call and an empty host is printed.
        if (_localhost==null) {
            InetAddress host = null;
            try {
                host = InetAddress.getLocalHost();
                _localhost = host.getHostName();
            }
            catch (UnknownHostException e) {
                System.out.println("Error " + e + " getting the host");
            }
        }
        msg.append(c.get(Calendar.YEAR));
        // MONTH counts from 0, hence the +1 and the >8 padding test; March gives "-03". HOUR_OF_DAY
        // is the 24-hour field.
        msg.append((c.get(Calendar.MONTH)>8)?"-"+(c.get(Calendar.MONTH)+1)
            :"-0"+(c.get(Calendar.MONTH)+1));
        // Day, hour, minute and second are zero-padded when below 10, so 7 becomes "07".
        msg.append((c.get(Calendar.DAY_OF_MONTH)>9)?"-"+c.get(Calendar.DAY_OF_MONTH)
            :"-0"+c.get(Calendar.DAY_OF_MONTH));
        msg.append((c.get(Calendar.HOUR_OF_DAY)>9)?" "+c.get(Calendar.HOUR_OF_DAY)
            :" 0"+c.get(Calendar.HOUR_OF_DAY));
        msg.append((c.get(Calendar.MINUTE)>9)?":"+c.get(Calendar.MINUTE)
            :":0"+c.get(Calendar.MINUTE));
        msg.append((c.get(Calendar.SECOND)>9)?":"+c.get(Calendar.SECOND)
            :":0"+c.get(Calendar.SECOND));

        msg.append(" ");
        msg.append((_localhost!=null) ? _localhost : "");
        switch (level) {
          case DEBUG:
              msg.append(" -D- ");
              break;
          case INFO:
              msg.append(" -I- ");
              break;
          case WARN:
              msg.append(" -W- ");
              break;
          case ERROR:
              msg.append(" -E- ");
              break;
          case CERROR:
              msg.append(" -X- ");
              break;
          default:
              break;
        }
        msg.append(_processName);
        msg.append(" : ");
        msg.append(text);
        _messages.addElement(msg.toString());
        // Adding the 501st line drops the oldest, keeping the last 500.
        if (_messages.size() > _maxMessages) {
            _messages.removeElementAt(0);
        }
        // Each device gets the line and then a separate newline, so a network device receives two
        // writes per message.
        for (int i=0; i<_logDevices.size(); i++) {
            Logging logger = (Logging) _logDevices.elementAt(i);
            logger.append(msg.toString());
            logger.append("\n");
        }
    }

    /**
     * Debug messages are dropped entirely, not stored, unless `setDebug(true)` was called.
     */
    public static void debug(String msg) {
        if (_debug)
            log(DEBUG, msg);
    }

    public static void info(String msg) {
        log(INFO, msg);
    }

    public static void warn(String msg) {
        log(WARN, msg);
    }

    public static void error(String msg) {
        log(ERROR, msg);
    }

    public static void cerror(String msg) {
        log(CERROR, msg);
    }
}
