package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.PrintStream;
import java.util.Vector;

import pdc.pvedit.ColorLookup;
import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PV;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;
import pdc.pvedit.VisualFactory;

public class PowerSystemObject extends Visual {

	//local object members

	static int _defaultPointSize = 24;

	int _pointSize = _defaultPointSize;

	int	_rotation = 0;

	int _zoom = 100;

	String _voltageLevel = "0";

	String _labelId = null;

	String _rtfieldId = null;

	boolean _showLabel = false;

	boolean _showRTField = false;

	boolean _newDevice = false;

	String _dbname = "";

	String _dbkey = "";

	String _devOffset = "";

	Color _vcolor = null;

	boolean _newF = true;

	int _grounds = 0;

	boolean _dbvalidate = true;

	String _lastColor = "";

	boolean _isFullConnected = false;

	public static String	_stringDefaultColor = "200,170,0";
	public static String	_stringUnconnectedColor = "pink";
	public static String	_stringUndefinedColor = "white";

	public static Color		_defaultColor = new Color(200,170,0);
	public static Color		_unconnectedColor = Color.pink;
	public static Color		_undefinedColor = Color.white;

	protected Vector _connectedHandles = null;

	protected PSOContainer _psoContainer = null;

	/** constructor for factory use **/
	public PowerSystemObject() {
		super(null,0,0,0,0,true);
	}

	PowerSystemObject(DisplayListCanvas canvas, String parms) {
		super(canvas,0,0,0,0,true);
		try {
			// Pixel size is pointSize scaled by the zoom percentage with integer division. For
			// example, 24*150/100 = 36 and 24*33/100 = 7.
			setSize((_pointSize * _zoom)/100,(_pointSize * _zoom)/100);
			setContainer(true);
			setCenterGrid(true);
			setColor(_unconnectedColor);
		} catch(Exception e) {
			System.out.println("PSO.Error " + e + " Creating PSO ");
		}
	}

	/** This method is used by factory to create a new object **/
	public Visual create(DisplayListCanvas canvas, String parms) {
		return new PowerSystemObject(canvas,parms);
	}

	/** Ask object if it can be added as a child **/
	public boolean canBeAdded(String type) {
		boolean canbeadded = true;
		// Power system device types may not be nested as children; any other type, such as labels
		// or connectors, is accepted. A null type throws NullPointerException.
		if ( 	type.equals("ACLine")				||
					  	type.equals("Breaker") 		||
						type.equals("BusSection") 			||
						type.equals("Capacitor") 			||
						type.equals("CouplingCapacitor")||
						type.equals("DCLine") 			||
						type.equals("Generator") 			||
						type.equals("Ground") 			||
						type.equals("GroundCapacitor") 	||
						type.equals("GroundStud") 		||
						type.equals("GroundSwitch1") 		||
						type.equals("GroundSwitch2") 		||
						type.equals("ExternalDevice") 			||
						type.equals("Junction") 			||
						type.equals("LightningArrest") 		||
						type.equals("Line") 				||
						type.equals("Line2") 				||
						type.equals("Link") 				||
						type.equals("Load") 				||
						type.equals("MotorOperatedDisc") 	||
						type.equals("Phase") 				||
						type.equals("PhaseShifter") 		||
						type.equals("PotHead") 				||
					  	type.equals("PotentialTransformer") ||
					  	type.equals("PT")	||
						type.equals("Reactor") 				||
						type.equals("Rectifier") 				||
						type.equals("RegCapacitor") 		||
						type.equals("Series") 				||
						type.equals("SeriesReactor") 		||
						type.equals("Station") 				||
						type.equals("Switch") 				||
						type.equals("SynchronousCondenser") ||
					  	type.equals("Transformer") 			||
					  	type.equals("Transformer3")	||
					  	type.equals("Transformer2Phase") 	||
					  	type.equals("Transformer3Phase")) {

			canbeadded = false;
		}

		return canbeadded;
	}


