package pdc.pv;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import pdc.procmgr.ClassMonitorEvent;
import pdc.procmgr.ClassMonitorInterface;
import pdc.procmgr.ClassMonitorListenerInterface;
import pdc.utils.Log;
import pdc.utils.PDCEnv;

/**
 * Class PVViewer is the frame of the PowerVisuals application.
 *
 */

public class PVViewer extends PVFrame  implements ClassMonitorInterface {

    /**
    * Host
    */
    String _host="localhost";

    /**
    * Port
    */
    String _port="5115";

    /**
    * Format of PV visual
    */
    String _format="";

    /**
    * Server
    */
    Server _server=null;

    /**
     * PowerVisuals command options
     */
    String _options="";

    /**
    * Is standAlone
    */
    boolean _standAlone=false;

    /**
    * Is initialized
    */
    boolean _initialized=false;

    /**
     * Class monitor
     */
    Vector _classMonitorListener = new Vector();

    /**
    * Constructs a PVViewer.
    *
    */

    public PVViewer(){

	super();

	setLocation(20, 30);
    }

    /**
    * Constructs a PVViewer.
    * @param args PV command line options
    *
    */

    public PVViewer(String[] args) {

	super();

	setLocation(20, 30);

	init(args);
    }

    /**
    * Initializes program with command line options.
    * @param args PV command line options
    *
    */

    public void init(String[] args) {

    // Options are parsed only once per instance; later calls do nothing.
    if (_initialized) return;

    _initialized = true;

	processOptions(args);

	// The parsed options, host and port are handed to PV before any server or factory is created.
	PV.setOptions(_options);

	PV._host=_host;

	PV._port=_port;

	_server = new Server( _host, _port);

	setTitle("PowerVisuals - [" + _format + "]");

        PVFactory factory = new PVFactory(PV.getServer());

	new PVDisplay(args, _server, factory, _format, this, _format);

	// Both closing and closed events may arrive. Nulling the server ensures it is disposed only
	// once, and a standalone run ends the JVM.
	addWindowListener( new WindowAdapter() {

	    public void windowClosing( WindowEvent e) {

		if ( _server != null) {

		    _server.dispose();

		    _server = null;
		}

		if ( _standAlone ) System.exit(0);
	    }

	    public void windowClosed( WindowEvent e) {

		if ( _server != null) {

		    _server.dispose();

		    _server = null;
		}

		if ( _standAlone ) System.exit(0);
	    }
	});
    }

    /**
    * Processes command options for PV command
    *
    * @param args Command line arguments
    *
    */

    public void processOptions( String[] args) {

    	for (int i = 0; i < args.length; i++) {

    	    // Every argument, flag or value, is appended comma-separated, e.g.
    	    // {"-host","h1","-port","5116"} gives "-host,h1,-port,5116".
    	    if (i>0) _options+=",";

    	    _options += args[i];

    	    // Flags match case-insensitively and take their value from the next argument. That
    	    // value is still scanned as a possible flag on the next pass.
    	    if ( args[i].length() > 0 && args[i].charAt(0) == '-' ) {

    		if ( args[i].equalsIgnoreCase("-host") || args[i].equalsIgnoreCase("-h")) {

        	    if ( args.length > i + 1) _host = args[i+1];
                }
    		else if ( args[i].equalsIgnoreCase("-port") || args[i].equalsIgnoreCase("-p")) {

        	     if ( args.length > i + 1) _port = args[i+1];
                }
    		else if ( args[i].equalsIgnoreCase("-socket") || args[i].equalsIgnoreCase("-s")) {

        	    // -socket is an alias of -port, as -display is of -format below.
        	    if ( args.length > i + 1) _port = args[i+1];
                }
    		else if ( args[i].equalsIgnoreCase("-format") || args[i].equalsIgnoreCase("-f")) {

        	    if ( args.length > i + 1) _format = args[i+1];
                }
    		else if ( args[i].equalsIgnoreCase("-display") || args[i].equalsIgnoreCase("-d")) {

        	     if ( args.length > i + 1) _format = args[i+1];
                }
                else if ( args[i].equalsIgnoreCase("-standalone") || args[i].equalsIgnoreCase("-sa")) {

		     // Only changes the flag when a value follows; any value other than "true", in any
		     // case, turns standalone off.
		     if ( args.length > i + 1 && args[i+1] != null) {

			if ( args[i+1].equalsIgnoreCase("true") ) {

			    standAlone( true);
		        }
		        else {

			    standAlone( false);
		        }
		    }
                }
        	else if ( args[i].equalsIgnoreCase("-images") || args[i].equalsIgnoreCase("-i")) {

        	     if ( args.length > i + 1) PV._GIFPath = args[i+1];
                }
        	else if ( args[i].equalsIgnoreCase("-debug") || args[i].equalsIgnoreCase("-d")) {

            	     Log.setDebug(true);
                }
	    }
        }

	if ( _format == null || _format.length() == 0) {

	    _format = PDCEnv.getProperty( "pdc.var.PVVDisplay");
	}
    }

