// Stand-in for the XML parser's XSLT/XPath error.
package oracle.xml.parser.v2;

import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

/**
 * An XPath expression or a stylesheet failed. The JDK stops at its first error, so one message
 * is kept, with its line and column where the JDK knows them (-1 where not).
 */
public class XSLException extends Exception
{
  public XSLException(String message)
  {
    super(message);
  }

  public XSLException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public int getNumMessages()
  {
    return 1;
  }

  /** The message with its place, as "line L, column C: message". */
  public String formatErrorMessage(int i)
  {
    return "line " + getLineNumber(i) + ", column " + getColumnNumber(i) + ": " + getMessage();
  }

  public int getLineNumber(int i)
  {
    SourceLocator at = locator();
    return at != null ? at.getLineNumber() : -1;
  }

  public int getColumnNumber(int i)
  {
    SourceLocator at = locator();
    return at != null ? at.getColumnNumber() : -1;
  }

  private SourceLocator locator()
  {
    return getCause() instanceof TransformerException ? ((TransformerException) getCause()).getLocator() : null;
  }
}
