package pdc.objmgr;

import pdc.utils.Properties;

/**
 * The field receives information of all the selected items
 * and the full row of the first selected value.
 */

public interface LinkFieldSelectionInterface  {

    /**
     * rows and rowcount cover every selection. displayvalue, returnvalue and row describe only the
     * first selected row.
     */
    public void selectedFieldData(int []rows, int rowcount, String displayvalue, String returnvalue, Properties row);
}
