package pdc.utils;

import com.jrefinery.chart.Axis;
import com.jrefinery.chart.CategoryDataSource;
import com.jrefinery.chart.DefaultCategoryDataSource;
import com.jrefinery.chart.HorizontalCategoryAxis;
import com.jrefinery.chart.JFreeChart;
import com.jrefinery.chart.JFreeChartPanel;
import com.jrefinery.chart.Legend;
import com.jrefinery.chart.Plot;
import com.jrefinery.chart.StandardLegend;
import com.jrefinery.chart.StandardTitle;
import com.jrefinery.chart.VerticalNumberAxis;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Insets;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Swing panel around a JFreeChart line chart of a Number[row][col] matrix. Axis 0 is the category
 * axis and axis 1 the vertical number axis.
 */
public class TestChart extends JPanel {
		
	StandardTitle  _title;
	JFreeChart 	   _chart;
	CategoryDataSource _categoryData;
	JFreeChartPanel _chartPanel;
	// The data matrix that is graphically represented
	Number[][] 	 			 _dataChart;
	String[]				 _seriesNames;
	// Thread that refreshes the chart
	runDynamicChart 		 _chartThread;
	// Data matrix dimensions
	int _rowSize = 0;
	int _colSize = 0;
	// Fix the default length for the categories
	int _categoryInterval = 1;
	// The calendar object
	GregorianCalendar _gcalendar = null;
	
	
	public TestChart(int rowsize, int colsize, Number[][] data){
				
		// Default row and col size
		_rowSize = rowsize;
		_colSize = colsize;
		
		_dataChart = data;
		_categoryData = createCategoryDataSourceTest(data);
		// Set the column names
		String[] categoryNames = new String[_colSize];
		// One empty category name per column. The dynamic thread later fills these with times.
		for(int j=0; j<_colSize; j++)categoryNames[j] ="";
		setCategoryValues(_categoryData, categoryNames);
		
		// Create the chart
		_chart = JFreeChart.createLineChart(_categoryData);			
		_chartPanel = new JFreeChartPanel(_chart);
		_chartPanel.setBorder(BorderFactory.createCompoundBorder(
										BorderFactory.createEmptyBorder(4, 4, 4, 4),
              							BorderFactory.createLineBorder(Color.darkGray, 1)));
		add(_chartPanel);
	}
	
	public CategoryDataSource createCategoryDataSourceTest(Number[][] data) {
      return new DefaultCategoryDataSource(data);
	}
	
	 
	public void setTitle(String title){
		if(_chart!=null){
			// _title is assigned here, or by setTitleFont when setTitle has not run first.
			_title = (StandardTitle)_chart.getTitle();
			_title.setTitle(title);
		}
	}
	
	public void setTitleFont(Font font){
		if(_title==null && _chart!=null){
			_title = (StandardTitle)_chart.getTitle();
		}
		_title.setTitleFont(font);
	}
	
 
	public void setChartBackground(GradientPaint gradient){
		_chart.setChartBackgroundPaint(gradient);
	}
	
	public void setChartBackground(Color color){
		// Vertical gradient from white at the top to the given colour at y = 1000.
		setChartBackground(new GradientPaint(0, 0, Color.white, 0, 1000, color ));
	}
	
	public void setPreferredSize(int width, int height){
		if(_chartPanel!=null)_chartPanel.setPreferredSize(new Dimension(width,height));
	}
	
	public void setPreferredSize(Dimension d){
		if(_chartPanel!=null)_chartPanel.setPreferredSize(d);
	}
	
	public void setBorder(){
		if(_chartPanel!=null){
			_chartPanel.setBorder(BorderFactory.createCompoundBorder(
								  BorderFactory.createEmptyBorder(4, 4, 4, 4),
        						  BorderFactory.createLineBorder(Color.darkGray, 1)));
		}
	}
	
	
	public void setVerticalTickAxisLabelInsets(Insets insets){
		Plot chartplot  = _chart.getPlot();
		Axis vertical_axis = chartplot.getAxis(1);
		vertical_axis.setTickLabelInsets(insets);
	}
	
