package pdc.trend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class JFCTrendTest
{
	@Test
	public void samplesAreDrawnInTheTrackColour()
	{
		JFCTrend trend = new JFCTrend(60);
		trend.setSize(400, 200);
		trend.addTrack("sin", Color.red);
		long now = System.currentTimeMillis();
		trend.setStartTime(now - 30000);
		for (int i = 0; i < 30; i++)
			trend.addSample(0, Math.sin(i / 5.0), now - 30000 + i * 1000);
		int red = redPixels(trend);
		assertTrue("red pixels " + red, red > 30);
	}

	static int redPixels(JFCTrend trend)
	{
		BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		trend.paint(g);
		g.dispose();
		int red = 0;
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 200; y++)
				if (img.getRGB(x, y) == Color.red.getRGB()) red++;
		return red;
	}

	/** A two-hour trend made before layout, then laid out 400 pixels wide, paints without hanging. */
	@Test(timeout = 10000)
	public void longPeriodMadeBeforeLayoutPaints()
	{
		JFCTrend trend = new JFCTrend(7200);
		trend.setSize(400, 200);
		trend.addTrack("sin", Color.red);
		trend.setStartTime(System.currentTimeMillis() - 3600000);
		redPixels(trend);
	}

	/** In pseudo time, samples added while the time advances are drawn without a forced update. */
	@Test
	public void pseudoTimeAdvancesTheChart()
	{
		JFCTrend trend = new JFCTrend(60);
		trend.setSize(400, 200);
		trend.addTrack("sin", Color.red);
		long t0 = System.currentTimeMillis() - 3600000;
		trend.usePseudoTime(true);
		trend.setStartTime(t0);
		trend.setPseudoTime(t0);
		redPixels(trend);
		redPixels(trend); // the first paint sets the margins, which forces this one
		for (int i = 0; i < 30; i++) {
			trend.addSample(0, Math.sin(i / 5.0), t0 + i * 1000);
			trend.setPseudoTime(t0 + i * 1000);
		}
		assertTrue(redPixels(trend) > 30);
	}

	/** Taken off the screen, the trend ends its repaint thread; put back, it starts a new one. */
	@Test
	public void repaintThreadFollowsTheScreen() throws Exception
	{
		javax.swing.JFrame f = new javax.swing.JFrame();
		JFCTrend trend = new JFCTrend(60);
		f.add(trend);
		f.pack();
		Thread t = trend._repaintThread;
		f.remove(trend);
		t.join(5000);
		assertFalse(t.isAlive());
		f.add(trend);
		assertTrue(trend._repaintThread.isAlive());
		f.dispose();
	}
}
