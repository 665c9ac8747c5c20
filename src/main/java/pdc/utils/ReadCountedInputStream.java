package pdc.utils;

import java.io.InputStream;

/**
 * Like CountedInputStream, but without buffering, so no bytes past the
 * ones asked for are taken from the stream underneath.
 */
public class ReadCountedInputStream extends CountedInputStream
{
	public ReadCountedInputStream(InputStream in)
	{
		super(in);
		buf = new byte[1]; // a one-byte buffer never reads ahead
	}
}
