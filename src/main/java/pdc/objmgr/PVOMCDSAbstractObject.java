/*
 * Binds a Swing component to one resource in a CDS data source and keeps the component in step
 * with it. Attributes set through set or xmlSet (factoryname, cdsdescription, id, iscached) must
 * be in place before initialize, which obtains the CDS from the root manager, resolves the id to a
 * resource spec through a shared static index, and pulls the initial property values. start then
 * registers an inner handler for EventPropertyValueChange so later changes flow back through
 * setValue; stop cancels that registration, and reset also releases the CDS. When IsFlashing is 1
 * the object joins the root manager's timer, and timerTick swaps the normal and blink colours.
 */
package pdc.objmgr;

import com.rallazo.ccapi.cds.CDSMethodHandler;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import pdc.cds.CDS;
import pdc.utils.ColorLookup;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
*
* PVOMCDSAbstractObject is a base class for objects displayed on a canvas that
* are to interact with cds data.
*
* In addition to the object owning the cds requirements the object can use the
* timer for object that flash.
*
*/

public abstract class PVOMCDSAbstractObject extends ObjMgrJComponent {
	/**
	 * Shared by every instance and guarded by synchronizing on itself; maps an ID string to its
	 * resource spec as a Long, and is cleared and rebuilt from the CDS whenever a lookup misses.
	 */
	static Hashtable _IDs = new Hashtable();
	String _cdsDescription = null;
	String _factoryname = null;
	boolean _iscached = false;
	boolean _initialize = false;
	private volatile boolean _shouldBeRunning = false;
	CDS _cds = null;
	long _cycleTime = 1;
	/**
	 * -1 means no resource has been resolved; initialize and start do nothing CDS-related while it
	 * stays -1.
	 */
	long _resourceSpec = -1;
	String _id = null;
	boolean _registered = false;
	/**
	 * One-element array reused so that registration and cancellation pass the same spec array.
	 */
	long[] _specs = null;
	eventDataChanged _dataHandler = null;
	String _usecdsstring = null;
	private Color _blinkBackground = null;
	private Color _blinkForeground = null;
	private Color _background = null;
	private Color _foreground = null;
	private boolean _setBlinkBackground = false;
	private boolean _setBlinkForeground = false;
	private boolean _timerregistered = false;
	/**
	 * 0 means the normal colours are shown and 1 the blink colours; other values are only logged
	 * by timerTick.
	 */
	private int _timerState = 0;
	
	public PVOMCDSAbstractObject(RootObjMgrInterface mgr, String holdername, String name) {
		super(mgr, holdername, name);
	}
	
	/**
	 * Each handled attribute takes value first and, when it is null, falls back to a key in
	 * attributes ("value", "description" or "time"). It returns 0 for handled names and super's
	 * result otherwise.
	 */
	public int set(String attribute, String value, Properties attributes) {
		int ret = 0;
		if(attribute == null) return super.set(attribute, value, attributes);
		
		if(attribute.equalsIgnoreCase("factoryname")) {
			String str = value;
			if(str == null) {
				if(attributes != null) {
					str = (String) attributes.get("value");
				}
			}
			_factoryname = str;
		} else if(attribute.equalsIgnoreCase("cdsdescription")) {
			String str = value;
			if(str == null) {
				if(attributes != null) {
					str = (String) attributes.get("description");
				}
			}
			_cdsDescription = str;
		} else if(attribute.equalsIgnoreCase("iscached")) {
			String str = value;
			if(str == null) {
				if(attributes != null) {
					str = (String) attributes.get("value");
				}
			}
			if(str != null) {
				_iscached = str.equalsIgnoreCase("true");
			}
		} else if(attribute.equalsIgnoreCase("cycletime")) {
			String str = value;
			if(value == null) {
				if(attributes != null) {
					str = (String) attributes.get("time");
				}
			}
			if(str != null) {
				try{
					// A non-numeric time is logged and the previous cycle time is kept, which
					// starts at 1.
					_cycleTime = Long.parseLong(str);
				} catch(Exception x) {
					System.out.println(getName()+" Error "+x+" setting the cycle time for "+str);
					Log.info(getName()+" Error "+x+" setting the cycle time for "+str);
				}
			}
		} else if(attribute.equalsIgnoreCase("id")) {
			String str = value;
			if(value == null) {
				if(attributes != null) {
					str = (String) attributes.get("value");
				}
			}	
			if(str != null) {
				_id = str;
			}
		} else {
			ret = super.set(attribute, value, attributes);
		}
		return ret;
	}
	
	//
	// START, STOP, RESET, INITIALIZE
	// these are func

