/*
 * Drives single object-manager classes of the example application through RootObjMgr trees built
 * from small XML snippets. map supplies the TagMaps that bind tag names to pdc.objmgr classes, and
 * FACTORY defines factory f over factory.csv. Most tests start a stub CDS server over
 * config/objmgr or a temporary directory, publish its port through pdc.cds.port before loading the
 * tree, and close it in finally. Tests call func, get and set on objects found by dotted paths
 * such as root.lbl, then assert on the CDS rows or Swing state left behind. waitFor covers effects
 * that arrive asynchronously, such as process output and PV displays.
 */
package pdc.objmgr;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import pdc.cds.CDS;
import pdc.utils.Log;
import pdc.utils.PDCEnv;
import pdc.utils.Properties;
import pdc.utils.ScrollText;

/** Objects of the example application: a ProcMgr group, the area logger, bypass, the join file and PV server objects. */
public class ObjMgrExampleTest
{
  /**
   * Always maps ObjMgrLabel, then maps each given name to the pdc.objmgr class of that name;
   * map("bypass") yields TagMaps for ObjMgrLabel and pdc.objmgr.bypass.
   */
  static String map(String... names)
  {
    StringBuilder b = new StringBuilder("<TagMap name=\"ObjMgrLabel\" class=\"pdc.objmgr.ObjMgrLabel\"/>");
    for (String n : names)
      b.append("<TagMap name=\"" + n + "\" class=\"pdc.objmgr." + n + "\"/>");
    return b.toString();
  }

  /**
   * Takes alternating keys and values, so it needs an even count; props("ids", "0,1") sets ids to
   * "0,1".
   */
  static Properties props(String... kv)
  {
    Properties p = new Properties();
    for (int i = 0; i < kv.length; i += 2)
      p.setProperty(kv[i], kv[i + 1]);
    return p;
  }

  /**
   * Checks the condition up to 100 times, sleeping 50 ms between checks (about five seconds), and
   * returns quietly on timeout, so callers assert the condition again afterwards.
   */
  static void waitFor(java.util.concurrent.Callable<Boolean> c) throws Exception
  {
    for (int i = 0; i < 100 && !c.call(); i++)
      Thread.sleep(50);
  }

  /** The example's CDS data (config/objmgr) on a CDS stand-in of its own; writes stay in its memory. */
  static stubs.cdsserver.CDSServer cdsServer() throws Exception
  {
    // Port 0 lets the server choose a free port; pdc.cds.port must be set before
    // RootObjMgrTest.load so the tree's CDS lookups reach this server.
    stubs.cdsserver.CDSServer server = stubs.cdsserver.CDSServer.start(0, new File("config/objmgr"));
    PDCEnv.setProperty("pdc.cds.port", "" + server.getPort());
    return server;
  }

  /**
   * Factory f is read from factory.csv in the directory the CDS server serves; aliases such as
   * subs, conn, undo and trendtracks come from it.
   */
  static final String FACTORY = "<factorydefinition name=\"f\" definition=\"CsvCDS:FileName=factory.csv\"/>";

  @Test
  public void procMgrGroupRunsItsCommand() throws Exception
  {
    final RootObjMgr root = RootObjMgrTest.load(map("ObjMgrProcMgr", "ObjMgrProcGroup", "ObjMgrProcMonitor") +
      "<ObjMgrLabel name=\"lbl\"><text>none</text></ObjMgrLabel>" +
      "<ObjMgrProcMgr name=\"pmgr\"><ObjMgrProcGroup name=\"grp\"><add name=\"grp\"/>" +
      " <ObjMgrProcMonitor name=\"p1\"><cmdline>echo ran</cmdline><mode>spawn</mode><add/>" +
      "  <Event><type>procmonitor</type><subtype>input</subtype><target>root.lbl<function>settext<param>value" +
      "<source_event>b<attribute>buffer</attribute></source_event><value>b</value></param></function></target><register/></Event>" +
      " </ObjMgrProcMonitor></ObjMgrProcGroup></ObjMgrProcMgr>");
    // The manager is switched on before its group; the group then spawns echo, whose output line
    // the procmonitor input event copies into the label's text.
    root.getObjMgr("root.pmgr").func("on", null);
    root.getObjMgr("root.pmgr.grp").func("on", null);
    waitFor(() -> "ran".equals(root.getObjMgr("root.lbl").get("text", null)));
    assertEquals("ran", root.getObjMgr("root.lbl").get("text", null));
    root.getObjMgr("root.pmgr").func("stop", null);
  }

