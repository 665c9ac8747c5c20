package pdc.pv;

import java.util.Vector;

/**
 * Named visual attributes read and written as strings, with getAttributes listing the names.
 */
public interface VisualAttributes
{
    public Vector getAttributes();

    public void set(String attribName, String value);

    public String get(String attribName);
}
