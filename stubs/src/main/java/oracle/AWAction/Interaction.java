// Stand-in for the session of an outside multidimensional-action library that is not served: makes actions that run on one connection.
package oracle.AWAction;

import oracle.AWXML.AWConnection;

public class Interaction
{
    private AWConnection m_connection;

    public void setConnection(AWConnection connection)
    {
        m_connection = connection;
    }

    AWConnection getConnection()
    {
        return m_connection;
    }

    /** Makes the action of the given kind, bound to this interaction. */
    public Object createAction(String kind)
    {
        if ("BUILDDATABASE".equalsIgnoreCase(kind))
            return new BuildDatabase(this);
        throw new IllegalArgumentException(kind);
    }
}
