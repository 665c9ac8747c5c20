/*
 * Builds a Swing form with one label and one input widget for each property of a CDS record, and
 * writes the edited values back into it. populateDialog gets the CDS (set directly, taken from a
 * base object, or fetched from the manager by definition or name). It then has createFields add a
 * row per property and sizes the frame within _maxWidth and _maxHeight. createField picks each
 * widget kind from the property's domain type, looked up in the manager's domain-type CDS, and
 * falls back to a text field. commit copies each widget's value into the CDS at the current
 * resource spec, syncs it and notifies OK or ERROR listeners, while cancel notifies CANCEL
 * listeners; refresh, commit and dispose all walk the shared _guiObjects map of property name to
 * widget.
 */
package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import pdc.cds.CDS;
import pdc.utils.Log;
import pdc.utils.PDCEnv;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
* Dialog that uses ObjMgrFieldInterface objects inside
* to do its task : edit the cds fields.
*/
public class ObjMgrCDSEditDialog extends ObjMgrFrame
	implements ObjMgrCDSGUIInterface, CDSContainerInterface{

	/**
	 * Event codes passed to sendEvent; only OK, CANCEL and ERROR select a listener list there.
	 */
	private static final int UNKNOWN = 0;
	private static final int OK = 1;
	private static final int CANCEL = 2;
	private static final int ERROR = 3;
	private static final int ALL = 4;

	/**
	 * Key given to the manager's getCDS when no CDS is set; _cdsdefinition is tried before this
	 * name.
	 */
	String _cdsname = null;
	CDS _cds = null;
	JPanel _mainPanel = null;
	JPanel _southPanel = null;
	JPanel _labelsPanel = null;
	JPanel _fieldsPanel = null;
	String _cdsdefinition = null;
	/**
	 * Maps each property name to the widget built for it; refilled on every populateDialog and set
	 * to null by dispose.
	 */
	Hashtable _guiObjects = new Hashtable();
	/**
	 * CDS row that widgets read and commit writes; -1 means unset, and commit then writes row 0.
	 */
	long _resourceSpec = -1;
	Vector _listeners = new Vector();	
	/**
	 * Filled by registerEvent according to event type; an "all" registration is added to each of
	 * the three lists.
	 */
	Vector _okListeners = new Vector();
	Vector _cancelListeners = new Vector();
	Vector _errorListeners = new Vector();
	/**
	 * Frame size computed by createFields, grown by the south panel in populateDialog, then
	 * clamped to _maxWidth and _maxHeight.
	 */
	Dimension _size = new Dimension(0,0);
	JTextField _resourceField = null;
	JButton _cancelButton = null;
	JButton _okButton = null;
	boolean _createButtons = false;
	boolean _createResourceField = false;
	/**
	 * When true, reads and writes go through resource offsets (getResourceSpec, setValueByOffset,
	 * setCDSDataByOffset) instead of the raw row.
	 */
	boolean _useOffsets = true;
	/**
	 * When true, commit stores every field even if it is empty or its write fails; when false, the
	 * first empty value or failed write stops the commit with an ERROR event.
	 */
	boolean _forceExit = true;
	String _factoryname = null;
	/**
	 * Passed unchanged to LinkOwnField widgets through their set method.
	 */
	String _createFieldNoneButton = "false";
	String _createFieldAddButton = "true";
	String _noneButtonLabel = "none";

	Properties _properties = null;
	int _maxWidth = 800;
	int _maxHeight = 800;
	
	/**
	* temp props used to avoid creating a lot of
	* memory objects : performance
	*/
	Properties _tmpProps = new Properties();
	/**
	 * Action kind reported in events; when it equals CDSObjMgr.UNKNOWN, sendEvent reports
	 * CDSObjMgr.EDITSINGLE instead.
	 */
	int _actionType = 0;
	/**
	 * Set by the "requestoff" function; makes sendEvent close the dialog after listeners have been
	 * notified.
	 */
	boolean _requestOff = false;
	/**
	 * Column of the domain-type CDS whose value chooses the widget kind in createField.
	 */
	String _guiName = "gui";
	
	public ObjMgrCDSEditDialog(RootObjMgrInterface rootObj,
		String holdername, String name){
		super(rootObj, holdername, name);
	}
	
	protected void init(){
	}
	
	public String getType(){
		return "ObjMgrCDSEditDialog";
	}

	public void keepProperties(Properties p){
		_properties = p;
	}

	public void setActionType(int type){
		_actionType = type;
	}
	
	/**
	 * Values are kept in PDCEnv under a "pdc.props." prefix, so property "city" is stored as
	 * "pdc.props.city"; commit saves each field here and createField reads it back as the widget
	 * default.
	 */
	public static void setProperty(String name, String value){
		String nm = "pdc.props." + name;
		PDCEnv.setProperty(nm, value);
	}
	
	public static String getProperty(String name){
		String nm = "pdc.props." + name;
		return PDCEnv.getProperty(nm);
	}
	
	/**
	 * dispose sets _guiObjects to null, so a second off, such as the one commit makes after a
	 * requestoff close, does nothing.
	 */
	public void off(){
		if(_guiObjects != null)dispose();
	}

	/**
	* Override this method if you need to do something
	* after dispose has been called
	* The superclass close everything in the object
	*/
	public void dispose(){
		// Switches off each widget, releases the CDS to the root manager whatever its source, then
		// drops panels and maps.
		String name = null;
		ObjMgrFieldInterface obj;
		for(Enumeration keys = _guiObjects.keys();
			keys.hasMoreElements();){
			name = (String)keys.nextElement();
			obj = (ObjMgrFieldInterface)_guiObjects.get(name);
			if(obj != null)obj.off();
		}
		if(_cds != null)getRootObjMgr().releaseCDS(_cds);
		_cds = null;
		super.dispose();
		_mainPanel = null;
		_labelsPanel = null;
		_fieldsPanel = null;
		_southPanel = null;
		_guiObjects = null;
		_listeners = null;
		_properties = null;
		_requestOff = false;
	}

	public void setCDS(CDS cds){
		_cds = cds;
	}
	
	public CDS getCDS(){
		// Fetches lazily, trying the definition before the name, and caches the result in _cds;
		// later calls reuse it until dispose, and the result is null when neither key is set.
		CDS cds = _cds;
		if(cds == null){
			if(_cdsdefinition != null){
				cds = _mgr.getCDS(_factoryname, _cdsdefinition);
			}else if(_cdsname != null){
				cds = _mgr.getCDS(_factoryname, _cdsname);
			}
			_cds = cds;
		}
		return cds;
	}
	
	public void populateDialog(){
		// set and func call this on several triggers; it returns early until both a CDS and a
		// frame exist.
		if(getCDS() == null || getFrame() == null)return;
		// Panels and the scroll pane are built once; later calls only empty and refill them.
		if(_mainPanel == null){
			_mainPanel = new JPanel(new GridLayout(0,2));
			_labelsPanel = new JPanel(new GridLayout(0,1));
			_mainPanel.add(_labelsPanel);
			_fieldsPanel = new JPanel(new GridLayout(0,1));
			_mainPanel.add(_fieldsPanel);
			JScrollPane panel = new JScrollPane(_mainPanel);
			getFrame().getContentPane().add(panel, BorderLayout.CENTER);
		}
		// Old widgets are removed and switched off before the map is cleared, so rebuilding leaves
		// no stale rows.
		_labelsPanel.removeAll();
		_fieldsPanel.removeAll();
		for(Enumeration objs = _guiObjects.elements(); objs.hasMoreElements();)
			((ObjMgrFieldInterface)objs.nextElement()).off();
		_guiObjects.clear();
		createFields(_labelsPanel, _fieldsPanel, getCDS());
		if(_createButtons)createButtons();
		if(_createResourceField)createResourceField();		
		// The south panel can only widen the frame and adds its height; for example a 400x300 form
		// with a 180x35 panel becomes 400x335 before clamping.
		if(_southPanel != null){
			Dimension d = _southPanel.getPreferredSize();
			if(d.width > _size.width)_size.width = d.width; 
			_size.height += d.height;
		}
		if(getFrame() != null){
			if(_size.width > _maxWidth)_size.width = _maxWidth;
			if(_size.height > _maxHeight)_size.height = _maxHeight;
			getFrame().setSize(_size);
		}
	}

	public void createButtons(){
		// Guards against adding a second pair of buttons when populateDialog runs again; OK runs
		// commit and Cancel runs cancel.
		if(_okButton != null || _cancelButton != null)return;
		_okButton = new JButton("OK");
		_cancelButton = new JButton("Cancel");
		if(_southPanel == null)_southPanel = new JPanel();
		_southPanel.add(_okButton);
		_southPanel.add(_cancelButton);
		getFrame().getContentPane().add(_southPanel, BorderLayout.SOUTH);
		_okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				commit();
			}
		});
		_cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				cancel();
			}
		});		
	}

	public void createResourceField(){
		if(_resourceField != null)return;
		if(_southPanel == null)_southPanel = new JPanel();
		// Shows the current spec, which starts at -1.
		_resourceField = new JTextField("" + _resourceSpec,5);
		_southPanel.add(_resourceField);
		getFrame().getContentPane().add(_southPanel, BorderLayout.SOUTH);
		// On Enter the text is parsed as an int; text that is not a number, or falls outside int
		// range, keeps the old spec, and the form refreshes only if the spec changed, e.g. "7"
		// over -1 reloads row 7.
		_resourceField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				String txt = _resourceField.getText();
				if(txt == null)return;
				long current = _resourceSpec;
				try{
					int res = Integer.parseInt(txt);
					_resourceSpec = res;
				}catch(Exception ex){
					_resourceSpec = current;
				}
				if(current != _resourceSpec){
					refresh(getCDS(), _resourceSpec);
				}
			}
		});
	}
	
	public boolean createFields(Container labc, Container fdcon,
		CDS cds){
		boolean created = false;
		if(cds == null || labc == null || fdcon == null)return false;
		int lw = 0, fw = 0;
		int lh = 0, fh = 0;
		JComponent field = null;
		Dimension d = null;
		// Properties are visited by index, and each one that gets a widget adds a label to labc
		// and the widget to fdcon.
		long count = cds.getPropertyCount();
		for(int i = 0;i < count;++i){
			String name = cds.getPropertyName(i);
			int type = cds.getPropertyType(name);
			String typename = cds.getPropertyTypeName(type);
			JLabel label = new JLabel(name);			
			field = createField(fdcon, cds, name, _resourceSpec, typename);
			// The label is never null, so only a null widget skips a row; that property then gets
			// no map entry and is never committed.
			if(label != null && field != null){
				labc.add(label);
				fdcon.add(field);
				_guiObjects.put(name, field);
				d = field.getPreferredSize();
				if(fw < d.width)fw = d.width;				
				if(fh < d.height)fh = d.height;				
				d = label.getPreferredSize();
				if(lw < d.width)lw = d.width;
				if(lh < d.height)lh = d.height;
			}else{
				System.out.println("Error creating field with type " +
					type + " typename " + typename + " for property " +
					name + " res" + _resourceSpec);
			}
		}
		// Label and field widths are clamped to 150..300 and the row height becomes the larger of
		// the two heights. Example: label 100x16 and field 220x20 give lw 150, fw 220, lh 20; then
		// lh becomes 30 and lw 168, so the size is 336 wide and 30*(count+1) high, 180 for five
		// properties.
		if(lw < 150)lw = 150;
		if(lw > 300)lw = 300;
		if(fw < 150)fw = 150;
		if(fw > 300)fw = 300;
		if(fh > lh)lh = fh;
		_labelsPanel.setPreferredSize(new Dimension(lw, lh));
		_fieldsPanel.setPreferredSize(new Dimension(fw, fh));
		lh += lh/2;
		lw += lw/8;
		// Frame width depends only on the adjusted label width; the extra row in the height leaves
		// room beyond the properties.
		_size.width = lw * 2;
		_size.height = (int)(lh * (count + 1));
		return created;
	}
	
	public JComponent createField(Container comp,
		CDS cds, String name, long res, String type){
		JComponent c = null;
		// The last committed value stored for this property name becomes the widget default.
		String defv = getProperty(name);
		long rspec = res;
		// With offsets on, res is mapped through the CDS before the domain name is read; widgets
		// are still given the original res.
		if(_useOffsets)rspec = cds.getResourceSpec(res);
		String domainType = cds.getDomainName(name, rspec);
		if(domainType != null && domainType.length()>0){			
			CDS cdslink = _mgr.getDomainTypeCDS();
			if(cdslink != null){				
				// Each missing link falls back to a plain text field: no domain name, no
				// domain-type CDS, a spec of -1, or a null gui column.
				long spec = _mgr.getResourceSpecFromDomainType(domainType);
				if(spec != -1){
					rspec = spec;
					// Link widgets load their choices from the domain-type CDS at the domain row,
					// not from the edited CDS.
					String guitype = cdslink.getStringValue(_guiName, rspec);
					if(guitype != null){						
						// JCombo, Tabular and DateField widgets always take their value with
						// setValue, even when offsets are on.
						if(guitype.equalsIgnoreCase("JCombo")){							
							LinkFieldJBox lf = new LinkFieldJBox(getRootObjMgr());
							if(_factoryname != null)
								lf.setFactoryName(_factoryname);
							lf.loadData(_mgr, cdslink, spec);				
							lf.setDefaultValue(defv,name);
							lf.setValue(cds, name, res);
							c = (JComponent)lf;
						}else if(guitype.equalsIgnoreCase("Tabular")){
							LinkField lf = new LinkField(getRootObjMgr());
							if(_factoryname != null)
								lf.setFactoryName(_factoryname);
							lf.loadData(_mgr, cdslink, spec);				
							lf.setDefaultValue(defv,name);
							lf.setValue(cds, name, res);
							c = (JComponent)lf;
						}else if(guitype.equalsIgnoreCase("LinkField")){
							// LinkOwnField is given the fields container and the none/add button
							// options before its data is loaded.
							LinkOwnField lf = new LinkOwnField(getRootObjMgr(), comp);
							lf.set("createnonebutton", _createFieldNoneButton, null);
							lf.set("createaddbutton", _createFieldAddButton, null);
							lf.set("nonebuttonlabel", _noneButtonLabel, null);
							if(_factoryname != null)
								lf.setFactoryName(_factoryname);
							lf.loadData(_mgr, cdslink, spec);				
							lf.setDefaultValue(defv,name);
							if(_useOffsets){
								lf.setValueByOffset(cds, name, res);
							}else{
								lf.setValue(cds, name, res);
							}
							c = (JComponent)lf;
						}else if(guitype.equalsIgnoreCase("DateField")){
							DateField df =
								new DateField(getRootObjMgr());
							df.setValue(cds, name, res);
							c = (JComponent)df;
						}else{
							TextField tf =
								new TextField(getRootObjMgr());
							if(_useOffsets){
								tf.setValueByOffset(cds,name, res);
							}else{
								tf.setValue(cds, name, res);							
							}
							c = (JComponent)tf;
						}						
					}else{
						TextField tf =
							new TextField(getRootObjMgr());
						if(_useOffsets){
							tf.setValueByOffset(cds,name, res);						
						}else{
							tf.setValue(cds, name, res);
						}
						c = (JComponent)tf;
					}
				}else{
					TextField tf =
						new TextField(getRootObjMgr());
					if(_useOffsets){
						tf.setValueByOffset(cds,name, res);
					}else{
						tf.setValue(cds, name, res);						
					}
					c = (JComponent)tf;
				}
			}else{
				TextField tf =
					new TextField(getRootObjMgr());
				if(_useOffsets){
					tf.setValueByOffset(cds,name, res);
				}else{
					tf.setValue(cds, name, res);					
				}
				c = (JComponent)tf;
			}
		}else{
			TextField tf =
				new TextField(getRootObjMgr());
			if(_useOffsets){
				tf.setValueByOffset(cds,name, res);
			}else{
				tf.setValue(cds, name, res);			
			}
			c = (JComponent)tf;
		}
		// Widgets for properties that the dialog's CDS reports as not updatable are shown
		// disabled.
		if(c != null){
			if(!_cds.hasPropertyUpdate(name)){
				c.setEnabled(false);
			}else{
				c.setEnabled(true);
			}
		}
		return c;
	}

	public void refresh(CDS cds, long res){
		// Reloads every widget from the given CDS and row with setValue; used by the resource
		// field and refreshCDSData.
		String name = null;
		ObjMgrFieldInterface obj = null;
		for(Enumeration keys = _guiObjects.keys();
			keys.hasMoreElements();){
			name = (String)keys.nextElement();
			obj = (ObjMgrFieldInterface)_guiObjects.get(name);
			if(obj != null)obj.setValue(cds,name, res);
		}
	}

	public void commit(){
		String name = null;
		ObjMgrFieldInterface obj = null;
		// An unset spec of -1 is committed to row 0.
		long res = _resourceSpec;
		if(res == -1)res = 0;
		boolean kept = true;
		for(Enumeration keys = _guiObjects.keys();
			keys.hasMoreElements();){
			name = (String)keys.nextElement();
			obj = (ObjMgrFieldInterface)_guiObjects.get(name);
			if(obj == null)continue;
			String v = obj.getValue();
			// An empty value only stops the commit when _forceExit is false; fields handled before
			// the stop have already been written with setCDSData.
			if(!_forceExit && (v == null || v.length() <= 0)){
				kept = false;
				break;
			}
			// Saved as the default for the next dialog before the CDS write is attempted.
			setProperty(name, v);
			boolean k = false;
			if(_useOffsets){
				k = obj.setCDSDataByOffset(getCDS(), name, res);
			}else{
				k = obj.setCDSData(getCDS(), name, res);
			}
			if(!k && !_forceExit){
				kept = false;
				break;
			}
		}
		// Only a complete pass syncs the CDS, sends OK and closes the dialog; on ERROR the dialog
		// stays open for correction.
		if(kept){
			getCDS().sync();
			sendEvent(OK, "commit");
			off();
		}else{
			sendEvent(ERROR, "commit");
		}
	}

	public void sendEvent(int event, String action){
		ObjMgrEvent e = null;
		String stre = null;
		// The same _tmpProps object is cleared and refilled on every call, so listeners see only
		// the current event's keys: action, actiontype, props, cds reference, eventsource and
		// event.
		_tmpProps.clear();
		_tmpProps.put("action", action);
		int actionKind = _actionType;
		if(_actionType == CDSObjMgr.UNKNOWN)actionKind = CDSObjMgr.EDITSINGLE;
		_tmpProps.put("actiontype", CDSObjMgr.getInteger(actionKind));
		if(_properties != null)_tmpProps.put("props",_properties);
		if(_cds != null)_tmpProps.put("cds",getRootObjMgr().getReference(_cds));
		if(getFrame() != null)_tmpProps.put("eventsource",getFrame());
		int i = 0;
		
		if(event == OK){
			stre = "OK";
			_tmpProps.put("event", stre);
			for(i = 0;i < _okListeners.size();++i){
				e = (ObjMgrEvent)_okListeners.elementAt(i);
				e.event(_tmpProps);
			}
		}else if(event == CANCEL){
			stre = "CANCEL";
			_tmpProps.put("event", stre);
			for(i = 0;i < _cancelListeners.size();++i){
				e = (ObjMgrEvent)_cancelListeners.elementAt(i);
				e.event(_tmpProps);
			}			
		}else if(event == ERROR){
			// ERROR events always carry action type INSERTDATAERROR, replacing _actionType.
			_tmpProps.put("actiontype", CDSObjMgr.getInteger(CDSObjMgr.INSERTDATAERROR));			
			stre = "ERROR";
			_tmpProps.put("event", stre);
			for(i = 0;i < _errorListeners.size();++i){
				e = (ObjMgrEvent)_errorListeners.elementAt(i);
				e.event(_tmpProps);
			}			
		}		
		if(_listeners != null){
			for(i = 0;i < _listeners.size();++i){
				
			}
		}	
		// A pending "requestoff" closes the dialog after any event, including ERROR.
		if(_requestOff)off();
	}

	public void cancel(){
		// Listeners are notified while the dialog and its CDS are still available, then the dialog
		// is closed.
		sendEvent(CANCEL, "cancel");
		off();
	}

	public void requestRecordAdd(){
		// Hands the record add to the "root.cdsmgr" object, passing the CDS, its keys and this
		// dialog as objparent.
		ObjMgrInterface obj = 
			getRootObjMgr().getObjMgr("root.cdsmgr");
		if(obj != null){
			Properties props = new Properties();
			props.put("cds",getCDS());
			if(_cdsname != null)props.put("cdsname", _cdsname);
			if(_cdsdefinition != null)props.put("cdsdefinition", _cdsdefinition);
			props.put("objparent", this);
			obj.func("addrecord", props);
		}
	}
	
	public void refreshCDSData(Properties attrs){
		// Defaults to the current CDS and spec; attribute values override them.
		CDS cds = getCDS();
		long res = _resourceSpec;
		if(attrs != null){
			String cdsname = (String)attrs.get("cdsname");
			// Here cdsname is tried before cdsdefinition, the opposite of getCDS, and the fetched
			// CDS is only used for this refresh, not stored in _cds.
			if(cdsname != null){
				cds = _mgr.getCDS(_factoryname, cdsname);					
			}else{					
				cdsname = (String)attrs.get("cdsdefinition");
				if(cdsname != null){
					cds = _mgr.getCDS(_factoryname, cdsname);
				}
			}
			String strres = (String)attrs.get("resourcespec");
			if(strres != null){
				try{
					res = Long.parseLong(strres);
				}catch(Exception e){
					// A malformed spec, like an unset spec, skips the refresh.
					res = -1;
				}
			}
		}
		if(cds != null && res != -1){
			refresh(cds, res);
		}
	}

	/**
	* Override this method to add a specific function
	* Should call super.func if the attr name is not one
	* of the functions of this or a superclass
	* returns 0 if cannot perform the attr function
	* @param attr The function name
	* @param fvalue If there is any parameters useful for the
	* specific function
	*/
	public int func(String attr, Properties fvalue){		
		// Returns 0 only for a null name, 1 for names handled here, otherwise the superclass
		// result.
		int ret = 0;
		if(attr == null)return ret;
		ret = 1;
		if(attr.equalsIgnoreCase("commit")){
			commit();		
		}else if(attr.equalsIgnoreCase("cancel")){
			cancel();
		}else if(attr.equalsIgnoreCase("off")){
			off();
		}else if(attr.equalsIgnoreCase("requestoff")){
			_requestOff = true;
		}else if(attr.equalsIgnoreCase("close")){
			dispose();
		}else if(attr.equalsIgnoreCase("addrecord")){
			requestRecordAdd();
		}else if(attr.equalsIgnoreCase("hide")){
			hide();
		}else if(attr.equalsIgnoreCase("createbuttons")){
			// Unlike set, a missing "value" here turns the option off.
			boolean create = false;
			if(fvalue != null){
				String v = (String)fvalue.get("value");
				if(v != null)create = v.equalsIgnoreCase("true");
			}
			_createButtons = create;
		}else if(attr.equalsIgnoreCase("createresourcefield")){
			boolean create = false;
			if(fvalue != null){
				String v = (String)fvalue.get("value");
				if(v != null)create = v.equalsIgnoreCase("true");
			}
			_createResourceField = create;
		}else if(attr.equalsIgnoreCase("create")){
			// The superclass handles "create" first, then populateDialog fills the frame.
			super.func(attr, fvalue);
			populateDialog();
		}else if(attr.equalsIgnoreCase("refresh")){
			refreshCDSData(fvalue);
		}else if(attr.equalsIgnoreCase("recordadded")){
			System.out.println("The record was added");
		}else if(attr.equalsIgnoreCase("showerror")){
			if(fvalue != null){
				String msg = (String)fvalue.get("message");
				// A missing message is shown as "Testing"; with no fvalue nothing is shown.
				if(msg == null)msg = "Testing";
				if(msg != null){
					JOptionPane.showMessageDialog(getFrame(), msg);
				}
			}
		}else{
			ret = super.func(attr, fvalue);
		}
		return ret;
	}


	/**
	* implements the interface for setting properties
	* Values can be given as a string value or as Properties values
	* If value is null, then it uses values to get the data
	*/
	public int set(String attribute, String value, Properties values){
		// For most attributes an explicit value wins, otherwise a key is read from values, either
		// "value" or the attribute's own name.
		int ret = 1;
		if(attribute == null){
			ret = super.set(attribute, value, values);
		}else if(attribute.equalsIgnoreCase("cdsdefinition")){
			_cdsdefinition = value;
			if(value == null && values != null){
				_cdsdefinition = (String)values.get("value");
			}
			// Changing the key after a CDS is loaded keeps the cached _cds, since getCDS only
			// fetches while _cds is null.
			populateDialog();
		}else if(attribute.equalsIgnoreCase("cdsname")){
			_cdsname = value;
			if(value == null && values != null){
				_cdsname = (String)values.get("value");
			}
			populateDialog();
		}else if(attribute.equalsIgnoreCase("factoryname")){
			_factoryname = value;
			if(value == null && values != null){
				_factoryname = (String)values.get("value");
			}
		}else if(attribute.equalsIgnoreCase("baseobject")){
			// Takes the CDS of another named object that implements CDSContainerInterface; the
			// form is not rebuilt here.
			String baseobjcds = value;
			if(value == null && values != null){
				baseobjcds = (String)values.get("baseobject");
			}
			if(baseobjcds != null){
				ObjMgrInterface omint = getRootObjMgr().getObjMgr(baseobjcds);
				if(omint != null && omint instanceof CDSContainerInterface){
					_cds = ((CDSContainerInterface)omint).getCDS();
				}
			}
		}else if(attribute.equalsIgnoreCase("create")){
			super.set(attribute, value, values);
			populateDialog();
		}else if(attribute.equalsIgnoreCase("maxwidth")){
			int w = _maxWidth;
			String str = value;
			if(str == null && values != null){
				str = (String)values.get("maxwidth");
			}
			if(str != null){
				try{
					// A malformed number keeps the previous limit.
					_maxWidth = Integer.parseInt(str);
				}catch(Exception e){
					_maxWidth = w;
				}
			}
		}else if(attribute.equalsIgnoreCase("maxheight")){
			int h = _maxHeight;
			String str = value;
			if(str == null && values != null){
				str = (String)values.get("maxheight");
			}
			if(str != null){
				try{
					_maxHeight = Integer.parseInt(str);
				}catch(Exception e){
					_maxHeight = h;
				}				
			}
		}else if(attribute.equalsIgnoreCase("resourcespec")){
			// Only the string value is read here; a malformed number resets the spec to -1.
			if(value != null){
				try{
					_resourceSpec = Long.parseLong(value);
				}catch(Exception e){
					_resourceSpec = -1;
				}
			}
		}else if(attribute.equalsIgnoreCase("forceexit")){
			String v = value;
			if(value == null && values != null){
				v = (String)values.get("value");
			}
			if(v != null){
				// Any text other than "true" turns forced exit off.
				if(v.equalsIgnoreCase("true")){
					_forceExit = true;
				}else{
					_forceExit = false;
				}
			}
		}else if(attribute.equalsIgnoreCase("createbuttons")){
			String v = value;
			if(value == null && values != null){
				v = (String)values.get("value");
			}
			if(v != null){
				if(v.equalsIgnoreCase("true")){
					_createButtons = true;				
				}else{
					_createButtons = false;
				}
			}
		}else if(attribute.equalsIgnoreCase("createfieldaddbutton")){
			String v = value;
			if(v == null && values != null){
				v = (String)values.get("createfieldaddbutton");				
			}
			// A null result is stored as is and passed on to LinkOwnField.
			_createFieldAddButton = v;
		}else if(attribute.equalsIgnoreCase("createfieldnonebutton")){
			String v = value;
			if(v == null && values != null){
				v = (String)values.get("createfieldnonebutton");				
			}
			_createFieldNoneButton = v;
		}else if(attribute.equalsIgnoreCase("nonefieldbuttonlabel")){
			String v = value;
			if(v == null && values != null){
				v = (String)values.get("nonefieldbuttonlabel");				
			}
			_noneButtonLabel = v;
		}else if(attribute.equalsIgnoreCase("createresourcefield")){
			String v = value;
			if(value == null && values != null){
				v = (String)values.get("value");
			}
			if(v != null){
				if(v.equalsIgnoreCase("true")){
					_createResourceField = true;				
				}else{
					_createResourceField = false;
				}
			}
		}else if(attribute.equalsIgnoreCase("UseOffsets")){
			String v = value;
			if(value == null && values != null){
				v = (String)values.get("value");
			}
			if(v != null){
				// Only "false" turns offsets off; any other text turns them on.
				if(v.equalsIgnoreCase("false")){
					_useOffsets = false;				
				}else{
					_useOffsets = true;
				}
			}
		}else{
			ret = super.set(attribute, value, values);
		}
		return ret;
	}

	public void registerEvent( ObjMgrEvent e ){	
		// Listeners are routed by their event type; unknown types go to the superclass.
		if( (e == null) || (e.getEventType() == null) ) {		
			Log.info( getName() + ".registerEvent null event given" );		
			System.out.println( getName() + ".registerEvent null event given" );
		}else{			
			if(e.getEventType().equalsIgnoreCase("ok")){
				_okListeners.addElement( e );
			}else if(e.getEventType().equalsIgnoreCase("error")){
				_errorListeners.addElement( e );
			}else if(e.getEventType().equalsIgnoreCase("cancel")){
				_cancelListeners.addElement( e );
			}else if(e.getEventType().equalsIgnoreCase("all")){
				_okListeners.addElement( e );
				_errorListeners.addElement( e );
				_cancelListeners.addElement( e );
			}else{
				super.registerEvent(e);
			}			
		}
	}

	/**
	 * Mirrors registerEvent, removing an "all" listener from all three lists.
	 */
	public void unregisterEvent( ObjMgrEvent e ){
    	if(e != null){
			if(e.getEventType()==null)return;
			if(e.getEventType().equalsIgnoreCase("ok")){
				_okListeners.remove( e );
			}else if(e.getEventType().equalsIgnoreCase("cancel")){
				_cancelListeners.remove( e );
			}else if(e.getEventType().equalsIgnoreCase("error")){
				_errorListeners.remove( e );
			}else if(e.getEventType().equalsIgnoreCase("all")){
				_okListeners.remove( e );
				_cancelListeners.remove( e );
				_errorListeners.remove( e );
			}else{
				super.unregisterEvent(e);
			}
		}else{			
			System.out.println( getName() + 
			" No object given to unregister events");
		}    		
	}	

	public void addListener(ObjMgrInterface obj){
		// Ignores a listener that is already registered, so each one appears once.
		if(_listeners.contains(obj))return;
		_listeners.addElement(obj);
	}	
	
	public void removeListener(ObjMgrInterface obj){
		_listeners.removeElement(obj);
	}	
	
	public void removeAllListeners(){
		_listeners.removeAllElements();
		_cancelListeners.removeAllElements();
		_errorListeners.removeAllElements();
		_okListeners.removeAllElements();
	}	
	
	/**
	 * @see pdc.xml.XmlConfigure#xmlSet(String,String,String,Properties)
	 */
	public XmlConfigure
		xmlSet(	String attribute,
    			String text,
    			String fullname,
    			Properties attributes
    		) throws XmlConfigureException {
    		XmlConfigure xmlObject = this;
		// Only the listed attributes go to set with the element text; every other attribute goes
		// to the superclass, whose result is returned.
		if(attribute.equalsIgnoreCase("cdsname")        ||
   			 attribute.equalsIgnoreCase("cdsdefinition")||
   			 attribute.equalsIgnoreCase("resourcespec") ||
   			 attribute.equalsIgnoreCase("maxwidth")     ||
   			 attribute.equalsIgnoreCase("maxheight")    ||
   			 attribute.equalsIgnoreCase("factoryname")  ||
   			 attribute.equalsIgnoreCase("create")){
    		set(attribute, text, attributes);
  	}else{
    		xmlObject = super.xmlSet(attribute, text, fullname, attributes);
    	}
    		return xmlObject;
    	}
}
