package pdc.objmgr;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import pdc.cds.CDS;
import pdc.utils.Log;
import pdc.utils.Properties;

/**
 * The caching mechanism for CDS, exposed as a TableModel.
 * Only a window of rows around the most recently requested row is held in memory.
 */
public class CDSCacheEx implements TableModel {

	/**
	 * Milliseconds between polls of CDSAccess.
	 */
	private long _delay = 500; // 0.5 sec by default

	private CDSAccess _cdsAccess = null;
	private GetValueRequest _getValueRequest = null;

	/** The CDS associated with this instance */
	private CDS _cds = null;
	
	/** The current cache size */
	private int _currentSize = 0;
	
	/** The desired cache size. The default value is 200. */
	private int _cacheSize = 200;

	/** The initial row index of the cache */
	private int _initialRow = 0;

	/** The previous mid point index of the cache */
	private int _middlePoint = -1;

	/** The number of columns */
	private int _columnCount = -1;

	/** The version of each property data. */
	private long[] _propertyVersion = null;

	/** The number of rows */
	private int _rowCount = -1;

	/** Whether this instance is for Attributes or not */
	private boolean _keepAttributes = false;

	/** List of columns */
	private Vector _columns = new Vector();
	
	/** whether a column is editable or not */
	private Vector _columnEditable = new Vector();
	
	/** List of table model listeners */
	private Vector _listeners = new Vector();

	/** List of property names */
	private Vector _propNames = new Vector();

	/** List of preferred property widths */
	private Vector _propWidths = new Vector();

	/** List of property types */
	private Vector _propTypes = new Vector();

	/** Default values of the different datatypes, keyed by type name; used to resolve column classes. */
	private Hashtable _classes = null;

	/** The RootObjMgrInterface for this instance */
	private RootObjMgrInterface _mgr = null;

	private String _guiName = "gui";
	private String _className = "String";

	Vector _targetColumns = new Vector();
	boolean _shouldBeChecked = true;

	public CDSCacheEx(CDS cds, RootObjMgrInterface mgr) {
		this(cds, mgr, false, 200, true, null);
	}

	public CDSCacheEx(CDS cds, RootObjMgrInterface mgr, boolean keepAttributes)
	{
		this(cds, mgr, keepAttributes, 200, true, null);                
	}

	public CDSCacheEx(CDS cds, RootObjMgrInterface mgr,
			boolean keepAttributes, int cacheSize) {
		this(cds, mgr, keepAttributes, cacheSize, true, null);                  
	}

	public CDSCacheEx(CDS cds, RootObjMgrInterface mgr,
			boolean keepAttributes, int cacheSize, boolean shouldBeChecked) {
		this(cds, mgr, keepAttributes, cacheSize, shouldBeChecked, null);
	}

	/**
	 * Constructor
	 * @param cds CDS The CDS to operate on
	 * @param keepAttributes boolean Keep attribute properties or not.
	 */
	public CDSCacheEx(CDS cds, RootObjMgrInterface mgr,
			boolean keepAttributes, int cacheSize, boolean shouldBeChecked,
			Vector columns) {

		_cds = cds;
		_mgr = mgr;
		_cacheSize = cacheSize;
		try {
			_keepAttributes = keepAttributes;
			_classes = populateClasses();
			loadData(_initialRow);
			_shouldBeChecked = shouldBeChecked;
			registerColumns(columns);
			startCDS();
		} catch (Exception e) {
			System.out.println("Error in model creation "+ e);
		}
	}

	/**
	 * Holds the default values of the different types of values, keyed by type name.
	 * @return Hashtable
	 */
	private Hashtable populateClasses() {
		Hashtable classes = new Hashtable();
		classes.put("Byte", new Byte("0"));
		classes.put("Boolean", new Boolean("true"));
		classes.put("Short"  , new Short((short)1));
		classes.put("Int", new Integer(1));
		classes.put("Long" , new Long(1));
		classes.put("Float", new Float(1));
		classes.put("Double" , new Double(1));
		classes.put("String" , new String());
		classes.put("Date", new String());
		classes.put("CDS", _cds);
		return classes;
	}

