/*
 * Sends a keep-alive on the ISD connection every ten seconds while the connection is connected;
 * the constructor starts the thread immediately. Exceptions from the connection and from sleeping
 * are ignored.
 */
package pdc.rtlink.isd;

class keepAlive implements Runnable
{
	Thread _thread = null;
	int	_timeout = 10;
	ISDConnection _connection;
	volatile boolean _running;

	public keepAlive(ISDConnection connection)
	{
		_connection = connection;
		start();
	}
	
	public void start()
	{
		if (!_running)
		{
			_running = true;
			_thread = new Thread(this);
			_thread.setName("ISDConnection KeepAlive:" + _thread.hashCode());
			_thread.start();
		}
	}
	
	/**
	 * The loop ends only after its current sleep, up to ten seconds later.
	 */
	public void stop()
	{
		_running = false;		
	}
	
	public void run()
	{
		while(_running)
		{
			try{
				if (_connection.isConnected())
					_connection.sendKeepAlive();
			} catch(Exception e1){}

			try{ Thread.sleep(_timeout*1000);}
			catch(Exception e2){}
		}	
	}
}
