/*
 * Keeps a client-side window of resource specs and their property values in front of the CDS base
 * class. Reads are served from that window; on a miss they fall back to the base class or to a
 * batched reload through _cdsinterface. Writes update the cached copy when the spec is in the
 * window and are always passed on to the base class. Change notifications reach
 * handleNotifyMethod, which first applies structure or value changes to the window and counters
 * and then hands them to client handlers held by clientEventManager; serverEventManager tracks
 * which specs this object has asked the back end to report. Shared state is guarded by _lock, and
 * every nested block takes _cdsinterface first and _lock second.
 */
package pdc.cds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;

import com.rallazo.ccapi.cds.CDSFactory;
import com.rallazo.ccapi.cds.CDSMethodHandler;

import pdc.utils.NumHash;

public class BufferedCDS extends CDS 
{
	/**
	 * Set of every known spec as Long. It stays null until setSpecList fills it, and each add or
	 * remove path updates it only when it is non-null.
	 */
	private HashSet _allResourceSpecs = null;
	
	/**
	 * Monitor for all the mutable fields below. Blocks that also need the interface monitor take
	 * _cdsinterface before this one, so the two locks are always acquired in the same order.
	 */
	Object _lock = new Object();

	/**
	 * Properties by name. _propList holds the same Property objects in offset order, because each
	 * new Property is created with the list size as its offset.
	 */
	Hashtable _propHash = new Hashtable();
	Vector _propList = new Vector();
	/**
	 * Running resource count, moved by adds, removes and structure notifications rather than
	 * recomputed from any set.
	 */
	long _resourceCount = 0;

	/**
	 * Map from a resource's string name to its one-based index, rebuilt by setResourceName.
	 */
	Hashtable _keyNameHash = null;
	String _keyName = null;
	/**
	 * Specs of the cached window in offset order. Entry i belongs to offset _cacheStart + i, and
	 * index i of each Property's values matches it.
	 */
	long[] _resourceSpecs = null;
	/**
	 * Offset of the first spec in the window, so the window covers offsets _cacheStart to
	 * _cacheStart + _cacheCount - 1.
	 */
	long _cacheStart = 0;
	int _cacheCount = 0;
	/**
	 * Window size requested from the back end on reload. Zero turns caching off, and every
	 * single-value getter then goes straight to the base class.
	 */
	long _desiredCacheCount = 0;
	/**
	 * Spec to window index (Integer) lookup, rebuilt from scratch by every setResourceSpecs call.
	 */
	NumHash _keyHash = new NumHash();

	String _cdsconfig = null;

	/**
	 * Specs this object removed (or, below, added) itself. When the matching structure
	 * notification arrives, the entry is consumed so counters and caches are not changed a second
	 * time.
	 */
	HashSet _pendingRemoveSet = new HashSet();
	HashSet _pendingAddSet = new HashSet();

	/**
	 * One client handler's interest in value-change events: a set of property names or "all", and
	 * a set of specs or "all". Repeated registrations by the same handler merge into one instance.
	 */
	class clientDataEvent
	{
		/**
		 * The handler is held weakly. This object is the value in a WeakHashMap keyed by the same
		 * handler, and a strong reference here would keep that key reachable.
		 */
		private WeakReference _methodHandler = null;
		private HashSet _propname = null;
		private HashSet _resourceSpecs = null;

		private boolean _regallspec = false;
		private boolean _regallprop = false;

		public clientDataEvent(com.rallazo.ccapi.cds.CDS methodRegistrationParameters, CDSMethodHandler methodHandler, long[] resourceSpecs)
		{
			_methodHandler = new WeakReference(methodHandler);

			addProperty(methodRegistrationParameters);
			addResourceSpecs(resourceSpecs);
		}

		/**
		 * A null parameter CDS switches to "all properties" and drops the name set. Once that flag
		 * is set, later calls add nothing.
		 */
		private void addProperty(com.rallazo.ccapi.cds.CDS methodRegistrationParameters)
		{
			if (_regallprop == false)
			{
				if (methodRegistrationParameters != null)
				{
					int nres = (int)methodRegistrationParameters.getResourceCount();

					if (_propname == null) _propname = new HashSet(nres);
		
					for (int ires = 0; ires < nres; ires++)
					{
						long rs = methodRegistrationParameters.getResourceSpec(ires);
						// Each resource of the parameter CDS contributes one name, read from its
						// "PropertyName" value; duplicates collapse in the set.
						_propname.add(methodRegistrationParameters.getStringValue("PropertyName", rs));
					}
				}
				else
				{
					_regallprop = true;
					_propname = null;
				}
			}
		}

		/**
		 * Mirrors addProperty for specs: null means every spec, and after that the set stays null
		 * and further specs are ignored.
		 */
		private void addResourceSpecs(long[] resourceSpecs)
		{
			if (_regallspec == false)
			{
				if (resourceSpecs == null)
				{
					_regallspec = true;
					_resourceSpecs = null;
				}
				else
				{
					if (_resourceSpecs == null)
					{
						_resourceSpecs = new HashSet(resourceSpecs.length);
					}

					for (int i = 0, c = resourceSpecs.length; i < c; i++)
					{
						_resourceSpecs.add(new Long(resourceSpecs[i]));
					}
				}
			}
		}

		public CDSMethodHandler getHandler()
		{
			CDSMethodHandler rval = null;

			if (_methodHandler != null)
			{
				rval = (CDSMethodHandler)_methodHandler.get();
			}

			return rval;
		}

		/**
		 * Forwards a value notification to the handler only when the property matches and at least
		 * one spec matches. When the handler is filtered by specs, only the matching specs are
		 * passed on.
		 */
		public void handleNotifyDataMethod
			(com.rallazo.ccapi.cds.CDS cds,
			com.rallazo.ccapi.cds.CDS parameters,
			long[] resourceSpecs,
			int count)
		{
			CDSMethodHandler h = getHandler();

			if (!isEmpty() && h != null)
			{
				// Only the notification's first property name is tested against the registered
				// names.
				String pn = cds.getPropertyName(0);

				if (_regallprop || (_propname != null && _propname.contains(pn)))
				{
					if (_regallspec)
					{
						h.notifyMethod(cds, parameters, resourceSpecs, count);
					}
					else
					{
						// Example: registered specs {5, 7} and notified specs [5, 6, 7] with count
						// 3 give newspec [5, 7] with newcount 2. If none match, the handler is not
						// called.
						int i;

						ArrayList al = new ArrayList();

						for (i = 0; i < count; i++)
						{
							Long trs = new Long(resourceSpecs[i]);
							if (_resourceSpecs.contains(trs)) al.add(trs);
						}

						int newcount = al.size();
				
						if (newcount > 0)
						{
							long[] newspec = new long[newcount];

							for (i = 0; i < newcount; i++)
							{
								newspec[i] = ((Long)al.get(i)).longValue();
							}

							h.notifyMethod(cds, parameters, newspec, newcount);
						}
					}
				}
			}
		}

		/**
		 * True only when the object is not registered for all specs and its spec set is null. The
		 * property side plays no part in the test.
		 */
		public boolean isEmpty()
		{
			return (_regallspec == false && _resourceSpecs == null);
		}

		public void addRegistration(com.rallazo.ccapi.cds.CDS methodRegistrationParameters, long[] resourceSpecs)
		{
			addProperty(methodRegistrationParameters);
			addResourceSpecs(resourceSpecs);
		}

