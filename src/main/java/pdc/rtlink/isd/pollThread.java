/*
 * Sends a poll on the ISD connection every _intervalSeconds seconds while it is connected and not
 * idle; unlike keepAlive, polling begins only after start is called.
 */
package pdc.rtlink.isd;

class pollThread implements Runnable
{
	ISDConnection _connection;
	int	_intervalSeconds;
	boolean _running = false;
    volatile Thread _thread;

	public pollThread(ISDConnection connection, int intervalSeconds)
	{
		_connection = connection;
		_intervalSeconds = intervalSeconds;
		_thread = null;
	}
	
	public void start()
	{
		if (!_running)
		{
			_running = true;
			_thread = new Thread(this);
			_thread.setName("pollThread:" + this.hashCode());
			_thread.start();
		}
	}
	
	public void stop()
	{
		_running = false;		
		_thread = null;
	}
	
	public void run()
	{
		// Clearing _thread in stop ends the loop, and a thread left from an earlier start exits
		// once a later start has replaced _thread.
		while(_running && _thread == Thread.currentThread())
		{
			try{
				if (_connection.isConnected() && !_connection.isIdle())
					_connection.sendPoll();
			} catch(Exception e1){}

			try{ Thread.sleep(_intervalSeconds*1000);}
			catch(Exception e2){}
		}	
	}
}
