// Stand-in for the host IDE framework: tells a renamed node's observers and node listeners of its new URL.
package oracle.ide.cmd;

import java.net.URL;

import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;

public class RenameMessage
{
  public static void fireObjectRenamed(Node node, URL oldURL, Node renamed, Context context)
  {
    UpdateMessage.fireObjectRenamed(renamed);
  }
}
