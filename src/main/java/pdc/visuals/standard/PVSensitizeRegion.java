/*
 * Clickable region that is invisible unless "show" is set. When shown, it paints its bounds
 * outlined or filled. A button-1 click sends a "pvdisplay" event to the server, carrying the
 * configured displayname as a single name/value pair. Other mouse events pass to the parent
 * visual.
 */
package pdc.visuals.standard;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.Vector;

import pdc.pv.PVVisual;

public class PVSensitizeRegion extends PVVisual
{
  private boolean _isFill = false;
  /**
   * When false, paintComponent draws nothing beyond the parent's painting, although clicks still
   * work.
   */
  private boolean _show   = false;
  private String _displayname = null;
  /**
   * Reused for every hit; it is cleared before each event so no earlier keys remain.
   */
  private  Properties _props = new Properties();

  public PVSensitizeRegion(){}

  public PVSensitizeRegion(String parms,boolean isEdition){
    super(0,0,0,0,isEdition);
  }

  public PVVisual create(String parms,boolean isEdition){
    return new PVSensitizeRegion(parms,isEdition);
  }

  public void set(String nm, String parms) {
    if (nm.equals("fill"))
      _isFill = (parms.equals("true") || parms.equals("1"));
    else if(nm.equals("show"))
        _show = (parms.equals("true") || parms.equals("1"));
    else if(nm.equalsIgnoreCase("displayname")){
        _displayname = parms;
    }
    else
      super.set(nm,parms);
  }

  public String get(String nm)
  {
      String  value = null;
      if(nm.equals("fill")){
          value = (_isFill)?"true":"false";
      }
      else if(nm.equals("show")){
          value = (_show)?"true":"false";
      }
      else if(nm.equalsIgnoreCase("displayname")){
          value = _displayname;
      }
      else{
          value = super.get(nm);
      }
      return value;
  }

  public Vector getAttributes()
  {
     // Adds "fill" and "displayname" to the parent's list, after dropping "align" and "name".
     Vector v = super.getAttributes();
     v.removeElement("align");
     v.removeElement("name");
     v.addElement("fill");
     v.addElement("displayname");
     return v;
  }

  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    if(_show){
        Graphics2D g2 = (Graphics2D)g;
        g2.setPaint(getCurrentColor());
        if (_isFill){
          g2.fill(getBounds());
        }
        else{
          g2.draw(getBounds());
        }
    }
  }

  public boolean mouseEventReceived(MouseEvent e) {
      boolean ret = true;
      int mod = e.getModifiers();
      // A button 1 click triggers the hit; every event carrying button 1 counts as handled.
      if((mod & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK){
          if(e.getID() == MouseEvent.MOUSE_CLICKED)
              hitAction();
      }
      else{
          // Events without button 1 are handled by the parent, and its result is returned.
          ret = super.mouseEventReceived(e);
      }
      return ret;
  }

    public void hitAction()
    {
        _props.clear();
        // The payload is a counted list: valuescount=1 and a single propname0/propvalue0 pair
        // naming "name".
        _props.put("valuescount", "1");
        _props.put("propname0", "name");
        // Properties rejects null values, so an unset displayname is sent empty.
        _props.put("propvalue0", _displayname == null ? "" : _displayname);
        _props.put("eventype", "pvdisplay");
        getFactory().sendEventToServer(getId(), "pvdisplay", null,500,_props);
    }
}
