package pdc.objmgr;

import com.rallazo.ccapi.cds.CDSMethodHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**Wrapper for the generic CDS. It maps its functions as the put and get functions*/
public class ObjMgrCDSWrapper extends ObjMgr{
   /**
    * The wrapped CDS. It stays null until a "cdsdefinition" or "cdsname" attribute is set. Every
    * delegating method below checks it and returns a fixed default (null, false, 0 or -1) instead
    * of throwing. A missing CDS therefore shows up only as those defaults.
    */
   CDS _cds;
   String _cdsdefinition;
   /**
    * Factory name used by every _mgr.getCDS lookup in this class. It must be set before
    * "cdsdefinition", "cdsname", "propertydefinitions" or any CDS-valued setter, because those
    * resolve their CDS at the moment they run. Changing this field later does not re-resolve _cds.
    */
   String _factoryname;
   String _cdsname;
   /**
    * Parses "setdatevalue" text with the pattern of the no-argument SimpleDateFormat, which is the
    * default locale's SHORT date and time style. This one instance is reused by every date parse
    * in func and set.
    */
   SimpleDateFormat _dateFormat;

   /**
    * The wrapper starts with no CDS. Configuration through set or xmlSet attaches one.
    */
   public ObjMgrCDSWrapper(RootObjMgrInterface mgr, String holdername, String name){
      super(mgr, holdername, name);
      _cds = null;
      _cdsdefinition = null;
      _factoryname = null;
      _cdsname = null;
      _dateFormat = new SimpleDateFormat();
   }

   /**return ObjMgrCDSWrapper always */
   public String getType(){
      return("ObjMgrCDSWrapper");
   }

   /**
    * This manager builds no child object of its own.
    */
   protected Object createObject(Properties attributes){
      return(null);
   }

   /**ObjMgrCDSWrapper can not have children*/
   public void sdkadd(Object obj, Properties attributes){
      // Children are refused: the object is dropped and only a console message is printed.
      System.out.println(getName()+" "+getType()+" can not have children");
   }

