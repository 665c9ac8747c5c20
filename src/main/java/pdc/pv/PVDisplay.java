/*
 * Builds and runs a display window that draws visuals and mirrors a display held on a server,
 * sending it text commands and answering the services it calls back. initialize registers this
 * object, PVNew, PVSet and the root object manager as services, builds the main panel and starts
 * the server. The connect callback sends open for the display id, and server replies then create
 * and set visuals through createVisual and setVisual. Visuals are kept in the _visuals map by id
 * and in the _vlist paint order. A freeze counter, shared with a global repaint manager, holds
 * back painting while a display is being replaced, and the toolbar buttons and popups ask the
 * server to page through display history.
 */
package pdc.pv;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.RepaintManager;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;
import pdc.procmgr.ClassMonitorEvent;
import pdc.procmgr.ClassMonitorInterface;
import pdc.procmgr.ClassMonitorListenerInterface;
import pdc.pvobjmgr.RootPVObjMgr;
import pdc.utils.ImageTools;
import pdc.utils.StringParse;
import pdc.utils.TimerEngine;
import pdc.utils.TimerListener;

/**
 * Supplies a display factory for the presentation visualization and the common library.
 *
 */
public class PVDisplay extends JComponent implements ServiceProvider, VisualFactory, DisplayManager, DisplayChangedListener, ActionListener, ClassMonitorInterface
{
	/**
	 * Created once in initialize and kept across reinitialisation; it is told of each created
	 * object and is reset when the screen is cleared.
	 */
	RootPVObjMgr _rootObjMgr = null;
	long _lastTime = 0;
	long _histtime = 0;
	long _initialDisplayTime = 0;
	long _lastDisplayTime = 0;
	boolean _isUpdating = false;
	int _isUpdatingCount = 0;
	Image _bgImage = null;
	Toolkit _tk = Toolkit.getDefaultToolkit();
	PVFactory _factory = null;
	Container _container = null;
	Cursor _defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	Cursor _waitCursor = new Cursor(Cursor.WAIT_CURSOR);
	Server _server;
	/**
	 * Maps each id to its PVVisual, or to this display for the display's own id, so lookups must
	 * check the type before casting.
	 */
	Hashtable _visuals;
	// the visuals in the order they arrive; the first is drawn on top
	Vector _vlist = new Vector();
	Stroke _currentStroke = null;
	PVFrame _frame = null;
	String _format = null;
	int _width = 0;
	int _height = 0;
	/**
	 * Id of the display being replaced; createVisual treats "0" as meaning no display has been
	 * shown yet.
	 */
	String _oldId = "0";
	long _startTime = 0;
	Date _date;
	/**
	 * False until the first closeDisplay or ~open, and closeDisplay only tears down the screen
	 * once it is true; it also stops createMainPanel from resizing the container to its default
	 * size again.
	 */
	boolean _previousDisplay = false;
	boolean _frozen = false;
	boolean _disposePVFactory = false;
	boolean _disconnected = false;
	boolean _isOpen = false;
	boolean _enabled = true;
	boolean _addscroll = true;
	PVDrawingArea _drawingArea = null;
	JPanel _westPanel = null;
	JPanel _eastPanel = null;
	JPanel _northPanel = null;
	JPanel _southPanel = null;
	boolean _mouse_dragged = false;
	Point _pointClicked = new Point();
	Object _objectSource;
	/**
	 * Number of pending freezes; painting is held while it is above zero.
	 */
	int _frozenCount = 0;
	Vector _histBackList;
	Vector _histForwardList;
	/**
	 * Holds "backList", "forwardList" or "" and tells ~hist and actionPerformed which history list
	 * a reply or menu pick belongs to.
	 */
	String _histAction = "";
	boolean _refreshDisplay = false;
	String _displaySelectedName;

	boolean _reconnecting = false;
	JMenuBar _mBar;
	Container _contentPane = null;
	JToolBar _tb;
	boolean _toolBarStatus;
	JPanel _northTBPanel;
	JButton _buttonBack;
	JButton _buttonHistoricBack;
	JButton _buttonForward;
	JButton _buttonHistoricForward;
	int _buttonWidth 		= 25;
	int _buttonHeight 		= 30;
	int _buttonWidthRowDown = 15;
	HistoryAction _mBackAction;
	HistoryAction _hBackAction;
	HistoryAction _mForwardAction;
	HistoryAction _hForwardAction;
	boolean _lastItemSelected = false;
	boolean _itemFound = false;
	String _oldItem = "";
	JCheckBoxMenuItem _cbmi1;
	JCheckBoxMenuItem _cbmi2;
	/**
	 * Index 0 supplies the back button's pressed and rollover icons, 1 the back icon, 2 the
	 * forward button's extra icons, 3 the forward icon, and 4 the icon shared by both history list
	 * buttons.
	 */
	String[] _pvButtonGif = {"/leftArrow2.gif",
							 "/leftArrow.gif",
							 "/rightArrow2.gif",
							 "/rightArrow.gif",
							 "/arrowDown.gif" };
	
	boolean _changeDisplay = false;
	ChangedDisplayInterface _displayInterface = null;
	PVRepaintManager _pvrepaintManager = null;

	// objects used for the class monitor interface (cli)
	Vector _classMonitorListener = new Vector();

	//	TimerEngine for timer classes
	TimerEngine _timer = new TimerEngine(300);

	// CDS used for accessing the data outside of the image
	static CDSFactory _cdsfactory = null;
	/**
	 * The CDS the PVFactory is built from when no factory is passed in; its class name comes from
	 * the -cdsclassname option.
	 */
	CDS _cdsClass;
	String _factoryName = null;
	String _cdsClassName = null;
	String _cdsVars = null;
	String _id = null;

	/**
	 * Standalone entry point; the display marks its factory to be disposed when the root display
	 * closes.
	 */
	public static void main(String[] args)
	{
		PVDisplay d = new PVDisplay(args);	
		d.disposePVFactory(true);
	}
	
	public PVDisplay()
	{	
	}

	/**
	 * Reads "id <value>", "-host/-h" and "-port/-p" before PV.getServer is called, so the server
	 * is built with those settings. processOptions runs before initialize so the CDS options are
	 * ready when the factory is made. The frame is sized 500 by 500, but createMainPanel then
	 * resizes it to 640 by 480 because no display has been shown yet.
	 */
	public PVDisplay(String[] args)
	{
		String id = null;
		for(int i=0;i<args.length;i++)
		{
			if(args[i].length() > 0 )
			{
				if(args[i].equalsIgnoreCase("id"))
				{
					if(args.length > i+1)
						id = args[i+1];
				}
				else if(args[i].equalsIgnoreCase("-host") || 
					args[i].equalsIgnoreCase("-h"))
				{
					if(args.length > i+1)
						PV.setHost(args[i+1]);
				}
				else if((args[i].equalsIgnoreCase("-port") ||
					args[i].equalsIgnoreCase("-p")) && 
					args.length > i+1)
					PV.setPort(args[i+1]);
			}
		}
		processOptions(args);
		if(id != null)
		{
			PVFrame c = new PVFrame("PowerVisuals - ["+id+"]");
			c.setSize(500,500);
			initialize(args, PV.getServer(), null, id, c, null);
			c.show();
		}
		else
			System.out.println("PVDisplay no id found in the request");
	}

