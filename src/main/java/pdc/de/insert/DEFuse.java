package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

/**
 * A fuse has no view of its own and reuses the disconnect switch view, so view inputs are remapped
 * by hand.
 */
public class DEFuse extends DECimPvAggregate {
	
	public DEFuse(DEConfig configuration) {
		super(configuration,
				"_fuse",
				new CIMFuse(configuration),
				new PVDisconnectSwitch(configuration));
	}

	public void processInsert(Properties insprop, Properties req,
			String context) {
		// Same alias as makeContextName produces: context followed by "_fuse".
		String alias = new StringBuffer().append(context).append(_ctxadd).toString();
		// Call the 1st func
		_demain.processInsert(insprop, req, alias);
		// Now call the second, with the fuse mapped onto the disconnect switch
		Properties pvreq = new Properties();
		// Get the station
		pvreq.setProperty("CimStation", insprop
				.getProperty(new StringBuffer().append(alias).append(
						"_CimStation").toString()));
		// The fuse's CIM entry is passed as the switch the view expects.
		pvreq.setProperty("CimDisconnectSwitch", insprop
				.getProperty(new StringBuffer().append(alias).append(
						"_CimFuse").toString()));
		// Need CimPsrName and 2 terms 
		pvreq.setProperty("CimPsrName", insprop
				.getProperty(new StringBuffer().append(alias).append(
				"_CimPsrName").toString()));
		pvreq.setProperty("CimTerminal1", insprop
				.getProperty(new StringBuffer().append(alias).append(
				"_CimTerminal1").toString()));
		pvreq.setProperty("CimTerminal2", insprop
				.getProperty(new StringBuffer().append(alias).append(
				"_CimTerminal2").toString()));
		// Call process insert
		_pv.processInsert(insprop, pvreq, alias);
	}
}
