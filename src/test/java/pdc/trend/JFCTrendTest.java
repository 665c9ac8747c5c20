package pdc.trend;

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
		BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		trend.paint(g);
		g.dispose();
		int red = 0;
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 200; y++)
				if (img.getRGB(x, y) == Color.red.getRGB()) red++;
		assertTrue("red pixels " + red, red > 30);
	}
}
