package pdc.pv;

import java.awt.BorderLayout;
import java.util.StringTokenizer;

import javax.swing.JApplet;

import pdc.utils.Log;

/**
 * Provides PowerVisuals as an applet.
 *
 * Applet parameters:
 *    width, height (optional)
 *    host, port    (optional)
 *    images        (optional)
 *    debug         (optional)
 *    area          (optional)
 *    configfile    (optional)
 *    address       (optional)
 *    display       (optional)
 *
 * @see PV
 */

public class PVViewerApplet extends JApplet {

    /**
     * Server
     */
    Server _server;

    /**
     * Server used by the factory
     */
    Server _factoryServer;

    /**
     * Width
     */
    int _width;

    /**
     * Height
     */
    int _height;

    /**
     * Hostname
     */
    String _host;

    /**
     * Port
     */
    String _port;

    /**
     * Format
     */
    String _format;

    /**
     * PowerVisuals command options
     */
    String _options = "";

    /**
     * PVDisplay
     */
    PVDisplay _pvdisplay;

    /**
     * arguments passed to the display
     */
    String [] _args = new String[0];

    /**
     * Initializes PVViewerApplet with options
     *
     */
    public void init() {

      // Options must be fully built before they are handed to PV.
      processOptions();
      PV.setOptions(_options);
      // Specify an layout for the content pane.
      getContentPane().setLayout(new BorderLayout());
    }

    /**
     * Processes command arguments.
     *
     */
    protected void processOptions() {

    String width  = getParameter("width");
	String height = getParameter("height");
	String gifpath = getParameter("images");
	String debug = getParameter("debug");
	String area = getParameter("area");
	String cfile = getParameter("configfile");

	if ( cfile != null) {

	    // With a configfile, the display receives {"-ConfigFile", path}; without one, _args stays
	    // empty.
	    _args = new String[2];

	    _args[0] = "-ConfigFile";

	    _args[1] = cfile;
	}

	// Area is appended first and replaces _options. "a,b" becomes "area", the value delimiter,
	// "a", the comma delimiter, "b".
	if (area != null) {
		_options = "area";
		StringTokenizer strtok = new StringTokenizer(area, ",");
		for(int i=0;strtok.hasMoreTokens();i++) {
			if(i>0) _options += PV._CommaDelimiterStr;
			else _options += PV._ValueDelimiterStr;
			_options += strtok.nextToken();
		}
	}

    String address  = getParameter("address");

    if ( address != null) {

	// The attribute delimiter goes only between attributes, never in front of the first.
	if ( _options.length() > 0) _options += PV._AttributeDelimiterStr;

	_options += "address";

	_options += PV._ValueDelimiterStr;

	_options += address;
    }

    String format = getParameter("display");

    if ( format != null) {

        _format = format;

	if ( _options.length() > 0) _options += PV._AttributeDelimiterStr;

	_options += "format";

	_options += PV._ValueDelimiterStr;

	_options += format;
    }

	_host = getParameter("host");

	_port  = getParameter("port");

	// The default is 450 by 350. A non-numeric width or height makes Integer.parseInt throw from
	// init.
	_width = (width==null)?450:Integer.parseInt(width);

	_height = (height==null)?350:Integer.parseInt(height);

	if ( _host == null) _host="localhost";

	// The applet's default port is 5110, while PVViewer's is 5115.
	if ( _port == null) _port="5110";

    if (gifpath == null) gifpath = "/java/gifs";

    PV._GIFPath = gifpath;

    if (debug != null) Log.setDebug(true);
  }

    /**
     * Starts PVViewerApplet
     *
     */

    public void start() {

        // Server and display are built on every start and released on every stop, so a restarted
        // applet gets fresh ones.
        _server = new Server( _host, _port);

        _factoryServer = new Server( _host, _port);

        PVFactory factory = new PVFactory(_factoryServer);

        _pvdisplay= new PVDisplay(_args, _server, factory, "0", this, _format);

        _pvdisplay.setSize(_width, _height);
    }

    /**
     * Stops PVViewerApplet
     *
     */

    public  void stop(){

        // The display is disposed and removed before the servers it uses are disposed.
        _pvdisplay.dispose();

	    remove(_pvdisplay);

	_pvdisplay = null;

        _server.dispose();

	_server = null;

        _factoryServer.dispose();

	_factoryServer = null;
    }
}