		/**
		 * A null parameter CDS clears the property side entirely. Otherwise names are read from
		 * the column named by the parameter CDS's first property, one per resource, and removed. A
		 * null spec array clears the spec side in the same way.
		 */
		public void removeRegistration(com.rallazo.ccapi.cds.CDS methodRegistrationParameters, long[] resourceSpecs)
		{
			if (methodRegistrationParameters == null)
			{
				_regallprop = false;
				_propname = null;
			}
			else if (_regallprop == false)
			{
				long nrs = methodRegistrationParameters.getResourceCount();
				String cname = methodRegistrationParameters.getPropertyName(0);
				String pname = null;

				for (long irs = 0; irs < nrs; irs++)
				{
					long rs = methodRegistrationParameters.getResourceSpec(irs);
					pname = methodRegistrationParameters.getStringValue(cname, rs);
					_propname.remove(pname);
				}
			}

			if (resourceSpecs == null)
			{
				_regallspec = false;
				_resourceSpecs = null;
			}
			else if (_resourceSpecs != null)
			{
				for (int i = 0; i < resourceSpecs.length; i++)
				{
					_resourceSpecs.remove(new Long(resourceSpecs[i]));
				}
			}
		}
	}

	/**
	 * Client registrations, split by method name into structure-change handlers and value-change
	 * handlers. Both maps are keyed weakly by handler, so an entry lapses once its handler is no
	 * longer reachable elsewhere.
	 */
	class clientEventManager
	{
		/**
		 * Only the key set of this map is used; the values are null.
		 */
		private WeakHashMap _structReg = new WeakHashMap();
		private WeakHashMap _dataReg = new WeakHashMap();

		public void addHandler
			(String methodName,
			com.rallazo.ccapi.cds.CDS methodRegistrationParameters,
			CDSMethodHandler methodHandler,
			long[] resourceSpecs)
		{
			// Method names other than the two matched here are ignored without error.
			if (methodName.equals("EventStructureChange"))
			{
				_structReg.put(methodHandler, (Object)null);
			}
			else if (methodName.equals("EventPropertyValueChange"))
			{
				clientDataEvent ev = (clientDataEvent)_dataReg.get(methodHandler);
				if (ev == null)
				{
					ev = new clientDataEvent(methodRegistrationParameters, methodHandler, resourceSpecs);
					_dataReg.put(methodHandler, ev);
				}
				else
				{
					ev.addRegistration(methodRegistrationParameters, resourceSpecs);
				}

				// Every value-change registration also widens the server-side spec set and
				// re-registers with the back end, because notifyOnly is false.
				_serverEvMgr.registerSpecs(resourceSpecs, false);
			}
		}

		/**
		 * A value-change entry is dropped only when its clientDataEvent reports isEmpty after the
		 * removal. Structure handlers are removed outright.
		 */
		public void removeHandler
			(String methodName, 
			com.rallazo.ccapi.cds.CDS methodRegistrationParameters, 
			CDSMethodHandler methodHandler, 
			long[] resourceSpecs)
		{
			if (methodName.equals("EventStructureChange"))
			{
				_structReg.remove(methodHandler);
			}
			else if (methodName.equals("EventPropertyValueChange"))
			{
				clientDataEvent ev = (clientDataEvent)_dataReg.get(methodHandler);

				if (ev != null)
				{
					ev.removeRegistration(methodRegistrationParameters, resourceSpecs);

					if (ev.isEmpty())
					{
						_dataReg.remove(methodHandler);
					}
				}
			}
		}

		/**
		 * Calls every live structure handler with the notification unchanged. A null key is taken
		 * out of the map through the iterator so the loop can go on.
		 */
		public void handleNotifyStructMethod
			(com.rallazo.ccapi.cds.CDS cds, 
			com.rallazo.ccapi.cds.CDS parameters, 
			long[] resourceSpecs, 
			int count)
		{
			Set keyset = _structReg.keySet();
			Iterator i = keyset.iterator();
			CDSMethodHandler h = null;

			while (i.hasNext())
			{
				h = (CDSMethodHandler)i.next();
				if (h != null)
				{
					h.notifyMethod(cds, parameters, resourceSpecs, count);
				}
				else
				{
					System.out.println("BufferedCDS$clientEventManager.handleNotifyStructMethod contained null method handler");
					i.remove();
				}
			}
		}

		/**
		 * Passes the notification to each registered clientDataEvent, which does its own property
		 * and spec filtering. Entries whose handler has been collected are removed through the
		 * iterator during the walk.
		 */
		public void handleNotifyDataMethod(com.rallazo.ccapi.cds.CDS cds, com.rallazo.ccapi.cds.CDS parameters, long[] resourceSpecs, int count)
		{
			Collection vals = _dataReg.values();
			Iterator i = vals.iterator();
			clientDataEvent client = null;
			CDSMethodHandler h = null;
			String msg = null;

			while (i.hasNext())
			{
				client = (clientDataEvent)i.next();

				if (client == null)
				{
					msg = "BufferedCDS$clientEventManager.handleNotifyDataMethod contained null clientDataEvent.  Unregistered offending record.";
					i.remove();
				}
				else
				{
					h = client.getHandler();

					if (h == null)
					{
						msg = "BufferedCDS$clientEventManager.handleNotifyDataMethodcontained null methodHandler in clientDataEvent objec.t.  Unregistered offending record";
						i.remove();
					}
					else
					{
						client.handleNotifyDataMethod(cds, parameters, resourceSpecs, count);
					}
				}
			}
		}
	}

	private clientEventManager _clientEvMgr = new clientEventManager();

	/**
	 * Server-side registration state: the handler object and key this object uses with the back
	 * end, and the specs it has asked to hear about.
	 */
	class serverEventManager
	{
		private BufferedCDSMethodHandler _handler = null;
		private long _handlerKey = 0;
		private HashSet _specs = null;
		private boolean _registerall = false;

		public void setHandler(BufferedCDSMethodHandler handler)
		{
			_handler = handler;
		}

		/**
		 * Adds specs to the tracked set; null switches to "all" permanently. With notifyOnly
		 * false, the new specs (or null with count 0) are also registered with the back end under
		 * _handlerKey. Once in "all" mode, every call does nothing, including the back-end
		 * registration.
		 */
		public void registerSpecs(long[] resourceSpecs, boolean notifyOnly)
		{
			if (_registerall == false)
			{
				int i;
				int count = 0;

				if (resourceSpecs != null)
				{
					count = resourceSpecs.length;

					if (_specs == null) _specs = new HashSet(count);

					for (i = 0; i < count; i++)
					{
						_specs.add(new Long(resourceSpecs[i]));
					}
				}
				else
				{
					_registerall = true;
					_specs = null;
				}

				if (notifyOnly == false)
				{
					_cdsinterface.registerMethodHandler
						(BufferedCDS.this,
						"EventPropertyValueChange",
						null,
						_handlerKey,
						resourceSpecs,
						count);
				}
			}
		}

		public void setHandlerKey(long handlerKey)
		{
			_handlerKey = handlerKey;
		}

		public long getHandlerKey()
		{
			return _handlerKey;
		}

		/**
		 * Copies the tracked specs into an array in set iteration order. The result is null both
		 * before any registration and in "all" mode, and reloadCache passes it to the back end as
		 * is.
		 */
		public long[] getDataSpecs()
		{
			long[] rval = null;
			Long t = null;

			if (_specs != null)
			{
				int irs = 0;
				rval = new long[_specs.size()];
				Iterator i = _specs.iterator();

				while (i.hasNext())
				{
					t = (Long)i.next();
					rval[irs++] = t;
				}
			}

			return rval;
		}

		public CDSMethodHandler getHandlerObject()
		{
			return _handler;
		}
	}

	private serverEventManager _serverEvMgr = new serverEventManager();

	/**
	 * The name is kept only as the string configuration returned by getStringConfiguration.
	 */
	public BufferedCDS(long cds, cdsinterface cdsint, CDSFactory fact, String name)
	{
		super(cds, cdsint, fact);
		_cdsconfig = name;
	}
	 
	public void setEventHandler(long handlerKey, BufferedCDSMethodHandler handler)
	{
		synchronized (_lock)
		{
			_serverEvMgr.setHandler(handler);
			_serverEvMgr.setHandlerKey(handlerKey);
		}
	}

	public long getEventHandler()
	{
		synchronized (_lock)
		{
			return _serverEvMgr.getHandlerKey();
		}
	}

