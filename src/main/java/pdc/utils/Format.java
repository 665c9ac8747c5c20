package pdc.utils;

import java.text.BreakIterator;
import java.util.Vector;

/** Format.java is the base class to handle "printf" format
 *  strings. The format() method is used to format the string
 *  using a format string.
 */
public abstract class Format {

    /** Transform the data given to the format supported */
    protected abstract Data data(int number, int type);

    /** Format the String given accordingly to the format string provided.
     *  @param fmt Format string.
     *  @return Data with the formated String is returned.
     */
    public Data format(String fmt) {

	boolean errorFound = false;
	int offset = 0, next = 0, start = 0, c = 0, end = 0, currentArg = 1, f = -1, fend = -1, cnt = 0, pcnt = 0;
	String formatSubs = null, resultSubs = null;
	// The result starts out invalid; text is only appended to it.
	Data result = new Data();
	result.setValid(false);



	Vector formatted = new Vector();

	// Split the given fmt string by spaces into new tokens
	// Note that separators are returned inorder to build
	// the output given back to the invoker 
	StringParse sp = new StringParse(fmt, " \n\t\r", true);
	// The separators are returned as tokens too, so the output can be rebuilt.
	String[] tokens = sp.getTokens();
	for(int i = 0; i < tokens.length; i++) {
	    String tmp = tokens[i].trim();
	    if(tmp.length() > 0 && tmp.charAt(0) == '%') {
		// The offset is passed through each call; format returns the position it reached in its
		// token.
		offset = format(fmt, tmp, formatted, offset);	     
	    }	    
	}

	if(c > 0 && fmt.charAt(c-1) == '"') ;
	end = c;
	if ((!errorFound) && (start < end)) {
	    resultSubs = fmt.substring(start, (end - start + 1)); 
	    result.append(resultSubs);
	}

	if (errorFound) {
	    result.append("[Error:");
	    result.append(formatSubs);
	    result.append("]");		
	}

	return result; 
    }

    /** Parse/convert a variable type format string */
    public int format(String fmt, String toformat, Vector formatted, int off) {
	// offset indexes toformat; the off argument is returned only when toformat does not start with
	// '%'.
	int offset = 0, intnum = -1, decnum = -1;
	boolean errorFound = false;

	if (toformat.charAt(offset) != '%') return off;
	// Leading '%' characters are skipped one by one before the width and conversion are read.
	while ((!errorFound) && (offset < toformat.length()) && (toformat.charAt(offset) != 0)) {

	    if (toformat.charAt(offset) == '%') {
		offset++;
		continue;
	    }

	    // Checking the next char to see if is a number or a float
	    // Advance until we get a float ('.' found before another number)
	    // Or just a number (no '.' found)
	    int s = -1;
	    int j = 1;
	    // Width parsing, e.g. "%8.3f": sub is "8.3f", the '.' gives intnum 8, the digit after it
	    // moves start to 2, 'f' sets tend to 3, so decnum is "3". For "%5d", intnum is 5.
	    if(Character.isDigit(toformat.charAt(offset))) {
		BreakIterator b = BreakIterator.getCharacterInstance();		    
		// Skip the leading '%'
		String sub = toformat.substring(1);
		String t = null;
		b.setText(sub);
		int tend = -1;
		boolean found = false;
		int start = b.first(), i = 0, end = b.next();
		while(end != -1) {	
		    if(sub.charAt(i) == '.') {
			t = sub.substring(start, i);
			System.out.println("First number = " + t);
			found = true;
			try {
			    intnum = Integer.parseInt(t);
			} catch (Exception e) {
			    intnum = -1;
			}
		    }
		    if(found && Character.isDigit(sub.charAt(i))) {
			start = i;
			found = false;
		    }
		    if(Character.isLetter(sub.charAt(i))) {
			tend = i;
		    }
		    s = end;		
		    end = b.next();
		    i++;
		}

		if(tend != -1) {
		    s = tend;
		}

		if((t!= null) && (start != b.first())) {
		    try {
			decnum = Integer.parseInt(sub.substring(start, s));			
		    } catch (Exception e) {
			decnum = -1;
		    }
		} else if((t == null) && (start == b.first())) {
		    try {
			intnum = Integer.parseInt(sub.substring(start, s));
		    } catch (Exception e) {
			intnum = -1;
		    }
		}		  
	    } 			

	    // Checking the next char to see if is a valid variable setting
	    if(s == -1) s = offset; else if(s + 1 < toformat.length()) s++;
	    System.out.println("Checking data from string " + toformat + " at offset " + s + " : " + ((toformat.length() > s) ? "" + toformat.charAt(s) : "Unknown"));
	    // 'e', 'E', 'f' and 'g' leave the switch with break; 's' and 'c' fall through into the
	    // integer case.
	    switch(toformat.charAt(s)) {
	    case 'e':
	    case 'E':
	    case 'f':
	    case 'g':
		System.out.println("Formatting float with " + intnum + " integer nums and " + decnum + " decimal nums");		  
		break;
	    case 's':
	    case 'c':
		System.out.println("Formatting string with " + intnum + " integer nums and " + decnum + " decimal nums");		  
	    case 'd':
	    case 'i':	      
	    case 'u':
	    case 'o':
	    case 'x':
	    case 'X':
		System.out.println("Formatting decimal with " + intnum + " integer nums and " + decnum + " decimal nums");		  
		break;
	    default:
		break;
	    }
	    // Every specifier that leaves the switch by break ends the loop with errorFound set.
	    errorFound = true;	
	    System.out.println("Format. Invalid variable conversion specifier " + toformat);
	}      

	return offset;
    }

}