	/** This child has been added, if apropiate, pick
	** up this child.  It could be a connector,
	** object, label, connection line
	* @param Visual v - Visual added
	* @return boolean - true if added
	**/
	public boolean addVisual(Visual v) {
		boolean added = false;

		if (v == null)
			return added;

		// A Connector inherits this object's PSOContainer, and with it the color scheme. The cast
		// requires Connector to be a PowerSystemObject.
		if ( v instanceof Connector)
		{
			((PowerSystemObject) v).setPSOContainer(this.getPSOContainer());
		}

		Vector ch = getChildren();
		// Duplicates are ignored. The method returns true only if the child was actually appended.
		if(!ch.contains(v)) {
			ch.addElement(v);
			added = true;
		}

		return added;
	}



    public void setHandlesVisibility(boolean visible) {
       super.setHandlesVisibility(visible);

        Vector v = getChildren();

				// Only Connectors that are not yet connected follow the parent's handle
				// visibility.
				for(int i=v.size(); i>0; i--) {
					Visual c = (Visual)v.elementAt(i-1);

					// set for unconnected Connectors only !
					if (c.getType().equals("Connector"))
					{
						if (!c.isConnected())
						{
							c.setHandlesVisibility(visible);
							c.showHandlesOverride(visible);
						}
					}

				}
    }


	/** Remove a child visual **/
	public boolean removeVisual(Visual v){
		boolean removed = false;

		if (v == null)
			return removed;

		// Nothing is cleaned up unless the visual really was a child.
		if(!getChildren().removeElement(v)) {
			return removed;
		}

		// Removing the label or real-time field child also clears its id and turns its show flag
		// off.
		if (_labelId != null && v.getId().equals(_labelId)) {
			_labelId = null;
			set("showLabel","false",true);
		}

		if (_rtfieldId != null && v.getId().equals(_rtfieldId)) {
			_rtfieldId = null;
			set("showRTField","false",true);
		}

		try {
			// The factory is not asked to remove the object itself. If the factory throws, the
			// child has left the vector but the method reports false.
			if(v != this) {
				getFactory().removeVisual(v);
				removed = true;
			}
		} catch(Exception e) {
		}
		return removed;
	}



	/** Move this visual and its children from the visual layer to the normal layer **/
	public void changeToNormalLayer() {
		// Only objects carrying the 0x8000 bit are moved. Each child with that bit converts itself
		// recursively through its own changeToNormalLayer.
		if((layerMask() & 0x8000) > 0) {
			layerMask(2);
			Vector ch = getChildren();
			if(ch != null) {
				for(int i=0; i<ch.size(); i++) {
					Visual v = (Visual) ch.elementAt(i);
					if((v.layerMask() & 0x8000) > 0) {
						v.changeToNormalLayer();
					}
				}
			}
		}
	}


    public void setBounds(int x,int y,int w,int h) {
		Rectangle r = getBounds();
		// The old origin must be read before super.setBounds so that the move delta can be
		// computed afterwards.
		int sx=r.x, sy=r.y;

        super.setBounds(x,y,w,h);

        Vector v = getChildren();
        if(v == null) {
            return;
        }

        try {

            r = getBounds();
            int dx=r.x-sx, dy=r.y-sy;

			// The loop runs backwards because remove(vc) in the catch block may shrink the
			// children vector during iteration.
			for(int i=v.size(); i>0; i--) {
				Visual vc = (Visual)v.elementAt(i-1);
				Visual vcv = vc;
				Rectangle rc = vc.getBounds();
				try {
					// Children follow the parent only for user-driven moves. Other bound changes
					// leave child positions untouched.
					if(fromUser()) {
						vc.setLocation(rc.x+dx,rc.y+dy);
					}
				} catch(Exception e) {
					Log.warn("Child object of " + getId() + " was missing.");
					remove(vc);
				}
			}
        } catch(Exception e) {
            System.out.println(getId() + " PSO.Error " + e + " setting bounds " + v);
        }
    }


