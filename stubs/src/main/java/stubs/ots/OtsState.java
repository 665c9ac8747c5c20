// Stand-in for the OTS simulator's shared state (outside native programs xmess, msq, es, ctrl):
// the file ots.state in the working directory holds the simulation status and the pending
// shutdown orders that xmess gives to msq and es.
package stubs.ots;

import java.io.File;
import java.nio.file.Files;

class OtsState {

  static final File FILE = new File("ots.state");

  /** Ends this program when its standard input closes (OTSControl gone). */
  static void exitWithParent() {
    Thread t = new Thread() {
      public void run() {
        try {
          while (System.in.read() >= 0) ;
        } catch (Exception e) {
        }
        System.exit(0);
      }
    };
    t.setDaemon(true);
    t.start();
  }

  static String read() {
    try {
      return new String(Files.readAllBytes(FILE.toPath())).trim();
    } catch (Exception e) {
      return "Stopped";
    }
  }

  static void write(String state) {
    try {
      Files.write(FILE.toPath(), (state + "\n").getBytes());
    } catch (Exception e) {
      System.out.println("LOGR:cannot write " + FILE + ": " + e);
    }
  }
}
