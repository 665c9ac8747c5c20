/*
 * Shows a vertical stack of trend charts whose definitions come from a configuration data source
 * (CDS), and lets the user edit each chart's tracks. The set and xmlSet calls store data-source
 * names, the trend count, timing and chart styling. The initialize call opens the data sources,
 * creates one JFCTrend per configured resource and one CDSTrendSource per track row, and
 * starttrends and stoptrends run or halt them. The trend list, the _pks key array and the flat
 * source list are all indexed by trend offset and must stay aligned. Right-clicking a chart opens
 * a dialog whose OK button writes track rows back and syncs the factory.
 */
package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import pdc.cds.CDS;
import pdc.trend.JFCTrend;
import pdc.utils.ColorLookup;
import pdc.utils.FontList;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/** ObjMgrTrendGroup:
 *  Group of trend objects, a group of trends can be pointed to common data
 */

public class ObjMgrTrendGroup extends ObjMgrJComponent implements MouseListener
{
 /**
  * Poll interval handed to every source in startTrends; set through the sleeptime attribute.
  */
 int _sleeptime = 1000;
 /**
  * One JFCTrend per panel row; index i here matches _pks[i] and the offset used by the dialogs.
  */
 Vector _trends = new Vector();
 /**
  * Track sources of every trend in one flat list; which trend owns a source is found through its
  * getTrend().
  */
 Vector _sources = new Vector();
 int _trendcount = 0;
 /**
  * Resource key of each trend's configuration row, by trend offset; grown by the trendcount
  * setting and filled by createTrends or cdsresource.
  */
 long []_pks = null;
 CDS _cds = null;
 String _cdsname = null;
 String _trackcdsname = null;
 String _usecdsstring = null; // cdsstring that was used to create the CDS
 JPanel _panel = null;
 /**
  * Becomes true once the configuration CDS is loaded, and stays true; it gates createTrends after
  * a trendcount change, createResources, startTrends and the right-click dialog.
  */
 boolean _initialized = false;

  //values to set CDS to get time data
 String _timeCDSName = null;
 CDS _timeCDS = null;
 String _timeCDSColumnHour = "hour";
 String _timeCDSColumnMin = "min";
 String _timeCDSColumnSec = "sec";
 /**
  * -1 means no resource was given; reset to -1 on every timecds call that carries attributes.
  */
 long _timeCDSResource = -1;
 boolean _useTimeCDS =  false;
  // color to use for tracks
 Color []_colors = new Color[]{Color.blue, Color.green, Color.magenta, Color.cyan, 
                               Color.red, Color.orange, Color.pink, Color.orange, Color.lightGray,
                               Color.gray, Color.black, Color.yellow};
 int _colorCount = 12;

 // size atributes to the trend
 int _minimumHeight = 150;

 // for dialog box
 int _currentOffset = -1;
 /**
  * Number of track rows the edit dialog shows; it sizes the per-row field arrays and bounds the
  * save loop.
  */
 int _maxTrack = 5;
 String _filtersCDSName = null;
 CDS _filtersCDS = null;
 String _usefilterstr = null;
 String _factoryname = null;
 String _trackDataCDSName = null;
 String _usetrackstr = null;
 CDS _trackDataCDS = null;
 JDialog _dialog = null;
 /**
  * Per-row dialog widgets, created lazily on the first dialog and reused (texts cleared) by later
  * dialogs.
  */
 JTextField []_trackProps = null;
 JTextField []_trackKeys = null;
 JTextField []_trackCDSs = null;
 JTextField _trendName = new JTextField(20);
 CDSTable _cdstable = null;
 JCheckBox []_removeTrack = null;
 JCheckBox _removeTrend = new JCheckBox("delete");

  // attribute to set to trends created
 boolean _trendsPeriodSet = false;
 boolean _trendsBackgroundSet = false;
 boolean _trendsGridLabelFontSet = false;
 boolean _trendsGridColorSet = false;
 boolean _trendsShowGridLabelsSet = false;
 boolean _trendsVGridSet = false;
 boolean _trendsHGridSet = false;
 boolean _trendsShowTitleSet = false;
 boolean _trendsTitleFontSet = false;
 boolean _trendsTitleColorSet = false;
 boolean _trendsGridLabelFractionSizeSet = false;
 boolean _trendsLegendFontSet = false;
 boolean _trendsShowLegendSet = false;
 boolean _trendsLegendColorSet = false;

 int _trendsPeriod = 0;
 Color _trendsBackgroundColor = null;
 Font _trendsGridLabelFont = null;
 Color _trendsGridColor = null;
 boolean _trendsShowGridLabels = false;
 int _trendsVGrid = 0;
 int _trendsHGrid = 0;
 boolean _trendsShowTitle = false;
 Font _trendsTitleFont = null;
 Color _trendsTitleColor = null;
 int _trendsGridLabelFractionSize = 0;
 Font _trendsLegendFont = null;
 boolean _trendsShowLegend = false;
 Color _trendsLegendColor = null;

 public ObjMgrTrendGroup(RootObjMgrInterface mgr, String holdername, String name)
 {
  // The panel built by createObject becomes this manager's object, so trends added later appear
  // inside it.
  super(mgr, holdername, name);
  Object obj = createObject(null);
  setObject(obj); 
 }

 // ----------------------------------------------------------------------------------------------
 public String getType() 
 {
  return "ObjMgrTrendGroup";
 }  

 // ----------------------------------------------------------------------------------------------
 protected Object createObject(Properties attributes)
 {
  // GridLayout(0,1) gives one full-width row per trend, stacked vertically.
  _panel = new JPanel(new GridLayout(0,1));
  return _panel;
 }
  
 // ----------------------------------------------------------------------------------------------
 public void sdkadd(Object obj, Properties attributes)
 {
  // Children are refused; only trends created here go into the panel.
  Log.info(getName() + ":" + getType() + ". This object does not accepts children");
 }

 public void off()
 {
  // Releases both held data sources and clears the fields so a later initCDS fetches fresh ones.
  if( _trackDataCDS != null )
   getRootObjMgr().releaseCDS(_trackDataCDS);
  if( _cds != null )
   getRootObjMgr().releaseCDS(_cds);
  _trackDataCDS = null;
  _cds = null;
 }

