// Stand-in for the old charting library's chart panel: a JPanel holding the jfreechart 1.5
// ChartPanel of the chart.
package com.jrefinery.chart;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;

public class JFreeChartPanel extends JPanel {

  private JFreeChart chart;

  public JFreeChartPanel(JFreeChart chart) {
    super(new BorderLayout());
    this.chart = chart;
    ChartPanel panel = new ChartPanel(chart.getChart());
    setPreferredSize(panel.getPreferredSize());
    add(panel, BorderLayout.CENTER);
  }

  public JFreeChart getChart() {
    return chart;
  }
}
