package pdc.objmgr;

import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * This class construct <canvas />
 *
 * There are methods to set path of an SVG file that
 * the canvas will load in it.
 *
 * <br><br><table border="3">
 * <tr>
 *     <td>Attribute Name</td>
 *     <td>DataType</td>
 *     <td>Read</td>
 *     <td>Write</td>
 *     <td>Comment</td>
 * </tr>
 * <tr>
 *     <td> svgfilename    </td>
 *     <td> String        </td>
 *     <td> y             </td>
 *     <td> y             </td>
 *     <td> Xml name:<br> svgfile </td>
 * </tr>
 * </table>
 *
 */
public class ObjMgrSVGCanvas extends ObjMgrComponent
{

    /**
     * The filename is held by the SVGCanvas, not by this field; setSvgfilename and getSvgfilename
     * go straight to _svgcanvas.
     */
    String _svgfilename=null;
    int _svgstart=0;

    /**
     * The default canvas size is 400 x 300; "canvaswidth" and "canvasheight" replace it and push
     * the new value to the SVGCanvas at once.
     */
    int _canvasWidth=400;
    int _canvasHeight=300;

    int _canvas_sc_x=1;         // default no scale
    int _canvas_sc_y=1;         // default no scale
    SVGCanvas _svgcanvas=null;
    /**
     * The scale factors are stored only here and reach the SVGCanvas on the next paint(). Click
     * hit testing divides by them to map a screen point back to SVG coordinates.
     */
    float _scalewidth=1f;       // fraction to scale x axis of svg bitmap. 1=no 2=2x..
    float _scaleheight=1f;      // fraction to scale y axis of svg bitmap. 1=no 2=2x..

    /**
     * constructor
     *
     * @param mgr parent manager director
     * @param holdername parent name in the naming space
     * @param name name of this menu item in the naming space
     */
    public ObjMgrSVGCanvas( RootObjMgrInterface mgr, String holdername, String name ) {
        super( mgr, holdername, name );
        // createObject runs right after super() so _svgcanvas is non-null before any set, get or
        // paint call dereferences it.
        Object obj=createObject(null);
        setObject(obj);
    }

    /**
     * Method to return type of this Object
     *
     * @return string of "ObjMgrSVGCanvas".
     */
    public String getType() {
        return "ObjMgrSVGCanvas";
    }

    /**
     * Method to get reference to the SVG (SWING Object)
     * component
     */
    public SVGCanvas getSVGCanvas() {
        return _svgcanvas;
    }

    /**
     * Method to return type of this Object
     *
     * @return string of "ObjMgrSVGCanvas".
     */
    public String getClassName() {
        return "ObjMgrSVGCanvas";
    }

    /**
     * Method to construct Swing SVGCanvas component
     *
     * @return just created java component
     */
    protected Object createObject( Properties attributes ) {
        // The reference is kept in _svgcanvas as well as returned, because every accessor in this
        // class goes through that field.
        _svgcanvas = new SVGCanvas();
        return _svgcanvas;
    }

    /**
     * Method to handle add() command
     *
     * This is not supported by ObjMgrSVGCanvas. An ObjMgrSVGCanvas must be add
     * to a container (such as ObjMgrBorderLayout.
     *
     * @param obj java object reference to be added
     * @param attributes not used
     */
    public void sdkadd(Object obj, Properties attributes ) {
        // Children are refused: the object is only logged and never attached.
        System.out.println(getName()+" "+getType()+" can not have children");
    }

    /**
     * Set the "svgfile" variable to complete filename of file to be loaded into parent SVGCanvas

     * @param name complete path filename to load into parent SVGCanvas.
     */
    public void setSvgfilename( String name ) {
        _svgcanvas.setSvgfilename( name );
    }

    /**
     * Get current path filename string that was previously set to be loaded into parent SVGCanvas

     * @return String. Complete path filename to load into parent SVGCanvas.
     */
    public String getSvgfilename() {
        return _svgcanvas.getSvgfilename();
    }