   /**
    * Runs a named command with its parameters taken from attrs. Returns 0 only when name is null,
    * and the superclass result for names not handled here. Every command handled here returns 1,
    * even when a required parameter was missing, a parse failed, the CDS threw, or no CDS is
    * attached. Failures are only printed to the console.
    */
   public int func(String name, Properties attrs){
      int ret = 1;

      if(name != null){
         if(name.equalsIgnoreCase("initialize"))
            initialize();
         else if(name.equalsIgnoreCase("setpropertydefinitions")){
            String cdsname;
            if(attrs != null){
               // Names the CDS that holds the property definitions. Without this entry, the
               // command does nothing.
               cdsname = (String)attrs.get("cds");
               if(cdsname != null){
                  // Looked up with the current _factoryname, so "factoryname" must be set first.
                  CDS cds = _mgr.getCDS(_factoryname, cdsname);
                  setPropertyDefinitions(cds);
               }
            }
         }
         else if(name.equalsIgnoreCase("removeresource")){
            String resourcespec;
            if(attrs != null){
               resourcespec = (String)attrs.get("resourcespec");

               if(resourcespec != null){
                  try{
                     // resourcespec must be a plain decimal long. "12" works, but " 12" or "0x0C"
                     // throws NumberFormatException, which is caught and printed.
                     long spec = Long.parseLong(resourcespec);
                     removeResource(spec);
                  }catch(Exception e){
                     System.out.println("Error "+e+" to remove resource "+resourcespec);
                  }
               }
            }
         }
         else if(name.equalsIgnoreCase("addresource")){
            String cdsname;
            boolean sendend;
            CDS cds = null;
            sendend = false;

            if(attrs != null){
               cdsname = (String)attrs.get("cds");
               if(cdsname != null)
                  cds = _mgr.getCDS(_factoryname, cdsname);

               // Any "end" value other than "false" (in any case) requests the end notification,
               // so "no" or "0" still count as true. Without an "end" entry, nothing is sent.
               cdsname = (String)attrs.get("end");
               if(cdsname != null)
                  sendend = !cdsname.equalsIgnoreCase("false");
            }
            try{
               // The new resource spec returned by addResource is discarded. Without a "cds"
               // entry, cds is still null here and is passed on as the required properties.
               addResource(cds);
               if(sendend){
                  // sendend can only be true when attrs was non-null, so this lookup never runs on
                  // a null attrs.
                  cdsname = (String)attrs.get("objmgr");
                  if(cdsname != null){
                     // The manager named by "objmgr" is told "endaddresource" only after
                     // addResource returned. If addResource throws, control jumps to the catch and
                     // the notification is skipped. A missing "objmgr" entry or an unknown name
                     // also skips it silently.
                     ObjMgrInterface obj = _mgr.getObjMgr(cdsname);
                     if(obj != null)
                        obj.func("endaddresource", null);
                  }
               }
            }catch(Exception e){
               // The message names _cdsname when set and falls back to _cdsdefinition.
               System.out.println("Error "+e+" adding resource to cds "+(_cdsname != null ? _cdsname : _cdsdefinition) );
            }
         }
         else if(name.equalsIgnoreCase("setbooleanvalue")){
            String propname;
            String strres;
            String strvalue;

            if(attrs != null){
               propname = (String)attrs.get("propertyname");
               strres = (String)attrs.get("resourcespec");
               strvalue = (String)attrs.get("value");

               // All three entries are required. If any is missing, the command is ignored without
               // a message.
               if(propname != null && strres != null && strvalue != null){
                  try{
                     long res = Long.parseLong(strres);
                     boolean value;
                     // Only "true" or "on" (in any case) or exactly "1" give true. Any other text,
                     // such as "yes", "01" or " true", stores false rather than failing.
                     value = strvalue.equalsIgnoreCase("true") || strvalue.equalsIgnoreCase("on") || strvalue.equals("1");
                     setBooleanValue(propname, res, value);

                  }catch(Exception e){
                     System.out.println("Error "+e+" setting boolean value to "+strvalue+" for property "+propname+" resource "+strres);
                  }
               }
            }
         } else if(name.equalsIgnoreCase("setbytevalue")){
            String propname;
            String strres;
            String strvalue;

            if(attrs != null){
               propname = (String)attrs.get("propertyname");
               strres = (String)attrs.get("resourcespec");
               strvalue = (String)attrs.get("value");

               if(propname != null && strres != null && strvalue != null){
                  try{
                     long res = Long.parseLong(strres);
                     // The text is not parsed as a number. getBytes uses the platform default
                     // charset and only the first byte is stored, so "65" stores 54 (the code of
                     // the character '6') and "A" stores 65. An empty string sets nothing and
                     // raises no error.
                     byte[] value = strvalue.getBytes();
                     if(value != null && value.length > 0)
                        setByteValue(propname, res, value[0]);

                  }catch(Exception e){
                     System.out.println("Error "+e+" setting byte value to "+strvalue+" for property "+propname+" resource "+strres);
                  }
               }
            }
         } else if(name.equalsIgnoreCase("setshortvalue")){
            String propname;
            String strres;
            String strvalue;

            if(attrs != null){
               propname = (String)attrs.get("propertyname");
               strres = (String)attrs.get("resourcespec");
               strvalue = (String)attrs.get("value");

               if(propname != null && strres != null && strvalue != null){
                  try{
                     long res = Long.parseLong(strres);
                     // The allowed range is -32768 to 32767. "40000" throws NumberFormatException,
                     // which is caught and printed, and nothing is set.
                     short value = Short.parseShort(strvalue);
                     setShortValue(propname, res, value);
                  }catch(Exception e){
                     System.out.println("Error "+e+" setting short value to "+strvalue+" for property "+propname+" resource "+strres);
                  }
               }
            }
         } else if(name.equalsIgnoreCase("setintvalue")){
            String propname;
            String strres;
            String strvalue;

            if(attrs != null){
               propname = (String)attrs.get("propertyname");
               strres = (String)attrs.get("resourcespec");
               strvalue = (String)attrs.get("value");

               if(propname != null && strres != null && strvalue != null){
                  try{
                     long res = Long.parseLong(strres);
                     // Decimal integers only. "1.0" or "0x10" throws, and nothing is set.
                     int value = Integer.parseInt(strvalue);
                     setIntValue(propname, res, value);
                  }catch(Exception e){
                     System.out.println("Error "+e+" setting int value to "+strvalue+" for property "+propname+" resource "+strres);
                  }
               }
            }
         } else if(name.equalsIgnoreCase("setlongvalue")){
            String propname;
            String strres;
            String strvalue;

            if(attrs != null){
               propname = (String)attrs.get("propertyname");
               strres = (String)attrs.get("resourcespec");
               strvalue = (String)attrs.get("value");

               if(propname != null && strres != null && strvalue != null){
                  try{
                     long res = Long.parseLong(strres);
                     long value = Long.parseLong(strvalue);
                     setLongValue(propname, res, value);
                  }catch(Exception e){
                     System.out.println("Error "+e+" setting long value to "+strvalue+" for property "+propname+" resource "+strres);
                  }
               }
            }
         } else if(name.equalsIgnoreCase("setfloatvalue")){
            String propname;
            String strres;
            String strvalue;

            if(attrs != null){
               propname = (String)attrs.get("propertyname");
               strres = (String)attrs.get("resourcespec");
               strvalue = (String)attrs.get("value");

               if(propname != null && strres != null && strvalue != null){
                  try{
                     long res = Long.parseLong(strres);
                     // parseFloat, unlike the integer parsers, accepts surrounding whitespace and
                     // forms such as "1e3" or "NaN".
                     float value = Float.parseFloat(strvalue);
                     setFloatValue(propname, res, value);
                  }catch(Exception e){
                     System.out.println("Error "+e+" setting float value to "+strvalue+" for property "+propname+" resource "+strres);
                  }
               }
            }
         } else if(name.equalsIgnoreCase("setdoublevalue")){
            String propname;
            String strres;
            String strvalue;

            if(attrs != null){
               propname = (String)attrs.get("propertyname");
               strres = (String)attrs.get("resourcespec");
               strvalue = (String)attrs.get("value");

               if(propname != null && strres != null && strvalue != null){
                  try{
                     long res = Long.parseLong(strres);
                     // parseDouble accepts surrounding whitespace and forms such as "1e3" or
                     // "NaN", like the float branch.
                     double value = Double.parseDouble(strvalue);
                     setDoubleValue(propname, res, value);
                  }catch(Exception e){
                     System.out.println("Error "+e+" setting double value to "+strvalue+" for property "+propname+" resource "+strres);
                  }
               }
            }
         } else if(name.equalsIgnoreCase("setstringvalue")){
            String propname;
            String strres;
            String strvalue;

            if(attrs != null){
               propname = (String)attrs.get("propertyname");
               strres = (String)attrs.get("resourcespec");
               strvalue = (String)attrs.get("value");

               // Unlike the other setters, "value" is optional here. A missing value passes null
               // through to the CDS.
               if(propname != null && strres != null){
                  try{
                     long res = Long.parseLong(strres);
                     if(_cds != null){
                        // Here resourcespec is read as an offset and converted to a resource spec
                        // through the CDS. Every other setter uses the parsed number directly as
                        // the spec. When no CDS is attached, nothing is set and nothing is
                        // printed.
                        long spec = _cds.getResourceSpec(res);
                        setStringValue(propname, spec, strvalue);
                     }
                  }catch(Exception e){
                     System.out.println("Error "+e+" setting string value to "+strvalue+" for property "+propname+" resource "+strres);
                  }
               }
            }
         } else if(name.equalsIgnoreCase("setcdsvalue")){
            String propname;
            String strres;
            String strvalue;

            if(attrs != null){
               propname = (String)attrs.get("propertyname");
               strres = (String)attrs.get("resourcespec");
               strvalue = (String)attrs.get("value");

               // "value" is not required here, so getCDS may be called with a null name and the
               // result is passed on to setCDSValue.
               if(propname != null && strres != null){
                  try{
                     // The CDS is looked up before resourcespec is parsed. A failed lookup and a
                     // bad resourcespec both end in the same printed message.
                     CDS value = _mgr.getCDS(_factoryname, strvalue);
                     long res = Long.parseLong(strres);
                     setCDSValue(propname, res, value);

                  }catch(Exception e){
                     System.out.println("Error "+e+" setting cds value to "+strvalue+" for property "+propname+" resource "+strres);
                  }
               }
            }
         } else if(name.equalsIgnoreCase("setdatevalue")){
            String propname;
            String strres;
            String strvalue;

            if(attrs != null){
               propname = (String)attrs.get("propertyname");
               strres = (String)attrs.get("resourcespec");
               strvalue = (String)attrs.get("value");

               if(propname != null && strres != null && strvalue != null){
                  try{
                     // The text must match the default locale's SHORT date-time pattern. Any other
                     // form throws ParseException, which is caught and printed, and nothing is
                     // set. The date is parsed before resourcespec, so a bad date hides a bad
                     // resourcespec in the message.
                     Date value = _dateFormat.parse(strvalue);

                     long res = Long.parseLong(strres);
                     setDateValue(propname, res, value);

                  }catch(Exception e){
                     System.out.println("Error "+e+" setting date value to "+strvalue+" for property "+propname+" resource "+strres);
                  }
               }
            }
         }  else if(name.equalsIgnoreCase("addmethod")){
            String methodname;
            String cdsname;

            if(attrs != null){
               methodname = (String)attrs.get("methodname");
               cdsname = (String)attrs.get("cds");

               if(methodname != null && cdsname != null){
                  try{
                     CDS cds = _mgr.getCDS(_factoryname, cdsname);
                     addMethod(methodname,cds);
                  }catch(Exception e){
                     System.out.println("Error "+e+" adding method "+name+" with parameters "+cdsname);
                  }
               }
            }
         }  else if(name.equalsIgnoreCase("removemethod")){
            String methodname;

            if(attrs != null){
               methodname = (String)attrs.get("methodname");

               if(methodname != null){
                  try{
                     removeMethod(methodname);
                  }catch(Exception e){
                     System.out.println("Error "+e+" removing method "+name);
                  }
               }
            }
         }  else if(name.equalsIgnoreCase("lockstructure")){
            String time;
            // The wait defaults to 0 when "time" is missing or is not an integer. The lock is
            // still requested in both cases.
            int t = 0;

            if(attrs != null){
               time = (String)attrs.get("time");

               if(time != null){
                  try{
                     t = Integer.parseInt(time);
                  }catch(Exception e){
                     System.out.println("Error "+e+" converting "+time+" to int to define the time in the locked request");
                  }
               }
            }
            // The boolean result of lockStructure is dropped and ret stays 1, so callers of func
            // cannot tell whether the structure was locked.
            lockStructure(t);
         }  else if(name.equalsIgnoreCase("unlockstructure")){
            try{
               unlockStructure();
            }catch(Exception e){
               System.out.println("Error "+e+" unlocking structure");
            }
         }  else if(name.equalsIgnoreCase("starttransaction")){
            // CDS exceptions are only printed and ret stays 1, so a failed start, commit, abort or
            // sync is invisible to the caller of func.
            try{
               startTransaction();
            }catch(Exception e){
               System.out.println("Error "+e+" starting transaction");
            }
         }  else if(name.equalsIgnoreCase("committransaction")){
           try{
               commitTransaction();
            }catch(Exception e){
               System.out.println("Error "+e+" commiting the transaction");
            }
         }  else if(name.equalsIgnoreCase("aborttransaction")){
           try{
               abortTransaction();
            }catch(Exception e){
               System.out.println("Error "+e+" aborting the transaction");
            }
         }  else if(name.equalsIgnoreCase("sync")){
           try{
               sync();
            }catch(Exception e){
               System.out.println("Error "+e+" syncing");
            }
         } else
            ret = super.func(name,attrs);
      }else
         ret = 0;

      return(ret);
   }

