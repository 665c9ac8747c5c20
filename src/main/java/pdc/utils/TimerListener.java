package pdc.utils;

/**
 * Interface used to send Swing Timer events to multiple listeners
 **/

public interface TimerListener
{

  /**
   * A Timer has fired
   * @param state the state of the timer (i.e. 0,1,2, 10,11,12)
   **/
  public void timerTick(int state);

}
