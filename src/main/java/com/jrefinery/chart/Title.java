package com.jrefinery.chart;

import com.jrefinery.chart.event.TitleChangeEvent;
import com.jrefinery.chart.event.TitleChangeListener;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A title for a chart.  A title consists of a <code>String</code> of text and notifies
 * registered listeners whenever that text changes.
 *
 */
public abstract class Title {

  protected String title;
  protected List listeners;

  /**
   * Creates a new standard title with the specified text and font.
   *
   * @param title The text for the title.
   * @param defaultFont The font for the title.
   */
  public static Title createInstance(String title, Font defaultFont) {
    // Always returns a StandardTitle.
    return new StandardTitle(title, defaultFont);
  }

  protected Title(String title) {
    this.title = title;
    // Created here so notifyListeners can iterate it without a null check.
    this.listeners = new ArrayList();
  }

  /**
   * Returns the title of the chart.
   *
   * @return The title of the chart.
   */
  public String getTitle() {
    return title;
  }

  /**
   * Sets the title of the chart and sends a <code>TitleChangeEvent</code> to all registered
   * listeners.
   *
   * @param text The title for the chart.
   */
  public void setTitle(String text) {
    this.title = text;
    // The field is set before notifying, so listeners calling getTitle see the new text. An event
    // is sent even when the text is unchanged.
    notifyListeners(new TitleChangeEvent(this));
  }

  /**
   * Registers a listener with the title.  The listener will receive a {@link TitleChangeEvent}
   * whenever the title is changed.
   *
   * @param listener The listener to register.
   */
  public void addChangeListener(TitleChangeListener listener) {
    // No duplicate check: a listener added twice is notified twice, and one removal drops only one
    // copy.
    listeners.add(listener);
  }

  /**
   * Deregisters a listener so that it no longer receives {@link TitleChangeEvent}s from the title.
   *
   * @param listener The listener to deregister.
   */
  public void removeChangeListener(TitleChangeListener listener) {
    listeners.remove(listener);
  }

  /**
   * Draws the chart title.
   *
   * @param g2 The graphics device.
   * @param availableArea The area within which the title can be drawn.
   *
   * @return The area within which the title has been drawn.
   */
  public abstract Rectangle2D draw(Graphics2D g2, Rectangle2D availableArea);

  /**
   * Informs all registered listeners that the title has changed.
   *
   * @param evt The event to send to the listeners.
   */
  protected void notifyListeners(TitleChangeEvent evt) {
    // Listeners must not add or remove listeners from titleChanged. The ArrayList iterator would
    // then throw ConcurrentModificationException.
    Iterator iterator = listeners.iterator();
    while (iterator.hasNext()) {
      TitleChangeListener listener = (TitleChangeListener) iterator.next();
      listener.titleChanged(evt);
    }
  }

}
