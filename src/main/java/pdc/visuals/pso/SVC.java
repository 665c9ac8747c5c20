package pdc.visuals.pso;

import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.ColorLookup;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

/**
 * Symbol drawn on a six-unit grid as an arc, a filled bar and connectors depending on m_rotation,
 * crossed by a diagonal with a filled arrow head.
 */
public class SVC extends PowerSystemObject {

	int[] _xp=null;
	int[] _yp=null;

	public SVC()
	{
	}

	public SVC(int x,int y,String name, 
				  boolean isEdition)
	{
		super(name,isEdition);
		setColor(ColorLookup.byName("blue"));
		setLocation(x,y);
	}

	public PVVisual create(String parms,boolean isEdition)
	{
		return new SVC(0,0,parms,isEdition);
	}

	/**
	 * The arrow points are recomputed only when the bounds really change.
	 */
	public void setBounds(int x,int y,int w,int h) 
	{
		final Rectangle rv=getBounds();
		if(rv.x!=x||rv.y!=y||rv.width!=w||rv.height!=h) {
			super.setBounds(x,y,w,h);
			setArrow();
		}
	}

	/**
	 * Arrow head in the top-right corner. Only the first four of the six entries are set and
	 * drawn, and point 3 repeats point 0 to close the triangle. For example, x 0 and width 60 give
	 * corners at x 40 and x 59, one pixel above the bounds.
	 */
	protected void setArrow()
	{
       	final Rectangle r=getBounds();
		final int x=r.x<0?0:r.x, y=r.y<0?0:r.y; // Top Left coordinate
         final int uw=(r.width/6),uh=(r.height/6); // Unit width and height

        if(_xp==null) {
            _xp=new int[6];
            _yp=new int[6];
        }

        _xp[0]=x+4*uw;
        _yp[0]=y-1;

        _xp[1]=x+6*uw-1;
        _yp[1]=y-1;

        _xp[2]=x+6*uw-1;
        _yp[2]=y+2*uh;

        _xp[3]=x+4*uw;
        _yp[3]=y-1;
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Rectangle r=getBounds();
		final int x=r.x<0?0:r.x, y=r.y<0?0:r.y; // Top Left coordinate
		final int uw=r.width/6, uh=r.height/6; // Unit width and height

		g.setColor(getCurrentColor());
		// Any rotation other than 0, 90, 180 or 270 draws no body, only the diagonal and the
		// arrow.
		switch(m_rotation){
		  case 0:
 		    g.drawArc(x+1*uw,y,4*uw,3*uh,180,180); // Draw top arc
      		g.drawLine(x+3*uw,y,x+3*uw,y+3*uh); // Conector from top to arc
            g.fillRect(x+1*uw,y+4*uh,4*uw,uh);
      		g.drawLine(x+3*uw,y+4*uh,x+3*uw,y+6*uh); // Conector from rect to bottom
 		    break;

		  case 90:
            g.drawArc(x+3*uw,y+1*uh,3*uw,4*uh,90,180); // Draw arc
      		g.drawLine(x+3*uw,y+3*uh,x+6*uw,y+3*uh); // Conector from arc to right
            g.fillRect(x+1*uw,y+1*uh,uw,4*uh);
      		g.drawLine(x,y+3*uh,x+2*uw,y+3*uh); // Conector from rect to left
		    break;

		  case 180:
 		    g.drawArc(x+1*uw,y+3*uh,4*uw,3*uh,0,180); // Draw bottom arc
      		g.drawLine(x+3*uw,y,x+3*uw,y+2*uh); // Conector from top to rect
            g.fillRect(x+1*uw,y+1*uh,4*uw,uh);
      		g.drawLine(x+3*uw,y+3*uh,x+3*uw,y+6*uh); // Conector from arc to bottom
		    break;

		  case 270:
            g.drawArc(x,y+1*uh,3*uw,4*uh,270,180); // Draw arc
      		g.drawLine(x,y+3*uh,x+3*uw,y+3*uh); // Conector from left to arc
            g.fillRect(x+4*uw,y+1*uh,uw,4*uh);
      		g.drawLine(x+4*uw,y+3*uh,x+6*uw,y+3*uh); // Conector from rect to right
		    break;
		} // End of switch(m_rotation)

        // Builds the arrow if setBounds has not run yet.
        if(_xp==null) setArrow();
		// Two lines one pixel apart make the diagonal thicker; they end just under the arrow head.
		g.drawLine(x,y+(6*uh-1),x+(6*uw-1),y+2); // Diagonal line
		g.drawLine(x+1,y+(6*uh-1),x+(6*uw-1),y+3); // Diagonal line
        g.fillPolygon(_xp,_yp,4);
	}

	public void drawIconic(int x,int y,int w,int h)
	{
	}


	/**
	 * The handle is created on the first call. Later calls only move it to the new parent, and
	 * every call realigns it.
	 */
	public PVHandle[] getHandles(PVVisual vParent)
	{
		if(_h==null) {
			this._h=new PVHandle[1]; 
			this._h[0]=getFactory().createNewHandle(vParent,0,0,1);
			this._h[0].moveConstraint(PVHandle.NONE); 
			this._h[0].setConnectable(true);
			this._h[0].selfMovement(false);
			this._h[0].setName("T1");
		}
		else setHandleParent(vParent);
		this._h=alignHandles(this._h);
		return this._h;
	}

	public PVHandle[] alignHandles(PVHandle[] h)
	{
      	final Rectangle bounds=getBounds(); // Get Visual Object bounds
      	final int sx=bounds.x;
      	final int sy=bounds.y;
      	// Last pixel of the six-unit grid: width 50 gives x+47.
      	final int ex=bounds.x+bounds.width/6*6-1;
      	final int ey=bounds.y+bounds.height/6*6-1;
      	final int cx=bounds.x+bounds.width/6*3;
      	final int cy=bounds.y+bounds.height/6*3; // Center point of object
        // The handle sits at the end of the connector that leaves the arc side of the symbol for
        // each rotation.
        switch(m_rotation){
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
		return h;
	}

	public void moveHandle(int x,int y,PVHandle vh)
	{
	}

}
