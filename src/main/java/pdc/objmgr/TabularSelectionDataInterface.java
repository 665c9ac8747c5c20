/*
 * Callback that receives the selected row indices and their count.
 */
package pdc.objmgr;

public interface TabularSelectionDataInterface{
    public void selectedRows(int[] rows, int selectedCount);
}
