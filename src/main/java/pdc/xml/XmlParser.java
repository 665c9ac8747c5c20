/*
 * Drives an XmlStream over a file, URL or stream and applies each element to an XmlConfigure
 * target. xmlLoad walks one element recursively: it substitutes $(name) variables into the
 * attributes and value, hands the element to the target's xmlSet, and passes the returned object
 * down as the target for the element's children. Tags prefixed xml: are handled here instead:
 * xml:debug turns on tracing, xml:variable defines variables for later substitution, and
 * xml:include parses another input in place. The base URL of the last opened input is kept so that
 * relative include names resolve against it.
 */
package pdc.xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Properties;

import pdc.utils.StringSubstitute;

/**
 * The XmlParser executes the XmlStream and calls an interface
 * that may be used to apply the parsed information.
 */

public class XmlParser
{
  XmlConfigure _target;
  boolean _debug = false;
  /**
   * Holds the variables from xml:variable, shared across the whole parse including included
   * inputs. A variable must therefore be defined before any node that uses it.
   */
  Properties _vars = new Properties();
  StringSubstitute _strsub;
  java.net.URL _url = null;
  /**
   * When true, the target also receives a call named "/" plus the tag name after each element,
   * including self-closed ones.
   */
  boolean _end_node_notify = false;

  //----------------------------------------------------------------------
  // Constructor
  //----------------------------------------------------------------------
  public XmlParser(XmlConfigure target) 
    { 
    this(target, false, false);
    }

  public XmlParser(XmlConfigure target, boolean debug) 
    { 
    this(target, debug, false); 
    }

  public XmlParser(XmlConfigure target, boolean debug, boolean end_node_notify) 
    { 
    _target = target; 
    _debug = debug; 
    _end_node_notify = end_node_notify;
    // Substitution is set up for $(name) references, matching the "$(" checks in xmlLoad.
    _strsub = new StringSubstitute(null);
    _strsub.setDelimiters('(', ')');
    _strsub.setPropertyPrefix("pdc.var.");
    }

  public XmlParser(XmlConfigure target, String filename) 
    throws java.io.IOException, XmlConfigureException
    { 
    this(target, false, false); 
    parse(filename);
    }

  /**
   * Returns null if the input cannot be opened. Errors are printed, not thrown.
   */
  protected InputStream openInput(String name) 
    {
    InputStream s = null;
    boolean retry = true;
    boolean isurl = false;
    int tries = 0;

    while (retry)
      {
      retry = false;
      try
        {
        // Any name containing a colon is taken as an absolute URL, and it becomes the new base for
        // later relative names.
        if (name.indexOf(':')>=0)
          {
          _url = new URL(name);
          isurl = true;
          URLConnection c = _url.openConnection();
          s = c.getInputStream();
          c.getContentLength();
          }
        else if (_url!=null)
          {
          isurl = true;
          // resolve the name relative to the current URL
          URI curi = new URI(_url.toString());
          // Resolves a relative name against the current base: with a base ending in dir/a.xml,
          // the name b.xml resolves to dir/b.xml. The result then becomes the base.
          URI nuri = curi.resolve(name);
          _url = nuri.toURL();
          URLConnection c = _url.openConnection();
          s = c.getInputStream();
          c.getContentLength();
          }
        else // not using a base URL
          {
          s = new FileInputStream(name);
          }
        }
      catch (IOException ioex)
        { 
        // tries is incremented before the test, so the first and second failures retry and the
        // third gives up.
        if (isurl && ++tries < 3) // URL retry, three tries in all
          {
          System.out.println("Caught Exception opening [" 
            + name + "]: " + ioex + ", retrying");
          retry = true;
          }
        else
          System.out.println("Error "+ioex+" opening file "+name);
        }
      catch (Exception e)
        { System.out.println("Can not open "+name+": "+e); }
      }
    return s;
    }

