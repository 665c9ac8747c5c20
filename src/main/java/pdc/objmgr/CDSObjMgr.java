/*
 * Drives CDS-backed dialogs and record operations for one named object manager. func dispatches
 * each command by name. Each handler finds a CDS from the attributes, picks a dialog kind from a
 * meta-info column chosen by action type, and configures it through getGUIObject. It also
 * registers an "ALL" event aimed at _objMgrTarget, whose function is "event", so dialog outcomes
 * come back through func("event") to eventReceived. There, commits are synced, CDS references
 * released and parent objects told through the shared _commitAttributes, which is cleared and
 * refilled before every notification. xmlSet can rename the meta-info columns that
 * getGUIDefinition reads.
 */
package pdc.objmgr;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * An object manager with no children and no object of its own: sdkadd only prints a message and
 * createObject returns null.
 */
public class CDSObjMgr extends ObjMgr {
    
    /**
     * Action type constants; 1 to 4 also index _columnsName, while INSERTDATAERROR (5) has no
     * column, so getTypeColumnName returns null for it.
     */
    public final static int UNKNOWN = 0;
    public final static int SELECT = 1;
    public final static int ADD = 2;
    public final static int EDITSINGLE = 3;
    public final static int EDITMULTIPLE = 4;
    public final static int INSERTDATAERROR = 5;

    /**
     * Shared boxed copies of the action constants, handed out by getInteger so each action maps to
     * one Integer instance.
     */
    public final static Integer INT_UNKNOWN = new Integer( UNKNOWN );
    public final static Integer INT_SELECT = new Integer( SELECT );
    public final static Integer INT_ADD = new Integer( ADD );
    public final static Integer INT_EDITSINGLE = new Integer( EDITSINGLE );
    public final static Integer INT_EDITMULTIPLE = new Integer( EDITMULTIPLE );
    public final static Integer INT_INSERTDATAERROR = new Integer(INSERTDATAERROR);

    /**
     * Meta-info column name per action type; slot 0 stays null and _columnsCount bounds the valid
     * indices.
     */
    private String[] _columnsName;
    private int _columnsCount;
    /**
     * Events registered with type ErrorInputInsert are kept here instead of going to super;
     * eventReceived fires them on INSERTDATAERROR.
     */
    private Vector _errorInputInserts = new Vector();

    /**
     * One target shared by every dialog this manager opens; its function is named "event", which
     * func routes to eventReceived.
     */
    private ObjMgrEventTarget _objMgrTarget;
    private ObjMgrEventFunction _objMgrFunction;
    protected String _errorMsg = "No all the data was set";

    /**
     * A single Properties reused for every parent notification; it is cleared and refilled before
     * each call, so its contents only hold for the duration of that call.
     */
    private Properties _commitAttributes = new Properties();
	
    /**
     * The column array is built before anything can read it, and the target gets its function
     * before any dialog registers an event against it.
     */
    public CDSObjMgr(RootObjMgrInterface objMgr,
		     String holderName, String name) {
	super(objMgr, holderName, name);
	_columnsName = null;
	_columnsCount = 0;
	createColumnsNameArray();
	_objMgrTarget = new ObjMgrEventTarget(objMgr, this, name);
	_objMgrFunction = new ObjMgrEventFunction(objMgr, this, "event");
	_objMgrTarget.setFunction(_objMgrFunction);
    }
    
    // Index of each column name matches the action type constants
    private void createColumnsNameArray() {
	// Five slots cover indices 0 to 4, so only SELECT through EDITMULTIPLE can own a column name.
	_columnsName = new String[5];
	int offset = 0;
	_columnsName[offset++] = null;
	_columnsName[offset++] = "select";
	_columnsName[offset++] = "add";
	_columnsName[offset++] = "editsingle";
	_columnsName[offset++] = "editmultiple";

	// offset ends at 5 here, so _columnsCount is 5 and getTypeColumnName accepts types 1 to 4.
	_columnsCount = offset;
    }

    public String getType() {
	return "CDSObjMgr";
    }

    protected Object createObject(Properties attributes) {
        return null;
    }

    /**
     * Children are refused by printing a message; obj and attributes are ignored.
     */
    public void sdkadd(Object obj, Properties attributes) {
	System.out.println( getName() + " " + getType() + " can not have children");
    }

    /**
     * Maps an action to its shared Integer, e.g. getInteger(3) gives INT_EDITSINGLE, while 0 or 7
     * give INT_UNKNOWN.
     */
    public static Integer getInteger(int action) {
	Integer i = INT_UNKNOWN;
	if( action == SELECT ) {
	    i = INT_SELECT;
	} else
	if( action == ADD ) {
	    i = INT_ADD;
	} else
	if( action == EDITSINGLE ) {
	    i = INT_EDITSINGLE;
	} else
	if( action == EDITMULTIPLE ) {
	    i = INT_EDITMULTIPLE;
	} else
	if(action == INSERTDATAERROR){
		i = INT_INSERTDATAERROR;
	}
	
	return i;
    }

     /**
      * The event type is compared case-insensitively; a null event, and any type other than
      * ErrorInputInsert, goes to super.
      */
     public void registerEvent( ObjMgrEvent e ) {
	if( e!= null ) {
	    if( e.getEventType().equalsIgnoreCase("ErrorInputInsert"))
		_errorInputInserts.addElement(e);
	    else
		super.registerEvent(e);
	} else
	   super.registerEvent(e);
    }

    /**
     * A null event is ignored here, whereas registerEvent forwards null to super.
     */
    public void unregisterEvent( ObjMgrEvent e ) {
	if(e != null ) {
	    if( e.getEventType().equalsIgnoreCase("ErrorInputInsert") ) 
		_errorInputInserts.remove(e);
	    else
		super.unregisterEvent( e );
	} 
    }

     public int set(String attribute, String value, Properties values) {
	return super.set( attribute, value, values );
    }

    public String get(String attribute, Properties attributes){
	return super.get(attribute, attributes);

    }


