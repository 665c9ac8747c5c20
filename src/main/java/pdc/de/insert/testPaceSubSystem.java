package pdc.de.insert;

import com.rallazo.ccapi.cds.CDS;
import com.rallazo.ccapi.cds.CDSFactory;

import java.util.HashMap;
import java.util.Hashtable;

import pdc.pace.subsys.PaceSubSystem;

// NOTE: implementation of PaceSubSystem suitable for
// NOTE: standalone testing for lightweight objects

class testPaceSubSystem implements PaceSubSystem
{
	/**
	 * These defaults are always replaced, because the only constructor assigns all three fields.
	 */
	String _fdef="CsvCDS:FileName=config/aspsessionfactory.csv";
	String _host = "localhost";
	int _port = 20024;
	CDSFactory _fact = null;
	/**
	 * This caches one CDS per name so the factory is asked only once per name.
	 */
	Hashtable _cdss = new Hashtable();

	public testPaceSubSystem(String factdef, String host, int port)
	{
		_fdef = factdef;
		_host = host;
		_port = port;
		// The class is fully qualified because its simple name clashes with the imported
		// com.rallazo.ccapi.cds.CDSFactory.
		_fact = new pdc.cds.CDSFactory(factdef, host, port);
	}

	//----------------------------------
	// return a cds to work with
	//----------------------------------
	public CDS getCDS(String name)
	{
		CDS cds = (CDS)_cdss.get(name);
		if (cds == null) {
			cds = _fact.getCDS(name, true);
			// Hashtable rejects null values, so a null from the factory makes this put throw
			// NullPointerException.
			_cdss.put(name,cds);
		}
		return cds;
	}

	//----------------------------------
	// return the CDS factory
	//----------------------------------
	public CDSFactory getCDSFactory() { return _fact; }

	//----------------------------------------
	// indexing is not supported here; always returns null
	//----------------------------------------
	public HashMap indexCdsByName(String cdsname, String propname)
	{
		return null;
	}
};
