/*
 * Inserts a load through the CIM load and property-view objects, then adds an OTS feeder for that
 * load under the same context. Callers supply four feeder parameters on top of the load's required
 * names. processInsert copies them into the feeder request, along with the company, zone, station
 * and voltage-level names.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class DELoadFeeder extends DECimPvAggregate {

	protected DeBaseObject _cimots = null;

	public DELoadFeeder(DEConfig configuration) {
		super(configuration, "_loadfdr", new CIMLoad(configuration),
				new PVLoad(configuration));
		// Also make the CIMOTSFeeder
		_cimots = new CIMOTSFeeder(configuration);
	}

	/**
	 * Appends the four feeder parameters after the load's own names, so a load needing 5 names
	 * yields 9.
	 */
	public String[] getRequiredPropertyNames() {
		// Call what is required for the load
		String[] ldreq = _demain.getRequiredPropertyNames();
		int ldlen = ldreq.length;
		int newlen = ldlen + 4;
		String[] r = new String[newlen];
		System.arraycopy(ldreq, 0, r, 0, ldlen);
		r[ldlen] = "SensitivityFactor";
		r[ldlen + 1] = "ManagementFactor";
		r[ldlen + 2] = "VRegSwitchShuntParm";
		r[ldlen + 3] = "ColdLoadPickupFactor";
		return r;
	}

	public void processInsert(Properties insprop, Properties req,
			String context) {
		String basealias = makeContextName(context, _ctxadd);
		// Call the 1st func
		_demain.processInsert(insprop, req, basealias);
		// Now call the second, based on reqs
		String[] rnames = _pv.getRequiredPropertyNames();
		// Make reqprop
		Properties pvreqprop = makeRequiredProperties(insprop, rnames, basealias);
		// Call process insert
		_pv.processInsert(insprop, pvreqprop, basealias);
		// Make an OTSFeeder req
		Properties coreq = new Properties();
		// The feeder's Load is read from insprop at "<basealias>_CimLoad", e.g.
		// "s1_loadfdr_CimLoad", and FeederNumber is fixed at "1".
		coreq.setProperty("Load", insprop
				.getProperty(new StringBuffer().append(basealias).append(
						"_CimLoad").toString()));
		coreq.setProperty("FeederNumber", "1");
		coreq.setProperty("Company", req.getProperty("CompanyName"));
		coreq.setProperty("Zone", req.getProperty("ZoneName"));
		coreq.setProperty("Station", req.getProperty("StationName"));
		coreq.setProperty("VoltageLevel", req.getProperty("VoltageLevelName"));

		coreq.setProperty("SensitivityFactor", req
				.getProperty("SensitivityFactor"));
		coreq.setProperty("ManagementFactor", req
				.getProperty("ManagementFactor"));
		coreq.setProperty("VRegSwitchShuntParm", req
				.getProperty("VRegSwitchShuntParm"));
		coreq.setProperty("ColdLoadPickupFactor", req
				.getProperty("ColdLoadPickupFactor"));
		_cimots.processInsert(insprop, coreq, basealias);
	}
}
