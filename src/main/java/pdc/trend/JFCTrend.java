package pdc.trend;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.JComponent;
import javax.swing.JFrame;

import pdc.cds.CDS;
import pdc.utils.Log;
import pdc.utils.PVPrintBook;
import pdc.utils.PrintPreviewDataInterface;
import pdc.utils.PrintPreviewDialog;

/** JFCTrend - JFC based real time trend control.
*/
public class JFCTrend extends JComponent implements Runnable, MouseListener, MouseMotionListener, Printable
	,PrintPreviewDataInterface
	{
	/** Chart title. Default is "No Title"*/
	String _title = "No Title";
	/** Title font*/
	Font _titleFont = null;
	/** Title height*/
	int _titleHeight = 0;
	/** Title width*/
	int _titleWidth = 0;
	/** Title color*/
	Color _titleColor;
	/** Legend font*/
	Font _legendFont;
	/** Legend color*/
	Color _legendColor;

	/** screen width*/
	int _width = 0;
	/** screen height*/
	int _height = 0;
	/** top margin*/
	int _topMargin = 0;
	/** bottom margin*/
	int _botMargin = 0;

	/** track array*/
	TrendTrack [] _tracks = null;
	/** track count*/
	int _trackCount = 0;
	/** trend period in milliseconds*/
	long _mseconds = 0;
	/** milliseconds per measure*/
	long _millisPerMeas = 0; // milliseconds per measure
	/** last update time*/
	long _lastUpdateTime = 0;
	/** start time*/
	long _startTime = 0;
	/** y scaling multiplier*/
	double _multiplier = 0; // y scaling multiplier
	/** y scaling offset*/
	double _offset = 0;
	/** minimum track value*/
	double _trackMin = 0;
	/** maximum track value*/
	double _trackMax = 0;
	/** display height*/
	int _vposition;
	/** screen display offset*/
	int _timeOffset = 0;

	/** background color*/
	Color _backgroundColor;
	/** vertical/horizontal grid color*/
	Color _gridColor;
	/** flag to show grid label*/
	boolean _showGridLabels = true;
	/** horizontal and vertical grid size*/
	int _gridWidth, _gridHeight;
	/** width in pixels of time grid labels*/
	int _gridLabelWidth = 0;
	/** height in pixels of time grid labels*/
	int _gridLabelHeight = 0;
	/** # of fractional digits to print for values and grid labels*/
	int _gridLabelFractSize = 4;
	/** minimum height allowed*/
	int _minimumHeight = 0;
	/** minimum width allowed*/
	int _minimumWidth = 0;
	/** grid label font*/
	Font _gridLabelFont = null;
	/** grid label color*/
	Color _gridLabelColor;
	/** calendar*/
	Calendar _calendar = null;
	/** date*/
	Date _date = null;
	/** flag used to force plot update.*/
	boolean _forceUpdate = true;
	/** show chart title msg*/
	boolean _showTitle = false;
	/** show legend*/
	boolean _showLegend = true;
	/** thread used to redraw screen*/
	volatile Thread _repaintThread;
	/** thread active flag*/
	boolean _threadActive = false;
	/** format used to format values and grid labels*/
	NumberFormat _formatter;
	/** set to true to show value and time at last mouse position*/
	boolean _showValueAtPointer;
	/** set to true to block updates (i.e. in mouse move state)*/
	boolean _blockUpdates;
	/** last mouse pos*/
	int _pointerX, _pointerY;

	/** component bounds, refreshed in getPreferredSize*/
	Rectangle _bounds;

	/** cds containing time - using hour:min:sec columns */
	CDS _timeCDS = null;
	/** resource from which to grab time */
	long _timeCDSResource = -1;
	/** column containtime hours */
	String _timeCDSColumnHour = "hour";
	/** column containtime min */
	String _timeCDSColumnMin  = "min";
	/** column containtime sec */
	String _timeCDSColumnSec  = "sec";


	/** print scale*/
	int _printScale = 100;
	/** total print pages in width*/
	int _tpw;
	/** total print pages in height*/
	int _tph;
	/** total print pages*/
	int _tp;
	/** printer job for page formatting and printing*/
	PrinterJob _printJob = null;
	/** page format object*/
	PageFormat _pageformat = null;
	/** portrait flag*/
	boolean _portrait = true;
	/** shrink to fit flag*/
	boolean _shrinktofit = true;
	/** print back ground color*/
	Color _printBackgroundColor = null;
	/** use print background color instead of current component background color*/
	boolean _usePrintBackgroundColor = false;
	/** rectangle reused for the printed area bounds*/
	Rectangle _printRectangle = new Rectangle();

	/* pseudotime is time that's set from an external agent */
	/** use pseudo time instead of actual time */
	boolean _usepseudotime = false;
	/** psuedo time ms */
	long _pseudotime = 0;





	/** Create an uninitialized JFCTrend Use setPeriod(int seconds) to initialize the trend component
	*/
	public JFCTrend()
		{
		_bounds = new Rectangle(0,0,0,0);
		_mseconds = 60000;
		_gridWidth = 10;  //seconds
		_gridHeight = 4;  // pixels
		_startTime = System.currentTimeMillis();
		_lastUpdateTime = _startTime;

		_calendar = Calendar.getInstance();
		_date = new Date();

		_showValueAtPointer = false;
		_blockUpdates = false;

		// Default property values
		setTitleColor(Color.black);
		setLegendColor(Color.black);
		setGridLabelColor(Color.black);
		setGridColor(new Color(205,222,230));
		setBackgroundColor(new Color(213,236,246));
		setBackground(_backgroundColor);
		setGridLabelFont(new Font("courier",Font.PLAIN,9));
		setTitleFont(new Font("helvetica",Font.BOLD,12));
		setLegendFont(new Font("helvetica",Font.PLAIN,10));
		_formatter = NumberFormat.getInstance();

		addMouseListener(this);
		addMouseMotionListener(this);

		_repaintThread = new Thread(this);
		_repaintThread.setName("JFCTrend:" + _repaintThread.hashCode());
		_repaintThread.start();
		}


////////////////////////////////////////////////////////////////////////////////////////////////////

	/** Create a JFCTrend with the given period
	@param seconds period in seconds
	*/
	public JFCTrend(int seconds)
		{
		this();
		setPeriod(seconds);
		}

	///////////////////////////////////////////////////////////////////////////////////


	/**
	set a cds that will be used to obtain the time. Three columns will be used from the cds, given by hcol, mcol and scol. The time will
	be set from the resource in the cds passed with the hour, min and sec columns to create a calendar.
	*/
	public void setTimeCDS(CDS cds, long res, String hcol, String mcol, String scol)
		{
		_timeCDS = cds;
		_timeCDSResource = res;
		_timeCDSColumnHour = hcol;
		_timeCDSColumnMin  = mcol;
		_timeCDSColumnSec  = scol;

		// The start and last update times restart from the CDS time, so the window is measured on
		// the same clock getTime now uses.
		_startTime = getTime();
		_lastUpdateTime = _startTime;
		}

	///////////////////////////////////////////////////////////////////////////////////

	public void usePseudoTime(boolean u)
		{
		_usepseudotime = u;
		}

	///////////////////////////////////////////////////////////////////////////////////


	public boolean usePseudoTime()
		{
		return _usepseudotime;
		}


	///////////////////////////////////////////////////////////////////////////////////

	public void setStartTime(long t)
		{
		// 0 means unset. After that the start time only moves earlier.
		if (_startTime == 0)
			{
			_startTime = t;		// set the time
			}
		else if (t < _startTime)
			{
			_startTime = t;
			}
		}

	///////////////////////////////////////////////////////////////////////////////////

	public void setPseudoTime(long t)
		{
		_pseudotime = t;
		// _lastUpdateTime only moves back to meet pseudo time, so updcnt in updateArrays still
		// counts the measures that pass as pseudo time advances.
		if (t < _lastUpdateTime)
			{
			_lastUpdateTime = t;
			}
		}

	///////////////////////////////////////////////////////////////////////////////////


	public long getPseudoTime()
		{
		return _pseudotime;
		}


	///////////////////////////////////////////////////////////////////////////////////

	/**
	get the time. Uses pseudo time if enabled, else the time cds if set, else the system clock.
	*/
	public long getTime()
		{
		long t = System.currentTimeMillis();
		if (usePseudoTime())
			{
			t = getPseudoTime();
			}
		else if (_timeCDS != null)
			{
			try
				{
				// Hour, minute and second come from the CDS on a fresh calendar for the current
				// date, with milliseconds cleared. On any exception t stays at the system clock.
				long h = _timeCDS.getLongValue(_timeCDSColumnHour, _timeCDSResource);
				long m = _timeCDS.getLongValue(_timeCDSColumnMin, _timeCDSResource);
				long s = _timeCDS.getLongValue(_timeCDSColumnSec, _timeCDSResource);
				Calendar c = Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, (int) h);
				c.set(Calendar.MINUTE, (int) m);
				c.set(Calendar.SECOND, (int) s);
				c.set(Calendar.MILLISECOND, 0);
				t = c.getTimeInMillis();
				}
			catch(Exception x)
				{
				System.out.println("JFCTrend.getTime Error " + x);
				}
			}
		return t;
		}

	///////////////////////////////////////////////////////////////////////////////////

	/**
	Set the period for a trend.
	@param seconds time period for trend in seconds
	*/
	public void setPeriod(int seconds)
		{
		try
			{
			_mseconds = seconds * 1000;
			// With no width yet, only _mseconds is stored. setBounds derives _millisPerMeas and
			// the track durations once a width arrives.
			if (_width != 0)
				{
				_millisPerMeas = _mseconds / _width;
				int tsec = (int)(_mseconds / (long) 1000) + (int)(_millisPerMeas / (long) 1000) + 10;
				for (int i = 0; i < _trackCount; i++)
					{
					// track duration covers the period plus some extra seconds
					_tracks[i].setDuration(tsec);
					}

				// The default vertical grid is one sixth of the period. A 60 s period gives lines
				// every 10 s.
				setVGrid(seconds/6);  // default vertical grid size
				_forceUpdate = true;
				}
			}
		catch(Exception ex)
			{}
		}


	///////////////////////////////////////////////////////////////////////////////////


	public int getPeriod()
		{
		return (int) _mseconds/1000;
		}

	/////////////////////////////////////////////////////////////////////////////////

	/**
	Set the top margin of the chart.
	@param margin pixel values for top margin.
	*/
	public void setTopMargin(int margin)
		{
		_topMargin = margin;
		// _vposition is the plot height between the margins.
		_vposition = _height - _topMargin - _botMargin;
		_forceUpdate = true;
		}

	/**
	Set the bottom margin in pixels. Used to leave empty space at the bottom of the chart.
	@param margin vertical distance in pixels.
	*/
	public void setBottomMargin(int margin)
		{
		_botMargin = margin;
		_vposition = _height - _topMargin - _botMargin;
		_forceUpdate = true;
		}

	/**
	Set background color of the screen
	@param c Background color.
	*/
	public void setBackgroundColor(Color c)
		{
		_backgroundColor = c;
		setBackground(_backgroundColor);
		_forceUpdate = true;
		}

	/**
	Set font object used to draw the time grid labels
	@param font Time label font.
	*/
	public void setGridLabelFont(Font font)
		{
		_gridLabelFont = font;
		_gridLabelWidth = 0;
		_gridLabelHeight = 0;
		_forceUpdate = true;
		}

	/**
	Set the grid color of the vertical and horizontal grid lines
	@param c grid color to use
	*/
	public void setGridColor(Color c)
		{
		_gridColor = c;
		_forceUpdate = true;
		}

	/**
	Set to true to show the time grid labels at the bottom of the screen.
	@param setting boolean value to turn grid labels on or off
	*/
	public void setShowGridLabels(boolean setting)
		{
		_showGridLabels = setting;
		_forceUpdate = true;
		}

	/**
	Get the current value of the ShowGridLabels property.
	@return Returns true if grid labels are showing.
	*/
	public boolean getShowGridLabels()
		{
		return _showGridLabels;
		}

	/**
	Set to the grid label color
	@param c Grid label color to use
	*/
	public void setGridLabelColor(Color c)
	   {
	   _gridLabelColor = c;
	   _forceUpdate = true;
	   }

	/**
	Set to the number of fractional digits to display for each value
	@param size number of fractional digits
	*/
	public void setGridLabelFractionSize(int size)
	   {
	   _gridLabelFractSize = size;
	   }

	/**
	Get the number of fractional digits being displayed
	@return Returns the GridLabelFractionSize property.
	*/
	public int getGridLabelFractionSize()
		{
		return _gridLabelFractSize;
		}	

	/**
	Set the number of seconds between vertical grid lines
	@param seconds seconds between vertical grid lines
	*/
	public void setVGrid(int seconds)
		{
		_gridWidth = seconds;
		_forceUpdate = true;
		}	

	/**
	Set the number of pixels between horizontal grid lines
	@param height pixels between horizontal grid lines
	*/
	public void setHGrid(int height)
		{
		_gridHeight = height;
		_forceUpdate = true;
		}

	/**
	Sets the title for the chart. showTitle will be set to true.
	@param title Title message to use.
	*/
	public void setTitle(String title)
		{
		_title = title;
		setShowTitle(true);
		_forceUpdate = true;
		}	

	/**
	Get the chart title message
	@return Returns the Title property.
	*/
	public String getTitle()
		{
		return _title;
		}

	/**
	Flag to enable the drawing of the title if set to true.
	@param setting Turn draw of title off or on (true/false)
	*/
	public void setShowTitle(boolean setting)
		{
		_showTitle = setting;
		_forceUpdate = true;
		}

	/**
	Test if title is currently being displayed
	@return True if chart title is being displayed
	*/
	public boolean getShowTitle()
		{
		return _showTitle;
		}

	/**
	Set the title font to use
	@param font title font to use
	*/
	public void setTitleFont(Font font)
		{
		_titleFont = font;
		_forceUpdate = true;
		}

	/**
	Set the title color to use
	@param c title color to use
	*/
	public void setTitleColor(Color c)
		{
		_titleColor = c;
		_forceUpdate = true;
		}

	/**
	Set to true if you want to display the legend part of the chart.
	@param setting Turn draw of legend on or off.
	*/
	public void setShowLegend(boolean setting)
		{
		_showLegend = setting;
		_forceUpdate = true;
		}	

	/**
	TEst if legend is currently being displayed
	@return True if displaying chart legend
	*/
	public boolean getShowLegend()
		{
		return _showLegend;
		}

	/**
	Set the font used by the legend to value of the tracks.
	@param font Font to use for the legend
	*/
	public void setLegendFont(Font font)
		{
		_legendFont = font;
		_forceUpdate = true;
		}

	/**
	Set the font color to use in the legend
	@param c Font color to use
	*/
	public void setLegendColor(Color c)
		{
		_legendColor = c;
		_forceUpdate = true;
		}	

	/**
	Add a track to the current chart
	@param name track name
	@param c initial and fixed track color
	@return index of the new track
	*/
	public int addTrack(String name, Color c)
		{
		int tnum = _trackCount;
		TrendTrack [] tracks = _tracks;

		// The array grows by exactly one per call. Existing tracks keep their indexes.
		TrendTrack [] newTracks = new TrendTrack[tnum+1];

		// add new track
		if (tracks != null)
			{
			System.arraycopy(tracks, 0, newTracks, 0, tnum);  // move the old data to new arrays
			}
		// Before a width is set, _millisPerMeas is 0, so the duration is the period plus 10 s.
		int tsec = (int)(_mseconds / (long) 1000) + (int)(_millisPerMeas / (long) 1000) + 10;
		newTracks[tnum] = new TrendTrack(name, c, tsec);
		_tracks = newTracks;
		_forceUpdate = true;
		_trackCount++;
		return tnum;
		}

	/**
	Add a track to the current chart and init the track color from a system property, a color number or a Color constant name, else blue
	@param name track name
	@param color initial and fixed track color name
	@return index of the new track
	*/
	public int addTrack(String name, String color)
		{
		// Color.getColor looks the name up as a system property holding a color value. When it is
		// unset, color is decoded as a number or looked up as a Color constant name, else blue.
		Color c = Color.getColor(color);
		if (c == null)
			{
			try
				{
				c = Color.decode(color);
				}
			catch (Exception e)
				{
				try
					{
					c = (Color) Color.class.getField(color).get(null);
					}
				catch (Exception e2)
					{
					c = Color.blue;
					}
				}
			}
		return addTrack(name, c);
		}

	/**
	Set track color
	@param track track index to select color
	@param c color to use
	@return True if successful
	*/
	public boolean setColor(int track, Color c)
		{
		boolean set = false;
		// Returns false for an index at or beyond the track count.
		if (track < _trackCount)
			{
			_tracks[track].setColor(c);
			set = true;
			}
		return set;
		}	

	/**
	Erase all the current tracks.
	*/
	public synchronized void removeTracks()
		{
		// Synchronized with addSample, so a sample cannot be added while the array is being
		// cleared.
		_trackCount = 0;
		_tracks = null;
		repaint();
		}

	/**
	Add a data sample to the graph. Use this method to pass all the required information to the
	graph.
	@param track track index to select proper sample array
	@param value sample value
	@param time time associated with sample value
	*/
	public synchronized void addSample(int track, double value, long time)
		{
		_tracks[track].addSample(value, time);
		}

	/**
	Add a data sample to the graph. Use this method to pass all the required information to the graph using default track 0
	@param value sample value
	@param time time associated with sample value
	*/
	public void addSample(double value, long time)
		{
		addSample(0, value, time);
		}


	/**
	Add a data sample to the current time
	@param track track index to select proper sample array
	@param value sample value
	*/
	public synchronized void addSample(int track, double value)
		{
		_tracks[track].addSample(value);
		}

	/**
	Add a data sample to the graph. Use this method to pass all the required information to the graph using default track 0
	@param value sample value
	*/
	public void addSample(double value)
		{
		addSample(0, value);
		}

