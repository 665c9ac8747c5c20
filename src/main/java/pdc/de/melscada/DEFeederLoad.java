package pdc.de.melscada;

import pdc.de.DEConfig;
import pdc.de.PVTextAttribute;
import pdc.de.Properties;
import pdc.de.insert.DeBaseObject;

public class DEFeederLoad extends DEUniSubBase
{
	public DEFeederLoad(DEConfig configuration)
	{
		super(configuration, "_defeederload");
	}

	//-----------------------------------------------
	// return array of required property names
	// FeederLoadPattern - the pattern of the feeder's loads
	// VoltageLevel - the CIM psr pk of the voltage level the fdr is on
	// LoadGroup - the load group name for the feeder load
	// Zone - the Zone psr pk of the feeder
	// Company - the Company psr pk of the feeder
	// StationBase - the alias of the station record
	// BusX - the x to put for the unisub-to-feeder line
	// BusY - the y to put for the unisub-to-feeder line
	// UniSubBus - the PV id of the unisub bus
	// FeederNumber - the number of the feeder that this load represents
	// DirectBusConnector - whether to directly connect bus to sub... default is true
	// XOffset - the x offset of the feeder from the bus x
	//-----------------------------------------------
	public String[] getRequiredPropertyNames()
	{
		return new String[] { 
			"FeederLoadPattern",
			"VoltageLevel", 
			"LoadGroup", 
			"Zone", 
			"Company", 
			"StationBase", "BusX", "BusY", "UniSubBus",
			"FeederNumber", "DirectBusConnector", "XOffset"
			};
	}

