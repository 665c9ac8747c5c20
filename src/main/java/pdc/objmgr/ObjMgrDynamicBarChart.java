/*
 * Builds a scrolling bar chart whose series are fed from CDS caches and moved along by a timer.
 * Configuration arrives through xmlSet and set, and the "createchart" attribute sizes a
 * series-by-points matrix and builds the DynamicBarChart, so series and limits must be added
 * before it. func("initialize") then attaches one ChangeObject listener per series, and each
 * listener averages the updates seen in the current period into the shared _newValues array. A
 * CheckPeriodTime thread appends _newValues as the newest column every _delay ms and advances
 * _period, and func("off") stops the caches and the timer.
 */
package pdc.objmgr;

import com.jrefinery.chart.Limit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import pdc.cds.CDS;
import pdc.utils.ColorLookup;
import pdc.utils.DynamicBarChart;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrDynamicBarChart extends ObjMgr{

	/**
	 * Chart component built by createObject. It stays null until "createchart" runs, so the
	 * setters below check it and otherwise only record the setting.
	 */
	DynamicBarChart _chartPanel;	
	JPanel _panel;
	/**
	 * Series-by-points matrix shared with the chart: row i is series i, and the last column holds
	 * the newest sample.
	 */
	Number [] [] _data;
	

	/**
	 * Number of series (rows) and of points per series (columns), both set by the "createchart"
	 * attribute.
	 */
	public int _rowsize=0;
	public int _colsize=0;
	int _categories=0;


	boolean _showCategoryTickLabels=false;
	/**
	 * Preferred chart size; the size, width and height attributes change this object in place.
	 */
	Dimension _size = new Dimension(300,150);
	int _vertAxisMin=0;
	int _vertAxisMax=100;
	/**
	 * Set by setVerticalNumberAxis so that createObject applies the range again to a chart built
	 * after the attribute was read.
	 */
	boolean _setVerticalAxis=false;
	/**
	 * With the default "gray", createObject leaves the chart's own background unchanged.
	 */
	String _bgColor="gray";
	RootObjMgrInterface _mgr;
	/**
	 * ObjMgrSeries entries in configuration order; the entry at position i feeds row i of the
	 * matrix.
	 */
	Vector _series = new Vector();
	Vector _legendName = new Vector();
	/**
	 * Latest per-series averages, written by the listeners and read by the timer thread. The array
	 * is empty here because _rowsize is still zero; initializeCDS rebuilds it with one zero per
	 * series.
	 */
	Number[] _newValues = new Double[_rowsize];
	boolean _scaleIncZero=false;
	CDSCache _cdscache=null;	
	ChangeObject _changeObject=null;
	/**
	 * One ChangeObject for each series that obtained a CDS; the list is replaced on each
	 * initialize.
	 */
	Vector _changeObjects = new Vector();
	Vector _limit = new Vector();
	public CDS _cds = null;
	/**
	 * Scratch results of the key and property lookup in initializeCDS. They are reset to -1 for
	 * each series and copied into its ChangeObject when all three are valid.
	 */
	public int _index=-1;
	public int _propertyOffset = -1;
	public int _colKey= -1;
	public CheckPeriodTime _checkTime=null;
	/**
	 * Timer interval in milliseconds. setSeriesName overwrites it with the series interval times
	 * 1000, so an interval of 2 gives 2000.
	 */
	public long _delay=1000L;
	/**
	 * Counter advanced after each timer tick. Listeners compare it with their own _seen to detect
	 * that a new averaging period has begun.
	 */
	public int _period = 0;




/**
 * Fills a matrix with Double zeros. Its runtime type is Double[][], so storing any other Number
 * subclass into it throws ArrayStoreException.
 */
public static Number[][] initializeNewDataMatrix(int rowsize, int colsize) {    
	Number[][] data = new Double[rowsize][colsize];
        for (int row = 0; row < rowsize; row++) {
          for (int col = 0; col <colsize; col++) {
			data[row][col] = new Double(0.0);
		}
	  }
	    return data;
}

 public ObjMgrDynamicBarChart(RootObjMgrInterface mgr,String holder,String name) {

		super(mgr, holder, name);
		_mgr=mgr;
	}

	public String getType() {
 		return("ObjMgrDynamicBarChart");
	}

	/**
	 * Builds a new chart from the current sizes and the recorded settings; attributes is not read,
	 * and create() passes null. Legends, the timer delay and the limits are taken from _series and
	 * _limit here, so those must be configured before this runs.
	 */
	protected Object createObject(Properties attributes) {

		_data = initializeNewDataMatrix(_rowsize,_colsize);
		_chartPanel = new DynamicBarChart(_rowsize,_colsize,_data);
		setPreferredSize(_size);	
		setTitle("");
		setTitleFont(new Font("Arial",Font.PLAIN,4));
		// Besides the legends, this also sets _delay from the series intervals.
		setSeriesName();
		setLegendFont(new Font("Arial",Font.PLAIN,7));
		setShowCategoryTickLabels(_showCategoryTickLabels);
		setCategoryLabel("");
		setCategoryLabelFont(new Font("Arial",Font.PLAIN,1));	    
		// The range is applied only when a verticalaxis attribute or call has set it; otherwise
		// the chart keeps its own scaling.
		if(_setVerticalAxis){	    
			setVerticalNumberAxis(_vertAxisMin,_vertAxisMax);	
		}	
		_chartPanel.setVerticalAxisLabel("");
		_chartPanel.setVerticalAxisLabelFont(new Font("Arial",Font.PLAIN,1));	    
		_chartPanel.setVerticalTickAxisLabelFont(new Font("Arial",Font.PLAIN,7));	    
		setAutoRangeIncludesZero(_scaleIncZero);	    
		if(!_bgColor.equals("gray")){
			java.awt.Color color = ColorLookup.byName(_bgColor);
	       	setChartBackground(color);	
		}	    	
		// Each configured ObjMgrLimit becomes a chart Limit with its position and colour.
		if (_limit.size()>0){
				List limits = new ArrayList();
			for (int i=0; i<_limit.size(); i++){
				ObjMgrLimit limit = (ObjMgrLimit) _limit.elementAt(i);
				java.awt.Color color = limit.getColor();
				limits.add(new Limit(limit.getPosition(), color));
			}
			_chartPanel.setLimits(limits);
		}	    
		return _chartPanel;	    
	}

	public void sdkadd(Object obj,Properties attributes) {}

	/**
	 * Applies one attribute and returns 1, or returns whatever super.set gives for a null or
	 * unhandled attribute. Numeric parts that are missing or fail to parse keep their previous
	 * value: size with width "abc" and height "200" gives 300x200.
	 */
	public int set(String attribute,String value,Properties values) {

		int ret = 1;
		if(attribute==null)				
				ret = super.set(attribute,value,values);
		else if(attribute.equals("horizontalticklabels")) {	    
			// Any value other than a case-insensitive "true" turns the labels off.
			if(value.equalsIgnoreCase("true"))	{		
				_showCategoryTickLabels = true;	
			}else{		
				_showCategoryTickLabels = false;	
			}	    
			setShowCategoryTickLabels(_showCategoryTickLabels);   	
		}else if(attribute.equals("size")){   	    
			int w = _size.width; 	   
			int h = _size.height;	    
			// Without a values table the size stays as it was, but it is still applied to the
			// chart again.
			if( values != null) { 	       
				String width = (String) values.get("width");		
				String height = (String) values.get("height");		
				if (width!=null)	 {	       
					try 		    {			w =  Integer.parseInt(width);
					} catch(Exception ex) {}		
				}		
				if (height!=null)	 {
					try {			h =  Integer.parseInt(height);
					} catch(Exception ex) {}		
				}           	
				_size.width = w;
				_size.height = h;	    
			}else{		
				_size.width = w;
				_size.height = h;	    
			}	    	
			setPreferredSize(_size);   	
		}else if(attribute.equals("width")){   	   
			int w = _size.width; 	    
			if (value!=null) {	   
				if (value!=null)  {	       
					try 		   { 		w =  Integer.parseInt(value);
					} catch(Exception ex) {}   		
				}		
				_size.width = w;   	    
			} else {   	
				_size.width = w;   	    
			}	 	   
			setPreferredSize(_size);    	
		}else if(attribute.equals("height")){   	   
			int h = _size.height; 	    
			if (value!=null) {   	
				if (value!=null) {		
					try {		h =  Integer.parseInt(value);
				    } catch(Exception ex) {}		
				}	
			_size.height = h;	    
			} else {   	
				_size.height = h;
			}	      	 	
			setPreferredSize(_size);    	
		}else if(attribute.equals("border")){   
			}
		else if(attribute.equals("verticalaxis")){   	    
			int min = _vertAxisMin; 	    
			int max = _vertAxisMax;   	    
			if(values != null){       	
				String minimum = (String) values.get("min");		
				String maximum = (String) values.get("max");		
				if (minimum!=null){			
					try 	{			min =  Integer.parseInt(minimum);
					} catch(Exception ex) {}		
				}		
				if (maximum!=null)	{	       	
					try {			max =  Integer.parseInt(maximum);
					} catch(Exception ex) {}		
				}	
		  		_vertAxisMin = min;
				_vertAxisMax = max;	    
			}else{           	
				_vertAxisMin = min;
				_vertAxisMax = max;	    
			}	    	
			setVerticalNumberAxis(_vertAxisMin,_vertAxisMax);      	
		 }
		else if(attribute.equals("background")){   	    
			// The colour is stored even before the chart exists so that createObject can apply it.
			// It is applied at once only when the chart is already built.
			if (value!=null){	
				_bgColor=value;
	       	if(_chartPanel!=null){	    
					java.awt.Color color = ColorLookup.byName(_bgColor);
			       	setChartBackground(color);	
			}	    
		  }	
		 } else if (attribute.equals("createchart")){	   
			// Counts that are missing or fail to parse keep the previous sizes, which start at
			// zero. A new matrix and chart then replace any existing ones, and the settings
			// recorded so far are applied to the new chart.
			if (values!=null){  	
				String series = (String) values.get("series");		
				String categories = (String) values.get("points");		
				if (series!=null){			
					try 		   { 				_rowsize =  Integer.parseInt(series);
					} catch(Exception ex) {}		
				}		
				if (categories!=null){						try   { 		
						_colsize =  Integer.parseInt(categories);
					} catch(Exception ex)  {}		
				}	
				create();	    
			 }else{	
				System.out.println("Error. ObjMgrDynamicBarChart.set(). Invalid series & categories number format...createchart attribute.");	    
			 }	
		 }else if(attribute.equals("scaleincludeszero")){	    
		 	if(value.equalsIgnoreCase("true")){		
				_scaleIncZero = true;	
			 }else{		
				_scaleIncZero = false;	
			}	    
			setAutoRangeIncludesZero(_scaleIncZero);	
		 }
		else ret = super.set(attribute,value,values);		
		return ret;	
	}

	/**
	 * Runs a named function. It returns 1 when the name is handled here, the result of super.func
	 * for other names, and 0 after any exception, which is printed.
	 */
	public int func(String name,Properties attrs) {
		int ret = 1;
		try{		
				if (name.equals("setvalue"))		{		setValue(attrs);
			}		
			else if (name.equals("initialize"))		{		if (_chartPanel!=null){					
					_chartPanel.startDynamicChart();					
					initializeCDS();
					if (_checkTime!=null){
						_checkTime.stop(); 
						_checkTime=null;					
					}					
					_checkTime= new CheckPeriodTime();		
					_checkTime.start();
				} else {		
					System.out.println("Error. ObjMgrDynamicBarChart. Could not initialize dynamic ChartPanel...");
				}	
			}
			else if (name.equals("background")){		
					String c=null; 		
					if(attrs != null){				
						c = (String) attrs.get("color");				
							if (c!=null){					
								java.awt.Color color = ColorLookup.byName(c);					
								setChartBackground(color);				
							}			
					}	      	    
			}
			else if (name.equals("off")){		
				// Stops every series cache and the timer. _checkTime is kept, and a later
				// initialize stops and replaces it.
				for (int i=0; i<_changeObjects.size(); i++){			
					((ChangeObject)_changeObjects.elementAt(i)).stopCDS();
				}		
				if (_checkTime!=null){			
					_checkTime.stop(); 
				}					   	    
			}
			else ret = super.func(name,attrs);
		} catch (Exception ex){				
			System.out.println(getName() + ". Function Error.ObjMgrDynamicBarChart. " +  ex + " calling " + name);			
			ret = 0;		
		}		
		return ret;	
	}

	/**
	 * Passes the "value" entry, when present, on to setValue(String).
	 */
	public void setValue(Properties attributes){
		if (attributes!=null){
			String val = (String) attributes.get("value");
			if ( val!=null){		
				setValue(val);
			}	    
		}
	}

        public void setValue(String value){
        }	


		 /**
		  * Timer thread. Every _delay ms it pushes _newValues as a new column, then starts a new
		  * period, so each series' next average covers only the next period. Exceptions are
		  * swallowed so one bad tick does not end the loop.
		  */
		 class CheckPeriodTime implements Runnable {
	/**
	 * Created once by start. stop only clears the flag, so the loop ends after its current sleep
	 * and update.
	 */
	private Thread _thread=null;	
	private volatile boolean _shouldBeRunning = false;	
	public CheckPeriodTime() {
			}	
	public void start() {
		_shouldBeRunning = true;		
		if ( _thread == null ) {
								_thread = new Thread( this );
			 _thread.start();
		}
					}
	public void stop() {
		_shouldBeRunning = false;
	}
	public void run() {
			while ( _shouldBeRunning ) {	
			try{
				// The sleep comes first, so the first column is appended one full delay after
				// start.
				Thread.sleep(_delay);
			    updateDataChart(_newValues);
			    // The period advances after the push, so each listener discards its collected
			    // values on its next update.
			    _period++;
				}catch(Exception ex){
				}				
								}
	}
}
	
	/**
	 * Fills every column of each row with that series' value, so the chart starts flat at the
	 * initial readings. val must have at least _rowsize entries.
	 */
	public void initializeDataChart(Number[] val){
	for(int i=0;i<_rowsize;i++){
		    for (int j=0;j<_colsize;j++){
			_data[i][j] = val[i];
		    }
	}
	_chartPanel.updateDataMatrix(_data);
	}


	/**
	 * Moves each row one column left, dropping the oldest sample, and writes val as the newest
	 * column. With three points, the row [1,2,3] and the value 4 become [2,3,4].
	 */
	public void updateDataChart(Number[] val){
	for(int i=0;i<_rowsize;i++){
		    for (int j=0;j<(_colsize-1);j++){
			_data[i][j] = _data[i][j+1];
		    }
	}
	for(int i=0;i<_rowsize;i++){
		_data[i][_colsize-1]=val[i];
	}
	_chartPanel.updateDataMatrix(_data);
	}


	public void setTitle(String title){
	    if (_chartPanel!=null){
		_chartPanel.setTitle(title);
	    }
	}	

	public void setTitleFont(Font font){
	    if (_chartPanel!=null){
		_chartPanel.setTitleFont(font);
	    }
	}	

	public void setLegendFont(Font font){
	    if (_chartPanel!=null){
		_chartPanel.setLegendFont(font);
	    }
	}	
	/**
	 * Builds the legends, defaulting to "PDC Serie n" with n counting from 1, then replaces the
	 * first _rowsize of them with the configured series legends; series beyond _rowsize are
	 * ignored. Each of those series also sets _delay, so the last one decides it.
	 */
	public void setSeriesName (){   
	String legends[] = new String[_rowsize];
	for(int i=0;i<_rowsize;i++){	    
	    legends[i]="PDC Serie " + (i+1);
	}
	if ((_series!=null)){
		for (int j=0; j<_series.size(); j++){		
			if (j<_rowsize){		
				ObjMgrSeries series = (ObjMgrSeries)_series.elementAt(j);
				legends[j] = series.getLegend();
				_delay=series.getInterval()*1000;
			}
		}
		_chartPanel.setSeriesName(legends);
	}
	else {
		_chartPanel.setSeriesName(legends);
    }
	}

	public void setShowCategoryTickLabels(boolean showticklabels){   
	    if (_chartPanel!=null){
		_chartPanel.setShowCategoryTickLabels(showticklabels);
	    }
	}

	public void setCategoryLabel(String label){   
	    if (_chartPanel!=null){
		_chartPanel.setCategoryLabel("");
	    }
	}

	public void setCategoryLabelFont(Font font){   
	    if (_chartPanel!=null){
		_chartPanel.setCategoryLabelFont(new Font("Arial",Font.PLAIN,1));
	    }
	}

	public void setPreferredSize(Dimension size){
	    if (_chartPanel!=null){
		_chartPanel.setPreferredSize(size);
	    }
	}

	/**
	 * Records the range and marks it as set even when there is no chart, so createObject applies
	 * it later.
	 */
	public void setVerticalNumberAxis(int min, int max){
	    _setVerticalAxis=true;							
	    _vertAxisMin=min;
	    _vertAxisMax=max;	
	    if(_chartPanel!=null){
		_chartPanel.setVerticalNumberAxisMin(min);
		_chartPanel.setVerticalNumberAxisMax(max);
	    }
	}
	public void setAutoRangeIncludesZero(boolean flag){
	    if (_chartPanel!=null){
		_chartPanel.setAutoRangeIncludesZero(flag);
	    }
	}
	 public void setChartBackground(java.awt.Color color){
		if(_chartPanel!=null){
			_chartPanel.setChartBackground(color);
		}
		}
	/**
	 * Builds the chart and hands it to the base manager through setObject.
	 */
	public void create() {		
		Object obj = createObject(null);	
		setObject(obj);
	}


	/**
	 * Replaces the per-series listeners: the old caches are stopped, _newValues is reset to zeros,
	 * and each series with a CDS gets a new cache and ChangeObject. created becomes true when a
	 * CDS is found and false after an exception, so the result reflects the latest series that did
	 * either.
	 */
	private boolean initializeCDS (){
		boolean created = false;
		for (int s=0; s<_changeObjects.size(); s++){
			((ChangeObject)_changeObjects.elementAt(s))._cache.stop();
		}
		_changeObjects.removeAllElements();
		 _newValues = new Double[_rowsize];	
		for (int k = 0; k<_rowsize; k++){
			_newValues[k]= new Double(0.0);		
		}	
		for (int i=0; i<_series.size(); i++){
			ObjMgrSeries series = (ObjMgrSeries) _series.elementAt(i);
		    String legend = series.getLegend();							
			String cdsname = series.getCDSName();		
			String factoryname = series.getFactoryName();		
			String resourcespec = series.getResourceSpec();		
			String propertyname = series.getPropertyName();	
			try {		
				// A series without a CDS name, resource spec or property name is skipped with a
				// message; factoryname is not checked.
				if((cdsname==null) || (resourcespec==null)||(propertyname==null)){			
					System.out.println("Error. ObjMgrDynamicBarChart.initializeCDS(). The cdsdefinition was not set properly.");		
					}		
				else {				
					_cds = null;		
					_cds = _mgr.getCDS(factoryname,cdsname,false);						
					if (_cds!=null){			
						created = true;			
						CDSCache _cdscache=null;			
						_cdscache = new CDSCache(_cds,_mgr);						
						_changeObject = null;			
						_changeObject = new ChangeObject();			
						// The listener is registered and the cache thread started before the
						// offsets are looked up. Updates can therefore arrive while the offsets
						// are still -1, and tableChanged prints an error for those.
						String listenerName = "series" + i;			
						_changeObject.setListenerName(listenerName);			
						_changeObject.setListenerCache(_cdscache);			
						_changeObject.setSeriesNumber(i);				
						_cdscache.addTableModelListener(_changeObject);	
						_cdscache.startThread();
						_changeObjects.add(_changeObject);
						// Reset so that a failed lookup for this series cannot reuse the previous
						// series' offsets.
						_propertyOffset=-1;
						_index=-1;
						_colKey=-1;
						try 												
						{				
							_propertyOffset=_cds.getPropertyOffset(propertyname);     
						}catch (Exception ex){}					
						CDS cdsprop=null;				
						try {
								// Scans the property definitions for the first one whose PropIsKey
								// is "true" and uses that column to find the row of resourcespec
								// in the cache.
								cdsprop = (CDS)_cds.getPropertyDefinitions();
								long colcount = cdsprop.getResourceCount();		
								long specs[] = new long[(int)colcount];							
								cdsprop.getResourceSpecs(specs,0L,colcount);					
								for(int c=0;c<colcount;c++){	
									String iskey = cdsprop.getStringValue("PropIsKey",specs[c]);
									if(iskey.equalsIgnoreCase("true")){ 					
										_index = _cdscache.getIndex(resourcespec,c);
										_colKey=c;	
										break;
									}
								}
						}catch (Exception ex){
							System.out.println("Error " + ex + ". ObjMgrDynamicBarChart.initializeCDS. requesting key permissions...");
						}
						if((_propertyOffset<0)||(_index<0)||(_colKey<0)){	
							System.out.println("Error. ObjMgrDynamicBarChart.InitializeCDS...illegal offset found... _propertyOffset=" + _propertyOffset + ". _index=" + _index +". colKey=" + _colKey);
						} else {			
							_changeObject._propertyOffset = _propertyOffset;
							_changeObject._index = _index;
							// The initial reading seeds this series and redraws the whole matrix
							// flat, while rows of later series are still zero. A reading that does
							// not parse as a number is caught by the outer handler.
							String value =  (String) _cdscache.getValueAt(_index,_propertyOffset);		
							_newValues[i] = new Double(value);	
							initializeDataChart(_newValues);		
						 }		
					}						
				}		
			} catch (Exception ex) {			
				System.out.println("Error. ObjMgrDynamicBarChart. " + ex + " Creating cds with definition " +  cdsname);			
				created = false;		
				}	
			}
		return created;	
		}	


	/**
	 * Adds a series in call order and returns it so that the XML loader configures it as a child
	 * element.
	 */
	public ObjMgrSeries setSeries(String name) {
		ObjMgrSeries series = new ObjMgrSeries(_mgr,name);
		_series.addElement(series);
		return series;
	}

	public ObjMgrLimit setLimit(String name) {
		ObjMgrLimit limit = new ObjMgrLimit(_mgr,name);
		_limit.addElement(limit);
		return limit;
	}


	/**
	 * Returns the object that receives nested XML: a new series or limit for those two attributes,
	 * this manager for the chart attributes listed here, or whatever super.xmlSet returns for
	 * anything else.
	 */
	public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes) throws XmlConfigureException {


		XmlConfigure xmlObject = this;		
		if(attribute.equals("series")){
			xmlObject =  setSeries(value);
			}
		else if(attribute.equals("limit")){
			xmlObject =  setLimit(value);		
			}
		else if(attribute.equals("horizontalticklabels")){		
			set(attribute,value,attributes);   	
	  	}else if(attribute.equals("size")){   		
 			set(attribute,value,attributes);	
			}else if(attribute.equals("width")){   		
				set(attribute,value,attributes);    	
		}else if(attribute.equals("height")){   		
			set(attribute,value,attributes);
		}else if(attribute.equals("border")){   		
			set(attribute,value,attributes);    	
		}
		else if(attribute.equals("verticalaxis")){   		
			set(attribute,value,attributes);       	
	 	}
		else if(attribute.equals("background")){   		
			set(attribute,value,attributes);    
		 }
		else if(attribute.equals("createchart")){   		
			set(attribute,value,attributes);        	
	 	}
		else if(attribute.equals("verticallimit")){  		
	 	set(attribute,value,attributes);  
	  	}
		else if(attribute.equals("scaleincludeszero")){   		
			set(attribute,value,attributes);      	
	 	}	   
		else {			
			xmlObject = super.xmlSet(attribute,value,fullname,attributes);	    	    
			}		
		return xmlObject;	
		}
		
		/**
		 * Listener for the cache of one series. It averages every update received during the
		 * current _period and publishes the average to _newValues for the timer to push.
		 */
		class ChangeObject implements TableModelListener{	
		String _listenerName="series";	
		int _seriesNumber=0;	
		CDSCache _cache = null;	
		int _propertyOffset = -1;
		int _index = -1;
		/**
		 * Values received since the period recorded in _seen began.
		 */
		Vector _intervalValues = new Vector();
		int _seen = 0;
		public ChangeObject(){	}	
		public void setListenerName (String ln){		
			_listenerName=ln;	
		}	
		public void setSeriesNumber(int sn){		
			_seriesNumber=sn;	
		}		
		public void setListenerCache (CDSCache cache){		
			_cache=cache;	
		}	
		public void stopCDS(){		
			_cache.stopCDS();	
		}		
		public int getPropertyOffset(){		
			return _propertyOffset;	
		}	
		public int getIndex(){		
			return _index;	
		}	
		/**
		 * Returns the enclosing chart's _colKey, which holds the key column of the most recently
		 * initialized series.
		 */
		public int getColKey(){		
			return  _colKey;	
		}
		
	public void tableChanged(TableModelEvent e){		
		if (e!=null){			
		   // Only UPDATE events are counted; other event types are ignored.
		   if (e.getType()== TableModelEvent.UPDATE){				
				ObjMgrSeries series = (ObjMgrSeries) _series.elementAt(_seriesNumber);	
					String resourcespec=series.getResourceSpec();	
					String propertyName =series.getPropertyName();	
					int propertyoffset = getPropertyOffset();	
					int index = getIndex();	
					if((propertyoffset<0)||(index<0)){		
						System.out.println("Error. ObjMgrDynamicBarChart.ChangeObject.tableChanged()...illegal offset found... propertyoffset=" + propertyoffset + ". index=" + index);	
					}   else {			
						String value =(String)_cache.getValueAt(index,propertyoffset);	
						// The first update of a new period drops the previous period's values.
						if (_seen != _period) {
							_intervalValues.removeAllElements();
							_seen = _period;
						}
						_intervalValues.add(new Double(value));			
						// Updates of 10 and then 14 in one period average to 12.0. If no update
						// arrives in a period, the old average stays in _newValues and is pushed
						// again.
						double vals=0;			
						for(int i=0;i<_intervalValues.size();i++){	
							Double val = (Double)_intervalValues.elementAt(i);			
							vals+=val;	
						}		
						double avg = vals/_intervalValues.size();		
						String avg2 = String.valueOf(avg);		
						// Locale.ROOT keeps '.' as the decimal separator, so the formatted text
						// parses back with new Double. The pattern rounds to six decimals, so 10/3
						// becomes 3.333333.
						DecimalFormat avgformat = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.ROOT));		
						avgformat.applyPattern("0.000000");				
						String avgnumber = avgformat.format(avg);		
						_newValues[_seriesNumber] = new Double(avgnumber);								
					}   	
		   }	
		  }else {			
		System.out.println("Error. ObjMgrDynamicBarChart.ChangeObject.tableChanged()...TableModelEvent is null:" + e);		
		} 
	}
	
	}
	

	
	}
