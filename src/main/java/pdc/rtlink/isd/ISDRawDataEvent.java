package pdc.rtlink.isd;

import java.util.Vector;

/**
This class is used encapsulate the data about the raw buffer that
was just parsed. It maintains information about the bytes that were
actually read or wrote and the connection that created or received
that information.

@see pdc.rtlink.isd.ISDRawDataListener
@see pdc.rtlink.isd.ISDConnection
*/
public class ISDRawDataEvent {
    ISDConnection _connection;
    byte[] _buffer;
    boolean _input;

    /**
    Creates the new raw data event
    @param con is the easy link connection
    @param buffer is the constructed buffer
    @param inputData is the flag to indicate if the raw data is coming from the network
    */
    public ISDRawDataEvent(ISDConnection con, byte[] buffer, boolean inputData) {
	_connection=con;
	_buffer=buffer;
	_input=inputData;
    }


    /**
    Returns the associated connection
    @return the connection
    */
    public ISDConnection getConnection() {
	return _connection;
    }


    /**
    Returns true if the bytes were received from the network
    @return true if the bytes were received from the network
    */
    public boolean isInput() {
	return _input;
    }


    /**
    Returns true if the bytes were sent tor the server
    @return true if the bytes were sent tor the server
    */
    public boolean isOutput() {
	return !_input;
    }


    /**
    Returns the raw bytes of the buffer
    @return an array of bytes
    */
    public byte[] getBytes() {
	// Returns the held array itself, so changes by the caller show up in the event.
	return _buffer;
    }


    /**
    Creates an array of strings with a dump of the byte strings

    @return the array of strings
    */
    public String[] dumpHex() {
	// Each line covers 16 bytes: a decimal offset, the hex bytes, then printable ASCII. For
	// example, 0x41 0x0A at offset 16 gives "00016 | 41 0a ..." with text "A.". An empty buffer
	// gives an empty array.
	Vector v = new Vector();

	int count = _buffer.length;
	for (int i=0;i<count;i+=16) {
	    StringBuffer line = new StringBuffer();
	    StringBuffer data = new StringBuffer();
	    StringBuffer text = new StringBuffer();
	    int rmax = i+16;
	    for (int j=i;j<rmax;j++) {
		// Blank cells past the end keep the last short line aligned with the full ones.
		if (j>=count) {
		    data.append("   ");
		    text.append(" ");
		} else {
		    // Masking maps a negative byte to 0..255, so -1 prints as "ff" and not "ffffffff".
		    String hex = Integer.toHexString(_buffer[j]&0xff);
		    if (hex.length()==1) {
			data.append("0");
		    }
		    data.append(hex);
		    data.append(" ");
		    // Only bytes 32 to 126 print as characters; negative bytes also show as '.'.
		    if (_buffer[j]>=32 && _buffer[j]<127) {
			text.append((char)(_buffer[j]));
		    } else {
			text.append(".");
		    }
		}
	    }
	    String ofs=""+i;
	    // The offset is decimal, zero-padded to five digits; offsets above 99999 simply grow
	    // longer.
	    int zpad=5-ofs.length();
	    for (int k=0;k<zpad;k++) line.append("0");
	    line.append(ofs);
	    line.append(" | ");
	    line.append(data.toString());
	    line.append("| ");
	    line.append(text.toString());
	    v.add(line.toString());
	}
	Object[] oa = v.toArray();
	String[] sa = new String[oa.length];
	System.arraycopy(oa, 0, sa, 0, oa.length);
	return sa;
    }
}
