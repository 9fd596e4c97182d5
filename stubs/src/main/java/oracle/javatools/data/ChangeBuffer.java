// Stand-in for the host IDE's structure library: collects the changes made to a structure.
package oracle.javatools.data;

import java.util.ArrayList;
import java.util.List;

public class ChangeBuffer extends StructureChangeListener
{
  private final List<ChangeInfo> _changes = new ArrayList<ChangeInfo>();

  public synchronized void structureValuesChanged(StructureChangeEvent event)
  {
    for (ChangeInfo c : event.getChangeDetails())
      _changes.add(c);
  }

}
