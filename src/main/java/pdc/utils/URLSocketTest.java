package pdc.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * URLSocketTest.java
 *
 * This is a demo application to test the URLSocket function.
 */

public class URLSocketTest implements Runnable
{
    private Thread _thread;
    URLSocket _socket;
    InputStream _in;
    OutputStream _out;
    private boolean _running;

    /**
     * Starts a thread at once that keeps reading the socket's input.
     */
    public URLSocketTest(URLSocket s)
    {
	_socket = s;
	_in = _socket.getInputStream();
	_out = _socket.getOutputStream();
	_running = true;
	_thread = new Thread(this, "URLSocketTestThread");
	_thread.start();
    }
    public void run()
    {
	//read stuff
	byte b[] = new byte[512];
	try
	{
	    while(_running)
	    {
		// Received bytes are decoded and then discarded. The loop ends on end of stream or an IOException.
		int cnt = _in.read(b);
		if (cnt < 0)
		    break;
		String s = new String(b, 0, cnt);
	    }
	}
	catch(IOException e)
	{
	    System.out.println("Read exception: " + e);
	}
    }

    public void testMessage()
    {
	
    }
    public static void main(String args[])
    {
	byte inbuf[] = new byte[512];
	try
	{
	    // The tunnel base URL may be given as the first argument, e.g. http://localhost:2090/
	    URLSocket s = new URLSocket((args.length > 0) ? args[0] : "http://testhost.example:2090/", "echo");
	    s.getInputStream();
	    OutputStream out = s.getOutputStream();
	    new URLSocketTest(s);
	    long stime = System.currentTimeMillis();
	    long now = stime;
	    int i = 0;
	    // Writes numbered messages as fast as possible for ten seconds, then reports how many were
	    // sent.
	    while(now - stime < 10000)
	    {
		byte b[] = (new StringBuffer(""+"Hola - ").append(i).toString()).getBytes();
		out.write(b);
		now = System.currentTimeMillis();
		i++;
	    }
	    System.out.println("Processed: " + i + " messages.");
	}
	catch(Exception e)
	{
	    System.out.println("Error: " + e);
	}
    }
}
