package oracle.dbtools.raptor.export.wizard;

import oracle.dbtools.raptor.utils.Connections;

/**
 * The export wizard's hold on its source connection: a page takes the connection's lock to check
 * that no other task is using it, and frees it again.
 */
public class ExportWizMain {

  private static String s_lockedConnName = null;

  /**
   * @return true when the connection's lock was taken; it is held until freeLock
   */
  public static synchronized boolean acquireLock(String connName) {
    freeLock();
    if (connName != null && Connections.getInstance().lock(connName)) {
      s_lockedConnName = connName;
      return true;
    }
    return false;
  }

  public static synchronized void freeLock() {
    if (s_lockedConnName != null) {
      Connections.getInstance().unlock(s_lockedConnName);
      s_lockedConnName = null;
    }
  }
}
