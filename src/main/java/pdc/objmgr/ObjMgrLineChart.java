/*
 * Manages a line chart panel (a TestChart) whose look is set through attribute calls and XML, and
 * which is then fed live from CDS data sources. The set and xmlSet methods first store settings in
 * fields and in the font and inset tables. The "createchart" attribute then builds a zero-filled
 * series-by-point matrix and the panel through createObject, which applies all stored settings.
 * After that, "initialize" (through set or func) starts the panel's dynamic mode, attaches one
 * ChangeObject listener per usable series, and starts a CheckPeriodTime thread. That thread
 * appends each series' latest averaged value once per period. Series and settings must come before
 * createchart, and createchart before initialize.
 */
package pdc.objmgr;

import com.jrefinery.chart.Limit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import pdc.cds.CDS;
import pdc.utils.ColorLookup;
import pdc.utils.Properties;
import pdc.utils.TestChart;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrLineChart extends ObjMgr
{
   TestChart               _chartPanel            =null;
   JPanel                  _panel               =null;
   /**
    * Chart values indexed [series row][point column]. The timer thread writes it through
    * updateDataChart, and the whole matrix is handed to the panel after each change.
    */
   Number                  _data[][]            =null;
   /**
    * Number of series rows in _data. It is set by createchart and clamped there to the number of
    * configured series.
    */
   public int                    _rowsize               =0;
   /**
    * Number of points per series, which is the width of the scrolling window. updateDataChart and
    * the timer index column _colsize-1, so it must be at least 1 once initialize runs.
    */
   public int                    _colsize               =0;
   int                     _categories          =0;
   boolean                 _showCategoryTickLabels  =false;
   /**
    * Preferred panel size. It is edited in place by the size, width and height attributes and
    * applied at createObject or right away if a panel exists.
    */
   Dimension               _size                =new Dimension(300,150);
   /**
    * Vertical range bounds. createObject applies them only when _setVerticalAxis is true, which
    * setVerticalNumberAxis sets.
    */
   int                     _vertAxisMin         =0;
   int                     _vertAxisMax         =100;
   boolean                 _setVerticalAxis     =false;
   /**
    * "gray" acts as a marker meaning no background was chosen; createObject only calls
    * setChartBackground for any other name.
    */
   String                  _bgColor             ="gray";
   RootObjMgrInterface     _mgr                 =null;
   /**
    * ObjMgrSeries entries in the order xmlSet created them. A series' position here is its row in
    * _data and the _seriesNumber of its ChangeObject.
    */
   Vector                  _series              =new Vector();
   Vector                  _legendName          =new Vector();
   boolean                 _scaleIncZero        =false;
   /**
    * One ChangeObject per series whose CDS was found. initializeCDS rebuilds it, and the timer
    * thread and the "off" function walk it.
    */
   Vector                  _changeObjects       =new Vector();
   Vector                  _limit               =new Vector();
   /**
    * Current sampling thread wrapper. initialize stops it and replaces it with a new instance each
    * time.
    */
   public CheckPeriodTime        _checkTime           =null;
   /**
    * Milliseconds the timer sleeps between appended points. setSeriesName overwrites it from the
    * series' interval in seconds times 1000.
    */
   public long                   _delay               =1000;
   int                     _categoryInterval    =1;
   /**
    * Fonts keyed by attribute name, such as "title" or "legendfont". The constructor seeds every
    * key, so createObject always finds an entry unless one is overwritten.
    */
   Hashtable               _fonts               =new Hashtable();
   /**
    * Insets keyed by attribute name, for the two label keys and the two tick-label keys.
    */
   Hashtable               _insets              =new Hashtable();
   String                  _title               =null;
   String                  _horizontalLabel     =null;
   String                  _verticalLabel       =null;
   /**
    * Pattern for vertical tick labels. While null, setVerticalTickFormat leaves the panel's own
    * format in place.
    */
   String                  _verticalTickFormat  =null;
   /**
    * DecimalFormat pattern that each averaged CDS value is rounded through in
    * ChangeObject.tableChanged.
    */
   String                  _valueFormat         ="0.000000";
   boolean                 _showVerticalTickLabels  =true;  

   /**
    * Builds a rowsize-by-colsize matrix of Double zeros. For example, (2, 3) gives two rows of
    * three 0.0 entries. A zero size gives empty arrays.
    */
   public static Number [][] initializeNewDataMatrix(int rowsize, int colsize)
   {
      Number data[][] = new Double[rowsize][colsize];         

      for(int row=0; row<rowsize; row++)
      {         
         for(int col=0; col<colsize; col++)
         {            
            data[row][col] = new Double(0.0);                        
         }               
      }   
      return data;
   }
   /**
    * Seeds the font table with Arial plain 7 for every text element, since getFontfromString turns
    * all-null arguments into those defaults. It also seeds insets of 4 for axis labels and 2 for
    * tick labels. This way createObject has values even if no attribute ever set them.
    */
   public ObjMgrLineChart(RootObjMgrInterface mgr, String holder, String name)
   {
      super(mgr, holder, name);      
      _mgr                       =mgr;
      Font f                     =null;      
      f                          =getFontfromString();
      _fonts.put("title", f);
      _fonts.put("horizontallabel", f);
      _fonts.put("verticallabel", f);
      _fonts.put("horizontalticklabels", f);
      _fonts.put("verticalticklabels", f);
      _fonts.put("legendfont", f);
      
      Insets       insets               =null;
      insets                    =getInsetsfromString("4","4","4","4");
      _insets.put("horizontallabel", insets);
      _insets.put("verticallabel", insets);
      insets                    =getInsetsfromString("2","2","2","2");
      _insets.put("horizontalticklabels", insets);
      _insets.put("verticalticklabels", insets);      
   }
   public String getType()
   {
      return "ObjMgrLineChart";
   }
   /**
    * Builds a fresh zero-filled matrix and a new panel from the current _rowsize and _colsize,
    * then replays every stored setting onto it; the attributes argument is not read. The panel
    * must be assigned before the setters run, because each setter does nothing while _chartPanel
    * is null. Calling it again drops earlier data.
    */
   protected Object createObject(Properties attributes)     
   { 
      Font f                  =null;
      Insets insets                      =null;
      _data                      =initializeNewDataMatrix(_rowsize, _colsize);      
      _chartPanel                =new TestChart(_rowsize, _colsize, _data);     
      setPreferredSize(_size);               
      setTitle(_title);      
      f                  =(Font)_fonts.get("title");
      if (f!=null)
      {         
         setTitleFont(f);         
      }   
      // Besides the legend names, this also updates _delay from the series intervals, so the timer
      // period is fixed at chart creation.
      setSeriesName();      
      f                  =(Font)_fonts.get("legendfont");
      if (f!=null)
      {         
         setLegendFont(f);         
      }         
      setCategoryLabel(_horizontalLabel);
      setShowCategoryTickLabels(_showCategoryTickLabels);            
      f                  =(Font)_fonts.get("horizontalticklabels");
      if (f!=null)
      {         
         setCategoryTickLabelFont(f);         
      }      
      insets                    =(Insets)_insets.get("horizontalticklabels");
      if (insets!=null)
         setCategoryTickLabelInsets(insets);      
      f                  =(Font)_fonts.get("horizontallabel");
      if (f!=null)
      {         
         setCategoryLabelFont(f);         
      }
      insets                    =(Insets)_insets.get("horizontallabel");
      if (insets!=null)
         setCategoryLabelInsets(insets);      
      setCategoryInterval(_categoryInterval);            
      // The vertical range is applied only if a verticalaxis attribute or setVerticalNumberAxis
      // call came first. Otherwise the panel keeps its own range handling.
      if (_setVerticalAxis)
      {
         setVerticalNumberAxis(_vertAxisMin,_vertAxisMax);
      }
      setVerticalAxisLabel(_verticalLabel);
      f                   =(Font)_fonts.get("verticallabel");
      if (f!=null)
      {         
         setVerticalAxisLabelFont(f); 
      }
      insets                     =(Insets)_insets.get("verticallabel");
      if (insets!=null)
      {
         setVerticalAxisLabelInsets(insets);
      }
      setShowVerticalTickLabels(_showVerticalTickLabels);
      f                   =(Font)_fonts.get("verticalticklabels");
      if (f!=null)
      {                
         _chartPanel.setVerticalTickAxisLabelFont(f);   
      }         
      insets                     =(Insets)_insets.get("verticalticklabels");
      if (insets!=null)
      {
         setVerticalTickAxisLabelInsets(insets);
      }
      setVerticalTickFormat(_verticalTickFormat);            
      setAutoRangeIncludesZero(_scaleIncZero);      
      // The default "gray" is treated as no choice, so the panel's own background stays. Any other
      // name is looked up with ColorLookup.byName.
      if (_bgColor.equals("gray")==false)
      {
         Color c                    =ColorLookup.byName(_bgColor);
         setChartBackground(c);
      }
      // Each ObjMgrLimit becomes a chart Limit built from its position and color, and the list is
      // passed to the panel in one call.
      if (_limit.size()>0)
      {
         List limits                =new ArrayList();
         for (int i=0;i<_limit.size();i++)
         {
            ObjMgrLimit l              =(ObjMgrLimit)_limit.elementAt(i);
            Color      color           =l.getColor();
            limits.add(new Limit(l.getPosition(), color));
         }
         _chartPanel.setLimits(limits);
      }      
      return _chartPanel;
   }
   public void sdkadd(Object obj, Properties attributes)
   {
   }   
   /**
    * Returns 1 for every attribute this class handles. A null or unknown attribute is passed to
    * the base class, whose result is returned instead.
    */
   public int set(String attribute, String value, Properties values)
   {
      int ret=1;
      // A null attribute goes straight to the base class so the equals calls below are never made
      // on null.
      if ( attribute==null )
      {
         ret = super.set( attribute, value, values ) ;      
      }
      else if (attribute.equals("horizontalticklabels"))
      {   
         // With an attribute list, missing or unreadable parts fall back to Arial, PLAIN, 7 and
         // insets of 2 on each side. Without one, those defaults are used whole. Both values only
         // reach the panel at the next createObject.
         Font f                  =null;         
         Insets insets           =null;         
         if (values!=null)
         {
            String fontName            =null;            
            String fontType            =null;
            String fontSize            =null;            
            fontName                   =(String)values.get("fontname");
            fontType                   =(String)values.get("fonttype");
            fontSize                   =(String)values.get("fontsize");            
            // A missing fontsize becomes 7 points, as when no attribute list is given at all.
            if (fontName==null)
               fontName                =new String("Arial");
            if (fontType==null)
               fontType                =new String("PLAIN");            
            if (fontSize==null)
               fontSize                =new String("7");            
            f                          =getFontfromString(fontName, fontType, fontSize);                   
            String t                   =null;
            String l                   =null;
            String b                   =null;
            String r                   =null;
            t                          =(String)values.get("top");
            l                          =(String)values.get("left");
            b                          =(String)values.get("bottom");
            r                          =(String)values.get("right");                                 
            if (t==null)
               t                       =new String("2");
            if (l==null)
               l                       =new String("2");
            if (b==null)
               b                       =new String("2");
            if (r==null)
               r                       =new String("2");
            insets                     =getInsetsfromString(t, l, b, r);
         }
         else
         {
            f                          =getFontfromString("Arial","PLAIN","7");
            insets                     =getInsetsfromString("2","2","2","2");
         }         
         _fonts.put("horizontalticklabels", f);
         _insets.put("horizontalticklabels", insets);         
         // "true" in any letter case shows the tick labels, any other non-null value hides them,
         // and a null value leaves the current setting.
         if (value!=null)
         {
            boolean  b                 =false;            
            if (value.equalsIgnoreCase("true"))
               b                       =true;            
            _showCategoryTickLabels    =b;            
         }                  
      }
      else if (attribute.equals("size"))
      {
         // Width and height start from the current size, so a missing or unparsable one is kept.
         // For example, width="400" and height="x" on 300x150 gives 400x150. Without an attribute
         // list the size is unchanged but reapplied.
         int w                   =_size.width;
         int h                   =_size.height;
         if (values!=null)
         {
            String width               =(String)values.get("width");
            String height              =(String)values.get("height");            
            if (width!=null)
               try
               {
                  w                    =Integer.parseInt(width);
               }catch(Exception e){}
            if (height!=null)
               try
               {
                  h                    =Integer.parseInt(height);
               }catch(Exception e){}         
            _size.width             =w;
            _size.height            =h;
         }
         else
         {
            _size.width             =w;
            _size.height            =h;
         }
         setPreferredSize(_size);         
      }
      else if (attribute.equals("width"))
      {
         // Same rule as size, but for width alone and read from value: an unparsable value keeps
         // the current width.
         int w                            =_size.width;
         if (value!=null)
         {
            if (value!=null)
            {
               try
               {
                  w                    =Integer.parseInt(value);
               }catch(Exception e){}
            }
            _size.width             =w;         
         }
         else
         {
            _size.width             =w;
         }
         setPreferredSize(_size);         
      }
      else if (attribute.equals("height"))
      {
         // Height counterpart of the width branch: an unparsable value keeps the current height.
         int h                            =_size.height;
         if (value!=null)
         {
            if (value!=null)
               try
               {
                  h                    =Integer.parseInt(value);
               }catch(Exception e){}
            _size.height            =h;
         }
         else
         {
            _size.height            =h;
         }
         setPreferredSize(_size);
      }
      else if (attribute.equals("border"))
      {
      }
      else if (attribute.equals("verticalaxis"))
      {
         // Missing or unparsable bounds keep the current ones. For example, min="-10" alone on the
         // default range gives -10..100. setVerticalNumberAxis also raises _setVerticalAxis, so
         // createObject reapplies the range later.
         int min                    =_vertAxisMin;
         int max                    =_vertAxisMax;
         if (values!=null)
         {
            String minimum             =(String)values.get("min");
            String maximum             =(String)values.get("max");            
            if (minimum!=null)
               try
               {
                  min                  =Integer.parseInt(minimum);
               }catch(Exception e){}
            if (maximum!=null)
               try
               {
                  max                  =Integer.parseInt(maximum);
               }catch(Exception e){}  
            _vertAxisMin            =min;
            _vertAxisMax            =max;
         }
         else
         {
            _vertAxisMin            =min;
            _vertAxisMax            =max;
         }
         setVerticalNumberAxis(_vertAxisMin, _vertAxisMax);
      }
      else if (attribute.equals("background"))
      {
         // The color name is always stored for createObject. It is applied at once only when a
         // panel already exists.
         if (value!=null)
         {            
            _bgColor                   =value;
            if (_chartPanel!=null)
            {
               Color c                 =ColorLookup.byName(_bgColor);
               setChartBackground(c);
            }
         }
      }
      else if (attribute.equals("createchart"))
      {
         if (values!=null)
         {
            // "series" gives the row count and "points" gives the column count. An unparsable
            // number keeps the previous size.
            String series              =(String)values.get("series");
            String categories          =(String)values.get("points");
            
            if (series!=null)
            {
               try
               {
                  _rowsize               =Integer.parseInt(series);
               }catch(Exception e){}
               
               // The row count may not exceed the configured series. For example, series="5" with
               // three series gives three rows. This check runs only when the series attribute is
               // present.
               if (_rowsize>_series.size())
               {
                  _rowsize                =_series.size();
               }
            }
            
            if (categories!=null)
            {
              try
               {
                 _colsize               =Integer.parseInt(categories);
                               
               }catch(Exception e){}
            }
            // Builds the matrix and panel right away, so every setting and series meant for the
            // chart must already be stored.
            create();            
         }
         else
         {
            System.out.println("Error. ObjMgrLineChart.set(). Invalid series & categories number format...createchart attribute.");
         }
      }
      else if (attribute.equals("scaleincludeszero"))
      {         
         // Only "true" in any letter case turns zero inclusion on; every other value turns it off.
         if (value.equalsIgnoreCase("true") )         
            _scaleIncZero           =true;         
         else         
            _scaleIncZero            =false;         
         setAutoRangeIncludesZero(_scaleIncZero);         
      }
      else if (attribute.equals("horizontallabelinterval"))
      {            
         // An unparsable value resets the interval to 1, not to the previous value. The interval
         // reaches the panel only at the next createObject.
         int categoryInterval       =1;
         if (value!=null)
            try
            {
               categoryInterval        =Integer.parseInt(value);
            }catch(Exception e){}            
         _categoryInterval          =categoryInterval;         
      }       
      else if (attribute.equals("title"))
      {
         // Same font defaults as the other text attributes. Both the font and the title text are
         // only stored here; they reach the panel at the next createObject.
         Font f                  =null;
         if (values!=null)
         {
            String fontName            =null;
            String fontType            =null;
            String fontSize            =null;
            fontName                   =(String)values.get("fontname");
            fontType                   =(String)values.get("fonttype");
            fontSize                   =(String)values.get("fontsize");
               
            if (fontName==null)
               fontName                =new String("Arial");
            if (fontType==null)
               fontType                =new String("PLAIN");            
            if (fontSize==null)
               fontSize                =new String("7");

            f                          =getFontfromString(fontName, fontType, fontSize);
         
         }
         else
         {
            f                          =getFontfromString("Arial","PLAIN","7");
         }
         _fonts.put("title", f);            
         if (value!=null)
         {            
            _title                     =value;            
         }
      }
      else if (attribute.equals("horizontallabel"))
      {         
         // Axis label insets default to 4 on each side, while tick labels default to 2.
         Font f                  =null;         
         Insets insets           =null;
         
         if (values!=null)
         {            
            String fontName         =null;            
            String fontType         =null;
            String fontSize         =null;            
            fontName                =(String)values.get("fontname");
            fontType                =(String)values.get("fonttype");
            fontSize                =(String)values.get("fontsize");
            
            if (fontName==null)
               fontName             =new String("Arial");
            if (fontType==null)
               fontType             =new String("PLAIN");            
            if (fontSize==null)
               fontSize             =new String("7");            
            
            f                       =getFontfromString(fontName, fontType, fontSize);
                   
            String t                =null;
            String l                =null;
            String b                =null;
            String r                =null;
            
            t                       =(String)values.get("top");
            l                       =(String)values.get("left");
            b                       =(String)values.get("bottom");
            r                       =(String)values.get("right");
                                       
            if (t==null)
               t                    =new String("4");
            if (l==null)
               l                    =new String("4");
            if (b==null)
               b                    =new String("4");
            if (r==null)
               r                    =new String("4");
            insets                  =getInsetsfromString(t, l, b, r);
         }
         else
         {
            f                       =getFontfromString("Arial","PLAIN","7");
            insets                  =getInsetsfromString("4","4","4","4");
         }
         _fonts.put("horizontallabel", f);  
         _insets.put("horizontallabel", insets);                 
         if (value!=null)
         {
            _horizontalLabel        =value;
         }
      }
      else if (attribute.equals("legendfont"))
      {         
         // Stores only the legend font, which createObject applies after the series names are set.
         Font f                  =null;         
         if (values!=null)
         {
            String fontName            =null;
            String fontType            =null;
            String fontSize            =null;
            fontName                   =(String)values.get("fontname");
            fontType                   =(String)values.get("fonttype");
            fontSize                   =(String)values.get("fontsize");
                  
            if ( fontName==null)
               fontName                =new String("Arial");            
            if (fontType==null)
               fontType                =new String("PLAIN");            
            if (fontSize==null)
               fontSize                =new String("7");

            f                          =getFontfromString(fontName, fontType, fontSize);
         
         }
         else
         {
            f                          =getFontfromString("Arial","PLAIN","7");
         }
         _fonts.put("legendfont", f);            
      }
      else if (attribute.equals("verticallabel"))
      {         
         // Same rules as horizontallabel. A null value keeps the current label text;
         // setVerticalAxisLabel later hides the label when the text is null.
         Font f                  =null;         
         Insets insets           =null;
         
         if (values!=null)
         {
            String fontName            =null;
            String fontType            =null;
            String fontSize            =null;
            fontName                   =(String)values.get("fontname");
            fontType                   =(String)values.get("fonttype");
            fontSize                   =(String)values.get("fontsize");
            
            if ( fontName==null)
               fontName                =new String("Arial");
            if (fontType==null)
               fontType                =new String("PLAIN");            
            if (fontSize==null)
               fontSize                =new String("7");
            
            f                          =getFontfromString(fontName, fontType, fontSize);
                   
            String t                =null;
            String l                =null;
            String b                =null;
            String r                =null;
            
            t                       =(String)values.get("top");
            l                       =(String)values.get("left");
            b                       =(String)values.get("bottom");
            r                       =(String)values.get("right");
                                       
            if (t==null)
               t                    =new String("4");
            if (l==null)
               l                    =new String("4");
            if (b==null)
               b                    =new String("4");
            if (r==null)
               r                    =new String("4");
            
            insets                  =getInsetsfromString(t, l, b, r);
         }
         else
         {
            f                       =getFontfromString("Arial","PLAIN","7");
            insets                  =getInsetsfromString("4","4","4","4");
         }
         _fonts.put("verticallabel", f);  
         _insets.put("verticallabel", insets);                 
         if (value!=null)
            _verticalLabel          =value;            
      }
      else if (attribute.equals("verticalticklabels"))
      {
         // Like horizontalticklabels, but the attribute list may also carry a "format" pattern for
         // the tick labels. A missing format keeps the earlier one.
         Font f                  =null;         
         Insets insets           =null;         
         if (values!=null)
         {
            String fontName            =null;
            String fontType            =null;
            String fontSize            =null;
            String format              =null;
            fontName                   =(String)values.get("fontname");
            fontType                   =(String)values.get("fonttype");
            fontSize                   =(String)values.get("fontsize");            
            
            if ( fontName==null)
               fontName                =new String("Arial");
            if (fontType==null)
               fontType                =new String("PLAIN");            
            if (fontSize==null)
               fontSize                =new String("7");                    
            f                          =getFontfromString(fontName, fontType, fontSize);                   
            String t                   =null;
            String l                   =null;
            String b                   =null;
            String r                   =null;            
            t                          =(String)values.get("top");
            l                          =(String)values.get("left");
            b                          =(String)values.get("bottom");
            r                          =(String)values.get("right");                                 
            if (t==null)
               t                       =new String("2");
            if (l==null)
               l                       =new String("2");
            if (b==null)
               b                       =new String("2");
            if (r==null)
               r                       =new String("2");            
            insets                     =getInsetsfromString(t, l, b, r);            
            format                     =(String)values.get("format");            
            if (format!=null)            
               _verticalTickFormat     =format;
            
         }
         else
         {
            f                          =getFontfromString("Arial","PLAIN","7");
            insets                     =getInsetsfromString("2","2","2","2");
         }            
         _fonts.put("verticalticklabels", f);
         _insets.put("verticalticklabels", insets);                 
         if (value!=null)
         {
            boolean b                  =false;            
            if (value.equalsIgnoreCase("true"))
               b                       =true;                        
            _showVerticalTickLabels    =b;            
         }                  
      }
      else if (attribute.equals("valueformat"))
      {
         // Takes effect on the next CDS update without rebuilding the chart, because tableChanged
         // reads the pattern each time.
         if (value!=null)
         {
            _valueFormat         =value;
         }
      }
      else if (attribute.equals("initialize"))
      {
         // The steps run in order: start dynamic mode on the panel, rebuild the CDS listeners,
         // then replace the timer. A fresh CheckPeriodTime is needed because a stopped instance
         // never starts its thread again.
         if (_chartPanel!=null)
         {            
            _chartPanel.startDynamicChart();
            initializeCDS();            
            if (_checkTime!=null)
            {               
               // Stop only clears the flag, so the old thread may finish its current sleep and
               // append one more point before it exits.
               _checkTime.stop();
               _checkTime=null;               
            }
            _checkTime                 =new CheckPeriodTime();
            _checkTime.start();            
         }
         else
         {
            System.out.println("Error. ObjMgrLineChart. Could not initialize dynamic ChartPanel...");     
         }
      }
      else 
      {
         ret = super.set( attribute, value, values );
      }
      return ret ;
   }
   /**
    * Returns 1 on success. It returns 0 if any handled function or the base class call throws, and
    * that error is printed with the function name.
    */
   public int func(String name, Properties attrs)
   {
      int ret=1;
      try
      {
         if (name.equals("setvalue"))
         {
            setValue(attrs);
         }
         else if (name.equals("initialize"))
         {
            // Same sequence as the "initialize" attribute in set.
            if (_chartPanel!=null)
            {      
               _chartPanel.startDynamicChart();   
               initializeCDS();
               if (_checkTime!=null)
               {
                  _checkTime.stop();
                  _checkTime=null;
               
               }
               _checkTime        =new CheckPeriodTime();
               _checkTime.start();             
            }
            else
            {
               System.out.println("Error. ObjMgrLineChart. Could not initialize dynamic ChartPanel...");     
            }
         }
         else if (name.equals("background"))
         {
            // Applies the color at once but does not store it in _bgColor, so a later createchart
            // goes back to the stored background.
            if (attrs!=null)
            {
               String c                =null;
               c                       =(String)attrs.get("color");
               if (c!=null)
               {
                  Color color          =ColorLookup.byName(c);
                  setChartBackground(color);
               }
            }
         }
         else if (name.equals("off"))
         {
            // Stops each CDS feed and the timer but keeps the change objects, so a later
            // initialize stops and replaces them.
            ChangeObject changeObject         =null;
            for (int i=0;i<_changeObjects.size();i++)
            {                              
               changeObject  =(ChangeObject)_changeObjects.elementAt(i);
               if (changeObject!=null)
               {
                  changeObject.stopCDS();	                           
               }
            }
	    if (_checkTime!=null)
	       _checkTime.stop();	       
         }   		   	    	    
         else
         {
            ret = super.func( name, attrs ) ;
         }
      }
      catch(Exception e)
      {
         System.out.println(getName()+". Function Error.ObjMgrLineChart. "+e+" calling "+name);
         ret =0;
      }
      return ret;
   }
   public Insets getInsetsfromString()
   {
      return getInsetsfromString(null,null,null,null);   
   }
   /**
    * Each side that is null or cannot be parsed becomes 4. For example, ("2", null, "x", "6")
    * gives top 2, left 4, bottom 4, right 6. The parameter order matches the Insets constructor.
    */
   public Insets getInsetsfromString(String t, String l, String b, String r)
   {
      int      top          =4;
      int      left         =4;
      int      bottom       =4;
      int      right        =4;
            
      if (t!=null)
      {
         try{
            top            =Integer.parseInt(t);
         }catch(Exception e){top=4;}
      }      
      if (l!=null)
      {
         try{
            left           =Integer.parseInt(l);
         }catch(Exception e){left=4;}
      }
      if (b!=null)
      {
         try{
            bottom         =Integer.parseInt(b);
         }catch(Exception e){bottom=4;}
      }      
      if (r!=null)
      {
         try{
            right          =Integer.parseInt(r);
         }catch(Exception e){right=4;}
      }
      return new Insets(top, left, bottom, right);
   }
   public Font getFontfromString()
  {
      return getFontfromString(null, null, null);
   }
   /**
    * The name defaults to Arial and the size to 7 when missing or unparsable. The style must match
    * exactly in upper case, so "bold" gives PLAIN. "BOLD_ITALIC" combines both flags, giving the
    * value 3.
    */
   public Font getFontfromString(String name, String type, String size)
   {
      String   fname       ="Arial";
      int      ftype       =Font.PLAIN;
      int      fsize       =7;
      if (name!=null)
         fname             =name;
      if (type!=null)
      {
         if (type.equals("BOLD"))
         {
            ftype          =Font.BOLD;
         }
         else if (type.equals("ITALIC"))
         {
            ftype          =Font.ITALIC;
         }
         else if (type.equals("BOLD_ITALIC"))
         {
            ftype          =Font.BOLD+Font.ITALIC;
         }
         else      
            ftype          =Font.PLAIN;
      }
      if (size!=null)
      {
         try {
            fsize          =Integer.parseInt(size);
         }catch(Exception e){fsize=7;}
      }
      return new Font(fname ,ftype ,fsize );
   }
   public void setValue(Properties attributes)
   {      
      if (attributes != null)
      {
         String val = null ;
         val = (String) attributes.get("value");
         if ( val != null ) 
         {
            setValue(val); 
         }
      }
   }
   public void setValue(String str)
   {
   }
   /**
    * Sets every column of row i to val[i], so each series starts as a flat line. val must hold at
    * least _rowsize entries.
    */
   public void initializeDataChart(Number val[])
   {
      for(int i=0; i<_rowsize; i++)
      {
         for(int j=0; j<_colsize; j++)
         {
            _data[i][j] = val[i];             
         }
      }
      _chartPanel.updateDataMatrix(_data);
   }
   public void updateDataChart(Number val[])
   {
      // shift every series one point to the left and append the new values
      for(int i=0; i<_rowsize; i++)
      {
         // For example, row [1, 2, 3] with new value 4 becomes [2, 3, 4]; the oldest point drops
         // off the left.
         for(int j=0; j<(_colsize-1); j++)
         {
            _data[i][j] = _data[i][j+1];             
         }
      }
      for(int i=0; i<_rowsize; i++)
      {
         _data[i][_colsize-1] = val[i];
      }                        
      // The whole matrix is passed to the panel after each shift, not only the new column.
      _chartPanel.updateDataMatrix(_data);
   }   
   /**
    * A null title is shown as an empty string rather than passed to the panel.
    */
   public void setTitle(String title)
   {
      if (_chartPanel!=null)
      {
         if (title!=null)
            _chartPanel.setTitle(title);
         else
            _chartPanel.setTitle("");
      }
   }
   public void setTitleFont(Font f)
   {
      if (_chartPanel!=null)
         _chartPanel.setTitleFont(f);
   }
   public void setLegendFont(Font f)
   {
      if (_chartPanel!=null)
         _chartPanel.setLegendFont(f);
   }
   /**
    * Each row first gets "PDC Serie n", counted from 1. Configured series then replace the names
    * of rows they cover, and series beyond _rowsize are skipped. _delay takes the interval of the
    * last covered series. For example, intervals 1 and 2 with two rows give 2000 ms. It uses
    * _chartPanel without a check and is called from createObject after the panel exists.
    */
   public void setSeriesName()
   {
      String legends[]  =new String[_rowsize];
      for(int i=0; i<_rowsize; i++)
      {
         legends[i]     ="PDC Serie "+(i+1);
      }
      if (_series!=null)
      {
         for(int j=0;j<_series.size();j++)
         {
            if (j<_rowsize)
            {            
               ObjMgrSeries series  =(ObjMgrSeries)_series.elementAt(j);
               legends[j]           =series.getLegend();
               _delay               =series.getInterval()*1000;
            }
         }
      _chartPanel.setSeriesName(legends);         
      }
      else
      {
          _chartPanel.setSeriesName(legends);
      }
      
   }
   public void setShowCategoryTickLabels(boolean showticklabels)
   {
      if (_chartPanel!=null)
         _chartPanel.setShowCategoryTickLabels(showticklabels);
   }
   public void setCategoryTickLabelFont(Font f)
   {
      if (_chartPanel!=null)
         _chartPanel.setCategoryTickLabelFont(f);
   }
   public void setCategoryLabel(String str)
   {
      if (_chartPanel!=null)
      {
         if (str!=null)
            _chartPanel.setCategoryLabel(str);  
         else
            _chartPanel.setCategoryLabel("");                       
      }
   }   
   public void setCategoryLabelFont(Font f)
   {
      if (_chartPanel!=null)
         _chartPanel.setCategoryLabelFont(f);
   }
   public void setCategoryLabelInsets(Insets insets)
   {
      if (_chartPanel!=null)
         _chartPanel.setCategoryLabelInsets(insets);
   }
   public void setCategoryTickLabelInsets(Insets insets)
   {
      if (_chartPanel!=null)
         _chartPanel.setCategoryTickLabelInsets(insets);
   }
   public void setCategoryInterval(int interval)
   {
      if (_chartPanel!=null)
         _chartPanel.setCategoryInterval(interval);
   }
   public void setPreferredSize(Dimension d)
   {
      if (_chartPanel!=null)
         _chartPanel.setPreferredSize(d);
   }  
   /**
    * The range and flag are recorded even without a panel, so createObject applies them later.
    */
   public void setVerticalNumberAxis(int min, int max)
   {
      _setVerticalAxis        =true;
      _vertAxisMin            =min;
      _vertAxisMax            =max;
      if (_chartPanel!=null)
      {         
         _chartPanel.setVerticalNumberAxisMin(min);
         _chartPanel.setVerticalNumberAxisMax(max);
      }
   }
   public void setShowVerticalTickLabels(boolean flag)  
   {
      if (_chartPanel!=null)         
         _chartPanel.setShowVerticalTickLabels(flag);      
   }   
   /**
    * Non-null text also turns the label on; null empties it and turns it off.
    */
   public void setVerticalAxisLabel(String str)
   {
      if (_chartPanel!=null)
      {
         if (str!=null)
         {   
            _chartPanel.setVerticalAxisLabel(str);
            _chartPanel.setVerticalLabel(true);   
         }
         else
         {
            _chartPanel.setVerticalAxisLabel("");
            _chartPanel.setVerticalLabel(false);
         }         
      }
   }
   public void setVerticalAxisLabelFont(Font f)
   {
      if (_chartPanel!=null)      
         _chartPanel.setVerticalAxisLabelFont(f);
   }   
   public void setVerticalTickAxisLabelFont(Font f)
   {
      if (_chartPanel!=null)      
         _chartPanel.setVerticalTickAxisLabelFont(f);      
   }
   public void setVerticalAxisLabelInsets(Insets insets)
   {
      if (_chartPanel!=null)
         _chartPanel.setVerticalAxisLabelInsets(insets);
   }
   public void setVerticalTickAxisLabelInsets(Insets insets)
   {
      if (_chartPanel!=null)
         _chartPanel.setVerticalTickAxisLabelInsets(insets);         
   }
   /**
    * A null format leaves the panel's current tick format as it is.
    */
   public void setVerticalTickFormat(String format)
   {
      if (_chartPanel!=null)
         if (format!=null)
            _chartPanel.setVerticalTickFormat(format);
   }
   public void setAutoRangeIncludesZero(boolean flag)
   {
      if (_chartPanel!=null)
         _chartPanel.setAutoRangeIncludesZero(flag);
   }  
   public void setChartBackground(Color c)
   {
      if (_chartPanel!=null)
         _chartPanel.setChartBackground(c);
   }  
   /**
    * Builds the panel through createObject with no attributes and hands it to the base class
    * through setObject.
    */
   public void create()
   {
      Object obj  =createObject(null);
      setObject(obj);
   }
   /**
    * Stops the caches of earlier listeners, then builds one listener and cache per series that
    * names a CDS, resource spec and property and whose CDS is found. Each listener gets its
    * property offset, key row index and a first value. The result is true once a CDS was found,
    * but an exception on a later series resets it to false.
    */
   private boolean initializeCDS()
   {
      boolean created                     =false;
      // Earlier caches are stopped before the list is cleared, so repeated initialize calls do not
      // leave old caches running.
      for (int k=0;k<_changeObjects.size();k++)
         ((ChangeObject)_changeObjects.elementAt(k)).getListenerCache().stop();
      _changeObjects.removeAllElements();
      for (int i=0;i<_series.size();i++)
      {         
         ObjMgrSeries series              =(ObjMgrSeries)_series.elementAt(i);         
         series.getLegend();
         String cdsname                   =series.getCDSName();
         String factoryname               =series.getFactoryName();
         String resourcespec              =series.getResourceSpec();
         String propertyname              =series.getPropertyName();         
         try
         {
            // The factory name may be null; it is passed through to getCDS unchecked.
            if ( ((cdsname!=null) && (resourcespec!=null)) && (propertyname!=null))
            {  
               CDS cds                    =null;               
               cds                        =_mgr.getCDS(factoryname, cdsname, false);   
               if (cds!=null)
               {
                  created                 =true;
                  ChangeObject   changeObject   =null;                                    
                  changeObject            =new ChangeObject();
                  CDSCache              cdscache      =null;                                              
                  cdscache                =new CDSCache(cds,_mgr);
                  // The listener is registered with the cache before its thread starts.
                  cdscache.addTableModelListener(changeObject);
                  cdscache.startThread();
                  // Each initialize stops and replaces the earlier entries.
                  _changeObjects.add(changeObject);
                  // i is the series' position in _series. tableChanged uses it to find the series,
                  // and the timer uses it as the row for this listener's value.
                  String listenername     ="series"+i;                  
                  changeObject.setListenerName(listenername);
                  changeObject.setListenerCache(cdscache);                  
                  changeObject.setSeriesNumber(i);     
                  int index               =-1;
                  int propertyOffset      =-1;
                  int colKey              =-1;
                  try
                  {                           
                     // The column offset of the series' property in the cache. If the lookup fails
                     // the offset stays -1 and the listener is marked unusable.
                     propertyOffset       =cds.getPropertyOffset(propertyname);
                     changeObject.setPropertyOffset(propertyOffset);
                  }
                  catch (Exception e){}                  
                  CDS cdsprop             =null;
                  try
                  {
                     // Finds the first property definition whose PropIsKey reads "true". Its
                     // position c is passed with the resource spec to the cache to get the row
                     // index. If no key exists the index stays -1.
                     cdsprop                 =(CDS)cds.getPropertyDefinitions();
                     long   colcount         =cdsprop.getResourceCount();
                     long specs[]            =new long[(int)colcount];
                  
                     cdsprop.getResourceSpecs(specs, 0, colcount);
                  
                     for (int c=0;c<colcount;c++)
                     {
                        String iskey         =cdsprop.getStringValue("PropIsKey",specs[c]);
                        if (iskey.equalsIgnoreCase("true"))
                        { 
                           index             =cdscache.getIndex(resourcespec, c);                           
                           changeObject.setIndex(index);
                           colKey            =c;
                           break;
                        }
                     }
                  }catch(Exception ex){System.out.println("Error "+ex+". ObjMgrLineChart.initializeCDS. requesting key permissions...");}    
                  // If any lookup is still -1, no first value is read and tableChanged also
                  // ignores updates. Otherwise the cache cell is parsed as a double to give the
                  // series' first value.
                  if ((propertyOffset<0) || (index<0) || (colKey<0))
                  {
                     System.out.println("Error. ObjMgrLineChart.InitializeCDS...illegal offset found... "+"propertyOffset="+propertyOffset+". index="+index+". colKey="+colKey);                       
                  }                  
                  else
                     changeObject._newValue  =new Double((String)cdscache.getValueAt(index, propertyOffset));
               }
            }
            else
               System.out.println("Error. ObjMgrLineChart.initializeCDS(). The cdsdefinition was not set properly.");
         }catch(Exception e)
         {
            System.out.println("Error. ObjMGrLineChart. "+e+" Creating cds with definition "+cdsname);
            created                          =false;   
         }
      }
      return created;
   }
   /**
    * Each call adds one series at the next row position, so the order in the XML decides the rows
    * and legends.
    */
   public ObjMgrSeries setSeries(String name)
   {
      ObjMgrSeries      series            =new ObjMgrSeries(_mgr, name);
      _series.addElement(series);
      return series;
   }   
   /**
    * Each call adds a limit that createObject turns into a chart Limit.
    */
   public ObjMgrLimit setLimit(String name)
   {
      ObjMgrLimit limit                   =new ObjMgrLimit(_mgr, name);
      _limit.addElement(limit);
      return limit;
   }
   /**
    * For "series" and "limit" this returns the new child object, so nested XML configures that
    * child. Every other handled name returns this. "verticallimit" goes to set, which has no
    * branch for it and so passes it to the base class.
    */
   public XmlConfigure xmlSet(String nm,String val,String str,Properties att)
      throws XmlConfigureException
   {
      XmlConfigure        xmlobject               =this;           
      if ( nm.equals("series")) 
      {
         xmlobject                                =setSeries(val);                  
      }    
      else if ( nm.equals("limit")) 
      {
         xmlobject                                =setLimit(val);                  
      }   
      else if ( nm.equals("initialize")) 
      {
         set(nm,val,att);
      }
      else if (nm.equals("horizontalticklabels"))
      {
         set(nm,val,att);
      }
      else if (nm.equals("size"))
      {
         set(nm,val,att);
      }
      else if (nm.equals("width"))
      {
         set(nm,val,att);
      }
      else if (nm.equals("height"))
      {
         set(nm,val,att);
      }
      else if (nm.equals("border"))
      {
         set(nm,val,att);
      }
      else if (nm.equals("verticalaxis"))
      {
         set(nm,val,att);
      }
      else if (nm.equals("background"))
      {
         set(nm,val,att);
      }
      else if (nm.equals("createchart"))
      {
         set(nm,val,att);
      }      
      else if (nm.equals("verticallimit"))
      {
         set(nm,val,att);
      }      
      else if (nm.equals("scaleincludeszero"))
      {
         set(nm,val,att);
      }
      else if (nm.equals("horizontallabelinterval"))
      {
         set(nm,val,att);
      }
      else if (nm.equals("horizontallabel"))
      {
         set(nm,val,att);
      }
      else if (nm.equals("verticallabel"))
      {
         set(nm,val,att);
      }
      else if (nm.equals("verticalticklabels"))
      {
         set(nm,val,att);
      }      
      else if (nm.equals("title"))
      {
         set(nm,val,att);
      }
      else if (nm.equals("legendfont"))
      {
         set(nm,val,att);
      }      
      else
      {
         xmlobject                     =super.xmlSet(nm,val,str,att);         
      }
      return xmlobject;   
   }   
   /**
    * Listener for one series' CDS cache. It collects the values received between timer ticks and
    * keeps their rounded average in _newValue, which the timer reads. Its offset and index must be
    * set before updates can be used.
    */
   class ChangeObject implements TableModelListener
   {
      Number         _newValue         =new Double(0);
      Vector         _intervalValues   =new Vector();
      String         _listenerName     ="series";
      int            _seriesNumber     =0;
      CDSCache       _cache            =null;
      int            _propertyOffset   =-1;     
      int            _index            =-1;   
      int            _colKey           =-1;
      
      public ChangeObject()
      {
      }
      public void setPropertyOffset(int propertyOffset)
      {
         _propertyOffset               =propertyOffset;         
      }
      public void setIndex(int index)
      {
         _index                        =index;
      }
      public void setColKey(int colKey)
      {
         _colKey                       =colKey;
      }
      public void setListenerName(String ln)
      {
         _listenerName                 =ln;         
      }
      public void setSeriesNumber(int sn)
      {
         _seriesNumber                 =sn;
      }
      public void setListenerCache(CDSCache cache)
      {
         _cache                        =cache;
      }
      public void stopCDS()
      {
	 _cache.stopCDS();
      }
      public int  getPropertyOffset()
      {
         return _propertyOffset;         
      }
      public int getIndex()
      {
         return _index;
      }
      public int getColKey()
      {
         return _colKey;
      }
      public CDSCache getListenerCache()
      {
         return _cache;
      }
      public void removeAllIntervalValues()
      {
         _intervalValues.removeAllElements();   
      }
      public Number getNewValue()
      {
         return _newValue;         
      }
      /**
       * Only UPDATE events are used. The cell at the key row and property column is read, a null
       * cell counts as 0.0, and the average of all values since the last tick becomes _newValue.
       * For example, 2.0, 4.0 and 9.0 average to 5.0, stored as 5.000000 under the default
       * pattern.
       */
      public void tableChanged(TableModelEvent e)
      {
         if (e!= null)
         {
            if (e.getType()==TableModelEvent.UPDATE)
            {                              
               ObjMgrSeries series                                           =(ObjMgrSeries)_series.elementAt(_seriesNumber);
               series.getResourceSpec();
               series.getPropertyName();
               int propertyoffset                                    =getPropertyOffset();                  
               int index                                             =getIndex();
               CDSCache cache                                                =getListenerCache();
               if ((propertyoffset>=0) && (index>=0))
               {
                  // The average is computed while holding the vector's lock. The timer clears the
                  // list with Vector.removeAllElements, which locks the same object, so a clear
                  // cannot land in the middle of an average.
                  synchronized (_intervalValues) {
                  String value                     =(String)cache.getValueAt(index, propertyoffset); 
		  if (value!=null)
		     _intervalValues.add(new Double(value));		 
		  else
		     _intervalValues.add(new Double("0.0"));		     		     
                  // the new value is the average of all values received in the current interval
                  double vals                      =0;                  
                  for (int i=0;i<_intervalValues.size();i++)
                  {
                     Double val                    =(Double)_intervalValues.elementAt(i);                        
                     vals                          =vals+val.doubleValue();                                          
                  }
                  double avg                       =vals/(_intervalValues.size());                                             
                  String avg2                      =String.valueOf(avg);               
                  // Round-trips the average through _valueFormat so the plotted value is rounded
                  // to the configured pattern. With the default "0.000000", 3.14159265 becomes
                  // 3.141593. US symbols give a '.' separator that new Double can parse under any
                  // locale.
                  DecimalFormat avgformat          =new DecimalFormat(_valueFormat, new DecimalFormatSymbols(Locale.US));
                  avgformat.applyPattern(_valueFormat);               
                  String avgnumber                 =avgformat.format(avg);                     
                  _newValue                        =new Double(avgnumber);                                    
                  }
               }
               else
               {
                  System.out.println("Error. ObjMgrLineChart.ChangeObject.tableChanged()...illegal offset found... "+"propertyoffset="+propertyoffset+". index="+index);                       
               }  
            }       
         }
         else
         {
            System.out.println("Error. ObjMgrLineChart.ChangeObject.tableChanged()...TableModelEvent is null:"+e);   
         }
      }      
   }   
   /**
    * Runs one background loop that adds a point per period until stopped. start creates the thread
    * only the first time, so a stopped instance cannot be restarted; that is why initialize builds
    * a new one.
    */
   class CheckPeriodTime implements Runnable{
   private Thread _thread              =null;
   /**
    * Volatile so that a stop call from another thread is seen by the loop.
    */
   private volatile boolean _shouldBeRunning    =false;  
   public CheckPeriodTime()
   {
   }
   public void start()
   {
      _shouldBeRunning          =true;
      if( _thread == null )
      {
         _thread                =new Thread( this );
         _thread.start();
      }
   }
   public void stop()
   {
      _shouldBeRunning=false;
   }
   /**
    * Each pass sleeps _delay ms and builds one value per row. It then takes each listener's latest
    * average, clears its collected values so the next average uses only newer samples, and shifts
    * the matrix. Any exception skips that pass but keeps the loop going.
    */
   public void run()
   {
      while( _shouldBeRunning )
      {
         try
         {
            Thread.sleep(_delay);                  
            ChangeObject changeObj = null;               
            Number[] values      =new Double[_rowsize];
            // Row j repeats its last point unless a change object was built for series j.
            for (int j=0;j<_rowsize;j++)
               values[j]   = _data[j][_colsize-1];
            // A series with no update since the last tick keeps its previous average, since
            // _newValue is only replaced in tableChanged. Listeners whose series number is outside
            // the rows are still cleared.
            for (int j=0;j<_changeObjects.size();j++)                                               
            {                    
               changeObj   = (ChangeObject)_changeObjects.elementAt(j);
               if (changeObj._seriesNumber<_rowsize)
                  values[changeObj._seriesNumber]   = changeObj.getNewValue();     
               changeObj.removeAllIntervalValues(); 
            }   
            updateDataChart(values);
         }
         catch(Exception e){}
      }
   }
}                                                               
}
