// Stand-in for the host IDE's structure library: the changes made to a HashStructure.
package oracle.javatools.data;

import java.util.EventObject;

public class StructureChangeEvent extends EventObject
{
  private final ChangeInfo[] _changes;

  public StructureChangeEvent(Object source, ChangeInfo[] changes)
  {
    super(source);
    _changes = changes;
  }

  public ChangeInfo[] getChangeDetails()
  {
    return _changes.clone();
  }
}
