/*
 * Offers an in-place text editor for a diagram element's value. On "sendrequestevent" it reads the
 * element's visual attributes (cdsname, FK_Point, global position, size) from the root PV manager,
 * gets a CDS through the configured factory and shows the row's "Value" string in a borderless
 * window owned by the nearest enclosing Window. Enter in the field writes the text back and syncs,
 * while Escape discards it; both hide the window and release the CDS. off disposes the window and
 * releases any CDS still held.
 */
package pdc.pvobjmgr;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.JWindow;

import pdc.cds.CDS;
import pdc.objmgr.ObjMgrInterface;
import pdc.objmgr.RootObjMgrInterface;
import pdc.utils.Properties;

public class ObjMgrPVCDSLabel extends PVObjMgr implements ActionListener, KeyListener{
	/**
	 * Passed to getCDS; only "false" in any case turns it off, and any other non-null string turns
	 * it on.
	 */
	boolean _iscached = true;
	String	_factoryname = null;
	JWindow _window = null;
	JTextField _field = null;
	/**
	 * Held from a request until Enter, Escape, an error or off; each of these releases it and sets
	 * it to null.
	 */
	CDS _cds = null;
	/**
	 * Row key parsed from FK_Point, used both to read and to write "Value".
	 */
	long _id = 0;

	public ObjMgrPVCDSLabel(){
		super();
	}

	public ObjMgrPVCDSLabel(RootObjMgrInterface mgr, String holder, String nm){
		super(mgr, holder, nm);
	}

	// Methods that an class implementing ObjMgrInterface must implement
	public String getType(){ return "ObjMgrPVCDSLabel";}
	protected Object createObject(Properties attrs){
		return null;
	}

	public void off(){
		super.off();
		if(_window != null){
			_window.setVisible(false);
			_window.dispose();
		}
		if( _cds != null){
			getRootObjMgr().releaseCDS( _cds);
			_cds = null;
		}
	}

	public int set( String nm, String value, Properties values){
		int ret = 1;
		if( nm == null){
		   ret = super.set(nm, value, values);
		}else if(nm.equalsIgnoreCase("factoryname")){
			_factoryname = value;
			if( (value==null) && (values!=null) ) _factoryname = (String) values.get("value");
		}else if(nm.equalsIgnoreCase("iscached")){
			String str = value;
			if( (value==null) && (values!=null) ) str = (String) values.get("value");
			if(str!=null) _iscached = str.equalsIgnoreCase("false")? false : true;
		}else{
		    ret = super.set(nm, value, values);
		}
		return ret;
	}

	/**
	 * Matches only the exact, case-sensitive "sendrequestevent"; returns 1 in every case.
	 */
	public int func( String nm, Properties props){
		int ret = 1;
		if( nm != null){
			if( nm.equals("sendrequestevent")){
				sendRequestEvent();
			}else{
				super.func( nm, props);
			}
		}else{
			super.func( nm, props);
		}
		return ret;
	}
	
