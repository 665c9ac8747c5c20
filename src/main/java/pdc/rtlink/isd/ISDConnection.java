/*
 * Keeps one TCP link to a peer that speaks the ISD protocol, reading framed messages on its own
 * thread and dispatching each function block in a message body to a handler. The run loop
 * reconnects when needed, sends the path message, then alternates receive and dispatch. Two point
 * maps are built: our download of _rdata points (sent after the peer reports a mapping mismatch)
 * fills _remoteToLocalPointID, used to store incoming data responses into _rdata. The peer's
 * download fills _localToRemotePointID, used to send _ldata values in reply to its polls. Status
 * and raw-data listeners see events and every frame in both directions.
 */
package pdc.rtlink.isd;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.LinkedList;

import pdc.utils.Log;
import pdc.utils.NumHash;

public class ISDConnection implements Runnable {
	// Properties of this class.
	Socket _socket = null;
	String _lpath;
	String _rpath;
	String _host;
	int _port;
	/**
	 * _ldata supplies the values sent in data responses and executes incoming controls; _rdata
	 * supplies the point list we download and receives values from incoming data responses.
	 */
	ISDDataInterface _ldata;
	ISDDataInterface _rdata;
	/**
	 * Payload size threshold: download chunks flush at _maxBuffer - 50 bytes and data response
	 * chunks at _maxBuffer - 22.
	 */
	int _maxBuffer;
	
	// State variables and objects
	boolean _running = false;
	boolean _idle = true;   // initially starts in idle mode (pdc receiving poll).

	// State variables for sequencing.
	boolean _newMapping = true;	// local to remote mapping not done.
	int _lsequence = 1;			// local poll/data response sequence.
	/**
	 * Last accepted incoming data response sequence; reset to 0 by sendEndDownload, so the next
	 * accepted sequence must be 1 or more.
	 */
	int _rsequence = 0;			// remote poll/data response sequence.
	int _lcsequence = 1;		// local control sequence.
	Thread _thread = null;

	/**
	 * Map ID that incoming polls must carry; starts at 1 and is replaced by each received end
	 * download.
	 */
	int _remoteToLocalMapID = 1;	// Current remote to local map ID.
	int _localToRemoteMapID = 0;	// Current local to remote map ID.
	/**
	 * Forces the first poll after each connect to carry map ID 0 instead of _rdata.getMapID().
	 */
	boolean _newLink = true;
	// Arrays to point number mapping information.
	int[] _remoteToLocalPointID;
	/**
	 * Keyed by local point ID, holding the peer's point ID as an Integer; rebuilt at each received
	 * begin download.
	 */
	NumHash _localToRemotePointID;
	pollThread _pollThread = null;
	keepAlive _keepAlive = null;

	// Listeners
	LinkedList _statusListenerList = new LinkedList();
	/**
	 * Snapshot rebuilt on every add and remove, so dispatch loops iterate an array rather than the
	 * list.
	 */
	Object[] _statusListenerArray = null;
	LinkedList _rawDataListenerList = new LinkedList();
	Object[] _rawDataListenerArray = null;
	
	// Stuff for writing mapping files.
	PrintStream _missingPoints = null;
	PrintStream _mappedPoints = null;

	int _downLoadCount = 0;
	
	// Function codes for ISD protocol.
	static final int FCBeginDownload  = 134316067;
	static final int FCMiddleDownload = 134316091;
	static final int FCEndDownload    = 134316083;
	static final int FCPoll           = 134316107;
	static final int FCMappingMismatch= 134316099;
	static final int FCDataResponse   = 134316075;

	// Control function codes.
	static final int FCSingleCtrl     = 134512659;
	static final int FCGroupCtrl      = 134512667;
	static final int FCSetpointCtrl   = 134512715;
	static final int FCGroupSetpointCtrl = 134512723;