	//--------------------------------------------
	// process the addition of a new feeder load
	// required properties defined by getRequiredPropertyNames
	// a feeder pattern without "No" gets a breaker and a node
	// between the unisub bus and the load
	//--------------------------------------------
	public void processInsert(Properties p, Properties required, String context)
	{
		String vlev = required.getProperty("VoltageLevel");
		String stabase = required.getProperty("StationBase");
		// station is referenced directly
		String staid = "_$"+stabase+".PK_PowerSystemResource";
		required.getProperty("LoadGroup");

		String pvobj = "";
		String bkrid = "";
		String node1id = "";
		String basectx = context + _ctxadd;

		// station record references for the equipment
		Properties eqreq = new Properties();
		// eqreq is shared by the breaker, junction and load inserts, so keys added later stay set
		// for every insert after them.
		eqreq.setProperty("CompanyName", required.getProperty("Company"));
		eqreq.setProperty("ZoneName", required.getProperty("Zone"));
		eqreq.setProperty("StationName", staid);
		eqreq.setProperty("VoltageLevelName", vlev);

		// calculate the feeder bus x,y coords based on unisub
		String xofs = required.getProperty("XOffset");
		String usubBusx = required.getProperty("BusX");
		// BusX, XOffset and BusY must be integer strings, or parseInt throws
		// NumberFormatException.
		int iusBusx = Integer.parseInt(usubBusx);

		// For example, BusX 200 and XOffset 40 give a feeder bus x of 240 and an equipment x of
		// 228.
		int ibusx = iusBusx + Integer.parseInt(xofs);
		String busx = String.valueOf(ibusx);
		String busy = required.getProperty("BusY");
		int ibusy = Integer.parseInt(busy);
		// default equipment x
		int ieqx = ibusx - 12;
		String eqx = String.valueOf(ieqx);

		// node to which connection is made on breaker
		String pvnode1 = "";	

		String fdrid = required.getProperty("FeederNumber");

		int loady = 0;		
		String fdrpattern = required.getProperty("FeederLoadPattern");

		// Any pattern containing "No" anywhere, case-sensitive, skips both the breaker and the
		// node. A null pattern throws NullPointerException.
		if (fdrpattern.indexOf("No") == -1)
			{
			//-------------------------------------------------
			// add the feeder breaker
			//-------------------------------------------------
			DeBaseObject bkr = _config.getDEObject("detab_breaker");
			// NormalOpen stays in eqreq, so the junction and load inserts also receive it.
			eqreq.setProperty("NormalOpen", "0");
			bkr.processInsert(p, eqreq, basectx);
			// This reads the id that the breaker insert just wrote under its context, so it must
			// follow processInsert.
			bkrid = p.getProperty(basectx + bkr.getCtxAdd() + "_CimPsr");
			// This fixed suffix must match the alias the breaker insert produces, or setEquipment
			// targets a missing object.
			pvobj = basectx + "_breaker_pvbreaker_PVOBJ";

			// set the equipment position
			setEquipment(p, pvobj, eqx, String.valueOf(ibusy + 28));

			//-----------------------------------------------
			// add the breaker status measurement for the feeder line
			//-----------------------------------------------
			// NOTE: keyname has hard-coded context of "_Status"
			String measid = stabase + "_Status" + "_" + fdrid + "Fault" + "_FeederBreakerStatus" + ".FK_Terminal";
			// For example, StationBase "S1" and FeederNumber "3" give the key
			// "S1_Status_3Fault_FeederBreakerStatus.FK_Terminal".
			p.setProperty(measid, bkrid);

			PVTextAttribute tt = _config.getLabelTextAttrib("Breaker");
			addPVPSRLabel(p, basectx + "_bkr", "_$" + pvobj + ".PK_PVObject", tt,
				String.valueOf(ibusx-80),
				String.valueOf(ibusy+34));

			//-------------------------------------
			// add node to connect breaker and load together
			//-------------------------------------
			String node1ctx = basectx + "_fdrnode1";
			DeBaseObject node = _config.getDEObject("detab_junc");
			// The node gets its own context so its aliases do not collide with the breaker's under
			// basectx.
			node.processInsert(p, eqreq, node1ctx); 
			node1id = p.getProperty(node1ctx + node.getCtxAdd() + "_CimPsr");
			pvnode1 = node1ctx + "_junction_pvjunction_PVOBJ";	

			// set the node on the coordinates
			setNode(p, pvnode1, busx, String.valueOf(ibusy+70));

			// y offset for load
			loady = ibusy + 88;
			}
		else
			{
			// y offset for load
			loady = ibusy + 28;
			}

		//----------------------------------------------------------
		// now add the feeder Load Equipment
		//---------------------------------------------------------- 
		DeBaseObject load = _config.getDEObject("detab_load");
		eqreq.setProperty("LoadGroupName", required.getProperty("LoadGroup"));
		eqreq.setProperty("SensitivityFactor", "1");
		eqreq.setProperty("ManagementFactor", "1");
		eqreq.setProperty("VRegSwitchShuntParm", "1");
		eqreq.setProperty("ColdLoadPickupFactor", "1");
		load.processInsert(p, eqreq, basectx);
		String loadid = p.getProperty(basectx + load.getCtxAdd() + "_CimPsr");
		pvobj = basectx + "_loadfdr_pvload_PVOBJ";

		// set the equipment load position
		setEquipment(p, pvobj, eqx, String.valueOf(loady));

		// bkrid stays empty when the pattern contains "No", so the load-to-breaker link is made
		// only when a breaker exists.
		if (bkrid.length() > 0)
 	 		addPsr2Psr(p, "fdrld2bkr", basectx, bkrid, loadid);

		// add the fdr load label
		PVTextAttribute tt = _config.getLabelTextAttrib("Load");
		addPVPSRLabel(p, basectx + "_ld", "_$" + pvobj + ".PK_PVObject", tt,
			String.valueOf(ibusx-32),
			String.valueOf(ibusy+123));
		// and add the load value RTF
		tt = _config.getRTFieldTextAttrib("Load");
		tt._color = "cyan";
		addPVRTField(p, basectx + "_ldrtf", _config.findPVStation(staid), "Station", "RTFieldFeeder" + fdrid, tt,
			String.valueOf(ibusx+30),
			String.valueOf(ibusy+30));

		int t = 0;
		int t2 = 0;
		String pvid = null;

		// connect the unisub to the feeder breaker ...
		// ... or just connect unisub directly to the load
		String direct = required.getProperty("DirectBusConnector", "true");

		if (fdrpattern.indexOf("No") == -1)
		{
		// the first line
        t = ibusy + 28;

		// x midpoint between feeder and unisub bus
		int xmid = 0;
		// Both branches give the same midpoint, with integer division rounding toward the feeder.
		// For example, feeder 241 and bus 200 give 221.
		if (ibusx < iusBusx)
			xmid = ibusx + ((iusBusx - ibusx)/2);
		else
			xmid = ibusx - ((ibusx - iusBusx)/2);

        // Only this first connection uses DirectBusConnector, which defaults to "true"; every
        // other connection always passes "true".
        makeConnection(p, basectx + "_breaker_pvbreaker", 1,
            required.getProperty("UniSubBus"), 
            "T1", ibusx, iusBusx, xmid, t, ibusy, ibusy, direct);

		// the 2nd side
        t = ibusy + 51;
        t2 = ibusy + 70;
		// The breaker's second side and the load both connect to this junction's PV object.
		pvid = "_$"+pvnode1+".PK_PVObject";
		makeConnection(p, basectx + "_breaker_pvbreaker", 2,
			pvid, "T1",
			ibusx, ibusx, ibusx, t, t2, t2, "true");

		// y+88 matches the load position set above, and y+70 matches the node.
		t = ibusy + 88;
		t2 = ibusy + 70;

		// connect the load to the node
		makeConnection(p, basectx + "_loadfdr_pvload", 1,
			pvid, "T1",
			ibusx, ibusx, ibusx, t, t2, t2, "true");
		}
        else
		{
		// the first line
        t = ibusy + 28;
        makeConnection(p, basectx + "_loadfdr_pvload", 1,
            required.getProperty("UniSubBus"), 
            "T1", ibusx, ibusx, ibusx, t, ibusy, ibusy, "true");
		}

		// now, add feeder fail RTF
		tt = _config.getRTFieldTextAttrib("Load");
		tt._color = "cyan";
		addPVRTField(p, basectx + "_fdrfailrtf", _config.findPVStation(staid), "Station", "RTFieldFeeder" + fdrid + "Failure", tt,
			String.valueOf(ibusx-42),
			String.valueOf(ibusy + 147));

		// now create the feeder load record
		Properties usreq = new Properties();
		// FeederNumber falls back to "" here, although it was read without a default above.
		usreq.setProperty("FeederNumber", required.getProperty("FeederNumber", ""));
		usreq.setProperty("CimLoad", loadid);
		DeBaseObject usub = _config.getDEObject("CIMFeederLoad");
		// This runs last because it needs loadid from the load insert.
		usub.processInsert(p, usreq, basectx);
	}
};
