/*
 * Defines the contract for managed objects: their name and held object with its Swing views,
 * string-driven set, get and func commands, event registration, XML configuration, timer ticks and
 * variable expansion in strings.
 */
package pdc.objmgr;

import pdc.utils.Properties;

public interface ObjMgrInterface extends pdc.xml.XmlConfigure, ObjMgrSimpleInterface, pdc.utils.TimerListener {

  public String getName();

  /**
   * The object should be defined and valid and return other component on
   * same holder.
   */
  public java.lang.Object getHolderObject();

  public boolean isDefined();
  public void isDefined(boolean defined);

  public java.lang.Object getObject();
  public java.awt.Component getComponent();
  public java.awt.Container getContainer();
  public javax.swing.JComponent getJComponent();

  public int func(String attribute, Properties values);
  public String callFunction(String name,Properties parameters);

  public void registerEvent(ObjMgrEvent e);
  public void unregisterEvent(ObjMgrEvent e);
  public String getType();
  public void sdkadd(java.lang.Object obj,Properties attrs);
  public void addEvent(ObjMgrEvent e,Properties attrs);
  public void removeAllEvents();

  public String toString();
  public void on();
  public void off();

  /**
   * Returns an int status; ObjMgrFrame returns 1 for the attributes it handles.
   */
  public int set(String attribute,String value, Properties attributes);
  public String get(String attribute,Properties attributes);

  /**
   * The two overloads differ only in the type of properties they take: java.util.Properties or
   * pdc.utils.Properties.
   */
  public pdc.xml.XmlConfigure xmlSet(String attribute,String value,String fullname,java.util.Properties attrs) throws pdc.xml.XmlConfigureException;
  public pdc.xml.XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attrs) throws pdc.xml.XmlConfigureException;

  public void timerTick(int ticks);

  public String convertVariables(String value,String defaults);
  public String convertVariables(String value);
}
