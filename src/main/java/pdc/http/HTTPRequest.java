/*
 * Serves HTTP/1.x requests on a pooled worker thread that the constructor starts and that waits
 * until the server hands it a socket through processSocket. run then loops on parseBuffer.
 * parseBuffer reads CRLF-terminated header lines and sends each to a keyword parser or to the
 * generic header table. It then reads any body of the announced length, checks the authenticator
 * and passes the request to the handler the server picks. Parsed values live in fields that
 * resetFields clears between requests, so one object serves many requests on a connection. When
 * the connection ends, the socket is closed and the thread reports itself idle to the server.
 */
package pdc.http;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Properties;

import pdc.utils.Base64;
import pdc.utils.StringParse;

public class HTTPRequest implements Runnable {
	HTTPServer _server;
	HTTPLogger _logger;
	HTTPAuthenticator _auth;
	HTTPResponse _response;
	File _documentRoot;
	Thread _thread;
	boolean _running;
	Socket _socket;
	String _address;
	BufferedInputStream _in;
	OutputStream _out;
	boolean _disconnect;
	boolean _keepalive;
	long _timestamp;
	
	/**
	 * Maps the lower-cased first word of a header line, colon included, to the parser that fills
	 * the dedicated fields below; it is filled once by initHeaderParsers.
	 */
	Hashtable _headerParser = new Hashtable();
	
	/**
	 * Holds every header without a dedicated parser, keyed the same way: 'Content-Type: text/html'
	 * is stored as 'content-type:' mapped to 'text/html'.
	 */
	Properties _header = new Properties();
	Properties _cookies = new Properties();
	Base64 _b64 = new Base64();
	
	public static final int GET_REQUEST = 1;
	public static final int HEAD_REQUEST = 2;
	public static final int POST_REQUEST = 3;
	int _requestType;
	String _target;
	String _targetHost;
	String _user;
	String _password;
	int _contentLength;
	byte[] _contentBuffer;

	public HTTPRequest(HTTPServer server) {
		_socket = null;
		_server = server;
		_logger = _server.getLogger();
		_auth = _server.getAuthenticator();
		_documentRoot = _server.getDocumentRoot();
		_response = new HTTPResponse(_server);
		
		initHeaderParsers();
		
		_running = true;
		// The thread enters run and blocks there until processSocket supplies a socket.
		_thread = new Thread(this, "HTTPRequest");
		_thread.start();

	}

	/**
	 * Called at the top of run's loop and after each answered request, so values from one request
	 * on a kept-alive connection do not carry into the next.
	 */
	public void resetFields() {
		_header.clear();
		_cookies.clear();
		
		_requestType = 0;
		_target = null;
		_targetHost = null;
		_user = null;
		_password = null;
		_contentLength = 0;
		_contentBuffer = null;

		_keepalive = false;
	}
	
	public long getTimestamp () {
		return _timestamp;
	}
	
	public String getHostAddress () {
		return _address;
	}
	
	public HTTPLogger getLogger () {
		return _logger;
	}

	/**
	 * Stores the socket and wakes the worker waiting on this object's monitor in run.
	 */
	public synchronized void processSocket(Socket s) {
		_socket = s;
		notify();
	}
	
	/**
	 * Closing the socket from another thread makes a blocked read in parseBuffer throw, so run
	 * falls through to its usual cleanup.
	 */
	public synchronized void resetConnection () {
		try {
			if(_socket != null) {
				_socket.shutdownInput();
				_socket.shutdownOutput();
				_socket.close();
			}
		}catch(Exception e) {
			//ignore exception
		}
	}
	
	public void run() {

		while(_running) {
			resetFields();
			
			try {
				// synchronized block will only wait after processing of socket
				// is completed.
				synchronized (this) {
					// Looping rather than a single wait covers wakeups that arrive without a
					// socket, since wait may return spuriously.
					while ( _socket == null) {
						try {
							wait();
						} catch (Exception e) {

						}
					}
				}
				_address = _socket.getInetAddress().getHostAddress();
				_in = new BufferedInputStream(_socket.getInputStream());
				_out = _socket.getOutputStream();
				// The loop below stops when parseBuffer returns false at end of stream, or when
				// _disconnect is set. processRequest sets _disconnect unless a handler calls
				// setDisconnect(false), so by default one request is served per connection.
				_disconnect = false;
				
				_logger.debug(this, "Connection Started");

				// keep processing until keep-alive is not longer needed
				while (parseBuffer() && !_disconnect)
					;

			} catch (Exception e) {
				_logger.info(this,
						"[" + _thread.hashCode() + "] Exception " + e);
			}
			synchronized (this) {
				try {
					_socket.shutdownInput();
					_socket.shutdownOutput();
					_socket.close();

				} catch (Exception e) {
				}
				// Clearing _socket makes the next loop iteration wait for a fresh socket.
				_socket = null;
			}
			
			_logger.debug(this, "Connection Terminated");
			// let the server now that thread is done processing the request
			_server.idleThread(this);
		}
	}

