/*
 * Builds the DE configuration from a persistence subsystem and forwards client insert and delete
 * requests to named DE objects. The constructor reads several CDS tables into lookup maps and adds
 * fixed class-name maps. It hands these, with the station lookup CDS and a bulk insert processor,
 * to a DEOnlineConfig that it keeps for the object's lifetime. It then makes sure a PV system
 * overview display exists, inserting one when none is found. Clients pass a Properties to
 * processInsert for the named DE object to fill, then write it with performInsert, which syncs the
 * CDS factory; processDelete syncs at once.
 */
package pdc.de;

import com.rallazo.ccapi.cds.CDS;

import java.util.HashMap;
import java.util.HashSet;

import pdc.de.insert.BulkInsertProcessor;
import pdc.de.insert.DeBaseObject;
import pdc.de.insert.PVSystemOverview;
import pdc.pace.subsys.PaceSubSystem;

/**
 * adapter that interfaces between the product that implements persistency and DE.
 */
public class
DEManager
{
  /**
   * Source of every CDS handle opened here and of the CDS factory that is synced after inserts and
   * deletes.
   */
  protected PaceSubSystem _pss = null;
  protected HashMap _decim = new HashMap();
  /**
   * Holds the lookup maps and the insert processor; performInsert reaches the processor through
   * it, so it must be assigned before the system overview insert in the constructor.
   */
  protected DEConfig _deconfig = null;
  
    public
  DEManager(PaceSubSystem pss, String configname)
  {
    // Stored first because performInsert, called later in this constructor when the overview is
    // missing, syncs through it.
    _pss = pss;
    //
    // make sure at a minimum the station lookup cds exists
    //
    CDS pvcimsta = pss.getCDS("de2_findpvsta");
    // An empty property list only prints a warning; construction goes on, and the handle is still
    // passed to the config, which releases it in finalize.
    if( pvcimsta.getPropertyCount() == 0 ) {
      System.out.println("CDS alias de2_findpvsta may not be defined");
    }
    // All of these maps are built before the config because DEOnlineConfig takes them as
    // constructor arguments; the three indexed maps are snapshots of name to primary key taken
    // now, so rows added to those tables later are not in them.
    Properties cdsnames = makeCDSNames();
    Properties pvsubtype = indexCDSByName(pss, "de2_pvsubtype", "TypeName");
    Properties pvclass = indexCDSByName(pss, "de2_pvclass", "ClassName");
    Properties cimclass = indexCDSByName(pss, "de2_cimclass", "ClassName");
    Properties pvtexttype = makePVTextTypes(pss);
    Properties pvrtfield = makePVRTField();
    HashSet pvlabel = makePVLabelProps();
    
    BulkInsertProcessor insproc = new BulkInsertProcessor(pss);
         
    _deconfig = new DEOnlineConfig(cdsnames, cimclass, pvclass, pvsubtype, pvtexttype, pvrtfield,
          pvlabel, pvcimsta, insproc, pss);
    
    //
    //  Check to see if the PVSystemOverview exists; create it if not.
    //
    String pvsysover = findPVSystemOverview(pss);
    // When no display name contains SystemMap, a PVSystemOverview fills a fresh Properties, with
    // null for the CIM request properties and pvsover as the third argument. performInsert then
    // writes and syncs, and the lookup is run again to obtain the new primary key.
    if( pvsysover == null ) {
      Properties insprop = new Properties();
      PVSystemOverview sover = new PVSystemOverview(_deconfig);
      sover.processInsert(insprop, null, "pvsover");
      performInsert(insprop);
      pvsysover = findPVSystemOverview(pss);
    }
    // If the second lookup also finds nothing, null is passed on here.
    _deconfig.setSystemOverview(pvsysover);
  }
  
  /**
   * The fifteen class names handed to the config as the label set; five of them, SOStation,
   * TransmissionLine, Breaker, Switch and Ground, have no entry in the real-time field map below.
   */
  private HashSet makePVLabelProps()
  {
    HashSet hs = new HashSet();
    hs.add("ACLine");
    hs.add("BusSection");
    hs.add("Capacitor");
    hs.add("Reactor");
    hs.add("Generator");
    hs.add("Load");
    hs.add("Series");
    hs.add("SOLine");
    hs.add("SOStation");
    hs.add("Transformer");
    hs.add("TransmissionLine");
    hs.add("PhaseShifter");
    hs.add("Breaker");
    hs.add("Switch");
    hs.add("Ground");
    return(hs);
  }
  
  /**
   * Maps a PV class name to its real-time field name; each value is the key prefixed with RTField,
   * for example Load gives RTFieldLoad.
   */
  private Properties makePVRTField()
  {
    Properties r = new Properties();
    r.setProperty("ACLine", "RTFieldACLine");
    r.setProperty("BusSection", "RTFieldBusSection");
    r.setProperty("Capacitor", "RTFieldCapacitor");
    r.setProperty("Reactor", "RTFieldReactor");
    r.setProperty("Generator", "RTFieldGenerator");
    r.setProperty("Load", "RTFieldLoad");
    r.setProperty("Series", "RTFieldSeries");
    r.setProperty("SOLine", "RTFieldSOLine");
    r.setProperty("Transformer", "RTFieldTransformer");
    r.setProperty("PhaseShifter", "RTFieldPhaseShifter");
    return(r);
  }
  
 /**
  * PV Label text attributes are keyed by a string made up from the attributes
  * of color, font style, font size and font name, all concatenated.
  * returns a Property with that key as fetched from the PV database to the value of
  * the primary key of the PVTextType CDS.
  */
  protected Properties makePVTextTypes(PaceSubSystem pss)
  {
    // Example: color yellow, fontStyle 0, fontSize 12 and fontName Dialog give the key
    // yellow012Dialog, because the four values are joined with no separator.
    CDS pvtt = pss.getCDS("de2_pvtexttype");
    int nres = (int)pvtt.getResourceCount();
    Properties r = new Properties();
    for( int ires = 0; ires < nres; ++ires ) {
      long pk = pvtt.getResourceSpec(ires);
      String key = pvtt.getStringValue("color", pk);
      key += pvtt.getStringValue("fontStyle", pk);
      key += pvtt.getStringValue("fontSize", pk);
      key += pvtt.getStringValue("fontName", pk);
      // A second row that yields the same key prints the duplicate-key message from
      // pdc.de.Properties and replaces the earlier primary key.
      r.setProperty(key, pvtt.getStringValue("PK_PVTextType", pk));
    }
    // The handle is released once the map is built, so the config never sees later changes to this
    // table.
    pvtt.getCDSFactory().releaseCDS(pvtt);
    return(r);
  }
  
        
  //
  //  External interface:  These are public methods called by the client.
  //  
    public void
  processInsert(String dename, Properties cimreqprop, Properties insprop)
  {
    // The DE object adds its rows to insprop; nothing is written to the database until
    // performInsert is called with that same Properties.
    DeBaseObject de = _deconfig.getDEObject(dename);
    de.processInsert(insprop, cimreqprop, "");
  }
  
    public void
  performInsert(Properties insprop)
  {
    BulkInsertProcessor ip = _deconfig.getInsertProcessor();
    ip.insert(insprop);
    // The factory is synced right after the bulk insert, before control returns; the constructor
    // relies on this order when it repeats its overview lookup.
    _pss.getCDSFactory().sync();
  }
  
    public void
  processDelete(String dename, String objid)
  {
    // A delete is not collected in a Properties like an insert; it runs and is synced in one call.
    _deconfig.getDEObject(dename).processDelete(objid);
    _pss.getCDSFactory().sync();
  }
  
  /**
   * Returns the required property names of the named DE object, or null if
   * there is no such object.
   */
    public String[]
  getRequiredPropertyNames(String dename)
  {
    DeBaseObject ag = _deconfig.getDEObject(dename);
    String[] p = null;
    if( ag != null ) {
      p = ag.getRequiredPropertyNames();
    }
    return(p);
  }
  
  
   /**
    * Index the given cds by property, which is a columnName for one property
    * on the cds.
    * Returns all values of the given property as keys to corresponding resource key strings.
    */
    private Properties
  indexCDSByName(PaceSubSystem pss, String cdsname, String property)
  {
    Properties r = new Properties();
    CDS cds = pss.getCDS(cdsname);
    if( cds.getPropertyCount() == 0 ) {
      System.out.println("CDS " + cdsname + " has no properties.  " +
          "Make sure it is set up in an alias file");      
    }
    // Primary keys and column values are fetched in two bulk calls into arrays sized by the
    // resource count.
    int nres = (int)cds.getResourceCount();
    long[] pk = new long[nres];
    boolean[] isnull = new boolean[nres];
    String[] name = new String[nres];
    
    cds.getResourceSpecs(pk, 0, nres);
    cds.getStringValues(property, pk, nres, name, isnull);
    for( int ires = 0; ires < nres; ++ires ) {
      // Example: a row with primary key 42 and ClassName Breaker adds Breaker mapped to the string
      // 42; a repeated name prints the duplicate warning, and the later key wins.
      r.setProperty(name[ires], String.valueOf(pk[ires]) );
    }
    
    // Released after the arrays are read, so the returned map is a snapshot.
    cds.getCDSFactory().releaseCDS(cds);
    return(r);
  }
    
  /**
   * If a system overview exists under the name of SystemMap, return the PK after
   * converting to a String.  If not found, return null.
   */
  private String findPVSystemOverview(PaceSubSystem pss)
  {
    String r = null;
    CDS cds = pss.getCDS("de2_pvdisplay");
    int nres = (int)cds.getResourceCount();
    long[] pk = new long[nres];
    boolean[] isnull = new boolean[nres];
    String[] name = new String[nres];
    
    cds.getResourceSpecs(pk, 0, nres);
    cds.getStringValues("name", pk, nres, name, isnull);
    // The loop stops at the first name that contains SystemMap anywhere, in the order returned by
    // getResourceSpecs, so a name such as OldSystemMap also matches.
    for( int ires = 0; ires < nres && r == null; ++ires ) {
      if( name[ires].indexOf("SystemMap") != -1 ) {
        r = String.valueOf(pk[ires]);
      }
    }
    // Released whether or not a match was found.
    cds.getCDSFactory().releaseCDS(cds);
    return(r);
  }
  
  /**
   * Create the Properties of the cim name as found in the cimxml to the CDS name
   * as exposed by the games aliasing.
   */
  private Properties makeCDSNames()
  {
    // Keys are CIM class names, and values follow the de2_ alias form this class passes to getCDS;
    // each key is set only once, since a repeat would print the duplicate-key message from
    // pdc.de.Properties.
    Properties cn = new Properties();
    cn.setProperty("TransmissionLine", "de2_tline");
    cn.setProperty("Breaker", "de2_breaker");
    cn.setProperty("Switch", "de2_switch");
    cn.setProperty("DisconnectSwitch", "de2_discsw");
    cn.setProperty("Fuse", "de2_fuse");
    cn.setProperty("ACLineSegment", "de2_aclineseg");
    cn.setProperty("ConductingEquipment", "de2_condequip");
    cn.setProperty("Conductor", "de2_conductor");
    cn.setProperty("PowerSystemResource", "de2_psr");
    cn.setProperty("PowerSysResPowerSysRes", "de2_psr2psr");
    cn.setProperty("Terminal", "de2_terminal");
    cn.setProperty("DeviceStatus", "de2_devstat");
    cn.setProperty("Measurement", "de2_measurement");
    cn.setProperty("MeasurementValue", "de2_measval");
    cn.setProperty("PVtoPV", "de2_pv2pv");
    cn.setProperty("PVObject", "de2_pvobject");
    cn.setProperty("PVConnector", "de2_pvconnector");
    cn.setProperty("PVSOConnector", "de2_pvsoconnector");
    cn.setProperty("PVPoint", "de2_pvpoint");
    cn.setProperty("PVPSR", "de2_pvpsr");
    cn.setProperty("PVTransmissionLine", "de2_pvtransline");
    cn.setProperty("PVSOLine", "de2_pvsoline");
    cn.setProperty("PVACLine", "de2_pvacline");
    cn.setProperty("PVBreaker", "de2_pvbreaker");
    cn.setProperty("PVSwitch", "de2_pvswitch");
    cn.setProperty("ConnectivityNode", "de2_cnode");
    cn.setProperty("BusBarSection", "de2_bus");
    cn.setProperty("PVBus", "de2_pvbus");
    cn.setProperty("Junction", "de2_junction");
    cn.setProperty("PVJunction", "de2_pvjunction");
    cn.setProperty("PVNode", "de2_pvnode");
    cn.setProperty("OTS_NodeExt", "de2_otsnode");
    cn.setProperty("Station", "de2_station");
    cn.setProperty("PVDisplay", "de2_pvdisplay");
    cn.setProperty("PVStation", "de2_pvstation");
    cn.setProperty("PVSOStation", "de2_pvsostation");
    cn.setProperty("VoltageLevel", "de2_vlev");
    cn.setProperty("LoadGroup", "de2_otsldgrp");
    cn.setProperty("PVLoad", "de2_pvload");
    cn.setProperty("EnergyConsumer", "de2_egycons");
    cn.setProperty("StationSupply", "de2_load");
    cn.setProperty("OTS_LoadGroupLoad", "de2_otsload");
    cn.setProperty("FeederLoad", "de2_feeder");
    cn.setProperty("OTS_FeederLoad", "de2_otsfeeder");
    cn.setProperty("Transformer", "de2_xfr");
    cn.setProperty("TransformerWinding", "de2_wnd");
    cn.setProperty("PVTransformer", "de2_pvxfr");
    cn.setProperty("TapChanger", "de2_tap");
    cn.setProperty("CapacitorBank", "de2_cap");
    cn.setProperty("ReactorBank", "de2_reac");
    cn.setProperty("PVCapacitor", "de2_pvcap");
    cn.setProperty("PVReactor", "de2_pvreac");
    cn.setProperty("Jumper", "de2_jumper");
    cn.setProperty("PVSeriesDevice", "de2_pvseries");
    cn.setProperty("GeneratingUnit", "de2_genunit");
    cn.setProperty("GenUnitOpSpec", "de2_genunitopspec");
    cn.setProperty("ThermalGeneratingUnit", "de2_thermgenunit");
    cn.setProperty("HydroGeneratingUnit", "de2_hydrogenunit");
    cn.setProperty("OTS_GenUnitValveCtrl", "de2_otsguvlvctrl");
    cn.setProperty("SynchronousMachine", "de2_syncmach");
    cn.setProperty("OTS_GenUnitExt", "de2_otsguext");
    cn.setProperty("PVGenerator", "de2_pvgenunit");
    cn.setProperty("CurveSchedule", "de2_crvsched");
    cn.setProperty("Curve_SchedData", "de2_crvscheddata");
    cn.setProperty("MVArCapabilityCurve", "de2_mvarcapcrv");
    cn.setProperty("PrimeMover", "de2_primemover");
    cn.setProperty("HydroTurbine", "de2_hydroturbine");
    cn.setProperty("SteamTurbine", "de2_steamturbine");
    cn.setProperty("CombustionTurbine", "de2_combturbine");
    cn.setProperty("Transformer_LtcControl", "de2_ltc");
    cn.setProperty("OTS_GenUnitCtrlBreaker", "de2_otsctrlbkr");
    cn.setProperty("FossilFuel", "de2_fuel");
    cn.setProperty("GeneratingUnit_HeatRate", "de2_guheatrate");
    cn.setProperty("Reservoir", "de2_reservoir");
    cn.setProperty("HydroPowerPlant", "de2_hydroplant");
    cn.setProperty("ConductorType", "de2_condtype");
    cn.setProperty("DeviceProtectedR", "de2_deviceprotectedr");
    cn.setProperty("ProtectionRelay", "de2_protrelay");
    cn.setProperty("DeviceOperatedR", "de2_devoperated");
    cn.setProperty("SynchroCheckRelay", "de2_syncheckrelay");
    cn.setProperty("Recloser", "de2_recloser");
    cn.setProperty("OTS_TitleData", "de2_otstitle");
    cn.setProperty("OTS_ModelingParameters", "de2_otsmodelparm");
    cn.setProperty("InterchangeArea", "de2_intcharea");
    cn.setProperty("ControlArea", "de2_ctrlarea");
    cn.setProperty("OTS_ControlArea", "de2_otsctrlarea");
    cn.setProperty("Zone", "de2_zone");
    cn.setProperty("LoadArea", "de2_loadarea");
    cn.setProperty("Zone_LoadCurve", "de2_ldcrv");
    cn.setProperty("Zone_LoadCurve_Points", "de2_ldcrvpt");
    cn.setProperty("OTS_FeederVFSensitivity", "de2_otsvfsens");
    cn.setProperty("OTS_LoadManagementFactors", "de2_otsmgmtfact");
    cn.setProperty("OTS_VRegSwitchShuntParms", "de2_otsvregparm");
    cn.setProperty("OTS_FeederColdLoadParm", "de2_otscldparm");
    cn.setProperty("Company", "de2_company");
    cn.setProperty("SyncMachPrimeMover", "de2_smpm");
    cn.setProperty("PVLabel", "de2_pvlabel");
    cn.setProperty("PVPSRLabel", "de2_pvpsrlabel");
    cn.setProperty("PVLabelRow", "de2_pvlabelrow");
    cn.setProperty("PVRTField", "de2_pvrtfield");
    cn.setProperty("Ground", "de2_ground");
    cn.setProperty("PVGround", "de2_pvground");
    cn.setProperty("UniSub", "de2_unisub");
    cn.setProperty("FeederLine", "de2_fdrline");
    cn.setProperty("PVTransformer3", "de2_pvxfr3");
    
    cn.setProperty("UniSubType", "de2_unisubtype");
    cn.setProperty("TransmissionMethod", "de2_transmeth");
    cn.setProperty("Capacity", "de2_capacity");
    
    
    cn.setProperty("PV_VLColor", "de2_pvvlcolor");
    cn.setProperty("OTS_CircuitBreaker", "de2_otscircbkr");
    return(cn);
  }
  
}
