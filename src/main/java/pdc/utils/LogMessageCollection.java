package pdc.utils;

import java.util.List;
import java.util.Vector;

/**
 * <p>A collection of log messages.</p>
 * <p>Acts as a circular buffer holding the most recent log messages
 * given as a maximum number of messages to store at the time of
 * object creation.</p>
 */
public class LogMessageCollection
{
	/** the vector containing the log messages. */
	Vector _logmsgs;
	
	/** the number of log messages to maintain. */
	int _maxmsgs;
	
	/**
	 * Instantiates a new empty log message collection
	 * with maximum log messages of 2000.
	 */	
	public LogMessageCollection()
	{
		_maxmsgs = 2000;
		_logmsgs = new Vector();
	}
	
	
	/**
	 * Instantiates a new empty log message collection
	 * with the given maximum number of log messages.
	 *
	 * @param maxmsgs the maximum number of log messages to maintain.
	 */
	public LogMessageCollection(int maxmsgs)
	{
		this();
		_maxmsgs = maxmsgs;
	}
	
	/**
	 * Empty the collection.
	 */
	synchronized void clear()
	{
		_logmsgs.clear();
	}
	
	
	/**
	 * Adds a log message to the collection.
	 *
	 * @param lm the lm
	 */
	public synchronized void addLogMessage(LogMessage lm)
	{
		// Oldest messages are dropped from the front. A maximum of zero or less leaves the
		// collection empty after every add.
		_logmsgs.add(lm);

		/* drop old messages if over max */
		while (_logmsgs.size() > _maxmsgs)
			_logmsgs.remove(0);
	}
	
	/**
	 * Return all messages since the provided last timestamp in
	 * an array.
	 * <p>The passed timestamp is exclusive.  To get all messages
	 * a timestamp of 0 should be passed.</p>
	 * <p>The returned array is empty if there are no log messages
	 * since the provided time.</p>
	 * 
	 * @param since the last timestamp
	 * @return the array of new messages 
	 */
	public synchronized LogMessage[] getLogMessages(long since)
	{	
		LogMessage[] msgs;

		int count = _logmsgs.size();
		
		/* do a binary search to find the first message after 'since' */
		int low = -1;
		int high = count;
		// Invariant: index low, unless -1, holds a timestamp at or below since, and index high,
		// unless count, holds one above it. The loop stops when they are adjacent, leaving high at
		// the first newer message. This needs messages stored in non-decreasing timestamp order.
		// Example: timestamps 10, 20, 20, 30 with since 20 end with high 3, returning only 30.
		while ((high - low) > 1)
		{
			int probe = (high + low) / 2;
			LogMessage lm = (LogMessage)_logmsgs.get(probe);
			// Strictly greater, so a message stamped in the same millisecond as since is not
			// returned.
			if (lm.getTimestamp() > since)
				high = probe;
			else
				low = probe;
		}
		
		// The sublist is a view of the vector, copied into the array while the lock is still held.
		// An empty collection gives high 0 and an empty array.
		List msglist = _logmsgs.subList(high, count);

		int retcnt = msglist.size();
		msgs  = new LogMessage[retcnt];
		msgs = (LogMessage[])msglist.toArray(msgs);
		
		return msgs;
	}
	
	
	
	
	/**
	 * Test driver.
	 *
	 * @param args the args
	 */
	public static void main(String[] args)
	{
		// Capacity 15 holds the first batch of 10 whole. After the second batch only the newest 15
		// remain.
		LogMessageCollection c = new LogMessageCollection(15);
		LogMessage[] list = c.getLogMessages(0);
		
		System.out.println("=====");
		for (int i=0; i<list.length; i++)
			 System.out.println("Log: " + list[i]);
		
		
		for (int i=0; i<10; i++)
		{
			LogMessage l = new LogMessage(0,LogMessage.INFO,true,"LogMsgTest",null,"Test message " + i);
			c.addLogMessage(l);
		}
		
		list = c.getLogMessages(0);

		System.out.println("=====");
		for (int i=0; i<list.length; i++)
			 System.out.println("Log: " + list[i]);
		
		// Messages created in the same millisecond as this one are skipped by the next query.
		long since = list[list.length-1].getTimestamp();
		
		for (int i=0; i<10; i++)
		{
			LogMessage l = new LogMessage(0,LogMessage.INFO,true,"LogMsgTest",null,"Test message set 2 - " + i);
			c.addLogMessage(l);
		}
		list = c.getLogMessages(since);
		
		System.out.println("=====");
		for (int i=0; i<list.length; i++)
			 System.out.println("Log: " + list[i]);

		if (list.length > 0)
			since = list[list.length-1].getTimestamp();
		
		String t1 = "2005-02-15 18:36:11 -I- pdtp[15533] : Topology Processor Initializing Context Ots ...";
		String t2 = "2005-02-15 18:35:54 -I- pdshmmgr[15512]: /home/jdoe/pdc/bin/pdshmmgr initializing 51060000 bytes of shared memory";
		String t3 = "2005-02-15 18:36:08 -I- pvserver_cim[15525]: PVCDSServer listenConnection to: 6";
		
		System.out.println("t1in=" + t1);
		System.out.println("t1out=" + LogMessage.ParseASTToolsLogMsg(t1,true));
		
		System.out.println("t2in=" + t2);
		System.out.println("t2out=" + LogMessage.ParseASTToolsLogMsg(t2,true));

		System.out.println("t3in=" + t3);
		System.out.println("t3out=" + LogMessage.ParseASTToolsLogMsg(t3,true));

	}
}
