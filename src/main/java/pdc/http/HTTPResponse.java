/*
 * Builds and writes HTTP/1.1 replies onto a connection's output stream, one request at a time. A
 * caller first calls reset with the request and stream, then optionally sets a status, content
 * type, no-caching or cookie, then calls one send method. getHeader assembles the status line and
 * header fields from that per-request state in a reused buffer, logs them and returns the bytes,
 * which the send methods write ahead of the body. sendFile streams a file with a type chosen from
 * its extension, the chunked pair frames a body of unknown length, and sendNotFound and
 * sendAuthRequired generate small HTML pages. The extension table and server name are static and
 * shared by all instances, while the calendar and both buffers belong to one instance and are
 * reused across calls without locking.
 */
package pdc.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

import pdc.utils.Properties;

public class HTTPResponse
{
    /**
     * Header lines end in CR LF; every status and field constant below already carries its own
     * terminator so it can be written as is.
     */
    public static final byte[] CRLF=
        "\r\n".getBytes();
    public static final byte[] CONTINUE_HEADER=
        "HTTP/1.1 100 Continue\r\n".getBytes();
    public static final byte[] OK_HEADER=
        "HTTP/1.1 200 OK\r\n".getBytes();
    public static final byte[] BADREQUEST_HEADER=
        "HTTP/1.1 400 Bad Request\r\n".getBytes();
    public static final byte[] NOTFOUND_HEADER=
        "HTTP/1.1 404 Not Found\r\n".getBytes();
    public static final byte[] NOTMODIFIED_HEADER=
        "HTTP/1.1 304 Not Modified\r\n".getBytes();
    public static final byte[] AUTHREQ_HEADER=
        "HTTP/1.1 401 Authorization Required\r\n".getBytes();
    public static final byte[] PRECFAILED_HEADER=
        "HTTP/1.1 412 Precondition Failed\r\n".getBytes();
    public static final byte[] NOTIMP_HEADER=
        "HTTP/1.1 501 Not Implemented\r\n".getBytes();
    /**
     * The content type values include the trailing CR LF because getHeader writes them straight
     * after "Content-Type: " without adding one.
     */
    public static final byte[] TYPE_HTML=
        "text/html\r\n".getBytes();
    public static final byte[] TYPE_GIF=
        "image/gif\r\n".getBytes();
    public static final byte[] TYPE_PNG=
        "image/png\r\n".getBytes();
    public static final byte[] TYPE_JPEG=
        "image/jpeg\r\n".getBytes();
    public static final byte[] TYPE_SWF=
        "application/x-shockwave-flash\r\n".getBytes();
    public static final byte[] TYPE_JAR=
        "application/java-archive\r\n".getBytes();
    public static final byte[] CONNECTIONCLOSE=
        "Connection: close\r\n".getBytes();
    public static final byte[] CONNECTIONKEEPALIVE=
        "Connection: keep-alive\r\n".getBytes();
    public static final byte[] PRAGMANOCACHE=
        "Pragma: no-cache\r\n".getBytes();
    public static final byte[] CACHECONTROL=
        "Cache-Control: no-cache, no-store, must-revalidate\r\n".getBytes();
    public static final byte[] EXPIRES0=
        "Expires: 0\r\n".getBytes();
    
    /**
     * Maps a lowercase extension without its dot to one of the TYPE_ constants; shared by all
     * instances and filled by the first constructor that finds it null.
     */
    public static Hashtable _FileTypes=null;
    /**
     * Static, so every constructor overwrites it with its own server's name and the most recently
     * constructed server's name is the one all responses print.
     */
    public static String _ServerName;
    /**
     * HTTP dates are written in GMT, so the calendar is pinned to that zone whatever the host's
     * zone is.
     */
    TimeZone _gmt=TimeZone.getTimeZone("GMT");
    /**
     * When non-null, getHeader adds a WWW-Authenticate Basic challenge with this realm.
     */
    String _authRealm=null;
    