	public PVDisplay(String args[], PVFactory factory, String id, Container c)
	{
		this(args, PV.getServer(), factory, id, c);
	}
	
	public PVDisplay(String args[], Server server, PVFactory factory, String id, Container c)
	{
		this(args, server, factory, id, c, null);
	}

	/**
	 * Full constructor; the shorter constructors fall back to PV.getServer and to a null format.
	 */
	public PVDisplay(String args[], Server server, PVFactory factory, String id, Container c, String format)
	{
		initialize(args, server, factory, id, c, format);
	}

	/**
	*	Initializes the object manager, the factories, the server services and the main panel
	*/
	public void initialize(String args[], Server server, PVFactory factory, String id, Container c, String format)
	{
		// The root object manager is made and configured only once, even if initialize runs again
		// on the same object.
		if(_rootObjMgr == null)
		{
			_rootObjMgr = new RootPVObjMgr(args);
			_rootObjMgr.loadConfiguration();
		}
		// Installs the repaint manager process-wide so that freezing it also holds painting of
		// every other Swing component.
		_pvrepaintManager = new PVRepaintManager();
		RepaintManager.setCurrentManager(_pvrepaintManager);
		_lastTime = System.currentTimeMillis();
		// _container is not yet assigned here, so the overridden setBackground colours only this
		// component and any content pane left from an earlier call.
		setBackground(Color.black);
		_server = server;
		if(_factory == null)
			_factory = factory;
		// Without a supplied factory, a shared CDS factory is loaded from the command-line options
		// and a PVFactory is built on it; waitForInitialization blocks until the factory can be
		// used.
		if(_factory == null)
		{
			if(_cdsfactory == null)
				_cdsfactory = getCDSFactory();
			_cdsClass = (CDS)_cdsfactory.getCDS(_cdsClassName, true);
			_factory = new PVFactory(_cdsfactory, _cdsClass);
		}
		_factory.waitForInitialization();
		// With a format, no id is set here and connect asks the server to open the display by name
		// instead.
		if(format == null)
			setId(id);
		else
			_format = format;
		_visuals = new Hashtable();
		_visuals.put(id,this);
		// Every service is registered before the server is started, so callbacks arriving after
		// start find their handlers.
		_server.addService("new", new PVNew(this));
		_server.addService("set", new PVSet(this));
		_server.addService("connect", this);
		_server.addService("disconnect", this);
		_server.addService("~open", this);
		_server.addService("~close", this);
		_server.addService("close", this);
		_server.addService("freeze", this);
		_server.addService("unFreeze", this);
		_server.addService("setEnabled", this);
		_server.addService("hist", this);
		_server.addService("~hist", this);
		_server.addService("display", this); // response to display
		_server.addService("~display", this); // response all displays are sent
		_server.addService("xmlset", _rootObjMgr);
		_server.addService("xmlnew", _rootObjMgr);
		_server.addService("loadxml", _rootObjMgr);
		_server.addService("xmlget", _rootObjMgr);
		_container = c;
		createMainPanel(_container);
		_server.start();
		addMouseListener (new displayMouseListener(this));
		addMouseMotionListener (new displayMouseMotionListener(this  ) );
	}
	
	/**
	 * Forwards mouse events to the visual under the pointer that getObjectInPoint selects.
	 */
	static class displayMouseListener extends MouseAdapter
	{
		private final PVDisplay display;

		displayMouseListener(PVDisplay display)
		{
			this.display = display;
		}
		
		/**
		 * Clicks are forwarded without checking _enabled, unlike presses and releases.
		 */
		public void mouseClicked(MouseEvent e)
		{
			PVVisual v = null;
			v = display.getObjectInPoint(e.getX(), e.getY(),e.getSource());
			if(v != null)
				v.mouseEventReceived(e);
		}	
		
		/**
		 * Records where and on which component the press happened and clears the drag flag, so
		 * mouseReleased can tell a drag from a click.
		 */
		public void mousePressed(MouseEvent e)
		{
			if(display._enabled)
			{
				display._mouse_dragged = false;
				display._pointClicked.x = e.getX();
				display._pointClicked.y = e.getY();
				display._objectSource = e.getSource();
				PVVisual v = null;
				v = display.getObjectInPoint(e.getX(), e.getY(),e.getSource());
				if(v != null)
					v.mouseEventReceived(e);
			}
		}	

		/**
		 * Only a release that ends a drag is forwarded, and only when the same visual lies under
		 * both the press point and the release point; a drag from one visual to another sends
		 * nothing.
		 */
		public void mouseReleased(MouseEvent e)
		{
			if(display._enabled && display._mouse_dragged)
			{
				PVVisual v_initial = null;
				PVVisual v_final = null;
				v_initial = display.getObjectInPoint(display._pointClicked.x, display._pointClicked.y, display._objectSource);
				v_final = display.getObjectInPoint(e.getX(), e.getY(),e.getSource());
				if(v_initial != null && v_final != null)
					if(v_initial == v_final) // Are the same objects
						v_final.mouseEventReceived(e);         
			}
		}	


	}

	/**
	 * Sets the flag that mouseReleased checks; motion without a button held is ignored.
	 */
	static class displayMouseMotionListener extends MouseMotionAdapter
	{
		private final PVDisplay display;

		displayMouseMotionListener(PVDisplay display)
		{
			this.display = display;
		}
		
		public void mouseDragged(MouseEvent e)
		{
			display._mouse_dragged = true;
		}

	}

	// visuals ask for a repaint through their factory; the repaint manager holds it while frozen
	public void repaint()
	{
		super.repaint();
	}

	public Stroke getCurrentStroke() { return _currentStroke; }
	public Stroke getStroke(int lw) { return new BasicStroke(lw); }

	/**
	 * The root drawing area Id
	 * @param id Id for the displays
	 */
	public void setId(String id)
	{
		_id= id;
	}

	/**
	 * The root drawing area Id
	 * @return Id string for the displays
	 */
	public String getId()
	{
		return _id;
	}

	/**
	 * Processes command line options for the display
	 * @param args from the command line
	 */
	private void processOptions(String args[])
	{
		for(int i=0;i<args.length;i++)
		{
			if(args[i].length() > 0)
			{
				if(args[i].charAt(0) == '-' && args.length > i+1 )
				{
					if(args[i].equalsIgnoreCase("-factoryname") ||
					  args[i].equalsIgnoreCase("-fn") ||
				      args[i].equalsIgnoreCase("-factoryconfig") ||
				      args[i].equalsIgnoreCase("-fc"))
					{
						_factoryName = args[i+1];
					}
					else if(args[i].equalsIgnoreCase("-cdsclassname") ||
						args[i].equalsIgnoreCase("-cdscn"))
						_cdsClassName = args[i+1];
					else if(args[i].equalsIgnoreCase("-cdsvars") ||
						args[i].equalsIgnoreCase("-cdsv"))
						_cdsVars = args[i+1];
					else if(args[i].equalsIgnoreCase("-addscroll") )
			       {
				     String str = args[i+1];
				     if(str != null)
				     _addscroll = !str.equalsIgnoreCase("false");
			          }
				}
			}
		}
	}


