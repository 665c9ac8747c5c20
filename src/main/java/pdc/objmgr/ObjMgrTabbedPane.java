/*
 * Wraps a Swing JTabbedPane so the object manager can add child components as tabs, set tab
 * placement and selection, and pass on tab changes. Children arrive through sdkadd, whose
 * attributes choose the position, title, tooltip and icon. For appended tabs, the chosen position
 * is written back into the attributes. Events registered with type "change" are kept in _changes.
 * On each pane change, stateChanged gives them a property set that names the pane as
 * "eventsource".
 */
package pdc.objmgr;

import java.awt.Component;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pdc.utils.ImageTools;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrTabbedPane extends ObjMgrJComponent implements ChangeListener {

	JTabbedPane _tabbedpane = null;
	/**
	 * Created on first use, when a child arrives with an "icon" attribute.
	 */
	ImageTools _itools = null;
	Vector _changes = new Vector();

	public ObjMgrTabbedPane(RootObjMgrInterface mgr, String holdername, String name) {
		super(mgr, holdername, name);
		Object obj = createObject(null);
		setObject(obj);
	}

	public String getType(){
		return "ObjMgrTabbedPane";
	}

	protected Object createObject(Properties attributes) {
		_tabbedpane = new JTabbedPane();
		return _tabbedpane;
	}

	/**
	 * Anything that is not a Component is ignored without a message. An unparsable "index" counts
	 * as -1, meaning append. The title comes from "title", then "tabname", then "default".
	 */
	public void sdkadd(Object obj, Properties attributes) {

		Component com = null;
		boolean add = false;
		if ((obj != null)&&(obj instanceof Component)) {
			com = (Component)obj;
		}

		if (com != null) {
			int index = -1;
			String title= null;
			Icon icon = null;
			String tip = null;

			if (attributes != null) {
				String str = (String)attributes.get("index");
				if (str != null) {
					try {
						index = Integer.parseInt(str);
					} catch (Exception ex) {
						index = -1;
					}
				}

				title = (String)attributes.get("title");
				if (title == null) title = (String)attributes.get("tabname");
				tip = (String)attributes.get("tooltip");
				str = (String)attributes.get("icon");
				if (str != null) {
					if (_itools == null) _itools = new ImageTools();
					icon = _itools.getImageIcon(str);
				}
			}

			if (title == null) title = "default";
			if ((index == -1)&&(title == null)&&(icon == null)) {
					_tabbedpane.add(com);
					if (attributes != null) {
						String str = ""+(_tabbedpane.getTabCount()-1);
						attributes.put("index", str);
					}
			} else if (index != -1) {
				if (title != null) {
					_tabbedpane.add(com, title, index);
				} else {
					_tabbedpane.add(com, index);
				}
			} else {
					// Appended tabs report their position back through the "index" attribute. With
					// duplicate titles or icons, the position is still that of the appended tab.
					_tabbedpane.addTab(title, icon, com, tip);
					if (attributes != null) {
						String str =null;
						if (icon != null) {
							str = ""+(_tabbedpane.getTabCount()-1);
						} else if (title != null) {
							str = ""+(_tabbedpane.getTabCount()-1);
						} else {
							str = ""+(_tabbedpane.getTabCount()-1);
						}
						attributes.put("index", str);
					}
			}
		}
	}

	/**
	 * Both names match in any letter case and return 1. For "selectedindex", a non-numeric value
	 * is not caught here, so Integer.parseInt's NumberFormatException reaches the caller.
	 */
	public int set(String name, String value, Properties attributes) {
		int ret = 0;
		if (name == null) {
			ret  = super.set(name, value, attributes);
		} else if (name.equalsIgnoreCase("settabplacement")) {
			ret  = 1;
			setTabPlacement(value);
		} else if (name.equalsIgnoreCase("selectedindex")) {
			ret  = 1;
			int id = Integer.parseInt(value);
			_tabbedpane.setSelectedIndex(id);
		} else {
			ret  = super.set(name, value, attributes);
		}
		return ret;
	}

	/**
	 * Matches TOP, BOTTOM, LEFT or RIGHT in any letter case. Any other string leaves the placement
	 * unchanged.
	 */
	public void setTabPlacement(String place) {
		if (place.equalsIgnoreCase("TOP")) {
			_tabbedpane.setTabPlacement(JTabbedPane.TOP);
		} else if (place.equalsIgnoreCase("BOTTOM")) {
			_tabbedpane.setTabPlacement(JTabbedPane.BOTTOM);
		} else if (place.equalsIgnoreCase("LEFT")) {
			_tabbedpane.setTabPlacement(JTabbedPane.LEFT);
		} else if (place.equalsIgnoreCase("RIGHT")) {
			_tabbedpane.setTabPlacement(JTabbedPane.RIGHT);
		}
	}

	//
	// Events
	// 
	public void stateChanged(ChangeEvent e) {
		// Unlike the slider, no change text is added. Each event gets only the pane as
		// "eventsource", and all of them share one Properties instance.
		Properties props = null;
		if (_changes.size()>0) {
			props = new Properties();
			if (_tabbedpane  != null) props.put("eventsource", _tabbedpane);
		}
		for (int i=0;i<_changes.size();i++) {
			ObjMgrEvent o = (ObjMgrEvent)_changes.elementAt(i);
			o.event(props);
		}
	}

	/**
	 * A null event is ignored. An event with no type is reported on standard output and dropped.
	 */
	public void registerEvent(ObjMgrEvent e) {
		if ((e != null)&&(e.getEventType()!=null)) {
			// The type match is case-insensitive. The first registration also adds this object as a
			// listener on the pane.
			if (e.getEventType().equalsIgnoreCase("change")) {
				_changes.addElement(e);
				if (_changes.size() == 1) _tabbedpane.addChangeListener(this);
			} else {
				super.registerEvent(e);
			}
		} else if (e != null) {
				System.out.println("ObjMgrAbstractButton. The type was not set in event for object "+getType()+" name "+getName());
				
		}
	}

	
	/**
	 * Every non-null name goes to the superclass. A null name gives null.
	 */
	public String get(String name, Properties attributes) {
		String value = null;
		if (name != null) {
			value = super.get(name, attributes);
		}
		return value;
	}
	
	//
	// Set up XmlConfigure
	// 
	public XmlConfigure xmlSet(String attribute, String value,String fullname, Properties attributes)
			throws XmlConfigureException 
	{

		XmlConfigure xmlObject = this;
		// Only "settabplacement" and "selectedindex", in any letter case, go through set and keep
		// this object as the target. Every other attribute goes to super.xmlSet.
		if ((!attribute.equalsIgnoreCase("settabplacement")) && (! attribute.equalsIgnoreCase("selectedindex"))) {
			xmlObject = super.xmlSet(attribute, value, fullname, attributes);
		} else {
			set(attribute, value, attributes);
		}

		return xmlObject;
	}

}
