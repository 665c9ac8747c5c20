/*
 * Wraps a Swing JSlider so the object manager can configure it, query it and receive its change
 * events through string names and values. The constructor builds the slider with createObject and
 * hands it to setObject. set, get, func and xmlSet each handle the slider's own attribute names
 * and pass any other name to the superclass. Events registered with type "change" are kept in
 * _changes. On each slider change, stateChanged builds a single property set and hands it to those
 * events in registration order.
 */
package pdc.objmgr;

import java.util.Vector;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrSlider extends ObjMgrJComponent implements ChangeListener {

	//
	// The JSlider
	//
	JSlider _slider = null;
	/**
	 * Holds the ObjMgrEvent objects registered for "change". Whether it is empty decides if the
	 * slider listener still has to be attached.
	 */
	Vector _changes = new Vector();


	public ObjMgrSlider(RootObjMgrInterface mgr, String holdername, String name) {
		super(mgr,holdername, name);
		// createObject ignores its argument, so null is acceptable here. It also fills _slider,
		// which the other methods use directly.
		Object obj = createObject(null);
		setObject(obj);
	}

	public String getType() {
		return "ObjMgrSlider";
	}

	protected Object createObject(Properties attributes) {
		_slider = new JSlider();
		return _slider;
	}
	public void sdkadd(Object obj, Properties attributes) {
		System.out.println(getName()+" "+getType()+"cannot have children");
	}


	/**
	 * "setmodel", matched in any letter case, applies minimum, maximum and value together and
	 * returns 1. Every other name, null included, goes to the superclass.
	 */
	public int func(String name, Properties attrs) {
		int ret = 0;
		if (name != null) {
			if (name.equalsIgnoreCase("setmodel")) {
				setModel(attrs);
				ret  = 1;
			} else {
				ret = super.func(name, attrs);
			}
		} else {
			ret = super.func(name, attrs);
		}
		return ret;
	}
	private void setModel(Properties attrs) {

		int min = 0;
		int max = 0;
		int val = 0;
		String smin = null;
		String smax = null;
		String sval = null;

		// The slider's current model is changed in place and then set back on the slider.
		BoundedRangeModel model = _slider.getModel();
		if (attrs != null) {
			smin = (String)attrs.get("minimum");
			smax = (String)attrs.get("maximum");
			sval = (String)attrs.get("value");
		}

		// All three strings are parsed before any setter runs. Integer.parseInt throws on null or
		// on non-numeric text, so one missing or bad entry means none of the three is applied. The
		// value is set last, once the new bounds are in place.
		try {
			min = Integer.parseInt(smin);
			max = Integer.parseInt(smax);
			val = Integer.parseInt(sval);
			model.setMinimum(min);
			model.setMaximum(max);
			model.setValue(val);
		} catch (Exception e) {
			System.out.println("** ObjMgrSlider - Error parsing attributes in setModel");
		}
		_slider.setModel(model);
	}
	/**
	 * Returns 1 for every attribute handled below. A null name returns 0 without consulting the
	 * superclass, and unknown names return whatever super.set returns.
	 */
	public int set(String name, String value, Properties attributes) {
		int ret = 0;
		if (name == null) {
			return ret;
		}
		if (name.equals("extent")) {
			ret = 1;
			int ex = 0;
			// For numeric attributes, an unparsable value falls back to the slider's current
			// setting. For example, set("maximum", "abc") reads getMaximum and writes the same
			// number back, so nothing changes.
			try {
				ex = Integer.parseInt(value);
			} catch (Exception e) {
				ex = _slider.getExtent();
			}
			_slider.setExtent(ex);
		} else if (name.equals("inverted")) {
			ret = 1;
			boolean inverted = false;
			// Boolean attributes become true only for the exact lowercase string "true". "TRUE",
			// "yes" or null all give false.
			if ((value!= null)&&(value.equals("true"))) {
				inverted= true;
			}
			_slider.setInverted(inverted);
		} else if (name.equals("majortickspacing")) {
			ret = 1;
			int mt = 0;
			try {
				mt = Integer.parseInt(value);
			} catch (Exception e) {
				mt = _slider.getMajorTickSpacing();
			}
			_slider.setMajorTickSpacing(mt);
		} else if (name.equals("maximum")) {
			ret = 1;
			int max = 0;
			try {
				max = Integer.parseInt(value);
			} catch (Exception e) {
				max = _slider.getMaximum();
			}
			_slider.setMaximum(max);
		} else if (name.equals("minimum")) {
			ret = 1;
			int min = 0;
			try {
				min = Integer.parseInt(value);
			} catch (Exception e) {
				min = _slider.getMinimum();
			}
			_slider.setMinimum(min);
		} else if (name.equals("minortickspacing")) {
			ret = 1;
			int mt = 0;
			try {
				mt = Integer.parseInt(value);
			} catch (Exception e) {
				mt = _slider.getMinorTickSpacing();
			}
			_slider.setMinorTickSpacing(mt);

		} else if (name.equals("orientation")) {
			ret = 1;
			int orientation = JSlider.HORIZONTAL;
			// Only the exact string "VERTICAL" selects JSlider.VERTICAL. Anything else selects
			// horizontal.
			if ((value != null)&&(value.equals("VERTICAL"))) {
				orientation = JSlider.VERTICAL;
			}
			_slider.setOrientation(orientation);

		} else if (name.equals("paintlabels")) {
			ret = 1;
			boolean paint = false;
			if ((value != null)&&(value.equals("true"))) {
				paint = true;
			}
			_slider.setPaintLabels(paint);
		} else if (name.equals("paintticks")) {
			ret = 1;
			boolean paint = false;
			if ((value != null)&&(value.equals("true"))) {
				paint = true;
			}
			_slider.setPaintTicks(paint);
		} else if (name.equals("painttrack")) {
			ret = 1;
			boolean paint = false;
			if ((value != null)&&(value.equals("true"))) {
				paint = true;
			}
			_slider.setPaintTrack(paint);
		} else if (name.equals("snaptoticks")) {
			ret = 1;
			boolean snap = false;
			if ((value != null)&&(value.equals("true"))) {
				snap = true;
			}
			_slider.setSnapToTicks(snap);
		} else if (name.equals("value")) {
			ret = 1;
			int v = 0;
			// Unlike the other numeric attributes, an unparsable value here does not keep the
			// current setting. It sends 0 to setValue.
			try {
				v = Integer.parseInt(value);
				System.out.println("*** ObjMgrSlider set value: "+value);
			} catch (Exception e) {
				v = 0;
			}
			_slider.setValue(v);
		} else if (name.equals("valueisadjusting")) {
			ret = 1;
			boolean adj = false;
			if ((value != null)&&(value.equals("true"))) {
				adj = true;
			}
			_slider.setValueIsAdjusting(adj);
		} else {
			ret = super.set(name, value, attributes);
		}
		return ret;
	}

	/**
	 * Answers "value" and "valueisadjusting" as strings, such as "42" or "false". Any other name
	 * goes to the superclass, and a null name gives null.
	 */
	public String get(String name, Properties attributes) {
		String value = null;
		if (name != null) {
			if (name.equals("value")) {
				value = ""+_slider.getValue();
			} else if (name.equals("valueisadjusting")) {
				value = ""+_slider.getValueIsAdjusting();
			} else {
				value = super.get(name, attributes);
			}
		}
		return value;
	}

	/**
	 * A null event is ignored. An event with no type is reported on standard output and not
	 * stored.
	 */
	public void registerEvent(ObjMgrEvent e) {
		if ((e != null)&&(e.getEventType()!=null)) {
			// The type match is case-sensitive here. The first registration also adds this object as a
			// listener on the slider.
			if (e.getEventType().equals("change")) {
				if (_changes.isEmpty()) {
					_slider.addChangeListener(this);
				}
				_changes.addElement(e);
			} else {
				super.registerEvent(e);
			}
		}  else if (e != null) {
			System.out.println("The type was not set for object with type "+getType()+" name "+getName());
		}
	}
	/**
	 * The property set is built only when at least one event is registered. Every registered event
	 * receives the same Properties instance, carrying the change text and the slider as
	 * "eventsource".
	 */
	public void stateChanged(ChangeEvent e) {
		Properties props = null;
		if (_changes.size()>0) {
			props = new Properties();
			convertChangeEvent(e, props);
			if (_slider != null) props.put("eventsource", _slider);
		}
		for (int i=0;i<_changes.size();i++) {
			ObjMgrEvent o = (ObjMgrEvent)_changes.elementAt(i);
			o.event(props);
		}
	}


	public void convertChangeEvent(ChangeEvent e, Properties props) {
		props.setProperty("change", e.toString());
	}

	/**
	 * The twelve listed names go through set and keep this object as the configuration target.
	 * "valueisadjusting" is not among them and goes to super.xmlSet. "setmodel" is reachable only
	 * through func.
	 */
	public XmlConfigure xmlSet(String attribute, String value,String fullname, Properties attributes)
			throws XmlConfigureException
	{
		XmlConfigure xmlObject = this;
		if ((attribute.equals("maximum"))||
			(attribute.equals("minimum"))||
			(attribute.equals("extent"))||
			(attribute.equals("inverted"))||
			(attribute.equals("majortickspacing"))||
			(attribute.equals("minortickspacing"))||
			(attribute.equals("orientation"))||
			(attribute.equals("paintlabels"))||
			(attribute.equals("paintticks"))||
			(attribute.equals("painttrack"))||
			(attribute.equals("snaptoticks"))||
			(attribute.equals("value"))) {

			set(attribute, value, attributes);
		} else {
			xmlObject = super.xmlSet(attribute, value, fullname, attributes);
		}
		return xmlObject;
	}

}
