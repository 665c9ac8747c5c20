/*
 * A value source that returns its own "value" attribute exactly as stored; the props passed to
 * getValue are ignored. XML configuration stores only the "name" attribute in the attribute table,
 * and drops any other attribute silently.
 */
package pdc.objmgr;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

class SourceAttribs extends SourceEventObject
{

//*****************************************************************

public SourceAttribs(RootObjMgrInterface mgr,ObjMgrInterface holder,String name)
{
	super(mgr,holder,name);
	_sourceType = _Attribs;
}

//*****************************************************************

public String getType()
{
	return "SourceAttribs";
}

//*****************************************************************

public String getValue(Properties props)
{
	// "value" reaches the table only through set or setValues, since xmlSet stores "name" alone.
	return get("value");
}

//*****************************************************************

public String getValue()
{
	return get("value");
}

//******************************************************************

public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes) throws XmlConfigureException
{
	XmlConfigure xmlObject = this;
	if(attribute.equals("name"))
		set(attribute,value,attributes);

	return xmlObject;
}

}
