// Stand-in for the OTS database tools OTSControl runs: "pdcdsexport ... -o FILE" writes the NETD
// file of the model; "bldr -COV MODEL", "chkr - MODEL", "popr - MODEL", "lnkr - MODEL" read
// ../data/dbdata/MODEL/MODELNETD and write their report to OUTPUT (bldr: DBBASD). Exit code 1 when
// the input is missing.
package stubs.ots;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class Tool {

  public static void main(String[] args) throws Exception {
    String tool = args[0];
    if (tool.equals("pdcdsexport")) {
      String out = null;
      for (int i = 1; i < args.length - 1; i++) if (args[i].equals("-o")) out = args[i + 1];
      File f = new File(out);
      f.getParentFile().mkdirs();
      Files.write(f.toPath(), ("NETD " + f.getName() + " exported with " + String.join(" ", Arrays.asList(args).subList(1, args.length)) + "\n").getBytes());
      System.out.println("exported " + f);
      return;
    }
    String model = args[args.length - 1];
    File netd = new File("../data/dbdata/" + model + "/" + model + "NETD");
    if (!netd.exists()) {
      System.out.println(tool + ": " + netd + " not found");
      System.exit(1);
    }
    int lines = Files.readAllLines(netd.toPath()).size();
    String report = tool + " " + model + ": " + lines + " NETD lines processed\n";
    Files.write(new File(tool.equals("bldr") ? "DBBASD" : "OUTPUT").toPath(), report.getBytes());
    System.out.print(report);
  }
}
