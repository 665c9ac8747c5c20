/*
 * Main Swing window of a display editor. Each constructor parses command-line options into fields
 * and into an option string handed to PV, then defers building the window to the event dispatch
 * thread. There, initFunction builds the menus, the message line and a PVEditor, and starts a
 * Server. The Server calls back through activateService: "connect" triggers a layer-list request,
 * each "layer" reply is stored in _layersHash, and "~layer" turns the collected layers into
 * View-menu checkboxes that switch bits of the editor's active mask. show and exitWindow tell
 * registered ClassMonitor listeners that the window started or stopped, and exitWindow ends the VM
 * only when _standAlone is true.
 */
package pdc.pvedit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import pdc.procmgr.ClassMonitorEvent;
import pdc.procmgr.ClassMonitorInterface;
import pdc.procmgr.ClassMonitorListenerInterface;
import pdc.pv.Server;
import pdc.pv.ServiceProvider;
import pdc.pvobjmgr.RootPVObjMgr;

public class PVEditApp extends JFrame implements ServiceProvider, ClassMonitorInterface
{
	/**
	 * Defaults used when no -host or -port option is given.
	 */
	String _host = "localhost";
	String _port = "5115";
	/**
	 * Set by either -format or -display and passed to the PVEditor constructor.
	 */
	String _format = null;
	String _images = null;

	/**
	 * The network logger is added only when both log host and log port were given.
	 */
	String _logHost = null;
	String _logPort = null;
	/**
	 * Option string built by processOptions and storeArguments; attributes are joined with
	 * PV._AttributeDelimiterStr.
	 */
	String _options = "";
	String _title = "PowerVisuals Editor";

	/**
	 * In coned mode the File menu keeps only entries whose _conedSelection flag is true, which are
	 * Save and Exit.
	 */
	boolean _coned = false;
	boolean _setIcon = true;
		
	JPanel _msgPanel;	
	JLabel _msgLabel;
	PVEditor _pvedit = null;
	Hashtable _layersHash = new Hashtable(); 		//layer name to layer mask
	Hashtable _layerOptions = new Hashtable();		//layer menu item to layer mask
	/**
	 * Initial frame position; -x or -y with a non-numeric value falls back to these same defaults.
	 */
	int _x = 20; int _y = 30;
	/**
	 * Decides whether exitWindow calls System.exit.
	 */
	boolean _standAlone = true;

	Server _server = null;
	
	JMenu _file;	
	JMenuItem[] _fileMenu;		
	String[] _fileMenuNames = {"New","Open","Save","Delete", "Exit"};
	/**
	 * Parallel to _fileMenuNames, index for index.
	 */
	boolean[] _conedSelection = {false,false,true,false,true};

	JMenu _edit;
	JMenuItem[] _editMenu;
	String _editMenuNames[] = {"Select"};

	JMenu _view;							
	JMenuItem[] _viewMenu;
	JCheckBoxMenuItem[] _viewItems;
	String[] _viewMenuNames = {"Show Msgs", "Show Button\'s Image", "Show Button\'s Text"};

	String _defaultColorString = null;

	boolean _setScrollSelection = false;

	JMenuItem _about;

	Vector _classMonitorListener = new Vector();
	/**
	 * Static, so one manager is shared by every PVEditApp in the VM; initFunction creates it only
	 * while it is still null.
	 */
	static RootPVObjMgr _rootEditObjMgr = null; 	// attribute for PV remote editing attribute manager.

	/**
	 * initFunction is queued by init and runs after this constructor returns, then reassigns
	 * _msgPanel and _pvedit, so the panel and editor made here are not the ones kept in the
	 * fields.
	 */
	public PVEditApp(String title) 
	{
		super(title);
		_title = title;
		init(null);
		_msgPanel = messageLine();
		_pvedit = new PVEditor();
    	_msgPanel.add(_pvedit.createScrollText(),"East");
   		getContentPane().add(_pvedit,"Center");
		setBounds(_x,_y,640,480);
	}
	