	/**
	 * Package-level access to the tracked data specs, read under _lock.
	 */
	long[] getDataEventRegistrationInfo()
	{
		synchronized (_lock)
		{
			return _serverEvMgr.getDataSpecs();
		}
	}

	public void setResourceCount(long count)
	{
		synchronized (_lock)
		{
			_resourceCount = count;
		}
	}

	/**
	 * Pure lookup in the current window: returns the index, or -1 when the spec is not cached. It
	 * never reloads.
	 */
	private int testOffset(long rspec)
	{
		Integer i = (Integer)_keyHash.get(rspec);
		return i != null ? i.intValue() : -1;
	}

	/**
	 * Like testOffset, but on a miss it reloads the window around rspec, with isResourceSpec true,
	 * and looks again. -1 means the spec is still absent after the reload. The caller must hold
	 * both monitors, because reloadCache calls into _cdsinterface.
	 */
	private int getOffset(long rspec)
	{
		Integer i = null;

		// With an empty window, the lookup is skipped and a reload is done at once.
		if (_cacheCount > 0)
		{
			i = (Integer)_keyHash.get(rspec);
		}

		if (i == null)
		{
			reloadCache(rspec, true);
			i = (Integer)_keyHash.get(rspec);
		}

		return i != null ? i.intValue() : -1;
	}

	/**
	 * Verification may replace the whole window as a side effect of getOffset.
	 */
	private boolean cacheVerify(long rspec)
	{
		return (getOffset(rspec) >= 0);
	}


	/**
	 * Takes effect at the next reload, which sizes its arrays by this value. Setting it to zero
	 * sends later single-value reads to the base class.
	 */
	public void setDesiredCache(long dc)
	{
		synchronized (_lock)
		{
			_desiredCacheCount = dc;
		}
	}

	/**
	 * Replaces the window and rebuilds _keyHash. Example: specs of length 50 with start 100 cover
	 * offsets 100 to 149, and spec specs[20] maps to index 20. Callers that pass a shortened array
	 * keep the same start.
	 */
	public void setResourceSpecs(long[] specs, long start)
	{
		synchronized (_lock)
		{
			_cacheStart = start;
			_cacheCount = specs.length;
			_resourceSpecs = specs;
			_keyHash.clear();
			int cnt = _cacheCount;
			for (int i = 0; i < cnt; i++)
			{
				_keyHash.put(_resourceSpecs[i], new Integer(i));
			}

			// The new specs are only recorded in the server-side set (notifyOnly true); no
			// back-end registration is made here.
			_serverEvMgr.registerSpecs(specs, true);
		}
	}

	/**
	 * Serves a run of specs from the window when the whole run lies inside it and otherwise asks
	 * the base class. The base-class call is made after _lock is released.
	 */
	public void getResourceSpecs(long[] resourceSpecs, long start, long count)
	{
		boolean doSuper = false;

		synchronized (_lock)
		{
			if (_desiredCacheCount == 0)
			{
				doSuper = true;
			}
			else
			{
				if (_resourceSpecs == null)
				{
					// With no spec array but a non-zero count, specs are produced as offset + 1.
					// Example: start 5 and count 3 give 6, 7, 8.
					if (_cacheCount > 0)
					{
						for (int i = 0; i < count; i++)
						{
							resourceSpecs[i] = start+i+1;
						}
					}
					else
					{
						System.out.println("*** BuffereCDS.getResourceSpecs should never get here ***");
						Thread.dumpStack();
					}
				}
				else if (start >= _cacheStart && (start+count) <= (_cacheStart+_cacheCount))
				{
					// The run fits, for example, with _cacheStart 100, _cacheCount 50, start 140
					// and count 10, since 150 <= 150. Count 11 would go to the base class.
					int sofs = (int)(start-_cacheStart);
					System.arraycopy(_resourceSpecs, sofs, resourceSpecs, 0, (int)count);
				}
				else
				{
					doSuper = true;
				}
			}
		}

		if (doSuper)
		{
			super.getResourceSpecs(resourceSpecs, start, count);
		}
	}

	/**
	 * Single-offset form of getResourceSpecs. A miss outside the window triggers a reload centred
	 * on the offset instead of a base-class call.
	 */
	public long getResourceSpec(long offset)
	{
		long spec = 0;
		boolean doReload = false;
		boolean doSuper = false;

		synchronized (_lock)
		{
			if (_desiredCacheCount == 0)
			{
				doSuper = true;
			}
			else
			{
				if (_resourceSpecs == null)
				{
					if (_cacheCount > 0)
					{
						// Same offset + 1 rule as in getResourceSpecs, so offset 0 gives spec 1.
						spec = offset + 1;
					}
					else
					{
						System.out.println("*** BuffereCDS.getResourceSpec should never get here ***");
						Thread.dumpStack();
					}
				}
				else if (offset >= _cacheStart && offset < (_cacheStart+_cacheCount))
				{
					// Example: _cacheStart 100 and offset 120 read _resourceSpecs[20].
					spec = _resourceSpecs[(int)(offset-_cacheStart)];
				}
				else
				{
					doReload = true;
				}
			}
		}

		// _lock was released above, so it is taken again here after _cdsinterface to keep the lock
		// order. The index assumes the reloaded window contains offset, with isResourceSpec false
		// telling the back end that target is an offset.
		if (doReload)
		{
			synchronized (_cdsinterface)
			{
				synchronized (_lock)
				{
					reloadCache(offset, false);
					spec = _resourceSpecs[(int)(offset-_cacheStart)];
				}
			}
		}

		if (doSuper)
		{
			spec = super.getResourceSpec(offset);
		}

		return spec;
	}

	/**
	 * Fetches a fresh window of _desiredCacheCount entries around target from the back end, along
	 * with values for every known property. It replaces the specs first and then each property's
	 * values. It does nothing when caching is off.
	 */
	private void reloadCache(long target, boolean isResourceSpec)
	{
		int iprop;

		if (_desiredCacheCount > 0)
		{
			long[] specs = new long[(int)_desiredCacheCount];
			boolean[][] isnull = new boolean[_propList.size()][(int)_desiredCacheCount];

			int nprop = _propList.size();
			int[] ptype = new int[nprop];
			Property tp = null;

			// ptype is built in _propList order, and the loop below reads br.getValues(iprop) by
			// the same index, so the two orders must agree.
			for (iprop = 0; iprop < nprop; iprop++)
			{
				tp = (Property)_propList.elementAt(iprop);
				ptype[iprop] = tp.getType();
			}

			// The back end receives the current handler key and the tracked data specs (null in
			// "all" mode or before any registration).
			long key = _serverEvMgr.getHandlerKey();
			long[] oldspecs = _serverEvMgr.getDataSpecs();

			BatchedResourceReturn br = _cdsinterface.getBatchedResources
				(this, key, ptype, target, (int)_desiredCacheCount, oldspecs, isResourceSpec);

			long coffset = br.getStartOffset();
			long[] newspecs = br.getSpecs();

			// setResourceSpecs must run before setCacheValues, because the latter fills only
			// _cacheCount entries and that count is set here.
			setResourceSpecs(newspecs, coffset);

			for (iprop = 0; iprop < nprop; iprop++)
			{
				setCacheValues(br.getValues(iprop), iprop);
			}
		}
	}

