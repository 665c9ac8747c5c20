package pdc.pvobjmgr;

import java.util.StringTokenizer;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;
import pdc.objmgr.ObjMgr;
import pdc.objmgr.RootObjMgrInterface;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
* The disconnect class disconnects a group of connections and records them in undo lists
*/
public class disconnect  extends ObjMgr {

String _factoryname=null;
///Contains the information about the selected connections
CDS _cdsSel=null;

///Contains the information about the disconnected elements.
CDS  _cdsDisc=null;

///Contains the information about the disconnected undo list
CDS  _cdsInsertUndo=null;

///Contains the information about the main undo list
CDS  _cdsMainInsertUndo=null;
CDS  _cdsRetrival=null;
CDS  _cdsByPass=null;

String _confSel=null;

///contains the configuration information for the cds  that should get
///the information about the disconnected elements
String _confDisc=null;

///contains the configuration information for the cds which should get
///the information about the undo list
String _confMainInsertUndo=null;
///contains the configuration information for the cds which should track
///the information about the undo detailed list.
String _confInsertUndo=null;
String _confRetrival=null;
String _confByPass=null;


public disconnect(){
}


///
///Constructor
///@param mgr Reference to the parent root object manager
/// @param holder Name of this object class
/// @param name Name of this object
///
public disconnect(RootObjMgrInterface mgr, String holder, String name){
	super(mgr,holder,name);
}

public String getType(){
	return "disconnect";
}

/**
* Creates a new child object.
* This object does not allow children, so no object is created.
* @param attributes Pointer to an object with all necessary parameters to create this object.
* @return Always null.
*
**/
protected Object createObject(Properties attributes){
	return null;
}

public void sdkadd(Object obj, Properties attributes){
	Log.info(getType()+":"+getName()+". No objects allow to be added");
}


/**
* Defines the attribute with the given name identifier
* @param name Name/id of the given attribute.
* @param value Value of the given attribute to be set.
* @param values Optional attribute list.
* Return Returns zero if the attribute could not be set.
*/
public int set(String name, String value, Properties values){
	int ret=1;
	if(name!=null){
		// Each name is accepted with or without a leading dash, ignoring case.
		if(name.equalsIgnoreCase("selection") || name.equalsIgnoreCase("-selection")){
			_confSel=value;
		}else if(name.equalsIgnoreCase("disconnection") || name.equalsIgnoreCase("-disconnection")){
			_confDisc=value;
		}else if(name.equalsIgnoreCase("insert") || name.equalsIgnoreCase("-insert")){
			_confInsertUndo=value;
		}else if(name.equalsIgnoreCase("maininsert") || name.equalsIgnoreCase("-maininsert")){
			_confMainInsertUndo=value;
		}else if(name.equalsIgnoreCase("bypass") || name.equalsIgnoreCase("-bypass")){
			_confByPass=value;
		}else if(name.equalsIgnoreCase("factoryname")){
			_factoryname=value;
			// A null value falls back to the "value" entry of values.
			if(value==null && values!=null){
				_factoryname = (String)values.get("value");
			}
		}else{
			ret= super.set(name,value, values);
		}
	}else{
		ret= super.set(name,value, values);
	}
	return(ret);
}

/**
* Processes a request by this particular object
* @param name Name/id of the requested function
* @return Returns zero if the request could not be processed
*/
public int func(String name, Properties attrs){
	int ret=1;
	if(name!=null){

		// Handled names return 1 whatever the outcome of the call.
		if(name.equalsIgnoreCase("initialize")){
			initialize();
		}else if(name.equalsIgnoreCase("disconnect")){
			disconnection(attrs);			
		}else if(name.equalsIgnoreCase("reconnect")){
			reconnect(attrs);
		}else{
			ret= super.func(name,attrs);
		}
	}else{
		ret= super.func(name,attrs);
	}
	return ret;
}

/**
* Gets the given attribute as a string
* @param attribute Name/id of the required attribute to get.
* @param attributes List of extra attributes
* Return Value of the given attribute.
*/
public String get(String attribute, Properties attributes) {
	String value=null;
	if(attribute.equalsIgnoreCase("connections")){
		if(attributes!=null && _cdsRetrival!=null){
			StringBuffer buffer = new StringBuffer();
			String strids= (String) attributes.get("ids");

			if(strids!=null){
				StringTokenizer st= new StringTokenizer(strids,",");
				int ct=st.countTokens();
				if(ct>0){
					String str;
					int k=0;
					while(st.hasMoreElements()){
						str = st.nextToken();
						try{
							long lval= Long.parseLong(str);

						}catch(Exception x){

						}
					}
				}
			}
		}
	}else value = super.get(attribute,attributes);
	return value;
}

	
	boolean _initialized=false;
	public void initialize(){
		// The method runs once after it succeeds. If a getCDS call throws, _initialized stays
		// false and a later call retries.
		if(_initialized) return;
		// disconnection, insert and maininsert are required; selection is optional.
		if(_confDisc!=null && _confInsertUndo!=null && _confMainInsertUndo!=null){
			try{
				if(_confSel!=null){
					_cdsSel=getRootObjMgr().getCDS(_factoryname,_confSel,true);
				}
				_cdsMainInsertUndo=getRootObjMgr().getCDS(_factoryname,_confMainInsertUndo,true);
				_cdsDisc=getRootObjMgr().getCDS(_factoryname,_confDisc,true);
				_cdsInsertUndo=getRootObjMgr().getCDS(_factoryname,_confInsertUndo,true);
				System.out.println("Disconnect.initialize. confDisc "+_confDisc+" cds: "+_cdsDisc+ " confInsertUndo "+_confInsertUndo+" cds "+_cdsInsertUndo);
				_initialized=true;
			}catch (Exception x){
				Log.info("Disconnect.Error "+x+" Creating either sel cds "+_confSel+" disc "+_confDisc +" insert "+_confInsertUndo);
			}

			// The retrieval cds is loaded separately, and its failure does not change
			// _initialized.
			try{
				if(_confRetrival!=null)
					_cdsRetrival=getRootObjMgr().getCDS(_factoryname,_confRetrival,true);

			}catch (Exception x){
				Log.info("Disconnect.Error "+x+" Creating the cds "+_confRetrival+" for the information retrival");
			}
		}else{
			Log.info("Disconnect. not all the values were set. cds_sel "+_confSel+" disc "+_confDisc +" insert "+_confInsertUndo);
		}
	}
	/**
	*Performs the disconnection services. If the selection cds is set then it will disconnect all the objects
	*in cds sel. After disconnection it  empty the cds
	*If the selection cds was not set then it will take the comma separated ids from the "ids" entry of attrs.
	*/
	public void disconnection(Properties attrs){
		// A configured selection cds takes precedence, and the "ids" attribute is read only when
		// there is none.
		if(_cdsSel==null){
			if(attrs!=null){
				String strids= (String) attrs.get("ids");

				if(strids!=null){
					StringTokenizer st= new StringTokenizer(strids,",");
					int ct=st.countTokens();
					if(ct>0){
						String str;
						int k=0;
						// sps is sized by token count, but unparsable tokens are skipped. For
						// "4,x,9" this gives sps {4,9,0} with k=2, and only the first k entries
						// are used.
						long[] sps=new long[ct];
						while(st.hasMoreElements()){
							str = st.nextToken();
							try{
								long lval= Long.parseLong(str);
								sps[k++]=lval;

							}catch(Exception x){

							}
						}
						if(k>0){
							disconnection(sps,k, attrs);
						}
					}
				}
			}
		}else{
			// The same specs are removed after disconnecting, so the selection ends up empty.
			long c= _cdsSel.getResourceCount();
			long[] sspecs= new long[(int)c];
			_cdsSel.getResourceSpecs(sspecs,0,c);
			disconnection(sspecs,c);
			_cdsSel.removeResources(sspecs,c);
		}
	}
	
