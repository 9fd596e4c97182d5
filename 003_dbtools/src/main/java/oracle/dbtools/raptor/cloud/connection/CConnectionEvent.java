package oracle.dbtools.raptor.cloud.connection;

/**
 * Change to a named cloud connection. IDs: 0 opened, 1 closed, 2 added, 3 removed, 4 modified.
 */
public class CConnectionEvent {
    /**
     * One of the IDs listed above; the range is not checked here.
     */
    private int m_id;
    private String m_name;

    public CConnectionEvent(int id, String name) {
        m_id = id;
        m_name = name;
    }

    public int getID() {
        return m_id;
    }

    public String getConnectionName() {
        return m_name;
    }
}
