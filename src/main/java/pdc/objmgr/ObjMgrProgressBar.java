/*
 * Wraps a Swing JProgressBar in an object-manager component, so string attributes from set, get
 * and xmlSet map onto the bar's range, value, orientation, label and painting flags. Each property
 * has a string overload that parses or maps the text and a typed overload that calls the bar.
 * Getters also come in pairs: the overload taking an unused boolean returns the text form that get
 * hands back. Unknown attributes pass to ObjMgrJComponent.
 */
package pdc.objmgr;

import javax.swing.JProgressBar;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrProgressBar extends ObjMgrJComponent {
    /**
     * Assigned by createObject from the constructor; the typed setters and getters use it without
     * a check.
     */
    JProgressBar _bar = null;

    public ObjMgrProgressBar(RootObjMgrInterface mgr, String holdername, String name){
	super(mgr,holdername,name);

	Object obj = createObject(null);
	setObject(obj);
    }

    public String getType(){
	return("ObjMgrProgressBar");
    }

    /**
     * Create the internal ProgressBar
     */
    protected Object createObject(Properties props){
	_bar = new JProgressBar();
	return(_bar);
    }

    /**
     * Additional objects can not be added to this object.
     */
    public void sdkadd(Object obj, Properties attributes){
	System.out.println(getName()+" "+getType()+" can not have children");
    }

    public int set(String attribute, String value, Properties attributes) {
        // Names are matched case-sensitively. Handled attributes return 1 even when the value is
        // null or fails to parse, while a null attribute and unknown names return the superclass
        // result.
        int ret = 0;

        if ( attribute == null ){
            ret = super.set(attribute, value, attributes);
        } else if ( attribute.equals("maximum") ){
            ret = 1;
            if ( _bar != null && value != null ){
                setMaximum(value);
            }
        } else if ( attribute.equals("minimum") ){
            ret = 1;
            if ( _bar != null && value != null ){
                setMinimum(value);
            }
        } else if ( attribute.equals("orientation") ){
            ret = 1;
            if ( _bar != null && value != null ){
                setOrientation(value);
            }
        } else if ( attribute.equals("string") ){
            ret = 1;
            if ( _bar != null && value != null ){
                setString(value);
            }
        } else if ( attribute.equals("stringpainted") ){
            ret = 1;
            if ( _bar != null && value != null ){
                setStringPainted(value);
            }
        } else if ( attribute.equals("borderpainted") ){
            ret = 1;
            if ( _bar != null && value != null ){
                setBorderPainted(value);
            }
        } else if ( attribute.equals("value") ){
            ret = 1;
            if ( _bar != null && value != null ){
                setValue(value);
            }
        } else {
            ret = super.set(attribute, value, attributes);
        }

        return(ret);
    }

    public void setMaximum(String value){
	try {
	    // Text that is not an integer is caught and ignored, so the maximum keeps its old value;
	    // the same holds for setMinimum.
	    int max = Integer.parseInt(value);
	    setMaximum(max);
	} catch (Exception x){}
    }

    public void setMaximum(int max){
	_bar.setMaximum(max);
    }

    public void setMinimum(String value){
	try {
	    int min = Integer.parseInt(value);
	    setMinimum(min);
	} catch (Exception x){}
    }

    public void setMinimum(int min){
	_bar.setMinimum(min);
    }

    public void setOrientation(String value){
	if ( value != null ){
	    // Only the exact text "VERTICAL" selects vertical; anything else, including "vertical",
	    // gives horizontal.
	    int o = value.equals("VERTICAL") ? JProgressBar.VERTICAL : JProgressBar.HORIZONTAL;
	    setOrientation(o);
	}
    }

    public void setOrientation(int o){
	_bar.setOrientation(o);
    }

    public void setString(String value){
	_bar.setString(value);
    }

    public void setStringPainted(String value){
	if ( value != null ){
	    // Only the exact lowercase "true" enables painting; for example, "TRUE" or "yes" turn it
	    // off. setBorderPainted applies the same rule.
	    boolean paint = value.equals("true");
	    setStringPainted(paint);
	}
    }

    public void setStringPainted(boolean paint){
	_bar.setStringPainted(paint);
    }

    public void setBorderPainted(String value){
	if ( value != null ){
	    boolean paint = value.equals("true");
	    setBorderPainted(paint);
	}
    }

    public void setBorderPainted(boolean paint){
	_bar.setBorderPainted(paint);
    }

    /**
     * Set the value; a leading '+' or '-' steps the current value by one.
     */
    public void setValue(String str){
	// With the bar at 40, both "+" and "+5" give 41, because only the first character is checked;
	// "-" gives 39 and "25" sets 25. An empty string fails at charAt and unparsable text fails at
	// parseInt; both are caught, leaving the value unchanged.
	int value = 0;
	if ( str != null ){
	    try {
		if ( str.charAt(0) == '+' ){
		    value = _bar.getValue();
		    value++;
		} else if ( str.charAt(0) == '-' ){
		    value = _bar.getValue();
		    value--;
		} else {
		    value = Integer.parseInt(str);
		}
		setValue(value);
	    } catch (Exception x){}
	}
    }

    public void setValue(int value){
	_bar.setValue(value);
    }

    public String get(String attr, Properties attributes) {
        String value = null;

        if ( attr != null ){
            if ( attr.equals("maximum") ){
                value = "" + getMaximum();
            } else if ( attr.equals("minimum") ){
                value = "" + getMinimum();
            } else if ( attr.equals("orientation") ){
                // Text forms come from the overloads with the unused boolean argument.
                // percentcomplete is the bar's fraction from 0.0 to 1.0, so a bar from 0 to 100 at
                // 50 reports "0.5".
                value = getOrientation(true);
            } else if ( attr.equals("percentcomplete") ){
                value = getPercentComplete(true);
            } else if ( attr.equals("string") ){
                value = getString();
            } else if ( attr.equals("value") ){
                value = getValue(true);
            } else if ( attr.equals("borderpainted") ){
                value = isBorderPainted(true);
            } else if ( attr.equals("stringpainted") ){
                value = isStringPainted(true);
            } else {
                value = super.get(attr, attributes);
            }
        }
        // A null attribute returns null without consulting the superclass.
        return(value);
    }

    public String getMaximum(boolean dummy){
	return(""+_bar.getMaximum());
    }

    public int getMaximum(){
	return(_bar.getMaximum());
    }

    public String getMinimum(boolean dummy){
	return(""+_bar.getMinimum());
    }

    public int getMinimum(){
	return(_bar.getMinimum());
    }

    public String getOrientation(boolean dummy){
	return(_bar.getOrientation() == JProgressBar.VERTICAL ? "VERTICAL" : "HORIZONTAL");
    }

    public int getOrientation(){
	return(_bar.getOrientation());
    }

    public String getPercentComplete(boolean dummy){
	return(""+_bar.getPercentComplete());
    }

    public double getPercentComplete(){
	return(_bar.getPercentComplete());
    }

    public String getString(){
	return(_bar.getString());
    }

    public String getValue(boolean dummy){
	return(""+_bar.getValue());
    }

    public int getValue(){
	return(_bar.getValue());
    }

    public String isBorderPainted(boolean dummy){
	return(""+_bar.isBorderPainted());
    }

    public boolean isBorderPainted(){
	return(_bar.isBorderPainted());
    }

    public String isStringPainted(boolean dummy){
	return(""+_bar.isStringPainted());
    }

    public boolean isStringPainted(){
	return(_bar.isStringPainted());
    }

    /**
     * Execute a function specific to this object.
     */
    public int func(String name, Properties attrs){
	return(super.func(name, attrs));
    }

    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException{
	XmlConfigure xmlObject = this;

	// These seven attributes go through set, so XML configuration uses the same parsing rules, and
	// this object is returned.
	if ( attribute.equals("borderpainted") ||
             attribute.equals("stringpainted") ||
             attribute.equals("maximum") ||
             attribute.equals("minimum") ||
             attribute.equals("orientation") ||
             attribute.equals("string") ||
	     attribute.equals("value") ){
	    set(attribute, value, attributes);
	} else {		
	    xmlObject = super.xmlSet(attribute, value, fullname, attributes);
	}
		
	return(xmlObject);
    }
}
