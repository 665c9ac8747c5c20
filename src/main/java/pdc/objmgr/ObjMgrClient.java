package pdc.objmgr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashSet;
import java.util.LinkedList;

import pdc.utils.PDCEnv;
import pdc.utils.Properties;
import pdc.utils.ReadCountedInputStream;
import pdc.utils.URLSocket;
import pdc.utils.URLSocketReader;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
	This service allows you to make a socket connection to an ObjMgrServer.

	<h2> XMLDOCS datatype {ObjMgrClient} {b = abstract} An ObjMgr client. </h2>
	<h3>Attributes</h3>
	<p>The ObjMgrClient creates the following attributes in addition to <br>
	the ones created by the <a href="ObjMgrObject.html#xmlset-entry">superclass</a>.
	<DL>
	</DL>
	<h3>Functions</h3>
	<p>The ObjMgrClient supports following functions in addition to <br>
	the ones supported by the <a href="ObjMgrObject.html#func-entry">superclass</a>.
	<DL>
	</DL>
	<h3>Entries</h3>
	<p>The ObjMgrClient consists of the following ObjMgr objects in addition to <br>
	the ones created by the <a href="ObjMgrObject.html#entry-entry">superclass</a>.
	<p> This element has no ends that require an entry.
*/

public class 		ObjMgrClient  
extends 			ObjMgr
implements			ManagerResourceInterface
{
connection		    _connection = null;
keepAlive		    _keepAlive = null;
LinkedList          _eventClients = new LinkedList(); 

/**
&lt;omCreateJavaObject type=ObjMgrClient&gt;
*/
public 
ObjMgrClient
(	RootObjMgrInterface mgr, 
	String holdername, 
	String name
)
	{
	super(mgr, holdername, name);
	mgr.registerResource(this);
	}

public String 
getType()
	{
	return "ObjMgrClient";
	}

protected Object createObject(Properties attributes)
	{
	return null;
	}

/**
&lt;omAdd&gt;Object&lt;/omAdd&gt;
*/
public void sdkadd (Object obj, Properties attributes)
	{
	System.out.println ("This object cannot have any children." + getType() + " name " + getName());
	}
	
class connection implements Runnable
	{
	boolean _active = false;
	Socket _s = null;
	URLSocket _us = null;
	
	String _host;
	String _port;
	String _base;
	InputStream _in;
	OutputStream _out;
	Thread _thread = null;
	
	public connection(Socket s) throws IOException
		{
		_s = s;
		_in = _s.getInputStream();
		_out = _s.getOutputStream();
		initialize();
		}
	public connection(String host, String port) throws IOException
		{
		_host = host;
		_port = port;
		_base = PDCEnv.getProperty("pdc.var.URLBase", null);
		if( _base == null )
			{
			_s = new Socket(_host, Integer.parseInt(_port));
			_in = _s.getInputStream();
			_out = _s.getOutputStream();
			}
		else
			{
			_us = new URLSocket(_base, "omserver");
			_in = _us.getInputStream();
			_out = _us.getOutputStream();
			}
		initialize();
		}
	void setDebug(boolean d)
		{
		if( _us != null ) _us.setDebug(d);
		}
	void initialize()
		{
		_active = true;
		_thread = new Thread(this, "ObjMgrClient-" + _host);
		_thread.start();
		}
	public InputStream getInputStream()
		{
		return _in;
		}
	public OutputStream getOutputStream()
		{
		return _out;
		}
	public void run()
		{
		try{
			while(_active)
				{
				Properties p = (Properties)readObject(_in);
				if(p == null)
					{
					_active = false;
					continue;
					}
				sendToClients(p);
				}
			}
		catch (Exception e)
			{
			System.out.println("Read thread error: " + e);
			e.printStackTrace();
			}
		_active = false;
		_thread = null;
		Properties p = new Properties();
		p.setProperty("type", "connection");
		p.setProperty("subtype", "terminated");
		sendToClients(p);
		}
	boolean isActive()
		{
		return _active;
		}
	public void close()
		{
		_active = false;
		if(_s != null)
			{
			try{
				_s.close();
				}
			catch (Exception e) { }
			}
		if(_us != null)
			{
			try{
				_us.close();
				}
			catch (Exception e) { }
			}
		_s = null;
		_us = null;
		}
	}
	
class keepAlive implements Runnable
	{
	long _timeout;
	Properties _event;
	boolean _running;
	Thread _thread;
	public keepAlive(long timeout)
		{
		_timeout = timeout;
		_event = new Properties();
		_event.setProperty("type", "keepAlive");
		_running = true;
		_thread = new Thread(this, "ObjMgrKeepAlive");
		_thread.start();
		}
	public void close()
		{
		_running = false;
		_thread = null;
		}
	public void run()
		{
		HashSet socks;
		while( _running && _connection != null && _connection.isActive() )
			{
			try{
	 			socks = URLSocketReader.GetActiveSockets();
				_event.put("socketSet", socks);
				writeObject(_event, _connection.getOutputStream());
				}
			catch(Exception e){
				System.out.println("ObjMgrClient KeepAlive Error: " + e);
				}
			// Sleep for timeout.
			try{
				Thread.sleep(_timeout);
				}
			catch(Exception e){
				}
			}
		}
	
	}
	
	
/*	**************************************************************************
*	
*	Read and Write Objects
*
*--****************************************************************************
*/
public static void writeObject(Object o, OutputStream outputstream)
			throws IOException
	{
	// Serialize object to an array of bytes.
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	ObjectOutputStream objout = new ObjectOutputStream(bos);
	objout.writeObject(o);
	byte[] objarray = bos.toByteArray();
	
	// Write the length of the array to the output stream.
	bos = new ByteArrayOutputStream();
	ObjectOutputStream out = new ObjectOutputStream(bos);
	out.writeInt(objarray.length);
	
	// Now copy the array of bytes to the stream.
	out.write(objarray, 0, objarray.length);
	out.flush();
	
	byte[] objbuf = bos.toByteArray();
	outputstream.write(objbuf, 0, objbuf.length);
	}
public static Object readObject(InputStream inputstream)
			throws IOException, ClassNotFoundException
	{
	Object o = null;
	try{
		ReadCountedInputStream rin = new ReadCountedInputStream(inputstream);
		ObjectInputStream objin = new ObjectInputStream(rin);
		int size = objin.readInt();
		
		// Create an array to hold the bytes.
		byte[] objarray = new byte[size];
		
		// Read the bytes.
		int count = objin.read(objarray);
		int cnt;
		while( count < objarray.length )
			{
			cnt = objin.read(objarray, count, objarray.length - count);
			if( cnt > 0 )
				count += cnt;
			else
				throw new java.io.IOException("ObjMgrClient.readObject Unexpected End of Input");
			}
		
		// Read the Object.
		ByteArrayInputStream bis = new ByteArrayInputStream(objarray);
		objin = new ObjectInputStream(bis);
		// Only the event Properties an ObjMgrServer sends, with their String and nested
		// Properties values, are read (a Properties reads its entries as a Map.Entry array).
		objin.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
			"pdc.utils.Properties;java.util.Properties;java.util.Hashtable;java.util.Map$Entry;java.lang.String;!*"));
		o = objin.readObject();
		}
	catch(Exception ex){
		System.out.println("OMClient.readObject. Error " + ex);
		}
	return o;
	}
