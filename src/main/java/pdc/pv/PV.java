/*
 * Builds the console panel: a toolbar whose buttons open a viewer, an editor or a memory window,
 * above a text area that receives pdc.utils.Log output. The constructor reads data-source options
 * from its arguments and loads a CDS factory and class, held in static fields, once per process.
 * It then creates the Server and PVFactory, registers itself for connect and disconnect, and
 * starts the server. On connect it waits for the factory to finish initializing and then asks the
 * server for the object list. Host, port, server and factory are static fields, shared by all
 * instances and read by the toolbar actions.
 */
package pdc.pv;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import pdc.pvedit.PVEditApp;
import pdc.utils.FontList;

/*************************************************************************************************************/

public class PV extends JPanel implements ServiceProvider
{
	public static final double _Version = 0.91;

	/*************************************************************************************************************/
	
	public static String _GIFPath = "/pdc/images/pv";

	/*************************************************************************************************************/

	public static final Character _CommandDelimiter = new Character((char)19);

	public static final Character _AttributeDelimiter = new Character((char)20);

	public static final Character _ValueDelimiter = new Character((char)21);

	public static final Character _CommaDelimiter = new Character((char)22);

	public static final Character _NewId = new Character('*');

	public static final String _CommandDelimiterStr = _CommandDelimiter.toString();

	public static final String _AttributeDelimiterStr = _AttributeDelimiter.toString();

	public static final String _ValueDelimiterStr = _ValueDelimiter.toString();

	public static final String _CommaDelimiterStr = _CommaDelimiter.toString();

	public static final String _NewIdStr = _NewId.toString();
	
	/**
	 * Has the same value as _NewIdStr, so a new id and "no parent" are written as the same string.
	 */
	public static final String _NoParentStr = _NewId.toString();

    ////////////////////////////////////////////////////////////////////////

    public static FontList _fontList = new FontList();

	/*************************************************************************************************************/

	public static Server _server;

	public static PVFactory _factory;

	static String _host = "localhost";

	static String _port = "5110";

	static String _options = "";
	
	/////////////////////////////////////////////////////////////////////////////
	//	Buttons Configuration
	
	public final static int _ShowBImage = 1;
	public final static int _ShowBText = 2;
	
	static boolean _setIcon = false;
	
	//////////////////////////////////////////////////////////////////////////////
	String [] _args;

	/////////////////////////////////////////////////////////////////////////////
	//	Buttons and the toolbar
    boolean _showButtonsImage = true;
    boolean _showButtonsText = true;
	/**
	 * These hold the button appearance last applied, so changeButtonsConfiguration touches the
	 * buttons only when a wanted setting differs from it.
	 */
	boolean _previousShowButtonsImage = true;
    boolean _previousShowButtonsText = true;
	JToolBar _tb;
	JButton _viewerButton;
	JButton _editorButton;	
	JButton _memButton;
	JButton _logButton;
	JButton _exitButton;
    Action _viewerAction;
    Action _editorAction;
    Action _memAction;
	Toolkit _tk = Toolkit.getDefaultToolkit();
	
	pdc.utils.TextAreaLogger _log;
	
	pdc.pvedit.PVEditApp _pvedit;

	MemWatch _memwatch;

	boolean _disconnected;
	
	/**
	 * Holds the arguments passed to the constructor, which are handed to each viewer. _args, set
	 * through setArgs, goes to the editor instead.
	 */
	String[] _pvargs = null;

	/**
	 * These are static, so the first PV to run createCDSFactory loads them, and later instances
	 * reuse them regardless of their own factory options.
	 */
	static pdc.cds.CDSFactory _cdsfactory = null;
	static pdc.cds.CDS _cdsClass;
	String _factoryName = null;
	String _cdsClassName = null;
	String _cdsVars = null;

	/*************************************************************************************************************/