	/**
	 * Turns one property's raw value array from a batched reload into Value objects and installs
	 * them on the Property. The array's Java type is chosen by the property's type code.
	 */
	private void setCacheValues(Object vallist, int iprop)
	{
		int[] values = null;
		long[] lvalues = null;
		float[] fvalues = null;
		double[] dvalues = null;
		String[] svalues = null;
		Value[] pvals = null;

		Property p = (Property)_propList.elementAt(iprop);

		// type codes: 0-3 int arrays, 4/8/9 long arrays, 5 float, 6 double, 7 string
		switch (p.getType())
		{
		case CDSPTVBOOL:
		case CDSPTVBYTE:
		case CDSPTVSHORT:
		case CDSPTVINT:
			values = (int[])vallist;
			pvals = new Value[values.length];
			// The Value array has the raw array's length, but only the first _cacheCount entries
			// are filled; any later ones stay null.
			for (int i = 0; i < _cacheCount; i++) 
			{
				pvals[i] = new NumberValue( values[i] );
			}
			break;
		case CDSPTVLONG:
		case CDSPTVDATE:
		case CDSPTVCDS:
			lvalues = (long[])vallist;
			pvals = new Value[lvalues.length];
			for (int i = 0; i < _cacheCount; i++) 
			{
				pvals[i] = new NumberValue( lvalues[i] );
			}
			break;
		case CDSPTVFLOAT:
			fvalues = (float[])vallist;
			pvals = new Value[fvalues.length];
			for (int i = 0; i < _cacheCount; i++) 
			{
				pvals[i] = new NumberValue( fvalues[i] );
			}
			break;
		case CDSPTVDOUBLE:
			dvalues = (double[])vallist;
			pvals = new Value[dvalues.length];
			for (int i = 0; i < _cacheCount; i++) 
			{
				pvals[i] = new NumberValue( dvalues[i] );
			}
			break;
		case CDSPTVSTRING:
			svalues = (String[])vallist;
			pvals = new Value[svalues.length];
			for (int i = 0; i < _cacheCount; i++) 
			{
				pvals[i] = new StringValue( svalues[i] );
			}
			break;
		}
		// A type code outside the listed cases leaves pvals null, and null is what gets installed.
		p.setValues(pvals);
	}

	/**
	 * A new name gets the next offset and is appended, keeping _propHash and _propList in step. An
	 * existing name only has its values replaced; its type is left unchanged.
	 */
	public void addProperty(String name, Value[] values, int type)
	{
		synchronized (_lock)
		{
			Property p = (Property)_propHash.get(name);
			if (p == null)
			{
				p = new Property(name, values, _propList.size(), type);
				_propHash.put(name, p);
				_propList.add(p);
			}
			else
			{
				p.setValues(values);
			}
		}
	}

	/**
	 * Each typed overload wraps the raw values into Value objects and delegates to the Value[]
	 * form. _lock is re-entrant, so the nested synchronized block there is fine.
	 */
	public void addProperty(String name, String[] values, int ptype)
	{
		synchronized (_lock)
		{
			Value[] v = new Value[values.length];
			for (int i = 0; i < values.length; i++)
			{
				v[i] = new StringValue(values[i]);
			}
			addProperty(name, v, ptype);
		}
	}

	public void addProperty(String name, double[] values, int ptype)
	{
		synchronized (_lock)
		{
			Value[] v = new Value[values.length];
			for (int i = 0; i < values.length; i++)
			{
				v[i] = new NumberValue(values[i]);
			}
			addProperty(name, v, ptype);
		}
	}

	public void addProperty(String name, float[] values, int ptype)
	{
		synchronized (_lock)
		{
			Value[] v = new Value[values.length];
			for (int i = 0; i < values.length; i++)
			{
				v[i] = new NumberValue(values[i]);
			}
			addProperty(name, v, ptype);
		}
	}

	public void addProperty(String name, long[] values, int ptype)
	{
		synchronized (_lock)
		{
			Value[] v = new Value[values.length];
			for (int i = 0; i < values.length; i++)
			{
				v[i] = new NumberValue(values[i]);
			}
			addProperty(name, v, ptype);
		}
	}

	public void addProperty(String name, int[] values, int ptype)
	{
		synchronized (_lock)
		{
			Value [] v = new Value[values.length];
			for (int i = 0; i < values.length; i++)
			{
				v[i] = new NumberValue(values[i]);
			}
			addProperty(name, v, ptype);
		}
	}

	 
	public CDSFactory getCDSFactory()
	{
		return _factory;
	}

	public String getClassName()
	{
		return "BufferedCDS";
	}

	public boolean hasProperty(String propertyName)
	{
		synchronized (_lock)
		{
			return _propHash.containsKey(propertyName);
		}
	}

	/**
	 * First checks the window under _lock alone. On a miss it takes both monitors and tries a
	 * reload around the spec, and then the base class as a last resort.
	 */
	public boolean hasResourceSpec(long spec)
	{
		boolean has = false;

		synchronized (_lock)
		{
			has = (testOffset(spec) != -1);
		}

		if (!has)
		{
			synchronized (_cdsinterface)
			{
				synchronized (_lock)
				{
					has = cacheVerify(spec);
					if (!has)
					{
						has = super.hasResourceSpec(spec);
					}
				}
			}
		}
		return has;
	}

	public boolean hasResourceNames()
	{
		return false;
	}

	public com.rallazo.ccapi.cds.CDS getConfiguration()
	{
		return null;
	}

	public String getStringConfiguration()
	{
		synchronized (_lock)
		{
			return _cdsconfig;
		}
	}

	/**
	 * Returns the maintained counter, which can differ from the size of _allResourceSpecs when
	 * that set was never filled.
	 */
	public long getResourceCount()
	{
		synchronized (_lock)
		{
			return _resourceCount;
		}
	}

	public long getPropertyCount()
	{
		synchronized (_lock)
		{
			return _propList.size();
		}
	}

	/**
	 * Throws from elementAt for an offset outside the list, since Vector does not return null
	 * there.
	 */
	public String getPropertyName(int propertyOffset)
	{
		synchronized (_lock)
		{
			Property p = (Property)_propList.elementAt(propertyOffset);
			return p == null ? null : p.getName();
		}
	}

	/**
	 * An unknown name yields 0, the same value as the first property's offset.
	 */
	public int getPropertyOffset(String propertyName)
	{
		synchronized (_lock)
		{
			Property p = (Property)_propHash.get(propertyName);
			return p == null ? 0 : p.getPropOfs();
		}
	}

	/**
	 * An unknown name yields version 0.
	 */
	public long getPropertyVersion(String propertyName)
	{
		synchronized (_lock)
		{
			Property p = (Property)_propHash.get(propertyName);
			return p == null ? 0 : p.getSN();
		}
	}

	/**
	 * Builds the name-to-index map from the named property's cached values for indexes 0 to
	 * _resourceCount - 1, storing index + 1. Example: values "a", "b" give a→1 and b→2. A repeated
	 * name keeps the later index. An unknown property clears _keyName and leaves the map empty.
	 */
	public void setResourceName(String resourceName)
	{
		synchronized (_lock)
		{
			_keyNameHash = new Hashtable();

			Property p = (Property)_propHash.get(resourceName);
			if (p == null)
			{
				_keyName = null;
			}
			else
			{
				_keyName = resourceName;

				long count = _resourceCount;

				for (int i = 0; i < count; i++)
				{
					_keyNameHash.put(p.getValue(i).stringValue(), new Long(i + 1));
				}
			}
		}
	}

	/**
	 * Reads the resource's value in the key-name column through getStringValue, so a miss may
	 * reload the window. Returns null when no key name is set.
	 */
	public String getResourceName(long resourceSpec)
	{
		String val = null;

		synchronized (_lock)
		{
			if (_keyName != null)
			{
				val = getStringValue(_keyName, resourceSpec);
			}
		}

		return val;
	}

	/**
	 * Drops window entry ofs and the matching value from every property, so the parallel arrays
	 * stay aligned. Example: specs [10, 11, 12] with ofs 1 become [10, 12], and the rebuilt
	 * _keyHash maps 12 to index 1.
	 */
	private void removeLocalResource(long resourceSpec, int ofs)
	{
		_cacheCount--;
		long[] rspecs = new long[_cacheCount];
		System.arraycopy(_resourceSpecs, 0, rspecs, 0, ofs);
		System.arraycopy(_resourceSpecs, ofs + 1, rspecs, ofs, _cacheCount-ofs);
		// Rebuilding through setResourceSpecs renumbers _keyHash after the removed entry;
		// _cacheStart is unchanged.
		setResourceSpecs(rspecs, _cacheStart);

		int nprop = _propList.size();
		Property tp = null;

		for (int iprop = 0; iprop < nprop; iprop++)
		{
			tp = (Property)_propList.elementAt(iprop);
			tp.removeValue(ofs);
		}
	}

