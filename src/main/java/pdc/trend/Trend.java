package pdc.trend;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Canvas that plots one or more tracks over a sliding time window of _mseconds, one pixel column
 * per _millisPerMeas milliseconds with the newest data at the right edge. Drawing goes to an
 * offscreen image, and a background thread repaints while tracks exist.
 */
public class Trend extends Canvas implements Runnable, MouseListener, MouseMotionListener {
  String       _title = "No Title";
  Font         _titleFont=null;
  int          _titleHeight=0;
  int          _titleWidth=0;
  Color        _titleColor;
  Font         _legendFont;
  Color        _legendColor;
  int          _width=0;
  int          _height=0;
  int          _topMargin=0;
  int          _botMargin=0;
  TrendTrack[] _tracks=null;
  int          _trackCount=0;
  long         _mseconds=0;
  long         _millisPerMeas=0;
  long         _lastUpdateTime=0;
  long         _startTime=0;
  double       _multiplier=0;
  double       _offset=0;
  double       _trackMin=0;
  double       _trackMax=0;
  int          _vposition;
  int          _timeOffset=0;
  Color        _backgroundColor;
  Color        _gridColor;
  boolean      _showGridLabels = true;
  int          _gridWidth;
  int          _gridHeight;
  int          _gridLabelWidth=0;
  int          _gridLabelHeight=0;
  int          _gridLabelFractSize=4;
  Font         _gridLabelFont=null; 
  Color        _gridLabelColor;
  Calendar     _calendar = null;
  Date         _date=null;
  boolean      _forceUpdate = true;
  boolean      _showTitle = false;
  boolean      _showLegend = true;
  Thread       _repaintThread;
  boolean      _threadActive = false;
  NumberFormat _formatter;
  Image        _ibuffer;
  Graphics     _ibufferg;
  boolean      _showValueAtPointer;
  boolean      _blockUpdates = false;
  int          _pointerX;
  int          _pointerY;

/** Constructor.
 @see setPeriod
*/
  public Trend() {
    // Sixty seconds of data is kept until setPeriod is called.
    _mseconds = 60000;
    _gridWidth = 10;
    _gridHeight = 4;
    _startTime = System.currentTimeMillis();
    _lastUpdateTime = _startTime;
    _calendar = Calendar.getInstance();
    _date = new Date();
    _ibuffer=null; _ibufferg=null;
    _showValueAtPointer = false;
    _blockUpdates = false;

    setTitleColor(Color.black);
    setLegendColor(Color.black);
    setGridLabelColor(Color.black);
    setGridColor(new Color(205,222,230));
    setBackgroundColor(new Color(213,236,246));
    setBackground(_backgroundColor);
    setGridLabelFont(new Font("courier",Font.PLAIN, 9));
    setTitleFont(new Font("helvetica",Font.BOLD, 12));
    setLegendFont(new Font("helvetica",Font.PLAIN, 10));
    _formatter = NumberFormat.getInstance();
    addMouseListener(this);
    addMouseMotionListener(this);
    // The repaint thread starts here and runs until _repaintThread is set to null.
    _repaintThread = new Thread(this);
    _repaintThread.setDaemon(true);
    _repaintThread.start();
  }
  
/** Constructor.
  @param seconds Keep seconds seconds of data.
*/
  public Trend(int seconds) {
    this();
    setPeriod(seconds);
  }

/** Set the period.
  @param seconds Keep seconds seconds of data.
*/
  public void setPeriod(int seconds) {
    // There are six vertical grid intervals per period; for example, 60 seconds gives a grid line
    // every 10 seconds. _millisPerMeas is recomputed here once the width is known, and in setBounds.
    _mseconds = seconds*1000;
    if (_width>0) {
      _millisPerMeas = _mseconds/_width;
      int tsec = (int)(_mseconds/1000) + (int)(_millisPerMeas/1000) + 10;
      for (int i=0; i<_trackCount; i++) {
        _tracks[i].setDuration(tsec);
      }
    }
    setVGrid(seconds/6);
    _forceUpdate = true;
  }

/** Set the top margin to @p margin.
  @param margin Top margin in pixels.
*/
  public void setTopMargin(int margin) {
    _topMargin = margin;
    // _vposition is the plot height in pixels between the margins.
    _vposition = _height-_topMargin-_botMargin;
    _forceUpdate = true;
  }

/** Set the bottom margin to @p margin.
  @param margin Bottom margin in pixels.
*/
  public void setBottomMargin(int margin) {
    _botMargin = margin;
    _vposition = _height-_topMargin-_botMargin;
    _forceUpdate = true;
  }

/** Set the background color to @p c.
  @param c The background color as a Color object.
*/
  public void setBackgroundColor(Color c) {
    _backgroundColor = c;
    setBackground(_backgroundColor);
    _forceUpdate = true;
  }

/** Set the grid label fonet.
  @param font Use this font for all grid labels.
*/
  public void setGridLabelFont(Font font) {
    // Zeroing the cached label size makes drawVGrid measure it again with the new font.
    _gridLabelFont = font; _gridLabelWidth=0; _gridLabelHeight=0;
    _forceUpdate = true;
  }
  
/** Set the grid color to @p c.
  @param c The grid color as a Color object.
*/
  public void setGridColor(Color c) {
    _gridColor = c;
    _forceUpdate = true;
  }

/** Show or hide all labels associated to the grid.
  @param setting @b True labels are shown, @b False labels are hidden.
*/
  public void setShowGridLabels(boolean setting) {
    _showGridLabels = setting;
    _forceUpdate = true;
  }

/** Set the grid label color to @p c.
  @param c The grid label color as a Color object.
*/
  public void setGridLabelColor(Color c) {
    _gridLabelColor = c;
    _forceUpdate = true;
  }

/** Set the number of traling decimal places displayed on the horizontal 
    Gid label to @p size. The default is 4.
  @param size The number of traling decimal places.
*/
  public void setGridLabelFractionSize(int size) {
    _gridLabelFractSize = size;
    _forceUpdate = true;
  }

/** Make the vertical grid separators @p seconds seconds apart.
  @param seconds The number of seconds between two vertical grid lines.
*/
  public void setVGrid(int seconds) {
    _gridWidth = seconds;
    _forceUpdate = true;
  }

/** Make the horizontal grid separators @p height pixels apart.
  @param height The number of pixels between two horizontal grid lines.
*/
  public void setHGrid(int height) {
    _gridHeight = height;
    _forceUpdate = true;
  }

/** Set the trend title to @p title.
  @param title The trend title.
*/
  public void setTitle(String title) {
    _title = title;
    setShowTitle(true);
    _forceUpdate = true;
  }

/** Show or hide the trend title.
  @param setting @b True title is shown, @b False title is hidden.
*/
  public void setShowTitle(boolean setting) {
    _showTitle = setting;
    _forceUpdate = true;
  }

/** Set the title font.
  @param font Use this font for the trend title.
*/
  public void setTitleFont(Font font) {
    _titleFont = font;
    _forceUpdate = true;
  }
  
/** Set the title color to @p c.
  @param c The title color as a Color object.
*/
  public void setTitleColor(Color c) {
    _titleColor = c;
    _forceUpdate = true;
  }

/** Show or hide the legend.
  @param setting @b True legend is shown, @b False legend is hidden.
*/
  public void setShowLegend(boolean setting) {
    _showLegend = setting;
    _forceUpdate = true;
  }

/** Set the legend font.
  @param font Use this font for the trend legend.
*/
  public void setLegendFont(Font font) {
    _legendFont = font;
    _forceUpdate = true;
  }
  
/** Set the legend color to @p c.
  @param c The legend color as a Color object.
*/
  public void setLegendColor(Color c) {
    _legendColor = c;
    _forceUpdate = true;
  }

/** Add a new track with name @p name. The color is defined by Color object @p c.
  @param name The name of the track.
  @param c The track color as a Color object.
  @return The index for the new track.
*/
  public synchronized int addTrack(String name, Color c) {
    int tnum = _trackCount;
    TrendTrack [] tracks = new TrendTrack[tnum+1];
    // The array grows by one and existing tracks keep their indices, so returned indices stay
    // valid until removeTracks.
    if (_tracks!=null) {
      System.arraycopy(_tracks,0,tracks,0,tnum);
    }
    // The track keeps the period plus one column interval plus 10 seconds, so samples for the
    // leftmost column are still present. For example, 60 s at 150 ms per pixel gives 60+0+10 = 70
    // seconds.
    int tsec = (int)(_mseconds/1000) + (int)(_millisPerMeas/1000) + 10;
    tracks[tnum] = new TrendTrack(name,c,tsec);
    _tracks = tracks;
    _forceUpdate = true; 
    _trackCount++;
    return tnum;
  }

/** Add a new track with name @p name. The color is defined by String @p color.
  @param name The name of the track.
  @param color The track color.
  @return The index for the new track.
*/
  public int addTrack(String name, String color) {
    // Color.getColor reads the system property named by color and decodes it as an integer; when
    // it is unset, color is decoded as a number or looked up as a Color constant name, else blue.
    Color c = Color.getColor(color);
    if (c == null) {
      try {
        c = Color.decode(color);
      } catch (Exception e) {
        try {
          c = (Color)Color.class.getField(color).get(null);
        } catch (Exception e2) {
          c = Color.blue;
        }
      }
    }
    return addTrack(name,c);
  }

/** Remove all tracks from the trend.
*/
  public synchronized void removeTracks() {
    _trackCount=0;
    _tracks=null;
    repaint();
  }

/** Add new data sample to the trend for track number @p track.
  @param track The track number (index). Correct values are 0...n where n is the number of tracks minus 1.
  @param value The new data sample.
*/
  public synchronized void addSample(int track, double value) {
    // track must be from 0 to the track count minus 1; there is no check here.
    _tracks[track].addSample(value);
  }

/** Add new data sample to the Trend. This function a synonym for using addSample() with track number 0. 
  @param value The new data sample.
*/
  public void addSample(double value) {
    addSample(0,value);
  }
  