  // initializes the CDS used by the trend
 protected boolean initCDS()
 {
  // Nothing is loaded until cdsname is set; in that case _initialized keeps its previous value.
  if( _cdsname != null )
  {
    // ------ track data CDS 
   String str = null;
   if( _trackDataCDSName != null )
   {
    // Variable expansion lets the same template yield different data-source strings; the expanded
    // string is what gets compared and stored.
    str = convertVariables(_trackDataCDSName) ; 
    // When the expanded string equals the one last used, the held source is released so getCDS
    // below reloads it.
    if( _usetrackstr != null && _usetrackstr.equals(str) )
    {
     getRootObjMgr().releaseCDS(_trackDataCDS);
     _trackDataCDS = null;
    }
    if( _trackDataCDS == null && str != null )
    {
     try
     {
      _usetrackstr = str;
      // The four filter variables are set to the "%" wildcard before fetching, so the track data
      // source starts unfiltered.
      getRootObjMgr().setVariable(_factoryname, "STATIONNAME", "%");
      getRootObjMgr().setVariable(_factoryname, "CLASSNAME", "%");
      getRootObjMgr().setVariable(_factoryname, "DEVICENAME", "%");
      getRootObjMgr().setVariable(_factoryname, "UNIT", "%");
      // The unexpanded name is passed here, while _usetrackstr keeps the expanded one.
      _trackDataCDS = getRootObjMgr().getCDS(_factoryname, _trackDataCDSName, true);
     }
     catch(Exception ex)
     {
      Log.info("Error " + ex + " creating track data cds with cdstring " + str);
      System.out.println("Error " + ex + " creating track data cds with cdstring " + str);
     }
    }
   }

    // ------- load the configuration CDS
   str = convertVariables(_cdsname) ; 
   // Same reuse rule as for track data: a matching string forces a release and reload of the
   // configuration source.
   if( _usecdsstring != null && _usecdsstring.equals(str) )
   {
    getRootObjMgr().releaseCDS(_cds);
    _cds = null;
   }
   if( _cds == null && str != null )
   {
    try
    {
     _usecdsstring = str;
     _cds = getRootObjMgr().getCDS(_factoryname, _usecdsstring, true);
     // Reached only when getCDS returns without throwing; on an exception _cds stays null and
     // _initialized is not set here.
     _initialized = true;
    }
    catch(Exception e) 
    { 
     _cds = null; 
     Log.info("Error " + e + " creating cds with cdstring " + _cdsname);
     System.out.println("Error " + e + " creating cds with cdstring " + _cdsname);
    }
   } 
   else if( _cds != null  )
    _initialized = true;
  }
  return _initialized;
 }

  // initializes the CDS and creates the trends
 public void initialize( )
 {
  if( initCDS() )
  {
   // Trends are built only when the configuration source is available.
   createTrends();
  }
 }

  // creates the trends and their tracks
 protected void createTrends()
 {
  // If the configuration holds fewer rows than trendcount asks for, rows are added first so every
  // trend has a key.
  long cdscount = _cds.getResourceCount();
  if( _trendcount > cdscount )
  {
    // configuration data needs more resources
   createResources(_trendcount);
  }
    // load the keys to the resources
  if( _trendcount > 0 )
  {
   // Keys are read in resource order; trend i is bound to the i-th configuration row.
   _pks = new long[_trendcount];
   _cds.getResourceSpecs(_pks, 0, _trendcount);
  }

  // Starts at the current trend count, so repeated calls only add the missing trends and never
  // rebuild existing ones.
  for(int i = _trends.size(); i < _trendcount; i++ )
  {
   JFCTrend trend = new JFCTrend();
   // The group listens for mouse events on every chart to open the edit dialog on right-click.
   trend.addMouseListener(this);
   trend.setMinimumHeight(_minimumHeight);
   // A key of 0 (never assigned) skips styling and titling; the chart is still added and its
   // tracks loaded.
   if( _pks[i] > 0 )
   {
    initializeTrend(trend, _cds.getStringValue("Name",_pks[i])); 
   }
   _trends.addElement(trend);
   _panel.add(trend);
   // Called after the trend is added, so the trend's index in _trends equals i.
   createTracks(trend,i);
  }
 }

  // initializes the trend with the default values
 protected void initializeTrend(JFCTrend trend, String name)
 {
  // 600 seconds is the default period; a period attribute overrides it on the next line.
  int sec = 600;
  trend.setPeriod(sec);
  
  if( _trendsPeriodSet )
    trend.setPeriod(_trendsPeriod);
  if( _trendsBackgroundSet )
    trend.setBackgroundColor(_trendsBackgroundColor);
  if( _trendsGridLabelFontSet )
    trend.setGridLabelFont(_trendsGridLabelFont);
  if( _trendsGridColorSet )
    trend.setGridColor(_trendsGridColor);
  if( _trendsShowGridLabelsSet )
    trend.setShowGridLabels(_trendsShowGridLabels);
  if( _trendsVGridSet )
    trend.setVGrid(_trendsVGrid);
  if( _trendsHGridSet )
    trend.setHGrid(_trendsHGrid);
  if( _trendsTitleColorSet )
    trend.setTitleColor(_trendsTitleColor);
  if( _trendsLegendFontSet )
    trend.setLegendFont(_trendsLegendFont);
  if( _trendsShowLegendSet )
    trend.setShowLegend(_trendsShowLegend);
  if( _trendsLegendColorSet )
    trend.setLegendColor(_trendsLegendColor);
  if( _trendsShowTitleSet )
    trend.setShowTitle(_trendsShowTitle);
  if( _trendsTitleFontSet )
    trend.setTitleFont(_trendsTitleFont);
  if( _trendsGridLabelFractionSizeSet )
    trend.setGridLabelFractionSize(_trendsGridLabelFractionSize);

  // Applied last, so grid labels and the title are always shown, whatever showgridlabels and
  // showtitle were set to.
  trend.setShowGridLabels(true);
  trend.setTitle(name);
  trend.setShowTitle(true);
 }

  // creates the tracks for the trend specified
 protected void createTracks(JFCTrend trend, int off)
 {
  // Does nothing unless a track source template is set and the offset is valid.
  if( trend != null && off >= 0 && _trackcdsname != null )
  {
   int pk = (int) _pks[off];
    // the trend key is used by the track cds string
   setValue("TrendKey", Integer.toString(pk) );
   String str = convertVariables(_trackcdsname);
   if( str != null )
   {
    CDS cds = null;
    try
    {
     cds = getRootObjMgr().getCDS(_factoryname, str, true);
     int cdscount = (int)cds.getResourceCount();
     if( cdscount > 0 )
     {
      long []specs = new long[cdscount];
      cds.getResourceSpecs(specs,0,cdscount);
      String []names = new String[cdscount];
      boolean []isnull = new boolean[cdscount];
      int []fkv = new int[cdscount];
      // Property gives each track's label and FK_Value its data key; isnull is shared and
      // overwritten by the second read.
      cds.getStringValues("Property", specs, cdscount, names, isnull);
      cds.getIntValues("FK_Value", specs, cdscount, fkv, isnull);

      for(int i = 0; i < cdscount; i++)
      {
       // Track i takes colour _colors[i], so the first track is blue, the second green, matching
       // the labels in the edit dialog.
       CDSTrendSource s = new CDSTrendSource(trend,i, names[i], _colors[i], _trackDataCDS, "Value", fkv[i]);
       s.setObjMgr(getRootObjMgr());
       _sources.addElement(s);
      }
     }
     // The per-trend track source is only needed to build sources, so it is released right away.
     getRootObjMgr().releaseCDS(cds);
    }
    catch(Exception e)
    {
     Log.info(getName() + " Error " + e + " creating tracks for trend " + off);
     System.out.println(getName() + " Error " + e + " creating tracks for trend " + off);
     if( cds != null )
      getRootObjMgr().releaseCDS(cds);
    }
   }
  }
 }