	/**
	 * Gets the CDS Factory shared by the display and factory
	 * @return CDS Factory
	 */
	public CDSFactory getCDSFactory()
	{
		if(_cdsfactory == null)
		{
			System.out.println("PVDisplay.getFactory "+_factoryName);
			_cdsfactory = CDSFactory.loadFactory(_factoryName);
			if(_cdsVars != null)
			{
				StringParse parse = new StringParse(_cdsVars, ",", true);
				while(parse.hasMoreTokens())
				{
					String varset = parse.nextToken();
					StringParse var = new StringParse(varset, "=", true);
					String t[] = var.getTokens();
					if(t.length == 2)
						_cdsfactory.setVariable(t[0], t[1]);
				}
			}
		}
		return _cdsfactory;
	}

	public void start()
	{}

	public void stop()
	{
		disposeDisplay();
	}

	/**
	 * The STARTED event is built only when a listener exists, and each registered listener
	 * receives the same event object.
	 */
	public void sendStartEvent()
	{
		ClassMonitorEvent e = null;
		if(_classMonitorListener.size() > 0)
			e = new ClassMonitorEvent(this, ClassMonitorEvent.STARTED);

		for (int i = 0; i < _classMonitorListener.size(); i++)
		{
			ClassMonitorListenerInterface c = (ClassMonitorListenerInterface)_classMonitorListener.elementAt(i);
			c.cmStateChanged (e);
		}
	}

	/**
	 * Duplicates are ignored, so a listener is told of each state change once.
	 */
	public void addClassMonitorListener(ClassMonitorListenerInterface l)
	{
		if(!_classMonitorListener.contains(l))
			_classMonitorListener.addElement(l);
	}

	public void removeClassMonitorListener(ClassMonitorListenerInterface l)
	{
		_classMonitorListener.removeElement(l);
	}

	public void removeAllClassMonitorListeners()
	{
		_classMonitorListener.removeAllElements();
	}

	/**
	 * Sets object to dispose PVFactory when the root display closes
	 */
	public void disposePVFactory(boolean d)
	{
		_disposePVFactory = d;
	}

	/**
	 * Gets object to dispose PVFactory when the root display closes
	 */
	public boolean disposePVFactory()
	{
		return _disposePVFactory;
	}


	/**
	 * Add a timer listener to the display
	 * @param l Timer listener to identify the timer
	 * @param ticksMax The maximum number of ticks to fire the event
	 * @param stateMax The maximum number of state changes to fire the event
	 */
	public void addTimerListener(TimerListener l, int ticksMax, int stateMax)
	{
		_timer.addTimerListener(l, ticksMax, stateMax);
	}

	/**
	 * Add a timer listener to the display
	 * @param l Timer listener to identify
	 */
	public void addTimerListener(TimerListener l)
	{
		_timer.addTimerListener(l);
	}

	/**
	 * Has the timer started
	 * @return True when the timer is running
	 */
	public boolean isTimerRunning()
	{
		return _timer.isRunning();
	}

	/**
	 * Remove a timer
	 * @param l TimerListener to remove
	 */
	public void removeTimerListener(TimerListener l)
	{
		_timer.removeTimerListener(l);
	}


	/**
	 * Only a PVFrame can be passed as a JFrame container, since it is cast to that type. The
	 * content pane, drawing area and menu bar are each made only once, so calling this again for a
	 * new display keeps them.
	 */
	public void createMainPanel(Container container)
	{
		if(container instanceof JFrame)
		{
			_frame = (PVFrame)container;
			_frame.setServer(_server);
		}
		if(_contentPane == null)
		{
			if(_frame != null)
				_contentPane = (JPanel)_frame.getContentPane();
			else if(_container instanceof JApplet)
				_contentPane = ((JApplet)_container).getContentPane();
			else
				_contentPane = _container;
			if(_contentPane != null)
				_contentPane.setLayout(new BorderLayout());
			else
				System.out.println("PVDisplay._contentPane is null");
		}
                if(_drawingArea == null)
		{
			_drawingArea = new PVDrawingArea(this, true, _addscroll);
			if(_contentPane != null)
				_contentPane.add("Center", _drawingArea);
		}
		if(_mBar == null)
		{
			_mBar = createMenu();
			if(_frame != null)
				_frame.setJMenuBar(_mBar);
			else if(_container != null && _container instanceof JApplet)
				((JApplet)_container).setJMenuBar(_mBar);
		}
		// The default 640 by 480 size is applied only before the first display, so a user-resized
		// window keeps its size when the display changes.
		if(!_previousDisplay)
			container.setSize(640,480);
	}

	/**
	 * Asks the server to close the current display; the local components are not touched here.
	 */
	public void dispose()
	{
		System.out.println("Disposing the server on the viewer");
		_server.println("close"+PV._CommandDelimiterStr+getId());
	}

	/**
	 * Places a component in the display at the given position
	 * @param v The component to place
	 * @param position The position where to allocate the component
	 */
	public void removeDrawingArea(Component v, String position)
	{
		if(position.equalsIgnoreCase("Center") && _drawingArea != null)
		{
			_drawingArea.remove(this);
			_contentPane.remove(_drawingArea);
			_drawingArea = null;
			_contentPane.add(v, position);
		}
		else if(position.equalsIgnoreCase("North"))
		{
			if(_northPanel == null)
			{
				_northPanel = new JPanel();
				_northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
				_northPanel.setBackground(Color.lightGray);
				_northTBPanel.add(_northPanel, "South");
				_contentPane.add(_northTBPanel, position);
			}
			_northPanel.add(v);
		}
		else if(position.equalsIgnoreCase("South"))
		{
			if(_southPanel == null)
			{
				_southPanel = new JPanel();
				_southPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
				_southPanel.setBackground(Color.lightGray);
			}
			_southPanel.add(v);
			_contentPane.add(_southPanel, position);
		}
		else if(position.equalsIgnoreCase("West"))
		{
			if(_westPanel == null)
			{
				_westPanel = new JPanel();
				_westPanel.setLayout(new GridLayout(0,1));
				_westPanel.setBackground(Color.lightGray);
			}
			_westPanel.add(v);
			_contentPane.add(_westPanel, position);
		}
		else if(position.equalsIgnoreCase("East"))
		{
			if(_eastPanel == null)
			{
				_eastPanel = new JPanel();
				_eastPanel.setLayout(new GridLayout(0,1));
				_eastPanel.setBackground(Color.lightGray);
			}
			_eastPanel.add(v);
			_contentPane.add(_eastPanel, position);
		}
		else if(position.equalsIgnoreCase("ToolBar"))
		{
			_tb.addSeparator();
			_tb.add(v);
		}
		else
			_contentPane.add(v, position);
		_contentPane.validate();
		_container.validate();
	}

