// Stand-in for the host IDE's version control commands: saves the changed nodes a command is about to work on.
package oracle.jdeveloper.vcs.util;

import oracle.ide.model.Locatable;
import oracle.ide.model.Node;

public class VCSCommandUtils
{
  /** Saves each node that has unsaved changes; a failing save is thrown. */
  public static boolean saveDirtyNodes(Locatable[] nodes) throws Exception
  {
    for (Locatable l : nodes)
    {
      if (l instanceof Node && ((Node) l).isDirty())
      {
        ((Node) l).save();
      }
    }
    return true;
  }
}
