/*
 * A canvas visual that shows one or more rows of text, with optional per-row colors and left,
 * right or centered justification. The rows are kept as a Vector of strings indexed by row.
 * Attribute writes come in through _set and reads go out through get. Changing the text, row count
 * or font reruns setTextSizes, which measures the widest row and the stacked height and then
 * resizes the box to that extent. setSize works the other way, stepping the font size up or down
 * to fit a requested box, and paintComponent draws the rows vertically centered using the cached
 * FontMetrics.
 */
package pdc.visuals.standardpvedit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.ColorLookup;
import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.Visual;
import pdc.utils.FontList;

//==========================
//	No-name App PanelView 
//	Common Visuals
//==========================
public class PVLabel extends Visual {
	public int LEFT_JUSTIFIED = 1;
	public int RIGHT_JUSTIFIED = 2;
	public int CENTERED = 3;

	/**
	 * Per-row colors, indexed like _label and set through colorN attributes; slots may be null and
	 * the vector may be shorter than the row count.
	 */
	Vector _color = new Vector();
	/**
	 * Row text, with index 0 as the main value; entries may be null, which getLabel reads as an
	 * empty string.
	 */
	Vector _label = new Vector();
	/**
	 * Width of the widest row and height of one row (max ascent plus max descent), both taken from
	 * the last setTextSizes.
	 */
	int _text_width;
	int _text_height;
	int _text_ascent;
	int _text_leading;
	int _row_count = 1;
	/**
	 * Height of all rows stacked: 3 rows of height 14 with leading 2 give 14*3 + 2*2 = 46.
	 */
	int _total_height;
	FontMetrics _fm = null;	// set in setTextSizes
	int _justification = CENTERED;

	// Interface with PanelView edit
	public PVLabel() {
	}

	public PVLabel(DisplayListCanvas canvas, String label) {
		super(canvas, 0, 0, 0, 0, true);
		init(canvas, 0, 0, 0, 0, label);
	}


	public Visual create(DisplayListCanvas canvas, String parms) {
		return new PVLabel(canvas, parms);
	}

	/**
	 * Revalidates only when the justification actually changes.
	 */
	public void align(int alignment) {
		if (_justification != alignment) {
			_justification = alignment;
			validate();
		}
	}

