package pdc.log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import pdc.utils.PDCEnv;

/**
 * Connection to the default (MySQL/MariaDB) event log, through MariaDB's JDBC driver. The settings
 * come from the pdc.log.url, pdc.log.user and pdc.log.password properties.
 */
public class MySQLConnection extends LogDBConnection
{
	protected String _dburl;
	protected String _user;
	protected String _password;

	public MySQLConnection()
	{
		_dburl = PDCEnv.getProperty("pdc.log.url", "jdbc:mariadb://localhost:3306/eventlog");
		_user = PDCEnv.getProperty("pdc.log.user", "eventlog");
		_password = PDCEnv.getProperty("pdc.log.password", "eventlog");
	}

	public Connection getConnection() throws SQLException
	{
		if(_db == null)
			_db = getNewConnection();
		return _db;
	}

	public Connection getNewConnection() throws SQLException
	{
		return DriverManager.getConnection(_dburl, _user, _password);
	}
}
