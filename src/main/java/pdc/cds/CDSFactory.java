package pdc.cds;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import pdc.objmgr.ManagerResourceInterface;
import pdc.utils.Log;
import pdc.utils.PDCEnv;

/**
 * Implementation of the CDSFactory interface that delegates every call to a cdsinterface back
 * end: the class named by pdc.cds.class (pdc.cds.cdsnet when none is named), or a cdsnet for the
 * host and port given.
 */
public class CDSFactory implements com.rallazo.ccapi.cds.CDSFactory, ManagerResourceInterface
{
	/** Every live factory, held weakly, for DecrementReferenceCount to clean up. */
	static final Set _Factories = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap()));
	static int _ReferenceCount = 0;
	static String _RefMutex = "";

	cdsinterface _ci;
	long _factoryID;
	FactoryConfiguration _config;

	public CDSFactory(String def)
	{
		this(def, newInterface());
	}

	public CDSFactory(String def, String host, int port)
	{
		this(def, newInterface(host, port));
	}

	CDSFactory(String def, cdsinterface ci)
	{
		_ci = ci;
		_config = new FactoryConfiguration();
		_factoryID = _ci.createFactory(def, _config, this);
		if (_factoryID == 0) {
			_ci.dispose();
			throw new CDSException("Could not create factory " + def);
		}
		_Factories.add(this);
	}

	public CDSFactory(cdsinterface ci, long factoryId, FactoryConfiguration cfg)
	{
		_ci = ci;
		_factoryID = factoryId;
		_config = cfg;
		_Factories.add(this);
	}

	static cdsinterface newInterface()
	{
		String cname = PDCEnv.getProperty("pdc.cds.class", "pdc.cds.cdsnet");
		try {
			return (cdsinterface) Class.forName(cname).newInstance();
		}
		catch (Exception e) {
			throw new CDSException("Could not create CDS interface " + cname + ": " + e);
		}
	}

	static cdsinterface newInterface(String host, int port)
	{
		try {
			return new cdsnet(host, port);
		}
		catch (Exception e) {
			throw new CDSException("Could not connect to " + host + ":" + port + ": " + e);
		}
	}

	public static CDSFactory loadFactory(String def)
	{
		try {
			CDSFactory f = new CDSFactory(def);
			f.setPollForEvents(true);
			return f;
		}
		catch (Exception | UnsatisfiedLinkError e) {
			Log.error("Could not load factory " + def + ": " + e);
			return null;
		}
	}

	public static CDSFactory loadFactory(String def, String host, int port)
	{
		return loadFactory(def, host, port, true);
	}

	public static CDSFactory loadFactory(String def, String host, int port, boolean poll)
	{
		try {
			CDSFactory f = new CDSFactory(def, host, port);
			f.setPollForEvents(poll);
			return f;
		}
		catch (Exception | UnsatisfiedLinkError e) {
			Log.error("Could not load factory " + def + " from " + host + ":" + port + ": " + e);
			return null;
		}
	}

	public static CDSFactory loadFactory(String def, String host, String strport, String service)
	{
		try {
			CDSFactory f = new CDSFactory(def, new cdsnet(host, strport, service));
			f.setPollForEvents(true);
			return f;
		}
		catch (Exception | UnsatisfiedLinkError e) {
			Log.error("Could not load factory " + def + " from " + host + ":" + strport + " (" + service + "): " + e);
			return null;
		}
	}

	public static void IncrementReferenceCount()
	{
		synchronized (_RefMutex) {
			_ReferenceCount++;
		}
	}

	/**
	 * At zero every factory is cleaned up and the monitor closed.
	 */
	public static void DecrementReferenceCount()
	{
		synchronized (_RefMutex) {
			_ReferenceCount--;
			if (_ReferenceCount <= 0) {
				_ReferenceCount = 0;
				Object[] fs = _Factories.toArray();
				for (int i = 0; i < fs.length; i++)
					((CDSFactory) fs[i]).cleanup();
				CDSFactoryMonitor.CloseMonitor();
			}
		}
	}

	public long getFactoryID() { return _factoryID; }

	public void setFactoryID(long id) { _factoryID = id; }

	public void setPollForEvents(boolean poll)
	{
		if (poll)
			CDSFactoryMonitor.AddFactory(this);
		else
			CDSFactoryMonitor.RemoveFactory(this);
	}

	public void cleanup()
	{
		setPollForEvents(false);
		_Factories.remove(this);
		_ci.dispose();
	}

	public boolean refresh() { return _ci.refresh(this); }

	public boolean isCached(com.rallazo.ccapi.cds.CDS cds) { return _ci.isCached(this, (CDS) cds); }

	public com.rallazo.ccapi.cds.CDS getCDS(String cdsName, boolean create)
	{
		return _ci.getCDS(this, cdsName, create, -1);
	}

	public com.rallazo.ccapi.cds.CDS getReference(com.rallazo.ccapi.cds.CDS cds)
	{
		long id = _ci.getReference(this, (CDS) cds);
		BufferedCDS ref = new BufferedCDS(id, _ci, this, cds.getStringConfiguration());
		// The reference caches nothing and reads through the back end, which gives its count and
		// its properties (a BufferedCDS answers both from what it holds).
		ref.setResourceCount(_ci.getResourceCount(ref));
		for (int i = 0, n = (int) _ci.getPropertyCount(ref); i < n; i++)
		{
			String name = _ci.getPropertyName(ref, i);
			ref.addProperty(name, (Value[]) null, _ci.getPropertyType(ref, name));
		}
		return ref;
	}

	/**
	 * The handle is zeroed so that CDS.finalize does not release it a second time. A CDS without a
	 * back-end handle (a RamCDS, an unopened or released CDS) has nothing to release, nor has a CDS
	 * of a factory that DecrementReferenceCount cleaned up (an applet's stop lowers the count before
	 * it releases its CDS): the server dropped it with the connection.
	 */
	public void releaseCDS(com.rallazo.ccapi.cds.CDS cds)
	{
		if (!(cds instanceof CDS) || ((CDS) cds).getAddressValue() <= 0)
			return;
		CDS c = (CDS) cds;
		if (_Factories.contains(this))
			_ci.releaseCDS(this, c);
		c.setAddressValue(0);
	}

	public void setVariable(String name, String value) { _ci.setVariable(this, name, value); }

	public String getVariable(String name) { return _ci.getVariable(this, name); }

	public void sync() { _ci.factsync(this); }

	public void pollForEvents()
	{
		String err = _ci.pollForEvents(this);
		if (err != null)
			Log.error("CDSFactory pollForEvents: " + err);
	}

	public void lock() { _ci.lock(this); }

	public void unlock() { _ci.unlock(this); }

	public void waitForNextEvent(int millisecondsTimeout) { _ci.waitForNextEvent(this, millisecondsTimeout); }

	public void waitForNextEvent() { _ci.waitForNextEvent(this); }
}
