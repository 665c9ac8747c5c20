// Stand-in for the old charting library's standard legend: the series font is that of the
// jfreechart 1.5 legend items.
package com.jrefinery.chart;

import java.awt.Font;

import org.jfree.chart.title.LegendTitle;

public class StandardLegend extends Legend {

  StandardLegend(LegendTitle legend) {
    super(legend);
  }

  public void setSeriesFont(Font font) {
    if (legend != null) legend.setItemFont(font);
  }
}
