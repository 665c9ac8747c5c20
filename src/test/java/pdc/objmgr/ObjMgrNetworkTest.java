/*
 * Tests that load a small application through RootObjMgrTest.load, with the TagMap entries in
 * MAPS, and then drive its network objects. Every asynchronous result is seen through the label
 * root.lbl. Each Event built by toLabel writes one attribute of an incoming event into that label,
 * and waitText polls the label until its text changes. Two tests run a BuilderServer on a port it
 * picks itself and close it in finally. One test overrides RemoteConnections.receive to check
 * connectTo's timeouts with no network answer. The last one round-trips objects through
 * ObjMgrClient's static writeObject and readObject over byte streams.
 */
package pdc.objmgr;

import static org.junit.Assert.*;

import java.net.ServerSocket;

import org.junit.Test;

import pdc.utils.Properties;

/** Network objects of RootObjMgr: ObjMgrServer to ObjMgrClient, and ObjMgrBuilderAPI against the builder stand-in. */
public class ObjMgrNetworkTest
{
  /**
   * Maps each XML tag used in these tests to the class RootObjMgr creates for it; every test puts
   * this string in front of its application body so that these tags resolve.
   */
  static final String MAPS =
    "<TagMap name=\"ObjMgrLabel\" class=\"pdc.objmgr.ObjMgrLabel\"/>" +
    "<TagMap name=\"ObjMgrServer\" class=\"pdc.objmgr.ObjMgrServer\"/>" +
    "<TagMap name=\"ObjMgrClient\" class=\"pdc.objmgr.ObjMgrClient\"/>" +
    "<TagMap name=\"ObjMgrBuilderAPI\" class=\"pdc.objmgr.ObjMgrBuilderAPI\"/>";

  /**
   * Builds an Event of the given type, plus a subtype tag only when subtype is not null, that
   * calls settext on root.lbl with the value of the incoming event's attribute attr. For example,
   * toLabel("error", null, "error") copies an error event's error attribute into the label.
   */
  static String toLabel(String type, String subtype, String attr)
  {
    return "<Event><type>" + type + "</type>" + (subtype == null ? "" : "<subtype>" + subtype + "</subtype>") +
      "<target>root.lbl<function>settext<param>value<source_event>e<attribute>" + attr +
      "</attribute></source_event><value>e</value></param></function></target><register/></Event>";
  }

  /**
   * Binding port 0 lets the operating system choose an unused port; the socket is closed again so
   * that the server under test can bind that number.
   */
  static int freePort() throws Exception
  {
    ServerSocket s = new ServerSocket(0);
    int p = s.getLocalPort();
    s.close();
    return p;
  }

  /**
   * Polls the label every 50 ms, up to 100 times (about 5 s), until its text differs from start,
   * and returns the last value read. Because t begins equal to start, it always sleeps at least
   * once. If nothing changes it returns start, so the caller's assertion fails with the old text
   * instead of hanging.
   */
  static String waitText(RootObjMgr root, String start) throws Exception
  {
    String t = start;
    for (int i = 0; i < 100 && start.equals(t); i++) {
      Thread.sleep(50);
      t = root.getObjMgr("root.lbl").get("text", null);
    }
    return t;
  }

  @Test
  public void serverPassesAnObjectToTheClient() throws Exception
  {
    int port = freePort();
    // The label starts as none. The server runs on the chosen port and the client connects to the
    // same number, carrying a message Event that copies the received text attribute into the
    // label.
    RootObjMgr root = RootObjMgrTest.load(MAPS +
      "<ObjMgrLabel name=\"lbl\"><text>none</text></ObjMgrLabel>" +
      "<ObjMgrServer name=\"srv\"><port>" + port + "</port><run/></ObjMgrServer>" +
      "<ObjMgrClient name=\"cli\"><connect host=\"localhost\" port=\"" + port + "\"/>" +
      toLabel("message", null, "text") + "</ObjMgrClient>");
    Properties p = new Properties();
    p.setProperty("type", "message");
    p.setProperty("text", "passed");
    // The Properties go out through the server as an event. When the client receives them, its
    // message Event fires and the label should change from none to passed.
    root.getObjMgr("root.srv").func("event", p);
    assertEquals("passed", waitText(root, "none"));
    root.getObjMgr("root.cli").func("close", null);
    root.getObjMgr("root.srv").func("stop", null);
  }

