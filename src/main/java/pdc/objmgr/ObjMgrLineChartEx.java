/*
 * Builds and drives a scrolling line chart whose data is a matrix with one row per series and one
 * column per point. Calls to set and xmlSet store fonts, insets, labels, size, axis bounds, series
 * and limits in fields, and createObject later builds the TestChart from them; after creation,
 * only some setters reach the live chart. The "initialize" function attaches a ChangeObject
 * listener to a CDS cache for each configured series and starts a CheckPeriodTime thread. Every
 * _delay milliseconds that thread shifts the matrix one column left and appends each series'
 * averaged value. Series must be defined before "createchart", because it caps the row count at
 * their number, and the chart must exist before "initialize".
 */
package pdc.objmgr;

import com.jrefinery.chart.Limit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Enumeration;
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

/**
 * ObjMgrLineChartEx
 * Object manager for a dynamic line chart (TestChart) fed by CDS series.
 * The chart is shifted periodically with the averaged values of each series.
 */
public class ObjMgrLineChartEx extends ObjMgr {
  /**
   * Stays null until createObject runs; every wrapper setter checks it, so attributes given
   * earlier are only kept in fields until creation applies them.
   */
  TestChart _chartPanel;
  JPanel _panel;

  /**
   * Row i holds series i and column j holds point j, with the newest point in the last column.
   * createObject replaces the matrix, and afterwards the polling thread rewrites it in place.
   */
  Number[][] _data;

  /**
  * Number of series shown in the chart
  */
  public int _rowsize = 0;

  /**
  * Number of points per series
  */
  public int _colsize = 0;

  int _categories=0;
  boolean _showCategoryTickLabels = false;
  /**
   * Mutated in place by the "size", "width" and "height" attributes and handed as the same object
   * to the chart's setPreferredSize; defaults to 300 by 150.
   */
  Dimension _size = new Dimension(300,150);
  int _vertAxisMin = 0;
  int _vertAxisMax = 100;
  /**
   * Becomes true in setVerticalNumberAxis, and createObject applies _vertAxisMin and _vertAxisMax
   * only when it is true; otherwise the chart keeps its own vertical range.
   */
  boolean _setVerticalAxis = false;
  /**
   * The value "gray" makes createObject skip setting a background, so any other name is looked up
   * through ColorLookup at creation.
   */
  String _bgColor = "gray";

  RootObjMgrInterface _mgr;
  /**
   * Position in this vector is the series number: entry i names the legend of row i and supplies
   * the CDS definition for listener i.
   */
  Vector _series=new Vector();
  boolean _scaleIncZero = false;

  /**
   * Holds the listeners built by initializeCDS, one for each series whose CDS was found; the
   * polling thread reads them every period.
   */
  Vector _changeObjects = new Vector();

  /**
   * ObjMgrLimit entries added through xmlSet; createObject turns each one into a Limit from its
   * position and color.
   */
  Vector _limit = new Vector();

  public CheckPeriodTime _checkTime = null;
  /**
   * Milliseconds the polling thread sleeps between shifts. setSeriesName replaces it with a series
   * interval times 1000, and the last series within _rowsize decides it.
   */
  public long _delay = 1000;

  int _categoryInterval = 1;
  /**
   * Both tables are keyed by element name ("title", "horizontallabel" and so on). The constructor
   * fills defaults, set replaces single entries, and createObject applies only non-null entries.
   */
  Hashtable _fonts = new Hashtable();
  Hashtable _insets = new Hashtable();
  String _title = null;
  String _horizontalLabel = null;
  String _verticalLabel = null;
  /**
   * Stays null unless a "verticalticklabels" attribute carries a "format" entry; while null,
   * setVerticalTickFormat leaves the chart's own tick format in place.
   */
  String _verticalTickFormat = null;
  /**
   * Each ChangeObject reads this DecimalFormat pattern on every update, so a new "valueformat"
   * applies to the next event without rebuilding the chart.
   */
  String _valueFormat = "0.000000";  //(six decimal places)

  boolean _showVerticalTickLabels = true;


  /**
   * Every cell starts at 0.0, so a new chart shows flat lines at zero until the polling thread
   * shifts real values in. Sizes of zero give an empty matrix, and a negative size makes Java
   * throw NegativeArraySizeException.
   */
  public static Number[][] initializeNewDataMatrix(int rowsize, int colsize){
          Number[][] data = null;
                data = new Double[rowsize][colsize];
                for(int row=0;row<rowsize;row++){
                  for(int col=0;col<colsize;col++){
                    data[row][col] = new Double(0.0);
                  }
                }
          return data;
        }


  /**
    * ObjMgrLineChartEx
    */
  public ObjMgrLineChartEx(RootObjMgrInterface mgr, String holder, String name){
    super(mgr,holder,name);
    _mgr = mgr;

    // The no-argument helpers give Arial plain size 7 and insets of 4, the same defaults set uses;
    // tick-label insets are then lowered to 2 to match set's tick-label defaults.
    Font f = null;
    f = getFontfromString();
    _fonts.put("title",f);
    _fonts.put("horizontallabel",f);
    _fonts.put("verticallabel",f);
    _fonts.put("horizontalticklabels",f);
    _fonts.put("verticalticklabels",f);
    _fonts.put("legendfont",f);

    Insets insets = null;
    insets = getInsetsfromString("4","4","4","4");
    _insets.put("horizontallabel",insets);
    _insets.put("verticallabel",insets);
    insets = getInsetsfromString("2","2","2","2");
    _insets.put("horizontalticklabels",insets);
    _insets.put("verticalticklabels",insets);
  }

  /**
    * getType.  Returns the type of the object manager.
    * @return String the type of the object manager
    */
  public String getType(){
    return "ObjMgrLineChartEx";
  }

