/*
 * A PVLabel that also carries two string attributes, FK_Point and cdsname, which it only stores
 * and reports back. Writing a non-empty value marks the label as set before the normal PVLabel
 * handling runs. After the inherited painting, a label whose point is missing or "0", or whose
 * row-0 text is empty, gets a yellow "PV_MVLabel" placeholder drawn over it. Its bounds are then
 * changed to fit that placeholder.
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
import pdc.pvedit.Visual;
import pdc.utils.FontList;

//==========================
//	No-name App PanelView 
//==========================
public class PV_MVLabel extends PVLabel
{

    public PV_MVLabel() {
    }

    public PV_MVLabel(DisplayListCanvas canvas, String label) {
        super(canvas, label);
    }


    public Visual create(DisplayListCanvas canvas, String parms) {
        return new PV_MVLabel(canvas, parms);
    }

    /**
     * Stored as given and returned unchanged by get; null until set.
     */
    String _fkpoint = null;
    String _cdsname = null;
    
    boolean _isset = false;

    public Vector getAttributes()
    {
        // Adds the two point attributes after the inherited list, which already includes the
        // valueN rows.
        Vector v = super.getAttributes();
        v.addElement("FK_Point");
        v.addElement("cdsname");
        return v;
    }
    
    public void _set(String nm, String parms) {
        boolean sr = false;
    
        if (nm.equals("FK_Point")) 
        {
            _fkpoint = parms;
        } 
        else if (nm.equals("cdsname")) 
        {
            _cdsname = parms;
        } 
        else if (nm.equals("value")) 
        {
            // Non-empty text marks the label as set; an empty value leaves the flag as it was.
            if(parms != null && parms.length() > 0)
	    {
                _isset = true;
            }
            super._set(nm, parms);
            // Repaints only for non-empty text; the base _set may already have repainted for a
            // changed row.
            if(!parms.equals(""))
                sr = true;
        }
        else 
        {
            super._set(nm, parms);
        }
        
        if (sr)
            repaint();
    }

    public String get(String nm) {
        String value = null;
        if (nm.equals("FK_Point")) 
        {
            value = _fkpoint;
        } 
        else if (nm.equals("cdsname")) 
        {
            value = _cdsname;
        } 
        else 
        {
            value = super.get(nm);
        }
        return value;
    }

    protected void paintComponent(Graphics g) 
    {
        super.paintComponent(g);
        try 
        {
            Rectangle r = getBounds();

            // If FK_Point was never set it counts as no point and the placeholder is drawn.
            String tmp = getLabel(0);

            // show a placeholder when there is no point or no value
            if(_fkpoint == null || _fkpoint.equals("0") || tmp == null || tmp.equals(""))
            {
                int w = r.width;
                int h = r.height;          
                
                g.setColor(Color.yellow);
                // Uses the metrics cached by the last measurement, falling back to fresh metrics
                // for the current font.
                FontMetrics fm = getVisualFontMetrics();
                if(fm == null)
                    fm = getFontMetrics(getFont());
                
                if (fm != null) 
                {
                    String str = "PV_MVLabel";
                    w = fm.stringWidth(str);
                    // The placeholder size is the text width by the font height plus leading, and
                    // its baseline sits one such height below the top.
                    h = fm.getHeight() + fm.getLeading();
                    int y = r.y + h;
                    g.drawString(str, r.x, y);
                }
                else
                {
                    // Without metrics, a zero-sized box falls back to 30 by 15.
                    if (w == 0)
                        w = 30;
                    if (h == 0)
                        h = 15;
                }
                // Setting bounds inside painting resizes the box to the placeholder; any exception
                // here is caught and ignored.
                if(r.width != w || r.height != h )
                    setBounds(r.x, r.y, w, h);
            }
        }
        catch (Exception ex) 
        {
        }
    
    }

    public void paintIcon(Graphics g, int x, int y, int w, int h) 
    {
        // Same icon drawing as PVLabel, but with the text "MVLabel".
        int y1 = h;
        Font tfont = g.getFont();
        Font font = FontList.getFont(tfont.getName(), tfont.getStyle(), 9);
        FontMetrics fm = getFontMetrics(font);
        if (fm != null) y1 = y+fm.getMaxAscent()+fm.getMaxDescent();
        g.setColor(ColorLookup.byName("black"));
        g.setFont(font);
        g.drawString("MVLabel", x, y1);
        g.setFont(tfont);
    }
}
