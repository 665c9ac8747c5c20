/*
 * Tests CDSCopyObject's paste. Visuals selected in a PVEditor are copied and pasted as rows of the
 * CDS table for their class, and objects whose reference properties name each other are pasted
 * into a CSV-backed CDS. Both tests start stub servers on port 0 and point pdc.cds.port at the CDS
 * server before the object tree loads.
 */
package pdc.objmgr;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import pdc.cds.CDS;
import pdc.pvedit.PVEditor;

/** The copy and paste of config/objmgr/copypaste.xml: visuals copied in the display editor become rows of a CDS. */
public class CDSCopyObjectTest
{
  @Test
  public void pastesCopiedVisualsIntoTheirClassTable() throws Exception
  {
    stubs.cdsserver.CDSServer cds = ObjMgrExampleTest.cdsServer();
    stubs.pvserver.PVServer pv = new stubs.pvserver.PVServer(new File("pvdata"));
    pv.start(0);
    // The config names PV port 5115; it is replaced by the port the PV server actually bound.
    String xml = new String(Files.readAllBytes(new File("config/objmgr/copypaste.xml").toPath())).replace("5115", "" + pv.getPort());
    RootObjMgr root = new RootObjMgr(new ByteArrayInputStream(xml.getBytes()));
    assertTrue(root.loadConfiguration());
    PVEditor ed = (PVEditor) root.getObjMgr("root.main.editor").getObject();
    // Visuals load asynchronously; this polls for up to about five seconds until visual 103
    // exists.
    ObjMgrExampleTest.waitFor(() -> ed.getVisualFromId("103") != null);
    // Selection and both button clicks run on the Swing event thread and complete before the CDS
    // is read.
    SwingUtilities.invokeAndWait(() -> {
      ed.addSelected(ed.getVisualFromId("101"));
      ed.addSelected(ed.getVisualFromId("103"));
      ((AbstractButton) root.getObjMgr("root.main.tb.copy").getObject()).doClick();
      ((AbstractButton) root.getObjMgr("root.main.tb.paste").getObject()).doClick();
    });
    CDS t = root.getCDS("om", "PDTableCDS:TableName=CopyVis", false);
    // Two copied visuals give two rows, one Rectangle and one Circle, each carrying its own
    // properties.
    assertEquals(2, t.getResourceCount());
    assertEquals("Rectangle", t.getStringValue("class", 0));
    assertEquals("green", t.getStringValue("color", 0));
    assertEquals("Circle", t.getStringValue("class", 1));
    assertEquals("260", t.getStringValue("x", 1));
    assertEquals("1", t.getStringValue("@FK_Parent", 1));
    pv.stop();
  }

  /** Two pasted objects whose required properties refer to each other are each created once. */
  @Test
  public void pastesObjectsThatReferToEachOther() throws Exception
  {
    File dir = Files.createTempDirectory("omcopy").toFile();
    // nodes.csv starts with one row, X, so pasting a and b must raise the count to exactly three.
    RootObjMgrTest.write(new File(dir, "factory.csv"), "Alias,Definition\nclasses,\"CsvCDS:FileName=classes.csv\"\nnodes,\"CsvCDS:FileName=nodes.csv\"\n");
    RootObjMgrTest.write(new File(dir, "classes.csv"), "name,TableName\nNode,nodes\n");
    RootObjMgrTest.write(new File(dir, "nodes.csv"), "Name,@Peer\nX,0\n");
    stubs.cdsserver.CDSServer server = stubs.cdsserver.CDSServer.start(0, dir);
    try {
      pdc.utils.PDCEnv.setProperty("pdc.cds.port", "" + server.getPort());
      RootObjMgr root = RootObjMgrTest.load(ObjMgrExampleTest.map("CDSCopyObject") + ObjMgrExampleTest.FACTORY +
        "<CDSCopyObject name=\"paste\"><factoryname>f</factoryname><classcds>classes</classcds></CDSCopyObject>");
      pdc.utils.Properties objs = new pdc.utils.Properties();
      // a and b refer to each other through Peer by their ids 1 and 2, so whichever is created
      // first cannot yet know the other's row spec.
      objs.put("a", ObjMgrExampleTest.props("id", "1", "pid", "0", "class", "Node", "Name", "A", "Peer", "2"));
      objs.put("b", ObjMgrExampleTest.props("id", "2", "pid", "0", "class", "Node", "Name", "B", "Peer", "1"));
      root.getObjMgr("root.paste").func("paste", objs);
      CDS nodes = root.getCDS("f", "nodes", false);
      assertEquals(3, nodes.getResourceCount());
      long a = -1, b = -1;
      // Finds the specs of the two new rows by Name; both must be found and positive.
      for (int i = 0; i < 3; i++) {
        long spec = nodes.getResourceSpec(i);
        if ("A".equals(nodes.getStringValue("Name", spec))) a = spec;
        if ("B".equals(nodes.getStringValue("Name", spec))) b = spec;
      }
      assertTrue(a > 0 && b > 0);
      // the one created first cannot name the other yet; the other names it
      assertTrue(nodes.getLongValue("@Peer", a) == b || nodes.getLongValue("@Peer", b) == a);
    }
    finally {
      server.close();
    }
  }
}
