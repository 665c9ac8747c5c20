/*
 * Computes one named attribute value for an event function. Source objects are registered by name
 * from XML. When setAttributes runs, event sources take their values from the incoming attributes,
 * and transfer handlers may replace the output properties. The "value" expression is then
 * evaluated by the manager's expression engine, with this object resolving each variable through
 * the source of that name. A non-null result is stored under the parameter's name.
 */
package pdc.objmgr;

import java.util.Enumeration;
import java.util.Hashtable;

import pdc.utils.ExpressionVariableInterface;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrEventParm implements XmlConfigure, ExpressionVariableInterface
{
    ObjMgrInterface _holder = null;
    RootObjMgrInterface _mgr = null;
    String _name = null;
    /**
     * Sources keyed by the XML value that created them; that key is also the variable name used in
     * the expression.
     */
    Hashtable _sources = new Hashtable();
    /**
     * The "value" expression; when null or empty, setAttributes only updates its sources and
     * writes nothing.
     */
    String _expression = null;

    public ObjMgrEventParm(RootObjMgrInterface mgr, ObjMgrInterface holder, String name)
    {
        _mgr = mgr;
        _holder = holder;
        _name = name;
    } //ObjMgrEventParm constructor

    public String getName()
    {
        return _name;
    } //getName

    public String toString()
    {
        String h = _holder != null ? _holder.getName() : "null";
        return "ObjMgrEventParm " + getName() + " holder " + h + " expression " + _expression;
    } //toString

    /**
     * A second source with the same name replaces the first.
     */
    public void setSource(String name, SourceEventObject obj)
    {
        _sources.put(name, obj);
    } //setSource

    /**
     * Returns null when no source has the name, which the expression engine then receives as the
     * variable's value.
     */
    public String getAttribute(String name)
    {
        String value = null;
        SourceEventObject obj = (SourceEventObject)_sources.get(name);
        if ( obj != null )
        {
            value = obj.getValue();
        } //if
        return value;
    } //getAttribute

    /**
     * Writes into props, not attrs. For example, with a source "speed" whose value is "5" and the
     * expression "speed", props gets name=5. Hashtable enumeration order is not fixed, so sources
     * are visited in no set order.
     */
    public void setAttributes(Properties attrs, Properties props)
    {
        Enumeration nm = _sources.elements();

        while (nm.hasMoreElements())
        {
            SourceEventObject obj = (SourceEventObject)nm.nextElement();
            // Only event sources read from attrs. A transfer handler's returned object replaces
            // props for the rest of this method, so the result is stored there. Other source kinds
            // are not touched here.
            if ( obj instanceof SourceEvent )
                obj.setValues(attrs);
            else
            if ( obj instanceof SourceTransferHandler )
                props = ((SourceTransferHandler)obj).getProperties(props);
        } //while
        String value = null;
        if ( _expression != null && _expression.length() > 0 )
        {
            // Passes this object as the variable resolver, so variables are looked up through
            // getVariableTranslation.
            value = _mgr.getExpression().evaluate(_expression, false, this);
            // A null result leaves the property unset and only prints a message.
            if ( value != null )
                props.setProperty(_name, value);
            else
                System.out.println("setAttributes.Error the value is null. Name " + _name + " in expression " + _expression + ".");
        } //if
    } //setAttributes

    public void printObject()
    {
        System.out.println("\t\tParm " + getName() + " sources ");

        Enumeration nm = _sources.elements();

        while (nm.hasMoreElements())
        {
            SourceEventObject obj = (SourceEventObject)nm.nextElement();
            obj.printObject();
        } //while
    } //printObject

    /**
     * Converts the standard properties to the package's Properties, string values only, before
     * delegating.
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
     * Each source element creates its source, registers it under the element's value and returns
     * it for further configuration. "source_switch" and unknown names return this without change.
     */
    public XmlConfigure xmlSet(String attribute, String  value, String fullname, Properties attributes)
            throws XmlConfigureException
    {
        XmlConfigure xmlObject = this;

        if ( attribute.equals("source_objmgr") )
        {
            SourceObjMgr m = new SourceObjMgr(_mgr, _holder, value);
            setSource(value, m);
            xmlObject = m;
        }
        else
        if ( attribute.equals("source_event") )
        {
            SourceEvent c = new SourceEvent(_mgr, _holder, value);
            setSource(value, c);
            xmlObject = c;
        }
        else
        if ( attribute.equals("source_const") )
        {
            SourceConstant c = new SourceConstant(_mgr, _holder, value);
            setSource(value, c);
            xmlObject = c;
        }
        else
        if ( attribute.equals("source_attribs") )
        {
            SourceAttribs c = new SourceAttribs(_mgr, _holder, value);
            setSource(value, c);
            xmlObject = c;
        }
        else
        if ( attribute.equals("source_switch") )
        {
            // source_switch is accepted but ignored
        }
        else
        if ( attribute.equals("source_transferhandler") )
        {
            SourceTransferHandler sth = new SourceTransferHandler(_mgr, _holder, value);
            setSource(value, sth);
            xmlObject = sth;
        }
        else
        if ( attribute.equals("value") )
        {
            _expression = value;
        }
        return xmlObject;
    } //xmlSet

    // Implement ExpressionVariableInterface

    @Override
    public String getVariableTranslation(String var)
    {
        // The literals true and false match in any case and map to lowercase, so a source with
        // either name can never be reached.
        String value = null;
        if ( var != null && var.equalsIgnoreCase("true") )
            value = "true";
        else
        if ( var != null && var.equalsIgnoreCase("false") )
            value = "false";
        else
            value = getAttribute(var);
        return value;
    } //getVariableTranslation
} //ObjMgrEventParm