  /**
   * Recomputes the window position and the shared vertical scale, then rescales every track.
   * Returns true only when it did so. Mouse-press blocking leaves the scale frozen.
   */
  protected synchronized boolean updateArrays() {
    if (_blockUpdates) return false;
    boolean dataChanged = false;
    long ctime = System.currentTimeMillis();
    // This counts the whole column intervals since the last rescale; zero means nothing has
    // shifted unless an update is forced.
    int updcnt = (int)((ctime-_lastUpdateTime)/_millisPerMeas);
    if ((_forceUpdate || updcnt>0) && _trackCount>0) {
      _forceUpdate = false;
      _lastUpdateTime = ctime;
      dataChanged = true;
      // When more columns have elapsed than fit, _startTime slides forward by whole intervals.
      // Otherwise _timeOffset pushes the data right so the newest sample sits at the right edge.
      // For example, width 400 at 150 ms with 30 s elapsed gives curcnt 200 and offset 200.
      int curcnt = (int)((ctime-_startTime)/_millisPerMeas);
      if (curcnt>_width) {
        _timeOffset=0;
        _startTime += (curcnt-_width)*_millisPerMeas;
      } else _timeOffset = _width-curcnt;
      // All tracks share one min/max, so they are drawn on the same vertical scale.
      _trackMin = _tracks[0].getMinValue();
      _trackMax = _tracks[0].getMaxValue();
      for (int i=1; i<_trackCount; i++) {
        if (_tracks[i].getMinValue()<_trackMin) {
          _trackMin = _tracks[i].getMinValue();
        }
        if (_tracks[i].getMaxValue()>_trackMax) {
          _trackMax = _tracks[i].getMaxValue();
        }
      }
      _multiplier = _vposition/(_trackMax-_trackMin);
      _offset = _trackMin;
      for (int i=0; i<_trackCount; i++) {
        // trackMin maps to the bottom of the plot area, _height-_botMargin, and trackMax maps
        // _vposition pixels above it.
        _tracks[i].scale(_startTime,_millisPerMeas,_multiplier,_offset,_height-_botMargin,_timeOffset);
      }
    }
    return dataChanged;
  }