    /**
     * Repaint the parent SVGCanvas item
     *
     * Applies the current scale factors to the SVGCanvas and repaints it.
     */
    public void paint() {
        // The scale is pushed before the repaint so the redraw uses the factors set most recently.
        _svgcanvas.setSvgScale(_scalewidth,_scaleheight);
        _svgcanvas.addNotify();
        _svgcanvas.repaint();
    }

    /**
     * Method to "repaint" Swing java component
     *
     * This forces reloading of the svgfile data into
     * parent component
     */

    public void repaint() {
        // "paint" and "repaint" take the same path, so both apply the current scale before
        // redrawing.
        paint();
    }

    /**
     * Event properties are built only when _components is non-empty; otherwise each matching event
     * fires with null props.
     */
    public void mouseClicked( MouseEvent e ) {
        Properties props=null;
        if ( _components.size() > 0 ) {
            props = new Properties();
            convertMouseEvent( e, props );
            if ( getComponent() != null ) {
                props.put( "eventsource", getComponent() );
            }
        }

        // Subtypes of the form "clicked x:y:w:h" fire only when the scaled
        // click point lies inside that rectangle.
        for ( int i=0; i<_mouse.size(); i++ ) {
            ObjMgrEvent event = (ObjMgrEvent) _mouse.elementAt(i);
            String subtype=event.getEventSubtype();


            if ( subtype.indexOf("clicked") >-1) {
                // The subtype text after the first seven characters is split on ':' and space into
                // x, y, w, h. For example, "clicked 10:20:30:40" gives x 10..40 and y 20..60.
                // A subtype with no rectangle fires on every click. One to three tokens throws
                // NoSuchElementException, and a non-numeric token throws NumberFormatException.
                String stmp=event.getEventSubtype().substring(7);
                StringTokenizer t = new StringTokenizer(stmp,": ");
                if (!t.hasMoreTokens()) {
                    event.event(props);
                    continue;
                }
                String s=null;
                int six=0;
                int siy=0;
                int eix=0;
                int eiy=0;
                int w=0,h=0;
                for (int j=0; j<4; j++) {
                    s=t.nextToken();
                    if(s!=null && j==0) six=new Integer(s).intValue();
                    if(s!=null && j==1) siy=new Integer(s).intValue();
                    if(s!=null && j==2) w=  new Integer(s).intValue();
                    if(s!=null && j==3) h=  new Integer(s).intValue();
                }
                // The end corner is the start corner plus width and height.
                eix=six+w;
                eiy=siy+h;

                _svgcanvas.getSize();
                System.out.println("MouseEvent x:"+e.getX()+" y:"+e.getY());
                System.out.println("     Scale x:"+_scalewidth+" y:"+_scaleheight);
                System.out.println("     Event x:"+(int)(e.getX()/_scalewidth)+" y:"+(int)(e.getY()/_scaleheight));
                System.out.println(""+six+" "+siy+" "+eix+" "+eiy);


                // All four bounds are strict, so a click exactly on an edge does not fire. With a
                // scale of 2, a click at x=100 is tested as x=50.
                if (six < (int)(e.getX()/_scalewidth)  && (int)(e.getX()/_scalewidth) < eix &&(int)
                        (e.getY()/_scaleheight) > siy && (int)(e.getY()/_scaleheight) <eiy       ) {

                    System.out.println("Check OK send event");
                    // Each matching rectangle fires on its own, so overlapping rectangles all fire
                    // for one click.
                    event.event(props);
                }
            }
        }
    }


