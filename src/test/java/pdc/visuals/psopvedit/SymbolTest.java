/*
 * Tests psopvedit shapes. A Symbol paints its text at its location, and a multi-point Connector
 * without points is hit on its straight line. Rotation is brought into 0 to 360, undo exposes its
 * resource attribute by name, and bypass ends count as connected.
 */
package pdc.visuals.psopvedit;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class SymbolTest
{
	@Test
	public void symbolDrawsItsTextInItsArea()
	{
		Symbol s = new Symbol();
		s.setColor(Color.yellow);
		s.setFont(new Font("Dialog", Font.BOLD, 12));
		s.setBounds(20, 30, 0, 0);
		s._value = "SYM";
		// A fresh RGB image is black, so only pixels the symbol draws in yellow are counted.
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		s.paintSymbol(g);
		// the text lies below and right of the symbol's location, within one line's height
		int in = 0, out = 0;
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 100; y++)
				if (img.getRGB(x, y) == Color.yellow.getRGB())
				{
					// In the area means right of x=20 and from y=30 down one font-metrics line
					// height.
					if (x >= 20 && y >= 30 && y < 30 + g.getFontMetrics().getHeight()) in++;
					else out++;
				}
		assertTrue("text pixels in its area " + in, in > 10);
		assertEquals(0, out);
	}

	@Test
	public void multiPointConnectorWithoutPointsIsHitOnItsLine()
	{
		Connector c = new Connector(null, "1", 10, 10, 100, 10);
		c._set("multipleHandle", "true");
		assertTrue(c.hitTest(50, 10));
	}

	@Test
	public void negativeRotationSnapsIntoAQuarterTurn()
	{
		Breaker b = new Breaker();
		// -90 plus a full turn of 360 gives 270.
		b._set("rotation", "-90");
		assertEquals("270", b.get("rotation"));
	}

	@Test
	public void undoResourceIsSavedUnderTheNameItIsReadBy()
	{
		undo u = new undo();
		u._set("count", "1");
		u._set("resource0", "55");
		java.util.Vector a = u.getAttributes();
		assertEquals("55", u.get((String)a.lastElement()));
	}

	@Test
	public void bypassEndNamedWithDeviceAndTerminalIsConnected()
	{
		bypass b = new bypass(null, "1");
		b._set("@device1", "10");
		b._set("T1", "T1");
		b._set("T2", "T2");
		b._set("@device2", "11");
		// Both ends are named by an @device attribute and a terminal attribute.
		assertTrue(b.isHandleConnected(0));
		assertTrue(b.isHandleConnected(1));
	}
}
