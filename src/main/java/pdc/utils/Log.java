/*
 * Keeps a single, class-wide logger. Each call formats a line as date and time, a severity tag,
 * the process name and the text. That line either goes to a relay socket, named by the PDCEnv
 * property pdc.logrelay.port, or goes to keepMessages. keepMessages stores it in a bounded
 * in-memory history, writes it to the optional output file, appends it to each registered Logging
 * device and passes it to the sender object. All state is static and shared, and most entry points
 * synchronize on the class.
 */
package pdc.utils;

import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.GregorianCalendar;
import java.util.Vector;

public class Log
{

	/**
	 * Severity codes that log turns into the tags -D-, -I-, -W-, -E- and -X-; any other value gets
	 * no tag.
	 */
	public static final int DEBUG  = 0;
	public static final int INFO   = 1;
	public static final int WARN   = 2;
	public static final int ERROR  = 3;
	public static final int CERROR = 4;

	/**
	 * _logDevices holds Logging instances, and _messages holds the formatted lines kept so far,
	 * oldest first.
	 */
	static Vector _logDevices     = new Vector();
	static Vector _messages       = new Vector();
	/**
	 * History cap; keepMessages drops the oldest line once the size passes this, so at most 500
	 * lines are kept.
	 */
	static int _maxMessages       = 500;
	static boolean _debug         = false;
	static String _localhost      = null;
	/**
	 * Used by the one-argument helpers, and by log whenever the processName passed in is null.
	 */
	static String _processName    = "PVClient   ";

	static int _listenerPort                     = -1;
	static listenerObject _listenerObject        = null;

	static FileOutputStream _outputFile          = null;

	static int _chainPort                        = -1;
	static int _chainHost                        = -1;
	static Socket _chainSocket                   = null;

	static senderObject _senderObject            = null;

	/**
	 * Set true by log only after a relay socket opens; from then on, log sends each line to the
	 * relay and no longer keeps it locally.
	 */
	static boolean _relayMsgs                    = false;
	static senderConnection _relayConnection     = null;

	/**
	 * A listener already on the same port is kept; one on another port is stopped first. If the
	 * new listener fails to initialize, the field is left null and the failure is printed to
	 * standard output.
	 */
	public static synchronized void setListenerPort(int port)
	{
		boolean create = true;
		if (_listenerObject != null) {
			if (_listenerObject.getPort() == port){
				create = false;
			} else {
				_listenerObject.stop();
				_listenerObject = null;
			}
		}

		if (create) {
			_listenerObject = new listenerObject(port);
			if (!_listenerObject.isInitialize() ) {
				System.out.println("Error initializing Log in port " + port);
				_listenerObject = null;
			} else {
				System.out.println("Log initialize with port " + port);
			}
		}
	}

	/**
	 * Only the port is compared, so calling again with the same port but a different backlog keeps
	 * the old listener.
	 */
	public static synchronized void setListenerPort(int port,int backlog)
	{
		boolean create = true;
		if (_listenerObject != null) {
			if (_listenerObject.getPort() == port){
				create = false;
			} else {
				_listenerObject.stop();
				_listenerObject = null;
			}
		}

		if (create) {
			_listenerObject = new listenerObject(port,backlog);
			if (!_listenerObject.isInitialize() ) {
				System.out.println("Error initializing Log in port " + port + " with back log " + backlog);
				_listenerObject = null;
			} else {
				System.out.println("Log initialize with port " + port + " and backlog " + backlog );
			}
		}
	}

	/**
	 * As above, neither the backlog nor the bind address is compared, so the existing listener on
	 * that port is kept.
	 */
	public static synchronized void setListenerPort(int port,int backlog,InetAddress bindAddress)
	{
		boolean create = true;
		if (_listenerObject != null) {
			if (_listenerObject.getPort() == port){
				create = false;
			} else {
				_listenerObject.stop();
				_listenerObject = null;
			}
		}

		if (create) {
			_listenerObject = new listenerObject(port,backlog,bindAddress);
			if (!_listenerObject.isInitialize() ) {
				System.out.println("Error initializing Log in port " + port + " with back log " + backlog+ " and address " + bindAddress);
				_listenerObject = null;
			} else {
				System.out.println("Log initialize with port " + port + " and backlog " 
					+ backlog + " and address " + bindAddress);
			}
		}
	}

	/**
	 * Same replace-or-keep rule as setListenerPort; once set, the sender gets every line that
	 * keepMessages handles.
	 */
	public static synchronized void setSenderPort(int port)
	{
		boolean create = true;
		if (_senderObject != null) {
			if (_senderObject.getPort() == port) {
				create = false;
			} else {
				_senderObject.stop();
				_senderObject  = null;
			}
		}

		if (create) {
			_senderObject = new senderObject(port);
			if (!_senderObject.isInitialize() ) {
				System.out.println("Error initializing Sender Log in port " + port );
				_senderObject = null;
			} else {
				System.out.println("Sender Log initialize with port " + port );
			}
		}

	}