/**
Connect to a ObjMgrServer.
&lt;omFunc connect&gt;&lt;/omFunc&gt;
*/
public boolean 
connect(Properties attrs)
	{
	// Remove any existing connection.
	cleanup();
	String host = attrs.getProperty("host", "localhost");
	String port = attrs.getProperty("port", "5218");
	long keepalive = Long.parseLong(attrs.getProperty("keepalive", "0"));
	boolean isactive = false;
	try {
		_connection = new connection(host, port);
		
		Properties pr = new Properties();
		pr.setProperty("type", "connection");
		pr.setProperty("subtype", "started");
		sendToClients(pr);
		
		isactive = _connection.isActive();
		if(keepalive > 0)
			_keepAlive = new keepAlive(keepalive);
		}
	catch(Exception e){
		System.out.println("ObjMgrClient Could not connect to " + host + ":" + port);
		}
	return isactive;
	}

/**
Supported functions are connect, close and event.
*/
public int 
func(String name, Properties attrs)
	{
	int ret = 1;
	if (name != null)
		{
		try
			{
			if (name.equalsIgnoreCase("connect"))
				{
				connect(attrs);
				}
			else if (name.equalsIgnoreCase("close"))
				{
				if(_connection != null ) _connection.close();
				_connection = null;
				}
			else if (name.equalsIgnoreCase("event"))
				{
				sendEvent(attrs);
				}
			else
				{
				ret = super.func(name, attrs);
				}
			}
		catch(Exception e)
			{
			ret = 0;
			}
		}
	return ret;
	}