  /**
   * The first loop finds the column within the first grid interval whose time (shifted back half a
   * second, in whole seconds) is nearest past a multiple of _gridWidth seconds, so lines land on
   * round times.
   */
  protected void drawVGrid(Graphics g) {
    if (_gridWidth==0) return;
    // This is pixels per grid interval; for example, 10 s at 150 ms gives 66.67. The x+= below
    // truncates back to int, so each step adds 66.
    double dotspergrid = (double)(_gridWidth*1000)/_millisPerMeas;
    int x=0;
    int bestguess=_gridWidth; int bestguessx=0;
    int loops = (int)(_gridWidth*1000/_millisPerMeas)+1;
    for (x=0; x<loops && bestguess>0; x++) {
      long startSeconds=(_startTime+_millisPerMeas*x-500)/1000;
      int delta = (int)(startSeconds%_gridWidth);
      if (delta<bestguess) { bestguessx=x; bestguess=delta; }
    }
    x = bestguessx;
    // Grid lines move with the data while the window is not yet full.
    if (_timeOffset>0) x+=_timeOffset;
    g.setFont(_gridLabelFont);
    if (_gridLabelWidth==0) {
      FontMetrics fm = g.getFontMetrics();
      Rectangle2D r = fm.getStringBounds("[00:00:00]",g);
      _gridLabelWidth = (int)(r.getWidth()+0.5);
      _gridLabelHeight = (int)(r.getHeight()+0.5);
      // The bottom margin only grows, so the time labels fit below the plot.
      if (_botMargin<_gridLabelHeight) setBottomMargin(_gridLabelHeight);
    }
    // Starting one label width to the left ensures the first line gets a label. Later lines get
    // one only when they are more than a label width from the previous label.
    int lastLabel = -_gridLabelWidth;
    int labelOfs = _gridLabelWidth/2;
    for (; x<_width; x+=dotspergrid) {
      g.setColor(_gridColor);
      g.drawLine(x,_topMargin,x,_height-_botMargin);
      if (_showGridLabels && x-lastLabel>_gridLabelWidth) {
        // The column's time is _startTime plus its column count after removing _timeOffset.
        _date.setTime(_startTime + (x-_timeOffset)*_millisPerMeas);
        _calendar.setTime(_date);
        int h = _calendar.get(Calendar.HOUR_OF_DAY);
        int m = _calendar.get(Calendar.MINUTE);
        int s = _calendar.get(Calendar.SECOND);
        String l = "["+(h>9 ? ""+h : "0"+h)+":"+
                       (m>9 ? ""+m : "0"+m)+":"+
                       (s>9 ? ""+s : "0"+s)+"]";
        lastLabel = x;
        g.setColor(_gridLabelColor);
        g.drawString(l,x-labelOfs,_height-1);
        g.drawLine(x, _height-(_gridLabelHeight/2)*3, 
                   x, _height-_gridLabelHeight);
        if (_botMargin<_gridLabelHeight) setBottomMargin(_gridLabelHeight);
      } 
    }
  }