	public void saveVisual(PrintStream out, String parent) {
		// The object's own line is written only when it has changed. The flag is cleared either
		// way, and children are always asked to save themselves with this id as parent.
		if(hasChanged()) {
			savePSOVisual(out,parent);
		}
		hasChanged(false);

		Vector v = getChildren();

		// The loop runs backwards so that a child removed after a failed save does not shift the
		// indices still to be visited.
		for(int i=v.size(); i>0; i--) {
			Visual vc = (Visual) v.elementAt(i-1);

			try {
				vc.saveVisual(out, this.getId());
			} catch(Exception e) {
				Log.warn("PSO.Error saving child " + vc.getId() + " object of " + getId());
				remove(vc);
			}
		}
	}


    public void savePSOVisual(PrintStream out,String parent) {
       // Output has the form set<cmd>id<cmd>name<val>value<attr>name<val>value. A null attribute
       // value is written as an empty string.
       StringBuffer sb = new StringBuffer("set" + PV._CommandDelimiterStr + getId() + PV._CommandDelimiterStr);

        Vector v = getSaveAttributes();

		for(int i=0; i<v.size(); i++) {
			String s = (String)v.elementAt(i);

			if(i > 0) {
				sb.append(PV._AttributeDelimiterStr);
			}
			sb.append(s);
			sb.append(PV._ValueDelimiterStr);
			String value = get(s);
            if(value == null) {
                value = "";
            }
			sb.append(value);
		}
		out.println(sb.toString());
	}


	public Vector getAttributes() {
		Vector v = super.getAttributes();
		v.addElement("dbkey");
        v.addElement("pointSize");
        v.addElement("rotation");
		v.addElement("showPVLabel");
		v.addElement("showPVRTField");

		return v;
	}

	/** Attributes written when saving: the PV show flags are
	** <P> replaced by the plain show flags, and the db-only
	** <P> attributes are left out
	**/
	public Vector getSaveAttributes() {
		Vector v = getAttributes();

		v.removeElement("showPVLabel");
		v.removeElement("showPVRTField");
		v.addElement("showLabel");
		v.addElement("showRTField");

		// dbgrounds and validate are left out because setting them triggers a save instead of
		// restoring state.
		v.removeElement("dbgrounds");
		v.removeElement("validate");

		return v;
	}


