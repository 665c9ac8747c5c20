/*
 * Treats an event function as a boolean test: isTrue builds attributes from the event properties
 * and returns true only when the resulting "condition" attribute is exactly "true"; execute only
 * prints a message and returns 0.
 */
package pdc.objmgr;

import pdc.utils.Properties;

public class ObjMgrCondition extends ObjMgrEventFunction{
    public ObjMgrCondition(RootObjMgrInterface mgr, ObjMgrInterface holder,
                           String function)
    {
        super(mgr, holder, function);
    }

    public int execute(ObjMgrInterface obj, Properties props)
    {
        System.out.println("ObjMgrCondition.execute. This function should not be called");
        return 0;
    }

    public boolean isTrue(Properties props)
    {
        boolean result = false;
        String str;
        createAttributes(props);
        str = (String) getAttributes().get("condition");
        if (str != null && str.equals("true"))
            result = true;
        return result;
    }
}