////////////////////////////////////////////////////////////////////////////////////////////////////


	/** Rescale the tracks when forced or when at least one measure interval has passed.
	@return true if the tracks were rescaled
	*/
	protected synchronized boolean updateArrays()
		{

		if (_blockUpdates)  return false;

		boolean dataChanged = false;
		long ctime = getTime();

		// Requires _millisPerMeas > 0, which holds only after a non-zero width has been set.
		// Otherwise the long division throws ArithmeticException, which paintComponent catches and
		// ignores. Without a forced update, rescaling waits until at least one whole measure
		// interval has passed.
		int updcnt = (int)((ctime-_lastUpdateTime)/_millisPerMeas);
		if ((_forceUpdate || updcnt > 0) && _trackCount > 0)
			{
			_forceUpdate = false;
			_lastUpdateTime = ctime;

			dataChanged = true;
			// Count of measure intervals since _startTime. With _startTime 30000 ms back and 150
			// ms per measure, curcnt is 200. On a 400 pixel screen _timeOffset becomes 200, so the
			// data fills the right half. At 450, _startTime moves forward 50*150 = 7500 ms, so
			// only the last 400 measures are kept in view.
			int curcnt = (int)((ctime - _startTime) / _millisPerMeas);
			if (curcnt > _width)
				{
				_timeOffset = 0;
				_startTime += (curcnt - (long) _width) * _millisPerMeas;
				_date.setTime(_startTime);
				if (_startTime > ctime)
					{
					_startTime = ctime;
					}
				}
			else
				{
				_timeOffset = _width - curcnt;
				}

			_trackMin = _tracks[0].getMinValue();
			_trackMax = _tracks[0].getMaxValue();
			for (int i = 1; i < _trackCount; i++)
				{
				if (_tracks[i].getMinValue() < _trackMin)
					_trackMin = _tracks[i].getMinValue();
				if (_tracks[i].getMaxValue() > _trackMax)
					_trackMax = _tracks[i].getMaxValue();
				}
			// _vposition pixels span the full value range across all tracks. _offset is the value
			// drawn at the bottom margin.
			_multiplier = (double) _vposition / (_trackMax - _trackMin);
			_offset = _trackMin;

			for (int i = 0; i < _trackCount; i++)
				{
				_tracks[i].scale(_startTime, _millisPerMeas, _multiplier, _offset,
				 _height-_botMargin, _timeOffset);
				}
			}

		return dataChanged;
		}


	/**
	Draw the vertical grid lines and labels of the time grid labels
	@param g Graphics object used to draw the chart
	*/
	protected void drawVGrid(Graphics g)
		{
		if (_gridWidth == 0)
			{
			return; // nothing to do
			}
		// Pixels between vertical grid lines. With a 10 s grid and 150 ms per measure this is
		// 66.67. The loop's compound assignment truncates x + dotspergrid to int on each step.
		double dotspergrid = (double)(_gridWidth * 1000) / _millisPerMeas;
	   int x = 0;

		int bestguess = _gridWidth;
		int bestguessx = 0;

		// Find the first label we'll display
		int loops = (int) (_gridWidth*1000 / _millisPerMeas) + 1;
		// This search scans at most one grid interval of pixels. It looks for the pixel whose time
		// in seconds is closest above a multiple of _gridWidth, and stops early at an exact match.
		// bestguess starts at _gridWidth, so the first remainder found always wins.
		for (x = 0; x < loops && bestguess > 0; x++)
			{
			long startSeconds = (_startTime + (_millisPerMeas * x) - 500) / 1000;
			int delta = (int)(startSeconds % _gridWidth);
			if (delta < bestguess)
				{
				bestguessx = x;
				bestguess = delta;
				}
			}

		x = bestguessx;
		if (_timeOffset > 0)
			{
			x += _timeOffset;
			}

		g.setFont(_gridLabelFont);
		// The label size is measured once from a sample string and cached. setGridLabelFont resets
		// it to 0, which forces a new measurement. The bottom margin only grows to fit the label.
		if (_gridLabelWidth == 0)
			{
			FontMetrics fm = g.getFontMetrics();
			Rectangle2D r = fm.getStringBounds("[00:00:00]", g);
			_gridLabelWidth = (int)(r.getWidth()+0.5);
			_gridLabelHeight = (int)(r.getHeight()+0.5);
			if (_botMargin < _gridLabelHeight)
				{
				setBottomMargin(_gridLabelHeight);
				}
			}
		// Starting one label width left of 0 means the strict test below labels the first line
		// only when x > 0. Later labels are skipped until more than one label width has passed.
		int lastLabel = -_gridLabelWidth;
		int labelOfs = _gridLabelWidth/2;
		for (; x < _width; x += Math.max(dotspergrid, 1))
			{
			g.setColor(_gridColor);
			g.drawLine(x, _topMargin, x, _height-_botMargin);
			if (_showGridLabels && (x-lastLabel) > _gridLabelWidth) // don't write labels close together
				{
				_date.setTime(_startTime + ((x - _timeOffset) * _millisPerMeas));
				_calendar.setTime(_date);
				int h = _calendar.get(Calendar.HOUR_OF_DAY);
				int m = _calendar.get(Calendar.MINUTE);
				int s = _calendar.get(Calendar.SECOND);
				String l = "[" + (h > 9 ? ("" + h) : ("0" + h)) + ":" + (m > 9 ? ("" + m) : ("0" + m)) + ":" + (s > 9 ? ("" + s) : ("0" + s)) + "]";
				// Restores _date to the start time after it was borrowed for the label.
				_date.setTime(_startTime);
				lastLabel = x;

				g.setColor(_gridLabelColor);
				g.drawString(l, x-labelOfs, _height-1);
				g.drawLine(x, _height - (_gridLabelHeight/2)*3, x, _height - _gridLabelHeight);

				if (_botMargin < _gridLabelHeight)
					{
					setBottomMargin(_gridLabelHeight);
					}
				}
			}
		}


	/**
	Draw the horizontal grid lines to the screen
	@param g Graphics object used to draw the chart
	*/
	protected void drawHGrid(Graphics g)
		{
		if (_gridHeight == 0)
			{
			return; // nothing to do
			}
		g.setColor(_gridColor);

		if (_showGridLabels)
			{
			// The formatter is shared with the legend and the pointer value, so digit limits are
			// set again before each use.
			_formatter.setMaximumFractionDigits(_gridLabelFractSize);
			_formatter.setMaximumIntegerDigits(10);
			// While labels are shown, rows are at least 1.5 label heights apart. This overwrites
			// _gridHeight, so a smaller value set by setHGrid does not come back.
			if (_gridHeight < (int) (_gridLabelHeight*1.5))
				{
				_gridHeight = (int) (_gridLabelHeight*1.5);
				}
			}

	   for (int i = 0; i <= _vposition; i += _gridHeight)
			{

			// The last row snaps to _vposition, so the bottom grid line always lies on the plot's
			// bottom edge.
			int rowPos = i+_gridHeight > _vposition ? _vposition : i;
			int y = rowPos + _topMargin;

			g.drawLine(0, y, _width, y);
			if (_showGridLabels)
				{
				// This inverts the scaling in updateArrays. rowPos 0 gives _vposition/_multiplier
				// + _trackMin, which is _trackMax. rowPos _vposition gives _trackMin.
				String s = _formatter.format((_vposition-rowPos)/_multiplier + _offset);

				g.setColor(_gridLabelColor);
				int label_y;
				if (i == 0) // top label
					label_y = y + _gridLabelHeight - 1;
				else if (rowPos == _vposition) // bottom label
					label_y = y - 1;
				else  // else center label in row
					label_y = y + (_gridLabelHeight/2) - 1;

				g.drawString(s, 1, label_y);
				g.setColor(_gridColor);
				}
			}

		}


	/**
	Draw the title message
	@param g Graphics object to draw on
	*/
	protected void drawTitle(Graphics g)
		{
		if (_showTitle)
			{
			g.setColor(_titleColor);
			g.setFont(_titleFont);
			FontMetrics fm = g.getFontMetrics();
			Rectangle2D r = fm.getStringBounds(_title, g);
			_titleHeight = (int)r.getHeight();
			_titleWidth = (int)r.getWidth();

			g.drawString(_title, 1, _titleHeight);

			// Margins are only ever increased by drawing, never reduced, so the plot area shrinks
			// at most once per size change.
			if (_topMargin < _titleHeight+1)
				{
				setTopMargin(_titleHeight+1);
				}
			}
		}


	/**
	Draw the legend label in the chart
	@param g Graphics object to draw on
	*/
	protected void drawLegend(Graphics g)
		{
		if (_showLegend)
			{
			// Legend entries start after the title's last measured width. Each entry takes a gap
			// of h, a dot of h/2, then the text.
			int xofs = _titleWidth;
			int h = 0;
			int w = 0;

			g.setFont(_legendFont);
			FontMetrics fm = g.getFontMetrics();
			_formatter.setMaximumFractionDigits(_gridLabelFractSize);
			_formatter.setMaximumIntegerDigits(10);

		   for (int t = 0; t < _trackCount; t++)
				{
				String name = _tracks[t].getName() + " [" + _formatter.format(_tracks[t].getLastValue()) + "]";

				Rectangle2D r = fm.getStringBounds(name, g);
				h = (int) r.getHeight();
				w = (int) r.getWidth();

				g.setColor(_tracks[t].getColor());
				xofs += h;
				/* draw indicator dot */
				g.fillOval(xofs, h/2,h/2,h/2);
				xofs += h/2;

				g.setColor(_legendColor);
				g.drawString(name, xofs, h);
				xofs += w;
				}

			if (_topMargin < h+1)
				{
				setTopMargin(h+1);
				}
			}
		}


	/**
	Draw the value at the current mouse x/y pointer position
	@param g Graphics object to draw on
	*/
	protected void drawValueAtPointer(Graphics g)
		{
		if (_showValueAtPointer)
			{
			// The time is counted back from the last update by the pixel distance to the right
			// edge. At width 400, pointer x 300 and 150 ms per measure, that is 15000 ms before
			// the last update.
			long time = _lastUpdateTime - (((long)_width - (long) _pointerX) * _millisPerMeas);
			_date.setTime(time);
			_calendar.setTime(_date);
			int hr = _calendar.get(Calendar.HOUR_OF_DAY);
			int m = _calendar.get(Calendar.MINUTE);
			int s = _calendar.get(Calendar.SECOND);

			String t = (hr > 9 ? ("" + hr) : ("0" + hr)) + ":" + (m > 9 ? ("" + m) : ("0" + m)) + ":" + (s > 9 ? ("" + s) : ("0" + s));
			// Same inversion as the horizontal grid labels, with the top margin taken out of the
			// pointer's y position.
			double value = (_vposition-_pointerY+_topMargin)/_multiplier + _offset;
			String v = _formatter.format(value);

			g.setFont(_gridLabelFont);
			FontMetrics fm = g.getFontMetrics();
			Rectangle2D r = fm.getStringBounds(t, g);
			int th = (int) r.getHeight();
			int tw = (int) r.getWidth();

			r = fm.getStringBounds(v, g);
			int vh = (int) r.getHeight();
			int vw = (int) r.getWidth();

			int w = Math.max(tw, vw)+2;
			int h = th+vh+2;

			// The box flips to the pointer's left when fewer than w pixels remain to the right
			// edge, then is clamped inside the component.
			int x = _width-_pointerX < w ? _pointerX - w - 5 : _pointerX + 5;  // horz pos
			if (x < 0)
				{
				x = 0;
				}
			else if (x+w > _width)
				{
				x = _width-w;
				}
			int y = _pointerY - h/2;  // vert pos
			if (y < 0)
				{
				y = 0;
				}
			else if (y+h > _height)
				{
				y = _height-h;
				}

			g.setColor(Color.yellow);
			g.fillRect(x, y, w, h);
			g.setColor(Color.black);
			g.drawRect(x, y, w, h);

			g.drawString(t, x+2, y + 1 + th);
			g.drawString(v, x+2, y + 1 + th + vh);
			}
		}


	/**
	Draw the background, grid and tracks. This method will update the data arrays before drawing.
	@param g screen graphics object
	*/
	public void paintComponent(Graphics g)
		{
		try
			{
			// Any exception during painting is swallowed, so a half set up chart draws only its
			// background.
			super.paintComponent(g);
			g.setColor(_backgroundColor);
			// The plot area is the component size stored by setBounds.
			g.fillRect(0,0,_width-1,_height-1);

			if (_trackCount > 0)
				{
				updateArrays();
				drawVGrid(g);  // draw the grid
				drawHGrid(g);
				drawTitle(g);
				drawLegend(g);

				/* draw the tracks */
				for (int i = 0; i < _trackCount; i++)
					{
					_tracks[i].paint(g);
					}
				drawValueAtPointer(g);
				}
			}
		catch(Exception e)  // could occur if an exception occurred while the plot was being setup
			{
			}
		}


	/**
	Reset the screen width and height properties, respecting the minimum size, and recalculate the track durations.
	@param x component x pos
	@param y component y pos
	@param w new width
	@param h new height
	*/
	public void setBounds(int x, int y, int w, int h)
		{
		try
		{
		// The size is clamped to the minimum before it is stored, so _width and _height never fall
		// below it.
		if (w < _minimumWidth)
			{
			w = _minimumWidth;
			}
		if (h < _minimumHeight)
			{
			h = _minimumHeight;
			}
		_width = w;
		_height = h;
		if (w != 0)
			{
			_millisPerMeas = _mseconds / w;
			// The track duration covers the period, plus one measure, plus 10 s. With a 3600 s
			// period and a 400 pixel width: _millisPerMeas is 9000, so tsec is 3600 + 9 + 10 =
			// 3619.
			int tsec = (int)(_mseconds / (long) 1000) + (int)(_millisPerMeas / (long) 1000) + 10;
			for (int i = 0; i < _trackCount; i++)
				{
				// track duration covers the period plus some extra seconds
				_tracks[i].setDuration(tsec);
				}
			}
		_vposition = _height-_topMargin-_botMargin;
		super.setBounds(x, y, w, h);
		_forceUpdate = true;
		}
		catch(Exception e)
			{
			System.out.println("JFCTrend.setBounds error " + e + " setting bounds");
			}
		}


	/**
	Set minimum component size in pixels
	@param w minimum component width in pixels
	@param h minimum component height in pixels
	*/
	public void setMinimumSize(int w, int h)
		{
		_minimumWidth = w;
		_minimumHeight = h;
		}

	public void setMinimumWidth(int w)
		{
		_minimumWidth = w;
		}

	public void setMinimumHeight(int h)
		{
		_minimumHeight = h;
		}


	/**
	Get the preferred size for this component
	@return requested component size
	*/
	public Dimension getPreferredSize()
		{
		Dimension d = super.getPreferredSize();
		// Reports the current bounds as the preferred size, at least 1 by 1.
		_bounds = getBounds(_bounds);
		if ( d.width  != _bounds.width  )
			{
			d.width  = _bounds.width;
			}
		if ( d.height != _bounds.height )
			{
			d.height = _bounds.height;
			}

		if ( d.width  == 0 )
			{
			d.width  = 1;
			}
		if ( d.height == 0 )
			{
			d.height = 1;
			}

		return d;
		}

	/**
	Attempt to kill the JFCTrend object when garbage collector is deleting it. The repainting thread is signaled to stop.
	This waits until the repaint thread has finished.
	*/
	protected void finalize() throws Throwable
		{
		// Clearing the field ends the run loop. This then polls until run has cleared
		// _threadActive.
		_repaintThread = null; // force thread to terminate
		long sleeptime = _millisPerMeas > 1000 ? _millisPerMeas : 1000;
		while (_threadActive)
			{
			try
				{
				Thread.sleep(sleeptime);
				}
			catch (Exception e)
				{
				}
			}
		}


	/**
	Repaint thread used to update the screen a the proper interval. Sleep times is set to whichever is longer, 1 second or the milliseconds per measure.
	*/
	public void run()
		{
		_threadActive = true;
		long sleeptime = _millisPerMeas > 1000 ? _millisPerMeas : 1000; // don't update more than once per second

		// runs until stop(), removeNotify() or finalize() clears _repaintThread or start() replaces it
		while (_repaintThread == Thread.currentThread())
			{
			if (_trackCount > 0)  // if we have something to plot, then repaint!
				{
				repaint();
				}
			try
				{
				Thread.sleep(sleeptime);
				}
			catch (Exception e)
				{
				}
			} 
		_threadActive = false;
		}


	/**
	This method should be called externally to stop the update thread.
	*/
	public void stop()
		{
		_blockUpdates = true; // stop update process
		// The run loop exits after its current sleep. start creates a new thread only once this is
		// null.
		_repaintThread = null; // signal thread death
		}


	/**
	The repaint thread holds this component, so it ends when the component leaves the screen and
	starts again when it returns, unless stop() was called.
	*/
	public void removeNotify()
		{
		_repaintThread = null; // signal thread death
		super.removeNotify();
		}

	public void addNotify()
		{
		super.addNotify();
		if (!_blockUpdates) start();
		}


	/**
	This method is used restart the update process
	*/
	public void start()
		{
		_blockUpdates = false;
		if (_repaintThread == null)
			{
			_repaintThread = new Thread(this);
			_repaintThread.setName("JFCTrend:" + _repaintThread.hashCode());
			_repaintThread.start();
			}
		}

	/**
	Mouse click event handler.
	@param e MouseEvent
	*/
	public void mouseClicked(MouseEvent e)
		{}


	/**
	Mouse entry event handler used to redraw screen to display value at pointer
	@param e MouseEvent
	*/
	public void mouseEntered(MouseEvent e)
		{
		_pointerX = e.getX();
		_pointerY = e.getY();
		_showValueAtPointer = true;
		repaint();
		}

	/**
	Mouse exited event handler used to redraw screen to erase value at pointer
	@param e MouseEvent
	*/
	public void mouseExited(MouseEvent e)
		{
		_showValueAtPointer = false;
		repaint();
		}

	/**
	Mouse pressed event handler used to block updates
	@param e MouseEvent
	*/
	public void mousePressed(MouseEvent e)
		{
		// Holds the plot still while a button is down, so the value at the pointer refers to a
		// fixed picture.
		_blockUpdates = true;
		}

	/**
	Mouse released event handler used to unblock updates and force screen redraw
	@param e MouseEvent
	*/
	public void mouseReleased(MouseEvent e)
		{
		_blockUpdates = false;
		repaint();
		}

	/**
	Mouse dragged event handler used to update display value
	@param e MouseEvent
	*/
	public void mouseDragged(MouseEvent e)
		{
		_pointerX = e.getX();
		_pointerY = e.getY();
		repaint();
		}

	/**
	Mouse moved event handler used to update display value
	@param e MouseEvent
	*/
	public void mouseMoved(MouseEvent e)
		{
		_pointerX = e.getX();
		_pointerY = e.getY();
		repaint();
		}

