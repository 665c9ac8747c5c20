package pdc.objmgr;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**This is the Java Object Manager check box MenuItem. */

public class 
ObjMgrCheckBoxMenuItem 
extends 
ObjMgrMenuItem
{
JCheckBoxMenuItem  _boxMenuItem = null;
boolean       	   _state = false;

public 
ObjMgrCheckBoxMenuItem
(	RootObjMgrInterface mgr, 
	String holdernm, 
	String nm
) 
{
	super(mgr, holdernm, nm);
	Object obj = null;
	obj = createObject(null);
	setObject(obj);
}

public String 
getType()
	{
	return "ObjMgrCheckBoxMenuItem";
	}

protected Object 
createObject(Properties attributes)
	{
	_boxMenuItem = new JCheckBoxMenuItem();
	_boxMenuItem.setState(_state);
	return _boxMenuItem;
	}

public AbstractButton 
getButton()
	{
	return _boxMenuItem;
	}
	
public int 
func(String name, Properties attrs)
	{
	int ret;
	if( name != null )
		{
		if( name.equalsIgnoreCase("setState") )
			{
			String c = null;
			if( attrs != null ) c = (String)attrs.get("value");
        	if( c != null )
				{
				boolean s = c.equalsIgnoreCase("true");
				if( _boxMenuItem != null )
					{
        			_boxMenuItem.setState(s);
					}
				_state = s;
				}
			ret = 1;
			}
		else
			{
			ret = super.func(name, attrs);
			}
		}
	else
		{
		ret = super.func(name, attrs);
		}
	return ret;
	}

/**Special attributes are:
<pre>
1. state - True/False
</pre>
*/
public int
set(String attribute, String value, Properties attrs)
	{
	int ret = 0;
	if( attribute != null )
		{
		if( attribute.equalsIgnoreCase("state") )
			{
			String c = value;
			if( value == null && attrs != null ) c = (String)attrs.get("value");
        	if( c != null )
				{
				boolean s = c.equalsIgnoreCase("true");
				if( _boxMenuItem != null )
					{
        			_boxMenuItem.setState(s);
					}
				_state = s;
				}
			}
		else
			{
			ret = super.set(attribute, value, attrs);
			}
		}
	else
		{
		ret = super.set(attribute, value, attrs);
		}
	return ret;
	}
	
public String 
get(String attr, Properties attributes) 
	{
	String value = null;
	if (attr == null) return value;
	if (attr.equalsIgnoreCase("state"))
		{
		if( _boxMenuItem != null )
			{
			value = "" + _boxMenuItem.getState();
			}
		}
	else
		{
		value = super.get(attr, attributes);	
		}
	return value;
	}
	
/*	******************************************************************************
*	XMLConfigure Methods
*	****************************************************************************** 
		
/**	The xmlSet() method sets attributes on this object when the
*	object configuration is read from XML files.
*
*	In this class we add the following attributes to
*	 <a href="ObjMgrObject.html#xmlset-entry">the ObjMgrObject attributes</a>.:
*	<pre>
*	<B>state</B> - True|False.
*	</pre>
*	@param attribute the attribute for this object.
*	@param value 	 the value to set for this attribute. 
*	@param fullname  the name of the entity that set this value.
*	@param attributes the list of attributes for this xml attribute. The properties are 
*				<DL>
*				<DT>type	<DD>The xml datatype for this object.
*				</DL>.
*	@exception XmlConfigureException a XmlConfigure exception occurred.
*/
public XmlConfigure
xmlSet
(	String 		 attribute, 
	String 		 value, 
	String 		 fullname, 
	Properties	 attributes
)
				throws XmlConfigureException
	{
	XmlConfigure xmlObject = this;
	if( attribute.equalsIgnoreCase("state") )
		{
		set(attribute, value, attributes);
		}
	else
		{
		xmlObject = super.xmlSet(attribute, value, fullname, attributes);
		}
	return xmlObject;
	}

}
