/*
 * Wraps a multicast socket that sends text messages to a group and port and receives datagrams
 * from it. The group and port come from the constructor, either directly or from "-groupname" and
 * "-port" argument pairs. initialize must succeed before send or receive, since both use the
 * socket and group address it creates. receive passes each packet to a caller-supplied callback
 * and also returns it; dispose leaves the group and closes the socket.
 */
package pdc.utils;

import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class PDCMulticast {
    String _groupnm = null;
    int _port = -1;
    MulticastSocket _socket = null;
    InetAddress _group = null;

    
    /**
     * Set only by a successful initialize and cleared by dispose; receive checks it, send does
     * not.
     */
    boolean _initialized = false;

    public PDCMulticast (String args[]) {
	processOptions(args);
    }
    
    public PDCMulticast (String groupnm, int port) {
	_groupnm = groupnm;
	_port = port;
    }
    public boolean initialized(){
	return _initialized;
    }

    public boolean initialize() {
	boolean init = false;
        
	try {
	    System.out.println("PDCMulticast creating address with group "+_groupnm);
	    _group = InetAddress.getByName(_groupnm);
	    // The socket binds to an arbitrary local port, so _port is used only as the destination
	    // address in send.
	    _socket = new MulticastSocket();
	    _socket.joinGroup(_group);
	    init = true;
	    _initialized = true;
	}
	catch (Exception x) {
	    init =false;
	    if (_socket != null)
		_socket.close();
	    _socket = null;
	    Log.info("PDCMulticast.Error "+x+" creating socket for group "+_groupnm+" bind to port "+_port);
	    System.out.println("PDCMulticast.Error "+x+" creating socket for group "+_groupnm+" bind to port "+_port);
	}
	
	return init;
    }

    public boolean dispose() {
	boolean noerror = false;
	try {
	    // If called before a successful initialize, the null socket throws, and the method logs
	    // the error and returns false.
	    _socket.leaveGroup(_group);
	    _socket.close();
	    noerror = true;
	    _initialized = false;
	}
	catch (Exception x) {
	    noerror = false;
	    Log.info("PDCMulticast.Error "+x+" disposing socket for group "+_groupnm+" bind to port "+_port);
	}

	return noerror;
    }

    protected void processOptions(String args[]) {
	for (int i = 0; i < args.length; i++) {
	    if (args[i].equalsIgnoreCase("-groupname")){
		_groupnm = args[i+1];
	    } else if (args[i].equalsIgnoreCase("-port")){
		try {
		// A missing or non-numeric value is silently ignored, leaving _port at -1 unless an
		// earlier flag set it.
		_port = Integer.parseInt(args[i+1]);
		}
		catch (Exception x){
		}

	    } 
	}
    }

    public boolean send(String msg){
	boolean sent = false;
	try {
	    // Encoded with the platform default charset.
	    byte bytes[] = msg.getBytes();
	    DatagramPacket hi = new DatagramPacket(bytes, bytes.length,_group, _port);
	    _socket.send(hi);
	    sent = true;
	}
	catch (Exception x) {
	    sent = false;
	    Log.info("PDCMulticast.Error "+x+" sending message "+msg+" for group "+_groupnm+" bind to port "+_port);
	    System.out.println("PDCMulticast.Error "+x+" sending message "+msg+" for group "+_groupnm+" bind to port "+_port);
	}

	return sent;

    }

    public DatagramPacket receive(int timeout, PDCMulticastDataInterface data) {
	DatagramPacket packet = null;
	try {
	    if (!initialized())
		return packet;
	    _socket.setSoTimeout(timeout);
	    // Datagrams longer than 1000 bytes are truncated to fit this buffer.
	    byte buf[] = new byte[1000];
	    packet = new DatagramPacket(buf, buf.length);
	    _socket.receive(packet);
	    // The callback runs only when a packet arrives; on a timeout or error it is skipped and
	    // null is returned.
	    data.setPacket(packet);
	}
	catch (Exception x) {
	    packet =null;
	    // timeouts are expected and not reported
	    if (!(x instanceof InterruptedIOException)) {
		Log.info("PDCMulticast.Error "+x+" receiving message for group "+_groupnm+" bind to port "+_port);
		System.out.println("PDCMulticast.Error "+x+" receiving message for group "+_groupnm+" bind to port "+_port);
	    }
	}
	return packet;
    }
    public String toString() {
	InetAddress ad = null;
	ad = (_socket != null) ? _socket.getInetAddress() : null;
	String nm = (ad != null) ? ad.getCanonicalHostName() : "null";
	return "PDCMulticast GroupName "+ nm+" port "+_port+" group "+_group;
    }
}
