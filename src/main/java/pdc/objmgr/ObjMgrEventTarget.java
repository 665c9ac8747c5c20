/*
 * Sends an event to one named objmgr object by running its function list in order. The target
 * object is looked up by name when constructed and again whenever it is missing, undefined, or the
 * name contains variables that the holder converts. sendEvent tests the optional condition, then
 * calls execute on each function, stopping early when a function reports a break. Exceptions
 * during delivery are caught and printed, so a failing event never reaches the caller.
 */
package pdc.objmgr;

import java.util.Enumeration;
import java.util.Vector;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/* Each ObjMgrEventTarget references the objmgr object that will receive the function calls.
It contains a list of functions to be executed on that objmgr, and an optional
conditional that prevents the functions from being executed if the condition
is not met.
*/
public class ObjMgrEventTarget implements XmlConfigure
{
    ObjMgrInterface _holder = null;
    ObjMgrInterface _target = null;
    String _name = null;
    RootObjMgrInterface _mgr = null;
    /**
     * Becomes true once the holder's variable conversion changes the name, and from then on the
     * target is looked up again on every send.
     */
    boolean _vars = false;
    Vector _functions = null;
    ObjMgrCondition _condition = null;
    /**
     * Set from the "break" attribute and copied into _break after each function run.
     */
    boolean _requestBreak = false;
    boolean _break = false;

    public ObjMgrEventTarget(RootObjMgrInterface mgr, ObjMgrInterface h, String name)
    {
        _mgr = mgr;
        _holder = h;
        _name = name;
        // This first lookup uses the raw name without variable conversion.
        if ( _mgr != null )
            _target = _mgr.getObjMgr(name);
    } //ObjMgrEventTarget constructor

    public String toString()
    {
        int fs = 0;
        if ( _functions != null )
            fs = _functions.size();
        return "Target with name " + _name + " target " + _target + " functions " + fs;
    } //toString

    public String getName()
    {
        return _name;
    } //getName

    /**
     * Returns 1 and adds a function only for the "function" name; every other name returns 0 and
     * is ignored.
     */
    public int set(String name, String value, Properties values)
    {
        int ret = 0;
        if ( name != null && name.equals("function") )
        {
            ret = 1;
            createFunction(value);
        } //if
        return ret;
    } //set

    ObjMgrEventFunction setFunction(ObjMgrEventFunction f)
    {
        if ( _functions == null )
            _functions = new Vector();
        _functions.addElement(f);
        return f;
    } //setFunction

    ObjMgrEventFunction createFunction(String name)
    {
        if ( _functions == null )
            _functions = new Vector();
        ObjMgrEventFunction f = new ObjMgrEventFunction(_mgr, _holder, name);
        _functions.addElement(f);
        return f;
    } //createFunction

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

    public void shouldBreak(boolean b)
    {
        _break = b;
    } //shouldBreak

    public boolean shouldBreak()
    {
        return _break;
    } //shouldBreak

    /**
     * Resolves the target, then runs the functions in list order with the same props. For example,
     * with functions a, b, c where b was configured with break=true, a and b run and c is skipped.
     */
    public void sendEvent(Properties props)
    {
        try
        {
        int retvalue = 0;
        shouldBreak(false);
        // An undefined object is dropped, forcing a fresh lookup by name below.
        if ( _target != null && !_target.isDefined() )
            _target = null;
        // With no manager and no variables, a missing target stays null and the event is reported
        // as undeliverable.
        if ( (_target == null && _mgr != null) || _vars )
        {
            String nm = _name;
            if ( _holder != null )
            {
                nm = _holder.convertVariables(_name);
                if ( !nm.equals(_name) )
                    _vars = true;
            } //if
            _target = _mgr.getObjMgr(nm);
        } //if
        if ( _target != null )
        {
            // A false condition skips every function silently, unlike a missing target.
            if ( _condition == null || _condition.isTrue(props) )
            {
                int size = 0;
                if ( _functions != null )
                    size = _functions.size();
                for ( int i = 0; i < size; i++ )
                {
                    ObjMgrEventFunction f = (ObjMgrEventFunction)_functions.elementAt(i);
                    f.execute(_target, props);
                    // The target's own break flag is set here but does not end the loop; only the
                    // function's flag does.
                    shouldBreak(_requestBreak);
                    // Stops as soon as a function that was actually called had its break request
                    // set.
                    if ( f.shouldBreak() )
                        break;
                } //for
            } //if
        } //if
        else
        {
            // Prints the unresolved name and the function list when no object can be found.
            System.out.println("Event can not be delivered, the object " + _name + " was not found. " +
                          "With functions ");
            printObject();
        } //else
        }
        catch(Exception e)
        {
            System.out.println("*** OMEventTarget " + this + " sendEvent error " + e);
        } 
    } //sendEvent

    /**
     * Follows the same lookup rules as sendEvent, so ObjMgrEventFunction.execute(props) resolves
     * targets at call time.
     */
    public ObjMgrInterface getTarget()
    {
        if ( _target != null && !_target.isDefined() )
            _target = null;
        if ( (_target == null && _mgr != null) || _vars )
        {
            String nm = _name;
            if ( _holder != null )
            {
                nm = _holder.convertVariables(_name);
                if ( !nm.equals(_name) )
                    _vars = true;
            } //if
            _target = _mgr.getObjMgr(nm);
        } //if
        return _target;
    } //getTarget

    public void printObject()
    {
        System.out.println("Target: " + ((_target != null) ? _target.getName() : "**" + _name) + " with functions: ");
        int size = 0;
        if ( _functions != null )
            size = _functions.size();
        for ( int i = 0; i < size; i++ )
        {
            ObjMgrEventFunction f = (ObjMgrEventFunction)_functions.elementAt(i);
            f.printObject();
        } //for
    } //printObject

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
     * "function" and "condition" return the new child to configure; "break" returns this after
     * printing the new setting.
     */
    public XmlConfigure xmlSet(String attribute, String  value, String fullname, Properties attributes)
            throws XmlConfigureException
    {
        XmlConfigure xmlObject = this;

        if ( attribute.equals("function") )
        {
            xmlObject = createFunction(value);
        }
        else
        if ( attribute.equals("condition") )
        {
            xmlObject = createConditional(value);
        }
        else
        if ( attribute.equals("break") )
        {
            // Any value other than a case-insensitive "true", including null, turns the request
            // off.
            _requestBreak = ( value != null && value.equalsIgnoreCase("true" ) );
            System.out.println(toString() + " setting request break to " + _requestBreak);
        } //if
        return xmlObject;
    } //xmlSet
} //ObjMgrEventTarget