	public boolean disconnection(long[] sspecs, long c) {
		boolean finished=false;
		if(_initialized && c>0){
			CDS reqcds=(CDS)_cdsInsertUndo.getResourceRequiredProperties();
			if(!reqcds.isValid()){
				Log.info("Disconnect. No required cds for the cds "+_confInsertUndo);
				return finished;
			}
			if(reqcds.getResourceCount()==0)
				reqcds.addResource(null);
			long res=0;
			
			for(int j=0;j<c;j++){
				res= reqcds.getResourceSpec(0);
				long fkid= sspecs[j];
			}
			getRootObjMgr().releaseCDS(reqcds);
		}//end _initialized
		return finished;
	}


	/**
	*It is the same function than above just that contains one extra argument which is arguments 
	*and the ids  are gived as array. The argument may contain other information like the vector undo list 
	* id and the text to display when the list appears
	* Optional attributes:
	* id: is the unique id of this disconnection. If it was given then this value will be used,
	* FK_PVViewport: Vectorial drawing id. Here we save the result of the id value
	* description: If exist then this value will be used
	* bypass: "true" creates a bypass when exactly two connections are disconnected
	*/
	public boolean disconnection(long[] sspecs, long c,Properties attributes) {
		boolean finished=false;
		// Nothing is written unless initialize completed.
		if(_initialized){
			if(c>0){
			boolean bypass=false;
			String strid=null;
			String desc=null;
			int FK_PVViewport=0;
			if(attributes!=null){
				strid=(String)attributes.get("id");
				desc=(String)attributes.get("description");
				String fkview=(String)attributes.get("FK_PVViewport");
				if(fkview!=null)
					FK_PVViewport=Integer.parseInt(fkview);
				String bp=(String)attributes.get("bypass");
				if(bp!=null){
					bypass=bp.equalsIgnoreCase("true");
					// Bypass needs exactly two disconnected connections, since bx and by hold only
					// two points; any other count silently turns it off.
					if(bypass && c!=2)
					   bypass=false;
				}							
			}
			CDS reqcds=(CDS)_cdsInsertUndo.getResourceRequiredProperties();
			if(!reqcds.isValid()){
				Log.info("No required properties cds was given for the cds "+_confInsertUndo);
				System.out.println("No required properties cds was given for the cds "+_confInsertUndo);
				return finished;
			}
			/*Now we get the list of the disconnections. In this case we need to create one element
			with undo list where all the items will be save it*/
			CDS listreq=(CDS)_cdsMainInsertUndo.getResourceRequiredProperties();
			// The main list template is optional. When it is null, addResource and releaseCDS
			// receive null.
			if(!listreq.isValid()){
				listreq=null;
			}

			// An empty required-properties cds gets one blank row so getResourceSpec(0) always has
			// a row to fill.
			if(reqcds.getResourceCount()==0)
				reqcds.addResource(null);
			long reqpk=0;
			if(listreq!=null){
				if(listreq.getResourceCount()==0)
					reqpk=listreq.addResource(null);
				else
					reqpk=listreq.getResourceSpec(0);
				listreq.setIntValue("FK_PVViewport",reqpk,FK_PVViewport);
			}
			// The main undo entry is created before the loop so that every detail row can point at
			// fklist through FK_PVUndoList.
			long fklist=_cdsMainInsertUndo.addResource(listreq);
			getRootObjMgr().sync(_factoryname);
			getRootObjMgr().CDSRefresh(_factoryname);
			long res=0;
			long fkparentfrom=0;
			int []bx=null;
			int []by=null;
			int bndx=0;
			if(bypass){
				bx=new int[2];
				by=new int[2];
			}

			for(int j=0;j<c;j++){
				// The single template row 0 is rewritten on every pass and then added to
				// _cdsInsertUndo as a new undo row.
				res= reqcds.getResourceSpec(0);
				long fkid= sspecs[j];
				reqcds.setLongValue("FK_PVConnector",res,fkid);
				reqcds.setLongValue("FK_PVUndoList",res,fklist);
				res=_cdsInsertUndo.addResource(reqcds);
				getRootObjMgr().sync(_factoryname);
				getRootObjMgr().CDSRefresh(_factoryname);
				String value;
				int ivalue;
				// Read T2, FK_Device2, direct and the end point before they are cleared below.
				// Reversing this order would store the cleared values in the undo row.
				value=_cdsDisc.getStringValue("T2",fkid); //Connected to
				ivalue=_cdsDisc.getIntValue("FK_Device2",fkid);//Connected to
				String dv= _cdsDisc.getStringValue("direct",fkid);
				_cdsInsertUndo.setStringValue("FromT2",res,value);
				_cdsInsertUndo.setIntValue("From",res,ivalue);
				// order is 1-based and count is the total, so three ids give order 1,2,3, each
				// with count 3.
				_cdsInsertUndo.setIntValue("order",res,j+1);
				_cdsInsertUndo.setIntValue("count",res,(int)c);
				_cdsInsertUndo.setStringValue("direct",res,dv);
				//Point stuff
				int x1=_cdsDisc.getIntValue("x1",fkid); //connected to
				int y1=_cdsDisc.getIntValue("y1",fkid); //connected to
				int x2=_cdsDisc.getIntValue("x2",fkid);
				int y2=_cdsDisc.getIntValue("y2",fkid);
				_cdsInsertUndo.setIntValue("x",res,x2);
				_cdsInsertUndo.setIntValue("y",res,y2);
				if(bypass){
					bx[bndx]=x2;
					by[bndx++]=y2;

				}
				
				

				_cdsDisc.setStringValue("T2",fkid,"");
				_cdsDisc.setIntValue("FK_Device2",fkid,0);
				
				// The end point collapses onto the start point and direct becomes "true".
				// reconnect restores x2, y2 and direct from the undo row.
				_cdsDisc.setIntValue("x2",fkid,x1);
				_cdsDisc.setIntValue("y2",fkid,y1);
				_cdsDisc.setStringValue("direct",fkid,"true");

				
			}
			// id and description are stored only if the main undo cds defines those properties.
			if(strid!=null && _cdsMainInsertUndo.hasProperty("id")){
				System.out.println("=== Disconnect. saving id "+strid);
				_cdsMainInsertUndo.setStringValue("id",fklist,strid);
			}else{
				System.out.println("=== Disconnect. No id set. "+strid);
			}

			if(desc!=null && _cdsMainInsertUndo.hasProperty("description")){
				System.out.println("=== Disconnect. saving desc "+desc);
				_cdsMainInsertUndo.setStringValue("description",fklist,desc);
			}else{
				System.out.println("=== Disconnect. No description set. "+desc);
			}
			getRootObjMgr().sync(_factoryname);
			getRootObjMgr().CDSRefresh(_factoryname);
			finished=true;

			getRootObjMgr().releaseCDS(reqcds);
			getRootObjMgr().releaseCDS(listreq);

			// The bypass joins the two far ends that were saved before clearing. For example, ids
			// 10 and 11 with end points (5,7) and (9,3) give bypass(fklist,5,7,9,3,fkparentfrom).
			if(bypass && c==2){
				System.out.println("disconnect needs to bypass");
				try{
					// res here is the undo row added in the last loop pass, so the parent comes
					// from the second connection. If the read throws, it stays 0.
					fkparentfrom=_cdsInsertUndo.getLongValue("FK_ParentFrom",res);
				}catch(Exception ex){}
				bypass(fklist, bx[0],by[0],bx[1],by[1], fkparentfrom);
			}
				
		}else{
			Log.info("Disconnect contains no selected objects to be disconnected");
		}
		}//end _initialized
		else{
			Log.info("Disconnect can not be executed since it  was not propertly initialized");
		}
		return finished;
	}
	public void bypass(long fklist, int x1, int y1, int x2, int y2, long fkp){
		// The bypass cds is fetched lazily on first use. An invalid one is released and reset to
		// null so that the next call tries again.
		if(_cdsByPass==null && _confByPass!=null){			
			try{
				_cdsByPass=getRootObjMgr().getCDS(_factoryname,_confByPass,false);
				if(_cdsByPass != null){
					if(!_cdsByPass.isValid()){
						Log.info("ByPass. The cds for bypass "+ _confByPass +" is not valid");
						System.out.println("ByPass. The cds for bypass "+ _confByPass +" is not valid");
						getRootObjMgr().releaseCDS(_cdsByPass);
						_cdsByPass=null;
					}
				}
			}catch(Exception x){
				_cdsByPass=null;
			}
		}
		if(_cdsByPass!=null){
			try{
				CDS reqcds=(CDS)_cdsByPass.getResourceRequiredProperties();
				if(reqcds.isValid()){
					if(reqcds.getResourceCount()==0)
						reqcds.addResource(null);
					long res= reqcds.getResourceSpec(0);
					reqcds.setLongValue("FK_PVUndoList",res,fklist);
					// FK_Parent is written only when the bypass template defines it.
					if(reqcds.hasProperty("FK_Parent"))
						reqcds.setLongValue("FK_Parent",res,fkp);
					_cdsByPass.addResource(reqcds);
					getRootObjMgr().sync(_factoryname);
					getRootObjMgr().CDSRefresh(_factoryname);
					getRootObjMgr().releaseCDS(reqcds);
				}else{
					Log.info("Disconnect. No required cds for the cds "+_confByPass);
				}
				
			}catch(Exception x){
			}

		}else{
			Log.info("The cds for bypass was not given. Can not create a new bypass");
		}
	}


