package pdc.procmgr;

/**
 * Interface used for notification of process state change events.
 */
public interface ProcMonitorListener
{
  /**
   * Sets function to be called when the process starts.
   */
  public void processStarted( ProcMonitorEvent event );

  /**
   * Sets function to processing called when the process finishes.
   */
  public void processTerminated( ProcMonitorEvent event );

  /**
   * Sets function to be called when the buffer has input data flowing.
   */
  public void processInputStream( ProcMonitorEvent event );
}
