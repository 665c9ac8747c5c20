/*
 * Drives PVEditApp and PVEditor against a PVServer and a CDSServer started in-process on port 0,
 * working on a temporary copy of pvdata so that saves land in files the tests read back through
 * displayFile. startServers runs once per class, and PVEditorNewDisplayTest calls it too; it sets
 * pdc.cds.port before any editor is built. Each test opens its own editor with editor(format),
 * acts on the Swing thread through invokeAndWait, and polls with waitFor for the server's
 * asynchronous answers. Each one ends with exitWindow, which releases the display lock that
 * another editor may be waiting on.
 */
package pdc.pvedit;

import static org.junit.Assert.*;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.cdsserver.CDSServer;
import stubs.pvserver.PVServer;

/**
 * The editor as PVApp's Editor button starts it (PVEditApp), against the PV and CDS stand-ins
 * started in-process on free ports, on a copy of the shipped pvdata.
 */
public class PVEditorTest
{
	/**
	 * Shared by every test here and by PVEditorNewDisplayTest, which reads _pv's port.
	 */
	static PVServer _pv;
	static CDSServer _cds;
	/**
	 * Root of the copied data; stopServers deletes the whole tree.
	 */
	static File _data;

	@BeforeClass
	public static void startServers() throws Exception
	{
		Path dir = Files.createTempDirectory("pvedit");
		Files.createDirectories(dir.resolve("displays"));
		// Only top-level plain files and the files directly under displays are copied; other
		// subdirectories of pvdata are left out.
		for (File f : new File("pvdata").listFiles())
			if (f.isFile()) Files.copy(f.toPath(), dir.resolve(f.getName()));
		for (File f : new File("pvdata/displays").listFiles())
			Files.copy(f.toPath(), dir.resolve("displays").resolve(f.getName()));
		_data = dir.toFile();
		_pv = new PVServer(_data);
		// Port 0 lets the server pick a free port, which is read back through getPort.
		_pv.start(0);
		_cds = new CDSServer(0, new File("."));
		// The CDS server runs on a daemon thread, so it does not keep the JVM alive; stopServers
		// stops only the PV server.
		Thread t = new Thread(_cds);
		t.setDaemon(true);
		t.start();
		// Published as a system property so that code reading pdc.cds.port reaches this server's
		// port.
		System.setProperty("pdc.cds.port", "" + _cds.getPort());
	}

	@AfterClass
	public static void stopServers() throws Exception
	{
		_pv.stop();
		// Reverse order puts children before their parents, so each directory is already empty
		// when its delete runs.
		Files.walk(_data.toPath()).sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
	}

	/**
	 * Builds -format <format> plus the factory and class arguments, appends any extra ones, and
	 * starts an editor. It returns only once the editor has a root id and that root's visual
	 * exists, that is, once the display has loaded.
	 */
	static PVEditApp editor(String format, String... more) throws Exception
	{
		String[] args = { "-format", format, "-fn", "CsvCDS:FileName=config/factory.csv", "-cdscn", "pvedit_class" };
		args = java.util.stream.Stream.concat(java.util.Arrays.stream(args), java.util.Arrays.stream(more)).toArray(String[]::new);
		PVEditApp app = new PVEditApp(null, "localhost", "" + _pv.getPort(), args);
		waitFor(() -> app._pvedit != null && app._pvedit._rootId != null && app._pvedit.getVisualFromId(app._pvedit._rootId) != null);
		return app;
	}

	static void waitFor(Callable<Boolean> c) throws Exception
	{
		// Polls every 50 ms, up to 200 times (about 10 s), and stops as soon as the condition
		// holds; the final call is asserted so that a timeout fails the test.
		for (int i = 0; i < 200 && !c.call(); i++) Thread.sleep(50);
		assertTrue(c.call());
	}

	static String displayFile(String id) throws Exception
	{
		// Reads a saved display straight from the copied data directory that the server writes to.
		return new String(Files.readAllBytes(new File(_data, "displays/" + id + ".pv").toPath()), "UTF-8");
	}

	@Test
	public void openLocksDisplayAndSecondEditorWaits() throws Exception
	{
		PVEditApp a = editor("Demo");
		PVEditApp b = editor("Demo");
		// openPVDisplay runs on the event thread, as a menu action would, and its effect on
		// _rootId shows only later, hence waitFor.
		SwingUtilities.invokeAndWait(() -> a._pvedit.openPVDisplay("2687"));
		waitFor(() -> "2687".equals(a._pvedit._rootId));
		assertNull("the old display's visuals are gone", a._pvedit.getVisualFromId("101"));
		// Display 2687 is already open in editor a, so b does not load it: b shows a dialog and
		// keeps a null root id.
		SwingUtilities.invokeAndWait(() -> b._pvedit.openPVDisplay("2687"));
		waitFor(() -> b._pvedit._dialog != null);
		assertNull(b._pvedit._rootId);
		// closing the first editor unlocks the display, and the waiting one gets it
		SwingUtilities.invokeAndWait(() -> a.exitWindow());
		waitFor(() -> "2687".equals(b._pvedit._rootId));
		SwingUtilities.invokeAndWait(() -> b.exitWindow());
	}

