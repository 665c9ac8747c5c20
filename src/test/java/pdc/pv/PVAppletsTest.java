package pdc.pv;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.applethost.AppletHost;

/** The PV applets in the applet host, with their parameters only, against the PV (and CDS) server stand-ins. */
public class PVAppletsTest
{
	@Before
	public void start() throws Exception
	{
		PVStandIns.start();
	}

	@After
	public void close()
	{
		PVStandIns.disposeAll();
	}

	static Map<String, String> params(String... nv)
	{
		Map<String, String> m = new HashMap<String, String>();
		m.put("host", "localhost");
		m.put("port", PVStandIns.port());
		for (int i = 0; i + 1 < nv.length; i += 2)
			m.put(nv[i], nv[i + 1]);
		return m;
	}

	static void waitFor(java.util.concurrent.Callable<Boolean> c) throws Exception
	{
		for (int i = 0; i < 150 && !c.call(); i++)
			Thread.sleep(100);
		assertTrue(c.call());
	}

	static boolean shows(javax.swing.JApplet a)
	{
		return a.getContentPane().getComponentCount() > 0 && a.getContentPane().getComponent(0).isShowing();
	}

	@Test
	public void consoleAppletTakesFactoryParameters() throws Exception
	{
		PVApplet a = (PVApplet)AppletHost.open("pdc.pv.PVApplet", null, null,
			params("factdef", PVStandIns.FN, "classname", "pv_class"));
		assertArrayEquals(new String[] { "-fn", PVStandIns.FN, "-cdscn", "pv_class" }, a._args);
		assertTrue(a._pv.isShowing());
	}

	@Test
	public void viewerAppletOpensDisplayByNameOnItsOwnPort() throws Exception
	{
		PV.setPort("1");
		PVViewerApplet a = (PVViewerApplet)AppletHost.open("pdc.pv.PVViewerApplet", null, null,
			params("display", "Substation table", "images", "/pdc/images/pv"));
		// a form display puts its table in the applet in place of the drawing area
		waitFor(() -> "3000".equals(a._pvdisplay.getId()) && a._pvdisplay._isOpen && shows(a));
	}

	@Test
	public void displayAppletOpensPvidWithoutConfigFile() throws Exception
	{
		PVDisplayApplet a = (PVDisplayApplet)AppletHost.open("pdc.pv.PVDisplayApplet", null, null, params("pvid", "3000"));
		waitFor(() -> "3000".equals(a._pvdisplay.getId()) && a._pvdisplay._isOpen && shows(a));
	}

	@Test
	public void displayAppletOpensItsDisplayAgainAfterStopAndStart() throws Exception
	{
		PVDisplayApplet a = (PVDisplayApplet)AppletHost.open("pdc.pv.PVDisplayApplet", null, null, params("pvid", "2686"));
		waitFor(() -> "2686".equals(a._pvdisplay.getId()) && a._pvdisplay._isOpen);
		// the browser leaves the page and comes back: stop, start, and later stop again
		PVDisplay first = a._pvdisplay;
		javax.swing.SwingUtilities.invokeAndWait(a::stop);
		waitFor(() -> !first._isOpen);
		javax.swing.SwingUtilities.invokeAndWait(a::start);
		waitFor(() -> a._pvdisplay != null && "2686".equals(a._pvdisplay.getId()) && a._pvdisplay._isOpen);
		PVDisplay second = a._pvdisplay;
		javax.swing.SwingUtilities.invokeAndWait(a::stop);
		waitFor(() -> !second._isOpen);
		// lets the close finish before the next test opens its applet
		Thread.sleep(500);
	}

	@Test
	public void displayAppletShowsDropDownListAndTakesAPick() throws Exception
	{
		PVDisplayApplet a = (PVDisplayApplet)AppletHost.open("pdc.pv.PVDisplayApplet", null, null, params("pvid", "3000"));
		java.awt.BorderLayout l = (java.awt.BorderLayout)a.getContentPane().getLayout();
		// display 3000 puts its drop-down list (a panel of text field and arrow button) in the South panel
		waitFor(() -> l.getLayoutComponent(java.awt.BorderLayout.SOUTH) != null && l.getLayoutComponent(java.awt.BorderLayout.SOUTH).isShowing());
		java.awt.Container ddl = (java.awt.Container)((java.awt.Container)l.getLayoutComponent(java.awt.BorderLayout.SOUTH)).getComponent(0);
		// the field clears itself when it gains focus, which a late window activation can give it after the pick
		ddl.getComponent(0).setFocusable(false);
		javax.swing.SwingUtilities.invokeAndWait(((javax.swing.JButton)ddl.getComponent(1))::doClick);
		java.awt.Window popup = null;
		for (java.awt.Window w : javax.swing.SwingUtilities.getWindowAncestor(a).getOwnedWindows())
			if (w.isShowing())
				popup = w;
		javax.swing.JTable table = table(popup);
		assertEquals("East", table.getValueAt(2, 0));
		javax.swing.SwingUtilities.invokeAndWait(() -> table.changeSelection(2, 0, false, false));
		assertEquals("East", ((javax.swing.JTextField)ddl.getComponent(0)).getText());
		assertFalse(popup.isShowing());
	}

	@Test
	public void displayAppletShowsDialogBoxAndOpensDisplayList() throws Exception
	{
		PVDisplayApplet a = (PVDisplayApplet)AppletHost.open("pdc.pv.PVDisplayApplet", null, null, params("pvid", "6002"));
		java.awt.Window frame = javax.swing.SwingUtilities.getWindowAncestor(a);
		// display 6002's DialogBox opens its "Proceed?" dialog over the frame holding the applet; OK closes it
		waitFor(() -> showing(frame, javax.swing.JDialog.class) != null);
		javax.swing.JDialog d = (javax.swing.JDialog)showing(frame, javax.swing.JDialog.class);
		javax.swing.AbstractButton ok = (javax.swing.AbstractButton)((java.awt.Container)((java.awt.Container)d.getContentPane().getComponent(0)).getComponent(1)).getComponent(0);
		javax.swing.SwingUtilities.invokeAndWait(ok::doClick);
		// its DisplayList (a panel of text field and arrow button) stands in the East panel; the arrow opens the list of displays
		java.awt.BorderLayout l = (java.awt.BorderLayout)a.getContentPane().getLayout();
		waitFor(() -> l.getLayoutComponent(java.awt.BorderLayout.EAST) != null && l.getLayoutComponent(java.awt.BorderLayout.EAST).isShowing());
		java.awt.Container dl = (java.awt.Container)((java.awt.Container)l.getLayoutComponent(java.awt.BorderLayout.EAST)).getComponent(0);
		javax.swing.SwingUtilities.invokeAndWait(((javax.swing.JButton)dl.getComponent(1))::doClick);
		assertEquals("Demo", table((java.awt.Container)showing(frame, java.awt.Window.class)).getValueAt(0, 0));
	}

	/** A showing window of this kind owned by the frame, or null. */
	static java.awt.Window showing(java.awt.Window frame, Class<?> kind)
	{
		for (java.awt.Window w : frame.getOwnedWindows())
			if (w.isShowing() && kind.isInstance(w))
				return w;
		return null;
	}

	static javax.swing.JTable table(java.awt.Container c)
	{
		for (java.awt.Component k : c.getComponents())
		{
			javax.swing.JTable t = k instanceof javax.swing.JTable ? (javax.swing.JTable)k : k instanceof java.awt.Container ? table((java.awt.Container)k) : null;
			if (t != null)
				return t;
		}
		return null;
	}
}