	/**
	 * Registers for display changes and shows this component's name as the current selection.
	 */
	public void addToListener(ChangedDisplayInterface displayInterface)
	{
		_displayInterface = displayInterface;
		if(_displayInterface != null)
		{
			_displayInterface.setSelection(getName());
			_displayInterface.addListener(this);
		}
	}


	/**
	 * Freezes the repaint manager first so the old display is not repainted while it is torn down;
	 * setting _previousDisplay makes closeDisplay act even on a first change. Painting resumes
	 * when unFreezeDisplay brings the count to zero after the new display's ~open.
	 */
	public void displayChanged(String id, boolean finalize)
	{
		_pvrepaintManager.isFrozen(true);
		_previousDisplay = true;
		closeDisplay(true);
		_server.println("open"+PV._CommandDelimiterStr+id);
	}

	/**
	 * The old id is kept in _oldId, and the close request is wrapped between echo off and echo on
	 * so the server does not echo it back. Local visuals are removed whether or not the request is
	 * sent.
	 */
	private void closeDisplay(boolean send)
	{
		if(_previousDisplay)
		{
			_oldId = getId();
			_frozen = true;
			if(send)
			{
				_server.println("echo"+PV._CommandDelimiterStr+"off");
				_server.println("close"+PV._CommandDelimiterStr+_oldId);
				_server.println("echo"+PV._CommandDelimiterStr+"on");
			}
			removeObjectsFromScreen();
		}
		_previousDisplay = true;
	}


	public Container getContainer()
	{
		return _container;
	}

	// get the environment for accessing the server
	public Server getServer()
	{
		return _server;
	}

	public JFrame getFrame()
	{
		return _frame;
	}

	/**
	 * Only the exact string "false" disables; any other value, including "False", enables.
	 */
	public void setEnableObjects(String buf)
	{
		boolean enable = true;
		if(buf.equals("false"))
			enable = false;
		setEnableObjects(enable);
	}

	//	 indicate if the display is enabled or not
	public synchronized void setEnableObjects(boolean enabled)
	{
		_enabled = enabled;
	}

	/**
	 * Sets the state of a container including all of the children of the container
	 * @param p Parent container
	 * @param enabled enabled state (true or false)
	 */
	public void setContainerEnabled(Container p, boolean enabled)
	{
		for(int i=0;i<p.getComponentCount();i++)
		{
			Component c = p.getComponent(i);
			c.setEnabled(enabled);
			if(c instanceof Container)
			{
				setContainerEnabled((Container) c, enabled);			
			}
		}
	}

	/**
	 * Indicates if the object can be edited. The display is read only
	 * @return Returns true if the display can be edited.
	 */
	public boolean editable() { return false; }

	/**
	 * Service request processor for the view services.
	 * @param cmd The service request processor
	 * @param buf The arguments for the request
	 */
	public void activateService(String cmd, String buf)
	{
		// On connect, a reconnect is marked when a display was already open. The arguments and
		// open requests are sent between freezeOn and freezeOff.
		if(cmd.equals("connect"))
		{
			_server.println("xmlget"+PV._CommandDelimiterStr+"CI");
			if(_isOpen)
			{
				_oldId = getId();
				_reconnecting = true;
			}
			_server.println("arguments"+PV._CommandDelimiterStr+PV.getOptions());
			_server.println("freezeOn");
			if(_format == null)
				_server.println("open"+PV._CommandDelimiterStr+getId());
			else
				_server.println("open"+PV._CommandDelimiterStr+"display"+PV._CommandDelimiterStr+"name"+PV._ValueDelimiterStr+_format);
			_server.println("freezeOff");
		}
		else if(cmd.equals("~close"))
		{
		}
		else if(cmd.equals("~open"))
		{
			// On ~open the container is shown, and STARTED is sent only when it was hidden, so
			// listeners hear of it once per showing.
			try{
				_isOpen = true;
				if(!isVisible())
					setVisible(true);
				if(!_container.isVisible())
					sendStartEvent();
				_container.setVisible(true);
				_container.validate();
				if(_drawingArea != null)
					_drawingArea.validate();
				_contentPane.validate();
			}catch(Exception e)
			{
				System.out.println("Error "+e+" receiving ~open");
			}
			validate();
			// The count is forced to one and then released, so the display unfreezes after an open
			// however many freezes were pending.
			_frozenCount = 1;
			if(_frozenCount > 0)
			{
				_frozenCount = 1;
				unFreezeDisplay();
			}
			System.currentTimeMillis();
			_previousDisplay = true;
		}
		else if(cmd.equals("close"))
		{
			// buf is the id optionally followed by a second token; "echoOff" as that token means
			// the server already closed the display and no close request is sent back.
			String id = null;
			String echo = "true";
			boolean send = true;

			StringTokenizer strtok = new StringTokenizer(buf, PV._CommandDelimiterStr);
			if(strtok.hasMoreTokens())
			{
				id = strtok.nextToken();
				if(strtok.hasMoreTokens())
					echo = strtok.nextToken();
			}
			if(echo.equals("echoOff"))
				send = false;
			closeDisplay(send);
		}
		else if(cmd.equals("setEnabled"))
		{
			setEnableObjects(buf);
			_server.println("setEnabled"+PV._CommandDelimiterStr+buf);
		}
		else if(cmd.equals("freeze"))
		{
			freezeDisplay();
		}
		else if(cmd.equals("unFreeze"))
		{
			unFreezeDisplay();
		}
		else if(cmd.equals("disconnect"))
		{
			_disconnected = true;
		}
		else if(cmd.equals("display"))
		{
			System.out.println("Receiving display "+buf); 
		}
		else if(cmd.equals("~display"))
		{
			System.out.println("Receiving ~display"); 
		}
		else if(cmd.equals("hist"))
		{
			// buf has the form back or forward, the command delimiter, then a display name; each
			// reply appends one name to the matching list, and ~hist then shows the collected
			// list. A delimiter at index 0 or none at all is logged as invalid. The lists are
			// created in addToolBarButtons, which must have run before these replies arrive.
			try
			{
				int ndx = buf.indexOf(PV._CommandDelimiter.charValue());
				if(ndx >0 )
				{
					String cmdAction = buf.substring(0,ndx);
					String name = buf.substring(ndx+1).trim();
					if(cmdAction.equals("back"))
					{
						_histAction = "backList";
						_histBackList.addElement(name);
						return;
					}
					if(cmdAction.equals("forward"))
					{
						_histAction = "forwardList";
						_histForwardList.addElement(name);
					}
					return;
				}
				else
				{
					pdc.utils.Log.warn("PVHLIST: Invalid historic list command received: "+buf);
					return;
				}
			}catch(Exception e)
			{
				pdc.utils.Log.warn("PVDLCB: Error in display list adding "+(buf!=null?buf:"")+e); 
			}
		}
		else if(cmd.equals("~hist"))
		{
			// Opens the popup for the list filled last, under the matching history button; the
			// lists are cleared by the next HistoryAction.
			if(_histAction.equals("forwardList"))
				displayedHistoryPopupMenu(_histForwardList,_buttonHistoricForward);
			else if(_histAction.equals("backList"))
				displayedHistoryPopupMenu(_histBackList,_buttonHistoricBack);
		}
	}

