/*
 * Renders a restricted SVG-like XML file onto a Swing component by walking the nodes of an
 * XmlStream and drawing each recognised element with Java2D. Setting the file name triggers a
 * first pass, getSvgSize, that only reads the svg element's width and height, so the component can
 * report its size. addNotify later makes a second pass through render into an offscreen
 * BufferedImage that paint copies to the screen, and makeImage makes the same pass onto a caller's
 * Graphics2D. Drawing state lives in fields shared by all elements of a pass: the current color
 * and fill flag set by getStyle, the last transform matrix, the path being built, the path
 * tokenizer and the named styles read from entity nodes.
 */
package pdc.objmgr;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JComponent;

import pdc.xml.XmlStream;

public class SVGCanvas extends JComponent
{
  /**
   * Path opened by FileInputStream on every pass; while it is null, no pass does anything.
   */
  String _svgfilename=null;
  /**
   * Set to 1 at the svg start tag and back to 0 at its end tag; both passes skip elements outside
   * that span.
   */
  int _svgstart=0;
  int _pathstart=0;
  Graphics2D svgGraphics;
  BufferedImage svgImageBuffer;
  /**
   * Size reported by getSize and the layout hints, read from the svg element; it stays 400x300
   * when the width or height has neither a px nor an inch unit.
   */
  int svgWidth=400;
  int svgHeight=300;
  /**
   * Multipliers applied to every coordinate and length at draw time, so they must be set before a
   * pass runs to change the rendered size.
   */
  float svgScaleWidth=1;
  float svgScaleHeight=1;
  /**
   * Scales used by the last render; starting at 0 means the first addNotify always differs from
   * the default scale of 1 and draws.
   */
  float oldsvgScaleWidth=0;
  float oldsvgScaleHeight=0;
  /**
   * Size of the offscreen image created in addNotify, independent of svgWidth and svgHeight, so
   * content scaled beyond it is clipped.
   */
  int svgCanvasWidth=400;
  int svgCanvasHeight=300;
  int pixelsPerInch=0;
  int i,j,offset=0;
  short inch;
  DataInputStream d;

  /**
   * True after a style with a fill color, false after a stroke; it decides whether rect, ellipse
   * and polyline are filled or outlined, and it carries over to later elements that set no style.
   */
  boolean drawFilled;
  float _strokewidth=1f;
  short oldx,oldy;
  int _x,_y;
  short x1,y1,x2,y2,w,h;
  int _currentstrokeColor,_currentfillColor;
  Polygon poly;
  /**
   * Current point of the path being parsed, in already scaled units; it is kept between path
   * elements, so a relative command at the start of a path continues from the previous path's last
   * point.
   */
  float   oldfx,oldfy,fx,fy,fx1,fy1,fx2,fy2;
  /**
   * Outline collected from every path element inside a g element; the first path creates it, and
   * it is closed, drawn and reset to null when the g ends.
   */
  GeneralPath p=null;
  float   fw,fh;
  boolean negate;
  /**
   * Shared tokenizer: path parsing and getPathFloat read from it and getMatrix replaces it, so
   * getMatrix must not run while a d attribute is being tokenized.
   */
  StringTokenizer t;
  /**
   * Last matrix parsed from a transform; it is not reset between elements, so a text element
   * without its own transform is drawn with the previous one.
   */
  AffineTransform _affine=new AffineTransform();
  String  tempBuffer;
  /**
   * Named styles copied from entity elements, looked up by getStyle for values written as &name;.
   */
  Properties _stparams=null;

  public SVGCanvas()
  {
     _stparams=new Properties();
  }

  public void setSvgfilename(String name)
  {
    _svgfilename=name;
    // Parses the whole file once just for the svg size, so the preferred size is known before the
    // component is shown.
    getSvgSize();
  }

  public String getSvgfilename()
  {
    return _svgfilename;
  }
  public Image getImage()
  {
    return svgImageBuffer;
  }