	/**
	 * Options are parsed before init so that title, options, colour, host and port are already set
	 * when the deferred initFunction reads them.
	 */
	public PVEditApp(String[] args)
	{
		processOptions(args);

		setTitle(_title);
		
	    PV.setOptions(_options);

		if(_defaultColorString != null)
			PV.setDefaultColor(_defaultColorString);

	 	PV._host = _host;
	 	PV._port = _port;

		init(args);
	}		

	/**
	 * PV._host and PV._port are taken from the parameters, and _host and _port are then copied
	 * back from PV. So here the parameters win over any -host or -port option, and _standAlone is
	 * forced false after parsing, so exitWindow never exits the VM.
	 */
	public PVEditApp(String gifpath, String host, String port, String[] args)
 	{
  		PV._host = host;
  		PV._port = port;

	 	processOptions(args);
	 	
		setTitle(_title);

	    PV.setOptions(_options);
	    
	    if(_defaultColorString != null)
			PV.setDefaultColor(_defaultColorString);

		_host = PV._host;
		_port = PV._port;
		_standAlone = false; //mode = run-mode not stand-alone mode	
		
		init(args);	
 	}

	//runs initFunction on the event dispatch thread
	class initRunnable implements Runnable
	{
		String[] _iargs = null;

		initRunnable(String[] args)
		{
			_iargs = args;
		}
		
		public void run()
		{
			initFunction(_iargs);
		}
	}
	
	/**
	 * Queued with invokeLater, so the Swing components are built on the event dispatch thread.
	 */
	private void init(String[] args)
	{
		SwingUtilities.invokeLater(new initRunnable(args));
	}

