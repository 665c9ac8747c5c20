package pdc.pvedit;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;

/*************************************************************
 * An indicator used to show that a Visual can be selected.
 * <p>
 * The handle to be drawn on the VPanel may be a different
 * object than an img. It depends on the type of Visual
 * to be drawn on.
 **************************************************************/  	
public class PVHandle {

    /**
     * Position ids 0 to 13 say which spot on the visual the handle marks; getIdName maps them to
     * text.
     */
    public static final int DEFAULT = 0;
    public static final int NORTH = 1;
    public static final int EAST = 2;
    public static final int WEST = 3;
    public static final int SOUTH = 4;
    public static final int NORTHEAST = 5;
    public static final int NORTHWEST = 6;
    public static final int SOUTHEAST = 7;
    public static final int SOUTHWEST = 8;
    public static final int CENTER = 9;
    public static final int NORTHCENTER = 10;
    public static final int EASTCENTER = 11;
    public static final int WESTCENTER = 12;
    public static final int SOUTHCENTER = 13;
    /**
     * A second numbering, used for _moveConstraint. Its values overlap the position ids above, so
     * an int alone does not say which set it belongs to.
     */
    public static final int NONE = 0;
    public static final int ANY = 1;
    public static final int E_RESIZE = 2;
    public static final int W_RESIZE = 3;
    public static final int N_RESIZE = 4;
    public static final int S_RESIZE = 5;
    public static final int NE_RESIZE = 6;
    public static final int NW_RESIZE = 7;
    public static final int SE_RESIZE = 8;
    public static final int SW_RESIZE = 9;
    public static final int MOVE = 10;
    public static final int CROSSHAIR = 11;

    /**
     * Codes stored in _error by connectTo. -1 there means no error is pending.
     */
    public static final int CONNECTTWODEVICES = 0;
    public static final int CONNECTTWOBUSES = 1;

    /**
     * Copied into _w and _h by the constructor, so a change here only affects handles created
     * afterwards.
     */
    static int _Width  = 7;  // Width of handle.
    static int _Height = 7;  // Height of handle.

    int _id = PVHandle.DEFAULT;      // Which handle to draw.
    int _moveConstraint = ANY; // Move constraint.

    DisplayListCanvas _canvas; // Parent container.
    Visual _visual = null;   // Visual that does the drawing.

    // Top left corner of handle.
    int _x;             // Absolute position of handle on canvas.
    int _y;             // Absolute position of handle on canvas.
    /**
     * _w and _h start at _Width and _Height. setSize changes only these, not _bounds.
     */
    int _w;             // Width of handle that visual pointer holds.
    int _h;             // Height of handle that visual pointer holds.

    Rectangle _bounds;   // Bounds of the handle.
    int  _error = -1;    // error to show off the handle.

    Vector _connections = new Vector(); // Connections to this handle.
    boolean _isConnectable = false;
    boolean _handleConnections = false;
    boolean _isLocked = false;
    boolean _disconnectable = true;

    Vector _activeHandles = new Vector(); // List of all the other handles
	                                      // this handle may connect to.
    PVHandle _canConnectTo = null;         // Current handle that this handle
	                                      // may connect too.
    boolean _selfMovement = true;

    String _name;                          // Name of handle.

    PVHandle _currentHandle = null;        // If a connectable handle has
                                           // a connection, this one has to
                                           // go away.

    int _selectedX, _selectedY;
    int _deltaX, _deltaY;
    boolean _visible = true;


   /**
    * Leaves visual and canvas null. setName, moveConnections and setConnectionHandles dereference
    * them, so they must be set before those are called.
    */
   public PVHandle() {
        this(null, null, 0, 0, 0);
    }

   public PVHandle(Visual v, DisplayListCanvas canvas, int x, int y, int id) {
        _visual = v;
        _canvas = canvas;
        _id = id;
        _x = x;
        _y = y;
        _w = _Width;
        _h = _Height;
        _bounds = new Rectangle(_x, _y, _w, _h);
    }

