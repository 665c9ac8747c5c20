package pdc.xml;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import pdc.utils.CharBuffer;

/**
* Parse an XML input stream into a sequence of XML "elements". <br>
* Each call to <code>nextNode()</code> returns the
* next XML node in the stream. The type of node is then returned
* with a call to the method <code>nodeType()</code>. The different
* <code>nodeType()</code>'s are supplied by the 4 constants 
* <code>BEGIN_NODE</code>, <code>END_NODE</code>, <code>COMPLETE_NODE</code>
* and <code>NO_NODE</code>. Subsequent calls to other information about the current
* node will return additional information about that node.
*
*/
public class XmlStream
{
  /*
  * Public constants for node types and parse errors.
  */
  /**
  *	No node (this is the end of the XML stream).
  */
  public static final int NO_NODE = 0;
  /**
  *	Beginning node.	Each node begins with a &lt;nodeBeginName&gt;
  * The remaining data in the stream will probably be an XML 
  * "element" node, but this is not guaranteed (i.e. processing
  * instructions and comments don't have a corresponding end node).
  */
  public static final int BEGIN_NODE = 1;
  /**
  *	A node end including the name. &lt;/nodeEndName&gt;
  */
  public static final int END_NODE = 2;
  /**
  *	Complete node. &lt;nodeBeginName ... attributess .../&gt;
  */
  public static final int COMPLETE_NODE = 3;
/* use the utils/CharBuffer to dynamically 
* allocate need space for node names and values
*/
/*
* Use a reusable XmlChar for handling escaped XML chars (&lt; etc.)
* Use a reusable CharBuffer for isolating node names and values.
*/
  XmlChars _xmlchars = new XmlChars();

  /**
   * Wrapping the given stream in a buffer lets nextByte read one byte at a time without a system
   * call for each byte.
   */
  BufferedInputStream _stream;

  CharBuffer 	_nodeName = new CharBuffer();
  CharBuffer 	_nodeValue = new CharBuffer();
  int		_nodeType; 
  boolean _hasProperties = false;
  boolean _streamFinished = false;

  Properties	_properties = null;

  /**
   * One-byte pushback. When _reReadLastByte is set, the next nextByte call returns _lastByte again
   * instead of reading from the stream. Only one byte can be pushed back.
   */
  int _lastByte = ' ';
  boolean _reReadLastByte = false;

// temporary properties strings (name/value parsing)
  CharBuffer _tmpName = new CharBuffer();
  CharBuffer _tmpValue = new CharBuffer();
  /**
   * Counts '\n' bytes only, so a file that uses lone '\r' line ends stays on line 0.
   */
  int _line = 0;
  
  BufferedOutputStream _debugStream = null;

  /**
  * Create a new <code>XmlStream</code> object.
  * @param str - InputStream from which XmlStream objects are
  * read.
  */
  public XmlStream(InputStream str)
  { _stream = new BufferedInputStream(str); }

