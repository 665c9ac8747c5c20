/*
 * Manages a JFCTrend chart: get and set read and write chart and data settings by case-insensitive
 * attribute name, and pass any name they do not handle to the parent manager. The "initialize"
 * action asks the root manager for a data CDS and builds one CDSTrendSource per resource, reading
 * the value column and the optional name and color columns. It can also attach a second CDS that
 * supplies hour, minute and second values, and then starts every source. The stop action and off
 * both stop the sources, and the "value" action pushes a sample straight onto a track. The CDS and
 * column settings must be stored before "initialize", because that is when they are read.
 */
package pdc.objmgr;

import java.awt.Color;
import java.awt.Font;
import java.util.Calendar;
import java.util.Vector;

import pdc.cds.CDS;
import pdc.trend.JFCTrend;
import pdc.utils.ColorLookup;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * ObjMgrCDSJFCTrend ObjectManager for Java Foundation Classes Graph Trending.
 */

public class ObjMgrCDSJFCTrend extends ObjMgrJComponent
{
	/**
	 * Track index handed to the next CDSTrendSource; it only grows, so indices keep counting
	 * across repeated addTracks calls.
	 */
	int _trendcount = 0;
	JFCTrend _trend = null;
	/**
	 * CDSTrendSource objects created by addTracks, started by initialize and stopped by stop and
	 * off.
	 */
	Vector _sources = new Vector();	
	/**
	 * Passed to every source through setSleepTime during initialize, so a change made after
	 * initialize does not reach running sources.
	 */
	int _sleeptime = 1000;
	String _timeCDSName = null;
	CDS _cds = null;
	CDS _timeCDS = null;
	String _timeCDSColumnHour = "hour";
	String _timeCDSColumnMin = "min";
	String _timeCDSColumnSec = "sec";
	/**
	 * -1 means no resource spec is chosen yet; initialize then tries the time CDS's first
	 * resource.
	 */
	long _timeCDSResource = -1;	
	/**
	 * Only set true by initialize once the time CDS has been found with a usable resource.
	 */
	boolean _useTimeCDS = false;
	/**
	 * Guards initialize so the data CDS is fetched and tracks are added only while this is false.
	 */
	boolean _initialized = false;
	Calendar _calendar = null;
	
	String _cdsname = null;
	String _factoryname = null;
	String _valueCol = "value";
	String _nameCol = null;
	String _colorCol = null;
	String _title = null;
	
	/**
	 * Fallback track colors picked by track position modulo 13, so resource 13 reuses black.
	 */
	Color[] _defaultColors = {Color.black, Color.blue, Color.cyan, Color.darkGray,
									  Color.gray, Color.green, Color.lightGray, Color.magenta,
									  Color.orange, Color.pink, Color.red,
									  Color.white, Color.yellow};
	
	public ObjMgrCDSJFCTrend(RootObjMgrInterface mgr, String holdername, String name) 
	{
		super(mgr, holdername, name);
		// The JFCTrend is built here rather than on demand, so every getter and setter below can
		// use _trend without a null check.
		Object obj = createObject(null);
		setObject(obj);
	}
	
	public String getType()
	{
		return "ObjMgrCDSJFCTrend";
	}
	
	public void sdkadd(Object obj, Properties attributes)
	{
		// Nothing is stored; a child request only prints a message.
		System.out.println(getName() + " " + getType() + " can not have children");
	}
	
	//object managers override this to creat there object instances
	protected Object createObject(Properties attributes)
	{	
		//create JFC object and return
		_trend = new JFCTrend();
		_calendar = Calendar.getInstance();
		return _trend;
	}
	
	public String get(String attr, Properties attributes)
	{
		// Each handled attribute is read live from the JFCTrend, except sleeptime, which is this
		// manager's own field.
		String value = null;
		if (attr != null)
		{
			if (attr.equalsIgnoreCase("period"))
				value = "" + _trend.getPeriod();
			else if (attr.equalsIgnoreCase("fractionsize"))
				value = "" + _trend.getGridLabelFractionSize();
			else if (attr.equalsIgnoreCase("showgridlabels"))
				value = "" + _trend.getShowGridLabels();
			else if (attr.equalsIgnoreCase("title"))
				value = _trend.getTitle();
			else if (attr.equalsIgnoreCase("showtitle"))
				value = "" + _trend.getShowTitle();
			else if (attr.equalsIgnoreCase("showlegend"))
				value = "" + _trend.getShowLegend();
			else if (attr.equalsIgnoreCase("sleeptime"))
				value = "" + _sleeptime;
			else
				value = super.get(attr, attributes);
		}
		else
			value = super.get(attr, attributes);

		return value;
	}
	
