/*
 * Manages a Swing panel as an object manager that child components can be added to using
 * layout-specific constraints. The panel is created in the constructor, so it exists before any
 * attribute is set. Attribute strings control its double-buffering flag, and function names page
 * through its cards when its layout is a CardLayout. Anything not handled here is passed on to
 * ObjMgrJComponent.
 */
package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.Enumeration;

import javax.swing.JPanel;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrPanel extends ObjMgrJComponent {

   /**
    * The panel associated with this object manager
    */
   OMJPanel _panel = null;

   /**
    * Hold whether this panel is double buffered or not
    */
   boolean _isDoubleBuffered = true;

   /**
    * Creating and registering the panel here lets sdkadd and set use _panel from the start.
    */
   public ObjMgrPanel(RootObjMgrInterface mgr, String holdername, String name) {
      super(mgr,holdername,name);
      Object obj = createObject(null);
      setObject(obj);
   }

   public String getType() {
      return "ObjMgrPanel";
   }

   /**
    * Applies the current double-buffering flag to each new panel, so a panel made after
    * "doublebuffered" was set keeps that setting.
    */
   protected Object createObject(Properties attributes) {
      _panel = new OMJPanel(this);
      _panel.setDoubleBuffered(_isDoubleBuffered);
      return _panel;
   }

   public JPanel getPanel() { return _panel; }

    /**
     * Implement the SDK add for this ObjMgr
     */
    public void sdkadd(Object obj,Properties attrs) {

       Component com = null;
       boolean add = false;

       // Objects that are not AWT Components are ignored with no error. The panel's layout decides
       // how the attributes are read as constraints, and JPanel's default FlowLayout takes the
       // plain add.
       if (obj != null && obj instanceof Component) com = (Component) obj;

       if (com != null){
          LayoutManager lm = _panel.getLayout();
          if(lm != null) {
             if(lm instanceof BorderLayout){
                addCompToBorderLayout(_panel,com,attrs);
             }else if(lm instanceof GridBagLayout){
                addCompToGridBagLayout(_panel,com,attrs);
             }else if(lm instanceof CardLayout){
	            // Under a CardLayout the "name" attribute becomes the card key, which "showcard"
	            // later uses to select the card.
	            String nm = (String) attrs.get("name");
	            _panel.add(com,nm);
             }else{
                _panel.add(com);
             }
          }else {
             _panel.add(com);
          }
       }
    }

    /**
     * Returns 1 for "doublebuffered" even when no text was given and nothing changed.
     */
    public int set(String attribute,String value, Properties values) {

      int ret = 1;

      if(attribute == null) {
         ret = super.set(attribute,value,values);
      }else if(attribute.equalsIgnoreCase("doublebuffered")){
	 String text = null;

	 if (value != null)	text = value;
	 else if (values != null)	text = values.getProperty("value");

	 if (text != null) {
	    // Any text other than "false" (any case) turns buffering on, so "no" gives true. A direct
	    // value takes precedence over the "value" property.
	    _isDoubleBuffered = !text.equalsIgnoreCase("false");
	    if (_panel != null) _panel.setDoubleBuffered(_isDoubleBuffered);
	 }
      }else {
         ret = super.set(attribute,value,values);
      }
      return ret;
    }

    /**
     * The card functions return 0 and report failures on standard output. A panel whose layout is
     * not a CardLayout throws a ClassCastException, which is caught here.
     */
    public int func(String name,Properties attrs){

       int ret = 0;

       if(name != null){
          if(name.equals("shownext")){
             try {
	        ((CardLayout)_panel.getLayout()).next(_panel);
             }catch(Exception ee){
                System.out.println("shownext error "+ee);
             }
          }else if(name.equals("showprevious")){
             try {
	        ((CardLayout)_panel.getLayout()).previous(_panel);
             }catch(Exception ee){
                System.out.println("showprevious error "+ee);
             }
          }else if(name.equals("showfirst")){
             try {
	        ((CardLayout)_panel.getLayout()).first(_panel);
             }catch(Exception ee){
                System.out.println("showfirst error "+ee);
             }
          }else if(name.equals("showlast")){
             try {
	        ((CardLayout)_panel.getLayout()).last(_panel);
             }catch(Exception ee){
                System.out.println("showlast error "+ee);
             }
          }else if(name.equals("showcard")){
             // Every attribute value is passed to show in turn, so with several attributes the
             // card shown last stays visible, in the order the keys are enumerated.
             Enumeration e = attrs.keys();
             while (e.hasMoreElements()) {
	        String key = (String) e.nextElement();
	        String value = (String) attrs.get(key);
		if(value != null) {
                   try {
	              ((CardLayout)_panel.getLayout()).show(_panel,value);
                   }catch(Exception ee){
                     System.out.println("showlast error "+ee);
                   }
		}
             }
          }else {
             ret = super.func(name,attrs);
          }
       }else {
          ret = super.func(name,attrs);
       }
       return ret;
    }

    public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes) throws XmlConfigureException {

         XmlConfigure xmlObject = this;

         // Only "doublebuffered" is handled here; every other XML attribute is passed to the
         // superclass.
         if(attribute.equalsIgnoreCase("doublebuffered")){
            set(attribute,value,attributes);
         }else {
            xmlObject = super.xmlSet(attribute,value,fullname,attributes);
         }
         return xmlObject;
    } 

   /**
    * Keeps the double-buffering flag in its own field, so setDoubleBuffered and isDoubleBuffered
    * work only with _buffered and do not call JComponent's versions.
    */
   static class OMJPanel extends JPanel {

      private boolean _buffered;

      private final ObjMgrPanel owner;

      public OMJPanel(ObjMgrPanel owner) {
         super();
	 this.owner = owner;
	 // Setting the flag explicitly makes every new panel start buffered, whatever the superclass
	 // constructor did through the overridden setter.
	 _buffered = true;
      }

      public void setDoubleBuffered(boolean b){ _buffered = b; }

      public boolean isDoubleBuffered() { return _buffered; }
   }

}
