package pdc.rtlink.isd;

/**
This class is used to encapsulate the different point types for the easy
link access. The point type is specified with the _ptype variable. This
corresponds to the different point types specified for the easy link.
ISD controllers always specify a station in front of the point name.
This is a type of hierarchy for the points, built from the station,
type, device and point values.

@see pdc.rtlink.isd.ISDDataInterface
@see pdc.rtlink.isd.ISDBaseData
*/
public class ISDPoint {
    // the point id, this id is the actual id used by easylink
    int _pointID;
    // the point name
    String _point;
    // the device and the other types
    String _device;
    String _type;
    String _station;
    String _ctrl;
    // the quality
    int _quality;
    // the actual value
    float _value;
    // the point type
    byte _ptype;



    /**
    The constructor of the point

    @param pointID is the id of the point
    @param ptype is the type of the point
    @param station is the station
    @param type is the type object
    @param device is the device
    @param point is the point
    @param ctrl is the control name
    */
    public ISDPoint(int pointID, byte ptype, String station, String type, String device, String point, String ctrl) {
	// Spaces in the names become underscores, so the dotted name built by getName contains no
	// spaces.
	_pointID = pointID;
	_ptype=ptype;
	// store the point, replace the spaces in the names
	_point = replace(point, ' ', '_');
	_device = replace(device, ' ', '_');
	_type = replace(type, ' ', '_');
	_station = replace(station, ' ', '_');
	_ctrl = replace(ctrl, ' ', '_');
	// the initial values
	_quality=0;
	_value = 0f;
    }


    public String replace(String str, char replaceWhat, char replaceWith) {
	// Works on the default-charset bytes and rebuilds the string from them with the same charset.
	byte[] tmp = str.getBytes();
	for (int i=0;i<tmp.length;i++) {
	    if (tmp[i]==(byte)replaceWhat) tmp[i]=(byte)replaceWith;
	}
	return new String(tmp);
    }



    /**
    This method returns the name of the point, this is used as part of the
    addressing scheme. The name contains the station, the type of object, the
    device, the point and the point type.

    @return the name of the object
    */

    public String getName() {
	// Lower-cased; the getters keep the original case. Example: station "STATION A", type "CB",
	// device "1113", point "STTS", type 4 gives "station_a.cb.1113.stts.4".
	return (_station+"."+_type+"."+_device+"."+_point+"."+_ptype).toLowerCase();
    }


    /**
    Returns the name of the point

    @return the name of the point
    */

    public String getPoint() {
	return _point;
    }


    /**
    Returns the name of the device

    @return the name of the device
    */

    public String getDevice() {
	return _device;
    }


    /**
    Returns the name of the object type

    @return the object type
    */

    public String getType() {
	return _type;
    }


    /**
    Returns the name of the station

    @return the name of the station
    */

    public String getStation() {
	return _station;
    }

    public String getCtrl() {
	return _ctrl;
    }


    /**
    Returns the type of the point

    @return the type of the point (a byte)
    @see pdc.rtlink.isd.ISDBaseData
    */

    public byte getPointType() {
	return _ptype;
    }

    
    /**
    Returns the id of the point

    @return the id of the point
    */

    public int getPointID() {
	return _pointID;
    }


    public float getValue() {
	return _value;
    }


    public int getQuality() {
	return _quality;
    }


    public void setValue(float value) {
	_value=value;
    }


    public void setQuality(int qual) {
	_quality=qual;
    }


    public void setPointID(int id) {
	_pointID=id;
    }
}
