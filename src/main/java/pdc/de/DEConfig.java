package pdc.de;

import java.util.HashMap;
import java.util.HashSet;

import pdc.de.insert.BulkInsertProcessor;
import pdc.de.insert.DEAttachToSyncMach;
import pdc.de.insert.DEBreaker;
import pdc.de.insert.DEBusBarSection;
import pdc.de.insert.DECapacitor;
import pdc.de.insert.DECombustionTurbine;
import pdc.de.insert.DECompany;
import pdc.de.insert.DEConductorType;
import pdc.de.insert.DEControlArea;
import pdc.de.insert.DEDisconnectSwitch;
import pdc.de.insert.DEExcitationRelay;
import pdc.de.insert.DEFuel;
import pdc.de.insert.DEFuse;
import pdc.de.insert.DEGround;
import pdc.de.insert.DEHeatRateCurve;
import pdc.de.insert.DEHydroGenUnit;
import pdc.de.insert.DEHydroTurbine;
import pdc.de.insert.DEJunction;
import pdc.de.insert.DELoadFeeder;
import pdc.de.insert.DELoadGroup;
import pdc.de.insert.DEMVArCapCurveData;
import pdc.de.insert.DEMVArCapabilityCurve;
import pdc.de.insert.DEOTSFeeder;
import pdc.de.insert.DEOtsColdLoadParm;
import pdc.de.insert.DEOtsFeederVFSensitivity;
import pdc.de.insert.DEOtsLtc;
import pdc.de.insert.DEOtsManagementFactors;
import pdc.de.insert.DEOtsModelParm;
import pdc.de.insert.DEOtsTitle;
import pdc.de.insert.DEOtsVregParms;
import pdc.de.insert.DEOverCurrentRelay;
import pdc.de.insert.DEOverFrequencyRelay;
import pdc.de.insert.DEOverVoltageRelay;
import pdc.de.insert.DEPSWinding;
import pdc.de.insert.DEPVVLColor;
import pdc.de.insert.DEPhaseShifter;
import pdc.de.insert.DEPumpedHydroUnit;
import pdc.de.insert.DEReactor;
import pdc.de.insert.DEReclosureRelay;
import pdc.de.insert.DERelayOperate;
import pdc.de.insert.DEReservoir;
import pdc.de.insert.DESeriesDevice;
import pdc.de.insert.DEStation;
import pdc.de.insert.DESteamTurbine;
import pdc.de.insert.DESyncMach;
import pdc.de.insert.DESyncMachCtrlBkr;
import pdc.de.insert.DESynchroCheckRelay;
import pdc.de.insert.DESynchronousCondenser;
import pdc.de.insert.DETapChanger;
import pdc.de.insert.DEThermalGenUnit;
import pdc.de.insert.DETransformer2WComplete;
import pdc.de.insert.DETransformer3WComplete;
import pdc.de.insert.DETransformerWinding;
import pdc.de.insert.DETransmissionLine;
import pdc.de.insert.DEUnderFrequencyRelay;
import pdc.de.insert.DEUnderVoltageRelay;
import pdc.de.insert.DEVoltageFrequencyRelay;
import pdc.de.insert.DEVoltageLevel;
import pdc.de.insert.DEZone;
import pdc.de.insert.DEZoneLoadCurve;
import pdc.de.insert.DEZoneLoadCurvePoints;
import pdc.de.insert.DeBaseObject;
import pdc.de.insert.MeasInsertMgr;
import pdc.de.insert.PVLabel;
import pdc.de.insert.PVPSRLabel;
import pdc.de.insert.PVRTField;
import pdc.de.melscada.CIMFeederLoad;
import pdc.de.melscada.CIMUniSub;
import pdc.de.melscada.DEFeederLoad;
import pdc.de.melscada.DEUniSub;
import pdc.de.melscada.DEUniSubCombo;
import pdc.de.melscada.DEUniSubGround;
import pdc.de.melscada.DEUniSubSingle;
import pdc.pace.subsys.PaceSubSystem;

