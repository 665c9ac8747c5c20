/*
 * Keeps a client connection to a command server on a background thread and hands each received
 * line to registered listeners. start spawns the thread that executes run. run loops:
 * connectToServer opens either a TCP socket to host:port or, when the pdc.var.URLBase property is
 * set, a URLSocket, retrying every second, and then announces "connect". It then reads lines,
 * splits each at the first '\023' into a command and its parameters, and calls activateProvider,
 * which passes them first to every filter and then to the services registered under that command.
 * print, println and write share the _out stream of the current connection, and dispose closes it
 * (sending "disconnect"), empties both listener lists and stops the thread.
 */
package pdc.pv;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

import pdc.objmgr.ManagerResourceInterface;
import pdc.utils.PDCEnv;
import pdc.utils.URLSocket;

public class Server implements Runnable, ManagerResourceInterface 
{
    /**
     * Charset for decoding incoming bytes only; the PrintStream for output is built without it.
     */
    String             _encode;
    public String      _host;
    public int         _port;
    Socket             _socket = null;
    URLSocket          _urlsocket = null;
    BufferedReader     _in;
    PrintStream        _out;
    /**
     * Maps a command name to a Vector of ServiceProvider; each entry receives lines carrying that
     * command, while _filters receive every command.
     */
    Hashtable          _services = new Hashtable();
    Vector             _filters  = new Vector();
    /**
     * The reader thread that is currently wanted; isActive compares against it, so a thread
     * dropped by stop() ends its loops even if start() has already created a new one.
     */
    volatile Thread    _thread = null;
    /**
     * Limits connection warnings to one per streak of failures; createSocket sets it back to true
     * once a socket opens.
     */
    boolean            _printConErrMsg = true;

    /**
     * Set by start and cleared by stop, dispose and a failed socket close; together with _thread
     * it decides isActive.
     */
    volatile boolean _shouldBeRunning = false;
    boolean            _netSocket = false;
    /**
     * Set only by connectToServer and cleared by the cleanup methods; run uses it to choose
     * between its connect loop and its read loop.
     */
    volatile boolean _connected  = false;
    volatile boolean _running = false;

    /**
     * Creates a new <code>Server</code> instance.
     *
     * @param host a <code>String</code> value
     * @param port a <code>String</code> value
     */
    public Server(String host, String port) 
    {
        _encode = "UTF-8";
	// A null host falls back to "localhost".
	_host = host == null ? "localhost" : host; 
	try 
        {
	    // A null or non-numeric port, e.g. "80x", throws here and leaves port 0.
	    _port = Integer.parseInt(port);
	} catch (Exception ex) 
        {
	    _port = 0;
	}
    }
        
    /**
     * Creates a new <code>Server</code> instance.
     *
     * @param host a <code>String</code> value
     * @param port an <code>int</code> value
     */
    public Server(String host, int port) 
    {
        _encode = "UTF-8";
	_host = host == null ? "localhost" : host;
	    _port = port;
    }

    public void start() 
    {
        // The flag is set even when a thread already exists, so calling start twice leaves one
        // thread running; after stop has cleared _thread, a fresh thread is created.
        _shouldBeRunning = true;
    	if (_thread == null) 
        {
            _thread = new Thread(this);
            _thread.setName("Server_Edit:"+_thread.hashCode());
	        _thread.start();
        }
    }

    public void stop() 
    {
        // The flag alone ends run only at its next isActive check.
        _shouldBeRunning = false;
    	if (_thread != null) 
        {
            try 
            {
                // This interrupts the one-second retry sleep. A thread blocked in socket readLine
                // is not woken by interrupt; closeConnection (dispose calls it before stop), which
                // closes the socket, ends that wait.
                _thread.interrupt();
            }
            catch(Exception x) 
            {
                System.out.println("Server.stop error "+x+" interrupting the thread");
            }
            // Clearing _thread makes isActive false for the old thread and lets a later start
            // spawn a new one.
            _thread = null;
        }
    }

    /**
     * <code>out</code>.
     *
     * @return a <code>PrintStream</code> value
     */
    public PrintStream out() 
    {
        // Null while disconnected, because the cleanup methods null it.
        return _out;
    }
    
    public void dispose() 
    {
        // Clearing the flag first keeps the reader thread from reconnecting after the socket
        // closes.
        _shouldBeRunning = false;
        // closeConnection runs before the provider lists are cleared, so providers still receive
        // "disconnect".
        closeConnection();
        _filters.removeAllElements();
        _services.clear();
        stop();
    }

    boolean connectToServer()
    {
        // Reset first, so an inactive server reports false without attempting a connection.
        _connected = false;

        if( isActive() )
        {
            // The URLBase property picks the transport. _netSocket also decides which of
            // socketCleanup and urlsocketCleanup closeConnection runs later.
            String base = PDCEnv.getProperty("pdc.var.URLBase", null);
            if( base == null )
            {
                _netSocket = true;
                _connected = createSocket();
            }
            else
            {
                _netSocket = false;
                _connected = createURLSocket(base);
            }
        }
        return _connected;
    }

