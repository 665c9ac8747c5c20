/*
 * Callback that receives selected properties, either as parallel name and value arrays with a
 * count or as a single name and value.
 */
package pdc.pvedit;

public interface PVPropertiesListenerInterface {

    public abstract void selectedProperties(String[] pName,String[] pValue,int numProperties);
    public abstract void selectedProperties(String pName,String pValue);
}
