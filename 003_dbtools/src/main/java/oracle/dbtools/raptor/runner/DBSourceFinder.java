package oracle.dbtools.raptor.runner;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import oracle.ide.model.Node;

/**
 * Finds the database source that a PL/SQL file stands for. The user is warned once per file that
 * the file and the database source differ; once the file is compiled into the database they agree
 * again, and the warning is reset.
 */
public class DBSourceFinder {

  public static void resetWarning(Node node) {
    synchronized (s_warned) {
      // Removing the URL lets the next difference warn again; an unknown URL changes nothing.
      s_warned.remove(node.getURL());
    }
  }

  /**
   * Also the lock of its own reads and writes.
   */
  private static final Set<URL> s_warned = new HashSet<URL>();
}
