/*
 * Builds a control area as three linked records in p: an interchange-area resource, the
 * control-area record and an OTS_ControlArea child. The interchange area's key reference becomes
 * the control area's FK_InterchangeArea. The child points back through a "_$" reference to the
 * control area's PK_ControlArea. Apart from the name, every field is a fixed default.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMControlArea extends CimBaseDE
{
	public CIMControlArea(DEConfig configuration)
	{
		super(configuration, "_cimctrlarea", "ControlArea");
	}

	public String[] getRequiredPropertyNames()
	{
		String[] req = new String[1];
		req[0] = "ControlAreaName";

		return req;
	}

	public void processInsert(Properties p, Properties req, String context)
	{
		String name = req.getProperty("ControlAreaName");

		String basealias = context + _ctxadd;

		// The interchange area gets its own alias, basealias plus "_IA", so its fields never share
		// keys with the control-area record.
		String ia_alias = basealias + "_IA";
		// The same string serves as the interchange area's primary key below and as the control
		// area's foreign key, which is what links the two records.
		String ia_psr = makePSRKeyReference(ia_alias);
		addPSR(p, ia_alias, name, "InterchangeArea", null, null);
		setCDSDef(p, ia_alias, "InterchangeArea");
		p.setProperty(ia_alias + ".PK_PowerSystemResource", ia_psr);

		setCDSDef(p, basealias, _basecds);

		p.setProperty(basealias + ".FK_InterchangeArea", ia_psr);
		p.setProperty(basealias + ".ControlAreaName", name);

		p.setProperty(basealias + ".FreqSetPoint", "60");
		p.setProperty(basealias + ".FrequencyBiasFactor", "50");
		p.setProperty(basealias + ".ControlAreaDescription", "EXT");
		p.setProperty(basealias + ".AreaControlMode", "T");

		// link in child record
		String otsca_alias = basealias + "_OTSCA";
		setCDSDef(p, otsca_alias, "OTS_ControlArea");
		// No key value is computed here, so the child gets a "_$"-prefixed reference naming the
		// PK_ControlArea field of the basealias record instead of a literal key.
		p.setProperty(otsca_alias + ".PK_ControlArea", "_$" + basealias + ".PK_ControlArea");

		// The child's ACE limits, filter weights, gains and predictive constants that follow are
		// all fixed defaults; none comes from the request.
		p.setProperty(otsca_alias + ".AceEmergencyLowLimit", "40");
		p.setProperty(otsca_alias + ".AceEmergencyHighLimit", "100");
		p.setProperty(otsca_alias + ".AcePermissiveLowLimit", "10");
		p.setProperty(otsca_alias + ".AcePermissiveHighLimit", "40");
		p.setProperty(otsca_alias + ".EdcConvergenceTolerance", "10");
		p.setProperty(otsca_alias + ".InitialScheduledInterchange", "0");
		p.setProperty(otsca_alias + ".AceFilterWeight_1", "1");
		p.setProperty(otsca_alias + ".AceFilterWeight_2", "1");
		p.setProperty(otsca_alias + ".AceFilterWeight_3", "1");
		p.setProperty(otsca_alias + ".AceFilterWeight_4", "1");
		p.setProperty(otsca_alias + ".AceFilterWeight_5", "1");
		p.setProperty(otsca_alias + ".AceFilterWeight_6", "1");
		p.setProperty(otsca_alias + ".AceFilterWeight_7", "1");
		p.setProperty(otsca_alias + ".AceFilterWeight_8", "1");
		p.setProperty(otsca_alias + ".AceFilterWeight_9", "1");
		p.setProperty(otsca_alias + ".AceFilterWeight_10", "1");
		p.setProperty(otsca_alias + ".AceFilterGainLimit", "1");
		p.setProperty(otsca_alias + ".AceIntegralGainLimit", "10");
		p.setProperty(otsca_alias + ".AceIntegralConstant", ".1");
		p.setProperty(otsca_alias + ".AceIntegralSaturationMaximum", "1");
		p.setProperty(otsca_alias + ".AceIntegralSaturationMinimum", "0");
		p.setProperty(otsca_alias + ".AcePredictiveConstant_1", "1");
		p.setProperty(otsca_alias + ".AcePredictiveConstant_2", "1");
		p.setProperty(otsca_alias + ".AcePredictiveConstant_3", "1");
		p.setProperty(otsca_alias + ".AcePredictiveConstant_4", "1");
		p.setProperty(otsca_alias + ".AcePredictiveTermLimit", "1");
	}
}
