package pdc.utils;

import java.util.GregorianCalendar;

/**
 * An ast++ log message.
 * 
 */
public class LogMessage
{
	/** The message type DEBUG. */
	public static final int DEBUG = 1;
	
	/** The message type INFO. */
	public static final int INFO = 2;
	
	/** The message type WARN. */
	public static final int WARN = 3;
	
	/** The message type ERROR. */
	public static final int ERROR = 4;
	
	/** The message type FATAL. */
	public static final int FATAL = 5;

	
	/** The time stamp for the message. */
	long _timestamp;
	
	/** The virtual time for the message. */
	long _virtualtime;
	
	/** The type of the message. */
	int _type;
	
	/** The enduser flag for the message. */
	boolean _enduser;
	
	/** The name of the component that sent the message. */
	String _appname;

	/** An identification for the particular instance of the application that sent the message. */
	String _appid;

	/** The message. */
	String _msg;
	

	/**
	 * Instantiates a new log message with the given parameters.  If a non-zero 
	 * value is passed as the virtual time, that time will be recorded.  If the
	 * virtual time is 0, the value of the actual time stamp for this message
	 * object will be used as the virtual time.
	 *
	 * @param vtime the virtual time
	 * @param type the type of this log message
	 * @param enduser the enduser flag
	 * @param app the name of the process
	 * @param pid the instance id of the process
	 * @param msg the message string
	 */
	public LogMessage (long vtime, int type, boolean enduser, String app, String pid, String msg)
	{
		// Taken at construction. StringDecode overwrites it with the encoded value.
		_timestamp = System.currentTimeMillis();
		// Zero means no virtual time and copies the timestamp. Any other value, negative included,
		// is kept.
		_virtualtime = (vtime == 0) ? _timestamp : vtime;
		_type = type;
		_enduser = enduser;
		_appname = app;
		// A null id becomes the empty literal, so toString prints no brackets for it.
		_appid = (pid == null) ? "" : pid;
		_msg = msg;
	}
	
	
	/**
	 * The time the log message was received. 
	 *
	 * @return the timestamp of the message
	 */
	public long getTimestamp()
	{
		return _timestamp;
	}
	
	/**
	 * A virtual time for the log message. 
	 *
	 * @return the virtual timestamp of the message
	 */
	public long getVirtualTimestamp()
	{
		return _virtualtime;
	}
	
	/**
	 * Returns the log message type.
	 *
	 * @return the log message type
	 */
	public int getType()
	{
		return _type;
	}
	
	
	/**
	 * Return the enduser flag. 
	 *
	 * @return the enduser flag
	 */
	public boolean isForEnduser()
	{
		return _enduser;
	}
	
	/**
	 * Returns the name of the process that generated 
	 * this message.
	 *
	 * @return the app name
	 */
	public String getAppName()
	{
		return _appname;
	}
	
	/**
	 * Returns the instance identifier of the process 
	 * that generated this message.
	 *
	 * @return the app id
	 */
	public String getAppID()
	{
		return _appid;
	}
	
	/**
	 * Returns the log message string.
	 *
	 * @return the msg
	 */
	public String getMsg()
	{
		return _msg;
	}

	
	/**
	 * Add a padded int into a string buffer.
	 *
	 * @param b the b
	 * @param val the val
	 * @param size the size
	 * @param padc the padc
	 */
	public void addPaddedInt(StringBuffer b,int val,int size,char padc)
	{		
		// Counts the printed width of val, with zero as one digit and a minus sign as one more.
		// Padding fills up to size, and wider values are not cut. Example: 7 with size 2 and '0'
		// gives "07", and 2005 with size 4 gives "2005".
		int len = (val == 0)?1:0;
		
		int tval = val;
		if (tval < 0)
		{
			len += 1;
			tval *= -1;
		}
		
		while (tval > 0)
		{
			len += 1;
			tval /= 10;
		}
		for (int i=len; i<size; i++) 
			b.append(padc);
		b.append(val);		
	}

	/**
	 * Get a string representation of a date, in format 
	 * YYYY-mm-dd HH:MM:SS.
	 *
	 * @param time the time
	 * @return the string date
	 */
	public String getStringDate(long time)
	{
		StringBuffer msg = new StringBuffer();
		// Uses the default time zone and the 24-hour clock, with the zero-based MONTH shifted by
		// one.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(time);
		
		addPaddedInt(msg,gc.get(GregorianCalendar.YEAR),4,'0');
		msg.append('-');
		addPaddedInt(msg,gc.get(GregorianCalendar.MONTH)+1,2,'0');
		msg.append('-');
		addPaddedInt(msg,gc.get(GregorianCalendar.DATE),2,'0');
		msg.append(' ');
		addPaddedInt(msg,gc.get(GregorianCalendar.HOUR_OF_DAY),2,'0');
		msg.append(':');
		addPaddedInt(msg,gc.get(GregorianCalendar.MINUTE),2,'0');
		msg.append(':');
		addPaddedInt(msg,gc.get(GregorianCalendar.SECOND),2,'0');
		
		return msg.toString();
	}
	
