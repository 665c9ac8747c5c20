package pdc.utils;

/**
 * TokenTypes class holds the token type constants
 */

public class TokenTypes
{
    /**
     * Token category codes. 0 marks a category that is not known.
     */
    static public final int Unknown = 0;
    static public final int Alphanumeric = 1;
    static public final int Separator = 2;
    static public final int Operator = 3;
    static public final int Quote = 4;
    private TokenTypes()
    {
    }
}
