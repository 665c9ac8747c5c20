/*
 * Wraps a JTable in a panel and acts as that table's own TableModel. Rows come from a CDS through
 * the inner ColumnBuffer, which holds only a window of rows around the current scroll position.
 * Settings arrive through set and xmlSet: cdsdefinition, factoryname, cachesize and display
 * options. An "initialize" attribute or function then runs createCDS, which gets the CDS from the
 * root manager, loads column metadata and the first window, and builds the table and scroll pane
 * on first use. Scrolling and the position field move the window through setInitialPoint, and
 * edits inside the window are written to the CDS. The add and delete buttons change the CDS,
 * reload the window and notify model listeners. Most display setters do nothing until _table
 * exists, so they only take effect after initialization.
 */
package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import pdc.cds.CDS;
import pdc.utils.ColorLookup;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * Table component backed by a CDS
 *
 */
public class ObjMgrCDSTable extends ObjMgrJComponent implements TableModel, ActionListener, AdjustmentListener, ListSelectionListener  {

  /**
   * the jtable
   */
  JTable _table = null;

  /**
   * the table's cds
   */
  CDS    _cds   = null;

  /**
   * The scroll pane holding the table
   */
  JScrollPane _pane = null;

  /**
   * the name to retrieve the cds
   */
  String          _cdsname     = null;

  /**
   * The factory name used to retrieve the cds
   */
  String          _factoryname = null;

  /**
   * After converting the _cdsname, the definition that was usd to create the cds
   */
  String          _usecdsname = null;

  /**
   * Model listeners
   */
  Vector         _modelListeners = new Vector();

  /**
   * Debug
   */
  boolean        _debug = false;

  /**
   * The Cached data
   */
  ColumnBuffer   _cache   = new ColumnBuffer();

  /**
   * The container panel
   */
  JPanel         _panel;

  /**
   * The text panel
   */
  JPanel         _textPanel = null;

  /**
   * Field used to enter the requested position of the table
   */
  JTextField     _positionField = null;

  /**
   * Field used to display the row count
   */
  JTextField     _rowCountField = null;

  /**
   * A button to detele the selection
   */
  JButton        _deleteButton = null;

  /**
   * A button to add a selection
   */
  JButton        _addButton = null;

  /**
   * The height of the rows
   */
  private int    _rowHeight   = -1;

  /**
   * The margin of the rows.
   */
  private int    _rowMargin   = -1;


  /**
   * background color
   */
  private Color _backgroundColor               = Color.white;

  /**
   * the foregroudnColor
   */
  private Color _foregroundColor               = Color.black;

  /**
   * non editable back ground color
   */
  private Color _nonEditableBackgroundColor    = Color.lightGray;

  /***
   * non editable foreground color
   */
  private Color _nonEditableForegroundColor    = Color.black;

  /**
   * Builds the container panel through createObject and registers it as the managed object. No
   * CDS, cache data or JTable exists until createCDS runs.
   */
  public ObjMgrCDSTable(RootObjMgrInterface mgr, String holdername, String name) {
    super(mgr, holdername, name);
    Object obj = createObject(null);
    setObject(obj);
  }

  /**
   * Retrieve the cds, load the cache and create the table.
   */
  private boolean createCDS(int initialrow) {
    boolean created = false;
    try {

     // The two strings are compared by reference, not by content. When they are different objects
     // and a CDS is held, it is released and the cached rows are dropped, so the block below
     // fetches the CDS again.
     if(_usecdsname != _cdsname && _cds != null) {
      getRootObjMgr().releaseCDS(_cds);
      _cds = null;
      _cache.resetData();
     }//end if
     
     // Runs only when a definition is set and no CDS is held. The raw name goes through
     // convertVariables, and the converted string is both passed to getCDS and kept in _usecdsname
     // for the next comparison.
     if(_cdsname != null && _cds == null) {
      String str = convertVariables(_cdsname);
      _usecdsname = str;
      _cds = getRootObjMgr().getCDS(_factoryname, _usecdsname, false);
      if(_cds != null) {
        created = true;
        // With init true, setInitialPoint loads the column count, row count, names and edit flags
        // before it fills the window. It must run before the JTable is created or re-modelled,
        // because the table queries these counts straight away.
        _cache.setInitialPoint(initialrow, true);
        // A JTable that already exists is kept and pointed at this model again, so column and
        // display settings applied to it earlier stay on the same table object.
        if(_table == null) { _table = new JTable( this ); }
        else { _table.setModel(this); }
        if(_table != null) {
          _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
          // Renderers are chosen from the edit flags that were just loaded, so this call must
          // follow setInitialPoint.
          setRendererColumns();
          ListSelectionModel model = _table.getSelectionModel();
          // valueChanged in this class has an empty body, so selection events are received but not
          // acted on.
          model.addListSelectionListener(this);
          // The scroll pane and its scroll bar listener are created once and reused on later
          // calls. From then on, moving the vertical scroll bar drives the cache window through
          // adjustmentValueChanged.
          if(_pane == null) {
            _pane = new JScrollPane(_table);
            JScrollBar vb = _pane.getVerticalScrollBar();
            vb.addAdjustmentListener(this);
            _panel.add(_pane, BorderLayout.CENTER);
          }//end if
        }//end if
      }//end if
     } else {
      // This branch is reached both when no definition is set and when a CDS is already held under
      // an unchanged name. In that second case a repeated call prints this line and returns false
      // without reloading.
      System.out.println("The cdsdefinition " +_cdsname +" was not set. cds "+_cds +" Exiting ...");
     }//end else
    }catch(Exception e) {
      // Any exception thrown while fetching or loading makes the method report false.
      System.out.println("Error " + e + " creating cds with definition " +_cdsname);
      created = false;
    }//end catch

    return created;
  }//end method

  /**
   * Recalculate the cds and reset the cache
   */
  private void recalculateCDS() {
    // The old window's first row is captured before the release and passed to createCDS as the
    // target row. setInitialPoint centres on it, so the new window does not reproduce the old one.
    // With a cache of 200 and an old first row of 100, the new window starts at 0.
    int ir = _cache.getInitialRow();
    // _cds is cleared here, so createCDS skips its own release step and always fetches a fresh
    // CDS.
    if(_cds != null) { getRootObjMgr().releaseCDS(_cds); }
    _cds = null;
    createCDS(ir);
  }//end recalculate


  /**
   * turn off the objects
   */
  public void off() {
    // Releases the CDS held for the table before the superclass turns the component off. The
    // cached rows are not cleared here.
    if ( _cds != null ) { getRootObjMgr().releaseCDS(_cds); }
    _cds = null;
    super.off();
  } // end off

  /**
   * Create the field to set the position
   */
   private void createPositionField() {
    // Each of the four create helpers returns early once its widget exists. Each one also lazily
    // creates the shared NORTH text panel, so the widgets appear left to right in the order their
    // attributes are applied.
    if(_positionField != null) { return; }
    JLabel label = new JLabel("position:");
    _positionField = new JTextField(10);
    _positionField.setText("0");
     if(_textPanel == null) {
    _textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
     _panel.add(_textPanel, BorderLayout.NORTH);
   }//end if
    _textPanel.add(label);
    _textPanel.add(_positionField);
    _positionField.addActionListener(this);
  }//end method