	// status codes for statusChange;
	static final int ConnectionEstablished = 1;
	static final int ConnectionClosed = 2;
	static final int ConnectionActivated = 3;
	static final int CommunicationError = 4;
	static final int PointMapError = 5;
	static final int PointTypeMismatch = 6;
	static final int MessageSequenceError = 7;

	/**
	 * Registers this connection with both data objects at once, so ldata and rdata must be
	 * non-null.
	 */
	public ISDConnection(String host, int port,
			             String lpath, String rpath,
						 ISDDataInterface ldata, ISDDataInterface rdata,
						 int maxBuffer) {
		_host = host;
		_port = port;
		_lpath = lpath;
		_rpath = rpath;
		_ldata = ldata;
		_rdata = rdata;
		_maxBuffer = maxBuffer;
		_ldata.setConnection(this);
		_rdata.setConnection(this);
	}
	public String host() {
		return _host;
	}
	public String port() {
		return Integer.toString(_port);
	}
	public String localPath() {
		return _lpath;
	}
	public String remotePath() {
		return _rpath;
	}
	public ISDDataInterface localData() {
		return _ldata;
	}
	public ISDDataInterface remoteData() {
		return _rdata;
	}
	
	// This code handles the listeners.
	public void addStatusListener(ISDStatusListener l) {
		_statusListenerList.add(l);
		_statusListenerArray = _statusListenerList.toArray();
	}

	public void removeStatusListener(ISDStatusListener l) {
		_statusListenerList.remove(l);
		_statusListenerArray = _statusListenerList.toArray();
	}

	/**
	 * The array stays null until the first listener is added, hence the null check.
	 */
	protected void dispatchStatusListener(int errorCode, String msg) {
		if (_statusListenerArray != null && _statusListenerArray.length > 0) {
			ISDStatusEvent e = new ISDStatusEvent(this, errorCode, msg);
			for (int i = 0; i < _statusListenerArray.length; i++) {
				((ISDStatusListener)_statusListenerArray[i]).statusChange(e);
			}
		}
	}

	public void addRawDataListener(ISDRawDataListener l) {
		_rawDataListenerList.add(l);
		_rawDataListenerArray = _rawDataListenerList.toArray();
	}

	public void removeRawDataListener(ISDRawDataListener l) {
		_rawDataListenerList.remove(l);
		_rawDataListenerArray = _rawDataListenerList.toArray();
	}

	protected void dispatchRawDataListener(boolean input, ISDBuffer buf) {
		if (_rawDataListenerArray != null && _rawDataListenerArray.length > 0) {
			// For received messages this runs twice per frame: once with the 6 header bytes and
			// once with the body.
			ISDRawDataEvent e = new ISDRawDataEvent(this,buf.getBytes(), input);
			for (int i = 0; i < _rawDataListenerArray.length; i++) {
				((ISDRawDataListener)_rawDataListenerArray[i]).processedBuffer(e);
			}
		}
	}

	/**
	 * The guard keeps a second reader thread from starting; stop() clears _running and closes the
	 * socket, so a blocked receive fails and the loop then exits.
	 */
	public void start() {
		if (!_running) {
			_running = true;
			_thread = new Thread(this);
			_thread.setName("ISDConnection-"+ _host + ":" + _port + "/" + _lpath + "/" + _rpath);
			_thread.start();
		}
	}

