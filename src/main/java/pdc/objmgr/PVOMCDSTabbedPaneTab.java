/*
 * Represents one tab of a JTabbedPane as an object-manager node: it owns a JPanel as the tab
 * content and addresses its tab in the parent pane by _index. The parent pane is taken from the
 * holder's object at construction, and _pane stays null if that object is not a JTabbedPane. The
 * index comes from the "index" attribute in add or from setIndex, and the title, colour and
 * enabled setters apply to that index, swallowing any exception. Flashing registers the tab with
 * the root timer, whose ticks switch between its normal and blink colours.
 */
package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import pdc.utils.ImageTools;
import pdc.utils.Properties;

public class PVOMCDSTabbedPaneTab extends PVOMCDSAbstractObject {

  ImageTools _itools;
  JPanel _panel;
  JTabbedPane _pane; 
  /**
   * -1 until an index is supplied; until then the tab setters throw internally and have no effect.
   */
  int _index;
  public PVOMCDSTabbedPaneTab(RootObjMgrInterface mgr, String holdername, String name) {
	super(mgr,holdername,name);
	_itools=null;
	_panel=null;
	_pane=null;
	_index=-1;
    Object object=createObject(null);
	setObject(object);
	ObjMgrInterface obj=mgr.getObjMgr(holdername);
	if(obj!=null) {
      Object so=obj.getObject();
      if(so instanceof JTabbedPane) {
        _pane=(JTabbedPane)so;
      }
	}
  }
  
  public String getType() {
    return "PVOMCDSTabbedPaneTab";
  }
  
  protected Object createObject(Properties attributes) {
    _panel=new JPanel();
    return _panel;
  }
  
  public void add(Properties attributes) {
  	// A null map is replaced so the superclass always receives attributes; an unparseable index
  	// leaves the previous value.
  	if(attributes==null)
  	  attributes=new Properties();

    super.add(attributes);
    if(attributes!=null) {
      String ndx=(String)attributes.get("index");
      if(ndx!=null) {
        try {
        	_index=Integer.parseInt(ndx);
        } catch(Exception ex) { }
      } 
    }
  }

  public void setIndex(int ndx) {
    _index=ndx;  
  }
  
  public void sdkadd(Object obj, Properties attrs) {
    Component com=null;
    boolean add=false;
    if(obj!=null&&obj instanceof Component) {
      com=(Component)obj;
    }

    if(com!=null) {
      // Children are placed according to the panel's layout, and objects that are not Components
      // are ignored. With CardLayout the "name" attribute becomes the card name, so attrs must not
      // be null in that case.
      LayoutManager lm=_panel.getLayout();
      if(lm!=null) {
        if(lm instanceof BorderLayout) {
          addCompToBorderLayout(_panel,com,attrs);
        } else if(lm instanceof GridBagLayout) {
          addCompToGridBagLayout(_panel,com,attrs);
        } else if(lm instanceof CardLayout) {
          String nm=(String)attrs.get("name");
          _panel.add(com,nm);
        } else {
          _panel.add(com);
        }
      } else {
        _panel.add(com);
      }
    }
  }
  
  public void setText(String str) {
    try {
      _pane.setTitleAt(_index,str);
    } catch(Exception ex) { }
  }
  
  public void setBackground(Color bg) {
    try {
      _pane.setBackgroundAt(_index,bg);
    } catch(Exception ex) { }
  }
  
  public void setForeground(Color fg) {
    try {
      _pane.setForegroundAt(_index,fg);
    } catch(Exception ex) { }
  }
  
  public void setEnabled(boolean e) {
    try {
      _pane.setEnabledAt(_index,e);
    } catch(Exception ex) { }
  }
  
  public void isFlashing(boolean f) {
    JComponent c=getJComponent();
    if(c!=null) {
      if(f) {
        addButtonToTimer(c);
      } else {
        removeButtonFromTimer(c);
      }
    }
  }
  
  public void addButtonToTimer(JComponent b) {
    if(_pane==null||_index<0||_index>=_pane.getTabCount())
      return;
    // Returns without registering when the index is outside the pane's tabs. On first registration
    // it saves the current colours for restoring and, when no blink colours are configured, uses
    // them swapped: the blink background is the current foreground.
    if(!getTimerRegistered()) {
      setTimerState(0);
      if(getBlinkBackground()==null)
        setBlinkBackground(_pane.getForegroundAt(_index));
      if(getBlinkForeground()==null)
        setBlinkForeground(_pane.getBackgroundAt(_index));
      if(getBBackground()==null)
        setBBackground(_pane.getBackgroundAt(_index));
      if(getBForeground()==null)
        setBForeground(_pane.getForegroundAt(_index));
      setTimerRegistered(true);
      getRootObjMgr().addTimerListener(this); 
    }
  }
  
  public void removeButtonFromTimer(JComponent b) {
    if(getTimerRegistered()) {
      getRootObjMgr().removeTimerListener(this);
      setTimerRegistered(false); 
      setTimerState(0);
      // Restores the saved colours, then clears them so that the next flash captures fresh ones.
      _pane.setBackgroundAt(_index,getBBackground());
      _pane.setForegroundAt(_index,getBForeground());
      setBBackground(null);
      setBForeground(null);
    }
  }
  
  public void timerTick(int state) {
    // Acts only when the state changes: state 0 shows the saved colours and state 1 the blink
    // colours. The repaint is queued with invokeLater.
    if(state!=getTimerState()&&_pane!=null) {
      setTimerState(state);
      if(getTimerState()==0) {
        _pane.setBackgroundAt(_index,getBBackground());
        _pane.setForegroundAt(_index,getBForeground());
      } else if(getTimerState()==1) {
        _pane.setBackgroundAt(_index,getBlinkBackground());
        _pane.setForegroundAt(_index,getBlinkForeground());
      } else {
    	System.out.println(getType()+":"+getName()+" timer state unknown "+getTimerState());
      }
      SwingUtilities.invokeLater(new repaintRunnable(_pane));
    }  
  }
}
