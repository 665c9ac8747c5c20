/*
 * Turns a set of required properties into a UniSub record in the property set p, then links it
 * under a voltage level. processInsert copies the station key, type, transmission method,
 * capacity, earth flag and sub address into columns named basealias plus a dot and the column
 * name. It then adds a "vl2unisub" relation through addPsr2Psr.
 */
package pdc.de.melscada;

import pdc.de.DEConfig;
import pdc.de.Properties;
import pdc.de.insert.CimBaseDE;

public class CIMUniSub extends CimBaseDE
{
	public CIMUniSub(DEConfig configuration)
		{
		super(configuration, "_cimunisub");
		}

	//----------------------------------------------------
	// required property names
	// CimStation - strictly only needed for connecting
	//              to voltage level
	// UniSubType - self describing
	// TransmissionMethod - self describing
	// Capacity - capacity key
	// HasEarth - "true" if it has earth
	// Company - 
	// Zone - 
	// Station - 
	// VoltageLevel
    // SubAddress
	//----------------------------------------------------
	public String[] getRequiredPropertyNames() 
	{ 
		return new String[] { 
		"CimStation",
		"UniSubType", "TransmissionMethod",
		"Capacity", "HasEarth", "Company", "Zone",
		"Station", "VoltageLevel", "SubAddress" }; 
	}

	//--------------------------------------------------------
	// add a unisub
    //--------------------------------------------------------
	public void processInsert(Properties p, Properties required, String context) 
		{
		String psrid = required.getProperty("CimStation");
		String ustype = required.getProperty("UniSubType");
		String tmeth = required.getProperty("TransmissionMethod");
		String cap = required.getProperty("Capacity");
		String gnd = required.getProperty("HasEarth");
		// The comparison ignores case, so "TRUE" or "true" store "1" and any other text stores
		// "0".
		String hasEarth = gnd.equalsIgnoreCase("true") ? "1" : "0";
		String zone = required.getProperty("Zone");
		String company = required.getProperty("Company");
		String station = required.getProperty("Station");
		String vlev = required.getProperty("VoltageLevel");
		String sadr = required.getProperty("SubAddress");

		String basealias = context + _ctxadd;

		setCDSDef(p, basealias, "UniSub");
		p.setProperty(basealias+".PK_PowerSystemResource", psrid);
		p.setProperty(basealias+".FK_UniSubType", ustype);
		p.setProperty(basealias+".FK_TransmissionMethod", tmeth);
		p.setProperty(basealias+".FK_Capacity", cap);
		p.setProperty(basealias+".HasEarth", hasEarth);
		p.setProperty(basealias+".SubAddress", sadr);

		// Links the voltage level named by VoltageLevel to this record, using the CimStation value
		// that also serves as the UniSub's PK_PowerSystemResource.
		addPsr2Psr(p, "vl2unisub", basealias, psrid, vlev);
		}

};
