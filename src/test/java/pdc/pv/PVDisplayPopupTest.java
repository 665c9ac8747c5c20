package pdc.pv;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JPopupMenu;

import org.junit.After;
import org.junit.Test;

/** A display's popup menu, its items given one item/name pair each in the display's file, shows every item. */
public class PVDisplayPopupTest
{
	stubs.pvserver.PVServer _pv;

	@After
	public void close() throws Exception
	{
		PVStandIns.disposeAll();
		_pv.stop();
	}

	static PVDisplay display(java.awt.Container c)
	{
		for (java.awt.Component k : c.getComponents())
		{
			PVDisplay d = k instanceof PVDisplay ? (PVDisplay)k : k instanceof java.awt.Container ? display((java.awt.Container)k) : null;
			if (d != null) return d;
		}
		return null;
	}

	@Test
	public void popupKeepsItsItems() throws Exception
	{
		Path dir = Files.createTempDirectory("pvpopup");
		Files.createDirectories(dir.resolve("displays"));
		Files.write(dir.resolve("classes.csv"), "PK_PVClass,name,group,declutter,javaclass\n1,PVPopupMenu,standard,0,pdc.visuals.standard.PVPopupMenu\n".getBytes());
		Files.write(dir.resolve("displays/7000.pv"), ("[display 7000]\nname=Menu\nwidth=300\nheight=200\n[PVPopupMenu 7001 7000]\nid=-1\n"
			+ "item=2686\nname=Demo\nitem=2687\nname=Substation\nitem=2690\nname=Connect\n").getBytes());
		_pv = new stubs.pvserver.PVServer(dir.toFile());
		_pv.start(0);
		PVViewer v = new PVViewer(new String[] { "-host", "localhost", "-port", "" + _pv.getPort(), "-format", "Menu" });
		v.setVisible(true);
		PVDisplay d = display(v);
		for (int i = 0; i < 100 && !d._isOpen; i++)
			Thread.sleep(100);
		java.lang.reflect.Field f = pdc.visuals.standard.PVPopupMenu.class.getDeclaredField("_popup");
		f.setAccessible(true);
		assertEquals(3, ((JPopupMenu)f.get(d.getVisual("7001"))).getComponentCount());
	}
}