	/**
	 * Returns null for an id outside 0 to 13.
	 */
	public static String getIdName(int id) {
		String name = null;
		if(id == DEFAULT) name = "DEFAULT";
		else if(id == NORTH) name = "NORTH";
		else if(id == EAST) name = "EAST";
		else if(id == WEST) name = "WEST";
		else if(id == SOUTH) name = "SOUTH";
		else if(id == NORTHEAST) name = "NORTHEAST";
		else if(id == NORTHWEST) name = "NORTHWEST";
		else if(id == SOUTHEAST) name = "SOUTHEAST";
		else if(id == SOUTHWEST) name = "SOUTHWEST";
		else if(id == CENTER) name = "CENTER";
		else if(id == NORTHCENTER) name = "NORTHCENTER";
		else if(id == EASTCENTER) name = "EASTCENTER";
		else if(id == WESTCENTER) name = "WESTCENTER";
		else if(id == SOUTHCENTER) name = "SOUTHCENTER";
		return name;
	} 

   public int getId() {
        return _id;
   }

   public void setId(int id) {
        _id = id;
   }

   public PVHandle create(DisplayListCanvas canvas, String parms) {
       // Ignores parms and this handle's state. The new handle has no visual and sits at 0,0.
       return new PVHandle(null, canvas, 0, 0, 0);
   }

   public void setHandleVisual(Visual vParent) {
        _visual = vParent;
   }

   public void moveConstraint(int mc) {
       _moveConstraint = mc;
   }

    // The name is the actual name assigned to the handle.
   public String getName() {
		return _name;
   }

   public void setName(String name) {
		_name = name;
		// _visual must already be set. A lock is only ever turned on here, never off.
		if(_visual.isHandleLocked(name)) setLocked(true);
   }

   public Visual getVisual() {
		return _visual;
   }
    
   public boolean isLocked() {
        return _isLocked;
   }

   public void setLocked(boolean locked) {
		_isLocked = locked;
   }

    // This method allows the handler to notify the visual the handle
    // is selectable.
    public boolean editable() {
        return false;
    }

    // This method allows the handler to notify the visual the handle
    // is movable.
    public boolean moveable() {
        return true;
    }

    // Check if the handle is visible.
    public boolean visible() {
        return _visible;
    }

    public boolean container() {
        return false;
    }

    public boolean connectable() {
        return _isConnectable;
    }

    // Returns whether there are any connections.
    public boolean isConnected() {
        // Keep the color order in getStringColor and getColor identical. Not connectable wins,
        // then connected, then a pending target, then locked.
        return _connections.size() > 0;
    }

    public boolean isDisconnectable() {
        return _disconnectable;
    }

	public boolean handleConnections() {
		return _handleConnections;
	}

    public void setDisconnectable(boolean d) {
        _disconnectable = d;
    }

	public void handleConnections(boolean c) {
		_handleConnections = c;
	}

 	public void setUseGrid(boolean toGrid) {

	}

	public void createVisualHandle() {}

    public void setVisible(boolean mode) {
        _visible = mode;
    }

    public boolean isVisible() {
        return _visible;
    }

    public boolean isGraphical() {
        return false;
    }

    /**
     * Logs an error and returns null. isGraphical() returns false here, so callers should test
     * that first.
     */
    public JComponent handleGraphical() {
        Log.error("Requesting graphical for pvhandle, this is null");
        return null;
    }

    public boolean isVConnected() {
        boolean c = false;
        // True only with exactly one connection whose own visual reports itself connected.
        if(_connections.size() == 1) {
            PVHandle h = (PVHandle) _connections.elementAt(0);
            if(h != null) c = h.isVisualConnected();
        }
        return c;
    }

    public boolean isVisualConnected() {
        boolean c = false;
        c = _visual.isConnected();
        return c;
    }

    // Check how many connections the handle has.
    public int connectCount() {
        return _connections.size();
    }

	public void coordX(int x) {
		_x = x;
		_bounds.x = _x;
	}

	public int coordX() {
		return _x;
	}

	public void coordY(int y) {
		_y = y;
		_bounds.y = y;
	}

