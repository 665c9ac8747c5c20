package pdc.objmgr;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * This object starts listening on a socket for and will process received
 * ObjMgrEvents as though this server is locally accessible just like an
 * ObjMgrEvent must be
 * 
 * Cache events
 * 
 *
 **/
public class ObjMgrServer extends ObjMgrClient implements Runnable {

    /**
     * Takes effect only at the next initialize(), so "port" must be set before "run".
     */
    int _port=5218;
    ServerSocket _server=null;
    LinkedList _connections = new LinkedList();
    /**
     * _eventCache keeps the newest event per "type/subtype" key. _eventList holds the same objects
     * in arrival order for replay to new connections.
     */
    Hashtable _eventCache = new Hashtable();
    LinkedList _eventList = new LinkedList();
    boolean _running = false;
    Thread _thread = null;
    /**
     * Standard constructor to create new instance of this object.
     *
     * @param mgr naming and director manager for this and connected objects.
     * @param holdername parent name in the naming space
     * @param name name of this menu item in the naming space
     */
    public ObjMgrServer( RootObjMgrInterface mgr, String holdername, String name ) {
        super( mgr, holdername, name );
        System.out.println("Creating ObjMgrServer ...");
    }

    /**
     * Method to get String type name
     *
     * @return String type name
     */
    public String getType() {
        return "ObjMgrServer";
    }

    /**
     * Start this thread
     */
    public void start() {
        // A second start() is a no-op while _thread is set; stop() clears it so the thread can be
        // started again.
        if ( _thread == null ) {
            _running = true;
            _thread = new Thread( this, "ObjMgrServer" );
            _thread.start();
        }
    }

    /**
     * Stop thread and close connection.
     */
    public void stop() {
        // _running is cleared before the socket is closed, so the accept() blocked in run() throws
        // and the loop then exits.
        _running = false;
        _thread = null;
        try {
            _server.close();
        } catch(Exception ignore) {
        }
        _server = null;
    }

    /**
     * Method to handle threading of this class
     */
    public void run() {
        System.out.println("ObjMgrListen thread started");
        while ( _running ) {
            try {
                // _server is read again on each pass. After initialize() swaps sockets, the
                // running thread's failed accept is logged and the next pass listens on the new
                // socket.
                Socket s = _server.accept();
                addConnection( s );
            } catch (Exception e) {
                System.out.println("ObjMgrServer error: "+e);
            }
        }
    }

    /**
     * add a connection to array of current connections.
     *
     * @param s java Socket of connection
     */
    public synchronized void addConnection( Socket s ) {
        // Synchronized with sendEvent, so a new connection gets the full replay before any new
        // event is written to it.
        System.out.println("Adding connection "+s);
        connection c=null;
        try {
            c =  new connection(s);
            _connections.add( c );
            // Now send current states of events
            OutputStream out = c.getOutputStream();
            // Replays only the latest event per key, oldest first.
            Object[] parray=_eventList.toArray();
	    for(int i=0; i<parray.length; i++) {
               Properties p =(Properties) parray[i];
               System.out.println("Write object from server ...");
               writeObject( p, out );
            }
        } catch (Exception e ) {
            System.out.println("Error sending cached events: "+e );
            // A failed replay drops the connection. If the connection could not even be built, c
            // is null and removeConnection returns at once.
            removeConnection( c );
        }
    }

    /**
     * Remove a connection to array of current connections.
     *
     * @param c removed connection from active connection
     */
    public synchronized void removeConnection( connection c ) {
        if ( c == null ) {
            return;
        }
        System.out.println("Removing connection "+c );
        _connections.remove( c );
    }

    /**
     * Method to process commands
     *
     * Valid commands include:
     * <li>run
     * <li>stop
     * <li>event
     * <li>return super.func()
     *
     * @param name function to call command on
     * @param attrs command attributes
     * @return 1 if handled command
     */
    public int func(String name, Properties attrs ) {
        // A null name returns 1 without doing anything; any exception from a handled command
        // returns 0.
        int ret = 1;
        if ( name != null ) {
            try {
                if ( name.equals("run") ) {
                    initialize();
                } else if ( name.equals("stop") ) {
                    stop();
                } else if ( name.equals("event") ) {
                    sendEvent(attrs);
                } else {
                    ret = super.func(name, attrs);
                }
            } catch (Exception e ) {
                ret = 0;
            }
        }
        return ret;
    }
    /**
     * Any previous server socket is closed before the port is bound again. An existing thread is
     * kept and moves to the new socket.
     */
    public void initialize() {
        System.out.println("ObjMgrServer Initializing ...");
        if ( _server != null ) {
            try {
                _server.close();
            } catch(Exception e) {
            }
        }
        try {
            _server = new ServerSocket( _port );
            start();
        } catch( Exception e ) {
            System.out.println("Error initializing ObjMgrServer: "+e);
            stop();
        }
    }