  /**
    * createObject.
    * @param Properties the initial attributes and values for the object
    * @return Object.
    */
  protected Object createObject(Properties attributes){
    Font f = null;
    Insets insets = null;

        // A fresh zero matrix is made on each creation, so "createchart" or "replacechart" drops
        // every point plotted before.
        _data = initializeNewDataMatrix(_rowsize,_colsize);

        _chartPanel = new TestChart(_rowsize,_colsize,_data);
        // With _chartPanel now non-null, each wrapper below reaches the chart, applying all values
        // stored by earlier set calls in this order.
        setPreferredSize(_size);
        setTitle(_title);
        f = (Font) _fonts.get("title");
        if(f != null){
          setTitleFont(f);
        }
        // Besides filling the legend, this call sets _delay from the series intervals, which the
        // polling thread later uses.
        setSeriesName();  //Put the series names in the legend
        f = (Font) _fonts.get("legendfont");
        if(f != null){
          setLegendFont(f);
        }
        setCategoryLabel(_horizontalLabel);
        setShowCategoryTickLabels(_showCategoryTickLabels);
        f = (Font) _fonts.get("horizontalticklabels");
        if(f != null){
          setCategoryTickLabelFont(f);
        }
        insets = (Insets) _insets.get("horizontalticklabels");
        if(insets != null){
          setCategoryTickLabelInsets(insets);
        }
        f = (Font) _fonts.get("horizontallabel");
        if(f != null){
          setCategoryLabelFont(f);
        }
        insets = (Insets) _insets.get("horizontallabel");
        if(insets != null){
          setCategoryLabelInsets(insets);
        }
        setCategoryInterval(_categoryInterval);
        if(_setVerticalAxis){
          // Skipped unless some earlier call reached setVerticalNumberAxis, so an untouched chart
          // keeps its automatic range.
          setVerticalNumberAxis(_vertAxisMin,_vertAxisMax);  //This is the bounds on Vertical axis
        }
        setVerticalAxisLabel(_verticalLabel);
        f = (Font) _fonts.get("verticallabel");
        if(f != null){
          setVerticalAxisLabelFont(f);
        }
        insets = (Insets) _insets.get("verticallabel");
        if(insets != null){
          setVerticalAxisLabelInsets(insets);
        }
        setShowVerticalTickLabels(_showVerticalTickLabels);
        f = (Font) _fonts.get("verticalticklabels");
        if(f != null){
          _chartPanel.setVerticalTickAxisLabelFont(f); //This is the Axis Labels such 10, 20, 30,..
        }
        insets = (Insets) _insets.get("verticalticklabels");
        if(insets != null){
          setVerticalTickAxisLabelInsets(insets);
        }
        setVerticalTickFormat(_verticalTickFormat);

        setAutoRangeIncludesZero(_scaleIncZero);
        // Only a name other than the "gray" value is looked up and applied.
        if(!_bgColor.equals("gray")){
          Color color = ColorLookup.byName(_bgColor);
          setChartBackground(color);
        }

        // Limits are passed as one list, built in the order they were added through xmlSet.
        if(_limit.size() > 0){
          List limits = new ArrayList();
          for(int i=0;i<_limit.size();i++){
            ObjMgrLimit limit = (ObjMgrLimit) _limit.elementAt(i);
            Color c = limit.getColor();
            limits.add(new Limit(limit.getPosition(),c));
          }
          _chartPanel.setLimits(limits);
        }

    return _chartPanel;
  }
  /**
    * sdkadd.
    */
  public void sdkadd(Object obj, Properties attributes){}
  /**
  * set
  * Sets chart attributes such as fonts, insets, size, axis bounds and labels.
  */
  public int set(String attribute, String value, Properties values){
    // Returns 1 for every attribute handled here; a null attribute goes to the base class before
    // any equals call, as does any name not matched below.
    int ret = 1;

    if(attribute == null){
      ret = super.set(attribute,value,values);
    }
    else if(attribute.equals("horizontalticklabels")){
      Font f = null;
      Insets insets = null;
      if(values != null){
        String fontName = null;
        String fontType = null;
        String fontSize = null;

        fontName = (String) values.get("fontname");
        fontType = (String) values.get("fonttype");
        fontSize = (String) values.get("fontsize");
        if(fontName == null){fontName="Arial";}
        if(fontType == null){fontType="PLAIN";}
        // A missing fontsize inside given attributes becomes 7, as when no attributes are given
        // at all.
        if(fontSize == null){fontSize="7";}
        f = getFontfromString(fontName,fontType,fontSize);

        String t = null;
        String l = null;
        String b = null;
        String r = null;

        t = (String) values.get("top");
        l = (String) values.get("left");
        b = (String) values.get("bottom");
        r = (String) values.get("right");
        if(t == null){t="2";}
        if(l == null){l="2";}
        if(b == null){b="2";}
        if(r == null){r="2";}

        insets = getInsetsfromString(t,l,b,r);
      }
      else{
        f = getFontfromString("Arial","PLAIN","7");
        insets = getInsetsfromString("2","2","2","2");
      }
      _fonts.put("horizontalticklabels",f);
      _insets.put("horizontalticklabels",insets);

      // A value of "true" in any letter case shows the tick labels, any other non-null value hides
      // them, and a null value leaves the flag unchanged.
      if(value != null) {
        boolean b = false;
        if(value.equalsIgnoreCase("true")){b = true;}
        _showCategoryTickLabels = b;
      }
    }
    else if(attribute.equals("size")){
      // Starts from the current size, so a missing or unparsable width or height keeps its old
      // value; width "abc" with height "200" changes only the height.
      int w = _size.width;
      int h = _size.height;

      if(values != null){
        String width = (String) values.get("width");
        String height = (String) values.get("height");

        if(width != null) {
          try{w = Integer.parseInt(width);}catch(Exception e){;}
        }
        if(height != null) {
          try{h = Integer.parseInt(height);}catch(Exception e){;}
        }
        _size.width = w;
        _size.height = h;
      }
      else {
        _size.width = w;
        _size.height = h;
      }
      // Reaches the chart at once when it exists; otherwise createObject applies the stored _size.
      setPreferredSize(_size);
    }
    else if(attribute.equals("width")){
      // Same rule as "size" for one side: an unparsable value keeps the current width.
      int w = _size.width;

      if(value != null) {
        if(value != null) {
          try{w = Integer.parseInt(value);}catch(Exception e){;}
        }
        _size.width = w;
      }
      else {
        _size.width = w;
      }
      setPreferredSize(_size);
    }
    else if(attribute.equals("height")){
      // Same rule as "width", applied to the height.
      int h = _size.height;

      if(value != null) {
        if(value != null) {
          try{h = Integer.parseInt(value);}catch(Exception e){;}
        }
        _size.height = h;
      }
      else {
        _size.height = h;
      }
      setPreferredSize(_size);
    }
    else if(attribute.equals("border")){
    }
    else if(attribute.equals("verticalaxis")){
      // An absent or unparsable bound keeps its current value. Because setVerticalNumberAxis also
      // turns on _setVerticalAxis, even an empty "verticalaxis" fixes the axis at the stored
      // bounds, 0 to 100 by default.
      int min = _vertAxisMin;
      int max = _vertAxisMax;
      if(values != null){
        String minimum = (String) values.get("min");
        String maximum = (String) values.get("max");
        if(minimum != null) {
          try{min = Integer.parseInt(minimum);}catch(Exception e){;}
        }
        if(maximum != null) {
          try{max = Integer.parseInt(maximum);}catch(Exception e){;}
        }
        _vertAxisMin = min;
        _vertAxisMax = max;
      }
      else {
        _vertAxisMin = min;
        _vertAxisMax = max;
      }
      setVerticalNumberAxis(_vertAxisMin,_vertAxisMax);
    }
    else if(attribute.equals("background")){
      // The name is kept for later creations and also applied to a chart that already exists.
      if(value != null){
        _bgColor = value;
        if(_chartPanel != null){
          Color color = ColorLookup.byName(_bgColor);
          setChartBackground(color);
        }
      }
    }
    else if(attribute.equals("createchart")){
       // The series count cannot exceed the series defined so far: "series" of 5 with 3 series
       // defined gives 3 rows. An unparsable number keeps the previous size, and create() then
       // rebuilds the chart from every stored attribute.
       if(values != null){
         String series = (String) values.get("series");
         String categories = (String) values.get("points");
         if(series != null) {
           try{_rowsize=Integer.parseInt(series);}catch(Exception e){;}
           if(_rowsize > _series.size()){
             _rowsize = _series.size();
           }
         }
         if(categories != null) {
           try{_colsize=Integer.parseInt(categories);}catch(Exception e){;}
         }
         create();
       }
       else {
         System.out.println("Error. ObjMgrLineChartEx.set(). Invalid series & categories number format...createchart attribute.");
       }
     }
    else if(attribute.equals("scaleincludeszero")){
      // The value must be non-null here; "true" in any case turns zero inclusion on, anything else
      // turns it off, and the result reaches an existing chart at once.
      if(value.equalsIgnoreCase("true")){
         _scaleIncZero = true;
      }
      else{
         _scaleIncZero = false;
      }
      setAutoRangeIncludesZero(_scaleIncZero);
    }
    else if(attribute.equals("horizontallabelinterval")){
      // An absent or unparsable value resets the interval to 1. The value is only stored and
      // reaches the chart at the next createObject.
      int categoryInterval = 1;
      if(value != null) {
        try{categoryInterval = Integer.parseInt(value);}catch(Exception e){;}
      }
      _categoryInterval = categoryInterval;

    }
    else if(attribute.equals("title")){
      // Font and title text are only stored here; a chart that already exists shows them after it
      // is created again.
      Font f = null;

      if(values != null){
        String fontName = null;
        String fontType = null;
        String fontSize = null;

        fontName = (String) values.get("fontname");
        fontType = (String) values.get("fonttype");
        fontSize = (String) values.get("fontsize");
        if(fontName == null){fontName="Arial";}
        if(fontType == null){fontType="PLAIN";}
        if(fontSize == null){fontSize="7";}
        f = getFontfromString(fontName,fontType,fontSize);
      }
      else{
        f = getFontfromString("Arial","PLAIN","7");
      }
      _fonts.put("title",f);

      if(value != null) {
        _title = value;
      }
    }
    else if(attribute.equals("horizontallabel")){
      // Like "horizontalticklabels" but with insets defaulting to 4, and the value becomes the
      // axis label text instead of a flag.
      Font f = null;
      Insets insets = null;
      if(values != null){
        String fontName = null;
        String fontType = null;
        String fontSize = null;

        fontName = (String) values.get("fontname");
        fontType = (String) values.get("fonttype");
        fontSize = (String) values.get("fontsize");
        if(fontName == null){fontName="Arial";}
        if(fontType == null){fontType="PLAIN";}
        if(fontSize == null){fontSize="7";}
        f = getFontfromString(fontName,fontType,fontSize);

        String t = null;
        String l = null;
        String b = null;
        String r = null;

        t = (String) values.get("top");
        l = (String) values.get("left");
        b = (String) values.get("bottom");
        r = (String) values.get("right");
        if(t == null){t="4";}
        if(l == null){l="4";}
        if(b == null){b="4";}
        if(r == null){r="4";}

        insets = getInsetsfromString(t,l,b,r);
      }
      else{
        f = getFontfromString("Arial","PLAIN","7");
        insets = getInsetsfromString("4","4","4","4");
      }
      _fonts.put("horizontallabel",f);
      _insets.put("horizontallabel",insets);

      if(value != null) {
        _horizontalLabel = value;
      }
    }
    else if(attribute.equals("legendfont")){
      // Only the legend font is stored; the value argument is not read.
      Font f = null;
      if(values != null){
        String fontName = null;
        String fontType = null;
        String fontSize = null;

        fontName = (String) values.get("fontname");
        fontType = (String) values.get("fonttype");
        fontSize = (String) values.get("fontsize");
        if(fontName == null){fontName="Arial";}
        if(fontType == null){fontType="PLAIN";}
        if(fontSize == null){fontSize="7";}
        f = getFontfromString(fontName,fontType,fontSize);
      }
      else{
        f = getFontfromString("Arial","PLAIN","7");
      }
      _fonts.put("legendfont",f);
    }
    else if(attribute.equals("verticallabel")){
      // Same handling as "horizontallabel" for the vertical axis label; the text shows at the next
      // creation.
      Font f = null;
      Insets insets = null;
      if(values != null){
        String fontName = null;
        String fontType = null;
        String fontSize = null;

        fontName = (String) values.get("fontname");
        fontType = (String) values.get("fonttype");
        fontSize = (String) values.get("fontsize");
        if(fontName == null){fontName="Arial";}
        if(fontType == null){fontType="PLAIN";}
        if(fontSize == null){fontSize="7";}
        f = getFontfromString(fontName,fontType,fontSize);

        String t = null;
        String l = null;
        String b = null;
        String r = null;

        t = (String) values.get("top");
        l = (String) values.get("left");
        b = (String) values.get("bottom");
        r = (String) values.get("right");
        if(t == null){t="4";}
        if(l == null){l="4";}
        if(b == null){b="4";}
        if(r == null){r="4";}
 
        insets = getInsetsfromString(t,l,b,r);
      }
      else{
        f = getFontfromString("Arial","PLAIN","7");
        insets = getInsetsfromString("4","4","4","4");
      }
      _fonts.put("verticallabel",f);
      _insets.put("verticallabel",insets);
       
      if(value != null) {
        _verticalLabel = value;
      }
    }
    else if(attribute.equals("verticalticklabels")){
      Font f = null;
      Insets insets = null;
      if(values != null){
        String fontName = null;
        String fontType = null;
        String fontSize = null;
        String format = null;
 
        fontName = (String) values.get("fontname");
        fontType = (String) values.get("fonttype");
        fontSize = (String) values.get("fontsize");
        if(fontName == null){fontName="Arial";}
        if(fontType == null){fontType="PLAIN";}
        if(fontSize == null){fontSize="7";}
        f = getFontfromString(fontName,fontType,fontSize);

        String t = null;
        String l = null;
        String b = null;
        String r = null;

        t = (String) values.get("top");
        l = (String) values.get("left");
        b = (String) values.get("bottom");
        r = (String) values.get("right");
        if(t == null){t="2";}
        if(l == null){l="2";}
        if(b == null){b="2";}
        if(r == null){r="2";}

        insets = getInsetsfromString(t,l,b,r);

        // The tick format is taken only when present, so a call without "format" keeps the
        // previous one.
        format = (String) values.get("format");
        if(format != null){
          _verticalTickFormat = format;
        }
      }
      else{
        f = getFontfromString("Arial","PLAIN","7");
        insets = getInsetsfromString("2","2","2","2");
      }
      _fonts.put("verticalticklabels",f);
      _insets.put("verticalticklabels",insets);

      if(value != null) {
        boolean b = false;
        if(value.equalsIgnoreCase("true")){b = true;}
        _showVerticalTickLabels = b;
      }
    }
    else if(attribute.equals("valueformat")){
      if(value != null){  //a DecimalFormat pattern
        _valueFormat = value;
      }
    }
    else {
      ret = super.set(attribute,value,values);
    }
    return ret;
  }
  /**
  * Executes a named function on the chart, e.g. "initialize", "off", "createseries" or "createchart".
  * @param String the function name
  * @param Properties the function attributes
  * @return int 1 if successful; else 0.
  */
  public int func(String name, Properties attrs){
    // Any exception thrown by a branch is caught below, printed with the function name, and turned
    // into a return value of 0.
    int ret = 1;
    try{
      if(name.equals("setvalue")){
        setValue(attrs);
      }
      else if(name.equals("initialize")){
        if(_chartPanel != null){
          // Order matters: the chart is switched to dynamic mode, the CDS listeners are rebuilt,
          // and only then does a new polling thread start. An older thread only has its flag
          // cleared, so it ends after its current sleep.
          _chartPanel.startDynamicChart();
          initializeCDS();
          if(_checkTime != null){
            _checkTime.stop();
            _checkTime = null;
          }
          _checkTime = new CheckPeriodTime();
          _checkTime.start();
        }
        else{
          System.out.println("Error. ObjMgrLineChartEx. Could not initialize dynamic ChartPanel...");
        }
      }
      else if(name.equals("background")){
        // The color reaches the chart directly and is not stored in _bgColor, so a later
        // "createchart" restores the stored background.
        if(attrs != null){
          String c = null;
          c = (String) attrs.get("color");
          if(c != null){
            Color color = ColorLookup.byName(c);
            setChartBackground(color);
          }
        }
      }
      else if(name.equals("off")){
        // Stops every cache and clears the polling flag, but keeps _checkTime, so a later
        // "initialize" stops it again and starts a new thread.
        ChangeObject changeObject = null;
        for(int i=0;i<_changeObjects.size();i++){
          changeObject = (ChangeObject) _changeObjects.elementAt(i);
          if(changeObject != null){
            changeObject.stopCDS();
          }
        }
        if(_checkTime != null){
          _checkTime.stop();
        }
      }
      else if (name.equals("createseries")){
        // Needs a "name" entry and a root manager. Every attribute, "name" included, is then
        // forwarded to the new series' set with the full attribute table, and the series is
        // appended after any existing ones.
        String n = null;
        ObjMgrSeries s = null;
        if(attrs != null){
          n = (String) attrs.get("name");
        }
        if(n != null && _mgr != null){
          s = new ObjMgrSeries(_mgr,n);
        }
        if(s != null && attrs != null){
          String a = null;
          String v = null;
          Enumeration keys = attrs.keys();
          while(keys.hasMoreElements()){
            a = (String) keys.nextElement();
            v = (String) attrs.get(a);
            s.set(a,v,attrs);
          }
          _series.addElement(s);
        }
      }
      else if (name.equals("createmultipleseries")) {
        // Each instance returned by ObjMgrSeriesEx is appended in the returned order, so series
        // numbers continue after the current ones.
        Vector v = ObjMgrSeriesEx.createNewInstances(_mgr,attrs);
        for(int i=0;i<v.size();i++){
          _series.addElement(v.elementAt(i));
        }
      }
      else if (name.equals("removeallseries")){
        // "off" runs first so the thread and caches stop before their listeners and series are
        // discarded; limits are cleared too, but the chart that exists is not rebuilt.
        this.func("off",null);
        _series.removeAllElements();
        _changeObjects.removeAllElements();
        _limit.removeAllElements();
      }
      else if(name.equals("createchart")){
        if(attrs != null){
          set(name,null,attrs);
        }
      }
      else if(name.equals("replacechart")){
        if(attrs != null){
          Container cont = null;
          Object obj = null;
          Component comp = null;
          // The current chart component is removed from the holder's container, if the holder
          // exposes one, before "createchart" builds a replacement.
          if(_holder instanceof ObjMgrInterface){
            obj = ((ObjMgrInterface)_holder).getObject();
            if(obj instanceof Container){
              cont = (Container)obj;
              comp = (Component)this.getObject();
              if(comp != null){
                cont.remove(comp);
              }
            }
          }
          this.set("createchart",null,attrs);
        }
      }
      else if(name.equals("add")){
        // After the base class handles "add", the holder's container is validated so its layout
        // takes in the change.
        if(attrs != null){
          super.func(name,attrs);
          Container cont = null;
          Object obj = null;
          if(_holder instanceof ObjMgrInterface){
            obj = ((ObjMgrInterface)_holder).getObject();
            if(obj instanceof Container){
              cont = (Container)obj;
              cont.validate();
            }
          }
        }
      }
      else{
        ret = super.func(name,attrs);
      }
    }
    catch(Exception e){
      System.out.println(getName()+". Function Error.ObjMgrLineChartEx. "+e+" calling "+name);
      ret = 0;
    }
    return ret;
  }

