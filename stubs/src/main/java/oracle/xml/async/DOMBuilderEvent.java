// Stand-in for the XML parser's event sent while a background parse runs.
package oracle.xml.async;

import java.util.EventObject;

/**
 * A background parse started or ended; the source is the {@link DOMBuilder}.
 */
public class DOMBuilderEvent extends EventObject
{
  public DOMBuilderEvent(DOMBuilder source)
  {
    super(source);
  }
}
