package com.jrefinery.chart;

/**
 * An exception used to indicate that an axis is not compatible with a plot.
 *
 */
public class PlotNotCompatibleException extends Exception {

  /**
   * Creates a new PlotNotCompatibleException with the given error message.
   *
   * @param msg The value of the error message.
   */
  public PlotNotCompatibleException(String msg) {
    // The message is kept by Exception and returned by getMessage().
    super(msg);
  }

}
