/*
 * Callbacks the filters dialog makes on apply, reset and close.
 */
package pdc.pvedit;

public interface PVFiltersDialogInterface
{

  public void filterChanged(PVFilter f);
  public void filterDialogClose();
  public void setDefaultSettings();

}
