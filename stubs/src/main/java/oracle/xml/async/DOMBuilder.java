// Stand-in for the XML parser's background DOM builder: parses on its own thread and tells listeners.
package oracle.xml.async;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

/**
 * Parses a document on a thread of its own; listeners hear when it starts and ends, error
 * listeners when it fails. The id tells builders apart in shared listeners.
 */
public class DOMBuilder
{
  private final int m_id;
  private final DOMParser m_parser = new DOMParser();
  private final List<DOMBuilderListener> m_listeners = new CopyOnWriteArrayList<DOMBuilderListener>();
  private final List<DOMBuilderErrorListener> m_errorListeners = new CopyOnWriteArrayList<DOMBuilderErrorListener>();
  private volatile XMLDocument m_document;

  public DOMBuilder(int id)
  {
    m_id = id;
  }

  public int getId()
  {
    return m_id;
  }

  public void setPreserveWhitespace(boolean preserve)
  {
    m_parser.setPreserveWhitespace(preserve);
  }

  public void addDOMBuilderListener(DOMBuilderListener listener)
  {
    m_listeners.add(listener);
  }

  public void addDOMBuilderErrorListener(DOMBuilderErrorListener listener)
  {
    m_errorListeners.add(listener);
  }

  /** The document parsed, once the parse is over; null before. */
  public XMLDocument getDocument()
  {
    return m_document;
  }

  /** Starts parsing the stream on a new thread and returns at once. */
  public void parse(final InputStream in)
  {
    Thread t = new Thread("DOMBuilder " + m_id)
    {
      public void run()
      {
        DOMBuilderEvent event = new DOMBuilderEvent(DOMBuilder.this);
        for (DOMBuilderListener l : m_listeners)
        {
          l.domBuilderStarted(event);
        }
        try
        {
          m_parser.parse(in);
          m_document = m_parser.getDocument();
        }
        catch (Exception e)
        {
          for (DOMBuilderListener l : m_listeners)
          {
            l.domBuilderError(event);
          }
          DOMBuilderErrorEvent error = new DOMBuilderErrorEvent(DOMBuilder.this, e);
          for (DOMBuilderErrorListener l : m_errorListeners)
          {
            l.domBuilderErrorCalled(error);
          }
          return;
        }
        for (DOMBuilderListener l : m_listeners)
        {
          l.domBuilderOver(event);
        }
      }
    };
    t.setDaemon(true);
    t.start();
  }
}
