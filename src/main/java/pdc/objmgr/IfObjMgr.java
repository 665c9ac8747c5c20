package pdc.objmgr;

import java.util.Hashtable;
import java.util.Vector;

import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/*
  Evaluates an expression and fires the events registered for the
  "true" or "false" result.
*/

public class IfObjMgr extends ObjMgr
{
    /**
     * Events are kept per result and fired in registration order.
     */
    Vector 	_true=new Vector();
    Vector 	_false=new Vector();
    Hashtable	_children=new Hashtable();
    ObjMgrExpression _expression;
    String _exprEvaluate=null;

    public IfObjMgr() {
	_obj=createObject(null);
    }

    public String getType()	{ return "IfObjMgr"; }
    protected Object createObject(Properties prop) { _expression=new ObjMgrExpression(null); return _expression; }

    // it can not have children
    public void sdkadd(Object obj, Properties prop) {}

    /**
     * Only the exact, case-sensitive types "true" and "false" are kept. Any other type is logged
     * and dropped.
     */
    public void registerEvent(ObjMgrEvent e) {
	if ( e != null ) {
	    if ( e.getEventType().equals("true")) {
		_true.addElement(e);
	    } else if ( e.getEventType().equals("false")) {
		_false.addElement(e);
	    } else
		System.out.println(getName()+" registerEvent. Event type "+e.getEventType()+" Unknown");
	}
    }

    public void evaluate() {
	String result=_expression.evaluate(_exprEvaluate,false);

	if ( result != null ) {
	    // Every fired event receives null properties.
	    Properties props=null;
	    // A result other than "true" or "false" fires nothing. A null result is only logged.
	    if ( result.equals("true")) {
		for ( int i = 0 ; i < _true.size() ; i++ ) {
		    ObjMgrEvent o=(ObjMgrEvent)_true.elementAt(i);
		    o.event(props);
		}	
	    } else if ( result.equals("false")) {
		for ( int i = 0 ; i < _false.size() ; i++ ) {
		    ObjMgrEvent o=(ObjMgrEvent)_false.elementAt(i);
		    o.event(props);
		}	
	    }
	} else
	    Log.info("Error evaluating the expression "+_exprEvaluate);
    }

    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes)
	throws XmlConfigureException {

	XmlConfigure ret=this;

	// Attributes starting with "source" or "expr" are not forwarded to ObjMgr.xmlSet, and this
	// object is returned for them. An "expr" attribute gives the expression that evaluate uses.
	if ( attribute.startsWith("expr")) {
	    _exprEvaluate=value;
	} else if ( ! attribute.startsWith("source")) {
	    ret=super.xmlSet(attribute, value, fullname, attributes);
	}
	return ret;
    }
}