	/**
	 * Initial loading of data
	 */
	private void loadData(int row) {
		loadHeaderInformation();
		requestData();
		requestCache(row);
		registerForEvents();
	}

	/**
	 * Keeps _propNames, _propWidths and _propTypes parallel, one entry per column index.
	 */
	private void loadHeaderInformation() {

		if (  _cds != null ){

			boolean keep = true;
			_propNames.clear();
			_propTypes.clear();
			_propWidths.clear();

			// get a count of all available property names
			int count = (int) _cds.getPropertyCount();
			CDS defCDS = (CDS) _cds.getPropertyDefinitions();

			// Fetch all resource specs in a block (batch)
			long[] specs = new long[count];
			defCDS.getResourceSpecs( specs, 0, count );
			for ( int i=0; i<count; i++ )
			{
				keep = false;
				String name = _cds.getPropertyName( i );
				String width = defCDS.getStringValue( "PropStrWid", specs[i] );
				// Null or empty names are always dropped. In attribute mode only names starting
				// with '_' are kept; otherwise only the others.
				if ( name != null && name.length() > 0 ){
					if ( _keepAttributes ){
						if ( name.charAt(0) == '_' ) {
							keep = true;
						}
					}
					else {
						if ( name.charAt(0) != '_' ) {
							keep = true;
						}
					}
				}

				if ( keep ) {
					_propNames.addElement( name );
					_propWidths.addElement( width );
					int type = _cds.getPropertyType( name );
					String tname = _cds.getPropertyTypeName(type);
					_propTypes.addElement(  tname );
				}
			}
			// The definitions CDS is only needed while the widths are read.
			_cds.getCDSFactory().releaseCDS( defCDS );
		}

		// Size the property version array
		if ( _columnCount != _propNames.size() )
		{
			_columnCount = _propNames.size();
			_propertyVersion = new long[_columnCount];
		}
	}

	private void registerForEvents() {

	}

	/**
	 * Fits the columns to the current property count and row count: columns past _columnCount are
	 * cleared, new ones get their editable flag, and all are sized to min(_cacheSize, row count).
	 */
	private void requestData() {
		if ( _cds != null ) {
			// Update the row count
			_rowCount = (int) _cds.getResourceCount();
			if ( _cacheSize > _rowCount)
				_currentSize = _rowCount;
			else
				_currentSize = _cacheSize;

			int size = _columns.size();
			for (int col=_columnCount; col< size; col++) {
				Vector v = (Vector)_columns.elementAt(col);
				v.clear();
			}

			_columnEditable.setSize(_columnCount);
			_columns.setSize(_columnCount);
			for (int col=size; col < _columnCount; col++ ) {
				Vector v = new Vector();
				v.setSize(_currentSize);
				_columns.setElementAt(v, col);
				boolean bool = false;
				String name = (String)_propNames.elementAt(col);
				if ( name != null )
					bool = _cds.hasPropertyUpdate(name);
				_columnEditable.setElementAt(new Boolean(bool), col);
			}
			// resize the existing columns
			for (int col=0; col < size; col++ ) {
				Vector v = (Vector)_columns.elementAt(col);
				v.setSize(_currentSize);
			}
		}
	}

	private void requestCache( int row ) {
		requestCache(row, false);
	}

	/**
	 * Centres a window of _currentSize rows on row, clamped to the table. With size 200 and 1000
	 * rows: row 50 gives rows 0-199, row 950 gives 800-999, row 500 gives 400-599.
	 */
	private synchronized void requestCache( int row, boolean force ) {
		if ( _rowCount ==-1 )
			return;

		int size = 0;
		int half = 0;
		int last = 0;
		int middlePoint = 0;

		size = _currentSize;

		half = size/2;
		if ( row - half < 0 || size == _rowCount) {
			_initialRow = 0;
			middlePoint = half;
		}
		else if ( row + half > _rowCount || row - half + size > _rowCount ) {
			_initialRow = _rowCount - size;
			if ( _initialRow < 0 )
				_initialRow = 0;
			middlePoint = _initialRow + half;
		}
		else {
			_initialRow = row - half;
			middlePoint = row;
		}

		// Rows near either edge clamp to the same middle point, so scrolling there reloads nothing
		// unless force is set.
		if (force || middlePoint != _middlePoint) {
			_currentSize = size;
			_middlePoint = middlePoint;

			// Fetch all resource specs in a block (batch)
			long[] specs = new long[size];
			_cds.getResourceSpecs(specs, _initialRow, size);
			for (int col=0; col< _columnCount; col++) {
				String colname = (String)_propNames.elementAt(col);
				retrieveColumn(col, colname, specs);
			}
		}
	}