   /**
    * Applies a configuration attribute. Returns 1 for every attribute handled here, whatever the
    * outcome, and the superclass result otherwise, including for a null attribute. Parse and CDS
    * errors are only printed.
    */
   public int set(String attribute, String value, Properties values){
      int ret = 1;

      if(attribute == null)
         ret = super.set(attribute, value, values);
      else if(attribute.equalsIgnoreCase("cdsdefinition")){
         // Both "cdsdefinition" and "cdsname" replace _cds, so whichever is set last decides the
         // wrapped CDS. Each keeps its own name field, and the two are never cleared against each
         // other.
         _cdsdefinition = value;
         _cds = _mgr.getCDS(_factoryname, value);
      }else if(attribute.equalsIgnoreCase("cdsname")){
         // Resolved with the current _factoryname, so "factoryname" must already be set.
         _cdsname = value;
         _cds = _mgr.getCDS(_factoryname, value);
      } else if(attribute.equalsIgnoreCase("propertydefinitions")){
         String cdsname = null;
         // A non-null value takes priority over the "cds" entry in values. With neither present,
         // nothing changes.
         if(value != null)
            cdsname = value;
         else if(values != null){
            cdsname = (String)values.get("cds");
         }
         if(cdsname != null){
            CDS cds = _mgr.getCDS(_factoryname, cdsname);
            setPropertyDefinitions(cds);
         }
      } else if(attribute.equalsIgnoreCase("factoryname")){
         _factoryname = value;
         // The name comes either from value or, when value is null, from the "value" entry of
         // values. Setting it does not re-resolve an already attached _cds.
         if(value == null && values != null)
            _factoryname = (String)values.get("value");
      } else if(attribute.equalsIgnoreCase("setbooleanvalue")){
         String propname;
         String strres;
         String strvalue;

         // values is required even when value is given, because propertyname and resourcespec are
         // read only from values.
         if(values != null){
            propname = (String)values.get("propertyname");
            strres = (String)values.get("resourcespec");
            // A non-null direct value takes priority over the "value" entry in values.
            strvalue = value == null ? (String)values.get("value") : value;

            if(propname != null && strres != null && strvalue != null){
               try{
                  long res = Long.parseLong(strres);
                  boolean val;
                  // Same rule as func: "true" or "on" in any case, or exactly "1", give true; any
                  // other text stores false.
                  val = strvalue.equalsIgnoreCase("true") || strvalue.equalsIgnoreCase("on") || strvalue.equals("1");
                  setBooleanValue(propname, res, val);

               }catch(Exception e){
                  System.out.println("Error "+e+" setting boolean value to "+strvalue+" for property "+propname+" resource "+strres);
               }
            }
         }
      } else if(attribute.equalsIgnoreCase("setbytevalue")){
         String propname;
         String strres;
         String strvalue;

         if(values != null){
            propname = (String)values.get("propertyname");
            strres = (String)values.get("resourcespec");
            strvalue = value == null ? (String)values.get("value") : value;

            if(propname != null && strres != null && strvalue != null){
               try{
                  long res = Long.parseLong(strres);
                  // Only the first byte of the default-charset encoding is stored. "65" stores 54,
                  // not 65. An empty string sets nothing.
                  byte[] val = strvalue.getBytes();
                  if(val != null && val.length > 0)
                     setByteValue(propname, res, val[0]);

               }catch(Exception e){
                  System.out.println("Error "+e+" setting byte value to "+strvalue+" for property "+propname+" resource "+strres);
               }
            }
         }
      } else if(attribute.equalsIgnoreCase("setshortvalue")){
         String propname;
         String strres;
         String strvalue;

         if(values != null){
            propname = (String)values.get("propertyname");
            strres = (String)values.get("resourcespec");
            strvalue = value == null ? (String)values.get("value") : value;

            if(propname != null && strres != null && strvalue != null){
               try{
                  long res = Long.parseLong(strres);
                  // The allowed range is -32768 to 32767. Anything outside it throws, and nothing
                  // is set.
                  short shortValue = Short.parseShort(strvalue);
                  setShortValue(propname, res, shortValue);
                  
               }catch(Exception e){
                  System.out.println("Error "+e+" setting short value to "+strvalue+" for property "+propname+" resource "+strres);
               }
            }
         }
      } else if(attribute.equalsIgnoreCase("setintvalue")){
         String propname;
         String strres;
         String strvalue;

         if(values != null){
            propname = (String)values.get("propertyname");
            strres = (String)values.get("resourcespec");
            strvalue = value == null ? (String)values.get("value") : value;

            if(propname != null && strres != null && strvalue != null){
               try{
                  long res = Long.parseLong(strres);
                  int intValue = Integer.parseInt(strvalue);
                  setIntValue(propname, res, intValue);
                  
               }catch(Exception e){
                  System.out.println("Error "+e+" setting int value to "+strvalue+" for property "+propname+" resource "+strres);
               }
            }
         }
      } else if(attribute.equalsIgnoreCase("setlongvalue")){
         String propname;
         String strres;
         String strvalue;

         if(values != null){
            propname = (String)values.get("propertyname");
            strres = (String)values.get("resourcespec");
            strvalue = value == null ? (String)values.get("value") : value;

            if(propname != null && strres != null && strvalue != null){
               try{
                  long res = Long.parseLong(strres);
                  long longValue = Long.parseLong(strvalue);
                  setLongValue(propname, res, longValue);
                  
               }catch(Exception e){
                  System.out.println("Error "+e+" setting long value to "+strvalue+" for property "+propname+" resource "+strres);
               }
            }
         }
      } else if(attribute.equalsIgnoreCase("setdoublevalue")){
         String propname;
         String strres;
         String strvalue;

         if(values != null){
            propname = (String)values.get("propertyname");
            strres = (String)values.get("resourcespec");
            strvalue = value == null ? (String)values.get("value") : value;

            if(propname != null && strres != null && strvalue != null){
               try{
                  long res = Long.parseLong(strres);
                  double doubleValue = Double.parseDouble(strvalue);
                  setDoubleValue(propname, res, doubleValue);
                  
               }catch(Exception e){
                  System.out.println("Error "+e+" setting long value to "+strvalue+" for property "+propname+" resource "+strres);
               }
            }
         }
      } else if(attribute.equalsIgnoreCase("setfloatvalue")){
         String propname;
         String strres;
         String strvalue;

         if(values != null){
            propname = (String)values.get("propertyname");
            strres = (String)values.get("resourcespec");
            strvalue = value == null ? (String)values.get("value") : value;

            if(propname != null && strres != null && strvalue != null){
               try{
                  long res = Long.parseLong(strres);
                  float floatValue = Float.parseFloat(strvalue);
                  setFloatValue(propname, res, floatValue);
                  
               }catch(Exception e){
                  System.out.println("Error "+e+" setting long value to "+strvalue+" for property "+propname+" resource "+strres);
               }
            }
         }
      } else if(attribute.equalsIgnoreCase("setstringvalue")){
         String propname;
         String strres;
         String strvalue;

         if(values != null){
            propname = (String)values.get("propertyname");
            strres = (String)values.get("resourcespec");
            strvalue = value == null ? (String)values.get("value") : value;

            // Unlike func, set requires a non-null value for string properties. Without one, the
            // attribute is ignored.
            if(propname != null && strres != null && strvalue != null){
               try{
                  long res = Long.parseLong(strres);
                  if(_cds != null){
                     // As in func, resourcespec is read as an offset and converted through the
                     // CDS, not used as the spec directly.
                     long spec = _cds.getResourceSpec(res);
                     setStringValue(propname, spec, strvalue);
                  }
               }catch(Exception e){
                  System.out.println("Error "+e+" setting long value to "+strvalue+" for property "+propname+" resource "+strres);
               }
            }
         }
      } else if(attribute.equalsIgnoreCase("setcdsvalue")){
         String propname;
         String strres;
         String strvalue;

         if(values != null){
            propname = (String)values.get("propertyname");
            strres = (String)values.get("resourcespec");
            strvalue = value == null ? (String)values.get("value") : value;

            // Unlike func, set requires the CDS name here.
            if(propname != null && strres != null && strvalue != null){
               try{
                  long res = Long.parseLong(strres);
                  // Resolved through the current _factoryname, so "factoryname" must be set before
                  // this attribute.
                  CDS cds = _mgr.getCDS(_factoryname, strvalue);
                  setCDSValue(propname, res, cds);

               }catch(Exception e){
                  System.out.println("Error "+e+" setting long value to "+strvalue+" for property "+propname+" resource "+strres);
               }
            }
         }
      } else if(attribute.equalsIgnoreCase("setdatevalue")){
         String propname;
         String strres;
         String strvalue;

         if(values != null){
            propname = (String)values.get("propertyname");
            strres = (String)values.get("resourcespec");
            strvalue = value == null ? (String)values.get("value") : value;

            if(propname != null && strres != null && strvalue != null){
               try{
                  long res = Long.parseLong(strres);
                  Date dateValue = _dateFormat.parse(strvalue);
                  setDateValue(propname, res, dateValue);

               }catch(Exception e){
                  System.out.println("Error "+e+" setting long value to "+strvalue+" for property "+propname+" resource "+strres);
               }
            }
         }
      } else
         ret = super.set(attribute, value, values);

      return(ret);
   }

