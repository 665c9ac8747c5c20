// Stand-in for the OTS controller "ctrl": every few seconds asks xmess for its status with a
// QUERY: line (OTSControl routes the xmess answer back until READY) and logs the answer as LOG:.
package stubs.ots;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Ctrl {

  public static void main(String[] args) throws Exception {
    System.out.println("LOG:ctrl started");
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    while (true) {
      Thread.sleep(5000);
      System.out.println("QUERY:STATUS");
      String line;
      StringBuffer answer = new StringBuffer();
      while ((line = in.readLine()) != null && !line.startsWith("READY")) answer.append(line.trim());
      if (line == null) break;
      System.out.println("LOG:" + answer);
    }
  }
}