    /**
     * Command names match case-insensitively. ret stays 0 for every name handled here, including
     * "refresh", whose super result is discarded. Only unrecognised names return super.func's
     * value, and a null name returns 0.
     */
    public int func(String name, Properties attrs) {
	int ret = 0;

	String cdsname = null;
        if( name != null ) {
            if( name.equalsIgnoreCase("editsingle") ) {
             	editCDSSingle(attrs);
            } else
            if( name.equalsIgnoreCase("editmultiple") ) {
		editCDSMultiple(attrs);
            } else
	    if( name.equalsIgnoreCase("addrecord") ) {
		addRecord(attrs); 
	    } else
	    if( name.equalsIgnoreCase("removeall")) {
		removeAll(attrs);
	    } else
  	    if( name.equalsIgnoreCase("deleterecord")) {
		deleteRecord(attrs);
 	    } else
	    if( name.equalsIgnoreCase("select")) {
		selectRecord(attrs);
	    } else      
 	    if(name.equalsIgnoreCase("updatemultiple"))
                updateMultiple(attrs);
            else
	    if( name.equalsIgnoreCase("event")) {
		eventReceived(attrs);
            } else
	 	if(name.equalsIgnoreCase("addsilencerecord"))
            	    addSilenceRecord(attrs);
 	    	else
		if(name.equalsIgnoreCase("refresh"))
		    super.func(name, attrs);
	    	else
		ret = super.func(name, attrs);
        }
	
	return ret;
    }

    /**
     * Opens the single-record edit dialog. The CDS is looked up in this order: the "cds" attribute
     * through getReference, then "cdsname", then "cdsdefinition" (both run through
     * convertVariables with this manager's name), then the CDS of a "baseobject" container. A
     * dialog is only built when both a CDS and a resource spec are found; otherwise a message is
     * printed.
     */
    public void editCDSSingle(Properties attrs) {
	CDS cds = null;
	String cdscontainer = null;
	String cdsname = null;
	String factoryname = null;
	String title = null;
	String res = null;
	boolean show = false;
	String useoffsets = null;
	String createb = null;
	String createnb = null;
        String createab = null;
        String nonebuttonlabel = null;

	boolean isid=false;
	boolean isoff=false;
	
        if(attrs!=null){
	    useoffsets = (String)attrs.get("useoffsets");
	    cdsname = (String)attrs.get("cdsname");
	    factoryname = (String)attrs.get("factoryname");
	    CDS cdsn = (CDS)attrs.get("cds");
	    if(cdsn!=null){
		// A supplied CDS is taken through getReference, so every lookup path leaves a reference
		// that the end of the method releases.
		cds = getRootObjMgr().getReference(cdsn);
	    }
	    else{
 		if(cds==null &&  cdsname!=null){
		    String nm = convertVariables(getName(), cdsname);
		    cds = getRootObjMgr().getCDS(factoryname,nm);
		}
		if(cds==null){
		    cdsname = (String)attrs.get("cdsdefinition");
		    if(cdsname!=null){
			String nm = convertVariables(getName(), cdsname);
			cds = getRootObjMgr().getCDS(factoryname,nm);
		    }
		}
	    }
            if(cds==null){
                String baseobjcds = (String)attrs.get("baseobject");
                if(baseobjcds!=null){
                    ObjMgrInterface omint = getRootObjMgr().getObjMgr(baseobjcds);
                    if(omint!=null && omint instanceof CDSContainerInterface)
                        cds = ((CDSContainerInterface)omint).getCDS();
                }
            }
		
	    // An offset is translated into a resource spec when no spec was given
	    String offset = (String)attrs.get("resoffset");
	    String nmres=(String)attrs.get("resspec");
	    // e.g. resoffset "2" becomes getResourceSpec(2), the spec of the third row, stored as its
	    // decimal string with useoffsets "false". An empty CDS or a parse error leaves res null,
	    // so no dialog opens. When resspec is given it is converted and used directly as the spec.
	    if(nmres==null && offset!=null && cds!=null){
          	useoffsets="true";
		nmres= convertVariables(getName(), offset);
		if(nmres != null && nmres.length() >0){
		    try{
			if(cds.getResourceCount()>0){
			    long l = cds.getResourceSpec( Long.parseLong( nmres ) );
			    res = ""+l;
			    useoffsets="false";
			}
			else
			    res =null;
		    } catch(Exception x) {
			res = null;
			System.out.println("CDSOM.editSimple Error "+x+" retriving the resource for offset "+nmres);
		    }
		}
	    } else if(nmres!=null){
		res = convertVariables(getName(), nmres);
		useoffsets="false";
	    }
	    // The dialog is only shown for "true", matched case-insensitively; otherwise it is created
	    // but stays hidden.
	    String s = (String)attrs.get("show");
            if(s!=null)
            show = s.equalsIgnoreCase("true");

            createb = (String)attrs.get("createbuttons");  
            createnb = (String)attrs.get("createfieldnonebutton");
	    createab = (String)attrs.get("createfieldaddbutton");
	    nonebuttonlabel = (String)attrs.get("nonefieldbuttonlabel");
	    title = (String)attrs.get("title");
	}

        if(cds!=null && res != null) {

	    String gui = null;
	    // cdsname may by now hold the cdsdefinition value, because the fallback lookup above
	    // reassigns it. Without a meta-info entry the dialog kind defaults to EditDialog.
	    if( cdsname != null ) {
	        gui = getGUIDefinition( cdsname, EDITSINGLE );
	    }
	    if( gui == null ) 
	        gui = "EditDialog";

	    ObjMgrCDSGUIInterface obj = getGUIObject( gui );

	    // Type "ALL" with _objMgrTarget routes every event from the dialog back to eventReceived.
	    ObjMgrEvent e = getRootObjMgr().createEventObj(getRootObjMgr(), getName());
	    e.setEventType("ALL");

	    e.setTarget(_objMgrTarget);
	    obj.registerEvent(e);


	    // Stored on the dialog so that eventReceived can read objparent and eventname back from
	    // the "props" it receives and notify the parent.
	    Object obji = attrs.get("objparent");
	    String eventname = (String) attrs.get("eventname");
	    if( obji != null || eventname != null ) {
		Properties props = new Properties();
		if( obji != null )
		    props.put("objparent",obji);
		if( eventname != null )
		    props.put("eventname", eventname);
		obj.keepProperties(props);
	    }

	    // EDITSINGLE matches the branch of eventReceived that, on commit, syncs the CDS, releases
	    // it through its factory and sends "recordeditedsingle".
	    obj.setActionType( EDITSINGLE );
	    if(createb != null)
            	obj.set("createbuttons", createb, null);
            if(createnb != null)
            	obj.set("createfieldnonebutton", createnb, null);
    	    if(createab != null)
            	obj.set("createfieldaddbutton", createab, null);
            if(nonebuttonlabel != null)
            	obj.set("nonefieldbuttonlabel",nonebuttonlabel,null);
    	    if(factoryname!=null)
            	obj.set("factoryname",factoryname,null);
	    if(useoffsets!=null)
                obj.set("useoffsets", useoffsets, null);

	    // The dialog holds its own reference; the local one obtained during lookup is released
	    // once the dialog has been created.
	    obj.setCDS( getRootObjMgr().getReference(cds));
	    // Unlike editCDSMultiple, title is passed even when it is null.
	    obj.set("resourcespec",res,null);
	    obj.set("title", title, null);
	    obj.func("create", null);
	    if(show) obj.func("show", null);
	
	    getRootObjMgr().releaseCDS(cds);
	} else
	    System.out.println("Can not create EditSimple cdsname "+cdsname+" cds "+cds+" res "+res);
    }

