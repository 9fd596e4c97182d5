/*
 * Storage-side proxy for a relational index in a DB2 v80 design, adding clustered, partitioned and
 * padded settings held as the strings "YES" or "NO". Their setters accept only those two values
 * and fire a data change when they store one. The proxy is a tree leaf with no children. It builds
 * a list of property wrappers on first request, each binding a label to getter and setter names.
 * Its copy method moves its settings to the matching index proxy in another design. For
 * partitions, owner, storage template and buffer pool missing there, it creates raw placeholders
 * that carry only a name.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexPartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.swingui.editor.storage.db2.v80.IndexPropertyDialogDB2v80;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

public class IndexProxyDB2v80 extends IndexProxyDB2
{
  /**
   * The static array is set up when the class loads, before any instance exists, so each of these
   * three settings starts as "NO".
   */
  protected String clustered = YES_NO_STATES[1];
  protected String partitioned = YES_NO_STATES[1];
  protected String padded = YES_NO_STATES[1];
  private static final String[] YES_NO_STATES = {"YES", "NO"};
  /**
   * Built on the first checkYesNo call and then shared by every instance.
   */
  private static Set yesNoSet = null;

  /**
   * Built on the first getPropertyWrapperList call and returned unchanged after that.
   */
  private List propertyWrapperList = null;

  public IndexProxyDB2v80(Index index, StorageDesign storageDesign)
  {
    super(index, storageDesign, false);
  }

  public IndexProxyDB2v80(Design design, String id, String name, StorageDesign storageDesign)
  {
    super(design, id, name, storageDesign, false);
  }

  public void showPropertyDialog()
  {
    if (!(isDialogVisible()))
      new IndexPropertyDialogDB2v80(getDesign().getAppView(), getStorageDesign(), this).show();
  }

  protected boolean checkYesNo(String stateYesNo)
  {
    if (yesNoSet == null) {
      yesNoSet = new HashSet();
      yesNoSet.addAll(Arrays.asList(YES_NO_STATES));
    }
    return yesNoSet.contains(stateYesNo);
  }

  public String getClusteredDB2() {
    return this.clustered;
  }

  public void setClusteredDB2(String clusteredDB2) {
    // The same rule applies to all three setters: anything but exactly "YES" or "NO", null
    // included, is ignored and fires no event.
    if (checkYesNo(clusteredDB2)) {
      this.clustered = clusteredDB2;
      fireDataFieldChange();
    }
  }

  public String getPadded() {
    return this.padded;
  }

  public void setPadded(String padded) {
    if (checkYesNo(padded)) {
      this.padded = padded;
      fireDataFieldChange();
    }
  }

  public String getPartitioned() {
    return this.partitioned;
  }

  public void setPartitioned(String partitioned) {
    if (checkYesNo(partitioned)) {
      this.partitioned = partitioned;
      fireDataFieldChange();
    }
  }

  /**
   * A leaf in the tree, which is consistent with getNumberOfChildren returning 0.
   */
  public boolean isLeaf()
  {
    return true;
  }

  public int getNumberOfChildren()
  {
    return 0;
  }

  public List getPropertyWrapperList()
  {
    // The order of the adds below is the order in which the properties are listed. Each wrapper
    // names its accessors as strings, so renaming a method means updating the string here too.
    if (this.propertyWrapperList == null) {
      this.propertyWrapperList = new ArrayList();
      this.propertyWrapperList.add(new PropertyWrapper("Owner", this, "getOwner", "setOwner", Owner.class));
      this.propertyWrapperList.add(new PropertyWrapper("Where Not Null", this, "isWhereNotNull", "setWhereNotNull", Boolean.TYPE));
      this.propertyWrapperList.add(new PropertyWrapper("Storage Template", this, "getStorageTemplate", "setStorageTemplate", StorageTemplateDB2.class));
      this.propertyWrapperList.add(new PropertyWrapper("Clustered", this, "getClustered", "setClustered", String.class));
      this.propertyWrapperList.add(new PropertyWrapper("Partitioned", this, "getPartitioned", "setPartitioned", String.class));
      this.propertyWrapperList.add(new PropertyWrapper("Piece Size", this, "getPieceSize", "setPieceSize", String.class));
      this.propertyWrapperList.add(new PropertyWrapper("BufferPool", this, "getBufferPool", "setBufferPool", BufferPoolDB2.class));
      this.propertyWrapperList.add(new PropertyWrapper("Close", this, "isClose", "setClose", Boolean.TYPE));
      this.propertyWrapperList.add(new PropertyWrapper("Defer", this, "isDefer", "setDefer", Boolean.TYPE));
      this.propertyWrapperList.add(new PropertyWrapper("Copy", this, "isCopy", "setCopy", Boolean.TYPE));
      this.propertyWrapperList.add(new PropertyWrapper("Padded", this, "getPadded", "setPadded", String.class));
    }

    return this.propertyWrapperList;
  }
  
  
  /**
   * Copies into the matching index proxy in the destination, found by the ID of the global index
   * with the same name. Nothing is copied when that index does not exist there.
   */
  public void copy(StorageDesign destinationDesign) {
    // Looks up the index in the destination's global index set by the name of the index this proxy
    // wraps.
    Index indexSource = (Index)destinationDesign.getPhysicalDesign()
      .getTableSet().getGlobalIndexSet().getByName(getObject().getName());

    IndexProxyDB2v80 indexProxyTarget = null;

    // Proxies are keyed by the index's object ID; when no index has that name, nothing is copied.
    RelationalObjectProxy indexProxyFound = indexSource == null ? null : ((StorageDesignDB2v80)destinationDesign).getIndexProxySet().getProxy(indexSource.getObjectID());
    if (indexProxyFound != null) {
      // A raw source copies nothing, even when a matching proxy exists.
      if (!(isRawObject()))
        indexProxyTarget = (IndexProxyDB2v80)indexProxyFound;
    }
    if (indexProxyTarget != null) {
      indexProxyTarget.setName(getName());
      // For each source partition, the same-named partition in the destination is reused or
      // created. In both branches it is pointed at the target proxy and added to the partition
      // set.
      for (int i = 0; i < getPartitions().length; ++i) {
        IndexPartitionDB2 indexPartitionDB2Source = getPartitions()[i];
        IndexPartitionDB2 indexPartitionDB2Target = (IndexPartitionDB2)((StorageDesignDB2v80)destinationDesign).getIndexPartitionSet().getByName(indexPartitionDB2Source.getName());

        // A new partition is a raw placeholder that holds only the source partition's name.
        if (indexPartitionDB2Target == null) {
          indexPartitionDB2Target = ((StorageDesignDB2v80)destinationDesign).getIndexPartitionSet().createIndexPartition();
          indexPartitionDB2Target.setName(indexPartitionDB2Source.getName());
          indexPartitionDB2Target.setRawObject(true);
          indexPartitionDB2Target.setIndex(indexProxyTarget);
          ((StorageDesignDB2v80)destinationDesign).getIndexPartitionSet().add(indexPartitionDB2Target);
        }
        else {
          indexPartitionDB2Target.setIndex(indexProxyTarget);
          ((StorageDesignDB2v80)destinationDesign).getIndexPartitionSet().add(indexPartitionDB2Target);
        }
      }
      // Owner, storage template and buffer pool below all follow the same rule. If a same-named
      // object exists in the destination, the target points at it. Otherwise a raw placeholder
      // with just that name is created and used.
      if (getOwner() != null) {
        Owner ownerTarget = (Owner)((StorageDesignDB2v80)destinationDesign).getOwnerSet().getByName(getOwner().getName());

        if (ownerTarget == null) {
          // Created with a null ID.
          ownerTarget = (Owner)((StorageDesignDB2v80)destinationDesign).getOwnerSet().createElement(null);
          ownerTarget.setName(getOwner().getName());
          ownerTarget.setRawObject(true);
          indexProxyTarget.setOwner(ownerTarget);
        }
        else {
          indexProxyTarget.setOwner(ownerTarget);
        }
      }
      indexProxyTarget.setWhereNotNull(isWhereNotNull());
      if (getStorageTemplate() != null) {
        StorageTemplateDB2 storageTemplateTarget = (StorageTemplateDB2)((StorageDesignDB2v80)destinationDesign).getStorageTemplateSet().getByName(getStorageTemplate().getName());

        if (storageTemplateTarget == null) {
          storageTemplateTarget = ((StorageDesignDB2v80)destinationDesign).getStorageTemplateSet().createStorageTemplate();
          storageTemplateTarget.setName(getStorageTemplate().getName());
          storageTemplateTarget.setRawObject(true);
          indexProxyTarget.setStorageTemplate(storageTemplateTarget);
        }
        else {
          indexProxyTarget.setStorageTemplate(storageTemplateTarget);
        }
      }
      // Cluster type, partitioning and piece size are copied through the inherited accessors
      // rather than the string fields above.
      indexProxyTarget.setClusterType(getClusterType());
      indexProxyTarget.setPartitioned(isPartitioned());
      indexProxyTarget.setPieceSize(getPieceSize());
      if (getBufferPool() != null) {
        BufferPoolDB2 bufferPoolTarget = (BufferPoolDB2)((StorageDesignDB2v80)destinationDesign).getBufferPoolSet().getByName(getBufferPool().getName());

        if (bufferPoolTarget == null) {
          bufferPoolTarget = (BufferPoolDB2)((StorageDesignDB2v80)destinationDesign).getBufferPoolSet().createElement(null);
          bufferPoolTarget.setName(getBufferPool().getName());
          bufferPoolTarget.setRawObject(true);
          indexProxyTarget.setBufferPool(bufferPoolTarget);
        }
        else {
          indexProxyTarget.setBufferPool(bufferPoolTarget);
        }
      }
      indexProxyTarget.setClose(isClose());
      indexProxyTarget.setDefer(isDefer());
      indexProxyTarget.setCopy(isCopy());
      // Passes through the YES/NO check, so the target keeps its old value if the source holds
      // anything else.
      indexProxyTarget.setPadded(getPadded());
      indexProxyTarget.setComment(getComment());
      indexProxyTarget.setCommentInRDBMS(getCommentInRDBMS());
      // Cleared last, after every setting and reference above is in place.
      indexProxyTarget.setRawObject(false);
    }
  }
}
