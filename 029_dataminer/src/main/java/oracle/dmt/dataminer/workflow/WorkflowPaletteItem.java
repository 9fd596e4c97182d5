/*
 * A palette item whose item id is the node type name and whose provider id is the group id. Type
 * and info are stored as extra data.
 */
package oracle.dmt.dataminer.workflow;

import oracle.ide.palette2.DefaultPaletteItem;

public class WorkflowPaletteItem extends DefaultPaletteItem
{
  public WorkflowPaletteItem(String nodeTypeName, String groupId, String name, String description, String icon,
                             String strType, String info)
  {
    setName(name);
    setDescription(description);
    setIcon(icon);
    setItemId(nodeTypeName);
    setProviderId(groupId);
    setData("type", strType);
    setData("info", info);
  }
}
