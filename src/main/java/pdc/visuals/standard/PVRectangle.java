/*
 * Visual that paints its own bounds as a rectangle outline in the current colour, or as a filled
 * rectangle when the "fill" attribute is set. It exposes "fill" through set, get and the attribute
 * list, replacing "align" and "name".
 */
package pdc.visuals.standard;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import pdc.pv.PVVisual;

public class PVRectangle extends PVVisual
{
  private boolean _isFill = false;

  public PVRectangle(){}

  public PVRectangle(String parms,boolean isEdition){
    super(0,0,0,0,isEdition);
  }

  public PVVisual create(String parms,boolean isEdition){
    return new PVRectangle(parms,isEdition);
  }


  public void set(String nm, String parms) {
    // Only "true" or "1" enable filling; any other value turns it off.
    if (nm.equals("fill"))
      _isFill = (parms.equals("true") || parms.equals("1"));
    else
      super.set(nm,parms);
  }

  public String get(String attr){
    if(attr.equalsIgnoreCase("fill")){
      return (_isFill)?"true":"false";
    }
    else{
      return super.get(attr);
    }
  }

  /**
   * The attribute list is the parent's, minus "align" and "name", plus "fill".
   */
  public Vector getAttributes(){
     Vector v = super.getAttributes();
     v.removeElement("align");
     v.removeElement("name");
     v.addElement("fill");
     return v;
  }

  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    Graphics2D g2 = (Graphics2D)g;
    g2.setPaint(getCurrentColor());
    if (_isFill){
      // The parent's paint runs first, so the rectangle is drawn over it.
      g2.fill(getBounds());
    }
    else{
      g2.draw(getBounds());
    }
  }

}
