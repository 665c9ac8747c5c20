/*
 * Presents a CDS resource collection as a Swing table model that keeps only a window of rows in
 * memory. Two CDSData instances hold that window: one for ordinary properties and one for
 * dot-prefixed attribute properties. Both share the outer row count, window size, first row and
 * midpoint fields, so a change made through one is seen by the other. When started, two CDS
 * handlers queue value changes and record row additions and removals. A CDSAccess thread then
 * polls: it drains the queues, loads a new window for rows the table asked for outside the current
 * one, and reloads after structure changes, with table events posted to the Swing event thread.
 */
package pdc.objmgr;

import com.rallazo.ccapi.cds.CDSMethodHandler;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import pdc.cds.CDS;
import pdc.utils.NumHash;

/**
 * Table rows come from _data, and _rowCount is the reported row count; attribute columns are
 * reached only through the getAttributes* and getAttributeValueAt methods.
 */
public class CDSCache extends AbstractTableModel
    implements CDSContainerInterface {
  /**
   * Milliseconds the access thread sleeps after each pass, and between checks while frozen.
   */
  private long _delay = 500;
  private CDSAccess _cdsAccess = null;
  private CDS _cds = null;
  /**
   * Rows held per cached column: the smaller of _cacheSize and _rowCount, recomputed whenever the
   * row count changes.
   */
  private int _currentSize = 0;
  private int _cacheSize = 200;
  /**
   * Absolute index of the first cached row; a cached cell for row r sits at offset r -
   * _initialRow.
   */
  private int _initialRow = 0;
  /**
   * Row the current window was centred on; -1 before the first load, so the first unforced
   * requestCache always fetches.
   */
  private int _middlePoint  = -1;
  /**
   * Stays -1 until requestData reads the resource count; requestCache does nothing while it is -1.
   */
  private int _rowCount = -1;
  private String[] _cols = null;
  /**
   * When non-null, the data columns are exactly the properties named here, replacing the
   * dot-prefix rule.
   */
  private String[] _vcols = null;
  /**
   * Property that getValueAt(row, name) can read straight from the CDS even when it is not a
   * visible column.
   */
  private String _retcols = null;
  private boolean _events = true;
  private eventStructureChanged _structureHandler = null;
  private eventDataChanged _dataHandler = null;
  /**
   * Set by the structure-change handler and cleared by the access thread after both windows are
   * reloaded.
   */
  private boolean _reloadData = false;
  /**
   * Maps CDS type names to sample instances whose classes getColumnClass reports; "Boolean" maps
   * to an Integer and "Date" to a String, so those columns report Integer and String.
   */
  private Hashtable _classes = null;
  private RootObjMgrInterface _mgr = null;
  private String _guiName = "gui";
  private String _className = "String";
  CDSData _data = null;
  CDSData _attributes = null;

  /**
   * Uses a 200-row window and neither registers handlers nor starts the access thread.
   */
  public CDSCache(CDS cds,RootObjMgrInterface mgr) {
    this(cds,mgr,200,false);
  }

  /**
   * Only _data receives the column lists; _attributes is built without them and so still selects
   * dot-prefixed properties. Any setup exception is printed and leaves the cache partly built.
   */
  public CDSCache(CDS cds,RootObjMgrInterface mgr,String[] cols,String[] vcols,String retcols) {
    boolean start = false;
    _cols = cols;
    _vcols = vcols;
    _retcols = retcols;
    _cds = cds;
    _mgr = mgr;
    _cacheSize = 200;
    try {
      _classes = populateClasses();
      _data = new CDSData(_initialRow,false,_cols,_vcols,_retcols);
      _attributes = new CDSData(_initialRow,true);
      _data.loadData(_initialRow);
      _attributes.loadData(_initialRow);
      if (start) {
        _structureHandler = new eventStructureChanged();
        _dataHandler = new eventDataChanged();
        _cds.registerMethodHandler("EventStructureChange",null,_structureHandler,null,0);
        _cds.registerMethodHandler("EventPropertyValueChange",null,_dataHandler,null,0);
        _cdsAccess = new CDSAccess();
        _cdsAccess.start();
      }
    }catch(Exception e) {
      System.out.println("Error in model creation "+e);
    }
  }

  public CDSCache(CDS cds,RootObjMgrInterface mgr,int cacheSize,boolean start) {
    _cds = cds;
    _mgr = mgr;
    _cacheSize = cacheSize;
    try {
      _classes = populateClasses();
      _data = new CDSData(_initialRow,false);
      _attributes = new CDSData(_initialRow,true);
      _data.loadData(_initialRow);
      _attributes.loadData(_initialRow);
      // Handlers are registered before the thread starts, so changes arriving from then on are
      // queued for its first pass.
      if (start) {
        _structureHandler = new eventStructureChanged();
        _dataHandler = new eventDataChanged();
        _cds.registerMethodHandler("EventStructureChange",null,_structureHandler,null,0);
        _cds.registerMethodHandler("EventPropertyValueChange",null,_dataHandler,null,0);
        _cdsAccess = new CDSAccess();
        _cdsAccess.start();
      }
    }catch(Exception e) {
      System.out.println("Error in model creation "+e);
    }
  }

  /**
   * Both handlers are created together, so testing one of them is enough.
   */
  public void cancelEventRegistration() {
    _events = false;
    if (_dataHandler != null) {
      _dataHandler.cancelMethodRegistration();
      _structureHandler.cancelMethodRegistration();
    }
  }

  /**
   * Starts polling without registering handlers, so only out-of-window row requests and reloads
   * are served, not property-change events.
   */
  public void startAccess() {
    if (_cdsAccess == null)
      _cdsAccess = new CDSAccess();
    _cdsAccess.start();
  }

  /**
   * Registers the handlers if none exist yet, then starts the thread; calling it again reuses the
   * existing runner.
   */
  public void startThread() {
    if (_cdsAccess == null) {
      if (_structureHandler == null) {
        _structureHandler = new eventStructureChanged();
        _dataHandler = new eventDataChanged();
        _cds.registerMethodHandler("EventStructureChange",null,_structureHandler,null,0);
        _cds.registerMethodHandler("EventPropertyValueChange",null,_dataHandler,null,0);
      }
      _cdsAccess = new CDSAccess();
    }
    _cdsAccess.start();
  }

  /**
   * The result is an offset within the cached window, not an absolute row, and is -1 when the
   * value is not cached.
   */
  public int getOffsetForValue(String value,String colnm) {
    return _data.getOffsetForValue(value,colnm);
  }

  private Hashtable populateClasses() {
    Hashtable classes = new Hashtable();
    classes.put("Byte",new Byte("0"));
    classes.put("Boolean",new Integer(1));
    classes.put("Short",new Short((short)1));
    classes.put("Int",new Integer(1));
    classes.put("Long",new Long(1));
    classes.put("Float",new Float(1));
    classes.put("Double",new Double(1.0));
    classes.put("String",new String());
    classes.put("Date",new String());
    classes.put("CDS",_cds);
    return classes;
  }

  /**
   * Makes sure the thread flag is cleared and the CDS released when the model is collected.
   */
  protected void finalize() throws Throwable {
    stop();
    super.finalize();
  }

  /**
   * _cds is set to null after release, so a second call only repeats stopCDS.
   */
  public void stop() {
    stopCDS();
    if (_cds != null) {
      if (_dataHandler != null) {
        _dataHandler.cancelMethodRegistration();
        _structureHandler.cancelMethodRegistration();
      }
      _mgr.releaseCDS(_cds);
      _cds = null;
    }
  }

  /**
   * Runs both changedData checks on the Swing event thread; their exceptions are discarded.
   */
  public void checkForChangedData() {
    SwingUtilities.invokeLater(
        new Runnable() {
            public void run() {
                try {
                    _data.changedData();
                    _attributes.changedData();
                }catch(Exception x) {}
            }
        }
    );
  }

  /**
   * The row is ignored; the whole table is reported as changed.
   */
  protected void sendEvent(int row) {
    fireDataChangedLater();
  }

  private void fireDataChangedLater() {
    // fireTableDataChanged is posted rather than called directly because callers include the
    // access thread and the CDS callback thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        fireTableDataChanged();
      }
    });
  }

  public void sendEvent(TableModelEvent event) {
    SwingUtilities.invokeLater(new sendNewEvent(event,this));
  }

  public synchronized void sendEventToListeners(TableModelEvent event) {
  }

  /**
   * Carries one TableModelEvent to the Swing event thread for sendEventToListeners.
   */
  class sendNewEvent implements Runnable {
    TableModelEvent _event;
    CDSCache _cache;

    sendNewEvent(TableModelEvent e,CDSCache cache) {
      _event = e;
      _cache = cache;
    }

    public void run() {
      try {
        _cache.sendEventToListeners(_event);
      }catch(Exception x){}
    }
  }

  /**
   * Example: a column typed "Int" yields the class of Integer(1), Integer.class; an unknown type
   * name or an exception yields null.
   */
  public Class getColumnClass(int columnIndex) {
    Class cls = null;
    try {
      String type = getColumnType(columnIndex);
      if (type != null) {
        Object obj = _classes.get(type);
        if (obj != null) {
          cls = obj.getClass();
        }
      }
    }catch(Exception x) {
      cls = null;
    }
    return cls;
  }

  public int getColumnCount() {
    return _data.getColumnCount();
  }

  public String getColumnName(int col) {
    return _data.getColumnName(col);
  }

  public String getDomainName(int col) {
    return _data.getDomainName(col);
  }

  public int getAttributesColumnCount() {
    return _attributes.getColumnCount();
  }

  public String getAttributesColumnName(int col) {
    return _attributes.getColumnName(col);
  }

  public Object getAttributeValueAt(int row,int col) {
    return _attributes.getValueAt(row,col);
  }

  /**
   * The argument is not stored; a differing value only schedules a changed-data check, which reads
   * the real count from the CDS.
   */
  public void setRowCount(int rowcount) {
    if (rowcount != _rowCount)
      checkForChangedData();
  }

  /**
   * Reports -1 until data has been requested from a valid CDS.
   */
  public int getRowCount() {
    return _rowCount;
  }

  public String getColumnType(int col) {
    return _data.getColumnType(col);
  }

  public int getColumnWidth(int col) {
    return _data.getColumnWidth(col);
  }

  public int getColumnNWidth(int col) {
    return _data.getColumnNWidth(col);
  }

  public int getTotalColumnCount() {
    return _data.getTotalColumnCount();
  }

  public int getPercentageWidth(int col) {
    return _data.getPercentageWidth(col);
  }

  public int getIndex(Object spec, int col) {
    return _data.getIndex(spec,col);
  }

  public int getKey(int offset) {
    return _data.getKey(offset);
  }

  public CDS getCDS() {
    return _cds;
  }

  public String getStringConfiguration() {
    String str = null;
    if (_cds != null) {
      str = _cds.getStringConfiguration();
    }
    return str;
  }

  public Object getValueAt(int row,int col) {
    return _data.getValueAt(row,col);
  }

  public Object getValueAt(int row, String nm) {
    return _data.getValueAt(row,nm);
  }

  public boolean isCellEditable(int row, int col) {
    return _data.isCellEditable(row,col);
  }

  public void setValueAt(Object data, int row, int col) {
    _data.setValueAt(data,row,col);
  }

  /**
   * Handles property-value changes. Each property of the event CDS goes to _data if it is a data
   * column, otherwise to _attributes if it is an attribute column, and is ignored otherwise. Both
   * queue the change for the access thread; only the attribute branch also posts a table refresh
   * at once.
   */
  class eventDataChanged implements CDSMethodHandler {
    public eventDataChanged() {
    }

    public void notifyMethod(com.rallazo.ccapi.cds.CDS cds,com.rallazo.ccapi.cds.CDS parms,long[] resspecs,int count) {
      try {
        for(int j = 0;j < cds.getPropertyCount();j++) {
          String colname = cds.getPropertyName(j);
          int col = _data.getColumnIndex(colname);
          if (col == -1) {
            col = _attributes.getColumnIndex(colname);
            if (col != -1) {
              _attributes.notifyMethod(cds,colname,col,resspecs,count);
              fireDataChangedLater();
            }
          }else {
            _data.notifyMethod(cds,colname,col,resspecs,count);
          }
        }
      }catch(Exception x) {
        System.out.println("Error reading event data "+x);
      }
    }

    public com.rallazo.ccapi.cds.CDS callMethod(com.rallazo.ccapi.cds.CDS cds,com.rallazo.ccapi.cds.CDS parms,long[] resspecs,int count) {
      return null;
    }

    public void cancelMethodRegistration() {
      _cds.cancelMethodRegistration("EventPropertyValueChange",null,this,null,0);
    }
  }

  /**
   * Handles row additions and removals. For each resource spec, an "add" value of "1" inserts it
   * into _data and any other value deletes it. Afterwards it posts a refresh and sets _reloadData
   * so the access thread rereads both windows. _attributes gets no row updates of its own, but it
   * shares the row count and window size that newRows and delRows change.
   */
  class eventStructureChanged implements CDSMethodHandler {
    public eventStructureChanged() {
    }

    public void notifyMethod(com.rallazo.ccapi.cds.CDS cds,com.rallazo.ccapi.cds.CDS parms,long[] resspecs,int count) {
      try {
        for (int i = 0;i < count;i++) {
          long res = resspecs[i];
          for(int j = 0;j < cds.getPropertyCount();j++) {
            String colname = cds.getPropertyName(j);
            cds.getStringValue(colname,res);
          }

          if (cds.getStringValue("add",resspecs[i]).equals("1")) {
            _data.newRows(resspecs,i,1);
          }else {
            _data.delRows(resspecs,i,1);
          }
        }
        fireDataChangedLater();
        _reloadData = true;
      }catch(Exception x) {
        System.out.println("Error "+x+" in notify event for "+_cds.getStringConfiguration()+" for structure change");
      }
    }

    public com.rallazo.ccapi.cds.CDS callMethod(com.rallazo.ccapi.cds.CDS cds,com.rallazo.ccapi.cds.CDS parms,long[] resspecs,int count) {
      return null;
    }

    public void cancelMethodRegistration() {
      _cds.cancelMethodRegistration("EventStructureChange",null,this,null,0);
    }
  }

  /**
   * Clears the run flag and drops the reference; the thread itself ends after its current sleep.
   */
  public void stopCDS() {
    if (_cdsAccess != null) {
      _cdsAccess.stop();
      _cdsAccess = null;
    }
  }

  public void setFreeze(boolean f) {
    if (_cdsAccess != null)
      _cdsAccess.setFreeze(f);
  }

  /**
   * Reports false whenever no access thread exists.
   */
  public boolean isFrozen() {
    boolean f = false;
    if (_cdsAccess != null)
      f = _cdsAccess.isFrozen();
    return f;
  }


  /**
   * Polling worker for one cache; a single thread per runner, tracked in _thread.
   */
  class CDSAccess implements Runnable {
    private Thread _thread = null;
    /**
     * Holds one pending out-of-window row; a newer request overwrites an older one, so only the
     * latest row is served.
     */
    private int _row = -1;
    private volatile boolean _shouldBeRunning = false;
    private volatile boolean _freeze = false;

    public CDSAccess() {
    }

    /**
     * If stop was called but the old thread has not yet left its loop, only the flag is set again
     * and that thread carries on, so no second thread is created.
     */
    public void start() {

      if (_shouldBeRunning && _thread != null)
        return;

      _shouldBeRunning = true;
      if (_thread == null) {
        long addr = 0;
        if(_cds != null)
          addr = _cds.getAddressValue();
        _thread = new Thread(this);
        // The thread name carries the CDS address value, or 0 without a CDS.
        _thread.setName("CDSAccess:"+_thread.hashCode()+" address "+addr);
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

    public void setFreeze(boolean f) {
      _freeze = f;
    }

    public boolean isFrozen() {
      return _freeze;
    }

    /**
     * Each pass while not frozen, which is at most every _delay ms, drains queued events first, then serves one
     * pending row request, then handles a pending reload. When the loop ends, the owning cache's
     * reference to this runner is cleared.
     */
    public void run() {
      while(_shouldBeRunning) {
        if (_freeze) {
          try {
            Thread.sleep(_delay);
          }catch(Exception e) {
          }
          continue;
        }
        _data.processEvents();
        _attributes.processEvents();
        if (_row != -1) {
          _data.requestCache(_row);
          // The attribute load is forced because _data has just moved the shared midpoint, so an
          // unforced call would see no change and skip.
          _attributes.requestCache(_row,true);
          sendEvent(_row);
          _row = -1;
        }
        if (_reloadData) {
          _data.reloadData();
          _attributes.reloadData();
          _reloadData = false;
        }
        try {
          Thread.sleep(_delay);
        }catch(Exception e) {
        }
      }
      // Clears the cache's reference only if it still points to this runner, so a newer runner
      // made after stopCDS is left alone; nulling _thread lets start launch a fresh thread.
      if (_cdsAccess == this)
        stopCDS();
      _thread = null;
    }

  }

  /**
   * Pairs a window offset (_value, fixed at construction in setPKData and newRows) with the
   * resource spec stored as an int key.
   */
  class pdcInt {
    boolean _init = false;
    long _value = -1;
    String _strvalue = null;
    int _key = -1;

    public pdcInt(long v) {
      _value = v;
      _strvalue = ""+_value;
      _init = true;
    }

    public pdcInt(int v) {
      _value = v;
      _strvalue = ""+_value;
      _init = true;
    }

    public pdcInt() {
    }

    public long value() {
      return _value;
    }

    public void value(int v) {
      _value = v;
      _strvalue = ""+_value;
      _init = true;
    }

    public void value(long v) {
      _value = v;
      _strvalue = ""+_value;
      _init = true;
    }

    public int getKey() {
      return _key;
    }

    public void setKey(int key) {
      _key = key;
    }

    public boolean initialized() {
      return _init;
    }

    public String toString() {
      return ""+_value;
    }
  }

  /**
   * One queued property change, kept until processEvents applies it on the access thread.
   */
  class CDSEventData {
      public com.rallazo.ccapi.cds.CDS _cds;
      public String _propname;
      public int _col;
      public long[] _specs;
      public int _count;

      public CDSEventData(com.rallazo.ccapi.cds.CDS cds,String propname,int col, long[] specs,int count) {
          _cds = cds;
          _propname = propname;
          _col = col;
          _specs = specs;
          _count = count;
      }
  }
  /**
   * Caches one column set for the shared window: _columns holds one Vector of strings per column,
   * _pks maps each cached resource spec to its pdcInt offset, and _offs holds the pdcInt objects
   * by offset.
   */
  class CDSData {
    private String _name  = "DATA";
    private Vector _columns = new Vector();
    private Vector _columnEditable = new Vector();
    private Vector _propNames = new Vector();
    private Vector _propWidths = new Vector();
    private Vector _propTypes = new Vector();
    private boolean _isAttributes = false;
    private int _columnCount = -1;
    /**
     * Property versions seen at the last fetch; changedData refetches only the columns whose
     * version has moved.
     */
    private long[] _propertyVersion = null;
    private String[] _cols = null;
    private String[] _vcols = null;
    private String _retcols = null;
    /**
     * Integer width percentages per column, filled by calculateColumnPW from the PropStrWid values
     * in _widths.
     */
    private int[] _wpercentage = null;
    private int[] _widths = null;
    NumHash _pks = new NumHash();
    pdcInt[] _offs = null;
    int _offscount = 0;
    int _totalwidth = 0;
    /**
     * Filled on the CDS callback thread and drained on the access thread, always under its own
     * monitor.
     */
    private LinkedList _eventList = new LinkedList();

    public CDSData(int irow,boolean isattr) {
      _isAttributes  = isattr;
      if (isattr)
        _name = "ATTRIBUTES";
      loadData(irow);
    }

    public CDSData(int irow,boolean isattr,String[] cols,String[] vcols,String retcols) {
      _isAttributes  = isattr;
      if (isattr)
        _name = "ATTRIBUTES";
      _cols = cols;
      _vcols = vcols;
      _retcols = retcols;
      loadData(irow);
    }


    /**
     * Order matters: headers set _columnCount, which requestData uses to size _columns, and
     * requestData sets the row count and window size that requestCache needs. The attribute set
     * forces its load because the shared midpoint may already match.
     */
    private void loadData(int row) {
      loadHeaderInformation();
      requestData();
      if (_isAttributes)
        requestCache(row,true);
      else
        requestCache(row);
      registerForEvents();
    }

    /**
     * Rebuilds the visible columns from the property definitions. Example: "Name" is kept for data
     * and ".State" for attributes; with _vcols only exact matches are kept, with or without a dot.
     * A non-zero Hidden flag drops any property. Nothing is rebuilt for a null or invalid CDS, but
     * the column count is still resynced.
     */
    private void loadHeaderInformation() {
      if (_cds != null && _cds.isValid()) {
        boolean keep = true;
        _propNames.clear();
        _propTypes.clear();
        _propWidths.clear();

        int count = (int)_cds.getPropertyCount();
        // _widths only grows, so it may be longer than _columnCount; only the first _columnCount
        // entries are meaningful.
        if (_widths == null || _widths.length < count)
            _widths = new int[count];
        CDS defCDS = (CDS)_cds.getPropertyDefinitions();
        long[] specs = new long[count];
        defCDS.getResourceSpecs(specs,0,count);
        int k = 0;
        _totalwidth = 0;
        for(int i = 0;i < count;i++) {
            keep = false;
            String name = _cds.getPropertyName(i);
            String width = defCDS.getStringValue("PropWidth",specs[i]);
            int w = defCDS.getIntValue("PropStrWid",specs[i]);
            int h = defCDS.getIntValue("Hidden",specs[i]);
            if (name != null && name.length() > 0) {
              if (_vcols != null) {
                  for(int j = 0;j < _vcols.length;j++) {
                      String str = _vcols[j];
                      if (str != null && str.equals(name))
                          keep = true;
                  }
              }else if (_isAttributes) {
                if (name.charAt(0) == '.')
                  keep = true;
              }else {
                if (name.charAt(0) != '.')
                  keep = true;
              }
          }
          if (keep && h == 0) {
              _propNames.addElement(name);
              _propWidths.addElement(width);
              _widths[k++] = w;
              _totalwidth += w;
              int type = _cds.getPropertyType(name);
              String tname = _cds.getPropertyTypeName(type);
              _propTypes.addElement(tname);
          }
        }
        _cds.getCDSFactory().releaseCDS(defCDS);
      }
      // Version slots are reset only when the column count changes, so equal counts keep the old
      // versions.
      if (_columnCount != _propNames.size()) {
        _columnCount = _propNames.size();
        _propertyVersion = new long[_columnCount];
      }
      calculateColumnPW();
    }

    /**
     * Example: widths 1, 1 and 198 (total 200) give 0, 0 and 99, the zeros are raised to 1, and
     * the total of 101 is printed. A total width of 0 leaves the percentages untouched.
     */
    public void calculateColumnPW() {
      if (_totalwidth == 0) return;
      if (_wpercentage == null || _wpercentage.length < _columnCount)
        _wpercentage = new int[_columnCount];
      int total = 0;
      for(int i = 0;i < _columnCount;i++) {
        _wpercentage[i] = (_widths[i] * 100)/_totalwidth;
        if (_wpercentage[i] == 0) _wpercentage[i] = 1;
        total += _wpercentage[i];
      }
      if (total > 100)
        System.out.println("The percentage is "+total);
    }

    /**
     * Returns the sum of kept PropStrWid widths, not a number of columns.
     */
    public int getTotalColumnCount() {
      return _totalwidth;
    }

    public int getPercentageWidth(int col) {
      int w = 0;
      if (_wpercentage != null && col < _columnCount)
        w = _wpercentage[col];
      return w;
    }

    public int getOffsetForValue(String value,String colnm) {
      int offset = -1;
      try {
        if (value != null && colnm != null) {
          int col = _propNames.indexOf(colnm);
          if (col != -1) {
            Vector v = (Vector)_columns.elementAt(col);
            if (v != null) {
              offset = v.indexOf(value);
            }
          }
        }
      }catch(Exception x) {
        System.out.println("CDSCache with cds "+_cds.getStringConfiguration()+" Error "+x+" retriving offset for value "+value+" in column "+colnm);
      }
      return offset;
    }

    public void notifyMethod(com.rallazo.ccapi.cds.CDS cds,String propname,int col,long[] resspecs,int count) {
        CDSEventData ev = new CDSEventData(cds,propname,col,resspecs,count);
        synchronized(_eventList) {
          _eventList.addLast(ev);
        }
    }

    /**
     * The loop ends when removeFirst throws on the empty list and the catch absorbs it. A refresh
     * is posted only if at least one event was taken.
     */
    public void processEvents() {
      boolean updated = false;
      try {
        CDSEventData ev = nextEvent();
        while(ev != null) {
            updated = true;
            processEvent(ev._cds,ev._propname,ev._col,ev._specs,ev._count);
            ev = nextEvent();
        }
      }catch(Exception e){}
      if (updated)
        fireDataChangedLater();
    }

    private CDSEventData nextEvent() {
      synchronized(_eventList) {
        return (CDSEventData)_eventList.removeFirst();
      }
    }

    /**
     * Only specs found in _pks, that is rows inside the window, are written, at their pdcInt
     * offset; other specs and per-spec errors are skipped.
     */
    public synchronized void processEvent(com.rallazo.ccapi.cds.CDS cds,String propname,int col,long[] resspecs,int count) {
        String data = null;
        for(int i = 0;i < count;i++) {
            try {
                pdcInt p = (pdcInt)_pks.get(resspecs[i]);
                if (p != null && p.value() != -1) {
                    Vector v = (Vector)_columns.elementAt(col);
                    if (v != null) {
                        data = cds.getStringValue(propname,resspecs[i]);
                        v.setElementAt(data,(int)p.value());
                    }
                }
            }catch(Exception e) {}
        }
    }

    /**
     * Example: with _cacheSize 200 and 150 rows, adding one row gives 151 rows and a 151-row
     * window, so every column grows and the new spec takes the next offset. Once the window is
     * full at 200, only _rowCount changes and the reload fills the window later.
     */
    public synchronized void newRows(long[] resspecs,int soff,int count) {
      int csize = _currentSize;
      _rowCount  += count;
      if (_cacheSize > _rowCount)
        _currentSize = _rowCount;
      else
        _currentSize = _cacheSize;
      if (csize < _currentSize) {
        for(int col = 0;col < _columns.size();col++) {
          Vector v = (Vector)_columns.elementAt(col);
          v.setSize(_currentSize);
        }
        if (_offs.length < _currentSize) {
          pdcInt[] no = new pdcInt[resspecs.length];
          System.arraycopy(_offs,0,no,0,_offs.length);
          int start = _offs.length;
          int end   = resspecs.length;
          _offs = no;
        }
        for(int i = soff;i < soff+count;i++) {
          if (_offs[_offscount] == null)
            _offs[_offscount] = new pdcInt(_offscount);
          _offs[_offscount].setKey((int)resspecs[i]);
          _pks.put(resspecs[i],_offs[_offscount]);
          _offscount++;
        }
      }
    }

    /**
     * After removing a spec, every remaining key whose offset is higher than the removed one is
     * remapped one lower. Example: removing offset 3 moves the key at offset 5 to _offs[4]. Errors
     * are swallowed.
     */
    public synchronized void delRows(long[] resspecs,int soff,int count) {
      try {
        int csize = _currentSize;
        _rowCount  -= count;
        if (_cacheSize > _rowCount)
          _currentSize = _rowCount;
        else
          _currentSize = _cacheSize;
        if (csize != _currentSize) {
          for(int col = 0;col < _columns.size();col++) {
            Vector v = (Vector)_columns.elementAt(col);
            v.setSize(_currentSize);
          }
        }
        for(int i = soff;i < count+soff;i++) {
          pdcInt p = (pdcInt)_pks.remove(resspecs[i]);
          if (p != null) {
            long[] keys = _pks.keys();
            for(int k = 0;k < keys.length;k++) {
              pdcInt pint = (pdcInt)_pks.get(keys[k]);
              if (pint.value() > p.value()) {
                int off = (int)(pint.value() - 1);
                _pks.put(keys[k],_offs[off]);
                _offs[off].setKey((int)keys[k]);
              }
            }
          }
        }
      }catch(Exception x) {
      }
    }

    /**
     * Example: _cacheSize 200 with 50 resources gives a 50-row window. Vectors past the new column
     * count are cleared, new columns get an editable flag from hasPropertyUpdate, and every kept
     * column is resized to the window.
     */
    private void requestData() {
      if (_cds != null && _cds.isValid()) {
        _rowCount  = (int)_cds.getResourceCount();
        if (_cacheSize > _rowCount)
          _currentSize = _rowCount;
        else
          _currentSize = _cacheSize;
        int size = _columns.size();
        int col;
        for(col = _columnCount;col < size;col++) {
          Vector v = (Vector)_columns.elementAt(col);
          v.clear();
        }
        boolean bool = false;
        _columnEditable.setSize(_columnCount);
        _columns.setSize(_columnCount);
        for(col = size;col < _columnCount;col++) {
          Vector v = new Vector();
          v.setSize(_currentSize);
          _columns.setElementAt(v,col);
          String name = (String)_propNames.elementAt(col);
          if(name != null)
            bool = _cds.hasPropertyUpdate(name);
          else
            bool = false;
          _columnEditable.setElementAt(new Boolean(bool),col);
        }
        for(col = 0;col < size;col++) {
          Vector v = (Vector)_columns.elementAt(col);
          v.setSize(_currentSize);
        }
      }
    }

    private void registerForEvents() {
    }

    private void requestCache(int row) {
      requestCache(row,false);
    }

    /**
     * Centres a window of _currentSize rows on row. Example with 1000 rows, size 200 and half 100:
     * row 500 gives first row 400 and midpoint 500; row 950 overruns, so first row is 800 and
     * midpoint 900; row 50 gives first row 0 and midpoint 100. When all rows fit, the first row is
     * always 0.
     */
    private synchronized void requestCache(int row, boolean force) {
        if (_rowCount == -1) return;
        int size = 0;
        int half = 0;
        int last = 0;
        int middlePoint = 0;
        size = _currentSize;
        half = size/2;
        if (row - half >= 0 && size != _rowCount) {
            if (row + half > _rowCount) {
                _initialRow  = _rowCount - size;
                if (_initialRow < 0)
                    _initialRow = 0;
                middlePoint = _initialRow + half;
            }else {
                _initialRow  = row - half;
                middlePoint = row;
            }
        }else {
            _initialRow = 0;
            middlePoint = half;
        }
        // Rows 0 to 100 all map to midpoint 100, so moving among them loads nothing unless forced.
        if (force || middlePoint != _middlePoint) {
            _currentSize = size;
            _middlePoint = middlePoint;
            long[] specs = new long[size];

            _cds.getResourceSpecs(specs,_initialRow,size);
            setPKData(specs);
            for(int col = 0;col < _columnCount;col++) {
                String colname = (String)_propNames.elementAt(col);
                retrieveColumn(col,colname,specs);
            }
        }
    }

    /**
     * _offs is made at _cacheSize on first use and grown when specs are longer; existing pdcInt
     * objects are reused. _pks is rebuilt so that spec i maps to offset i.
     */
    protected void setPKData(long[] specs) {
      int start = 0;
      int end   = 0;
      if (_offs == null) {
        _offs = new pdcInt[_cacheSize];
        start = 0;
        end   = _cacheSize;
      }else if (_offs.length < specs.length) {
        pdcInt[] no = new pdcInt[specs.length];
        System.arraycopy(_offs,0,no,0,_offs.length);
        start = _offs.length;
        end   = specs.length;
        _offs = no;
      }
      for(int i = start;i < end;i++)
        _offs[i] = new pdcInt(i);
      _pks.clear();
      _offscount = 0;
      for(int i = 0;i < specs.length;i++) {
        _pks.put(specs[i],_offs[i]);
        _offs[i].setKey((int)specs[i]);
        _offscount++;
      }
    }

    /**
     * If the resource count changed, the window is rebuilt around the previous midpoint and a
     * structure change is fired. Otherwise the specs are reread and only columns whose property
     * version moved are refetched, each firing a rows-updated event for the window.
     */
    public synchronized void changedData() {
      int type = 0;
      int rowcount = (int)_cds.getResourceCount();
      if (rowcount != _rowCount) {
        int row = _rowCount;
        requestData();
        if (row > _rowCount) {
          type = -1;
        }else if (row < _rowCount) {
          type = 1;
        }
      }
      if (type != 0) {
        requestCache(_middlePoint,true);
        int last = _initialRow + _currentSize - 1;
        if (last < 0) last = 0;
        fireTableStructureChanged();
      }else {
        long[] specs = new long[_currentSize];
        _cds.getResourceSpecs(specs,_initialRow,_currentSize);
        setPKData(specs);
        for(int col = 0;col < _columnCount;col++) {
          String colname = (String)_propNames.elementAt(col);
          boolean p = _propertyVersion[col]!=_cds.getPropertyVersion(colname);
          if(p) {
              retrieveColumn(col,colname,specs);
              if (type == 0)
                fireTableRowsUpdated(_initialRow,_initialRow+_currentSize-1);
          }
        }
      }
    }

    /**
     * Rereads the specs and every column without checking versions, then posts a refresh.
     */
    protected synchronized void reloadData() {
      long[] specs = new long[_currentSize];
      _cds.getResourceSpecs(specs,_initialRow,_currentSize);
      setPKData(specs);
      for(int col = 0;col < _columnCount;col++) {
        String colname = (String)_propNames.elementAt(col);
        retrieveColumn(col,colname,specs);
      }
      fireDataChangedLater();
    }

    /**
     * The version is recorded before the values are fetched. All _currentSize values for the
     * column come back in one getStringValues call.
     */
    private void retrieveColumn(int col,String colname,long[] specs) {
      String[] values = new String[_currentSize];
      boolean[] isNull = new boolean[_currentSize];
      if (specs == null) {
        specs = new long[_currentSize];
        _cds.getResourceSpecs(specs,_initialRow,_currentSize);
      }
      _propertyVersion[col] = _cds.getPropertyVersion(colname);
      _cds.getStringValues(colname,specs,_currentSize,values,isNull);
      Vector v = (Vector)_columns.elementAt(col);
      if (v != null && v.size() != _currentSize)
        v.setSize(_currentSize);
      for(int r = 0;r < _currentSize;r++) {
        v.setElementAt(values[r],r);
      }
    }

    /**
     * Visible columns are searched by name first. Failing that, _retcols is read straight from the
     * CDS by absolute row, bypassing the cache.
     */
    public Object getValueAt(int row, String nm) {
      boolean found = false;
      Object value = null;
      if (nm != null) {
        for(int col = 0;col < getColumnCount();col++) {
          if (nm.equals(getColumnName(col))) {
            found = true;
            value = getValueAt(row,col);
            break;
          }
        }
        if (!found) {
          if (nm.equals(_retcols) && _cds.hasProperty(_retcols)) {
            long spec = _cds.getResourceSpec(row);
            if (_cds.hasResourceSpec(spec)) {
              value = _cds.getStringValue(_retcols,spec);
            }
          }
        }
      }
      return value;
    }

    /**
     * Rows outside the cached window are not read here. The row is handed to the access thread,
     * when one is running, which loads a new window on its next pass. Until then the cell shows "". A size of 0 (no
     * rows) does not trigger a request.
     */
    public Object getValueAt(int row,int col) {
      Object value = "";
      int size = _currentSize;
      /*if the rowcount is smaller than the current size then can assume
        that there is less than size items to display and collect.*/
      if (_currentSize > _rowCount)
        size = _rowCount;
      if (row < _initialRow ||
          row >= _initialRow + size && size != 0) {
        CDSAccess access = _cdsAccess;
        if (access != null)
          access.setRow(row);
      }
      // With a size of 0, any row at or past _initialRow enters this branch; reading the empty
      // vector throws and the cell stays "".
      if (row >= _initialRow &&
          (row < _initialRow + size || size == 0)) {
        int offset = row - _initialRow;
        try {
          Vector v = (Vector)_columns.elementAt(col);
          value = v.elementAt(offset);
        }catch(Exception e) {
          value = "";
        }
      }

      return value;
    }

    public boolean isCellEditable(int row,int col) {
      boolean editable = false;
      try {
        Boolean edit = (Boolean)_columnEditable.elementAt(col);
        if (edit != null)
          editable = edit.booleanValue();
      }catch(Exception e) {}
      return editable;
    }

    /**
     * Unlike getValueAt, a row outside the window recentres the cache at once on the calling
     * thread. The CDS is written only when the new object is a different reference from the cached
     * one, and null is written as null.
     */
    public void setValueAt(Object data,int row,int col) {
      int size = _currentSize;
      /*if the rowcount is smaller than the current size then can assume
        that there is less than size items to display and collect.*/
      if (_currentSize > _rowCount)
        size = _rowCount;
      if (row < _initialRow || row >= _initialRow + size) {
        requestCache(row);
      }
      try {
        int offset = row - _initialRow;
        Vector v = (Vector)_columns.elementAt(col);
        if (v != null) {
          Object olddata = v.elementAt(offset);
          if (olddata != data) {
            v.setElementAt(data,offset);
            long spec = _cds.getResourceSpec(row);
            _cds.setStringValue((String)_propNames.elementAt(col),spec,data == null ? null : data.toString());
          }
        }
      }catch(Exception e) {}
    }

    public String getColumnName(int col) {
      return (String)_propNames.elementAt(col);
    }

    public String getDomainName(int col) {
      String nm = getColumnName(col);
      String dnm = null;
      if (nm != null)
        dnm = _cds.getDomainName(nm,0);
      return dnm;
    }

    public String getColumnType(int col) {
      return (String)_propTypes.elementAt(col);
    }

    /**
     * Example: a PropWidth of "abc" with PropStrWid 0 gives 10; a positive PropStrWid always
     * replaces the parsed value.
     */
    public int getColumnWidth(int col) {
      int width = 10;
      try {
        String w = (String)_propWidths.elementAt(col);
        try {
          width = Integer.parseInt(w);
        }catch(Exception e){width = 10;}
      }catch(Exception x) {width = 10;}
      if (_widths != null && col < _columnCount) {
        int w = _widths[col];
        if (w > 0)
          width = w;
      }
      return width;
    }

    /**
     * Returns the raw PropStrWid width, or -1 for a column past _columnCount.
     */
    public int getColumnNWidth(int col) {
      int width = -1;
      if (_widths != null && col < _columnCount) {
          width = _widths[col];
      }
      return width;
    }

    /**
     * Looks the argument up among the cached string values of the column and returns its window
     * offset, or -1.
     */
    public int getIndex(Object resourceSpec,int col) {
      int index = -1;
      int idxInCache = -1;
      try {
        Vector v = (Vector)_columns.elementAt(col);
        index = v.indexOf(resourceSpec);
      }catch(Exception e) {
        index = -1;
        System.out.println("CDSCache.getIndex() Exception:"+e);
      }
      return index;
    }

    /**
     * Returns the spec, stored as an int, at a window offset; offsets outside 0 to _offscount-1
     * give -1.
     */
    public int getKey(int offset) {
      int spec = -1;
      if (offset >= 0 && offset < _offscount) {
        spec = _offs[offset].getKey();
      }
      return spec;
    }

    public int getColumnCount() {
      return _columnCount;
    }

    /**
     * Exact, case-sensitive match on the visible column names; -1 when absent or null.
     */
    public int getColumnIndex(String colname) {
      int index = -1;
      if (colname != null) {
        for(int i = 0;i < _propNames.size();i++) {
          String nm = (String)_propNames.elementAt(i);
          if (nm != null && colname.equals(nm)) {
            index = i;
            break;
          }
        }
      }
      return index;
    }
  }
}
