/*
 * Checks that DynamicBarChart, after updateDataMatrix, holds the new values under the given series
 * names in its dataset, with columns keyed by time labels.
 */
package pdc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.jfree.chart.ChartPanel;
import org.jfree.data.category.CategoryDataset;
import org.junit.Test;

public class DynamicBarChartTest
{
	@Test
	public void updateShowsNewValuesUnderATimeLabel()
	{
		Number[][] data = { { 1.0, 2.0, 3.0 }, { 4.0, 5.0, 6.0 } };
		DynamicBarChart chart = new DynamicBarChart(2, 3, data);
		chart.setSeriesName(new String[] { "MW", "MVAr" });
		chart.startDynamicChart();
		chart.updateDataMatrix(new Number[][] { { 1.0, 2.0, 3.0 }, { 4.0, 5.0, 9.5 } });

		// The dataset is reached through the first component of the chart panel, which is a
		// jfreechart ChartPanel.
		CategoryDataset set = ((ChartPanel)chart._chartPanel.getComponent(0)).getChart().getCategoryPlot().getDataset();
		assertEquals(9.5, set.getValue(1, 2).doubleValue(), 0);
		assertEquals("MVAr", set.getRowKey(1).toString());
		// Column 0 is labelled 00:00:00, and later columns carry a clock time of the form
		// hh:mm:ss.
		assertEquals("00:00:00", set.getColumnKey(0).toString());
		assertTrue(set.getColumnKey(2).toString().matches("\\d\\d:\\d\\d:\\d\\d"));
	}
}
