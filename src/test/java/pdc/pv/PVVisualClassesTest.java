/*
 * Cross-checks the visual classes against the class tables and exercises a few visuals in open
 * displays. The first test lists the compiled classes of four visual packages under
 * target/classes. It requires every concrete public one to be produced by a row of pv_class.csv,
 * the server's classes.csv or pvedit_class.csv, through the matching factory. The other tests
 * check that a class image attribute reaches both factories, the Clock and Button on display 6000,
 * BusSection sizing, a zoom round trip, and handle placement on display 6001. Servers are started
 * by PVStandIns before each test, and every frame is disposed after it.
 */
package pdc.pv;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pdc.cds.CDSFactory;

/** The visual classes through the class tables: a row for each, the rows' extra fields, Clock and Button in a display. */
public class PVVisualClassesTest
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

	/** Classes of the factory's create functions for the names in column col of a class table. */
	static Set<Class<?>> loaded(String table, int col, Function<String, Object> create) throws Exception
	{
		Set<Class<?>> s = new HashSet<Class<?>>();
		java.util.List<String> rows = Files.readAllLines(new File(table).toPath());
		// Skips the header row and splits each row on plain commas; with col 3, a row a,b,c,X
		// passes X to create. A name that throws NoSuchElementException adds nothing, so its class
		// shows up as missing.
		for (String l : rows.subList(1, rows.size()))
			try { s.add(create.apply(l.split(",")[col]).getClass()); } catch (java.util.NoSuchElementException e) { }
		return s;
	}

	/** The concrete public visual classes (subclasses of base) of a package, but the power-system base class. */
	static Set<Class<?>> visuals(String pkg, Class<?> base) throws Exception
	{
		Set<Class<?>> s = new HashSet<Class<?>>();
		// Needs the build output; File.list gives null when the directory is absent.
		for (String f : new File("target/classes/" + pkg.replace('.', '/')).list())
		{
			// Skips non-class files, nested or anonymous classes (names with $), and any name
			// starting with PowerSystemObject.
			if (!f.endsWith(".class") || f.contains("$") || f.startsWith("PowerSystemObject")) continue;
			// Dropping six characters strips ".class", so "Breaker.class" becomes pkg.Breaker.
			Class<?> c = Class.forName(pkg + "." + f.substring(0, f.length() - 6));
			// Only public, non-abstract subclasses of base count.
			if (base.isAssignableFrom(c) && Modifier.isPublic(c.getModifiers()) && !Modifier.isAbstract(c.getModifiers()))
				s.add(c);
		}
		return s;
	}

	@Test
	public void everyVisualClassHasARowThatLoads() throws Exception
	{
		CDSFactory cf = CDSFactory.loadFactory(PVStandIns.FN);
		// The viewer and editor factories read their class tables through the CSV CDS, while the
		// third factory gets its classes from the PV server.
		PVFactory viewer = new PVFactory(cf, (pdc.cds.CDS)cf.getCDS("pv_class", true));
		pdc.pvedit.PVFactory editor = new pdc.pvedit.PVFactory(cf, (pdc.cds.CDS)cf.getCDS("pvedit_class", true));
		PVFactory server = new PVFactory(new Server("localhost", PVStandIns.port()));
		server.waitForInitialization();
		Set<Class<?>> v = visuals("pdc.visuals.standard", PVVisual.class);
		v.addAll(visuals("pdc.visuals.pso", PVVisual.class));
		Set<Class<?>> e = visuals("pdc.visuals.standardpvedit", pdc.pvedit.Visual.class);
		e.addAll(visuals("pdc.visuals.psopvedit", pdc.pvedit.Visual.class));
		// Set difference: classes in the packages that no row of the table produces; each table
		// must leave it empty.
		Set<Class<?>> missing = new HashSet<Class<?>>(v);
		missing.removeAll(loaded("config/pv/pv_class.csv", 3, viewer::getCreateFunction));
		assertEquals("pv_class", new HashSet<Class<?>>(), missing);
		missing = new HashSet<Class<?>>(v);
		// The server's classes.csv holds the class name in column 1, whereas the two config tables
		// hold it in column 3.
		missing.removeAll(loaded("pvdata/classes.csv", 1, server::getCreateFunction));
		assertEquals("classes.csv", new HashSet<Class<?>>(), missing);
		missing = new HashSet<Class<?>>(e);
		missing.removeAll(loaded("config/pvedit/pvedit_class.csv", 3, editor::getCreateFunction));
		assertEquals("pvedit_class", new HashSet<Class<?>>(), missing);
		server.dispose();
	}

	@Test
	public void classRowImageReachesTheFactory() throws Exception
	{
		PVFactory server = new PVFactory(new Server("localhost", PVStandIns.port()));
		server.waitForInitialization();
		// The image URL from the class row must come back from both the server factory and the
		// editor factory.
		assertEquals("/pdc/images/pv/subway.gif", server.getAttributeForClass("TwoTerminalDeviceImage", "imageurl"));
		server.dispose();
		CDSFactory cf = CDSFactory.loadFactory(PVStandIns.FN);
		pdc.pvedit.PVFactory editor = new pdc.pvedit.PVFactory(cf, (pdc.cds.CDS)cf.getCDS("pvedit_class", true));
		assertEquals("/pdc/images/pv/subway.gif", editor.getAttributeForClass("TwoTerminalDeviceImage", "imageurl"));
	}

	/** Display 6000 "All standard" open in a PVDisplay. */
	static PVDisplay open() throws Exception
	{
		PVDisplay d = new PVDisplay(PVStandIns.args("id", "6000"));
		assertNotNull(PVStandIns.frame("All standard"));
		for (int i = 0; i < 100 && !d._isOpen; i++)
			Thread.sleep(100);
		return d;
	}

	@Test
	public void displayCreatesItsClock() throws Exception
	{
		pdc.visuals.standard.PVClock c = (pdc.visuals.standard.PVClock)open().getVisual("6104");
		// the server's time replaces the display's 12:00:00
		for (int i = 0; i < 30 && c.get("time").equals("12:00:00"); i++) Thread.sleep(100);
		assertNotEquals("12:00:00", c.get("time"));
	}

	@Test
	public void buttonPaintsItsValue() throws Exception
	{
		PVDisplay d = open();
		// the gray Button 6105 at 560,20 90x30 with value Press: white text inside its bevel
		BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		d.paintComponent(img.getGraphics());
		// Scans x 566 to 644 and y 26 to 44, which is the button at 560,20 90x30 inset by 6 px,
		// and counts white pixels; more than 10 means text was drawn.
		int white = 0;
		for (int x = 566; x < 645; x++)
			for (int y = 26; y < 45; y++)
				if (img.getRGB(x, y) == java.awt.Color.white.getRGB()) white++;
		assertTrue("text pixels " + white, white > 10);
	}

	@Test
	public void busSectionKeepsItsSize()
	{
		pdc.visuals.pso.BusSection b = new pdc.visuals.pso.BusSection(100, 100, "1", false);
		b.setSize(60, 10);
		java.awt.Rectangle r = new java.awt.Rectangle(b.getBounds());
		// Setting the size to the bounds just read must leave the bounds unchanged, and the width
		// must still be the 60 that was set.
		b.setSize(r.width, r.height);
		assertEquals(60, r.width);
		assertEquals(r, b.getBounds());
	}

	@Test
	public void zoomBackTo100RestoresBounds() throws Exception
	{
		// the Button 6105 at 560,20 90x30, zoomed to 150 and back to 100, is where it was
		PVVisual b = open().getVisual("6105");
		// Zooming to 150 and back to 100 must restore the exact rectangle, with no rounding drift.
		b.setZoom(150);
		b.setZoom(100);
		assertEquals(new java.awt.Rectangle(560, 20, 90, 30), b.getBounds());
	}

	/** GroundCapacitor 6212 and Line2 6217 of display 6001 "All pso", 48x48, at each rotation: each handle's centre is on the drawing. */
	@Test
	public void psoHandlesSitOnTheDrawnTerminals() throws Exception
	{
		PVDisplay d = new PVDisplay(PVStandIns.args("id", "6001"));
		assertNotNull(PVStandIns.frame("All pso"));
		for (int i = 0; i < 100 && !d._isOpen; i++)
			Thread.sleep(100);
		// Two visuals at four rotations (0, 90, 180, 270) give eight paints in all.
		for (String id : new String[] { "6212", "6217" })
			for (int r = 0; r < 360; r += 90)
			{
				PVVisual v = d.getVisual(id);
				// The bounds are reset on every pass so that each rotation starts from the same
				// 48x48 box at 100,100.
				v.setBounds(100, 100, 48, 48);
				v.set("rotation", "" + r);
				BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
				v.paintComponent(img.getGraphics());
				for (PVHandle h : v.getHandles(v))
				{
					java.awt.Rectangle b = h.getBounds();
					// With the alpha masked off, the pixel at each handle's centre must be
					// non-black, meaning the drawing covers it.
					assertNotEquals(id + " rotation " + r + " " + h.getName(), 0, img.getRGB(b.x + b.width / 2, b.y + b.height / 2) & 0xffffff);
				}
			}
	}
}