    HTTPServer _server;
    HTTPRequest _request;
    HTTPLogger _logger;
    Calendar _calendar;
    OutputStream _out;
    /**
     * Status line bytes; null after reset until a status setter runs.
     */
    byte[] _header;
    /**
     * Date header value with its CR LF, or null; its presence decides whether getHeader writes
     * Date, Server, Connection and length lines.
     */
    byte[] _date;
    /**
     * Only sendFile assigns this, from the file's modification time; it is written only when
     * no-caching is off.
     */
    byte[] _lastModified;
    boolean _noCaching;
    byte[] _contentType;
    String _cookie;
    
    /**
     * Reused across calls: the header buffer by getHeader and the work buffer by sendChunkedData;
     * both are reset before each use, and toByteArray hands out a fresh copy, so a later reset
     * does not alter an array already returned.
     */
    ByteArrayOutputStream _headerbuf = new ByteArrayOutputStream();
    ByteArrayOutputStream _workbuf = new ByteArrayOutputStream();
    
    /* ------------------------------------------------------------ */
    /** 
     * Constructor. 
     */
    public HTTPResponse(HTTPServer server)
    {
        _server=server;
	// The logger is fetched once here, so replacing the server's logger later does not reach
	// responses already built.
	_logger=_server.getLogger();
        _calendar=Calendar.getInstance(_gmt);
        // Overwrites the shared static name with this server's name.
        _ServerName=_server.getServerName();
        // The extension table is built only once, by whichever constructor runs while it is still
        // null.
        if (_FileTypes==null)
        {
            Hashtable h=new Hashtable();
            h.put("htm",TYPE_HTML);
            h.put("html",TYPE_HTML);
            h.put("gif",TYPE_GIF);
            h.put("png",TYPE_PNG);
            h.put("jpg",TYPE_JPEG);
            h.put("jpeg",TYPE_JPEG);
            h.put("swf",TYPE_SWF);
            h.put("jar",TYPE_JAR);
            _FileTypes=h;
        }
    }
    /* ------------------------------------------------------------ */
    public void reset(HTTPRequest req, OutputStream out)
    {
        // Must run before each request: it binds the request and stream and clears every
        // per-request field, so nothing from the previous reply leaks into the next header.
        _request=req;
        _authRealm=null;
        _out = out;
        _header=null;
        _date=null;
        _noCaching=false;
        _contentType=null;
        _lastModified=null;
        _cookie=null;
    }
    /* ------------------------------------------------------------ */
    public void setCookie(String c)
    {_cookie=c;}
    /* ------------------------------------------------------------ */
    public void setContinueHeader()
    {_header=CONTINUE_HEADER;}
    /* ------------------------------------------------------------ */
    public void setOKHeader()
    {_header=OK_HEADER;_date=getDate().getBytes();}
    /* ------------------------------------------------------------ */
    public void setNotModifiedHeader()
    {_header=NOTMODIFIED_HEADER;_date=getDate().getBytes();}
    /* ------------------------------------------------------------ */
    public void setBadRequestHeader()
    {_header=BADREQUEST_HEADER;}
    /* ------------------------------------------------------------ */
    public void setPrecFailedHeader()
    {_header=PRECFAILED_HEADER;}
    /* ------------------------------------------------------------ */
    public void setAuthRequiredHeader(String realm)
    {_authRealm=realm;_header=AUTHREQ_HEADER;_date=getDate().getBytes();}
    /* ------------------------------------------------------------ */
    public void setNotImplementedHeader()
    {_header=NOTIMP_HEADER;}
    /* ------------------------------------------------------------ */
    public void setNotFoundHeader()
    {_header=NOTFOUND_HEADER;_date=getDate().getBytes();}
    /* ------------------------------------------------------------ */
    public String getDate()
    {return getDate(System.currentTimeMillis());}
    /* ------------------------------------------------------------ */
    public String getDate(long timeInMillis)
    {
        // Formats an RFC 1123 style date through the shared calendar; for example 0 ms gives "Thu,
        // 01 Jan 1970 00:00:00 GMT" followed by CR LF.
        _calendar.setTimeInMillis(timeInMillis);
        Calendar c=_calendar;

        StringBuffer d=new StringBuffer();
        // Calendar numbers weekdays from SUNDAY, so an explicit switch gives the three-letter
        // English name independent of the default locale.
        switch (c.get(Calendar.DAY_OF_WEEK))
        {
            case Calendar.SUNDAY:	d.append("Sun, ");break;
            case Calendar.MONDAY:	d.append("Mon, ");break;
            case Calendar.TUESDAY:	d.append("Tue, ");break;
            case Calendar.WEDNESDAY:	d.append("Wed, ");break;
            case Calendar.THURSDAY:	d.append("Thu, ");break;
            case Calendar.FRIDAY:	d.append("Fri, ");break;
            case Calendar.SATURDAY:	d.append("Sat, ");break;
        }
        // Day, hour, minute and second are zero-padded to two digits, e.g. day 5 prints "05"; the
        // year is printed unpadded.
        d.append(c.get(Calendar.DAY_OF_MONTH)<10?"0":"").append(c.get(Calendar.DAY_OF_MONTH));
        switch (c.get(Calendar.MONTH))
        {
            case Calendar.JANUARY:	d.append(" Jan ");break;
            case Calendar.FEBRUARY:	d.append(" Feb ");break;
            case Calendar.MARCH:	d.append(" Mar ");break;
            case Calendar.APRIL:	d.append(" Apr ");break;
            case Calendar.MAY:		d.append(" May ");break;
            case Calendar.JUNE:		d.append(" Jun ");break;
            case Calendar.JULY:		d.append(" Jul ");break;
            case Calendar.AUGUST:	d.append(" Aug ");break;
            case Calendar.SEPTEMBER:	d.append(" Sep ");break;
            case Calendar.OCTOBER:	d.append(" Oct ");break;
            case Calendar.NOVEMBER:	d.append(" Nov ");break;
            case Calendar.DECEMBER:	d.append(" Dec ");break;
        }
        d.append(c.get(Calendar.YEAR));
        d.append(" ");
        d.append(c.get(Calendar.HOUR_OF_DAY)<10?"0":"").append(c.get(Calendar.HOUR_OF_DAY));
        d.append(":");
        d.append(c.get(Calendar.MINUTE)<10?"0":"").append(c.get(Calendar.MINUTE));
        d.append(":");
        d.append(c.get(Calendar.SECOND)<10?"0":"").append(c.get(Calendar.SECOND));
        d.append(" GMT");
        // The CR LF makes the result usable directly as a header value; when embedded in the HTML
        // pages it is only extra whitespace.
        d.append("\r\n");
	return d.toString();
    }
    /* ------------------------------------------------------------ */
    public void setNoCaching()
    {_noCaching=true;}
    /* ------------------------------------------------------------ */
    public void setContentType(byte[] type)
    {_contentType=type;}
    /* ------------------------------------------------------------ */
    /** Get the header.
     */
    public byte[] getHeader(long size)
        throws IOException
    {
        ByteArrayOutputStream h=_headerbuf;
	// A status setter must have run since reset, since the status line is written first; the send
	// methods other than sendChunkedData set 200 OK when none has.
	h.reset();
        // The Date, Server, Connection and length lines depend on _date, which only setOKHeader,
        // setNotModifiedHeader, setNotFoundHeader and setAuthRequiredHeader assign. After reset, the other status
        // setters alone leave it null, so those lines are skipped.
        h.write(_header);
        if (_date!=null)
        {
            h.write("Date: ".getBytes());
            h.write(_date);
	    h.write("Server: ".getBytes());
            h.write(_ServerName.getBytes());
	    h.write(CRLF);
            // Keep-alive requests get a Keep-Alive line (5 second timeout, 8 requests) and
            // "Connection: keep-alive"; all others get "Connection: close".
            if(_request.keepAlive())
            {
               h.write("Keep-Alive: timeout=5, max=8".getBytes());
               h.write(CRLF);
               h.write(CONNECTIONKEEPALIVE);
            }
	    else
               h.write(CONNECTIONCLOSE);
            // A non-negative size becomes Content-Length, e.g. 0 gives "Content-Length: 0";
            // sendChunkedHeader passes -1 to select chunked transfer encoding instead.
            if (size >= 0)
                h.write(new StringBuffer("Content-Length: ").append(size).toString().getBytes());
            else
                h.write("Transfer-Encoding: chunked".getBytes());
            
            h.write(CRLF);
        }
        // Only setAuthRequiredHeader sets the realm, so the challenge line appears only for 401
        // replies.
        if (_authRealm!=null)
        {
            h.write("WWW-Authenticate: Basic realm=\"".getBytes());
            h.write(_authRealm.getBytes());
            h.write("\"".getBytes());
            h.write(CRLF);
        }
        
        // Add cache headers.
        if(_noCaching)
        {
            // No-caching wins over Last-Modified: when both are set, only the three no-cache lines
            // are written.
            h.write(PRAGMANOCACHE);
            h.write(CACHECONTROL);
            h.write(EXPIRES0);
        }
        else if(_lastModified!=null)
        {
            // The stored date already ends in CR LF, so no terminator is added here.
            h.write("Last-Modified: ".getBytes());
            h.write(_lastModified);
        }
                
        if (_cookie!=null)
        {
            h.write(new StringBuffer("Set-Cookie: ").append(_cookie).toString().getBytes());
            h.write(CRLF);
        }
        if (_contentType!=null)
        {
            h.write("Content-Type: ".getBytes());
            h.write(_contentType);
        }
        // The empty line ends the header block; the body, if any, follows directly.
        h.write(CRLF);

	byte[] b=h.toByteArray();
	// The header is logged before it is returned, so it appears in the log even if writing it to
	// the stream then fails.
	_logger.replyHeader(_request,b);
        return b;
    }
    /* ------------------------------------------------------------ */
    public void sendFile(String name)
        throws IOException
    {
        // Streams a file as a 200 reply, or answers 404 with an empty body when the file cannot be
        // read before anything was sent.
        File f=new File(name);
	long len=0;
	long mod=0;
	boolean sent=false;
        try
        {
            // The type comes from the text after the last dot of the whole name, lowercased:
            // "img/Logo.PNG" gives image/png, while "README" or an unknown extension such as
            // ".txt" falls back to text/html.
            if (_contentType==null)
            {
                int ofs=name.lastIndexOf('.');
                if (ofs>=0)
                {
                    String ext=name.substring(ofs+1).toLowerCase();
                    byte[] h=(byte[])_FileTypes.get(ext);
                    setContentType(h!=null?h:TYPE_HTML);
                }
                else 
                    setContentType(TYPE_HTML);
            }
            
	    // File.length and lastModified return 0 for a missing file, so the following test
	    // separates an empty regular file from one that does not exist.
	    len=f.length();
	    mod=f.lastModified();
	    
            // An empty file still gets its header (length 0).
            if (len>0 || f.isFile())
            {
		// Last-Modified is taken from the file's timestamp; setOKHeader then replaces any status
		// set earlier and stamps the current date.
		_lastModified=getDate(mod).getBytes();
		setOKHeader();
                _out.write(getHeader(len));
                // From here the header is on the wire, so a later failure can no longer become a
                // 404 and is rethrown as an IOException instead.
                sent=true;
                InputStream in=new FileInputStream(f);
                try
                {
                    int cnt;
                    // The file is copied in 4096-byte reads, each logged before being written; the
                    // loop stops when read returns -1 at end of file.
                    byte[] b=new byte[4096];
                    cnt=in.read(b);
                    while (cnt>0)
                    {
		        _logger.replyData(_request,b,0,cnt);
                        _out.write(b,0,cnt);
                        cnt=in.read(b);
                    }
                }
                finally
                {
                    // The input stream is closed even when a write to the client fails.
                    in.close();
                }
            }
            else
                throw new FileNotFoundException(name);
            
        }
        catch (Exception e)
        {
            // Any failure in the block above before the header was written is answered with the
            // not-found status and a zero length.
            if (sent)
                throw new IOException(e.toString());
            // The 404 carries Content-Length 0 and no body; the content type chosen above is still
            // sent.
            setNotFoundHeader();
            _out.write(getHeader(0));
        }
        // Flushed on both the success and the 404 path.
        _out.flush();
    }    
    /* ------------------------------------------------------------ */
    public void sendData(byte[] buf)
        throws IOException
    {
        // Defaults to 200 OK and text/html when the caller set neither.
        if (_header==null)setOKHeader();
        if (_contentType==null)setContentType(TYPE_HTML);
	// A null buffer sends the header alone with Content-Length 0.
	if (buf==null)
	    _out.write(getHeader(0));
        else
        {
            _out.write(getHeader(buf.length));
	    _logger.replyData(_request,buf);
            _out.write(buf);
        }
        _out.flush();
    }
    /* ------------------------------------------------------------ */
    public void sendSimpleResponse()
        throws IOException
    {
        // Sends only the header, with Content-Length 0, using the status already set or 200 OK.
        if (_header==null)setOKHeader();
        if (_contentType==null)setContentType(TYPE_HTML);
	_out.write(getHeader(0));
        _out.flush();
    }
    
