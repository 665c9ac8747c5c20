/*
 * Growable char buffer that collects values one at a time and builds a String by decoding them as
 * UTF-8 bytes, or as plain chars when _encode is null.
 */
package pdc.utils;

import java.io.UnsupportedEncodingException;

public class CharBuffer
{
	static final int	BASE_SIZE = 200;
	char[]				_buf;
	int					_length = 0;
	String				_encode;

	public CharBuffer()
	{
		_buf = new char[BASE_SIZE];
		_encode = "UTF-8";
	}

	public void append(int value)  // A bit silly, uses int for transparent utf8 access
	{
		int				newlen = _length + 1;
		char[]			tmp;

		// Grows by BASE_SIZE once the next length would reach capacity, so one slot always stays
		// spare; e.g. the 200th append grows the array from 200 to 400.
		if (newlen >= _buf.length)
		{
			tmp = new char[BASE_SIZE + _buf.length];
			System.arraycopy(_buf, 0, tmp, 0, _buf.length);
			_buf = tmp;
		}

		_buf[_length] = (char) value;
		_length = newlen;
	}


	public void reset()
	{
		_length = 0;
	}

	public String toString()
	{
		String			value = null;

		try {
			if (_encode != null)
			{
				value = new String(_buf, 0, _length);
				// Each char is narrowed to its low byte, so multi-byte sequences must be appended
				// one byte at a time, e.g. 0xC3 then 0xA9 decode to é.
				byte[] buf = new byte[_length];
				for (int i = 0 ; i < _length ; i++)
					buf[i] = (byte) _buf[i];
				value = new String(buf, _encode);
			}
			else
				value = new String(_buf, 0, _length);
		} catch (UnsupportedEncodingException e)
		  { value = new String(_buf, 0, _length); }
		return value;
	}
  
	public void get()
	{
		int			n = _length;

		for (int i=0; i < n; i++)
	  		System.out.println("_buf = " + (int) _buf[i] );

	}
}