	public int func(String name, Properties attrs) {
		// Returns 1 for the four lifecycle names handled here, otherwise whatever super returns.
		int ret = 1;
		if(name != null) {
			if(name.equalsIgnoreCase("initialize")) {
				initialize();
			} else if(name.equalsIgnoreCase("start")) {
				start();
			} else if(name.equalsIgnoreCase("stop")) {
				stop();
			} else if(name.equalsIgnoreCase("reset")) {
				reset();
			} else {
				ret = super.func(name, attrs);
			}
		} else {
			ret = super.func(name, attrs);
		}
		return ret;
	}
	
	// START
	public void start() {
		try {
			// Initializes lazily, then gives up quietly if initialize still fails, for example
			// when the id matched no resource.
			if(!_initialize) {
				initialize();
			}

			if(!_initialize) return;
			
			// _cds is non-null here because _initialize only becomes true after a CDS was
			// obtained.
			synchronized(_cds) {
				if(_dataHandler == null) {
					_dataHandler = new eventDataChanged();
				}

				// The _registered flag stops a second start from registering the handler twice.
				if(!_registered) {
					if(_resourceSpec != -1) {
						if(_specs == null) {
							_specs = new long[1];							
						}
						_specs[0] = _resourceSpec;
						_cds.registerMethodHandler("EventPropertyValueChange",null, _dataHandler, _specs, 1);
						_registered = true;
					}
				}
			}
		} catch(Exception x) {
			System.out.println(getName()+". PVOMCDSAbstractObject Error "+x+" starting the object. cds "+_cds);
			Log.info(getName()+". PVOMCDSAbstractObject Error "+x+" starting the object");
		}
	}
	
	// STOP
	public void stop() {
		// Only cancels the registration; the CDS and resource spec are kept, so a later start
		// re-registers without initializing again.
		if(_registered) {
			_registered = false;
			_cds.cancelMethodRegistration("EventPropertyValueChange", null, _dataHandler, _specs, 1);
		}
	}

	// INITIALIZE
	public synchronized boolean initialize() {

		if(_cdsDescription != null) {
			try{
				String str = convertVariables(_cdsDescription);
	
				// A CDS is acquired only once. If _cds is already set, the call only logs and
				// returns the current _initialize, until reset clears _cds.
				if(_cds == null && str != null) {
					_usecdsstring = str;
					
					_cds = getRootObjMgr().getCDS(_factoryname, _usecdsstring, _iscached);
					createIndex(_cds);
					
					if(_cds != null) {
						// _initialize becomes true only when the id resolved to a resource.
						// Otherwise _cds is kept but start keeps returning early.
						if(_resourceSpec != -1) {
							setValue("Text", _cds, _resourceSpec);
							// Flash colours are read before Background and Foreground so the
							// _setBlink flags are already known when those decide whether to
							// default the blink colours.
							setValue("FlashBackground", _cds, _resourceSpec);
							setValue("FlashForeground", _cds, _resourceSpec);
							setValue("Background", _cds, _resourceSpec);
							setValue("Foreground", _cds, _resourceSpec);
							setValue("Enabled", _cds, _resourceSpec);
							// IsFlashing comes last so every colour is set before
							// addButtonToTimer, which fills only colours that are still null.
							setValue("IsFlashing", _cds, _resourceSpec);
							_initialize = true;							
						}
					}
				} else {
					Log.info(getName()+". initialize. "+_cds+" str "+str);
					System.out.println(getName()+". initialize. "+_cds+" str "+str);
				}

			} catch(Exception x) {
				System.out.println(getName()+". Error "+x+" initializing");
				Log.info(getName()+". Error "+x+" initializing");			
			}
		} else {
			Log.info(getName()+". initialize. no cds description was given");
			System.out.println(getName()+". initialize. no cds description was given");
		}
		return _initialize;
	}
	
	// create an index out of the ID
	public void createIndex(CDS cds) {
		// without an ID there is nothing to look up
		if(_id == null) {
			System.out.println("PVOMCDSObject defined with no ID");
			return;
		}
		
		// On a hit the cached spec is used directly. On a miss the whole index is rebuilt from
		// every resource in cds; for example, IDs "A" and "B" with specs 10 and 20 and _id "B"
		// give _resourceSpec 20. An ID that is still absent leaves _resourceSpec unchanged.
		synchronized(_IDs) {
			Long l = (Long) _IDs.get(_id);
			if(l != null) {
				_resourceSpec = l.longValue();
				if(_resourceSpec == -1) {
					boolean error = true;
				}
			} else { 
				// After clearing, the map holds only the IDs of the CDS scanned most recently.
				_IDs.clear();
				// build a new index mapping each ID to its resource spec
				long cnt = cds.getResourceCount();
				String[] ids = new String[(int)cnt];
				long[] specs = new long[(int) cnt];
				boolean[] isnull = new boolean[(int) cnt];
				
				cds.getResourceSpecs(specs, 0L,cnt);
				
				cds.getStringValues("ID", specs, (int) cnt, ids, isnull);
				int i = 0;
				for(;i<cnt;i++) {
					// Resources whose ID is null are left out of the index.
					if(isnull[i] || ids[i] == null) continue;
					l = new Long(specs[i]);
					_IDs.put(ids[i], l);
				}
				l = (Long) _IDs.get(_id);
				if(l != null) {
					_resourceSpec = l.longValue();
					if(_resourceSpec == -1) {
						boolean error = true;
					}
				}
			}
		}
	}
	
