package pdc.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

/****************************************************************/
/****************************************************************/
/****************************************************************/
public class PropServer 
{
	static final int _MaxBufSize = 5000;
	
	String _name;
	String _group;
	int _socket;
	java.util.Properties _props;
	byte[] _propBuffer;
	
	MulticastSocket _s;
	
	public PropServer(String name, String group, int socket, java.util.Properties p) throws UnknownHostException, IOException
	{
		// Name of this server
		_name = name;
		
		// Setup the mulicast group and port to listen to
		_group = group;
		_socket = socket;
		
		// Set the properties
		if(p != null)
		{
			// _propBuffer stays null until properties are set, so run needs them before answering
			// a query.
			setProperties(p);
		}

		// Setup the mulicast group and port to listen to
        InetAddress mcgroup = InetAddress.getByName(_group);
		_s = new MulticastSocket(_socket);
		_s.joinGroup(mcgroup);
		
	} // End of PropServer()

	public void setProperties(java.util.Properties p) throws IOException
	{
		ByteArrayOutputStream barray = new ByteArrayOutputStream();

		// The header is written raw ahead of the serialized object.
		String header = "rp:" + _name + ":";
			
		barray.write(header.getBytes(), 0, header.getBytes().length);

		// Outputstream
		ObjectOutputStream ostream = new ObjectOutputStream(barray);
		ostream.writeObject(p);

		// The reply is built once and re-sent unchanged to every query until setProperties is
		// called again.
		_propBuffer = barray.toByteArray();
	}
	
	public void run() throws IOException
	{
		String header = "qp:" + _name;
		int hlen = header.getBytes().length;

		while(true)
		{
			byte[] buf = new byte[_MaxBufSize];
			DatagramPacket pkt = new DatagramPacket( buf, buf.length );
		
			_s.receive( pkt );
			System.out.println( "Query from: " + pkt.getAddress() + ":" + pkt.getPort() );

			int len = pkt.getLength();
			
			if(len >= hlen)
			{
				// Only the first hlen bytes are compared, so a query for a longer name
				// starting with this one is also answered; the client's own header check discards
				// that reply.
				String msg = new String(pkt.getData(), 0, hlen);
				
				if(msg.startsWith(header) == true)
				{
					// The reply goes by unicast to the sender's address and port, not to the
					// group.
					DatagramPacket rpkt = new DatagramPacket( _propBuffer, _propBuffer.length, pkt.getAddress(), pkt.getPort() );
					_s.send(rpkt);
				}
			}
		} // End of while(true)
		
	} // End of run()

	public static void main(String[] args)
	{
		java.util.Properties prop = new java.util.Properties();
		
		String name = "default";
		String group= "224.0.0.2";
		int port = 5001;
		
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
				// Parsing is not guarded here; the NumberFormatException leaves main.
				port = Integer.parseInt(val);
			}
			else if(parm.equals("-file") || parm.equals("-f"))
			{
				// Configuation file to load
				try(FileInputStream fin = new FileInputStream(val))
				{
					prop.load(fin);
				}
				catch(Exception e)
				{
					System.out.println("Could not load properties: " + e);
				}
			}
			else
			{
				// Load the properties
				prop.setProperty(args[i], val);
			}
		}

		try
		{
			PropServer p = new PropServer(name, group, port, prop);
			
			p.run();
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