	public void setVerticalAxisLabelInsets(Insets insets){
		Plot chartplot  = _chart.getPlot();
		Axis vertical_axis = chartplot.getAxis(1);
		vertical_axis.setLabelInsets(insets);
	}
	
	public void setVerticalAxisLabel(String label){
		Plot chartplot  = _chart.getPlot();
		Axis vertical_axis = chartplot.getAxis(1);
		vertical_axis.setLabel(label);
	}
	
	public void setVerticalAxisLabelFont(Font font){
		Plot chartplot  = _chart.getPlot();
		Axis vertical_axis = chartplot.getAxis(1);
		vertical_axis.setLabelFont(font);
	}
	
	public void setVerticalTickAxisLabelFont(Font font){
		Plot chartplot  = _chart.getPlot();
		Axis vertical_axis = chartplot.getAxis(1);
		vertical_axis.setTickLabelFont(font);
	}
	
	public void setShowVerticalTickLabels(boolean showticklabels){
		Plot chartplot  = _chart.getPlot();
		// The cast relies on axis 1 being a VerticalNumberAxis, as in the line chart built in the
		// constructor.
		VerticalNumberAxis vAxis = (VerticalNumberAxis)chartplot.getAxis(1);
		vAxis.setShowTickLabels(showticklabels);
	}
	
	public void setVerticalTickFormat(String format){
		Plot chartplot  = _chart.getPlot();
		VerticalNumberAxis vAxis = (VerticalNumberAxis)chartplot.getAxis(1);
		vAxis.setForcedTickFormat(format);
	}
	
	/**
     *  Sets the minimum value for the vertical axis (auto-range is turned off)
     *
     *  @param min  the minimum value for the axis.
     */
	public void setVerticalNumberAxisMin(int min){
		VerticalNumberAxis vnAxis = (VerticalNumberAxis)_chart.getPlot().getAxis(1);
		vnAxis.setMinimumAxisValue(new Double(min));
		vnAxis.setAutoRange(false);
	}
	
	/**
     *  Sets the maximum value for the vertical axis (auto-range is turned off).
     *
     *  @param max  the maximum value for the axis.
     */
	public void setVerticalNumberAxisMax(int max){
		VerticalNumberAxis vnAxis = (VerticalNumberAxis)_chart.getPlot().getAxis(1);
		vnAxis.setMaximumAxisValue(new Double(max));
		vnAxis.setAutoRange(false);
	}
	
	/**
     * Sets a flag that controls the orientation of the label text for the vertical axis. If the 
     * flag is set to true, the text is drawn vertically with the base-line down the page.
     * 
     * @param flag  a flag to control the orientation of the axis label text.
     */
	public void setVerticalLabel(boolean flag){
		Plot chartplot  = _chart.getPlot();
		VerticalNumberAxis vertical_axis = (VerticalNumberAxis)chartplot.getAxis(1);
		vertical_axis.setVerticalLabel(flag);
	}
	
	/**
     *  Sets the auto-range includes zero value (that is, the range is
     *  adjusted if necessary to include zero).
     *
     *  @param flag  a flag indicating whether or not the range
     *               should be expanded to include zero.
     */
	public void setAutoRangeIncludesZero(boolean flag){
		VerticalNumberAxis vnAxis = (VerticalNumberAxis)_chart.getPlot().getAxis(1);
		vnAxis.setAutoRangeIncludesZero(flag);
	}
	
	public void setCategoryTickLabelInsets(Insets insets){
		Plot chartplot  = _chart.getPlot();
		Axis axis = chartplot.getAxis(0);
		axis.setTickLabelInsets(insets);
	}
	
	public void setCategoryLabelInsets(Insets insets){
		Plot chartplot  = _chart.getPlot();
		Axis axis = chartplot.getAxis(0);
		axis.setLabelInsets(insets);
	}
	
