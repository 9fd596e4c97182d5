// Stand-in for the XML parser's listener to the errors of a background parse.
package oracle.xml.async;

import java.util.EventListener;

/**
 * Told of the exception that stopped a background parse.
 */
public interface DOMBuilderErrorListener extends EventListener
{
  void domBuilderErrorCalled(DOMBuilderErrorEvent event);
}
