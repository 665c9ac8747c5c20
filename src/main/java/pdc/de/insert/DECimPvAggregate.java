package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

/**
 * This aggregate builds properties for the cim de as well as the property view
 * de. The property view de gets its required properties from the insprop.
 */

public class DECimPvAggregate extends DEAggregate {
	/**
	 * Property view object, always inserted after the main object under the same alias.
	 */
	protected DeBaseObject _pv = null;

	public DECimPvAggregate(DEConfig configuration, String ctxadd,
			DeBaseObject demain, DeBaseObject pv) {
		super(configuration, ctxadd, demain);
		_pv = pv;
	}

	/**
	 * The main object runs first. The view's required names are then read from insprop as
	 * basealias_name, so both share one alias.
	 */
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
	}

	/**
	 * Inserts a PVRTField child under basealias using the object registered in the configuration.
	 * The caller supplies the parent, classes and font settings.
	 */
	public void addPVRTField(Properties insprop, String basealias,
			String pvparent, String pvparentclass, String rtclass, String font,
			String style, String size, String color) {
		DeBaseObject obj = _config.getDEObject("PVRTField");
		Properties req = new Properties();
		req.setProperty("PvParent", pvparent);
		req.setProperty("PvParentClass", pvparentclass);
		req.setProperty("PvRTFieldClass", rtclass);
		req.setProperty("FontName", font);
		req.setProperty("FontStyle", style);
		req.setProperty("FontSize", size);
		req.setProperty("FontColor", color);
		obj.processInsert(insprop, req, basealias);
	}

	public String findPVRTField(String pvclass) {
		return _config.findPVRTField(pvclass);
	}

	/**
	 * Inserts a PVPSRLabel child under basealias, linking the view parent to a CIM PSR name with
	 * the given font settings.
	 */
	public void addPVPSRLabel(Properties insprop, String basealias,
			String pvparent, String cimpsrname, String font, String style,
			String size, String color) {
		DeBaseObject obj = _config.getDEObject("PVPSRLabel");
		Properties req = new Properties();
		req.setProperty("PvParent", pvparent);
		req.setProperty("CimPsrName", cimpsrname);
		req.setProperty("FontName", font);
		req.setProperty("FontStyle", style);
		req.setProperty("FontSize", size);
		req.setProperty("FontColor", color);
		obj.processInsert(insprop, req, basealias);
	}

	protected boolean testAddPVPSRLabel(String pvclass) {
		return _config.testAddPVPSRLabel(pvclass);
	}

}
