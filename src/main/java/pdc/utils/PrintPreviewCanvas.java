/*
 * Draws one page of a Pageable scaled into the panel: a white sheet, a black outline of the
 * imageable area, an optional background fill, and then the page's own Printable output on the
 * same transformed Graphics2D. The current page index starts at zero and setData resets it to
 * zero. It changes only through flipPage, which repaints only when the move stays inside the page
 * count.
 */
package pdc.utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import javax.swing.JPanel;

/***************************************************************************/
/***************************************************************************/
/***************************************************************************/
public class PrintPreviewCanvas extends JPanel
{
	/** The printable */
	Pageable _pageable = null;
	
	/** The current page */
	int  _currentPage;
 
	/** Flag to use print background color */
	boolean _usePrintBackgroundColor = false;
	
	/** Background color for this printer. Will be the color of all the
	 * pages unless overridden. */
	Color _printBackgroundColor = null;

	/** Initially set to null, will be used for drawing the page. (Reducing
	 * new operations) */
	Rectangle2D _page = null;
	
	public PrintPreviewCanvas(Pageable b) 
	{
		_pageable = b;
		_currentPage = 0;
		// One rectangle is reused for both the sheet and the imageable area on every paint;
		// setData leaves it in place.
		_page = new Rectangle2D.Double();
	}
	
	public void setData(Pageable b) 
	{
		_pageable = b;
		_currentPage = 0;
	}
	
	public Color printBackgroundColor()
	{
		return _printBackgroundColor;
	}
	
	public void setPrintBackgroundColor(Color color)
	{
		_printBackgroundColor = color;
	}

	public boolean setUsePrintBackgroundColor()
	{
		return(_usePrintBackgroundColor);
	}

	public void setUsePrintBackgroundColor(boolean set)
	{
		_usePrintBackgroundColor = set;
	}
	
	@Override 
	public void paintComponent(Graphics g) 
	{
		super.paintComponent(g);

		Graphics2D g2 = (Graphics2D)g;

		PageFormat pf = _pageable.getPageFormat(_currentPage);
		
		double px = pf.getWidth();
		double py = pf.getHeight();
		
		double ipw = pf.getImageableWidth();
		double iph = pf.getImageableHeight();
		
		double ipx = pf.getImageableX();
		double ipy = pf.getImageableY();
		
		double sx = getWidth()-1;
		double sy = getHeight()-1;

		double scale;
		double xoff, yoff;
		// Fits the whole sheet and keeps its aspect ratio: a sheet relatively narrower than the
		// panel is scaled by height and centred horizontally, otherwise by width and centred
		// vertically. For a 612 by 792 sheet in an 801 by 501 panel, sx=800 and sy=500; 0.773 <
		// 1.6, so scale is about 0.631 and xoff about 206.8.
		if (px/py < sx/sy) 
		{
			scale = sy/py;
			xoff = 0.5*(sx-scale*px);
			yoff = 0.0;
		} 
		else 
		{
			scale = sx/px;
			xoff = 0.0;
			yoff = 0.5*(sy-scale*py);
		}
		
		g2.translate((float)xoff, (float)yoff);
		g2.scale((float)scale, (float)scale);
		
		_page.setRect(0.0, 0.0, px, py);
		g2.setPaint(Color.WHITE);
		g2.fill(_page);
		g2.draw(_page);
		
		_page.setRect(ipx,  ipy, ipw, iph);
		g2.setPaint(Color.BLACK);
		g2.draw(_page);
		
		// The fill covers only the imageable area, and only when the flag is on and a color has
		// been set.
		if(_usePrintBackgroundColor == true && _printBackgroundColor != null)
		{
			g2.setPaint(_printBackgroundColor);
			g2.fill(_page);
		}

		Printable printable = _pageable.getPrintable(_currentPage);
		
		try 
		{
			// Exceptions from the page's print are only printed, so a failing page still shows its
			// sheet and outline.
			printable.print(g2, pf, _currentPage);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	public void flipPage(int by) 
	{
		// A target outside zero to the page count minus one is ignored with no repaint, so callers
		// read getCurrentPage afterwards.
		int np = _currentPage+by;
		if (0 <= np && np < _pageable.getNumberOfPages()) 
		{
			_currentPage = np;
			repaint();
		}
	}

	public int getCurrentPage() 
	{
		return(_currentPage);
	}
}

/***************************************************************************/
/***************************************************************************/
/***************************************************************************/
