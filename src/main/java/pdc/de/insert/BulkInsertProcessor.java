/*
 * Bulk-inserts resources described by a flat property set whose keys have the form alias.property,
 * where each alias._cdsdef names the CDS definition that alias's resource goes into. insert groups
 * aliases by definition and property names by alias, then runs processCDS once per definition.
 * processCDS fills a cached required-properties CDS with one row per alias, adds the resources,
 * writes each new key back as alias.<key property>, then sets the remaining updatable values.
 * Values starting with "_$" name another property; getPropValue follows them and, when the target
 * is still unset, processes that alias's definition first, so referenced resources are inserted
 * before those pointing at them. Caches keyed by configuration survive between insert calls;
 * grouping and processed state are rebuilt each call.
 */
package pdc.de.insert;

import com.rallazo.ccapi.cds.CDS;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import pdc.de.Properties;
import pdc.pace.subsys.PaceSubSystem;

public class BulkInsertProcessor {

	PaceSubSystem _pace;

	/**
	 * Input of the current insert call; processCDS also writes each new resource key into it so
	 * later "_$" references can resolve.
	 */
	Properties _userprops;
	/**
	 * Definition name to Vector of its aliases; the Vector order is the row order used for values
	 * and new keys.
	 */
	Hashtable _cdstoalias;
	Hashtable _aliastoprop;
	/**
	 * Definitions already started, marked before any work so recursive calls from getPropValue
	 * never insert a definition twice.
	 */
	HashSet _processed;
	/**
	 * This and the two caches below are keyed by the CDS configuration string and are kept across
	 * insert calls.
	 */
	Hashtable _rcdss = new Hashtable();
	Hashtable _pcdss = new Hashtable();
	Properties _pkprops = new Properties();

	public BulkInsertProcessor(PaceSubSystem pace) {
		_pace = pace;
	}

	public void insert(Properties p) {
		_userprops = p;
		// Rebuilt per call so aliases from an earlier call never leak in, while the configuration
		// caches stay.
		_cdstoalias = new Hashtable();
		_aliastoprop = new Hashtable();
		_processed = new HashSet();

		Enumeration keys = _userprops.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			String val = _userprops.getProperty(key);
			String alias = getAliasName(key);
			String prop = getPropName(key);
			// A key with no dot gives alias "" and the whole key as property, so a bare _cdsdef
			// key registers the empty alias, while any other dotless key is dropped by the alias
			// test below.
			if (prop.equals("_cdsdef")) {
				Vector alist = (Vector)_cdstoalias.get(val);
				if (alist == null) {
					alist = new Vector();
					_cdstoalias.put(val,alist);
				}
				alist.add(alias);
			} else if (!alias.equals("")) {
				HashSet props = (HashSet)_aliastoprop.get(alias);
				if (props == null) {
					props = new HashSet();
					_aliastoprop.put(alias,props);
				}
				props.add(prop);
			}
		}