	/**
	 * The editable list drops the base align, name and linewidth entries and adds one valueN entry
	 * per extra row, so a row count of 3 adds value1 and value2.
	 */
	public Vector getAttributes() {
		Vector v = super.getAttributes();
		v.removeElement("align");
		v.removeElement("name");
		v.removeElement("linewidth");
		v.addElement("fontName");
		v.addElement("fontStyle");
		v.addElement("fontSize");
		v.addElement("rowCount");
		v.addElement("value");
		for (int i = 1; i<_row_count; i++) {
			v.addElement("value" + i);
		}
		return v;
	}

public void _set(String nm, String parms) 
  {

    boolean sr = false;

    // Width and height writes are dropped because the box size is derived from the text instead.
    if (nm.equals("width") || nm.equals("height"))
      return;
    else if (nm.equals("value")) 
      {
        sr = setLabel(0, parms);
        // alignHandles runs after the resize that setLabel performs.
        alignHandles(_h);
      }
    else if (nm.startsWith("valueCount"))
      ;
    else if (nm.startsWith("value"))
      {
        // The row index is the text after the last 'e', so value3 sets row 3; a non-numeric suffix
        // is silently ignored, and setLabel grows the list when the index is past its end.
        try 
	  {
	    int i = nm.lastIndexOf("e");
	    String index = nm.substring(i+1);
	    sr = setLabel(Integer.parseInt(index), parms);
	  }
        catch (Exception e) 
	  {
	  }

      }
    else if (nm.equals("rowCount"))
      {
        // Vector.setSize drops rows beyond the new count or pads with null rows; a non-numeric
        // count throws out of _set.
        _row_count = Integer.parseInt(parms);
        _label.setSize(_row_count);
        setTextSizes();
        setSize(_text_width, _total_height);
        validate();
      }
    else if (nm.equals("align")) 
      {
        if (parms.equals("left")) 
    	  {
	    align(LEFT_JUSTIFIED);
	  }
	else if (parms.equals("right")) 
	  {
	    align(RIGHT_JUSTIFIED);
	  }
	else 
	  {
	    align(CENTERED);
	  }
      }
    else if (nm.equals("fontName"))
      {
	// the font name is always forced to arial
	parms = "arial";

	Font f = getFont();
	if (f != null) 
	  {
	    if (! parms.equalsIgnoreCase(f.getName())) 
	      {
		setFont(FontList.getFont(parms,f.getStyle(),f.getSize()));
		sr = true;
	      }
	  }
	else
	  {
	    setFont(FontList.getFont(parms,Font.PLAIN,12));
	    sr = true;
	  }
      }
    else if (nm.equals("fontStyle"))
      {
	Font f = getFont();
	try 
	  {
	    int st = Integer.parseInt(parms);
	    if (f != null) 
	      {
		if (f.getStyle() != st) 
		  {
		    setFont(FontList.getFont(f.getName(),st,f.getSize()));
		    sr = true;
		  }
	      }
	    else
	      {
		setFont(FontList.getFont("arial",st,12));
		sr = true;
	      }
	  }
	catch (Exception ex) 
	  {
	  }
      }
     else if (nm.equals("fontSize"))
       {
	 Font f = getFont();

	 try 
	   {
	     int sz = Integer.parseInt(parms);

	     if (f != null) 
	       {
		 if (sz != f.getSize()) 
		   {
		     setFont(FontList.getFont(f.getName(),f.getStyle(),sz));
		     sr = true;
		   }
	       }
	     else
	       {
		 setFont(FontList.getFont("arial",Font.PLAIN,sz));

		 sr = true;
	       }
	   }
	 catch (Exception ex) 
	   {
	   }
       }
    else if (nm.equals("trim"))
      {
	// trim sets the box to exactly the measured text extent.
	setSize(_text_width, _total_height);
      }
    else if (nm.equals("color"))
      {
        // A bare color goes to the base visual; only colorN names are per-row.
        super._set(nm, parms);
      }
    else if (nm.startsWith("color"))
      {
	try 
	  {
	    // The index follows the last 'r', so color2 sets row 2; the vector is grown to fit, and
	    // failures are printed rather than thrown.
	    int i = nm.lastIndexOf("r");
	    String index = nm.substring(i+1);
	    int count = Integer.parseInt(index);
	    if (_color.size() <= count) 
	      {
		_color.setSize(count + 1);
	      }
	    _color.setElementAt(ColorLookup.byName(parms), count);
	  }
	catch (Exception e) 
	  {
	    System.out.println("Label color. Error "+e+" setting "+nm+" to "+parms);
	  }

      }

    else if (nm.equals("setColor")) 
      {
      }

    else
      super._set(nm, parms);

    // sr is set only by value rows and by font attributes that actually changed.
    if (sr) repaint();
  }

    public String get(String nm) 
    {


	if (nm.equals("value"))
	    {
		return getLabel(0);
	    }
	else if (nm.equals("valueCount"))
	    {
		return "";
	    }
	else if (nm.startsWith("value"))
	    {
		// Only indexes below the row count are answered here; other valueN names fall through to
		// the base get.
		for (int i = 1; i < _row_count; i++) 
		    {
			if (nm.equals("value" + i)) 
			    {
				return getLabel(i);
			    }
		    }
	    }
	else if (nm.equals("align")) 
	    {
		if (_justification == CENTERED) 
		    {
			return "center";
		    }
		else if (_justification == LEFT_JUSTIFIED) 
		    {
			return "left";
		    }
		else if (_justification == RIGHT_JUSTIFIED) 
		    {
			return "right";
		    }
	    }
	else if (nm.equals("fontName"))
	    {
		return getFont().getName();
	    }
	else if (nm.equals("fontStyle"))
	    {
		return ""+getFont().getStyle();
	    }
	else if (nm.equals("fontSize"))
	    {
		return ""+getFont().getSize();
	    }
	else if (nm.equals("rowCount"))
	    {
		return "" + _row_count;
	    }
	return super.get(nm);
    }

