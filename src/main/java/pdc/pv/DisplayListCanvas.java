/*
 * Draws and routes input for a list of PVVisual objects held in _vlist, on a Swing component that
 * can also print them. paintComponent and printPaint walk the list from last to first under its
 * lock, so the visual at index 0 is drawn last and sits on top; screen painting is shifted by the
 * scroll offset set through setTranslateCoordenates. The nested mouse listeners hit-test the list,
 * pick among overlapping visuals by the priority the VisualFactory gives each type, and pass the
 * event to that visual. A freeze counter suppresses painting and tells the repaint manager the
 * display is frozen.
 */
package pdc.pv;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class DisplayListCanvas extends JComponent implements Printable {

   Cursor _defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
   Cursor _waitCursor = new Cursor(Cursor.WAIT_CURSOR);
   boolean _mouse_dragged = false;
   Point _eventPoint = new Point();
   Point _pointClicked = new Point();
   Object _objectSource;
   /**
    * Nesting count of freezeDisplay calls not yet matched by unFreezeDisplay; painting is skipped
    * while it is above zero.
    */
   int _frozenCount = 0;
   /**
    * Both freezeDisplay and unFreezeDisplay call this, so it must be set before either runs.
    */
   PVRepaintManager _pvrepaintManager;
   Rectangle _tmpBounds = new Rectangle();
   /**
    * The display list; painting, printing and bulk removal lock on this list while they walk it.
    */
   LinkedList _vlist = new LinkedList();
   Dimension _insetView = new Dimension(80, 80);
   Rectangle _virtualRectangle = new Rectangle();
   Rectangle _printRectangle = new Rectangle();
	/**
	 * _tpw is the number of pages across and is used to turn a page index into a column and a row;
	 * _tp is the page count that ends a print job.
	 */
	int _tpw; //total pages wide
	int _tph; //total pages height
	int _tp;
   
   protected int _x =0;
   protected int _y =0;
   protected PVGraphics _pvgraphics =new PVGraphics();

   /**
    * Colour held in the R,G,B string form, here 204,204,204.
    */
   protected String _xorPrintColor = "" + 204 + "," + 204 + "," + 204;
   /**
    * Chooses between printShrinkToFit and the tiled page printing in print.
    */
   protected boolean _shrinktofit = true;
   
   /**
    * Gates mousePressed and mouseReleased only; mouseClicked is dispatched even when disabled.
    */
   protected boolean _enabled = true;

   /**
    * Visual found under the last press, kept until the release that ends a drag.
    */
   PVVisual _vinitial = null;
   VisualFactory _pvviewer = null;

   public DisplayListCanvas(VisualFactory f) {
      super();
      _pvviewer = f;
   }

   public void start() {
   }

   public void stop() {
   }

   /**
    * Only the exact string "false" disables; "FALSE", "no" or any other text enables, and a null
    * argument throws NullPointerException.
    */
   public void setEnableObjects(String buf) {
      boolean enable = true;

      if (buf.equals("false")) enable = false;
      setEnableObjects(enable);
   }

   public synchronized void setEnableObjects(boolean enabled) {
      _enabled = enabled;
   }

   /**
    * Recurses depth first, so every nested component below p gets the same enabled state, not only
    * the direct children.
    */
   public void setContainerEnabled(Container p, boolean enabled) {
     for (int i = 0; i < p.getComponentCount(); i++) {
       Component c = p.getComponent(i);
       c.setEnabled(enabled);
       if (c instanceof Container) {
         setContainerEnabled((Container) c, enabled);
       }
     }
   }

   public boolean editable() {
      return false;
   }

   /**
    * When frozen nothing is drawn, and paintChildren is suppressed too. Any exception from a
    * visual ends this pass, is logged, and does not reach Swing.
    */
   public void paintComponent(Graphics g) {
         int cnt = -1;
         try {
				super.paintComponent(g);
				if (!(isFrozen()) ) {
               // Shifts the origin by the scroll offset so visuals paint in their own coordinates.
               g.translate(getScrollX(),getScrollY());
					synchronized (_vlist) {
						cnt =  _vlist.size();
						// Reverse order: the last element is drawn first and index 0 ends on top.
						for (int i = cnt-1; i >= 0; i--) {
							PVVisual v = (PVVisual) _vlist.get(i);
							if( v.isVisible() ) {
								v.paintComponent(g);
							}
						}
					}
				}
         } catch (Exception e) {
            pdc.utils.Log.info("Display Error " + e + " painting display");
            System.out.println("Display Error " + e + " painting display");
      }
   }

  public void setXORPrintColor(String str) {
     _xorPrintColor = str;
  }

  /**
   * Prints the names of the available print services to stdout, then prints only if the user
   * confirms the print dialog; errors from the job are printed and swallowed.
   */
  public void printPage(boolean shrinktofit ) {
     _shrinktofit = shrinktofit;
     PrinterJob printJob = PrinterJob.getPrinterJob();
     printJob.setPrintable(this);

		PrintService[] sers = PrinterJob.lookupPrintServices();
		if (sers != null) {
			System.out.println("showing "+sers.length+" services");
			for(int i=0; i< sers.length; i++){
				System.out.println(i+") "+sers[i].getName());

			}
		}
		else System.out.println("The print services is null");

      PrintService ps =printJob.getPrintService();
      if (ps != null) {
         ps.getSupportedDocFlavors();
         PrintServiceAttributeSet set = ps.getAttributes();
         set.toArray();
      }

     HashPrintRequestAttributeSet hashset = new
         HashPrintRequestAttributeSet();

     if (printJob.printDialog(hashset) ) {
		try {
			printJob.print(hashset);
	 	}catch(Exception t) {
				System.out.println("PVOL.printPage.Error "+t+" printing");
		}
     }
  }

  /**
   * Routes each page request to the single-page shrink path or to tiled printing at scale 100,
   * which applies no scaling.
   */
  public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
     int scale =100;
     int page=1;
     Graphics2D g2 = (Graphics2D) g;
     _pvgraphics.setGraphics(g2);

    if (_shrinktofit) page  =  printShrinkToFit(_pvgraphics,pageFormat,pageIndex);
    else page = print(_pvgraphics,pageFormat,pageIndex,scale);
    return page;
   }

   /**
    * Tiles the display across pages laid out _tpw wide. Page pageIndex covers column pageIndex %
    * _tpw and row pageIndex / _tpw; for example with _tpw 3 and an imageable area of 500 by 700,
    * page 4 is column 1, row 1, a rectangle at (500, 700) sized 500 by 700.
    */
   public int print(Graphics g, PageFormat pageFormat, int pageIndex, int scale)
     throws PrinterException {
     if( pageIndex ==0) System.out.println("PVViewer.DLC.printing has not been check");
     // Ends the job once pageIndex reaches _tp; _tpw must be positive when _tp is above
     // zero, or the arithmetic below throws.
     if( _tp <= pageIndex) {
      return Printable.NO_SUCH_PAGE;
      }
     int pw= pageIndex % _tpw;
     int ph = pageIndex / _tpw;
     Graphics2D g2 = (Graphics2D) g;
     g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
     _printRectangle.setBounds((int)(pw*pageFormat.getImageableWidth()),(int)(ph*pageFormat.getImageableHeight()),(int)pageFormat.getImageableWidth(),(int)pageFormat.getImageableHeight());

     // The timestamp title appears on the first page only, right-aligned to the imageable width.
     if (pageIndex ==0 ) {
        int x = (int) pageFormat.getImageableWidth();
        drawPrintTitle(g2,pageFormat,x);
     }
     // Moves the origin back by the tile offset so the part of the display inside _printRectangle
     // lands on the paper.
     g2.translate((int)(-1*pw*pageFormat.getImageableWidth()),(int)(-1*ph*pageFormat.getImageableHeight()));
     if (scale != 100) g2.scale(scale,scale);
     printPaint(g2,_printRectangle,true);
     return Printable.PAGE_EXISTS;
  }

  /**
   * Reports a single page, index 0, and draws nothing on it.
   */
  public int  printShrinkToFit(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
     if (pageIndex >= 1) {
        return Printable.NO_SUCH_PAGE;
     }
     System.out.println("PVViewer.DLC.printing has not been check");
     return Printable.PAGE_EXISTS;
  }

  /**
   * Draws the current local time as yyyy-MM-dd HH:mm:ss, its right edge at x and its baseline one
   * ascent below the top.
   */
  protected void drawPrintTitle (Graphics2D g2, PageFormat pf, int x) {
        FontMetrics fm = g2.getFontMetrics(g2.getFont());
        int y = fm.getAscent();
        StringBuffer msg =new StringBuffer();
        GregorianCalendar c = new GregorianCalendar();
        msg.append(c.get(GregorianCalendar.YEAR));
        // MONTH is zero-based, so January (0) becomes "-01" and MONTH 9 becomes "-10"; fields
        // under 10 get a leading zero.
        msg.append(c.get(GregorianCalendar.MONTH)>8?"-"+(1+c.get(GregorianCalendar.MONTH)):"-0"+(1+c.get(GregorianCalendar.MONTH)));
        msg.append(c.get(GregorianCalendar.DATE)>9?"-"+(c.get(GregorianCalendar.DATE)):"-0"+(c.get(GregorianCalendar.DATE)));
        // HOUR_OF_DAY is the 24-hour field, so values run 0 to 23.
        msg.append(c.get(GregorianCalendar.HOUR_OF_DAY)>9?" "+(c.get(GregorianCalendar.HOUR_OF_DAY)):" 0"+(c.get(GregorianCalendar.HOUR_OF_DAY)));
        msg.append(c.get(GregorianCalendar.MINUTE)>9?":"+(c.get(GregorianCalendar.MINUTE)):":0"+(c.get(GregorianCalendar.MINUTE)));
        msg.append(c.get(GregorianCalendar.SECOND)>9?":"+(c.get(GregorianCalendar.SECOND)):":0"+(c.get(GregorianCalendar.SECOND)));
        String str = msg.toString();
        int w = fm.stringWidth(str);
        x = x - w;
        g2.drawString(str,x,y);
     }

   /**
    * With check set, only visuals whose bounds intersect bounds are painted; with check clear,
    * every visual is painted. Same last-to-first order as screen painting.
    */
   public void printPaint(Graphics g,Rectangle bounds, boolean check) {
      int cnt =-1;
      try {
			synchronized (_vlist) {
				cnt =  _vlist.size();
         for (int i = cnt-1; i >= 0; i--) {
            PVVisual v = (PVVisual) _vlist.get(i);
            if (check && bounds.intersects(v.getBounds()) || !check ) {
								v.paintComponent(g);
            }
         }
			}
      } catch (Exception e) {
         pdc.utils.Log.info("Display Error " + e + " printing display");
         System.out.println("Display Error " + e + " printing display");
  }
 }

   protected void paintChildren(Graphics g) {
     if( !(isFrozen()) ) super.paintChildren(g);
   }

   /**
    * True while at least one freeze is outstanding.
    */
   public boolean isFrozen() {
      return _frozenCount > 0 ? true:false;
   }

   /**
    * Freezes nest: two calls need two unFreezeDisplay calls before painting resumes.
    */
   public void freezeDisplay() {
      _frozenCount++;
      setCursor(_waitCursor);
		_pvrepaintManager.isFrozen(true);
   }

   public void unFreezeDisplay() {
      _frozenCount--;
      // Clamps the count at zero, so extra unfreeze calls cannot push it negative and leave the
      // display thawed; a repaint follows once it is fully thawed.
      if( _frozenCount <= 0 ) {
         _frozenCount = 0;
			_pvrepaintManager.isFrozen(false);
         setCursor(_defaultCursor);
         repaint();
      }
   }

   /**
    * Hides and removes every visual under the list lock. The i-- keeps the index on the element
    * that shifted into the removed slot. If hiding or removing one visual throws, i is not stepped
    * back, so that visual stays and is counted in the warning after the loop.
    */
   public void removeObjectsFromScreen() {
      synchronized (_vlist) {
         PVVisual v =null;
         for (int i = 0; i < _vlist.size(); i++) {
            try {
               v = (PVVisual)_vlist.get(i);
               v.setVisible(false);
               _vlist.remove(v);
               i--;
            } catch(Exception xc) {
               System.out.println("DisplayListCanvas. Error "+xc+" removing visual "+ v + " from the link list");
               pdc.utils.Log.info("DisplayListCanvas. Error "+xc+" removing visual "+ v + " from the link list");
            }
         }
      }
      int cnt = _vlist.size();
      if( cnt > 0 ) {
         System.out.println("**** DisplayListCanvas.RemoveObjectsFrom Screen there are "+cnt+" objects left");
         pdc.utils.Log.info("**** DisplayListCanvas.RemoveObjectsFrom Screen there are "+cnt+" objects left");
      }
   }

   /**
    * A null visual is ignored; otherwise it is hidden and then taken off the list.
    */
   public void removeObjectFromScreen(PVVisual v) {
      try {
         if (v != null) {
            v.setVisible(false);
            _vlist.remove(v);
         }
      }catch(Exception e) {
         System.out.println("Error removing "+v+" from "+v.getVisualParent());
         pdc.utils.Log.info("Error removing "+v+" from "+v.getVisualParent());
      }
   }

   /**
    * Returns a string for the keys name (any case), show, gridX and gridY, and null for any other
    * key.
    */
   public String get(String nm) {
      String value = null;

      if (nm.equalsIgnoreCase("name")) {
         value = getName();
      } else if (nm.equals("name")) {
         value = getName();
      } else if (nm.equals("show")) {
         value = new String("")+isVisible();
     } else if ( nm.equals("gridX") ) {
       value = new String("")+PVVisual._GridX;
     }
  else if ( nm.equals("gridY") ) {
     value = new String("")+PVVisual._GridY;
  }
      return value;
   }


   /**
    * Converts the component origin to screen coordinates and adds the original offsets, changing p
    * in place; for example (10, 20) on a canvas whose origin is at screen (300, 400) becomes (310,
    * 420). Always returns true.
    */
   public boolean getGlobalCoordenates(Point p) {
      boolean trans = true;

      int x = p.x;
      int y = p.y;

		p.x = 0;
		p.y = 0;
      SwingUtilities.convertPointToScreen(p,this);
      p.x += x;
      p.y += y;
      return trans;
   }

   /**
    * Among visible visuals whose hitTest passes, the one with the highest priority wins; on equal
    * priority the lower index is kept, since only a strictly higher priority replaces it. If none
    * is hit and the event source is itself a PVVisual, that source is returned.
    */
   private PVVisual getObjectInPoint(int x,int y,Object source) {
      PVVisual v = null;
      StringBuffer tname = new StringBuffer();

      PVVisual obj = null;
      int p = 0; int pobj=0;
      // pick the visible visual under the point with the highest type priority
      int cnt = _vlist.size();
      for (int i=0; i< cnt; i++) {
         v = (PVVisual)_vlist.get(i);
         if (v.hitTest(x, y) && v.isVisible() ) {
            p = _pvviewer.getPriority(v.getType());
            if (obj == null || pobj < p) {
               obj = v;
               pobj =p;
            }
         }
      }
      if (obj == null && source instanceof PVVisual ) obj = (PVVisual)source;      

      return obj;
   }

   /**
    * Clicks and presses go to the visual under the pointer; a release after a drag goes back to
    * the visual that got the press.
    */
   static class displayMouseListener extends MouseAdapter {
      private final DisplayListCanvas canvas;

      displayMouseListener(DisplayListCanvas canvas) {
         this.canvas = canvas;
      }

      public void mouseClicked(MouseEvent e) {
         PVVisual v = null;

         v = canvas.getObjectInPoint(e.getX(), e.getY(), e.getSource());
         if (v != null) {
            v.mouseEventReceived(e);
         }
      }

      /**
       * Resets the drag flag and records the press point, source and visual, which mouseReleased
       * relies on.
       */
      public void mousePressed(MouseEvent e) {
         PVVisual v = null;
         if ( canvas._enabled ) {
         canvas._mouse_dragged = false;
         canvas._pointClicked.x = e.getX();
         canvas._pointClicked.y = e.getY();
         canvas._objectSource = e.getSource();

         v = canvas.getObjectInPoint(e.getX(), e.getY(), e.getSource());
         if (v != null) {
            v.mouseEventReceived(e);
         }
         canvas._vinitial = v;
      }
   }

      /**
       * Does nothing unless a drag happened since the press. The release goes to the visual under
       * the pointer when it is the one pressed, otherwise to the pressed visual; if nothing was
       * pressed, it is only logged.
       */
      public void mouseReleased(MouseEvent e) {
         PVVisual v_initial = null;
         PVVisual v_final = null;
         if (canvas._enabled && canvas._mouse_dragged) {

            v_initial = canvas._vinitial;
            v_final = canvas.getObjectInPoint(e.getX(), e.getY(), e.getSource());

            if (v_initial != null && v_final != null && v_initial == v_final) {
               v_final.mouseEventReceived(e);
            } else {
               if (v_initial != null) {
                  v_initial.mouseEventReceived(e);
               } else {
                  pdc.utils.Log.info("Viewer.DLC. No visual to send event when released");
               }
            }

            canvas._vinitial = null;
         }
      }
   }

   /**
    * Only marks that a drag took place, which makes the next release be dispatched.
    */
   static class displayMouseMotionListener extends MouseMotionAdapter {

      private final DisplayListCanvas canvas;

      displayMouseMotionListener(DisplayListCanvas canvas) {
         this.canvas = canvas;
      }

      public void mouseDragged(MouseEvent e) {
         canvas._mouse_dragged = true;

      }
   }

   /**
    * Compares by identity across the whole list, without taking the list lock.
    */
   public boolean isObjectAttached(PVVisual v) {
      boolean found = false;
      PVVisual pv = null;
      int cnt =_vlist.size();
      for (int i=0; i < cnt; i++) {
         pv = (PVVisual)_vlist.get(i);
         if( pv == v ) found = true;
      }
      return found;
   }

	/**
	 * Prints each visual's index, id and type to stdout.
	 */
	public void dumpObjects() {
		int cnt =_vlist.size();
		for (int i=0; i < cnt; i++) {
			PVVisual v = (PVVisual)_vlist.get(i);
			System.out.println(i+") " +v.getId()+":"+v.getType());
		}
	}

  /**
   * Stores the scroll offset that paintComponent translates by; it does not trigger a repaint.
   */
  public void setTranslateCoordenates(int x ,int y) {
     if( _x != x || _y != y) {
        _x = x;
        _y = y;
     }
  }
  public int getScrollX() { return _x; }
  public int getScrollY() { return _y; }
  public Point getScrollPosition() { return new Point(_x,_y); }

 }
