/*
 * Drives the one-line viewer that config/pv-oneline.xml sets up, through func calls on its object
 * manager, checking the drawing after each step. The XML's port argument 5115 is rewritten to the
 * test server's port before RootObjMgr loads it. The test then waits for breaker 105, zooms and
 * reopens display 2686, and selects, scrolls and pans through the PanningWindow.
 */
package pdc.pv;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;

import pdc.objmgr.ObjMgrInterface;
import pdc.objmgr.RootObjMgr;
import pdc.utils.Properties;

/** The one-line hosted by ObjMgrPVOneLine in the shipped application XML: drawn, zoomed, scrolled, selected, panned. */
public class PVOneLineObjMgrTest
{
	@After
	public void close()
	{
		PVStandIns.disposeAll();
	}

	static Properties props(String k, String v)
	{
		Properties p = new Properties();
		p.put(k, v);
		return p;
	}

	/**
	 * Polls up to 150 times at 100 ms (about 15 s) and returns the last check, so a timeout yields
	 * false instead of throwing.
	 */
	static boolean waitFor(java.util.function.BooleanSupplier c) throws InterruptedException
	{
		for (int i = 0; i < 150 && !c.getAsBoolean(); i++)
			Thread.sleep(100);
		return c.getAsBoolean();
	}

	@Test
	public void oneLineZoomScrollSelectPan() throws Exception
	{
		PVStandIns.start();
		String xml = new String(Files.readAllBytes(Paths.get("config/pv-oneline.xml")), "UTF-8")
			.replace("<arg>5115</arg>", "<arg>" + PVStandIns.port() + "</arg>");
		RootObjMgr root = new RootObjMgr(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertTrue(root.loadConfiguration());
		ObjMgrInterface om = root.getObjMgr("root.main.oneline");
		final PVOneLine ol = (PVOneLine)((PVDrawingArea)om.getComponent())._component;
		assertTrue("breaker drawn", waitFor(() -> ol.getVisual("105") != null && ol.getVisual("105").getBounds().x == 120));

		// The zoom applies on the reopen below: x of 120 at 100% becomes 180 at 150%.
		om.func("zoom", props("percent", "150"));
		om.func("openid", props("id", "2686"));
		assertTrue("reopened at 150%", waitFor(() -> ol.getVisual("105") != null && ol.getVisual("105").getBounds().x == 180));

		om.func("addselection", props("id", "105"));
		assertEquals(1, ol.retrieveGraphicSelectionCount());

		om.func("setScrollPosition", props("id", "109"));
		// Scrolling to visual 109 must move the view right of the origin.
		assertTrue(ol.getScrollPosition(new Point()).x > 0);

		om.func("panningwindow", props("show", "true"));
		PanningWindow pw = null;
		for (Window w : Window.getWindows())
			if (w instanceof PanningWindow && w.isShowing())
				pw = (PanningWindow)w;
		assertNotNull(pw);
		// Panning the window to 0,0 must bring the one-line's scroll position back to the origin.
		pw.pan(0, 0);
		assertEquals(new Point(0, 0), ol.getScrollPosition(new Point()));
		pw.dispose();
	}
}