  public void setSvgScale(float w,float h)
  {
    // Takes effect only on the next addNotify or makeImage; an already rendered buffer is not
    // redrawn.
    svgScaleWidth=w;
    svgScaleHeight=h;
  }
  public void setSvgCanvasWidth(int w)
  {
    svgCanvasWidth=w;
  }
  public void setSvgCanvasHeight(int h)
  {
    svgCanvasHeight=h;
  }

  /**
   * Renders once the component is displayable, because createImage needs a peer; re-adding the
   * component with unchanged scales keeps the existing buffer instead of reparsing the file.
   */
  public void addNotify() {
      super.addNotify();
    if(_svgfilename!=null)
    {
      if(svgScaleWidth==oldsvgScaleWidth && svgScaleHeight==oldsvgScaleHeight)
        return;
      // Recorded before parsing, so a pass that fails part way is not retried at the same scale.
      oldsvgScaleWidth=svgScaleWidth;
      oldsvgScaleHeight=svgScaleHeight;
      try
      {
        svgImageBuffer = (BufferedImage)createImage(svgCanvasWidth,svgCanvasHeight);
        if(svgImageBuffer!=null)
        {
          svgGraphics =svgImageBuffer.createGraphics();
          if(svgGraphics==null)
            System.out.println(" graphics is null");
          FileInputStream  fstream = new FileInputStream(_svgfilename);
          try
          {
          XmlStream xml=new XmlStream(fstream);
          if(xml!=null)
          {
            // nextNode returns 0 at end of input; every start, complete and end node goes through
            // render in document order.
            while(xml.nextNode()!=0)
            {
              render(xml);
            }
          }
          }
          finally
          {
            fstream.close();
          }
        }
       else
         System.out.println(" image is null");
      }
      catch(Exception e)
      {
        // Any parse or drawing error, such as a missing attribute, ends the pass here; whatever
        // was drawn before it stays in the buffer.
        System.out.println("Exception "+e);
      }
    }
  }
  public void makeImage(Graphics2D g)
  {
       System.out.println(" Start makeImage "+_svgfilename);
    if(_svgfilename!=null)
    {
      // Also updates the remembered scales, so a later addNotify at the same scale does not
      // rerender into the buffer.
      oldsvgScaleWidth=svgScaleWidth;
      oldsvgScaleHeight=svgScaleHeight;
      try
      {
        // Draws straight onto the caller's graphics; no buffer is created and paint is unaffected.
        svgGraphics =g;
        if(svgGraphics==null)
          System.out.println(" graphics is null");

          FileInputStream  fstream = new FileInputStream(_svgfilename);
          try
          {
          XmlStream xml=new XmlStream(fstream);
          if(xml!=null)
          {
            while(xml.nextNode()!=0)
            {
              render(xml);
            }
          }
          }
          finally
          {
            fstream.close();
          }
      }
      catch(Exception e)
      {
        System.out.println("Exception "+e);
      }
    }
  }

  public void paint(Graphics g){
    // Nothing is painted until addNotify has produced a buffer; the image is copied unscaled at
    // the origin because scaling already happened while drawing.
    if (getImage() != null) {
      g.drawImage(svgImageBuffer, 0, 0, this);
    }
  }
  public void getSvgSize()
  {
      // Walks every node with getSvgImageSize, which reads only the svg element's width and
      // height; errors are printed and leave the previous size in place.
      if(_svgfilename!=null)
      {
      try
      {
        FileInputStream  fstream = new FileInputStream(_svgfilename);
        try
        {
        XmlStream xml=new XmlStream(fstream);
        if(xml!=null)
        {
          while(xml.nextNode()!=0)
          {
            getSvgImageSize(xml);
          }
        }
        }
        finally
        {
          fstream.close();
        }
      }
      catch(Exception e)
      {
        System.out.println("Exception "+e);
      }
      }
  }

  //return the size of the svg file
  public Dimension getSize() {
      // Layout managers therefore size the component to the svg document, not to svgCanvasWidth
      // and svgCanvasHeight.
      return new Dimension(svgWidth,svgHeight);

  }
  //return the size of the svg file
  public Dimension getPreferredSize() {
      return new Dimension(svgWidth,svgHeight);
  }
  //return the size of the svg file
  public Dimension getMinimumSize() {
      return new Dimension(svgWidth,svgHeight);
  }



