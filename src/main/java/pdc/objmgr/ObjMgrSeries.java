package pdc.objmgr;

import java.util.Hashtable;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * Class is a collection of a series that will handle an array of X/Y data. The resource
 * used to get a series is referenced by "Factory name" "CDS name" and "ResourceSpec".
 * "Factor name" is the "key" used to find and call a class that knows how to build
 * and handles queuing and receiving this series data. The CDS name is the
 * instance name in the factory. And the ResourceSpec is the details needed
 * by the implementation to determin where and how to get the object instance to
 * be used. The Property is the property that will be used to get X/Y data for
 * this Series from.
 * 
 *Note:
 * Series and CDS objects have the same 
 *concept. Having a separate class and interface to the CDS gives both
 *an easier interface and a more defined view. Having SeriesEx which
 *is derived from Series, is a class that takes 3 vectors and creates
 * an instance for each set of those vectors. This makes a very easy and
 * generic base for CDS types of ObjMgr objects.
 * 
 * Example:
 * <series cds="CDS-10" factoryname="cca" resourcespec="_b_Tv_Acorn_Temperatures.json"  property="data" />
 * <Series cds="CDS-11" factoryname="builtin" resourcespec="lfilin_j-Z27_2_j-Z28" property="value" cdsrow="0" cdscol="1"/>
 * 
 * Supported parameters are expected at this level.
 * This Series supports:
 * <li>legend Add a legend to this series.
 * <li>cds The reference to CDS item
 * <li>resourcespec the resourcespec used to resolve the external source
 * <li>property the property to get this series values from
 * <li>cdsrow the row this series values will be returned in if reference CDS is an array
 * <li>cdscol the column this series values will be returned in if reference CDS is and array
 * <li>factoryname the instance key of an implementation used to resolve series.
 * <li>interval the call interval
 *
 * Attribute definitions:
 *  "cds" (string) as defined by CDS interface
 *  "resourcespec" (string) as defined by CDS interface
 *  "property" (string) as defined by CDS interface
 *  "cdsrow" integer as defined by CDS interface
 *  "cdscol" integer as defined by CDS interface
 *
 * Attribute definitions need by ObjMgrSeries not possible in the CDS interface
 *  "legend" (string) Optional.
 *
 */

public class ObjMgrSeries extends ObjMgr {

    /**
     * Every value is kept as the raw string given, including row and column; nothing is parsed
     * except the interval.
     */
    String _legend;
    String _cdsName;
    String _factoryname = null;
    String _resourceSpec;
    String _propertyName;
    String _cdsRow;
    String _cdsCol;
    int    _interval = 1;
    /**
     * _series, _name and _mgr are filled only by the two-argument wrapper constructor.
     */
    ObjMgrInterface _series = null;
    String _name=null;
    RootObjMgrInterface _mgr=null;
    /**
     * Mirrors each recognised attribute under a flat key. Note that "cds" is stored as "cdsname",
     * and the interval is not mirrored.
     */
    Hashtable _seriesProps = new Hashtable();

    /**
     * Constructor that create an instance of ObjMgrSeries with given Manager
     *
     * @param mgr ObjMgr which creates/handles all objects
     * @param holdername holder (parent) name that is used for constructing the hierarchic name
     * @param name name of this object
     */
    public ObjMgrSeries( RootObjMgrInterface mgr, String holdername, String name ) {
        super( mgr, holdername, name );
        // createObject returns this, so the managed object is the series itself.
        Object obj=createObject(null);
        setObject(obj);
    }

    /**
     * Method to create an ObjMgrInterface wrapper object to an ObjMgrSeries.
     *
     * If a valid Series object is found, we create as wrapper.
     *
     * Naming and hierarchic naming is no provided.
     *
     * @param mgr a valid ObjMgrInterface. Where methods will be sent to operate
     * on the Series.
     * @param name of series that this class is to wrapper around.
     */
    public ObjMgrSeries( RootObjMgrInterface mgr, String name ) {
        // This constructor runs the superclass no-argument constructor and never calls setObject;
        // the target is looked up by name instead. _series stays null when mgr is null.
        _mgr=mgr;
        _name=name;
        if ( _mgr != null ) {
            _series = _mgr.getObjMgr( name );
        }
    }

    /**
     * Method to return type ("ObjMgrSeries") of this Series object
     *
     * @return type of object as a string
     */
    public String getType() {
        return "ObjMgrSeries";
    }

    /**
     * Method to handle command the SDK
     *
     * @param obj not used
     * @param attributes not used
     */
    public void sdkadd( Object obj, Properties attributes ) {
        // nothing to do at this moment.
    }

   /**
    * Method to build and get reference to this object
    *
    * @param props not used
    * @return object reference of this items object reference (itself)
    */
    protected Object createObject( Properties props ) {
        return this;
    }

