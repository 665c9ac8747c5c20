/*
 * A preview dialog shows a Pageable in a PrintPreviewCanvas, or builds one from a Printable,
 * PageFormat and page count. A toolbar adds paging, fit, orientation, scale, background color and
 * printing. Each constructor reaches layoutUI, which creates the canvas that the color setters and
 * setPrintingValues rely on. Toggling fit or portrait, or applying a scale, asks the
 * PrintPreviewDataInterface to rebuild the preview, stores the page count it returns as the new
 * total, and resets the display to page one. Printing hands the current Pageable back to the same
 * interface.
 */
package pdc.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/***************************************************************************/
/***************************************************************************/
/***************************************************************************/
public class PrintPreviewDialog extends JDialog implements ActionListener
{
	/**
	 * Parent for the color chooser; stays null until setFrame is called.
	 */
	Frame _frame = null;
	
	int _printScale = 100;
	
	boolean _shrinktofit = false;
	
	/**
	 * Starts false, but layoutUI sets it true and ticks the Portrait box, so the preview begins in
	 * portrait.
	 */
	boolean _portrait = false;
	
	boolean _usebgcolor = false;
	
	Color _bgcolor = Color.WHITE;
	
	/**
	 * The book being previewed and the one sent to pvprint; setPrintingValues replaces it.
	 */
	Pageable  _pageable = null;
	
	/**
	 * Page count that decides whether Next is enabled; taken from the book in layoutUI and from
	 * printPreviewData afterwards.
	 */
	int _total = 0;
	
	PrintPreviewCanvas _canvas;
	
	JButton _next;
	JButton _previous;
	JButton _close;
	JButton _scale;
	JButton _print;
	JButton _colors;
	
	JCheckBox _stofbutton;
	JCheckBox _portraitbutton;
	JCheckBox _usebg;

	JTextField _currentPage;
	JTextField _totalPages;
	JTextField _scaleField;
	
	PrintPreviewDataInterface _dataInterface;
	
	/************************************************************************/
	/************************************************************************/
	/************************************************************************/
	public PrintPreviewDialog(String name, Printable p, PageFormat pf, int pages, PrintPreviewDataInterface di)
	{
	    super.setTitle("PrintPreview["+name+"]");

		_dataInterface = di;
		
		// Wraps the single Printable as a run of the given page count, so both constructors hand
		// layoutUI a Pageable.
		PVPrintBook book = new PVPrintBook();
		book.insert(p, pf, pages);
		_pageable = book;
		
		layoutUI(book);
	}
	
	public PrintPreviewDialog(String name, Pageable b, PrintPreviewDataInterface di)
	{
	    super.setTitle("PrintPreview["+name+"]");
	    
	    _pageable = b;
	    
	    _dataInterface = di;
	    
	    layoutUI(b);
	}
	
	public void setFrame(Frame f)
	{
		_frame = f;
	}
	
	/**
	 * Works only after layoutUI has run, since _canvas is created there.
	 */
	public void setPrintBackgroundColor(Color c)
	{
		_canvas.setPrintBackgroundColor(c);
	}

	public void setUsePrintBackgroundColor(boolean b)
	{
		_canvas.setUsePrintBackgroundColor(b);
	}
	
	/**
	 * Replaces the book and sends the canvas back to page zero, but neither repaints nor changes
	 * _total or the page fields. The actionPerformed branches that call printPreviewData repaint
	 * and reset those afterwards.
	 */
	public void setPrintingValues(Printable p, PageFormat pf, int pages)
	{
		PVPrintBook book = new PVPrintBook();
		book.insert(p, pf, pages);
		_pageable = book;
		_canvas.setData(book);
	}
	
	/************************************************************************/
	/************************************************************************/
	/************************************************************************/
	protected void setButtonConfig(JPanel p, Insets insets, AbstractButton button)
	{
		button.setMargin(insets);
		button.setBorderPainted(false);
	    button.setVerticalTextPosition(SwingConstants.CENTER);
	    button.setHorizontalTextPosition(SwingConstants.RIGHT);
		// Every configured control reports to this dialog's actionPerformed, which tells them
		// apart by event source.
		button.addActionListener(this);
		p.add(button);
	}
	