	public void init(DisplayListCanvas canvas, 
		int x, int y, int w, int h, 
		String label) 
	{
		// Row 0 starts as the text "Label" with a white color and the arial font; the fontName
		// write goes through setFont when it changes the font, which measures and sizes the box.
		_label.addElement("Label");
		setColor(Color.white);
		_set("fontName","arial");
	}

	public boolean setLabel(int i, String l) 
	{
		boolean changed = true;

		if (_label.size() <= i) 
		{
			_label.setSize(i+1);
		}

		// The old text is read before it is overwritten so the return value can report a change;
		// it is null for a newly padded slot.
		String str = (String)_label.elementAt(i); // check if it is the same value or not


		_label.setElementAt(l, i);	

		// The box is resized and revalidated even when the text is unchanged.
		setTextSizes();
		setSize(_text_width, _total_height);
		validate();

		// Reports no change only when the old and new text are both non-null and equal; a null on
		// either side counts as changed.
		if((str != null && l != null) && (str.equals(l)))
			changed = false;
		else
			changed = true;

		return changed;
	}

	public String getLabel(int i) 
	{
		String tmp = "";
		// Indexes past the end and null slots both read as an empty string.
		if (_label.size() > i) 
		{
			tmp = (String) _label.elementAt(i);
			if (tmp == null)
				tmp = "";
		}
		return tmp;
	}

	public boolean isEmpty() 
	{
		// True only when the row list has no entries, as after a row count of 0.
		return _label.size() <= 0;
	}

	FontMetrics getVisualFontMetrics() 
	{
		// Returns the metrics cached by the last setTextSizes, or null before the first one;
		// PV_MVLabel reads it for its placeholder.
		return _fm;
	}

	void setTextSizes() 
	{
		// When no metrics are available, the previous sizes are kept.
		_fm = getFontMetrics(getFont());
		if (_fm != null) 
		{
			_text_width = _fm.stringWidth(getLabel(0));
			for (int i=1; i<_row_count; i++) {
				if (_text_width < _fm.stringWidth(getLabel(i))) {
					_text_width = _fm.stringWidth(getLabel(i));
				}
			}
			_text_height = _fm.getMaxAscent() + _fm.getMaxDescent();
			_text_ascent = _fm.getMaxAscent(); 
			_text_leading = _fm.getLeading();
			_total_height = _text_height * _row_count + _text_leading * (_row_count -1);
		}
	}

	// Grid alignment is overriden.
	public int alignGridX(int x) 
	{
		Rectangle r = getBounds();
		// Snaps to half the grid spacing. With _GridX at 10 the step is 5, so x 12 becomes 10;
		// when centering a box of width 20, the centre 22 snaps to 20 and x becomes 10.
		int gridx = _GridX / 2;
		if (useGrid())
		{
			if (centerGrid())
			{
				int cx = x + r.width/2;
				x = (cx/gridx)*gridx - r.width / 2;
			}
			else
			{
				x = (x/gridx)*gridx;
			}
		}
		return x;
	}

	public int alignGridY(int y) 
	{   
		Rectangle r = getBounds();
		// Same half-grid snapping as alignGridX, applied to y and the box height.
		int gridy = _GridY / 2;
		if (useGrid())
		{
			if (centerGrid())
			{
				int cy = y + r.height/2;
				y = (cy/gridy)*gridy - r.height / 2;
			}
			else
			{
				y = (y/gridy)*gridy;
			}
		}
		return y;
	}

	public void setFont(Font font) 
	{
		super.setFont(font);
		// Passing the measured size means setSize's grow and shrink loops find nothing to change,
		// so the box simply follows the text.
		setTextSizes();
		setSize(_text_width, _total_height);
		validate();
	}

