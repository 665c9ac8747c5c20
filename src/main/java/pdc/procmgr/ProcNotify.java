package pdc.procmgr;

/**
 * Interface used for notification of process state change events.
 */
public interface ProcNotify
{
  /**
   * Sets function to be called when the process starts.
   */
  public void processStarted( ProcMonitor procMonitor );

  /**
   * Sets function to processing called when the process finishes.
   */
  public void processTerminated( ProcMonitor procMonitor, int exitCode );

  /**
   * Sets function to be called when the buffer has input data flowing.
   */
  public void processInputStream( byte[] buffer, int count, boolean isStdError );

}
