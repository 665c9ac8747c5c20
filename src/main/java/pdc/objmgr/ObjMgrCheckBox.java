/*
 * A checkbox variant of ObjMgrToggleButton: the constructor immediately creates a JCheckBox
 * through the overridden createObject and installs it with setObject.
 */
package pdc.objmgr;

import javax.swing.JCheckBox;

import pdc.utils.Properties;

public class ObjMgrCheckBox extends ObjMgrToggleButton
{
  public ObjMgrCheckBox(RootObjMgrInterface mgr,String holdername, String name)
  {
    super(mgr,holdername,name);
    Object obj= createObject(null);
    setObject(obj);
  }

  protected Object createObject(Properties attributes)
  {
    _button = new JCheckBox();
    return _button;
  }


  public String getType()
  {
    return "ObjMgrCheckBox";
  }

}
