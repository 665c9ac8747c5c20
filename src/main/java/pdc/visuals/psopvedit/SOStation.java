/*
 * Draws a power-system station as a filled rectangle covering its full bounds, serves as a
 * container for SOConnector children, and exposes one connectable terminal "T1". getHandles builds
 * the handle the first time it is called, and alignHandles recentres it on each call, so the
 * handle follows resizes. paintComponent draws the body and then, through paintComponentHandles
 * and paintHandles, draws either the selected handles, the connectable handles or all handles.
 * paintHandles and paintConnectableHandles print tracing lines to standard output each time they
 * run.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

public class SOStation extends PowerSystemObject {
	
	boolean _conn1 = false;

	public SOStation() { super();}

	/**
	 * The x and y arguments are not used; the station starts at rotation 90 and accepts child
	 * visuals.
	 */
	public SOStation(DisplayListCanvas canvas, int x, int y, String name) {
		super(canvas, name);
		setCenterGrid(false);
		_rotation = 90;
		setContainer(true);
	}
	
	public Visual create(DisplayListCanvas canvas, String parms) {
		return new SOStation(canvas, 0, 0, parms);
	}
	
	public void remove() {
		// The visual is written to the server output only when it has a parent, tagged with the
		// parent's id, and this happens before super.remove() runs.
		if(getVisualParent() != null)
			saveVisual(getFactory().getServer().out(), getVisualParent().getId());
		
		super.remove();
	}
	
	public boolean canBeAdded(String type) { 
		boolean canbeadded = false;
		if(type.equals("SOConnector")) canbeadded = true;
		else {
			canbeadded = super.canBeAdded(type);
		}
		return canbeadded;
	}

 	public boolean addVisual(Visual v) { 
 		// Connectors inherit this station's PSO container rather than the station itself.
 		if(v instanceof SOConnector) 
  			((PowerSystemObject)v).setPSOContainer(getPSOContainer());
		return super.addVisual(v);
	}
	
   public void moveHandle(int x, int y, PVHandle vh) {
   }

	public void paintSOStation(Graphics g, int x, int y, int width, int height) { 
		g.setColor(getColor());
		g.fillRect(x, y, width, height); 
	}
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		try {
			Rectangle r = getBounds();
			// Negative bounds origins are clamped to 0 before the full-size rectangle is drawn.
			int x = r.x; if(x<0) x = 0;
			int y = r.y; if(y<0) y = 0;

			paintSOStation(g, x, y, r.width, r.height);
			paintComponentHandles(g);
		} catch(Exception e) {
			Log.info("Error "+e+" drawing "+this+" graphics "+g);
			System.out.println("Dumping stack");
			Thread.dumpStack();
			System.out.println("Finish Dumping the stack");
		}
   }
   
	protected void paintComponentHandles(Graphics g) {
		// A selected station that has handles uses the selected-handle style; otherwise
		// paintHandles decides, and it draws nothing unless handles exist.
		if (isSelected() && _h != null) paintSelectedHandles(g);
		else paintHandles(g);
	}

	protected void paintHandles(Graphics g) {
		System.out.println(getId()+":SOStation showConn "+showConnectableHandles() );
		if(showConnectableHandles() && _h != null) paintConnectableHandles(g);
		else if (isSelected() && getCanvas().areHandlesVisible() && _h != null) paintAllHandles(g);
	}

	protected void paintConnectableHandles(Graphics g) {
		int i;
		
		System.out.println(getId()+":SOStation paintConnectableHandles");
		
      Rectangle r = getBounds(); 
      for(i=0; i<_h.length; i++) {
      	System.out.println(""+i+") "+getId()+":"+_h[i].connectable()+":"+_h[i].isVisible());
         if(_h[i].connectable() && _h[i].isVisible()) {
            g.setColor(_h[i].getColor());
            // Subtracting the bounds origin makes handle coordinates relative to this component;
            // each handle that is both connectable and visible gets a fill in its own colour and a
            // black outline of the same size.
            g.fillRect(_h[i].coordX()-r.x, _h[i].coordY()-r.y, _h[i].width(), _h[i].height());
            g.setColor(Color.black);
            g.drawRect(_h[i].coordX()-r.x, _h[i].coordY()-r.y, _h[i].width(), _h[i].height());
         }
      } 
   }

	public void paintIcon(Graphics g, int x, int y, int w, int h) {
		paintSOStation(g, x, y, w, h);
	}

	public PVHandle[] getHandles() {
		// Without a factory no handle can be built, so the current array, possibly null, is
		// returned unchanged.
		if(getFactory() == null) return _h;
		try {
			if (_h == null) {
				_h = new PVHandle[1];
	      	_h[0] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 9);
	      	_h[0].setConnectable(true);
	      	_h[0].moveConstraint(PVHandle.NONE);
	      	_h[0].selfMovement(false);
	      	_h[0].setLocked(false);
	      	_h[0].setName("T1");
			}
			_h = alignHandles(_h);
		} catch(Exception e) {
			// If creating or aligning the handle fails, the error is printed and the array is
			// returned in whatever state it reached.
			System.out.println(""+e+" "+getId()+" Visual "+this+" getHandles error "+" f: "+getFactory());
		}
		return _h;
	}
	
	public void handleConnected(String term, boolean connected) {
		if(term != null) {
			// Only "T1" changes the stored state; any non-null term re-evaluates full connection
			// from that state.
			if(term.equals("T1")) _conn1 = connected; 
			if (_conn1) isFullConnected(true);
			else isFullConnected(false);
		}
	}

   public PVHandle[] alignHandles(PVHandle[] h) {
		if(h == null) return h;
		Rectangle r = getBounds();
		if(r.x<0) r.x = 0;
		if(r.y<0) r.y = 0;
    	// The centre sits on a grid of sixths with no one-pixel offset; for example, width 64
    	// gives 64/6 = 10, then 3*10 = 30 pixels from the left edge.
    	int cx = r.x + 3 * (r.width / 6);
    	int cy = r.y + 3 * (r.height / 6);
		if(h.length == 1 && h[0].getId() == 9)  
			h[0].setLocation(cx, cy);
    	return h;
	}
	
	public boolean canReceivedMoreConnections(int count) {return true;}
	
 	public boolean canConnectToVisual(Visual v, PVHandle remoteHandle, PVHandle localHandle) { 
 		boolean canConnect = true;
		// Visuals of the same type are refused, so stations never connect directly to each other.
		if(v.getType().equals(getType())) {	canConnect = false;	}
 		return canConnect;
 	}
   	
  	public void layerMask(int layer) {
  		super.layerMask(layer);
  	}

}
