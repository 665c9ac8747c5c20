package pdc.utils;

import java.util.Vector;

/**
 * A device that receives log messages.
 * 
 */
public interface Logging
{
	/**
	 * Append a logger message.
	 *
	 * @param msg the msg
	 */
	public void append(String msg);
	
	/**
	 * Replace the set of logged messages for the log device.  Mostly
	 * used when a log device is first added to see the message backlog
	 * collected so far.
	 *
	 * @param messages the messages
	 */
	public void replace(Vector messages);
}