	@Test
	public void editedVisualsAreSaved() throws Exception
	{
		PVEditApp a = editor("Demo");
		PVEditor ed = a._pvedit;
		SwingUtilities.invokeAndWait(() -> {
			DisplayListCanvas c = ed._canvas;
			c.clearSelection();
			c.addSelected(ed.getVisualFromId("103"));
			// A drag from (270,30) to (370,130) moves the selection by 100 in each direction; the
			// file check below expects the lines x=360 and y=120 afterwards.
			c.markSelection(270, 30);
			c.moveSelection(370, 130);
			c.clearSelection();
			c.addSelected(ed.getVisualFromId("108"));
			ed.callFunction("Rotate", null);
			c.clearSelection();
			c.addSelected(ed.getVisualFromId("105"));
			ed.callFunction("Toggle", null);
			ed.getVisualFromId("2686").hasChanged(true);
			ed.callFunction("Save", null);
		});
		waitFor(() -> displayFile("2686").contains("x=360\ny=120"));
		String saved = displayFile("2686");
		// The rotation is compared with whatever value visual 108 now holds rather than a fixed
		// angle, so the check does not depend on Rotate's step.
		assertTrue(saved.contains("rotation=" + ed.getVisualFromId("108").get("rotation")));
		// After Save, the moved visual no longer reports a change.
		assertFalse(ed.getVisualFromId("103").hasChanged());
		assertTrue(saved.contains("name=Demo\ncolor=black\n"));
		SwingUtilities.invokeAndWait(() -> a.exitWindow());
	}

	static void mouse(java.awt.Component c, int id, int x, int y)
	{
		c.dispatchEvent(new java.awt.event.MouseEvent(c, id, System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON1_MASK, x, y, 1, false));
	}

	@Test
	public void draggedConnectorEndConnectsToBreaker() throws Exception
	{
		PVEditApp a = editor("Connect");
		PVEditor ed = a._pvedit;
		SwingUtilities.invokeAndWait(() -> {
			DisplayListCanvas c = ed._canvas;
			// The press and release at (305,185) select what lies there. The press at (400,250)
			// then grabs it, and four drags of (-47,+12) carry it to 400-4*47=212 and
			// 250+4*12=298, where the release drops it.
			mouse(c, java.awt.event.MouseEvent.MOUSE_PRESSED, 305, 185);
			mouse(c, java.awt.event.MouseEvent.MOUSE_RELEASED, 305, 185);
			mouse(c, java.awt.event.MouseEvent.MOUSE_PRESSED, 400, 250);
			for (int i = 1; i <= 4; i++)
				mouse(c, java.awt.event.MouseEvent.MOUSE_DRAGGED, 400 - i * 47, 250 + i * 12);
			mouse(c, java.awt.event.MouseEvent.MOUSE_RELEASED, 212, 298);
			ed.callFunction("Save", null);
		});
		// The saved file records the connection as @device2=902, 902 being the id the reopened
		// editor finds at the far end of T2.
		waitFor(() -> displayFile("2690").contains("@device2=902"));
		SwingUtilities.invokeAndWait(() -> a.exitWindow());
		// reopened, the saved second end is connected to the breaker again
		PVEditApp b = editor("Connect");
		// The reopened editor loads asynchronously, so it waits both for visual 903 and for its T2
		// handle to gain a connection.
		waitFor(() -> b._pvedit.getVisualFromId("903") != null && b._pvedit.getVisualFromId("903").getConnectionHandle("T2").getConnections().size() > 0);
		PVHandle t2 = b._pvedit.getVisualFromId("903").getConnectionHandle("T2");
		assertEquals("902", ((PVHandle)t2.getConnections().elementAt(0)).getVisual().getId());
		SwingUtilities.invokeAndWait(() -> b.exitWindow());
	}