	public void _set(String nm, String parms) {
		if(nm.equals("pointSize")) {
			setPointSize(Integer.parseInt(parms,10));
		} else if(nm.equals("onehandle")) {

			// ignored

		} else if(nm.equals("rotation")) {
            try {
                // The angle is parsed as a float and truncated. Parse errors are ignored, leaving
                // the rotation and handles unchanged.
                setRotation((int)Float.parseFloat(parms));
                _h = alignHandles(_h);
				repaintVisual();
            } catch(Exception e) {
            }
		} else if(nm.equals("zoom")) {
			setZoom(Integer.parseInt(parms,10));
		} else if (nm.equals("dbgrounds")) {
			// The object is saved to the server first. The value is then routed back through the
			// factory as "grounds", which _set stores. The "validate" branch below works the same
			// way with "dbvalidate".
			saveVisual(getFactory().getServer().out(), (getVisualParent()).getId());
			getFactory().setAttribute(this.getId(), "grounds", parms, false);
		} else if (nm.equals("grounds")) {
			_grounds = Integer.parseInt(parms);
		} else if (nm.equals("dbvalidate")) {
			_dbvalidate = parms.equals("true");
		} else if (nm.equals("validate")) {
			saveVisual(getFactory().getServer().out(), (getVisualParent()).getId());
			getFactory().setAttribute(this.getId(), "dbvalidate", parms.toLowerCase(), false);
		} else if(nm.equals("voltageLevel")) {
			// The voltage is reapplied only when it differs, so repeated sets do not trigger
			// requestChange.
			if(!parms.equals(_voltageLevel)) {

				setVoltage(parms);

				requestChange();
			}
		} else if(nm.equals("showPVLabel")) {
			String slabel;
			// Empty parms toggles the current flag. Any value other than "true" hides the label.
			if(parms.length() == 0) {
				slabel = (_showLabel ? "false" : "true");
			} else {
				slabel = parms;
			}
			if(slabel.equals("false")) {
				if(_labelId != null) {
					Visual v = getFactory().getVisualFromId(_labelId);
					if(v != null) {
						remove(v);
					} else {
						System.out.println("PSO.Error removing the label " + _labelId + " object null");
					}
					_labelId = null;
				} else {
					System.out.println("There's no label to remove");
				}
			}
			_showLabel = (slabel.equals("true") ? true : false);
			saveVisual(getFactory().getServer().out(), (getVisualParent()).getId());

		} else if(nm.equals("labelId")) {
			// A labelId of "0" means no label. The existing label visual is removed as well. For
			// rtfieldId below, "0" only clears the id.
			if(parms.equals("0")) {
				if(_labelId != null && !_labelId.equals("0")) {
					Visual v = getFactory().getVisualFromId(_labelId);
					if(v != null) {
						remove(v);
					} else {
						System.out.println("PSO.Error removing the label " + _labelId + " object null");
					}
					_labelId = null;
				}

			} else {
				_labelId = parms;
			}
		} else if(nm.equals("showPVRTField")) {
			String srtfield;
			if(parms.length() == 0) {
				srtfield = (_showRTField ? "false" : "true");
			} else {
				srtfield = parms;
			}
			if(srtfield.equals("false")) {
				if(_rtfieldId != null) {
					Visual v = getFactory().getVisualFromId(_rtfieldId);
					if(v != null) {
						remove(v);
					} else {
						System.out.println("PSO.Error removing the rtfield " + _rtfieldId + " object null");
					}
					_rtfieldId = null;
				} else {
					System.out.println("There's no rtfield to remove");
				}
			}
			_showRTField= (srtfield.equals("true") ? true : false);

			saveVisual(getFactory().getServer().out(), (getVisualParent()).getId());

		} else if(nm.equals("rtfieldId")) {
			if(parms.equals("0")) {
				_rtfieldId = null;
			} else {
				_rtfieldId = parms;
			}
		} else if(nm.equals("showLabel")) {
			_showLabel = (parms.equals("true") ? true : false);
		} else if(nm.equals("showRTField")) {
			_showRTField= (parms.equals("true") ? true : false);
		} else if(nm.equals("dbname")) {
			_dbname = parms;
		} else if(nm.equals("dbkey")) {
			_dbkey = parms;
		} else if(nm.equals("dev_offset")) {
			_devOffset = parms;
		} else if(nm.equals("setColor")) {
			setChange();
		} else if(nm.equals("newDevice")) {
			boolean tmp = (parms.equals("true") ? true : false);
			if (tmp != _newDevice)
			{
				_newDevice = tmp;

				if (_newDevice)
				{
					setColor(getColor().brighter());
				}
				else
				{
					setColor(getColor().darker());
				}
			}
		} else if(nm.equals("getConnectedObj")) {
			int x = -1;
			int y = -1;
			if (parms.length() > 0)
			{
				int index = parms.indexOf(',');
				// Expects "x,y". If parms is empty, or the comma is missing or leading, both
				// coordinates stay -1. Non-numeric parts throw NumberFormatException.
				if (index > 0)
				{
					String sx = parms.substring(0,index);
					String sy = parms.substring(index+1);
					x = Integer.parseInt(sx);
					y = Integer.parseInt(sy);
				}
			}
			displayConnectedObjects(x,y);
		} else {
            super._set(nm,parms);
        }
	}