    /**
     * Opens the list dialog for several records. Same lookup order as editCDSSingle, except
     * names are not passed through convertVariables.
     */
    public void editCDSMultiple(Properties attrs) {
	CDS cds = null;
	String cdsname = null;
	String factoryname = null;
	String title = null;
	boolean show = false;
	
	String createb = null;
        String allb = null;
        String addb = null;
        String cancelb = null;
        String editb = null;
        String deleteb = null;
	
	boolean isid=false;
	boolean isoff=false;
	
        if(attrs!=null){
            // Unlike editCDSSingle, a supplied "cds" is not checked for null before getReference,
            // and no resource spec or offset is required.
            cds = getRootObjMgr().getReference((CDS)attrs.get("cds"));
	    cdsname = (String)attrs.get("cdsname");
	    factoryname = (String)attrs.get("factoryname");
	    if(cds==null && cdsname!=null)
	 	cds = getRootObjMgr().getCDS(factoryname,cdsname);
		if(cds==null){
                    String cdsdesc = (String)attrs.get("cdsdefinition");
                    if(cdsdesc!=null)
                        cds = getRootObjMgr().getCDS(factoryname, cdsdesc);
                }
            if(cds==null){
                String baseobjcds = (String)attrs.get("baseobject");
                if(baseobjcds!=null){
                    ObjMgrInterface omint = getRootObjMgr().getObjMgr(baseobjcds);
                    if(omint!=null && omint instanceof CDSContainerInterface)
                        cds = ((CDSContainerInterface)omint).getCDS();
                   
                }
            }

	    String s = (String)attrs.get("show");
            if(s!=null)
              show = s.equalsIgnoreCase("true");

	    createb = (String)attrs.get("createbuttons");
	    allb = (String)attrs.get("createallbuttons");
	    addb = (String)attrs.get("createaddbutton");
	    editb = (String)attrs.get("createeditbutton");
	    cancelb = (String)attrs.get("createcancelbutton");
	    deleteb = (String)attrs.get("createdeletebutton");
	    title = (String)attrs.get("title");

	    s = (String)attrs.get("setresourcespectoids");
            if(s!=null && s.equalsIgnoreCase("true"))
                isid=true;
            s = (String)attrs.get("setresourcespectooffsets");
            if(s!=null && s.equalsIgnoreCase("true"))
                isoff=true;
          
	}

        // Only a CDS is required; the dialog kind comes from the EDITMULTIPLE meta-info column and
        // defaults to ListDialog.
        if(cds!=null) {
	    String gui = null;
	    if( cdsname != null ) {
		gui = getGUIDefinition( cdsname, EDITMULTIPLE );
	    }
	    if( gui == null ) 
		gui = "ListDialog";
	
	    ObjMgrCDSGUIInterface obj = getGUIObject( gui );

	    Object obji = attrs.get("objparent");
	    String eventname = (String) attrs.get("eventname");
	    if( obji != null || eventname != null ) {
	        Properties props = new Properties();
		if( obji != null )
		    props.put("objparent",obji);
		if( eventname != null )
		    props.put("eventname", eventname);
                obj.keepProperties(props);
            }
    
 	    if(title != null)
            	obj.set("title", title, null);

	    ObjMgrEvent e = getRootObjMgr().createEventObj(getRootObjMgr(), getName());
	    e.setEventType("ALL");
	
	    e.setTarget(_objMgrTarget);
	    obj.registerEvent(e);


	    obj.setActionType( EDITMULTIPLE );
	    if(factoryname!=null)
                obj.set("factoryname",factoryname,null);
	    if(createb != null)
		obj.set("createbuttons", createb, null);
	    if(allb != null)
                obj.set("createallbuttons", allb, null);
	    if(addb != null)
                obj.set("createaddbutton", addb, null);
	    if(cancelb != null)
		obj.set("createcancelbutton", cancelb, null);
	    if(editb != null)
                obj.set("createeditbutton", editb, null);
	    if(deleteb != null)
                obj.set("createdeletebutton", deleteb, null);

	    // Reference counting mirrors editCDSSingle: the dialog gets its own reference and the
	    // lookup reference is released after create and show.
	    obj.setCDS(getRootObjMgr().getReference(cds));
	
	    obj.func("create", null);
	    if(show) obj.func("show", null);

	    getRootObjMgr().releaseCDS(cds);
	} else
	    System.out.println("Can not create EditMultiple, the cds is null");
    }
    

