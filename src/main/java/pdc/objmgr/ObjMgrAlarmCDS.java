/*
 * Writes alarm records into a CDS that is looked up through the root object manager. The set and
 * xmlSet methods store the factory name and CDS name, and initialize uses both to fetch the CDS
 * into _cds. An "add" or "message" call then fills one resource of the CDS's required-properties
 * template, adds that template to the CDS and syncs it. Both names must be set before initialize
 * runs, and initialize must run before any record can be added.
 */
package pdc.objmgr;

import pdc.cds.CDS;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * Adds records to the alarm cds.
 * Functions called add or message
 * required parameters errorlevel, subsystem, description 
 */
public class ObjMgrAlarmCDS extends ObjMgr {

    String _cdsname = null;
    String _factorynm = null;
    /**
     * Stays null until initialize succeeds; while it is null or invalid, add and message do
     * nothing.
     */
    CDS    _cds = null;
    /**
     * Always passed as true to getCDS, so the cached lookup is the one requested.
     */
    boolean _iscached = true;
    
    public ObjMgrAlarmCDS() {
        super();
    }
    
    public ObjMgrAlarmCDS(RootObjMgrInterface o, String owner, String name) {
        super(o, owner, name);
    }
    
    public String getType() {
        return "ObjMgrAlarmCDS";
    }
    
    /**
     * Not used; always returns null.
     */
    protected Object createObject(Properties props) {
        return null;
    }
    
    /**
     * Not used; does nothing.
     */
    public void sdkadd(Object obj, Properties props) {
    }
    
    
    public int set(String name, String value, Properties props) {

        int retval = 1;

        if (name == null) {
            retval = super.set(name, value, props);
        } else if (name.equals("cdsname")) {
            String tmp = value;
            // A null value falls back to the "value" property, so the name can come either as the
            // argument or inside props.
            if ((value == null) && (props != null)) tmp = props.getProperty("value");
            // If both sources are null, the name set earlier is kept.
            if (tmp != null) _cdsname = tmp;
        } else if (name.equals("factoryname")) {
            String tmp = value;
            if ((value == null) && (props != null)) tmp = props.getProperty("value");
            if (tmp != null) _factorynm = tmp;
        } else {
            retval = super.set(name, value, props);
        }

        return retval;
    }
        
    /**
     * Handles add/message (adds a record) and initialize;
     * other functions are passed to the superclass.
     */
    public int func(String name, Properties props) {
        
        // A null function name returns 0. Any other name returns 1 unless the superclass returns
        // something else; an exception that escapes returns 0.
        if (name == null) return 0;
        int retval = 1;
        
        try {
        
          if (name.equalsIgnoreCase("add") ||
              name.equalsIgnoreCase("message")) {

            if (props != null) {
                // When the CDS is missing or invalid, the call is skipped without a message and
                // still returns 1.
                if ((_cds != null) && (_cds.isValid())) {
                    // Get the properties
                    String el = (String) props.get("errorlevel");
                    String ds = (String) props.get("description");
                    String sy = (String) props.get("subsystem");
                    String d  = (String) props.get("date");
                
                    if ((el != null) && (ds != null) && (sy != null)) {
                        try {
                            // A non-numeric errorlevel throws here and is caught by the outer
                            // handler, so no record is added.
                            int elevel = Integer.parseInt(el);
                            long tm = 0;
                            if (d != null) {
                                try {
                                    // The date is read as milliseconds; a bad value is logged and
                                    // replaced with the current time.
                                    tm = Long.parseLong(d);
                                } catch(Exception en) {
                                    System.out.println(getName() +
                                               ") Error converting the date " + d +
                                               " defaulting to current time");
                                    tm = System.currentTimeMillis();
                                }
                            } else tm = System.currentTimeMillis();
                        
                            CDS req = (CDS) _cds.getResourceRequiredProperties();
                            if ((req != null) && (req.isValid())) {
                                // check to see if there is already a spec
                                long spec = 0;
                                // The first resource of the template is reused when one exists, so
                                // each add overwrites the same entry rather than adding more.
                                if (req.getResourceCount() > 0) {
                                    spec = req.getResourceSpec(0);
                                } else {
                                    spec = req.addResource(null);
                                }    
                                req.setStringValue("description", spec, ds);
                                req.setStringValue("subsystem", spec, sy);
                                req.setIntValue("errorlevel", spec, elevel);
                                if (req.hasProperty("timestamp")) {
                                    // Milliseconds become whole seconds by integer division, so
                                    // 5500 is stored as 5. The value is written only if the
                                    // template has a timestamp property.
                                    req.setLongValue("timestamp", spec, tm / 1000);  
                                }
                                

                                // The filled template is added and then synced, so the record is
                                // written out before func returns.
                                _cds.addResource(req);
                                _cds.sync();
                            }
                        } catch(Exception ex) {
                            System.out.println("Error " + ex + " adding a record to the alarmcds");
                        }
                    } else {
                        if (_cds == null) {
                            System.out.println("The alarmcds is not initialized can not add a record");                            
                        } else {
                            System.out.println("Not all the information was set to add a record to the alarmcds");                            
                        }
                    }
                } 
            }
            
          } else if (name.equalsIgnoreCase("initialize")) {
            initialize();
          } else {

            retval = super.func(name, props);
              
          }
        } catch(Exception ex) {
            System.out.println("Error " + ex + " in function " + name + " of objmgralarmcds");
            // Any exception thrown by the superclass or by initialize also ends up here and
            // returns 0.
            retval = 0;
        }
        
        return retval;
    }

    public void initialize() {
        try {
            // go and get the cds
            _cds = getRootObjMgr().getCDS(_factorynm, _cdsname, _iscached);            
        } catch(Exception ex) {
            // A failed lookup only logs the error, so _cds keeps whatever value it had before.
            System.out.println("Error " + ex + " initializing objmgralarmcds");
        }        
    }
    
    
    public XmlConfigure xmlSet(String name, String value, String source,
                             Properties props) throws XmlConfigureException {
        
        XmlConfigure retval = this;

        
        // Names are matched without regard to case and then passed to set in lowercase, which set
        // requires because it compares exactly.
        if (name.equalsIgnoreCase("cdsname")) {
            set("cdsname", value, props);
        } else if (name.equalsIgnoreCase("factoryname")) {
            set("factoryname", value, props);
        } else if (name.equalsIgnoreCase("initialize")) {
            // In an XML configuration this entry has to come after cdsname and factoryname,
            // because initialize reads both fields.
            initialize();              
        } else {
            
          retval = super.xmlSet(name, value, source, props);
        }
        
        return retval;
    }
    
 
}