	/**
	 * Records the spec as a pending remove so the later structure notification does not decrement
	 * the count again. It then updates the counters and window locally and finally calls the base
	 * class outside _lock.
	 */
	public void removeResource(long resourceSpec)
	{
		synchronized (_lock)
		{
			Long rs = new Long(resourceSpec);
			_pendingRemoveSet.add(rs);
			if (_allResourceSpecs != null) _allResourceSpecs.remove(rs);

			_resourceCount--;

			int ofs = testOffset(resourceSpec);

			if (ofs >= 0)
			{
				removeLocalResource(resourceSpec, ofs);
			}
		}

		super.removeResource(resourceSpec);
	}

	/**
	 * The count drops by count up front. Each spec is then marked pending and removed from the
	 * window one at a time.
	 */
	public void removeResources(long[] resourceSpec, long count)
	{
		synchronized (_lock)
		{
			_resourceCount -= count;
			Long rs = null;

			for (int ires = 0, nres = (int)count; ires < nres; ires++)
			{
				rs = new Long(resourceSpec[ires]);
				_pendingRemoveSet.add(rs);
				if (_allResourceSpecs != null) _allResourceSpecs.remove(rs);
	
				// The offset is looked up again for each spec, because every local removal
				// rebuilds _keyHash and shifts later entries down by one.
				int ofs = testOffset(resourceSpec[ires]);
	
				if (ofs >= 0)
				{
					removeLocalResource(resourceSpec[ires], ofs);
				}
			}
		}

		super.removeResources(resourceSpec, count);
	}

	public com.rallazo.ccapi.cds.CDS getResourceRequiredProperties()
	{
		return super.getResourceRequiredProperties();
	}

	public boolean isValueNull(String propertyName, long resourceSpec)
	{
		return super.isValueNull(propertyName, resourceSpec);
	}

	/**
	 * There are three outcomes. With caching off, the base class answers. For an unknown property,
	 * false is returned without calling the base class. Otherwise the window answers, or, after a
	 * miss, a reload under both monitors does, with the base class used if the spec is still
	 * absent. p is fetched under the first lock and used after it; nothing in this class removes
	 * entries from _propHash.
	 */
	public boolean getBooleanValue(String propertyName, long resourceSpec)
	{
		boolean rval = false;
		boolean vset = false;
		Property p = null;
		int ofs = -1;
		boolean doSuper = false;

		synchronized (_lock)
		{
			if (_desiredCacheCount == 0)
			{
				doSuper = true;
			}
			else
			{
				p = (Property)_propHash.get(propertyName);

				// The early return happens while still inside the synchronized block; the monitor
				// is released on return.
				if (p == null) return rval;

				ofs = testOffset(resourceSpec);

				if (ofs > -1)
				{
					rval = p.getValue(ofs).booleanValue();
					vset = true;
				}
			}
		}

		if (doSuper)
		{
			rval = super.getBooleanValue(propertyName, resourceSpec);
		}
		else if (vset == false)
		{
			// _lock was dropped so that _cdsinterface can be taken first. The offset is recomputed
			// because the window may have changed in between.
			synchronized (_cdsinterface)
			{
				synchronized (_lock)
				{
					ofs = getOffset(resourceSpec);
					rval = ofs >= 0 ? p.getValue(ofs).booleanValue() : super.getBooleanValue(propertyName, resourceSpec);
				}
			}
		}

		return rval;
	}

	/**
	 * Same three-way flow as getBooleanValue, converting the cached Value with byteValue; an
	 * unknown property yields 0.
	 */
	public byte getByteValue(String propertyName, long resourceSpec)
	{
		byte rval = 0;
		boolean vset = false;
		Property p = null;
		int ofs = -1;
		boolean doSuper = false;

		synchronized (_lock)
		{
			if (_desiredCacheCount == 0)
			{
				doSuper = true;
			}
			else
			{
				p = (Property)_propHash.get(propertyName);
				if (p == null) return rval;

				ofs = testOffset(resourceSpec);

				if (ofs > -1)
				{
					rval = p.getValue(ofs).byteValue();
					vset = true;
				}
			}
		}

		if (doSuper)
		{
			rval = super.getByteValue(propertyName, resourceSpec);
		}
		else if (vset == false)
		{
			synchronized (_cdsinterface)
			{
				synchronized (_lock)
				{
					ofs = getOffset(resourceSpec);
					rval = ofs >= 0 ? p.getValue(ofs).byteValue() : super.getByteValue(propertyName, resourceSpec);
				}
			}
		}
		return rval;
	}

	/**
	 * Same flow as getBooleanValue, returning shortValue or 0 for an unknown property.
	 */
	public short getShortValue(String propertyName, long resourceSpec)
	{
		short rval = 0;
		boolean vset = false;
		Property p = null;
		int ofs = -1;
		boolean doSuper = false;

		synchronized (_lock)
		{
			if (_desiredCacheCount == 0)
			{
				doSuper = true;
			}
			else
			{
				p = (Property)_propHash.get(propertyName);
				if (p == null) return rval;

				ofs = testOffset(resourceSpec);

				if (ofs > -1)
				{
					rval = p.getValue(ofs).shortValue();
					vset = true;
				}
			}
		}

		if (doSuper)
		{
			rval = super.getShortValue(propertyName, resourceSpec);
		}
		else if (vset == false)
		{
			synchronized (_cdsinterface)
			{
				synchronized (_lock)
				{
					ofs = getOffset(resourceSpec);
					rval = ofs >= 0 ? p.getValue(ofs).shortValue() : super.getShortValue(propertyName, resourceSpec);
				}
			}
		}

		return rval;
	}

	/**
	 * Same flow as getBooleanValue, returning intValue or 0 for an unknown property.
	 */
	public int getIntValue(String propertyName, long resourceSpec)
	{
		int rval = 0;
		boolean vset = false;
		Property p = null;
		int ofs = -1;
		boolean doSuper = false;

		synchronized (_lock)
		{
			if (_desiredCacheCount == 0)
			{
				doSuper = true;
			}
			else
			{
				p = (Property)_propHash.get(propertyName);
				if (p == null) return rval;

				ofs = testOffset(resourceSpec);

				if (ofs > -1)
				{
					rval = p.getValue(ofs).intValue();
					vset = true;
				}
			}
		}

		if (doSuper)
		{
			rval = super.getIntValue(propertyName, resourceSpec);
		}
		else if (vset == false)
		{
			synchronized (_cdsinterface)
			{
				synchronized (_lock)
				{
					ofs = getOffset(resourceSpec);
					rval = ofs >= 0 ? p.getValue(ofs).intValue() : super.getIntValue(propertyName, resourceSpec);
				}
			}
		}

		return rval;
	}

	/**
	 * Same flow as getBooleanValue, returning longValue or 0 for an unknown property.
	 */
	public long getLongValue(String propertyName, long resourceSpec)
	{
		long rval = 0;
		boolean vset = false;
		Property p = null;
		int ofs = -1;
		boolean doSuper = false;

		synchronized (_lock)
		{
			if (_desiredCacheCount == 0)
			{
				doSuper = true;
			}
			else
			{
				p = (Property)_propHash.get(propertyName);
				if (p == null) return rval;

				ofs = testOffset(resourceSpec);

				if (ofs > -1)
				{
					rval = p.getValue(ofs).longValue();
					vset = true;
				}
			}
		}

		if (doSuper)
		{
			rval = super.getLongValue(propertyName, resourceSpec);
		}
		else if (vset == false)
		{
			synchronized (_cdsinterface)
			{
				synchronized (_lock)
				{
					ofs = getOffset(resourceSpec);
					rval = ofs >= 0 ? p.getValue(ofs).longValue() : super.getLongValue(propertyName, resourceSpec);
				}
			}
		}

		return rval;
	}