    /**
     * Takes one of two paths. When the CDS offers a valid required-properties CDS, an insert
     * dialog is opened over that scratch record. Otherwise an empty resource is added directly,
     * the factory is synced and the parent gets "recordadded" with the new spec. The CDS comes
     * from retrieveCDS, which may mark attrs with "cdscreated".
     */
    public void addRecord(Properties attrs) {
	CDS cds = null;
	String cdsname = null;
	String factoryname = null;
	String strtitle = null;
	String forceexit = null;
	
        if(attrs!=null){
	    cds = retrieveCDS(attrs);
	    cdsname = (String)attrs.get("cdsname");
	    factoryname = (String)attrs.get("factoryname");
	    forceexit = (String)attrs.get("forceexit");
	    strtitle = (String)attrs.get("title");
	}

        if(cds!=null && cds.isValid()) {
	    String gui = null;
	    if( cdsname != null ) {
		gui = getGUIDefinition( cdsname, ADD );
	    }
	    if( gui == null ) 
		gui = "EditDialog";

	    // cdsr serves as a scratch record; on commit the ADD branch of eventReceived adds it into
	    // the "cdsparent" stored below.
	    CDS cdsr = (CDS)cds.getResourceRequiredProperties();
	    if(cdsr!=null && cdsr.isValid()){
	        Properties props = new Properties();

		// A separate reference that the ADD commit in eventReceived releases through its factory
		// after adding the record.
		props.put("cdsparent",getRootObjMgr().getReference(cds));
		if(cdsname!=null)
		    props.put("cdsname",cdsname);
		if(factoryname!=null)
		    props.put("factoryname",factoryname);
		props.put("cds", cdsr);
		// The caller's attributes travel along, so eventReceived can forward events to the
		// "initialobj" they may contain.
		props.put("props", attrs);

		Object obji = attrs.get("objparent");
		if( obji != null )
		    props.put("objparent",obji);

		String eventname = (String) attrs.get("eventname");
		if( eventname != null )
		    props.put("eventname", eventname);

	    	// Ensures a first row exists; when rows already exist, every property of the first row
	    	// is set to an empty string, so the dialog does not open with the row's earlier
	    	// values.
	    	if(cdsr.getResourceCount()==0)
		    cdsr.addResource(null);
		else{
	            long spec = cdsr.getResourceSpec(0);
		    for(int k = 0; k < cdsr.getPropertyCount(); k++ )
			cdsr.setStringValue(cdsr.getPropertyName(k),spec,"");
		}

		String strframe = (String)attrs.get("frame");
       	        String strmodal = (String)attrs.get("modal");

		ObjMgrCDSGUIInterface objint = getGUIObject(gui);
		objint.set("createbuttons", "true", null);
	        if(strframe!=null)
      	            objint.set("frame", strframe, null);
       	        if(strmodal!=null)
            	    objint.set("modal", strmodal, null);
		
		objint.setActionType(ADD);
		// A missing or empty title falls back to "Insert".
		if(strtitle==null || strtitle.length()==0)
		    strtitle = "Insert";
		
		objint.set("title",strtitle,null);

		objint.set("factoryname",factoryname,null);

		objint.setCDS(cdsr); 
		String msg = (String)attrs.get("message");
		if(msg!=null)
		    props.put("message", msg);
		// The dialog keeps a reference to itself, plus any message, so the INSERTDATAERROR branch
		// can show an error on it or close it.
		props.put("guiobj", objint);
		objint.keepProperties(props);
           	ObjMgrEvent e = getRootObjMgr().createEventObj(getRootObjMgr(), getName());
           	e.setEventType("ALL");
       	   	e.setTarget(_objMgrTarget);
           	objint.registerEvent(e);

		// forceexit is always passed to the dialog, defaulting to "false".
		if(forceexit!=null)
		    objint.set("forceexit", forceexit, null);
		else
		    objint.set("forceexit", "false", null);
        	objint.func("create", null);
		objint.func("show", null);
	    }
	    else {
		//aqui se agrega directo
		long a = cds.addResource(null);
		getRootObjMgr().sync(factoryname);

		Object obj = attrs.get("objparent");
		ObjMgrInterface objparent=null;
		if(obj instanceof ObjMgrInterface)
		    objparent = (ObjMgrInterface)obj;
		else if( obj instanceof String){
		    objparent = getRootObjMgr().getObjMgr((String)obj);
		}
		if(objparent!=null){
		    _commitAttributes.clear();
		    String eventname = (String) attrs.get("eventname");
		    if(eventname!=null)
			_commitAttributes.put("eventname",eventname);
		    String stra = ""+a;
		    // The new spec is sent as a decimal string, e.g. spec 42 becomes "42".
		    _commitAttributes.put("newresource", stra);
		    objparent.func("recordadded", _commitAttributes);
		}
	    }
	} else {
	    System.out.println("The cds was not found to add a record");	
	}
    }

    /**
     * Resolves the CDS from "cds", then "cdsname", then "cdsdefinition", then "baseobject", given
     * either as a manager name or as the object itself. "cdscreated" is set only when one of the
     * two name lookups produced the CDS; deleteRecord and removeAll use it to release that CDS
     * through its factory. A supplied "cds" is returned as is, without getReference.
     */
    protected CDS retrieveCDS(Properties attrs){
        CDS cds = (CDS)attrs.get("cds");
        String cdsname = (String)attrs.get("cdsname");
        String factoryname = (String)attrs.get("factoryname");
        if(cds==null && cdsname!=null){
            cds = getRootObjMgr().getCDS(factoryname,cdsname);
            if(cds!=null){
                attrs.setProperty("cdscreated","true");
	    }
        }
        if(cds==null){  
            String cdsdesc = (String)attrs.get("cdsdefinition");
            if(cdsdesc!=null){
		cds = getRootObjMgr().getCDS(factoryname, cdsdesc);
		if(cds!=null){
                	attrs.setProperty("cdscreated","true");
            	}
	    }
            if(cds==null){
                Object obj = attrs.get("baseobject");
                if(obj!=null){
                    ObjMgrInterface omint=null;
                    if(obj instanceof String)
                        omint = getRootObjMgr().getObjMgr((String)obj);
                    else if(obj instanceof ObjMgrInterface)
                        omint = (ObjMgrInterface)obj;
                    else 
                        System.out.println("Unknow class for baseobject "+obj);
                    if(omint!=null && omint instanceof CDSContainerInterface)
                        cds = ((CDSContainerInterface)omint).getCDS();
                }
            }
        }
        return cds;
    }


