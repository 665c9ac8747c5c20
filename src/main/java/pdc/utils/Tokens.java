package pdc.utils;

/**
 * Tokens class describes all the tokens
 */

public class Tokens
{
    /**
     * Lies outside the token code range, so it never collides with a real code.
     */
    public static final int UNKNOWN = -1;

    /**
     * Token codes start at 128. LASTTOKEN is one past the last code, so a valid code satisfies 128
     * <= code < LASTTOKEN.
     */
    public static final int TOKEN         = 128;  // number (long)
    public static final int OR            = 128;  // |
    public static final int AND           = 129;  // &
    public static final int EQ            = 130;  // ==
    public static final int NE            = 131;  // !=
    public static final int LE            = 132;  // <=
    public static final int GE            = 133;  // >=
    public static final int SIN           = 134;  // sin()
    public static final int ENUM          = 135;  // enumerated vars ()
    public static final int FORMAT        = 136;  // format string ()
    public static final int TRUNC         = 137;  // truncate date ()
    public static final int ISNULL        = 138;  // isnull(a,b)
    public static final int STRLEN        = 139;  // strlen()
    public static final int STRTOK        = 140;  // strtok()
    public static final int SQRT          = 141;  // the square root
    public static final int DAYOFMONTH    = 142;  // date of month
    public static final int MONTH         = 143;  // month of the year
    public static final int TIMET         = 144;  // convert timet to date
    public static final int LOG           = 145;  // natural log
    public static final int ECHO          = 146;
    public static final int CONCAT        = 147;  // concat multiple strings
    // String comparison functions:
    // < 0 string is before, > 0 string is after, == 0 string is equal
    public static final int COMPARE       = 148;  // string compare
    public static final int COMPARENOCASE = 149;  // string compare ignore case
    public static final int LIKE          = 150;  // uses regex

    public static final int LASTTOKEN     = 151;  // end of tokens
    /**
     * Rounded to nine decimal places. It differs from Math.PI by about 4e-10.
     */
    public static final double PI  = 3.141592654;

    /**
     * Private so the class is only used for its constants.
     */
    private Tokens()
    {
    }
}
