/*
 * Starts each viewer program through its own entry point against the PV and CDS servers that
 * PVStandIns starts before every test. These are PVApp, PVViewer, PVDisplay.main,
 * StartDisplayList2, MemWatch and a PVFactory over a Server. Most results are found by waiting up
 * to 15 s for a showing frame with the expected title. close disposes every frame so that windows
 * do not carry over into the next test.
 */
package pdc.pv;

import static org.junit.Assert.*;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The viewer programs, each from its own start, against the PV (and CDS) server stand-ins. */
public class PVViewerTest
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

	@Test
	public void consoleViewerListOpensDisplay() throws Exception
	{
		final PVApp app = new PVApp(PVStandIns.args());
		app.setVisible(true);
		// The click runs on the event thread and completes before the frame polling starts.
		SwingUtilities.invokeAndWait(() -> app._pv._viewerButton.doClick());
		Frame list = PVStandIns.frame("PowerVisuals Display List");
		assertNotNull("display list shown", list);
		((PVDisplayList)list).displayChanged("3000", true);
		// the display's own name attribute titles its frame
		assertNotNull(PVStandIns.frame("Substation table"));
	}

	@Test
	public void viewerShowsDisplayByName() throws Exception
	{
		// -format picks the display by its name, and that name titles the frame.
		new PVViewer(new String[] { "-host", "localhost", "-port", PVStandIns.port(), "-format", "Substation" }).setVisible(true);
		assertNotNull(PVStandIns.frame("Substation"));
	}

	@Test
	public void displayMainOpensId() throws Exception
	{
		// "id 2687" is appended after the host, port and class CDS options.
		PVDisplay.main(PVStandIns.args("id", "2687"));
		assertNotNull(PVStandIns.frame("Substation"));
	}

	@Test
	public void graphicDisplayDrawsAndHitsItsVisuals() throws Exception
	{
		final PVDisplay d = new PVDisplay(PVStandIns.args("id", "2686"));
		assertNotNull(PVStandIns.frame("Demo"));
		// Waits up to 10 s for the display to open, because painting earlier could show none of
		// its visuals.
		for (int i = 0; i < 100 && !d._isOpen; i++)
			Thread.sleep(100);
		// the green filled rectangle 101 at 20,20 200x80 is drawn, nothing at 600,400
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(640, 480, java.awt.image.BufferedImage.TYPE_INT_RGB);
		// At 100,50 the pixel lies inside rectangle 101 (x 20 to 220, y 20 to 100), while 600,400
		// lies outside every visual and should stay black.
		d.paintComponent(img.getGraphics());
		assertEquals(java.awt.Color.green.getRGB(), img.getRGB(100, 50));
		assertEquals(java.awt.Color.black.getRGB(), img.getRGB(600, 400));
		// a press over it reaches that visual, not the circle 103 beside it
		SwingUtilities.invokeAndWait(() -> d.dispatchEvent(new java.awt.event.MouseEvent(d, java.awt.event.MouseEvent.MOUSE_PRESSED,
			System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON1_DOWN_MASK, 100, 50, 1, false, java.awt.event.MouseEvent.BUTTON1)));
		// The hit visual records the press point; 103 still reporting 0,0 shows it was not
		// reached.
		assertEquals(new java.awt.Point(100, 50), d.getVisual("101")._lastEventPoint);
		assertEquals(new java.awt.Point(0, 0), d.getVisual("103")._lastEventPoint);
	}

	@Test
	public void chooserThenDisplay() throws Exception
	{
		// A display id of -1 makes it show the chooser first.
		new StartDisplayList2(new String[] { "-host", "localhost", "-port", PVStandIns.port(), "-display_id", "-1" });
		Frame list = PVStandIns.frame("PowerVisuals Display List");
		assertNotNull("chooser shown when no display id is given", list);
		((PVDisplayList2)list).displayChanged("2686", true);
		assertNotNull(PVStandIns.frame("Demo"));
	}

	@Test
	public void memWatchShowsHeap() throws Exception
	{
		MemWatch m = new MemWatch();
		m.setVisible(true);
		Thread.sleep(300);
		// After 300 ms the total heap field should hold a value ending in K.
		assertTrue(m._totalField.getText().endsWith("K"));
	}

	@Test
	public void serverFactoryKeepsOnlyViewerClasses() throws Exception
	{
		// the server lists each class twice, viewer then editor class; the viewer takes PVVisuals only
		PVFactory f = new PVFactory(new Server("localhost", PVStandIns.port()));
		// Class queries must wait until the server's class list has arrived.
		f.waitForInitialization();
		assertTrue(f.getCreateFunction("Breaker") instanceof pdc.visuals.pso.Breaker);
		assertEquals("pdc.visuals.pso.Breaker", f.getClassDef("Breaker").getJavaClassName());
		f.dispose();
	}
}