   /**
    * Deletes the rows listed in "resspec" as resource specs or, when that is absent, in
    * "resoffset" as row offsets, then syncs the CDS and sends "recorddeleted" to a parent given by
    * name or object. Tokens that are not numbers, or are negative, are skipped silently.
    */
   public void deleteRecord(Properties attrs) {
	CDS cds = null;
	boolean isoffset;
	long[] resources=null;
	int count=0;
	ObjMgrInterface objparent = null;

	if(attrs!=null){
	    cds = retrieveCDS(attrs);		
	    Object obj = attrs.get("objparent");
	    if(obj!=null){
	      if(obj instanceof String)
		objparent = getRootObjMgr().getObjMgr((String)obj);
	      else if (obj instanceof ObjMgrInterface)
	        objparent = (ObjMgrInterface)obj;
	    }
	    
	    // Without resource specs the given values are offsets
	    String res=(String)attrs.get("resspec");
            isoffset= (res==null) ? true:false;
            if(isoffset)
                    res=(String)attrs.get("resoffset");

	if(res!=null && cds!=null){
	  StringTokenizer tok=new StringTokenizer(res, ",");
          // resources is sized by the token count, but count only advances for accepted values, so
          // only the first count slots are meaningful.
          int total = tok.countTokens();
          if(total>0){
 	      resources = new long[total];
 	      while(tok.hasMoreTokens()){
		try {
	              long l=Long.parseLong(tok.nextToken());
	              if(l>=0)
	                resources[count++]=l;
		} catch(Exception e){}
	    }
	    if(cds!=null && count>0){
	      if(isoffset){
	        // Offsets at or past the row count are ignored; all offsets are turned into specs
	        // before the first removal, which shifts the rows after it.
	        long cdscount=cds.getResourceCount();
	        // e.g. resoffset "0,5,2" on a CDS of 4 rows: 5 is dropped, offsets 0 and 2 become
	        // specs, and both rows are removed by spec.
	        int n=0;
	        for(int i=0; i<count; i++)
		  if(resources[i]<cdscount)
			resources[n++]=cds.getResourceSpec(resources[i]);
	        for(int i=0; i<n; i++)
			cds.removeResource(resources[i]);
  	       }
	       else{
  	          for(int i=0; i<count; i++)
        	  cds.removeResource(resources[i]);
       	       }
	       // Sync runs once after all removals, not after each one.
	       cds.sync();
	       if(objparent!=null)
	       {
		    _commitAttributes.clear();
		    String eventname = (String) attrs.get("eventname");
		    if(eventname!=null)
			_commitAttributes.put("eventname",eventname);
		    objparent.func("recorddeleted", _commitAttributes);
	       }
            }
          } else System.out.println("OMCDS Error. No resources were given to be deleted");
	} else System.out.println("OMCDS Error. No resources were given to be deleted");
	// A CDS found by name through retrieveCDS is released here; a supplied one is left to its
	// owner.
	String str = (String)attrs.get("cdscreated");
        if(str!=null){
            CDSFactory factory = (CDSFactory)cds.getCDSFactory();
            factory.releaseCDS(cds);
        }
	}
    }

    
    /**
     * Removes every row in one call: the current count is read, all specs are copied into an array
     * of that size (e.g. 3 rows give 3 specs) and removeResources deletes them before a single
     * sync.
     */
    public void removeAll(Properties attrs) {
	if(attrs!=null){
            CDS cds = retrieveCDS(attrs);
            if(cds!=null){
		System.out.println(getName()+" removeall");
              	long c = cds.getResourceCount();
              	long[] specs = new long[(int)c];
              	cds.getResourceSpecs(specs,0,c);
              	System.out.println("OMCDS removing "+c+" resources");
              	cds.removeResources(specs,c);
		System.out.println("syncing");
        	cds.sync();
	    }
	    String str = (String)attrs.get("cdscreated");
	    if(str!=null) {
                CDSFactory factory = (CDSFactory)cds.getCDSFactory();
                factory.releaseCDS(cds);
            }
	}
    }
    