    /**
     * Method to handle command <function /> tag.
     *
     * Valid functions are
     * <li>paint()
     * <li>repaint()
     *
     * @param name a String with Menu commands that are valid as <function> parameters
     * @param attrs attributes from command
     * @return 1 for succesfully handled
     */
    public int func(String name, Properties attrs ) {
        // Only a null name returns 0; unknown names return whatever the superclass gives.
        int ret=1;
        if ( name != null ) {
            if ( name.equals("paint") ) {
                paint();
            } else if ( name.equals("repaint") ) {
                repaint();
            } else {
                ret = super.func(name, attrs);
            }
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * <set /> function to handle "svgfile", "scalewidth", "scaleheight", "canvaswidth", "canvasheight".
     *
     * <svgfile> sets the full path filename of a SVG file that
     * the loaded at paint time.
     *
     * <scalewidth> sets the amount of scaling of the x axis of an SVG bitmap.
     * Values includes fractions to shrink. Value of 2 doubles scale of X axis.
     * Value of .5 shrinks scale of X by 2.
     *
     * <scaleheight> sets the amount of scaling of the Y axis of an SVG bitmap.
     * Values includes fractions to shrink. Value of 2 doubles scale of Y axis.
     * Value of .5 shrinks scale of Y by 2.
     *
     * <canvaswidth> value of integer to set initial width of canvas.
     *
     * <canvasheight> value of integer to set initial height of canvas.
     *
     *
     * @param attribute name of attribute to be set
     * @param value String value to be used for assignment.
     * @param values not used
     * @return 1 to indicate command is handled
     */
    public int set( String attribute, String value, Properties values ) {
        // A null attribute goes straight to the superclass. Numeric values that cannot be parsed
        // throw NumberFormatException to the caller.
        int ret=1;
        if ( attribute == null ) {
            ret = super.set( attribute, value, values );
        } else if ( attribute.equals("svgfile") ) {
            setSvgfilename( value );
        } else if ( attribute.equals("paint") ) {
            paint();
        } else if ( attribute.equals("repaint") ) {
            repaint();
        } else if ( attribute.equals("scalewidth") ) {
            // The new scale is not shown until the next paint or repaint.
            _scalewidth=new Float(value).floatValue();
        } else if ( attribute.equals("scaleheight") ) {
            _scaleheight=new Float(value).floatValue();
        } else if ( attribute.equals("canvaswidth") ) {
            // The canvas size is applied to the SVGCanvas immediately, unlike the scale factors.
            _canvasWidth=new Integer(value).intValue();
            _svgcanvas.setSvgCanvasWidth(_canvasWidth);
        } else if ( attribute.equals("canvasheight") ) {
            _canvasHeight=new Integer(value).intValue();
            _svgcanvas.setSvgCanvasHeight(_canvasHeight);
        } else {
            ret = super.set( attribute, value, values );
        }
        return ret;
    }

    /**
     * <get /> function to return current value of "svgfilename".
     *
     * @param attribute name of attribute to be get
     * @param attributes
     * @return String value of attribute.
     */
    public String get( String attribute, Properties attributes ) {
        String value=null;
        if ( attribute != null ) {
            // Reading uses the key "svgfilename" while writing uses "svgfile".
            if ( attribute.equals("svgfilename") ) {
                value = getSvgfilename();
            } else {
                value = super.get( attribute, attributes );
            }
        }
        return value;
    }

    /**
     * Method to handle XML <set /> for this object.
     *
     * All valid XML <set> parameters are expected at this level.
     * This SVGCanvas supports the
     * following parameters
     * <li>svgfile
     * <li>paint
     * <li>repaint
     * <li>canvaswidth
     * <li>canvasheight
     *
     * Any parameters that are not handle here will be handle by super classes.
     *
     * @param attribute Attribute to set.
     * @param value String to use to set attribute with
     * @param fullname path + name of this item in XmlConfigure
     * @param attributes not used
     * @return pointer to this object (null if not handled)
     * @exception XmlConfigureException throw if exceptions occurs during processing.
     */
    public XmlConfigure xmlSet( String attribute, String value, String fullname, Properties attributes ) throws XmlConfigureException {
        XmlConfigure xmlObject=this;
        // Only the names listed here are sent to set(). Every other name, including scalewidth and
        // scaleheight, goes to super.xmlSet.
        if ( attribute.equals("svgfile") ) {
             set( attribute, value, attributes );
        } else if ( attribute.equals("paint") ){
             set( attribute, value, attributes );
        } else if ( attribute.equals("repaint") ){
             set( attribute, value, attributes );
        } else if ( attribute.equals("elase") ){
             set( attribute, value, attributes );
        } else if ( attribute.equals("canvaswidth") ) {
             set( attribute, value, attributes );
        } else if ( attribute.equals("canvasheight") ) {
             set( attribute, value, attributes );
        } else {
             xmlObject = super.xmlSet( attribute, value, fullname, attributes );
        }
        return xmlObject;
    }

}
