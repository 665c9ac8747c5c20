/*
 * Draws an oval inscribed in the visual's bounds, outlined or filled according to a "fill"
 * attribute that is stored, reported by get and listed among the attributes.
 */
package pdc.visuals.standard;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import pdc.pv.PVVisual;

public class PVCircle extends PVVisual {
private boolean _isFill = false;

public PVCircle(){
}

public PVCircle(String s, boolean permission) {
	super(0,0,0,0, permission);
	}

public PVVisual create(String parms, boolean permission) {
	return new PVCircle(parms, permission);
	}

public void set(String nm, String value) {
	if(nm.equals("fill")) {
		// Either "true" or "1" turns filling on; any other value turns it off.
		_isFill = value.equals("true") || value.equals("1");
	}
	else super.set(nm, value);
}

public String get(String attr ) {
	if(attr.equalsIgnoreCase("fill")) return _isFill?"true":"false";
	return super.get(attr);
}

public Vector getAttributes() {
	Vector v = super.getAttributes();
	// The attribute list drops align and name and adds fill.
	v.removeElement("align");
	v.removeElement("name");
	v.addElement("fill");
	return v;
}

public void paintComponent(Graphics g) {
	super.paintComponent(g);
	Graphics2D g2 = (Graphics2D) g;
	g2.setPaint(getCurrentColor());
	// Width and height are reduced by one so the outline stays inside the bounds: a 24x24 visual
	// gives an oval spanning pixels 0 to 23.
	if(_isFill) g.fillOval(getBounds().x,getBounds().y, getBounds().width-1, getBounds().height-1);
	else g.drawOval(getBounds().x,getBounds().y, getBounds().width-1, getBounds().height-1);
	}

}
