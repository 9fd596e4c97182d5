// Stand-in for the host IDE's Subversion dialogs: the file list of an operation dialog.
package oracle.jdevimpl.vcs.svn.util;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import oracle.jdeveloper.vcs.util.VCSComponents;
import oracle.jdeveloper.vcs.vop.DisplayProperty;
import oracle.jdeveloper.vcs.vop.VersionOperationTablePanel;

public class SVNComponents
{
  /** A table of the items, each with a check box ticked. */
  public static Component createFileListerComponent(Collection<?> items)
  {
    VersionOperationTablePanel panel = new VersionOperationTablePanel();
    panel.installModel(VCSComponents.createFileListerModel(new ArrayList<Object>(items),
                                                           new DisplayProperty[] { new CheckboxProperty() }));
    return panel;
  }
}
