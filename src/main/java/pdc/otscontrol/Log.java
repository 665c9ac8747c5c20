/*
 * Builds timestamped, level-tagged log lines, keeps the most recent ones in memory and passes each
 * line to every registered Logging device. All state is static and shared by every caller; updates
 * happen in synchronized methods. A device registered later first gets the saved history through
 * replace, then new lines through append.
 */
package pdc.otscontrol;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.GregorianCalendar;
import java.util.Vector;

/** Use for displaying general log messages in the log window */

public class Log {
    static final int DEBUG =0;
    static final int INFO  =1;
    static final int WARN  =2;
    static final int ERROR =3;
    static final int CERROR=4;

    static Vector _logDevices=new Vector();
    static Vector _messages=new Vector();

    /**
     * History cap: adding the 501st message drops the oldest, so at most 500 are kept.
     */
    static int _maxMessages=500;
    static boolean _debug=false;
    static String  _localhost=null;
    /**
     * Widest process name seen so far, which only grows; names are padded to it so the " : "
     * separators line up, though earlier lines may be narrower.
     */
    static int _maxProcNameLen=0;

    public static synchronized void setDebug(boolean debug) {
	_debug = debug;
    }

    public static synchronized void addDevice(Logging dev) {
	// The device receives the saved history before any new message can be appended to it.
	_logDevices.addElement(dev);
	/* also update the device with saved log */
	dev.replace(_messages);
    }

    public static synchronized void removeDevice(Logging dev) {
	_logDevices.removeElement(dev);
    }       

    public static synchronized void log(int level, String processName, String text) {
	
	StringBuffer msg=new StringBuffer();
	
	GregorianCalendar c = new GregorianCalendar();
	
	// The host name is looked up once and cached; if the lookup fails it stays null and is tried
	// again on the next call.
	if (_localhost==null ) {
	    InetAddress host=null;
	    try {
		host = InetAddress.getLocalHost();
		_localhost = host.getHostName();
	    } catch (UnknownHostException e) {
	    	System.out.println("Error " + e + " getting the host");
	    }
	}

	msg.append(""+c.get(c.YEAR));
	// MONTH is zero-based, so one is added; index 2 gives "-03", and only indices above 8 (months
	// 10 to 12) need no leading zero.
	msg.append(c.get(c.MONTH)>8 ? ("-"+(c.get(c.MONTH) + 1)) : ("-0"+(c.get(c.MONTH) + 1)));
	msg.append(c.get(c.DATE)>9  ? ("-"+(c.get(c.DATE))) : ("-0"+(c.get(c.DATE))));
	msg.append(c.get(c.HOUR_OF_DAY)>9  ? (" "+(c.get(c.HOUR_OF_DAY))) : (" 0"+(c.get(c.HOUR_OF_DAY))));
        msg.append(c.get(c.MINUTE)>9?(":"+(c.get(c.MINUTE))) : (":0"+(c.get(c.MINUTE))));
        msg.append(c.get(c.SECOND)>9?(":"+(c.get(c.SECOND))) : (":0"+(c.get(c.SECOND))));
	
	// A level outside 0 to 4 adds no tag to the line.
	switch(level) {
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

	// If "ctl" is the widest name so far, "ab" is written as "ab " before the separator.
	if (processName.length() > _maxProcNameLen)
	    _maxProcNameLen = processName.length();
	msg.append(processName);
	for(int i=processName.length();i<_maxProcNameLen; i++) msg.append(" ");
	msg.append(" : ");


	// Control bytes below 32, such as newline and tab, become spaces so each entry stays on one
	// line. Bytes are compared as unsigned values, so the bytes of non-ASCII characters are kept.
	byte[] btext = text.getBytes();
	for(int i=0; i<btext.length; i++)
	    if ((btext[i] & 0xff) < 32) btext[i]=' ';
	msg.append(new String(btext));
	
	_messages.addElement(msg.toString());
	/* we only save last N messages */
	if (_messages.size() > _maxMessages)
	    _messages.removeElementAt(0);

	for(int i=0;i<_logDevices.size();i++) {
	    Logging logger = (Logging)_logDevices.elementAt(i);
	    logger.append(msg.toString());
	}
    }

    public static void debug(String process, String msg) {
	// Debug messages are dropped unless setDebug(true) was called.
	if (_debug == true)
	    log(DEBUG, process, msg);	
    }

    public static void info(String process, String msg) {
	log(INFO, process, msg);
    }
    public static void warn(String process, String msg) {
	log(WARN, process, msg);
    }
    public static void error(String process, String msg) {
	log(ERROR, process, msg);
    }
    public static void cerror(String process, String msg) {
	log(CERROR, process, msg);
    }

}
