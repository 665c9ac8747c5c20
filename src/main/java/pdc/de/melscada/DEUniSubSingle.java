/*
 * Builds a one-transformer unit substation by calling configured DeBaseObject inserters in a fixed
 * order: a station, a high-side breaker, a two-winding transformer, a junction node, a low-side
 * bus and finally the CIMUniSub record. Every inserter writes its results into the shared props
 * under keys that start with a context string, and later steps read ids back from those keys. The
 * station id feeds the breaker, the RT field lookup and the unit substation, so the order of
 * inserts cannot be changed freely. Graphic positions come from BusX/BusY plus fixed offsets, and
 * makeConnection calls then wire breaker, junction, transformer and bus together.
 */
package pdc.de.melscada;

import pdc.de.DEConfig;
import pdc.de.PVTextAttribute;
import pdc.de.Properties;
import pdc.de.insert.DeBaseObject;

public class DEUniSubSingle extends DEUniSubBase {

    /**
     * The second argument is the context suffix this object hands to its base class.
     */
    public DEUniSubSingle(DEConfig configuration) {
        super(configuration,"_usubsingle");
    }

    /**
     * The array length must match the number of names filled in below, or the trailing slots stay
     * null.
     */
    public String[] getRequiredPropertyNames() {
        // These are the keys processInsert reads; TXRTFieldClass may be absent.
        String[] rval = new String[13];
        rval[0] = "UniSubName";
        rval[1] = "VoltageLevel1";   // High side voltage
        rval[2] = "VoltageLevel2";  // Low side voltage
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
        return(rval);
    }

