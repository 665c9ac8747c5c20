package pdc.utils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Base64 coding of strings and arrays for the CDS wire format. Numbers are written
 * big-endian (byteorder="big"), a boolean as one byte 0 or 1, and each string of a
 * String array in UTF-8 followed by a NUL (the form ArrayDecoder.loadArray(String[]) reads).
 */
public class Base64
{
	int		_size = 0;	// bytes of the last decode

	public Base64()
	{
	}

	public byte[] decode(String data)
	{
		byte[] raw = java.util.Base64.getMimeDecoder().decode(data == null ? "" : data);
		_size = raw.length;
		return raw;
	}

	public int size()
	{
		return _size;
	}

	/** Reverses the byte order of each unitSize group in the first len bytes. */
	public void flipBytes(byte[] data, int len, int unitSize)
	{
		for (int ofs = 0; ofs + unitSize <= len; ofs += unitSize)
		{
			for (int i = 0, j = unitSize - 1; i < j; i++, j--)
			{
				byte b = data[ofs + i];
				data[ofs + i] = data[ofs + j];
				data[ofs + j] = b;
			}
		}
	}

	String encodeBytes(byte[] raw)
	{
		return java.util.Base64.getEncoder().encodeToString(raw);
	}

	public String encode(String s)
	{
		return encodeBytes(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public String encode(boolean[] values, int count)
	{
		byte[] raw = new byte[count];
		for (int i = 0; i < count; i++)
			raw[i] = (byte) (values[i] ? 1 : 0);
		return encodeBytes(raw);
	}

	public String encode(byte[] values, int count)
	{
		byte[] raw = new byte[count];
		System.arraycopy(values, 0, raw, 0, count);
		return encodeBytes(raw);
	}

	public String encode(short[] values, int count)
	{
		ByteBuffer buf = ByteBuffer.allocate(count * 2); // big-endian
		buf.asShortBuffer().put(values, 0, count);
		return encodeBytes(buf.array());
	}

	public String encode(int[] values, int count)
	{
		ByteBuffer buf = ByteBuffer.allocate(count * 4); // big-endian
		buf.asIntBuffer().put(values, 0, count);
		return encodeBytes(buf.array());
	}

	public String encode(long[] values, int count)
	{
		ByteBuffer buf = ByteBuffer.allocate(count * 8); // big-endian
		buf.asLongBuffer().put(values, 0, count);
		return encodeBytes(buf.array());
	}

	public String encode(float[] values, int count)
	{
		ByteBuffer buf = ByteBuffer.allocate(count * 4); // big-endian
		buf.asFloatBuffer().put(values, 0, count);
		return encodeBytes(buf.array());
	}

	public String encode(double[] values, int count)
	{
		ByteBuffer buf = ByteBuffer.allocate(count * 8); // big-endian
		buf.asDoubleBuffer().put(values, 0, count);
		return encodeBytes(buf.array());
	}

	public String encode(String[] values, int count)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (int i = 0; i < count; i++)
		{
			byte[] b = values[i].getBytes(java.nio.charset.StandardCharsets.UTF_8);
			bos.write(b, 0, b.length);
			bos.write(0);
		}
		return encodeBytes(bos.toByteArray());
	}
}
