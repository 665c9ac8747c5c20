/*
 * Holds a single template, either one ProcMonitor or one ClassMonitor, and starts a fresh copy of
 * it on each start() call, so several instances of the same program or class can run at once.
 * Running copies are kept in _processes or _classMonitors. stop() stops and clears all of them,
 * and a STOPPED event removes the copy it concerns. isRunning() is true while any copy remains
 * listed, and start() and stop() work on the calling thread with no worker thread.
 */
package pdc.procmgr;

import java.util.Properties;
import java.util.Vector;

import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/** Group of objects to manage.
 * This is a class that manages a process or a java class.
 * Only one process or one java class can be set for each object.
 * This means that if in an XML file there is more than one ProcMonitor
 * or ClassMonitor, an exception will be thrown.
 */
public class MultiProcGroup
        extends ProcGroup
		implements ClassMonitorListenerInterface
{
    /**
     * These fields hide ProcGroup's fields of the same names: methods declared here use these,
     * while inherited methods such as setGroupName() use the superclass copies.
     */
    String              _name               = null;
    String[]            _environment        = null;
    Vector              _processes          = new Vector();
    Thread              _thread             = null;
    boolean             _startProcesses     = false;
    boolean             _stopProcesses      = false;

	/** currently running classes */
	Vector				_classMonitors		= new Vector();

	ProcMonitor			_process			= null;
	ClassMonitor		_class				= null;

    /** create a Multi Process Group */
    public MultiProcGroup()
    {
    }

    public MultiProcGroup(String name)
    {
        _name = name;
    }

	public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes)
		throws pdc.xml.XmlConfigureException
	{
		XmlConfigure	xmlObject = this;

		System.out.println("MultiProcGroup."+_name+" attr "+attribute+" = "+value+" -- "+fullname);
		// A second ProcMonitor or ClassMonitor element, of either kind, fails because _process or
		// _class is already set; otherwise the new monitor is returned instead of this group.
		if(attribute.equals("ProcMonitor"))
		{
			if( _process != null || _class != null)
				throw new XmlConfigureException("MultiProcGroup "+getGroupName()+
                         				".Only one process can be manage by this group"
                                        +attribute+" fullname "+fullname);
	        ProcMonitor     monitor = new ProcMonitor();
            addCommand(monitor);
			xmlObject = monitor;
		}
		else if(attribute.equals("ClassMonitor"))
		{
			if( _process != null || _class != null)
				throw new XmlConfigureException("MultiProcGroup "+getGroupName()+
		                 			".Only one process can be manage by this group"
        		                                +attribute+" fullname "+fullname);
	        ClassMonitor    jc = new ClassMonitor();
            addClassMonitor(jc);
			xmlObject = jc;
		}
		else
		{
			throw new XmlConfigureException("MultiProcGroup.Unknown xml attribute "+attribute+" fullname "+fullname);
		}

		return xmlObject;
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

    /**
     * Replaces the template with no check and always returns true, unlike addCommand(name, ...)
     * below, which returns null and changes nothing once any template exists.
     */
    public boolean addCommand(ProcMonitor pm)
    {
		_process = pm;
        return true;
    }

    public boolean addClassMonitor(ClassMonitor jc)
    {
		_class = jc;
        return true;
    }

    public ProcMonitor addCommand(String name, String cmd, int mode, int delay)
    {
        ProcMonitor     p = null;
    
		if( _process == null && _class == null)
		{
            p = new ProcMonitor(name,cmd,mode,_environment,delay);
        	_process = p;
		}

        return p;
    }

    public ClassMonitor addClass(String name, String classname)
    {
        ClassMonitor    m = null;

		if( _process == null && _class == null)
		{
			m = new ClassMonitor(name,classname);
			_class = m;
		}

        return m;
    }

    /**
     * Returns an array of length one holding the template, or length zero when no process template
     * is set.
     */
    public ProcMonitor[] getCommands()
    {
        ProcMonitor[]   pmArray = null;

		if( _process != null)
		{
        	pmArray = new ProcMonitor[1];
			pmArray[0] = _process;
		}
		else
			pmArray = new ProcMonitor[0];

        return pmArray;
    }

    public ClassMonitor[] getClassMonitors()
    {
        ClassMonitor[]   pmArray = null;

		if( _class != null)
		{
        	pmArray = new ClassMonitor[1];
			pmArray[0] = _class;
		}
		else
			pmArray = new ClassMonitor[0];

        return pmArray;
    }

	public boolean isRunning()
	{
        boolean     running = false;

		if( _process != null )
			running = _processes.size() > 0;
		else if( _class != null)
			running = _classMonitors.size() > 0;

		return running;
	}

	/**
	 * Always true, because each start() call adds another copy instead of refusing to run.
	 */
	public boolean canRun()
	{
		return true;
	}

	public void cmStateChanged( ClassMonitorEvent e )
	{
		ClassMonitor	cm;
		Object			source = e.getSource();
		int				change = e.getType();

		// For a process template the event source is expected to be the ProcMonitor copy itself,
		// and it is removed as is.
		if( _process != null )
		{
			if(change==ClassMonitorEvent.STOPPED)
			{
				_processes.removeElement(source);
			}
		}
		else if( _class != null)
		{
			if(change==ClassMonitorEvent.STOPPED)
			{
				// The source is the monitored object: find the running copy that created it.
				for( int i=0;i<_classMonitors.size();i++ )
				{
					if( ((ClassMonitor)_classMonitors.elementAt(i))._obj == source )
						source = _classMonitors.elementAt(i);
				}
				// If no copy owns the source, it stays the raw monitored object and
				// removeElement() below finds nothing to remove.
				if( source instanceof ClassMonitor )
				{
					cm = (ClassMonitor)source;
					cm.removeAllClassMonitorListeners();
				}
				_classMonitors.removeElement(source);
			}
		}
	}

	public void start()
	{
		ProcMonitor		pm;
		ClassMonitor	cm;

        synchronized(this)
        {
			if( _process != null )
			{
				// Each call appends a new running copy; two start() calls without stop() leave two
				// copies in the list.
				pm = _process.createMonitor();
				pm.start();
                _processes.addElement(pm);
			}
			else if( _class != null)
			{
				cm = _class.createMonitor();
				// The object is created and the listener added before start() so a STOPPED event
				// can remove the copy from the list.
				try
				{
					// A creation failure is ignored here; the copy's own start() tries to create
					// the object again and starts nothing if that also fails.
					cm.createObject();
				}
				catch(ClassMonitorException cme)
				{}
				cm.addClassMonitorListener(this);
				cm.start();
                _classMonitors.addElement(cm);
			}
        }
	}
	public void stop()
	{
        synchronized(this)
        {
			if( _process != null )
			{
	            for( int i=0;i<_processes.size();i++ )
				{
					ProcMonitor     p = (ProcMonitor)_processes.elementAt(i);
        	        p.stop();
            	}
                _processes.removeAllElements();
			}
			else if( _class != null)
			{
                for( int i=0;i<_classMonitors.size();i++ )
				{
					ClassMonitor     c = (ClassMonitor)_classMonitors.elementAt(i);
					// Listeners are removed before stopping so that a STOPPED event sent during
					// stop() cannot call cmStateChanged and remove entries from the vector this
					// loop walks.
					c.removeAllClassMonitorListeners();
					c.stop();
				}
                _classMonitors.removeAllElements();
			}
        }
    }

    /**
     * Overrides ProcGroup.run() with no work, since start() and stop() here do everything on the
     * caller's thread.
     */
    public void run()
    {
    }
}