    /**
    * Sets PV standalone flag.
    *
    * @param s Boolean indicating whether program is standalone.
    *
    */

    public void standAlone( boolean s) {

	_standAlone=s;
    }

   /**
    * Main method to run PV.
    *
    * @param args Command line arguments.
    *
    * @see PV
    */

    public static void main(String[] args) {

	// The no-argument constructor is used so standAlone is set before init parses options; a
	// -standalone argument can still override it.
	PVViewer viewer = new PVViewer();

	viewer.standAlone( true);

	viewer.init( args);

	viewer.show();
    }

    /**
    * Close PV.
    *
    */

    public void exitWindow() {

	ClassMonitorEvent e = null;

	// An event is built only when someone listens. STOPPED is sent on exit, STARTED from show.
	if ( _classMonitorListener.size() > 0) e = new ClassMonitorEvent(this, ClassMonitorEvent.STOPPED);

	for ( int i=0 ; i<_classMonitorListener.size() ; i++) {

            ClassMonitorListenerInterface c = (ClassMonitorListenerInterface)_classMonitorListener.elementAt(i);

            c.cmStateChanged(e);
        }

        // Listeners are dropped after the exit notice, so a later show notifies no one.
        removeAllClassMonitorListeners();

	dispose();
    }

    /**
    * Shows PV and notifies the class monitor listeners.
    *
    */

    public void show() {

	// Listeners are notified after the frame is shown, on every call, including through start.
	super.show();

	ClassMonitorEvent e = null;

	if ( _classMonitorListener.size() > 0) e = new ClassMonitorEvent(this, ClassMonitorEvent.STARTED);

	for ( int i=0 ; i<_classMonitorListener.size() ; i++) {

            ClassMonitorListenerInterface c = (ClassMonitorListenerInterface)_classMonitorListener.elementAt(i);

            c.cmStateChanged(e);
        }
    }

    /**
    * Starts PV.
    *
    */

    public void start() {

	show();
    }

    /**
    * Stops PV.
    *
    */

    public void stop() {

	exitWindow();
    }

    /**
     * Adds a ClassMonitorListener
     *
     * @param l ClassMonitorListener
     */
    public void addClassMonitorListener( ClassMonitorListenerInterface l) {

	// Duplicates are ignored, so each listener is notified once per event.
	if ( !_classMonitorListener.contains(l)) _classMonitorListener.addElement(l);
    }

    /**
     * Removes a ClassMonitorListener
     *
     * @param l ClassMonitorListener
     */
    public void removeClassMonitorListener( ClassMonitorListenerInterface l) {

	_classMonitorListener.removeElement(l);
    }

    /**
     * Removes all ClassMonitorListeners
     *
     */
    public void removeAllClassMonitorListeners() {

	_classMonitorListener.removeAllElements();
    }
}