  @Test
  public void areaLoggerReadsTheLogSenderPort() throws Exception
  {
    // The same port serves as the log object's sender port and the port the area logger requests
    // logs from.
    int port = ObjMgrNetworkTest.freePort();
    RootObjMgr root = RootObjMgrTest.load(map("ObjMgrLog", "ObjMgrAreaLogger") +
      "<ObjMgrLog name=\"log\"><setsenderport>" + port + "</setsenderport></ObjMgrLog>" +
      "<ObjMgrAreaLogger name=\"area\"><requestlogsport host=\"localhost\" port=\"" + port + "\"/></ObjMgrAreaLogger>");
    ObjMgrAreaLogger area = (ObjMgrAreaLogger) root.getObjMgr("root.area");
    // the text panel (package-private in pdc.utils) is the scroll text's first component
    final Object text = ((ScrollText) area._textAreaPanel).getComponent(0);
    // getDataRowsSize is looked up on the panel's runtime class and made accessible, because that
    // class is package-private.
    final java.lang.reflect.Method rows = text.getClass().getMethod("getDataRowsSize");
    rows.setAccessible(true);
    // Gives the area logger time to connect before the message is logged.
    Thread.sleep(500);
    Log.info("for the area logger");
    waitFor(() -> (Integer) rows.invoke(text) > 0);
    assertTrue((Integer) rows.invoke(text) > 0);
  }

  @Test
  public void bypassKeepsItsNameAndDetachesTwoLines() throws Exception
  {
    stubs.cdsserver.CDSServer server = cdsServer();
    try {
      RootObjMgr root = RootObjMgrTest.load(map("bypass") + FACTORY +
        "<bypass name=\"bp\"><factoryname>f</factoryname><connectivity>conn</connectivity><insert>undo</insert></bypass>");
      // its own tags must not replace the object by a tag-less child of the same name
      ObjMgrInterface bp = root.getObjMgr("root.bp");
      assertTrue(bp instanceof bypass);
      bp.func("initialize", null);
      // ids 0,1 name two connectivity rows; the bypass must write two undo rows, the second with
      // FK_UndoType 2, and set FK_Device2 to 0 on both lines.
      bp.func("bypass", props("ids", "0,1"));
      CDS undo = root.getCDS("f", "undo", false), conn = root.getCDS("f", "conn", false);
      assertEquals(2, undo.getResourceCount());
      assertEquals(2, undo.getIntValue("FK_UndoType", undo.getResourceSpec(1)));
      assertEquals(0, conn.getIntValue("FK_Device2", 0));
      assertEquals(0, conn.getIntValue("FK_Device2", 1));
    }
    finally {
      server.close();
    }
  }

  /** A pick and then None in the link field write the none value, not the picked row's. */
  @Test
  public void linkFieldNoneAfterAPickWritesTheNoneValue() throws Exception
  {
    stubs.cdsserver.CDSServer server = cdsServer();
    try {
      RootObjMgr root = RootObjMgrTest.load(map("ObjMgrLinkField") + FACTORY +
        "<ObjMgrLinkField name=\"lf\"><factoryname>f</factoryname><createnonebutton>true</createnonebutton>" +
        "<loaddata cdsname=\"subs\" displaycol=\"Name\" returncol=\"Voltage\" nonevalue=\"0\"/></ObjMgrLinkField>");
      final LinkOwnField field = ((ObjMgrLinkField) root.getObjMgr("root.lf"))._field;
      // Row 1 is picked first, then None is clicked on the event thread; writing the field into
      // row 3 of subs must store the nonevalue 0, not the picked row's Voltage.
      field.selectedRows(new int[] { 1 }, 1);
      javax.swing.SwingUtilities.invokeAndWait(() -> field._noneButton.doClick());
      CDS subs = root.getCDS("f", "subs", false);
      long west = subs.getResourceSpec(3);
      assertTrue(field.setCDSData(subs, "Voltage", west));
      assertEquals("0", subs.getStringValue("Voltage", west));
    }
    finally {
      server.close();
    }
  }

