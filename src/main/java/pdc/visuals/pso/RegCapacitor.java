/*
 * Extends the capacitor visual with a "nom" text attribute that is listed, read and written
 * through the same get/set attribute calls as the inherited attributes. The value is mirrored into
 * m_rtfield's "value" when that field exists.
 */
package pdc.visuals.pso;

import java.util.Vector;

import pdc.pv.PVVisual;

/**
 * A Capacitor
 *
 */
public class RegCapacitor extends Capacitor {
  String m_nom;

  /**
   * Construct an empty Capacitor
   */
    public RegCapacitor(){
    }

  /**
   * Construct a Capacitor
   */
  public RegCapacitor(int x,int y,String name,boolean isEdition) {
    super(x,y,name,isEdition);
    m_nom = ""; 
  }


  public PVVisual create(String parms,boolean isEdition) {
    return (PVVisual)new RegCapacitor(0,0,parms,isEdition);
  }
  public Vector getAttributes() {
    Vector v = super.getAttributes();
    v.addElement("nom");
    return v;
  }
  
  public String get(String attr) {
    if( attr.equals("nom") ) {
      return m_nom;
    }
    return super.get(attr);
  }

  /**
   * A "nom" update is handled here alone and never reaches the superclass set.
   */
  public void set(String nm, String parms) {
    if( nm.equals("nom")) {
      m_nom = new String(parms);
      if( m_rtfield == null ) {
      }
      if( m_rtfield != null ) { m_rtfield.set("value",m_nom); }
      return;
    } 

    super.set(nm,parms);
  }

}