	/**
	 * Dispatches on the property name. Every branch reads from the object's own _cds and
	 * _resourceSpec.
	 */
	public void setValue(String colnm, com.rallazo.ccapi.cds.CDS cds, long spec) {
		if(colnm.equals("Text")) {
			String str = _cds.getStringValue("Text", _resourceSpec);
			setText(str);
		} else if(colnm.equals("Background")) {
			String str = _cds.getStringValue("Background", _resourceSpec);
			if(str != null && str.length() > 0) {
				_background = ColorLookup.byName(str);
				// With no FlashForeground given, the background becomes the blink foreground, so
				// flashing swaps the colours. For example, red background and white foreground
				// blink to a white background and red foreground.
				if(!_setBlinkForeground) {
					_blinkForeground = _background;
				}
				
				// While flashing, the timer owns the colours; the new value shows at the next tick
				// or when flashing stops.
				if(!_timerregistered) {
					setBackground(_background);
				}
			}
		} else if(colnm.equals("FlashBackground")) {
			if(_cds.hasProperty("FlashBackground")) {
				String str = _cds.getStringValue("FlashBackground", _resourceSpec);
				if(str != null && str.length() > 0) {
					_blinkBackground = ColorLookup.byName(str);
					_setBlinkBackground = true;
				}
			}
		} else if(colnm.equals("Foreground")) {
			String str = _cds.getStringValue("Foreground", _resourceSpec);
			if(str != null && str.length() > 0) {
				_foreground = ColorLookup.byName(str);
				if(!_setBlinkBackground) {
					_blinkBackground = _foreground;
				}
				
				if(!_timerregistered) {
					setForeground(_foreground);
				}
			}
		} else if(colnm.equals("FlashForeground")) {
			if(_cds.hasProperty("FlashForeground")) {
				String str = _cds.getStringValue("FlashForeground", _resourceSpec);
				if(str != null && str.length() > 0) {
					_blinkForeground = ColorLookup.byName(str);
					_setBlinkForeground = true;
				}
			}
		} else if(colnm.equals("Enabled")) {
			int v = _cds.getIntValue("Enabled", _resourceSpec);
			boolean b = true;
			// A value of 1 disables the component; any other value enables it.
			if(v == 1) {
				b = false;
			}
			setEnabled(b);
		} else if(colnm.equals("IsFlashing")) {
			boolean b = false;
			int v = _cds.getIntValue("IsFlashing", _resourceSpec);
			// Only a value of 1 starts flashing; any other value stops it.
			if(v == 1) b = true;
			isFlashing(b);
		}
	}
	
	public abstract void setText(String text);

	
	public void setBackground(Color bg) {
		JComponent c = getJComponent();
		if(c != null) {
			c.setBackground(bg);
		}
	}
	
	public void setForeground(Color fg) {
		JComponent c = getJComponent();
		if(c != null) {
			c.setForeground(fg);
		}		
	}
	
	public void setEnabled(boolean b) {
		JComponent c = getJComponent();
		if(c != null) {
			c.setEnabled(b);
		}		
	}
	
	// RESET
	public synchronized void reset() {
		if(_cds != null) {
			if(_registered) {
				_registered = false;
				_cds.cancelMethodRegistration("EventPropertyValueChange", null, _dataHandler, _specs, 1);
			}
			getRootObjMgr().releaseCDS(_cds);
		}
		
		_registered = false;
		_initialize = false;
		_cds = null;
		_resourceSpec = -1;
		_dataHandler = null;
	}

	public long getResourceSpec(){ return _resourceSpec; }
	public CDS getCDS() {return _cds; }
	class eventDataChanged implements CDSMethodHandler {

		public eventDataChanged() {
		}
		
		/**
		 * Applies every property of the event CDS through setValue, once for each of the count
		 * resource specs.
		 */
		public void notifyMethod(com.rallazo.ccapi.cds.CDS cds, com.rallazo.ccapi.cds.CDS parms, long[] resspecs, int count) {
			if(cds == null) {
				// A null data source is reported with a stack trace and the event is otherwise
				// dropped.
				System.out.println("CDSL("+getName()+". notifyMethod. the object is no longer valid");
				Thread.dumpStack();
				return;
			}
			try {
				String data = null;
				int i = 0, j = 0;
				for(j=0;j<cds.getPropertyCount();j++) {
					for(i=0;i<count;i++) {
						String colnm = cds.getPropertyName(j);
						setValue(colnm, cds, resspecs[i]);
					}
				}
			} catch(Exception x) {
				System.out.println(getName()+" Error "+x+" retriving data from event. cds "+cds);
			}
		}
		
