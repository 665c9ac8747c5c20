/*
 * Turns one three-winding transformer request into a chain of inserts: the CIM transformer,
 * primary, secondary and tertiary windings, a tap changer for each winding, then the PV record.
 * All steps share insprop, and later steps read ids from it under keys built from one base alias,
 * so the call order must be kept, with all three windings inserted before any tap.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

/**
 * DE object for
 * CIMTransformer
 * PV Transformer
 *
 */
public class DETransformer3WComplete extends DECimPvAggregate
{
  /**
   * Tap changer part, one instance reused for all three windings and told apart by alias.
   */
  protected DeBaseObject _tap = null;
  protected DeBaseObject _wnd = null;

  /**
   * Constructor
   */
  public DETransformer3WComplete(DEConfig configuration)
  {
    // Passes "_xfr3w" with a CIM transformer and a three-winding PV transformer up to
    // DECimPvAggregate; the winding and tap parts are held separately.
    super(configuration, "_xfr3w", new CIMTransformer(configuration), new PVTransformer3W(configuration));
    _wnd = new CIMTransformerWinding(configuration);
    _tap = new CIMTapChanger(configuration);
  }

  /**
   * process a transformer
   * to produce output
   */
  public void processInsert(Properties insprop, Properties req,
                    String context)
  {
    // For a base B the windings use B_primary, B_secondary and B_tertiary, and their taps add
    // "_TAP", e.g. B_primary_TAP.
    String basealias = makeContextName(context, _ctxadd);

    // create transformer CIM data
    _demain.processInsert(insprop, req, basealias);

    // find voltage levels
    String pvlev = req.getProperty("PrimaryVoltageLevel");
    String svlev = req.getProperty("SecondaryVoltageLevel");
    String tvlev = req.getProperty("TertiaryVoltageLevel");
    // Each level gets its own rated kV, which goes to the matching winding and then to its tap.
    String pratedkv = findNominalKV(pvlev);
    String sratedkv = findNominalKV(svlev);
    String tratedkv = findNominalKV(tvlev);

    // form input to transformer
    String xfrid = insprop.getProperty(basealias+"_CimTransformer");

    // form input to primary transformer winding
    String w1alias = basealias+"_primary";
    Properties w1req = new Properties();

    // TransformerName plus "_primary", e.g. T1 becomes T1_primary; the primary tap reuses it as
    // its name.
    w1req.setProperty("WindingName", req.getProperty("TransformerName")+"_primary");
    w1req.setProperty("CompanyName", req.getProperty("CompanyName"));
    w1req.setProperty("ZoneName", req.getProperty("ZoneName"));
    w1req.setProperty("StationName", req.getProperty("StationName"));
    w1req.setProperty("VoltageLevelName", pvlev);
    w1req.setProperty("Transformer", xfrid);
    // Sides are numbered 1, 2 and 3 for primary, secondary and tertiary.
    w1req.setProperty("WindingSide", "1");
    w1req.setProperty("RatedKV", pratedkv);
    
    // The primary tap later reads this winding's id under B_primary_CimTransformerWinding.
    _wnd.processInsert(insprop, w1req, w1alias);

    // form input to secondary transformer winding
    String w2alias = basealias+"_secondary";
    Properties w2req = new Properties();

    w2req.setProperty("WindingName", req.getProperty("TransformerName")+"_secondary");
    w2req.setProperty("CompanyName", req.getProperty("CompanyName"));
    w2req.setProperty("ZoneName", req.getProperty("ZoneName"));
    w2req.setProperty("StationName", req.getProperty("StationName"));
    w2req.setProperty("VoltageLevelName", svlev);
    w2req.setProperty("Transformer", xfrid);
    w2req.setProperty("WindingSide", "2");
    w2req.setProperty("RatedKV", sratedkv);
    
    _wnd.processInsert(insprop, w2req, w2alias);

    // form input to tertiary transformer winding
    String w3alias = basealias+"_tertiary";
    // Same shape as the other windings, with the "_tertiary" suffix, side "3" and the tertiary
    // level.
    Properties w3req = new Properties();

    w3req.setProperty("WindingName", req.getProperty("TransformerName")+"_tertiary");
    w3req.setProperty("CompanyName", req.getProperty("CompanyName"));
    w3req.setProperty("ZoneName", req.getProperty("ZoneName"));
    w3req.setProperty("StationName", req.getProperty("StationName"));
    w3req.setProperty("VoltageLevelName", tvlev);
    w3req.setProperty("Transformer", xfrid);
    w3req.setProperty("WindingSide", "3");
    w3req.setProperty("RatedKV", tratedkv);
    
    _wnd.processInsert(insprop, w3req, w3alias);

    // form input to primary winding tap
    String t1alias = w1alias+"_TAP";
    Properties t1req = new Properties();

    t1req.setProperty("TapChangerName", w1req.getProperty("WindingName"));
    t1req.setProperty("CompanyName", req.getProperty("CompanyName"));
    t1req.setProperty("ZoneName", req.getProperty("ZoneName"));
    // Links the tap to the winding id stored under the primary winding alias.
    t1req.setProperty("WindingName",
      insprop.getProperty(w1alias+"_CimTransformerWinding"));
    t1req.setProperty("NominalKV", pratedkv);

    _tap.processInsert(insprop, t1req, t1alias);

    // form input to secondary winding tap
    String t2alias = w2alias+"_TAP";
    Properties t2req = new Properties();

    t2req.setProperty("TapChangerName", w2req.getProperty("WindingName"));
    t2req.setProperty("CompanyName", req.getProperty("CompanyName"));
    t2req.setProperty("ZoneName", req.getProperty("ZoneName"));
    t2req.setProperty("WindingName",
      insprop.getProperty(w2alias+"_CimTransformerWinding"));
    t2req.setProperty("NominalKV", sratedkv);

    _tap.processInsert(insprop, t2req, t2alias);

    // form input to tertiary winding tap
    String t3alias = w3alias+"_TAP";
    Properties t3req = new Properties();

    t3req.setProperty("TapChangerName", w3req.getProperty("WindingName"));
    t3req.setProperty("CompanyName", req.getProperty("CompanyName"));
    t3req.setProperty("ZoneName", req.getProperty("ZoneName"));
    t3req.setProperty("WindingName",
      insprop.getProperty(w3alias+"_CimTransformerWinding"));
    t3req.setProperty("NominalKV", tratedkv);

    _tap.processInsert(insprop, t3req, t3alias);

    // PV Transformer data
    Properties pvreqprop = new Properties();

    pvreqprop.setProperty("CimStation", req.getProperty("StationName"));
    pvreqprop.setProperty("CimTransformer", xfrid);
    pvreqprop.setProperty("CimPsrName",
      insprop.getProperty(basealias+"_CimPsrName"));
    // Terminals are passed as the string "_$" plus the insprop key, e.g.
    // "_$B_primary_CimTerminal1", not as the looked-up value, while CimTransformer and CimPsrName
    // are values.
    pvreqprop.setProperty("CimPrimaryTerminal",
      "_$"+w1alias+"_CimTerminal1");
    pvreqprop.setProperty("CimSecondaryTerminal",
      "_$"+w2alias+"_CimTerminal1");
    pvreqprop.setProperty("CimTertiaryTerminal",
      "_$"+w3alias+"_CimTerminal1");
    // Runs last, with the same base alias as the main transformer insert.
    _pv.processInsert(insprop, pvreqprop, basealias);
  }

  /**
   * Returns the main part's required names with the primary, secondary and tertiary voltage level
   * names appended in that order; e.g. four names become seven.
   */
  public String[] getRequiredPropertyNames()
  {
    String[] xreq = this._demain.getRequiredPropertyNames();
    int nxreq = xreq.length;
    String[] req = new String[nxreq+3];

    System.arraycopy(xreq, 0, req, 0, nxreq);

    req[nxreq] = "PrimaryVoltageLevel";
    req[nxreq+1] = "SecondaryVoltageLevel";
    req[nxreq+2] = "TertiaryVoltageLevel";
    return req;
  }
}
