/*
 * Shows a time string, starting as 0:00:00, centred on a rectangle filled with the visual's
 * colour. Setting the "time" attribute replaces the text and repaints, and get returns the current
 * text.
 */
package pdc.visuals.standard;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pv.ColorLookup;
import pdc.pv.PVVisual;

public class PVClock extends PVVisual {
	String _clock;

	public PVClock() {
		super(0,0,0,0,true);
		_clock = "0:00:00";
	}

	public PVClock(int x, int y, int w, int h, boolean permission) {
		super(x,y,w,h,permission);
		_clock = "0:00:00";
		setColor(ColorLookup.byName("blue"));
	}

	public PVVisual create(String s, boolean permission) {
		// Instances made through create start at 24x24 and blue.
		return new PVClock(0,0,24,24,permission);
	}


    public Vector getAttributes() {
		Vector v = super.getAttributes();
		v.addElement("time");
		return v;
	}


	public void set(String a, String v) {
		if(a.equals("time")){
			_clock = v;
			repaint();
		}
		else super.set(a,v);
	}

	public String get(String a) {
		if(a.equals("time")) return _clock;
		return super.get(a);
	}

	public void paintComponent(Graphics g) {
        Rectangle d = getBounds();
		int uw = d.width / 6;
		int uh = d.height / 6;
		g.setColor(getColor());
		g.fillRect(d.x, d.y, d.width - 1, d.height - 1);
		g.setColor(Color.black);
		FontMetrics fm = getFontMetrics(getFont());
		// Vertical centring splits the space left over after leading plus ascent. With height 24,
		// leading 0 and ascent 12, leftOver is 11 and the baseline lands at d.y + 5 + 12 = d.y +
		// 17.
		int leftOver = d.height - 1 - (fm.getLeading() + fm.getAscent());
		int y = d.y + leftOver /2 + (fm.getLeading() + fm.getAscent());
		int x = d.x + (d.width - fm.stringWidth(_clock)) / 2;
		g.drawString(_clock, x,y);
	}

	public void paintIconic(Graphics g, int x, int y, int w, int h) {
		g.setColor(ColorLookup.byName("blue"));
	}
}