  public Insets getInsetsfromString(){
    return getInsetsfromString(null,null,null,null);
  }

  /**
   * Each side falls back to 4 when it is null or unparsable: ("2", null, "x", "3") gives top 2,
   * left 4, bottom 4 and right 3. Arguments follow the Insets constructor order: top, left,
   * bottom, right.
   */
  public Insets getInsetsfromString(String t, String l, String b, String r){
    int top=4;
    int left=4;
    int bottom=4;
    int right=4;

    if(t != null){
      try{top = Integer.parseInt(t);}
      catch(Exception e){top=4;}
    }
    if(l != null){
      try{left = Integer.parseInt(l);}
      catch(Exception e){left=4;}
    }
    if(b != null){
      try{bottom = Integer.parseInt(b);}
      catch(Exception e){bottom=4;}
    }
    if(r != null){
      try{right = Integer.parseInt(r);}
      catch(Exception e){right=4;}
    }
   
    return new Insets(top,left,bottom,right);
  }

  public Font getFontfromString(){
    return getFontfromString(null,null,null);
  }

  public Font getFontfromString(String name, String type, String size){
    String fname = "Arial";
    // Unknown names fall back to plain, and an unparsable size falls back to 7.
    int ftype = Font.PLAIN;
    int fsize = 7;

    if(name != null){
      fname = name;
    }
    // Style names are compared case-sensitively, so "bold" gives a plain font; "BOLD_ITALIC"
    // combines both style bits.
    if(type != null){
      if(type.equals("BOLD")){
        ftype = Font.BOLD;
      }
      else if(type.equals("ITALIC")){
        ftype = Font.ITALIC;
      }
      else if(type.equals("BOLD_ITALIC")){
        ftype = Font.BOLD|Font.ITALIC;
      }
      else{
        ftype = Font.PLAIN;
      }
    }
    if(size != null){
      try{fsize = Integer.parseInt(size);}
      catch(Exception e){fsize = 7;}
    }

    return new Font(fname,ftype,fsize);
  }