	public void paintComponent(Graphics g)
	{
		try{
			// While frozen only the background is cleared, so the half-built display stays hidden.
			// The stroke is restored after the visuals are painted because a visual may change it.
			// An exception from one visual stops the loop and is logged rather than thrown to
			// Swing.
			super.paintComponent(g); // Erase the background first
			if(!isFrozen())
			{
				// Drawn from last to first, so the first visual ends up on top. Visuals that are
				// Swing panels are painted by Swing as children.
				_currentStroke = ((Graphics2D)g).getStroke();
				synchronized(_vlist)
				{
					for(int i=_vlist.size()-1;i>=0;i--)
					{
						PVVisual v = (PVVisual)_vlist.elementAt(i);
						if(v.isVisible())
							v.paintComponent(g);
					}
				}
				((Graphics2D)g).setStroke(_currentStroke);
			}
		}catch(Exception e){
			System.out.println("Display Error "+e+" painting "+getId()+" bounds "+getBounds());
		}
   	}

	/**
	 * Prints the contents of the window on a page
	 * @param pframe Parent frame of the display
	 */
	public void printDisplay(JFrame pframe)
	{
		try
		{
			if(pframe != null)
			{
				PrintJob job = getToolkit().getPrintJob(pframe, "Print Job Test", (Properties)null);
				if(job != null)
				{
					Graphics pg = job.getGraphics();
					if(pg != null)
					{
						printAll(pg);
						pg.dispose();
					}
					job.end();
				}
			}
		}
		catch (Exception e)
		{
			pdc.utils.Log.error("Printer error, using output device");
		}
	}

	public boolean isFrozen()
	{
		return _frozenCount > 0;
	}

	// freezes the display and shows the wait cursor
	public void freezeDisplay()
	{
		if(!_isUpdating)
			_frozenCount++;
		else
			_isUpdatingCount++;
		_container.setCursor(_waitCursor);
	}

	//	The object becomes visible again
	public void unFreezeDisplay()
	{
		if(!_isUpdating && _isUpdatingCount > 0)
		{
			_frozenCount += _isUpdatingCount;
			_isUpdatingCount = 0;
		}
		if(!_isUpdating)
		{
			_frozenCount--;
			if(_frozenCount < 0)
				_frozenCount = 0;
			if(_frozenCount == 0 && _isOpen)
			{
				_pvrepaintManager.isFrozen(false);
				repaint();
				_container.setCursor(_defaultCursor);
			}
		}
		else if(_isUpdating)
			_isUpdatingCount--;
	}

	/**
	 * Used both when a display closes and after a disconnect. The display's own entry in _visuals
	 * is skipped by the PVVisual check, and every visual is hidden and closed before the maps are
	 * cleared. The side panels are dropped so removeDrawingArea rebuilds them, and the final loop
	 * runs backwards so each removal leaves the indexes still to be visited unchanged.
	 */
	public void removeObjectsFromScreen()
	{
		if(_rootObjMgr != null)
			_rootObjMgr.resetObjects();
		Enumeration keys = _visuals.keys();
		_timer.removeAllTimerListeners();
		_isOpen = false;
		while(keys.hasMoreElements())
		{
			Object obj = _visuals.get(keys.nextElement());
			if(obj instanceof PVVisual)
			{
				PVVisual v = (PVVisual)obj;
				v.setVisible(false);
				v.close();
			}
		}
		_visuals.clear();
		_vlist.removeAllElements();
		removeAll();
		if(_westPanel != null)
		{
			_westPanel.setVisible(false);
			_contentPane.remove(_westPanel);
			_westPanel = null;
		}
		if(_eastPanel != null)
		{
			_eastPanel.setVisible(false);
			_contentPane.remove(_eastPanel);
			_eastPanel = null;
		}
		if(_southPanel != null)
		{
			_southPanel.setVisible(false);
			_contentPane.remove(_southPanel);
			_southPanel = null;
		}
		if(_northPanel != null)
		{
			_northPanel.setVisible(false);
			_northTBPanel.remove(_northPanel);
			_northPanel = null;
		}

		for(int i=_contentPane.getComponentCount()-1;i>=0;i--)
		{
			Component c = _contentPane.getComponent(i);
			if(!(c instanceof PVDrawingArea || c == _northTBPanel))
			_contentPane.remove(i);
		}
	}
	
	/**
	 *	Removes an object from the screen
	 */
	public void removeObjectFromScreen(String objectId)
	{
		Object obj = _visuals.get(objectId);
		if(obj instanceof PVVisual)
		{
			PVVisual v = (PVVisual)obj;
			v.setVisible(false);
		}
		_vlist.removeElement(obj);
		_visuals.remove(objectId);
	}

	/**
	 * Handles attributes addressed to the display itself. Side panels stay light gray whatever
	 * background is set, and "name" retitles only a JFrame container. A bad width, height or grid
	 * value throws to the caller; setVisual swallows it. gridX and gridY are static, so they apply
	 * to every visual in the process.
	 */
	public void set(String nm, String parms)
	{
		if(nm.equals("color"))
		{
			setBackground(ColorLookup.byName(parms));
			if(_northPanel != null)
				_northPanel.setBackground(Color.lightGray);
			if(_southPanel != null)
				_southPanel.setBackground(Color.lightGray);
			if(_eastPanel != null)
				_eastPanel.setBackground(Color.lightGray);
			if(_westPanel != null)
				_westPanel.setBackground(Color.lightGray);
		}
		else if(nm.equals("timerdelay"))
		{
			try{
			int d = Integer.parseInt(parms);
				_timer.setDelay(d);
			}catch(Exception e)
			{
				System.out.println("Display "+getId()+" error "+e+" setting "+parms+" as the timer delay");
			}
		}
		else if(nm.equals("name"))
		{
			if(_container instanceof JFrame)
			{
				((JFrame)_container).setTitle(parms);
				if(_displayInterface != null)
					_displayInterface.setSelection(parms);
			}
		}
		else if(nm.equals("width"))
		{
			Dimension d = getSize();
			_width = Integer.parseInt(parms);
			setSize(_width, d.height);
		}
		else if(nm.equals("height"))
		{
			Dimension d = getSize();
			_height = Integer.parseInt(parms);
			setSize(d.width,_height);
		}
		else if(nm.equals("show"))
		{
			System.out.println("PVDisplay.show listeners "+	_classMonitorListener.size());
			_container.setVisible(true);
		}
		else if(nm.equals("gridX"))
			PVVisual._GridX = Integer.parseInt(parms);

		else if(nm.equals("gridY"))
			PVVisual._GridY = Integer.parseInt(parms);
	}