/**
 * DEConfig provides the configuration information necessary to target different environments.
 * <p>Subclasses implement the environment specific lookups and may override the creation of the
 * DE objects used for insertion and initialization.
 */
public abstract class DEConfig {
	/**
	 * Lookup tables are supplied by the caller. The _pvrtfield and _pvlabel lookups treat a null
	 * table as "no entry".
	 */
	protected Properties _pvsubtype = null;
	protected Properties _pvclass = null;
	protected MeasInsertMgr _measins = null;
	protected Properties _cimclass = null;
	protected Properties _cdsnames = null;
	protected Properties _pvtt = null;
	protected BulkInsertProcessor _insproc = null;
	protected PaceSubSystem _pss = null;
	/**
	 * Holds one DE object per name, created on first request by getDEObject.
	 */
	protected HashMap _deobject = new HashMap();
	protected Properties _pvrtfield = null;
	protected HashSet _pvlabel = null;
	protected String _pvsysover = null;
	/**
	 * Both flags start enabled; the setters below return the previous value.
	 */
	protected boolean _enablepsrlabel = true;
	protected boolean _enablertfield = true;
	
	public DEConfig(Properties cdsnames,Properties cimclassnames,Properties pvclassnames,Properties pvsubtypes,Properties pvtexttype,Properties pvrtfield,HashSet pvlabel,BulkInsertProcessor insproc,PaceSubSystem pss) {
		_cdsnames = cdsnames;
		_cimclass = cimclassnames;
		_pvclass = pvclassnames;
		_pvsubtype = pvsubtypes;
		_pvtt = pvtexttype;
		_insproc = insproc;
		// pss must not be null. MeasInsertMgr receives this object before the constructor
		// finishes, so the fields assigned below, and any subclass fields, are still unset during
		// its construction.
		_measins = new MeasInsertMgr(pss.getCDSFactory(),this);
		_pss = pss;
		_pvrtfield = pvrtfield;
		_pvlabel = pvlabel;
	}
	
	/**
	 * Returns the same object as getSubSystem().
	 */
	public PaceSubSystem getPaceSubsystem() {
		return _pss;
	}
	
	/**
	 * Finds the translation of a CDS class name.
	 * @param cdsname Name of the CDS class
	 * @return Name in string of the class, null if it was not found
	 */
	public String findCDSName(String cdsname) {
		// Returns null and logs when there is no entry; callers must handle null.
		String r = _cdsnames.getProperty(cdsname);
		if(r == null) {
			System.out.println("No translation for cdsname: "+cdsname);
		}
		return r;
	}
	
	/**
	 * Finds the CIM class that we use for certain measurements.
	 * @param classname string name 'id' of the class
	 * @return string name of the class in CIM, null if it wasn't found
	 */
	public String findCIMClass(String classname) {
		// Unlike the other lookups, a missing entry is returned as null without logging.
		return _cimclass.getProperty(classname);
	}
	
	/**
	 * Used to create a measurement and update it's entry in the database
	 * @param alias the entry ID (for example "1234")  
	 * @param cimclass the name of the cim cimclass (not PV cimclass)
	 * @param p The properties for the object
	 */
	public void addCIMMeas(String alias,String cimclass,Properties p) {
		_measins.performInsert(alias,cimclass,p);
	}
	
	/**
	 * Finds the proper PowerView cimclass used for PV display elements.
	 * @param classname using an string identifier of the class
	 * @return name of the type in string, null if it wasn't found
	 */
	public String findPVClass(String classname) {
		String r = null;
		r = _pvclass.getProperty(classname);
		if(r == null) {
			System.out.println("***** PV Class not found: "+classname);
		}
		return r;
	}
	
	/**
	 * Finds a PV based type name using a given subtype
	 * @param subtype is the subtype in strings that is implied by the actual numeric representation
	 * (example: "CDS_vlev_computed"), this is from the ENUM type ObjectSubtype
	 * @return name of the type in string, null if it wasn't found
	 */
	public String findPVSubType(String subtype) {
		String r = null;
		r = _pvsubtype.getProperty(subtype);
		if(r == null) {
			System.out.println("PV Subtype not found: "+subtype);
		}
		return r;
	}
	
