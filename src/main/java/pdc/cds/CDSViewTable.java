/*
 * A JTable whose column widths follow one of three modes, and which handles table model changes
 * later rather than at once. tableChanged(TableModelEvent) only sets flags. After initialize
 * starts CheckDataThread, that thread polls the flags about once a second and runs the follow-up
 * work on the Swing event thread. A structure change rebuilds the headers and widths through
 * processEvents, and a data change is passed to JTable as a full refresh. getSelectedRow falls
 * back to the last row passed to changeSelection, so callers still get a row after the selection
 * is lost.
 */
package pdc.cds;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CDSViewTable extends javax.swing.JTable {
	/**
	 * Row index from the latest changeSelection call, or -1 once clearSelection or
	 * clearIndexSelection has run.
	 */
	int _lastIndex = -1;

	public static final int _WidhtColumnPercentage = 1;
	public static final int _CDSColumnPercentage = 2;
	public static final int _CDSColumnWidth = 3;
	/**
	 * Selects the branch in calculateColumnsWidth; the default spreads the width evenly.
	 */
	int _widthMode = _WidhtColumnPercentage;
	private int _eventWaitTime = 1000;
	CheckDataThread _eventThread = null;
	/**
	 * Both flags are set by tableChanged and read in the runnable that CheckDataThread passes to
	 * invokeAndWait, so they are volatile.
	 */
	volatile boolean _eventStructureChanged = false;
	volatile boolean _eventDataChanged = false;

	/**
	 * Every constructor turns automatic resizing off so the preferred widths set later are kept.
	 */
	public CDSViewTable(TableModel dm) {
		super(dm);

		this.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
	}

	public CDSViewTable() {
		super();

		this.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
	}

	public CDSViewTable(int numRows, int numColumns) {
		super(numRows, numColumns);

		this.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
	}

	public CDSViewTable(Object rowData[][], Object columnNames[]) {
		super(rowData, columnNames);

		this.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
	}

	public CDSViewTable(java.util.Vector rowData, java.util.Vector columnNames) {
		super(rowData, columnNames);

		this.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
	}

	public CDSViewTable(TableModel dm, TableColumnModel cm) {
		super(dm, cm);

		this.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
	}

	public CDSViewTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
		super(dm, cm, sm);

		this.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
	}

	/**
	 * Sizes the columns first, then starts the polling thread that applies later model changes.
	 */
	public void initialize(Rectangle bounds) {
		calculateColumnsWidth(bounds);
		_eventThread = new CheckDataThread();
		_eventThread.start();
	}

	public void calculateColumnsWidth(Rectangle bounds) {
		// A null argument means the table's current bounds are used.
		if (bounds == null)
			bounds = this.getBounds();

		if (_widthMode == _WidhtColumnPercentage) {
			setColumnPercentageWidth(bounds);
		} else if (_widthMode == _CDSColumnPercentage)
			setCDSColumnPercentageWidth(bounds);
		else if (_widthMode == _CDSColumnWidth)
			setColumnWidths();
	}

	public void setWidthMode(int mode) {
		System.out.println("CDSViewTable.setWidthMode to " + mode);
		_widthMode = mode;
	}

	public void setColumnWidths() {
		TableModel model = getModel();
		CDSTableModel tm = null;
		// Only a CDSTableModel supplies widths; any other model only gets the revalidation below.
		if (model != null && model instanceof CDSTableModel) {
			tm = (CDSTableModel) model;
		}

		if (tm != null) {
			int cnt = this.getColumnCount();
			for (int i = 0; i < cnt; i++) {
				this.setColumnPreferredWidth(tm.getColumnName(i), tm.getColumnWidth(i));
			}
		}

		invalidate();
		this.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		validate();
	}

	public void setColumnPercentageWidth() {
		this.setColumnPercentageWidth(this.getBounds());
	}

	public void setColumnPercentageWidth(Rectangle bounds) {
		double tw = bounds.width;

		// A zero width means the table has not been laid out yet, so the columns are left as they
		// are.
		if (tw == 0)
			return;

		TableModel tm = this.getModel();
		int count = tm.getColumnCount();
		if (count == 0)
			return;

		// Integer division before the result is widened, e.g. 3 columns give p = 33.0, so a
		// 300-pixel table gives each column 99 pixels.
		double p = 100 / count;
		int tp = 0;
		for (int i = 0; i < count; i++) {
			int sz = (int) (p * tw / 100);
			tp += sz;
			this.setColumnPreferredPixelWidth(tm.getColumnName(i), sz);
		}

		invalidate();
		this.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		validate();
	}

	public void setCDSColumnPercentageWidth() {
		this.setCDSColumnPercentageWidth(this.getBounds());
	}

	public void setCDSColumnPercentageWidth(Rectangle bounds) {
		TableModel tm = this.getModel();
		if (tm instanceof CDSTableModel) {
			int dbg = 0;
			int pdbg = 0;
			CDSTableModel model = (CDSTableModel) tm;
			model.getTotalWidth();
			int tw = bounds.width;

			if (tw == 0)
				return;

			int pdbgn = 0;
			for (int i = 0; i < model.getColumnCount(); i++) {
				int w = model.getPercentageWidth(i);
				int wn = model.getColumnWidth(i);
				dbg += w;

				// Percentage of the bounds width, e.g. 25 percent of 400 pixels gives 100.
				int sz = (w * tw) / 100;
				int szn = (wn * tw) / 100;
				pdbg += sz;
				pdbgn += szn;
				this.setColumnPreferredPixelWidth(model.getColumnName(i), sz);
			}

			for (int i = 0; i < getColumnCount(); i++) {
				String nm = getColumnName(i);
				TableColumn tc = getColumn(nm);
			}

			invalidate();
			this.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			validate();
		}
	}

	/**
	 *  Sets the preferred width of the named column, measured in widths of the character 'W'.
	 */
	private void setColumnPreferredWidth(String cname, int w) {
		try {
			TableColumn tcol = this.getColumn(cname);
			if (tcol != null && w > 0) {
				Font f = getFont();
				FontMetrics fm = getFontMetrics(f);
				int wd = fm.charWidth('W');

				// Converts a width counted in characters to pixels, e.g. 10 characters with an
				// 8-pixel 'W' gives 80.
				w = w * wd;
				tcol.setPreferredWidth(w);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 *  Sets the preferred width of the named column in pixels.
	 */
	private void setColumnPreferredPixelWidth(String cname, int w) {
		try {
			TableColumn tcol = this.getColumn(cname);
			if (tcol != null && w > 0)
				tcol.setPreferredWidth(w);
		} catch (Exception ex) {
		}
	}

	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
		super.changeSelection(rowIndex, columnIndex, toggle, extend);
		_lastIndex = rowIndex;
	}

	public void clearIndexSelection() {
		_lastIndex = -1;
	}

	public void clearSelection() {
		this.clearIndexSelection();
		super.clearSelection();
	}

	/**
	 *  Returns the selected row, or the last row selected if there is no current selection.
	 */
	public int getSelectedRow() {
		int sel = super.getSelectedRow();
		if (sel == -1) {
			sel = _lastIndex;
		}
		return sel;
	}

	/**
	 *  Only records the kind of change; the CheckDataThread processes it later.
	 */
	public void tableChanged(TableModelEvent e) {
		// A null event, or a first row of -1 (the header-row marker JTable uses for structure
		// changes), is treated as a structure change. Anything else is recorded as a data change.
		if (e != null && e.getFirstRow() != -1)
			_eventDataChanged = true;
		else
			_eventStructureChanged = true;
	}

	/**
	 *  Makes the column model match the table model's columns and names.
	 */
	public synchronized void setHeaders() {
		TableModel m = getModel();

		if (m != null) {
			TableColumnModel tm = this.getColumnModel();
			if (tm != null) {
				int count = tm.getColumnCount();

				int mcnt = m.getColumnCount();
				// New columns get the model index i; extra columns are removed from the end so
				// that the earlier indices stay valid.
				if (mcnt > count) {
					for (int i = count; i < mcnt; i++) {
						TableColumn tc = new TableColumn(i);
						this.addColumn(tc);
					}
				} else if (mcnt < count) {
					for (int col = count - 1; col >= mcnt; col--) {
						TableColumn tc = tm.getColumn(col);
						if (tc != null) {
							tm.removeColumn(tc);
						}
					}
				}

				if (mcnt != tm.getColumnCount()) {
					System.out.println("$$$$$$$$$ The counts are different!!!! =(");
				}

				// The header value and identifier both become the model's column name, which the
				// width setters look up through getColumn.
				for (int col = 0; col < mcnt; col++) {
					TableColumn tc = tm.getColumn(col);
					java.lang.String nm = m.getColumnName(col);
					tc.setHeaderValue(nm);
					tc.setIdentifier(nm);
				}
			}
		} else {
			System.out.println("CDSVTable.setHeaders. no table model was found");
		}

	}

	public void tableChanged(boolean b) {
		_eventDataChanged = false;
		// Goes straight to JTable's handler with an all-rows event, bypassing the flag-setting
		// override above.
		super.tableChanged(new TableModelEvent(getModel()));
	}

	public void processEvents() {
		try {
			setHeaders();
			this.calculateColumnsWidth(this.getBounds());
			// The flag is cleared only when no exception occurs, so a failed rebuild is tried
			// again on the next poll. A pending data change stays flagged and is handled on a
			// later pass.
			_eventStructureChanged = false;
		} catch (Exception ex) {
			System.out.println("CDSVT.tableChanged Error " + ex + " setting headers");
		}
		revalidate();
		repaint();
	}

	class CheckDataThread implements Runnable {
		Thread _thread = null;
		volatile boolean _shouldBeRunning = false;

		public CheckDataThread() {
			super();
		}

		public void start() {
			// Only starts a thread while none is recorded, so repeated calls do not start extra
			// threads.
			if (_thread == null) {
				_thread = new Thread(this);
				_shouldBeRunning = true;
				_thread.start();
			}
		}

		/**
		 * The loop exits after its current wait, and run then clears _thread.
		 */
		public void stop() {
			_shouldBeRunning = false;
		}

		public void run() {
			while (_shouldBeRunning) {
				try {
					// Blocks the polling thread until the event thread has finished, so a
					// structure change takes priority over a data change in the same pass.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							if (_eventStructureChanged)
								processEvents();
							else {
								if (_eventDataChanged) {
									tableChanged(true);
								}
							}
						}
					});
				} catch (Exception ex) {
				}
				try {
					// The wait between checks sets the refresh rate, about once per second with
					// the 1000 ms default.
					Thread.sleep(_eventWaitTime);
				} catch (Exception ex) {
				}
			}
			_thread = null;
			_shouldBeRunning = false;
		}
	}
}