		/**
		 * Always returns null.
		 */
		public com.rallazo.ccapi.cds.CDS callMethod(com.rallazo.ccapi.cds.CDS cds, com.rallazo.ccapi.cds.CDS parms, long[] resspecs, int count) {
			return null;
		}
	}

	/**
	 * Configuration attributes go to set and lifecycle names to func, and both return this object.
	 * Any other attribute is delegated to super, whose result is returned.
	 */
	public XmlConfigure xmlSet( String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException {
		XmlConfigure xmlObject = this;
		if(attribute.equalsIgnoreCase("factoryname") ||
			attribute.equalsIgnoreCase("cdsdescription") ||
			attribute.equalsIgnoreCase("cycletime") ||
			attribute.equalsIgnoreCase("id") ||
			attribute.equalsIgnoreCase("iscached") ) {
			set( attribute, value, attributes);
		} else if(attribute.equalsIgnoreCase("initialize") ||
		   attribute.equalsIgnoreCase("start") ||
	 	   attribute.equalsIgnoreCase("stop") ||
		   attribute.equalsIgnoreCase("reset")) {
			func(attribute, attributes);
		} else {
			xmlObject = super.xmlSet( attribute, value, fullname, attributes);
		}
		return xmlObject;
	}

    public void isFlashing(boolean f) {
        JComponent c = getJComponent();
        if (c != null) {
            if (f) {
                addButtonToTimer(c);
            } else {
                removeButtonFromTimer(c);
            }
        }
    }

    /**
     * Registers with the timer at most once until removed. Any colour still unset is taken from
     * the component, with the blink colours defaulting to its foreground and background swapped.
     */
    public void addButtonToTimer(JComponent b) {
        if (!_timerregistered) {
            _timerState = 0;

            if (_blinkBackground == null) 
                _blinkBackground = b.getForeground();
            if (_blinkForeground == null) 
                _blinkForeground = b.getBackground();
            if (_background == null)
                _background = b.getBackground();
            if (_foreground == null)
                _foreground = b.getForeground();

            _timerregistered = true;
            getRootObjMgr().addTimerListener(this);
        }
    }
    
    /**
     * Unregisters first and then restores the normal colours, so a pending tick no longer alters
     * them.
     */
    public void removeButtonFromTimer(JComponent b) {
        if (_timerregistered) {
            _timerregistered = false;
            getRootObjMgr().removeTimerListener(this);
            
            _timerState = 0;

            b.setBackground(_background);
            b.setForeground(_foreground);
        }
    }

    public void timerTick(int state) {
        JComponent b = getJComponent();
        // Acts only when the state changes, so repeated ticks with the same state do no work.
        if (state != _timerState && b != null) {
            _timerState = state;
            
            if (_timerState == 0) {
                b.setBackground(_background);
                b.setForeground(_foreground);
            } else if (_timerState == 1) {
                b.setBackground(_blinkBackground);
                b.setForeground(_blinkForeground);
            } else {
                System.out.println(getType() + ":" + getName() +
                                   " timer state unknown " + _timerState);
            }

            // The repaint is queued on the Swing event thread through invokeLater.
            SwingUtilities.invokeLater(new repaintRunnable(b));
        }
    }

    /**
     * Holds one component and repaints it when run on the event dispatch thread.
     */
    class repaintRunnable implements Runnable {
        JComponent _b = null;
        public repaintRunnable(JComponent b) {
            _b = b;
        }
        public void run() {
            _b.repaint();
        }
    }

    /* --- Setters and Getters --- */
    
    protected void setBlinkBackground(Color bg) {
        _blinkBackground = bg;
    }
    
    protected Color getBlinkBackground() {
        return _blinkBackground;
    }
    
    protected void setBlinkForeground(Color fg) {
        _blinkForeground = fg;
    }
    protected Color getBlinkForeground() {
        return _blinkForeground;
    }
    
    protected void setBBackground(Color bg) {
        _background = bg;
    }
    
    protected Color getBBackground() {
        return _background;
    }
    
    protected void setBForeground(Color fg) {
        _foreground = fg;
    }
    
    protected Color getBForeground() {
        return _foreground;
    }
    
    protected void setTimerRegistered(boolean b) {
        // Flips only the flag; it does not add or remove the timer listener.
        _timerregistered = b;
    }
    
    protected boolean getTimerRegistered() {
        return _timerregistered;
    }
    protected void setTimerState(int s) {
        _timerState = s;
    }
    protected int getTimerState() {
        return _timerState;
    }
}
