/*
 * Shows the records of a CDS in a CDSTable inside a Swing dialog and passes add, edit, delete and
 * select requests to the "root.cdsmgr" object manager. Settings arrive by attribute name through
 * set, xmlSet or func. Setting "cdsdefinition" or "create"/"initialize" calls populateDialog,
 * which builds the table once a CDS can be resolved and a dialog exists. The CDS is fetched lazily
 * from the root manager and held in _cds until recalculateCDS or off releases it. commit and
 * cancel fill the shared _tmpProps map and hand it to generic listeners and to ok or cancel
 * callbacks; cancel then tears the dialog down through off.
 */
package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pdc.cds.CDS;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrCDSListDialog extends ObjMgrDialog implements ObjMgrCDSGUIInterface,
ListSelectionListener, CDSContainerInterface
{
  /**
   * Factory name passed, with the definition name, to the root manager's getCDS.
   */
  String _factoryname = null;
  CDS _cds = null;
  JPanel _mainPanel = null;
  JPanel _southPanel = null;
  String _cdsdefinition = null;
  /**
   * Set when registerAttribute returned a positive value; the definition name is then re-read
   * through getAttributeValue each time the CDS is resolved.
   */
  boolean _checkcds = false;
  Dimension _size = null;
  JComponent _field = null;
  CDSTable _table = null;
  /**
   * When false, every table built afterwards calls cancelEventRegistration.
   */
  boolean _events = true;
  JScrollPane _pane = null;
  /**
   * Receive func("event", ...) on both commit and cancel; addListener keeps this vector free of
   * duplicates.
   */
  Vector _listeners = new Vector();
  /**
   * ObjMgrEvent callbacks registered as "ok" or "all" go here; those registered as "cancel" or
   * "all" go in _cancelListeners.
   */
  Vector _okListeners = new Vector();
  Vector _cancelListeners = new Vector();
  Properties _properties = null;
  /**
   * Sent as "actiontype" with every commit and cancel.
   */
  int _actionType = 0;

  /**
   * createButtons runs from populateDialog only if this is true when the table is built, so
   * "createbuttons" must arrive before "create" or "cdsdefinition".
   */
  boolean _createButtons = false;
  /**
   * While still true at button creation, this switches on all four show flags; any single
   * create*button attribute clears it.
   */
  boolean _allButtons = true;
  boolean _showEdit = false;
  boolean _showCancel = false;

  boolean _showAdd = false;
  boolean _showDelete = false;
  /**
   * Stops createButtons from adding a second button row; off resets it.
   */
  boolean _buttonsCreated = false;

  JButton _cancelButton = null;
  JButton _editButton = null;
  JButton _addButton = null;
  JButton _okButton = null;
  JButton _deleteButton = null;
  JOptionPane _confirmDialog= null;

  /**
   * Cache flag passed to the root manager's getCDS.
   */
  boolean _cache = true;
  Vector _selectionListener = new Vector();
  /**
   * Set to true only after the user confirms a delete; read back through get("isrecorddeleted").
   */
  boolean _isRecordDeleted = false;
  /**
   * Reused by commit and cancel, each of which clears it first, so a listener that keeps the map
   * sees it change on the next call.
   */
  Properties _tmpProps = new Properties();



  public ObjMgrCDSListDialog(RootObjMgrInterface mgr,String holdername, String name)
  {
    super(mgr,holdername,name);
  }

  public String getType()
  {
    return "ObjMgrCDSListDialog";
  }

  public void setCDS(CDS cds)
  {
    _cds = cds;
  }


  public void keepProperties(Properties props)
  {
    _properties = props;
  }

  //get cds.  Do not make a copy then
  protected CDS getCurrentCDS()
  {
    return getCurrentCDS(_cache);
  }

  /**
   * Resolves the CDS only once. If _cds is already set, the cache flag is ignored. Without a
   * definition it returns whatever _cds holds, which may come from setCDS or "baseobject", or be
   * null.
   */
  protected CDS getCurrentCDS(boolean cache)
  {
    String cdsname = null;
    if (_cds == null)
    {
      cdsname = _cdsdefinition;
      if (cdsname != null)
      {
        if (_checkcds == true) cdsname = getAttributeValue("cdsdefinition",this);

        _cds = getRootObjMgr().getCDS(_factoryname,cdsname,cache);
      }
    }
    return _cds;
  }

  public CDS getCDS()//generate a copy
  {
    return getCDS(_cache);
  }

  /**
   * Resolves the CDS the same way as getCurrentCDS, but returns a reference obtained from
   * getReference. It returns null when no CDS can be found.
   */
  public CDS getCDS(boolean cache)//generate a copy
  {

    CDS cds = null;
    if (_cds == null)
    {
      String cdsname = _cdsdefinition;
      if (cdsname != null)
      {
        if (_checkcds == true) cdsname = getAttributeValue("cdsdefinition",this);

        _cds = getRootObjMgr().getCDS(_factoryname,cdsname,cache);
      }
    }
    if (_cds != null)
    {
      cds = getRootObjMgr().getReference(_cds);
    }
    return cds;
  }

  public void setActionType(int type)
  {
    _actionType = type;
  }

  public void show()
  {

    // The dialog has to exist before any CDS work, because populateDialog does nothing while
    // getDialog() is null.
    if (getDialog()==null)
    {                //IMPORTANT,  it needs to be called before cds
      Object obj= createObject(null);
      setObject(obj);
    }

    // Enforces a minimum of 600x400; for example, a preferred size of 500x450 becomes 600x450.
    Dimension d = getDialog().getPreferredSize();
    if (d.width < 600) d.width = 600;
    if (d.height < 400) d.height = 400;
    getDialog().setSize(d);

    super.show();
  }

  private void recalculateCDS()
  {
    // Only a CDS resolved from a definition is released. One given through setCDS or "baseobject"
    // is kept, and the rest of this method then does nothing.
    if (_cds != null && _cdsdefinition != null)
    {
      getRootObjMgr().releaseCDS(_cds);
      _cds = null;
    }


    if (_cds == null)
    {
      // With no panel yet, populateDialog builds the table and buttons. Otherwise the existing
      // table is given a fresh reference as its model.
      if (_mainPanel == null) populateDialog(false);
      else
      {
        if (_table != null)
        {
          _table.setModel(getCDS(_cache));
        }
        else
        {
          System.out.println("recalculateCDS the table is null");
          if (_mainPanel == null)
          {
            _mainPanel = new JPanel(new BorderLayout());
            getDialog().getContentPane().add(_mainPanel, BorderLayout.CENTER);
          }
          else System.out.println("OMCDSL. main panel is null");
          // Builds the table without buttons, repeating the steps in populateDialog.
          _table = new CDSTable(getCDS(),getRootObjMgr());
          if (_events == false) _table.cancelEventRegistration();
          ListSelectionModel model = _table.getSelectionModel();
          model.addListSelectionListener(this);
          _pane = new JScrollPane(_table);
          _mainPanel.add(_pane,BorderLayout.CENTER);
        }
      }
    }
  }

  public void populateDialog(boolean cache)
  {
    // All three conditions must hold, so a repeated call is harmless. A later call, for example
    // after the definition is set, completes a build that was skipped before.
    if (getCurrentCDS(cache) != null && getDialog() != null && _table == null)
    {
      if (_mainPanel == null)
      {
        _mainPanel = new JPanel(new BorderLayout());
        getDialog().getContentPane().add(_mainPanel, BorderLayout.CENTER);
      }
      // The table gets a reference from getCDS(), while _cds keeps the instance obtained from the
      // root manager.
      _table = new CDSTable(getCDS(),getRootObjMgr());
      if (_events == false) _table.cancelEventRegistration();
      ListSelectionModel model = _table.getSelectionModel();
      model.addListSelectionListener(this);
      _pane = new JScrollPane(_table);
      _mainPanel.add(_pane,BorderLayout.CENTER);

      if (_createButtons == true)
      {
        createButtons();
      }
    }
  }

  public void valueChanged(ListSelectionEvent e)
  {
    // Skips intermediate events while the selection is still being dragged.
    if (e.getValueIsAdjusting())
    {
      return;
    }
    // props stays null when there are no selection listeners, and then the loop below does not
    // run.
    Properties props = null;
    if (_selectionListener.size() >0)
    {
      props = new Properties();
      convertItemEvent(e,props);
      if (getDialog() != null)
      {
         props.put("eventsource",getDialog());
      }
    }

    for (int i =0; i < _selectionListener.size();i++)
    {
      ObjMgrEvent o = (ObjMgrEvent)_selectionListener.elementAt(i);
      // The subtype names an attribute of this dialog, such as "selectedrow", and its current
      // value is sent as "value". The key is removed otherwise, because the same props map is
      // shared by every listener and would still hold the previous listener's value.
      if (o.getEventSubtype() != null)
      {
        String nm = o.getEventSubtype();
        String v =get(nm,null);
        if (v != null)
        {
          props.put("value",v);
        }
        else
        {
          props.remove("value");
        }

      }
      else
      {
        props.remove("value");
      }
      o.event(props);
    }
  }

  public void convertItemEvent(ListSelectionEvent e,Properties props)
  {
    props.setProperty("first",""+e.getFirstIndex());
    props.setProperty("last",""+e.getLastIndex());
    props.setProperty("string",""+e.toString());
  }


  /**
   * Buttons are added left to right in the order Edit, Close, Add, Delete, each only when its show
   * flag is set.
   */
  public void createButtons()
  {
    if (_buttonsCreated == false)
    {
      _buttonsCreated = true;
      if (_southPanel == null) _southPanel = new JPanel();

      if (_allButtons == true)
      {
        _showEdit = true;
        _showCancel = true;
        _showAdd = true;
        _showDelete = true;
      }
      if (_showEdit == true)
      {
        _editButton = new JButton("Edit");
        _southPanel.add(_editButton);
        _editButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            requestEditSingle();
          }
        });
      }

      if (_showCancel == true)
      {
        _cancelButton = new JButton("Close");
        _southPanel.add(_cancelButton);
        _cancelButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            cancel(null);
          }
        });
      }

      if (_showAdd == true)
      {
        _addButton = new JButton("Add");
        _southPanel.add(_addButton);
        _addButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            requestRecordAdd();
          }
        });
      }

      if (_showDelete == true)
      {
        _deleteButton = new JButton("Delete");
        _southPanel.add(_deleteButton);
        _deleteButton.addActionListener(new ActionListener()
          {
          public void actionPerformed(ActionEvent e)
          {
            requestRecordDelete();
            // Rebuilds the table model after the delete request so that the deleted rows
            // disappear.
            recalculateCDS();
          }
        });
      }
      getDialog().getContentPane().add(_southPanel,BorderLayout.SOUTH);
    }

  }

  public void requestRecordAdd()
  {
    ObjMgrInterface obj = getRootObjMgr().getObjMgr("root.cdsmgr");
    if (obj != null)
    {
      Properties props = new Properties();
      // The uncopied current CDS is passed, and the definition is sent under both "cdsdefinition"
      // and "cdsname".
      props.put("cds",getCurrentCDS());
      if (_cdsdefinition != null)
      {
        props.put("cdsdefinition",_cdsdefinition);
        props.put("cdsname",_cdsdefinition);
      }
      props.put("objparent",this);

      obj.func("addrecord",props);
    }
  }


  public void requestEditSingle()
  {
    Properties props = new Properties();
    props.put("cds",getCurrentCDS());
    if (_cdsdefinition != null)
    {
      props.put("cdsname",_cdsdefinition);
      props.put("cdsdefinition",_cdsdefinition);
    }
    ObjMgrInterface obj = getRootObjMgr().getObjMgr("root.cdsmgr");
    if (obj != null)
    {
      // Uses the selected row as the record offset, or "0" when nothing is selected or no table
      // exists yet.
      String res = get("selectedrow",null);
      if (res != null)
      {
        props.put("resoffset",res);
      }
      else
      {
        props.put("resoffset","0");
      }
      props.put("show","true");
      props.put("createbuttons","true");
      props.put("objparent",this);
      obj.func("editsingle",props);
    }
  }

  public void requestRecordDelete()
  {
    ObjMgrInterface obj = getRootObjMgr().getObjMgr("root.cdsmgr");
    if (obj != null)
    {
      // Nothing happens without a selection; no table also counts as no selection.
      String res = get("selectedrows",null);
      // Check if there is at least one record selected
      if (res != null)
      {
        // Cleared before the prompt, so a "no" answer leaves it reading false.
        _isRecordDeleted = false;
        // Prompt a dialog to confirm the deletion
        int optionType = JOptionPane.YES_NO_OPTION;
        int msgType = JOptionPane.QUESTION_MESSAGE;
        String msg = "Are you sure you want to delete selected rows?";
        int answer = showConfirmation(msg,"Delete confirmation", optionType, msgType);
        if (answer == JOptionPane.YES_OPTION)
        {
          // Mark that the record/s have been deleted
          _isRecordDeleted = true;
          Properties props = new Properties();
          props.put("cds",getCurrentCDS());
          if (_cdsdefinition != null)
          {
            props.put("cdsname",_cdsdefinition);
            props.put("cdsdefinition",_cdsdefinition);
          }
          props.put("resoffset",res);
          props.put("objparent",this);
          obj.func("deleterecord",props);
        }
        else if (answer == JOptionPane.NO_OPTION)
        {
          System.out.println("The answer was NO " + res);
        }
      }
      else
      {
        System.out.println("There are no records selected");
      }

    }
  }

  private int showConfirmation(String msg, String title, int optionType, int msgType)
  {
    // The confirmation dialog is centred on the main panel, not on the dialog window.
    return JOptionPane.showConfirmDialog(_mainPanel,msg,title,optionType,msgType);
  }

  public void requestSelect()
  {

    // Unlike the other requests, the props are built before checking that the manager exists.
    Properties props = new Properties();
    props.put("cds",getCurrentCDS());
    if (_cdsdefinition != null)
    {
      props.put("cdsdefinition",_cdsdefinition);
      props.put("cdsname",_cdsdefinition);
    }
    ObjMgrInterface obj = getRootObjMgr().getObjMgr("root.cdsmgr");
    if (obj != null)
    {
      obj.func("select",props);
    }
  }

  /**
   * Returns 0 for every name handled here. Any other name goes to super.func, whose result is
   * returned.
   */
  public int func(String name,Properties attrs)
  {
    int ret = 0;
    if (name != null)
    {
      if (name.equals("addrecord"))
      {
        requestRecordAdd();
      }
      else if (name.equals("deleterecord"))
      {
        requestRecordDelete();
      }
      else if (name.equals("editsingle"))
      {
        requestEditSingle();
      }
      else if (name.equals("select"))
      {
        requestSelect();
      }
      else if (name.equals("calculatecds"))
      {
        recalculateCDS();
      }
      else if (name.equals("recordadded"))
      {
        recalculateCDS();
        // The recordadded, recorddeleted and recordedited* branches call _table without a null
        // check, so they assume the table has already been built.
        _table.refresh(1);
      }
      else if (name.equals("recorddeleted"))
      {
        _table.refresh(-1);
        _mainPanel.validate();
      }
      else if (name.equals("refresh"))
      {
        if (_table != null)
        {
          _table.refresh();
        }
        else
        {
          System.out.println(getType() + " : "+ getName()+" The table has not being created");
        }
      }
      else if (name.equals("recordeditedsingle"))
      {
        recalculateCDS();
        _table.refresh();
      }
      else if (name.equals("recordeditedmultiple"))
      {


         _table.refresh();
      }
      else if (name.equals("commit"))//send this event to all the interested parties
      {
        commit(attrs);
      }
      else if (name.equals("cancel"))//send this event to all the interested parties
      {
        cancel(attrs);
      }
      else if (name.equals("create") || name.equals("initialize"))
      {
        // super runs first so that the dialog exists before populateDialog checks getDialog().
        super.func(name,attrs);
        populateDialog(_cache);
      }
      else if (name.equals("cache"))
      {
        if (attrs != null)
        {
          // Any value other than "false" (case-insensitive), including a missing key, turns
          // caching on. If attrs is null, the setting is unchanged.
          String c = (String)attrs.get("cache");
          if (c != null && c.equalsIgnoreCase("false"))
          {
            _cache = false;

          }
          else
          {
            _cache = true;
          }
        }
      }
      else if (name.equals("createbuttons"))
      {
        _createButtons = checkShowButtonValue(false,null,attrs);
      }
      else if (name.equals("createallbuttons"))
      {
        _allButtons = checkShowButtonValue(true,null,attrs);
      }
      else if (name.equals("createaddbutton"))
      {
        _allButtons = false;
        _showAdd = checkShowButtonValue(true,null,attrs);
      }
      else if (name.equals("createeditbutton"))
      {
       _allButtons = false;
        _showEdit = checkShowButtonValue(true,null,attrs);
      }
      else if (name.equals("createcancelbutton"))
      {
        _allButtons = false;
        _showCancel = checkShowButtonValue(true,null,attrs);
      }
      else if (name.equals("createdeletebutton"))
      {
        _allButtons = false;
        _showDelete = checkShowButtonValue(true,null,attrs);
      }
      else ret = super.func(name,attrs);
    }
    return ret;
  }

  /**
   * An explicit value takes precedence over the "value" entry in attrs; without either, def is
   * returned. For example, (true, null, {value:"no"}) gives false, while (true, null, null) gives
   * true.
   */
  public boolean checkShowButtonValue(boolean def,String value,Properties attrs)
  {
    boolean create = def;
    if (value == null && attrs != null) value = (String)attrs.get("value");
    if (value != null)
    {
     create = value.equalsIgnoreCase("true");
    }
    return create;
  }

  public void commit(Properties attrs)
  {
    _tmpProps.clear();
    _tmpProps.put("action","commit");

    // The selection is sent as an int array of row indexes under "selected".
    if (_table != null)
    {
      int[] selected = _table.getSelectedRows();
      _tmpProps.put("selected",selected);
    }
    if (_properties != null)
    {
      _tmpProps.put("props",_properties);
    }
    _tmpProps.put("actiontype",CDSObjMgr.getInteger(_actionType));
    if (getDialog() != null)
    {
      _tmpProps.put("eventsource",getDialog());
    }
    // Generic listeners are notified before the CDS is synced, and ok callbacks after it. Each
    // group gets its own reference under "cds", so the second put replaces the first.
    if (_listeners.size() > 0)
    {
      if (getCurrentCDS() != null)
      {
        _tmpProps.put("cds",getRootObjMgr().getReference(getCurrentCDS()));
      }
      for (int i =0; i < _listeners.size(); i++)
      {
        ObjMgrInterface objint = (ObjMgrInterface)_listeners.elementAt(i);
        objint.func("event",_tmpProps);
      }
    }
    if (getCurrentCDS() != null)
    {
      getCurrentCDS().sync();
    }
    if (_okListeners.size()>0)
    {
      if (getCurrentCDS() != null)
      {
        _tmpProps.put("cds",getRootObjMgr().getReference(getCurrentCDS()));
      }
      for (int i =0; i < _okListeners.size(); i++)
      {
        ObjMgrEvent e = (ObjMgrEvent)_okListeners.elementAt(i);
        e.event(_tmpProps);
      }
    }
  }

  public void cancel(Properties attrs)
  {
    _tmpProps.clear();
    _tmpProps.put("action","cancel");

    _tmpProps.put("actiontype",CDSObjMgr.getInteger(_actionType));
    // Unlike commit, this passes _cds itself rather than a reference, and does not resolve one if
    // none is held yet.
    if (_cds != null)
    {
      _tmpProps.put("cds",_cds);
    }
    if (getDialog() != null)
    {
      _tmpProps.put("eventsource",getDialog());
    }

    for (int i =0; i < _listeners.size(); i++)
    {
      ObjMgrInterface obj = (ObjMgrInterface)_listeners.elementAt(i);
      obj.func("event",_tmpProps);
    }
    for (int i =0; i < _cancelListeners.size(); i++)
    {
      ObjMgrEvent e = (ObjMgrEvent)_cancelListeners.elementAt(i);
      e.event(_tmpProps);
    }
    // Runs after all listeners have been notified, since it releases _cds, which they were just
    // given.
    off();
  }

  public int set(String attribute,String value, Properties values)
  {
    // Returns 1 for every attribute handled here; other attributes return super.set's result.
    int ret = 1;
    if (attribute == null) ret = super.set(attribute,value,values);
    else if (attribute.equals("cdsdefinition") || attribute.equals("cdsname") )
    {
      _cdsdefinition = value;
      int t = registerAttribute("cdsdefinition",_cdsdefinition,this,false);
      if (t > 0)
      {
        _checkcds = true;
      }
      populateDialog(_cache);
    }
    else if (attribute.equals("factoryname"))
    {
      _factoryname = value;

      // A value passed directly takes precedence. Otherwise the name comes from the "value" entry
      // of values.
      if (value == null && values != null)
      {
        _factoryname  = (String)values.get("value");
      }
    }
    else if (attribute.equalsIgnoreCase("eventregistration"))
    {
      String v = value;
      if (v == null && values != null)
      {
        v = (String)values.get("registration");
      }
      boolean events = true;
      if (v != null)
      {
        // Only "false" disables events. A table that has already cancelled its registration is not
        // re-enabled by a later "true".
        events = !v.equalsIgnoreCase("false");
      }
      _events = events;
      if (_table != null && events == false)
      {
        _table.cancelEventRegistration();
      }

    }
    else if (attribute.equals("baseobject"))
    {
      //might be a base object for the gui
      String baseobjcds = value;
      if (value == null && values != null)
      {
        baseobjcds = (String)values.get("baseobject");
      }
      if (baseobjcds != null)
      {
        // Borrows the CDS of another manager by name. Nothing changes if that manager is absent or
        // is not a CDSContainerInterface.
        ObjMgrInterface omint = getRootObjMgr().getObjMgr(baseobjcds);
        if (omint != null && omint instanceof CDSContainerInterface)
        {
          _cds = ((CDSContainerInterface)omint).getCDS();
        }
      }

    }
    else if (attribute.equals("create") || attribute.equals("initialize"))
    {
      super.set(attribute,value,values);
      populateDialog(_cache);
    }

    else if (attribute.equals("createbuttons"))
    {
      _createButtons = checkShowButtonValue(false,value,values);
    }
    else if (attribute.equals("createallbuttons"))
    {
      _allButtons = checkShowButtonValue(true,value,values);
    }
    else if (attribute.equals("createaddbutton"))
    {
      _allButtons = false;
      _showAdd = checkShowButtonValue(true,value,values);
    }
    else if (attribute.equals("createeditbutton"))
    {
      _allButtons = false;
      _showEdit = checkShowButtonValue(true,value,values);
    }
    else if (attribute.equals("createcancelbutton"))
    {
      _allButtons = false;
      _showCancel = checkShowButtonValue(true,value,values);
    }
    else if (attribute.equals("createdeletebutton"))
    {
      _allButtons = false;
      _showDelete = checkShowButtonValue(true,value,values);
    }
    else if (attribute.equals("cache"))
    {
      String c = value;
      if (c == null && values != null) c = (String)values.get("cache");
      // If both value and the "cache" entry are null, the current setting is kept.
      if (c != null) _cache = !c.equalsIgnoreCase("false");
    }
    else ret = super.set(attribute,value,values);
    return ret;
  }

  public String get(String attribute,Properties attributes)
  {
    String value  = null;
    if (attribute != null)
    {
      // "selectedrows" has to be tested before "selectedrow", because
      // "selectedrows".startsWith("selectedrow") is also true. Each branch matches by prefix and
      // returns null while no table exists.
      if (attribute.startsWith("selectedrows"))
      {
        if (_table != null)
        {
          value = _table.get(attribute,attributes);
        }
      }
      else if (attribute.startsWith("selectedrow"))
      {
        if (_table != null)
        {
          value = _table.get(attribute,attributes);
        }
      }
      else if (attribute.startsWith("selectedvalue"))
      {
        if (_table != null)
        {
          value = _table.get(attribute,attributes);
        }
      }
      else if (attribute.startsWith("cdsname") || attribute.startsWith("cdsdefinition"))
      {
        if (_cdsdefinition != null)
        {
          value = _cdsdefinition;
        }
        else
        {
          // An empty string, not null, means that no definition is set.
          value = "";
        }
      }
      else if (attribute.startsWith("isrecorddeleted"))
      {
        if (_isRecordDeleted)
        {
          value = "true";
        }
        else
        {
          value = "false";
        }
      }
      else
      {
        value = super.get(attribute,attributes);
      }
    }
    return value;
  }


  public void addListener(ObjMgrInterface obj)
  {                                     //Classes that want to receive this event
    // Duplicates are ignored, so each listener receives an event once.
    if (_listeners.contains(obj) == false)
    {
      _listeners.addElement(obj);
    }
  }

  public void removeListener(ObjMgrInterface obj)
  {
    _listeners.removeElement(obj);
  }

  public void removeAllListeners()
  {
    _listeners.removeAllElements();
  }


  public void registerEvent(ObjMgrEvent e)
  {

    // "selection" is matched case-sensitively and the others ignore case. No duplicate check is
    // made, so an event registered twice fires twice.
    if (e != null && e.getEventType() != null)
    {
      if (e.getEventType().equals("selection") )
      {
        _selectionListener.addElement(e);
      }
      else if (e.getEventType().equalsIgnoreCase("ok"))
      {
        _okListeners.addElement(e);
      }
      else if (e.getEventType().equalsIgnoreCase("cancel"))
      {
        _cancelListeners.addElement(e);
      }
      else if (e.getEventType().equalsIgnoreCase("all"))
      {
        _okListeners.addElement(e);
        _cancelListeners.addElement(e);
      }
      else
      {
        super.registerEvent(e);
      }
    }
  }

  public void unregisterEvent(ObjMgrEvent e)
  {
    if (e != null && e.getEventType() != null)
    {
      if (e.getEventType().equals("selection") )
      {
        _selectionListener.removeElement(e);
      }
      else if (e.getEventType().equalsIgnoreCase("ok"))
      {
        _okListeners.removeElement(e);
      }
      else if (e.getEventType().equalsIgnoreCase("cancel"))
      {
        _cancelListeners.removeElement(e);
      }
      else if (e.getEventType().equalsIgnoreCase("all"))
      {
        _okListeners.removeElement(e);
        _cancelListeners.removeElement(e);
      }
      else super.unregisterEvent(e);
    }
  }

  public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes)
  throws XmlConfigureException
  {
    XmlConfigure xmlObject = this;
    // These names are matched here ignoring case and handled by this object, which is returned.
    // set compares most of them with equals, so a name in different case falls through to
    // super.set from there.
    if (
      attribute.equalsIgnoreCase("cdsname") ||
      attribute.equalsIgnoreCase("cdsdefinition") ||
      attribute.equalsIgnoreCase("factoryname") ||
      attribute.equalsIgnoreCase("create") ||
      attribute.equalsIgnoreCase("initialize")||
      attribute.equalsIgnoreCase("cache") ||
      attribute.equalsIgnoreCase("createbuttons")||
      attribute.equalsIgnoreCase("createallbuttons")||
      attribute.equalsIgnoreCase("createaddbutton")||
      attribute.equalsIgnoreCase("createeditbutton")||
      attribute.equalsIgnoreCase("createcancelbutton")||
      attribute.equalsIgnoreCase("eventregistration")||
      attribute.equalsIgnoreCase("createdeletebutton")
    )
    {
      set(attribute,value,attributes);
    }
    else
    {
      xmlObject = super.xmlSet(attribute,value,fullname,attributes);
    }
    return xmlObject;
  }


  public void off()
  {
    if (_cds != null)
    {
      getRootObjMgr().releaseCDS(_cds);
    }
    // The CDS is released before the references are dropped, and the table is stopped before it is
    // discarded. Resetting _buttonsCreated and the panels lets a later populateDialog rebuild
    // everything.
    _cds = null;
    if (_table != null)
    {
      _table.stop();
    }
    _table = null;
    _mainPanel = null;
    _buttonsCreated = false;
    _southPanel = null;
    super.off();
  }

}