  /**
   * Horizontal lines are _gridHeight pixels apart, counted from the top. With labels shown,
   * _gridHeight is permanently raised to at least 1.5 label heights.
   */
  protected void drawHGrid(Graphics g) {
    if (_gridHeight==0) return;
    g.setColor(_gridColor);
    if (_showGridLabels) {
      _formatter.setMaximumFractionDigits(_gridLabelFractSize);
      _formatter.setMaximumIntegerDigits(10);
      if (_gridHeight<(int)(_gridLabelHeight*1.5)) _gridHeight=(int)(_gridLabelHeight*1.5);
    }
    for (int i=0; i<=_vposition; i+=_gridHeight) {
      // The line whose next step would overshoot is drawn at the bottom instead. For example, with
      // _vposition 100 and spacing 30, lines fall at 0, 30, 60 and 100.
      int i2=(i+_gridHeight)>_vposition?_vposition:i;
      int y=i2+_topMargin;
      g.drawLine(0,y,_width,y);
      if (_showGridLabels) {
        // This inverts the track scaling: pixels above the bottom divided by _multiplier, plus
        // _offset.
        String s = _formatter.format(((_vposition-i2)/_multiplier)+_offset);
        g.setColor(_gridLabelColor);
        int label_y;
        // The top label goes below its line, the bottom label above its line, and the others are
        // centred on their line.
        if (i==0) label_y=y+_gridLabelHeight-1;
        else if (i2==_vposition) label_y=y-1;
        else label_y=y+(_gridLabelHeight/2)-1;
        g.drawString(s,1,label_y);
        g.setColor(_gridColor);
      }
    }
  }

  protected void drawTitle(Graphics g) {
    if (_showTitle) {
      g.setColor(_titleColor);
      g.setFont(_titleFont);
      FontMetrics fm = g.getFontMetrics();
      Rectangle2D r = fm.getStringBounds(_title,g);
      _titleHeight = (int)(r.getHeight());
      _titleWidth = (int)(r.getWidth());
      g.drawString(_title,1,_titleHeight);
      // The top margin only grows, never shrinks.
      if (_topMargin<(_titleHeight+1)) this.setTopMargin(_titleHeight+1);
    }
  }