	public void sendRequestEvent(){
		String vid = getPVID();
		RootPVObjMgr root = getRootPVObjMgr();
		if( root != null){
			String pvom = root.getPVObject_ObjMgrName();
			Window window = null;
			// Starts at the manager the root names as the PV-object manager and climbs holder
			// objects until one's container is a Window; that Window owns the editor, and stays
			// null if the chain ends first.
			for( Object obj = getRootObjMgr().getObjMgr( pvom); (obj!=null)&&(obj instanceof ObjMgrInterface); obj = (( ObjMgrInterface) obj).getHolderObject()){
				ObjMgrInterface omi = ( ObjMgrInterface) obj;
				Container comp = omi.getContainer();
				if( comp instanceof Window){
					window = ( Window) comp;
					break;
				}
			}
			String cdsname = root.getVisualAttribute( vid, "cdsname");
			String strid = root.getVisualAttribute( vid, "FK_Point");
			String strx = root.getVisualAttribute( vid, "globalx");
			String stry = root.getVisualAttribute( vid, "globaly");
			String strw = root.getVisualAttribute( vid, "width");
			String strh = root.getVisualAttribute( vid, "height");
			try{
				int x = 0, y = 0, w = 0, h = 0;
				// A null or non-numeric FK_Point throws into the outer catch, so no window is
				// shown.
				_id = Long.parseLong( strid);
				// A CDS left from an earlier unanswered request is released before a new one is
				// taken.
				if( _cds != null)
					getRootObjMgr().releaseCDS( _cds);
				_cds = getRootObjMgr().getCDS( _factoryname, cdsname, _iscached);
				String value = _cds.getStringValue( "Value", _id);
				// A bad geometry value skips the remaining parses but the window is still shown;
				// e.g. width "abc" leaves w and h at 0 and also skips the 20-pixel height floor.
				try{
					if( strx != null)
						x = Integer.parseInt( strx);
					if( stry != null)				
						y = Integer.parseInt( stry);
					if( strw != null)				
						w = Integer.parseInt( strw);
					if( strh != null)				
						h = Integer.parseInt( strh);
					if( h < 20)
						h = 20;
				}catch( Exception ec){}
				showWindow( window, value, x, y, w, h);
			}catch( Exception ex){
				System.out.println("Error "+ ex+" requesting values from the user");
				if( _window != null)
					_window.setVisible( false);
				if( _cds != null)
					getRootObjMgr().releaseCDS( _cds);
				_cds = null;
			}
		}
	}
	
	private void showWindow( Window window, String str, int x, int y, int w, int h){
		// Only the first call builds the window. Every call applies this text and bounds before
		// showing it.
		createWindow( window, str, x, y, w, h);
		_field.setText( str);
		_window.setVisible( true);
		boolean f = _window.requestFocusInWindow();
		f = _field.requestFocusInWindow();
	}
	
	/**
	 * The size finally applied comes from the field: while it has no size yet (first call), it
	 * uses w and h, or 20 for a zero value; later calls reuse the field's current width and
	 * height.
	 */
	private void createWindow( Window window, String str, int x, int y, int w, int h){
		if( _window == null){
			_window = new JWindow( window);
			_window.getContentPane().setLayout( new BorderLayout());
		}
		// Only the x,y position of these bounds survives, as setSize below overrides the size.
		_window.setBounds( x, y, w, h);
		if( _field == null){
			// Field and listeners are created once, so repeated requests do not register duplicate
			// listeners.
			_field = new JTextField( str, 12);
			_window.getContentPane().add( _field, BorderLayout.CENTER);
			_field.addActionListener( this);
			_field.addKeyListener( this);
		}
		int fw = _field.getWidth();
		if( fw == 0)
			fw = w!=0? w : 20;
		else
			if( w > fw)
				w = fw;
		int fh = _field.getHeight();
		if( fh == 0)
			fh = h!=0? h : 20;
		else
			if( h > fh)
				h = fh;
		_window.setSize( fw, fh);
	}
	
	//implementing ActionListener
	public void actionPerformed( ActionEvent e){
		// Enter writes only while a CDS is held; releasing it here means later Enter presses after
		// the editor closes write nothing.
		String str = null;
		if( _field != null && _cds != null){
			str = _field.getText();
			_cds.setStringValue( "Value", _id, str);
			_cds.sync();
			getRootObjMgr().releaseCDS( _cds);
			_cds = null;
		}
		if( _window != null)
			_window.setVisible( false);
	}
	
	//implementing KeyListener
	public void keyPressed( KeyEvent e){
	}
	public void keyReleased( KeyEvent e){
		// Escape on key release closes the editor without writing and releases the CDS.
		if( e.getKeyCode() == KeyEvent.VK_ESCAPE){
			if( _window != null)
				_window.setVisible( false);
			if( _cds != null){
				getRootObjMgr().releaseCDS( _cds);
				_cds = null;
			}
		}
	}
	public void keyTyped( KeyEvent e){
	}

}
