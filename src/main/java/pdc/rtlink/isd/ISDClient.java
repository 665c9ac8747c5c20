package pdc.rtlink.isd;

import java.io.InputStream;
import java.net.Socket;

import pdc.pvedit.Hexdump;

public class ISDClient {

    Socket _socket;
    Hexdump _hexdump;

    public ISDClient(String msg) {
	System.out.println("ISDClient Starting: " + msg);
    }

    public void read() {
	try {
	    byte[] b = new byte[1];
	    InputStream s = _socket.getInputStream();
	    for (;;) {
		System.out.println("Reading ...");
		// The buffer holds one byte, so each read yields at most one. At end of stream, size is -1
		// and the loop ends.
		int size = s.read(b);
		if (size < 0) break;
		System.out.println("Read " + size + " bytes:");
		for (int i = 0; i < size; i++) {
		    System.out.println("[" + i + "] " + b[i]);
		}
	    }
	}
	catch (Exception e) {
	    System.out.println("Exception: " + e);
	}
    }
    /**
     * ISDClient HOST PORT [LPATH RPATH]: connects to the ISD peer and prints each byte it sends. The peer
     * sends nothing before a link's path message, which is sent when the two paths are given.
     */
    public static void main(String[] args) {
	ISDClient client = new ISDClient(args[0] + ":" + args[1]);
	try {
	    client._socket = new Socket(args[0], Integer.parseInt(args[1]));
	    if (args.length > 3) {
		// Path message (type 1) as ISDConnection.sendPath builds it, behind the 6-byte header.
		ISDBuffer path = new ISDBuffer();
		path.addZString(args[2]);
		path.addZString(args[3]);
		path.addInt(1268);
		ISDBuffer msg = new ISDBuffer();
		msg.addInt(path.length());
		msg.addShort((short)1);
		msg.addBuffer(path);
		msg.send(client._socket.getOutputStream());
	    }
	}
	catch (Exception e) {
	    System.out.println("Exception: " + e);
	    return;
	}
	client.read();
    }
};
