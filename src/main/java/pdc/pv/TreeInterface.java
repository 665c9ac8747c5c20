/*
 * Declares what a tree view must offer: labels for nodes, setting and clearing the selection,
 * opening and closing tree windows, and scrolling to the selection.
 */
package pdc.pv;

import java.util.Vector;

import javax.swing.tree.TreeNode;

public interface TreeInterface {

   public void getLabel(String s, StringBuffer sb);

   public void setSelection(Vector selection);
   public void setTreeNode(TreeNode ptn);
   
   public void clearSelection() ;
   public void createsSelectionWindow(boolean create);

   public void closeTree(PVTreeNode n);

   public PVTreeNode createNewTreeWindow(String title, TreeNode top, boolean selectionWindow);
   
   public void setScrollSelection(boolean b);
   public boolean getScrollSelection();

}
