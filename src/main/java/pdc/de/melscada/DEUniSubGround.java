/*
 * Builds a unit substation with a two-winding transformer and a ground, both fed through breakers
 * from a shared top junction, by chaining inserts of other DE objects into the shared Properties p
 * and then placing and wiring their PV objects around BusX/BusY. The station is inserted first and
 * its id read back from p for the breakers, the RT field lookup and the final CIMUniSub insert.
 * One request Properties is reused for breakers, ground, transformer, junctions and bus, so each
 * later insert receives all keys set before it. All PV objects are placed before the first
 * makeConnection call, and the UniSub insert comes last.
 */
package pdc.de.melscada;

import pdc.de.DEConfig;
import pdc.de.PVTextAttribute;
import pdc.de.Properties;
import pdc.de.insert.DeBaseObject;

public class DEUniSubGround extends DEUniSubBase
{
	public DEUniSubGround(DEConfig configuration)
	{
		super(configuration,"_usubground");
	}

	/**
	 * The keys processInsert reads from required. TXRTFieldClass may be absent.
	 */
	public String[] getRequiredPropertyNames()
	{
		// Unlike the combo variant, HasEarth is asked for here and passed to the UniSub unchanged.
		String rval[] = new String[13];
		rval[0] = "UniSubName";
		rval[1] = "VoltageLevel1";
		rval[2] = "VoltageLevel2";
		rval[3] = "Zone";
		rval[4] = "Company";
		rval[5] = "BusX";
		rval[6] = "BusY";
		rval[7] = "UniSubType";
		rval[8] = "TransmissionMethod";
		rval[9] = "Capacity";
		rval[10] = "SubAddress";
		rval[11] = "HasEarth";
		rval[12] = "TXRTFieldClass";
		return rval;
	}
	