   /**
    * Row Count field
    */
    private void createRowCountField() {
     if(_rowCountField != null) {return;}
     JLabel label = new JLabel("row count:");
     _rowCountField = new JTextField(10);
     _rowCountField.setEditable(false);
     // Shows the cached row count, which is -1 if no CDS has been loaded yet. retrieveRowCount
     // updates this field whenever the count is re-read.
     _rowCountField.setText(""+getRowCount());
     if(_textPanel == null) {
       _textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
       _panel.add(_textPanel, BorderLayout.NORTH);
     }//end if
     _textPanel.add(label);
     _textPanel.add(_rowCountField);
    }//end method

    /**
     * Create the delete button
     */
     private void createDeleteRow() {
      if(_deleteButton != null) {return;}
      _deleteButton = new JButton("delete");
      _deleteButton.addActionListener(this);
      if(_textPanel == null) {
        _textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        _panel.add(_textPanel, BorderLayout.NORTH);
      }//end if
      _textPanel.add(_deleteButton);
     }//end method

     /**
      * create add button
      */
     private void createAddRow() {
      if(_addButton != null) {return;}
      _addButton = new JButton("add row");
      _addButton.addActionListener(this);
      if(_textPanel == null) {
        _textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        _panel.add(_textPanel, BorderLayout.NORTH);
      }//end if
     _textPanel.add(_addButton);
    }//end method


  //**********************************************************************************
  // ObjMgrJComponent
  //**********************************************************************************
  /**
   * @see ObjMgrJComponent.getType
   */
  public String getType() {
     return "ObjMgrCDSTable";
   }

  /**
   * @see ObjMgrJComponent.createObject
   */
  protected Object createObject(Properties props) {
     // The panel is the managed object. createCDS later puts the scroll pane in its CENTER, and
     // the create helpers put the control row in its NORTH.
     _panel = new JPanel(new BorderLayout());
    return _panel;
  } // end createObject

  /**
   * @see ObjMgrJComponent.sdkadd
   */
  public void sdkadd(Object obj, Properties attributes) {
    // Child objects are not supported, so the object and its attributes are ignored apart from
    // this message.
    System.out.println ( getName() + " " + getType() + " can not have children");
  } // end add

  /**
   * @see ObjMgrJComponent.func
   */
   public int func(String name, Properties attrs) {
     // Handled function names return 0; unknown names return the superclass's result.
     int ret = 0;
     if(name == null) {
       ret = super.func(name, attrs);
     }else if(name.equalsIgnoreCase("showproperties")) {
     } else if(name.equalsIgnoreCase("initialize")) {
       createCDS(0);
     } else if(name.equalsIgnoreCase("refresh")) {
      // refresh re-reads the current window from the CDS without re-reading the row count or the
      // metadata. It then notifies listeners for that span: a window at 100 holding 200 rows gives
      // an event for rows 100 through 300.
      int row = _cache.getInitialRow();
      _cache.setValues();
      tableValueChanged(row, row+_cache.getCurrentSize());
     } else if(name.equalsIgnoreCase("calculatecds")) {
       recalculateCDS();
     } else {
       ret = super.func(name, attrs);
     }//end else
     return ret;
   }//end method

