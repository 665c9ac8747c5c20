package pdc.objmgr;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * This class implements JScrollPane which can grow and shink is size based on
 * component size or amount space available.
 *
 * <br><br><table border="3">
 * <tr>
 *     <td>Attribute Name</td>
 *     <td>DataType</td>
 *     <td>Read</td>
 *     <td>Write</td>
 *     <td>Comment</td>
 * </tr>
 *
 * <tr>
 *     <td> LayoutManager </td>
 *     <td> ObjMgrLayoutManager </td>
 *     <td> y </td>
 *     <td> y </td>
 *     <td> Inherited from base class </td>
 * </tr>
 * 
 * <tr>
 *     <td> vscrollbarpolicy</td>
 *     <td> String </td>
 *     <td> y </td>
 *     <td> y </td>
 *     <td> VERTICAL valid values are AS_NEEDED, NEVER, ALWAYS </td>
 * </tr>
 * 
 * <tr>
 *     <td> hscrollbarpolicy</td>
 *     <td> String </td>
 *     <td> y </td>
 *     <td> y </td>
 *     <td> HORIZONTAL valid values are AS_NEEDED, NEVER, ALWAYS </td>
 * </tr>
 * 
 * </table>
 *
 */

public class ObjMgrScrollPane extends ObjMgrJComponent {

   /**
    * Created once in the constructor; every setter relies on it being non-null.
    */
   JScrollPane _scrollpane = null;

   /**
     * Create an instance of ObjMgrScrollPane
     *
     */
    public ObjMgrScrollPane( RootObjMgrInterface mgr, String holdername, String name ) {
        super( mgr, holdername, name );
        // createObject must follow super() so _scrollpane exists before any set or add call.
        Object obj=createObject(null);
	setObject(obj);
    }

    /** 
     * Method to return type of this Object
     * 
     * @return string of "ObjMgrScrollPane".
     */ 
    public String getType() {
        return "ObjMgrScrollPane";
    } 

    /**
     * Method to create ScrollPane.
     *
     * @param attributes not used
     *
     * @return a new created Swing ScrollPane
     */
    protected Object createObject( Properties attributes ) {
        _scrollpane = new JScrollPane();
        return _scrollpane;
    }
 
    /**
     * Method to handle add() command
     *
     * We expect to have this add command to get an child ViewPort
     *
     * @param obj SWING object instance to be add to component
     * @param attributes optional Attributes (probably not used).
     */
    public void sdkadd(Object obj, Properties attributes ) {
        // A component becomes the viewport view and replaces any earlier one, so the pane shows a
        // single child. The instanceof test also rejects null.
        if (obj != null && obj instanceof Component) {
            _scrollpane.setViewportView((Component) obj);
        } else {
            // Anything that is not a Component is only logged.
            System.out.println("ObjMgrScrollPane.sdkadd Error. the given object is not a Menu "+obj);
        }
    }

    /**
     * <set /> function to handle set command
     *
     * <layout> set the layout parameter with value
     *
     * @param name name of variable to set.
     * @param value string to assign to variable
     * @param attributes not used
     * @return 1 if set is performed or 0 if operation is not supported
     */
    public int set( String name, String value, Properties attributes ) {
        int ret=0;
        if ( name == null ) {
             ret = super.set( name, value, attributes );
        } else if ( name.equals("layout") ) {
            // The layout is taken from the attributes; the value string is ignored.
            ret=1;
            setLayout( attributes );
        } else if ( name.equals("vscrollbarpolicy") ) {
            // Policy names are case-sensitive. An unrecognised name leaves the policy unchanged
            // but still returns 1, and a null value throws NullPointerException.
            ret=1;
            if ( value.equals("AS_NEEDED") ) {
                _scrollpane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            } else if ( value.equals("NEVER") ) {
                _scrollpane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
            } else if ( value.equals("ALWAYS") ) {
                _scrollpane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            }
        } else if ( name.equals("hscrollbarpolicy") ) {
            ret=1;
            if ( value.equals("AS_NEEDED") ) {
                _scrollpane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            } else if ( value.equals("NEVER") ) {
                _scrollpane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            } else if ( value.equals("ALWAYS") ) {
                _scrollpane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            }
        } else {
            ret = super.set( name, value, attributes );
        }
        return ret;
    }

    /**
     * Method to assign the Swing layout
     *
     * @param layout layout to use for laying out objects in scrollpane.
     */
    public void setLayout( LayoutManager layout ) {
        // JScrollPane.setLayout rejects any layout that is not a ScrollPaneLayout with a
        // ClassCastException. That exception is swallowed here, so such a layout is silently
        // ignored.
        try {
            _scrollpane.setLayout( layout );
        } catch(Exception e) {
        }

    }

    /**
     * Method to get value of a variable
     *
     * @param name name of variable to retrieve.
     * @param attributes not used
     * @return String value of variable
     */
    public String get( String name, Properties attributes ) {
        // Returns null for every name; nothing is delegated to the superclass.
        return null;
    }

    /**
     * Method to handle XML <set /> for this object.
     *
     * All valid XML <set> parameters are expected at this level.
     * This ScrollPanel supports the
     * following parameters:
     * <li>layout
     *
     *
     * Any parameters that are not handle here will be handle by super classes.
     *
     * @param attribute Attribute to set.
     * @param value String to use to set attribute with
     * @param fullname path + name of this item in XmlConfigure (not used)
     * @param attributes not used
     * @return pointer to this object (null if not handled)
     * @exception XmlConfigureException throw if exceptions occurs during processing.
     */
    public XmlConfigure xmlSet( String attribute, String value, String fullname, Properties attributes ) throws XmlConfigureException {
         XmlConfigure xmlObject=this;
         // Only "layout" is handled here. The scrollbar policies reach set() only through the
         // superclass or direct calls.
         if ( attribute.equals("layout") ){
              set( attribute, value, attributes );
         } else {
              xmlObject = super.xmlSet( attribute, value, fullname, attributes );
         }
         return xmlObject;
    }

}
