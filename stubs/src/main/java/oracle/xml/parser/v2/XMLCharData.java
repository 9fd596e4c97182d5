// Stand-in for the XML parser's character data nodes: a view over text or a comment of the JDK's DOM.
package oracle.xml.parser.v2;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;

/**
 * Character data (text, CDATA, comments); each call is handed on to the JDK node it views.
 */
class XMLCharData extends XMLNode implements CharacterData
{
  XMLCharData(CharacterData node)
  {
    super(node);
  }

  private CharacterData cd()
  {
    return (CharacterData) m_node;
  }

  public String getData() throws DOMException { return cd().getData(); }
  public void setData(String data) throws DOMException { cd().setData(data); }
  public int getLength() { return cd().getLength(); }
  public String substringData(int offset, int count) throws DOMException { return cd().substringData(offset, count); }
  public void appendData(String arg) throws DOMException { cd().appendData(arg); }
  public void insertData(int offset, String arg) throws DOMException { cd().insertData(offset, arg); }
  public void deleteData(int offset, int count) throws DOMException { cd().deleteData(offset, count); }
  public void replaceData(int offset, int count, String arg) throws DOMException { cd().replaceData(offset, count, arg); }

  /** A comment. */
  static class Comment extends XMLCharData implements org.w3c.dom.Comment
  {
    Comment(org.w3c.dom.Comment node)
    {
      super(node);
    }
  }
}