	/**
	 * @return The insert processor, allows creation mapping tables 
	 */
	public BulkInsertProcessor getInsertProcessor() {
		return _insproc;
	}
	
	/**
	 * Same object as getPaceSubsystem().
	 */
	public PaceSubSystem getSubSystem() {
		return _pss;
	}   
	
	/**
	 * Given the substation name, extracts the number of the parent
	 * power view station
	 * @param station 
	 * @return Number in string of the station, or null if wasn't found
	 */
	 public abstract  String findPVStation(String station);
	 
	/**
	 * Substation name, extracts the number of the operator substation
	 * @param station 
	 * @return Number in string of the station, or null if wasn't found
	 */
	 public abstract  String findSOStation(String station);

	 public abstract  void setNewPVStation(String oldStation,String newStation);

	 public abstract  void setNewSOStation(String oldStation,String newStation);
	
	/**
	 * Finds the load area for the given area id
	 * @param area area id
	 * @return String form of the load area
	 */
	 public abstract  String findLoadArea(String area);
	 
	 public abstract  void setNewLoadArea(String oldArea,String newArea);

	
	/**
	 * Numerical kV to text nominal kV
	 * @param kv Numerical kV from DB
	 * @return String form of kV, (example: "kv138")
	 */
	 public abstract  String findNominalKV(String kv);
	 
	 
	 public abstract void setNewNominalKV(String oldKV,String newKV);
	
	
	/**
	 * Finds the PV text type for the font spec, falling back to Courier.
	 * @return String with the text type, null if it wasn't found
	 */
	public String findPVTextType(String font,String style, String size, String color) {
		// The key is color, style, size and font joined with no separator, e.g. "red", "bold",
		// "12", "Arial" gives "redbold12Arial". Table keys must be built in exactly this order. A
		// null argument contributes the text "null". Values are read with get(), so they must be
		// Strings and Properties defaults are not consulted.
		String rval = (String) _pvtt.get(color+style+size+font);
		if(rval == null) {
			// Let's try to replace font with Courier
			System.out.println("Font spec not found in PVTextType, trying Courier");
			// The fallback keeps color, style and size and swaps only the font, e.g.
			// "redbold12Courier"; null is returned if that is missing too.
			rval = (String) _pvtt.get(color+style+size+"Courier");
		}
		return rval;
	}
	   
	
	/**
	 * @return String with the name of the Overview
	 */
	public String getSystemOverview(){
		return _pvsysover;
	}	  
	
	public void setSystemOverview(String id){
		_pvsysover = id;
	}	  
	
	/**
	 * Each name maps to one shared instance for this configuration. An unrecognised name yields
	 * null; the null is stored but get() still returns null, so creation is retried on every call.
	 */
	public DeBaseObject getDEObject(String dename) {
		DeBaseObject obj = (DeBaseObject) _deobject.get(dename);
		if(obj == null) {
			obj = makeDeObject(dename);
			_deobject.put(dename,obj);
		}
		return obj;
	}
	
