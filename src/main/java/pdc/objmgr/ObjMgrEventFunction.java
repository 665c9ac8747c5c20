/*
 * Describes one function call from an event configuration and delivers it to one or more objmgr
 * objects. XML configuration adds parameters, an optional condition, targets, a break request and
 * a result variable through xmlSet. At run time, execute(props) resolves each target and calls
 * execute(obj, props) on it. That call tests the condition, rebuilds the attribute set from the
 * parameters or the incoming properties, and passes the function name and attributes to obj.func.
 * The result value and the break flag are reset at the start of every execute(obj, props), so they
 * only describe the latest call.
 */
package pdc.objmgr;

import java.util.Enumeration;
import java.util.Vector;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/* ObjMgrEventFunction is a component of an ObjMgrEventTarget. Each ObjMgrEventFunction
contains a function name, optional event parameters, optional targets and an optional conditional.
The parameters are evaluated into the function attributes, then the conditional is checked; if the
conditional is true or non-existant then the function is sent to the object, and the object can do
what ever it wants with the function.
*/
public class ObjMgrEventFunction implements XmlConfigure
{
    ObjMgrInterface _holder = null;
    ObjMgrCondition _condition = null;
    RootObjMgrInterface _mgr = null;
    String _function = null;
    Vector _parms = null;
    Vector _targets = null;
    /**
     * Set from the "result" XML attribute and only handed out by getResultVar; nothing here writes
     * the result into it.
     */
    String _resultVar = null;
    /**
     * Holds the latest func result, or with execute(props) the sum over all targets; zero when
     * nothing was called.
     */
    int _resultValue = 0;
    /**
     * Reused and cleared on every createAttributes call, so each target call sees only the
     * attributes built for it.
     */
    pdc.utils.Properties _attributes = new pdc.utils.Properties();
    /**
     * The configured break request, from the "break" attribute; it reaches _break only when the
     * function is actually called.
     */
    boolean _requestBreak = false;
    /**
     * Read by the owning target after each function to stop its remaining functions.
     */
    boolean _break = false;

    public ObjMgrEventFunction(RootObjMgrInterface mgr, ObjMgrInterface holder, String function)
    {
        _mgr = mgr;
        _holder = holder;
        _function = function;
    } //ObjMgrEventFunction constructor

    public String getFunction()
    {
        return _function;
    } //getFunction

    public String getResultVar()
    {
        return _resultVar;
    } //getResultVar

    /**
     * setResultValue
     *
     * Sets the result that occured during processing
     *
     * Parameters:
     *        value is _resultValue
     */
    public void setResultValue(int value)
    {
        _resultValue = value;
    } //setResultValue

    /**
     * getResultValue
     *
     * gets the result that occured during processing
     *
     * return value is _resultValue
     */
    public int getResultValue()
    {
        return _resultValue;
    } //getResultValue

    public boolean shouldBreak()
    {
        return _break;
    } //shouldBreak

    protected void shouldBreak(boolean b)
    {
        _break = b;
    } //shouldBreak

    protected Properties getAttributes()
    {
        return _attributes;
    } //getAttributes

    /**
     * Appends an existing parameter; duplicates are kept, and each one writes into the attributes
     * in list order.
     */
    ObjMgrEventParm setEventParm(ObjMgrEventParm p)
    {
        if ( _parms == null )
            _parms = new Vector();
        _parms.addElement(p);
        return p;
    } //setEventParm

    /**
     * Creates the parameter list lazily and shares this function's manager and holder with the new
     * parameter.
     */
    ObjMgrEventParm createEventParm(String name)
    {
        if ( _parms == null )
            _parms = new Vector();
        ObjMgrEventParm p = new ObjMgrEventParm(_mgr, _holder, name);
        _parms.addElement(p);
        return p;
    } //createEventParm

    /**
     * With parameters, each one writes its own entries from attrs into _attributes, so only
     * declared values reach the object. Without parameters, every non-null entry of attrs is
     * copied across unchanged. A null attrs with no parameters leaves the set empty.
     */
    public void createAttributes(Properties attrs)
    {
        boolean debug = false;
        _attributes.clear();
        if ( _parms != null )
        {
            for ( int i = 0; i < _parms.size(); i++ )
            {
                ObjMgrEventParm p = (ObjMgrEventParm)_parms.elementAt(i);
                p.setAttributes(attrs, _attributes);
            } //for
        } //if
        else
        {
            if ( attrs != null )
            {
                Enumeration en = attrs.propertyNames();
                while ( en.hasMoreElements() )
                {
                    String nm = (String)en.nextElement();
                    if ( nm != null )
                    {
                        Object v = attrs.get(nm);
                        if ( v != null )
                            _attributes.put(nm, v);
                    } //if
                } //while
            } //if
        } //else
    } //createAttributes

    public void printObject()
    {
        System.out.println("\tFunction: " + _function + " with parms: ");
        if ( _parms != null )
        {
            for ( int i = 0; i < _parms.size(); i++ )
            {
                ObjMgrEventParm p = (ObjMgrEventParm)_parms.elementAt(i);
                p.printObject();
            } //for
        } //if
    } //printObject

