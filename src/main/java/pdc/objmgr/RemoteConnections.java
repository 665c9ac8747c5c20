/*
 * Discovers remote sessions over multicast and connects to them by multicasting a session name and
 * reading replies of the form name:port. For each reply it opens a TCP socket to the replying host
 * at that port, wraps it in an XmlClientSocket, registers it with the root manager under that name
 * and starts it. connectTo with a timeout does this synchronously and returns the matching
 * connection; run loops over the same receive-and-connect path until stopped. receive,
 * dataReceived and that connectTo share the object's lock, so their calls through this object
 * never overlap.
 */
package pdc.objmgr;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.Socket;

import pdc.utils.Log;
import pdc.utils.PDCMulticast;
import pdc.utils.PDCMulticastDataInterface;
import pdc.utils.Properties;

public class RemoteConnections extends ObjMgr implements Runnable, PDCMulticastDataInterface
{
	RootObjMgrInterface _mgr;
	PDCMulticast _socket;
	Thread _thread;
	boolean _dispose;
	private volatile boolean _shouldBeRunning;
	int _timeout;
	DatagramPacket _datagram;
	int _port;
	
	public RemoteConnections(RootObjMgrInterface mgr, String groupnm, int port)
	{
		super();
		_mgr = null;
		_socket = null;
		_thread = null;
		_dispose = false;
		_shouldBeRunning = false;
		_timeout = 0;


		_mgr = mgr;
		_port = port;
		_socket = new PDCMulticast(groupnm, port);

	}
	/**
	 * Only marks the loop as runnable and prepares the multicast socket; no thread is created
	 * here.
	 */
	public void start()
	{
		_shouldBeRunning = true;
		if (!_socket.initialized())
			_socket.initialize();
	}
	public void stop()
	{
		_shouldBeRunning = false;
	}
	public void setTimeout(int timeout)
	{
		_timeout = timeout;
	}
	public void run()
	{
		DatagramPacket packet = null;
		while(_shouldBeRunning && !_dispose)
		{
			try
			{
				packet = receive(_timeout, this);
				if (packet != null)
					dataReceived(packet);
			}
			catch(Exception x)
			{
				System.out.println("RemoteConnection. Error "+x+" receiving data");
			}
		}
		_thread = null;
		// The socket is disposed only when _dispose is set; a plain stop leaves it open.
		if (_dispose) dispose();
	}
	protected synchronized DatagramPacket receive(int timeout, PDCMulticastDataInterface data)
	{
		DatagramPacket r = null;
		if (_socket != null)
		{
			r = _socket.receive(timeout, data);
		}
		return r;
	}
	protected synchronized XmlClientSocket dataReceived(DatagramPacket packet)
	{
		XmlClientSocket c = null;

		if (packet != null)
		{
			InetAddress ia = packet.getAddress();
			try
			{
				byte in[] =  packet.getData();
				int l = packet.getLength();
				String s = new String(in, 0,l);
				int ndx = s.indexOf(':');
				// ndx > 0 requires a non-empty name before the colon, so text without a colon, or
				// starting with one, is ignored. A bad port number is caught below and makes no
				// connection. For example, "alpha:5000" opens a socket to the sender's port 5000
				// under the name "alpha".
				if (ndx > 0)
				{
					try
					{
						String nm = s.substring(0,ndx);
						int port = Integer.parseInt(s.substring(ndx+1));

						Socket socket = new Socket(packet.getAddress().getHostAddress(), port);
						c = new XmlClientSocket(socket, _mgr, nm);
						// The connection is registered before the client is started.
						_mgr.setRemoteObject(nm, c);
						c.start();
					}
					catch(Exception ex)
					{
						System.out.println("RC.dataReceived error "+ex);
					}
				}
			}
			catch(Exception x)
			{
				System.out.println("RemoteConnection.dataReceived. Error "+x+" for host "+ia.getHostAddress()+":"+ia.getHostName());
			}
		}
		else
		{
			System.out.println("RemoteConnections. No datagram received"); 
		}
		return c;
	}
	protected void dispose()
	{
		_socket.dispose();
	}
	public void connectTo(String nm)
	{
		_socket.send(nm);
	}
	public synchronized ObjMgrInterface connectTo(String nm, int timeout, int retries)
	{		
		ObjMgrInterface obj = null;
		if (retries <= 0) retries = 5;
		DatagramPacket packet = null;
		int to = timeout;
		long ct = 0;

		for (int i=0; i<retries; i++)
		{
			if (_socket.send(nm))
			{		
				// Each attempt spends up to timeout milliseconds, and the time taken by each
				// receive is subtracted. With timeout 1000, a reply after 300 ms leaves 700 ms for
				// the next receive; non-positive retries fall back to 5 attempts.
				for (to=timeout;to>0; to -= ct)
				{
					long ct1 = System.currentTimeMillis();
					packet = receive(to, this);
					ct = System.currentTimeMillis()-ct1;
					if (packet != null)
					{
						XmlClientSocket c = dataReceived(packet);
						String s = new String(packet.getData(), 0, packet.getLength());
						int ndx = s.indexOf(':');
						// Replies for other names still create registered connections through
						// dataReceived. Only a successful connection whose name equals nm exactly,
						// case-sensitively, ends the search.
						if (c != null && ndx > 0 && s.substring(0, ndx).equals(nm)) {obj = c; break;}
					}
				}
			}
			if (obj != null) break;
		}
		if (obj == null)
		{
			Log.info("RemoteConnections. The session "+nm+" can not be accessed");
			System.out.println("RemoteConnections. The session "+nm+" can not be accessed");
		}
		return obj;
	}
	public String getType()
	{
		return "RemoteConnections";
	}
	protected Object createObject(Properties attributes)
	{
		return null;
	}
	public void sdkadd(Object obj, Properties attributes)
	{
	}
	public void setPacket(DatagramPacket packet)
	{
		_datagram = packet;
	}
	public String toString()
	{
		String nm = (_socket!=null)?_socket.toString():"null";
		return "RemoteConnections with PDCMulticast."+nm;
	}
}