	public void stop() {
		if (_running) {
			_running = false;
			try {
				close();
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * Replaces any poll thread already running.
	 */
	public void startPolling(int intervalSeconds) {
		stopPolling();
		_pollThread = new pollThread(this, intervalSeconds);
		_pollThread.start();
	}

	public void stopPolling() {
		if (_pollThread != null) {
			_pollThread.stop();
			_pollThread = null;
		}
	}

	public boolean isIdle() {
		return _idle;
	}
	/**
	 * close() nulls _socket, so this turns false immediately after a close even though
	 * Socket.isConnected stays true on a closed socket.
	 */
	public boolean isConnected() {
		return (_socket == null  ?  false : _socket.isConnected());
	}
	/**
	 * Closes any existing socket first and binds a new keepAlive to this connection, which close()
	 * later stops.
	 */
	public void connect() throws UnknownHostException, IOException {
		if (isConnected()) {
			close();
		}
		_socket = new Socket(_host, _port);
		_idle = true; // starts connection in received idle state.
		_newLink = true;
		_keepAlive = new keepAlive(this);
		String msg = "Connected to host at "+
					  _socket.getInetAddress().getHostAddress() + ":" +
					  _socket.getPort();
		dispatchStatusListener(ConnectionEstablished, msg);
	}
	public void close() throws IOException {
		if (_keepAlive != null) {
			_keepAlive.stop();
			_keepAlive = null;
		}
		if (_socket != null) {
			// The field is cleared before closing so isConnected() reports false at once and run()
			// reconnects on its next pass.
			Socket tsocket = _socket;
			_socket = null;

			_idle = true; // close the socket and set to idle state.
			tsocket.close();
			dispatchStatusListener(ConnectionClosed, "Connection closed");
		}
	}

	/**
	 * Frames the body as a length int and a type short ahead of the payload, the same 6-byte
	 * header that receive() reads; an empty keep-alive body gives a frame with length 0 and type
	 * 8.
	 */
	public void send(ISDBuffer buf, short type) throws IOException {
		// Add message header.
		ISDBuffer header = new ISDBuffer();
		header.addInt(buf.length());
		header.addShort(type);
		header.addBuffer(buf);
		dispatchRawDataListener(false,header);
		header.send(_socket.getOutputStream());
	}

	/**
	 * Reads the 6-byte header, then exactly count body bytes; a count above Short.MAX_VALUE
	 * (32767) throws, and run()'s catch then closes the link.
	 */
	public short receive(ISDBuffer buf) throws IOException {
		int count;
		short type;
		// load header and read data bytes.
		buf.receive(_socket.getInputStream(), 6);
		dispatchRawDataListener(true,buf);
		count = buf.getInt();
		type = buf.getShort();
		// Make sure size is valid and it doesn't exceed maximum
		// and read data bytes.
		if (count <= Short.MAX_VALUE) {
			buf.receive(_socket.getInputStream(), count);
			dispatchRawDataListener(true,buf);
		}
		else {
			buf.reset();
			type = -1;
			throw new IOException("Message exceeded ISD maximum size: " + count);
		}
		return type;
	}

	/**
	 * Number of bytes readable without blocking.
	 */
	public int dataReady() throws IOException {
		return _socket.getInputStream().available();
	}

	/**
	 * Sent as message type 1 right after every connect, before anything is received: local path,
	 * remote path, then a fixed int.
	 */
	public void sendPath() throws IOException {
		ISDBuffer buf = new ISDBuffer();
		buf.addZString(_lpath);
		buf.addZString(_rpath);
		buf.addInt(1268);
		send(buf, (short)1);
	}

	public void run() {
		ISDBuffer buf = new ISDBuffer();
		short type;
		while (_running) {
			try {
				buf.reset();
				if (!isConnected()) {
					connect();
					sendPath();
					// Each new connection restarts the control sequence at 1.
					_localToRemoteMapID = 0;
					_lcsequence = 1;
				}
				type = receive(buf);
				// Messages with an empty body carry meaning only in their type: 2 takes the link
				// out of idle, -1 closes it.
				if (buf.length() == 0) {
					if (type == 2) {
						_idle = false;
						dispatchStatusListener(ConnectionActivated, "Connection Activated");
					}
					if (type == -1) {
						close();
					}
				}
				// A body may hold several function blocks back to back; each handler consumes
				// exactly its own block, and an unknown code resets the buffer, abandoning the
				// rest.
				while(buf.hasData()) {
					switch (buf.getInt()) {
					case FCBeginDownload :
						beginDownload(buf);
						break;
					case FCMiddleDownload :
						middleDownload(buf);
						break;
					case FCEndDownload :
						endDownload(buf);
						break;
					case FCPoll	:
						poll(buf);
						break;
					case FCMappingMismatch :
						mappingMismatch(buf);
						break;
					case FCDataResponse	:
						dataResponse(buf);
						break;
					case FCSingleCtrl :
						singleCtrl(buf);
						break;
					case FCGroupCtrl :
						groupCtrl(buf);
						break;
					case FCSetpointCtrl	:
						setpointCtrl(buf);
						break;
					case FCGroupSetpointCtrl :
						groupSetpointCtrl(buf);
						break;
					default :
						buf.reset();
					}
				}
			}
			catch (Exception e) {
				dispatchStatusListener(CommunicationError, e.toString());
				try {
					close();
				}
				catch (Exception e1) {
				}
				try {
					Thread.sleep(1000);
				}
				catch (Exception e1) {
				}
			}
		}
	}

	private void groupSetpointCtrl(ISDBuffer buf) {
		System.out.println("Group Setpoint Control");
	}

	/**
	 * Fixed-width, space-padded fields read in wire order; the unused values are read only to
	 * advance past them. Unlike singleCtrl the parameter is a float and the ctrl field is 4 wide.
	 */
	private void setpointCtrl(ISDBuffer buf) {
		int opaque1 = buf.getInt();
		int opaque2 = buf.getInt();
		float parm = buf.getFloat();
		String station = buf.getString(8, (byte)0x20);
		String type = buf.getString(6, (byte)0x20);
		String device = buf.getString(14, (byte)0x20);
		String point = buf.getString(4, (byte)0x20);
		String ctrl = buf.getString(4, (byte)0x20);
		String origin = buf.getString(8, (byte)0x20);
		String ap = buf.getString(2, (byte)0x20);
		String repl = buf.getString(1, (byte)0x20);
		Log.info("Issuing setpoint control " + station + "," +
						 type + "," +
						 device + "," +
						 point + "," +
						 ctrl + "=" + parm);
		_ldata.control(station, type, device, point, ctrl, parm);
	}

	private void groupCtrl(ISDBuffer buf) {
		System.out.println("Group Control");
	}

	/**
	 * Layout differs from setpoint control: an int parameter, an extra int before the names and an
	 * 8-wide ctrl field.
	 */
	private void singleCtrl(ISDBuffer buf) {
		int opaque1 = buf.getInt();
		int opaque2 = buf.getInt();
		int parm = buf.getInt();
		int opaque4 = buf.getInt();
		String station = buf.getString(8, (byte)0x20);
		String type = buf.getString(6, (byte)0x20);
		String device = buf.getString(14, (byte)0x20);
		String point = buf.getString(4, (byte)0x20);
		String ctrl = buf.getString(8, (byte)0x20);
		String origin = buf.getString(8, (byte)0x20);
		String ap = buf.getString(2, (byte)0x20);
		String repl = buf.getString(1, (byte)0x20);
		Log.info("Issuing control " + station + "," +
						 type + "," +
						 device + "," +
						 point + "," +
						 ctrl + "=" + parm);
		_ldata.control(station, type, device, point, ctrl, parm);
	}

	/**
	 * Layout mirrors what setpointCtrl parses, with this side named as origin; _lcsequence rises
	 * by one per control sent and returns to 1 on reconnect.
	 */
	public void sendSetpointCtrl(String station, String type, String device,
			                     String point, String ctrl, float value)
	throws IOException {
		ISDBuffer buf = new ISDBuffer();
		buf.addInt(FCSetpointCtrl);
		buf.addInt(_lcsequence++); // opaque1 local sequence number.
		buf.addInt(0);    // opaque2 not used in PDC.
		buf.addFloat(value);
		buf.addString(station, 8);
		buf.addString(type, 6);
		buf.addString(device, 14);
		buf.addString(point, 4);
		buf.addString(ctrl, 4);
		buf.addString("PDC", 8);
		buf.addString("SP", 2);
		buf.addString(" ", 1);
		buf.addByte((byte)0);
		send(buf, (short)0);
	}
	
	/**
	 * Layout mirrors what singleCtrl parses, including the extra int after the parameter.
	 */
	public void sendSingleCtrl(String station, String type, String device,
			                  String point, String ctrl, int parm)
	throws IOException {
		ISDBuffer buf = new ISDBuffer();
		buf.addInt(FCSingleCtrl);
		buf.addInt(_lcsequence++); // opaque1 local sequence number.
		buf.addInt(0);    // opaque2 not used in PDC.
		buf.addInt(parm);
		buf.addInt(0);    // opaque3 not used by PDC
		buf.addString(station, 8);
		buf.addString(type, 6);
		buf.addString(device, 14);
		buf.addString(point, 4);
		buf.addString(ctrl, 8);
		buf.addString("PDC", 8);
		buf.addString("SC", 2);
		buf.addString(" ", 1);
		buf.addByte((byte)0);
		send(buf, (short)0);
	}
	
	/**
	 * Replies with changed data only when the poll's map ID equals the one from the last end
	 * download; otherwise the ID is sent back as a mapping mismatch.
	 */
	private void poll(ISDBuffer inbuf) throws IOException {
		int mapid;
		mapid = inbuf.getInt();
		inbuf.getShort();   // Get responseInt.
		inbuf.getShort();   // Get autoRead
		
		if (mapid != _remoteToLocalMapID) {
			sendMappingMismatch(mapid);
		}
		else {
			sendDataResponse();
		}
	}

	/**
	 * Asks the peer for data using our current map ID, or 0 for the first poll on a new link.
	 */
	public void sendPoll() throws IOException {
		ISDBuffer buf = new ISDBuffer();
		int mapid = _newLink ? 0 : _rdata.getMapID();
		_newLink = false;
		buf.addInt(FCPoll);	// Function code.
		buf.addInt(mapid);  // Map ID.
		buf.addShort((short)0);	// responseInt.
		buf.addShort((short)2); // autoRead.
		send(buf, (short)0);
	}
	
	public void sendKeepAlive() throws IOException {
		ISDBuffer buf = new ISDBuffer();
		send(buf, (short)8);
	}
	
	/**
	 * The bad map ID is echoed back with the same trailer fields a poll uses.
	 */
	private void sendMappingMismatch(int badID) throws IOException {
		ISDBuffer buf = new ISDBuffer();
		buf.addInt(FCMappingMismatch);	// Function code.
		buf.addInt(badID);	// BadMapID
		buf.addShort((short)0);	// responseInt.
		buf.addShort((short)2); // autoRead.
		send(buf, (short)0);
	}
	
	private void sendBeginDownload() throws IOException {
		ISDBuffer buf = new ISDBuffer();
		buf.addInt(FCBeginDownload);	// Function code.
		buf.addInt(_rdata.getCount());	// Count.
		send(buf, (short)0);
	}

	/**
	 * Assigns remote IDs 1..count in _rdata index order and records each local point ID at that
	 * slot. The name mask always has bit 1 set, so the 4-byte point name is always sent; device,
	 * type and station are sent only when they differ from the previous point. Example: three
	 * points on one device send full names once, then only 4-byte point names.
	 */
	private void sendMiddleDownload() throws IOException {
		final int maxBuffer = _maxBuffer - 50;
		ISDBuffer data = new ISDBuffer();
		ISDBuffer hdr = new ISDBuffer();
		int pntcount = 0;
		int pntID;
		String station, type, device, point;
		String lstation = "", ltype = "", ldevice = "", lpoint = "";
		byte nm;

		// Sized count + 1 so an ID i+1 indexes the array directly.
		_remoteToLocalPointID = new int[_rdata.getCount() + 1];
		for (int i = 0; i < _rdata.getCount(); i++) {
			pntcount++;
			pntID = _rdata.getPointID(i);
			_remoteToLocalPointID[i+1] = pntID;
			station = _rdata.getStation(pntID); 
			type = _rdata.getType(pntID);
			device = _rdata.getDevice(pntID);
			point = _rdata.getPoint(pntID);

			nm = 1;
			// Each field of name gets its own byte to indicate if it is the same
			// as the last point.  This compresses the names considerably since
			// the points are usually in precise sorted order.
			if (!point.equals(lpoint)) {
				nm |= 1;
			}
			if (!device.equals(ldevice)) {
				nm |= 2;
			}
			if (!type.equals(ltype)) {
				nm |= 4;
			}
			if (!station.equals(lstation)) {
				nm |= 8;
			}

			data.addInt(i+1);  // Point ID
			data.addShort((short)0); // change
			data.addByte(nm);  // name mask
			data.addByte(_rdata.getPointType(pntID));  // Point type.
			if ((nm & 1) == 1) {
				data.addString(point, 4);
			}
			if ((nm & 2) == 2) {
				data.addString(device, 14);
			}
			if ((nm & 4) == 4) {
				data.addString(type, 6);
			}
			if ((nm & 8) == 8) {
				data.addString(station, 8);
			}
			lpoint = point;
			ldevice = device;
			ltype = type;
			lstation = station;

			// Checked after adding, so a chunk can pass the threshold by one point entry; each
			// chunk header carries its point count as a short.
			if (data.length() >= maxBuffer) {
				hdr.reset();
				hdr.addInt(FCMiddleDownload);
				hdr.addShort((short)pntcount);
				hdr.addShort((short)0);
				hdr.addBuffer(data);
				send(hdr, (short)0);
				data.reset();
				pntcount = 0;
			}
		}
		if (pntcount > 0) {
			hdr.reset();
			hdr.addInt(FCMiddleDownload);
			hdr.addShort((short)pntcount);
			hdr.addShort((short)0);
			hdr.addBuffer(data);
			send(hdr, (short)0);
		}
	}

	/**
	 * Clearing _rsequence lets the peer's data responses restart at sequence 1 under the new map.
	 */
	private void sendEndDownload() throws IOException {
		ISDBuffer buf = new ISDBuffer();
		buf.addInt(FCEndDownload);	// Function code.
		buf.addInt(_rdata.getMapID());	// mapid.
		send(buf, (short)0);
		_rsequence = 0;
	}

	/**
	 * Each chunk header holds the function code, the data length and _lsequence, which rises by
	 * one per chunk. Entries are a remote ID followed by a float and quality byte for analog or
	 * accumulator points, or a short mask for status points.
	 */
	private void sendDataResponse() throws IOException {
		int minimumSpaceNeeded = 17;  // Point number + status + sequence
		int maxBuffer = _maxBuffer - minimumSpaceNeeded - 5;
		ISDBuffer hdr = new ISDBuffer();
		ISDBuffer data = new ISDBuffer();
		int[] changedPoints;
		Integer tptnum;
		
		// _newMapping starts true and is set again by each received begin download, so the first
		// response after a new mapping sends every local point.
		if (_newMapping) {
			// Send all points that are enabled.
			changedPoints = new int[_ldata.getCount()];
			for (int i = 0; i < changedPoints.length; i++) {
				changedPoints[i] = _ldata.getPointID(i);
			}
			_newMapping = false;
		}
		else {
			// Send only changed points.
			changedPoints = _ldata.getChangedPoints();

			// null means nothing changed, so no message is sent.
			if (changedPoints == null) {
				return;      // Nothing to do.
			}
		}
		
		int[] remotePoints = new int[changedPoints.length];
		for (int i = 0; i < changedPoints.length; i++) {
			tptnum = (Integer)_localToRemotePointID.get(changedPoints[i]);
			// Local points the peer never mapped get 0 and are skipped below.
			remotePoints[i] = (tptnum == null ? 0 : tptnum.intValue());
		}

		for (int i = 0; i < changedPoints.length; i++) {
			// Pack the data buffer.
			if (remotePoints[i] != 0) {
				data.addInt(remotePoints[i]);
				switch (_ldata.getPointType(changedPoints[i])) {
				case ISDDataInterface.ANALOG :
				case ISDDataInterface.ACCUMULATOR :
					data.addFloat(_ldata.getValue(changedPoints[i]));
					data.addByte(_ldata.getQuality(changedPoints[i]));
					break;
				case ISDDataInterface.STATUS :
					data.addShort(_ldata.getMask(changedPoints[i]));
				}
				if (data.length() >= maxBuffer) {
					hdr.reset();
					hdr.addInt(FCDataResponse);
					hdr.addInt(data.length());
					hdr.addInt(_lsequence++);
					hdr.addBuffer(data);
					send(hdr, (short)0);
					data.reset();
				}
			}
		}
		if (data.length() > 0) {
			hdr.reset();
			hdr.addInt(FCDataResponse);
			hdr.addInt(data.length());
			hdr.addInt(_lsequence++);
			hdr.addBuffer(data);
			send(hdr, (short)0);
		}
	}

//****************** Receive Messages *********************/

	private void beginDownload(ISDBuffer buf) {
		int count = buf.getInt();
		String filename;
		
		_newMapping = true;
		_localToRemotePointID = new NumHash();
		_downLoadCount++;
		if (_missingPoints != null) {
			_missingPoints.close();
		}
		if (_mappedPoints != null) {
			_mappedPoints.close();
		}
		filename = _rpath + "-missing.csv";
		try {
			_missingPoints = new PrintStream(new FileOutputStream(filename));
			_missingPoints.println("Station,Type,Device,Point,PointType");
		}
		catch (FileNotFoundException e) {
			_missingPoints = null;
		}
		filename = _rpath + "-mapped.csv";
		try {
			_mappedPoints = new PrintStream(new FileOutputStream(filename));
			_mappedPoints.println("Station,Type,Device,Point,PointType");
		}
		catch (FileNotFoundException e) {
			_mappedPoints = null;
		}
		
	}

	/**
	 * Name fields not flagged in the mask keep the previous point's value, so entries must be
	 * decoded in order; names start empty for each message. A point with no local match (ID 0)
	 * goes to the missing log, a type mismatch is reported and left unmapped, and the rest are
	 * mapped and logged.
	 */
	private void middleDownload(ISDBuffer buf) {
		int pointcount = buf.getShort();
		buf.getShort();  // Response integer.
		StringBuffer msg = new StringBuffer();
		String station, type, device, point;
		byte pointType;
		int pntID, rid;
		Integer newID;
		byte nm;

		station = "";
		type = "";
		device = "";
		point = "";
		for (int i = 0; i < pointcount; i++) {
			rid = buf.getInt();
			buf.getShort();    // change
			nm = buf.getByte(); // Get name mask.
			pointType = buf.getByte();
			if ((nm & 1) == 1) {
				point = buf.getString(4,(byte)0x20);
			}
			if ((nm & 2) == 2) {
				device = buf.getString(14,(byte)0x20);
			}
			if ((nm & 4) == 4) {
				type = buf.getString(6,(byte)0x20);
			}
			if ((nm & 8) == 8) {
				station = buf.getString(8,(byte)0x20);
			}
			pntID = _ldata.getPointID(station,type,device,point, pointType);
			if (pntID == 0) {
				msg.delete(0, msg.length());
				msg.append(station);
				msg.append(",");
				msg.append(type);
				msg.append(",");
				msg.append(device);
				msg.append(",");
				msg.append(point);
				msg.append(",");
				msg.append(pointType);
				if (_missingPoints != null) {
					_missingPoints.println(msg.toString());
				}
			}

			else if (_ldata.getPointType(pntID) != pointType) {
				msg.delete(0, msg.length());
				msg.append("Point types are different for ");
				msg.append(station);
				msg.append(".");
				msg.append(type);
				msg.append(".");
				msg.append(device);
				msg.append(".");
				msg.append(point);
				msg.append(" local type=");
				msg.append(_ldata.getPointType(pntID));
				msg.append(" remote type=");
				msg.append(pointType);
				dispatchStatusListener(PointTypeMismatch, msg.toString());
			}
			else {
				// Associate the local point ID with the remote point ID.
				newID = new Integer(rid);

				_localToRemotePointID.put(pntID, newID);
				if (_mappedPoints != null) {
					msg.delete(0, msg.length());
					msg.append(station);
					msg.append(",");
					msg.append(type);
					msg.append(",");
					msg.append(device);
					msg.append(",");
					msg.append(point);
					msg.append(",");
					msg.append(pointType);
					_mappedPoints.println(msg.toString());
				}
			}
		}
	}

	/**
	 * Stores the map ID that later polls must match, restarts the outgoing data sequence and
	 * closes both CSV logs.
	 */
	private void endDownload(ISDBuffer buf) {
		_lsequence = 1;					// reset local poll/data response sequence.
		_remoteToLocalMapID = buf.getInt(); // get map id.
		if (_missingPoints != null) {
			_missingPoints.close();
		}
		if (_mappedPoints != null) {
			_mappedPoints.close();
		}
		_missingPoints = null;
		_mappedPoints = null;
	}

	/**
	 * The peer rejected our map ID, so the old table is dropped and the full _rdata point list is
	 * resent as begin, middle chunks, then end carrying the map ID, in that order.
	 */
	private void mappingMismatch(ISDBuffer buf) throws IOException {
		buf.getInt();  // badmapid ignored.
		buf.getShort();
		buf.getShort();  // autoRead
		_remoteToLocalPointID = null;  // delete old point map.
		sendBeginDownload();
		sendMiddleDownload();
		sendEndDownload();
	}

	/**
	 * The sequence must be strictly greater than the last accepted one, or the whole message is
	 * dropped. Entries are read until datasize bytes are consumed: 4 for the ID plus 5 for analog
	 * or accumulator, or 2 for status. Example: one analog and one status entry give 9 + 6 = 15.
	 * An unknown ID abandons the rest.
	 */
	private void dataResponse(ISDBuffer buf) {
		int datasize = buf.getInt();
		int sequence = buf.getInt();
		float value;
		byte quality;
		short mask;
		int rid, id;
		int bytesproc;

		if (sequence <= _rsequence) {
			String msg = "Data message is out of sequence: " + sequence + " != " + _rsequence;
			dispatchStatusListener(MessageSequenceError, msg);
			buf.reset();
			return;
		}
		_rsequence = sequence;
		bytesproc = 0;
		while (bytesproc < datasize) {
			// Get remote point id and get associated local id.
			rid = buf.getInt();
			bytesproc += 4;
			if (_remoteToLocalPointID == null || rid < 0 ||
					rid >= _remoteToLocalPointID.length) {
				String msg = "Data message has unknown remote point id: " + rid;
				dispatchStatusListener(PointMapError, msg);
				buf.reset();
				return;
			}
			// ID 0 is within range and maps to slot 0, which holds 0.
			id = _remoteToLocalPointID[rid];
			switch(_rdata.getPointType(id)) {
			case ISDDataInterface.ANALOG :
			case ISDDataInterface.ACCUMULATOR :
				value = buf.getFloat();
				quality = buf.getByte();
				_rdata.setValue(id, value);
				_rdata.setQuality(id, quality);
				bytesproc += 5;
				break;
			case ISDDataInterface.STATUS :
				mask = buf.getShort();
				_rdata.setValue(id, mask);
				bytesproc += 2;
				break;
			}
		}
		
	}
}