	public void setCategoryLabelFont(Font font){
		Plot chartplot  = _chart.getPlot();
		Axis horizontal_axis = chartplot.getAxis(0);
		horizontal_axis.setLabelFont(font);
	}
	
	public void setCategoryLabel(String label){
		Plot chartplot  = _chart.getPlot();
		Axis horizontal_axis = chartplot.getAxis(0);
		horizontal_axis.setLabel(label);
	}
	
	public void setShowCategoryTickLabels(boolean showticklabels){
		Plot chartplot  = _chart.getPlot();
		// The cast relies on axis 0 being a HorizontalCategoryAxis.
		HorizontalCategoryAxis cAxis = (HorizontalCategoryAxis)chartplot.getAxis(0);
		cAxis.setShowTickLabels(showticklabels);
	}
	
	public void setCategoryTickLabelFont(Font font){
		Plot chartplot  = _chart.getPlot();
		HorizontalCategoryAxis cAxis = (HorizontalCategoryAxis)chartplot.getAxis(0);
		cAxis.setTickLabelFont(font);
	}
	
	public void setCategoryInterval(int interval){
		Plot chartplot  = _chart.getPlot();
		HorizontalCategoryAxis cAxis = (HorizontalCategoryAxis)chartplot.getAxis(0);
		// Only 1 to _colSize-1 is applied; other values are ignored. For example, with 10 columns
		// an interval of 10 does nothing.
		if((interval < _colSize)&&(interval>0)){
			cAxis.setCategoryInterval(interval);
		}
	}
	
	public void setLegendFont(Font font){
		if(_chart!=null){
			Legend legend = _chart.getLegend();
			// The cast relies on the chart using a StandardLegend.
			StandardLegend stdlegend = (StandardLegend)legend;
			stdlegend.setSeriesFont(font);
		}
	}
	
	
	public void setSeriesName(String[] seriesnames){
		// Kept so startDynamicChart can pass the names to the thread, so call this before starting
		// it.
		_seriesNames = seriesnames;
		DefaultCategoryDataSource d = (DefaultCategoryDataSource)_categoryData;
		d.setSeriesNames(seriesnames);
	}
	
	public String[] getSeriesName(){
		return _seriesNames;
	}
	
	public void setCategoryValues(CategoryDataSource categorydata, Integer[] categorynames){
		// Both overloads require a DefaultCategoryDataSource.
		DefaultCategoryDataSource d = (DefaultCategoryDataSource)categorydata;
		d.setCategories(categorynames);
	}
	
	public void setCategoryValues(CategoryDataSource categorydata, String[] categorynames){
		DefaultCategoryDataSource d = (DefaultCategoryDataSource)categorydata;
		d.setCategories(categorynames);
	}
	
	public void setLimits(List limits){
		if(limits!=null){
			if(_chart!=null){
				VerticalNumberAxis vnAxis = (VerticalNumberAxis)_chart.getPlot().getAxis(1);
				vnAxis.setLimits(limits);
			}
		}
	}
	
	public void startDynamicChart(){
		if(_dataChart!=null){
			GregorianCalendar gcalendar  = new GregorianCalendar();
			_gcalendar					 = gcalendar;
			// The thread keeps only the dimensions; the matrix argument is not stored.
			_chartThread = new runDynamicChart(this, _rowSize, _colSize, _dataChart);
			// Set the name of the process executing dynamic chart
			_chartThread.setProcessNameRunning("Dynamic Chart");
			// Start the dynamic chart thread
			_chartThread.start();
			// Series names reach the thread after start(). refreshChartArea, not run(), is what
			// uses them.
			_chartThread.setSeriesNames(_seriesNames);
			_chartThread.refreshChartArea();
			
		}else{
			System.out.println("Error. TestChart.startDynamicChart(). The data matrix used by the chart is null and wasn't started...");
		}
	}
	
