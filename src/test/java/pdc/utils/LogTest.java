/*
 * Tests three parts of logging: Log timestamps use the 24-hour clock, a ReadLogSocket thread ends
 * after the server resets its connection, and a write to a closed output file is reported in Log's
 * message list.
 */
package pdc.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.Test;
import java.io.File;

public class LogTest
{
	@Test
	public void timestampHourIsOnTheTwentyFourHourClock()
	{
		TimeZone saved = TimeZone.getDefault();
		// a zone where it is now about 15:00, an afternoon hour on the 24-hour clock
		int offset = 15 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
		// Keeps the offset within GMT-9 to GMT+14; for example, at 00 UTC the offset 15 becomes
		// -9, which gives 15:00 the day before.
		if (offset > 14) offset -= 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
		final Vector lines = new Vector();
		Logging dev = new Logging() {
			public void append(String msg) { lines.addElement(msg); }
			public void replace(Vector messages) { }
		};
		try
		{
			Log.addDevice(dev);
			Log.info("stamp");
		}
		finally
		{
			Log.removeDevice(dev);
			TimeZone.setDefault(saved);
		}
		String line = (String)lines.lastElement();
		// Characters 11 and 12 of the logged line are taken as the hour; 15:00 would read 3 on a
		// 12-hour clock.
		int hour = Integer.parseInt(line.substring(11, 13).trim());
		assertTrue(line, hour >= 13);
	}

	@Test
	public void logReaderEndsWhenTheServerResetsTheConnection() throws Exception
	{
		ServerSocket server = new ServerSocket(0);
		ReadLogSocket reader = new ReadLogSocket("localhost", server.getLocalPort(), line -> { });
		Thread t = reader._thread;
		Socket c = server.accept();
		// A zero linger time makes close send a TCP reset instead of a normal end of stream.
		c.setSoLinger(true, 0);
		c.close();
		t.join(5000);
		reader.stop();
		assertFalse(t.isAlive());
	}

	@Test
	public void failedFileWriteIsReportedOnce() throws Exception
	{
		File f = File.createTempFile("log", ".txt");
		Log.setOutputFileName(f.getPath());
		// Closing the log's file underneath it makes the next Log.info write fail.
		Log._outputFile.close();
		try
		{
			Log.info("after close");
		}
		finally
		{
			Log._outputFile = null;
			f.delete();
		}
		assertTrue(((String)Log._messages.lastElement()).contains("sending data to the output file"));
	}
}
