package pdc.procmgr;

/**
 * Test class implementation of the ProcNotify interface.
 */
class testOutput implements ProcNotify
{
  //. ProcMonitor to notify about events
  ProcMonitor _procMonitor;

  /**
   * Sets function to be called when the process starts.
   */
  public void processStarted( ProcMonitor procMonitor ) {
    _procMonitor = procMonitor;
    System.out.println("Process " + procMonitor.getProcName() + " started.");
  }

  /**
   * Sets function to processing called when the process finishes.
   */
  public void processTerminated( ProcMonitor procMonitor, int exitCode ) {
    System.out.println("Process " + procMonitor.getProcName() + " terminated with code " + exitCode);
  }

  /**
   * Sets function to be called when the buffer has input data flowing.
   */
  public void processInputStream( byte[] buffer, int count, boolean isStdError ) {
    // Only the first count bytes are valid. The reader strips the newline, so one is added after
    // each line.
    System.out.write( buffer, 0, count );
    System.out.println();
  }
}
