/*
 * The abstract base of the value sources. Each holds a type code, a name, an attribute table, the
 * root manager and the holder. Subclass constructors set _sourceType, and subclasses supply
 * getValue and their own xmlSet. Attributes arrive through set, setValues or xmlSet. The
 * java.util.Properties form of xmlSet copies its entries and then dispatches to the subclass's pdc
 * Properties overload.
 */
package pdc.objmgr;

import java.util.Enumeration;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public abstract class SourceEventObject implements XmlConfigure
{
	/**
	 * Codes returned by getSourceType; an object stays _Unknown until a subclass constructor sets
	 * its code.
	 */
	public static final int _Unknown = -1;
	public static final int _Constant = 1;
	public static final int _Event = 2;
	public static final int _ObjMgr = 3;
	public static final int _Switch = 4;
	public static final int _Attribs = 5;
	public static final int _TransferHandler = 6;

	int _sourceType = _Unknown;
	String _name = null;
	/**
	 * Keyed by attribute name and mostly holding strings. SourceObjMgr also stores a Properties
	 * object here under "<object name>.attributes".
	 */
	Properties _attributes = new Properties();
	RootObjMgrInterface _mgr = null;
	ObjMgrInterface _holder = null;

//*****************************************************************

public SourceEventObject(RootObjMgrInterface mgr,ObjMgrInterface h,String name)
{
	_mgr = mgr;
	_holder = h;
	_name = name;
}

//*****************************************************************

public String getName()
{
	return _name;
}

//*****************************************************************

public abstract String getType();

//*****************************************************************

public abstract String getValue(Properties props);

//*****************************************************************

public abstract String getValue();

//*****************************************************************

public String get(String value)
{
	// Returns null for an absent key and casts whatever is stored to String.
	return (String) _attributes.get(value);
}

//*****************************************************************

public void setValues(Properties attrs)
{
	// Replaces the whole table with the caller's own object rather than a copy. A null argument
	// keeps the current table.
	if(attrs != null)
		_attributes = attrs;
}

//*****************************************************************

public Properties getAttributes()
{
	return _attributes;
}

//*****************************************************************

public int set(String name,String value,Properties values)
{
	// Returns 1 when the value is stored and 0 when it is null, in which case nothing changes.
	int ret = 0;
	if(value != null)
	{
		ret = 1;
		_attributes.put(name,value);
	}
	return ret;
}

//*****************************************************************

public int getSourceType()
{
	return _sourceType;
}

//*****************************************************************

public void printObject()
{
	System.out.println(getType()+" name "+_name+" with attributes ");

	Enumeration e = _attributes.keys();
	while(e.hasMoreElements())
	{
		Object key = e.nextElement();
		Object value = _attributes.get(key);
		System.out.println("\t\t"+key+" = "+value);
	}
}

//******************************************************************

public XmlConfigure xmlSet(String attribute,String value,String fullname,java.util.Properties attributes) throws XmlConfigureException
{
	// Copies each name returned by propertyNames, which includes defaults, into a pdc Properties.
	// It then calls the overload, which runs the subclass override. Null attributes are passed on
	// as null.
	Properties props = null;
	if(attributes != null)
	{
		props = new Properties();
		Enumeration en = attributes.propertyNames();
		while(en.hasMoreElements())
		{
			String nm = (String) en.nextElement();
			String v = attributes.getProperty(nm);
			props.put(nm,v);
		}
	}
	return xmlSet(attribute,value,fullname,props);
}

//******************************************************************

public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes) throws XmlConfigureException
{
	// Fallback for subclasses that do not override: it only prints and returns this.
	XmlConfigure xmlObject = this;
	System.out.println("SourceEventObject does not know how to process this info");
	return xmlObject;
}



}
