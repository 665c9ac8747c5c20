// Stand-in for the old charting library's default category data source: a Number[series][category]
// matrix with series names and category labels, handed on to a jfreechart 1.5 category dataset.
package com.jrefinery.chart;

import org.jfree.data.category.DefaultCategoryDataset;

public class DefaultCategoryDataSource implements CategoryDataSource {

  private Number[][] data;
  private String[] seriesNames;
  private Object[] categories;

  public DefaultCategoryDataSource(Number[][] data) {
    this.data = data;
  }

  public void setSeriesNames(String[] names) {
    this.seriesNames = names;
  }

  public void setCategories(Object[] categories) {
    this.categories = categories;
  }

  public int getSeriesCount() {
    return data == null ? 0 : data.length;
  }

  public String getSeriesName(int series) {
    if (seriesNames != null && series < seriesNames.length && seriesNames[series] != null) {
      return seriesNames[series];
    }
    return "Series " + (series + 1);
  }

  public int getCategoryCount() {
    return (data == null || data.length == 0) ? 0 : data[0].length;
  }

  public Object getCategory(int index) {
    if (categories != null && index < categories.length && categories[index] != null) {
      return categories[index];
    }
    return "Category " + (index + 1);
  }

  public Number getValue(int series, int category) {
    return data[series][category];
  }

  /** The jfreechart dataset of a category data source; keys keep their position, so equal labels stay apart. */
  static DefaultCategoryDataset toDataset(CategoryDataSource source) {
    DefaultCategoryDataset set = new DefaultCategoryDataset();
    if (source == null) return set;
    for (int s = 0; s < source.getSeriesCount(); s++) {
      Key row = new Key(s, source.getSeriesName(s));
      for (int c = 0; c < source.getCategoryCount(); c++) {
        set.addValue(source.getValue(s, c), row, new Key(c, String.valueOf(source.getCategory(c))));
      }
    }
    return set;
  }

  /** A series or category key: ordered and told apart by position, shown by its label. */
  static class Key implements Comparable {
    final int index;
    final String label;

    Key(int index, String label) {
      this.index = index;
      this.label = label;
    }

    public int compareTo(Object o) {
      return Integer.compare(index, ((Key) o).index);
    }

    public boolean equals(Object o) {
      return o instanceof Key && ((Key) o).index == index;
    }

    public int hashCode() {
      return index;
    }

    public String toString() {
      return label;
    }
  }
}