  /**
   * Handles one node: start and complete nodes draw their element or record state, and end nodes
   * close the svg span or flush the group path. An element missing an attribute it needs throws
   * out to the caller's catch, ending the pass.
   */
  public void render(XmlStream xml)
  {
    String nn=xml.nodeName();
    switch(xml.nodeType())
    {
      case XmlStream.BEGIN_NODE:
      case XmlStream.COMPLETE_NODE:
        // The svg element itself switches drawing on, so its own attributes are still read below.
        if(nn.equals("svg"))
          _svgstart=1;
       if(_svgstart==0)
         break;
       if(xml.nodeType()==XmlStream.BEGIN_NODE){
        }
       if(xml.nodeType()==XmlStream.COMPLETE_NODE){
        }
    

       Properties prop= xml.properties();
       // Entity attributes become named styles; they must come before the styles that reference
       // them, since lookups happen as each element is drawn.
       if(nn.equals("entity"))
        {
          Enumeration e=prop.propertyNames();
          while(e.hasMoreElements())
          {
            String key=(String)e.nextElement();
            String value=(String)prop.get(key);
            _stparams.setProperty(key,value);
          }
       }
       else if(nn.equals("svg"))
       {
         String tempWidth=prop.getProperty("width");
         String tempHeight=prop.getProperty("height");

         // A width of 400px gives 400; 4inch gives 4 times the screen resolution, e.g. 384 at 96
         // dots per inch; any other unit leaves svgWidth unchanged.
         offset=tempWidth.indexOf("px");
         if(offset>=0)
         {
           tempWidth=tempWidth.substring(0,offset);
           svgWidth=(new Integer(tempWidth)).intValue();
         }
         else
         {
           offset=tempWidth.indexOf("inch");
           if(offset>=0)
           {
              tempWidth=tempWidth.substring(0,offset);
              svgWidth=(new Integer(tempWidth)).shortValue();
              pixelsPerInch=Toolkit.getDefaultToolkit().getScreenResolution();
              svgWidth*=pixelsPerInch;
           }


         }
         offset=tempHeight.indexOf("px");
         if(offset>=0)
         {
           tempHeight=tempHeight.substring(0,offset);
           svgHeight=(new Integer(tempHeight)).intValue();
         }
         else
         {
           offset=tempHeight.indexOf("inch");
           if(offset>=0)
           {
              tempHeight=tempHeight.substring(0,offset);
              svgHeight=(new Integer(tempHeight)).shortValue();
              pixelsPerInch=Toolkit.getDefaultToolkit().getScreenResolution();
              svgHeight*=pixelsPerInch;
           }


         }
       }
       else if(nn.equals("text") || nn.equals("tspan"))
       {
            Font oldfont=svgGraphics.getFont();

            String name=oldfont.getFontName();
            int style=oldfont.getStyle();

            // Font size is fixed at 20 scaled by the width factor, e.g. 30 at a scale of 1.5; only
            // the name and style of the current font are kept.
            int  size=(int)(20*svgScaleWidth);

            Font font=new Font(name,style,size);
                 
            // A missing x or y keeps the position left by the previous element.
            tempBuffer=prop.getProperty("x");
            if(tempBuffer!=null)
              _x=getintValue(tempBuffer);
            tempBuffer=prop.getProperty("y");
            if(tempBuffer!=null)
            _y=getintValue(tempBuffer);
            tempBuffer=prop.getProperty("style");
            if(tempBuffer!=null)
              getStyle(tempBuffer);
            tempBuffer=prop.getProperty("transform");
            if(tempBuffer!=null)
            {
               offset=tempBuffer.indexOf("matrix(");
               if(offset>=0)
               {
                 tempBuffer=tempBuffer.substring(offset+7);
                 _affine=getMatrix(tempBuffer);
               }

            }

           // Each matrix entry is truncated to an int before use. With matrix(1,0,0,-1,10,200),
           // the point (5,20) becomes (15,180).
           Double sx=new Double(_affine.getScaleX());
           Double sy=new Double(_affine.getScaleY());
            Double shx=new Double(_affine.getShearX());
           Double shy=new Double(_affine.getShearY());
            Double tx=new Double(_affine.getTranslateX());
            Double ty=new Double(_affine.getTranslateY());

             int nx=sx.intValue()*_x+shx.intValue()*_y+tx.intValue();
             _y=shy.intValue()*_x+sy.intValue()*_y+ty.intValue();
             _x=nx;

             // Only a node with character content draws, but the mapped position is stored in _x
             // and _y either way.
             if((xml.nodeValue())!=null)
             {
                svgGraphics.setFont(font);
                svgGraphics.drawString(xml.nodeValue(),(int)(_x*svgScaleWidth),(int)(_y*svgScaleHeight));
              }

      }
      else if(nn.equals("desc"))
       {
        // descriptions are not drawn
      }
      else if(nn.equals("rect"))
       {
          tempBuffer=prop.getProperty("style");
            if(tempBuffer!=null)
              getStyle(tempBuffer);
            // Position and size go through getintValue and getshortValue, so fractional values are
            // truncated, e.g. 12.7 becomes 12.
            tempBuffer=prop.getProperty("x");
            _x=getintValue(tempBuffer);
            tempBuffer=prop.getProperty("y");
            _y=getintValue(tempBuffer);
            tempBuffer=prop.getProperty("width");
            w=getshortValue(tempBuffer);
            tempBuffer=prop.getProperty("height");
            h=getshortValue(tempBuffer);
            tempBuffer=prop.getProperty("transform");
            if(tempBuffer!=null)
            {
               offset=tempBuffer.indexOf("matrix(");
               if(offset>=0)
               {
                 tempBuffer=tempBuffer.substring(offset+7);
                 _affine=getMatrix(tempBuffer);
                 // Example with matrix(1,0,0,-1,10,200) and x=5, y=20, h=30: x becomes 15 and the
                 // top edge becomes 200-50=150, so the rectangle covers 150 to 180.
                 Double sx=new Double(_affine.getScaleX());
                 Double sy=new Double(_affine.getScaleY());
                 Double shx=new Double(_affine.getShearX());
                 Double shy=new Double(_affine.getShearY());
                 Double tx=new Double(_affine.getTranslateX());
                 Double ty=new Double(_affine.getTranslateY());
                 int nx=sx.intValue()*_x+shx.intValue()*_y+tx.intValue();
                 // A flipped y axis (negative sy) turns the bottom edge, y+h, into the top.
                 _y=shy.intValue()*_x+(sy.intValue()<0?_y+h:_y)*sy.intValue()+ty.intValue();
                 _x=nx;

               }

            }

            // The fill flag and color come from the last style applied, whether on this rect, an
            // enclosing g or an earlier element.
            if(drawFilled)
             svgGraphics.fillRect((int)(_x*svgScaleWidth),(int)(_y*svgScaleHeight),
                (int)(w*svgScaleWidth),(int)(h*svgScaleHeight));
            else
             svgGraphics.drawRect((int)(_x*svgScaleWidth),(int)(_y*svgScaleHeight),
                (int)(w*svgScaleWidth),(int)(h*svgScaleHeight));
      }
      else if(nn.equals("g"))
      {
          // A g without attributes changes nothing; otherwise its style stays in force for
          // following elements, even after the group ends.
          if(prop==null)
            break;
          tempBuffer=prop.getProperty("style");
          if(tempBuffer!=null)
            getStyle(tempBuffer);
      }
      else if(nn.equals("ellipse"))
      {
        // These attributes must be plain integers, since a decimal value throws here. The ellipse
        // is axis-aligned: angle 90 makes major the height, and any other angle makes it the
        // width.
        tempBuffer=prop.getProperty("major");
        short major=(new Integer(tempBuffer)).shortValue();

        tempBuffer=prop.getProperty("minor");
        short minor=(new Integer(tempBuffer)).shortValue();

        tempBuffer=prop.getProperty("angle");
        short angle=(new Integer(tempBuffer)).shortValue();
        tempBuffer=prop.getProperty("cx");
        _x=(new Integer(tempBuffer)).intValue();
        tempBuffer=prop.getProperty("cy");
        _y=(new Integer(tempBuffer)).intValue();
        
        if(angle==90)
        {
          h=major;
          w=minor;
        }
        else
        {
         w=major;
         h=minor;
        }
        // Converts the center to the bounding-box corner: cx=100, cy=50, major 40, minor 20, angle
        // 0 give a 40x20 box at (80,40).
        _y-=Math.round(0.5*h);
        _x-=Math.round(0.5*w);
        if(drawFilled)
        svgGraphics.fillOval((int)(_x*svgScaleWidth),(int)(_y*svgScaleHeight),
           (int)(w*svgScaleWidth),(int)(h*svgScaleHeight));
        else
        svgGraphics.drawOval((int)(_x*svgScaleWidth),(int)(_y*svgScaleHeight),
           (int)(w*svgScaleWidth),(int)(h*svgScaleHeight));
      }
      else if(nn.equals("polyline"))
      {
        poly=new Polygon();
        tempBuffer=prop.getProperty("verts");
         // verts holds x,y pairs separated by spaces or commas, and each point is scaled as it is
         // added; an odd count of numbers makes the second nextToken throw.
         t=new StringTokenizer(tempBuffer," ,");
        while(t.hasMoreElements())
        {
          tempBuffer=t.nextToken();
          _x=(new Integer(tempBuffer)).intValue();
          tempBuffer=t.nextToken();
          _y=(new Integer(tempBuffer)).intValue();
          poly.addPoint((int)(_x*svgScaleWidth),(int)(_y*svgScaleHeight));
        }
        // Filling closes the shape back to its first point, while the outline form leaves it open.
        if(drawFilled)
           svgGraphics.fillPolygon(poly);
         else
           svgGraphics.drawPolyline(poly.xpoints,poly.ypoints,poly.npoints);
      }
      else if(nn.equals("linerGradient"))
      {
         tempBuffer=prop.getProperty("x1");
         x1=(new Integer(tempBuffer)).shortValue();

        tempBuffer=prop.getProperty("y1");
        y1=(new Integer(tempBuffer)).shortValue();

        tempBuffer=prop.getProperty("x2");
        x2=(new Integer(tempBuffer)).shortValue();

        tempBuffer=prop.getProperty("y2");
        y2=(new Integer(tempBuffer)).shortValue();

        // The gradient always runs from white to blue between the given points, used unscaled,
        // while the filled box is scaled; the paint stays set until a later style calls setColor.
        svgGraphics.setPaint(new GradientPaint(x1,y1,Color.white,x2,y2,Color.blue));
        svgGraphics.fillRect((int)(x1*svgScaleWidth),(int)(y1*svgScaleHeight),
        (int)( (x2-x1)*svgScaleWidth),(int)((y2-y1)*svgScaleHeight));
      }
      else if(nn.equals("path"))
      {
          int pathkind=-1;
        tempBuffer=prop.getProperty("style");
        if(tempBuffer!=null)
        getStyle(tempBuffer);
         tempBuffer=prop.getProperty("d");
         if(tempBuffer!=null)
         {
            // the path is closed and drawn when the enclosing group ends
            if (p==null) {
                p=new GeneralPath(GeneralPath.WIND_EVEN_ODD);
            }

          // Delimiters are returned as tokens, so each command letter, comma, space and minus sign
          // arrives separately; M10-5 yields M, 10, -, 5. Tokens that match no case below,
          // including numbers belonging to commands without a case, are skipped.
          t=new StringTokenizer(tempBuffer," ,MmLlCczArSsHhVvDdEeFfGgJjQqTtz-",true);
         while(t.hasMoreElements())
         {
          tempBuffer=t.nextToken();
          
          negate=false;
          switch (tempBuffer.charAt(0)) {
            case 'M': // absolute moveto
              // Values are scaled as they are read, so oldfx and oldfy hold scaled coordinates and
              // relative offsets can be added to them directly.
              fx = getPathFloat()*svgScaleWidth;
              fy = getPathFloat()*svgScaleHeight;
              oldfx=fx;
              oldfy=fy;
              p.moveTo(fx, fy);
            break;
            case 'm': // relative moveto
              // At scale 2, M10 20 followed by m5 5 moves to (20,40) and then to (30,50).
              fx = getPathFloat()*svgScaleWidth;
              fy = getPathFloat()*svgScaleHeight;
              fx+=oldfx;
              fy+=oldfy;
                   oldfx=fx;
              oldfy=fy;
             p.moveTo(fx, fy);
            break;
            case 'L': // absolute line to
              fx = getPathFloat()*svgScaleWidth;
              fy = getPathFloat()*svgScaleHeight;
              oldfx=fx;
              oldfy=fy;
              p.lineTo(fx, fy);
              break;
            case 'l': // relative line to
              fx = getPathFloat()*svgScaleWidth;
              fy = getPathFloat()*svgScaleHeight;
              fx+=oldfx;
              fy+=oldfy;
              oldfx=fx;
              oldfy=fy;
              p.lineTo(fx, fy);
              break;
            case 'H': // absolute line to, only x changes
              fx = getPathFloat()*svgScaleWidth;
              oldfx=fx;
              p.lineTo(fx, oldfy);
              break;
            case 'h': // relative line to, only x changes
              fx = getPathFloat()*svgScaleWidth;
              fx+=oldfx;
              oldfx=fx;
              p.lineTo(fx, oldfy);
              break;
            case 'V': // absolute line to, only y changes
              fy = getPathFloat()*svgScaleHeight;
              oldfy=fy;
              p.lineTo(oldfx, fy);
              break;
            case 'v': // relative line to, only y changes
              fy = getPathFloat()*svgScaleHeight;
              fy+=oldfy;
              oldfy=fy;
              p.lineTo(oldfx, fy);
              break;
            case 'C': // absolute cubic to
              // Both control points and then the end point are read in that order; only the end
              // point becomes the new current point.
              fx = getPathFloat()*svgScaleWidth;
              fy = getPathFloat()*svgScaleHeight;
              fx1 = getPathFloat()*svgScaleWidth;
              fy1 = getPathFloat()*svgScaleHeight;
              fx2 = getPathFloat()*svgScaleWidth;
              fy2 = getPathFloat()*svgScaleHeight;
              p.curveTo(fx, fy, fx1, fy1, fx2, fy2);
              oldfx=fx2;
              oldfy=fy2;
              break;
            case 'c': // relative cubic to
              fx = getPathFloat()*svgScaleWidth;
              fy = getPathFloat()*svgScaleHeight;
              fx1 = getPathFloat()*svgScaleWidth;
              fy1 = getPathFloat()*svgScaleHeight;
              fx2 = getPathFloat()*svgScaleWidth;
              fy2 = getPathFloat()*svgScaleHeight;

              // All three points are offset from the same starting current point, not from one
              // another.
              fx+=oldfx;
              fy+=oldfy;
              fx1+=oldfx;
              fy1+=oldfy;
               fx2+=oldfx;
              fy2+=oldfy;
              p.curveTo(fx, fy, fx1, fy1, fx2, fy2);
              oldfx=fx2;
              oldfy=fy2;
              break;
            case 'Q': // absolute quadratic to
              fx = getPathFloat()*svgScaleWidth;
              fy = getPathFloat()*svgScaleHeight;
              fx1 = getPathFloat()*svgScaleWidth;
              fy1 = getPathFloat()*svgScaleHeight;
              p.quadTo(fx, fy, fx1, fy1);
              oldfx=fx1;
              oldfy=fy1;
            break;
          }
         }

         }
      }

      if(xml.hasProperties())
        {
           Enumeration e=prop.propertyNames();
           while(e.hasMoreElements())
          {
            String pname=(String)e.nextElement();
          }
        }
      break;
    case XmlStream.END_NODE:
       if(nn.equals("svg"))
          _svgstart=0;
      // Paths inside a group are drawn as one outline in the current color when the group closes;
      // closePath closes only the last subpath.
      if(nn.equals("g") && p!=null)
      {
          p.closePath();
          svgGraphics.draw(p);
          p=null;
      }
        break;
    }
    return;
   }
   /**
    * Reads the next number from the shared tokenizer, skipping separators; a lone minus token
    * negates the token after it, so 10-5 reads as 10 and then -5. Running out of tokens throws
    * NoSuchElementException, which ends the pass.
    */
   public float getPathFloat()
   {
    String tempBuffer=t.nextToken();
    while(tempBuffer.equals(",") || tempBuffer.equals(" "))
    {
       tempBuffer=t.nextToken();
    }

    float pathFloat;
    if(tempBuffer.equals("-"))
      {
         pathFloat=-1f*(new Float(t.nextToken())).floatValue(); 
      }
       else
      {
         pathFloat=(new Float(tempBuffer)).floatValue();
       }

    
      return pathFloat;
   }