   /**
    * Returns the attribute as text. Capability queries answer "true" or "false", and each answers
    * "false" when no CDS is attached. Unknown names, but not a null name, go to the superclass. A
    * null name returns null.
    */
   public String get(String attribute, Properties attributes){
      String value = null;

      if(attribute != null){
         if(attribute.equalsIgnoreCase("cdsdefinition"))
            value = _cdsdefinition;
         else if(attribute.equalsIgnoreCase("cdsname"))
            value = _cdsname;
         else if(attribute.equalsIgnoreCase("factoryname"))
            value = _factoryname;
         else if(attribute.equalsIgnoreCase("hasmethodsupport")){
            boolean has =  hasMethodSupport();
            value = has ? "true" : "false";
         }  else if(attribute.equalsIgnoreCase("haseventpropertyvaluechange")){
            boolean has =  hasEventPropertyValueChange();
            value = has ? "true" : "false";
         }  else if(attribute.equalsIgnoreCase("haseventpropertyadd")){
            boolean has =  hasEventPropertyAdd();
            value = has ? "true" : "false";
         }  else if(attribute.equalsIgnoreCase("haseventpropertyremove")){
            boolean has =  hasEventPropertyRemove();
            value = has ? "true" : "false";
         }  else if(attribute.equalsIgnoreCase("haseventresourceadd")){
            boolean has =  hasEventResourceAdd();
            value = has ? "true" : "false";
         }  else if(attribute.equalsIgnoreCase("haseventresourceremove")){
            boolean has =  hasEventResourceRemove();
            value = has ? "true" : "false";
         }  else if(attribute.equalsIgnoreCase("haseventmethodadd")){
            boolean has =  hasEventMethodAdd();
            value = has ? "true" : "false";
         }  else if(attribute.equalsIgnoreCase("haseventmethodremove")){
            boolean has =  hasEventMethodRemove();
            value = has ? "true" : "false";
         }  else if(attribute.equalsIgnoreCase("haspropertyadd")){
            boolean has =  hasPropertyAdd();
            value = has ? "true" : "false";
         }  else if(attribute.equalsIgnoreCase("haspropertyremove")){
            boolean has =  hasPropertyRemove();
            value = has ? "true" : "false";
         }  else if(attribute.equalsIgnoreCase("hasresourcenames")){
            boolean has =  hasResourceNames();
            value = has ? "true" : "false";
         }  else if(attribute.equalsIgnoreCase("hasresourceadd")){
            boolean has =  hasResourceAdd();
            value = has ? "true" : "false";
         }  else if(attribute.equalsIgnoreCase("hasresourceremove")){
            boolean has =  hasResourceRemove();
            value = has ? "true" : "false";
         }  else if(attribute.equalsIgnoreCase("hasnullvalues")){
            boolean has =  hasNullValues();
            value = has ? "true" : "false";
         }  else if(attribute.equalsIgnoreCase("hasstructurelocking")){
            boolean has =  hasStructureLocking();
            value = has ? "true" : "false";
         }  else if(attribute.equalsIgnoreCase("hastransactionsupport")){
            boolean has =  hasTransactionSupport();
            value = has ? "true" : "false";
         }  else if(attribute.equalsIgnoreCase("resourcecount")){
            // "-1" when no CDS is attached, distinct from a real count of "0".
            value = ""+getResourceCount();
         }  else if(attribute.equalsIgnoreCase("propertycount")){
            value = ""+getPropertyCount();
         }  else if(attribute.equalsIgnoreCase("propertycount")){
            value = ""+getPropertyCount();
         }  else
            value = super.get(attribute, attributes);
      }

      return(value);
   }

   /**return the configuration of the wrapped CDS.*/
   public CDS getConfiguration(){
      // The cast requires the object the CDS returns to be a pdc.cds.CDS; any other type throws
      // ClassCastException. Returns null when no CDS is attached.
      CDS cds = null;
      if(_cds != null)
         cds = (CDS)_cds.getConfiguration();

      return(cds);
   }

   /**
    * Does nothing when no CDS is attached yet, so "initialize" must come after "cdsdefinition" or
    * "cdsname" to take effect.
    */
   public void initialize(){
      if(_cds != null)
         _cds.initialize();
   }

   public void setConfiguration(CDS conf){
      if(_cds != null)
         _cds.setConfiguration(conf);
   }

   /**Return the factory of the wrapped CDS, or null if there is no CDS */
   public CDSFactory getCDSFactory(){
      // Null when no CDS is attached. The cast requires the returned object to be a
      // pdc.cds.CDSFactory.
      CDSFactory factory = null;
      if(_cds != null)
         factory = (CDSFactory)_cds.getCDSFactory();
      return(factory);
   }

   public String getClassName(){
      return("ObjMgrCDSWrapper");
   }

   /**
    * Every capability probe below answers false when no CDS is attached.
    */
   public boolean hasMethodSupport(){
      boolean ret = false;
      if(_cds != null)
         ret = _cds.hasMethodSupport();
      return(ret);
   }

   public boolean hasEventPropertyValueChange(){
      boolean fires = false;
      if(_cds != null)
         fires = _cds.hasEventPropertyValueChange();
      return(fires);
   }

   public boolean hasEventPropertyAdd(){
      boolean fires = false;
      if(_cds != null)
         fires = _cds.hasEventPropertyAdd();
      return(fires);
   }

   public boolean hasEventPropertyRemove(){
      boolean fires = false;
      if(_cds != null)
         fires = _cds.hasEventPropertyRemove();
      return(fires);
   }

   public boolean hasEventResourceAdd(){
      boolean fires = false;
      if(_cds != null)
         fires = _cds.hasEventResourceAdd();
      return(fires);
   }

   public boolean hasEventResourceRemove(){
      boolean fires = false;
      if(_cds != null)
         fires = _cds.hasEventResourceRemove();
      return(fires);
   }

   public boolean hasEventMethodAdd(){
      boolean fires = false;
      if(_cds != null)
         fires = _cds.hasEventMethodAdd();
      return(fires);
   }

   public boolean hasEventMethodRemove(){
      boolean fires = false;
      if(_cds != null)
         fires = _cds.hasEventMethodRemove();
      return(fires);
   }

   public boolean hasPropertyAdd(){
      boolean fires = false;
      if(_cds != null)
         fires = _cds.hasPropertyAdd();
      return(fires);
   }

   public boolean hasPropertyRemove(){
      boolean fires = false;
      if(_cds != null)
         fires = _cds.hasPropertyRemove();
      return(fires);
   }

