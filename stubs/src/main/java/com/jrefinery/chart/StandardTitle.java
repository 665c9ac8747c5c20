// Stand-in for the old charting library's standard title: text and font; a change is sent to the
// listeners (the JFreeChart stand-in, which hands it on to its jfreechart 1.5 text title).
package com.jrefinery.chart;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import com.jrefinery.chart.event.TitleChangeEvent;

public class StandardTitle extends Title {

  private Font titleFont;

  public StandardTitle(String title, Font font) {
    super(title);
    this.titleFont = font;
  }

  public Font getTitleFont() {
    return titleFont;
  }

  public void setTitleFont(Font font) {
    this.titleFont = font;
    notifyListeners(new TitleChangeEvent(this));
  }

  public Rectangle2D draw(Graphics2D g2, Rectangle2D availableArea) {
    g2.setFont(titleFont);
    FontMetrics fm = g2.getFontMetrics();
    double w = fm.stringWidth(title);
    double x = availableArea.getX() + (availableArea.getWidth() - w) / 2;
    g2.drawString(title, (float) x, (float) (availableArea.getY() + fm.getAscent()));
    return new Rectangle2D.Double(availableArea.getX(), availableArea.getY(), availableArea.getWidth(), fm.getHeight());
  }
}