	/************************************************************************/
	/************************************************************************/
	/************************************************************************/
	public void layoutUI(Pageable book)
	{
		super.setSize(800, 800);

		Container cp = this.getContentPane();
		
		_canvas = new PrintPreviewCanvas(book);
		cp.add(_canvas, BorderLayout.CENTER);

		// Read from the book when the canvas is built, so the page fields and buttons start from
		// the book's own count.
		_total = book.getNumberOfPages();
		
		JPanel bp = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		
		ImageIcon ii = null;
		ImageTools itools = new ImageTools();
		
		Insets insets = new Insets(2, 2, 2, 2);
		
	    ii = itools.getImageIcon("/pdc/images/pv/pvdelete.gif", 15, 15);
    	_close = new JButton("Close", ii);
 	    setButtonConfig(bp, insets, _close);

    	ii = itools.getImageIcon("/pdc/images/pv/pvprint.gif", 15, 15);
    	_print = new JButton("Print", ii);
 	    setButtonConfig(bp, insets, _print);

	    _stofbutton = new JCheckBox("Fit", false);
	    setButtonConfig(bp, insets, _stofbutton);
	    
	    ii = itools.getImageIcon("/pdc/images/otscontrol/buttons/button1/prev1.png", 15, 15);
    	_previous = new JButton("Prev", ii);
    	ii = itools.getImageIcon("/pdc/images/otscontrol/buttons/button1/prev3.png", 15, 15);
    	_previous.setSelectedIcon(ii);
	 	setButtonConfig(bp, insets, _previous);
	 	
    	ii = itools.getImageIcon("/pdc/images/otscontrol/buttons/button1/next1.png", 15, 15);
    	_next = new JButton("Next", ii);
    	ii = itools.getImageIcon("/pdc/images/otscontrol/buttons/button1/next3.png", 15, 15);
    	_next.setSelectedIcon(ii);

 	    setButtonConfig(bp, insets, _next);
	    
 	    _usebg = new JCheckBox("UseBGColor", false);
 	    setButtonConfig(bp, insets, _usebg);

 	    _colors = new JButton("BG_Color");
	    setButtonConfig(bp, insets, _colors);

	    _portraitbutton = new JCheckBox("Portrait", false);
	    setButtonConfig(bp, insets, _portraitbutton);
	    _portrait = true;
	    _portraitbutton.setSelected(_portrait);
	    
	    JLabel l = new JLabel("Page ");
 	    bp.add(l);
 	    
	    // Shown one-based, while the canvas counts pages from zero.
	    _currentPage = new JTextField("1", 3);
	    _currentPage.setEditable(false);
 	    bp.add(_currentPage);
  
 	    l = new JLabel("of ");
 	    bp.add(l);

 	    _totalPages = new JTextField(""+_total, 3);
	    _totalPages.setEditable(false);
 	    bp.add(_totalPages);

    	ii = itools.getImageIcon("/pdc/images/pv/xmag.gif", 15, 15);
    	_scale = new JButton("Scale", ii);
 	    setButtonConfig(bp, insets, _scale);

	    _scaleField = new JTextField(""+_printScale, 3);
	    // Pressing Enter in the field applies the scale the same way as the Scale button does.
	    _scaleField.addActionListener(this);
 	    bp.add(_scaleField);
  
	    // At page zero Prev is disabled, and Next is enabled only when there is more than one
	    // page.
	    setButtonEnabled(0);
	    cp.add(bp, BorderLayout.NORTH);
	}
	
	/************************************************************************/
	/************************************************************************/
	/************************************************************************/
	protected void setButtonEnabled(int cp)
	{
	    // With _total 3, page 0 disables Prev and enables Next, and page 2 enables Prev and
	    // disables Next; with _total 0 or 1 both are off.
	    if(cp > 0)
	    {
	    	_previous.setEnabled(true);
	    }
	    else
	    {
	    	_previous.setEnabled(false);
	    }
 	    
	    if((cp + 1) < _total)
	    {
	    	_next.setEnabled(true);
	    }
	    else
	    {
	    	_next.setEnabled(false);
	    }
	}
	
