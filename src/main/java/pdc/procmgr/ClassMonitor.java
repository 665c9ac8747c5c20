/*
 * Loads a class by name through reflection, builds an instance that must implement
 * ClassMonitorInterface, and forwards start, stop and listener calls to it. The name, class name
 * and arguments come from the constructor and setters or from xmlSet, one attribute at a time.
 * start() builds the instance lazily when createObject() has not run yet, and _shouldBeRunning
 * makes repeated start() or stop() calls do nothing. createMonitor() copies the configuration into
 * a fresh, unstarted monitor for callers that need separate instances.
 */
package pdc.procmgr;

import java.lang.reflect.Constructor;
import java.util.Properties;
import java.util.Vector;

import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/** Class which monitors and controls a java class.
 * The monitored class must implement ClassMonitorInterface.
 *
 */
public class ClassMonitor
        implements XmlConfigure, ClassMonitorListenerInterface
{
    String              _name       = null;
    String              _className  = null;
    Vector              _args       = new Vector();
    /**
     * Array form of _args, built by convertArguments() on first use and reused after that; null
     * while no argument exists.
     */
    String[]            _argsArray  = null;

	/**
	 * Same reference as _obj once createObject() succeeds; while it is null the listener methods
	 * and stop() forward nothing.
	 */
	ClassMonitorInterface _classMonitor = null;
    Object              _obj    = null;
    boolean             _shouldBeRunning    = false;

    /** create a ClassMonitor object*/
    public ClassMonitor()
    {}


	public ClassMonitor(String name, String classname)
	{
        _name = name;
        _className = classname;
    }

    /**
     * The copy shares name, class name and arguments but no instance or running state, so each
     * copy builds and runs its own object.
     */
    public ClassMonitor createMonitor()
    {
        ClassMonitor cm = new ClassMonitor(_name,_className);
        for( int i=0;i<_args.size();i++ )
        {
            cm.setArgument( (String)_args.elementAt(i) );
        }
        return cm;
    }

	/** classes cannot have subelements!!! */
	public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes)
		throws pdc.xml.XmlConfigureException
	{
		XmlConfigure	xmlObject = this;

		if(attribute.equals("name"))
			setName(value);
		else if(attribute.equals("classname"))
			setClassName(value);
        else if( attribute.equals("arg"))
            setArgument(value);
		else
			throw new XmlConfigureException("ClassMonitor: Unknown attribute "+attribute);

		return xmlObject;
	}

	public void setName(String name)
	{
		_name = name;
	}
	public String getName()
	{
		return _name;
	}

	public void setClassName(String name)
	{
		_className = name;
	}
	public String getClassName()
	{
		return _className;
	}

    public void setArgument(String arg)
    {
        _args.addElement(arg);
    }
    private String[] convertArguments()
    {
        int     size = _args.size();
        // Only the first call with at least one argument builds the array; arguments added
        // afterwards are not copied into it.
        if( _argsArray == null && size > 0 )
        {
            _argsArray = new String[size];
            for( int i=0;i<size;i++ ) _argsArray[i] = (String)_args.elementAt(i);
        }
        return _argsArray;
    }

	public Object createObject()
		throws ClassMonitorException
	{
		try
		{
			Class			c = Class.forName(_className);
            Constructor     ct;
            convertArguments();
            // With arguments the class needs a public constructor taking one String[]; for
            // example, arguments "hola" and "adios" are passed as a single two-element array.
            // Without arguments the no-argument constructor is used.
            if( _argsArray != null )
            {
                Class[]     args = new Class[1];
                args[0] = _argsArray.getClass();
				ct = c.getConstructor(args);
                Object[]    parms = new Object[1];
                parms[0] = _argsArray;
                _obj = ct.newInstance(parms);
            }
            else
            {
				_obj = c.newInstance();
            }
			if( _obj != null && _obj instanceof ClassMonitorInterface )
			{
				_classMonitor = (ClassMonitorInterface)_obj;
			}
			else
			{
				System.out.println("Error "+_className+" is not a ClassMonitorInterface");
				throw new ClassMonitorException("The class "+_className+" is not a ClassMonitorInterface");
			}
		}
		catch(Exception e)
		{
			System.out.println("Error "+e+" creating class "+_className);
			// A ClassMonitorException thrown above is rethrown unchanged; any other failure, such
			// as a missing class or constructor, is wrapped with its message.
			if( e instanceof ClassMonitorException )
				throw (ClassMonitorException)e;
			throw new ClassMonitorException("Error "+e+" creating class "+_className);
		}

		return _obj;
	}

	public void addClassMonitorListener(ClassMonitorListenerInterface listener)
	{
        if( _classMonitor != null )
            _classMonitor.addClassMonitorListener(listener);
	}
	public void removeClassMonitorListener(ClassMonitorListenerInterface listener)
	{
        if( _classMonitor != null )
            _classMonitor.removeClassMonitorListener(listener);
	}
	public void removeAllClassMonitorListeners()
	{
        if( _classMonitor != null )
            _classMonitor.removeAllClassMonitorListeners();
	}

	public void cmStateChanged( ClassMonitorEvent e )
	{
		Object	source = e.getSource();
		int		change = e.getType();

		// Only events whose source is this monitor's own instance, compared by identity, update
		// the running flag.
		if( source == _obj )
		{
			if(change==ClassMonitorEvent.STARTED)
				_shouldBeRunning = true;
			else if(change==ClassMonitorEvent.STOPPED)
				_shouldBeRunning = false;
		}
	}

	public void start()
	{
		synchronized(this)
		{
			if( !_shouldBeRunning )
			{
				// The flag is set before the instance exists; a creation failure is swallowed
				// below, and then nothing is started.
				_shouldBeRunning = true;

                if( _classMonitor == null )
                {
                    try
                    {
                        createObject();
                    }
                    catch(ClassMonitorException cme)
                    {
                        _classMonitor = null;
                    }
                }

                if( _classMonitor != null )
                {
                    _classMonitor.start();
                }
			}
		}
	}
	public void stop()
	{
		synchronized(this)
		{
			if( _shouldBeRunning )
			{
				_shouldBeRunning = false;
                if( _classMonitor != null )
				    _classMonitor.stop();
			}
		}
	}

    /**
     * Demo: builds the instance with two arguments, runs it for five seconds and stops it.
     */
    public static void main(String[] args)
    {
        ClassMonitor    c = new ClassMonitor();

        c.setName("PDCAbout");
        c.setClassName("pdc.utils.PDCAbout");
        c.setArgument("hola");
        c.setArgument("adios");

        System.out.println("loading the class");
        try
        {
            c.createObject();
            c.start();

            try
            {
                Thread.sleep(5000);
            }
            catch(Exception tie)
            {}

            c.stop();
        }
        catch(Exception e)
        {
            System.out.println("Error "+e+" running class "+c.getName());
        }
    }

}
