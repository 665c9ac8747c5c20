/*
 * Copies one direction of a relayed connection on its own thread until the input ends or fails,
 * then shuts down both sockets. It can also dump each chunk as hex to the shared log. RelayTest
 * starts two of these per connection with the sockets swapped.
 */
package pdc.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

class monitor implements Runnable
{
	RelayTest _relaytest;

	String _name;
	Socket _in;
	Socket _out;
	PrintStream _log;

	boolean _running;

	Thread _thread;
	long _lastmsg = System.currentTimeMillis();

	public monitor(RelayTest rt, String name, Socket in, Socket out,
			PrintStream log)
	{
		_relaytest = rt;
		_name = name;
		_in = in;
		_out = out;
		_log = log;

		_running = true;

		_thread = new Thread(this, "monitor:" + name);
		_thread.start();
	}

	public void run()
	{
		try
		{
			byte[] buf = new byte[4096];
			InputStream istream = _in.getInputStream();
			OutputStream ostream = _out.getOutputStream();

			long lastmsg = System.currentTimeMillis();

			while (_running)
			{
				int cnt = istream.read(buf);

				if (cnt > 0)
				{
					long msgtime = System.currentTimeMillis();
					// Milliseconds since the previous chunk in this direction; the first chunk is
					// measured from when this thread began copying.
					long difftime = msgtime - lastmsg;
					lastmsg = msgtime;

					ostream.write(buf, 0, cnt);

					if (_log != null)
					{
						// Locking the shared stream keeps the two directions' headers and hex
						// lines from interleaving.
						synchronized (_log)
						{
							_log.println("");
							_log.println("=== " + System.currentTimeMillis()
									+ " === [" + cnt + "] " + _name + " ["
									+ difftime + "] ===");

							String[] b = HTTPDefaultLogger.dumpHex(buf, 0, cnt);

							for (int i = 0; i < b.length; i++)
							{
								_log.println(b[i]);
							}
						}
					}
				}
				else
				{
					// A read of -1 means the peer closed its side, so copying stops.
					_running = false;

					if (_log != null)
					{
						synchronized (_log)
						{
							_log.println("");
							_log.println("*** Disconnecting: " + _name + " ["
									+ System.currentTimeMillis() + "] ***");
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("Connection " + _name + " error: " + e);
		}

		try
		{
			// Closing both sockets also ends the opposite monitor, whose blocked read on the other
			// socket then fails or reaches end of stream.
			_in.shutdownInput();
			_in.shutdownOutput();
			_in.close();
		}
		catch (Exception e2)
		{
		}

		try
		{
			_out.shutdownInput();
			_out.shutdownOutput();
			_out.close();
		}
		catch (Exception e3)
		{
		}
	}
}
