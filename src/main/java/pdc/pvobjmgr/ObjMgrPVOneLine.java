/*
 * Exposes a PVOneLine display as an object-manager component: commands arrive as names plus
 * Properties through func, set, get and xmlSet, are parsed here, and are forwarded to _pvdisplay
 * once it exists. Settings given before the display exists are kept in fields, and createObject
 * applies them when it builds the PVOneLine from the arguments gathered in _args. Because those
 * arguments are read only at creation, every "arg" setting must come before initialize. Registered
 * "classmonitor" and "graphicsevent" ObjMgrEvents are stored, and this component subscribes itself
 * to the display so it can hand the display's callbacks on to those events, filtered by subtype.
 */
package pdc.pvobjmgr;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.util.Enumeration;
import java.util.Vector;

import pdc.objmgr.ObjMgrEvent;
import pdc.objmgr.ObjMgrJComponent;
import pdc.objmgr.RootObjMgrInterface;
import pdc.procmgr.ClassMonitorEvent;
import pdc.procmgr.ClassMonitorListenerInterface;
import pdc.pv.DisplayChangedListener;
import pdc.pv.GraphicsEventListenerInterface;
import pdc.pv.PVOneLine;
import pdc.pv.PVVisual;
import pdc.pv.ServiceProvider;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrPVOneLine extends ObjMgrJComponent
           implements ServiceProvider, DisplayChangedListener, ClassMonitorListenerInterface,
		   GraphicsEventListenerInterface {

	/**
	 * Command-line style arguments for PVOneLine, seeded with "-objmgrname" and this component's
	 * name; "arg" settings append to it, and only createObject reads it.
	 */
	Vector _args;
	/**
	 * Null until createObject or setObject runs; every forwarding method checks it and does
	 * nothing while it is null.
	 */
	PVOneLine _pvdisplay;
	/**
	 * Events of type "classmonitor"; if any are stored before creation, createObject subscribes
	 * this component to the new display.
	 */
	Vector _classlistener = new Vector();
	/**
	 * Events of type "graphicsevent", filtered by subtype in graphicsEvent.
	 */
	Vector _graphicsEventListener = new Vector();
	/**
	 * One Properties instance reused for every graphics event, cleared and refilled each time, so
	 * a listener that keeps a reference sees it overwritten by the next event.
	 */
	Properties _geprops = null;
	/**
	 * Zoom percentage, applied to every newly created display whether or not it was ever set.
	 */
	int _zoom = 100;
	boolean _showStartTime = false;
	/**
	 * -1 marks an increment as unset, and createObject skips it; an explicit "-1" setting is
	 * therefore indistinguishable from no setting.
	 */
	int _unitVerticalSize = -1;
	int _unitHorizontalSize = -1;
	int _blockVerticalSize = -1;
	int _blockHorizontalSize = -1;
	/**
	 * Held only while no display exists; once the display is created, PrintColor goes straight to
	 * it.
	 */
	String _xorPrintColor = null;

	public ObjMgrPVOneLine(RootObjMgrInterface mgr, String holder, String name) {
		super(mgr, holder, name);
		_args = new Vector();
		_args.addElement("-objmgrname");
		_args.addElement(name);
	}
	
    /**
     * Dispatches commands by name: "initialize", "validate" and "openid" must match exactly, the
     * rest ignore case, and unknown names go to the superclass; every name handled here returns 0.
     */
    public int func(String name, Properties attrs) {
		int ret = 0;
		if (name.equals("initialize")) {
			initialize();
		} else if (name.equals("validate")) {
			Component c = getComponent();
			if (c != null) {
				c.validate();
			}
			if (_pvdisplay != null) {
				_pvdisplay.validate();
			}
		} else if (name.equals("openid")) {
			// Without attrs or an "id" the command is ignored.
			if (attrs != null) {
				String id = (String) attrs.get("id");
				if (_pvdisplay != null && id != null) {
					_pvdisplay.displayChanged(id);
				}
			}
		} else if (name.equalsIgnoreCase("zoom")) {
			// A null percent makes setZoom read the "percent" attribute.
			setZoom(null, attrs);
		} else if (name.equalsIgnoreCase("verticalblockincrement")) {
			if (attrs != null) {
				String str = (String) attrs.get("size");
				setVerticalBlockIncrement(str);
			}
		} else if (name.equalsIgnoreCase("horizontalblockincrement")) {
			if (attrs != null) {
				String str = (String) attrs.get("size");
				setHorizontalBlockIncrement(str);
			}
		} else if (name.equalsIgnoreCase("verticalunitincrement")) {
			if (attrs != null) {
				String str = (String) attrs.get("size");
				setVerticalUnitIncrement(str);
			}
		} else if (name.equalsIgnoreCase("horizontalunitincrement")) {
			if (attrs != null) {
				String str = (String) attrs.get("size");
				setHorizontalUnitIncrement(str);
			}
		} else if (name.equalsIgnoreCase("addselection")) {
			if (attrs != null) {
				addGraphicSelection((String) attrs.get("id"));
			}
		} else if (name.equalsIgnoreCase("removeselection")) {
			if (attrs != null) {
				removeGraphicSelection((String) attrs.get("id"));
			}
		}  else if (name.equalsIgnoreCase("toggleselection")) {
			if (attrs != null) {
				toggleGraphicSelection((String) attrs.get("id"));
			}
		} else if (name.equalsIgnoreCase("clearselection")) {
			clearGraphicSelection();
		} else if (name.equalsIgnoreCase("print")) {
			// fitpage stays true unless the value is "false" in any case; a scale that fails to
			// parse falls back to 100, so scale="50" prints at 50 and scale="abc" at 100.
			boolean stof = true;
			int scale = 100;
			if (attrs != null) {
				String str = (String) attrs.get("fitpage");
				if (str != null) {
					stof = !str.equalsIgnoreCase("false");
				}
				str = (String) attrs.get("scale");
				if (str != null) {
					try {
						scale = Integer.parseInt(str);
					} catch (Exception ex) {
						scale = 100;
					}
				}
			}
			printPage(stof, scale);
		} else if (name.equalsIgnoreCase("printpreview")) {
			// Parsed exactly as for "print".
			boolean stof = true;
			int scale = 100;
			if (attrs != null) {
				String str = (String) attrs.get("fitpage");
				if (str != null) {
					stof = !str.equalsIgnoreCase("false");
				}
				str = (String) attrs.get("scale");
				if (str != null) {
					try {
						scale = Integer.parseInt(str);
					} catch (Exception ex) {
						scale = 100;
					}
				}
			}
			printPreview(stof, scale);
		} else if (name.equalsIgnoreCase("setScrollPosition")) {
			setScrollPosition(attrs);
		} else if (name.equalsIgnoreCase("listwindow")) {
			showListWindow();
		} else if (name.equalsIgnoreCase("retrieveselection")) {
			retrieveGraphicSelection();
		} else if (name.equalsIgnoreCase("showstarttime")) {
			if (attrs != null) {
				// Only "true" enables the start time, any other given value disables it, and a
				// missing "show" leaves the current setting.
				String s = (String) attrs.get("show");
				if (s != null) {
					_showStartTime = s.equalsIgnoreCase("true");
					if (_pvdisplay != null) {
						_pvdisplay.setShowTime(_showStartTime);
					}
				}
			}
		} else if (name.equalsIgnoreCase("panningwindow")) {
			if (attrs != null) {
				// Shows the window unless "show" is "false", so an attribute set without "show"
				// still shows it; a null attrs does nothing.
				boolean show = true;
				String s = (String) attrs.get("show");
				if (s != null) {
					show = !s.equalsIgnoreCase("false");
				}
				showPanningWindow(show);
			}
		} else if (name.equalsIgnoreCase("freezedisplay")) {
			freezeDisplay();
		} else if (name.equalsIgnoreCase("unfreezedisplay")) {
			unFreezeDisplay();
		} else if (name.equalsIgnoreCase("setcursor")) {
			setCursor(attrs);
		} else {
			ret = super.func(name, attrs);
		}
		return ret;
	}
	
	public void freezeDisplay() {
		if (_pvdisplay != null) {
			_pvdisplay.freezeDisplay();
		}
	}
	
	public void unFreezeDisplay() {
		if (_pvdisplay != null) {
			_pvdisplay.unFreezeDisplay();
		}
	}

	/**
	 * An unknown cursor name yields null from getCursor and leaves the display's cursor as it was.
	 */
	public void setCursor(Properties attrs) {
		if (_pvdisplay != null && attrs != null) {
			String cn = (String) attrs.get("name");
			if (cn != null) {
				Cursor c = getCursor(cn);
				if (c != null) {
					_pvdisplay.setCursor(c);
				}
			}
		}
	}

	/**
	 * Maps a name, ignoring case, to an AWT predefined cursor; for example "hand" gives
	 * HAND_CURSOR, while a null or unlisted name such as "pointer" returns null.
	 */
	public Cursor getCursor(String nm) {
		Cursor cursor = null;

		if (nm != null) {
			if (nm.equalsIgnoreCase("CROSSHAIR")) {
				cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
				} else if (nm.equalsIgnoreCase("DEFAULT")) {
				cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
			} else if (nm.equalsIgnoreCase("E_RESIZE")) {
				cursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
			} else if (nm.equalsIgnoreCase("HAND")) {
				cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
			} else if (nm.equalsIgnoreCase("MOVE")) {
				cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
			} else if (nm.equalsIgnoreCase("N_RESIZE")) {
				cursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
			} else if (nm.equalsIgnoreCase("NE_RESIZE")) {
				cursor = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
			} else if (nm.equalsIgnoreCase("NW_RESIZE")) {
				cursor = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
			} else if (nm.equalsIgnoreCase("S_RESIZE")) {
				cursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
			} else if (nm.equalsIgnoreCase("SE_RESIZE")) {
				cursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
			} else if (nm.equalsIgnoreCase("SW_RESIZE")) {
				cursor = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
			} else if (nm.equalsIgnoreCase("TEXT")) {
				cursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
			} else if (nm.equalsIgnoreCase("W_RESIZE")) {
				cursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
			} else if (nm.equalsIgnoreCase("WAIT")) {
				cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
			} 
		}
		return cursor;
	}

	/**
	 * A null or non-numeric size throws inside the try, and the exception is swallowed, so the
	 * previous value stays; a parsed value is kept even without a display so createObject can
	 * apply it later.
	 */
	public void setVerticalBlockIncrement(String str) {
		try {
			_blockVerticalSize = Integer.parseInt(str);
			if (_pvdisplay != null) {
				_pvdisplay.setVerticalBlockIncrement(_blockVerticalSize);
			}
		} catch (Exception x) {
		}
	} 
					
	/**
	 * Same parse, keep and forward behaviour as setVerticalBlockIncrement, for the horizontal
	 * block step.
	 */
	public void setHorizontalBlockIncrement(String str) {
		try {
			_blockHorizontalSize = Integer.parseInt(str);
			if (_pvdisplay != null) {
				_pvdisplay.setHorizontalBlockIncrement(_blockHorizontalSize);
			}
		} catch (Exception x) {
		}
	} 

	/**
	 * Same handling as the block increments, for the vertical unit step.
	 */
	public void setVerticalUnitIncrement(String str) {
		try {
			_unitVerticalSize = Integer.parseInt(str);
			if (_pvdisplay != null) {
				_pvdisplay.setVerticalUnitIncrement(_unitVerticalSize);
			}
		} catch (Exception x) {
		}
	} 
					
	public void setHorizontalUnitIncrement(String str) {
		try {
			_unitHorizontalSize = Integer.parseInt(str);
			if (_pvdisplay != null) {
				_pvdisplay.setHorizontalUnitIncrement(_unitHorizontalSize);
			}
		} catch (Exception x) {
		}
	}
		
	/**
	 * An explicit percent overrides the "percent" attribute; the text passes through
	 * convertVariables before parsing, and on a parse failure _zoom is kept and the error is only
	 * logged.
	 */
	protected void setZoom(String percent, Properties attrs) {
		String t = percent;

		if (attrs != null && t == null) {
			t = (String) attrs.get("percent");
		}
		if (t != null && t.length() > 0) {
			try {
				String nm = convertVariables(t);
				
				_zoom = Integer.parseInt(nm);
				if (_pvdisplay != null) {
					_pvdisplay.setZoom(_zoom);
				}
			} catch (Exception xc) {
				Log.info("PVOneLine.Error " + xc + " setting zoom to " + t);
			}
		} else {
			Log.info("PVOneLine. The zoom value was not given in the request");
		}
	}

    public String getType() {
		return "ObjMgrPVOneLine";
    }

    public String toString() {
		return super.toString();
    }

	/**
	 * Builds the display: each stored argument is resolved through convertVariables at this
	 * moment, then stored settings are applied, and show-time and zoom are applied every time with
	 * their defaults false and 100. The attributes parameter is not used. The returned object is
	 * the display's component, not the PVOneLine itself.
	 */
	protected Object createObject(Properties attributes) {
		String[] args = new String[_args.size()];
		
		for (int i = 0; i < _args.size(); ++i) {
			String arg = convertVariables((String) _args.elementAt(i));
			args[i] = arg;
		}
		_pvdisplay = new PVOneLine(args);
		if (_unitVerticalSize != -1) {
			_pvdisplay.setVerticalUnitIncrement(_unitVerticalSize);
		}
		if (_unitHorizontalSize != -1) {
			_pvdisplay.setHorizontalUnitIncrement(_unitHorizontalSize);
		}
		if (_blockVerticalSize != -1) {
			_pvdisplay.setVerticalBlockIncrement(_blockVerticalSize);
		}
		if (_blockHorizontalSize != -1) {
			_pvdisplay.setHorizontalBlockIncrement(_blockHorizontalSize);
		}
		if (_xorPrintColor != null) {
			_pvdisplay.setXORPrintColor(_xorPrintColor);
		}
		_pvdisplay.setShowTime(_showStartTime);
		_pvdisplay.setZoom(_zoom);
		// Listener subscription happens here only if events were registered earlier; later
		// registrations subscribe in registerEvent instead.
		if (_classlistener.size() > 0) {
			_pvdisplay.addClassMonitorListener(this);
		}
		if (_graphicsEventListener.size() > 0) {
			_pvdisplay.addGraphicsEventListener(this);
		}
		_pvdisplay.setObjMgr(getRootObjMgr());
		Object obj = _pvdisplay.getDisplayComponent();
		// The component is validated before the display so its layout is current when the display
		// validates.
		if (obj instanceof Container) {
			((Container) obj).validate();
		}
		_pvdisplay.validate();
	    return obj;
    }

    /**
     * Adopts a PVOneLine handed in directly; the display component produced by createObject is not
     * a PVOneLine, so _pvdisplay keeps the instance that createObject set.
     */
    public void setObject(Object obj) {
		if (obj instanceof PVOneLine) {
			_pvdisplay = (PVOneLine) obj;
		}
	    super.setObject(obj);
    }

    /**
     * Creates the display only once; repeated calls do nothing while _pvdisplay is set.
     */
    public void initialize() {
		if (_pvdisplay == null) {
			Object obj = createObject(null);
			setObject(obj);
		}
    }

    /**
     * Children are refused: the message is printed and the object is not added.
     */
    public void sdkadd(Object obj, Properties attributes) {
   		System.out.println(getName() + " " + getType() 
					   + " can not have children");
		
    }

    public void on() {
		super.on();
    }

    /**
     * The display is stopped before the superclass turns the component off.
     */
    public void off() {
		if (_pvdisplay != null) {
			_pvdisplay.stop();
		}
		super.off();
    }

    /**
     * For each setting the value argument wins, and the named attribute ("size", "show", "color"
     * or "value") is read only when value is null; "arg" and "initialize" must match exactly.
     */
    public int set(String nm, String value, Properties values) { 
		int ret = 0;

		if (nm != null) {
			if (nm.equals("arg")) {
				// An argument added after creation never reaches the existing display.
				_args.addElement(value);
			} else if (nm.equals("initialize")) {
				initialize();
			} else if (nm.equalsIgnoreCase("showstarttime")) {
				String v = value;
				if (v == null && values != null) {
					v = (String) values.get("show");
				}
				if (v != null) {
					_showStartTime = v.equalsIgnoreCase("true");
					if (_pvdisplay != null) {
						_pvdisplay.setShowTime(_showStartTime);	
					}
				}
			} else if (nm.equalsIgnoreCase("verticalblockincrement")) {
				String str = value;
				if (str == null && values != null) {
					str = (String) values.get("size");
				}
				setVerticalBlockIncrement(str);
			} else if (nm.equalsIgnoreCase("horizontalblockincrement")) {
				String str = value;
				if (str == null && values != null) {
					str = (String) values.get("size");
				}
				setHorizontalBlockIncrement(str);
			} else if (nm.equalsIgnoreCase("verticalunitincrement")) {
				String str = value;
				if (str == null && values != null) {
					str = (String) values.get("size");
				}
				setVerticalUnitIncrement(str);
			} else if (nm.equalsIgnoreCase("horizontalunitincrement")) {
				String str = value;
				if (str == null && values != null) {
					str = (String) values.get("size");
				}
				setHorizontalUnitIncrement(str);
			} else if (nm.equalsIgnoreCase("PrintColor")) {
				String str = value;
				if (str == null && values != null) {
					str = (String) values.get("color");
				}
				if (str != null && str.length() > 0) {
					if (_pvdisplay != null) {
						_pvdisplay.setXORPrintColor(str);
					} else {
						_xorPrintColor = str;
					}
				}
			} else if (nm.equalsIgnoreCase("initializescroll")) {
				// Unlike the increments, this and "draggedmode" are dropped when no display exists
				// yet; the flag is true unless the value is "false".
				if (_pvdisplay != null) {
					String str = value;
					if (str == null && values != null) {
						str = (String) values.get("value");
					}
					if (str != null) {
						boolean b = !str.equalsIgnoreCase("false");
						_pvdisplay.setInitializeScroll(b);
					}
				}
			} else if (nm.equalsIgnoreCase("draggedmode")) {
				if (_pvdisplay != null) {
					String str = value;
					if (str == null && values != null) {
						str = (String) values.get("value");
					}
					if (str != null) {
						// The setting name is forwarded as it was given, in its original case.
						_pvdisplay.set(nm, str);
					}
				}
			} else {
				ret = super.set(nm, value, values);
			}
		} else {
			ret = super.set(nm, value, values);
		}
		return ret;
    }

    /**
     * Always returns a string, "" when nothing is found. The checks run in order, and the "PV"
     * prefix test is case-sensitive, so "PVID" goes to the prefix branch, while "pvid" reaches the
     * pvid branch.
     */
    public String get(String attribute, Properties attributes) {
		String g = null;

        if (attribute != null) {
			if (attribute.equalsIgnoreCase("PVIDATTRIBUTE")) {
				if (attributes != null && _pvdisplay != null) {
					String id = (String) attributes.get("id");
					String nm = (String) attributes.get("name");
					if (id != null && nm != null) {
						// Here id and name are resolved through convertVariables, unlike the "PV:"
						// form, which uses them as given.
						String idn = convertVariables(id);
						String name = convertVariables(nm);
						g = _pvdisplay.getAttributeFromVisual(idn, name);
					}
				}
			} else if (attribute.startsWith("PV")) {
				// "PV:name" reads a display attribute, "PV:id:name" one of a visual
				int index = attribute.indexOf(':');
				if (index != -1 && _pvdisplay != null) {
					// Text after the first colon is split again at its next colon: "PV:a:color"
					// reads "color" from visual "a", "PV:a:b:c" reads "b:c" from "a", and "PV:"
					// alone yields "".
					String nm = attribute.substring(index + 1);
					if (nm != null && nm.length() > 0) {
						index = nm.indexOf(':');
						if (index != -1) {
							String n = nm.substring(index + 1);
							String id = nm.substring(0, index);
							g = _pvdisplay.getAttributeFromVisual(id, n);
						} else {
							g = _pvdisplay.get(nm);
						}
					}
				}
			} else if (attribute.equalsIgnoreCase("pvid")) {
				if (_pvdisplay != null) {
					g = _pvdisplay.getId();
				}
			} else if (attribute.equalsIgnoreCase("visibleobjects")) {
				// Percentage defaults to 50 and stays 50 if parsing fails; it is passed on
				// unchanged to the display's visibility query.
				double p = 50;
				if (attributes != null) {
					String str = (String) attributes.get("percentage");
					if (str != null) {
						try {
						p = Float.parseFloat(str);
						} catch (Exception ex) {
						}
					}
				}
				// Joins the ids of PVVisual entries with commas and skips other entries, so
				// visuals a, b and c give "a,b,c"; with no display the result is "".
				Vector v = retrieveVisibleObjects(p);
				if (v != null) {
					int k = 0;
					StringBuffer b = new StringBuffer(v.size() * 2);
					for (int i = 0; i < v.size(); ++i) {
						Object obj = v.elementAt(i);
						if (obj != null && obj instanceof PVVisual) {
							if (k > 0) {
								b.append(',');
							}
							b.append(((PVVisual) obj).getId());
							k++;
						}
					}
					g = b.toString();
				}
			} else if (attribute.equalsIgnoreCase("firstselection")) {
				Vector v = retrieveGraphicSelection();
				if (v != null && v.size() > 0) {
					// Entries of the selection are treated as id strings.
					g = (String) v.elementAt(0);
				}
			} else if (!attribute.equalsIgnoreCase("nextselection")) {
				if (attribute.equalsIgnoreCase("selectioncount")) {
					int count = retrieveGraphicSelectionCount();
					// With no display the count is 0, giving "0".
					g = "" + count;
				} else if (attribute.equalsIgnoreCase("retrieveselection")) {
					// Joins non-null selection ids with commas; nulls add no empty slot, so [a,
					// null, b] gives "a,b".
					Vector v = retrieveGraphicSelection();
					if (v != null) {
						int k = 0;
						StringBuffer b = new StringBuffer(v.size() * 2);
						for (int i = 0; i < v.size(); ++i) {
							String str = (String) v.elementAt(i);
							if (str != null) {
								if (k > 0) {
									b.append(',');
								}
								b.append(str);
								k++;
							}
						}
						g = b.toString();
					}
				} else {
					g = super.get(attribute, attributes);
				}	
			}
		} else {
			g = super.get(attribute, attributes);
		}
		if (g == null) {
			g = "";
		}
		return g;
    }

    /**
     * Only the listed names, "initialize" and "zoom" are handled here, each returning this;
     * anything else, including PrintColor and draggedmode, goes to the superclass, and "arg",
     * "initialize" and "zoom" must match exactly.
     */
    public XmlConfigure xmlSet(String nm, String value, String fullname, 
							   Properties attributes) throws XmlConfigureException {
		XmlConfigure xmlObject = this;
		
		if (nm.equals("arg") || nm.equalsIgnoreCase("showstarttime") 
			|| nm.equalsIgnoreCase("verticalblockincrement")  
			|| nm.equalsIgnoreCase("initializescroll") 
			|| nm.equalsIgnoreCase("horizontalblockincrement") 
			|| nm.equalsIgnoreCase("verticalunitincrement") 
			|| nm.equalsIgnoreCase("horizontalunitincrement")) {
			set(nm, value, attributes);
		} else if (nm.equals("initialize")) {
			initialize();
		} else if (nm.equals("zoom")) {
			setZoom(value, attributes);
		} else {
			xmlObject = super.xmlSet(nm, value, fullname, attributes);
		}
		return xmlObject;
    }

    /**
     * The event is stored first and the display subscribed at once if it exists; otherwise
     * createObject subscribes it. The "classmonitor" type must match exactly, while
     * "graphicsevent" ignores case.
     */
    public void registerEvent(ObjMgrEvent e) {
		if (e != null) {
			if (e.getEventType().equals("classmonitor")) {
				_classlistener.addElement(e);
				if (_pvdisplay != null) {
					_pvdisplay.addClassMonitorListener(this);
				}
			} else if (e.getEventType().equalsIgnoreCase("graphicsevent")) {
				_graphicsEventListener.addElement(e);
				if (_pvdisplay != null) {
					_pvdisplay.addGraphicsEventListener(this);
				}
			} else {
				super.registerEvent(e);
			}
		}
    }

	/**
	 * Copies every name from propertyNames, which includes defaults, into a pdc Properties; null
	 * eventdata stays null.
	 */
	public void graphicsEvent(String id, String objtype, String eventtype,
							  java.util.Properties eventdata) 
	{
		// copy into pdc.utils.Properties and forward
		Properties props = null;
		if (eventdata != null) {
			props = new Properties();
			Enumeration en = eventdata.propertyNames();
			while (en.hasMoreElements()) {
				String nm = (String) en.nextElement();
				String v = eventdata.getProperty(nm);
				props.put(nm, v);
			}
		}
		graphicsEvent(id, objtype, eventtype, props);
	}

	/**
	 * An event with no subtype receives every graphics event, one with a subtype only those whose
	 * type equals it exactly. The payload is built at most once per call, only when some event
	 * matches, and the same object goes to each.
	 */
	public void graphicsEvent(String id, String objtype, String eventtype, 
							  Properties eventdata) {
		Properties p = null;

		for (int i = 0; i < _graphicsEventListener.size(); ++i) {
			boolean send = false;
			ObjMgrEvent e = (ObjMgrEvent) _graphicsEventListener.elementAt(i);
			String st = e.getEventSubtype();
			if (st != null) {
				if (eventtype != null && st.equals(eventtype)) { 
					send = true;
				}
			} else {
				send = true;
			}
			if (send) {
				if (p == null) {
					p = createGraphicsEventProps(id, objtype, eventtype, eventdata);
				}
				e.event(p);
			}
		}
	}

	public Properties createGraphicsEventProps(String id, String objtype, String type, 
		Properties eventdata) {
		if (_geprops == null) {
			_geprops = new Properties();
		} else {
			_geprops.clear();
		}
		
		// These entries are written first, so an eventdata key "id", "eventtype" or "objecttype"
		// replaces them; null eventdata values are skipped.
		_geprops.put("id", id);
		_geprops.put("eventtype", type);
		_geprops.put("objecttype", objtype);
		if (eventdata != null) {
			Enumeration en = eventdata.propertyNames();
			while (en.hasMoreElements()) {
				String k = (String) en.nextElement();
				String v = eventdata.getProperty(k);
				if (v != null) {
					_geprops.put(k, v);
				}
			}
		}
		return _geprops;
	}

	public void showPanningWindow(boolean v) {
		if (_pvdisplay != null) {
			_pvdisplay.showPanningWindow(v);
		}
	}

	public void addGraphicSelection(String id) {
		if (_pvdisplay != null) {
			_pvdisplay.addGraphicSelection(id);
		}
	}
	
	public void removeGraphicSelection(String id) {
		if (_pvdisplay != null) {
			_pvdisplay.removeGraphicSelection(id);
		}
	}
	public boolean toggleGraphicSelection(String id) {
		boolean t = false;
		if (_pvdisplay != null) {
			t = _pvdisplay.toggleGraphicSelection(id);
		}
		return t;
	}
	
	public void clearGraphicSelection() {
		if (_pvdisplay != null) {
			_pvdisplay.clearGraphicSelection();
		}
   	}
	
	public void printPage(boolean stof, int scale) {
		if (_pvdisplay != null) {
			_pvdisplay.printPage(stof, scale);
		}
	}

	public void printPreview(boolean stof, int scale) {
		if (_pvdisplay != null) {
			_pvdisplay.printPreview(stof, scale);
		}
	}

	/**
	 * Passes false to createsSelectionWindow.
	 */
	public void showListWindow() {
		if (_pvdisplay != null) {
			_pvdisplay.createsSelectionWindow(false);
		}
	}

	/**
	 * An "id" takes priority over coordinates, x and y are used only together and passed on as
	 * strings, and padding defaults to 5 and stays 5 if it fails to parse.
	 */
	public void setScrollPosition(Properties props) {
		if (_pvdisplay != null && props != null) {
			String x = props.getProperty("x");
			String y = props.getProperty("y");
			String str = props.getProperty("padding");
			String id = props.getProperty("id");
			int padding = 5;

			if (str != null) {
				try {
					padding = Integer.parseInt(str);
				} catch (Exception ex) {
				}
			}
			
			if (id != null) {
				_pvdisplay.setScrollPosition(id, padding);
			} else if (x != null && y != null) {
				_pvdisplay.setScrollPosition(x, y, padding);
			}
		}
	}

	/**
	 * Returns null when no display exists, which get turns into "".
	 */
	public Vector retrieveVisibleObjects(double p) {
		Vector v = null;

		if (_pvdisplay != null) {
			v = _pvdisplay.retrieveVisibleObjects(p);
		}
		return v;
	}

	public Vector retrieveGraphicSelection() {
		Vector v = null;

		if (_pvdisplay != null) {
			v = _pvdisplay.retrieveGraphicSelection();
		}
		return v;
	}

	public int retrieveGraphicSelectionCount() {
		int count = 0;

		if (_pvdisplay != null) {
			count = _pvdisplay.retrieveGraphicSelectionCount();
		}
		return count;
	}

	/**
	 * STARTED fires events whose subtype is "start" and STOPPED those whose subtype is "stop";
	 * events with any other or no subtype never fire, and event receives null as data.
	 */
	public void cmStateChanged(ClassMonitorEvent e) {
		for (int i = 0; i < _classlistener.size(); ++i) {
			ObjMgrEvent o = (ObjMgrEvent) _classlistener.elementAt(i);
			if ((e.getType() == ClassMonitorEvent.STARTED &&
					"start".equals(o.getEventSubtype())) ||
				(e.getType() == ClassMonitorEvent.STOPPED &&
					"stop".equals(o.getEventSubtype()))) {
			o.event(null);
			}
		}
	}

    /**
     * Only prints the component name; the state is not used.
     */
    public void timerTick(int state) {
		System.out.println(getName() + " timerTick");
    }

	public void activateService(String cmd, String buf) {
		System.out.println(getName() + " activateService");
		if (_pvdisplay != null) {
			_pvdisplay.activateService(cmd, buf);
		}
	}

    /**
     * Forwards both arguments, while func's "openid" uses the display's one-argument
     * displayChanged.
     */
    public void displayChanged(String id, boolean finalize) {
		System.out.println(getName() + " displayChanged");
		if (_pvdisplay != null) {
			_pvdisplay.displayChanged(id, finalize);
		}
    }
}