	/**
	 *	Sets the attributes of an object with the form
	 * Id:parms
	 */
	public void setVisual(String buf)
	{
		String nm = "";
		String parms = "";
		try {
		int ndx = buf.indexOf(PV._CommandDelimiter.charValue());
		if(ndx <=0 )
		{
			pdc.utils.Log.warn("Invalid set command received: "+buf);
			return;
		}

		String id = buf.substring(0,ndx);
		parms = buf.substring(ndx+1);
		PVVisual v;
		try{v = (PVVisual) _visuals.get(id);
		}catch(Exception e){v = null;}

		if(v == null && !id.equals(getId()))
			return;

		// Delimiters are returned as tokens, so the stream reads name, value delimiter, value,
		// attribute delimiter. A name whose value is empty (the attribute delimiter follows the
		// value delimiter) gets "". A visual is never passed "alignGrid"; a set for the display
		// itself goes to the display's own set, alignGrid included. Every exception in the method
		// is swallowed.
		StringTokenizer strtok = new StringTokenizer(parms, PV._AttributeDelimiterStr+PV._ValueDelimiterStr,true);
		while(strtok.hasMoreTokens())
		{
			parms = "";
			nm = strtok.nextToken();
			if(strtok.hasMoreTokens())
			{
				String comma = strtok.nextToken();
				if(strtok.hasMoreTokens())
				{
					parms = strtok.nextToken();
					if(parms.equals(PV._AttributeDelimiterStr))
						parms = "";
					else if(strtok.hasMoreTokens())
						comma = strtok.nextToken();
				}
				else
					parms = "";
			}
			if(v != null && !nm.equals("alignGrid"))
				v.set(nm,parms);
			else if(v == null)
				set(nm,parms);
		}
		}catch(Exception e){
		}
	}

	public void getObjectsBackground(String c)
	{
		// Only prints each component from this one up to the top-level parent with its background;
		// nothing is changed, and c appears only in the first message.
		System.out.println("****************************** setting to "+c);
		Container cont;
		for( Component comp = this; comp!= null; comp = cont)
		{
			System.out.println("----"+comp+" color "+comp.getBackground());
			cont = comp.getParent();
		}
	}

	/**
	 * Spreads the colour to the container, content pane and drawing area, so the whole window
	 * behind the visuals matches.
	 */
	public void setBackground(Color c)
	{
		if(_container != null)
			_container.setBackground(c);
		if(_contentPane != null)
			_contentPane.setBackground(c);
		if(_drawingArea != null)
			_drawingArea.setBackground(c);
		super.setBackground(c);
	}

	/**
	 * buf is type, id and an optional parent id, split on the command delimiter. A pending
	 * disconnect clears the old screen before anything is created.
	 */
	public void createVisual(String buf)
	{
		StringTokenizer strtok = new StringTokenizer(buf,PV._CommandDelimiterStr);
		String type = strtok.nextToken();
		String id = strtok.nextToken();
		String parent = strtok.hasMoreTokens() ? strtok.nextToken() : null;
		if(_disconnected)
		{
			removeObjectsFromScreen();
			_previousDisplay = true;
			_frozen = true;
			_disconnected = false;
		}
		// A display created after an earlier one rebuilds the main panel; _refreshDisplay is set
		// only for the length of that call.
		if(type.equals("display") && !_oldId.equals("0"))
		{
			_lastTime = System.currentTimeMillis();
			_refreshDisplay = true;
			createMainPanel(_container);
			_refreshDisplay = false;
			_visuals.put(id, this);
		}
		// A visual with a parent is appended to _vlist, so later visuals are painted under earlier
		// ones and lose hit-test ties to them. A display with no parent becomes the root id and is
		// registered with the object manager.
		if(parent != null)
			_vlist.addElement(createNewVisual(type, id, parent));
		else if(type.equals("display"))
		{
			setId(id);
			_visuals.put(id, this);
			_rootObjMgr.create(id, "display", null);
		}
	}

	/**
	 * Asks the server to make a visual with the id PV._NewIdStr and then to place it at x and y;
	 * the local visual is created only when the server calls back through the new service.
	 */
	public void createNewVisual(String type, String parentId, int x, int y)
	{
		String id = PV._NewIdStr;
		_server.println("new"+PV._CommandDelimiterStr+type+PV._CommandDelimiterStr+id+PV._CommandDelimiterStr+parentId);
		_server.println("set"+PV._CommandDelimiterStr+id+PV._CommandDelimiterStr+"x"+PV._ValueDelimiterStr+x+
			PV._AttributeDelimiterStr+"y"+PV._ValueDelimiterStr+y);
	}

	public void createNewVisual(String type, String parentId, boolean isAssociated)
	{
		String id = PV._NewIdStr;
		_server.println("new"+PV._CommandDelimiterStr+type+PV._CommandDelimiterStr+id+PV._CommandDelimiterStr+
				parentId+PV._CommandDelimiterStr+(isAssociated ? "true":"false"));
	}
		
	/**
	 * Edit mode is switched off because the display is read-only. The object manager receives the
	 * ancestor ids joined with dots, nearest parent last: parent B whose parent is A and whose own
	 * parent is the display gives "A.B". The walk stops at the display, since getVisual returns
	 * null for it.
	 */
	public PVVisual createNewVisual(String type, String id, String parent)
	{
		PVVisual v = _factory.create(id, type, parent, false);
		v.setFactory(this);
		v.setMask(false, Masks._EDITMASK);
		_visuals.put(id,v);
		String p = null;
		PVVisual pt = parent != null ? getVisual(parent) : null;
		while(pt != null)
		{
			if(p != null)
				p = pt.getId()+"."+p;
			else
				p = pt.getId();
			pt = pt.getVisualParent();
		}
		_rootObjMgr.create(id, type, p);
		return v;
	}

	public PVClassDef getClassDef(String className) throws PVException.PVNotFound
	{
		return _factory.getClassDef(className);
	}

	/**
	 * Adds the attribute delimiter only between pairs. Appending a then b gives a, value
	 * delimiter, its value, attribute delimiter, b, value delimiter, its value.
	 */
	public void createAttributesString(StringBuffer attributes, String name, String value)
	{
		if(attributes.length() > 0)
			attributes.append(PV._AttributeDelimiterStr);
		attributes.append(name);
		attributes.append(PV._ValueDelimiterStr);
		attributes.append(value);
	}

	public void setAttributes(String objId, String values)
	{
		String msg = "set"+PV._CommandDelimiterStr+objId+PV._CommandDelimiterStr+
						values;
		_server.println(msg);
	}

	public void setAttribute(String objId, String attrName, String value)
	{
		setAttribute(objId, attrName, value, false);
	}

	/**
	 * With echoOff, the set is wrapped between echo off and echo on so the server does not echo
	 * the change back to this display.
	 */
	public void setAttribute(String objId, String attrName, String value, boolean echoOff)
	{
		if(echoOff)
		{
			String msg = "echo"+PV._CommandDelimiterStr+"off";
			_server.println(msg);
		}
		String msg = "set"+PV._CommandDelimiterStr+objId+PV._CommandDelimiterStr+
						attrName+PV._ValueDelimiterStr+value;
		_server.println(msg);
		if(echoOff)
		{
			msg = "echo"+PV._CommandDelimiterStr+"on";
			_server.println(msg);
		}
	}

	public boolean getGlobalCoordenates(Point p)
	{
		return false;
	}

	//	user of PVVisual
	public void sendEventToServer(String objId, String eventType, Properties eventData)
	{
		sendEventToServer(objId, eventType, eventData, 500);
	}

