/*
 * Object manager that turns a user's selection of diagram elements into line grouping requests. It
 * holds two CDS handles from the root manager: _cds is read for element class names and foreign
 * keys, and _pvcds receives the request resources. The "addresource" function checks the ids, asks
 * the user to confirm in a Swing dialog and shows a waiting dialog whose thread polls
 * _changedState. It then writes one request per remaining element under the factory lock. The
 * instance registers itself as a property-change handler on the new requests and hides the waiting
 * dialog once any of them reaches Status 2. Initialize must succeed before addresource does
 * anything.
 */
package pdc.pvobjmgr;

import com.rallazo.ccapi.cds.CDSMethodHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.Calendar;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import pdc.cds.CDS;
import pdc.objmgr.ObjMgr;
import pdc.objmgr.ObjMgrInterface;
import pdc.objmgr.RootObjMgrInterface;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrLineGroupingDef extends ObjMgr implements CDSMethodHandler{

	boolean _iscached = true;
	/**
	 * Shared by the Swing caller, the CDS callback and DialogShow's polling thread, hence
	 * volatile; true while the waiting dialog should stay up.
	 */
	private volatile boolean _changedState = false;
	boolean _initialized = false;
	/**
	 * Converted names the current handles were fetched with, compared on each initialize to decide
	 * whether to fetch again.
	 */
	String _usepvcdsstring = null;
	String _usecdsstring = null;
	String _factoryname = null;
	String _pvcdsname = null;
	String _cdsname = null;
	CDS _pvcds = null;
	CDS _cds = null;
	DialogShow _dialog = null;
	long _sleepTime = 500;
	/**
	 * Specs of the requests created by the last keepData; only the first _nscount entries are
	 * valid, and the same set is used to cancel the handler registration.
	 */
	long [] _newspecs = null;
	int _nscount = 0;

	public ObjMgrLineGroupingDef(RootObjMgrInterface mgr, String holder, String name){
		super(mgr,holder,name);
	}

    public String getType(){
        return "ObjMgrLineGroupingDef";
    }

    protected Object createObject(Properties attributes){
        return null;
    }

    public void sdkadd(Object obj, Properties attributes){
        Log.info(getName()+".adkadd not objects allowed as children of LineGroupingDef");
    }

	/**
	 * Reads "ids" (comma-separated resource specs), an optional "layout" and an optional
	 * "component" that names an object manager whose component parents the dialogs. Only a
	 * selection with exactly one ACLine goes on; connectors, labels and RTField elements are
	 * zeroed so later steps skip them. Example: ids "101,102,103" with classes ACLine, Connector
	 * and Breaker give lc 1, pkline 101 and specs {101,0,103}.
	 */
	protected void createResource(Properties props){
		if(!_initialized){
			Log.info(getName()+" object not initialized can not create line group definition");
			System.out.println(getName()+" object not initialized can not create line group definition");
			return;
		}
		if(props != null){
			String str = (String) props.get("ids");
			String ly = (String) props.get("layout");
			String cstr = (String)props.get("component");
			if(str != null){
				Component comp = null;
				if(cstr != null){
					try{
						// A failed lookup just leaves comp null, so the dialogs open without a
						// parent.
						ObjMgrInterface omi = this.getRootObjMgr().getObjMgr(cstr);
						if(omi != null) comp = omi.getComponent();
					}catch(Exception ex){
						comp = null;
					}
				}
				try{
					boolean cont = true;
					int lc = 0;
					String [] list = str.split(",");
					int count = 0;
					if((list != null) && (list.length > 0)){
						count = list.length;
						long [] specs = new long[list.length];
						try{
							for(int i = 0; i < list.length; i++){
								specs[i] = Long.parseLong(list[i]);
							}
						}catch(Exception e){
								cont = false;
						}
						String [] types = new String[count];
						boolean [] isnull = new boolean[count];
						long pkline = 0;
						// Reads ClassName for every spec in one batch; isnull marks elements
						// without a class, and these are left unchanged.
						_cds.getStringValues("ClassName",specs,count,types,isnull);
						for(int i = 0; i < count; i++){
							if(!isnull[i]){
								if(types[i].equalsIgnoreCase("ACLine")){
										lc++;
										pkline = specs[i];
								}else if(types[i].equalsIgnoreCase("Connector")||types[i].equalsIgnoreCase("PSRLabel")||
												types[i].startsWith("RTField")||types[i].equalsIgnoreCase("Label")){
										specs[i] = 0;
								}
							}
						}
						if(lc == 1)confirmCreation(comp,pkline,specs,types,count,ly);
					}
				}catch(Exception ex){
					Log.info("Error "+ex+" creating a new resource from LineGroupDef");
					System.out.println("Error "+ex+" creating a new resource from LineGroupDef");
				}
			}
		}
	}

	/**
	 * Runs on the calling thread and blocks on the modal confirmation. _changedState is set before
	 * the waiting dialog starts so that its polling loop does not exit at once; the dialog is
	 * created once and then reused.
	 */
	protected void confirmCreation(Component comp, long pkline, long specs [], String types[], int count, String ly){
		String title = "Confirm LineGroupingDefinition creation";
		String msg = "Confirm LineGroupingDefinition creation with elements \n";
		for(int i = 0; i < count; i++){
			if(specs[i] > 0) {
				msg = msg + specs[i];
				msg = msg + " -";
				msg = msg + types[i];
				msg = msg + " -\n";
			}
		}
		int op = JOptionPane.showConfirmDialog(comp, msg, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if(op == JOptionPane.OK_OPTION){
			_changedState = true;
			if(_dialog == null){
				_dialog = new DialogShow("Waiting for this action to finish ... ", -1);
			}
			_dialog.setComponent(comp);
			_dialog.start();
			keepData(pkline,specs,count,ly);
		}else{
			JOptionPane.showMessageDialog(comp,"The operation has been cancelled",title, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Holds the factory lock for the whole write and releases it on both the normal and the
	 * exception path. The station and line-segment keys come from the ACLine element, and the
	 * timestamp is in seconds, for example 12345 ms becomes 12.
	 */
	protected void keepData(long pkline, long [] specs, int count, String ly){
		if(count == 0)return;
		try{
			getRootObjMgr().cdslock(_factoryname);
			long fks = _cds.getLongValue("FK_PVStation", pkline);
			long fkln = _cds.getLongValue("FK_ACLineSegment", pkline);
			boolean layout = false;
			if((ly != null) && (ly.equalsIgnoreCase("true")))layout = true;
			Calendar calendar = Calendar.getInstance();
			long ts = calendar.getTimeInMillis();
			ts = ts/1000;
			CDS req = (CDS) _pvcds.getResourceRequiredProperties();
			if((req != null)&&(req.isValid())){
				// The buffer is reused and grows only when it is shorter than count.
				if((_newspecs == null) || (_newspecs.length < count)) _newspecs = new long[count];
				_nscount = 0;
				long reqpk = 0;
				// A single required-properties resource is rewritten for each element and copied
				// into _pvcds by addResource, which returns the new spec.
				if(req.getResourceCount() == 0)reqpk = req.addResource(null);
				else reqpk = req.getResourceSpec(0);
				for(int i = 0; i < count; i++){
					if(specs[i] > 0){
						req.setLongValue("FK_PVStation",reqpk, fks);
						req.setLongValue("FK_ACLineSegment",reqpk, fkln);
						req.setLongValue("FK_PVMaster",reqpk, specs[i]);
						req.setLongValue("TimeStamp",reqpk, ts);
						req.setBooleanValue("Layout",reqpk, layout);
						// Status 1 marks a new request; notifyMethod waits for Status 2.
						req.setIntValue("Status",reqpk, 1);
						_newspecs[_nscount++] = _pvcds.addResource(req);
					}
				}
				getRootObjMgr().sync(_factoryname);
				// Registers this object only when at least one request was created, so
				// notifyMethod hears of changes on exactly those specs.
				if(_nscount > 0) _pvcds.registerMethodHandler("EventPropertyValueChange", null, this, _newspecs, _nscount);
			}
			getRootObjMgr().cdsunlock(_factoryname);
		}catch(Exception ex){
			Log.info("Error "+ex+" creating the resources in the line grouping definition");
			System.out.println("Error "+ex+" creating the resources in the line grouping definition");
			getRootObjMgr().cdsunlock(_factoryname);
		}
	}

	/**
	 * A null name returns 0; unknown names go to the superclass.
	 */
	public int func(String name, Properties attrs){
		int ret = 1;
		if(name != null){
			if(name.equalsIgnoreCase("initialize")){
				initialize();
			}else if(name.equalsIgnoreCase("addresource")){
				createResource(attrs);
			}else{
				ret = super.func(name,attrs);
			}
		}else{
			ret = 0;
		}
		return ret;
	}

	/**
	 * Both handles are attempted, and because the results are OR-ed, _initialized becomes true
	 * when at least one is held.
	 */
	public void initialize(){
		boolean init = false;
		init |= initializeCDS();
		init |= initializePVCDS();
		_initialized = init;
	}

	/**
	 * Fetches again when the converted name differs from the last one used; a name that converts
	 * to null releases the handle and fetches nothing. Returns whether a handle is held
	 * afterwards, not whether this call fetched it.
	 */
	protected boolean initializeCDS(){
		boolean init = false;
		String str = convertVariables(_cdsname);
		if( (_cds != null) && (_usecdsstring != null) && (!_usecdsstring.equals(str))){
			getRootObjMgr().releaseCDS(_cds);
			_cds = null;
		}
		if((_cds == null) && (str != null)){
			try{
				_usecdsstring = str;
				_cds = getRootObjMgr().getCDS(_factoryname,_usecdsstring, _iscached);
				init = true;
			}catch(Exception e){
				_cds = null;
				System.out.println("Error "+e+" retriving cds with string "+_usecdsstring);
				Log.info("Error "+e+" retriving cds with string "+_usecdsstring);
			}
		}
		if(_cds == null) init = false;
		else init = true;
		return init;
	}

	protected boolean initializePVCDS(){
		boolean init = false;
		String str = convertVariables(_pvcdsname);
		if( (_pvcds != null) && (_usepvcdsstring != null) && (!_usepvcdsstring.equals(str))){
			getRootObjMgr().releaseCDS(_pvcds);
			_pvcds = null;
		}
		if((_pvcds == null) && (str != null)){
			try{
				_usepvcdsstring = str;
				_pvcds = getRootObjMgr().getCDS(_factoryname,_usepvcdsstring, _iscached);
				init = true;
			}catch(Exception e){
				_pvcds = null;
				System.out.println("Error "+e+" retriving cds with string "+_usepvcdsstring);
				Log.info("Error "+e+" retriving cds with string "+_usepvcdsstring);
			}
		}
		if(_pvcds == null) init = false;
		else init = true;
		return init;
	}

    public int set(String nm, String value, Properties values){
        // Returns 1 for the names handled here; other names go to the superclass.
        int ret = 1;
        if(nm != null){
			if(nm.equalsIgnoreCase("cdsname")){
				String v = value;
				if((value == null) && (values != null))v = (String) values.get("name");
				_cdsname = v;
			}else if(nm.equalsIgnoreCase("factoryname")){
				_factoryname = value;
				if((value == null) && (values != null))_factoryname = (String) values.get("value");
			}else if(nm.equalsIgnoreCase("pvcdsname")){
				String v = value;
				if((value == null) && (values != null))v = (String) values.get("name");
				_pvcdsname = v;
			}else if(nm.equalsIgnoreCase("cachecds") || nm.equalsIgnoreCase("cached")){
				String v = value;
				// The fallback key here is "cache", not the attribute name.
				if((value == null) && (values != null))v = (String)values.get("cache");
				if(v != null)_iscached = !v.equalsIgnoreCase("false");
			}else ret = super.set(nm,value,values);
        }else{
			ret = super.set(nm,value,values);
        }
        return ret;
    }

	public String get(String attribute, Properties attributes){
        return super.get(attribute,attributes);
    }

	public XmlConfigure xmlSet(String nm, String value, String fullname, Properties attributes)throws XmlConfigureException{
		XmlConfigure xmlObject = this;
		// The "cached" name matches case-sensitively; the other three match ignoring case.
		if(nm.equals("cached") || nm.equalsIgnoreCase("cdsname") || nm.equalsIgnoreCase("pvcdsname") || nm.equalsIgnoreCase("factoryname")) set(nm,value,attributes);
		else if(nm.equalsIgnoreCase("initialize")) initialize();
		else xmlObject = super.xmlSet(nm,value,fullname,attributes);
        return xmlObject;
	}

	/**
	 * Called back on property changes of the registered specs. It stops at the first spec whose
	 * Status is 2, then hides the waiting dialog, which also clears _changedState, and cancels the
	 * registration for every created spec.
	 */
	public void notifyMethod(com.rallazo.ccapi.cds.CDS cds, com.rallazo.ccapi.cds.CDS parms, long [] specs, int count) {
		boolean unregister = false;
		if(cds.hasProperty("Status")){
			up:for(int i = 0; i < count; i++){
				if(cds.getIntValue("Status", specs[i]) == 2){
					unregister = true;
					break up;
				}
			}
			if(unregister){
				if((_dialog != null) && (_dialog.isVisible())) _dialog.hide();
				_pvcds.cancelMethodRegistration("EventPropertyValueChange", null, this, _newspecs, _nscount);
			}
		}
	}

	/**
	 * Returns null; this handler serves notifications only.
	 */
	public com.rallazo.ccapi.cds.CDS callMethod(com.rallazo.ccapi.cds.CDS reqParms, com.rallazo.ccapi.cds.CDS cds, long [] resourceSpecs, int numResources) {
		return null;
	}

    /**
     * Non-modal waiting dialog driven by its own thread; it reads and clears the outer
     * _changedState flag.
     */
    class DialogShow implements Runnable{
        Thread _thread = null;
        String _msg = null;
        int _msgtype = 0;
        Component _comp = null;
        JDialog _msgDialog = null;
        JLabel _label = null;

        public DialogShow(String msg, int msgtype){
            this(msg,msgtype,null);
        }
        public DialogShow(String msg, int msgtype, Component comp){
            _msg = msg;
            _msgtype = msgtype;
            _comp = comp;
            _msgDialog = new JDialog((Frame)null, msg);
            _msgDialog.setVisible(false);
            _msgDialog.setBounds(10, 10, 400, 100);
            _msgDialog.getContentPane().setLayout(new BorderLayout());
            _label = new JLabel(msg);
            _label.setHorizontalAlignment(JLabel.CENTER);
            _msgDialog.getContentPane().add(_label, BorderLayout.CENTER);
        }
        /**
         * Starts a thread only when _thread is null; stop and the end of run clear it, so a later
         * start can launch a new one.
         */
        public void start(){
            if(_thread == null){
                _thread = new Thread(this);
                _thread.start();
            }
        }
        public boolean isVisible(){
            boolean v = false;
            if((_msgDialog != null)&& (_msgDialog.isVisible()))v = true;
            return v;
        }
        public void hide(){
            stop();
        }
        public void stop(){
            if(_msgDialog != null){
                _msgDialog.setVisible(false);
                _changedState = false;
            }
            _thread = null;
        }
        public void setComponent(Component comp){
            _comp = comp;
        }
        /**
         * Shows the dialog and polls _changedState every _sleepTime ms (500 by default), hiding
         * the dialog once the flag is false. Interrupted sleeps are ignored.
         */
        public void run(){
            if(_msgDialog != null){
                _msgDialog.setLocationRelativeTo(_comp);
                _msgDialog.setVisible(true);
                while(true){
                    try{ Thread.sleep(_sleepTime);}catch(Exception t){}
					if(!_changedState)break;
                }
                _msgDialog.setVisible(false);
            }
            _thread = null;
        }
    }
}