    /* ------------------------------------------------------------ */
    public void sendChunkedHeader()
        throws IOException
    {
        if (_header==null)setOKHeader();
        if (_contentType==null)setContentType(TYPE_HTML);
	// The length -1 makes getHeader write "Transfer-Encoding: chunked"; the body then has to be
	// sent through sendChunkedData, ending with a call whose length is 0.
	_out.write(getHeader(-1));
	_out.flush();
    }
    
    /* ------------------------------------------------------------ */
    public void sendChunkedData(byte[] buf,int ofs, int len)
        throws IOException
    {
        // Frames one chunk as hex length, CR LF, data, CR LF; for example 300 bytes give "12c" CR
        // LF, the bytes, CR LF.
        ByteArrayOutputStream os = _workbuf;
        os.reset();
        
        if (len>0)
        {
            byte[] lenbuf=Integer.toHexString(len).getBytes();
            os.write(lenbuf);
            os.write(CRLF);
            os.write(buf,ofs,len);
            os.write(CRLF);
        }
        else
        {
            // A length of zero or less writes the terminating "0" chunk followed by the empty line
            // that ends the body, with no trailer fields.
            byte[] lenbuf="0".getBytes();
            os.write(lenbuf);
            os.write(CRLF);
            os.write(CRLF);
        }
        
        byte[] b = os.toByteArray();
        _out.write(b);
        // The framed bytes, not just the payload, are logged; nothing is flushed here, so flushing
        // is left to the caller.
        _logger.replyData(_request,b);
    }
    
