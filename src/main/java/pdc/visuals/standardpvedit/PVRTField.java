/*
 * A PVLabel variant with its own factory and toString; every attribute, measurement and painting
 * rule is inherited unchanged.
 */
package pdc.visuals.standardpvedit;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Visual;

//==========================
//	No-name App PanelView 
//==========================
public class PVRTField extends PVLabel {

  public PVRTField() {
  }

  public PVRTField(DisplayListCanvas canvas, String label) {
      super(canvas, label);
  }
  
   /**
    * Returns a PVRTField rather than a PVLabel.
    */
   public Visual create(DisplayListCanvas canvas, String parms) {
      return new PVRTField(canvas, parms);
  }


  public String toString() {
      return "PVRTField[" + getLabel(0) + ",area=" + getBounds() + "]";
  }
}
