/*
 * Keeps a rolling in-memory log and copies each formatted line to every registered Logging device.
 * Each line carries a local timestamp, the host name, a level tag and the process name. The latest
 * 500 lines are retained, so a device added later receives the backlog through replace. All state
 * is static, and the methods that change it are synchronized on the class.
 */
package pdc.pv;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.GregorianCalendar;
import java.util.Vector;

public class Log {

    static final int DEBUG = 0;
    static final int INFO = 1;
    static final int WARN = 2;
    static final int ERROR = 3;
    static final int CERROR = 4;

    static Vector _logDevices = new Vector();
    /**
     * Formatted lines in arrival order, oldest first, capped at _maxMessages.
     */
    static Vector _messages = new Vector();

    static int _maxMessages = 500;
    static boolean _debug = false;
   static String _localhost = null;
	static String _processName = "PVClient   ";

   public synchronized static void setDebug(boolean debug) {
        _debug = debug;
    }

    /**
     * The new device first gets the retained backlog through replace, then each later line through
     * append.
     */
    public synchronized static void addDevice(Logging dev) {
        _logDevices.addElement(dev);
        dev.replace(_messages);
    }

    public synchronized static void removeDevice(Logging dev) {
        _logDevices.removeElement(dev);
    }

    public synchronized static void log(int level, String text) {
        StringBuffer msg = new StringBuffer();
        GregorianCalendar c = new GregorianCalendar();

      // The host name is looked up once and cached; if the lookup fails it stays null, the line
      // gets an empty host, and the lookup is retried on the next call.
      if (_localhost == null) {
			InetAddress host = null;
			try {
				host = InetAddress.getLocalHost();
				_localhost = host.getHostName();
			}catch(UnknownHostException e) {
				System.out.println("Error "+e+" getting the host");
			}
		}

      msg.append(c.get(GregorianCalendar.YEAR));
        // MONTH is zero-based, hence the +1; HOUR_OF_DAY below is the 24-hour field.
        msg.append(c.get(GregorianCalendar.MONTH)>8?"-"+(1+c.get(GregorianCalendar.MONTH)):"-0"+(1+c.get(GregorianCalendar.MONTH)));
        msg.append(c.get(GregorianCalendar.DATE)>9?"-"+(c.get(GregorianCalendar.DATE)):"-0"+(c.get(GregorianCalendar.DATE)));
        msg.append(c.get(GregorianCalendar.HOUR_OF_DAY)>9?" "+(c.get(GregorianCalendar.HOUR_OF_DAY)):" 0"+(c.get(GregorianCalendar.HOUR_OF_DAY)));
        msg.append(c.get(GregorianCalendar.MINUTE)>9?":"+(c.get(GregorianCalendar.MINUTE)):":0"+(c.get(GregorianCalendar.MINUTE)));
        msg.append(c.get(GregorianCalendar.SECOND)>9?":"+(c.get(GregorianCalendar.SECOND)):":0"+(c.get(GregorianCalendar.SECOND)));
      msg.append(" ");
      msg.append(_localhost!=null?_localhost:"");

        // A level outside 0 to 4 gets no tag.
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
        }
		msg.append(_processName);
      msg.append(" : ");
        msg.append(text);

        // Adding one line past the cap drops the oldest, so the history holds at most 500 entries.
        _messages.addElement(msg.toString());
        if (_messages.size() > _maxMessages) {
            _messages.removeElementAt(0);
        }
        for (int i = 0; i < _logDevices.size(); i++) {
            Logging logger = (Logging) _logDevices.elementAt(i);
            // Each device receives the line and then a separate newline.
            logger.append(msg.toString());
            logger.append("\n");
        }
    }

    /**
     * Debug lines are dropped entirely, not just hidden, unless setDebug(true) was called.
     */
    public static void debug(String msg) {
        if (_debug) {
            log(DEBUG, msg);
        }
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
