package pdc.trend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JFrame;

import pdc.utils.ColorLookup;

public class JFCXYPlot extends JComponent {

  String _title = "No title";
  boolean _showTitle = false;
  
  Font _titleFont = null;
  Color _titleColor = null;
  
  // Size in pixels of the title, used for positioning and setting top margin
  int _titleWidth = 0;
  int _titleHeight = 0;
  
  // the data tracks
  XYPlotData[] _tracks = null;
  int _trackCount = 0;
  
  // size and location of plot area
  Rectangle _bounds = null;  
  int _width  = 0; 
  int _height = 0;
  
  Color _backgroundColor = Color.white;
  
  // set to TRUE by anyone affecting the look of the plot (settings, tracks, resizing)
  boolean _forceUpdate = false;
  
  // the number of tracks to increase reservation size by each time we run out
  int _trackIncrease = 10;
  
  // height of the plot area between the margins
  int _vposition;
  
  // set TopMargin changes this value (in pixels)
  int _topMargin = 0;
  int _botMargin = 0;
  int _minimumHeight = 0;
  int _minimumWidth = 0;
  
  // grid lines
  Color _gridColor;
  boolean _showGridLabels = true;
  int _gridWidth;
  int _gridHeight;
  // width and height of the grid label
  int _gridLabelWidth = 0;
  int _gridLabelHeight = 0;
  
  // number of fractional digits for grid label
  int _gridLabelFractSize = 4;
    
  // font for the grid labels
  Font   _gridLabelFont = null;
  Color _gridLabelColor;
  
  // for formatting grid values strings
  NumberFormat _formatter = null;
  
  // The multiplier from data to screen and offset to add to screen value in ymax..ymin
  double _multiplier = 0;
  double _offset = 0;

  double _trackMin = 0;
  double _trackMax = 0;

  // true, if data updates should be skipped
  boolean _blockUpdates = false;
    
  public JFCXYPlot() {
    _bounds = new Rectangle();
    this.setBackground(_backgroundColor);
    _tracks = new XYPlotData[_trackIncrease];
    _gridWidth= 20;
    _gridHeight = 15;
    setGridLabelColor(Color.black);
    setGridColor(new Color(205,222,230));
    setGridLabelFont(new Font("courier",Font.PLAIN,6));
    setTitleFont(new Font("helvetica",Font.BOLD,12));
       _formatter = NumberFormat.getInstance();
  }
  
  public void setBackgroundColor(Color c) {
    _backgroundColor = c;
    this.setBackground(_backgroundColor);
    _forceUpdate = true;
  }
    
  public void setTitle(String title) {
    _title = title;
    // Setting a title also turns title display on.
    setShowTitle(true);
    _forceUpdate = true;
  }
  
  public String getTitle() {
    return _title;
  }
  
  public void setShowTitle(boolean setting) {
    _showTitle = setting;
    _forceUpdate = true;
  }
  
  public boolean getShowTitle() {
    return _showTitle;
  }
  
  public void setTitleFont(Font font) {
    _titleFont = font;
    _forceUpdate = true;
  }
  
  public void setGridLabelColor(Color c) {
    _gridLabelColor = c;
    _forceUpdate = true;
  }
    
  public void setGridColor(Color c){
    _gridColor = c;
    _forceUpdate = true;
  }
  
  public void setGridLabelFont(Font font) {
    _gridLabelFont = font;
    // The cached label size depended on the previous font, so it is cleared.
    _gridLabelWidth = 0;
    _gridLabelHeight = 0;
    _forceUpdate = true;
  }
  
  public void setShowGridLabels(boolean setting) {
    _showGridLabels = setting;
    _forceUpdate = true;
  }
    
  public boolean getShowGridLabels() {
    return _showGridLabels;
  }
  
  public void setGridLabelFractionSize(int size) {
    _gridLabelFractSize = size;
  }
  
  public int getGridLabelFractionSize() {
    return _gridLabelFractSize;
  }
  