	public PV(String [] args,
			  String host,
			  String port)
{
		_pvargs = args;
		setLayout(new BorderLayout());
		
		_tb = createToolbar();
		add(_tb,BorderLayout.NORTH);
		
		_log = new pdc.utils.TextAreaLogger();
		_log.setEditable(false);
		_log.setBackground(Color.white);
		Font font = _fontList.getFont("Dialog_0_11");
		_log.setFont(new Font("Dialog",Font.PLAIN,11));
		_log.setFont(font);

		// Registering the log area as a device makes the startup messages below, and later Log
		// calls, appear in it.
		pdc.utils.Log.addDevice(_log);

		add(_log,BorderLayout.CENTER);

		setBackground(Color.lightGray);

		pdc.utils.Log.info("PowerVisuals Console Started ...");
		pdc.utils.Log.info("Images loaded from "+_GIFPath);
		
		// Must run before setServer, because the new PVFactory built there takes the CDS factory
		// and class that this call loads.
		createCDSFactory(args);

		setServer(host,port);

}

	/*************************************************************************************************************/
	
	public static void setHost(String host)
	{
		_host = host;	
	}
	
	/*************************************************************************************************************/
	
	public static void setPort(String port)
	{
		_port = port;	
	}
	
	/*************************************************************************************************************/
	
	public static String getHost()
	{
		return _host;
	}
	
	/*************************************************************************************************************/
	
	public static String getPort()
	{
		return _port;
	}
	
	/********************************************************************************************************************/
	
	private void createCDSFactory(String args[])
	{
		// Each option takes the next argument as its value, so an option in last place is skipped.
		// The value is not consumed, so the loop also examines it as a possible option. Later
		// repeats win: "-fn a.cfg -FN b.cfg" leaves b.cfg.
		for(int i=0;i<args.length;i++)
		{
			if(args[i].length()>0 && args[i].charAt(0)=='-' && args.length>i+1)
			{
				 if( args[i].equalsIgnoreCase("-factoryname") || args[i].equalsIgnoreCase("-fn") ||
					 args[i].equalsIgnoreCase("-factoryconfig") || args[i].equalsIgnoreCase("-fc") )
				 {
					 _factoryName = args[i+1];
				 }
				 else if( args[i].equalsIgnoreCase("-cdsclassname") || args[i].equalsIgnoreCase("-cdscn"))
				 {
					 _cdsClassName = args[i+1];
				 }
				 else if( args[i].equalsIgnoreCase("-cdsvars") || args[i].equalsIgnoreCase("-cdsv"))
				 {
					 _cdsVars = args[i+1];
				 }
			}
			
			
		}
		if(_cdsfactory==null)
			_cdsfactory = getCDSFactory();
			
		if(_cdsClass==null)
			_cdsClass = (pdc.cds.CDS) _cdsfactory.getCDS(_cdsClassName, true);
	}

	public pdc.cds.CDSFactory getCDSFactory()
	{
		if(_cdsfactory==null)
		{
			// Loaded only once; later calls return the cached factory even if the options have
			// changed.
			_cdsfactory = pdc.cds.CDSFactory.loadFactory(_factoryName);
			if(_cdsVars!=null)
			{
				// comma-separated list of name=value pairs
				pdc.utils.StringParse st = new pdc.utils.StringParse(_cdsVars,",",true);
				while(st.hasMoreTokens())
				{
					String varset = st.nextToken();
					pdc.utils.StringParse var = new pdc.utils.StringParse(varset,"=",true);
					String [] t = var.getTokens();
					// Only an entry that splits on '=' into exactly two tokens sets a variable;
					// anything else is skipped silently.
					if(t.length==2)
					{
						_cdsfactory.setVariable(t[0],t[1]);
					}
				}
			}
		}
			
		return _cdsfactory;
	}
	
    /*********************************************************************************************************/

    public void setServer(String host, String port)
	{
		_host = host;

		_port = port;

		// Replaces the static server and factory, so every user of PV._server and PV._factory sees
		// the new ones.
		_server = new Server(_host,_port);

		_factory = new PVFactory(_cdsfactory,_cdsClass);

		// Services are registered before start, so this object is already in place to receive
		// connect and disconnect when the server begins.
		_server.addService("connect",this);
		_server.addService("disconnect",this);
		_server.start();
	}

	/*********************************************************************************************************/

	public static Server getServer()
	{
		// Makes a fresh Server for the current host and port on each call; it is not the instance
		// held in _server.
		return new Server(_host,_port);
	}

	/*********************************************************************************************************/

