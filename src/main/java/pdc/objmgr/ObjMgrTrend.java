/*
 * Connects a Trend graph to CDS data. addTrack, reached from func or XML, builds one CDSSource per
 * track and numbers it from _trendcount. initialize then adds each source's track to the graph,
 * looks up its CDS through the root object manager and starts a polling thread. Each thread reads
 * its column every _sleeptime milliseconds and feeds changed values to the graph with addSample.
 * stop halts the threads and removes the graph's tracks but keeps the sources so initialize can
 * restart them, while off discards them; set maps appearance options onto Trend setters and passes
 * unknown names to ObjMgrComponent.
 */
package pdc.objmgr;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import pdc.cds.CDS;
import pdc.trend.Trend;
import pdc.utils.ColorLookup;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrTrend extends ObjMgrComponent
{
    /**
     * Count of tracks created by addTrack; each new source takes the current value as its track
     * number, so the first is 0 and the next 1. Neither stop nor off resets it.
     */
    int _trendcount = 0;
    /** The trend graph object. */
    Trend _trend = null;
    /** Contains the CDS trend sources. */
    Vector _sources = new Vector();
    /** The time to wait between polling the cds for track values. */
    int _sleeptime = 1000;
    /** The name of the cds data base factory. */
    String _factoryname = null;

    /** Creates a new instance of ObjMgrTrend */
    public ObjMgrTrend(RootObjMgrInterface mgr, String holdername, String name)
    {
        super(mgr, holdername, name);
        // Java runs the field initializers, which null _trend and create _sources, after the super
        // constructor returns; this call then sets _trend before setObject registers it.
        Object obj = createObject(null);
        setObject(obj);
    }
    public String getType()
    {
        return "ObjMgrTrend";
    }

    /**
     * Children are refused: the object is only reported on standard output and never added.
     */
    public void sdkadd(Object obj, Properties attributes) {
        System.out.println(getName() + " " + getType() + " can not have children");
    }

    protected Object createObject(Properties attributes) {
        _trend = new Trend();
        return _trend;
    }

    public String get(String attr, Properties attributes)
    {
        return super.get(attr, attributes);
    }

    public int set(String name, String value, Properties values)
    {
        if( name == null ){
            // A null name is not handled here at all; the superclass decides the result.
            return super.set(name, value, values);
        }
        // Every recognised name returns 1, even when its value is missing or fails to parse; only
        // names passed to the superclass take its result.
        int ret = 1;

        // Names match ignoring case. Most options read value first and fall back to one attribute
        // when it is null; the attribute key often differs from the name, such as color for
        // backgroundcolor and period for both grid options.
        if(name.equalsIgnoreCase("period")){
            String v = value;
            if( v == null && values != null ){
                v = (String)values.get("period");
            }
            if( v != null ){
                try{
                    // The period is parsed as a whole number and passed to Trend unchanged; a
                    // non-numeric string such as "5s" is logged and the old period kept.
                    int sec = Integer.parseInt(v);
                    _trend.setPeriod(sec);
                } catch(Exception x){
                    System.out.println(getName() + " Error " + x + " setting period to " + v);
                    Log.info(getName() + " Error " + x + " setting period to " + v);
                }
            }
        } else if(name.equalsIgnoreCase("fractionsize")){
            String v = value;
            if( v == null && values != null ){
                v = (String)values.get("fractionsize");
            }
            if( v != null ){
                try{
                    int size = Integer.parseInt(v);
                    _trend.setGridLabelFractionSize(size);
                } catch(Exception x){
                    System.out.println(getName() + " Error " + x + " setting fraction size to " +v);
                    Log.info(getName() + " Error " + x + " setting fraction size to " + v);
                }
            }
        } else if(name.equalsIgnoreCase("backgroundcolor")){
            String v = value;
            if( v == null && values != null ){
                v = (String)values.get("color");
            }
            if( v != null ){
                try{
                    Color c = ColorLookup.byName(v);
                    _trend.setBackgroundColor(c);
                } catch(Exception x){
                    System.out.println(getName() + " Error " + x + " setting background color to " + v);
                    Log.info(getName() + " Error " + x + " setting background color to " + v);
                }
            }
        } else if(name.equalsIgnoreCase("gridlabelfont")){
            // Fonts come only from attributes: name, style and size must all be present, and style
            // is a java.awt.Font style number, so name "Dialog", style "1", size "12" gives a bold
            // 12-point font; a non-numeric style or size is logged and the font left as it was.
            if(values != null){
                String nm = (String)values.get("name");
                String stry = (String)values.get("style");
                String strs = (String) values.get("size");
                if( nm != null && stry != null && strs != null ){
                    try{
                        int size = Integer.parseInt(strs);
                        int style = Integer.parseInt(stry);
                        Font f = new Font(nm, style, size);
                        _trend.setFont(f);
                    } catch(Exception x){
                        System.out.println(getName() + " Error " + x + " setting font to name " + nm + " style " + stry + " size " + strs);
                        Log.info(getName() + " Error " + x + " setting font to name " + nm + " style " + stry + " size " + strs);
                    }
                }
            }
        } else if(name.equalsIgnoreCase("gridcolor")){
            String v = value;
            if( v == null && values != null ){
                v = (String)values.get("color");
            }
            if( v != null ){
                try{
                    Color c = ColorLookup.byName(v);
                    _trend.setGridColor(c);
                } catch(Exception x){
                    System.out.println(getName() + " Error " + x + " setting grid color to " + v);
                    Log.info(getName() + " Error " + x + " setting grid color to " + v);
                }
            }
        } else if(name.equalsIgnoreCase("showgridlabels")){
            String v = value;
            if( v == null && values != null ){
                v = (String)values.get("show");
            }
            if( v != null ){
                try{
                    // Any text other than "true", in any case, hides the labels rather than
                    // failing.
                    boolean s = v.equalsIgnoreCase("true");
                    _trend.setShowGridLabels(s);
                } catch(Exception x){
                    System.out.println(getName() + " Error " + x + " setting show grid labels to " + v);
                    Log.info(getName() + " Error " + x + " setting show grid labels to " + v);
                }
            }
        } else if(name.equalsIgnoreCase("verticalgrid")){
            String v = value;
            if( v == null && values != null ){
                v = (String)values.get("period");
            }
            if( v != null ){
                try{
                    int sec = Integer.parseInt(v);
                    _trend.setVGrid(sec);
                } catch(Exception x){
                    System.out.println(getName() + " Error " + x + " setting vertical grid to " + v);
                    Log.info(getName() + " Error " + x + " setting vertical grid to " + v);
                }
            }
        } else if(name.equalsIgnoreCase("horizontalgrid")){
            String v = value;
            if( v == null && values != null ){
                v = (String)values.get("period");
            }
            if( v != null ){
                try{
                    int sec = Integer.parseInt(v);
                    _trend.setHGrid(sec);
                } catch(Exception x){
                    System.out.println(getName() + " Error " + x + " setting horizontal grig to " + v);
                    Log.info(getName() + " Error " + x + " setting horizontal grig to " + v);
                }
            }
        } else if(name.equalsIgnoreCase("title")){
            String v = value;
            if( v == null && values != null ){
                v = (String)values.get("title");
            }
            if( v != null ){
                _trend.setTitle(v);
            }
        } else if(name.equalsIgnoreCase("showtitle")){
            String v = value;
            if( v == null && values != null ){
                v = (String)values.get("show");
            }
            if( v != null ){
                try{
                    boolean s = v.equalsIgnoreCase("true");
                    _trend.setShowTitle(s);
                } catch(Exception x){
                    System.out.println(getName() + " Error " + x + " setting show title to " + v);
                    Log.info(getName() + " Error " + x + " setting show title to " + v);
                }
            }
        } else if(name.equalsIgnoreCase("titlefont")){
            if(values != null){
                String nm = (String)values.get("name");
                String stry = (String)values.get("style");
                String strs = (String) values.get("size");
                if( nm != null && stry != null && strs != null ){
                    try{
                        int size = Integer.parseInt(strs);
                        int style = Integer.parseInt(stry);
                        Font f = new Font(nm, style, size);
                        _trend.setTitleFont(f);
                    } catch(Exception x){
                        System.out.println(getName() + " Error " + x + " setting title font to name " + nm + " style " + stry + " size " + strs);
                        Log.info(getName() + " Error " + x + " setting title font to name " + nm + " style " + stry + " size " + strs);
                    }
                }
            }
        } else if(name.equalsIgnoreCase("titlecolor")){
            String v = value;
            if( v == null && values != null ){
                v = (String)values.get("color");
            }
            if( v != null ){
                try{
                    Color c = ColorLookup.byName(v);
                    _trend.setTitleColor(c);
                } catch(Exception x){
                    System.out.println(getName() + " Error " + x + " setting title color to " + v);
                    Log.info(getName() + " Error " + x + " setting title color to " + v);
                }
            }
        } else if(name.equalsIgnoreCase("showlegend")){
            String v = value;
            if( v == null && values != null ){
                v = (String)values.get("show");
            }
            if( v != null ){
                try{
                    boolean s = v.equalsIgnoreCase("true");
                    _trend.setShowLegend(s);
                } catch(Exception x){
                    System.out.println(getName() + " Error " + x + " setting show legend to " + v);
                    Log.info(getName() + " Error " + x + " setting show legend to " + v);
                }
            }
        } else if(name.equalsIgnoreCase("legendfont")){
            if(values != null){
                String nm = (String)values.get("name");
                String stry = (String)values.get("style");
                String strs = (String) values.get("size");
                if( nm != null && stry != null && strs != null ){
                    try{
                        int size = Integer.parseInt(strs);
                        int style = Integer.parseInt(stry);
                        Font f = new Font(nm, style, size);
                        _trend.setLegendFont(f);
                    } catch(Exception x){
                        System.out.println(getName() + " Error " + x + " setting title font to name " + nm + " style " + stry + " size " + strs);
                        Log.info(getName() + " Error " + x + " setting title font to name " + nm + " style " + stry + " size " + strs);
                    }
                }
            }
        } else if(name.equalsIgnoreCase("legendcolor")){
            String v = value;
            if( v == null && values != null ){
                v = (String)values.get("color");
            }
            if( v != null ){
                try{
                    Color c = ColorLookup.byName(v);
                    _trend.setLegendColor(c);
                } catch(Exception x){
                    System.out.println(getName() + " Error " + x + " setting legend color to " + v);
                    Log.info(getName() + " Error " + x + " setting legend color to " + v);
                }
            }
        } else if(name.equalsIgnoreCase("sleeptime")){
            String v = value;
            if( v == null && values != null ){
                v = (String)values.get("time");
            }
            if( v != null ){
                try{
                    // Stored here rather than on the graph; each polling thread reads it before
                    // every sleep, so running sources pick up a change after their current sleep
                    // ends.
                    _sleeptime = Integer.parseInt(v);
                } catch(Exception x){
                    System.out.println(getName() + " Error " + x + " setting sleep time to " + v);
                    Log.info(getName() + " Error " + x + " setting sleep time to " + v);
                }
            }
        } else if(name.equalsIgnoreCase("factoryname")){
            // Read when initialize looks up each source's CDS, not when the track is added, so it
            // must be set before initialize to affect the lookup. A null value falls back to the
            // "value" attribute, and with neither present the name becomes null.
            _factoryname = value;
            if( value == null && values != null ){
                _factoryname = (String)values.get("value");
            }
        } else {
            ret = super.set(name, value, values);
        }

        return ret;
    }

    /**
     * Unlike stop, this discards the sources and does not remove the graph's tracks before the
     * superclass turns the component off.
     */
    public void off()
    {
        for(int i = 0; i < _sources.size(); i++){
            CDSSource s = (CDSSource)_sources.elementAt(i);
            s.stopSource();
        }
        _sources.clear();
        super.off();
    }
    /**
     *	Initiate the sources so they can listen.
     */
    private void initialize()
    {
        // Each source is initialized and started while holding its own lock, the same lock its
        // synchronized start, stopSource and keepRunning use, so its polling thread cannot reset
        // it between these two steps.
        for(int i = 0; i < _sources.size(); i++){
            CDSSource s = (CDSSource)_sources.elementAt(i);
            synchronized(s){
                s.initializeSource();
                s.start();
            }
        }
    }
    /**
     *	Stop all the sources.
     */
    private void stop()
    {
        // The sources stay in the list with their flags cleared, so a later initialize adds their
        // tracks to the graph again and restarts polling.
        for(int i = 0; i < _sources.size(); i++){
            CDSSource s = (CDSSource)_sources.elementAt(i);
            s.stopSource();
        }
        _trend.removeTracks();
    }
    public int func(String name, Properties attrs)
    {
        // Returns 1 for the four names handled here, whatever their outcome; other names and null
        // go to the superclass.
        int ret = 1;

        if( name != null ){
            if(name.equalsIgnoreCase("addtrack")){
                addTrack(attrs);
            } else if(name.equalsIgnoreCase("value")){
                addValue(attrs);
            } else if(name.equalsIgnoreCase("initialize")){
                initialize();
            } else if(name.equalsIgnoreCase("stop")){
                stop();
            } else {
                ret = super.func(name, attrs);
            }
        } else{
            ret = super.func(name, attrs);
        }
        return ret;
    }

    /**
     * Adds a single value to the track with the given track number.
     */
    private void addValue(Properties props)
    {
        // The track number is the one addTrack assigned; track "1" and value "3.5" call
        // addSample(1, 3.5). A null props does nothing, while a missing key or a parse error is
        // logged.
        if( props != null ){
            String track = (String)props.get("track");
            String value = (String)props.get("value");
            if( track != null && value != null ){
                try{
                    int nt = Integer.parseInt(track);
                    double v = Double.parseDouble(value);
                    _trend.addSample(nt, v);
                } catch(Exception x){
                    Log.info("Error " + x + " setting value " + value + " to track " + track);
                    System.out.println("Error " + x + " setting value " + value + " to track " + track);
                }
            }else{
                System.out.println("Not valid information given when setting value " + value + " to track " + track);
                Log.info("Not valid information given when setting value " + value + " to track " + track);
            }
        }
    }
    /**
     * This creates a new track that can be addressed with a track number, increments.
     */
    private void addTrack(Properties props)
    {
        if( props != null ){
            String name = (String)props.get("name");
            String color = (String)props.get("color");
            String cdsname = (String)props.get("cdsname");
            // Name and color are required; without them no source is made and _trendcount is
            // unchanged. cdsname and columnname may be absent here, but start then refuses to run
            // the source.
            if( name != null && color != null ){
                String colname = (String)props.get("columnname");
                String strr = (String)props.get("resource");
                int res = 0;
                if( strr != null ){
                    try{
                        // An unparseable resource becomes 0, the same as a missing one.
                        res = Integer.parseInt(strr);
                    } catch(Exception e){
                        res = 0;
                    }
                }
                Color c = ColorLookup.byName(color);
                // The current _trendcount is fixed as this source's track number before the count
                // is incremented below.
                CDSSource s = new CDSSource(_trend, _trendcount, name, c, _factoryname,  cdsname, colname, res);
                String setids = (String)props.get("setresourcespectoids");
                // setresourcespectoids takes precedence. setresourcespectoffsets is only looked at
                // when setresourcespectoids is absent. Values other than true or false leave the
                // default, which is IDs: the spec is read as given.
                if(setids != null ) {
                    if(setids.equalsIgnoreCase("true")){
                        // the resource spec is used for resource IDs
                        s.setSpecsToIDs(true);
                    } else if(setids.equalsIgnoreCase("false")){
                        s.setSpecsToIDs(false);
                    }
                } else {
                    String setoffsets = (String)props.get("setresourcespectoffsets");
                    if(setoffsets != null){
                        if(setoffsets.equalsIgnoreCase("true")){
                            // the resource spec is used for resource offsets
                            s.setSpecsToOffsets(true);
                        } else if(setoffsets.equalsIgnoreCase("false")){
                            s.setSpecsToOffsets(false);
                        }
                    }
                }
                // The source is only queued here; no track appears on the graph and no thread runs
                // until initialize.
                _sources.addElement(s);
                _trendcount += 1;
            }
        }
    }
    public XmlConfigure xmlSet(String name, String value, String fullname, Properties attributes) throws XmlConfigureException {

        XmlConfigure xmlObject = this;

        // Track, value and initialize act at once while the XML is read, so track elements must
        // come before initialize for it to start their sources. The listed option names go through
        // set with its result ignored; all other names go to the superclass.
        if(name.equalsIgnoreCase("track")){
            addTrack(attributes);
        } else if(name.equalsIgnoreCase("value")){
            addValue(attributes);
        } else if(name.equalsIgnoreCase("initialize")){
            initialize();
        } else if(name.equalsIgnoreCase("period") ||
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
          name.equalsIgnoreCase("legendcolor") ||
          name.equalsIgnoreCase("setresourcespectoids") ||
          name.equalsIgnoreCase("setresourcespectoffsets") ||
          name.equalsIgnoreCase("sleeptime")) {
            set(name, value, attributes);
        } else {
            xmlObject = super.xmlSet(name, value, fullname, attributes);
        }
        return xmlObject;
    }
    /**
     * This class runs in separate threads to get input for the trend tracks.
     */
    class CDSSource implements Runnable 
    {
        /**
         * Set by start when it creates the thread and cleared by keepRunning as the thread leaves
         * its loop, so start makes a new thread only after the previous one has stopped polling.
         */
        Thread _thread = null;
        /** The trend guage that this information will be added to. */
        Trend _cdstrend = null;
        /** The track of the trend. */
        int _track = -1;
        /** The track source name. */
        String _name = null;
        /** The track color. */
        Color _color = null;
        /** The cds connection. */
        CDS _cds = null;
        /** The name of the cds, if it is not already open.*/
        String _cdsname = null;
        /** The last version of the column property values. */
        long _version = -2;
        /** The name of the cds column for which the procedure get values from. */
        String _colname = null;
        /** The resource spec for which the procedure get values from. */
        long _resspec = 0;
        /** If the thread should be running. */
        boolean _shouldBeRunning = false;

        /**
         * Keeps the graph track from being added twice. stopSource and run clear it, so a
         * restarted source adds its track again.
         */
        boolean _initialized = false;
        /** True if the resource values are used as IDs, false if they are used as offsets. */
        boolean _useids = true;
        
        /**
         * Constructs a source with its name, color and column/resource information.
         */
        public CDSSource(Trend trend, int track, String name, Color c, String factory, String cdsname, String colname, long res)
        {
            _trend = trend;
            _track = track;
            _name = name;
            _color = c;
            _cdsname = cdsname;
            _colname = colname;
            _resspec = res;
        }
        /** 
         * Indicates that the resource spec values are to be used as absolute IDs.
         */
        public void setSpecsToIDs(boolean s)
        {
            _useids = s;
        }
        /** 
         * Indicates that the resource spec values are to be used as offsets.
         */
        public void setSpecsToOffsets(boolean s)
        {
            // Offsets and IDs are the two sides of one flag, so setSpecsToOffsets(true) equals
            // setSpecsToIDs(false).
            _useids = !s;
        }
        /**
         * Starts getting values for the thread from a CDS column.
         */
        public synchronized void start()
        {
            // A source needs a column, a non-negative resource spec, a track number and an opened
            // CDS; otherwise it prints a message and stays stopped. The CDS comes from
            // initializeSource, so that must run first.
            if( _colname == null || _resspec < 0 || _track < 0 || _cds == null ){
                System.out.println(getName() + " the given data for the track " + _track + " is not valid  or is not complete to start the cds source");
                return;
            }
            _shouldBeRunning = true;
            // If the thread is still alive, only the running flag is set again and the existing
            // thread keeps polling.
            if (_thread == null) {
                _thread = new Thread(this);
                _thread.start();
            }
        }
        public void initializeSource()
        {
            if( ! _initialized ){
                _initialized = true;
                _trend.addTrack(_name, _color);
                // A failed lookup is logged and leaves _cds null, which makes the following start
                // refuse to run.
                if(_cdsname != null && _cds == null ){
                    try {
                        _cds = getRootObjMgr().getCDS(_factoryname, _cdsname);
                    } catch(Exception x){
                        System.out.println(getName() + " Error " + x + " getting cds " + _cdsname);
                        Log.info(getName() + " Error " + x + " getting cds " + _cdsname);
                    }
                }
            }
        }
        /**
         * Tells the thread to quit getting values.
         */
        public synchronized void stopSource()
        {
            // This only clears the flags. The thread exits after its current sleep, not
            // immediately.
            _shouldBeRunning = false;
            _initialized = false;
        }
      /**
       * The main loop for the source thread.
       */
        public void run()
        {
            _cds.getResourceCount();
            while( keepRunning() ){
                // _version is updated only after a successful read and addSample, so a failed read
                // is retried on the next pass rather than skipped.
                long v = _cds.getPropertyVersion(_colname);
                if( v != _version ){
                    try{
                        // With IDs the spec goes to the CDS directly; with offsets the CDS first
                        // converts it through getResourceSpec.
                        double d = _cds.getDoubleValue(_colname, _useids ? _resspec : _cds.getResourceSpec(_resspec));
                        _trend.addSample(_track, d);
                        _version = v;
                    } catch(Exception x){
                    }
                }
                try{
                    // _sleeptime is the outer object's field, in milliseconds as Thread.sleep
                    // takes; an interrupt only ends the sleep early.
                    Thread.sleep(_sleeptime);
                } catch(Exception e){}
            }
        }
        /**
         * Returns true while the source should keep polling, otherwise resets its state under the
         * same lock that start uses.
         */
        private synchronized boolean keepRunning()
        {
            // Clearing _cds makes the next initializeSource fetch the CDS again, and clearing
            // _thread lets start create a fresh thread; if start sets the flag again before this
            // check, the current thread simply continues.
            if( _shouldBeRunning ){
                return true;
            }
            _cds = null;
            _initialized = false;
            _version = -1;
            _thread = null;
            return false;
        }
    }
}
