package pdc.pv;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import pdc.utils.Properties;
import pdc.utils.TimerListener;

/**
 * Frame that requests the display list from the server, builds the visuals sent by "new" and "set"
 * messages, and on "~table" adds its buttons and opens the selected display. Many factory and
 * manager methods here are no-ops or return fixed values.
 */
public class PVDisplayList2 extends PVFrame implements ServiceProvider, VisualFactory, ActionListener, DisplayManager, DisplayChangedListener {
	private Server _server;
	private PVFactory _factory;
	private int _rowCount = 0;
	private JButton _OKButton;
	private JButton _CancelButton;
	private JButton _DeleteButton;
	/**
	 * "-1" means no display is selected; requestDisplay opens nothing while this is "-1".
	 */
	private String _selectedId = "-1";

	private PVVisual _mainComponent = null;
	private Hashtable<String, PVVisual> _visuals = new Hashtable<String, PVVisual>();
	private boolean _first = false;
	protected boolean _delete = false;
	protected PVFrame _pvframe = null;
	protected Vector<PVDisplayListInterface> _selectionListeners = new Vector<PVDisplayListInterface>();

	boolean _disposePVFactory = false;
	String[] _args = null;

	
	public PVDisplayList2(String[] args, Server srvr, PVFactory factory) {
		super("PowerVisuals Display List");
		_args = args;
		setLocation(20, 30);
		initializeData(srvr, factory);
	}


	public PVDisplayList2(String[] args, Server srvr, PVFactory factory, String display_id) {
		super("PowerVisuals Display List");
		_args = args;
		_selectedId = display_id;
		setLocation(20, 30);
		initializeData(srvr, factory);
	}


	/**
	 * The three services are registered before "displaylist" is printed, so the server's replies
	 * are routed to activateService. dispose removes the same three services.
	 */
	public void initializeData(Server srvr, PVFactory factory) {
		_server = srvr;
		_factory = factory;
		_server.addService("new", this);
		_server.addService("set", this);
		_server.addService("~table", this);
		_server.println("displaylist");
	}


	/**
	 * activateService still calls this; it repaints the content pane directly instead.
	 */
	public void repaint() {
		// deliberately does nothing
	}


	public Stroke getCurrentStroke() {
		return null;
	}


	public Stroke getStroke(int lw) {
		return null;
	}


	/**
	 * The Delete button is shown only if _delete is already true when this runs.
	 */
	public void createButtons() {
		JPanel panel = new JPanel();
		_OKButton = new JButton("OK");
		_CancelButton = new JButton("Cancel");
		_DeleteButton = new JButton("Delete");
		panel.add(_OKButton);
		_OKButton.addActionListener(this);
		panel.add(_CancelButton);
		_CancelButton.addActionListener(this);
		if (_delete == true) {
			panel.add(_DeleteButton);
			_DeleteButton.addActionListener(this);
		}
		getContentPane().add("South", panel);
		setBackground(Color.lightGray);
	}


    /**
     * getClassDefinition returns the class definition for the given class name
     *
     * @param   classname - The name of the class whose definition is being
     * requested.
     * @return  The class definition object of the given class name.
     */
	public PVClassDef getClassDefinition(String classname)
	{
		return _factory.getClassDefinition(classname);
	}


    /**
     * Returns the attribute definition for the given class and attribute name.
     *
     */
	public PVAttribDef getAttributeObjForClass(String classname, String attribname)
	{
		return _factory.getAttributeObjForClass(classname, attribname);
	}


    /**
     * Returns the attribute value for the given class and attribute name.
     *
     */
	public String getAttributeForClass(String classname, String attribname)
	{
		return _factory.getAttributeForClass(classname, attribname);
	}


    /**
     *  Sets whether the factory is disposed when this list is cancelled.
     *
     *
     */
	public void disposePVFactory(boolean d)
	{
		_disposePVFactory = d;
	}


    /**
     *  Returns whether the factory is disposed when this list is cancelled.
     *
     *
     */
	public boolean disposePVFactory()
	{
		return _disposePVFactory;
	}


    /**
     *  addSelectionListener to this display list.
     *
     *
     */
	public void addSelectionListener(PVDisplayListInterface listener) {
		_selectionListeners.addElement(listener);
	}


    /**
     *  removeSelectionListener to this display list.
     *
     *
     */
	public void removeSelectionListener(PVDisplayListInterface listener) {
		_selectionListeners.removeElement(listener);
	}


    /**
     *  sendSelectionToListeners to this display list.
     *
     *
     */
	protected void sendSelectionToListeners(String id, PVDisplay display) {
		for (int i = 0; i < _selectionListeners.size(); i++) {
			PVDisplayListInterface list = _selectionListeners.elementAt(i);
			list.displaySelected(id, display);
		}
	}


    /**
     *  Returns the frame held by this display list.
     *
     *
     */
	public PVFrame getDisplay() {
		return _pvframe;
	}


