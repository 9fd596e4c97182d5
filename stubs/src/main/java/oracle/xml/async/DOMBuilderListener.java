// Stand-in for the XML parser's listener to the progress of a background parse.
package oracle.xml.async;

import java.util.EventListener;

/**
 * Told when a background parse starts, fails and ends.
 */
public interface DOMBuilderListener extends EventListener
{
  void domBuilderStarted(DOMBuilderEvent event);

  void domBuilderError(DOMBuilderEvent event);

  void domBuilderOver(DOMBuilderEvent event);
}
