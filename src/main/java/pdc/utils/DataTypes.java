package pdc.utils;

/**
 * Integer codes returned by Data.type to classify a value's text.
 */
public class DataTypes 
{
    public static final int Unknown = -1;
    public static final int Int = 1;
    public static final int Real = 2;
    public static final int String = 3;
}
