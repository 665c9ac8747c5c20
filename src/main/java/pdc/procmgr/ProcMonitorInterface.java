package pdc.procmgr;

/**
 * Interface for the ProcMonitor.
 */
public interface ProcMonitorInterface
{
  /**
   * Start method for the ProcMonitor.
   */
  public void start();

  /**
   * Stop method for the ProcMonitor.
   */
  public void stop();

  /**
   * Sets listener when the process using this ProcMonitor changes its state.
   */
  public void addProcMonitorListener( ProcMonitorListener l );

  /**
   * Removes listener for this ProcMonitor.
   */
  public void removeProcMonitorListener( ProcMonitorListener l );

  /**
   * Removes all listeners for this ProcMonitor.
   */
  public void removeAllProcMonitorListeners();
}