   public boolean hasPropertyUpdate(String propertyName){
      boolean fires = false;
      if(_cds != null)
         fires = _cds.hasPropertyUpdate(propertyName);
      return(fires);
   }

   public boolean hasResourceNames(){
      boolean has =  false;
      if(_cds != null)
         has = _cds.hasResourceNames();
      return(has);
   }

   public boolean hasResourceAdd(){
      boolean has =  false;
      if(_cds != null)
         has = _cds.hasResourceAdd();
      return(has);
   }

   public boolean hasResourceRemove(){
      boolean has =  false;
      if(_cds != null)
         has = _cds.hasResourceRemove();
      return(has);
   }

   public boolean hasNullValues(){
      boolean has =  false;
      if(_cds != null)
         has = _cds.hasNullValues();
      return(has);
   }

   public boolean hasStructureLocking(){
      boolean has =  false;
      if(_cds != null)
         has = _cds.hasStructureLocking();
      return(has);
   }

   /**If transactions are supported startTransaction, commitTransaction, abortTransaction are implemented*/
   public boolean hasTransactionSupport(){
      boolean has =  false;
      if(_cds != null)
         has = _cds.hasTransactionSupport();
      return(has);
   }

   public long getResourceCount(){
      // -1 marks that no CDS is attached and cannot be confused with an empty CDS, which reports
      // 0.
      long count =  -1;
      if(_cds != null)
         count = _cds.getResourceCount();
      return(count);
   }

   public long getPropertyCount(){
      long count =  -1;
      if(_cds != null)
         count = _cds.getPropertyCount();
      return(count);
   }

   /**
    * This function returns the current properties definition
    * @return Current properties definition.
    */
   public CDS getPropertyDefinitions(){
      CDS cds = null;
      if(_cds != null)
         cds = (CDS)_cds.getPropertyDefinitions();
      return(cds);
   }

   public void setPropertyDefinitions(CDS propDef){
      if(_cds != null)
         _cds.setPropertyDefinitions(propDef);
   }

   /**
    * This function retrives the property name from the property offset
    * @param propertyOffset
    * @return Property name
    */
   public String getPropertyName(int propertyOffset){
      String name = null;
      if(_cds != null)
         name = _cds.getPropertyName(propertyOffset);

      return(name);
   }

   /**
    * This function retrives the property offset from the property name
    * @param propertyName
    * @return Property offset
    */
   public int getPropertyOffset(String propertyName){
      // -1 when no CDS is attached.
      int offset = -1;
      if(_cds != null)
         offset = _cds.getPropertyOffset(propertyName);
      return(offset);
   }

   /**
    * This function returns the property value type offset used to identify
    * the property value type
    * @param propertyName
    * @return Property value type offset
    */
   public int getPropertyType(String propertyName){
      int type = -1;
      if(_cds != null)
         type = _cds.getPropertyType(propertyName);
      return(type);
   }

   /**
    * This function returns the property value type name 
    * @param propertyType
    * @return Property value type name
    */
   public String getPropertyTypeName(int propertyType){
      String name = null;
      if(_cds != null)
         name = _cds.getPropertyTypeName(propertyType);
      return(name);
   }

   /**
    * This function returns the property value type offset used
    * @param name property value type name
    * @return Property value type offset
    */
   public int getPropertyTypeFromName(String name){
      // Without a CDS this returns 0, while getPropertyType returns -1. The 0 cannot be told apart
      // from a real type offset of 0.
      int type = 0;
      if(_cds != null)
         type = _cds.getPropertyTypeFromName(name);
      return type;
   }

   /**
    * This function returns the version of the property after the
    * last property registration for this property.
    * It is used to detect property changes during a session
    * @param propertyName
    * @return Current property version.
    */
   public long getPropertyVersion(String propertyName){
      // -1 when no CDS is attached, so a version change cannot be detected without a CDS.
      long verison = -1;
      if(_cds != null)
         verison = _cds.getPropertyVersion(propertyName);
      return(verison);
   }

   /**
    * This function returns the resource name from the resource specification
    * @param resourceSpec
    * @return Resource name
    */
   public String getResourceName(long resourceSpec){
      String name = null;
      if(_cds != null)
         name = _cds.getResourceName(resourceSpec);
      return(name);
   }

   /**
    * This function returns the resource spec for a resource name
    * @param name
     * @return The resource specification.
     */
    public long getResourceSpecForResourceName(String name){
      // -1 when no CDS is attached.
      long resspec = -1;
      if(_cds != null)
         resspec = _cds.getResourceSpecForResourceName(name);
      return(resspec);
   }

   /**
    * This function retrieves resource specification from a block of resource specifications.
    * @param resourceSpecs Array to receive resource specifications.
    * @param start Index of the first resource specification to retrieve.
    * @param count Number of resource specifications to retrieve.
     */
    public void getResourceSpecs(long[] resourceSpecs, long start, long count){
      // Without a CDS, resourceSpecs is left unchanged and still holds whatever the caller put
      // there.
      if(_cds != null)
         _cds.getResourceSpecs(resourceSpecs, start, count);
    }

    public long getResourceSpec(long offset){
      long resspec = -1;
      if(_cds != null)
         resspec = _cds.getResourceSpec(offset);
      return(resspec);
   }

   /**
    * This function removes resource specification.
    * @param resourceSpec Resource specification to delete.
    */
   public void removeResource(long resourceSpec){
      if(_cds != null)
         _cds.removeResource(resourceSpec);
   }

   /**
    * This function removes resource specifications.
    * @param resourceSpecs Array to receive resource specifications to delete.
    * @param count Number of resource specifications to remove.
    */
   public void removeResources(long[] resourceSpecs, long count){
      if(_cds != null)
         _cds.removeResources(resourceSpecs, count);
   }

   /**
    * This function adds a new resource.
    * @param requiredProperties Input CDS containing the list of properties.
     */
    public long addResource(CDS requiredProperties){
      // -1 when no CDS is attached. A caller should check for it before using the result as a
      // spec.
      long resspec = -1;
      if(_cds != null)
         resspec = _cds.addResource(requiredProperties);
      return(resspec);
   }

   /**
    * This function adds multiple resources.
    * @param requiredProperties Input CDS containing the list of properties.
    * @param resourceSpecs output array for the created resource specifications.
    * @param count number of resources to add.
    */
   public void addResources(CDS requiredProperties, long[] resourceSpecs, long count){
      if(_cds != null)
         _cds.addResources(requiredProperties, resourceSpecs, count);
   }

   /**
    * This function returns the current required CDS properties.
    * @return The current resource required properties.
     */
    public CDS getResourceRequiredProperties(){
      CDS cds = null;
      if(_cds != null)
         cds = (CDS)_cds.getResourceRequiredProperties();
      return(cds);
   }

   public boolean isValueNull(String propertyName, long resourceSpec){
      // Reports the value as null when no CDS is attached.
      boolean isnull = true;
      if(_cds != null)
         isnull = _cds.isValueNull(propertyName,  resourceSpec);
      return(isnull);
   }
   /**
    * This function Returns a snapshot CDS of the current state of the resources and properties.
    * @param time Snapshot time.
    * @return CDS containing the property values for the specified time.
     */
    public CDS getSnapshot(Date time){
      CDS cds = null;
      if(_cds != null)
         cds = (CDS)_cds.getSnapshot(time);
      return(cds);
   }
   /**
    * This function retrieves the property value for a boolean property.
    * @param propertyName Name of property to get.
    * @param resourceSpec Resource specification for to get the property value from.
    * @return boolean value for propertyName
    */
   public boolean getBooleanValue( String propertyName, long resourceSpec){
      // The value getters default to false for boolean, 0 for byte, -1 for short, int, long, float
      // and double, and null for objects when no CDS is attached. A stored -1 looks the same as a
      // missing CDS.
      boolean value = false;
      if(_cds != null)
         value = _cds.getBooleanValue(propertyName,  resourceSpec);
      return(value);
    }

