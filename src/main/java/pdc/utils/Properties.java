package pdc.utils;

import java.io.Serializable;

/******************************************************************/
/******************************************************************/
/******************************************************************/
public class Properties extends java.util.Properties implements Serializable
{
	/**
	 * This override of the superclass' getProperty(String) method returns
	 * only String objects. This avoids run-time errors and cast exceptions
	 * that must otherwise be handled in for()-loops and the like.
	 * 
	 * @param key           The named property.
	 * @return              The String associated with the property, or null.
	**/
	@Override
	public String getProperty(String key)
	{
		String value = null;
		
		// super.get reads the map directly, so unlike java.util.Properties.getProperty the
		// defaults chain is never consulted. Non-String values yield null even when the key
		// exists.
		Object obj = super.get(key);
	
		if(obj != null && obj instanceof String)
		{
			value = (String)obj;
		}
	
		return(value);
	}
	
	/**
	 * This method is identical to the two-argument form of
     * <code>getProperty(...)</code> in the
     * <code>java.util.Properties</code> reference, except that the return value
     * will always be a String.
     * 
     * @param key           The named property.
     * @param defaultValue  The default return value.
     * @return              The value associated with the key, or the default value.
     */
    @Override
    public String getProperty(String key, String defaultValue)
    {
            String value = null;

            // Any non-String value, as well as a missing key, falls back to defaultValue; defaults
            // are not consulted.
            Object obj = super.get( key );
            
            if ((obj != null) && (obj instanceof String))
            {
                    value = (String) obj;
            }
            else
            {
                    value = defaultValue;
            }

            return( value );
    }

}

/******************************************************************/
/******************************************************************/
/******************************************************************/
