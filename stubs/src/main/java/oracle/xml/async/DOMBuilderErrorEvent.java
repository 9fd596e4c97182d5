// Stand-in for the XML parser's event sent when a background parse fails.
package oracle.xml.async;

import java.util.EventObject;

/**
 * A background parse failed; the source is the {@link DOMBuilder}.
 */
public class DOMBuilderErrorEvent extends EventObject
{
  private final Exception m_exception;

  public DOMBuilderErrorEvent(DOMBuilder source, Exception exception)
  {
    super(source);
    m_exception = exception;
  }

  public Exception getException()
  {
    return m_exception;
  }
}