  /**
   * @see ObjMgrJComponent.set
   */
  public int set(String attribute, String value, Properties values) {
    // Attributes handled here return 1; anything else returns whatever the superclass's set
    // returns.
    int ret = 1;
    if(attribute == null) { ret = super.set(attribute, value, values);}

    else if(attribute.equalsIgnoreCase("cdsdefinition")) { _cdsname = value; }

    else if(attribute.equalsIgnoreCase("factoryname") || attribute.equalsIgnoreCase("factorydefinition")) {
      _factoryname = value;
     } else if(attribute.equalsIgnoreCase("initialize")) {
       createCDS(0);
     }// end if function

     else if(attribute.equalsIgnoreCase("cachesize")) {
       _cache.setCacheSize(value);
     }//end if

     else if(attribute.equalsIgnoreCase("rowcountfield")) {
       String v = value;
       // The on/off flag is either the attribute value or, when that is null, the "create"
       // property. Only "true", in any case, creates the widget; any other value leaves things as
       // they are and never removes a widget that already exists.
       if(value == null && values != null) { v = (String)values.get("create"); }
       if(v != null) {
         boolean create = v.equalsIgnoreCase("true");
         if(create) {createRowCountField();}
       }//end if
     }//end if

     else if(attribute.equalsIgnoreCase("positionfield")) {
      String v = value;
       if(value == null && values != null) { v = (String)values.get("create"); }
       if(v != null) {
        boolean create = v.equalsIgnoreCase("true");
        if(create) {createPositionField();}
       }//end if
     }//end if

     else if(attribute.equalsIgnoreCase("createaddrow")) {
       String v = value;
       if(value == null && values != null) { v = (String)values.get("create"); }
       if(v != null) {
         boolean create = v.equalsIgnoreCase("true");
         if(create) {createAddRow();}
       }//end if
     }//end if

     else if(attribute.equalsIgnoreCase("createdeleterow")) {
       String v = value;
       if(value == null && values != null) { v = (String)values.get("create"); }
       if(v != null) {
         boolean create = v.equalsIgnoreCase("true");
         if(create) {createDeleteRow();}
       }//end if
     }//end if

     else if(attribute.equalsIgnoreCase("autoresizemode")) {
       String v = value;
       if(value == null && values != null) { v = (String)values.get("mode"); }
       // Accepts the short names off, next, subsequent, last and all. An unrecognised name is
       // ignored.
       if(v != null) { setAutoResizeMode(v); }
     }//end if

     else if(attribute.equalsIgnoreCase("showgrid")) {
       String v = value;
       if(value == null && values != null) { v = (String)values.get("show"); }
       // Any value other than "false" turns the option on, so "yes" or "1" both enable the grid.
       if(v != null) { setShowGrid(!v.equalsIgnoreCase("false")); }
     } else if(attribute.equalsIgnoreCase("showhorizontallines")) {
       String v = value;
       if(value == null && values != null) { v = (String)values.get("show"); }
       if(v != null) { setShowHorizontalLines(!v.equalsIgnoreCase("false")); }
     } else if(attribute.equalsIgnoreCase("showverticallines")) {
       String v = value;
       if(value == null && values != null) { v = (String)values.get("show"); }
       if(v != null) { setShowVerticalLines(!v.equalsIgnoreCase("false")); }
     }//end if

     else if(attribute.equalsIgnoreCase("gridcolor")) {
       String v = value;
       if(value == null && values != null) { v = (String)values.get("color"); }
       // The colour name is resolved through ColorLookup and then passed to the table.
       if(v != null) { setGridColor(ColorLookup.byName(v)); }
     }//end if

     else if(attribute.equalsIgnoreCase("intercellspacing")) {
       // Both the "height" and "width" properties must be present. A value that does not parse is
       // silently ignored and the spacing is left unchanged.
       if(values != null) {
         String hstr = (String)values.get("height");
         String wstr = (String)values.get("width");
         if(hstr != null && wstr != null) {
           try{
             int h = Integer.parseInt(hstr);
             int w = Integer.parseInt(wstr);
             setIntercellSpacing(w,h);
           }catch(Exception x){}
         }//end if
       }//end if
     }//end if

     else if(attribute.equalsIgnoreCase("intercellspacingw")) {
      if(value != null) {
        try{
          int w = Integer.parseInt(value);
          // Changes only the width; setIntercellSpacingW keeps the table's current height.
          setIntercellSpacingW(w);
        }catch(Exception e){}
      }//end if
     } else if(attribute.equalsIgnoreCase("intercellspacingh")) {
      if(value != null) {
        try{
          int h = Integer.parseInt(value);
          setIntercellSpacingH(h);
        }catch(Exception e){}
      }//end if
    }//end if

    else if(attribute.equalsIgnoreCase("selectionmode")) { setSelectionMode(value); }

    else if(attribute.equalsIgnoreCase("cellselectionenabled")) {
      String v = value;
      if(value == null && values != null) { v = (String)values.get("selection"); }
      if(v != null) { setCellSelectionEnabled(!v.equalsIgnoreCase("false")); }
    } else if(attribute.equalsIgnoreCase("columnselectionallowed")) {
      String v = value;
      if(value == null && values != null) { v = (String)values.get("selection"); }
       if(v != null) { setColumnSelectionAllowed(!v.equalsIgnoreCase("false")); }
    } else if(attribute.equalsIgnoreCase("rowselectionallowed")) {
      String v = value;
      if(value == null && values != null) { v = (String)values.get("selection"); }
      if(v != null) { setRowSelectionAllowed(!v.equalsIgnoreCase("false")); }
    }//end if

    else if(attribute.equalsIgnoreCase("rowheight")) {
      String v = value;
      if(value == null && values != null) { v = (String)values.get("height");}
      // The optional "row" property applies the height to that one row only. Without it, the
      // height applies to the whole table. For example, height 20 with row 3 calls setRowHeight(3,
      // 20).
      String r = values != null ? (String)values.get("row") : null;
      if(v != null) {
        int rowh = _rowHeight;
        try{
          // A value that does not parse leaves _rowHeight at -1, and then neither branch below
          // applies anything.
          _rowHeight = Integer.parseInt(v);
        }catch(Exception x){ _rowHeight = -1; }

        if(r != null) {
          try{
            int row = Integer.parseInt(r);
            // Heights below 1 are stored in _rowHeight but never passed to the table.
            if(_table != null && _rowHeight >= 1) {
              _table.setRowHeight(row, _rowHeight);
            }//end if
          }catch(Exception e){}
        }//end if

        else if(rowh != _rowHeight) {
          // The table-wide height is applied only when it differs from the last value stored, so
          // setting the same height a second time does not call setRowHeight again.
          if(_table != null && _rowHeight >= 1) {
            try {
            _table.setRowHeight(_rowHeight);
           } catch(Exception e){}
          }//end if
        }//end if

      }//end if
    }//end if

    else if(attribute.equalsIgnoreCase("rowmargin")) {
      String v = value;
      if(value == null && values != null) { v = (String)values.get("margin"); }
      if(v != null) {
        int row = _rowMargin;
        try{
          _rowMargin  = Integer.parseInt(v);
        }catch(Exception x){ _rowMargin = -1; }
        
        // -1 means either unset or not parsable, and it is never applied. A margin equal to the
        // previous stored value is also skipped.
        if(row != _rowMargin && _table != null && _rowMargin != -1) {
          try {
          _table.setRowMargin(_rowMargin);
          } catch(Exception e){}
        }//end if

      }//end if
    }//end if

    else if(attribute.equalsIgnoreCase("columnwidth")) {
      String cstr  = null;
      String cname = null;
      String wstr  = value;
      // When a property map is present, the width comes from its "width" entry and the attribute
      // value is not used. The column is named by the "column" index or by "columnname", and the
      // index wins if both are given.
      if(values != null) {
        cstr = (String)values.get("column");
        cname = (String)values.get("columnname");
        wstr = (String)values.get("width");
      }//end if
      try{
        if(wstr != null && _table != null) {
          int width = Integer.parseInt(wstr);

          if(cstr != null || cname != null) {
            if(cstr != null) {
              int col = Integer.parseInt(cstr);
              // The index is turned into a column name because getColumn looks a column up by its
              // identifier. For example, column=2 with width=80 sets the preferred width of
              // whatever column 2 is called to 80.
              cname = _table.getColumnName(col);
            }//end if

            // JTable.getColumn throws IllegalArgumentException for an unknown identifier. The
            // catch below turns that, like a bad number, into a printed message.
            TableColumn tcol = _table.getColumn(cname);
            if(tcol != null) { tcol.setPreferredWidth(width); }
          }//end if

        } else if(_table != null) {
        }//end else

      }catch(Exception e){
        System.out.println("Error " + e + " setting width to " + wstr);
      }//end if

    }//end if

     else if(attribute.equalsIgnoreCase("sizecolumnstofit")) {
      String v = value;
       // The value comes from the attribute or, when that is null, from the "sizecolumns"
       // property.
       if(v == null && values != null) { v = (String)values.get("sizecolumns"); }
       if(v != null) {sizeColumnsToFit(v);}
     }//end if
     else {
       ret = super.set(attribute, value, values);
     }//end else


    return ret;
   }//end method

   /**
    * Size columns to fit...
    */
    public void sizeColumnsToFit(String v) {
      // Expects the full JTable constant names, unlike setAutoResizeMode(String), which takes
      // short names. An unknown name leaves the mode as it is but still refits the columns with -1
      // as the resizing column.
      if(v != null && _table != null) {
        int res = -1;
        if(v.equalsIgnoreCase("AUTO_RESIZE_OFF")) {
          res = JTable.AUTO_RESIZE_OFF;
        } else if(v.equalsIgnoreCase("AUTO_RESIZE_NEXT_COLUMN")) {
          res = JTable.AUTO_RESIZE_NEXT_COLUMN;
        } else if(v.equalsIgnoreCase("AUTO_RESIZE_SUBSEQUENT_COLUMNS")) {
          res = JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS;
        } else if(v.equalsIgnoreCase("AUTO_RESIZE_LAST_COLUMN")) {
          res = JTable.AUTO_RESIZE_LAST_COLUMN;
        } else if(v.equalsIgnoreCase("AUTO_RESIZE_ALL_COLUMNS")) {
          res = JTable.AUTO_RESIZE_ALL_COLUMNS;
        }//end if
        if(res != -1) { _table.setAutoResizeMode(res); }
        _table.sizeColumnsToFit(-1);
      }//end if
    }//end method

    public void sizeColumnsToFit(int r) {
      if(_table != null) {
        _table.sizeColumnsToFit(r);
      }//end if
    }//end method