	/**
	 * OK closes this list only if the selected display opened. Cancel also disposes the factory
	 * when disposePVFactory(true) was set. Delete does nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj instanceof JButton) {
			JButton button = (JButton) obj;
			if (e.getActionCommand() == "OK") {
				if (requestDisplay()) {
					dispose();
				}
			} else if (e.getActionCommand() == "Cancel") {
				if (disposePVFactory() == true) {
					_factory.dispose();
				}
				dispose();
			} else if (e.getActionCommand() == "Delete") {

			} else {
				System.out.println("Uknown source");
			}
		} else {
			System.out.println("The source is not a jbutton");
		}
	}


    /**
     * Get rid of this object.  Clean up resources and remove references.
     *
     *
     */
	public void dispose() {
		// Unregisters before the frame is disposed, so later server messages are no longer routed
		// to this list.
		_server.removeService("new", this);
		_server.removeService("set", this);
		_server.removeService("~table", this);
		super.dispose();
	}


    /**
     * Process "new", "set", and "~table" messages from the server.
     *
     * @param String cmd is either "new", "set", or "~table"
     * @param String buf is the server message.
     */
	public void activateService(String cmd, String buf) {
		if (cmd.equals("new")) {
			createVisual(buf);
		} else if (cmd.equals("set")) {
			setVisual(buf);
		} else if (cmd.equals("~table")) {
			// "~table" ends the list. If a display id was given to the constructor, it opens at
			// once and this list closes; otherwise the list is shown to choose one.
			createButtons();
			setSize(300, 350);
			validate();
			repaint();
			getContentPane().validate();
			getContentPane().repaint();
			if (requestDisplay()) {
				dispose();
			} else {
				show();
			}
		}
	}


    /**
     * CreateVisual creates an object of the indicated type using the passed id.
     * @param String buf is the server message.
     * */
	public void createVisual(String buf) {
		// Expects type, id and an optional parent. With fewer than two tokens, nextToken throws
		// NoSuchElementException.
		StringTokenizer strtok = new StringTokenizer(buf, PV._CommandDelimiterStr);
		String type = strtok.nextToken();
		String id = strtok.nextToken();
		String parent;
		parent = strtok.hasMoreTokens() ? strtok.nextToken() : null;
		createNewVisual(type, id, parent);
	}


    /**
     * createNewVisual creates an object of the indicated type using the passed id.
     * */
	public PVVisual createNewVisual(String type, String id, String parent) {
		PVVisual v;
		v = _factory.create(id, type, parent, false);
		// A "DisplayList" visual is told not to open a window of its own.
		if (type.equals("DisplayList")) {
			v.set("createWindow", "false");
		}
		v.setFactory(this);
		v.setMask(false, Masks._EDITMASK);
		// Later "set" messages find the visual by this id. A repeated id replaces the earlier
		// visual.
		_visuals.put(id, v);
		return v;
	}


