package com.jrefinery.chart;

/**
 * An exception used to indicate that an axis is not compatible with a data source.
 *
 */
public class DataSourceNotCompatibleException extends Exception {

  /**
   * Creates a new DataSourceNotCompatibleException with the given error message.
   *
   * @param msg The value of the error message.
   */
  public DataSourceNotCompatibleException(String msg) {
    // The message is kept by Exception and returned by getMessage().
    super(msg);
  }

}
