/*
 * Handles a "disconnect" call, which loads a CDS through the root manager and, for the given id,
 * sets FK_Device2 to 0 and T1 to an empty string. The factoryname attribute, set through set or
 * xmlSet, is the default factory when the call gives none. All other attributes and calls go to
 * ObjMgr.
 */
package pdc.objmgr;

import pdc.cds.CDS;
import pdc.utils.Properties;
import pdc.visuals.pso.undo;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrMacro extends ObjMgr {

    public static final int UNKNOWN    = 0;
    public static final int DISCONNECT = 1;
    public static final int BYPASS     = 2;
    public static final int SPLIT      = 3;
    public static final int PICKUP     = 4;
    public static final int UNBYPASS   = 5;
    public static final int UNSPLIT    = 6;


    CDS _cds    = null;

    undo _undo = null;
    String _factoryname = null;
    
    public ObjMgrMacro(){
    }

    public ObjMgrMacro(RootObjMgrInterface mgr, String holder, String name){
        super(mgr, holder, name);
    }

    public String getType(){
        return "ObjMgrMacro";
    }

    protected Object createObject(Properties attributes){
        return null;
    }

    public void sdkadd(Object obj, Properties attributes){
        // Every child is refused, and only a message is printed.
        System.out.println(getName() + " " + getType() + " can not have children");
    }

    public int set(String attribute, String value, Properties values){
        int ret = 1;
        if (attribute != null){
            if(attribute.equalsIgnoreCase("factoryname")){
                _factoryname = value;
                if((value == null) && (values != null)){
                    _factoryname = (String)values.get("value");
                }
            } else {
                ret = super.set(attribute, value, values);
            }
        } else {
            ret = super.set(attribute, value, values);
        }
        return ret;
    }

    public String get(String attribute, Properties attributes){
        // No attribute can be read back, factoryname included, since this always returns null.
        return null;
    }

    public int func(String name, Properties attrs){
        // A handled "disconnect" returns 0 whether or not it succeeds. Only calls passed on to
        // ObjMgr.func return its result.
        int ret = 0;
        if(name != null){
            // This match is case sensitive, unlike set and xmlSet, so "Disconnect" falls through
            // to ObjMgr.func.
            if(name.equals("disconnect")){
                if(attrs != null){
                    String cdsnm = (String)attrs.get("cdsname");
                    String strid = (String)attrs.get("id");
                    String fnm   = (String)attrs.get("factoryname");
                    /* The id is the _ID, so the column to clear is FK_Device2 */
                    if((cdsnm != null) && (strid != null)){
                        try {
                            /* Load the cds */
                            if(fnm == null) fnm = _factoryname;
                            CDS cds = getRootObjMgr().getCDS(fnm, cdsnm);
                            // The id is parsed only after getCDS, so a non-numeric id still loads
                            // the CDS but writes nothing.
                            int id = Integer.parseInt(strid);
                            // FK_Device2 is written before T1, so if the second setter fails, the
                            // first change stays.
                            cds.setIntValue("FK_Device2", id, 0);
                            cds.setStringValue("T1", id, "");
                        } catch (Exception x){
                            // Errors are only printed to standard output and are not sent to the
                            // Log.
                            System.out.println("disconnect. Error " + x + " setting data with " + cdsnm
                                               + " id " + strid);
                        }
                    }
                }
            } else {
                ret = super.func(name, attrs);
            }
        } else {
            ret = super.func(name, attrs);
        }
        return ret;
    }

    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException {
        XmlConfigure xmlObject = this;
        // The attribute must be non-null here. Only factoryname is handled by this class.
        if( attribute.equalsIgnoreCase("factoryname")){
            set(attribute, value, attributes);
        } else {
            xmlObject = super.xmlSet(attribute, value, fullname, attributes);
        }
        return xmlObject;
    }

}
