package pdc.pvedit;

import pdc.utils.Properties;

/*
  Interface for reporting graphical events back to the 
  display canvas subcomponent managers.
*/

public interface GraphicsEventListenerInterface
{
    /**
     * Called once per graphical event; props carries any extra values for it.
     */
    public void graphicsEvent( String kind, String id, String attribute, Properties props);
}
