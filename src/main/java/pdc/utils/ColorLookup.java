package pdc.utils;

import java.awt.Color;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ColorLookup
{
	// Color string lookup, defined like a singleton
	static Hashtable 	_table;
	static Color		_default = Color.black;

	public static void setDefaultColor(Color color)
	{
		if (color != null)
		{
			_default = color;
		}
	}

	public static Color getDefaultColor()
	{
		return _default;
	}

	
	public static Color byName(String color)
	{
		Color		retColor;

		// The table is built on the first lookup.
		if (_table == null)
			createTable();

		// Hashtable rejects null keys, so a null name fails here.
		retColor = (Color) _table.get(color);

		if (retColor == null)
		{
			// This might be a string representing the color value,
			// rather than its name. Might be a hex number prefixed by '#'.

			if ((color != null) && (color.startsWith("#")))
			{
				try
				{
					System.out.println("ColorLookup: " + color);
					// "#FF8000" parses to 0xFF8000, giving red 255, green 128, blue 0. Successful
					// parses are cached under the original string.
					int	c = Integer.parseInt(color.substring(1), 16);
					System.out.println("ColorLookup. integer " + c);
					retColor = new Color(c);
					System.out.println("ColorLookup. color " + retColor);
					_table.put(color, retColor);
				} catch (Exception ex)
				{
					System.out.println("Error " + ex + " parsing color value " + color);
					// A malformed hex value returns the configurable default. An unknown name
					// returns black instead.
					retColor = _default;
				}
			}
			else
			{
				// Might also be a list of three comma separated decimal
				// byte integers, meaning the r,g,b values of the color.
				//
				// As an example, "255,255,255" represents the white color.

				StringTokenizer		st = new StringTokenizer(color, ",");

				if (st.countTokens() == 3)
				{

					try {
						 int    a[] = new int[5];
						 String pm;

						 for (int i=0; i < 3; i++) {
							 pm = st.nextToken();
							 a[i] = Integer.parseInt(pm);
						 }

						 // Each component must be 0..255, or Color throws. That error is caught,
						 // logged, and the result is black.
						 retColor = new Color(a[0], a[1], a[2]);
						 _table.put(color, retColor);
					} catch (Exception e) {
						Log.warn("Unknown color: " + color);
					}
				}
				else {
					Log.warn("Unknown color: " + color);
				}
			}
		}

		// Unknown names fall back to black, not to _default.
		return retColor != null ? retColor : Color.black;
	}

	public static void createTable()
	{
		_table = new Hashtable(20, 0.8f);

		_table.put("red", Color.red);
		_table.put("green", Color.green);
		_table.put("blue", Color.blue);
		_table.put("black", Color.black);
		_table.put("white", Color.white);
		_table.put("lightGray", Color.lightGray);
		// "default" always maps to light gray, regardless of setDefaultColor.
		_table.put("default", Color.lightGray);
		_table.put("gray", Color.gray);
		_table.put("darkGray", Color.darkGray);
		_table.put("pink", Color.pink);
		_table.put("orange", new Color(255, 127, 0));
		_table.put("yellow", Color.yellow);
		_table.put("magenta", Color.magenta);
		_table.put("cyan", Color.cyan);
	}
}