    /* ------------------------------------------------------------ */
    /** Escape text for inclusion in HTML markup.
     */
    static String htmlEscape(String text)
    {
        // The five markup characters are escaped. Null stays null, and StringBuffer.append later
        // renders it as "null". Example: a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
        if (text==null) return null;
        StringBuffer e=new StringBuffer();
        for (int i=0;i<text.length();i++)
        {
            char ch=text.charAt(i);
            switch (ch)
            {
                case '<':	e.append("&lt;");break;
                case '>':	e.append("&gt;");break;
                case '&':	e.append("&amp;");break;
                case '"':	e.append("&quot;");break;
                case '\'':	e.append("&#39;");break;
                default:	e.append(ch);
            }
        }
        return e.toString();
    }

    /* ------------------------------------------------------------ */
    public void sendNotFound(String url)
        throws IOException
    {
        // Builds a fixed 404 page naming the server's webmaster, the escaped request URL, the
        // current date and the server name.
        StringBuffer s=new StringBuffer();
        s.append("<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"en\">\n");
        s.append("<head>\n");
            s.append("<title>Object not found!</title>\n");
            s.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\" />\n");
            s.append("<link rev=\"made\" href=\"");
            s.append(_server.getWebmaster());
            s.append("\" />\n");
            s.append("<style type=\"text/css\">\n<!--\n");
            s.append("body { color: #000000; background-color: #FFFFFF; }\n");
            s.append("a:link { color: #0000CC; }\n");
            