  @Test
  public void joinFileFillsItsThreeTables() throws Exception
  {
    stubs.cdsserver.CDSServer server = cdsServer();
    try {
      RootObjMgr root = RootObjMgrTest.load(map("ObjMgrJoinFile") + FACTORY +
        "<ObjMgrJoinFile name=\"join\"><factoryname>f</factoryname><filename>config/objmgr/example.join</filename></ObjMgrJoinFile>");
      // loadjoin reads example.join and fills jointable, joinjoin and joinprop.
      root.getObjMgr("root.join").func("loadjoin", new Properties());
      CDS t = root.getCDS("f", "jointable", false), j = root.getCDS("f", "joinjoin", false), p = root.getCDS("f", "joinprop", false);
      assertEquals(2, t.getResourceCount());
      assertEquals("feeders.csv", t.getStringValue("FileName", t.getResourceSpec(1)));
      assertEquals("feeders.Name", j.getStringValue("ColumnB", j.getResourceSpec(0)));
      assertEquals("substations.Name", p.getStringValue("ValueColumn", p.getResourceSpec(0)));
    }
    finally {
      server.close();
    }
  }

  /** Values of a second JOIN section land in that section's own row, though the file has one CDS section. */
  @Test
  public void joinFileStoresEachJoinInItsOwnRow() throws Exception
  {
    File join = File.createTempFile("omjoin", ".join");
    // One CDS section followed by two JOIN sections, so joinjoin must get two rows.
    RootObjMgrTest.write(join, "[CDS]\nconfiguration CsvCDS\nFileName=substations.csv\n" +
      "[JOIN]\ntable1=substations.Name\ntable2=feeders.Name\n[JOIN]\ntable1=substations.ID\ntable2=feeders.ID\n");
    stubs.cdsserver.CDSServer server = cdsServer();
    try {
      RootObjMgr root = RootObjMgrTest.load(map("ObjMgrJoinFile") + FACTORY +
        "<ObjMgrJoinFile name=\"join\"><factoryname>f</factoryname><filename>" + join.getPath() + "</filename></ObjMgrJoinFile>");
      // loadjoin returns 1 here, and the second JOIN's table2 value lands in joinjoin row 1, not
      // in row 0.
      assertEquals(1, root.getObjMgr("root.join").func("loadjoin", new Properties()));
      CDS j = root.getCDS("f", "joinjoin", false);
      assertEquals(2, j.getResourceCount());
      assertEquals("feeders.ID", j.getStringValue("ColumnB", j.getResourceSpec(1)));
    }
    finally {
      server.close();
    }
  }

  /** An edited cell reaches its own column: a number typed into CDSTable's cache, a text into a TabularData with reordered columns. */
  @Test
  public void tableEditsReachTheEditedColumn() throws Exception
  {
    stubs.cdsserver.CDSServer server = cdsServer();
    try {
      RootObjMgr root = RootObjMgrTest.load(FACTORY);
      CDS subs = root.getCDS("f", "subs", false);
      CDSCache cache = new CDSCache(subs, root);
      // Column 1 of the cache is Voltage; 345 set there is read back through a fresh getCDS from
      // the server.
      assertEquals("Voltage", cache.getColumnName(1));
      cache.setValueAt(Integer.valueOf(345), 0, 1);
      assertEquals(345, root.getCDS("f", "subs", false).getIntValue("Voltage", subs.getResourceSpec(0)));

      TabularData td = new TabularData();
      // The two column lists are in different orders; an edit at buffer cell 0,0 must read back at
      // view cell 0,0 and leave view column 1 as North.
      td.loadData(subs, new String[] { "Name", "Voltage" }, new String[] { "Voltage", "Name" }, null);
      td._buffer.setValueAt("999", 0, 0);
      assertEquals("999", td.getValueAt(0, 0));
      assertEquals("North", td.getValueAt(0, 1));
    }
    finally {
      server.close();
    }
  }

  /** Deleting both tracks of a trend in its edit dialog removes both track rows. */
  @Test
  public void trendGroupDeletesEveryMarkedTrack() throws Exception
  {
    stubs.cdsserver.CDSServer server = cdsServer();
    try {
      RootObjMgr root = RootObjMgrTest.load(map("ObjMgrTrendGroup") + FACTORY +
        "<ObjMgrTrendGroup name=\"tg\"><factoryname>f</factoryname><cdsname>trendgroup</cdsname>" +
        "<trackcdsname>trendtracks,Trend=${TrendKey}</trackcdsname><tabularcds>trendtracks</tabularcds>" +
        "<trendcount>1</trendcount><initialize/></ObjMgrTrendGroup>");
      ObjMgrTrendGroup tg = (ObjMgrTrendGroup) root.getObjMgr("root.tg");
      // Building the dialog creates the _removeTrack check boxes; with both marked, keepData must
      // remove every trendtracks row.
      tg._currentOffset = 0;
      tg.createDialog((pdc.trend.JFCTrend) tg._trends.elementAt(0), 0).dispose();
      tg._removeTrack[0].setSelected(true);
      tg._removeTrack[1].setSelected(true);
      tg.keepData(null);
      assertEquals(0, root.getCDS("f", "trendtracks", false).getResourceCount());
    }
    finally {
      server.close();
    }
  }