  // creates the number of resources requested in the configuration DB
 protected void createResources(int count)
 {
  // Does nothing before the configuration source is loaded, and nothing when it already has enough
  // rows.
  if( _initialized )
  {
   String name = "Name";
   long c = _cds.getResourceCount();
   if( c < count )
   {
    // When the source exposes a required-properties template, one template row is reused: its Name
    // is rewritten and added once per missing trend.
    CDS req = (CDS)_cds.getResourceRequiredProperties();
    if( req != null && req.isValid() )
    {
     long reqpk;
     // An empty template gets one row added; otherwise its first row is used.
     if( req.getResourceCount() == 0)
      reqpk = req.addResource(null);
     else
      reqpk = req.getResourceSpec(0);
     for(int i = 0; i < req.getPropertyCount(); i++)
      System.out.println( "" + i + ") prop " + req.getPropertyName(i) );

     // Example: with 2 existing rows and count 4, rows named "NewTrend 3" and "NewTrend 4" are
     // added.
     for(long i = c; i < count; i++)
     {
      req.setStringValue(name,reqpk, "NewTrend " + (i+1));
      _cds.addResource(req);
     }
     getRootObjMgr().sync(_factoryname);
    }
    else
    {
     for(long i = c; i < count; i++)
     {
      // Without a template, plain rows are added and named after their new key, for example
      // "NewTrend 57" for key 57.
      long newpk = _cds.addResource(null);
      if( _cds.hasProperty(name) )
      {
      }
      _cds.setStringValue(name, newpk, "NewTrend " + newpk);
     }
     // Syncing the factory writes the added rows before createTrends reads their keys.
     getRootObjMgr().sync(_factoryname);
    }
   }
  }
 }

  // calculates the cds string to use for the trend resources
 protected void recalculateCDS( )
 {
  // Clearing the remembered string avoids a second release inside initCDS, which then opens a
  // fresh source from the current variable values.
  _usecdsstring = null;
  if( _cds != null )
  {
   getRootObjMgr().releaseCDS(_cds);
   _cds = null;
  }
  initCDS();
 }

  // Starts or makes the trend tracks change
 public void startTrends()
 {
  // Nothing starts before initialization; charts start before their sources so the sources have
  // running trends to feed.
  if( _initialized )
  {
   for(int i = 0; i < _trends.size(); i++)
   {
    JFCTrend trend = (JFCTrend) _trends.elementAt(i);
    trend.start();
   }
   
   for(int i = 0; i < _sources.size(); i++)
   {
    CDSTrendSource s = (CDSTrendSource) _sources.elementAt(i);
    // Every source is pointed at the current track data source, which may have been reloaded after
    // the sources were built.
    if( _trackDataCDS != null )
     s.setCDS(_trackDataCDS);
    s.setSleepTime(_sleeptime);
    // Time-source settings are passed only when time data is enabled; otherwise sources keep their
    // own timing.
    if( _useTimeCDS )
    {
     s.useTimeCDS(_useTimeCDS);
     s.setTimeCDS(_timeCDS);
     s.setTimeCDSColumnHour(_timeCDSColumnHour);
     s.setTimeCDSColumnMin(_timeCDSColumnMin);
     s.setTimeCDSColumnSec(_timeCDSColumnSec);
     s.setTimeCDSResource(_timeCDSResource);
    }
    // Each source is initialized right before it starts, so settings from this loop are in place
    // when it begins.
    s.initializeSource();
    s.start();
   }
  }
 }

  // stops the source of the trend and the trend
 public void stopTrends()
 {
  // Sources stop before charts, so no source is left feeding a stopped chart.
  for(int i = 0; i < _sources.size(); i++)
  {
   CDSTrendSource s = (CDSTrendSource) _sources.elementAt(i);
   s.stopSource();
  }
  for(int i = 0; i < _trends.size(); i++)
  {
   JFCTrend trend = (JFCTrend) _trends.elementAt(i);
   trend.stop();
  }
 }

  // commands
 public int func( String name, Properties attrs )
 {
  // Handled commands report 1; anything else, including a null name, is decided by the superclass.
  int ret = 1;
  if( name != null )
  {
   if( name.equalsIgnoreCase("initialize") )
   {
    initialize();
   }
   else if( name.equalsIgnoreCase("starttrends") )
   {
    startTrends();
   }
   else if( name.equalsIgnoreCase("stoptrends") )
   {
    stopTrends();
   }
   else if( name.equalsIgnoreCase("calculatecds") )
   {
    recalculateCDS();
   }
   else
    ret = super.func(name, attrs);
  }
  else
   ret = super.func(name, attrs);
  return ret;
 } 

