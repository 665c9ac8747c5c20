/*
 * Checks RelayTest, which listens on one port and passes bytes between each client and a target
 * host and port, dumping the traffic to a file when given one. The first test sends ping through
 * the relay to a one-shot server and expects pong back and both byte runs in the dump. The second
 * checks that the relay keeps serving after a connect to a target that was not listening.
 */
package pdc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

public class RelayTestTest
{
	@Test
	public void relaysBothWaysAndDumpsTraffic() throws Exception
	{
		// a one-shot server that answers "pong" to what it reads
		final ServerSocket target = new ServerSocket(0);
		new Thread() {
			public void run() {
				try {
					Socket s = target.accept();
					byte[] b = new byte[4];
					s.getInputStream().read(b);
					s.getOutputStream().write("pong".getBytes());
					s.getOutputStream().flush();
				} catch (Exception e) {
				}
			}
		}.start();
		ServerSocket free = new ServerSocket(0);
		int lport = free.getLocalPort();
		free.close();
		File log = File.createTempFile("relay", ".log");
		new RelayTest(lport, "localhost", target.getLocalPort(), log.getPath());

		Socket c = new Socket("localhost", lport);
		c.setSoTimeout(5000);
		c.getOutputStream().write("ping".getBytes());
		InputStream in = c.getInputStream();
		byte[] b = new byte[4];
		int n = 0;
		while (n < 4) n += in.read(b, n, 4 - n);
		assertEquals("pong", new String(b));
		// Gives the relay time to write the dump before the file is read.
		Thread.sleep(300);
		String dump = new String(Files.readAllBytes(log.toPath()));
		// These are the hex bytes of ping and pong, one for each direction.
		assertTrue(dump, dump.contains("70 69 6e 67"));
		assertTrue(dump, dump.contains("70 6f 6e 67"));
		c.close();
		target.close();
		log.delete();
	}

	@Test
	public void relayServesAgainAfterTheTargetWasDown() throws Exception
	{
		ServerSocket free = new ServerSocket(0);
		int tport = free.getLocalPort();
		free.close();
		free = new ServerSocket(0);
		int lport = free.getLocalPort();
		free.close();
		new RelayTest(lport, "localhost", tport, null);

		Socket c = new Socket("localhost", lport);
		c.setSoTimeout(5000);
		// Nothing listens on the target port yet, so the relay is expected to close the client,
		// giving end of stream.
		assertEquals(-1, c.getInputStream().read());
		c.close();

		ServerSocket target = new ServerSocket(tport);
		target.setSoTimeout(5000);
		c = new Socket("localhost", lport);
		// The accept succeeds only if the relay, still running after the failed connect, opens a
		// connection to the target that now listens; otherwise the 5 s timeout fails it.
		target.accept().close();
		c.close();
		target.close();
	}
}
