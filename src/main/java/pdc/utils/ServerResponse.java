/*
 * Reads XML replies from a server stream and flattens each reply into string maps keyed by full
 * element name, with attributes stored under name.attribute. readResponse pulls nodes from an
 * XmlStream and passes them to XmlParser, which calls xmlSet back for every value. A repeated key
 * starts a new map, so one reply can hold several result groups. getResultCount and useResult pick
 * a group, and the typed getters read from it, returning the default when a key is absent. An
 * element named CDSException marks the reply as a server error.
 */
package pdc.utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import pdc.cds.CDSException;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;
import pdc.xml.XmlParser;
import pdc.xml.XmlStream;

public class ServerResponse implements XmlConfigure 
{
  public HashMap _values;
  ArrayList _valueVector=null;
  XmlStream _xml;
  XmlParser _parser;
  boolean _exception;
  /**
   * True only when pdc.cds.exception is unset or exactly "log"; any other value silences
   * logException calls here.
   */
  boolean _logexceptions;

  public ServerResponse(InputStream stream) {
      _values = null;
      _xml = new XmlStream(stream);
      _parser = new XmlParser(this);
      String expt = PDCEnv.getProperty("pdc.cds.exception", "log");
      _logexceptions = expt.equals("log");
  }

    public void restoreResponse(Object saveResp)
    {
	_values = null;
	// No group is selected after this; call useResult before any getter.
	_valueVector = (ArrayList) saveResp;
    }

    public Object saveResponse()
    {
	return _valueVector;
    }

  /** Return the number of result groups */
    public int getResultCount()
    {
	return _valueVector.size();
    }

  /** Make response group given by index the active response */
    public void useResult(int group)
    {
	// Groups are numbered in arrival order, from 0 to getResultCount()-1.
	_values = (HashMap) _valueVector.get(group);
    }

  /** Read a complete response from the server, blocking as needed. */
    public boolean readResponse() throws Exception
    {
	return readResponse(null);
    }


  /** Read response from the server, blocking as needed until the waittag exists in the repsponse. Returns true if an exception was encountered. */
  public boolean readResponse(String waittag) throws Exception
  {
    try {
      // Each pass discards the previous result, so with a waittag only the node containing it, or
      // the one that raised an exception, is kept.
      do 
      {
		_values = new HashMap();
		_valueVector = new ArrayList();
		_valueVector.add(_values);
		_exception = false;
		_xml.nextNode();
		// begin and complete nodes
		if (_xml.hasMoreData() && 
			(_xml.nodeType() == XmlStream.BEGIN_NODE
			|| _xml.nodeType() == XmlStream.COMPLETE_NODE)) {
		    _parser.xmlLoad(_xml, this, null);
		}
      } while(waittag != null && !_values.containsKey(waittag) && !_exception);
    } catch(Exception e) {
	System.out.println("Error getting server response: "+e);
        // Logged from whatever values were collected before the failure, then rethrown to the
        // caller.
        if (_logexceptions) logException();
	throw e;
    }
    if (_exception && _logexceptions) logException();
	return _exception;
  }
    public void logException() {
        String name = getProperty("CDSException.name", "CDSException");
		String msg = getProperty("CDSException.message", "?");
        Log.error(name+": "+msg, "csdnet");
    }

    public void throwException() throws CDSException {
        String name = getProperty("CDSException.name", "CDSException");
		String msg = getProperty("CDSException.message", "?");
		throw new CDSException(name+": "+msg);
    }

  public String getProperty(String name, String defValue)
  {
    String value = (String)_values.get(name);
    return (value==null ? defValue : value);
  }

  public byte getByteProperty(String name, int defValue)
  {
    String value = (String)_values.get(name);
    // The default is cast, so 300 becomes 44; a present value that does not parse as a byte throws
    // NumberFormatException.
    return (value==null ? (byte)defValue : Byte.parseByte(value));
  }

  public short getShortProperty(String name, int defValue)
  {
    String value = (String)_values.get(name);
    return (value==null ? (short)defValue : Short.parseShort(value));
  }

  public int getIntProperty(String name, int defValue)
  {
    String value = (String)_values.get(name);
    return (value==null ? defValue : Integer.parseInt(value));
  }

  public long getLongProperty(String name, long defValue)
  {
    String value = (String)_values.get(name);
    return (value==null ? defValue : Long.parseLong(value));
  }

  public float getFloatProperty(String name, float defValue)
  {
    String value = (String)_values.get(name);
    return (value==null ? defValue : Float.parseFloat(value));
  }

  public double getDoubleProperty(String name, double defValue)
  {
    String value = (String)_values.get(name);
    return (value==null ? defValue : Double.parseDouble(value));
  }

  public boolean getBooleanProperty(String name, boolean defValue)
  {
    boolean rvalue=defValue;
    String value = (String)_values.get(name);
    if(value != null) {
      // Only "true" or "1", in any case, give true; values such as "yes" give false.
      rvalue = value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1");
    }
    return rvalue;
  }

  public XmlConfigure xmlSet(String attribute, String value, 
			     String fullname, java.util.Properties attributes)
      throws XmlConfigureException
  {
      if (attribute.equals("CDSException")) _exception = true;
    // Example: two elements with the same full name put the first value in group 0, then the
    // repeat appends group 1, which receives the second and all later values.
    if (_values.containsKey(fullname)) {
	_values = new HashMap();
	_valueVector.add(_values);
    }

    _values.put(fullname, value);
    if (attributes != null && attributes.size() > 0) {
      Enumeration e = attributes.propertyNames();
      String p;
      String v;
      String pnamebase = fullname+".";
      while(e.hasMoreElements()) {
	p = (String)e.nextElement();
	v = attributes.getProperty(p);
	_values.put(pnamebase+p, v);
      }
    }
    return this;
  }
}