  // set values
 public int set( String name, String value, Properties values )
 {
  // Unknown names and a null name go to the superclass; handled names always return 1, even when
  // parsing fails.
  int ret = 1;
  if( name == null )
   return super.set(name,value,values);
  if( name.equalsIgnoreCase("cdsname") )
  {
   // When no direct value is given, the cdsname attribute is used; trackcdsname, tabularcds and
   // filterscds also fall back to that same attribute key.
   _cdsname = value;
   if( value == null && values != null )
    _cdsname = (String)values.get("cdsname");
  }
  else if( name.equalsIgnoreCase("trackcdsname") )
  {
   _trackcdsname = value;
   if( value == null && values != null )
    _trackcdsname = (String)values.get("cdsname");
  }
  else if( name.equalsIgnoreCase("tabularcds") )
  {
   _trackDataCDSName = value;
   if( value == null && values != null )
    _trackDataCDSName = (String)values.get("cdsname");
  }
  else if( name.equalsIgnoreCase("factoryname") )
  {
   _factoryname = value;
   if( value == null && values != null )
    _factoryname = (String)values.get("factoryname");
  }
  else if( name.equalsIgnoreCase("filterscds") )
  {
   _filtersCDSName = value;
   if( value == null && values != null )
    _filtersCDSName = (String)values.get("cdsname");
  }
  else if( name.equalsIgnoreCase("trendcount") )
  {
   // The old count is kept so an unparseable value restores it.
   int tc = _trendcount;
   String str= value;
   if( str == null && values != null )
    str = (String)values.get("count");
   try
   {
    _trendcount = Integer.parseInt(str);
   }
   catch(Exception e) { _trendcount = tc; }
   // Growing copies the old keys and leaves the new slots 0; for example 2 to 4 keeps keys[0..1]
   // and sets keys[2..3] to 0. Shrinking keeps the longer array.
   if( _trendcount > tc )
   {
    long[] keys = new long[_trendcount];
    if( tc > 0 )
     System.arraycopy(_pks, 0, keys, 0, tc );
    _pks = keys;
   }
   // After initialization a larger count adds charts at once; a smaller count removes none.
   if( _initialized )
    createTrends();
  }
  else if( name.equalsIgnoreCase("cdsresource") )
  {
   if( values != null )
   {
    // The resource key comes from the value or the resource attribute, and the trend offset from
    // the track attribute.
    String res = (value != null) ? value : (String)values.get("resource");
    String str = (String)values.get("track");
    if( res != null && str != null )
    {
     try
     {
      int r = Integer.parseInt(res);
      int t = Integer.parseInt(str);
      // The key is stored only for a positive key and an offset below trendcount; otherwise a
      // message names the bad part. A negative offset throws inside the try and is dropped by the
      // empty catch.
      if( r > 0 && t < _trendcount )
       _pks[t] = r;
      else
      {
       String tc = (t < _trendcount ) ? "for track " + t : " invalid track " + t;
       String rs = ( r > 0 )? "for resource " + r : "invalid resource " + r;
       String msg = getName() + ".cdsresource " + rs + tc;
       Log.info(msg);
       System.out.println(msg);
      }
     }
     catch(Exception e) { }
    }
   }
  }
  else if( name.equalsIgnoreCase("timecds") )
  {
   // The direct value wins unless it is null or empty and attributes are present, in which case
   // the cds attribute supplies the name.
   _timeCDSName = value;
   if( values != null )
   {
    if( value == null || value.length() == 0 )
     _timeCDSName = (String) values.get("cds");

    String h = (String) values.get("hourcolumn");
    String m = (String) values.get("mincolumn");
    String s = (String) values.get("seccolumn");
    // Column names change only for the attributes given; missing ones keep the defaults hour, min
    // and sec.
    if( h != null )
      _timeCDSColumnHour = h;
    if( m != null ) 
      _timeCDSColumnMin = m;
    if( s != null ) 
      _timeCDSColumnSec = s;
    String str = (String) values.get("resource");
    _timeCDSResource = -1;
    if( str != null )
    {
     try
     {
      _timeCDSResource = Integer.parseInt(str);
     }
     catch(Exception e) { _timeCDSResource = -1; }
    }
   }
  }
  else if( name.equalsIgnoreCase("sleeptime") )
  {
   String v = value;
   if( v == null && values != null ) 
    v = (String)values.get("time");
   if( v != null ) 
   {
    try
    {
     // A non-numeric time keeps the previous interval and logs the error.
     _sleeptime = Integer.parseInt(v);
    }
    catch( Exception x )
    {
     System.out.println(getName() + " Error " + x + " setting sleep time to " + v);
     Log.info(getName() + " Error " + x + " setting sleep time to " + v);
    }
   }
  }

  // general attributes to set to trends created
  else if( name.equalsIgnoreCase("period") )
  {
   String str = value;
   if( value == null && values != null )
    str = (String) values.get("value");
   if( str != null )
   {
    try
    {
     // On a parse failure the flag is cleared but the old stored value stays; later trends then
     // use the default period.
     int i = Integer.parseInt(str);
     _trendsPeriod = i;
     _trendsPeriodSet = true;
    }
    catch(Exception e ) { _trendsPeriodSet = false; }
   }
  }
  else if( name.equalsIgnoreCase("backgroundcolor") )
  {
   String str = value;
   if( value == null && values != null )
    str = (String) values.get("value");
   if( str != null )
   {
    try
    {
     // A lookup that throws clears the flag, so trends keep their own background.
     Color c = ColorLookup.byName(str);
     _trendsBackgroundColor = c;
     _trendsBackgroundSet = true;
    }
    catch(Exception e ) { _trendsBackgroundSet = false; }
   }
  }
  else if( name.equalsIgnoreCase("gridlabelfont") )
  {
   if( values != null )
   {
    String nm = (String)values.get("name");
    String styleStr = (String)values.get("style");
    String sizeStr = (String)values.get("size");
    // All three of name, style and size are required; a missing one leaves the current font
    // setting unchanged.
    if( nm != null && styleStr != null && sizeStr != null )
    {
     try
     {
      int size = Integer.parseInt(sizeStr);
      // Only bold and italic are recognised; any other style text gives a plain font.
      int style = Font.PLAIN;
      if( styleStr.equalsIgnoreCase("bold") )
       style = Font.BOLD;
      else if( styleStr.equalsIgnoreCase("italic") )
       style = Font.ITALIC;
      Font f = FontList.getFont(nm,style,size);
      _trendsGridLabelFont = f;
      _trendsGridLabelFontSet = true;
     }
     catch(Exception e) { _trendsGridLabelFontSet = false; }
    }
   }
  }
  else if( name.equalsIgnoreCase("gridcolor") )
  {
   String str = value;
   if( value == null && values != null )
    str = (String) values.get("value");
   if( str != null )
   {
    try
    {
     Color c = ColorLookup.byName(str);
     _trendsGridColor = c;
     _trendsGridColorSet = true;
    }
    catch(Exception e ) { _trendsGridColorSet = false; }
   }
  }
  else if( name.equalsIgnoreCase("showgridlabels") )
  {
   String str = value;
   if( value == null && values != null )
    str = (String) values.get("value");
   if( str != null )
   {
    // Any text other than "false", in any case, turns labels on; a missing value clears the flag.
    _trendsShowGridLabels = !str.equalsIgnoreCase("false");
    _trendsShowGridLabelsSet = true;
   }
   else
    _trendsShowGridLabelsSet = false;
  }
  else if( name.equalsIgnoreCase("verticalgrid") )
  {
   String str = value;
   if( value == null && values != null )
    str = (String) values.get("value");
   if( str != null )
   {
    try
    {
     int i = Integer.parseInt(str);
     _trendsVGrid = i;
     _trendsVGridSet = true;
    }
    catch(Exception e ) { _trendsVGridSet = false; }
   }
  }
  else if( name.equalsIgnoreCase("horizontalgrid") )
  {
   String str = value;
   if( value == null && values != null )
    str = (String) values.get("value");
   if( str != null )
   {
    try
    {
     int i = Integer.parseInt(str);
     _trendsHGrid = i;
     _trendsHGridSet = true;
    }
    catch(Exception e ) { _trendsHGridSet = false; }
   }
  }
  else if( name.equalsIgnoreCase("showtitle") )
  {
   String str = value;
   if( value == null && values != null )
    str = (String) values.get("value");
   if( str != null )
   {
    // Same rule as showgridlabels: anything but "false" means true.
    _trendsShowTitle = !str.equalsIgnoreCase("false");
    _trendsShowTitleSet = true;
   }
   else
    _trendsShowTitleSet = false;
  }
  else if( name.equalsIgnoreCase("titlefont") )
  {
   if( values != null )
   {
    String nm = (String)values.get("name");
    String styleStr = (String)values.get("style");
    String sizeStr = (String)values.get("size");
    if( nm != null && styleStr != null && sizeStr != null )
    {
     try
     {
      int size = Integer.parseInt(sizeStr);
      int style = Font.PLAIN;
      if( styleStr.equalsIgnoreCase("bold") )
       style = Font.BOLD;
      else if( styleStr.equalsIgnoreCase("italic") )
       style = Font.ITALIC;
      Font f = FontList.getFont(nm,style,size);
      _trendsTitleFont = f;
      _trendsTitleFontSet = true;
     }
     catch(Exception e) { _trendsTitleFontSet = false; }  
    }
   }
  }
  else if( name.equalsIgnoreCase("titlecolor") )
  {
   String str = value;
   if( value == null && values != null )
    str = (String) values.get("value");
   if( str != null )
   {
    try
    {
     Color c = ColorLookup.byName(str);
     _trendsTitleColor = c;
     _trendsTitleColorSet = true;
    }
    catch(Exception e ) { _trendsTitleColorSet = false; }
   }
  }
  else if( name.equalsIgnoreCase("gridlabelfractionsize") )
  {
   String str = value;
   if( value == null && values != null )
    str = (String) values.get("value");
   if( str != null )
   {
    try
    {
     int i = Integer.parseInt(str);
     _trendsGridLabelFractionSize = i;
     _trendsGridLabelFractionSizeSet = true;
    }
    catch(Exception e ) { _trendsGridLabelFractionSizeSet = false; }
   }
  }
  else if( name.equalsIgnoreCase("legendcolor") )
  {
   String str = value;
   if( value == null && values != null )
    str = (String) values.get("value");
   if( str != null )
   {
    try
    {
     Color c = ColorLookup.byName(str);
     _trendsLegendColor = c;
     _trendsLegendColorSet = true;
    }
    catch(Exception e ) { _trendsLegendColorSet = false; }
   }
  }
  else if( name.equalsIgnoreCase("legendfont") )
  {
   if( values != null )
   {
    String nm = (String)values.get("name");
    String styleStr = (String)values.get("style");
    String sizeStr = (String)values.get("size");
    if( nm != null && styleStr != null && sizeStr != null )
    {
     try
     {
      int size = Integer.parseInt(sizeStr);
      int style = Font.PLAIN;
      if( styleStr.equalsIgnoreCase("bold") )
       style = Font.BOLD;
      else if( styleStr.equalsIgnoreCase("italic") )
       style = Font.ITALIC;
      Font f = FontList.getFont(nm,style,size);
      _trendsLegendFont = f;
      _trendsLegendFontSet = true;
     }
     catch(Exception e) { _trendsLegendFontSet = false; }  
    }
   }
  }
  else if( name.equalsIgnoreCase("showlegend") )
  {
   String str = value;
   if( value == null && values != null )
    str = (String) values.get("value");
   if( str != null )
   {
    // Same true-unless-"false" rule; a missing value clears the flag.
    _trendsShowLegend = !str.equalsIgnoreCase("false");
    _trendsShowLegendSet = true;
   }
   else
    _trendsShowLegendSet = false;
  }
  else
   ret = super.set(name,value,values);  
  return ret;
 }
 