  /**
   * Reads the "value" entry and passes it to setValue(String); without it nothing happens.
   */
  public void setValue(Properties attributes){
    if(attributes != null){
      String val = (String) attributes.get("value");
      if(val != null){
        setValue(val);
      }
    }
  }
  public void setValue(String str){
  }

  /**
   * Draws a flat line per series: each column of row i gets val[i]. val needs at least _rowsize
   * entries.
   */
  public void initializeDataChart(Number[] val){
    for(int i=0;i<_rowsize;i++){
      for(int j=0;j<_colsize;j++){
        _data[i][j] = val[i];
      }
    }

    _chartPanel.updateDataMatrix(_data);
  }

  /**
   * Shifts every row one column left and writes the new value last, so row [1, 2, 3] with value 9
   * becomes [2, 3, 9]. When there are rows, _colsize must be at least 1, or the write at
   * _colsize-1 goes out of bounds.
   */
  public void updateDataChart(Number[] val){
    for(int i=0;i<_rowsize;i++){
      for(int j=0;j<_colsize-1;j++){
        _data[i][j] = _data[i][j+1];
      }
    }
    for(int i=0;i<_rowsize;i++){
      _data[i][_colsize-1] = val[i];
    }

    _chartPanel.updateDataMatrix(_data);
  }

