/*
 * Draws a push button as a bevelled rectangle that holds one child visual as its label, and
 * switches between a raised and a sunken look as the mouse is pressed and released. The label is
 * installed by add, or by setting the "value" attribute, and computeSizes turns the two sets of
 * bounds into offsets that centre it. mouseEventReceived sets and clears the shared _down and
 * _focus flags and repaints. paintComponent reads those flags to choose drawRaisedRect or
 * drawSunkenRect, then places the label and paints it on top.
 */
package pdc.visuals.standard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.PrintStream;

import pdc.pv.ColorLookup;
import pdc.pv.Masks;
import pdc.pv.PVVisual;
import pdc.utils.Log;

public class PVButton extends PVVisual {
	/**
	 * The single child visual shown as the button's text; add replaces it, and remove clears it
	 * only when given that same visual.
	 */
	PVVisual _label;
	/**
	 * Offsets of the label's top-left corner from the button's top-left corner, set by
	 * computeSizes so that the label is centred.
	 */
	int _deltaX, _deltaY;
	int _padding = 2;
	static short _borderwidth = 3;
	public final Color _background = Color.gray.brighter();
	public final Color _foreground = Color.lightGray;
	public final Color _bottomShadow = _foreground.darker();
	public final Color _topShadow = _foreground.brighter();
	public final Color _bottomShadowTopLiner = _bottomShadow.brighter();
	public final Color _bottomShadowBottomLiner = Color.black;

	/**
	 * _focus widens the bevel by one pixel and adds an outline, while _down selects the sunken
	 * look; a press sets both and a release clears both.
	 */
	boolean _focus = false;
	boolean _down = false;

public PVButton() {
	}

public PVButton(String lbl, boolean permission) {
		super(0,0,0,0, permission);
		setMask(true,Masks._CONTAINERMASK);
		setSize(40,20);
	}

	public PVVisual create(String label, boolean permission) {
		return new PVButton(label, permission);
	}

	/**
	 * Replaces any previous label and clears the new label's moveable mask so it cannot be moved
	 * on its own. It then centres the label against the button's current bounds.
	 */
	public void add(PVVisual v) {
		if(_label != null) remove(_label);
		_label = v;
		_label.setMask(false,Masks._MOVEABLEMASK);
		computeSizes();
		Rectangle p = getBounds();
		_label.setLocation(p.x + _deltaX, p.y + _deltaY);
	}

	public PVVisual remove(PVVisual v) {
		if(_label != null && _label.equals(v)) _label = null;
		return v;
	}

	public void saveVisual(PrintStream out, String indent) {
	}

	/**
	 * A "value" attribute becomes a new PVLabel, which gets edit permission only if this button
	 * has the edit mask; every other attribute goes to PVVisual.
	 */
	public void set(String attr, String value) {
		if(attr.equals("value")) {
			add(new PVLabel(value, isMask(Masks._EDITMASK)));
		}
		else super.set(attr,value);
	}

	public void activate() {
		Log.debug("PVButton Activated");
	}

	/**
	 * Centring works on sizes alone: a 40x20 button with a 30x12 label gives _deltaX 5 and _deltaY
	 * 4. A label larger than the button gives negative offsets, and with no label the old offsets
	 * are kept.
	 */
	void computeSizes() {
		if(_label != null) {
			Rectangle d1 = _label.getBounds();
			Rectangle d = getBounds();
			_deltaX = (d.width - d1.width)/2;
			_deltaY = (d.height - d1.height)/2;
		}
	}

/**
 * Only events whose modifiers equal exactly BUTTON1_MASK are handled, so a press made while a
 * modifier key is held is ignored. A release, or a click that arrives while the button is still
 * down, restores the raised look and only then passes the event to PVVisual; a press only shows
 * the sunken look. The method returns true in every case.
 */
public boolean mouseEventReceived(MouseEvent event) {
	if(event.getModifiers() == InputEvent.BUTTON1_MASK) {
		if(event.getID() == MouseEvent.MOUSE_RELEASED || (event.getID() == MouseEvent.MOUSE_CLICKED && _down) ) {
			this._focus = false;
			this._down = false;
			repaint();
			super.mouseEventReceived(event);
		}
		else if(event.getID() == MouseEvent.MOUSE_PRESSED) {
			this._focus = true;
			this._down = true;
			repaint();
		}
	}
	return true;
}


