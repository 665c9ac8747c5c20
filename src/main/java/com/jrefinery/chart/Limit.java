/*
 * Holds the vertical position of a horizontal limit line along with the stroke and paint used to
 * draw it. The shorter constructors default to a new BasicStroke and blue paint.
 */
package com.jrefinery.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * A representation of a horizontal limit line on the diagram area.
 *
 */
public class Limit {

  /**
   * Stored as a Double object exactly as given, so it can be null; nothing here checks or unboxes
   * it.
   */
  private Double y_pos;
  private Stroke stroke;
  private Paint paint;

  public Limit(Double y) {
    this(y, new BasicStroke(), Color.blue);
  }

  public Limit(Double y, Paint paint) {
    this(y, new BasicStroke(), paint);
  }

  public Limit(Double y, Stroke stroke, Paint paint) {
    this.y_pos = y;
    this.stroke = stroke;
    this.paint = paint;
  }

  public Double getYPosition() { return y_pos; }
  public Stroke getStroke() { return stroke; }
  public Paint getPaint() { return paint; }
}
