// Stand-in for the host IDE's version control dialogs: a file list of items with no property columns.
package oracle.jdevimpl.vcs.vop;

import oracle.jdeveloper.vcs.vop.DisplayProperty;
import oracle.jdeveloper.vcs.vop.MutableVersionOperationModel;

public class ClientVersionOperationModel extends MutableVersionOperationModel
{
  public ClientVersionOperationModel()
  {
    super(new DisplayProperty[0]);
  }
}