/** &lt;omOff&gt;&lt;/omOff&gt;
*/
public void 
off()
	{
	cleanup();
	super.off();
	}

/** Close the connection and stop the keep alive. */
public void 
cleanup()
	{
	System.out.println("OMClient.off. cleanup");
	try
		{
		if(_connection != null) 
			{
			_connection.close();
			_connection = null;
			}
		if(_keepAlive != null)
			{
			_keepAlive.close();
			_keepAlive = null;
			}
		}
	catch (Exception ex)
		{
		_connection = null;
		_keepAlive = null;
		}
	}
	
private void
sendEvent
(	Properties attrs
) 
	{
	if (_connection != null)
		{
		try
			{
			writeObject(attrs, _connection.getOutputStream());
			}
		catch (Exception e)
			{
			_connection.close();
			_connection = null;
			}
		}
	}

/**
&lt;omSet name="&lt;b&gt;connect&lt;/b&gt;"&gt;Connect to the ObjManager server given by the host, port and keepalive values. &lt;/omSet&gt;
*/
public int 
set(String attribute, String value, Properties values)
	{
	int ret = 1;
	if (attribute == null)
		{
		ret = super.set(attribute, value, values);
		}
	else if ( attribute.equalsIgnoreCase("connect") )
		{
		connect(values);
		}
	else
		{
		ret = super.set(attribute, value, values);
		}
	return ret;
	}

public void registerEvent(ObjMgrEvent e) 
	{
	if( e != null )
		{
		synchronized(_eventClients) { _eventClients.add(e); }
		}
	}

public void sendToClients(Properties p)
	{
	String type = p.getProperty("type", "");
	String subtype = p.getProperty("subtype", "");
	Object[] c;
	synchronized(_eventClients) { c = _eventClients.toArray(); }
	for(int i=0; i<c.length; i++)
		{
		ObjMgrEvent e = (ObjMgrEvent)c[i];
		try{
			boolean send = false;
			String etype    = e.getEventType();
			String esubtype = e.getEventSubtype();
			if( etype == null ) 
				send = true;
			else 
				if( etype.equalsIgnoreCase(type) )
					{
					if( esubtype == null )
						send = true;
					else if( esubtype.equalsIgnoreCase(subtype) )
						send = true;
					}
			if( send ) e.event(p);
			}
		catch (Exception ex)
			{
			System.out.println("Removing event client " + e);
			synchronized(_eventClients) { _eventClients.remove(e); }
			}
		}
	
	}
	
/*	******************************************************************************
*	XMLConfigure Methods
*	****************************************************************************** 
		
/**	The xmlSet() method sets value on this object when the
*	object configuration is read from XML files.
* *
*	Valid attributes are connect.	
*	@param attribute the attribute for this object.
*	@param value 	 the value to set for this attribute. 
*	@param fullname  the name of the entity that set this value.
*	@param attributes the list of attributes for this xml attribute. The properties are 
*				<DL>
*				<DT>type	<DD>The xml datatype for this object.
*				</DL>.
*	@exception XmlConfigureException a XmlConfigure exception occurred.
*/
public XmlConfigure
xmlSet
(	String 		 attribute, 
	String 		 value, 
	String 		 fullname, 
	Properties	 attributes
)
				throws XmlConfigureException
	{
	XmlConfigure xmlObject = this;
	if( attribute.equalsIgnoreCase("connect") )
		{
		func(attribute, attributes);
		}
	else
		{
		xmlObject = super.xmlSet(attribute, value, fullname, attributes);
		}
	return xmlObject;
	}

}
