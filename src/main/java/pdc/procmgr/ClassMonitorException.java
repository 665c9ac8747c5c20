/*
 * Checked exception for failures to create or type-check a monitored class instance.
 */
package pdc.procmgr;

public class ClassMonitorException extends Exception
{
    public ClassMonitorException()
    {
    }

	public ClassMonitorException(String info)
	{ 
        super(info); 
    }
}
