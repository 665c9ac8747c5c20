/*
 * Builds one unit substation with a three-winding transformer by chaining inserts of other DE
 * objects into the shared Properties p, then placing and wiring their PV objects around the
 * BusX/BusY point. processInsert inserts the station first and reads its id back out of p, because
 * the breakers, the RT field lookup and the final CIMUniSub insert all need it. One request
 * Properties is reused from breaker to transformer to junctions to bus, so each later insert also
 * receives every key set for the earlier ones. All PV objects are placed before the first
 * makeConnection call, and the UniSub insert comes last.
 */
package pdc.de.melscada;

import pdc.de.DEConfig;
import pdc.de.PVTextAttribute;
import pdc.de.Properties;
import pdc.de.insert.DeBaseObject;

public class DEUniSubCombo extends DEUniSubBase
{
	public DEUniSubCombo(DEConfig configuration)
	{
		super(configuration,"_usubcombo");
	}

	/**
	 * The keys processInsert reads from required. TXRTFieldClass may be absent.
	 */
	public String[] getRequiredPropertyNames()
	{
		String rval[] = new String[13];
		rval[0] = "UniSubName";
		rval[1] = "VoltageLevel1";
		rval[2] = "VoltageLevel2";
		rval[3] = "VoltageLevel3";
		rval[4] = "Zone";
		rval[5] = "Company";
		rval[6] = "BusX";
		rval[7] = "BusY";
		rval[8] = "UniSubType";
		rval[9] = "TransmissionMethod";
		rval[10] = "Capacity";
		rval[11] = "SubAddress";
		rval[12] = "TXRTFieldClass";
		return rval;
	}
	