    public String toString()
    {
        return "ObjMgrEventFunction. function " + _function + " parms " + _parms + " result var " + _resultVar;
    } //toString

    /**
     * Only one condition is kept; a second "condition" element replaces the first and prints a
     * notice.
     */
    ObjMgrCondition createConditional(String name)
    {
        ObjMgrCondition c = new ObjMgrCondition(_mgr, _holder, name);
        if ( _condition != null )
        {
            System.out.println("The conditional for " + this + " will be changed from " + _condition +
                                " to " + c);
        } //if
        _condition = c;
        return c;
    } //createConditional

    public ObjMgrEventTarget setTarget(ObjMgrEventTarget target)
    {
        if ( _targets == null )
            _targets = new Vector();
        _targets.addElement(target);
        return target;
    } //setTarget

    /**
     * A name starting with "this" is rebased on the holder's name, so with holder "panel" the name
     * "this.ok" becomes "panel.ok". A name starting with "parent" is rebased on the holder's
     * "holder" attribute in the same way.
     */
    public ObjMgrEventTarget createTarget(String name)
    {
        if ( _targets == null )
            _targets = new Vector();
        String nm = name;
        if ( name != null )
        {
            if ( name.startsWith("this") )
            {
                String n = _holder.getName();
                try
                {
                nm = n + name.substring(4);
                }
                catch(Exception x)
                { nm = n; }
            } //if
            else
            if ( name.startsWith("parent") )
            {
                // If the holder has no "holder" attribute, the name is left as written, "parent"
                // prefix included.
                String n = _holder.get("holder", null);
                if ( n != null )
                try
                {
                nm = n + name.substring(6);
                }
                catch(Exception x)
                { nm = n; }
            } //if
        } //if
        ObjMgrEventTarget target = new ObjMgrEventTarget(_mgr, _holder, nm);
        _targets.addElement(target);
        return target;
    } //createTarget

    /**
     * A null object or a false condition skips the call and returns 0. Attributes are built only
     * after the condition passes, so the condition sees the raw props and not the parameter
     * values.
     */
    public int execute(ObjMgrInterface obj, Properties props)
    {
        boolean debug = _mgr.getEventDebug();
        _resultValue = 0;
        shouldBreak(false);
        if ( debug )
            System.out.println("Executing " + this);
        if ( obj != null )
        {
            if ( _condition == null || _condition.isTrue(props) )
            {
                createAttributes(props);
                if ( debug )
                    System.out.println("Calling " + getFunction() + " for object " + obj.getType() + " : " + obj.getName() +
                                        " with parms " + _attributes);
                // The break flag is set before func runs, so it reflects the request even if func
                // itself returns 0.
                shouldBreak(_requestBreak);
                _resultValue = obj.func(getFunction(), _attributes);
            } //if
        } //if
        if ( debug )
            System.out.println("Finishing executing " + this);
        return _resultValue;
    } //execute(obj)

    /**
     * Calls the function once per target, resolving each target at this moment, and returns the
     * sum of the results. For example, results 1, 0 and 2 give 3. A target that resolves to null
     * adds 0. The break flag does not stop this loop.
     */
    public int execute(Properties props)
    {
        _resultValue = 0;
        if ( _targets != null )
        {
            int ret = 0;
            for ( int i = 0; i < _targets.size(); i++ )
            {
                ObjMgrEventTarget t = (ObjMgrEventTarget)_targets.elementAt(i);
                if ( t != null )
                {
                    ret += execute(t.getTarget(), props);
                } //if
            } //for
            _resultValue = ret;
        } //if
        return _resultValue;
    } //execute(props)

    /**
     * Copies the standard properties into the package's Properties as strings before delegating;
     * null attributes are passed on as null.
     */
    public XmlConfigure xmlSet(String attribute, String  value, String fullname, java.util.Properties attributes)
          throws XmlConfigureException
    {
        Properties props = null;
        if ( attributes != null )
        {
            props = new Properties();
            Enumeration en = attributes.propertyNames();
            while ( en.hasMoreElements() )
            {
                String nm = (String)en.nextElement();
                String v = attributes.getProperty(nm);
                props.put(nm, v);
            } //while
        } //if
        return xmlSet(attribute, value, fullname, props);
    } //xmlSet

    /**
     * Child elements return the new parameter, condition or target as the object to configure
     * next; "break", "result" and unknown names return this.
     */
    public XmlConfigure xmlSet(String attribute, String  value, String fullname, Properties attributes)
            throws XmlConfigureException
    {
        XmlConfigure xmlObject = this;

        if ( attribute.equals("param") )
        {
            xmlObject = createEventParm(value);
        }
        else
        if ( attribute.equals("condition") )
        {
            xmlObject = createConditional(value);
        }
        else
        if ( attribute.equals("target") )
        {
            xmlObject = createTarget(value);
        }
        else
        if ( attribute.equals("break") )
        {
            // Any value other than a case-insensitive "true", including null, clears the request.
            _requestBreak = ( value != null && value.equalsIgnoreCase("true" ) );
        }
        else
        if ( attribute.equals("result") )
        {
            _resultVar = value;
        } //if
        return xmlObject;
    } //xmlSet
} //ObjMgrEventFunction
