/*
 * Serves one connected peer of the object manager. The constructor opens a line reader and a print
 * stream on the socket, and start launches a thread whose run loop reads one text line at a time.
 * Each line is split at its first colon; a "func" or "event" prefix leads to a lookup of the named
 * target through the root manager and a call of that object's func, with parameters parsed from
 * braces into the shared _props. Outgoing traffic goes through print, println and write, and func
 * formats calls for the peer as single lines. When the stream ends or fails, or dispose closes the
 * socket, cleanup deregisters this object if it is defined and drops the socket and both streams.
 */
package pdc.objmgr;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

import pdc.utils.Log;
import pdc.utils.Properties;

public class XmlClientSocket 
            extends ObjMgr 
            implements Runnable 
{
    /**
     * Holds the value last given through set for the attribute "target".
     */
    public String _target = null;
/**
* Socket connected to the remote client
*/
    Socket _socket;

/**
* Stream for reading data from socket
*/
    public BufferedReader _in;

/**
* Stream for writting data to socket
*/
    public PrintStream _out;
/**
* The socket thread
*/
    Thread _thread;
    boolean _printConErrMsg = true;
/**
* Flag indicating to stop
*/
    boolean _shouldBeRunning = false;
    /**
     * Set only by dispose; once true, both loops in run end at their next check.
     */
    boolean _dispose = false;

    /**
     * Root manager used to resolve target names to objects and to remove this object during
     * cleanup.
     */
    RootObjMgrInterface _objmgr = null;
    /**
     * One Properties instance reused for every incoming message; parseParameters clears it before
     * filling it, so it holds only the latest message's parameters.
     */
    Properties _props = new Properties();

/**
* External constructor
*/
    public  XmlClientSocket( Socket socket, RootObjMgrInterface mgr, String nm )
    {
        _socket = socket;
        _objmgr = mgr;
        _name = nm;
        // Streams are opened here, before start is called; if that fails, retrieveStreams has
        // already run cleanup, so _socket, _in and _out are null and run's read loop does not
        // execute.
        retrieveStreams();
    }

    public void setName( String name )
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public void start()
    {
        _shouldBeRunning = true;
        // Only the first call creates the reader thread; _thread is never cleared, so once run has
        // ended, later calls just set the flag.
        if( _thread == null )
        {
            _thread = new Thread( this );
            _thread.start();
        }
    }

    public void stop()
    {
        // Only clears the flag; a readLine already blocking keeps waiting, and run leaves its read
        // loop after that line has been processed.
        _shouldBeRunning = false;
    }

    public void dispose()
    {
        _shouldBeRunning = false;
        _dispose = true;
        // Local copy, because the reader thread's cleanup may set _socket to null at the same
        // time.
        Socket s = _socket;
        if( s != null )
        {
            try
            {
                s.close();      // unblocks a pending read in the socket thread
            }
            catch( Exception e )
            {
                Log.warn( "Error "+e+" closing socket "+s );
            }
        }
    }

/**
* Retrieves (opens) I/O stream for socket communication
*/
    protected boolean retrieveStreams()
    {
        // Returns true only when both streams were opened; a null socket yields false without
        // logging.
        boolean success = false;

        try                     // see if we can attach to socket
        {
            if( _socket != null )
            {
                _in = new BufferedReader(new InputStreamReader(_socket.getInputStream()));
                _out = new PrintStream(_socket.getOutputStream());
                success = true;
            }
        }
        catch( Exception e )    // Take exception. Failed to get streams
        {
            String h = null;
            if( _socket != null )
                h = _socket.getInetAddress().getHostName();
            Log.warn( "Could not connect to "+h+" error "+e);
            // Closes the socket and nulls the fields, so the run loop never reads from a
            // half-opened connection.
            cleanup();
        }
        return( success );
    }

    boolean cleanup()
    {
        // Returns false only when closing the socket throws, and in that case also clears
        // _shouldBeRunning.
        boolean noerror = true;

        if( isDefined() )
        {
            // The flag is cleared before deregistering, so a repeated cleanup from run does not
            // remove the object twice.
            isDefined(false);
            _objmgr.removeRemoteObject( getName(), this );
            off();
        }
        // close the socket
        if( _socket == null )
            return noerror;
        try
        {
            _socket.close();
        }
        catch( Exception e )
        {
            System.out.println("Error "+e+" Closing socket "+_socket+" sbr "+_shouldBeRunning );
            _shouldBeRunning = false;
            noerror = false;
        }

        // With these fields null, print, println and write log instead of sending, and a repeated
        // call returns at the null check.
        _socket = null;
        _in = null;
        _out = null;
        return noerror;
    }

    public void off()
    {
        removeAllEvents();
    }

    public void addEvent( ObjMgrEvent event, Properties attributes )
    {
        // The list is created on first use; the same event can be appended more than once, and the
        // attributes are not kept.
        if( _events == null )
            _events = new Vector();
        _events.addElement( event );
    }

    public void run()
    {
        String  buf;
        // Ends the outer loop; it turns false on end of stream, on a read error, or when the inner
        // loop exits after stop.
        boolean running = true;

        while( running && !_dispose )
        {     // keep running

            // The flags are checked only between lines, so a blocked readLine ends only when a
            // line arrives or when dispose closes the socket and the read throws.
            while (_socket != null && _shouldBeRunning && !_dispose) {
                try {
                    buf = _in.readLine();     // receive message from client: <command> <data>
                    if (buf != null) {
                        try {
                            // Failures while handling one message are caught here so that a bad
                            // line does not end the session.
                            msgReceived( buf );
                        } catch (Exception e) {
                            Log.warn("Command parse error: " + buf );
                            System.out.println("Command parse error: " + buf );
                        }
                    } else {
                        // A null line means the peer closed its end of the stream.
                        cleanup();
                        running = false;
                        break;
                    }
                } catch (Exception e) // some existing exception.  Start cleanup
                {
                    Log.error("Error processing input data: " + e );
                    System.out.println("Error processing input data: " + e );
                    cleanup();
                    running = false;
                    break;
                }
            }

            if( !_shouldBeRunning ) // we've heard the stop request
                running = false;    // stop the processing
        }
        // Runs on every exit path; after an earlier cleanup it finds _socket null and returns at
        // once.
        cleanup();
        _shouldBeRunning = false;
    }

    protected void msgReceived( String buf )
    {
        try
        {
            if( buf == null )
                return;
            // Example: "func:show:panel1-x{a=1,b=2}" splits at index 4 into action "func" and the
            // rest "show:panel1-x{a=1,b=2}", which goes to functionReceived; the action is
            // compared ignoring case.
            int ndx = buf.indexOf(":");
            // A colon at index 0, or no colon at all, leaves no action and the line is logged as
            // invalid.
            if( ndx > 0 )
            {
                String action = buf.substring(0,ndx);
                if( action != null )
                {
                    if( action.equalsIgnoreCase("func") )
                    {
                        functionReceived( buf.substring(ndx+1) );
                    }
                    else if( action.equalsIgnoreCase("event") )
                    {
                        eventRequest( buf.substring(ndx+1) );
                    }
                    else {
                        Log.info( "XmlClientSocket.msgReceived. The action "+action+
                            " is not known by this object");
                        System.out.println( "XmlClientSocket.msgReceived. The action "+action+
                            " is not known by this object");

                    }
                }
            }
            else
            {
                Log.warn( getType()+":"+getName()+
                          " No valid message "+buf+" was received. No target set");
                System.out.println( getType()+":"+getName()+
                          " No valid message "+buf+" was received. No target set");
                return;
            }
            return;
        }
        catch( Exception x )
        {
            System.out.println( "XmlClientSocket.msgReceived error "+
                      x+" parsing "+buf );
           Log.info( "XmlClientSocket.msgReceived error "+
                     x+" parsing "+buf );
        }
        return;
    }

    protected boolean functionReceived( String buf )
    {
          boolean sent = false;

          try
          {
              if( buf != null )
              {
                  // Expects "<function>:<target>-...{params}"; for "show:panel1-x{a=1,b=2}" ndx is
                  // 4, ndx1 is 11, f is "show" and tg is "panel1".
                  int ndx = buf.indexOf( ":" );
                  if( ndx > 0 )
                  {
                      String f = buf.substring(0,ndx);
                      // The dash is searched only after the colon, so ndx1 is either -1 or greater
                      // than ndx; a dash right after the colon gives an empty target name.
                      int ndx1 = buf.indexOf("-",ndx+1);
                      if( ndx1 <= 0 )
                      {
                          Log.warn( getType()+":"+getName()+
                                    " No valid message "+buf+" was received. No function set");
                          System.out.println( getType()+":"+getName()+
                                    " No valid message "+buf+" was received. No function set");
                          return sent;
                      }
                      String tg = buf.substring(ndx+1,ndx1);
                      try
                      {
                          parseParameters(buf,_props);
                      }
                      catch( Exception tn )
                      {
                          _props.clear();
                          System.out.println( "### Error "+tn+
                                         " parsing parms "+buf );
                      }
                      try
                      {
                          ObjMgrInterface obj = _objmgr.getObjMgr(tg);
                          if( obj != null )
                          {
                              try {
                                  obj.func(f,_props);
                              }
                              catch( Exception t )
                              {
                                  System.out.println( "XmlClient.functionR "+f+" with props "+
                                         _props+". Error "+t );
                              }
                              // Set once the target was found, even if its func threw.
                              sent = true;
                          }
                          else
                          {
                              System.out.println( "XmlClient.Session "+_mgr.getSessionName()+
                                " the object "+tg+
                                " was not found. The function "+f+
                                " can not be executed" );
                              Log.info( "XmlClient.Session "+_mgr.getSessionName()+
                                  " the object "+tg+
                                  " was not found. The function "+f+
                                  " can not be executed" );
                          }
                      }
                      catch( Exception ex )
                      {
                          System.out.println( "XmlClient.Session "+_mgr.getSessionName()+
                                              " Error "+ex+" retriving the object "+tg );
                      }
                  }
                  else
                  {
                      Log.warn( getType()+":"+getName()+
                          " No valid message "+buf+" was received. No target set");
                      System.out.println( getType()+":"+getName()+
                          " No valid message "+buf+" was received. No target set");
                      return sent;
                  }
              }
              else {
                  Log.info( "XmlClientSocket.functionReceived No data was received" );
                  System.out.println( "XmlClientSocket.functionReceived No data was received" );
              }
              return sent;
          }
          catch( Exception x )
          {
              System.out.println( "XmlClientSocket.funcionReceived error "+
                          x+" parsing "+buf );
              Log.info( "XmlClientSocket.funcionReceived error "+
                          x+" parsing "+buf );
          }
          return sent;
    }

    protected void parseParameters( String buf, Properties props )
    {
        // Cleared first, so a message without braces carries no parameters over from an earlier
        // one.
        props.clear();
        try
        {
            int ndx = buf.indexOf("{");
            int ndx1 = buf.indexOf("}",ndx+1);
            // Requires an opening brace after index 0 and a closing brace after it; the text
            // between them must have at least two characters.
            if( ndx > 0 && ndx1 > 0 )
            {
                String attrs = buf.substring(ndx+1,ndx1);
                if( attrs.length() > 1 )
                {
                    // Delimiters are returned as tokens, so "a=1,b=2" yields a = 1 , b = 2 and
                    // each pass takes a name, skips "=", takes the value and skips ",", setting
                    // a=1 and then b=2.
                    StringTokenizer tok = new StringTokenizer( attrs, ",=",true );
                    while( tok.hasMoreTokens() )
                    {
                        String v = null;
                        String nm = tok.nextToken();

                        if( tok.hasMoreTokens() )           // skip = token
                        {
                            tok.nextToken();
                            if( tok.hasMoreTokens() )
                            {
                                v = tok.nextToken();
                                if( tok.hasMoreTokens() )
                                    tok.nextToken();        // skip attrib separator , token
                            }
                        }
                        // A trailing name with no value, as in "a=1,b", has a null v and is
                        // dropped.
                        if( nm != null && v != null )
                            props.setProperty(nm,v);
                    }
                }
            }
        }
        catch( Exception x )
        {
            System.out.println(getType()+":"+getName()+
                               "Error "+x+" parsing attributes for "+buf+" props "+props);
            Log.info(getType()+":"+getName()+
                     "Error "+x+" parsing attributes for "+buf+" props "+props);
            // Cleared on error so the caller never works with a partly filled set.
            props.clear();
        }
    }

    protected boolean eventRequest( String buf )
    {
        // Parses the same "<function>:<target>-...{params}" form as functionReceived and also
        // calls the target's func; here added becomes true only if func returns without throwing,
        // since any exception falls to the outer catch.
        boolean added = false;

        try
        {
            if( buf != null )
            {
                int ndx = buf.indexOf( ":" );
                if( ndx > 0 )
                {
                    String f = buf.substring(0,ndx);
                    int ndx1 = buf.indexOf("-",ndx+1);
                    if( ndx1 <= 0 )
                    {
                        Log.warn( getType()+":"+getName()+
                                  " No valid message "+buf+" was received. No function set");
                        System.out.println( getType()+":"+getName()+
                                  " No valid message "+buf+" was received. No function set");
                        return added;
                    }
                    String tg = buf.substring(ndx+1,ndx1);
                    parseParameters(buf,_props);

                    ObjMgrInterface obj = _objmgr.getObjMgr(tg);
                    if( obj != null )
                    {
                        obj.func(f,_props);                        
                        added = true;
                    }
                    else
                    {
                        System.out.println( "XmlClient.Session "+_mgr.getSessionName()+
                              " the object "+tg+
                              " was not found. The Event for function "+f+
                              " can not be executed" );
                        Log.info( "XmlClient.Session "+_mgr.getSessionName()+
                                " the object "+tg+
                                " was not found. The Event for function "+f+
                                " can not be executed" );
                    }                    
                }
                else
                {
                    Log.warn( getType()+":"+getName()+
                        " No valid message "+buf+" was received. No target set");
                    System.out.println( getType()+":"+getName()+
                        " No valid message "+buf+" was received. No target set");
                    return added;
                }
            }
            else {
                Log.info( "XmlClientSocket.functionReceived No data was received" );
                System.out.println( "XmlClientSocket.functionReceived No data was received" );
            }
        }
        catch( Exception x )
        {
            System.out.println( "XmlClientSocket.eventRequest error "+
                        x+" parsing "+buf );
            Log.info( "XmlClientSocket.eventRequest error "+
                        x+" parsing "+buf );
        }
        return added;
    }

/**
* Output data to socket provided print stream is open
*
* @param data  the data to be sent
*/
    public void print( String data )
    {
        // PrintStream records I/O errors in its error flag instead of throwing them.
        if( _out != null )
            _out.print( data );
        else {
            System.out.println(getType()+":"+getName()+" no socket is opened for print "+data );
            Log.info(getType()+":"+getName()+" no socket is opened for print "+data );
        }
    }

/**
* Output data to socket provided print stream is open
*
* @param data  the data to be sent
*/
    public void println( String data )
    {
        if( _out != null )
            _out.println( data );
        else {
            System.out.println(getType()+":"+getName()+" no socket is opened for println "+data);
            Log.info(getType()+":"+getName()+" no socket is opened for println "+data );
        }
    }

    public void write(byte[] data)
    {
        // The catch covers the IOException that write(byte[]) declares; when nothing is open, the
        // array is logged in its default string form, not its contents.
        try 
        {
            if( _out != null )
                _out.write(data);
            else {
                System.out.println(getType()+":"+getName()+" no socket is opened for write "+data);
                Log.info(getType()+":"+getName()+" no socket is opened for write "+data );
            }
        } 
        catch (Exception e) 
        {
            Log.error( "Error on 'write' to server: "+e);
            System.out.println( "Error on 'write' to server: "+e);
        }
    }

    public String getType()
    {
        // Used as the prefix of this class's log messages.
        return( "XmlClientSocket" );
    }

    protected Object createObject( Properties attributes )
    {
        return( null );
    }

    public void sdkadd( Object obj, Properties attributes )
    {
    }
    
    public int set( String attribute, String value, Properties values )
    {
        // Returns 1 when the attribute is "target", otherwise whatever the base class returns; a
        // null attribute also goes to the base class. With a null value, the target is read from
        // the "target" entry of values.
        int ret = 0;
        if( attribute == null )
            ret = super.set(attribute,value,values);
        else 
        if( attribute.equals("target" ) )
        {
            ret = 1;
            _target = value;
            if( value == null && values != null )
                _target = (String)values.get("target");
        }
        else 
        {
            ret = super.set(attribute,value,values);
        }
        return ret;
    }

    public String get( String attribute, Properties attributes )
    {
        // Only names starting with "${" and the four names below, compared ignoring case, are
        // answered through the base class; every other name, and null, yields null.
        String value = null;
        
        if( attribute != null )
        {
            if( attribute.length() > 0 && attribute.startsWith("${") )        // its a variabled attribute name
            {
                value = super.get(attribute,attributes);
            }
            else if( attribute.equalsIgnoreCase( "objmgrname" ) ||
               attribute.equalsIgnoreCase( "objmgrtype" ) ||
               attribute.equalsIgnoreCase( "cdsvariable" ) ||
               attribute.equalsIgnoreCase( "holder" ) )
            {
                value = super.get( attribute, attributes );
            }
        }
        return value;
    }

    public int func( String name, String target, Properties attrs )
    {
        // With a name, the call goes to the peer as one line and 1 is returned without waiting for
        // a reply; for name "show" and target "panel1" the line begins "func:show:panel1-attrs-"
        // followed by the string form of attrs. A null name goes to the base class's two-argument
        // func, and target is not used.
        int ret = 1;

        if( name != null )
        {
            String w = new String( "func:"+name+":"+target+"-attrs-"+attrs );
            println( w );
        }
        else
            ret = super.func(name,attrs);
        return ret;
    }

}