	/**
	 * Reads bytes up to a CR, which must be followed by LF, and drops the CRLF; each other byte
	 * becomes one char, so 'Host: a\r\n' yields 'Host: a'. Returns null if the stream ends first,
	 * discarding any partial line.
	 */
	String readLine() throws IOException {
		StringBuffer l = new StringBuffer(160);
		int c;
		boolean done = false;
		while (!done) {
			c = _in.read();
			if (c < 0) {
				return null;
			}
			if (c == '\r') {
				done = true;
				if ((c = _in.read()) != '\n') {
					throw new IOException("Expected 0xa as next char");
				}
			} else {
				l.append((char) c);
			}
		}
		return l.toString();
	}

	
	/**
	 * Handles one request: header lines until a blank line, then the body if Content-Length was
	 * positive. Returns false when the stream ends before the blank line or inside the body,
	 * otherwise true. If the authenticator rejects the request, no handler runs and _disconnect
	 * stays false, so the connection remains open.
	 */
	boolean parseBuffer() throws IOException {
		// read header
		String l = readLine();
		while ((l != null) && (l.length() > 0)) {
			processLine(l);
			l = readLine();
		}

		// at then end of header l should be "" but other possibilities
		// are null indicating end of stream and garbage

		if (l != null && l.length() == 0) {
			// process content
			if (_contentLength > 0) {
				// process all data on stream
				_contentBuffer = readContent(_contentLength);
				if (_contentBuffer == null) {
					return false;
				}
				
				_logger.requestData(this, _contentBuffer);
			}
			
			
			// expect that content was also read for POST request

			// reset response
			_response.reset(this, _out);

			// A null authenticator lets every request through.
			if ((_auth == null) || _auth.requestIsOK(this)) {
				// process request
				processRequest(null);
				_out.flush();
			}
			resetFields();
		}
		
		if (l == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Reads exactly length bytes in chunks of at most 8192, since read may return fewer bytes than
	 * asked; for example, 20000 bytes take at least three reads, 8192 + 8192 + 3616. Returns null
	 * if the stream ends early.
	 */
	private byte[] readContent(int length) throws IOException {
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream content = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int n = _in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				return null;
			}
			content.write(chunk, 0, n);
			remaining -= n;
		}
		return content.toByteArray();
	}

	public HTTPResponse getResponse () {
		return _response;
	}
	
	// returns true if a request handler was found for the target
	// if newTarget is given, it overrides the original target
	public boolean processRequest (String newTarget) throws IOException {
		
		// close the connection after this request unless a handler changes it
		_disconnect = true;
		
		// override request if newTarget was specified, otherwise process 
		// original request as specified on the wire
		if (newTarget != null) {
			_target = newTarget;
		}
		
		// log the request
		_logger.request(this);
		
		HTTPRequestHandler req = _server.getRequestHandler(this);
		if (req != null) {
			req.processRequest(this);			
		} else {
			_logger.error(this, "No request handler registerd for " + _target);
		}
		// Records when the last request finished; getTimestamp exposes it.
		_timestamp = System.currentTimeMillis();
		return (req != null);
	}
	/**
	 * Splits at the first space and lower-cases the first word, so 'Content-Length: 12' looks up
	 * 'content-length:' and 'GET / HTTP/1.1' looks up 'get'. Lines with no space, or starting with
	 * one, are ignored.
	 */
	void processLine(String line) throws IOException {

		_logger.requestHeader(this, line);

		int ofs = line.indexOf(' ');

		if (ofs > 0) {
			String cmd = line.substring(0, ofs).toLowerCase();
			headerParser p = (headerParser) _headerParser.get(cmd);
			if (p != null) {
				// hard coded parser found
				p.parse(line);
			} else {
				// all other
				_header.put(cmd, line.substring(ofs + 1));
			}
		}
	}

	public File getDocumentRoot() {
		return _documentRoot;
	}

	public int getRequestType() {
		return _requestType;
	}

	public String getTarget() {
		return _target;
	}

	public String getTargetHost() {
		return _targetHost;
	}
	
	/**
	 * Strips a port suffix, so 'localhost:8080' gives 'localhost'. It needs a parsed Host header,
	 * because getTargetHost returns null otherwise.
	 */
	public String getHost() {
		String th = getTargetHost();
		int pos = th.indexOf(':');
		return (pos > 0) ? th.substring(0, pos) : th;
	}

