package pdc.procmgr;

/**
 * Contract a class must meet for ClassMonitor to load, start and stop it.
 */
public interface ClassMonitorInterface
{
	/** Required control methods */
	public void start();
	public void stop();
	/** Required methods for java objects */
	public void addClassMonitorListener(ClassMonitorListenerInterface listener);
	public void removeClassMonitorListener(ClassMonitorListenerInterface listener);
	public void removeAllClassMonitorListeners();
}
