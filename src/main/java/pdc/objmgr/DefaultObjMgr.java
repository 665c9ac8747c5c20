package pdc.objmgr;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/** Internal default & do nothing class.
*/
class DefaultObjMgr extends ObjMgr
{
    /**
     * Placeholder manager: it creates no objects and ignores added objects and configuration.
     */
    public DefaultObjMgr()
    {
    }

    public String getType()
    {
	return "DefaultObjMgr";
    }

    protected Object createObject(Properties attributes)
    {
	// Always null, so no object is ever created through this manager.
	return null;
    }

    public void sdkadd(Object obj,  Properties attr)
    {
    }

    /** Sets any discoverable configuration for this object
    * Currently does not do anything.
    * @param attribute Ignored
    * @param value Ignored
    * @param fullname Ignored
    * @param attributes Ignored
    * @return This object
    */
    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes)
	    throws XmlConfigureException
    {
	return this;
    }

}