	public void setPadding(int n) {
		_padding = n;
		computeSizes();
	}

public void paintComponent(Graphics g) {
	try {
	super.paintComponent(g);
	Rectangle r = getBounds();
	// Negative coordinates are clamped to zero before drawing.
	int x = r.x; if(x < 0) x = 0;
	int y = r.y; if(y < 0) y = 0;
	// With the static width of 3, the bevel is 3 pixels normally and 4 when focused.
	final int bw = _focus?_borderwidth+1:_borderwidth;
	if(_down) {
		drawSunkenRect(g, x, y, r.width, r.height, bw);
		if(_focus) g.drawRect(x, y, r.width, r.height);
		g.setColor(getSunkenColor());
	}
	else {
		drawRaisedRect(g, x, y, r.width, r.height, bw);
		if(_focus) g.drawRect(x, y, r.width, r.height);
		g.setColor(getRaisedColor());
	}
	// The label (the value) is drawn centred on the bevel, measured through the button's factory.
	if(_label != null) {
		// A label without a factory, such as one just built by set, is given type Label, this
		// button's factory and useGrid false before it is first painted.
		if(_label.getFactory() == null) {
			_label.setType("Label");
			_label.setFactory(getFactory());
			_label.set("useGrid", "false");
		}
		// Offsets are recomputed on every paint, so a change in the size of the button or the
		// label takes effect before the label is placed.
		computeSizes();
		_label.setLocation(x + _deltaX, y + _deltaY);
		_label.paintComponent(g);
	}
	} catch (Exception e) {
	// Any exception while painting is printed with the button's id and bounds and is swallowed, so
	// it never reaches the caller.
	System.out.println("Error " + e + " painting " + getId() + " bounds " + getBounds());
	}
}

    /**
     * Fills with the named colour, or gray for "default", then draws the light shade on the bottom
     * and right edges and the dark shade on the top and left, the reverse of drawRaisedRect. Each
     * pass n insets its lines by n pixels, so a width of 3 draws three nested lines per edge.
     */
    public void drawSunkenRect(Graphics g, int x, int y, int w, int h, int border_width) {
        Color color;
        if (getColorName().equals("default"))
            color = Color.gray;
        else
            color = ColorLookup.byName(getColorName());

        g.setColor(color);
        g.fillRect(x, y, w, h);

        g.setColor(_topShadow);
        for (int n = 0; n < border_width; n++) {
            g.drawLine(x + n, y + h - n, x + w - n, y + h - n);
            g.drawLine(x + w - n, y + n, x + w - n, y + h);
        }

        g.setColor(_bottomShadow);
        for (int n = 0; n < border_width; n++) {
            g.drawLine(x + n, y + n, x + w - n, y + n);
            g.drawLine(x + n, y + n, x + n, y + h - n);
        }
    }

    /**
     * Colour left on the Graphics after the sunken bevel is drawn and before the label paints;
     * getRaisedColor plays the same role for the raised state.
     */
    public Color getSunkenColor() {

        return Color.black;
    }

    /**
     * The shades here come from the face colour, not from the fixed fields: three darker steps for
     * the bottom and right edges, three brighter steps for the top and left.
     */
    public void drawRaisedRect(Graphics g, int x, int y, int w, int h, int border_width) {
        Color color;
        if (getColorName().equals("default"))
            color = Color.gray;
        else
            color = ColorLookup.byName(getColorName());

        Color bottomShadow = color.darker().darker().darker();
        Color topShadow = color.brighter().brighter().brighter();
        Color bottomShadowTopLiner = bottomShadow.brighter().brighter().brighter();
        Color bottomShadowBottomLiner = Color.black;

        g.setColor(color);
        g.fillRect(x, y, w, h);

        g.setColor(bottomShadow);
        for (int n = 0; n < border_width; n++) {
            g.drawLine(x + n, y + h - n, x + w - n, y + h - n);
            g.drawLine(x + w - n, y + n, x + w - n, y + h);
        }

        // Repaints the innermost bottom and right lines in a lighter liner colour and adds a black
        // line along the outer bottom and right edges; with a width of zero, no edges are drawn at
        // all.
        if (border_width > 0) {
            int n = border_width - 1;
            g.setColor(bottomShadowTopLiner);
            g.drawLine(x + n, y + h - n, x + w - n, y + h - n);
            g.drawLine(x + w - n, y + n, x + w - n, y + h);
            g.setColor(bottomShadowBottomLiner);
            g.drawLine(x, y + h, x + w, y + h);
            g.drawLine(x + w, y, x + w, y + h);
        }

        // The top and left edges are drawn last, so they cover the corner pixels they share with
        // the bottom and right lines.
        g.setColor(topShadow);
        for (int n = 0; n < border_width; n++) {
            g.drawLine(x + n, y + n, x + w - n, y + n);
            g.drawLine(x + n, y + n, x + n, y + h - n);
        }
        g.setColor(Color.black);
    }

    public Color getRaisedColor() {
        return Color.black;
    }

public void setLocation(int x, int y) {
	super.setLocation(x,y);
}

public void setSize(int w, int h) {
	super.setSize(w,h);
}

public String toString() {
	return "PVButton[" + ((_label != null)?_label.toString():"<empty>") + ",bounds=" + getBounds() + "]";
	}
}
