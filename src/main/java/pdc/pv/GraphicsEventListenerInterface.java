package pdc.pv;

import java.util.Properties;

/**
 * Interface for receiving graphics events
 */

public interface GraphicsEventListenerInterface {
   /**
    * Receives a named event with its pvgName, animationName and extra properties.
    */
   public void graphicsEvent(String eventName, String pvgName, 
      String animationName, Properties props);
}
