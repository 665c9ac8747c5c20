package pdc.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Like CountedInputStream, but without buffering, so no bytes past the
 * ones asked for are taken from the stream underneath.
 */
public class ReadCountedInputStream extends FilterInputStream
{
	public ReadCountedInputStream(InputStream in)
	{
		super(in);
	}

	// Keeps reading until len bytes are read or the stream ends.

	public synchronized int read(byte[] b, int off, int len)
		 throws IOException
	{
		int sumread = 0;
		int nread = super.read(b, off, len);

		while ((len > 0) && (nread != -1))
		{
			sumread += nread;
			off += nread;
			len -= nread;
			nread = super.read(b, off, len);
		}

		return (sumread != 0) ? sumread : nread;
	}
}
