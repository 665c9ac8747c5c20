/*
 * Tests for RootObjMgr applications built from small XML strings. load wraps a body in the xml and
 * RootObjMgr elements, parses it from a byte stream and fails the test unless loadConfiguration
 * succeeds. Objects are then reached by dotted names under root, such as root.main.lbl, and are
 * checked through get, set and func or through the Swing components they expose. UI tests fire
 * events on the event dispatch thread with invokeAndWait and dispose the frame afterwards. CDS
 * tests write CSV files into a temporary directory, start a CDSServer on a port it picks, point
 * pdc.cds.port at it and close it in finally.
 */
package pdc.objmgr;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import pdc.utils.PDCEnv;

/** RootObjMgr running objects read from a small application XML, and the rules they rest on. */
public class RootObjMgrTest
{
  /**
   * ObjMgrNetworkTest also calls this, so the document shape built here is shared by both test
   * classes; any configuration that fails to load stops the test at the assertion.
   */
  static RootObjMgr load(String body)
  {
    RootObjMgr root = new RootObjMgr(new ByteArrayInputStream(("<xml><RootObjMgr>" + body + "</RootObjMgr></xml>").getBytes()));
    assertTrue(root.loadConfiguration());
    return root;
  }

  /**
   * TagMap entries for the frame, label, button and CDS label classes; tests that need other types
   * add their own TagMap strings after these.
   */
  static final String MAPS =
    "<TagMap name=\"ObjMgrFrame\" class=\"pdc.objmgr.ObjMgrFrame\"/>" +
    "<TagMap name=\"ObjMgrLabel\" class=\"pdc.objmgr.ObjMgrLabel\"/>" +
    "<TagMap name=\"ObjMgrButton\" class=\"pdc.objmgr.ObjMgrButton\"/>" +
    "<TagMap name=\"ObjMgrCDSLabel\" class=\"pdc.objmgr.ObjMgrCDSLabel\"/>";

  @Test
  public void buttonEventSetsLabelText() throws Exception
  {
    // The button's action Event calls settext on root.main.lbl with the constant source c, whose
    // value is pressed.
    RootObjMgr root = load(MAPS +
      "<ObjMgrFrame name=\"main\"><title>t</title>" +
      " <ObjMgrLabel name=\"lbl\"><text>before</text><add region=\"NORTH\"/></ObjMgrLabel>" +
      " <ObjMgrButton name=\"set\"><text>Set</text><add region=\"SOUTH\"/>" +
      "  <Event><type>action</type><target>root.main.lbl<function>settext" +
      "   <param>value<source_const>c<value>pressed</value></source_const><value>c</value></param>" +
      "  </function></target><register/></Event></ObjMgrButton>" +
      "</ObjMgrFrame>");
    final AbstractButton b = (AbstractButton) root.getObjMgr("root.main.set").getComponent();
    // doClick runs on the event dispatch thread and invokeAndWait returns only after it, so the
    // label is read after the click has been handled.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { b.doClick(); } });
    assertEquals("pressed", root.getObjMgr("root.main.lbl").get("text", null));
    ((ObjMgrFrame) root.getObjMgr("root.main")).getFrame().dispose();
  }

  /** The root's expression (of If and event parameters) negates a value with "!". */
  @Test
  public void expressionNotGivesTheNegatedValue()
  {
    // evaluate receives the text !true with the flag false and returns the result as the string
    // false.
    assertEquals("false", load(MAPS).getExpression().evaluate("!true", false));
  }

