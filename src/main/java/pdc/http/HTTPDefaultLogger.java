/*
 * Writes server log lines shaped as "host - - [date] <request hash> message" to System.out, to a
 * supplied stream or to a file. A bitmask built from the HTTPLogger flags is decoded by
 * setLogLevel into one boolean per category. Each logging method checks its boolean and then calls
 * writeMsg while holding the object's lock. A hex dump is written entirely under one lock, so its
 * rows stay together. getDate changes the shared _calendar and _zoneOfs, and the logging methods
 * only reach it from inside that lock.
 */
package pdc.http;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Vector;

public class HTTPDefaultLogger implements HTTPLogger {

    protected OutputStream _out;
    /**
     * Reused by every getDate call, which resets its time first.
     */
    protected Calendar _calendar;
    /**
     * Holds the offset computed for the most recent timestamp.
     */
    protected String _zoneOfs;
    protected HTTPServer _server;

    /**
     * Bitmask of HTTPLogger flags. The booleans below are cached copies of its bits, so change it
     * only through setLogLevel to keep them in step.
     */
    protected int _logLevel;
    protected boolean _logInfo;
    protected boolean _logErrors;
    protected boolean _logLoggins;
    protected boolean _logRequests;
    protected boolean _logRequestHeaders;
    protected boolean _logReplyHeaders;
    protected boolean _logRequestData;
    protected boolean _logReplyData;
    protected boolean _logDebug;

    public HTTPDefaultLogger(HTTPServer server) {
        _server = server;
        _out = System.out;
        _calendar = Calendar.getInstance();

        // Hours and minutes, so +5:30 gives "+0530". A zero offset gives "-0000". Daylight saving
        // is included, and the value is recomputed for each timestamp in getDate.
        _zoneOfs = zoneOfs(_calendar);
        // By default headers, data and debug output are off.
        setLogLevel(ERRORS | LOGGINS | REQUESTS | INFO);
    }

    public HTTPDefaultLogger(HTTPServer server,OutputStream log) {
        this(server);
        // Runs after this(server), so it replaces the System.out default.
        _out = log;
    }

    public HTTPDefaultLogger(HTTPServer server,String logfile) throws IOException {
        this(server);
        // If the file cannot be opened, the IOException escapes and construction fails.
        setLogFile(logfile);
    }

    /**
     * Replaces the whole mask rather than merging it. Any bit not passed turns its category off.
     */
    public void setLogLevel(int level) {

        _logLevel = level;

        _logErrors = ((level & ERRORS) != 0);
        _logLoggins = ((level & LOGGINS) != 0);
        _logRequests = ((level & REQUESTS) != 0);
        _logRequestHeaders = ((level & REQUEST_HEADERS) != 0);
        _logReplyHeaders = ((level & REPLY_HEADERS) != 0);
        _logRequestData = ((level & REQUEST_DATA) != 0);
        _logReplyData = ((level & REPLY_DATA) != 0);
        _logDebug = ((level & DEBUG) != 0);
        _logInfo =  ((level & INFO) != 0);
    }

    public void addLogLevel(int level) {
        // ORs bits in. For example ERRORS|INFO (0x101) plus DEBUG (0x80) gives 0x181.
        setLogLevel(_logLevel | level);
    }

    public void removeLogLevel(int level) {
        // Clears only the given bits. For example 0x181 with DEBUG removed gives back 0x101.
        setLogLevel((~level) & _logLevel);
    }

    public int getLogLevel() {
        return(_logLevel);
    }

    public void setLogFile(String filename) throws IOException {
        // FileOutputStream opened this way overwrites an existing file instead of appending to it.
        _out = new FileOutputStream(filename);
    }

