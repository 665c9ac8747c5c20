// Stand-in for the old charting library's plot: axis 0 is the horizontal category axis, axis 1
// the vertical number axis, both over one jfreechart 1.5 category plot.
package com.jrefinery.chart;

import org.jfree.chart.plot.CategoryPlot;

public class Plot {

  private CategoryPlot plot;
  private HorizontalCategoryAxis horizontal;
  private VerticalNumberAxis vertical;

  Plot(CategoryPlot plot) {
    this.plot = plot;
    horizontal = new HorizontalCategoryAxis();
    plot.setDomainAxis(horizontal.getCategoryAxis());
    vertical = new VerticalNumberAxis(plot);
  }

  CategoryPlot getCategoryPlot() {
    return plot;
  }

  public Axis getAxis(int index) {
    return index == 0 ? (Axis) horizontal : (Axis) vertical;
  }
}
