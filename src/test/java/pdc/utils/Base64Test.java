/*
 * Round-trip tests for Base64 and ArrayDecoder. Arrays of longs, strings and ints are encoded,
 * then decoded back through ArrayDecoder under properties that give element size, count and byte
 * order, and must come out equal.
 */
package pdc.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

public class Base64Test
{
	/**
	 * Builds the properties that setArray reads alongside the encoded text: bytes per element,
	 * element count and byte order.
	 */
	static Properties props(int size, int count, String order)
	{
		Properties p = new Properties();
		p.setProperty("size", "" + size);
		p.setProperty("count", "" + count);
		p.setProperty("byteorder", order);
		return p;
	}

	@Test
	public void longArrayGoesBackThroughArrayDecoderBigEndian()
	{
		long[] v = { 1L, -2L, 0x0102030405060708L };
		ArrayDecoder ad = new ArrayDecoder();
		ad.setArray(new Base64().encode(v, 3), props(8, 3, "big"));
		long[] out = new long[3];
		ad.loadArray(out);
		assertArrayEquals(v, out);
	}

	@Test
	public void stringArrayGoesBackThroughArrayDecoder()
	{
		String[] v = { "ab", "", "\u00e9t\u00e9" };
		ArrayDecoder ad = new ArrayDecoder();
		ad.setArray(new Base64().encode(v, 3), props(1, 3, "big"));
		String[] out = new String[3];
		ad.loadArray(out);
		assertArrayEquals(v, out);
	}

	@Test
	public void littleEndianDataIsFlippedPerUnit()
	{
		Base64 b64 = new Base64();
		byte[] raw = b64.decode(b64.encode(new int[] { 0x01020304, -5 }, 2));
		assertEquals(8, b64.size());
		// Reverses each 4-byte unit of the big-endian raw bytes, so the re-encoded data is
		// little-endian and the decoder, told "little", must flip it back.
		b64.flipBytes(raw, raw.length, 4);
		ArrayDecoder ad = new ArrayDecoder();
		ad.setArray(b64.encode(raw, raw.length), props(4, 2, "little"));
		int[] out = new int[2];
		ad.loadArray(out);
		assertArrayEquals(new int[] { 0x01020304, -5 }, out);
	}
}
