package pdc.pv;

import java.awt.Color;

/**
 * Interface for set the state of this display
 */

public interface DisplayManager {

   /**
    * Lets a display be frozen, unfrozen and report its foreground color.
    */
   public void freezeDisplay();
   public void unFreezeDisplay();
   public boolean isFrozen();
   public Color getForeground();
   public void addToListener(ChangedDisplayInterface obser);
}
