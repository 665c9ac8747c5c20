/*
 * Visual is an AWT component that carries named string attributes, a word of flag bits and eight
 * resize handles. Handles are built lazily through the factory, placed at the corners and edge
 * midpoints of the bounds, and moved by moveHandle, which resizes while keeping the opposite side
 * fixed. The connection methods here always refuse, and lookups by name pick among handles that
 * report themselves connectable.
 */
package pdc.pv;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import pdc.utils.FontList;

public class Visual extends Component 
{
   /**
    * Flag word; each mask constant is a set of bits that setMask turns on or off and isMask tests.
    */
   long 	    m_mask = 0;
   String       m_name = "";
   String       m_id = "";
   String       m_type = "";
   String       m_parentId = "";
   VisualFactory m_factory = null;
   
   Rectangle    m_boundBox = null;
   boolean      m_validBounds = false;
   /**
    * Created on first call to getConnections and then reused.
    */
   Hashtable    m_connectionPoints = null;
   
   /**
    * Eight handles once getHandles succeeds; null before that.
    */
   public PVHandle[] _h;
   public Point      m_press;
   public boolean    m_dragging = false;
   Color             m_color;
   /**
    * Kept in step with m_color by set("color"), so get("color") returns this name rather than the
    * Color.
    */
   String            m_colorName;

   /**
    * Zero-sized bounds with the edit bit cleared.
    */
   public Visual() {
      this(0,0,0,0,false);
   }
   
   public Visual(int x, int y, int w, int h, boolean forEdition) {
		
		setBounds(x,y,w,h);

		m_color = Color.black;
		m_colorName = "black";
		// The edit bit follows forEdition. setMouseEvent only tracks presses while it is set.
		setMask(forEdition,Masks._EDITMASK);
		// Moveable and connectable are set whatever forEdition is.
		setMask(true,Masks._MOVEABLEMASK);
		setMask(true,Masks._CONNECTABLEMASK);
   }
   
   /**
    * vRep is not read; each call returns a fresh 15 by 15 visual at (10,10).
    */
   public Visual create(String vRep, boolean forEdition) {
      return new Visual(10,10,15,15,forEdition);
   }

	/**
	 * Unknown attribute names are ignored; each numeric one changes only its own coordinate or
	 * dimension and keeps the other.
	 */
	public void set(String attribName, String val)
	{
		if (attribName.equals("x")) {
			Point p = getLocation();
			// A non-numeric value throws NumberFormatException before the location changes.
			int x = (Integer.parseInt(val));
			setLocation(x,p.y);
		} else if (attribName.equals("y")) {
			Point p = getLocation();
			int y = (Integer.parseInt(val));
			setLocation(p.x,y);
		} else if (attribName.equals("width")) {
			Dimension d = getSize();
			int w = (Integer.parseInt(val));
			setSize(w,d.height);
		} else if (attribName.equals("height")) {
			Dimension d = getSize();
			int h = (Integer.parseInt(val));
			setSize(d.width,h);
		} else if (attribName.equals("color")) {
			// The lookup and setColor run only when the name differs from the stored one.
			if (!m_colorName.equals(val)) {
				m_colorName = val;
				setColor(ColorLookup.byName(val));
			}
		} else if (attribName.equals("name")) {
			setName(val);
		}
	}
	
	public String get(String attribName) {
		if (attribName.equals("x")) {
			Point p = getLocation();
			return Integer.toString(p.x);
		} else if (attribName.equals("y")) {
			Point p = getLocation();
			return Integer.toString(p.y);
		} else if (attribName.equals("width")) {
			Dimension d = getSize();
			return Integer.toString(d.width);
		} else if (attribName.equals("height")) {
			Dimension d = getSize();
			return Integer.toString(d.height);
		} else if (attribName.equals("name")) {
			return getName();
		} else if (attribName.equals("color")) {
			return m_colorName;
		}
		// Any name not in getAttributes yields null.
		return null;
	}
	
	/**
	 * Builds a new Vector on each call with exactly the six names that set and get understand.
	 */
	public Vector getAttributes()
	{
		Vector v = new Vector();
		v.addElement("name");
		v.addElement("x");
		v.addElement("y");
		v.addElement("width");
		v.addElement("height");
		v.addElement("color");
		return v;
	}
	
    public Hashtable getConnections() {
        if (m_connectionPoints == null) {
            m_connectionPoints = new Hashtable(10);
        }
        return m_connectionPoints;
    }