	/**
	 * Names are matched exactly and case-sensitively; dename must not be null. Unknown names
	 * return null. Subclasses may override to add or replace types, and every object is built with
	 * this configuration. Changing a name here changes which data callers of getDEObject receive.
	 */
	protected DeBaseObject makeDeObject(String dename) {
		DeBaseObject r = null;
		if(dename.equals("detab_line")) {
			r = new DETransmissionLine(this);
		} else if(dename.equals("detab_breaker")) {
            r = new DEBreaker(this);
        } else if(dename.equals("detab_discsw")) {
            r = new DEDisconnectSwitch(this);
        } else if(dename.equals("detab_fuse")) {
            r = new DEFuse(this);
        } else if(dename.equals("detab_bus")) {
            r = new DEBusBarSection(this);
        }else if(dename.equals("detab_junc")) {
            r = new DEJunction(this);
        } else if(dename.equals("detab_station")) {
            r = new DEStation(this);
        } else if(dename.equals("detab_vlev")) {
            r = new DEVoltageLevel(this);
        } else if(dename.equals("detab_loadgroup")) {
            r = new DELoadGroup(this);
        } else if(dename.equals("detab_load")) {
            r = new DELoadFeeder(this);
        } else if(dename.equals("detab_feeder")) {
            r = new DEOTSFeeder(this);
        } else if(dename.equals("detab_tx")) {
            r = new DETransformer2WComplete(this);
        } else if(dename.equals("detab_tap")) {
            r = new DETapChanger(this);
        } else if(dename.equals("detab_ps")) {
            r = new DEPhaseShifter(this);
        } else if(dename.equals("detab_pswnd")) {
            r = new DEPSWinding(this);
        } else if(dename.equals("detab_cap")) {
            r = new DECapacitor(this);
        } else if(dename.equals("detab_reactor")) {
            r = new DEReactor(this);
        } else if(dename.equals("detab_serdev")) {
            r = new DESeriesDevice(this);
        } else if(dename.equals("detab_thermgenunit2")) {
            r = new DEThermalGenUnit(this);
        } else if(dename.equals("detab_hydrogenunit2")) {
            r = new DEHydroGenUnit(this);
        } else if(dename.equals("detab_synccond2")) {
            r = new DESynchronousCondenser(this);
        } else if(dename.equals("detab_syncm")) {
            r = new DESyncMach(this);
        } else if(dename.equals("detab_mvarccurve")) {
            r = new DEMVArCapabilityCurve(this);
        } else if(dename.equals("detab_mvarccurve_data")) {
            r = new DEMVArCapCurveData(this);
        } else if(dename.equals("detab_hydroturbine")) {
            r = new DEHydroTurbine(this);
        } else if(dename.equals("detab_steamturbine")) {
            r = new DESteamTurbine(this);
        } else if(dename.equals("detab_combturbine")) {
            r = new DECombustionTurbine(this);
        } else if(dename.equals("detab_pmattach")) {
            r = new DEAttachToSyncMach(this);
        } else if(dename.equals("detab_ltc")) {
            r = new DEOtsLtc(this);
        } else if(dename.equals("detab_ctrlbkr")) {
            r = new DESyncMachCtrlBkr(this);
        } else if(dename.equals("detab_fuel")) {
            r = new DEFuel(this);
        } else if(dename.equals("detab_heatrate")) {
            r = new DEHeatRateCurve(this);
        } else if(dename.equals("detab_reservoir")) {
            r = new DEReservoir(this);
        } else if(dename.equals("detab_pumpedhydrounit")) {
            r = new DEPumpedHydroUnit(this);
        } else if(dename.equals("de_condtype")) {
            r = new DEConductorType(this);
        } else if(dename.equals("detab_excitationrelay")) {
            r = new DEExcitationRelay(this);
        } else if(dename.equals("detab_overvoltrelay")) {
            r = new DEOverVoltageRelay(this);
        } else if(dename.equals("detab_undervoltrelay")) {
            r = new DEUnderVoltageRelay(this);
        } else if(dename.equals("detab_volthzrelay")) {
            r = new DEVoltageFrequencyRelay(this);
        } else if(dename.equals("detab_overfreqrelay")) {
            r = new DEOverFrequencyRelay(this);
        } else if(dename.equals("detab_underfreqrelay")) {
            r = new DEUnderFrequencyRelay(this);
        } else if(dename.equals("detab_currentrelay")) {
            r = new DEOverCurrentRelay(this);
        } else if(dename.equals("detab_synchrelay")) {
            r = new DESynchroCheckRelay(this);
        } else if(dename.equals("detab_reclosurerelay")) {
            r = new DEReclosureRelay(this);
        } else if(dename.equals("detab_relayoperate")) {
            r = new DERelayOperate(this);
        } else if(dename.equals("detab_title")) {
			r = new DEOtsTitle(this);
		} else if(dename.equals("detab_modelparm")) {
			r = new DEOtsModelParm(this);
		} else if(dename.equals("detab_ctrlarea")) {
            r = new DEControlArea(this);
        } else if(dename.equals("detab_zone")) {
            r = new DEZone(this);
        } else if(dename.equals("detab_znloadcrv")) {
            r = new DEZoneLoadCurve(this);
        } else if(dename.equals("detab_znloadcrvpt")) {
            r = new DEZoneLoadCurvePoints(this);
        } else if(dename.equals("detab_vfsens")) {
			r = new DEOtsFeederVFSensitivity(this);
		} else if(dename.equals("detab_ldmgmt")) {
			r = new DEOtsManagementFactors(this);
		} else if(dename.equals("detab_vregparms")) {
			r = new DEOtsVregParms(this);
		} else if(dename.equals("detab_cldparm")) {
			r = new DEOtsColdLoadParm(this);
		} else if(dename.equals("detab_company")) {
            r = new DECompany(this);
        } else if(dename.equals("detab_wnd")) {
            r = new DETransformerWinding(this);
        } else if(dename.equals("PVPSRLabel")) {
            r = new PVPSRLabel(this);
        } else if(dename.equals("PVRTField")) {
            r = new PVRTField(this);
        } else if(dename.equals("detab_ground")) {
            r = new DEGround(this);
        } else if(dename.equals("detab_unisub")) {
            r = new DEUniSub(this);
        } else if(dename.equals("CIMUniSub")) {
            r = new CIMUniSub(this);
        } else if(dename.equals("UniSubSingle")) {
            r = new DEUniSubSingle(this);
        } else if(dename.equals("UniSubGround")) {
            r = new DEUniSubGround(this);
        } else if(dename.equals("UniSubCombo")) {
            r = new DEUniSubCombo(this);
        } else if(dename.equals("DEFeederLoad")) {
            r = new DEFeederLoad(this);
        } else if(dename.equals("CIMFeederLoad")) {
            r = new CIMFeederLoad(this);
        } else if(dename.equals("PVLabel")) {
			r = new PVLabel(this);
        } else if(dename.equals("Transformer3W")) { 
			r = new DETransformer3WComplete(this); 
		} else if(dename.equals("de_vlcolor")) { 
			r = new DEPVVLColor(this);
		}
		return r;
	}
	
