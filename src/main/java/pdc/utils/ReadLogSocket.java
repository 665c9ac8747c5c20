/*
 * Runs a background thread that connects to a log server, reads it line by line and hands each
 * line to a ReadLogObjectInterface. The constructor starts the thread at once. run() alternates
 * between a connect phase and a read phase. The connect phase retries once a second until
 * connectToServer succeeds or the retry limit is reached. The property pdc.var.URLBase chooses the
 * transport, and the thread ends on end of stream, an I/O error or stop(), then closes the
 * connection and clears its thread reference.
 */
package pdc.utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

public class ReadLogSocket implements Runnable {

    int _port=0;
    /**
     * Maximum number of failed connect attempts before giving up; zero or less means retry without
     * limit.
     */
    int _retries = 0;
    String _host=null;
    Socket _socket = null;
    URLSocket _urlsocket;
    /**
     * Set only when the retry limit ends the connect phase.
     */
    boolean _timedout=false;
    /**
     * Volatile because stop() runs on another thread while run() polls this flag in both of its
     * loops.
     */
    volatile boolean _shouldBeRunning = false;
    boolean _connected = false;
    /**
     * Records which transport the last connect attempt used, so cleanup() closes the matching one.
     */
    boolean _netSocket = false;
    Thread _thread = null;
    BufferedReader _in = null;
    BufferedOutputStream _out = null;
    /**
     * Makes a run of failed connects print a single message; a successful plain socket connect
     * turns it back on.
     */
    boolean _printConErrMsg = true;
    ReadLogObjectInterface _obj=null;

    public ReadLogSocket(String host, int port, ReadLogObjectInterface obj) {
		_host = (host == null) ? "localhost" : host;
		_port = port;
		_obj = obj;
		// The reader thread starts here, so the instance is already trying to connect before the
		// constructor returns.
		start();
    }

    public void setRetries(int r) {
		_retries = r;
    }

    public int getRetries() {
		return _retries;
    }

    /**
     * Make sure we're running.
     */
    public void start() {
		_shouldBeRunning = true;

		// A new thread is made only when _thread is null; run() clears it on exit, so start()
		// after the thread ended launches another reader, while start() during a run only sets the
		// flag.
		if(_thread == null) {
			_thread = new Thread(this);
			_thread.setName("ObjMgrLog.request "+_thread.hashCode());
			_thread.start();
		}
    }

    /** 
     * Initiate stopping us; the reader thread exits its loops and cleans up.
     */
    public void stop() {
		_shouldBeRunning = false;
    }

	/**
	 * Cleanup socket (if any)
	 */
    public void cleanup() {
		boolean noerror=true;
		
		if (_netSocket)
		    socketCleanup();
		else
		    urlsocketCleanup();
    }
	
    boolean socketCleanup() 
    {
    	boolean noerror=true;
    	if(_socket == null)	return noerror;
    		
    	try {
    		_out.flush();
    		_out.close();
    		_in.close();
    	} catch(Exception t) {
    	    System.out.println("ReadLogSocket Error "+t+" closing the streams");
    	}
    	try {
    	    _socket.close();
    	} catch(Exception e) {
    	    System.out.println("ReadLogSocket.Error "+e+" Closing socket "+_socket+" sbr "+_shouldBeRunning);
    	    _shouldBeRunning = false;
    	    noerror = false;
    	}
    	_socket = null;
    	_in = null;
    	_out = null;
    	_connected = false;
    	return noerror;
    }
	
    private boolean urlsocketCleanup() {
		boolean noerror=true;
		if(_urlsocket == null)	return noerror;
    		
		try {
			_urlsocket.close();
		} 
		catch(Exception e) 
		{
			System.out.println("Error "+e+" Closing ReadLogSocket "+_urlsocket+
							   " sbr "+_shouldBeRunning+" "+this);
			_shouldBeRunning = false;
			noerror = false;
		}
		try {
    		_out.flush();
    		_out.close();
    	} catch(Exception t) {
    	    System.out.println("ReadLogServer Error "+t+" closing the streams");
    	}
		_urlsocket = null;
		_in = null;
		_out = null;
		_connected = false;
		return noerror;
    }

    boolean connectToServer() {
		_connected = false;
		if(_shouldBeRunning) {
		    // A set URL base selects a URLSocket to that base; otherwise a plain socket to
		    // _host:_port is opened.
		    String base = PDCEnv.getProperty("pdc.var.URLBase", null);
		    if (base == null) {
				_netSocket = true;
				_connected = createSocket();
		    }
		    else {
				_netSocket = false;
				_connected = createURLSocket(base);
		    }
		}
		return _connected;
    }

    public boolean isConnected() { return _connected; }

    private boolean createSocket() {
    	try {
    		_socket = new Socket(_host,_port);
    		_printConErrMsg = true;
    		InputStreamReader isr = new InputStreamReader(_socket.getInputStream());
    		_in = new BufferedReader(isr);
		
    		Log.info("ReadLogSocket.Connection established to "+_host+":"+_port);
    		
    	} catch(Exception e) {
    	    e.printStackTrace();
    	    if(_printConErrMsg) {
    	    	System.out.println("Could not connect to "+_host+":"+_port+" - "+e);
    	    	_printConErrMsg = false;
    	    }
    	    cleanup();
    	}
    	// The catch runs cleanup(), which leaves _socket null, so a failed connect returns false.
    	return (_socket==null) ? false : true;
    }

    private boolean createURLSocket(String urlbase)
    {
	try {
	    _urlsocket = new URLSocket(urlbase, "pvserver");
	    _in = new BufferedReader(new InputStreamReader(_urlsocket.getInputStream()));
	    _out = new BufferedOutputStream(_urlsocket.getOutputStream());
		
	    System.out.println("Connection established to "+urlbase+":pvserver");
	}
	catch (Exception ex) {
	    if (_printConErrMsg) {
	        System.out.println("Could not connect to "+urlbase+":pvserver");
		_printConErrMsg = false;
	    }
	    cleanup();
	}
    	return (_urlsocket==null) ? false : true;
    }


    /**
     * Read log lines from the server and hand them to the log object.
     */
    public void run() {
		boolean error = false;
		int count = 0;
		
		System.out.println("ReadLogSocket is running");
	
		while(_shouldBeRunning && !error) {
			// connect to server if we haven't already 
			while(!_connected && _shouldBeRunning) {
				if (connectToServer())
				    continue;

				// Example with _retries 3: failures one and two each sleep a second, and the third
				// makes count 3 and stops the thread, so three attempts are made in all.
				++count;
				if ((_retries > 0) && (count >= _retries)) {
				    _timedout = true;
				    _shouldBeRunning = false;
				    break;
				}
				try {
					Thread.sleep(1000);
				} catch (Exception ex) {}
			}
			
			// get input and process it
			while(_connected && _shouldBeRunning) {
				String buf;
	
				try {
					buf = _in.readLine();
					// server disappeared 
					if(buf == null) {
						// Setting error also ends the outer loop, so a lost server is not
						// reconnected and the thread finishes.
						error = true;
						break;
					}
					sendLog(buf);
				} catch (IOException ex) {
					// a broken connection ends reading the same way as end of stream
					error = true;
					break;
				} catch (Exception ex) {}
			}
		}
		
		// Reached on every exit path; clearing _thread afterwards lets a later start() spawn a
		// fresh reader.
		cleanup();
		_thread = null;
    }
   
    public boolean sendLog(String buf) {
    	boolean send = false;
    	
    	// Without a log object the line is dropped and false is returned.
    	if(_obj != null) {
    		_obj.setLog(buf);
    		send = true;
    	}
    	
    	return send;
    }

}