	/**
	*When we select something from the undo list of  disconnections then the id is used to get
	*the information about the disconnected elements
	*/
	public void reconnect(Properties parms) {

		if(parms!=null){
			String cdsname=(String) parms.get("cdsname");
			if(cdsname!=null){
				try{
					// Variables in cdsname are expanded before the lookup.
					String cdsnm= convertVariables(cdsname);
					CDS cds = getRootObjMgr().getCDS(_factoryname,cdsnm,false);
					if(cds!=null && cds.getResourceCount()>0){
						int count=(int)cds.getResourceCount();
						long []sspecs= new long[count];
						cds.getResourceSpecs(sspecs,0,count);
						// Each undo row writes its saved values back onto the connector named by
						// FK_PVConnector, then the row is removed.
						for(int i=0;i<count;i++){
							long res=sspecs[i];
							int fkid= cds.getIntValue("FK_PVConnector",res);
							int from =cds.getIntValue("From",res);
							String fromt2 =cds.getStringValue("FromT2",res);
							int x1=cds.getIntValue("x",res);
							int y1=cds.getIntValue("y",res);
							String dv=cds.getStringValue("direct",res);

							_cdsDisc.setStringValue("T2",fkid,fromt2);
							_cdsDisc.setIntValue("FK_Device2",fkid,from);
							_cdsDisc.setIntValue("x2", fkid, x1);
							_cdsDisc.setIntValue("y2", fkid, y1);
							_cdsDisc.setStringValue("direct",fkid,dv);
							cds.removeResource(res);
						}
						if(_cdsMainInsertUndo!=null){
							String strid=(String)parms.get("id");
							try{
								// "id" is taken as the spec of the main undo entry. A missing or
								// non-numeric id leaves that entry in place.
								if(strid!=null){
									long res=Long.parseLong(strid);
									_cdsMainInsertUndo.removeResource(res);
								}
							}catch(Exception x){}
						}
						
						CDSFactory factory=(CDSFactory) cds.getCDSFactory();
					}
				}catch(Exception x){
					Log.info("Reconnect. Error "+x+" with parms "+parms);
				}
			}else{
				Log.info("Reconnect. The id was not given "+parms);
				System.out.println("Reconnect. The id was not given "+parms);
			}
		}else {
			Log.info("Reconnect. No data was given for reconnection");
			System.out.println("Reconnect.No data was given for reconnection");
		}
	}

/**
* Sets an attribute and obtain a reference to the object which could
* have been created. This particular function is used for XML, since the
* XML parsers use single instances while this instantiable.  Example: If one sets TimerBase=AnalogGroup, the system will
* need to create a complete new object, and therefore, the instance used by
* XML will be modified to reference the new one.
* @param name Name/id of the attribute, it could be considered the attribute tag (from XML
* the name for the object).
* @param value New value of the attribute.
*/
public XmlConfigure xmlSet(String name, String value, String fullname, Properties attributes) throws XmlConfigureException {
	XmlConfigure xmlObject=this;
	// These attributes go to set and keep this object as the XML target. Everything else is passed
	// to the parent.
	if(name.equalsIgnoreCase("selection") || name.equalsIgnoreCase("-selection") ||
		name.equalsIgnoreCase("disconnection") || name.equalsIgnoreCase("-disconnection") ||
		name.equalsIgnoreCase("insert") || name.equalsIgnoreCase("-insert") ||
		name.equalsIgnoreCase("maininsert") || name.equalsIgnoreCase("-maininsert") ||
		name.equalsIgnoreCase("retrival") || name.equalsIgnoreCase("-retrival") ||
		name.equalsIgnoreCase("factoryname")

		){
		set(name, value, attributes);
	}else if(name.equalsIgnoreCase("initialize")){
		initialize();
	}else
		xmlObject=super.xmlSet( name,  value, fullname, attributes);
	return(xmlObject);
 }		
}
