/*
 * Displays a server-held table in a Swing JTable while keeping only a window of rows locally; the
 * visual is itself the table's model, and its ColumnBuffer holds the cells of the cached rows.
 * When the JTable asks for a cell outside that window, getValueAt returns null and requestCache
 * recentres the window and asks the factory for the new range as "visibleRows". The cells arrive
 * later through set("value"), are stored, and an UPDATE event makes the table repaint them, while
 * cell edits travel the other way as an "update" attribute. Structure arrives through set:
 * columnCount and rowCount must both be known before data is requested, and column names must
 * precede settings that look columns up by name. Sorting and building the display panel are both
 * deferred to activation of the "~table" service registered in setFactory.
 */
package pdc.visuals.standard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import pdc.pv.ColorLookup;
import pdc.pv.PV;
import pdc.pv.PVVisual;
import pdc.pv.ServiceProvider;
import pdc.pv.VisualFactory;
import pdc.utils.Log;

/*******************************************************************************
 TabularData
     TabularData is a PV visual component.
 Purpose:
     Provides the base class to deliver functionality to a JTable object.
*******************************************************************************/
public class TabularData extends PVVisual implements TableModel, AdjustmentListener, ServiceProvider, 
                                                     ListSelectionListener {

    //
    // Instance variables
    //
    private int                 _defaultColumnSize = 15;
    /**
     * Cache of the window of rows held locally; its own row count is the window size, not the
     * table's total, and its own initial row is the absolute row stored in slot 0.
     */
    private ColumnBuffer        _cache = new ColumnBuffer();
    
    // Number of rows to be cached
    private int                 _cacheSize = 200;

    // row on top page in cache
    private int                 _initialRow = 0;

    /**
     * Stays -1 until a "columnCount" value parses; no cache request is made until both this and
     * _rowCount are positive.
     */
    private int                 _columnCount = -1;  // number of columns

    /**
     * Total rows of the whole table as reported through "rowCount" and returned by getRowCount.
     * While it is -1, requestCache does nothing and activateService does not build the panel.
     */
    private int                 _rowCount  = -1;           // number of rows

    /**
     * Centre row of the last window requested; requestCache sends a new request only when its
     * computed centre differs, so resetting this to -1 forces the next call to send one.
     */
    private int                 _middlePoint = -1;

    /**
     * Row the first window is centred on whenever the row or column count changes.
     */
    private int                 _firstRequestRow = 0;

    private JTable              _table = null;

    private JScrollPane         _pane = null;

    /**
     * Model listeners, the JTable among them; tableValueChanged sends each one an UPDATE event.
     */
    private Vector              _tableListeners;
    
    /**
     * PVTableListener objects that valueChanged tells about the selected row.
     */
    private Vector             _tableSelectionListeners;

    /**
     * Read through addToMain(); when false, activateService builds the panel but gives it to
     * neither the factory's drawing area nor the factory.
     */
    private boolean             _addToMain = true;

    /**
     * Built by createMainTabularPanel on the first matching service activation; once it is
     * non-null it is never built again.
     */
    private JPanel              _mainTabularPanel = null;
    private JPanel             _controlSubPanel;

    /**
     * Read-only total-rows field, created by controlPanel; without a control panel it stays null
     * and "rowCount" only updates the count.
     */
    private JTextField          _totalRowsJTextField = null;
    /**
     * Go-to field, created by the controlPanel constructor, which createMainTabularPanel relies on
     * before attaching its listener. requestCache and adjustmentValueChanged write the current row
     * into it.
     */
    private CustomTextField     _rowNumberJTextField = null;
    
    /**
     * Last accepted go-to row, reused when the go-to text does not parse.
     */
    private int                 _goToRowSelected = 0;

    /**
     * normalRenderer reads the background on every paint; the other three colours are read only
     * when setRendererColumns constructs renderers, so a later change to them shows only after
     * "editColumnsPermission" is set again.
     */
    private Color               _backgroundColor = Color.white;
    private Color               _foregroundColor = Color.black;
    private Color               _nonEditableBackgroundColor = Color.lightGray;
    private Color               _nonEditableForegroundColor = Color.black;
    
    // number of rows visible
    private int                 _visibleRows = 20;

    /**
     * All three start true and set can only switch them off, with the value "no"; _useScrollBars
     * is stored but not read elsewhere here.
     */
    private boolean             _useControlPanel = true;
    private boolean             _useScrollBars = true;
    private boolean             _useWholeWindow = true;
    
    /**
     * When false, the scroll pane holding the table is left out of the main panel.
     */
    private boolean             _addToMainPanel = true;

    /**
     * Position and size given through set, used only when the panel is added to the factory
     * instead of the whole window.
     */
    private int                 _width = 0;
    private int                 _height = 0;
    private int                 _x = 0;
    private int                 _y = 0;
    
    /**
     * Column waiting to be sorted, or -1 for none; sortElements records it and activateService
     * sorts by it and clears it.
     */
    private int                 _sortColumn = -1;

    /*
    ***************************************************************************
    TabularData
    Purpose:
        Construct a TabularData object.
    Parameters:
    Return:
        Nothing
    Exceptions:
        Nothing
    ***************************************************************************
    */
    public TabularData()
    {
    } // TabularData

    /*
    ***************************************************************************
    TabularData
    Purpose:
        Construct a TabularData object.
    Parameters:
    Return:
        Nothing
    Exceptions:
        Nothing
    ***************************************************************************
    */
    public TabularData(String parms, boolean isEdition)
    {
        //
        // Call the parent class constructor
        //
        super(0, 0, 0, 0, isEdition);

        //
        // Hold onto the listener's
        //
        _tableListeners = new Vector();

        // Both vectors must exist before the JTable below is built, because the JTable constructor
        // registers itself through addTableModelListener.
        _tableSelectionListeners = new Vector();
        //
        // Create the JTable backed by this model
        //
        _table = new JTable(this);
         
        // Auto-resize is turned off so fixed column widths hold; the selection listener drives
        // valueChanged and the vertical scrollbar listener drives adjustmentValueChanged.
        if(_table != null){
          _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
          ListSelectionModel model = _table.getSelectionModel();
          model.addListSelectionListener(this);
          _pane = new JScrollPane(_table);
          
          JScrollBar vs = _pane.getVerticalScrollBar();
          vs.addAdjustmentListener(this);
        }
        
    } // TabularData

    /*
    ***************************************************************************
    create
    Purpose:
        Factory method to create a Tabular object
     Parameters:
         parms  - the parameter string
    Parms:
    Return:
        The new TabularData object
    Exceptions:
        Nothing
    ***************************************************************************
    */
    public PVVisual create(String parms, boolean isEdition)
    {
        // Each call builds its own table, scroll pane and cache; the no-argument constructor
        // builds none of these.
        return new TabularData(parms, isEdition);

    } // create
    
    /*
    ***************************************************************************
    setFactory
    Purpose:
        Set the visual factory to the specified object

    Parameters:
        f  - the factory

    Return:
        Nothing

    Exceptions:
        Nothing
    ***************************************************************************
    */
   public void setFactory(VisualFactory f)
   {
       //
       // Call the parent method
       //
       super.setFactory(f);

       //
       // Add yourself as a local service
       //
       f.getServer().addService("~table", this);
   } // setFactory
    
   /**
    * Debug print of this visual's id with its two main colours.
    */
   public void dumpColorData()
   {
       System.out.println(getId()+" background " + _backgroundColor + " foreground " + _foregroundColor);
   }
   
   
   /*
   ***************************************************************************
   activateService
   Purpose:
       Activate the given service command.

   Parameters:
       cmd  - the service command
       buff - the buffer

   Return:
       Nothing

   Exceptions:
       Nothing
   ***************************************************************************
   */

  public void activateService(String cmd, String buff)
  {

      //
      // Handle the service
      //
      if (cmd.equals("~table") && buff.equals(getId())) {
          // A sort requested through sortElements runs here, against whatever rows are cached at
          // this moment, and is applied once.
          if(_sortColumn !=-1){
              _cache.sortElements(_sortColumn);
              _sortColumn=-1;
          }
          // The panel is built once, and only after a row count is known, so an earlier activation
          // only performs the pending sort.
          if (_mainTabularPanel == null && _rowCount !=-1) {
              createMainTabularPanel();
              if (addToMain()) {
                  // Whole-window mode hands the panel to the factory's removeDrawingArea with the
                  // "Center" constraint; otherwise the panel is added to the factory and placed at
                  // the x, y, width and height given earlier through set.
                  if(_useWholeWindow){
                     getFactory().removeDrawingArea(_mainTabularPanel,"Center");
                     _mainTabularPanel.validate();
                  }
                  else{
                      getFactory().add(_mainTabularPanel);
                      _mainTabularPanel.setLocation(_x, _y);
                      _mainTabularPanel.setSize(_width, _height);
                  }
              }
          }
      }
  } // activateService

  /*
  ***************************************************************************
  addToMain
  Purpose:
      Set/unset the flag to add the Tabular Panel to the main container.
  Parameters:
      add - the value
  Return:
      Nothing
  Exceptions:
      Nothing
  ***************************************************************************
  */
  public void addToMain(boolean add) 
  {
      _addToMain = add;
 
  } // addToMain
 
  public boolean addToMain()
  {
      return _addToMain;
  }
 
  //
  //---------------------------------------------------------------------
  // Assigning special cases for PVProviders interface methods:
  //---------------------------------------------------------------------
  //
  public void set(String nm, String value)
  {
      // "value" carries a block of cells for one column in the form parsed by
      // ColumnBuffer.setValues; an empty string is ignored.
      if(nm.equals("value")){
          if(value.length() == 0){
              return;
          }
          
          _cache.setValues( value );
      }
      else if(nm.equals("selectAll")){
          try{
              // Row 0 is selected first to give the selection an anchor before selectAll; any
              // failure is only logged.
              _table.setRowSelectionInterval(0,0);  
              _table.selectAll();
          }
          catch (Exception e){
              Log.info("TabularData Error "+e+" in selectAll");
          }
      }
      else if(nm.equals("clearSelection")){
          try{
              _table.clearSelection();
          }
          catch (Exception e){
              Log.info("TabularData Error "+e+" in clearSelection");
          }
      }
      else if(nm.equals("cacheSize")){
          //cacheSize:"1000"
          //
          if(value.length() == 0){
              return;
          }
          // A value that does not parse keeps the old cache size; the new size takes effect at the
          // next requestCache.
          int size = _cacheSize;
          try{
              _cacheSize = Integer.parseInt( value );
          }
          catch (NumberFormatException e){
              _cacheSize = size;
              Log.info("Error "+e+" converting "+value + " into integer for cacheSize");
          }
      }
      else if(nm.equals("rowCount")){
          //rowCount:"5"
          //
          int row = _rowCount;
         
          // The total-rows field shows the raw text before parsing, even when it is empty or not a
          // number.
          if(_totalRowsJTextField !=null){
              _totalRowsJTextField.setText(value);
          }
          if(value.length() == 0){
              return;
          }
          try{
              _rowCount = Integer.parseInt( value );
          }
          catch (NumberFormatException e){
              _rowCount = row;
              Log.info("Error "+e+" converting "+value + " into integer for rowCount");
          }
          
          // With both counts known, the first window is requested, centred on _firstRequestRow;
          // for example 1000 rows with a cache of 200 and first row 0 ask for rows 0 to 200.
          if( _rowCount > 0 && _columnCount > 0 ){
              requestCache(_firstRequestRow);
          }
          computeVisibleRows();
      }
      else if(nm.equals("columnCount")){
          //columnCount:"6"
          //
          int col = _columnCount;
          if(value.length() == 0){
              return;
          }
          try{
              // The cache is resized in the same step, so its column vectors exist before any data
              // arrives.
              _columnCount = Integer.parseInt( value );
              _cache.setColumnCount(_columnCount);
          }
          catch (NumberFormatException e){
              _columnCount = col;
              Log.info("Error "+e+" converting "+value + " into integer for columnCount");
          }
          // Table columns are added or removed, and data requested again, only when the count
          // really changed; repeating the same value does nothing more.
          if(col != _columnCount){
              changeColumnsCount();
              if( _rowCount > 0  && _columnCount > 0){
                  requestCache(_firstRequestRow);
              }
          }
      }
      else if(nm.equals("columnNames")){
          if(value.length() == 0){
              return;
          }
          // Names go into the cache first and are then copied into the table headers, which
          // setColumnWidth and setRendererColumns use to find columns.
          _cache.columnNames(value);
          setColumnNames();
      }
      else if(nm.equals("editColumnsPermission")){
          if(value.length() == 0){
              return;
          }
          // Takes pairs of column index and "true" or "false"; renderers are then rebuilt for
          // every column so non-editable columns get their own colours.
          _cache.setEditPermissions(value);
          setRendererColumns();
      }
      else if(nm.equals("columnWidth")){
            //columnWidth:"1,40"
            // accepted but ignored
      }
      //
      // Reposition and resize the window
      //
      else if (nm.equals("x")) {
          // Each of x, y, width and height keeps its old value when the text does not parse.
          int x=_x;
          try{
              _x = Integer.parseInt(value);
          }
          catch (Exception e){
              _x=x;
          }
      } else if (nm.equals("y")) {
          int y=_y;
          try{
              _y = Integer.parseInt(value);
          }
          catch (Exception e){
              _y=y;
          }
      } else if (nm.equals("width")) {
          int w=_width;
          try{
              _width = Integer.parseInt(value);
          }
          catch (Exception e){
              _width=w;
          }
      } else if (nm.equals("height")) {
          int h=_height;
          try{
              _height = Integer.parseInt(value);
          }
          catch (Exception e){
              _height=h;
          }
      }
      else if(nm.equals("reset")){
          // Clears the cache and every count and removes all table columns, so the next
          // "columnCount" and "rowCount" messages start the table over.
          resetTable();
      }
      else if(nm.equals("showGrid")){
          // Any value other than "false", in any case, turns the option on.
          _table.setShowGrid(!value.equalsIgnoreCase("false"));
      }
      else if(nm.equals("showHorizontalLines")){
          _table.setShowHorizontalLines(!value.equalsIgnoreCase("false"));
      }
      else if(nm.equals("showVerticalLines")){
          _table.setShowVerticalLines(!value.equalsIgnoreCase("false"));
      }
      else if(nm.equals("gridColor")){
          Color gridColor = ColorLookup.byName(value);
          _table.setGridColor(gridColor);
      }
      else if(nm.equals("backgroundColor")){
          // The new background goes to the pane and table at once and is also read by
          // normalRenderer on each paint.
          _backgroundColor = ColorLookup.byName(value);
          if(_pane !=null){
              _pane.setBackground(_backgroundColor);
          }
          if(_table !=null){
              _table.setBackground(_backgroundColor);
          }
      }
      else if(nm.equals("foregroundColor")){
          // Read only when renderers are next created in setRendererColumns.
          _foregroundColor = ColorLookup.byName(value);
      }
      else if(nm.equals("noneditableforegroundColor")){
          _nonEditableForegroundColor = ColorLookup.byName(value);
      }
      else if(nm.equals("noneditablebackgroundColor")){
          _nonEditableBackgroundColor = ColorLookup.byName(value);
      }
      else if (nm.equals("intercellSpacing")){
          // Expects "width,height", for example "2,3"; fewer than two tokens or an unparsable
          // number leaves the spacing unchanged, and tokens after the second are ignored.
          StringTokenizer token = new StringTokenizer( value, ",");
          if(token.countTokens() >= 2){
              boolean error = false;
              Dimension d = new Dimension(0,0);
              int spacing = 0;
              String str = (String)token.nextElement();
              try {
                  spacing = Integer.parseInt(str);
              }
              catch (Exception e){
                  error = true;
              }
              d.width = spacing;
              str = (String)token.nextElement();
              try {
                  spacing = Integer.parseInt(str);
              }
              catch (Exception e){
                  error = true;
              }
              d.height = spacing;
              if(!error){
                  _table.setIntercellSpacing (d);
              }
          }
      }
      else if(nm.equals("setSelectionMode")){
          // An unknown mode name leaves the current selection mode in place.
          int mode = -1;
          if(value.equals("SINGLE_SELECTION")){
              mode = ListSelectionModel.SINGLE_SELECTION;
          }
          else if(value.equals("SINGLE_INTERVAL_SELECTION")){
              mode = ListSelectionModel.SINGLE_INTERVAL_SELECTION;
          }
          if(value.equals("MULTIPLE_INTERVAL_SELECTION")){
              mode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
          }
          if(mode != -1){
              _table.setSelectionMode(mode);
          }
      }
      
      else if(nm.equals("useWholeWindow")){
          // These three flags can only be switched off here; any value other than "no" is ignored.
          if(value.equalsIgnoreCase("no")){
              _useWholeWindow = false;
          }
      }
      else if(nm.equals("useControlPanel")){
          if(value.equalsIgnoreCase("no")){
              _useControlPanel = false;
          }
      }
      else if(nm.equals("useScrollBars")){
          if(value.equalsIgnoreCase("no")){
              _useScrollBars = false;
          }
      }
      //addToMainPanel
      else if(nm.equals("addToMainPanel")){
          // Only "false", in any case, keeps the scroll pane out of the main panel.
          if(value.equalsIgnoreCase("false")){
              _addToMainPanel = false;
          }
      }
    
      //
      // For everything else, default to PVVisual method
      //
      else {
          super.set(nm, value);
      }
      
  } // set

  //gets all the selected rows of the used selected column
  //
  public String get(String nm)
  {
        // The request must look like "selectedRows,2", the second token being the column. The
        // selected rows' values in that column are joined with commas, so rows 3 and 5 holding "a"
        // and "b" give "a,b"; a selected row outside the cached window adds the text null and
        // triggers requestCache. A column at or past the count, a bad number or a missing column
        // give null.
        if(nm.startsWith("selectedRows")){
            StringTokenizer token = new StringTokenizer( nm, ",");
            if(token.countTokens() > 1){
                token.nextElement();
                
                String strcol = (String)token.nextElement();
                try{
                    int col = Integer.parseInt(strcol);
                    if(col >= this._columnCount){
                        Log.info("Retrieving the value for "+ nm + " the column "+strcol + " is not within the range");
                        return null;
                    }
                    
                    String strrows = "";
                    int rows[] = _table.getSelectedRows();
                    for(int i=0;i<rows.length;i++){
                        if(i>0){
                           strrows = strrows +",";
                        }
                        String value = (String)getValueAt(rows[i], col);
                        
                        strrows = strrows + value;
                    }
                    return strrows;
                }
                catch (Exception e){
                    Log.info("Error " + e + " Retrieving the value for "+ nm);
                    return null;
                }
            }
            else{
                Log.info("The selectedRows option needs the column in the format \"selectedRows,colNum\"");
            }
        }
        // ignore the rest of GET request
        return null;
  }
  
  private void resetTable()
  {
      // The cache is emptied first, then every count and window marker returns to its starting
      // value; changeColumnsCount then removes all table columns because the count is back to -1.
      _cache.resetData();
      
      //
      // Number of rows to be cached
      _cacheSize = 200;

      // row on top page in cache
      _initialRow = 0;
      
      _columnCount = -1;  // number of columns

      _rowCount  = -1;           // number of rows

      _middlePoint = -1;

      _firstRequestRow = 0;
    
      changeColumnsCount();
      
  } //resetTable

  public void requestCache(int row)
  {
    
      // Until a row count is known there is no range to request.
      if(_rowCount == -1){ 
          return;
      }
      int size = 0;
      int half = 0;
      int last = 0;
      int middlePoint = 0;
      
      // The window holds the cache size, or the whole table when that is smaller; half of it is
      // used to centre the window on row.
      if( _cacheSize  < _rowCount){
          size = _cacheSize;
      }
      else{
          size = _rowCount;
      }
      half = size/2;
    
      // Near the top the window starts at row 0, near the bottom it ends at the last row, and
      // otherwise it is centred on row. With 1000 rows and 200 cached, row 50 gives rows 0 to 200,
      // row 950 gives 800 to 1000 and row 500 gives 400 to 600.
      if(row -half < 0){
          _initialRow = 0;
          middlePoint = half;
      }
      else if( row + half > _rowCount){
          _initialRow = _rowCount - size;
          if(_initialRow < 0){
              _initialRow = 0;
          }
          middlePoint = _initialRow + half;
      }
      else{
          _initialRow = row - half;
          middlePoint = row;
      }

      // Nothing is sent while the centre is unchanged, so repeated misses against one window do
      // not repeat the request. Otherwise the cache is resized, its cells are cleared if its start
      // moved, and the server is asked for start and end, end exclusive, through the "visibleRows"
      // attribute.
      if(middlePoint != _middlePoint){
          _cache.setRowCount(size);
          _middlePoint = middlePoint;
          _cache.setInitialPoint(_initialRow);
          last = _initialRow + size;
          
          getFactory().setAttribute(getId(), "visibleRows", _initialRow +
                                    PV._CommaDelimiterStr+ last);
        // The go-to field follows the start of the cached window.
        if(_rowNumberJTextField !=null){
            _rowNumberJTextField.setText(""+_initialRow);
        }
      }
      
  } // requestCache

  public void sendUpdateCellMessage(String value)
  {
      // Sends an edited cell back through the factory as this visual's "update" attribute.
      getFactory().setAttribute(getId(), "update", value);
  }
  
  public String formatUpdateCellMessage(String value,int row, int column)
  {
      // Joins row, column and value with the delimiter; row 5, column 2 and "abc" give the three
      // parts in that order.
      StringBuffer values = new StringBuffer();
      values.append(row);
      values.append(PV._CommaDelimiterStr);
      values.append(column);
      values.append(PV._CommaDelimiterStr);
      values.append(value);
      return values.toString();
  }
    
  private void tableValueChanged(int initialRow,int lastRow, int col)
  {
      // A single UPDATE event covers rows initialRow to lastRow of one column and goes to every
      // model listener, including the JTable, which repaints those cells.
      TableModelEvent event = new TableModelEvent( this, initialRow,lastRow,col,TableModelEvent.UPDATE); 
      for(int i = 0; i < _tableListeners.size(); i++){
          TableModelListener listener = (TableModelListener)_tableListeners.elementAt(i);		
          listener.tableChanged(event);
      }
  }
  
  /*
   ***************************************************************************
   computeVisibleRows
   Purpose:
       Compute the number of rows visible in the display

   Parameters:
      Nothing

   Return:
       Nothing

   Exceptions:
       Nothing
   ***************************************************************************
  */

  private void computeVisibleRows()
  {
      // Only clamps the field to zero or more.
      if(_visibleRows < 0){
         _visibleRows =0;
      }
  } // computeVisibleRows

  public void setAutoResizeMode(int mode)
  {
      _table.setAutoResizeMode(mode);
  }
  public void setColumnWidth(int col,int width)
  {
      try {
          // Widths under 15 pixels are raised to 15, and min and max are set equal so the user
          // cannot resize the column. The column is looked up by its header name, so names must
          // already be set; a failed lookup is caught and printed.
          if(width < _defaultColumnSize){
              System.out.println("Changing column "+col + " size from " + width + " to "+ _defaultColumnSize);
              width = _defaultColumnSize;
              
          }
          TableColumn tcol = _table.getColumn(getColumnName(col));
          if(tcol != null){
            tcol.setMinWidth(width);
            tcol.setMaxWidth(width);
          }
      }
      catch(Exception e){
          System.out.println("setColumn "+col + " to width "+width);
      }
  }
  
  private void changeColumnsCount()
  {
      int colCount;
      // A negative, unknown count means no columns. New columns get model index i, and surplus
      // columns are removed from the end, so the remaining ones keep their indexes.
      if(_columnCount < 0){
         colCount =0;
      }
      else{
          colCount = _columnCount;
      }
      TableColumnModel columnModel = _table.getColumnModel();
      int currentCol = columnModel.getColumnCount();
      if(columnModel.getColumnCount() < colCount){
          for(int i=columnModel.getColumnCount(); i < colCount; i++){
            TableColumn col = new TableColumn(i);
            columnModel.addColumn(col);
          }
      }
      else if(columnModel.getColumnCount() > colCount){
          int count = columnModel.getColumnCount();
          for(int i=count-1; i >=  colCount; i--){
              try {
                  TableColumn col = columnModel.getColumn(i);
                  columnModel.removeColumn(col);
                  col = null;
              }
              catch(Exception e){
                  System.out.println("Error "+e +" removing column "+i);
              }
          }
      }
  }
  private void setRendererColumns()
  {
      TableCellRenderer renderer = null;
      // Each column gets a fresh renderer, nonEditableRenderer when row 0 is not editable and
      // normalRenderer otherwise. isCellEditable measures rows from the cached window's start, so
      // row 0 counts as editable only while the window starts at row 0.
      for(int i=0;i<_table.getColumnCount();i++){
          if(!isCellEditable(0,i)){
              renderer = new nonEditableRenderer(this);
              TableColumn col = _table.getColumn(getColumnName(i));
              col.setCellRenderer(renderer);
          }
          else{
              renderer = new normalRenderer(this);
              TableColumn col = _table.getColumn(getColumnName(i));
              col.setCellRenderer(renderer);
          }
      }
  } 

  private void setColumnNames()
  {
      TableColumnModel ColumnModel = _table.getColumnModel();
      // Header values come from the cache names; a column without a name gets a null header.
      for(int i=0;i<ColumnModel.getColumnCount();i++){
          TableColumn col = ColumnModel.getColumn(i);
          Object obj = getColumnName(i);
          col.setHeaderValue(obj);
          obj = col.getHeaderValue();
      }
  } 

  /*
  ***************************************************************************
  getSelectionModel
  Purpose:
      Get the selection object for the Tabular object
  Parameters:
      Nothing
  Return:
      ListSelectionModel object if any

  Exceptions:
      Nothing
  ***************************************************************************
  */
  public ListSelectionModel getSelectionModel()
  {
      // Returns the column model's selection model, which tracks selected columns rather than
      // rows; it is null only if the table has no column model.
      ListSelectionModel sel=null;
      TableColumnModel ColumnModel = _table.getColumnModel();
      if(ColumnModel !=null){
          sel = ColumnModel.getSelectionModel();
      }
      return sel;
  } // getSelectionModel
  
  /*
  ***************************************************************************
  *********Implement the TableModel Interface ******************************
  ***************************************************************************
  */
  
  public int getRowCount()
  {
      // The whole table's size, not the cached window's, so the JTable sizes its view for every
      // row.
      return _rowCount;
  } // getRowCount

  public int getColumnCount()
  {
      // Taken from the cache, so it is -1 until a column count arrives.
      return _cache.getColumnCount();
  } // getColumnCount

  public Class getColumnClass(int index)
  {
      return _cache.getColumnClass(index);
  }//get columnClass
  
  public String getColumnName(int index)
  {
      return _cache.getColumnName(index);
  } //getColumnName

  /**
   * Cells inside the window come from the cache, while any other non-negative row returns null for
   * now and recentres the window on it; the data arrives later through set("value"). With rows 400
   * to 600 cached, row 650 gives null and requests 550 to 750.
   */
  public Object getValueAt(int row,int col)
  {
      Object value=null;
      int size = _cacheSize;
      
      if( _cacheSize  < _rowCount){
          size = _cacheSize;
      }
      else{
          size = _rowCount;
      }
      
      if(row >=_initialRow && row < (_initialRow + size)){
          value=_cache.getValueAt( row ,col); 
      }
      else if(row >= 0){
          // row outside the cached window: ask the server for it
          requestCache(row);
      }
      return value;
  } //getValueAt

  public void setValueAt(Object data, int row,int col)
  {
      // The cache stores the cell and reports the change to the server.
      _cache.setValueAt(data, row,col);
  } // setValueAt

  public boolean isCellEditable(int row,int col)
  {
      return _cache.isCellEditable(row,col);
  }//isCellEditable

  public void addTableModelListener(TableModelListener l){
      // The JTable registers itself here while it is being constructed.
      _tableListeners.addElement(l);
  }//addTableModelListener
  
  public void removeTableModelListener(TableModelListener l){
      _tableListeners.removeElement(l);
  }//removeTableModelListener
  
  public void addPVListener(PVTableListener l){
      _tableSelectionListeners.addElement(l);
  }//addPVListener
  
  public void removePVListener(PVTableListener l){
      _tableSelectionListeners.removeElement(l);
  }//removePVListener
  
  public void createMainTabularPanel()
  {
      // Border layout: the control panel goes north and the scroll pane in the centre.
      _mainTabularPanel = new JPanel();
      _mainTabularPanel.setLayout(new BorderLayout() );
      if(_useControlPanel){
          // The controlPanel constructor creates _rowNumberJTextField, which the listener below
          // needs.
          _controlSubPanel = new controlPanel(this);
      
          _rowNumberJTextField.addActionListener(new ActionListener(){
	         public void actionPerformed(ActionEvent e)
	         {
                  // Pressing Enter in the go-to field scrolls to the typed row. Text that does not
                  // parse falls back to the last accepted row, and the result is clamped to 0
                  // through _rowCount-1, so 900 with 500 rows goes to row 499.
                  int row=0;
                  try {
                     row = Integer.parseInt( _rowNumberJTextField.getText() );
                  }
                  catch (NumberFormatException exeption){
                      row = _goToRowSelected;
                      Log.info("Error "+exeption+" converting "+_rowNumberJTextField.getText() + " into integer for goToRowSelected");
                  }
                  if(row >= _rowCount){
                      row = _rowCount-1;
                  }
                  if(row < 0){
                      row=0;
                  }
                  
                  _goToRowSelected = row;
                  setVisibleRow(row);
		     }
          });
          _mainTabularPanel.add("North", _controlSubPanel);
      }
      if(_addToMainPanel){
          _mainTabularPanel.add("Center", _pane);
      }
  }//createMainTabularPanel

  public void repaintIndex(int firstIndex, int  lastIndex)
  {
      // The dirty area runs from the first row's first cell to the last row's cell at column index
      // getColumnCount, and it is painted at once rather than queued.
      Rectangle firstRowRect = _table.getCellRect(firstIndex, 0, false);
      Rectangle lastRowRect = _table.getCellRect(lastIndex, _table.getColumnCount(), false);

      Rectangle dirtyRegion = firstRowRect.union(lastRowRect);

      _table.paintImmediately(dirtyRegion.x,dirtyRegion.y, dirtyRegion.width, dirtyRegion.height);
  }
  
  public boolean sortElements(int col)
  {
      // Only records the column and returns false; the sort itself happens at the next "~table"
      // service activation.
      _sortColumn = col;
      return false;
  }
  
  ///// ListSelectionListener interface
    public void valueChanged(ListSelectionEvent e)
    {
        try{
            // Each listener gets the first selected row, or -1 when none; an exception from any
            // listener ends the loop silently.
            for(int i = 0; i < _tableSelectionListeners.size(); i++){
                 PVTableListener listener = (PVTableListener)_tableSelectionListeners.elementAt(i);		
                 listener.pvValueChanged( _table.getSelectedRow());
            }
        }catch(Exception x){
        }
    } //valueChanged
  
  public void adjustmentValueChanged(AdjustmentEvent e)
  {
      // Updates only once the user stops dragging, with the row now at the top of the view.
      if(!_pane.getVerticalScrollBar().getModel().getValueIsAdjusting()){
          if(_rowNumberJTextField !=null){
              _rowNumberJTextField.setText(""+getFirstVisibleRow());
          }
      }
  }
  
  public int getFirstVisibleRow()
  {
      Point p = _pane.getViewport().getViewPosition();
      Dimension d = _pane.getViewport().getSize();
      // Row under the viewport top is view y divided by the row height, which includes the row
      // margin; 17-pixel rows and y 170 give row 10. Anything outside 0 to _rowCount gives -1.
      int row   = p.y/_table.getRowHeight();
      if(row < 0  || row > _rowCount){
          row =-1;
      }
      return row;
  }
  
  public void setVisibleRow(int row)
  {
      // Rows 0 through _rowCount are accepted; _mainTabularPanel must already exist because it is
      // validated after scrolling.
      if(row >= 0  && row <=_rowCount){
        // Inverse of getFirstVisibleRow: row 10 with 17-pixel rows scrolls to y 170.
        int y = _table.getRowHeight()*row;
        Point p = new Point(0,y);
        _pane.getViewport().setViewPosition(p);
        _mainTabularPanel.validate();
        _table.validate();
        _pane.isValidateRoot();
      } 
  }
   
  public boolean  isRowVisible(int row)
  {
      boolean visible = false;
      // A row counts as visible when its top edge lies within the viewport, edges included; with
      // 17-pixel rows and a 340-pixel view at y 170, rows 10 through 30 qualify.
      if(row >= 0  && row <=_rowCount){
          
            int y = _table.getRowHeight()*row; 
            Point p = _pane.getViewport().getViewPosition();
            Dimension d = _pane.getViewport().getSize();
              
            if(p.y <= y && y <= (p.y+d.height)){
                visible = true;
            }
            return visible;
      }
      return visible;
  }
  
  public int getRow(int row)
  {
      // Maps a position through the cache's sort order, if any.
      return _cache.getRow(row);
  }
  
  /**
   * Pixel height for count rows plus the header: 10 rows of 17 pixels need 170 plus
   * the header. 19 is used when the header reports zero height; count of zero or less gives -1.
   */
  public int sizeForRowCount(int count)
  {
      int size = -1;
      if(count > 0){
        size = _table.getRowHeight()*count;
        Rectangle r = _table.getTableHeader().getHeaderRect( 0 );
        int hsize = 19;
        if(r.height > 0){
            hsize = r.height;
        }
        size +=hsize;
      }
      return size;
  }
  
  public JScrollPane getTabular()
  {
      return _pane;
  }

  /*
   ***************************************************************************
   ********************* JTABLE data Interface ***************************
   ***************************************************************************
  */

  public JTable getTable()
  {
      return _table;
  }

  public int find(int col,String buffer)
  {
      // Case-insensitive prefix search in a cached column; see ColumnBuffer.find.
      return _cache.find(col, buffer);
  }
  
  /**
   * Holds one Vector per column, each with one slot per cached row, plus the column names,
   * editable flags and an optional sort order. Rows passed to its accessors are absolute, and
   * subtracting _initialRow turns them into slot indexes.
   */
  class ColumnBuffer {

      private Vector          _columns;
      private int              _rowCount = -1;
      private int              _columnCount = -1;
    
      /**
       * Absolute row stored in slot 0; -1 until setInitialPoint is first called.
       */
      private int              _initialRow = -1;
      private Vector          _columnNames;
      private Vector          _columnEditable;
      /**
       * When present, entry i is the slot holding the i-th row in sorted order; setValueAt,
       * updateData and getValueAt all read slots through it.
       */
      private int[]             _indexSortArray = null;

      public ColumnBuffer() {
          _columns = new Vector();
          _columnNames = new Vector();
          _columnEditable = new Vector();
      }
      
      public void printElements()
      {
          // Debug print of columns 0 and 1 next to their sorted order; needs a sort order and
          // gives up quietly on any failure.
          if(_indexSortArray == null){
              return;
          }
          if(_columnCount <=0){
              return;
          }
          try{
              Vector vn = (Vector)_columns.elementAt(0);
          
              Vector vi = (Vector)_columns.elementAt(1);
          
              for(int i=0; i < _rowCount; i++){
                  System.out.print("["+i+"]="+vn.elementAt(i)+","+vi.elementAt(i));
                  System.out.println("***["+_indexSortArray[i]+"]="+vn.elementAt(_indexSortArray[i])+","+vi.elementAt(_indexSortArray[i]));
              }
          }
          catch(Exception e){
              
          }
      }

      public boolean sortElements(int col)
      {
          boolean done = false;
          boolean finish = false;
   
          // Sorting is refused unless col is in range and the last column's vector exists. The
          // column's cached slots are sorted case-insensitively, and the resulting index array
          // replaces any earlier one and stays in force until resetData.
          if(col >= _columnCount || col < 0){
              return done;
          }
          try{
              Vector v1 = (Vector)_columns.elementAt(_columnCount-1);
              if(v1 != null){
                  finish = true;
              }
          }
          catch (Exception e){
              finish = false;
          }
          if(!finish){
              return done;
          }
          
          Vector v = (Vector)_columns.elementAt(col);
          if(v==null){
              return done;
          }
          TabularDataQuickSort sort = new TabularDataQuickSort(v);
          try{
              sort.sort();
          }
          catch (Exception e){
              System.out.println(getId()+" Error "+e+" sorting");
          }
          _indexSortArray = sort.getSortIndexArray();
          if(_indexSortArray != null){
              done = true;
          }
          return done;
      }
      public int getRow(int row)
      {
          // Without a sort order, or for a negative row, the row passes through unchanged; it is
          // used as an index directly, without subtracting the window start.
          int sortRow = row ;
          if(_indexSortArray !=null){
              if(row >= 0){
                  sortRow = _indexSortArray[row];
              }
          }
          return sortRow;
      }
    
      public void resetData()
      {
          
          // Empties each column vector, then drops columns, names and flags and returns every
          // count and marker to -1, the sort order included.
          for (int i = 0; i < _columns.size(); i++) {
              
              Vector v = (Vector)_columns.elementAt(i);
              v.removeAllElements();
              v = null;
          }
          _columns.removeAllElements();
          _columnNames.removeAllElements();
          _columnEditable.removeAllElements();
          
          _columnCount = -1;
          _rowCount = -1;
          _initialRow = -1;
          if(_indexSortArray !=null){
              _indexSortArray = null;
          }
      }
        
      public void setInitialPoint(int initialRow)
      {
          // Moving the window nulls every cached cell so no old value shows under new row numbers;
          // calling again with the same start keeps the data.
          if(initialRow != _initialRow){
            _initialRow = initialRow;
            initializeData(0,_rowCount);
          }
      }
    
      private void initializeData(int startingRow,int count)
      {
          Object data = null;
          // Clears slots from startingRow up to count, with count cut down to each column's size.
          if(startingRow < 0){
              startingRow = 0;
          }   
          for (int i = 0; i < _columns.size(); i++) {
              Vector v = (Vector)_columns.elementAt(i);
              if(startingRow+count > v.size()){
                  count = v.size()-startingRow;
              }
              for(int j=startingRow; j < count; j++){
                  v.setElementAt(data,j);
              }  
          }
      }
     
      public int getRowCount()
      {
          return _rowCount;
      }
      
      public void setRowCount(int rows)
      {
          // Each column vector is padded with nulls or truncated to the new window size.
          if(_rowCount != rows){
            _rowCount = rows;
            for (int i = 0; i < _columns.size(); i++) {
                Vector v = (Vector)_columns.elementAt(i);
                if(v !=null){
                    v.setSize(_rowCount);
                }
              
            }
          }
      }

      public int getColumnCount()
      {
          return _columnCount;
      }
      
      public void setColumnCount(int cols)
      {
          // Growing adds an empty vector for each new column; names and editable flags are resized
          // to match, new entries being null.
          if(cols !=_columnCount){
            int oldsize = _columns.size();
            _columns.setSize(cols);
            _columnCount = cols;
            for(int i=oldsize;i < cols ;i++){
                _columns.setElementAt(new Vector() , i);
            }
            _columnNames.setSize(cols);
            _columnEditable.setSize(cols);
         }
      }

      public String getColumnName(int col)
      {
          String name= null;
          // Gives null for an index past the known names.
          if( _columnNames.size() > col){
              name = (String)_columnNames.elementAt(col);
          }
          return name;
      }
      
      public void columnNames(String names)
      {
          // Names fill columns from 0 in order; the names vector grows to the column count, or to
          // one past the current name when there are more names than columns.
          StringTokenizer v = new StringTokenizer( names, PV._CommaDelimiterStr);
          int col=0;
          while(v.hasMoreTokens()){
              if( _columnNames.size() <= col){
                  if(_columnCount > _columnNames.size()){
                    _columnNames.setSize(_columnCount);
                  }
                  else{
                      _columnNames.setSize(col + 1);
                  }
              }
              _columnNames.setElementAt(v.nextToken() , col);
              col++;
          }
      }
      
      public boolean isCellEditable(int row,int col)
      {
          boolean editable = false;
          // A cell is editable only when its row lies in the cached window and its column's flag
          // is true; an unset flag means not editable.
          int rowOffset = (row -_initialRow);
          if(rowOffset > -1 && rowOffset < _rowCount && col < _columnEditable.size() ){
              Boolean edit = (Boolean)_columnEditable.elementAt(col);
              if(edit != null){
                  editable = edit.booleanValue();
              }
          }
          return editable;
      }
        
      public void setEditPermissions(String values)
      {
          // Expects pairs such as "0,true,2,false"; a single token is ignored, as is a trailing
          // index without a flag or an index past the flags vector. Only the exact text "true"
          // makes a column editable.
          StringTokenizer v = new StringTokenizer( values, PV._CommaDelimiterStr);
          if( v.countTokens() > 1 ){
              while(v.hasMoreTokens()){
                  int col = Integer.parseInt(v.nextToken());
                  if(v.hasMoreTokens()){
                      boolean edit = v.nextToken().equals("true");
                      if( _columnEditable.size() > col ){
                          _columnEditable.setElementAt(new Boolean(edit) , col);
                      }
                  }
              }
          }
      }
      
      public void setValueAt(Object data, int row,int col)
      {
          int offset;
          // Through the sort order a displayed row becomes a storage slot; with window start 400
          // and entry 3 at index 0, row 400 writes slot 3, and without a sort order the slot is
          // row minus the start. The cell is stored and sent to the server only when the new
          // object is a different reference from the old one, and the message carries the
          // displayed row.
          int index = row - _initialRow;
          if(_indexSortArray !=null && index >= 0 && index < _indexSortArray.length){
              offset = _indexSortArray[index] + _initialRow;
          }
          else{
              offset = row;
          }
          int rowOffset = (offset-_initialRow);
          if(rowOffset > -1 && rowOffset < _rowCount && col < _columnCount){
             Vector v = (Vector)_columns.elementAt(col);
             if(v != null){
                 Object olddata = v.elementAt(rowOffset);
                 if(olddata != data){
                     v.setElementAt(data, rowOffset);
                     sendUpdateCellMessage(formatUpdateCellMessage((String)data,row,col));
                 }
             }
          }
      }
      
      public void updateData(Object data, int row, int col)
      {
          int offset;
          // Same slot mapping as setValueAt, but stores without notifying the server; setValues
          // uses it for data arriving from the server.
          int index = row - _initialRow;
          if(_indexSortArray !=null && index >= 0 && index < _indexSortArray.length){
              offset = _indexSortArray[index] + _initialRow;
          }
          else{
              offset = row;
          }
          int rowOffset = (offset-_initialRow);
          if(rowOffset > -1 && rowOffset < _rowCount && col < _columnCount){
              Vector v = (Vector)_columns.elementAt(col);
              if(v != null){
                  v.setElementAt(data, rowOffset);
              }
          }
      }

      public Object getValueAt(int row, int col)
      {
          String data=null;
          // Same slot mapping again; a column past the vectors, a row outside the window or a
          // failed read all give null.
          if(col >= _columns.size()){
              return data;
          }
          int offset;
          int index = row - _initialRow;
          if(_indexSortArray !=null && index >= 0 && index < _indexSortArray.length){
              offset = _indexSortArray[index] + _initialRow;
          }
          else{
              offset = row;
          }
          int rowOffset = offset - _initialRow;
          if(rowOffset > -1 && rowOffset < _rowCount && col < _columnCount){
              Vector v = (Vector)_columns.elementAt(col);
              try{
                if(v != null){
                    data = (String)v.elementAt(rowOffset);
                }
              }
              catch(Exception e){
              }
          }
          return data;
      }
    
      public void setValues(String values)
      {
          int row=0;
          int col= -1;
          int initialRow = -1;
          int lastRow = -1;
          // Parses "row,col,value,value,...": the first two numbers are the starting absolute row
          // and the column, and each further value fills the next row. Delimiters come back as
          // tokens, so two in a row mean an empty value, stored as a single space; "10,2,a,,b"
          // puts "a", " " and "b" into rows 10, 11 and 12.
          StringTokenizer v = new StringTokenizer( values, PV._CommaDelimiterStr, true );
   
          if( v.hasMoreTokens() ){
            if(!v.hasMoreTokens()){
               return;
            }
            row = Integer.parseInt(v.nextToken());
            //reading ","
            if(!v.hasMoreTokens()){
              return;
            }
            v.nextToken();
            if(!v.hasMoreTokens()){
              return;
            }
            col = Integer.parseInt(v.nextToken());
          
            //reading ","
            if(!v.hasMoreTokens()){
                return;
            }
            v.nextToken();
            initialRow = row;
            try {
                while(v.hasMoreTokens()){
                    String value = v.nextToken();
                    if(value.equals(PV._CommaDelimiterStr)){
                       // an empty field between two delimiters
                       value=" ";
                    }
                    else{
                       // skip the delimiter that follows the value
                       if (v.hasMoreTokens()){
                         v.nextToken();
                       }
                    }
                    
                    updateData(value,row,col);
                    row++;
                }
                // An exception while storing ends the loop and leaves lastRow at -1; listeners are
                // told about rows initialRow through lastRow either way.
                lastRow = row-1;
            }
            catch(Exception e){
                
            }
          }
          tableValueChanged(initialRow,lastRow,col);
      }
      


      public Class getColumnClass(int col)
      {
          String value = "";
          // Every column reports String as its class.
          return value.getClass();
      }
      
      public int find(int col,String buffer)
      {
          int row = -1;
          // Gives -1 for a column out of range or empty search text; otherwise it binary-searches
          // the cached window, which finds a match only when that column is in ascending
          // case-insensitive order.
          if(col < 0 || col >= _columnCount){
              return row;
          }
          if(buffer.length() <=0){
              return row;
          }
          
          row = binarySearch(col, _rowCount, buffer);
          return row;
      }

      private int binarySearch(int col, int count,String ibuffer)
      {
          int foundRow = -1;
          int size = count;
          int first = 0, last = count-1;
          // Compares the upper-cased prefix of each cell with the upper-cased text; when a
          // long-enough cell matches, linearSearchToStart walks back to the first matching row,
          // and a cell shorter than the text matches only if equal. Searching "ab" over "aa",
          // "abc", "abd", "b" hits row 1 and returns 1. A null cell ends the search with -1.
          String buffer = ibuffer.toUpperCase();
         
          while(first <= last){
             int mid = (first+last)/2;
             String tmpbuf = (String)getValueAt(mid, col);  
            
             boolean isCut = false;
             if(tmpbuf == null){
                 System.out.println("ERROR ");
                 return foundRow;
             }
         
             String subs;
             if(tmpbuf.length() >= buffer.length()){
                 subs = tmpbuf.substring(0,buffer.length()).toUpperCase();
                 isCut = true;
             }
             else{
                 subs = tmpbuf.toUpperCase();
             }
             int c = subs.compareTo(buffer);
             
             if (c == 0){
                 if(isCut){
                    foundRow = linearSearchToStart(col,mid,buffer);
                 }
                 else{
                     foundRow = mid;
                 }
                 return foundRow;
             }
             else if(c < 0){
                 first = mid+1;
             }
             else{
                 last = mid-1;
             }
          }
          return foundRow;
      }

  }//ColumnBuffer
  
  private int linearSearchToStart(int col, int index,String buffer)
  {
      int offset;
      // Steps back from index while the row above also starts with buffer, and returns the first
      // matching row; buffer must already be upper case. A null cell above is stepped over rather
      // than ending the walk, and reads go through TabularData.getValueAt, so a row outside the
      // window triggers a cache request.
      while(index > 0){
          offset = index-1;
          String tmpbuf = (String)getValueAt(offset, col);
          if(tmpbuf != null){
              String subs;
              if(tmpbuf.length() >= buffer.length()){
                   subs = tmpbuf.substring(0,buffer.length()).toUpperCase();
              }
              else{
                   subs = tmpbuf.toUpperCase();
              }
              if(subs.compareTo(buffer) !=0){
                  return index;
              }
          }
          index = offset;
      }
      return  index;
  }

  private int linearSearch(Vector data,int index,String buffer)
  {
      return -1;
  }
  
  /**
   * Renderer for editable columns: the foreground is fixed when it is built, and the background is
   * chosen on each call, dark grey for null cells, which includes rows not yet received.
   */
  static class normalRenderer extends DefaultTableCellRenderer {
    private final TabularData owner;
    public normalRenderer(TabularData owner)
    {
        super();
        this.owner = owner;
        setForeground(owner._foregroundColor);
    }

                
    //TABLE_CELL_RENDERER
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int col) {
      Component c = super.getTableCellRendererComponent(table,
							value,
							isSelected,
							hasFocus,
							row,
							col);
	
      if(value == null){
	  c.setBackground(Color.darkGray);	 
      }
      else{
	  c.setBackground(owner._backgroundColor);		 
      }
      
      // DefaultTableCellRenderer sets up and returns itself, so this is the same component as c;
      // the background set above also replaces the selection background.
      return this;
    }
  }

  /**
   * Its colours are fixed when it is built and serve as DefaultTableCellRenderer's unselected
   * colours, so selected cells still take the table's selection colours.
   */
  static class nonEditableRenderer extends DefaultTableCellRenderer {
      private final TabularData owner;
      public nonEditableRenderer(TabularData owner)
      {
        super();
        this.owner = owner;
        setBackground(owner._nonEditableBackgroundColor);
        setForeground(owner._nonEditableForegroundColor);
      }
      
  //TABLE_CELL_RENDERER
  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row, int col) {
    Component c = super.getTableCellRendererComponent(table,
						      value,
						      isSelected,
						      hasFocus,
						      row, col);
    return c;

  }
  }

  /*****************************************************************/

  static class controlPanel extends JPanel
  {
      private final TabularData owner;
      /**
       * Lays out "Go To: [row] of [total]" on the east side and creates both text fields on the
       * owner; the total shows the row count at creation, -1 if it is still unknown.
       */
      public controlPanel(TabularData owner)
      {
          super();
          this.owner = owner;
          setLayout( new BorderLayout() );
          JLabel gotoLabel = new JLabel("Go To:",SwingConstants.RIGHT);
          owner._rowNumberJTextField = new CustomTextField(owner);
          owner._rowNumberJTextField.setColumns(6);
          owner._rowNumberJTextField.setText("0");
          JLabel ofLabel   =  new JLabel("  of ",SwingConstants.RIGHT);
          owner._totalRowsJTextField = new JTextField(6);
          owner._totalRowsJTextField.setEditable(false);
          JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
          rowPanel.add(gotoLabel);
          rowPanel.add(owner._rowNumberJTextField);
          rowPanel.add(ofLabel);
          rowPanel.add(owner._totalRowsJTextField );
          owner._totalRowsJTextField.setText(""+owner._rowCount);
          add("East", rowPanel );
                
      } //controlPanel
  }
  
  static class CustomTextField extends JTextField {
      private final TabularData owner;
      CustomTextField(TabularData owner)
      {
          super();
          this.owner = owner;
      }
      public Component getEditorComponent()
      {
          return this;
      }
      public Object  getItem()
      { 
          return getText();
      }
      public   void setItem( Object obj )
      {
          setText(obj.toString());
      }
      
      // accept only digits and editing/navigation keys
      protected void processKeyEvent(KeyEvent e)
      {
          // Only events without modifier keys pass, and of those only digits and the listed
          // editing keys; everything else, shifted keys included, is dropped.
          if (e.getModifiers() == 0) {
              char c2 = e.getKeyChar();
              int  c = e.getKeyCode();
              if ((c2 >= '0' && c2 <= '9') || c == KeyEvent.VK_BACK_SPACE || c == KeyEvent.VK_DELETE  || 
                      c == KeyEvent.VK_LEFT || c == KeyEvent.VK_RIGHT || c ==  KeyEvent.VK_ENTER) {
                  super.processKeyEvent(e);
              } 
          }
      }

  }
  
  /**
   * Sorts an index array rather than the data: _sortData starts as 0 to n-1 and swap exchanges its
   * entries, so the column vector itself is never reordered.
   */
  class TabularDataQuickSort extends QuickSort {
      Random _random = new Random();
      Vector  _vectorData= null;
      int[]      _sortData;
   
      public TabularDataQuickSort(Vector data)
      {
          _vectorData = data;
          _sortData = new int[data.size()];
          for(int i=0; i<data.size();i++){
              _sortData[i] = i;
          }
      }
      
      public int[] getSortIndexArray()
      {
          return  _sortData;
      }
      
      /**
       * Compares the cells the two positions currently point at, after upper-casing, so "apple" is
       * less than "Banana"; a null cell ranks above any text, and an exception is printed and
       * counts as not less.
       */
      protected boolean isLess(int offset1, int offset2)
      {
          boolean less = false;
          String data1 = null;
          String data2 = null;
          try {
              data1 = (String)_vectorData.elementAt(_sortData[offset1]);
              data2 = (String)_vectorData.elementAt(_sortData[offset2]);
   
              if(data1 == null){
                  less =  false; 
              }
              else if(data2 == null){
                  less =  true; 
              }
              else {
                  data1 = data1.toUpperCase();
                  data2 = data2.toUpperCase();
                  if(data1.compareTo(data2) < 0){
                      less =  true; 
                  }
                  else{
                      less =  false; 
                  }
              }
          }
          catch(Exception e){
              System.out.println(getId()+" Error "+e+" in isLess for "+offset1 + " and "+ offset2);
              
          }
          return less;
      }
      
      /**
       * Exchanges index entries only; an out-of-range position is printed and leaves the array
       * unchanged.
       */
      protected void swap(int offset1, int offset2)
      {
          try {
              int off1 = _sortData[offset1];
              int off2 = _sortData[offset2];
              _sortData[offset2] = off1;
              _sortData[offset1] = off2;
          }
          catch(Exception e){
              System.out.println(getId()+" Error "+e+" swapping "+offset1 + " to "+ offset2);
          }
      }

      /**
       * Size of the column vector, which equals the index array's length set in the constructor.
       */
      protected int size()
      {
          return _vectorData.size();
      }
    
  }
}//TabularData
