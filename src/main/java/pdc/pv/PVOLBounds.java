/*
 * Holds the position and size of a one-line display and reports size changes to it. Every setter
 * that changes width or height calls the owner's setVirtualSize, setVirtualWidth or
 * setVirtualHeight. Location changes are only stored. The bounds, size and location getters each
 * refill and return one shared object.
 */
package pdc.pv;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import pdc.utils.Log;

/**
 *
 * The PVOLBounds class provides the methods for maintaining
 * the bounding area for the PVOneLine
 *
 */
 
class PVOLBounds 
{
	private PVOneLine _oneLine = null;
	private int _x = 0;
	private int _y = 0;
	private int _width = 0;
	private int _height = 0;
	private Dimension _tmpSize = new Dimension();
	private Point _tmpLocation = new Point();
	private Rectangle _tmpBounds = new Rectangle();
	
	public PVOLBounds(PVOneLine onel)
	{
		_oneLine = onel;
	}
	
	/**
	 * The fields start at 0, so the owner is told the size unless both width and height are 0; for
	 * example, 100 by 0 still calls setVirtualSize(100, 0).
	 */
	public PVOLBounds(PVOneLine onel, int x, int y, int width, int height) 
	{
		_oneLine = onel;
		_x = x; _y = y;
		if (_width != width || _height != height) 
		{
			_width = width;
			_height = height;
			_oneLine.setVirtualSize(_width, _height);
		}
	}

	public void setBounds(int x, int y, int width, int height) 
	{
		_x = x; _y = y;
		if (_width != width || _height != height) 
		{
			_width = width;
			_height = height;
			_oneLine.setVirtualSize(_width, _height);
		}
	}

	public void setLocation(int x, int y) 
	{
		_x = x; _y = y;
	}

	public void setSize(int width, int height) 
	{
		if (_width != width || _height != height) 
		{
			_width = width;
			_height = height;
			_oneLine.setVirtualSize(_width, _height);
		}
	}

	public void setX(int x) 
	{
		_x = x;
	}
	
	public void setY(int y) 
	{
		_y = y;
	}
		
	/**
	 * Only a positive new width is stored and reported. A width of 0 or less is logged and
	 * ignored, whereas setSize and setBounds accept any value.
	 */
	public void setWidth(int width) 
	{
		if (_width != width) 
		{
			if (width>0) 
			{
				_width = width;
				_oneLine.setVirtualWidth(_width);
			}
			else 
				{ Log.info("The width " + width + " is not a valid size"); }
		}
	}

	public void setHeight(int height) 
	{
		if (_height != height) 
		{
			if (height>0) 
			{
				_height = height;
				_oneLine.setVirtualHeight(_height);
			}
			else 
				{ Log.info("The height " + height + " is not a valid size"); }
		}
	}

	/**
	 * Each call overwrites the same Rectangle, so a caller that keeps the result will see it
	 * change on later calls.
	 */
	public Rectangle getBounds() 
	{ 
		_tmpBounds.setBounds(_x, _y, _width, _height); 
		return _tmpBounds; 
	}
	
	public Dimension getSize() 
	{ 
		_tmpSize.setSize(_width, _height); 
		return _tmpSize; 
	}
	
	public Point getLocation() 
	{ 
		_tmpLocation.setLocation(_x, _y); 
		return _tmpLocation; 
	}
	
	public int getX() 
	{ return _x; }
	
	public int getY() 
	{ return _y; }
	
	public int getWidth() 
	{ return _width; }
	
	public int getHeight() 
	{ return _height; }
}
