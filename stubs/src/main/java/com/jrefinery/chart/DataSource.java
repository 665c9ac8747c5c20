// Stand-in for the old charting library's data source: the data a JFreeChart draws.
package com.jrefinery.chart;

public interface DataSource {

  public int getSeriesCount();

  public String getSeriesName(int series);
}