  @Test
  public void builderApiBuildsStations() throws Exception
  {
    // Port 0 makes the BuilderServer pick its own port, which is read back with getPort. It knows
    // only the stations North and South, so the later request for Nowhere is expected to fail.
    stubs.builderserver.BuilderServer b = new stubs.builderserver.BuilderServer(0, "North,South");
    b.start();
    try {
      // There are three label Events: a build event of subtype finish and a built event both copy
      // builderdata into the label, and an error event copies its error attribute.
      RootObjMgr root = RootObjMgrTest.load(MAPS +
        "<ObjMgrLabel name=\"lbl\"><text>none</text></ObjMgrLabel>" +
        "<ObjMgrBuilderAPI name=\"b\"><host>localhost</host><port>" + b.getPort() + "</port>" +
        toLabel("build", "finish", "builderdata") + toLabel("built", null, "builderdata") +
        toLabel("error", null, "error") + "</ObjMgrBuilderAPI>");
      ObjMgrInterface api = root.getObjMgr("root.b");
      Properties p = new Properties();
      p.setProperty("name", "North");
      api.func("build", p);
      assertEquals("-finished North", waitText(root, "none"));
      Thread.sleep(200);
      api.func("builtstations", null);
      // waitText is started from the previous text, so it returns only after the built event has
      // replaced it. The station list ends each name with a semicolon.
      assertEquals("North;", waitText(root, "-finished North"));
      // a station the builder does not know is reported as an error
      Thread.sleep(200);
      p.setProperty("name", "Nowhere");
      api.func("build", p);
      assertEquals("Builder communications error with PVServer", waitText(root, "North;"));
    }
    finally {
      b.close();
    }
  }

  /**
   * Calling a -GroupName session that does not answer returns null once the timeout has run down:
   * the wait never reaches receive(0), which the multicast socket takes as "wait for ever". Here
   * each receive takes exactly the time it is given, as a socket's timeout does, and nothing
   * answers.
   */
  @Test
  public void connectToMissingSessionReturns()
  {
    RemoteConnections rc = new RemoteConnections(null, "239.255.10.1", 5299) {
      protected synchronized java.net.DatagramPacket receive(int timeout, pdc.utils.PDCMulticastDataInterface d) {
        assertTrue("receive(0) waits for ever", timeout > 0);
        long t0 = System.currentTimeMillis();
        while (System.currentTimeMillis() < t0 + timeout) Thread.onSpinWait();
        return null;
      }
    };
    // send reports success without touching the network, so only the receive path decides what
    // connectTo returns.
    rc._socket = new pdc.utils.PDCMulticast("239.255.10.1", 5299) { public boolean send(String m) { return true; } };
    // Whatever share of the 20 connectTo hands to each receive, every call must get a positive
    // timeout, and the result must be null because nothing answers.
    assertNull(rc.connectTo("nosuchsession", 20, 2));
  }

  /** A build list joined by a set separator is sent one station at a time. */
  @Test
  public void builderApiSplitsBuildsOnItsSeparator() throws Exception
  {
    stubs.builderserver.BuilderServer b = new stubs.builderserver.BuilderServer(0, "North,South,East");
    b.start();
    try {
      RootObjMgr root = RootObjMgrTest.load(MAPS +
        "<ObjMgrLabel name=\"lbl\"><text>none</text></ObjMgrLabel>" +
        "<ObjMgrBuilderAPI name=\"b\"><host>localhost</host><port>" + b.getPort() + "</port>" +
        toLabel("build", "finish", "builderdata") + toLabel("built", null, "builderdata") + "</ObjMgrBuilderAPI>");
      ObjMgrInterface api = root.getObjMgr("root.b");
      // The separator is set before build, so the value North|East is split into two build
      // requests, North and then East.
      api.set("separator", "|", null);
      api.set("build", "North|East", null);
      String t = "none";
      // Waits up to about 5 s for either the finish of East or text starting with Builder, the
      // error text. t keeps the last label text and is then the start value for the next waitText.
      for (int i = 0; i < 100 && !t.startsWith("-finished East") && !t.startsWith("Builder"); i++) {
        Thread.sleep(50);
        t = root.getObjMgr("root.lbl").get("text", null);
      }
      Thread.sleep(200);
      api.func("builtstations", null);
      // Both requested stations were built in order, so the list is North;East; and South, which
      // was never requested, does not appear.
      assertEquals("North;East;", waitText(root, t));
    }
    finally {
      b.close();
    }
  }

  /** The client reads the event Properties a server writes, and refuses other classes. */
  @Test
  public void clientReadsOnlyEventProperties() throws Exception
  {
    // Both objects are written one after the other into the same stream, so readObject can be
    // called twice in sequence on the same bytes.
    java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
    Properties p = new Properties();
    p.setProperty("type", "message");
    // A nested Properties under thandler0 is part of what readObject must accept.
    p.put("thandler0", new Properties());
    ObjMgrClient.writeObject(p, bos);
    ObjMgrClient.writeObject(new java.util.Date(0), bos);
    java.io.InputStream in = new java.io.ByteArrayInputStream(bos.toByteArray());
    // The first read gives back an object equal to p. The second object, a Date, is refused and
    // comes back as null rather than as an exception.
    assertEquals(p, ObjMgrClient.readObject(in));
    assertNull(ObjMgrClient.readObject(in));
  }
}
