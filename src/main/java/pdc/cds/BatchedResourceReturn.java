/*
 * Holds one batch of resource data: a start offset, a resource spec array, and value/null-flag
 * pairs appended in order by addData. getValues and getIsNull look up a pair by its zero-based
 * position of addition.
 */
package pdc.cds;

import java.util.ArrayList;

public class BatchedResourceReturn {

	private long _startOffset;
	
	private long[] _specs;
	
	class resourceValue {
		public Object _values;
		public boolean[] _isnull;

		public resourceValue(Object values, boolean[] isnull) {
			_values = values;
			_isnull = isnull;
		}
	
	}
	
	ArrayList _value = new ArrayList();

	public BatchedResourceReturn(long startOffset, long[] specs) {
		_startOffset = startOffset;
		_specs = specs;
	}
	
	public void addData(Object values, boolean[] isnull) {
		resourceValue v = new resourceValue(values, isnull);
		_value.add(v);
	}

	public long[] getSpecs() {
		return _specs;
	}
	
	public long getStartOffset() {
		return _startOffset;
	}

	
	/**
	 * An index at or beyond the number of addData calls makes ArrayList.get throw
	 * IndexOutOfBoundsException.
	 */
	public Object getValues(int property) {
		resourceValue v = (resourceValue)_value.get(property);
		return v._values;
	}

	public boolean[] getIsNull(int property) {
		resourceValue v = (resourceValue)_value.get(property);
		return v._isnull;
	}

}
