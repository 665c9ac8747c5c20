package pdc.visuals.pso;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

/**
 * Phase shifter symbol: filled circle crossed by a diagonal with a
 * black triangle in one corner.
 */
public class PhaseShifter extends PowerSystemObject {
/**
 * PhaseShifter constructor comment.
 */
public PhaseShifter() {
	super();
}

/** 
 * PhaseShifter constructor comment.
 */
public PhaseShifter(int x, int y, String name, boolean isEdition) {
	super(name,isEdition);

	setLocation(x,y);

}
/**
 *	@see pdc.pv.PVVisual#create
 */
public PVVisual create(String parms, boolean isEdition){
	return new PhaseShifter(0,0, parms, isEdition);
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
	int uw = r.width/6;
	int uh = r.height/6;
	int [] xp = new int[6];
	int [] yp = new int[6];
 		
	g.setColor(getCurrentColor());
	// The diagonal and triangle below are drawn after this fill so they sit on top of it.
	g.fillOval(x+uw,y+uh,uw*4,uh*4);
	
	switch(m_rotation){
		case 0: case 180:
		  g.drawLine(x+3*uw,y, x+3*uw,y+uh); // TOP
		  // 6*uh-1 ends the lead on the last pixel of the 6-unit grid, the same point alignHandles
		  // uses as ey.
		  g.drawLine(x+3*uw,y+5*uh, x+3*uw,y+(6*uh-1)); // BOTTOM
		  // The diagonal and triangle are always black, whatever the current or flashing color.
		  g.setColor(Color.black);
		  g.drawLine(x,y+(6*uh-1), x+(6*uw-1),y); // SUP-INF
		  
		  if (m_rotation==0) {// triangle in TOP/RIGHT corner
			  xp[0]=x+4*uw; yp[0]=y;
			  xp[1]=x+6*uw; yp[1]=y;
			  xp[2]=x+6*uw; yp[2]=y+2*uh;
			  xp[3]=x+4*uw; yp[3]=y;
		  } else { // triangle in BOTTOM/LEFT corner
			  xp[0]=x+2*uw; yp[0]=y+6*uh;
		      xp[1]=x;      yp[1]=y+4*uh;
		  	  xp[2]=x;      yp[2]=y+6*uh;
			  xp[3]=x+2*uw; yp[3]=y+6*uh;
		  }

		  // Four points are passed, with the last one repeating the first, so a closed triangle is
		  // filled.
		  g.fillPolygon(xp, yp, 4);// triangle
		  break;
		case 90: case 270:
		  g.drawLine(x,y+3*uh, x+uw,y+3*uh); // LEFT-RIGHT
		  g.drawLine(x+5*uw,y+3*uh, x+(6*uw-1),y+3*uh);
		  g.setColor(Color.black);
		  if (m_rotation==90) {// triangle in BOTTOM/RIGHT corner
			  xp[0]=x+6*uw; yp[0]=y+4*uh;
			  xp[1]=x+6*uw; yp[1]=y+6*uh;
			  xp[2]=x+4*uw; yp[2]=y+6*uh;
			  xp[3]=x+6*uw; yp[3]=y+4*uh;

		  } else { // triangle in TOP/LEFT corner
			  xp[0]=x+2*uw; yp[0]=y;
			  xp[1]=x;      yp[1]=y+2*uh;
		  	  xp[2]=x;      yp[2]=y;
			  xp[3]=x+2*uw; yp[3]=y;
		  	
		  }	

		  // For 90 and 270 the diagonal runs top-left to bottom-right; for 0 and 180 it runs
		  // bottom-left to top-right.
		  g.drawLine(x,y, x+(6*uw-1),y+(6*uh-1)); // SUP-INF
		  g.fillPolygon(xp, yp, 4);// triangle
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
	if (_h==null){
		_h= new PVHandle[2];
		_h[0]= getFactory().createNewHandle(vParent, 0,0,1);
		_h[0].moveConstraint(PVHandle.NONE);
		_h[0].setConnectable(true);
		_h[0].selfMovement(false);
		_h[0].setName("T1");
		
		_h[1]= getFactory().createNewHandle(vParent, 0,0,2);
		_h[1].moveConstraint(PVHandle.NONE);
		_h[1].setConnectable(true);
		_h[1].selfMovement(false);
		_h[1].setName("T2");
		
	} else {
		// re-attach existing handles to the given parent
		setHandleParent(vParent);
	}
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
	int ex=bounds.x+(bounds.width/6)*6-1;
	int ey=bounds.y+(bounds.height/6)*6-1;
	int cx=bounds.x+(bounds.width/6)*3;
	int cy=bounds.y+(bounds.height/6)*3;

	// T1 and T2 swap ends between 0 and 180, and between 90 and 270, so each terminal turns with
	// the symbol.
	switch(m_rotation){
		case 0:
			h[0].setLocation(cx,sy); 
			h[1].setLocation(cx,ey); 
		break;
		case 90:
			h[0].setLocation(ex,cy); 
			h[1].setLocation(sx,cy); 
		break;
		case 180:
			h[0].setLocation(cx,ey); 
			h[1].setLocation(cx,sy); 
		break;
		case 270:
			h[0].setLocation(sx,cy); 
			h[1].setLocation(ex,cy); 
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