  public void setVGrid(int width) {
    _gridWidth = width;
    _forceUpdate = true;
  }
  
  public void setHGrid(int height) {
    _gridHeight = height;
    _forceUpdate = true;
  }
  
  //
  // Tracks
  //
  
  synchronized public int addTrack(String name, Color c) {    
    int tnum = _trackCount;
    // When the array is full it grows by _trackIncrease slots, keeping the existing tracks.
    if (tnum >= _tracks.length) {
      XYPlotData[] tracks = new XYPlotData[_tracks.length+_trackIncrease];
      System.arraycopy (_tracks,0,tracks,0,tnum);
      _tracks = tracks;
    }
    _tracks[tnum] = new XYPlotData(name, c);
    _trackCount++;
    _forceUpdate = true;
    // The returned index is the track number that addSample expects.
    return tnum;
  }
  
  public int addTrack(String name, String c) {
    Color cl = ColorLookup.byName(c);
    return addTrack(name, cl);
  }

  synchronized public void removeTracks() {
    _trackCount = 0;
    // Storage is reset to the initial reservation. The scale is left unchanged.
    _tracks = new XYPlotData[_trackIncrease];
    this.repaint();
  }
  
  synchronized public void addSample(int track, double x, double y) {
    _tracks[track].addSample(x,y);
  }
  
  public void addSample(double x, double y) {
    // Writes to track 0, which throws NullPointerException if no track has been added.
    addSample(0,x,y);
  }
  
  //
  // draw methods
  //
  
  public void setTopMargin(int margin) {
    _topMargin = margin;
    _vposition = _height - _topMargin - _botMargin;
    _forceUpdate = true;
  }

  protected void drawTitle(Graphics g) {
    if (_showTitle) {
      g.setColor(_titleColor);
      if (_titleFont != null) g.setFont(_titleFont);
      FontMetrics fm = g.getFontMetrics();
      Rectangle2D r = fm.getStringBounds(_title,g);
      _titleHeight = (int) r.getHeight();
      _titleWidth  = (int) r.getWidth();
      g.drawString(_title,1,_titleHeight);
      // The top margin only grows to fit the title; it is never reduced here.
      if (_topMargin < _titleHeight+1) {
        setTopMargin(_titleHeight+1);
      }
    }
  }
  
  public void paintComponent(Graphics g) { 
    try {
      super.paintComponent(g);
      // redraw the background
      g.setColor(_backgroundColor);
      g.fillRect(0,0,_width-1,_height-1);
      
      if (_trackCount>0) {
        
        drawTitle(g);
        updateData();

        drawVGrid(g);
        drawHGrid(g);
        
        // Draw each track
        for (int i=0; i< _trackCount; i++) {
          _tracks[i].paint(g);
        }
      } 
    } catch (Exception ex) {
      System.out.println("Error "+ex+" painting plot");
    }
  }
    
  public void setBounds(int x, int y, int w, int h) {
    try {
    // make sure we have our minimum size
    if (w < _minimumWidth) w = _minimumWidth;
    if (h < _minimumHeight) h = _minimumHeight;

    // call to update our local bound references
    _width  = w; 
    _height = h;
    // Plot height excludes both margins and is kept in step with setTopMargin.
    _vposition = _height - _topMargin - _botMargin;
    super.setBounds(x,y,w,h);
    _forceUpdate = true;
    } catch (Exception ex) {
    }
  }
  
  public void setMinimumSize(int w, int h) {
    _minimumWidth = w;
    _minimumHeight = h;
  }
  
  public void setMinimumWidth(int w) {
    _minimumWidth = w;
  }
  
  public void setMinimumHeight(int h) {
    _minimumHeight = h;
  }

