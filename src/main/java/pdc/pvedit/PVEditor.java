package pdc.pvedit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;
import pdc.objmgr.RootObjMgrInterface;
import pdc.procmgr.ClassMonitorInterface;
import pdc.procmgr.ClassMonitorListenerInterface;
import pdc.pv.Server;
import pdc.pv.ServiceProvider;
import pdc.pvobjmgr.RootPVObjMgr;
import pdc.utils.PDCEnv;
import pdc.utils.Properties;
import pdc.utils.StringParse;

/**
 * PVEditor creates the editor panel where visual objects can be created or modified.
 * It talks to the server to open, lock, save and delete displays and keeps the
 * canvas, the scroll area and the selection of the visuals.
**/
public class PVEditor extends JPanel implements
       LogDialogBoxInterface,ServiceProvider, VisualFactory,TreeInterface,WindowDisplayListInterface,
       AdjustmentListener, ComponentListener,ClassMonitorInterface,PVFiltersDialogInterface
{
  JFrame _frame=null;
  ToolbarPanel _tp=null;
  PVObjectToolbar _objectToolbar=null;
  DrawingArea _area=null;           // scroll bar container
  DisplayListCanvas _canvas=null;
  PVFiltersDialog _filtersDialog=null ;

  Server _server=null;
  JTextField _xscrollText=null;
  JTextField _yscrollText=null;
  LogDialogBox _dialog=null;
  PVTreeNode _treeSelection=null;
  /**
   * Both factories are static and shared by every editor in the JVM. Constructors create them only
   * while null, and closeFactory, reset and closeWindow clear them for all editors.
   */
  static PVFactory _factory=null;
  static CDSFactory _cdsfactory=null;
  String _factoryName="";
  String _cdsClassName=null;
  String _cdsVars=null;
  CDS _cdsClass=null;
  Hashtable _newAttributes=null;
  Vector _childFrames=new Vector();
  Properties _geventData=new Properties();
  String _host=null;
  String _port=null;
  String _rootId=null;
  long _pvviewport=0;
  String _lockedDisplay=null;
  String _requestFormat=null;
  String _requestId=null;
  Point _currentPosition=new Point(0,0);
  Dimension _currentSize=new Dimension(0,0);
  /**
   * Margin, in pixels per side, added around the visible view in retrieveVirtualRectangle.
   */
  Dimension _insetView=new Dimension(80,80);
  Rectangle _virtualRectangle=new Rectangle();

  /**
   * When true, each new selection scrolls to the selected visual.
   */
  boolean _setScrollSelection=true;
  boolean _coned=false;
  boolean _isScroll=false;
  boolean _connected=false;
  boolean _newPVObject=false;
  boolean _changeServer=false;
  private boolean _isCompleted=false;
  private boolean _isDoubleBuffered=true;
  boolean _isLockedDisplayName=false;
  boolean _displayChanged = false;
  boolean _isNewDisplay=false;
  boolean _alignGrid=true;
  boolean _showButtonsImage=true;
  boolean _showButtonsText=true;
  boolean _debug=false;
  boolean _reset=false;
  int _initialCapacity=500;
  int _increment=500;

  RootPVObjMgr _rootObjMgr=null;

  /**
   * variables that need to be sent to the server with the next graphics event
  **/
  Properties _envVars=new Properties();

  /**
   * Point that used to be passed to the scroll functions, when a point was needed
   * to be initialized and then used in some function use this point
  **/
  Point _tmpScrollPoint=new Point();

  /**
   * xmlnew xml data to create new objects
  **/
  String _xmlnewstr=null;

  /**
   * message listeners to see what is going on while it is updated
  **/
  Vector _msgsListeners=new Vector();

  /**
   * new object listeners
  **/
  Vector _newobjListeners=new Vector();

  /**
   * property listeners
  **/
  Vector _propsListeners=new Vector();

  /**
   * management listeners
  **/
  Vector _mngListeners=new Vector();

  /**
   * graphics event listeners, if a event is made on an object, then
   * this listener are called
  **/
  Vector _graphicsEventListener=new Vector();

  /**
   * set runnable to set attributes from the server into the visuals
  **/
  setRunnable _serverSetRunnable=new setRunnable(false);

  /**
   * set runnable to set attributes into the visuals
   * when the user request an action to set an attribute
  **/
  setRunnable _userSetRunnable=new setRunnable(true);


  /**
   * object manager name
  **/
  String _objmgrname=null;

  /**
   * selection color for the visuals
   */
  Color _selectedColor=Color.cyan;

  /**
   * id map that will help to find the visual with id within the full path
  **/
  VisualsList _pvVisualsList=null;

  /**
   * filter object to cnounter which layers should be visible
  **/
  PVFilter _pvfilter = new PVFilter();

  /**
   * creates a new editor
  **/
  public PVEditor()
  {
    // This constructor creates no Server. _factory is whatever the static field holds at this
    // point.
    init();
    _tp=new ToolbarPanel();
    add(_tp,"West");
  }

  /**
   * constructor
   * @param o command line options
   * @param host server's host name
   * @param port server's port number
   * @param format name of the display to request
  **/
  public PVEditor(String[] o,String host,String port, String format)
  {
    this(o,host,port,format,null);
  }

  /**
   * constructor
   * @param o command line options
   * @param host server's host name
   * @param port server's port number
   * @param format name of the display to request
   * @param frame JRFame to assign as root frame. If this param  is not null
   * then the frame will be shown and the dispose function will dipose the shown
   * frame. If it is null, nothing will be done to this window.
  **/
  public PVEditor(String[] o,String host,String port, String format,JFrame frame)
  {
    // The format argument is stored before the options are read, so a -format option overrides it.
    // host and port are assigned after the options, so these arguments replace -host and -port
    // even when they are null.
    _requestFormat=format;
    processOptions(o);
    _host=host;
    _port=port;
    _frame=frame;

    // A missing port defaults to "5115" here.
    _server=new Server(_host,((_port != null) ? _port : "5115"));
    System.out.println("PVEditor. creating the CDSFactory. "+_cdsfactory);
    if (_cdsfactory==null)
    {
      // getCDSFactory reads _factoryName and _cdsVars, so processOptions must have run before
      // this.
      _cdsfactory=getCDSFactory();
    }
    System.out.println("PVEditor. creating the CDS "+_cdsClass+" class name "+_cdsClassName);
    _cdsClass=(CDS)_cdsfactory.getCDS(_cdsClassName,true);
    System.out.println("PVEditor. creating the PVFactory. "+_factory);
    // A PVFactory is built only if none exists yet. Later editors reuse the first one, together
    // with the CDS it was created with.
    if (_factory==null)
    {
      _factory=new PVFactory(_cdsfactory,_cdsClass);
    }

    // init comes last because VisualsList and the canvas need the factory and the double-buffer
    // flag set above.
    init();
  }

  /**
   * constructor
   * @param o command line options
  **/
  public PVEditor(String[] o)
  {
    processOptions(o);
    _server=new Server(_host,((_port != null) ? _port : "5115"));
    if (_cdsfactory==null)
    {
      _cdsfactory=getCDSFactory();
    }
    System.out.println("1) PVEditor. creating the CD "+_cdsClass+" class name "+_cdsClassName);
    _cdsClass=(CDS)_cdsfactory.getCDS(_cdsClassName,true);
    if (_factory==null)
    {
      _factory=new PVFactory(_cdsfactory,_cdsClass);
    }
    init();
  }

  private void processOptions(String[] o)
  {
    // o must not be null.
    for (int i=0;i<o.length;++i)
    {
      // An option needs a leading '-' and a following value; a trailing option with no value is
      // ignored. The index is not advanced past the value, so a value that starts with '-' is also
      // examined as an option.
      if (o[i].length() > 0 && o[i].charAt(0) == '-')
      {
        if (o.length>i+1)
        {
          if (o[i].equalsIgnoreCase("-factoryname") || o[i].equalsIgnoreCase("-fn"))
          {
            // -factoryname and -factoryconfig both set the same field; the later one on the
            // command line wins.
            _factoryName=o[i+1];
          }
          else if (o[i].equalsIgnoreCase("-factoryconfig") || o[i].equalsIgnoreCase("-fc"))
          {
            _factoryName=o[i+1];
          }
          else if (o[i].equalsIgnoreCase("-cdsclassname") || o[i].equalsIgnoreCase("-cdscn"))
          {
            _cdsClassName=o[i+1];
          }
          else if (o[i].equalsIgnoreCase("-cdsvars") || o[i].equalsIgnoreCase("-cdsv"))
          {
            _cdsVars=o[i+1];
          }
          else if (o[i].equalsIgnoreCase("-host") || o[i].equalsIgnoreCase("-h"))
          {
            _host=o[i+1];
          }
          else if (o[i].equalsIgnoreCase("-port") || o[i].equalsIgnoreCase("-p"))
          {
            _port=o[i+1];
          }
          else if ((o[i].equalsIgnoreCase("-format") || o[i].equalsIgnoreCase("-f")))
          {
            _requestFormat=o[i+1];
          }
          else if (o[i].equalsIgnoreCase("-coned"))
          {
            // Only "true", in any case, turns coned on; any other value turns it off.
            _coned=(o[i+1].equalsIgnoreCase("true")) ? true : false;
          }
          else if (o[i].equalsIgnoreCase("-id"))
          {
            _requestId=o[i+1];
          }
          else if (o[i].equalsIgnoreCase("-objmgrname"))
          {
            _objmgrname=o[i+1];
          }
          else if (o[i].equalsIgnoreCase("-doublebuffered"))
          {
            String str=o[i+1];
            if  (str!=null)
            {
              // Double buffering stays on for every value except "false".
              _isDoubleBuffered=(!str.equalsIgnoreCase("false")) ? true : false;
            }
          }
        }
      }
    }
    // The environment fallback is used only when neither a format nor an id was given. When it is
    // used, both fields are replaced, possibly with null.
    if ( (_requestFormat==null || _requestFormat.length()==0) &&
          (_requestId==null || _requestId.length()==0)  )
     {
       _requestFormat=PDCEnv.getProperty("pdc.var.PVEDisplay");
       _requestId=PDCEnv.getProperty("pdc.var.PVEId");
     }
  }

  /**
   * gets the cds factory
  **/
  public CDSFactory getCDSFactory()
  {
    // The factory is loaded once per JVM; -cdsvars only applies to the editor that first loads it.
    if (_cdsfactory==null)
    {
      System.out.println("PVEditor. getCDSFactory creating the cdsfactory");
      _cdsfactory=CDSFactory.loadFactory(_factoryName);
      if (_cdsVars!=null)
      {
        // -cdsvars is a comma-separated list of name=value pairs, for example "a=1,b=2".
        StringParse parse=new StringParse(_cdsVars,",",true);
        while (parse.hasMoreTokens() )
        {
          String varset=parse.nextToken();
          StringParse var=new StringParse(varset,"=",true);
          String []t=var.getTokens();
          // A pair that does not split into exactly two tokens on '=' is skipped without a
          // message.
          if (t.length==2)
          {
             _cdsfactory.setVariable(t[0],t[1]);
          }
        }
      }
    }
    return _cdsfactory;
  }

  /**
   * gets the visual full path name
   * @param parent visual to start
  **/
   public String getFullPath(Visual parent)
   {
     // The path is built from the visual up to its top parent. Root r, child a, grandchild b gives
     // "r.a.b". A null visual gives null.
     String p=null;
     while (parent!=null)
     {
       if (p != null)
       {
          p=parent.getId()+"."+p;
       }
       else
       {
         p=parent.getId();
       }
       parent=parent.getVisualParent();
     }
     return p;
   }

  /**
   * calls an object manager function
   * @param v visual  to use as an object manager
   * @param nm function name
   * @param values values to use in this object manager function call
  **/
  public void callObjMgrFunction(Visual v, String nm, Properties values)
  {
    // Without an object manager the call is dropped.
    if (_rootObjMgr!=null)
    {
      String fid=getFullPath(v);
      _rootObjMgr.callObjMgrFunction(fid,nm,values);
    }
  }

  /**
   * set the object manager
  **/
  public void setObjMgr(RootObjMgrInterface root)
  {
    if (root!=null)
    {
      if (root instanceof RootPVObjMgr)
      {
        _rootObjMgr=(RootPVObjMgr)root;
      }
      else
      if (root instanceof RootObjMgrInterface)
      {
        _rootObjMgr=new RootPVObjMgr(root);
      }
      System.out.println("PVEditor.setObjMgr. check this!");
    }

    /**
     * assing the map to be sure that we de running with the same
     * objects
    **/
    _pvVisualsList.setObjMgr(_rootObjMgr);

    // Registers this editor with the manager. This call and the xmlnew replay below need
    // _rootObjMgr to be set.
    _rootObjMgr.setPVObject(this);

    // An xmlnew that arrived before any manager existed was buffered by activateService and is
    // replayed here.
    if (_xmlnewstr!=null)
    {
      _rootObjMgr.activateService("xmlnew",_xmlnewstr);
    }
    if (_server!=null && _rootObjMgr!=null)
    {
      // These commands are routed by the server straight to the manager. openNewConnection repeats
      // the registration for each new Server.
      _server.addService("xmlset",_rootObjMgr);
      _server.addService("xmlnew",_rootObjMgr);
      _server.addService("loadxml",_rootObjMgr);
      _server.addService("xmlget",_rootObjMgr);
    }
  }

  /**
   * closes the current factory of PVs
  **/
  public static synchronized void closeFactory()
  {
    if (_factory!=null)
    {
      // The shared factory is disposed for every editor, not only this one.
      _factory.dispose();
      _factory=null;
    }
  }

  /**
   * creates all the componets of the pveditor window
  **/
  public void init()
  {
    setLayout(new BorderLayout());
    // The canvas must exist before VisualsList and DrawingArea, which both take it.
    _canvas=new DisplayListCanvas(this,_isDoubleBuffered);
    // Resize events drive componentResized, which is ignored until a display is open.
    _canvas.addComponentListener(this);

    _pvVisualsList=new VisualsList(this,_canvas,_factory,null);

    _area=new DrawingArea(null,_isDoubleBuffered);
    _area.setComponent(_canvas);
    // Null layout: visuals keep the bounds they set themselves.
    _canvas.setLayout(null);

    _canvas.setBackground(new Color(156,146,146));
    _area.setBackground(new Color(156,146,146));

    add(_area,BorderLayout.CENTER);

    // Scrolling drives adjustmentValueChanged, which re-translates the canvas.
    _area.addAdjustmentListener(this);
    _canvas.setDrawingArea(_area);

    System.out.println("Finish init ...");
  }

  /**
   * verifies that the constructor has finalized its initialization
  **/
  public void initialize()
  {
    // verify that the PVFactory has finished the creation of the all the PVObjects.
    _factory.waitForInitialization();
    // The toolbar is built only after waitForInitialization, because it reads the factory's object
    // classes.
    createPVObjectToolbar();
    // make the canvas visible
    setVisible(true);

    if (_frame!=null)
    {
      _frame.show();
    }

    // The filter is registered before start so the first server messages already reach
    // activateService.
    _server.addFilter(this);
    _server.start();
  }

  /**
   * states if the editor is double buffered or not
  **/
  public boolean isDoubleBuffered()
  {
     return _isDoubleBuffered;
  }

  /**
   * gets the pvfilter for this pvdoc
   * @return pvfiter
  **/
  public PVFilter getFilter()
  {
    return _pvfilter;
  }

  /**
   * cleans up the display and closes the connection
  **/
  public void closeWindow()
  {
     // notify the server that the editor is exiting
     String []data=new String[1];
     // The exit event must go out before cleanDisplay and _server.dispose, while the connection is
     // still open.
     data[0]="exit";
     sendEventToServer(getRootId(),"function",data);

    // clean objects
    cleanDisplay();

    disposeChildFrames();

    _pvVisualsList.dispose();

    _treeSelection=null;
    _newAttributes=null;

    _server.dispose();
    if (_reset)
    {
      System.out.println("Reseting the editor..... PVEditor.closing window. 111");
      // Only with setReset(true) are both shared factories closed and the CDS factory cleaned up.
      if (_factory!=null)
      {
        closeFactory();
      }
      if (_cdsfactory!=null)
      {
        _cdsfactory.cleanup();
      }
      _cdsfactory=null;
    }
    // A coned editor always closes the shared PVFactory, even without reset.
    if (isConed())
    {
      closeFactory();
    }

    System.out.println("PVEditor.closing window.End");
  }

  /**
   * resets the factory for the next usage
  **/
  public void reset()
  {
      System.out.println("Reseting the factories in the editor");
     // Only drops the static references; nothing is disposed. The next constructor then builds new
     // factories.
     _factory=null;
     _cdsfactory=null;
  }

  /**
   * states that this editor should close the factories. Use this function
   * only when the factory is not used for any other editor
   * @param r states if the factories should be closed
  **/
  public void setReset(boolean r)
  {
    _reset=r;
  }

  /**
   * set the selection color
   * @param c color to set
  **/
  public void setSelectedColor(Color c)
  {
    if (c!=null)
    {
      _selectedColor=c;
    }
  }

  /**
   * get the selection color
   * @return color
  **/
  public Color getSelectedColor()
  {
    return _selectedColor;
  }

  /**
   * overwrites the set background
   * @param color the new color
  **/
  public void setBackground(Color color)
  {
    try
    {
      // These fields are null when setBackground is called before init has built them, so each is
      // checked.
      if (_canvas!=null)
      {
        _canvas.setBackground(color);
      }
      if (_area!=null)
      {
        _area.setBackground(color);
      }
      super.setBackground(color);
    }
    catch (Exception x)
    {
      System.out.println("Error "+x+" PVEditor.setBackground("+color+")");
    }
  }

  /**
   * overwrites the set forground
   * @param color the new color
  **/
  public void setForeground(Color color)
  {
    try
    {
      if (_canvas!=null)
      {
        _canvas.setForeground(color);
      }
      if (_area!=null)
      {
        _area.setForeground(color);
      }
      super.setForeground(color);
    }
    catch (Exception x)
    {
      System.out.println("Error "+x+" PVEditor.setForeground("+color+")");
    }
  }
  /**
   * creates the scroll text fields to control the position of the object
   * inside the scroll bars
  **/
  public JPanel createScrollText()
  {
    JPanel panel=new JPanel();
    _xscrollText=new JTextField(10);
    _xscrollText.addActionListener( new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          String text=_xscrollText.getText();
          if (text!=null && text.length() > 0)
          {
            try
            {
              // Enter in the x field scrolls to the typed x. If the y field does not parse, the
              // current y is kept.
              int posx=Integer.parseInt(text);
              int posy;
              text=_yscrollText.getText();
              try
              {
                posy=Integer.parseInt(text);
              }
              catch (Exception x)
              {
                // Falls back to the current y scroll position.
                posy=getScrollPosition().y;
              }
              setScrollPosition(posx,posy);
            }
            catch (Exception e)
            {
              System.out.println("The given data in the x scroll is not valid");
            }
          }
        }
      }
    );
    // While a scroll field has focus, the canvas key listener is removed so typed digits do not
    // act on the selection. It is added back when focus leaves.
    _xscrollText.addFocusListener(
      new FocusListener()
      {
        public void focusGained(FocusEvent fe)
        {
           if (_canvas!=null)
           {
             _canvas.removeKeyListener(_canvas.getCurrentListener());
           }
        }
        public void focusLost(FocusEvent fe)
        {
          if (_canvas!=null)
          {
            _canvas.addKeyListener(_canvas.getCurrentListener());
          }
        }
      }
    );
    _yscrollText=new JTextField(10);
      _yscrollText.addActionListener( new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          String text=_yscrollText.getText();
          if (text!=null && text.length() > 0)
          {
            try
            {
              int posy=Integer.parseInt(text);
              text=_xscrollText.getText();
              int posx;
              try
              {
                posx=Integer.parseInt(text);
              }
              catch (Exception x)
              {
                posx=getScrollPosition().x;
              }
              setScrollPosition(posx,posy);
            }
            catch (Exception e)
            {
              System.out.println("The given data in the y scroll is not valid");
            }
          }
        }
      }
    );
    _yscrollText.addFocusListener(
      new FocusListener()
      {
        public void focusGained(FocusEvent fe)
        {
           if (_canvas!=null)
           {
             _canvas.removeKeyListener(_canvas.getCurrentListener());
           }
        }
        public void focusLost(FocusEvent fe)
        {
          if (_canvas!=null)
          {
            _canvas.addKeyListener(_canvas.getCurrentListener());
          }
        }
      }
    );
    panel.add(new JLabel("XS"));
    panel.add(_xscrollText);
    panel.add(new JLabel("YS"));
    panel.add(_yscrollText);
    return panel;
  }

  /**
   * stops the applet, in this type of application means nothing
  **/
  public void stop()
  {
  }

  /**
   * adds a class listener
  **/
  public void addClassMonitorListener(ClassMonitorListenerInterface lg)
  {
  }

  /**
   * removes a class listener
  **/
  public void removeClassMonitorListener(ClassMonitorListenerInterface lg)
  {
  }

  /**
   * removes all class listener
  **/
  public void removeAllClassMonitorListeners()
  {
  }

  /**
   * adds a listeners for the graphics events
  **/
  public void addGraphicsEventListener(GraphicsEventListenerInterface l)
  {
    // Duplicate registrations are ignored, so a listener is called once per event.
    if (!_graphicsEventListener.contains(l))
    {
      _graphicsEventListener.addElement(l);
    }
  }

  /**
   * removes a listeners for the graphics events
  **/
  public void removeGraphicsEventListener(GraphicsEventListenerInterface l)
  {
    _graphicsEventListener.removeElement(l);
  }

  /**
   * removes all listeners for the graphics events
  **/
  public void removeAllGraphicsEventListener()
  {
    _graphicsEventListener.removeAllElements();
  }

  /**
   * puts the read scroll values into its texts
  **/
  private void setNewScrollValuesIntoTexts(Point p)
  {
    if (_xscrollText!=null)
    {
      // The text fields exist only after createScrollText; before that, nothing is shown.
      _xscrollText.setText(""+p.x);
    }
    if (_yscrollText!=null)
    {
      _yscrollText.setText(""+p.y);
    }
  }

  /**
   * creates the pv toolbar
  **/
  public void createPVObjectToolbar()
  {
    _objectToolbar=new PVObjectToolbar(this,_factory);
    // In BorderLayout the last component added to WEST replaces any earlier one there.
    add(_objectToolbar,BorderLayout.WEST);
  }

  /**
   * when the log button is pushed, what should be done
   * @param button button name pushed
   * @param parms action parameters
  **/
  public void logButton(String button,String parms)
  {
    // Cancel on the locked-display dialog abandons the wait and reconnects.
    if (button.equals("CancelButton"))
    {
      /**
      * The locked display requested can not be reached,
      * so restart the connection
      */
      openNewConnection();
    }
  }

  /**
   * @return Component where the information is displayed
  **/
  public Component getDisplayComponent()
  {
    return this;
  }

  /**
   * @return return the server
  **/
  public Server getServer()
  {
    return _server;
  }

  /**
   * gets the current active mask
   * @return active mask that specifies which layers are active
  **/
  public int getActiveMask()
  {
    return _pvfilter.getLayersMask();
  }

  /**
   * sets the current active mask
   * @param active value of the new mask
  **/
  public void setActiveMask(int active)
  {
    _pvfilter.setLayersMask(active);
    filterChanged(_pvfilter);
  }

  /**
   * gets the root jframe -that is not a canvas- of the editor
  **/
  public JFrame getFrame()
  {
    return _frame;
  }

  /**
   * states if the communications was completed
  **/
  public boolean isCompleted()
  {
    return _isCompleted;
  }

  /**
   * sets if the communications was completed
   * @param completed  true if it is completed, false otherwise
  **/
  public void isCompleted(boolean completed)
  {
    _isCompleted=completed;
  }

  /**
   * this will be used to close the current connection and to open
   * a new one.
  **/
  public void openNewConnection()
  {
    // The old connection is disposed before the new one is created and started.
    _server.dispose();
    _server=new Server(_host,((_port != null) ? _port : "5115"));
    _server.addFilter(this);
    _server.start();
    if (_rootObjMgr!=null)
    {
      _server.addService("xmlset",_rootObjMgr);
      _server.addService("xmlnew",_rootObjMgr);
      _server.addService("loadxml",_rootObjMgr);
      _server.addService("xmlget",_rootObjMgr);
    }
    // Asks the server for the CI XML again on the new connection.
    _server.println("xmlget"+PV._CommandDelimiterStr+"CI");
    _changeServer=true;
    // Marks the editor as not connected, so the next connect message runs the request sequence in
    // activateServiceConnect again.
    isConnected(false);
  }

  /**
   * freezes the display, later on the swing thread
  **/
  public void freezeDisplay()
  {
    // Runs on the Swing thread so that server threads can call it.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        _canvas.freeze();
      }
    } );
  }

  /**
   * unfreezes the display, later on the swing thread, if the
   * communication was completed
  **/
  public void unFreezeDisplay()
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // Before the edit has completed, an unfreeze request is dropped. activateServiceEndEdit
        // forces the unfreeze once loading ends.
        if (isCompleted())
        {
          _canvas.unFreeze();
        }
      }
    } );
  }

  /**
   * @return states if the display is frozen
  **/
  public boolean isFrozen()
  {
    return _canvas.isFrozen();
  }

  /**
   * forces the display to unfreeze
  **/
  public void forceUnfreeze()
  {
    _canvas.forceUnfreeze();
  }

  /**
   * this function will be called to get the label of a particular object
   * @param id object id to get the label from
   * @param label string in which the label will be appended
  **/
  public void getLabel(String id,StringBuffer label)
  {
    // label must not be null. An unknown id leaves it unchanged.
    if (id==null)
    {
      System.out.println("PVEdit.getLabel. The id requested is null");
      return;
    }

    Visual v=getVisualFromId(id);

    if (v!=null)
    {
      label.append(v.getLabelString());
    }
    else
    {
      label.append("");
    }
  }

  /**
   * sets if the scroll position should change when setting a selection. Normally the
   * scroll position will always change when a new object is selected.
   * @param select true if the scroll position should follow the selection
  **/
  public void setScrollSelection(boolean select)
  {
    _setScrollSelection=select;
  }

  /**
   * gets if the editor is setting the scroll position when a new selection is done
   * @return true if the editor is automatically setting the scroll position, false  otherwise
  **/
  public boolean getScrollSelection()
  {
    return _setScrollSelection;
  }

  /**
   * sets the visual selection.
   * @param v visual to select
  **/
  public void setSelection(Visual v)
  {
     try
     {
       // A null visual leaves the current selection untouched.
       if (v!=null)
       {
         _canvas.clearSelection(); // clears the current selection
         if (_setScrollSelection)
         {
           // The visual's x and y attributes are strings. Values that do not parse keep the
           // current scroll coordinate.
           setScrollPosition(v.get("x"),v.get("y"),10);
         }
         _canvas.addSelected(v);
       }
     }
     catch (Exception e)
     {
       System.out.println("PVEditor. Error "+e+" setting selection to "+v);
     }
  }

 /**
  * sets the visual selection from the given tree nodes
  * @param selected selection to set
 **/
  public void setSelection(Vector selected)
  {
    // Elements must be DefaultMutableTreeNode. Any other type throws inside the try, and the nodes
    // after it are not selected.
    Enumeration nodes=selected.elements();
    _canvas.clearSelection(); // clears the current selection
    try
    {
      while (nodes.hasMoreElements())
      {
        DefaultMutableTreeNode tn=(DefaultMutableTreeNode)nodes.nextElement();
        Object obj=tn.getUserObject();
        if (obj instanceof PVTreeObject)
        {
          PVTreeObject tobj=(PVTreeObject)obj;
          Visual v=tobj.getVisual();
          if (v!=null)
          {
            if (_setScrollSelection)
            {
              // Each selected visual scrolls in turn, so the view ends on the last one.
              setScrollPosition(v.get("x"),v.get("y"),10);
            }
            _canvas.addSelected(v);
          }
        }
      }
    }
    catch (Exception e)
    {
      System.out.println("PVEditor. Error "+e+" setting selection");
    }
  }

  /**
   * set scroll bars position
   * @param x visual selected x position
   * @param y visual selected y position
   * @param padding padding to use in order not to be just over the visual
  **/
  public void setScrollPosition(String x,String y,int padding)
  {
    int posx=getScrollPosition().x;    // current position
    int posy=getScrollPosition().y;    // current position
    try
    {
      posx=Integer.parseInt(x);
    }
    catch (Exception e)
    {
    }
    try
    {
      posy=Integer.parseInt(y);
    }
    catch (Exception ex)
    {
    }
    // Example: x="250", y="5", padding 10 gives scroll (240, 0), because negative results clamp to
    // 0.
    posx=posx-padding;

    if (posx<0)
    {
      posx=0;
    }
    posy=posy-padding;
    if (posy<0)
    {
      posy=0;
    }
    setScrollPosition(posx,posy);
  }

  /**
    * displays the selection window for the objects
    * @param force  force to recreate the nodes of the selection
    *
  **/
  public void createsSelectionWindow(boolean force)
  {
    // force requires an existing tree window; callers check _treeSelection first.
    if (force)
    {
      System.out.println("PVEditor. createSelectionWindow. force");
      _treeSelection.recreateNodes(getRootId());
    }
    else if (_treeSelection==null)
    {
      System.out.println("PVEditor. createSelectionWindow. Creating selection ");
      _treeSelection=new PVTreeNode("Selection Objects - PVEditor",this,getRootId(),_pvVisualsList,true);
      addChildFrame(_treeSelection);
    }
    else if (_treeSelection != null)
    {
      System.out.println("PVEditor. createSelectionWindow. tree selection is not null");
      if (_treeSelection.isShowing()==false)
      {
        _treeSelection.show();
      }
      _treeSelection.toFront();
    }
    else
    {
      System.out.println("PVEditor. Nothing happended");
    }
  }

  /**
   * returns the root id of the display that it is been edited
   * @return root id
  **/
  public String getRootId()
  {
    return _rootId;
  }

 /**
  * closes the pvtree when it is not needed
  * @param tree tree to close
 **/
  public void closeTree(PVTreeNode tree)
  {
    // Clearing the field makes the next selection request build a fresh tree window.
    removeChildFrame(tree);
    if (tree==_treeSelection)
    {
      _treeSelection=null;
    }
  }

  /**
   * creates a tree window
   * @param title title to put to the frame
   * @param node node to start
   * @param showButtons true if the buttons should be shown, it is false if it is not shown
   * @return created pvtreenode
  **/
  public PVTreeNode createNewTreeWindow(String title,TreeNode node,boolean showButtons)
  {
      PVTreeNode tree=new PVTreeNode(title,this,getRootId(),_pvVisualsList,showButtons);
      addChildFrame(tree);
      return tree;
  }

  /**
   * adds a frame that has been created under this editor
   * @param f frame to dependof this editor
  **/
  public void addChildFrame(JFrame f)
  {
    _childFrames.addElement(f);
  }

 /**
  * removes a frame from this jframe. This method should be called  when the
  * frame is disposed by itself
  * @param f frame to remove from the list
 **/
  public void removeChildFrame(JFrame f)
  {
    _childFrames.removeElement(f);
  }

 /**
  * clean all the child frames
 **/
  public void disposeChildFrames()
  {
    try
    {
      // Each frame is disposed in its own try, so one failing frame does not stop the rest.
      for (int i=0;i<_childFrames.size();++i)
      {
        try
        {
          JFrame f=(JFrame)_childFrames.elementAt(i);
          f.dispose();
        }
        catch (Exception e)
        {
        }
      }
      try
      {
        _childFrames.removeAllElements();
      }
      catch (Exception e)
      {
      }
    }
    catch (Exception ex)
    {
    }
  }

  /**
   * shows the current frame
  **/
  public void showFrame()
  {
     validate();
     if (_frame!=null)
     {
       _frame.show();
     }
  }

  /**
   * sets the display's name
   * @param name name to set
  **/
  public void setFormatName(String name)
  {
    // A null name, as resetObject passes, sets the title to "[null]" and does not notify
    // listeners.
    if (_frame!=null)
    {
      _frame.setTitle("PowerVisuals Editor - ["+name+"]");
    }
    if (name!=null)
    {
      for (int i=0;i<_msgsListeners.size();++i)
      {
        PVMessageListenerInterface m=(PVMessageListenerInterface)_msgsListeners.elementAt(i);
        m.setDisplayName(name);
      }
    }
  }

  /**
  * adds a listener to pvNewObject
  * @param l pv listener interface
  **/
  public void addPVNewObjectListener(PVNewObjectListenerInterface l)
  {
    if (!_newobjListeners.contains(l))
    {
      _newobjListeners.addElement(l);
    }
  }

  /**
  * removes a listener from pv listeners
  * @param l pv listener interface to remove
  **/
  public void removePVNewObjectListener(PVNewObjectListenerInterface l)
  {
    _newobjListeners.removeElement(l);
  }

  /**
   * calls the new pv object method for all the listeners
   * @param type type of the new object
   * @param x  X position in the canvas to put the object
   * @param y  Y position in the canvas to put the object
  **/
  public void createNewObject(String type,int x,int y)
  {
    _canvas.clearSelection();
    if (_treeSelection != null && _treeSelection.isShowing())
    {
      _treeSelection.clearSelection();
    }
    Point p=new Point(x,y);

    // x and y are screen coordinates. They are made relative to the canvas, then the canvas scroll
    // offsets are subtracted.
    SwingUtilities.convertPointFromScreen(p,_canvas);

    /**
     * translating the position to scroll values
    **/
    p.translate(-1*_canvas.getScrollX(),-1*_canvas.getScrollY());

    Visual v=_canvas.createNewPVObject(p.x,p.y,type);
    if (v != null)
    {
      _canvas.addSelected(v);
      // The new object stays selected either way; listeners hear about it only when canBeAdded
      // accepts the type.
      if (v.canBeAdded(type))
      {
        for (int i=0;i<_newobjListeners.size();++i)
        {
          PVNewObjectListenerInterface pvnew=(PVNewObjectListenerInterface)_newobjListeners.elementAt(i);
          pvnew.newPVObject(v.getId(),type,p.x,p.y);
        }
        if (_newobjListeners.size()==0)
        {
          createNewVisual(_canvas,type,v.getId(),p.x,p.y);
        }
      }
      else
      {
        System.out.println("The object "+v+" can not be a parent of"+
          " an object type "+type);
      }
    }
  }

  /**
   * sends a de freeze command to the server
  **/
  public void sendUnfreeze()
  {
    _server.println("unFreeze");
  }

  /**
   * sends a freeze command to the server
  **/
  public void sendFreeze()
  {
    _server.println("freeze");
  }

  /**
   * this function will be called in order to save the data in the server
  **/
  public void saveData()
  {
    _server.println("save");
  }

  /**
   * saves the given data
   * @param id id of the object to set
   * @param nms attributes names
   * @param values attributes values
   * @param count number of valid entries
   */
  public void saveData(String id,String[] nms,String[] values,int count)
  {
    sendData(id,nms,values,count);
    // The save follows as a separate line that starts with the command delimiter.
    _server.println(PV._CommandDelimiterStr+"save");
  }

  /**
   *sends an object with all its attributes to the server
   * @param id id of the object to set
   * @param nms attributes names in an enumeration
   * @param values attributes values in an enumeration
  **/
  public void sendData(String id,Enumeration nms,Enumeration values)
  {
    StringBuffer sb=new StringBuffer("set"+PV._CommandDelimiterStr+id+PV._CommandDelimiterStr);
    String nm;
    String v;
    boolean send=false;
    // The two enumerations are read in step; values must yield at least as many elements as names.
    while (nms.hasMoreElements())
    {
      if (send)
      {
        sb.append(PV._AttributeDelimiterStr);
      }
      nm=(String) nms.nextElement();
      sb.append(nm);
      sb.append(PV._ValueDelimiterStr);
      v=(String)values.nextElement();
      if (v!=null)
      {
        sb.append(v);
      }
      else
      {
        sb.append("");
      }
      send=true;
    }
    // Nothing is sent when there are no names.
    if (send)
    {
      _server.println(sb.toString());
    }
  }

  /**
   * sends an object id and all its attributes to the server.
   * The ids should be in the form a.b.c.x
   * @param id id of the object to set
   * @param nms attributes names
   * @param values attributes values
   * @param count number of valid entries
  **/
  public void sendData(String id,String[] nms,String[] values,int count)
  {
    StringBuffer sb=new StringBuffer("set"+PV._CommandDelimiterStr+id+PV._CommandDelimiterStr);
    // count must not exceed either array. With count 0 a set line with no attributes is still
    // sent.
    for (int i=0;i<count;++i)
    {
      if (i > 0)
      {
        sb.append(PV._AttributeDelimiterStr);
      }
      sb.append(nms[i]);
      sb.append(PV._ValueDelimiterStr);
      if (values[i]!=null)
      {
        sb.append(values[i]);
      }
      else
      {
        sb.append("");
      }
    }
    _server.println(sb.toString());
  }

  /**
   * sends an object id and all its attributes to the server. The idis
   * given in the form a.b.c.x
   * @param id id of the object to set
   * @param nm attribute name
   * @param value attribute value
  **/
  public void sendData(String id,String nm,String value)
  {
    StringBuffer sb=new StringBuffer("set"+PV._CommandDelimiterStr+id+PV._CommandDelimiterStr);
    sb.append(nm);
    sb.append(PV._ValueDelimiterStr);
    if (value!=null)
    {
      sb.append(value);
    }
    else
    {
      sb.append("");
    }

    // The save rides on the same line as the set.
    sb.append(PV._CommandDelimiterStr+"save");
    _server.println(sb.toString());
  }


  /**
   * sends an object id and all its attributes to the server and tells
   * it that this is a save command.
   * @param id id of the object to set
   * @param nm attribute name
   * @param value attribute value
  **/
  public void saveData(String id,String nm,String value)
  {
    StringBuffer sb=new StringBuffer("set"+PV._CommandDelimiterStr+id+PV._CommandDelimiterStr);
    sb.append(nm);
    sb.append(PV._ValueDelimiterStr);
    if (value!=null)
    {
      sb.append(value);
    }
    else
    {
      sb.append("");
    }

    sb.append(PV._CommandDelimiterStr+"save");
    _server.println(sb.toString());
    // Same line as sendData(id,nm,value), plus a separate save command.
    _server.println("save");
  }

  /**
   * sends and event to the server. The id should be in the form a.b.c.x
   * @param objId id of the object where the event came of
   * @param eventType type of the event { click, double click, move, command,...etc }
   * @param eventData data of the event
  **/
  public void sendEventToServer(String objId, String eventType, String[] eventData)
  {
    if (eventData!=null)
    {
      int count=0;
      boolean send=false;
      // The data and the object type are only gathered for listeners. With no listener registered,
      // _geventData stays empty and objtype stays null.
      if (_graphicsEventListener.size() > 0)
      {
        send=true;
      }
      // _geventData is one shared table, cleared on every event and handed to every listener. A
      // listener that keeps the data past graphicsEvent must copy it.
      _geventData.clear();
      // The line has the form event, objId, then type=eventType and data=d0,d1,... The command,
      // attribute and value delimiters come from PV. Only non-null entries of eventData are
      // written. The separating comma is decided by the array index, not by how many entries were
      // written.
      StringBuffer msg=new StringBuffer("event"+PV._CommandDelimiterStr+
      objId+PV._CommandDelimiterStr+"type"+PV._ValueDelimiterStr+eventType+
      PV._AttributeDelimiterStr+"data"+PV._ValueDelimiterStr);
      for (int i=0;i<eventData.length;++i)
      {
        if (eventData[i]!=null)
        {
          if (send)
          {
            // Listener keys are numbered over the non-null entries only. For {"a", null, "b"} they
            // get data0=a and data1=b.
            _geventData.setProperty("data"+(count++),eventData[i]);
          }
          if ( i > 0)
          {
            msg.append(PV._CommaDelimiterStr);
          }
          msg.append(eventData[i]);
        }
      }
      // sending environment variables
      if (areEnvironmentVariablesEmpty() == false)
      {
        // Environment variables follow as one more command-delimited block and are cleared right
        // after. Each value is sent with exactly one event and never repeated.
        msg.append(PV._CommandDelimiterStr);
        boolean first=true;
        String v,nm;
        for (Enumeration keys=getEnvironmentVariableNames(); keys.hasMoreElements() ;)
        {
          if (first)
          {
            first=false;
          }
          else
          {
            msg.append(PV._AttributeDelimiterStr);
          }
          nm=(String) keys.nextElement();
          v=getEnvironmentVariable(nm);
          if (send)
          {
            if (v!=null && nm!=null)
            {
              _geventData.setProperty(nm,v);
            }
          }
          msg.append(nm);
          msg.append(PV._ValueDelimiterStr);
          msg.append(v);
        }
        // rest the environment variables
        resetEnvironmentVariables();
      }
      _server.println(msg.toString());
      String objtype=null;
      // get the type
      if (send == true)
      {
        Visual v=getVisualFromId(objId);
        if (v!=null)
        {
          objtype=v.getType();
        }
      }

      for (int i=0;i<_graphicsEventListener.size();++i)
      {
        GraphicsEventListenerInterface g=((GraphicsEventListenerInterface)_graphicsEventListener.elementAt(i));
        g.graphicsEvent(objId,objtype,eventType,_geventData);
      }
    }
    else
    {
      // A null eventData sends nothing and calls no listener.
      System.out.println("The event type "+eventType+" on object "+objId+" can not be created, missing modifiers");
    }
  }

  /**
   * sets a temporal variable into the server to be send when a graphic event occurred
   * @param nm variable name
   * @param value variablie value
   */
  public void setEnvironmentVariable(String nm,String value)
  {
    _envVars.setProperty(nm,value);
  }

  /**
   * gets a temporal variable
   * @param nm variable name
   * @return value of the variable
   */
  public String getEnvironmentVariable(String nm)
  {
    return _envVars.getProperty(nm);
  }

  /**
   * gets the variables names
   * @return names of all the temporal variables
   */
  public Enumeration getEnvironmentVariableNames()
  {
    return _envVars.propertyNames();
  }

  /**
   * resets the temporal list of variables
   */
  public void resetEnvironmentVariables()
  {
    _envVars.clear();
  }

  /**
   * verifies if the environment variables list is empty or not
   * @return true if the list is empty, false otherwise
   */
  public boolean areEnvironmentVariablesEmpty()
  {
    return _envVars.isEmpty();
  }

  /**
   * sends a command to the server to request a new visual object.
   * @param canvas  canvas where the objects should be added
   * @param type  visual class type
   * @param parentId id of the parent visual
   * @param x X position of the object
   * @param y Y position of the object
  **/
  public void createNewVisual(DisplayListCanvas canvas,String type,String parentId,int x,int y)
  {
    // A missing parent and the new visual both use PV._NewIdStr; the server resolves that
    // placeholder.
    if (parentId==null)
    {
      parentId=PV._NewIdStr;
    }

    String id=PV._NewIdStr;

    // Three lines in order: create the object, place it at x,y, then select it.
    _server.println("new"+PV._CommandDelimiterStr+type+PV._CommandDelimiterStr+id+PV._CommandDelimiterStr+parentId);
    _server.println("set"+PV._CommandDelimiterStr+ id+PV._CommandDelimiterStr +
                         "x"+PV._ValueDelimiterStr+x+PV._AttributeDelimiterStr +
                         "y"+PV._ValueDelimiterStr+y);

    _server.println("select"+PV._CommandDelimiter+id);
  }

  /**
   * sends a command to the server to request a new object creation manager
   * for a visual of the given type.
   * @param type  visual class type
   * @param parentId id of the parent visual
   * @param x X position of the object
   * @param y Y position of the object
  **/
  public void requestNewVisualProps(String type,String parentId,int x,int y)
  {
    if (parentId==null)
    {
      parentId=PV._NewIdStr;
    }

    String id=PV._NewIdStr;

    // Same sequence as createNewVisual, but the created object is an ObjCreationMgr that carries
    // the wanted type as an attribute.
    _server.println("new"+PV._CommandDelimiterStr+"ObjCreationMgr"+PV._CommandDelimiterStr+id+PV._CommandDelimiterStr+parentId);
    _server.println("set"+PV._CommandDelimiterStr+ id+PV._CommandDelimiterStr +
                         "x"+PV._ValueDelimiterStr+x+PV._AttributeDelimiterStr +
                         "y"+PV._ValueDelimiterStr+y+PV._AttributeDelimiterStr+
                         "type"+PV._ValueDelimiterStr+type);

    _server.println("select"+PV._CommandDelimiter+id);
  }

  /**
   * not used by the editor, it only logs the call
   * @param canvas  canvas where the objects should be added
   * @param type  visual class type
   * @param id visual id
   * @param parentId visual parent id
   * @return null
  **/
  public Visual createNewVisual(DisplayListCanvas canvas,String type,String id,String parentId)
  {
    Log.info("PVEditor. createNewVisual Wrong function called");
    System.out.println("PVEditor. createNewVisual Wrong function called");
    return null;
  }

  /**
   * gets the viewport that keeps this editor running, when send the
   * edit command to the server.
   * @return id of the viewport return by the server
  **/
  public String getPVViewport()
  {
    String key=null;
    // A viewport received through the pvviewport command wins. Otherwise the root visual's
    // PVViewport attribute is used, and null if neither exists.
    if (_pvviewport>0)
    {
       key=""+_pvviewport;
    }
    else
    {
      System.out.println("PVEditor.get PVViewport rootId "+_rootId);
      if (_rootId!=null)
      {
        Visual v=getVisualFromId(_rootId);
        if (v!=null)
        {
          key=v.get("PVViewport");
        }
      }
    }
    return key;
  }

  /**
   * gets the current attribute for the rootid
   * @param attribute attribute to look for
   * @return value of the attribute
  **/
  public String get(String attribute)
  {
    String value=null;
    Visual v;
    // Special names match in any case. Every other attribute is read from the root visual, or is
    // null when no display is open.
    if (attribute.equalsIgnoreCase("PVViewport"))
    {
      value=getPVViewport();
    }
    else if (attribute.equalsIgnoreCase("id") || attribute.equalsIgnoreCase("rootid") )
    {
      value=getRootId();
    }
    else if (attribute.equalsIgnoreCase("name") )
    {
      if (getRootId()!=null)
      {
        v=getVisualFromId(getRootId());
        if (v!=null)
        {
          value=v.getName();
        }
      }
    }
    else if (attribute.equalsIgnoreCase("objmgrname") )
    {
      value=_objmgrname;
    }
    else if (attribute.equalsIgnoreCase("displaychanged") )
    {
      value=(displayChanged()) ? "true" : "false";
    }
    else if (getRootId()!=null)
    {
      v=getVisualFromId(getRootId());
      if (v!=null) value=v.get(attribute);
    }
    return value;
  }

  /**
   * get the attribute  from a contained object.
   * @param id id of an object within the current pvdoc
   * @param name attribute name
   * @return value of the attribute that was set, null if it was not set possible
  **/
  public String getAttributeFromVisual(String id, String name)
  {
    String value=null;
    Visual v=null;
    try
    {
      v=getVisualFromId(id);
    }
    catch (Exception e)
    {
      v=null;
    }
    if (v!=null)
    {
      value=v.get(name);
    }
    return value;
  }

  /**
   * sets the attributes into one visual
   * @param id id of the visual
   * @param props list of properties to set in the visual. Eac property name
   * should bethe name of the property wanted to be set, and the value should be
   * the value to put.
   * @return always false
  **/
  public boolean setVisual(String id,Hashtable props)
  {
    boolean set=false;
    Visual v=null;
    try
    {
      v=getVisualFromId(id);
    }
    catch (Exception e)
    {
      v=null;
    }

    // list of attributes  will not be applyed
    if (v==null)
    {
      return set;
    }

    // Every value in props must be a String, or the cast throws. The method always returns false.
    String nm, parms;
    for (Enumeration en=props.keys() ; en.hasMoreElements() ;)
    {
      nm=(String)en.nextElement();
      parms=(String)props.get(nm);
      v.set(nm,parms,false);
    }
    return set;
  }

  /**
   * sets a command to the given visual.
   * @param buf Buffer to receive the stuff to set. The buffer should be set with the
   * id a start and all the attributes to send to the given visual, sepratated by
   * /AttributeDelimiterStr and its values as attr/ValueDelimiterStrvalue, for example:
   * input=101|x=10|label=input101
  **/
  public void setVisual(String buf)
  {
    try
      {
        // The command must start with a non-empty id followed by the command delimiter. An index
        // of -1 means no delimiter and 0 means an empty id, and both are rejected.
        int ndx=buf.indexOf(PV._CommandDelimiter.charValue());
        if(ndx<=0)
        {
          Log.warn("Invalid set command received: " + buf);
          return;
        }
        String id=buf.substring(0,ndx);
        String parms=buf.substring(ndx).trim();
        String nm;
        Visual v=getVisualFromId(id);
        if(v==null)
        {
          Log.error("PVEdit.setVisual could not find object: ["+id+"] buf "+buf);
          return;
        }
        StringTokenizer strtok=new StringTokenizer(parms,PV._AttributeDelimiterStr);
        while(strtok.hasMoreTokens())
        {
          String setting=strtok.nextToken();
          try
          {
            // The setting is split on the value delimiter with StringTokenizer. Empty pieces
            // vanish, and a value that itself contains the delimiter keeps only its first piece.
            StringTokenizer strtok2=new StringTokenizer(setting,PV._ValueDelimiterStr);
            nm=strtok2.nextToken();
            if(strtok2.hasMoreTokens())
            {
              parms=strtok2.nextToken();
              v.set(nm,parms,false);
            }
            else if (nm.equals("alignGrid")==false)
            {
              // An attribute sent without a value is set to the empty string, except alignGrid,
              // which is then left unchanged.
              v.set(nm,"",false);
            }
          }
          catch(Exception e)
          {
            // A bad attribute is logged and skipped; the remaining attributes of the same command
            // are still applied.
            Log.warn("PVEdit could not parse attribute: "+setting);
            System.out.println("PVEdit could not parse attribute: "+setting+" with full string "+
            buf+" in visual "+v.getId());
          }
        }
        // done and validate run once, after all attributes, so the visual can apply the whole
        // batch together instead of per attribute.
        v.set("done","",false);
        v.validate();
      }
    catch(Exception e)
    {
      Log.error("Unfreezing PVSet parsing error in: "+buf+": "+e);
    }
  }

  /**
   * gets the current visual id
   * @return visual id
  **/
  public String getId()
  {
    return _rootId;
  }

  /**
   * this function will call when a visual is close to overwrite the closevisual
  **/
  public void closeVisualFunction(Visual v,Visual vchild)
  {
    // Only the child is removed from the selection and the canvas; v is left as is.
    if (vchild != null)
    {
      _canvas.removeSelected(vchild);
      vchild.setVisible(false);
      _canvas.remove(vchild);
    }
  }

  /**
   * removes the given visual and sends its deletion to the server
   * @param v  visual to delete
  **/
  public void removeVisual(Visual v)
  {
    // Visuals that refuse removal are ignored. The local removal finishes before the server is
    // told, and the delete is sent with echo off.
    if (v!=null && v.canBeRemoved())
    {
      removeSelected(v);
      _pvVisualsList.remove(v);
      v.setVisible(false); // hide visual
      v.removeHandles(); // cleaning the handles
      Visual parent = v.getVisualParent();
      /**
       * item to remove from its parent
      **/
      if (parent!=null)
      {
        parent.removeVisual(v);
      }
      _canvas.remove(v);
      // send the deletion of this display
      sendDeletion(v.getId(),true);
    }
  }

  /**
   * adds a visual into the canvas
   * @param v visual to add
  **/
  public void addToCanvas(Visual v)
  {
    try
    {
      if (v!=null)
      {
        // Newly added visuals are moved to the top of the stacking order.
        _canvas.add(v);
        v.moveToTop();
      }
    }
    catch (Exception e)
    {
      System.out.println("PVEditor.Error "+e+" adding "+v+" to canvas");
    }
  }

  
  /**
   * adds a visual into the canvas
   * @param v visual to add
   * @param layer layer to use
  **/
  public void addToCanvas(Visual v, int layer)
  {
    System.out.println("+++++++++++ PVEditor.addToCanvas layer "+layer);
    try
    {
      if (v!=null)
      {
        _canvas.add(v);
        v.moveToTop();
      }
    }
    catch (Exception e)
    {
      System.out.println("PVEditor.Error "+e+" adding "+v+" to canvas");
    }
  }

  /**
   * moves a visual itemto the top
   * @param v visual to add
  **/
  public void moveToTop(Visual v)
  {
    _canvas.moveToTop(v);
  }

  /**
   * removes from the canvs
  **/
  public void removeFromCanvas(Visual v)
  {
    if (v!=null)
    {
      _canvas.remove(v);
    }
  }

  /**
   * gets the visual with the given id. This id should start at the current editor.
   * @param id id of the visual to find
   * @return visual if found, null if not
  **/
  public Visual getVisualFromId(String id)
  {
    return _pvVisualsList.getVisualFromId(id);
  }

  /**
   * sets the grid value into all the selected objects
  **/
  private void setVisualsGrid()
  {
    int count=selectionCount();
    // The flag flips once per call, so every selected visual receives the same new value.
    _alignGrid=!_alignGrid;
    String flag=(_alignGrid) ? "true" : "false";

    for (int i=0;i<count;++i)
    {
      Visual v=getSelectedObject(i);
      if (v!=null)
      {
        // just set the align
        _serverSetRunnable.set(v,"useGrid",flag);
        SwingUtilities.invokeLater(_serverSetRunnable);
      }
    }
  }

 /**
  * this function will align all the pvhandles to the current grid,
  * it will aply to all objects
 **/
  private void alignVisualHandles()
  {
    // The display is frozen while all handles move, then unfrozen once.
    freezeDisplay();
    for (int i=0;i<_pvVisualsList.count();++i)
    {
       Visual v=_pvVisualsList.elementAt(i);
       v.alignHandles(v.getHandles());
    }
    unFreezeDisplay();
    setMessageLine("Display loaded");
    _canvas.repaint();
  }

 /**
  * refresh all the visuals
 **/
  private void refreshVisuals()
  {
    freezeDisplay();
    for (int i=0;i<_pvVisualsList.count();++i)
    {
       Visual v=_pvVisualsList.elementAt(i);
       v.refreshVisual();
    }
    unFreezeDisplay();
    setMessageLine("Display loaded");
    _canvas.repaint();
  }

  /**
   * this function should reset the objects, about the editor part
  **/
  public void resetObject()
  {
    _canvas.resetObjects();
    if (_rootObjMgr!=null)
    {
      _rootObjMgr.resetObjects();
    }
    setFormatName(null);
    displayChanged(false);
    _treeSelection=null;
    _newAttributes=null;
    disposeChildFrames();

    // With no root id, resize and scroll events are ignored until the next display opens.
    _rootId=null;
    /**
     * reset the scroll position
    **/
    _area.setScrollPosition(0,0);
    _canvas.setTranslateCoordenates(0,0);
  }

  /**
   * for debugging purpose it can be good to know the time that takes set some objects
   * @param comment comment to write
   * @param d time to dump
  **/
  public void dumpTime(String comment, long d)
  {
    if (_debug)
    {
      System.out.println("dumpTime "+comment+" time "+d);
    }
  }

  /**
   * states if the display was change
   * @param changed true if it was changed, false otherwise
  **/
  public void displayChanged(boolean changed)
  {
    _displayChanged=changed;
  }

  /**
   * returns true if the display was change, false otherwise
  **/
  public boolean displayChanged()
  {
    return _displayChanged;
  }

  /**
   * sets if the editor is connected to the server
  **/
  public void isConnected(boolean connected)
  {
    _connected=connected;
  }

  /**
   * states if the editor is connected to the server
  **/
  public boolean isConnected()
  {
    return _connected;
  }

  /**
   * sets the current display as a new one
  **/
  public void isNewDisplay(boolean isnew)
  {
    _isNewDisplay=isnew;
  }
  /**
   * return true if the current is requested as a new one , false otherwise
  **/
  public boolean isNewDisplay()
  {
    return _isNewDisplay;
  }

  /**
   * sets the coned flag
  **/
  public void isConed(boolean coned)
  {
    _coned=coned;
  }

  /**
   * states if the coned flag is set
  **/
  public boolean isConed()
  {
    return _coned;
  }

  public void setAttributes(String objId, String[] names,
    String[] values)
  {
    setAttributes(objId,names,values,false);
  }

  public void setAttributes(String objId, String[] names,
    String[] values, boolean echoOff)
  {
    String msg;
    // set echo off
    if (echoOff)
    {
      // echo save and off before the set, and restore after, bracket the command.
      msg="echo"+PV._CommandDelimiterStr+"save";
      _server.println(msg);
      msg="echo"+PV._CommandDelimiterStr+"off";
      _server.println(msg);
    }

    msg="set"+PV._CommandDelimiterStr+objId+PV._CommandDelimiterStr;
    for (int i=0;i<names.length;++i)
    {
      if (i > 0) msg=msg+PV._AttributeDelimiterStr;
      // names and values must have equal length. A null value is sent as the text "null", unlike
      // sendData, which sends an empty value.
      msg=msg+names[i]+PV._ValueDelimiterStr+values[i];
    }
    _server.println(msg);

    // restore the echo
    if (echoOff)
    {
      msg="echo"+PV._CommandDelimiterStr+"restore";
      _server.println(msg);
    }
  }

  public void setAttribute(String objId, String attrName, String value)
  {
    setAttribute(objId,attrName,value,false);
  }

  public void setAttribute(String objId, String attrName, String value, boolean echoOff)
  {
    String msg;
    // set echo off
    if (echoOff)
    {
      msg="echo"+PV._CommandDelimiterStr+"save";
      _server.println(msg);
      msg="echo"+PV._CommandDelimiterStr+"off";
      _server.println(msg);
    }

    msg="set"+PV._CommandDelimiterStr+objId+PV._CommandDelimiterStr;
    msg=msg+attrName+PV._ValueDelimiterStr+value;

    _server.println(msg);

    // restore the echo
    if (echoOff)
    {
      msg="echo"+PV._CommandDelimiterStr+"restore";
      _server.println(msg);
    }
  }

  /**
   * return the PV activate service
   * @param cmd command received
   * @param buf buffer received
  **/
  public void activateService(String cmd,String buf)
  {
      // Dispatches commands coming from the server. Names starting with '~' are replies to this
      // editor's own requests.
      if(cmd.equals("connect"))
      {
        activateServiceConnect(buf);
      }
      else if(cmd.equals("new"))
      {
        _pvVisualsList.activateServiceNew(buf);
      }
      else if(cmd.equals("remove"))
      {
        _pvVisualsList.removeVisual(buf);
      }
      else if(cmd.equals("set"))
      {
        _pvVisualsList.setVisual(buf);
      }
      else if(cmd.equals("close"))
      {
        _pvVisualsList.closeVisual(buf);
      }
      else if(cmd.equals("delete"))
      {
        _pvVisualsList.resetObject(buf);
      }
      else if(cmd.equals("add"))
      {
        // buf holds the child id, then the parent id. A missing token throws
        // NoSuchElementException out of this method.
        StringTokenizer strtok=new StringTokenizer(buf,PV._CommandDelimiterStr);
        Visual v1=getVisualFromId(strtok.nextToken());
        Visual v2=getVisualFromId(strtok.nextToken());
        if(v1!=null && v2!=null)
        {
          v2.addVisual(v1);
          v1.setParent(v2);
        }
        else Log.error("Could not perform add: "+buf);
      }
      else if(cmd.equals("~open"))
      {
        // Loading ended: the root id is taken from the visuals list, and the end of the edit runs
        // on the Swing thread.
        _rootId=_pvVisualsList.getRootId();
        SwingUtilities.invokeLater(new pvopenRunnable(this));
      }
      else if(cmd.equals("~refresh"))
      {
        _isScroll=false;
      }
      else if(cmd.equals("freeze"))
      {
         if (_debug)
          System.out.println("From pvserver Freeze received");
        freezeDisplay();
      }
      else if(cmd.equals("unFreeze"))
      {
        /**
         * set the layers to visible when unfreezing the display
        **/
        filterChanged(_pvfilter);

        // Layers are rebuilt by filterChanged before the unfreeze, so the display shows the
        // filtered set when it repaints.
        unFreezeDisplay();
      }
      else if(cmd.equals("select"))
      {
          activateServiceSelect(buf);
      }
      else if(cmd.equals("~nolock"))
      {

        // When the lock is refused, listeners are told and the display is still opened, without
        // the lock.
        String value=null;
        if (_mngListeners.size()> 0)
        {
           value=getPVViewport();
        }
        for (int i=0;i<_mngListeners.size();++i)
        {
          PVEditorManagenmentListenerInterface l=(PVEditorManagenmentListenerInterface)_mngListeners.elementAt(i);
          if (l!=null)
          {
            l.canNotLockedId(value);
          }
        }

        SwingUtilities.invokeLater(new pvopenRunnable(this));
      }
      else if(cmd.equals("~lock"))
      {
        activateServiceEndLock(buf);
      }
      else if(cmd.equals("~save"))
      {
        String value=null;
        if (_mngListeners.size() > 0 )
        {
           value=getPVViewport();
        }
        for (int i=0;i<_mngListeners.size();++i)
        {
          PVEditorManagenmentListenerInterface l=(PVEditorManagenmentListenerInterface)_mngListeners.elementAt(i);
          if (l!=null)
          {
            l.editorSaved(value);
          }
        }
      }
      else if(cmd.equals("setEnabled"))
      {
        // setEnabled is sent back to the server unchanged.
        _server.println("setEnabled"+PV._CommandDelimiterStr+buf);
      }
      else if(cmd.equals("xmlnew"))
      {
        // Buffered only while there is no manager; setObjMgr replays it.
        if (_rootObjMgr==null)
        {
          _xmlnewstr=buf;
        }
      }
      else if(cmd.equals("pvviewport"))
      {
        System.out.println("PVEditor.setPVViewport to "+buf);
         // Only positive ids replace _pvviewport; zero or negative values keep the previous one.
         if (buf!=null )
         {
           int ndx=buf.indexOf(PV._CommandDelimiterStr);
           if (ndx >= 0)
           {
             try
             {
               String id=buf.substring(0,ndx);
               String t=null;
               try
               {
                 t=buf.substring(ndx+1);
               }
               catch (Exception ex)
               {
                  System.out.println("Error "+ex+" retrieving the substring");
                  t=null;
               }
               long l=0;
               l=Long.parseLong(id);
               if (l > 0) _pvviewport=l;
                 System.out.println("PVEditor.setting viewport to "+l);
              }
              catch (Exception ex)
              {
                System.out.println("PVEditor.setPVViewport error "+ex+" converting from "+buf);
              }
           }
           else
           {
             long l=Long.parseLong(buf);
             if (l > 0) _pvviewport=l;
           }
         }
      }
  }

  /**
   * runnable that ends the edit process
  **/
  class pvopenRunnable implements Runnable
  {
    /**
     * Lets activateServiceEndEdit run later on the Swing thread.
     */
    PVEditor _ed;
    public pvopenRunnable(PVEditor ed)
    {
      _ed=ed;
    }
    public void run()
    {
      _ed.activateServiceEndEdit(null);
    }
  }

  /**
   * starts to request the display according with the parameters
  **/
  public void start()
  {
    // A coned editor opens the named display without locking; otherwise a lock is tried first. The
    // format is cleared so that a later connect does not request it again.
    if (this._requestFormat!=null && _requestFormat.length() > 0)
    {
      if (isConed())
      {
        requestExistingDisplayByName(_requestFormat);
      }
      else
      {
        requestExistingLockedDisplayByName(_requestFormat,false);
      }
      _requestFormat=null;
    }
    else if (this._requestId!=null && _requestId.length() > 0)
    {
      requestExistingDisplayById(_requestId);
    }
    else
    {
      requestNewDisplay();
    }
    // Marks the editor as connected, so a following connect message does not repeat the request.
    isConnected(true);
  }

  /**
   * activate service connect
   * @param buf Buffer received
  **/
  private void activateServiceConnect(String buf)
  {
    // The command-line arguments are sent on every connect, before any display request.
    _server.println("arguments"+PV._CommandDelimiterStr+PV.getOptions());
    if( !isConnected())
    {
      if (_objectToolbar==null)
      {
        System.out.println("+++++++ PVEdit.creating other toolbar");
        createPVObjectToolbar();
      }
      // On the first connect only, the requested display is asked for. Each request field is
      // cleared after use.
      if (_requestFormat!=null && _requestFormat.length() > 0)
      {
        requestExistingDisplayByName(_requestFormat);
        _requestFormat=null;
      }
      else if (_requestId!=null && _requestId.length() > 0)
      {
        requestExistingDisplayById(_requestId);
        _requestId=null;
      }
      else
      {
        requestNewDisplay();
      }
      if (_rootObjMgr!=null)
      {
        _server.println("xmlget"+PV._CommandDelimiterStr+"CI");
      }
      isConnected(true);
    }
    else if (_changeServer)
    {
       if (_rootId!=null)
       {
         requestExistingLockedDisplayById(_rootId,false);
       }
       else
       {
         requestNewDisplay();
       }
       if (_rootObjMgr!=null)
       {
         _server.println("xmlget"+PV._CommandDelimiterStr+"CI");
       }
       isConnected(true);
    }
  }

  /**
   * end of the edit process
   * @param buf Optional buffer received
  **/
  private void activateServiceEndEdit(String buf)
  {
    // An open tree window is rebuilt for the newly loaded root.
    if (_treeSelection!=null)
    {
      createsSelectionWindow(true);
    }
    System.out.println("PVeditor. check in setting the layerMask?");
    refreshVisuals();

    // force the relocation to the current scroll position
    adjustmentValueChanged(null);

    String value=null;
    if (_mngListeners.size() > 0 )
    {
       value=getPVViewport();
    }
    for (int i=0;i<_mngListeners.size();++i)
    {
      PVEditorManagenmentListenerInterface l=(PVEditorManagenmentListenerInterface)_mngListeners.elementAt(i);
      if (l!=null)
      {
        l.editorEndEdit(value);
      }
    }
    // forceUnfreeze and isCompleted come last. From here on, unFreezeDisplay and setMessageLine
    // take effect.
    forceUnfreeze();
    isCompleted(true);
  }

  /**
   * activate service select
   * @param buf Optional buffer received
  **/
  private void activateServiceSelect(String buf)
  {
    Visual v=getVisualFromId(buf);
    if (v!=null)
    {
      _canvas.clearSelection();
      _canvas.addSelected(v);
    }
    else
    {
      Log.info("PVEditor.Error selecting visual "+buf+
              " visual doesn't exist");
    }
  }


  /**
   * methods executed to complete the end of the lock received
  **/
  private void activateServiceEndLock(String buf)
  {
    // buf is the root id, then the result. A missing result counts as "unsuccessful".
    StringTokenizer strtok=new StringTokenizer(buf,PV._CommandDelimiterStr);
    String id=strtok.nextToken(); // root id
    String mode=(strtok.hasMoreTokens()) ? strtok.nextToken() : "unsuccessful";
    if (mode.equals("successful"))
    {
      if (_dialog!=null)
      {
        _dialog.dispose();
        _dialog=null;
      }
      // On success the view size is sent first, then local objects are reset, then the display is
      // requested by id.
      sendVirtualSize(id);
      resetObject();
      requestExistingDisplayById(id);
      _lockedDisplay=null;
      _isLockedDisplayName=false;
    }
    else
    {
      _lockedDisplay=id;
      _isLockedDisplayName=false;
      _dialog=new LogDialogBox(_frame,"Display is locked",false,this);
      _dialog.set("sendMsg","The requested display is locked");
      _dialog.set("textCancelButton","Cancel");
      _dialog.set("end","");
      _dialog.show();
      // The server is asked to wait for the lock and answer with ~lock again. Cancel on the dialog
      // reconnects instead.
      _server.println("lock"+PV._CommandDelimiterStr+id+PV._CommandDelimiterStr+"wait");
    }
  }

  /**
   * open a the format with the given id
   * @param id id of the object to open
  **/
  public void openPVDisplay(String id)
  {
    // The current display is closed and local state reset before the new lock is requested.
    cleanDisplay();
    resetObject();
    requestExistingLockedDisplayById(id,false);
  }

  /**
   * saves the current display with the given name
   * @param name display name
   * @param mode flag mode( 0 open, 3 new )
  **/
  public void savePVDisplay(String name,int mode)
  {
    // The name is set before the save request is sent; once saved, the display is no longer new.
    Visual v=getVisualFromId(_rootId);
    if (v!=null)
    {
      v.set("name",name,true);
      requestSaveDisplay(_rootId);
      isNewDisplay(false);
    }
    // Mode 0 then shows the open list, mode 3 starts a new display, and any other mode only saves.
    if (mode==0 ) // open
    {
      cleanDisplay();
      resetObject();
      openDisplay();
    }
    else if (mode==3) // new
    {
      cleanDisplay();
      resetObject();
      requestNewDisplay();
    }
  }

  /**
   * this function will be excuted to delete any display
   * there will be no locked display for this object, the display object
   * will be deleted without loaded
  **/
  public void deletePVDisplay(String id)
  {
    _server.println("delete"+PV._CommandDelimiterStr+id);
  }

  /**
   * confirms that displays have to be deleted
  **/
  public void confirmDeletePVDisplays()
  {
    _server.println("save");
  }

  /**
   * cancelActionExec
   * @param mode mode of the operation, 1 save
   * @param afterMode displays mode that is done after saving the display
  **/
  public void cancelAction(int mode,int afterMode)
  {
    if (mode==1)
    {
      if (afterMode==0)
      {
        cleanDisplay();
        resetObject();
        openDisplay();
      }
      else if (afterMode == 3)
      {
        cleanDisplay();
        resetObject();
        requestNewDisplay();
      }
    }
  }

  /**
   * saves the display if it was changed, otherwise cleans it
  **/
  public void checkForDisplay()
  {
    // A changed display is saved and kept; an unchanged one is closed.
    if (displayChanged())
    {
      requestSaveDisplay(_rootId);
    }
    else
    {
      cleanDisplay();
    }
  }

  /**
   * clean the buffer and close into the server
  **/
  private void cleanDisplay()
  {
    /**
    * check if the current document is a new one
     * or an existing one
    */
    if (isNewDisplay())
    {
      // A display created in this session is deleted rather than closed.
      requestDeleteDisplay();
    }
    else
    {
      if (_rootId!=null)
      {
        requestCloseDisplay();
      }
    }
    // Unfreezes are dropped until the next display finishes loading.
    isCompleted(false);
  }

  /**
   * open a display list so the user can edit or execute display objects
  **/
  public void openDisplay()
  {
    // When a save-name list had to be opened, the open list is not shown now.
    boolean sendlist=true; // first time sendlist will be true
    if (displayChanged())
    {
      sendlist=!requestUserSaveDisplay(0);
    }
    if (sendlist)
    {
      openDisplayList(0);
    }
  }

  /**
  * requests a new display to the server
  **/
  private void requestNewDisplay()
  {
    isNewDisplay(true);
    // Marking the display as new makes cleanDisplay delete it instead of closing it.
    _server.println("new"+PV._CommandDelimiterStr+"display"+PV._CommandDelimiterStr+PV._NewId);
  }

  /**
   * send edit command to the server to open an existing display by name
   * @param name name of the existing format required to be opened
  **/
  private void requestExistingDisplayByName(String name)
  {
    System.out.println("PVEditor.requestExistingDisplayName("+name+")");
    isNewDisplay(false);
    freezeDisplay();
    _server.println("edit"+PV._CommandDelimiterStr+"display"+PV._CommandDelimiterStr+"name"+PV._ValueDelimiterStr+name);
  }

  /**
   * send edit command to the server to open an existing display by id
   * @param id id of the existing object requested to be opened
  **/
  private void requestExistingDisplayById(String id)
  {
    freezeDisplay();
    isNewDisplay(false);
    _server.println("edit"+PV._CommandDelimiterStr+id);
  }

 /**
  * send lock command to the server for the display with the given name.
  * The server answers with ~lock.
 **/
  private void requestExistingLockedDisplayByName(String name, boolean wait)
  {
    System.out.println("PVEditorrequestExistingLockedDisplayByName.("+name+", "+wait+")");
    freezeDisplay();
    // "try" returns at once, "wait" queues for the lock; either way the server answers with ~lock.
    String mode="try";
    if (wait) // wait
    {
      mode="wait";
    }
    _server.println("lock"+PV._CommandDelimiterStr+"display"+PV._CommandDelimiterStr+
                    "name"+PV._ValueDelimiterStr+name+PV._CommandDelimiterStr+mode);
  }

 /**
  * send lock command to the server for the display with the given id.
  * The server answers with ~lock.
 **/
  private void requestExistingLockedDisplayById(String id, boolean wait)
  {
    freezeDisplay();
    String mode="try";
    if (wait) // wait
    {
      mode="wait";
    }
    _server.println("lock"+PV._CommandDelimiterStr+id+PV._CommandDelimiterStr+mode);
  }

  /**
   * saves the display on the server
   * @param id id of the root display to save
  **/
  private void requestSaveDisplay(String id)
  {
    if (id==_rootId) displayChanged(false);
    if (id!=null)
    {
      Visual v=getVisualFromId(id);
      // Nothing is sent when the root visual is missing. Otherwise the server gets echo save/off,
      // the visual's data written straight to _server._out, echo restore, save with the id, and a
      // save function event.
      if (v!=null)
      {
        /**
         * let the server know that is saving
        **/
        _server.println("echo"+PV._CommandDelimiterStr+"save");
        /**
         * set echo of to optimized the save
        **/
        _server.println("echo"+PV._CommandDelimiterStr+"off");
        /**
        * save the visual with the given id
        **/
        v.saveVisual(_server.out(),id);

        /**
         * restoring the echo to the server
        **/
        _server.println("echo"+PV._CommandDelimiterStr+"restore");
        // let the server know that the saving has finished
        _server.println("save"+PV._CommandDelimiterStr+id);
        // notify the server that the display was saved
        String []data=new String[1];
        data[0]="save";
        sendEventToServer(getRootId(),"function",data);

        // A coned editor ends after saving: its frame is disposed, then the window is closed.
        if (isConed())
        {
          // closing the  frame befre the window
          if (_frame!=null) _frame.dispose();
          closeWindow();
        }
      }
      else
      {
        System.out.println("PVEditor.Error saving the display, the root id "+id+
        " does not have a valid object");
      }
    }
    else
    {
      System.out.println("PVEditor.Error saving the display, the root id was no set");
    }
  }

  /**
   * sends an unlock and a close command to the server for the current display
  **/
  private void requestCloseDisplay()
  {
    // The unlock is sent before the close.
    _server.println("unlock"+PV._CommandDelimiterStr+_rootId);
    _server.println("close"+PV._CommandDelimiterStr+_rootId);
  }

 /**
  * sends an unlock and a delete command to the server for the current display
 **/
  private void requestDeleteDisplay()
  {
    // Without an open display nothing is sent.
    if (_rootId!=null)
    {
      _server.println("unlock"+PV._CommandDelimiterStr+_rootId);
      _server.println("delete"+PV._CommandDelimiterStr+_rootId);
    }
  }

  /**
   * sendDeletion send information of the deletion.
   * @param id id of the object to be delete
   * @param echoOff states if the echo should turn off or not
  **/
  private void sendDeletion(String id,boolean echoOff)
  {
    if (echoOff)
    {
      /**
       * set echo off
      **/
      _server.println("echo"+PV._CommandDelimiterStr+"save");
      _server.println("echo"+PV._CommandDelimiterStr+"off");
    }
    /**
     * send delete command
    **/
    _server.println("delete"+PV._CommandDelimiterStr+id);
    if (echoOff)
    {
      /**
       * restore the echo
      **/
      _server.println("echo"+PV._CommandDelimiterStr+"restore");
    }
  }

  // These functions are needed to make interface the pvfactory
  public PVClassDef getClassDefinition(String classname)
  {
    return _factory.getClassDefinition(classname);
  }

  public PVAttribDef getAttributeObjForClass(String classname,String attribname)
  {
    return _factory.getAttributeObjForClass(classname,attribname);
  }

  public String getAttributeForClass(String classname,String attribname)
  {
    return _factory.getAttributeForClass(classname,attribname);
  }

  public int getPriority(String classname)
  {
    // 0 when the factory has been closed.
    int p=0;
    if (_factory!=null)
    {
      p=_factory.getPriority(classname);
    }
    return p;
  }

  public int getSelectionPriority(String classname)
  {
    int p=0;
    if (_factory!=null)
    {
      p=_factory.getSelectionPriority(classname);
    }
    return p;
  }

  public PVHandle createNewHandle(Visual v,DisplayListCanvas canvas, int x, int y,int id)
  {
    // Returns null when the handle cannot be built.
    PVHandle h=null;
    try
    {
      h=new PVHandle(v,canvas,x,y,id);
    }
    catch (Exception e)
    {
      Log.error("createNewHandle error");
    }
    return h;
  }

  public void removeHandle(PVHandle pvh)
  {
  }

  public PVClassDef getClassDef(String className) throws PVException.PVNotFound
  {
    return null;
  }

  /**
   * called functions with parameters as properties
   * @param name function name
   * @param parms parameters
  **/
  public void callFunction(String name,Properties parms)
  {
    if (name != null)
    {
      // Function names match in any case; the first matching branch wins.
      if (name.equalsIgnoreCase("New"))
      {
        requestUserNewDisplay();
      }
      else if (name.equalsIgnoreCase("Open"))
      {
        openDisplay();
      }
      else if (name.equalsIgnoreCase("OpenId"))
      {
        if (parms!=null)
        {
          String id=(String)parms.get("id");
          if (id!=null)
          {
            openPVDisplay(id);
          }
          else
          {
            Log.warn("PVEditor:No displayid was set to be opened");
          }
        }
        else
        {
          Log.warn("PVEditor:No display id was set to be opened");
        }
      }
      else if (name.equalsIgnoreCase("Save"))
      {
        requestUserSaveDisplay(-1);
      }
      else if (name.equalsIgnoreCase("Delete"))
      {
        openDeleteDisplayList();
      }
      else if (name.equalsIgnoreCase("displaychanged"))
      {
        if (parms!=null)
        {
          String d=(String)parms.get("changed");
          if (d!=null)
          {
            // Any value except "false" marks the display as changed.
            boolean c=(!d.equalsIgnoreCase("false")) ? true: false;
            displayChanged(c);
          }
        }
      }
      else if (name.equalsIgnoreCase("ActiveMask"))
      {
        if (parms!=null)
        {
          boolean and=false;
          boolean or=false;
          String str=null;
          String value=(String)parms.get("value");
          String strand=(String)parms.get("and");
          String stror=(String)parms.get("or");
          // Only one of value, and, or is used, in that order of precedence; the others are
          // ignored.
          if (value!=null)
          {
            str=value;
          }
          else if (strand!=null)
          {
            str=strand;
            and=true;
          }
          else if (stror!=null)
          {
            str=stror;
            or=true;
          }

          if (str!=null)
          {
            System.out.print("PVEditor.ActiveMask. str "+str);
            // Decimal unless a radix prefix is present; the prefix is stripped before parsing.
            int radix=10;
            /* check if the number has a radix */
            if (str.startsWith("0x") )
            {
              radix=16;
              str=str.substring(2);
            }
            else if (str.startsWith("0o") )
            {
              radix=8;
              str=str.substring(2);
            }
            else if (str.startsWith("0b") )
            {
              radix=2;
              str=str.substring(2);
            }
            // The radix comes from the prefix: 0x hex, 0o octal, 0b binary, otherwise decimal. An
            // unparsable or out-of-int-range number throws NumberFormatException out of
            // callFunction before the mask is touched.
            int v=Integer.parseInt(str,radix);
            System.out.print(" radix "+radix+" str "+str+" and "+and+" or "+or+" value "+v);
            // Example with mask 0x10F: and=0xFF gives 0x0F, or=0b10000 gives 0x11F, value=3 gives
            // 3.
            if (and)
            {
              v&=_pvfilter.getLayersMask();
            }
            else if (or)
            {
              v|=_pvfilter.getLayersMask();
            }
            System.out.println(" after cal. v "+Integer.toHexString(v)+" active "+Integer.toHexString(_pvfilter.getLayersMask()));
            try
            {
              _pvfilter.setLayersMask(v);
              filterChanged(_pvfilter);
            }
            catch (Exception x)
            {
              System.out.println("PVEditor.Error "+x+" setting the active mask to "+str);
              Log.info("PVEditor.Error "+x+" setting the active mask to "+str);
            }
          }
        }
      }
      else if (name.equalsIgnoreCase("visibletype"))
      {
        if (parms!=null)
        {
          // Types named with visible=false are added to the filter, and the others are removed
          // from it. The change shows only at the next filterChanged.
          boolean v=true;
          String str=(String)parms.get("visible");
          if (str!=null)
          {
            v=(!str.equalsIgnoreCase("false")) ? true: false;
          }
          str=(String)parms.get("type");
          if (str!=null)
          {
            if (v)
            {
              _pvfilter.removeType(str);
            }
            else
            {
              _pvfilter.addType(str);
            }
          }
        }
      }
      else  if (name.equalsIgnoreCase("Select"))
      {
          System.out.println("PVEditor.select id "+getId());
          if (getId()!=null)
          {
            createsSelectionWindow(false);
          }
      }
      else  if (name.equalsIgnoreCase("Rotate"))
      {
        _canvas.sendKeyToSelection(this,KeyEvent.VK_R,'R');
      }
      else  if (name.equalsIgnoreCase("Toggle"))
      {
          _canvas.sendKeyToSelection(this,KeyEvent.VK_T,'T');
      }
      else  if (name.equalsIgnoreCase("Properties"))
      {
          _canvas.sendKeyToSelection(this,KeyEvent.VK_P,'P');
      }
      else  if (name.equalsIgnoreCase("Remove"))
      {
          System.out.println("Calling remove");
      }
      else  if (name.equalsIgnoreCase("Label"))
      {
          _canvas.sendKeyToSelection(this,KeyEvent.VK_L,'L');
      }
      else  if (name.equalsIgnoreCase("RTField"))
      {
          _canvas.sendKeyToSelection(this,KeyEvent.VK_D,'D');
      }
      else  if (name.equalsIgnoreCase("DumpChildren"))
      {
        _canvas.dumpChildren();
      }
      else  if (name.equalsIgnoreCase("closewindow"))
      {
          closeWindow();
      }
      else  if (name.equalsIgnoreCase("Grid"))
      {
        setVisualsGrid();
      }
      else  if (name.equalsIgnoreCase("AlignHandles"))
      {
        alignVisualHandles();
      }
      else  if (name.equalsIgnoreCase("setImageButtonState"))
      {
        System.out.println("Function setImageButtonState is obsolete");
      }
      else  if (name.equalsIgnoreCase("clearSelection"))
      {
          clearSelection();
      }
      else  if (name.equalsIgnoreCase("setTextButtonState"))
      {
          System.out.println("Function setImageButtonState is obsolete");
      }
      else if (name.equalsIgnoreCase("Cursor"))
      {
        setCursor(parms);
      }
      else if (name.equalsIgnoreCase("Print"))
      {
        // Fit to page is on unless fitpage is "false".
        boolean stof=true;
        // gets the print context type
        if (parms!=null)
        {
          String str=(String)parms.get("fitpage");
          if (str!=null) stof=(!str.equalsIgnoreCase("false")) ? true: false;
        }
        _canvas.printPage(stof);
      }
      else  if (name.equalsIgnoreCase("Copy"))
      {
        copy();
      }
      else  if (name.equalsIgnoreCase("PrintPreview"))
      {
        boolean stof=true;
        // An unparsable scale falls back to 100.
        int scale=100;
        // gets the print context type
        if (parms!=null)
        {
          String str=(String)parms.get("fitpage");
          if (str!=null) stof=(!str.equalsIgnoreCase("false")) ? true: false;
          str=(String)parms.get("scale");
          if (str!=null)
          {
            try
            {
              scale=Integer.parseInt(str);
            }
            catch (Exception ex)
            {
              scale=100;
            }
          }
        }
        _canvas.printPreview(stof,scale);
      }
      else if (name.equalsIgnoreCase("ShowLayer"))
      {
        showLayer(parms);
      }
      else if (name.equalsIgnoreCase("ShowFiltersDialog"))
      {
        showFiltersDialog();
      }
      else if (name.equalsIgnoreCase("rotate"))
      {
        rotate();
      }
      else if (name.equalsIgnoreCase("toggle"))
      {
        toggle();
      }
      else if (name.equalsIgnoreCase("properties"))
      {
        properties();
      }
      else if (name.equalsIgnoreCase("label"))
      {
        label();
      }
      else if (name.equalsIgnoreCase("rtfield"))
      {
        rtfield();
      }
      else
      {
        System.out.println("PVEditor.callFunction the function "+name+" is unknown. Nothing was done");
      }
    }
    else
    {
      System.out.println("PVEditor.callFunction the function name was not given. Nothing was done");
    }
  }

  /**
   * shows the filters dialog, if it is null this methods
   * create it and show it
  **/
  public void showFiltersDialog()
  {
    // The dialog is created once and reused; later calls only show it again.
    if (_filtersDialog==null)
    {
      _filtersDialog=new PVFiltersDialog(null, "Filters - PVEditor", _pvfilter, _pvVisualsList);
      _filtersDialog.setFiltersInterface(this);
    }
    if (_filtersDialog.isShowing()==false)
    {
      _filtersDialog.show();
    }
  }

  /**
   * print preview showing the page fit
  **/
  public void printPreview()
  {
    printPreview(null,null);
  }

  /**
   * print preview showing the page fit
   * @param fitpage states if the printed page should be fitted to the page
   * @param strscale states which scale should be used
  **/
  public void printPreview(String fitpage, String strscale)
  {
        // Same defaults as the PrintPreview function: fit to page, scale 100.
        boolean stof=true;
        int scale=100;

        if (fitpage!=null)
        {
          stof=(!fitpage.equalsIgnoreCase("false")) ? true: false;
        }
        if (strscale!=null)
        {
          try
          {
            scale=Integer.parseInt(strscale);
          }
          catch (Exception ex)
          {
            scale=100;
          }
        }

        _canvas.printPreview(stof,scale);
  }

  /**
   * copies the properties of the selected objects and their children
   * into the object manager
  **/
  public void copy()
  {
    // Earlier copy data is cleared first. ids ensures each visual is copied once, even when it is
    // both selected and a child of another selected visual.
    if (_rootObjMgr!=null)
    {
      _rootObjMgr.clearCopyProperties();
    }
    Hashtable ids=new Hashtable();
    Visual v,ov;
    for (int i=0;i<selectionCount();++i)
    {
      v=getSelectedObject(i);
      ov=(Visual) ids.get(v.getId());
      if (ov==null)
      {
        addToCopyProperties(v,ids);
        ids.put(v.getId(),v);
      }
    }
    ids.clear();
  }

  /**
   * rotates the selected objects -- it will not use any parameter--
  **/
  public void rotate()
  {
    _canvas.sendKeyToSelection(this,KeyEvent.VK_R,'R');
  }

  /**
   * toggle all the selected object's value
  **/
  public void toggle()
  {
    _canvas.sendKeyToSelection(this,KeyEvent.VK_T,'T');
  }

  /**
   * opens the property table for the selected objects
  **/
  public void properties()
  {
    _canvas.sendKeyToSelection(this,KeyEvent.VK_P,'P');
  }

  /**
   * open the labels for all the objects
  **/
  public void label()
  {
    _canvas.sendKeyToSelection(this,KeyEvent.VK_L,'L');
  }

  /**
   * sets the rtfield for all the selected objects
  **/
  public void rtfield()
  {
    _canvas.sendKeyToSelection(this,KeyEvent.VK_D,'D');
  }

  /**
   * adds the properties of a visual and its children to the copy properties
   * @param v visual to visit a the tree child
   * @param ids hashtable to verify is these objects are already there
  **/
  private void addToCopyProperties(Visual v,Hashtable ids)
  {
    // All attributes are turned on only long enough to list them, then switched back off.
    v.setAllAttributes(true);
    Vector vs=v.getAttributes();
    v.setAllAttributes(false);

    Visual vc,ov;
    Properties props;
    try
    {
      props=getProperties(v,vs);
      if (_rootObjMgr!=null)
      {
        _rootObjMgr.addCopyProperties(props);
      }
      for (int i=0;i<v.getChildrenCount();++i)
      {
        vc=v.getChild(i);
        if (vc!=null)
        {
          ov=(Visual) ids.get(vc.getId());
          if (ov==null)
          {
            addToCopyProperties(vc,ids);
            ids.put(vc.getId(),vc);
          }
        }
      }
    }
    catch (Exception ex)
    {
      System.out.println("Error "+ex+" setting copy properties for "+v);
    }
  }

  /**
   * gets the properties from a given visual
   * @param v visual to get the properties
   * @param attrs attributes of the visual
   * @return properties of the visual
  **/
  private Properties getProperties(Visual v,Vector attrs)
  {
      // The copy holds class, id and, when there is a parent, pid, then every attribute with a
      // non-null value. Returns null when v or attrs is null.
      Properties props=null;
      if (v!=null && attrs!=null)
      {
        props=new Properties();
        props.setProperty("class",v.getType());
        props.setProperty("id",v.getId());
        Visual vp=v.getVisualParent();
        if (vp!=null)
        {
          props.setProperty("pid",vp.getId());
        }
        String nm,value;

        for (int i=0;i<attrs.size();++i)
        {
          nm=(String)attrs.elementAt(i);
          try
          {
            value=v.get(nm);
            if (value!=null)
            {
              props.setProperty(nm,value);
            }
          }
          catch (Exception ex)
          {
            System.out.println("Error "+ex+" setting property "+nm+" for object "+v);
          }
        }
      }
      return props;
  }

  /**
   * this function will disable the required layers and
   * show the other ones -- no one of the obj mgr should be
   * notify about the changer, this will just work as a visible layer function
   * @param f filter to use
  **/
  public void filterChanged(PVFilter f)
  {
      // The canvas is emptied and refilled with only the visuals the filter passes, and each is
      // enabled and shown.
      freezeDisplay();
      _canvas.removeAll();
      _rootId=_pvVisualsList.getRootId();

      /**
       * activate visuals
      **/
      Vector indexVisuals = new Vector();
      _pvVisualsList.getVisuals(_pvfilter, indexVisuals);

      Visual v;
      for (int i = 0; i < indexVisuals.size();++i)
      {
        v=(Visual)indexVisuals.elementAt(i);
        if (v != null)
        {
          _canvas.add(v);
          v.setEnabled(true);
          v.setVisible(true);
        }
      }
      // Handles are realigned for the new set before the unfreeze.
      alignVisualHandles();
      unFreezeDisplay();
  }

  /**
   * function to execute when the filter dialog is closed, in the case of this
   * panel, nothing has to be done
  **/
  public void filterDialogClose()
  {
  }

  /**
   * sets the filter to its default settings
  **/
  public void setDefaultSettings()
  {
    _pvfilter.setDefaultSettings();
  }

  /**
   * this function will receive the layer parms to
   * show or hide a layer.
   * @param parms properties with the run paramsm. The next properties
   * can be used ( show=true,hide=false,layer=[layer-number,newvisuals]  )
  **/
  public void showLayer(Properties parms)
  {
      if (parms!=null)
      {
        // show takes precedence over hide. show hides unless it is "true"; hide shows unless it is
        // "true".
        boolean show=true;
        int layer = 0;
        String str=(String)parms.get("show");
        if (str!=null)
        {
          show=(str.equalsIgnoreCase("true")) ? true : false;
        }
        else
        {
          str=(String)parms.get("hide");
          if (str!=null)
          {
            show=(!str.equalsIgnoreCase("true")) ? true : false;
          }
        }

        // Without show or hide, nothing changes and only a message is logged.
        if (str!=null)
        {
          str=(String)parms.get("layer");
          if (str!=null)
          {
            if (str.equalsIgnoreCase("newvisuals"))
            {
              layer = 32768;
            }
            else
            {
              try
              {
                layer =Integer.parseInt(str);
              }
              catch (Exception ex)
              {
                layer = 0;
              }
            }
          }
          // Layer 0 or an unparsable layer leaves the filter as is, but the filter is still
          // reapplied.
          if (layer != 0)
          {
            if (show)
            {
              _pvfilter.addLayer(layer);
            }
            else
            {
              _pvfilter.removeLayer(layer);
            }
          }
          filterChanged(_pvfilter);
        }
        else
        {
          Log.info("No show/hidden parameter set for changing layers");
        }
      }
  }

  /**
   * show the given layer according with the boolean parameter
   * @param layer layer to change
   * @param show true to show the layer, false to hide it
  **/
  public void showLayer(int layer,boolean show)
  {
      if (show)
      {
        _pvfilter.addLayer(layer);
      }
      else
      {
        _pvfilter.removeLayer(layer);
      }
     filterChanged(_pvfilter);
  }

  /**
   * show or hidden new visuals layer
   * @param show states if this layer should be visible or not
  **/
  public void showNewVisuals(boolean show)
  {
     if (show)
     {
       // The newvisuals layer uses mask bit 32768, the same bit showLayer uses for "newvisuals".
       _pvfilter.addLayer(32768);
     }
     else
     {
       _pvfilter.removeLayer(32768);
     }
      filterChanged(_pvfilter);
  }

  /**
   * set the cursor type according with the given properties.
   * @param props Properties evaluated, to get the cursor type the properties
   *   should include name=cursor type
  **/
  public void setCursor(Properties props)
  {
    if (props!=null)
    {
      String nm=(String) props.get("name");
      Cursor c=getCursor(nm);
      if (c!=null)
      {
        _canvas.setCursor(c);
        _canvas.repaint();
      }
    }
  }

  /**
   * set the cursor type according with the given name
   * @param nm Cursor name
  **/
  public void setCursor(String nm)
  {
    Cursor c=getCursor(nm);
    if (c!=null)
    {
      _canvas.setCursor(c);
      _canvas.repaint();
    }
  }

  /**
   * returns the cursor according with the given name
   * @param nm Cursor name
  **/
  public Cursor getCursor(String nm)
  {
    Cursor cursor=null;
    if (nm!=null)
    {
      // A null name gives null, and callers then leave the cursor unchanged.
      int type=getCursorType(nm);
      if (type!=Cursor.CUSTOM_CURSOR)
      {
        cursor=Cursor.getPredefinedCursor(type);
      }
    }
    return cursor;
  }

  /**
   * retrieve the cursor type according to th given name
   * @param name cursor name
   * @return cursor type
  **/
  public int getCursorType(String name)
  {
    // These numbers are the java.awt.Cursor type constants. Names are case-sensitive, and an
    // unknown name gives 0, the default cursor.
    int cursor=0;
    if (name!=null)
    {
      if (name.equals("CROSSHAIR"))
      {
        cursor =1;
      }
      else if (name.equals("CUSTOM"))
      {
        cursor =-1;
      }
      else if (name.equals("DEFAULT"))
      {
        cursor =0;
      }
      else if (name.equals("E_RESIZE"))
      {
        cursor =11;
      }
      else if (name.equals("S_RESIZE"))
      {
        cursor =9;
      }
      else if (name.equals("N_RESIZE"))
      {
        cursor =8;
      }
      else if (name.equals("W_RESIZE"))
      {
        cursor =10;
      }
      else if (name.equals("NW_RESIZE"))
      {
        cursor =6;
      }
      else if (name.equals("NE_RESIZE"))
      {
        cursor =7;
      }
      else if (name.equals("SW_RESIZE"))
      {
        cursor =4;
      }
      else if (name.equals("SE_RESIZE"))
      {
        cursor =5;
      }
      else if (name.equals("HAND"))
      {
        cursor =12;
      }
      else if (name.equals("MOVE"))
      {
        cursor =13;
      }
      else if (name.equals("TEXT"))
      {
        cursor =2;
      }
      else if (name.equals("WAIT"))
      {
        cursor =3;
      }
    }
    return cursor;
  }

  /**
   * saves the current display; if it has no name a display list window
   * is opened so the user can choose one
   * @param mode  flag mode( 0 open, 1 save, 3 new )
   * @return true if a display list window was created, false otherwise
  **/
  public boolean requestUserSaveDisplay(int mode)
  {
    // A named root is saved at once. An unnamed one opens a display list so a name can be chosen.
    // With no open display nothing happens and false is returned.
    boolean listcreated=false;
    if (_rootId!=null)
    {
      Visual v=getVisualFromId(_rootId);
      if (v != null && v.get("name")!=null)
      {
        requestSaveDisplay(_rootId);
      }
      else
      {
        WindowDisplayList w=new WindowDisplayList(_server,_factory,"Save Display",1,mode);
        w.AddWindowDisplayListListener(this);
        listcreated=true;
      }
    }
    return listcreated;
  }

  /**
   * called by the pvdisplaywindow interface when a new display is
   * required by the user
  **/
  public void requestUserNewDisplay()
  {
    boolean sendlist=true; // first time sendlist will be true
    // When the name list was opened, no new display is requested here.
    sendlist=!requestUserSaveDisplay(3);
    if (sendlist)
    {
      cleanDisplay();
      resetObject();
      requestNewDisplay();
    }
  }