	protected void paintComponent(Graphics g) 
	{
		super.paintComponent(g);
		try
		  {
		    Rectangle r = getBounds();
		    int ix = r.x;
		    // Negative bounds origins are clamped to 0 before draw positions are computed.
		    if (ix < 0) 
		      {
			ix = 0;
		      }
		    int iy = r.y;
		    if (iy < 0) 
		      {
			iy = 0;
		      }
		    int w = 0;
		    int x = ix;
		    // The baseline of row 0 centres the block vertically: height 50, block 46, ascent 11
		    // and iy 0 give (50-46+1)/2 + 11 = 13, and each later row adds the row height plus the
		    // leading.
		    int startY = (r.height - _total_height + 1) / 2 + _text_ascent + iy;
		    String l = "";
		    Color colorRow = null;
	
		    g.setFont(getFont());

		    for (int i = 0; i< _row_count; i++) {
			l = getLabel(i);
			// Returning here also skips paintComponentHandles.
			if (_fm == null) {
			    // no font metrics yet, nothing can be drawn
			    return;
			}

			w = _fm.stringWidth(l);
			int y =  startY + (_text_height + _text_leading)* i; 
			x = ix;

			if (_justification == CENTERED) 
			{
				// Centred x: a width of 100 and text of 40 give (100-40+1)/2 = 30 past ix.
				x = (r.width - w + 1) / 2 + ix;
			}
			if (_justification == LEFT_JUSTIFIED) 
			{
				x = ix;
			}
			if (_justification == RIGHT_JUSTIFIED) 
			{
				x = r.width - w + ix;
			}

			// Handle per-row color
			try {
				colorRow = null;
				// A row color is used only when a slot exists and getCurrentColor() returns null;
				// otherwise the visual's own color applies.
				if (i<_color.size() && getCurrentColor() == null) {
					colorRow = (Color)_color.elementAt(i);
				}
		        } catch (Exception e) {
			}
			if (colorRow != null) {
				g.setColor(colorRow);
			} else {
				g.setColor(getColor());
			}

			g.drawString(l, x, y);
		    }
		    paintComponentHandles(g);
		  }
		catch (Exception e) 
		  {
		    // Any drawing error is logged with the visual's id rather than propagated.
		    Log.info("ERROR "+e+" drawing PVLabel "+getId());
		  }
	}

	public void paintIcon(Graphics g, int x, int y, int w, int h) {
		// y1 falls back to h when metrics are unavailable, and the caller's font is restored
		// afterwards.
		int y1 = h;
		Font tfont = g.getFont();
		Font font = FontList.getFont(tfont.getName(), tfont.getStyle(), 9);
		FontMetrics fm = getFontMetrics(font);
		if (fm != null) y1 = y+fm.getMaxAscent()+fm.getMaxDescent();
		g.setColor(ColorLookup.byName("black"));
		g.setFont(font);
		g.drawString("Lb", x, y1);
		g.setFont(tfont);
	}

	public void setSize(int w, int  h) {
		Font f = getFont();
		// grow to largest size we can fit
		if (w > _text_width || h > _text_height) 
		{
			// Grows one point at a time, keeping the original name and style, while the widest row
			// is narrower than w and the stacked height is shorter than h.
			while (_text_width < w && _total_height < h) 
			{
				Font font = FontList.getFont(
					f.getName(),
					f.getStyle(),
					getFont().getSize() + 1);
				super.setFont(font);
				setTextSizes();
			}
		}

		// shrink to smallest size we need
		f = getFont();
		if (w < _text_width || h < _total_height) 
		{
			// Shrinks one point at a time while the text is too wide or one row is too tall, never
			// going below size 1.
			while ((_text_width > w || _text_height > h) && getFont().getSize() > 1) 
			{
				Font font = FontList.getFont(
					f.getName(),
					f.getStyle(),
					getFont().getSize() - 1);
				super.setFont(font);
				setTextSizes();
			}
		}
		// The box takes the requested size even when the font could not match it exactly.
		super.setSize(w,h);
	}
	public int textWidth() 
	{
		return _text_width;
	}

	public int textHeight() 
	{
		return _total_height;
	}

	public String toString() 
	{
		return "PVLabel[" + getLabel(0) + ",area=" + getBounds() +"]";
	}

}
