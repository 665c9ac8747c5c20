/*
 * A value source with no string value: both getValue forms return null. getProperties instead adds
 * each non-null Properties from the root manager's getCopyProperties list into the given props.
 * Each entry goes under "thandler" plus its list position, and the same props object is returned.
 */
package pdc.objmgr;

import java.util.LinkedList;

import pdc.utils.Properties;

class SourceTransferHandler extends SourceEventObject
{

//*****************************************************************

public SourceTransferHandler(RootObjMgrInterface mgr,ObjMgrInterface holder,String name)
{
	super(mgr,holder,name);
	_sourceType = _TransferHandler;
}

//*****************************************************************

public String getType()
{
	return "SourceTransferHandler";
}

//*****************************************************************

public String getValue(Properties props)
{
	return null;
}

//*****************************************************************

public String getValue()
{
	return null;
}

//*****************************************************************

public Properties getProperties(Properties props)
{
	// Keys follow list positions, so a null entry leaves a gap: a list of [p, null, q] gives
	// "thandler0" and "thandler2". props must be non-null when the list has entries.
	LinkedList l = _mgr.getCopyProperties();
	if(l != null)
	{
		for(int i=0; i<l.size(); i++)
		{
			Properties p = (Properties) l.get(i);
			if(p != null)
			{
				props.put("thandler"+i,p);
			}
		}
	}
	return props;
}

}