	public static PVFactory getPVFactory()
	{
		// Likewise builds a new factory on each call rather than returning _factory.
		return new PVFactory(_cdsfactory,_cdsClass);
	}

	/*********************************************************************************************************/

	public static PVFactory getPVFactory(Server server)
	{
		return new PVFactory(server);
	}

	/*********************************************************************************************************/

	public void dispose()
	{
		_factory.dispose();
		_server.dispose();
	}

	/*********************************************************************************************************/

	public PVFactory getFactory()
	{
		return _factory;
	}

	/*********************************************************************************************************/

	public void activateService(String cmd, String buf)
	{
		if (cmd.equals("connect"))
		{
			// Blocks until the factory reports that it is initialized, then sends one list
			// request: list, object and the comma-joined field names name, group, javaclass.
			_factory.waitForInitialization();

			_server.println("list"+_CommandDelimiterStr+
							"object"+_CommandDelimiterStr+
							"name"+_CommaDelimiterStr+
							"group"+_CommaDelimiterStr+
							"javaclass");
		}
		else if (cmd.equals("disconnect"))
		{
		    _disconnected = true;
		}
	}

	/*********************************************************************************************************/

	public static void setOptions(String options)
	{
		_options = options;
	}
	public static void displayIcon(boolean setIcon)
	{
		_setIcon = setIcon;
	}
	
	/*********************************************************************************************************/
	
	public static boolean displayIcon()
	{
		return _setIcon;
	}

	/********************************************************************************************************/
	
	public void setArgs(String Args[])
	{
		_args=Args;
	}

	/*********************************************************************************************************/

	public static String getOptions()
	{
		return _options;
	}

    /*********************************************************************************************************************/
	  
	ImageIcon createImageIcon(String gif)
    {
    	// The tracker waits until the image is fully loaded, so the icon has its size when the
    	// toolbar lays out. Load errors and interrupts are ignored. The path is _GIFPath plus "/"
    	// plus the name, e.g. /pdc/images/pv/pvviewer1.gif.
    	MediaTracker tracker = new MediaTracker(this);

    	Image image = null;
    	
		pdc.utils.ImageTools itools = new pdc.utils.ImageTools();

        try
        {
            image = itools.getImage(_GIFPath+"/"+gif);

            tracker.addImage(image,0);

            try { tracker.waitForAll(); }
            catch (InterruptedException ie) {}
        }
		catch (Exception e) {}

        return new ImageIcon(image);
    }

    /*********************************************************************************************************************/

    public Action createAction(String label, String gif )
    {
        ImageIcon icon = createImageIcon(gif);
        return new ActionPVButton(this,label,icon);
    }

    /*********************************************************************************************************************/

