/*
 * Holds the colours, font and optional horizontal offset used to draw one string, and draws or
 * measures a string with them. The blink flag passed to paintComponent, not the stored one,
 * chooses between the normal and blink foreground colours.
 */
package pdc.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class StringAttributes
{
	Color _bgcolor=null;
	Color _fgcolor=null;
	Color _blinkbgcolor=null;
	Color _blinkfgcolor=null;
	Font _font=null;	
	boolean _isblinking=false;
	int _xoffset = 0;
	/**
	 * Tells whether _xoffset was set; resetXOffset clears the flag but keeps the number.
	 */
	boolean _hasXOffset = false;
						  
	public StringAttributes() {
	}

	/**
	 * Copies colours, font and a set offset, but not the blink colours or blink flag, so clone
	 * also leaves those null and false.
	 */
	public StringAttributes(StringAttributes sa) {
		if (sa!=null) {
			this.setBGColor(sa.getBGColor());
			this.setFGColor(sa.getFGColor());
			this.setFont(sa.getFont());
			if (sa.hasXOffset())
				this.setXOffset(sa.getXOffset());
		}
	}

	public void reset(StringAttributes sa) {
		if (sa!=null) {
			this.setBGColor(sa.getBGColor());
			this.setFGColor(sa.getFGColor());
			this.setFont(sa.getFont());
			this.setBlinkBGColor(sa.getBlinkBGColor());
			this.setBlinkFGColor(sa.getBlinkFGColor());
			// An offset is copied only when the source has one; otherwise this object keeps its
			// own.
			if (sa.hasXOffset())
				this.setXOffset(sa.getXOffset());
		}
	}
	  
	public Color getBGColor() {
		return _bgcolor;
	}

	public Color getFGColor() {
		return _fgcolor;
	}

	public Font getFont() {
		return _font;
	}

	public boolean isBlinking() {
		return _isblinking;
	}

	public Color getBlinkBGColor() {
		return _blinkbgcolor;
	}

	public Color getBlinkFGColor() {
		return _blinkfgcolor;
	}

	public void setFont(String n, int t, int s) {
		_font = new Font(n,t,s);
	}

	/**
	 * These three build on the current font, so a font must have been set first.
	 */
	public void setFontName(String n) {
		_font = new Font(n, _font.getStyle(), _font.getSize());
	}

	public void setFontStyle(int s) {
		_font = new Font(_font.getFontName(), s, _font.getSize());
	}
	public void setFontSize(int s) {
		_font = new Font(_font.getFontName(), _font.getStyle(), s);
	}
	public void setXOffset(int x) {
		_xoffset = x;
		_hasXOffset = true;
	}

	public void setBGColor(Color c) {
		_bgcolor = c;
	}

	public void setFGColor(Color c) {
		_fgcolor = c;
	}

	public void setBlinkBGColor(Color c) {
		_blinkbgcolor = c;
	}

	public void setBlinkFGColor(Color c) {
		_blinkfgcolor = c;
	}

	public void setFont(Font f) {
		_font = f;
	}

	public void paintComponent(Graphics g, String str, int x, int y, boolean isblinking) {
		g.setFont(_font);
		if(isblinking) {
			g.setColor(_blinkfgcolor);
		}else {
			g.setColor(_fgcolor);
		}
		g.drawString(str, x, y);
	}

	public int calculateWidth(String str, Component c) {
		// The width in pixels comes from the component's metrics for the stored font, not from the
		// component's own font.
		FontMetrics fm = c.getFontMetrics(_font);
		return fm.stringWidth(str);
	}

	public boolean hasXOffset() {
		return _hasXOffset;
	}
		
	public void resetXOffset() {
		_hasXOffset = false;
	}
		
	public int getXOffset() {
		return _xoffset;
	}
		
	public Object clone()
	{
		return new StringAttributes(this);
	}
}