    /**
     * Walks the connectable, connected handles of this object;
     * nothing is displayed.
     **/
    private void displayConnectedObjects(int x, int y) {

		if (_h == null)
		{
			return;
		}

		for(int i=0; i<_h.length; i++) {
			PVHandle th = _h[i];
			if(!th.connectable()) {
				continue;
			}
			if (th.isConnected()) {
			}
		}
    }

	public String get(String attr) {
		if(attr.equals("pointSize")) {
			return String.valueOf(_pointSize);
		} else if(attr.equals("rotation")) {
			return String.valueOf(_rotation);
		} else if (attr.equals("grounds") || attr.equals("dbgrounds")) {
			return String.valueOf(_grounds);
		} else if (attr.equals("dbvalidate") || attr.equals("validate")) {
			return ((_dbvalidate) ? "true" : "false");
		} else if(attr.equals("zoom")) {
			return String.valueOf(_zoom);
		} else if(attr.equals("voltageLevel")) {
			return _voltageLevel;
		} else if(attr.equals("showPVLabel") || attr.equals("showLabel")) {
			return (_showLabel ? "true" : "false");
		} else if(attr.equals("showPVRTField") || attr.equals("showRTField")) {
			return (_showRTField ? "true" : "false");
		} else if(attr.equals("dbname")) {
			return _dbname;
		} else if(attr.equals("dbkey")) {
			return _dbkey;
		} else if(attr.equals("dev_offset")) {
			return _devOffset;
		} else {
			return super.get(attr);
		}
	}

	public void	setPointSize(int size) {
		_pointSize = size;
        setSize((_pointSize * _zoom)/100,(_pointSize * _zoom)/100);
	}

	public void	setRotation(int angle) {
		// round to the nearest multiple of 90 degrees in 0..270; negative angles are first
		// brought into 0..359, so -100 gives 270
		int r = (((((angle%360)+360)%360)+45)/90*90)%360;
		if(r != _rotation) {
			_rotation = r;

			VisualFactory vf = getFactory();
			// The change flag is raised only after the factory has finished loading, so rotations
			// read during load do not mark the object dirty.
			if(vf != null && vf.isCompleted()) {
				hasChanged(true);
			}
		}
	}

	public void	setZoom(int percent) {
		_zoom = percent;
        setSize((_pointSize * _zoom)/100,(_pointSize * _zoom)/100);
	}

	/**
	* Returns the container that supplies the color scheme.
	**/
	public PSOContainer getPSOContainer()
	{
		return _psoContainer;
	}

	/**
	* Sets the container that supplies the color scheme.
	**/
	public void setPSOContainer(PSOContainer c)
	{
		_psoContainer = c;
	}

	public void setVoltage(String voltage) {
		_voltageLevel = voltage;

        // recolor only when fully connected and using the default color
        if (isFullConnected() && getColorName().equals("default"))
        {
			setColor(voltageToColor(_voltageLevel));
			repaint();
        }
	}

	public Color voltageToColor(String voltage) {
		Color c;
		if (_psoContainer != null)
		{
			c = _psoContainer.getVLColor(voltage);
		}
		else
		{
			c = PV._defaultColor;
		}
		return c;
	}


	/**
	* Scan connectors for voltage level color.
	**/
	public Color getVoltageColorFrom(PVHandle vh) {
		return getVoltageColorFrom(vh, vh);
	}

	/**
	* Scan connectors for voltage level color.
	**/
	public Color getVoltageColorFrom(PVHandle vh, PVHandle vhStart) {

		// An explicit color set on the object always wins over voltage-level coloring.
		if (!get("color").equals("default"))
		{
			return getColor();
		}
		else if (_vcolor != null)
		{
			return _vcolor;
		}
		else if (!_newF)
		{
			return null;
		}
		else if (this instanceof Connector)
		{
			_newF = false;
		}

		Color c=null;
		if (_h == null)
		{
			return null;
		}
		for(int i=0; i< _h.length; i++) {
			// Skips the handle the search arrived through, so the scan does not walk straight back
			// to the object it came from.
			if(_h[i] == null || _h[i] == vhStart)
			{
				continue;
			}
			c=getVoltageColor(_h[i], vh);


			if(c != null)
			{
				_vcolor = c;
				return c;
			}
		}

		return null;
	}