  // get value
 public String get( String attribute, Properties attributes )
 {
  String value = null;
  if( attribute != null )
  {
   if( attribute.equalsIgnoreCase("cdsname") )
   {
    // Once a source was opened, the expanded string is reported instead of the template.
    if( _usecdsstring != null )
     value = _usecdsstring;
    else
     value = _cdsname;
   }
   else if( attribute.equalsIgnoreCase("trendcount") )
   {
    value = "" + _trendcount;
   }
   else if( attribute.equalsIgnoreCase("cdsresource") )
   {
    if( attributes != null )
    {
     String str = (String)attributes.get("track");
     if( str != null )
     {
      try
      {
       int t = Integer.parseInt(str);
       // Only offsets inside the trend count return a key; anything else, including a non-numeric
       // track, gives null.
       if( t >= 0 && t < _trendcount )
        value = "" + _pks[t];
      }
      catch(Exception ex) {}
     }
    }
   }
   else
    value = super.get(attribute, attributes);
  }
  return value; 
 }

  // set values
 public XmlConfigure xmlSet( String name, String value, String fullname, Properties attributes ) throws XmlConfigureException
 {
  // Returning this keeps the XML reader on this object for following elements.
  XmlConfigure xmlObject = this;
  // Only the names listed here are routed to set; other names go to the superclass.
  if( name.equalsIgnoreCase("cdsname") || name.equalsIgnoreCase("trackcdsname") ||
      name.equalsIgnoreCase("period") || name.equalsIgnoreCase("backgroundcolor") ||
      name.equalsIgnoreCase("gridlabelfont") || name.equalsIgnoreCase("gridcolor") ||
      name.equalsIgnoreCase("showgridlabels") || name.equalsIgnoreCase("verticalgrid") ||
      name.equalsIgnoreCase("horizontalgrid") || name.equalsIgnoreCase("showtitle") ||
      name.equalsIgnoreCase("titlefont") || name.equalsIgnoreCase("titlecolor") ||
      name.equalsIgnoreCase("gridlabelfractionsize") ||  
      name.equalsIgnoreCase("trendcount") || name.equalsIgnoreCase("timecds") ||
      name.equalsIgnoreCase("sleeptime") || name.equalsIgnoreCase("cdsresource") ) 
   set(name,value,attributes);
  else if( name.equalsIgnoreCase("initialize") )
  {
   initialize();
  }
  else if( name.equalsIgnoreCase("calculatecds") )
  {
   recalculateCDS();
  }
  else if( name.equalsIgnoreCase("starttrends") )
  {
   startTrends();
  }
  else if( name.equalsIgnoreCase("stoptrends") )
  {
   stopTrends();
  }
  else
   xmlObject = super.xmlSet(name,value,fullname,attributes);
  return xmlObject;
 }

 public void mouseClicked(MouseEvent e)
 {
 }
 public void mouseEntered(MouseEvent e)
 {
 }
 public void mouseExited(MouseEvent e)
 {
 }
 public void mousePressed(MouseEvent e)
 {
 }
 public void mouseReleased(MouseEvent e)
 {
  // Only a right-button release on an initialized group opens the dialog; the chart is found by
  // identity in the trend list.
  if( e.getButton() == MouseEvent.BUTTON3 && _initialized )
  {
   Object obj = e.getSource();
   for(int i = 0; i < _trends.size(); i++)
   {
    Object v = _trends.elementAt(i);
    if( obj == v )
    {
     showDialog((JFCTrend)v, i);
     return;
    }
   }
  }
 }

 /**
  * Tied to one track row of the edit dialog; opens the track picker for that row.
  */
 class  TrackActionListener implements ActionListener
 {
  String _cdsname = null;
  int _offset = -1;

  public TrackActionListener(String nm, int off)
  {
   _cdsname = nm;
   _offset = off;
  }
  public void actionPerformed(ActionEvent e)
  {
   showTabularDialog(_cdsname, _offset);
  }
 }

 /**
  * One listener per dialog button: 'O' saves the trend edit, 'K' copies a picked track into its
  * row, and any other code such as 'C' only closes the dialog.
  */
 class  DialogActionListener implements ActionListener
 {
  JDialog _dialog = null;
  char _action;
  Object _object = null;
  int _offset = -1;