	public int coordY() {
		return _y;
	}

	public void width(int w) {
		_w = w;
		_bounds.width = _w;
	}

	public int width() {
		return _w;
	}

	public void height(int h) {
		_h = h;
		_bounds.height = _h;
	}

	public int height() {
		return _h;
	}

	public void setBounds(int x, int y, int w, int h) {
	    _bounds.setBounds(x, y, w, h);
	}

   public Rectangle getBounds() {
        return _bounds;
    }

	public String toString() {
		StringBuffer s = new StringBuffer("PVHandle from "+(_visual != null?_visual.getId():"null")+":"+(_visual != null?_visual.getType():"null")+" name ");
		s.append(getName()+" - (");
		s.append(_x+", ");
		s.append(_y);
		s.append(")");
		return s.toString();
	} 

    public void selectedAt(int x, int y) {
      _selectedX = x;
      _selectedY = y;

      Rectangle r = getBounds();

      // Remembers where inside the handle it was grabbed, relative to its centre. For bounds
      // (10,20,7,7) the centre is (13,23), since 7/2 is 3, so a click at (15,22) gives a delta of
      // (2,-1). moveToEvent subtracts this so the handle does not jump under the pointer.
      _deltaX = x - (r.x + (r.width/2));
      _deltaY = y - (r.y + (r.height/2));
    }

    public boolean contains(int x, int y) {
      return _bounds.contains(x, y);
    }

    public boolean selfMovement() {
        return _selfMovement;
    }

    public void selfMovement(boolean canMove) {
        _selfMovement = canMove;
    }

    public boolean canConnectTo() {
        return _canConnectTo != null;
    }

    // Notify handle whether it can connect or not.
    public void setConnectable(boolean isConnectable) {
        _isConnectable = isConnectable;
    }

    // puts the color of the handle based on it's connect ability.
    public String getStringColor() {
        String color = "green";
        if(!connectable()) color = "blue";
        else if(isConnected()) color = "red";
        else if(canConnectTo()) color = "yellow";
        else if(isLocked()) color = "red";
        return color;
    }

    public Color getColor() {
        Color color = Color.green;
        if(!connectable()) color = Color.blue;
        else if(isConnected()) color = Color.red;
        else if(canConnectTo()) color = Color.yellow;
        else if(isLocked()) color = Color.red;
        return color;
    }

    /**************************************************************
     * This method is to determine whether this handle can connect
     * to another visual.
     * <p>
     * If the other handle is this one, or is on the same visual,
     * then it can't connect.
     * <p>
     * If this handle is not connectable or is locked, return false
     * immediately, otherwise allow this handle's visual to
     * determine if a connection can be made.
     * 
     * @param vh The handle that we are interested comparing to this.
     * @return boolean Whether this handle can connect to vh.
     ***************************************************************/ 
    public boolean mayConnectTo(PVHandle vh) {
		boolean ret = false;
		// vh and its visual must be non-null. Handles on the same visual never connect to each
		// other.
		if(vh.equals(this)) return false;
		if(vh.getVisual().equals(getVisual())) return false;
		if(connectable() && !isLocked()) {
			if(getVisual() == null) 
				System.out.println(this+" error No Visual");
			Visual v = getVisual();
			if(v != null) {
				ret = v.mayConnectHandle(vh, vh.getVisual());
			}
		}
		else return false;
        return ret;
    }

