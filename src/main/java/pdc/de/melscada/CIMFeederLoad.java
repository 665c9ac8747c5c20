package pdc.de.melscada;

import pdc.de.DEConfig;
import pdc.de.Properties;
import pdc.de.insert.CimBaseDE;

public class CIMFeederLoad extends CimBaseDE
{
	public CIMFeederLoad(DEConfig configuration)
	{
		super(configuration, "_cimfdrload");
	}

	//-----------------------------------------------
	// return array of required property names
	// FeederNumber - the number of the feeder that this load represents
	// CimLoad - the CIM psr pk that this is based on
	//-----------------------------------------------
	public String[] getRequiredPropertyNames()
	{
		// Both names are read without a default, so an absent property is written as null.
		return new String[] { "FeederNumber", "CimLoad" };
	}


	//--------------------------------------------
	// process the addition of a new feeder load
	// required:
	// --FeederNumber - the number of the feeder
    // --CimLoad - PSR record ID
	//--------------------------------------------
	public void processInsert(Properties p, Properties required, String context)
	{
		String psrname = "";
		String fdrnumber = required.getProperty("FeederNumber");
		String load = required.getProperty("CimLoad");
		// Every property set below is keyed by this alias, so each context yields its own
		// FeederLine record.
		String basealias = context + _ctxadd;

		// add the FeederLine
		setCDSDef(p, basealias, "FeederLine");

		// The load's PSR id becomes this FeederLine's primary key, so the record shares the load's
		// id.
		p.setProperty(basealias+".PK_PowerSystemResource", load);
		p.setProperty(basealias+".FeederNumber", fdrnumber);
		// Availability always starts at "0".
		p.setProperty(basealias+".Availability", "0");
	}
};
