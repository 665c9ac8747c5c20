/*
 * Tests XmlParser through a Recorder that logs each xmlSet callback. The tests cover nesting
 * handed to the returned object, $(name) variables from xml:variable, a mismatched closing tag,
 * comments ending in three dashes, character entities and an unreachable URL.
 */
package pdc.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.Test;

public class XmlParserTest
{
  /** Records each callback as "owner:name=value@fullname{attrs}" and hands nested tags to a child. */
  static class Recorder implements XmlConfigure
  {
    final String _id;
    final List<String> _log;
    Recorder(String id, List<String> log) { _id = id; _log = log; }
    public XmlConfigure xmlSet(String name, String value, String fullname, Properties attributes)
    {
      // Properties.toString writes the attributes as {name=a}, and a null attribute set adds
      // nothing.
      _log.add(_id + ":" + name + "=" + value + "@" + fullname + (attributes == null ? "" : attributes.toString()));
      // The returned Recorder takes the tag's name as its id, so callbacks for the tag's children
      // are logged under that name.
      return new Recorder(name, _log);
    }
  }

  private List<String> parse(String xml) throws Exception
  {
    List<String> log = new ArrayList<String>();
    new XmlParser(new Recorder("top", log)).parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    return log;
  }

  @Test
  public void nestedTagsGoToTheObjectThatXmlSetReturned() throws Exception
  {
    List<String> log = parse("<xml><Root><item name=\"a\">one</item><group><leaf/></group></Root></xml>");
    // The outer xml tag is itself reported, to the top Recorder. Each deeper tag goes to the
    // Recorder its parent's callback returned, and the full name joins the path with dots.
    assertEquals("top:xml=@xml", log.get(0));
    assertEquals("xml:Root=@xml.Root", log.get(1));
    assertEquals("Root:item=one@xml.Root.item{name=a}", log.get(2));
    assertEquals("Root:group=@xml.Root.group", log.get(3));
    assertEquals("group:leaf=@xml.Root.group.leaf", log.get(4));
    assertEquals(5, log.size());
  }

  @Test
  public void variablesAreSubstitutedInValuesAndAttributes() throws Exception
  {
    List<String> log = parse("<xml><xml:variable name=\"who\">world</xml:variable>"
                             + "<greet to=\"$(who)\">hello $(who)</greet></xml>");
    // Entry 1 is greet, so the xml:variable tag gives no callback of its own.
    assertEquals("xml:greet=hello world@xml.greet{to=world}", log.get(1));
  }

  @Test(expected = XmlConfigureException.class)
  public void mismatchedClosingTagIsReported() throws Exception
  {
    parse("<xml><a>text</b></xml>");
  }

  @Test
  public void commentEndingInThreeDashesEndsThere() throws Exception
  {
    List<String> log = parse("<xml><!-- note ---><a>one</a></xml>");
    assertEquals("xml:a=one@xml.a", log.get(1));
  }

  @Test
  public void entitiesReadBackAsTheirCharacters() throws Exception
  {
    List<String> log = parse("<xml><a>caf&eacute; &Iacute; &#x41;</a></xml>");
    assertEquals("xml:a=caf\u00e9 \u00cd A@xml.a", log.get(1));
  }

  @Test(timeout = 20000)
  public void unreachableUrlIsGivenUp() throws Exception
  {
    // Port 1 on localhost is expected to refuse the connection. An IOException is accepted, and
    // the timeout fails the test if the parser keeps trying.
    try { new XmlParser(new Recorder("top", new ArrayList<String>())).parse("http://localhost:1/none.xml"); }
    catch (java.io.IOException e) {}
  }
}
