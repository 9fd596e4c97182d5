// Stand-in for the host IDE's Subversion properties window: the table model of the docked window.
package oracle.jdevimpl.vcs.svn.properties;

import org.tigris.subversion.svnclientadapter.ISVNProperty;

public class DockPropertiesTableModel extends AbstractPropertiesTableModel
{
  public void assignTableValues(String[] values, ISVNProperty property)
  {
    values[0] = property.getName();
    values[1] = property.getValue();
    values[2] = property.getFile() != null ? property.getFile().getPath() : String.valueOf(property.getUrl());
  }
}
