/*
 * Inserts a system overview entry by handing the whole property set to the inherited
 * addPVSystemOverview; the required set and context play no part.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

//---------------------------------
// System Overview data collector 
//---------------------------------
public class PVSystemOverview extends PVBaseDE
{
	public PVSystemOverview(DEConfig configuration)
	{
		super(configuration, "_pvsysover");
	}

	/**
	 * Returns null instead of an empty array.
	 */
	public String[] getRequiredPropertyNames() { return null; }

	//--------------------------------
	// process PVSystemOverview insert
	//--------------------------------
	public void processInsert(Properties p, Properties required, String context)
	{
		addPVSystemOverview(p);	
	}

};