	/**
	 * Reuse is decided by port alone, so a new backlog is ignored when the port is unchanged.
	 */
	public static synchronized void setSenderPort(int port, int backlog)
	{
		boolean create = true;
		if (_senderObject != null) {
			if (_senderObject.getPort() == port) {
				create = false;
			} else {
				_senderObject.stop();
				_senderObject  = null;
			}
		}

		if (create) {
			_senderObject = new senderObject(port,backlog);
			if (!_senderObject.isInitialize() ) {
				System.out.println("Error initializing Sender Log in port " + port + " with backlog " + backlog);
				_senderObject = null;
			} else {
				System.out.println("Sender Log initialize with port " + port + " with backlog " + backlog);
			}
		}

	}

	/**
	 * Reuse is decided by port alone; the backlog and bind address only matter when a new sender
	 * is built.
	 */
	public static synchronized void setSenderPort(int port, int backlog, InetAddress bindAddress)
	{
		boolean create = true;
		if (_senderObject != null) {
			if (_senderObject.getPort() == port) {
				create = false;
			} else {
				_senderObject.stop();
				_senderObject  = null;
			}
		}

		if (create) {
			_senderObject = new senderObject(port,backlog,bindAddress);
			if (!_senderObject.isInitialize() ) {
				System.out.println("Error initializing Sender Log in port " + port + " with backlog " + backlog + " and address " +bindAddress);
				_senderObject = null;
			} else {
				System.out.println("Sender Log initialize with port " + port + " with backlog " 
					+ backlog + " and address " + bindAddress);
			}
		}

	}

	public static void setOutputFileName(String fName)
	{
		setOutputFileName(fName, false);
	}

	/**
	 * With append false, an existing file is truncated. If opening fails, _outputFile stays null
	 * and later lines are not written to any file until this is called again.
	 */
	public static void setOutputFileName(String fName, boolean append)
	{
		try {
			try { 
				if (_outputFile != null) { 
					_outputFile.flush();
					_outputFile.close();
				}
			} catch (Exception x) {
				// Goes through the normal log path, so this line can reach devices and the
				// history.
				info("Log.setOutputFileName Error " + x + " closing previous file");
			}
			_outputFile = new FileOutputStream(fName, append);
		} catch (Exception e) {
			_outputFile = null;
			warn("Creating the output file " + e.toString(), "utils.Log");
		}
	}

    public static synchronized void setDebug(boolean d){ 

       _debug = d; 
    } 

	/**
	 * Calls replace with the current history right away, so a device added late still sees the
	 * backlog of up to _maxMessages lines.
	 */
	public static synchronized void addDevice(Logging dev)
	{

		_logDevices.addElement(dev);

		// give it the messages produced so far
		//
		dev.replace(_messages);

	}

	public static synchronized void removeDevice(Logging dev)
	{

		_logDevices.removeElement(dev);

	}

	public static synchronized void setProcessName(String processName)
	{
		_processName = processName;
	}

