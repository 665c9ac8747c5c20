/*
 * Shows a CDS as a scrollable Swing table inside the panel provided by ObjMgrPanel and drives it
 * through string-keyed set, get, func and xmlSet calls. Configuration attributes are applied
 * first; "calculatecds" then builds the panel (table, scroll pane, optional position and row-count
 * fields, optional buttons) on the first call, and on later calls swaps a newly fetched CDS into
 * the existing table. Record add, edit, delete, select and update requests are forwarded as func
 * calls to the object registered as "root.cdsmgr". Search and sort rewrite the CDS definition
 * string through the inner CDSSearch and CDSSort helpers, release the current CDS and fetch one
 * for the new definition. Selection, scrolling and model events update the fields, notify
 * registered "selection" events and tell the table which rows are visible.
 */
package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import pdc.cds.CDS;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * Registers itself as the table's selection listener, the vertical scroll bar's adjustment
 * listener and the table model's listener; populatePanel adds these, and recalculateCDS moves the
 * model listener onto each new model.
 */
public class ObjMgrTableEx extends ObjMgrPanel
    implements ObjMgrCDSGUIInterface,
    ListSelectionListener,
    AdjustmentListener,
    TableModelListener,
    CDSContainerInterface
{
  String _factoryname = null;
  String _cdsname = null;
  /**
   * Cached CDS. getCDS fills it on demand and releaseCDS clears it, so a null here means the next
   * getCDS call asks the manager for a new one.
   */
  CDS _cds = null;
  JPanel _mainPanel = null;
  JPanel _southPanel = null;
  boolean _checkcds = false;

  CDSTableEx _table = null;
  JScrollPane _pane = null;
  /**
   * Objects that receive the "event" call from commit; when this is empty, commit sends the event
   * to "root.cdsmgr" instead.
   */
  Vector _listeners = new Vector();
  Properties _properties = null;
  /**
   * Sent as "actiontype" with every commit event; CDSObjMgr.UNKNOWN is replaced by EDITMULTIPLE
   * when the CDS manager is the receiver.
   */
  int _actionType = 0;
  boolean _createButtons = false;
  JButton _cancelButton = null;
  JButton _editButton = null;
  JButton _addButton = null;
  JButton _deleteButton = null;

  JOptionPane _confirmDialog = null;

  /**
   * ObjMgrEvent objects whose type is "selection"; valueChanged fires each of them in order once a
   * selection change has settled.
   */
  Vector _selectionListener = new Vector();

  JPanel _northPanel = null;
  JTextField _positionField = null;
  JTextField _rowCountField = null;

  /**
   * Both flags are read only by tableChanged and recalculateCDS. Scrolling to the bottom on insert
   * needs _scrollWhenInsert; _bottomWhenActivated only triggers a synthetic insert event after
   * each recalculation.
   */
  boolean _scrollWhenInsert = false;
  int _verticalScroll = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
  boolean _bottomWhenActivated = false;

  // Current CDS definition
  String _cdsdefinition = null;

  /**
   * Baseline definition, set only by set("cdsdefinition"). Each search starts from it, so a new
   * search replaces the previous filter instead of adding to it, and "originalcds=true" restores
   * it.
   */
  String _originalDefinition = null;
  /**
   * Definition produced by the last search, or the baseline if none has run. Sorting starts from
   * it, so a sort keeps the active filter but drops any earlier sort clauses.
   */
  String _filteredDefinition = null;
  CDSSearch _cdsSearch = new CDSSearch();
  CDSSort _cdsSort = new CDSSort();

  /**
   * Sentinels for "no such property" and "no such resource spec". setValue ignores a negative row,
   * so an unknown resource spec leaves the table untouched.
   */
  static final int INVALIDPROPNAME = -1;
  static final int INVALIDRESSPEC = -2;

  /**
  * Constructor of ObjMgrTableEx
  * @param mgr RootObjMgrInterface object *
  * @param holdername String object
  * @param name String object
  */
  public ObjMgrTableEx(RootObjMgrInterface mgr,
                      String holdername,
                      String name)
  {
    super(mgr, holdername, name);
  }

  public String getType()
  {
    return "ObjMgrTableEx";
  }

  public void setCDS(CDS cds)
  {
    _cds = cds;
  }

  public void keepProperties(Properties props)
  {
    _properties = props;
  }

  /**
   * Returns the cached CDS or fetches one from the manager. A current definition takes precedence
   * over the CDS name, which lets a search or sort definition replace the configured name; the
   * result is cached even when it is null, so a failed lookup is tried again on the next call.
   */
  public CDS getCDS()
  {
    CDS cds = _cds;
    if (cds == null)
    {
      if (_cdsdefinition != null)
        cds = _mgr.getCDS(_factoryname, _cdsdefinition);
      else if (_cdsname != null)
        cds = _mgr.getCDS(_factoryname, _cdsname);
      _cds = cds;
    }
    if (cds == null)
      System.out.println(getType() + ".getCDS(): cannot get cds.");
    return cds;
  }

  /**
   * Gives the CDS back to the manager and also forgets the current definition. searchCDS and
   * sortCDS therefore call this first and assign the new definition afterwards; doing it the other
   * way round would lose the new definition. It does nothing when there is no manager.
   */
  public void releaseCDS()
  {
    if (_mgr == null)
      {
      }
    else
    {
      if (_cds != null)
        _mgr.releaseCDS(_cds);
      _cds = null;
      _cdsdefinition = null;
    }
  }

  public void setActionType(int type)
  {
    _actionType = type;
  }

  /**
   * The first call builds the whole panel through populatePanel. Later calls keep the same table
   * and scroll pane and replace only the table's model with one built from the CDS that getCDS
   * returns, which is the CDS for the current definition after a release.
   */
  private void recalculateCDS()
  {
    if (_mainPanel == null)
    {
      populatePanel();
      if (_mainPanel == null)
        System.out.println(" " + getType() + ": cannot create main panel");
    }
    else
    {
      if (_table != null)
      {
        // The listener is taken off the old model before the swap so that later events from that
        // model no longer reach tableChanged, and is then added to the new model.
        if (_table.getModel() != null)
          _table.getModel().removeTableModelListener(this);
        _table.stopCDS();
        _table.setModel(getCDS(), getRootObjMgr());
        _table.getModel().addTableModelListener(this);
      }
      else
        System.out.println("recalculateCDS: the table is null");
    }
    // A synthetic INSERT covering all rows runs tableChanged, which updates the row-count field
    // and, when _scrollWhenInsert is also set, scrolls to the last rows.
    if (_bottomWhenActivated == true)
    {
      TableModelEvent te = new TableModelEvent(_table.getModel(),
                                                0, _table.getRowCount() - 1,
                                                TableModelEvent.ALL_COLUMNS,
                                                TableModelEvent.INSERT);
      tableChanged(te);
    }
  }

  /**
   * Builds the UI only once, guarded by _pane, and only when both a CDS and a panel are available;
   * otherwise it returns without changes and recalculateCDS reports that no main panel exists.
   */
  private void populatePanel()
  {
    if (getCDS() != null)
    {
      if (getPanel() != null)
        if (_pane == null)
        {
          getPanel().setLayout(new BorderLayout());
          if (_mainPanel == null)
          {
            _mainPanel = new JPanel(new BorderLayout());
            getPanel().add(_mainPanel, BorderLayout.CENTER);
          }
          // The table can already exist because xmlSet("cdstable") creates it early so that its
          // nested configuration and cellprop settings apply before the panel is built; an
          // existing table is reused here.
          if (_table == null)
          {
            _table = new CDSTableEx();
          }
          _table.setModel(getCDS(), getRootObjMgr());

          _table.getModel().addTableModelListener(this);

          ListSelectionModel model = _table.getSelectionModel();
          model.addListSelectionListener(this);
          _pane = new JScrollPane(_table);

          _pane.setVerticalScrollBarPolicy(_verticalScroll);
          JScrollBar vScrollBar = _pane.getVerticalScrollBar();
          vScrollBar.addAdjustmentListener(this);

          // The fields exist only if set("positionfield") or set("rowcountfield") ran with "true"
          // before this point; enabling them after the panel is built has no visible effect.
          if (_positionField != null || _rowCountField != null)
            createFieldPanel();

          _mainPanel.add(_pane, BorderLayout.CENTER);

          if (_createButtons == true)
            createButtons();

        }
    }
  }

  /**
   * Keeps "selection" events for valueChanged and passes every other event type to the superclass.
   * A null event or an event without a type is only logged.
   */
  public void registerEvent(ObjMgrEvent e)
  {
    if (e != null)
      if (e.getEventType() != null)
      {
        if (e.getEventType().equals("selection"))
          _selectionListener.addElement(e);
        else
          super.registerEvent(e);
      }
      else
        System.out.println("ObjMgrTableEx.registerEvent. The given event " + e +
                           " is not valid for object " + getType() +
                           " name " + getName());
    else
      System.out.println("ObjMgrTableEx.registerEvent. The given event " + e +
                           " is not valid for object " + getType() +
                           " name " + getName());
  }

  /**
   * Reacts only after a selection gesture has finished (getValueIsAdjusting false). One Properties
   * object is built and shared by all selection events; the Properties is created only when at
   * least one selection event is registered, and the loop below runs only in that case.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    if (!e.getValueIsAdjusting())
    {
      Properties props = null;
      if (_selectionListener.size() > 0)
      {
        props = new Properties();
        convertItemEvent(e, props);
        if (getPanel() != null)
          props.put("eventsource", getPanel());
      }
      for (int i = 0; i < _selectionListener.size(); i++)
      {
        ObjMgrEvent o = (ObjMgrEvent)_selectionListener.elementAt(i);
        // A subtype names an attribute of this object read through get, for example
        // "selectedvalue:Name"; its result is passed as "value". Without a subtype the "value" put
        // for an earlier event is removed before firing.
        if (o.getEventSubtype() != null)
        {
          String nm = o.getEventSubtype();
          String v =  get(nm, null);
          if (v != null)
            props.put("value", v);
        }
        else
          props.remove("value");
        o.event(props);
      }
    }
  }

  /**
   * Copies the first and last changed row indexes and the event's text form into props as strings.
   */
  public void convertItemEvent(ListSelectionEvent e, Properties props)
  {
    props.setProperty("first", "" + e.getFirstIndex());
    props.setProperty("last", "" + e.getLastIndex());
    props.setProperty("string", "" + e.toString());
  }

  /**
   * Shows a one-based position of the topmost row: a scroll value of 40 with 16-pixel rows gives
   * 40 / 16 + 1 = 3, and an empty table shows 0. Every scroll also tells the table which rows are
   * visible, partially visible rows included.
   */
  public void adjustmentValueChanged(AdjustmentEvent e)
  {
    if (_positionField != null)
    {
      int r = e.getValue() / _table.getRowHeight() + 1;
      if (_table.getRowCount() == 0)
        r = 0;
      _positionField.setText("" + r);
    }
    int[] visible = getVisibleRows(true);
    if (_table != null)
      _table.setVisibleRows(visible);
  }

  /**
   * Adds a right-aligned north panel with the position field, the row-count field or both,
   * depending on which set created.
   */
  public void createFieldPanel()
  {
    if (_northPanel == null)
      _northPanel = new JPanel();
    _northPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

    JLabel label = null;

    if (_positionField != null)
    {
      label = new JLabel("Position:");
      _northPanel.add(label);
      _northPanel.add(_positionField);
      _positionField.setText("0");
      // Typing a one-based row number scrolls there. With a 100-pixel viewport and 16-pixel rows,
      // paneCount is 6; in an 8-row table the entry 5 gives first = 4, is clamped to 8 - 6 = 2,
      // values for rows 2 to 8 are prepared and the view moves to y = 32. Input that is not a
      // number, or is below 1, means row 0.
      _positionField.addActionListener(new ActionListener()
      {
        public void actionPerformed (ActionEvent e)
        {
          int first = 0;
          int paneCount = (_pane.getViewport().getExtentSize().height /
                                _table.getRowHeight());
          String r = _positionField.getText();
          try
          {
            first = Integer.parseInt(r) - 1;
          }
          catch (Exception ex)
          {
            first = 0;
          }
          if (first < 0)
            first = 0;
          // When the whole table fits in the viewport there is nothing to scroll, so the entry is
          // ignored.
          if (_table.getRowCount() < paneCount)
          // All rows are displayed already
          {}
          else
          {
            if (first > _table.getRowCount() - paneCount)
              first = _table.getRowCount() - paneCount;
            _table.prepareValues(first, first + paneCount);
            int y = first * _table.getRowHeight();
            Point p = new Point(0, y);
            _pane.getViewport().setViewPosition(p);
            _table.validate();
            _pane.validate();
          }
        }
      });
    }

    if (_rowCountField != null)
    {
      label = new JLabel("Row Count:");
      _northPanel.add(label);
      _northPanel.add(_rowCountField);
      _rowCountField.setText("" + _table.getRowCount());
    }

    if (getPanel() != null)
      getPanel().add(_northPanel, BorderLayout.NORTH);
  }

  /**
   * Creates Add, Delete, Edit and Unselect buttons in the south panel. The null checks make this
   * run once; each button calls the matching request method or cancel.
   */
  public void createButtons()
  {
    if (_editButton == null &&
         _cancelButton == null &&
         _addButton == null)
    {
      _editButton = new JButton("Edit");
      _cancelButton = new JButton("Unselect");
      _addButton = new JButton("Add");
      _deleteButton = new JButton("Delete");

      if (_southPanel == null)
        _southPanel = new JPanel();
      _southPanel.add(_addButton);
      _southPanel.add(_deleteButton);
      _southPanel.add(_editButton);
      _southPanel.add(_cancelButton);

      getPanel().add(_southPanel, BorderLayout.SOUTH);

      _editButton.addActionListener(new ActionListener()
      {
        public void actionPerformed (ActionEvent e)
        {
          requestEditSingle();
        }
      });

      _cancelButton.addActionListener(new ActionListener()
      {
        public void actionPerformed (ActionEvent e)
        {
          cancel(null);
        }
      });

      _addButton.addActionListener(new ActionListener()
      {
        public void actionPerformed (ActionEvent e)
        {
          requestRecordAdd();
        }
      });

      _deleteButton.addActionListener(new ActionListener()
      {
        public void actionPerformed (ActionEvent e)
        {
          requestRecordDelete();
        }
      });
    }
  }

  /**
   * Asks "root.cdsmgr" to add a record, passing the CDS, its name and definition when set, and
   * this object as "objparent". Nothing happens when no such manager is registered.
   */
  public void requestRecordAdd()
  {
    ObjMgrInterface obj = getRootObjMgr().getObjMgr("root.cdsmgr");
    if (obj != null)
    {
      Properties props = new Properties();
      props.put("cds", getCDS());
      if (_cdsname != null)
        props.put("cdsname", _cdsname);
      if (_cdsdefinition != null)
        props.put("cdsdefinition", _cdsdefinition);
      props.put("objparent", this);
      obj.func("addrecord", props);
    }
  }

  /**
   * Asks "root.cdsmgr" to open a single-record editor. "resspec" carries the selected row index as
   * text, or "0" when no row is selected.
   */
  public void requestEditSingle()
  {
    Properties props = new Properties();
    props.put("cds", getCDS());
    if (_cdsname != null)
      props.put("cdsname", _cdsname);
    if (_cdsdefinition != null)
      props.put("cdsdefinition", _cdsdefinition);
    ObjMgrInterface obj = getRootObjMgr().getObjMgr("root.cdsmgr");
    if (obj != null)
    {
      String res = get("selectedrow", null);
      if (res != null)
        props.put("resspec", res);
      else
        props.put("resspec", "0");
      props.put("show", "true");
      props.put("createbuttons", "true");
      props.put("objparent", this);
      obj.func("editsingle", props);
    }
  }

  /**
   * Deletes at most one record. The selected row indexes come from get("selectedrows"); more than
   * one shows a note and stops, none only logs, and one asks for confirmation before
   * "deleterecord" is sent to "root.cdsmgr".
   */
  public void requestRecordDelete()
  {
    ObjMgrInterface obj = getRootObjMgr().getObjMgr("root.cdsmgr");
    if (obj != null)
    {
      String res = get("selectedrows", null);

      // A null selection is tokenized as an empty string, giving zero tokens; "3" gives one token
      // and "3,5" gives two.
      StringTokenizer tok = new StringTokenizer(res != null ? res : "", ",");
      int total = tok.countTokens();
      if (total > 1)
      {
        JOptionPane.showMessageDialog(_mainPanel,
          "You have to specify only one row if you want to delete.", "NOTE",
          JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      if (res != null)
      //this function is deleting only one at the moment
      {
        int optionType = JOptionPane.YES_NO_OPTION;
        int msgType = JOptionPane.QUESTION_MESSAGE;
        String msg = "Are you sure you want to delete selected rows?";
        int answer = showConfirmation(msg,
                                     "Delete confirmation",
                                      optionType,
                                      msgType);
        // Closing the dialog returns JOptionPane.CLOSED_OPTION and does nothing.
        if (answer == JOptionPane.YES_OPTION)
        {
          Properties props = new Properties();
          props.put("cds", getCDS());
          if (_cdsname != null)
            props.put("cdsname", _cdsname);
          if (_cdsdefinition != null)
            props.put("cdsdefinition", _cdsdefinition);
          props.put("resspec", res);
          props.put("objparent", this);
          obj.func("deleterecord", props);
        }
        else if (answer == JOptionPane.NO_OPTION)
          System.out.println("The answer was NO " + res);
      }
      else
        System.out.println("There are no records selected");
    }
  }

  private int showConfirmation(String msg, String title,
                               int optionType, int msgType)
  {
    return JOptionPane.showConfirmDialog(_mainPanel,
                                               msg, title, optionType, msgType);
  }

  // Method request select to CDs Object Manager
  public void requestSelect()
  {
    // Asks "root.cdsmgr" to run "select" with the CDS, its name and definition.
    Properties props = new Properties();
    props.put("cds", getCDS());
    if (_cdsname != null)
      props.put("cdsname", _cdsname);
    if (_cdsdefinition != null)
      props.put("cdsdefinition", _cdsdefinition);

    ObjMgrInterface obj = getRootObjMgr().getObjMgr("root.cdsmgr");
    if (obj != null)
      obj.func("select", props);
  }

  /**
   * Updates multiple records
   * @param attrs
   * "propertyname" - set this property to "value". propertyname: "ClientID"
   * "value"
   * "rows" or "resourcespecs" - resourcespecs to update.
   *  "1,2,3" or "1" or...
   */

  public void requestUpdateMultiple(Properties attrs)
  {
    // Needs "rows" (or "resourcespecs" when "rows" is absent), "propertyname" and "value"; for
    // example rows "1,2,3", propertyname "ClientID" and value "7" are forwarded unchanged with the
    // CDS as "updatemultiple". A null attrs does nothing and any missing entry is only logged.
    if (attrs != null)
    {
      String propName = (String)attrs.get("propertyname");
      String value = (String)attrs.get("value");
      String rows = (String)attrs.get("rows");
      if (rows == null)
        rows = (String)attrs.get("resourcespecs");
      if (rows != null && propName != null && value != null)
      {
        Properties props = new Properties();
        props.put("rows", rows);
        props.put("propertyname", propName);
        props.put("value", value);
        props.put("cds", getCDS());
        if (_cdsname != null)
          props.put("cdsname", _cdsname);
        if (_cdsdefinition != null)
        props.put("cdsdefinition", _cdsdefinition);
        props.put("objparent", this);

        ObjMgrInterface obj = getRootObjMgr().getObjMgr("root.cdsmgr");
        if (obj != null)
          obj.func("updatemultiple", props);
        else
          System.out.println("ObjMgrTableEx.requestUpdateMultiple: Not found CDSObjMgr.");
      }
      else
        System.out.println("ObjMgrTableEx.requestUpdateMultiple: properties cannot be set correctly.");
    }
  }

 /**
  * Handles a function call.
  * @param attrs  Properties object *
  * @param name String object *
  */
  public int func(String name, Properties attrs)
  {
    // Dispatches a command by name. Record and display commands such as "addrecord" or "refresh"
    // return 0, search, sort, set-value and other later commands return 1, "addsortkeys" is
    // accepted with 0 and no effect, and unknown names are handled by the superclass.
    int ret = 0;
    if (name != null)
    {
      if (name.equals("addrecord"))
        requestRecordAdd();
      else if (name.equals("deleterecord"))
        requestRecordDelete();
      else if (name.equals("editsingle"))
        requestEditSingle();
      else if (name.equals("select"))
       requestSelect();
      else if (name.equals("calculatecds"))
        recalculateCDS();
      else if (name.equals("recordadded"))
      {
        // After an add the table is refreshed with a count change of 1 and the CDS is fetched
        // again; after a delete it is refreshed with -1 and only the main panel is revalidated.
        _table.refresh(1);
        recalculateCDS();
      }
      else if (name.equals("recorddeleted"))
      {
        _table.refresh(-1);
        _mainPanel.validate();
      }
      // refresh the table
      else if (name.equals("refresh"))
        {
          if (_table != null)
          {
            _table.refresh();
          }
          else
            System.out.println(getType() + " : " + getName() +
                                                    " The table has not being created");
        }
      else if (name.equals("recordeditedsingle"))
        _table.refresh();
      else if (name.equals("recordeditedmultiple"))
        _table.refresh();
      else if (name.equals("commit"))
        commit(attrs);
      else if (name.equals("cancel"))
        cancel(attrs);
      else if (name.equals("createbuttons"))
      {
        // Unlike set("createbuttons"), this can also switch the flag off: any value other than
        // "true" (ignoring case), or no value, clears it. It only matters if populatePanel has not
        // built the panel yet.
        boolean create = false;
        if (attrs != null)
        {
          String v = (String)attrs.get("value");
          if (v != null)
            create = v.equalsIgnoreCase("true");
        }
        _createButtons = create;
      }
      else if (name.equals("updatemultiple"))
      {
        ret = 1;
        requestUpdateMultiple(attrs);
      }
      else if(name.equals("stopcds"))
      {
        ret = 1;
        _table.stopCDS();
      }
      else if (name.equals("clearconditions"))
      {
        ret = 1;
        _cdsSearch.clearConditions();
      }
      else if (name.equals("addcondition"))
      {
        ret = 1;
        _cdsSearch.addCondition(attrs);
      }
      else if (name.equals("addconditions"))
      {
        ret = 1;
        _cdsSearch.addConditions(attrs);
      }
      else if (name.equals("search"))
      {
        ret = 1;
        searchCDS(attrs);
      }
      else if (name.equals("clearsortkeys"))
      {
        ret = 1;
        _cdsSort.clearSortKeys();
      }
      else if (name.equals("addsortkey"))
      {
        ret = 1;
        _cdsSort.addSortKey(attrs);
      }
      else if (name.equals("addsortkeys"))
      {
        // Accepted but not handled
      }
      else if (name.equals("sort"))
      {
        ret = 1;
        sortCDS(attrs);
      }
      else if (name.equals("releasecds"))
      {
        ret = 1;
        releaseCDS();
      }
      else if (name.equals("movetobottom"))
      {
        ret = 1;
        moveToBottom();
      }
      else if (name.equals("setbooleanvalue"))
      {
        ret = 1;
        // Each set*value command converts "value" to its type and hands it to setValue with the
        // same attrs, which also carry "row" or "resourcespec" and "propertyname"; for example
        // setintvalue with value "42", row "3" and propertyname "Qty" stores Integer 42 in row 3.
        // A missing value does nothing.
        String valStr = (String)attrs.get("value");
        if (valStr != null)
        {
          // The Boolean(String) constructor yields true only for "true" ignoring case; any other
          // text gives false.
          Boolean d = new Boolean(valStr);
          setValue(d,attrs);
        }
      }
      else if (name.equals("setbytevalue"))
      {
        ret = 1;
        String valStr = (String)attrs.get("value");
        if (valStr != null)
        {
          Byte d = new Byte(valStr);
          setValue(d,attrs);
        }
      }
      else if (name.equals("setshortvalue"))
      {
        ret = 1;
        String valStr = (String)attrs.get("value");
        if (valStr != null)
        {
          Short d = new Short(valStr);
          setValue(d,attrs);
        }
      }
      else if (name.equals("setintvalue"))
      {
        ret = 1;
        String valStr = (String)attrs.get("value");
        if (valStr != null)
        {
          Integer d = new Integer(valStr);
          setValue(d,attrs);
        }
      }
      else if (name.equals("setlongvalue"))
      {
        ret = 1;
        String valStr = (String)attrs.get("value");
        if (valStr != null)
        {
          Long d = new Long(valStr);
          setValue(d,attrs);
        }
      }
      else if (name.equals("setfloatvalue"))
      {
        ret = 1;
        String valStr = (String)attrs.get("value");
        if (valStr != null)
        {
          Float d = new Float(valStr);
          setValue(d,attrs);
        }
      }
      else if (name.equals("setdoublevalue"))
      {
        ret = 1;
        String valStr = (String)attrs.get("value");
        if (valStr != null)
        {
          Double d = new Double(valStr);
          setValue(d,attrs);
        }
      }
      else if (name.equals("setstringvalue"))
      {
        ret = 1;
        String valStr = (String)attrs.get("value");
        if (valStr != null)
        {
          String d = new String(valStr);
          setValue(d,attrs);
        }
      }
      else if (name.equals("sync"))
      {
        ret = 1;
        try
        {
          // Failures while syncing the CDS, including a missing CDS, are caught and logged here.
          getCDS().sync();
        }
        catch (Exception e)
        {
          System.out.println("   ObjMgrTableEx.func() cannot call sync(): " + e);
        }
      }
      else
        ret = super.func(name, attrs);
    }
    return ret;
  }

  /**
   * Builds a filtered definition from the baseline and the accumulated conditions, or takes the
   * baseline back when "originalcds" is "true". When a definition results, the CDS is released and
   * refetched for it and the row-count field is updated; with null attrs, or when CDSSearch cannot
   * build a definition, nothing changes.
   */
  public void searchCDS(Properties attrs)
  {
    String cdsdefinition = null;
    if (attrs != null)
    {
      String originalcds = (String)attrs.get("originalcds");
      if (originalcds != null &&
          originalcds.equalsIgnoreCase("true"))
        cdsdefinition = _originalDefinition;
      else
      {
        _cdsSearch.setOriginalDefinition(_originalDefinition);
        _cdsSearch.setOriginalCDS(getCDS());
        cdsdefinition = _cdsSearch.getDefinition();
      }
    }
    if (cdsdefinition != null)
    {
      // The release must come first because releaseCDS clears _cdsdefinition; the new definition
      // also becomes the starting point for later sorts.
      releaseCDS();
      _cdsdefinition = cdsdefinition;
      _filteredDefinition = cdsdefinition;
      recalculateCDS();
      if (_rowCountField != null)
        _rowCountField.setText("" + _table.getRowCount());
    }
  }

  /**
   * Adds the collected sort keys to the filtered definition, then releases and refetches the CDS.
   * _filteredDefinition is left alone, so a second sort starts again from the filter rather than
   * from the previous sort.
   */
  public void sortCDS(Properties attrs)
  {
    String cdsdefinition = null;
    _cdsSort.setOriginalDefinition(_filteredDefinition);
    _cdsSort.setOriginalCDS(getCDS());
    cdsdefinition = _cdsSort.getDefinition();

    if (cdsdefinition != null)
    {
      releaseCDS();
      _cdsdefinition = cdsdefinition;
      recalculateCDS();
    }
  }

  /**
   * Chooses the target row from "row", or maps "resourcespec" to a row through
   * getRowNumberFromResSpec, and uses row 0 when neither is given. Without "propertyname", or when
   * the resource spec is not found (row -2), no value is written. Parse errors and table errors
   * are logged.
   */
  public void setValue(Object data, Properties attrs)
  {
    try
    {
      String rowStr = (String)attrs.get("row");
      String propStr = (String)attrs.get("propertyname");
      String resStr = (String)attrs.get("resourcespec");
      System.out.println("  rowStr: " + rowStr + "  propStr: " + propStr + "  resStr: " + resStr);
      int row = 0;
      if (rowStr != null)
        row = Integer.parseInt(rowStr);
      else if (resStr != null)
      {
        long resSpec = Long.parseLong(resStr);
        row = getRowNumberFromResSpec(resSpec);
      }
      if (propStr != null && row >= 0)
        _table.setValue(data, row, propStr);
    }
    catch (Exception e)
    {
      System.out.println("" + getType() + ": " +
           getName() + "    " +
           e);
    }
  }

  public boolean hasPropertyName(String propName)
  {
    boolean ret = false;
    if (getColumnIndexFromPropName(propName) != INVALIDPROPNAME)
      ret = true;

    return(ret);
  }

  /**
   * Linear search over the CDS property names, giving the zero-based index of the first exact,
   * case-sensitive match, for example 2 when propName is the third property. A missing CDS, no
   * match or an exception gives INVALIDPROPNAME.
   */
  public int getColumnIndexFromPropName(String propName)
  {
    int ret = INVALIDPROPNAME;
    try
    {
      CDS cds = getCDS();
      if (cds != null)
      {
        int propCount = (int)cds.getPropertyCount();
        String str = null;
        for (int i = 0;i < propCount;i++)
        {
          str = cds.getPropertyName(i);
          if (str.equals(propName))
          {
            ret = i;
            return(ret);
          }
        }
      }
    }
    catch (Exception e)
    {
      System.out.println("ObjMgrTableEx.hasPropertyName():" + e);
    }

    return(ret);
  }


  /**
   * Reads every resource spec of the CDS into an array and returns the index of the first that
   * equals resSpec, so the row number is the spec's position in CDS order; INVALIDRESSPEC when it
   * is absent or the lookup fails.
   */
  public int getRowNumberFromResSpec(long resSpec)
  {
    int ret = INVALIDRESSPEC;
    try
    {
      CDS cds = getCDS();
      int rCnt = (int)cds.getResourceCount();
      long[] rSpecs = new long[rCnt];
      cds.getResourceSpecs(rSpecs, 0, rCnt);
      for (int i = 0;i < rCnt;i++)
      {
        if (resSpec == rSpecs[i])
        {
          ret = i;
          return(ret);
        }
      }
    }
    catch (Exception e)
    {
      System.out.println("" + getType() + ": " +
           getName() + "getRowNumberFromResSpec(): " + e);
    }

    return(ret);
  }


  /**
   * Sends an "event" call with action "commit", the selected row indexes and the kept properties.
   * Registered listeners receive it instead of the CDS manager. The CDS is synced afterwards in
   * both cases, which fetches one through getCDS if none is cached.
   */
  public void commit(Properties attrs)
  {
    Properties props = new Properties();
    props.put("action", "commit");
    if (_table != null)
    {
      int[] selected = _table.getSelectedRows();
      props.put("selected", selected);
    }
    if (_properties != null)
      props.put("props", _properties);
    if (_listeners.size() > 0)
    {
      props.put("actiontype", new Integer(_actionType));
      if (_cds != null)
        props.put("cds", _cds);
      for (int i = 0; i < _listeners.size(); i++)
      {
        ObjMgrInterface objint = (ObjMgrInterface)_listeners.elementAt(i);
        objint.func("event", props);
      }
    }
    else
    {
      // Invokes cdsmgr
      ObjMgrInterface cdsobj = getRootObjMgr().getObjMgr("root.cdsmgr");
      if (cdsobj != null)
      {
        // An UNKNOWN action type is sent to the CDS manager as EDITMULTIPLE.
        if (_actionType != CDSObjMgr.UNKNOWN)
          props.put("actiontype", new Integer(_actionType));
        else
          props.put("actiontype", new Integer(CDSObjMgr.EDITMULTIPLE));
        if (_cds != null)
        props.put("cds", _cds);
        cdsobj.func("event", props);
      }
    }
    getCDS().sync();
  }

  /**
   * Clears the selection one row at a time; each removal is a separate selection change, which
   * valueChanged may see.
   */
  public void cancel(Properties attrs)
  {
    int[] selected = _table.getSelectedRows();
    for (int i = 0; i < selected.length; i++)
      _table.removeRowSelectionInterval(selected[i], selected[i]);
  }

  /**
   * Returns 1 for every attribute handled here, otherwise the superclass result. Most attributes
   * only store settings that populatePanel or the event handlers read later, so they must be set
   * before "calculatecds" to shape the initial panel.
   */
  public int set(String attribute, String value, Properties values)
  {
    // Returns 1 when done successful.
    int ret = 1;
    if (attribute == null)
      ret = super.set(attribute, value, values);
    else if (attribute.equals("cdsdefinition"))
    {
      // A new definition resets the current, baseline and filtered definitions together, so any
      // earlier search or sort result is dropped.
      _cdsdefinition = value;
      _originalDefinition = _cdsdefinition;
      _filteredDefinition = _cdsdefinition;
    }
    else if (attribute.equals("cdsname"))
    {
      _cdsname = value;
    }
    else if (attribute.equals("factoryname"))
    {
      _factoryname = value;
      // A null value falls back to the "factoryname" entry of the values map.
      if (value == null && values != null)
        _factoryname = (String)values.get("factoryname");
    }
    else if (attribute.equals("createbuttons"))
    {
      // Only "true" has an effect here; this attribute cannot switch the buttons off.
      if (value != null)
        if (value.equalsIgnoreCase("true"))
          _createButtons = true;
    }
    else if (attribute.equals("positionfield"))
    {
      if (value != null && value.equalsIgnoreCase("true"))
      {
        _positionField = new JTextField(10);
        _positionField.setHorizontalAlignment(JTextField.RIGHT);
      }
    }
    else if (attribute.equals("rowcountfield"))
    {
      if (value != null && value.equalsIgnoreCase("true"))
      {
        _rowCountField = new JTextField(10);
        _rowCountField.setEnabled(false);
        _rowCountField.setHorizontalAlignment(JTextField.RIGHT);
      }
    }
    else if (attribute.equals("scrollwheninsert"))
    {
      ret = 1;
      if (value != null)
        if (value.equalsIgnoreCase("true"))
          _scrollWhenInsert = true;
        else
          _scrollWhenInsert = false;
    }
    else if (attribute.equals("verticalscroll"))
    {
      ret = 1;
      if (value != null)
        if (value.equalsIgnoreCase("ALWAYS"))
          _verticalScroll = ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS;
        else if (value.equalsIgnoreCase("NEVER"))
          _verticalScroll = ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER;
        else
          _verticalScroll = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
    }
    else if (attribute.equals("bottomwhenactivated"))
    {
      ret = 1;
      if (value != null)
        if (value.equalsIgnoreCase("true"))
          _bottomWhenActivated = true;
        else
          _bottomWhenActivated = false;
    }
    else if (attribute.equals("calculatecds"))
    {
      ret = 1;
      recalculateCDS();
    }
    else if (attribute.equals("releasecds"))
    {
      ret = 1;
      releaseCDS();
    }
    else if (attribute.startsWith("cellprop:"))
    {
      // "cellprop:" is nine characters and its colon is always at index 8, so the rest of the name
      // is forwarded; for example "cellprop:font" sets "font" on the table. The table must exist,
      // usually through xmlSet("cdstable").
      if (_table != null)
      {
        String cellProp = null;
        int idx = -1;
        idx = attribute.indexOf(":");
        if (idx == 8)
        {
          cellProp = attribute.substring(idx + 1);
          _table.set(cellProp, value, values);
        }
        else
          System.out.println("ObjMgrTableEx: idx: " + idx);
      }
      else
        System.out.println("ObjMgrTableEx.set(): no tables");
    }
    else
      ret = super.set(attribute, value, values);
    return ret;
  }

  /**
   * Attributes are matched by prefix, so the branch order decides the result: "selectedrows" and
   * "selectedrowcount" are tested before "selectedrow", and "selectedvalues" before
   * "selectedvalue". A suffix after ':' names the column, as in "selectedvalue:Name". Empty
   * results are null unless a branch says otherwise.
   */
  public String get(String attribute, Properties attributes)
  {
    String value = null;
    if (attribute != null)
    {
      // Joins the selected row indexes with commas, for example "1,4,5"; null when nothing is
      // selected.
      if (attribute.startsWith("selectedrows"))
      {
        int[] selected = _table.getSelectedRows();
        for (int i = 0; i < selected.length; i++)
        {
          if (i > 0)
          {
            value += ",";
            value += "" + selected[i];
          }
          else
            value = "" + selected[i];
        }
      }
      else if (attribute.startsWith("cdsdefinition"))
      {
        value = _cdsdefinition;
      }
      else if (attribute.startsWith("selectedpks"))
      {
        // Walks the property-definition CDS; for each property whose PropIsKey is "true" it
        // collects that property's value in every selected row. A value that cannot be read makes
        // the result null, and the definition CDS is released through its factory afterwards.
        CDS cdsProp = (CDS)getCDS().getPropertyDefinitions();
        long propCount = cdsProp.getResourceCount();
        long[] specs = new long[(int)propCount]; //Array for resource specs.
        cdsProp.getResourceSpecs(specs, 0, propCount); // get resource specs.
        for (int i = 0; i < propCount; i++)
        {
          String isKey = cdsProp.getStringValue("PropIsKey", specs[i]);
          if (isKey.equalsIgnoreCase("true"))
          {
            String propName = cdsProp.getStringValue("PropName", specs[i]);
            int[] selected = _table.getSelectedRows();
            String s = null;
            for (int j = 0; j < selected.length; j++)
            {
              s = getValueAtOffset(selected[j], propName);
              if (s == null)
              {
                System.out.println("cannot get pk at " + selected[j]);
                value = null;
                break;
              }
              if (j > 0)
              {
                value += ",";
                value += s;
              }
              else
                value = s;
            }
          }
        }
        cdsProp.getCDSFactory().releaseCDS(cdsProp);
      }
      else if (attribute.startsWith("selectedrowcount"))
      {
        if (_table != null)
        {
          int[] selected = _table.getSelectedRows();
          value = "" + selected.length;
        }
      }
      else if (attribute.startsWith("selectedrow"))
      {
        // Index of the first selected row as text, or null when the table reports -1.
        int selected = _table.getSelectedRow();
        if (selected != -1)
          value = "" + selected;
      }
      else if (attribute.startsWith("selectedvalues"))
      {
        if (_table != null)
        {
          // Joins one column's values over all selected rows with the separator attribute, default
          // ","; for example "selectedvalues:Name" with separator "; " gives "Bob; Ann". Any row
          // whose value cannot be read makes the whole result null.
          String separator = ",";
          if (attributes != null)
            separator = (String)attributes.get("separator");
          if (separator == null)
            separator = ",";
          String colname = null;
          int ndx = attribute.indexOf(':');
          if (ndx != -1 && ndx < attribute.length())
            colname = attribute.substring(ndx + 1);
          int[] selected = _table.getSelectedRows();
          String s = null;
          for (int i = 0; i < selected.length; i++)
          {
            s = getValueAtOffset(selected[i], colname);
            if (s == null)
            // Cannot get a value at this item
            {
              System.out.println("cannot get value at " + selected[i]);
              value = null;
              return value;
            }
            if (i > 0)
            {
              value += separator;
              value += s;
            }
            else
              value = s;
          }
        }
      }
      else if (attribute.startsWith("selectedvalue"))
      {
        if (_table != null)
        {
          String colname = null;
          int ndx = attribute.indexOf(':');
          if (ndx != -1 && ndx < attribute.length())
            colname = attribute.substring(ndx + 1);
          int selected = _table.getSelectedRow();
          value = getValueAtOffset(selected, colname);
        }
      }
      else if (attribute.startsWith("isincluded"))
      {
        // Gives "true" if any selected row's value in the named column equals the "target"
        // attribute exactly, and "false" otherwise, including when attributes, the table or the
        // target are missing.
        value = "false";
        if (attributes != null)
        {
          if (_table != null)
          {
            String target = (String)attributes.get("target");
            if (target != null)
            {
              String colname = null;
              int ndx = attribute.indexOf(':');
              if (ndx != -1 && ndx < attribute.length())
                colname = attribute.substring(ndx + 1);
              int[] selected = _table.getSelectedRows();
              String s = null;
              for (int i = 0; i < selected.length; i++)
              {
                s = getValueAtOffset(selected[i], colname);
                if (s != null && s.equals(target))
                {
                  value = "true";
                  return value;
                }
              }
            }
          }
        }
      }
      else if (attribute.startsWith("cdsname"))
      {
        if (_cdsname != null)
          value = _cdsname;
        else
          value = "";
      }
      else if (attribute.startsWith("visiblerows"))
      {
        // Comma-separated indexes from getVisibleRows, such as "3,4,5,6,7"; an empty string when
        // no row is visible.
        boolean includesEdge = false;
        if (attributes != null)
        {
          String inc = (String)attributes.get("includesedge");
          if (inc != null && inc.equalsIgnoreCase("true"))
            includesEdge = true;
        }
        int[] visible = getVisibleRows(includesEdge);
        if (visible != null && visible.length > 0)
        {
          for (int i = 0; i < visible.length; i++)
          {
            if (i == 0)
              value = "" + visible[i];
            else
              value += "," + visible[i];
          }
        }
        else
          value = "";
      }
      else if (attribute.startsWith("visiblevalues"))
      {
        // Like "selectedvalues" but over the visible rows. A table without rows gives a null
        // array, so the loop's exception is caught and logged and the result stays null.
        boolean includesEdge = false;
        String separator = ",";
        String colname = null;
        if (attributes != null)
        {
          String str = (String)attributes.get("includesedge");
          if (str != null && str.equalsIgnoreCase("true"))
            includesEdge = true;
          str = (String)attributes.get("separator");
          if (str != null)
            separator = str;
        }
        int ndx = attribute.indexOf(':');
        if (ndx != -1 && ndx < attribute.length())
          colname = attribute.substring(ndx + 1);
        int[] visible = getVisibleRows(includesEdge);
        try
        {
          String s = null;
          for (int i = 0; i < visible.length; i++)
          {
            s = getValueAtOffset(visible[i], colname);
            if (s == null)
            // Cannot get a value at this item
            {
              System.out.println("cannot get value at " + visible[i]);
              value = null;
              return value;
            }
            if (i > 0)
            {
              value += separator;
              value += s;
            }
            else
            {
              value = s;
            }
          }
        }
        catch (Exception e)
        {
          System.out.println("visiblevalues [includeseged, colname]:" +
                             includesEdge + ", " + colname +
                             " Exception : " + e);
        }
      }
      else if (attribute.equals("isvisible"))
      {
        value = "" + _table.isVisible();
      }
      else
        value = super.get(attribute, attributes);
    }
    return value;
  }

  /**
   * Converts the viewport's pixel range into row indexes. With 16-pixel rows, view position 40 and
   * height 100, the strict range is ceil(2.5) = 3 to floor(141 / 16) = 8 (exclusive), so rows 3 to
   * 7; with edges it is floor(2.5) = 2 to ceil(8.8) = 9, so rows 2 to 8. The end is capped at the
   * row count, and null is returned for an empty table or range.
   */
  public int[] getVisibleRows(boolean includesEdge)
  // includesEdge: includes partially visible rows.
  {
    int[] ret = null;
    int rowCount = _table.getRowCount();
    if (rowCount > 0)
    {
      double viewportHeight = _pane.getViewport().getExtentSize().getHeight();

      int rowHeight = _table.getRowHeight();
      double viewPositionY = _pane.getViewport().getViewPosition().getY();
      int startRow = (int)Math.ceil(viewPositionY / rowHeight);
      int endRow = (int)Math.floor((viewPositionY + viewportHeight + 1) / rowHeight);
      if (includesEdge)
      {
        startRow = (int)Math.floor(viewPositionY / rowHeight);
        endRow = (int)Math.ceil((viewPositionY + viewportHeight + 1) / rowHeight);
      }
      if (endRow >= rowCount)
        endRow = rowCount;
      if (startRow < endRow)
      {
        ret = new int[endRow - startRow];
        for (int i = 0; i < (endRow - startRow); i++)
        {
          ret[i] = startRow + i;
        }
      }
    }
    return ret;
  }

  /**
   * Reads one cell as text by turning the row offset into the CDS resource spec at that position.
   * An offset of -1 (no selection) gives null, a missing column name gives "", and a failed lookup
   * gives null.
   */
  public String getValueAtOffset(int offset, String colname)
  {
    String value = null;
    if (offset != -1)
    {
      try
      {
        if (colname != null)
        {
          long spec = getCDS().getResourceSpec(offset);
          value = getCDS().getStringValue(colname, spec);
        }
        else
        {
          System.out.println("ObjMgrTableEx.getValueAtOffset(): no column name");
          value = "";
        }
      }
      catch (Exception e)
      {
        System.out.println("colname:" + colname + "(" + offset + "): " +
                           "cannot get " + e);
        value = null;
      }
    }
    return value;
  }

  /**
   * Adds a commit listener only if it is not already registered, so each object receives a commit
   * event once.
   */
  public void addListener(ObjMgrInterface obj)
  {
    if (!_listeners.contains(obj))
      _listeners.addElement(obj);
  }

  public void removeListener(ObjMgrInterface obj)
  {
    _listeners.removeElement(obj);
  }

  public void removeAllListeners()
  {
    _listeners.removeAllElements();
  }

 /** Sets the given attribute with the given value for the
  * given `object.
  * @param attribute String attribute name
  * @param value String attribute value
  * @param fullname String
  */

  public XmlConfigure xmlSet(String attribute,
                             String value,
                             String fullname,
                             Properties attributes)
    throws XmlConfigureException
  {
    // Returns the object that should receive the nested configuration: this object for the listed
    // attributes and for cellprop settings, the newly created table for "cdstable", and the
    // superclass's choice for the rest.
    XmlConfigure xmlObject = this;

    if (attribute.equals("cdsname") ||
        attribute.equals("calculatecds") ||
        attribute.equals("cdsdefinition") ||
        attribute.equals("factoryname") ||
        attribute.equals("createbuttons") ||
        attribute.equals("positionfield") ||
        attribute.equals("rowcountfield") ||
        attribute.equals("scrollwheninsert") ||
        attribute.equals("verticalscroll") ||
        attribute.equals("bottomwhenactivated"))
      set(attribute, value, attributes);
    else
      if (attribute.equals("cdstable"))
      {
        // Only the first "cdstable" creates a table and hands it back; a repeated one returns this
        // object, so its nested settings reach this class instead.
        if (_table == null)
        {
          _table = new CDSTableEx();
          xmlObject = _table;
        }
      }
      else
      // Attributes start with cellprop: will be deliverd
      // to the table object
        if (attribute.startsWith("cellprop:"))
          set(attribute, value, attributes);
        else
          xmlObject = super.xmlSet(attribute, value, fullname, attributes);

    return xmlObject;
  }

  /**
   * Every model change refreshes the row-count field. On an insert with _scrollWhenInsert set,
   * when the rows exceed one screen, it prepares the last screenful and scrolls so the last row is
   * at the bottom.
   */
  public void tableChanged(TableModelEvent e)
  {
    int type = e.getType();
    // If the panel shall scroll, at least one row has to be
    // hidden.
    if (_rowCountField != null)
      _rowCountField.setText("" + _table.getRowCount());
    if (type == TableModelEvent.INSERT && _scrollWhenInsert &&
        _pane != null)
    {
      double paneHeight = _pane.getViewport().getExtentSize().getHeight();
      // With a 100-pixel viewport and 16-pixel rows, maxVisibleRows is ceil(6.25) = 7; for 20
      // rows, values for rows 13 to 19 are prepared, viewHeight is 20 * 16 - 1 = 319 and the view
      // moves to y = 219.
      int maxVisibleRows = (int)Math.ceil(paneHeight / _table.getRowHeight());
      if (maxVisibleRows < _table.getRowCount())
      {
        _table.prepareValues(_table.getRowCount() - maxVisibleRows,
                             _table.getRowCount() - 1);
        int viewHeight = _table.getRowCount() * _table.getRowHeight() - 1;
        Point p =
          new Point(0, viewHeight - (int)paneHeight);
        _pane.getViewport().setViewPosition(p);
        _pane.getViewport().setViewPosition(p);
      }
    }
  }

  /**
   * Same scroll-to-end calculation as tableChanged, applied without the insert and flag checks;
   * tables that fit in the viewport are left as they are.
   */
  public void moveToBottom()
  {
    double paneHeight = _pane.getViewport().getExtentSize().getHeight();
    int maxVisibleRows = (int)Math.ceil(paneHeight / _table.getRowHeight());
    if (maxVisibleRows < _table.getRowCount())
    {
      _table.prepareValues(_table.getRowCount() - maxVisibleRows,
                           _table.getRowCount() - 1);
      int viewHeight = _table.getRowCount() * _table.getRowHeight() - 1;
      Point p =
        new Point(0, viewHeight - (int)paneHeight);
      _pane.getViewport().setViewPosition(p);
      _pane.getViewport().setViewPosition(p);
    }
  }

  /**
   * Collects search conditions in four parallel vectors, where index i holds the property, value
   * and operator of condition i and the connector between conditions i and i+1. Conditions
   * accumulate across searches until clearConditions runs.
   */
  class CDSSearch
  {
    Vector _propNames = new Vector();
    Vector _values = new Vector();
    Vector _operators = new Vector();
    Vector _andors = new Vector();

    String _original = null;
    CDS _originalCDS = null;

    public CDSSearch()
    {
    }

    /**
     * Takes "property", "value", "operator" and "andor" from one Properties object. Each is
     * appended only when present, so a missing value shifts the vectors out of step;
     * createSentence rejects a property count that differs from the value count.
     */
    public void addCondition(Properties attr)
    {
      String propName = null;
      String value = null;
      String operator = null;
      String andor = null;
      if (attr == null)
      {
        System.out.println("CDSSearch.addCondition():invalid attr");
        return;
      }
      propName = (String)attr.get("property");
      value = (String)attr.get("value");
      operator = (String)attr.get("operator");
      andor = (String)attr.get("andor");
      if (propName != null)
        _propNames.add(propName);
      if (value != null)
        _values.add(value);
      if (operator != null)
        _operators.add(operator);
      if (andor != null)
        _andors.add(andor);
    }

    /**
     * Bulk form of addCondition: each entry is a comma-separated list, for example properties
     * "Age,Name" with values "30,Bob". StringTokenizer drops empty tokens, so values containing
     * commas or empty values cannot be passed this way.
     */
    public void addConditions(Properties attr)
    {
      if (attr == null)
      {
        System.out.println("CDSSearch.addConditions():invalid attr");
        return;
      }
      String propNames = (String)attr.get("properties");
      String values = (String)attr.get("values");
      String operators = (String)attr.get("operators");
      String andors = (String)attr.get("andors");
      StringTokenizer t = null;
      String str = null;
      if (propNames != null)
      {
        t = new StringTokenizer(propNames, ",");
        while (t.hasMoreElements())
        {
          str = (String)t.nextElement();
          if (str != null)
            _propNames.add(str);
        }
      }
      if (values != null)
      {
        t = null;
        t = new StringTokenizer(values, ",");
        while (t.hasMoreElements())
        {
          str = (String)t.nextElement();
          if (str != null)
            _values.add(str);
        }
      }
      if (operators != null)
      {
        t = null;
        t = new StringTokenizer(operators, ",");
        while (t.hasMoreElements())
        {
          str = (String)t.nextElement();
          if (str != null)
            _operators.add(str);
        }
      }
      if (andors != null)
      {
        t = null;
        t = new StringTokenizer(andors, ",");
        while (t.hasMoreElements())
        {
          str = (String)t.nextElement();
          if (str != null)
            _andors.add(str);
        }
      }
    }

    public void setOriginalDefinition(String def)
    {
      _original = def;
    }

    public void setOriginalCDS(CDS cds)
    {
      _originalCDS = cds;
    }

    /**
     * Combines the baseline with the condition sentence. For example, `a,filter="x>1"` with
     * sentence S becomes `a,filter="(x>1) && (S)"`, and `a` alone becomes `a,filter="S"`. Null is
     * returned when no sentence can be built or the filter's quotes are missing; a null baseline
     * is not checked.
     */
    public String getDefinition()
    {
      String lowerDefinition = _original.toLowerCase();
      String cdsdefinition = null;
      String sentence = createSentence();

      if (sentence == null)
      {
        System.out.println("cannot create condition sentence");
        return null;
      }

      // "filter" is searched case-insensitively. If it is absent, a new filter clause is appended.
      // Otherwise the text between its opening and closing quotes is wrapped in parentheses
      // and joined with the new sentence by &&.
      int index = lowerDefinition.indexOf("filter");

      if (index == -1)
      // There is no filter statement yet
        cdsdefinition = _original + ",filter=\"" + sentence + "\"";
      else
      {
        int quote1 = _original.indexOf("\"", index);
        if (quote1 == -1)
        {
          System.out.println("cdsdefinition syntax error" +
                             "start quotation is nothing");
          return null;
        }
        int quote2 = _original.indexOf("\"", quote1 + 1);
        // Quotes escaped as \" belong to string values inside the filter.
        while (quote2 != -1 && _original.charAt(quote2 - 1) == '\\')
          quote2 = _original.indexOf("\"", quote2 + 1);
        if (quote2 == -1)
        {
          System.out.println("cdsdefinition syntax error" +
                             "end quotation is nothing");
          return null;
        }
        cdsdefinition = _original.substring(0, quote1 + 1) +
                        "(" +
                        _original.substring(quote1 + 1, quote2) +
                        ") && (" +
                        sentence + ")" +
                        _original.substring(quote2);
      }
      return cdsdefinition;
    }

    private String createSentence()
    {
      String sentence = null;

      if (_propNames.size() != _values.size())
      // all conditions should have values
      {
        System.out.println("CDSSearch.createSentence():condition size is invalid");
        return sentence;
      }

      // Missing operators default to "==" and missing connectors to "&&", padded before empty
      // values are removed so the vectors stay aligned index by index.
      for (int i = _operators.size(); i < _values.size(); i++)
        _operators.add("==");

      for (int i = _andors.size(); i < _values.size() - 1; i++)
        _andors.add("&&");

      retrieveValidCondition();

      sentence = "";
      String str = null;
      String type = "String";
      String propName = null;
      String operator = null;
      String val = null;
      // Builds one parenthesised term per condition and joins them with connectors; for properties
      // Age (Int) and Name with values 30 and Bob it yields (Age==30)&&(Name==\"Bob\").
      for (int i = 0; i < _propNames.size(); i++)
      {
        propName = (String)_propNames.elementAt(i);
        operator = (String)_operators.elementAt(i);
        val = (String)_values.elementAt(i);

        str = "(" + propName + operator;
        if (_originalCDS != null)
        {
          try
          {
            type = _originalCDS.getPropertyTypeName(_originalCDS.getPropertyType((String)_propNames.elementAt(i)));
          }
          catch (Exception ex)
          {
            System.out.println("CDSSearch.getDefinition(): cannot get property type. " +
                               "Check property name and join def files propName:" +
                               (String)_propNames.elementAt(i));
            type = "String";
          }
        }
        // The type comes from the CDS when one is set; an unknown property falls back to "String".
        // Numeric types must parse as numbers, otherwise the whole sentence is null.
        if (type.equals("Short") || type.equals("Int") ||
            type.equals("Long") || type.equals("Float") ||
            type.equals("Double"))
        {
          double d = 0.0;
          try
          {
           d = Double.parseDouble(val);
           // A negative number has its minus signs replaced by '~', so -5 is written as ~5.
           if (d < 0.0)
             val = val.replace('-','~');
          }
          catch (Exception e)
          {
            System.out.println("CDSSearch.createSentence():" +
                               val + " is not number");
            return sentence = null;
          }
          str += val + ")";
        }
        else
        {
          // Non-numeric values are wrapped in backslash-escaped quotes; getDefinition's
          // closing-quote scan skips quotes preceded by a backslash, so these stay inside the
          // filter.
          str += "\\\"" + (String)_values.elementAt(i) + "\\\")";
        }
        sentence += str;

        // Only "&&" and "||" are accepted between terms; any other connector makes the sentence
        // null.
        if (i != _propNames.size() - 1)
        {
          String andor = (String)_andors.elementAt(i);
          if (andor.equals("&&") || andor.equals("||"))
            sentence += andor;
          else
          {
            System.out.println("operator " + andor + " is invalid");
            return null;
          }
        }
      }
      return sentence;
    }

    /**
     * Removes every condition whose value is empty, together with its property, operator and one
     * connector (the one before it, or the first one for condition 0). Stepping i back after a
     * removal keeps the next element from being skipped.
     */
    private void retrieveValidCondition()
    {
      String value = null;
      String propName = null;
      String operator = null;
      String andor = null;
      for (int i = 0; i < _values.size(); i++)
      {
        value = (String)_values.elementAt(i);
        if (value == null ||
            value.equals(""))
          {
            _values.removeElementAt(i);
            _propNames.removeElementAt(i);
            _operators.removeElementAt(i);
            if (_andors.size() > 0)
              _andors.removeElementAt(i > 0 ? i - 1 : 0);
            i--;
          }
      }
    }

    /**
     * Empties all four vectors together, so they start aligned again.
     */
    public void clearConditions()
    {
      _propNames.clear();
      _values.clear();
      _operators.clear();
      _andors.clear();
    }
  }

  ///////////////////////////////////////////////////////////////////
  // The CDSSort class makes a new definition from Property properties array.
  class CDSSort
  {
    /**
     * Each element is the Properties object passed to addSortKey, kept as given and read for
     * "property" and "reversed" in getDefinition.
     */
    Vector _sortKeys = new Vector();

    String _original = null;
    CDS _originalCDS = null;

    public void setOriginalDefinition(String def)
    {
      _original = def;
    }

    public void setOriginalCDS(CDS cds)
    {
      _originalCDS = cds;
    }

    /**
     * Keeps the key only when it names a property; null attrs or a missing "property" is ignored
     * without a message.
     */
    public void addSortKey(Properties attrs)
    // attrs has one properties. { "property", "position", "reversed" }.
    {
      // Attributes of definition
      if (attrs == null)
      {
        return;
      }
      String propName = (String)attrs.get("property");
      if (propName == null)
        return;
      _sortKeys.add(attrs);
    }

    /**
     * Removes all keys; if that throws, a new empty vector takes the old one's place, so the keys
     * are gone in either case.
     */
    public void clearSortKeys()
    {
      try
      {
        Object obj = null;
        for (int i = 0; i < _sortKeys.size(); i++)
        {
          obj = _sortKeys.elementAt(i);
          obj = null;
        }
        _sortKeys.removeAllElements();
      }
      catch (Exception e)
      {
        _sortKeys = null;
        _sortKeys = new Vector();
      }
    }

    /**
     * Appends clauses to the starting definition in key order. For example, `def` with key
     * {property=Age, reversed=true} becomes `def,reversed=true,sort=Age`. Null is returned without
     * a starting definition or CDS, or when the CDS has no rows.
     */
    public String getDefinition()
    {
      String cdsdefinition = _original;
      if (_original == null || _originalCDS == null)
      {
        System.out.println("CDSSort.getDefinition(): original definition or CDS not found"
                           + _original + ", " + _originalCDS);
        return null;
      }
      else if (_originalCDS.getResourceCount() <= 0)
      {
        System.out.println("Original CDS has no rows.");
        return null;
      }

      String propName = null;
      String reversed = null;
      Properties prop = null;
      for (int i = 0; i < _sortKeys.size(); i++)
      {
        prop = (Properties)_sortKeys.elementAt(i);
        if (prop != null)
        {
          propName = (String)prop.get("property");

          reversed = (String)prop.get("reversed");
          if (reversed != null && reversed.equalsIgnoreCase("true"))
            cdsdefinition += ",reversed=true";

          // The sort clause is added only for properties that exist in the CDS returned by getCDS;
          // an unknown name adds nothing, although its "reversed" clause is still appended.
          if (propName != null && hasPropertyName(propName))
            cdsdefinition += ",sort=" + propName;
        }
      }
      return cdsdefinition;
    }
  }

}
