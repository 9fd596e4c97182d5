package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;

import oracle.dbtools.raptor.navigator.impl.ViewableElement;
import oracle.ide.model.DefaultElement;
import oracle.ide.model.IdeSubject;
import oracle.ide.model.Observer;
import oracle.ide.model.Subject;
import oracle.ide.model.UpdateMessage;

/**
 * Abstract base class for connection model nodes that can be shown in the DatabaseNavigator
 * 
 * <p>
 * a convenience base class for holders of connections. Derived classes should implement:
 * <ul>
 * <li><tt>openConnectionImpl()</tt>,</li>
 * <li><tt>closeConnectionImpl</tt>,</li>
 * <li><tt>getQualifiedConnectionName</tt>,</li>
 * <li><tt>getShortLabel</tt>,</li>
 * <li><tt>getShortTipText</tt></li>
 * </ul>
 * </p>
 */
public abstract class AbstractConnectionNode extends DefaultElement implements ViewableElement, Subject {

  /**
   * Set through setURL and returned unchanged by getURL; this class never derives it from the
   * connection.
   */
  private URL m_url;
  private IdeSubject m_subject = new IdeSubject();
  private Connection m_conn;
  /**
   * Guards only the open and close of m_conn; subclasses reach it through getLock() so their own
   * connection work can share the same monitor.
   */
  private Object __LOCK__ = new Object();

  protected AbstractConnectionNode() {
  }

  protected Object getLock() {
    return __LOCK__;
  }

  /**
   * Retrieve a database connection as provided by the derived class's openConnectionImpl()
   * 
   * @return non-null connection reference
   * @throws IOException
   *           iff the underlying database cannot be opened
   */
  public Connection getConnection() throws IOException {
    // Open and store happen under one lock, so two threads asking at once cause only one
    // openConnectionImpl() call.
    synchronized (getLock()) {
      if (m_conn == null) {
        m_conn = openConnectionImpl();
      }
    }
    // Read outside the lock, so a closeConnection() running at the same moment can make this
    // return null even though the field was set a moment ago.
    return m_conn;
  }

  /**
   * Open the underlying database connection. No-op if already open
   * 
   * @return whether the connection is now open
   */
  protected final boolean openConnection() {
    // This check is not locked; if another thread opens the connection in between, getConnection()
    // still finds it set and does not open a second one.
    boolean res = isConnectionOpen();
    if (!res) {
      try {
        getConnection();
        // If the open fails the IOException is dropped and the method returns false, so callers
        // only learn that the open failed, not why.
        res = true;
      } catch (IOException ioe) {
      }
    }
    return res;
  }

  /**
   * Unconditionally close the underlying database connection
   * 
   * @param notifyRemote
   *          iff true then closeConnectionImpl() will be called
   */
  protected final void closeConnection(boolean notifyRemote) {
    // Same lock as getConnection(), so a close cannot clear the field while an open is storing it.
    synchronized (getLock()) {
      if (m_conn != null) {
        if (notifyRemote) {
          // With notifyRemote false the reference is dropped without closeConnectionImpl(), so the
          // subclass's closing work is skipped; the boolean result of closeConnectionImpl() is
          // ignored.
          closeConnectionImpl();
        }
        m_conn = null;
      }
    }
  }

  /**
   * Close the underlying database connection. Equivalent of closeConnection(true)
   */
  protected final void closeConnection() {
    closeConnection(true);
  }

  /**
   * <p>
   * Derived classes must provide an implementation of this method
   * </p>
   * 
   * @return non-null connection reference
   * @throws IOException
   *           iff the underlying database cannot be opened
   */
  protected abstract Connection openConnectionImpl() throws IOException;

  /**
   * <p>
   * Derived classes must provide an implementation of this method
   * </p>
   * 
   * @return whether an underlying connection was actually closed
   */
  protected abstract boolean closeConnectionImpl();

  /**
   * Determine whether an underlying connection is currently open
   */
  public final boolean isConnectionOpen() {
    // Plain unsynchronized read; the answer can be stale by the time the caller acts on it.
    return m_conn != null;
  }

  public abstract String getQualifiedConnectionName();

  public boolean mayHaveChildren() {
    return true;
  }

  protected boolean isConnected() {
    return m_conn != null;
  }

  @Override
  public final URL getURL() {
    return m_url;
  }

  @Override
  public void setURL(URL url) {
    m_url = url;
  }

  /**
   * Marks this Element as being of interest to the Observer.
   */
  @Override
  public final void attach(Observer observer) {
    m_subject.attach(observer);
  }

  /**
   * Indicate that the Observer is no longer interested in receiving UpdateMessages from this
   * Element.
   */
  @Override
  public final void detach(Observer observer) {
    m_subject.detach(observer);
  }

  /**
   * Send an UpdateMessage to all Observers of this Element.
   */
  @Override
  public final void notifyObservers(final Object observed, final UpdateMessage message) {
    m_subject.notifyObservers(observed, message);
  }
}
