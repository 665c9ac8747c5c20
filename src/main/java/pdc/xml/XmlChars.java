/*
 * Converts between characters and XML/HTML character references. A shared static table maps entity
 * names to character codes, and a 256-slot array holds the reverse mapping; initialize fills both
 * when the first instance is built. xlate turns a reference body such as "amp" or "#x41" into a
 * code, and encode replaces every character that has a name with its &name; form. The class
 * extends CharBuffer, so the text of a reference can be collected in the instance and translated
 * with the no-argument xlate.
 */
package pdc.xml;

import java.util.Enumeration;
import java.util.Hashtable;

import pdc.utils.CharBuffer;

public class XmlChars extends CharBuffer
{
  static Hashtable _chars = null;
  /**
   * Indexed by character code, so only codes 0 to 255 can have a name. Slots with no entity stay
   * null, and those characters are left unchanged.
   */
  static String _tokens[] = new String[256];
  CharBuffer _buf = new CharBuffer();

  public XmlChars()
    { 
    // The static tables are built when the first instance is made and reused by every later
    // instance.
    if (_chars==null)
      initialize();
    }

  public int xlate(String token)
    {
    // An unknown name falls back to '?' (63). Numeric bodies are parsed directly: "#x41" and "#65"
    // both give 65. A malformed number throws NumberFormatException from Integer.parseInt.
    int value = '?';

    if (token.startsWith("#")) // numeric character code
      {
      if (token.startsWith("#x") || token.startsWith("#X"))
        value = Integer.parseInt(token.substring(2), 16);
      else
        value = Integer.parseInt(token.substring(1));
      }
    else
      {
      Integer i = (Integer)_chars.get(token);
      if (i!=null)
        value = i.intValue();
      }
    return value;
    }

  /**
   * Works character by character: '<' (60) becomes "&lt;", 'é' (233) becomes "&eacute;", and '&'
   * itself becomes "&amp;". Characters at 256 or above are copied unchanged. initialize must have
   * run first, which constructing an instance ensures.
   */
  public String encode(String buffer)
    {
    char[] b = buffer.toCharArray();
    int key;
    StringBuffer rbuffer = new StringBuffer();
    for (int i=0;i<b.length;i++)
      {
      key = b[i];
      if (key>=_tokens.length || _tokens[key]==null)
        rbuffer.append((char)key);
      else
        {
        rbuffer.append('&');
        rbuffer.append(_tokens[key]);
        rbuffer.append(';');
        }
      }
    return rbuffer.toString();
    }

  /**
   * Translates the characters currently held in this buffer, which must be the reference body
   * without the surrounding & and ;.
   */
  public int xlate()
    { return xlate(toString()); }

  /**
   * Command-line check that prints the first argument and its encoded form. It requires one
   * argument.
   */
  public static void main(String[] args)
    {
    XmlChars xmlc = new XmlChars();
    String s = xmlc.encode(args[0]);
    System.out.println(args[0]+"="+s);
    }