/**
 * open a display list so the user can edit or execute display objects
 * @param mode  flag mode( 0 open, 1 save, 3 new )
**/
  public void openDisplayList(int mode)
  {
    WindowDisplayList w=new WindowDisplayList(_server,_factory,"Open Display",0,mode);
    w.AddWindowDisplayListListener(this);
  }

 /**
  * open displays to be deleted - like open displays but with another purpose, to delete not
  * to open.
 **/
  public void openDeleteDisplayList()
  {
    WindowDisplayList w=new WindowDisplayList(_server,_factory,"Delete Displays",2);
    w.AddWindowDisplayListListener(this);
  }

  public void componentHidden(ComponentEvent e)
  {
  }
  public void componentMoved(ComponentEvent e)
  {
  }
  public void componentResized(ComponentEvent e)
  {
    /**
     * the display has not been open yet
    **/
    if (_rootId==null) return;

    // The display is frozen around the check and repaint; exceptions are swallowed so the unfreeze
    // always runs.
    if (_area!=null)
    {
      setMessageLine("Resizing canvas");
      retrieveVirtualRectangle(_virtualRectangle);
      freezeDisplay();
      try
      {
        checkObjectsPosition();
        _canvas.invalidate();
        _canvas.repaint();
      }
      catch (Exception x)
      {
      }
      unFreezeDisplay();
    }
  }
  public void componentShown(ComponentEvent e)
  {
  }
  /**
   * get the inset view
  **/
  public Dimension getInsetView()
  {
    return _insetView;
  }
  public void adjustmentValueChanged(AdjustmentEvent e)
  {
    // The event may be null. Nothing is done until a display is open and loaded.
    if (_rootId==null || isCompleted()==false) return;

    if ( _area!=null)
    {
      setMessageLine("Scrolling to "+_area.getScrollPosition().x+", "+_area.getScrollPosition().y);

      setNewScrollValuesIntoTexts(_area.getScrollPosition());
      // The canvas is then translated by the negative scroll position; scroll (300,120) gives a
      // translation of (-300,-120).
      retrieveVirtualRectangle(_virtualRectangle);
      /**
       * changing the current translacion x and y
      **/
      _canvas.setTranslateCoordenates(-1*_area.getScrollPosition().x,-1*_area.getScrollPosition().y);
      freezeDisplay();
      checkObjectsPosition();
      _canvas.invalidate();
      _canvas.repaint();
      unFreezeDisplay();
    }
    else
    {
      System.out.println("adjustmentValueChanged is NULL");
    }
  }



 /**
  * sends the virtual rectangle of the view to the server for the given
  * display and asks the server for a refresh
  * @param id display id
 **/
   private void sendVirtualSize(String id)
   {
    if ( _area!=null)
    {
      retrieveVirtualRectangle(_virtualRectangle);
      // Sends the enlarged view as virtualX, virtualY, virtualW and virtualH, then asks the server
      // to refresh the display.
      _server.println("set"+PV._CommandDelimiterStr+id+PV._CommandDelimiterStr+
      "virtualX"+PV._ValueDelimiterStr+_virtualRectangle.x+PV._AttributeDelimiterStr+
      "virtualY"+PV._ValueDelimiterStr+_virtualRectangle.y+PV._AttributeDelimiterStr+
      "virtualW"+PV._ValueDelimiterStr+_virtualRectangle.width+PV._AttributeDelimiterStr+
      "virtualH"+PV._ValueDelimiterStr+_virtualRectangle.height);
      /**
       * refresh the information
      **/
        _server.println("refresh"+PV._CommandDelimiterStr+id);
    }
    else
    {
      System.out.println("sendVirtualSize is NULL");
    }
   }

 /**
  * checks the objects position in the current view; nothing is done in the editor
 **/
  public void checkObjectsPosition()
  {
  }

  /**
   * computes the current view enlarged by the inset view
   * @param r rectangle that receives the result
  **/
  private void retrieveVirtualRectangle(Rectangle r)
  {
     // Worked example: canvas 600x400, scroll (50,200), inset 80x80. The result is x=0 (clamped
     // from -30), y=120, w=760, h=560. Width and height always grow by twice the inset, even when
     // the origin was clamped.
     Dimension d=_canvas.getSize();
     Point p=_area.getScrollPosition();
     /**
      * touching points are the inset points
     **/
     p.x=p.x-_insetView.width;
     if (p.x<0) p.x=0;
     p.y=p.y-_insetView.height;
     if (p.y<0) p.y=0;

     // getSize returns a new Dimension, so growing d here does not resize the canvas.
     d.width=d.width+2*_insetView.width;
     if (d.width<0) d.width=0;
     d.height=d.height+2*_insetView.height;
     if (d.height<0) d.height=0;

     r.x=p.x;
     r.y=p.y;
     r.width=d.width;
     r.height=d.height;
   }

  /**
   * adds a pv message listeners
   * @param l message listener
  **/
  public void addPVMessageListener(PVMessageListenerInterface l)
  {
    if (!_msgsListeners.contains(l))
    {
      _msgsListeners.addElement(l);
    }
  }

  /**
   * removes a pv message listeners
   * @param l message listener
  **/
  public void removePVMessageListener(PVMessageListenerInterface l)
  {
    _msgsListeners.removeElement(l);
  }

  /**
   * calls all the listeners in order to update the message that is been display
   * @param label message to display
  **/
  public void setMessageLine(String label)
  {
    // Messages are dropped until the display has finished loading.
    if (isCompleted()==false)
    {
      return;
    }

    if (_area!=null)
    {
      // With a scroll area, listeners also get the current scroll position.
      Point p=_area.getScrollPosition();
      for (int i=0;i<_msgsListeners.size();++i)
      {
        PVMessageListenerInterface m=(PVMessageListenerInterface)_msgsListeners.elementAt(i);
        m.setMessage(label,p.x,p.y);
      }
    }
    else
    {
      for (int i=0;i<_msgsListeners.size();++i)
      {
        PVMessageListenerInterface m=(PVMessageListenerInterface)_msgsListeners.elementAt(i);
        m.setMessage(label);
      }
    }
  }

  /**
   * removes a visual from the selection
   * @param v visual to remove
  **/
  public void removeSelected(Visual v)
  {
    _canvas.removeSelected(v);
  }

  /**
   * clears the selection
  **/
  public void clearSelection()
  {
    _canvas.clearSelection();
  }

  /**
   * move selection
   * @param x increment in x coordenate
   * @param y increment in y coordenate
  **/
  public void moveSelection(int x,int y)
  {
    _canvas.moveSelection(x,y);
  }

  /**
   * get the current count of selected objects
   * @return selected object
  **/
  public int selectionCount()
  {
    return _canvas.selectionCount();
  }

  /**
   * get the given selected visual
   * @param offset selected visual desired
   * @return selected object
  **/
  public Visual getSelectedObject(int offset)
  {
    return _canvas.getSelectedObject(offset);
  }

  /**
   * get the selected visuals ids
   * @return  ids of the current selection
  **/
  public String [] getSelectedObjectIds()
  {
    return _canvas.getSelectedObjectIds();
  }

  /**
   * adds a properties listener
   * @param l listener interface
  **/
  public void addPVPropertiesListener(PVPropertiesListenerInterface l)
  {
    if (!_propsListeners.contains(l))
    {
      _propsListeners.addElement(l);
    }
  }

  /**
   * removes a properties listener
   * @param l listener interface to remove
  **/
  public void removePVPropertiesListener(PVPropertiesListenerInterface l)
  {
    _propsListeners.removeElement(l);
  }

  /**
   * adds a editor management  listener
   * @param l listener interface
  **/
  public void addPVEditorMngListener(PVEditorManagenmentListenerInterface l)
  {
    if (!_mngListeners.contains(l))
    {
      _mngListeners.addElement(l);
    }
  }

  /**
   * removes a editor management listener
   * @param l listener interface to remove
  **/
  public void removePVEditorMngListener(PVEditorManagenmentListenerInterface l)
  {
    _mngListeners.removeElement(l);
  }

  /**
   * show the properties for all the selected objects
  **/
  public void selectedProperties()
  {
    _canvas.selectedProperties();
  }

  /**
   * not used, it only prints a warning and the stack
   * @param name name of the visual which the properties will be shown
   * @param classnm name of the class where the properties should be set
  **/
  public void selectedProperties(String name,String classnm)
  {
      System.out.println("***** This should not be used");
      Thread.dumpStack();
  }

  /**
   * set the selection
   * @param x top left X
   * @param y top left Y
  **/
  public void markSelection(int x,int y)
  {
    _canvas.markSelection(x,y);
  }

  /**
   * adds a single item into the selection
   * @param item item to set
  **/
  public void addSelected(Visual item)
  {
    _canvas.addSelected(item);
  }

  /**
   * does nothing in the editor
   * @param mode selection mode
  **/
  public void selectNext(int mode)
  {
  }

  /**
   * gets the scroll position
   * @return scroll position
  **/
  public Point getScrollPosition()
  {
    // Reuses _tmpScrollPoint instead of allocating a new point on each call.
    return _area.getScrollPosition(_tmpScrollPoint);
  }

  /**
   * sets the scroll position
   * @param x x scroll position
   * @param y y scroll position
  **/
  public void setScrollPosition(int x,int y)
  {
    _area.setScrollPosition(x,y);
  }
  /**
   * sets the scroll position only X
   * @param x x scroll position
  **/
  public void setScrollPositionX(int x)
  {
    _area.setScrollPositionX(x);
  }
  /**
   * sets the scroll position only Y
   * @param y y scroll position
  **/
  public void setScrollPositionY(int y)
  {
    _area.setScrollPositionY(y);
  }

  /**
   * set the scrollers listeners
   * @param l listeners which the object will be added to receive scroll events
  **/
  public void addScrollbarListener(AdjustmentListener l)
  {
    if (_area!=null && l!=null)
    {
      _area.addAdjustmentListener(l);
    }
  }

  /**
   * set the virtual view
   * @param w virtual width
   * @param h virtual height
  **/
  public void setVirtualSize(int w,int h)
  {
    _area.setVirtualSize(w,h);
  }
  /**
   * set the virtual width
   * @param w virtual width
  **/
  public void setVirtualWidth(int w)
  {
    _area.setVirtualWidth(w);
  }

  /**
   * set the virtual width
   * @param w width string
  **/
  public void setVirtualWidth(String w)
  {
    _area.setVirtualWidth(w);
  }

  /**
   * set the virtual height
   * @param h virtual height
  **/
  public void setVirtualHeight(int h)
  {
    _area.setVirtualHeight(h);
  }

  /**
   * set the virtual height
   * @param h height string
  **/
  public void setVirtualHeight(String h)
  {
    _area.setVirtualHeight(h);
  }

  /**
   * states if the given visual is visible
   * @param v visual to check
   * @return always false
  **/
  public boolean isVisible(Visual v)
  {
    return false;
  }

  /**
   * returns the current visible rectangle
   * @return visible rectangle
  **/
  public Rectangle getVisibleArea()
  {
    // Returns the editor's own rectangle, which is updated on every scroll and resize. Changing it
    // changes the editor's state.
    return _virtualRectangle;
  }

}
