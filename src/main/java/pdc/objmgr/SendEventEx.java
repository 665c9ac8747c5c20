/*
 * A SendEvent that can also be fired by calling func("send"). Its sendEvents override skips the
 * off() call that the parent makes after sending. Because the call dispatches virtually, the
 * inherited XML "send" attribute also uses this override.
 */
package pdc.objmgr;

import pdc.utils.Properties;

//*****************************************************************

public class SendEventEx extends SendEvent
{

//*****************************************************************

public SendEventEx(RootObjMgrInterface mgr,String holdername,String name)
{
	super(mgr,holdername,name);
}

//*****************************************************************

public String getType()
{
	return "SendEventEx";
}

//*****************************************************************

public int func(String name,Properties attrs)
{
	// Returns 1 for "send" and 0 for a null name; any other name gets whatever ObjMgr.func
	// returns.
	int ret = 0;
	if(name != null)
	{
		if(name.equals("send"))
		{
			Properties props = new Properties();
			sendEvents(props);
			ret = 1;
		}
		else
			ret = super.func(name,attrs);
	}
	return ret;
}

//*****************************************************************

public void sendEvents(Properties props)
{
	// Same loop as SendEvent.sendEvents but without the final off(). A target that throws still
	// stops the remaining ones.
	try
	{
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
}

//******************************************************************


}
