package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

//--------------------------------------------------
// 3-winding PVTransformer PVPowerSystemResource obj
//--------------------------------------------------
public class PVTransformer3W extends PVBaseDE
{
	public PVTransformer3W(DEConfig configuration)
	{
		super(configuration, "_pvxfr3");
	}

	//-----------------------------------------------
	// return array of required property names
	// CimStation - cim station psr id property name
	// CimTransformer - cim transformer id property name
	// CimPrimaryTerminal property name
	// CimSecondaryTerminal property name
	// CimTertiaryTerminal property name
	//-----------------------------------------------
	public String[] getRequiredPropertyNames()
	{
		// All five names are read in processInsert; the three terminal names are read with a null
		// default.
		return new String[] {
			"CimStation",
			"CimTransformer", 
			"CimPrimaryTerminal", 
			"CimSecondaryTerminal",
			"CimTertiaryTerminal"
			};
	}

	//--------------------------------------------------------
	// process PVTransformer3 insert
	// required properties defined by getRequiredPropertyNames
	//--------------------------------------------------------
	public void processInsert(Properties p, Properties required, String context) 
	{
		String onelinesubtype = findPVSubType("OneLine");

		// The same value is passed for three separate arguments of addPVPSR.
		String deflt_hwpt = "24";

		String fkpsr = required.getProperty("CimTransformer");

		// Index 0 is the primary, 1 the secondary and 2 the tertiary terminal; the count 3 passed
		// to addPVPSR must match this length.
		String[] terms = new String[3];
		terms[0] = required.getProperty("CimPrimaryTerminal", null);
		terms[1] = required.getProperty("CimSecondaryTerminal", null);
		terms[2] = required.getProperty("CimTertiaryTerminal", null);

		String pvsta = findPVStation(required.getProperty("CimStation"));

		// add the transformer3 equipment
		String classname = "Transformer3";
		String basealias = context + _ctxadd;

		addPVPSR(p, basealias, classname, pvsta, fkpsr, 
			3, terms, deflt_hwpt, 
			deflt_hwpt, deflt_hwpt, onelinesubtype);

		String pvobjid = makePVObjReference(basealias);
		setCDSDef(p, basealias, "PVTransformer3");
		p.setProperty(basealias+".PK_PVObject", pvobjid);

		// set connection attribs
		p.setProperty(context + "_PvObject", pvobjid);
		p.setProperty(context + "_PvClass", classname);
	}

};
