/*
 * Supplies one embedded Derby JDBC connection for the URL given at construction. It opens the
 * connection on the first request and caches it in the inherited _db field, returning that same
 * object afterwards.
 */
package pdc.log;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;

public class DerbyConnection extends LogDBConnection
{
	protected String _dburl;
	
	public DerbyConnection(String dburl)
	{
		_dburl = dburl;
	}

	public Connection getConnection() throws SQLException
	{
		if(_db == null)
		{
			Driver driver = null;

      // Failure to load or create the driver is printed and rethrown as an SQLException carrying
      // the cause.
      try
      {
        Class cls = Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
        driver = (Driver)cls.newInstance();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        throw new SQLException("Unable to load embedded Derby driver", ex);
      } // end of catch

			// Open the database
			_db = driver.connect(_dburl,null);
		}
	
		return _db;
	}
	
	public Connection getNewConnection() throws SQLException
	{
		return null;
	}
	
}