	public void processInsert(Properties p,Properties required,String context)
	{
		// Every child insert and PV key below is rooted at basectx, and each child's id is read
		// back from p under the child context plus that child's getCtxAdd().
		String basectx = context + _ctxadd;
		String usname = required.getProperty("UniSubName");
		String pvl = required.getProperty("VoltageLevel1");
		String svl = required.getProperty("VoltageLevel2");
		String tvl = required.getProperty("VoltageLevel3");
		String txrtclass = required.getProperty("TXRTFieldClass");
		String busx = required.getProperty("BusX");
		String busy = required.getProperty("BusY");
		
		// Integer.parseInt throws NumberFormatException if BusX or BusY is missing or not an
		// integer, before anything is written to p. With BusX 300 and BusY 400: ieqx 288, left
		// line x 240 with equipment x 228, right line x 360 with equipment x 348; equipment x
		// always sits 12 left of its line.
		int ibusx = Integer.parseInt(busx);
		int ibusy = Integer.parseInt(busy);
		int ieqx = ibusx - 12;
		int ibusx_left = ibusx - 60;
		int ieqx_left = ibusx_left-12;
		int ibusx_right = ibusx + 60;
		int ieqx_right = ibusx_right-12;
		
		String eqx_left = String.valueOf(ieqx_left);
		String eqx_right = String.valueOf(ieqx_right);

		/*
		** Insert the station...
		*/
		DeBaseObject sta = _config.getDEObject("detab_station");
		Properties eqreq = new Properties();
		eqreq.setProperty("StationName",usname);
		eqreq.setProperty("CompanyName",required.getProperty("Company"));
		eqreq.setProperty("ZoneName",required.getProperty("Zone"));
		// The station must go in first, because the id read on the next line becomes StationName
		// of both breakers, the key for findPVStation and CimStation/Station of the UniSub.
		sta.processInsert(p,eqreq,basectx);
		String staid = p.getProperty(basectx+sta.getCtxAdd()+"_CimStation");
		
		/*
		** Insert breaker 1...
		*/
		String bkr1ctx = basectx+"_bkr1";
		DeBaseObject bkr = _config.getDEObject("detab_breaker");
		// A fresh request keeps the station's keys out; from here on eqreq is reused and only
		// gains or replaces keys.
		eqreq = new Properties();
		eqreq.setProperty("BreakerName",usname+"_bkr1");
		eqreq.setProperty("CompanyName",required.getProperty("Company"));
		eqreq.setProperty("ZoneName",required.getProperty("Zone"));
		eqreq.setProperty("StationName",staid);
		eqreq.setProperty("VoltageLevelName",pvl);
		eqreq.setProperty("NormalOpen","0");
		bkr.processInsert(p,eqreq,bkr1ctx);
		String bkr1id = p.getProperty(bkr1ctx+bkr.getCtxAdd()+"_CimPsr");
		/*
		** Add breaker 1 to the PV object...
		*/
		String pvobj = bkr1ctx+"_breaker_pvbreaker_PVOBJ";
		// Breaker 1 is drawn on the right line: for BusX 300, BusY 400 at (348, 278).
		setEquipment(p,pvobj,eqx_right,String.valueOf(ibusy-122));
		/*
		** Add the Status binding for breaker 1
		*/
		String measid = basectx+"_station_cimstation_PSR_Status_Status_22kVTransformerBreakerStatus.FK_Terminal";
		// Binds the 22kV transformer breaker status to breaker 1's PSR id; breaker 2 gets the 33kV
		// binding below.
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
		// and NormalOpen 0 from breaker 1's request.
		eqreq.replaceProperty("BreakerName",usname+"_bkr2");
		bkr.processInsert(p,eqreq,bkr2ctx);
		String bkr2id = p.getProperty(bkr2ctx+bkr.getCtxAdd()+"_CimPsr");
		/*
		** Add breaker 2 to the PV object...
		*/
		pvobj = bkr2ctx+"_breaker_pvbreaker_PVOBJ";
		setEquipment(p,pvobj,eqx_left,String.valueOf(ibusy-122));

		/*
		** Add the Status binding for breaker 2
		*/
		measid = basectx+"_station_cimstation_PSR_Status_Status_33kVTransformerBreakerStatus.FK_Terminal";
		p.setProperty(measid,bkr2id);
		
		/*
		** Insert transformer...
		*/
		eqreq.setProperty("TransformerName",usname+"_xfr");
		// These keys are added to the breaker request, so the transformer insert also sees the
		// breaker keys, including BreakerName ending in _bkr2.
		eqreq.setProperty("PrimaryVoltageLevel",pvl);
		eqreq.setProperty("SecondaryVoltageLevel",svl);
		eqreq.setProperty("TertiaryVoltageLevel",tvl);
		DeBaseObject xfr = _config.getDEObject("Transformer3W");
		xfr.processInsert(p,eqreq,basectx);
		p.getProperty(basectx+xfr.getCtxAdd()+"_CimTransformer");
		/*
		** Add transformer to the PV object...
		*/
		pvobj = basectx+"_xfr3w_pvxfr3_PVOBJ";
		// The transformer sits 24 left of BusX, e.g. (276, 348). Without TXRTFieldClass no RT
		// field is added; otherwise it goes at (ibusx_right+40, ibusy-140), e.g. (400, 260).
		setEquipment(p,pvobj,String.valueOf(ieqx-12),String.valueOf(ibusy-52));
		/*
		** Add the RT Field for the transformer...
		*/
		if (txrtclass != null)
			addPVRTField(p,basectx+"_xfrrtf",_config.findPVStation(staid),"Station",txrtclass,tt,String.valueOf(ibusx_right+40),String.valueOf(ibusy-140));
		/*
		** Insert node1...
		*/
		String node1ctx = basectx+"_node1";
		DeBaseObject node = _config.getDEObject("detab_junc");
		// Both junctions are inserted with the full transformer request; their position keys in p
		// are then overwritten with replaceProperty.
		node.processInsert(p,eqreq,node1ctx);
		p.getProperty(node1ctx+node.getCtxAdd()+"_CimPsr");
		/*
		** Add node1 to the PV object...
		*/
		String pvnode1 = node1ctx+"_junction_pvjunction"+"_PVOBJ";
		// Node1 starts at x 310 with length 50, giving 360, breaker 1's line; node2 starts at 240,
		// breaker 2's line, with the same length.
		p.replaceProperty(pvnode1+".x",String.valueOf(ibusx_right-50));
		p.replaceProperty(pvnode1+".y",String.valueOf(ibusy-80));
		p.replaceProperty(node1ctx+"_junction_pvjunction_NODE.length","50");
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
		String busx2 = String.valueOf(ibusx_left);
		p.replaceProperty(pvnode2+".x",busx2);
		p.replaceProperty(pvnode2+".y",String.valueOf(ibusy-80));
		p.replaceProperty(node2ctx+"_junction_pvjunction_NODE.length","50");
		
		/*
		** Insert bus...
		*/
		String busctx = basectx+"_bus";
		DeBaseObject bus = _config.getDEObject("detab_bus");
		eqreq.replaceProperty("BusName",usname+"_bus");
		// The bus takes VoltageLevel3, replacing the VoltageLevel1 set for the breakers.
		eqreq.replaceProperty("VoltageLevelName",tvl);
		bus.processInsert(p,eqreq,busctx);
		p.getProperty(busctx+bus.getCtxAdd()+"_CimPsr");
		/*
		** Add bus to the pv object...
		*/
		String pvbus = busctx+"_bus_pvbus"+"_PVOBJ";
		setNode(p,pvbus,busx,busy);

		/*
		** Make breaker2 terminal1 (unconnected)...
		*/
		int y1 = ibusy-122;
		String pvid = "_$"+pvnode2+".PK_PVObject";
		// Terminal 1 of each breaker gets a null target and the same x and y three times, so it is
		// left unconnected at y ibusy-122.
		makeConnection(p,bkr2ctx+"_breaker_pvbreaker",1,null,null,ibusx_left,ibusx_left,ibusx_left,y1,y1,y1,"true");
		
		/*
		** Make breaker2 terminal2 + Junction node2 terminal1...
		*/
		y1 = ibusy-99;
		int y2 = ibusy-80;
		// Breaker 2's terminal 2 runs from y ibusy-99 to node2 at ibusy-80, e.g. 301 to 320 for
		// BusY 400.
		makeConnection(p,bkr2ctx+"_breaker_pvbreaker",2,pvid,"T1",ibusx_left,ibusx_left,ibusx_left,y1,y2,y2,"true");
		
		/*
		** Make breaker1 terminal1 (unconnected)...
		*/
		y1 = ibusy-122;
		pvid = "_$"+pvnode1+".PK_PVObject";
		makeConnection(p,bkr1ctx+"_breaker_pvbreaker",1,null,null,ibusx_right,ibusx_right,ibusx_right,y1,y1,y1,"true");
		
		/*
		** Make breaker1 terminal2 + Junction node1 terminal6...
		*/
		y1 = ibusy-99;
		y2 = ibusy-80;
		makeConnection(p,bkr1ctx+"_breaker_pvbreaker",2,pvid,"T6",ibusx_right,ibusx_right,ibusx_right,y1,y2,y2,"true");
		
		/*
		** Make pv transformer terminal2 + Junction node2 terminal6...
		*/
		int x1 = ibusx-12;
		y1 = ibusy-52;
		y2 = ibusy-80;
		pvid = "_$"+pvnode2+".PK_PVObject";
		// Transformer terminals 2 and 3 lie 12 either side of BusX (288 and 312 for BusX 300) and
		// join node2 T6 and node1 T1 at y ibusy-80, starting from ibusy-52.
		makeConnection(p,basectx+"_xfr3w_pvxfr3",2,pvid,"T6",x1,x1,x1,y1,y2,y2,"true");
		
		/*
		** Make pv transformer terminal3 + Junction node1 terminal1...
		*/
		x1 = ibusx+12;
		pvid = "_$"+pvnode1+".PK_PVObject";
		makeConnection(p,basectx+"_xfr3w_pvxfr3",3,pvid,"T1",x1,x1,x1,y1,y2,y2,"true");

		/*
		** Make pv transformer terminal1 + PV bus terminal1...
		*/
		pvid = "_$"+pvbus+".PK_PVObject";
		// Terminal 1 joins the bus at its own point (BusX, BusY), starting 28 above it.
		makeConnection(p,basectx+"_xfr3w_pvxfr3",1,pvid,"T1",ibusx,ibusx,ibusx,ibusy-28,ibusy,ibusy,"true");
		
		/*
		** Add the station labels, etc...
		*/
		addMiscLabels(p,basectx,usname);
		/*
		** Add the UniSub...
		*/
		Properties usreq = new Properties();
		// The UniSub request is built fresh, so no equipment keys reach it; HasEarth is fixed to
		// false and VoltageLevel is VoltageLevel1.
		usreq.setProperty("CimStation",staid);
		usreq.setProperty("UniSubType",required.getProperty("UniSubType"));
		usreq.setProperty("TransmissionMethod",required.getProperty("TransmissionMethod"));
		usreq.setProperty("SubAddress",required.getProperty("SubAddress"));
		usreq.setProperty("Capacity",required.getProperty("Capacity"));
		usreq.setProperty("HasEarth","false");
		usreq.setProperty("Zone",required.getProperty("Zone"));
		usreq.setProperty("Company",required.getProperty("Company"));
		usreq.setProperty("Station",staid);
		usreq.setProperty("VoltageLevel",pvl);
		DeBaseObject usub = _config.getDEObject("CIMUniSub");
		usub.processInsert(p,usreq,basectx);
	}
}
