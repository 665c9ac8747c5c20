/*
 * A visual that draws an arc in its bounds, either as an outline or filled, starting at the
 * "rotation" angle and spanning "arcAngle", both in degrees as Graphics arcs use them. set parses
 * these attributes and repaints only when a value changes, and get returns them as strings.
 * getAttributes drops "align" and "name" and lists the arc attributes in their place.
 */
package pdc.visuals.standard;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import pdc.pv.PVVisual;

/**
 * An arc visual, drawn outlined or filled.
 */
public class PVArc extends PVVisual{
   private boolean _isFill = false;
   private int _rotation = 0;
   private int _arcAngle = 0;


   // constructor
   public PVArc() {
   }

   public PVArc (String parms, boolean isEdition)
   {
      super(0,0,0,0, isEdition);
   }

   public PVVisual create(String parms, boolean isEdition)
   {
      return new PVArc(parms, isEdition);
   }

   public void set(String nm, String parms) {
      if(nm.equals("fill")){
         boolean wasFill = _isFill;
         // "true" or "1" turn filling on; any other value turns it off.
         _isFill = parms.equals("true") || parms.equals("1");
         if(wasFill!=_isFill){
            repaint();
         }
      }else if(nm.equalsIgnoreCase("rotation")){
         try{
            int oldRotation = _rotation;
            // A value that is not an integer keeps the previous rotation and prints a message.
            _rotation = Integer.parseInt(parms);
            if(oldRotation!=_rotation){
               repaint();
            }
         }catch(Exception ex){
            System.out.println(getId()+".PVArc error converting rotation "+
               parms+" to integer");
         }
      }else if(nm.equalsIgnoreCase("arcangle")){
         try{
            int oldArcAngle = _arcAngle;
            _arcAngle = Integer.parseInt(parms);
            if(oldArcAngle!=_arcAngle){
               repaint();
            }
         }catch(Exception ex){
            System.out.println(getId()+".PVArc error converting arcAngle "+
               parms+" to integer");
         }
      }else{
         super.set(nm, parms);
      }
   }

   public String get(String attr){
      // Names are matched ignoring case, so "arcAngle" as listed by getAttributes matches.
      if(attr.equalsIgnoreCase("rotation")){
         return String.valueOf(_rotation);
      }else if(attr.equalsIgnoreCase("arcangle")){
         return String.valueOf(_arcAngle);
      }else if(attr.equalsIgnoreCase("fill")){
         return _isFill?"true":"false";
      }else{
         return super.get(attr);
      }
   }

   public Vector getAttributes()
   {
      Vector v = super.getAttributes();
      v.removeElement("align");
      v.removeElement("name");
      v.addElement("fill");
      v.addElement("rotation");
      v.addElement("arcAngle");
      return v;
   }

   public void paintComponent(Graphics g){
      super.paintComponent(g);
      Graphics2D g2 = (Graphics2D) g;
      g2.setPaint(getCurrentColor());

      if(_isFill){
         // Width and height are reduced by one so the arc's right and bottom edges fall inside the
         // bounds.
         g.fillArc(
            getBounds().x, getBounds().y, getBounds().width-1, 
            getBounds().height-1,_rotation, _arcAngle);
      }else{
         g.drawArc(
            getBounds().x, getBounds().y, getBounds().width-1, 
            getBounds().height-1,_rotation, _arcAngle);
      }
   }
}
