package pdc.pv;

import java.awt.Color;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ColorLookup {

    /**
     * Hashtable containing a list of color names to lookup the RGB value in.
     */
    static Hashtable m_table;

    /**
     * Returns a color object for the given color name, or defined by the given RGB value String in the form R,G,B.
     *
     * @param color The name of a color or a String of a color in the form R,G,B.
     * @return A Color object of the named or defined color. Color.black if the given color is not found.
     */
    public static Color byName(String color) {
        Color retColor = null;
        if (m_table == null) {
            createTable();
        }

        retColor = (Color) m_table.get(color);
        if (retColor == null) {
            StringTokenizer st = new StringTokenizer(color, ",");

            // Only exactly three comma-separated tokens are read as R,G,B; anything else is logged
            // and falls back to black without being cached.
            if (st.countTokens() == 3) {
                int rgb[] = new int[5];

                try {
                    for (int i = 0; i < 3; i++) {
                        String pm = st.nextToken();

                        // A non-numeric token, or a value outside 0 to 255 that Color rejects, is
                        // logged and falls back to black.
                        rgb[i] = Integer.parseInt(pm);
                    }

                    retColor = new Color(rgb[0], rgb[1], rgb[2]);
                    // Caches the parsed color under the original string, so "10,20,30" is parsed only
                    // once.
                    m_table.put(color, retColor);
                } catch (IllegalArgumentException e) {
                    pdc.utils.Log.warn("Unknown color: " + color);
                }
            } else {
                pdc.utils.Log.warn("Unknown color: " + color);
            }
        }

        return (retColor != null ? retColor : Color.black);
    }

    /**
     * Creates the Hashtable of named colors.
     */
    public static void createTable() {
        // Replaces any cached parsed colors as well, since those share this table.
        m_table = new Hashtable(20, .8f);

        m_table.put("red", Color.red);
        m_table.put("green", Color.green);
        m_table.put("blue", Color.blue);
        m_table.put("black", Color.black);
        m_table.put("white", Color.white);

        m_table.put("lightGray", Color.lightGray);
        // "default" is an alias that maps to the same color as lightGray.
        m_table.put("default",Color.lightGray);
        m_table.put("gray", Color.gray);
        m_table.put("darkGray", Color.darkGray);
        m_table.put("pink", Color.pink);

        m_table.put("orange", new Color(255, 127, 0));
        m_table.put("yellow", Color.yellow);
        m_table.put("magenta", Color.magenta);
        m_table.put("cyan", Color.cyan);
   }
}
