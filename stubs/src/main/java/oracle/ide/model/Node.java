// Stand-in for the host IDE framework: a document, known by its URL, that observers and node listeners follow through its opening, saving and closing.
package oracle.ide.model;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFileSystemHelper;

public class Node implements Element, Subject, Locatable, Dirtyable
{
  private URL _url;
  private boolean _dirty;
  private boolean _open;
  private final IdeSubject _subject = new IdeSubject();
  private final Attributes _attributes = new ElementAttributes();
  private final List<NodeListener> _nodeListeners = new ArrayList<NodeListener>();
  private final Map<Object, Object> _transientProperties = new HashMap<Object, Object>();

  private final java.util.concurrent.locks.ReentrantReadWriteLock _lock = new java.util.concurrent.locks.ReentrantReadWriteLock();

  public Node()
  {
  }

  /** Locks the node for a change, e.g. a save; other writers wait. */
  public void writeLock()
  {
    _lock.writeLock().lock();
  }

  public void writeUnlock()
  {
    _lock.writeLock().unlock();
  }

  public Node(URL url)
  {
    _url = url;
  }

  public URL getURL()
  {
    return _url;
  }

  public void setURL(URL url)
  {
    URL old = _url;
    _url = url;
    if (old != null && !old.equals(url))
    {
      for (NodeListener l : nodeListeners())
        l.nodeRenamed(new NodeEvent(this, url), old, url);
    }
  }

  public String getShortLabel()
  {
    if (_url == null)
      return "";
    // the file name as the URL's file system names it
    return URLFileSystem.getFileName(_url);
  }

  public String getLongLabel()
  {
    return _url != null ? _url.getPath() : getShortLabel();
  }

  public String getToolTipText()
  {
    return getLongLabel();
  }

  public Icon getIcon()
  {
    return null;
  }

  public Object getData()
  {
    return this;
  }

  public boolean mayHaveChildren()
  {
    return false;
  }

  public Iterator<Element> getChildren()
  {
    return Collections.<Element>emptyIterator();
  }

  public Attributes getAttributes()
  {
    return _attributes;
  }

  public void attach(Observer observer)
  {
    _subject.attach(observer);
  }

  public void detach(Observer observer)
  {
    _subject.detach(observer);
  }

  public void notifyObservers(Object observed, UpdateMessage change)
  {
    _subject.notifyObservers(observed, change);
  }

  public void addNodeListener(NodeListener listener)
  {
    synchronized (_nodeListeners)
    {
      _nodeListeners.add(listener);
    }
  }

  public void removeNodeListener(NodeListener listener)
  {
    synchronized (_nodeListeners)
    {
      _nodeListeners.remove(listener);
    }
  }

  private List<NodeListener> nodeListeners()
  {
    synchronized (_nodeListeners)
    {
      return new ArrayList<NodeListener>(_nodeListeners);
    }
  }

  /** Whether the node's content may not be changed: the file system of its URL says so. */
  public boolean isReadOnly()
  {
    URLFileSystemHelper helper = _url != null ? URLFileSystem.findHelper(_url.getProtocol()) : null;
    return helper != null && helper.isReadOnly(_url);
  }

  public boolean isDirty()
  {
    return _dirty;
  }

  public void markDirty(boolean dirty)
  {
    markDirtyImpl(dirty);
  }

  /** Sets the dirty state and tells the node's listeners; subclasses add to it. */
  protected void markDirtyImpl(boolean dirty)
  {
    if (_dirty == dirty)
      return;
    _dirty = dirty;
    for (NodeListener l : nodeListeners())
      l.nodeDirtyStateChanged(new NodeEvent(this, _url), false);
  }

  /** Opens the node if it is not open yet; a failure to read it is thrown unchecked. */
  public void ensureOpen()
  {
    try
    {
      open();
    }
    catch (IOException e)
    {
      throw new java.io.UncheckedIOException(e);
    }
  }

  /** Reads the node's content, once: an open node stays as it is. */
  public void open() throws IOException
  {
    if (!_open)
    {
      openImpl();
      _open = true;
    }
  }

  protected void openImpl() throws IOException
  {
  }

  public boolean isOpen()
  {
    return _open;
  }

  /** Whether the node's content has been read. */
  public boolean isLoaded()
  {
    return _open;
  }

  /** Gives the node a new URL, keeps it under that URL, and tells the observers it was renamed. */
  public void rename(URL newURL)
  {
    URL old = _url;
    setURL(newURL);
    NodeFactory.recache(old, this);
    UpdateMessage.fireObjectRenamed(this);
  }

  /** Saves the node's content and marks it clean, telling the node listeners before and after. */
  public void save() throws IOException
  {
    for (NodeListener l : nodeListeners())
      l.nodeWillBeSaved(new NodeEvent(this, _url));
    saveImpl();
    markDirty(false);
    for (NodeListener l : nodeListeners())
      l.nodeSaved(new NodeEvent(this, _url));
  }

  protected void saveImpl() throws IOException
  {
  }

  /** Drops the unsaved changes and tells the observers the node was reloaded. */
  public void revert() throws IOException
  {
    revertImpl();
    markDirty(false);
    UpdateMessage.fireObjectReloaded(this);
  }

  /** Closes the node, to be read again when next opened. */
  protected void revertImpl() throws IOException
  {
    closeImpl();
    _open = false;
  }

  /** Whether the node has no saved copy yet: it has no URL, or its URL names nothing that exists. */
  public boolean isNew()
  {
    return _url == null || !oracle.ide.net.URLFileSystem.exists(_url);
  }

  /** Values kept with the node while the program runs, never saved. */
  public Map getTransientProperties()
  {
    return _transientProperties;
  }

  /** Closes the node and tells its node listeners and observers. */
  public void close() throws IOException
  {
    for (NodeListener l : nodeListeners())
      l.nodeWillClose(new NodeEvent(this, _url));
    closeImpl();
    _open = false;
    UpdateMessage.fireObjectClosed(this);
  }

  protected void closeImpl() throws IOException
  {
  }

  public String toString()
  {
    return getShortLabel();
  }
}
