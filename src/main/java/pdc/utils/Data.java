/*
 * Nullable value held as text, with separate null and valid flags. Numbers are stored through
 * String.valueOf and parsed back on demand by integer and real, which throw NumberFormatException
 * for non-numeric text. type classifies the text using the DataTypes codes.
 */
package pdc.utils;

public class Data {
    
    protected String                    _value=null;
    protected boolean                   _isNull=true;
    protected boolean                   _valid=true;
    
    public Data() {}
    public Data(String value) { _value=value; _isNull=false;}
    public Data(int value) { _value=String.valueOf(value); _isNull=false;}
    public Data(double value) { _value=String.valueOf(value); _isNull=false;}

    public boolean isValid() { return _valid; }
    public void    setValid(boolean valid) { _valid = valid; }

    public String toString() { StringBuffer b = new StringBuffer("Data "); if (isNull()) b.append("null"); else b.append(_value); return _value;};
    public boolean isNull() { return _isNull; }
    /**
     * Sets the null flag directly without touching _value, and returns the new flag.
     */
    public boolean isNull(boolean isnull) { _isNull = isnull; return _isNull; }
    public String string() { return _value; }
    public int integer() { return Integer.parseInt(_value); }
    public double real() { return Double.parseDouble(_value); }
      
    public int type() {
		int t = DataTypes.Unknown;
		if(!isNull()) {
	    	// An integer parse is tried first, so text such as "42" reports Int and "1e3" Real.
	    	try {
				@SuppressWarnings("unused")
				int i = Integer.parseInt(_value);
				t = DataTypes.Int;
	    	} catch(NumberFormatException e) {
				try {
		    		@SuppressWarnings("unused")
					double d = Double.parseDouble(_value);
		    		t = DataTypes.Real;
				} catch(NumberFormatException x) {
					t = DataTypes.String;
				}
	    	}
		}
		return t;
    }
    public String className()       { return "Data"; }
    public String assign(String value) {
		_value=value;
		// A null argument marks the object null again.
		if(_value!=null) _isNull=false;
		else _isNull=true;
		return _value;
    }
    public String append(String value) {
		if(value!=null) {
	    	// A null current value counts as empty, so appending "b" gives "b"; a null argument
	    	// changes nothing.
	    	if(_value==null) _value=value; else _value=_value+value;
	    	_isNull=false;
		} 
		return _value;
    }
    public int assign(int value) {
		_value=String.valueOf(value);
		_isNull=false;
		return value;
    }
    public double assign(double value) {
		_value=String.valueOf(value);
		_isNull=false;
		return value;
    }
    /**
     * Copies the value and null flag but keeps this object's own valid flag.
     */
    public Data assign(Data value) {
		_value=value.string();
		_isNull=value.isNull();
		return this;
    }
    public boolean equals(Data value) {
		boolean e=false;
		// Two nulls are equal; otherwise both need identical text, so "1" and "1.0" differ.
		if(isNull() && value.isNull()) e=true;
		else if(!isNull() && !value.isNull() && string().equals(value.string())) 
	    	e=true;
		return e;
    }
    public Data copy() {
		Data data = new Data();
		data.assign(_value);
		data.setValid(_valid);
		return data;
    }
}
