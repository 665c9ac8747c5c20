/*
 * Holds one log event: a creation time stamped at construction, a separate event date, string
 * descriptors such as source, user, app, type and severity, and a property set of details. Every
 * field has a plain getter and setter, and only the properties setter copies its argument.
 */
package pdc.log;

import java.util.Date;
import java.util.Properties;

public class Event
{
  Date       _date;
  Date       _vdate;
  String     _source;
  String     _user;
  String     _group;
  String     _app;
  String     _type;
  String     _severity;
  String     _session;
  Properties _properties;

  /**
   * Constructs a new event object with the information provided.  
   *
   * @param vdate the event's started date
   */
  public Event(Date vdate, String source, String user, String group, String app, String type,
              String severity, String session, Properties details)
  {
    // The creation time is always the current clock. When no event date is given, vdate becomes
    // this same Date object, so both getters return one instance.
    setDate(new Date(System.currentTimeMillis()));
    if(vdate == null)
      vdate = getDate();
    setVDate(vdate); 
    setSource(source);
    setUser(user);
    setGroup(group);
    setApp(app);
    setType(type);
    setSeverity(severity);
    setSession(session);
    setProperties(details);
  }

  public Date getDate()
  {
    return _date;
  }

  public Date getVDate()
  {
    return _vdate;
  }

  public String getSource()
  {
    return _source;
  }

  public String getUser()
  {
    return _user;
  }

  public String getGroup()
  {
    return _group;
  }

  public String getApp()
  {
    return _app;
  }

  public String getType()
  {
    return _type;
  }

  public String getSeverity()
  {
    return _severity;
  }

  public String getSession()
  {
    return _session;
  }

  public Properties getProperties()
  {
    return _properties;
  }

  public void setDate(Date d)
  {
    _date = d;
  }

  public void setVDate(Date d)
  {
    _vdate = d;
  }

  public void setSource(String s)
  {
    _source = s;
  }

  public void setUser(String u)
  {
    _user = u;
  }

  public void setGroup(String g)
  {
    _group = g;
  }

  public void setApp(String a)
  {
    _app = a;
  }

  public void setType(String t)
  {
    _type = t;
  }

  public void setSeverity(String s)
  {
    _severity = s;
  }

  public void setSession(String s)
  {
    _session = s;
  }

  public void setProperties(Properties p)
  {
    // Storing a clone means later changes to the caller's Properties do not alter the event. The
    // clone is shallow, so the key and value objects are shared.
    if(p != null)
      _properties = (Properties)p.clone();
    else
      _properties = null;
  }
}
