/*
 * Base for the power-system symbols: a square PVVisual, m_pointSize pixels per side and 24 by
 * default, with the container and center-grid masks set. set and get dispatch on attribute names
 * covering point size, rotation, voltage level, colour, label and real-time field visibility,
 * database keys and the new-device highlight, and forward every other name to PVVisual.
 * savePSOVisual writes one set command that lists each save attribute with its get value, so every
 * saved name must be readable through get. Subclasses paint with getCurrentColor and read
 * m_rotation, which setRotation keeps at 0, 90, 180 or 270. Handle connections are allowed only to
 * visuals that resolve to a Connector.
 */
package pdc.visuals.pso;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.PrintStream;
import java.util.Vector;

import pdc.pv.ColorLookup;
import pdc.pv.Masks;
import pdc.pv.PV;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

public class PowerSystemObject extends PVVisual {
	/**
	 * Each new instance copies this shared default into m_pointSize when it is created.
	 */
	static int m_defaultPointSize=24;
	/**
	 * This is the side length used by the constructors' setSize. setPointSize only records the
	 * number and does not resize the component.
	 */
	int m_pointSize=m_defaultPointSize;
	int m_rotation=0;
	String m_voltageLevel="0";
	PVVisual m_label;
	String m_labelValue;
	PVVisual m_rtfield;
	String m_rtfieldValue;
	boolean m_showLabel=false;
	boolean m_showRTField=false;
	boolean m_newDevice=false;
	String m_dbname="";
	String m_dbkey="";
	String m_devOffset="";
	boolean m_newF = true;
	/**
	 * _realColor keeps the name given through realcolor and _vcolor its looked-up Color. Both stay
	 * null until that attribute is set.
	 */
	String _realColor = null;
	Color _vcolor = null;
	
	
	public PowerSystemObject(){}
	
	PowerSystemObject(String parms, boolean isEdition) {
		super(0,0,0,0, isEdition);
		setSize(m_pointSize,m_pointSize);
		setMask(true,Masks._CONTAINERMASK);
		setMask(true,Masks._CENTERGRIDMASK);
		setColor(ColorLookup.byName("blue"));
	}
	/**
	 * Unlike the two-argument constructor, this one sets no colour.
	 */
	PowerSystemObject(int x, int y, String parms, boolean isEdition) {
		super(x,y,0,0, isEdition);
		setSize(m_pointSize,m_pointSize);
		setMask(true,Masks._CONTAINERMASK);
		setMask(true,Masks._CENTERGRIDMASK);
	}
	public PVVisual create(String parms,boolean isEdition) {
		return new PowerSystemObject(parms,isEdition);
	}
	public boolean centerGrid() {return true;}
	
	
	public void saveVisual(PrintStream out, String parent) {
		savePSOVisual(out,parent);
	}
	
	public void savePSOVisual(PrintStream out, String parent) {
		// iterate through all attributes and save
		StringBuffer sb = new StringBuffer("set"+PV._CommandDelimiterStr
			+ getId() + PV._CommandDelimiterStr);

		// The line reads set, delimiter, id, delimiter, then name-value pairs. For dbname=A and
		// dbkey=B it is set<d>id<d>dbname<v>A<a>dbkey<v>B.
		Vector v = getSaveAttributes();
		for (int i=0;i<v.size();i++) {
			String s = (String)v.elementAt(i);
			// The separator goes only between pairs, so there is no leading or trailing attribute
			// delimiter.
			if (i > 0) sb.append(PV._AttributeDelimiterStr);
			sb.append(s); sb.append(PV._ValueDelimiterStr); sb.append(this.get(s));
		}
		out.println(sb.toString());		
	}
	
	/**
	 * Passes the same name and value to each child visual in turn.
	 */
	public void setConnectorAttribute(String nm, String parms) {
		for(int i=0;i<getComponentCount();i++) {
			PVVisual c = getComponent(i);
			c.set(nm, parms);
		}
	}

	public Vector getAttributes() {
		Vector v =super.getAttributes();

		v.addElement("dbname");		v.addElement("dbkey");
		v.addElement("pointSize");
		v.addElement("rotation");
		v.addElement("zoom");
		v.addElement("voltageLevel");
		v.addElement("showPVLabel");
		v.addElement("showPVRTField");
		return v;
	}
	/**
	 * Swaps the toggling names for showLabel and showRTField, which set stores as plain flags.
	 * Reloading therefore restores visibility without the factory calls or child removal done for
	 * the toggling forms.
	 */
	public Vector getSaveAttributes() {
		Vector v = this.getAttributes();
		v.removeElement("showPVLabel");
		v.removeElement("showPVRTField");
		v.addElement("showLabel");
		v.addElement("showRTField");
		return v;
	}

