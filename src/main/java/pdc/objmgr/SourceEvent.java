/*
 * A value source that takes its value from an event's attributes. The key is the configured
 * "attribute" name or, when none is set, the source's own name. getValue(attrs) reads the
 * Properties it is given; getValue() reads this object's own attribute table instead.
 */
package pdc.objmgr;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

class SourceEvent extends SourceEventObject
{
	/**
	 * Set by "attribute" through set or xmlSet. Null means the lookup key is _name.
	 */
	String _attributename = null;

//*****************************************************************

public SourceEvent(RootObjMgrInterface mgr,ObjMgrInterface holder,String name)
{
	super(mgr,holder,name);
	_sourceType = _Event;
}

//*****************************************************************

public String getType()
{
	return "SourceEvent";
}

//*****************************************************************

public String getValue(Properties attrs)
{
	// Null attrs gives null. For example, a source named "x" with attribute "id" returns attrs'
	// "id", and without an attribute it returns attrs' "x".
	String value = null;
	if(attrs != null)
	{
		if(_attributename != null)
			value = attrs.getProperty(_attributename);
		else
			value = attrs.getProperty(_name);
	}
	return value;
}

//*****************************************************************

public String getValue()
{
	String value = null;
	if(_attributes != null)
	{
		if(_attributename != null)
			value = _attributes.getProperty(_attributename);
		else
			value = _attributes.getProperty(_name);
	}
	return value;
}

//*****************************************************************

public int set(String name,String value,Properties values)
{
	int ret = 1;

	// "attribute" goes into the field, not into _attributes. Other names go to the base set, which
	// stores only non-null values.
	if(name != null && name.equals("attribute"))
		_attributename = value;
	else
		ret = super.set(name,value,values);

	return ret;
}

//******************************************************************

public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes) throws XmlConfigureException
{
	XmlConfigure xmlObject = this;
	if(attribute.equals("attribute"))
		set(attribute,value,attributes);
	return xmlObject;
}
}
