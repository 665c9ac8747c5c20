/*
 * Swing component that shows one server-driven display: it registers itself and two helper
 * services with a Server, turns the server's text commands into PVVisual objects, and sends user
 * clicks back as event commands. Each visual is kept twice, in the _visuals id map (which also
 * maps the display's own id to this component) and in _vlist, whose order drives painting,
 * printing, hit testing and selection. A freeze count shared with the installed PVRepaintManager
 * holds off painting while a display is torn down and rebuilt, and ~open releases it. The order of
 * use is a constructor or initialize, then setObjMgr, which builds the factory and only then
 * starts the server.
 */
package pdc.pv;

import java.awt.Adjustable;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import pdc.cds.CDS;
import pdc.objmgr.RootObjMgrInterface;
import pdc.procmgr.ClassMonitorEvent;
import pdc.procmgr.ClassMonitorInterface;
import pdc.procmgr.ClassMonitorListenerInterface;
import pdc.pvobjmgr.RootPVObjMgr;
import pdc.utils.NumHash;
import pdc.utils.PDCEnv;
import pdc.utils.PVPrintBook;
import pdc.utils.PrintPreviewDataInterface;
import pdc.utils.PrintPreviewDialog;
import pdc.utils.TimerEngine;
import pdc.utils.TimerListener;

/**
 * Besides drawing, the class is the service handler for display-level commands and the factory
 * that visuals call back into. In _vlist, index 0 is painted last and so appears on top; new
 * visuals are appended, so they start underneath the ones created before them.
 */
