/*
 * Shows the server's list of displays in a frame and opens the one the user picks. initializeData
 * registers for "new", "set" and "~table" and then sends "displaylist". "new" messages create
 * visuals through the PVFactory and store them by id. "set" messages apply attribute pairs to
 * those visuals, and "~table" adds the buttons and shows the window. A selection arrives through
 * displayChanged. OK, or a selection from the text field, opens a PVDisplay in a new PVFrame and
 * notifies the selection listeners. As factory and manager for its visuals, this class forwards
 * class lookups to the PVFactory, sends attribute changes to the server and leaves many interface
 * methods empty.
 */
package pdc.pv;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import pdc.utils.Properties;
import pdc.utils.TimerListener;

public class PVDisplayList extends PVFrame implements ServiceProvider,
	VisualFactory,
	ActionListener,
	DisplayManager,
	DisplayChangedListener
{
	private Server _server;
	private PVFactory _factory;
	private int			_rowCount = 0;
	private JButton 		_OKButton, _CancelButton, _DeleteButton;
	/**
	 * "-1" means nothing is selected, and requestDisplay then refuses to open anything.
	 */
	private String 		_selectedId = "-1";
	private PVVisual 	_mainComponent = null;
	private Hashtable 	_visuals = new Hashtable();
	private boolean 	_first = false;
	/**
	 * The Delete button is added only if this is true when "~table" arrives.
	 */
	protected boolean 	_delete = false;
	protected PVFrame 	_pvframe = null;
	protected Vector 	_selectionListeners = new Vector();
	/**
	 * Decides whether Cancel disposes the shared factory, and is handed to every PVDisplay that
	 * requestDisplay opens.
	 */
	boolean 				_disposePVFactory = false;
	String[]				_args = null;

	//*************************************************************************
	public PVDisplayList( String args[], Server srvr, PVFactory factory )
	{
		super( "PowerVisuals Display List" );
		_args = args;
		setLocation( 20, 30 );
		initializeData( srvr, factory );
	}	
	//*************************************************************************
	public void initializeData( Server srvr, PVFactory factory )
	{
		_server = srvr;
		_factory = factory;
		// The handlers are registered before "displaylist" is sent, so the server's replies have a
		// receiver.
		_server.addService( "new", this );
		_server.addService( "set", this );
		_server.addService( "~table", this );
		_server.println( "displaylist" );
	}	
	//*************************************************************************
	public void repaint()
	{

	}
	//*************************************************************************
	public Stroke getCurrentStroke(){return null;}
	public Stroke getStroke( int lw ){return null;}	
	//*************************************************************************
	public void createButtons()
	{
		JPanel panel = new JPanel();
		_OKButton = new JButton("OK");
		_CancelButton = new JButton("Cancel");
		_DeleteButton = new JButton("Delete");
		panel.add(_OKButton);
		_OKButton.addActionListener( this );
		panel.add(_CancelButton);
		_CancelButton.addActionListener( this );
		if ( _delete )
		{
			panel.add(_DeleteButton);
			_DeleteButton.addActionListener( this );
		}
		// The button panel goes in the South area, and visuals passed to add() go in the Center.
		getContentPane().add("South", panel);
		setBackground( Color.lightGray );
	}
	//*************************************************************************
	public PVClassDef getClassDefinition( String classname )
	{
		return _factory.getClassDefinition( classname );
	}
	//*************************************************************************
	public PVAttribDef getAttributeObjForClass( String classname, String attribname )
	{
		return _factory.getAttributeObjForClass( classname, attribname );
	}
	//*************************************************************************
	public String getAttributeForClass( String classname, String attribname )
	{
		return _factory.getAttributeForClass( classname, attribname );
	}
	public void disposePVFactory( boolean d ){_disposePVFactory = d;}
	public boolean disposePVFactory(){return _disposePVFactory;}
	
	//*************************************************************************
	public void addSelectionListener( PVDisplayListInterface listener )
	{
		_selectionListeners.addElement( listener );
	}
	//*************************************************************************
	public void removeSelectionListener( PVDisplayListInterface listener )
	{
		_selectionListeners.removeElement( listener );
	}
	//*************************************************************************
	protected void sendSelectionToListeners( String id, PVDisplay display )
	{
		PVDisplayListInterface list;
		for ( int i=0; i < _selectionListeners.size(); i++ )
		{
			list = (PVDisplayListInterface)_selectionListeners.elementAt(i);
			list.displaySelected( id, display );
		}
	}
	//*************************************************************************
	public PVFrame getDisplay()
	{
		return _pvframe;
	}
	//*************************************************************************
	public void actionPerformed( ActionEvent e )
	{
		Object obj = e.getSource();
		JButton button;
		if ( obj instanceof JButton )
		{
			button = (JButton)obj;
			if ( e.getActionCommand() == "OK" )
			{
				// The list closes only when a display was actually opened.
				if ( requestDisplay() )
					dispose();
			}
			else if ( e.getActionCommand() == "Cancel" )
			{
				if ( disposePVFactory() )
					_factory.dispose();
				dispose();
			}
			else if ( e.getActionCommand() == "Delete" )
			{
			}
			else
				System.out.println( "Uknown source" );
		}
		else 
			System.out.println( "The source is not a jbutton" );
	}
	//*************************************************************************
	public void dispose()
	{
		// Unregisters all three handlers, so later server messages no longer reach a closed frame.
		_server.removeService( "new", this );
		_server.removeService( "set", this );
		_server.removeService( "~table", this );
		super.dispose();
	}
	//*************************************************************************
  	public void activateService( String cmd, String buf )
  	{
  		if ( cmd.equals("new"))
		{
			createVisual(buf);
		}
		else if ( cmd.equals("set") )
		{
			setVisual( buf );
		}
		else if ( cmd.equals("~table") )
		{
			// The window is built and shown only after the server signals the end of the table,
			// when all "new" and "set" messages are in. Because this class's repaint() is empty,
			// the content-pane repaint below is what redraws.
			createButtons();
			setSize( 300, 350 );
			show();
			validate();
			repaint();
			getContentPane().validate();
			getContentPane().repaint();
		}
	}
	//*************************************************************************
	public void createVisual( String buf )
	{
		// Same layout as the tree messages: type, id and an optional parent id. Fewer than two
		// tokens makes nextToken throw.
		StringTokenizer strtok = new StringTokenizer( buf, PV._CommandDelimiterStr);
		String type = strtok.nextToken();
		String id = strtok.nextToken();
		String parent = (strtok.hasMoreTokens()) ? strtok.nextToken() : null;
		createNewVisual( type, id, parent );
	}
	//*************************************************************************
	public PVVisual createNewVisual( String type, String id, String parent )
	{
		PVVisual v = _factory.create( id, type, parent, false );
		if ( type.equals( "DisplayList" ) )
		{
			v.set( "createWindow", "false" );
		}
		// Makes the visual call back into this class, for example for add(), class lookups and
		// setAttribute.
		v.setFactory( this );
		v.setMask( false, Masks._EDITMASK );
		// "set" messages find the visual by this id. A repeated id replaces the earlier visual.
		_visuals.put( id, v );
		return v;
	}
	//*************************************************************************
	public void setVisual( String buf )
	{
		PVVisual v;
		String id;
		String nm = "";
		String parms = "";
		String comma;
		int ndx;
		try
		{
			// The message is an id, the command delimiter, then the attributes. ndx <= 0 rejects
			// both a missing delimiter and an empty id.
			ndx = buf.indexOf( PV._CommandDelimiter.charValue() );
			if ( ndx <= 0 )
			{
				pdc.utils.Log.warn( "Invalid set command received: " + buf );
				return;
			}
			id = buf.substring( 0, ndx );
			parms = buf.substring( ndx + 1 );
			try
			{
				v = (PVVisual)_visuals.get(id);
			}
			catch( Exception e )
			{
				v = null;
			}
			if( v == null )
			{
				// "set" messages for ids not created by "new" are ignored.
				return;
			}
			// Delimiters come back as tokens, so each pass reads a name, a separator, a value and
			// the next separator. With A as the attribute delimiter and V as the value delimiter,
			// "a V 1 A b V A c V 2" sets a=1, b="" (the value token is A) and c=2.
			StringTokenizer strtok = new StringTokenizer( parms, PV._AttributeDelimiterStr + PV._ValueDelimiterStr, true );
			while ( strtok.hasMoreTokens() )
			{
				parms = "";
				nm = strtok.nextToken();
				// check if there is a value for the attribute
				if ( strtok.hasMoreTokens() )
				{
					comma = strtok.nextToken();
					if ( strtok.hasMoreTokens() )
					{
						parms = strtok.nextToken();
						// If the attribute does not have value we have received another comma
						if ( parms.equals( PV._AttributeDelimiterStr ) )
							parms = "";
						else if ( strtok.hasMoreTokens() )
							comma = strtok.nextToken();
					}
					else
						parms = "";
				}
				// alignGrid is never applied. A failure on one attribute is logged, and the
				// remaining attributes are still set.
				if ( v != null && !nm.equals( "alignGrid" ))
				{
					try
					{
						v.set( nm, parms );
						if ( _first )
						{
							v.set( "sizeColumnsToFit", "false" );
							_first = false;
						}
					}
					catch( Exception e )
					{
						pdc.utils.Log.warn( "Could not set attribute " + nm + " on visual " + id + ": " + e );
					}
				}
			}
		}
		catch( Exception e )
		{
			pdc.utils.Log.warn( "Could not process set command " + buf + ": " + e );
		}
	}
	//*************************************************************************
	public boolean requestDisplay()
	{
		// Returns false when nothing is selected or the display could not be built; OK then leaves
		// the list open.
		boolean selected = false;
		if ( !_selectedId.equals( "-1" ) )
		{
			try
			{
				PVFrame frame = new PVFrame( "PowerVisuals - [" + _selectedId + "]");
				PVDisplay pvdisplay = new PVDisplay(_args, _factory, _selectedId, frame );
				pvdisplay.disposePVFactory( disposePVFactory() );
				selected = true;
				sendSelectionToListeners( _selectedId, pvdisplay );
			}
			catch ( Exception e )
			{
				System.out.println( "Error " + e + " calling Display " + _selectedId );
			}
		}
		else
			pdc.utils.Log.info( "There is not a display selected" );
		return selected;
	}
	//*************************************************************************
	public void displayChanged( String id, boolean fromTextFiled )
	{
		// The id is always recorded. A choice from the text field opens the display at once, while
		// others wait for OK.
		_selectedId = id;
		if ( fromTextFiled )
		{
			if ( requestDisplay() )
				dispose();
		}
	}
	//*************************************************************************
	public void addToListener( ChangedDisplayInterface displayInterface )
	{
		if ( displayInterface != null )
		{
			// Registers this frame so that selections in displayInterface reach displayChanged.
			displayInterface.addListener( this );
		}
	}


//******************
// Interface methods that this class does not implement or only partly implements.
	public void addDirtyComponent( PVVisual v ){}
	public boolean isObjectAttached( PVVisual v ){return false;}
	public void dumpObjects(){}
	public boolean setVisual( String id, Hashtable props ){return false;}
	public String getAttributeFromVisual( String id, String name){return null;}
	public int getPriority( String className )
	{
		// Returns 0 when no factory is set.
		int p = 0;
		if ( _factory != null )
			p = _factory.getPriority( className );
		return p;
	}
	public int getDeclutterLevel( String className )
	{
		int p = 0;
		if ( _factory != null )
			p = _factory.getDeclutterLevel( className );
		return p;
	}
	public boolean isInitialized(){return true;}
	public void removeDrawingArea( Component v, String position )
	{
		// v is placed in the Center of the content pane, and position is not used.
		getContentPane().add( "Center", v );
	}
	public Component add( Component v )
	{
		getContentPane().add( "Center", v );
		return v;
	}
	public void setAttributes( String objId, String values )
	{
		// Sends "set", objId and values, joined by the command delimiter, with values passed
		// through unchanged.
		String msg = "set" + PV._CommandDelimiterStr + objId + PV._CommandDelimiterStr + values;
		_server.println( msg );
	}
	public void setAttribute( String objId, String attrName, String value )
	{
		setAttribute( objId, attrName, value, false );
	}
	public void setAttribute( String objId, String attrName, String value, boolean echoOff )
	{
		// With echoOff the set message is wrapped in "echo off" and "echo on" messages, sent in
		// that order.
		if ( echoOff )
		{
			String msg = "echo" + PV._CommandDelimiterStr + "off";
			_server.println( msg );
		}

		String msg = "set" + PV._CommandDelimiterStr + objId + PV._CommandDelimiterStr + attrName + PV._ValueDelimiterStr + value;
		_server.println( msg );
		if ( echoOff )
		{
			msg = "echo" + PV._CommandDelimiterStr + "on";
			_server.println( msg );
		}
	}
	public void createNewVisual( String type, String parentId, int x, int y ){}
	public void createNewVisual( String type, String parentId, boolean isAssociated ){}
	public void createAttributesString( StringBuffer attributes, String name, String value ){}
	public PVHandle createNewHandle( PVVisual v, int x, int y, int id ){return null;}
	public void callObjMgrFunction( PVVisual v, String nm, Properties values ){}
	public boolean getGlobalCoordenates( Point p ){return false;}
	public void sendEventToServer( String objId, String eventType, java.util.Properties eventData, int eventid, java.util.Properties props ){}
	public void sendEventToServer( String objId, String eventType, java.util.Properties eventData, int eventid ){}
	public void sendEventToServer( String objId, String eventType, java.util.Properties eventData ){}
	public void removeObjectFromScreen( String objectId ){}
	public void freezeDisplay(){}
	public void unFreezeDisplay(){}
	/**
	 * Returns null for an id no "new" message created.
	 */
	public PVVisual getVisual( String id ){return (PVVisual)_visuals.get( id );}
	public JFrame getFrame(){return this;}
	public boolean isFrozen(){return false;}
	public Server getServer(){return _server;}
	public Container getContainer(){return this;}
	public PVClassDef getClassDef( String className ) throws PVException.PVNotFound{return null;}
	public Color getForeground(){ return super.getForeground();}
	public void addTimerListener( TimerListener l, int ticksMax, int stateMax ){}
	public void addTimerListener( TimerListener l ){}
	public boolean isTimerRunning(){return false;}
	public void removeTimerListener( TimerListener l ){}


}
