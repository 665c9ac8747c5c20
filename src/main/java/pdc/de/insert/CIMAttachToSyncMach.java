/*
 * Adds one alias, the context plus _ctxadd, under _basecds, copying SynchronousMachineName into
 * FK_SynchronousMachine and TurbineName into FK_PrimeMover unchanged.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMAttachToSyncMach extends CimBaseDE {

	public CIMAttachToSyncMach(DEConfig configuration) {
		super(configuration, "_cimsmpm", "SyncMachPrimeMover");
	}

	public String[] getRequiredPropertyNames() {
		String[] req = new String[2];
		req[0] = "SynchronousMachineName";
		req[1] = "TurbineName";
		return req;
	}

	public void processInsert(Properties p, Properties req, String context) {
		String fksm = req.getProperty("SynchronousMachineName");
		String fkturb = req.getProperty("TurbineName");
		String p2alias = context + _ctxadd;

		setCDSDef(p, p2alias, _basecds);
		p.setProperty(p2alias + ".FK_SynchronousMachine", fksm);
		p.setProperty(p2alias +	".FK_PrimeMover", fkturb);
	}
}