	public String getUser() {
		return _user;
	}

	public String getPassword() {
		return _password;
	}

	public String getCookie(String cookie) {
		return _cookies.getProperty(cookie);
	}

	public int getContentLength() {
		return _contentLength;
	}
	
	public byte[] getContentBuffer() {
		return _contentBuffer;
	}
	
	/**
	 * Keys also keep their trailing colon, for example 'content-type:'.
	 */
	public String getHeaderProperty(String prop) {
		// header keys are stored lower case
		return (String) _header.get(prop);
	}

	interface headerParser {
		void parse(String line);
	}

	void initHeaderParsers() {
		_headerParser.put("get", new get_HeaderParser());
		_headerParser.put("head", new head_HeaderParser());
		_headerParser.put("post", new post_HeaderParser());
		_headerParser.put("content-length:", new contentLength_HeaderParser());
		_headerParser.put("host:", new host_HeaderParser());
		_headerParser.put("authorization:", new authorization_HeaderParser());
		_headerParser.put("cookie:", new cookie_HeaderParser());
		_headerParser.put("connection:", new connection_HeaderParser());
	}

	/**
	 * Takes the text between 'GET ' (4 chars) and ' HTTP/1', so 'GET /a.html HTTP/1.1' gives
	 * '/a.html'; without the version part the target stays unset.
	 */
	class get_HeaderParser implements headerParser {
		public void parse(String line) {
			// at least GET /
			int end = line.indexOf(" HTTP/1");
			if (end > 0) {
				_target = line.substring(4, end);
			}
			_requestType = GET_REQUEST;
		}
	}
	
	class head_HeaderParser implements headerParser {
		public void parse(String line) {
			int end = line.indexOf(" HTTP/1");
			if (end > 0) {
				_target = line.substring(5, end);
			}
			_requestType = HEAD_REQUEST;
		}
	}
	
	/**
	 * 'POST ' is also 5 characters, hence the same offset as HEAD.
	 */
	class post_HeaderParser implements headerParser {
		public void parse(String line) {
			int end = line.indexOf(" HTTP/1");
			if (end > 0) {
				_target = line.substring(5, end);
			}
			_requestType = POST_REQUEST;
		}
	}

	class contentLength_HeaderParser implements headerParser {
		public void parse(String line) {
			// Offset 16 skips 'Content-Length: '. A non-numeric value throws
			// NumberFormatException, which reaches run's catch and ends the connection.
			String cl = line.substring(16);
			_contentLength = Integer.parseInt(cl);
		}
	}

	class host_HeaderParser implements headerParser {
		public void parse(String line) {
			// Offset 6 skips 'Host: '.
			_targetHost = line.substring(6);
		}
	}

	class authorization_HeaderParser implements headerParser {
		public void parse(String line) {
			// Offset 21 skips 'Authorization: Basic '. The decoded 'user:pw' is split at its first
			// colon, so the password may contain colons, while an empty user name leaves both
			// fields null.
			String coded = line.substring(21);
			String decoded = new String(_b64.decode(coded));
			int ofs = decoded.indexOf(':');
			if (ofs > 0) {
				_user = decoded.substring(0, ofs);
				_password = decoded.substring(ofs + 1);
			}
		}
	}

	
	class cookie_HeaderParser implements headerParser {
		public void parse(String line) {
			// Offset 8 skips 'Cookie: '. The tokens are read as alternating names and values, and
			// a trailing unpaired token is dropped.
			String cookie = line.substring(8);
			StringParse parse = new StringParse(cookie, "=;");
			String[] tokens = parse.getTokens();
			// puts in in pairs for each key-value pair
			for (int i =0; i + 1 < tokens.length; i+=2) {
				_cookies.put(tokens[i], tokens[i+1]);
			}
		}
	}

	class connection_HeaderParser implements headerParser {
		public void parse(String line) {
			// Offset 12 skips 'Connection: '; only a case-insensitive exact 'keep-alive' sets the
			// flag.
			String ctype = line.substring(12);
			if (ctype.toLowerCase().equals("keep-alive")) {
				_keepalive = true;
			}
		}
	}
	
	// subclass to override
	public boolean isSSL() {
		return false;
	}

	/**
	 * Once processRequest has started, this is true only if a handler called setDisconnect(false),
	 * since processRequest sets _disconnect first.
	 */
	public boolean keepAlive() {
		return !_disconnect;
	}
	
	/**
	 * A handler passes false to keep the connection open for the next pass of run's loop.
	 */
	public void setDisconnect (boolean setting ) {
		_disconnect = setting;
		_keepalive = true;
	}
}
