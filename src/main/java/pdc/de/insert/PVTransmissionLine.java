package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

//-----------------------------------------------------
//	PVTransmissionLine class processes insert of
//	PVTransmissionLine
//  PVACLine from toTerminal
//  PVACLine from fromTerminal
//
//-----------------------------------------------------
public class PVTransmissionLine extends PVBaseDE
{
	public PVTransmissionLine(DEConfig configuration)
	{
		super(configuration, "_pvline");
	}

	//-----------------------------------------------
	// return array of required property names
	// CimTransmissionLine - cim transmission line property name
	// FromSideCimACLine - the cim ac line at the from side of transmission line
	// ToSideCimACLine - the cim ac line at the to side of transmission line
	// FromSideCimStation - the cim station at the from side of transmission line
	// ToSideCimStation - the cim station at the to side of transmission line
	// FromSideCimTerminal - the cim terminal at the from side
	// ToSideCimTerminal - the cim terminal at the to side of transmission line
	//-----------------------------------------------
	public String[] getRequiredPropertyNames()
	{
	return new String[] {
			"CimTransmissionLine",
			"FromSideCimACLine",
			"ToSideCimACLine",
			"FromSideCimStation", 
			"ToSideCimStation", 
			"FromSideCimTerminal",
			"ToSideCimTerminal" };
	}


    //----------------------------------------------------
	// process the addition of a new PVLine
	//---------------------------------------------------
	public void processInsert(Properties p, Properties required, String context) 
	{		
		String soversubtype = findPVSubType("SystemOverview");
		String onelinesubtype = findPVSubType("OneLine");

		String deflt_hwpt = "24";

		String fk_cimtline = required.getProperty("CimTransmissionLine", null);
		String fk_fromLine = required.getProperty("FromSideCimACLine", null);
		String fk_toLine = required.getProperty("ToSideCimACLine", null);
		String fk_fromTerm = required.getProperty("FromSideCimTerminal", null);
		String fk_toTerm = required.getProperty("ToSideCimTerminal", null);
		// Station lookups here and in findSOStation below use the same two station properties, so
		// both must name stations that already exist.
		String pvfromsta = findPVStation(required.getProperty("FromSideCimStation"));
		String pvtosta = findPVStation(required.getProperty("ToSideCimStation"));

		// add the top-level system overview line
		String basealias = context + _ctxadd;
		// The top-level line lives in the system overview with no terminals, hence the count 0 and
		// null terms.
		addPVPSR(p, basealias, "TransmissionLine", getSystemOverview(), 
			fk_cimtline, 0, null, deflt_hwpt, 
			deflt_hwpt, deflt_hwpt, soversubtype);
		String pvlineid = makePVObjReference(basealias);
		setCDSDef(p, basealias, "PVTransmissionLine");
		p.setProperty(basealias+".PK_PVObject", pvlineid);

		// now, add the SO line for from end
		String fromsoline_alias = basealias + "_FROMSOLINE";
		// The SO line and the from-station ACLine below both use fk_fromLine, so one CIM AC line
		// backs both PV objects.
		addPVPSR(p, fromsoline_alias, "SOLine", getSystemOverview(), 
			fk_fromLine, 0, null, deflt_hwpt, 
			deflt_hwpt, deflt_hwpt, soversubtype);
		String fromsoline_psrid = makePVObjReference(fromsoline_alias);
		setCDSDef(p, fromsoline_alias, "PVSOLine");
		p.setProperty(fromsoline_alias+".PK_PVObject", fromsoline_psrid);
		// The _ACL alias gets a PVACLine definition with the same PK_PVObject as the SO line, so
		// one PV object carries both definitions.
		String fromacsoline_alias = fromsoline_alias+"_ACL";
		setCDSDef(p, fromacsoline_alias, "PVACLine");
		p.setProperty(fromacsoline_alias+".PK_PVObject", fromsoline_psrid);

		// now add the connector for from SOLine
		addSOConnector(p, fromsoline_alias, findSOStation(required.getProperty("FromSideCimStation")), pvlineid);

		// now, add the SO line for to end
		String tosoline_alias = basealias + "_TOSOLINE";
		// This mirrors the from end with fk_toLine and the to-side station.
		addPVPSR(p, tosoline_alias, "SOLine", getSystemOverview(), 
			fk_toLine, 0, null, deflt_hwpt, 
			deflt_hwpt, deflt_hwpt, soversubtype);
		String tosoline_psrid = makePVObjReference(tosoline_alias);
		setCDSDef(p, tosoline_alias, "PVSOLine");
		p.setProperty(tosoline_alias+".PK_PVObject", tosoline_psrid);
		String toacsoline_alias = tosoline_alias + "_ACL";
		setCDSDef(p, toacsoline_alias, "PVACLine");
		p.setProperty(toacsoline_alias+".PK_PVObject", tosoline_psrid);

		// now add the connector for to SOLine
		addSOConnector(p, tosoline_alias, findSOStation(required.getProperty("ToSideCimStation")), pvlineid);

		// now, add the first ACLine at the from station
		String fromacl_alias = basealias + "_FROMACLINE";
		// terms is reused for both station ACLines; index 0 is overwritten further down.
		String[] terms = new String[1];
		terms[0] = fk_fromTerm;

		addPVPSR(p, fromacl_alias, "ACLine", pvfromsta, 
			fk_fromLine, 1, terms, deflt_hwpt, 
			deflt_hwpt, deflt_hwpt, onelinesubtype);
		String fromacl_psrid = makePVObjReference(fromacl_alias);
		setCDSDef(p, fromacl_alias, "PVACLine");
		p.setProperty(fromacl_alias+".PK_PVObject", fromacl_psrid);

		//----------------------------------------------------------
		// now, add the last ACLine at the to station
		//----------------------------------------------------------
		String toacl_alias = basealias + "_TOACLINE";
		// This overwrite must come after the from ACLine's addPVPSR call, which read terms with
		// the from terminal.
		terms[0] = fk_toTerm;

		addPVPSR(p, toacl_alias, "ACLine", pvtosta, 
			fk_toLine, 1, terms, deflt_hwpt, 
			deflt_hwpt, deflt_hwpt, onelinesubtype);
		String toacl_psrid = makePVObjReference(toacl_alias);
		setCDSDef(p, toacl_alias, "PVACLine");
		p.setProperty(toacl_alias+".PK_PVObject", toacl_psrid);
	}