	/**
	* Get the color of the voltage level.  Recurse until found.
	* @param PVHandle - The current handle to scan for objects
	* @return Color - the Color of the Voltage Level
	**/
	public Color getVoltageColor(PVHandle vh, PVHandle dontTest) {

		// handle has not been set in this object's list or
		// has not been specified on this object
		if (vh == null)
		{
			return null;
		}

		Color c=null;

		// handle shouldve had at least one connection here
		if(vh.connectable() && vh.connectCount() > 0) {

			// get list of objects that this object is
			// connected to at this handle position
			Vector list = vh.getConnections();

			if(list == null)
			{
				return null;
			}

			for(int j=0; j<list.size(); j++)
			{
				// get a connection at specified index at this handle
				PVHandle vh2 = (PVHandle) list.elementAt(j);

				// get the actual object whos handle has 'list' as connections
				Visual v = vh2.getVisual();

				try
				{
					// Connected visuals that are not PowerSystemObjects throw ClassCastException
					// here. The exception is swallowed and the next connection is tried.
					c = ((PowerSystemObject) v).getVoltageColorFrom(vh2);
					if (c != null)
					{
						return c;
					}
				}
				catch (Exception e)
				{
				}
			}
		}

		return null;
	}


	/**
	* Method for override in specific classes.
	**/
    public boolean mayConnectHandle(PVHandle vh, Visual v)
    {
        boolean result = true;

		// By default only Connectors may attach to a handle of this object.
		if (v instanceof Connector)
		{
			result = true;
		}
		else
		{
			result = false;
		}

		return result;
    }

	/**
	* Method for override in specific classes.  Do any specific
	* recolor and voltage level stuff in concrete classes.
	* This version only resets the vcolor when a connection is made.
	**/
	public boolean connectHandle(PVHandle vh, Visual v, PVHandle cvh)
	{
		// Clears the cached voltage color so that the next lookup rescans the new topology.
		_vcolor = null;
		return true;
	}

	/**
	* Method for override in specific classes.  Do any specific
	* recolor and voltage level stuff in concrete classes.
	* This version only resets the vcolor when a disconnection is made.
	**/
	public boolean disconnectHandle(PVHandle vh, Visual v, PVHandle cvh)
	{
		_vcolor = null;
		return true;
	}

	/**
	* get the first unconnected connectable PVHandle from this object
	**/
	public PVHandle getConnectionHandle(String nm)
	{
		_vcolor = null;
		return super.getConnectionHandle(nm);
	}

	/**
	* get the first unconnected connectable PVHandle from this object
	**/
	public PVHandle getConnectionHandle()
	{
		_vcolor = null;
		return super.getConnectionHandle();
	}

	////////////////////////////////////////
	//	Color Scheme Methods
	////////////////////////////////////////

	/** get the user scheme color for unconnected PV objects **/
	protected Color getUnconnectedColor() {
		Color c= null;
		if (_psoContainer != null)
		{
			c= _psoContainer.getUnconnectedColor();
		}
		else
		{
			c= _unconnectedColor;
		}
		return c;
	}

	/** get the user scheme color for undefined PV objects **/
	protected Color getUndefinedColor() {
		Color c= null;
		if (_psoContainer != null)
		{
			c= _psoContainer.getUndefinedColor();
		}
		else
		{
			c= _undefinedColor;
		}
		return c;
	}

	/** get the user scheme color for default composite PV objects **/
	protected Color getDefaultColor() {
		Color c = null;
		if (_psoContainer != null)
		{
			c = _psoContainer.getDefaultColor();
		}
		else
		{
			c = PV._defaultColor;
		}
		return c;
	}