	public void set(String nm, String parms) {
		if (nm.equals("pointSize")) {
			// A non-numeric size throws NumberFormatException to the caller, while rotation below
			// ignores bad input.
			setPointSize(Integer.parseInt(parms,10));
		} else
		if (nm.equals("rotation")) {
			try {
				// The value is parsed as a float and truncated, so "89.9" becomes 89 and then
				// rounds to 90.
				setRotation((int)Float.parseFloat(parms));
			} catch(Exception x){}
		} else
			if (nm.equals("voltageLevel")) {
				m_voltageLevel = parms;
			}
			else if (nm.equals("color")) {
				super.set(nm,parms);
				repaint();
			}			
			else if (nm.equals("realcolor")) {
				_realColor = parms;
				// Keeping the name lets get("color") return it, and gives getCurrentColor _vcolor
				// to use when the colour name is "default".
				_vcolor = ColorLookup.byName(_realColor);
				super.set("color",parms);
				repaint();
				
			}		
			else if (nm.equals("showPVLabel")) {
				Rectangle r = getBounds();
				String slabel;
				// An empty value flips the current flag. Otherwise the given text is used, and
				// only exactly "true" turns the label on.
				if (parms.length() == 0) 
					slabel = m_showLabel ? "false" : "true";
				else 
					slabel = parms;
				// The current x, y and the new flag are written through the factory under this id
				// before the local flag changes.
				getFactory().setAttribute(getId(),"x",""+r.x);
				getFactory().setAttribute(getId(),"y",""+r.y);
				getFactory().setAttribute(getId(),"showLabel",slabel);
				// Turning the label off removes the m_label child, while turning it on only sets
				// the flag here.
				if (slabel.equals("false"))
					remove(m_label);
				m_showLabel = slabel.equals("true");
			}
			else if (nm.equals("showPVRTField")) {
				Rectangle r = getBounds();
				String srtfield;
				// An empty value flips the flag, as for showPVLabel.
				if (parms.length() == 0) 
					srtfield = m_showRTField ? "false" : "true";
				else 
					srtfield = parms;
				getFactory().setAttribute(getId(),"x",""+r.x);
				getFactory().setAttribute(getId(),"y",""+r.y);
				getFactory().setAttribute(getId(),"showRTField",srtfield);
				if (srtfield.equals("false"))
					remove(m_rtfield);
				m_showRTField = srtfield.equals("true");
			}
			else if (nm.equals("showLabel")) {
				m_showLabel = parms.equals("true");
			}
			else if (nm.equals("showRTField")) {
				m_showRTField = parms.equals("true");
			}
			else if (nm.equals("dbname")) {
				m_dbname = parms;
			}
			else if (nm.equals("dbkey")) {
				m_dbkey = parms;
			}
			else if (nm.equals("dev_offset")) {
				m_devOffset = parms;
			}
			else if (nm.equals("setColor")) {
				// Only repaints, and the value is ignored.
				repaint();
			}
			else if (nm.equals("newDevice")) {
				boolean tmp = parms.equals("true");
				// Acts only on a change, so repeating the same value does not brighten or darken
				// twice.
				if (tmp != m_newDevice) {
					m_newDevice = tmp;
					if (m_newDevice)
						setColor(getColor().brighter());
					else
						setColor(getColor().darker());
				}
			}
			else
				super.set(nm,parms);
	}

	public String get(String attr) {
		// color returns the realcolor name when one was set, and the PV and plain visibility names
		// read the same flags.
		if (attr.equals("pointSize")) return String.valueOf(m_pointSize);
		else if (attr.equals("rotation")) return String.valueOf(m_rotation);
		else if (attr.equals("voltageLevel")) return m_voltageLevel;
		else if (attr.equals("color")) return _realColor != null ? _realColor : super.get(attr);
		else if (attr.equals("showPVLabel") || attr.equals("showLabel")) 
			return m_showLabel ? "true" : "false";
		else if (attr.equals("showPVRTField") || attr.equals("showRTField")) 
			return m_showRTField ? "true" : "false";
		else if (attr.equals("dbname")) return m_dbname;
		else if (attr.equals("dbkey")) return m_dbkey;
		else if (attr.equals("dev_offset")) return m_devOffset;
		else
			return super.get(attr);
	}

	public Color getCurrentColor() {
		Color c=null;
		// With timer state 0 the steady colour is used: _vcolor when the colour name is "default",
		// otherwise getColor. Any other state uses the flashing colour.
		if (timerState() == 0) 
			if (getColorName().equals("default")) {
				c=_vcolor;				
			} else
				c=getColor();
		else
			c= getFlashingColor();
		return c;
	}
	
	
	public void setPointSize(int size) {m_pointSize=size;}
	public int getPointSize() { return m_pointSize;}
	public void setRotation(int angle) {
		// Rounds to the nearest multiple of 90 in 0..270: 130 gives 90, 135 gives 180, 350 gives 0.
		// Negative angles are first brought into 0..359, so -100 gives 270.
		int a = ((angle%360)+360)%360;
		m_rotation = ((((a +45)/90)*90)%360);
	}
	public int getRotation() { return m_rotation;}
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
	}
	
	
	public boolean mayConnectHandle(PVHandle vh, PVVisual v) { 
		// The test is made on the visual returned by getVisual, not on the argument itself.
		v = v.getVisual();
		return (v instanceof Connector);
	}
	public boolean connectHandle(PVHandle vh, PVVisual v) { 
		// Connecting and disconnecting are always accepted and change no state here.
		return true;
	}
	public boolean disconnectHandle(PVHandle vh, PVVisual v) { 
		return true;
	}
	
	public PVHandle getConnectionHandle(String nm) {
		return super.getConnectionHandle(nm);
	}
	public PVHandle getConnectionHandle() {
		return super.getConnectionHandle();
	}
	

}