  public DialogActionListener(JDialog d, char action)
  { 
   _dialog = d; 
   _action = action;
  }
  public DialogActionListener(JDialog d, char action, Object obj, int off )
  { 
   _dialog = d; 
   _action = action;
   _object = obj;
   _offset = off;
  }
  public void actionPerformed(ActionEvent e)
  {
   if( _action == 'O' )
   {
    keepData(_object);
   }
   else if( _action == 'K' )
   {
    keepTrackData(_object, _offset);
   }
   // Every action ends by disposing the dialog, so OK and Cancel both close it.
   _dialog.dispose();
   _dialog = null; 
  }
 }

  // need to open a dialog box or page to edit the values of the trend 
 protected void showDialog(JFCTrend trend, int off)
 {
  // The offset must be set before createDialog, which reads the trend key through it.
  _currentOffset = off;
  JDialog d = createDialog(trend,off);
  // The dialog is non-modal, so this returns at once; the save happens later from the OK listener
  // using _currentOffset.
  d.show();
 }

 protected JDialog createDialog(JFCTrend trend, int off)
 {
  String t = "Edit Trend - " + trend.getTitle() + " - ";
  // The trend key selects this trend's track rows through the TrendKey variable, as in
  // createTracks.
  int pk = (int) _pks[_currentOffset];
  CDS cds = null;
  String []cdsnms = null;
  String []cdsprops = null;
  String []cdsvs = null;
  long []specs = null;
  int cdscount = 0;

  String nm =null;
  setValue("TrendKey", Integer.toString(pk));
  String str = convertVariables(_trackcdsname);
  if( str != null )
  {
   try
   {
     // get data
    cds = getRootObjMgr().getCDS(_factoryname, str, true);
    cdscount = (int)cds.getResourceCount();
    if( cdscount > 0 )
    {
     cdsnms = new String[cdscount];
     cdsprops = new String[cdscount];
     cdsvs = new String[cdscount];
     specs = new long[cdscount];
     boolean []isnull = new boolean[cdscount];

     cds.getResourceSpecs(specs,0,cdscount);
     cds.getStringValues("CDSName", specs, cdscount, cdsnms, isnull);
     cds.getStringValues("Property", specs, cdscount, cdsprops, isnull);
     // FK_Value is read as text here so it can fill the key field directly.
     cds.getStringValues("FK_Value", specs, cdscount, cdsvs, isnull);
    }
   }
   catch(Exception ex)
   {
    System.out.println(getName() + ". Error " + ex + " retriving data");
    Log.info(getName() + ". Error " + ex + " retriving data");
   }
  }

    // create a dialog 
  _dialog = new JDialog((Frame)null,t,false);
  _dialog.setBounds(10,10,600,300);
  _dialog.getContentPane().setLayout(new BorderLayout());
  JPanel panel = new JPanel(new GridLayout(0,1));
  _dialog.getContentPane().add(panel,"Center");
  JPanel p = new JPanel();
  JLabel l = new JLabel("Name:");
  l.setHorizontalTextPosition(SwingConstants.CENTER);
  p.add(l);
  // The shared name field and delete box are reset from the chart for each new dialog.
  _trendName.setText(trend.getTitle());
  _removeTrend.setSelected(false);
  p.add(_trendName);
  p.add(_removeTrend);
  panel.add(p);
  if( _trackProps == null )
   _trackProps = new JTextField[_maxTrack];
  if( _trackKeys == null )
   _trackKeys = new JTextField[_maxTrack];
  if( _trackCDSs == null )
   _trackCDSs = new JTextField[_maxTrack];
  if( _removeTrack == null )
   _removeTrack = new JCheckBox[_maxTrack];
  
  // Always builds _maxTrack rows; rows past the stored track count are left empty for new tracks.
  for(int i = 0; i < _maxTrack; i++ )
  {
   nm = null; 
   if( cdscount > i )
    nm = cdsnms[i];
   p = new JPanel();
   JLabel lbl = new JLabel("Track " + (i+1));
   // Row colour follows the same index as track colours in createTracks, so each label matches its
   // line.
   lbl.setForeground(_colors[i]);
   p.add(lbl);
   p.add(createTabularPanel(i,nm));
   if( _trackProps[i] == null )
   {
    _trackProps[i] = new JTextField(30);
    // Property and key fields are read-only; they are filled only through the track picker.
    _trackProps[i].setEnabled(false);
   }
   else 
    _trackProps[i].setText(null);
   if( cdscount > i )
   {
    _trackProps[i].setText(cdsprops[i]);
   }
   p.add(_trackProps[i]);
   if( _trackKeys[i] == null )
   {
    _trackKeys[i] = new JTextField(5);
    _trackKeys[i].setEnabled(false);
   }
   else 
    _trackKeys[i].setText(null);

   if( cdscount > i )
   {
    _trackKeys[i].setText(cdsvs[i]);
   }
   p.add(_trackKeys[i]);
   if( _removeTrack[i] == null )
   {
    _removeTrack[i] = new JCheckBox( "del");
   }
   // Delete boxes are cleared each time, so an earlier dialog's choices never carry over.
   _removeTrack[i].setSelected(false);
   p.add(_removeTrack[i]);
   panel.add(p);
  }
  // The per-trend source was needed only to fill the fields.
  if( cds != null )
   getRootObjMgr().releaseCDS(cds);

  p = new JPanel();
  _dialog.getContentPane().add(p,"South");
  JButton b = new JButton("OK");
  // OK passes no object; keepData works from the shared fields and _currentOffset.
  b.addActionListener(new DialogActionListener(_dialog,'O'));
  p.add(b);
  b = new JButton("Cancel");
  b.addActionListener(new DialogActionListener(_dialog,'C'));
  p.add(b);
  return _dialog;
 }

 public JComponent createTabularPanel(int off, String nm)
 {
  JPanel p = new JPanel();
  // The hidden field carries the data-source string saved with the track; an empty stored name
  // falls back to the current track data string.
  if( _trackCDSs[off] == null )
   _trackCDSs[off] = new JTextField(0);
  if( nm != null && nm.length() > 0 )
    _trackCDSs[off].setText(nm);
  else
   _trackCDSs[off].setText(_usetrackstr);
  _trackCDSs[off].setVisible(false);
  _trackCDSs[off].setEnabled(false);
  p.add(_trackCDSs[off]);
  JButton b = new JButton("...");
  p.add(b);
  // The picker is opened with the current track data string, not the row's stored name.
  b.addActionListener(new TrackActionListener(_usetrackstr, off) );
  return p;
 }

  // initializes the CDS that holds the filters of the tracks dialog
 protected CDS initFilterCDS()
 {
  // Opens the filter definitions using the same reuse rule as initCDS; returns the held source,
  // which may be null.
  if( _filtersCDSName != null )
  {
   String str = null;
   str = convertVariables(_filtersCDSName) ; 
   if( _usefilterstr != null && _usefilterstr.equals(str) && _filtersCDS != null )
   {
    getRootObjMgr().releaseCDS(_filtersCDS);
    _filtersCDS = null;
   }
   if( _filtersCDS == null && str != null )
   {
    try
    {
     _usefilterstr = str;
     _filtersCDS = getRootObjMgr().getCDS(_factoryname, str, true);
    }
    catch(Exception ex)
    {
     System.out.println("Error " + ex + " opening the cds for filters: " + _usefilterstr);
     Log.info("Error " + ex + " opening the cds for filters: " + _usefilterstr);
    }
   }
  }
  return _filtersCDS;
 }

