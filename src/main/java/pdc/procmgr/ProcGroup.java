/*
 * Starts and stops a named set of ProcMonitors and ClassMonitors as one unit. start() and stop()
 * record the requested state in _isEnabled, set _startProcesses or _stopProcesses, and launch a
 * new thread on run(). run() reads those flags to start the monitors in insertion order or to stop
 * them, then notifies each ProcMonitorListener. Monitors are added from XML through xmlSet() or
 * directly through the add methods. The group's environment is pushed into each ProcMonitor just
 * before it starts.
 */
package pdc.procmgr;

import java.util.Properties;
import java.util.Vector;

import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/** Group of objects to manage.
 * This is a class that manages several processes and/or java classes.
 * The start() and stop() of this class allows the complete group to be 
 * started and stopped.
 */
public class ProcGroup
        implements Runnable, XmlConfigure, ProcMonitorInterface
{
    String              _name               = null;
    String[]            _environment        = null;
    Vector              _processes          = new Vector();
    Thread              _thread             = null;
    boolean             _startProcesses     = false;
    boolean             _stopProcesses      = false;
	/**
	 * Requested state, set at once by start() and stop() before the worker thread does anything;
	 * isRunning() and canRun() report it, not whether the processes have actually started.
	 */
	boolean				_isEnabled			= false;

	/** java classes to start */
	Vector				_javaClasses		= new Vector();

	Vector				_monitorListeners	= new Vector();

    /** create a Process Group */
    public ProcGroup()
    {
    }

    public ProcGroup(String name)
    {
        _name = name;
    }

	public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes)
		throws pdc.xml.XmlConfigureException
	{
		XmlConfigure	xmlObject = this;

		if(attribute.equals("ProcMonitor"))
		{
	        ProcMonitor     monitor = new ProcMonitor();
            addCommand(monitor);
			xmlObject = monitor;
		}
		else if(attribute.equals("ClassMonitor"))
		{
	        ClassMonitor    jc = new ClassMonitor();
            addClassMonitor(jc);
			xmlObject = jc;
		}
		else
		{
			throw new XmlConfigureException("ProcGroup.Unknown xml attribute "+attribute+" fullname "+fullname);
		}

		return xmlObject;
	}

    public void setGroupName( String name )
    {
        // Only the first name is kept; later calls print a message and leave the name unchanged.
        if( _name == null )
            _name = name;
        else
            System.out.println("ProgGroup "+_name+" can not modify name to "+name);
    }

    public String getGroupName()
    {
        return _name;
    }

    public boolean getStopProcesses()
    {
        return _stopProcesses;
    }

    public boolean getStartProcesses()
    {
        return _startProcesses;
    }

    public void setEnvironment(String[] env)
    {
        _environment = env;
    }

    public String[] getEnvironment()
    {
        return _environment;
    }

    public boolean addCommand(ProcMonitor pm)
    {
        boolean     set = false;

        // A null monitor is ignored and false is returned.
        if( pm != null)
        {
            _processes.addElement(pm);
            set = true;
        }

        return set;
    }

    public boolean addClassMonitor(ClassMonitor jc)
    {
        boolean     set = false;

        if( jc != null)
        {
            _javaClasses.addElement(jc);
            set = true;
        }

        return set;
    }

    public ProcMonitor addCommand(String name, String cmd, int mode, int delay)
    {
        // The monitor gets the environment current at this moment; run() replaces it with the
        // group's environment again before starting.
        ProcMonitor     pm = new ProcMonitor(name,cmd,mode,_environment,delay);
        _processes.addElement(pm);

        return pm;
    }

    public ClassMonitor addClassMonitor(String name, String classname)
    {
        ClassMonitor    m = new ClassMonitor(name,classname);
        _javaClasses.addElement(m);

        return m;
    }

    public ProcMonitor[] getCommands()
    {
        // The returned array is a copy, so changing it does not change the group's list.
        ProcMonitor[]   pmArray = new ProcMonitor[_processes.size()];

        _processes.copyInto(pmArray);

        return pmArray;
    }

    public ClassMonitor[] getClassMonitors()
    {
        ClassMonitor[]   pmArray = new ClassMonitor[_javaClasses.size()];

        _javaClasses.copyInto(pmArray);

        return pmArray;
    }

	public boolean isEnabled()
	{
        return _isEnabled;
	}

	public boolean isRunning()
	{
		return _isEnabled;
	}

	public boolean canRun()
	{
		return !_isEnabled;
	}

	/**
	 * start() and stop() first wait for a worker thread still running from an earlier call, then
	 * return at once. The work runs on a new thread executing run(), and calls that repeat the
	 * current state do nothing.
	 */
	public void start()
	{
		if( !_isEnabled )
		{
			_isEnabled = true;

			if( _thread != null )
			{
				System.out.println("ProcGroup start: waiting on current thread to exit ...");
				try
				{
					_thread.join();
				}
				catch(Exception e)
				{}
				System.out.println("ProcGroup start: current thread finished.");
			}
			_stopProcesses = false;
			_startProcesses = true;
			_thread = new Thread(this);
			_thread.start();
		}
	}
	public void stop()
	{
		if( _isEnabled )
		{
			_isEnabled = false;

			if( _thread != null )
			{
				System.out.println("ProcGroup stop: waiting on current thread to exit ...");
				try
				{
					_thread.join();
				}
				catch(Exception e)
				{}
				System.out.println("ProcGroup stop: current thread finished.");
			}
			_startProcesses = false;
			_stopProcesses = true;
			_thread = new Thread(this);
			_thread.start();
		}
    }

    public void run()
    {
        if( _startProcesses )
        {
            for( int i=0;i<_processes.size();i++ )
            {
                ProcMonitor	p = (ProcMonitor)_processes.elementAt(i);
                p.setEnvironment(_environment);

                // OFF processes are not started with the group
                if( p.getMode() != ProcMonitor.OFF )
                {
                    p.start();
                    // WAIT: wait for the process to finish before going on
                    if( p.getMode() == ProcMonitor.WAIT )
                    {
                        p.waitForCompletion();
                    }
                    // The delay is in seconds and blocks this worker thread: a delay of 5 pauses
                    // 5000 ms before the next process starts, and a WAIT process likewise holds
                    // back later ones until it completes.
                    if( p.getDelay() > 0 )
                    {
                        try
                        {
                            Thread.sleep( 1000*p.getDelay() );
                        }
                        catch(Exception e)
                        {}
                    }
                }
            }
            // Class monitors start only after every process has been started and its delay has
            // passed.
            for( int i=0;i<_javaClasses.size();i++ )
			{
				ClassMonitor	c = (ClassMonitor)_javaClasses.elementAt(i);
				c.start();
			}

            // The flag is cleared before notifying, so a later run() does not repeat the start;
            // one event object is shared by all listeners, and none is built when the list is
            // empty.
            _startProcesses = false;

			ProcMonitorEvent	e = null;

			if( _monitorListeners.size() > 0 )
				e = new ProcMonitorEvent(this);
			for( int i=0; i<_monitorListeners.size(); i++ )
			{
				ProcMonitorListener l = (ProcMonitorListener)_monitorListeners.elementAt(i);
				l.processStarted(e);
			}
        }
        else if( _stopProcesses )
        {
            // Processes stop in reverse order: A, B and C started in that order are stopped C, B,
            // A, each followed by its stop delay in seconds.
            for( int i=_processes.size()-1;i >= 0;i-- )
            {
                ProcMonitor p = (ProcMonitor)_processes.elementAt(i);
                p.stop();
                if( p.getStopDelay() > 0 )
                {
                    try
                    {
                        Thread.sleep( 1000*p.getStopDelay() );
                    }
                    catch(Exception e)
                    {}
                }
            }
            // Class monitors are stopped after all processes, in insertion order.
            for( int i=0;i<_javaClasses.size();i++ )
			{
				ClassMonitor	c = (ClassMonitor)_javaClasses.elementAt(i);
				c.stop();
			}

            _stopProcesses = false;

			ProcMonitorEvent	e = null;

			if( _monitorListeners.size() > 0 )
				e = new ProcMonitorEvent(this);
			for( int i=0; i<_monitorListeners.size(); i++ )
			{
				ProcMonitorListener l = (ProcMonitorListener)_monitorListeners.elementAt(i);
				l.processTerminated(e);
			}
        }
    }

	/**
	 * A listener that contains() already finds in the list is not added twice.
	 */
	public void addProcMonitorListener(ProcMonitorListener l)
	{
		if( !_monitorListeners.contains(l) )
			_monitorListeners.addElement(l);
	}
	public void removeProcMonitorListener(ProcMonitorListener l)
	{
		_monitorListeners.removeElement(l);
	}
	public void removeAllProcMonitorListeners()
	{
		_monitorListeners.removeAllElements();
	}
}