  protected void drawLegend(Graphics g) {
    if (_showLegend) {
      // The legend starts after the title width measured by drawTitle, which paint calls first.
      // Each entry is a gap of h, a dot of h/2, then the text.
      int xofs=_titleWidth;
      int h=0;
      int w=0;
      g.setFont(_legendFont);
      FontMetrics fm = g.getFontMetrics();
      _formatter.setMaximumFractionDigits(_gridLabelFractSize);
      _formatter.setMaximumIntegerDigits(10);
      for (int t=0; t<_trackCount; t++) {
        String name = _tracks[t].getName()+" ["+_formatter.format(_tracks[t].getLastValue())+"]";
        Rectangle2D r = fm.getStringBounds(name,g);
        h = (int)r.getHeight();
        w = (int)r.getWidth();
        g.setColor(_tracks[t].getColor());
        xofs+=h;
        g.fillOval(xofs,h/2,h/2,h/2);
        xofs+=h/2;
        g.setColor(_legendColor);
        g.drawString(name,xofs,h);
        xofs+=w;
      }
      // The margin grows to fit the last entry's height; with no tracks h stays 0.
      if (_topMargin<(h+1)) this.setTopMargin(h+1);
    }
  }
  
  /**
   * The pointer column is converted to a time by counting back from _lastUpdateTime at the right
   * edge, and the pointer row is converted to a value with the inverse scaling.
   */
  protected void drawValueAtPointer(Graphics g) {
    if (_showValueAtPointer) {
      long time = _lastUpdateTime-((_width-_pointerX)*_millisPerMeas);
      _date.setTime(time);
      _calendar.setTime(_date);
      int hr = _calendar.get(Calendar.HOUR_OF_DAY);
      int m  = _calendar.get(Calendar.MINUTE);
      int s  = _calendar.get(Calendar.SECOND);
      String t = (hr>9?""+hr:"0"+hr)+":"+
                 (m>9?""+m:"0"+m)+":"+
                 (s>9?""+s:"0"+s);
      double value = ((_vposition-_pointerY+_topMargin)/_multiplier)+_offset;
      String v = _formatter.format(value);
      g.setFont(_gridLabelFont);
      FontMetrics fm = g.getFontMetrics();
      Rectangle2D r = fm.getStringBounds(t,g);
      int th = (int)r.getHeight(); int tw = (int)r.getWidth();
      r = fm.getStringBounds(v,g);
      int vh = (int)r.getHeight(); int vw = (int)r.getWidth();
      int w = Math.max(tw,vw) + 2;
      int h = th + vh + 2;
      // The box sits 5 pixels right of the pointer, or to its left when there is no room, and is
      // then clamped inside the canvas.
      int x = (_width-_pointerX)<w ? _pointerX-w-5:_pointerX+5;
      if (x<0) x=0; else if (x+w>_width) x=_width-w;
      int y = _pointerY - h/2;
      if (y<0) y=0; else if (y+h>_height) y=_height-h;
      g.setColor(Color.yellow);
      g.fillRect(x,y,w,h);
      g.setColor(Color.black);
      g.drawRect(x,y,w,h);
      g.drawString(t,x+2,y+1+th);
      g.drawString(v,x+2,y+1+th+vh);
    }
  }
  
/** Draws the trend in a Graphics object @b g. The drawing will be complete and the 
    Trend is fully functional when pant has been called at least once.
  @param g The object into which the trend will be drawn.
*/
  public synchronized void paint(Graphics g) {
    // Nothing is drawn from data until setBounds has created the buffer. updateArrays must run
    // before the grids, which read _startTime, _timeOffset and _multiplier. Exceptions are
    // swallowed.
    try {
    if (_trackCount>0 && _ibufferg != null) {
      Graphics g2 = _ibufferg;
      g2.clearRect(0,0,_width,_height);
      updateArrays();
      drawVGrid(g2);
      drawHGrid(g2);
      drawTitle(g2);
      drawLegend(g2);
      for (int i=0; i<_trackCount; i++) {
        _tracks[i].paint(g2);
      }
      drawValueAtPointer(g2);
      g.drawImage(_ibuffer,0,0,null);
    } else g.clearRect(0,0,_width,_height);
    } catch (Exception e2) {}
  }

/** This call will cause the entire Trend to be updated. repaint can be called from any 
    thread within your program.
*/
  public void repaint() {
    // This paints synchronously on the calling thread instead of queueing. getGraphics returns
    // null while the component is not displayable, and the resulting exception is swallowed.
    try {
      Graphics g = getGraphics();
      paint(g);
      g.dispose();
    } catch (Exception e) {}
  }

/** This method will be called whenever the size of the component is changed. Setting 
    or changing the size explicitly from any thread within your program is not recommended except 
    for it to be set in a Layout Manager. Even though it should not normally be called by your application, it can be overridden to capture size changes.
*/
  public void setBounds(int x, int y, int w, int h) {
    try {
      _width=w;
      _height=h;
      if (_ibufferg != null) _ibufferg.dispose();
      if ((_width!=0)&&(_height!=0)) {
        // The buffer is rebuilt at the new size, and the old graphics context is disposed first.
        _ibuffer = this.createImage(_width,_height);
        if (_ibuffer != null) {
          _ibufferg = _ibuffer.getGraphics();
          _ibufferg.setClip(0,0,_width,_height);
        }
      }
      // This sets milliseconds per pixel column, for example 60000/400 = 150. A width of 0 throws
      // here, so super.setBounds is skipped and the message is printed.
      _millisPerMeas = _mseconds/w;
      _vposition = _height-_topMargin-_botMargin;
      // This uses the same duration formula as addTrack, because _millisPerMeas has just changed.
      int tsec = (int)(_mseconds/1000) + (int)(_millisPerMeas/1000) + 10;
      for (int i=0; i<_trackCount; i++) {
        _tracks[i].setDuration(tsec);
      }
      super.setBounds(x,y,w,h);
      _forceUpdate = true;
    } catch (Exception e) {
      System.out.println("Trend.setBounds error "+e+" setting bounds");
    }
  }

/** This method will be called to determine the components preferred size. Even though it 
    should not normally be called by your application, it can be overridden to set the preferred 
    size of your component.
*/
  public Dimension getPreferredSize() {
    // A zero dimension is never reported; it becomes 1.
    Dimension d = super.getPreferredSize();
    if (d.width==0) d.width = 1;
    if (d.height==0) d.height = 1;
    return d;
  }
  