  /**
   * A null title is sent as an empty string, so an earlier title is cleared.
   */
  public void setTitle(String title){
    if(_chartPanel != null){
      if(title != null){
        _chartPanel.setTitle(title);
      }
      else {
        _chartPanel.setTitle("");
      }
    }
  }

  public void setTitleFont(Font f){
    if(_chartPanel != null){
      _chartPanel.setTitleFont(f);
    }
  }

  public void setLegendFont(Font f){
    if(_chartPanel != null){
        _chartPanel.setLegendFont(f);
    }
  }

  /**
   * Rows with no defined series get "PDC Serie n" counting from 1, and series past _rowsize are
   * ignored; with 3 rows and 2 series the legends are those two series' legends and "PDC Serie 3".
   * Needs the chart to exist, as it does when createObject calls it.
   */
  public void setSeriesName(){
    String[] legends = new String [_rowsize];
    for(int i=0;i<_rowsize;i++){
      legends[i] = "PDC Serie "+(i+1);
    }
    if(_series != null){
      for(int j=0;j<_series.size();j++){
        if(j<_rowsize){
          ObjMgrSeries series = (ObjMgrSeries) _series.elementAt(j);
          legends[j] = series.getLegend();
          _delay = series.getInterval() * 1000;
        }
      }
      _chartPanel.setSeriesName(legends);
    }
    else{
        _chartPanel.setSeriesName(legends);
    }
  }

