/*
 * Runs the display as an applet: it turns the page parameters into connection settings, a size, a
 * config-file argument and an option string, then connects to the server and shows one display.
 * init reads the parameters through processOptions. The first start builds a PVFactory on a new
 * Server and waits for it before creating a PVDisplay for the pvid parameter. stop disposes and
 * removes that display, so the next start builds a fresh one on the same factory.
 */
package pdc.pv;

import java.awt.BorderLayout;
import java.util.StringTokenizer;

import javax.swing.JApplet;

public class PVDisplayApplet extends javax.swing.JApplet
{
	PVDisplay 	_pvdisplay;
	PVFactory		_factory = null;
	int				_width;
	int				_height;
	String			_id;
	String			_host;
	String 			_port;
	String 			_options = null;
	/**
	 * Empty unless a configfile parameter is given. In that case it becomes {"-ConfigFile", path}
	 * and is passed to PVDisplay.
	 */
	String[] 		_args = new String[0];

	//*************************************************************************
  	public PVDisplayApplet()
  	{
  	}

	//*************************************************************************
	public void init()
	{
		processOptions();

		System.out.println( "init: " + _host + "," + _port + "," + _width + "," + _height );

		getContentPane().setLayout( new BorderLayout() );

		System.out.println( "finishing init" );
	}
	//*************************************************************************
	protected void processOptions()
	{
		String width = getParameter( "width" );
		String height =  getParameter( "height" );
		String gifpath = getParameter( "images" );
		String debug = getParameter ( "debug" );
		String area = getParameter( "area" );
		String cfile = getParameter( "configfile" );

		if ( cfile != null )
		{
			_args = new String[2];
			_args[0] = "-ConfigFile";
			_args[1] = cfile;
		}

		// The comma-separated area values become "area", the value delimiter, then the values
		// joined by the comma delimiter. For "1,2" this gives "area", V, "1", C, "2". An address
		// is appended after an attribute delimiter when area was present.
		if ( area != null )
		{
			StringTokenizer strtok = new StringTokenizer( area, "," );
			int i=0;
			_options = "area";
			while ( strtok.hasMoreTokens() )
			{
				if ( i > 0 )
					_options += PV._CommaDelimiterStr;
				else
					_options += PV._ValueDelimiterStr;
				_options += strtok.nextToken();
				i++;
			}
		}
		String address = getParameter( "address" );
		if ( address != null )
		{
			if ( _options != null )
				_options += PV._AttributeDelimiterStr;
			else
				_options = "";
			_options += "address";
			_options += PV._ValueDelimiterStr;
			_options += address;
		}
		_host = getParameter( "host" );
		_port = getParameter( "port" );
		_id = getParameter( "pvid" );
		// Missing sizes default to 450 by 350. A non-numeric value throws NumberFormatException
		// out of init.
		_width = width == null ? 450 : Integer.parseInt(width);
		_height = height == null ? 350 : Integer.parseInt(height);
		
		// Host and port fall back to localhost and 5110, so start's null checks pass after
		// processOptions has run.
		if ( _host == null )
			_host = "localhost";
		if ( _port == null )
			_port = "5110";
		if ( gifpath == null )
			gifpath = "/pdc/images/pv";
		// A static field, so the image path applies to everything that reads PV._GIFPath.
		PV._GIFPath = gifpath;

		if ( debug != null )
			Log.setDebug( true );
	}
	//*************************************************************************
	public void start()
	{
		// Only the first start builds the factory; each start after a stop rebuilds the display.
		if (_host != null && _port != null && (_pvdisplay == null) )
		{
			if ( _factory == null )
			{
				PV.setHost( _host );
				PV.setPort( _port );
				// The factory's initialization is awaited before any PVDisplay is built on it.
				_factory = new PVFactory( new Server( _host, _port ) );
				_factory.waitForInitialization();
			}
			_pvdisplay = new PVDisplay( _args, _factory, _id, this );
			_pvdisplay.setSize( _width, _height );
		}
	}
	//*************************************************************************
  	public void stop()
  	{
  		System.out.println( "PVApplet stop" );
		// stop expects start to have created _pvdisplay; it calls dispose on it without a null
		// check.
		_pvdisplay.dispose();
		remove( _pvdisplay );
		_pvdisplay = null;
	}
	//*************************************************************************

}
