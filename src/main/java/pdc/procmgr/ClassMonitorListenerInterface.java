/*
 * Callback for ClassMonitorEvent notifications; ClassMonitor and MultiProcGroup implement it.
 */
package pdc.procmgr;

public interface ClassMonitorListenerInterface
{
	public void cmStateChanged( ClassMonitorEvent e );
}
