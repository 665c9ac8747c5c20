package pdc.utils;

/** FormatExpression class. This class formats a string using
 *  the arguments found on a data stack.
 */
public class FormatExpression extends Format {

    /**
     * These fields hold the stack view between format() and the data() callbacks, so one instance
     * should not run two formats at once.
     */
    Data[] _stack = null;
    int _stackptr = -1, _args = 0;

    /** Complete a format string with the arguments given, taken
     *  from the top of the stack.
     */
    public Data format(String fmt, int args, Data[] stack, int stackptr) {
	_stack = stack;
	_stackptr = stackptr;
	_args = args;
	return format(fmt);
    }

    /** The argument number will be used to retrieve the value of the 
     *  Data and transform it accordingly to the type provided
     *  @param arg Argument number.
     *  @param type Type of conversion: 1 integer, 2 real, 3 string.
     */
    protected Data data(int arg, int type){

	Data data = new Data();
	data.setValid(false);
	// Arguments map onto the top _args entries, e.g. stackptr 5 and args 2: arg 1 reads index 4
	// and arg 2 reads index 5, the top.
	if((arg > _stackptr) || (arg > _args)) {
	    System.out.println("FormatExpression. Error: stack underflow");
	    return data;
	}

	// A type other than 1, 2 or 3, or a failed conversion, returns Data marked invalid.
	if(type == 1) {
	    try {
		int v = _stack[_stackptr-_args+arg].integer();
		data.assign(v);	  
		data.setValid(true);
	    } catch (Exception e) {
		data.setValid(false);
	    }
	} else if (type == 3) {
	    try {
		String v = _stack[_stackptr-_args+arg].string();
		data.assign(v);	  
		data.setValid(true);
	    } catch (Exception e) {
		data.setValid(false);
	    }
	} else if (type == 2) {
	    try {
		double v = _stack[_stackptr-_args+arg].real();
		data.assign(v);	  
		data.setValid(true);
	    } catch (Exception e) {
		data.setValid(false);
	    }
	}

	return data;
    }
}
