// Stand-in for the old charting library's chart: vertical bar and line charts of a category data
// source, drawn by a jfreechart 1.5 chart. The title, plot and legend hand on to its parts.
package com.jrefinery.chart;

import java.awt.Font;
import java.awt.Paint;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.title.TextTitle;

import com.jrefinery.chart.event.TitleChangeEvent;
import com.jrefinery.chart.event.TitleChangeListener;

public class JFreeChart implements TitleChangeListener {

  private org.jfree.chart.JFreeChart chart;
  private StandardTitle title;
  private Plot plot;
  private StandardLegend legend;

  private JFreeChart(org.jfree.chart.JFreeChart chart) {
    this.chart = chart;
    title = new StandardTitle("", new Font("SansSerif", Font.BOLD, 14));
    title.addChangeListener(this);
    plot = new Plot(chart.getCategoryPlot());
    legend = new StandardLegend(chart.getLegend());
  }

  public static JFreeChart createVerticalBarChart(CategoryDataSource data) {
    return new JFreeChart(ChartFactory.createBarChart(null, null, null, DefaultCategoryDataSource.toDataset(data)));
  }

  public static JFreeChart createLineChart(CategoryDataSource data) {
    return new JFreeChart(ChartFactory.createLineChart(null, null, null, DefaultCategoryDataSource.toDataset(data)));
  }

  org.jfree.chart.JFreeChart getChart() {
    return chart;
  }

  public Title getTitle() {
    return title;
  }

  public Plot getPlot() {
    return plot;
  }

  public Legend getLegend() {
    return legend;
  }

  public void setChartBackgroundPaint(Paint paint) {
    chart.setBackgroundPaint(paint);
  }

  public void setDataSource(DataSource data) {
    plot.getCategoryPlot().setDataset(DefaultCategoryDataSource.toDataset((CategoryDataSource) data));
  }

  public void titleChanged(TitleChangeEvent event) {
    StandardTitle t = (StandardTitle) event.getTitle();
    TextTitle text = new TextTitle(t.getTitle());
    if (t.getTitleFont() != null) text.setFont(t.getTitleFont());
    chart.setTitle(text);
  }
}