  @Test
  public void pvServerObjectsFollowTheOpenedDisplay() throws Exception
  {
    stubs.pvserver.PVServer pv = new stubs.pvserver.PVServer(new File("pvdata"));
    pv.start(0);
    try {
      final RootObjMgr root = RootObjMgrTest.load(map("PVServerObjMgr", "PVObjMgr") +
        "<PVServerObjMgr name=\"pvsrv\"><host>localhost</host><port>" + pv.getPort() + "</port><start/></PVServerObjMgr>");
      final ObjMgrInterface srv = root.getObjMgr("root.pvsrv");
      // without a target id the open names no display
      srv.func("set", props("targetid", "2686"));
      // an open sent before the connection is up is lost, so it is sent until the display comes
      waitFor(() -> { srv.func("sendOpen", null); Thread.sleep(50);
        // Done when root.2686 exists and has a name; the PV data names that display Demo.
        return root.getObjMgr("root.2686") != null && root.getObjMgr("root.2686").get("name", null) != null; });
      assertEquals("Demo", root.getObjMgr("root.2686").get("name", null));
      srv.func("off", null);
    }
    finally {
      pv.stop();
    }
  }

  /** Deleting a selected table row and removing all rows of an extension object remove by the CDS's specs. */
  @Test
  public void cdsObjectsRemoveTheRightRows() throws Exception
  {
    stubs.cdsserver.CDSServer server = cdsServer();
    try {
      RootObjMgr root = RootObjMgrTest.load(map("ObjMgrCDSTable", "ObjMgrCDSExtension") + FACTORY +
        "<ObjMgrCDSTable name=\"table\"><factoryname>f</factoryname><cdsdefinition>subs</cdsdefinition><initialize/></ObjMgrCDSTable>" +
        "<ObjMgrCDSExtension name=\"ext\"><factoryname>f</factoryname><cdsname>feeders</cdsname><initialize/></ObjMgrCDSExtension>");
      ((ObjMgrCDSTable) root.getObjMgr("root.table"))._cache.removeRows(new int[] { 1 });
      CDS subs = root.getCDS("f", "subs", false);
      // Removing table row 1 leaves three rows, with North and East first.
      assertEquals(3, subs.getResourceCount());
      assertEquals("North", subs.getStringValue("Name", subs.getResourceSpec(0)));
      assertEquals("East", subs.getStringValue("Name", subs.getResourceSpec(1)));
      // removeallresource on the extension must empty feeders completely.
      root.getObjMgr("root.ext").func("removeallresource", null);
      assertEquals(0, root.getCDS("f", "feeders", false).getResourceCount());
    }
    finally {
      server.close();
    }
  }

  /** A label keeps its configured resource when it is reset and started again. */
  @Test
  public void cdsLabelKeepsItsResourceAfterReset() throws Exception
  {
    stubs.cdsserver.CDSServer server = cdsServer();
    try {
      RootObjMgr root = RootObjMgrTest.load(map("ObjMgrCDSLabel") + FACTORY +
        "<ObjMgrCDSLabel name=\"load\"><factoryname>f</factoryname><cdsdescription>subs</cdsdescription>" +
        "<columnname>Load</columnname><resourcespec>2</resourcespec><initialize/></ObjMgrCDSLabel>");
      ObjMgrInterface label = root.getObjMgr("root.load");
      // reset, then settext none, then start must bring back resource spec 2, whose Load is 80.25,
      // over the none text.
      label.func("reset", null);
      label.func("settext", props("value", "none"));
      label.func("start", null);
      assertEquals("80.25", label.get("text", null));
    }
    finally {
      server.close();
    }
  }

