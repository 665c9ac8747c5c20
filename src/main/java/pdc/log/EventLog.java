package pdc.log;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * EventLog logs events to a MySQL or Derby database
 * 
 * Each event consists of:
 * <ul>
 * <li>A Date
 * <li>Source - Event origin. Common values are:<ul>
 * <li>Server name
 * <li>IP address
 * <li>local
 * </ul>
 * <li>User performing the action that generated the event
 * <li>Group that the user belongs to
 * <li>Application that generated the event
 * <li>Event type
 * <li>Severity
 * <li>Session
 * </ul>
 */
public class EventLog implements Runnable {
  /** database type */
  int _dbtype;

  /** description of the database */
  String _desc = "Event Logger";

  /** database connection coordinator */
  LogDBConnection _dbcon;

  /** event database connection */
  Connection _db;

  /** event list to be processed */
  LinkedList _list = new LinkedList();

  /** is event logging running? */
  boolean _active = false;

  /** logging thread */
  Thread _thread = null;

  /** is the logging thread writing an event taken from the list? */
  boolean _busy = false;

  /**
   * Constructor for a database event logger
   * 
   * @param dbcon database connection coordinator
   * @param dbtype the database type (EventLogManager.DERBY, EventLogManager.MYSQL)
   * @throws SQLException
   */
  public EventLog(LogDBConnection dbcon, int dbtype) throws SQLException {
    _dbcon = dbcon;
    _db = _dbcon.getConnection();
    _dbtype = dbtype;

    // Tables must exist before the thread starts, because the "Start" event queued just after is
    // written against them.
    initTables(false); // make sure all tables exist
    start(); // start the event log thread
    addEvent(null, "internal", "system", "default", "EventLog", "Start", "Info", "default", null, null);
  }

  /**
   * Gets the name of the event log
   * @return the name which is always "eventlog" 
   */
  public String getName() {
    return "eventlog";
  }

  /**
   * Sets the description of the event logger
   * 
   * @param desc the descritpion
   */
  public void setDescription(String desc) {
    _desc = desc;
  }

  /**
   * Gets the description of the event logger
   * 
   * @return the description
   */
  public String getDescription() {
    return _desc;
  }

  /**
   * Gets a connection to the event logger database from the connection coordinator
   * @return a connection to the database
   * @throws SQLException
   */
  public Connection getDB() throws SQLException {
    return _dbcon.getConnection();
  }

  /**
   * Gets a new connection to the event logger database
   * @return a new, unmanaged connection to the database
   * @throws SQLException
   */
  public Connection getNewDB() throws SQLException {
    return _dbcon.getNewConnection();
  }

  /**
   * Checks for the existence of the specified table/view
   * 
   * @param tname the table name
   * @return true if the table/view exists; false otherwise
   * @throws SQLException
   */
  public synchronized boolean tableExists(String tname) throws SQLException {
    String[] types = new String[] {
        "TABLE", "VIEW"
    };
    // Identifiers are matched as stored. Derby keeps unquoted names in upper case, which is why
    // the tables are created and looked up with upper-case names.
    DatabaseMetaData md = _db.getMetaData();
    ResultSet rs = md.getTables(null, null, tname, types);
    boolean exists = rs.next();
    rs.close();
    return exists;
  }

  /**
   * Checks for the existence of the specified column 
   * 
   * @param tname the table name
   * @param cname the column namme
   * @return true if the column exists; false otherwise
   * @throws SQLException
   */
  public synchronized boolean columnExists(String tname, String cname) throws SQLException {
    DatabaseMetaData md = _db.getMetaData();
    ResultSet rs = md.getColumns(null, null, tname, cname);
    return rs.next();
  }

  /** 
   * Gets the key for the named pair of fields from the specified table
   * 
   * @param table the table to search
   * @param props the "named" name,value pairs (NAME is the field, "value" the value)
   * @param add true to add the entry if it is not found
   * @return the key to the pair
   * @throws SQLException
   */
  public synchronized int getPKForName(String table, Properties props, boolean add) throws SQLException {
    int pk = 0;
    // Conditions are joined with "and" in Properties enumeration order. A row is looked up first,
    // and a row is inserted only when none matches and add is true.
    StringBuffer sqlbuf = new StringBuffer();
    sqlbuf.append("select PK from ");
    sqlbuf.append(table);
    sqlbuf.append(" where ");
    Enumeration keys = props.keys();
    int cnt = 0;
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      String val = props.getProperty(key);
      if (cnt > 0) {
        sqlbuf.append(" and ");
      }
      sqlbuf.append(key);
      sqlbuf.append(" = ");
      // Values are appended verbatim, so callers must pass ready-made SQL literals. processEvent
      // passes quote()d names and the organization key as a bare number, giving e.g. "Name = 'ops'
      // and FK_EventOrganization = 3".
      sqlbuf.append(val);
      ++cnt;
    }
    String sql = sqlbuf.toString();

