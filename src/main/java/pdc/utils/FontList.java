package pdc.utils;

import java.awt.Font;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * FontList keeps a cache of the fonts created.
 */
public class FontList {

    /** Hashtable to hold the fonts */
    static Hashtable _fonts = new java.util.Hashtable();

    /** Font store */
    static Font _font = null;


    /** Return a font given its name. The expected format of the font
     *  name must be a string with the following format:
     *
     *        <font name>_<style>_<size>
     *
     *  where the style can be either ITALIC, BOLD, PLAIN or an integer equivalent to them, and 
     *  size has to be an integer.
     *  If the name cannot be parsed a null font is returned.
     *  @param fontName Name given to the font.
     *  @return Returns the font.
     */
    public static synchronized Font getFont(String fontName) {

	// _font is a shared static scratch field; both getFont methods are static synchronized, so
	// calls cannot interleave on it.
	_font = null;
	boolean set = false;

	try {

	    
	    // Hashtable rejects a null key with NullPointerException; it is caught below and null is
	    // returned.
	    _font = (Font)_fonts.get(fontName);
	    
	    // Check if font has been already defined
	    if (_font == null) {

		// Three '_'-separated tokens are needed, e.g. "Dialog_bold_12" gives Font("Dialog", BOLD,
		// 12); with fewer, null is returned and nothing is cached. Empty tokens are skipped and
		// extra ones ignored.
		StringTokenizer strtok = new StringTokenizer(fontName, "_", false);
		if(strtok.hasMoreTokens()) {
		    String name = strtok.nextToken();
		    if(strtok.hasMoreTokens()) {
			String tmp = strtok.nextToken();
			if(strtok.hasMoreTokens()) {
			    int style = -1;
			    try {
				// A numeric style is passed through as-is; any word other than bold or italic
				// falls back to PLAIN.
				style = Integer.parseInt(tmp);
				set = true;
			    } catch (Exception ex) {
				if(tmp.equalsIgnoreCase("bold")) {
				    style = Font.BOLD;
				} else if (tmp.equalsIgnoreCase("italic")) {
				    style = Font.ITALIC;
				} else {
				    style = Font.PLAIN;
				}
				set = true;
			    }
			    
			    if(set) {
				tmp = strtok.nextToken();
				// A non-numeric size throws; null is returned and nothing is cached.
				int size = Integer.parseInt(tmp);
				_font = new Font(name, style, size);
				// Cached under the exact string given, so "Dialog_BOLD_12" and "Dialog_1_12" are
				// separate entries.
				_fonts.put(fontName, _font);
			    } else {
				Log.info("The given style " + tmp + " is not valid retriving font " + fontName);
				System.out.println("The given style " + tmp + " is not valid retriving font " + fontName);
			    }
			}
		    }
		}
	    }
	} catch (Exception e) {
	    System.out.println("Error " + e + " accesing font for " + fontName);
	}

	return _font;
    }


    /** Return a font given its name, style and size. 
     *  @param nm Font name
     *  @param st Font style
     *  @param sz Font size
     *  @return Returns the font created based on the information given.
     */
    public static synchronized Font getFont(String nm, int st, int sz) {

	_font = null;
	String fontName = null;

	try {

	    // The key uses the numeric style, e.g. ("Dialog", Font.BOLD, 12) gives "Dialog_1_12", the
	    // same key the string form caches under when given "1".
	    fontName = nm + "_" + st + "_" + sz;
	    _font = (Font)_fonts.get(fontName);

	    // Check if font has been already defined
	    if (_font == null) {
		_font = new Font(nm, st, sz);
		_fonts.put(fontName, _font);
	    } 
	} catch (Exception e) {
	    System.out.println("Error " + e + " accesing font for " + fontName);
	}

	return _font;
    }

}
