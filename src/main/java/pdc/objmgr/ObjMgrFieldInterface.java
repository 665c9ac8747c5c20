package pdc.objmgr;

import pdc.cds.CDS;

/**
 * ObjMgr field interface
 *
 * For field objmgr objects, provides the ability to get and set values in a CDS data base
 */
public interface ObjMgrFieldInterface
{
    /**
     * getValue
     *
     * returns the current value of a field
     *
     * return value is the value of the field as a string
     */
    public String getValue();

    /**
     * setCDSData
     *
     * sets the objmgr field to the CDS field at a location.
     *
     * Parameters:
     *        cds - the CDS repository to get the data from
     *        name - Name of the CDS entry to use
     *        offset - offset
     * return value is true if the value was set, and false if not set
     */
    boolean setCDSData(pdc.cds.CDS cds, String name, long offset);

    /**
     * setCDSDataByOffset
     *
     * sets the objmgr field to the CDS field at an offset location.
     *
     * Parameters:
     *        cds - the CDS repository to get the data from
     *        name - Storage name ( block name )
     *        offset -  the offset into the cds memory block
     * return value is true if the value was set, and false if not set
     */
    boolean setCDSDataByOffset(pdc.cds.CDS cds, String name, long offset);

    /**
     * setValue
     *
     * sets the CDS field at the location from the objmgr field
     *
     * Parameters:
     *        cds - the CDS repository to set the data in
     *        name - Name of the CDS entry to use
     *        offset - offset
     */
    void setValue(CDS cds, String name, long offset);

    /**
     * setValueByOffset
     *
     * sets the CDS field at the offset location from the objmgr field
     *
     * Parameters:
     *        cds - the CDS repository to set the data in
     *        name - Storage name ( block name )
     *        offset - the offset into the cds memory block
     */
    void setValueByOffset(CDS cds, String name, long offset);

    /**
     * setDefaultValue
     *
     * sets the default value of the objmgr field
     *
     * Parameters:
     *        name - attribute name to set
     *        value - the value to assign to the attribute name
     *
     * return value is true if the attribute name was used and a value assigned false if not
     */
    boolean setDefaultValue(String name, String value);

    /**
     * off
     *
     * turns the field off
     */
    void off();
} //ObjMgrFieldInterface
