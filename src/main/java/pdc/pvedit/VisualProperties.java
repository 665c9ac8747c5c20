/*
 * Pairs an optional id with a Properties table of string attribute values. Every method other than
 * the id setters forwards to that table, and the id is only stored.
 */
package pdc.pvedit;

import java.util.Enumeration;
import java.util.Properties;

public class VisualProperties
{
  String _id = null;
  Properties _props = new Properties();

  public VisualProperties() { }
  public VisualProperties(String id) { _id = id; }

  public void setId(String id) { _id = id; }
  public String setProperty(String id, String value) 
  { 
    // Returns the value the key held before, or null if it had none.
    return (String) _props.setProperty(id, value);
  }

  public String getProperty(String id) 
  { 
    return _props.getProperty(id);
  }

  public int size() { return _props.size(); }
  public Enumeration keys() { return _props.keys(); }
  public Enumeration values() { return _props.elements(); }
  public void clear() { _props.clear(); }
}