  /** A trend on more resources than it has default colours makes a track for each. */
  @Test
  public void cdsTrendTracksEveryResource() throws Exception
  {
    File dir = java.nio.file.Files.createTempDirectory("omtrend").toFile();
    StringBuilder rows = new StringBuilder("Name,Load\n");
    // Twenty rows, T0 to T19 with Load 0 to 19, which is more resources than the trend has default
    // colours.
    for (int i = 0; i < 20; i++)
      rows.append("T" + i + "," + i + "\n");
    RootObjMgrTest.write(new File(dir, "factory.csv"), "Alias,Definition\nrows,\"CsvCDS:FileName=rows.csv\"\n");
    RootObjMgrTest.write(new File(dir, "rows.csv"), rows.toString());
    stubs.cdsserver.CDSServer server = stubs.cdsserver.CDSServer.start(0, dir);
    try {
      PDCEnv.setProperty("pdc.cds.port", "" + server.getPort());
      RootObjMgr root = RootObjMgrTest.load(map("ObjMgrCDSJFCTrend") + FACTORY +
        "<ObjMgrCDSJFCTrend name=\"trend\"><factoryname>f</factoryname><cdsname>rows</cdsname>" +
        "<valuecolumnname>Load</valuecolumnname><initialize/></ObjMgrCDSJFCTrend>");
      ObjMgrCDSJFCTrend trend = (ObjMgrCDSJFCTrend) root.getObjMgr("root.trend");
      // One source per row, so all twenty rows are tracked.
      assertEquals(20, trend._sources.size());
      trend.func("off", null);
    }
    finally {
      server.close();
    }
  }

  /** Stopping a PV server object that cannot connect ends its thread; a bad port keeps the old one. */
  @Test
  public void pvServerObjectStopsRetrying() throws Exception
  {
    int port = ObjMgrNetworkTest.freePort();
    RootObjMgr root = RootObjMgrTest.load(map("PVServerObjMgr") +
      "<PVServerObjMgr name=\"pvsrv\"><host>localhost</host><port>" + port + "</port><start/></PVServerObjMgr>");
    PVServerObjMgr srv = (PVServerObjMgr) root.getObjMgr("root.pvsrv");
    // set is given an unparsable port; the old port must remain.
    srv.set("port", "none", null);
    assertEquals("" + port, srv.get("port", null));
    // The connecting thread is captured before stop, and waitFor allows it about five seconds to
    // end.
    final Thread t = srv._server._thread;
    srv.func("stop", null);
    waitFor(() -> !t.isAlive());
    assertFalse(t.isAlive());
  }

  /** An edit dialog built again shows each property once, and closes once when asked to close on cancel. */
  @Test
  public void cdsEditDialogRebuildsAndCloses() throws Exception
  {
    stubs.cdsserver.CDSServer server = cdsServer();
    try {
      RootObjMgr root = RootObjMgrTest.load(map("ObjMgrCDSEditDialog") + FACTORY +
        "<ObjMgrCDSEditDialog name=\"ed\"><factoryname>f</factoryname><cdsname>subs</cdsname><resourcespec>0</resourcespec><create/></ObjMgrCDSEditDialog>");
      ObjMgrCDSEditDialog ed = (ObjMgrCDSEditDialog) root.getObjMgr("root.ed");
      // Setting cdsname again rebuilds the dialog; the labels panel must still hold 6 components,
      // so no property appears twice.
      ed.set("cdsname", "subs", null);
      assertEquals(6, ed._labelsPanel.getComponentCount());
      // requestoff followed by cancel must dispose the frame.
      ed.func("requestoff", null);
      ed.func("cancel", null);
      assertFalse(ed.getFrame().isDisplayable());
    }
    finally {
      server.close();
    }
  }

  /** settext replaces the area logger's text, where append adds to it. */
  @Test
  public void areaLoggerSetTextReplacesTheText() throws Exception
  {
    RootObjMgr root = RootObjMgrTest.load(map("ObjMgrAreaLogger") + "<ObjMgrAreaLogger name=\"area\"/>");
    ObjMgrAreaLogger area = (ObjMgrAreaLogger) root.getObjMgr("root.area");
    // append, then settext, must leave one row, so settext replaces the text rather than adding to
    // it.
    area.func("append", props("msg", "old line"));
    area.func("settext", props("msg", "new line"));
    Object text = ((ScrollText) area._textAreaPanel).getComponent(0);
    java.lang.reflect.Method rows = text.getClass().getMethod("getDataRowsSize");
    rows.setAccessible(true);
    assertEquals(1, rows.invoke(text));
  }

