package pdc.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class URLSocketInputStream handles all reads for URLSocket.
 *
 */
class URLSocketInputStream
   extends InputStream
{
   URLSocket _usock;

   /**
    * Constructor for URLSocketInputStream.
    *
    * @param usock    URLSocket queue.
    */
   public URLSocketInputStream(URLSocket usock)
   {
      _usock = usock;
   }

   /**
    * Close the InputStream.  This does not close the URLSocket
    * underneath.
    */
   public void close()
   {
   }

   /**
    * Number of bytes that can be read without waiting.
    */
   public int available()
      throws IOException
   {
      return _usock.available();
   }

   /**
    * Read routine for InputStream.  Reads from the URLSocket.
    *
    * @param b buffer to be filled.
    * @param ofs  offset in the buffer
    * @param len  length to read.
    * @return number of bytes read, or -1 once the socket is closed
    * @exception IOException
    */
   public int read(byte[] b, int ofs, int len)
      throws IOException
   {
      return _usock.read(b, ofs, len);
   }

   /**
    * Read routine for InputStream.  Reads one byte from the URLSocket.
    *
    * @return the byte, or -1 once the socket is closed
    * @exception IOException
    */
   public int read()
      throws IOException
   {
      byte[] buf = new byte[1];
      int n = _usock.read(buf, 0, 1);
      return (n == 1) ? (buf[0] & 0xff) : -1;
   }
}
