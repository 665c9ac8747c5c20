/*
 * Declares the operations a tree view must offer: getting labels, managing and clearing the
 * selection, creating and closing tree windows built from TreeNode data, scrolling to the
 * selection, and showing new visuals or single layers.
 */
package pdc.pvedit;

import java.util.Vector;

import javax.swing.tree.TreeNode;

public interface TreeInterface
{
  public void getLabel(String name, StringBuffer label);
  public void setSelection(java.util.Vector select);
  public void clearSelection();
  public void createsSelectionWindow(boolean create);
  public void closeTree(PVTreeNode file);
  public pdc.pvedit.PVTreeNode createNewTreeWindow(String label, javax.swing.tree.TreeNode nodes, boolean showWindow);
  public void setScrollSelection(boolean scroll);
  public boolean getScrollSelection();
  public void showNewVisuals(boolean value);
  public void showLayer(int layer, boolean show);
}
