/*
 * Runs one background thread that polls an HTTP tunnel at "socketread?<id>" and routes the framed
 * records it receives to registered URLSocket objects by name. A static registry holds sockets
 * through weak references, so registration alone does not keep a socket alive. AddURLSocket starts
 * the shared reader when none exists or after a reset, and RemoveURLSocket closes it once the
 * registry empties. The reference-count methods mark a reset and close the reader when the count
 * reaches zero. GetActiveSockets drops the names of sockets that have been garbage-collected.
 */
package pdc.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Random;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import pdc.http.HTTPDefaultLogger;

public class URLSocketReader implements Runnable
{
    /**
     * Weak references to collected sockets are queued here, and _RefToName maps each reference
     * back to its name so GetActiveSockets can remove it.
     */
    static final ReferenceQueue _RefQueue = new ReferenceQueue();
    static final Hashtable _RefToName = new Hashtable();
    static final HashSet _ActiveSockets = new HashSet();
    /**
     * Maps each name to its WeakReference; it is also the lock that guards all registry state.
     */
    static final Hashtable _URLSockets = new Hashtable();
    static URLSocketReader _SocketReader = null;
    static volatile boolean _Reset = false;
    static int _ReferenceCount = 0;
    static String _RefMutex = "";

    String _baseurl;
    volatile boolean _running;
    Thread _thread;
    DataInputStream _readerInput;
    Inflater _inflater;
    /**
     * Delays are milliseconds for Thread.sleep; _fastReadMax is how many consecutive passes
     * without records may use the fast delay.
     */
    long _fastReadDelay = 10;
    long _slowReadDelay = 500;
    int _fastReadMax = 200;

    
    public URLSocketReader(String baseurl)
    {
	_inflater = new Inflater();
	_baseurl = baseurl;
	_running = true;
	// The thread starts inside the constructor, so every field it reads is assigned first.
	_thread = new Thread(this, "URLSocketReader");
	_thread.start();
    }

    static String _Id = null;
    /**
     * Builds the id lazily from a random int and the current time; it is shared by every reader
     * and cleared by DecrementReferenceCount, so a later reader polls under a new id.
     */
    public static String GetReaderId()
    {
	if(_Id == null)
	{
	    Random r = new Random();
	    _Id = "" + r.nextInt() + "-" + System.currentTimeMillis();
	}
	return _Id;
    }

    public static void AddURLSocket(URLSocket s)
    {
	synchronized(_URLSockets)
	{
	    String urlname = s.getURLName();
	    System.out.println("Adding socket " + urlname + " to active sockets");
	    WeakReference wr = new WeakReference(s, _RefQueue);
	    _RefToName.put(wr, urlname);
	    _ActiveSockets.add(urlname);
	    _URLSockets.put(urlname, wr);
	    // A later socket with a different base URL reuses the existing reader, because only a
	    // missing reader or a reset creates a new one.
	    if((_SocketReader == null) || _Reset)
	    {
		_SocketReader = new URLSocketReader(s.getBaseURL());
		_Reset = false;
	    }
	}
    }

    public static void RemoveURLSocket(URLSocket s)
    {
	synchronized(_URLSockets)
	{
	    _URLSockets.remove(s.getURLName());
	    _ActiveSockets.remove(s.getURLName());
	    if(_URLSockets.isEmpty() && (_SocketReader != null))
	    {
		_SocketReader.close();
		_SocketReader = null;
	    }
	}
    }

    public static void IncrementReferenceCount()
    {
	synchronized(_RefMutex)
	{    _ReferenceCount ++;
	}
    }

    /**
     * When the count drops to zero or below, it is clamped to 0 and _Reset is set, so the next
     * AddURLSocket creates a fresh reader.
     */
    public static void DecrementReferenceCount()
    {
	synchronized(_RefMutex)
	{
	    _ReferenceCount--;
	    System.out.println("--URLSR. Decrease " + _ReferenceCount);
	    if(_ReferenceCount <= 0)
	    {
	        System.out.println("URLSocketReader Reference Count Reset");
		_ReferenceCount = 0;
		_Reset = true;
		_Id = null;
		if(_SocketReader != null)
		    _SocketReader.close();
	    }
	}
    }

