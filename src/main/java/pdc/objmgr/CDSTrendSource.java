package pdc.objmgr;

import java.awt.Color;
import java.util.Calendar;

import pdc.cds.CDS;
import pdc.trend.JFCTrend;
import pdc.utils.Log;

/**
* The CDSTrendSource is responsible for extracting information from
* cdses and adding samples to a JFCTrend. The cds and their columns are 
* the source of the sample data and timestamps. The timestamp for
* the samples can also be extracted from a cds if required.
 */
class CDSTrendSource implements Runnable
{
    Thread _thread = null;
    JFCTrend _trend=null;
    int _track=-1;
    String _name=null;
    Color _color=null;
    String _factoryname = null;
    CDS _cds=null;
    String _cdsname = null;
    /**
     * Starts at -2 so the first poll in run() adds a sample unless the column version itself is
     * -2. run() leaves it at -1 when it exits.
     */
    long _version=-2;
    String _colname=null;
    long _resspec=0;
    /**
     * Volatile because stop() and stopSource() clear it from a different thread than the polling
     * loop in run().
     */
    volatile boolean _shouldBeRunning = false;
    boolean _initializedSource = false;
    //The timing information is extracted from a
    //CDS if this is set to true. The CDS should have
    //three long columns that represent the time of day in
    //in hours, minutes, seconds
    //By default it is System.currentTimeMillis
    boolean _useTimeCDS=false;
    CDS _timeCDS=null;

    Calendar _calendar = null;

    //Sleeptime amount between reads
    int _sleeptime=1000;
    String _timeCDSColumnHour="hour";
    String _timeCDSColumnMin="min";
    String _timeCDSColumnSec="sec";
    long _timeCDSResource=-1;
    RootObjMgrInterface _rootObjMgr=null;

    //History cds information
    boolean _initializedHSource=false;
    CDS _hcds=null;
    String _hcdsname=null;
    String _hfactorynm=null;
    String _hcolname=null;
    String _htcolname=null; //Time column
    Color _hcolor=null;
    long _starttime=0;
    long _endtime=0;

    public CDSTrendSource(JFCTrend trend, int track, String name, Color c)
    {
	_trend = trend;
	_track = track;
	_name=name;
	_color = c;
    }