    public void setAutoResizeMode(String mode) {
      if(mode != null) {
        // -100 marks a name that was not recognised, so no mode is applied.
        int m = -100;
        if(mode.equalsIgnoreCase("off")) { m = JTable.AUTO_RESIZE_OFF; }
        else if(mode.equalsIgnoreCase("next")) { m = JTable.AUTO_RESIZE_NEXT_COLUMN; }
        else if(mode.equalsIgnoreCase("subsequent")) { m = JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS;}
        else if(mode.equalsIgnoreCase("last")) { m = JTable.AUTO_RESIZE_LAST_COLUMN;}
        else if(mode.equalsIgnoreCase("all")) { m = JTable.AUTO_RESIZE_ALL_COLUMNS;}

        if(m != -100) { setAutoResizeMode(m); }
      }//end if
    }//end method

   public void setAutoResizeMode(int mode) {
    if(_table != null) {
      _table.setAutoResizeMode(mode);
    }//end if
   }//end method

   public void setShowGrid(boolean show) {
    if(_table != null) {
      _table.setShowGrid(show);
    }//end if
   }//end method

   public void setShowHorizontalLines(boolean show) {
    if(_table != null) {
      _table.setShowHorizontalLines(show);
    }//end if
   }//end method

   public void setShowVerticalLines(boolean show) {
    if(_table != null) {
      _table.setShowVerticalLines(show);
    }//end if
   }//end method

   public void setGridColor(Color color) {
    if(_table != null) {
      _table.setGridColor(color);
    }//end if
   }//end method

   public void setIntercellSpacingW(int w) {
    // Reads the table's current spacing and replaces only the width, so the height is kept.
    // setIntercellSpacingH below does the same for the height.
    Dimension d = _table.getIntercellSpacing();
     d.width = w;
     setIntercellSpacing(d);
   }//end method

   public void setIntercellSpacingH(int h) {
    Dimension d = _table.getIntercellSpacing();
     d.height = h;
     setIntercellSpacing(d);
   }//end method

   public void setIntercellSpacing(int w, int h) {
    if(_table != null) {
      Dimension d = new Dimension(w,h);
      _table.setIntercellSpacing(d);
    }//end if
   }//end method

   public void setIntercellSpacing(Dimension d) {
    if(_table != null) {
      _table.setIntercellSpacing(d);
    }//end if
   }//end method

   public void setSelectionMode(String value) {
    if(value != null) {
      // -100 marks an unrecognised mode name, which leaves the table's selection mode unchanged.
      int sel = -100;
      if(value.equalsIgnoreCase("multipleinterval")) { sel = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION; }
      else if(value.equalsIgnoreCase("singleinterval")) { sel = ListSelectionModel.SINGLE_INTERVAL_SELECTION; }
      else if(value.equalsIgnoreCase("single")) { sel = ListSelectionModel.SINGLE_SELECTION; }

      if(sel != -100) { setSelectionMode(sel); }
    }//end if
   }//end method

   public void setSelectionMode(int value) {
    if(_table != null) {
      _table.setSelectionMode(value);
    }//end if
  }//end method

  public void setCellSelectionEnabled(boolean enabled) {
    if(_table != null) {
      _table.setCellSelectionEnabled(enabled);
    }//end if
   }//end method

   public void setColumnSelectionAllowed(boolean allowed) {
    if(_table != null) {
      _table.setColumnSelectionAllowed(allowed);
    }//end if
   }//end method

   public void setRowSelectionAllowed(boolean allowed) {
    if(_table != null) {
      _table.setRowSelectionAllowed(allowed);
    }//end if
   }//end method

  /**
   * @see ObjMgrJComponent.get
   */
  public String get(String attr, Properties attributes) {
    String value = null;
    // Until the table exists, every attribute is delegated to the superclass, including
    // cdsdefinition and the selection queries.
    if(_table == null) { return super.get(attr, attributes); }

    // Returns the selected view rows as a comma-separated list, for example "2,5,7", or null when
    // nothing is selected.
    if(attr.equalsIgnoreCase("selectedrows")) {
      int[] selected = _table.getSelectedRows();
      for(int i = 0; i < selected.length; i++) {
        if(i > 0) {
          value = value + ",";
          value = value + selected[i];
        } else {
          value = ""+selected[i];
        }//end else
      }//end for

    } else if(attr.equalsIgnoreCase("cdsdefinition") || attr.equalsIgnoreCase("cdsname")){
      // Returns the raw definition, before convertVariables is applied.
      value = _cdsname;
      
    } else if(attr.equalsIgnoreCase("selectedrow")) {
     // Returns null when no row is selected.
     int selected = _table.getSelectedRow();
     if(selected != -1) { value = ""+selected; }

    } else if(attr.startsWith("selectedvalue")) {
      if(_table != null) {
        int selected = _table.getSelectedRow();
        if(selected != -1 ) {
          String colname = null;
          try{
            int ndx = attr.indexOf(':');
            // "selectedvalue:NAME" returns the selected row's value in column NAME, while a bare
            // "selectedvalue" returns the row index. An unknown column makes getColumnIndex throw,
            // which gives null.
            if(ndx != -1 && ndx < attr.length()) { colname = attr.substring(ndx + 1); }
            if(colname != null) {
              TableColumnModel colmodel = _table.getColumnModel();
              int col = colmodel.getColumnIndex(colname);
              // The index from the column model is a view index, and JTable.getValueAt takes view
              // coordinates, so the two match even after columns have been moved.
              value = (String)_table.getValueAt(selected,col);

            } else {
              value = ""+selected;
            }//end else
          }catch(Exception e) { value = null; }
        }//end if
      }//end if

    } else {
      value = super.get(attr, attributes);
    }//end else
    return value;
  } // end get


  /**
   * Gives each column its own renderer: a nonEditableRenderer when the column's edit flag is
   * false, and a normalRenderer otherwise. A failure on one column is printed and the loop
   * continues with the next one.
   */
  void setRendererColumns() {
    try{
      TableCellRenderer renderer = null;
      TableCellEditor   editor    = null;
      int colcount = 0;
      try{
        // Before metadata is loaded the count is -1, so the loop below does not run.
        colcount = getColumnCount();
      }catch(Exception e) {
        System.out.println("Error " +e +" retriving column count "+_table);
      }//end catch

      for(int i = 0; i < colcount; i++) {
        String colname = null;
        try{
          colname = getColumnName(i);
        }catch(Exception e){ colname = null; }

        if(colname != null) {
          // Edit flags are stored per column, so the first cached row is used as the probe. The
          // cache reports editable only for rows inside the cached window.
          if(!isCellEditable(_cache.getInitialRow(),i)) {
            try{
              renderer = new nonEditableRenderer(this);
              TableColumn col = _table.getColumn(colname);
              col.setCellRenderer(renderer);
            }catch(Exception e) { System.out.println(getName() + " Error " + e + " setting non editable render for col " + i + " : " + colname);}
          } else {
            try{
              renderer = new normalRenderer(this);
              TableColumn col = _table.getColumn(colname);
              col.setCellRenderer(renderer);
            }catch(Exception e) { System.out.println(getName() + " Error " + e + " setting normal render for col " + i + " : " + colname);}
          }//end else

        } else { System.out.println("No column name fount for " + i + " setting renderers for table " + getName()); }
      }//end for
    }catch(Exception x){ System.out.println(getName() + " Error " + x + " setting renderers"); }
  }//end method