	public int set(String name, String value, Properties values)
	{
		// A null name goes straight to the parent, so the equalsIgnoreCase calls below never see
		// null.
		if (name == null)
			return super.set(name, value, values);
		
		// Handled names return 1 even when their value fails to parse; only unhandled names take
		// the parent's return value.
		int ret = 1;
		if (name.equalsIgnoreCase("cdsname"))
		{
			_cdsname = value;
			// When value is null the setting is taken from the attribute map, and the key differs
			// per setting (for example "color", "show", "time" or "period").
			if(value == null && values != null)
				_cdsname = (String)values.get("cdsname");							
		}
		else if (name.equalsIgnoreCase("factoryname"))
		{
			_factoryname = value;
			if(value == null && values != null)
				_factoryname = (String)values.get("value");	
		}
		else if (name.equalsIgnoreCase("columnname"))
		{
			_nameCol = value;
			if(value == null && values != null)
				_nameCol = (String)values.get("columnname");	
		}
		else if (name.equalsIgnoreCase("valuecolumnname"))
		{
			_valueCol = value;
			if(value == null && values != null)
				_valueCol = (String)values.get("valuecolumnname");	
		}
		else if (name.equalsIgnoreCase("colorcolumnname"))
		{
			_colorCol = value;
			if(value == null && values != null)
				_colorCol = (String)values.get("colorcolumnname");	
		}
		else if (name.equalsIgnoreCase("period"))
		{
			String v = value;
			if(v == null && values != null)
				v = (String)values.get("period");
			
			if (v != null)
			{
				try
				{
					// A non-numeric period throws NumberFormatException, which is caught, so the
					// chart keeps its previous period.
					int sec = Integer.parseInt(v);
					_trend.setPeriod(sec);
				}
				catch(Exception x)
				{
					System.out.println(getName() + " Error " + x + " setting period to " + v);
					Log.info(getName() + " Error " + x + " setting period to " + v);
				}
			}
		}
		else if (name.equalsIgnoreCase("fractionsize"))
		{
			String v = value;
			if(v == null && values != null)
				v = (String)values.get("fractionsize");
			
			if (v != null)
			{
				try
				{
					int size = Integer.parseInt(v);
					_trend.setGridLabelFractionSize(size);
				}
				catch(Exception x)
				{
					System.out.println(getName() + " Error " + x + " setting fraction size to " + v);
					Log.info(getName() + " Error " + x + " setting fraction size to " + v);
				}
			}
		}	
		else if (name.equalsIgnoreCase("backgroundcolor"))
		{
			String v = value;
			if(v == null && values != null)
				v = (String)values.get("color");			
			
			if (v != null)
			{
				try
				{
					// Any exception from the name lookup or the setter is caught and logged, and
					// the previous color stays.
					Color c = ColorLookup.byName(v);
					_trend.setBackgroundColor(c);
				}
				catch(Exception x)
				{
					System.out.println(getName() + " Error " + x + " setting background color to " + v);
					Log.info(getName() + " Error " + x + " setting background color to " + v);
				}
			}
		}
		else if (name.equalsIgnoreCase("gridlabelfont"))
		{
			// Fonts can only come from the attribute map, and all three of name, style and size
			// must be present or nothing changes.
			if (values != null)
			{
				String nm = (String)values.get("name");
				String stry = (String)values.get("style");
				String strs = (String)values.get("size");
				
				if (nm != null && stry != null && strs != null)
				{
					try
					{
						int size = Integer.parseInt(strs);
						// Style is the java.awt.Font style integer, so name "Dialog", style "1"
						// and size "12" gives a bold 12-point font.
						int style = Integer.parseInt(stry);
						
						Font f = new Font(nm, style, size);
						_trend.setFont(f);
					}
					catch(Exception x)
					{
						System.out.println(getName() + " Error " + x + " setting font to name " + nm + " style " + stry + " size " + strs);
						Log.info(getName() + " Error " + x + " setting font to name " + nm + " style " + stry + " size " + strs);
					}
				}
			}			
		}
		else if (name.equalsIgnoreCase("gridcolor"))
		{
			String v = value;
			if(v == null && values != null)
				v = (String)values.get("color");			
			
			if (v != null)
			{
				try
				{
					Color c = ColorLookup.byName(v);
					_trend.setGridColor(c);
				}
				catch(Exception x)
				{
					System.out.println(getName() + " Error " + x + " setting grid color to " + v);
					Log.info(getName() + " Error " + x + " setting grid color to " + v);
				}
			}
		}	 
		else if (name.equalsIgnoreCase("showgridlabels"))
		{
			String v = value;
			if(v == null && values != null)
				v = (String)values.get("show");
			
			if (v != null)
			{
				try
				{
					// Any text other than "true", in any case, turns the grid labels off.
					boolean s = v.equalsIgnoreCase("true");
					_trend.setShowGridLabels(s);
				}
				catch(Exception x)
				{
					System.out.println(getName() + " Error " + x + " setting show grid labels to " + v);
					Log.info(getName() + " Error " + x + " setting show grid labels to " + v);
				}
			}
		}
		else if (name.equalsIgnoreCase("verticalgrid"))
		{
			String v = value;
			if(v == null && values != null)
				v = (String)values.get("period");
			
			if (v != null)
			{
				try
				{
					int sec = Integer.parseInt(v);
					_trend.setVGrid(sec);
				}
				catch(Exception x)
				{
					System.out.println(getName() + " Error " + x + " setting vertical grid to " + v);
					Log.info(getName() + " Error " + x + " setting vertical grid to " + v);
				}
			}
		}	
		else if (name.equalsIgnoreCase("horizontalgrid"))
		{
			String v = value;
			if(v == null && values != null)
				v = (String)values.get("period");
			
			if (v != null)
			{
				try
				{
					int sec = Integer.parseInt(v);
					_trend.setHGrid(sec);
				}
				catch(Exception x)
				{
					System.out.println(getName() + " Error " + x + " setting horizontal grig to " + v);
					Log.info(getName() + " Error " + x + " setting horizontal grig to " + v);
				}
			}
		}	
		else if (name.equalsIgnoreCase("title"))
		{
			String v = value;
			if(v == null && values != null)
				v = (String)values.get("title");
			
			if (v != null)
			{
				// The title is kept in _title as well as pushed to the chart.
				_title = v;
				
				if (_trend != null)
					_trend.setTitle(v);
			}
		}	
		else if (name.equalsIgnoreCase("showtitle"))
		{
			String v = value;
			if(v == null && values != null)
				v = (String)values.get("show");
			
			if (v != null)
			{
				try
				{
					boolean s = v.equalsIgnoreCase("true");
					_trend.setShowTitle(s);
				}
				catch(Exception x)
				{
					System.out.println(getName() + " Error " + x + " setting show title to " + v);
					Log.info(getName() + " Error " + x + " setting show title to " + v);
				}
			}
		}
		else if (name.equalsIgnoreCase("titlefont"))
		{
			if (values != null)
			{
				String nm = (String)values.get("name");
				String stry = (String)values.get("style");
				String strs = (String)values.get("size");
				
				if (nm != null && stry != null && strs != null)
				{
					try
					{
						int size = Integer.parseInt(strs);
						int style = Integer.parseInt(stry);
						
						Font f = new Font(nm, style, size);
						_trend.setTitleFont(f);
					}
					catch(Exception x)
					{
						System.out.println(getName() + " Error " + x + " setting title font to name " + nm + " style " + stry + " size " + strs);
						Log.info(getName() + " Error " + x + " setting title font to name " + nm + " style " + stry + " size " + strs);
					}
				}
			}			
		}
		else if (name.equalsIgnoreCase("titlecolor"))
		{
			String v = value;
			if(v == null && values != null)
				v = (String)values.get("color");			
			
			if (v != null)
			{
				try
				{
					Color c = ColorLookup.byName(v);
					_trend.setTitleColor(c);
				}
				catch(Exception x)
				{
					System.out.println(getName() + " Error " + x + " setting title color to " + v);
					Log.info(getName() + " Error " + x + " setting title color to " + v);
				}
			}
		}
		else if (name.equalsIgnoreCase("showlegend"))
		{
			String v = value;
			if(v == null && values != null)
				v = (String)values.get("show");
			
			if (v != null)
			{
				try
				{
					boolean s = v.equalsIgnoreCase("true");
					_trend.setShowLegend(s);
				}
				catch(Exception x)
				{
					System.out.println(getName() + " Error " + x + " setting show legend to " + v);
					Log.info(getName() + " Error " + x + " setting show legend to " + v);
				}
			}
		}
		else if (name.equalsIgnoreCase("legendfont"))
		{
			if (values != null)
			{
				String nm = (String)values.get("name");
				String stry = (String)values.get("style");
				String strs = (String)values.get("size");
				
				if (nm != null && stry != null && strs != null)
				{
					try
					{
						int size = Integer.parseInt(strs);
						int style = Integer.parseInt(stry);
						
						Font f = new Font(nm, style, size);
						_trend.setLegendFont(f);
					}
					catch(Exception x)
					{
						System.out.println(getName() + " Error " + x + " setting title font to name " + nm + " style " + stry + " size " + strs);
						Log.info(getName() + " Error " + x + " setting title font to name " + nm + " style " + stry + " size " + strs);
					}
				}
			}			
		}
		else if (name.equalsIgnoreCase("legendcolor"))
		{
			String v = value;
			if(v == null && values != null)
				v = (String)values.get("color");			
			
			if (v != null)
			{
				try
				{
					Color c = ColorLookup.byName(v);
					_trend.setLegendColor(c);
				}
				catch(Exception x)
				{
					System.out.println(getName() + " Error " + x + " setting legend color to " + v);
					Log.info(getName() + " Error " + x + " setting legend color to " + v);
				}
			}
		}		
		else if (name.equalsIgnoreCase("sleeptime"))
		{
			String v = value;
			if(v == null && values != null)
				v = (String)values.get("time");
			
			if (v != null)
			{
				try
				{
					// A value that fails to parse leaves the previous sleep time in place.
					_sleeptime = Integer.parseInt(v);
				}
				catch(Exception x)
				{
					System.out.println(getName() + " Error " + x + " setting sleep time to " + v);
					Log.info(getName() + " Error " + x + " setting sleep time to " + v);
				}
			}
		}
		else if (name.equalsIgnoreCase("timecds"))
		{
			//set the cds and resource to use to pull time values
			_timeCDSName = value;
			if (values != null)
			{
				// An empty value counts the same as a missing one, so the CDS name comes from the
				// "cds" attribute.
				if (value == null || value.length() == 0)
					_timeCDSName = (String)values.get("cds");
					
				//get column names
				String h = (String)values.get("hourcolumn");
				String m = (String)values.get("mincolumn");
				String s = (String)values.get("seccolumn");
				// Each column name overrides its default only when it is given, so a later
				// "timecds" keeps earlier column names it does not mention.
				if (h != null)
					_timeCDSColumnHour = h;
				
				if (m != null)
					_timeCDSColumnMin = m;
				
				if (s != null)
					_timeCDSColumnSec = s;
				
				//if a resource spec was given it is used for the time values
				String str = (String)values.get("resource");
				// The resource is reset on every "timecds" call, so it is -1 unless this call
				// supplies a parsable "resource".
				_timeCDSResource = -1;
				if (str != null)
				{
					try
					{
						_timeCDSResource = Integer.parseInt(str);
					}
					catch(Exception e)
					{
						_timeCDSResource = -1;
					}
				}
			}
		}
		else		
			ret = super.set(name, value, values);
		
		return ret;
	}
	
