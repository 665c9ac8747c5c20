package pdc.log;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Database connection coordinator for the event log: holds the cached connection in _db.
 */
public abstract class LogDBConnection
{
	protected Connection _db = null;

	public LogDBConnection()
	{
	}

	/**
	 * @return the cached connection, opened on first use
	 */
	public abstract Connection getConnection() throws SQLException;

	/**
	 * @return a new, unmanaged connection
	 */
	public abstract Connection getNewConnection() throws SQLException;

	/**
	 * Closes the cached connection, so that the next getConnection opens a fresh one.
	 */
	public void closeConnection()
	{
		try
		{
			if(_db != null)
				_db.close();
		}
		catch (SQLException ex)
		{
		}
		_db = null;
	}
}