		// Only a starting order: processCDS skips definitions already handled through references.
		keys = _cdstoalias.keys();
		while (keys.hasMoreElements()) {
			String cdsdef = (String)keys.nextElement();
			processCDS(cdsdef);
		}
	}

	/**
	 * Splits at the first dot: "tline_PSR.FK_Class" gives alias "tline_PSR" and property
	 * "FK_Class"; any later dot stays in the property name.
	 */
	protected String getAliasName(String name) {
		int pofs = name.indexOf('.');
		return pofs >= 0 ? name.substring(0, pofs) : "";
	}

	protected String getPropName(String name) {
		int pofs = name.indexOf('.');
		return pofs >= 0 ? name.substring(pofs+1) : name;
	}

	/**
	 * Caches the wrapper per configuration, so the row count it tracks carries over between
	 * definitions sharing a configuration and between insert calls.
	 */
	public cdsCacheWrapper getReqProp(CDS cds) {
		String name = cds.getStringConfiguration();
		cdsCacheWrapper rcds = (cdsCacheWrapper)_rcdss.get(name);
		if (rcds == null) {
			CDS rpcds = cds.getResourceRequiredProperties();
			rcds = new cdsCacheWrapper(rpcds);
			_rcdss.put(name, rcds);
		}
		return rcds;
	}

	public CDS getPropCDS(CDS cds) {
		String name = cds.getStringConfiguration();
		CDS pcds = (CDS)_pcdss.get(name);
		if (pcds == null) {
			pcds = cds.getPropertyDefinitions();
			_pcdss.put(name, pcds);
		}
		return pcds;
	}

	protected void processCDS(String cdsdef) {
		// Marked before inserting, so a reference back to this definition from one of its own
		// values finds it processed and is reported unresolved instead of recursing.
		if (_processed.contains(cdsdef)) return;
		_processed.add(cdsdef);

		// ****** Get list of aliases and properties for each
		Vector alistv = (Vector)_cdstoalias.get(cdsdef);
		String[] alist = new String[alistv.size()];
		alist = (String[])alistv.toArray(alist);

		// Union over every alias of this definition; a property given for any alias is written for
		// all rows, and aliases lacking it get "" from getPropValue.
		HashSet fullpropset = new HashSet();
		for (int i = 0; i < alist.length; i++) {
			String alias = alist[i];
			HashSet propset = (HashSet)_aliastoprop.get(alias);
			if (propset != null) {
				Iterator properties = propset.iterator();
				while (properties.hasNext()) {
					String propname = (String)properties.next();
					fullpropset.add(propname);
				}
			}
		}

		// ****** Create resources
		int rcount = alist.length;
		int pcount = fullpropset.size();
		CDS cds = _pace.getCDS(cdsdef);
		cdsCacheWrapper reqw = getReqProp(cds);
		CDS req = reqw.getCDS();

		long[] reqspecs = new long[rcount];
		String[] values = new String[rcount];
		boolean[] isnull = new boolean[rcount];
		HashSet reqprop = new HashSet();

		// Ensure we have enough resources defined in the cache
		if (reqw.getPropertyCount() > 0 && reqw.getResourceCount() < rcount) {
			int icount = (int)(rcount - reqw.getResourceCount());
			reqw.addResources(null, reqspecs, icount);
		}

		// Required rows are addressed by position 1..rcount, one per alias in alist order.
		for (int i = 0; i < rcount; i++)
			reqspecs[i] = i+1;

		// Set required props
		for (int i = 0; i < reqw.getPropertyCount(); i++) {
			String pname = reqw.getPropertyName(i);
			if (fullpropset.contains(pname)) {
				reqprop.add(pname);

				// Create the list of values
				for (int j = 0; j < alist.length; j++) {
					// getPropValue may insert other definitions here while resolving references.
					values[j] = getPropValue(alist[j],pname);
				}
				req.setStringValues(pname, reqspecs, rcount, values);
			} else {
				System.out.println("Missing required property: " + pname + " for " + cdsdef);
			}
		}

		// ****** Add resources
		long[] newspecs = new long[rcount];
		// After this call the code treats newspecs[i] as the key of the resource created for
		// alist[i].
		cds.addResources(req, newspecs, rcount);

		String pkprop = getPKProp(cds);
		for (int i = 0; i < alist.length; i++) {
			String pname = alist[i] + "." + pkprop;
			// This write is what lets "_$alias.<key>" references in other definitions resolve to a
			// number.
			_userprops.replaceProperty(pname, "" + newspecs[i]);
		}

		// ****** Set values
		for (int i = 0; i < cds.getPropertyCount(); i++) {
			String pname = cds.getPropertyName(i);
			// Only input properties not already passed as required, and reported updatable by
			// hasPropertyUpdate, are written.
			if (fullpropset.contains(pname) && !reqprop.contains(pname)) {
				if (cds.hasPropertyUpdate(pname)) {
					// Create the list of values
					for (int j = 0; j < alist.length; j++) {
						values[j] = getPropValue(alist[j],pname);
					}
					cds.setStringValues(pname, newspecs, rcount, values);
				}
			}
		}
	}

	public String getPropValue(String alias, String prop) {
		String pname = alias == null ? prop : alias + "." + prop;
		String value = _userprops.getProperty(pname,"");

		// Follows chains of references. E.g. "_$from_PSR.PK_PowerSystemResource" while that key is
		// unset: from_PSR._cdsdef gives de2_psr, which is processed and writes the new key, then
		// the reference is restored so the next pass reads the number.
		while (value.startsWith("_$")) {
			String vpname = value.substring(2);
			value = _userprops.getProperty(vpname,"");
			if (value.equals("")) {
				String vcdsprop = getAliasName(vpname) + "._cdsdef";
				String vcdsdef = _userprops.getProperty(vcdsprop,"");
				// Unresolvable when the target alias has no definition or its definition was
				// already processed without setting the value.
				if (vcdsdef.equals("") || _processed.contains(vcdsdef)) {
					System.out.println("Error: Can not resolve " + pname + " variable: " + vpname);
					value = "";
					break;
				} else {
					processCDS(vcdsdef);
					value = "_$" + vpname;
				}
			}
		}
		return value;
	}

	protected String getPKProp(CDS cds) {
		// Reads PropIsKey for rows 1..count of the property-definitions CDS and takes PropName of
		// the first true row; an empty result counts as uncached and is looked up again next time.
		String name = cds.getStringConfiguration();
		String propname = _pkprops.getProperty(name,"");
		if (propname.equals("")) {
			CDS propcds = getPropCDS(cds);
			int rcount = (int)propcds.getResourceCount();
			long[] rs = new long[rcount];
			for (int i = 0; i < rcount; i++) rs[i] = i+1;
			boolean[] ispk = new boolean[rcount];
			boolean[] isnull = new boolean[rcount];
			propcds.getBooleanValues("PropIsKey", rs, rcount, ispk, isnull);
			for (int i = 0; i < rcount; i++) {
				if (ispk[i]) {
					propname = propcds.getStringValue("PropName", rs[i]);
					break;
				}
			}
			_pkprops.replaceProperty(name, propname);
			return propname;
		} else {
			return propname;
		}
	}

	/**
	 * Snapshot of a CDS's property names and resource count; addResources keeps the count current
	 * itself instead of re-reading it.
	 */
	class cdsCacheWrapper {
		CDS _cds;
		long _resCount;
		String[] _properties = null;


		public cdsCacheWrapper(CDS cds) {
			_cds = cds;
			_resCount = cds.getResourceCount();
			int pcount = (int)cds.getPropertyCount();
			_properties = new String[pcount];
			for (int i = 0; i < pcount; i++)
				_properties[i] = cds.getPropertyName(i);
		}

		public CDS getCDS() {
			return _cds;
		}

		public String getPropertyName(int i) {
			return _properties[i];
		}

		public int getPropertyCount() {
			return _properties.length;
		}

		public long getResourceCount() {
			return _resCount;
		}

		public void addResources(CDS cds, long[] rs, long count) {
			_resCount += count;
			_cds.addResources(cds, rs, count);
		}
	}


	/**
	 * Test driver: many aliases point at PSR keys through "_$" references; insert and sync are
	 * timed separately. The second run reuses the same Properties, which by then holds keys
	 * written during the first run, and the caches kept by bi.
	 */
	public static void main(String[] args) {
		String factdef = "CsvCDS:FileName=config/aspsessionfactory.csv";
		testPaceSubSystem pace = new testPaceSubSystem(factdef, "localhost", 20014);
		BulkInsertProcessor bi = new BulkInsertProcessor(pace);
		Properties p = new Properties();
		p.setProperty("from_ACLine._cdsdef","de2_aclineseg");
		p.setProperty("from_ACLine.FK_TransmissionLine","_$tline_PSR.PK_PowerSystemResource");
		p.setProperty("from_ACLine.PK_PowerSystemResource","_$from_PSR.PK_PowerSystemResource");
		p.setProperty("from_ACLine.SegmentIdentifier","1");
		p.setProperty("from_CE._cdsdef","de2_condequip");
		p.setProperty("from_CE.PK_PowerSystemResource","_$from_PSR.PK_PowerSystemResource");
		p.setProperty("from_CE.Terminals","1");
		p.setProperty("from_Conductor._cdsdef","de2_conductor");
		p.setProperty("from_Conductor.FK_ConductorType","1");
		p.setProperty("from_Conductor.PK_PowerSystemResource","_$from_PSR.PK_PowerSystemResource");
		p.setProperty("from_PSR2PSR._cdsdef","de2_psr2psr");
		p.setProperty("from_PSR2PSR.FK_Has","_$from_PSR.PK_PowerSystemResource");
		p.setProperty("from_PSR2PSR.FK_MemberOf","8");
		p.setProperty("from_PSR._cdsdef","de2_psr");
		p.setProperty("from_PSR.FK_Class","18");
		p.setProperty("from_PSR.FK_Company","1");
		p.setProperty("from_PSR.PowerSystemResourceName","TestLine");
		p.setProperty("from_term_1._cdsdef","de2_terminal");
		p.setProperty("from_term_1.FK_ConductingEquipment","_$from_PSR.PK_PowerSystemResource");
		p.setProperty("from_term_1.TerminalType","1");
		p.setProperty("tline._cdsdef","de2_tline");
		p.setProperty("tline.PK_PowerSystemResource","_$tline_PSR.PK_PowerSystemResource");
		p.setProperty("tline_PSR2PSR._cdsdef","de2_psr2psr");
		p.setProperty("tline_PSR2PSR.FK_Has","_$tline_PSR.PK_PowerSystemResource");
		p.setProperty("tline_PSR2PSR.FK_MemberOf","4");
		p.setProperty("tline_PSR._cdsdef","de2_psr");
		p.setProperty("tline_PSR.FK_Class","17");
		p.setProperty("tline_PSR.FK_Company","1");
		p.setProperty("tline_PSR.PowerSystemResourceName","TestLine");
		p.setProperty("to_ACLine._cdsdef","de2_aclineseg");
		p.setProperty("to_ACLine.FK_TransmissionLine","_$tline_PSR.PK_PowerSystemResource");
		p.setProperty("to_ACLine.PK_PowerSystemResource","_$to_PSR.PK_PowerSystemResource");
		p.setProperty("to_ACLine.SegmentIdentifier","2");
		p.setProperty("to_CE._cdsdef","de2_condequip");
		p.setProperty("to_CE.PK_PowerSystemResource","_$to_PSR.PK_PowerSystemResource");
		p.setProperty("to_CE.Terminals","1");
		p.setProperty("to_Conductor._cdsdef","de2_conductor");
		p.setProperty("to_Conductor.FK_ConductorType","1");
		p.setProperty("to_Conductor.PK_PowerSystemResource","_$to_PSR.PK_PowerSystemResource");
		p.setProperty("to_PSR2PSR._cdsdef","de2_psr2psr");
		p.setProperty("to_PSR2PSR.FK_Has","_$to_PSR.PK_PowerSystemResource");
		p.setProperty("to_PSR2PSR.FK_MemberOf","9");
		p.setProperty("to_PSR._cdsdef","de2_psr");
		p.setProperty("to_PSR.FK_Class","18");
		p.setProperty("to_PSR.FK_Company","1");
		p.setProperty("to_PSR.PowerSystemResourceName","TestLine");
		p.setProperty("to_term_1._cdsdef","de2_terminal");
		p.setProperty("to_term_1.FK_ConductingEquipment","_$to_PSR.PK_PowerSystemResource");
		p.setProperty("to_term_1.TerminalType","1");

		System.out.println("Starting ...");
		long itime, stime = System.currentTimeMillis();
		bi.insert(p);
		itime = System.currentTimeMillis();
		pace.getCDSFactory().sync();
		long ftime = System.currentTimeMillis();
		System.out.println("Finished: inserts=" + (itime - stime) + " sync=" + (ftime-itime) + " total=" + (ftime - stime));

		System.out.println("Starting2 ...");
		stime = System.currentTimeMillis();
		bi.insert(p);
		itime = System.currentTimeMillis();
		pace.getCDSFactory().sync();
		ftime = System.currentTimeMillis();
		System.out.println("Finished: inserts=" + (itime - stime) + " sync=" + (ftime-itime) + " total=" + (ftime - stime));
	}
}
