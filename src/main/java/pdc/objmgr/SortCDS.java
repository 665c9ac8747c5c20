/*
 * Indexes a CDS by one string property in two directions: a Hashtable maps each non-null value to
 * its resource spec, and a Vector indexed by resource spec holds the value. Both tables are
 * rebuilt in full by setSortProperty, which the constructor and setCDS also call. Lookups
 * therefore reflect the data as of the last rebuild.
 */
package pdc.objmgr;

import java.util.Hashtable;
import java.util.Vector;

import pdc.cds.CDS;

//********************************************************

public class SortCDS
{
	CDS _cds = null;
	/**
	 * Value to Long spec. When two resources share a value, the one later in the spec array wins.
	 */
	Hashtable _names = new Hashtable();
	/**
	 * Indexed by resource spec cast to int; slots with no matching spec stay null.
	 */
	Vector _resources = new Vector();
	String _propertyName = null;

//********************************************************

public SortCDS(CDS cds,String sortcolumn)
{
	_cds = cds;
	setSortProperty(sortcolumn);
}

//********************************************************

public void setCDS(CDS cds,String sortcolumn)
{
	_cds = cds;
	setSortProperty(sortcolumn);
}

//********************************************************

public void setSortProperty(String col)
{
	_propertyName = col;
	createIndexes();
}

//********************************************************

private void createIndexes()
{
	// Cleared first, so a null column or CDS leaves both lookups empty.
	_names.clear();
	_resources.clear();
	if(_propertyName != null && _cds != null)
	{
		int count = (int) _cds.getResourceCount();
		long [] resourceSpecs = new long[count];
		String [] values = new String[count];
		boolean [] isNull = new boolean[count];
		_cds.getResourceSpecs(resourceSpecs,0,count);
		_cds.getStringValues(_propertyName,resourceSpecs,count,values,isNull);

		// Sized to count+1 and grown when a spec is larger. For example, specs {0,7} with count 2
		// grow the Vector from 3 to 8 slots.
		_resources.setSize(count+1);
		for(int i=0; i<count; i++)
		{
			String value = values[i];
			if(value != null)
			{
				Long lg = new Long(resourceSpecs[i]);
				_names.put(values[i],lg);
			}
			if(resourceSpecs[i] >= _resources.size())
				_resources.setSize(((int) resourceSpecs[i])+1);
			_resources.setElementAt(values[i],(int) resourceSpecs[i]);
		}
	}
}

//********************************************************

public String getResourceName(long resourceSpec)
{
	String name = null;
	// Specs beyond the Vector give null, as do specs whose value was null.
	if(resourceSpec < _resources.size())
		name = (String) _resources.elementAt((int) resourceSpec);
	return name;
}

//********************************************************

public long getResourceSpecForResourceName(String resourceName)
{
	// -1 means the name is not in the index.
	long res = -1;
	Long l = (Long) _names.get(resourceName);
	if(l != null)
		res = l.longValue();
	return res;
}

}
