package pdc.trend;

import java.awt.Color;
import java.awt.Graphics;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Holds timestamped samples for one track, trimmed to a duration, with running min/max and the
 * pixel points from the last scale call.
 */
public class TrendTrack {
  protected LinkedList _samples=new LinkedList();
  protected double     _minValue=0;
  protected double     _maxValue=0;
  protected long       _minTime=0;
  protected long       _maxTime=0;
  protected String     _name = "";
  protected Color      _color = Color.blue;
  protected long       _mseconds = 0;
  protected int[]      _scaledTimes = null;
  protected int[]      _scaledValues = null;
  protected int        _scaledCount=0;

/** Constructor.
  @see setName
  @see setColor
  @see setDuration
*/
  public TrendTrack() {
  }

  public TrendTrack(String name, Color c, int seconds) {
    this();
    setName(name); setColor(c);
    setDuration(seconds);
  }

/** Get the name of this track.
  @return The name of this track as a String object.
*/
  public String getName() {
    return _name;
  }

/** Get the lowest value recorded for this track. Applications normally do not 
    need te use this call.
  @return The lowest value recorded for this track.
*/
  public double getMinValue() {
    return _minValue;
  }
  
/** Get the highest value recorded for this track. Applications normally do not 
    need te use this call.
  @return The highest value recorded for this track.
*/
  public double getMaxValue() {
    return _maxValue;
  }

  public long getMinTime() {
    return _minTime;
  }

  public long getMaxTime() {
    return _maxTime;
  }

/** Get the color defined for this track.
  @return This tracks color as a Color object.
*/
  public Color getColor() {
    return _color;
  }

/** Get the most recent value recorded for this track. Applications normally do not 
    need te use this call.
  @return The most recent value recorded for this track.
*/
  public synchronized double getLastValue() {
    double v;
    try {
      // An empty list makes getLast throw, so 0.0 is returned.
      trackSample s = (trackSample)(_samples.getLast());
      v = s.value();
    } catch (Exception e) {
      v=0.0;
    }
    return v;
  }

/** Set the name for this track.
  @param name New track name.
*/
  public void setName(String name) {
    _name = name;
  }

/** Set the color for this track.
  @param c New track color.
*/
  public void setColor(Color c) {
    _color = c;
  }

  public void setDuration(int seconds) {
    _mseconds = seconds * 1000;
  }

  public synchronized void addSample(double value) {
    addSample(value,System.currentTimeMillis());
  }

  /**
   * Samples are expected in non-decreasing time order, because trimming measures age from the
   * newest one.
   */
  public synchronized void addSample(double value, long time) {
    _maxTime = time;
    trackSample s = new trackSample(value,_maxTime);
    _samples.addLast(s);
    if (_samples.size() == 1) {
      _minValue = value; _maxValue = value;
      _minTime = _maxTime;
    } else {
      boolean rescan_minmax = false;
      boolean finished=false;
      // The oldest sample is removed only while the second-oldest is already outside the duration,
      // so one sample older than the window remains and the line reaches the left edge. For
      // example, with 70 s, newest at 100 s and samples at 20, 25 and 40, only 20 is removed.
      while ((_samples.size()>1) && (!finished)) {
        s = (trackSample)_samples.get(1);
        if (_maxTime-s.time() > _mseconds) {
          s = (trackSample)_samples.removeFirst();
          // A removed sample equal to a current extreme may have been the only one, so a full
          // rescan is needed.
          if (s.value()<=_minValue) rescan_minmax = true;
          if (s.value()>=_maxValue) rescan_minmax = true;
          s = (trackSample)_samples.getFirst();
          _minTime = s.time();
        } else {
          finished = true;
        }
      }

      if (rescan_minmax) {
        // The rescan is seeded with the new value, which is itself in the list.
        _minValue = value; _maxValue = value;
        for (ListIterator l=_samples.listIterator(); l.hasNext();) {
          s = (trackSample)l.next();
          if (s.value() > _maxValue) _maxValue = s.value();
          else if (s.value() < _minValue) _minValue = s.value();
        }
      } else {
        if (value < _minValue) _minValue = value;
        else if (value > _maxValue) _maxValue = value;
      }
    }
  }

  /**
   * Averages samples into pixel columns: column k covers (start+(k-1)*unit, start+k*unit]. Each
   * point is y = max-(avg-ofs)*mult and x = k+timeoffset. Returns the point count.
   */
  public synchronized int scale(long start, long unit, double mult, double ofs, int max, int timeoffset) {
    ListIterator l=_samples.listIterator();
    int scaleOfs=0;
    long scaleTime=start;
    long scaleStart=start-unit;
    _scaledCount=0;
    // The arrays only grow. The sample count bounds the number of points.
    if (_scaledValues==null || _scaledValues.length<_samples.size()) {
      _scaledValues = new int[_samples.size()];
    }
    if (_scaledTimes==null || _scaledTimes.length<_samples.size()) {
      _scaledTimes = new int[_samples.size()];
    }
    double avg=0; int avgCount=0;  
    while (l.hasNext()) {
      trackSample s = (trackSample)l.next();
      // The finished column is flushed, then columns advance until they cover this sample. Empty
      // columns yield no point, so the line joins across gaps. For example, with start 1000 and
      // unit 150, time 950 falls in column 0 and time 1100 in column 1.
      if (s.time()>scaleTime) {
        if (avgCount>0) {
          _scaledValues[_scaledCount]=max - (int)((avg/avgCount - ofs) * mult);
          _scaledTimes[_scaledCount]=scaleOfs+timeoffset;
          _scaledCount++;
          avgCount = 0; avg = 0;
        }
        while (s.time()>scaleTime) {
          scaleOfs++;
          scaleTime+=unit;
        }
      }
      if (s.time()>scaleStart) {
        avg += s.value();
        avgCount++;
      }  
    }
    // The last column is still pending after the loop.
    if (avgCount>0) {
      _scaledValues[_scaledCount]=max - (int)((avg/avgCount - ofs) * mult);
      _scaledTimes[_scaledCount]=scaleOfs+timeoffset;
      _scaledCount++;
    }
    return _scaledCount;
  }

  public synchronized void paint(Graphics g) {
    if (_scaledCount>0) {
      g.setColor(_color);
      g.drawPolyline(_scaledTimes,_scaledValues,_scaledCount);
    }
  }


};
