// Stand-in for the host IDE's compare tool: the ids of its commands.
package oracle.jdevimpl.compare;

import oracle.ide.Ide;

public class CompareAddin
{
  public static final int GO_FIRST_CMD_ID = Ide.findOrCreateCmdID("Compare.GoFirst");
  public static final int GO_PREVIOUS_CMD_ID = Ide.findOrCreateCmdID("Compare.GoPrevious");
  public static final int GO_NEXT_CMD_ID = Ide.findOrCreateCmdID("Compare.GoNext");
  public static final int GO_LAST_CMD_ID = Ide.findOrCreateCmdID("Compare.GoLast");

  public static int getCreatePatchCommandID()
  {
    return Ide.findOrCreateCmdID("Compare.CreatePatch");
  }
}