    /**************************************************************
     * Connects this handle to vh, if both visuals allow it.
     * On failure the error type is kept for createErrorDialog().
     **************************************************************/ 
    public boolean connectTo(PVHandle vh, boolean testConnectionCount) {
		boolean canConnect = true;
		boolean canConnectToVisual = true;
		// A repeat call returns true without redoing the visual callbacks or the propagation
		// below.
		if(_connections.contains(vh)) return true;
		if(_visual == null) {
			Log.info("This handle doesn't have an object associated with it");
			return false;
		}
		// Two connectable visuals are never joined directly.
		if(_visual.isConnectable()) {
			if(vh._visual.isConnectable()) {
				return false;
			}
		}
        // The count limit is checked only when testConnectionCount is set and a connection already
        // exists.
        if(testConnectionCount && isConnected()) canConnect = _visual.canReceivedMoreConnections(connectCount());
        // Both visuals must accept, each asked with the roles swapped.
        if(!_visual.canConnectToVisual(vh._visual, vh, this) || !vh._visual.canConnectToVisual(_visual, this, vh)) canConnectToVisual = false;
        if(canConnect && canConnectToVisual) {
            if(_visual.connectHandle(this, vh.getVisual(), vh)) {
				_connections.addElement(vh);
				_visual.connectedHandle(this, vh.getVisual(), vh);
				// Spreads vh to every handle already joined here, so the whole group ends up
				// connected to vh. The recursion ends because a handle that already holds vh
				// returns at the contains check.
				for(int i = 0; i < _connections.size(); i++) {
					PVHandle cvh = (PVHandle) _connections.elementAt(i);
					if(!vh.equals(cvh)) cvh.connectTo(vh, testConnectionCount);
				}
			} else {
				Log.info("pvhandle Could Not ConnectTo "+vh._visual.getId()+" v "+_visual.getId());
				return false;
			}
        } else {
			// A count refusal is reported as CONNECTTWODEVICES, any other refusal as
			// CONNECTTWOBUSES. The code waits in _error until createErrorDialog().
			if(!canConnect) _error = CONNECTTWODEVICES;
			else { 
				_error = CONNECTTWOBUSES; 
				canConnect = false;
			}
            _visual.requestChange();
        }
		// This only links this side. connectHandle makes the matching call on vh.
		return canConnect; 
    }

    public void disconnectFrom(PVHandle vh) {
        if(_connections.contains(vh)) {
            if(_visual != null) _visual.disconnectHandle(this, vh.getVisual(), vh);
			// Removal must come before the call back into vh. When vh calls back here, the
			// contains check fails and the recursion stops.
			_connections.removeElement(vh);
			vh.disconnectFrom(this);
        }
    }

    public void disconnectAll() {
		try {
		 	// Each pass removes element 0 from both sides, so the loop ends. The second call on vh
		 	// then finds nothing to remove. An exception stops the loop and leaves the remaining
		 	// connections in place.
		 	while(_connections.size() > 0) {
				PVHandle vh = (PVHandle) _connections.elementAt(0);
				disconnectFrom(vh);
				vh.disconnectFrom(this);
			}
		} catch(Exception e) {
			Log.warn("Error "+e+" disconnecting all connections from "+this);
		}
    }

	int getHandleOffset() {
		int offset = -1;
		try {
			// The name without its first character, parsed as an int. For example "p3" gives 3. A
			// null, one-character or non-numeric name gives -1.
			String ndx = getName().substring(1);
			offset = Integer.parseInt(ndx);
		} catch(Exception e) {
			offset = -1;
		}
		return offset;
	}

    /**************************************************************
     * The connection list is written out as is.
     * For each connection the handle name, the connected handle's
     * name and the connected visual's id are saved.
     ***************************************************************/ 
	public String saveConnections() {
		// Locked handles and handles without a visual give null. With no connections the result is
		// the name followed by the value delimiter.
		if(isLocked()) return null;
		StringBuffer buf = new StringBuffer();
		if(_visual == null) {
			System.out.println("Handle "+getId()+" does not have a parent");
			Log.info("Handle "+getId()+" does not have a parent");
			return null;
		}
		if(_connections.size() == 0) {
			String value = (_visual != null?_visual.getId():"null:"+getId());
			buf.append(getName()+PV._ValueDelimiterStr+"");
		}
		for(int i = 0; i < _connections.size(); i++) {
			try {
				int offset = getHandleOffset();
				PVHandle vh = (PVHandle) _connections.elementAt(i);
				if(vh != null) {
					Visual v = vh.getVisual();
					if(v != null) {
						// Each entry is name, value delimiter, other name, attribute delimiter,
						// "@device", the offset if not negative, value delimiter, visual id.
						// Entries are joined by the attribute delimiter.
						if(i > 0) buf.append(PV._AttributeDelimiterStr); 
						buf.append(getName());
						buf.append(PV._ValueDelimiterStr);
						buf.append(vh.getName());
						buf.append(PV._AttributeDelimiterStr);
						buf.append("@device");
						if(offset > -1) { buf.append(offset);}
						buf.append(PV._ValueDelimiterStr);
						buf.append(v.getId());
					} else {
						Log.warn("Error no visualHandle found for "+getId());
					}
				} else {
					Log.warn("handle null for "+getId()+" i "+i);
				}
			}   
			catch(Exception e) {
				Log.warn("Error concatenating");
			}   
		}   

		return buf.toString();
	}

