// Stand-in for the old charting library's chart legend, handing on to the jfreechart 1.5 legend.
package com.jrefinery.chart;

import org.jfree.chart.title.LegendTitle;

public class Legend {

  protected LegendTitle legend;

  Legend(LegendTitle legend) {
    this.legend = legend;
  }
}
