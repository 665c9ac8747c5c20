// Stand-in for the old charting library's title change listener.
package com.jrefinery.chart.event;

import java.util.EventListener;

public interface TitleChangeListener extends EventListener {

  public void titleChanged(TitleChangeEvent event);
}
