/*
 * Draws a three-winding transformer symbol: one long bar with a stem for T1 facing two short bars
 * with stems for T2 and T3. Each terminal keeps its own colour in _colorConnection. _set applies
 * terminal colours, the whole-symbol override _vcolor or a rotation, and a rotation change also
 * resizes the box and realigns the handles. paintTransformer3 and alignHandles share a 12-by-6
 * grid, turned to 6-by-12 at 90 and 270, so every stem ends where its handle sits. setChange
 * recolours the terminals from the voltage level of each connected object.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.ColorLookup;
import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

public class TXF3Phase_Line extends PowerSystemObject {
	boolean _conn1 = false;
	boolean _conn2 = false;
	boolean _conn3 = false;
	int _handleCount = 3;
	Color[] _colorConnection;
	/**
	 * Saved terminal colours while a selection colour is shown; a null in slot 0 means nothing is
	 * saved.
	 */
	Color[] _currentColorConnection;

	public TXF3Phase_Line() {
	}
	public TXF3Phase_Line(DisplayListCanvas canvas, int x, int y, String name) {
		super(canvas, name);
		_currentColorConnection = new Color[_handleCount];
		_colorConnection = new Color[_handleCount];
		for (int i = 0;i < _colorConnection.length;i++){
			_colorConnection[i] = getUnconnectedColor();
			_currentColorConnection[i] = null;
		} 
        setLocation(x, y);
	}
	public Visual create(DisplayListCanvas canvas,String parms) {
		return new TXF3Phase_Line(canvas, 0, 0,parms);
	}
	/**
	 * An empty realcolorN value keeps the old colour, while realcolor with an empty value or
	 * "null" clears the override. Rotation does not set sr and repaints by its own path.
	 */
	public void _set(String nm, String parms)
	{
		boolean sr = false;
		if (nm.equals("voltageLevel"))
			return;
		if (nm.equals("realcolor1")) {
			if (parms.length() > 0) {
				_colorConnection[0] = ColorLookup.byName(parms);
				sr = true;
			}			
		}
		else if (nm.equals("realcolor2")) {
			if (parms.length() > 0) {
				_colorConnection[1] = ColorLookup.byName(parms);
				sr = true;
			}
		}
		else if (nm.equals("realcolor3")) {
			if (parms.length() > 0) {
				_colorConnection[2] = ColorLookup.byName(parms);
				sr = true;
			}			
		}
		else if (nm.equals("realcolor")) {
			if (parms.length() > 0) {
				if ((parms.equals("null")) || (parms.equals("null"))) {
					_vcolor = null;
				}
				else {
					_vcolor = ColorLookup.byName(parms);
				}
			}
			else {
				_vcolor = null;
			}
			sr = true;
		}
		else if (nm.equals("normalstate")) {
			_vcolor = null;
			sr = true;
		}		
		else if (nm.equals("rotation")) {
			// The value is parsed as a float and truncated, so "90.0" gives 90. The long side
			// becomes _pointSize * _zoom * 2 / 100; with 30 and 100 that is 60. It is the width at
			// 0 or 180 and the height at 90 or 270, with the other side kept. Any failure here is
			// swallowed, leaving whatever was already applied.
			try {
				setRotation((int) Float.parseFloat(parms));
				Rectangle r = getBounds();
				int rt = getRotation();
				if ((rt != 90) && (rt != 270)) {
					setBounds(r.x,r.y,_pointSize * _zoom * 2 / 100,r.height);
				}
				else {
					setBounds(r.x,r.y,r.width,_pointSize * _zoom * 2 / 100);
				}
				_h = alignHandles(_h);
				repaintVisual();
			}
			catch (Exception e) {
			}
		}
		else {
			super._set(nm, parms);
		}		
		if (sr) {
			repaint();
		}
	}
	public Vector getAttributes() {
		Vector v = super.getAttributes();
		v.removeElement("voltageLevel");
		return v;
	}
	public String get(String attr) {
		if (attr.equals("voltageLevel"))
			return null;
		return super.get(attr);
	}	
	/**
	 * A slot's backup is taken only when that slot is empty, so repeated selection keeps the
	 * original colours. Restoring is keyed on slot 0 and clears all three slots together.
	 */
	public void setSelectedColor (Color c, boolean keep){
		if (keep && (c != null)){
			setCurrentColor (getColor());
			for (int i = 0; i < _handleCount;i++){
				if (_currentColorConnection[i] == null){
					_currentColorConnection[i] = _colorConnection[i];
				}
				_colorConnection[i] = c;
			}
			setColor(c);
		}else {
			if (_currentColorConnection[0] != null){
				setColor(getCurrentColor());
				for (int i = 0; i < _handleCount;i++){
					_colorConnection[i] =_currentColorConnection[i];
					_currentColorConnection[i] = null;
				}			
				setCurrentColor ((Color)null);
			}
		}
	}
    /**
     * Keeps a 2:1 box, wide at 0 and 180 and tall at 90 and 270; with _pointSize 30 and _zoom 150
     * the wide box is 90 by 45. Any other rotation leaves the size as it is.
     */
    public void setSize(){
        switch (_rotation) {
	case 0:
	case 180:
            super.setSize(_pointSize * _zoom * 2 / 100,_pointSize * _zoom / 100);            
			break;
	case 90:
	case 270:
            super.setSize(_pointSize * _zoom / 100,_pointSize * _zoom * 2 / 100);
			break;
        }
    }    
	/**
	 * At rotation 0 with w = 120 and h = 60, uw = uh = 10. T1's bar runs at y + 40 from x + 20 to
	 * x + 100, with its stem at x + 60 down to y + 59. T2 and T3 sit at y + 20, with stems at x +
	 * 30 and x + 90 up to y. Rotation 180 mirrors this vertically, and 90 and 270 use the same
	 * layout turned on its side.
	 */
	public void paintTransformer3(Graphics g, int x, int y,int w, int h){
		int uw,uh;
		Color c1,c2,c3;
		c1 = _colorConnection[0];
		c2 = _colorConnection[1];
		c3 = _colorConnection[2];
		if (_vcolor != null) {
			c1 = _vcolor;
			c2 = _vcolor;
			c3 = _vcolor;
		}
		switch (_rotation) {
			case 0:
				uw = w / 12;
				uh = h / 6;
				g.setColor(c1);
				g.drawLine(x + uw * 2, y + uh * 4, x + uw * 10, y + uh * 4);
				g.drawLine(x + uw * 6, y + uh * 4, x + uw * 6, y + uh * 6 - 1);
				g.setColor(c2);
				g.drawLine(x + uw, y + uh * 2, x + uw * 5, y + uh * 2);
				g.drawLine(x + uw * 3, y, x + uw * 3, y + uh*2);
				g.setColor(c3);
				g.drawLine(x + uw * 7, y + uh * 2, x + uw * 11, y + uh * 2);
				g.drawLine(x + uw * 9, y, x + uw * 9, y + uh*2);		
				break;
			case 180:
				uw = w / 12;
				uh = h / 6;
				g.setColor(c1);
				g.drawLine(x + uw*2,y + uh*2,x + uw*10,y + uh*2);
				g.drawLine(x + uw*6,y,x + uw*6,y + uh*2);
				g.setColor(c2);
				g.drawLine(x + uw,y + uh*4,x + uw*5,y + uh*4);
				g.drawLine(x + uw*3,y + uh*4,x + uw*3,y + uh*6 - 1);
				g.setColor(c3);
				g.drawLine(x + uw*7,y + uh*4,x + uw*11,y + uh*4);
				g.drawLine(x + uw*9,y + uh*4,x + uw*9,y + uh*6 - 1);
				break;
			case 90:
				uw = w / 6;
				uh = h / 12;
				g.setColor(c1);
				g.drawLine(x + uw*2,y + uh*2,x + uw*2,y + uh*10);
				g.drawLine(x,y + uh*6,x + uw*2,y + uh*6);

				g.setColor(c2);
				g.drawLine(x + uw*4,y + uh,x + uw*4,y + uh*5);
				g.drawLine(x + uw*4,y + uh*3,x + uw*6 - 1,y + uh*3);
				
				g.setColor(c3);
				g.drawLine(x + uw*4,y + uh*7,x + uw*4,y + uh*11);
				g.drawLine(x + uw*4,y + uh*9,x + uw*6 - 1,y + uh*9);
				break;
			case 270:
				uw = w / 6;
				uh = h / 12;
				g.setColor(c1);
				g.drawLine(x + uw*4,y + uh*2,x + uw*4,y + uh*10);
				g.drawLine(x + uw*4,y + uh*6,x + uw*6 - 1,y + uh*6);

				g.setColor(c2);
				g.drawLine(x + uw*2,y + uh,x + uw*2,y + uh*5);
				g.drawLine(x,y + uh*3,x + uw*2,y + uh*3);

				g.setColor(c3);
				g.drawLine(x + uw*2,y + uh*7,x + uw*2,y + uh*11);
				g.drawLine(x,y + uh*9,x + uw*2,y + uh*9);				
				break;
			}
	}
	/**
	 * A negative origin is clamped to 0, and a painting error is logged with a stack dump rather
	 * than thrown.
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		try {
			Rectangle r = getBounds();
			int x = r.x;
			if (x < 0) {
				x = 0;
			}
			int y = r.y;
			if (y < 0) {
				y = 0;
			}
			paintTransformer3(g,x,y,r.width,r.height);
			paintComponentHandles(g);
		}
		catch (Exception e) {
			Log.warn("Error " + e + " drawing " + this + " graphics " + g);
			System.out.println("Dumping stack");
			Thread.dumpStack();
			System.out.println("Finish Dumping the stack");
		}
	}
	public void paintIcon(Graphics g,int x,int y,int w,int h) {
		paintTransformer3(g,x,y,w,h);
	}
	/**
	 * Handles are created once, in T1, T2, T3 order, and realigned on every call.
	 */
	public PVHandle[] getHandles() {
		if (_h == null) {
			_h = new PVHandle[_handleCount];

			_h[0] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 4);
			_h[0].selfMovement(false);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			_h[0].setName("T1");
			
			_h[1] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 1);
			_h[1].selfMovement(false);
			_h[1].moveConstraint(PVHandle.NONE);
			_h[1].setConnectable(true);
			_h[1].setName("T2");
			
			_h[2] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 2);
			_h[2].selfMovement(false);
			_h[2].moveConstraint(PVHandle.NONE);
			_h[2].setConnectable(true);			
			_h[2].setName("T3");
		}
		_h = alignHandles(_h);
		return _h;
	}
	/**
	 * ex and ey come from sixths before the switch, so they mark the last drawn pixel on the short
	 * side. The centre positions use twelfths along the long side. For the 120 by 60 box at
	 * rotation 0, T1 lands at (x + 60, y + 59), and T2 and T3 sit at x + 30 and x + 90 on the top
	 * edge.
	 */
	public PVHandle[] alignHandles(PVHandle[]h){
		Rectangle r = getBounds();
		int uw = r.width / 6;
		int uh = r.height / 6;
		int sx = r.x;
		int sy = r.y;
		int ex = r.x + 6 * uw - 1;
		int ey = r.y + 6 * uh - 1;
		switch (_rotation) {
			case 0:
				uw = r.width / 12;
				uh = r.height / 6;		
				h[0].setLocation(r.x + uw * 6, ey);
				h[1].setLocation(r.x + uw * 3, sy);
				h[2].setLocation(r.x + uw * 9, sy);
				break;
			case 90:
				uw = r.width / 6;
				uh = r.height / 12;
				h[0].setLocation(sx,r.y + uh * 6);
				h[1].setLocation(ex,r.y + uh * 3);
				h[2].setLocation(ex,r.y + uh * 9);				
				break;
			case 180:
				uw = r.width / 12;
				uh = r.height / 6;
				h[0].setLocation(r.x + uw * 6, sy);
				h[1].setLocation(r.x + uw * 3, ey);
				h[2].setLocation(r.x + uw * 9, ey);				
				break;
			case 270:
				uw = r.width / 6;
				uh = r.height / 12;
				h[0].setLocation(ex,r.y + uh * 6);
				h[1].setLocation(sx,r.y + uh * 3);
				h[2].setLocation(sx,r.y + uh * 9);				
				break;
			}
		return h;
	}
	public Color getVoltageColorFrom (PVHandle vh) {
		return null;
	}
	public void moveHandle(int x,int y,PVHandle vh) {	
	}
	/**
	 * Colours are compared by reference, so an equal colour returned as a new object still counts
	 * as a change. Entry i of _connectedHandles feeds slot i, so the list must not outgrow the
	 * three slots. A non-empty id gives the colour for that object's voltage level. An empty or
	 * null id, or a missing list, gives the unconnected colour.
	 */
	private boolean connectedVisualsVoltageLevel(){
		int vlevel = 0;
		boolean change = false;
		if (_connectedHandles == null) {
			for (int i = 0; i < _colorConnection.length;i++){
				Color newColor = getUnconnectedColor();
				if (newColor != _colorConnection[i]){
					_colorConnection[i] = newColor;
					change = true;
				}
			}
		} else {
			for (int i = 0; i < _connectedHandles.size();i++) {
				String id = (String) _connectedHandles.elementAt(i);
				if ((id != null) && (id.length() > 0)) {
					String vl = getObjectVoltageLevel(id);
					Color newColor = voltageToColor(vl);
					if (newColor != _colorConnection[i]){
						_colorConnection[i] = newColor;
						change = true;
					}
				} else {
					Color newColor = getUnconnectedColor();
					if (newColor != _colorConnection[i]){
						_colorConnection[i] = newColor;
						change = true;
					}
				}
			}
		}
		return change;
	}
	private int convertStringVotagetoInt(String vlevel){
		int vl = 0;
		if (vlevel != null){
			try{
				vl = Integer.parseInt(vlevel);
			}catch (Exception e ){
				vl = 0;
			}
		}
		return vl;
	}
	/**
	 * Full connection needs all three terminals. A null name changes nothing, and an unknown name
	 * only recomputes the flag.
	 */
	public void handleConnected(String term, boolean connected){
		if (term != null){
			if (term.equals("T1")){
				_conn1 = connected;
			}else if (term.equals("T2")){
				_conn2 = connected;
			}else if (term.equals("T3")) {
				_conn3 = connected;
			}
			if (_conn1 && _conn2 && _conn3){
				isFullConnected(true);
			}else {
				isFullConnected(false);
			}
		}
	}
	public void isFullConnected(boolean connection){
		_isFullConnected = connection;
	}

	public boolean isFullConnected(){
		return _isFullConnected;
	}
	/**
	 * An offset outside the three slots, including -1, gives the undefined colour.
	 */
	public Color getColor(String handle) {
		int offset = getHandleOffset(handle);
		Color vlcolor = null;
		if ( (offset > -1) && (offset < _colorConnection.length)){
			vlcolor = _colorConnection[offset];
		}else{
			vlcolor = getUndefinedColor();
		}
		return vlcolor;
	}
	/**
	 * A colour change goes through requestChange; otherwise only a repaint follows. Failures are
	 * printed rather than thrown.
	 */
	public void setChange () {
		try {
			if (connectedVisualsVoltageLevel()) {
				requestChange();
			}
			else {
				repaint();
			}
		}
		catch (Exception e) {
			System.out.println ("Error "+e+" in Transformer3phases");
		}
	}
}
