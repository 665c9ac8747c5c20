/*
 * Wraps a JFCTrend chart as an object-manager node: attribute calls through set and get style the
 * chart, and each track is fed by a CDSTrendSource. Tracks come from two places. One is explicit
 * addtrack calls. The other is an addtrend description whose CDS rows are read at initialize, with
 * one track per row. An optional time CDS can supply the hour, minute and second for samples
 * instead of the system time. Order matters: factoryname must be set before timecds and addtrack,
 * because both copy the current _factoryname. Tracks and addtrend must come before initialize,
 * which starts the sources. stop pauses them, and off stops and discards them.
 */
package pdc.objmgr;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Vector;

import pdc.cds.CDS;
import pdc.trend.JFCTrend;
import pdc.utils.ColorLookup;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrJFCTrend extends ObjMgrJComponent {
  /**
   * Next track number given to a new CDSTrendSource; addTrack increments it only when a track is
   * really added, and neither stop nor off resets it.
   */
  int _trendcount = 0;
  JFCTrend _trend = null;
  /**
   * CDSTrendSource objects in the order they were added; stop keeps them so a later initialize can
   * restart them, while off empties the list.
   */
  Vector _sources = new Vector();
  Vector _hsources = new Vector();
  /**
   * Passed to every source's setSleepTime inside start, so a new value only reaches sources at the
   * next start.
   */
  int _sleeptime = 1000;
  String _factoryname = null;
  /**
   * History factory used for rows read in trend mode; addTrack falls back to _factoryname when it
   * is null.
   */
  String _hfactoryname = null;
  /**
   * Factory for the time CDS, fixed when the timecds attribute is applied: its own factoryname
   * attribute, or else _factoryname as it stood at that moment.
   */
  String _factorytime = null;
  String _timeCDSName = null;
  CDS _timeCDS = null;
  /**
   * Column names read from the time CDS; the timecds attribute can replace any of the three
   * defaults individually.
   */
  String _timeCDSColumnHour = "hour";
  String _timeCDSColumnMin = "min";
  String _timeCDSColumnSec = "sec";
  /**
   * -1 means no resource chosen yet; initializeTimeCDS then takes the first resource spec of the
   * time CDS.
   */
  long _timeCDSResource = -1;
  /**
   * Set true only once a time CDS with a usable resource is found; start pushes time-CDS settings
   * to sources only while this is true.
   */
  boolean _useTimeCDS = false;
  /**
   * In trend mode this marks that the trend rows were read; otherwise it marks that the time CDS
   * lookup was done.
   */
  boolean _initialized = false;
  /**
   * Non-null after addtrend; its presence switches initialize into row-driven mode.
   */
  TrendData _trendData = null;
  /**
   * Copy made by setCDSVariables and handed to keepVariables before the trend CDS is read.
   */
  Properties _cdsvariables = null;

  public ObjMgrJFCTrend(RootObjMgrInterface mgr,
                        String holdername, String name) {
    super(mgr, holdername, name);
    // The chart must exist before any set or get call, because every branch there dereferences
    // _trend; createObject ignores its argument, so null is fine.
    Object obj = createObject(null);
    setObject(obj);
  }

  public String getType() {
    return "ObjMgrJFCTrend";
  }

  /**
   * Refuses every child and only prints a message; nothing is attached.
   */
  public void sdkadd(Object obj, Properties attributes) {
    System.out.println(getName() + " " + getType() + " can not have children");
  }

  protected Object createObject(Properties attributes) {
    _trend = new JFCTrend();
    return _trend;
  }

  /**
   * Values are turned into strings by concatenation; for example, a period of 60 yields "60".
   * sleeptime is answered from this object's field, not from the chart. A null attr and any
   * unknown name go to the superclass.
   */
  public String get(String attr, Properties attributes) {
    String value = null;
    if (attr != null) {
      if (attr.equalsIgnoreCase("period")) {
        value = "" + _trend.getPeriod();
      } else if (attr.equalsIgnoreCase("fractionsize")) {
        value = "" + _trend.getGridLabelFractionSize();
      } else if (attr.equalsIgnoreCase("showgridlabels")) {
        value = "" + _trend.getShowGridLabels();
      } else if (attr.equalsIgnoreCase("title")) {
        value = _trend.getTitle();
      } else if (attr.equalsIgnoreCase("showtitle")) {
        value = "" + _trend.getShowTitle();
      } else if (attr.equalsIgnoreCase("showlegend")) {
        value = "" + _trend.getShowLegend();
      } else if (attr.equalsIgnoreCase("sleeptime")) {
        value = "" + _sleeptime;
      } else {
        value = super.get(attr, attributes);
      }
    } else {
      value = super.get(attr, attributes);
    }
    return value;
  }

  /**
   * Each branch takes value first and otherwise falls back to one key in values, and that key
   * differs by attribute. Parse errors are printed and logged, and the chart keeps its previous
   * setting. Every name handled here returns 1 even when parsing fails; other names return the
   * superclass result.
   */
  public int set(String name, String value, Properties values) {
    if (name == null) {
      return super.set(name, value, values);
    }
    int ret = 1;
    // Must come before timecds and addtrack, which copy _factoryname when they run; with a null
    // value the name is taken from the "value" key.
    if (name.equalsIgnoreCase("factoryname")) {
      _factoryname = value;
      if (value == null && values != null)
        _factoryname = (String) values.get("value");
    } else if (name.equalsIgnoreCase("hfactoryname")) {
      _hfactoryname = value;
      if (value == null && values != null)
        _hfactoryname = (String) values.get("value");
    } else if (name.equalsIgnoreCase("period")) {
      // Parsed as an int and passed to setPeriod; for example, "60" sets 60, while "1.5" throws,
      // gets logged, and leaves the period unchanged.
      String v = value;
      if (v == null && values != null)
        v = (String) values.get("period");
      if (v != null) {
        try {
          int sec = Integer.parseInt(v);
          _trend.setPeriod(sec);
        } catch (Exception x) {
          System.out.println(getName() + " Error " + x +
                             " setting period to " + v);
          Log.info(getName() + " Error " + x +
                   " setting period to " + v);
        }
      }
    } else if (name.equalsIgnoreCase("fractionsize")) {
      String v = value;
      if (v == null && values != null)
        v = (String) values.get("fractionsize");
      if (v != null) {
        try {
          int size = Integer.parseInt(v);
          _trend.setGridLabelFractionSize(size);
        } catch (Exception x) {
          System.out.println(getName() + " Error " + x +
                             " setting fraction size to " + v);
          Log.info(getName() + " Error " + x +
                   " setting fraction size to " + v);
        }
      }
    } else if (name.equalsIgnoreCase("backgroundcolor")) {
      String v = value;
      if (v == null && values != null)
        v = (String) values.get("color");
      if (v != null) {
        try {
          // ColorLookup.byName resolves the name; any exception it throws is caught below and the
          // old color stays.
          Color c = ColorLookup.byName(v);
          _trend.setBackgroundColor(c);
        } catch (Exception x) {
          System.out.println(getName() + " Error " + x +
                             " setting background color to " + v);
          Log.info(getName() + " Error " + x +
                   " setting background color to " + v);
        }
      }
    } else if (name.equalsIgnoreCase("gridlabelfont")) {
      // Fonts are read only from values and need all three keys; if any is missing the call does
      // nothing and logs nothing. Style and size are ints for java.awt.Font, so name "Dialog",
      // style "1" (bold) and size "12" gives a 12-point bold Dialog font.
      if (values != null) {
        String nm = (String) values.get("name");
        String stry = (String) values.get("style");
        String strs = (String) values.get("size");
        if (nm != null && stry != null && strs != null) {
          try {
            int size = Integer.parseInt(strs);
            int style = Integer.parseInt(stry);
            Font f = new Font(nm, style, size);
            _trend.setFont(f);
          } catch (Exception x) {
            System.out.println(getName() + " Error " + x +
                               " setting font to name " + nm + " style " + stry +
                               " size " + strs);
            Log.info(getName() + " Error " + x +
                     " setting font to name " + nm + " style " + stry +
                     " size " + strs);
          }
        }
      }
    } else if (name.equalsIgnoreCase("gridcolor")) {
      String v = value;
      if (v == null && values != null)
        v = (String) values.get("color");
      if (v != null) {
        try {
          Color c = ColorLookup.byName(v);
          _trend.setGridColor(c);
        } catch (Exception x) {
          System.out.println(getName() + " Error " + x +
                             " setting grid color to " + v);
          Log.info(getName() + " Error " + x +
                   " setting grid color to " + v);
        }
      }
    } else if (name.equalsIgnoreCase("showgridlabels")) {
      String v = value;
      if (v == null && values != null)
        v = (String) values.get("show");
      if (v != null) {
        try {
          // Only a case-insensitive "true" turns the flag on; "yes" or "1" both turn it off.
          boolean s = v.equalsIgnoreCase("true");
          _trend.setShowGridLabels(s);
        } catch (Exception x) {
          System.out.println(getName() + " Error " + x +
                             " setting show grid labels to " + v);
          Log.info(getName() + " Error " + x +
                   " setting show grid labels to " + v);
        }
      }
    } else if (name.equalsIgnoreCase("verticalgrid")) {
      String v = value;
      // Vertical and horizontal grid use the "period" key as their fallback, the same key as the
      // period attribute.
      if (v == null && values != null)
        v = (String) values.get("period");
      if (v != null) {
        try {
          int sec = Integer.parseInt(v);
          _trend.setVGrid(sec);
        } catch (Exception x) {
          System.out.println(getName() + " Error " + x +
                             " setting vertical grid to " + v);
          Log.info(getName() + " Error " + x +
                   " setting vertical grid to " + v);
        }
      }
    } else if (name.equalsIgnoreCase("horizontalgrid")) {
      String v = value;
      if (v == null && values != null)
        v = (String) values.get("period");
      if (v != null) {
        try {
          int sec = Integer.parseInt(v);
          _trend.setHGrid(sec);
        } catch (Exception x) {
          System.out.println(getName() + " Error " + x +
                             " setting horizontal grig to " + v);
          Log.info(getName() + " Error " + x +
                   " setting horizontal grig to " + v);
        }
      }
    } else if (name.equalsIgnoreCase("title")) {
      // The title is applied as given, with no parsing; an absent title leaves the current one.
      String v = value;
      if (v == null && values != null)
        v = (String) values.get("title");
      if (v != null) {
        _trend.setTitle(v);
      }
    } else if (name.equalsIgnoreCase("showtitle")) {
      String v = value;
      if (v == null && values != null)
        v = (String) values.get("show");
      if (v != null) {
        try {
          boolean s = v.equalsIgnoreCase("true");
          _trend.setShowTitle(s);
        } catch (Exception x) {
          System.out.println(getName() + " Error " + x +
                             " setting show title to " + v);
          Log.info(getName() + " Error " + x +
                   " setting show title to " + v);
        }
      }
    } else if (name.equalsIgnoreCase("titlefont")) {
      if (values != null) {
        String nm = (String) values.get("name");
        String stry = (String) values.get("style");
        String strs = (String) values.get("size");
        if (nm != null && stry != null && strs != null) {
          try {
            int size = Integer.parseInt(strs);
            int style = Integer.parseInt(stry);
            Font f = new Font(nm, style, size);
            _trend.setTitleFont(f);
          } catch (Exception x) {
            System.out.println(getName() + " Error " + x +
                               " setting title font to name " + nm + " style " + stry +
                               " size " + strs);
            Log.info(getName() + " Error " + x +
                     " setting title font to name " + nm + " style " + stry +
                     " size " + strs);
          }
        }
      }
    } else if (name.equalsIgnoreCase("titlecolor")) {
      String v = value;
      if (v == null && values != null)
        v = (String) values.get("color");
      if (v != null) {
        try {
          Color c = ColorLookup.byName(v);
          _trend.setTitleColor(c);
        } catch (Exception x) {
          System.out.println(getName() + " Error " + x +
                             " setting title color to " + v);
          Log.info(getName() + " Error " + x +
                   " setting title color to " + v);
        }
      }
    } else if (name.equalsIgnoreCase("showlegend")) {
      String v = value;
      if (v == null && values != null)
        v = (String) values.get("show");
      if (v != null) {
        try {
          boolean s = v.equalsIgnoreCase("true");
          _trend.setShowLegend(s);
        } catch (Exception x) {
          System.out.println(getName() + " Error " + x +
                             " setting show legend to " + v);
          Log.info(getName() + " Error " + x +
                   " setting show legend to " + v);
        }
      }
    } else if (name.equalsIgnoreCase("legendfont")) {
      if (values != null) {
        String nm = (String) values.get("name");
        String stry = (String) values.get("style");
        String strs = (String) values.get("size");
        if (nm != null && stry != null && strs != null) {
          try {
            int size = Integer.parseInt(strs);
            int style = Integer.parseInt(stry);
            Font f = new Font(nm, style, size);
            _trend.setLegendFont(f);
          } catch (Exception x) {
            System.out.println(getName() + " Error " + x +
                               " setting title font to name " + nm + " style " + stry +
                               " size " + strs);
            Log.info(getName() + " Error " + x +
                     " setting title font to name " + nm + " style " + stry +
                     " size " + strs);
          }
        }
      }
    } else if (name.equalsIgnoreCase("legendcolor")) {
      String v = value;
      if (v == null && values != null)
        v = (String) values.get("color");
      if (v != null) {
        try {
          Color c = ColorLookup.byName(v);
          _trend.setLegendColor(c);
        } catch (Exception x) {
          System.out.println(getName() + " Error " + x +
                             " setting legend color to " + v);
          Log.info(getName() + " Error " + x +
                   " setting legend color to " + v);
        }
      }
    } else if (name.equalsIgnoreCase("sleeptime")) {
      String v = value;
      // The fallback key for sleeptime is "time".
      if (v == null && values != null)
        v = (String) values.get("time");
      if (v != null) {
        try {
          _sleeptime = Integer.parseInt(v);
        } catch (Exception x) {
          System.out.println(getName() + " Error " + x +
                             " setting sleep time to " + v);
          Log.info(getName() + " Error " + x +
                   " setting sleep time to " + v);
        }
      }
    }
    else if (name.equalsIgnoreCase("timecds")) {
      // The value names the time CDS; when values is present and the value is empty, the "cds" key
      // supplies it. With values null, only the name changes, and the factory, columns and
      // resource keep their earlier settings.
      _timeCDSName = value;
      if (values != null) {
        if (value == null || value.length() == 0)
          _timeCDSName = (String) values.get("cds");

        String fnm = (String) values.get("factoryname");
        if (fnm != null) _factorytime = fnm;
        else _factorytime = _factoryname;

        String h = (String) values.get("hourcolumn");
        String m = (String) values.get("mincolumn");
        String s = (String) values.get("seccolumn");
        if (h != null)
          _timeCDSColumnHour = h;
        if (m != null)
          _timeCDSColumnMin = m;
        if (s != null)
          _timeCDSColumnSec = s;

        String str = (String) values.get("resource");
        // The resource is reset on every timecds call, so leaving out "resource" or giving an
        // unparsable one means the first spec is chosen at initialize.
        _timeCDSResource = -1;
        if (str != null) {
          try {
            _timeCDSResource = Integer.parseInt(str);
          } catch (Exception e) {
            _timeCDSResource = -1;
          }
        }
      }
    } else {
      ret = super.set(name, value, values);
    }
    return ret;
  }

  /**
   * Stops the chart and every source, then drops all sources; the track counter keeps counting
   * from where it was. The time CDS obtained at initialize is released before the superclass shuts
   * down.
   */
  public void off() {
    if (_trend != null)
      _trend.stop();
    for (int i = 0; i < _sources.size(); i++) {
      CDSTrendSource s = (CDSTrendSource) _sources.elementAt(i);
      s.stopSource();
    }
    _sources.clear();
    _trend.stop();
    if (_timeCDS != null)
      getRootObjMgr().releaseCDS(_timeCDS);
    super.off();
  }

  /**
   * Sources stay in _sources and keep their track numbers. Outside trend mode, clearing
   * _initialized makes the next initialize look up the time CDS again; in trend mode the rows
   * already read are not read again.
   */
  private void stop() {
    for (int i = 0; i < _sources.size(); i++) {
      CDSTrendSource s = (CDSTrendSource) _sources.elementAt(i);
      s.stopSource();
    }
    // Only the chart's tracks are removed; the sources stay listed, so the next start reruns
    // initializeSource and start on the same objects.
    _trend.removeTracks();
    if (_trendData == null)
      _initialized = false;
  }

  /**
   * addtrend decides the mode: with a TrendData, tracks come from CDS rows; otherwise only sources
   * already added by addtrack are started.
   */
  private void initialize() {
    if (_trendData != null)
      initializeWithTrends();
    else
      initializeWithCDS();
  }

  /**
   * Rows are read only while _initialized is false, so repeated initialize calls after the first
   * success only restart existing sources. start runs whether or not the trend CDS could be read.
   */
  private void initializeWithTrends() {
    if (! _initialized) {
      if (_cdsvariables != null)
        getRootObjMgr().keepVariables(_cdsvariables);

      if (_useTimeCDS || _timeCDSName != null) {
        initializeTimeCDS();
        // The trend rows below decide whether this initialize counts as done.
        _initialized = false;
      }

      if (_trendData._cdsname != null && _trendData._cdsname.length() > 0) {
        // The trend-definition CDS always comes from _factoryname; it is released after the tracks
        // are built, whether or not it was valid.
        CDS cds = getRootObjMgr().getCDS(_factoryname, _trendData._cdsname);
        if (cds != null && cds.isValid()) {
          // Each getStringValues call reads one column for all rows into arrays indexed by row.
          // With 3 resources, row 1 becomes a track named propname[1] with color color[1], reading
          // column propvalue[1] of CDS propcdsname[1] at resource propres[1].
          long count = cds.getResourceCount();
          long[] specs = new long[(int) count];
          cds.getResourceSpecs(specs, 0, count);
          String[] propname = new String[(int) count];
          boolean[] pn = new boolean[(int) count];
          cds.getStringValues(_trendData._propname, specs, (int) count, propname, pn);
          String[] propcdsname = new String[(int) count];
          boolean[] pcn = new boolean[(int) count];
          cds.getStringValues(_trendData._propcdsname, specs, (int) count, propcdsname, pcn);
          String[] propvalue = new String[(int) count];
          boolean[] pvn = new boolean[(int) count];
          cds.getStringValues(_trendData._propvalue, specs, (int) count, propvalue, pvn);
          String[] propres = new String[(int) count];
          boolean[] pr = new boolean[(int) count];
          cds.getStringValues(_trendData._propres, specs, (int) count, propres, pr);
          String[] color = new String[(int) count];
          boolean[] c = new boolean[(int) count];
          cds.getStringValues(_trendData._propcolor, specs, (int) count, color, c);

          String[] hcds = null;
          String[] hprop = null;
          String[] hptime = null;
          String[] hcolor = null;
          // addTrendTracks always supplies defaults for the history value and time column names,
          // so in practice history columns are read only when "hcds" was given.
          if (_trendData._hcdsname != null && _trendData._hpropname != null && _trendData._htpropname != null) {
            hcds = new String[(int) count];
            boolean[] hc = new boolean[(int) count];
            cds.getStringValues(_trendData._hcdsname, specs, (int) count, hcds, hc);
            hprop = new String[(int) count];
            boolean hp[] = new boolean[(int) count];
            cds.getStringValues(_trendData._hpropname, specs, (int) count, hprop, hp);
            hptime = new String[(int) count];
            boolean[] ht = new boolean[(int) count];
            cds.getStringValues(_trendData._htpropname, specs, (int) count, hptime, ht);
            hcolor = new String[(int) count];
            boolean[] hcl = new boolean[(int) count];
            cds.getStringValues(_trendData._hpropcolor, specs, (int) count, hcolor, hcl);
          }

          // Rows lacking a name or color are skipped inside addTrack without using a track number,
          // so track numbers need not match row indexes.
          if (hcds != null) {
            for (int i = 0; i < (int) count; i++) {
              addTrack(propname[i], color[i], propcdsname[i], _factoryname,
                       propvalue[i], propres[i], _hfactoryname,
                       hcds[i], hprop[i], hptime[i], hcolor[i]);
            }

          } else {
            for (int i = 0; i < (int) count; i++) {
              addTrack(propname[i], color[i], propcdsname[i], _factoryname,
                       propvalue[i], propres[i]);
            }
          }
          // Set only when the CDS was valid, so an invalid or missing CDS lets the next initialize
          // try again.
          _initialized = true;
        }
        if (cds != null)
          getRootObjMgr().releaseCDS(cds);
      }
    }
    start();
  }

  /**
   * In this mode only the time CDS is resolved; the tracks must already exist from addtrack calls.
   */
  private void initializeWithCDS() {
    initializeTimeCDS();
    start();
  }

  /**
   * When a time CDS was already in use, it is reapplied to the chart first, because stop removes
   * the tracks but keeps the timing settings. The lookup itself runs only when a name is set and
   * _initialized is false.
   */
  private void initializeTimeCDS() {
    if (_useTimeCDS) {
      _trend.setTimeCDS(_timeCDS, _timeCDSResource,
                        _timeCDSColumnHour, _timeCDSColumnMin, _timeCDSColumnSec);
    }
    if (_timeCDSName != null && ! _initialized) {
      try {
        // A null CDS would throw on the next line and be caught below, which leaves _initialized
        // false so a later initialize retries.
        _timeCDS = getRootObjMgr().getCDS(_factorytime, _timeCDSName);
        // For example, if the resource is -1 and the CDS has 4 rows, the spec of row 0 is used; if
        // the CDS has no rows, the resource stays -1 and timing falls back to the system time.
        if (_timeCDSResource == -1 && _timeCDS.getResourceCount() > 0)
          _timeCDSResource = _timeCDS.getResourceSpec(0);

        if (_timeCDSResource == -1) {
          _useTimeCDS = false;
          Log.info(getName() + ".OMJFCTrend. the cds " + _timeCDSName +
                   " use for time did not include valid resource " +
                   " Default to system time");
          System.out.println(getName() + ".OMJFCTrend. the cds " + _timeCDSName +
                             " use for time did not include valid" +
                             " resource Default to system time");

        } else {
          _useTimeCDS = true;
          _trend.setTimeCDS(_timeCDS, _timeCDSResource,
                            _timeCDSColumnHour, _timeCDSColumnMin, _timeCDSColumnSec);
        }
        // Set even when falling back to the system time, so the CDS is not looked up again until
        // stop clears the flag outside trend mode.
        _initialized = true;
      } catch (Exception x) {
        Log.info(getName() + ".JFCTrend. Error " + x +
                 " retriving cds for time " + _timeCDSName);
        System.out.println(getName() + ".JFCTrend. Error " + x +
                           " retriving cds for time " + _timeCDSName);
      }
    }
  }

  protected void start() {
    // For each source, the sleep time is set, then the time-CDS settings (only when a time CDS is
    // active), and finally initializeSource, which must come before start.
    for (int i = 0; i < _sources.size(); i++) {
      CDSTrendSource s = (CDSTrendSource) _sources.elementAt(i);
      s.setSleepTime(_sleeptime);
      if (_useTimeCDS) {
        s.useTimeCDS(_useTimeCDS);
        s.setTimeCDS(_timeCDS);
        s.setTimeCDSColumnHour(_timeCDSColumnHour);
        s.setTimeCDSColumnMin(_timeCDSColumnMin);
        s.setTimeCDSColumnSec(_timeCDSColumnSec);
        s.setTimeCDSResource(_timeCDSResource);
      }
      s.initializeSource();
      s.start();
    }
  }

  /**
   * Replaces rather than merges: a previous set is cleared before copying, and only non-null
   * values are copied. A null attrs leaves the earlier variables untouched.
   */
  protected void setCDSVariables(Properties attrs) {
    if (attrs != null) {
      if (_cdsvariables == null) {
        _cdsvariables = new Properties();
      } else {
        _cdsvariables.clear();
      }
      Enumeration en = attrs.propertyNames();
      while (en.hasMoreElements()) {
        String nm = (String) en.nextElement();
        String v = (String) attrs.get(nm);
        if (v != null) {
          _cdsvariables.setProperty(nm, v);
        }
      }
    }
  }

  /**
   * Returns 1 for names handled here and the superclass result for others. Unlike xmlSet, this
   * accepts "stop" but not the "track" alias or the styling attributes.
   */
  public int func(String name, Properties attrs) {
    int ret = 1;
    if (name != null) {
      if (name.equalsIgnoreCase("addtrack")) {
        addTrack(attrs);
      } else if (name.equalsIgnoreCase("addtrend")) {
        addTrendTracks(attrs);
      } else if (name.equalsIgnoreCase("value")) {
        addValue(attrs);
      } else if (name.equalsIgnoreCase("setcdsvariables")) {
        setCDSVariables(attrs);
      } else if (name.equalsIgnoreCase("initialize")) {
        initialize();
      } else if (name.equalsIgnoreCase("stop")) {
        stop();
      } else {
        ret = super.func(name, attrs);
      }
    } else {
      ret = super.func(name, attrs);
    }
    return ret;
  }

  /**
   * The track index is the number handed out by addTrack; for example, track "0" and value "3.5"
   * call addSample(0, 3.5). Bad numbers are logged and the sample is dropped.
   */
  private void addValue(Properties props) {
    if (props != null) {
      String track = (String) props.get("track");
      String value = (String) props.get("value");

      if (track != null && value != null) {
        try {
          int nt = Integer.parseInt(track);
          double v = Double.parseDouble(value);
          _trend.addSample(nt, v);
        } catch (Exception x) {
          Log.info("Error " + x + " setting value " + value + " to track " + track);
          System.out.println("Error " + x + " setting value " + value + " to track " + track);
        }
      } else {
        System.out.println("Not valid information given when setting value " +
                           value + " to track " + track);
        Log.info("Not valid information given when setting value " +
                 value + " to track " + track);
      }
    }
  }

  /**
   * Only records column names; nothing is read until initialize. Unset keys fall back to "Name",
   * "Value", "Value", "Time" and "hcolor", while cds, propcds, propcolor and propres have no
   * default. A second call overwrites the earlier description.
   */
  private void addTrendTracks(Properties props) {
    if (props != null) {

      String propnm = props.getProperty("propname", "Name");
      String propvalue = props.getProperty("propvalue", "Value");
      String cdsnm = (String) props.get("cds");
      String propcds = (String) props.get("propcds");
      String color = (String) props.get("propcolor");
      String res = (String) props.get("propres");

      String hcdsnm = (String) props.get("hcds");
      String hpropvalue = props.getProperty("hpropvalue", "Value");
      String hproptime = props.getProperty("hproptime", "Time");
      String hcolor = props.getProperty("hcolor", "hcolor");

      if (_trendData == null)
        _trendData = new TrendData();
      _trendData._cdsname = cdsnm;
      _trendData._propname = propnm;
      _trendData._propcdsname = propcds;
      _trendData._propvalue = propvalue;
      _trendData._propres = res;
      _trendData._propcolor = color;

      _trendData._hcdsname = hcdsnm;
      _trendData._hpropname = hpropvalue;
      _trendData._htpropname = hproptime;
      _trendData._hpropcolor = hcolor;


    }
  }

  /**
   * Maps the attribute keys onto the positional parameters, keeping the resource as a string for
   * the parse below.
   */
  private void addTrack(Properties props) {
    if (props != null) {
      String name = (String) props.get("name");
      String color = (String)props.get("color");
      String cdsname = (String)props.get("cdsname");
      String factorynm = (String)props.get("factoryname");
      String colname = (String)props.get("columnname");
      String strr = (String)props.get("resource");

      String hcolnm = (String)props.get("hcolname");
      String htcolnm = (String)props.get("htimecolname");
      String hcdsnm = (String)props.get("hcds");
      String hfn = (String)props.get("hfactoryname");
      String hcolor = (String)props.get("hcolor");
      addTrack(name,color,cdsname,factorynm,colname,strr,
               hfn, hcdsnm,hcolnm,htcolnm,hcolor);
    }
  }

  /**
   * Adds a track that has no history source.
   */
  private void addTrack(String name, String color, String cdsname,
                        String factorynm, String colname, String strr) {
    addTrack(name, color, cdsname, factorynm, colname, strr, null, null,
             null, null,null);
  }

  /**
   * A track needs both a name and a color; otherwise nothing is added and no number is used. For
   * example, two valid calls get track numbers 0 and 1, and a third with no color leaves the next
   * number at 2.
   */
  private void addTrack(String name, String color, String cdsname,
                        String factorynm, String colname, String strr,
                        String hfn,
                        String hcdsnm, String hcolnm, String htcolnm,
                        String hcolor) {
    if (name != null && color != null) {
      int res = -1;
      // A missing or unparsable resource becomes -1, which is passed through to the source
      // unchanged.
      if (strr != null) {
        try {
          res = Integer.parseInt(strr);
        } catch (Exception e) {res = -1;
        }
      }
      Color c = ColorLookup.byName(color);
      // The factory is taken at call time, so a factoryname set after this track does not affect
      // it.
      if (factorynm == null) factorynm = _factoryname;
      CDSTrendSource s = new CDSTrendSource(_trend, _trendcount, name, c,
                                            factorynm, cdsname, colname, res);

      // History is attached only when the history CDS, value column and time column are all given;
      // an empty hcolor leaves the history color null.
      if (hcdsnm != null && hcolnm != null && htcolnm != null) {
        Color hc = null;
        if (hcolor != null && hcolor.length() > 0)
          hc = ColorLookup.byName(hcolor);
        if (hfn == null) hfn = _factoryname;
        s.setCDSHistoryInfo(hfn,hcdsnm,hcolnm,htcolnm,hc);
      }

      s.setObjMgr(getRootObjMgr());
      // The source is only listed here; it does not run until start is called from initialize.
      _sources.addElement(s);
      _trendcount++;
    }
  }

  /**
   * Returns this for every name handled here. "track" is an alias for addtrack. The listed styling
   * names go through set, whose return value is discarded here. setresourcespectoids and
   * setresourcespectoffsets have no branch in set, so set hands them to super.set.
   */
  public XmlConfigure xmlSet(String name, String value, String fullname,
                             Properties attributes) throws XmlConfigureException {
    XmlConfigure xmlObject = this;
    if (name.equalsIgnoreCase("addtrack") || name.equalsIgnoreCase("track")) {
      addTrack(attributes);
    } else if (name.equalsIgnoreCase("addtrend")) {
      addTrendTracks(attributes);
    } else if (name.equalsIgnoreCase("value")) {
      addValue(attributes);
    } else if (name.equalsIgnoreCase("initialize")) {
      initialize();
    } else if (name.equalsIgnoreCase("setcdsvariables")) {
      setCDSVariables(attributes);
    } else if (name.equalsIgnoreCase("period") ||
               name.equalsIgnoreCase("factoryname") ||
               name.equalsIgnoreCase("backgroundcolor") ||
               name.equalsIgnoreCase("gridlabelfont") ||
               name.equalsIgnoreCase("gridcolor") ||
               name.equalsIgnoreCase("showgridlabels") ||
               name.equalsIgnoreCase("verticalgrid") ||
               name.equalsIgnoreCase("horizontalgrid") ||
               name.equalsIgnoreCase("title") ||
               name.equalsIgnoreCase("showtitle") ||
               name.equalsIgnoreCase("titlefont") ||
               name.equalsIgnoreCase("titlecolor") ||
               name.equalsIgnoreCase("showlegend") ||
               name.equalsIgnoreCase("legendfont") ||
               name.equalsIgnoreCase("timecds") ||
               name.equalsIgnoreCase("legendcolor") ||
               name.equalsIgnoreCase("setresourcespectoids") ||
               name.equalsIgnoreCase("setresourcespectoffsets") ||
               name.equalsIgnoreCase("sleeptime")) {
      set(name,value,attributes);
    } else {
      xmlObject = super.xmlSet(name, value, fullname, attributes);
    }
    return xmlObject;
  }

  /**
   * Holds the addtrend description read by initializeWithTrends: _cdsname names the CDS whose rows
   * define tracks, and every other field names a column in that CDS.
   */
  class TrendData {
    public String _cdsname = null;
    public String _propname = null;
    public String _propcdsname = null;
    public String _propvalue = null;
    public String _propres = null;

    public String _hcdsname = null;
    public String _hpropname = null;
    public String _htpropname = null;

    public String _propcolor = null;
    public String _hpropcolor = null;

    public TrendData() {
    }
  }
}
