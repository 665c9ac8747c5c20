/*
 * An expression evaluator that maps the words true and false to themselves and looks up every
 * other variable through the parameter's named sources, giving null without a parameter.
 */
package pdc.objmgr;

import pdc.utils.DefaultExpression;

public class ObjMgrExpression extends DefaultExpression
{
    ObjMgrEventParm _param = null;
    public ObjMgrExpression(ObjMgrEventParm param)
    {
        _param = param;
    }

    protected String getVariableTranslation(String var)
    {
        String val = null;
        if ( var != null && var.equalsIgnoreCase("true") )
            val = "true";
        else
        if ( var != null && var.equalsIgnoreCase("false") )
            val = "false";
        else
        if ( _param != null )
        {
            val = _param.getAttribute(var);
        } //if

        return val;
    } //getVariableTranslation
} //ObjMgrExpression
