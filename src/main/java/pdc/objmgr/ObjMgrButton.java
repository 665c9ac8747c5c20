/*
 * Wraps a Swing JButton for the object manager and adds blinking. The "startblinking" function
 * registers the button with the root manager's timer, whose ticks switch it between saved normal
 * colors and blink colors. "stopblinking" unregisters it and restores the saved colors. Blink
 * colors are set by name through set or xmlSet, and all other attributes and functions go to the
 * abstract-button superclass.
 */
package pdc.objmgr;

import java.awt.Color;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import pdc.utils.ColorLookup;
import pdc.utils.Properties;
import pdc.utils.TimerListener;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * ObjMgr interface for JButton
 *
 *
 */

public class ObjMgrButton extends ObjMgrAbstractButton implements TimerListener
{
  JButton _button = null;
  
  /**
   * 0 shows the normal colors and 1 the blink colors; it is reset to 0 on each registration and
   * removal.
   */
  private int _timerState = 0;  
  /**
   * Default to red background and black foreground at registration if not set before.
   */
  private Color _blinkBackground = null;
  private Color _blinkForeground = null;
  /**
   * Captured at registration and cleared at removal, so the next start saves whatever colors the
   * button has then.
   */
  private Color _background      = null;
  private Color _foreground      = null;  
  
  /**
   * Stops a second startblinking from adding the button to the timer twice.
   */
  private boolean _timerregistered = false;

  public ObjMgrButton(RootObjMgrInterface mgr, String holdername, String name) 
  {
  	super(mgr,holdername,name);
    Object obj = createObject(null);
    setObject(obj);    	
  }
  
  /**
   * getType   
   *
   * @return String
   */
  public String getType()
  {
    return("ObjMgrButton");
  }
  
  /**
   * createObject   
   *
   * @param  attributes 
   * @return Object
   */
  protected Object createObject(Properties attributes)
  {
    _button = new JButton();
    return((Object)_button);
  }
   
  /**
   * getButton   
   *
   * @return AbstractButton
   */
  public AbstractButton getButton()
  {
  	return(_button);
  }
  
  /**
   * addButtonToTimer   
   *
   */
  public void addButtonToTimer()
  {
    if(_timerregistered == false)
    {   
    _timerState = 0;
    
    if(_blinkBackground == null)
      _blinkBackground = Color.RED;
    if(_blinkForeground == null)
      _blinkForeground = Color.BLACK;
      
    // Saved before any tick, while the button still shows its own colors, so stopping can put them
    // back.
    if(_background == null)
      _background = _button.getBackground();
    if(_foreground == null)
      _foreground = _button.getForeground();
    
    _timerregistered = true;
    getRootObjMgr().addTimerListener(this);
    }
  }
  
  /**
   * removeButtonFromTimer   
   *
   */
  public void removeButtonFromTimer()
  {
    // Calling stop when not blinking leaves the colors alone.
    if(_timerregistered == true)
    {
    getRootObjMgr().removeTimerListener(this);
    _timerregistered = false;

    _timerState = 0;
    // Reset the background
    _button.setBackground(_background);
    _button.setForeground(_foreground);
    // Clearing these makes the next addButtonToTimer read fresh colors from the button.
    _background = null;
    _foreground = null;
    }
  }
  
  /**
   * timerTick   
   *
   * @param  state 0 for the normal colors, 1 for the blink colors
   */
  public void timerTick(int state)
  {
    // Only a change of state repaints: ticks 1, 1, 0 switch colors at the first 1 and at the 0.
    if(state != _timerState)
    {   	
      _timerState = state;
      if(_timerState == 0)
      {
        _button.setBackground(_background);
        _button.setForeground(_foreground);
      }
      else if(_timerState == 1)
      {
        _button.setBackground(_blinkBackground);
        _button.setForeground(_blinkForeground);
      }
      else
        System.out.println(getType()+":"+getName()+" timer state unknown "+_timerState);
      
      // The repaint is queued on the Swing event thread, whichever thread the timer ticks on.
      SwingUtilities.invokeLater(new Runnable()
       {
        public void run(){
          _button.repaint();
        }
       }
      );
    } 
  }
   
  /**
   * set   
   *
   * @param  attribute 
   * @param  value 
   * @param  values 
   * @return int
   */
  public int set(String attribute, String value, Properties values)
  {
  	int ret = 0;
  	int r1 = 0;
  	
  	if(attribute != null)
  	{
  	  if(attribute.equalsIgnoreCase("blinkbackground"))
  	  {  	  	
  	  	// An explicit value wins; otherwise the "color" entry of the properties is used, and if
  	  	// neither is given the blink color stays unchanged.
  	  	String str = value;
  	    if(value == null)
  	  	{
  	  	  if(values != null)
  	        str = (String)values.get("color");
  	  	}
  	  	if(str != null)
  	  	{
  	      _blinkBackground = ColorLookup.byName(str);
  	  	}
  	  }
  	  else if(attribute.equalsIgnoreCase("blinkforeground"))
  	  {
  	  	String str = value;
  	    if(value == null)
  	    {
  	      if(values != null)
  	        str = (String)values.get("color");
  	    }
  	    if(str != null)
  	  	{
  	      _blinkForeground = ColorLookup.byName(str);
  	  	}
  	  }
  	  else
  	  {
      // Other attributes, and a null attribute, go to the superclass, whose result is returned.
      ret = super.set(attribute,value,values);
  	  }
  	}
  	else
  	{
  	  ret = super.set(attribute,value,values);	
  	}
  	
  	return(ret);
  }
  
  /**
   * func   
   *
   * @param  name 
   * @param  attrs 
   * @return int
   */
  public int func(String name, Properties attrs)
  {  
  	// Returns 0 for the two blinking functions and the superclass result for the rest.
  	int ret = 0;
  	if(name != null)
  	{
  	  if(name.equalsIgnoreCase("startblinking"))
  	  {
  	    addButtonToTimer();
  	  }
  	  else if(name.equalsIgnoreCase("stopblinking"))
  	  {
  	  	removeButtonFromTimer();
  	  }
  	  else
  	  {
  	    ret = super.func(name,attrs);
  	  }
  	}
  	else
  	{
  	  ret = super.func(name,attrs);
  	}  	
  	return(ret);
  }

  /**
   * xmlSet   
   *
   * @param  attribute 
   * @param  value 
   * @param  fullname 
   * @param  attributes 
   * @return XmlConfigure
   * @throws XmlConfigureException 
   */
  public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException
  {
    XmlConfigure xmlObject = this;
    
    // Blink colors go to set and the blinking functions to func, both returning this object;
    // anything else gets the superclass result.
    if (   (attribute.equalsIgnoreCase("blinkbackground"))
           ||(attribute.equalsIgnoreCase("blinkforeground")))
    {
      set(attribute,value,attributes);
    }
    else if((attribute.equalsIgnoreCase("startblinking"))
    		      ||(attribute.equalsIgnoreCase("stopblinking")))
    {
      func(attribute,attributes);      	
    }
    else
    {
      xmlObject = super.xmlSet(attribute,value,fullname,attributes);
    }
    return(xmlObject);
  }  
}
//EOF
