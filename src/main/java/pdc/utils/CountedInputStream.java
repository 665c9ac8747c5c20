/*
 * Buffered stream whose array read keeps reading until the requested count is filled or the stream
 * ends.
 */
package pdc.utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountedInputStream extends BufferedInputStream
{
	public CountedInputStream(InputStream in)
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

		// Returns the total read; e.g. reads of 4 then 6 bytes for len 10 give 10. It gives -1
		// only when nothing was read before end of stream.
		return (sumread != 0) ? sumread : nread;
	}
}
