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
    stubs.cdsserver.CDSServer cds = ObjMgrJobsTest.cdsServer();
    stubs.pvserver.PVServer pv = new stubs.pvserver.PVServer(new File("pvdata"));
    pv.start(0);
    String xml = new String(Files.readAllBytes(new File("config/objmgr/copypaste.xml").toPath())).replace("5115", "" + pv.getPort());
    RootObjMgr root = new RootObjMgr(new ByteArrayInputStream(xml.getBytes()));
    assertTrue(root.loadConfiguration());
    PVEditor ed = (PVEditor) root.getObjMgr("root.main.editor").getObject();
    ObjMgrJobsTest.waitFor(() -> ed.getVisualFromId("103") != null);
    SwingUtilities.invokeAndWait(() -> {
      ed.addSelected(ed.getVisualFromId("101"));
      ed.addSelected(ed.getVisualFromId("103"));
      ((AbstractButton) root.getObjMgr("root.main.tb.copy").getObject()).doClick();
      ((AbstractButton) root.getObjMgr("root.main.tb.paste").getObject()).doClick();
    });
    CDS t = root.getCDS("om", "PDTableCDS:TableName=CopyVis", false);
    assertEquals(2, t.getResourceCount());
    assertEquals("Rectangle", t.getStringValue("class", 0));
    assertEquals("green", t.getStringValue("color", 0));
    assertEquals("Circle", t.getStringValue("class", 1));
    assertEquals("260", t.getStringValue("x", 1));
    assertEquals("1", t.getStringValue("@FK_Parent", 1));
    pv.stop();
  }
}
