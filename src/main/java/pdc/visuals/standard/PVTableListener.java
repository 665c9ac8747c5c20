/*
 * Callback interface that is told the index of a table cell whose value has changed.
 */
package pdc.visuals.standard;

public interface PVTableListener
{
    public void pvValueChanged(int cell);
}
