// A stand-in for the display builder server that pdc.objmgr.ObjMgrBuilderAPI talks to, written from
// what that client sends and reads. It keeps a list of stations and which of them were built, and
// answers each ';'-terminated request line from that state.
package stubs.builderserver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Usage: java stubs.builderserver.BuilderServer PORT STATION[,STATION...]
 * <p>
 * One request per connection, as the client opens one for each:
 * <ul>
 * <li>"-listAll;" - one line, every station separated by spaces (op 1, and the first half of op 2)</li>
 * <li>"-listBuilt;" - one line, the built stations, then "~display" and their display names
 * (op 3, and the second half of op 2)</li>
 * <li>"-listToBuild;" - one line, the stations not built yet (op 4)</li>
 * <li>"-build NAME;" - two lines, "-building NAME" (op 6) and "-finished NAME" (op 7) after
 * which NAME counts as built (op 5); an unknown NAME gets "-badComm unknown station NAME".</li>
 * </ul>
 * Spaces inside a station name travel as the character 0x19, as the client sends them.
 */
public class BuilderServer implements Runnable
{
  final ServerSocket _server;
  final List<String> _stations = new ArrayList<String>();
  final Set<String> _built = new LinkedHashSet<String>();

  public BuilderServer(int port, String stations) throws Exception
  {
    _server = new ServerSocket(port);
    for (String s : stations.split(","))
      if (s.trim().length() > 0) _stations.add(s.trim().replace(' ', '\u0019'));
  }

  public int getPort() { return _server.getLocalPort(); }

  public void start()
  {
    Thread t = new Thread(this, "BuilderServer");
    t.setDaemon(true);
    t.start();
  }

  public void run()
  {
    while (!_server.isClosed()) {
      try (Socket s = _server.accept()) {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        PrintStream out = new PrintStream(s.getOutputStream(), true);
        String line = in.readLine();
        if (line == null) continue;
        line = line.trim();
        if (line.endsWith(";")) line = line.substring(0, line.length() - 1);
        String reply = answer(line);
        System.out.println("BuilderServer: " + line + " -> " + reply.replace("\n", " | "));
        out.print(reply);
        out.flush();
      }
      catch (Exception e) {
        if (!_server.isClosed()) System.out.println("BuilderServer: " + e);
      }
    }
  }

  synchronized String answer(String req)
  {
    if (req.equals("-listAll"))
      return String.join(" ", _stations) + "\n";
    if (req.equals("-listBuilt"))
      return String.join(" ", _built) + (_built.isEmpty() ? "" : " ~display " + String.join(" ", _built)) + "\n";
    if (req.equals("-listToBuild")) {
      List<String> left = new ArrayList<String>(_stations);
      left.removeAll(_built);
      return String.join(" ", left) + "\n";
    }
    if (req.startsWith("-build ")) {
      String name = req.substring(7).trim();
      if (!_stations.contains(name))
        return "-badComm unknown station " + name + "\n";
      _built.add(name);
      return "-building " + name + "\n-finished " + name + "\n";
    }
    return "-badComm unknown request " + req + "\n";
  }

  public void close() throws Exception { _server.close(); }

  public static void main(String[] args) throws Exception
  {
    BuilderServer b = new BuilderServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "");
    System.out.println("BuilderServer listening on " + b.getPort());
    b.run();
  }
}
