/*
 * Tests URLSocket tunnelling a byte stream over HTTP to an HTTPServer that has a TunnelRelay stub
 * registered. An echo service must send the bytes back, and bytes written just before close must
 * still reach a named service.
 */
package pdc.utils;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

import org.junit.Test;

import pdc.http.HTTPServer;
import stubs.tunnel.TunnelRelay;

public class URLSocketTunnelTest
{
	@Test
	public void echoComesBackThroughTheTunnel() throws Exception
	{
		// Opens and closes a ServerSocket only to learn a free port that HTTPServer can then bind.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		HTTPServer server = new HTTPServer(".", port, null);
		new TunnelRelay(new HashMap()).register(server);
		server.start();

		URLSocket s = new URLSocket("http://127.0.0.1:" + port + "/", "echo");
		OutputStream out = s.getOutputStream();
		InputStream in = s.getInputStream();
		out.write("Hola - 1".getBytes());
		byte[] b = new byte[8];
		int n = 0;
		// A read may return fewer bytes than asked, so the loop runs until 8 bytes have arrived or
		// 10 seconds have passed.
		long end = System.currentTimeMillis() + 10000;
		while (n < b.length && System.currentTimeMillis() < end) {
			int r = in.read(b, n, b.length - n);
			if (r > 0) n += r;
		}
		assertEquals("Hola - 1", new String(b, 0, n));
		s.close();
	}

	@Test
	public void dataWrittenJustBeforeCloseReachesTheService() throws Exception
	{
		ServerSocket service = new ServerSocket(0);
		service.setSoTimeout(10000);
		HashMap services = new HashMap();
		services.put("svc", "127.0.0.1:" + service.getLocalPort());
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		HTTPServer server = new HTTPServer(".", port, null);
		new TunnelRelay(services).register(server);
		server.start();

		URLSocket s = new URLSocket("http://127.0.0.1:" + port + "/", "svc");
		s.getOutputStream().write("last words".getBytes());
		s.close();
		Socket c = service.accept();
		c.setSoTimeout(10000);
		// readAllBytes returns when the tunnel closes the service side, and the socket timeout
		// bounds the wait.
		assertEquals("last words", new String(c.getInputStream().readAllBytes()));
	}
}
