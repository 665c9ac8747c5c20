/*
 * Draws a series coil on a 12-by-12 grid as three overlapping arcs with a short lead at each end,
 * oriented by m_rotation. getHandles builds two connectable terminal handles, T1 and T2, on the
 * first call and reattaches them to the parent on later calls. Each call then realigns them
 * through alignHandles so they sit on the lead ends for the current rotation. Rotation values
 * other than 0, 90, 180 and 270 draw no coil and leave the handles unmoved.
 */
package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

/**
 * Series Symbol
 */
public class Series extends PowerSystemObject {
    /**
     * Constructs a new Series  
     */
    public Series() {
    }

    public Series(int x,int y,String name, 
                     boolean isEdition)
    {
        // Only the name and mode go to the superclass, and the position is set afterwards.
        super(name,isEdition);
        setLocation(x,y);
    }

    public PVVisual create(String parms,boolean isEdition) {
        return new Series(0,0,parms,isEdition);
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Rectangle r=getBounds();
        final int x=r.x<0?0:r.x, y=r.y<0?0:r.y; // Top Left coordinate
		// A width of 125 gives uw=10, so only the first 120 pixels are used by the grid.
		final int uw=r.width/12, uh=r.height/12; // Unit width and height
   
        g.setColor(getCurrentColor());
        switch(m_rotation){
          case 0:
            // The three arcs are each 6 units wide and 4 tall, stepped 2 units down, so together
            // they cover y+3uh to y+11uh; the two lines below are the leads.
            g.drawArc(x+3*uw,y+3*uh,uw*6,uh*4,90,240); 
            g.drawArc(x+3*uw,y+5*uh,uw*6,uh*4,45,300);
            g.drawArc(x+3*uw,y+7*uh,uw*6,uh*4,40,230);
            g.drawLine(x+6*uw,y+uh,x+6*uw,y+3*uh);    
            g.drawLine(x+6*uw,y+11*uh,x+6*uw,y+12*uh); 
            break;

          case 90:
            // This is the horizontal layout, with the arcs stepped 2 units right. A negative
            // extent sweeps the arc clockwise.
            g.drawArc(x+3*uw,y+3*uh,uw*4,uh*6,180,-235); 
            g.drawArc(x+5*uw,y+3*uh,uw*4,uh*6,320,300);
            g.drawArc(x+7*uw,y+3*uh,uw*4,uh*6,0,240); 
            g.drawLine(x+uw,y+6*uh,x+3*uw,y+6*uh);
            g.drawLine(x+11*uw,y+6*uh,x+12*uw,y+6*uh);
            break; 

          case 180: 
            // The arc boxes are the same as for rotation 0, and only the start angles and sweeps
            // change.
            g.drawArc(x+3*uw,y+3*uh,uw*6,uh*4,215,232); 
            g.drawArc(x+3*uw,y+5*uh,uw*6,uh*4,230,280); 
            g.drawArc(x+3*uw,y+7*uh,uw*6,uh*4,270,240);
            g.drawLine(x+6*uw,y+uh,x+6*uw,y+3*uh);
            g.drawLine(x+6*uw,y+11*uh,x+6*uw,y+12*uh);
            break;

          case 270: 
            g.drawArc(x+3*uw,y+3*uh,uw*4,uh*6,180,245); 
            g.drawArc(x+5*uw,y+3*uh,uw*4,uh*6,130,290); 
            g.drawArc(x+7*uw,y+3*uh,uw*4,uh*6,0,-240);
            g.drawLine(x+uw,y+6*uh,x+3*uw,y+6*uh);
            g.drawLine(x+11*uw,y+6*uh,x+12*uw,y+6*uh);
            break;
        } // End of switch(m_rotation)
    }

    public void drawIconic(int x,int y,int w,int h)
    {
    }


    public PVHandle[] getHandles(PVVisual vParent)
    {
        if(_h==null) {
            // The last argument to createNewHandle is 1 for T1 and 2 for T2.
            this._h=new PVHandle[2]; // Create array of 2 handles

            // Create first terminal handle
            this._h[0]=getFactory().createNewHandle(vParent,0,0,1);
            this._h[0].moveConstraint(PVHandle.NONE);
            this._h[0].setConnectable(true);
            this._h[0].selfMovement(false);
            this._h[0].setName("T1");

            // Create second terminal handle
            this._h[1]=getFactory().createNewHandle(vParent,0,0,2);
            this._h[1].moveConstraint(PVHandle.NONE);
            this._h[1].setConnectable(true);
            this._h[1].selfMovement(false);
            this._h[1].setName("T2");
        }
        else setHandleParent(vParent);

        // Realigning on every call keeps the handles on the lead ends after the bounds move or
        // resize.
        this._h=alignHandles(this._h);
        return this._h;
    }

    public PVHandle[] alignHandles(PVHandle[] h)
    {
        final Rectangle bounds=getBounds(); // Get Visual Object bounds
        final int sx=bounds.x;
        final int sy=bounds.y;
        // ex and ey are the last pixels of the 12-unit grid; x=0 and width 125 give ex=119.
        final int ex=bounds.x+bounds.width/12*12-1;
        final int ey=bounds.y+bounds.height/12*12-1;
        final int cx=bounds.x+bounds.width/12*6;
        final int cy=bounds.y+bounds.height/12*6; // Center point of object
	    final int uw=(bounds.width/12),uh=(bounds.height/12); // Unit width and height
        switch(m_rotation){
            case 0:
                // At rotation 0, T2 sits at the top lead end (sy+uh) and T1 at the bottom, and
                // rotation 180 swaps them.
                h[1].setLocation(cx,sy+uh);
                h[0].setLocation(cx,ey); break;
            case 90: 
		        // At rotation 90, T1 is on the right edge and T2 is one unit in from the left.
		        h[0].setLocation(ex,cy); 
                h[1].setLocation(sx+uw,cy);
                break;
            case 180:
                h[0].setLocation(cx,sy+uh);
                h[1].setLocation(cx,ey);
                break;
            case 270:
                h[1].setLocation(ex,cy); 
		        h[0].setLocation(sx+uw,cy); 
                break;
        }
        return h;
    }

    public void moveHandle(int x,int y,PVHandle vh) { // Implement this to make Visual moveable
    }

}