	@Test
	public void paletteDropCreatesVisualOnServer() throws Exception
	{
		PVEditApp a = editor("Substation");
		PVEditor ed = a._pvedit;
		int before = ed._pvVisualsList.count();
		SwingUtilities.invokeAndWait(() -> {
			Point p = new Point(200, 200);
			// createNewObject is given screen coordinates, so canvas point (200,200) is converted
			// first.
			SwingUtilities.convertPointToScreen(p, ed._canvas);
			ed.createNewObject("Breaker", p.x, p.y);
		});
		waitFor(() -> ed._pvVisualsList.count() == before + 1);
		// The new visual is appended, so it sits at index before, the old count.
		Visual v = ed._pvVisualsList.elementAt(before);
		assertEquals("Breaker", v.getType());
		assertEquals("2687", v.getVisualParent().getId());
		// the class's default size comes with it
		waitFor(() -> "20".equals(v.get("width")));
		SwingUtilities.invokeAndWait(() -> a.exitWindow());
	}

	@Test
	public void viewMenuListsServerLayers() throws Exception
	{
		PVEditApp a = editor("Demo");
		java.util.List<String> items = new java.util.ArrayList<String>();
		// The View menu fills in only after the server's layer names arrive, so the items are
		// re-read on every poll; null entries, which JMenu returns for non-item components such as
		// separators, are skipped.
		waitFor(() -> {
			items.clear();
			for (int i = 0; i < a._view.getItemCount(); i++)
				if (a._view.getItem(i) != null) items.add(a._view.getItem(i).getText());
			return items.contains("base") && items.contains("labels");
		});
		SwingUtilities.invokeAndWait(() -> a.exitWindow());
	}

	@Test
	public void newDisplayThenDelete() throws Exception
	{
		PVEditApp a = editor("Demo");
		PVEditor ed = a._pvedit;
		SwingUtilities.invokeAndWait(() -> ed.callFunction("New", null));
		// New replaces the Demo root 2686 with a root id the server hands out.
		waitFor(() -> ed._pvVisualsList.getRootId() != null && !ed._pvVisualsList.getRootId().equals("2686"));
		String id = ed._pvVisualsList.getRootId();
		// as the delete list window does
		SwingUtilities.invokeAndWait(() -> {
			ed.deletePVDisplay("3000");
			ed.confirmDeletePVDisplays();
		});
		waitFor(() -> !new File(_data, "displays/3000.pv").exists());
		// The new display got an id other than 3000, so the delete did not remove the display
		// being edited.
		assertNotEquals("3000", id);
		SwingUtilities.invokeAndWait(() -> a.exitWindow());
	}

	@Test
	public void savedNewDisplayKeepsItsNameAndOutlivesTheNextNew() throws Exception
	{
		PVEditApp a = editor("Demo");
		PVEditor ed = a._pvedit;
		SwingUtilities.invokeAndWait(() -> ed.callFunction("New", null));
		waitFor(() -> ed._pvVisualsList.getRootId() != null && !ed._pvVisualsList.getRootId().equals("2686"));
		String id = ed._pvVisualsList.getRootId();
		File f = new File(_data, "displays/" + id + ".pv");
		// as the name list window of File > Save does, then File > New
		SwingUtilities.invokeAndWait(() -> ed.savePVDisplay("NorthYard", -1));
		// Waits both for the file to exist and for it to carry name=NorthYard, because the save
		// reaches the server asynchronously.
		waitFor(() -> f.exists() && displayFile(id).contains("name=NorthYard"));
		SwingUtilities.invokeAndWait(() -> ed.callFunction("New", null));
		waitFor(() -> ed._pvVisualsList.getRootId() != null && !ed._pvVisualsList.getRootId().equals(id));
		assertTrue(f.exists());
		SwingUtilities.invokeAndWait(() -> a.exitWindow());
	}

	@Test
	public void toggledBreakerOpensAgainAsSwitch() throws Exception
	{
		PVEditApp a = editor("Substation");
		PVEditor ed = a._pvedit;
		SwingUtilities.invokeAndWait(() -> {
			ed._canvas.clearSelection();
			ed._canvas.addSelected(ed.getVisualFromId("202"));
			ed.callFunction("Toggle", null);
			ed.callFunction("Save", null);
		});
		// The toggle on breaker 202 is saved as switch=true; the second editor, opened fresh, must
		// read it back from the file.
		waitFor(() -> displayFile("2687").contains("switch=true"));
		SwingUtilities.invokeAndWait(() -> a.exitWindow());
		PVEditApp b = editor("Substation");
		waitFor(() -> b._pvedit.getVisualFromId("202") != null && "true".equals(b._pvedit.getVisualFromId("202").get("switch")));
		SwingUtilities.invokeAndWait(() -> b.exitWindow());
	}