  public void setShowCategoryTickLabels(boolean showticklabels){
    if(_chartPanel != null){
        _chartPanel.setShowCategoryTickLabels(showticklabels);
    }
  }

  public void setCategoryTickLabelFont(Font f){
    if(_chartPanel != null){
        _chartPanel.setCategoryTickLabelFont(f);
    }
  }

  public void setCategoryLabel(String str){
    if(_chartPanel != null){
      if(str != null){
        _chartPanel.setCategoryLabel(str);
      }
      else{
        _chartPanel.setCategoryLabel("");
      }
    }
  }

  public void setCategoryLabelFont(Font f){
    if(_chartPanel != null){
        _chartPanel.setCategoryLabelFont(f);
    }
  }
  public void setCategoryLabelInsets(Insets insets){
    if(_chartPanel != null){
        _chartPanel.setCategoryLabelInsets(insets);
    }
  }
  public void setCategoryTickLabelInsets(Insets insets){
    if(_chartPanel != null){
        _chartPanel.setCategoryTickLabelInsets(insets);
    }
  }
  public void setCategoryInterval(int interval){
    if(_chartPanel != null){
        _chartPanel.setCategoryInterval(interval);
    }
  }
  public void setPreferredSize(Dimension d){
    if(_chartPanel != null){
        _chartPanel.setPreferredSize(d);
    }
  }

  /**
   * Bounds and the flag are recorded even before the chart exists, so createObject applies them
   * again at each creation.
   */
  public void setVerticalNumberAxis(int min, int max){
    _setVerticalAxis = true;
    _vertAxisMin = min;
    _vertAxisMax = max;
    if(_chartPanel != null){
      _chartPanel.setVerticalNumberAxisMin(min);
      _chartPanel.setVerticalNumberAxisMax(max);
    }
  }
  public void setShowVerticalTickLabels(boolean flag){
    if(_chartPanel != null){
      _chartPanel.setShowVerticalTickLabels(flag);
    }
  }
  /**
   * A null label clears the text and also turns the vertical label off through
   * setVerticalLabel(false).
   */
  public void setVerticalAxisLabel(String str){
    if(_chartPanel != null){
      if(str != null){
        _chartPanel.setVerticalAxisLabel(str);
        _chartPanel.setVerticalLabel(true);
      }
      else{
        _chartPanel.setVerticalAxisLabel("");
        _chartPanel.setVerticalLabel(false);
      }
    }
  }

  public void setVerticalAxisLabelFont(Font f){
    if(_chartPanel != null){
      _chartPanel.setVerticalAxisLabelFont(f);  // Vertical Axis font
    }
  }

  public void setVerticalTickAxisLabelFont(Font f){
    if(_chartPanel != null){
      _chartPanel.setVerticalTickAxisLabelFont(f);
    }
  }

  public void setVerticalAxisLabelInsets(Insets insets){
    if(_chartPanel != null){
      _chartPanel.setVerticalAxisLabelInsets(insets);
    }
  }
  public void setVerticalTickAxisLabelInsets(Insets insets){
    if(_chartPanel != null){
      _chartPanel.setVerticalTickAxisLabelInsets(insets);
    }
  }
  /**
   * A null format is ignored, leaving the chart's current tick format.
   */
  public void setVerticalTickFormat(String format){
    if(_chartPanel != null){
      if(format != null){
        _chartPanel.setVerticalTickFormat(format);
      }
    }
  }

  public void setAutoRangeIncludesZero(boolean flag){
	if(_chartPanel != null){
      _chartPanel.setAutoRangeIncludesZero(flag);
	}
  }
  public void setChartBackground(Color c){
	if(_chartPanel != null){
	  _chartPanel.setChartBackground(c);
	}
  }

  /**
   * createObject is given no attributes, so the chart comes only from stored fields; setObject
   * hands the new component to the base class.
   */
  public void create(){
    Object obj = createObject(null);
    setObject(obj);
  }