	public void off()
	{
		//need to stop all the threads
		for (int i = 0; i < _sources.size(); i++)
		{
			CDSTrendSource s = (CDSTrendSource)_sources.elementAt(i);
			s.stopSource();
		}
		_sources.clear();
		super.off();
	}
	
	private void initialize()
	{
		// This only holds after an earlier initialize turned the time CDS on, and it passes the
		// stored time settings to the chart again.
		if (_useTimeCDS)
			_trend.setTimeCDS(_timeCDS, _timeCDSResource, _timeCDSColumnHour, _timeCDSColumnMin, _timeCDSColumnSec);

		boolean check = false;
		if (_initialized == false && _cdsname != null)
		{
			try
			{
				// If the CDS is not available an exception lands in the catch below, so
				// _initialized stays false and a later "initialize" retries.
				_cds = getRootObjMgr().getCDS(_factoryname, _cdsname);
				addTracks();
				_initialized = true;
				// check marks a data CDS fetched by this call, and the time CDS is handled only in
				// that case.
				check = true;
			}
			catch(Exception x)
			{
				//cds not available, stays uninitialized
			}
		}
		
		if(check)
		{
			//do the time cds next
			if (_timeCDSName != null)
			{
				// Cleared while the time CDS is looked up, so a failed lookup leaves the manager
				// uninitialized and a later "initialize" runs addTracks again.
				_initialized = false;
				try
				{
					_timeCDS = getRootObjMgr().getCDS(_factoryname, _timeCDSName);
					
					//if we havent got a resource spec yet and the cds has at least one resource
					if (_timeCDSResource == -1 && _timeCDS.getResourceCount() > 0)
						_timeCDSResource = _timeCDS.getResourceSpec(0);
					
					// Still -1 means the time CDS has no resources, so time values fall back to
					// the system time, as the message says.
					if (_timeCDSResource == -1)
					{
						_useTimeCDS = false;
						Log.info(getName() + ".OMJFCTrend. the cds " + _timeCDSName + " use for time did not include valid resource " + " Default to system time");
						System.out.println(getName() + ".OMJFCTrend. the cds " + _timeCDSName + " use for time did not include valid resource Default to system time");
					}
					else
					{
						_useTimeCDS = true;
						_trend.setTimeCDS(_timeCDS, _timeCDSResource, _timeCDSColumnHour, _timeCDSColumnMin, _timeCDSColumnSec);
					}
					
					_initialized = true;
				}
				catch(Exception x)
				{
					Log.info(getName() + ".JFCTrend. Error " + x + " retriving cds for time " + _timeCDSName);
					System.out.println(getName() + ".JFCTrend. Error " + x + " retriving cds for time " + _timeCDSName);
				}
			}
		}
			
		//now initialize sources and start them
		for (int i = 0; i < _sources.size(); i++)
		{
			CDSTrendSource s = (CDSTrendSource)_sources.elementAt(i);
			s.setSleepTime(_sleeptime);
			// The time settings are copied only when the time CDS is in use; otherwise each source
			// keeps its own time handling.
			if (_useTimeCDS)
			{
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
		
	private void stop()
	{
		//need to stop all the threads
		for (int i = 0; i < _sources.size(); i++)
		{
			CDSTrendSource s = (CDSTrendSource)_sources.elementAt(i);
			s.stopSource();
		}
		
		//now remove the tracks
		_trend.removeTracks();
		
		_initialized = false;
	}
	
	public int func(String name, Properties attrs)
	{
		int ret = 1;
		if (name != null)
		{
			// "value" expects "track" and "value" attributes, for example track "2" and value
			// "3.5" become addSample(2, 3.5).
			if (name.equalsIgnoreCase("value"))
			{
				addValue(attrs);
			}
			else if (name.equalsIgnoreCase("initialize"))
				initialize();
			else if (name.equalsIgnoreCase("stop"))
				stop();
			else
				ret = super.func(name, attrs);
		}
		else
			ret = super.func(name, attrs);
			
		return ret;
	}
	
	private void addValue(Properties props)
	{
		if (props != null)
		{
			String track = (String)props.get("track");
			String value = (String)props.get("value");
			
			// A missing attribute is only logged, and a non-numeric one is caught and logged, so
			// no sample is added in either case.
			if (track != null && value != null)
			{
				try
				{
					int nt = Integer.parseInt(track);
					double v = Double.parseDouble(value);
					_trend.addSample(nt, v);
				}
				catch(Exception x)
				{
					Log.info("Error " + x + " setting value " + value + " to track " + track);
					System.out.println("Error " + x + " setting value " + value + " to track " + track);					
				}
			}
			else
			{
				System.out.println("Not valid information given when setting value " + value + " to track " + track);
				Log.info("Not valid information given when setting value " + value + " to track " + track);	
			}
		}
	}
	
	private void addTracks()
	{
		//create a trend source for each resource of the cds
		if (_cds != null && _cds.getResourceCount() > 0)
		{
			boolean hasv = _cds.hasProperty(_valueCol);
			boolean hasn = false;
			if (_nameCol != null)
				hasn = _cds.hasProperty(_nameCol);
			boolean hasc = false;
			if (_colorCol != null)
				hasc = _cds.hasProperty(_colorCol);
			
			// The value column is required, so without it no tracks are created at all, while the
			// name and color columns are optional.
			if (hasv == false)
			{
				Log.info(getName() + ".addTrack. column " + _valueCol + " for values does not exist");
				return;
			}
			
			long count = _cds.getResourceCount();
			long[] specs = new long[(int)count];
			// Every resource spec is read once, and the same specs array drives both column reads
			// below, so index i refers to the same resource everywhere.
			_cds.getResourceSpecs(specs, 0, count);
			
			//get colors
			String[] colornm = null;
			boolean[] clisnull = null;
			if (hasc)
			{
				colornm = new String[(int)count];
				clisnull = new boolean[(int)count];
				// clisnull[i] marks resources whose color cell is null, and those fall back to the
				// default palette.
				_cds.getStringValues(_colorCol, specs, (int)count, colornm, clisnull);
			}
			
			//get names
			String[] nms = null;
			boolean[] nmisnull = null;
			if (hasn)
			{
				nms = new String[(int)count];
				nmisnull = new boolean[(int)count];
				_cds.getStringValues(_nameCol, specs, (int)count, nms, nmisnull);
			}
			
			for (int i = 0; i < (int)count; i++)
			{
				Color c = null;
				if (hasc)
				{
					// A color name is used whenever it is non-null, whatever ColorLookup returns
					// for it.
					if (!clisnull[i])
					{
						c = ColorLookup.byName(colornm[i]);
					}
					else
						c = _defaultColors[i % _defaultColors.length];
				}
				else
					c = _defaultColors[i % _defaultColors.length];
					
				String nm = null;
				if (hasn)
				{
					// A null name becomes "track" plus the position, so the fourth resource is
					// named "track3".
					if (nmisnull[i] == false)
						nm = nms[i];
					else
						nm = "track" + i;
				}
				else
					nm = "track" + i;	
					
				// Each source is tied to one resource spec and gets the next track index in
				// _trendcount.
				CDSTrendSource s = new CDSTrendSource(_trend, _trendcount, nm, c, _cds, _valueCol, specs[i]);
				_sources.addElement(s);
				_trendcount++;
			}
		}
	}
	
	//xml set method
	public XmlConfigure xmlSet(String name, String value, String fullname, Properties attributes) throws XmlConfigureException
	{
		XmlConfigure xmlObject = this;		
		// "value" and "initialize" run at once when met in XML, so "initialize" must come after
		// the CDS and column settings.
		if (name.equalsIgnoreCase("value"))
		{
			addValue(attributes);
		}
		else if (name.equalsIgnoreCase("initialize"))
		{
			initialize();
		}
		else	if (name.equalsIgnoreCase("period") || name.equalsIgnoreCase("cdsname") ||
		    name.equalsIgnoreCase("columnname") || name.equalsIgnoreCase("valuecolumnname") ||
		    name.equalsIgnoreCase("colorcolumnname") || name.equalsIgnoreCase("backgroundcolor") || 
		    name.equalsIgnoreCase("gridlabelfont") || name.equalsIgnoreCase("gridcolor") ||
		    name.equalsIgnoreCase("showgridlabels") || name.equalsIgnoreCase("verticalgrid") ||
		    name.equalsIgnoreCase("horizontalgrid") || name.equalsIgnoreCase("title") ||
		    name.equalsIgnoreCase("showtitle") || name.equalsIgnoreCase("titlefont") ||
		    name.equalsIgnoreCase("titlecolor") || name.equalsIgnoreCase("showlegend") ||
		    name.equalsIgnoreCase("legendfont") || name.equalsIgnoreCase("timecds") ||		 		 
		    name.equalsIgnoreCase("legendcolor") || name.equalsIgnoreCase("setresourcespectoids") ||
		    name.equalsIgnoreCase("setresourcespectoffsets") || name.equalsIgnoreCase("sleeptime"))			
		{
			set(name, value, attributes);
		}		
		else
			xmlObject = super.xmlSet(name, value, fullname, attributes);
			
		// Returns this manager for every name it handles itself, and otherwise whatever the
		// parent's xmlSet returns.
		return xmlObject;
	}
	
}