	/**
	 * Same flow as getBooleanValue, returning floatValue or 0 for an unknown property.
	 */
	public float getFloatValue(String propertyName, long resourceSpec)
	{
		float rval = 0;
		boolean vset = false;
		Property p = null;
		int ofs = -1;
		boolean doSuper = false;

		synchronized (_lock)
		{
			if (_desiredCacheCount == 0)
			{
				doSuper = true;
			}
			else
			{
				p = (Property)_propHash.get(propertyName);
				if (p == null) return rval;

				ofs = testOffset(resourceSpec);

				if (ofs > -1)
				{
					rval = p.getValue(ofs).floatValue();
					vset = true;
				}
			}
		}

		if (doSuper)
		{
			rval = super.getFloatValue(propertyName, resourceSpec);
		}
		else if (vset == false)
		{
			synchronized (_cdsinterface)
			{
				synchronized (_lock)
				{
					ofs = getOffset(resourceSpec);
					rval = ofs >= 0 ? p.getValue(ofs).floatValue() : super.getFloatValue(propertyName, resourceSpec);
				}
			}
		}

		return rval;
	}

	/**
	 * Same flow as getBooleanValue, returning doubleValue or 0 for an unknown property.
	 */
	public double getDoubleValue(String propertyName, long resourceSpec)
	{
		double rval = 0;
		boolean vset = false;
		Property p = null;
		int ofs = -1;
		boolean doSuper = false;

		synchronized (_lock)
		{
			if (_desiredCacheCount == 0)
			{
				doSuper = true;
			}
			else
			{
				p = (Property)_propHash.get(propertyName);
				if (p == null) return rval;

				ofs = testOffset(resourceSpec);

				if (ofs > -1)
				{
					rval = p.getValue(ofs).doubleValue();
					vset = true;
				}
			}
		}

		if (doSuper)
		{
			rval = super.getDoubleValue(propertyName, resourceSpec);
		}
		else if (vset == false)
		{
			synchronized (_cdsinterface)
			{
				synchronized (_lock)
				{
					ofs = getOffset(resourceSpec);
					rval = ofs >= 0 ? p.getValue(ofs).doubleValue() : super.getDoubleValue(propertyName, resourceSpec);
				}
			}
		}

		return rval;
	}

	/**
	 * Same flow as getBooleanValue, returning stringValue or null for an unknown property.
	 */
	public String getStringValue(String propertyName, long resourceSpec)
	{
		String rval = null;
		boolean vset = false;
		Property p = null;
		int ofs = -1;
		boolean doSuper = false;

		synchronized (_lock)
		{
			if (_desiredCacheCount == 0)
			{
				doSuper = true;
			}
			else
			{
				p = (Property)_propHash.get(propertyName);
				if (p == null) return rval;

				ofs = testOffset(resourceSpec);

				if (ofs > -1)
				{
					rval = p.getValue(ofs).stringValue();
					vset = true;
				}
			}
		}

		if (doSuper)
		{
			rval = super.getStringValue(propertyName, resourceSpec);
		}
		else if (vset == false)
		{
			synchronized (_cdsinterface)
			{
				synchronized (_lock)
				{
					ofs = getOffset(resourceSpec);
					rval = ofs >= 0 ? p.getValue(ofs).stringValue() : super.getStringValue(propertyName, resourceSpec);
				}
			}
		}

		return rval;
	}

	/**
	 * Follows the getBooleanValue flow but returns null for an unknown property. Cached values are
	 * whole seconds, as written by setDateValue.
	 */
	public Date getDateValue(String propertyName, long resourceSpec)
	{
		long rval = 0;
		boolean vset = false;
		Property p = null;
		int ofs = -1;
		boolean doSuper = false;

		synchronized (_lock)
		{
			if (_desiredCacheCount == 0)
			{
				doSuper = true;
			}
			else
			{
				p = (Property)_propHash.get(propertyName);

				if (p == null)
				{
					return null;
				}
				else
				{
					ofs = testOffset(resourceSpec);

					if (ofs > -1)
					{
						rval = p.getValue(ofs).longValue();
						vset = true;
					}
				}
			}
		}

		if (doSuper)
		{
			return super.getDateValue(propertyName, resourceSpec);
		}

		if (vset == false)
		{
			synchronized (_cdsinterface)
			{
				synchronized (_lock)
				{
					ofs = getOffset(resourceSpec);
					if (ofs < 0) return super.getDateValue(propertyName, resourceSpec);
					rval = p.getValue(ofs).longValue();
				}
			}
		}

		// Seconds become milliseconds: a cached 1500 gives new Date(1500000).
		return new Date(rval * 1000);
	}

	public com.rallazo.ccapi.cds.CDS getCDSValue(String propertyName, long resourceSpec)
	{
		System.out.println("BufferedCDS.getCDSValue not implemented");
		return null;
	}

	public void getBooleanValues(
		String propertyName,
		long[] resourceSpecs,
		int count,
		boolean[] values,
		boolean[] isNull)
	{
		boolean doSuper;

		// The cached window carries no null flags, so a known property's values and their isNull
		// come from the back end. When the property is unknown, neither is written.
		synchronized (_lock)
		{
			doSuper = _propHash.get(propertyName) != null;
		}

		if (doSuper)
		{
			super.getBooleanValues(propertyName, resourceSpecs, count, values, isNull);
		}
	}

	public void getByteValues(
		String propertyName,
		long[] resourceSpecs,
		int count,
		byte[] values,
		boolean[] isNull)
	{
		boolean doSuper;

		synchronized (_lock)
		{
			doSuper = _propHash.get(propertyName) != null;
		}

		if (doSuper)
		{
			super.getByteValues(propertyName, resourceSpecs, count, values, isNull);
		}
	}

	public void getShortValues(
		String propertyName,
		long[] resourceSpecs,
		int count,
		short[] values,
		boolean[] isNull)
	{
		boolean doSuper;

		synchronized (_lock)
		{
			doSuper = _propHash.get(propertyName) != null;
		}

		if (doSuper)
		{
			super.getShortValues(propertyName, resourceSpecs, count, values, isNull);
		}
	}

	public void getIntValues(String propertyName, long[] resourceSpecs, int count, int[] values, boolean[] isNull)
	{
		boolean doSuper;

		synchronized (_lock)
		{
			doSuper = _propHash.get(propertyName) != null;
		}

		if (doSuper)
		{
			super.getIntValues(propertyName, resourceSpecs, count, values, isNull);
		}
	}

	public void getLongValues(String propertyName, long[] resourceSpecs, int count, long[] values, boolean[] isNull)
	{
		boolean doSuper;

		synchronized (_lock)
		{
			doSuper = _propHash.get(propertyName) != null;
		}

		if (doSuper)
		{
			super.getLongValues(propertyName, resourceSpecs, count, values, isNull);
		}
	}

	public void getFloatValues(
		String propertyName,
		long[] resourceSpecs,
		int count,
		float[] values,
		boolean[] isNull)
	{
		boolean doSuper;

		synchronized (_lock)
		{
			doSuper = _propHash.get(propertyName) != null;
		}

		if (doSuper)
		{
			super.getFloatValues(propertyName, resourceSpecs, count, values, isNull);
		}
	}

	public void getDoubleValues(
		String propertyName,
		long[] resourceSpecs,
		int count,
		double[] values,
		boolean[] isNull)
	{
		boolean doSuper;

		synchronized (_lock)
		{
			doSuper = _propHash.get(propertyName) != null;
		}

		if (doSuper)
		{
			super.getDoubleValues(propertyName, resourceSpecs, count, values, isNull);
		}
	}

