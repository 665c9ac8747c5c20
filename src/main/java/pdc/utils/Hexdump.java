package pdc.utils;

import java.io.Writer;
import java.nio.charset.StandardCharsets;

/** Class Hexdump, it will allow the conversion
 *  of a string to a specified format. This will allow
 *  the user to see the hex values of the string and 
 *  the string and any other ascii form of the data.
 */
public class Hexdump {
    /** Dummy constructor */
    private Hexdump() {}

    /** Convert the String given and put the results
     *  in the buffers given.
     *  @param str Input string
     *  @param result Result in the format requested.
     */
    public static void convert(String str, StringBuffer result, StringBuffer orig) {
	// getBytes uses the platform default charset, so a non-ASCII character can give several bytes.
	byte[] array = str.getBytes();
	convert(array, result, orig);
    }

    /** Convert the data given and put the results
     *  in the buffers given.
     *  @param array byte array to convert.
     *  @param result Result in the format requested.
     */
    public static void convert(byte[] array, StringBuffer result, StringBuffer orig) {
	StringBuffer sbuf = new StringBuffer(48);
	int total = array.length;
	System.out.println("Hexdump.convert total " + total);
	// An empty array leaves both buffers unchanged.
	if(total > 0) {

	    for(int i = 0; i < total; i++) {
		// Negative bytes sign-extend, e.g. (byte)0xAB gives "ffffffab", cut to "ab"; single digits
		// are padded, e.g. 10 gives "0a".
		String str = Integer.toHexString(array[i]);
		if(str.length() > 2) str = str.substring(str.length()-2, str.length());
		if(str.length() == 1) sbuf.append("0");
		sbuf.append(str);
		sbuf.append(" ");
	    }
	    // Each byte takes three characters, "xx ".
	    result.replace(0, sbuf.length()-1, sbuf.toString());

	    // Copy the original data    
	    String str1 = new String(array, 0, total, StandardCharsets.ISO_8859_1);
	    sbuf = new StringBuffer(str1);
	    for(int i = 0; i < total; i++) {
		// Bytes up to 32 are shown as '.'; since byte is signed, this includes every byte of 0x80
		// and above.
		if(array[i]<=32) {
		    sbuf.setCharAt(i, '.');
		}
	    }
	    orig.replace(0, sbuf.length()-1, sbuf.toString());

	}
    }

    /** Convert the String given and write the results
     *  to the writer given.
     *  @param str Input string
     */
    public static boolean convert(Writer out, String str) {
	byte[] array = str.getBytes();
	return convert(out, array);
    }

    /** Convert the data given and write the results
     *  to the writer given, 16 bytes per line.
     *  @param array byte array to convert.
     */
    public static boolean convert(Writer out, byte[] array) {

	boolean done = false;
	// A null writer writes nothing and returns false.
	if(out == null) return done;

	StringBuffer sbuf = new StringBuffer(48);
	int total = array.length;
	int it = total;	
	int current = 0;

	try {
	    while(!done) {
		// Reset the string buffer
		sbuf.delete(0, sbuf.length());

		// Process no more than 16 characters
		int process = (total >=16) ? 16 : total;

		// Display first the hex info
		for(int i = current; i < (process+current); i++) {
		    String str = Integer.toHexString(array[i]);
		    if(str.length() > 2) str = str.substring(str.length()-2, str.length());
		    if(str.length() == 1) sbuf.append("0");
		    sbuf.append(str);
		    sbuf.append(" ");
		}
		// Make sure the next string is placed on the same row as the last line
		for(int i = process; i < 16; i++) {
		  sbuf.append("   ");
		}
		out.write(sbuf.toString());
		out.write("   |   ");

		// Copy the original data    
		String str1 = new String(array, current, process, StandardCharsets.ISO_8859_1);
		sbuf = new StringBuffer(str1);
		int l = 0;
		for(int i = current; i < (process+current); i++) {		  
		    if(array[i]<=32) {
			if(l >= sbuf.length()) {
			    int faby = 0;
			}
			sbuf.setCharAt(l, '.');
		    }
		    l++;
		}
		out.write(sbuf.toString());
		out.write('\n');
		out.flush();
		
		total -= process;
		current += process;
		
		// An empty array still writes one row, holding only padding and the separator, before
		// ending.
		if(total <= 0) done = true;
	    }
	   
	} catch (Exception ex) {
	    System.out.println("Error " + ex + " in hexdump");
	    ex.printStackTrace();
	    // Rows written before the error stay written; false is returned.
	    done = false;
	}
	   
	return done;
    }

    /** Main entry point so it can be invoked from another java
     *  application. This is provided to allow the testing of
     *  this class.
     *  @param args Command line arguments.
     */
    public static void main(String[] args) {

	if (args.length < 1) {
	    System.out.println("No string to be translated was given. Format:  Hexdump <String>\nExiting ...");
	    System.exit(0);
	}    

	StringBuffer result = new StringBuffer();
	StringBuffer orig = new StringBuffer();
	
	convert(args[0], result, orig);
	System.out.println("Test. result " + result.toString() + " - orig " + orig.toString());

    }
}