   /**
    * This function retrieves the property value for a byte property.
    * @param propertyName Name of property to get.
    * @param resourceSpec Resource specification for to get the property value from.
    * @return byte value for propertyName
    */
    public byte getByteValue( String propertyName,  long resourceSpec){
      byte value = 0;
      if(_cds != null)
         value = _cds.getByteValue(propertyName,  resourceSpec);
      return(value);
    }

   /**
    * This function retrieves the property value for a short property.
    * @param propertyName Name of property to get.
    * @param resourceSpec Resource specification for to get the property value from.
    * @return short value for propertyName
    */
    public short getShortValue( String propertyName, long resourceSpec){
      short value = -1;
      if(_cds != null)
         value = _cds.getShortValue(propertyName,  resourceSpec);
      return(value);
    }

   /**
    * This function retrieves the property value for a integer property.
    * @param propertyName Name of property to get.
    * @param resourceSpec Resource specification for to get the property value from.
    * @return integer value for propertyName
    */
    public int getIntValue(String propertyName, long resourceSpec){
      int value = -1;
      if(_cds != null)
         value = _cds.getIntValue(propertyName,  resourceSpec);
      return(value);
    }

   /**
    * This function retrieves the property value for a long property.
    * @param propertyName Name of property to get.
    * @param resourceSpec Resource specification for to get the property value from.
    * @return long value for propertyName
    */
    public long getLongValue(String propertyName, long resourceSpec){
      long value = -1;
      if(_cds != null)
         value = _cds.getLongValue(propertyName,  resourceSpec);
      return(value);
    }

   /**
    * This function retrieves the property value for a float property.
    * @param propertyName Name of property to get.
    * @param resourceSpec Resource specification for to get the property value from.
    * @return float value for propertyName
    */
    public float getFloatValue(String propertyName, long resourceSpec){
      float value = -1;
      if(_cds != null)
         value = _cds.getFloatValue(propertyName,  resourceSpec);
      return(value);
    }

   /**
    * This function retrieves the property value for a double property.
    * @param propertyName Name of property to get.
    * @param resourceSpec Resource specification for to get the property value from.
    * @return double value for propertyName
    */
    public double getDoubleValue(String propertyName, long resourceSpec){
      double value = -1;
      if(_cds != null)
         value = _cds.getDoubleValue(propertyName,  resourceSpec);
      return(value);
    }

   /**
    * This function retrieves the property value for a String property.
    * @param propertyName Name of property to get.
    * @param resourceSpec Resource specification for to get the property value from.
    * @return String value for propertyName
    */
    public String getStringValue(String propertyName,  long resourceSpec){
      String value = null;
      if(_cds != null)
         value = _cds.getStringValue(propertyName,  resourceSpec);
      return(value);
    }

   /**
    * This function retrieves the property value for a date property.
    * @param propertyName Name of property to get.
    * @param resourceSpec Resource specification for to get the property value from.
    * @return Date value for propertyName
    */
    public Date getDateValue(String propertyName, long resourceSpec){
      Date date = null;
      if(_cds != null)
         date = _cds.getDateValue(propertyName,  resourceSpec);
      return(date);
    }

   /**
    * This function retrieves the property value for a CDS property.
    * @param propertyName Name of property to get.
    * @param resourceSpec Resource specification for to get the property value from.
    * @return CDS value for propertyName
    */
    public CDS getCDSValue(String propertyName, long resourceSpec){
      CDS cds = null;
      if(_cds != null)
         cds = (CDS)_cds.getCDSValue(propertyName,  resourceSpec);
      return(cds);
    }

   /**
    * This function retrieves the property value for boolean properties in a block of resources.
     * @param propertyName Name of property to get.
     * @param resourceSpecs Array of resource specifications for to get the property value from.
     * @param count Size of the array.
     * @param values array to fill with property values.
     * @param isNull array to fill with isNull flags.
     */
    public void getBooleanValues(String propertyName, long[] resourceSpecs, int count,
                                boolean[] values, boolean[] isNull){
      // Without a CDS, neither values nor isNull is written, so callers see whatever the arrays
      // held before.
      if(_cds != null)
         _cds.getBooleanValues(propertyName, resourceSpecs, count, values, isNull);
    }

   /**
    * This function retrieves the property value for byte properties in a block of resources.
     * @param propertyName Name of property to get.
     * @param resourceSpecs Array of resource specifications for to get the property value from.
     * @param count Size of the array.
     * @param values array to fill with property values.
     * @param isNull array to fill with isNull flags.
     */
    public void getByteValues(String propertyName, long[] resourceSpecs, int count,
                                byte[] values, boolean[] isNull){
      if(_cds != null)
         _cds.getByteValues(propertyName, resourceSpecs, count, values, isNull);
    }

   /**
    * This function retrieves the property value for short properties in a block of resources.
     * @param propertyName Name of property to get.
     * @param resourceSpecs Array of resource specifications for to get the property value from.
     * @param count Size of the array.
     * @param values array to fill with property values.
     * @param isNull array to fill with isNull flags.
     */
    public void getShortValues(String propertyName, long[] resourceSpecs, int count,
                                short[] values, boolean[] isNull){
      if(_cds != null)
         _cds.getShortValues(propertyName, resourceSpecs, count, values, isNull);
    }

   /**
    * This function retrieves the property value for integer properties in a block of resources.
     * @param propertyName Name of property to get.
     * @param resourceSpecs Array of resource specifications for to get the property value from.
     * @param count Size of the array.
     * @param values array to fill with property values.
     * @param isNull array to fill with isNull flags.
     */
    public void getIntValues(String propertyName, long[] resourceSpecs, int count,
                                int[] values, boolean[] isNull){
      if(_cds != null)
         _cds.getIntValues(propertyName, resourceSpecs, count, values, isNull);
    }

   /**
    * This function retrieves the property value for long properties in a block of resources.
     * @param propertyName Name of property to get.
     * @param resourceSpecs Array of resource specifications for to get the property value from.
     * @param count Size of the array.
     * @param values array to fill with property values.
     * @param isNull array to fill with isNull flags.
     */
    public void getLongValues(String propertyName, long[] resourceSpecs, int count,
                                long[] values, boolean[] isNull){
      if(_cds != null)
         _cds.getLongValues(propertyName, resourceSpecs, count, values, isNull);
    }

   /**
    * This function retrieves the property value for float properties in a block of resources.
     * @param propertyName Name of property to get.
     * @param resourceSpecs Array of resource specifications for to get the property value from.
     * @param count Size of the array.
     * @param values array to fill with property values.
     * @param isNull array to fill with isNull flags.
     */
    public void getFloatValues(String propertyName, long[] resourceSpecs, int count,
                                float[] values, boolean[] isNull){
      if(_cds != null)
         _cds.getFloatValues(propertyName, resourceSpecs, count, values, isNull);
    }

   /**
    * This function retrieves the property value for double properties in a block of resources.
     * @param propertyName Name of property to get.
     * @param resourceSpecs Array of resource specifications for to get the property value from.
     * @param count Size of the array.
     * @param values array to fill with property values.
     * @param isNull array to fill with isNull flags.
     */
    public void getDoubleValues(String propertyName, long[] resourceSpecs, int count,
                                double[] values, boolean[] isNull){
      if(_cds != null)
         _cds.getDoubleValues(propertyName, resourceSpecs, count, values, isNull);
    }

   /**
    * This function retrieves the property value for String properties in a block of resources.
     * @param propertyName Name of property to get.
     * @param resourceSpecs Array of resource specifications for to get the property value from.
     * @param count Size of the array.
     * @param values array to fill with property values.
     * @param isNull array to fill with isNull flags.
     */
    public void getStringValues(String propertyName, long[] resourceSpecs, int count,
                                String[] values, boolean[] isNull){
      if(_cds != null)
         _cds.getStringValues(propertyName, resourceSpecs, count, values, isNull);
    }

