/*
 * Callback that PVDisplayList calls once its display tree is built.
 */
package pdc.pvedit;

public interface PVDisplayListInterface
{
  public void initDone();
}
