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
		// and the inner loop prints nothing.
		int size = s.read(b);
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
    public static void main(String[] args) {
    }
};