	public void getStringValues(
		String propertyName,
		long[] resourceSpecs,
		int count,
		String[] values,
		boolean[] isNull)
	{
		boolean doSuper;

		synchronized (_lock)
		{
			doSuper = _propHash.get(propertyName) != null;
		}

		if (doSuper)
		{
			super.getStringValues(propertyName, resourceSpecs, count, values, isNull);
		}
	}

	public void getDateValues(String propertyName, long[] resourceSpecs, int count, Date[] values, boolean[] isNull)
	{
		boolean doSuper;

		synchronized (_lock)
		{
			doSuper = _propHash.get(propertyName) != null;
		}

		if (doSuper)
		{
			super.getDateValues(propertyName, resourceSpecs, count, values, isNull);
		}
	}

	public void getCDSValues(
		String propertyName,
		long[] resourceSpecs,
		int count,
		com.rallazo.ccapi.cds.CDS[] values,
		boolean[] isNull)
	{
		System.out.println("BufferedCDS.getCDSValues not implemented");
	}

	/**
	 * Write-through: the cached copy is updated only when the spec is in the window and the
	 * property is known. The base class is called in every case, after _lock is released.
	 */
	public void setBooleanValue(String propertyName, long resourceSpec, boolean value)
	{
		synchronized (_lock)
		{
			int offset = testOffset(resourceSpec);

			if (offset >= 0)
			{
				Property p = (Property)_propHash.get(propertyName);
				// Booleans are cached as the numbers 1 and 0, which the cached-value read in
				// getBooleanValue reads back.
				if (p != null) p.setValue(offset, new NumberValue(value ? 1 : 0));
			}
		}

		super.setBooleanValue(propertyName, resourceSpec, value);
	}

	public void setByteValue(String propertyName, long resourceSpec, byte value)
	{
		synchronized (_lock)
		{
			int offset = testOffset(resourceSpec);

			if (offset >= 0)
			{
				Property p = (Property)_propHash.get(propertyName);
				if (p != null) p.setValue(offset, new NumberValue(value));
			}
		}

		super.setByteValue(propertyName, resourceSpec, value);
	}

	public void setShortValue(String propertyName, long resourceSpec, short value)
	{
		synchronized (_lock)
		{
			int offset = testOffset(resourceSpec);

			if (offset >= 0)
			{
				Property p = (Property)_propHash.get(propertyName);
				if (p != null) p.setValue(offset, new NumberValue(value));
			}
		}

		super.setShortValue(propertyName, resourceSpec, value);
	}

	public void setIntValue(String propertyName, long resourceSpec, int value)
	{
		synchronized (_lock)
		{
			int offset = testOffset(resourceSpec);

			if (offset >= 0)
			{
				Property p = (Property)_propHash.get(propertyName);
				if (p != null) p.setValue(offset, new NumberValue(value));
			}
		}

		super.setIntValue(propertyName, resourceSpec, value);
	}

	public void setLongValue(String propertyName, long resourceSpec, long value)
	{
		synchronized (_lock)
		{
			int offset = testOffset(resourceSpec);

			if (offset >= 0)
			{
				Property p = (Property)_propHash.get(propertyName);
				if (p != null) p.setValue(offset, new NumberValue(value));
			}
		}

		super.setLongValue(propertyName, resourceSpec, value);
	}

	public void setFloatValue(String propertyName, long resourceSpec, float value)
	{
		synchronized (_lock)
		{
			int offset = testOffset(resourceSpec);

			if (offset >= 0)
			{
				Property p = (Property)_propHash.get(propertyName);
				if (p != null) p.setValue(offset, new NumberValue(value));
			}
		}

		super.setFloatValue(propertyName, resourceSpec, value);
	}

	public void setDoubleValue(String propertyName, long resourceSpec, double value)
	{
		synchronized (_lock)
		{
			int offset = testOffset(resourceSpec);

			if (offset >= 0)
			{
				Property p = (Property)_propHash.get(propertyName);
				if (p != null) p.setValue(offset, new NumberValue(value));
			}
		}

		super.setDoubleValue(propertyName, resourceSpec, value);
	}

	public void setStringValue(String propertyName, long resourceSpec, String value)
	{
		synchronized (_lock)
		{
			int offset = testOffset(resourceSpec);

			if (offset >= 0)
			{
				Property p = (Property)_propHash.get(propertyName);
				if (p != null) p.setValue(offset, new StringValue(value));
			}
		}

		super.setStringValue(propertyName, resourceSpec, value);
	}

	public void setDateValue(String propertyName, long resourceSpec, Date value)
	{
		synchronized (_lock)
		{
			int offset = testOffset(resourceSpec);

			if (offset >= 0)
			{
				Property p = (Property)_propHash.get(propertyName);
				// cached dates are kept in seconds
				if (p != null) p.setValue(offset, new NumberValue(value.getTime() / 1000));
			}
		}

		super.setDateValue(propertyName, resourceSpec, value);
	}

	public void setCDSValue(String propertyName, long resourceSpec, com.rallazo.ccapi.cds.CDS value)
	{
		System.out.println("BufferedCDS.setCDSValue not supported");
	}

	///// METHODS

	/**
	* Return the count of the methods that this object supports.
	*/
	public int getMethodCount()
	{
		return 2;
	}

	public String getMethodName(int methodOffset)
	{
		return null;
	}

	public com.rallazo.ccapi.cds.CDS getMethodParameters(String methodName)
	{
		System.out.println("BufferedCDS.getMethodParameters is not implemented");
		return null;
	}

	public com.rallazo.ccapi.cds.CDS callMethod(
		String methodName,
		com.rallazo.ccapi.cds.CDS methodParameters,
		long[] resourceSpecs,
		int count)
	{
		return null;
	}

	public void notifyMethod(
		String methodName,
		com.rallazo.ccapi.cds.CDS methodParameters,
		long[] resourceSpecs,
		int count)
	{
	}

	/**
	* For a given method, register the handler.
	*/
	public void registerMethodHandler(
		String methodName,
		com.rallazo.ccapi.cds.CDS methodRegistrationParameters,
		CDSMethodHandler methodHandler,
		long[] resourceSpecs,
		int count)
	{
		// Registration only updates client-side bookkeeping; a value-change registration also
		// registers specs with the back end, which is why _cdsinterface is held.
		synchronized (_cdsinterface)
		{
			synchronized (_lock)
			{
				_clientEvMgr.addHandler
					(methodName, methodRegistrationParameters, methodHandler, resourceSpecs);
			}
		}
	}

	/**
	* Cancel the registration for a given method.
	*/
	public void cancelMethodRegistration(
		String methodName,
		com.rallazo.ccapi.cds.CDS methodRegistrationParameters,
		CDSMethodHandler methodHandler,
		long[] resourceSpecs,
		int count)
	{
		// Removal is client-side only; the server-side spec set in serverEventManager is not
		// reduced.
		synchronized (_cdsinterface)
		{
			synchronized (_lock)
			{
				_clientEvMgr.removeHandler
					(methodName, methodRegistrationParameters, methodHandler, resourceSpecs);
			}
		}
	}

	///// STRUCTURE MANAGEMENT METHODS

	public boolean lockStructure(int msToWaitForLock)
	{
		return false;
	}

	public void unlockStructure()
	{
	}

	///// TRANSACTION MANAGEMENT METHODS

	public void startTransaction()
	{
	}

	public void commitTransaction()
	{
	}

	public void abortTransaction()
	{
	}

	/**
	 * Applies an incoming notification to the local state before passing it to client handlers, so
	 * handlers that read back through this object see the new values.
	 */
	public void handleNotifyMethod(com.rallazo.ccapi.cds.CDS cds, com.rallazo.ccapi.cds.CDS parameters, long[] resourceSpecs, int count)
	{
		synchronized (_cdsinterface)
		{
			synchronized (_lock)
			{
				// A notification whose first property is "added" is treated as a structure change;
				// anything else is treated as value changes.
				if (cds.getPropertyName(0).equals("added"))
				{
					handleStructUpdate(cds, parameters, resourceSpecs, count);
					_clientEvMgr.handleNotifyStructMethod(cds, parameters, resourceSpecs, count);
				}
				else
				{
					handleDataUpdate(cds, parameters, resourceSpecs, count);
					_clientEvMgr.handleNotifyDataMethod(cds, parameters, resourceSpecs, count);
				}
			}
		}
	}