    public JButton addActionToToolbar(JToolBar toolBar,Action action,String gif)
    {
        // The action supplies the button's label and normal icon; the gif passed here becomes only
        // the rollover icon.
        JButton button = toolBar.add(action);

		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setVerticalAlignment(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setHorizontalAlignment(SwingConstants.CENTER);

		button.setBorderPainted(false);

		ImageIcon icon = createImageIcon(gif);
		if( icon != null )
		{
			button.setRolloverIcon(icon);
			button.setRolloverEnabled(true);
		}

        return button;
    }
	
	/*********************************************************************************************************************/
    public void setButtonsConfigurationState(boolean shown,int type)
    {
        // Any other type leaves both flags unchanged but still reapplies the configuration.
        if(type == _ShowBImage)
            _showButtonsImage = shown;
        else if(type == _ShowBText)
            _showButtonsText = shown;
		changeButtonsConfiguration();
    }
	
	/*********************************************************************************************************************/
	public void changeButtonsConfiguration()
    {
        // Only the viewer and editor buttons change, because the memory button was built without
        // an icon. The icon names match the ones createToolbar uses for the normal and rollover
        // states.
        if(_showButtonsImage != _previousShowButtonsImage)
        {
            if(_showButtonsImage)
            {
                _viewerButton.setIcon(createImageIcon("pvviewer1.gif"));
                _editorButton.setIcon(createImageIcon("pveditor1.gif"));
							
                _viewerButton.setRolloverIcon(createImageIcon("pvviewer3.gif"));
                _viewerButton.setRolloverEnabled(true);
                _editorButton.setRolloverIcon(createImageIcon("pveditor3.gif"));
                _editorButton.setRolloverEnabled(true);
                _previousShowButtonsImage = true;
            }
            else
            {
                _viewerButton.setIcon(null);
                _editorButton.setIcon(null);
				
                _viewerButton.setRolloverIcon(null);
                _viewerButton.setRolloverEnabled(false);
                _editorButton.setRolloverIcon(null);
                _editorButton.setRolloverEnabled(false);
				
                _previousShowButtonsImage = false;
            }
        }
        // Text is forced on whenever images are off, so a button is never left blank; asking to
        // hide text while images are hidden keeps the text.
        if(!_showButtonsImage)
            _showButtonsText = true;
        if(_showButtonsText != _previousShowButtonsText)
        {
            if(_showButtonsText)
            {
                _viewerButton.setText("Viewer");
                _editorButton.setText("Editor");
                _previousShowButtonsText = true;
            }
            else
            {
                _viewerButton.setText("");
                _editorButton.setText("");
                _previousShowButtonsText = false;
            }
        }
		// Revalidating and repainting lets the toolbar resize to the new button contents.
		invalidate();
        validate();
        repaint();
    }


    /*********************************************************************************************************************/

	JToolBar createToolbar()
	{
		final int buttonWidth = 50;
		final int buttonHeight = 50;
		final int fontSize = 11;

		// Only entries 0, 2, 3 and 5 are used: the normal and rollover icons for the viewer and
		// the editor.
		String[] pvgifs =
		{
			"pvviewer1.gif","pvviewer2.gif","pvviewer3.gif",
			"pveditor1.gif","pveditor2.gif","pveditor3.gif",
			"pvbrowser1.gif","pvbrowser2.gif","pvbrowser3.gif",
			"pvbrowserG.gif"
		};

		JToolBar tb = new JToolBar();
		tb.setBorderPainted(false);

		_viewerAction = createAction("Viewer",pvgifs[0]);
		_viewerButton = addActionToToolbar(tb, _viewerAction, pvgifs[2]);
		_viewerButton.setToolTipText("Opens the viewer window");

		_editorAction = createAction("Editor",pvgifs[3]);
		_editorButton = addActionToToolbar(tb,_editorAction, pvgifs[5]);
		_editorButton.setToolTipText("Opens the editor window");

		// The memory button has text only, so changeButtonsConfiguration leaves it alone.
		_memAction = new ActionPVButton(this,"Memory");
		_memButton = tb.add(_memAction);
		_memButton.setToolTipText("Opens the memory window");

		//*********************************************************************

		return tb;
	}

	/*********************************************************************************************************************/
	
	static class ActionPVButton extends AbstractAction
    {
		/**
		 * One action class serves every toolbar button, and actionPerformed tells the buttons
		 * apart by comparing the event source with the PV's button fields.
		 */
		private final PV pv;

		public ActionPVButton(PV pv,String name,Icon icon)
        {
            super(name,icon);

			this.pv = pv;
        }

		public ActionPVButton(PV pv,String name)
		{
			super(name);

			this.pv = pv;
		}

		public ActionPVButton(PV pv)
		{
			this.pv = pv;
		}

		public void actionPerformed(ActionEvent evt)
		{
			if (evt.getSource() == pv._viewerButton)
			{
				// Each click opens a new viewer that shares the static server and factory.
				new PVDisplayList(pv._pvargs,pv._server,pv._factory);					
			}
			else if (evt.getSource() == pv._editorButton)
			{
                // If creating the editor fails, the error is only logged as a warning and the
                // console keeps running.
                try { pv._pvedit = new PVEditApp(_GIFPath,pv._host,pv._port, pv._args); }
				catch (Exception e) { pdc.utils.Log.warn("ERROR Creating new editor window"); }
			}
			else if (evt.getSource() == pv._memButton)
			{
				// MemWatch already shows itself and starts polling in its constructor, so each
				// click opens another window with its own thread.
				MemWatch mem = new MemWatch();
				mem.setVisible(true);		
			}
			else if (evt.getSource() == pv._exitButton)
            {
				// Disposes the factory and server before ending the process.
				pv.dispose();
				System.exit(0);
			}
		}
	}

	/********************************************************************************************************************/
}
