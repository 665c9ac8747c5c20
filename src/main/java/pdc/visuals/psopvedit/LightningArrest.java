/*
 * Draws a one-terminal power-system symbol on a DisplayListCanvas using a rotating 6-by-12 unit
 * grid: a lead into three stacked plates, a stem, and a stack of shrinking bars. setSize fixes the
 * box from _pointSize and _zoom, the paint code scales the figure into it, and alignHandles pins
 * the single connectable handle T1 to the middle of the edge the lead starts from. The object
 * counts as fully connected exactly while T1 is connected. An integer "value" attribute is kept
 * locally, and other attributes pass to PowerSystemObject.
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

public class LightningArrest extends PowerSystemObject {
	/**
	 * Connection state of the only handle, T1.
	 */
	boolean _conn1=false;
	/**
	 * Backing store for the "value" attribute; the positioned constructor starts it at 1.
	 */
	int _value;
	
	public LightningArrest() {
	}
	

	public LightningArrest(DisplayListCanvas display, int x , int y,String name) {
		super(display,name);
		_value=1;
		setLocation(x, y);
	}

	public Visual create(DisplayListCanvas display,String parms) {
		return new LightningArrest(display,0,0,parms);
	}
	public Vector getAttributes() {
		return super.getAttributes();
	}

	public void _set(String nm, String parms) { 
		boolean sr=false;
		if(nm.equals("value")) {
			int value = _value;
			// Unparseable text keeps the old value, so no repaint follows.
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
	 * With _pointSize 20 and _zoom 150, rotations 0 and 180 give a 30-by-60 box, and 90 and 270
	 * give 60 by 30. Any other rotation keeps the existing size.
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
	 * Units are w/6 by h/12, or w/12 by h/6 when turned, and integer division drops remainders. At
	 * 0 the lead runs down from the top edge to plates at 3, 4 and 5 units, then a stem reaches
	 * bars at 8 to 11. At 90 the lead enters from the right edge (12 units), at 180 from the
	 * bottom, and at 270 from the left.
	 */
	public void paintLightningArrest(Graphics g, int x ,int y, int w, int h) {
		g.setColor(getColor());
		switch(_rotation) {
			case 0:
				{
					int uw = w / 6;
					int uh = h / 12;
					g.drawLine(x + 3 * uw , y+ 0*uh , x + 3*uw , y+3*uh );    // v
					g.drawLine(x + 1 * uw , y+ 3*uh , x + 5*uw , y+3*uh );   // C1
					g.drawLine(x + 1 * uw , y+ 4*uh , x + 5*uw , y+4*uh );   // C2
					g.drawLine(x + 1 * uw , y+ 5*uh , x + 5*uw , y+5*uh );   // C3
					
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
					g.drawLine(x + 12 * uw , y+ 3*uh , x + 9*uw , y+3*uh );   // h
					g.drawLine(x + 9 * uw , y+ 1*uh , x + 9*uw , y+5*uh );   // C1
					g.drawLine(x + 8 * uw , y+ 1*uh , x + 8*uw , y+5*uh );   // C2
					g.drawLine(x + 7 * uw , y+ 1*uh , x + 7*uw , y+5*uh );   // C3
					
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
				
					g.drawLine(x + 3 * uw , y+ 12*uh , x + 3*uw , y+9*uh );    // v
					g.drawLine(x + 1 * uw , y+ 9*uh , x + 5*uw , y+9*uh );   // C1
					g.drawLine(x + 1 * uw , y+ 8*uh , x + 5*uw , y+8*uh );   // C2
					g.drawLine(x + 1 * uw , y+ 7*uh , x + 5*uw , y+7*uh );   // C3
					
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
					g.drawLine(x + 0 * uw , y+ 3*uh , x + 3*uw , y+3*uh );   // h
					g.drawLine(x + 3 * uw , y+ 1*uh , x + 3*uw , y+5*uh );   // C1
					g.drawLine(x + 4 * uw , y+ 1*uh , x + 4*uw , y+5*uh );   // C2
					g.drawLine(x + 5 * uw , y+ 1*uh , x + 5*uw , y+5*uh );   // C3
					
					
					g.drawLine(x + 5 * uw , y+ 3*uh , x + 8*uw , y+3*uh );   
					g.drawLine(x + 8 * uw , y+ 0*uh , x + 8*uw , y+6*uh );   
					
					g.drawLine(x + 9 * uw , y+ 1*uh , x + 9*uw , y+5*uh );  
					g.drawLine(x + 10 * uw , y+ 2*uh , x + 10*uw , y+4*uh );  
					g.drawLine(x + 11 * uw , y+ 3*uh , x + 11*uw , y+3*uh );  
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
			paintLightningArrest(g,x, y, r.width, r.height);
			paintComponentHandles(g); 
		} catch(Exception e) {
			Log.warn("Error "+e+" drawing "+this+" graphics "+g);
			System.out.println("Dumping stack");
			Thread.dumpStack();
			System.out.println("Finish Dumping the stack");
		}
	}
	public void paintIcon(Graphics g, int x, int y, int w, int h) {
		paintLightningArrest(g,x,y,w,h);	
	}
	/**
	 * The single handle is built once, cached in _h, and realigned on each call.
	 */
	public PVHandle[] getHandles() {
		if(_h==null) {
			_h = new PVHandle[1];
			_h[0] = getFactory().createNewHandle(this, getCanvas(),0,0,1);
			_h[0].selfMovement(false);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			_h[0].setName("T1");
		} 
		_h = alignHandles(_h);
		return _h;
	}	
	/**
	 * cx and cy are 3 units of a 6-unit split of each side. For a 30-by-60 box at rotation 0, cx
	 * is r.x+15, so T1 sits at (r.x+15, r.y), the top of the lead. Rotation 90 puts it at ex on
	 * the right edge (r.x+59 for a 60-wide box), 180 at ey on the bottom, and 270 at sx on the
	 * left.
	 */
	public PVHandle[] alignHandles(PVHandle[] h) {
		Rectangle r = getBounds();
		int sx = r.x;
		int sy = r.y;
		int ex = r.x + ((r.width / 6) * 6)-1;
		int ey = r.y + ((r.height / 6) * 6)-1;

		int cx = r.x + ((r.width/6) *3);
		int cy = r.y + ((r.height/6)*3);
		switch(_rotation) {
			case 0:
				h[0].setLocation(cx,sy);
				break;
			case 90:
				h[0].setLocation(ex,cy);
				break;
			case 180:
				h[0].setLocation(cx,ey);
				break;
			case 270:
				h[0].setLocation(sx,cy);
				break;
		}
		return _h;	
	}
	public Color getVoltageColorFrom(PVHandle vh) {
		return getColor();
	}	
	public void moveHandle(int xp,int yp,PVHandle vh) {
	}	
		
	/**
	 * A null name changes nothing. An unknown name keeps _conn1 but still re-reports it.
	 */
	public void handleConnected(String name,boolean connected) {
		if(name!=null) {
			if(name.equals("T1")) {
				_conn1=connected;
			} 
			if(_conn1) {
				isFullConnected(true);
			} else {
				isFullConnected(false);
			}
		}	
	}	
}
