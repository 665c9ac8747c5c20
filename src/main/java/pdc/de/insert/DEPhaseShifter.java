/*
 * Turns one phase shifter request into a chain of inserts: the CIM phase shifter, a high and a low
 * winding, a tap changer for each winding, then the PV record. All steps share insprop, and later
 * steps read ids from it under keys built from one base alias, so the call order must be kept.
 * Both windings use the single voltage level named in the request.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

/**
 * DE object for
 * CIMPhaseShifter
 * PV PhaseShifter
 *
 */
public class DEPhaseShifter extends DECimPvAggregate
{
  /**
   * Tap changer part, one instance reused for both windings; the calls are told apart only by
   * their alias.
   */
  protected DeBaseObject _tap = null;
  protected DeBaseObject _wnd = null;

  /**
   * Constructor
   */
  public DEPhaseShifter(DEConfig configuration)
  {
    super(configuration, "_ps", new CIMPhaseShifter(configuration), new PVPhaseShifter(configuration));
    _wnd = new CIMPSWinding(configuration);
    _tap = new CIMTapChanger(configuration);
  }

  /**
   * process a phase shifter
   * to produce output
   */
  public void processInsert(Properties insprop, Properties req,
                    String context)
  {
    // Aliases grow from this base: for a base B the windings use B_w1 and B_w2, and their taps use
    // B_w1_TAP and B_w2_TAP.
    String basealias = makeContextName(context, _ctxadd);

    // create CIM data
    _demain.processInsert(insprop, req, basealias);

    // find voltage level
    String vlev = req.getProperty("VoltageLevelName");
    // This one rated kV serves both windings and both taps.
    String ratedkv = findNominalKV(vlev);

    // form input to transformer
    String xfrid = insprop.getProperty(basealias+"_CimPhaseShifter");

    // form input to primary transformer winding
    String w1alias = basealias+"_w1";
    Properties w1req = new Properties();

    // The request's PhaseShifterName plus "_high", e.g. PS1 becomes PS1_high; the high tap below
    // reuses it as its own name.
    w1req.setProperty("WindingName", req.getProperty("PhaseShifterName")+"_high");
    w1req.setProperty("CompanyName", req.getProperty("CompanyName"));
    w1req.setProperty("ZoneName", req.getProperty("ZoneName"));
    w1req.setProperty("StationName", req.getProperty("StationName"));
    w1req.setProperty("VoltageLevelName", vlev);
    // Carries the id read from insprop under the base alias, not the name from the request.
    w1req.setProperty("PhaseShifterName", xfrid);
    w1req.setProperty("WindingSide", "1");
    w1req.setProperty("RatedKV", ratedkv);
    
    // Must come before the high tap, which reads this winding's id from insprop under
    // B_w1_CimPhaseShifterWinding.
    _wnd.processInsert(insprop, w1req, w1alias);

    // form input to secondary transformer winding
    String w2alias = basealias+"_w2";
    Properties w2req = new Properties();

    // Mirrors the high side except for the "_low" suffix, side "2" and its own alias.
    w2req.setProperty("WindingName", req.getProperty("PhaseShifterName")+"_low");
    w2req.setProperty("CompanyName", req.getProperty("CompanyName"));
    w2req.setProperty("ZoneName", req.getProperty("ZoneName"));
    w2req.setProperty("StationName", req.getProperty("StationName"));
    w2req.setProperty("VoltageLevelName", vlev);
    w2req.setProperty("PhaseShifterName", xfrid);
    w2req.setProperty("WindingSide", "2");
    w2req.setProperty("RatedKV", ratedkv);
    
    _wnd.processInsert(insprop, w2req, w2alias);

    // form input to primary winding tap
    String t1alias = w1alias+"_TAP";
    Properties t1req = new Properties();

    t1req.setProperty("TapChangerName", w1req.getProperty("WindingName"));
    t1req.setProperty("CompanyName", req.getProperty("CompanyName"));
    t1req.setProperty("ZoneName", req.getProperty("ZoneName"));
    t1req.setProperty("WindingName",
      insprop.getProperty(w1alias+"_CimPhaseShifterWinding"));
    t1req.setProperty("NominalKV", ratedkv);

    _tap.processInsert(insprop, t1req, t1alias);

    // form input to secondary winding tap
    String t2alias = w2alias+"_TAP";
    Properties t2req = new Properties();

    t2req.setProperty("TapChangerName", w2req.getProperty("WindingName"));
    t2req.setProperty("CompanyName", req.getProperty("CompanyName"));
    t2req.setProperty("ZoneName", req.getProperty("ZoneName"));
    t2req.setProperty("WindingName",
      insprop.getProperty(w2alias+"_CimPhaseShifterWinding"));
    t2req.setProperty("NominalKV", ratedkv);

    _tap.processInsert(insprop, t2req, t2alias);

    // PV Phase Shifter data
    Properties pvreqprop = new Properties();

    pvreqprop.setProperty("CimStation", req.getProperty("StationName"));
    pvreqprop.setProperty("CimPhaseShifter", xfrid);
    // The terminals are the ids stored in insprop under each winding alias.
    pvreqprop.setProperty("CimTerminal1", insprop.getProperty(w1alias+"_CimTerminal1"));
    // Taken from the low winding's CimTerminal1 key, not from a CimTerminal2 key.
    pvreqprop.setProperty("CimTerminal2", insprop.getProperty(w2alias+"_CimTerminal1"));
    pvreqprop.setProperty("CimPsrName",
      insprop.getProperty(basealias+"_CimPsrName"));

    _pv.processInsert(insprop, pvreqprop, basealias);
  }

  /**
   * Returns the main part's required names plus VoltageLevelName; e.g. three names from _demain
   * give four, the last being VoltageLevelName.
   */
  public String[] getRequiredPropertyNames()
  {
    String[] xreq = this._demain.getRequiredPropertyNames();
    int nxreq = xreq.length;
    String[] req = new String[nxreq+1];

    System.arraycopy(xreq, 0, req, 0, nxreq);

    req[nxreq] = "VoltageLevelName";
    return req;
  }
}