	/************************************************************************/
	/************************************************************************/
	/************************************************************************/
	public void actionPerformed(ActionEvent ev) 
	{
		Object source = ev.getSource();
		
		{
			if(source == _next)
			{
				// flipPage ignores moves past either end, so the page is read back from the canvas
				// rather than computed here.
				_canvas.flipPage(1);
				int cp = _canvas.getCurrentPage();
			    _currentPage.setText(""+(cp +  1));
			    setButtonEnabled(cp);
			}
			else if(source == _previous)
			{
				_canvas.flipPage(-1);
				int cp = _canvas.getCurrentPage();
			    _currentPage.setText(""+(cp +  1));
			    setButtonEnabled(cp);
			}
			else if(source == _close)
			{
				setVisible(false);
			}	
			else if(source == _stofbutton)
			{
				_shrinktofit = _stofbutton.isSelected();
	 		    // Passes the current fit, scale, orientation and color settings plus this dialog;
	 		    // the returned count becomes the new total and the display restarts at page one.
	 		    _total = _dataInterface.printPreviewData(_shrinktofit, _printScale, _portrait, _bgcolor, _usebgcolor, this);
			    _totalPages.setText(""+_total);
			    _currentPage.setText("1");
			    setButtonEnabled(0);
			    _canvas.repaint();
			}
			else if(source == _usebg)
			{
				// Only the canvas and _usebgcolor change here; the preview is not rebuilt, but
				// later printPreviewData calls pass the new flag.
				_usebgcolor = _usebg.isSelected();
				
    		    setUsePrintBackgroundColor(_usebgcolor);
			    _canvas.setUsePrintBackgroundColor(_usebgcolor);
			    _canvas.repaint();
			}
			else if(source == _colors)
			{
				Color c;

    		    // The chooser opens on the canvas's color, or on white when none has been set yet.
    		    Color cg = _canvas.printBackgroundColor();
    		    
				if(cg != null)
				{
					c = cg;
				}
				else
				{
					c = Color.WHITE;
				}

			    // If the user hits cancel (c is null) then we keep with the previous values.
			    c = JColorChooser.showDialog(_frame, "PrintBackgroundColor", c);
			    if(c != null)
			    {
			    	// _bgcolor feeds later printPreviewData calls, while the canvas gets the color
			    	// at once for the repaint.
			    	_bgcolor = c;
				    setPrintBackgroundColor(c);
			    	_canvas.setPrintBackgroundColor(c);
			    	_canvas.repaint();
			    }
			}
			else if(source == _print)
			{
				// Prints the current book, which setPrintingValues may have replaced since the
				// dialog opened.
				_dataInterface.pvprint(_pageable);
			}
			else if(source == _portraitbutton)
			{
				_portrait = _portraitbutton.isSelected();
	 		    // Same rebuild as the Fit box, now with the new orientation.
	 		    _total = _dataInterface.printPreviewData(_shrinktofit, _printScale, _portrait, _bgcolor, _usebgcolor, this);
			    _totalPages.setText(""+_total);
			    _currentPage.setText("1");
			    setButtonEnabled(0);
			    _canvas.repaint();
			}
			else if(source == _scaleField || source == _scale)
			{
				boolean shrtofit = _shrinktofit;
 		    	
				String str = _scaleField.getText();
		    	try
		    	{
		    		// A non-numeric entry throws here, before any state changes.
		    		int scale = Integer.parseInt(str);

		    		_total = _dataInterface.printPreviewData(shrtofit, scale, _portrait, _bgcolor, _usebgcolor, this);
		    		// Stored only after printPreviewData returns, so an exception from parsing or
		    		// rebuilding keeps the last applied scale, which the catch writes back into
		    		// the field.
		    		_printScale = scale;
				    _totalPages.setText(""+_total);
				    _currentPage.setText("1");
		    		setButtonEnabled(0);
				    _canvas.repaint();
		    	}
		    	catch(Exception ex)
		    	{
		    		_scaleField.setText(""+_printScale);
		    		JOptionPane.showMessageDialog(this, "Scale not applied: " + ex.getMessage());
		    	}
			}
		}
    }
	
	/************************************************************************/
	/************************************************************************/
	/************************************************************************/
}

/***************************************************************************/
/***************************************************************************/
/***************************************************************************/
