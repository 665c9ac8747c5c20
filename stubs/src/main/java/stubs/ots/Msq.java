// Stand-in for the OTS message queue monitor "msq": each second prints an INFO: line (date, time,
// status, cycle time, frequency, load) from the simulation state, LOGR: on a status change, and
// exits when xmess has ordered STOPMS.
package stubs.ots;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Msq {

  public static void main(String[] args) throws Exception {
    OtsState.exitWithParent();
    String last = null;
    long start = System.currentTimeMillis();
    while (true) {
      String state = OtsState.read();
      if (state.endsWith("STOPMS")) break;
      String status = state.split(" ")[0];
      if (!status.equals(last)) System.out.println("LOGR:simulation " + status);
      last = status;
      double t = (System.currentTimeMillis() - start) / 1000.0;
      double load = status.equals("Running") ? 12000 + 300 * Math.sin(t / 10) : 12000;
      System.out.println("INFO:" + new SimpleDateFormat("yyyy/M/d HH:mm:ss").format(new Date()) + " " + status
          + " 1000 " + String.format("%.3f", 60 - (load - 12000) / 10000) + " " + String.format("%.1f", load));
      Thread.sleep(1000);
    }
    System.out.println("LOGR:msq stopped");
  }
}
