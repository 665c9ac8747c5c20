/*
 * Makes a rectangular area of a PV visual react to mouse clicks. The constructor keeps the root
 * only if it is a RootPVObjMgr. registerEvent then adds this object as a mouse listener on that
 * root's visual. On the first click, the area's bounds are read from the visual's attributes and
 * kept. set, get and func pass their calls on to PVObjMgr unchanged.
 */
package pdc.pvobjmgr;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import pdc.objmgr.ObjMgrEvent;
import pdc.objmgr.RootObjMgrInterface;
import pdc.utils.Properties;

public class PVSensitizeRegion extends PVObjMgr 
	implements MouseListener
{
	/**
	 * Stays null for the no-argument constructor or a non-PV root, and then registerEvent and
	 * mouseClicked do nothing.
	 */
	RootPVObjMgr	_pvroot = null;
	/**
	 * Read once and then kept, so later changes to the visual's x, y, width or height are not
	 * seen.
	 */
	Rectangle		_evbounds = null;
	ObjMgrEvent		_omevent = null;

	public PVSensitizeRegion() {
	}

	public PVSensitizeRegion( RootObjMgrInterface mgr, String holder, String name)
	{
		super(mgr, holder, name);
		if ( mgr instanceof RootPVObjMgr)
			_pvroot = (RootPVObjMgr)mgr;
	}
    public String getType()
    {
        return "PVSensitizeRegion";
    }
	protected Object createObject( Properties attributes)
	{
		return null;
	}
	public int set( String attribute, String nm, Properties values)
	{
		int	ret = 0;
		if ( attribute != null) {
			ret = super.set( attribute, nm, values);
		} else {
			ret = super.set( attribute, nm, values);
		}
		return ret;
	}
	public String get( String name, Properties attributes)
	{
		return super.get( name, attributes);
	}
	public int func( String name, Properties attrs)
	{
		return super.func( name, attrs);
	}
	/**
	 * Must be called before any clicks arrive. The listener goes to whichever visual the root
	 * holds: PVOneLine first, otherwise PVEditor.
	 */
	public void registerEvent() {
		if ( _pvroot != null)
			_pvroot.addPVMouseListener( this);
	}

	public void mouseClicked( MouseEvent e){
		if ( _pvroot != null) {
			// the region bounds are read from the visual once and then reused
			if ( _evbounds == null) {
				// A null or non-numeric attribute leaves its field at 0. For example, x "10", y
				// missing, width "50", height "20" gives Rectangle(10, 0, 50, 20).
				int	x = 0, y = 0, w = 0, h = 0;
				String	str = _pvroot.getVisualAttribute( _pvid, "x");
				try {
					x = Integer.parseInt( str);
				} catch ( Exception ex) {}
				str = _pvroot.getVisualAttribute( _pvid, "y");
				try {
					y = Integer.parseInt( str);
				} catch ( Exception ex) {}
				str = _pvroot.getVisualAttribute( _pvid, "width");
				try {
					w = Integer.parseInt( str);
				} catch ( Exception ex) {}
				str = _pvroot.getVisualAttribute( _pvid, "height");
				try {
					h = Integer.parseInt( str);
				} catch ( Exception ex) {}
				_evbounds = new Rectangle( x, y, w, h);
			}
			if ( _evbounds.contains( e.getX(), e.getY()))
                ;
		}
    }
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
}