    /**
     * Sets one property to the same value on several rows. "rows" holds comma-separated offsets,
     * and each is turned into a spec before anything is written. The CDS lookup matches
     * editCDSMultiple, but a supplied "cds" is used without getReference and nothing is released
     * afterwards.
     */
    public void updateMultiple(Properties attrs) {
	CDS cds = null;
	String cdsname = null;
	String factoryname = null;
	String rows = null;
	String propName = null;
	String value = null;

	if(attrs!=null){	
	  cds = (CDS)attrs.get("cds");
	  cdsname = (String)attrs.get("cdsname");
	  factoryname = (String)attrs.get("factoryname");
	  if(cds==null && cdsname!=null)
	  	cds = getRootObjMgr().getCDS(factoryname,cdsname);
	  if(cds==null){
                String cdsdesc = (String)attrs.get("cdsdefinition");
                if(cdsdesc!=null)
                        cds = getRootObjMgr().getCDS(factoryname, cdsdesc);
          }
          if(cds==null){
                String baseobjcds = (String)attrs.get("baseobject");
                if(baseobjcds!=null){
                    ObjMgrInterface omint = getRootObjMgr().getObjMgr(baseobjcds);
                    if(omint!=null && omint instanceof CDSContainerInterface)
                        cds = ((CDSContainerInterface)omint).getCDS();
                }
          }
	
	  rows = (String)attrs.get("rows");
  	  propName = (String)attrs.get("propertyname");
  	  value = (String)attrs.get("value");
	}

	if(cds!=null && rows!=null && propName!=null && value!=null){
	  StringTokenizer t = new StringTokenizer(rows,",");
	  int count = t.countTokens();

	  long[] resSpecs = new long[count];
	  String[] values = new String[count];

	  int cnt = 0;
 	  // Any exception while parsing or converting a token ends the whole update before a single
 	  // value is written, e.g. rows "0,x" changes nothing.
 	  while(t.hasMoreElements()){
		try {
    	          long ofs = Long.parseLong(t.nextToken());
 	          resSpecs[cnt] = cds.getResourceSpec(ofs);
 	          values[cnt] = value;
          	  cnt++;
		} catch (Exception e) {
	            System.out.println("CDSObjMgr.updateMultiple: parse error for rows string: "+e);
	            return;
		}
  	  }

          // e.g. rows "0,2", propertyname "state", value "x" writes "x" to rows 0 and 2; a failed
          // write skips the rest but the parent is still refreshed.
          try {
	    for(int j=0; j<count; j++)
    	  	cds.setStringValue(propName,resSpecs[j],values[j]);
	  } catch (Exception e) {
	      System.out.println("CDSObjMgr.updateMultiple: value "+value+" cannot be set to the cds: "+e);
	  }

	  // Only a parent given as an object is refreshed, not one given by name; eventname and
	  // factoryname are passed along when present.
	  Object obj = attrs.get("objparent");
        if(obj!=null && obj instanceof ObjMgrInterface)
        {
                _commitAttributes.clear();
                String evnm = (String) attrs.get("eventname");
		if(evnm!=null)
			_commitAttributes.put("eventname",evnm);
                if(factoryname != null)
                		_commitAttributes.put("factoryname", factoryname);
                ObjMgrInterface obji=(ObjMgrInterface)obj;
                obji.func("refresh",_commitAttributes);
         }

	} else 
	  System.out.println("CDSObjMgr.updateMultiple: cds, value, propertyname or rows has not set");
    }


    
    /**
     * Adds a record without any dialog, taking values from attrs by property name. checkproperties
     * defaults to true, and only "false" turns it off. With a valid required-properties CDS, every
     * required property must have a value when checking is on, or nothing is added. Otherwise an
     * empty row is added to the CDS itself and filled from every attrs key that names one of its
     * properties.
     */
    public void addSilenceRecord(Properties attrs) {
	boolean check=true;
	CDS cds=null;

	if(attrs!=null){

	    // Any value other than "false", case-insensitively, keeps checking on.
	    String str=(String)attrs.get("checkproperties");
	    if(str!=null)
		check=!str.equalsIgnoreCase("false");

	    cds=getRootObjMgr().getReference((CDS)attrs.get("cds"));
	    if(cds==null){
		String cdsdesc=null;
		String cdsname = (String)attrs.get("cdsname");
		String factoryname = (String)attrs.get("factoryname");
		try{
			cds = getRootObjMgr().getCDS(factoryname,cdsname);
			if(cds==null){
	                    cdsdesc=(String)attrs.get("cdsdefinition");
	                    if(cdsdesc!=null)
                        	cds = getRootObjMgr().getCDS(factoryname, cdsdesc);
            		}
	        	if(cds==null){
		       	    String baseobjcds = (String)attrs.get("baseobject");
			    if(baseobjcds!=null){
				ObjMgrInterface omint = getRootObjMgr().getObjMgr(baseobjcds);
	 			if(omint!=null && omint instanceof CDSContainerInterface)
			   	    cds = ((CDSContainerInterface)omint).getCDS();
           	    	    }
            		}
		}
		catch(Exception e){
		    System.out.println("Error "+e+" retriving cds with name "+cdsname+" description "+cdsdesc);
		}

	    }
	}

	if(cds!=null){
           if(cds.isValid()){
		//required props
		CDS cdsr = (CDS)cds.getResourceRequiredProperties();
		if(cdsr!=null){
		if(cdsr.isValid()){
		    boolean add=true;
                    if(cdsr.getResourceCount()==0)
                        cdsr.addResource(null);
		    // Values are written into the first row of the scratch record, which is created first
		    // when the record has no rows.
		    long resspec=cdsr.getResourceSpec(0);
		    for(int i=0; i<cdsr.getPropertyCount(); i++){
			String name=cdsr.getPropertyName(i);
			String value=(String)attrs.get(name);
			if(value != null)
			    cdsr.setStringValue(name, resspec, value);
			else if(check){
			    add=false;
			    break;
			}
		    }	
		    if (add){
		        // The filled scratch record is added as a new row of the CDS, and the scratch
		        // reference is released whether or not anything was added.
		        cds.addResource(cdsr);
			cds.sync();
		    }
		    getRootObjMgr().releaseCDS(cdsr);
		}
		else{
		    //using original cds
   		    long res=cds.addResource(null);
		    cds.sync();
		    // Every attrs key is tried, including control keys such as "cds" or "factoryname";
		    // keys that are not properties only print a message.
		    Enumeration nms=attrs.propertyNames();
	            while(nms.hasMoreElements()) {
                        String n = (String) nms.nextElement();
			if(cds.hasProperty(n)){
			    String v = (String)attrs.get(n);
			    if(v!=null)
		                cds.setStringValue(n,res,v);
			}
			else System.out.println("No property "+n);
	            }
		    cds.sync();
		}
		}
		else System.out.println("The required props are null");
		// Balances the reference taken by getReference or getCDS during lookup.
		getRootObjMgr().releaseCDS(cds);
	    }
	}
	else System.out.println("The cds was not found to add a silent record");
	System.out.println("CDSOM. finishing addsilenceresource ...");
    }