    public CDSTrendSource(JFCTrend trend, 
	int track, String name, 
	Color c, 
	String factoryname, String cdsname, String colname, long res)
    {
	_trend = trend;
	_track = track;
	_name = name;
	_color = c;
	_factoryname = factoryname;
	_cdsname = cdsname;
	_colname = colname;
	_resspec = res;
    }
    public CDSTrendSource(JFCTrend trend, 
	int track, String name, 
	Color c, 
	CDS cds, 
	String colname, long res)
    {
	_trend = trend;
	_track = track;
	_name = name;
	_color = c;
	_cds = cds;
	_colname = colname;
	_resspec = res;
    }
    /**
    * Sets the CDS and property information that corresponds to
    * to the most recent values
    */
    public void setCDSInfo(String factoryname, String cdsname, String colname, long res)
    {
	_factoryname = factoryname;
	_cdsname = cdsname;
	_colname = colname;
	_resspec = res;
    }
    /**
    * Sets the information for repopulating
    * the track with historical data
    */
    public void setCDSHistoryInfo(String factoryname, String cdsname, String colname,
	String tcolname, Color hcolor)
    {
	_hcdsname = cdsname;
	_hfactorynm = factoryname;
	_hcolname = colname;
	_htcolname = tcolname;
	_hcolor = hcolor;
	if(_hcolor ==null) _hcolor = _color;
    }
    public void setCDS(CDS cds)
    {
	_cds = cds;
    }
    public JFCTrend getTrend()
    {
	return _trend;
    }
    public int getTrack()
    {
	return _track;
    }
    public void useTimeCDS(boolean t)
    {
	_useTimeCDS = t;
    }
    public void setTimeCDS(CDS cds)
    {
	_timeCDS = cds;
    }
    public void setSleepTime(int t)
    {
	_sleeptime = t;
    }
    public int getSleepTime()
    {
	return _sleeptime;
    }
    public void setTimeCDSResource(long r)
    {
	_timeCDSResource=r;
    }
    public long getTimeCDSResource()
    {
	return _timeCDSResource;
    }
    public void setTimeCDSColumnHour(String h)
    {
	_timeCDSColumnHour=h;
    }
    public void setTimeCDSColumnMin(String m)
    {
	_timeCDSColumnMin=m;
    }
    public void setTimeCDSColumnSec(String s)
    {
	_timeCDSColumnSec=s;
    }
    public void setObjMgr(RootObjMgrInterface rom)
    {
	_rootObjMgr = rom;
    }
    public RootObjMgrInterface getObjMgr()
    {
	return _rootObjMgr;
    }
    /**
    * Starts the source. The history is repopulated by default
    * if the appropriate cds configuration is set.
    */
    public synchronized void start()
    {
	if(_track <0) {
	    System.out.println("The track "+_track+" is not valid");
	    return;
	}

	boolean ret=true;
	// History is replayed before the live thread starts. execute() turns pseudo time on and the
	// call below turns it off, so reversing the order would leave pseudo time on. _hcds is only
	// set by initializeSource(), which must run first for any history to appear.
	if(_hcds!=null && _hcolname!=null && _htcolname!=null) execute();
	if(_colname==null || _resspec<=0 || _cds==null) {
	    System.out.println("The given data for the track "+_track+" is not valid."+
		    " colname "+_colname+" resspec "+_resspec+" cds "+_cds+" cdsstring "+
		    (_cds!=null ? _cds.getStringConfiguration(): " null")+" or"+
		    " is not complete to start the cds source");

		    ret = false;
	}
	if(ret) {
	    //The pseudo time has to be turned off, otherwise the
	    //contents of the cds will be used as the timestamp
	    //This may in turn generate incorrect timestamps for
	    //when the data was collected. If the caller wants to
	    //use pseudo time, this should be done explicity using
	    //the JFCTrend's time source interface
	    _trend.usePseudoTime(false);

	    _shouldBeRunning = true;
	    // A thread still inside run() is reused: setting the flag again keeps its loop going
	    // instead of starting a second poller.
	    if(_thread == null) {
		_thread = new Thread(this);
		_thread.setName("ObjMgrJFCTrend:"+_thread.hashCode());
		_thread.start();
	    }
	}
    }
    public void initializeSource()
    {
	boolean set=false;
	if(_initializedSource==false) {
	    _initializedSource = true;
	    // The live track falls back to the history colour when none was given.
	    if(_color==null) _color = _hcolor;
	    // A track the trend still holds (setColor finds it) is not added again.
	    if(!_trend.setColor(_track,_color)) _trend.addTrack(_name,_color);
	    set = true;
	    if(_cdsname!=null && _cds==null && _rootObjMgr!=null) {
		//Reset the resspec
		try {
		    _cds = _rootObjMgr.getCDS(_factoryname,_cdsname);
		    // A resource spec of -1 means use the first resource of the CDS. With no resources the
		    // flag is cleared so a later call retries.
		    if(_resspec==-1) {
			if(_cds.getResourceCount()>0) {
			    _resspec = _cds.getResourceSpec(0);
			} else if(_resspec==-1) {
			    _initializedSource = false;
			    Log.warn("The given resource spec for track "+_name+" is not valid "+
				    "and can not be ran");
			}
		    }
		}catch(Exception x) {
		    // If the lookup throws, _cds stays null and start() then refuses to run.
		    System.out.println("Error "+x+" initializing the cds "+_cdsname);
		}
	    } else if(_cds!=null && _resspec==-1) {
		if(_cds.getResourceCount()>0) {
		    _resspec = _cds.getResourceSpec(0);
		} else {
		    _initializedSource = false;
		}
	    }
	}
	if(_initializedHSource == false) {
	    _initializedHSource = true;
	    //Only add the track to the trend here if it has not already been added
	    if(set==false) {
		// Only one track is added per call. History adds its own only when the live part added
		// none.
		if(_hcolor==null) _hcolor = _color;
		if(!_trend.setColor(_track,_hcolor)) _trend.addTrack(_name,_hcolor);
		set= true;
	    }
	    if(_hcdsname!=null && _hcds==null && _rootObjMgr!=null)  {
		try {
		    _hcds = _rootObjMgr.getCDS(_hfactorynm, _hcdsname);
		}catch(Exception x) {
		    System.out.println("Error "+x+" retrieving the cds "+
			_hcdsname+" from the factory "+_hfactorynm);

		    _rootObjMgr.releaseCDS(_hcds);
		    _hcds = null;
		    // Cleared so the next call retries the lookup.
		    _initializedHSource = false;
		}
	    }
	}
    }
      
    
    /** 
    * Stops the thread and release the reference to the source.
    * The trend and history information is not affected.
    */
    public synchronized void stopSource()
    {
	// Only signals the loop. run() exits after its current sleep, at most _sleeptime ms later, and
	// then drops its CDS references.
	_shouldBeRunning = false;
	_initializedSource = false;
    }
   
    public synchronized void stop()
    {
	_shouldBeRunning = false;
	_initializedSource = false;
    }
    
