/*
 * Starts one HTTPServer for the whole class on a temporary root that holds pub/index.html and an
 * empty pub/empty.txt, then checks its replies through HttpURLConnection and, where the raw
 * headers matter, through a plain socket. The port is found by binding port 0 and closing that
 * socket at once so the server can bind it. The tests cover the root page, the echo path, an empty
 * file, a missing file, and the Connection and Content-Length headers.
 */
package pdc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HTTPServerTest
{
	static File _root;
	static int _port;

	@BeforeClass
	public static void startServer() throws Exception
	{
		_root = Files.createTempDirectory("www").toFile();
		new File(_root, "pub").mkdir();
		Files.write(new File(_root, "pub/index.html").toPath(), "<html>index</html>".getBytes());
		Files.write(new File(_root, "pub/empty.txt").toPath(), new byte[0]);
		ServerSocket s = new ServerSocket(0);
		_port = s.getLocalPort();
		s.close();
		// no logger: the server runs silent
		HTTPServer server = new HTTPServer(_root.getPath(), _port, null);
		server.start();
	}

	@AfterClass
	public static void cleanUp()
	{
		// Files go before their directories, since File.delete fails on a directory that is not
		// empty.
		new File(_root, "pub/index.html").delete();
		new File(_root, "pub/empty.txt").delete();
		new File(_root, "pub").delete();
		_root.delete();
	}

	static HttpURLConnection open(String path) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection)new URL("http://127.0.0.1:" + _port + path).openConnection();
		c.setReadTimeout(5000);
		return c;
	}

	static String body(HttpURLConnection c) throws Exception
	{
		// Codes of 400 and up are read from the error stream, since getInputStream throws for
		// them; the loop ends when read returns -1 at end of stream.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
		return b.toString();
	}

	@Test
	public void rootServesIndexPage() throws Exception
	{
		HttpURLConnection c = open("/");
		// The root path is expected to serve pub/index.html.
		assertEquals(200, c.getResponseCode());
		assertEquals("<html>index</html>", body(c));
	}

	@Test
	public void echoPrefixTakesKeyAndQuery() throws Exception
	{
		// the form URLSocket posts: /echo/<key>?<reader>
		HttpURLConnection c = open("/echo/42-1000?7-2000");
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write("ping".getBytes());
		out.close();
		assertEquals(200, c.getResponseCode());
		assertEquals("ping", body(c));
	}

	@Test
	public void emptyFileGetsHeaderAndZeroLength() throws Exception
	{
		HttpURLConnection c = open("/pub/empty.txt");
		assertEquals(200, c.getResponseCode());
		assertEquals(0, c.getContentLength());
	}

	@Test
	public void missingFileIsNotFound() throws Exception
	{
		HttpURLConnection c = open("/pub/missing.html");
		assertEquals(404, c.getResponseCode());
		assertTrue(body(c).contains("Object not found!"));
	}

	/**
	 * Sends a bare HTTP/1.1 request; readAllBytes returns only once the server closes the
	 * connection, so a server that kept it open would make the 5 s timeout fail the call.
	 */
	static String raw(String path) throws Exception
	{
		Socket s = new Socket("127.0.0.1", _port);
		s.setSoTimeout(5000);
		s.getOutputStream().write(("GET " + path + " HTTP/1.1\r\nHost: localhost\r\n\r\n").getBytes());
		String r = new String(s.getInputStream().readAllBytes());
		s.close();
		return r;
	}

	@Test
	public void repliesAnnounceTheCloseAndTheirLength() throws Exception
	{
		String ok = raw("/pub/index.html");
		assertTrue(ok, ok.contains("\r\nConnection: close\r\n"));
		String missing = raw("/pub/missing.html");
		// On the 404 reply, Content-Length must follow Connection: close directly.
		assertTrue(missing, missing.contains("\r\nConnection: close\r\nContent-Length: "));
	}
}