	/**
	 * The press point is recorded and a drag begins only when the edit bit is set.
	 */
	public void setMouseEvent(MouseEvent e)
	{
		// Without the edit bit the event is consumed.
		if (isMask(Masks._EDITMASK)) {
			e.getSource();
			m_press = new Point(e.getX(),e.getY());
			m_dragging = true;
			boolean select = true;
			if (isMask(Masks._SELECTEDMASK) && e.isShiftDown())
				select = false;
			
			if (select && !e.isShiftDown())
			{
			}
		}
		else e.consume();
}

	public void setMask(boolean state, long mask) {
		if (state) {
			m_mask |= mask;
		} else {
			m_mask &= ~mask;
		}
	}

	/**
	 * True only when every bit of mask is set; a mask of 0 is always true.
	 */
	public boolean isMask(long mask) {
		boolean ret = false;
		if ((m_mask & mask) == mask) {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Replaces the whole flag word instead of changing selected bits.
	 */
	public void setMask(long mask) {
		m_mask = mask;
	}

	public long getMask() {
		return m_mask;
	}


	public void setName(String n) {
		m_name = n;
	}

	public String getName() {
		return m_name;
	}

	public Visual getVisual() {
		return this;
	}

	public String getId() {
		return m_id;
	}
	public void setId(String val) {
		m_id = val;
	}
	
	public void setType(String val) {
		m_type = val;
	}

	public String getType() {
		return m_type;
	}
	
	public String getParentId() {
		return m_parentId;
	}
	
	public void setParentId(String val) {
		m_parentId = val;
	}
	
	public Color getColor() {
		return m_color;
	}
	public void setColor(Color c) {
		if (m_color != c) {
			m_color = c;
		}
	}

	public Font getFont(String name) {
		return FontList.getFont(name);
	}
	
	public void setFactory(VisualFactory fac) {
		m_factory = fac;
	}
	
	public VisualFactory getFactory() {
		return m_factory;
	}

	public PVHandle[] getHandles() {
		return _h;
	}
	
	/**
	 * On first call creates eight handles through m_factory, which must be set; later calls only
	 * repoint them to vParent. Either way they are then repositioned from the current bounds.
	 */
	public PVHandle[] getHandles(PVVisual vParent)
	{
		try
		{
			if (_h == null) {
				_h = new PVHandle[8];
	
				// handle ids: 1=N 2=E 3=W 4=S 5=NE 6=NW 7=SE 8=SW
				_h[0] = m_factory.createNewHandle(vParent, 0,0, 6);
				// Handles are stored as the corners 6,5,8,7 followed by the edges 1,4,3,2;
				// alignHandles finds each by its id, not by its array slot.
				_h[0].moveConstraint(4);
				_h[1] = m_factory.createNewHandle(vParent, 0,0, 5);
				_h[1].moveConstraint(5);
				_h[2] = m_factory.createNewHandle(vParent, 0,0, 8);
				_h[2].moveConstraint(5);
				_h[3] = m_factory.createNewHandle(vParent, 0,0, 7);
				_h[3].moveConstraint(4);
				_h[4] = m_factory.createNewHandle(vParent, 0,0, 1);
				_h[4].moveConstraint(3);
				_h[5] = m_factory.createNewHandle(vParent, 0,0, 4);
				_h[5].moveConstraint(3);
				_h[6] = m_factory.createNewHandle(vParent, 0,0, 3);
				_h[6].moveConstraint(2);
				_h[7] = m_factory.createNewHandle(vParent, 0,0, 2);
				_h[7].moveConstraint(2);
			}
			else
			{
				setHandleParent(vParent);
			}
			_h = alignHandles(_h);
		}
		catch(Exception e)
		{
			System.out.println(" PVVisual "+this+" getHandles error "+vParent+" f: "+m_factory);
			// An array left partly filled by a failure is dropped, so the next call builds it
			// again; a complete one is kept.
			if (_h != null && _h[7] == null) {
				_h = null;
			}
		}
		
		return _h;
	}
	
	/**
	 * Requires _h to be non-null.
	 */
	public void setHandleParent(PVVisual vParent)
	{
		for (int i=0; i<_h.length;++i)
			_h[i].setHandleVisual(vParent);
	}

	/**
	 * Example: bounds (10,10,20,20) give NW (10,10), N (20,10), E (30,20) and SE (30,30); an odd
	 * width of 15 puts the midpoint at x+7.
	 */
	public PVHandle[] alignHandles(PVHandle[] h) {
		
		Rectangle bounds = getBounds();
		int sx = bounds.x;
		int sy = bounds.y;
		int ex = bounds.x + bounds.width;
		int ey = bounds.y + bounds.height;
		int cx = bounds.x + bounds.width/2;
		int cy = bounds.y + bounds.height/2;
	
		for(int i=0; i< h.length; ++i)
		{
			switch (h[i].getId())
			{
				case 6: // NW
					h[i].setLocation(sx,sy);
					break;
				case 1: // N
					h[i].setLocation(cx,sy);
					break;
				case 5: // NE
					h[i].setLocation(ex,sy);
					break;
				case 3: // W
					h[i].setLocation(sx,cy);
					break;
				case 8: // SW
					h[i].setLocation(sx,ey);
					break;
				case 4: // S
					h[i].setLocation(cx,ey);
					break;
				case 2: // E
					h[i].setLocation(ex,cy);
					break;
				case 7: // SE
					h[i].setLocation(ex,ey);
					break;
				default:
					break;

			}
		}
			
		return h;
	}

	/**
	 * Example: bounds (10,10,20,20) and NW dragged to (15,12) give size 15x18 at (15,12), so the
	 * far corner stays at (30,30).
	 */
	public void moveHandle(int x, int y, PVHandle vh) {
		Rectangle bounds = getBounds();
		int sx = bounds.x;
		int sy = bounds.y;
		int ex = bounds.x + bounds.width;
		int ey = bounds.y + bounds.height;
	
		int w,h;

		switch(vh.getId()) {
		case 6: // NW
			w = ex - x;
			h = ey - y;
			// A drag onto or past the opposite side gives a width or height of zero or less, and
			// the move is ignored.
			if ((w > 0) && (h > 0)) {
				setSize(w,h);
				setLocation(x,y);
			}
			break;
		case 1: // N
			h = ey - y;
			if (h > 0) {
				setSize(bounds.width,h);
				setLocation(bounds.x,y);
			}
			break;
		case 5: // NE
			w = x - sx;
			h = ey - y;
			if ((w > 0) && (h > 0)) {
				setSize(w,h);
				setLocation(sx,y);
			}
			break;
		case 3: // W
			w = ex - x;
			if (w > 0) {
				setSize(w,bounds.height);
				setLocation(x,sy);
			}
			break;
		case 8: // SW
			w = ex - x;
			h = y - sy;
			if ((w > 0) && (h > 0)) {
				setSize(w,h);
				setLocation(x,sy);
			}
			break;
		// S, E and SE keep the top-left corner, so only the size changes.
		case 4: // S
			h = y - sy;
			if (h > 0) {
				setSize(bounds.width,h);
			}
			break;
		case 2: // E
			w = x - sx;
			if (w > 0) {
				setSize(w,bounds.height);
			}
			break;
		case 7: // SE
			w = x - sx;
			h = y - sy;
			if ((w > 0) && (h > 0)) {
				setSize(w,h);
			}
			break;
		default:
			break;
		}

	}
	
	public boolean mayConnectHandle(PVHandle vh, PVVisual v) {
		return false;
	}

	public boolean connectHandle(PVHandle vh, PVVisual v) {
		return false;
	}
			
	public boolean disconnectHandle(PVHandle vh, PVVisual v) {
		return false;
	}

	public PVHandle getConnectionHandle(String name) {
		if (_h == null) {
			// Builds the handles on demand with no parent visual.
			_h = getHandles(null);
		}
		
		if (_h == null){
			return null;
		}
		
		// No name falls back to the least-used connectable handle.
		if (name == null) {
			return getConnectionHandle();
		}
		
		// Only a connectable handle whose name matches exactly is returned; otherwise null.
		for (int i=0; i< _h.length; ++i) {
			if ((_h[i].connectable()) &&
				 (_h[i].getName().equals(name))) {
				return _h[i];
			}
		}
		return null;
	}

	public PVHandle getConnectionHandle() {
		if (_h == null) {
			_h = getHandles(null);
		}
		
		if (_h == null) {
			return null;
		}
		
		PVHandle vh = null;
		// Chooses the connectable handle with the lowest connectCount below 255. Ties go to the
		// earliest in the array because the test is strict, and null means none qualifies.
		int count = 255;
		for (int i=0; i< _h.length; ++i) {
			if (_h[i].connectable()) {
				if (_h[i].connectCount() < count) {
					vh = _h[i];
					count = vh.connectCount();
				}
			}
		}
		return vh;
	}
	
}