  /**
   * Diagnostic entry point that prints the parts of the URL given as the first argument.
   */
  public static void main(String[] args)
    {
    try
      {
      URL url = new URL(args[0]);
      System.out.println("URL="+url.toString());
      System.out.println("getProtocol="+url.getProtocol());
      System.out.println("getHost="+url.getHost());
      System.out.println("getPort="+url.getPort());
      System.out.println("getPath="+url.getPath());
      }
    catch (Exception e)
      {
      System.out.println("Exception="+e);
      }
    }

  //----------------------------------------------------------------------
  // setTarget
  //----------------------------------------------------------------------
  public void setTarget(XmlConfigure target)
    { _target = target; }
  //----------------------------------------------------------------------
  // setDebug
  //----------------------------------------------------------------------
  public void setDebug(boolean debug)
    { _debug = debug; }
  //----------------------------------------------------------------------
  // parse
  // Opens the named file or URL and parses it as an XML stream,
  // passing each node to the target.
  //----------------------------------------------------------------------
  public void parse(String filename) 
    throws java.io.IOException, XmlConfigureException
    {
    // The stream is closed in the finally block even if the target throws.
    InputStream fstream = openInput(filename);
    try
      {
      parse(fstream);
      }
    finally
      {
      if (fstream!=null) fstream.close();
      }
    }

  //----------------------------------------------------------------------
  // parse, Parse an Input Stream
  //----------------------------------------------------------------------
  public void parse(InputStream stream) 
    throws java.io.IOException, XmlConfigureException
    {
    parse(stream, _target, null);
    }

  public void parse(InputStream stream, XmlConfigure xmlObject, String fullname)
    throws java.io.IOException, XmlConfigureException
    {
    if (_debug)
      System.out.println("XmlParser.parse debug "+_debug+" stream "+stream);
    XmlStream xml = new XmlStream(stream);
    // Each loop pass handles one top-level element. The loop ends at the first node that does not
    // open an element.
    xml.nextNode(); // must read the first node
    while (xml.hasMoreData())
      {
      int type = xml.nodeType();
      if (type==XmlStream.BEGIN_NODE || type==XmlStream.COMPLETE_NODE) // enter node or complete node
        xmlLoad(xml, xmlObject, fullname);
      else
        break;
      xml.nextNode();
      }
    if (_debug) System.out.println("Finish parse");
    }

