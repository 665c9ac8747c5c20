package pdc.utils;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/****************************************************************/
/****************************************************************/
/****************************************************************/
public class PropClient 
{
	/**
	 * Replies longer than this are truncated by receive, so the server's serialized properties
	 * must fit within 5000 bytes.
	 */
	static final int _MaxBufSize = 5000;
	static final int _TimeOut = 2000;

	String _group;
	int _socket;
	java.util.Properties _props;
	
	MulticastSocket _s;
	InetAddress _mcgroup;
	
	public PropClient(String group, int socket) throws UnknownHostException, IOException
	{
		// Setup the socket to listen on
		_group = group;
		_socket = socket;
	
		// Setup the multicast group and join
		_mcgroup = InetAddress.getByName(_group);
		// The socket binds to an ephemeral port; the server replies by unicast to that port.
		_s = new MulticastSocket();
		_s.joinGroup(_mcgroup);
		
	} // End of PropClient()

	public java.util.Properties getProperties(String servername)
		throws IOException, ClassNotFoundException
	{
		java.util.Properties rprop = null;

		// A query is "qp:" plus the name, and a reply is "rp:" plus the name plus ":" followed by
		// a serialized Properties. Lengths are counted in the name's encoded bytes.
		String msg = "qp:" + servername;
		String header = "rp:" + servername + ":";
		int hlen = header.getBytes().length;

		// Loop until we get a success.
		boolean finished = false;
		
		// The query is re-sent after every 2-second timeout or unmatched packet. The method
		// returns only once a matching reply arrives.
		while(finished == false)
		{
			DatagramPacket pkt = new DatagramPacket( msg.getBytes(), msg.getBytes().length, _mcgroup, _socket );
			_s.send(pkt);

			byte[] buf = new byte[_MaxBufSize];
			pkt = new DatagramPacket(buf, buf.length);

			// Whenever a socket.receive() is called, a timer is started, and a 
			// SocketTimeout is generated if no packet is received within the
			// stipulated time out period.

			// Call receive. May timeout.
			int len = 0;
			try
			{
				System.err.println( "Calling receive ..." );
				_s.setSoTimeout(_TimeOut);
				_s.receive( pkt );
				len = pkt.getLength();
				System.err.println( "Received " + len + " bytes" );
			}
			catch(SocketTimeoutException e)
			{
				// If we time out, we will try again.
				len = 0;
				System.err.println( "Timed out ..." );
			}

			// See if we got what we expected
			if(len >= hlen)
			{
				String rmsg = new String(pkt.getData(), 0, hlen);

				if(rmsg.startsWith(header) == true)
				{
					// We got what we expected. So, let's get the properties.
					finished = true;
					ByteArrayInputStream bin = new ByteArrayInputStream(pkt.getData(), hlen, len - hlen);
					ObjectInputStream ois = new ObjectInputStream(bin)
					{
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
						{
							String cname = desc.getName();
							// Only these four classes may be resolved from a reply; any other
							// class, or any proxy, raises InvalidClassException.
							if(!cname.equals("java.util.Properties")
								&& !cname.equals("java.util.Hashtable")
								&& !cname.equals("pdc.utils.Properties")
								&& !cname.equals("java.lang.String"))
							{
								throw new InvalidClassException(cname, "Unexpected class in properties reply");
							}
							return super.resolveClass(desc);
						}

						@Override
						protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
						{
							throw new InvalidClassException("Unexpected proxy class in properties reply");
						}
					};
					rprop = (java.util.Properties)ois.readObject();
				}
			}
		} // End of while(finished == false)

		return(rprop);
		
	} // End of getProperties()
			
	public static void main(String[] args)
	{
		String name = "default";
		String group = "224.0.0.2";
		String fname = null;
		int port = 5001;

		// Arguments are read as flag/value pairs. A trailing flag gets "" and unknown flags are
		// ignored.
		for(int i = 0;i < args.length;i = i + 2)
		{
			String parm = args[i].toLowerCase();
			String val = (i + 1 >= args.length || args[i + 1] == null) ? "" : args[i + 1];

			if(parm.equals("-name") || parm.equals("-n"))
			{
				name = val;
			}
			else if(parm.equals("-group") || parm.equals("-g"))
			{
				group = val;
			}
			else if(parm.equals("-port") || parm.equals("-p"))
			{
				port = Integer.parseInt(val);
			}
			else if(parm.equals("-file") || parm.equals("-f"))
			{
				fname = val;
			}
		}

		try
		{
			PropClient c = new PropClient(group, port);
			java.util.Properties prop = c.getProperties(name);
			
			// Without -f, the properties are written to standard output.
			OutputStream os = System.out;

			if(prop != null)
			{
				if(fname != null)
				{
					FileOutputStream fout = new FileOutputStream(fname);
					os = fout;
				}

				try
				{
					prop.store(os, "Properties from " + name);
				}
				finally
				{
					if(os != System.out)
					{
						os.close();
					}
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("Error: " + e);
		}
	}
}

/****************************************************************/
/****************************************************************/
/****************************************************************/
