/*
 * Answers multicast discovery requests for the manager's session: a background thread joins a
 * multicast group and waits for datagrams. When a datagram carries the session name, it replies to
 * the sender with that name and the TCP server port. The group name, multicast port and server
 * port come from the first constructor or from command-line style options. start joins the group
 * before launching the thread. stop clears the running flag and closes the socket, so a blocked
 * receive fails, the loop ends and the thread disposes the socket itself.
 */
package pdc.objmgr;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import pdc.utils.Log;

public class RemoteConnectionWait implements Runnable
{
	int _port;
	int _serverport;
	int _timeout;
	boolean _initialize;
	volatile boolean _shouldBeRunning;
	boolean _dispose;
	MulticastSocket _socket;
	Thread _thread;
	InetAddress _group;
	String	_groupnm;
	RootObjMgrInterface _mgr;

	public RemoteConnectionWait(RootObjMgrInterface mgr, String groupnm, int port, int svport)
	{
		super();
		_port = 0; _serverport = 0; _timeout = 0; _initialize = false; _shouldBeRunning = false; 
		_dispose = false; _socket = null; _thread = null; _group = null; _groupnm = null;
		_mgr = null;

		_groupnm = groupnm;
		_port = port;
		_mgr = mgr;
		_serverport = svport;
	}
	public RemoteConnectionWait(RootObjMgrInterface mgr, String []args)
	{
		super();
		_port = 0; _serverport = 0; _timeout = 0; _initialize = false; _shouldBeRunning = false; 
		_dispose = false; _socket = null; _thread = null; _group = null; _groupnm = null;
		_mgr = null;
		_mgr = mgr;
		processOptions(args);
	}
	/**
	 * Flags are matched case-insensitively. An unparsable port number is swallowed and leaves that
	 * port at 0, and unknown arguments are skipped.
	 */
	protected void processOptions(String []args)
	{
		for (int i=0; i<args.length; i++)
		{
			if (args[i].equalsIgnoreCase("-groupname"))
				_groupnm = args[i+1];
			else if (args[i].equalsIgnoreCase("-port"))
			{
				try
				{
					_port = Integer.parseInt(args[i+1]);
				}
				catch(Exception x)
				{
				}
			}
			else if (args[i].equalsIgnoreCase("-serverport"))
			{
				try
				{
					_serverport = Integer.parseInt(args[i+1]);
				}
				catch(Exception x)
				{
				}
			}
		}
	}
	public boolean initialized()
	{
		return _initialize;
	}
	/**
	 * The group is joined before the thread starts, so run finds the socket ready; if joining
	 * fails, run returns at once. A repeat call while the thread exists starts nothing new.
	 */
	public void start()
	{
		_shouldBeRunning = true;
		if (!initialized())
		{
			initialize();
		}
		if ((_thread == null) && !_dispose)
		{
			try
			{
				_thread = new Thread(this);
				_thread.start();

			}
			catch(Exception x)
			{
				_thread = null;
				_shouldBeRunning = false;
			}
		}
	}
	public boolean initialize()
	{
		boolean init = false;
		try
		{
			_group = InetAddress.getByName(_groupnm);
			_socket =  new MulticastSocket(_port);
			_socket.joinGroup(_group); 
			init = true;
			_initialize = true;

		}
		catch(Exception x)
		{
			init = false;
			_socket = null;
			Log.info("RemoteConnectionWait.Error "+x+" creating socket for group "+_groupnm+" bind to port "+_port); 
			System.out.println("RemoteConnectionWait.Error "+x+" creating socket for group "+_groupnm+" bind to port "+_port); 
		}
		return init;
	}
	public void stop()
	{
		_shouldBeRunning = false;
		// Closing the socket makes a receive that is blocked with no timeout throw, so the loop
		// rechecks the cleared flag and exits.
		if ((_thread != null) && (_socket != null)) _socket.close();
	}
	public void setTimeout(int timeout)
	{
		_timeout = timeout;
	}
	public void run()
	{
		if (!initialized()) return;
		
		while(_shouldBeRunning && !_dispose)
		{
			try
			{
				
				// A timeout of 0, the default, makes receive wait indefinitely; a positive value
				// makes it throw after that many milliseconds, and the loop logs and tries again.
				_socket.setSoTimeout(_timeout);
	            // A datagram longer than 1000 bytes is cut to fit the buffer.
	            byte[] buf = new byte[1000]; 
				DatagramPacket packet = new DatagramPacket(buf, buf.length); 
				_socket.receive(packet);  
				dataReceived(packet);
			}
			catch(Exception x)
			{
				System.out.println("RemoteConnection. Error "+x+" receiving data");
			}
		}
		_thread = null;
		dispose();
	}
	protected void dataReceived(DatagramPacket packet)
	{
		if (packet != null)
		{
			byte in[] =  packet.getData();
			int l = packet.getLength();
			String s = new String(in, 0,l);
			// The match is case-insensitive, and a null session name matches nothing. The reply
			// echoes the received text: for session "alpha" with server port 5000, a request
			// "Alpha" gets back "Alpha:5000", sent to the request's address and port.
			if ((s != null) && s.equalsIgnoreCase(_mgr.getSessionName()))
			{
				try
				{
					String t = s+":"+_serverport;
					byte[] out = t.getBytes();
					DatagramPacket datagram = new DatagramPacket(out, out.length, packet.getAddress(), packet.getPort());
					_socket.send(datagram);
				}
				catch(Exception x)
				{
					System.out.println("RemoteConnectionWait.dataReceived  Error "+x+" sending data back to the server");
				}
			}
		}
	}
	protected boolean dispose()
	{
		boolean noerror = false;
		try
		{
			// After stop the socket is already closed, so leaving the group is skipped and only
			// the close runs.
			if (!_socket.isClosed()) _socket.leaveGroup(_group);
			noerror = true;
			_initialize = false;
		}
		catch(Exception x)
		{
			noerror = false;
			Log.info("RemoteConnectionWait.Error "+x+" disposing socket for group "+_groupnm+" bind to port "+_port); 
		}
		_socket.close();
		_initialize = false;
		return noerror;
	}
	public String toString()
	{
		String nm = (_socket!=null)?_socket.toString():"null";
		return "RemoteConnectionwait with RemoteConnectionWait."+nm;
	}
}