  /** An audio URL without a protocol is reported, and the set goes on. */
  @Test
  public void audioUrlWithoutProtocolIsReported()
  {
    RootObjMgr root = RootObjMgrTest.load(map("ObjMgrAudio") + "<ObjMgrAudio name=\"audio\"/>");
    // set returns 1 for a URL without a protocol instead of throwing.
    assertEquals(1, root.getObjMgr("root.audio").set("audiourl", "beep.wav", null));
  }

  /** The month arrow moves January 31 to February, not to March. */
  @Test
  public void calendarMonthArrowFromThe31stSkipsNoMonth()
  {
    RootObjMgr root = RootObjMgrTest.load(map("ObjMgrJCalendar") + "<ObjMgrJCalendar name=\"cal\"/>");
    ObjMgrJCalendar cal = (ObjMgrJCalendar) root.getObjMgr("root.cal");
    cal.func("setcomponents", null);
    // January 31; one month forward must give February (month index 1). Keeping day 31 in February
    // would roll over to March 3 and give index 2.
    cal._calendar.set(2025, java.util.Calendar.JANUARY, 31);
    javax.swing.JButton next = new javax.swing.JButton(cal._incrementStrings);
    cal.new IncrementDecrement(ObjMgrJCalendar.MONTH).actionPerformed(
      new java.awt.event.ActionEvent(next, java.awt.event.ActionEvent.ACTION_PERFORMED, ">"));
    assertEquals("1", cal.get("selectedmonth", null));
  }

