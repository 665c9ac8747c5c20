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
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Creates a vertical cluster chart object (MultiBarChart)  
 * with a dynamic matrix data chart
 * The data is displayed in the following way:
 * _categoryData = [ 
 *                    [  series1[11] | series1[12]  | series1[13] | ....  | series1[1M] ],
 *                    [  series2[21] | series2[22]  | series2[23] | ....  | series2[2M] ],
 *                    .      .          .               .               .               .
 *                    [  seriesN[N1] | seriesN[N2]  | seriesN[N3] | ....  | seriesN[NM] ]
 *                  ] 
 *  where each category (same position in all series) is labelled
 *  with a time on the horizontal axis.
 */
public class DynamicBarChart extends JPanel {
  
  // Main chart
  // 
  StandardTitle _title;
  com.jrefinery.chart.JFreeChart _chart;
  // CategoryDataSource
  //
  CategoryDataSource _categoryData;
  JFreeChartPanel _chartPanel;

  // Data matrix the chart was created with
  //
  Number[][] _dataChart;
  // 
  // Keeps the name of the series displayed in the legend
  String[] _seriesNames;
  // Refresh the chart area.
  //
  runDynamicChart _chartThread;
  
  // The number of series of values in the chart.
  //  
  int _rowSize = 0;
  
  // The number of points taking plance in each series.
  //  
  int _colSize = 0;

  GregorianCalendar _gcalendar = null;
  
  // Constructor
  //
  public DynamicBarChart( int rowsize, int colsize, Number[][] dataChart ) {
    _rowSize = rowsize;
    _colSize = colsize;
    _dataChart = dataChart;
    
    _categoryData = createCategoryDataSourceTest( dataChart );
    // String labels on horizontal axis
    //
    String[] cn = new String[ _colSize ];
    	
    for( int j = 0; j < _colSize; j++ ) {
      cn[ j ] = "00:00:00";
    }
    	
    // Labels are applied before the chart is built, so the first drawing shows the placeholder
    // times.
    setCategoryValues( _categoryData, cn );
    _chart = com.jrefinery.chart.JFreeChart.createVerticalBarChart( _categoryData );
    _chartPanel = new JFreeChartPanel( _chart );
    _chartPanel.setBorder( BorderFactory.createCompoundBorder( 
    		                           BorderFactory.createEmptyBorder( 4 , 4 , 4 , 4 ), 
    		                           BorderFactory.createLineBorder( Color.darkGray , 1 ) ) );
    add( _chartPanel );
  }

  /** 
   * Creates a category data source from the data matrix.
   *  
   * @param data MATRIX[NxM] where N is the number of series and M the number of elements in every serie that belonges to an specific instant time.  
   * @return CategoryDataSource holding the data values in (NxM) format.  
   */
  public CategoryDataSource createCategoryDataSourceTest( Number[][] data ) {
    return( new DefaultCategoryDataSource( data ) );
  }
  
  /** 
   * Sets the title to display in the top of the chart  
   * 
   * @param title String to display as the title of the chart
   *  
   */
  public void setTitle( String title ) {

    // _title is assigned here, or by setTitleFont when setTitle has not run first.
    if( _chart != null ) {
      _title = (StandardTitle) _chart.getTitle( );
      _title.setTitle( title );
    }
  }
  
  /** 
   * Sets the font for the title
   * 
   * @param font java.awt.Font for the title
   *  
   */
  public void setTitleFont( Font font ) {
    if( _title == null && _chart != null ) {
      _title = (StandardTitle) _chart.getTitle( );
    }
    _title.setTitleFont( font );
  }
  
  /** 
   * Sets the background color in the GradientPaint format of the charting area
   * 
   * @param paint java.awt.GradientPaint for the background
   *  
   */
  public void setChartBackground( GradientPaint paint ) {
    _chart.setChartBackgroundPaint( paint );
  }
  
  /** 
   * Sets the background color of the charting area
   * 
   * @param color java.awt.Color the gradient runs to from white
   *  
   */
  public void setChartBackground( Color color ) {
    // The gradient runs vertically from white at y = 0 to the given color at y = 1000.
    setChartBackground( new GradientPaint( 0.0F, 0F, Color.white,  0.0F, 1000.0F, color ) );
  }
  
  /**
   * Sets the preferred size of the DynamicBarChart
   * 
   * @param width The width of the DynamicBarChart
   * @param height The height of the DynamicBarChart 
   * @return void
   */
  public void setPreferredSize( int width, int height ) {

    if( _chartPanel != null ) {
      _chartPanel.setPreferredSize( new Dimension( width, height ) );
    }
  }
  
