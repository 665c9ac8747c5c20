package pdc.pv;

import java.util.Properties;

/**
 * Class PVTreeObject holds the data of an element of a tree:
 * an id, a pid, a type and optional additional attributes.
 *
 */

public class PVTreeObject {

	/**
	 * Id
	 */
	String _id=null;

	/**
	 * String representation
	 */
	String _string=null;

	/**
	* Pid
	*/
	String _pid=null;

	/**
	* Type -- of Process/Signal etc
	*/
	String _type=null;

	/**
	* Optional additional attributes
	*/
	Properties _attributes = new Properties();

    /**
    * Creates a PVTreeObject containing id,pid and type.
    *
    * @param id  - id
    * @param pid  - pid
    * @param type -  type
    *
    */
	public PVTreeObject( String id, String pid, String type) {

		_id = id;

		_pid = pid;

		_type = type;
	}

	/**
	 * Gets ID
	 *
	 * @return id of the object
	 */

	public String getId() {

		return _id;

	}

	/**
	 * Gets PID
	 *
	 * @return  the pid of the object
	 */

	public String getPid() {

		return _pid;

	}

	/**
	 * Gets type
	 *
	 * @return  the type of object
	 */
	public String getType() {

		return _type;

	}

	/**
	 * Gets Property
	 *
	 * @param  name - name of additional property
	 * @return  the property
	 */

	public String getProperty( String name) {

		// Returns null for a name that was never set.
		return _attributes.getProperty( name);

	}

	/**
	 * Sets Property
	 *
	 * @param  name - name of additional property
	 * @param  value - value of property
	 */

	public void setProperty(String name, String value) {

		// Properties rejects a null name or value with a NullPointerException.
		_attributes.setProperty( name, value);
	}

	/**
	 * toString
	 *
	 * @return  the objects toString as a String
	 */

	public String toString() {

		// Built once and cached as id:type:pid, e.g. id "7", type "Signal", pid "3" gives
		// "7:Signal:3". setString overrides it; setString(null) brings back this default on the
		// next call.
		if (_string == null) _string = _id + ":" + _type + ":" + _pid;

		return _string;
	}

	/**
	 * Sets string
	 *
	 * @param s  - string representation
	 */

	public void setString(String s) {

		_string = s;
	}
}