	/**
	 * Get the character representation of the message type, 1 character, 
	 * D for debug, I for info, etc.  Unknown types are mapped to I. 
	 *
	 * @return the character type
	 */
	public char getCharType()
	{
		char t = 'I';
		switch (_type)
		{
		case DEBUG:
			t = 'D';
			break;
		case INFO:
			t = 'I';
			break;
		case WARN:
			t = 'W';
			break;
		case ERROR:
			t = 'E';
			break;
		case FATAL:
			t = 'X';
			break;			
		}	
		return t;
	}
	
	
	/**
	 * Gets a string representation of this message in ast++ tools format.
	 *
	 * @return formatted string
	 */
	public String toString()
	{
		StringBuffer msg = new StringBuffer();
		msg.append(getStringDate(_virtualtime));
		msg.append(" -");
		msg.append(getCharType());
		msg.append("- ");
		msg.append(_appname);
		// Name plus "[id]" is padded with spaces to 20 characters before ": ". Example: "pdtp" and
		// "15533" make 11 characters, so 9 spaces follow. _appname must not be null here.
		int len = _appname.length();
		if (!_appid.equals(""))
		{
			msg.append('[');
			msg.append(_appid);
			msg.append(']');
			len += _appid.length() + 2;
		}
		for (int i=len; i<20; i++)
		{
			msg.append(' ');
		}
		msg.append(": ");
		msg.append(_msg);
		return msg.toString();		
	}
	
	/**
	 * Produces "<timestamp>::<toString()>", the form read back by StringDecode.
	 */
	public String stringEncode()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(getTimestamp());
		sb.append("::");
		sb.append(toString());
		return sb.toString();
	}
	/**
	 * Parses a an ast++ log message string with the given enduser flag to a LogMessage.
	 *
	 * @param msg the ast++ tools format message
	 * @param enduser the end user flag
	 * @return LogMessage instance representing the ast++ message
	 */
	public static LogMessage ParseASTToolsLogMsg(String msg, boolean enduser)
	{
		// Relies on fixed offsets. The date fills 0 to 18, the type letter sits at 21 between " -"
		// and "- ", and the name starts at 24. An unknown letter maps to INFO.
		long vtime = ParseDate(msg);
			
		int type = INFO;
		switch (msg.charAt(21))
		{
		case 'D':
			type = DEBUG;
			break;
		case 'E':
			type = ERROR;
			break;
		case 'I':
			type = INFO;
			break;
		case 'W':
			type = WARN;
			break;
		case 'X':
			type = FATAL;
			break;
		}

		// The first ':' at or after 24 ends the header, and a '[' or ']' beyond it is ignored. The
		// text starts two characters after that colon. A line without such a colon makes substring
		// throw.
		int lb = msg.indexOf('[',24);
		int rb = msg.indexOf(']',24);
		int sp = msg.indexOf(' ',24);
		int colon = msg.indexOf(':',24);
		if (sp < 0 || sp > colon)
			sp = colon;
		if (lb < 0 || lb > colon)
			lb = colon;
		if ( rb < 0 || rb > colon)
			rb = colon;
		// Example: "... -I- pdtp[15533] : Topology ..." gives name "pdtp", id "15533" and text
		// "Topology ...".
		String app = msg.substring(24,Math.min(lb,sp));
		String pid = (lb < rb)?(msg.substring(lb+1,rb)):("");
		
		String lmsg = msg.substring(colon+2);
		
		return new LogMessage(vtime,type,enduser,app,pid,lmsg);
	}

	
	public static LogMessage StringDecode(String msg,boolean enduser)
	{
		// The first "::" is the separator, which holds because the leading timestamp is plain
		// digits.
		int ndx = msg.indexOf("::");
		String lrt = msg.substring(0,ndx);
		String rest = msg.substring(ndx+2);
		LogMessage lm = ParseASTToolsLogMsg(rest,enduser);
		// Restores the original receive time. The virtual time comes back only to whole seconds,
		// since the text carries no milliseconds.
		lm._timestamp = Long.parseLong(lrt);
		return lm;
	}

	/**
	 * Reads "YYYY-MM-DD hh:mm:ss" at fixed offsets in the default time zone. Month "02" becomes
	 * calendar MONTH 1.
	 */
	public static long ParseDate(String msg)
	{
		int year = Integer.parseInt(msg.substring(0,4));
		int mn = Integer.parseInt(msg.substring(5,7)) - 1;
		int day = Integer.parseInt(msg.substring(8,10));
		int hour = Integer.parseInt(msg.substring(11,13));
		int min = Integer.parseInt(msg.substring(14,16));
		int sec = Integer.parseInt(msg.substring(17,19));
			
		return new GregorianCalendar(year,mn,day,hour,min,sec).getTimeInMillis();
	}

}
