/*
 * Keeps named time trackers, each of which writes a time in seconds into one column of an output
 * CDS. Each tracker runs on its own thread and works in one of two modes. In system-time mode it
 * copies the clock once per cycle. In input mode it builds the time from year, month, day, hour,
 * minute and second columns of an input CDS, and a change handler on that CDS keeps the time
 * current. Configuration comes in through xmlSet: a "trackdata" element creates or finds a
 * tracker, and later attributes go to that tracker. start, stop and initialize then act on one
 * tracker, picked by its "track" attribute, or on all of them.
 */
package pdc.objmgr;

import com.rallazo.ccapi.cds.CDSMethodHandler;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

import pdc.cds.CDS;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrApplicationTime extends ObjMgr {

	/**
	 * Set by the first start or by any initialize call, so a later start does not initialize
	 * again.
	 */
	boolean _initialized = false;
	boolean _shouldBeRunning = false;
	/**
	 * Maps each tracker name to its container, for lookups by the "track" attribute.
	 */
	Hashtable _data = new Hashtable();
	/**
	 * Holds the same containers as _data in creation order, so start, stop and initialize can walk
	 * them; only the first _dataListCount slots are used.
	 */
	dataContainer[] _dataList = null;
	int _dataListCount = 0;
	
	public ObjMgrApplicationTime(RootObjMgrInterface mgr, String holdername, String name) {
		super(mgr,holdername,name);
		_dataList = new dataContainer[10];
	}
	
	public String getType(){
		return "ObjMgrApplicationTime";
	}
	
	protected Object createObject(Properties attributes) {
		return null;
	}
	
	/**
	 * This manager takes no child objects, so the call only logs and the object is dropped.
	 */
	public void sdkadd(Object obj, Properties attributes) {
		System.out.println(getName()+":"+getType()+" is not allowed to have children");
		Log.info(getName()+":"+getType()+" is not allowed to have children");
	}
	
	
	public String get(String attribute, Properties attributes) {
		String value = null;
		// A null attribute returns null without asking the base class.
		if (attribute != null ) {
			value = super.get(attribute,attributes);
		}
		return value;
	}
	
	public int set(String attribute, String value, Properties attributes) {
		int ret = 1;
		if (attribute == null) {
			ret = super.set(attribute,value,attributes);
		}
		else {
			ret = super.set(attribute,value,attributes);
		}
		return ret;
	}
	
	/**
	 * The first call initializes using the same attrs, so a tracked start initializes only that
	 * tracker. The others initialize themselves on their own first start, because each container
	 * checks its own flag.
	 */
	public void start(Properties attrs) {
		boolean done = false;
		if (!_initialized) {
			initialize(attrs);
		}
		_shouldBeRunning = true;
		if (attrs != null) {
			String nm = (String) attrs.get("track");
			// A track name that matches no container does nothing, but still counts as handled, so
			// the loop over all trackers is skipped.
			if (nm != null) {
				dataContainer dc = (dataContainer)_data.get(nm);
				if (dc != null)
					dc.start();
				done = true;
			}
		}
		if (!done) {
			for (int i = 0;i<_dataListCount;i++) {
				_dataList[i].start();
			}
		}
	}
	
	/**
	 * Only clears flags and drops thread references; running threads end after their current
	 * sleep.
	 */
	public void stop(Properties attrs) {
		_shouldBeRunning = false;
		boolean done = false;
		if (attrs != null) {
			String nm = (String) attrs.get("track");
			if (nm != null) {
				dataContainer dc = (dataContainer)_data.get(nm);
				if (dc != null)
					dc.stop();
				done = true;
			}
		}
		if (!done) {
			for (int i = 0;i<_dataListCount;i++) {
				_dataList[i].stop();
			}
		}
	}
	
	/**
	 * Each call gets the CDS objects again for the selected trackers, even if they were set up
	 * before.
	 */
	public void initialize(Properties attrs) {
		_initialized = true;
		boolean done = false;
		if (attrs != null) {
			String nm = (String) attrs.get("track");
			if (nm != null) {
				dataContainer dc = (dataContainer)_data.get(nm);
				if (dc != null)
					dc.initialize();
				done = true;
			}
		}
		if (!done) {
			for (int i = 0;i<_dataListCount;i++) {
				_dataList[i].initialize();
			}
		}
	}
	
	/**
	 * Returns 1 for start, stop and initialize; any other name, including null, gets the base
	 * class result.
	 */
	public int func(String name, Properties attrs) {
		int ret = 1;
		if (name != null) {
			if (name.equalsIgnoreCase("start"))
				start(attrs);
			else if (name.equalsIgnoreCase("stop"))
				stop(attrs);
			else if (name.equalsIgnoreCase("initialize"))
				initialize(attrs);
			else {
				ret = super.func(name,attrs);
			}
		}
		else
			ret = super.func(name,attrs);
		
		return ret;
	}
	
	public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException {
		XmlConfigure xmlObject = this;
		
		// These names are tracker settings. Set on the manager itself, they are only reported and
		// ignored, and the manager stays the current object.
		if (attribute.equalsIgnoreCase("inputcds")||
			attribute.equalsIgnoreCase("incds")||
			attribute.equalsIgnoreCase("outputcds")||
			attribute.equalsIgnoreCase("outcds")||
			attribute.equalsIgnoreCase("iscached")||
			attribute.equalsIgnoreCase("inputHourColumn")||
			attribute.equalsIgnoreCase("inputMinColumn")||
			attribute.equalsIgnoreCase("inputSecColumn")||
			attribute.equalsIgnoreCase("outputTimeColumn")||
			attribute.equalsIgnoreCase("cycletime")||
			attribute.equalsIgnoreCase("outresourcespec")||
			attribute.equalsIgnoreCase("inresourcespec")||
			attribute.equalsIgnoreCase("systemtime")) {
			System.out.println(getName()+" Non of those attributes should be set into an object type "+getType());
		}
		else if ((attribute.equalsIgnoreCase("start"))||
				 (attribute.equalsIgnoreCase("stop"))||
				 (attribute.equalsIgnoreCase("initialize"))) {
			func(attribute,attributes);
		}
		else if (attribute.equalsIgnoreCase("trackdata")) {
			if (attributes != null) {
				String nm = (String)attributes.get("name");
				if (nm != null) {
					dataContainer dc = (dataContainer)_data.get(nm);
					if (dc == null) {
						dc = new dataContainer(this,nm);
						// The array doubles when only one free slot would remain. With 10 slots,
						// adding the tenth tracker (count 9) grows it to 20 first.
						if (_dataList.length<=_dataListCount+1) {
							dataContainer[] temp = new dataContainer[_dataList.length*2];
							System.arraycopy(_dataList,0,temp,0,_dataListCount);
							_dataList = temp;
						}
						_data.put(nm,dc);
						_dataList[_dataListCount++] = dc;
					}
					xmlObject = dc;
				}
			}
		}
		else {
			xmlObject = super.xmlSet(attribute,value,fullname,attributes);
		}
		
		return xmlObject;
	}
	
	/**
	 * Registered on the input CDS for "EventPropertyValueChange", it copies changed date and time
	 * columns into its container and recomputes the container's time.
	 */
	class eventDataChanged implements CDSMethodHandler {

		dataContainer _datac = null;
		
		public eventDataChanged(dataContainer dc) {
			_datac = dc;
		}
		
		/**
		 * For each column it loops over every changed row, so when several rows change, the last
		 * row's value wins. Columns that match none of the six names are ignored.
		 */
		public void notifyMethod(com.rallazo.ccapi.cds.CDS cds, com.rallazo.ccapi.cds.CDS parms, long[] resspecs, int count) {
			
			try {
				for (int j = 0;j<cds.getPropertyCount();j++) {
					
					for (int row = 0;row<count;row++) {
						String colnm = cds.getPropertyName(j);
						if (colnm.equalsIgnoreCase(_datac.getHourColumn())) {
							_datac.setHour(cds.getIntValue(colnm,resspecs[row]));
						}
						else if (colnm.equalsIgnoreCase(_datac.getMinColumn())) {
							_datac.setMin(cds.getIntValue(colnm,resspecs[row]));
						}
						else if (colnm.equalsIgnoreCase(_datac.getSecColumn())) {
							_datac.setSec(cds.getIntValue(colnm,resspecs[row]));
						}
						else if (colnm.equalsIgnoreCase(_datac.getYearColumn())) {
							_datac.setYear(cds.getIntValue(colnm,resspecs[row]));
						}
						else if (colnm.equalsIgnoreCase(_datac.getMonthColumn())) {
							// Input months run from 1 to 12, but Calendar months start at 0, so 3
							// becomes 2. A 0 stays 0, which Calendar reads as January.
							int m = cds.getIntValue(colnm,resspecs[row]);
							if (m>0) 
								m--;
							_datac.setMonth(m);
						}
						else if (colnm.equalsIgnoreCase(_datac.getDayColumn())) {
							_datac.setDay(cds.getIntValue(colnm,resspecs[row]));
						}
					}
				}
				// Uses the calendar built in start(); the handler is only registered after start
				// has created it. Unlike start, this sets all six fields, so a 0 day is passed to
				// Calendar as is.
				_datac.set(_datac.getYear(),_datac.getMonth(),_datac.getDay(),_datac.getHour(),_datac.getMin(),_datac.getSec());
				// The new millisecond value is what run() checks for changes.
				_datac.setTime();
			} catch (Exception x) {
				System.out.println(_datac.getName()+" Error "+x+" reading the changed input values");
				Log.info(_datac.getName()+" Error "+x+" reading the changed input values");
			}
		}
		
		public com.rallazo.ccapi.cds.CDS callMethod(com.rallazo.ccapi.cds.CDS cds,com.rallazo.ccapi.cds.CDS parms,long[] resspecs,int count) {
			return null;
		}
	}
	

	/**
	 * Holds one tracker's settings, its CDS objects and its last known date parts. It also works
	 * as the XML target for that tracker and as the Runnable for its thread.
	 */
	class dataContainer implements Runnable,XmlConfigure {
		
		String _incdsDescription = null;
		String _outcdsDescription = null;
		String _factoryname = null;
		boolean _systemTime = false;
		boolean _initialized = false;
		boolean _registered = false;
		boolean _iscached = false;
		/**
		 * Read by the worker thread and written by start and stop on other threads, hence
		 * volatile.
		 */
		private volatile boolean _shouldBeRunning=false;
		
		CDS _inCDS = null;
		CDS _outCDS = null;
	 
		/**
		 * Default input and output column names, used unless the matching attribute changes them.
		 */
		String _inyearColumn = "year";
		String _inmonthColumn = "month";
		String _indayColumn = "day";
		String _inhourColumn = "hour";
		String _inminColumn = "min";
		String _insecColumn = "sec";
		String _outTimeColumn = "time";
		/**
		 * Wait between cycles, in seconds.
		 */
		long _cycletime = 1;
		/**
		 * -1 means unset; start then uses the first resource spec of the CDS, if it has any.
		 */
		long _resourceSpec = -1;
		long _inResSpec = -1;
		
		/**
		 * The worker thread checks this field against itself, so clearing or replacing it makes
		 * the old thread exit at its next check.
		 */
		volatile Thread _thread = null;
		eventDataChanged _dataHandler = null;
		
		volatile int _year = 0;
		volatile int _day = 0;
		volatile int _month = 0;
		volatile int _hour = 0;
		volatile int _min = 0;
		volatile int _sec = 0;
		volatile long _time = 0;
		
		Calendar _calendar = null;
		
		ObjMgrApplicationTime _parent = null;
		String _name = null;
		Properties _props = new Properties();
		
		public dataContainer(ObjMgrApplicationTime p,String nm) {
			_parent = p;
			_name = nm;
		}
		
		public String getName() {
			return _parent.getName()+":"+_name;
		}
		
		/**
		 * An explicit value always wins. When it is null, the value comes from a fallback key in
		 * attributes: "cdsname", "column", "time" or "resource", depending on the setting. Any
		 * other attribute goes to the parent manager and counts as set when the parent returns a
		 * positive result.
		 */
		public boolean set(String attribute,String value,Properties attributes) {
			boolean s = true;
			
			if (attribute != null) {
				if ((attribute.equalsIgnoreCase("inputcds")||
					 (attribute.equalsIgnoreCase("incds")))) {
					String str = value;
					if ((value == null) && (attributes != null))
						str = (String)attributes.get("cdsname");
					
					if (str != null)
						_incdsDescription = str;
				}
				else if ((attribute.equalsIgnoreCase("outputcds")||
						  (attribute.equalsIgnoreCase("outcds")))) {
					String str = value;
					if ((value == null) && (attributes != null))
						str = (String)attributes.get("cdsname");
					_outcdsDescription = str;
				}
				else if (attribute.equalsIgnoreCase("factoryname")) {
					String str = value;
					if ((value == null) && (attributes != null))
						str = (String)attributes.get("value");
					_factoryname = str;
				}
				else if (attribute.equalsIgnoreCase("systemtime")) {
					String str = value;
					if ((value == null) && (attributes != null))
						str = (String)attributes.get("time");
					if (str != null)
						_systemTime = !str.equalsIgnoreCase("false");
				}
				else if (attribute.equalsIgnoreCase("iscached")) {
					String str = value;
					if ((value == null) && (attributes != null))
						str = (String)attributes.get("time");
					if (str != null)
						_iscached = !str.equalsIgnoreCase("false");
				}
				else if (attribute.equalsIgnoreCase("inputyearColumn")) {
					String str = value;
					if ((value == null) && (attributes != null))
						str = (String)attributes.get("column");
					if (str != null)
						_inyearColumn = str;
				}
				else if (attribute.equalsIgnoreCase("inputmonthColumn")) {
					String str = value;
					if ((value == null) && (attributes != null))
						str = (String)attributes.get("column");
					if (str != null)
						_inmonthColumn = str;
				}
				else if (attribute.equalsIgnoreCase("inputdayColumn")) {
					String str = value;
					if ((value == null) && (attributes != null))
						str = (String)attributes.get("column");
					if (str != null)
						_indayColumn = str;
				}
				else if (attribute.equalsIgnoreCase("inputHourColumn")) {
					String str = value;
					if ((value == null) && (attributes != null))
						str = (String)attributes.get("column");
					if (str != null)
						_inhourColumn = str;
				}
				else if (attribute.equalsIgnoreCase("inputMinColumn")) {
					String str = value;
					if ((value == null) && (attributes != null))
						str = (String)attributes.get("column");
					if (str != null)
						_inminColumn = str;
				}
				else if (attribute.equalsIgnoreCase("inputSecColumn")) {
					String str = value;
					if ((value == null) && (attributes != null))
						str = (String)attributes.get("column");
					if (str != null)
						_insecColumn = str;
				}
				else if (attribute.equalsIgnoreCase("outputTimeColumn")) {
					String str = value;
					if ((value == null) && (attributes != null))
						str = (String)attributes.get("column");
					if (str != null)
						_outTimeColumn = str;
				}
				else if (attribute.equalsIgnoreCase("cycletime")) {
					String str = value;
					if ((value == null) && (attributes != null))
						str = (String)attributes.get("time");
					if (str != null) {
						try {
							// A value that does not parse is logged, and the old cycle time is
							// kept.
							_cycletime = Long.parseLong(str);
						} catch (Exception x) {
							System.out.println(getName()+" Error "+x+" setting the cycle time for "+str);
							Log.info(getName()+" Error "+x+" setting the cycle time for "+str);
						}
					}
				}
				else if (attribute.equalsIgnoreCase("outresourcespec")) {
					String str = value;
					if ((value == null) && (attributes != null))
						str = (String)attributes.get("resource");
					if (str != null) {
						try {
							_resourceSpec = Long.parseLong(str);
						} catch (Exception x) {
							System.out.println(getName()+" Error "+x+" setting the resource spec for output "+str);
							Log.info(getName()+" Error "+x+" setting the resource spec for output "+str);
						}
					}
				}
				else if (attribute.equalsIgnoreCase("inresourcespec")) {
					String str = value;
					if ((value == null) && (attributes != null))
						str = (String)attributes.get("resource");
					if (str != null) {
						try {
							_inResSpec = Long.parseLong(str);
						} catch (Exception x) {
							System.out.println(getName()+" Error "+x+" setting the resource spec for input "+str);
							Log.info(getName()+" Error "+x+" setting the resource spec for input "+str);
						}
					}
				}
				else {
					if ( _parent.set(attribute,value,attributes) > 0) 
						s = true;
					else
						s = false;
				}
			}
			else
				s = false;
			
			return s;
		}
		
		/**
		 * Tracker settings are applied here and the tracker stays current. Any other attribute
		 * returns the parent manager as the current object.
		 */
		public XmlConfigure xmlSet(String attribute, String value, String fullname, java.util.Properties attributes) throws XmlConfigureException {
			XmlConfigure xmlObject = this;
			
			if (attribute.equalsIgnoreCase("inputcds")||
				attribute.equalsIgnoreCase("incds")||
				attribute.equalsIgnoreCase("outputcds")||
				attribute.equalsIgnoreCase("outcds")||
				attribute.equalsIgnoreCase("iscached")||
				attribute.equalsIgnoreCase("factoryname")||
				attribute.equalsIgnoreCase("inputyearColumn")||
				attribute.equalsIgnoreCase("inputmonthColumn")||
				attribute.equalsIgnoreCase("inputdayColumn")||
				attribute.equalsIgnoreCase("inputHourColumn")||
				attribute.equalsIgnoreCase("inputMinColumn")||
				attribute.equalsIgnoreCase("inputSecColumn")||
				attribute.equalsIgnoreCase("outputTimeColumn")||
				attribute.equalsIgnoreCase("cycletime")||
				attribute.equalsIgnoreCase("outresourcespec")||
				attribute.equalsIgnoreCase("inresourcespec") ||
				attribute.equalsIgnoreCase("systemtime")) {
				
				Properties props = convertProps(attributes);
				set(attribute,value,props);
			}
			else {
				xmlObject = _parent;
			}
			
			return xmlObject;
		}

	  /**
	   * Copies the java.util.Properties into the one shared _props object and returns it. That
	   * object is cleared on every call, so its contents last only until the next call.
	   */
	  protected Properties convertProps(java.util.Properties props) {
	    _props.clear();
	    if (props != null) {
	      Enumeration en  = props.propertyNames();
	      while (en.hasMoreElements()) {
		String nm = (String)en.nextElement();
		String v = props.getProperty(nm);
		_props.put(nm,v);
	      }
	    }
	    return _props;
	  }
		
		/**
		 * Both CDS objects come from the root manager using the factory name and cache flag set
		 * before this call. Without a description, that CDS stays null.
		 */
		public void initialize() {
			if (_incdsDescription != null)
				_inCDS = _parent.getRootObjMgr().getCDS(_factoryname,_incdsDescription,_iscached);
			if (_outcdsDescription != null)
				_outCDS = _parent.getRootObjMgr().getCDS(_factoryname,_outcdsDescription,_iscached);
			
			_initialized = true;
		}
		
		public void run() {
			// The thread only loops when the output CDS is valid and has both the resource spec
			// and the time column. Otherwise it logs and clears _thread, so a later start can try
			// again.
			if ((_outCDS != null) && (_outCDS.isValid()) && (_outCDS.hasResourceSpec(_resourceSpec)) && (_outCDS.hasProperty(_outTimeColumn))) {
				if (_systemTime) {
					while (_shouldBeRunning && _thread == Thread.currentThread()) {
						long t = System.currentTimeMillis();
						// The output holds seconds: 1700000000123 ms is written as 1700000000.
						_outCDS.setLongValue(_outTimeColumn,_resourceSpec,t/1000);
						_parent.getRootObjMgr().sync(_factoryname);
						try {
							// _cycletime is in seconds; the default of 1 polls every 1000 ms.
							// After stop(), the loop exits only when it wakes and sees the flag
							// or that it is no longer the recorded thread.
							Thread.sleep(_cycletime*1000);
						} catch (Exception e) {
						}
					}
				}
				else {
					// Only writes when _time has changed since the last cycle. Updates from the
					// change handler therefore reach the output within one cycle.
					long t = _time;
					while (_shouldBeRunning && _thread == Thread.currentThread()) {
						if (t != _time) {
							t=_time;
							_outCDS.setLongValue(_outTimeColumn,_resourceSpec,t/1000);
							_parent.getRootObjMgr().sync(_factoryname);
						}
						try {
							Thread.sleep(_cycletime*1000);
						} catch (Exception e) {
						}
					}
				}
			}
			else {
				System.out.println(getName()+" no thread is running. There is a problem with any of the given data. cds "+_outCDS+" resspec "+_resourceSpec+" column "+_outTimeColumn);
				_thread = null;
			}
		}
		
		public void start() {
			if (!_initialized) {
				initialize();
			}
			
			if (_calendar == null)
				_calendar = Calendar.getInstance();
			
			// Picks the first resource of each CDS when no spec was configured.
			if ((_resourceSpec == -1) && (_outCDS != null) && (_outCDS.getResourceCount()>0))
				_resourceSpec = _outCDS.getResourceSpec(0);
			
			if ((_inResSpec == -1) && (_inCDS != null) && (_inCDS.getResourceCount()>0))
				_inResSpec = _inCDS.getResourceSpec(0);
			
			long t = 0;
			// Input-driven mode without an input CDS has no time to start from: nothing is read or
			// written here, and the thread waits for a time that never changes.
			if (!_systemTime && (_inCDS != null)) {
				
				if (_dataHandler == null)
					_dataHandler = new eventDataChanged(this);
				
				// The start values are read from the input resource spec.
				_year = _inCDS.getIntValue(_inyearColumn,_inResSpec);
				_month = _inCDS.getIntValue(_inmonthColumn,_inResSpec);
				_day = _inCDS.getIntValue(_indayColumn,_inResSpec);
				_hour = _inCDS.getIntValue(_inhourColumn,_inResSpec);
				_min = _inCDS.getIntValue(_inminColumn,_inResSpec);
				_sec = _inCDS.getIntValue(_insecColumn,_inResSpec);
				
				// After clear(), fields that are not set keep their Calendar defaults. So year 0,
				// month 0 and day 0 with hour 12 give 1 January 1970, 12:00:00 local time. A month
				// read as 3 is stored and used as 2.
				_calendar.clear();
				if (_year > 0)
					_calendar.set(Calendar.YEAR,_year);
				if (_month > 0) {
					_month--;
					_calendar.set(Calendar.MONTH,_month);
				}
				if (_day > 0)
					_calendar.set(Calendar.DATE,_day);
				_calendar.set(Calendar.HOUR_OF_DAY,_hour);
				_calendar.set(Calendar.MINUTE,_min);
				_calendar.set(Calendar.SECOND,_sec);
				
				_time = _calendar.getTimeInMillis();
				// the output column holds seconds, as written by run()
				t = _time/1000;
			}
			else if (_systemTime) {
				t = System.currentTimeMillis()/1000;
			}
			
			// Writes the start time at once, so the output does not wait for the first cycle.
			// run() skips its first write in input mode, because _time has not changed yet.
			if ((_systemTime || (_inCDS != null)) && (_outCDS != null) && _outCDS.isValid() && _outCDS.hasProperty(_outTimeColumn) && _outCDS.hasResourceSpec(_resourceSpec)) {
				_outCDS.setLongValue(_outTimeColumn,_resourceSpec,t);
			}
			
			// Registers the handler only once; stop clears the flag, so the next start registers
			// it again.
			if ( !_registered && _inCDS != null && (!_systemTime) ) {
				_inCDS.registerMethodHandler("EventPropertyValueChange", null, _dataHandler, null, 0);
				_registered = true;
			}
			
			_shouldBeRunning = true;
			// Reuses a live thread. After stop() the field is null, so a new thread starts, and
			// any old thread exits on waking because it is no longer the recorded one.
			if (_thread == null) {
				_thread = new Thread(this);
				_thread.setName(getName());
				_thread.start();
			}
		}

		/**
		 * Does not interrupt the thread. It ends after at most one more sleep of _cycletime
		 * seconds.
		 */
		public void stop() {
			_shouldBeRunning = false;
			
			if (!_systemTime && _registered) {
				_inCDS.cancelMethodRegistration("EventPropertyValueChange", null, _dataHandler, null, 0);
				_registered = false;
			}
			_thread = null;
		}
		
		public void setHour(int hour) {
			_hour = hour;
		}
		
		public void setMin(int min) {
			_min = min;
		}
		
		public void setSec(int sec) {
			_sec = sec;
		}
		
		public void setYear(int year) {
			_year = year;
		}
		
		public void setMonth(int month) {
			_month = month;
		}
		
		public void setDay(int day) {
			_day = day;
		}
		
		public void setTime(long t) {
			_time = t;
		}
		
		public int getHour() {
			return _hour;
		}
		
		public int getMin() {
			return _min;
		}
		
		public int getSec() {
			return _sec;
		}
		
		public int getYear() {
			return _year;
		}
		
		public int getMonth() {
			return _month;
		}
		
		public int getDay() {
			return _day;
		}
		
		public String getHourColumn() {
			return _inhourColumn;
		}
		
		public String getMinColumn() {
			return _inminColumn;
		}
		
		public String getSecColumn() {
			return _insecColumn;
		}
		
		public String getYearColumn() {
			return _inyearColumn;
		}
		
		public String getMonthColumn() {
			return _inmonthColumn;
		}
		
		public String getDayColumn() {
			return _indayColumn;
		}
		
		/**
		 * Does not clear the calendar first, so milliseconds left from before stay in place.
		 */
		public void set(int year,int month,int day,int hour,int min,int sec) {
			_calendar.set(year,month,day,hour,min,sec);
		}
		
		public void setTime() {
			_time = _calendar.getTimeInMillis();
		}
}
}
