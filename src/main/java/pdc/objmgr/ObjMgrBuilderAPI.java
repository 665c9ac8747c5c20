/*
 * Connects configuration calls to a socket-based builder service and passes its replies on to
 * registered event listeners. Once both host and port are set, an inner BuilderServer is created.
 * Requests from func or set, such as station lists or builds, go to sendData, which records the
 * operation and runs it on a background thread. That thread opens one connection per command,
 * writes it, reads the reply lines and closes the connection. Each reply line comes back through
 * dataReceived, which wraps it in Properties under "builderdata" and "error" and calls the
 * listener list matching the operation. Only one operation runs at a time: sendData does nothing
 * while a worker thread is set, and cleanup clears that thread when run ends.
 */
package pdc.objmgr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrBuilderAPI extends ObjMgr
{	
  /**
   * Operation codes shared by func, set, sendData and dataReceived; they choose both the command
   * sent and the listener list fed. _building and _finishedBuilding are only subtypes read from
   * build replies.
   */
  final static int _allStations   = 1;
  final static int _stations      = 2;
  final static int _builtStations = 3;
  final static int _toBuild       = 4;
  final static int _build         = 5;
  final static int _building      = 6;
  final static int _finishedBuilding = 7;

  /**
   * Error codes passed to dataReceived; any value other than _noError stores the message as
   * "error" and notifies the error listeners.
   */
  final static int _noError  = 20;
  final static int _commError = 21;
  final static int _pvCommError = 22;
  
  /**
   * Kept as strings until both are known; BuilderServer parses the port with Integer.parseInt, so
   * a non-numeric port throws from set.
   */
  String _host = null;
  String _port = null;
  BuilderServer _server = null;
  /**
   * Each list holds the events registered under one event type, with each event at most once.
   */
  Vector _allListeners = new Vector();
  Vector _builtListeners = new Vector();
  Vector _toBuildListeners = new Vector();
  Vector _buildListeners = new Vector();
  Vector _errorListeners = new Vector();
  /**
   * Read by BuilderServer.run to split the station list of a build request into one command per
   * station.
   */
  String _separator = ","; // Default separator for multiple inputs

  public ObjMgrBuilderAPI()
  {
  }

  public ObjMgrBuilderAPI(RootObjMgrInterface mgr, String holdername, String name) 
  {
  	// createObject returns null here, so the managed object of this shell is null.
  	super(mgr,holdername,name);
    Object obj = createObject(null);
    setObject(obj);    	
  }
  
  /**
   * getType   
   *
   * @return String
   */
  public String getType()
  {
    return("ObjMgrBuilderAPI");
  }
  
  /**
   * createObject   
   *
   * @param  props 
   * @return Object
   */
  protected Object createObject(Properties props)
  {
  	// This object does not create any object that needs
  	// to be dealt with by the sdk three family. This is 
  	// a shell object to support other interactions such
  	// as socket communications with the builder
  	
   	return(null);
  }
   
  /**
   * sdkadd   
   *
   * @param  obj 
   * @param  attributes 
   */
  public void sdkadd(Object obj, Properties attributes)
  {
    // We are a shell processor. We really can not have children
  	System.out.println(getName()+" "+getType()+" can not have children");
  }
  
  /**
   * createBuilderServer   
   *
   */
  private void createBuilderServer()
  {
  	// Runs again whenever host or port is set after the other is already known, so the newest
  	// values replace the server reference.
  	_server = new BuilderServer(_host,_port);
    // Registers this object so every reply line read by the server comes back through
    // dataReceived.
    _server.addDataListener(this);
  }
  
  /**
   * dataReceived   
   *
   * @param  op 
   * @param  data 
   */
  public void dataReceived(int op, String data)
  {
    // Replies without an error code leave "error" as an empty string for the listeners.
    dataReceived(op,data,_noError);
  }
  
  /**
   * dataReceived   
   *
   * @param  op 
   * @param  data 
   * @param  errorop 
   */
  public synchronized void dataReceived(int op, String data, int errorop)
  {
  	// One Properties object goes to both the error listeners and the operation's listeners, so
  	// they all see the same builderdata and error values.
  	Properties props = new Properties(); // Will store the data to be send it to anyone who needs it
  	props.setProperty("builderdata",data);
  	
    // Error listeners are called first, and the same message then also reaches the operation's own
    // listeners; a lost connection during a tobuild request reaches both lists.
    if(errorop != _noError)
    {
    	if(errorop == _pvCommError)
    	{
    		props.setProperty("error",data);
    	}
    	else if(errorop == _commError)
    	{
    		props.setProperty("error",data);
    	}    	
        
        for(int i=0;i<_errorListeners.size();i++)
        {	
    	    ObjMgrEvent listener = (ObjMgrEvent)_errorListeners.elementAt(i);
    	    listener.event(props);
        }  	
    }
    else
    {
    	props.setProperty("error","");
    }
    
    // There is no _stations branch because run relabels that request as _allStations and then
    // _builtStations before replies arrive; op -1 from a failed byte send reaches only the error
    // listeners.
    if(op == _allStations)
    {
    	for(int i=0;i<_allListeners.size();i++)
    	{
    	  ObjMgrEvent listener = (ObjMgrEvent)_allListeners.elementAt(i);
    	  listener.event(props);
    	}
    }
    else if(op == _builtStations)
    {
    	for(int i=0;i<_builtListeners.size();i++)
    	{
    	  ObjMgrEvent listener = (ObjMgrEvent)_builtListeners.elementAt(i);
    	  listener.event(props);
    	}
    }
    else if(op == _toBuild)
    {
    	for(int i=0;i<_toBuildListeners.size();i++)
    	{
    	  ObjMgrEvent listener = (ObjMgrEvent)_toBuildListeners.elementAt(i);
    	  listener.event(props);
    	}
    }
    else if(op == _build)
    {    	
    	// Build reply lines begin with "-building" or "-finished". An error message with neither
    	// prefix counts as finished, so "finish" listeners learn the build stopped. Any other line
    	// keeps subtype -1 and reaches only listeners with no subtype.
    	String tmp = data.trim();    	
    	int subtype = -1;    	
    	if(tmp.startsWith("-building"))
        subtype = _building;	    		
    	else if(tmp.startsWith("-finished"))
        subtype = _finishedBuilding;	    		
        else if(errorop != _noError)
        subtype = _finishedBuilding; // Notify those listening via finish type that an error occurred
    		
    	for(int i=0;i<_buildListeners.size();i++)
    	{
    	  ObjMgrEvent listener = (ObjMgrEvent)_buildListeners.elementAt(i);
    	  String str = listener.getEventSubtype();
    	  // A "start" listener gets only building lines and a "finish" listener only finished
    	  // lines; a listener with any other subtype string is never called.
    	  if(str != null)
    	  {
    	    if(subtype == _building)
    	    {
    	    	  if(str.equals("start"))
    	            listener.event(props);
    	    }
    	    else if(subtype == _finishedBuilding)
    	    {
 	    	    if(str.equals("finish"))
	            listener.event(props);
    	    }
    	  }
    	  else
    	  {
    	  	// There happens to be no subtype. Fire all events
    	    listener.event(props);	    		
    	  }
    	}    	
    }    
  }
  
  /**
   * createVectorFromData This creates a vector where the elements
   * are the strings of the input data seperated by white space
   *
   * @param  data 
   * @return Vector
   */
  public Vector createVectorFromData(String data)
  {
  	Vector v = new Vector();
    // Splits on the space character only, and runs of spaces are skipped: "a  b" gives [a, b], and
    // an empty string gives an empty Vector.
    StringTokenizer t = new StringTokenizer(data," ");
    while(t.hasMoreElements())
      {
      	v.addElement(t.nextElement());
      }
    return(v);
  }
  
  /**
   * registerEvent   
   *
   * @param  e 
   */
  public void registerEvent(ObjMgrEvent e)
  {
    // A null event, or one whose type is not all, built, tobuild, build or error, is not
    // registered; the duplicate check relies on the event's equals.
    if(e != null)
    {
    	if(e.getEventType().equals("all"))
    	{
    		if(_allListeners.contains(e) == false)
    		  _allListeners.addElement(e);	
    	}
    	else if(e.getEventType().equals("built"))
    	{
    		if(_builtListeners.contains(e) == false)
    		  _builtListeners.addElement(e);	
    	}
    	else if(e.getEventType().equals("tobuild"))
    	{
    		if(_toBuildListeners.contains(e) == false)
    		  _toBuildListeners.addElement(e);	
    	}
    	else if(e.getEventType().equals("build"))
    	{
    		if(_buildListeners.contains(e) == false)
    		  _buildListeners.addElement(e);	
    	}
      else if(e.getEventType().equals("error"))
    	{
      	if(_errorListeners.contains(e) == false)
      		_errorListeners.addElement(e);    		
    	}    	
    }
  }
  
  /**
   * func   
   *
   * @param  name 
   * @param  attr 
   * @return int
   */
  public int func(String name, Properties attr)
  {
  	// Returns 0 only for a null name, 1 for the names handled here, and the superclass result for
  	// the rest.
  	int ret = 0;
  	
    if(name != null)
    {      
      ret = 1;
      if(name.equals("allstations"))
      {
        // _server exists only after both host and port have been set, so these requests need that
        // order.
        _server.sendData(_allStations,null);
      }
      else if(name.equals("builtstations"))
      {
        _server.sendData(_builtStations,null);
      }
      else if(name.equals("stations"))
      {
        _server.sendData(_stations,null);
      }
      else if(name.equals("tobuild"))
      {
        _server.sendData(_toBuild,null);
      }
      else if(name.equals("build"))
      {
      	if(attr != null)
      	{
      		// "name" holds a list of stations joined by the separator (a comma by default), which
      		// BuilderServer.run sends one per connection.
      		String namelist = attr.getProperty("name");
      		if(namelist != null)
      		{
            // sendData drops this request if an earlier one is still running.
            _server.sendData(_build,namelist);
      		}
      	}
      }
      else if(name.equals("off"))
      {
      	off();
      }
      else if(name.equals("on"))
      {
      	on();
      }
      else
      {
        ret = super.func(name,attr);      	
      }
    }
  	return(ret);    	
  }
    
  public void off()
  {
    // Closing the socket first makes a read blocked in the worker fail. The lists are then cleared
    // while holding the lock that dataReceived uses, so no delivery is under way while they are
    // emptied.
    if(_server != null)
      _server.dispose();
    synchronized(this)
    {
    _allListeners.removeAllElements();
    _builtListeners.removeAllElements();
    _toBuildListeners.removeAllElements();
    _buildListeners.removeAllElements();
    }
    super.off();    	
  }
  
  public void on()
  {
    
  }
  
  /**
   * set   
   *
   * @param  attribute 
   * @param  value 
   * @param  attributes 
   * @return int
   */
  public int set(String attribute, String value, Properties attributes)
  {
    // Returns 0 for the attributes handled here, and the superclass result otherwise.
    int ret = 0;
    if(attribute == null)
    {
    	ret = super.set(attribute,value,attributes);
    }
    else if(attribute.equals("host"))
    {
      _host = value;
      // The server is built only after the second of host and port arrives, whichever order they
      // come in.
      if(_port != null)
      {
      	createBuilderServer();
      }
    }
    else if(attribute.equals("port"))
    {
      _port = value;
      if(_host != null)
      {
      	createBuilderServer();
      }
    }
    else if(attribute.equals("separator"))
    {
    	// Change the default separator for multiple inputs
    	if(value != null)
    	  {
      _separator = value;
    	  }
    }
    else if(attribute.equals("allstations"))
    {
      // Like func, these requests need _server to have been created from host and port.
      _server.sendData(_allStations,null);
    }
    else if(attribute.equals("builtstations"))
    {
      _server.sendData(_builtStations,null);
    }
    else if(attribute.equals("stations"))
    {
      _server.sendData(_stations,null);
    }
    else if(attribute.equals("tobuild"))
    {
      _server.sendData(_toBuild,null);
    }
    else if(attribute.equals("build"))
    {
      if(value != null)
      {
      	// A null or empty build list sends nothing.
      	if(value.length() > 0)
      	{
           _server.sendData(_build,value);	
      	}
      }
    }
    else if(attribute.equals("builderdata"))
    {
      // Builder data arriving as an attribute is only printed; listeners are reached through
      // dataReceived instead.
      System.out.println("Receving data from builder "+value);  	
    } 
    else
    {
      ret = super.set(attribute,value,attributes);    	
    }
    return(ret);
  }
    
  /**
   * get   
   *
   * @param  attribute 
   * @param  attributes 
   * @return String
   */
  public String get(String attribute, Properties attributes)
  {
    // Reports no attribute values: every name gives null.
    return(null);
  }
  
  /**
   * xmlSet   
   *
   * @param  attribute 
   * @param  value 
   * @param  fullname 
   * @param  attributes 
   * @return XmlConfigure
   * @throws XmlConfigureException 
   */
  public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException
  {
    XmlConfigure xmlObject = this;
    
    // Host and port read from XML go through set, so the server is created once both have been
    // read; other attributes return whatever object the superclass gives.
    if(   (attribute.equals("host"))
    	 	||(attribute.equals("port")))
    {
      set(attribute,value,attributes);
    }
    else
    {
      xmlObject = super.xmlSet(attribute,value,fullname,attributes);
    }
    return(xmlObject);
  }
  
  /**
   * test   
   *
   */
  public void test()
  {
  
  	try
    {
  	// Reads console input in chunks of up to 500 bytes; a blank line, "quit" or "exit" ends the
  	// loop, and off then runs.
  	int max = 500;
  	byte[] in = new byte[max];
    boolean done = false;
    while(done == false)
    {
    System.out.println ("Enter data to process <Enter>");
	// At end of input read returns -1, so the String constructor throws and the outer catch ends
	// the loop before off runs.
	int count = System.in.read(in);
    String input = new String(in,0,count);
    String data = input.trim();
    if((data.length() == 0) ||
       (data.equals("quit"))||
       (data.equals("exit")))
    {
    	done = true;
    }
    else
    {
    System.out.println("Data to process "+data);  	
      // "data" has no branch in set here, so it is handled by the superclass set.
      try{set("data",data,null);}
      catch(Exception e){System.out.println("Error "+e+" setting the data");}
    }
    }
   }
   catch(Exception e){System.out.println("Error "+e+" running the ObjMgrBuilderAPI. exiting ..");} 
   off();
  }
    
  /**
   * main   
   *
   * @param  args 
   */
  public static void main(String[] args)
  {
  	// The no-argument constructor skips the manager setup; only "-host" and "-port" followed by a
  	// value are used, compared without case, and other arguments are ignored.
  	ObjMgrBuilderAPI b = new ObjMgrBuilderAPI();
  	for(int i=0;i<args.length;i++)
  	{
  		if(args[i].length() > 0)
  		{
  			if(args[i].charAt(0) == '-')
  			{
  				if(args[i].equalsIgnoreCase("-host") && (i+1 < args.length))
  				{
  					b.set("host",args[i+1],null);	
  				}
  				else if(args[i].equalsIgnoreCase("-port") && (i+1 < args.length))
  				{
  					b.set("port",args[i+1],null);	
  				}
  			}
  		}
  	}
  	b.test();
  	// System.exit ends the process even if a worker thread is still reading.
  	System.out.println("Finishing exit ..."); System.exit(0);
  }  
  
  /**
   * Runs one request at a time on its own thread, with a new socket for each command line and
   * replies passed back to the registered ObjMgrBuilderAPI objects.
   */
  class BuilderServer implements Runnable
  {
    /**
     * Builder commands, each ended with ';' and sent as one line.
     */
    private final String _listAll   = "-listAll;";           // Add terminator
    private final String _listBuilt = "-listBuilt;";         // Add terminator
    private final String _listToBuild = "-listToBuild;";     // Add terminator
    
  	String _host = null;
  	int    _port = -1;
  	Vector _listeners = new Vector();  // ObjMgrBuilderAPI objects that receive the builder data
    Hashtable _connections = new Hashtable();
    Hashtable _threads = new Hashtable();
    private int _op = -1;    
    public Socket _socket = null;
    public String _data;
    public BufferedReader _in = null; 
    public PrintStream _out = null;
    Thread _thread = null;
    /**
     * True only for build requests, whose replies come as two lines, building then finished;
     * readData then reads two lines per command.
     */
    boolean _double = false;
    Vector  _pending = new Vector();
  	
  	public BuilderServer(String host, String port)
    {
     this(host, Integer.parseInt(port));
    }
  	
    public BuilderServer(String host, int port)
    {
      // Connects to localhost when no host is given

      _host = host;
      // A null host means localhost.
      if(_host == null)
        _host = "localhost";
      _port = port;      
    }
    
    public void addDataListener(ObjMgrBuilderAPI obj)
    {
      if((obj != null)&&
         (_listeners.contains(obj) == false))
      {
      	_listeners.add(obj);
      }
    }
    public void removeDataListener(ObjMgrBuilderAPI obj)
    {
      _listeners.remove(obj);
    }   
    
    protected void dataReceived(int op, String msg)
    {
      dataReceived(op,msg,_noError);
    }
    
    protected void dataReceived(int op, String msg, int errop)
    {
      // Null or empty messages are dropped, so blank reply lines never reach listeners.
      if((msg == null)||(msg.length() == 0)) 
      return;
      
      for(int i=0;i<_listeners.size();i++)      
      {
      	ObjMgrBuilderAPI obj = (ObjMgrBuilderAPI)_listeners.elementAt(i);
      	if(obj != null)
      	{
          obj.dataReceived(op,msg,errop);     	
      	}
      }
    }
 
    public synchronized void sendData(int op, String data)
    {   	
     	// If a worker thread is still set, the call is ignored and op and data keep the earlier
     	// request.
     	if(_thread == null)
    	 {
         _op = op;
         if(_op == _build)
           _double = true;
         else
           _double = false;
         _data = data;
    	 	start();
    	 }
    } 
    
    public void sendData(byte[] data)
    {
    	// Assume we are on. May need to handle
    	// closing and opening connections
    	
      try
      {
        // A failed connection is reported with op -1 and _commError, which reaches only the error
        // listeners.
        connectToServer();
      }
      catch(Exception e)
      {
      	System.out.println("Error "+e+" connecting to builder");
      	dataReceived(-1,"Error connecting to builder "+e,_commError);
      	return;
      }   	   	
    	write(data);        
    	start();
    }
    
    public synchronized void start()
    {
     	// A second start while a thread exists only prints a message.
     	if(_thread == null)
    	 {
    	 	_thread = new Thread(this);
    	 	_thread.start();
    	 }
    	 else
    	 {
    	   System.out.println("The thread is not null!!");
    	 }
    }
    
    public synchronized void dispose()
    {
      // Closes the socket and clears _thread, so a later sendData can start a new worker.
      cleanup();
      _thread = null;
    }
    
    void connectToServer() throws IOException
    {
      // Opening the socket blocks until connected, and a failure throws IOException into run's
      // catch.
      _socket = new Socket(_host, _port); 
      _in = new BufferedReader( new InputStreamReader(_socket.getInputStream()));
      _out = new PrintStream(_socket.getOutputStream());
      _socket.setKeepAlive(true);
    }
    
    void closeConnection() throws IOException
    {
      if(_socket != null)
        _socket.close();
      _socket = null;    	
    }
    
    synchronized void cleanup()    	
    {
      try
      {
         if(_socket != null)
          _socket.close();
      }
      catch(Exception e)
      {
      	System.out.println("Error "+e+" closing the connection with socket "+_socket);
      }
      _socket = null;
      _in    = null;
      _out   = null;
      // Clearing _thread here is what lets the next sendData start a new worker.
      _thread = null;
    }    
    
    public void run()
    {
      try
      {
    	// Each branch connects, sends one command line, reads the reply and closes, so no
    	// connection is kept between requests.
    	if(_op == _allStations)
        {
           connectToServer();
           println(_listAll);
           readData();
           closeConnection();
        }
        else if(_op == _builtStations)
        {
           connectToServer();
           println(_listBuilt);
           readData();
           closeConnection();
        }
        else if(_op == _stations)
        {
          // _stations runs two requests in turn and relabels _op, so the replies go out as
          // allStations and then builtStations.
          _op = _allStations;
          connectToServer();
          println(_listAll);
          readData();
          closeConnection();
          
          _op = _builtStations;
          connectToServer();
          println(_listBuilt);
          readData();
          closeConnection();
        }
      	else if(_op == _toBuild)
        {
      	   connectToServer();
           println(_listToBuild);
           readData();
           closeConnection();
      	}   
      	else if((_op == _build)&&(_data != null))
      	{
      		// Send a build message for each station
      		// This means connecting and disconnecting
      		// between each station.

          String namelist = _data.replace(' ','\u0019');  // Protect embedded spaces while tokenizing
          StringTokenizer name = new StringTokenizer(namelist,_separator);  	
          boolean success = true;
          // Stops at the first failed reply (closed connection or -badComm), so later stations in
          // the list are not sent.
          while((name.hasMoreTokens())&&(success))
          {
      	    connectToServer();
      	    String send = "-build "+name.nextElement()+";";
      	    println(send);
      	    success = readData();
      	    closeConnection();
          }
      	}
      	else
      	{
          System.out.println("BuilderAPI did not send data. Op unknown or data null. op = "+_op+" data "+_data);
      	}
      }
      catch(Exception e)
      {
      	// The exception is reported under the current op as a communication error; cleanup then
      	// runs again below.
      	dataReceived(_op,"Error processing input data "+e,_commError);
        Log.error("Error processing input data: "+e); 
        cleanup();
      }      
      // Runs on every path, so the socket is closed and _thread cleared even after an error.
      try{cleanup();}
      catch(Exception e)
      {
      	System.out.println("Error "+e+" cleaning the communications");  	
      }
    }

    private boolean readData() throws IOException
    {
      boolean success = true;
      int count = 1;
      if(_double)
        count = 2;
      for(int i=0;i<count;i++)
        {
           String buf = _in.readLine();
           // A null line means the server closed the connection before the expected replies
           // arrived.
           if(buf == null)
           {
            dataReceived(_op,"Connection closed by server",_commError);
            success = false;
            break;
           }
           // "-badComm" means the builder could not reach its own server; it is reported as
           // _pvCommError and reading stops.
           if(buf.startsWith("-badComm"))
           {
            dataReceived(_op,"Builder communications error with PVServer",_pvCommError);    
            success = false;
            break;
           }
           
           if(_double == false)
           {
             buf = buf.replace(' ',';');
           }
           
           buf = buf.replace('\u0019',' ');
           
           // For the built stations parse out the ~display section
           if(_op == _builtStations)
           {
          	 // ndx > 0 keeps a line that begins with "~display"; "s1 ~display x" becomes
          	 // "s1;~display;x" and is cut to "s1;".
          	 int ndx = buf.indexOf("~display");
          	 if(ndx > 0)
          	 {
          		 buf = buf.substring(0,ndx);
          	 }
           }
           
           dataReceived(_op,buf);
        }    	
      return(success);
    }
    
    public void print(String data)
    {
      // Output is skipped when no connection is open.
      if(_out != null)
        _out.print(data);
    }
    
    public void println(String data)
    {
      if(_out != null)
        _out.println(data);
    }
    
    public void write(byte[] data)
    {
      try
      {
        // A write failure is only logged and is not sent to any listener.
        if(_out != null)
         _out.write(data);
      }
      catch(Exception e)
      {
      	Log.error("Error on 'write' to server: "+e);
      }
    }
  }
  
  /**
   * Pairs a request string with its operation code.
   */
  class pendingData
  {
  	String _data = null;
  	int _op      = -1;
  	
    public pendingData(String data, int op)
    {
      _data = data;
      _op   = op;
    }
    
    String getData(){return(_data);}
    int    getOp(){return(_op);} 
  }
} // ObjMgrBuilderAPI
//EOF