            s.append("-->\n</style>\n");
        s.append("</head>\n");
        s.append("<body>\n");
            s.append("<h1>Object not found!</h1>\n");
            s.append("<dl><dd>\n");
                s.append("The requested URL was not found on this server.\n");
                s.append("If you entered the URL manually please check your\tspelling and try again.\n");
            s.append("</dd></dl><dl><dd>\n");
                s.append("If you think this is a server error, please contact the ");
                s.append("<a href=\"mailto:");s.append(_server.getWebmaster());
                s.append("\">webmaster</a>\n");
            s.append("</dd></dl>\n");
            s.append("<h2>Error 404</h2><dl><dd>\n");
            s.append("<address>\n");
                s.append("<a href=\"/\">");
		// The URL comes from the request, so it passes through htmlEscape before entering the
		// markup.
		s.append(htmlEscape(url));
                s.append("</a>\n");
                s.append("<br />\n");
                s.append("<small>");
		s.append(getDate());
                s.append("</small>\n");
                s.append("<br />\n");
                s.append("<small>");s.append(_ServerName);
                s.append("</small>\n");
            s.append("</address>\n");
        s.append("</dd></dl></body></html>\n");

	// A status set earlier is kept; only when none was set does the page go out as 404.
	if (_header==null)
	    setNotFoundHeader();
	// The body is turned into bytes before the header is built so that Content-Length counts the
	// encoded bytes, not characters.
	byte[] b=s.toString().getBytes();
        _out.write(getHeader(b.length));
        _logger.replyData(_request,b);
	// The stream is not flushed here.
	_out.write(b);
    }
    
    
    /* ------------------------------------------------------------ */
    public void sendAuthRequired(String url,String realm)
        throws IOException
    {
        // Builds a 401 page in the same layout as the 404 page, quoting the escaped URL twice.
        StringBuffer s=new StringBuffer();
        s.append("<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"en\">\n");
        s.append("<head>\n");
            s.append("<title>Authentication Required!</title>\n");
            s.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\" />\n");
            s.append("<link rev=\"made\" href=\"");
            s.append(_server.getWebmaster());
            s.append("\" />\n");
            s.append("<style type=\"text/css\">\n<!--\n");
            s.append("body { color: #000000; background-color: #FFFFFF; }\n");
            s.append("a:link { color: #0000CC; }\n");
            
            s.append("-->\n</style>\n");
        s.append("</head>\n");
        s.append("<body>\n");
            s.append("<h1>Authentication Required!</h1>\n");
            s.append("<dl><dd>\n");
                s.append("This server could not verify that you are authorized to access the URL \"");
		s.append(htmlEscape(url));
		s.append("\". You either supplied the wrong credentials (e.g., bad password), or your browser doesn't understand how to supply the credentials required.\n");
            s.append("</dd></dl><dl><dd>\n");
                s.append("In case you are allowed to request the document, please\n");
                s.append("check your user-id and password and try again.");
            s.append("</dd></dl><dl><dd>\n");
                s.append("If you think this is a server error, please contact the ");
                s.append("<a href=\"mailto:");s.append(_server.getWebmaster());
                s.append("\">webmaster</a>\n");
            s.append("</dd></dl>\n");
            s.append("<h2>Error 401</h2><dl><dd>\n");
            s.append("<address>\n");
                s.append("<a href=\"/\">");
		s.append(htmlEscape(url));
                s.append("</a>\n");
                s.append("<br />\n");
                s.append("<small>");
		s.append(getDate());
                s.append("</small>\n");
                s.append("<br />\n");
                s.append("<small>");s.append(_ServerName);
                s.append("</small>\n");
            s.append("</address>\n");
        // The page ends with two CR LF pairs, and those four bytes are counted in Content-Length
        // like the rest of the body.
        s.append("</dd></dl></body></html>\r\n\r\n");

	// The realm argument is used only when no status was set yet; with a status already present,
	// the challenge line appears only if setAuthRequiredHeader set it earlier.
	if (_header==null)
	    setAuthRequiredHeader(realm);
	// As in sendNotFound, the length is taken from the encoded bytes and the stream is left
	// unflushed.
	byte[] b=s.toString().getBytes();
        _out.write(getHeader(b.length));
        _logger.replyData(_request,b);
	_out.write(b);
    }
    
    
    /* ------------------------------------------------------------ */
    /** Format the body  like this...
     * <p><pre>
     * <OBJECT classid="clsid:8AD9C840-044E-11D1-B3E9-00805F499D93"
     *   width=320 height=200 align=baseline
     *   codebase="http://java.sun.com/products/plugin/autodl/jinstall-1_4-windows-i586.cab#Version=1,4,0,0">
     *   <PARAM NAME="code" VALUE="Chuck Norris Applet.class">
     *   <PARAM NAME="archive" VALUE="ChuckNorrisApplet.jar">
     *   <PARAM NAME="type" VALUE="application/x-java-applet;jpi-version=1.4">
     *   <PARAM NAME="scriptable" VALUE="true">
     *   <PARAM NAME="EVENT" VALUE="JButton.doClick()">
     *   <COMMENT>
     *     <EMBED type="application/x-java-applet;version=1.4"
     *       width=320 height=200 align=baseline
     *       code="Chuck Norris Applet.class"
     *       archive="ChuckNorrisApplet.jar"
     *       scriptable=true
     *       EVENT="JButton.doClick()"
     *       pluginspage="http://java.sun.com/products/plugin/1.4/plugin-install.html">
     *         <NOEMBED>
     *         No Java 2 SDK, Standard Edition v 1.4 support for APPLET!!
     *         </NOEMBED>
     *     </EMBED>
     *   </COMMENT>
     * </OBJECT> 
     * </pre></p>
     * @param parms Properties that are passed to the applet via parameter tags
     * and the EMBED attributes.
     */
    public String formatAppletTags(String classname,
				   String codebase,
				   String align,
				   String width,
				   String height,
				   Properties parms)
    {
        // Returns applet markup only; nothing is written to the stream. All arguments are inserted
        // verbatim, with codebase used as the archive value.
        StringBuffer b=new StringBuffer();
	b.append("<OBJECT classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\"\n");
	b.append("  width=\"");b.append(width);b.append("\"\n");
	b.append("  height=\"");b.append(height);b.append("\"\n");
	b.append("  align=\"");b.append(align);b.append("\"\n");
	b.append("  codebase=\"http://java.sun.com/products/plugin/autodl/jinstall-1_4-windows-i586.cab#Version=1,4,0,0\">\n");
	b.append("  <PARAM NAME=\"code\" VALUE=\"");b.append(classname);b.append("\">\n");
	b.append("  <PARAM NAME=\"archive\" VALUE=\"");b.append(codebase);b.append("\">\n");
	b.append("  <PARAM NAME=\"type\" VALUE=\"application/x-java-applet;jpi-version=1.4\">\n");
	b.append("  <PARAM NAME=\"scriptable\" VALUE=\"true\">\n");

	// Each key from parms.keys() is emitted with its getProperty value as a PARAM tag here and
	// again as an EMBED attribute below, so both forms carry the same set of parameters.
	if (parms!=null)
	{
	    Enumeration k=parms.keys();
	    while(k.hasMoreElements())
	    {
                  String key=(String)k.nextElement();
		  String val=parms.getProperty(key);
		  b.append("  <PARAM NAME=\"");b.append(key);b.append("\"");
		  b.append(" VALUE=\"");b.append(val);b.append("\">\n");
	    }
	}

	b.append("  <COMMENT>\n");
	b.append("    <EMBED type=\"application/x-java-applet;version=1.4\"\n");
	b.append("      width=\"");b.append(width);b.append("\"\n");
	b.append("      height=\"");b.append(height);b.append("\"\n");
	b.append("      align=\"");b.append(align);b.append("\"\n");
	b.append("      code=\"");b.append(classname);b.append("\"\n");
	b.append("      archive=\"");b.append(codebase);b.append("\"\n");
	if (parms!=null)
	{
	    Enumeration k=parms.keys();
	    while(k.hasMoreElements())
	    {
                  String key=(String)k.nextElement();
		  String val=parms.getProperty(key);
		  b.append("      ");b.append(key);b.append("=");
		  b.append("\"");b.append(val);b.append("\"\n");
	    }
	}
	
	b.append("      pluginspage=\"http://java.sun.com/products/plugin/1.4/plugin-install.html\">\n");
	b.append("        <NOEMBED>\n");
	b.append("        No Java 2 SDK, Standard Edition v 1.4 support for APPLET!!\n");
	b.append("        </NOEMBED>\n");
	b.append("    </EMBED>\n");
	b.append("  </COMMENT>\n");
	b.append("</OBJECT>\n");

	return b.toString();
    }
    
    
    /* ------------------------------------------------------------ */
    /** Format the body like the six-argument form, with "baseline" alignment.
     * @param parms Properties that are passed to the applet via parameter tags
     * and the EMBED attributes.
     */
    public String formatAppletTags(String classname,
				   String codebase,
				   String width,
				   String height,
				   Properties parms)
    {
	// Delegates with "baseline" as the alignment.
	return formatAppletTags(classname,codebase,"baseline",width,height,parms);
    }
    
}