  /**
   * The result becomes true when a CDS is found, and any exception in a series' setup sets it back
   * to false. It is true only if no exception followed the last CDS that was found.
   */
  private boolean initializeCDS(){
    boolean created = false;

    // Change objects from an earlier initialize are stopped and dropped before new ones are built.
    for(int i=0;i<_changeObjects.size();i++){
      ((ChangeObject) _changeObjects.elementAt(i)).stopCDS();
    }
    _changeObjects.removeAllElements();

    for(int i=0;i<_series.size();i++){

      ObjMgrSeries series = (ObjMgrSeries) _series.elementAt(i);
      series.getLegend();
      String cdsname = series.getCDSName();
      String factoryname = series.getFactoryName();
      String resourcespec = series.getResourceSpec();
      String propertyname = series.getPropertyName();

      try{
        // All three names are required; the factory name is passed as it is, even when null.
        if(cdsname != null && resourcespec != null && propertyname != null){
          CDS cds = null;

          cds = _mgr.getCDS(factoryname,cdsname,false);
          if(cds != null){
            created = true;

            ChangeObject changeObject=null;
            changeObject = new ChangeObject();
        
            CDSCacheEx cdscache=null;
            cdscache = new CDSCacheEx(cds,_mgr,false);
            // The listener is registered before its offsets are known, and they start at -1, so an
            // event arriving before setup finishes prints the illegal-offset message rather than
            // reading a cell.
            cdscache.addTableModelListener(changeObject);
            // The series number set here is what the polling thread uses to pick the chart row, so
            // it has to match the position in _series.
            String ln = "series" + i;
            changeObject.setListenerName(ln);
            changeObject.setListenerCache(cdscache);
            changeObject.setSeriesNumber(i);
        
            int index = -1;
            int propertyOffset = -1;
            int colKey = -1;

 
             try{
                      // If the property name is unknown the exception is dropped and the offset
                      // stays -1, which the check below reports.
                      propertyOffset = cds.getPropertyOffset(propertyname);
                      changeObject.setPropertyOffset(propertyOffset);
             }catch(Exception e){}
        
         
                    CDS cdsprop = null;
                    try{
                      // The property definitions are read as a CDS with one resource per column.
                      // The first column whose "PropIsKey" is "true" is the key column, and
                      // getIndex, given resourcespec and that column number, returns the row index
                      // later read in tableChanged.
                      cdsprop = (CDS) cds.getPropertyDefinitions();
                      long colcount = cdsprop.getResourceCount();
                      long[] specs = new long[(int)colcount];
                      cdsprop.getResourceSpecs(specs,0,colcount);
        
                      for(int c=0;c<colcount;c++){ // check each colISKey
                        String iskey = cdsprop.getStringValue("PropIsKey",specs[c]);
                        if(iskey.equalsIgnoreCase("true")){
           
                          index = cdscache.getIndex(resourcespec,c);
                          changeObject.setIndex(index);
        
                          colKey = c;
           
                          break;
                        }//end if iskey.equalsIgnoreCase("true")
                      }//end for colcount
                    }//end try cdsprop
                    catch(Exception ex){
                      System.out.println("Error "+ex+". ObjMgrLineChartEx.initializeCDS. requesting key permissions...");
                    }

            // The first point is taken from the cache only when offset, row and key column were
            // all found. A null or empty cell leaves 0.0, and a non-numeric cell throws into the
            // outer catch, so this listener is not added.
            if(propertyOffset >= 0 && index >= 0 && colKey >= 0){
              String value = (String) cdscache.getValueAt(index,propertyOffset);
              if(value != null && value.length() > 0){
                changeObject.setNewValue(new Double(value));
              }
            }
            else{
              System.out.println("Error. ObjMgrLineChartEx.InitializeCDS...illegal offset found... propertyOffset="+propertyOffset+". index="+index+". colKey="+colKey);
            }
        
            // Added even when offsets were invalid, so "off" and a later "initialize" still stop
            // its cache.
            _changeObjects.add(changeObject);
          }
        }
        else{
          System.out.println("Error. ObjMgrLineChartEx.initializeCDS(). The cdsdefinition was not set properly.");
        }
      }
      catch(Exception e){
        System.out.println("Error. ObjMGrLineChart. "+e+" Creating cds with definition "+cdsname);
        created = false;
      }
    }
    return created;
  }

  /**
   * Used by xmlSet for a "series" element; the returned series becomes the target of the nested
   * XML attributes, and its position fixes its series number.
   */
  public ObjMgrSeries setSeries(String name) {
      ObjMgrSeries series = new ObjMgrSeries(_mgr,name);
      _series.addElement(series);
      return series;
  }

  /**
   * Works like setSeries for limits; the returned object takes the nested limit attributes before
   * createObject reads it.
   */
  public ObjMgrLimit setLimit(String name) {
      ObjMgrLimit limit = new ObjMgrLimit(_mgr,name);
      _limit.addElement(limit);
      return limit;
  }

  public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException{
    XmlConfigure xmlObject = this;

    // Only "series" and "limit" return a new child object for nested configuration. The other
    // listed names go to set and return this object, so "verticallimit", which set does not match,
    // ends up in the base class's set.
    if(attribute.equals("series")) {
      xmlObject = setSeries(value);
    }
    else if(attribute.equals("limit")) {
      xmlObject = setLimit(value);
    }
    else if(attribute.equals("horizontalticklabels")){
      set(attribute,value,attributes);
    }
    else if(attribute.equals("size")){
      set(attribute,value,attributes);
    }
    else if(attribute.equals("width")){
      set(attribute,value,attributes);
    }
    else if(attribute.equals("height")){
      set(attribute,value,attributes);
    }
    else if(attribute.equals("border")){
      set(attribute,value,attributes);
    }
    else if(attribute.equals("verticalaxis")){
      set(attribute,value,attributes);
    }
    else if(attribute.equals("background")){
      set(attribute,value,attributes);
    }
    else if(attribute.equals("createchart")){
      set(attribute,value,attributes);
    }
    else if(attribute.equals("verticallimit")){
      set(attribute,value,attributes);
    }
    else if(attribute.equals("scaleincludeszero")){
      set(attribute,value,attributes);
    }
    else if(attribute.equals("horizontallabelinterval")){
      set(attribute,value,attributes);
    }
    else if(attribute.equals("horizontallabel")){
      set(attribute,value,attributes);
    }
    else if(attribute.equals("verticallabel")){
      set(attribute,value,attributes);
    }
    else if(attribute.equals("verticalticklabels")){
      set(attribute,value,attributes);
    }
    else if(attribute.equals("title")){
      set(attribute,value,attributes);
    }
    else if(attribute.equals("legendfont")){
      set(attribute,value,attributes);
    }
    else {
      xmlObject = super.xmlSet(attribute, value, fullname, attributes);
    }
    return xmlObject;
  }

