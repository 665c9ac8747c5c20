/*
 * Bundles one straight segment with the stroke and paint used to draw it. The four-coordinate
 * constructor defaults to a new BasicStroke and blue paint.
 */
package com.jrefinery.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * A container for a line plotted on a particular background.
 *
 */
public class Line {

  private Line2D line;
  private Stroke stroke;
  private Paint paint;

  public Line(double x1, double y1, double x2, double y2) {
    this(x1, y1, x2, y2, new BasicStroke(), Color.blue);
  }

  public Line(double x1, double y1, double x2, double y2, Stroke stroke, Paint paint) {
    // The coordinates are wrapped in a Line2D.Double, so they keep double precision, and getLine
    // hands back this same object rather than a copy.
    this.line = new Line2D.Double(x1, y1, x2, y2);
    this.stroke = stroke;
    this.paint = paint;
  }

  public Line2D getLine() { return line; }
  public Stroke getStroke() { return stroke; }
  public Paint getPaint() { return paint; }
}