  /**
   * Called with a reader positioned to the first EnterNode, returns when
   * position at the matching ExitNode.
   */
  public void xmlLoad(XmlStream xml, XmlConfigure xmlObject, String fullname)
    throws java.io.IOException, XmlConfigureException
    {
    int node_type = xml.nodeType();
    if (node_type==XmlStream.NO_NODE || node_type==XmlStream.END_NODE)
      return;

    String name = xml.nodeName();
    String value = xml.nodeValue();
    int line = xml.lineNumber();
    Properties attributes = xml.properties();
    if (value==null) value="";
    value = value.trim();
    // Builds the dotted path of enclosing tags: a port tag inside config and then server gets
    // config.server.port.
    fullname = (fullname==null)?(name):(fullname+"."+name);

    if (_debug) 
      System.out.println("*** Setting "+name+" to "+value+" xmlObj "+xmlObject);

    String endname = null;
    String fullendname = null;
    // For a fullname of a.b, the end call uses the name /b and the path a.b./b.
    if (_end_node_notify)
      {
      endname = "/" + name;
      if (fullname==null)
        fullendname = endname;
      else
        fullendname = fullname + "." + endname;
      }

    /* Substitute variables in the attributes so subsequence parsing
       properly perceives the attributes and values.
    */
    if (attributes!=null)
      {
      // Names and values containing $( are substituted and written back into the same Properties
      // before the target sees them.
      Enumeration names = attributes.keys();
      while (names.hasMoreElements())
        {
        String n = (String)names.nextElement();
        String v = (String)attributes.get(n);
        if (n!=null && n.indexOf("$(")>=0)
          n = _strsub.substitute(n, _vars);
        if (v!=null && v.indexOf("$(")>=0)
          v = _strsub.substitute(v, _vars);
        if (v!=null && n!=null)
          attributes.put(n, v);
        }
      }

    // Substitute variables in the node value as well.
    if (value.indexOf("$(")>=0)
      value = _strsub.substitute(value, _vars);

    // Tags starting with xml: are never passed to the target. Every other tag goes to xmlSet, and
    // its result replaces xmlObject for the children and the end notification below.
    if (name.startsWith("xml:"))
      {
      // handle extended tags: xml:debug, xml:include, xml:variable
      if (name.equals("xml:debug"))
        _debug=true;
      else if (name.equals("xml:include"))
        {
        if (_debug) System.out.println("xml:include="+value);
        try
          {
          // The saved base URL is restored after the include, so later relative names resolve
          // against the including file. Included nodes go to the same object, with a path that
          // already ends in xml:include. Failures are printed and the parse continues.
          java.net.URL oldurl = _url;

          InputStream fstream = openInput(value);
          try
            {
            parse(fstream, xmlObject, fullname);
            }
          finally
            {
            _url = oldurl; // restore the URL to the previous file
            if (fstream!=null) fstream.close();
            }
          }
        catch (IOException ioex)
          { System.out.println("xml:include Error reading file "+value+": "+ioex); }
        catch (Exception incex)
          { System.out.println("xml:include Error including file "+value+": "+incex); }
        }
      else if (name.equals("xml:variable"))
        {
        // A missing name attribute aborts the parse with XmlConfigureException.
        String varname = (attributes==null) ? null : attributes.getProperty("name");
        if (varname==null)
          {
          String msg = "xml:variable tag missing name attribute";
          if (_debug) System.out.println(msg);
          throw new XmlConfigureException(msg);
          }
        if (value==null)
          {
          if (_debug) System.out.println("xml:variable Removing variable: "+varname);
          _vars.remove(varname);
          }
        else
          {
          if (_debug) System.out.println("xml:variable Setting variable: "+varname+"="+value);
          // The stored value is already trimmed and substituted, so a variable may be built from
          // earlier ones.
          _vars.put(varname, value);
          }
        }
      }
    else
      xmlObject = xmlObject.xmlSet(name, value, fullname, attributes);

    // if this was a simple complete node, then we're finished here
    if (node_type==XmlStream.COMPLETE_NODE)
      {
      // A self-closed element has no children and no separate end tag. The stream is therefore
      // left on this node for the caller to advance.
      if (_debug) System.out.println("Complete node "+xml.nodeName());
      if (_end_node_notify)
        xmlObject = xmlObject.xmlSet(endname, "", fullendname, null);
      return;
      }

    // otherwise iterate through the nodes in this value group
    xml.nextNode();
    // Each child is loaded recursively and leaves the stream on its own closing node, which the
    // next nextNode call steps past.
    while (xml.nodeType()==XmlStream.BEGIN_NODE || xml.nodeType()==XmlStream.COMPLETE_NODE)
      {
      xmlLoad(xml, xmlObject, fullname);
      xml.nextNode();
      }

    if (_end_node_notify)
      {
      if (xml.nodeType()==XmlStream.END_NODE || xml.nodeType()==XmlStream.COMPLETE_NODE)
        {
        if (_end_node_notify)
          xmlObject = xmlObject.xmlSet(endname, "", fullendname, null);
        }
      }

    if (_debug) System.out.println("Leaving node "+xml.nodeName());
    // The loop stops on the first node that does not open an element. That node must close this
    // element by name; otherwise the parse fails, reporting both line numbers.
    if (name.equals(xml.nodeName())==false)
      {
      if (_debug) 
        System.out.println("^^^^ Error Leaving node "+xml.nodeName()+" is not the same as the enter node "+name);
      throw new XmlConfigureException("Tag mismatch open tag "+name+" at line "+line+" closing tag "+xml.nodeName()+" at line "+xml.lineNumber());
      }
    }

}
