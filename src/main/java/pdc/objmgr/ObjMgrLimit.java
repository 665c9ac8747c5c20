/*
 * Holds a numeric position and a colour, set from string attributes, and acts as its own managed
 * object because createObject returns this. set parses position as a Double and looks up the
 * colour by name, keeping the previous value when parsing fails. The two-argument constructor
 * skips createObject and stores only the manager, the name and the object that the manager returns
 * for that name.
 */
package pdc.objmgr;

import java.awt.Color;

import pdc.utils.ColorLookup;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrLimit extends ObjMgr
{
    /**
     * Filled only by the two-argument constructor, from mgr.getObjMgr(name).
     */
    ObjMgrInterface     _limits = null;
    String              _name   = null;
    RootObjMgrInterface _mgr    = null;

    Color               _color = Color.blue;
    /**
     * The position starts at 0.0 and the colour starts as blue.
     */
    Double          _position = new Double(0.0);

    public ObjMgrLimit(RootObjMgrInterface mgr,
		       String holdername,
		       String name)
    {
	super(mgr, holdername, name);
	Object obj;

	obj = createObject(null);
	setObject(obj);
    }

    public ObjMgrLimit(RootObjMgrInterface mgr,
		       String name)
    {
	_mgr = mgr;
	_name = name;
	if(_mgr != null)
	{
	    _limits = _mgr.getObjMgr(name);
	}
    }

    public String getType() { return "ObjMgrLimit"; }

    public Color getColor() { return _color; }

    public Double getPosition() { return _position; }

    public void sdkadd(Object obj, Properties attributes)
    {
    }

    protected Object createObject
		    (Properties props)
    {
	return this;
    }

    /**
     * Attribute names are matched with case-sensitive equals, so "Position" is passed to the
     * superclass.
     */
    public int set(String attr, String value, Properties values)
    {
	int ret = 0;

	if(attr == null)
	{
	    ret = super.set(attr, value, values);
	}
	else
	if(attr.equals("position"))
	{
	    ret = 1;
	    if(value != null)
	    {
		try {
		    // For example, "2.5" becomes 2.5, while "abc" throws an exception that is caught,
		    // leaving the old position.
		    _position = new Double(value);
		}
		catch(Exception e)
		{
		}
	    }
	}
	else
	if(attr.equals("color"))
	{
	    ret = 1;
	    if(value != null)
	    {
		try {
		    _color = ColorLookup.byName(value);
		}
		catch(Exception e)
		{
		}
	    }
	}
	else
	{
	    ret = super.set(attr, value, values);
	}
	return ret;
    }

    /**
     * position and color return this after going through set; all other names are delegated to the
     * superclass.
     */
    public XmlConfigure xmlSet
	   (String attribute,
	    String value,
	    String fullname,
	    Properties attributes)
		throws XmlConfigureException
    {
	XmlConfigure xmlObject = this;

	if(attribute.equals("position"))
	{
	    set(attribute, value, attributes);
	}
	else
	if(attribute.equals("color"))
	{
	    set(attribute, value, attributes);
	}
	else
	{
	    xmlObject = super.xmlSet(attribute,
					  value,
					  fullname,
					  attributes);

	}
	return xmlObject;
    }
}