	@Test
	public void filtersDialogAndPrintPreviewOpen() throws Exception
	{
		PVEditApp a = editor("Demo");
		PVEditor ed = a._pvedit;
		SwingUtilities.invokeAndWait(() -> ed.callFunction("ShowFiltersDialog", null));
		// isShowing is checked as soon as invokeAndWait returns, because the filters dialog is
		// shown within that call. The print preview window has no reference here, so it is found
		// among all windows by its class's simple name.
		assertTrue(ed._filtersDialog.isShowing());
		SwingUtilities.invokeAndWait(() -> ed.callFunction("PrintPreview", null));
		waitFor(() -> java.util.Arrays.stream(java.awt.Window.getWindows())
				.anyMatch(w -> w.isShowing() && w.getClass().getSimpleName().equals("PrintPreviewDialog")));
		SwingUtilities.invokeAndWait(() -> a.exitWindow());
	}

	@Test
	public void optionGivenLastWithoutValueIsIgnored() throws Exception
	{
		// -standalone is the last argument, with no value after it; editor() still returns only
		// once the display has loaded.
		PVEditApp a = editor("Demo", "-standalone");
		SwingUtilities.invokeAndWait(() -> a.exitWindow());
	}

	@Test
	public void leftHandleDragKeepsTheRightEdge() throws Exception
	{
		PVEditApp a = editor("Demo");
		Visual r = a._pvedit.getVisualFromId("101");
		SwingUtilities.invokeAndWait(() -> {
			for (PVHandle h : r.getHandles())
				if (h.getId() == 3) r.moveHandle(13, 50, h);
		});
		assertEquals(13, r.getBounds().x);
		assertEquals(220, r.getBounds().x + r.getBounds().width);
		SwingUtilities.invokeAndWait(() -> a.exitWindow());
	}

	@Test
	public void pvviewportIdIsReadBeforeTheDelimiter() throws Exception
	{
		PVEditApp a = editor("Demo");
		// The value is 42 followed by PV's command delimiter and more text; getPVViewport must
		// return only the part before the delimiter.
		a._pvedit.activateService("pvviewport", "42" + PV._CommandDelimiterStr + "x");
		assertEquals("42", a._pvedit.getPVViewport());
		SwingUtilities.invokeAndWait(() -> a.exitWindow());
	}

	@Test
	public void propertyDialogAppliesEditsAndLeavesDifferingValuesAlone() throws Exception
	{
		PVEditApp a = editor("Demo");
		PVEditor ed = a._pvedit;
		Visual r = ed.getVisualFromId("101"), c = ed.getVisualFromId("103");
		String rx = r.get("x"), cx = c.get("x");
		SwingUtilities.invokeAndWait(() -> {
			ed._canvas.clearSelection();
			ed._canvas.addSelected(r);
			ed._canvas.addSelected(c);
			// Change flags are cleared first, so the assert at the end shows that apply is what
			// set them.
			r.hasChanged(false);
			c.hasChanged(false);
			PropertyDialog d = new PropertyDialog(ed._canvas, "Selection");
			d.load();
			javax.swing.JTextField x = (javax.swing.JTextField)d._fields.elementAt(d._names.indexOf("x"));
			javax.swing.JTextField color = (javax.swing.JTextField)d._fields.elementAt(d._names.indexOf("color"));
			// x differs between the two selected visuals, so its field shows * and apply leaves
			// each visual's own x alone, while the edited colour goes to both.
			assertEquals("*", x.getText());
			color.setText("blue");
			d.apply();
		});
		assertEquals("blue", r.get("color"));
		assertEquals("blue", c.get("color"));
		assertEquals(rx, r.get("x"));
		assertEquals(cx, c.get("x"));
		assertTrue(r.hasChanged() && c.hasChanged());
		SwingUtilities.invokeAndWait(() -> a.exitWindow());
	}

	@Test
	public void propertyDialogOffersEnumeratedChoices() throws Exception
	{
		PVEditApp a = editor("Demo");
		PVAttribDef fill = new PVAttribDef();
		fill.setName("fill");
		fill.setEnumeratedTypes(new String[] { "true", "false" });
		// The definition is added to the Rectangle class definition held in the static
		// PVEditor._factory, so it remains there for later tests in the same JVM.
		PVEditor._factory.getClassDefinition("Rectangle").addAttribDef(fill);
		PropertyDialog d = new PropertyDialog(a._pvedit.getVisualFromId("101"), "Rectangle");
		d.load();
		assertArrayEquals(new String[] { "true", "false" }, d.getChoices("fill"));
		assertNull(d.getChoices("x"));
		SwingUtilities.invokeAndWait(() -> a.exitWindow());
	}
}