  // pre paint code
  synchronized protected boolean updateData() {
    
    // Returns without clearing _forceUpdate, so a pending rescale runs once updates are unblocked.
    if (_blockUpdates) return false;
    boolean dataChanged = false;
    // if a change has been noticed...
    if (_forceUpdate && _trackCount > 0) {
      // Samples never set this flag, so the scale stays as it is until a setting, a track change
      // or a resize sets it.
      _forceUpdate = false;
      dataChanged = true;
      _trackMin = _tracks[0].getMinXValue();
      _trackMax = _tracks[0].getMaxXValue();
      
      // First, determine overall mins and maxes for all tracks
      for (int i=1; i<_trackCount; i++) {
        if (_tracks[i].getMinXValue() < _trackMin) {
          _trackMin = _tracks[i].getMinXValue();
        }
        if (_tracks[i].getMaxXValue() > _trackMax) {
          _trackMax = _tracks[i].getMaxXValue();
        }
      }
      
      // Vertical scale spans the smallest to largest X value over all tracks. With the demo's
      // samples (x from 5 to 302) and a 300-pixel plot area, the multiplier is 300 / 297, about
      // 1.01. If min equals max, the double division yields infinity or NaN rather than throwing.
      _multiplier = _vposition / (_trackMax - _trackMin);
      _offset = _trackMin;
      
    }
    return dataChanged;
  }

  // called by paintComponent, once per redraw
  protected void drawHGrid(Graphics g) {
    // A spacing of zero would never advance the loop.
    if (_gridHeight == 0) return;
    try {
      g.setColor(_gridColor);
      
      if (_showGridLabels) {
        _formatter.setMaximumFractionDigits(_gridLabelFractSize);
        _formatter.setMaximumIntegerDigits(10);
        if (_gridLabelFont != null) g.setFont(_gridLabelFont);
        if (_gridLabelHeight == 0) {
          _gridLabelHeight = g.getFontMetrics().getHeight();
        }
        // adjust grid increase if we are too small
        if (_gridHeight < (int)(_gridLabelHeight*1.5)) {
          _gridHeight = (int)(_gridLabelHeight*1.5);      
        }
      }
      
      // increment our way from top to bottom, drawing grid lines
      for (int i=0; i < _vposition; i+= _gridHeight) {
        // Every slice starts at i except the last, which is moved down to the bottom edge. With a
        // plot area of 100 and a spacing of 15, lines fall at 0, 15, ..., 75 and 100, and no line
        // is drawn at 90.
        int sliceEnd = ((i + _gridHeight) > _vposition) ? _vposition : i;
        int y = sliceEnd + _topMargin;  
        g.drawLine(0,y,_width,y);
        if (_showGridLabels) {
          // Inverts the scale from updateData, so the top line shows the maximum and the bottom
          // line shows the minimum.
          String s = _formatter.format(((_vposition-sliceEnd)/_multiplier)+_offset);
          g.setColor(_gridLabelColor);
          
          int label_y;
          // The first label hangs below its line and the bottom label sits above its line, which
          // keeps both inside the plot area. The others are centred on their line.
          if (i==0)
            label_y = y+_gridLabelHeight-1;
          else if (sliceEnd == _vposition)
            label_y = y-1;
          else label_y = y+_gridLabelHeight/2-1;
          g.drawString(s, 1, label_y);
          g.setColor(_gridColor);
        }  
      }
    } catch (Exception ex) {
      System.out.println("Error "+ex+" drawing grid");
    }
  }
  
  protected void drawVGrid(Graphics g) {
    // A spacing of zero would never advance the loop.
    if (_gridWidth == 0) return;
    g.setColor(_gridColor);
    for (int i=0; i< _width; i+= _gridWidth) {
      g.drawLine(i,0,i,_height);
    }
  }
  
  public static void main(String[] args) {
    JFrame f = new JFrame("JFCXYPlot");
    f.setSize(400,600);
    JFCXYPlot p = new JFCXYPlot();
    f.getContentPane().add(p,BorderLayout.CENTER);
    p.addTrack("test",Color.red);
    double x = 0, y=0;
    for (int i=0; i<100; i++) {
      p.addSample(i*3+5,i*4+2);
    }
    p.repaint();
    f.show();
  }
}
