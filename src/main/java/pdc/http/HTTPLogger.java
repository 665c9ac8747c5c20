/*
 * Contract for the server's logger. A bitmask of category flags chooses which event methods write
 * anything, setters replace, add or remove flags, and setLogFile redirects the output.
 */
package pdc.http;

import java.io.IOException;

public interface HTTPLogger {

    /**
     * With no bits set, every category is off.
     */
    public static final int NOTHING = 0;

    /**
     * Each category takes its own bit, so flags combine with |. For example ERRORS|REQUESTS is 5.
     */
    public static final int ERRORS          = 1 << 0;
    public static final int LOGGINS         = 1 << 1;
    public static final int REQUESTS        = 1 << 2;
    public static final int REQUEST_HEADERS = 1 << 3;
    public static final int REPLY_HEADERS   = 1 << 4;
    public static final int REQUEST_DATA    = 1 << 5;
    public static final int REPLY_DATA      = 1 << 6;
    public static final int DEBUG           = 1 << 7;
    public static final int INFO            = 1 << 8;

    public void setLogLevel(int level);
    public void addLogLevel(int level);
    public void removeLogLevel(int level);
    public int  getLogLevel();

    public void setLogFile(String filename) throws IOException;
    public void error(String msg);
    public void error(HTTPRequest req,String msg);
    public void login(HTTPRequest req,boolean ok);
    public void request(HTTPRequest req);
    public void requestHeader(HTTPRequest req,byte[] buf);
    public void requestHeader(HTTPRequest req,String buf);
    public void replyHeader(HTTPRequest req,byte[] buf);
    public void requestData(HTTPRequest req,byte[] buf);

    /**
     * Logs only the len bytes that start at ofs.
     */
    public void replyData(HTTPRequest req,byte[] buf,int ofs,int len);

    public void replyData(HTTPRequest req, byte[] buf);

    public void debug(String msg);
    public void debug(HTTPRequest req,String msg);

    public void info(String msg);
    public void info(HTTPRequest req,String msg);
}
