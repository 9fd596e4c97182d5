// Stand-in for the host IDE's Subversion dialogs: the check box column of a file list, ticked at first.
package oracle.jdevimpl.vcs.svn.util;

import oracle.jdeveloper.vcs.vop.DisplayProperty;

public class CheckboxProperty extends DisplayProperty
{
  public CheckboxProperty()
  {
    super("", Boolean.class, Boolean.TRUE);
  }
}
