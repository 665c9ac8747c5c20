/*
 * Draws a motor-operated disconnect symbol scaled to its bounds and turned by the current
 * rotation, and keeps one integer attribute, "value". Setting "value" through set() stores it and
 * repaints only when the number changes. getHandles creates two connectable terminals, T1 and T2,
 * once. alignHandles then moves them to opposite edges of the symbol for the current bounds and
 * rotation.
 */
package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pv.ColorLookup;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

/**
 *  MotorOperatedDisc
 */
public class MotorOperatedDisc extends PowerSystemObject{
    /**
     * Integer behind the "value" attribute. It starts at 1 and only set("value", ...) changes it.
     */
    int _value=1; // state
/**
 * MotorOperatedDisc constructor comment.
 */
public MotorOperatedDisc() {
	super();
}
/**
 * MotorOperatedDisc constructor comment.
 */
public MotorOperatedDisc(int x, int y, String name, boolean isEdition) {
	super(name,isEdition);


	setColor(ColorLookup.byName("blue"));
	setLocation(x,y);

}
/**
 *	@see pdc.pv.PVVisual#create
 */
public PVVisual create(String parms, boolean isEdition){
	return new MotorOperatedDisc(0,0, parms, isEdition);
}
/**
 * getAttributes method comment.
 */
public Vector getAttributes() {
	Vector v = super.getAttributes();
	// Adds "value" to the inherited attribute list, so it is reported next to the parent's
	// attributes.
	v.addElement("value");
	return v;
}
/**
 * set method comment.
 */
public void set(String nm, String parms) {
	if (nm.equals("value")){
		// value must be integer
		int value=_value; 
		// If parsing fails, for example "abc" or null, value keeps the current _value, so the
		// check below sees no change and nothing repaints.
		try {
		   	value=Integer.parseInt(parms,10);
		} catch(Exception e){}

		// Repaints only on a real change, so setting the same number again does no drawing.
		if (_value!=value){
			_value=value;
			repaint();
		}
	} else {
		super.set(nm,parms);
	}
}
/**
 * get method comment.
 */
public String get(String attr) {
	if (attr.equals("value")){
		return String.valueOf(_value);
	} else {
		return super.get(attr);
	}
}
/**
 * paintComponent method comment.
 */
public void paintComponent(java.awt.Graphics g) {
    super.paintComponent(g);
	Rectangle r = getBounds();
	// pick highest point in the r.x or 0 coordinates...
	int x = r.x; if (x<0) x=0;
	int y = r.y; if (y<0) y=0;
	// The symbol uses a 12-unit grid on each axis, and integer division drops the remainder. Width
	// 60 gives uw 5, but width 25 gives uw 2, so the drawing spans 24 px.
	int uw = r.width/12;
	int uh = r.height/12;

 	
	g.setColor(getCurrentColor());	
	// Rotations other than 0, 90, 180 and 270 draw nothing beyond what the parent paints.
	switch(m_rotation){
		case 0:
			  g.drawLine(x+0*uw,y+6*uh, x+2*uw,y+6*uh); // connector leads
			  g.drawLine(x+10*uw,y+6*uh, x+12*uw,y+6*uh); // connector leads
			  g.drawArc(x+2*uw,y+4*uh,3*uw,3*uh,0,360); // bells
			  g.drawArc(x+7*uw,y+4*uh,3*uw,3*uh,0,360); // bells
			  g.drawLine(x+4*uw,y+7*uh, x+8*uw,y+7*uh); // spring
			  g.drawLine(x+4*uw,y+4*uh, x+7*uw,y+2*uh); // hammer
		break; 

		case 90: 

			  g.drawLine(x+6*uw,y+0*uh, x+6*uw,y+2*uh); // connector leads
			  g.drawLine(x+6*uw,y+10*uh, x+6*uw,y+12*uh); // connector leads
			  g.drawArc(x+4*uw,y+2*uh,3*uw,3*uh,0,360); // bells
			  g.drawArc(x+4*uw,y+7*uh,3*uw,3*uh,0,360); // bells
			  g.drawLine(x+4*uw,y+4*uh, x+4*uw,y+8*uh); // spring
			  g.drawLine(x+7*uw,y+4*uh, x+9*uw,y+7*uh); // hammer
		break; 

		case 180:
			  g.drawLine(x+0*uw,y+6*uh, x+2*uw,y+6*uh); // connector leads
			  g.drawLine(x+10*uw,y+6*uh, x+12*uw,y+6*uh); // connector leads
			  g.drawArc(x+2*uw,y+4*uh,3*uw,3*uh,0,360); // bells
			  g.drawArc(x+7*uw,y+4*uh,3*uw,3*uh,0,360); // bells
			  g.drawLine(x+4*uw,y+4*uh, x+8*uw,y+4*uh); // spring
			  g.drawLine(x+5*uw,y+9*uh, x+8*uw,y+7*uh); // hammer
		break; 

		case 270:
			  g.drawLine(x+6*uw,y+0*uh, x+6*uw,y+2*uh); // connector leads
			  g.drawLine(x+6*uw,y+10*uh, x+6*uw,y+12*uh); // connector leads
			  g.drawArc(x+4*uw,y+2*uh,3*uw,3*uh,0,360); // bells
			  g.drawArc(x+4*uw,y+7*uh,3*uw,3*uh,0,360); // bells
			  g.drawLine(x+7*uw,y+4*uh, x+7*uw,y+8*uh); // spring
			  g.drawLine(x+2*uw,y+5*uh, x+4*uw,y+8*uh); // hammer
		break; 
	}
	
}
/**
 * drawIconic method comment.
 */
public void drawIconic(int x, int y, int w, int h) {
}
/**
 *	@see pdc.pv.PVVisual#getHandles
 */
public PVHandle[] getHandles(PVVisual vParent){
	// Handles are built once and reused. Later calls only attach them to the new parent and
	// realign them.
	if (_h==null){
		_h= new PVHandle[2];
		_h[0]= getFactory().createNewHandle(vParent, 0,0,1);
		_h[0].moveConstraint(PVHandle.NONE);
		_h[0].setConnectable(true);
		_h[0].selfMovement(false);
		_h[0].setName("T1");

		_h[1]= getFactory().createNewHandle(vParent, 0,0,4);
		_h[1].moveConstraint(PVHandle.NONE);
		_h[1].setConnectable(true);
		_h[1].selfMovement(false);
		_h[1].setName("T2");

	} else {
		// re-attach existing handles to the given parent
		setHandleParent(vParent);
	}
	// Handles are realigned on every call, so they follow the current bounds and rotation.
	_h=alignHandles(_h);
	return _h;
}
/**
 *	@see pdc.pv.PVVisual#alignHandles
 */
public PVHandle[] alignHandles(PVHandle[] h){
	Rectangle bounds=getBounds();
	int sx=bounds.x;
	int sy=bounds.y;
	// Handles use a 6-unit grid, not paint's 12-unit grid. With x=0, width 60 gives ex=59 and
	// cx=30; width 61 gives the same values because of integer division.
	int ex=bounds.x+(bounds.width/6)*6-1;
	int ey=bounds.y+(bounds.height/6)*6-1;
	int cx=bounds.x+(bounds.width/6)*3;
	int cy=bounds.y+(bounds.height/6)*3;

	switch(m_rotation){
		case 0:
			// Rotations 0 and 180 give the same layout, T1 on the right edge and T2 on the left;
			// 90 and 270 put T1 at the top and T2 at the bottom.
			h[0].setLocation(ex,cy); 
			h[1].setLocation(sx,cy); 
		break;
		case 90:
			h[0].setLocation(cx,sy); 
			h[1].setLocation(cx,ey); 
		break;
		case 180:
			h[0].setLocation(ex,cy); 
			h[1].setLocation(sx,cy); 
		break;
		case 270:
			h[0].setLocation(cx,sy); 
			h[1].setLocation(cx,ey); 
		break;
	}
	return h;
}
/**
 *	@see pdc.pv.PVVisual#moveHandle
 */
public void moveHandle(int x, int y, PVHandle vh){
}
}
