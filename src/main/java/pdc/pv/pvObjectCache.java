/*
 * Holds one node of a tree of objects read from XML configuration: its type, id, parent link,
 * children, a property table and a separate table of differing values. xmlSet is the entry point
 * for configuration: an element whose properties carry an id becomes a new child node that
 * receives the settings that follow, while any other attribute becomes a property of the current
 * node. getName builds a display name, and getFullName joins those names along the parent chain
 * with slashes.
 */
package pdc.pv;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import pdc.xml.XmlConfigure;

/** 
  * An <code>pvObjectCache</code> manages the retreived object 
  * 
  */
class pvObjectCache implements XmlConfigure
{
    Properties _properties;
    /**
     * Kept apart from _properties, so recording a differing value never overwrites the value read
     * from configuration.
     */
    Properties _diffProperties;
    Vector _children;
    String _type;
    String _id;
    pvObjectCache _parent;

    public pvObjectCache (String type, String id, pvObjectCache parent)
    {
	_properties = new Properties();
	_diffProperties = new Properties();
	_children = new Vector();
	_type = type;
	_id = id;
	_parent = parent;
    }

    public String getID ()
    {
	return _id;
    }

    public String getType ()
    {
	return _type;
    }

    /**
     * An explicit "name" property wins and is prefixed with the type, e.g. type Breaker with name
     * B1 gives "Breaker:B1". Without one, a Connector uses its T1 property or its id, RTField* and
     * PSRLabel types use only the type, and anything else uses FK_PowerSystemResource or the id.
     */
    public String getName ()
    {
	String name;
	name = _properties.getProperty("name", null);
	if (name == null)
	{
	    if (_type.equals("Connector"))
		name = new StringBuffer ().append (_type).append (":").append (_properties.getProperty ("T1", _id)).toString();
	    else if (_type.startsWith ("RTField") || _type.equals ("PSRLabel"))
		name = _type;
	    else
		name = _properties.getProperty("FK_PowerSystemResource", _id);
	}
	else
	    name = new StringBuffer ().append (_type).append (":").append (name).toString();
	
	return name;
    }

    /**
     * Recurses to the root, so a Breaker:B1 under a Substation:S1 root gives
     * "Substation:S1/Breaker:B1".
     */
    public String getFullName ()
    {
	String name;
	name = getName();
	if (_parent != null)
	    name = new StringBuffer ().append (_parent.getFullName()).append ("/").append (name).toString();
	return name;
    }

    public Enumeration getPropertyNames ()
    {
	return _properties.propertyNames();
    }

    public String getProperty (String name)
    {
	return _properties.getProperty(name);
    }

    public void setProperty (String name, String value)
    {
	_properties.setProperty(name, value);
    }

    public Enumeration getDiffPropertyNames ()
    {
	return _diffProperties.propertyNames();
    }

    public String getDiffProperty (String name)
    {
	return _diffProperties.getProperty(name);
    }

    public void setDiffProperty (String name, String value)
    {
	System.out.println (new StringBuffer ().append ("Found diff ").append (getFullName ()).append (".").append (name).append ("=").append (value).toString ());
	_diffProperties.setProperty(name, value);
    }

    public void addChild (pvObjectCache child)
    {
    	_children.add (child);
    }

    public pvObjectCache[] getChildren ()
    {
        int size = _children.size();
        pvObjectCache[] c = new pvObjectCache[size];
        for (int i=0; i<size; i++)
            c[i] = (pvObjectCache)_children.get(i);
        return c;
    }

    /**
     * The lowercase "id" is checked before "ID". When a child is created, the child is returned so
     * the caller directs the element's nested settings to it, and val is not stored.
     */
    public XmlConfigure xmlSet (String attr, String val, String fullname, Properties prop)
    {
	pvObjectCache obj;
	XmlConfigure result;
	String id;
	result = this;
	id = null;
	if (prop != null)
	{
	    id = prop.getProperty("id", null);
	    if (id == null)
		id = prop.getProperty("ID", null);
	}
	if (id != null)
	{
	    obj = new pvObjectCache (attr, id, this);
	    addChild (obj);
	    result = obj;
	}
 	else
 	    setProperty (attr, val);
	return result;
    }

    public String toString()
    {
        return new StringBuffer ().append (_type).append ("[").append (_id).append ("]").toString();
    }
}
