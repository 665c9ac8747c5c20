package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

/**
 * Substation Symbol 
 */
public class SOStation extends PowerSystemObject {
    /**
     * Constructs a new SOStation  
     */
    public SOStation() {
    }
    
    /**
     * Substation symbol: a block filled with the current colour over the whole bounds.
     */
    public SOStation(int x,int y,String name,
                      boolean isEdition)
    {
		 super(x,y,name,isEdition);
	}

	public PVVisual create(String parms,boolean isEdition) {
		return new SOStation(0,0,parms,isEdition);
	}

	public void paintComponent(Graphics g)
	{
	 try {
		super.paintComponent(g);
		Rectangle r=getBounds();

		// Negative origins are clamped to 0 before drawing.
		final int x=r.x<0?0:r.x;
		final int y=r.y<0?0:r.y;	

        g.setColor(getCurrentColor());
		g.fillRect(x,y,r.width,r.height);
		} // end of try block
		catch(Exception e) {
			System.out.println("Error "+e+" painting "+getId()+" bounds "+getBounds());
		} // end of catch
	} // end of method paintComponent
 
	/**
	 * Uses the same diagonal test as SOPDCStation, but returns a new Point on each call, so
	 * results stay valid across calls.
	 */
	public Point getCrossPoint(final Point point1,final Point point2)
	{
		final Point cp=new Point();
		final Rectangle pvr=getBounds(); // Get my bounds

		if (point2.y>pvr.height*(point2.x-pvr.x)/pvr.width+pvr.y)
		{
			if (point2.y>-pvr.height*(point2.x-pvr.x)/pvr.width+pvr.y+pvr.height)
			{
				cp.y=pvr.y+pvr.height;
				cp.x=(cp.y-point2.y)*(point1.x-point2.x)/(point1.y-point2.y)+point2.x;
			}
			else
			{
				cp.x=pvr.x;
				cp.y=(cp.x-point2.x)*(point1.y-point2.y)/(point1.x-point2.x)+point2.y;
			}
		}
		else
		{
			if (point2.y>-pvr.height*(point2.x-pvr.x)/pvr.width+pvr.y+pvr.height)
			{
				cp.x=pvr.x+pvr.width;
				cp.y=(cp.x-point2.x)*(point1.y-point2.y)/(point1.x-point2.x)+point2.y;
			}
			else
			{
				cp.y=pvr.y;
				cp.x=(cp.y-point2.y)*(point1.x-point2.x)/(point1.y-point2.y)+point2.x;
			}
		}

		return cp;
	} // end of method getCrossPoint
 
	/**
	 * The one connectable handle T1 is created only on the first call once a factory is attached.
	 */
	public PVHandle[] getHandles(PVVisual parent)
	{
		if(getFactory()==null) return _h; // PVCanvas is not attached yet
		try{
         	if(_h==null) {
		 		_h=new PVHandle[1];
				this._h[0]=getFactory().createNewHandle(parent,0,0,9);
				this._h[0].selfMovement(false);
				this._h[0].moveConstraint(PVHandle.NONE);
				this._h[0].setConnectable(true);
				this._h[0].setName("T1");
		 	}
		}catch(Exception e) {System.out.println(e+"Cannot Create PVHandle");}
		return _h;
	} // end of method getHandles
 
	public PVHandle[] alignHandles(PVHandle[] h)
	{
      	final Rectangle bounds=getBounds(); // Get Visual Object bounds
      	// Exact centre of the bounds, not the six-unit grid used by SOPDCStation.
      	final int cx=bounds.x+bounds.width/2; // Center point of object
      	final int cy=bounds.y+bounds.height/2; // Center point of object
		h[0].setLocation(cx,cy);
		return h;
	} // end of method alignHandles

	public void moveHandle(int x,int y,PVHandle vh) { // Implement this to make Visual moveable
	} // end of method moveHandle
} // end of class SOStation