////////////////////////////////////////////////////////////////////////////////////////////

	/**
	Method for testing the JFCTrend bean class.
	@param args Startup parameter list.
	*/
	public static void main(String[] args)
		{
		JFrame f = new JFrame("JFCTrend Test");
		f.setSize(400,200);
		JFCTrend t = new JFCTrend(60);
		f.getContentPane().add(t,"Center");
		f.show();

		t.addTrack("sin", Color.blue);
		t.addTrack("cos", Color.red);

		//  to test threads
		int period = 1000; // milliseconds
		new jfctrackUpdater(t, 0, jfctrackUpdater.sin, 1000, 0.05);
		new jfctrackUpdater(t, 1, jfctrackUpdater.cos, 1000, 0.05);

		}


	/**
	Open the print preview dialog for this trend using the default page format.
	@param shrinktofit print on a single page if true
	@param scale print scale in percent
	*/
	public void printPreview(boolean shrinktofit, int scale)
		{
		_printJob = PrinterJob.getPrinterJob();
		_pageformat = _printJob.defaultPage();
		int pages = 0;
		if (shrinktofit)
			{pages = 1;}
		else
			{pages = calculatePagesToPrint(_pageformat, scale);}
		PVPrintBook book = new PVPrintBook();
		book.insert(this, _pageformat, pages);	
		new PrintPreviewDialog(_title, book, this);
		}


	/** Calculate the number of pages needed to print the component at the given scale */
	protected int calculatePagesToPrint(PageFormat pf, int scale)
		{
		_tp = 0;
		int sw = (getWidth() * scale)/100;
		int sh = (getHeight() * scale)/100;
		// Ceiling division per axis. A 400 pixel wide component at scale 150 is 600 wide. Against
		// an imageable width of 468 that gives 1 full page plus a remainder, so 2 pages.
		_tpw = (int) (sw / pf.getImageableWidth());
		double f = sw % pf.getImageableWidth();
		if (f > 0) {_tpw++;}
		_tph = (int) (sh / pf.getImageableHeight());
		f = sh % pf.getImageableHeight();
		if (f > 0) {_tph++;}
		_tp = _tph * _tpw;
		return _tp;
		}


	/**
	Print a page, either shrunk to fit or at the current print scale.
	*/
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException
		{
		int page = 1;

		if (_shrinktofit)
			{
			page = printShrinkToFit(g, pageFormat, pageIndex);
			}
		else
			{
			page = print(g, pageFormat, pageIndex, _printScale);
			}
		return page;
		}


	/** Draw the current date and time right aligned at x on the print page */
	protected void drawPrintTitle(Graphics2D g2, PageFormat pf, int x)
		{
		FontMetrics fm = g2.getFontMetrics(g2.getFont());
		int y = fm.getAscent();

		StringBuffer msg = new StringBuffer();
		GregorianCalendar c = new GregorianCalendar();
		msg.append(c.get(Calendar.YEAR));
		// Calendar months are zero based, so 1 is added. Indexes 9 to 11 already print as two
		// digits.
		msg.append((c.get(Calendar.MONTH) > 8 ? ("-" + (c.get(Calendar.MONTH) + 1)) : ("-0" + (c.get(Calendar.MONTH) + 1))));
		msg.append((c.get(Calendar.DAY_OF_MONTH) > 9 ? ("-" + c.get(Calendar.DAY_OF_MONTH)) : ("-0" + c.get(Calendar.DAY_OF_MONTH))));
		// HOUR_OF_DAY is the 24 hour field.
		msg.append((c.get(Calendar.HOUR_OF_DAY) > 9 ? (" " + c.get(Calendar.HOUR_OF_DAY)) : (" 0" + c.get(Calendar.HOUR_OF_DAY))));
		msg.append((c.get(Calendar.MINUTE) > 9 ? (":" + c.get(Calendar.MINUTE)) : (":0" + c.get(Calendar.MINUTE))));
		msg.append((c.get(Calendar.SECOND) > 9 ? (":" + c.get(Calendar.SECOND)) : (":0" + c.get(Calendar.SECOND))));

		String str = msg.toString();
		int w = fm.stringWidth(str);
		x -= w;

		g2.drawString(str,x,y);
		}


	/** Print the whole component scaled to fit on a single page */
	public int printShrinkToFit(Graphics g, PageFormat pgFormat, int pgndx) throws PrinterException
		{
		/* shrink to fit */
		if (pgndx >= 1)
			{
			/* only one page when shrinking to fit */
			return NO_SUCH_PAGE;
			}
		int w = getWidth();
		int h = getHeight();
		double imx = pgFormat.getImageableX();
		double imy = pgFormat.getImageableY();
		double imw = pgFormat.getImageableWidth();
		double imh = pgFormat.getImageableHeight();

		// One uniform factor, the smaller of the two ratios. For 400 by 200 on 468 by 648 the
		// factors are 1.17 and 3.24, so 1.17 is used.
		double sw = (_portrait ? imw : imh) / w;
		double sh = (_portrait ? imh : imw) / h;
		if (sw > sh)
			{
			sw = sh;
			}

		/* cast graphics object to Graphics2D for scaling and drawing applied title
		         N.B. shouldn't try scaling before calling printTitle */
		Graphics2D g2 = (Graphics2D) g;

		if (_portrait)
			{
			g2.translate(imx,imy);
			_printRectangle.setBounds(0, 0, w, h);
			drawPrintTitle(g2, pgFormat, (int) imw);
			}
		else
			{
			// After moving to the right edge of the imageable area, a quarter turn makes the
			// component's x axis run down the page. That is why the rectangle's width and height
			// are swapped.
			g2.translate(imx+imw,imy); // translate side to portrait equivalent
			// about 90 degree clockwise rotation of the x and y axes
			g2.rotate(1.5708);
			_printRectangle.setBounds(0, 0, h, w);
			// draw a title in correct place
			drawPrintTitle(g2, pgFormat, (int) imh);
			}

		// apply shrink to fit coefficient
		g2.scale(sw, sw);

		printPaint(g2, _printRectangle, false);

		return PAGE_EXISTS;
		}


	/** Print one page of the component at the given scale in percent */
	public int print(Graphics g, PageFormat pgFormat, int pgndx, int scale) throws PrinterException
		{
		if (pgndx == 0)
			{
			_tp = calculatePagesToPrint(pgFormat, scale);
			}
		if (_tp <= pgndx)
			{
			return NO_SUCH_PAGE;
			}
		// *** calculate page print location
		int pw = (pgndx / _tph) % _tpw;
		int ph = pgndx % _tph;

		/* cast graphics object to Graphics2D for bias translation and drawing applied header
		         N.B. shouldn't try scaling before calling drawHeader */
		Graphics2D g2 = (Graphics2D) g;

		// assuming image has not been scaled before print call
		// ... use pg origin as imagable bounds and bound rectangle p
		double imx = pgFormat.getImageableX();
		double imy = pgFormat.getImageableY();
		double imw = pgFormat.getImageableWidth();
		double imh = pgFormat.getImageableHeight();

		if (_portrait)
			{
			g2.translate(imx,imy); // translate to portrait equivalent origin
			_printRectangle.setBounds((int)(pw*imw), (int) (ph*imh), (int)imw, (int)imh);
			if (pgndx == 0)
				{
				// draw a header in correct place
				drawPrintTitle(g2, pgFormat, (int)imw);
				}
			g2.translate((int)(-1*pw*imw),(int)(-1*ph*imh)); // translate back to current portrait equivalent origin
			}
		else
			{
			g2.translate(imx+imw,imy); // translate side to portrait equivalent
			// about 90 degree clockwise rotation of the x and y axes
			g2.rotate(1.5708);

			// in this case width and height are swapped after the rotation
			_printRectangle.setBounds((int)(ph*imh), (int)(pw*imw), (int)imh, (int)imw);

			if (pgndx == 0)
				{
				// draw a header in correct place
				drawPrintTitle(g2, pgFormat, (int)imh);
				}
			g2.translate((int)(-1*ph*imh),(int)(-1*pw*imw)); // translate back to current portrait equivalent origin
			}

		// apply scaling if we are not shrinking to fit
		if (scale != 100)
			{
			double sx = ((double)(scale))/100d;
			double sy = ((double)(scale))/100d;
			g2.scale(sx, sy); // scale page
			}

		printPaint(g2, _printRectangle, true);

		return PAGE_EXISTS;
		}


	////////////////////////////////////////////////////////////////////////////////////

	/** Paint the chart for printing, filling the given bounds with the print background color if enabled */
	public void printPaint(Graphics g, Rectangle bounds, boolean check)
		{
		int cnt = -1;
		try
			{
			if (_usePrintBackgroundColor && _printBackgroundColor != null)
				{
				Color c = g.getColor();
				g.setColor(_printBackgroundColor);
				g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
				// Restores the caller's color after the background fill.
				g.setColor(c);
				}
			if (_trackCount > 0)
				{
				// Printing rescales the same way a screen paint does, so the printed window
				// follows the current time.
				updateArrays();

				drawVGrid(g);  // draw the grid

				drawHGrid(g);
				drawTitle(g);
				drawLegend(g);

				/* draw the tracks */
				for (int i = 0; i < _trackCount; i++)
					{
					_tracks[i].paint(g);
					}

				drawValueAtPointer(g);
				}
			}
		catch(Exception ex)
			{
			Log.info("JFCTrend Error " + ex + " printing ");
			System.out.println("JFCTrend Error " + ex + " printing ");
			}
		}


	/** called by print preview dialog to set the print options
	@param dialog PrintPreviewDialog that receives the printing values
	@return number of pages to print
	*/
	public int printPreviewData(boolean shrinktofit, int scale, boolean portrait,
	 Color bg, boolean usebg, PrintPreviewDialog dialog)
		{
		_printScale = scale;
		_portrait = portrait;
		_shrinktofit = shrinktofit;
		_printBackgroundColor = bg;
		_usePrintBackgroundColor = usebg;

		int pages = 1;
		if (!shrinktofit)
			{
			/* print at percentage of actual size */
			pages = calculatePagesToPrint(_pageformat, scale);
			}
		dialog.setPrintingValues(this, _pageformat, pages);
		return pages;
		}


	/** called by print preview dialog when the preview is completed and the
	page has been chosen to print the data shown
	@param pag Pageable containing pages to print
	*/
	public void pvprint(Pageable pag)
		{
		HashPrintRequestAttributeSet hash = new HashPrintRequestAttributeSet();
		// The job created by printPreview is reused, so printPreview must have run first.
		if (_printJob.printDialog(hash))
			{
			try
				{
				_printJob.setPageable(pag);
				_printJob.print(hash);
				}
			catch(Exception t)
				{
				System.out.println("JFCTrend.printPage.Error " + t + " printing");
				}
			}
		}


	/** set flag to use print background color instead of current component background color */
	public void setUsePrintBackgroundColor(boolean s)
		{
		_usePrintBackgroundColor = s;
		}


	/** set the print background color */
	public void setPrintBackgroundColor(Color c)
		{
		_printBackgroundColor = c;
		}


	} //JFCTrend
