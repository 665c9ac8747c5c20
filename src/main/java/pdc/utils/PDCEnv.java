/*
 * Keeps one shared property set for the program, built lazily on first use from every system
 * property whose name starts with pdc. Lookups check that set first, then the live system
 * property, then the caller's default, so a value given to setProperty overrides the launch
 * setting. setProperties replaces the set wholesale, which drops the copied pdc entries, though
 * lookups still fall back to system properties.
 */
package pdc.utils;

import java.util.Enumeration;

/**
 * Holds the pdc properties, seeded from the pdc* system properties.
**/

public class PDCEnv {

    /**
     * Stays null until the first setProperty, getProperties or getProperty call, or a
     * setProperties call with a non-null set.
     */
    private static java.util.Properties _properties = null;

    public PDCEnv() { }

    public static void setProperty(String name, String value) { 
         if (_properties == null) 
            createProperties();
         _properties.setProperty(name, value);
    }
    public static java.util.Properties getProperties() {
        if (_properties == null)
             createProperties();
        return _properties;
    }
    public static void setProperties( java.util.Properties props ) {
            if (props != null)
                _properties = props;
    }
    /**
     * For a name found neither here nor among system properties, defvalue comes back; the
     * one-argument form below passes an empty default.
     */
    public static String getProperty ( String name, String defvalue ) {
         String value = defvalue;
         if (_properties == null) 
            createProperties();
         // the system property is the fallback for names not set here
         try {
            // If system property access throws, the caller's default stands as the fallback.
            value = System.getProperty(name, defvalue);
         } catch (Exception e) { }
         return _properties.getProperty(name, value);
    }
    public static String getProperty ( String name ) {
         return getProperty(name, "");
    }
   /***********************************************************
   * Prints the property named by the first argument
   * @param args the command line arguments
  *************************************************************/
   public static void main(String args[]) {

      // Needs at least one argument.
      System.out.println("Prop "+args[0]+"="+getProperty(args[0]));
   }

   private static void createProperties() {
      if (_properties == null) {
         _properties = new java.util.Properties();
         try {
            java.util.Properties props = System.getProperties();
            // copy the pdc* system properties

            if (props != null) {
               for (Enumeration k = props.propertyNames (); k.hasMoreElements ();) {
                  String nm = (String)k.nextElement();
                  // Only string values are copied, since getProperty returns null for other value
                  // types and those are skipped.
                  if (nm != null && nm.startsWith("pdc")) {
                     String v = props.getProperty(nm);
                     if (v != null)
                        _properties.put(nm, v);
                  }
               }
            }

         } catch (Exception x) { }
      }
   }
}
