/*
 * Wraps another Graphics2D and forwards every drawing, state and query call to it, so it can be
 * passed to any code that expects a Graphics2D. setColor is the one call that changes what is
 * forwarded: it darkens the color before passing it on. getColor undoes that by returning the
 * remembered color. The target is supplied through the constructor or setGraphics and can be
 * swapped between paints. With the no-argument constructor, setGraphics must come first, or every
 * other call fails with a NullPointerException.
 */
package pdc.pv;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

public class PVGraphics extends Graphics2D
{
/**
 * Target of every forwarded call. It is package-visible, so other code in this package can read or
 * replace it directly.
 */
Graphics2D _g2 = null;
/**
 * Last color given to setColor, before darkening. It stays null until the first setColor, and
 * until then getColor reports the target's color unchanged.
 */
private Color _color = null;
/**
 * Leaves the target null; setGraphics is required before any drawing.
 */
public PVGraphics(){};
public PVGraphics(Graphics2D g) { _g2 = g; }
/**
 * Replaces the target without carrying any state over. A color set earlier stays on the old target
 * while _color still remembers it. getColor on the new target returns _color only if that target
 * happens to hold the darkened form.
 */
public void setGraphics(Graphics2D g) { _g2 = g; }
public void	addRenderingHints(Map hints) { _g2.addRenderingHints(hints); }
public void	clip(Shape s) { _g2.clip(s); }
/**
 * Shapes are stroked and filled with whatever color the target holds, which after setColor is the
 * darkened one.
 */
public void	draw(Shape s) { _g2.draw(s); }
public void	draw3DRect(int x, int y, int width, int height, boolean raised)
	{ _g2.draw3DRect(x,y,width,height,raised); }	
public void	drawGlyphVector(GlyphVector g, float x, float y)
	{ _g2.drawGlyphVector(g,x,y); }
public void	drawImage(BufferedImage img, BufferedImageOp op, int x, int y) 
	{ _g2.drawImage(img, op, x, y); }
public boolean	drawImage(Image img, AffineTransform xform, ImageObserver obs) 
	{ return _g2.drawImage(img, xform, obs); }
public void	drawRenderableImage(RenderableImage img, AffineTransform xform) 
	{ _g2.drawRenderableImage(img,xform); }
public void	drawRenderedImage(RenderedImage img, AffineTransform xform)
	{ _g2.drawRenderedImage(img,xform); }
public void	drawString(AttributedCharacterIterator iterator, float x, float y) 
	{ _g2.drawString(iterator,x,y); }
public void	drawString(AttributedCharacterIterator iterator, int x, int y) 
	{ _g2.drawString(iterator,x,y); }
public void	drawString(String s, float x, float y) 
	{ _g2.drawString(s,x,y); }
public void	drawString(String str, int x, int y) 
	{ _g2.drawString(str,x,y); }
public void	fill(Shape s) 
	{ _g2.fill(s); }
public void	fill3DRect(int x, int y, int width, int height, boolean raised) 
	{ _g2.fill3DRect(x,y,width,height,raised); }
public Color	getBackground() 
	{ return _g2.getBackground(); }
public Composite	getComposite() 
	{ return _g2.getComposite(); }
public GraphicsConfiguration	getDeviceConfiguration() 
	{ return _g2.getDeviceConfiguration(); }
public FontRenderContext	getFontRenderContext() 
	{ return _g2.getFontRenderContext(); }
public Paint	getPaint() 
	{ return _g2.getPaint(); }
public Object	getRenderingHint(RenderingHints.Key hintKey) 
	{ return _g2.getRenderingHint(hintKey); }
public RenderingHints	getRenderingHints() 
	{ return _g2.getRenderingHints(); }
public Stroke	getStroke() 
	{ return _g2.getStroke(); }
public AffineTransform	getTransform() 
	{ return _g2.getTransform(); }
public boolean hit(Rectangle rect, Shape s, boolean onStroke) 
	{ return _g2.hit(rect,s,onStroke); }
public void	rotate(double theta) 
	{ _g2.rotate(theta); }
public void	rotate(double theta, double x, double y) 
	{ _g2.rotate(theta,x,y); }
public void	scale(double sx, double sy) 
	{ _g2.scale(sx,sy); }
/**
 * The background used by clearRect is forwarded as given and is not darkened.
 */
public void	setBackground(Color color) 
	{ _g2.setBackground(color); }
public void	setComposite(Composite comp) 
	{ _g2.setComposite(comp); }
public void	setPaint(Paint paint) 
	{ _g2.setPaint(paint); }
public void	setRenderingHint(RenderingHints.Key hintKey, Object hintValue) 
	{ _g2.setRenderingHint(hintKey,hintValue); }
public void	setRenderingHints(Map hints) 
	{ _g2.setRenderingHints(hints); }
public void	setStroke(Stroke s) 
	{ _g2.setStroke(s); }
public void	setTransform(AffineTransform Tx) 
	{ _g2.setTransform(Tx); }
public void	shear(double shx, double shy) 
	{ _g2.shear(shx,shy); }
public void	transform(AffineTransform Tx) 
	{ _g2.transform(Tx); }
public void	translate(double tx, double ty) 
	{ _g2.translate(tx,ty); }
public void	translate(int x, int y) 
	{ _g2.translate(x,y); }
public void	clearRect(int x, int y, int width, int height) 
	{ _g2.clearRect(x,y,width,height); }
public void	clipRect(int x, int y, int width, int height) 
	{ _g2.clipRect(x,y,width,height); }
public void	copyArea(int x, int y, int width, int height, int dx, int dy) 
	{ _g2.copyArea(x,y,width,height,dx,dy); }
/**
 * The copy comes from the target and is a plain Graphics, not a PVGraphics. Colors set on it are
 * not darkened, and it starts with the darkened color the target held.
 */
public Graphics	create() 
	{ return _g2.create(); }
public Graphics	create(int x, int y, int width, int height)
	{ return _g2.create(x,y,width,height); }
/**
 * Disposes the target itself while the wrapper keeps the reference, so a fresh target must be
 * given through setGraphics before drawing again.
 */
public void	dispose() 
	{ _g2.dispose(); }
public void	drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) 
	{ _g2.drawArc(x,y,width,height,startAngle,arcAngle); }