	private void retrieveColumn(int col, String colname, long[] specs) {

		String[] values = new String[_currentSize];
		boolean[] isNull = new boolean[_currentSize];

		// A null specs array means the specs of the current window are fetched here.
		if (specs == null) {
			specs = new long[_currentSize];
			_cds.getResourceSpecs(specs, _initialRow, _currentSize);
		}

		// The version is stored before the values are read, so a change made during the read shows
		// up again on the next check.
		_propertyVersion[col] = _cds.getPropertyVersion(colname);
		try {
			_cds.getStringValues(colname, specs, _currentSize, values, isNull );
		} catch (ArrayIndexOutOfBoundsException ae) {
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Values are stored as strings, whatever the property type.
		Vector v = (Vector) _columns.elementAt(col);
		if ( v!=null && v.size() != _currentSize ){
			v.setSize(_currentSize);
		}
		for ( int r=0; r<_currentSize; r++ ) {
			v.setElementAt( values[r], r);
		}
	}

	/**
	 * Called by both background threads. The check runs under the cache's lock, like requestCache,
	 * so a reload never runs while another thread reads the window; its events are sent after the
	 * lock is released, so a listener that waits for the painting thread cannot deadlock with it.
	 */
	private void checkForChangedData() {
		Vector events = new Vector();
		synchronized (this) {
			checkForChangedData(events);
		}
		for (int i = 0; i < events.size(); i++)
			sendEvent((TableModelEvent) events.elementAt(i));
	}

	private void checkForChangedData(Vector events) {
		int type = 0;
		String colname = null;
		boolean wasRefreshed = false;
		Properties prop = null;
		int col = -1;
		long rowcount = 0;
		try {
			// first check whether the row count has been changed
			rowcount = _cds.getResourceCount();
			// A changed row count resizes the columns, reloads the window around the old middle
			// point and fires INSERT (1) or DELETE (-1) over the whole window.
			if (rowcount != _rowCount) {
				int row = _rowCount;
				requestData();
				if (row > _rowCount)
					type = -1;
				else if (row < _rowCount)
					type = 1;
			}
		} catch (Exception ex) {
			System.out.println("    CDSCacheEx.checkForChangeData(): " + ex);
		}

		if (type != 0) {
			requestCache(_middlePoint, true);   // reload the cache around the current mid point
			int last = _initialRow + _currentSize -1;
			if (last < 0)
				last = 0;
			events.addElement(new TableModelEvent(CDSCacheEx.this, _initialRow, last, -1, type));
		} else {
			if (_shouldBeChecked) {         
				for (int i=0; i < _targetColumns.size(); i++) {
					try {
						prop = (Properties)_targetColumns.elementAt(i);
						colname = (String) prop.get("name");
						col = ((Integer) prop.get("index")).intValue();
						if (_propertyVersion[col] != _cds.getPropertyVersion(colname)) {
							try {
								// The factory is refreshed at most once per pass, even when
								// several watched columns changed.
								if (!wasRefreshed) {
									_cds.getCDSFactory().refresh();
									wasRefreshed = true;
								}
							} catch (Exception x) {
								System.out.println("\n  === CDSCacheEx.checkForChangedData: refresh failed: " + x + " CDS: " + _cds + " ===");
							}
							// check again here for row
							rowcount = _cds.getResourceCount();
							if (rowcount != _rowCount) {
								int row = _rowCount;
								requestData();
								if (row > _rowCount)
									type = -1;
								else if (row < _rowCount)
									type = 1;
							}
							if (type != 0) {
								requestCache(_middlePoint, true);   // reload the cache around the current mid point
								int last = _initialRow + _currentSize -1;
								if (last < 0)
									last = 0;
								events.addElement(new TableModelEvent(CDSCacheEx.this, _initialRow, last, -1, type));
							} else {
								// A column whose version changed is reloaded alone and reported as
								// an update of that column only.
								retrieveColumn(col, colname, null);
								events.addElement(new TableModelEvent(CDSCacheEx.this, _initialRow, _initialRow + _currentSize - 1, col));
							}
						}
					} catch (Exception e) {
						System.out.println("\n $$$ CDSCacheEx.checkForChangedData(): " + e
								+ "\n    colname: " + colname
								+ "\n    col: " + col
								+ "\n    rowcount: " + rowcount
								+ "\n    _rowCount: " + _rowCount);
					}
				}
			}
		}
	}

	public void addTableModelListener(TableModelListener l) {
		// The same listener is never added twice.
		if (!_listeners.contains(l)) {
			_listeners.addElement(l);
		}
	}

	// If no change-type specified, UPDATE is assumed.
	protected void sendEvent(int row) {
		if (_listeners.size() > 0) {
			TableModelEvent e = new TableModelEvent(CDSCacheEx.this);
			sendEvent(e);
		}
	}

	protected void sendEvent(int initial, int last, int col, int type) {
		if (_listeners.size() > 0) {
			TableModelEvent e = new TableModelEvent(CDSCacheEx.this, initial, last, col, type);
			sendEvent(e);
		}
	}

	protected void sendEvent(int initial, int last, int col) {
		if (_listeners.size() > 0) {
			TableModelEvent e = new TableModelEvent(CDSCacheEx.this, initial, last, col);
			sendEvent(e);
		}
	}

	protected void sendEvent(TableModelEvent event) {
		for (int i= 0; i< _listeners.size(); i++ ) {
			TableModelListener l = (TableModelListener)_listeners.elementAt(i);
			l.tableChanged(event);
		}
	}

	/**
	 * Milliseconds between change checks; the value is read by the polling thread on each loop.
	 */
	public void setDelayTime(int delay) {
		_delay = delay;
	}

	/**
	 * Maps the column type name to the class of its default value in _classes; "Date" yields
	 * String. A type name missing from _classes makes this throw.
	 */
	public Class getColumnClass(int columnIndex) {
		Class cls = null;
		String type = getColumnType(columnIndex);
		cls = ((_classes.get(type)).getClass());        

		return cls;
	}

	public  int getColumnCount() {
		return _columnCount;
	}

	public  String getColumnName(int col) {
		return (String)_propNames.elementAt(col);
	}

	public  int getRowCount() {
		return _rowCount;
	}

	public  String getColumnType(int col) {
		return (String)_propTypes.elementAt(col);
	}

	/**
	 * Falls back to 10 when the width is missing or is not a number.
	 */
	public int getColumnWidth(int col) {
		String w = (String) _propWidths.elementAt(col);
		int width = 10;
		try {
			width = Integer.parseInt(w);
		} catch (Exception e) {
			width = 10;
		}
		return width;
	}

	/**
	 * Prepares the cache when scrolling.
	 * @param first int The first row in the table
	 * @param last int The last row in the table
	 */
	public void prepareValues(int first, int last) {
		if (first < _initialRow) {
			getValueAt(first, 0);
		} else if (last >= _initialRow + _currentSize) {
			getValueAt(last, 0);
		}
	}

	/**
	 * Given a resourceSpec and column index, returns a corresponding row index.
	 * @param resourceSpec Object
	 * @param col int
	 * @return int
	 */
	public int getIndex(Object resourceSpec, int col) {
		int index = -1;
		int idxInCache = -1;
		try {
			Vector v = (Vector) _columns.elementAt(col);
			index = v.indexOf(resourceSpec);
			idxInCache = v.indexOf(resourceSpec);
			if (idxInCache == -1 && _initialRow > 0) {
				requestCache(0);
				v = (Vector) _columns.elementAt(col);
				idxInCache = v.indexOf(resourceSpec);
			}
			while (idxInCache == -1 && _rowCount > _initialRow + _currentSize) {
				requestCache(_initialRow + _currentSize);
				v = (Vector) _columns.elementAt(col);
				idxInCache = v.indexOf(resourceSpec);
			}
			if (idxInCache != -1)
				index = idxInCache + _initialRow;
			else 
				System.out.println("CDSCacheEx.getIndex(). resourceSpec "  + resourceSpec + " cannot be found in CDS");
		} catch (Exception e) {
			index = -1;
			System.out.println("CDSCacheEx.getIndex() Exception:" + e);
		}

		return index;
	}

	/**
	 * Rows outside the cached window return null and are handed to the background loader, which
	 * reloads the window and fires a whole-table change.
	 */
	public synchronized Object getValueAt(int row, int col) {
		Object value = null;

		int size = _currentSize;
		if (_currentSize > _rowCount)
			size = _rowCount;
		if (row >= _initialRow && row < _initialRow + size) {
			int offset = row - _initialRow;
			try {
				Vector v = (Vector) _columns.elementAt(col);
				value = v.elementAt(offset);
			} catch (Exception e) {
				value = null;
			}
		} else if (_getValueRequest != null) { // let the background request load the row
			_getValueRequest.setRow(row);
		}
		return value;
	}

	public  boolean isCellEditable(int row, int col) {
		boolean editable = false;
		try {
			Boolean edit = (Boolean)_columnEditable.elementAt(col);
			if (edit != null)
				editable = edit.booleanValue();
		} catch (Exception e) {
		}
		return editable;
	}

	public void removeTableModelListener(TableModelListener l) {
		_listeners.removeElement(l);
	}

	/**
	 * A row outside the window is loaded synchronously before the write.
	 */
	public synchronized void setValueAt(Object data, int row, int col) {
		int size = _currentSize;
		if (_currentSize > _rowCount)
			size = _rowCount;

		if ( row < _initialRow || row >= _initialRow + size ) {
			requestCache(row);
		}

		try {
			int offset = row - _initialRow;
			Vector v = (Vector) _columns.elementAt(col);
			if (v != null) {
				Object olddata = v.elementAt(offset);
				// This is a reference comparison, so an equal but distinct object is still
				// written.
				if (olddata != data) {
					long rspec = _cds.getResourceSpec(row);
					// The CDS setter is chosen by the runtime type of data. Any other type is cast
					// to String.
					if (data instanceof Boolean) {
						Boolean d = (Boolean)data;
						_cds.setBooleanValue((String)_propNames.elementAt(col), rspec, d);
					} else if (data instanceof Byte) {
						Byte d = (Byte)data;
						_cds.setByteValue((String)_propNames.elementAt(col), rspec, d);
					} else if (data instanceof Short) {
						Short d = (Short)data;
						_cds.setShortValue((String)_propNames.elementAt(col), rspec, d);
					} else if (data instanceof Integer) {
						Integer d = (Integer)data;
						_cds.setIntValue((String)_propNames.elementAt(col), rspec, d);
					} else if (data instanceof Long) {
						Long d = (Long)data;
						_cds.setLongValue((String)_propNames.elementAt(col), rspec, d);
					} else if (data instanceof Float) {
						Float d = (Float)data;
						_cds.setFloatValue((String)_propNames.elementAt(col), rspec, d);
					} else if (data instanceof Double) {
						Double d = (Double)data;
						_cds.setDoubleValue((String)_propNames.elementAt(col), rspec, d);
					} else {  // string by default
						_cds.setStringValue((String)_propNames.elementAt(col), rspec, (String) data);
					}
					_cds.sync();
					v.setElementAt(data, offset);    // in cache
				}
			}
		} catch (Exception e) {
			System.out.println("CDSCacheEx.setValueAt() Exception : " + e);
			Log.error("CDSCacheEx.setValueAt() Exception : " + e);
		}
	}

	/**
	 * Stops the background threads of this cache.
	 */
	public void stopCDS() {
		if (_cdsAccess!=null) {
			_cdsAccess.stop();
			_cdsAccess = null;
		}
		if (_getValueRequest!=null) {
			_getValueRequest.stop();
			_getValueRequest = null;
		}
	}

	public void startCDS() {
		_cdsAccess = new CDSAccess();
		_getValueRequest = new GetValueRequest();
		_cdsAccess.start();
		_getValueRequest.start();
	}

	/**
	 * With no names given, every column is watched. Names not among the properties are skipped.
	 * Each entry stores the column name and its index.
	 */
	public void registerColumns(Vector columns) {

		if (_shouldBeChecked) {
			Properties prop = null;
			String colName = null;

			if (columns == null || columns.size() == 0) {
				for (int i=0; i < _columnCount; i++) {
					prop = new Properties();
					colName = (String)_propNames.elementAt(i);
					prop.put("name", colName);
					prop.put("index", new Integer(i));
					_targetColumns.add(prop);
				}
			}else {	
				for (int i=0; i < columns.size(); i++) {
					prop = new Properties();
					colName = (String)columns.elementAt(i);
					for (int j=0; j < _columnCount; j++) {
						if (colName.equals((String)_propNames.elementAt(j))) {
							prop.put("name", colName);
							prop.put("index", new Integer(j));
							_targetColumns.add(prop);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Shortcut. Set the data to the row and specified property with checking for caching if necessary.
	 *
	 * @param data Object The data to set
	 * @param row int The row of interest
	 * @param prop String The name of property
	 * @return int 1 if property found, 0 otherwise
	 */
	public int setValue(Object data, int row, String prop) {
		int ret = 0;
		if (prop != null) {
			String pName = null;
			int col = -1;
			for (int i=0; i < _columnCount; i++) {
				pName = (String)_propNames.elementAt(i);
				if (prop.equals(pName)) {
					col = i;
					break;
				}
			}
			if (col >=0 && row >= 0) {
				setValueAt(data, row, col);
				ret = 1;
			}

			return ret;
		} else {
			System.out.println("CDSCacheEx.setValue(): prop is null data: " + data + ", row: " + row);
			return ret;
		}
	}

	/** Periodically checks the CDS for changed data. */
	class CDSAccess implements
	  Runnable{
		private Thread _thread = null;
		private int _row = -1;
		private volatile boolean _shouldBeRunning = false;

		public CDSAccess() {
		}

		/**
		 * While _thread is set, no second thread is created. stop only clears the flag, so the
		 * loop ends after its current sleep.
		 */
		public void start() {
			if (_shouldBeRunning && _thread != null)
				return;
			_shouldBeRunning = true;
			if (_thread == null) {
				_thread = new Thread(this);
				_thread.start();
			}
		}

		public void stop() {
			_shouldBeRunning = false;
		}

		public void setRow(int row) {
			_row = row;
		}

		public int getRow() {
			return _row;
		}

		/**
		 * Exceptions are printed and polling continues.
		 */
		public void run() {
			while (_shouldBeRunning) {
				try {
					checkForChangedData();
					Thread.sleep(_delay);
				} catch (Exception e) {
					System.out.println("CDSAccess Exception :" + e);
				}
			}
			_thread = null;
		}
	}

	/** Loads the cache around a requested row that is not cached yet. */
	class GetValueRequest implements Runnable {
		private Thread _thread = null;
		private int _row = -1;
		private volatile boolean _shouldBeRunning = false;

		public GetValueRequest() {
		}

		public void start() {
			if (_shouldBeRunning && _thread != null)
				return;
			_shouldBeRunning = true;
			if (_thread == null) {
				_thread = new Thread(this);
				_thread.start();
			}
		}

		public void stop() {
			_shouldBeRunning = false;
		}

		public void setRow(int row) {
			_row = row;
		}

		public int getRow() {
			return _row;
		}

		/**
		 * A requested row is loaded only if it stays unchanged for 100 ms, so fast scrolling does
		 * not reload once per passing row.
		 */
		public void run() {
			while (_shouldBeRunning) {
				try {
					if (_row != -1) {
						int row = _row;
						try {
							Thread.sleep(100);
							// Skips the 300 ms sleep so the newer row is checked at once.
							if (_row != row)
								continue;
						} catch (Exception x) {
						}
						checkForChangedData();
						if (_row >= 0 && _row < _rowCount) {
							requestCache(_row);
							sendEvent(_row);
							_row = -1;
						} else {
							_row = -1;
						}
					}
					Thread.sleep(300);
				} catch (Exception e) {
					System.out.println("GetValueRequest Exception :" + e);
				}
			}       
			_thread = null;
		}

	}
}