    /**
     *  setVisual applies a set command from the server to a visual created by this list.
     *  @param buf String the set command from the server
     */
	public void setVisual(String buf) {
		String id, nm, parms = "";
		try {
			int ndx = buf.indexOf(PV._CommandDelimiter.charValue());
			// Rejects a message with no delimiter and one that starts with it, which would give an
			// empty id.
			if (ndx <= 0) {
				pdc.utils.Log.warn("Invalid set command received: " + buf);
				return;
			}
			id = buf.substring(0, ndx);
			parms = buf.substring(ndx + 1);
			PVVisual v;
			try {
				v = _visuals.get(id);
			} catch (Exception e) {
				v = null;
			}
			if (v == null) {
				return;
			}
			// Delimiters come back as tokens, so the loop reads name, value delimiter, value,
			// attribute delimiter. A name at the end of the buffer, or one whose value delimiter
			// is directly followed by an attribute delimiter, is set to an empty value.
			StringTokenizer strtok = new StringTokenizer(parms, PV._AttributeDelimiterStr + PV._ValueDelimiterStr, true);
			while (strtok.hasMoreTokens()) {
				parms = "";
				nm = strtok.nextToken();
				if (strtok.hasMoreTokens()) {
					String comma = strtok.nextToken();
					if (strtok.hasMoreTokens()) {
						parms = strtok.nextToken();
						if (parms.equals(PV._AttributeDelimiterStr)) {
							parms = "";
						} else {
							if (strtok.hasMoreTokens()) {
								comma = strtok.nextToken();
							}
						}
					} else {
						parms = "";
					}
				}
				// "alignGrid" is never applied to the visual.
				if (v != null && !nm.equals("alignGrid")) {
					// Each attribute is set on its own, so a failing one does not stop the rest.
					try {
						v.set(nm, parms);
						if (_first == true) {
							v.set("sizeColumnsToFit", "false");
							_first = false;
						}
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
		}
	}


    /**
     *  Load the currently selected display and show it.
     */
	public boolean requestDisplay() {
		boolean selected = false;
		if (!_selectedId.equals("-1")) {
			try {
				PVFrame frame;
				System.out.println(" calling Display " + _selectedId);
				frame = new PVFrame("PowerVisuals - [" + _selectedId + "]");
				PVDisplay pvdisplay = new PVDisplay(_args, _factory, _selectedId, frame);
				pvdisplay.disposePVFactory(disposePVFactory());
				// Set before listeners run, so an exception thrown by a listener still returns
				// true.
				selected = true;
				sendSelectionToListeners(_selectedId, pvdisplay);
			} catch (Exception e) {
				System.out.println("Error " + e + " calling Display " + _selectedId);
			}
		} else {
			pdc.utils.Log.info("There is not a display selected");
		}
		return (selected);
	}


	/**
	 * Records the selection. Only a change from the text field opens the display at once, and
	 * closes this list if that succeeds.
	 */
	public void displayChanged(String id, boolean fromTextFiled) {
		_selectedId = id;
		if (fromTextFiled && requestDisplay()) {
			dispose();
		}
	}


	public void addToListener(ChangedDisplayInterface changeDisplayInterface)
	{
		if( changeDisplayInterface != null ) changeDisplayInterface.addListener( this );
	}


	public void addDirtyComponent(PVVisual v)
	{
		// no op.
	}


	public boolean isObjectAttached(PVVisual v)
	{
		return false;
	}


	public void dumpObjects()
	{
		// no op.
	}


	public boolean setVisual(String id, Hashtable props)
	{
		return false;
	}


	public String getAttributeFromVisual(String id, String name)
	{
		return null;
	}


	/**
	 * Returns 0 when no factory is set.
	 */
	public int getPriority(String className)
	{
		int p = 0;
		if( _factory != null ) p = _factory.getPriority(className);
		return p;
	}


	public int getDeclutterLevel(String className)
	{
		int p = 0;
		if( _factory != null ) p = _factory.getDeclutterLevel(className);
		return p;
	}


    /**
     * @return boolean
     */
	public boolean isInitialized(){
		return true;
	}


    /** Adds the component to the center of the content pane.
     * @param v Component
     */
	public void removeDrawingArea(Component v, String position)
	{
		getContentPane().add("Center", v);
	}


	public Component add(Component v)
	{
		getContentPane().add("Center", v);
		return v;
	}


	/**
	 * values must already be in the name, value-delimiter, value form that setVisual parses.
	 */
	public void setAttributes(String objId, String values)
	{
		String msg = "set" + PV._CommandDelimiterStr + objId + PV._CommandDelimiterStr + values;
		_server.println (msg);
	}


	public void setAttribute(String objId, String attrName, String value)
	{
		setAttribute (objId, attrName, value, false);
	}


	/**
	 * With echoOff, the set message is sent between "echo off" and "echo on" messages, in that
	 * order.
	 */
	public void setAttribute(String objId, String attrName, String value, boolean echoOff)
	{
		if (echoOff){
			String msg = "echo" + PV._CommandDelimiterStr + "off";
			_server.println (msg);
		}
		String msg = "set" + PV._CommandDelimiterStr + objId + PV._CommandDelimiterStr + attrName + PV._ValueDelimiterStr + value;
		_server.println (msg);
		if (echoOff){
			msg = "echo" + PV._CommandDelimiterStr + "on";
			_server.println (msg);
		}
	}


	public void createNewVisual(String type, String parentId, int x, int y)
	{
		//empty
	}


	public void createNewVisual(String type, String parentId, boolean isAssociated)
	{
		//empty
	}


	public void createAttributesString(StringBuffer attributes, String name, String value)
	{
		//empty
	}


	public PVHandle createNewHandle(PVVisual v, int x, int y, int id) {
		return null;
	}


	public void callObjMgrFunction(PVVisual v, String nm, Properties values) {
		// nop
	}


	public boolean getGlobalCoordenates(Point p) {
		return false;
	}


	public void sendEventToServer(String objId, String evt_str,
		java.util.Properties parms, int eventid) {
			// nop
	}


	public void sendEventToServer(String objId, String evt_str,
		java.util.Properties parms, int eventid, java.util.Properties removeParms) {
		// nop
	}


	public void sendEventToServer(String objId, String evt_str,
		java.util.Properties parms) {
			// nop
	}


	public void removeObjectFromScreen(String objectId) {
		// nop
	}


	public void freezeDisplay() {
	}

	public void unFreezeDisplay() {
	}

	public PVVisual getVisual(String id) {
		return _visuals.get(id);
	}

	public JFrame getFrame() {
		return this;
	}
	
	public boolean isFrozen() {
		return false;
	}

	public Server getServer() {
		return _server;
	}

	public Container getContainer() {
		return this;
	}

	public PVClassDef getClassDef(java.lang.String className)
		throws PVException.PVNotFound {
		return null;
	}


	public java.awt.Color getForeground() {
		return super.getForeground();
	}


	//////////////////////////////////////////////////////////////////////////////////////
	////////             TIMER METHODS
	//////////////////////////////////////////////////////////////////////////////////////

	public void addTimerListener(TimerListener l, int ticksMax, int stateMax) { }
    
    public void addTimerListener(TimerListener l) { }
	
	public boolean isTimerRunning() { return false; }
	
	public void removeTimerListener(TimerListener l) { }
	
}