    private boolean createSocket()
    {
        try 
        {
            // Blocks until the connection is made or fails; any failure lands in the catch below.
            _socket = new Socket(_host, _port);
            _printConErrMsg = true;
            _in = new BufferedReader(new InputStreamReader(_socket.getInputStream(), _encode));
            _out = new PrintStream(_socket.getOutputStream());
        } 
        catch (Exception e) 
        {
            if(_printConErrMsg) 
            {
                Log.warn("Could not connect to " + _host + ":" + _port + " - " + e);
                _printConErrMsg = false;
            }
            // _netSocket is already true here, so this routes to socketCleanup.
            closeConnection();
        }
        // closeConnection has nulled _socket if any step failed.
        return _socket != null;
    }

    private boolean createURLSocket(String urlbase)
    {
        try 
        {
            // "pvserver" is passed as the fixed second argument for every URL connection.
            _urlsocket = new URLSocket( urlbase, "pvserver" );
            _in = new BufferedReader(new InputStreamReader(_urlsocket.getInputStream(),_encode));
            _out = new PrintStream(_urlsocket.getOutputStream());
        }
        catch (Exception ex)
        {
            if(_printConErrMsg)
            {
                Log.warn("Could not connect to " + urlbase + ":pvserver");
                _printConErrMsg = false;
            }
            closeConnection();
        }
        // urlsocketCleanup nulls _urlsocket when a step fails, so this is true only when every
        // stream opened.
        return _urlsocket != null;
    }

    /**
     * Calls each filter and then each service registered for cmd. An exception stops only the rest
     * of its own list. For example, with filters A, B, C where B throws, C is skipped but the
     * services for cmd still run.
     */
    void activateProvider(String cmd, String buf)
    {
        int i=0;
        try 
        {
            for(i=0; i < _filters.size(); i++) 
            {
                ServiceProvider servProv = (ServiceProvider)_filters.elementAt(i);
                servProv.activateService(cmd, buf);
            }
        } 
        catch(Exception e) 
        {
            Log.error("Server error calling filter "+i+" for cmd "+cmd+" parms "+buf+": "+e);
        }
        // Reset so the service error log reports the service index rather than the filter count.
        i = 0;
        try 
        {
            // With nothing registered for cmd, only the filters see the line.
            Vector plist = (Vector)_services.get(cmd);
            if( plist != null )
            {
                for (i=0; i < plist.size(); i++) 
                {
                    ServiceProvider servProv = (ServiceProvider)plist.elementAt(i);
                    // addService accepts null, so null entries are logged here instead of being
                    // called.
                    if( servProv != null )
                        servProv.activateService(cmd, buf);
                    else
                        Log.info("Error in cmd "+cmd);
                }
            }
        } 
        catch(Exception e) 
        {
            Log.error("Server error calling service "+i+" for cmd "+cmd+" buf: "+buf+": "+e);
        }
    }

    /**
     * The manager is done with the server: disconnect and stop it.
     */
    public void cleanup()
    {
        dispose();
    }

    boolean closeConnection()
    {
        // Before the first connection _netSocket is false, so urlsocketCleanup runs and returns
        // true at once because _urlsocket is still null.
        boolean noerror = true;
        if( _netSocket)
            noerror = socketCleanup();
        else
            noerror = urlsocketCleanup();
        return noerror;
    }

    private boolean socketCleanup()
    {
        boolean noerror = true;
        // Returning early when already closed means "disconnect" is sent once per connection, even
        // when several paths call closeConnection.
        if (_socket == null)
            return noerror;
        // Providers are told before the socket and streams are closed and nulled.
        activateProvider("disconnect", null);
        try 
        {
	        _socket.close();
        } 
        catch (Exception e) 
        {
            System.out.println("Error "+e+" Closing pvedit.socket " + _socket+" sbr "+_shouldBeRunning+" "+this);
            // A close failure makes closeConnection return false, which ends run.
            _shouldBeRunning = false;
            noerror = false;
        }
        // Stream close errors are only printed; they do not affect the return value.
        try
        {
            _out.flush();
            _out.close();
            _in.close();
        }
        catch(Exception t)
        {
            System.out.println("pvedit.Server Error "+t+" closing the streams");
        }
        // With these nulled, print, println and write become no-ops, and a second cleanup returns
        // early.
        _socket = null;
        _in = null;
        _out = null;
        _connected  = false;
        return noerror;
    }
    
    private boolean urlsocketCleanup()
    {
        boolean noerror = true;
        if( _urlsocket == null )
            return noerror;
        // Sent before the URL socket is closed, as in socketCleanup.
        activateProvider("disconnect", null);
        try 
        { 
            _urlsocket.close();
        } 
        catch (Exception t) 
        {
            System.out.println("pvedit.Server Error "+t+" closing the streams");
        }
        _urlsocket = null;
        _in = null;
        _out = null;
        _connected  = false;
        // Always true, so URL close errors never end run.
        return noerror;
    }