    /**
     * Sends an event to currently open connections on this object
     *
     *
     */
    public synchronized void sendEvent( Properties attrs ) {
        // The event is copied so that later changes to attrs do not alter the cached and replayed
        // event; values are shared, not cloned.
        Properties copy=new Properties();
        Enumeration enm = attrs.keys();
        while(enm.hasMoreElements()) {
            String k=(String)enm.nextElement();
            copy.put(k,attrs.get(k) );
        }

        copy.setProperty("_evtime",""+System.currentTimeMillis());
        // The cache key is type and subtype joined by '/': type "alarm" and subtype "high" give
        // "alarm/high", and missing keys give "/".
        String key = copy.getProperty("type","")+"/"+copy.getProperty("subtype","");
        System.out.println("Received event "+key );
        // The old entry is removed and the new one appended, so each key appears once and the
        // newest event sits at the tail.
        Properties oldp=(Properties)_eventCache.remove( key );
        _eventList.remove(oldp);
        _eventCache.put( key, copy );
        _eventList.addLast( copy );

        try {
            Object[] carray = _connections.toArray();
            OutputStream out = null;
            for ( int i=0; i<carray.length; i++ ) {

                try {
                    // Send the event to each open connection ..
                    out = ((connection) carray[ i ]).getOutputStream();
                    System.out.println("Write object from server 2 ...");
                    writeObject( copy, out );
                } catch ( Exception e ) {
                    System.out.println("Error writing to socket: "+e );
                    // A failed write drops only that connection; the loop still sends to the rest.
                    removeConnection( (connection) carray[ i ] );
                }
            }
        } catch (Exception ignore) {
            System.out.println("Error storing properties: "+ignore );
        }
    }

/**
 * Method to handle command <set />
 *
 * Valid set parameters include:
 * <li>port (this is the port to open a server connection on)
 * <li>run
 * <li>return super.set()
 *
 * @param attribute attribute name to assign
 * @param value value command is assigned
 * @param values not used
 * @return 1 if command is handled or 0 if it failed.
 */

    public int set( String attribute, String value, Properties values ) {
        // A port that cannot be parsed leaves the previous port in place, and 1 is still returned.
        int ret=1;
        if ( attribute == null ) {
            ret = super.set( attribute, value, values );
        } else if ( attribute.equalsIgnoreCase("port") ) {
            try {
                _port = Integer.parseInt( value );
            } catch (Exception ignore) {
            }
        } else if ( attribute.equalsIgnoreCase("run") ) {
            // "run" through set starts the server just as func("run") does.
            initialize();
        } else {
            ret = super.set( attribute, value, values );
        }
        return ret;
    }

    /**
     * <get /> function to obtain current value of variable.
     *
     * @param attribute name of variable.
     * @param attributes not used
     * @return String value of variable.
     */
    public String get( String attribute, Properties attributes ) {
        String value=null;
        if ( attribute != null ) {
            if ( attribute.equalsIgnoreCase("port") ) {
                value=_port+"";
            } else {
                value = super.get( attribute, attributes );
            }
        }
        return value;
    }
    /**
     * Method to handle XML <set /> for this object.
     *
     * All valid XML <set> parameters are expected at this level.
     * This object supports the
     * following parameters
     * <li>port
     * <li>run
     * <li>stop
     *
     * Any parameters that are not handle here will be handle by super classes.
     *
     * @param attribute Attribute to set.
     * @param value String to use to set attribute with
     * @param fullname path + name of this item in XmlConfigure
     * @param attributes not used
     * @return pointer to this object (null if not handled)
     * @exception XmlConfigureException throw if exceptions occurs during processing.
     */
    public XmlConfigure xmlSet( String attribute, String value, String fullname, Properties attributes ) throws XmlConfigureException {
        XmlConfigure xmlObject=this;
        if ( attribute.equalsIgnoreCase("port") ) {
             set( attribute, value, attributes );
        } else if ( attribute.equalsIgnoreCase("run") || attribute.equalsIgnoreCase("stop") ) {
             // run and stop are dispatched through func; their value is ignored.
             func( attribute, attributes );
        } else {
             xmlObject = super.xmlSet( attribute, value, fullname, attributes );
        }
        return xmlObject;
    }

}
