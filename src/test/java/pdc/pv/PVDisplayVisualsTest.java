/*
 * Checks visuals that the viewer builds from server-sent display data. Each test writes a
 * temporary data folder holding a one-row class table and a display 7000 with a single object
 * 7001. It serves that folder from a new PVServer and opens a PVViewer on the display named Show.
 * It then reads private fields of the built visual by reflection. The server is kept in _pv so
 * that close can stop it once the frames are disposed.
 */
package pdc.pv;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JPopupMenu;

import org.junit.After;
import org.junit.Test;

/** Visuals that the viewer builds from what the server sends: a popup menu's items, an EntryField's fields. */
public class PVDisplayVisualsTest
{
	stubs.pvserver.PVServer _pv;

	@After
	public void close() throws Exception
	{
		PVStandIns.disposeAll();
		_pv.stop();
	}

	/**
	 * Depth-first search through nested containers that returns the first PVDisplay found, or
	 * null.
	 */
	static PVDisplay display(java.awt.Container c)
	{
		for (java.awt.Component k : c.getComponents())
		{
			PVDisplay d = k instanceof PVDisplay ? (PVDisplay)k : k instanceof java.awt.Container ? display((java.awt.Container)k) : null;
			if (d != null) return d;
		}
		return null;
	}

	/** PVViewer on display 7000 "Show" of a data folder with one class and that display's objects. */
	PVDisplay show(String cls, String objects) throws Exception
	{
		Path dir = Files.createTempDirectory("pvvisuals");
		Files.createDirectories(dir.resolve("displays"));
		Files.write(dir.resolve("classes.csv"), ("PK_PVClass,name,group,declutter,javaclass\n1," + cls + ",standard,0,pdc.visuals.standard." + cls + "\n").getBytes());
		// The object's section names the class, the id 7001 and the display 7000; the objects text
		// is appended as its key=value lines.
		Files.write(dir.resolve("displays/7000.pv"), ("[display 7000]\nname=Show\nwidth=300\nheight=200\n[" + cls + " 7001 7000]\n" + objects).getBytes());
		_pv = new stubs.pvserver.PVServer(dir.toFile());
		_pv.start(0);
		// The port the viewer connects to is read back from the server after start(0).
		PVViewer v = new PVViewer(new String[] { "-host", "localhost", "-port", "" + _pv.getPort(), "-format", "Show" });
		v.setVisible(true);
		PVDisplay d = display(v);
		// Polls for up to 10 s, then returns the display even if it is still not open, so the
		// later asserts fail rather than this method.
		for (int i = 0; i < 100 && !d._isOpen; i++)
			Thread.sleep(100);
		return d;
	}

	static Object field(Class<?> c, String name, Object o) throws Exception
	{
		java.lang.reflect.Field f = c.getDeclaredField(name);
		// setAccessible lets the private fields named by the tests be read.
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void popupKeepsItsItems() throws Exception
	{
		// Three item/name pairs should give three menu components.
		PVDisplay d = show("PVPopupMenu", "id=-1\nitem=2686\nname=Demo\nitem=2687\nname=Substation\nitem=2690\nname=Connect\n");
		assertEquals(3, ((JPopupMenu)field(pdc.visuals.standard.PVPopupMenu.class, "_popup", d.getVisual("7001"))).getComponentCount());
	}

	@Test
	public void entryFieldRowsKeepTheirValues() throws Exception
	{
		// rowCount=2 should give two components in the fields panel, holding value and value2.
		PVDisplay d = show("PVEntryField", "rowCount=2\nvalue=a\nvalue2=b\n");
		PVVisual v = d.getVisual("7001");
		assertEquals(2, ((java.awt.Container)field(pdc.visuals.standard.PVEntryField.class, "_fieldsPanel", v)).getComponentCount());
		assertEquals("a", v.get("value"));
		assertEquals("b", v.get("value2"));
	}

	@Test
	public void entryFieldBuildsItsFields() throws Exception
	{
		PVDisplay d = show("EntryField", "x=40\ny=40\nrowCount=1\nvalue=132.5\nlabel=kV\n");
		// _entryLabel holds one component per row, so rowCount=1 gives one.
		java.util.Vector<?> fields = (java.util.Vector<?>)field(pdc.visuals.standard.EntryField.class, "_entryLabel", d.getVisual("7001"));
		assertEquals(1, fields.size());
		// the field stands on the display, with a size
		java.awt.Component f = (java.awt.Component)fields.elementAt(0);
		assertSame(d, f.getParent());
		assertTrue(f.getWidth() > 0);
	}
}
