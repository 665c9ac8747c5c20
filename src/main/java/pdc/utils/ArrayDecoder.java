package pdc.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Properties;

/**
 * Decodes an array described by encoding, size (bytes per element), count and byte order.
 */
public class ArrayDecoder
{
	String				_encoding;
	String				_order;
	int					_size;
	int					_count;
	String				_propbase;
	String				_encodedData;
	byte[]				_rawData;
	Base64				_b64;
 	DataInputStream		_dstream;
	ByteArrayOutputStream	_strbuf;
	String				_encode = "UTF-8";  // Encoding type for string arrays


	public ArrayDecoder()
	{ _b64 = new Base64(); }


	// Setup to be used by server code, uses ServerResponse object
	// and a property key to an array attribute.

	public void setArray(ServerResponse srvrresp, String propbase)
	{
		_propbase = propbase;
		// Missing properties default to base64 data, zero size and count, and little-endian order.
		_encoding = srvrresp.getProperty(propbase + ".encoding", "base64");
		_size     = srvrresp.getIntProperty(propbase + ".size", 0);
		_count    = srvrresp.getIntProperty(propbase + ".count", 0);
		_order    = srvrresp.getProperty(propbase + ".byteorder", "little");
		_encodedData = srvrresp.getProperty(propbase, "");

		// Decode the base64 input data
		if ( _encoding.equals("base64") )
			_rawData = _b64.decode(_encodedData);

		// With size 1 or less no stream is built. Only the boolean, byte and String loaders work
		// then, since they read _rawData directly.
		if (_size > 1)
		{
			// reorder bytes from flipped order
			if ((_order.equals("little")))
				_b64.flipBytes(_rawData, _b64.size(), _size);

			// Wrap _rawData in a stream-handler
			ByteArrayInputStream	istream = new ByteArrayInputStream(_rawData);
			// DataInputStream reads big-endian, which is why little-endian input is reordered
			// before this point.
			_dstream = new DataInputStream(istream);
		}
		_strbuf = new ByteArrayOutputStream(); // String buffer for string decode
	}


	// General setup, array passed as encoded string

	public int setArray(String data, Properties props)
	{
		_propbase = null;
		_encoding = props.getProperty("encoding", "base64");
		try { _size = Integer.parseInt(props.getProperty("size", "0")); }
			catch(Exception ex) { _size = 0; }
		try { _count = Integer.parseInt(props.getProperty("count", "0")); }
			catch(Exception ex) { _count = 0; }
		_order = props.getProperty("byteorder", "little");
		_encodedData = data;

		// Decode the base64 input data
		if ( _encoding.equals("base64") )
			_rawData = _b64.decode(_encodedData);

		if (_size > 1)
		{
			// reorder bytes from flipped order
			if ((_order.equals("little")))
				_b64.flipBytes(_rawData, _b64.size(), _size);

			// Wrap _rawData in a stream
			ByteArrayInputStream	istream = new ByteArrayInputStream(_rawData);

			// and re-wrap in a DataStream
			_dstream = new DataInputStream(istream);
		}
		_strbuf = new ByteArrayOutputStream(); // String buffer for string decode
		// Returns the element count so the caller can size the target array.
		return _count;
	}


	// Utilities for xmlencoding arrays of various primitive types

	public void xmlencode(StringBuffer buffer, String tag, String data,
						  int unitsize, int count)
	{
		buffer.append('<');
		buffer.append(tag);
		buffer.append(" encoding=\"base64\" size=\"");
		buffer.append(unitsize); buffer.append("\" count=\"");
		buffer.append(count);
		// The output always declares base64 and big-endian order. A decoder reading it therefore
		// skips the byte flip.
		buffer.append("\" byteorder=\"big\">");
		buffer.append(data);
		buffer.append("</"); buffer.append(tag); buffer.append(">");
	}


	public void xmlencode(StringBuffer buffer, String tag, String[] data,
						  int count)
	{
		// Strings go out with unit size 1, which sends them through the direct byte path on
		// decode.
		xmlencode(buffer, tag, _b64.encode(data, count), 1, count);
	}


	public void xmlencode(StringBuffer buffer, String tag, long[]  data,
						  int count)
	{
		xmlencode(buffer, tag, _b64.encode(data, count), 8, count);
	}


	// -------------------------------------------------------------------------
	// Next section are routines for loading from the binary array decoder object

	// 1-byte values, never get swapped

	public void loadArray(boolean[] array)
	{
		// Each loader writes _count elements. The target array must be at least that long.
		for (int i = 0 ; i < _count ; i++)
			array[i] = (_rawData[i] != 0);
	}


	public void loadArray(byte[] array)
	{
		System.arraycopy(_rawData, 0 , array, 0, _count);
	}


	// 2-byte data values

	public void loadArray(short[] array)
	{
		// Errors are printed and swallowed. Elements after the failure keep their previous values.
		try {
			for (int i = 0 ; i < _count ; i++)
				array[i] = _dstream.readShort();
		} catch (Exception e) { System.out.println("Exception in array decoder: " + e); }
	}


	// 4 or 8 -byte values

	public void loadArray(int[] array)
	{
		try {
			for (int i = 0 ; i < _count ; i++)
				array[i] = _dstream.readInt();
		} catch (Exception e) {
			System.out.println("Exception in array decoder: " + e);
			throw new IllegalStateException("Array decoder could not read " + _count + " int elements", e);
		}
	}


	public void loadArray(long[] array)
	{
		try {
			switch (_size)
			{
			  // A size of 4 widens ints into longs. Any size other than 4 or 8 leaves the array
			  // untouched.
			  case 4:
				for (int i = 0 ; i < _count ; i++)
					array[i] = _dstream.readInt();
				break;
			  case 8:
				for (int i = 0 ; i < _count ; i++)
					array[i] = _dstream.readLong();
				break;
			}
		} catch (Exception e) { System.out.println("Exception in array decoder: " + e); }
	}


	// 4 byte floating point data

	public void loadArray(float[] array)
	{
		try {
			for (int i = 0 ; i < _count ; i++)
				array[i] = _dstream.readFloat();
		} catch (Exception e) { System.out.println("Exception in array decoder: " + e); }
	}


	// 8 byte floating point data

	public void loadArray(double[] array)
	{
		try {
			for (int i = 0 ; i < _count ; i++)
				array[i] = _dstream.readDouble();
		} catch (Exception e) { System.out.println("Exception in array decoder: " + e); }
	}


	// Loader for array of strings. Encoding is null-terminated strings
	// separated by nulls

	public void loadArray(String[] array)
	{
		int		ofs = 0;
		String	error = null;
		
		for (int i = 0 ; i < _count ; i++)
		{
			// Fill the string buffer with bytes until null is reached
			_strbuf.reset();
			// Each string ends at a zero byte, and the following ofs++ skips it. For example,
			// bytes 'a','b',0,'c',0 with count 2 give "ab" and "c".
			while ((_rawData[ofs] != 0))
				_strbuf.write(_rawData[ofs++]);
			ofs++;

			// Decode with the configured encoding, falling back to the platform default
			try
			{
				array[i] = _strbuf.toString(_encode);
			} catch (Exception ex)
			{
				array[i] = _strbuf.toString();
				error = ex.toString();
			}
		}
		
		// Only the last decoding error is reported, once, after all strings are filled.
		if (error != null)
			System.out.println("Exception in array decoder: " + error);
		
	}
}
