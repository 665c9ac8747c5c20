/*
 * Runs a logging TCP relay. A background thread accepts clients on a local port and opens a
 * matching connection to a fixed target host and port. It hands each pair to two monitor threads,
 * one per direction, which copy bytes and share one log stream. The constructor binds the
 * listening socket and starts the accept thread, so no further call is needed.
 */
package pdc.http;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class RelayTest implements Runnable {

	int _lport;
	String _host;
	int _port;

	PrintStream _log;

	ServerSocket _server;
	boolean _running = true;
	Thread _thread;

	public RelayTest(int lport, String host, int port, String log)
			throws IOException {
		_lport = lport;
		_host = host;
		_port = port;

		// A null log name turns logging off, "tty" or "stdout" uses standard output, and any other
		// value is opened as a file path.
		if (log == null) {
			_log = null;
		} else if (log.equals("tty") || log.equals("stdout")) {
			_log = System.out;
		} else {
			_log = new PrintStream(new FileOutputStream(log));
		}

		_server = new ServerSocket(_lport);

		_thread = new Thread(this, "RelayTest");
		_thread.start();
	}

	public String mkName(Socket in, Socket out) {
		InetAddress iaddr = in.getInetAddress();
		InetAddress oaddr = out.getInetAddress();

		// Uses each socket's remote address and port, e.g. a client on port 52000 relayed to port
		// 80 gives "localhost:52000 -> localhost:80".
		String n = iaddr.getHostName() + ":" + in.getPort() + " -> "
				+ oaddr.getHostName() + ":" + out.getPort();

		return n;
	}

	public void run() {
		while (_running) {
			try {
				Socket in = _server.accept();

				Socket out;
				try {
					out = new Socket(_host, _port);
				} catch (IOException e) {
					System.out.println("Error with new connection: " + e);
					// If the target cannot be reached, the client socket is closed and the loop
					// keeps accepting.
					try {
						in.close();
					} catch (IOException ce) {
					}
					continue;
				}

				if (_log != null) {
					synchronized (_log) {
						_log.println("");
						_log.println("*** New Connection: " + mkName(in, out)
								+ " ***");
					}
				}

				new monitor(this, mkName(in, out), in, out, _log);
				new monitor(this, mkName(out, in), out, in, _log);

			} catch (Exception e) {
				System.out.println("Error with new connection: " + e);
				_running = false;
			}
		}
	}

	public static void main(String args[]) {
		int lport = 8081;
		String host = "localhost";
		int port = 80;
		String log = null;

		// Options come as flag and value pairs, and unknown flags are ignored. The defaults relay
		// local port 8081 to localhost port 80 with no log.
		for (int i = 0; i < args.length; i += 2) {
			String opt = args[i];
			String parm = args[i + 1];

			if (opt.equals("-l"))
				lport = Integer.parseInt(parm);
			else if (opt.equals("-h"))
				host = parm;
			else if (opt.equals("-p"))
				port = Integer.parseInt(parm);
			else if (opt.equals("-log"))
				log = parm;
		}

		try {
			new RelayTest(lport, host, port, log);
		} catch (Exception e) {
			System.out.println("RelayTest error: " + e);
		}
	}
}
