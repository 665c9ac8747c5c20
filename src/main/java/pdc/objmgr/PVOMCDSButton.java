package pdc.objmgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import pdc.cds.CDS;
import pdc.utils.Properties;
import pdc.utils.StringParse;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
PVOMCDSButton is a button driven by cds data. It does not have children.
 The target is a PVOM object name on which the function is called with
 the properties parsed from the "Properties" value*/
public class PVOMCDSButton extends PVOMCDSAbstractObject implements ActionListener {
	JButton _button = null;
	String _targetnm = null;
	String _propsnm = null;
	String _function = null;
	ObjMgrInterface _target = null;
	Properties _props = new Properties();
	boolean _checkprops = true;
	
	public PVOMCDSButton(RootObjMgrInterface mgr, String holdername, String name) {
		super(mgr, holdername, name);
		// The JButton exists from construction, before any configuration or CDS data arrives.
		Object obj = createObject(null);
		setObject(obj);
	}
	
	public String getType() {return "PVOMCDSButton"; }
	
	/** create the JButton that is being observed by this ObjMgr */
	protected Object createObject(Properties props) {
		_button = new JButton();
		_button.addActionListener(this);
		return _button;
	}

	public JButton getButton() { return _button;}
	/** this ObjMgr can not have children; only reports it */
	
	public void sdkadd(Object obj, Properties attributes) {
		 System.out.println(getName()+" "+getType()+" can not have children");
	}
	
	public int set(String attribute, String value, Properties attributes) {
		int ret = 0;
		if(attribute == null) return super.set(attribute, value, attributes);
		
		ret = super.set(attribute, value, attributes);
		return ret;
	}
	
	// INITIALIZE
	public synchronized boolean initialize() {
		boolean b = super.initialize();
		
		if(b) {
			CDS cds = getCDS();
			long spec = getResourceSpec();
			// These values are read once on initialize. Later changes arrive through setValue.
			_targetnm = cds.getStringValue("Target",spec);
			_function = cds.getStringValue("Function",spec);
			_propsnm = cds.getStringValue("Properties",spec);
		}
		return b;
	}
	
	public void setValue(String colnm, com.rallazo.ccapi.cds.CDS cds, long spec) {
		if(colnm.equals("Target")) {
			_targetnm = cds.getStringValue("Target", spec);
			// Clearing the cached target makes the next click look up the new name.
			_target = null;
		} else if(colnm.equals("Function")) {
			_function = cds.getStringValue("Function", spec);
		} else if(colnm.equals("Properties")) {
			 _propsnm = cds.getStringValue("Properties", spec);
			// Marks the properties string for parsing on the next click.
			_checkprops = true;
		} else {
			super.setValue(colnm, cds, spec);
		}
	}
	
	// parse "name=value" pairs separated by commas
	private Properties getProperties(Properties props) {
		// Refills the same map in place. Empty tokens and tokens without '=' are skipped, and only
		// the first '=' splits, so "a=b=c" gives a -> "b=c".
		props.clear();
		StringParse parse = new StringParse(_propsnm, ",");
		while(parse.hasMoreTokens()) {
			String str = parse.nextToken();
			if(str == null || str.length() <= 0) continue;
			int ndx = str.indexOf('=');
			if(ndx != -1) {
				String nm = str.substring(0,ndx);
				String v = str.substring(ndx+1);
				props.setProperty(nm, v);
			}
		}
		return props;
	}
	
	/** Call the function on the target with the parsed properties.
	 * No target means No action
	 */
	public void actionPerformed(ActionEvent e) {
		// The target is looked up at click time. If it is not found it stays null, and the lookup
		// is retried on the next click.
		if(_target == null && _targetnm != null) {
			_target = getRootObjMgr().getObjMgr(_targetnm);
		}
		
		// Nothing happens without both a target and a function.
		if(_target != null && _function != null) {

			if(_checkprops) {
				_props = getProperties(_props);
			}
			_target.func(_function, _props);
		}
	}

	
	public void setText(String str) {
		JButton b = getButton();
		if(b != null) {
			b.setText(str);
		}
	}


	public XmlConfigure xmlSet( String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException {
		return super.xmlSet( attribute, value, fullname, attributes);
	}
}
