package pdc.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

import pdc.http.HTTPDefaultLogger;

/**
 * This class simulates Socket using the web servlet and a URL.  This is
 * used when direct socket access isn't allowed.  The class maintains
 * its own writer thread when it is created.  All writes are queued
 * up and then done in a single thread.
 *
 */

public class URLSocket
   implements Runnable
{
   public static long _IOTimeout = 10000;  // 10 sec timeout

   String    _baseurl;
   String    _service;
   String    _key;
   String    _name;
   String    _urlname;
   URL       _url;
   ByteArrayOutputStream _buffer = new ByteArrayOutputStream();
   ByteArrayInputStream _in;
   long      _keepAliveTime = 2000;
   boolean   _active = true;
   boolean   _debug = false;
   InputStream _readerInput = null;
   int _connectTimeout = 5000;
   LinkedList _bufferQueue = new LinkedList();
   Thread _thread = null;
   String _readerid = null;

   /**
    * URLSocket Constructor.  Generates a key name and attempts to connect to
    * the servlet.
    *
    * @param baseurl  base of the URL up to the single servlet.
    * @param service  service name which should be appended to base
    *                 should be the service name for the servlet -
    *                 this is separate from baseurl because baseurl is
    *                 often used with other servlets.
    * @exception      IOException from the failure to make a URL, IOException
    */

   public URLSocket(String baseurl, String service)
      throws IOException
   {
      _baseurl = baseurl;
      _service = service;
      // Key layout is "/" + hashCode + "-" + creation millis, e.g. "/4711-1000". The time part
      // separates two sockets that get the same hash code.
      StringBuffer key = new StringBuffer();
      key.append("/");
      key.append(hashCode());
      key.append("-");
      key.append(System.currentTimeMillis());
      _key = key.toString();
      _readerid = URLSocketReader.GetReaderId();
      // Full URL is base + service + key + "?" + reader id. _name keeps only the path, without the
      // reader id, and identifies the socket.
      _urlname = _baseurl + _service + _key + "?" + _readerid;
      URI uri = URI.create(_urlname);
      _name = uri.getPath();
      _url = uri.toURL();
      // The writer thread must be running before the first write, because writes are only queued.
      _thread = new Thread(this, "URLSocketWriter:" + _urlname);
      _thread.start();
      // The zero-length write still produces one request. URLSocketReader.AddURLSocket is called
      // only after that request is queued.
      byte[] b = new byte[1];

      // Send a test packet through the URL to make sure that it is opened up.
      // This will also cause the URLSocketReader to get a ref to this socket
      write(b, 0, 0);
      URLSocketReader.AddURLSocket(this);
   }

   /**
    * Constructor with a connect time out.
    *
    * @param baseurl  base of the URL up to the single servlet.
    * @param service  service name which should be appended to base
    *                 should be the service name for the servlet -
    *                 this is separate from baseurl because baseurl is
    *                 often used with other servlets.
    * @param connectTimeout connection to URL not returned after this time
    */

   public URLSocket(String baseurl, String service, int connectTimeout)
      throws IOException
   {
       this(baseurl, service);
       _connectTimeout = connectTimeout;
   }

   /**
    * Constructor with a debug flag.
    *
    * @param baseurl  base of the URL up to the single servlet.
    * @param service  service name which should be appended to base
    *                 should be the service name for the servlet -
    *                 this is separate from baseurl because baseurl is
    *                 often used with other servlets.
    * @param debug True if debug options populated.
    */

   public URLSocket(String baseurl, String service, boolean debug)
      throws IOException
   {
       this(baseurl, service);
       // Set after this(...) has started the writer and queued the test packet, so that first
       // request may be sent without debug output.
       _debug = debug;
   }


   /**
    * Get the short name of this URL.  This is often used to
    * uniquely identify the socket.
    *
    * @return String short URL name.
    */

   public String getURLName()
   {
      return _name;
   }

   /**
    * Get the full name of this URL.
    *
    * @return String full URL name
    */

   public String getURL()
   {
      String url = null;
      if (_url != null)
      {
         url = _url.toString();
      }
      return url;
   }

   /**
    * Get the base name of this URL.
    *
    * @return String base URL name.
    */

   public String getBaseURL()
   {
      return _baseurl;
   }

   /**
    * Close the socket.  Close works by removing this socket from
    * the socket list and then sending a close message
    * to the server.
    *
    */

   public synchronized void close()
   {
      // Removed from the reader list first, so no more data is delivered to a closing socket.
      URLSocketReader.RemoveURLSocket(this);
      try
      {
         if (_readerInput != null)
         {
            _readerInput.close();
         }
      }
      catch (Exception e) {}

      try
      {
         // The socketclose address is queued just ahead of the empty buffer, so the writer thread
         // switches _url only after the data queued before it has been sent.
         String closeSpec = _baseurl + "socketclose?id=" + _name +
                      "&reader=" + _readerid;
         URL closeUrl = new URL(closeSpec);
         byte[] b = new byte[0];
         synchronized (_bufferQueue)
         {
            _bufferQueue.addLast(closeUrl);
            write(b, 0, 0);
         }
      }
      catch (Exception e)
      {
         System.out.println("URLSocket.close error " + e);
      }
      // _active is cleared only after the close message is queued, because write refuses buffers
      // once inactive. The writer loop keeps draining the queue afterwards. notify wakes a read
      // waiting on this object so it sees the closed state.
      _active = false;
      notify();
   }

   /**
    * Finalize the URLSocket.  This checks to make sure that the
    * URLSocket was actually closed.
    *
    * @exception Throwable
    */

   protected void finalize()
      throws Throwable
   {
      System.out.println("Finalizing URL socket: " + _urlname  + " code " + hashCode());
      // Closes only if still active, so a socket that was closed normally sends no second close
      // message.
      if (_active )
      {
          close();
      }
      super.finalize();
   }

   /**
    * Get the output stream.  Really a front for write()
    *
    * @return OutputStream - URLSocket Stream
    */

   public OutputStream getOutputStream()
   {
       return ( new URLSocketOutputStream(this) );
   }

   /**
    * Get the input stream.  Really a front for read()
    *
    * @return InputStream - URLSocket Stream
    */

   public InputStream getInputStream()
   {
       return ( new URLSocketInputStream(this) );
   }

   /**
    * addReceivedData buffers up data and fires a notify.
    *
    * @param buf  buffer with data read.
    * @param ofs  offset in buffer
    * @param cnt  number of bytes to process
    * @exception IOException
    */
   public synchronized void addReceivedData(byte[] buf, int ofs, int cnt)
      throws IOException
   {
      // Incoming data collects in _buffer while an earlier chunk is still being read from _in. It
      // becomes the next _in only once _in is used up.
      _buffer.write(buf, ofs, cnt);
      if (cnt == 0)
      {
         System.out.println(_urlname + " received zero bytes");
      }
      notify();
   }

   /**
    * Get the number of bytes avaliable to be read.
    * This is very questionable.  Its possible for this
    * to be zero still when the actual value will be big.
    *
    * @return number of bytes read or zero if not read
    * @exception IOException
    */
   public synchronized int available()
      throws IOException
   {
      // Counts only the current chunk. Data that arrives after _in was built is not included until
      // _in is drained.
      if (_in == null && _buffer.size() > 0)
      {
         _in = new ByteArrayInputStream(_buffer.toByteArray());
         _buffer.reset();
      }
      return ((_in != null) ? _in.available() : 0);
   }

   /**
    * Read a buffer fully from a stream
    *
    * @param s InputStream to read
    * @param b buffer to fill up
    * @return int - the number of bytes read
    * @exception IOException
    */
   int readCounted(InputStream s, byte b[])
      throws IOException
   {
      int cnt, ofs;
      ofs = 0;
      while (ofs < b.length)
      {
         cnt = s.read(b, ofs, b.length - ofs);
         // Stops at end of stream or on a zero-byte read. The result can then be less than
         // b.length.
         if (cnt <= 0)
         {
            break;
         }
         ofs += cnt;
      }
      return (ofs);
   }

   /**
    * Tell URLSocket to operate in debug mode
    *
    * @param d debug flag
    */
   public void setDebug(boolean d)
   {
      _debug = d;
   }
   
   /**
    * Queue a buffer to be written to the server.  The URLSocket writer 
    * thread will then write the buffer.  All exceptions are cought
    * in the run routine.
    *
    * @param b    buffer to write
    * @param ofs  offset into the buffer
    * @param cnt  count of bytes to write.
    * @exception  IOException
    */
   public void write(byte[] b, int ofs, int cnt)
      throws IOException
   {
      if (!_active)
      {
         throw new IOException("URLSocket " + _urlname + " is not open.");
      }
      // The bytes are copied, so the caller may reuse b as soon as write returns. A negative cnt,
      // or ofs + cnt beyond b, throws before anything is queued.
      byte[] nb = new byte[cnt];
      System.arraycopy(b, ofs, nb, 0, cnt);
      synchronized (_bufferQueue)
      {
         _bufferQueue.addLast(nb);
         _bufferQueue.notify();
      }
   }

   /**
    * Run the writer thread for URLSocket.  This pulls from the
    * queue of data set up by URLSocket.write.  This pull off
    * all queued data and writes it to the server. 
    *
    */
   public void run()
   {
      byte[] b = null;
      // After close the loop continues until the queue is empty, so the close message is still
      // sent.
      while (_active || (_bufferQueue.size() > 0))
      {
         b = null;
         synchronized (_bufferQueue)
         {
            if (_bufferQueue.size() == 0)
            {
               try
               {
                  // The one-second wait lets the loop recheck _active even when no notify arrives.
                  _bufferQueue.wait(1000);
               }
               catch (InterruptedException e)
               {
                  System.out.println("URLSocket writer interrupted");
               }
            }
            if (_bufferQueue.size() > 0)
            {
               Object o = _bufferQueue.removeFirst();
               if (o instanceof URL)
               {
                  _url = (URL)o;
               }
               else
               {
                  b = (byte[])o;
               }
            }
         }
         if (b != null)
         {
            try
            {
               urlwrite(b, 0, b.length);
            }
            catch (IOException e)
            {
               System.out.println("URLSocket error writing buffer: " + e);
               // close is called from the writer thread itself. It queues the socketclose message,
               // which this same loop then sends before exiting.
               close();
            }
         }
      }
   }

   /**
    * URL writes but retries in the event that the server response
    * has no valid content length.
    *
    * @param  b   Buffer to write
    * @param  ofs Offset in the buffer
    * @param  cnt number of bytes to write
    */

    protected void urlwrite(byte[] b, int ofs, int cnt)
      throws IOException
   {
      int rcnt = 0;
      // Up to 10 attempts, 50 ms apart, while the response reports a negative content length.
      int retries = 10;
      do
      {
         if (_debug)
         {
            System.out.println("=== URLSocket writing " + cnt + " bytes to [" +
               _urlname + "] @ " + System.currentTimeMillis() + " ===");
            String[] hd = HTTPDefaultLogger.dumpHex(b, ofs, cnt);
            for (int i = 0; i < hd.length; i++)
            {
               System.out.println(hd[i]);
            }
         }

         URLConnection c = null;
         boolean notConnected = true;
         // Retries connect() 50 ms apart; failed connects count against the same attempt limit.
         while (notConnected)
         {
            if (_debug){
                System.out.println("Opening connection with url " + _url);
            }
            c = _url.openConnection();
            c.setConnectTimeout(_connectTimeout);

            if (_debug){
                System.out.println("After connection with url");
            }
            c.setDoOutput(true);
            c.setDoInput(true);
            c.setRequestProperty("Content-Length", "" + cnt);
            c.setRequestProperty("Content-Type", "video/x-mng");

            try
            {
                if (_debug)
                   System.out.println("Request connect");
                c.connect();
                if (_debug)
                   System.out.println("1) Request connect");
                notConnected = false;
            }
            catch (IOException e) // Retry on a connect error
            {
                System.out.println("Caught exception and retrying connection for URLSocket.write for [" + _urlname + "]: e" + e);
                e.printStackTrace();
                if (--retries <= 0)
                {
                   throw e;
                }
                try
                {
                   Thread.sleep(50);
                }
                catch (Exception ie) {};
            }
         }
         try {
            if (_debug)
            {
                System.out.print("2.... Check the Output");
                System.out.println(". write " + new String(b,ofs,cnt) + ". End");
            }
            OutputStream os = c.getOutputStream();
            os.write(b, ofs, cnt);
            os.close();
         }
         catch (IOException e)
         {
            System.out.println("Caught exception in URLSocket.write to output stream for [" + _urlname + "]: e" + e);
            e.printStackTrace();
            // A failure while writing the body is rethrown. This ends the retries, and run() then
            // closes the socket.
            throw e;
         }
        
         try
         {
            if (_debug)
                System.out.println("4) Retrieve the content length");
            // getContentLength returns -1 when the header is missing. If it throws, rcnt keeps its
            // earlier value, which is 0 on the first attempt, and the loop ends.
            rcnt = c.getContentLength();  // Wait for response
            if (_debug)
                System.out.println("5) count " + rcnt); 
         }
         catch (Exception e)
         {
            System.out.println("Caught exception in URLSocket.write (getContentLength) for [" + _urlname + "]: e" + e);
            e.printStackTrace();
         }
         try
         {
            c.getInputStream().close();
         }
         catch (IOException e) {}
         // A negative content length means the write failed; sleep & retry
         if (rcnt < 0)
         {
	    	System.out.println(System.currentTimeMillis() + ". " + 
				Thread.currentThread().hashCode() + 
			   ". URLSocket.write getContentLength had error for " + _urlname);
            try
	    	{
               Thread.sleep(50);
	    	}
	    	catch (Exception e) {};
         }
         if (_debug)
            System.out.println("6) Ending with rcnt " + rcnt);
         retries--;
      } while (rcnt < 0 && retries > 0);
   }

   /**
    * Reads received data, waiting while the socket is active and no
    * data has arrived yet.
    *
    * @param  b   Buffer to read
    * @param  ofs Offset in the buffer
    * @param  cnt number of bytes to read
    * @return number of bytes read, or -1 if the socket closed first
    * @throws IOException
    */

   public int read(byte[] b, int ofs, int cnt)
      throws IOException
   {
      int retcnt = -1;
      boolean nodata = true;
      // Returns -1 only if the socket becomes inactive before any data arrives. Each wait lasts at
      // most one second, so a close is noticed.
      while (_active && nodata)
      {
         synchronized(this)
         {
            if (_in == null && _buffer.size() > 0)
            {
               _in = new ByteArrayInputStream(_buffer.toByteArray());
               _buffer.reset();
            }
            if (_in != null)
            {
               retcnt = _in.read(b, ofs, cnt);
               // _in is cleared once it is drained, so the next read picks up whatever has built
               // up in _buffer.
               if (_in.available() <= 0)
               {
                  _in = null;
               }
               nodata = false;
            }
            else
            {
               try
               {
                  wait(1000);
               }
               catch (Exception e) {}
            }
            notify();
         }
      }
      return(retcnt);
   }  
}
