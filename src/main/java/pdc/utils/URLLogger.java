package pdc.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * This is the default logger for URLSocket.  It will be used for
 * debugging and logs sent via the servlet.  This is a singleton class.
 *
 */

public class URLLogger
{
   static URLLogger _URLLogger = null;
   String _baseurl;
   URL _url;

   /**
    * Constructor for URLLogger this is an internal constructor
    * and is used as part of the creation of the singleton instance
    *
    * @param baseurl  URL used to create fully qualified URL for log
    *                 server.
    * @exception      MalformedURLException
    */
   public URLLogger(String baseurl)
      throws MalformedURLException
   {
      _url = null;
      _baseurl = baseurl;
      // "logger" is appended directly, so baseurl must end with the path separator. For example, a
      // base ending in "/app/" gives ".../app/logger".
      _url = new URL(_baseurl + "logger");
   }

   /**
    * Get the logger if one is enabled via properties.
    * This is using the singleton pattern.  If the var isn't set then
    * a log isn't enabled.
    *
    * @return Logger to be used by default for URLSocket
    */

   public static synchronized URLLogger GetLogger()
   {
      // If pdc.var.URLBase is unset while logging is enabled, the URL text begins with "null" and
      // has no protocol. Creation then fails and null is returned.
      String base = PDCEnv.getProperty("pdc.var.URLBase", null);
      String dolog = PDCEnv.getProperty("pdc.var.URLLogEnable", "false");
      // The logger is created once. Later calls return it even if pdc.var.URLLogEnable has since
      // been turned off.
      if (dolog.equalsIgnoreCase("true") && _URLLogger == null)
      {
         try
         {
             _URLLogger = new URLLogger(base);
         }
         catch (MalformedURLException e)
         {
              System.out.println("URLLogger GetLogger: " + e);
         }
      }
      return _URLLogger;
   }

   /**
    * Log a message.
    * Messages are written to the log URL
    *
    * @param msg  log message
    */

   public void log(String msg)
   {
      try
      {
          // getBytes uses the platform charset. Content-Length must be the byte count, not the
          // character count.
          byte[] b = msg.getBytes();
          int cnt = b.length;
          URLConnection c = _url.openConnection();
          c.setDoOutput(true);
          c.setDoInput(true);
          c.setRequestProperty("Content-Length", "" + cnt);
          c.connect();
          OutputStream os = c.getOutputStream();
          try
          {
              os.write(b, 0, b.length);
          }
          finally
          {
              os.close();
          }
          // Asking for the content length sends the request and waits for the response headers.
          // The response body is not read.
          c.getContentLength();  // Wait for response
          try
          {
              c.getInputStream().close();
          }
          catch (IOException ie)
          {
              // No response stream to release.
          }
      }
      catch (IOException e)
      {
          System.out.println("URLLogger log [" + _baseurl + "] for msg \"" + msg
              + "\": " + e);
          e.printStackTrace();
      }
   }
}