public void	drawBytes(byte[] data, int offset, int length, int x, int y)
	{ _g2.drawBytes(data,offset,length,x,y); }
public void	drawChars(char[] data, int offset, int length, int x, int y) 
	{ _g2.drawChars(data,offset,length,x,y); }
/**
 * The boolean is the target's answer: true when the image was fully drawn, false when it is still
 * loading and the observer will be notified later.
 */
public boolean	drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer)
	{ return _g2.drawImage(img,x,y,bgcolor,observer); }
public boolean	drawImage(Image img, int x, int y, ImageObserver observer) 
	{ return _g2.drawImage(img,x,y,observer); }
public boolean	drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
	{ return _g2.drawImage(img,x,y,width,height,bgcolor,observer); }
public boolean	drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
	{ return _g2.drawImage(img,x,y,width,height,observer); }
public boolean	drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer)
	{ return _g2.drawImage(img,dx1,dy1,dx2,dy2,sx1,sy1,sx2,sy2,bgcolor, observer); }
public boolean	drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
	{ return _g2.drawImage(img,dx1,dy1,dx2,dy2,sx1,sy1,sx2,sy2,observer); }
public void	drawLine(int x1, int y1, int x2, int y2)
	{ _g2.drawLine(x1,y1,x2,y2); }
public void	drawOval(int x, int y, int width, int height)
	{ _g2.drawOval(x,y,width,height); }
public void	drawPolygon(int[] xPoints, int[] yPoints, int nPoints) 
	{ _g2.drawPolygon(xPoints,yPoints,nPoints); }
public void	drawPolygon(Polygon p)
	{ _g2.drawPolygon(p); }
public void	drawPolyline(int[] xPoints, int[] yPoints, int nPoints)
	{ _g2.drawPolyline(xPoints,yPoints,nPoints); }
public void	drawRect(int x, int y, int width, int height)
	{ _g2.drawRect(x,y,width,height); }
public void	drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{ _g2.drawRoundRect(x,y,width,height,arcWidth,arcHeight); }
public void	fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{ _g2.fillArc(x,y,width,height,startAngle,arcAngle); }
public void	fillOval(int x, int y, int width, int height)
	{ _g2.fillOval(x,y,width,height); }
public void	fillPolygon(int[] xPoints, int[] yPoints, int nPoints)
	{ _g2.fillPolygon(xPoints,yPoints,nPoints); }
public void	fillPolygon(Polygon p)
	{ _g2.fillPolygon(p); }
public void	fillRect(int x, int y, int width, int height)
	{ _g2.fillRect(x,y,width,height); }
public void	fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{ _g2.fillRoundRect(x,y,width,height,arcWidth,arcHeight); }
public Shape	getClip()
	{ return _g2.getClip(); }
/**
 * Returns null when the target has no clip set.
 */
public Rectangle	getClipBounds()
	{ return _g2.getClipBounds(); }
public Rectangle	getClipBounds(Rectangle r)
	{ return _g2.getClipBounds(r); }
/**
 * Example: if setColor got (100,100,100), the target holds the darker (70,70,70). That matches
 * _color.darker(), so (100,100,100) is returned. Darkening rounds down, so different colors can
 * share one darkened form. With _color (1,1,1) the target holds black, and black placed on the
 * target by any other means is also reported as (1,1,1). Any other target color is returned as is.
 */
public Color	getColor()
	{ Color cur = _g2.getColor(); return (_color != null && cur != null && cur.equals(_color.darker())) ? _color : cur; }
public Font	getFont()
	{ return _g2.getFont(); }
public FontMetrics	getFontMetrics()
	{ return _g2.getFontMetrics(); }
public FontMetrics	getFontMetrics(Font f)
	{ return _g2.getFontMetrics(f); }
public boolean	hitClip(int x, int y, int width, int height)
	{ return _g2.hitClip(x,y,width,height); }
public void	setClip(int x, int y, int width, int height)
	{ _g2.setClip(x,y,width,height); }
public void	setClip(Shape clip)
	{ _g2.setClip(clip); }
/**
 * Every color is darkened one step before it is applied. getColor returns the color passed in
 * while the wrapped graphics still holds its darkened form, so setting that result back gives the
 * same color. A null color throws here.
 */
public void	setColor(Color c)
	{ _g2.setColor(c.darker()); _color = c; }
public void	setFont(Font font)
	{ _g2.setFont(font); }
public void	setPaintMode()
	{ _g2.setPaintMode(); }
/**
 * The XOR color is passed through as given, without the darkening that setColor applies.
 */
public void	setXORMode(Color c1)
	{ _g2.setXORMode(c1); }
public String	toString() 
	{ return _g2.toString(); }
/**
 * Equality, hash code and text all describe the target, not the wrapper, so two wrappers around
 * the same target are equal.
 */
public boolean	equals(Object obj)
	{ return _g2.equals(obj); }
public int	hashCode()
	{ return _g2.hashCode(); }
}