  /**
   * @see ObjMgrJComponent.xmlSet
   */
  public XmlConfigure  xmlSet ( String attribute, String value, String fullname,Properties attributes)
       throws XmlConfigureException {
    // Attributes in this list go to set, and this object is returned as the configuration target.
    // Attributes that are not listed, such as cellselectionenabled, go to the superclass's xmlSet
    // even though set handles them.
    XmlConfigure xmlObject  = this;

    if(
       attribute.equalsIgnoreCase("cdsdefinition") ||
       attribute.equalsIgnoreCase("cachesize") ||
       attribute.equalsIgnoreCase("rowcountfield") ||
       attribute.equalsIgnoreCase("positionfield") ||
       attribute.equalsIgnoreCase("autoresizemode") ||
       attribute.equalsIgnoreCase("showgrid") ||
       attribute.equalsIgnoreCase("showhorizontallines") ||
       attribute.equalsIgnoreCase("showverticallines") ||
       attribute.equalsIgnoreCase("gridcolor") ||
       attribute.equalsIgnoreCase("intercellspacing") ||
       attribute.equalsIgnoreCase("intercellspacingw") ||
       attribute.equalsIgnoreCase("intercellspacingh") ||
       attribute.equalsIgnoreCase("createaddrow") ||
       attribute.equalsIgnoreCase("createdeleterow") ||
       attribute.equalsIgnoreCase("columnselectionallowed") ||
       attribute.equalsIgnoreCase("rowselectionallowed") ||
       attribute.equalsIgnoreCase("selectionmode") ||
       attribute.equalsIgnoreCase("rowheight") ||
       attribute.equalsIgnoreCase("rowmargin") ||
       attribute.equalsIgnoreCase("columnwidth") ||
       attribute.equalsIgnoreCase("factoryname") ||
       attribute.equalsIgnoreCase("initialize") ||
       attribute.equalsIgnoreCase("sizecolumnstofit")
       ) {
      set(attribute, value, attributes);
    } else {
      xmlObject = super.xmlSet(attribute, value, fullname, attributes);
    }//end else
    return xmlObject;
  } // end xmlset