  /** A button with two action events runs each once a click. */
  @Test
  public void eachActionEventRunsOnce() throws Exception
  {
    // One Event that appends x to root.main.area; the same string is added twice to a single
    // button.
    String append = "<Event><type>action</type><target>root.main.area<function>append" +
      "<param>value<source_const>c<value>x</value></source_const><value>c</value></param>" +
      "</function></target><register/></Event>";
    RootObjMgr root = load(MAPS + "<TagMap name=\"ObjMgrTextArea\" class=\"pdc.objmgr.ObjMgrTextArea\"/>" +
      "<ObjMgrFrame name=\"main\"><title>t</title>" +
      " <ObjMgrTextArea name=\"area\"><add region=\"NORTH\"/></ObjMgrTextArea>" +
      " <ObjMgrButton name=\"add\"><text>Add</text><add region=\"SOUTH\"/>" + append + append + "</ObjMgrButton>" +
      "</ObjMgrFrame>");
    final AbstractButton b = (AbstractButton) root.getObjMgr("root.main.add").getComponent();
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { b.doClick(); } });
    // Two events that each run once give xx; a handler run twice per click would give xxxx.
    assertEquals("xx", root.getObjMgr("root.main.area").get("text", null));
    ((ObjMgrFrame) root.getObjMgr("root.main")).getFrame().dispose();
  }

  /** A label with two mouse events and a slider with two change events run each once. */
  @Test
  public void twoEventsOfOneTypeRunOnceEach() throws Exception
  {
    String append = "<target>root.main.area<function>append" +
      "<param>value<source_const>c<value>x</value></source_const><value>c</value></param>" +
      "</function></target><register/></Event>";
    // The label gets two mouse Events of subtype clicked, and the slider gets two change Events,
    // all of which append x to the same area.
    String click = "<Event><type>mouse</type><subtype>clicked</subtype>" + append, change = "<Event><type>change</type>" + append;
    RootObjMgr root = load(MAPS + "<TagMap name=\"ObjMgrTextArea\" class=\"pdc.objmgr.ObjMgrTextArea\"/>" +
      "<TagMap name=\"ObjMgrSlider\" class=\"pdc.objmgr.ObjMgrSlider\"/>" +
      "<ObjMgrFrame name=\"main\"><title>t</title>" +
      " <ObjMgrTextArea name=\"area\"><add region=\"NORTH\"/></ObjMgrTextArea>" +
      " <ObjMgrLabel name=\"lbl\"><text>l</text><add region=\"CENTER\"/>" + click + click + "</ObjMgrLabel>" +
      " <ObjMgrSlider name=\"sl\"><add region=\"SOUTH\"/>" + change + change + "</ObjMgrSlider>" +
      "</ObjMgrFrame>");
    final java.awt.Component l = root.getObjMgr("root.main.lbl").getComponent();
    // A single MOUSE_CLICKED event with click count 1 is dispatched straight to the label
    // component, so only the label's listeners receive it.
    SwingUtilities.invokeAndWait(() -> l.dispatchEvent(new java.awt.event.MouseEvent(l, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
    assertEquals("xx", root.getObjMgr("root.main.area").get("text", null));
    final javax.swing.JSlider s = (javax.swing.JSlider) root.getObjMgr("root.main.sl").getComponent();
    SwingUtilities.invokeAndWait(() -> s.setValue(s.getValue() + 1));
    // One slider step fires each of the two change events once, adding xx to the xx already there.
    assertEquals("xxxx", root.getObjMgr("root.main.area").get("text", null));
    ((ObjMgrFrame) root.getObjMgr("root.main")).getFrame().dispose();
  }

  /** Bounds that give only a position move a frame or a window and keep its size. */
  @Test
  public void boundsWithOnlyAPositionKeepTheSize() throws Exception
  {
    RootObjMgr root = load(MAPS + "<TagMap name=\"ObjMgrWindow\" class=\"pdc.objmgr.ObjMgrWindow\"/>" +
      "<ObjMgrFrame name=\"main\"><title>t</title></ObjMgrFrame><ObjMgrWindow name=\"win\"><create/></ObjMgrWindow>");
    pdc.utils.Properties at = new pdc.utils.Properties();
    at.setProperty("x", "10");
    at.setProperty("y", "20");
    // A frame and a window go through the same steps: set the size to 300x200, set bounds from
    // x=10 and y=20 only, check the result and dispose.
    java.awt.Window[] w = { ((ObjMgrFrame) root.getObjMgr("root.main")).getFrame(), ((ObjMgrWindow) root.getObjMgr("root.win")).getWindow() };
    String[] names = { "root.main", "root.win" };
    for (int i = 0; i < 2; i++) {
      w[i].setSize(300, 200);
      // bounds is set from attributes alone with a null value, and the expected rectangle keeps
      // 300x200 at the new position 10,20.
      root.getObjMgr(names[i]).set("bounds", null, at);
      assertEquals(new java.awt.Rectangle(10, 20, 300, 200), w[i].getBounds());
      w[i].dispose();
    }
  }

  /** A table whose cache window has moved shows each row's own token. */
  @Test
  public void tableShowsItsRowsAfterTheWindowMoves()
  {
    RootObjMgr root = load(MAPS + "<TagMap name=\"ObjMgrTable\" class=\"pdc.objmgr.ObjMgrTable\"/>" +
      "<ObjMgrTable name=\"t\"><cachesize>4</cachesize><dataset>r0 r1 r2 r3 r4 r5 r6 r7 r8 r9</dataset></ObjMgrTable>");
    ObjMgrTable t = (ObjMgrTable) root.getObjMgr("root.t");
    // The dataset holds ten tokens, r0 to r9, and cachesize is 4. After setInitialPoint moves the
    // cache to start at 8, row 7 must still read r7 and not a token from the cache window.
    assertEquals("r9", t.getValueAt(9, 0));
    t._cache.setInitialPoint(8, false);
    assertEquals("r7", t.getValueAt(7, 0));
  }

  /** A search on a filtered definition drops an empty first condition and keeps the filter whole. */
  @Test
  public void searchJoinsTheFilterOfTheDefinition()
  {
    RootObjMgr root = load(MAPS + "<TagMap name=\"ObjMgrTableEx\" class=\"pdc.objmgr.ObjMgrTableEx\"/><ObjMgrTableEx name=\"tx\"/>");
    // _cdsSearch is reached directly, so conditions can be added without any UI.
    ObjMgrTableEx.CDSSearch search = ((ObjMgrTableEx) root.getObjMgr("root.tx"))._cdsSearch;
    pdc.utils.Properties c = new pdc.utils.Properties();
    c.setProperty("property", "Name");
    c.setProperty("value", "");
    search.addCondition(c);
    c.setProperty("property", "Status");
    c.setProperty("value", "open");
    search.addCondition(c);
    search.setOriginalDefinition("subs,filter=\"Name==\\\"South\\\"\",readonly=true");
    // The expected definition wraps the original filter in parentheses, joins it with && to the
    // condition group in double parentheses, and keeps readonly=true after the filter. The empty
    // Name condition does not appear in it.
    assertEquals("subs,filter=\"(Name==\\\"South\\\") && ((Status==\\\"open\\\"))\",readonly=true", search.getDefinition());
  }

  @Test
  public void cdsLabelShowsValueFromCdsServer() throws Exception
  {
    // factory.csv maps the alias subs to a CSV CDS that is read from subs.csv in the same
    // directory.
    File dir = Files.createTempDirectory("omcds").toFile();
    write(new File(dir, "factory.csv"), "Alias,Definition\nsubs,\"CsvCDS:FileName=subs.csv\"\n");
    write(new File(dir, "subs.csv"), "Name,Load\nNorth,120.5\nSouth,80.25\n");
    // The server picks its own port from 0, and PDCEnv passes that port on to the factory the
    // labels load.
    stubs.cdsserver.CDSServer server = stubs.cdsserver.CDSServer.start(0, dir);
    try {
      PDCEnv.setProperty("pdc.cds.port", "" + server.getPort());
      RootObjMgr root = load(MAPS +
        "<factorydefinition name=\"f\" definition=\"CsvCDS:FileName=factory.csv\"/>" +
        "<ObjMgrCDSLabel name=\"load\"><factoryname>f</factoryname><cdsdescription>subs</cdsdescription>" +
        "<columnname>Load</columnname><resourcespec>1</resourcespec><initialize/></ObjMgrCDSLabel>" +
        "<ObjMgrCDSLabel name=\"missing\"><factoryname>f</factoryname><cdsdescription>nosuchcds</cdsdescription>" +
        "<columnname>Load</columnname><text>unset</text><initialize/></ObjMgrCDSLabel>");
      // resourcespec 1 picks South, the second data row, so the label shows its Load value 80.25.
      assertEquals("80.25", root.getObjMgr("root.load").get("text", null));
      // a CDS name the server does not know is reported and leaves the label as it was
      assertEquals("unset", root.getObjMgr("root.missing").get("text", null));
    }
    finally {
      server.close();
    }
  }

  /** A bar chart follows a Double that another client writes, each series its own row. */
  @Test
  public void barChartFollowsWriteOfOtherClient() throws Exception
  {
    File dir = Files.createTempDirectory("omchart").toFile();
    write(new File(dir, "factory.csv"), "Alias,Definition\nfeeders,\"CsvCDS:FileName=feeders.csv\"\n");
    write(new File(dir, "feeders.csv"), "ID,Name,Load\n0,F1,10.5\n1,F2,20.25\n");
    stubs.cdsserver.CDSServer server = stubs.cdsserver.CDSServer.start(0, dir);
    try {
      PDCEnv.setProperty("pdc.cds.port", "" + server.getPort());
      // The factory monitor period is shortened to 100 ms, so a value written by the other client
      // can reach the chart within the 5 s polling loop below.
      pdc.cds.CDSFactoryMonitor.SetPeriod(100);
      String series = "<factoryname>f</factoryname><cds>feeders</cds><property>Load</property>";
      // Both series share the factory, the CDS and the Load column, and differ only in
      // resourcespec: 0 for F1 and 1 for F2.
      RootObjMgr root = load(MAPS + "<TagMap name=\"Bar\" class=\"pdc.objmgr.ObjMgrDynamicBarChart\"/>" +
        "<factorydefinition name=\"f\" definition=\"CsvCDS:FileName=factory.csv\"/>" +
        "<Bar name=\"bar\"><series>s1" + series + "<resourcespec>0</resourcespec></series>" +
        "<series>s2" + series + "<resourcespec>1</resourcespec></series><createchart series=\"2\" points=\"1\"/></Bar>");
      ObjMgrDynamicBarChart bar = (ObjMgrDynamicBarChart) root.getObjMgr("root.bar");
      bar.func("initialize", null);
      // _newValues holds one value per series; index 1 is F2, whose value is 20.25.
      assertEquals(20.25, bar._newValues[1].doubleValue(), 0);

      // A separate factory connected to the same server acts as the other client, so its write and
      // sync can reach the chart only through the server.
      pdc.cds.CDSFactory other = pdc.cds.CDSFactory.loadFactory("CsvCDS:FileName=factory.csv", "localhost", server.getPort(), false);
      pdc.cds.CDS cds = (pdc.cds.CDS) other.getCDS("feeders", true);
      cds.setDoubleValue("Load", cds.getResourceSpec(1), 40.0);
      other.sync();
      // Polls up to 100 times at 50 ms for the new value. Series 0 must keep 10.5, because only
      // row 1 changed.
      for (int i = 0; i < 100 && bar._newValues[1].doubleValue() != 40.0; i++) Thread.sleep(50);
      assertEquals(40.0, bar._newValues[1].doubleValue(), 0);
      assertEquals(10.5, bar._newValues[0].doubleValue(), 0);
      // The chart is switched off and the other factory cleaned up before the server closes in
      // finally.
      bar.func("off", null);
      other.cleanup();
    }
    finally {
      server.close();
    }
  }

  /** A bar follows a small value written by another client, after a second initialize too. */
  @Test
  public void barChartFollowsSmallValueAfterReinitialize() throws Exception
  {
    File dir = Files.createTempDirectory("omchart").toFile();
    write(new File(dir, "factory.csv"), "Alias,Definition\nfeeders,\"CsvCDS:FileName=feeders.csv\"\n");
    write(new File(dir, "feeders.csv"), "ID,Name,Load\n0,F1,10.5\n");
    stubs.cdsserver.CDSServer server = stubs.cdsserver.CDSServer.start(0, dir);
    try {
      PDCEnv.setProperty("pdc.cds.port", "" + server.getPort());
      pdc.cds.CDSFactoryMonitor.SetPeriod(100);
      RootObjMgr root = load(MAPS + "<TagMap name=\"Bar\" class=\"pdc.objmgr.ObjMgrDynamicBarChart\"/>" +
        "<factorydefinition name=\"f\" definition=\"CsvCDS:FileName=factory.csv\"/>" +
        "<Bar name=\"bar\"><series>s1<factoryname>f</factoryname><cds>feeders</cds><property>Load</property>" +
        "<resourcespec>0</resourcespec></series><createchart series=\"1\" points=\"1\"/></Bar>");
      ObjMgrDynamicBarChart bar = (ObjMgrDynamicBarChart) root.getObjMgr("root.bar");
      bar.func("initialize", null);
      // initialize is called twice, and _changeObjects holding a single entry shows that the
      // second call does not add another for the one series.
      bar.func("initialize", null);
      assertEquals(1, bar._changeObjects.size());

      pdc.cds.CDSFactory other = pdc.cds.CDSFactory.loadFactory("CsvCDS:FileName=factory.csv", "localhost", server.getPort(), false);
      pdc.cds.CDS cds = (pdc.cds.CDS) other.getCDS("feeders", true);
      // 0.0005 is a small value that must arrive unchanged; the exact comparison with delta 0
      // fails on any rounding along the way.
      cds.setDoubleValue("Load", cds.getResourceSpec(0), 0.0005);
      other.sync();
      for (int i = 0; i < 100 && bar._newValues[0].doubleValue() != 0.0005; i++) Thread.sleep(50);
      assertEquals(0.0005, bar._newValues[0].doubleValue(), 0);
      bar.func("off", null);
      other.cleanup();
    }
    finally {
      server.close();
    }
  }

  /** Creating a running timer again, for a new delay, replaces it: the old one stops firing. */
  @Test
  public void timerCreatedAgainReplacesTheRunningOne()
  {
    RootObjMgr root = load(MAPS + "<TagMap name=\"ObjMgrTimer\" class=\"pdc.objmgr.ObjMgrTimer\"/>" +
      "<ObjMgrTimer name=\"t\"><delay>100</delay></ObjMgrTimer>");
    ObjMgrTimer t = (ObjMgrTimer) root.getObjMgr("root.t");
    // The timer runs with delay 100 before it is recreated; old keeps the instance from before
    // create, so the assertions compare two distinct Timer objects.
    t.start();
    javax.swing.Timer old = t.getTimer();
    t.set("delay", "200", null);
    t.set("create", null, null);
    assertFalse(old.isRunning());
    assertTrue(t.getTimer().isRunning());
    assertEquals(200, t.getTimer().getDelay());
    t.stop();
  }

  /** An AddEvent whose source is not created yet is reported, and the load goes on. */
  @Test
  public void addEventWithMissingSourceLoads()
  {
    // The AddEvent of first names root.later as its source before later is defined. load must
    // still report success and go on to create later.
    RootObjMgr root = load(MAPS + "<ObjMgrLabel name=\"first\"><AddEvent><type>action</type><source>root.later</source>" +
      "<target>root.later<function>settext</function></target><register/></AddEvent></ObjMgrLabel>" +
      "<ObjMgrLabel name=\"later\"><text>x</text></ObjMgrLabel>");
    assertNotNull(root.getObjMgr("root.later"));
  }

  @Test
  public void tagMapNeedsTheThreeArgumentConstructor()
  {
    // The If tag maps to IfObjMgr, which ifFiresTheEventsOfItsExpression builds with no arguments;
    // Isd maps to a class in another package.
    RootObjMgr root = load(MAPS +
      "<TagMap name=\"If\" class=\"pdc.objmgr.IfObjMgr\"/>" +
      "<TagMap name=\"Isd\" class=\"pdc.rtlink.isd.ObjMgrISDTestData\"/>" +
      "<ObjMgrLabel name=\"a\"><text>x</text></ObjMgrLabel><If name=\"b\"/><Isd name=\"c\"/>");
    assertTrue(root.getObjMgr("root.a") instanceof ObjMgrLabel);
    assertNotNull(root.getObjMgr("root.c"));
    // a class without the (RootObjMgrInterface,String,String) constructor is not mapped, so its
    // tag creates nothing
    assertNull(root.getObjMgr("root.b"));
  }

  @Test
  public void licenceThatIsNoCertificateIsRefused() throws Exception
  {
    // user.home is pointed at a temporary directory, so the licence file is looked up there;
    // finally restores the old value for the other tests.
    String home = System.getProperty("user.home");
    File dir = Files.createTempDirectory("omlic").toFile();
    try {
      System.setProperty("user.home", dir.getPath());
      File lic = new File(dir, ".Vendorsoft/pace/pace_licence.root");
      lic.getParentFile().mkdirs();
      write(lic, "not a certificate");
      pdc.utils.Properties attrs = new pdc.utils.Properties();
      // hasAccess returns false and writes its reason into the attrs it was given, under
      // errormessage.
      assertFalse(new BaseRootObjMgr().hasAccess(attrs));
      assertTrue(attrs.getProperty("errormessage").startsWith("The licence is not longer valid"));
    }
    finally {
      System.setProperty("user.home", home);
    }
  }

  /**
   * FileWriter uses the platform default charset; the CSV content written by these tests is plain
   * ASCII.
   */
  static void write(File f, String s) throws Exception
  {
    FileWriter w = new FileWriter(f);
    w.write(s);
    w.close();
  }

  /** A type with no mapped class defines nothing, and "new" of a missing class reports 0. */
  @Test
  public void failedCreationDefinesNothingAndReportsZero()
  {
    RootObjMgr root = load(MAPS);
    // A type with no TagMap gives null from defineObjMgr.
    assertNull(root.defineObjMgr("NoSuchType", "root.none", "root"));
    pdc.utils.Properties p = new pdc.utils.Properties();
    p.setProperty("name", "no.such.Class");
    // func new with a class name that cannot be found returns 0 rather than throwing.
    assertEquals(0, root.func("new", p));
  }

  /** An If object evaluates its "expr" and fires the events of the result. */
  @Test
  public void ifFiresTheEventsOfItsExpression() throws Exception
  {
    // fired[0] counts the events of type true and fired[1] those of type false.
    final int[] fired = new int[2];
    IfObjMgr i = new IfObjMgr();
    // expr is set as if it had been read from XML; !false evaluates to true, so only the true
    // event should fire, giving the counts 1 and 0.
    i.xmlSet("expr", "!false", "xml.RootObjMgr.If.expr", (pdc.utils.Properties) null);
    for (final String type : new String[] { "true", "false" }) {
      // Each event's handler counts into the slot for its own type. The ObjMgrEvent is built with
      // null arguments, because only event() is used.
      ObjMgrEvent e = new ObjMgrEvent(null, null) { public void event(pdc.utils.Properties p) { fired[type.equals("true") ? 0 : 1]++; } };
      e.setEventType(type);
      i.registerEvent(e);
    }
    i.evaluate();
    assertArrayEquals(new int[] { 1, 0 }, fired);
  }

  /** A SourceEvent's "this" target is named after the event's source. */
  @Test
  public void sourceEventResolvesThisAgainstItsSource()
  {
    RootObjMgr root = load(MAPS + "<ObjMgrLabel name=\"lbl\"><text>x</text>" +
      "<SourceEvent><type>a</type><source>root.lbl</source><target>this.sub</target></SourceEvent></ObjMgrLabel>");
    // _sourceEvents and _targets are read directly. The first target's this must be replaced by
    // the source root.lbl, giving root.lbl.sub.
    ObjMgrSourceEvent e = (ObjMgrSourceEvent) ((ObjMgr) root.getObjMgr("root.lbl"))._sourceEvents.get(0);
    assertEquals("root.lbl.sub", ((ObjMgrEventTarget) e._targets.get(0)).getName());
  }

  /** Buttons of a group given a region go to that region; without regions they flow. */
  @Test
  public void buttonGroupPlacesButtonsInTheirRegions()
  {
    // Format template: the first %s is the name, %<s reuses the name as the button text, and the
    // last %s is the attribute text of the add tag.
    String radio = "<ObjMgrRadioButton name=\"%s\"><text>%<s</text><add%s/></ObjMgrRadioButton>";
    RootObjMgr root = load(MAPS + "<TagMap name=\"ObjMgrRadioButton\" class=\"pdc.objmgr.ObjMgrRadioButton\"/>" +
      "<TagMap name=\"ObjMgrButtonGroup\" class=\"pdc.objmgr.ObjMgrButtonGroup\"/>" +
      "<ObjMgrButtonGroup name=\"g\">" + String.format(radio, "n", " region=\"NORTH\"") + String.format(radio, "s", " region=\"SOUTH\"") +
      "</ObjMgrButtonGroup><ObjMgrButtonGroup name=\"f\">" + String.format(radio, "a", "") + String.format(radio, "b", "") + "</ObjMgrButtonGroup>");
    // Group g, whose buttons carry regions, is laid out with BorderLayout, and button s must be
    // the component at SOUTH.
    java.awt.LayoutManager lm = ((javax.swing.JPanel) root.getObjMgr("root.g").getComponent()).getLayout();
    assertTrue(lm instanceof java.awt.BorderLayout);
    assertSame(root.getObjMgr("root.g.s").getComponent(), ((java.awt.BorderLayout) lm).getLayoutComponent(java.awt.BorderLayout.SOUTH));
    javax.swing.JPanel f = (javax.swing.JPanel) root.getObjMgr("root.f").getComponent();
    // Group f, whose buttons have no regions, uses FlowLayout and holds both buttons.
    assertTrue(f.getLayout() instanceof java.awt.FlowLayout);
    assertEquals(2, f.getComponentCount());
  }

  /** A trend track reads its row by the spec as given, or by offset when told so. */
  @Test
  public void trendTrackReadsByIdOrByOffset() throws Exception
  {
    File dir = Files.createTempDirectory("omtrend").toFile();
    // KeyColumn=ID makes ID the key. South is therefore named either as 20, its ID, or as offset
    // 1, the second row.
    write(new File(dir, "factory.csv"), "Alias,Definition\nsubs,\"CsvCDS:FileName=subs.csv,KeyColumn=ID\"\n");
    write(new File(dir, "subs.csv"), "ID,Name,Load\n10,North,1.5\n20,South,2.5\n");
    stubs.cdsserver.CDSServer server = stubs.cdsserver.CDSServer.start(0, dir);
    try {
      PDCEnv.setProperty("pdc.cds.port", "" + server.getPort());
      RootObjMgr root = load(MAPS + "<TagMap name=\"ObjMgrTrend\" class=\"pdc.objmgr.ObjMgrTrend\"/>" +
        "<factorydefinition name=\"f\" definition=\"CsvCDS:FileName=factory.csv\"/>" +
        "<ObjMgrTrend name=\"t\"><factoryname>f</factoryname><sleeptime>50</sleeptime></ObjMgrTrend>");
      ObjMgrTrend t = (ObjMgrTrend) root.getObjMgr("root.t");
      final double[] got = new double[2];
      // _trend is replaced by a Trend whose addSample stores the last value per track index, so
      // samples can be read without drawing anything.
      t._trend = new pdc.trend.Trend() { public synchronized void addSample(int track, double v) { got[track] = v; } };
      // Each pair overrides one attribute. Track 0 uses resource 20 as an ID, and track 1 keeps
      // resource 1 and reads it as an offset; both must reach South's 2.5.
      String[][] tracks = { { "resource", "20" }, { "setresourcespectoffsets", "true" } };
      for (String[] kv : tracks) {
        pdc.utils.Properties a = new pdc.utils.Properties();
        a.setProperty("name", "South");
        a.setProperty("color", "red");
        a.setProperty("cdsname", "subs");
        a.setProperty("columnname", "Load");
        a.setProperty("resource", "1");
        a.setProperty(kv[0], kv[1]);
        t.func("addtrack", a);
      }
      t.func("initialize", null);
      // Waits up to about 5 s until both tracks have a nonzero sample, since 0 is the array's
      // initial value.
      for (int i = 0; i < 100 && (got[0] == 0 || got[1] == 0); i++) Thread.sleep(50);
      t.func("off", null);
      assertArrayEquals(new double[] { 2.5, 2.5 }, got, 0);
    }
    finally {
      server.close();
    }
  }

  /** An input-driven application time with no input CDS starts and stops. */
  @Test
  public void applicationTimeWithoutInputCdsStarts()
  {
    RootObjMgr root = load(MAPS + "<TagMap name=\"ObjMgrApplicationTime\" class=\"pdc.objmgr.ObjMgrApplicationTime\"/>" +
      "<ObjMgrApplicationTime name=\"at\"><trackdata name=\"now\"><cycletime>1</cycletime></trackdata></ObjMgrApplicationTime>");
    // With no input CDS configured and only the trackdata now, with cycletime 1, func start and
    // func stop must each report 1.
    assertEquals(1, root.getObjMgr("root.at").func("start", null));
    assertEquals(1, root.getObjMgr("root.at").func("stop", null));
  }
}
