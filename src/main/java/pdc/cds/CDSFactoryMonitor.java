/*
 * Keeps a static list of factories and at most one monitor, changed only in the class-synchronized
 * AddFactory, RemoveFactory and CloseMonitor. The first AddFactory after start, or after
 * CloseMonitor, starts a new thread. Each round copies the list to an array, so a factory added or
 * removed meanwhile counts only from the next round. A poll that throws is logged, and the rest
 * are still polled.
 */
package pdc.cds;

import java.util.Vector;

import pdc.utils.Log;

/**
 * One background thread that calls pollForEvents() on each factory registered through
 * CDSFactory.setPollForEvents(true), once every period (2000 ms unless SetPeriod changes it).
 */
public class CDSFactoryMonitor implements Runnable
{
	static final Vector _Factories = new Vector();
	static CDSFactoryMonitor _Monitor = null;
	static long _Period = 2000;

	/**
	 * Volatile because CloseMonitor clears it from another thread; run checks it between polls as
	 * well as before each round.
	 */
	volatile boolean _running = true;
	Thread _thread;

	CDSFactoryMonitor()
	{
		_thread = new Thread(this, "CDSFactoryMonitor");
		_thread.setDaemon(true);
		_thread.start();
	}

	public static synchronized void AddFactory(CDSFactory f)
	{
		if (!_Factories.contains(f))
			_Factories.add(f);
		if (_Monitor == null)
			_Monitor = new CDSFactoryMonitor();
	}

	public static synchronized void RemoveFactory(CDSFactory f)
	{
		_Factories.remove(f);
	}

	public static void SetPeriod(long ms)
	{
		_Period = ms;
	}

	/**
	 * Stops the thread and forgets the registered factories.
	 */
	public static synchronized void CloseMonitor()
	{
		_Factories.clear();
		if (_Monitor != null) {
			_Monitor._running = false;
			_Monitor._thread.interrupt();
			_Monitor = null;
		}
	}

	public void run()
	{
		while (_running) {
			try {
				Thread.sleep(_Period);
			}
			catch (InterruptedException e) {
				break;
			}
			Object[] fs = _Factories.toArray();
			for (int i = 0; i < fs.length && _running; i++) {
				try {
					((CDSFactory) fs[i]).pollForEvents();
				}
				catch (Exception e) {
					Log.error("CDSFactoryMonitor: " + e);
				}
			}
		}
	}
}
