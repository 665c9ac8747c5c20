/*
 * Base for insert objects that delegate to a main object. Required names and deletes pass straight
 * through, while inserts first get this aggregate's suffix appended to the context. Subclasses use
 * makeRequiredProperties to pull per-context values for further objects.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

/**
 * Wraps a main DE object and forwards requests to it, extending the context
 * name with this aggregate's suffix on insert.
 */

public abstract class DEAggregate extends DeBaseObject {

	protected DeBaseObject _demain = null;

	public DEAggregate(DEConfig configuration, String ctxadd,
			DeBaseObject demain) {
		super(configuration, ctxadd);
		_demain = demain;
	}

	public String[] getRequiredPropertyNames() {
		return _demain.getRequiredPropertyNames();
	}

	public void processDelete(String key) {
		_demain.processDelete(key);
	}

	public void processInsert(Properties insprop, Properties required,
			String context) {
		String alias = makeContextName(context, _ctxadd);
		_demain.processInsert(insprop, required, alias);
	}

	/**
	 * For each name, reads "<context>_<name>" from insprop and stores it under the bare name;
	 * context "s1_bus" with name "CimStation" reads "s1_bus_CimStation".
	 */
	protected Properties makeRequiredProperties(Properties insprop,
			String[] rnames, String context) {
		Properties nprop = new Properties();
		int n = rnames.length;
		for (int i = 0; i < n; i++) {
			nprop.setProperty(rnames[i], insprop.getProperty(new StringBuffer()
					.append(context).append("_").append(rnames[i]).toString()));
		}
		return nprop;
	}

	public String findNominalKV(String vlev) {
		return _config.findNominalKV(vlev);
	}

	public void setNewNominalKV(String vlev, String nomkv) {
		_config.setNewNominalKV(vlev, nomkv);
	}

	/**
	 * Yields context followed by _ctxadd; "s1" and "_bus" give "s1_bus".
	 */
	protected String makeContextName(String context, String dectxadd) {
		StringBuffer b = new StringBuffer();
		b.append(context);
		b.append(_ctxadd);
		return b.toString();
	}

}