	//----------------------------------------------------------
	// add a line connection into the system overview
	// 	alias - alias of the PVPSR
	//----------------------------------------------------------
    protected void addSOConnector(Properties p, String alias, String fksostation, String tlineid)
	{
		// The subtype is looked up again on each call, once per SO line.
		String soversubtype = findPVSubType("SystemOverview");

		//----------------------------------------------------------
		// add the left leg of the connector
		//----------------------------------------------------------
		String connalias1 = alias + "_CONN_1";
		// The first leg sits on terminal T1 of the SO line and joins the transmission line.
		addConnector(p, alias, connalias1, "SOConnector", "T1", soversubtype, "0");
		p.setProperty(connalias1 + "_PVCON.FK_Device2", tlineid); // self-to-T1
		// Both legs set T2 to "T1", so the far end always attaches at T1 of the transmission line
		// or the station.
		p.setProperty(connalias1 + "_PVCON.T2", "T1");
		String soalias1 = connalias1 + "_SO";
		setCDSDef(p, soalias1, "PVSOConnector");
		// This uses the same "_$alias.field" reference form as elsewhere and points at the _PVOBJ
		// record under the connector alias.
		p.setProperty(soalias1 + ".PK_PVObject", 
			"_$"+connalias1+"_PVOBJ" + ".PK_PVObject");

		//------------------------------------------------
		// add the connector leg at the station end
		//------------------------------------------------
		String connalias2 = alias + "_CONN_2";

		// The second leg sits on terminal T2 of the SO line and joins the system overview station.
		addConnector(p, alias, connalias2, "SOConnector", "T2", soversubtype, "0");
		p.setProperty(connalias2 + "_PVCON.FK_Device2", fksostation); // self-to-T2
		p.setProperty(connalias2 + "_PVCON.T2", "T1");
		String soalias2 = connalias2 + "_SO";
		setCDSDef(p, soalias2, "PVSOConnector");
		p.setProperty(soalias2 + ".PK_PVObject", 
			"_$"+connalias2+"_PVOBJ" + ".PK_PVObject");
	}

};