    private static String zoneOfs(Calendar c) {
        // Adds the raw and daylight-saving offsets in milliseconds and converts them to minutes.
        // For example -8h with no DST is -480, which h=8 and m=0 turn into "-0800".
        int zofs = (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / (60 * 1000);
        String sign = (zofs > 0) ? "+" : "-";
        zofs = Math.abs(zofs);
        int h = zofs / 60;
        int m = zofs % 60;
        return sign + ((h < 10) ? "0" : "") + h + ((m < 10) ? "0" : "") + m;
    }

    public String getDate() {
        return (getDate(System.currentTimeMillis()));
    }
    public String getDate(long timeInMillis) {
        // Date format returned:
        // 18/Sep/2001:07:54:10 +1000

        _calendar.setTimeInMillis(timeInMillis);

        Calendar c = _calendar;
        StringBuffer d = new StringBuffer();

        int dom = c.get(Calendar.DAY_OF_MONTH);
        if (dom < 10) {
            d.append('0');
        }
        d.append(dom);

        // Month names are fixed English abbreviations, whatever the default locale is.
        switch (c.get(Calendar.MONTH)) {
        case Calendar.JANUARY:
            d.append("/Jan/");
            break;
        case Calendar.FEBRUARY:
            d.append("/Feb/");
            break;
        case Calendar.MARCH:
            d.append("/Mar/");
            break;
        case Calendar.APRIL:
            d.append("/Apr/");
            break;
        case Calendar.MAY:
            d.append("/May/");
            break;
        case Calendar.JUNE:
            d.append("/Jun/");
            break;
        case Calendar.JULY:
            d.append("/Jul/");
            break;
        case Calendar.AUGUST:
            d.append("/Aug/");
            break;
        case Calendar.SEPTEMBER:
            d.append("/Sep/");
            break;
        case Calendar.OCTOBER:
            d.append("/Oct/");
            break;
        case Calendar.NOVEMBER:
            d.append("/Nov/");
            break;
        case Calendar.DECEMBER:
            d.append("/Dec/");
            break;
        }
        // The year is appended without padding.
        d.append(c.get(Calendar.YEAR));
        d.append(':');

        int hr = c.get(Calendar.HOUR_OF_DAY);
        int mn = c.get(Calendar.MINUTE);
        int sc = c.get(Calendar.SECOND);

        if (hr < 10) {
            d.append('0');
        }
        d.append(hr);
        d.append(':');

        if (mn < 10) {
            d.append('0');
        }
        d.append(mn);
        d.append(':');

        if (sc < 10) {
            d.append('0');
        }
        d.append(sc);
        d.append(' ');
        _zoneOfs = zoneOfs(c);
        d.append(_zoneOfs);

        return (d.toString());
    }

    /**
     * Each row covers 16 bytes: a decimal offset counted from start and zero-padded to 5 digits,
     * the bytes in hex, then printable ASCII with '.' for everything else. With len 20 there are
     * two rows, and the second starts "00016" and shows 4 bytes followed by 12 blank slots. A len
     * of 0 gives an empty array. start+len must lie within buf.
     */
    public static String[] dumpHex(byte[] buf,int start,int len) {

        Vector v = new Vector();
        for (int i = 0; i < len;i+=16) {
            StringBuffer line = new StringBuffer();
            StringBuffer data = new StringBuffer();
            StringBuffer text = new StringBuffer();
            int rmax = i + 16;
            for (int j = i;j < rmax;j++) {
                if (j >= len) {
                    data.append("   ");
                    text.append(" ");
                } else {
                    // The mask turns the signed byte into 0..255. For example (byte)0xC3 is -61
                    // and becomes 195, which prints as "c3".
                    int b = ((int)buf[j + start] & 0xFF);
                    String hex = Integer.toHexString(b);
                    if (hex.length() == 1) {
                        data.append("0");
                    }
                    data.append(hex);
                    data.append(" ");
                    // Only 0x20 through 0x7E are shown as characters.
                    if (b >= 0x20 && b < 0x7F) {
                        text.append((char)b);
                    } else {
                        text.append(".");
                    }
                }
            }
            String ofs = "" + i;
            // Offsets longer than 5 digits make zpad negative, so no padding is added.
            int zpad = 5 - ofs.length();
            for (int k = 0;k < zpad; k++) {
                line.append("0");
            }
            line.append(ofs);
            line.append(" | ");
            line.append(data.toString());
            line.append("| ");
            line.append(text.toString());
            v.add(line.toString());
        }
        // Copies the untyped Vector contents into a String array.
        Object[] oa = v.toArray();
        String[] sa = new String[oa.length];
        System.arraycopy(oa,0,sa,0,oa.length);

        return(sa);
    }

    public void writeMsg(HTTPRequest req,String msg) {

        String haddr = (req == null) ? "0.0.0.0" : req.getHostAddress();

        StringBuffer l = new StringBuffer();
        l.append(haddr);
        l.append(" - - [");
        l.append(getDate());
        l.append("] <");
        if (req != null) {
            // The hash lets a reader tell apart lines from requests that interleave in the log.
            l.append(req.hashCode());
        }
        l.append("> ");
        l.append(msg);
        l.append('\n');

        try {
            // Uses the platform default charset. If the write fails, a notice goes to System.out
            // and the message is lost.
            _out.write(l.toString().getBytes());
        }catch (IOException e) {
            System.out.println("Error writing log message.");
        }
    }

    public void error(String msg) {
        if (_logErrors) {
            synchronized(this) {
                writeMsg(null,"[ERROR] " + msg);
            }
        }
    }
    public void error(HTTPRequest req,String msg) {
        if (_logErrors) {
            synchronized(this) {
                writeMsg(req,"[ERROR] " + msg);
            }
        }
    }

    public void login(HTTPRequest req,boolean ok) {
        if (_logLoggins) {
            synchronized(this) {
                // req must be non-null here. A null user name is appended as the text "null".
                String uname = req.getUser();

                StringBuffer msg = new StringBuffer();
                msg.append("[LOGGIN] ");
                if (ok) {
                    msg.append("Successful");
                }else {
                    msg.append("Failed");
                }
                msg.append(" for \"");
                msg.append(uname);
                msg.append('"');
                writeMsg(req,msg.toString());
            }
        }
    }

    public void request(HTTPRequest req) {
        if (_logRequests) {
            synchronized(this) {
                StringBuffer msg = new StringBuffer();
                switch (req.getRequestType()) {
                case HTTPRequest.GET_REQUEST:
                    msg.append("\"GET ");
                    break;
                case HTTPRequest.HEAD_REQUEST:
                    msg.append("\"HEAD ");
                    break;
                case HTTPRequest.POST_REQUEST:
                    msg.append("\"POST ");
                    break;
                default:
                    msg.append("\"UNKNOWN ");
                    break;
                }
                msg.append(req.getTarget());
                msg.append("\" \"");
                // Falls back to the "uname" cookie and then to "-".
                String uname = req.getUser();
                if (uname == null) {
                    uname = req.getCookie("uname");
                }
                if (uname != null) {
                    msg.append(uname);
                }else {
                    msg.append('-');
                }

                msg.append("\" \"");
                // The header is looked up under its lower-case name with the trailing colon. A
                // missing agent leaves an empty quoted field.
                String agent = req.getHeaderProperty("user-agent:");
                if (agent != null) {
                    msg.append(agent);
                }
                msg.append('"');
                writeMsg(req,msg.toString());
            }
        }
    }
    public void requestHeader(HTTPRequest req,byte[] buf) {
        if (_logRequestHeaders) {
            synchronized(this) {

                // The whole dump is written inside one lock, so rows from one buffer are never
                // split by other messages.
                String[] rows = dumpHex(buf,0,buf.length);
                for (int i = 0;i < rows.length; i++) {
                    writeMsg(req,"[REQ HDR] " + rows[i]);
                }
            }
        }
    }
    public void requestHeader(HTTPRequest req,String sbuf) {
        if (_logRequestHeaders) {
            synchronized(this) {
                // The string is converted with the platform default charset before it is dumped.
                byte[] buf = sbuf.getBytes();
                String[] rows = dumpHex(buf,0,buf.length);
                for (int i = 0;i < rows.length; i++) {
                    writeMsg(req,"[REQ HDR] " + rows[i]);
                }
            }
        }
    }
    public void replyHeader(HTTPRequest req,byte[] buf) {
        if (_logReplyHeaders) {
            synchronized(this) {
                String[] rows = dumpHex(buf,0,buf.length);
                for (int i = 0;i < rows.length; i++) {
                    writeMsg(req,"[REP HDR] " + rows[i]);
                }
            }
        }
    }
    public void requestData(HTTPRequest req,byte[] buf) {
        if (_logRequestData) {
            synchronized(this) {
                String[] rows = dumpHex(buf,0,buf.length);
                for (int i = 0;i < rows.length; i++) {
                    writeMsg(req,"[REQ DAT] " + rows[i]);
                }
            }
        }
    }
    public void replyData(HTTPRequest req,byte[] buf) {
        if (_logReplyData) {
            synchronized(this) {
                String[] rows = dumpHex(buf,0,buf.length);
                for (int i = 0;i < rows.length; i++) {
                    writeMsg(req,"[REP DAT] " + rows[i]);
                }
            }
        }
    }
    public void replyData(HTTPRequest req,byte[] buf,int ofs,int len) {
        if (_logReplyData) {
            synchronized(this) {
                // Offsets in these rows count from ofs, not from the start of buf.
                String[] rows = dumpHex(buf,ofs,len);
                for (int i = 0;i < rows.length; i++) {
                    writeMsg(req,"[REP DAT] " + rows[i]);
                }
            }
        }
    }
    public void debug(String msg) {
        if (_logDebug) {
            synchronized(this) {
                writeMsg(null,"[DEBUG] " + msg);
            }
        }
    }
    public void debug(HTTPRequest req,String msg) {
        if (_logDebug) {
            synchronized(this) {
                writeMsg(req,"[DEBUG] " + msg);
            }
        }
    }

    public void info(String msg) {

        if (_logInfo) {
            synchronized(this) {

                writeMsg(null,"[INFO] " + msg);
            }
        }
    }

    public void info(HTTPRequest req,String msg) {

        if (_logInfo) {
            synchronized(this) {

                writeMsg(req,"[INFO] " + msg);
            }
        }
    }
}
