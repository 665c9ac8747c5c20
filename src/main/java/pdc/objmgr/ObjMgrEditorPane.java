package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.Font;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * ObjMgr for create an EditorPane
 */
public class ObjMgrEditorPane 
extends ObjMgrJComponent
implements HyperlinkListener
{
    /**
     * Stays null until createEditorPane runs; set() and func() test it to choose between building
     * the pane and reloading the page.
     */
    JEditorPane _htmldoc = null;
    JPanel _panel = null;
    String _urlname = "";
    /**
     * Holds font settings given before the pane exists. A -1 size or style, or a null name, means
     * keep the pane's default.
     */
    fontData _fontData = null;

    /**
     * Construct an EditorPane object
     * @param mgr The pointer to the main manager
     * @param holdername The name of the object that holds this object.
     *        (The holder must be an ObjMgrjComponent)
     * @param name The name of this object
     */
    public ObjMgrEditorPane(RootObjMgrInterface mgr,String holdername,String name)
    {
        super(mgr,holdername,name);

        // Only the empty panel is built here; the editor pane is added later by a "create" or
        // "url" request.
        Object obj = createObject(null);
        setObject(obj);
    }


    /**
     * HyperlinkListener Interface.
     */
    public void hyperlinkUpdate(HyperlinkEvent e) 
    {
       // Only clicks are followed; ENTERED and EXITED hover events are ignored.
       if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) 
       {
           JEditorPane pane = (JEditorPane) e.getSource();

           // Frame links go through the document so only the target frame changes, not the whole
           // pane.
           if (e instanceof HTMLFrameHyperlinkEvent) 
           {
               HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)e;
               HTMLDocument doc = (HTMLDocument)pane.getDocument();
               doc.processHTMLFrameHyperlinkEvent(evt);
           } else 
           {
              try 
              {
                  // A failed load is printed and not rethrown, so the pane keeps the page it had.
                  pane.setPage(e.getURL());
              } catch (Throwable t) 
              {
                  t.printStackTrace();
              }
          }
      }
   }

    /**
     * &lt;sdk&gt; for add a child.
     * The JEditorPane can not have children; it will print an error message.
     * @param obj The objManager to add (ignore)
     * @param attributes The attributes of the &lt;sdk&gt; tag.
     */
    public void sdkadd(Object obj,Properties attributes)
    {
        System.out.println(getName()+" "+getType()+" can not have children");
    }

    /**
     * Create the objeto for JComponent
     * @param attributes Not used
     * @return Return the panel (JPanel) created.
     */
    protected Object createObject(Properties attributes)
    {
        // BorderLayout lets the scroll pane added at "Center" fill the whole panel.
        _panel = new JPanel(new BorderLayout());
        return _panel;
    }

    /**
     * Builds the pane, applies any stored font, adds it to the panel and loads _urlname. _htmldoc
     * is assigned before the load, so if the URL fails the pane still counts as created and later
     * requests only reload.
     */
    protected void createEditorPane()
    {
        JScrollPane sp = null;
        try
        {
            _htmldoc = new JEditorPane(); 
            _htmldoc.setEditable(false);
            
            // Only stored fields that were set replace the defaults. For example, size 14 alone
            // keeps the default name and style at size 14.
            if(_fontData != null)
            {
                Font f = _htmldoc.getFont();
                int s = f.getSize();
                int t = f.getStyle();
                if(_fontData._fontSize != -1)
                    s = _fontData._fontSize;
                if(_fontData._fontStyle != -1)
                    t = _fontData._fontStyle;
                String name = _fontData._fontName;
                if(name == null)
                    name = f.getFontName();
                _htmldoc.setFont(new Font(name,t,s));
            }


            _htmldoc.addHyperlinkListener(this);

            sp = new JScrollPane(_htmldoc);

            _panel.add(sp,"Center");
            // A name without a protocol, such as "page.html", makes the URL constructor throw. The
            // error is only logged.
            URL url = new URL(_urlname);
            _htmldoc.setPage(url);
            
        } catch(Exception e)
        {
            System.out.println("Error"+e+" Creating EditorPane.");
            Log.error("Error"+e+" Creating EditorPane.");
        }

    }
    public String getType() { return "ObjMgrEditorPane"; }

    /**
     * Set the attributes of the EditorPane
     * @param attribute The name of the attribute
     * @param value The value for the attribute
     * @param attributes A set of attributes
     * @return Return 1 if the attribute is recognize 0 otherwise.
     */
    public int set(String attribute,
                   String value,
                   Properties attributes)
    {
        int ret = 0;
        if( attribute == null)
        {
            ret = super.set(attribute,value,attributes);
        } else if(attribute.equalsIgnoreCase("urlname") ||
                  attribute.equalsIgnoreCase("url"))
        {
            ret = 1;
            // This only stores the name; nothing is loaded until "create".
            _urlname = value; 
        } else if(attribute.equalsIgnoreCase("font"))
        {
            ret = 1;
            setFont(attributes);
        } else if(attribute.equalsIgnoreCase("create"))
        {
            ret = 1;
            // The first "create" builds the pane; later ones reload the same URL.
            if( (_urlname != null) && !_urlname.equals(""))
            {
                if(_htmldoc == null)
                    createEditorPane();
                else
                    ret = readURL();
            } else 
            {
                System.out.println("Error. No url name defined..."+_urlname); 
                Log.error("Error. No url name defined..."+_urlname); 
            }

        } else
        {
            ret = super.set(attribute,value,attributes);
        }
        return ret;
    }
    /**
     * Reads the "name", "style" and "size" keys. The font is applied at once if the pane exists,
     * otherwise it is kept in _fontData. A size that is not an integer is ignored and the current
     * size stays.
     */
    protected void setFont(Properties values)
    {
        if(values != null)
        {
            String name = (String)values.get("name");
            String style = (String)values.get("style");
            String size = (String)values.get("size");


            if((name != null) || (style != null) || (size != null))
            {
                if(_htmldoc != null)
                {
                    Font f = _htmldoc.getFont();
                    int s = f.getSize();
                    int t = f.getStyle();
                    if(style != null)
                        t = getStyleType(style);
                    if(size != null)
                    {
                        try
                        {
                            s = Integer.parseInt(size);
                        } catch(Exception ee)
                        {
                            // the size is not an integer.
                        }

                    }
                    if(name == null)
                        name = f.getFontName();
                    _htmldoc.setFont(new Font(name,t,s));
                }else 
                {
                    // the editor pane is not created yet; keep the font for later.
                    if(_fontData == null)
                        _fontData = new fontData();
                    // Stored even when null, so a later font setting without a name clears an
                    // earlier stored name, while the stored style and size stay.
                    _fontData._fontName = name; 
                    if(style != null)
                        _fontData._fontStyle = getStyleType(style);
                    if(size != null)
                    {
                        try
                        {
                            _fontData._fontSize = Integer.parseInt(size);
                        } catch(Exception ee) { }
                    }
                }
            }
        }
    }
    /**
     * Event function for an EditorPane
     * @param name The name of the function
     * @param attrs The attributes for the function.
     *              For "url" and "urlname" the attribute "name" is the new url.
     * @return Return 1 if the function is executed, 0 otherwise.
     */
    public int func(String name,
             Properties attrs)
    {
        // Stays 1 for "url" when attrs or its "name" is missing, even though nothing happens. Any
        // exception, including a null function name, returns 0.
        int ret = 1;
        try
        {
            if(name.equalsIgnoreCase("url") || name.equalsIgnoreCase("urlname"))
            {
                if(attrs != null)
                {
                    String urlname = null;
                    urlname = (String)attrs.get("name");
                    if(urlname != null)
                    {
                        _urlname = urlname; 
                        if(_htmldoc == null)
                            createEditorPane();
                        else
                            ret = readURL();
                        
                    }
                }

            } else if(name.equalsIgnoreCase("refresh"))
            {
                // Before the pane exists, readURL fails on the null pane and returns 0 after
                // logging.
                ret = readURL();
            } else if(name.equalsIgnoreCase("create"))
            {
                ret = 1;
                if( (_urlname != null) && !_urlname.equals(""))
                {
                    if(_htmldoc == null)
                        createEditorPane();
                    else
                        ret = readURL();
                } else
                {
                    System.out.println("Error. No url name defined..."+_urlname); 
                    Log.error("Error. No url name defined..."+_urlname); 
                } 
        
            } else
            {
                ret = super.func(name,attrs);
            }
        }catch(Exception e)
        {
            Log.info(getName()+". Function Error.ObjMgrEditorPane. "+e+" calling "+name);
            System.out.println(getName()+". Function Error.ObjMgrEditorPane. "+e+" calling "+name);
            ret = 0;
        }
        return ret;

    }
    /**
     * Read the document from the name url. It will read the document again.
     * @return Return 1 if the function is OK, 0 otherwise.
     */
    protected int readURL()
    {
        int ret = 1;
        try
        {
            try{
               // JEditorPane.setPage does not reload a URL that is already shown. Switching to
               // another page first forces a real reload. Errors from this step are ignored.
               _htmldoc.setPage("file:");
            }catch(Exception et){}
            try
            {
                URL url = new URL(_urlname);
                _htmldoc.setPage(url);
            } catch ( Exception ex )
            {
                Log.error("Error"+ex+"Reseting URL name for EditorPane.");
                System.out.println("Error"+ex+"Reseting URL name for EditorPane.");
                ret = 0;
            }
        }catch ( Exception e)
        {
            Log.error("Error"+e+"Reseting URL name for EditorPane.");
            System.out.println("Error"+e+"Reseting URL name for EditorPane.");
            ret = 0;
        }

        return ret;
    }
    /**
     * The implementation of the function xmlSet for XmlConfigure interface
     * @param attribute The name of the attribute to set
     * @param value The value of the attribute
     * @param fullname The full name of the object
     * @param attributes A set of attributes associated with this attribute
     * @return An object that implements the XmlConfigure.
     *         If this attribute is an XmlConfigure object then it will return it.
     * @throws XmlConfigureException
     */
    public XmlConfigure xmlSet(String attribute,
                               String value, String fullname, Properties attributes)
        throws XmlConfigureException
    {
        // The four listed attributes go to set() and its result is dropped. This object is always
        // returned for them, so no child object is configured.
        XmlConfigure xmlObject = this;
        if(attribute.equalsIgnoreCase("urlname") ||
          attribute.equalsIgnoreCase("url") ||
          attribute.equalsIgnoreCase("create") ||
          attribute.equalsIgnoreCase("font"))
        {
            set(attribute,value,attributes);
        } else
        {
            xmlObject = super.xmlSet(attribute,value,fullname,attributes);
        }
        return xmlObject;
    }
    /**
     * A value of -1 or null means the field was not given.
     */
    class fontData
    {
        public String _fontName = null;
        public int _fontStyle = -1;
        public int _fontSize = -1;
    }

}