public class PVOneLine extends JComponent
  implements ServiceProvider, 
             VisualFactory,
             DisplayManager,
             DisplayChangedListener,
             ClassMonitorInterface,
             TreeInterface,
             AdjustmentListener,
             ComponentListener,
             Printable,
             PrintPreviewDataInterface
{
    /**
     * Starting value for _xorPrintColor, which setXORPrintColor can replace per instance.
     */
    final static String _XOR_PRINT_COLOR = "204,204,204";

    RootPVObjMgr _rootObjMgr=null;
    PVCreatesIdTreeNode _createsIdTreeNode=null;
    PVTreeNode _treeSelection=null;
    /**
     * Reused buffer handed to the drawing area's getScrollPosition so scroll reads do not
     * allocate; every such call overwrites it, so its contents are only valid until the next read.
     */
    Point _tmpScrollPoint=new Point();
    Point _currentScrollPoint=null;
    PVFactory _factory=null;
    /**
     * When true, setSelection scrolls the chosen object toward the middle of the view before
     * sending it a click.
     */
    boolean _setScrollSelection=true;

    /**
     * Shared by all instances; setCursor ignores them while dragged mode is on, so the hand cursor
     * set for panning stays.
     */
    static Cursor _defaultCursor=Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    static Cursor _waitCursor=Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    static Cursor _handCursor=Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    Server _server;
    /**
     * Maps an id to its PVVisual, or to this component for the display's own id, so lookups test
     * with instanceof before casting.
     */
    Hashtable _visuals;
    String _format=null;
    int _width=0;
    int _height=0;
    /**
     * The text "0" means no earlier display; connect and closeDisplay store the current id here,
     * and createVisual compares against "0" to decide whether a display id must be mapped again.
     */
    String _oldId="0";
    /**
     * Once true, closeDisplay removes every object before a new display is loaded; the first
     * closeDisplay call and each ~open set it.
     */
    boolean _previousDisplay=false;
    boolean _frozen=false;
    boolean _disposePVFactory=false;
    boolean _disconnected=false;
    /**
     * True from ~open until removeObjectsFromScreen; isFrozen, isInitialized and scroll handling
     * depend on it.
     */
    boolean _isOpen=false;
    /**
     * Read by the press and release handlers; when false, presses and releases reach neither
     * visuals nor the server, while clicks are still dispatched.
     */
    boolean _enabled=true;
    /**
     * Whether ~open resets the scroll position to the origin; _tmpInitializeScroll holds the
     * caller's value while setZoom turns the reset off for one open.
     */
    boolean _initializeScroll=true;
    boolean _tmpInitializeScroll=true;
    boolean _isDoubleBuffered=true;
    PVDrawingArea _drawingArea=null;
    Properties _envVars=new Properties();

    // Fields managed for mouse events
    boolean _mouse_dragged=false;
    /**
     * Pan mode: drags scroll the view and clicks are ignored instead of reaching visuals.
     */
    boolean _draggedmode=false;
    /**
     * Mouse position at the press that starts a pan; drag deltas are measured from it.
     */
    Point _dragged=new Point();
    /**
     * Scroll position at that press, to which the negated drag delta is added.
     */
    Point _initialdragged=new Point();
    Point _eventPoint=new Point();
    /**
     * Pressed point in virtual coordinates, already shifted by the scroll position.
     */
    Point _pointClicked=new Point();
    Object _objectSource;

    /**
     * Nesting depth of freezeDisplay calls; painting stops while it is above zero and a display is
     * open, and unFreezeDisplay never lets it go negative.
     */
    int _frozenCount=0;
    boolean _refreshDisplay=false;
    boolean _reconnecting=false;
    ChangedDisplayInterface _displayInterface=null;
    PVRepaintManager _pvrepaintManager=null;

    Vector _visibleSizeListener=new Vector();
    Vector _classMonitorListener=new Vector();
    Vector _graphicsEventListener=new Vector();
    Hashtable _graphicalSelection=new Hashtable();
    /**
     * Both vectors are reused as return values: retrieveGraphicSelection and
     * retrieveVisibleObjects clear and refill them, so a caller's earlier result changes on the
     * next call.
     */
    Vector _graphicalSelectionRet=new Vector();
    Vector _visibleObjectsRet=new Vector();
    Rectangle _tmpBounds=new Rectangle();

    /**
     * Paint and hit-test list of visuals; painting and printing lock it, and selection moves
     * entries to the front and back to their saved index.
     */
    LinkedList _vlist=new LinkedList();
    /**
     * Timer handed to visuals through addTimerListener; the timerdelay attribute changes its
     * delay, and disposeDisplay drops it.
     */
    TimerEngine _timer=new TimerEngine(300);

    CDS _cdsClass;
    String _factoryName=null;
    String _cdsClassName=null;
    String _cdsVars=null;
    String _cdsHost=null;
    String _cdsPort=null;
    String _pvviewport=null;
    String _xmlnewstr=null;
    /**
     * Zoom in percent, 100 meaning unscaled; the width and height attributes and each visual's
     * zoom are derived from it.
     */
    int _zoom=100;
    boolean _showStartTime=false;
    long _startTime=0;

    /**
     * Collects attribute changes for visuals and is posted with SwingUtilities.invokeLater, so the
     * changes are applied on the event thread rather than on the caller's thread.
     */
    setRunnable _serverSetRunnable=null;

    String _id=null;
    String _name=null;
    String _type="display";
    String _colornm="black";
    /**
     * Margin added on each side of the scroll position by retrieveVirtualRectangle.
     */
    Dimension _insetView=new Dimension(80,80);
    Rectangle _virtualRectangle=new Rectangle();
    Rectangle _printRectangle=new Rectangle();
    /**
     * Print scale in percent used for tiled printing and for the scaled bounds tested in
     * printPaint.
     */
    int _printScale=100;
    /**
     * Page grid from the last page count: columns, rows and their product; print reads them to
     * place each page.
     */
    int _tpw,_tph,_tp;
    /**
     * Translation applied before painting visuals; set to the negated scroll position, so a scroll
     * of (120,40) gives (-120,-40).
     */
    protected int _x=0;
    protected int _y=0;
    /**
     * Size of the whole drawing for printing and page counts; the width and height attributes
     * store it already multiplied by the zoom.
     */
    protected PVOLBounds _olbounds=null;
    protected Point _tmpScrollPos=new Point();

    protected StreamPrintServiceFactory _streamPrint=null;
    protected PVGraphics _pvgraphics=new PVGraphics();
    protected String _xorPrintColor=_XOR_PRINT_COLOR;
    protected boolean _shrinktofit=true;
    /**
     * A click whose time is within _intervalEventTime milliseconds of the previous click is
     * ignored; the intervaleventtime attribute changes the gap.
     */
    protected long _lastEventTime=0;
    protected long _intervalEventTime=500;
    /**
     * Passed to PVDrawingArea at creation, so only an -addscroll option read before initialize
     * affects it.
     */
    protected boolean _addscroll=true;
    /**
     * Visual under the last press; a dragged release only reaches a visual when it is this same
     * object.
     */
    PVVisual _vinitial=null;
    Color _printBackgroundColor=null;

    /**
     * When true and a background color is set, printPaint fills the printed area with it before
     * drawing visuals.
     */
    boolean _usePrintBackgroundColor=false;
    /**
     * Job and page format from printPreview, later used by pvprint and printPreviewData.
     */
    PrinterJob  _printJob=null;
    PageFormat _pageformat=null;
    /**
     * False prints landscape: page counts swap the drawing's width and height and pages are
     * rotated.
     */
    boolean _portrait=true;
    boolean _debug=false;

    /**
     * Stroke found on the Graphics at the start of the last unfrozen paint, restored afterwards
     * and offered to visuals through getCurrentStroke.
     */
    private Stroke _currentStroke=null;

    private String _objmgrname=null;

    private PanningWindow _panningWindow=null;

    /**
     * Cache of BasicStroke objects by line width, shared by every instance.
     */
    private static NumHash _strokeList=new NumHash();

  /**
   * Standalone start: builds a RootObjMgr from the same arguments, records a factory definition
   * under the -fn name, and calls setObjMgr, which starts the server, before the frame is shown.
   * The component is marked to dispose its factory.
   */
  public static void main( final String[] args) {
    final PVOneLine d=new PVOneLine(args);
    d.disposePVFactory(true);
    // Started by itself, the one-line gets its own object manager, which starts the server. The
    // -fn factory name is also its definition there.
    pdc.objmgr.RootObjMgr root=new pdc.objmgr.RootObjMgr(args);
    pdc.utils.Properties def=new pdc.utils.Properties();
    def.put("definition",d._factoryName);
    root.keepFactoryInformation(d._factoryName,def);
    d.setObjMgr(root);
    PVFrame f=new PVFrame("PowerVisuals - ["+d.getId()+"]");
    f.getContentPane().add(d.getDisplayComponent());
    f.setSize(640,480);
    f.show();
  }

  /**
   * Leaves the server, drawing area and repaint manager unset; initialize must run before the
   * component is shown or receives commands.
   */
  public PVOneLine() {
  }

  /**
   * Looks for -id, -format, -host/-h and -port/-p, each taking the next argument and matched
   * without regard to case; a flag in last position is ignored. Host and port are stored on PV
   * before initialize asks PV.getServer for its server. With neither an id nor a format from the
   * arguments or the environment, nothing is initialized.
   */
  public PVOneLine(String [] args){
    if (args != null) {
        String id=null;
        String format=null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].length() > 0) {
                if (args[i].equalsIgnoreCase("-id")) {
                  if (args.length > i + 1) {
                     id=args[i+1];
                  }
                } else if (args[i].equalsIgnoreCase("-format")) {
                  if (args.length > i + 1) {
                    format=args[i+1];
                  }
                } else if (args[i].equalsIgnoreCase("-host") ||
                           args[i].equalsIgnoreCase("-h"))
                {
                  if (args.length > i + 1) {
                     PV.setHost(args[i + 1]);
                  }
                } else if (args[i].equalsIgnoreCase("-port") ||
                           args[i].equalsIgnoreCase("-p"))
                {
                    if (args.length > i + 1) {
                       PV.setPort(args[i + 1]);
                    }
                }
            }
        }
        // Reads factory, CDS and buffering options here, before initialize, so -doublebuffered and
        // -addscroll shape the repaint manager and drawing area it creates.
        processOptions(args);

        // An empty -format counts as missing and the pdc.var.PVVDisplay property is used instead.
        if (format == null || format.length() == 0) {
          format = PDCEnv.getProperty("pdc.var.PVVDisplay");
        }
        if (id == null && format == null) {
          pdc.utils.Log.info("PVOneLine no id found in the request");
          System.out.println("PVOneLine no id found in the request");
        } else {
          initialize(args,PV.getServer(), null, id, format);
        }
    }
  }
  public PVOneLine(String [] args, PVFactory factory, String id){
    // Uses PV's shared server. These constructors skip processOptions, and initialize does not
    // read args, so options in args are not applied.
    this(args, PV.getServer(), factory, id);
  }
  public PVOneLine(String [] args, Server server, PVFactory factory, String id){
    this(args,server, factory, id, null);
  }

  public PVOneLine(String [] args, Server server, PVFactory factory, String id, String format){
    initialize(args, server, factory, id, format);
  }
  /**
   * Installs the repaint manager, records server and factory, decides between opening by id or by
   * format, registers services with the server, and builds the drawing area with its mouse and
   * scroll listeners. With a format the id is not stored and connect later opens the display by
   * name; without one, the id becomes the display id.
   */
  public void initialize(String [] args, Server server, PVFactory factory, String id, String format){

      setLayout(null);
      _olbounds=new PVOLBounds(this);

    // create the repaint manager
      _pvrepaintManager=new PVRepaintManager();
      _pvrepaintManager.setDoubleBufferingEnabled(_isDoubleBuffered);
      // setCurrentManager replaces the RepaintManager used for Swing repaints in this application
      // context, so PVRepaintManager handles repaint requests from every component there, not only
      // this one.
      RepaintManager.setCurrentManager(_pvrepaintManager);

    // create the runnable that applies the settings received from the server
      _serverSetRunnable=new setRunnable(false,_pvrepaintManager);

      setBackground(Color.black);
      _server=server;
      _factory=factory;
      _visuals=new Hashtable(); 

      // A null format falls back to the environment; an empty string from either source is treated
      // as no format.
      if (format == null) {
          format = PDCEnv.getProperty("pdc.var.PVVDisplay");
      }
      if (format == null || format.length() == 0) {
        // Hashtable rejects a null key, so a missing id ends in the catch and the display stays
        // without an id.
        try {
          setId(id);
          _visuals.put(id,this);
        } catch (Exception x) {
          pdc.utils.Log.info("No display was given for the oneline, can not initialize");
          System.out.println("No display was given for the oneline, can not initialize");
        }
      } else {
        _format = format;
      }

      // new and set go to helper objects bound to this display; the remaining names are handled in
      // activateService. xmlnew is registered again for the object manager in setObjMgr; before
      // that, activateService only stores its text.
      _server.addService("new",new PVOLNew(this));
      _server.addService("set", new PVOLSet(this));

      _server.addService("connect",this);
      _server.addService("disconnect",this);
      _server.addService("~open",this);
      _server.addService("~close",this);
      _server.addService("close",this);
      _server.addService("freeze",this);
      _server.addService("unFreeze",this);
      _server.addService("setEnabled",this);
      _server.addService("hist",this);
      _server.addService("~hist",this);
      _server.addService("display",this);
      _server.addService("~display",this);
      _server.addService("xmlnew",this);

      // The drawing area wraps this component and provides scrolling; getDisplayComponent returns
      // it, and that is what main adds to its frame.
      _drawingArea=new PVDrawingArea(this, _isDoubleBuffered, _addscroll);
      _drawingArea.setVerticalUnitIncrement(50);
      _drawingArea.setHorizontalUnitIncrement(50);
      // The listeners sit on this component, so event points are in view coordinates and each
      // handler adds the scroll position itself.
      addMouseListener(new displayMouseListener(this));
      addMouseMotionListener(new displayMouseMotionListener(this));

      // Scrolling calls adjustmentValueChanged, which updates the paint translation.
      _drawingArea.addAdjustmentListener(this);
  }

  public boolean isDoubleBuffered() {return _isDoubleBuffered;}

  /**
   * Wraps the given manager, replays an xmlnew that arrived earlier, registers the server as a
   * resource, loads the CDS and factory, and adds the xml services; the server is started last so
   * these are in place before it runs. Requires initialize to have set _server.
   */
  public void setObjMgr(RootObjMgrInterface root) {
      _rootObjMgr = new RootPVObjMgr(root);
      _rootObjMgr.setPVObject(this);
      if (_xmlnewstr != null) {
        _rootObjMgr.activateService("xmlnew",_xmlnewstr);
      }
      _rootObjMgr.registerResource(_server);
      createFactory();
      _server.addService("xmlset", _rootObjMgr);
      _server.addService("xmlnew", _rootObjMgr);
      _server.addService("xmlenv", _rootObjMgr);
      _server.addService("loadxml", _rootObjMgr);
      _server.addService("xmlget", _rootObjMgr);
 
      _server.start();
  }
  protected void createFactory() {
    // Obtains the CDS named by -fn and -cdscn; a factory passed to a constructor is kept,
    // otherwise one is built on that CDS. waitForInitialization is called either way before
    // returning.
    _cdsClass=_rootObjMgr.getCDS(_factoryName,_cdsClassName,true);
    if (_factory == null) _factory=new PVFactory(null,_cdsClass);
    _factory.waitForInitialization();
  }
  /**
   * Each recognized flag takes the next argument, and the bounds check skips a flag in last
   * position. For -doublebuffered and -addscroll any value but false, in any case, means true; for
   * example -addscroll no still enables scrolling. Unrecognized flags are passed over.
   */
  private void processOptions(String [] args) {
      for (int i=0; i < args.length; i++) {
          if (args[i].length () > 0 && args[i].charAt(0) == '-' && args.length > i + 1) {
              if (args[i].equalsIgnoreCase("-factoryname") ||
                  args[i].equalsIgnoreCase("-fn") ||
                  args[i].equalsIgnoreCase("-factoryconfig") ||
                  args[i].equalsIgnoreCase("-fc")) {
                _factoryName=args[i+1];
              } else if (args[i].equalsIgnoreCase("-cdsclassname") ||
                         args[i].equalsIgnoreCase("-cdscn")) {
                _cdsClassName=args[i+1];
              } else if (args[i].equalsIgnoreCase("-cdsvars") ||
                         args[i].equalsIgnoreCase("-cdsv")) {
                _cdsVars=args[i+1];
              } else if (args[i].equalsIgnoreCase("-cdshost") ||
                         args[i].equalsIgnoreCase("-cdsh")) {
                _cdsHost=args[i+1];
              } else if (args[i].equalsIgnoreCase("-cdsport") ||
                         args[i].equalsIgnoreCase("-cdsp")) {
                _cdsPort=args[i+1];
              } else if ( args[i].equalsIgnoreCase("-objmgrname")) {
                _objmgrname=args[i+1];
              } else if (args[i].equalsIgnoreCase("-doublebuffered")) {
                  String str=args[i+1];
                  if (str != null) {
                     _isDoubleBuffered = !str.equalsIgnoreCase("false");
                  }
              } else if (args[i].equalsIgnoreCase("-addscroll")) {
                  String str=args[i+1];
                  if (str != null) {
                     _addscroll = !str.equalsIgnoreCase("false");
                  }
              }
          }
      }
  }

  // Start the onePanel.
  public void start() {
  }
  // Stop the onePanel.
  public void stop() {
    // disposeDisplay releases the server, factory and timer, so stop is the end of this instance's
    // life.
    disposeDisplay();
  }

  /**
   * Builds one STARTED event only when someone listens, and hands the same event to each listener
   * in registration order.
   */
  public void sendStartEvent() {
    ClassMonitorEvent e=null;
    if (_classMonitorListener.size() > 0) {
      e=new ClassMonitorEvent(this,ClassMonitorEvent.STARTED);
    }
    for (int i=0; i < _classMonitorListener.size(); i++) {
      ClassMonitorListenerInterface c=(ClassMonitorListenerInterface)_classMonitorListener.elementAt(i);
      c.cmStateChanged(e);
    }
  }
  /**
   * A listener already present is not added twice, so each is notified once per event.
   */
  public void addClassMonitorListener(ClassMonitorListenerInterface l) {
    if (!_classMonitorListener.contains(l)) _classMonitorListener.addElement(l);
  }

  public void removeClassMonitorListener(ClassMonitorListenerInterface l) {
    _classMonitorListener.removeElement(l);
  }
  public void removeAllClassMonitorListeners() {
    _classMonitorListener.removeAllElements();
  }
  public void addGraphicsEventListener(GraphicsEventListenerInterface l) {
    if (!_graphicsEventListener.contains(l)) _graphicsEventListener.addElement(l);
  }

  public void removeGraphicsEventListener(GraphicsEventListenerInterface l) {
    _graphicsEventListener.removeElement(l);
  }
  public void removeAllGraphicsEventListener() {
    _graphicsEventListener.removeAllElements();
  }

 // dispose the factory
  public void disposePVFactory(boolean d) {
    _disposePVFactory=d;
  }
  public boolean disposePVFactory() {
    return _disposePVFactory;
  }
  public void addTimerListener(TimerListener l,int ticksMax, int stateMax) {
    _timer.addTimerListener(l,ticksMax,stateMax);
  }
  public void addTimerListener(TimerListener l) {
    _timer.addTimerListener(l);
  }
  public boolean isTimerRunning(){
    return _timer.isRunning();
  }
  public void removeTimerListener(TimerListener l) {
    _timer.removeTimerListener(l);
  }

  public void dispose() {
    // Only the request is sent; local objects go away through closeDisplay when activateService
    // receives close for this display's id.
    _server.println(new StringBuffer("close").append(PV._CommandDelimiterStr).append(getId()).toString());
  }

  public void removeDrawingArea(Component v, String position) {
    System.out.println(new StringBuffer("PVOneLine.removeDrawingArea. This function should not be used anymore ").append(position).append(": ").append(v).toString());
    pdc.utils.Log.info(new StringBuffer("PVOneLine.removeDrawingArea. This function should not be used anymore ").append(position).append(": ").append(v).toString());
  }

  /**
   * Registers this component for display change callbacks and selects the current display name in
   * the given interface; null just clears the reference.
   */
  public void addToListener(ChangedDisplayInterface displayInterface){
    _displayInterface=displayInterface;
    if (displayInterface != null) {
       _displayInterface.setSelection(getName());
       _displayInterface.addListener(this);
    }
  }
  /**
   * Freezes repaints, closes the current display (the server is told, with echo off around the
   * close), then asks the server to open the new id.
   */
  public void displayChanged(String id, boolean finalize) {
    _pvrepaintManager.isFrozen(true);
    _previousDisplay=true;
    closeDisplay(true);
    _server.println(new StringBuffer("open").append(PV._CommandDelimiterStr).append(id).toString());
  }

  /**
   * Asks for the new display without closing the current one first.
   */
  public void displayChanged(String id) {
    _server.println(new StringBuffer("open").append(PV._CommandDelimiterStr).append(id).toString());
  }

  /**
   * When a display was shown before, keeps its id in _oldId and removes all objects; with send,
   * the close request goes to the server between echo off and echo on. The very first call finds
   * _previousDisplay false and only sets it.
   */
  private void closeDisplay(boolean send){
      if (_previousDisplay){
        _oldId=getId();
        _frozen=true;
        if (send) {
        _server.println(new StringBuffer("echo").append(PV._CommandDelimiterStr).append("off").toString());
              _server.println(new StringBuffer("close").append(PV._CommandDelimiterStr).append(_oldId).toString());
        _server.println(new StringBuffer("echo").append(PV._CommandDelimiterStr).append("on").toString());
        }
        removeObjectsFromScreen();
      }
      _previousDisplay=true;
  }
  /**
   * Removes the visual from both collections before hiding and closing it, so painting and hit
   * tests stop seeing it. Ids that map to this component or to nothing are ignored; failures are
   * logged.
   */
  private void closeVisual(String id) {
    try {
      Object obj=_visuals.get(id);
      if (obj instanceof PVVisual) {
        PVVisual v=(PVVisual)obj;
        _vlist.remove(v);
        _visuals.remove(id);
        v.setVisible(false);
        v.close();
      }
    } catch (Exception x) {
      pdc.utils.Log.info(new StringBuffer().append("PVOL.Error ").append(x).append(" closing visual ").append(id).append(" on display ").append(_id).toString());
    }
  }
  public Container getContainer(){
    return getParent();  
  }
  public Component getDisplayComponent() {
      Component c=this;
      if (_drawingArea != null) c=_drawingArea;
      return c;  
  }

    public Server getServer() {
        return _server;
    }

  /**
   * Only a JFrame that is the direct parent counts; any other parent gives null.
   */
  public JFrame getFrame() {
    JFrame f=null;
    Container c=getParent();
    if (c != null && (c instanceof JFrame)) {
      f=(JFrame)c;
    }
    return f;
  }
  /**
   * Only the exact text false disables; False or FALSE leave objects enabled.
   */
  public void setEnableObjects(String buf){
    boolean enable=true;
    if (buf.equals("false")) {
      enable=false;
    }
    setEnableObjects(enable);
  }
  public synchronized void setEnableObjects(boolean enabled){
    // Only records the flag for the mouse handlers; Swing enabled states are unchanged.
    _enabled=enabled;
  }
  /**
   * Applies the state to every descendant, depth first.
   */
  public void setContainerEnabled(Container p,boolean enabled){

    for (int i=0; i < p.getComponentCount(); i++) {
      Component c=p.getComponent(i);
      c.setEnabled(enabled);
      if (c instanceof Container) setContainerEnabled((Container)c,enabled);
    }

  }

  public boolean editable() { return false; }
   
  public void setShowTime(boolean showStartTime){
    _showStartTime=showStartTime;
  }
  /**
   * Handles the display-level commands registered in initialize; cmd is the command name and buf
   * its argument text. Names without a branch here are ignored.
   */
  public void activateService(String cmd,String buf){
    // Connect asks for CI, marks a reconnect when a display is already open, sends PV's options,
    // then requests the display between freezeOn and freezeOff: by id when no format was given,
    // otherwise as open, display and name set to _format, joined by PV's delimiters.
    if (cmd.equals("connect")) {
      _server.println(new StringBuffer("xmlget").append(PV._CommandDelimiterStr).append("CI").toString());
      if  (_isOpen) {
	_oldId=getId();
        _reconnecting=true;
      }
      _server.println(new StringBuffer("arguments").append(PV._CommandDelimiterStr).append(PV.getOptions()).toString());
      _server.println("freezeOn");
      if (_format == null) {
        _server.println(new StringBuffer("open").append(PV._CommandDelimiterStr).append(getId()).toString());
      } else {
        _server.println(new StringBuffer("open").append(PV._CommandDelimiterStr).append("display").append(PV._CommandDelimiterStr).append("name").append(PV._ValueDelimiterStr).append(_format).toString());
      }
      _server.println("freezeOff");
    } else if (cmd.equals("~close")) {
    } else if (cmd.equals("~open")) {
        if (getInitializeScroll()) {
            setTranslateCoordenates(0,0);
            _drawingArea.setScrollPosition(0,0);
        }
        _initializeScroll=_tmpInitializeScroll;

        // The component is hidden while the start event is sent and the display is prepared, then
        // shown again further down.
        try {
          setVisible(false);
        } catch (Exception eadd) {
          System.out.println(new StringBuffer("PVOL Linked list count is wrong: ").append(eadd).toString());
          pdc.utils.Log.info(new StringBuffer("PVOL Linked list count is wrong: ").append(eadd).toString());
        }
          try {
              sendStartEvent();
          } catch (Exception e) {
            System.out.println(new StringBuffer("Error ").append(e).append(" receiving ~open").toString());
              pdc.utils.Log.info(new StringBuffer("Error ").append(e).append(" receiving ~open").toString());
          }
          // Setting the count to 1 first means unFreezeDisplay always brings it to zero, however
          // many freezes were left from loading, so painting resumes here.
          _frozenCount=1;
          if (_frozenCount > 0) {
              _frozenCount=1;
              unFreezeDisplay();
          }
          long lastTime=System.currentTimeMillis();

          _previousDisplay=true;
          // force validate on all the containers
          if (_drawingArea != null) _drawingArea.validate();
          // Validates every ancestor and sets each enclosing Frame's title to the display name.
          for (Container c=getParent();c != null; c=c.getParent()) {
            c.validate();
            if (c instanceof Frame) {
              ((Frame)c).setTitle(getName());
            }
          }

          try {
              // _isOpen turns true before the component becomes visible, so isFrozen and scroll
              // handling work from the first paint.
              _isOpen = true;
              setVisible(true);
          } catch (Exception e) {
            System.out.println(new StringBuffer("Error ").append(e).append(" receiving ~open. setting visible").toString());
              pdc.utils.Log.info(new StringBuffer("Error ").append(e).append(" receiving ~open. setting visible").toString());
          }
          validate();

          if (_showStartTime) {
            java.util.Date d=new java.util.Date();
            long l=d.getTime();
            System.out.println(new StringBuffer("***** PVOneLine. time spent ").append((l - _startTime)).toString());
            pdc.utils.Log.info(new StringBuffer("***** PVOneLine. time spent ").append((l - _startTime)).toString());
          }

          // A panning window that is already visible is shown again after the reload.
          if (_panningWindow != null && _panningWindow.isVisible()) {
             _panningWindow.setVisible(true);
          }

    } else if (cmd.equals("close")) {
        // buf holds an id and an optional echo flag; echoOff keeps closeDisplay from sending
        // anything. The display's own id closes the whole display, any other id only that visual.
        String echo="true";
        boolean send=true;
        String id=null;
        StringTokenizer strtok=new StringTokenizer(buf,PV._CommandDelimiterStr);
        if (strtok.hasMoreTokens()) {
          id=strtok.nextToken();
          if (strtok.hasMoreTokens()) {
            echo=strtok.nextToken();
          }
        }
        if (id.equals(getId())) {
          if (echo.equals("echoOff")) {
            send=false;
          }
          closeDisplay(send);
        } else {
          closeVisual(id);
        }
    } else if (cmd.equals("setEnabled")) {
      // Applies the enabled flag locally and echoes the same setting back to the server.
      setEnableObjects(buf);
      _server.println(new StringBuffer("setEnabled").append(PV._CommandDelimiterStr).append(buf).toString());
    } else if (cmd.equals("freeze")) {
      freezeDisplay();
    } else if (cmd.equals("unFreeze")) {
      // The unfreeze is handed to the runnable that applies attribute sets and posted with
      // invokeLater, so it is processed on the event thread after sets posted before it.
      _serverSetRunnable.unfreeze(this);
      SwingUtilities.invokeLater(_serverSetRunnable);
    } else if (cmd.equals("disconnect")) {
        // Only marks the state; the next createVisual clears the screen before building the new
        // display.
        _disconnected=true;
    } else if (cmd.equals("display")) {
      System.out.println(new StringBuffer("Receiving display ").append(buf).toString());
      pdc.utils.Log.info(new StringBuffer("Receiving display ").append(buf).toString());
    } else if (cmd.equals("~display")) {
      System.out.println("Receiving ~display");
      pdc.utils.Log.info("Receiving ~display");
    } else if (cmd.equals("hist")) {
      System.out.println("PVOneLine.activeService the tag hist is not used");
      pdc.utils.Log.info("PVOneLine.activeService the tag hist is not used");
    } else if (cmd.equals("~hist")) {
      System.out.println("PVOneLine.activeService the tag ~hist is not used");
      pdc.utils.Log.info("PVOneLine.activeService the tag ~hist is not used");
    } else if (cmd.equals("xmlnew")) {
       // Kept only while no object manager exists; setObjMgr replays it.
       if (_rootObjMgr == null) {
         _xmlnewstr = buf;
       }
    }
  }

    /**
     * Paints nothing beyond the background while frozen. Otherwise the Graphics is translated by
     * the negated scroll position and visible visuals are painted from the end of _vlist to the
     * front, so index 0 ends on top. The stroke found first is restored afterwards in case a
     * visual changed it. An exception ends this pass and is logged rather than passed to Swing.
     */
    public void paintComponent(Graphics g) {
        int cnt=-1;
        try {
            super.paintComponent(g);
            if (!isFrozen()) {
                _currentStroke=((Graphics2D)g).getStroke();
                g.translate(getScrollX(),getScrollY());

                // Locks the list so removals in removeObjectsFromScreen cannot run during the
                // loop.
                synchronized(_vlist) {
                    cnt=_vlist.size();
                    for (int i=cnt - 1; i >= 0; i--) {
                        PVVisual v=(PVVisual)_vlist.get(i);
                        if (v.isVisible()) {
                            v.paintComponent(g);
                        }
                    }
                }
                ((Graphics2D)g).setStroke(_currentStroke);
            }

        } catch (Exception e) {
            pdc.utils.Log.info(new StringBuffer("Display Error ").append(e).append(" painting ").append(getId()).append(" bounds ").append(getBounds()).toString());
            System.out.println(new StringBuffer("Display Error ").append(e).append(" painting ").append(getId()).append(" bounds ").append(getBounds()).append(" cs ").append(_vlist.size()).append(" os ").append(cnt).toString());
        }
    }

  public Stroke getCurrentStroke() {
     return _currentStroke;
  }

  /**
   * The first request for a width creates a BasicStroke and stores it; later requests for that
   * width, from any display, get the same object.
   */
  public Stroke getStroke(int lw) {
      Stroke s=(Stroke)_strokeList.get(lw);
      if (s == null) {
          s=new BasicStroke(lw);
          _strokeList.put(lw,s);
      }
      return s;
  }


  /**
   * Uses a threshold of 50.0, passed on to PVVisual.isVisible.
   */
  public Vector retrieveVisibleObjects(){
    return retrieveVisibleObjects(50.0);
  }

  public int getScrollPositionX() {
    // The drawing area fills the shared _tmpScrollPoint, which is read here.
    Point p=_drawingArea.getScrollPosition(_tmpScrollPoint);
    return _tmpScrollPoint.x;
  }

  public int getScrollPositionY() {
    Point p=_drawingArea.getScrollPosition(_tmpScrollPoint);
    return _tmpScrollPoint.y;
  }

  public Point getScrollPosition(Point p) {
      return _drawingArea.getScrollPosition(p);
  }

  /**
   * Tests each visual against the rectangle at the current scroll position with the visible size,
   * leaving the meaning of threshold to PVVisual.isVisible. Returns the shared vector, emptied and
   * refilled on each call.
   */
  public Vector retrieveVisibleObjects(double threshold){
    _visibleObjectsRet.clear();
    Rectangle rect=new Rectangle();
    rect.setLocation(_drawingArea.getScrollPosition(_tmpScrollPoint));
    rect.setSize(_width,_height);
    int cnt=_vlist.size();
    for (int i=0; i < cnt; i++) {
      PVVisual v=(PVVisual)_vlist.get(i);
      if (v.isVisible(rect,threshold)){
        _visibleObjectsRet.addElement(v);
      }
    }
    return _visibleObjectsRet;
  }

  public void setXORPrintColor(String str) {
     _xorPrintColor=str;
  }

  public void setUsePrintBackgroundColor(boolean s) {
     _usePrintBackgroundColor=s;
  }

  public void setPrintBackgroundColor(Color c) {
     _printBackgroundColor=c;
  }

  /**
   * Called by the preview dialog when options change: stores them, counts pages (always one when
   * shrinking to fit) and hands the dialog this printable with the stored page format.
   * printPreview must have run first so _pageformat is set.
   */
  public int printPreviewData(boolean shrinktofit, int scale, boolean portrait, Color bgcolor, 
                               boolean usebgcolor, PrintPreviewDialog dialog) {
     _printScale = scale;
     _portrait =  portrait;
     _shrinktofit = shrinktofit;
     _printBackgroundColor = bgcolor;
     _usePrintBackgroundColor = usebgcolor;
     int pages=0;
     if (shrinktofit) {
       pages=1;
     } else {
       pages=calculatePagesToPrint(_pageformat,scale);
     }
     dialog.setPrintingValues(this,_pageformat,pages);
     return  pages;
  }

  /**
   * Creates the print job and takes its default page, keeps both for pvprint and printPreviewData,
   * builds a book with one page or the computed page grid, and opens the preview dialog titled
   * with the display name. Errors are printed, not thrown.
   */
  public void printPreview(boolean shrinktofit, int scale) {
      try {
        _printScale = scale;
        _shrinktofit = shrinktofit;
        _printJob=PrinterJob.getPrinterJob();
        _pageformat = _printJob.defaultPage();
        int pages=0;
        if (shrinktofit) {
          pages=1;
        } else {
          pages=calculatePagesToPrint(_pageformat,scale);
        }
        PVPrintBook book=new PVPrintBook();
        if (_shrinktofit){
          book.insert(this,_pageformat,1);
        } else {
          book.insert(this,_pageformat,pages);
        }

        PrintPreviewDialog d=new PrintPreviewDialog(get("name"), book,this);
        d.show();

      } catch (Exception ex) {
        System.out.println(new StringBuffer("Error ").append(ex).append(" calling printPreview ").toString());
        ex.printStackTrace();
      }
  }
      public void pvprint(Pageable pag) {

        // Prints on the job kept by printPreview, so that must have run; nothing is printed if the
        // user cancels the dialog.
        HashPrintRequestAttributeSet hash=new HashPrintRequestAttributeSet();
        if (_printJob.printDialog(hash)) {
           try {
             
               // Call Print() to print the pageable.
               _printJob.setPageable(pag);
               _printJob.print(hash);
           }
           catch (Exception t)
           {
               System.out.println(new StringBuffer("PVOL.printPage.Error ").append(t).append(" printing").toString());
           }
        }
 
      }


  /**
   * Prints with a fresh job and its default page; only the two arguments carry over. Available
   * print services are listed on standard output and the current service's attributes are read,
   * with errors ignored, before the print dialog; cancelling it prints nothing.
   */
  public void printPage(boolean shrinktofit, int scale) {
    _shrinktofit = shrinktofit;
    _printScale= scale;

    PrinterJob printJob=PrinterJob.getPrinterJob();
    PageFormat pageformat=printJob.defaultPage();

    PVPrintBook book=new PVPrintBook();
    if (_shrinktofit){
      book.insert(this,pageformat,1);
    } else {
      int c=calculatePagesToPrint(pageformat,scale);
      book.insert(this,pageformat,c);
    }
    printJob.setPageable(book);

        PrintService[] sers=PrinterJob.lookupPrintServices();
        if (sers != null) {
          System.out.println(new StringBuffer("showing ").append(sers.length).append(" services").toString());
          for (int i=0; i < sers.length; i++) {
            System.out.println(new StringBuffer().append(i).append(") ").append(sers[i].getName()).toString());
          }
        } else {
          System.out.println("The print services is null");
        }
        PrintService ps=printJob.getPrintService();
        if (ps != null) {
          try {
            ps.getSupportedDocFlavors();
            PrintServiceAttributeSet set=ps.getAttributes();
            set.toArray();
          } catch (Exception exc) {
          }
        }

    HashPrintRequestAttributeSet hashset=new HashPrintRequestAttributeSet();
    if (printJob.printDialog(hashset))
    {
       try
       {
          printJob.print(hashset);
       }
       catch (Exception t)
       {
           System.out.println(new StringBuffer("PVOL.printPage.Error ").append(t).append(" printing").toString());
       }
    }
  }
  public  int print(Graphics g, PageFormat pageFormat,
                      int pageIndex)   throws PrinterException {
   
    // Printable entry point: wraps the page Graphics in _pvgraphics and prints either one scaled
    // page or one tile of the page grid.
    int page=1;
    Graphics2D g2=(Graphics2D)g;
    _pvgraphics.setGraphics(g2);
    if (_shrinktofit) {
      page=printShrinkToFit(_pvgraphics, pageFormat,pageIndex);
    } else {
      page=print(_pvgraphics, pageFormat,pageIndex,_printScale);
    }
    return page;
  } 
  /**
   * Portrait-only page count using the drawing size directly; it stores the same grid fields as
   * calculatePagesToPrint.
   */
  protected int calculatePagesToPrintOrig(PageFormat pageFormat,int scale){
    _tp=0;
    double imw=pageFormat.getImageableWidth();
    double imh=pageFormat.getImageableHeight();
    int w=_olbounds.getWidth();
    int h=_olbounds.getHeight();
    int sw=(w * scale/100);
    int sh=(h * scale/100);
    int imt=0;
    _tpw=(int)(sw / pageFormat.getImageableWidth());
    double f=sw % pageFormat.getImageableWidth();
    if (f > 0) _tpw++;
    _tph=(int)(sh / pageFormat.getImageableHeight());
    f=sh % pageFormat.getImageableHeight();
    if (f > 0) _tph++;

    _tp=_tph * _tpw;
    return _tp;
  }
  /**
   * In landscape the content width and height are swapped, so the page grid follows the rotated
   * page.
   */
  protected int calculatePagesToPrint(PageFormat pageFormat,int scale){
      int pages=0;
      if (_portrait) {
         pages=calculatePagesToPrint(pageFormat.getImageableWidth(),pageFormat.getImageableHeight(),
                                     _olbounds.getWidth(),_olbounds.getHeight(),scale);
      } else {
         pages=calculatePagesToPrint(pageFormat.getImageableWidth(), pageFormat.getImageableHeight(), 
                                     _olbounds.getHeight(),_olbounds.getWidth(),scale);
      }
      return pages;
  }


  // Computes the page count from the imageable size, independent of a PageFormat.
  // Used by both the preview and printing.
  protected int calculatePagesToPrint(double iw, double ih,int tw,int th, int scale) {
      _tp=0;
      int sw=(tw * scale / 100);
      int sh=(th * scale / 100);
      int imt=0;
      // Columns and rows are rounded up. Example: a 1000 by 700 drawing at scale 150 becomes 1500
      // by 1050; on a 468 by 648 imageable area that is 3 columns plus a remainder, so 4, and 1
      // row plus a remainder, so 2, giving 8 pages. Scaled sizes are truncated to whole units
      // first.
      _tpw=(int)(sw / iw);
      double f=sw % iw;
      if (f > 0) _tpw++;
      _tph=(int)(sh / ih);
      f=sh % ih;
      if (f > 0) _tph++;
      _tp=_tph * _tpw;
      return _tp;
  }


  /**
   * Prints one tile. Tiles run down each column first: row is pageIndex modulo _tph and column is
   * pageIndex divided by _tph, modulo _tpw. With 4 columns and 2 rows, page 5 is column 2, row 1,
   * so the origin moves left two imageable widths and up one height.
   */
  public  int print(Graphics g, PageFormat pageFormat,
                      int pageIndex, int scale)   
                      throws PrinterException {
    
    int pw=0;
    int ph=0;

    // The grid is computed on page 0 and reused for later pages, so printing relies on index 0
    // being requested first.
    if (pageIndex == 0) {
       _tp=calculatePagesToPrint(pageFormat,scale);
    }
    if (_tp <= pageIndex) {
      return NO_SUCH_PAGE;
    }
    pw=(pageIndex / _tph) % _tpw;
    ph=pageIndex % _tph;
    Graphics2D g2 = (Graphics2D) g;

    double imx=pageFormat.getImageableX();
    double imy=pageFormat.getImageableY();
    double imw=pageFormat.getImageableWidth();
    double imh=pageFormat.getImageableHeight();

    if (_portrait) {
       g2.translate(imx, imy);
       // _printRectangle is this tile's area in scaled drawing coordinates; printPaint skips
       // visuals whose scaled bounds miss it.
       _printRectangle.setBounds((int)(pw * imw),(int)(ph * imh), (int)imw, (int)imh);
       if (pageIndex == 0) {
         // The timestamp is drawn on the first page only, ending at the right edge of the
         // imageable width.
         drawPrintTitle(g2,pageFormat,(int)imw);
       }

       g2.translate((int)(-1 * pw * imw), (int)(-1 * ph * imh));
    } else {
       // Landscape moves the origin to the top right of the imageable area and rotates by 1.5708
       // radians, a quarter turn, so the drawing runs along the page's long side; tile offsets
       // then swap the imageable width and height.
       g2.translate(imx + imw, imy);
       g2.rotate(1.5708);
       _printRectangle.setBounds((int)(ph * imh), (int)(pw * imw),(int)imh, (int)imw);
       if (pageIndex == 0) {
         drawPrintTitle(g2,pageFormat,(int)imh);
       }
       g2.translate((int)(-1 * ph * imh), (int)(-1 * pw * imw));
    }
    // Scaling comes after the translation, so tile offsets are in scaled units, matching the
    // scaled bounds printPaint tests.
    if (scale != 100) {
       double sx=scale/100.0;
       double sy=scale/100.0;
       g2.scale(sx,sy);
    }

    printPaint(g2,_printRectangle,true);
    
    /* tell the caller that this page is part of the printed document.  */
    return PAGE_EXISTS;
  } 
  /**
   * Prints the whole drawing on one page with one factor for both axes, the smaller of the width
   * and height ratios, so the aspect ratio is kept. Example: a 2000 by 1000 drawing on a 468 by
   * 648 portrait area gives ratios 0.234 and 0.648, so 0.234 is used and the image is 468 by 234.
   * In landscape the imageable sides are swapped before dividing.
   */
  public int printShrinkToFit(Graphics g, PageFormat pageFormat, int pageIndex)
                                          throws PrinterException {

    if (pageIndex >= 1)
    {
          return NO_SUCH_PAGE;
    }

      int w=_olbounds.getWidth();
      int h=_olbounds.getHeight();
      double imx=pageFormat.getImageableX();
      double imy=pageFormat.getImageableY();
      double imw=pageFormat.getImageableWidth();
      double imh=pageFormat.getImageableHeight();

      double sw=(_portrait ? imw : imh) / w;
      double sh=(_portrait ? imh : imw) / h;
      if (sw > sh) {
        sw=sh;
      }

      Graphics2D g2 = (Graphics2D) g;
      if (_portrait) {
         g2.translate(imx, imy);
         _printRectangle.setBounds(0,0,w,h);
         drawPrintTitle(g2,pageFormat,(int)imw);
      } else {
         g2.translate(imx + imw, imy);
         g2.rotate(1.5708);
         _printRectangle.setBounds(0,0,h,w);
         drawPrintTitle(g2,pageFormat,(int)imh);
      }
      g2.scale(sw,sw);
      // check is false, so every visual is painted whatever its bounds.
      printPaint(g2,_printRectangle, false);

      /* tell the caller that this page is part of the printed document */
      return PAGE_EXISTS;
  } 
  /**
   * Draws a timestamp with its baseline at the font ascent, so its top meets the origin, ending at
   * x. Calendar months count from zero, hence the test against 8: a MONTH value of 8 prints -09
   * and 9 prints -10; day, hour, minute and second are padded to two digits the same way.
   */
  protected void drawPrintTitle(Graphics2D g2, PageFormat pf, int x) {
    FontMetrics fm=g2.getFontMetrics(g2.getFont());
    int y=fm.getAscent();
    StringBuffer msg=new StringBuffer();
    GregorianCalendar c=new GregorianCalendar();
    msg.append(c.get(Calendar.YEAR));
    msg.append(c.get(Calendar.MONTH) > 8 ? new StringBuffer("-").append(c.get(Calendar.MONTH)+1).toString() : new StringBuffer("-0").append(c.get(Calendar.MONTH)+1).toString());
    msg.append(c.get(Calendar.DAY_OF_MONTH) > 9 ? new StringBuffer("-").append(c.get(Calendar.DAY_OF_MONTH)).toString() : new StringBuffer("-0").append(c.get(Calendar.DAY_OF_MONTH)).toString());
    msg.append(c.get(Calendar.HOUR_OF_DAY) > 9 ? new StringBuffer(" ").append(c.get(Calendar.HOUR_OF_DAY)).toString() : new StringBuffer(" 0").append(c.get(Calendar.HOUR_OF_DAY)).toString());
    msg.append(c.get(Calendar.MINUTE) > 9 ? new StringBuffer(":").append(c.get(Calendar.MINUTE)).toString() : new StringBuffer(":0").append(c.get(Calendar.MINUTE)).toString());
    msg.append(c.get(Calendar.SECOND) > 9 ? new StringBuffer(":").append(c.get(Calendar.SECOND)).toString() : new StringBuffer(":0").append(c.get(Calendar.SECOND)).toString());

    String str=msg.toString();
    int w=fm.stringWidth(str);
    x -= w;
    g2.drawString(str,x,y);
  }

  /**
   * Fills bounds with the print background when enabled, then paints visuals from the end of
   * _vlist to the front as on screen. With check, only visuals whose bounds at _printScale
   * intersect bounds are painted. Child components are painted last unless the display is frozen.
   */
  public void printPaint(Graphics g, Rectangle bounds,boolean check) {
    int cnt=-1;
    try {
        if (_usePrintBackgroundColor && _printBackgroundColor != null) {
           Color c=g.getColor();
           g.setColor(_printBackgroundColor);
           g.fillRect(bounds.x,bounds.y,bounds.width,bounds.height);
           g.setColor(c);
        }

        synchronized(_vlist) {
            cnt=_vlist.size();
            for (int i=cnt - 1; i >= 0; i--) {

                PVVisual v=(PVVisual)_vlist.get(i);
                v.getScaleBounds(_printScale/100.0);
                if (!check || (check && bounds.intersects(v.getScaleBounds(_printScale/100.0)))) {
                  v.paintComponent(g);
                }
            }
        }
        paintChildren(g);
    } catch (Exception e) {
        pdc.utils.Log.info(new StringBuffer("Display Error ").append(e).append(" painting ").append(getId()).append(" bounds ").append(getBounds()).toString());
        System.out.println(new StringBuffer("Display Error ").append(e).append(" painting ").append(getId()).append(" bounds ").append(getBounds()).append(" cs ").append(_vlist.size()).append(" os ").append(cnt).toString());
    }

  }
  /**
   * Children are skipped while frozen, both on screen and when printing, so nothing is drawn while
   * a display is being rebuilt.
   */
  protected void paintChildren(Graphics g){
    if (isFrozen()) {
      return;
    }
    super.paintChildren(g);
  }

  /**
   * Uses the AWT Toolkit print dialog and prints the component tree with printAll; a null frame or
   * a cancelled dialog prints nothing.
   */
  public void printDisplay(JFrame pframe) {
    try {
        if (pframe != null) {
           PrintJob job=getToolkit().getPrintJob(pframe,"Print Job Test",(Properties)null);
           if (job != null) {
           Graphics pg=job.getGraphics();
           if (pg != null) {
              printAll(pg);
              pg.dispose();
           }
           job.end();
          }
        }
    } catch (Exception e) {
          pdc.utils.Log.error("Printer error, using output device");
    }
  }

  /**
   * Freezes count only while a display is open: with _frozenCount 2 and _isOpen false this still
   * returns false and painting goes on.
   */
  public boolean isFrozen() {
    return _frozenCount>0&&_isOpen;
  }

  /**
   * Every call must be matched by unFreezeDisplay; until then the wait cursor shows and the
   * repaint manager is marked frozen.
   */
  public void freezeDisplay(){
    _frozenCount++;
    setCursor(_waitCursor);
    _pvrepaintManager.isFrozen(true);
  }
  /**
   * An extra call leaves the count at zero instead of negative. Reaching zero clears the repaint
   * manager's flag, restores the cursor and repaints once.
   */
  public void unFreezeDisplay(){
    _frozenCount--;
    if(_frozenCount<=0){
      _frozenCount=0;
      _pvrepaintManager.isFrozen(false);
      setCursor(_defaultCursor);
      repaint();
    }
  }
  /**
   * Runs frozen from start to end. Resets the object manager, drops all timer listeners and marks
   * the display closed; then, with _vlist locked, each visual in _visuals is hidden, closed and
   * removed. The map is emptied, including the display's own entry, and visuals still left in
   * _vlist are only counted and logged. Swing children are removed before unfreezing.
   */
  public void removeObjectsFromScreen(){
    freezeDisplay();
    if (_rootObjMgr != null) _rootObjMgr.resetObjects();
    Enumeration keys=_visuals.keys();
    _timer.removeAllTimerListeners();
    _isOpen=false;

    synchronized (_vlist) {
      while (keys.hasMoreElements()){
        Object obj=_visuals.get(keys.nextElement());
        if (obj instanceof PVVisual) {
          PVVisual v=(PVVisual)obj;
          v.setVisible(false);
          v.close();
          try {
            _vlist.remove(v);
          } catch (Exception xc) {
            System.out.println(new StringBuffer("PVOneLine. Error ").append(xc).append(" removing visual ").append(v).append(" from the link list").toString());
            pdc.utils.Log.info(new StringBuffer("PVOneLine. Error ").append(xc).append(" removing visual ").append(v).append(" from the link list").toString());
          }
        }
      }
    }

    _visuals.clear();
    int cnt=_vlist.size();
    if (cnt > 0) {
      System.out.println(new StringBuffer("**** PVOneLine.RemoveObjectsFrom Screen there are ").append(cnt).append(" objects left").toString());
      pdc.utils.Log.info(new StringBuffer("**** PVOneLine.RemoveObjectsFrom Screen there are ").append(cnt).append(" objects left").toString());
    }

    removeAll();
    unFreezeDisplay();
  }

  /**
   * Unlike closeVisual, hides and unlinks the visual without closing it; the id is removed from
   * the map even when it does not map to a visual.
   */
  public void removeObjectFromScreen(String objectId){
        Object obj = _visuals.get(objectId);
        if (obj instanceof PVVisual) {
           PVVisual v=(PVVisual)obj;
           v.setVisible(false);
            try {
                _vlist.remove(v);
            }catch (Exception e) {
                System.out.println(new StringBuffer("Error removing ").append(v).append(" from ").append(v.getVisualParent()).toString());
                pdc.utils.Log.info(new StringBuffer("Error removing ").append(v).append(" from ").append(v.getVisualParent()).toString());
            }
        }
        _visuals.remove(objectId);
  }

  /**
   * Case-insensitive names are PVViewport, name and showstarttime; the rest must match exactly.
   * width and height report the visible size, gridX and gridY the grid shared by every visual, and
   * unknown names give null.
   */
  public String get(String nm){
    String value=null;
    if (nm.equalsIgnoreCase("PVViewport")) {
        value=_pvviewport;
    } else if (nm.equalsIgnoreCase("name")) {
        value=getName();
    } else if (nm.equals("objmgrname")) {
        value=_objmgrname;
    } else if (nm.equals("color")) {
        value=_colornm;
    } else if (nm.equals("width")) {
        value=new StringBuffer("").append(_width).toString();
    } else if (nm.equals("height")) {
        value=new StringBuffer("").append(_height).toString();
    } else if (nm.equals("show")) {
        value=new StringBuffer("").append(isVisible()).toString();
    } else if (nm.equalsIgnoreCase("showstarttime")) {
        value=new StringBuffer("").append(_showStartTime).toString();
    } else if (nm.equals("gridX")) {
        value=new StringBuffer("").append(PVVisual._GridX).toString();
    } else if (nm.equals("gridY")) {
        value=new StringBuffer("").append(PVVisual._GridY).toString();
    } else if (nm.equals("type")) {
        value=getType();
    }
    return value;
  }
  public int getVisibleWidth(){
    return _width;
  }
  public int getVisibleHeight(){
    return _height;
  }
  public Dimension getVisibleArea(){
    return new Dimension(_width,_height);
  }
  /**
   * Zooms about the centre of the view. Example: an 800 by 600 view at scroll (1000,500) going
   * from 100 to 200 has centre (1400,800), which becomes (2800,1600), so the new scroll is
   * (2400,1300) and the virtual size doubles. A centre past the virtual size falls back to the
   * scroll position minus half the view. Returns false when the zoom is unchanged.
   */
  public boolean setZoom(int zoom) {
    boolean set=false;
    if (_zoom != zoom) {
        // Stops the next ~open from resetting the scroll, keeping the caller's setting to restore
        // there.
        _tmpInitializeScroll=_initializeScroll;
        _initializeScroll=false;
        int oldzoom=_zoom;
        set=true;
        int dx=_width/2;
        int dy=_height/2;
        Point sp = _drawingArea.getScrollPosition(_tmpScrollPoint);
        int mpx=sp.x+dx;
        int mpy=sp.y+dy;
        if (mpx > _drawingArea.getVirtualWidth()) mpx=sp.x - dx;
        if (mpy > _drawingArea.getVirtualHeight()) mpy=sp.y - dy;

        int dx1=mpx*zoom/_zoom;
        int dy1=mpy*zoom/_zoom;
        dx=(_width/2)*-1;
        dy=(_height/2)*-1;
        dx+=dx1;
        dy+=dy1;

        _zoom=zoom;
        _drawingArea.setScrollPosition(dx,dy);
        setVirtualSize(_drawingArea.getVirtualWidth()*_zoom/oldzoom, _drawingArea.getVirtualHeight()*_zoom/oldzoom);
    }
    return set;
  }
  public void set(String nm, String parms) {
    if (nm.equals("color")) {
        _colornm=parms;
        setBackground(ColorLookup.byName(parms));
    } else if (nm.equalsIgnoreCase("draggedmode")) {
        if (parms != null) {
        boolean b=parms.equalsIgnoreCase("true");
        if (b != _draggedmode) {
            if (b) {
            setCursor(_handCursor);
            _draggedmode=b;
            } else {
            _draggedmode=b;
            setCursor(_defaultCursor);
            }
        }
        }
    } else if (nm.equalsIgnoreCase("PVViewport")) {
        _pvviewport=parms;
    } else if (nm.equals("timerdelay")) {
      try {
        // A non-numeric delay is logged and the timer keeps its old delay.
        int d=Integer.parseInt(parms);
        _timer.setDelay(d);
      } catch (Exception e) {
        System.out.println(new StringBuffer("Display ").append(getId()).append(" error ").append(e).append(" setting ").append(parms).append(" as the timer delay").toString());
        pdc.utils.Log.info(new StringBuffer("Display ").append(getId()).append(" error ").append(e).append(" setting ").append(parms).append(" as the timer delay").toString());
      }
    } else if (nm.equals("name")) { // this is the name for the title bar
      if(_displayInterface!=null){
        _displayInterface.setSelection(parms);
      }
      _name=parms;
    } else if (nm.equals("width")) {
        try {
        // The stored width is scaled by the zoom: width 1000 at zoom 150 gives 1500 in _olbounds.
        // Invalid numbers are logged; height follows the same rule.
        int w=Integer.parseInt(parms);
          float delta=(float)(_zoom/100.0);
        w=(int)(w*delta);
        _olbounds.setWidth(w);
        } catch (Exception ec) {
          pdc.utils.Log.info(new StringBuffer("Error ").append(ec).append(" setting pvoneline width to ").append(parms).toString());
        }
    } else if (nm.equals("height")) {
        try {
          int h=Integer.parseInt(parms);
          double delta=_zoom/100.0;
          h=(int)(h*delta);
          _olbounds.setHeight(h);
        } catch (Exception ec) {
          pdc.utils.Log.info(new StringBuffer("Error ").append(ec).append(" setting pvoneline height to ").append(parms).toString());
        }
    } else if (nm.equals("show")) {
      // Shows the display whatever the value.
      setVisible(true);
    } else if (nm.equalsIgnoreCase("showstarttime")) {
        if (parms != null){
            boolean s=parms.equalsIgnoreCase("true");
            setShowTime(s);
        }
    } else if (nm.equals("gridX")) {
        try {
            // The grid belongs to PVVisual and is shared by all displays; zero, negative and
            // non-numeric values are ignored.
            int g=Integer.parseInt(parms);
            if (g > 0) PVVisual._GridX=g;
        } catch (Exception x) {
        }
    } else if (nm.equals("gridY")) {
        try {
            int g=Integer.parseInt(parms);
            if (g > 0) PVVisual._GridY=g;
        } catch (Exception x) {
        }
    } else if (nm.equals("intervaleventtime")) {
        try {
            // Only positive values replace the click interval.
            long i=Long.parseLong(parms);
            if (i > 0) _intervalEventTime = i;
        } catch (Exception x) {
        }
    }
  }
  /**
   * For the display's own id, _visuals holds this component, the cast fails and v stays null, so
   * the display's get answers. Any other id without a visual gives null.
   */
  public String getAttributeFromVisual(String id, String name) {
    String value=null;
    PVVisual v=null;

    try {
        v=(PVVisual)_visuals.get(id);
    } catch (Exception e) {
        v=null;
    }
    if (v==null&&!id.equals(getId())){
      return value;
    }
    value=v != null ? v.get(name) : get(name);
    return value;
  }

  /**
    properties have been added to the set command
  */
  public boolean setVisual(String id, Hashtable props) {
      // Routes each property: for the display's id it is applied at once with set; for a visual it
      // is queued on the runnable (except alignGrid), after the visual has taken the current zoom.
      // The runnable is posted once when any property was present; an empty table returns false
      // and posts nothing.
      boolean set=false;
      PVVisual v=null;
      try {
          v=(PVVisual)_visuals.get(id);
      } catch (Exception e) {
          v=null;
      }
      if (v==null&&!id.equals(getId())){
          return set;
      }
      if (v != null) v.setZoom(_zoom);

      for (Enumeration en=props.keys(); en.hasMoreElements();) {
          String nm=(String)en.nextElement();
          String parms=(String)props.get(nm);
        if (id.equals(getId())) {
          set(nm,parms);
        } else if (v != null) {
          if (!nm.equals("alignGrid")) {
             _serverSetRunnable.set(v,nm,parms);
          }
        }
        set=true;
      }
      if (set) {
        SwingUtilities.invokeLater(_serverSetRunnable);
      }
      return set;
  }

  /**
    Applies a set command of the form id, command delimiter, then
    name/value pairs separated by the attribute and value delimiters.
  */
  public void setVisual(String buf) {
    String nm="";
    String parms="";
    String id="";
    try {
      int ndx=buf.indexOf(PV._CommandDelimiter.charValue());
      // Without the command delimiter, or with it first so the id would be empty, the command is
      // rejected.
      if (ndx <= 0) {
          pdc.utils.Log.warn(new StringBuffer("Invalid set command received: ").append(buf).toString());
          return;
      }
      id=buf.substring(0,ndx);
      parms=buf.substring(ndx + 1);
      PVVisual v;
      try {
          v=(PVVisual)_visuals.get(id);
      } catch (Exception e)
      {
        v=null;
      }
      if (v==null&&!id.equals(getId()))
         return;
      if (v!=null) v.setZoom(_zoom);
      // Delimiters are returned as tokens, so each pair arrives as name, value delimiter, value
      // and attribute delimiter. When the token after the value delimiter is itself the attribute
      // delimiter, the value is empty: name b, value delimiter, attribute delimiter, name c gives
      // b an empty value and then reads c. A name at the end with nothing after it also gets an
      // empty value.
      StringTokenizer strtok=new StringTokenizer(parms,new StringBuffer().append(PV._AttributeDelimiterStr).append(PV._ValueDelimiterStr).toString(),true);
      while (strtok.hasMoreTokens()) {
        parms="";
        nm=strtok.nextToken();
        if (strtok.hasMoreTokens()) {
          String comma=strtok.nextToken();
          if (strtok.hasMoreTokens()) {
             parms=strtok.nextToken();
             if (parms.equals(PV._AttributeDelimiterStr)) {
                parms="";
             } else if (strtok.hasMoreTokens()) {
                comma=strtok.nextToken();
             }
          } else {
            parms="";
          }
        }
        if (id.equals(getId())) {
          set(nm,parms);
        } else if (v!=null) {
          if (!nm.equals("alignGrid")) {
             _serverSetRunnable.set(v,nm,parms);
          }
        }
      }
      // Posted even when nothing was queued.
      SwingUtilities.invokeLater(_serverSetRunnable);
    } catch (Exception e) {
      pdc.utils.Log.info(new StringBuffer("PVOneLine. Error ").append(e).append(" applying set command ").append(buf).toString());
    }
  }
  public void setId(String id) {
    _id=id;
  }
  public String getId() {
    return _id;
  }
  public void setName(String name) {
    _name=name;
  }
  public String getName() { 
    return _name;
  }
  public String getObjMgrName() {
    return _objmgrname;
  }
  public void setType(String type)  {
    _type=type;
  }
  public String getType() {
    return _type;
  }
  /**
   * Prints c and the background of this component and each ancestor to standard output; nothing is
   * changed.
   */
  public void getObjectsBackground(String c) {
    System.out.println(new StringBuffer("****************************** setting to ").append(c).toString());
    Component comp=this; 
    while (comp != null) {
      System.out.println(new StringBuffer("----").append(comp).append(" color ").append(comp.getBackground()).toString());
      Container cont=comp.getParent();
      comp=cont;
    }
  }
  public void setBackground(Color c) {
    // The null check is needed because initialize sets the background before the drawing area
    // exists; the parent container receives the same color.
    if (_drawingArea != null) _drawingArea.setBackground(c);
    
    Container t=getParent();
    if (t != null) t.setBackground(c);
    super.setBackground(c);
  }

  public void setVerticalBlockIncrement(int unit) {
    if (_drawingArea != null) _drawingArea.setVerticalBlockIncrement(unit);
  }

  public void setHorizontalBlockIncrement(int unit) {
    if (_drawingArea != null) _drawingArea.setHorizontalBlockIncrement(unit);
  }

  public void setVerticalUnitIncrement(int unit) {
    if (_drawingArea != null) _drawingArea.setVerticalUnitIncrement(unit);
  }

  public void setHorizontalUnitIncrement(int unit) {
    if (_drawingArea != null) _drawingArea.setHorizontalUnitIncrement(unit);
  }


  /**
   * buf holds a type, an id and an optional parent id; a missing type or id makes nextToken throw.
   * With a parent, a new visual is appended to _vlist, so it starts beneath existing ones, and
   * linked to its parent visual unless the parent is the display. Without one, a display or
   * LineDiagram type makes the id this display's id and registers it with the object manager,
   * which setObjMgr must already have provided.
   */
  public void createVisual(String buf) {

    StringTokenizer strtok=new StringTokenizer(buf,PV._CommandDelimiterStr);
    String type=strtok.nextToken();
    String id=strtok.nextToken();
    String parent=null;
    if (strtok.hasMoreTokens()) {
      parent=strtok.nextToken();
    }
    // After a disconnect, the first creation clears the old objects so the display is rebuilt from
    // empty.
    if (_disconnected) {
      removeObjectsFromScreen();
      _previousDisplay=true;
      _frozen=true;
      _disconnected=false;
    }
    if (type.equals("display")) {
      // Once an earlier display existed, a display creation maps its id to this component again.
      if (!_oldId.equals("0")) {
        _refreshDisplay=true;
        _refreshDisplay=false;
        _visuals.put(id,this);
      }
    }
    if (parent != null) {
      PVVisual v=createNewVisual(type,id,parent);
      _vlist.add(v);
      if (!parent.equals(getId())) {
        try {
          PVVisual p=(PVVisual)_visuals.get(parent);
          if (p != null) {
            v.setVisualParent(p);
          } else  {
            pdc.utils.Log.error(new StringBuffer("No parent specified for visual ").append(id).toString());
          }
        } catch (Exception e) {
        }
      }
    } else {
      if (type.equals("display") || type.equalsIgnoreCase("LineDiagram") ) {
        // The start time taken here is what ~open reports when showstarttime is on.
        if (_showStartTime){
          java.util.Date d=new java.util.Date();
          _startTime=d.getTime();
        }
        setId(id);
        _visuals.put(id,this);
        _rootObjMgr.create(id,"display",null);
        setType("display");
      }
    }
  }
  public boolean isInitialized(){
    return _isOpen;
  }
  /**
   * Sends two commands using PV._NewIdStr as the id: one to create the visual under the parent,
   * one to set its x and y. No visual is created locally here.
   */
  public void createNewVisual(String type,String parentId,int x,int y){
    String id=PV._NewIdStr;
    // create's the new visual
    _server.println(new StringBuffer("new").append(PV._CommandDelimiterStr).append(type).append(PV._CommandDelimiterStr).append(id).append(PV._CommandDelimiterStr).append(parentId).toString());
    // set's the creates x and y position
    _server.println(new StringBuffer("set").append(PV._CommandDelimiterStr).append(id).append(PV._CommandDelimiterStr).append("x").append(PV._ValueDelimiterStr).append(x).append(PV._AttributeDelimiterStr).append("y").append(PV._ValueDelimiterStr).append(y).toString());
  }

  /**
   * The association flag is sent as true or false after the parent id.
   */
  public void createNewVisual(String type, String parentId,boolean isAssociated) {
    String id=PV._NewIdStr;
    _server.println(new StringBuffer("new").append(PV._CommandDelimiterStr).append(type).append(PV._CommandDelimiterStr).append(id).append(PV._CommandDelimiterStr).append(parentId).append(PV._CommandDelimiterStr).append(isAssociated ? "true" : "false").toString());
  }

  /**
   * Creates the visual through the factory with this component as its factory, clears its edit
   * mask and maps its id, but does not add it to _vlist; createVisual does that. The object
   * manager gets the dotted path of ancestors: with parents P1 and then P2 under display D, the
   * path is D.P1.P2. A parent equal to the display id is not a visual, so the path is just D.
   */
  public PVVisual createNewVisual(String type,String id, String parent) {
      PVVisual v;
      v=_factory.create(id,type,parent,false);
      v.setFactory(this);
      v.setMask(false,Masks._EDITMASK);
      _visuals.put(id,v);
      String p=null;
      PVVisual pt=null;
      pt=parent != null ? getVisual(parent) : null;
      while (pt != null) {
        if (p != null) {
           p=new StringBuffer(pt.getId()).append(".").append(p).toString();
        } else {
          p=pt.getId();
        }
        pt=pt.getVisualParent();
      }
      if (!type.equals("display")) {
        if (p != null) {
           p=new StringBuffer(getId()).append(".").append(p).toString();
        } else {
           p=getId(); 
        }
      }
      _rootObjMgr.create(id,type,p);

      return v;
  }
  public PVClassDef getClassDef(String className)throws PVException.PVNotFound {
    return _factory.getClassDef(className);
  }
  /**
   * Adds the attribute delimiter only when the buffer already has content, so pairs can be
   * appended in a loop as name, value delimiter, value.
   */
  public void createAttributesString(StringBuffer attributes,String name, String value) {
    if (attributes.length() > 0) {
      attributes.append(PV._AttributeDelimiterStr);
    }
    attributes.append(name);
    attributes.append(PV._ValueDelimiterStr);
    attributes.append(value);

  }
  /**
   * values must already be in attribute form, such as text built with createAttributesString.
   */
  public void setAttributes(String objId,String values) {
    String msg=new StringBuffer("set").append(PV._CommandDelimiterStr).append(objId).append(PV._CommandDelimiterStr).append(values).toString();
    _server.println(msg);
  }
  public void setAttribute(String objId,String attrName,String value) {
    setAttribute(objId,attrName,value,false);
  }
  public void setAttribute(String objId,String attrName,String value, boolean echoOff) {
    // With echoOff, the set is wrapped in echo off and echo on commands.
    if (echoOff) {
      String msg=new StringBuffer("echo").append(PV._CommandDelimiterStr).append("off").toString();
      _server.println(msg);

    }
    String msg=new StringBuffer("set").append(PV._CommandDelimiterStr).append(objId).append(PV._CommandDelimiterStr).append(attrName).append(PV._ValueDelimiterStr).append(value).toString();
    _server.println(msg);
    if (echoOff) {
      msg=new StringBuffer("echo").append(PV._CommandDelimiterStr).append("on").toString();
      _server.println(msg);
    }
  }


  public boolean getGlobalCoordenates(int x, int y ) {
      _eventPoint.setLocation(x,y);
      return getGlobalCoordenates(_eventPoint);
  }

  /**
   * Converts p in place from this component's coordinates to screen coordinates and then subtracts
   * the scrollbar values. Example: a component at screen (100,200), point (10,20) and horizontal
   * scroll 50 give (60,220). Always returns true.
   */
  public boolean getGlobalCoordenates(Point p) {
      boolean trans=true;
      int x=p.x;
      int y=p.y;
      p.x=0;
      p.y=0;
      SwingUtilities.convertPointToScreen(p,this);
      p.x += x;
      p.y += y;
      if (_drawingArea != null) {
         Adjustable h=_drawingArea.getHAdjustable();
         Adjustable v=_drawingArea.getVAdjustable();
         if (h !=null && v != null) {
            p.x -= h.getValue();
            p.y -= v.getValue();
         }
      }
      return trans;
  }


  public void sendEventToServer(String objId,String eventType,Properties eventData) {
    // Uses 500 as the id argument.
    sendEventToServer(objId,eventType,eventData,500);
  }
  public void sendEventToServer(String objId,String eventType,Properties eventData,int id) {
      sendEventToServer(objId,eventType,eventData,id,null);
  }

  /**
    Sends an event command to the server: "event", the object id, then the
    event type and its data, followed by the global coordinates and the
    given environment variables when present. Registered graphics event
    listeners are notified afterwards.
  */
  public void sendEventToServer(String objId,String eventType,Properties eventData,int id, Properties envvars) {

    StringBuffer msg=new StringBuffer(new StringBuffer().append("event").append(PV._CommandDelimiterStr).append(objId).append(PV._CommandDelimiterStr).append("type").append(PV._ValueDelimiterStr).append(eventType).append(PV._AttributeDelimiterStr).append("data").append(PV._ValueDelimiterStr).toString());
    if (eventData != null) {
        String str=eventData.getProperty("eventdata");
        if (str != null) msg.append(str);
        // Global coordinates form a separate section after the command delimiter, each value under
        // two names, pdc.env.gx/pdc.env.gy and gx/gy; the y values are read from globalcoordenatey
        // whether or not it is set.
        str=eventData.getProperty("globalcoordenatex");
        if (str!=null) {
          msg.append(PV._CommandDelimiterStr);
          msg.append("pdc.env.gx");
          msg.append(PV._ValueDelimiterStr);
          msg.append(str);
          msg.append(PV._AttributeDelimiterStr);
          str=eventData.getProperty("globalcoordenatey");
          msg.append("pdc.env.gy");
          msg.append(PV._ValueDelimiterStr);
          msg.append(str);
          msg.append(PV._AttributeDelimiterStr);
          str=eventData.getProperty("globalcoordenatex");
          msg.append("gx");
          msg.append(PV._ValueDelimiterStr);
          msg.append(str);
          msg.append(PV._AttributeDelimiterStr);
          str=eventData.getProperty("globalcoordenatey");
          msg.append("gy");
          msg.append(PV._ValueDelimiterStr);
          msg.append(str);
        }
    }
    // Environment variables form another command-delimited section of name and value pairs joined
    // by the attribute delimiter.
    if (envvars != null) {
       msg.append(PV._CommandDelimiterStr);
       boolean first=true;
       for (Enumeration keys=envvars.propertyNames(); keys.hasMoreElements();) {
           if (first) {
               first=false;
           } else {
               msg.append(PV._AttributeDelimiterStr);
           }
           String nm=(String)keys.nextElement();
           String v=(String)envvars.get(nm);
           msg.append(nm);
           msg.append(PV._ValueDelimiterStr);
           msg.append(v);
       }
    }
      
    _server.println(msg.toString());

    // The type is looked up only when listeners exist; the display's id reports Display and an
    // unknown id reports null. Listeners are called after the message is sent.
    String objtype=null;
    if (_graphicsEventListener.size() > 0) {
        Object ob=_visuals.get(objId);
        if (ob != null) {
            if (ob instanceof PVVisual) {
                objtype=((PVVisual)ob).getType();
            } else {
                objtype="Display";
            }
        }
    }
    for (int i=0; i < _graphicsEventListener.size(); i++) {
      ((GraphicsEventListenerInterface)_graphicsEventListener.elementAt(i)).graphicsEvent(objId,objtype,eventType,eventData);
    }

  }

  /**
   * These variables are only stored here; sendEventToServer sends only the properties passed to
   * it.
   */
  public void setEnvironmentVariable(String nm, String value) {
      _envVars.setProperty(nm,value);
  }

  public String getEnvironmentVariable(String nm) {
      return _envVars.getProperty(nm);
  }
  public Enumeration getEnvironmentVariableNames() {
      return _envVars.propertyNames();
  }
  public void resetEnvironmentVariables() {
      _envVars.clear();
  }
  public boolean areEnvironmentVariablesEmpty() {
      return _envVars.isEmpty();
  }

  /**
   * Returns null for the display's own id and for unknown ids.
   */
  public PVVisual getVisual(String id) {
    PVVisual v=null;
    Object obj=_visuals.get(id);
    if (obj != null && (obj instanceof PVVisual)) {
      v=(PVVisual)obj;
    }
    return v;
  }

  public Dimension getPreferredSize(){
    return new Dimension(_width,_height);
  }
  public Dimension getSize() {
    return new Dimension(_width,_height);
  }
  /**
   * Location is always reported as the origin and size as the visible size from setBounds,
   * whatever Swing's own values are.
   */
  public Point getLocation(){
    return new Point(0,0);
  }
  public Rectangle getBounds(){
    return new Rectangle(0,0,_width,_height);
  }
  public Rectangle getBounds(Rectangle rv){
    rv.setBounds(0,0,_width,_height);
    return rv;
  }

  public Rectangle getPVBounds(){
    return new Rectangle(0,0,_width,_height);
  }

  /**
   * Routed through setBounds at the origin so size listeners are told.
   */
  public void setSize(int w, int h) {
    setBounds(0,0,w,h);
  }

  /**
   * Moves the component but keeps the recorded visible size.
   */
  public void setLocation(int x, int y) {
    super.setBounds(x,y,_width,_height);
  }
  public void addVisibleSizeListener(VisibleSizeListener l) {
    _visibleSizeListener.addElement(l);
  }
  public void removeVisibleSizeListener(VisibleSizeListener l) {
    _visibleSizeListener.removeElement(l);
  }
  /**
   * Records the new visible size and notifies every size listener, even when the size has not
   * changed.
   */
  public void setBounds(int x, int y, int w, int h) {
    super.setBounds(x,y,w,h);
    _width=w;
    _height=h;
    for (int i=0; i < _visibleSizeListener.size(); i++) {
      VisibleSizeListener l=(VisibleSizeListener)_visibleSizeListener.elementAt(i);
      l.sizeChanged(w,h);
    }
  }
  public void setVirtualSize(int w,int h){
    _drawingArea.setVirtualSize(w,h);
  }
  public void setVirtualWidth(int w) {
    _drawingArea.setVirtualWidth(w);
  }
  public void setVirtualWidth(String w) {
    _drawingArea.setVirtualWidth(w);
  }
  public void setVirtualHeight(int h) {
    _drawingArea.setVirtualHeight(h);
  }
  public void setVirtualHeight(String h) {
    _drawingArea.setVirtualHeight(h);
  }
  public PVHandle createNewHandle(PVVisual v,int x,int y, int handleId){
    return new PVHandle(v,x,y,handleId);
  }
  /**
   * Marks the visual's current bounds dirty on this component through the installed repaint
   * manager.
   */
  public void addDirtyComponent(PVVisual v){
    Rectangle r=v.getBounds();
    _pvrepaintManager.addDirtyRegion(this,r.x,r.y,r.width,r.height);
  }

  /**
   * Without a factory every class has priority 0; declutter levels follow the same rule.
   */
  public int getPriority(String className) {
     int p=0;
     if (_factory != null) {
       p=_factory.getPriority(className);
     }
     return p;
  }

  public int getDeclutterLevel(String className) {
     int p=0;
     if (_factory != null) {
        p=_factory.getDeclutterLevel(className);
     }
     return p;
  }

  /**
   * Coordinates are in virtual space, already shifted by the scroll position. Among visible
   * visuals hit at the point, the one with the highest class priority wins; on equal priority the
   * earliest in _vlist, which is the topmost, is kept.
   */
  private PVVisual getObjectInPoint(int x, int y, Object source) {

    PVVisual v=null;
    PVVisual obj=null;
    int p=0;
    int pobj=0;
    
    int cnt=_vlist.size();
    for (int i=0; i < cnt; i++) {
      v=(PVVisual)_vlist.get(i);
      if (v.hitTest(x,y) && v.isVisible()) {
        p=getPriority(v.getType());
        if (obj==null||pobj<p) {
          obj=v;
          pobj=p;
        }
      }
    }
    if (obj==null&&obj instanceof PVVisual) {
      obj=(PVVisual)source;
    }
    return obj;
  }

  /**
   * Final teardown, in order: the panning window, the server resource registration, a STOPPED
   * event to each class monitor, listeners, selection and the visual list, the timer, the server,
   * the CDS, both tree windows and the factory. After this the factory and timer are gone, so the
   * instance is not reused.
   */
  public void disposeDisplay() {

    if (_panningWindow != null) {
        _panningWindow.setVisible(false);
        _panningWindow.dispose();
        _panningWindow=null;
    }
    _rootObjMgr.unregisterResource(_server);

    ClassMonitorEvent e=null;
    if (_classMonitorListener.size() > 0) {
      e=new ClassMonitorEvent(this,ClassMonitorEvent.STOPPED);
    }
    for (int i=0; i < _classMonitorListener.size(); i++) {
      ClassMonitorListenerInterface c=(ClassMonitorListenerInterface)_classMonitorListener.elementAt(i);
      c.cmStateChanged(e);
    }
    removeAllClassMonitorListeners();
    removeAllGraphicsEventListener();

    _graphicalSelection.clear();
    _graphicalSelectionRet.clear();

    _vlist.clear();
    if (_timer != null) _timer.removeAllTimerListeners();
    _timer=null;
    _server.dispose();
    _rootObjMgr.releaseCDS(_cdsClass);
    if (_createsIdTreeNode != null) {
      _createsIdTreeNode.stop();
      _createsIdTreeNode=null;
    }
    if (_treeSelection != null) {
      _treeSelection.close();
      _treeSelection=null;
    }

    _factory.dispose();
    _factory=null;
  }
  public PVClassDef getClassDefinition(String classname) {
    return _factory.getClassDefinition(classname);
  }
  public PVAttribDef getAttributeObjForClass(String classname, String attribname) {
    return _factory.getAttributeObjForClass(classname,attribname);
  }
  public String getAttributeForClass(String classname, String attribname) {
    return _factory.getAttributeForClass(classname,attribname);
  }

  public void showPanningWindow(boolean v) {
      // The window is created on first show and kept for later calls.
      if (v) {
          if (_panningWindow == null) _panningWindow=new PanningWindow(this);
          _panningWindow.setVisible(true);
      } else {
          if (_panningWindow != null) _panningWindow.setVisible(false);
      }
  }

  /**
   * Saves the visual's index as its z order, moves it to the front of _vlist so it is drawn on top
   * and tested first, and queues flashing yes. An id already selected is only logged; an id
   * without a visual does nothing.
   */
  public void addGraphicSelection(String id) {
    if (id != null) {
        if (_graphicalSelection.get(id) == null) {
            PVVisual v = getVisual(id);
            if (v != null) {
                _graphicalSelection.put(id,v);

                //bring the object to the top
                v.setZOrder(_vlist.indexOf(v));
                _vlist.remove(v);
                _vlist.addFirst(v);
                _serverSetRunnable.set(v,"flashing","yes");
                SwingUtilities.invokeLater(_serverSetRunnable);
            }
        } else {
           pdc.utils.Log.info(new StringBuffer("PVOneLine. Object ").append(id).append(" is already selected").toString());
           System.out.println(new StringBuffer("PVOneLine. Object ").append(id).append(" is already selected").toString());
        }
    } else {
      pdc.utils.Log.info("PVOneLine. No object was given for selection");
      System.out.println("PVOneLine. No object was given for selection");
    }
  }
  /**
   * Puts the visual back at its saved index and resets that index, then queues flashing no.
   * Example: a visual selected from index 3 sits at index 0, and deselecting reinserts it at 3; a
   * saved index of 0 needs no move.
   */
  public void removeGraphicSelection(String id) {
    if (id != null) {
       PVVisual v=(PVVisual)_graphicalSelection.remove(id);
       if (v != null ) {
           int off=v.getZOrder();
           if (off != 0 && _vlist.remove(v))
           {
              _vlist.add(off,v);
              v.setZOrder(0);
           }
           _serverSetRunnable.set(v,"flashing","no");
           SwingUtilities.invokeLater(_serverSetRunnable);
       }
    } else {
       pdc.utils.Log.info("PVOneLine. No object was given for de-selection");
       System.out.println("PVOneLine. No object was given for de-selection");
    }
  }

  public boolean isGraphicSelected(String id) {
      boolean s=false;
      try {
          if (id != null) {
              PVVisual v=(PVVisual)_graphicalSelection.get(id);
              if (v != null) s=true;
          }
      } catch (Exception ex) {
      }
      return s;
  }

  /**
   * Deselects like removeGraphicSelection when selected, otherwise selects like
   * addGraphicSelection. Returns true only when the call selected the object.
   */
  public boolean toggleGraphicSelection(String id) {

    boolean sel=false;
    try {
        if (id != null) {
          PVVisual v=(PVVisual)_graphicalSelection.get(id);
          if (v != null) {
             _graphicalSelection.remove(id);
             int off=v.getZOrder();
               if (off != 0 && _vlist.remove(v))
               {
                   _vlist.add(off,v);
                   v.setZOrder(0);
               }
             _serverSetRunnable.set(v,"flashing","no");
             SwingUtilities.invokeLater(_serverSetRunnable);

          } else {
            v=getVisual(id);
            if (v != null) {
               _graphicalSelection.put(id,v);
               //bring the object to the top
               v.setZOrder(_vlist.indexOf(v));
               _vlist.remove(v);
               _vlist.addFirst(v);

               _serverSetRunnable.set(v,"flashing","yes");
               sel=true;
               SwingUtilities.invokeLater(_serverSetRunnable);
            } else {
              System.out.println(new StringBuffer("The object ").append(id).append(" does not exists in the current port").toString());
            }
          }
        } else {
          pdc.utils.Log.info("PVOneLine. No object was given for toggle selection");
          System.out.println("PVOneLine. No object was given for toggle selection");
        }
    } catch (Exception x) {
      System.out.println(new StringBuffer("PVOneLine.Error ").append(x).append(" in toggleSelection for ").append(id).toString());
    }
    return sel;
  }

  /**
   * Deselects each entry the same way as removeGraphicSelection, posting one flashing-off update
   * per visual.
   */
  public void clearGraphicSelection(){
    if (!_graphicalSelection.isEmpty()) {
      for (Enumeration en=_graphicalSelection.keys(); en.hasMoreElements();){
        String nm=(String)en.nextElement();
        if (nm != null) {
          PVVisual v=(PVVisual)_graphicalSelection.remove(nm);
          if (v != null) {
              int off=v.getZOrder();
              if (off != 0 && _vlist.remove(v))
              {
                  _vlist.add(off,v);
                  v.setZOrder(0);
              }
              _serverSetRunnable.set(v,"flashing","no");
              SwingUtilities.invokeLater(_serverSetRunnable);
          }
        }
      }
    }


  }
  public int retrieveGraphicSelectionCount(){
    return _graphicalSelection.size();
  }

  /**
   * Returns the shared vector refilled with the selected ids; its order follows the Hashtable, not
   * the order of selection.
   */
  public Vector retrieveGraphicSelection() {
    // returns selected objects names

    if (_graphicalSelectionRet == null) {
       _graphicalSelectionRet=new Vector();
    } else {
       _graphicalSelectionRet.removeAllElements();
    }
    
    if (!_graphicalSelection.isEmpty()) {
      for (Enumeration en=_graphicalSelection.keys(); en.hasMoreElements();){
        String nm=(String)en.nextElement();
        if (nm != null) {
          _graphicalSelectionRet.addElement(nm);
        }
      }
    }

    return _graphicalSelectionRet;
  }

  /**
   * Builds the same dotted path as createNewVisual but includes the given visual: C under B on
   * display D gives D.B.C. A null visual gives null.
   */
  public String getFullPath(PVVisual parent) {
    String p=null;
    while (parent != null) {
      if (p != null) {
         p=new StringBuffer(parent.getId()).append(".").append(p).toString();
      } else {
         p=parent.getId();
      }
      parent=parent.getVisualParent();
    }
    if (p != null) {
       p=new StringBuffer(getId()).append(".").append(p).toString();
    }
    return p;
  }

  public void callObjMgrFunction(PVVisual v, String nm, pdc.utils.Properties values) {
     
       String fid=getFullPath(v);
       _rootObjMgr.callObjMgrFunction(fid,nm,values);
  }


  /**
   * Only one button is reported, with button 1 before 2 and 2 before 3; with no button bit the
   * properties are empty.
   */
  protected  Properties ConvertMouseModifiersToString(MouseEvent e) {
    int count=0;
    Properties modifiers=new Properties();
    int mod=e.getModifiers();
    if ((mod & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) {
      modifiers.setProperty("Button","Button1");
      modifiers.setProperty("eventdata","Button1");
    } else if ((mod & InputEvent.BUTTON2_MASK) == InputEvent.BUTTON2_MASK) {
      modifiers.setProperty("Button","Button2");
      modifiers.setProperty("eventdata","Button2");
    } else if ((mod & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
      modifiers.setProperty("Button","Button3");
      modifiers.setProperty("eventdata","Button3");
    }
    return modifiers;
  }

  /**
   * A click or release on empty space is sent to the server as a mouseDown event for the display,
   * with the event's x and y and the screen position of the component's origin after scrolling.
   * Other event types are only printed. Always returns true.
   */
  public boolean mouseEventReceived(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_CLICKED || e.getID() == MouseEvent.MOUSE_RELEASED) {
      Properties modifiers=ConvertMouseModifiersToString(e);
      // getBounds is overridden to start at the origin, so this sets the point to (0,0) before it
      // is converted.
      _eventPoint.setLocation(getBounds(_tmpBounds).x,getBounds(_tmpBounds).y);
      modifiers.setProperty("eventx",new StringBuffer("").append(e.getX()).toString());
      modifiers.setProperty("eventy",new StringBuffer("").append(e.getY()).toString());
      if (getGlobalCoordenates(_eventPoint)) {
          modifiers.setProperty("globalcoordenatex",new StringBuffer("").append(_eventPoint.x).toString());
          modifiers.setProperty("globalcoordenatey",new StringBuffer("").append(_eventPoint.y).toString());
      }
      try {
          sendEventToServer(getId(),"mouseDown",modifiers);
      } catch (Exception ex) {
          pdc.utils.Log.info(new StringBuffer("Error ").append(ex).append(" sending event to the server").toString());
      }
    } else {
      System.out.println("PVOneLine MouseER. no sending to server");
    }
    return true;
  }

  /**
   * Static nested listener holding its display explicitly and reading the display's fields through
   * owner.
   */
  static class displayMouseListener extends MouseAdapter {
    private final PVOneLine owner;
    displayMouseListener(PVOneLine owner) {
      this.owner=owner;
    }
    /**
     * Ignored in pan mode. A click closer than _intervalEventTime to the previous one is dropped,
     * but its time is still recorded: with a 500 ms gap, clicks at 1000, 1300 and 1700 ms deliver
     * only the first, since each later one is within 500 of the one before.
     */
    public void mouseClicked(MouseEvent e) {
        if (owner._draggedmode) return;
        long w=e.getWhen();
        if (w-owner._lastEventTime > owner._intervalEventTime) {
            PVVisual v=null;
            owner._drawingArea.getScrollPosition(owner._tmpScrollPos);
            // Shifts the event into virtual coordinates so hit testing matches where visuals are
            // drawn.
            e.translatePoint(owner._tmpScrollPos.x,owner._tmpScrollPos.y);
            v=owner.getObjectInPoint(e.getX(), e.getY(), e.getSource());
            if (v != null) { 
                v.mouseEventReceived(e);
            } else {
                owner.mouseEventReceived(e);
            }
        }
        owner._lastEventTime=w; 
    }
    /**
     * In pan mode only records the press point and scroll position. Otherwise, when enabled, the
     * press goes to the visual under the point or to the display, and that visual is kept for the
     * release.
     */
    public void mousePressed(MouseEvent e) {
      if (owner._draggedmode) {
        owner._dragged.x=e.getX();
        owner._dragged.y=e.getY();
        owner._initialdragged.x=owner.getScrollPositionX();
        owner._initialdragged.y=owner.getScrollPositionY();
      } else if (owner._enabled) {
        owner._mouse_dragged=false;
        owner._drawingArea.getScrollPosition(owner._tmpScrollPos);
        e.translatePoint(owner._tmpScrollPos.x,owner._tmpScrollPos.y);
        owner._pointClicked.x=e.getX();
        owner._pointClicked.y=e.getY();
        owner._objectSource=e.getSource();
        PVVisual v=null;
        v=owner.getObjectInPoint(e.getX(), e.getY(), e.getSource());
        if (v != null) { 
          v.mouseEventReceived(e);
        } else {
          owner.mouseEventReceived(e);
        }
        owner._vinitial=v;
      }
    }

    public void mouseReleased(MouseEvent e) {
       if (owner._enabled) {
          // only handled when the mouse was dragged after the press
          if (owner._mouse_dragged) {
              // A release reaches a visual only when press and release hit the same one, and the
              // display only when neither hit anything; a drag from one visual to another, or
              // between a visual and empty space, sends nothing.
              PVVisual v_initial=owner._vinitial;
              PVVisual v_final=null;

              owner._drawingArea.getScrollPosition(owner._tmpScrollPos);
              e.translatePoint(owner._tmpScrollPos.x,owner._tmpScrollPos.y);
              v_final=owner.getObjectInPoint(e.getX(), e.getY(), e.getSource());
              if (v_initial != null && v_final != null && v_initial == v_final) {
                 v_final.mouseEventReceived(e);
              }

              if (v_initial == null && v_final == null) {
                 owner.mouseEventReceived(e);
              }

              owner._vinitial=null;
          }
       }
    }


  }
  

  static class displayMouseMotionListener extends MouseMotionAdapter {
    private final PVOneLine owner;
    displayMouseMotionListener(PVOneLine owner) {
      this.owner=owner;
    }
    /**
     * In pan mode the scroll moves opposite the drag from where it started, clamped to zero and
     * the virtual size. Example: pressed at (300,200) with scroll (100,50), dragging to (250,260)
     * gives x 150 and y -10, clamped to 0. Outside pan mode it only marks that a drag happened,
     * which mouseReleased requires.
     */
    public void mouseDragged(MouseEvent e) {
      if (owner._draggedmode) {
        int dx=e.getX()-owner._dragged.x;
        int dy=e.getY()-owner._dragged.y;
        
        int x=owner._initialdragged.x-dx;
        int y=owner._initialdragged.y-dy;
        if (x>owner._drawingArea.getVirtualWidth()) x=owner._drawingArea.getVirtualWidth()-1;
        if (y>owner._drawingArea.getVirtualHeight()) y=owner._drawingArea.getVirtualHeight()-1;
        if (x<0) x=0;
        if (y<0) y=0;
        owner.setScrollPosition(x,y);
      } else {
        owner._mouse_dragged=true;
      }
    }
  }

  /**
   * Compares by identity over the whole list.
   */
  public boolean isObjectAttached(PVVisual v) {
      boolean found=false; 
      PVVisual pv=null;
      int cnt=_vlist.size();
      for (int i=0; i < cnt; i++) {
          pv=(PVVisual)_vlist.get(i);
          if(pv==v) found=true;
      }
      return found;
  }
  public void dumpObjects() {
    int cnt=_vlist.size();
    for (int i=0; i < cnt; i++) {
      PVVisual v=(PVVisual)_vlist.get(i);
      System.out.println(new StringBuffer().append(i).append(") ").append(v.getId()).append(":").append(v.getType()).toString());
    }
  }

  /**
   * Appends a label for the id: a visual's own label string, or for the display its type, name, id
   * and the origin from getBounds. Any other id appends nothing; a null id is only logged.
   */
  public void getLabel(String id,StringBuffer label) {
    if (id == null) {
        pdc.utils.Log.info("PV.getLabel. The id requested is null");
    } else {
        Object obj=_visuals.get(id);
        PVVisual v=null;
        if (obj != null && (obj instanceof PVVisual)) {
            v=(PVVisual)obj;
        } else {
          if (obj == this) {
            Rectangle p=getBounds();
            String l=new StringBuffer(getType()).append(" ").append(getName()).append("  (").append(id).append(")  [").append(p.x).append(",").append(p.y).append("]").toString();
            label.append(l);
          } else {
              label.append("");
          }
        }

        if (v != null) label.append(v.getLabelString());
    }
  }

  public void setScrollSelection(boolean select){
    _setScrollSelection=select;
  }
  public boolean getScrollSelection() {
    return _setScrollSelection;
  }

  public void clearSelection() {
    clearGraphicSelection();
  }

  public void addScrollListener(AdjustmentListener l){
    if (_drawingArea != null) _drawingArea.addAdjustmentListener(l);
  }
  public void removeScrollListener(AdjustmentListener l){
    if (_drawingArea != null) _drawingArea.removeAdjustmentListener(l);
  }
  public void adjustmentValueChanged(AdjustmentEvent e) {

     // only once the display has an id and is completely loaded
      if (_id == null || !isInitialized()) return;

      // Sets the paint translation to the negated scroll position, then raises and lowers the
      // freeze count around invalidate and repaint; when that brings the count to zero,
      // unFreezeDisplay repaints again.
      if (_drawingArea != null) {
          retrieveVirtualRectangle(_virtualRectangle);
          setTranslateCoordenates((-1*_drawingArea.getScrollPosition().x),(-1*_drawingArea.getScrollPosition().y));
          freezeDisplay();
          invalidate();
          repaint();
          unFreezeDisplay();
      }
      return;
  }

  /**
   * Stores the translation paintComponent applies; callers pass the negated scroll position.
   */
  public void setTranslateCoordenates(int x, int y) {
    if (_x != x || _y != y) {
        _x=x;
        _y=y;
    }
  }
  public int getScrollX() {
    return _x;
  }

  public int getScrollY() {
    return _y;
  }

  /**
   * Returns the stored translation, the negated scroll position, whereas getScrollPosition(Point)
   * asks the drawing area for the real one.
   */
  public Point getScrollPosition(){
    return new Point(_x,_y);
  }
  public void setInitializeScroll(boolean ins) {
    _initializeScroll=ins;
    // The value is also saved for setZoom, which turns the reset off for one open and lets ~open
    // restore it.
    _tmpInitializeScroll=_initializeScroll; //use when setZoom
  }
  public boolean getInitializeScroll() {
    return _initializeScroll;
  }

  public Dimension getVirtualSize(Dimension d) {
    if (d != null) {
        d.setSize(_drawingArea.getVirtualWidth(),_drawingArea.getVirtualHeight());
    } else {
        d = new Dimension(_drawingArea.getVirtualWidth(),_drawingArea.getVirtualHeight());
    }
    return d;
  }
  public int getVirtualWidth() {
    return _drawingArea.getVirtualWidth();
  }
  public int getVirtualHeight() {
    return _drawingArea.getVirtualHeight();
  }

  /**
   * Grows the view by _insetView on every side: the scroll position moves up and left by the
   * inset, clamped at zero, and the virtual width and height grow by twice the inset. Example:
   * scroll (50,300) with a 2000 by 1500 virtual size gives (0,220) and 2160 by 1660.
   */
  private Rectangle retrieveVirtualRectangle(Rectangle r) {
      Dimension d=_drawingArea.getVirtualSize();
      Point p=_drawingArea.getScrollPosition(_tmpScrollPoint);
      p.x -=  _insetView.width;
      if (p.x<=0) p.x=0;
      p.y -=  _insetView.height;
      if (p.y<=0) p.y=0;
      d.width += 2*_insetView.width;
      if (d.width<=0) d.width=0;
      d.height +=  2*_insetView.height;
      if (d.height<=0) d.height=0;
      r.x=p.x;
      r.y=p.y;
      r.width=d.width;
      r.height=d.height;
      return r;
  }

  public void componentHidden(ComponentEvent e) { }
  public void componentMoved(ComponentEvent e) { }
  /**
   * Same update as adjustmentValueChanged, needing only an id and not an open display.
   */
  public void componentResized(ComponentEvent e) {
    // only once the display has an id
      if (_id == null) return;
      if (_drawingArea != null) {
          retrieveVirtualRectangle(_virtualRectangle);
          setTranslateCoordenates((-1*_drawingArea.getScrollPosition(_tmpScrollPoint).x),(-1*_drawingArea.getScrollPosition(_tmpScrollPoint).y));
          freezeDisplay();
          invalidate();
          repaint();
          unFreezeDisplay();
      }
  }

  public void componentShown(ComponentEvent e) { }


  /**
   * For each tree node holding a PVTreeObject whose id maps to a visual, optionally scrolls so the
   * object sits near the middle, then sends it a synthetic Button1 click at its own x and y. An
   * exception stops the remaining nodes and is logged.
   */
  public void setSelection(Vector selected) {

    Enumeration nodes=selected.elements();
    try {
      while ( nodes.hasMoreElements() ) {
          DefaultMutableTreeNode tn=(DefaultMutableTreeNode)nodes.nextElement();
          Object obj=tn.getUserObject();
          if (obj instanceof PVTreeObject) {
            PVTreeObject tobj=(PVTreeObject)obj;
            PVVisual v=(PVVisual)_visuals.get(tobj.getId());
            if (v != null) {
              String strx=v.get("x");
              String stry=v.get("y");
              if (_setScrollSelection) {
                int mx=-1;
                int my=-1;
                try {
                  mx=Integer.parseInt(strx);
                  my=Integer.parseInt(stry);
                } catch (Exception t) {}
                if (_drawingArea != null) {
                    // Subtracting half the visible size less 12 centres the object: in an 800 by
                    // 600 view an object at (1000,900) gives scroll (612,612). Unparsable
                    // coordinates start from -1.
                    Dimension d = getSize();
                    Dimension ds=_drawingArea.getVirtualSize();
                    Point p=_drawingArea.getScrollPosition(_tmpScrollPoint);
                    // size of the scroll bar
                    int w=d.width/2 - 12;
                    int h=d.height/2 - 12;
                    mx-=w;
                    my-=h;
                } else {
                    mx-=10;
                    if (mx < 0) mx=0;
                    my-=10;
                    if (my < 0) my=0;
                }
                setScrollPosition(mx,my);
              }
              long when=0;
              int modifiers=MouseEvent.BUTTON1_MASK;
              int x=0;
              int y=0;
              int clickCount=1;
              try {
                x=Integer.parseInt(strx);
              } catch (Exception e) {
              }
              try {
                y=Integer.parseInt(stry);
              } catch (Exception e) {
              }
              MouseEvent ev=new MouseEvent(this,MouseEvent.MOUSE_CLICKED,when,modifiers,x,y,clickCount,false);
              v.mouseEventReceived(ev);
            }
          }
      }
    } catch (Exception e) {
      pdc.utils.Log.info(new StringBuffer("PVOneList. Error ").append(e).append(" setting selection").toString());
      System.out.println(new StringBuffer("PVOneList. Error ").append(e).append(" setting selection").toString());
    }

  }

  /**
   * Reuses the selection tree window for the new node or opens one. A pending creates-id window is
   * then disposed; the field is cleared before disposeServer so it stays null even if that throws.
   */
  public void setTreeNode(TreeNode node){
    if (_treeSelection != null) {
      _treeSelection.createTree(node);
    } else {
      _treeSelection=new PVTreeNode("Objects to select",this,node,true);
    }
    if (_createsIdTreeNode != null) {
        try {
            PVCreatesIdTreeNode tree = _createsIdTreeNode;
            _createsIdTreeNode=null;
            tree.disposeServer();
        } catch (Exception x) {
            _createsIdTreeNode=null;
            pdc.utils.Log.info(new StringBuffer("PVEdit.Error ").append(x).append(" closing the PVCreatesIdTreeNode").toString());
            System.out.println(new StringBuffer("PVEdit.Error ").append(x).append(" closing the PVCreatesIdTreeNode").toString());
        }
    }
  }

  // Opens the window to pick the ids of the objects to create on this display.
  public void createsSelectionWindow(boolean force) {
    // With a visible selection window and no force, or while a creates-id window is open, the
    // selection window is raised instead; only one creates-id window exists at a time.
    if ((!force && _treeSelection != null && _treeSelection.isShowing()) || _createsIdTreeNode != null) {
        if (_treeSelection != null) _treeSelection.toFront();
    } else {
        _createsIdTreeNode=new PVCreatesIdTreeNode(this, getId(),_server,_factory);
    }
  }
  public void closeTree(PVTreeNode tree) {
      if (tree == _treeSelection) _treeSelection=null;
  }

  public PVTreeNode createNewTreeWindow(String title, TreeNode node, boolean showButtons) {
    return new PVTreeNode(title,this,node,showButtons);
  }
  public void setCursor(Cursor cursor) {
      // Ignored while panning so the hand cursor stays; the draggedmode attribute orders its calls
      // around this.
      if (!_draggedmode) super.setCursor(cursor);
  }
  /**
   * Sets the scroll position to x and y after subtracting the padding
  */
  public void setScrollPosition(String x, String y, int padding) {
        // Unparsable values fall back to getScrollPosition, then padding is subtracted and results
        // below zero become zero: x 500, y 30 and padding 50 give (450,0).
        int posx=getScrollPosition().x;
        int posy=getScrollPosition().y;
        try {
            posx=Integer.parseInt(x);
        } catch (Exception e) {
        }
        try {
            posy=Integer.parseInt(y);
        } catch (Exception ex) {
        }
        posx-=padding;
        if (posx < 0) posx=0;
        posy-=padding;
        if (posy < 0) posy=0;
        setScrollPosition(posx,posy);
  }
  public boolean setScrollPosition(int x, int y) {
    // Returns the drawing area's answer.
    return _drawingArea.setScrollPosition(x,y);
  }
  /**
   * Centres on the visual's x and y the same way as setSelection; the display's own id scrolls to
   * the origin, and null or unknown ids do nothing. Errors are swallowed.
   */
  public void setScrollPosition(String id, int padding) {

    if (id == null) return;
    try {
        Object obj=_visuals.get(id);
        PVVisual v=null;
        if (obj != null && (obj instanceof PVVisual)) {
            v=(PVVisual)obj;
          String strx=v.get("x");
          String stry=v.get("y");
          int mx=-1;
          int my=-1;
          try {
              mx=Integer.parseInt(strx);
              my=Integer.parseInt(stry);
          } catch (Exception t) {}
          if (_drawingArea != null) {
              Dimension d = getSize();
              Dimension ds=_drawingArea.getVirtualSize();
              Point p=_drawingArea.getScrollPosition(_tmpScrollPoint);
              // size of the scroll bar
              int w=d.width/2 - 12;
              int h=d.height/2 - 12;
              mx-=w;
              my-=h;
          } else {
              mx-=10;
              if (mx < 0) mx=0;
              my-=10;
              if (my < 0) my=0;
          }
          setScrollPosition(mx,my);
        } else if (obj == this) {

            setScrollPosition(0,0);

        }
    } catch (Exception ex) {
    }
  }


}
