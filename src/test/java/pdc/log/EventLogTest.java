/*
 * Tests the event log end to end: events go to an embedded Derby database under a temporary
 * directory, are read back with plain SQL, are posted to a local HTTP echo service, and are
 * converted into the MariaDB log. The class setup must run before any Derby connection opens,
 * because it sets derby.system.home to the temporary directory. derbyLogWithEvents builds a log,
 * queues two events and waits for them with stopWhenDone, so the tables are complete when a test
 * queries them. The lost-connection test wraps the log's JDBC connection and statements in dynamic
 * proxies so that a single insert fails.
 */
package pdc.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import pdc.http.HTTPRequest;
import pdc.http.HTTPServer;
import pdc.http.HTTPService_echo;
import pdc.utils.PDCEnv;

public class EventLogTest
{
	/**
	 * Temporary directory shared by all tests; each test puts its database under a different name
	 * in it (derbyjob, badprop, lost, convert), so the tests do not collide.
	 */
	static File _dir;

	@BeforeClass
	public static void derbyHome() throws Exception
	{
		_dir = Files.createTempDirectory("eventlog").toFile();
		// Set before the first Derby connection, so Derby's system home lies inside the temporary
		// directory rather than the working directory.
		System.setProperty("derby.system.home", _dir.getPath());
	}

	/**
	 * Joins the first column of every result row, each followed by ';'; for example, rows Start
	 * and Insert give "Start;Insert;", which lets one assertEquals check both order and count.
	 */
	static String query(Connection db, String sql) throws Exception
	{
		ResultSet rs = db.createStatement().executeQuery(sql);
		StringBuffer sb = new StringBuffer();
		while (rs.next())
			sb.append(rs.getString(1)).append(";");
		return sb.toString();
	}

	/**
	 * Creates a Derby log at _dir/name and adds an Insert event with one detail (detailName=7)
	 * plus a description, then a Delete event with neither. stopWhenDone makes sure both are
	 * written before the caller queries; detailName lets a test pass an overlong property name.
	 */
	static EventLog derbyLogWithEvents(String name, String detailName) throws Exception
	{
		EventLog log = EventLogManager.GetDerbyEventLog(new File(_dir, name).getPath());
		Properties details = new Properties();
		details.setProperty(detailName, "7");
		log.addEvent(null, "host1", "ann", "ops", "DE", "Insert", "Warning", "s1", "breaker added", details);
		log.addEvent(null, "host1", "bob", "ops", "DE", "Delete", "Info", "s1", null, null);
		log.stopWhenDone();
		return log;
	}

	@Test
	public void derbyLogStoresEventsAndReadsThemBack() throws Exception
	{
		EventLog log = derbyLogWithEvents("derbyjob", "count");
		Connection db = log.getDB();
		// Three rows: the log's own Start event plus the two that were added.
		assertEquals("3;", query(db, "select count(*) from EVENT"));
		assertEquals("Start;Insert;Delete;", query(db,
				"select t.Name from EVENT e, EVENTTYPE t where e.FK_EventType = t.PK order by e.PK"));
		assertEquals("ann;", query(db, "select u.Name from EVENT e, EVENTUSER u, EVENTTYPE t"
				+ " where e.FK_User = u.PK and e.FK_EventType = t.PK and t.Name = 'Insert'"));
		// The description is stored as a property named _desc; ordering by Value puts "7" before
		// "breaker added".
		assertEquals("count=7;_desc=breaker added;",
				query(db, "select Name || '=' || Value from EVENTPROPERTIES order by Value"));
	}

	@Test
	public void failedEventIsDroppedWithoutHoldingBackLaterOnes() throws Exception
	{
		long t = System.currentTimeMillis();
		EventLog log = derbyLogWithEvents("badprop", "a_property_name_over_twenty");
		// The run, including the event with the overlong property name, must finish within ten
		// seconds, so that event must not stall the queue.
		assertTrue(System.currentTimeMillis() - t < 10000);
		// The Delete event queued after the failing one is still written.
		assertEquals("Start;Insert;Delete;", query(log.getDB(),
				"select t.Name from EVENT e, EVENTTYPE t where e.FK_EventType = t.PK order by e.PK"));
	}

