/*
 * Drives load tests against a CDS from XML settings, running each configured operation in turn on
 * a background thread. xmlSet fills the fields and resolves the CDS through the factory. start
 * launches run, which repeats the operation list and then sleeps between passes until stop is
 * called. Each bulk read, bulk write and row removal first calls checkSize, which refreshes the
 * cached resource ids and resizes the value arrays that these operations share.
 */
package pdc.cds;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import pdc.utils.Log;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

class cdsTester implements XmlConfigure, Runnable
	{
	CDSClientTest _parent;
	CDSFactory _factory;

	String _name = "No Name";
	String _cdsdef;
	CDS _cds;
	/**
	 * Filled on the first addrow and reused for every later addrow.
	 */
	CDS _reqprop = null;
	String _property;
	String _type = "string";
	Vector _operations = new Vector();
	int _delay = 1000;
	int _maxsize = 0;
	boolean _running = false;
	volatile Thread _thread = null;
	/**
	 * Starts at -1 so that the first checkSize always allocates arrays, even when the CDS holds no
	 * resources.
	 */
	int _count = -1;
	long[] _ids;
	String[] _stringValues;
	boolean[] _boolValues;
	int[] _intValues;
	long[] _longValues;
	float[] _floatValues;
	double[] _doubleValues;
	boolean[] _isnull;

	public cdsTester(CDSClientTest parent,CDSFactory factory)
		{
		_parent = parent;
		_factory = factory;
		}

	/**
	 * Each recognised attribute sets one field, and unknown attributes are ignored; returning this
	 * keeps nested settings on the same tester. "cds" resolves the CDS at once, and a non-numeric
	 * maxsize or delay throws NumberFormatException.
	 */
	public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes)
	  throws XmlConfigureException
		{
		XmlConfigure config = this;

		if (attribute.equals("name"))
		  _name = value;
		else if (attribute.equals("cds"))
		  {
		  _cdsdef = value;
		  _cds = (CDS)_factory.getCDS(_cdsdef,false);
		  }
		else if (attribute.equals("type"))
		  _type = value;
		else if (attribute.equals("property"))
		  _property = value;
		else if (attribute.equals("operation"))
		  _operations.add(value);
		else if (attribute.equals("maxsize"))
		  _maxsize = Integer.parseInt(value);
		else if (attribute.equals("delay"))
		  _delay = Integer.parseInt(value);

		return config;
		}

	public void start()
		{
		// A second start while a thread exists does nothing; stop clears _thread so a later start
		// can launch a fresh one.
		if (_thread == null)
			{
			_running = true;
			_thread = new Thread(this);
			_thread.start();
			}
		}

	public void stop()
		{
		// Does not wait; run leaves its loop at the next check, after finishing the current pass
		// and sleep.
		_running = false;
		_thread = null;
		}

	public void run()
		{
		Log.info("Test "+_name+" starting ...");
		String op;

		// The identity check also makes an older thread exit when a newer one has replaced it
		// after stop and start.
		while (_running && (_thread == Thread.currentThread()))
			{
			Enumeration en = _operations.elements();

			while (en.hasMoreElements())
				{
				op = (String)en.nextElement();
				if (op.equals("bulkread"))
					bulkread();
				else if (op.equals("bulkwrite"))
					bulkwrite();
				else if (op.equals("addrow"))
					addrow();
				else if (op.equals("removerow"))
					removerow();
				else if (op.equals("checksn"))
					checksn();
				}

			try
				{
				// _delay is in milliseconds between whole passes, and an interrupt is swallowed so
				// the loop goes on.
				Thread.sleep(_delay);
				}
			catch (Exception e) {}
			}
		}

	void checkSize()
		{
		int count = (int)_cds.getResourceCount();
		// An out-of-range count is only logged, and the arrays are still sized to it.
		if ((count < 0)||(count > 100000))
			Log.error("Invalid count for "+_name+": "+count);
		if ((_maxsize > 0)&&(count > _maxsize))
			count = _maxsize;
		// Arrays are reallocated only when the clamped count changes; ids are refetched on every
		// call. For example, maxsize 50 with 80 resources keeps 50 entries.
		if (_count != count)
			{
			Log.info("Test "+_name+" resizing to "+count);
			_count = count;
			_ids = new long[_count];
			_cds.getResourceSpecs(_ids,0,_count);
			if (_type.equals("string")) _stringValues = new String[_count];
			else if (_type.equals("boolean")) _boolValues = new boolean[_count];
			else if (_type.equals("int")) _intValues = new int[_count];
			else if (_type.equals("long")) _longValues = new long[_count];
			else if (_type.equals("float")) _floatValues = new float[_count];
			else if (_type.equals("double")) _doubleValues = new double[_count];
			_isnull = new boolean[_count];
			}
		else
			_cds.getResourceSpecs(_ids,0,_count);
		}

	void bulkread()
		{
		checkSize();
		Log.info("Test "+_name+" performing bulkread ...");
		// Only the "string" type reads values; for other types this call just refreshes ids and
		// sizes.
		if (_type.equals("string"))
		  _cds.getStringValues(_property,_ids,_count,_stringValues,_isnull);
		}

	void bulkwrite()
		{
		checkSize();
		Log.info("Test "+_name+" performing bulkwrite ...");
		if (_type.equals("string"))
		  _cds.setStringValues(_property,_ids,_count,_stringValues);
		}

	void addrow()
		{
		Log.info("Test "+_name+" performing addrow ...");
		// The required properties are fetched once and the same object is passed to addResource
		// each time.
		if (_reqprop == null)
		  _reqprop = (CDS)_cds.getResourceRequiredProperties();
		_cds.addResource(_reqprop);
		}

	void removerow()
		{
		checkSize();
		Log.info("Test "+_name+" performing removerow ...");
		// Removes the last cached id, which checkSize has just refetched, so an empty CDS is
		// skipped.
		if (_count > 0)
		  _cds.removeResource(_ids[_count-1]);
		}

	void checksn()
		{
		Log.info("Test "+_name+" performing checksn ...");
		long pcount = _cds.getPropertyCount();
		String pname;
		// Versions are fetched and discarded; the loop only exercises the name and version calls
		// for every property.
		for (int p = 0;p<pcount;p++)
			{
			pname = _cds.getPropertyName(p);
			_cds.getPropertyVersion(pname);
			}

		}
	}
