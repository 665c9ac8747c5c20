package pdc.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Shows a TextAreaPanel with scrollbars that appear only when the text outgrows the view.
 */
public class ScrollText extends JPanel {
    JScrollBar _vsb, _hsb;
    TextAreaPanel _textPanel;
    String _fontName = "Monospace";        // Font of the editor
    int _fontSize = 12;
    int _style = Font.PLAIN; // Plain font style.

    public ScrollText() {
		_vsb = new JScrollBar(JScrollBar.VERTICAL);
		_vsb.setVisible(false);

		_hsb = new JScrollBar(JScrollBar.HORIZONTAL);
		_hsb.setVisible(false);

		_textPanel = new TextAreaPanel();// make a new buffer
		_textPanel.setBackground(Color.white);
		Font f = new Font(_fontName, _style, _fontSize);
		_textPanel.setFont(f);
	
		setLayout(new BorderLayout());
		add("Center", _textPanel);
		add("East", _vsb);
		add("South", _hsb);
	
		_vsb.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				if(_textPanel != null) {
					_textPanel.setTopIndexByPixelValue(e.getValue());
					_textPanel.repaint();
				}
				ScrollText.this.repaint();
			}
		});

		_hsb.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				if(_textPanel != null) {
					_textPanel.repaint();
				}
				ScrollText.this.repaint();
			}
		});
    }

    public void paint(Graphics g) {
		Dimension pref = _textPanel.getPreferredSize();
		Dimension size = _textPanel.getSize();

		// set up the vertical scrollbar attributes that specify the range of values and the block and unit increments for
		// the scollbar.
		int vert_extent = size.height;
		int vert_max = pref.height;
		// Clamps the value into 0..max-extent. With 600 px of text in a 200 px view, values run
		// 0..400. Text that fits gives 0.
		int vert_value = Math.max(0, Math.min(_vsb.getValue(), vert_max - vert_extent));
		_vsb.setVisible(vert_extent < vert_max);
		_vsb.setUnitIncrement(_textPanel.getUnitHeight());
		// A page step keeps one line of overlap. A 200 px view with 15 px lines gives a block
		// increment of 185.
		_vsb.setBlockIncrement(vert_extent - _vsb.getUnitIncrement());
		_vsb.setValues(vert_value, vert_extent, 0, vert_max);

		// set up the horizontal scrollbar from the width of the longest line; it is shown only when that line
		// is wider than this panel.

		int horiz_extent = size.width;
		int hsb_pos = _hsb.getValue();

		Dimension scrolltextsize = getSize(); 
	
		_hsb.setVisible(_textPanel.getLargestStrSize() > scrolltextsize.width);
		// The horizontal scrollbar's value becomes the text panel's x offset, so the value is read
		// before setValues.
		_textPanel.setX(hsb_pos);
		_hsb.setValues(_hsb.getValue(), horiz_extent, 0, _textPanel.getLargestStrSize());
		
		// paint(null) recomputes the scrollbars without drawing.
		if (g!=null)
			super.paint(g);
	}

	/**
	 * Adjust the vertical scroll bar attributes so that the panel will scroll properly when text is added or an existing line is changed
	 * in such a way that the attributes of the scrollbar are affected (like, circular buffer full condition corrupts scroll bar attributes)
	 */
    public void adjustRowPosVSB() { //adjust the VSB so that it is always on the bottom
		Dimension pref = _textPanel.getPreferredSize();
		Dimension size = _textPanel.getSize();
		
		// set up the vertical scrollbar attributes that specify the range of values and the block and unit increments for the scollbar.
		int vert_extent = size.height;
		int vert_max = pref.height;
		int vert_value = Math.max(0, Math.min(_vsb.getValue(), vert_max - vert_extent));
		_vsb.setVisible(vert_extent < vert_max);
		_vsb.setUnitIncrement(_textPanel.getUnitHeight());
		_vsb.setBlockIncrement(vert_extent - _vsb.getUnitIncrement());

		// JScrollBar clamps a value past max to max minus extent, which pins the view to the last
		// line.
		_vsb.setValues(vert_max+_textPanel.getFontSize(), vert_extent, 0, vert_max);

		_textPanel.setTopIndexByPixelValue(_vsb.getValue());
		this.repaint();
    }

    /**
     * Append a string to the buffer and force the text panel to paint itself.
     */
    public void append(String str) {
		// StringTokenizer skips empty tokens, so consecutive newlines add no blank lines. Each
		// remaining piece becomes its own line.
		StringTokenizer strtok = new StringTokenizer(str, "\n");
		while(strtok.hasMoreTokens()) {
			String substr = strtok.nextToken();
			if(substr != null && substr.length() > 0)
				_textPanel.append(substr);
		}

		adjustRowPosVSB();
    }

    /* Alias for append */
    public void setText(String str) {
	append(str);
    }

    /**
     * Clear all text in the buffer and force the text panel to paint itself.
     */
    public void clear() {
		_textPanel.clearTextArea();
		this.repaint();   
    }

    /**
     * Set the background using the given color name.
     */
    public void setBackground(String colorname) {
		Color color = ColorLookup.byName(colorname);
		if(color != null && _textPanel != null) {
			_textPanel.setBackground(color);
			// Calls the Color overload, which sets the text panel again and repaints.
			setBackground(color);
		}
		this.repaint();
    }

    /**
     * Set the background using the given Color.
     */
    public void setBackground(Color c) {
	    // The JPanel constructor's look-and-feel setup can call this before _textPanel is
	    // assigned, hence the null check.
	    if(_textPanel != null)
			_textPanel.setBackground(c);
		this.repaint();
    }

    /**
     * Change the font of the text panel and force a repaint.
     * @param fontname Name of font (i.e. Courier).
     * @param style Font style code (i.e. Font.ITALIC)
     * @param fontsize Fontsize.
     */
    public void setFont(String fontname, int style, int fontsize) {
		Font f = new Font(fontname, style, fontsize);
		_textPanel.setFont(f);
		// Goes to the Font overload below, not to the superclass.
		setFont(f);
		this.repaint();
    }

    /**
     * Set the font of the text panel.
     */
    public void setFont(Font f) {
		if(_textPanel != null) _textPanel.setFont(f);
		this.repaint();
    }

    public void setEditable(boolean editable) {
	}
    
    public void setMaxLineCount(int maxlinecount) {
    	_textPanel.setMaxLineCount(maxlinecount);
    }
    
}
