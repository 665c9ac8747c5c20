package pdc.objmgr;

import java.awt.BorderLayout;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * Panel of buttons that also share one ButtonGroup, so selecting one button deselects the others.
 */
public class ObjMgrButtonGroup extends ObjMgrJComponent
{
  JPanel _panel  = null;
  ButtonGroup _group = null;  

  
  public ObjMgrButtonGroup(RootObjMgrInterface mgr, String holdername, String name) 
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
    return("ObjMgrButtonGroup");
  }
  
  /**
   * createObject   
   *
   * @param  attributes 
   * @return Object
   */
  protected Object createObject(Properties attributes)
  {
    _group = new ButtonGroup();
    // The panel is the managed object; the group has no component of its own.
    _panel = new JPanel();
    return((Object)_panel);
  }
  

  
  /**
   * off delegates to the parent implementation
   *
   */
  public void off()
  {    	      
  	super.off();
  }
  
  /**
   * on does nothing for a button group
   *   
   */
  public void on()
  {  	  	
  }
  
  
  /**
   * sdkadd   
   *
   * @param  obj 
   * @param  attributes 
   */
  public void sdkadd(Object obj, Properties attributes)
  {    
    // Children that are not AbstractButtons are ignored.
    AbstractButton com = null;
    boolean add = false;
    
    if((obj != null)&&
       (obj instanceof AbstractButton))
    {
      com = (AbstractButton)obj;	
    }
    
    if(com != null)
    {
      String r = null;
      if(attributes != null)
        r = (String)attributes.get("region");
      // Only NORTH, SOUTH, EAST and WEST are recognised, and the match is case-sensitive. Any
      // other region is added without a constraint.
      if(r != null)
      {
      	// A region puts the empty panel into a border layout, so the constraint takes effect;
      	// buttons without one keep the default flow layout
        if(_panel.getComponentCount() == 0)
          _panel.setLayout(new BorderLayout());
        add = true;
        if(r.equals("NORTH"))
          _panel.add(com,BorderLayout.NORTH);
        else if(r.equals("SOUTH"))
          _panel.add(com,BorderLayout.SOUTH);
        else if(r.equals("EAST"))
          _panel.add(com,BorderLayout.EAST);
        else if(r.equals("WEST"))
          _panel.add(com,BorderLayout.WEST);
        else
        add = false;
      }
      if(add == false)
      {
        _panel.add(com);
      }
      // Added to the group on every path, so the group holds every child button.
      _group.add(com);
    }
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
    return(super.xmlSet(attribute,value,fullname,attributes));
  }
   
} // ObjMgrButtonGroup
//EOF