  /**
   * Listens to one series' CDS cache and keeps the rounded average of the values received since
   * the polling thread last cleared it. It reads the enclosing manager's _series and _valueFormat.
   */
  class ChangeObject implements TableModelListener{
    /**
     * Starts at 0.0 and then holds the latest rounded average, or the seed from initializeCDS,
     * until the next update replaces it.
     */
    Number _newValue = new Double(0.0);
    /**
     * Written under its own lock in tableChanged and cleared by the polling thread through
     * removeAllElements, a Vector method that takes the same monitor.
     */
    Vector _intervalValues = new Vector();
    String _listenerName="series";
    int _seriesNumber=0;
    CDSCacheEx _cache=null;
    int _propertyOffset=-1;
    int _index = -1;
    int _colKey = -1;

    public ChangeObject(){}
	
    public void setPropertyOffset(int propertyOffset){_propertyOffset = propertyOffset;}
    public void setIndex(int index){_index = index;}
    public void setColKey(int colKey){_colKey = colKey;}
    public void setListenerName(String ln){_listenerName=ln;}
    public void setSeriesNumber(int sn){_seriesNumber=sn;}
    public void setListenerCache(CDSCacheEx cache){_cache=cache;}

    public void stopCDS(){
      _cache.stopCDS();
    }

    public int getPropertyOffset(){return _propertyOffset;}
    public int getIndex(){return _index;}
    public int getColKey(){return _colKey;}
    public CDSCacheEx getListenerCache(){return _cache;}

    public void removeAllIntervalValues(){_intervalValues.removeAllElements();}

    public void setNewValue(Double d){_newValue=d;}
    public Number getNewValue(){return _newValue;}

    /**
     * Only UPDATE events count. Each one appends the current cell value, with a null cell counted
     * as 0.0, and recomputes the average over all values in this period.
     */
    public void tableChanged(TableModelEvent e){
      if(e!=null){
        if(e.getType()==TableModelEvent.UPDATE) {
          ObjMgrSeries series = (ObjMgrSeries) _series.elementAt(_seriesNumber);
          series.getResourceSpec();
          series.getPropertyName();
          int propertyoffset = getPropertyOffset();
          int index = getIndex();
          CDSCacheEx cache = getListenerCache();
                
          // Both offsets come from initializeCDS; while either is still -1 the event is only
          // reported.
          if(propertyoffset >= 0 && index >= 0){
            String value = (String) cache.getValueAt(index,propertyoffset);
            double avg;
            synchronized(_intervalValues){
              if(value != null){
                _intervalValues.add(new Double(value));
              }
              else{
                _intervalValues.add(new Double("0.0"));
              }
              // average of the values received since the last chart update
              double vals = 0.0;
              for(int i=0;i<_intervalValues.size();i++){
                Double val = (Double)_intervalValues.elementAt(i);
                vals = vals + val;
              }
              // The list cannot be empty here, because one value was appended just above under the
              // same lock.
              avg = vals/_intervalValues.size();
            }

            String avg2 = String.valueOf(avg);
            // This DecimalFormat only rounds the average to _valueFormat before it is parsed back
            // into a Double. The constructor takes _valueFormat, and applyPattern sets it again.
            // With "0.000000", the values 1.0, 2.0 and 4.0 average to 2.3333333...
            // and are stored as 2.333333. new Double parses the formatted text, so the pattern
            // must produce plain digits; US symbols give a '.' separator under any locale.
            DecimalFormat avgformat = new DecimalFormat(_valueFormat, new DecimalFormatSymbols(Locale.US));
            avgformat.applyPattern(_valueFormat);
            String avgnumber = avgformat.format(avg);
            _newValue = new Double(avgnumber);
          }
          else{
            System.out.println("Error. ObjMgrLineChartEx.ChangeObject.tableChanged()...illegal offset found... propertyoffset="+propertyoffset+". index="+index);
          }
        }
      }
      else{
        System.out.println("Error. ObjMgrLineChartEx.ChangeObject.tableChanged()...TableModelEvent is null:"+e);
      }
    }

  }  //end inner class

  /**
   * Runs the periodic shift on its own thread. start creates a thread only on its first call, and
   * stop just clears the volatile flag, so the loop ends after its current sleep finishes.
   */
  class CheckPeriodTime implements Runnable{
    private Thread _thread = null;
	private volatile boolean _shouldBeRunning = false;

    public CheckPeriodTime(){}

	public void start(){
      _shouldBeRunning = true;
      if(_thread==null){
        _thread = new Thread(this);
        _thread.start();
      }
    } 

    public void stop(){
      _shouldBeRunning = false;
    }  

    public void run(){
      while(_shouldBeRunning){ 
        try{
          // _delay is read again on every pass, so a change made by a later chart creation applies
          // from the next period.
          Thread.sleep(_delay);

          ChangeObject changeObj = null;
          // One value per shown series is read from the change object built for that series
          // number. That object's interval list is then cleared so the next period starts a fresh
          // average. When no events arrive in a period, getNewValue returns the previous average
          // again. A shown series without a change object repeats its last point.
          Number[] values = new Double[_rowsize];
          for(int j=0;j<_rowsize;j++){
            values[j] = _data[j][_colsize-1];
          }
          for(int j=0;j<_changeObjects.size();j++){
            changeObj = (ChangeObject) _changeObjects.elementAt(j);
            // Listeners for series numbers at or past _rowsize are skipped for the chart, but
            // their interval lists are still cleared.
            if(changeObj._seriesNumber < _rowsize){
              values[changeObj._seriesNumber] = changeObj.getNewValue();
            }
            changeObj.removeAllIntervalValues();
          }
          // Any exception in a pass, such as an index error from a zero-column chart, is dropped,
          // and the loop goes on while the flag is set.
          updateDataChart(values);
        }catch(Exception e){}
      }
    }
  } // end Inner Class

}  //Main Class
