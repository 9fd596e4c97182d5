// Stand-in for the host IDE framework: told when a node is saved, renamed, changes its dirty state or closes.
package oracle.ide.model;

import java.net.URL;

public class NodeListener
{
  public void nodeDirtyStateChanged(NodeEvent event, boolean willClose)
  {
  }

  public void nodeRenamed(NodeEvent event, URL oldURL, URL newURL)
  {
  }

  public void nodeWillClose(NodeEvent event)
  {
  }

  public void nodeWillBeSaved(NodeEvent event)
  {
  }

  public void nodeSaved(NodeEvent event)
  {
  }
}
