/*
 * Wraps a Swing JLabel as a configurable object whose text can follow one column of a CDS data
 * source. String attributes arriving through set or xmlSet either change how the label looks or
 * store binding settings: factory name, description, column, resource spec and the cached flag.
 * initialize resolves the description with convertVariables, obtains the CDS from the root
 * manager, chooses a resource spec and shows the first value. start registers an inner handler for
 * "EventPropertyValueChange" that rewrites the text when the column changes. reset and off drop
 * the registration and release the CDS, and reload rebinds only when the resolved description
 * differs from the one in use.
 */
package pdc.objmgr;

import com.rallazo.ccapi.cds.CDSMethodHandler;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import pdc.cds.CDS;
import pdc.utils.ImageTools;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrCDSLabel extends ObjMgrJComponent {
	/**
	 * Created by createObject in the constructor and set to null by off; set() and getText check
	 * for null before using it.
	 */
	JLabel _label = null;
	/**
	 * Raw description, which may hold variables; it is resolved by convertVariables each time
	 * initialize or isCDSChanged runs.
	 */
	String _cdsDescription = null;
	String _factoryname = null;
	boolean _iscached = false;
	boolean _initialize = false;
	private volatile boolean _shouldBeRunning = false;
	pdc.cds.CDS _cds = null;
	String _columnName = null;
	long _cycleTime = 1;
	/**
	 * A value of -1 means no resource is chosen. initialize then takes the first resource of the
	 * CDS and sets _resourceSpecSet, so reset can clear a value that was picked automatically.
	 */
	long _resourceSpec = -1;
	/**
	 * Tracks whether _dataHandler is registered on _cds, so start registers at most once and stop
	 * or reset cancel only a live registration.
	 */
	boolean _registered = false;
	boolean _resourceSpecSet = false;
	eventDataChanged _dataHandler = null;
	/**
	 * Resolved description used to obtain the current _cds; isCDSChanged compares a fresh
	 * resolution against it.
	 */
	String _usecdsstring = null;

	public ObjMgrCDSLabel(RootObjMgrInterface mgr, String holdername,String name) {
		super(mgr, holdername, name);
		// The label is built at once with no properties, so it exists before any attribute is
		// applied.
		Object obj = createObject(null);
		setObject(obj);
	}
	
	public String getType() {
		return "ObjMgrCDSLabel";
	}

	protected Object createObject(Properties props) {
		_label = new JLabel();
		return _label;
	}

	public void sdkadd(Object obj, Properties attributes) {
		System.out.println(getName() + " " + getType() + " can not have children");
	}
	
	/**
	 * Returns 1 for display attributes handled here. The binding attributes (factoryname,
	 * cdsdescription, iscached, columnname, cycletime, resourcespec) are only stored and return 0;
	 * they take effect at the next initialize.
	 */
	public int set(String attribute, String value, Properties attributes) {
		int ret = 0;
		if(attribute == null) {
			ret = super.set(attribute,value,attributes);
		} else if(attribute.equalsIgnoreCase("text")) {
			ret = 1;
			if(_label != null && value != null)
				_label.setText(value);
		} else if(attribute.equalsIgnoreCase("enabled")) {
			ret = 1;
			if(_label != null && value != null) {
				boolean enabled = true;
				// Only "false", in any case, disables the label, so "no" or "0" leave it enabled.
				if(value.equalsIgnoreCase("false")) 
					enabled = false;
				_label.setEnabled(enabled);
			}
		} else if(attribute.equalsIgnoreCase("icon")) {
			ret = 1;
			String str = value;
			// With no value, the icon name is read from the "name" attribute.
			if(str == null && attributes != null) {
				str = (String) attributes.get("name");
			}
			if(_label != null && str != null) {
				ImageTools itools = new ImageTools();
				if(attributes != null){
					// The 35 defaults matter only when one dimension is given. For example,
					// width="20" alone gives a 20x35 icon, and a number that fails to parse keeps
					// its default.
					int w = 35;
					int h = 35;
					String width = (String) attributes.get("width");
					String height = (String) attributes.get("height");
					if(width != null) {
						try {
							w = Integer.parseInt(width);
						} catch(Exception e) {}
					}
					if(height != null) {
						try {
							h = Integer.parseInt(height);
						} catch(Exception e) {}
					}
					// With neither width nor height given, the icon is loaded at its own size.
					if(width == null && height == null) 
						_label.setIcon(itools.getImageIcon(str));
					else
						_label.setIcon(itools.getImageIcon(str,w,h));
				} else 
					_label.setIcon(itools.getImageIcon(str));
			}
		} else if(attribute.equalsIgnoreCase("disabledicon")) {
			ret = 1;
			if(_label != null && value != null) {
				ImageTools itools = new ImageTools();
				if(attributes != null){
					// Unlike icon, a disabled icon is always scaled when attributes exist, to
					// 35x35 if neither width nor height is given.
					int w = 35;
					int h = 35;
					String width = (String) attributes.get("width");
					String height = (String) attributes.get("height");
					if(width != null) {
						try {
							w = Integer.parseInt(width);
						} catch(Exception e) {}
					}
					if(height != null) {
						try {
							h = Integer.parseInt(height);
						} catch(Exception e) {}
					}
					_label.setDisabledIcon(itools.getImageIcon(value,w,h));
				} else 
					_label.setDisabledIcon(itools.getImageIcon(value));
			}
		} else if(attribute.equalsIgnoreCase("horizontalTextPosition")) {
			ret = 1;
			if(_label != null && value != null) {
				// Any unrecognised value falls back to RIGHT.
				int al = SwingConstants.RIGHT;
				if(value.equalsIgnoreCase("LEFT")) 
					al = SwingConstants.LEFT;
				else if(value.equalsIgnoreCase("CENTER")) 
					al = SwingConstants.CENTER;
				else if(value.equalsIgnoreCase("LEADING")) 
					al = SwingConstants.LEADING;
				else if(value.equalsIgnoreCase("TRAILING")) 
					al = SwingConstants.TRAILING;
				_label.setHorizontalTextPosition(al);
			}
		} else if(attribute.equalsIgnoreCase("verticalTextPosition")) {
			ret = 1;
			if(_label != null && value != null) {
				// Anything other than TOP or BOTTOM gives CENTER.
				int al = SwingConstants.CENTER;
				if(value.equalsIgnoreCase("TOP")) 
					al = SwingConstants.TOP;
				else if(value.equalsIgnoreCase("BOTTOM")) 
					al = SwingConstants.BOTTOM;
				_label.setVerticalTextPosition(al);
			}
		} else if(attribute.equalsIgnoreCase("verticalAlignment")) {
			ret = 1;
			if(_label != null && value != null) {
				int al = SwingConstants.CENTER;
				if(value.equalsIgnoreCase("TOP")) 
					al = SwingConstants.TOP;
				else if(value.equalsIgnoreCase("BOTTOM")) 
					al = SwingConstants.BOTTOM;
				_label.setVerticalAlignment(al);
			}
		} else if(attribute.equalsIgnoreCase("horizontalAlignment")) {
			ret = 1;
			if(_label != null && value != null) {
				int al = SwingConstants.RIGHT;
				if(value.equalsIgnoreCase("LEFT")) 
					al = SwingConstants.LEFT;
				else if(value.equalsIgnoreCase("CENTER")) 
					al = SwingConstants.CENTER;
				else if(value.equalsIgnoreCase("LEADING")) 
					al = SwingConstants.LEADING;
				else if(value.equalsIgnoreCase("TRAILING")) 
					al = SwingConstants.TRAILING;
				_label.setHorizontalAlignment(al);
			}
		} else if(attribute.equalsIgnoreCase("factoryname")) {
			// Each binding attribute falls back to a named key in attributes when value is null:
			// "value", "description", "time" or "resource".
			String str = value;
			if(str == null && attributes != null) {
				str = (String) attributes.get("value");
			}
			_factoryname = str;
		} else if(attribute.equalsIgnoreCase("cdsdescription")) {
			String str = value;
			if(str == null && attributes != null) {
				str = (String) attributes.get("description");
			}
			_cdsDescription = str;
		} else if(attribute.equalsIgnoreCase("iscached")) {
			String str = value;
			if(str == null && attributes != null) {
				str = (String) attributes.get("value");
			}
			if(str != null) {
				// Any string other than "true" clears the flag.
				_iscached = str.equalsIgnoreCase("true");
			}
		} else if(attribute.equalsIgnoreCase("columnname")) {
			String str = value;
			if(str == null && attributes != null) {
				str = (String) attributes.get("value");
			}
			_columnName = str;
		} else if(attribute.equalsIgnoreCase("cycletime")) {
			String str = value;
			if(value == null && attributes != null) 
				str = (String) attributes.get("time");
			if(str != null) {
				try {
					// A parse failure is logged and the previous value is kept.
					_cycleTime = Long.parseLong(str);
				} catch(Exception x) {
					System.out.println(getName() + " Error " + x + " setting the cycle time for " + str);
					Log.info(getName() + " Error " + x + " setting the cycle time for " + str);
				}
			}
		} else if(attribute.equalsIgnoreCase("resourcespec")) {
			String str = value;
			if(value == null && attributes != null) 
				str = (String) attributes.get("resource");
			if(str != null) {
				try {
					// A spec set here before initialize is kept, because initialize picks one only
					// while it is -1.
					_resourceSpec = Long.parseLong(str);
				} catch(Exception x) {
					System.out.println(getName() + " Error " + x + " setting the resource spec " + str);
					Log.info(getName() + " Error " + x + " setting the resource spec " + str);
				}
			}
		} else {
			ret = super.set(attribute,value,attributes);
		}
		return ret;
	}
	
	public void setText(String text) {
		_label.setText(text);
	}

	public void setEnabled(boolean enabled) {
		_label.setEnabled(enabled);
	}
	public void setIcon(Icon icon) {
		_label.setIcon(icon);
	}
	public void setDisabledIcon(Icon icon) {
		_label.setDisabledIcon(icon);
	}
	public void setHorizontalTextPosition(int pos) {
		_label.setHorizontalTextPosition(pos);
	}
	public void setVerticalTextPosition(int pos) {
		_label.setVerticalTextPosition(pos);
	}
	public void setVerticalAlignment(int align) {
		_label.setVerticalAlignment(align);
	}
	public void setHorizontalAlignment(int align) {
		_label.setHorizontalAlignment(align);
	}
	
	/**
	 * Only "text" is answered here; a null attribute returns null without asking the superclass.
	 */
	public String get(String attr,Properties attributes) {
		String value = null;
		if(attr != null) {
			if(attr.equalsIgnoreCase("text")) {
				value = getText();
			} else 
				value = super.get(attr,attributes);
		}
		return value;
	}

	public String getText() {
		String value = null;
		if(_label != null)
			value = _label.getText();
		return value;
	}

	public void off() {
		// reset runs first so the handler is cancelled and the CDS released while the label still
		// exists.
		reset();
		if(_label != null) {
			_label.setIcon(null);
			_label = null;
		}
		super.off();
	}

	/**
	 * Rebinds only if the resolved description changed; otherwise the current CDS and registration
	 * stay as they are.
	 */
	public void reload() {
		try{
			if(isCDSChanged()) {
				reset();
				start();
			}
		} catch(Exception x) {
			System.out.println(getName() + ".reload Error " + x);
			Log.info(getName() + ".reload Error " + x);
		}	
	}
	
	/**
	 * Cancels the event registration before releasing the CDS back to the root manager. It also
	 * clears an automatically chosen resource spec, so the next initialize picks the first
	 * resource of the new CDS.
	 */
	public synchronized void reset() {
		if(_cds != null) {
			if(_registered) {
				_registered = false;
				_cds.cancelMethodRegistration("EventPropertyValueChange", null, _dataHandler, null, 0);
			}
			getRootObjMgr().releaseCDS(_cds);
		}
		_registered = false;
		_initialize = false;
		_cds = null;
		if(_resourceSpecSet)
			_resourceSpec = -1;
		_dataHandler = null;
	}

	/**
	 * If initialize fails, _cds stays null, so the synchronized block throws a
	 * NullPointerException, which the catch below logs.
	 */
	public void start() {
		try{
			if(!_initialize)  
				initialize();
			// Locking on the CDS ensures the handler is created and registered only once for that
			// source.
			synchronized(_cds) {
				if(_dataHandler == null) {
					_dataHandler = new eventDataChanged();
				}
				if(!_registered) {
					_cds.registerMethodHandler("EventPropertyValueChange", null, _dataHandler, null, 0);
					_registered = true;
				}
			}
		} catch(Exception x) {
			System.out.println(getName() + ". CDSLabel Error " + x + " starting the object. cds " + _cds);
			Log.info(getName() + ". CDSLabel Error " + x + " starting the object");
		}	
	}

	/**
	 * Keeps the CDS and _initialize as they are, so a later start registers the same handler again
	 * without fetching a new CDS.
	 */
	public void stop() {
		if(_registered) {
			_registered = false;
			_cds.cancelMethodRegistration("EventPropertyValueChange", null, _dataHandler, null, 0);
		}	
	}

	/**
	 * Reports a change when nothing is bound yet or there is no description. It reports no change
	 * only when the resolved description equals _usecdsstring; for example, a variable that
	 * resolved to "A" at bind time and now resolves to "B" counts as changed.
	 */
	public synchronized boolean isCDSChanged() {
		boolean changed = true;
		if(_usecdsstring != null && _cdsDescription != null) {
			String str = convertVariables(_cdsDescription);
			if(str != null && str.equals(_usecdsstring))
				changed = false;
			else {
				changed = true;
				System.out.println("OMCDSLabel. cds got changed");
			}
		}
		return changed;
	}
	

	/**
	 * Acts only while no CDS is held; a second call logs and returns the existing _initialize.
	 * Exceptions are logged and leave it false.
	 */
	public synchronized boolean initialize() {
		if(_cdsDescription != null) {
			try{
				String str = convertVariables(_cdsDescription);
				if(_cds == null && str != null) {
					_usecdsstring = str;
					_cds = getRootObjMgr().getCDS(_factoryname, _usecdsstring, _iscached);
					// If getCDS returns null, the call here throws and the outer catch logs it, so
					// _initialize stays false.
					if(_resourceSpec == -1 && _cds.getResourceCount() > 0) {
						_resourceSpec = _cds.getResourceSpec(0);
						_resourceSpecSet = true;
					}
					if(_cds != null) {
						if(_columnName != null) {
							// Initial text is shown only when the column exists in the CDS and a
							// resource spec is known.
							if(_resourceSpec != -1 && _cds.hasProperty(_columnName)){
								str = _cds.getStringValue(_columnName, _resourceSpec);
								_label.setText(_cds.getStringValue(_columnName, _resourceSpec));
							}
						}
					} 
					_initialize = true;
				} else {
					Log.info(getName() + ". initialize. " + _cds + " str " + str);
					System.out.println(getName() + ". initialize. " + _cds + " str " + str);
				}
			} catch(Exception x) {
				System.out.println(getName() + ". Error " + x + " initializing");
				Log.info(getName() + ". Error " + x + " initializing");
			}
		} else {
			Log.info(getName() + ". initialize. no cds description was given");
			System.out.println(getName() + ". initialize. no cds description was given");
		}
		return _initialize;
	}
	
	/**
	 * Re-reads the current value on demand; it does nothing until initialize has a CDS, a column
	 * and a spec.
	 */
	public void setValue() {
		if(_cds != null && _columnName != null && _cds.hasProperty(_columnName) && _resourceSpec != -1)
			_label.setText(_cds.getStringValue(_columnName, _resourceSpec));
	}

	/**
	 * Returns 1 for the names handled here. settext takes its text from the "value" entry in
	 * attrs.
	 */
	public int func(String name,Properties attrs) {
		int ret = 1;
		if(name != null) {
			if(name.equalsIgnoreCase("settext")) {
				String value = null;
				if(attrs != null) 
					value = (String) attrs.get("value");
				if(_label != null && value != null) {
					_label.setText(value);
				}
			} else if(name.equalsIgnoreCase("initialize")) {
				initialize();
			} else if(name.equalsIgnoreCase("start")) {
				start();
			} else if(name.equalsIgnoreCase("stop")) {
				stop();
			} else if(name.equalsIgnoreCase("setvalue")) {
				setValue();
			} else if(name.equalsIgnoreCase("reload")) {
				reload();
			} else if(name.equalsIgnoreCase("reset")) {
				reset();
			} else
				ret = super.func(name,attrs);
		} else
			ret = super.func(name,attrs);
		return ret;
	}

	/**
	 * Attributes in the first list go to set, which passes those it does not handle
	 * (actionCommand, margin, factory) on to the superclass. Action names call func with the
	 * attributes and ignore value. Returns this unless the superclass supplies another object.
	 */
	public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException {
		XmlConfigure xmlObject = this;
		if(attribute.equalsIgnoreCase("text") ||
		 	attribute.equalsIgnoreCase("actionCommand") ||
		 	attribute.equalsIgnoreCase("margin") ||
		 	attribute.equalsIgnoreCase("enabled") ||
		 	attribute.equalsIgnoreCase("factoryname") ||
		 	attribute.equalsIgnoreCase("icon") ||
		 	attribute.equalsIgnoreCase("disabledicon") ||
		 	attribute.equalsIgnoreCase("verticalAlignment") ||
		 	attribute.equalsIgnoreCase("horizontalTextPosition") ||
		 	attribute.equalsIgnoreCase("verticalTextPosition") ||
		 	attribute.equalsIgnoreCase("horizontalAlignment") ||
		 	attribute.equalsIgnoreCase("cdsdescription") ||
		 	attribute.equalsIgnoreCase("factory") ||
		 	attribute.equalsIgnoreCase("iscached") ||
		 	attribute.equalsIgnoreCase("columnname") ||
		 	attribute.equalsIgnoreCase("cycletime") ||
		 	attribute.equalsIgnoreCase("resourcespec")
		 ) {
			set(attribute, value, attributes);
		} else if(attribute.equalsIgnoreCase("setvalue") ||
				attribute.equalsIgnoreCase("initialize") ||
				attribute.equalsIgnoreCase("start") ||
				attribute.equalsIgnoreCase("stop")
		) {
			func(attribute, attributes);
		} else {
			xmlObject = super.xmlSet(attribute, value, fullname, attributes);
		}		
		return xmlObject;
	}

	// Updates the label text when the configured column changes in the CDS.
	class eventDataChanged implements CDSMethodHandler {
		public eventDataChanged(){}
		/**
		 * status is used as the number of rows in links. For each property whose name matches the
		 * column, ignoring case, the text is set once per row, so the last row wins; with status 3
		 * the label shows the value for links[2]. Events that arrive after off cleared the label
		 * are ignored.
		 */
		public void notifyMethod(com.rallazo.ccapi.cds.CDS eventcds, com.rallazo.ccapi.cds.CDS parms,long[] links, int status){
			if(_label == null || eventcds == null) return;
			try{
				String data = null;
				for(int j=0; j< eventcds.getPropertyCount(); j++){
					for(int row = 0; row < status; row++){
						String colnm = eventcds.getPropertyName(j);
						if(colnm.equalsIgnoreCase(_columnName)){
							data = eventcds.getStringValue(colnm,links[row]);
							_label.setText(data);
						}
					}
				}
			} catch(Exception x) {
				System.out.println(getName() + " Error " + x + " retriving data from event. cds " + 
								eventcds + " label " + _label);
			}
		}
		/**
		 * This handler only reacts to notifications, so the call path returns no result.
		 */
		public com.rallazo.ccapi.cds.CDS callMethod(com.rallazo.ccapi.cds.CDS cds, com.rallazo.ccapi.cds.CDS parms, long[] resspecs, int status){
		
			return null;
		}	
	}
	
}
