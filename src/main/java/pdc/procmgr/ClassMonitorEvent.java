/*
 * Event reporting a start or stop of a monitored object, with the object as source and a type code
 * of STARTED, STOPPED or UNKNOWN.
 */
package pdc.procmgr;

import java.util.EventObject;

public class ClassMonitorEvent extends EventObject
{
    public static final int UNKNOWN     = -1;
    public static final int STARTED     = 1;
    public static final int STOPPED     = 2;

    int                     _type       = UNKNOWN;

    public ClassMonitorEvent( Object source, int type )
    {
        super(source);
        _type = type;
    }

    public int getType()
    {
        return _type;
    }

	/**
	 * Any type code other than STARTED or STOPPED, including values outside the three constants,
	 * is written as UNKNOWN.
	 */
	public String toString()
	{
        StringBuffer    b = new StringBuffer("ClassMonitorEvent ");
        if( _type == STARTED )
            b.append(" STARTED Event in object ");
        else if( _type == STOPPED )
            b.append(" STOPPED Event in object ");
        else
            b.append(" UNKNOWN Event in object ");
        if( getSource() != null)
            b.append(getSource().toString());
        else
            b.append("NULL");

        return b.toString();
	}

}
