/*
 * Wraps a JToggleButton as an object-manager button and records whether it has been changed since
 * creation. setObject adds a listener to the button model's action events, and stateChanged also
 * sets the flag. The flag is read through get("haschanged") and is not cleared anywhere in this
 * class. All other configuration passes to ObjMgrAbstractButton.
 */
package pdc.objmgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrToggleButton extends ObjMgrAbstractButton
{
 JToggleButton _button=null;
 boolean _hasChanged=false;
 public ObjMgrToggleButton(RootObjMgrInterface mgr,String holdername,String name)
 {
  super(mgr,holdername,name);
  // The button is built at construction so the model listener is in place before any
  // configuration.
  Object obj=createObject(null);
  setObject(obj);
 }

 protected Object createObject(Properties attributes)
 {
  _button=new JToggleButton();
  return _button;
 }
 public void setObject(Object obj)
 {
  // Only a JToggleButton gets the listener, and each call adds another one to that model; other
  // objects go straight to the superclass.
  if(obj instanceof JToggleButton)
  {
   JToggleButton button=(JToggleButton)obj;
   ButtonModel model=button.getModel();
   OMToggleButtonListener l=new OMToggleButtonListener();
   model.addActionListener(l);
  }
  super.setObject(obj);
 }
 public String getType()
 {
  return "ObjMgrToggleButton";
 }
 public AbstractButton getButton()
 {
  return _button;
 }
 public String get(String name,Properties attributes)
 {
  String value=null;
  if(name!=null)
  {
   // name is not case sensitive
   if(name.equalsIgnoreCase("haschanged"))
    value=""+hasChanged();
   else value=super.get(name,attributes);
  }
  return value;
 }

 public int set(String attribute,String value,Properties attributes)
 {
  return super.set(attribute,value,attributes);
 }
 public void stateChanged(ChangeEvent e)
 {
  // The flag is set before the superclass handles the change.
  _hasChanged=true;
  super.stateChanged(e);
 }//*fend stateChanged
 public boolean hasChanged()
 {
  return _hasChanged;
 }
 public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes)
 throws XmlConfigureException
 {
  return super.xmlSet(attribute,value,fullname,attributes);
 }
 class OMToggleButtonListener implements ActionListener
 {
  public OMToggleButtonListener()
  {
  }
  public void actionPerformed(ActionEvent e)
  {
   // A model action event marks the button as changed, alongside stateChanged.
   _hasChanged=true;
  }//*fend actionPerformed
 }//*fend class 
}