	public void sendEventToServer(String objId, String eventType, Properties eventData, int eventid)
	{
		sendEventToServer(objId, eventType, eventData, eventid, null);
	}

	/**
	 * The message is event, the object id, then type and data attributes, with the data values
	 * joined by the comma delimiter. The values come from a Hashtable enumeration, so their order
	 * is not fixed, and each value must be a String or the cast fails.
	 */
	public void sendEventToServer(String objId, String eventType, Properties eventData, int eventid, Properties props)
	{
		StringBuffer msg = new StringBuffer("event"+PV._CommandDelimiterStr+objId+
						PV._CommandDelimiterStr+"type"+PV._ValueDelimiterStr+eventType+
						PV._AttributeDelimiterStr+"data"+PV._ValueDelimiterStr);
		Enumeration en = eventData.elements();
		int cnt=0;
		while(en.hasMoreElements())
		{
			if(cnt > 0)
				msg.append(PV._CommaDelimiterStr);
			msg.append((String)en.nextElement());
			cnt++;
		}
		_server.println(msg.toString());
	}

	public PVVisual getVisual(String id)
	{
		PVVisual v = null;
		Object obj = _visuals.get(id);
		if(obj != null && obj instanceof PVVisual)
			v = (PVVisual) obj;
		return v;
	}

	/**
	 * The size methods report _width and _height, which only set("width") and set("height")
	 * change, and the location is always the origin. This keeps layout seeing the size the server
	 * asked for.
	 */
	public Dimension getPreferredSize()
	{
		return new Dimension(_width, _height);
	}

	public Dimension getSize()
	{
		return new Dimension(_width, _height);
	}

	public Point getLocation()
	{
		return new Point(0, 0);
	}

	public Rectangle getBounds()
	{
		return new Rectangle(0,0,_width,_height);
	}

	public Rectangle getBounds(Rectangle rv)
	{
		rv.setBounds(0,0,_width,_height);
		return rv;
	}

	public Rectangle getPVBounds()
	{
		return new Rectangle(0,0,_width,_height);
	}

	public void invalidBounds()
	{
	}

	/**
	 * Sizing always pins the component at the origin and resizes the drawing area to match.
	 */
	public void setSize(int w, int h)
	{
		super.setBounds(0, 0,w,h);
		if(_drawingArea != null)
			_drawingArea.setSize(w,h);
	}

	public void setLocation(int x, int y)
	{
		super.setBounds(x, y,_width,_height);
	}

	public void setBounds(int x, int y, int w, int h)
	{
		super.setBounds(x, y, w, h);
	}

	public PVHandle createNewHandle(PVVisual v, int x, int y, int handleId)
	{
		return new PVHandle(v, x,y, handleId);
	}

	public void callObjMgrFunction(PVVisual v, String nm, pdc.utils.Properties values)
	{
	}

	public void addDirtyComponent(PVVisual v)
	{
	}

	public boolean isObjectAttached(PVVisual v)
	{
		return false;
	}
	
	public void dumpObjects()
	{
	}

	public boolean setVisual(String id, Hashtable props)
	{
		return false;
	}



	public String getAttributeFromVisual(String id, String name)
	{
		return null;
	}

	/**
	 * Returns 0 when no factory exists, as getDeclutterLevel does.
	 */
	public int getPriority(String className)
	{
		int p = 0;
		if(_factory != null)
			p = _factory.getPriority(className);
		return p;
	}

	public int getDeclutterLevel(String className)
	{
		int p = 0;
		if(_factory != null)
			p = _factory.getDeclutterLevel(className);
		return p;
	}

	public boolean isInitialized()
	{
		return true;
	}

	/**
	 * The visible visual under the point with the highest class priority; on a tie the one drawn
	 * on top. Null when nothing is hit.
	 */
	private PVVisual getObjectInPoint(int x, int y, Object source)
	{
		PVVisual v = null;
		int pv = 0;
		for(int i=0;i<_vlist.size();i++)
		{
			PVVisual o = (PVVisual)_vlist.elementAt(i);
			int p = getPriority(o.getType());
			if(o.isVisible() && o.hitTest(x, y) && (v == null || pv < p))
			{
				v = o;
				pv = p;
			}
		}
		return v;
	}

	/**
	 * The only menu is File with Exit, whose action command is handled in actionPerformed.
	 */
	JMenuBar createMenu()
	{
		JMenuBar mBar = new JMenuBar();
		JMenu file = new JMenu("File");
		mBar.add(file);

		JMenuItem item;
		item = new JMenuItem("Exit");
		item.setActionCommand("Exit");
		item.addActionListener(this);
		file.add(item);
		return mBar;
	}

