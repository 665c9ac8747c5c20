/*
 * Shows log text in a Swing panel that holds a ScrollText, managed as an ObjMgr that can be driven
 * by named commands or XML attributes. The constructor builds the panel once, using the font
 * fields' values at that time. Text comes from a Properties value under "msg", falling back to
 * "log" and then "buffer", and goes into the panel through append, setText or replace. The "log"
 * command sends text to the shared Log instead of the panel. A ReadLogSocket opened on a host and
 * port calls back setLog, so each message it delivers is appended to the panel.
 */
package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JPanel;

import pdc.utils.ColorLookup;
import pdc.utils.Log;
import pdc.utils.Logging;
import pdc.utils.Properties;
import pdc.utils.ReadLogObjectInterface;
import pdc.utils.ReadLogSocket;
import pdc.utils.ScrollText;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrAreaLogger extends ObjMgr implements Logging, ReadLogObjectInterface
{
    /**
     * Every text operation writes to this component. The background, font and editable setters
     * skip the call while it is null, but append and setText do not check.
     */
    ScrollText _textAreaPanel = null;
    JPanel _panel = null;
    /**
     * Font name, style and size read by createObject when the text area is built; xmlSet can
     * change them afterwards.
     */
    String _fontName = "Monospaced";
    int    _fontSize = 11;
    int    _fontStyle = Font.PLAIN;
    /**
     * Holds the most recent reader opened by setRequestLogPort; a later successful call replaces
     * the reference.
     */
    ReadLogSocket _requestSocket = null;

    public ObjMgrAreaLogger(RootObjMgrInterface pMgr, String holder, String pName) 
    {
        super(pMgr,holder,pName);
        // The panel returned here becomes the object this manager hands to its holder.
        Object obj = createObject(null);
        setObject(obj);
    }

    public String getType()
    {
        return("ObjMgrAreaLogger");
    }

    /**
     * Builds a BorderLayout JPanel with the ScrollText in the center and the font from the three
     * font fields. It also stores both components in fields and ignores the attributes argument.
     */
    protected Object createObject(Properties attributes)
    {
        _panel  = new JPanel();
        _panel.setLayout(new BorderLayout()); 
        _textAreaPanel = new ScrollText() ;
        _textAreaPanel.setFont(new java.awt.Font(_fontName,_fontStyle,_fontSize));
        _panel.add(_textAreaPanel,"Center");
        return( _panel );
    }

    /**
     * Children are refused: a message is printed and obj is not added anywhere.
     */
    public void sdkadd(Object obj, Properties attributes)
    {
         System.out.println("ObjMgrAreaLogger can not have children");
    }
    
    /**
     * Matches the command name ignoring case and returns 1 when handled here, the superclass
     * result for other names, or 0 if a handler throws. For example, func("SetEditable",
     * {editable:"TRUE"}) makes the text editable, while any other value such as "yes" makes it
     * read-only.
     */
    public int func(String name, Properties attrs) 
    { 
        int ret = 1;
        try
        {
            if (name.equalsIgnoreCase("append")) 
            { 
                append(attrs); 
            }
            else if (name.equalsIgnoreCase("log")) 
            { 
                log(attrs); 
            }
            else if (name.equalsIgnoreCase("setbackground")) 
            { 
                if (attrs != null)
                {
                    String str = (String) attrs.get("color");
                    Color c = ColorLookup.byName(str);
                    // A null color leaves the background unchanged.
                    if (c != null)
                    {
                        setBackground(c);
                    }
                }
            }
            else if (name.equalsIgnoreCase("setfont")) 
            { 
                if (attrs != null)
                {
                    String str = (String) attrs.get("color");
                }
            }
            else if (name.equalsIgnoreCase("seteditable")) 
            { 
                if (attrs != null)
                {
                    String e = (String) attrs.get("editable");
                    if (e != null)
                    {
                        boolean edit = e.equalsIgnoreCase("true");
                        setEditable(edit);
                    }
                }
            }
            else if (name.equalsIgnoreCase("settext")) 
            { 
                setText(attrs);
            }
            else if (name.equalsIgnoreCase("requestlogsport")) 
            { 
                setRequestLogPort(attrs);
            }
            else
            {
                // Names not matched above are passed on to ObjMgr.func.
                ret = (super.func(name,attrs));
            }
        }
        catch (Exception e)
        {
            // A failure in any handler, such as a non-String attribute value failing the cast, is
            // printed and the result becomes 0.
            System.out.println(getName() + ".func Error " + e + " calling " + name);
            ret = 0;
        }
        return(ret);
    }
    
    /**
     * The message is the first non-null of msg, log and buffer; "type" chooses the level and
     * defaults to info. A null message, or a type not listed (e.g. "trace"), logs nothing.
     */
    public void log(Properties attributes)
    {
        if (attributes != null)
        {
            String msg = (String) attributes.get("msg");
            if (msg == null)
            {
                msg = (String) attributes.get("log");
                if (msg == null)
                {
                    msg = (String) attributes.get("buffer");
                }
            }
            String type = attributes.getProperty("type","info");
            String procname = (String) attributes.get("procname");
            if (msg != null)
            {
                if (type.equalsIgnoreCase("info"))
                {
                    Log.info(msg,procname);
                }
                else if (type.equalsIgnoreCase("debug"))
                {
                    Log.debug(msg,procname);
                }
                else if (type.equalsIgnoreCase("warn"))
                {
                    Log.warn(msg,procname);
                }
                else if (type.equalsIgnoreCase("error"))
                {
                    Log.error(msg,procname);
                }
                else if (type.equalsIgnoreCase("cerror"))
                {
                    Log.cerror(msg,procname);
                }
            }
        }
    }

    /**
     * Uses the same msg, log, buffer lookup as log, but writes the text into this panel.
     */
    public void append(Properties attributes)
    { 
        if (attributes != null)
        {
            String msg = (String) attributes.get("msg");
            if (msg == null)
            {
                msg = (String) attributes.get("log");
                if (msg == null)
                {
                    msg = (String) attributes.get("buffer");
                }
            }
            _textAreaPanel.append(msg);
        }
    }
    
    /**
     * Plain string append, used by setLog and by replace for every entry after the first.
     */
    public void append(String msg)
    { 
            _textAreaPanel.append(msg);
    }
    
    public void setBackground(Color color) 
    { 
        if (_textAreaPanel != null)
        {
            _textAreaPanel.setBackground(color);
        }
    }
    
    public void setFont(Font font) 
    { 
        if (_textAreaPanel != null)
        {
            _textAreaPanel.setFont(font);
        }
    }
    
    public void setEditable(boolean b) 
    { 
        if (_textAreaPanel != null)
        {
            _textAreaPanel.setEditable(b);
        }
    }
    
    public void setText(String msg) 
    { 
        // ScrollText.setText appends, so the old text is cleared first.
        _textAreaPanel.clear();
        _textAreaPanel.append(msg);
    }
    
    /**
     * Finds the text with the msg, log, buffer lookup and replaces the panel content with it; null
     * attributes leave the text unchanged.
     */
    public void setText(Properties attributes)
    { 
        if (attributes != null)
        {
            String msg = (String) attributes.get("msg");
            if (msg == null)
            {
                msg = (String) attributes.get("log");
                if (msg == null)
                {
                    msg = (String) attributes.get("buffer");
                }
            }
            setText(msg);
        }
    }
    
    /**
     * Replaces the content with the list in order: the first entry through setText, the rest
     * appended. For ["a","b","c"] the panel is cleared, then gets a, b and c. An empty list leaves
     * the text unchanged; every entry must be a String.
     */
    public void replace(Vector msgList)
    {
        if (msgList.size() > 0)
        {
            setText((String) msgList.elementAt(0));
            for(int i = 1; i < msgList.size(); i++)
            {
                append((String) msgList.elementAt(i));
            }
        }
    }
    public void setRequestLogPort(String host, int port)
    {
        // Opens a log reader on host/port that delivers its messages to this logger.
        try
        {
            _requestSocket = new ReadLogSocket(host,port,this);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Needs both "host" and "port"; the port is parsed as a decimal int. A bad port such as "80x"
     * throws before the reader is built, so the error is printed and _requestSocket keeps its
     * previous value.
     */
    public void setRequestLogPort(Properties values)
    {
        if (values != null)
        {
            String p = (String) values.get("port");
            String h = (String) values.get("host");
            if (h != null && p != null)
            {
                try
                {
                    int port = Integer.parseInt(p);
                    _requestSocket = new ReadLogSocket(h,port,this);
                }
                catch (Exception ex)
                {
                    System.out.println("Error " + ex + " opening the request log");
                }
            }
            else
            {
                System.out.println("No port was given for request logs");
            }
        }
        else
        {
            System.out.println("No values were given for request logs");
        }
    }

    public void setLog(String buf)
    {
        // Each line read from the log socket is added to the text.
        append(buf);
    }

    /**
     * Applies one XML attribute and returns this, or for unhandled attributes whatever
     * ObjMgr.xmlSet returns.
     */
    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException 
    {
        XmlConfigure xmlObject = this;
        
        // "add" places the panel in the holder. A non-empty value names another manager found
        // through _mgr, which also receives this manager through sdkadd unless it is the holder
        // itself.
        if (attribute.equalsIgnoreCase("add"))
        {
            ObjMgrInterface obj = null;
            int size = ((value != null)?value.length():0);
            if (value != null && value.length() > 0)
            {
                obj = _mgr.getObjMgr(value);
            }
            else if (obj == null && _holder != null && _holder instanceof ObjMgrInterface)
            {
                obj = (ObjMgrInterface) _holder;
            }
            if (obj != null && _holder != null && _holder instanceof ObjMgrInterface)
            {
                ((ObjMgrInterface) _holder).sdkadd(getObject(),attributes);
                if (obj != _holder)
                {
                    obj.sdkadd(this,attributes);
                }
            }
            else
            {
                // Reached when the holder is not an ObjMgrInterface or the named manager was not
                // found.
                System.out.println(getName() + " Error adding it to " + _holder);
            }
        }
        else if (attribute.equalsIgnoreCase("fontname"))
        {
            _fontName = value;
        }
        else if (attribute.equalsIgnoreCase("fontsize"))
        {
            try
            {
                // A non-numeric size logs a warning and keeps the previous size, 11 by default.
                _fontSize = Integer.parseInt(value);
            }
            catch (Exception e)
            {
                Log.warn("Could not parse fontsize: " + value);
            }
        }
        else if (attribute.equalsIgnoreCase("fontstyle"))
        {
            // Matching ignores case; any other value, e.g. "bolditalic", gives PLAIN.
            if (value.equalsIgnoreCase("bold"))
            {
                _fontStyle = Font.BOLD;
            }
            else if (value.equalsIgnoreCase("ITALIC"))
            {
                _fontStyle = Font.ITALIC;
            }
            else {
                _fontStyle = Font.PLAIN;
            }
        }
        else if (attribute.equalsIgnoreCase("requestlogsport"))
        {
            // The host and port come from the attributes, not from value.
            setRequestLogPort(attributes);
        }
        else
        {
            xmlObject = super.xmlSet(attribute,value,fullname,attributes);
        }
        return(xmlObject);
    }

}
