package pdc.objmgr;

import java.util.Hashtable;

import pdc.utils.Properties;

/**
 * ObjMgr that keeps its attributes locally and forwards commands to a PVServerObjMgr.
 */
public class PVObjMgr extends ObjMgr {

	PVServerObjMgr _server=null;
	String _id=null;
	/**
	 * Local attribute store; get() and set() use only this map.
	 */
	Hashtable _attributes;
    public PVObjMgr() {
      _attributes=new Hashtable();
    }
    
    public PVObjMgr(RootObjMgrInterface mgr, String holder, String name) {
      super(mgr,holder,name);
      _attributes=new Hashtable();
    }    

    /**
     * Return the name of the type of objMgr.
     */
    public String getType() {
      return "PVObjMgr";
    }

    protected Object createObject(Properties attributes) {
      return null;
    }
    public void sdkadd(Object obj, Properties attributes) {}
    
    public void setPVServer(PVServerObjMgr server) {
      _server=server;
    }
    
    public void setPVId(String id) {
      _id=id;
    }
    
    public String getPVId() {
      return _id;
    }
    
    /**
     * Command names are case-sensitive here. The send* commands return 0; other names return the
     * superclass result.
     */
    public int func(String name, Properties props) {
      int ret=0;
      if(name!=null) {
        if(name.equals("sendToServer")) {
          // "sendToServer" needs non-null props and a "command" entry, otherwise nothing is sent.
          String cmd=(String)props.get("command");
          if(cmd!=null)
            sendToServer(cmd,props);
        } else if(name.equals("sendNew")||
               name.equals("sendOpen")||
               name.equals("sendSet")) {
          if(_server!=null) {
            // Forwarded as is; without a server the command is dropped.
            _server.func(name,props);
          }
        } else
          ret=super.func(name,props);
      }
      return ret;
    }
    
    public void sendNew(String type) {
      if(_server!=null) {
        _server.sendNew(getPVId(),type); 
      } 
    }
    
    public void sendOpen(String id) {
      if(_server!=null) {
        _server.sendOpen(id); 
      } 
    }
    
    public void sendSet(Hashtable props) {
      if(_server!=null) {
        _server.sendSet(getPVId(),props); 
      } 
    }
    
    public void sendToServer(String cmd, Hashtable props) {
      if(_server!=null) {
        _server.sendCmdToPVServer(cmd,getPVId(),props); 
      } 
    }
    
    /**
     * Return the attribute return value for this object.
     * @see Properties
     * @param name the attribute to get the value for.
     * @param attributes some attributes ...
     * 
     * @return String the string value for the given attribute.
     */
    public String get(String name, Properties attributes) {
      // Reads only the local map, so attributes held by the superclass are not returned. An
      // unknown name gives null, and Hashtable throws on a null name.
      return (String)_attributes.get(name);
    }
    
    /**
     * Set various attributes for this object:
     * @see Properties
     * @param name the name for the attribute (see the description for more information).
     * @param value the value to set..
     * @param values the attributes for the value to set.
     * 
     * @return int
     */
    public int set(String name, String value, Properties values) {
      // Always returns 1. A null value is ignored, keeping any earlier value, and a null name goes
      // to the superclass, whose result is discarded.
      int ret=1;
      if(name==null) {
        super.set(name,value,values);
      } else {
        if(value!=null)
          _attributes.put(name,value);
      }
      return ret;
    }
}
