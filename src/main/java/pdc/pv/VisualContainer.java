/*
 * Container visual that keeps its child visuals in a Vector. Both constructors clear the bits of
 * mask 6L and set the container bit.
 */
package pdc.pv;

import java.awt.Graphics;
import java.util.Vector;

public abstract class VisualContainer extends PVVisual  {
	Vector _visualsList = new Vector();

	public VisualContainer() {
		setMask(false,6L);
		setMask(true,Masks._CONTAINERMASK);
	}
	
	public VisualContainer(int x, int y, int w, int h, boolean forEdition) {
	super(x,y,w,h,forEdition);
	setMask(false,6L);
	setMask(true,Masks._CONTAINERMASK);
	}
	
	public abstract PVVisual create(String vRep, boolean forEdition);
	
	public void add(PVVisual v) {
		_visualsList.addElement(v);
	}
	
	/**
	 * Returns its argument whether or not it was a child.
	 */
	public PVVisual remove(PVVisual v) {
		_visualsList.removeElement(v);
		return v;
	}
	
	/**
	 * Returns the live Vector, so changes by the caller alter the container's children.
	 */
	public Vector getChildren() {
		return _visualsList;
	}

	public void set(String attribName, String val)
	{
		if (attribName.equals("x")) {
		}
	}
		
	public void getAllChildren(Vector allChildren) {
	}

	public void paint(Graphics g) {

	}
}