   /**
    * This function retrieves the property value for date properties in a block of resources.
     * @param propertyName Name of property to get.
     * @param resourceSpecs Array of resource specifications for to get the property value from.
     * @param count Size of the array.
     * @param values array to fill with property values.
     * @param isNull array to fill with isNull flags.
     */
    public void getDateValues(String propertyName, long[] resourceSpecs, int count,
                                Date[] values, boolean[] isNull){
      if(_cds != null)
         _cds.getDateValues(propertyName, resourceSpecs, count, values, isNull);
    }

   /**
    * This function retrieves the property value for CDS properties in a block of resources.
     * @param propertyName Name of property to get.
     * @param resourceSpecs Array of resource specifications for to get the property value from.
     * @param count Size of the array.
     * @param values array to fill with property values.
     * @param isNull array to fill with isNull flags.
     */
    public void getCDSValues(String propertyName, long[] resourceSpecs, int count,
                                CDS[] values, boolean[] isNull){
      if(_cds != null)
         _cds.getCDSValues(propertyName, resourceSpecs, count, values, isNull);
    }

   /**
    * This function sets the boolean property value for a resource specification.
     * @param propertyName Name of the property to set.
     * @param resourceSpec Resource specification to set the property on.
     * @param value Property value to set.
     */
    public void setBooleanValue(String propertyName, long resourceSpec, boolean value){
      // Each setter does nothing when no CDS is attached, and no error is raised.
      if(_cds != null)
         _cds.setBooleanValue(propertyName, resourceSpec, value);
    }

   /**
    * This function sets the byte property value for a resource specification.
     * @param propertyName Name of the property to set.
     * @param resourceSpec Resource specification to set the property on.
     * @param value Property value to set.
     */
    public void setByteValue(String propertyName,long resourceSpec, byte value){
      if(_cds != null)
         _cds.setByteValue(propertyName, resourceSpec, value);
    }

   /**
    * This function sets the short property value for a resource specification.
     * @param propertyName Name of the property to set.
     * @param resourceSpec Resource specification to set the property on.
     * @param value Property value to set.
     */
    public void setShortValue(String propertyName, long resourceSpec, short value){
      if(_cds != null)
         _cds.setShortValue(propertyName, resourceSpec, value);
    }

   /**
    * This function sets the integer property value for a resource specification.
     * @param propertyName Name of the property to set.
     * @param resourceSpec Resource specification to set the property on.
     * @param value Property value to set.
     */
    public void setIntValue(String propertyName,  long resourceSpec, int value){
      if(_cds != null)
         _cds.setIntValue(propertyName, resourceSpec, value);
    }

   /**
    * This function sets the long property value for a resource specification.
     * @param propertyName Name of the property to set.
     * @param resourceSpec Resource specification to set the property on.
     * @param value Property value to set.
     */
    public void setLongValue(String propertyName,  long resourceSpec, long value){
      if(_cds != null)
         _cds.setLongValue(propertyName, resourceSpec, value);
    }

   /**
    * This function sets the float property value for a resource specification.
     * @param propertyName Name of the property to set.
     * @param resourceSpec Resource specification to set the property on.
     * @param value Property value to set.
     */
    public void setFloatValue(String propertyName, long resourceSpec, float value){
      if(_cds != null)
         _cds.setFloatValue(propertyName, resourceSpec, value);
    }

   /**
    * This function sets the double property value for a resource specification.
     * @param propertyName Name of the property to set.
     * @param resourceSpec Resource specification to set the property on.
     * @param value Property value to set.
     */
    public void setDoubleValue(String propertyName,long resourceSpec, double value){
      if(_cds != null)
         _cds.setDoubleValue(propertyName, resourceSpec, value);
    }

   /**
    * This function sets the String property value for a resource specification.
     * @param propertyName Name of the property to set.
     * @param resourceSpec Resource specification to set the property on.
     * @param value Property value to set.
     */
    public void setStringValue(String propertyName, long resourceSpec, String value){
      if(_cds != null)
         _cds.setStringValue(propertyName, resourceSpec, value);
    }

   /**
    * This function sets the Date property value for a resource specification.
     * @param propertyName Name of the property to set.
     * @param resourceSpec Resource specification to set the property on.
     * @param value Property value to set.
     */
    public void setDateValue(String propertyName, long resourceSpec, Date value){
      if(_cds != null)
         _cds.setDateValue(propertyName, resourceSpec, value);
    }

   /**
    * This function sets the CDS property value for a resource specification.
     * @param propertyName Name of the property to set.
     * @param resourceSpec Resource specification to set the property on.
     * @param value Property value to set.
     */
    public void setCDSValue(String propertyName, long resourceSpec, CDS value){
      if(_cds != null)
         _cds.setCDSValue(propertyName, resourceSpec, value);
    }

   /**
    * This function sets the boolean property value for a block of resource specifications.
     * @param propertyName Name of the property to set.
     * @param resourceSpecs Array of resource specifications to set the property on.
     * @param count Number of elements in the resource array
     * @param values Array of property values to set.
     */
    public void setBooleanValues(String propertyName, long[] resourceSpecs, int count, boolean[] values){
      // The block setters also do nothing without a CDS, and the arrays are not read.
      if(_cds != null)
         _cds.setBooleanValues(propertyName, resourceSpecs, count, values);
    }

   /**
    * This function sets the byte property value for a block of resource specifications.
     * @param propertyName Name of the property to set.
     * @param resourceSpecs Array of resource specifications to set the property on.
     * @param count Number of elements in the resource array
     * @param values Array of property values to set.
     */
    public void setByteValues(String propertyName, long[] resourceSpecs, int count, byte[] values){
      if(_cds != null)
         _cds.setByteValues(propertyName, resourceSpecs, count, values);
    }

   /**
    * This function sets the short property value for a block of resource specifications.
     * @param propertyName Name of the property to set.
     * @param resourceSpecs Array of resource specifications to set the property on.
     * @param count Number of elements in the resource array
     * @param values Array of property values to set.
     */
    public void setShortValues(String propertyName, long[] resourceSpecs, int count, short[] values){
      if(_cds != null)
         _cds.setShortValues(propertyName, resourceSpecs, count, values);
    }

   /**
    * This function sets the integer property value for a block of resource specifications.
     * @param propertyName Name of the property to set.
     * @param resourceSpecs Array of resource specifications to set the property on.
     * @param count Number of elements in the resource array
     * @param values Array of property values to set.
     */
    public void setIntValues(String propertyName, long[] resourceSpecs, int count, int[] values){
      if(_cds != null)
         _cds.setIntValues(propertyName, resourceSpecs, count, values);
    }

   /**
    * This function sets the long property value for a block of resource specifications.
     * @param propertyName Name of the property to set.
     * @param resourceSpecs Array of resource specifications to set the property on.
     * @param count Number of elements in the resource array
     * @param values Array of property values to set.
     */
    public void setLongValues(String propertyName, long[] resourceSpecs, int count, long[] values){
      if(_cds != null)
         _cds.setLongValues(propertyName, resourceSpecs, count, values);
    }

   /**
    * This function sets the float property value for a block of resource specifications.
     * @param propertyName Name of the property to set.
     * @param resourceSpecs Array of resource specifications to set the property on.
     * @param count Number of elements in the resource array
     * @param values Array of property values to set.
     */
    public void setFloatValues(String propertyName, long[] resourceSpecs, int count, float[] values){
      if(_cds != null)
         _cds.setFloatValues(propertyName, resourceSpecs, count, values);
    }

   /**
    * This function sets the double property value for a block of resource specifications.
     * @param propertyName Name of the property to set.
     * @param resourceSpecs Array of resource specifications to set the property on.
     * @param count Number of elements in the resource array
     * @param values Array of property values to set.
     */
    public void setDoubleValues(String propertyName, long[] resourceSpecs, int count, double[] values){
      if(_cds != null)
         _cds.setDoubleValues(propertyName, resourceSpecs, count, values);
    }

