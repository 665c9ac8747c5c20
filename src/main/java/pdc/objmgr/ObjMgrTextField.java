/*
 * Wraps a Swing JTextField as a configurable object-manager component and ties its text to one
 * property of one resource in a CDS data source. Settings arrive as attribute/value pairs through
 * set or xmlSet. The stored cds definition, factory name, property name and resource spec are used
 * later by getCDS, which resolves variables in the definition and obtains the CDS from the root
 * manager, or swaps it for another. update writes the field's text into the CDS, while refresh and
 * getCdsValue read from it. start and stop register the inner eventDataChanged handler so
 * property-change events from the CDS rewrite the text, and action events from the field are
 * forwarded to the registered "action" ObjMgrEvents.
 */
package pdc.objmgr;

import com.rallazo.ccapi.cds.CDSMethodHandler;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JTextField;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrTextField extends ObjMgrTextComponent implements ActionListener
{
 JTextField _field=null;
 /**
  * Holds the ObjMgrEvent objects registered for "action"; actionPerformed calls them in the order
  * they were added.
  */
 Vector _actions=new Vector();
 String _cdsname=null;
 /**
  * The variable-resolved cds name that the current _cds was obtained with; getCDS compares against
  * it to detect that the definition now resolves to a different CDS.
  */
 String _usecdsstring=null;
 String _factoryname=null;
 CDS _cds=null;
 String _propertyName=null;
 /**
  * -1 means no resource is selected; update and getCdsValue refuse to read or write while it is
  * -1, and refresh may fill it in.
  */
 long _resourceSpec=-1;
 boolean _debug=false;
 boolean _hasChanged=false;
 boolean _reset=false;
 eventDataChanged _dataHandler=null;
 /**
  * True while _dataHandler is registered on _cds; start, stop and getCDS keep it in step so the
  * handler is registered once and can be moved to a new CDS.
  */
 boolean _registered=false;
 public ObjMgrTextField(RootObjMgrInterface mgr,String holdername,String name)
 {
  super(mgr,holdername,name);
  // Create the underlying object so end users can get it.
  Object obj=createObject(null);
  setObject(obj);
 }
 public String getType()
 {
  return "ObjMgrTextField";
 }

 protected Object createObject(Properties attributes)
 {
  _field=new JTextField();
  return _field;
 }
 public int set(String attribute,String value,Properties props)
 {
  // Returns 1 for the attributes handled here, even when parsing their value fails; other
  // attributes return the superclass result.
  int ret=1;
  if(_debug==true)
   System.out.println("ObjMgrTextField.set "+attribute+" = "+value);
  if(attribute==null)
  {
   ret=super.set(attribute,value,props);
  }
  else if(attribute.equals("columns"))
  {
   if(value==null && props!=null)
    value=(String)props.get("columns");
   // A missing or non-numeric value throws and is swallowed, leaving the column count unchanged.
   try
   {
    int cols=Integer.parseInt(value);
    setColumns(cols);
   }
   catch(Exception e) {}
  }
  else if(attribute.equals("horizontalalignment"))
  {
   if(value==null && props!=null)
    value=(String)props.get("horizontalalignment");
   if(value!=null)
   {
    // An unrecognised value such as "RIGHT" falls back to LEADING.
    int al=JTextField.LEADING;
    if(value.equals("LEFT"))
     al=JTextField.LEFT;
    else if(value.equals("CENTER"))
     al=JTextField.CENTER;
    else if(value.equals("LEADING"))
     al=JTextField.LEADING;
    else if(value.equals("TRAILING"))
     al=JTextField.TRAILING;
    setHorizontalAlignment(al);
   }
  }
  else if(attribute.equals("scrolloffset"))
  {
   if(value==null && props!=null)
    value=(String)props.get("scrolloffset");
   try
   {
    int o=Integer.parseInt(value);
    setScrollOffset(o);
   }
   catch(Exception e) {}
  }
  else if(attribute.equals("cdsdefinition"))
  {
   // Stored unresolved; getCDS resolves variables on every call, so the same definition can name
   // different CDS instances over time.
   _cdsname=value;
   _reset=true;
  }
  else if(attribute.equals("factoryname"))
  {
   _factoryname=value;
   // When no value is given, the factory name is taken from the "value" entry of props instead.
   if(value==null && props!=null)
    _factoryname=(String)props.get("value");
  }
  else if(attribute.equals("propertyname"))
  {
   _propertyName=value;
  }
  else if(attribute.equals("factoryvariable")
          ||
          attribute.equals("vars"))
  {
   // Both attribute names hand the whole props to the root manager's keepVariables; value itself
   // is ignored.
   _mgr.keepVariables(props);
  }
  else if(attribute.equals("resourcespec"))
  {
   try
    {
     // A value that does not parse resets the spec to -1, so no resource is selected.
     _resourceSpec=Long.parseLong(value);
    }
   catch(Exception e)
    {
     _resourceSpec=-1;
    }
  }
  else ret=super.set(attribute,value,props);
  return ret;
 }

 void setColumns(int cols)
 {
  _field.setColumns(cols);
 }//*fend setColumns

 void setHorizontalAlignment(int a)
 {
  _field.setHorizontalAlignment(a);
 }//*fend setHorizontalAlignment

 void setScrollOffset(int o)
 {
  _field.setScrollOffset(o);
 }//*fend setScrollOffset

 public String get(String name,Properties attributes)
 {
  String value=null;
  // Results are built by string concatenation, so a null from getCdsValue comes back as the text
  // "null"; a null name returns null.
  if(name!=null)
  {
   if(name.equals("columns"))
    value=""+getColumns();
   else if(name.equals("cdsvalue"))
    value=""+getCdsValue();
   else if(name.equals("horizontalalignment"))
   {
    int al=getHorizontalAlignment();
    switch(al)
    {
     case JTextField.CENTER:
      value="CENTER";
      break;
     case JTextField.LEFT:
      value="LEFT";
      break;
     case JTextField.LEADING:
      value="LEADING";
      break;
     case JTextField.TRAILING:
      value="TRAILING";
      break;
     // Any other alignment, for example RIGHT set directly on the field, is reported as LEADING.
     default:
      value="LEADING";
      break;
    }//*fend switch
   }//*fend elseif
   else if(name.equals("preferredsizeheight"))
    value=""+getPreferredSize().height;
   else if(name.equals("preferredsizewidth"))
    value=""+getPreferredSize().width;
   else if(name.equals("scrolloffset"))
    value=""+getScrollOffset();
   else if(name.equals("validateroot"))
    value=(isValidateRoot()?"true":"false");
   else value=super.get(name,attributes);
  }
  return value;
 }//*fend get

 int getColumns()
 {
  return _field.getColumns();
 }//*fend getColumns

 int getHorizontalAlignment()
 {
  return _field.getHorizontalAlignment();
 }//*fend getHorizontalAlignment

 public Dimension getPreferredSize()
 {
  return _field.getPreferredSize();
 }//*fend getPreferredSize

 int getScrollOffset()
 {
  return _field.getScrollOffset();
 }//*fend getScrollOffset

 boolean isValidateRoot()
 {
  return _field.isValidateRoot();
 }//*fend isValidateRoot

 public void registerEvent(ObjMgrEvent e)
 {
  if(e!=null)
  {
   String type=e.getEventType();
   if(e!=null && type.equals("action")) //right kind of event
   {
    _actions.addElement(e);
    // The field listener is added only with the first event, so one Swing action fans out once to
    // each registered event instead of being delivered several times.
    if(_actions.size()==1) _field.addActionListener(this);
   }
  }
 }
 public void actionPerformed(ActionEvent e)
 {
  Properties props=null;
  // props is built only when there are receivers; with an empty list the loop below does nothing.
  if(_actions.size()>0)
  {
   props=new Properties();
   convertActionEvent(e,props);
   // The Swing field itself is passed as "eventsource" so handlers can reach the component.
   if(_field!=null)
    props.put("eventsource",_field);
  }
  for(int i=0;i<_actions.size();i++)
  {
   ObjMgrEvent o=(ObjMgrEvent)_actions.elementAt(i);
   o.event(props);
  }//*fend for
 }

 public void convertActionEvent(ActionEvent e,Properties props)
 {
  props.setProperty("param",e.paramString());
  props.setProperty("id",""+e.getID());
  props.setProperty("action",e.getActionCommand());
  // Each modifier bit is tested separately, e.g. CTRL and SHIFT held together set both "ctrl" and
  // "shift" to "true".
  int mod=e.getModifiers();
  if(e.getID()==ActionEvent.ACTION_FIRST)
   props.setProperty("fisrt","true");
  if(e.getID()==ActionEvent.ACTION_LAST)
   props.setProperty("last","true");
  if(e.getID()==ActionEvent.ACTION_PERFORMED)
   props.setProperty("performed","true");
  if((mod&ActionEvent.ALT_MASK)==ActionEvent.ALT_MASK)
   props.setProperty("alt","true");
  if((mod&ActionEvent.CTRL_MASK)==ActionEvent.CTRL_MASK)
   props.setProperty("ctrl","true");
  if((mod&ActionEvent.META_MASK)==ActionEvent.META_MASK)
   props.setProperty("meta","true");
  if((mod&ActionEvent.SHIFT_MASK)==ActionEvent.SHIFT_MASK)
   props.setProperty("shift","true");
 }

 public int func(String name,Properties attrs)
 {
  // Returns 0 for a null name and 1 for start and stop; update and refresh supply their own
  // result.
  int ret=1;
  if(name!=null)
  {
   if(name.equals("update"))
    ret=update();
   else if(name.equals("refresh"))
    ret=refresh();
   else if(name.equals("start"))
    start();
   else if(name.equals("stop"))
    stop();
   else ret=super.func(name,attrs);
  }//*fend if
  else ret=0;
  return ret;
 }
 private CDS getCDS()
 {
  String str=convertVariables(_cdsname);
  boolean reregister=false;
  // When the variables now resolve to a different name than the one in use, the old CDS is
  // released to its factory; if the handler was registered, the registration is cancelled and
  // flagged so it is redone on the new CDS.
  if(_usecdsstring!=null && str.equals(_usecdsstring)==false)
  {
   if(_cds!=null)
   {
    if(_registered==true)
    {
     _cds.cancelMethodRegistration("EventPropertyValueChange", null, _dataHandler, null, 0);
     _registered=false;
     reregister=true;
    }
    CDSFactory f=(CDSFactory)_cds.getCDSFactory();
    f.releaseCDS(_cds);
    _cds=null;
   }
  }
  //*
  //* Now retrieve the cds
  //*
  if(_cds==null && str!=null)
  {
   // Recorded before the lookup, so after a failed lookup _cds stays null and the next call
   // retries with this name.
   _usecdsstring=str;
   try
   {
    _cds=getRootObjMgr().getCDS(_factoryname,_usecdsstring,false);
    // Moves the data-change handler to the replacement CDS, so live updates survive a change of
    // cds name.
    if(reregister && _cds!=null)
    {
     _cds.registerMethodHandler("EventPropertyValueChange",null,_dataHandler,null,0);
     _registered=true;
    }
   }
   catch(Exception ex)
    {
     // Lookup failures are printed, not thrown, and the method returns null.
     System.out.println("Error "+ex+" retriving the cds "+_usecdsstring+
                        " for factory "+_factoryname);
    }
  }
  return _cds;
 }
 public int update()
 {
  int ret=0;
  CDS cds=getCDS();
  if(cds!=null && cds.isValid())
  {
   String value=getText();
   // A write needs text, a resource spec and a property name; if any is missing nothing is written
   // and 0 is returned.
   if(value!=null && _resourceSpec!=-1 && _propertyName!=null)
   {
    cds.setStringValue(_propertyName,_resourceSpec,value);
    ret=1;
   }  
   else
    System.out.println("ObjMgrTextField.update. There is an error in the information to be set: propertyName "+_propertyName+" resourceSpec "+_resourceSpec+" value "+value);
  }
  else
   System.out.println("ObjMgrTextField.update. The cds "+_cdsname+" does not exist");
  return ret;
 }

 /**
  * Reads the same property and resource that update writes; returns null when the CDS is missing
  * or invalid or either key is unset.
  */
 public String getCdsValue()
 {
  String value=null;
  CDS cds=getCDS();
  System.out.println("cds "+_cds+" cdsdefinition "+_cdsname+" propertyname "+_propertyName+" resourceSpec "+_resourceSpec);
  if(cds!=null && cds.isValid())
  {
   if(_resourceSpec!=-1 && _propertyName!=null)
   {
    value=cds.getStringValue(_propertyName,_resourceSpec);
   }  
   else
    System.out.println("ObjMgrTextField.update. There is an error in the information to be set: propertyName "+_propertyName+" resourceSpec "+_resourceSpec);
  }
  else
   System.out.println("ObjMgrTextField.update. The cds does not exist");
   return value;
  }
  
 public int refresh()
 {
  int ret=0;
  CDS cds=getCDS();
  if(cds!=null && cds.isValid())
  {
   // With no spec set and exactly one resource in the CDS, that resource is adopted and kept for
   // later calls; e.g. a CDS whose only resource has spec 42 makes _resourceSpec 42.
   if(_resourceSpec==-1 && cds.getResourceCount()==1)
    _resourceSpec=cds.getResourceSpec(0);
   String value=null;
   if(_resourceSpec!=-1 && _propertyName!=null)
   {
    System.out.println("Retriving value for "+_propertyName+" at "+_resourceSpec);
    value=cds.getStringValue(_propertyName,_resourceSpec);
    // The text is replaced with whatever the CDS returns for that property and resource.
    setText(value);
    ret=1;
   }  
   else
    System.out.println("ObjMgrTextField.update. There is an error in the information to be set: propertyName "+_propertyName+" resourceSpec "+_resourceSpec);
  }
  else
   System.out.println("ObjMgrTextField.update. The cds does not exist");
  return ret;
 }
 
 public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes)
     throws XmlConfigureException
 {
  // Returns this for attributes handled here, so XML configuration continues on the same object;
  // all others take the superclass result.
  XmlConfigure xmlObject=this;
  if(attribute.equals("columns")
     ||
     attribute.equals("horizontalalignment")
     ||
     attribute.equals("scrolloffset")
     ||
     attribute.equals("factoryvariable")
     ||
     attribute.equals("cdsdefinition")
     ||
     attribute.equals("propertyname")
     ||
     attribute.equals("resourcespec"))
  {
   set(attribute,value,attributes);
  }
  // the action might say select or enter cause whatever waas entered on the display
  // to be loaded into the cds.
  else if(attribute.equals("refresh"))
  {
   refresh();
  }
  else if(attribute.equals("update"))
  {
   update();
  }
  else if(attribute.equals("start"))
   start();
  else if(attribute.equals("stop"))
   stop();
  else xmlObject=super.xmlSet(attribute,value,fullname,attributes);
  return xmlObject;
 }
 public void start()
  {
   try
   {
    CDS cds=getCDS();
    // The check of _registered and the registration run under the CDS's lock, together with the
    // lazy creation of the handler.
    synchronized(cds)
    {
     // Created once and reused, so stop and getCDS cancel the same instance that was registered.
     if(_dataHandler==null) _dataHandler=new eventDataChanged();
     if(_registered==false)
     {
      cds.registerMethodHandler("EventPropertyValueChange",null,_dataHandler,null,0);
      _registered=true;
     }
    }
   }
   catch(Exception x)
   {
    // Any failure is printed and logged rather than thrown; the field keeps working without live
    // updates.
    System.out.println(getName()+". TextField Error "+x+" requesting data events");
    Log.info(getName()+". TextField Error "+x+" requesting data events");
   }
  }

 public void stop()
 {
  if(_registered==true)
  {
   // Cancels on the CDS held now, which is the one the handler was last registered with.
   _registered=false;
   _cds.cancelMethodRegistration("EventPropertyValueChange", null, _dataHandler, null, 0);
  }
 }

 /**
  * Receives property-change notifications from the CDS and copies values of _propertyName into the
  * text field.
  */
 class eventDataChanged implements CDSMethodHandler
 {
  public eventDataChanged()
  {
  }
  public void notifyMethod(com.rallazo.ccapi.cds.CDS cds,
                           com.rallazo.ccapi.cds.CDS parms,
                           long[] resspecs,
                           int count)
  {
   if(_field!=null && cds!=null)
   {
    try
    { String data=null;
      // Scans every property against every notified resource; names match case-insensitively, and
      // with several resources the last one wins, e.g. count 3 leaves the value for resspecs[2] in
      // the field.
      for(int j=0;j<cds.getPropertyCount();j++)
      {
       for(int row=0;row<count;row++)
       {
        String colnm=cds.getPropertyName(j);
        if(colnm.equalsIgnoreCase(_propertyName))
        {
        data=cds.getStringValue(colnm,resspecs[row]);
        _field.setText(data);
        }
       }
      }
     }//*fend try
     catch(Exception x)
     {
      System.out.println(getName()+" Error "+x+" retriving data from event. cds "+cds+" textfield "+_field);
     }
   }
  }
  public com.rallazo.ccapi.cds.CDS callMethod(com.rallazo.ccapi.cds.CDS cds,
                                           com.rallazo.ccapi.cds.CDS parms,
               long[] resspecs,
               int count)
  {
   // This handler only listens for notifications; method calls get no result.
   return null;
  }
 }
}
