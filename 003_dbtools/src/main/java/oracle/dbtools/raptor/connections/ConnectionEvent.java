package oracle.dbtools.raptor.connections;

/**
 * What happened to a named connection: opened (0), closed (1), added (2), removed (3), renamed (4)
 * or modified (5). A rename or modification also carries the name the connection had before.
 */
public class ConnectionEvent
{
  /**
   * Expected to be one of the codes listed above; nothing checks the range.
   */
  private final int m_id;
  private final String m_connectionName;
  private final String m_oldName;
  /**
   * The only mutable field: it is false until set after construction.
   */
  private boolean m_selectorOpened;

  public ConnectionEvent(int id, String connectionName)
  {
    this(id, connectionName, null);
  }

  public ConnectionEvent(int id, String connectionName, String oldName)
  {
    m_id = id;
    m_connectionName = connectionName;
    m_oldName = oldName;
  }

  public int getID()
  {
    return m_id;
  }

  public String getConnectionName()
  {
    return m_connectionName;
  }

  public String getOldName()
  {
    return m_oldName;
  }

  /**
   * Records whether a connection selector was open when the event was fired.
   */
  public void setSelectorOpened(boolean opened)
  {
    m_selectorOpened = opened;
  }

  public boolean selectorOpened()
  {
    return m_selectorOpened;
  }
}
