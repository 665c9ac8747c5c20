/*
 * Shows a table of string tokens inside a Swing panel and configures it through named string
 * attributes. The class is its own TableModel. The JTable built in createObject asks it for
 * counts, names and values, and each call is forwarded to the inner ColumnBuffer, which holds the
 * data and a window of readable rows. The "dataset" attribute is split by the current delimiters,
 * replaces the buffer contents and tells listeners that all rows changed. Scrolling, or entering a
 * row in the optional position field, moves the window, and every optional control needs
 * createObject to have built _panel first.
 */
package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import pdc.utils.ColorLookup;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * Acts as the model of its own JTable, so the table reads straight through to _cache. It also
 * listens to its position field, its buttons, the vertical scroll bar and the table's selection
 * model.
 */
public class ObjMgrTable extends ObjMgrJComponent 
implements TableModel, ActionListener, AdjustmentListener, ListSelectionListener
{
  /**
   * _table and _pane are built together in createObject, and every setter below dereferences
   * _table, so none of them may run before createObject.
   */
  JTable _table = null;
  JScrollPane _pane = null;
  /**
   * Holds registered TableModelListener instances. The JTable registers itself here when it is
   * built with this object as its model.
   */
  Vector _modelListeners = new Vector();
  boolean _debug = false;

  /**
   * Built by the field initializer before either constructor body runs createObject, which matters
   * because new JTable(this) asks for the column count at once.
   */
  ColumnBuffer _cache = new ColumnBuffer();

  /**
   * Root panel handed out as the managed object: the scroll pane sits in CENTER and any optional
   * controls go into _textPanel at NORTH.
   */
  JPanel _panel;
  /**
   * Created lazily by whichever create method runs first, so the controls appear in the order
   * their attributes arrive.
   */
  JPanel _textPanel = null;
  JTextField _positionField = null;
  JTextField _rowCountField = null;
  JButton _deleteButton = null;
  JButton _addButton = null;

  /**
   * normalRenderer reads _backgroundColor and _foregroundColor when it is built or painted. The
   * non-editable pair is copied into each nonEditableRenderer only at construction, so later
   * changes do not reach existing renderers.
   */
  private Color _backgroundColor = Color.white;
  private Color _foregroundColor = Color.black;
  private Color _nonEditableBackgroundColor = Color.lightGray;
  private Color _nonEditableForegroundColor = Color.black;

  /**
   * Read when setData(String) runs, so "delimiters" must be set before "dataset" to take effect.
   * Example: delimiters "," with dataset "a,b c" gives two rows, "a" and "b c".
   */
  private String _delimiters = " ";

  /**
   * createObject builds the panel and table, and the panel is then passed to the superclass
   * through setObject.
   */
  public ObjMgrTable(RootObjMgrInterface mgr, String holdername, String name)
  {
    super(mgr, holdername, name);
    Object obj = createObject(null);
    setObject(obj);
  }

  /**
   * Standalone form used by main: it has no manager, holder or name and stores the panel directly
   * in _obj.
   */
  public ObjMgrTable()
  {
    super(null, null, null);
    _obj = createObject(null);
  }

  /**
   * Adds a "position:" label and a field preset to "0". Pressing Enter in the field reaches
   * actionPerformed, which scrolls the view to the typed row.
   */
  private void createPositionField()
  {
    // Each create method returns early once its control exists, so repeating a "true" value adds
    // nothing.
    if(_positionField != null) return;
    JLabel label = new JLabel("position:");
    _positionField = new JTextField(10);
    _positionField.setText("0");
    if(_textPanel == null)
    {
      _textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      _panel.add(_textPanel, BorderLayout.NORTH);
    }
    _textPanel.add(label);
    _textPanel.add(_positionField);
    _positionField.addActionListener(this);
  }

  /**
   * Shows the row count as read-only text, and tableValueChanged(int) refreshes it whenever the
   * whole data set changes.
   */
  private void createRowCountField()
  {
    if(_rowCountField != null) return;
    JLabel label = new JLabel("row count:");
    _rowCountField = new JTextField(10);
    _rowCountField.setEditable(false);
    _rowCountField.setText("" + getRowCount());
    if(_textPanel == null)
    {
      _textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      _panel.add(_textPanel, BorderLayout.NORTH);
    }
    _textPanel.add(label);
    _textPanel.add(_rowCountField);
  }

  /**
   * Appends a "delete" button after whatever controls _textPanel already holds, with this object
   * as its action listener.
   */
  private void createDeleteRow()
  {
    if(_deleteButton != null) return;
    _deleteButton = new JButton("delete");
    _deleteButton.addActionListener(this);
    if(_textPanel == null)
    {
      _textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      _panel.add(_textPanel, BorderLayout.NORTH);
    }
    _textPanel.add(_deleteButton);
  }

  /**
   * Appends an "add row" button after the existing controls, with this object as its action
   * listener.
   */
  private void createAddRow()
  {
    if(_addButton != null) return;
    _addButton = new JButton("add row");
    _addButton.addActionListener(this);
    if(_textPanel == null)
    {
      _textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      _panel.add(_textPanel, BorderLayout.NORTH);
    }
    _textPanel.add(_addButton);
  }

  public String getType()
  {
    return("ObjMgrTable");
  }

  /**
   * props is not read. Auto-resize starts off, so columns keep their widths and the pane scrolls
   * sideways. Renderers are assigned here once, from the column count the buffer reports at this
   * moment.
   */
  protected Object createObject(Properties props)
  {
    _panel = new JPanel(new BorderLayout());

    _table = new JTable(this);
    if(_table != null)
    {
      _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      setRendererColumns();

      ListSelectionModel model = _table.getSelectionModel();
      model.addListSelectionListener(this);

      _pane = new JScrollPane(_table);
      JScrollBar vb = _pane.getVerticalScrollBar();
      vb.addAdjustmentListener(this);
      _panel.add(_pane, BorderLayout.CENTER);
    }
    return((Object)_panel);
  }

  /**
   * Children are refused; the method only prints a console message.
   */
  public void sdkadd(Object obj, Properties attributes)
  {
    System.out.println(getName() + " " + getType() + " can not have children");
  }

  /**
   * "showproperties" is swallowed and returns 0, and so is a null name; every other name goes to
   * the superclass.
   */
  public int func(String name, Properties attrs)
  {
    int ret = 0;
    if(name != null && !name.equals("showproperties"))
      ret = super.func(name, attrs);
    return(ret);
  }

  /**
   * Returns 1 for every attribute handled here. The create* flags need exactly "true", while the
   * show and selection flags treat anything except "false" as true. For example, "yes" adds no row
   * count field but does turn the grid on. "setRowHeight" and "setRowMargin" return 1 and change
   * nothing.
   */
  public int set(String attribute, String value, Properties values)
  {	
    int ret = 1;
    if(attribute == null)
      ret = super.set(attribute, value, values);
    else if(attribute.equals("cachesize"))
    {
      // A value that is not a number keeps the old size. The new size only takes effect at the
      // next setInitialPoint.
      _cache.setCacheSize(value);
    }
    else if(attribute.equals("rowcountfield"))
    {
      if(value != null)
      {
        boolean create = value.equals("true");
        if(create) createRowCountField();
      }
    }
    else if(attribute.equals("positionfield"))
    {
      if(value != null)
      {
        boolean create = value.equals("true");
        if(create) createPositionField();
      }
    }
    else if(attribute.equals("createaddrow"))
    {
      if(value != null)
      {
        boolean create = value.equals("true");
        if(create) createAddRow();
      }
    }
    else if(attribute.equals("createdeleterow"))
    {
      if(value != null)
      {
        boolean create = value.equals("true");
        if(create) createDeleteRow();
      }
    }
    else if(attribute.equals("autoresizemode"))
    {
      setAutoResizeMode(value);
    }
    else if(attribute.equals("setRowHeight") ||
      attribute.equals("setRowMargin"))
    {
      // accepted but ignored
    }
    else if(attribute.equals("showgrid"))
    {
      if(value != null)
      {
        setShowGrid(!value.equals("false"));
      }
    }
    else if(attribute.equals("showhorizontallines"))
    {
      if(value != null)
      {
        setShowHorizontalLines(!value.equals("false"));
      }
    }
    else if(attribute.equals("showverticallines"))
    {
      if(value != null)
      {
        setShowVerticalLines(!value.equals("false"));
      }
    }
    else if(attribute.equals("gridcolor"))
    {
      if(value != null)
        setGridColor(ColorLookup.byName(value));
    }
    else if(attribute.equals("intercellspacingw"))
    {
      // A width that cannot be parsed is dropped silently, leaving the spacing as it was.
      if(value != null)
      {
        try
        {
          int w = Integer.parseInt(value);
          setIntercellSpacingW(w);
        }
        catch(Exception e)
        {
        }
      }
    }
    else if(attribute.equals("intercellspacingh"))
    {
      if(value != null)
      {
        try
        {
          int h = Integer.parseInt(value);
          setIntercellSpacingH(h);
        }
        catch(Exception e)
        {
        }
      }
    }
    else if(attribute.equals("selectionmode"))
    {
      setSelectionMode(value);
    }
    else if(attribute.equals("cellselectionenabled"))
    {
      if(value != null)
      {
        setCellSelectionEnabled(!value.equals("false"));
      }
    }
    else if(attribute.equals("columnselectionallowed"))
    {
      if(value != null)
      {
        setColumnSelectionAllowed(!value.equals("false"));
      }
    }
    else if(attribute.equals("rowselectionallowed"))
    {
      if(value != null)
      {
        setRowSelectionAllowed(!value.equals("false"));
      }
    }
    else if(attribute.equals("dataset"))
    {
      // Replaces all existing data with the tokens and notifies listeners through setColumnData.
      if(value != null)
      {
        _cache.setData(value);
      }
    }
    else if(attribute.equals("delimiters"))
    {
      if(value != null)
      {
        _delimiters = value;
      }
    }
    else
      ret = super.set(attribute, value, values);
    return(ret);
  }

  /**
   * Unknown names leave the mode unchanged; -100 marks "no match" because it is not one of the
   * JTable constants.
   */
  public void setAutoResizeMode(String mode)
  {
    if(mode != null)
    {
      int m = -100;
      if(mode.equals("off"))
        m = JTable.AUTO_RESIZE_OFF;
      else if(mode.equals("next"))
        m = JTable.AUTO_RESIZE_NEXT_COLUMN;
      else if(mode.equals("subsequent"))
        m = JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS;
      else if(mode.equals("last"))
        m = JTable.AUTO_RESIZE_LAST_COLUMN;
      else if(mode.equals("all"))
        m = JTable.AUTO_RESIZE_ALL_COLUMNS;
      if(m != -100) setAutoResizeMode(m);
    }
  }

  public void setAutoResizeMode(int mode)
  {
    _table.setAutoResizeMode(mode);
  }

  public void setShowGrid(boolean show)
  {
    _table.setShowGrid(show);
  }

  public void setShowHorizontalLines(boolean show)
  {
    _table.setShowHorizontalLines(show);
  }

  public void setShowVerticalLines(boolean show)
  {
    _table.setShowVerticalLines(show);
  }

  public void setGridColor(Color color)
  {
    _table.setGridColor(color);
  }

  /**
   * Only the width is replaced and the height is kept: spacing (1,1) with w = 4 becomes (4,1). The
   * pair is then written back to the table.
   */
  public void setIntercellSpacingW(int w)
  {
    Dimension d = _table.getIntercellSpacing();
    d.width = w;
    setIntercellSpacing(d);
  }

  public void setIntercellSpacingH(int h)
  {
    Dimension d = _table.getIntercellSpacing();
    d.height = h;
    setIntercellSpacing(d);
  }

  public void setIntercellSpacing(Dimension d)
  {
    _table.setIntercellSpacing(d);
  }

  /**
   * Uses the same -100 "no match" marker, so an unknown name leaves the selection mode as it was.
   */
  public void setSelectionMode(String value)
  {
    if(value != null)
    {
      int sel = -100;
      if(value.equals("multipleinterval"))
        sel = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
      else if(value.equals("singleinterval"))
        sel = ListSelectionModel.SINGLE_INTERVAL_SELECTION;
      else if(value.equals("single"))
        sel = ListSelectionModel.SINGLE_SELECTION;
      if(sel != -100)
        setSelectionMode(sel);
    }
  }

  public void setSelectionMode(int value)
  {
    _table.setSelectionMode(value);
  }

  public void setCellSelectionEnabled(boolean enabled)
  {
    _table.setCellSelectionEnabled(enabled);
  }

  public void setColumnSelectionAllowed(boolean allowed)
  {
    _table.setColumnSelectionAllowed(allowed);
  }

  public void setRowSelectionAllowed(boolean allowed)
  {
    _table.setRowSelectionAllowed(allowed);
  }

  /**
   * No table-specific attribute can be read back; every lookup goes to the superclass.
   */
  public String get(String attr, Properties attributes)
  {
    return(super.get(attr, attributes));
  }

  /**
   * Editability is sampled at row 0 only, so each column gets one renderer for all its rows.
   * Columns are looked up by index in the column model. Any error is printed and
   * the remaining columns are skipped.
   */
  void setRendererColumns()
  {
    try
    {
      TableCellRenderer renderer = null;
      TableCellEditor editor = null;
      int colcount = 0;
      try
      {
        colcount = getColumnCount();
      }
      catch(Exception e)
      {
        System.out.println("Error " + e + " retriving column count " + _table);
      }
      for(int i = 0; i < colcount; i++)
      {
        // At construction the buffer reports one column, with _initialRow and _currentSize at -1.
        // isCellEditable(0,0) then computes rowOffset 1, which is not below -1, so it returns
        // false and column 0 gets a nonEditableRenderer.
        if(!isCellEditable(0,i))
        {
          renderer = new nonEditableRenderer(this);
          TableColumn col  = _table.getColumnModel().getColumn(i);
          col.setCellRenderer(renderer);
        }
        else
        {
          renderer = new normalRenderer(this);
          TableColumn col  = _table.getColumnModel().getColumn(i);
          col.setCellRenderer(renderer);
        }
      }
    }
    catch(Exception x)
    {
      System.out.println("Error " + x + " setting renderers");
    }
  }

  /**
   * Only the listed names go to set, and for them this object is returned. Others, including
   * "dataset", "delimiters" and "cellselectionenabled", go to super.xmlSet.
   */
  public XmlConfigure xmlSet(String attribute, String value,
                             String fullname, Properties attributes)
                             throws XmlConfigureException
  {
    XmlConfigure xmlObject = this;
    if( attribute.equals("cachesize") ||
        attribute.equals("rowcountfield") ||
        attribute.equals("positionfield") ||
        attribute.equals("autoresizemode") ||
        attribute.equals("showgrid") ||
        attribute.equals("showhorizontallines") ||
        attribute.equals("showverticallines") ||
        attribute.equals("gridcolor") ||
        attribute.equals("intercellspacingw") ||
        attribute.equals("intercellspacingh") ||
        attribute.equals("createaddrow") ||
        attribute.equals("createdeleterow") ||
        attribute.equals("columnselectionallowed") ||
        attribute.equals("rowselectionallowed") ||
        attribute.equals("selectionmode") )
      set(attribute, value, attributes);
    else
      xmlObject = super.xmlSet(attribute, value, fullname, attributes);
    return(xmlObject);
  }

  public void actionPerformed(ActionEvent e)
  {
    Object obj = e.getSource();
    // Only the position field is tested as a source here, so the two buttons reach none of this
    // logic.
    if(obj == _positionField)
    {
      String data = ((JTextField)obj).getText();
      try
      {
        int p = Integer.parseInt(data);
        // A row outside 0..rowCount-1 is ignored silently. Text that is not a number throws and is
        // printed by the catch below, leaving the view unchanged.
        if(p >= 0 && p < getRowCount())
        {
          _cache.setInitialPoint(p, false);
          // Converts the row to a pixel offset. With row height 16, spacing height 1 and p = 10, y
          // = 17 × 10 = 170.
          int y = (_table.getRowHeight() +
            _table.getIntercellSpacing().height) * p;
          Point pos = new Point(0, y);
          _pane.getViewport().setViewPosition(pos);
          _table.validate();
          _pane.validate();
        }
      }
      catch(Exception x)
      {
        System.out.println("Error " + x + " retriving initial point");
      }
    }
  }

  public void valueChanged(ListSelectionEvent e)
  {
  }

  /**
   * Runs on every change of the vertical scroll bar and moves the buffer window to the top visible
   * row. A -1 from getFirstVisibleRow is treated by setInitialPoint as the top of the data.
   */
  public void adjustmentValueChanged(AdjustmentEvent e)
  {
    _cache.setInitialPoint(getFirstVisibleRow(), false);
    if(_positionField != null) 
      _positionField.setText("" + getFirstVisibleRow());
  }

  /**
   * Inverts the pixel formula used in actionPerformed. View y 170 with row height 16 and spacing 1
   * gives 170 / 17 = 10. A negative row, or one beyond the row count, gives -1, while a row equal
   * to the row count is allowed through.
   */
  public int getFirstVisibleRow()
  {
    Point p = _pane.getViewport().getViewPosition();
    Dimension dim = _pane.getViewport().getSize();
    int row = p.y / (_table.getRowHeight() +
             _table.getIntercellSpacing().height);
    if(row < 0 || row > _cache.getRowCount()) row = -1;
    return(row);
  }

  public void addTableModelListener(TableModelListener l)
  {
    // A listener already present is not added again, so each one is notified once per event.
    if(!_modelListeners.contains(l))
      _modelListeners.addElement(l);
  }

  public void removeTableModelListener(TableModelListener l)
  {
    _modelListeners.removeElement(l);
  }

  public Class getColumnClass(int colindex)
  {
    return(_cache.getColumnClass(colindex));
  }

  public int getColumnCount()
  {
    return(_cache.getColumnCount());
  }

  public String getColumnName(int colindex)
  {
    return(_cache.getColumnName(colindex));
  }

  public void setValueAt(Object value, int row, int col)
  {
    _cache.setValueAt(value, row, col);
  }

  public Object getValueAt(int row, int col)
  {
    return(_cache.getValueAt(row, col));
  }

  public boolean isCellEditable(int row, int col)
  {
    return(_cache.isCellEditable(row,col));
  }

  public int getRowCount()
  {
    return(_cache.getRowCount());
  }

  /**
   * An event built from only its source covers every row. After notifying listeners in order, the
   * method refreshes the row count field and revalidates and repaints the panel. initialRow is not
   * read.
   */
  protected void tableValueChanged(int initialRow)
  {
    TableModelEvent event = new TableModelEvent(this);
    for(int i = 0; i < _modelListeners.size(); i++)
    {
      TableModelListener listener = (TableModelListener)_modelListeners.elementAt(i);
      System.out.println("tableValueChanged listener[" + i + "] = " + listener);
      listener.tableChanged(event);
    }
    if(_rowCountField != null)
      _rowCountField.setText("" + getRowCount());
    _panel.validate();
    _panel.repaint();
  }

  /**
   * Prints the component tree depth first and flags any JTable it meets.
   */
  protected void printChildren(Container p)
  {
    Component[] c = p.getComponents();
    for(int i = 0; i < c.length; i++)
    {
      System.out.println("component " + c[i]);
      if(c[i] instanceof Container)
      {
        printChildren((Container)c[i]);
      }
      if(c[i] instanceof JTable)
      {
      System.out.println("**************FOUND***************");
      }
    }
  }

  /**
   * Sends one event for the inclusive row range and does not refresh the row count field.
   */
  protected void tableValueChanged(int initialRow, int finalRow)
  {
    TableModelEvent event = new TableModelEvent(this, initialRow, finalRow);
    for(int i = 0; i < _modelListeners.size(); i++)
    {
      TableModelListener listener = (TableModelListener)_modelListeners.elementAt(i);
      listener.tableChanged(event);
    }
  }

  /**
   * Same as the range version, limited to one column.
   */
  protected void tableValueChanged(int initialRow, int lastRow, int col)
  {
    TableModelEvent event = new TableModelEvent(this, initialRow, lastRow, col);
    for(int i = 0; i < _modelListeners.size(); i++)
    {
      TableModelListener listener = (TableModelListener)_modelListeners.elementAt(i);
      listener.tableChanged(event);
    }
  }

  /**
   * Holds the table data as one Vector per column plus a window into it: table row r is read from
   * index r of each column Vector, and only _currentSize rows from _initialRow are readable.
   * Rows outside the window read as null and are not editable.
   */
  class ColumnBuffer
  {
    /**
     * One Vector per column, each indexed by absolute table row.
     */
    private Vector _columns = null;
    /**
     * The row and column counts start at 1, so before any data the table shows one empty cell.
     */
    private int _rowCount = 1;
    private int _columnCount = 1;
    /**
     * -1 means no window yet: every row offset then fails the window test, so reads give null and
     * cells are not editable.
     */
    private int _initialRow = -1;
    private int _middlePoint = - 1;
    private int _currentSize = -1;
    /**
     * Largest number of rows a window may span when setInitialPoint sizes it.
     */
    private int _cacheSize = 0;
    private Vector _columnNames;
    /**
     * One Boolean per column; a missing entry or a null reads as not editable.
     */
    private Vector _columnEditable;

    public ColumnBuffer(int cacheSize)
    {
      init(cacheSize);
    }

    public ColumnBuffer()
    {
      // Default window size of 200 rows.
      init(200);
    }

    private void init(int cacheSize)
    {
      _columns = new Vector();
      _columnNames = new Vector();
      _columnEditable = new Vector();
      _cacheSize = cacheSize;
    }

    public void setCacheSize(int size)
    {
      _cacheSize = size;
    }

    public void setCacheSize(String size)
    {
      int s = _cacheSize;
      try
      {
        s = Integer.parseInt(size);
      }
      catch(Exception e) { }
      _cacheSize = s;
    }

    public void setData(String data)
    {
      Vector v = new Vector();
      // Each token becomes one row. With delimiters " " and data "x y  z", the rows are "x", "y"
      // and "z", because runs of delimiters yield no empty tokens.
      StringTokenizer t = new StringTokenizer(data, _delimiters);
      while(t.hasMoreTokens())
      {
        v.addElement(t.nextElement());
      }
      System.out.println("Cache.setData vector with size " + v.size());
      setColumnData(v);
    }

    public void setData(Properties props)
    {
      // Every Vector value is passed to setColumnData, and each call replaces the one before it,
      // so only the last one enumerated remains.
      Enumeration e = props.elements();
      while(e.hasMoreElements())
      {
        Object o = e.nextElement();
        if(o instanceof Vector)
        {
          Vector v = (Vector)o;
          setColumnData(v);
        }
      }
    }

    /**
     * Always collapses the buffer to one non-editable column named "Builder" whose window spans
     * every row. _initialRow is reset to 0, then listeners are told all rows changed.
     */
    public void setColumnData(Vector v)
    {
      _columnCount = 1;
      _rowCount = v.size();
      _currentSize = _rowCount;
      _initialRow = 0;
      _columns.setSize(_columnCount);
      _columnNames.setSize(_columnCount);
      _columnEditable.setSize(_columnCount);
      _columns.setElementAt(v, 0);
      _columnEditable.setElementAt(new Boolean(false), 0);
      _columnNames.setElementAt("Builder", 0);
      // _middlePoint is left as it was. Since _initialRow is now 0, a later setInitialPoint only
      // shrinks _currentSize from the full row count once the window start moves away from 0.
      tableValueChanged(0);
    }

    public void resetData()
    {
      Vector v;
      for(int i = 0; i < _columns.size(); i++)
      {
        v = (Vector)(_columns.elementAt(i));
        v.removeAllElements();
        v = null;
      }
      _columns.removeAllElements();
      _columnNames.removeAllElements();
      _columnEditable.removeAllElements();
      // The counts become -1, so row and column loops driven by them do not run. _currentSize and
      // _middlePoint keep their old values.
      _columnCount = -1;
      _rowCount = -1;
      _initialRow = -1;
    }

    public void dumpData()
    {
      System.out.println("Number of columns " + getColumnCount() +
                         " number of rows " + getRowCount());
      System.out.print("Columns:");
      for(int col = 0; col < getColumnCount(); col++)
        System.out.print(" " + getColumnName(col));
      System.out.println();
      // Walks only the current window, labelling each line by its offset while reading the
      // absolute row _initialRow plus that offset.
      for(int row = 0; row < _currentSize; row++)
      {
        System.out.print(row + ": ");
        for(int col = 0; col < getColumnCount(); col++)
          System.out.print(" " + col + " = " + getValueAt(row+_initialRow,col));
        System.out.println();
      }
    }

    /**
     * Centres a window of min(cacheSize, rowCount) rows on the requested row and clamps it at both
     * ends. With cacheSize 200 and 1000 rows: row 500 gives start 400 and middle 500; row 950
     * gives start 800 and middle 900; row 50 gives start 0 and middle 100. init is not read.
     */
    public void setInitialPoint(int row, boolean init)
    {
      int initialRow = 0;
      int size = 0;
      int half = 0;
      int last = 0;
      int middlePoint = 0;
      if(_cacheSize < _rowCount)
        size = _cacheSize;
      else
        size = _rowCount;
      half = size / 2;
      if(row - half < 0)
      {
        initialRow = 0;
        middlePoint = half;
      }
      else if(row + half > _rowCount)
      {
        // for last aprox
        initialRow = _rowCount - size;
        if(initialRow < 0) initialRow = 0;
        middlePoint = initialRow + half;
      }
      else
      {
        initialRow = row - half;;
        middlePoint = row;
      }
      // The window moves only when the middle point changes and the start row also differs. This
      // is why scrolling within the first half window never changes the start from 0.
      if(middlePoint != _middlePoint)
      {
        _middlePoint = middlePoint;
        if(initialRow != _initialRow)
        {
          _initialRow = initialRow;
          _currentSize = size;
        }
      }
    }

    public int getRowCount()
    {
      return(_rowCount);
    }

    public int getColumnCount()
    {
      return(_columnCount);
    }

    public String getColumnName(int col)
    {
      String name = null;
      if(_columnNames.size() > col)
        name = (String)(_columnNames.elementAt(col));
      return(name);
    }

    public boolean isCellEditable(int row, int col)
    {
      boolean editable = false;
      try
      {
        // Editability needs both the row inside the window and a stored flag for the column.
        int rowOffset = row - _initialRow;
        if( (rowOffset > -1) &&
            (rowOffset < _currentSize) &&
            col < _columnEditable.size())
        {
          Boolean edit = (Boolean)(_columnEditable.elementAt(col));
          if(edit != null) editable = edit.booleanValue();
        }
      }
      catch(Exception x)
      {
        System.out.println("Error " + x + " retriving editable for cell" + row + ", " + col);
      }
      return(editable);
    }

    public void setValueAt(Object data, int row, int col)
    {
    }

    /**
     * Writes to the absolute row index, not the offset; the window only decides whether the write
     * happens.
     */
    public void updateData(Object data, int row, int col)
    {
      Vector v = null;
      int offset = row;
      int rowOffset = offset - _initialRow;
      if( (rowOffset > -1) && (rowOffset < _currentSize) && col < _columnCount)
      {
        v = (Vector)(_columns.elementAt(col));
        if(v != null)
          v.setElementAt(data, offset);
      }
    }

    public Object getValueAt(int offset, int col)
    {
      String data = null;
      // A column beyond the stored Vectors returns null before any window test.
      if(col >= _columns.size()) return(data);
      Vector v = null;
      int rowOffset = offset - _initialRow;
      if( (rowOffset > -1) && (rowOffset < _currentSize) && col < _columnCount)
      {
        v = (Vector)(_columns.elementAt(col));
        try
        {
          // Reads the absolute row. A non-String element or an out-of-range index throws, the
          // exception is swallowed, and the cell reads as null.
          if(v != null)
            data = (String)v.elementAt(offset);
        }
        catch(Exception e) { }
      }
      return(data);
    }

    /**
     * Every column reports String, matching the cast in getValueAt.
     */
    public Class getColumnClass(int col)
    {
      String value = "";
      return(value.getClass());
    }
  }

  /**
   * Wraps a text-field editor and prints each editor component it hands to the table.
   */
  static class PDCCellEditor extends DefaultCellEditor
  {
    private final ObjMgrTable owner;
    public PDCCellEditor(ObjMgrTable owner, JTextField textfield)
    {
      super(textfield);
      this.owner = owner;
    }
    public Component getTableCellEditorComponent(JTable table,
                              Object value, boolean isSel, int row, int col)
    {
      Component c = super.getTableCellEditorComponent(table, value, isSel, row, col);
      System.out.println("PDCellEditor " + c);
      return(c);
    }
  }

  /**
   * Paints cells in the fixed non-editable colours copied at construction; selection colouring is
   * left to the superclass.
   */
  static class nonEditableRenderer extends DefaultTableCellRenderer
  {
    private final ObjMgrTable owner;
    public nonEditableRenderer(ObjMgrTable owner)
    {
      this.owner = owner;
      setBackground(owner._nonEditableBackgroundColor);
      setForeground(owner._nonEditableForegroundColor);
    }
    public Component getTableCellRendererComponent(JTable table,
                        Object value, boolean isSelected, boolean hasFocus,
                        int row, int col)
    {
      Component c = super.getTableCellRendererComponent(table, value,
                        isSelected, hasFocus, row, col);
      return(c);
    }
  }

  /**
   * Paints cells that read null, such as rows outside the buffer window, in dark gray, and paints
   * other cells in the owner's current background. This is set after the superclass call, so it
   * also replaces the selection background.
   */
  static class normalRenderer extends DefaultTableCellRenderer
  {
    private final ObjMgrTable owner;
    public normalRenderer(ObjMgrTable owner)
    {
      this.owner = owner;
      setForeground(owner._foregroundColor);
    }
    public Component getTableCellRendererComponent(JTable table,
                        Object value, boolean isSelected, boolean hasFocus,
                        int row, int col)
    {
      Component c = super.getTableCellRendererComponent(table, value,
                        isSelected, hasFocus, row, col);
      if(value == null)
        c.setBackground(Color.darkGray);
      else
        c.setBackground(owner._backgroundColor);
      return(this);
    }
  }

  /**
   * Opens a 200 × 300 test frame holding an empty table built with the standalone constructor.
   */
  public static void main(String [] args)
  {
    JFrame frame = new JFrame("Testing");
    ObjMgrTable table = new ObjMgrTable();
    frame.getContentPane().add(table.getJComponent(), BorderLayout.CENTER);
    frame.setBounds(10,10,200,300);
    frame.show();
  }
}