    public Vector getConnections() {
        return _connections;
    }

    /**************************************************************
     * Dump out a dialog telling someone a connection can not be made.
     ***************************************************************/ 
	protected void createErrorDialog() {
		// Clearing _error means each refusal is reported at most once.
		if(_error != -1) {
			createErrorDialog(_error);
			_error = -1;
		}
	}

    /**************************************************************
     * Create an errorDialog telling the user the connection can
     * not be made.
     * @param i The error type.
     ***************************************************************/ 
	protected void createErrorDialog(int i) {
		String msg[] = null;

		switch(i) {
			case CONNECTTWODEVICES:
				msg = new String[2];
				msg[0] = "The connection can not be made.";
				msg[1] = "Please create a busbar, to connect more than two devices.";
				break;
			case CONNECTTWOBUSES:
				msg = new String[2];
				msg[0] = "The connection cannot be made.";
				msg[1] = "Two buses can not be connected directly.";
				break;
			default:
				msg = new String[1];
				msg[0] = "Te connection can not be made";
				break;
		}   
		sendDialog(msg);
	}   

    /**************************************************************
     * Currently does nothing.
	 *
     * @param sendMsg The message to dump out to the screen
	 *					as an error dialog.
     ***************************************************************/ 
	private void sendDialog(String[] sendMsg) {
	}

    public void pointerAt(int x, int y) {
        System.out.println("Error calling pointerAt x "+x+" y "+y+" for PVHandle");
        Log.info("Error calling pointerAt x "+x+" y "+y+" for PVHandle");
    }

    /**************************************************************
     * Sets the size; the bounds are left unchanged.
     **************************************************************/ 
	public void setSize(int w, int h) {
		// contains() and visualHandleAt still use the old bounds, while width(), height() and
		// setLocation use the new size.
		_w = w;
		_h = h;
	}
	  
    /**************************************************************
     * Move the handle to a certain x and y location.
     * <p>
     * The _x, _y, move functions the top left corner of the handle,
     * the setLocation method is being used to center the handle 
     * at a given x and y location.
     * <p>
     * The last section on moving the connections is to notify
     * this handle's connected visuals that they have moved also.
     * <p>
     * So when setLocation gets called, it moves the connect visuals.
     *
     * @param x The new x location.
     * @param y The new y location.
     **************************************************************/ 
	public void setLocation(int x, int y) {
		// Converts the centre to the top-left corner. With (50,40) and a 7 by 7 handle this gives
		// (47,37). parentMove gets the new corner before _x and _y change. The connections get the
		// centre.
		int nx = x - (width()/2);
		int ny = y - (height()/2);
        parentMove(nx, ny);
		coordX(nx);
		coordY(ny);
		moveConnections(x, y);
	}

    public void moveConnections() {
        // Centre of the handle, from its top-left corner.
        moveConnections(_x+_w/2, _y+_h/2);
    }

	public void moveConnections(int x, int y) {
		Visual vchild = null;
		Visual v = _visual;
		if(v.isConnectable()) return; // We have to assume the this connected visual
									  // moved this handle, since it can't connect to
									  // itself.
       for(int i = 0; i < _connections.size(); i++) {
           // Only connected handles whose visual is connectable are moved, to the same centre
           // point.
           PVHandle vh = (PVHandle) _connections.elementAt(i);
           v = vh.getVisual();
		   vchild = v;
           if(vchild != null && vchild.isConnectable()) v.moveHandle(x, y, vh);
       }
	}

