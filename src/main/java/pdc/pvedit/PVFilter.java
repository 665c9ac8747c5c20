package pdc.pvedit;

import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

import pdc.utils.Properties;

/** 
  * PVFilters are used by FilterPanels to apply filters to the VisualsList 
  * Visuals.
  *<p>
  * It filters following informations at the moment:<br>
  * 1. types: a list of excluded types (by example "Visual");<br>
  *    if it's in the excluded types it's rejected;<br>
  * 2. layer mask: only is checked if this is > 0; in this case the visual
  *    layers must contains some of the flow filter layers; if not the visual is
  *    excluded;<br>
  * 3. connectivity: the Visual must have the same connection state specified in the
  *    filter; this is only used if the connectivity is set to true.<br>
  *
  */

public class PVFilter
{
    /**
     * Stored only; contains() does not look at the name, so setting it never changes which Visuals
     * are accepted.
     */
    String _name = null;

    //base layer are the Visuals and the Newvisuals, so all the visuals by default
    int _layers = 0xffff;

    /**
     * When false, _isConnected is ignored by contains(); when true, a Visual passes only if its
     * connection state equals _isConnected.
     */
    boolean _connectivity = false;

    boolean _isConnected = false;

    boolean _debug = false;


    /**
     * Holds the excluded type names. A TreeSet keeps them without duplicates and in ascending
     * order, which is the order getTypes() returns.
     */
    TreeSet _types = new TreeSet();

    Properties _properties = new Properties();

    /**
      * placeholder for filtering the VisualsList; it does nothing at the moment.
      */

    public void Filter(){}


    /**
     * Restores the state of a new filter: layer mask 0xffff, no name, no connectivity check, no
     * excluded types, no properties.
     */
    public void setDefaultSettings()
    {
       _layers = 0xffff;
       _name = null;
       _connectivity = false;
       _isConnected = false;
       _types.clear();
       _properties.clear();
    }
    /**
      * set a name filter.
      *
      * @param name the name to search.
      */
    
    public void setNameFilter(String name){ _name = name; }

    /**
      * return the name filter.
      */
    
    public String getNameFilter(){ return _name; }
    
    /**
      * set the layer to filter.
      * 
      * @param mask the layers to use as filter.
      */

    public void setLayersMask(int mask){ _layers = mask; }

    public void addLayer(int layer)
    {
	_layers |= layer;
    }
    /**
     * True when any bit of layer is set in the mask, e.g. mask 0x0002 and layer 0x8002 gives true.
     */
    public boolean containsLayer(int layer)
    {
	boolean c=false;
	if ((_layers & layer)> 0)
	    c = true;
	return c;
    }
    public void removeLayer(int layer)
    {
	_layers &= ~layer;
    }
    public void setLayer(int layer,boolean add)
    {
	// Example: mask 0xffff with setLayer(0x8000,false) becomes 0x7fff; with true it sets the bit
	// back to 0xffff.
	_layers = add ? _layers | layer : _layers & ~layer;
    }

	
    /**
      * return the layers filter.
      */
    
    public int getLayersMask(){ return _layers; }

    /**
      * set the connectivity filter.
      */
    
    public void setConnectivity(boolean set){ _connectivity = set; }

    /**
      * return the connectivity filter.
      */
    
    public boolean getConnectivity(){ return _connectivity; }

    /**
      * set if object has to be connected or not.
      */
    
    public void isConnected(boolean connected){  _isConnected = connected; }

    /**
      * return true if the object is connected.
      */
    
    public boolean isConnected(){ return _isConnected; }

    /**
      * add a type for filtering.
      */
    
    public void addType(String type)
    {
       // Null is skipped because a TreeSet of Strings in natural order throws NullPointerException
       // on null.
       if(type!=null)
          _types.add(type);
    }

    /**
      * check if exist a specific type
      */
    
    public boolean containsType(String type)
    {
      boolean c=false;
      // A null type returns false instead of reaching the TreeSet, which would throw.
      if(type!=null)
          c= _types.contains(type);
      return c;
    }