    /**
     * Returns null for an unknown name or a collected socket, and removes the stale map entry in
     * the second case.
     */
    public static URLSocket GetURLSocket(String name)
    {
	URLSocket s = null;
	
	synchronized(_URLSockets)
	{
	    WeakReference wr = (WeakReference) _URLSockets.get(name);
	    if(wr != null)
	    {
		s = (URLSocket) wr.get();
		if(s == null)
		    _URLSockets.remove(name);
	    }
	}
	return s;
    }
    
    public static  HashSet GetActiveSockets()
    {
	HashSet set = null;
	synchronized(_URLSockets)
	{
	    //clean up the reference queue
	    Reference r = _RefQueue.poll();
	    while(r != null)
	    {
		String urlname = (String) _RefToName.remove(r);
		if(urlname != null)
		{
		    _ActiveSockets.remove(urlname);
		}
		r = _RefQueue.poll();
	    }
	    // The caller gets a copy, so it can iterate without holding the registry lock.
	    set = (HashSet) _ActiveSockets.clone();
	}
	return set;
    }


    public void close()
    {
	// The run loop checks _running, so it ends after its current pass. Closing a stream that is
	// still null is absorbed by the catch.
	_running = false;
	
	synchronized(_URLSockets)
	{
	    _Reset = true;
	    _RefToName.clear();
	    _ActiveSockets.clear();
	    _URLSockets.clear();
	}
	try{ _readerInput.close(); } catch(Exception e) { }
	System.out.println("URLSocketReader closed base " + _baseurl + " code " + hashCode());
    }
    
    void hexdump(String title, byte buf[])
    {
	System.out.println(title);
	String b[] = HTTPDefaultLogger.dumpHex(buf, 0, buf.length);
	for(int i = 0; i < b.length; i++)
	{
	    System.out.println(b[i]);
	}
    }
    
    /**
     * Decompresses with a fresh Inflater in chunks of up to 8192 bytes, never producing more than
     * size bytes. The result must be exactly size bytes. For example, size 20000 inflates as 8192,
     * 8192, then 3616 bytes.
     */
    byte[] uncompress(byte zbuf[], int size)
	throws DataFormatException
    {
	
	if(size < 0)
	    throw new DataFormatException("Incorrect size");
	_inflater = new Inflater();
	_inflater.reset();
	_inflater.setInput(zbuf);
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	byte chunk[] = new byte[Math.min(size, 8192)];
	while((out.size() < size) && !_inflater.finished())
	{
	    int n = _inflater.inflate(chunk, 0, Math.min(chunk.length, size - out.size()));
	    // A zero-byte inflate that needs more input or a dictionary cannot make progress, so the
	    // loop stops and the size check reports the shortfall.
	    if((n == 0) && (_inflater.needsInput() || _inflater.needsDictionary()))
		break;
	    out.write(chunk, 0, n);
	}
	_inflater.end();
	byte buf[] = out.toByteArray();
	if(size != buf.length)
	    throw new DataFormatException("Incorrect size");
	return buf;
    }
    