  /**
   * Sets The preferred size of the DynamicBarChart
   * 
   * @param d Dimension the dimension of the DynamicBarChart object. 
   * @return void
   */
  public void setPreferredSize( Dimension d ) {

    if( _chartPanel != null ) {
      _chartPanel.setPreferredSize( d );
    }
  }
  
  /**
   * Set the border for the Chart. Sets only one kind of border.
   * 
   * @param void
   * @return void
   */
  public void setBorder(  ) {

    if( _chartPanel != null ) {
      _chartPanel.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEmptyBorder( 4 , 4 , 4 , 4 ), 
    		                                                           BorderFactory.createLineBorder( Color.darkGray , 1 ) ) );
    }
  }
  
  /**
   * Set the label for the Vertical Axe. The label is the text 
   * that is to be displayed in the vertical axis counterpart.
   * 
   * @param label String text to display on the vertical axis area label.
   * @return void
   */
  public void setVerticalAxisLabel( String label ) {
    Plot chartplot = _chart.getPlot();
    // Axis 1 is the vertical number axis and axis 0 the horizontal category axis, as the casts
    // elsewhere in this class assume.
    Axis vertical_axis = chartplot.getAxis( 1 );
    vertical_axis.setLabel( label );
  }
  
  /**
   * Set font for the Vertical Axe label. The label is the label 
   * that is to be displayed in the vertical axis 
   * counterpart.
   * 
   * @param f Font for the vertical axis label.
   * @return void
   */
  public void setVerticalAxisLabelFont( Font f ) {
    Plot chartplot = _chart.getPlot();
    Axis vertical_axis = chartplot.getAxis( 1 );
    vertical_axis.setLabelFont( f );
  }

  /**
   * Set the font for the Vertical Axe tick labels. 
   * The tick labels are those displayed in the vertical axis 
   * counterpart.
   * 
   * @param f Font for the vertical axis tick labels.
   * @return void
   */
  public void setVerticalTickAxisLabelFont( Font f ) {
    Plot chartplot = _chart.getPlot();
    Axis vertical_axis = chartplot.getAxis( 1 );
    vertical_axis.setTickLabelFont( f );
  }
  
  /**
   * Sets the vertical axis minimum.
   * 
   * @param min int m 
   * @return void
   */  
  public void setVerticalNumberAxisMin( int min ) {
    VerticalNumberAxis vnAxis = ( VerticalNumberAxis ) _chart.getPlot().getAxis( 1 );
    vnAxis.setMinimumAxisValue( new Double ( min ) );
    // Setting either bound turns auto range off. Nothing in this class turns it back on.
    vnAxis.setAutoRange( false );  	
  }
  
  /**
   * Sets the vertical axis maximum.
   * 
   * @param max int m 
   * @return void
   */  
  public void setVerticalNumberAxisMax( int max ) {
    VerticalNumberAxis vnAxis = ( VerticalNumberAxis ) _chart.getPlot().getAxis( 1 );
    vnAxis.setMaximumAxisValue( new Double ( max ) );
    vnAxis.setAutoRange( false );  	
  }
  
  public void setAutoRangeIncludesZero( boolean flag ) {
    VerticalNumberAxis vnAxis = ( VerticalNumberAxis ) _chart.getPlot().getAxis( 1 );
	vnAxis.setAutoRangeIncludesZero( flag );
  }
  
  /**
   * Sets the font of the category axis label.
   * 
   * @param f Font the font used by the label in the category axe counterpart.
   * @return void
   */
  public void setCategoryLabelFont( Font f ) {
    Plot chartplot = _chart.getPlot();
    Axis horizontal_axis = chartplot.getAxis( 0 );
    horizontal_axis.setLabelFont( f );
  }
  
  /**
   * Set the label for the Category Axe. The label is the text 
   * that is to be displayed in the category axis counterpart.
   * 
   * @param label String text to display on the category axis area label.
   * @return void
   */
  public void setCategoryLabel( String label ) {
    Plot chartplot = _chart.getPlot();
    Axis horizontal_axis = chartplot.getAxis( 0 );
    horizontal_axis.setLabel( label );
    // Label fonts set earlier with setCategoryLabelFont are replaced by a size-1 font. Call
    // setCategoryLabelFont afterwards to change it.
    horizontal_axis.setLabelFont( new Font( "Arial", Font.PLAIN, 1 ) );
  }  
  
  /**
   * Establish if the labels for the category are showed or not.
   * 
   * @param showticklabels boolean indicating whether category labels  
   *        will be displayed or not.
   * @return void
   */  
  public void setShowCategoryTickLabels( boolean showticklabels ) {
    Plot chartplot = _chart.getPlot();
    HorizontalCategoryAxis cAxis  
              = ( HorizontalCategoryAxis )chartplot.getAxis( 0 );
    
    // Either branch replaces any tick font set earlier: 7-point Arial when shown, 1-point when
    // hidden.
    if( showticklabels ) {
      cAxis.setShowTickLabels( showticklabels );	
      cAxis.setTickLabelFont( new Font( "Arial", Font.PLAIN, 7 ) );
    } else {
      cAxis.setShowTickLabels( showticklabels );
      cAxis.setTickLabelFont( new Font( "Arial", Font.PLAIN, 1 ) );
    }
  }

  /**
   * Set the font for the Legend. 
   * The labesl for the Legend.
   * 
   * @param f Font the label font
   * @return void
   */
  public void setLegendFont( Font f ) {

    if( _chart != null ) {
      Legend legend = _chart.getLegend( );
      StandardLegend stdlegend = ( StandardLegend )legend;
      stdlegend.setSeriesFont( f );
    }
  }
  
  /**
   * Set the names for the series that are displayed in 
   * the legend.
   * 
   * @param seriesnames String[] the names for the series
   *        that are displayed in the label.
   * @return void
   */
  public void setSeriesName( String[] seriesnames ) {
    _seriesNames = seriesnames;
    // The names are also kept so startDynamicChart can pass them to the refresh thread. Call this
    // before starting the chart.
    DefaultCategoryDataSource d = ( DefaultCategoryDataSource )_categoryData;
    d.setSeriesNames( seriesnames );
  }
  
  /**
   * Returns the name of the series in the order as they 
   * are displayed in the legend.
   * 
   * @param void
   * @return String[] _seriesnames the names for the series
   *         displayed in the label.
   */
  public String[] getSeriesName() {
  	return _seriesNames;
  }

  /**
   * Sets the Category axis names. Each one is displayed in 
   * the category axis counterpart.
   * 
   * @param categorydata CategoryDataSource to be set the categories.
   * @param categorynames Integer[] used to set the categories.
   * @return void
   */
  public void setCategoryValues( CategoryDataSource categorydata, Integer[] categorynames ) {
    DefaultCategoryDataSource d = ( DefaultCategoryDataSource )categorydata;
    d.setCategories( categorynames );
  }
  
  /**
   * Sets the Category axis names. Each one is displayed in 
   * the category axis counterpart.
   * 
   * @param categorydata CategoryDataSource to be set the categories.
   * @param categorynames String[] which contains the category names
   * @return void
   */
  public void setCategoryValues( CategoryDataSource categorydata, String[] categorynames ) {
    DefaultCategoryDataSource d = ( DefaultCategoryDataSource )categorydata;
    d.setCategories( categorynames );
  }
   
  /**
   * Sets the limits of the vertical number axis.
   * 
   * @param limits List of limits passed to the vertical axis.
   * @return void
   */
  public void setLimits( List limits ) {
    if( limits != null && _chart != null ) {
      VerticalNumberAxis vnAxis = ( VerticalNumberAxis ) _chart.getPlot().getAxis( 1 );
      vnAxis.setLimits( limits );
    }
  }
    
  /**
   * Starts the dynamic chart. The thread is started with start(), which
   * invokes the run() method, and the chart area is refreshed with the
   * current series names.
   */
  public void startDynamicChart( ) {

    // _seriesNames is read here once. Names set later only reach the chart through setSeriesName
    // on the current data source.
    if( _dataChart != null ) {
      // Current time of the system
      // 
      GregorianCalendar gcalendar = new GregorianCalendar();
      _gcalendar = gcalendar;

      // To create the thread to handle in a different process the refreshing of 
      // The chart area.
      // 
      _chartThread = new runDynamicChart( _rowSize, _colSize, _dataChart );

      // To set up the process name in order to the thread execute this chart update area.
      _chartThread.setProcessNameRunning( "Dynamic Chart" );

      // Start the thread. This will do the run() method
      _chartThread.start();
      // These calls run on the caller's thread, not in the started thread.
      _chartThread.setSeriesNames( _seriesNames );
      _chartThread.refreshChartArea();

    } else {
      System.out.println( "Error. DynamicBarChart.startDynamicChart(). The data matrix used by the chart is null and wasn't started..." ); 
    }
  }

  /**
   * Updates the chart with the new data values   
   */
  public void updateDataMatrix( Number[][] data ) {
	// _chartThread exists only after startDynamicChart, so this and both stop methods throw
	// NullPointerException before it.
	_chartThread.updateDataMatrix( data );
  }
  
  /**
   * Stops the dynamic chart. Sets the flag _finished to true.   
   */
  public void stopDynamicChart( ) {
    _chartThread.stopDynamicChart( true );
  }
  
  /**
   * Stops the dynamic chart. The flag _finished is set to true
   * whatever the argument.   
   */
  public void stopDynamicChart( boolean stop ) {
    _chartThread.stopDynamicChart( stop );
  }
  
  // ---------------------------------------------
  // Class used to update the Chart on a different process 
  // ---------------------------------------------
  
  class runDynamicChart extends Thread {
    String _processName;
    String[] _sn;
    int _rows;
    int _cols;
    boolean _finished;
    String[] _cn;

    public runDynamicChart( int rows, int cols,  Number[][] matrix ) {
      _processName = "";
      _finished = false;
      _rows = rows;  // Series
      _cols = cols;  // Time
      _cn = new String[ _cols ];
      	
      for( int j = 0; j < _cols; j++ ) {
        _cn[ j ] = "00:00:00";
      }
    }

    /*
     *  Runs the chart process; the first pass marks it as finished.
     */
    public void run( ){
    	
      if( _processName.equals( "Dynamic Chart" ) ) {

        while( !_finished ) {
          
          try {
            _finished = true;
          } catch( Exception e ) {

            if( Thread.interrupted( ) ) {
              _finished = true;
            }
          }
        }
      }    	
    }

    /*
     * Sets the category labels and series names and hands the data to the chart.  
     */
  
    public void refreshChartArea( ) {
    	
      // Every data source from updateDataMatrix starts without labels or names, so both are
      // reapplied before the chart gets it. On an exception the chart keeps its previous data.
      try {
        DynamicBarChart.this.setCategoryValues( _categoryData, _cn );
        DefaultCategoryDataSource d = ( DefaultCategoryDataSource )_categoryData;
        d.setSeriesNames( _sn );
        _chart.setDataSource( _categoryData );
      } catch( Exception e ) {
        System.out.println( "Error. DynamicBarChart.refreshChartArea(). The chart area wasn't refreshed: " + e );
      }

    }
    
    public void updateDataMatrix( Number[][] data ) {
      GregorianCalendar gcalendar = new GregorianCalendar();
      _gcalendar = gcalendar;

      // This replaces the outer class's data source, while _dataChart keeps the matrix passed to
      // the constructor.
      _categoryData = createCategoryDataSourceTest( data );
    	
      // String labels on horizontal axis
      //
      setHorizontalTimeLabels( );
	  
      // Refresh the chart area
      // 
      refreshChartArea( );
    }
    
    public void setSeriesNames( String[] sn ) {
      _sn = sn;
    }
    
    /**
     *  Initialize a new matrix[_rows][_cols] of Double values. 
     *  
     *  @param data ignored; a new matrix is created.
     *  @return new_matrix Double [[]] matrix with all their components initialized to new Double( 0.0 ).
     */
    public Number[][] initializeNewDataMatrix( Number[][] data ) {
      data = new Double[_rows][_cols];

      for( int row = 0; row < _rows; row++ ) 
        for( int col = 0; col < _cols; col++ ) {
          data[ row ][ col ] = new Double( 0.0 );
        }
    	
      return( data );
    }

    /**
     * Set horizontal axis labels  
     *  
     */
     public void setHorizontalTimeLabels( ) {
       String time = "00:00:00";

       if( _gcalendar == null ) {
         _gcalendar = new GregorianCalendar();	
       }
       // Date.toString follows "EEE MMM dd HH:mm:ss zzz yyyy". The loop stops once two tokens
       // remain after the current one, which leaves the HH:mm:ss field in time.
       String t = _gcalendar.getTime( ).toString( );
       StringTokenizer strtoken = new StringTokenizer( t, " " );
    	
       while( strtoken.hasMoreTokens( ) ) {
        time = strtoken.nextToken( );
    	
        if( strtoken.countTokens( ) == 2 ) {
          break;
        }
       }
    	
       // Each update drops the oldest label. For example, with 3 columns, [a, b, c] becomes [b, c,
       // time]. With zero columns the assignment below throws.
       for( int j = 0; j < _cols - 1; j++ ) {
         _cn[ j ] = _cn[ j + 1 ];
       }
     	
       _cn[ _cols - 1 ] = time;
     }
     
     public void stopDynamicChart( boolean stop ) {
       _finished = true;
     }
    	
    private void setProcessNameRunning( String processName ) {
       _processName = processName;
    }
    
  }

}