	/**
	 * Returns the previous setting so a caller can restore it afterwards.
	 */
	public boolean setPVPSRLabelEnabled(boolean enable) { 
		boolean oldval = _enablepsrlabel;
		if( _enablepsrlabel != enable) {
			_enablepsrlabel = enable;
		}
		return oldval;
	}
	
	public boolean setPVRTFieldEnabled(boolean enable) {
		boolean oldval = _enablertfield;
		if( _enablertfield != enable) {
			_enablertfield = enable;
		}
		return oldval;
	}
	
	public boolean testAddPVPSRLabel(String pvclass) {
		// False when no label set was supplied or labels are disabled; otherwise true only for
		// classes in the set.
		return (_pvlabel == null ? false :(_enablepsrlabel ? _pvlabel.contains(pvclass) : false));
	}
	
	public String findPVRTField(String pvclass) {
		// Null when no field table was supplied, fields are disabled, or the class has no entry.
		return (_pvrtfield == null ? null: (_enablertfield ? _pvrtfield.getProperty(pvclass) : null));
	}
	
 	/**
     * Returns default text attributes for a label.
     * @param classname class name which we are creating the label for
     * @return PVTextAttribute object describing the label
     */
    public PVTextAttribute getLabelTextAttrib(String classname) {
        // Returns a new default attribute on every call and ignores classname; subclasses override
        // for class-specific text.
        PVTextAttribute pta = new PVTextAttribute();
        return pta;
        
    }
    
    /**
     * Returns default text and angle attributes for a real time field.
     * @param classname class name which we are creating the label for
     * @return PVTextAttribute object describing the real time field
     */
    public PVTextAttribute getRTFieldTextAttrib(String classname) {
        // Same as getLabelTextAttrib: a fresh default regardless of classname.
        PVTextAttribute pta = new PVTextAttribute();
        return pta;
    }
}
