package pdc.pv;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JWindow;

import org.junit.After;
import org.junit.Test;

import pdc.cds.CDS;
import pdc.objmgr.ObjMgrInterface;
import pdc.objmgr.RootObjMgr;
import pdc.utils.Properties;

/** The one-line object managers example (config/pv-oneline-objmgr.xml) on display 4100 and its tables in config/pvobjmgr. */
public class PVOneLineManagersTest
{
	static final String FN = "CsvCDS:FileName=config/pvobjmgr/factory.csv,readonly=true";

	@After
	public void close()
	{
		PVStandIns.disposeAll();
	}

	static Properties props(String... kv)
	{
		Properties p = new Properties();
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		return p;
	}

	static <T> T showing(Class<T> c)
	{
		for (Window w : Window.getWindows())
			if (c.isInstance(w) && w.isShowing())
				return c.cast(w);
		return null;
	}

	/** The example started on the stand-ins, once the server's CI reply has created root.ci, under which each visual of display 4100 gets its manager. */
	static RootObjMgr startExample() throws Exception
	{
		PVStandIns.start();
		String xml = new String(Files.readAllBytes(Paths.get("config/pv-oneline-objmgr.xml")), "UTF-8")
			.replace(">5115<", ">" + PVStandIns.port() + "<");
		RootObjMgr root = new RootObjMgr(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		root.processOptions(new String[] { "-fn", FN });
		assertTrue(root.loadConfiguration());
		assertTrue(PVOneLineObjMgrTest.waitFor(() -> root.getObjMgr("root.ci.4100.4101.4109") != null));
		return root;
	}

	@Test
	public void managersPopupTraceLineGroupingAndImportError() throws Exception
	{
		RootObjMgr root = startExample();
		assertEquals("4100", root.getObjMgr("root.ci.4100").get("id", null));
		assertEquals("4105", root.getObjMgr("root.ci.4100.4101.4105").get("id", null));

		// the MVLabel's popup shows its point's CDS value and writes the typed one back
		root.getObjMgr("root.ci.4100.4101.4109").func("sendrequestevent", null);
		JWindow popup = showing(JWindow.class);
		JTextField field = (JTextField)popup.getContentPane().getComponent(0);
		assertEquals("12.5", field.getText());
		field.setText("20.5");
		field.postActionEvent();
		assertEquals("20.5", root.getCDS(null, "ol_points", false).getStringValue("Value", 1));

		// a circuit trace from breaker 4104 marks its node (12) in the varview table
		root.getObjMgr("root.trace").func("trace", props("id", "4104", "type", "Circuit", "ctxkey", "2", "nodekey", "1"));
		CDS varview = root.getCDS("net", "ol_varview", false);
		assertEquals(12, varview.getLongValue("VarValue", 1));
		assertEquals("CircuitTrace", varview.getStringValue("VarValue", 2));

		// line grouping, configured with <factoryname>, writes one row per breaker and line once confirmed
		ObjMgrInterface lg = root.getObjMgr("root.lg");
		assertNotNull(lg);
		Thread t = new Thread(() -> lg.func("addresource", props("ids", "4103,4104,4105,4108", "layout", "true")));
		t.start();
		// OK is pressed, on the event thread, until the confirmation returns; only a dialog seen at
		// the poll before is pressed, as the pane clears its value when its dialog shows
		JDialog[] seen = new JDialog[1];
		assertTrue(PVOneLineObjMgrTest.waitFor(() -> {
			JDialog d = showing(JDialog.class);
			if (d != null && d == seen[0] && d.getContentPane().getComponent(0) instanceof JOptionPane)
				javax.swing.SwingUtilities.invokeLater(() -> ((JOptionPane)d.getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION));
			seen[0] = d;
			return !t.isAlive();
		}));
		CDS groups = root.getCDS("net", "ol_linegroups", false);
		assertEquals(3, groups.getResourceCount());
		assertEquals(4105, groups.getLongValue("FK_PVMaster", 3));
		assertEquals(501, groups.getLongValue("FK_ACLineSegment", 3));
		// its wait dialog stays until a row's Status becomes 2
		assertTrue(PVOneLineObjMgrTest.waitFor(() -> showing(JDialog.class) != null));
		root.getObjMgr("root.lgdone").func("setintvalue", props("propertyname", "Status", "resourcespec", "1", "value", "2"));
		assertTrue(PVOneLineObjMgrTest.waitFor(() -> showing(JDialog.class) == null));

		// a PVXML import of a missing file fires the error event
		root.getObjMgr("root.badxml").func("import", null);
		assertEquals("PVXML import failed", root.getObjMgr("root.main.status").get("text", null));
	}

	@Test
	public void popupShowsTheCurrentValue() throws Exception
	{
		RootObjMgr root = startExample();
		// a second click on the MVLabel after its point's value changed shows the new value
		ObjMgrInterface label = root.getObjMgr("root.ci.4100.4101.4109");
		label.func("sendrequestevent", null);
		JTextField field = (JTextField)showing(JWindow.class).getContentPane().getComponent(0);
		root.getCDS(null, "ol_points", false).setStringValue("Value", 1, "7.5");
		label.func("sendrequestevent", null);
		assertEquals("7.5", field.getText());
	}
}
