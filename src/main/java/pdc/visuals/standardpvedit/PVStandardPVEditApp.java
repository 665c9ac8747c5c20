/*
 * Program entry point: builds a PVApp from the command-line arguments and shows it.
 */
package pdc.visuals.standardpvedit;

import pdc.pv.PVApp;

//==================================
//	PanelView 
//==================================
public class PVStandardPVEditApp 
{
  
  public static void main(String args[]) 
  {
    PVApp pv = new PVApp(args);
    pv.show();
  }

}