	/** get the user scheme color for unconnected PV objects **/
	protected String getStringUnconnectedColor() {
		String c = null;
		if (_psoContainer != null)
		{
			c = _psoContainer.getStringUnconnectedColor();
		}
		else
		{
			c = _stringUnconnectedColor;
		}
		return c;
	}

	/** get the user scheme color for undefined PV objects **/
	protected String getStringUndefinedColor() {
		String c = null;
		if (_psoContainer != null)
		{
			c = _psoContainer.getStringUndefinedColor();
		}
		else
		{
			c = _stringUndefinedColor;
		}
		return c;
	}

	/** get the user scheme color for default composite PV objects **/
	protected String getStringDefaultColor() {
		String c = null;
		if (_psoContainer != null)
		{
			c = _psoContainer.getStringDefaultColor();
		}
		else
		{
			c = PV._stringDefaultColor;
		}
		return c;
	}

	/** Set the color scheme color for unconnected PV objects **/
	protected void setStringUnconnectedColor(String color) {
		// These setters write static fields, so the change affects every instance that has no
		// container.
		_stringUnconnectedColor = color;
	}

	/** Set the color scheme color for undefined PV objects **/
	protected void setStringUndefinedColor(String color) {
		_stringUndefinedColor = color;
	}

	public void handleConnected(String hnm, boolean connected)
	{
		if ( hnm != null)
		{
			System.out.println(this.getId() + ":" + this.getType() + " handle " +hnm +" is " + (connected ? "fully connected" : "disconnected"));
		}
	}


	/**
	*  Set the color of the object from its fully connected state
	**/
	public void isFullConnected(boolean connection)
	{
		if(connection)
		{
			// The color is applied before the flag is stored. Disconnecting always uses this
			// class's static unconnected color, not the container's scheme.
			setColor(ColorLookup.byName(getColorName()));
		}
		else
		{
			setColor(_unconnectedColor);
		}
		_isFullConnected = connection;
	}
	/**
	*  Whether the object is fully connected
	**/
	public boolean isFullConnected()
	{
		return _isFullConnected;
	}

	/** This method will return the handle offset in
	*  the handle array. Since the handle is a name
	*  and the handle id is numbered we use the name
	*  to determine its position.
	*  @param handle string handle name
	*  @return offset in the array or -1 for error
	*/
	int getHandleOffset(String handle) {
		// The first character of the name is dropped and the rest is read as a 1-based index. For
		// example, "h3" gives 2. "h" gives -1 and "h0" gives -1, while an empty name throws
		// outside the try block.
		String ndx = handle.substring(1);
		int offset = -1;

		try {
			offset = Integer.parseInt(ndx);
			offset--; // convert the handle name to an array value
		} catch(Exception e) {
			offset=-1;
		}
		return offset;
	}

	/** This method will return the voltage level attribute
	*  of a power system object. Connectors and phase
	*  transformers without a level report "undefined".
	*  @param id object id to search for
	*  @return voltage level, or "0" if no power system object has this id
	*/
	public String getObjectVoltageLevel(String id) {
		Visual v = getFactory().getVisualFromId(id);
		// The result is "0" when the id is unknown or the visual is not a PowerSystemObject.
		String vl = "0";

		if (v != null && v instanceof PowerSystemObject )
		{
			vl = v.get("voltageLevel");

			if(vl == null &&
				(v instanceof Connector ||
				v instanceof Transformer2Phase ||
				v instanceof Transformer3Phase )) {

				vl = "undefined";
			}
		}

		return vl;
	}

	// color for a handle; the same as the object color
	public Color getColor(String handle) {
		return getColor();
	}

	public void requestChange() {
	}

	// override for paintComponentHandles in super class
	protected void paintComponentHandles(Graphics g)
	{

		// Handles are painted only while the object is selected and has a handle array.
		if (isSelected())
		{
			if (_h != null)
			{
				paintSelectedHandles(g);
			}
		}
	}

	// override for paintHandles in super class - do nothing here
	protected void paintHandles(Graphics g) { }

}