	public void updateDataMatrix(Number[][]data){
		// Requires startDynamicChart to have run, since _chartThread is null before that.
		_chartThread.updateDataMatrix(data);
	}
	
	public void stopDynamicChart(){
		_chartThread.stopDynamicChart(true);
	}
	
	public void stopDynamicChart(boolean stop){
		_chartThread.stopDynamicChart(stop);
	}
	
	/**
	 * Helper thread that keeps the category labels as a rolling window of times.
	 */
	static class runDynamicChart extends Thread {
		
		String _processName;
		String[] _cn;
		String[] _sn;
		int _rows;
		int _cols;
		boolean   _finished;
		private final TestChart testChart;
	
		public runDynamicChart(TestChart testChart, int rows, int cols, Number[][] data){
			
			this.testChart = testChart;
			//Default values initialization
			_processName = "";
			_finished	 = false;
			_rows		 = rows;
			_cols		 = cols;
			_cn			 = new String[_cols];
			//Initialize categories names
			for(int j=0;j<_cols;j++) _cn[j] ="";
		}
		
		public void run(){
			if(_processName.equals("Dynamic Chart")){
				while(_finished==false){
					try{
						// A single pass; the loop ends at once
						_finished = true;
					}catch(Exception e){
						if(Thread.interrupted()){
							_finished = true;	
						}
					}
				}
			}
		}
		// Pushes the category names, series names and data source to the chart
		public void refreshChartArea(){
			
			try{
				// Set the category names
				testChart.setCategoryValues(testChart._categoryData, _cn);
				DefaultCategoryDataSource d = (DefaultCategoryDataSource)testChart._categoryData;
				d.setSeriesNames(_sn);
				// Setting the data source again makes the chart show the new categories, series
				// names and values.
				testChart._chart.setDataSource(testChart._categoryData);	
			}catch(Exception e){
				System.out.println("Error. TestChart.refreshChartArea(). The chart area wasn't refreshed: " + e);
			}
		}
		
		public void updateDataMatrix(Number[][] data){
			// Set the new Calendar object
			GregorianCalendar gcalendar  = new GregorianCalendar();
			testChart._gcalendar				 = gcalendar;
			// The new source carries no names, so refreshChartArea puts back the categories from
			// _cn and series from _sn.
			testChart._categoryData = testChart.createCategoryDataSourceTest(data);
			// Set the horizontal time labels            			
			setHorizontalTimeLabels();
			// Update the chart area
			refreshChartArea();
		}
		
		public void setSeriesNames(String[] sn){
			_sn = sn;
		}
			
		/**
		 * The argument is ignored. This returns a fresh _rows x _cols matrix of zeros.
		 */
		public Number[][] initializeNewDataMatrix(Number[][] data){
			
			data = new Double[_rows][_cols];
			for(int row = 0; row < _rows; row++){
				for(int col = 0; col < _cols; col++){
					data[row][col] = new Double(0);
				}
			}
			return data;
		}
		
		public void setHorizontalTimeLabels(){
				
			// Kept if the date string yields no tokens.
			String time = "00:00:00";
			if(testChart._gcalendar == null) testChart._gcalendar = new GregorianCalendar();
			String t = testChart._gcalendar.getTime().toString();	
			StringTokenizer strtoken = new StringTokenizer(t," ");
			
			while(strtoken.hasMoreTokens()){
				time = strtoken.nextToken();
				// Date.toString has six space-separated fields. Stopping when two remain picks the
				// fourth, the time of day.
				if(strtoken.countTokens()==2) break;
			}
			// Shift the category names left and append the current time
			for(int j=0;j<_cols-1;j++) _cn[j] = _cn[j+1];
			_cn[_cols-1] = time;
		}
		
		public void stopDynamicChart(boolean stop){
			// The argument is ignored; this always ends the run loop.
			_finished = true;
		}
		
		private void setProcessNameRunning(String processName){
			_processName = processName;
		}
		
	}
}
