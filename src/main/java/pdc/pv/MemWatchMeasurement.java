/*
 * Captures one snapshot of the runtime's total and free memory, the free share as a truncated
 * percentage, and the time it was taken, and exposes them through read-only accessors.
 */
package pdc.pv;

import java.util.Date;

class MemWatchMeasurement
{
    /*****************************************************************************************/

    Date _date = new Date();

    long _totalMem;

    long _freeMem;

    long _percentFree;

	/*****************************************************************************************/

	MemWatchMeasurement(Runtime rt)
	{
		_totalMem = rt.totalMemory();
		_freeMem = rt.freeMemory();
		// Uses the same truncating formula as MemWatch.update: 1,500 free of 4,000 total gives
		// 150,000/4,000 = 37.
		_percentFree = (_freeMem*100/_totalMem);
	}

	/*****************************************************************************************/
	
	long totalMem()
	{
		return _totalMem;
	}
	
	/*****************************************************************************************/
	
	long freeMem()
	{
		return _freeMem;
	}
	
	/*****************************************************************************************/
	
	long percentFree()
	{
		return _percentFree;
	}
	
	/*****************************************************************************************/
	
	Date date()
	{
		return _date;
	}
}
