/*
 * Collects a batch of visual, attribute-name and value triples, then applies them in order when
 * run, using the user flag fixed at construction, and empties the batch. set and run synchronize
 * on the same instance, so a set that arrives during a run waits until the batch has been applied
 * and cleared.
 */
package pdc.pvedit;

public class setRunnable implements Runnable {
	String _attributesName [];
	String _attributesValue [];
	Visual _objects [];
	int _count;
	boolean _user;

	public setRunnable(boolean user) {
		_user = user;
		_count = 0;
		_attributesName = null;
		_attributesValue = null;
		_objects = null;
	}
	public synchronized void set(Visual obj, String name, String value) {
		// A triple with any null part is dropped without notice.
		if (obj != null && name != null && value != null) {
			if (_objects == null) {
				_objects = new Visual[500];
				_attributesName = new String[500];
				_attributesValue = new String[500];
			}
			else {
				// When full, the three arrays grow by half: 500, then 750, then 1125 entries.
				if (_objects.length <= _count) {
					Visual[] tmp = new Visual[(int)(_objects.length*1.5)];
					System.arraycopy(_objects, 0, tmp, 0, _count);
					_objects = tmp;
					String[] temp = new String[(int)(_attributesName.length*1.5)];
					System.arraycopy(_attributesName, 0, temp, 0, _count);
					_attributesName = temp;
					temp = new String[(int)(_attributesValue.length*1.5)];
					System.arraycopy(_attributesValue, 0, temp, 0, _count);
					_attributesValue = temp;
				}
			}
			_objects[_count] = obj;
			_attributesName[_count] = name;
			_attributesValue[_count++] = value;
		}
	}
	public synchronized void run() {
		Visual v = null;
		String nm = null;
		String vl = null;
		for (int i=0; i < _count; i++) {
			try {
				v = _objects[i];
				nm = _attributesName[i];
				vl = _attributesValue[i];
				v.set(nm, vl, _user);
			}
			catch (Exception x) {
System.out.println("setRunnable "+i+") Error "+x+
" setting in object "+v+" attribute name "+nm+" to "+vl+" from user "+_user+
" _count "+_count+" length "+_objects.length);
			}
		}
		// The arrays are released, so the next set allocates fresh 500-entry arrays.
		_count = 0;
		_objects = null;
		_attributesName = null;
		_attributesValue = null;
	}
}