    /**
     * True while running is wanted and the calling thread is still the current reader thread.
     */
    private boolean isActive()
    {
        // Checking both the flag and the thread lets a thread that stop has abandoned exit even if
        // start has since set the flag again.
        return _shouldBeRunning && _thread == Thread.currentThread();
    }

    public void run() 
    { // run the server thread
        // Loop control for the whole thread; it is recomputed from isActive after each phase.
        boolean running = true;
        while(running) 
        {
            // Retries until connected or until the server is stopped.
            while(!_connected && isActive()) 
            {
                if( !connectToServer() ) 
                {
                    try 
                    {
                        // An interrupt from stop ends this wait early; the exception is ignored
                        // and the while condition re-checks isActive.
                        Thread.sleep(1000);
                    }
                    catch(Exception e) 
                    {
                    }
                } 
                else 
                {
                    if( _netSocket )
                        activateProvider("connect", ""+_socket.getInetAddress()+'\023'+_socket.getPort()+'\023'+_socket.getLocalPort());
                    else
                        activateProvider("connect", "url"+'\023'+_urlsocket.getURL());
                }
            }
            while(_connected && running) 
            {
                // Refreshed before each blocking read so a stop made while a line was handled ends
                // the loop.
                running = isActive();
                try 
                {
                    // Blocks until a line arrives; closing the socket from another thread makes it
                    // throw, which the outer catch handles.
                    String buf = _in.readLine();
                    // Null means the peer closed the stream. After closeConnection, the outer loop
                    // reconnects while still running.
                    if(buf == null) 
                    {
                        if( !closeConnection() ) 
                        {
                            running = false;
                            break;
                        }
                    } 
                    else 
                    {
                        // Only the first '\023' splits. For example, "select\023a\023b" gives
                        // command "select" and parameters "a\023b". A line with no separator, or
                        // one starting with it (ndx 0), is passed whole as the command with empty
                        // parameters.
                        int ndx = buf.indexOf('\023');
                        try 
                        {
                            if(ndx > 0) 
                            {
                                String cmd = buf.substring(0, ndx);
                                activateProvider(cmd, buf.substring(ndx+1));
                            } 
                            else 
                            {
                                activateProvider(buf,"");
                            }
                        } 
                        catch( Exception e ) 
                        {
                            Log.warn("Command parse error: " + buf);
                        }
                    }
               } 
               catch( Exception e ) 
               {
            	   // A read error is treated like end of stream; the thread ends only if the
            	   // socket close itself fails.
            	   if( !closeConnection() )
                   {
                       running = false;
                       break;
            	   }
               }
               running = isActive();
            }
            running = isActive();
        }
    }
    
    /**
     * <code>addService</code>.
     *
     * @param name a <code>String</code> value
     * @param service a <code>ServiceProvider</code> value
     */
    public void addService(String name, ServiceProvider service) 
    {
        // The list is created on the first registration; registering the same provider twice makes
        // it be called twice.
        Vector plist = (Vector)_services.get(name);
        if( plist == null ) 
        {
            plist = new Vector();
            _services.put(name, plist);
        }
        plist.addElement(service);
    }

    /**
     * <code>removeService</code>.
     *
     * @param name a <code>String</code> value
     * @param service a <code>ServiceProvider</code> value
     */
    public void removeService(String name, ServiceProvider service) 
    {
        Vector plist = (Vector)_services.get(name);
        if( plist != null ) 
        {
            // Vector.removeElement drops only the first matching entry.
            plist.removeElement(service);
            // cleanup vector if it is empty
            if( plist.isEmpty() ) 
                _services.remove(name);
        }
    }
    
    /**
     * <code>addFilter</code>.
     *
     * @param service a <code>ServiceProvider</code> value
     */
    public void addFilter(ServiceProvider service) 
    {
        // Filters are called before services for every line, including "connect" and "disconnect".
        _filters.addElement(service);
    }
    
    /**
     * <code>removeFilter</code>.
     *
     * @param service a <code>ServiceProvider</code> value
     */
    public void removeFilter(ServiceProvider service) 
    {
        _filters.removeElement(service);
    }

    /**
     * <code>print</code>.
     *
     * @param data a <code>String</code> value
     */   
    public void print(String data) 
    {
        // Output is silently dropped while disconnected.
        if (_out != null) 
        {
            _out.print(data);
        }
    }

    /**
     * <code>println</code>.
     *
     * @param data a <code>String</code> value
     */
    public void println(String data) 
    {
        if (_out != null) 
        {
            _out.println(data);
        }
   }
 
    /**
     * <code>write</code>.
     *
     * @param data a <code>byte[]</code> value
     */
    public void write(byte[] data) 
    {
        try 
        {
            if (_out != null) 
            {
                // Errors here are logged rather than thrown to the caller.
                _out.write(data);
            }
        } 
        catch (Exception e) 
        {
            Log.error("Error on 'write' to server: " + e);
        }
    }
}
