// Stand-in for the OTS executive "xmess" that OTSControl drives through standard input: START,
// STOP, PAUSE, SHOWBC, RESTBCnn, SAVEBCnn<title>, STOPMS, ESTERM and EXIT; any other line is a
// query, answered with a status line and READY. Basecases are files ../data/bcfiles/psmcaseNN.
package stubs.ots;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

public class Xmess {

  public static void main(String[] args) throws Exception {
    File bcdir = new File("../data/bcfiles");
    String status = "Stopped";
    OtsState.write(status);
    System.out.println("xmess ready, config " + (args.length > 1 ? args[1] : "."));
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while ((line = in.readLine()) != null) {
      line = line.trim();
      if (line.equals("START")) {
        status = "Running";
        OtsState.write(status);
        System.out.println("Simulation started");
      } else if (line.equals("STOP")) {
        status = "Stopped";
        OtsState.write(status);
        System.out.println("Simulation stopped");
      } else if (line.equals("PAUSE")) {
        status = "Paused";
        OtsState.write(status);
        System.out.println("Simulation paused");
      } else if (line.equals("SHOWBC")) {
        String[] names = bcdir.list();
        System.out.println("Basecases: " + (names == null ? 0 : names.length));
        for (int i = 0; names != null && i < names.length; i++) System.out.println("  " + names[i]);
      } else if (line.startsWith("RESTBC") && line.length() >= 8) {
        File f = new File(bcdir, "psmcase" + line.substring(6, 8));
        System.out.println(f.exists() ? "Basecase " + line.substring(6, 8) + " loaded: "
            + new String(Files.readAllBytes(f.toPath())).trim() : "Basecase " + line.substring(6, 8) + " not found");
      } else if (line.startsWith("SAVEBC") && line.length() >= 8) {
        bcdir.mkdirs();
        Files.write(new File(bcdir, "psmcase" + line.substring(6, 8)).toPath(), (line.substring(8) + "\n").getBytes());
        System.out.println("Basecase " + line.substring(6, 8) + " saved");
      } else if (line.equals("STOPMS")) {
        OtsState.write(status + " STOPMS");
      } else if (line.equals("ESTERM")) {
        OtsState.write(status + " ESTERM");
      } else if (line.equals("EXIT")) {
        System.out.println("xmess exiting");
        break;
      } else if (line.length() > 0) {
        System.out.println(line + " " + status);
        System.out.println("READY");
      }
    }
  }
}
