// Stand-in for the old charting library's chart axis, handing on to a jfreechart 1.5 axis.
package com.jrefinery.chart;

import java.awt.Font;
import java.awt.Insets;

import org.jfree.chart.ui.RectangleInsets;

public abstract class Axis {

  protected org.jfree.chart.axis.Axis axis;

  Axis(org.jfree.chart.axis.Axis axis) {
    this.axis = axis;
  }

  public void setLabel(String label) {
    axis.setLabel(label);
  }

  public void setLabelFont(Font font) {
    axis.setLabelFont(font);
  }

  public void setTickLabelFont(Font font) {
    axis.setTickLabelFont(font);
  }

  public void setLabelInsets(Insets insets) {
    axis.setLabelInsets(new RectangleInsets(insets.top, insets.left, insets.bottom, insets.right));
  }

  public void setTickLabelInsets(Insets insets) {
    axis.setTickLabelInsets(new RectangleInsets(insets.top, insets.left, insets.bottom, insets.right));
  }

  public void setShowTickLabels(boolean flag) {
    axis.setTickLabelsVisible(flag);
  }
}
