/*
 * Keeps one TCP connection to a remote server, sends it line-based text commands, and routes each
 * line it receives back to local objects and registered events. Outgoing commands are built by
 * joining fields with control characters 19 to 22 and written with println through the inner
 * Server. A background thread connects, retrying every _sleepTime seconds, fires "connect", then
 * reads lines and splits each at the first character 19 into a command and its parameters. "new"
 * and "set" create or update PVObjMgr entries in _pvobjects, keyed by server id; any other command
 * goes to every filter event and then to the service events registered under that command name.
 */
package pdc.objmgr;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class PVServerObjMgr extends ObjMgr {
	/**
	 * Wire delimiters: 19 separates command fields, 20 separates attributes, 21 splits an
	 * attribute name from its value, and 22 separates the items of a list value.
	 */
	public static final Character _CommandDelimiter = new Character((char)19);
	public static final Character _AttributeDelimiter = new Character((char)20);
	public static final Character _ValueDelimiter = new Character((char)21);
	public static final Character _CommaDelimiter = new Character((char)22);
	public static final Character _NewId = new Character('*');
	public static final String _CommandDelimiterStr = _CommandDelimiter.toString();
	public static final String _AttributeDelimiterStr = _AttributeDelimiter.toString();
	public static final String _ValueDelimiterStr = _ValueDelimiter.toString();
	public static final String _CommaDelimiterStr = _CommaDelimiter.toString();
	public static final String _NewIdStr = _NewId.toString();
	/**
	 * The no-parent marker has the same character ('*') as the new-id marker.
	 */
	public static final String _NoParentStr = _NewId.toString();
	
	String _host;
	int _port = -1;
	/**
	 * Filter events receive every incoming command except "new" and "set".
	 */
	Vector _filters = new Vector();
	/**
	 * Maps a command name to a Vector of service events, filled by registerEvent from each event's
	 * subtype.
	 */
	Hashtable _services = new Hashtable();
	/**
	 * Seconds to wait between failed connection attempts.
	 */
	int _sleepTime = 1;
	Server _server = null;
	/**
	 * Maps server object ids to their local PVObjMgr; sendOpen skips ids already present here.
	 */
	Hashtable _pvobjects = new Hashtable();
	boolean _showCreationNames = false;
	boolean _debug = false;
	Hashtable _variables = new Hashtable();
	/**
	 * When set, replaces the id or parent taken from properties in func.
	 */
	String _targetid = null;

	public PVServerObjMgr() {}

	public PVServerObjMgr(RootObjMgrInterface mgr, String holder, String name) {
		super(mgr,holder,name);
		// The Server is built here from the current fields, so it starts with "localhost" and port
		// -1; set("host") and set("port") update it later.
		setObject(createObject(null));
	}

	protected Object createObject(Properties attributes) {
		_server = new Server(_host, _port);
		return _server;
	}
	
	public String getType() {
		return "PVServerObjMgr";
	}
	
	/**
	 * Prefers this manager's own targetid and falls back to the holding manager's "targetid"
	 * value.
	 */
	public String getTargetId() {
		String target = null;
		if (_targetid!=null)
			target = _targetid;
		else
			target = _mgr.getValue("targetid");
		return target;
	}
		
	/**
	 * Returns 0 for the names handled here; any other name is passed to the superclass and its
	 * result returned.
	 */
	public int func(String name,Properties props) {
		int ret=0;
		if (name != null) {
			if (name.equals("start"))
				start();
			else if(name.equals("stop"))
				stop();
			else if(name.equals("off"))
				off();
			else if(name.equals("dispose"))
				dispose();
			else if(name.equals("print")) {
				if (props != null) {
					String data = props.getProperty("data");
					if (data!=null)
						print(data);
				}
			}
			else if(name.equals("println")) {
				if (props != null) {
					String data = props.getProperty("data");
					if (data!=null)
						println(data);
				}
			}
			else if(name.equals("write")) {
				if (props != null) {
					String data = props.getProperty("data");
					if (data!=null)
						write(data);
				}
			}
			else if (name.equals("sendNew")) {
				if (props!=null) {
					String pid = null;
					// A target id, when present, becomes the parent of the new object.
					if (getTargetId()!=null)
						pid = getTargetId();
					else
						pid = props.getProperty("parent");
					String type = props.getProperty("type");
					sendNew( pid, type);
				}
			} else if (name.equals("sendOpen")) {
				String id = null;
				if (getTargetId()!=null)
					id = getTargetId();
				else {
					if (props!=null)
						id = props.getProperty("id");
				}
				if (id!=null) {
					sendOpen(id);
				}
			} else if (name.equals("sendSet")) {
				if (props!=null) {
					String id = null;
					if (getTargetId()!=null)
						id = getTargetId();
					else
						id = props.getProperty("id");
					if (id!=null) {
						sendSet(id,props);
					}
				}
			} else if (name.equals("sendCmdToPVServer")) {
				System.out.println("PVServerObjMgr.sendCmdToPVServer "+props);
				if (props!=null) {
					String cmd = props.getProperty("command");
					String id = null;
					if (getTargetId()!=null)
						id = getTargetId();
					else
						id = props.getProperty("id");
					System.out.println("PVServerObjMgr.sendCmdToPVServer "+cmd+" id "+id);
					if (id!=null) {
						sendCmdToPVServer(cmd,id,props);
					}
				}
			} else if (name.equals("test")) {
				if (props!=null) {
					String id = null;
					if (getTargetId()!=null)
						id = getTargetId();
					else
						id = props.getProperty("id");
					if (id!=null) {
						test(id);
					}
				} else
					test("8399");
			} else
				ret = super.func(name, props);
		}
		return ret;
	}

	public void test(String id) {
		// Unlike sendOpen, this sends the open command even for ids already known locally.
		println("open"+_CommandDelimiterStr+id);
	}
	
	public void start() {
		// Turns on logging in set from the first start onward.
		_debug = true;
		_server.start();
	}
	
	public void stop() {
		_server.stop();
	}
	
	public void off() {
		_server.dispose();
		super.off();
	}
	
	public void dispose() {
		_server.dispose();
	}
	
	public void print(String data) {
		_server.print(data);
	}

	public void println(String data) {
		_server.println(data);
	}

	public void write(String data) {
		if (data!=null)  {
			// Converts with the platform default charset.
			byte [] b = data.getBytes();
			_server.write(b);
		}
	}
	
	public void sendOpen( String id) {
		// An id already in _pvobjects has a local object, so no open is sent for it.
		if (id!=null && !_pvobjects.containsKey(id)) {
			StringBuffer buf = new StringBuffer("open");
			buf.append(_CommandDelimiterStr);
			buf.append(id);
			println(buf.toString());
		}
	}
	
	/**
	 * Builds "new", type, '*', then the parent id if given; e.g. type "Button" with parent "7"
	 * gives new, Button, *, 7 joined by character 19. Nothing is sent without a type.
	 */
	public void sendNew( String pid, String type) {
		if (type!=null) {
			StringBuffer buf = new StringBuffer("new");
			buf.append(_CommandDelimiterStr);
			buf.append(type);
			buf.append(_CommandDelimiterStr);
			buf.append(_NewIdStr);
			if (pid!=null) {
				buf.append(_CommandDelimiterStr);
				buf.append(pid);
			}
			println(buf.toString());
		}
	}
	
	/**
	 * Builds "set", id, then name/value pairs; e.g. id "5" with x=1 and y=2 gives set 19 5 19 x 21
	 * 1 20 y 21 2. Pair order follows Hashtable enumeration and is not fixed.
	 */
	public void sendSet(String id,Hashtable attrs) {
		if (id!=null && attrs!=null) {
			StringBuffer buf = new StringBuffer("set");
			buf.append(_CommandDelimiterStr);
			buf.append(id);
			buf.append(_CommandDelimiterStr);
			boolean sep = false;
			Enumeration e = attrs.keys();
			while (e.hasMoreElements()) {
				String key = (String)e.nextElement();
				// Empty keys are skipped; if no key remains, sep stays false and nothing is sent.
				if (key!=null && key.length()>0) {
					if (sep) {
						buf.append(_AttributeDelimiterStr);
					}
					String value = (String)attrs.get(key);
					buf.append(key);
					buf.append(_ValueDelimiterStr);
					if (value==null)
						value = "";
					buf.append(value);
					sep = true;
				}
			}
			if (sep) {
				println(buf.toString());
			}
		}
	}
	
	/**
	 * Sends the bare command when id is null; otherwise appends the id and then the attributes,
	 * with String values written as they are and Vector values written as their non-null elements
	 * joined by character 22.
	 */
	public void sendCmdToPVServer(String cmd, String id, Hashtable attrs) {
		if (cmd!=null) {
			StringBuffer buf = new StringBuffer(cmd);
			if (id != null) {
				buf.append(_CommandDelimiterStr);
				buf.append(id);
				if (attrs!=null) {
					buf.append(_CommandDelimiterStr);
					Enumeration e = attrs.keys();
					boolean first = true;
					while (e.hasMoreElements()) {
						String key = (String)e.nextElement();
						if (key!=null && key.length()>0) {
							if (!first) {
								buf.append(_AttributeDelimiterStr);
							}
							Object obj = attrs.get(key);
							if (obj == null) {
								buf.append(key);
								buf.append(_ValueDelimiterStr);
								buf.append("");
								first = false;
							}
							else if (obj instanceof String) {
								String value = (String)obj;
								buf.append(key);
								buf.append(_ValueDelimiterStr);
								buf.append(value);
								first = false;
							}
							else if (obj instanceof Vector) {
								if (obj!=null) {
									Vector v = (Vector)obj;
									buf.append(key);
									buf.append(_ValueDelimiterStr);
									boolean f = true;
									for(int i=0; i<v.size(); i++) {
										if (!f) {
											buf.append(_CommaDelimiterStr);
										}
										Object o = v.elementAt(i);
										if (o!=null) {
											buf.append(o);
											f = false;
										}
									}
								}
								first = false;
							}
						}
					}
				}
			}
			// The command is sent even when it carries no id or attributes.
			println(buf.toString());
		}
	}

	public void write(byte [] data) {
		_server.write(data);
	}
	
	/**
	 * "filter" events are appended to a single list; "service" events are grouped by subtype,
	 * which must equal an incoming command name to be called. Events of any other type are
	 * ignored.
	 */
	public void registerEvent(ObjMgrEvent e) {
		if (e!=null && e.getEventType()!=null) {
			if (e.getEventType().equals("filter")) {
				_filters.addElement(e);
			} else if (e.getEventType().equals("service")) {
				String name = e.getEventSubtype();
				if (name!=null) {
					Vector list = (Vector)_services.get(name);
					if (list == null) {
						list = new Vector();
						_services.put(name, list);
					} 
					list.addElement(e);
				} else {
					System.out.println("PVServerObjMgr. There is no REQUIRED subtype for event type service");
				}
			}
		}
	}

	public void sdkadd(Object obj,Properties attributes) {
	}


	/**
	 * "new" and "set" are handled locally and never reach filters or services.
	 */
	void activateProvider(String cmd,String parms) {
		if (cmd != null && cmd.length()>0) {
			if (cmd.equals("new"))
				createPVObject(parms);
			else if (cmd.equals("set"))
				setPVObject(parms);
			else
				activateProvider(cmd,parms,false);
		}
		return;
	}
	
	public PVObjMgr undefinePVObjMgr(String name) {
		return (PVObjMgr )_pvobjects.remove(name);	
	}
	
	public PVObjMgr definePVObjMgr(String name,PVObjMgr mgr)  {
		if (_showCreationNames)
			System.out.println("Creating " + mgr);
		// Returns the manager previously mapped to this name, or null.
		return (PVObjMgr)_pvobjects.put(name,mgr);
	}

	/**
	 * Reuses the entry already stored under pvname; otherwise asks the holding manager to create a
	 * PVObjMgr named objname under holdername and records it.
	 */
	public PVObjMgr definePVObjMgr(String holdername,String objname,String pvname)  {
		PVObjMgr mgr = null;
		if (objname!=null && pvname!=null) {
			if (_pvobjects.containsKey(pvname))
				mgr = (PVObjMgr)_pvobjects.get(pvname);
			if (mgr == null) {
				mgr = (PVObjMgr)_mgr.createObjMgr(_mgr,"PVObjMgr",holdername,objname);
				_pvobjects.put(pvname,mgr);
			}
		}
		return mgr;
	}
	
	public PVObjMgr getPVObjMgr(String name) {
		PVObjMgr mgr = null;
		if (name!=null)
			mgr = (PVObjMgr)_pvobjects.get(name);
		return mgr;
	}

	/**
	 * parms holds type, id and an optional parent id separated by character 19. A given parent
	 * must already be in _pvobjects, or nothing is created; without one, the holding manager's
	 * name is used. E.g. holder "app" and id "12" give the name "app.12".
	 */
	protected void createPVObject(String parms) {
		StringTokenizer strtok = new StringTokenizer(parms,_CommandDelimiterStr);
		String type = strtok.hasMoreTokens()?strtok.nextToken():null; 
		String id = strtok.hasMoreTokens()?strtok.nextToken():null; 
		String pid = strtok.hasMoreTokens()?strtok.nextToken():null;
		if (type!=null && id!=null) {
			ObjMgrInterface parent = null;
			String holdername= null;
			String name = null;
			if (pid != null) {
				parent = getPVObjMgr(pid);
				if (parent!=null) {
					holdername = parent.getName();
				} else 
					System.out.println("PVServerOM."+"The given parent with id "+pid+" does not exist, the object "+id+":"+type+" can not be creates");
			} else
				holdername = _mgr.getName();
			if (holdername!=null) {
				name = holdername +"."+id;
				PVObjMgr pvo = definePVObjMgr(holdername,name,id);
				// Links the object back to this server and its id, so that it can address the
				// server in turn.
				pvo.setPVServer(this);
				pvo.setPVId(id);
			}
		}
		else
			System.out.println("Error creating new object from PVServer. "+parms);
	}	
	
	/**
	 * buf is the id, character 19, then the attributes. ndx <= 0 rejects both a missing delimiter
	 * and an empty id.
	 */
	protected void setPVObject(String buf) {
		int ndx = buf.indexOf(_CommandDelimiter.charValue());
		if (ndx<=0)
			System.out.println("PVServerOM."+"Invalid set command received: "+buf);
		else {
			String id = buf.substring(0,ndx);
			String parms = buf.substring(ndx+1);
			PVObjMgr obj = getPVObjMgr(id);
			if (obj !=null) {
				// Delimiters are returned as tokens so that an empty value can be detected. E.g. a
				// 21 1 20 b 21 20 c 21 3: a gets "1"; for b the token after 21 is 20, so b gets
				// ""; c gets "3".
				StringTokenizer strtok = new StringTokenizer(parms,_AttributeDelimiterStr+_ValueDelimiterStr,true);
				while (strtok.hasMoreTokens()) {
					parms = "";
					String nm = strtok.nextToken(); // get attribute name
					if (strtok.hasMoreTokens()) {
						String comma = strtok.nextToken(); // get value delimiter
						if (strtok.hasMoreTokens()) {
							parms = strtok.nextToken(); //get value
							if (parms.equals(_AttributeDelimiterStr))
								parms = "";
							else if (strtok.hasMoreTokens())
								comma = strtok.nextToken(); //get attribute delimiter
						} else
							parms = "";
					}
					if (obj!=null)
						obj.set(nm,parms,null);
				}
			} else
				System.out.println("PVServerOM."+"The object " +id +" was not found to set" + buf);
		}
	}
	
	/**
	 * Filters run first, in registration order, then the services listed under cmd; both receive
	 * the same Properties holding "cmd" and, if given, "parms". An exception ends the rest of its
	 * own loop only, so a failing filter does not stop the services.
	 */
	void activateProvider(String cmd,String parms,boolean notused)  {
		int i = 0;
		Properties props = new Properties();
		props.setProperty("cmd",cmd);
		if (parms != null)
				props.setProperty("parms",parms);
		
		try {
			for(i=0; i<_filters.size(); i++) {
				ObjMgrEvent ev = (ObjMgrEvent)_filters.elementAt(i);
				ev.event(props);
			}
		} catch (Exception e) {
			System.out.println("Server error calling filter " +i+ " for cmd "+cmd+" parms "+parms+": "+e);
		}

		try {
			Vector list = (Vector)_services.get(cmd);
			if (list!=null) {
				for(i=0; i<list.size(); i++) {
					ObjMgrEvent ev = (ObjMgrEvent)list.elementAt(i);
					ev.event(props);
				}
			}
		} catch (Exception e) {
			System.out.println("Server error calling service  for cmd "+cmd+" parms "+parms+": "+e);
		}
	}	
	
	/**
	 * Returns 1 for names handled here; only names passed to the superclass return its result.
	 */
	public int      set(String name,String value,Properties values) {
		int ret = 1;
		if(_debug)
			System.out.println("PVServerObjMgr.set "+name+" = "+value);
		if (name == null)
			ret = super.set(name,value,values);
		else if (name.equals("host")) {
			_host = value;
			_server.setHost(_host);
		}
		else if (name.equals("port") || name.equals("service")) {
			try {
				_port = Integer.parseInt(value);
				_server.setPort(_port);
			}
			catch(Exception e) {
				System.out.println("PVServerObjMgr.Error "+e+" setting the port to "+value);
				// If the value is not a number, the field goes back to the port the Server already
				// holds.
				_port = _server._port;
			}
		} 
		else if(name.equals("start"))
			start();
		else if(name.equals("stop"))
			stop();
		else if (name.equals("sendOpen"))
			ret = func(name,values);
		else if(name.equals("print"))
			print(value);
		else if(name.equals("println"))
			println(value);
		else if(name.equals("write"))
			write(value);
		else if(name.equals("showcreationnames")) {
			if (value!=null) {
				_showCreationNames = value.equalsIgnoreCase("true");
			}
		} else if (name.equals("reconnectiontime")) {
			try { 
				_sleepTime = Integer.parseInt(value);
			}
			catch(Exception e) {
				// An unparsable value resets the retry delay to 1 second.
				_sleepTime = 1;
			}
		} else if (name.equals("targetid")) {
				_targetid = value;
		} else
			ret = super.set(name,value,values);
		return ret;
	}

	public String get(String name,Properties attributes) {
		String value = null;
		if (name!=null) {
			if (name.equals("host"))
				value = _host;
			else if (name.equals("port"))
				value = ""+_port;
			else if (name.equals("isRunning"))
				value = _server.isRunning()?"true":"false";
			else if (name.equals("reconnectiontime"))
				value = ""+_sleepTime;
			else if (name.equals("showcreationnames"))
				value = _showCreationNames?"true":"false";
			else 
				value = super.get(name,attributes);
		}
		return value;
	}

   /**
    * Only the listed attributes are passed to set; any other, targetid among them, is ignored.
    * Always returns this object.
    */
   public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException {
		XmlConfigure xmlObject = this;
		if(attribute.equals("host") || attribute.equals("port") || attribute.equals("service") || attribute.equals("start") || attribute.equals("stop") || attribute.equals("print") || attribute.equals("println") || attribute.equals("write") || attribute.equals("reconnectiontime") || attribute.equals("showcreationnames")){
				set(attribute, value, attributes);
		}
		return(xmlObject);
	}

	/**
	 * Owns the socket and the reader thread; it shares the outer _filters, _services, _sleepTime
	 * and activateProvider.
	 */
	class Server implements Runnable {
		String _host = null;
		int _port = -1;
		Socket _socket = null;
		BufferedReader _in = null;
		PrintStream _out = null;
		boolean _shouldBeRunning = false;
		boolean _printConErrMsg = true;
		/**
		 * isActive compares this field with the current thread, so a reader thread that has been
		 * replaced by a later start sees a mismatch and ends.
		 */
		volatile Thread _thread = null;
	
		public Server(String host, String port) {
			this(host, Integer.parseInt(port));
		}
		
		public Server(String host, int port) {
			_host = host == null ? "localhost" : host;
			_port = port;
		}
		
		public void setHost(String host) {
			_host = host;
		}
		
		public void setPort(int port) {
			_port = port;
		}
		
		public void setPort(String port) {
			int p = _port;
			try {
				_port = Integer.parseInt(port);
			}
			catch(Exception e) {
				_port = p;
			}
		}
		
		public boolean isRunning() {
			return _shouldBeRunning;
		}

		/**
		 * A new thread is created only when none is recorded; stop clears the field, so starting
		 * after a stop launches a fresh thread.
		 */
		public void start() {
			_shouldBeRunning = true;
			if(_thread == null) {
				_thread = new Thread(this);
				_thread.start();
			}
		}

		public void stop() {
			// Closing the socket makes the blocked readLine in the reader thread fail, and with
			// _shouldBeRunning false its loops then end.
			_shouldBeRunning = false;
			if(_thread != null) {
				try {
					cleanup();
				}
				catch(Exception e) {}
			}
			_thread = null;
		}

		public void dispose() {
			_shouldBeRunning = false;
			// The cleanup runs before the lists are cleared, so filters still receive the
			// "disconnect" command.
			cleanup();
			_filters.removeAllElements();
			_services.clear();
			stop();
		}
		
		void cleanup() {
			// With no socket it does nothing, so repeated calls fire "disconnect" only once per
			// connection.
			if(_socket == null) {
				return;
			}
			activateProvider("disconnect",null);
			try {
				_socket.close();
			}
			catch(Exception e) {
				System.out.println("Error " +e+ " Closing socket "+_socket);
			}
			_socket = null;
			_in = null;
			_out = null;
			System.out.println("Disconnected from server");
		}
	
		private boolean isActive() {
			return _shouldBeRunning && _thread == Thread.currentThread();
		}

		boolean connectToServer() {
			if(isActive()) {
				try {
					_socket = new Socket(_host, _port);
					// Re-enables the failure message, so each run of failures after a success is
					// logged once.
					_printConErrMsg = true;
					_in = new BufferedReader(new InputStreamReader(_socket.getInputStream()));
					_out = new PrintStream(_socket.getOutputStream());
					System.out.println("Connection established to "+_host+":"+_port + " thread "+_thread);
				}
				catch(Exception e) {
					if(_printConErrMsg) {
						Log.warn("Could not connect to "+_host+":"+_port + " - "+e);
						_printConErrMsg = false;
					}
					// A socket that was created but whose streams failed is closed here, leaving
					// _socket null so the caller retries.
					cleanup();
				}
			}
			return _socket != null;
		}

		public void run() {
			while(isActive()) {
				while(_socket == null && isActive()) {
					if(!connectToServer()) {
						try {
							Thread.sleep(_sleepTime*1000);
						}
						catch(Exception e) {}
					} else {
						// Parameters are the remote address, remote port and local port separated
						// by character 19.
						activateProvider("connect",""+_socket.getInetAddress()+_CommandDelimiterStr+_socket.getPort()+_CommandDelimiterStr+_socket.getLocalPort());
					}
				}
				while(_socket != null && isActive()) {
					try {
						// At end of stream readLine returns null, so indexOf throws; the outer
						// catch closes the socket and the loop reconnects.
						String buf = _in.readLine();
						int ndx = buf.indexOf(19);
						try {
							// A line starting with the delimiter, or lacking it, is treated whole
							// as the command with empty parameters.
							if (ndx>0) {
								String cmd = buf.substring(0,ndx);
								activateProvider(cmd,buf.substring(ndx+1));
							} else {
								activateProvider(buf,"");
							}
						} catch(Exception e) {
							System.out.println("PVServerObjMgr.Command parse error: "+buf);
						}
					}
					catch(Exception e) {
						System.out.println("PVServerObjMgr.Error "+e+" receiving data from PVServer");
						cleanup();
					}
				}
			}
			// A thread that has been replaced leaves the socket to its successor.
			if(_thread == null || _thread == Thread.currentThread())
				cleanup();
		}
		
		public void print(String data) {
			// Copied to a local so that a concurrent cleanup setting _out to null cannot intervene
			// between the check and the call.
			PrintStream out = _out;
			if(out != null) {
				out.print(data);
			}
		}
	
		public void println(String data) {
			PrintStream out = _out;
			if(out != null) {
				out.println(data);
			}
		}
	
		public void write(byte [] data) {
			try {
				if(_out != null) {
					_out.write(data);
				}
			}
			catch(Exception e) {
				Log.error("Error on 'write' to server: "+e);
			}
		}
	}
}
