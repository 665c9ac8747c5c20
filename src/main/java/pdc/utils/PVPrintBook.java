/*
 * Pageable that returns the same Printable and PageFormat for every page index below the count set
 * by insert.
 */
package pdc.utils;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

public class PVPrintBook implements Pageable
{

	PageFormat _pageFormat = null;
	Printable _printable = null;
	/**
	 * -1 until insert is called, which is the value of Pageable.UNKNOWN_NUMBER_OF_PAGES.
	 */
	int _count = -1;

	public PVPrintBook() {}

	public void insert (Printable p, PageFormat pf, int pages)
	{
		_pageFormat = pf;
		_printable = p;
		_count = pages;
	}

	public int getNumberOfPages()
	{
		return _count;
	}
	
	public Printable getPrintable(int pageIndex)
		throws IndexOutOfBoundsException
	{
		Printable p = null;
		// Only the upper bound is checked; any index below the count gets the same printable.
		if(pageIndex < _count)
			p = _printable;
		else
			throw new IndexOutOfBoundsException("No valid Printable");
		return p;
	}

	public PageFormat getPageFormat(int pageIndex)
		throws IndexOutOfBoundsException
	{
		PageFormat pf = null;
		if(pageIndex < _count)
			pf = _pageFormat;
		else
			throw new IndexOutOfBoundsException("No valid PageFormat");
		
		return pf;
	}

};
