/*
 * Acts as an invisible hit region: the x, y, width and height properties fill _hitRect, the
 * component itself stays at zero size and origin, and hitTest checks points against _hitRect.
 */
package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.PVVisual;

public class Station extends PVVisual
{
	Rectangle _hitRect=new Rectangle();
	
	public Station()
	{ 
	}

	public Station(boolean isEdition)
	{
		super(0,0,0,0,isEdition);
	}

	public PVVisual create(String parms,boolean isEdition)
	{
		return new Station(isEdition);
	}

	public boolean  isMask(final long mask)
	{
		boolean ret=false;
		// This compares the whole value rather than testing bits, so a mask of 9 returns false.
		if(mask==8L)
			ret=true;
		return ret;
	}

	public void set(String nm,String parms) 
	{
		if(nm.equals("width")) {
			int w=_hitRect.width;
			// A value that cannot be parsed restores the old width; setSize(0,0) then keeps the
			// component itself at zero size.
			try {_hitRect.width= Integer.parseInt(parms);}
			catch(Exception c) {_hitRect.width=w;}
			setSize(0,0);
		}
		else if(nm.equals("height")) {
			int h=_hitRect.height;
			try {_hitRect.height= Integer.parseInt(parms);}
			catch(Exception c) {_hitRect.height=h;}
			setSize(0,0);
		}
		else if(nm.equals("x")) {
			int x=_hitRect.x;
			try {_hitRect.x= Integer.parseInt(parms);}
			catch(Exception c) {_hitRect.x=x;}
			setLocation(0,0);
		}
		else if(nm.equals("y")) {
			int y=_hitRect.y;
			try {_hitRect.y= Integer.parseInt(parms);}
			catch(Exception c) {_hitRect.y=y;}
			setLocation(0,0);
		}
		else super.set(nm,parms);
	}

	public boolean hitTest(int x,int y)
	{
		// The point is tested against _hitRect directly and is not offset by the component's
		// bounds.
		return _hitRect.contains(x,y);
	}

	public void paintComponent(Graphics g)
	{
	 	try {
			super.paintComponent(g);
		}
		catch(Exception e) {
			System.out.println("Error "+e+" painting "+getId()+" bounds "+getBounds());
		}
	}

	public String toString()
	{
		return "Station[bounds="+getBounds()+"]";
	}
}
