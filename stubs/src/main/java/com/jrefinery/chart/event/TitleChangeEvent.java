// Stand-in for the old charting library's title change event: sent by com.jrefinery.chart.Title
// to its listeners when the title text or font changes.
package com.jrefinery.chart.event;

import java.util.EventObject;

import com.jrefinery.chart.Title;

public class TitleChangeEvent extends EventObject {

  public TitleChangeEvent(Title title) {
    super(title);
  }

  public Title getTitle() {
    return (Title) getSource();
  }
}
