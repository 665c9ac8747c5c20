package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class PVTransformer2W extends PVBaseDE
{
	public PVTransformer2W(DEConfig configuration)
	{
		super(configuration, "_pvxfr");
	}

	//-----------------------------------------------
	// return array of required property names
	// CimStation - cim station psr id property name
	// CimTransformer - cim transformer id property name
	// CimHighSideTerminal - cim high side terminal property name
	// CimLowSideTerminal - cim low side terminal property name
	//-----------------------------------------------
	public String[] getRequiredPropertyNames()
	{
		// All four names are read in processInsert; the two terminal names are read with a null
		// default.
		return new String[] {
			"CimStation",
			"CimTransformer", 
			"CimHighSideTerminal", 
			"CimLowSideTerminal"
			};
	}

	//--------------------------------------------------------
	// process PVTransformer2 insert
	// required properties defined by getRequiredPropertyNames
	//--------------------------------------------------------
	public void processInsert(Properties p, Properties required, String context) 
	{
		String onelinesubtype = findPVSubType("OneLine");

		// The same value is passed for three separate arguments of addPVPSR.
		String deflt_hwpt = "24";

		String fkpsr = required.getProperty("CimTransformer");

		// Index 0 holds the high side terminal and index 1 the low side; the count 2 passed to
		// addPVPSR must match this length.
		String[] terms = new String[2];
		terms[0] = required.getProperty("CimHighSideTerminal", null);
		terms[1] = required.getProperty("CimLowSideTerminal", null);

		String pvsta = findPVStation(required.getProperty("CimStation"));

		// add the transformer equipment
		String classname = "Transformer";
		String basealias = context + _ctxadd;

		addPVPSR(p, basealias, classname, pvsta, fkpsr, 
			2, terms, deflt_hwpt, 
			deflt_hwpt, deflt_hwpt, onelinesubtype);

		String pvobjid = makePVObjReference(basealias);
		setCDSDef(p, basealias, "PVTransformer");
		p.setProperty(basealias+".PK_PVObject", pvobjid);

		// set connection attribs
		p.setProperty(context + "_PvObject", pvobjid);
		p.setProperty(context + "_PvClass", classname);
	}

};
