package pdc.cds;

/**
 *  A NetMsgBuffer is a text buffer used to build messages to send through the network.
 */
class NetMsgBuffer {
	StringBuffer _buffer;

	public NetMsgBuffer() {
		_buffer = new StringBuffer();
	}

	void append(String data) {
		_buffer.append(data);
	}

	public void append(int data) {
		_buffer.append(data);
	}

	public void append(long data) {
		_buffer.append(data);
	}

	public void append(double data) {
		_buffer.append(data);
	}

	public void append(boolean data) {
		_buffer.append(data);
	}

	/**
	 *  Clears the buffer.
	 */
	public void delete() {
		// Replaces the StringBuffer rather than emptying it in place.
		_buffer = new StringBuffer();
	}

	/**
	 *  Returns a String representation of the data on the buffer.
	 */
	public String toString() {
		return _buffer.toString();
	}

	/**
	 *  Replaces the contents of this buffer with the contents of b.
	 */
	public void copy(pdc.cds.NetMsgBuffer b) {
		if (_buffer.length() > 0) {
			delete();
		}
		// b is appended through its toString. Copying a buffer into itself leaves it empty because
		// its contents were discarded first, and a null b appends "null".
		_buffer.append(b);
	}
}
