/*
 * Wraps a Visual as the user object of a tree node, so that the JTree shows the visual's label
 * while callers can reach its id, parent id, type, properties and layer mask. The label is read
 * once and cached by toString until setString replaces it.
 */
package pdc.pvedit;

import javax.swing.tree.DefaultMutableTreeNode;

public class PVTreeObject 
{
    Visual         _visual = null;
    String         _string = null;
    DefaultMutableTreeNode _parentTree = null; // add the parent tree node

    public PVTreeObject(Visual v) 
    {
      _visual = v;
      if( _visual == null )
      {
          Log.info("*** PVTreeNode.Constructor No visual was set");
          System.out.println("*** PVTreeNode.Constructor No visual was set");
      }
    }

    public Visual   getVisual()
    {
        return _visual;
    }

    public String getId()
    {
        return _visual.getId();
    }

    public String getPid()
    {
        // Null when the visual has no parent.
        String pid = null;
        Visual v = _visual.getVisualParent();
        if( v != null )
            pid = v.getId();
        return pid;
    }

    public String getType()
    {
        return _visual.getType();
    }

    public String getProperty(String name)
    {
        return _visual.get(name);
    }

    /**
     * Returns -1 when the property is missing or not an integer; for example, "12" gives 12 and
     * "x" gives -1.
     */
    public int getIntProperty(String name)
    {
        String str =  _visual.get(name);
        int p = -1;
        if( str != null )
        {
            try 
            {
                p = Integer.parseInt(str);
            }
            catch(Exception t) 
            {
               	p = -1;
            }
        }
        return p;
    }

    public void setTreeNode(DefaultMutableTreeNode t)
    {
        _parentTree = t;
    }

    public DefaultMutableTreeNode getTreeNode()
    {
        return _parentTree;
    }
    
    public void set(String name, String value)
    {
        // A null name is ignored.
        if(name != null)
            _visual.set(name, value, true);
    }

    public String toString() 
    {
        // Later label changes on the visual are not shown unless setString replaces the cache;
        // setString(null) makes the next call read the label again.
        if (_string == null)
            _string = _visual.getLabelString();
        return _string;
    }

    public int getLayer()
    {
       return _visual.layerMask(); 
    }

    public void setLayer(int layer)
    {
         _visual.layerMask(layer);
    }    

    /**
     * A null or non-numeric string leaves the layer mask unchanged; "7" sets it to 7.
     */
    public void setLayer(String layer)
    {
        int newBit = -1;
        if( layer != null )
        {
            newBit = _visual.layerMask();
            try 
            {
                newBit  =  Integer.parseInt(layer);
                _visual.layerMask(newBit);
            }
            catch(Exception t) 
            {
            }
        }
    }    

    public void setString(String s)
    {
        _string = s;
    }
}