    /**
     * Opens a selection dialog. The lookup matches editCDSSingle but without convertVariables. The
     * dialog gets a reference to the required-properties CDS rather than the CDS itself, its title
     * is fixed to "Select" and it is created but never shown here. Both local references are
     * released after create.
     */
    public void selectRecord(Properties attrs) {

        CDS cds=null;
        String cdsname = null;
        String factoryname = null;


        if(attrs!=null){
	    cdsname = (String)attrs.get("cdsname");
		
            factoryname = (String)attrs.get("factoryname");
	    CDS cdsn = (CDS)attrs.get("cds");
	    if(cdsn!=null)
		cds = getRootObjMgr().getReference(cdsn);
	    else{
 		if(cds==null && cdsname!=null)
                    cds = getRootObjMgr().getCDS(factoryname,cdsname);
                if(cds==null){
                    String cdsdesc = (String)attrs.get("cdsdefinition");
                    if(cdsdesc!=null)
                        cds = getRootObjMgr().getCDS(factoryname, cdsdesc);
                }
                if(cds==null){
	            String baseobjcds = (String)attrs.get("baseobject");
                    if(baseobjcds!=null){
                        ObjMgrInterface omint = getRootObjMgr().getObjMgr(baseobjcds);
                        if(omint!=null && omint instanceof CDSContainerInterface)
                            cds = ((CDSContainerInterface)omint).getCDS();
                    }
                }
	    }
        }

        if(cds!=null) {
	    String gui = null;
            if( cdsname != null ) {
		gui = getGUIDefinition( cdsname, SELECT );
            }
            if( gui == null ) 
                gui = "ListDialog";

	    CDS cdsr = (CDS)cds.getResourceRequiredProperties();

	  if(cdsr != null){
		ObjMgrCDSGUIInterface objint = getGUIObject(gui);
	
	
		objint.setActionType(SELECT);

		objint.setCDS( getRootObjMgr().getReference(cdsr));
	
	     ObjMgrEvent e = getRootObjMgr().createEventObj(getRootObjMgr(), getName());
	     e.setEventType("ALL");

	     e.setTarget(_objMgrTarget);
	     objint.registerEvent(e);
        	
	     objint.set("title", "Select", null);
	     if(factoryname!=null)
	   	 objint.set("factoryname",factoryname,null);



	     objint.func("create", null);
	     
	     getRootObjMgr().releaseCDS(cdsr);
	 }
          getRootObjMgr().releaseCDS(cds); 
	  
        } else {
	  System.out.println("The cds was not found to select a record");
        }
    }


    /**
     * Reads the dialog kind for a CDS name from the meta-info CDS. getResourceSpecFromMetaInfo
     * gives a position (-1 when absent), which is turned into a spec, and the column for the
     * action type is read from that row. e.g. EDITSINGLE reads "editsingle" unless xmlSet renamed
     * it. Any exception is printed and yields null, so callers use their default dialog.
     */
    public String getGUIDefinition( String cdsname, int type ) {
	String gui = null;
	if( cdsname != null ) {
	    try {
		CDS metainfo = getRootObjMgr().getMetaInfoCDS();
		if( metainfo != null ) {
		    long spec = getRootObjMgr().getResourceSpecFromMetaInfo(cdsname);
		    if( spec != -1 ) {
			String col = getTypeColumnName( type );
			if( col != null ) {
			    long rspec = metainfo.getResourceSpec( spec );
			    gui = metainfo.getStringValue( col, rspec );
			}
		    }
		}
	    } catch ( Exception e ) {
		System.out.println("CDSObjMgr error "+e+" trying to retrieve the gui type for the cds "+cdsname+" type "+getTypeColumnName(type));
	    }
	}
	return gui;
    }
    
    /**
     * Only types 1 to 4 have a column; 0, 5 and negative values give null.
     */
    public String getTypeColumnName( int type ) {
	String col = null;
	if( type > 0 && type < _columnsCount ) {
	    col = _columnsName[type];
	}
	return col;
    }

    /**
     * Each call builds a new dialog and sends it "createbuttons". Names match case-insensitively,
     * and any other name returns null. For a manager named "m", the names are "mEditDialog" and
     * "m.ListDialog".
     */
    public ObjMgrCDSGUIInterface getGUIObject( String gui ) {
	ObjMgrCDSGUIInterface obj = null;
	if( gui != null ) {
	    if( gui.equalsIgnoreCase("EditDialog") ) {
		obj = new ObjMgrCDSEditDialog(getRootObjMgr(), getName(),
				     getName()+gui);
		obj.func("createbuttons", null);
	    } else
            if( gui.equalsIgnoreCase("ListDialog") ) {
		obj = new ObjMgrCDSListDialog(getRootObjMgr(), getName(),
				     getName()+"."+gui);
		obj.func("createbuttons", null);
	    }
	}
	return obj;
    }
    