	/**
	 * For each spec, the "added" flag decides between add and remove. A spec found in the matching
	 * pending set was already counted by a local call and is only taken out of that set. Otherwise
	 * the count, the spec set and the window are updated here.
	 */
	private void handleStructUpdate(com.rallazo.ccapi.cds.CDS cds, com.rallazo.ccapi.cds.CDS parameters, long[] resourceSpecs, int count)
	{
		boolean pendingRemove = false;

		for (int i = 0; i < count; i++)
		{
			Long rs = new Long(resourceSpecs[i]);			
			boolean add = cds.getBooleanValue("added", resourceSpecs[i]);

			if (add)
			{
				// Example: addResource returned spec 42 and put it in _pendingAddSet. When the
				// notification adds 42, the entry is consumed and _resourceCount is not raised
				// again.
				if (_pendingAddSet.remove(rs) == false)
				{
					_resourceCount++;
					if (_allResourceSpecs != null) _allResourceSpecs.add(rs);
				}
			}
			else
			{
				// pendingRemove is reassigned for every spec, so it reflects only the current one.
				pendingRemove = _pendingRemoveSet.remove(rs);

				if (pendingRemove == false)
				{
					_resourceCount--;

					if (_allResourceSpecs != null) _allResourceSpecs.remove(rs);
					// This window removal repeats the removeLocalResource steps: shrink the spec
					// array, rebuild the index, drop the value at ofs from each property.
					int ofs = testOffset(resourceSpecs[i]);

					if (ofs >= 0)
					{
						_cacheCount--;
						long[] rspecs = new long[_cacheCount];
						System.arraycopy(_resourceSpecs, 0, rspecs, 0, ofs);
						System.arraycopy(_resourceSpecs, ofs+1, rspecs, ofs, _cacheCount-ofs);
						setResourceSpecs(rspecs, _cacheStart);

						int nprop = _propList.size();
						Property tp = null;
						for (int iprop = 0; iprop < nprop; iprop++)
						{
							tp = (Property)_propList.elementAt(iprop);
							tp.removeValue(ofs);
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the new values of every property named in the notification into the window. Specs
	 * outside the window are skipped. Each property must already be known here, since its cached
	 * type selects the batch getter.
	 */
	private void handleDataUpdate(com.rallazo.ccapi.cds.CDS cds, com.rallazo.ccapi.cds.CDS parameters, long[] resourceSpecs, int count)
	{
		if (count > 0)
		{
			int i;
			int nprop = (int)cds.getPropertyCount();
			boolean[] isnull = new boolean[count];
			for (int iprop = 0; iprop < nprop; iprop++)
			{
				String pname = cds.getPropertyName(iprop);
				Property p = (Property)_propHash.get(pname);
				int tofs;

				// Bool, byte and short are fetched as int, and date and CDS as long, matching the
				// layouts used by setCacheValues.
				switch (p.getType())
				{
				case CDSPTVBOOL:
				case CDSPTVBYTE:
				case CDSPTVSHORT:
				case CDSPTVINT:
					int[] values = new int[count];
					cds.getIntValues(pname, resourceSpecs, count, values, isnull);
					for (i = 0; i < count; i++)
					{
						// Offsets are looked up per spec, because a notification's specs need not
						// be contiguous or in window order.
						tofs = testOffset(resourceSpecs[i]);
						if (tofs >= 0) p.setValue(tofs, new NumberValue(values[i]));
					}
					break;
				case CDSPTVLONG:
				case CDSPTVDATE:
				case CDSPTVCDS:
					long[] lvalues = new long[count];
					cds.getLongValues(pname, resourceSpecs, count, lvalues, isnull);
					for (i = 0; i < count; i++)
					{
						tofs = testOffset(resourceSpecs[i]);
						if (tofs >= 0) p.setValue(tofs, new NumberValue(lvalues[i]));
					}
					break;
				case CDSPTVFLOAT:
					float[] fvalues = new float[count];
					cds.getFloatValues(pname, resourceSpecs, count, fvalues, isnull);
					for (i = 0; i < count; i++)
					{
						tofs = testOffset(resourceSpecs[i]);
						if (tofs >= 0) p.setValue(tofs, new NumberValue(fvalues[i]));
					}
					break;
				case CDSPTVDOUBLE:
					double[] dvalues = new double[count];
					cds.getDoubleValues(pname, resourceSpecs, count, dvalues, isnull);
					for (i = 0; i < count; i++)
					{
						tofs = testOffset(resourceSpecs[i]);
						if (tofs >= 0) p.setValue(tofs, new NumberValue(dvalues[i]));
					}
					break;
				case CDSPTVSTRING:
					String[] svalues = new String[count];
					cds.getStringValues(pname, resourceSpecs, count, svalues, isnull);
					for (i = 0; i < count; i++)
					{
						tofs = testOffset(resourceSpecs[i]);
						if (tofs >= 0) p.setValue(tofs, new StringValue(svalues[i]));
					}
					break;
				}
			}
		}
	}

	/**
	 * Adds through the interface, then counts the new spec at once and marks it pending. Its later
	 * "added" notification is then absorbed by handleStructUpdate.
	 */
	public long addResource(com.rallazo.ccapi.cds.CDS requiredProperties)
	{
		long rval = 0;

		synchronized (_cdsinterface)
		{
			synchronized (_lock)
			{
				rval = _cdsinterface.addResource(this, (CDS) requiredProperties);
				_resourceCount++;
				Long rs = new Long(rval);
				_pendingAddSet.add(rs);
				if (_allResourceSpecs != null) _allResourceSpecs.add(rs);
			}
		}

		return rval;
	}

	/**
	 * The interface fills resourceSpecs, and the loop reads it afterwards, so the call must come
	 * first.
	 */
	public void addResources(com.rallazo.ccapi.cds.CDS requiredProperties, long[] resourceSpecs, long count)
	{
		synchronized (_cdsinterface)
		{
			synchronized (_lock)
			{
				_cdsinterface.addResources(this, (CDS) requiredProperties, resourceSpecs, count);
	
				Long rs = null;

				// The first count elements of resourceSpecs are marked pending, and _resourceCount
				// grows by count.
				for (int i = 0; i < count; i++)
				{
					rs = new Long(resourceSpecs[i]);
					_pendingAddSet.add(rs);
					if (_allResourceSpecs != null) _allResourceSpecs.add(rs);
				}
	
				_resourceCount += count;
			}
		}
	}

	/**
	 * Returns the internal set itself, not a copy, so callers see later changes. It is null until
	 * setSpecList has been called.
	 */
	public Collection getSpecList()
	{
		synchronized (_lock)
		{
			return _allResourceSpecs;
		}
	}

	/**
	 * Replaces the full spec set. From then on, add, remove and structure paths keep it up to
	 * date.
	 */
	public void setSpecList(long[] allspecs)
	{
		synchronized (_lock)
		{
			_allResourceSpecs = new HashSet(allspecs.length);
			for (int i = 0; i < allspecs.length; i++)
			{
				_allResourceSpecs.add(new Long(allspecs[i]));
			}
		}
	}

	public CDSMethodHandler getHandlerObject()
	{
		synchronized (_lock)
		{
			// Returns the handler object installed by setEventHandler, or null before that.
			return _serverEvMgr.getHandlerObject();
		}
	}

	/**
	 * Precondition: the name must be known; an unknown name leaves p null and getType is called on
	 * it.
	 */
	public int getPropertyType(String propertyName)
	{
		synchronized (_lock)
		{
			Property p = (Property)_propHash.get(propertyName);
			return p.getType();
		}
	}
}
