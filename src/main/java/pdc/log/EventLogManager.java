package pdc.log;

import java.sql.SQLException;

/**
 * Gives out the event logs: the default log on MySQL (see MySQLConnection), and logs in embedded
 * Derby databases.
 */
public class EventLogManager
{
	public static final int DERBY = 1;
	public static final int MYSQL = 2;

	static EventLog _log = null;

	/**
	 * @param path the path of the Derby database, created if missing
	 * @return the event log in that database
	 */
	public static EventLog GetDerbyEventLog(String path) throws SQLException
	{
		return new EventLog(new DerbyConnection("jdbc:derby:" + path + ";create=true"), DERBY);
	}

	/**
	 * @return the default event log, opened on first use
	 */
	public static synchronized EventLog GetEventLog() throws SQLException
	{
		if(_log == null)
			_log = new EventLog(new MySQLConnection(), MYSQL);
		return _log;
	}
}