    public void parentMove(int x, int y) {

    }

    /*****************************************************************
     * Moves the handle through its visual while it is the only
     * selected one, and looks for new connections.
     ****************************************************************/ 
    public boolean moveToEvent(int x, int y, int initx, int inity) {
        try {
           // Does nothing unless its visual is the only one selected. Exceptions are printed, and
           // it always returns true.
           if(getVisual().isUniqueSelected()) {
                // If the connections can not move it's self then
                // disconnect them if possible.  If they can move it self,
                // then allow the connected items do it themselves.
                if(handleConnections()) {
                    // A non-disconnectable handle keeps its first connection in _currentHandle
                    // before disconnectAll wipes the list, so mouseReleased can reconnect it.
                    if(!isDisconnectable() && _connections.size() > 0) {
                        PVHandle pvh = (PVHandle) _connections.elementAt(0);
                        if(pvh != null) _currentHandle = pvh;
                    }
                    disconnectAll();
                }

                if(selfMovement()) {
                    x = x - _deltaX;
                    y = y - _deltaY;
                    getVisual().moveHandle(x, y, this, initx, inity);
                }
                if(handleConnections()) checkForConnections();

           }
        } catch(Exception e) {
            System.out.println("Error "+e+" moving handle");
        }
        return true;
    }

    public void checkForConnections() {
        if(connectable() && isVisible()) {
            int []cx = new int[4];
            int []cy = new int[4];
            // Rebuilds _activeHandles before the corners are tested against them.
            setConnectionHandles(true);
            createPoints(cx, cy, coordX(), coordY(), width(), height());
            _canConnectTo = visualHandleAt(cx, cy);
        }
    }

    public void createPoints(int[] cx, int []cy, int x, int y, int w, int h) {
        // Corners in the order top-left, bottom-left, top-right, bottom-right. The arrays need at
        // least 4 slots. For x=10, y=20, w=h=7 this gives (10,20), (10,27), (17,20), (17,27).
        cx[0] = x;
        cy[0] = y;
        cx[1] = x;
        cy[1] = y + h;
        cx[2] = x + w;
        cy[2] = y;
        cx[3] = x + w;
        cy[3] = y + h;
    }

    public PVHandle visualHandleAt(int []x, int []y) {
       for(int i = 0; i < _activeHandles.size(); i++) {
          PVHandle vh = (PVHandle) _activeHandles.elementAt(i);
          Rectangle r = vh.getBounds();
          // x and y must have the same length. The first visible handle in _activeHandles that
          // holds any corner wins. Rectangle.contains excludes the right and bottom edges.
          for(int j = 0; j < x.length; j++) {
             if(r.contains(x[j], y[j])) {
                  if(vh.isVisible()) return vh;
                 else {
                     System.out.println(vh.getVisual().getId()+" visual handle at the handle is not visible "+vh);
                 }
             }
          }
       }
       return null;
    }

    /**************************************************************
     * This method turns the connection handles on or off.
     * We do NOT assume anything gets turned on, just because it
     * is connectable.
     * The visual that is turning the handle on, determines 
     * for us if the handle can be used.
     *
     * @param turnOn turn the active connection handles off or
	 *					on.
     ***************************************************************/ 
	public void setConnectionHandles(boolean turnOn) {
		// For a non-connectable visual nothing changes, not even the _activeHandles list.
		if(!_visual.isConnectable()) return;
		int vCount = _canvas.getVisualsCount();
		Visual[] vs = _canvas.getVisuals();
		Visual v = null;
		// Never reads past the array even if the count is larger.
		if(vs != null && vCount > vs.length) vCount = vs.length;
		_activeHandles.removeAllElements();  // Repopulate later.
		for(int i = 0; i < vCount; i++) {
		   try {
			   v = vs[i];
			   v.showConnectableHandles(turnOn);
			   if(turnOn) {
					try {
						PVHandle[] h = v.getHandles();
						for(int j = 0; j < h.length; j++) {
							// Asked from the other handle's side, so its visual decides whether
							// this handle may join.
							if(h[j].mayConnectTo(this)) {
								_activeHandles.addElement(h[j]);
							} 
						}
					} 
					catch(Exception e) {
						// If reading a visual's handles fails, that visual's connectable handles
						// are hidden again.
						v.showConnectableHandles(false);
					}   
			   }   
		   }
		   catch(Exception e) { System.out.println("Invalid handle found turning handle off"); }
		}
	}