  /**
   * Calling this again rebuilds the name table and rewrites the same reverse entries.
   */
  public static void initialize()
    {
    _chars = new Hashtable();

    // Lists the four XML markup characters, then the Latin-1 range 160 to 255 under their standard
    // HTML entity names.
    _chars.put("quot", new Integer(34));
    _chars.put("amp", new Integer(38));
    _chars.put("lt", new Integer(60));
    _chars.put("gt", new Integer(62));
    _chars.put("nbsp", new Integer(160));
    _chars.put("iexcl", new Integer(161));
    _chars.put("cent", new Integer(162));
    _chars.put("pound", new Integer(163));
    _chars.put("curren", new Integer(164));
    _chars.put("yen", new Integer(165));
    _chars.put("brvbar", new Integer(166));
    _chars.put("sect", new Integer(167));
    _chars.put("uml", new Integer(168));
    _chars.put("copy", new Integer(169));
    _chars.put("ordf", new Integer(170));
    _chars.put("laquo", new Integer(171));
    _chars.put("not", new Integer(172));
    _chars.put("shy", new Integer(173));
    _chars.put("reg", new Integer(174));
    _chars.put("macr", new Integer(175));
    _chars.put("deg", new Integer(176));
    _chars.put("plusmn", new Integer(177));
    _chars.put("sup2", new Integer(178));
    _chars.put("sup3", new Integer(179));
    _chars.put("acute", new Integer(180));
    _chars.put("micro", new Integer(181));
    _chars.put("para", new Integer(182));
    _chars.put("middot", new Integer(183));
    _chars.put("cedil", new Integer(184));
    _chars.put("sup1", new Integer(185));
    _chars.put("ordm", new Integer(186));
    _chars.put("raquo", new Integer(187));
    _chars.put("frac14", new Integer(188));
    _chars.put("frac12", new Integer(189));
    _chars.put("frac34", new Integer(190));
    _chars.put("iquest", new Integer(191));
    _chars.put("Agrave", new Integer(192));
    _chars.put("Aacute", new Integer(193));
    _chars.put("Acirc", new Integer(194));
    _chars.put("Atilde", new Integer(195));
    _chars.put("Auml", new Integer(196));
    _chars.put("Aring", new Integer(197));
    _chars.put("AElig", new Integer(198));
    _chars.put("Ccedil", new Integer(199));
    _chars.put("Egrave", new Integer(200));
    _chars.put("Eacute", new Integer(201));
    _chars.put("Ecirc", new Integer(202));
    _chars.put("Euml", new Integer(203));
    _chars.put("Igrave", new Integer(204));
    _chars.put("Iacute", new Integer(205));
    _chars.put("Icirc", new Integer(206));
    _chars.put("Iuml", new Integer(207));
    _chars.put("ETH", new Integer(208));
    _chars.put("Ntilde", new Integer(209));
    _chars.put("Ograve", new Integer(210));
    _chars.put("Oacute", new Integer(211));
    _chars.put("Ocirc", new Integer(212));
    _chars.put("Otilde", new Integer(213));
    _chars.put("Ouml", new Integer(214));
    _chars.put("times", new Integer(215));
    _chars.put("Oslash", new Integer(216));
    _chars.put("Ugrave", new Integer(217));
    _chars.put("Uacute", new Integer(218));
    _chars.put("Ucirc", new Integer(219));
    _chars.put("Uuml", new Integer(220));
    _chars.put("Yacute", new Integer(221));
    _chars.put("THORN", new Integer(222));
    _chars.put("szlig", new Integer(223));
    _chars.put("agrave", new Integer(224));
    _chars.put("aacute", new Integer(225));
    _chars.put("acirc", new Integer(226));
    _chars.put("atilde", new Integer(227));
    _chars.put("auml", new Integer(228));
    _chars.put("aring", new Integer(229));
    _chars.put("aelig", new Integer(230));
    _chars.put("ccedil", new Integer(231));
    _chars.put("egrave", new Integer(232));
    _chars.put("eacute", new Integer(233));
    _chars.put("ecirc", new Integer(234));
    _chars.put("euml", new Integer(235));
    _chars.put("igrave", new Integer(236));
    _chars.put("iacute", new Integer(237));
    _chars.put("icirc", new Integer(238));
    _chars.put("iuml", new Integer(239));
    _chars.put("eth", new Integer(240));
    _chars.put("ntilde", new Integer(241));
    _chars.put("ograve", new Integer(242));
    _chars.put("oacute", new Integer(243));
    _chars.put("ocirc", new Integer(244));
    _chars.put("otilde", new Integer(245));
    _chars.put("ouml", new Integer(246));
    _chars.put("divide", new Integer(247));
    _chars.put("oslash", new Integer(248));
    _chars.put("ugrave", new Integer(249));
    _chars.put("uacute", new Integer(250));
    _chars.put("ucirc", new Integer(251));
    _chars.put("uuml", new Integer(252));
    _chars.put("yacute", new Integer(253));
    _chars.put("thorn", new Integer(254));
    _chars.put("yuml", new Integer(255));
    // Builds the reverse array from the map. Every code listed is below 256 and appears once, so
    // each of those slots receives exactly one name.
    Enumeration e = _chars.keys();
    while (e.hasMoreElements())
      {
      String token = (String)e.nextElement();
      Integer in = (Integer)_chars.get(token);
      int key = in.intValue();
      _tokens[key] = token;
      }
    }

}