	/**
	 * The frame is disposed first, then STOPPED goes to each listener, and the list is cleared, so
	 * a second call notifies nobody.
	 */
	public void disposeDisplay()
	{
		if(_frame != null)
			_frame.dispose();
		ClassMonitorEvent e = null;
		if(_classMonitorListener.size() > 0)
			e = new ClassMonitorEvent(this, ClassMonitorEvent.STOPPED);
		for (int i = 0; i < _classMonitorListener.size(); i++)
		{
			ClassMonitorListenerInterface c = (ClassMonitorListenerInterface)_classMonitorListener.elementAt(i);
			c.cmStateChanged (e);
		}
		removeAllClassMonitorListeners();
	}

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		if(command.equals("Exit"))
		{
			disposeDisplay();
		}
		else if(command.equals("Print"))
		{
			printDisplay(_frame);
		}
		else
		{
			// Other commands come from history popup items, whose action command is the item's
			// index in the list. Example: the item at index 2 of the forward list sends hist,
			// display, forward, 2. A non-numeric command parses to -1 and sends nothing.
			String idSelected = "";
			if(_histAction.equals("forwardList"))
			{
				int forwardListPosition = -1;
				try{
					forwardListPosition = Integer.parseInt(command);
				}catch(Exception ex){forwardListPosition = -1;}
				if (forwardListPosition >= 0)
				{
					_oldId = getId(); // saves current object Id
					_server.println("hist"+PV._CommandDelimiterStr+"display"+PV._CommandDelimiterStr+"forward"+PV._CommandDelimiterStr+forwardListPosition);
				}
			}
			else if(_histAction.equals("backList"))
			{
				int backListPosition = -1;
				try{
					backListPosition = Integer.parseInt(command);
				}catch(Exception ex){backListPosition = -1;}
				if (backListPosition >= 0)
				{
					_oldId = getId(); // saves current object Id
					_server.println("hist"+PV._CommandDelimiterStr+"display"+PV._CommandDelimiterStr+"back"+PV._CommandDelimiterStr+backListPosition);
				}
			}
		}
	}

	public PVClassDef getClassDefinition(String classname)
	{
		return _factory.getClassDefinition(classname);
	}

	public PVAttribDef getAttributeObjForClass(String classname, String attribname)
	{
		return _factory.getAttributeObjForClass(classname, attribname);
	}

	public String getAttributeForClass(String classname, String attribname)
	{
		return _factory.getAttributeForClass(classname, attribname);
    }

	/**
	 * One class serves all four history buttons, and the event source picks the request. Each
	 * press clears both lists and the pending list action, so a later ~hist opens no popup until
	 * new names arrive.
	 */
	static class HistoryAction extends AbstractAction
	{
		private final PVDisplay display;

		public HistoryAction(PVDisplay display, ImageIcon iconName)
		{
			super("", iconName); // No Text - Just a Icon
			this.display = display;
		}
	
		public void actionPerformed(ActionEvent e)
		{
			display._histBackList.removeAllElements();
			display._histForwardList.removeAllElements();
			display._histAction = "";
   			display._refreshDisplay = true;
			StringBuffer msg = new StringBuffer("hist"+PV._CommandDelimiterStr+"display"+PV._CommandDelimiterStr);
			if (e.getSource() == display._buttonBack)
				msg.append("back");
			else if(e.getSource() == display._buttonForward)
				msg.append("forward");
			else if(e.getSource() == display._buttonHistoricBack)
				msg.append("back"+PV._CommandDelimiterStr+"list");
			else if(e.getSource() == display._buttonHistoricForward)
				msg.append("forward"+PV._CommandDelimiterStr+"list");
			else
				msg = null;
			if(msg != null)
				display._server.println(msg.toString());
			else
				System.out.println("Error creating the history request string");
		}
	}

	/**
	 * True only when both the back and forward buttons exist and are visible.
	 */
	private boolean getButtonStatus()
	{
		if(_buttonBack != null && _buttonForward != null)
		{
			if(_buttonBack.isVisible() && _buttonForward.isVisible())
				return true;	
			else
				return false;	
		}
		else
		return false;	
	}

	/**
	 * The four buttons must already exist; addToolBarButtons creates them.
	 */
	private void setVisibleButtons(boolean flag)
	{
		_buttonBack.setVisible(flag);
		_buttonForward.setVisible(flag);
		_buttonHistoricBack.setVisible(flag);
		_buttonHistoricForward.setVisible(flag);
	}

	/**
	 * Creates the tool bar for the display
	 * @returns Tool bar object
	 */
	JToolBar createToolBar()
	{
		JToolBar tb = new JToolBar();
		tb.setFloatable(false);
		tb.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		tb = addToolBarButtons(tb); 
		return tb;
	}

	/**
	 * Adds tool buttons to the toolbar
	 * @parms Toolbar already created with the default buttons
	 * @returns The completed tool bar
	 */
	JToolBar addToolBarButtons(JToolBar toolBar)
	{
		createButtonActions();
		_buttonBack = toolBar.add(_mBackAction);
		ImageTools itools = new ImageTools();
		try
		{
			MediaTracker tracker = new MediaTracker(this);
			Image image[] = new Image[2];
			try
			{
				for(int i=0; i < 2; i++)
				{
					image[i] = itools.getImage(PV._GIFPath+_pvButtonGif[0]);
					tracker.addImage(image[i], i);
				}
				try {
					tracker.waitForAll();
				}catch(java.lang.InterruptedException ie) {}	

			}catch(Exception e){
			}
			_buttonBack.setPressedIcon(new ImageIcon(image[0]));	
			_buttonBack.setRolloverIcon(new ImageIcon(image[1]));	
		}catch(Exception e){}
		_buttonBack.setToolTipText("Back");
		_buttonBack.setAlignmentY(0.5f);
		_buttonBack.setPreferredSize(new Dimension(_buttonWidth, _buttonHeight));
		_buttonHistoricBack = toolBar.add(_hBackAction);
		_buttonHistoricBack.setToolTipText("Historic Displays Back");
		_buttonHistoricBack.setAlignmentY(0.5f);
		_buttonHistoricBack.setPreferredSize(new Dimension(_buttonWidthRowDown, _buttonHeight));
		_buttonForward = toolBar.add(_mForwardAction);
		try
		{
			MediaTracker tracker = new MediaTracker(this);
			Image image[] = new Image[2];
			try
			{
				for(int i=0; i < 2; i++)
				{
					image[i] = itools.getImage(PV._GIFPath+_pvButtonGif[2]);
					tracker.addImage(image[i], i);
				}
				try {
					tracker.waitForAll();
				}catch(java.lang.InterruptedException ie) {}	
			}catch(Exception e){
			}
			_buttonForward.setPressedIcon(new ImageIcon(image[0]));	
			_buttonForward.setRolloverIcon(new ImageIcon(image[1]));	
		}catch(Exception e){}
		_buttonForward.setToolTipText("Forward");
		_buttonForward.setAlignmentY(0.5f);
		_buttonForward.setPreferredSize(new Dimension(_buttonWidth, _buttonHeight));
		_buttonHistoricForward = toolBar.add(_hForwardAction);
		_buttonHistoricForward.setToolTipText("Historic Displays Forward");
		_buttonHistoricForward.setAlignmentY(0.5f);
		_buttonHistoricForward.setPreferredSize(new Dimension(_buttonWidthRowDown, _buttonHeight));
		_histBackList = new Vector();
		_histForwardList = new Vector();
		return toolBar;
	}

	/**
	 * Creates the drop down history lists
	 * @parm	v			Vector containing the record that compose the list
	 * @parm	source 		Source button object
	 */
	public void displayedHistoryPopupMenu(Vector v, JButton source)
	{
		JPopupMenu popup = new JPopupMenu();
		JMenuItem menuItem;
		boolean showPopUpMenu = false;
		String item, action;
		for (int i=0; i < v.size(); i++)
		{
			item = (String) v.elementAt(i);
			if(item != null && item.length() > 0 && !item.equals(""))
			{
				menuItem = new JMenuItem(item);
				popup.add(menuItem);
				action = String.valueOf(i);
				menuItem.setActionCommand(action);
				menuItem.addActionListener(this);
				showPopUpMenu = true;
			}
		}
		if(showPopUpMenu)
			popup.show(source, 0, 30);
	}

	/**
	 * All four images are loaded and waited for before the actions are built; both history list
	 * buttons get the same down-arrow image.
	 */
	private void createButtonActions()
	{
		MediaTracker tracker = new MediaTracker(this);
		Image[] image = new Image[4];
		try
		{
			ImageTools itools = new ImageTools();
			image[0] = itools.getImage(PV._GIFPath+_pvButtonGif[1]);
			image[1] = itools.getImage(PV._GIFPath+_pvButtonGif[4]);
			image[2] = itools.getImage(PV._GIFPath+_pvButtonGif[3]);
			image[3] = itools.getImage(PV._GIFPath+_pvButtonGif[4]);
			for (int i=0; i<4; i++)
			{
 				tracker.addImage(image[i], i);
			}
			try {
				tracker.waitForAll();
			}catch(java.lang.InterruptedException ie) {}
		} catch(Exception e){}
		try
		{
			_mBackAction = new HistoryAction(this, new ImageIcon(image[0]));
			_hBackAction = new HistoryAction(this, new ImageIcon(image[1]));
			_mForwardAction = new HistoryAction(this, new ImageIcon(image[2]));
			_hForwardAction = new HistoryAction(this, new ImageIcon(image[3]));
		}catch(Exception e){}
	}

	public String getOldDisplayName()
	{
		return _oldItem;
	}
}
