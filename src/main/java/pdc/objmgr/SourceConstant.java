/*
 * A value source whose result is its stored "value" attribute, passed through the holder's
 * convertVariables on every read. Both getValue forms give the same result. XML configuration
 * stores only the "value" attribute.
 */
package pdc.objmgr;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

class SourceConstant extends SourceEventObject
{

//*****************************************************************

public SourceConstant(RootObjMgrInterface mgr,ObjMgrInterface holder,String name)
{
	super(mgr,holder,name);
	_sourceType = _Constant;
}

//*****************************************************************

public String getType()
{
	return "SourceConstant";
}

//*****************************************************************

public String getValue(Properties props)
{
	String nm = null;
	// Expansion runs on each call, so a change in the holder's variables shows up on the next
	// read. A missing "value" returns null without calling the holder.
	String v = get("value");
	if(v != null)
		nm =  _holder.convertVariables(v);
	return nm;
}

//*****************************************************************

public String getValue()
{
	String nm = null;
	String v = get("value");
	if(v != null)
		nm =  _holder.convertVariables(v);
	return nm;
}

//******************************************************************

public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes) throws XmlConfigureException
{
	XmlConfigure xmlObject = this;
	if(attribute.equals("value"))
		set(attribute,value,attributes);
	return xmlObject;
}

}
