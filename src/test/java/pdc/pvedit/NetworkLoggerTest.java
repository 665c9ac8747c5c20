/*
 * Runs NetworkLogger.main against a listener on a free local port and reads the two lines it
 * writes over the connection.
 */
package pdc.pvedit;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** NetworkLogger's main, as started from the command line, against a listener on a free port. */
public class NetworkLoggerTest
{
	@Test
	public void mainSendsItsTwoLinesToTheHostAndPortGiven() throws Exception
	{
		try (ServerSocket ss = new ServerSocket(0))
		{
			// With this 10 s accept timeout the test fails with an exception instead of hanging if
			// main never connects.
			ss.setSoTimeout(10000);
			NetworkLogger.main(new String[] { "-logHost", "localhost", "-logPort", "" + ss.getLocalPort() });
			try (Socket s = ss.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream())))
			{
				assertEquals("This is just a test", in.readLine());
				assertEquals("This a second test", in.readLine());
			}
		}
	}
}
