// Stand-in for the OTS event server "es": reports the simulation status changes and exits when
// xmess has ordered ESTERM.
package stubs.ots;

public class Es {

  public static void main(String[] args) throws Exception {
    System.out.println("es started");
    OtsState.exitWithParent();
    String last = null;
    while (true) {
      String state = OtsState.read();
      if (state.endsWith("ESTERM")) break;
      String status = state.split(" ")[0];
      if (!status.equals(last)) System.out.println("event: simulation " + status);
      last = status;
      Thread.sleep(500);
    }
    System.out.println("es terminated");
  }
}
