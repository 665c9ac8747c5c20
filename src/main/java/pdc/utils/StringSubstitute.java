/*
 * Expands ${name} placeholders in a stored text buffer, looking each name up in an optional
 * Hashtable and, when enabled, in PDCEnv properties. The constructors and substitute overloads
 * fill the shared Buffer and Tokens fields, and the delimiter and property setters take effect
 * only if called before substitute(). substitute() scans the buffer once, handles backslash
 * escapes, splits each placeholder into a name and an optional default after '=', and asks
 * getTokenValue for the replacement.
 */
package pdc.utils;

import java.util.Hashtable;

public class StringSubstitute {

    String Buffer;
    Hashtable Tokens;
    char StartDelim = '{';
    char EndDelim = '}';
    char DefValDelim = '=';
    /**
     * When true, getTokenValue also looks up PropertyPrefix plus the token name through PDCEnv.
     */
    boolean UseProperties = false;
    String PropertyPrefix = "";

    public StringSubstitute(String buffer, Hashtable tokens) {
        Buffer = buffer;
        Tokens = tokens;
    }

    public StringSubstitute(String buffer) {
        this(buffer, null);
    }

    public void setDelimiters(char start_delim, char end_delim) {
        StartDelim = start_delim;
        EndDelim = end_delim;
    }

    public void setUseProperties(boolean setting) {
        UseProperties = setting;
    }

    public void setPropertyPrefix(String prefix) {
        // Setting a prefix implies property lookup; with an empty prefix the bare token name is
        // the property key.
        setUseProperties(true);
        PropertyPrefix = prefix;
    }

    public String substitute() {
        StringBuffer result = new StringBuffer();
        StringBuffer token = new StringBuffer();
        StringBuffer defval = new StringBuffer();
        int length = Buffer.length();
        // One backslash sets escaped and the next character clears it: a backslash before an
        // ordinary character is dropped, two backslashes give one, and a backslash before '$'
        // gives a literal '$'.
        boolean escaped = false;
        boolean defaulted = false;
        for (int i = 0; i < length; i++) {
            char c = Buffer.charAt(i);
            switch (c) {
                case '\\':
                    if (escaped) {
                        result.append(c);
                        escaped = false; // two escapes in a row
                    } else {
                        escaped = true;
                    }
                    break;
                case '$':
                    if (escaped) {
                        result.append(c);
                        escaped = false;
                    } else {
                        // '$' opens a placeholder only when StartDelim follows; otherwise it is
                        // copied as is.
                        if (i + 1 < length && Buffer.charAt(i + 1) == StartDelim) {
                            token.setLength(0); // init
                            defval.setLength(0);
                            i++;
                            i++;
                            // Characters up to EndDelim form the name and, after the first '=',
                            // the default; later '=' are dropped. Without EndDelim the name runs
                            // to the end of the buffer.
                            while (i < length) {
                                c = Buffer.charAt(i);
                                if (c == EndDelim)
                                    break;
                                if (c == DefValDelim)
                                    defaulted = true;
                                else {
                                    if (defaulted)
                                        defval.append(c);
                                    else
                                        token.append(c);
                                }
                                i++;
                            } // while

                            String rval = getTokenValue(token.toString());
                            // An empty result counts as not found, so a token mapped to "" also
                            // falls back. Example: "${user=guest}" with no user value gives
                            // "guest", while "${company}" is written back unchanged.
                            if (rval.equals("")) {
                                if (defaulted) {
                                    rval = defval.toString(); // use default value
                                } else {
                                    StringBuffer sb = new StringBuffer();
                                    sb.append("${");
                                    sb.append(token);
                                    sb.append("}");
                                    rval = sb.toString(); // replacement value not found - use ${tokenname}
                                }
                            }
                            // defaulted lives outside the loop and would otherwise send the next
                            // placeholder's name into defval.
                            defaulted = false; // reset
                            result.append(rval);
                        } else { // no '{' supplied
                            result.append(c);
                        }
                    }
                    break;
                default: result.append(c);
                    escaped = false;
                    break;
            } // switch
        } // for

        return result.toString();

    }

    // public entry points
    public String substitute(Hashtable tokens) {
        // These overloads overwrite the stored fields, so the new buffer or table stays in effect
        // for later calls.
        Tokens = tokens;
        return substitute();
    }

    public String substitute(String buf) {
        Buffer = buf;
        return substitute();
    }

    public String substitute(String buf, Hashtable tokens) {
        Tokens = tokens;
        Buffer = buf;
        return substitute();
    }

    public String getTokenValue(String token) {
        // With no table and no properties every token resolves to "", which substitute treats as
        // unresolved.
        String value = "";
        // first check our hashtable if one was passed to us
        if (Tokens != null) {
            value = (String) Tokens.get(token);
            if (value == null) value = "";
        }
        if (UseProperties) {
            String tokenprop = new StringBuffer().append(PropertyPrefix).append(token).toString();
            // The table value, or "", is passed as the second argument to PDCEnv.getProperty.
            value = PDCEnv.getProperty(tokenprop, value); // check properties
        }
        return value;
    }

    public static void main(String[] args) {
        Hashtable tokens = new Hashtable();
        tokens.put("name", "Alex Sample");
        StringSubstitute substituter = new StringSubstitute("My name is ${name} and I work for ${company}", tokens);
        System.out.println(new StringBuffer().append("Result = ").append(substituter.substitute()).toString());
    }

}
