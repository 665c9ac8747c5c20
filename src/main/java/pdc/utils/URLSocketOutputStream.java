package pdc.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Class URLScoketOutputStream handles all writes for URLSocket.
 *
 */
class URLSocketOutputStream
   extends OutputStream
{
   /**
    * Each getOutputStream call creates a new wrapper, and all of them feed the same socket write
    * queue. close and flush do nothing. The socket closes only through URLSocket.close, and each
    * write is queued as its own request.
    */
   URLSocket _usock;

   /**
    * Constructor for URLSocketOutputStream.
    *
    * @param usock    URLSocket queue.
    */
   public URLSocketOutputStream(URLSocket usock)
   {
      _usock = usock;
   }

   /**
    * Close the OutputStream.  This does not close the URLSocket
    * underneath.
    */
   public void close()
   {
   }

   /**
    * Flush the OutputStream.  This does not flush the URLSocket
    * underneath.
    */
   public void flush()
   {
   }

   /**
    * Write routine for OutputStream.  Writes to the URLScoket.
    *
    * @param b buffer to be read from.
    * @exception IOException
    */
   public void write(byte[] b)
      throws IOException
   {
      // The whole array goes out as one queued buffer and one request. An empty array still
      // produces a request.
      _usock.write(b, 0, b.length);
   }

   /**
    * Write routine for OutputStream.  Writes to the URLScoket.
    *
    * @param b buffer to be read from.
    * @param ofs  offset in the buffer
    * @param len  length to write.
    * @exception IOException
    */
   public void write(byte[] b, int ofs, int len)
      throws IOException
   {
      _usock.write(b, ofs, len);
   }

   /**
    * Write routine for OutputStream.  Writes to the URLScoket.
    *
    * @param b byte to be written.
    * @exception IOException
    */
   public void write(int b)
      throws IOException
   {
      // Each single-byte write is queued as its own one-byte buffer, which means one request per
      // call.
      byte[] buf = new byte[1];
      buf[0] = (byte) b;
      _usock.write(buf, 0, 1);
   }
}
