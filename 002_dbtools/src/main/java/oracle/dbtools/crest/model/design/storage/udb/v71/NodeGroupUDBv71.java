/*
 * A v7.1 node group that opens its property dialog and copies its scope, node numbers and comments
 * into another storage design. The nested system subclass is used for the built-in groups.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.NodeGroupUDB;
import oracle.dbtools.crest.swingui.editor.storage.udb.NodegroupPropertyDialogUDB;

public class NodeGroupUDBv71 extends NodeGroupUDB {

  public NodeGroupUDBv71() {
    super();
  }

  @Override
  public String getIDPrefix() {
    return "NG";
  }

  @Override
  public void showPropertyDialog() {
    // The check stops a second dialog from opening while one is already visible for this group.
    if (!this.isDialogVisible()) {
      NodegroupPropertyDialogUDB nodegroupPropertyDialogUDB =
          new NodegroupPropertyDialogUDB(getDesign().getAppView(), getStorageDesign(), this);
      nodegroupPropertyDialogUDB.show();
    }
  }

  @Override
  public void copy(StorageDesign anoDesign) {
    NodeGroupUDBv71 eal = null;
    StorageObject other =
        (StorageObject) ((StorageDesignUDBv71) anoDesign).getNodeGroupSet().getByName(getName());
        if (other != null)
        {
            // An existing target is overwritten only when this group is not raw. When no group
            // with this name exists, a new one is created in the target set.
            if(!isRawObject()){eal = (NodeGroupUDBv71) other;}
        } 
        else 
        {
            eal = (NodeGroupUDBv71) ((StorageDesignUDBv71) anoDesign).getNodeGroupSet().createNodeGroup();
        }
          if (eal != null) {
              eal.setName(getName());
              eal.setScope(this.getScope());
              eal.setNodeNumbers(this.getNodeNumbers());
              eal.setComment(getComment());
              eal.setCommentInRDBMS(getCommentInRDBMS());                
              eal.setRawObject(false);
          }
  }
    
  /**
   * Instances report themselves as system node groups and are created only by
   * NodeGroupSetUDBv71.initializeSystemObjects.
   */
  protected static class SystemNodeGroupUDBv71 extends NodeGroupUDBv71 {
    @Override
    public boolean isSystemNodeGroup() {
      return true;
    }
  }
}