    /**
     * It is a set method of name and value pair.
     * 
     * @param attr attribute name such as "legend".
     * @param value value string which depends on an attribute.
     * @param values not used
     *
     * @return int of 1 meaning setting a value succeeded 
     *               or 0 meaning setting a value failed.
     */
    public int set( String attr, String value, Properties values) {
        int ret=0;
        if (attr == null) {
            ret = super.set(attr, value, values);
        } else if (attr.equals("legend")) {
            ret = 1;
            setLegend( value );
            // Each branch updates the field first and then the _seriesProps mirror, so both stay
            // in step.
            _seriesProps.put("legend",value);
        } else if (attr.equals("cds")) {
            ret = 1;
            setCDSName( value );
            // The mirror key is "cdsname", not the attribute name "cds".
            _seriesProps.put("cdsname",value);
        } else if (attr.equals("factoryname")) {
            ret = 1;
            setFactoryName( value );
            _seriesProps.put("factoryname",value);
        } else if (attr.equals("resourcespec")) {
            ret = 1;
            setResourceSpec( value );
            _seriesProps.put("resourcespec",value);
        } else if (attr.equals("property")) {
            ret = 1;
            setPropertyName( value );
            _seriesProps.put("property",value);
        } else if (attr.equals("cdsrow")) {
            ret = 1;
            setCDSRow( value );
            _seriesProps.put("cdsrow",value);
        } else if (attr.equals("cdscol")) {
            ret = 1;
            setCDSCol( value );
            _seriesProps.put("cdscol",value);
        } else if (attr.equals("interval")) {
            ret = 1;
            // The interval falls back to 1 when the value is null or not an integer: "500" gives
            // 500, "abc" gives 1.
            _interval = 1;
            if ( value != null && value != null ) {
                 try {
                     _interval= Integer.parseInt(value);
                 } catch(Exception e) {
                     ;
                 }
            }
            setInterval( _interval );
        } else {
            ret = super.set(attr, value, values);
        }
        return ret;
    }


    /** 
     * It is a set method of Legend.
     * 
     * @param legend legend of a series
     */
    public void setLegend( String legend ) {
        _legend = legend;
    }

    /** 
     * It is a set method of Factory Name.
     * 
     * @param nm factory class name of a series
     */
    public void setFactoryName( String nm ) {
        _factoryname = nm;
    }

    /** 
     * It is a set method of CDS Name.
     * 
     * @param cdsname name of a series cds instance
     */
    public void setCDSName( String cdsname ) {
        _cdsName = cdsname;
    }

    /** 
     * It is a set method of Resource Specification.
     * 
     * @param rs Resource Specification of a series
     */
    public void setResourceSpec( String rs ) {
        _resourceSpec = rs;
    }

    /** 
     * It is a set method of Property value.
     * 
     * @param pn property name of a series
     */
    public void setPropertyName( String pn ) {
        _propertyName = pn;
    }

    /** 
     * It is a set method of CDS Row.
     * 
     * @param r row value from a cds
     */
    public void setCDSRow( String r ) {
        _cdsRow = r;
    }

    /** 
     * It is a set method of CDS Column.
     * 
     * @param c column value from a cds
     */
    public void setCDSCol( String c ) {
        _cdsCol = c;
    }

    /** 
     * It is a set method of Interval value.
     * 
     * @param interval called interval
     */
    public void setInterval( int interval ) {
        _interval = interval;
    }

    /** 
     * It is a get method of Legend.
     * 
     * @return the legend of a series
     */
    public String getLegend() {
        return _legend;
    }

    /** 
     * It is a get method of CDS Name.
     * 
     * @return the CDS Name of a series
     */
    public String getCDSName() {
        return _cdsName;
    }

    /** 
     * It is a get method of Factory Name.
     * 
     * @return the Factory Name of a series
     */
    public String getFactoryName() {
        return _factoryname;
    }

    /** 
     * It is a get method of Resource Specification.
     * 
     * @return the Resource Specification Name of a series
     */
    public String getResourceSpec() {
        return _resourceSpec;
    }

    /** 
     * It is a get method of Property Name.
     * 
     * @return the Property value of a series
     */
    public String getPropertyName() {
        return _propertyName;
    }

    /** 
     * It is a get method of CDS Row.
     * 
     * @return the CDS row value of a series
     */
    public String getCDSRow() {
        return _cdsRow;
    }

    /** 
     * It is a get method of CDS Column.
     * 
     * @return the CDS column value of a series
     */
    public String getCDSCol() {
        return _cdsCol;
    }

    /** 
     * It is a get method of Interval value.
     * 
     * @return the CDS interval value of a series
     */
    public int getInterval() {
        return _interval;
    }

    /**
     * method to handle Xml <set > for ObjMgrSeries
     *
     * @param attribute attribute to set
     * @param value string value to assign to the attribute
     * @param fullname path+name of this instance (can be returned in an event)
     * @param attributes not used
     * @return pointer to this object
     * @exception XmlConfigureException throw if exceptions occurs during processing.
     */
    public XmlConfigure xmlSet( String attribute, String value, String fullname, Properties attributes ) throws XmlConfigureException {
         XmlConfigure xmlObject = this;
         // factoryname is not routed here and falls through to super.xmlSet.
         if ( attribute.equals("legend") ) {
              set( attribute, value, attributes );
         } else if ( attribute.equals("cds") ){
              set( attribute, value, attributes );
         } else if ( attribute.equals("resourcespec") ){
              set( attribute, value, attributes );
         } else if ( attribute.equals("property") ) {
              set( attribute, value, attributes );
         } else if ( attribute.equals("cdsrow") ) {
              set( attribute, value, attributes );
         } else if ( attribute.equals("cdscol") ) {
              set( attribute, value, attributes );
         } else if ( attribute.equals("interval") ) {
              set( attribute, value, attributes );
         } else {
              xmlObject = super.xmlSet( attribute, value, fullname, attributes );
         }
         return xmlObject;
    }

}
