/*
 * Listens on a TCP port, hands each accepted connection to a pooled HTTPRequest, and chooses which
 * handler serves a request target. start opens the ServerSocket and runs the accept loop on its
 * own thread; each socket gets a 10-second read timeout and a request object taken from the idle
 * list or newly created, and idleThread puts objects back on that list. getRequestHandler tries a
 * path prefix match, then a suffix match, then a directory check, then the default. Constructors
 * resolve the document root, compose the server name, install a file handler as default and an
 * echo handler under "/echo", and make sure a logger exists.
 */
package pdc.http;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.LinkedList;

public class HTTPServer implements Runnable
{
    ServerSocket _server;
    Thread _thread;
    
    int _port;
    File _documentRoot;
    String _serverName;
    String _webmaster="root@localhost";
    /**
     * Loop condition of run; set by start.
     */
    boolean _running=false;
    
    /**
     * Prefix keys look like "/echo"; suffix keys include their leading dot (e.g. ".cgi") or, for
     * dotless targets, their leading slash, matching how getRequestHandler cuts the target.
     */
    Hashtable _prefixHandlers=new Hashtable();
    Hashtable _suffixHandlers=new Hashtable();
    HTTPRequestHandler _directoryHandler;
    HTTPRequestHandler _defaultHandler;
    HTTPAuthenticator _authenticator=null;
    HTTPLogger _logger=null;
    
    /**
     * Every request object ever created is kept in the first list; the second holds those waiting
     * for a connection. Both are only touched inside the synchronized methods.
     */
    LinkedList _allReqThreads=new LinkedList();
    LinkedList _idleReqThreads=new LinkedList();
    
    /* ------------------------------------------------------------------ */
    public HTTPServer()
        throws IOException
    {
        // Defaults: current directory as document root, port 8080.
        this(".",8080);
    }
    /* ------------------------------------------------------------------ */
    public HTTPServer(String documentRoot)
        throws IOException
    {
        this(documentRoot,8080);
    }

    /* ------------------------------------------------------------------ */
    public HTTPServer(String documentRoot, int port)
        throws IOException
    {
        // The delegated constructor first installs a silent logger; it is then replaced by a file
        // logger named after the port, e.g. port 2090 gives "http-2090.log".
        this(documentRoot,port,null);
	setLogger(new HTTPDefaultLogger(this,"http-"+port+".log"));
	_logger.info("HTTPServer ["+_serverName+"] Ready");
    }
    /* ------------------------------------------------------------------ */
    public HTTPServer(String documentRoot, int port, HTTPLogger logger)
        throws IOException
    {
        _documentRoot = new File(documentRoot);
        // The canonical path resolves "." and links, so the directory checks in getRequestHandler
        // work from a resolved root.
        _documentRoot = new File(_documentRoot.getCanonicalPath());
        _port=port;
        _logger=logger;
        
	{
	    // The name has the form "PowerData/1.0 (os.name os.version on os.arch)" from the JVM's
	    // system properties; responses send it in the Server header.
	    StringBuffer sb = new StringBuffer();
	    sb.append("PowerData/1.0 (");
	    sb.append(System.getProperty("os.name"));
	    sb.append(" ");
	    sb.append(System.getProperty("os.version"));
	    sb.append(" on ");
	    sb.append(System.getProperty("os.arch"));
	    sb.append(")");
	    _serverName = sb.toString();
	}
        
        // The file handler is the fallback for every target no other rule claims, and "/echo" is
        // registered by default.
        setDefaultHandler(new HTTPFileHandler());
        addPrefixHandler("/echo",new HTTPService_echo());
	if (_logger != null)
	    _logger.info("HTTPServer ["+_serverName+"] Ready");
	else
	{
	    // No logger given: a silent one, so requests and the listener need no null checks.
	    _logger=new HTTPDefaultLogger(this);
	    _logger.setLogLevel(HTTPLogger.NOTHING);
	}
    }
    
    /* ------------------------------------------------------------------ */
    public void addPrefixHandler(String prefix, HTTPRequestHandler h)
    {_prefixHandlers.put(prefix,h);}
    /* ------------------------------------------------------------------ */
    public void addSuffixHandler(String suffix, HTTPRequestHandler h)
    {_suffixHandlers.put(suffix,h);}
    /* ------------------------------------------------------------------ */
    public void setDirectoryHandler(HTTPRequestHandler h)
    {_directoryHandler=h;}
    /* ------------------------------------------------------------------ */
    public void setDefaultHandler(HTTPRequestHandler h)
    {_defaultHandler=h;}
    /* ------------------------------------------------------------------ */
    public String getServerName()
    {return _serverName;}
    /* ------------------------------------------------------------------ */
    public String getWebmaster()
    {return _webmaster;}
    /* ------------------------------------------------------------------ */
    public void setAuthenticator(HTTPAuthenticator auth)
    {_authenticator=auth;}
    /* ------------------------------------------------------------------ */
    public HTTPAuthenticator getAuthenticator()
    {return _authenticator;}
    /* ------------------------------------------------------------------ */
    public HTTPLogger getLogger()
    {return _logger;}
    /* ------------------------------------------------------------------ */
    public void setLogger(HTTPLogger logger)
    {_logger=logger;}
    