    public long getTime()
    {
	long t=  System.currentTimeMillis();
	if(_useTimeCDS==true && _timeCDS!=null) {
	    try {
		long h = _timeCDS.getLongValue(_timeCDSColumnHour,_timeCDSResource);
		long m = _timeCDS.getLongValue(_timeCDSColumnMin,_timeCDSResource);
		long s = _timeCDS.getLongValue(_timeCDSColumnSec,_timeCDSResource);

		// The calendar is created once and set to the current time on each call, so its date and
		// millisecond fields come from now. Only hour, minute and second are replaced, e.g. 13, 5, 30 gives 13:05:30
		// on that date. On any exception the wall-clock time is returned.
		if(_calendar==null) _calendar = Calendar.getInstance();
		_calendar.setTimeInMillis(System.currentTimeMillis());
		_calendar.set(Calendar.HOUR_OF_DAY,(int)h);
		_calendar.set(Calendar.MINUTE,(int)m);
		_calendar.set(Calendar.SECOND, (int)s);
		t = _calendar.getTimeInMillis();

	    }catch(Exception x) {
		System.out.println("JFCTrend.getTime Error "+x);
	    }
	} else {
	    t = System.currentTimeMillis();
	}
	return t;
    }
    /** Runnable method*/
    public void run()
    {
	_cds.getResourceCount();
	double d=0;
	while(_shouldBeRunning) {
	    {
		// A sample is added only when the column version changes, so an unchanged value is not
		// repeated every _sleeptime ms. A failed read leaves _version as it was, so that version
		// is tried again.
		long v = _cds.getPropertyVersion(_colname);
		if(v!=_version) {
		    try {
			d = _cds.getDoubleValue(_colname, _resspec);
			_trend.addSample(_track,d,getTime());
			_version = v;
		    }catch(Exception x) {
		    }
		}
	    }
	    try {
		// Interrupts are swallowed; only _shouldBeRunning ends the loop.
		Thread.sleep(_sleeptime);
	    }catch(Exception x) {
	    }
	}
	synchronized(this) {
	    // start() may have set the flag again while this thread was leaving the loop; polling
	    // then goes on in a new thread.
	    if(_shouldBeRunning) {
		_thread = new Thread(this);
		_thread.setName("ObjMgrJFCTrend:"+_thread.hashCode());
		_thread.start();
		return;
	    }
	    // The live CDS is dropped, so start() rejects this source until setCDS() or initializeSource()
	    // provides one again.
	    _cds = null;
	    _initializedSource = false;
	    _version = -1;
	    _timeCDS = null;
	    _thread = null;
	}
    }
    public void execute()
    {
	if(_hcds==null || _hcds.isValid()==false) {
	    System.out.println("CDSTrendSource.execute. The cds is not valid");
	    return;
	}
	int count = (int)_hcds.getResourceCount();


	if(_hcolname==null || _htcolname==null || count<=0 
	    || _hcds.hasProperty(_hcolname)==false
	    || _hcds.hasProperty(_htcolname)==false) {
	    System.out.println("CDSTrendSource.execute(). col "+_hcolname+
		" tcol "+_htcolname+" count "+count);
	    return;
	}

	_trend.setColor(_track, _hcolor);

	long specs[] = new long[count];
	_hcds.getResourceSpecs(specs,0,count);
	double values[] = new double[count];
	boolean isnull[] = new boolean[count];
	_hcds.getDoubleValues(_hcolname,specs,count,values,isnull);
	long tv[] = new long[count];
	boolean ti[]= new boolean[count];
	// Rows may be unsorted, so ct tracks the largest timestamp seen and the pseudo time ends at
	// the newest sample rather than the last row. If every time is null, ct stays at 0 and the start
	// time unset.
	long ct=0; //current time  //Needs to be used because the cds data is not sorted
	long nt=0;
	_hcds.getLongValues(_htcolname,specs,count,tv,ti);
	_trend.usePseudoTime(true);
	//Get the start time for the trend()
	int first=-1;
	for(int i=0;i<count;i++) {
	    if(!ti[i] && (first<0 || tv[i]<tv[first])) first = i;
	}
	if(first>=0) {
	     // The time column holds seconds, e.g. 90 becomes 90000 ms.
	     ct = tv[first]* 1000L;
	    _trend.setStartTime(ct);
	}
	for(int i=0;i<count;i++) {
	    // Rows with a null value or a null time are skipped.
	    if(isnull[i]) continue;
	    if(ti[i]) continue;
	    nt = tv[i]*1000L;
	    _trend.addSample(_track,values[i],nt);
	    if(nt>ct) ct = nt;
	}
	_trend.setPseudoTime(ct);
    }
}
