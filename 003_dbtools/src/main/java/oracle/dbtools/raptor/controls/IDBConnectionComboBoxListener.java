package oracle.dbtools.raptor.controls;

import java.sql.Connection;

/**
 * Told when the connection chosen in a connection combo box is being opened and once it is open.
 */
public interface IDBConnectionComboBoxListener
{
  public void connectionOpening();

  /**
   * This is called on the event dispatch thread, and never when opening fails.
   */
  public void connectionOpened(Connection conn);
}
