/*
 * Adapts an AWT Component to the object-manager interface: string-keyed commands from func, set,
 * get and xmlSet are parsed and applied to the wrapped component, which setObject captures into
 * _comp. The same object registers itself as the component's component, focus, key, mouse and
 * mouse-motion listener. registerEvent files each ObjMgrEvent in a per-type Vector and attaches
 * the matching listener, and each AWT callback flattens its event into a Properties map and hands
 * it to the registered events whose subtype matches. Names not handled here fall through to the
 * ObjMgr superclass. setObject must receive a Component before registerEvent or the setters that
 * use _comp directly.
 */
package pdc.objmgr;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.KeyStroke;

import pdc.utils.ColorLookup;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public abstract class ObjMgrComponent extends ObjMgr implements ComponentListener,FocusListener,KeyListener,MouseListener,MouseMotionListener{
	/**
	 * Events registered with type "component"; componentHidden, componentMoved, componentResized
	 * and componentShown scan this list and fire those whose subtype matches.
	 */
	Vector _components = new Vector();
	/**
	 * Events registered with type "focus"; scanned by focusGained and focusLost.
	 */
	Vector _focus = new Vector();
	/**
	 * Events registered with type "key"; scanned by keyPressed, keyReleased and keyTyped.
	 */
	Vector _key = new Vector();
	/**
	 * Events registered with type "mouse"; scanned by the click, enter, exit, press and release
	 * callbacks, never by drag or move.
	 */
	Vector _mouse = new Vector();
	/**
	 * Events registered with type "mousemotion"; scanned only by mouseDragged and mouseMoved.
	 */
	Vector _mouseMotion = new Vector();
	/**
	 * The wrapped component, assigned only in setObject. While it is null, the getters return
	 * null, -1 or false.
	 */
	Component _comp = null;
	/**
	 * Reused buffer for getBounds(). Every call overwrites and returns this same Rectangle, so a
	 * caller that keeps it sees it change on the next call.
	 */
	Rectangle _bounds = new Rectangle();

	public ObjMgrComponent(RootObjMgrInterface mgr,String holder,String name) {

		super(mgr,holder,name);
	}
	
	/**
	 * Only a Component replaces _comp. Any other object leaves _comp at its previous value, and
	 * the superclass receives obj in both cases.
	 */
	public void setObject(Object obj) {

		if(obj instanceof Component) {
			_comp = (Component)obj;
		}
		super.setObject(obj);
	}

	/**
	 * The "visible", "validate" and "repaint" commands act on _comp directly, and the geometry,
	 * cursor and colour commands are forwarded to set. Any other name, or a null name, goes to the
	 * superclass. Only the superclass result is returned, so names handled here leave ret at 0.
	 */
	public int func(String name,Properties attrs) {
		int ret = 0;
		
		if(name != null) {
			if(name.equalsIgnoreCase("visible")){
				// Shows by default: the component is hidden only when attrs carries
				// visible="false" in any case. A null attrs or a missing key shows it.
				boolean v = true;
				
				if(attrs != null) {
					String str = (String)attrs.get("visible");
					if(str != null) {
						v = str.equalsIgnoreCase("true");
					}
				}
				if(_comp != null) {
					_comp.setVisible(v);
				}
			}
			else if(name.equalsIgnoreCase("validate")) {
				if(_comp != null) {
					_comp.validate();
				}
				else {
					System.out.println(getName() + ".validate the component is null");
				}
			}
			else if(name.equalsIgnoreCase("repaint")) {
				if(_comp != null) {
					_comp.repaint();
				}
			}
			else if(name.equalsIgnoreCase("bounds")) {
				set(name,null,attrs);
			}
			else if(name.equalsIgnoreCase("cursor")) {
				set(name,null,attrs);
			}
			else if(name.equalsIgnoreCase("enabled")) {
				if(attrs != null) {
					// The "value" attribute becomes set's value argument, so the component is
					// disabled only when it reads "false". Nothing changes when attrs is null.
					String value = (String)attrs.get("value");
					set(name,value,attrs);
				}
			}
			else if(name.equalsIgnoreCase("background")) {
				if(attrs != null) {
					// The colour name is taken from the "color" attribute. When attrs is null, the
					// colour is left unchanged.
					String value = (String)attrs.get("color");
					set(name,value,attrs);
				}
			}
			else if(name.equalsIgnoreCase("foreground")) {
				if(attrs != null) {
					String value = (String)attrs.get("color");
					set(name,value,attrs);
				}
			}
			else if(name.equalsIgnoreCase("location")) {
				set(name,null,attrs);
			}  
			else if(name.equalsIgnoreCase("size")) {
				set(name,null,attrs);
			}  
			else {
				ret = super.func(name,attrs);
			}
		}
		else {
			ret = super.func(name,attrs);
		}
		
		return ret;
	}

/**
		* Handles bounds, x, y, width, height, cursor, enabled, font, foreground,
		* background, location, size and visible; returns 1 when handled here.
*/
	public int set(String attr,String value,Properties values) {
		int ret = 0;
		
		if(attr == null){
			ret = super.set(attr,value,values);	
		}
		else if(attr.equalsIgnoreCase("bounds")) {
			ret = 1;
			// Starts from the current bounds so that omitted fields keep their values. Each field
			// is replaced only if it parses, because parseInt throws on null or non-numeric text
			// and the empty catch keeps the old number. With bounds (10,20,100,50), x="5" and
			// width="abc" give (5,20,100,50). Nothing is applied when values is null.
			if(_comp != null) {
				Rectangle r = _comp.getBounds();
				
				String x = null;
				String y = null;
				String w = null;
				String h = null;
				if(values != null) {
					x = (String)values.get("x");
					y = (String)values.get("y");
					w = (String)values.get("width");
					h = (String)values.get("height");
				
					try {
						r.x = Integer.parseInt(x);
					}catch(Exception e) { }
					try {
						r.y = Integer.parseInt(y);
					}catch(Exception e) { }
					try {
						r.width = Integer.parseInt(w);
					}catch(Exception e) { }
					try {
						r.height = Integer.parseInt(h);
					}catch(Exception e) { }
			
					_comp.setBounds(r);
				}
			}
		}
		else if(attr.equalsIgnoreCase("x")) {
			ret = 1;
			if(values != null) {
				String sx = (String)values.get("x");
				
				if(sx != null) {
					// getBounds returns the shared _bounds buffer, which is edited here and passed
					// on through setBounds(Rectangle). A non-numeric x leaves the component
					// untouched.
					Rectangle r = getBounds();
					
					try {
						r.x = Integer.parseInt(sx);
						setBounds(r);
					}catch(Exception e) { }
				}
			}
		}
		else if(attr.equalsIgnoreCase("y")) {
			ret = 1;
			if(values != null) {
				String sy = (String)values.get("y");
				
				if(sy != null) {
					Rectangle r = getBounds();
					
					try {
						r.y = Integer.parseInt(sy);
						setBounds(r);
					}catch(Exception e) { }
				}
			}
		}
		else if(attr.equalsIgnoreCase("width")) {
			ret = 1;
			// The value argument is preferred, and values' "width" entry is used only when value
			// is null or empty. For example, value "" with width="80" sets the width to 80.
			String swidth = value;
			
			if((value == null || value.length() == 0) && values != null)
				swidth = (String)values.get("width");
			
			if(swidth != null) {
				Rectangle r = getBounds();
					
				try {
					r.width = Integer.parseInt(swidth);
					setBounds(r);
				}catch(Exception e) { }
			}
		}
		else if(attr.equalsIgnoreCase("height")) {
			ret = 1;
			// Uses the same fallback as width: the value argument first, then values' "height"
			// entry.
			String sheight = value;
			
			if((sheight == null || sheight.length() == 0) && values != null)
				sheight = (String)values.get("height");
			
			if(sheight != null) {
				Rectangle r = getBounds();
					
				try {
					r.height = Integer.parseInt(sheight);
					setBounds(r);
				}catch(Exception e) { }
			}
		}
		else if(attr.equalsIgnoreCase("cursor")) {
			ret = 1;
			
			// The cursor name comes from value, or from values' "name" entry when value is null.
			// setCursor(String) applies it to the enclosing window or applet rather than to this
			// component, and any exception is printed instead of thrown.
			String c = value;
			
			if(value == null && values != null) {
				c = (String)values.get("name");
			}
			if(c != null) {
				try {
					setCursor(c);
				}catch(Exception ex) {
					System.out.println(getName() + ".Error " + ex + " setting cursor to " + c);
				}
			}
		}
		else if(attr.equalsIgnoreCase("enabled")) {
			ret = 1;
			// Any value other than "false" in any case, including null, enables the component.
			boolean enabled = true;
			
			if(value != null && value.equalsIgnoreCase("false")) {
				enabled = false;
			}
			
			_comp.setEnabled(enabled);
		}
		else if(attr.equalsIgnoreCase("font")) {
			ret = 1;
			// Builds a new Font in which name, style and size from values each override the
			// current font's setting. A style string goes through getStyleType, so an unrecognised
			// style becomes PLAIN rather than keeping the current style. An unparseable size keeps
			// the current size, and a missing name falls back to getFontName. Given only
			// style="ITALIC", the size is kept and the style becomes 2.
			Font f = _comp.getFont();
			
			if(values != null) {
				String name = null;
				String style = null;
				String size = null;
				
				name = (String)values.get("name");
				style = (String)values.get("style");
				size = (String)values.get("size");
				
				int s = f.getSize();
				int t = f.getStyle();

				if(style != null){
					t = getStyleType(style);
				}
				if(size != null) {
					try{
						s = Integer.parseInt(size);
					}catch(Exception ex) {}
				}
				
				if(name == null){
					name = f.getFontName();
				}
				
				_comp.setFont(new Font(name,t,s));
			}
		}
		else if(attr.equalsIgnoreCase("foreground")) {
			ret = 1;
			
			if(value != null) {
				// The colour is resolved by name through ColorLookup.byName. A null value leaves
				// the colour unchanged.
				Color color = ColorLookup.byName(value);
				
				setForeground(color);
			}
		}
		else if(attr.equalsIgnoreCase("background")) {
			ret = 1;
			
			if(value != null) {
			Color color = ColorLookup.byName(value);
				
				setBackground(color);
			}
		}
		else if(attr.equalsIgnoreCase("location")) {
			ret = 1;
			
			if(values != null) {
				// Starts from the current location. x and y override it only when they are present
				// and numeric, so with location (3,4) and only y="9" the result is (3,9).
				Point p = _comp.getLocation();
				String x = (String)values.get("x");
				String y = (String)values.get("y");
				
				if(x != null) {
					try {
						p.x = Integer.parseInt(x);
					}catch(Exception e){};
				}
				if(y != null) {
					try {
						p.y = Integer.parseInt(y);
					}catch(Exception e){};
				}
				_comp.setLocation(p);
			}
		}  
		else if(attr.equalsIgnoreCase("size")) {
			ret = 1;
			
			if(values != null) {
				// Starts from the current size. width and height override it only when they are
				// present and numeric.
				Dimension d = _comp.getSize();
				String w = (String)values.get("width");
				String h = (String)values.get("height");
				
				if(w != null) {
					try {
						d.width = Integer.parseInt(w);
					}catch(Exception e){};
				}
				if(h != null) {
					try {
						d.height = Integer.parseInt(h);
					}catch(Exception e){};
				}
				
				_comp.setSize(d);
			}
		}  
		else if(attr.equalsIgnoreCase("visible")) {
			ret = 1;
			// The component is shown unless value is "false" in any case.
			boolean visible = true;
			
			if(value != null && value.equalsIgnoreCase("false")) {
				visible = false;
			}
			
			_comp.setVisible(visible);
		}
		else {
			ret = super.set(attr,value,values);	
		}
			
		return ret;
	}

	/**
	 * Maps exact upper-case names to Font style bits. Lower-case names, unknown names and null all
	 * give PLAIN (0). BOLD_ITALIC combines BOLD (1) and ITALIC (2) into 3.
	 */
	public int getStyleType(String style) {
		int s = Font.PLAIN;
		
		if(style != null){
			if(style.equals("PLAIN")) {
				s = Font.PLAIN;
			}
			else if(style.equals("BOLD"))
			{
				s = Font.BOLD;
			}
			else if(style.equals("ITALIC"))
			{
				s = Font.ITALIC;
			}
			else if(style.equals("BOLD_ITALIC"))
			{
				s = Font.BOLD | Font.ITALIC;
			}
		}
		return s;
	}

	public void setFont(Font font) {
			
		_comp.setFont(font);
	}

	public void setForeground(Color color) {
		// Records whether a foreground was set explicitly before this call. The extra repaint is
		// requested only when the component was inheriting its colour until now.
		boolean set = _comp.isForegroundSet();
		
		_comp.setForeground(color);
		if(!set) {
			_comp.repaint();
		}
	}

	public void setBackground(Color color) {
		// Uses the same pattern as setForeground: the extra repaint happens only when no
		// background had been set explicitly before.
		boolean set = _comp.isBackgroundSet();
		
		_comp.setBackground(color);
		if(!set) {
			_comp.repaint();
		}
	}

	public void setVisible(boolean visible){

		_comp.setVisible(visible);
	}

	public void setEnabled(boolean enabled)	{

		_comp.setEnabled(enabled);
	}

	/**
	 * Unpacks into the int overload, so a subclass that overrides setBounds(int,int,int,int) also
	 * intercepts this path and the x, y, width and height branches of set.
	 */
	public void setBounds(Rectangle r) {
		
		setBounds(r.x,r.y,r.width,r.height);
	}

	public void setBounds(int x,int y,int w,int h) {
		
		_comp.setBounds(x,y,w,h);
	}

	/**
	 * Unpacks into setLocation(int,int), so overriding the int form covers both overloads.
	 */
	public void setLocation(Point p) {
		
		setLocation(p.x,p.y);
	}

	public void setLocation(int x,int y) {
		
		_comp.setLocation(x,y);
	}

	/**
	 * Unlike setBounds and setLocation, this calls the component directly rather than
	 * setSize(int,int), so overriding the int form does not cover this path.
	 */
	public void setSize(Dimension d) {
		
		_comp.setSize(d.width,d.height);
	}

	public void setSize(int w,int h) {

		_comp.setSize(w,h);
	}

/**
		* Sets the cursor on the enclosing window or applet, found by walking up the holders.
*/
	public void setCursor(String nm) {
		boolean found = false;
		ObjMgrInterface omi = this;
		Component comp = null;
		int k=1;
		
		// Walks upward from this manager. Each manager's component is checked, and if it is
		// neither a Window nor an Applet, the walk moves to the holder object. The holder must be
		// an ObjMgrInterface or null, otherwise the cast throws ClassCastException. The loop stops
		// on a Window or Applet, on a null holder, or on a manager that reports no component.
		do {
			comp = omi.getComponent();
			if(comp != null) {
				if(comp instanceof Window || comp instanceof Applet) {
					found = true;
				}
				else {
					omi = (ObjMgrInterface)omi.getHolderObject();
				}
			}
			k++;
		}while(found == false && omi != null && comp != null);

		// When no window or applet was reached, the cursor is left unchanged and a message is
		// printed.
		if(found && comp != null) {
		
			// getCursorType maps an unknown name to the default cursor.
			Cursor cursor = getCursor(nm);

			if(cursor != null) {
				comp.setCursor(cursor);
			}
		}
		else {
			System.out.println(getName() + ". The cursor " + nm + " was not set the component is " + comp + " found " + found);
		}
	}

	/**
	 * Unlike setCursor(String), this sets the cursor on this component itself. A null cursor is
	 * ignored.
	 */
	public void setCursor(Cursor cursor) {

		if(cursor != null) {
			_comp.setCursor(cursor);
		}
	}
		
/**
		* Returns component attributes as strings; foreground, background, location
		* and size give null.
*/
	public String get(String attr,Properties attributes) {
		// attr must be non-null, because equalsIgnoreCase is called on it before any other check.
		String value = null;
	
		if(attr.equalsIgnoreCase("bounds")) {
			// Gives Rectangle's toString form, for example
			// "java.awt.Rectangle[x=0,y=0,width=100,height=50]".
			value = "" + getBounds();
		}
		else if(attr.equalsIgnoreCase("x")) {
			// x and y are read from the shared _bounds buffer that getBounds fills.
			value = "" + getBounds().x;
		}
		else if(attr.equalsIgnoreCase("y")) {
			value = "" + getBounds().y;
		}
		else if(attr.equalsIgnoreCase("width")) {
			// Without a component, width and height come back as "-1".
			value = "" + getWidth();
		}
		else if(attr.equalsIgnoreCase("height")) {
			value = "" + getHeight();
		}
		else if(attr.equalsIgnoreCase("preferredwidth")) {
			// The preferred size comes from the component's layout hints, not from its current
			// size.
			value = "" + getPreferredSize().width;
		}
		else if(attr.equalsIgnoreCase("preferredheight")) {
			value = "" + getPreferredSize().height;
		}
		else if(attr.equalsIgnoreCase("cursor")) {
			value = getCursorName();
		}
		else if(attr.equalsIgnoreCase("enabled")) {
			// Booleans are returned as the strings "true" and "false".
			value = isEnabled() ? "true" : "false";
		}
		else if(attr.equalsIgnoreCase("font")) {
			value = getFont().toString();
		}
		else if(attr.equalsIgnoreCase("fontstyle")) {
			// The style is returned as its bit value, for example "1" for bold and "3" for bold
			// italic.
			value = "" + getFont().getStyle();
		}
		else if(attr.equalsIgnoreCase("fontsize")) {
			value = "" + getFont().getSize();
		}
		else if(attr.equalsIgnoreCase("fontname")) {
			value = getFont().getName();
		}
		else if(attr.equalsIgnoreCase("foreground")) {
		}
		else if(attr.equalsIgnoreCase("background")) {
			
		}
		else if(attr.equalsIgnoreCase("location")) {
		
		}  
		else if(attr.equalsIgnoreCase("size")) {
		
		}  
		else if(attr.equalsIgnoreCase("visible")) {
			value = isVisible() ? "true" : "false";
		}
		else {
			// Only names unknown here reach the superclass. The four empty branches above return
			// null without consulting it.
			value = super.get(attr,attributes);
		}
		
		return value;
	}
	
	public Rectangle getBounds(Rectangle r) {
		
		// Fills and returns the caller's rectangle r, or returns null without a component.
		return _comp != null ? _comp.getBounds(r) : null;
	}

	public Rectangle getBounds() {
		
		return _comp != null ? _comp.getBounds(_bounds) : null;
	}

	public Dimension getPreferredSize() {
		
		return _comp != null ? _comp.getPreferredSize() : null;
	}

	public int getX() {
		
		// -1 marks a missing component here and in getY, getWidth and getHeight.
		return _comp != null ? _comp.getX() : -1;
	}

	public int getY() {
		
		return _comp != null ? _comp.getY() : -1;
	}

	public int getWidth() {
		
		return _comp != null ? _comp.getWidth() : -1;
	}

	public int getHeight() {
		
		return _comp != null ? _comp.getHeight() : -1;
	}

	public boolean isEnabled() {
		
		return _comp != null ? _comp.isEnabled() : false;
	}

	public boolean isVisible() {
		
		return _comp != null ? _comp.isVisible() : false;
	}

	public Font getFont() {
		
		return _comp != null ? _comp.getFont() : null;
	}

	public Cursor getCursor() {
		
		return _comp != null ? _comp.getCursor() : null;
	}
	
	public int getCursorType() {
		
		// Returns -1 without a component, otherwise the numeric type of the component's current
		// cursor.
		return _comp != null ? _comp.getCursor().getType() : -1;
	}

	public String getCursorName() {
		
		return _comp != null ? _comp.getCursor().getName() : null;
	}
	
	public Cursor getCursor(String name) {
		
		return Cursor.getPredefinedCursor(getCursorType(name));
	}
	
	/**
	 * Maps exact upper-case names to Cursor constants. Null, lower-case and unrecognised names
	 * give DEFAULT_CURSOR.
	 */
	public int getCursorType(String name)
	{
		int cursor = Cursor.DEFAULT_CURSOR;
		
		if(name != null) {
			if(name.equals("CROSSHAIR")) {
				cursor = Cursor.CROSSHAIR_CURSOR;
			}
			else if(name.equals("CUSTOM")) {
				cursor = Cursor.CUSTOM_CURSOR;
			}
			else if(name.equals("DEFAULT")) {
				cursor = Cursor.DEFAULT_CURSOR;
			}
			else if(name.equals("E_RESIZE")) {
				cursor = Cursor.E_RESIZE_CURSOR;
			}
			else if(name.equals("S_RESIZE")) {
				cursor = Cursor.S_RESIZE_CURSOR;
			}
			else if(name.equals("N_RESIZE")) {
				cursor = Cursor.N_RESIZE_CURSOR;
			}
			else if(name.equals("W_RESIZE")) {
				cursor = Cursor.W_RESIZE_CURSOR;
			}
			else if(name.equals("NW_RESIZE")) {
				cursor = Cursor.NW_RESIZE_CURSOR;
			}
			else if(name.equals("NE_RESIZE")) {
				cursor = Cursor.NE_RESIZE_CURSOR;
			}
			else if(name.equals("SW_RESIZE")) {
				cursor = Cursor.SW_RESIZE_CURSOR;
			}
			else if(name.equals("SE_RESIZE")) {
				cursor = Cursor.SE_RESIZE_CURSOR;
			}
			else if(name.equals("HAND")) {
				cursor = Cursor.HAND_CURSOR;
			}
			else if(name.equals("MOVE")) {
				cursor = Cursor.MOVE_CURSOR;
			}
			else if(name.equals("TEXT")) {
				cursor = Cursor.TEXT_CURSOR;
			}
			else if(name.equals("WAIT")) {
				cursor = Cursor.WAIT_CURSOR;
			}
		}

		return cursor;
	}

	/**
	 * Files e under its event type, compared ignoring case, and attaches this object as the
	 * matching AWT listener. Removing before adding keeps this listener registered once per type,
	 * however many events of that type are added, so each AWT event reaches the dispatch method
	 * once. _comp must already be set by setObject. Types not handled here go to the superclass.
	 */
	public void registerEvent(ObjMgrEvent e) {
		
		if(e != null) {
			if(e.getEventType().equalsIgnoreCase("component")) {
				_components.addElement(e);
				_comp.removeComponentListener(this);
				_comp.addComponentListener(this);
			}
			else if(e.getEventType().equalsIgnoreCase("focus")) {
				_focus.addElement(e);
				_comp.removeFocusListener(this);
				_comp.addFocusListener(this);
			}
			else if(e.getEventType().equalsIgnoreCase("key")) {
				_key.addElement(e);
				_comp.removeKeyListener(this);
				_comp.addKeyListener(this);
			}
			else if(e.getEventType().equalsIgnoreCase("mouse")) {
				_mouse.addElement(e);
				_comp.removeMouseListener(this);
				_comp.addMouseListener(this);
			}
			else if(e.getEventType().equalsIgnoreCase("mousemotion")) {
				_mouseMotion.addElement(e);
				_comp.removeMouseMotionListener(this);
				_comp.addMouseMotionListener(this);
			}
			else {
				super.registerEvent(e);
			}
		}
	}

	/**
	 * Returns the live list used for dispatch, not a copy, so edits by the caller change which
	 * events fire. Types not handled here give null without consulting the superclass, and type
	 * must be non-null.
	 */
	public Vector getRegisteredEvents(String type) {
		
		Vector ret = null;
		
		if(type.equalsIgnoreCase("component")) {
			ret = _components;
		}
		else if(type.equalsIgnoreCase("focus")) {
			ret = _focus;
		}
		else if(type.equalsIgnoreCase("key")) {
			ret = _key;
		}
		else if(type.equalsIgnoreCase("mouse")) {
			ret = _mouse;
		}
		else if(type.equalsIgnoreCase("mousemotion")) {
			ret = _mouseMotion;
		}
		
		return ret;
	}
	
	/**
	 * A Properties map is built only when some component event is registered. That same map object
	 * is then passed to every registered event whose subtype is "hidden", ignoring case, so a
	 * change one receiver makes is seen by the next. Every other callback below follows this
	 * pattern with its own list and subtype.
	 */
	public void componentHidden(ComponentEvent e) {
		Properties props = null;
		
		if(_components.size() > 0) {
			props = new Properties();
			convertComponentEvent(e,props);
			if(getComponent() != null) { 
				props.put("eventsource",getComponent());
			}
		}
		for(int i=0;i<_components.size();i++) {
			ObjMgrEvent o = (ObjMgrEvent)_components.elementAt(i);
			
			if(o.getEventSubtype().equalsIgnoreCase("hidden")) {
				o.event(props);
			}
		}
	}

	public void convertComponentEvent(ComponentEvent e,Properties props) {

		// "param" holds the AWT paramString and "id" the numeric event id, both stored as strings.
		props.setProperty("param",e.paramString());
		props.setProperty("id",""+e.getID());
	}

	/**
	 * Fires subtype "moved" from the component list. mouseMoved uses the same word on the
	 * mouse-motion list, and the two lists never mix.
	 */
	public void componentMoved(ComponentEvent e) {
		Properties props = null;
		
		if(_components.size() > 0) {
			props = new Properties();
			convertComponentEvent(e,props);
			if(getComponent() != null) { 
				props.put("eventsource",getComponent());
			}
		}
		for(int i=0;i<_components.size();i++) {
			ObjMgrEvent o = (ObjMgrEvent)_components.elementAt(i);
			
			if(o.getEventSubtype().equalsIgnoreCase("moved")) {
				o.event(props);
			}
		}
	}

	/**
	 * Fires events whose subtype is "resized", ignoring case.
	 */
	public void componentResized(ComponentEvent e) {
		Properties props = null;
		
		if(_components.size() > 0) {
			props = new Properties();
			convertComponentEvent(e,props);
			if(getComponent() != null) { 
				props.put("eventsource",getComponent());
			}
		}
		for(int i=0;i<_components.size();i++) {
			ObjMgrEvent o = (ObjMgrEvent)_components.elementAt(i);
			
			if(o.getEventSubtype().equalsIgnoreCase("resized")) {
				o.event(props);
			}
		}
	}

	/**
	 * Fires events whose subtype is "shown", ignoring case.
	 */
	public void componentShown(ComponentEvent e) {
		Properties props = null;
		
		if(_components.size() > 0) {
			props = new Properties();
			convertComponentEvent(e,props);
			if(getComponent() != null) { 
				props.put("eventsource",getComponent());
			}
		}
		for(int i=0;i<_components.size();i++) {
			ObjMgrEvent o = (ObjMgrEvent)_components.elementAt(i);
			
			if(o.getEventSubtype().equalsIgnoreCase("shown")) {
				o.event(props);
			}
		}
	}

	public void convertFocusEvent(FocusEvent e,Properties props) {

		props.setProperty("param",e.paramString());
		props.setProperty("id",""+e.getID());
		// Adds whether the focus change is temporary, as "true" or "false".
		props.setProperty("temporary",""+(e.isTemporary() ? "true" : "false"));
	}

	public void focusGained(FocusEvent e) {
		Properties props = null;
		
		if(_focus.size() > 0) {
			props = new Properties();
			convertFocusEvent(e,props);
			if(getComponent() != null) { 
				props.put("eventsource",getComponent());
			}
		}
		for(int i=0;i<_focus.size();i++) {
			ObjMgrEvent o = (ObjMgrEvent)_focus.elementAt(i);
			
			// Fires events whose subtype is "gained"; focusLost below fires "lost".
			if(o.getEventSubtype().equalsIgnoreCase("gained")) {
				o.event(props);
			}
		}
	}

	public void focusLost(FocusEvent e) {
		Properties props = null;
		
		if(_focus.size() > 0) {
			props = new Properties();
			convertFocusEvent(e,props);
			if(getComponent() != null) { 
				props.put("eventsource",getComponent());
			}
		}
		for(int i=0;i<_focus.size();i++) {
			ObjMgrEvent o = (ObjMgrEvent)_focus.elementAt(i);
			
			if(o.getEventSubtype().equalsIgnoreCase("lost")) {
				o.event(props);
			}
		}
	}

	public void convertKeyEvent(KeyEvent e,Properties props) {
		
		// Flattens the key event into strings: modifier flags as "true" or "false", keychar as the
		// character itself and keycode as the numeric virtual key.
		props.setProperty("param",e.paramString());
		props.setProperty("id",""+e.getID());
		props.setProperty("when",""+e.getWhen());
		props.setProperty("alt",""+(e.isAltDown() ? "true" : "false"));
		props.setProperty("altgraph",""+(e.isAltGraphDown() ? "true" : "false"));
		props.setProperty("consumed",""+(e.isConsumed() ? "true" : "false"));
		props.setProperty("control",""+(e.isControlDown() ? "true" : "false"));
		props.setProperty("meta",""+(e.isMetaDown() ? "true" : "false"));
		props.setProperty("shift",""+(e.isShiftDown() ? "true" : "false"));
		props.setProperty("keychar",""+e.getKeyChar());
		props.setProperty("keycode",""+e.getKeyCode());
		props.setProperty("action",""+(e.isActionKey() ? "true" : "false"));
	}

	public void keyPressed(KeyEvent e) {
		Properties props = null;
		
		if(_key.size() > 0) {
			props = new Properties();
			convertKeyEvent(e,props);
			if(getComponent() != null) { 
				props.put("eventsource",getComponent());
			}
		}
		// Two subtype forms are matched. A plain "pressed" in any case fires on every key press,
		// while "pressed:<keystroke>" fires only when the press matches the stroke written after
		// the colon.
		for(int i=0;i<_key.size();i++) {
			ObjMgrEvent o = (ObjMgrEvent)_key.elementAt(i);
			
			if(o.getEventSubtype().equalsIgnoreCase("pressed")) {
				o.event(props);
			}
			else if(o.getEventSubtype().startsWith("pressed")) { // Target keys
				// The prefix test here is case-sensitive. For "pressed:control S", idx is 7 and
				// "control S" parses into a KeyStroke that equals the one getKeyStrokeForEvent
				// builds from a Ctrl+S press. A missing colon, a trailing colon, or text that
				// KeyStroke cannot parse (it returns null) fires nothing.
				String subtype = o.getEventSubtype();
				int idx = subtype.indexOf(":");
				
				if(idx != -1 && idx < subtype.length() - 1) {
					String s = subtype.substring(idx+1);
					KeyStroke ks = KeyStroke.getKeyStroke(s);
					
					Log.debug("" + getName() + " [target keys] " + ks);
					
					if(ks != null) {
						KeyStroke fromEvent = KeyStroke.getKeyStrokeForEvent(e);
						
						Log.debug("" + getName() + " [from a key event] " + fromEvent);
						
						if(fromEvent != null) {
							if(ks.equals(fromEvent)) {
								o.event(props);
							}
						}
					}
				}
			}
		}
	}

	public void keyReleased(KeyEvent e) {
		Properties props = null;
		
		if(_key.size() > 0) {
			props = new Properties();
			convertKeyEvent(e,props);
			if(getComponent() != null) { 
				props.put("eventsource",getComponent());
			}
		}
		for(int i=0;i<_key.size();i++) {
			ObjMgrEvent o = (ObjMgrEvent)_key.elementAt(i);
			
			// Only the plain "released" subtype is matched. The keystroke form applies to presses
			// only.
			if(o.getEventSubtype().equalsIgnoreCase("released")) {
				o.event(props);
			}
		}
	}

	public void keyTyped(KeyEvent e) {
		Properties props = null;
		
		if(_key.size() > 0) {
			props = new Properties();
			convertKeyEvent(e,props);
			if(getComponent() != null) { 
				props.put("eventsource",getComponent());
			}
		}
		for(int i=0;i<_key.size();i++) {
			ObjMgrEvent o = (ObjMgrEvent)_key.elementAt(i);
			
			// Only the plain "typed" subtype is matched.
			if(o.getEventSubtype().equalsIgnoreCase("typed")) {
				o.event(props);
			}
		}
	}

	public void convertMouseEvent(MouseEvent e,Properties props) {
		
		props.setProperty("param",e.paramString());
		props.setProperty("id",""+e.getID());
		props.setProperty("when",""+e.getWhen());
		props.setProperty("alt",""+(e.isAltDown() ? "true" : "false"));
		props.setProperty("altgraph",""+(e.isAltGraphDown() ? "true" : "false"));
		props.setProperty("consumed",""+(e.isConsumed() ? "true" : "false"));
		props.setProperty("control",""+(e.isControlDown() ? "true" : "false"));
		props.setProperty("meta",""+(e.isMetaDown() ? "true" : "false"));
		props.setProperty("shift",""+(e.isShiftDown() ? "true" : "false"));
		// Adds the click count and the pointer's x and y relative to the source component. The
		// popup flag is stored under the key "poppuptrigger", and listeners must read it under
		// that spelling.
		props.setProperty("clickcount",""+e.getClickCount());
		props.setProperty("x",""+e.getX());
		props.setProperty("y",""+e.getY());
		props.setProperty("poppuptrigger",""+(e.isPopupTrigger() ? "true" : "false"));
	}

	public void mouseClicked(MouseEvent e) {
		Properties props = null;
		
		if(_mouse.size() > 0) {
			props = new Properties();
			convertMouseEvent(e,props);
			if(getComponent() != null) { 
				props.put("eventsource",getComponent());
			}
		}
		for(int i=0;i<_mouse.size();i++) {
			ObjMgrEvent o = (ObjMgrEvent)_mouse.elementAt(i);
			
			// Fires "clicked" events from the mouse list. This "pressed" is separate from the key
			// list's "pressed" because the lists differ.
			if(o.getEventSubtype().equalsIgnoreCase("clicked")) {
				o.event(props);
			}
		}
	}

	public void mouseEntered(MouseEvent e) {
	
		Properties props = null;
		
		if(_mouse.size() > 0) {
			props = new Properties();
			convertMouseEvent(e,props);
			if(getComponent() != null) { 
				props.put("eventsource",getComponent());
			}
		}
		for(int i=0;i<_mouse.size();i++) {
			ObjMgrEvent o = (ObjMgrEvent)_mouse.elementAt(i);
			
			// Fires events whose subtype is "entered", ignoring case.
			if(o.getEventSubtype().equalsIgnoreCase("entered")) {
				o.event(props);
			}
		}
	}

	public void mouseExited(MouseEvent e) {
	
		Properties props = null;
		
		if(_mouse.size() > 0) {
			props = new Properties();
			convertMouseEvent(e,props);
			if(getComponent() != null) { 
				props.put("eventsource",getComponent());
			}
		}
		for(int i=0;i<_mouse.size();i++) {
			ObjMgrEvent o = (ObjMgrEvent)_mouse.elementAt(i);
			
			// Fires events whose subtype is "exited", ignoring case.
			if(o.getEventSubtype().equalsIgnoreCase("exited")) {
				o.event(props);
			}
		}
	}

	public void mousePressed(MouseEvent e) {
	
		Properties props = null;
		
		if(_mouse.size() > 0) {
			props = new Properties();
			convertMouseEvent(e,props);
			if(getComponent() != null) { 
				props.put("eventsource",getComponent());
			}
		}
		for(int i=0;i<_mouse.size();i++) {
			ObjMgrEvent o = (ObjMgrEvent)_mouse.elementAt(i);
			
			// Fires mouse events whose subtype is "pressed". The keystroke suffix form is not
			// recognised here.
			if(o.getEventSubtype().equalsIgnoreCase("pressed")) {
				o.event(props);
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
		
		Properties props = null;
		
		if(_mouse.size() > 0) {
			props = new Properties();
			convertMouseEvent(e,props);
			if(getComponent() != null) { 
				props.put("eventsource",getComponent());
			}
		}
		for(int i=0;i<_mouse.size();i++) {
			ObjMgrEvent o = (ObjMgrEvent)_mouse.elementAt(i);
			
			// Fires mouse events whose subtype is "released", ignoring case.
			if(o.getEventSubtype().equalsIgnoreCase("released")) {
				o.event(props);
			}
		}
	}

	public void mouseDragged(MouseEvent e) {
		
		Properties props = null;
		
		// Reads the mouse-motion list, so events registered with type "mouse" never receive drags
		// or moves.
		if(_mouseMotion.size() > 0) {
			props = new Properties();
			convertMouseEvent(e,props);
			if(getComponent() != null) { 
				props.put("eventsource",getComponent());
			}
		}
		for(int i=0;i<_mouseMotion.size();i++) {
			ObjMgrEvent o = (ObjMgrEvent)_mouseMotion.elementAt(i);
			
			if(o.getEventSubtype().equalsIgnoreCase("dragged")) {
				o.event(props);
			}
		}
	}

	public void mouseMoved(MouseEvent e) {
		
		Properties props = null;
		
		if(_mouseMotion.size() > 0) {
			props = new Properties();
			convertMouseEvent(e,props);
			if(getComponent() != null) { 
				props.put("eventsource",getComponent());
			}
		}
		for(int i=0;i<_mouseMotion.size();i++) {
			ObjMgrEvent o = (ObjMgrEvent)_mouseMotion.elementAt(i);
			
			// Fires mouse-motion events whose subtype is "moved", ignoring case.
			if(o.getEventSubtype().equalsIgnoreCase("moved")) {
				o.event(props);
			}
		}
	}

	public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes) throws XmlConfigureException {
		// The listed names are applied through set with the XML attributes, and this object is
		// returned as the configured object. Every other name, including x, y, width and height,
		// goes to the superclass, whose returned object is passed back. attribute must be
		// non-null.
		XmlConfigure xmlObject = this;
		
		if(attribute.equalsIgnoreCase("bounds")
			|| attribute.equalsIgnoreCase("cursor")
			|| attribute.equalsIgnoreCase("cursor")
			|| attribute.equalsIgnoreCase("enabled")
			|| attribute.equalsIgnoreCase("font")
			|| attribute.equalsIgnoreCase("background")
			|| attribute.equalsIgnoreCase("foreground")
			|| attribute.equalsIgnoreCase("location")
			|| attribute.equalsIgnoreCase("size")
			|| attribute.equalsIgnoreCase("visible")
		) {
			set(attribute,value,attributes);
		}
		else {
			xmlObject = super.xmlSet(attribute,value,fullname,attributes);
		}

		return xmlObject;
	}
}