    /**
     * props is the shared output map that every inserter reads and writes, required holds the
     * caller's input values, and context is the prefix for all keys produced here.
     */
    public void processInsert(Properties props,Properties required,String context){
        String basectx = context + _ctxadd;
        String usname = required.getProperty("UniSubName");
        String hvl = required.getProperty("VoltageLevel1");
        String lvl = required.getProperty("VoltageLevel2");
        String busx = required.getProperty("BusX");
        String busy = required.getProperty("BusY");
        String txrtclass = required.getProperty("TXRTFieldClass");
        Properties eqreq;
        PVTextAttribute tt;
        String pvid,pvbus,pvnode1;
        String pvobj;

        // A missing or non-numeric BusX/BusY throws NumberFormatException before anything is
        // inserted. The equipment column sits 12 units left of the bus, so BusX "200" gives eqx
        // "188".
        int ibusx = Integer.parseInt(busx);
        int ibusy = Integer.parseInt(busy);
        int ieqx = ibusx - 12;
        String eqx = String.valueOf(ieqx);
        int t,t2;
        /*
         * First the station
         */
        DeBaseObject sta = _config.getDEObject("detab_station");
        eqreq = new Properties();
        eqreq.setProperty("StationName",usname);
        eqreq.setProperty("CompanyName",required.getProperty("Company") );
        eqreq.setProperty("ZoneName",required.getProperty("Zone") );
        sta.processInsert(props,eqreq,basectx);
        // The station id can only be read after sta.processInsert has stored it under basectx plus
        // the station inserter's own suffix.
        String staid = props.getProperty(basectx + sta.getCtxAdd() + "_CimStation");

        /*
         * now the breaker
         */
        DeBaseObject bkr = _config.getDEObject("detab_breaker");
        eqreq = new Properties();
        eqreq.setProperty("BreakerName",usname+"_bkr1");
        eqreq.setProperty("CompanyName",required.getProperty("Company") );
        eqreq.setProperty("ZoneName",required.getProperty("Zone") );
        // StationName receives the station id read back above, not the UniSubName text.
        eqreq.setProperty("StationName",staid);
        eqreq.setProperty("VoltageLevelName",hvl);
        // "0" marks the breaker as not normally open.
        eqreq.setProperty("NormalOpen","0");
        bkr.processInsert(props,eqreq,basectx);
        String bkrid = props.getProperty(basectx + bkr.getCtxAdd() + "_CimPsr");

        // Add to graphic
        pvobj =  basectx + "_breaker_pvbreaker_PVOBJ";
        // The breaker is drawn 122 units above the bus, so BusY 500 places it at y 378.
        setEquipment(props,pvobj,eqx,String.valueOf(ibusy -122));

        String measid = basectx + "_station_cimstation_PSR_Status_Status_TransformerBreakerStatus" + ".FK_Terminal";
        // Points the station's transformer breaker status measurement at the new breaker's PSR id.
        props.setProperty(measid,bkrid);

        /*
         * Text attribute for the RT field
         */
        tt = _config.getRTFieldTextAttrib("Breaker");
        /*
         * Now the transformer.
         */
        eqreq.setProperty("TransformerName",usname+"_xfr");
        eqreq.setProperty("HighSideVoltageLevel",hvl);
        eqreq.setProperty("LowSideVoltageLevel",lvl);

        DeBaseObject xfr = _config.getDEObject("detab_tx");
        xfr.processInsert(props,eqreq,basectx);
        String xfrid = props.getProperty(basectx + xfr.getCtxAdd() + "_CimTransformer");
        // graphics
        pvobj =  basectx + "_xfr2w_pvxfr_PVOBJ";
        setEquipment(props,pvobj,eqx,String.valueOf(ibusy -52));
        // The RT field is only added when TXRTFieldClass was supplied. It sits 40 units right of
        // the bus and 140 units above it.
        if (txrtclass != null) {
            addPVRTField(props,basectx + "_xfrrtf",_config.findPVStation(staid),"Station",txrtclass,
                         tt,String.valueOf(ibusx + 40),String.valueOf(ibusy - 140));
        }
        /*
         * Now add the junction and the bus for the transformer
         */
        String node1ctx = basectx + "_node1";
        DeBaseObject node = _config.getDEObject("detab_junc");
        node.processInsert(props,eqreq,node1ctx);
        String node1id = props.getProperty(node1ctx + node.getCtxAdd() + "_CimPsr");
        // graphics
        pvnode1 = node1ctx + "_junction_pvjunction_PVOBJ";
        // The junction is drawn on the bus column, 80 units above the bus, and acts as the tee
        // that the next two connections meet at.
        setNode(props,pvnode1,busx,String.valueOf(ibusy-80));

        String busctx = basectx + "_bus";
        DeBaseObject bus = _config.getDEObject("detab_bus");
        // VoltageLevelName still holds the high side level from the breaker step, so it is
        // replaced with the low side for the bus.
        eqreq.replaceProperty("BusName",usname+"_bus");
        eqreq.replaceProperty("VoltageLevelName",lvl);
        bus.processInsert(props,eqreq,busctx);
        String busid = props.getProperty(busctx + bus.getCtxAdd() + "_CimPsr");
        pvbus = busctx + "_bus_pvbus_PVOBJ";
        setNode(props,pvbus,busx,busy);

        /*
         * Connect the bay to the busbar
         */

        //
        // Now make the bus connections
        //
        t = ibusy-122;
        // pvid names the junction's PK_PVObject key with a "_$" prefix and is passed as the far
        // end of the connections below.
        pvid = "_$" + pvnode1 + ".PK_PVObject";
        // Breaker terminal 1 has no far end and is a zero-length line at y-122.
        makeConnection(props,basectx + "_breaker_pvbreaker",1,null,null,
                            ibusx,ibusx,ibusx,t,t,t,"true");

        // From breaker to top tee
        t = ibusy-99;
        t2 = ibusy -80;
        // Breaker terminal 2 runs from y-99 down to the tee at y-80. With BusY 500 that is 401 to
        // 420.
        makeConnection(props,basectx + "_breaker_pvbreaker",2,pvid,"T1",
                            ibusx,ibusx,ibusx,t,t2,t2,"true");
        // From below tee to transformer
        t = ibusy -52;
        t2 = ibusy -80;
        // Transformer terminal 1 runs from y-52 up to the same tee at y-80.
        makeConnection(props,basectx + "_xfr2w_pvxfr",1,pvid,"T1",
                            ibusx,ibusx,ibusx,t,t2,t2,"true");
        // From transformer down
        pvid = "_$" + pvbus + ".PK_PVObject";
        // Transformer terminal 2 runs from y-29 down to the bus itself at y.
        makeConnection(props,basectx + "_xfr2w_pvxfr",2,pvid,"T1",
                            ibusx,ibusx,ibusx,ibusy-29,ibusy,ibusy,"true");

        /*
         * Add the miscellaneous labels
         */
        addMiscLabels(props,basectx,usname);
        /*
         * Now the unisub
         * We've passed the station ID along to the base object
         */
        Properties usreq = new Properties();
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
        // This insert comes last because it needs staid and runs under the same basectx as the
        // equipment.
        usub.processInsert(props,usreq,basectx);
    }
}
