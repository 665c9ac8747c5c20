// Stand-in for the old charting library's vertical number axis, handing on to a jfreechart 1.5
// number axis; the tree's Limit objects are drawn as value markers on the plot.
package com.jrefinery.chart;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.ui.Layer;

public class VerticalNumberAxis extends Axis {

  private CategoryPlot plot;

  VerticalNumberAxis(CategoryPlot plot) {
    super(plot.getRangeAxis());
    this.plot = plot;
  }

  private NumberAxis numberAxis() {
    return (NumberAxis) axis;
  }

  public void setMinimumAxisValue(Double min) {
    numberAxis().setLowerBound(min.doubleValue());
  }

  public void setMaximumAxisValue(Double max) {
    numberAxis().setUpperBound(max.doubleValue());
  }

  public void setAutoRange(boolean auto) {
    numberAxis().setAutoRange(auto);
  }

  public void setAutoRangeIncludesZero(boolean flag) {
    numberAxis().setAutoRangeIncludesZero(flag);
  }

  /** Ticks drawn with this DecimalFormat pattern (null: the axis' own). */
  public void setForcedTickFormat(String format) {
    numberAxis().setNumberFormatOverride(format == null ? null : new DecimalFormat(format));
  }

  /** true: the label reads up the page; false: it is drawn horizontally. */
  public void setVerticalLabel(boolean flag) {
    axis.setLabelAngle(flag ? 0.0 : Math.PI / 2);
  }

  /** Draws each Limit (com.jrefinery.chart.Limit) as a horizontal line, replacing those drawn before. */
  public void setLimits(List limits) {
    plot.clearRangeMarkers();
    for (Iterator i = limits.iterator(); i.hasNext();) {
      Limit l = (Limit) i.next();
      if (l.getYPosition() != null) {
        plot.addRangeMarker(new ValueMarker(l.getYPosition().doubleValue(), l.getPaint(), l.getStroke()), Layer.FOREGROUND);
      }
    }
  }
}
