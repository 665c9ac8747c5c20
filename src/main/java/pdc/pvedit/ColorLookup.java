package pdc.pvedit;

import java.awt.Color;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** This class manages the color look up for the different components.
 */
public class ColorLookup
{
    /**
     * Built on the first lookup. Parsed RGB strings are added, so repeated lookups of the same
     * string hit the table.
     */
    static Hashtable _table;

    /**
       This method maps a string that correspond to a  name 
       to a known java awt color or a rgb component.
       Returns the defaultColor if no color is found or some error occured
     */
	
    public static Color byName(String color)
    {
        // map a string into a color
        Color retColor = null;
	boolean error = false;

        if (_table == null)
            createTable();
            
        // look for the color in the table
        retColor = (Color)_table.get(color);
	
	if ( retColor == null )
	{
	    // Let's hope is a RGB format
	    StringTokenizer st = new StringTokenizer(color,",");
	    // Only "r,g,b" with exactly three integer parts is parsed, e.g. "255,127,0". A non-numeric
	    // part gives the default color, and so does a part outside 0 to 255 (logged as unknown).
	    // Any other string that is not a table name is logged as unknown.
	    if ( st.countTokens() == 3)
	    {
		int a[] = new int[5];
		for(int i=0;!error && i < 3; i++)
		{
		    String pm = st.nextToken();
		    try
		    {
			a[i] = Integer.parseInt(pm);
		    }
		    catch(Exception e)
		    {
			error = true;
		    }
		}
		
		if ( !error )
		{
		    try
		    {
			retColor = new Color(a[0],a[1],a[2]);
			_table.put(color,retColor);
		    }
		    catch(IllegalArgumentException e)
		    {
			Log.warn("Unknown color: " + color);
		    }
		}
	    }else
	    {
		Log.warn("Unknown color: " + color);
	    }
	}
	
        // An unknown or unparsable name returns PV._defaultColor instead of null.
        return retColor != null ? retColor : PV._defaultColor;
    }

    /**
     * Create the color table the first time called
     */
    public static void createTable()
    {
        // A capacity of 20 holds the 14 built-in names without rehashing at load factor 0.8;
        // "default" is an alias for lightGray.
        _table = new Hashtable(20,0.8f);
            
        _table.put ("red", Color.red);
        _table.put ("green", Color.green);
        _table.put ("blue", Color.blue);
        _table.put ("black", Color.black);
        _table.put ("white", Color.white);
        _table.put ("lightGray", Color.lightGray);
	_table.put ("default", Color.lightGray);
        _table.put ("gray", Color.gray);
        _table.put ("darkGray", Color.darkGray);
        _table.put ("pink", Color.pink);
        _table.put ("orange", new Color(255, 127,0));
        _table.put ("yellow", Color.yellow);
        _table.put ("magenta", Color.magenta);
        _table.put ("cyan", Color.cyan);
    }

}
