package pdc.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Draws a list of text rows into the panel. Each row takes one font height, drawing starts at row
 * _topIndex, and text is shifted horizontally by _x.
 */
class TextAreaPanel 
extends JPanel
{
   /**
    * Row height in pixels. It stays 0 until getPreferredSize measures a non-empty list while a
    * Graphics is available.
    */
   int _fh;
   Vector _dataRows = new Vector();
   /**
    * Once the row count reaches _maxLineCount + _overFlowSize (510 by default), append first drops
    * the oldest _overFlowSize rows. With the defaults the count therefore stays between 500 and
    * 510.
    */
   int _maxLineCount = 500;
   int _overFlowSize = 10;
   int _topIndex = 0;
   int _x = 0;
   int _maxStrSize = 0;

   /**
    * Creates a textAreaPanel with the default font, and with no rows.
    */
   public TextAreaPanel()
   {
   }

   /**
    * Called whenever the part of the text area should be drawn.
    */
   public void paintComponent(Graphics g)
   {
	  if (g == null)
	  {
		 return;
	  }
	  Color color = g.getColor();
	  Font  font = g.getFont();
      // Colour and font are saved before super.paintComponent and restored after it, so the rows
      // use the settings the incoming Graphics had.
      super.paintComponent(g);
	  
	  g.setColor(color);
	  g.setFont(font);
	  Dimension size = getSize();
	  Insets insets = getInsets();
	  // drawString takes the baseline, so the first row is placed one row height below the top
	  // inset.
	  int  y = insets.top + _fh;
	  
	  if (_dataRows != null && _dataRows.size() > 0)
	  {
         for (int i = _topIndex; i < _dataRows.size(); i++)
		 {
            g.drawString((String) _dataRows.get(i), _x, y);
            // Stops once the next row would pass the bottom inset. The row just drawn may be
            // partly clipped.
            if (y + _fh > (size.height - insets.bottom))
            {
               break; // Ran out the bottom
            }
            y += _fh;
		 }
	  }
   }

   /**
    * Sets  _topIndex basedon the range of the scrollbar 
    */     
   public void setTopIndexByPixelValue(int pixelvalue) 
   {	
      if (_fh > 0)
      {
	     // Turns a scrollbar pixel offset into a row index. For example, pixel 95 with _fh 16
	     // gives row 5. When _fh is 0 the index is left as it was, which avoids dividing by zero.
	     _topIndex = pixelvalue / _fh;
	  }
   }

   /**
    * The getter for the heigh of eachunit
    */     

   public int getUnitHeight()
   {
      return _fh;
   }

   /**
    * The getter function for the preferrred size
    *
    * @return    The preferredSize value
    */
   public Dimension getPreferredSize()
   {		
      Dimension dim = new Dimension();
	  Graphics g = getGraphics();
	  try
	  {
	     if (_dataRows != null)
	     {
	        if (_dataRows.size() > 0)
	        {
		       if (g != null)
		       {
			      FontMetrics fm = g.getFontMetrics();
		          _fh = fm.getHeight();
		          // Width comes from the last row only. Height reserves one row more than the row
		          // count.
		          dim.width = fm.stringWidth((String)_dataRows.get(_dataRows.size() - 1));
		          dim.height = fm.getHeight() * (_dataRows.size() + 1);
	  	       }
		    }else
	        { 
		    	//  set default for an empty vector
				dim.width = 10;
	        	dim.height = 10;
	        	_maxStrSize = 0;
	        	_topIndex = 0;
	        	_fh = 0;
	        	_x = 0;
		    }
         }
	  }
	  finally
	  {
	     if (g != null)
	     {
	        g.dispose();
	     }
	  }
	  return dim;
   }


   /**
    * Appends String to the TextAreaPanel (and the data structure
    * that holds the text).  
    *
    * @param  str The String to add
    */ 
   public void append(String str)
   {
      if (_dataRows != null)
	  {	  
	     // The size is checked before the add, so the trim happens on the append after the limit
	     // is reached.
	     if (_dataRows.size() >= _maxLineCount + _overFlowSize)
	     {
	        resetDataRowsRange();
	     }
	    _dataRows.add(str);
		// getStringSize returns 0 while no Graphics is available, so widths of rows appended then
		// do not raise _maxStrSize.
		int strwidth = getStringSize((String)_dataRows.get(_dataRows.size() - 1));
		if(strwidth > _maxStrSize)
	    {
		   _maxStrSize = strwidth;
	    }
      }
   }
   
   /**
    * Clears the TextAreaPanel of all its text. 
    */   
   public void clearTextArea()
   {
      if (_dataRows != null)
      {	
         for (int i = 0; i <= _dataRows.size()-1; i++)
         {
            _dataRows.removeAllElements();
         }
		 _maxStrSize = 0;
		 _topIndex = 0;
		 _fh = 0;
		 _x = 0;
       }
   } 

   /**
    * The getter function for the Font size  
    */ 

   public int getFontSize()
   {
      return _fh;
   }	 

   /**
    * The getter function for the number of String in _dataRows Vectors
    * to draw on the panel.
    */ 

   public int getDataRowsSize()
   {
      return _dataRows.size(); 
   }

   /**
    * The setter for the x value
    *
    * @param  new_xpos - The x position offset
    */ 

   public void setX(int new_xpos)
   {
      if (new_xpos > _x)
      {
         _x = -new_xpos;
	  }
   }

   /**
    * The getter function for the String size 
    */ 

   public int getLargestStrSize()
   {
      return _maxStrSize;
   }

   /**
    * The getter function for the pixel width of a String
    */ 

   public int getStringSize(String str)
   {
	  int strsize = 0;
      Graphics g = getGraphics();
	  if(g != null)
	  {
		try
		{
         FontMetrics fm = g.getFontMetrics(); 
	     strsize = fm.stringWidth(str);
		}
        finally
        {
         g.dispose();
        }
     }
	  return strsize;
   }

   /**
    * The setter for the overflow size
    *
    * @param  overflowsize The overflow size
    */
   public void setOverflowSize(int overflowsize)
   {
       _overFlowSize = overflowsize;		  
   }


   public int getOverflowSize()
   {
	   return _overFlowSize;
   }

   /**
    * Drops the overflow rows from the _dataRows vector and
    * recomputes the largest string size.
    */ 
   public void resetDataRowsRange()
   {
      removeOverflowElements();
      resetMaxStringSize();
   }
   
   
   /**
    * The removal of elements in the _dataRows if number of elements
    * has exceeded _maxLineCount after databeing appended to TextAreaPanel.
    */ 
   
   public void removeOverflowElements()
   {
   	  for (int i = 0; i < _overFlowSize; i++)
	  {
	     if (_dataRows != null)
  	     {
	        _dataRows.removeElementAt(0);
  	     }
	  }
   }

   /**
    * Reset the _maxStringSize of _dataRows to correspond
    * to the new range.
    */  
   
   public void resetMaxStringSize()
   {
	  _maxStrSize = 0;
	  if (_dataRows != null)
	  {
         //Reset Maximum wide width.
         for (int i = 0; i < _dataRows.size(); i++)
         {
		   	int strwidth = getStringSize((String)_dataRows.get(i));
		    if(strwidth > _maxStrSize)
			{
			   _maxStrSize = strwidth;
			}
		 }
	  }
   }
	  

   /**
    * The setter for the max line count
    */ 

   public void setMaxLineCount(int maxlinecount)
   {
	  _maxLineCount = maxlinecount;
   }

}
