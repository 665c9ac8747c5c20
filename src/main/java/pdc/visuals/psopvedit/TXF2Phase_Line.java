/*
 * Draws a two-winding transformer symbol as two parallel bars with a terminal stem on each outer
 * side, keeping one colour per terminal, T1 and T2. Attribute strings reach _set, which fills
 * _colorConnection or the whole-symbol override _vcolor and repaints. paintComponent and paintIcon
 * both draw through paintTransformer2, and getHandles places the two connectable handles with
 * alignHandles on the same sixths grid, so each stem ends under its handle. setSelectedColor parks
 * the terminal colours in _currentColorConnection while a selection colour is shown and puts them
 * back afterwards.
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

public class TXF2Phase_Line extends PowerSystemObject {
	boolean _conn1 = false;
	boolean _conn2 = false;
	Color[] _colorConnection;
	/**
	 * Saved terminal colours while a selection colour is shown; a null in slot 0 means nothing is
	 * saved.
	 */
	Color[] _currentColorConnection;
	/**
	 * When not null, this colour replaces both terminal colours at paint time without overwriting
	 * them.
	 */
	Color _vcolor = null;
	int _handleCount = 2;
	
	public TXF2Phase_Line() {
	}
	public TXF2Phase_Line(DisplayListCanvas canvas, int x, int y,String name) {
		super(canvas,name);
		_currentColorConnection = new Color[_handleCount];
		_colorConnection = new Color[_handleCount];
		for (int i = 0;i < _colorConnection.length;i++){
			_colorConnection[i] = getUnconnectedColor();
			_currentColorConnection[i] = null;
		} 
        setLocation(x, y);
	}
	public Visual create(DisplayListCanvas canvas,String parms) {
		return new TXF2Phase_Line(canvas, 0, 0,parms);
	}
	public Vector getAttributes() {
		Vector v = super.getAttributes();
		v.removeElement("voltageLevel");
		return v;
	}
	/**
	 * An empty value for realcolor1 or realcolor2 leaves that colour unchanged. For realcolor, an
	 * empty value or the text "null" clears the override. Only the names handled here trigger the
	 * repaint.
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
		else {
			super._set(nm,parms);
		}
		if (sr) {
			repaint();
		}
	}
	public String get(String attr) {
		if (attr.equals("voltageLevel"))
			return null;
		return super.get(attr);
	}
	/**
	 * A null terminal name changes nothing. An unknown name leaves both flags alone but still
	 * recomputes full connection, which needs T1 and T2 both connected.
	 */
	public void handleConnected(String term, boolean connected){
		if (term != null){
			if (term.equals("T1")){
				_conn1 = connected;
			}else if (term.equals("T2")){
				_conn2 = connected;
			}
			if (_conn1 && _conn2){
				isFullConnected(true);
			}else {
				isFullConnected(false);
			}
		}
	}
	/**
	 * The backup is taken only when none is held, so selecting again does not save the selection
	 * colour over the real terminal colours. Unselecting with nothing saved does nothing.
	 */
	public void setSelectedColor (Color c, boolean keep){
			if (keep && (c != null)){
			setCurrentColor (getColor());

			if (_currentColorConnection[0] == null){
				_currentColorConnection[0] = _colorConnection[0];
				_currentColorConnection[1] = _colorConnection[1];
			}
			_colorConnection[0] = c;
			_colorConnection[1] = c;
			setColor(c);
		}else {
			if (_currentColorConnection[0] != null){
				setColor(getCurrentColor());
				_colorConnection[0] =_currentColorConnection[0];
				_colorConnection[1] =_currentColorConnection[1];
				_currentColorConnection[0] = null;
				_currentColorConnection[1] = null;
				setCurrentColor ((Color)null);
			}
		}
	}
	/**
	 * The box is cut into sixths. With w = 60 at rotation 180, uw = 10: the top stem runs from y
	 * to y + 10, the bars lie at y + 20 and y + 40, and the bottom stem runs from y + 50 to y +
	 * 59. Rotations 0 and 90 swap the colours and fall through, so each colour lands on the side
	 * where alignHandles puts that terminal's handle. Any other rotation draws nothing.
	 */
	public void paintTransformer2(Graphics g, int x, int y,int w, int h){
		int uw = w / 6;
		int uh = h / 6;
		int y1 = 0;
		int y2 = 0;
		int x1 = 0;
		int x2 = 0;
		Color c1,c2,c3;
		c1 = _colorConnection[0];
		c2 = _colorConnection[1];
		if (_vcolor != null) {
			c1 = _vcolor;
			c2 = _vcolor;
		}
		switch (_rotation) {
			case 0:
				// swap the colours, then draw as for 180
				c3 = c1;
				c1 = c2;
				c2 = c3;
			case 180:
				g.setColor(c2);
				g.drawLine(x + 3 * uw,y,x + 3 * uw,y + uh);
				g.drawLine(x,y + 2 * uh,x + 6 * uw - 1,y + 2 * uh);
				g.setColor(c1);
				g.drawLine(x,y + 4 * uh,x + 6 * uw - 1,y + 4 * uh);
				g.drawLine(x + 3 * uw,y + 5 * uh,x + 3 * uw,y + 6 * uh - 1);
				break;
			case 90:
				// swap the colours, then draw as for 270
				c3 = c1;
				c1 = c2;
				c2 = c3;
				x1 = x;
				x2 = x + uw;
			case 270:
				g.setColor(c1);
				g.drawLine(x,y + 3 * uh,x + uw,y + 3 * uh);
				g.drawLine(x + 2 * uw,y,x + 2 * uw,y + 6 * uh - 1);
				g.setColor(c2);
				g.drawLine(x + 5 * uw,y + 3 * uh,x + 6 * uw - 1,y + 3 * uh);
				g.drawLine(x + 4 * uw,y,x + 4 * uw,y + 6 * uh - 1);
				break;
			}
	}
	/**
	 * A negative origin is clamped to 0, and a painting exception is logged with a stack dump
	 * instead of propagating.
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
			paintTransformer2(g,x,y,r.width,r.height);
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
		paintTransformer2(g,x,y,w,h);
	}
	/**
	 * Handles are built once, then realigned on every call so they follow the current bounds and
	 * rotation.
	 */
	public PVHandle[] getHandles() {
		if (_h == null) {
			_h = new PVHandle[_handleCount];

			_h[0] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 1);
			_h[0].selfMovement(false);
			_h[0].moveConstraint(PVHandle.NONE);
			_h[0].setConnectable(true);
			_h[0].setName("T1");
			
			_h[1] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 4);
			_h[1].selfMovement(false);
			_h[1].moveConstraint(PVHandle.NONE);
			_h[1].setConnectable(true);
			_h[1].setName("T2");
		}
		_h = alignHandles(_h);
		return _h;
	}
	public PVHandle[] alignHandles(PVHandle[]h){
		Rectangle r = getBounds();
		int sx = r.x;
		int sy = r.y;
		// Rounding down to a multiple of six matches the last pixel drawn. A width of 62 gives ex
		// = r.x + 59 and cx = r.x + 30, on the stems.
		int ex = r.x + (r.width / 6) * 6 - 1;
		int ey = r.y + (r.height / 6) * 6 - 1;
		int cx = r.x + (r.width / 6) * 3;
		int cy = r.y + (r.height / 6) * 3;
		switch (_rotation) {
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
	public Color getVoltageColorFrom (PVHandle vh) {
		return null;
	}
	public void moveHandle(int x,int y,PVHandle vh) {	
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
	
	public void isFullConnected(boolean connection){
		_isFullConnected = connection;
	}

	public boolean isFullConnected(){
		return _isFullConnected;
	}
	/**
	 * An offset outside the two slots, including -1, yields the undefined colour.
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
}
