// Stand-in for the old charting library's horizontal category axis: a jfreechart 1.5 category
// axis that labels only every n-th category (setCategoryInterval).
package com.jrefinery.chart;

import java.awt.Graphics2D;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.text.TextBlock;
import org.jfree.chart.ui.RectangleEdge;

public class HorizontalCategoryAxis extends Axis {

  private int categoryInterval = 1;

  HorizontalCategoryAxis() {
    super(null);
    axis = new IntervalAxis();
  }

  class IntervalAxis extends CategoryAxis {
    protected TextBlock createLabel(Comparable category, float width, RectangleEdge edge, Graphics2D g2) {
      if (category instanceof DefaultCategoryDataSource.Key
          && ((DefaultCategoryDataSource.Key) category).index % categoryInterval != 0) {
        return new TextBlock();
      }
      return super.createLabel(category, width, edge, g2);
    }

    void changed() {
      fireChangeEvent();
    }
  }

  CategoryAxis getCategoryAxis() {
    return (CategoryAxis) axis;
  }

  public void setCategoryInterval(int interval) {
    this.categoryInterval = interval;
    ((IntervalAxis) axis).changed();
  }
}
