/*
 * Storage-side proxy for a relational column in a DB2 v80 design, holding DB2 column settings, a
 * link to an identity and an order-changed flag. It opens its own property dialog unless one is
 * already showing, and reports a name limit of 30. Its copy method moves its settings to the proxy
 * of the same-named column in another design. It reuses or creates the named identity there and
 * links the identity and the proxy both ways.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;
import oracle.dbtools.crest.swingui.editor.storage.db2.v80.ColumnPropertyDialogDB2v80;

public class ColumnProxyDB2v80 extends ColumnProxyDB2
{
  /**
   * A plain flag that fires no change event; it is set and read only through its two accessors.
   */
  private boolean orderChanged;

  public ColumnProxyDB2v80(Column column, StorageDesign design)
  {
    super(column, design);
  }

  public ColumnProxyDB2v80(Design design, String id, String name, StorageDesign storageDesign)
  {
    super(design, id, name, storageDesign);
  }

  public void setIdentity(ColumnIdentityDB2v80 columnIdentityDB2v80) {
    // Compares references, so setting the same identity again fires no change event.
    if (this.identity != columnIdentityDB2v80) {
      this.identity = columnIdentityDB2v80;
      fireDataFieldChange();
    }
  }

  public void showPropertyDialog()
  {
    // Guards against opening a second dialog for this proxy.
    if (!(isDialogVisible()))
      new ColumnPropertyDialogDB2v80(getDesign().getAppView(), getStorageDesign(), this).show();
  }

  public int getMaxNameLength()
  {
    return 30;
  }

  
 /**
  * Copies column settings onto the existing proxy in the destination. The destination must already
  * hold a column with the source object's name, else nothing is copied.
  */
 public void copy(StorageDesign destinationDesign) {
    // Despite its name, this is the destination design's column, found by the name of the column
    // this proxy wraps.
    Column columnSource = (Column)((StorageDesignDB2v80)destinationDesign)
      .getPhysicalDesign().getColumnSet().getByName(getObject().getName());

    ColumnProxyDB2v80 columnProxyTarget = null;
 
    // Proxies are keyed by the column's object ID, not by name; when no such column exists, the
    // lookup is skipped and nothing is copied.
    RelationalObjectProxy columnProxyFound = columnSource == null ? null : ((ColumnProxySetDB2v80)((StorageDesignDB2v80)destinationDesign).getColumnProxySet()).getProxy(columnSource.getObjectID());
    if (columnProxyFound != null) {
      // A raw source copies nothing, even when a matching proxy exists.
      if (!(isRawObject()))
        columnProxyTarget = (ColumnProxyDB2v80)columnProxyFound;
    }
    if (columnProxyTarget != null) {
      columnProxyTarget.setName(getName());
      columnProxyTarget.setBitData(getBitData());
      columnProxyTarget.setDefault(getDefault());
      columnProxyTarget.setDefaultValue(getDefaultValue());
      columnProxyTarget.setDefaultValueConstant(getDefaultValueConstant());
      columnProxyTarget.setProgram(getProgram());
      columnProxyTarget.setConstant(getConstant());
      columnProxyTarget.setLabel(getLabel());
      if (getColumnIdentity() != null) {
        ColumnIdentityDB2v80 columnIdentityTarget = (ColumnIdentityDB2v80)((StorageDesignDB2v80)destinationDesign).getColumnIdentitySet().getByName(getColumnIdentity().getName());
        // A missing identity is created as a raw placeholder that carries only the source
        // identity's name; its generate, start and other settings are not copied here.
        if (columnIdentityTarget == null) {
          columnIdentityTarget = (ColumnIdentityDB2v80)((StorageDesignDB2v80)destinationDesign).getColumnIdentitySet().createColumnIdentity();
          columnIdentityTarget.setName(getColumnIdentity().getName());
          columnIdentityTarget.setRawObject(true);
          columnIdentityTarget.setColumn(columnProxyTarget);
          columnProxyTarget.setColumnIdentity(columnIdentityTarget);
        }
        else {
          // The link is set on both sides, so the identity knows its column and the proxy knows
          // its identity.
          columnIdentityTarget.setColumn(columnProxyTarget);
          columnProxyTarget.setColumnIdentity(columnIdentityTarget);
        }
      }
      columnProxyTarget.setComment(getComment());
      columnProxyTarget.setCommentInRDBMS(getCommentInRDBMS());
      // Cleared last, once every field and link above has been written.
      columnProxyTarget.setRawObject(false);
    }
  }
  

  public boolean isOrderChanged() {
    return this.orderChanged;
  }

  public void setOrderChanged(boolean b) {
    this.orderChanged = b;
  }
}