  /**
   * @see java.awt.event.ActionListener.actionPerformed
   */
  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    // The event source decides what happens: the position field, the add button or the delete
    // button.
    if(obj == _positionField) {
      String data = ((JTextField)obj).getText();
      try{
        int p = Integer.parseInt(data);
        // Only positions from 0 to rowCount-1 are acted on. Other numbers do nothing, and text
        // that does not parse prints an error.
        if(p >= 0 && p < getRowCount()) {
          // The cache window is re-centred on the requested row before the viewport scrolls, so
          // the rows brought into view are already cached.
          _cache.setInitialPoint(p, false);

          // Converts a row index into a pixel offset, assuming every row has the same height.
          // Example: a row height of 17, which includes the row margin, and position 100 give
          // y = 1700.
          int y =  _table.getRowHeight() * p;
          Point pos = new Point(0, y);
          _pane.getViewport().setViewPosition(pos);
          _table.validate();
          _pane.validate();
        }//end if
      }catch(Exception x){System.out.println("Error " + x + " retriving initial point");}

    } else if(obj == _addButton) {
      addRow();
    } else if(obj == _deleteButton) {
      deleteSelectedRows();
    }//end else
  }//end method

  /**
   * Add a row after confirmation
   */
  private void addRow() {
    String msg = "Are you sure you want to add a resource?";
    // Asks for a yes/no confirmation. Any answer other than YES leaves the CDS unchanged.
    int c = JOptionPane.showConfirmDialog(_pane, msg, "Confirm row adition", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    if(c == JOptionPane.YES_OPTION) {
      // This separate CDS describes the properties a new resource needs. It is released after
      // either branch below returns.
      CDS rprops = (CDS)_cds.getResourceRequiredProperties();
      if(rprops != null) {
        int pcount = (int)rprops.getPropertyCount();
        // With no required properties the row is added at once. Otherwise a dialog asks for
        // values, and requestRequieredFields returns as soon as that non-modal dialog is shown.
        if(pcount==0) {
          _cache.addRows(rprops);
        } else {
          requestRequieredFields(rprops);
        }//end else
        getRootObjMgr().releaseCDS(rprops);
        rprops = null;
     }//end if
    } else {
      System.out.println("deleteSelectionOption == no");
    }//end else

  }//end method

  /**
   * Request the requiere parameters to add a row
   */
  private void requestRequieredFields(CDS rprops) {
    Frame f = null;
    try{
      // Finds the Frame that contains the scroll pane so it can own the dialog. If no frame is
      // found, an ownerless dialog is used instead.
      f = (Frame)SwingUtilities.getAncestorOfClass(Class.forName("java.awt.Frame"), _pane);
    }catch(Exception e){ System.out.println("Error " + e + " retriving the frame"); }

    JDialog dialog = null;
    if(f != null) {
      // The false argument makes the dialog non-modal, so show returns without waiting for input.
      dialog = new JDialog(f, "Requiered Fields", false);
    } else {
      dialog = new JDialog();
    }//end else

    int count = (int)rprops.getPropertyCount();
    dialog.getContentPane().add(new JLabel("Fill Requiered fields"), BorderLayout.NORTH);
    // A grid with any number of rows and two columns holds one label and one text field per
    // required property, so three properties give three rows.
    JPanel panel = new JPanel(new GridLayout(0,2,0,0));
    JScrollPane pane = new JScrollPane(panel);
    dialog.getContentPane().add(pane, BorderLayout.CENTER);
    for(int i = 0; i < count; i++) {
      String name = rprops.getPropertyName(i);
      rprops.getPropertyType(name);
      JLabel label = new JLabel(name);
      JTextField field = new JTextField(10);
      panel.add(label);
      panel.add(field);
    }//end for

    JPanel buttons = new JPanel();
    JButton add = new JButton("add");
    // Both buttons use the same listener class and are told apart by their action command, which
    // is the button text by default.
    add.addActionListener(new AddRowActionListener(rprops, dialog));
    buttons.add(add);
    JButton cancel = new JButton("cancel");
    cancel.addActionListener(new AddRowActionListener(rprops, dialog));
    buttons.add(cancel);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.setBounds(10,10,200,300);
    dialog.show();

  }//end method

  /**
   * delete selected..
   */
  private void deleteSelectedRows() {
    // With a selection, the confirmation lists the view row indices, for example " 3, 4".
    // Answering yes passes them to removeRows.
    int count = _table.getSelectedRowCount();
    if(count > 0) {
      int[] rows = _table.getSelectedRows();
      String msg = "Are you sure you want to remove the selected rows?:\n";
      for(int i = 0; i < count; i++) {
        if(i==0) { msg += " " + rows[i];
        } else {
          msg += ", " + rows[i];
        }//end else
      }//end for

      int c = JOptionPane.showConfirmDialog(_pane, msg, "Confirm row deletion", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
      if(c == JOptionPane.YES_OPTION) {
        _cache.removeRows(rows);
      } else {
        System.out.println("deleteSelectionOption == no");
      }//end else

    } else {
      System.out.println("No offsets given");
      String t = JOptionPane.showInputDialog("Please enter the offsets to be removed. n-n1 (range). n,n1...(list)");
      System.out.println("Result " + t);

    }//end else
  }//end method

  /**
   * @see ListSelectionListener.valueChanged
   */
  public void valueChanged(ListSelectionEvent e) {
  }

  /**
   * @see AdjustmentListener.adjustmentValueChanged
   */
  public void adjustmentValueChanged(AdjustmentEvent e) {
    // Re-centres the window on the first visible row. With a cache of 200 and row 500 first
    // visible, rows 400 to 599 are cached. A -1 result clamps the window to start at 0.
    _cache.setInitialPoint(getFirstVisibleRow(), false);
    // Keeps the position field showing the row now at the top of the view.
    if(_positionField != null) { _positionField.setText(""+getFirstVisibleRow()); }
  }//end method

  /**
   * Retrieve the first visible row
   */
  public int getFirstVisibleRow() {
    // Divides the view's y offset by the uniform row height, so y = 1700 with a row height of 17
    // gives row 100.
    Point p = _pane.getViewport().getViewPosition();
    _pane.getViewport().getSize();
    int row =  p.y / _table.getRowHeight();
    // Results below 0 or above the cached row count become -1; a row equal to the row count is
    // kept.
    if(row < 0 || row > _cache.getRowCount() ) { row = -1; }
    return row;

  }//end method


  //**********************************************************************************
  // TableModel
  //**********************************************************************************
  public void addTableModelListener(TableModelListener l) {
    // The same listener registered twice is notified only once.
    if(!_modelListeners.contains(l)) {
      _modelListeners.addElement(l);
    }//end if
  }//end method

  public void removeTableModelListener(TableModelListener l) {
    _modelListeners.removeElement(l);
  }//end method

  public Class getColumnClass(int colindex) {
    return _cache.getColumnClass(colindex);
  }//end method

  public int getColumnCount() {
    return _cache.getColumnCount();
  }//end method

  public String getColumnName(int colindex) {
    return _cache.getColumnName(colindex);
  }//end method

  /**
   * Edits outside the cached window are ignored by the cache.
   */
  public void setValueAt(Object value, int row, int col) {
    _cache.setValueAt(value, row, col);
  }//end method

  /**
   * Rows outside the cached window read as null, so they show as blank, dark-gray cells until
   * scrolling moves the window over them.
   */
  public Object getValueAt(int row, int col) {
    return  _cache.getValueAt(row, col);
  }//end method

  /**
   * A cell is editable only when its row is inside the cached window and its column's edit flag is
   * true.
   */
  public boolean isCellEditable(int row, int col) {
    return _cache.isCellEditable(row, col);
  }//end method

  /**
   * Returns -1 until setInitialPoint has loaded the counts from the CDS.
   */
  public int getRowCount() {
    return _cache.getRowCount();
  }//end method

  //**********************************************************************************
  // Overridables.
  //**********************************************************************************
  /**
   * Inwokes tableChanged() on added modelListeners
   */
  protected void tableValueChanged(int initialRow) {

    // A single-row update event. Listeners are called in registration order on the calling thread.
    TableModelEvent event = new TableModelEvent(this, initialRow);
    for(int i = 0; i< _modelListeners.size(); i++) {
      TableModelListener listener = (TableModelListener)_modelListeners.elementAt(i);
      listener.tableChanged(event);
    }//enf for
  }//end method

  /**
   * Inwokes tableChanged() on added modelListeners
   */
  protected void tableValueChanged(int initialRow, int finalRow) {
    // Marks rows initialRow through finalRow as updated in every column. The refresh function and
    // row add and remove use this form.
    TableModelEvent event = new TableModelEvent(this, initialRow, finalRow);
    for(int i = 0; i< _modelListeners.size(); i++) {
      TableModelListener listener = (TableModelListener)_modelListeners.elementAt(i);
      listener.tableChanged(event);
    }//enf for
  }//end method

  /**
   * Inwokes tableChanged() on added modelListeners
   */
  protected void tableValueChanged(int initialRow, int lastRow, int col) {
    // Marks rows initialRow through lastRow as updated in column col only.
    TableModelEvent event = new TableModelEvent(this, initialRow, lastRow, col);
    for(int i = 0; i< _modelListeners.size(); i++) {
      TableModelListener listener = (TableModelListener)_modelListeners.elementAt(i);
      listener.tableChanged(event);
    }//enf for
  }//end method

  //**********************************************************************************
  // Inner classes
  //**********************************************************************************



  /**
   * Class that caches a section of the column
   */
  class ColumnBuffer {

     /**
      * the data
      */
     private Vector _columns = null;
     /**
      * the number of  rows
      */
     private int _rowCount = -1;
     /**
      * the numbero of columns
      */
     private int _columnCount = -1;

    /**
     * the Initial row
     */
    private int _initialRow = -1;
    /**
     * Initial "center" point
     */
    private int _middlePoint = -1;
    /**
     * The number of rows currently cached
     */
    private int _currentSize = -1;
    /**
     * The maximum cache size
     */
    private int _cacheSize = 0;
    /**
     * Column names
     */
    private Vector _columnNames = null;
    /**
     * Editable...
     */
    private Vector _columnEditable = null;

    public ColumnBuffer(int cacheSize) {
      init(cacheSize);
    }//end constructor

    public ColumnBuffer() {
      // With no argument the buffer holds up to 200 rows; the cachesize attribute can change this
      // later.
      init(200);
    }//end constructor

    private void init() { init(_cacheSize); }

    /**
     * -1 in the counts and positions means nothing has been loaded yet. Holding -1 for _initialRow
     * makes the first setInitialPoint see a changed start row.
     */
    private void init(int cacheSize) {
      _columns         = new Vector();
      _columnNames     = new Vector();
      _columnEditable  = new Vector();

      _cacheSize       = cacheSize;

      _rowCount        = -1;
      _columnCount     = -1;
      _initialRow      = -1;
      _middlePoint     = -1;
      _currentSize     = -1;
    }//end method

    public int getInitialRow() { return _initialRow;}
    public int getCurrentSize() { return _currentSize; }

    public void setCacheSize(int size) { _cacheSize = size; }
    /**
     * A string that does not parse keeps the previous size. A new size takes effect only at the
     * next setInitialPoint that reloads the window.
     */
    public void setCacheSize(String size) {
      int s = _cacheSize;
      try{
        s = Integer.parseInt(size);
      }catch(Exception e){}
      _cacheSize = s;
    }//end method

    /**
     * Empties the column data, names and edit flags, and sets the counts and start row back to -1.
     * _middlePoint and _currentSize keep their values, and the next setInitialPoint with init true
     * rebuilds everything.
     */
    public void resetData() {
      for(int i = 0; i < _columns.size(); i++) {
        Vector v = (Vector)_columns.elementAt(i);
        v.removeAllElements();
        v = null;
      }//end for
      _columns.removeAllElements();
      _columnNames.removeAllElements();
      _columnEditable.removeAllElements();

      _columnCount     = -1;
      _rowCount        = -1;
      _initialRow      = -1;
    }//end method

    public void dumpData() {
      int row;
      int col;

      System.out.println("Number of columns "+ getColumnCount() + " number of rows "+getRowCount());
      System.out.print("Columns:");
      for(col = 0; col < getColumnCount(); col++) {
        System.out.print(" " + getColumnName(col));
      }//end for
      System.out.println();
      // The printed row labels are offsets within the window, while the values are read by
      // absolute row, offset plus _initialRow.
      for(row = 0; row < _currentSize; row++) {
        System.out.print(row + ": ");
        for(col = 0; col < getColumnCount(); col++) {
          System.out.print(" " + col + " = " + getValueAt(row+_initialRow, col));
        }//end for
        System.out.println();
      }//endf or
    }//end method

    /**
     * Centres a window of min(cacheSize, rowCount) rows on the given row, clamped to the table's
     * ends. With a cache of 200 and 1000 rows: row 500 gives rows 400 to 599, row 50 starts at 0,
     * and row 950 starts at 800.
     */
    public void setInitialPoint(int row, boolean init)  {

     if(init) {
       // With init set, the metadata is re-read in this order. The column vectors must exist
       // before the names and edit flags are placed into them.
       retrieveColumnCount();
       retrieveRowCount();
       columnNames();
       setEditPermissions();
     }//end if

     int initialRow = 0;
     int size = 0;
     int half = 0;
     int last = 0;
     int middlePoint = 0;

     if(_cacheSize < _rowCount) { size = _cacheSize; }
     else {size = _rowCount; }

     half = size / 2;
     if(row - half < 0) {
       initialRow = 0;
       middlePoint = half;
     } else if(row + half > _rowCount) {
       initialRow = _rowCount - size;
       if(initialRow < 0) {initialRow = 0;}
       middlePoint = initialRow + half;
     } else {
       initialRow = row - half;
       middlePoint = row;
     }//end else

     // Rows are reloaded only when both the centre and the start row change, or when init is set.
     // Rows 30 and 60 both clamp to start 0 with centre 100, so the second call reloads nothing.
     if(middlePoint != _middlePoint || init) {
       _middlePoint = middlePoint;

       if(initialRow != _initialRow || init) {
         _initialRow = initialRow;
         _currentSize = size;
         setValues(initialRow,size);
       }//end if
     }//endif

    }//end method

    public int getRowCount() { return _rowCount; }
    public void retrieveRowCount() {
      // Reads the row count from the CDS, narrowed to int, and updates the row count field if one
      // exists.
      _rowCount = (int)_cds.getResourceCount();
      if(_rowCountField != null) { _rowCountField.setText(""+_rowCount); }
    }//end method

    public int getColumnCount() { return _columnCount; }
    public void retrieveColumnCount() {
      // When the column count changes, the three parallel vectors are resized. New vectors are
      // created only for indices beyond the old size, so going from 3 to 5 columns adds vectors at
      // 3 and 4, and shrinking truncates them.
      int cols  = (int)_cds.getPropertyCount();
      if(cols != _columnCount) {
        int oldsize = _columns.size();
        _columns.setSize(cols);
        _columnCount = cols;

        for(int i = oldsize; i < cols; i++) {
          _columns.setElementAt(new Vector(), i);
        }//end for
        _columnNames.setSize(cols);
        _columnEditable.setSize(cols);

      }//end if
    }//end method

    public String getColumnName(int col) {
      String name = null;
      // An index beyond the stored names returns null.
      if(_columnNames.size() > col) { name = (String)_columnNames.elementAt(col); }
      return name;
    }//end method

    public void columnNames() {
     if(_cds != null) {
       for(int col = 0; col < _columnCount; col++) {
         String name = _cds.getPropertyName(col);
         _columnNames.setElementAt(name,col);
       }//end for
     }//end if
     
    }//end method

    public boolean  isCellEditable(int row, int col) {
     boolean editable = false;
     try{
       int rowOffset = row - _initialRow;
       // The row must lie inside the window. A missing flag, or an exception such as a bad cast,
       // gives false.
       if(rowOffset > -1 && rowOffset < _currentSize && col < _columnEditable.size()) {
        Boolean edit = (Boolean)_columnEditable.elementAt(col);
        if(edit != null) { editable = edit.booleanValue();} 
       }//end if
     }catch(Exception x){
       System.out.println("Error " + x +" retriving editable for cell" + row + ", " + col);
     }//end catch

     return editable;
    }//end method

    public void setEditPermissions() {
     CDS cdsprop = null;
     try{
       // The property-definitions CDS has one resource per column. Flag i is stored at column
       // index i, so the order of the definitions is taken as the column order.
       cdsprop = (CDS)_cds.getPropertyDefinitions();
       if(cdsprop != null) {
         int colcount = (int)cdsprop.getResourceCount();
         long[] specs = new long[colcount];
         cdsprop.getResourceSpecs(specs, 0, colcount);
         _columnEditable.setSize(colcount);
         for(int col = 0; col < colcount; col++) {
           String edit = cdsprop.getStringValue("PropUpdate", specs[col]);
           // new Boolean(String) is true only for "true" in any case, so any other PropUpdate
           // value makes the column read-only.
           _columnEditable.setElementAt(new Boolean(edit), col);
         }//end for

         // The definitions CDS is released only on the path without an exception; the catch clears
         // the local reference.
         getRootObjMgr().releaseCDS(cdsprop);
         cdsprop = null;
       }//end if
     }catch(Exception x){
       cdsprop = null;
       System.out.println("Error " +x + " requesting the edit permissions");
     }//end catch

    }//end method

    /**
     * Add a row wilt the addresource method
     */
     public void addRows(CDS rprops) {
      // After the CDS gains a resource, all metadata and the window are reloaded and centred on
      // the old start row. Listeners are then told about the whole new window.
      _cds.addResource(rprops);
      _middlePoint = -100;
      int initialrow = _initialRow;
      resetData();
      setInitialPoint(initialrow, true);
      tableValueChanged(_initialRow, _initialRow+_currentSize);

    }//end method

    /**
     * Remove rows with the removeresourcs method
     */
     public void removeRows(int[] rows) {
       int k = 0;
       long[] resources = new long[rows.length];
       for(int i = 0; i < rows.length; i++) {
         // Selected view rows are checked against the cached window. Rows outside the
         // window are dropped, and only the first k entries of resources are passed on.
         int rowoffset = rows[i] - _initialRow;
         if(rowoffset > -1 && rowoffset < _currentSize) {
           // Resource specs are collected before anything is removed, because removing a resource
           // would shift the row indices of the ones after it.
           resources[k++] = _cds.getResourceSpec(rows[i]);
         }//end if
       }//end for

       if(k > 0) {
         // Only the first k specs are valid, so k is passed as the count.
         _cds.removeResources(resources, k);
         _middlePoint = -100;
         int initialrow = _initialRow;
         resetData();
         setInitialPoint(initialrow, true);
         tableValueChanged(_initialRow, _initialRow+_currentSize);
       }//end if

    }//end method

    public void setValueAt(Object data, int row, int col) {

     int offset = row;
     int rowOffset = row - _initialRow;
     if(rowOffset > -1 && rowOffset < _currentSize && col < _columnCount) {
       Vector v = (Vector)_columns.elementAt(col);
       if(v != null) {
        Object olddata = v.elementAt(rowOffset);
        // The old and new values are compared by reference, so equal text in a different String
        // object is still written to the CDS.
        if(olddata != data) {
          v.setElementAt(data, rowOffset);
          setCDSValue(data, offset, col);
        }//end if
       }//end if
     }//end if

    }//end method

    /**
     * Looks up the resource spec by absolute row and writes the value as a String under the
     * column's name, which assumes the column holds a String.
     */
    public void setCDSValue(Object data, int row, int col) {
      String colname = (String)_columnNames.elementAt(col);
      long spec = _cds.getResourceSpec(row);
      _cds.setStringValue(colname, spec, (String)data);
    }//enmd method

    /**
     * Updates only the cache and never writes to the CDS. setValues uses it to place freshly read
     * values.
     */
    public void  updateData(Object data, int row, int col) {

     int offset = row;
     int rowOffset = row - _initialRow;
     if(rowOffset > -1 && rowOffset < _currentSize && col < _columnCount) {
       Vector v = (Vector)_columns.elementAt(col);
       if(v != null) { v.setElementAt(data, rowOffset); }
     }//end if
    }//end method


    /**
     * Returns null for a column beyond the stored data, for a row outside the window, or when the
     * element cannot be read.
     */
    public Object getValueAt(int offset, int col) {
     String data = null;

     if(col >= _columns.size()) {return data;}

     int rowOffset = offset - _initialRow;
     if(rowOffset > -1 && rowOffset < _currentSize && col < _columnCount) {

       Vector v = (Vector)_columns.elementAt(col);
       try{

         if(v != null) { data = (String)v.elementAt(rowOffset); }

       }catch(Exception e) {}
     }//end if

     return data;
    }//end method

    public void setValues() { setValues(_initialRow, _currentSize); }
    /**
     * Reads the window in batches: first count resource specs starting at initialRow, then one
     * getStringValues call per column. If the end passes rowCount it is clamped, so a start of 900
     * with a count of 200 and 1000 rows gives a count of 99.
     */
    public void setValues(int initialRow, int count) {
      int row = 0;
      int col = -1;
      int lastRow = initialRow + count;
      if(lastRow > _rowCount) { 
        lastRow = _rowCount - 1; 
        count = lastRow - initialRow;
      }//end if

      long[]    resourceSpecs = new long[count];
      String[]  values        = new String[count];
      boolean[] isNull        = new boolean[count];

      _cds.getResourceSpecs(resourceSpecs, initialRow, count);

      for(col = 0; col < _columnCount; col++) {
        String colname = (String)_columnNames.elementAt(col);
        _cds.getStringValues(colname, resourceSpecs, count, values, isNull);
        Vector v = (Vector)_columns.elementAt(col);
        // Each column vector is sized to _currentSize so that updateData has slots to write into.
        // Values are placed at row + _initialRow, so callers must set _initialRow to initialRow
        // first, as setInitialPoint does.
        if(v != null && v.size() != _currentSize) { v.setSize(_currentSize); }
        for(row = 0; row < count; row++) {
          updateData(values[row], row + _initialRow,col);
        }//end for
      }//end for
    }//end method
    /**
     * Every column reports String, which matches the String casts used in getValueAt and
     * setCDSValue.
     */
    public Class getColumnClass(int col) {
      String value = "";
      return value.getClass();
    }//end method

  }//end class


  /**
   * Renderer for editable columns
   */
  static class normalRenderer extends DefaultTableCellRenderer {
    private final ObjMgrCDSTable owner;
    public normalRenderer(ObjMgrCDSTable owner) { this.owner = owner; setForeground(owner._foregroundColor); }
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col ) {
      Component c = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, col );
      // Null cells get a dark gray background. Other unselected cells read the owner's background
      // color at render time, while the foreground is fixed when the renderer is built.
      if(value == null) {
        c.setBackground(Color.darkGray);
      } else if(!isSelected) {
        c.setBackground(owner._backgroundColor);
      }//end else
      // DefaultTableCellRenderer returns itself from the call above, so returning this gives the
      // same configured component.
      return this;
    }
  }//end class

  /**
   * Renderer for non editable columns
   */
  static class nonEditableRenderer extends DefaultTableCellRenderer {
    private final ObjMgrCDSTable owner;
    public nonEditableRenderer(ObjMgrCDSTable owner) {this.owner = owner;
    // DefaultTableCellRenderer keeps these as its unselected colours, so selected cells still use
    // the table's selection colours. Because the colours are copied here, later changes to the
    // owner's fields do not reach this renderer.
    setBackground(owner._nonEditableBackgroundColor);
    setForeground(owner._nonEditableForegroundColor);
   }
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col ) {
      return super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, col );
    }
  }//end class

  /**
   * The cell editior
   */
  static class PDCCellEditor extends DefaultCellEditor {
    private final ObjMgrCDSTable owner;
    public PDCCellEditor(ObjMgrCDSTable owner, JTextField textfield) {
      super(textfield);
      this.owner = owner;
    }
    public Component getTableCellEditorComponent( JTable table, Object value, boolean isSel, int row, int col) {
      // Uses the superclass's editor component unchanged and prints it before returning.
      Component c = super.getTableCellEditorComponent( table, value, isSel, row, col);
      System.out.println("PDCellEditor " + c );
      return c;
    }//end method
  }//end class

  /**
   * Handle action events for adding a row
   */
  class AddRowActionListener implements ActionListener {
    /**
     * This _cds hides the table's own field and holds the required-properties CDS that was passed
     * in.
     */
    CDS _cds = null;
    JDialog _dialog = null;
    public AddRowActionListener(CDS cds, JDialog dialog) {
      _cds = cds;
      _dialog = dialog;
    }//end constructor
    public void actionPerformed(ActionEvent event) {
      String action = event.getActionCommand();
      // Both "add" and "cancel" close the dialog; any other command or a null command leaves it
      // open.
      if(action != null) {
        if(action.equals("add")) {
          if(_dialog != null) { _dialog.dispose();}
        } else if(action.equals("cancel")) {
          if(_dialog != null) { _dialog.dispose(); }
        }//end else
      }//end if
    }//end method
  }//end class

}//end class
