// Stand-in for the HTTP tunnel servlet that pdc.utils.URLSocket, URLSocketReader and URLLogger use
// when pdc.var.URLBase is set, built on pdc.http.HTTPServer. Base URL: http://host:port/
//   POST /<service>/<key>?<reader>   the body goes to the service's TCP server on this machine
//                                    (one connection per key); services: pvserver, omserver, echo
//                                    and any named with -service; "echo" without an address
//                                    sends the body back to the same socket
//   GET  /socketread?<reader>        the waiting data: records int nameLen, name, int ucnt, int cnt,
//                                    data (zlib when cnt != ucnt), ended by int 0
//   GET  /socketclose?id=<key path>&reader=<reader>   closes that connection
//   POST /logger                     the body is printed
// Start: java stubs.tunnel.TunnelRelay [-port 2090] [-root ./www] [-service name=host:port]...
package stubs.tunnel;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.zip.Deflater;

import pdc.http.HTTPRequest;
import pdc.http.HTTPRequestHandler;
import pdc.http.HTTPServer;

public class TunnelRelay {

  final Map services = new HashMap();     // service name -> "host:port"
  final Map connections = new HashMap();  // key path -> Connection
  final Map readers = new HashMap();      // reader id -> LinkedList of byte[] records

  public TunnelRelay(Map services) {
    this.services.putAll(services);
  }

  /** Registers the tunnel's handlers on the server. */
  public void register(HTTPServer server) {
    server.addPrefixHandler("/socketread", new HTTPRequestHandler() {
      public void processRequest(HTTPRequest request) throws IOException {
        request.getResponse().setNoCaching();
        request.getResponse().sendData(takeRecords(query(request.getTarget())));
      }
    });
    server.addPrefixHandler("/socketclose", new HTTPRequestHandler() {
      public void processRequest(HTTPRequest request) throws IOException {
        String q = query(request.getTarget());
        String id = q.replaceAll(".*id=([^&]*).*", "$1");
        Connection c;
        synchronized (connections) {
          c = (Connection) connections.remove(id);
        }
        if (c != null) c.close();
        request.getResponse().sendData(new byte[0]);
      }
    });
    server.addPrefixHandler("/logger", new HTTPRequestHandler() {
      public void processRequest(HTTPRequest request) throws IOException {
        byte[] b = request.getContentBuffer();
        System.out.println("logger: " + (b == null ? "" : new String(b)));
        request.getResponse().sendData(new byte[0]);
      }
    });
    java.util.Set names = new java.util.HashSet(services.keySet());
    names.addAll(java.util.Arrays.asList(new String[] {"pvserver", "omserver", "echo"}));
    for (java.util.Iterator i = names.iterator(); i.hasNext();) {
      final String service = (String) i.next();
      server.addPrefixHandler("/" + service, new HTTPRequestHandler() {
        public void processRequest(HTTPRequest request) throws IOException {
          String target = request.getTarget();
          int q = target.indexOf('?');
          String key = q < 0 ? target : target.substring(0, q);
          String reader = q < 0 ? "" : target.substring(q + 1);
          byte[] body = request.getContentBuffer();
          try {
            connection(service, key, reader).send(body == null ? new byte[0] : body);
            request.getResponse().sendData(new byte[0]);
          } catch (IOException e) {
            System.out.println("tunnel " + key + ": " + e);
            request.getResponse().sendNotFound(request.getTargetHost());
          }
        }
      });
    }
  }

  static String query(String target) {
    int q = target.indexOf('?');
    return q < 0 ? "" : target.substring(q + 1);
  }

  Connection connection(String service, String key, String reader) throws IOException {
    synchronized (connections) {
      Connection c = (Connection) connections.get(key);
      if (c == null) {
        c = new Connection(key, reader, (String) services.get(service));
        connections.put(key, c);
      }
      return c;
    }
  }

  LinkedList queue(String reader) {
    synchronized (readers) {
      LinkedList l = (LinkedList) readers.get(reader);
      if (l == null) {
        l = new LinkedList();
        readers.put(reader, l);
      }
      return l;
    }
  }

  /** Queues data for the socket named key of the reader. */
  void addRecord(String reader, String key, byte[] data, int len) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(b);
    byte[] name = key.getBytes();
    out.writeInt(name.length);
    out.write(name);
    out.writeInt(len);
    byte[] z = new byte[len + 64];
    Deflater d = new Deflater();
    d.setInput(data, 0, len);
    d.finish();
    int zlen = d.deflate(z);
    boolean zip = len > 256 && d.finished() && zlen < len;
    d.end();
    out.writeInt(zip ? zlen : len);
    out.write(zip ? z : data, 0, zip ? zlen : len);
    LinkedList l = queue(reader);
    synchronized (l) {
      l.addLast(b.toByteArray());
      l.notifyAll();
    }
  }

  /** The records waiting for the reader (waiting up to half a second for one), ended by int 0. */
  byte[] takeRecords(String reader) throws IOException {
    LinkedList l = queue(reader);
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    synchronized (l) {
      if (l.isEmpty()) {
        try {
          l.wait(500);
        } catch (InterruptedException e) {
        }
      }
      while (!l.isEmpty()) b.write((byte[]) l.removeFirst());
    }
    new DataOutputStream(b).writeInt(0);
    return b.toByteArray();
  }

  /** One tunnelled socket: a TCP connection to the service, or an echo. */
  class Connection implements Runnable {
    final String key;
    final String reader;
    Socket socket;

    Connection(String key, String reader, String address) throws IOException {
      this.key = key;
      this.reader = reader;
      if (address != null) {
        int c = address.lastIndexOf(':');
        socket = new Socket(address.substring(0, c), Integer.parseInt(address.substring(c + 1)));
        new Thread(this, "tunnel " + key).start();
      }
    }

    void send(byte[] data) throws IOException {
      if (data.length == 0) return;
      if (socket == null) addRecord(reader, key, data, data.length);
      else {
        socket.getOutputStream().write(data);
        socket.getOutputStream().flush();
      }
    }

    public void run() {
      byte[] b = new byte[8192];
      try {
        InputStream in = socket.getInputStream();
        int n;
        while ((n = in.read(b)) > 0) addRecord(reader, key, b, n);
      } catch (IOException e) {
      }
      close();
    }

    void close() {
      try {
        if (socket != null) socket.close();
      } catch (IOException e) {
      }
    }
  }

  public static void main(String[] args) throws IOException {
    int port = 2090;
    String root = "./www";
    Map services = new HashMap();
    for (int i = 0; i + 1 < args.length; i += 2) {
      if (args[i].equals("-port")) port = Integer.parseInt(args[i + 1]);
      else if (args[i].equals("-root")) root = args[i + 1];
      else if (args[i].equals("-service")) {
        String[] s = args[i + 1].split("=", 2);
        services.put(s[0], s[1]);
      }
    }
    HTTPServer server = new HTTPServer(root, port);
    new TunnelRelay(services).register(server);
    server.start();
    System.out.println("Tunnel relay on http://localhost:" + port + "/ services " + services);
  }
}