  protected void finalize() throws Throwable {
    _repaintThread=null;
    // Clearing _repaintThread ends the run loop, and this waits for the loop to report it has
    // stopped.
    long sleeptime=(_millisPerMeas>1000?_millisPerMeas:1000);
    while (_threadActive) {
      try {
        Thread.sleep(sleeptime);
      } catch (Exception e) {}
    }
  }

  public void run() {
    _threadActive = true;
    // The interval is read once when the thread starts, so later setBounds calls do not change it.
    // The minimum is one second.
    long sleeptime=(_millisPerMeas>1000?_millisPerMeas:1000);
    while (_repaintThread != null) {
      if (_trackCount>0) {
        repaint();
      }
      try {
        Thread.sleep(sleeptime);
      } catch (Exception e) {}
    }
    _threadActive=false;
  }

  public void mouseClicked(MouseEvent e) {
  }
  public void mouseEntered(MouseEvent e) {
    _pointerX = e.getX();
    _pointerY = e.getY();
    _showValueAtPointer = true;
    repaint();
  }
  public void mouseExited(MouseEvent e) {
    _showValueAtPointer = false;
    repaint();
  }
  /**
   * While a button is held, scaling is frozen so the view stops moving; samples are still
   * recorded.
   */
  public void mousePressed(MouseEvent e) {
    _blockUpdates = true;
  }
  public void mouseReleased(MouseEvent e) {
    _blockUpdates = false;
    repaint();
  }
  public void mouseDragged(MouseEvent e) {
    _pointerX = e.getX();
    _pointerY = e.getY();
    repaint();
  }
  public void mouseMoved(MouseEvent e) {
    _pointerX = e.getX();
    _pointerY = e.getY();
    repaint();
  }

  public static void main(String[] args) {
    Frame f = new Frame("Trend Test");
    f.setSize(400,200);
    f.setLayout(new BorderLayout());
    Panel p = new Panel();
    p.setLayout(new BorderLayout());
    f.add(p,"Center");
    Trend t = new Trend(60);
    p.add(t,"Center");
    f.show();
    t.addTrack("sin",Color.blue);
    t.addTrack("cos",Color.red);
    int period = 1000;
    new trackUpdater(t,0,trackUpdater.sin,1000,0.05);
    new trackUpdater(t,1,trackUpdater.cos,1000,0.05);
  }

};
