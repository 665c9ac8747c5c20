/*
 * Method handler that returns null for every call and, on notification, prints the string values
 * of the event data's first property for the first i resource specs, tagging each line with its
 * name.
 */
package pdc.cds;

class evCallback implements com.rallazo.ccapi.cds.CDSMethodHandler {
    String _name;

    public evCallback(String name) {
        _name = name;
    }

    public com.rallazo.ccapi.cds.CDS callMethod(com.rallazo.ccapi.cds.CDS s, com.rallazo.ccapi.cds.CDS values,
            long[] rs, int i) {
        return null;
    }

    public void notifyMethod(com.rallazo.ccapi.cds.CDS s, com.rallazo.ccapi.cds.CDS evData, long[] rs, int i) {
        try {
            String pname = s.getPropertyName(0);
      
            // Reads rs[0] through rs[i-1], so rs needs at least i entries; any exception, an index
            // out of range included, is caught and printed.
            for (int x=0; x<i; ++x) {
                System.out.println(_name + " " + x + ": cds[" + pname + "][" + 
                                   rs[x] + "]=" + s.getStringValue(pname, rs[x]));
            } 
        } catch(Exception e) {
            System.out.println("Error reading event data:" + e);
        }
    }
}
