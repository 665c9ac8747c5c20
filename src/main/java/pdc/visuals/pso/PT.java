/*
 * Draws a filled circle with a lead line on the side chosen by the rotation, and writes "PT"
 * inside it. The label uses its own string color, or the flashing color while the timer is active.
 * set() handles the string color and font name, style and size; any branch that replaces the font
 * also recomputes the cached font metrics used for the label baseline. One connectable terminal,
 * T1, sits at the outer end of the lead.
 */
package pdc.visuals.pso;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pv.ColorLookup;
import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

/**
 *  PT generator...
 */
public class PT extends PowerSystemObject {
	/**
	 * Metrics of the current font, used to place the label. The no-argument constructor leaves
	 * this null, and paint then skips the label and prints a message.
	 */
	FontMetrics _fm=null;
	/**
	 * Label color, yellow by default; only the "stringcolor" attribute changes it.
	 */
	Color _stringColor=Color.yellow; 
/**
 * PT constructor comment.
 */
public PT() {
	super();
}
/**
 * PT constructor comment.
 */
public PT(int x, int y, String name, boolean isEdition) {
	super(name,isEdition);

	setFont(getFont("Courier_0_10"));
	_fm=getFontMetrics(getFont());

	setLocation(x,y);

}
/**
 *	@see pdc.pv.PVVisual#create
 */
public PVVisual create(String parms, boolean isEdition){
	return new PT(0,0, parms, isEdition);
}
/**
 * set method comment.
 */
public void set(String nm, String parms) {
	if (nm.equals("stringcolor")){
		Color c=_stringColor;
		try {
			Color cl=ColorLookup.byName(parms);
			// Colors are compared by identity, so a repaint happens whenever the lookup returns a
			// different object.
			if (cl!=_stringColor){
				_stringColor=cl;
				repaint();
			}
		} catch (Exception e){
			// If the lookup throws, the previous label color is restored.
			_stringColor=c;
		}
		
	} else if (nm.equals("fontName")) {
		Font nf=null;
		Font f=this.getFont();
		if (f!=null){
			// The font is rebuilt only when the name differs, keeping its style and size. With no
			// font at all, the fallback is PLAIN size 10.
			if (!f.getName().equals(parms)){
				nf=new Font(parms, f.getStyle(), f.getSize());
			}
		} else {
			nf=new Font(parms, Font.PLAIN, 10);
		}
		if (nf!=null){ setFont(nf); _fm=getFontMetrics(getFont()); }

	} else if (nm.equals("fontStyle")) {
		try {
			Font nf=null;
			Font f=this.getFont();
			int style=Font.PLAIN;
			if (parms!=null){
				// A null or unrecognized style falls back to PLAIN, so "Bold" gives BOLD and
				// "Heavy" gives PLAIN; matching ignores case.
				if (parms.equalsIgnoreCase("BOLD")) style=Font.BOLD;
				else if (parms.equalsIgnoreCase("ITALIC")) style=Font.ITALIC;
				else if (parms.equalsIgnoreCase("PLAIN")) style=Font.PLAIN;
			}


			if (f!=null){
				f.getStyle();
				nf=new Font(f.getName(),style,f.getSize());
			} else {
				nf=new Font("Courier", style, 10);
			}
			if (nf!=null){ setFont(nf); _fm=getFontMetrics(getFont()); }
		} catch (Exception e){
		}
	} else if (nm.equals("fontSize")) {
		try {
			Font nf=null;
			Font f=this.getFont();
			// A non-numeric size throws here and is swallowed, leaving the font unchanged. The
			// same size as now also skips the rebuild.
			int size=Integer.parseInt(parms);

			if (f!=null){
				int osize=f.getSize();
				if (osize!=size){
					nf=new Font(f.getName(),f.getStyle(),size);
				}
			} else {
				nf=new Font("Courier", Font.PLAIN, size);
			}
			if (nf!=null){ setFont(nf); _fm=getFontMetrics(getFont()); }
		} catch (Exception e){
		}		
	} else {
		// Any attribute not handled here goes to the parent class.
		super.set(nm, parms);
	}
}
/** 
 * Color string  selected color if appropriate..
 */
public Color getCurrentStringColor(){
	Color c=null;
	// if not flashing - draw default color
	if (timerState()==0){
		c=_stringColor;
	} else {
		c=getFlashingColor();
	}
	return c;
}
/**
 * paintComponent method comment.
 */
public void paintComponent(java.awt.Graphics g) {
    super.paintComponent(g);
	Rectangle r = getBounds();
	// pick highest point in the r.x or 0 coordinates...
	int x = r.x; if (x<0) x=0;
	int y = r.y; if (y<0) y=0;
	// Uses a 6-unit grid. Width 30 gives uw 5; the circle fills units 1 to 5 and the lead covers
	// the one-unit margin on the chosen side.
	int uw = r.width/6;
	int uh = r.height/6;

 	
	g.setColor(getCurrentColor());	
	switch(m_rotation){
		case 0:
		  g.drawLine(x+3*uw,y, x+3*uw,y+uh); // TOP
		  break;
		case 90:
		  g.drawLine(x+5*uw,y+3*uh, x+6*uw,y+3*uh); // RIGHT
		  break;
		case 180:
		  g.drawLine(x+3*uw,y+5*uh, x+3*uw,y+6*uh); // BOTTOM
		  break;
		
		case 270:
		  g.drawLine(x,y+3*uh, x+uw,y+3*uh); // LEFT
		  break;
		  
	}
		
	
	// The circle is filled after the lead so the label drawn next sits on top of it.
	g.fillOval(x+uw,y+uh,4*uw,4*uh);

	try {
		g.setColor(this.getCurrentStringColor());
		if (_fm!=null){
			// With uw 5, the label starts 7 px in. The baseline is two units down plus leading and
			// ascent, so the glyph tops sit near the 2-unit line.
			int xl=x+(int)(1.5*uw);
			int yl=y+2*uh+_fm.getLeading()+_fm.getAscent();

			g.drawString("PT", xl,yl);
		} else {
			System.out.println("The font is null painting PT");
		}
	} catch(Exception e){
		System.out.println("Error "+e+" drawing string for PT");
	}
	
}
/**
 * drawIconic method comment.
 */
public void drawIconic(int x, int y, int w, int h) {
} 
/**
 *	@see pdc.pv.PVVisual#getHandles
 */
public PVHandle[] getHandles(PVVisual vParent){
	// The single handle is created once; later calls only reparent and realign it.
	if (_h==null){
		_h= new PVHandle[1];
		_h[0]= getFactory().createNewHandle(vParent, 0,0,1);
		_h[0].moveConstraint(PVHandle.NONE);
		_h[0].setConnectable(true);
		_h[0].selfMovement(false);
		_h[0].setName("T1");
	} else {
		// re-attach existing handles to the given parent
		setHandleParent(vParent);
	}
	
	_h=alignHandles(_h);
	return _h;
}
/**
 *	@see pdc.pv.PVVisual#alignHandles
 */
public PVHandle[] alignHandles(PVHandle[] h){
	Rectangle bounds=getBounds();
	int sx=bounds.x;
	int sy=bounds.y;
	// With x=0 and width 30, ex is 29 and cx is 15.
	int ex=bounds.x+(bounds.width/6)*6-1;
	int ey=bounds.y+(bounds.height/6)*6-1;
	int cx=bounds.x+(bounds.width/6)*3;
	int cy=bounds.y+(bounds.height/6)*3;

	// T1 goes to the outer end of the lead: top centre for 0, right for 90, bottom for 180 and
	// left for 270, matching the lines drawn by paint.
	switch(m_rotation){
		case 0:
			h[0].setLocation(cx,sy); 
		break;
		case 90:
			h[0].setLocation(ex,cy); 
		break;
		case 180:
			h[0].setLocation(cx,ey); 
		break;
		case 270:
			h[0].setLocation(sx,cy); 
		break;
	}
	return h;
}
/**
 *	@see pdc.pv.PVVisual#moveHandle
 */
public void moveHandle(int x, int y, PVHandle vh){
}
}