  /** A mouse event of the plain "clicked" subtype fires on a click anywhere on the SVG canvas. */
  @Test
  public void svgCanvasPlainClickFires()
  {
    RootObjMgr root = RootObjMgrTest.load(map("ObjMgrSVGCanvas") + "<ObjMgrLabel name=\"lbl\"><text>none</text></ObjMgrLabel>" +
      "<ObjMgrSVGCanvas name=\"svg\"><Event><type>mouse</type><subtype>clicked</subtype><target>root.lbl<function>settext" +
      "<param>value<source_const>c<value>clicked</value></source_const><value>c</value></param></function></target><register/></Event></ObjMgrSVGCanvas>");
    ObjMgrSVGCanvas svg = (ObjMgrSVGCanvas) root.getObjMgr("root.svg");
    // A single click at 5,5 on the canvas component, with no modifiers.
    svg.mouseClicked(new java.awt.event.MouseEvent(svg._svgcanvas, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
    assertEquals("clicked", root.getObjMgr("root.lbl").get("text", null));
  }

  /** An SVG with "stroke:none" draws on, and a path's V command draws a vertical line. */
  @Test
  public void svgCanvasDrawsPastStrokeNoneAndAlongV() throws Exception
  {
    File f = File.createTempFile("shape", ".svg");
    f.deleteOnExit();
    RootObjMgrTest.write(f, "<svg width=\"100\" height=\"100\">\n" +
      "<rect x=\"10\" y=\"10\" width=\"20\" height=\"20\" style=\"stroke:none;fill:#ff0000\"/>\n" +
      "<g style=\"stroke:#0000ff\"><path d=\"M 60 10 V 90\"/></g>\n</svg>\n");
    SVGCanvas svg = new SVGCanvas();
    svg.setSvgfilename(f.getPath());
    java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(100, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
    svg.makeImage(img.createGraphics());
    // Pixel 20,20 lies inside the red rect spanning 10 to 30, and 60,50 lies on the blue line from
    // 60,10 to 60,90; the mask drops the alpha byte from getRGB.
    assertEquals(0xff0000, img.getRGB(20, 20) & 0xffffff);
    assertEquals(0x0000ff, img.getRGB(60, 50) & 0xffffff);
  }

  /** Several row offsets given to deleterecord remove the rows that stood at them. */
  @Test
  public void cdsManagerDeletesTheRowsAtTheGivenOffsets() throws Exception
  {
    stubs.cdsserver.CDSServer server = cdsServer();
    try {
      RootObjMgr root = RootObjMgrTest.load(FACTORY);
      // Rows start as North, a second row, East and West; offsets 0 and 1 remove the first two,
      // leaving East and West.
      root.getObjMgr("root.cdsmgr").func("deleterecord", props("factoryname", "f", "cdsname", "subs", "resoffset", "0,1"));
      CDS subs = root.getCDS("f", "subs", false);
      assertEquals(2, subs.getResourceCount());
      assertEquals("East", subs.getStringValue("Name", subs.getResourceSpec(0)));
      assertEquals("West", subs.getStringValue("Name", subs.getResourceSpec(1)));
    }
    finally {
      server.close();
    }
  }

  /** A CDS handed to editmultiple or addsilencerecord stays the caller's. */
  @Test
  public void cdsManagerKeepsTheCallersCDS() throws Exception
  {
    stubs.cdsserver.CDSServer server = cdsServer();
    try {
      RootObjMgr root = RootObjMgrTest.load(FACTORY);
      CDS subs = root.getCDS("f", "subs", false);
      Properties p = props("factoryname", "f");
      p.put("cds", subs);
      // subs is passed under the cds key; it must stay valid after each call, and the added
      // Central row brings the count from four to five.
      root.getObjMgr("root.cdsmgr").func("editmultiple", p);
      assertTrue(subs.isValid());
      p = props("factoryname", "f", "checkproperties", "false", "Name", "Central");
      p.put("cds", subs);
      root.getObjMgr("root.cdsmgr").func("addsilencerecord", p);
      assertTrue(subs.isValid());
      assertEquals(5, root.getCDS("f", "subs", false).getResourceCount());
    }
    finally {
      server.close();
    }
  }

  /** An edit that the CDS write refuses leaves the vertical table showing the stored value. */
  @Test
  public void vTabularKeepsTheStoredValueWhenTheWriteFails() throws Exception
  {
    // A one-row RAM CDS that reports every property as updatable but throws CDSReadOnlyException
    // on each string write.
    pdc.cds.RamCDS cds = new pdc.cds.RamCDS(null) {
      public boolean hasPropertyUpdate(String n) { return true; }
      public void setStringValue(String n, long spec, String v) { throw new pdc.cds.CDSReadOnlyException(n + " is read only"); }
    };
    cds.setResourceCount(1);
    cds.addProperty("Name", new String[] { "North" });
    final ObjMgrVTabular vt = new ObjMgrVTabular(RootObjMgrTest.load(""), "root", "vt");
    vt._cds = cds;
    vt._initialized = true;
    // Row 0 is edited to Central on the event thread; since the write is refused, the table must
    // still show North.
    javax.swing.SwingUtilities.invokeAndWait(() -> {
      vt.createComponents();
      vt._table.editCellAt(0, 0);
      ((javax.swing.JTextField) vt._table.getEditorComponent()).setText("Central");
      vt._table.getCellEditor().stopCellEditing();
    });
    assertEquals("North", vt._table.getValueAt(0, 0));
  }

  /** A date cell edited in a table is stored as a date, and a DateField renderer shows each cell's own value. */
  @Test
  public void dateCellsTakeAndShowTheirOwnValue() throws Exception
  {
    final java.util.Date[] stored = new java.util.Date[1];
    pdc.cds.RamCDS cds = new pdc.cds.RamCDS(null) {
      // Type 8 with type name Date makes the table treat When as a date, and setDateValue records
      // what the edit stores.
      public int getPropertyType(String n) { return 8; }
      public String getPropertyTypeName(int t) { return "Date"; }
      public boolean hasPropertyUpdate(String n) { return true; }
      public void setDateValue(String n, long spec, java.util.Date d) { stored[0] = d; }
    };
    cds.setResourceCount(1);
    // The seconds value 1700000000, committed unchanged, must be stored as the Date 1700000000000
    // ms.
    cds.addProperty("When", new long[] { 1700000000 });
    final javax.swing.JTable table = new javax.swing.JTable(new CDSTableModel(cds, null));
    javax.swing.SwingUtilities.invokeAndWait(() -> {
      table.editCellAt(0, 0);
      table.getCellEditor().stopCellEditing();
    });
    assertEquals(new java.util.Date(1700000000000L), stored[0]);

    DateField f = new DateField(RootObjMgrTest.load(""));
    // The renderer given cell text 86400 must show the same text as setText(true, 86400), not the
    // field's last value of 0.
    f.setText(true, 86400);
    String day = f.getText();
    f.setText(true, 0);
    assertEquals(day, ((javax.swing.JTextField) f.getTableCellRendererComponent(table, "86400", false, false, 0, 0)).getText());
  }
}
