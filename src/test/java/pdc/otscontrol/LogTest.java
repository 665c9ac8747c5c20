/*
 * Checks the line that a Log device receives. A Logging whose append collects each message in a
 * Vector is added with Log.addDevice, one Log.info line is written, and the device is removed in
 * finally. One test checks the hour of the timestamp, the other that accented text is kept.
 */
package pdc.otscontrol;

import static org.junit.Assert.assertTrue;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.Test;

public class LogTest
{
	@Test
	public void timestampHourIsOnTheTwentyFourHourClock()
	{
		TimeZone saved = TimeZone.getDefault();
		// a zone where it is now about 15:00, an afternoon hour on the 24-hour clock
		int offset = 15 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
		// Offsets above +14 are wrapped by 24; at 00:xx UTC the offset 15 becomes -9, which still
		// gives about 15:00 local time.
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
			Log.info("test", "stamp");
		}
		finally
		{
			Log.removeDevice(dev);
			TimeZone.setDefault(saved);
		}
		String line = (String)lines.lastElement();
		// Characters 11 to 13 of the line are read as the hour. 13 or more shows the 24-hour
		// clock, where a 12-hour clock would give 3.
		int hour = Integer.parseInt(line.substring(11, 13).trim());
		assertTrue(line, hour >= 13);
	}

	@Test
	public void accentedLettersAreKept()
	{
		final Vector lines = new Vector();
		Logging dev = new Logging() {
			public void append(String msg) { lines.addElement(msg); }
			public void replace(Vector messages) { }
		};
		String text = "Caf\u00e9 ready";
		try
		{
			Log.addDevice(dev);
			Log.info("test", text);
		}
		finally
		{
			Log.removeDevice(dev);
		}
		String line = (String)lines.lastElement();
		// as the default charset encodes and decodes it
		assertTrue(line, line.endsWith(new String(text.getBytes())));
	}
}