    /**
      * remove a type.
      */
    
    public boolean removeType(String type)
    {
       boolean removed = false ;
       if(type!=null)
          removed = _types.remove(type);
       return removed;
    }

    /**
      * delete all types set.
      */
    
    public void clearTypes()
    {
      _types.clear();
    }

    /**
      * set types to filter; it adds every valid (not null) type checking 
      * for duplicate; if a previous types were set they are cleaned.
      *
      * @param types to filter.
      */
    
    public void addTypes(String[] types)
    {
       // A null array leaves the current types unchanged; the clear happens only once a
       // replacement list exists.
       if(types!=null)
       {
	 // is better to do the clean when we are sure that the array is not null
         _types.clear();
          for(int i=0;i<types.length;i++)
            if(types[i]!=null)
                _types.add(types[i]);
       }
    }

    /**
      * set types to filter; it adds every valid (not null) type checking 
      * for duplicate; if a previous types were set they are cleaned.
      *
      * @param types to filter.
      */
    
    public void addTypes(Vector types)
    {
       if(types!=null)
       {
          // is better to do the clean when we are sure that the vector is not null
          _types.clear();
          String type;
          for(int i=0;i<types.size();i++)
          {
            // Every non-null element must be a String, or the cast throws ClassCastException
            // partway, leaving the set partly rebuilt.
            type = (String)types.elementAt(i);
            if(type!=null)
                  _types.add(type);
	   }
       }
    }

    /**
      * returns the array of types; the size is known by using the getTypesCount method.
      */
    
    public Object[] getTypes()
    {
       return  _types.toArray();
    }
    
    /**
      * returns the array of types; the size is known by using the getTypesCount method.
      */
    
    public Object[] getTypes(Object[] obj)
    {
        // Follows Collection.toArray(Object[]): the given array is used if large enough, otherwise
        // a new array of its runtime type is returned.
        return  _types.toArray(obj);
    }

    /**
      * returns the number of types.
      */
    
    public int getTypesCount()
    {
       return _types.size();
    }

    /**
      *  cancels all properties.
      */
    
    public void clearProperties()
    {
	  _properties.clear();
    }

    /**
      * set a property: the rule is namePROPERTY.
      * a filter can have different properties like "inputPORT", "outputPORT".
      */
    
    public void setProperty(String name, String value)
    {
        _properties.setProperty(name,value);
    }

    /**
      * returns the property: the rule is namePROPERTY.
      * a filter can have different properties like "inputPORT", "outputPORT".
      */
    
    public String getProperty(String name)
    {
	return _properties.getProperty(name);
    }
    
    /**
      * returns a enumeration with the properties name
      */
    
    public Enumeration getPropertiesName()
    {
        return _properties.keys();
    }

    /**
      * it checks if the Visual is accepted by ignoring the setted name:
      * excluded types, connectivity and layers are checked.
      *
      * @param v the Visual to check.
      */
    
    public boolean contains(Visual v)
    {
        // A null Visual is accepted. The excluded-type test runs first; connectivity and layers
        // are checked only for types that are not excluded.
        boolean check = true;
        if(v!=null)
        {
                if(_types.contains(v.getType()))
                {
			if(isDebug()) System.out.println("Filter. v "+v.getId()+":"+v.getType()+" No type");
			check = false;
		} 
                else
                {
                 
			// check if connectivity
			if(_connectivity)
			{
			    boolean c = v.isConnected();
			if( c != _isConnected) check = false;
			}
			
			// check layers
			if( check && _layers>0 && ( (_layers & v.layerMask()) <=0))
			{
			// A mask of zero or less disables the layer test. Example: mask 0x7fff and visual mask
			// 0x8000 share no bits, so the Visual is rejected.
			if(isDebug()) System.out.println("Filter. v "+v.getId()+":"+v.getType()+":"+v.layerMask()+" No Layer. _layers "+_layers);
                        
			check = false;
			} 
		}

            
        }
        return check;
    }

    public void setDebug(boolean d)
    {
	_debug = d;
    }

    public boolean isDebug(){ return _debug; }
}