	/**
	 * Builds "YYYY-MM-DD HH:MM:SS -I- name : text" plus a newline, using the current local time.
	 */
	public static synchronized void log(int type, String text, String processName)
	{
		if (processName == null) {
			processName = _processName;
		}

		StringBuffer msg = new StringBuffer();

		GregorianCalendar c = new GregorianCalendar();

		msg.append(c.get(c.YEAR));
		// MONTH is zero-based, hence the test >8 and the +1. January is 0, giving "-01"; October
		// is 9, giving "-10".
		msg.append((c.get(c.MONTH)>8)?('-' + Integer.toString(c.get(c.MONTH)+1)):("-0" + Integer.toString(c.get(c.MONTH)+1)));
		msg.append((c.get(c.DATE)>9)?('-' + Integer.toString(c.get(c.DATE))):("-0" + Integer.toString(c.get(c.DATE))));
		msg.append((c.get(c.HOUR_OF_DAY)>9)?(' ' + Integer.toString(c.get(c.HOUR_OF_DAY))):(" 0" + Integer.toString(c.get(c.HOUR_OF_DAY))));
		msg.append((c.get(c.MINUTE)>9)?(':' + Integer.toString(c.get(c.MINUTE))):(":0" + Integer.toString(c.get(c.MINUTE))));
		msg.append((c.get(c.SECOND)>9)?(':' + Integer.toString(c.get(c.SECOND))):(":0" + Integer.toString(c.get(c.SECOND))));

		switch (type) {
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
		msg.append(processName);
		msg.append(" : ");
		msg.append(text);
		msg.append("\n");

		//  Forward messages to a log relay or collect them locally
		String strport;
		// Once relaying is on, lines are sent to the relay only; if the connection is null, the
		// line is dropped.
		if (_relayMsgs)
		{
			if (_relayConnection != null)
			{
				_relayConnection.sendLog (msg.toString());
			}
		}
		else
		{
			// While the property is set and no relay is up, each call tries to connect. The host
			// defaults to localhost. If the port fails to parse or the socket fails, the error is
			// printed, the relay state is reset and this line is neither relayed nor kept. The
			// next call tries again.
			strport = PDCEnv.getProperty ("pdc.logrelay.port");
			if (strport != null && strport.length() > 0)
			{
				try
				{
					String strh = PDCEnv.getProperty ("pdc.logrelay.host", "localhost");
					int p = Integer.parseInt (strport);
					Socket s = new Socket (strh, p);
					_relayConnection = new senderConnection (s);
					_relayMsgs = true;
					_relayConnection.sendLog (msg.toString());
				}
				catch (Exception ex)
				{
					System.out.println ("pdc.utils.Log relay creation error " + ex);
					_relayMsgs = false;
					if (_relayConnection != null)
						_relayConnection.close();
					_relayConnection = null;
				}
			}
			else
			{
				keepMessages (msg.toString());
			}
		}
	}

	/**
	 * Puts the caller's time string in front as given, with no formatting. This overload always
	 * keeps the line locally and never uses the relay.
	 */
	public static synchronized void log(int type, String time, String text, String processName)
	{
		if (processName == null) {
			processName = _processName;
		}

		StringBuffer msg = new StringBuffer();

		GregorianCalendar c = new GregorianCalendar();

		msg.append(time);

		switch (type) {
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
		msg.append(processName);
		msg.append(" : ");
		msg.append(text);
		msg.append("\n");

		keepMessages (msg.toString());
	}

	/**
	 * Lines from log already end in a newline. A line passed in directly gets one added only if it
	 * contains no newline at all.
	 */
	public static synchronized void keepMessages(String msg)
	{
		_messages.addElement(msg);
		if (_messages.size() > _maxMessages) {
			_messages.removeElementAt(0);
		}

		if ( _outputFile != null ){
			try {
				_outputFile.write(msg.getBytes());
				int ndx = msg.indexOf('\n');
				if (ndx == -1) {
					_outputFile.write('\n');
				}
			} catch (Exception e) {
			   // _outputFile is set to null while info runs, so the nested keepMessages call does
			   // not retry the failing file. It is then restored, so later lines still try the
			   // file.
			   FileOutputStream failedFile = _outputFile;
			   _outputFile = null;
			   info("Error " + e + " sending data to the output file");
			   _outputFile = failedFile;
			}
		}

		// Devices are called in the order they were added, while the class lock is held.
		for (int i = 0; i < _logDevices.size(); i++) {
			Logging logger = (Logging)_logDevices.elementAt(i);
			logger.append(msg);
		}

		//  Pass the message on to the log sender, if one is set up
		if (_senderObject != null)
		{
			_senderObject.sendLog (msg);
		}

	}

	/**
	 * Debug lines are dropped unless setDebug(true) was called; the other severities are always
	 * logged.
	 */
	public static void debug(String text)
	{
		if (_debug) {
			log(DEBUG, text, _processName);
		}
	}

	public static void info(String text)
	{
		log(INFO, text, _processName);
	}

	public static void warn(String text)
	{
		log(WARN, text, _processName);
	}

	public static void error(String text)
	{
		log(ERROR, text, _processName);
	}

	public static void cerror(String text)
	{
		log(CERROR, text, _processName);
	}

	public static void debug(String text, String processName)
	{
		if (_debug) {
			log(DEBUG, text, processName);
		}
	}

	/**
	 * Uses the caller's time string, so like the four-argument log it never reaches the relay.
	 */
	public static void debug(String time, String text, String processName)
	{
		if (_debug) {
			log(DEBUG, time, text, processName);
		}
	}

	public static void info(String text, String processName)
	{
		log(INFO, text, processName);
	}

	public static void info(String time, String text, String processName)
	{
		log(INFO, time, text, processName);
	}

	public static void warn(String text, String processName)
	{
		log(WARN, text, processName);
	}

	public static void warn(String time, String text, String processName)
	{
		log(WARN, time, text, processName);
	}

	public static void error(String text, String processName)
	{
		log(ERROR, text, processName);
	}

	public static void error(String time, String text, String processName)
	{
		log(ERROR, time, text, processName);
	}

	public static void cerror(String text, String processName)
	{
		log(CERROR, text, processName);
	}

	public static void cerror(String time, String text, String processName)
	{
		log(CERROR, time, text, processName);
	}

}