 protected void showTabularDialog(String cdsnm, int off)
 {
  // The table shows the track data source, and the dialog is owned by the edit dialog.
  _cdstable = new CDSTable(_trackDataCDS, getRootObjMgr());
  JDialog dialog = new JDialog(_dialog, "Tacks definition", false);
  dialog.setBounds(10,10,980,500);
  dialog.getContentPane().setLayout(new BorderLayout());
  JScrollPane pane = new JScrollPane(_cdstable);
  dialog.getContentPane().add(pane,"Center");
  JPanel p = new JPanel();
  JButton b = new JButton("OK");
  // OK hands the table and the row offset to keepTrackData.
  b.addActionListener(new DialogActionListener(dialog,'K', _cdstable, off));
  p.add(b);
  b = new JButton("Cancel");
  p.add(b);
  b.addActionListener(new DialogActionListener(dialog,'C'));
  dialog.getContentPane().add(p,"South");
  
  CDS cds = initFilterCDS();
  if( cds != null && cds.isValid() )
  {
   int rescount = (int)cds.getResourceCount();
   if( rescount > 0 )
   {
    long []specs = new long[rescount];
    cds.getResourceSpecs(specs, 0, rescount);
    boolean []isnull = new boolean[rescount];
    String []name = new String[rescount];
    // Each filter row supplies a label, display and return columns, the source to list, and the
    // variable its choice sets.
    cds.getStringValues("name", specs, rescount, name, isnull);    
    String []discol = new String[rescount];
    cds.getStringValues("displaycolumn", specs, rescount, discol, isnull);    
    String []retcol = new String[rescount];
    cds.getStringValues("returncolumn", specs, rescount, retcol, isnull);    
    String []nms = new String[rescount];
    cds.getStringValues("cdsname", specs, rescount, nms, isnull);    
    String []vars = new String[rescount];
    cds.getStringValues("variable", specs, rescount, vars, isnull);    
    // Filter variables start as "%" so every field begins with no restriction.
    getRootObjMgr().setVariable(_factoryname, "STATIONNAME", "%");
    getRootObjMgr().setVariable(_factoryname, "CLASSNAME", "%");
    getRootObjMgr().setVariable(_factoryname, "DEVICENAME", "%");
    getRootObjMgr().setVariable(_factoryname, "UNIT", "%");

    p = new JPanel();
    // creates a link field for each filter defined here
    for(int i = 0; i < rescount; i++)
    {
     // "%" is the initial pattern for loading the field's choices.
     JComponent field = createLinkField(dialog, name[i], nms[i], discol[i], retcol[i], "%" , vars[i]);
     if( field != null )
      p.add(field);
     else
      System.out.println("" + i + ") No field created for " + discol[i] + " : " + retcol[i] + " : " + discol[i] + " : " + vars[i]);
    }
    dialog.getContentPane().add(p,"North");
   }
  }
  dialog.show();
 }

 protected JComponent createLinkField(JDialog dialog, String name, String nm, String displayCol, String returnCol, String pattern, String varnm )
 {
  JPanel p = null;
  LinkOwnField field = null;
  try
  {
   // Returns null when the source is invalid or any step throws; the caller then logs the row and
   // skips it.
   CDS cds = getRootObjMgr().getCDS(_factoryname, nm, true);
   if( cds != null && cds.isValid() )
   {
    for(int i = 0; i < cds.getPropertyCount(); i++)
     System.out.print(" - " + cds.getPropertyName(i));
    System.out.println();
    field = new LinkOwnField(getRootObjMgr(), _dialog);
    // Choosing an entry sets the named variable and reloads the track table.
    field.addSelectionListener(new updateCDS(varnm));
    field.set("nonebuttonlabel", "all", null);
    field.set("columns", "10", null);
    // The none button, labelled "all", is created after the label is set.
    field.createNoneButton();
    field.set("createaddbutton", "false", null);

    field.loadData(cds, displayCol , returnCol, pattern, true);
    p = new JPanel();
    p.add(new JLabel(name));
    p.add(field);
   }
   else
    System.out.println("createLinkField with " + name + " cds " + nm + " the created cds is not valid" );
  }
  catch(Exception ex)
  {
   System.out.println("Error " + ex + " creating field for cds " + nm);
  }
  return p;
 }


 /**
  * Bound to one filter variable; each selection narrows the table shown in the track picker.
  */
 class updateCDS implements LinkFieldSelectionInterface
 {
  String _varname = null;

  public updateCDS(String varnm)
  {
   _varname = varnm;
  }
    
  public void selectedFieldData(int []rows, int count, String value, String retvalue, Properties props )
  {
   System.out.println("Selection count " + count + " value " + value + " retvalue " + retvalue);
   if( _cdstable != null )
   {
    // reload the track data with the selected filter value
    getRootObjMgr().setVariable(_factoryname, _varname, value);
    CDS cds = getRootObjMgr().getCDS(_factoryname, _trackDataCDSName, true);
    _cdstable.setModel(cds);
   }
  }
 }

  // keeps the value of the data shown
 public void keepData(Object obj)
 {
  // The delete box chooses between dropping all of the trend's tracks and saving the edited rows.
  if( _removeTrend.isSelected() )
  {
   removeTrendData();
  }
  else
   keepTrendData();

  // Clearing the offset marks that no edit is pending.
  _currentOffset = -1;
 }

 protected void removeTrendData()
 {
  // need to remove trend data and remove all tracks from the data base and from the screen
  int pk = (int) _pks[_currentOffset];
  // TrendKey selects the rows of the trend being edited before the template is expanded.
  setValue("TrendKey", Integer.toString(pk) );
  String str = convertVariables(_trackcdsname);
  if( str != null )
  {
   try
   {
    CDS cds = getRootObjMgr().getCDS(_factoryname, str, true);
    if( cds.getResourceCount() > 0 )
    {
      int cdscount = (int) cds.getResourceCount();
      long []specs = new long[cdscount];
      cds.getResourceSpecs(specs,0,cdscount);
      // All of the trend's track rows are removed from the database and synced; the chart itself
      // stays in the panel.
      cds.removeResources(specs,cdscount);
      getRootObjMgr().sync(_factoryname);
    }
    getRootObjMgr().releaseCDS(cds);
   }
   catch(Exception ex) 
   {
    Log.info(getName() + " Error " + ex + " deleting the trend data for trend" + pk + ":" + _currentOffset);
    System.out.println(getName() + " Error " + ex + " deleting the trend data for trend" + pk + ":" + _currentOffset);
   }
  }
  try
  {
   // Runs even if the database step failed, so the chart's sources are still stopped.
   removeCurrentTracks(_currentOffset);
  }
  catch(Exception ex) 
  {
   System.out.println(getName() + " Error " + ex + " removing tracks data for trend " + _currentOffset);
   Log.info(getName() + " Error " + ex + " removing tracks data for trend " + _currentOffset);
  }
 }

