// Stand-in for the host IDE's connection store: a change to one stored connection.
package oracle.jdeveloper.db;

import java.util.EventObject;

public class ConnectionsEvent extends EventObject
{
  private final String _name;
  private final String _originalName;

  public ConnectionsEvent(DatabaseConnections source, String name, String originalName)
  {
    super(source);
    _name = name;
    _originalName = originalName;
  }

  public String getName()
  {
    return _name;
  }

  /** The name before a rename; the same as getName() otherwise. */
  public String getOriginalName()
  {
    return _originalName;
  }
}