   /**
    * Tries an integer first and falls back to parsing a float truncated toward zero, e.g. 12.7
    * gives 12; a value that is neither, or null, throws.
    */
   public short getshortValue(String s)
   {
        short value;
        try{
        value=(Integer.valueOf(s)).shortValue();
        }
        catch(Exception e)
        {
            value=(Float.valueOf(s)).shortValue();
        }

     return value;
   }
   /**
    * Same integer-then-float fallback as getshortValue, keeping the full int range.
    */
   public int getintValue(String s)
   {
        int value;
        try{
        value=Integer.valueOf(s);
        }
        catch(Exception e)
        {
            value=(new Float(s)).intValue();
        }
     return value;
   }
   public float getfloatValue(String s)
   {
        float value;
        try{
        value=Float.valueOf(s);
        }
        catch(Exception e)
        {
            value=(new Integer(s)).intValue();
        }

     return value;
   }

   /**
    * Applies a semicolon-separated style string to svgGraphics and drawFilled. Stroke is handled
    * before fill, so with both present the color left set is the fill color and shapes are filled;
    * stroke:#ff0000;fill:#00ff00 fills in green. A reference like &st1; is replaced by the named
    * style from an entity element and applied recursively.
    */
   public void getStyle(String s)
   {
      String stmp=s;
   
      if(stmp!=null)
      {
        offset=stmp.indexOf("stroke:");
          
        if(offset>=0)
        {
          stmp=stmp.substring(offset+7);
          stmp=stmp.trim();
          if((stmp.startsWith("#")))
             stmp=stmp.substring(1);
          int end_var=stmp.indexOf(';');
          if(end_var>0)
            stmp=stmp.substring(0,end_var);
          // A stroke value that is not hex, such as a color name, is ignored but still switches to
          // outline drawing.
          try
          {
            _currentstrokeColor=Integer.valueOf(stmp,16).intValue();
            svgGraphics.setColor(new Color(_currentstrokeColor));
          }
          catch(NumberFormatException e)
          {
          }
          drawFilled=false;
        }


        stmp=s;
        offset=stmp.indexOf("fill:");
        if(offset>=0)
        {
          stmp=stmp.substring(offset+5);
          stmp=stmp.trim();
          // Only a # value updates the fill color, and a bad hex value here throws, unlike the
          // stroke branch. A fill of none leaves drawFilled as it was; any other value fills with
          // the last fill color.
          if((stmp.startsWith("#")))
          {
            stmp=stmp.substring(1);
            int end_var=stmp.indexOf(';');
            if(end_var>0)
              stmp=stmp.substring(0,end_var);
            _currentfillColor=Integer.valueOf(stmp,16).intValue();
          }

           if((stmp.startsWith("none")))
            _currentfillColor=0x0;
           else
           {
             drawFilled=true;
             svgGraphics.setColor(new Color(_currentfillColor));
           }

        }

        stmp=s;
        offset=stmp.indexOf("transform:");
        if(offset>=0)
        {
          stmp=stmp.substring(offset+10);
          stmp=stmp.trim();

          // A matrix inside the style replaces the shared transform, just as a transform attribute
          // does.
          offset=stmp.indexOf("matrix(");
          if(offset>=0)
          {
            stmp=stmp.substring(offset+7);
            _affine=getMatrix(stmp);
          }


        }

       }

        stmp=s;
        offset=stmp.indexOf("stroke-width:");

        if(offset>=0)
        {
          stmp=stmp.substring(offset+13);
          stmp=stmp.trim();

        }
        stmp=s;
        offset=stmp.indexOf("&");

        // entity reference: look up the named style and apply it
        if(offset>=0)
        {
          // Drops the first character, taken to be the ampersand, and the semicolon, so &st1;
          // looks up st1.
          stmp=stmp.substring(1);
          stmp=stmp.trim();
          String styletmp=stmp.replace(';',' ');
          styletmp=styletmp.trim();
          stmp=_stparams.getProperty(styletmp);
          if(stmp!=null)
            getStyle(stmp);
        }

   }