    /**
     * Handles events returned by the dialogs. Both "action" and a non-zero Integer "actiontype"
     * are needed. ADD commits the scratch record into its parent CDS, EDITSINGLE and EDITMULTIPLE
     * commits sync and release the edited CDS, and INSERTDATAERROR shows an error or closes the
     * dialog and fires the ErrorInputInsert listeners. Every branch except the early ADD return
     * then forwards the event to any "initialobj".
     */
    public void eventReceived(Properties attrs)
    {
	if(attrs!=null)
	{
	    String action = (String)attrs.get("action");
	    Integer taction = (Integer) attrs.get("actiontype");
	    int actiontype = 0;
	    if( taction != null )
	    	try {
		    actiontype = taction.intValue();
		} catch ( Exception x ) {
		    actiontype = 0;
		}

	    if(action!=null && actiontype!=0)
	    {
		CDS cds = (CDS)attrs.get("cds");

		Properties props = (Properties) attrs.get("props");

		if( actiontype == ADD ) {
		    if( cds == null ) {
			System.out.println(getName()+" the event ADD can not be executed, since the cds was not set");
			return;
		    }
		        // The new row is added to cdsparent from the scratch record, cdsparent is synced
		        // and released, and the parent, given by name or object, gets "recordadded" with
		        // the new spec as a string.
		        if(action.equalsIgnoreCase("commit") ) {
			    CDS cdsparent = null;
			    Object obj = null;
			    ObjMgrInterface objparent = null;
			    String evnm = null;
			    String factoryname = null;
			    if( props != null ) {
				cdsparent = (CDS)props.get("cdsparent");
				obj = props.get("objparent");
				evnm = (String)props.get("eventname");
				factoryname = (String)props.get("factoryname");
                if(obj!=null)
                {
                    if(obj instanceof String){
                        String objname = (String) props.get("objparent");
                        objparent = getRootObjMgr().getObjMgr(objname);
                    }
                    else if(obj instanceof ObjMgrInterface)
                        objparent = (ObjMgrInterface) props.get("objparent");
                    else System.out.println("Unknown class for object "+obj);
                }

			    } else
				System.out.println("Adding. the properties are null"); 	
			    if(cdsparent!=null){
			        long res=cdsparent.addResource( cds );
				cdsparent.sync();
				CDSFactory factory = (CDSFactory)cdsparent.getCDSFactory();
				factory.releaseCDS( cdsparent );
				attrs.remove(cdsparent);
				cdsparent = null;
				if(objparent!=null)
				{
					_commitAttributes.clear();
					String stra = ""+res;
					_commitAttributes.put("newresource",stra);
					if(evnm!=null)
						_commitAttributes.put("eventname",evnm);
					objparent.func("recordadded", _commitAttributes);
				}
			    } else System.out.println("Error adding resource, the cds parent was not set");
			}
	
	                // For every ADD action, commit or not, the scratch record is released, so a
	                // cancelled insert frees it too.
	                if( cds != null ) {
			    CDSFactory factory = (CDSFactory)cds.getCDSFactory();
			    factory.releaseCDS( cds );
			    attrs.remove(cds);
			    cds = null;
	                }
		} else
		if( actiontype == EDITSINGLE ) {
		    // Only "commit" acts here: the edited CDS is synced, then released through its factory
		    // before the parent gets "recordeditedsingle".
		    if( action.equalsIgnoreCase("commit") ) {
			if( cds != null ) {
			    cds.sync();
			    CDSFactory factory = (CDSFactory)cds.getCDSFactory();
			    factory.releaseCDS( cds );
			    attrs.remove("cds");
			    cds = null;
				ObjMgrInterface objparent = null;
				String evnm = null;
			    if( props != null ) {
				objparent = (ObjMgrInterface) props.get("objparent");
				evnm = (String)props.get("eventname");
				if(objparent!=null)
				{
					_commitAttributes.clear();
					if(evnm!=null)
						_commitAttributes.put("eventname",evnm);
						objparent.func("recordeditedsingle" , _commitAttributes);
				}
 			    } else
				System.out.println("Edit single. the properties are null");
			} else
			    System.out.println(getName()+" the event EDIT-SINGLE.commit can not be executed, since the cds was not set");
		    }
		} else
                if( actiontype == EDITMULTIPLE ) {
                    // Same sequence as the single edit, notifying "recordeditedmultiple".
                    if( action.equalsIgnoreCase("commit") ) {
                        if( cds != null ) {
                            cds.sync();
                            CDSFactory factory = (CDSFactory)cds.getCDSFactory();
                            factory.releaseCDS( cds );
			    attrs.remove("cds");
                            cds = null;
				ObjMgrInterface objparent = null;
                            if( props != null ) {
                                objparent = (ObjMgrInterface) props.get("objparent");
				if(objparent!=null)
				{
					_commitAttributes.clear();
					String evnm = (String)props.get("eventname");
					if(evnm!=null)
						_commitAttributes.put("eventname",evnm);
					objparent.func("recordeditedmultiple", _commitAttributes);
				}
                            } else
                                System.out.println("Edit multiple. the properties are null");
                        } else
                            System.out.println(getName()+" the event EDIT-NULTIPLE.commit can not be executed, since the cds was not set");          
                    }
                } else
		if( actiontype == SELECT ) {
		    System.out.println("SELECT");
                } else
		if( actiontype == INSERTDATAERROR ) {
		    System.out.println("CDSOM.InsertDataError");
			boolean close = true;
			ObjMgrCDSGUIInterface objint = null;
			if(props !=null)
			{
				// Closing is the default; "closeonerror" set to "false" keeps the dialog open.
				String s = (String)props.get("closeonerror");
				if(s!=null && s.equalsIgnoreCase("false"))
					close = false;
				Object o = props.get("guiobj");
				if(o != null && o instanceof ObjMgrCDSGUIInterface)
				{
					objint = (ObjMgrCDSGUIInterface)o;
					s = (String)props.get("message");
					if(s!=null)
					{
		
						props.put("message",s);
						objint.func("showerror",props);
						close = false;
					}
				}
			}
	            // A dialog that was shown an error message stays open, because showing the message
	            // set close to false.
	            if(close && objint!=null)
					objint.func("requestoff", null);
					
	            Properties eprops = null;
			// eprops is only built when listeners exist, so every listener receives a non-null
			// Error=InsertDataError property.
			if(_errorInputInserts.size()>0)
			{
				eprops = new Properties();
				eprops.setProperty("Error","InsertDataError");
			}
			
			// Notify every listener registered for ErrorInputInsert
			for(int i=0; i<_errorInputInserts.size(); i++)
			{
				ObjMgrEvent o = (ObjMgrEvent)_errorInputInserts.elementAt(i);
				o.event(eprops);
			}
			
                }                
		
		
		// Forwards the whole event to the "initialobj" found in the nested "props", as stored by
		// addRecord; exceptions, including a value of the wrong class, are ignored.
		if(props!=null){
        	    try{
                	Properties ps = (Properties)props.get("props");
	                if(ps!=null){
        	            ObjMgrSimpleInterface obj = (ObjMgrSimpleInterface)ps.get("initialobj");
	                    if(obj!=null)
                	        obj.func("event", attrs);
         	        }
	            }catch(Exception e){}
		}    
	    }
	    else
		System.out.println("CDSObjMgr.function event, The action was not set");
        }
    }

    /**
     * Renames the meta-info column read for an action type, which affects later getGUIDefinition
     * lookups. Handled attributes and a null attribute return this; all others are passed to
     * super.
     */
    public XmlConfigure xmlSet(String attribute, String value,
                               String fullName, Properties attributes)
		throws XmlConfigureException {
	XmlConfigure xmlObject = this;
	if (attribute != null) {
	    if (attribute.equalsIgnoreCase("SelectColumnName")) {
		_columnsName[SELECT] = value;
	    } else 
            if (attribute.equalsIgnoreCase("AddColumnName")) {
		_columnsName[ADD] = value;
            } else 
            if(attribute.equalsIgnoreCase("EditSingleColumnName")) {
		_columnsName[EDITSINGLE] = value;
            } else
            if(attribute.equalsIgnoreCase("EditMultipleColumnName")) {
		_columnsName[EDITMULTIPLE] = value;
            }
            else
		xmlObject = super.xmlSet(attribute, value, fullName, attributes);
        }

	return xmlObject;
    }
}