    /* ------------------------------------------------------------------ */
    public void start()
        throws IOException
    {
        // The socket is opened before the thread starts, so a port that cannot be bound throws to
        // the caller of start.
        _server = new ServerSocket(_port);
        _running = true;
        _thread = new Thread(this,"HTTPServer:"+_port);
        _thread.start();    
    }
    
    /* ------------------------------------------------------------------ */
    public void run()
    {
	if(_logger!=null)
	    _logger.info("HTTPServer ["+_serverName+"] Running on port "+_port);
        try
        {
            while (_running)
            {
                Socket s = _server.accept();
                // A 10000 ms read timeout on each connection.
                s.setSoTimeout(10000);
                HTTPRequest req=getReqThread();
                req.processSocket(s);
            }
        }
        catch(Exception e)
        {
	    // Any exception, including from accept, ends the loop and with it the listener thread.
	    _logger.error("Listen port error: "+e);
        }
    }
    
    /* ------------------------------------------------------------------ */
    public synchronized void idleThread(HTTPRequest req)
    {
        // Each call appends the request object to the idle list, where getReqThread will reuse it.
        _idleReqThreads.add(req);
	_logger.debug(_idleReqThreads.size()+" of "+
		      _allReqThreads.size()+" request threads available.");
    }
    
    /* ------------------------------------------------------------------ */
    protected synchronized HTTPRequest getReqThread()
    {
        HTTPRequest req;
        // The oldest idle object is reused first; when none is idle a new one is created and
        // recorded, so the pool grows with the number of connections in progress at once.
        if (_idleReqThreads.size()>0)
            req=(HTTPRequest)_idleReqThreads.removeFirst();
        else
        {
            req=new HTTPRequest(this);
            _allReqThreads.add(req);
        }
	_logger.debug(_idleReqThreads.size()+" of "+
		     _allReqThreads.size()+" request threads available.");
        return req;
    }
    
    /* ------------------------------------------------------------------ */
    public HTTPRequestHandler getRequestHandler(HTTPRequest request)
    {
        HTTPRequestHandler r;
        String target=request.getTarget();
        // The prefix is the target up to the first '?' or the second '/', whichever comes first.
        // Examples: "/echo?x=1", "/echo/a" and "/echo/a?1" all give "/echo". Plain "/echo" has
        // neither, so the whole target is used.
        int ofs=target.indexOf('/',1);
        int q=target.indexOf('?');
        if (ofs<0 || (q>=0 && q<ofs))
            ofs=q;
        String prefix=(ofs>0?target.substring(0,ofs):target);
        
        r=(HTTPRequestHandler)_prefixHandlers.get(prefix);
        if (r!=null)return r;
        
        // The suffix runs from the last dot anywhere in the target, or from the last slash if
        // there is no dot: "/cgi/run.cgi" gives ".cgi", "/a/b" gives "/b", and "/x.y/z" gives
        // ".y/z".
        ofs=target.lastIndexOf('.');
        if (ofs<0)
            ofs=target.lastIndexOf('/');
        String suffix=(ofs>0?target.substring(ofs):target);
        
        r=(HTTPRequestHandler)_suffixHandlers.get(suffix);
        if (r!=null)return r;
        
        if (_directoryHandler!=null)
        {
            // Resolved against the document root, so "/docs" checks the "docs" directory under it.
            File f=new File(_documentRoot,target);
            if (f.isDirectory())
                return _directoryHandler;
        }

        
        return _defaultHandler;
    }

    /* ------------------------------------------------------------------ */
    /** Get the document root
     * @return document root directory.
     */
    public File getDocumentRoot()
    {
        return _documentRoot;
    }
    
    
    /* ------------------------------------------------------------------ */
    public static void main(String[] args)
    {
        try
        {
            // Serves "./www" on port 2090; the default handler set next is of the same type the
            // constructor already installed.
            HTTPServer s = new HTTPServer("./www",2090);
            s.setDefaultHandler(new HTTPFileHandler());
            s.start();
        }
        catch(Exception e)
        {
            System.out.println("Couldn't start server: "+e);
        }
    }

}
