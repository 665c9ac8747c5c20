package pdc.visuals.psopvedit;

import pdc.pv.PVApp;

public class PVCpcoApp{

  /**
   * Main part
   * @param args
   */
  public static void main(String[] args) {
    // Command-line arguments are passed to PVApp unchanged.
    PVApp pv = new PVApp(args);
    pv.show();
  }



}
