/*
 * Supplies a JRadioButton as the button of an ObjMgrToggleButton node and leaves attribute
 * handling and XML configuration to the superclass. After the superclass constructor runs, the
 * constructor creates the radio button and passes it to setObject.
 */
package pdc.objmgr;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrRadioButton extends ObjMgrToggleButton {
    JRadioButton _button = null;

    public ObjMgrRadioButton(RootObjMgrInterface mgr, String holdername, String name){
	super(mgr,holdername,name);

	Object obj = createObject(null);
	setObject(obj);
    }

    /**
     * Create the button.
     */
    protected Object createObject(Properties attributes){
	_button = new JRadioButton();
	return(_button);
    }

    public String getType(){
	return("ObjMgrRadioButton");
    }

    /**
     * Returns the field filled by createObject, typed as AbstractButton.
     */
    public AbstractButton getButton() { return(_button); }

    /**
     * Set the attribute of the XmlConfigure which corresponds to the
     * attribute of the object.
     */
    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException{
	return(super.xmlSet(attribute, value, fullname, attributes));
    }
}
