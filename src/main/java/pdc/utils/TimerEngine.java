package pdc.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Engine to distribute Swing Timer actionPerformed calls to multiple recipients
 * Every listener can be a off by a multiple in ActionEvents between ticks
 * The listeners can also cycle through states, defined by an Integer number if desired
 **/

public class TimerEngine
implements ActionListener
{

  int _delay = 300;
  Timer _timer = null;
  Vector _listeners = new Vector();
  Vector _listenersData = new Vector();
  boolean _synchronize = true;
  /**
   * _TicksMax and _StateMax only grow. They hold the largest values from any listener added, and
   * removing a listener never lowers them.
   */
  int _TicksMax = 1;
  int _TicksCount = 0;
  int _StateMax = 2;
  int _State = 0;


  /**
   * Default constructor using the default delay
   **/

  public TimerEngine()
  {
    _timer = new Timer(_delay,this);
  }

  /**
   * Constructor to set delay
   **/

  public TimerEngine(int delay)
  {
    _delay = delay;
    _timer = new Timer(_delay,this);
  }

  /**
   * Method used to set the time in milliseconds between each tick
   **/

  public void setDelay(int delay)
  {
    _delay = delay;
    if ( _timer != null )
    {
        _timer.setDelay(_delay);
    }
  }


  /**
   * Method returns whether the timer is running
   **/

  public boolean isRunning()
  {
    return _timer.isRunning();
  }

  /**
   * Adds a TimerListener to the end of the collection
   **/

  public void addTimerListener(TimerListener l)
  {
    // Emptiness is taken before the add, so only the first listener starts the timer.
    boolean empty = _listeners.isEmpty();
    listenerData data = new listenerData(l);
    synchronized(this)
    {
      _listeners.addElement(l);
      _listenersData.addElement(data);
    }

    // Use the largest of each TicksMax and StateMax over the entire list
    if (data.getTicksMax() > _TicksMax)
      _TicksMax = data.getTicksMax();
    if (data.getStateMax() > _StateMax)
      _StateMax= data.getStateMax();

    // Start the timer if this is first entry
    if ( empty )
      _timer.start();
  }

  /**
   * Adds a TimerListener to the end of the collection
   * with a different TicksMax and StateMax
   **/

  public void addTimerListener(TimerListener l, int ticksMax, int stateMax)
  {
    boolean empty = _listeners.isEmpty();
    // Use the largest of each TicksMax and StateMax over the entire list
    if (ticksMax > _TicksMax)
      _TicksMax = ticksMax;
    if (stateMax > _StateMax)
      _StateMax= stateMax;
    listenerData data = new listenerData(l,ticksMax,stateMax);

    // The Swing Timer calls actionPerformed on the event dispatch thread without taking this lock.
    synchronized(this)
    {
      _listeners.addElement(l);
      _listenersData.addElement(data);
      if ( empty )
        _timer.start();
    }
  }

  /**
   * Removes a TimerListener if its found
   **/

  public void removeTimerListener(TimerListener l)
  {
    synchronized(this)
    {
      int index = _listeners.indexOf(l);
      if (index == -1)
        return;
      _listeners.remove(index);
      _listenersData.remove(index);
      if ( _listeners.isEmpty())
        _timer.stop();
    }
  }

  public void removeAllTimerListeners()
  {
    synchronized(this)
    {
      _listeners.removeAllElements();
      _listenersData.removeAllElements();
      _timer.stop();
    }
  }

  /**
   * Method used to set the synchronization setting
   **/
  public void setSynchronize(boolean set)
  {
    _synchronize = set;
  }

  /**
   * actionPerformed is a Swing Timer method which is called
   * every tick and forwards the tick to the registered listeners
   **/

  public void actionPerformed(ActionEvent e)
  {
    if ( _synchronize)
    {
      // In synchronized mode every listener gets the same shared state once per _TicksMax ticks.
      // With _TicksMax 3 and _StateMax 2, ticks 0, 3 and 6 deliver states 0, 1 and 0.
      if (_TicksCount == 0)
      {
        // every TicksMax ticks
        for (int i = 0; i < _listenersData.size(); i++)
        {
          listenerData l = (listenerData) _listenersData.elementAt(i);
          l.timerTick(_State);
        }
        _State++;
        if ( _State >= _StateMax )
          _State = 0;
      }
      _TicksCount++;
      // Every TicksMax ticks
      if ( _TicksCount >= _TicksMax )
        _TicksCount = 0;
    }
    else
    {
      // every Tick
      for (int i = 0; i < _listenersData.size(); i++)
      {
        listenerData l = (listenerData) _listenersData.elementAt(i);
        l.timerTick();
      }
    }
  }


  /**
   * Per-listener settings and counters. Each entry sits at the same index in _listenersData as its
   * listener does in _listeners.
   */
  class listenerData
  {
    TimerListener _listener = null;
    int _ticksMax = 1;
    int _ticksCount = 0;
    int _stateMax = 2;
    int _state = 0;

    public listenerData(TimerListener listener)
    {
      _listener = listener;
    }
    public listenerData(TimerListener listener, int ticksMax, int stateMax)
    {
      _listener = listener;
      _ticksMax = ticksMax;
      _stateMax = stateMax;
    }
    public int getTicksMax()
    {
      return _ticksMax;
    }
    public int getTicksCount()
    {
      return _ticksCount;
    }
    public int getStateMax()
    {
      return _stateMax;
    }
    public int getState()
    {
      return _state;
    }
    public void timerTick(int state)
    {
      // Shared states at or above this listener's own stateMax are skipped. A listener with
      // stateMax 2 under a shared maximum of 4 hears only states 0 and 1.
      if (_listener != null  &&  state < _stateMax)
        _listener.timerTick(state);
    }
    public void timerTick()
    {
      if (_listener != null)
      {
        // In unsynchronized mode each listener counts its own ticks and cycles its own state, for
        // example every second tick when _ticksMax is 2.
        if (_ticksCount == 0)
        {
          _listener.timerTick(_state);
          _state++;
          if ( _state >= _stateMax )
            _state = 0;
        }
        _ticksCount++;
        if ( _ticksCount >= _ticksMax )
          _ticksCount = 0;
      }
    }
  }

}
