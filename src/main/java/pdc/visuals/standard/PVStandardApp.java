/*
 * Launches the application by building a PVApp from the command-line arguments and showing it.
 */
package pdc.visuals.standard;

import pdc.pv.PVApp;

public class PVStandardApp{
   public static void main(String args[]) {
       PVApp pv = new PVApp(args);
       pv.show();
   }
}