    PreparedStatement ps = _db.prepareStatement(sql);
    ResultSet rs = ps.executeQuery();
    if (rs.next()) {
      pk = rs.getInt(1);
    }
    else if (add) {
      sqlbuf = new StringBuffer();
      sqlbuf.append("insert into ");
      sqlbuf.append(table);
      sqlbuf.append(" (");
      // The column list and the value list each re-enumerate the same unchanged Properties, so the
      // columns and values come out in matching order.
      keys = props.keys();
      cnt = 0;
      while (keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        if (cnt > 0) {
          sqlbuf.append(",");
        }
        sqlbuf.append(key);
        ++cnt;
      }
      sqlbuf.append(") values(");
      keys = props.keys();
      cnt = 0;
      while (keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        String val = props.getProperty(key);
        if (cnt > 0) {
          sqlbuf.append(",");
        }
        sqlbuf.append(val);
        ++cnt;
      }
      sqlbuf.append(")");
      sql = sqlbuf.toString();
      // The key of the inserted row is read back through getGeneratedKeys, which relies on the
      // identity or auto_increment PK column.
      Statement s = _db.createStatement();
      s.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
      rs = s.getGeneratedKeys();
      if (rs.next()) {
        pk = rs.getInt(1);
      }
      rs.close();
      s.close();
    }
    ps.close();
    // 0 means no row was found with add false, or the insert returned no generated key.
    return pk;
  }

  /**
   * Initializes all tables
   * 
   * @param reinit the tables will be dropped and re-created if reinit is true
   * @throws SQLException
   */
  public synchronized void initTables(boolean reinit) throws SQLException {
    createEventTable(reinit);
    createEventAppTable(reinit);
    createEventTypeTable(reinit);
    createEventSeverityTable(reinit);
    createEventSourceTable(reinit);
    createUserTable(reinit);
    createOrganizationTable(reinit);
    createPropertiesTable(reinit);
    createSessionTable(reinit);
  }

  /**
   * Creates the requested table
   * 
   * @param table the table
   * @param sql the sql to create the table
   * @param type the table/view type
   * @param reinit the table(view) will be dropped and re-created if reinit is true
   * @throws SQLException
   */
  private void createTable(String table, String sql, String type, boolean reinit) throws SQLException {
    // With reinit, any failure of the drop is ignored, such as the object not existing yet, and
    // the create always runs. Without reinit, an existing table or view is left as it is.
    if (reinit) {
      String dropsql = new StringBuffer().append("drop ").append(type).append(" ").append(table).toString();
      try {
        _db.prepareStatement(dropsql).execute();
      }
      catch (Exception e) { // assume "doesn't exist" exception
      }
    }
    else if (tableExists(table)) {
      return;
    }
    _db.prepareStatement(sql).execute();

    // The index name is built only from the column, so every table asks for a PK_ndx index.
    // createIndex swallows any SQLException from this.
    createIndex(table, "PK");
  }

  /**
   * Creates the requested table
   * 
   * @param table the table
   * @param sql the sql to create the table
   * @param reinit the table will be dropped and re-created if reinit is true
   * @throws SQLException
   */
  private void createTable(String table, String sql, boolean reinit) throws SQLException {
    createTable(table, sql, "table", reinit);
  }

  /**
   * Creates the requested view
   * 
   * @param view the view
   * @param sql the sql to create the view
   * @param reinit the table(view) will be dropped and re-created if reinit is true
   * @throws SQLException
   */
  private void createView(String view, String sql, boolean reinit) throws SQLException {
    createTable(view, sql, "view", reinit);
  }

  /**
   * Creates an index on the named table/column
   * 
   * @param table the table name
   * @param col the column name
   * @throws SQLException
   */
  private void createIndex(String table, String col) throws SQLException {
    try {
      String sql = new StringBuffer().append("create index ").append(col).append("_ndx on ").append(table).append(" (")
        .append(col).append(")").toString();
      _db.prepareStatement(sql).execute();
    }
    catch (SQLException e) {
    }
  }

  /**
   * Adds a primary key definition to a table
   * 
   * @param pkname the name of the primary key column
   * @return the PK (primary key definition)
   */
  private String addPKDefinition(String pkname) {
    String pksql;
    // Any database type other than DERBY gets the MySQL auto_increment syntax.
    if (_dbtype == EventLogManager.DERBY) {
      pksql = new StringBuffer().append(pkname).append(" INT NOT NULL GENERATED ALWAYS AS IDENTITY").toString();
    }
    else {
      pksql = new StringBuffer().append(pkname).append(" int(11) NOT NULL auto_increment").toString();
    }
    return pksql;
  }

  /**
   * Makes a quoted SQL string literal from a value, escaping its special characters
   * 
   * @param value the value to quote
   * @return the quoted literal
   */
  private String quote(Object value) {
    // Single quotes are doubled for both databases. Backslashes are doubled only off Derby,
    // because MySQL treats a backslash as an escape inside string literals by default. For
    // example, O'Brien becomes 'O''Brien', and a\b becomes 'a\\b' on MySQL. A null value becomes
    // the literal 'null'.
    String s = String.valueOf(value).replace("'", "''");
    if (_dbtype != EventLogManager.DERBY) {
      s = s.replace("\\", "\\\\");
    }
    return "'" + s + "'";
  }

  /**
   * Create the event view (derby definition)

   * @param reinit true to drop then recreate the table
   * @throws SQLException
   */
  private void createEventView(boolean reinit) throws SQLException {
    String sql = "CREATE VIEW EVENTS (PK,Date,VDate,Source,UserName,GroupName,FK_Session,App,Type,Severity)"
        + " AS SELECT e.PK,e.EventDate,e.VirtualDate,s.Name,u.Name,g.Name,e.FK_EventSession,a.Name,et.Name,sev.Name"
        + " FROM Event e, EventSource s, EventUser u, EventOrganization g, EventApp a, EventType et, EventSeverity"
        + " sev WHERE" + " e.FK_EventSource = s.PK AND" + "   e.FK_User = u.PK AND"
        + "   u.FK_EventOrganization = g.PK AND" + "   e.FK_EventApp = a.PK AND" + "   e.FK_EventType = et.PK AND"
        + "   e.FK_EventSeverity = sev.PK";
    createView("EVENTS", sql, reinit);
  }

  /**
   * Create the EVENT table
   * 
   * @param reinit true to drop then recreate the table
   * @throws SQLException
   */
  private void createEventTable(boolean reinit) throws SQLException {
    String sql = new StringBuffer().append("CREATE TABLE EVENT (").append(addPKDefinition("PK")).append(", ").append(
        "EventDate TIMESTAMP NOT NULL, ").append("VirtualDate TIMESTAMP NOT NULL, ").append(
        "FK_EventSource INT NOT NULL, ").append("FK_User INT NOT NULL, ").append("FK_EventApp INT NOT NULL, ").append(
        "FK_EventType INT NOT NULL, ").append("FK_EventSeverity INT NOT NULL, ").append(
        "FK_EventSession INT NOT NULL, ").append("PRIMARY KEY (PK))").toString();

    createTable("EVENT", sql, reinit);
  }

  /**
   * Create the EVENTAPP table
   * 
   * @param reinit true to drop then recreate the table
   * @throws SQLException
   */
  private void createEventAppTable(boolean reinit) throws SQLException {
    String sql = new StringBuffer().append("CREATE TABLE EVENTAPP (").append(addPKDefinition("PK")).append(", ")
        .append("Name Varchar(80) NOT NULL, ").append("PRIMARY KEY (PK))").toString();

    createTable("EVENTAPP", sql, reinit);
  }

  /**
   * Create the EVENTTYPE table
   * 
   * @param reinit true to drop then recreate the table
   * @throws SQLException
   */
  private void createEventTypeTable(boolean reinit) throws SQLException {
    String sql = new StringBuffer().append("CREATE TABLE EVENTTYPE (").append(addPKDefinition("PK")).append(", ")
        .append("Name Varchar(80) NOT NULL, ").append("PRIMARY KEY (PK))").toString();

    createTable("EVENTTYPE", sql, reinit);
  }

  /**
   * Create the EVENTSEVERITY table
   * 
   * @param reinit true to drop then recreate the table
   * @throws SQLException
   */
  private void createEventSeverityTable(boolean reinit) throws SQLException {
    String sql = new StringBuffer().append("CREATE TABLE EVENTSEVERITY (").append(addPKDefinition("PK")).append(", ")
        .append("Name Varchar(80) NOT NULL, ").append("PRIMARY KEY (PK))").toString();

    createTable("EVENTSEVERITY", sql, reinit);
  }

  /**
   * Create the EVENTSOURCE table
   * 
   * @param reinit true to drop then recreate the table
   * @throws SQLException
   */
  private void createEventSourceTable(boolean reinit) throws SQLException {
    String sql = new StringBuffer().append("CREATE TABLE EVENTSOURCE (").append(addPKDefinition("PK")).append(", ")
        .append("Name Varchar(80) NOT NULL, ").append("PRIMARY KEY (PK))").toString();

    createTable("EVENTSOURCE", sql, reinit);
  }

  /**
   * Create the EVENTUSER table
   * 
   * @param reinit true to drop then recreate the table
   * @throws SQLException
   */
  private void createUserTable(boolean reinit) throws SQLException {
    String sql = new StringBuffer().append("CREATE TABLE EVENTUSER (").append(addPKDefinition("PK")).append(", ")
        .append("FK_EVENTORGANIZATION INT NOT NULL, ").append("Name Varchar(80) NOT NULL, ").append(
            "PRIMARY KEY (PK))").toString();

    createTable("EVENTUSER", sql, reinit);
  }

  /**
   * Create the EVENTORGANIZATION table
   * 
   * @param reinit true to drop then recreate the table
   * @throws SQLException
   */
  private void createOrganizationTable(boolean reinit) throws SQLException {
    String sql = new StringBuffer().append("CREATE TABLE EVENTORGANIZATION (").append(addPKDefinition("PK")).append(
        ", ").append("Name Varchar(80) NOT NULL, ").append("PRIMARY KEY (PK))").toString();

    createTable("EVENTORGANIZATION", sql, reinit);
  }

  /**
   * Create the EVENTSESSION table
   * 
   * @param reinit true to drop then recreate the table
   * @throws SQLException
   */
  private void createSessionTable(boolean reinit) throws SQLException {
    String sql = new StringBuffer().append("CREATE TABLE EVENTSESSION (").append(addPKDefinition("PK")).append(", ")
        .append("Name Varchar(40) NOT NULL, ").append("PRIMARY KEY (PK))").toString();

    createTable("EVENTSESSION", sql, reinit);
  }

  /**
   * Create the EVENTPROPERTIES table
   * 
   * @param reinit true to drop then recreate the table
   * @throws SQLException
   */
  private void createPropertiesTable(boolean reinit) throws SQLException {
    String sql = new StringBuffer().append("CREATE TABLE EVENTPROPERTIES (").append(addPKDefinition("PK")).append(", ")
        .append("FK_Event INT NOT NULL, ").append("Name Varchar(20) NOT NULL, ").append(
            "Value Varchar(255) NOT NULL, ").append("PRIMARY KEY (PK))").toString();

    createTable("EVENTPROPERTIES", sql, reinit);
    createIndex("EVENTPROPERTIES", "FK_Event");
  }

  /**
   * Converts a java.util.Date to a "year/month/day hour:minute:second" string
   * 
   * @param date the date to convert
   * @return the date string
   */
  public static String MakeDate(Date date) {
    Calendar c = new GregorianCalendar();
    c.setTimeInMillis(date.getTime());

    StringBuffer d = new StringBuffer();
    d.append(c.get(Calendar.YEAR));
    d.append("/");
    // Calendar.MONTH starts at 0. Fields are not zero-padded and use the default time zone, so
    // month 3, day 2 at 9:05:07 gives "year/3/2 9:5:7".
    d.append(c.get(Calendar.MONTH) + 1);
    d.append("/");
    d.append(c.get(Calendar.DAY_OF_MONTH));
    d.append(" ");
    d.append(c.get(Calendar.HOUR_OF_DAY));
    d.append(":");
    d.append(c.get(Calendar.MINUTE));
    d.append(":");
    d.append(c.get(Calendar.SECOND));
    return d.toString();
  }

  /** 
   * Adds a remote event.
   * 
   * @param logurl the event log url
   * @param date the event date
   * @param source the event source
   * @param user the user (that the action ties to)
   * @param group the user's group
   * @param app the application that the event is from
   * @param type the type of event
   * @param severity the severity
   * @param session the session"name" or "id" that the user is tied to
   * @param desc the description of the event
   * @param details additional properties for the event
   */
  public static void AddRemoteEvent(String logurl, Date date,
      String source, String user, String group, String app,
      String type, String severity, String session, String desc,
      Properties details) {
    HttpClient httpClient = new HttpClient();
    PostMethod postmethod = new PostMethod(logurl);

    // Null arguments are left out of the request rather than sent empty.
    if (date != null) {
      String d = MakeDate(date);
      postmethod.addParameter("date", d);
    }
    if (source != null) {
      postmethod.addParameter("src", source);
    }
    if (user != null) {
      postmethod.addParameter("user", user);
    }
    if (group != null) {
      postmethod.addParameter("group", group);
    }
    if (app != null) {
      postmethod.addParameter("app", app);
    }
    if (type != null) {
      postmethod.addParameter("type", type);
    }
    if (severity != null) {
      postmethod.addParameter("severity", severity);
    }
    if (session != null) {
      postmethod.addParameter("session", session);
    }
    // The description and the details are sent as repeated pname/pval pairs, so the receiver must
    // pair them by position. The description uses the same "_desc" name that addEvent uses.
    if (desc != null) {
      postmethod.addParameter("pname", "_desc");
      postmethod.addParameter("pval", desc);
    }
    if (details != null) {
      Enumeration e = details.keys();
      while (e.hasMoreElements()) {
        String key = (String) e.nextElement();
        String val = details.getProperty(key);
        postmethod.addParameter("pname", key);
        postmethod.addParameter("pval", val);
      }
    }

    // Failures are only printed. Neither a non-200 status nor an exception reaches the caller.
    try {
      httpClient.executeMethod(postmethod);
      if (postmethod.getStatusCode() != 200) {
        System.out.println("Error returned from AddRemoveEvent: " + postmethod.getStatusCode());
      }
    }
    catch (Exception e) {
      System.out.println("Error adding remote event: " + e);
      e.printStackTrace();
    }
    finally {
      postmethod.releaseConnection();
    }
  }

  /** 
   * Adds a remote event.
   * 
   * @param logurl the event log url
   * @param vdate the virtual date of the event
   * @param source the event source
   * @param user the user (that the action ties to)
   * @param group the user's group
   * @param app the application that the event is from
   * @param type the type of event
   * @param severity the severity
   * @param session the session"name" or "id" that the user is tied to
   * @param desc the description of the event
   * @param details additional properties for the event
   * @param createDate the creation date of the event
   */
  public static void AddRemoteEvent(String logurl, Date vdate,
      String source, String user, String group, String app,
      String type, String severity, String session, String desc,
      Properties details, Date createDate) {
    HttpClient httpClient = new HttpClient();
    PostMethod postmethod = new PostMethod(logurl);

    if (vdate != null) {
      String d = MakeDate(vdate);
      postmethod.addParameter("date", d);
    }
    // This overload additionally sends the creation date as "createDate", in the same MakeDate
    // format.
    if (createDate != null) {
      String d = MakeDate(createDate);
      postmethod.addParameter("createDate", d);
    }
    if (source != null) {
      postmethod.addParameter("src", source);
    }
    if (user != null) {
      postmethod.addParameter("user", user);
    }
    if (group != null) {
      postmethod.addParameter("group", group);
    }
    if (app != null) {
      postmethod.addParameter("app", app);
    }
    if (type != null) {
      postmethod.addParameter("type", type);
    }
    if (severity != null) {
      postmethod.addParameter("severity", severity);
    }
    if (session != null) {
      postmethod.addParameter("session", session);
    }
    if (desc != null) {
      postmethod.addParameter("pname", "_desc");
      postmethod.addParameter("pval", desc);
    }
    if (details != null) {
      Enumeration e = details.keys();
      while (e.hasMoreElements()) {
        String key = (String) e.nextElement();
        String val = details.getProperty(key);
        postmethod.addParameter("pname", key);
        postmethod.addParameter("pval", val);
      }
    }

    try {
      httpClient.executeMethod(postmethod);
      if (postmethod.getStatusCode() != 200) {
        System.out.println("Error returned from AddRemoveEvent: " + postmethod.getStatusCode());
      }
    }
    catch (Exception e) {
      System.out.println("Error adding remote event: " + e);
      e.printStackTrace();
    }
    finally {
      postmethod.releaseConnection();
    }
  }

  /**
   * Adds an event
   * @param date the date of the event
   * @param vdate the virtual date of the event
   * @param source the event source
   * @param user the user (that the action ties to)
   * @param group the user's group
   * @param app the application that the event is from
   * @param type the type of event
   * @param severity the severity
   * @param session the session"name" or "id" that the user is tied to
   * @param desc the description of the event
   * @param details additional properties for the event
   * 
   */
  public synchronized void addEvent(Date date, Date vdate, String source, String user, String group, String app,
      String type, String severity, String session, String desc, Properties details) {
    if (desc != null) {
      if (details == null) {
        details = new Properties();
      }
      // The description travels as the "_desc" property. When the caller passes details, the
      // caller's own Properties object gains this entry.
      details.setProperty("_desc", desc);
    }
    Event e = new Event(vdate, source, user, group, app, type, severity, session, details);
    if (date != null) {
      e.setDate(date);
    }
    // Events are only queued here. They are written later by the logging thread, in arrival order.
    _list.add(e);
    // Wakes the logging thread waiting in getEvent(). notify() needs the monitor, which the
    // synchronized method holds.
    notify();
  }

  /**
   * Adds an event
   * @param vdate the virtual date of the event
   * @param source the event source
   * @param user the user (that the action ties to)
   * @param group the user's group
   * @param app the application that the event is from
   * @param type the type of event
   * @param severity the severity
   * @param session the session"name" or "id" that the user is tied to
   * @param desc the description of the event
   * @param details additional properties for the event
   */
  public synchronized void addEvent(Date vdate, String source, String user, String group, String app, String type,
      String severity, String session, String desc, Properties details) {
    addEvent(null, vdate, source, user, group, app, type, severity, session, desc, details);
  }

  /**
   * Gets the next event to process or waits up to 1 second for one to appear.
   * 
   * Wait 1 second allows us to fall through every now and then and check the active flag
   * @return the next event to process.
   */
  synchronized Event getEvent() {
    Event e = null;
    // Returns null only once _active is false. The one-second wait lets stop() be noticed within
    // about a second even if notify() never comes.
    while (_active && e == null) {
      if (_list.isEmpty()) {
        try {
          wait(1000); // wait for one second
        }
        catch (InterruptedException err) { // ignore
        }
      }
      else {
        e = (Event) _list.removeFirst();
        _busy = true;
      }
    }
    return e;
  }

  /**
   * Processes an event
   * 
   * @param e the event to process
   * @throws SQLException
   */
  private void processEvent(Event e) throws SQLException {
    // 1st, get the PK's for various lookups
    Properties p = new Properties();
    // Organization is resolved before the user because the user row stores the organization key.
    // The same user name under another organization is therefore a separate EVENTUSER row.
    p.clear();
    p.setProperty("Name", quote(e.getGroup()));
    // With add true, any name not seen before gets a new lookup row, so every event leaves each
    // lookup table holding its names.
    int orgpk = getPKForName("EVENTORGANIZATION", p, true);

    p.clear();
    p.setProperty("Name", quote(e.getUser()));
    p.setProperty("FK_EventOrganization", new StringBuffer().append("").append(orgpk).toString());
    int usrpk = getPKForName("EVENTUSER", p, true);

    p.clear();
    p.setProperty("Name", quote(e.getSource()));
    int srcpk = getPKForName("EVENTSOURCE", p, true);

    p.clear();
    p.setProperty("Name", quote(e.getSession()));
    int sespk = getPKForName("EVENTSESSION", p, true);

    p.clear();
    p.setProperty("Name", quote(e.getApp()));
    int apppk = getPKForName("EVENTAPP", p, true);

    p.clear();
    p.setProperty("Name", quote(e.getType()));
    int typepk = getPKForName("EVENTTYPE", p, true);

    p.clear();
    p.setProperty("Name", quote(e.getSeverity()));
    int sevpk = getPKForName("EVENTSEVERITY", p, true);

    // 2nd, add the event
    Timestamp ts = new Timestamp(e.getDate().getTime());
    // Timestamp.toString() gives the "yyyy-mm-dd hh:mm:ss.f" form, which both databases accept as
    // a quoted timestamp literal.
    String date = ts.toString();
    ts = new Timestamp(e.getVDate().getTime());
    String vdate = ts.toString();
    String sql = new StringBuffer().append("INSERT INTO EVENT (EventDate,VirtualDate,FK_EventSource,FK_User,").append(
        "FK_EventSession,FK_EventApp,FK_EventType,FK_EventSeverity) ").append("VALUES('").append(date).append("','")
        .append(vdate).append("',").append(srcpk).append(",").append(usrpk).append(",").append(sespk).append(",")
        .append(apppk).append(",").append(typepk).append(",").append(sevpk).append(")").toString();

    Statement s = null;
    // run() writes the whole event in one transaction. A connection failure at any later step
    // rolls back this EVENT insert and any property rows already written before run() processes
    // the whole event again.
    ResultSet rs = null;

    // execute the statement and get new event's PK ID
    int evpk = 0;
    s = _db.createStatement();
    // The generated key links the property rows below to this event. If no key is returned, they
    // are stored with FK_Event 0.
    s.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
    rs = s.getGeneratedKeys();
    evpk = 0;
    if (rs.next()) {
      evpk = rs.getInt(1);
    }
    rs.close();
    s.close();

    // 3rd, add the properties for this event (if any)
    Properties evp = e.getProperties();
    if (evp != null) {
      Enumeration keys = evp.keys();
      while (keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        // This includes the "_desc" entry that addEvent puts into the details.
        String val = evp.getProperty(key, "");

        sql = new StringBuffer().append("INSERT INTO EVENTPROPERTIES (").append("FK_Event,Name,Value) VALUES(").append(
            evpk).append(",").append(quote(key)).append(",").append(quote(val)).append(")").toString();
        s = _db.createStatement();
        s.executeUpdate(sql);
        s.close();
      }
    }
  }

  /**
   * Starts the event logging thread
   */
  public void start() {
    // This guard only prevents a second thread while _active is still true, and the method is not
    // synchronized.
    if (!_active) {
      _active = true;
      _thread = new Thread(this, "EventLog");
      _thread.start();
    }
  }

  /**
   * Stops the event logging thread
   */
  public void stop() {
    // The thread ends after its current wait in getEvent() or its current retry, not at once.
    _active = false; // causes the run thread to stop
    _thread = null; // be nice and remove thread reference
  }

  /**
   * Stops the event logging thread once every queued event has been written
   */
  public void stopWhenDone() {
    synchronized (this) {
      while (_active && (_busy || !_list.isEmpty())) {
        try {
          wait(100);
        }
        catch (InterruptedException err) { // ignore
        }
      }
    }
    Thread t = _thread;
    stop();
    try {
      if (t != null) {
        t.join();
      }
    }
    catch (InterruptedException err) { // ignore
    }
  }

  /**
   * Event processing
   */
  public void run() {
    System.out.println("EventLog thread starting ...");
    Properties p = new Properties();
    while (_active) {
      Event e = getEvent();
      if (e != null) {
        boolean retryEvent = true;
        // Retries while the log is active after a connection failure (SQLState class 08),
        // reopening the connection through the coordinator and pausing 2 seconds each time. Any
        // other SQLException drops the event. If stop() is called during these retries, the event
        // is left unwritten. Exceptions other than SQLException are not caught and end the thread.
        while (_active && retryEvent) {
          try {
            synchronized (this) {
              if (_db == null) {
                _db = _dbcon.getConnection();
              }
              boolean autoCommit = _db.getAutoCommit();
              _db.setAutoCommit(false);
              try {
                processEvent(e);
                _db.commit();
              }
              catch (SQLException pex) {
                // A connection failure is retried, so the rows written so far are rolled back; an
                // event dropped for another failure keeps them, as in auto-commit mode.
                try {
                  if (pex.getSQLState() != null && pex.getSQLState().startsWith("08")) {
                    _db.rollback();
                  }
                  else {
                    _db.commit();
                  }
                }
                catch (SQLException rex) {
                }
                throw pex;
              }
              finally {
                _db.setAutoCommit(autoCommit);
              }
            }
            retryEvent = false;
          }
          catch (SQLException ex) {
            if (ex.getSQLState() == null || !ex.getSQLState().startsWith("08")) {
              System.out.println("EventLog dropped an event it could not write: " + ex);
              break;
            }
            // The coordinator's connection is closed and cleared so that the next attempt
            // reconnects with a fresh connection.
            synchronized (this) {
              _dbcon.closeConnection();
              _db = null;
            }
            System.out.println("EventLog caught SQLException in processEvent...retrying connection");
            try {
              Thread.sleep(2000); // sleep for a bit allowing the system to recover
            }
            catch (InterruptedException iex) {
            }
          }
        }
        synchronized (this) {
          _busy = false;
        }
      }
    }
    System.out.println("EventLog thread finished.");
  }

  /**
   * Copies the events of a Derby event log into the default event log
   * 
   * @param derbyname the path of the Derby database
   * @throws SQLException
   * @throws InstantiationException
   * @throws IllegalAccessException
   * @throws ClassNotFoundException
   */
  public static void ConvertLog(String derbyname) throws SQLException, InstantiationException, IllegalAccessException,
      ClassNotFoundException {
    System.out.println("Derby conversion starting ...");
    // get connection to the derby and mysql databases
    EventLog dlog = EventLogManager.GetDerbyEventLog(derbyname);
    EventLog log = EventLogManager.GetEventLog();
    // Drops and recreates every table of the default log, so its existing events are removed
    // before the copy.
    log.initTables(true);
    Connection ddb = dlog.getDB();

    // pull all the sessions
    System.out.println("Caching sessions ...");
    Properties sessions = new Properties();
    String sql = "SELECT PK,Name from EventSession";
    ResultSet rs = ddb.prepareStatement(sql).executeQuery();
    while (rs.next()) {
      String pk = rs.getString("PK");
      String name = rs.getString("Name");
      // Sessions are cached by key as strings because the event query below does not join
      // EventSession. A session key with no row maps to "".
      sessions.setProperty(pk, name);
    }

    // add the properties to a hashmap
    System.out.println("Cashing properties ...");
    Hashtable evprops = new Hashtable();
    sql = "SELECT FK_Event,Name,Value FROM EventProperties";
    rs = ddb.prepareStatement(sql).executeQuery();
    while (rs.next()) {
      String fk_event = rs.getString("FK_Event");
      String name = rs.getString("Name");
      String value = rs.getString("Value");
      Properties evp = (Properties) evprops.get(fk_event);
      if (evp == null) {
        evp = new Properties();
        // Properties are grouped by the event key as a string, and are matched below against the
        // event's PK read as a string.
        evprops.put(fk_event, evp);
      }
      evp.setProperty(name, value);
    }

    // now, grab the events from derby and add them to mysql
    System.out.println("Querying for derby events ...");
    sql = new StringBuffer().append("SELECT ").append("e.PK").append(" as \"PK\",").append("e.EVENTDATE").append(
        " as \"Date\", ").append("e.VIRTUALDATE").append(" as \"VDate\", ").append("s.NAME").append(
        " as \"Source\", ").append("u.NAME").append(" as \"UserName\", ").append("g.NAME").append(
        " as \"GroupName\", ").append("e.FK_EVENTSESSION").append(" as \"FK_EventSession\", ").append("a.NAME").append(
        " as \"App\", ").append("et.NAME").append(" as \"Type\", ").append("sev.NAME").append(" as \"Severity\"")
        .append(" FROM Event e,").append(" EventSource s,").append(" EventUser u,").append(" EventOrganization g,")
        .append(" EventApp a,").append(" EventType et,").append(" EventSeverity sev").append(" WHERE").append(
            " e.FK_EventSource = s.PK AND").append("   e.FK_User = u.PK AND").append(
            "   u.FK_EventOrganization = g.PK AND").append("   e.FK_EventApp = a.PK AND").append(
            "   e.FK_EventType = et.PK AND").append("   e.FK_EventSeverity = sev.PK").toString();

    // The inner joins leave out any event whose source, user, organization, app, type or severity
    // row is missing.
    rs = ddb.prepareStatement(sql).executeQuery();

    while (rs.next()) {
      String pk = rs.getString("PK");

      Timestamp date = rs.getTimestamp("Date");
      Timestamp vdate = rs.getTimestamp("VDate");
      String source = rs.getString("Source");
      String user = rs.getString("UserName");
      String group = rs.getString("GroupName");
      String session = sessions.getProperty(rs.getString("FK_EventSession"), "");
      String app = rs.getString("App");
      String type = rs.getString("Type");
      String severity = rs.getString("Severity");

      System.out.println(new StringBuffer().append("Adding event: ").append(date).append(",").append(source).append(
          ",").append(user).append(",").append(group).append(",").append(app).append(",").append(type).append(",")
          .append(severity).append(",").append(session).toString());
      Properties p = (Properties) evprops.get(pk);
      // Events are only queued on the default log and written by its thread, so this method can
      // return before all of them are stored. The copied properties carry any "_desc" entry, so
      // desc is passed as null.
      log
          .addEvent(new Date(date.getTime()), new Date(vdate.getTime()), source, user, group, app, type, severity,
              session, null, p);
    }

    dlog.stop();
    System.out.println("Derby conversion complete.");
  }

  /**
   * Main (test driver) method
   * 
   * @param args the command line arguments
   */
  public static void main(String[] args) {
    try {
      // The only argument is the path of the Derby database whose events are copied.
      if (args.length > 0) {
        EventLog.ConvertLog(args[0]);
        EventLogManager.GetEventLog().stopWhenDone();
      }
      else {
        System.out.println("Error: you must proved the DerbyDB path");
        System.out.println("** Conversion Aborted **");
      }
    }
    catch (Exception e) {
      System.out.println(new StringBuffer().append("Exception: ").append(e).toString());
      Thread.dumpStack();
      System.exit(1);
    }
  }

}