  /**
   * Reads six numbers following matrix( in the order a,b,c,d,e,f, which the AffineTransform
   * constructor takes as scaleX, shearY, shearX, scaleY, translateX, translateY. It overwrites the
   * shared tokenizer and the fx to fy2 fields; fewer than six numbers throws.
   */
  public AffineTransform getMatrix(String s)
  {
     t=new StringTokenizer(s," ,)");
   
     s=t.nextToken();
     fx = (new Float(s)).floatValue();

     s=t.nextToken();
     fy = (new Float(s)).floatValue();

     s=t.nextToken();
     fx1 = (new Float(s)).floatValue();

     s=t.nextToken();
     fy1 = (new Float(s)).floatValue();

     s=t.nextToken();
     fx2 = (new Float(s)).floatValue();

     s=t.nextToken();
     fy2 = (new Float(s)).floatValue();
    
    return new AffineTransform(fx,fy,fx1,fy1,fx2,fy2);
  }
  /**
   * Size-only counterpart of render: it reads the svg element's width and height with the same
   * unit rules and draws nothing, and it clears the group path at each g end as render does.
   */
  public void getSvgImageSize(XmlStream xml)
  {
    String nn=xml.nodeName();
    switch(xml.nodeType())
    {
      case XmlStream.BEGIN_NODE:
      case XmlStream.COMPLETE_NODE:
        if(nn.equals("svg"))
          _svgstart=1;
       if(_svgstart==0)
         break;
       if(xml.nodeType()==XmlStream.BEGIN_NODE){
        }
       if(xml.nodeType()==XmlStream.COMPLETE_NODE){
        }
       
       Properties prop= xml.properties();
       
       if(nn.equals("svg"))
       {
         String tempWidth=prop.getProperty("width");
         String tempHeight=prop.getProperty("height");

         offset=tempWidth.indexOf("px");
         if(offset>=0)
         {
           tempWidth=tempWidth.substring(0,offset);
           svgWidth=(new Integer(tempWidth)).intValue();
         }
         else
         {
           offset=tempWidth.indexOf("inch");
           if(offset>=0)
           {
              tempWidth=tempWidth.substring(0,offset);
              svgWidth=(new Integer(tempWidth)).shortValue();
              pixelsPerInch=Toolkit.getDefaultToolkit().getScreenResolution();
              svgWidth*=pixelsPerInch;
           }


         }
         offset=tempHeight.indexOf("px");
         if(offset>=0)
         {
           tempHeight=tempHeight.substring(0,offset);
           svgHeight=(new Integer(tempHeight)).intValue();
         }
         else
         {
           offset=tempHeight.indexOf("inch");
           if(offset>=0)
           {
              tempHeight=tempHeight.substring(0,offset);
              svgHeight=(new Integer(tempHeight)).shortValue();
              pixelsPerInch=Toolkit.getDefaultToolkit().getScreenResolution();
              svgHeight*=pixelsPerInch;
           }


         }
       }
      break;
    case XmlStream.END_NODE:
       if(nn.equals("svg"))
          _svgstart=0;
      if(nn.equals("g"))
      {
        p=null;

      }
        break;
    }
    return ;
   }

}
