// Stand-in for the host IDE's structure library: told of changes to a HashStructure.
package oracle.javatools.data;

import java.util.EventListener;

public abstract class StructureChangeListener implements EventListener
{
  public void structureValuesChanged(StructureChangeEvent event)
  {
  }
}
