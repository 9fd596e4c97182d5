/*
 * Proxy for a foreign-key index in a DB2 v80 storage design. It opens its own property dialog
 * unless one is already showing. Its copy method pushes the name, enforced setting and comment
 * onto the matching foreign-key proxy in another design and marks that proxy as no longer raw.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.FKProxyDB2;
import oracle.dbtools.crest.swingui.editor.storage.db2.v80.FKPropertyDialogDB2v80;

public class FKProxyDB2v80 extends FKProxyDB2
{
  public FKProxyDB2v80(Index index, StorageDesign storageDesign)
  {
    super(index, storageDesign);
  }

  public FKProxyDB2v80(Design design, String id, String name, StorageDesign storageDesign)
  {
    super(design, id, name, storageDesign);
  }

  public void showPropertyDialog()
  {
    if (!(isDialogVisible()))
      new FKPropertyDialogDB2v80(getDesign().getAppView(), getStorageDesign(), this).show();
  }
  

  
  public void copy(StorageDesign destinationDesign) {
    // Finds the foreign-key association in the destination's physical design by the name of the
    // object this proxy wraps.
    FKIndexAssociation fkIndexAssociationSource = (FKIndexAssociation)((StorageDesignDB2v80)destinationDesign)
      .getPhysicalDesign().getFKIndexAssociationSet().getByName(getObject().getName());

    FKProxyDB2v80 fkTarget = null;
    // The target proxy is then found by the name of that association's local foreign-key index,
    // not by this proxy's own name.
    IndexProxy fkFound = ((StorageDesignDB2v80)destinationDesign).getFKProxySet().getByName(fkIndexAssociationSource.getLocalFKIndex().getName());
    if (fkFound != null) {
      // A raw source copies nothing, even when a match exists.
      if (!(isRawObject()))
        fkTarget = (FKProxyDB2v80)fkFound;
    }
    if (fkTarget != null) {
      fkTarget.setName(getName());
      fkTarget.setEnforced(getEnforced());
      fkTarget.setComment(getComment());
      fkTarget.setRawObject(false);
    }
  }
  
}
