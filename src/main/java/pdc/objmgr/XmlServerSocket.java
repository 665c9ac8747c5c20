/*
 * Listens for peers of the root manager on a port chosen by the system and turns each accepted
 * connection into an XmlClientSocket with its own reader thread. start creates the server socket,
 * applying backlog and timeout only when they were set beforehand, and runs the accept loop in
 * run. dispose sets the flags and closes the server socket so that a blocked accept returns; the
 * loop then closes the socket, clears the thread and calls dispose again. getLocalPort reports the
 * bound port until dispose resets it to -1.
 */
package pdc.objmgr;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import pdc.utils.Log;

public class XmlServerSocket implements Runnable
{
/**
* Socket connection port number
*/
    int _port = -1;

/**
* Connection socket
*/
    ServerSocket _socket = null;
/**
* Request Flag
*/
    private volatile boolean _shouldBeRunning = false;
    /**
     * Set by dispose while the thread runs; it blocks any later start and ends the accept loop.
     */
    volatile boolean _dispose = false;
/**
* SocketServer thread
*/
    volatile Thread _thread = null;
/**
* maximum queue length for incoming connections
*/
    int _backlog = -1;
/**
* Def SO timeout value
*/
    int _SoTimeout = -1;

    /**
     * Passed to every XmlClientSocket created for an accepted connection.
     */
    RootObjMgrInterface _mgr = null;

/**
* Constructor
*/
    public XmlServerSocket( RootObjMgrInterface mgr )
    {
        _mgr = mgr;
    }

/**
* Returns the local port of the server socket, -1 if not started
*/
    public int getLocalPort()
    {
        return( _port );
    }

/**
* set the maximum queue length for incoming connections
*
* @param b  the backlog size
*/
    public void setBackLog( int b )
    {
        // Takes effect only if called before start creates the server socket; -1 selects the
        // default backlog.
        _backlog = b;
    }
  /**
* set the so timeout value
*
* @param t  the time in milisecods
*/
    public void setSOTimeout( int t )
   {
       // Takes effect only if called before start; -1 leaves accept without a timeout.
       _SoTimeout = t;
   }



/**
* Start the socket server and wait for connections
*/
    public void start()
    {
        _shouldBeRunning = true;
        if( _thread == null && !_dispose )
        {
            try {
                // Port 0 lets the system pick a free port, which is read back into _port for
                // getLocalPort.
                if( _backlog != -1 )
                    _socket = new ServerSocket( 0, _backlog );
                else 
                    _socket = new ServerSocket( 0 );
                _port = _socket.getLocalPort();
                // With a timeout, accept throws SocketTimeoutException at intervals, which run
                // ignores, so the flags are rechecked without waiting for a connection.
                if( _SoTimeout != -1 )
                    _socket.setSoTimeout(_SoTimeout);
                _thread = new Thread( this );
                _thread.start();
            }
            catch( Exception x )
            {
                // Resets state so that a later start can try again.
                _socket = null;
                _thread = null;
                _shouldBeRunning = false;
                Log.info( "Error "+x+" starting the XmlServerSocket with port "+_port );
                System.out.println( "Error "+x+" starting the XmlServerSocket with port "+_port );
            }
        }
    }

    public void stop()
    {
        // Only clears the flag; unlike dispose, it does not close the socket, so an accept in
        // progress keeps waiting.
        _shouldBeRunning = false;
    }

/**
* stop thread and close connection
*/
    public void dispose()
    {
        // Without a running thread, the socket is closed directly; with one, the flags are set
        // first so that run, woken by the close, ends its loop and calls dispose again.
        if( _thread == null )
        {
            try
            {
                _socket.close();
            }
            catch( Exception x )
            {
                Log.info( "XmlServerSocket.Error "+x+" closing the socket");
            }
        }
        else 
        {
            _dispose = true;
            _shouldBeRunning = false;
            try
            {
                _socket.close();
            }
            catch( Exception x )
            {
                Log.info( "XmlServerSocket.Error "+x+" closing the socket");
            }
        }
        // -1 tells getLocalPort callers that the server is not listening.
        _port = -1;
    }

/**
* Wait for accepting a connection
*/
    public void run()
    {
        Socket s;
 
        // The loop continues while accepted returns true; a timeout exception keeps it going, and
        // any other exception ends it.
        while( _shouldBeRunning && !_dispose )
        {
            try
            {
                s = _socket.accept();
                _shouldBeRunning = accepted( s );
            }
            catch( Exception x )
            {
                if( !(x instanceof SocketTimeoutException ) )
                {
                    _shouldBeRunning = false;
                    Log.info( "XmlServerSocket.Error "+x+" accepting connection" );
                    System.out.println( "XmlServerSocket.Error "+x+" accepting connection" );
                }
            }
        }

        System.out.println( "XmlServerSocket.run ... stopping" );
        try
        {
            _socket.close();
        }
        catch( Exception x )
        {
            Log.info( "XmlServerSocket.Error "+x+" closing the socket");
        }
        // Clearing _thread lets the repeated dispose take its first branch and reset _port, and
        // lets a start without dispose create a new thread.
        _thread = null;
        if( _dispose )
            dispose();
    }

/**
* Accepted connection on opened socket
*/
    protected boolean accepted( Socket s )
    {
        // Each connection gets its own XmlClientSocket, named after the peer's host name and
        // started at once, and the server keeps no reference to it; false is returned only for a
        // null socket, which ends the accept loop.
        boolean ok = false;
        XmlClientSocket x;

        if( s != null )
        {
            String nm = null;
            InetAddress add = s.getInetAddress();
            if( add != null )
                nm = add.getHostName();
            x = new XmlClientSocket( s, _mgr, nm );
            x.start();
            ok = true;
        }
        else
            System.out.println( "XmlServerSocket.accepted. The socket is null" );
        return ok;
    }
}