	public boolean disconnectHandle(PVHandle vh) {
        boolean disconnected = false;
		try {
			if(vh != null) {
				disconnectFrom(vh);
				vh.disconnectFrom(this);
                disconnected = true;
			}
		} catch(Exception e) {
				Log.info("Error "+e+" disconnecting "+toString()+" from "+vh);
				System.out.println("Error "+e+" disconnecting "+toString()+" from "+vh);
		}
        return disconnected;
    }

	public boolean connectHandle(PVHandle vh) {
        boolean connected = false;
		try {
			if(vh != null) {
				Vector before = new Vector();
				for(int i = 0; i < _connections.size(); i++) {
					PVHandle cvh = (PVHandle) _connections.elementAt(i);
					if(!cvh.getConnections().contains(vh)) before.addElement(cvh);
				}
				// Links both directions. If the reverse link fails, the error comes from vh and
				// the forward link is undone.
				if(connectTo(vh, true)) {
					if(!vh.connectTo(this, true)) {
						System.out.println("1) "+getName()+":"+_visual.getId()+":"+_visual.getType()+" Can not connect to "+vh.getName()+":"+vh._visual.getId()+":"+vh._visual.getType());
						vh.createErrorDialog();
						disconnectFrom(vh);
						for(int i = 0; i < before.size(); i++) ((PVHandle) before.elementAt(i)).disconnectFrom(vh);
					} else {
						// Pulls vh's connected visuals onto the new joint.
						vh.moveConnections();
						if(_visual != null) _visual.validate();
                        connected = true;
					}
				} else {
					System.out.println("2) "+getName()+":"+_visual.getId()+":"+_visual.getType()+" Can not connect to "+vh.getName()+":"+vh._visual.getId()+":"+vh._visual.getType());
					createErrorDialog();
				}
			}
		} 
		catch(Exception e) {
	        System.out.println(toString()+" error "+e+" connecting to "+vh);
		}
        return connected;
	}

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

   public void mouseReleased() {
        if(connectable()) {
            try {
                // Hides the candidates first. The branches below rely on the _canConnectTo found
                // while dragging.
                setConnectionHandles(false);
                if(!isDisconnectable()) {
                    // A non-disconnectable handle may only move to a handle on the same visual it
                    // was taken from. Otherwise it goes back to _currentHandle.
                    if(_currentHandle != null && _canConnectTo != null && _canConnectTo != this && _canConnectTo.getVisual() == _currentHandle.getVisual()) {
                        if(_visual != null) {
                            if(!connectHandle(_canConnectTo)) {
								_canConnectTo = null;
							}
                        } else {
							System.out.println("The handle "+toString()+" does not have a valid visual");
							Log.info("The handle "+toString()+" does not have a valid visual");
						}
                    } 
                    else if(_currentHandle != null) { // In case you can still move but have a connection for busbar
                        connectHandle(_currentHandle);
                    }
                    if(_connections.size() > 0) {
                        PVHandle pvh = (PVHandle) _connections.elementAt(0);
                        if(pvh != null) pvh.moveConnections();
                    }
                    // Cleared so the next drag starts without a remembered connection.
                    _currentHandle = null;
                }
                else if(_canConnectTo != null) { 
					if(!connectHandle(_canConnectTo)) {
						_canConnectTo = null;
					}
                } 
            } catch(Exception e) {
                Log.warn("Handle "+this+" error "+e+" trying to connect");
            }
        }
    }
}