   /**
    * This function sets the String property value for a block of resource specifications.
     * @param propertyName Name of the property to set.
     * @param resourceSpecs Array of resource specifications to set the property on.
     * @param count Number of elements in the resource array
     * @param values Array of property values to set.
     */
    public void setStringValues(String propertyName, long[] resourceSpecs, int count, String[] values){
      if(_cds != null)
         _cds.setStringValues(propertyName, resourceSpecs, count, values);
    }

   /**
    * This function sets the Date property value for a block of resource specifications.
     * @param propertyName Name of the property to set.
     * @param resourceSpecs Array of resource specifications to set the property on.
     * @param count Number of elements in the resource array
     * @param values Array of property values to set.
     */
    public void setDateValues(String propertyName, long[] resourceSpecs, int count, Date[] values){
      if(_cds != null)
         _cds.setDateValues(propertyName, resourceSpecs, count, values);
    }

   /**
    * This function sets the CDS property value for a block of resource specifications.
     * @param propertyName Name of the property to set.
     * @param resourceSpecs Array of resource specifications to set the property on.
     * @param count Number of elements in the resource array
     * @param values Array of property values to set.
     */
    public void setCDSValues(String propertyName, long[] resourceSpecs, int count, CDS[] values){
      if(_cds != null)
         _cds.setCDSValues(propertyName, resourceSpecs, count, values);
    }

   /**
    * This function retrieves the method count.
    * @return number of methods for all resources.
     */
    public int getMethodCount(){
      // 0 when no CDS is attached.
      int count = 0;
      if(_cds != null)
         count = _cds.getMethodCount();
      return(count);
    }

   /**
    * This function retrieves the method name from the method offset.
    * @param methodOffset Index to a method in the methods list.
    * @return the Method name.
     */
    public String getMethodName(int methodOffset){
      String name = null;
      if(_cds != null)
         name = _cds.getMethodName(methodOffset);
      return(name);
   }

   /**
    * This function retrieves the method parameter definitions
    * @param methodName
    * @return CDS containing the parameters definitions.
    */
   public CDS getMethodParameters(String methodName){
      CDS cds = null;
      if(_cds != null)
         cds = ( CDS)_cds.getMethodParameters(methodName);
      return(cds);
   }

   /**
    * This function gets the property registration parameter definitions.
    * @param methodName Method name.
    * @return Property registration parameter definitions.
    */
   public CDS getMethodRegistrationParameters( String methodName){
      CDS cds = null;
      if(_cds != null)
         cds = ( CDS)_cds.getMethodRegistrationParameters(methodName);
      return(cds);
   }

   /**
    * This function calls a method for multiple resources.
    * @param methodName name of method to call.
    * @param methodParameters Input parameters
    * @param resourceSpecs array of resource specifications to call the method on.
    * @param count number of elements in the resourceSpec array
    * @return CDS containing the method return values
   */
    public CDS callMethod(String methodName, CDS methodParameters,long[] resourceSpecs, int count){
        // Null when no CDS is attached, and the method is not called.
        CDS cds = null;
      if(_cds != null)
         cds = ( CDS)_cds.callMethod(methodName, methodParameters, resourceSpecs, count);
      return(cds);
    }

   /**
    * This function notifies the CDS to call a method for multiple resources.
    * This function is called instead of callMethod when the call is not to be blocked and
    * return values are not expected
    * @param methodName name of method to call
    * @param methodParameters Input parameters
    * @param resourceSpecs array of resource specifications to call the method on.
    * @param count number of elements in the resourceSpec array
    */
   public void notifyMethod( String methodName, CDS methodParameters,long[] resourceSpecs, int count){
      if(_cds != null)
         _cds.notifyMethod(methodName, methodParameters, resourceSpecs, count);
   }

   /**
    * This function is called by a CDS client to register for an event when a method is called
    * @param methodName name of method to call
    * @param methodRegistrationParameters method call registration parameters
    * @param resourceSpecs array of resource specifications to call the method on.
    * @param count number of elements in the resourceSpec array
    * @param methodHandler handler for the method calls
    */
   public void registerMethodHandler( String methodName, CDS methodRegistrationParameters,
                                      CDSMethodHandler methodHandler, long[] resourceSpecs,
                                      int count){
      // Without a CDS, nothing is registered and the handler is never called.
      if(_cds != null)
         _cds.registerMethodHandler(methodName, methodRegistrationParameters,
                        methodHandler, resourceSpecs, count);
    }

    /**
    * This function is called by a CDS client to cancel the registration for an event registration
    * @param methodName name of method to call
    * @param methodRegistrationParameters method call registration parameters
    * @param resourceSpecs array of resource specifications to call the method on.
    * @param count number of elements in the resourceSpec array
    * @param methodHandler handler for the method calls
    */
   public void cancelMethodRegistration( String methodName, CDS methodRegistrationParameters,
                                            CDSMethodHandler methodHandler, long[] resourceSpecs, int count){
      if(_cds != null)
         _cds.cancelMethodRegistration(methodName, methodRegistrationParameters,
                                                    methodHandler, resourceSpecs, count);
    }

    public void addMethod(String methodName, CDS parameters){
      if(_cds != null)
         _cds.addMethod(methodName, parameters);
    }

    public void removeMethod(String methodName){
      if(_cds != null)
         _cds.removeMethod(methodName);
    }

   /**
    * This function lock the structure of the CDS.
    * That is new resources can't be added nor removed as long as the structure is locked
    * @param msToWaitForLock Time to wait for the lock
    * @return true if the structure was locked.
    */
   public boolean lockStructure(int msToWaitForLock){
      // Also false when no CDS is attached.
      boolean locked = false;
      if(_cds != null)
         locked = _cds.lockStructure(msToWaitForLock);

      return(locked);
   }

   /**
    * This function unlock the structure.
    * unlock the structure.
    */
   public void unlockStructure(){
      if(_cds != null)
         _cds.unlockStructure();
   }

   /**
    * If the implementation supports transactions this function start a new transaction.
    */
   public void startTransaction(){
      // Without a CDS, start, commit and abort all do nothing, so a transaction sequence is
      // skipped without any error.
      if(_cds != null)
         _cds.startTransaction();
   }

   /**
    * If the implementation supports transactions this function commits the transaction.
    */
   public void commitTransaction(){
      if(_cds != null)
         _cds.commitTransaction();
   }

   /**
    * If the implementation supports transactions this function aborts the transaction.
    */
   public void abortTransaction(){
      if(_cds != null)
         _cds.abortTransaction();
   }

   /**
    * This function synchronize opened handles with the values in the underlaying implementation.
    */
   public void sync(){
      // Does nothing when no CDS is attached.
      if(_cds != null)
         _cds.sync();
   }

   /**
    * attribute must not be null, because equalsIgnoreCase is called on it directly. The listed
    * attributes are applied through set(), and this object is returned, so no child element object
    * is created for them. "factoryname" is not in the list and goes to super.xmlSet.
    */
   public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException{
      XmlConfigure xmlObject = this;

      // Keep this list in step with the branches in set(). An attribute that set() handles but
      // that is missing here goes to super.xmlSet instead.
      if(attribute.equalsIgnoreCase("cdsname") ||
         attribute.equalsIgnoreCase("cdsdefinition") ||
         attribute.equalsIgnoreCase("propertydefinitions") ||
         attribute.equalsIgnoreCase("setbooleanvalue") ||
         attribute.equalsIgnoreCase("setbytevalue") ||
         attribute.equalsIgnoreCase("setshortvalue") ||
         attribute.equalsIgnoreCase("setintvalue") ||
         attribute.equalsIgnoreCase("setlongvalue") ||
         attribute.equalsIgnoreCase("setfloatvalue") ||
         attribute.equalsIgnoreCase("setdoublevalue") ||
         attribute.equalsIgnoreCase("setstringvalue") ||
         attribute.equalsIgnoreCase("setcdsvalue") ||
         attribute.equalsIgnoreCase("setdatevalue")){
         set(attribute, value, attributes);
      } else
         xmlObject = super.xmlSet(attribute, value, fullname, attributes);
      return(xmlObject);
   }
}
