/*
 * Draws a two-terminal power-system symbol on a DisplayListCanvas as line segments on a 6-by-12
 * unit grid that turns with the rotation. setSize makes the box twice as long as it is wide along
 * the rotated axis, and the paint code divides that box into grid units. alignHandles then pins
 * the two connectable handles, T1 and T2, to grid points at the ends of the symbol.
 * handleConnected tracks each terminal and reports the object as fully connected only while both
 * are joined. An integer "value" attribute is kept locally, and every other attribute passes to
 * PowerSystemObject.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

public class GroundSwitch2 extends PowerSystemObject {
	/**
	 * Connection state of handles T1 and T2, set only by handleConnected.
	 */
	boolean _conn1=false,_conn2=false;
	/**
	 * Backing store for the "value" attribute; the positioned constructor starts it at 1.
	 */
	int _value;
	
	public GroundSwitch2() {
	}
	

	public GroundSwitch2(DisplayListCanvas display, int x , int y,String name) {
		super(display,name);
		_value=1;
		setLocation(x, y);
	}

	/**
	 * The new instance sits at the origin and takes parms as its name.
	 */
	public Visual create(DisplayListCanvas display,String parms) {
		return new GroundSwitch2(display,0,0,parms);
	}
	public Vector getAttributes() {
		return super.getAttributes();
	}

	public void _set(String nm, String parms) { 
		boolean sr=false;
		if(nm.equals("value")) {
			int value = _value;
			// Text that does not parse as a base-10 int keeps the old value, so "abc" leaves
			// _value unchanged and causes no repaint.
			try {
				value = Integer.parseInt(parms,10);
			} catch (Exception e) {
			}
			if(_value!=value) {
				_value = value;
				sr=true;
			}
		} else {
			super._set(nm,parms);
		}
		// Only a changed "value" repaints here; any other attribute is left to super._set.
		if(sr) {
			repaint();
		}
	}

	public String get(String attr) {
		if(attr.equals("value")) {
			return String.valueOf(_value);
		} else {
			return super.get(attr);
		}
	}


	 public void setRotation(int rotation) {
		super.setRotation(rotation);
        Point p = getLocation();
		switch(_rotation) {
			case 0:
				break;
			case 90:
				p.x = (p.x - _pointSize) * _zoom / 100;
				break;
			case 180:
				p.x = (p.x + _pointSize) * _zoom / 100;
				p.y = (p.y - _pointSize) * _zoom / 100;
				break;
			case 270:
				p.y = (p.y + _pointSize) * _zoom / 100;
				break;
		}
	}
	/**
	 * The box follows _pointSize scaled by _zoom as a percentage. With _pointSize 20 and _zoom
	 * 150, rotation 0 or 180 gives 30 wide by 60 high, and 90 or 270 gives 60 by 30. Any other
	 * rotation leaves the size untouched.
	 */
	public void setSize( ) {
		switch(_rotation) {
			case 0:
			case 180:
				super.setSize(_pointSize * _zoom / 100, _pointSize * _zoom * 2 /100);
				break;
			case 90:
			case 270:
				super.setSize(_pointSize * _zoom * 2 / 100, _pointSize * _zoom / 100);
				break;
		}
	}
	/**
	 * Units are w/6 by h/12 for rotations 0 and 180, and w/12 by h/6 for 90 and 270. Integer
	 * division drops remainders, so a 30-by-60 box gives 5-pixel units, and a 31-wide box still
	 * does. At 0 the figure is a horizontal line at 3 units, broken by a slanted blade that drops
	 * to a stem and a stack of shrinking bars. The other cases draw the same figure turned.
	 */
	public void paintGroundSwitch2(Graphics g, int x ,int y, int w, int h) {
		g.setColor(getColor());
		switch(_rotation) {
			case 0:
				{
					int uw = w / 6;
					int uh = h / 12;
					
					g.drawLine(x + 0 * uw , y+ 3*uh , x + 2*uw , y+3*uh );
					g.drawLine(x + 4 * uw , y+ 3*uh , x + 6*uw , y+3*uh );
					g.drawLine(x + 2 * uw , y+ 3*uh , x + 3*uw , y+5*uh );
					
					
					g.drawLine(x + 3 * uw , y+ 5*uh , x + 3*uw , y+8*uh );
					
					g.drawLine(x + 0 * uw , y+ 8*uh , x + 6*uw , y+8*uh );  
					g.drawLine(x + 1 * uw , y+ 9*uh , x + 5*uw , y+9*uh ); 
					g.drawLine(x + 2 * uw , y+ 10*uh , x + 4*uw , y+10*uh ); 
					g.drawLine(x + 3 * uw , y+ 11*uh , x + 3*uw , y+11*uh ); 
					
				}
				break;
			case 90:
				{
					int uw = w / 12;
					int uh = h / 6;
					g.drawLine(x + 9 * uw , y+ 0*uh , x + 9*uw , y+2*uh );  
					g.drawLine(x + 9 * uw , y+ 4*uh , x + 9*uw , y+6*uh );  
					
					g.drawLine(x + 9 * uw , y+ 2*uh , x + 7*uw , y+3*uh );  
					g.drawLine(x + 7 * uw , y+ 3*uh , x + 4*uw , y+3*uh );  
					g.drawLine(x + 4 * uw , y+ 0*uh , x + 4*uw , y+6*uh );  
					
					g.drawLine(x + 3 * uw , y+ 1*uh , x + 3*uw , y+5*uh );  
					g.drawLine(x + 2 * uw , y+ 2*uh , x + 2*uw , y+4*uh );  
					g.drawLine(x + 1 * uw , y+ 3*uh , x + 1*uw , y+3*uh );  
				}
				break;
			case 180:
				{
					int uw = w / 6;
					int uh = h / 12;
				
					g.drawLine(x + 6 * uw , y+ 9*uh , x + 4*uw , y+9*uh );  
					g.drawLine(x + 2 * uw , y+ 9*uh , x + 0*uw , y+9*uh );  
					g.drawLine(x + 4 * uw , y+ 9*uh , x + 3*uw , y+7*uh );  
					
					g.drawLine(x + 3 * uw , y+ 7*uh , x + 3*uw , y+4*uh ); 
					
					g.drawLine(x + 0 * uw , y+ 4*uh , x + 6*uw , y+4*uh );   
					g.drawLine(x + 1 * uw , y+ 3*uh , x + 5*uw , y+3*uh );   
					g.drawLine(x + 2 * uw , y+ 2*uh , x + 4*uw , y+2*uh );   
					g.drawLine(x + 3 * uw , y+ 1*uh , x + 3*uw , y+1*uh );   
					
				}		
				break;
			case 270:
				{
					int uw = w / 12;
					int uh = h / 6;	
					g.drawLine(x + 3 * uw , y+ 6*uh , x + 3*uw , y+4*uh ); 
					g.drawLine(x + 3 * uw , y+ 0*uh , x + 3*uw , y+2*uh ); 
					
					g.drawLine(x + 3 * uw , y+ 4*uh , x + 5*uw , y+3*uh );   
					g.drawLine(x + 5 * uw , y+ 3*uh , x + 9*uw , y+3*uh );   
					g.drawLine(x + 9 * uw , y+ 0*uh , x + 9*uw , y+6*uh );   
					
					g.drawLine(x + 10 * uw , y+ 1*uh , x + 10*uw , y+5*uh );  
					g.drawLine(x + 11 * uw , y+ 2*uh , x + 11*uw , y+4*uh );  
					g.drawLine(x + 12 * uw , y+ 3*uh , x + 12*uw , y+3*uh );  
				}
				break;
		}
	}
 	protected void paintComponent(Graphics g) {
		super.paintComponent(g); 
		try {
			Rectangle r = getBounds(); 
			int x = r.x; 
			// A negative bound is drawn from 0 instead.
			if (x<0) {
				x=0;
			}
			int y = r.y;
			if (y<0) {
				y=0;
			}
			paintGroundSwitch2(g,x, y, r.width, r.height);
			paintComponentHandles(g); 
		} catch(Exception e) {
			Log.warn("Error "+e+" drawing "+this+" graphics "+g);
			System.out.println("Dumping stack");
			Thread.dumpStack();
			System.out.println("Finish Dumping the stack");
		}
	}
	public void paintIcon(Graphics g, int x, int y, int w, int h) {
		paintGroundSwitch2(g,x,y,w,h);	
	}
	/**
	 * Handles are built once and cached in _h, then realigned on every call so they follow the
	 * current bounds and rotation. Neither handle moves by itself, and both have constraint NONE.
	 */
	public PVHandle[] getHandles() {
		if(_h==null) {
			_h = new PVHandle[2];
			_h[0] = getFactory().createNewHandle(this, getCanvas(),0,0,1);
			_h[0].selfMovement(false);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			_h[0].setName("T1");
			
			_h[1] = getFactory().createNewHandle(this, getCanvas(),0,0,4);
			_h[1].moveConstraint(PVHandle.NONE);
			_h[1].selfMovement(false);
			_h[1].setConnectable(true);
			_h[1].setName("T2");		
		} 
		_h = alignHandles(_h);
		return _h;
	}	
	/**
	 * Puts T1 and T2 on the line ends for the current rotation. ex and ey are the last pixel of
	 * the largest multiple of 6 that fits in the width and height. For a 30-by-60 box at rotation
	 * 0, lcy is r.y+15 (5 times 3), so T1 sits at (r.x, r.y+15) and T2 at (r.x+29, r.y+15), level
	 * with the line drawn at 3 units. At 180 the two swap sides at 9 units. At 90 and 270 they
	 * share one x and sit on the top and bottom edges.
	 */
	public PVHandle[] alignHandles(PVHandle[] h) {
		Rectangle r = getBounds();
		int sx = r.x;
		int sy = r.y;
		int ex = r.x + ((r.width / 6) * 6)-1;
		int ey = r.y + ((r.height / 6) * 6)-1;
		switch(_rotation) {
			case 0:
				{
					int cx = r.x + ((r.width/6) *6);
					int cy = r.y + ((r.height/12)*6);

					int lcx = r.x + ((r.width/6) *3);
					int lcy = r.y + ((r.height/12)*3);

					int hcx = r.x + ((r.width/6) *9);
					int hcy = r.y + ((r.height/12)*9);
					
					h[0].setLocation(sx,lcy);
					h[1].setLocation(ex,lcy);
				}
				break;
			case 90:
				{
					int cx = r.x + ((r.width/12) *6);
					int cy = r.y + ((r.height/6)*6);
			
					int lcx = r.x + ((r.width/12) *3);
					int lcy = r.y + ((r.height/6) *3);

					int hcx = r.x + ((r.width/12) *9);
					int hcy = r.y + ((r.height/6)*9);
					
					
					h[1].setLocation(hcx,ey);
					h[0].setLocation(hcx,sy);
				}
				break;
			case 180:
				{
					int cx = r.x + ((r.width/6) *6);
					int cy = r.y + ((r.height/12)*6);

					int lcx = r.x + ((r.width/6) *3);
					int lcy = r.y + ((r.height/12)*3);

					int hcx = r.x + ((r.width/6) *9);
					int hcy = r.y + ((r.height/12)*9);
					
					h[1].setLocation(sx,hcy);
					h[0].setLocation(ex,hcy);
				}		
				break;
			case 270:
				{
					int cx = r.x + ((r.width/12) *6);
					int cy = r.y + ((r.height/6) *6);
			
					int lcx = r.x + ((r.width/12)*3);
					int lcy = r.y + ((r.height/6) *3);
			
					int hcx = r.x + ((r.width/12) *9);
					int hcy = r.y + ((r.height/6) *9);
					
					h[0].setLocation(lcx,ey);
					h[1].setLocation(lcx,sy);
				}
				break;
		}
		return _h;
	}
	/**
	 * Every terminal reports the object's own color.
	 */
	public Color getVoltageColorFrom(PVHandle vh) {
		return getColor();
	}	
	/**
	 * Handle drags are ignored, so the symbol is never reshaped from a handle.
	 */
	public void moveHandle(int xp,int yp,PVHandle vh) {
	}	
	
	/**
	 * A null name changes nothing. An unknown name leaves both flags as they were but still
	 * re-reports the combined state.
	 */
	public void handleConnected(String name,boolean connected) {
		if(name!=null) {
			if(name.equals("T1")) {
				_conn1=connected;
			} else if(name.equals("T2")) {
				_conn2=connected;
			} 
			if(_conn1 && _conn2) {
				isFullConnected(true);
			} else {
				isFullConnected(false);
			}
		}	
	}	
}
