/*
 * Writes one company record into p from the request's CompanyName, adding the name and a fixed
 * CompanyType of "N".
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMCompany extends CimBaseDE
{
	public CIMCompany(DEConfig configuration)
	{
		super(configuration, "_cimcompany", "Company");
	}

	public String[] getRequiredPropertyNames()
	{
		String[] req = new String[1];
		req[0] = "CompanyName";

		return req;
	}

	public void processInsert(Properties p, Properties req, String context)
	{
		String name = req.getProperty("CompanyName");

		// For context "ctx", the record's keys become "ctx" + _ctxadd + ".CompanyName", and so on.
		String basealias = context + _ctxadd;

		setCDSDef(p, basealias, _basecds);

		p.setProperty(basealias + ".CompanyName", name);
		p.setProperty(basealias + ".CompanyType", "N");
	}
}
