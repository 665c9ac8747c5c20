/*
 * Hands a relay's name, company and protected equipment to addRelay under the class name
 * ExcitationRelay; it writes nothing to p itself.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMExcitationRelay extends CimBaseDE
{
	public CIMExcitationRelay(DEConfig configuration)
	{
		super(configuration, "_cimexrelay");
	}

	public String[] getRequiredPropertyNames()
	{
		String[] req = new String[3];
		req[0] = "RelayName";
		req[1] = "RelayCompany";
		req[2] = "ProtectedEquipment";

		return req;
	}

	public void processInsert(Properties p, Properties req, String context)
	{
		String psrname = req.getProperty("RelayName");
		String fkcompany = req.getProperty("RelayCompany");
		String fkequip = req.getProperty("ProtectedEquipment");
		String classname = "ExcitationRelay";

		// Unlike the other inserts here, the alias ends with the class name: for example, context
		// "r" gives "r" + _ctxadd + "ExcitationRelay".
		String basealias = context + _ctxadd + classname;

		addRelay(p, basealias, classname, psrname, fkcompany, fkequip);
	}
}
