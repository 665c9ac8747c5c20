/*
 * An object manager that keeps an ordered list of event targets and fires all of them with one set
 * of Properties. Targets are added through the "target" attribute in set or xmlSet. Target names
 * that begin with "this" or "parent" are first rewritten against the holder. An XML "send"
 * attribute fires the targets at once with empty Properties, and sendEvents then calls off(). It
 * builds no object of its own and refuses children.
 */
package pdc.objmgr;

import java.util.Vector;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

//*****************************************************************

public class SendEvent extends ObjMgr
{
	/**
	 * Targets in the order setTarget added them; sendEvents walks them in that same order.
	 */
	Vector _targets = new Vector();
	Vector _events = new Vector();

//*****************************************************************

public SendEvent(RootObjMgrInterface mgr,String holdername,String name)
{
	super(mgr,holdername,name);
}

//*****************************************************************

public String getType()
{
	return "SendEvent";
}

//*****************************************************************

protected Object createObject(Properties props)
{
	return null;
}

//*****************************************************************

public void sdkadd(Object obj,Properties props)
{
	System.out.println("SendEvent "+getName()+" can not have children");
}

//*****************************************************************

public ObjMgrEventTarget setTarget(String name)
{
	String nm = name;
	// Rewriting happens only when _holder is an ObjMgrInterface, otherwise the name is used
	// unchanged. For example, a holder named "panel1" with target "this.button" gives
	// "panel1.button".
	if(_holder != null && _holder instanceof ObjMgrInterface && name != null)
	{
		ObjMgrInterface holder = (ObjMgrInterface) _holder;
		if(name.startsWith("this"))
		{
			String n = holder.getName();
			try
			{
				// For the bare name "this", substring(4) is empty, so nm becomes just the holder's
				// name.
				nm = n + name.substring(4);
			}
			catch(Exception x)
			{
				nm = n;
			}
		}
		else if(name.startsWith("parent"))
		{
			// "parent" resolves through the holder's "holder" attribute. When that attribute is
			// missing, the name keeps its "parent" prefix unchanged.
			String n = holder.get("holder",null);
			if(n != null)
			try
			{
				nm = n + name.substring(6);
			}
			catch(Exception x)
			{
				nm = n;
			}
		}
	}

	// The holder given to the target comes from getHolderObject, and is passed as null when that
	// object is not an ObjMgrInterface.
	Object h = getHolderObject();

	ObjMgrInterface holder = h != null && h instanceof ObjMgrInterface ? (ObjMgrInterface) h : null;
	ObjMgrEventTarget target = new ObjMgrEventTarget(_mgr,holder,nm);
	_targets.addElement(target);
	return target;
}

//**************************************************************

public void registerEvent(ObjMgrEvent e)
{
	if(e != null)
		_events.addElement(e);
} 


//**************************************************************

public int set(String attribute,String value,Properties values)
{
	// Returns 1 only for "target". A null or any other attribute returns 0 and changes nothing.
	int ret = 1;
	if(attribute == null)
		ret = 0;
	else if(attribute.equals("target"))
		setTarget(value);
	else
		ret = 0;

	return ret;
}


//*****************************************************************

public void sendEvents(Properties props)
{
	try
	{
		// A target that throws ends the loop, so later targets are not sent; the exception is only
		// printed.
		for(int i=0; i<_targets.size(); i++)
		{
			ObjMgrEventTarget t = (ObjMgrEventTarget) _targets.elementAt(i);
			t.sendEvent(props);
		}
	}
	catch(Exception e)
	{
		System.out.println("*** OMSendEvent "+this+" sendEvent error "+e);
	}
	// off() runs after the loop whether or not a target failed.
	off();
}

//******************************************************************

public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes) throws XmlConfigureException
{

	// For "target", the new target is returned so that nested XML configures it. "send" fires
	// during configuration and returns this. Other attributes are handled by ObjMgr.
	XmlConfigure xmlObject = this;
	if(attribute.equals("target"))
		xmlObject = setTarget(value);
	else if(attribute.equals("send"))
	{
		Properties props = new Properties();
		sendEvents(props);
	}	
	else
		xmlObject = super.xmlSet(attribute,value,fullname,attributes);

	return xmlObject;
}


}
