// Stand-in for the XML parser's parse error, which can carry several messages with their places.
package oracle.xml.parser.v2;

import org.xml.sax.SAXParseException;

/**
 * The document could not be parsed. The JDK parser stops at its first error, so one message is
 * kept, with its line and column.
 */
public class XMLParseException extends SAXParseException
{
  public XMLParseException(SAXParseException cause)
  {
    super(cause.getMessage(), cause.getPublicId(), cause.getSystemId(), cause.getLineNumber(),
          cause.getColumnNumber(), cause);
  }

  public int getNumMessages()
  {
    return 1;
  }

  /**
   * The index is ignored, whereas the parser's own class keeps several messages.
   */
  public String getMessage(int i)
  {
    return getMessage();
  }

  /** The message with its place, as "line L, column C: message". */
  public String formatErrorMessage(int i)
  {
    return "line " + getLineNumber(i) + ", column " + getColumnNumber(i) + ": " + getMessage(i);
  }

  public int getLineNumber(int i)
  {
    return getLineNumber();
  }

  public int getColumnNumber(int i)
  {
    return getColumnNumber();
  }
}