    public void run()
    {
	String id = GetReaderId();
	int debug = 0;
	int zeroReadCount = 0;
	System.out.println("Starting URLSocket reader V2 .... Code " + hashCode());
	while(_running)
	{
	    int cnt = 0;
	    try
	    {
		    
		// Each pass opens a new connection that carries the reader id as its query.
		URL url = new URL(_baseurl + "socketread?" + id);
		URLConnection c = url.openConnection();
		c.setDoInput(true);
		c.setDoOutput(false);
		c.setRequestProperty("Content-Length", "0");
		if(_running)
		    c.connect();


		if(_readerInput != null)
		    try{ _readerInput.close(); } catch(Exception e5) { }
		if(_running)
		    _readerInput = new DataInputStream(c.getInputStream());
				
		cnt = 0;
		if(_running)
		{
		    // A failed first read counts as zero records, so the pass ends and counts as empty.
		    try{cnt = _readerInput.readInt(); } catch(Exception e2) { cnt = 0; }
		    if(cnt == -1)
		    {
			System.out.println("URLSocketReader received exit signal from server");
			_running = false;
		    }
		}
		// each record: socket name, uncompressed size, transmitted size, data
		// (compressed when the two sizes differ); -1 signals exit
		while((cnt > 0) && _running)
		{
		    int ucnt;
		    byte snamebuf[] = readBytes(_readerInput, cnt);
		    // The name is decoded with the platform default charset.
		    String sname = new String(snamebuf);
		    ucnt  = _readerInput.readInt();
		    cnt = _readerInput.readInt();
		    byte databuf[];
		    if(cnt != ucnt)
		    {
			byte zdatabuf[] = readBytes(_readerInput, cnt);
			databuf= uncompress(zdatabuf, ucnt);
		    }
		    else
		    {
			databuf = readBytes(_readerInput, ucnt);
		    }

		    // A record for an unknown or collected socket is still read fully, which keeps the
		    // stream aligned on the next record.
		    URLSocket s = GetURLSocket(sname);
		    if(s != null)
		    {
			try
			{
			    s.addReceivedData(databuf, 0,  ucnt);
			}
			catch(Exception adde)
			{
			    System.out.println("Error adding data to socket " + s.getURLName() + ": " + adde);
			}
		    }
		    else
			System.out.println("Couldn't find URLSocket " + sname + " bytes read " + ucnt);
		    //read again
		    try{cnt = _readerInput.readInt(); } catch(Exception e3) { cnt = 0; }
		    if(cnt == -1)
		    {
			System.out.println("URLSocketReader received exit signal from server");
			_running = false;
		    }
		    // A pass that delivers a record resets the counter, so the next wait uses the fast
		    // delay.
		    zeroReadCount = 0;
		}
	    }
	    catch(Exception e)
	    {
		System.out.println("SocketReader caught exception: " + e);
		e.printStackTrace();
	    }
	    zeroReadCount++;
	    // With the defaults, 200 empty passes wait 10 ms each, and later passes wait 500 ms until
	    // a record arrives. Exceptions also count as empty passes.
	    long readDelay = (zeroReadCount > _fastReadMax) ? _slowReadDelay : _fastReadDelay;
	    try{ Thread.sleep(readDelay); } catch(Exception e4) { }
	}
	System.out.println(Thread.currentThread().hashCode() + ". " + System.currentTimeMillis() + ". URLSocketReader finshed. Exiting ....");
    }
	
    /**
     * Fills buf completely or throws; a read returning zero or less is treated as end of stream.
     */
    void readCounted(InputStream in, byte buf[])
	throws java.io.IOException
    {
	int ofs = 0;
	while(ofs < buf.length)
	{
	    int cnt = in.read(buf, ofs, buf.length - ofs);
	    if(cnt <= 0)
		throw new java.io.IOException("EOF or Error in URLSocketReader.readCounted");
	    ofs += cnt;
	}
    }

    /**
     * Allocates in chunks of up to 8192 bytes rather than len at once, so a large declared length
     * uses memory only as bytes arrive. For example, len 10000 reads 8192, then at most 1808
     * bytes.
     */
    private byte[] readBytes(InputStream in, int len)
	throws IOException
    {
	if(len < 0)
	    throw new IOException("Invalid length in URLSocketReader.readBytes");
	ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
	byte chunk[] = new byte[Math.min(len, 8192)];
	while(out.size() < len)
	{
	    int cnt = in.read(chunk, 0, Math.min(chunk.length, len - out.size()));
	    if(cnt <= 0)
		throw new IOException("EOF or Error in URLSocketReader.readCounted");
	    out.write(chunk, 0, cnt);
	}
	return out.toByteArray();
    }
    public boolean threadRunning()
    {
	// Reports false when no thread was created.
	return (_thread != null) ? _thread.isAlive() : false;
    }
    /**
     * Returns at once when no shared reader is recorded. Otherwise it sleeps in steps of up to one
     * second while that reader's thread is alive. The timeout drops by 1000 per step, so 2500
     * sleeps for 1000, 1000, then 500 ms.
     */
    public static void WaitForClose(long timeout)
    {
	long maxwait = 1000;
	while((timeout > 0) && (_SocketReader != null) && _SocketReader.threadRunning())
	{
	    System.out.println("URLSocketReader.waitforclose");
	    long l = (maxwait <= timeout) ? maxwait : timeout; 
	    try{ Thread.sleep(l); } catch(InterruptedException ie) { }
	    timeout -= 1000;
	}
	System.out.println("exit WaitForClose");
    }
}
