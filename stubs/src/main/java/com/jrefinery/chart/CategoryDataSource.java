// Stand-in for the old charting library's category data source: series x category values.
package com.jrefinery.chart;

public interface CategoryDataSource extends DataSource {

  public int getCategoryCount();

  public Object getCategory(int index);

  public Number getValue(int series, int category);
}
