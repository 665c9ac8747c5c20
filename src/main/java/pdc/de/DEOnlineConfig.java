/*
 * Resolves CIM keys to related keys by reading one column of a CDS row, using the given key string
 * parsed as a long as the primary key. Station lookups first consult maps filled through
 * setNewPVStation and setNewSOStation, so values set during this run take precedence over stored
 * rows. The load area and voltage level handles are opened on first use. finalize releases them
 * together with the station lookup CDS received from the constructor.
 */
package pdc.de;

import com.rallazo.ccapi.cds.CDS;
import com.rallazo.ccapi.cds.CDSFactory;

import java.util.HashSet;
import java.util.Hashtable;

import pdc.de.insert.BulkInsertProcessor;
import pdc.pace.subsys.PaceSubSystem;

/**
 * things that the InsertProcessor needs but are likely vendor (persistency) specific
 */
public class
DEOnlineConfig extends DEConfig
{
  /**
   * Opened by DEManager and passed in; from then on this object releases it in finalize.
   */
  protected CDS _pvcimsta = null;
  protected CDS _findldarea = null;
  protected CDS _findnomkv = null;
  protected Hashtable _pvstation = null; // CIM station key -> PV station key
  protected Hashtable _pvsosta = null; // CIM station key -> SO station key
  
    public
  DEOnlineConfig(Properties cdsnames, Properties cimclassnames,
      Properties pvclassnames,
      Properties pvsubtypes,
      Properties pvtexttype,
      Properties pvrtfield,
      HashSet pvlabel,
      CDS pvcimstation,
      BulkInsertProcessor insproc,
      PaceSubSystem pss)
  {
    super(cdsnames, cimclassnames, pvclassnames, pvsubtypes, pvtexttype, pvrtfield, pvlabel, insproc,
        pss);
    _pvcimsta = pvcimstation;
  }
  
 /**
  * PV stations registered locally through setNewPVStation are looked up first;
  * otherwise the station is fetched from the cds.
  */
    public String
  findPVStation(String cimstation)
  {
    // A key found in neither the map nor the CDS must parse as a long, or parseLong throws
    // NumberFormatException; for example, 17 reads FK_PVStation of row 17.
    String rval = _pvstation == null ? null : (String)_pvstation.get(cimstation);
    if( rval == null ) {
      long cimpk = Long.parseLong(cimstation);
      rval = _pvcimsta.getStringValue("FK_PVStation", cimpk);
    }
    return(rval);
  }
  
    public String
  findSOStation(String cimstation)
  {
    String rval = _pvsosta == null ? null : (String)_pvsosta.get(cimstation);
    if( rval == null ) {
      long cimpk = Long.parseLong(cimstation);
      rval = _pvcimsta.getStringValue("FK_SOStation", cimpk);
    }
    return(rval);
  }
  
    public void
  setNewPVStation(String cimstation, String newpvstation)
  {
    if( _pvstation == null ) {
      _pvstation = new Hashtable();
    }
    // The map is created on first use; a second call with the same CIM station replaces the
    // earlier value.
    _pvstation.put(cimstation, newpvstation);
  }
  
    public void
  setNewSOStation(String cimstation, String newsostation)
  {
    if( _pvsosta == null ) {
      _pvsosta = new Hashtable();
    }
    _pvsosta.put(cimstation, newsostation);
  }
  
    public String
  findLoadArea(String zone)
  {
    if( _findldarea == null ) {
      // Opened once and reused for every later call.
      _findldarea = _pss.getCDS("de_findloadarea");
    }
    long fkz = Long.parseLong(zone);
    return(_findldarea.getStringValue("FK_LoadArea", fkz));
  }
    public void
  setNewLoadArea(String zone, String loadarea)
  {
  }
  
    public String
  findNominalKV(String vlev)
  {
    if( _findnomkv == null ) {
      _findnomkv = _pss.getCDS(findCDSName("VoltageLevel"));
    }
    long pkvlev = Long.parseLong(vlev);
    // Reads the ZoneVoltageSetPoint column of the voltage level row, using the CDS name that
    // findCDSName gives for VoltageLevel.
    return(_findnomkv.getStringValue("ZoneVoltageSetPoint", pkvlev));
  }
  
    public void
  setNewNominalKV(String vlav, String nomkv)
  {
  }
    
    protected void
  finalize() throws Throwable
  {
    CDSFactory f = _pss.getCDSFactory();
    // Released without a check, while the other two handles are released only if they were opened.
    f.releaseCDS(_pvcimsta);
    if( _findldarea != null ) { f.releaseCDS(_findldarea); }
    if( _findnomkv != null ) { f.releaseCDS(_findnomkv); }
    super.finalize();    
  }
}