	/**
	 * Invokes m on target and rethrows the target's own exception instead of the reflective
	 * wrapper, so the proxies below hand SQLExceptions to EventLog unchanged.
	 */
	static Object relay(Object target, java.lang.reflect.Method m, Object[] args) throws Throwable
	{
		try {
			return m.invoke(target, args);
		}
		catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	@Test
	public void eventCutOffByALostConnectionIsWrittenOnce() throws Exception
	{
		// the connection drops once, at the first property row of an event
		final boolean[] lost = { false };
		// create=true makes Derby create the database on the first connect.
		String url = "jdbc:derby:" + new File(_dir, "lost").getPath() + ";create=true";
		// Every connection the log opens is wrapped: the Connection proxy forwards each call, and
		// the Statement returned by createStatement is wrapped in a second proxy that can fail one
		// update.
		EventLog log = new EventLog(new DerbyConnection(url) {
			public Connection getConnection() throws SQLException
			{
				final Connection db = super.getConnection();
				return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class },
						(p, m, args) -> {
							Object r = relay(db, m, args);
							return !m.getName().equals("createStatement") ? r : Proxy.newProxyInstance(
									getClass().getClassLoader(), new Class[] { Statement.class }, (q, n, a) -> {
										// Only the first executeUpdate that starts with INSERT
										// INTO EVENTPROPERTIES fails; SQLState 08006 is in the SQL
										// connection-exception class 08, which marks a lost
										// connection rather than bad data.
										if (n.getName().equals("executeUpdate") && !lost[0]
												&& ((String) a[0]).startsWith("INSERT INTO EVENTPROPERTIES")) {
											lost[0] = true;
											throw new SQLException("connection lost", "08006");
										}
										return relay(r, n, a);
									});
						});
			}
		}, EventLogManager.DERBY);
		Properties details = new Properties();
		details.setProperty("count", "7");
		log.addEvent(null, "host1", "ann", "ops", "DE", "Insert", "Warning", "s1", null, details);
		log.stopWhenDone();
		assertTrue(lost[0]);
		// Insert appears once, so writing the cut-off event again did not duplicate its EVENT row,
		// and EVENTPROPERTIES holds just the count property.
		assertEquals("Start;Insert;", query(log.getDB(),
				"select t.Name from EVENT e, EVENTTYPE t where e.FK_EventType = t.PK order by e.PK"));
		assertEquals("1;", query(log.getDB(), "select count(*) from EVENTPROPERTIES"));
	}

	@Test
	public void addRemoteEventPostsItsForm() throws Exception
	{
		// Binds port 0 to get a free port number, then closes the socket so the HTTP server can
		// bind that port.
		ServerSocket ss = new ServerSocket(0);
		int port = ss.getLocalPort();
		ss.close();
		final StringBuffer got = new StringBuffer();
		HTTPServer server = new HTTPServer(_dir.getPath(), port, null);
		// Records the raw request body before the echo reply, so the test can check the form that
		// AddRemoteEvent sent.
		server.addPrefixHandler("/echo", new HTTPService_echo() {
			public void processRequest(HTTPRequest request) throws java.io.IOException
			{
				got.append(new String(request.getContentBuffer(), "UTF-8"));
				super.processRequest(request);
			}
		});
		server.start();
		Properties details = new Properties();
		details.setProperty("kv", "138");
		// Date(0) is the epoch, which formats as 1969 or 1970 depending on the local time zone, so
		// only the "19" prefix is asserted.
		EventLog.AddRemoteEvent("http://127.0.0.1:" + port + "/echo", new Date(0), "host1", "ann", "ops", "DE",
				"Insert", "Info", "s1", "a b", details);
		String body = got.toString();
		assertTrue(body, body.startsWith("date=19"));
		// The description "a b" travels as pname=_desc with the form-encoded value a+b, ahead of
		// the detail properties.
		assertTrue(body, body.endsWith("&src=host1&user=ann&group=ops&app=DE&type=Insert&severity=Info"
				+ "&session=s1&pname=_desc&pval=a+b&pname=kv&pval=138"));
	}

	@Test
	public void mainConvertsDerbyLogIntoDefaultLog() throws Exception
	{
		// Skips the test instead of failing it when the MariaDB log named by pdc.log.url, user and
		// password cannot be reached.
		try {
			DriverManager.getConnection(PDCEnv.getProperty("pdc.log.url", "jdbc:mariadb://localhost:3306/eventlog"),
					PDCEnv.getProperty("pdc.log.user", "eventlog"), PDCEnv.getProperty("pdc.log.password", "eventlog"))
					.close();
		}
		catch (Exception e) {
			Assume.assumeNoException("MariaDB event log not reachable", e);
		}
		derbyLogWithEvents("convert", "count");
		EventLog.main(new String[] { new File(_dir, "convert").getPath() });
		// The Start events of both logs race with the conversion, so only the copied ones are checked.
		Connection db = EventLogManager.GetEventLog().getNewDB();
		// The conversion ran in main, which was given the Derby log's path; MariaDB joins strings
		// with concat where Derby uses ||.
		assertEquals("Insert;Delete;", query(db, "select t.Name from EVENT e, EVENTTYPE t"
				+ " where e.FK_EventType = t.PK and t.Name <> 'Start' order by e.PK"));
		assertEquals("count=7;_desc=breaker added;",
				query(db, "select concat(Name, '=', Value) from EVENTPROPERTIES order by Value"));
		db.close();
	}
}