	public void processInsert(Properties p,Properties required,String context)
	{
		String basectx = context + _ctxadd;
		String usname = required.getProperty("UniSubName");
		String hvl = required.getProperty("VoltageLevel1");
		String lvl = required.getProperty("VoltageLevel2");
		String busx = required.getProperty("BusX");
		String busy = required.getProperty("BusY");
		String txrtclass = required.getProperty("TXRTFieldClass");
		
		// Integer.parseInt throws NumberFormatException on a missing or non-numeric value before p
		// is touched. BusX 300, BusY 400 gives ieqx 288 on the bus column and a second column at x
		// 240 with equipment x 228.
		int ibusx = Integer.parseInt(busx);
		int ibusy = Integer.parseInt(busy);
		int ieqx = ibusx - 12;
		int ibusx2 = ibusx - 60;
		int ieqx2 = ibusx2-12;
		
		String eqx = String.valueOf(ieqx);
		String eqx2 = String.valueOf(ieqx2);

		/*
		** Insert the station...
		*/
		DeBaseObject sta = _config.getDEObject("detab_station");
		Properties eqreq = new Properties();
		eqreq.setProperty("StationName",usname);
		eqreq.setProperty("CompanyName",required.getProperty("Company"));
		eqreq.setProperty("ZoneName",required.getProperty("Zone"));
		// The station goes in first because its id, read next, is needed by both breakers, the RT
		// field and the UniSub.
		sta.processInsert(p,eqreq,basectx);
		String staid = p.getProperty(basectx+sta.getCtxAdd()+"_CimStation");
		
		/*
		** Insert breaker 1...
		*/
		String bkr1ctx = basectx+"_bkr1";
		DeBaseObject bkr = _config.getDEObject("detab_breaker");
		eqreq = new Properties();
		eqreq.setProperty("BreakerName",usname+"_bkr1");
		eqreq.setProperty("CompanyName",required.getProperty("Company"));
		eqreq.setProperty("ZoneName",required.getProperty("Zone"));
		eqreq.setProperty("StationName",staid);
		eqreq.setProperty("VoltageLevelName",hvl);
		eqreq.setProperty("NormalOpen","0");
		bkr.processInsert(p,eqreq,bkr1ctx);
		String bkr1id = p.getProperty(bkr1ctx+bkr.getCtxAdd()+"_CimPsr");
		/*
		** Add breaker 1 to the PV object...
		*/
		String pvobj = bkr1ctx+"_breaker_pvbreaker_PVOBJ";
		// Breaker 1 stands over the bus column at (288, 278) for BusX 300, BusY 400; breaker 2
		// goes in the column 60 to the left at (228, 278).
		setEquipment(p,pvobj,eqx,String.valueOf(ibusy-122));
		/*
		** Add the Status binding for breaker 1
		*/
		String measid = basectx+"_station_cimstation_PSR_Status_Status_TransformerBreakerStatus.FK_Terminal";
		// Binds the transformer breaker status to breaker 1; the ground breaker status is bound to
		// breaker 2 below.
		p.setProperty(measid,bkr1id);

		/*
		** Text attribute for the RT Field...
		*/
		PVTextAttribute tt = _config.getRTFieldTextAttrib("Breaker");
		
		/*
		** Insert breaker 2...
		*/
		String bkr2ctx = basectx+"_bkr2";
		// Only the name changes, so breaker 2 inherits company, zone, station id, VoltageLevel1
		// and NormalOpen 0.
		eqreq.replaceProperty("BreakerName",usname+"_bkr2");
		bkr.processInsert(p,eqreq,bkr2ctx);
		String bkr2id = p.getProperty(bkr2ctx+bkr.getCtxAdd()+"_CimPsr");
		/*
		** Add breaker 2 to the PV object...
		*/
		pvobj = bkr2ctx+"_breaker_pvbreaker_PVOBJ";
		setEquipment(p,pvobj,eqx2,String.valueOf(ibusy-122));

		/*
		** Add the Status binding for breaker 2
		*/
		measid = basectx+"_station_cimstation_PSR_Status_Status_GroundBreakerStatus.FK_Terminal";
		p.setProperty(measid,bkr2id);
				
		/*
		** Insert the Ground
		*/
		DeBaseObject gnd = _config.getDEObject("detab_ground");
		// The ground is added to the breaker request, so its insert also receives breaker 2's
		// keys; it is drawn under breaker 2 at (228, 348).
		eqreq.setProperty("GroundName",usname);
		gnd.processInsert(p,eqreq,basectx);
		p.getProperty(basectx+gnd.getCtxAdd()+"_CimPsr");
		/*
		** Add Ground to the PV object...
		*/
		pvobj = basectx+"_ground_pvground_PVOBJ";
		setEquipment(p,pvobj,eqx2,String.valueOf(ibusy-52));
		
		/*
		** Insert transformer...
		*/
		eqreq.setProperty("TransformerName",usname+"_xfr");
		// The transformer gets VoltageLevel1 as high side and VoltageLevel2 as low side, and still
		// carries GroundName; it is drawn under breaker 1 at (288, 348).
		eqreq.setProperty("HighSideVoltageLevel",hvl);
		eqreq.setProperty("LowSideVoltageLevel",lvl);
		// Without TXRTFieldClass no RT field is made; otherwise it goes at (BusX+40, BusY-140),
		// e.g. (340, 260), under the PV station found from staid.
		DeBaseObject xfr = _config.getDEObject("detab_tx");
		xfr.processInsert(p,eqreq,basectx);
		p.getProperty(basectx+xfr.getCtxAdd()+"_CimTransformer");
		/*
		** Add transformer to the PV object...
		*/
		pvobj = basectx+"_xfr2w_pvxfr_PVOBJ";
		p.replaceProperty(pvobj+".x",eqx);
		p.replaceProperty(pvobj+".y",String.valueOf(ibusy-52));
		setEquipment(p,pvobj,eqx,String.valueOf(ibusy-52));
		
		/*
		** Add the RT Field for the transformer...
		*/
		if (txrtclass != null)
			addPVRTField(p,basectx+"_xfrrtf",_config.findPVStation(staid),"Station",txrtclass,tt,String.valueOf(ibusx+40),String.valueOf(ibusy-140));
		
		/*
		** Insert node1...
		*/
		String node1ctx = basectx+"_node1";
		DeBaseObject node = _config.getDEObject("detab_junc");
		node.processInsert(p,eqreq,node1ctx);
		p.getProperty(node1ctx+node.getCtxAdd()+"_CimPsr");
		/*
		** Add node1 to the PV object...
		*/
		String pvnode1 = node1ctx+"_junction_pvjunction"+"_PVOBJ";
		// Node1 sits on the bus column at y ibusy-80, where breaker 1's lower terminal meets the
		// transformer's upper one.
		setNode(p,pvnode1,busx,String.valueOf(ibusy-80));
		/*
		** Insert node2...
		*/
		String node2ctx = basectx+"_node2";
		node.processInsert(p,eqreq,node2ctx);
		p.getProperty(node2ctx+node.getCtxAdd()+"_CimPsr");
		/*
		** Add node2 to the PV object...
		*/
		String pvnode2 = node2ctx+"_junction_pvjunction"+"_PVOBJ";
		String busx2 = String.valueOf(ibusx2);
		p.replaceProperty(pvnode2+".x",busx2);
		p.replaceProperty(pvnode2+".y",String.valueOf(ibusy-80));
		setNode(p,pvnode2,busx2,String.valueOf(ibusy-80));
		/*
		** Insert node3...
		*/
		String node3ctx = basectx+"_node3";
		node.processInsert(p,eqreq,node3ctx);
		p.getProperty(node3ctx+node.getCtxAdd()+"_CimPsr");
		/*
		** Add node3 to the PV object...
		*/
		String pvnode3 = node3ctx+"_junction_pvjunction"+"_PVOBJ";
		// Node3 is the top junction at y ibusy-140, starting at x ibusx2 with length 60, so 240
		// plus 60 reaches 300, the bus column where breaker 1's terminal 1 meets it at T7; breaker
		// 2 meets it at T1.
		p.replaceProperty(pvnode3+".x",busx2);
		p.replaceProperty(pvnode3+".y",String.valueOf(ibusy-140));
		p.replaceProperty(node3ctx+"_junction_pvjunction_NODE.length","60");
		
		/*
		** Insert bus...
		*/
		String busctx = basectx+"_bus";
		DeBaseObject bus = _config.getDEObject("detab_bus");
		eqreq.replaceProperty("BusName",usname+"_bus");
		// The bus takes the low-side level VoltageLevel2 in place of VoltageLevel1.
		eqreq.replaceProperty("VoltageLevelName",lvl);
		bus.processInsert(p,eqreq,busctx);
		p.getProperty(busctx+bus.getCtxAdd()+"_CimPsr");
		/*
		** Add bus to the pv object...
		*/
		String pvbus = busctx+"_bus_pvbus"+"_PVOBJ";
		setNode(p,pvbus,busx,busy);

		/*
		** Make breaker1 terminal1 + Junction node3 terminal7...
		*/
		int t = ibusy-122;
		int t2 = ibusy-140;
		int t3 = ibusy-137;
		String pvid = "_$"+pvnode3+".PK_PVObject";
		// Breaker 1's top terminal passes three y values ibusy-122, ibusy-140 and ibusy-137 (278,
		// 260, 263 for BusY 400), where the other links repeat the end value.
		makeConnection(p,bkr1ctx+"_breaker_pvbreaker",1,pvid,"T7",ibusx,ibusx,ibusx,t,t2,t3,"true");
		
		/*
		** Make breaker1 terminal2 + Junction node1 terminal1...
		*/
		t = ibusy-99;
		t2 = ibusy-80;
		pvid = "_$"+pvnode1+".PK_PVObject";
		// Breaker 1's terminal 2 and then transformer terminal 1 both target node1 T1, so pvid is
		// kept for the next call.
		makeConnection(p,bkr1ctx+"_breaker_pvbreaker",2,pvid,"T1",ibusx,ibusx,ibusx,t,t2,t2,"true");
		
		/*
		** Make transformer terminal1 + Junction node1 terminal1...
		*/
		t = ibusy-52;
		t2 = ibusy-80;
		makeConnection(p,basectx+"_xfr2w_pvxfr",1,pvid,"T1",ibusx,ibusx,ibusx,t,t2,t2,"true");
		
		/*
		** Make transformer terminal2 + PV bus terminal1...
		*/
		pvid = "_$"+pvbus+".PK_PVObject";
		// Transformer terminal 2 runs from 29 above the bus to (BusX, BusY) on bus T1.
		makeConnection(p,basectx+"_xfr2w_pvxfr",2,pvid,"T1",ibusx,ibusx,ibusx,ibusy-29,ibusy,ibusy,"true");
		
		/*
		** Make breaker2 terminal1 + Junction node3 terminal1...
		*/
		t = ibusy-122;
		t2 = ibusy-140;
		pvid = "_$"+pvnode3+".PK_PVObject";
		makeConnection(p,bkr2ctx+"_breaker_pvbreaker",1,pvid,"T1",ibusx2,ibusx2,ibusx2,t,t2,t2,"true");
		
		/*
		** Make breaker2 terminal2 + Junction node2 terminal1...
		*/
		t = ibusy-99;
		t2 = ibusy-80;
		pvid = "_$"+pvnode2+".PK_PVObject";
		makeConnection(p,bkr2ctx+"_breaker_pvbreaker",2,pvid,"T1",ibusx2,ibusx2,ibusx2,t,t2,t2,"true");
		
		/*
		** Make Ground terminal1 + Junction node2 terminal1...
		*/
		t = ibusy-52;
		// Reuses node2's pvid and t2 of ibusy-80 from the previous call; the ground link starts at
		// ibusy-52 on the ibusx2 column.
		makeConnection(p,basectx+"_ground_pvground",1,pvid,"T1",ibusx2,ibusx2,ibusx2,t,t2,t2,"true");
		
		/*
		** Add the station labels, etc...
		*/
		addMiscLabels(p,basectx,usname);
		/*
		** Add the UniSub...
		*/
		Properties usreq = new Properties();
		// A fresh request, so only these keys reach the UniSub; VoltageLevel is the high side and
		// HasEarth comes from the caller.
		usreq.setProperty("CimStation",staid);
		usreq.setProperty("UniSubType",required.getProperty("UniSubType"));
		usreq.setProperty("TransmissionMethod",required.getProperty("TransmissionMethod"));
		usreq.setProperty("Capacity",required.getProperty("Capacity"));
		usreq.setProperty("SubAddress",required.getProperty("SubAddress"));
		usreq.setProperty("HasEarth",required.getProperty("HasEarth"));
		usreq.setProperty("Zone",required.getProperty("Zone"));
		usreq.setProperty("Company",required.getProperty("Company"));
		usreq.setProperty("Station",staid);
		usreq.setProperty("VoltageLevel",hvl);
		DeBaseObject usub = _config.getDEObject("CIMUniSub");
		usub.processInsert(p,usreq,basectx);
	}
}