  /**
  * Create a new <code>XmlStream</code> object that also writes a
  * copy of the input stream to a file for debugging/testing.<br>
  * @param str - InputStream from which XmlStream objects are
  * read.
  * @param filename - The name of a file to write a copy of the input 
  * stream.
  * This is mostly for internal testing.
  */
  public XmlStream(InputStream str,String filename)
  { 
    // If the debug file cannot be opened, the copy is dropped and parsing still goes on with
    // _debugStream left null.
    try
    {
      File f = new File(filename);
      f.createNewFile();
      _debugStream = new BufferedOutputStream(new FileOutputStream(f,false));
    }
    catch (Exception t)
    { 
      try { if (_debugStream!=null) _debugStream.close(); } catch (Exception x) {}
      System.out.println("The file "+filename+" was not created for debugging");
      _debugStream = null; 
    }
    _stream = new BufferedInputStream(str); 
  }

/**
* Indicates there is more data.<br>
* Does not guarantee there is more XML data, however.<br>
* Returns true if data is available.
*/
public boolean hasMoreData() 
{ return !_streamFinished; }

/**
* Returns the <code>nodeName</code>.<br>
* Node name is set for BEGIN_NODE, END_NODE and COMPLETE_NODE types.
*/
public String nodeName() { return _nodeName == null ? null : _nodeName.toString(); }
/**
* Returns the <code>nodeValue</code>.<br>
* Node values are set only for BEGIN_NODE types,
* and generally only Element definition nodes have values.
*/
public String nodeValue() { return _nodeValue == null ? null : _nodeValue.toString(); }
/**
* Returns the <code>nodeType</code> for the current node.<br>
* The nodeType will be one of the constants 
* <code>NO_NODE</code>, <code>BEGIN_NODE</code>, 
* <code>END_NODE</code>, <code>COMPLETE_NODE</code>.
*/
public int nodeType() { return _nodeType; }
/**
* Returns the <code>lineNumber</code> for the current node.<br>
* Line numbers start at 0.
*/
public int lineNumber() { return _line;}

/**
* Returns <code>true</code> if the current XML node has properties.
*/
public boolean hasProperties() { return _hasProperties; }
/**
* Returns the <code>properties</code> for the current node (if any).<br>
* @see #hasProperties
*/
public Properties properties()  { return _properties; }

/**
* Read the next byte from the stream.<br>
* Return -1 when the end of the stream is found. 
*/
final int nextByte() throws IOException { 
int c;


  // A pushed-back byte is not written to the debug copy a second time.
  if (_reReadLastByte)
  {
    c=_lastByte;
    _reReadLastByte = false;
  }
  else
  { 
    c = _stream.read(); 
    _lastByte = c;
    // The copy is flushed after every byte, so the file holds everything read so far even if
    // parsing stops.
    if (_debugStream!=null) { _debugStream.write(c); _debugStream.flush(); }
  }
  switch (c)
  {
    case -1: _streamFinished = true; break;
    case '\n': _line++; break;
// Ignore carriage return
  }
  return c;
}
/**
* Read bytes until a non-white space character is found. 
*/
protected int skipWhiteSpace() throws IOException
{ int b;
  while (((b = nextByte())<=' ')&&(b>=0));
  return b;
}
/**
* Read bytes until 'value' byte is found. <br>
* Return when end of stream is found.
*/
protected boolean findNext(int value) throws IOException
{ int b;
  while ((((b = nextByte()) != value)&&(b>=0)));
  return (b == value);
}
/**
* Read bytes until 'value' string is found.<br>
* Return when stream end is found
* @see  #findNext(int)
*/
protected boolean findNext(String value) throws IOException
{ 
  byte firstChar = (byte) value.charAt(0);
  int len = value.length();
  int b = -1;
  boolean found = false;
  // On a mismatch the bytes already read are checked for a shorter partial match before the scan
  // for the first character starts again. For "-->" the input "-x-->" fails at 'x' and then
  // matches at the second '-'.
  while ((!found)&&findNext(firstChar))
  {
    found = true;// assume match
    for(int i=1;i<len;i++)
    {
      b = nextByte();
      if (b != (byte) value.charAt(i))
      {
	int k = partialMatch(value, i, b);
	if (k > 0) { i = k - 1; continue; }
	found = false; // no match
	break;
      }
    }
  }
  return found;
}

/**
* Length of the longest prefix of 'value' that ends the matched
* characters value[0..i-1] followed by byte b, or 0 if none.
*/
private static int partialMatch(String value, int i, int b)
{
  for (int k = i; k > 0; k--)
  {
    if (b != (byte) value.charAt(k-1)) continue;
    if (value.regionMatches(0, value, i-k+1, k-1)) return k;
  }
  return 0;
}

/**
* Read bytes until a (one of) 'value' byte(s) is found.
* The xml chars (&...;) are translated.
* @param buf - the CharBuffer to fill
* @param value - delimiters to stop the token at
* @param ignoreQuotes - quotes should be ignored if true
*/
protected int readToken(CharBuffer buf,byte[] value, boolean ignoreQuotes) throws IOException
{ int b = -1;
  boolean isQuoted = false;
  boolean isSpecial = false;
  boolean finished = false;
  // Returns the delimiter that ended the token, or -1 at the end of the stream. The caller tests
  // this value to decide what comes next.
  while (!finished) {

    b=nextByte();
    if (b<0) { finished = true; continue; } // end of stream
    // Inside quotes, delimiters and '&' are kept as plain bytes. The quote marks themselves are
    // never stored.
    if (isQuoted)
    {
      if (b==(byte)'\"') isQuoted = false;else buf.append(b);
      continue;
    }
    // Bytes after '&' are collected until ';' and then replaced by the translated character,
    // as UTF-8 bytes like the ones read around it.
    if (isSpecial)
    {
      if (b==(byte)';') { isSpecial = false; appendUtf8(buf, _xmlchars.xlate()); } 
      else _xmlchars.append(b);
      continue;
    }

    if (b==(byte)'&') { isSpecial = true; _xmlchars.reset(); continue; }
    if ((b==(byte)'\"')&&!ignoreQuotes)  { isQuoted = true; continue; }

    for(int d=0;d<value.length;d++)
      if (b==value[d]) { finished = true; break; }
    if (!finished) buf.append(b);
  }

  return b;
}

/**
* Append character c to buf as its UTF-8 bytes, the form CharBuffer decodes.
*/
private static void appendUtf8(CharBuffer buf, int c)
{
  if (c < 0x80 || !Character.isValidCodePoint(c)) { buf.append(c); return; }
  byte[] u = new String(Character.toChars(c)).getBytes(java.nio.charset.StandardCharsets.UTF_8);
  for (int i=0;i<u.length;i++) buf.append(u[i] & 0xff);
}

/**
* Find the next XmlNode.
* NB. We don't bother to save significant XML whitespace characters.
* @see pdc.xml.XmlParser
*/
public int nextNode() throws IOException
{ int b = '?';
  boolean node_found = false;
  _nodeName.reset();
  _nodeValue.reset();
  _properties = null;
  _hasProperties = false;
  // The type stays BEGIN_NODE unless a "</" or "/>" is found.
  _nodeType = BEGIN_NODE;

  while (!node_found)
  {
    if (!findNext('<')) return _nodeType = NO_NODE; 
    b=nextByte();
    switch (b)
    {
      case -1 : return _nodeType = NO_NODE;
// comments 
      case '!' : if (!findNext("-->")) return _nodeType = NO_NODE; break;
// processing instructions 
      case '?' : if (!findNext("?>")) return _nodeType = NO_NODE; break;
// end node signal 
      case '/' : _nodeType = END_NODE; node_found = true; break;
// otherwise we found it 
      default: _reReadLastByte = true; node_found = true; break;
    }
  }
// isolate the node name. <name ...
  byte[] node_delimiters = {' ','/','>'};
  b = readToken(_nodeName,node_delimiters,false);

// scan the node properties and isolate any XML tags 'name="value"'
  if ((b!='>')&&(b!='/'))
  {
    _hasProperties = true;
    _properties = new Properties();

    b = skipWhiteSpace();
    while ((b!='>')&&(b!='/')&&(b!=-1))
    {
      _tmpName.reset();
      _tmpValue.reset();
      // Pushes back the first non-space byte, which is the first character of the property name.
      _reReadLastByte = true;
      byte[] prop_delimiters = {'=','/','>'};
      b = readToken(_tmpName,prop_delimiters,false);
      byte[] value_delimiters = {' ','/','>'};
      if (b=='=') { b = readToken(_tmpValue,value_delimiters,false); }
      // A name with no '=' gets an empty value.
      _properties.put(_tmpName.toString(),_tmpValue.toString());
// hopefully, we found a white space 
      if (b<=' ')b=skipWhiteSpace();
    }
  }
  // A '/' must be followed directly by '>'. Anything else is reported as extra characters.
  if (b=='/') { _nodeType = COMPLETE_NODE; b = nextByte(); }
  if (b==-1) return _nodeType = NO_NODE;
  if (b!='>') 
  {
    System.out.println("Extra characters at end of node in line "+(lineNumber()+1));
    return NO_NODE;
  }

// isolate the node value 
  if (_nodeType==BEGIN_NODE)
  {
    b = skipWhiteSpace();
    if ((b!='<')&&(b!=-1))
    {
      _reReadLastByte = true;
      // Quotes are kept in the value. The value ends at '<' or at the first line break.
      byte[] val_delimiters = {'<','\n','\r'};
      b = readToken(_nodeValue,val_delimiters,true);
    }
    // Pushes back the '<' so that findNext in the next call can find it.
    _reReadLastByte = true;
  }
  return _nodeType;
}

/**
* Display a convenience dump of the current node.<br>
* Use the other methods to obtain specific information.
*/
public void dump()
{
  switch (_nodeType)
  {
    case NO_NODE: System.out.println("Import finished."); break;
    case BEGIN_NODE: System.out.println("BEGIN_NODE: "+nodeName()+" Value="+nodeValue()); break;
    case END_NODE: System.out.println("END_NODE: "+nodeName()); break;
    case COMPLETE_NODE: System.out.println("COMPLETE_NODE: "+nodeName()); break;
  }
  if (_hasProperties)
  { 
    String pname;
    Enumeration e = _properties.propertyNames();
    while (e.hasMoreElements()) 
    { 
      pname = (String) e.nextElement(); 
      System.out.println("  Property: "+pname+"="+_properties.getProperty(pname));
    }
  }

}

/**
* A test routine for <code>XmlStream</code>
*/
 public static void main(String[] args) {

  // Each file is parsed 50 times so the printed timings can be compared.
  for(int j=0;j<50;j++)
  for(int i=0;i<args.length;i++)
  {
    try {
      System.out.println("Starting ...");
      FileInputStream fstream = new FileInputStream(args[i]);
      XmlStream xml = new XmlStream(fstream);
  
      long stime = System.currentTimeMillis();
      try { while (xml.nextNode()!=NO_NODE); } finally { fstream.close(); }
      long ftime = System.currentTimeMillis();
      System.out.println("finished in "+(ftime-stime)+" msec");
    }
    catch (Exception e)
    {
      System.out.println("Exception "+e);
    }
  }
}


}
