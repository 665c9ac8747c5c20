package pdc.objmgr;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import pdc.utils.Properties;

/**
 * Class to create several ObjMgrSeries instances at once. 
 * 
 * This class can take three comma separated string and make a Series instance 
 * per tupple of these strings. Also all attributes except for 'names', 'legends', 'resspecs' 
 * are associated with each series instance.
 * 
 * ex)
 * <seriesEx names="nvd3_1, nvd3_2, nvd3_3" legends="refraction, humidity, barom__MB" resspecs="csPostData;M1212018_refraction, csPostData;M1212018_humidity, csPostData;M1212018_barometric" factoryname="helpers" property="sample">
 * </seriesEx> 
 * where the instances will be "nvd3_1": "refraction", "csPostData;M1212018_refraction" 
 *                             "nvd3_2": "humidity", "csPostData;M1212018_humidity" 
 *                             "nvd3_3": "barom__MB", "csPostData;M1212018_barometric" 
 *                             each one has "factoryname" and "property" as attributes
 * 
 * 
 */

public class ObjMgrSeriesEx extends ObjMgrSeries {


    /**
     * Forwards to the ObjMgrSeries named-holder constructor.
     */
    public ObjMgrSeriesEx( RootObjMgrInterface mgr, String holdername, String name ) {
        super( mgr, holdername, name );
    }

    /**
     * Forwards to the ObjMgrSeries wrapper constructor.
     */
    public ObjMgrSeriesEx( RootObjMgrInterface mgr, String name ) {
        super( mgr, name );
    }

    /**
     * It returns a string of "ObjMgrSeriesEx" that defines an object type.
     * 
     * @return java.lang.String "ObjMgrSeriesEx"
     */
    public String getType() {
        return "ObjMgrSeriesEx";
    }


    /** 
     * It creates one or more ObjMgrSeries instances given by three comma separated strings.
     * 
     * @param mgr ObjMgr
     * @param attrs Properties with "names", "legends", "resspecs" and other "attributes"
     *
     * @return java.util.Vector contains instances of ObjMgrSeries
     */ 
    static public Vector createNewInstances( RootObjMgrInterface mgr, Properties attrs ) {
        // props is the caller's own object, not a copy. The caller sees names, legends and
        // resspecs removed and the last legend and resourcespec left behind.
        Properties props = attrs;
        Vector vec = new Vector();
        if ( props != null && mgr != null ) {
            String n = (String)props.get("names");
            String l = (String)props.get("legends");
            String r = (String)props.get("resspecs");
            props.remove("names");
            props.remove("legends");
            props.remove("resspecs");
            // A missing names, legends or resspecs entry makes the tokenizer throw
            // NullPointerException. Tokens are trimmed, so "a, b" gives "a" and "b".
            StringTokenizer ntok = new StringTokenizer( n, "," );
            StringTokenizer ltok = new StringTokenizer( l, "," );
            StringTokenizer rtok = new StringTokenizer( r, "," );
            int ncount = ntok.countTokens();
            int lcount = ltok.countTokens();
            int rcount = rtok.countTokens();
            // The three lists must have equal counts, for example three names, three legends and
            // three resspecs. Otherwise no series is built.
            if ( ncount == lcount && lcount == rcount ) {
                String name;
                String legend;
                String resSpec;
                ObjMgrSeries s=null;
                while ( ntok.hasMoreElements() ) {
                    name = ((String)ntok.nextElement()).trim();
                    legend = ((String)ltok.nextElement()).trim();
                    resSpec = ((String)rtok.nextElement()).trim();
                    // Each series wraps an object that already exists in mgr under that name.
                    s = new ObjMgrSeries( mgr, name );
                    // legend and resourcespec are overwritten in the shared props on every pass.
                    // Every key is then replayed into set(), so shared attributes such as
                    // factoryname and property reach each series. A non-String value throws
                    // ClassCastException.
                    props.put( "legend", legend );
                    props.put( "resourcespec", resSpec );
                    Enumeration keys = props.keys();
                    String key;
                    String val;
                    while ( keys.hasMoreElements() ) {
                        key = (String)keys.nextElement();
                        val = (String)props.get( key );
                        s.set( key, val, props );
                    }
                    vec.addElement(s); 
                }
            } else {
                // A count mismatch returns null rather than an empty vector, and the three list
                // keys have already been removed from props.
                System.out.println("specified parameters are not correct");
                vec = null;
            }
        } else {
            System.out.println("ObjMgrSeriesEx.createNewInstances() attrs:"+attrs+", mgr:"+mgr);
            vec = null;
        }
        return vec;
    }

}