  // removes the track from the correct trend
 protected void removeCurrentTracks(int off)
 {
  // The trend is stopped, and its sources are removed from the flat list.
  JFCTrend trend = (JFCTrend)_trends.elementAt(_currentOffset);
  trend.stop();
  // Walking backward keeps indexes valid while removing from the vector.
  for(int i = _sources.size()-1; i >= 0; i-- )
  {
   CDSTrendSource s = (CDSTrendSource) _sources.elementAt(i);
   if( s != null )
   {
    JFCTrend t = s.getTrend();
    if( t == trend )
    {
     s.stop();
     _sources.remove(i);
    }
   }
  }
 }

 /**
  * Removes the sources whose trend and track index both match; other tracks of the same chart keep
  * running.
  */
 protected void removeCurrentTrack(JFCTrend trend, int track)
 {
  // need to remove this track from is sources
  for(int i = _sources.size()-1; i >= 0; i-- )
  {
   CDSTrendSource s = (CDSTrendSource) _sources.elementAt(i);
   if( s != null )
   {
    JFCTrend t = s.getTrend();
    if( t == trend )
    {
     if( s.getTrack() == track )
     {
      s.stop();
      _sources.remove(i);
     }
    }
   }
  }
 }

 protected void keepTrendData()
 {
  CDS cds = null;
  boolean tosync = false, s= false;
  // k is the next storage position for a kept track, so kept rows are packed to the front.
  int k = 0; // counter for the valid tracks
  int removed = 0; // counter for the removed tracks

  System.out.println(" Keeping data for trend in offset " + _currentOffset);
  int pk = (int) _pks[_currentOffset];
  JFCTrend trend = (JFCTrend)_trends.elementAt(_currentOffset);

  setValue("TrendKey", Integer.toString(pk) );
  String str = convertVariables(_trackcdsname);
   // add the track to the data table for the tacks 
  if( str != null )
  {
   try
   {
    cds =  getRootObjMgr().getCDS(_factoryname, str, true);

    for(int i = 0; i < _maxTrack; i++ )
    {
     // Rows shift down as earlier ones are deleted, hence index i - removed. Example: deleting
     // rows 1 and 2 removes position 1 twice, first the original row 1, then the original row 2.
     if( _removeTrack[i].isSelected() )
     { 
      // remove the track resource and its trend source
      if( cds.getResourceCount() > i - removed )
      {
       long tpk = cds.getResourceSpec(i - removed);
       cds.removeResource(tpk);
       removed++;
       tosync = true;
       removeCurrentTrack(trend, i);
      }
     }
     else
     {
      String prop = _trackProps[i].getText();
      String key = _trackKeys[i].getText();
      String cdsnm = _trackCDSs[i].getText();
      // A row is saved only when property, key and source string are all non-empty; blank rows are
      // skipped.
      if( prop != null && prop.length() > 0 && key != null && key.length() > 0 &&
          cdsnm != null && cdsnm.length() > 0 )
      {
       s = addTrack(pk, cds, cdsnm, prop, key, k);
       // A written row advances k even when it overwrote an existing one.
       if(s) k++;
       tosync |= s;
       System.out.println("" + i + ") keepData " + prop + ":" + key);
      }
     }
    }
    // set names of the trend        
    tosync |= !_trendName.getText().equals(trend.getTitle());
    // The new name is written into the configuration row by the trend's key and shown on the
    // chart.
    _cds.setStringValue("Name",_pks[_currentOffset],_trendName.getText());
    try
    {
     trend.setTitle(_trendName.getText());
    }
    catch(Exception c) {}

    // Syncing happens only when a track was written or removed, or the name changed.
    if( tosync )
    {
     try { getRootObjMgr().sync(_factoryname);}
     catch(Exception ex) {}
    }
    getRootObjMgr().releaseCDS(cds);
   }
   catch(Exception e)
   {
    Log.info(getName() + " Error " + e + " saving the trend data for trend " + pk + ":" + _currentOffset);
    System.out.println(getName() + " Error " + e + " saving the trend data for trend " + pk + ":" + _currentOffset);
    if( cds != null )
     getRootObjMgr().releaseCDS(cds);
   }
  }
 }

  // add the track to the CDS and the new source to the trend
 public boolean addTrack(int pk, CDS cds, String cdsnm, String prop, String key, int off)
 {
  // Returns true once the four values are written; any failure returns false so the caller neither
  // counts nor syncs it.
  boolean set = false;
  try
  {
   long tpk = 0;
   boolean addsource = false;
   // An existing row at position off is overwritten; past the end a new row is added, and only
   // then is a running source created.
   if( cds.getResourceCount() > off )
   {
    tpk = cds.getResourceSpec(off);
   }
   else
   {
    tpk = cds.addResource(null);
    addsource = true;
   }
    // set the key to the trend
   cds.setIntValue("FK_PVTrends", tpk, pk);
    // set the CDS name
   cds.setStringValue("CDSName", tpk, cdsnm);
   cds.setStringValue("Property",tpk, prop);
   cds.setStringValue("FK_Value", tpk, key);
   set = true;
   
   if( addsource )
   {
    try
    {
     long res = -1;
     try 
     {
      // A key that is not a number gives -1 as the source's resource.
      res = Long.parseLong(key);
     }
     catch(Exception ex) { res = -1; }

     JFCTrend trend = (JFCTrend)_trends.elementAt(_currentOffset);
     if( trend != null )
     {
      // The new source reads by factory and source name instead of a shared data source, with
      // colour taken by position.
      CDSTrendSource s = new CDSTrendSource(trend,off,prop, _colors[off], _factoryname, cdsnm, "Value", res);
      s.setObjMgr(getRootObjMgr());
      _sources.addElement(s);
     }
    }
    catch(Exception e )
    {
     System.out.println("Error " + e + " when adding the track");
    }
   }
  }
  catch(Exception e) 
  { 
   set = false; 
  }
  return set;
 }
  // invoced when ok in the edit track button is pressed
 public void keepTrackData(Object obj, int off)
 {
  if( obj != null ) 
  {
   CDSTable table = (CDSTable) obj;
   int sel = table.getSelectedRow();
   // When no row is selected, the last one selected is used; with neither, nothing changes.
   if( sel == -1 )
    sel = table.getLastSelectedRow();
   if( sel != -1 )
   {
    String nm = null;
    try
    {
     nm = (String)table.getValueAt(sel,"Name");
     String pk = (String) table.getValueAt(sel, "PK");
     // Offsets past the dialog's row arrays are ignored.
     if(  off < _trackProps.length )
     {
      _trackProps[off].setText(nm);
      _trackKeys[off].setText(pk);
      // The table's current configuration string is stored so the track keeps the filtered source
      // it was picked from.
      _trackCDSs[off].setText(_cdstable.getStringConfiguration());
     }
    }
    catch(Exception e) 
    {
     System.out.println(getName() + " Error. " + e + " keepTrackData ");
    }
   }
  }
 }
}
