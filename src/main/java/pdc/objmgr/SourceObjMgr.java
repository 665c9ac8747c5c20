/*
 * A value source that reads one attribute of another object manager, found by name through the
 * root manager. set("name") rewrites "this" and "parent" prefixes against the holder.
 * set("attrib") records the attribute name and any extra Properties passed to the target's get.
 * getValue expands variables in the name, looks the manager up and caches it. The lookup is
 * repeated on each read while expansion changes the name.
 */
package pdc.objmgr;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

class SourceObjMgr extends SourceEventObject 
{
	/**
	 * The cached target manager; it stays null until a lookup succeeds.
	 */
	ObjMgrInterface _objMgr = null;
	String _objname = null;
	String _attrib = null;
	/**
	 * True when the last convertVariables returned a name different from _objname, which forces a
	 * fresh lookup on every read.
	 */
	boolean _vars = false;

//*****************************************************************

public SourceObjMgr(RootObjMgrInterface mgr,ObjMgrInterface holder,String name)
{
	super(mgr,holder,name);
	_sourceType = _ObjMgr;
}

//*****************************************************************

public String getType()
{
	return "SourceObjMgr";
}

//*****************************************************************

public String getValue(Properties props)
{
	String value = null;

	String nm = _objname;
	// A lookup happens when nothing is cached or the name contains variables. It is skipped
	// entirely when _mgr is null.
	if((_vars || _objMgr == null) && _mgr != null)
	{
		nm = _holder.convertVariables(_objname);
		_objMgr = _mgr.getObjMgr(nm);
		if(!(nm.equals(_objname)))
			_vars = true;
		else
			_vars = false;
	}

	if(_objMgr != null)
	{
		if(_attrib != null && _attrib.length() > 0)
		{
			// Extra Properties stored by set("attrib") under "<objname>.attributes" go to get, or
			// null when none were stored.
			Properties p = (Properties) _attributes.get(_objname+".attributes");
			value = _objMgr.get(_attrib,p);
		}
		else
		{
			System.out.println("Event.getValue The attribute name for"+
				"the object object "+nm+" : "+_objname+" was not given");
		}
	}
	else if(_mgr != null)
	{
		System.out.println("Event.getValue The object "+nm+" : "+_objname+" was not found mgr ");
	}
	else
	{
		System.out.println("Event.getValue for the object "+nm+" : "+_objname+" the rootobjmgr is null");
	}
	return value;
}

//*****************************************************************

public String getValue()
{
	String value = null;

	String nm = _objname;
	// Same lookup as getValue(Properties), but with no check on the attribute name, so _attrib
	// goes to get as it stands.
	if((_vars || _objMgr == null) && _mgr != null)
	{
		nm = _holder.convertVariables(_objname);
		_objMgr = _mgr.getObjMgr(nm);
		if(!(nm.equals(_objname)))
			_vars = true;
		else
			_vars = false;
	}

	if(_objMgr != null)
	{
		Properties p = (Properties) _attributes.get(_objname+".attributes");
		value = _objMgr.get(_attrib,p);
	}
	else
	{
		System.out.println("Event.getValue The object "+_objname+" : "+nm+" was not found");
	}
	return value;
}

//******************************************************************

public int set(String name,String value,Properties attributes)
{
	int ret = 1;
	if(name != null)
	{
		if(name.equals("name"))
		{
			// The same prefix rewriting as SendEvent.setTarget, done against _holder.
			String v = value;
			if(value != null)
			{
				if(value.startsWith("this"))
				{
					String n = _holder.getName();
					try
					{
						v = n + value.substring(4);
					}
					catch(Exception x)
					{
						v = n;
					}
				}
				else if(value.startsWith("parent"))
				{
					String n = _holder.get("holder",null);
					if(n != null)
					try
					{
						v = n + value.substring(6);
					}
					catch(Exception x)
					{
						v = n;
					}
				}
			}
			_objname = v;
			// Records the object-to-attribute pair once both are known, whichever is set first.
			if(_attrib != null && _objname != null)
				_attributes.put(_objname,_attrib);
		}
		else if(name.equals("attrib"))
		{
			_attrib = value;
			if(_objname != null)
			{ 
				_attributes.put(_objname,_attrib);
				// The extra Properties are kept only when "attrib" arrives after "name". Returns 1
				// for "name" or "attrib" and 0 otherwise.
				if(attributes != null)
					_attributes.put(_objname+".attributes",attributes);
			}
		}
		else
			ret = 0;
	}
	else
		ret = 0;

	return ret;
}

//******************************************************************

public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes) throws XmlConfigureException
{
	XmlConfigure xmlObject = this;
	if(attribute.equals("name") || attribute.equals("attrib"))
		set(attribute,value,attributes);

	return xmlObject;
}


}
