/*
 * Turns one two-winding transformer request into a chain of inserts: the CIM transformer, a high
 * and a low side winding, a tap changer for each winding, then the PV record. All steps share
 * insprop, and later steps read ids from it under keys built from one base alias, so the call
 * order must be kept. Each side takes its own voltage level and rated kV.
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
public class DETransformer2WComplete extends DECimPvAggregate
{
  /**
   * Tap changer part, one instance reused for both windings and told apart by alias.
   */
  protected DeBaseObject _tap = null;
  protected DeBaseObject _wnd = null;

  /**
   * Constructor
   */
  public DETransformer2WComplete(DEConfig configuration)
  {
    super(configuration, "_xfr2w", new CIMTransformer(configuration), new PVTransformer2W(configuration));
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
    // For a base B the windings use B_w1 and B_w2, and their taps use B_w1_TAP and B_w2_TAP.
    String basealias = makeContextName(context, _ctxadd);

    // create transformer CIM data
    _demain.processInsert(insprop, req, basealias);

    // find voltage levels
    String hvlev = req.getProperty("HighSideVoltageLevel");
    String lvlev = req.getProperty("LowSideVoltageLevel");
    // The high side kV goes to the first winding and its tap, and the low side kV to the second.
    String hwratedkv = findNominalKV(hvlev);
    String lwratedkv = findNominalKV(lvlev);

    // form input to transformer
    String xfrid = insprop.getProperty(basealias+"_CimTransformer");

    // form input to primary transformer winding
    String w1alias = basealias+"_w1";
    Properties w1req = new Properties();

    // TransformerName plus "_high", e.g. T1 becomes T1_high; the first tap reuses it as its name.
    w1req.setProperty("WindingName", req.getProperty("TransformerName")+"_high");
    w1req.setProperty("CompanyName", req.getProperty("CompanyName"));
    w1req.setProperty("ZoneName", req.getProperty("ZoneName"));
    w1req.setProperty("StationName", req.getProperty("StationName"));
    w1req.setProperty("VoltageLevelName", hvlev);
    // The transformer id read from insprop under B_CimTransformer.
    w1req.setProperty("Transformer", xfrid);
    w1req.setProperty("WindingSide", "1");
    w1req.setProperty("RatedKV", hwratedkv);
    
    // Must come before the first tap, which reads this winding's id under
    // B_w1_CimTransformerWinding.
    _wnd.processInsert(insprop, w1req, w1alias);

    // form input to secondary transformer winding
    String w2alias = basealias+"_w2";
    Properties w2req = new Properties();

    // Mirrors the high side apart from the "_low" suffix, side "2" and the low side level.
    w2req.setProperty("WindingName", req.getProperty("TransformerName")+"_low");
    w2req.setProperty("CompanyName", req.getProperty("CompanyName"));
    w2req.setProperty("ZoneName", req.getProperty("ZoneName"));
    w2req.setProperty("StationName", req.getProperty("StationName"));
    w2req.setProperty("VoltageLevelName", lvlev);
    w2req.setProperty("Transformer", xfrid);
    w2req.setProperty("WindingSide", "2");
    w2req.setProperty("RatedKV", lwratedkv);
    
    _wnd.processInsert(insprop, w2req, w2alias);

    // form input to primary winding tap
    String t1alias = w1alias+"_TAP";
    Properties t1req = new Properties();

    t1req.setProperty("TapChangerName", w1req.getProperty("WindingName"));
    t1req.setProperty("CompanyName", req.getProperty("CompanyName"));
    t1req.setProperty("ZoneName", req.getProperty("ZoneName"));
    t1req.setProperty("WindingName",
      insprop.getProperty(w1alias+"_CimTransformerWinding"));
    t1req.setProperty("NominalKV", hwratedkv);

    _tap.processInsert(insprop, t1req, t1alias);

    // form input to secondary winding tap
    String t2alias = w2alias+"_TAP";
    Properties t2req = new Properties();

    t2req.setProperty("TapChangerName", w2req.getProperty("WindingName"));
    t2req.setProperty("CompanyName", req.getProperty("CompanyName"));
    t2req.setProperty("ZoneName", req.getProperty("ZoneName"));
    t2req.setProperty("WindingName",
      insprop.getProperty(w2alias+"_CimTransformerWinding"));
    t2req.setProperty("NominalKV", lwratedkv);

    _tap.processInsert(insprop, t2req, t2alias);

    // PV Transformer data
    Properties pvreqprop = new Properties();

    pvreqprop.setProperty("CimStation", req.getProperty("StationName"));
    pvreqprop.setProperty("CimTransformer", xfrid);
    pvreqprop.setProperty("CimPsrName",
      insprop.getProperty(basealias+"_CimPsrName"));
    // Unlike the other PV fields, the terminals are passed as the string "_$" plus the insprop
    // key, e.g. "_$B_w1_CimTerminal1", not as the value looked up.
    pvreqprop.setProperty("CimHighSideTerminal",
      "_$"+w1alias+"_CimTerminal1");
    pvreqprop.setProperty("CimLowSideTerminal",
      "_$"+w2alias+"_CimTerminal1");
    _pv.processInsert(insprop, pvreqprop, basealias);
  }

  /**
   * Returns the main part's required names with HighSideVoltageLevel and LowSideVoltageLevel
   * appended in that order; e.g. three names become five.
   */
  public String[] getRequiredPropertyNames()
  {
    String[] xreq = this._demain.getRequiredPropertyNames();
    int nxreq = xreq.length;
    String[] req = new String[nxreq+2];

    System.arraycopy(xreq, 0, req, 0, nxreq);

    req[nxreq] = "HighSideVoltageLevel";
    req[nxreq+1] = "LowSideVoltageLevel";
    return req;
  }
}