	public void initFunction(String[] args)
 	{
		//allocate the RootPVObjMgr for this application.
		boolean initRoot = false;
		// Only the first window in the VM creates and configures the root manager; later windows
		// reuse it. initRoot is always true inside this block.
		if(_rootEditObjMgr == null)
		{
			_rootEditObjMgr = new RootPVObjMgr(args);
			initRoot = true;

			if(initRoot)
				_rootEditObjMgr.loadConfiguration();
		}

		// Title, options and colour are applied again here, after the constructor has set them.
		setTitle(_title);
	    PV.setOptions(_options);

		if(_defaultColorString != null)
			PV.setDefaultColor(_defaultColorString);

		setLocation(_x,_y);
		
		PV.displayIcon(_setIcon);
	
 		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				exitWindow();
			}
		});

		this.setBackground(Color.lightGray);

		// add network logger
		if (_logHost != null && _logPort != null) {
			NetworkLogger log = new NetworkLogger(_logHost, _logPort);
			Log.addDevice(log);
		}

		setJMenuBar(createMenuBar());
		getContentPane().add(new JSeparator(), BorderLayout.NORTH);
		// _msgLabel is created by messageLine, so setMessageLine may only be called after this
		// step.
		_msgPanel = messageLine();
		getContentPane().add(_msgPanel,BorderLayout.SOUTH);
		setMessageLine("Server not connected ... ");

		// Server callbacks use _view and _msgLabel, which are both created above, so the server is
		// started only after them.
		initializeServer();
		_pvedit = new PVEditor(args, _host, _port, _format, this);
    	_msgPanel.add(_pvedit.createScrollText(),"East");
   		getContentPane().add(_pvedit,"Center");

		// Coned and scroll-selection flags are passed on before initialize() runs.
		_pvedit.isConed(_coned);
		_pvedit.setScrollSelection(_setScrollSelection);
		_pvedit.initialize(); 

		_pvedit.setObjMgr(_rootEditObjMgr);

		setBounds(_x,_y,640,480);
 	}
 

	public void start()
	{
		show();
	}

	public void stop()
	{
		exitWindow();
	}

	//notifier for other classes that interface with PVEditApp.java
	public void show()
	{
		super.show();

		ClassMonitorEvent e = null;

      	//denote that they did start()
        if(_classMonitorListener.size() > 0)
			e = new ClassMonitorEvent(this, ClassMonitorEvent.STARTED);

		for(int i=0; i < _classMonitorListener.size(); i++)
		{
			ClassMonitorListenerInterface c =(ClassMonitorListenerInterface)_classMonitorListener.elementAt(i);
			c.cmStateChanged(e);
		}
	}

	public void addClassMonitorListener(ClassMonitorListenerInterface l)
	{
		// The contains check keeps a listener from being registered twice, so it is notified once
		// per event.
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

	private void initializeServer()
	{
		// A null port falls back to "5115", as in PVEditor.
		Log.info("Initializing editor connecting to " + _host + " : " + (_port==null?"5115":_port));
		// Registers this window as the handler for "connect" before starting the server.
		_server = new Server(_host,(_port==null?"5115":_port));
   		_server.addService("connect",this);
		_server.start();		
	}


	//Provide means for the Server to send messages to PVEditApp
	public void activateService(String cmd, String buf)
	{
		// "layer" and "~layer" reach this method only after handleConnectMessage has registered
		// them.
		if (cmd.equals("connect"))
		{	
			setMessageLine("Connection stablished with server ... ");
			handleConnectMessage(buf);
		}
		else if (cmd.equals("layer"))
		{
			processLayerData(buf);
		}
		else if (cmd.equals("~layer"))
		{
			// "~layer" ends the layer list. The menu is built from all replies collected so far,
			// and the server is disposed because nothing more is expected from it.
			addLayersMenu(_view,_layerOptions,_layersHash);
			_server.dispose();
		}
	}

	private void handleConnectMessage(String buf)
 	{
		// The handlers are registered before the request is sent, so no reply arrives without a
		// handler.
		_server.addService("layer", this); 
		_server.addService("~layer", this);
		
		// Request is "list", "layer" and "name,mask", joined by PV's command and comma delimiters.
		_server.println("list" + PV._CommandDelimiterStr + "layer" + PV._CommandDelimiterStr + "name" + PV._CommaDelimiterStr + "mask");
 	}

	private void processLayerData(String data)
	{
		int ndx = data.indexOf(PV._CommandDelimiter);
		
		// A reply with no command delimiter, or with it at position 0, has no leading number and
		// is rejected.
		if (ndx <= 0)
		{
			Log.warn("PVEditApp: Invalid list layer response received: " + data);	
			return;
		}
		
		// The leading field must parse as an int, otherwise NumberFormatException leaves this
		// method; the parsed value itself is not kept.
		Integer.parseInt(data.substring(0,ndx));	
		String remainder = data.substring(ndx).trim();
		parseAttribs(remainder);
	}
	
	/**
	 * Splits the record into attribute pairs, then splits each pair at the value delimiter; only
	 * "name" and "mask" are used. Missing fields leave name "" and mask 0xFFFF. Because the map is
	 * keyed by name, a later record with the same name replaces an earlier one.
	 */
	private void parseAttribs(String buf)
	{
		String name = "";
		Integer mask = new Integer(0xFFFF);

		StringTokenizer attribTok = new StringTokenizer(buf,PV._AttributeDelimiterStr);

		while (attribTok.hasMoreTokens())
		{
			String attribValuePair = attribTok.nextToken();
			StringTokenizer valueTok = new StringTokenizer(attribValuePair,PV._ValueDelimiterStr);

			String attrName = valueTok.nextToken();
			String attrValue;
			
			if (valueTok.hasMoreTokens())
				attrValue = valueTok.nextToken();
			else
				attrValue = "";

			if (attrName.equals("name"))
				name = attrValue;
			else if (attrName.equals("mask"))
			{
				try
				{
					mask = new Integer(attrValue);
				}
				catch(Exception e)
				{
					mask = new Integer(0xFFFF); 		//default mask value during a parse error for showing all the items.
				}
			}
		}

		_layersHash.put(name, mask);
	}

	
	/**
	 * Called with _layerOptions as layersHash (item to mask) and _layersHash as layers (name to
	 * mask). It adds one checked checkbox per layer, in Hashtable order, and adds nothing, not
	 * even the separator, when no layers arrived.
	 */
	private void addLayersMenu(JMenu menu, Hashtable layersHash, Hashtable layers)
	{
		if (layers.size() > 0)
		{
			menu.add(new JSeparator());
			
			Enumeration keys = layers.keys();

			while (keys.hasMoreElements())
			{
				String name = (String)keys.nextElement();

				JCheckBoxMenuItem option = new JCheckBoxMenuItem(name);
				option.setState(true);

				option.addActionListener(new PVLayerButtonListener());
				menu.add(option);

				layersHash.put(option, layers.get(name));
			}
		}
	}
 
 	private JMenuBar createMenuBar() 
 	{
		JMenuBar bar = new JMenuBar();
		bar.add(createFileMenu());
		bar.add(createEditMenu());
		bar.add(createViewMenu());
		bar.add(createHelpMenu());
		return bar;
 	}
	
 	private JMenu createFileMenu() 
	{
		_file = new JMenu("File", true);

		_fileMenu = new JMenuItem[_fileMenuNames.length];

		for (int i = 0; i < _fileMenuNames.length; i++)
		{
		  	if(!_coned || _conedSelection[i])
		  	{
				_fileMenu[i] = new JMenuItem(_fileMenuNames[i]);
				_fileMenu[i].addActionListener(new PVEditAppButtonListener());

				// Delete is always created disabled.
				if (_fileMenuNames[i].equals("Delete")) 			
					_fileMenu[i].setEnabled(false); 
			
				_file.add(_fileMenu[i]);
			}
		}

	    return _file;
	}


	private JMenu createEditMenu() 
	{
		_edit = new JMenu("Edit", true);

		_editMenu = new JMenuItem[_editMenuNames.length];

		for (int i = 0; i < _editMenuNames.length; i++)
		{
			_editMenu[i] = new JMenuItem(_editMenuNames[i]);
			_editMenu[i].addActionListener(new PVEditAppButtonListener());
			_edit.add(_editMenu[i]);
		}

		return _edit;
	}

  	private JMenu createViewMenu() 
	{
		_view = new JMenu("View", true);

		_viewItems = new JCheckBoxMenuItem[_viewMenuNames.length];

		for (int i = 0; i < _viewMenuNames.length; i++)
		{
			// Every View checkbox starts selected.
			_viewItems[i] = new JCheckBoxMenuItem(_viewMenuNames[i], true);
			_viewItems[i].addActionListener(new PVEditAppButtonListener());
			_view.add(_viewItems[i]);
		}

		return _view;
	}
	
	//set the image selection state
	public void setSelectionImageState(boolean s)
	{
		// Index 1 is the image item and index 2 the text item, as in _viewMenuNames.
		if(_viewItems.length > 0 && _viewItems[1] != null)
			_viewItems[1].setSelected(s);
	}

	//set the text selection state
	public void setSelectionTextState(boolean s)
	{
		if(_viewItems.length > 0 && _viewItems[2] != null)
			_viewItems[2].setSelected(s);
	}

	private JMenu createHelpMenu() 
	{
		JMenu help = new JMenu("Help", true);

		_about = new JMenuItem("About PowerVisuals");
		_about.addActionListener(new PVEditAppButtonListener());

		help.add(_about);

		return help;
	}

  	private JPanel messageLine() 
	{
		JPanel panel = new JPanel();
		panel.setBackground(Color.lightGray);
		panel.setLayout(new BorderLayout());

	   	// Each call replaces _msgLabel, so setMessageLine writes to the most recently built panel.
	   	_msgLabel = new JLabel("", JLabel.LEFT);
		_msgLabel.setBackground(Color.lightGray);
		panel.add(_msgLabel,BorderLayout.CENTER);	

	   	panel.add(new JSeparator(),BorderLayout.NORTH);	


		return panel;
	}

   	public void setMessageLine(String label, int aligment)
  	{
		_msgLabel.setText(label);	
		_msgLabel.setHorizontalAlignment(aligment);
  	}

	public void setMessageLine(String label)
	{
		_msgLabel.setText(label);	
		_msgLabel.setHorizontalAlignment(JLabel.LEFT);
	}

	/**
	 * Appends the attribute without its dash, then PV._ValueDelimiterStr, then the comma-separated
	 * parts of the value joined by PV._CommaDelimiterStr. Example: "-host" with "a,b" adds "host",
	 * the value delimiter, "a", the comma delimiter and "b". A value with no parts adds only the
	 * name.
	 */
	public void storeArguments(String attribute, String value)
	{
		int i = 0;

		_options += (attribute.substring(1)); //without the dash
		
		StringTokenizer strtok = new StringTokenizer(value, ",");

		while ( strtok.hasMoreTokens() ) 
		{
			if(i > 0) 
				_options += PV._CommaDelimiterStr; //comma for delimiter 
			else
				_options += PV._ValueDelimiterStr;

			_options += strtok.nextToken();
			i++;
		}
	}
	
	/**
	 * Example: {"-host","srv","-port","6000"} stores host at i=0, skips "srv" at i=1, and at i=2
	 * adds the attribute delimiter before port. Option names match case-insensitively, and unknown
	 * options still go into _options.
	 */
	public void processOptions(String[] args)
	{
		if(args == null)
			return;

		for(int i = 0; i < args.length; i++)
		{
			if(args[i].length()>0 && args[i].charAt(0) == '-')
	 		{ 
				// The delimiter goes in before the missing-value check, so a trailing option adds
				// a delimiter and nothing else.
				if(i > 0) 
					_options = _options + PV._AttributeDelimiterStr;
				
				if (args.length > i+1)
					storeArguments(args[i],args[i+1]);
				else
					continue;

				if(args[i].equalsIgnoreCase("-host") || args[i].equalsIgnoreCase("-h"))
					_host = args[i+1];
				else if(args[i].equalsIgnoreCase("-port") || args[i].equalsIgnoreCase("-p"))
					_port = args[i+1];				
				else if(args[i].equalsIgnoreCase("-socket") || args[i].equalsIgnoreCase("-s"))
					_port = args[i+1];
				else if(args[i].equalsIgnoreCase("-format") || args[i].equalsIgnoreCase("-f"))
					_format = args[i+1];
				else if(args[i].equalsIgnoreCase("-display") || args[i].equalsIgnoreCase("-d"))
					_format = args[i+1];					

				else if(args[i].equalsIgnoreCase("-images") || args[i].equalsIgnoreCase("-i"))
					_images = args[i+1];
				else if(args[i].equalsIgnoreCase("-logHost") || args[i].equalsIgnoreCase("-lh"))
					_logHost = args[i+1];
				else if(args[i].equalsIgnoreCase("-logPort") || args[i].equalsIgnoreCase("-lp"))
					_logPort = args[i+1];
				else if(args[i].equalsIgnoreCase("-logSocket") || args[i].equalsIgnoreCase("-ls"))
					_logPort = args[i+1];
				else if(args[i].equalsIgnoreCase("-coned"))
				{
					// Coned true also clears _standAlone, but a later -standalone option can set
					// it again; the order of arguments matters.
					_coned = args[i+1].equalsIgnoreCase("true");
					
					if(_coned)
						_standAlone = false;
				}
				else if(args[i].equalsIgnoreCase("-standalone"))
		   			_standAlone = args[i+1].equalsIgnoreCase("true");
				else if(args[i].equalsIgnoreCase("-setscrollselection"))
					_setScrollSelection = args[i+1].equalsIgnoreCase("true");
				else if(args[i].equalsIgnoreCase("-setIcon"))
					_setIcon = !args[i+1].equalsIgnoreCase("false"); //default of true;
				else if(args[i].equalsIgnoreCase("-title"))
					_title = args[i+1];
				else if(args[i].equalsIgnoreCase("-x"))
                {
		   			try
                    {
		        		_x = Integer.parseInt(args[i+1]);
                    }
		   			catch(Exception e) 
                    {
		    			//set the default value
                        _x = 20;
                    }
                }
				else if(args[i].equalsIgnoreCase("-y"))
                {
					try
                    {
                        _y = Integer.parseInt(args[i+1]);
                    }
               		catch(Exception e) 
                    {
		  				//set the default value
		    			_y = 30;
                    }
                }
                else if(args[i].equalsIgnoreCase("-defaultColor"))
					_defaultColorString = args[i+1];
			}
		}
	}

	//the exit routine for the editor
	public void exitWindow()
	{
		// Listeners get STOPPED and are then cleared, so a second call notifies nobody.
		ClassMonitorEvent e = null;

      	//denote that they did stop()
        if(_classMonitorListener.size() > 0)
			e = new ClassMonitorEvent(this, ClassMonitorEvent.STOPPED);

		for(int i=0; i < _classMonitorListener.size(); i++)
		{
			ClassMonitorListenerInterface c =(ClassMonitorListenerInterface)_classMonitorListener.elementAt(i);
			c.cmStateChanged(e);
		}

		removeAllClassMonitorListeners();
		dispose();

		// The editor window is closed after the frame is disposed.
		_pvedit.closeWindow();

		if (_standAlone)
			System.exit(0);
	}

 //main function for PVEditApp.java 
 public static void main(String[] args)
 {	
		try 
		{
			// The constructor only queues the window build, so exceptions thrown later on the
			// event thread are not caught here.
			new PVEditApp(args);
		}

		catch (Exception e)
		{
			System.out.println("Error " + e + " creating the test");
		}
	}
	
	//A button listener for the menu items.
	class PVEditAppButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			Object obj = e.getSource();

			if (obj instanceof JCheckBoxMenuItem) 
			{
				JCheckBoxMenuItem item = (JCheckBoxMenuItem)obj;
				boolean sel = item.isSelected();

				// Item 0 shows or hides the message line; items 1 and 2 only print a notice.
				if (item == _viewItems[0])
					_msgPanel.setVisible(sel);
				else if (item == _viewItems[1])
					System.out.println("PVEditApp.setImageButtonState is obsolete");
				else if (item == _viewItems[2])
					System.out.println("PVEditApp.setTextButtonState is obsolete");
			}
			else if (obj instanceof JMenuItem)
			{
				JMenuItem item = (JMenuItem)obj;

				if (item == _about)
					new PVHelp("About PowerVisuals");
				else if (e.getActionCommand().equals("New"))
					_pvedit.requestUserNewDisplay();
				else if (e.getActionCommand().equals("Open"))
					_pvedit.openDisplay();
				else if (e.getActionCommand().equals("Delete"))
					_pvedit.openDeleteDisplayList();
				else if (e.getActionCommand().equals("Exit"))
					exitWindow();								
				else if (e.getActionCommand().equals("Save"))
					_pvedit.requestUserSaveDisplay(-1);
				else if (e.getActionCommand().equals("Select"))
					_pvedit.callFunction("Select", null);
			}
		}
	}
	
	/**
	 * Example: active mask 0b1111 and layer mask 0b0100; unchecking gives 0b1011, and checking
	 * again gives 0b1111.
	 */
	class PVLayerButtonListener implements ActionListener 
	{
		public void actionPerformed(ActionEvent event)
		{
			Integer intMask  = (Integer) _layerOptions.get(event.getSource());
	
			JCheckBoxMenuItem option = (JCheckBoxMenuItem)event.getSource();
			
			// Checkboxes with no mask in _layerOptions are ignored.
			if (intMask != null)
			{
				int mask = intMask.intValue();
				boolean state = option.getState();

				int activeMask = _pvedit.getActiveMask();

				if (!state) //Turn off mask
				{
					activeMask = activeMask & (~mask);
				}
				else		//Turn on mask
				{
					activeMask = activeMask | mask;
				}
				
				_pvedit.setActiveMask(activeMask);

				// The frame is relaid out and repainted so the new mask takes effect on screen.
				invalidate();
				validate();
				repaint();
			}
		}
	}
}
