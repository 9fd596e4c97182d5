/*
 * Models a v10g snapshot with an extra using-constraint setting and its own v10g property dialog,
 * and copies a snapshot into another storage design. The public copy(StorageDesign) picks the
 * target snapshot by name, creating one when absent, and the private copy does the work. For each
 * referenced object (partition list, partitions, lob storages, owner, lob storage, cluster,
 * tablespaces, segment, prebuilt table, rollback segment), it reuses the target's object of the
 * same name or creates one marked raw. It then copies the plain settings and clears the target's
 * raw flag. The copy(SnapshotOracle) overload sends this snapshot's settings into a given v10g
 * snapshot within that snapshot's own design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.List;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.SnapshotPropertyDialogOraclev10g;

public class SnapshotOraclev10g extends SnapshotOracle
{
  /**
   * These are the two using-constraint states offered; the first is the default for every new
   * snapshot.
   */
  private static final String USING_CONSTRAINT[] =
    new String[] { "ENFORCED", "TRUSTED" };
  private String usingConstraint = USING_CONSTRAINT[0];

  public SnapshotOraclev10g(StorageDesign storageDesign)
  {
    super(storageDesign);
  }

  public String getUsingConstraint()
  {
    return usingConstraint;
  }

  /**
   * A null argument is stored as an empty string, so this setter never stores null; either way a
   * data field change is fired.
   */
  public void setUsingConstraint(String constraint)
  {
    if (constraint == null)
      usingConstraint = "";
    else
      usingConstraint = constraint;
    fireDataFieldChange();
  }

  /**
   * Returns the static array itself, the same one whose first entry seeds each new snapshot's
   * setting.
   */
  public static String[] getUsingConstraintStates()
  {
    return USING_CONSTRAINT;
  }

  public void showPropertyDialog()
  {
    // uses the v10g specific property dialog
    if (!isDialogVisible())
    {
      // Opens only when isDialogVisible is false, so a second call while the dialog is open does
      // nothing.
      new SnapshotPropertyDialogOraclev10g(this.getDesign().getAppView(),
          this.getStorageDesign(), this).show();
    }
  }

  @Override
  public void copy(SnapshotOracle snapshot)
  {
    // Copies this snapshot into the given one, inside that snapshot's own design, with no lookup
    // by name; if the argument is not a v10g snapshot, nothing happens.
    if (snapshot instanceof SnapshotOraclev10g)
      this.copy(snapshot.getStorageDesign(), (SnapshotOraclev10g)snapshot);
  }

  @Override
  public void copy(StorageDesign storageDesign) {
    SnapshotOraclev10g snapshot = null;
    StorageObject existing = (StorageObject)
      ((StorageDesignOraclev10g)storageDesign).
      getSnapshotSet().getByName(this.getName());
    // Worked cases: a target snapshot with this name exists and this one is not raw, so that
    // target is overwritten. It exists and this one is raw, so snapshot stays null and the private
    // copy returns at once. With no match, a new snapshot is created from the target's snapshot
    // set.
    if (existing != null)
    {
      if (!this.isRawObject()) snapshot = (SnapshotOraclev10g) existing;
    } else {
      snapshot = (SnapshotOraclev10g)((StorageDesignOraclev10g)storageDesign).
                  getSnapshotSet().createSnapshot();
    }

    this.copy(storageDesign, snapshot);
  }

  private void copy(StorageDesign storageDesign, SnapshotOraclev10g snapshot) {
    // Null means the copy was declined by the caller's lookup, so nothing in the target design is
    // touched.
    if (snapshot != null)
    {
      // copy the name
      snapshot.setName(this.getName());
      // set the subquery
      snapshot.setSubquery(this.getSubquery());
      // copy parition list
      if (this.getPartitionList() != null)
      {
        // The partition list is looked up by name in the target; when it is missing, a raw
        // placeholder carrying only that name is created and assigned.
        PartitionListOraclev10g pl = (PartitionListOraclev10g)
            ((StorageDesignOraclev10g)storageDesign).
            getPartitionListSet().getByName(this.getPartitionList().getName());
        if (pl == null)
        {
          pl = (PartitionListOraclev10g)
              ((StorageDesignOraclev10g)storageDesign).
              getPartitionListSet().createPartitionList();
          pl.setName(this.getPartitionList().getName());
          // mark is as a raw object
          pl.setRawObject(true);
          // set the partition list to the snapshot
          snapshot.setPartitionList(pl);
        } else {
          snapshot.setPartitionList(pl);
        }
      }
      // cycle tru partitions
      PartitionOraclev10g ptn = null;
      // Runs after the partition list is set, since each copied partition is pointed at
      // snapshot.getPartitionList(); if this snapshot has no list, partitions get whatever list
      // the target already had.
      for (PartitionOraclev10g partition : (List<PartitionOraclev10g>) this.getPartitions()) {
        ptn = (PartitionOraclev10g)((StorageDesignOraclev10g)storageDesign).
            getPartitionSet().getByName(partition.getName());
        if (ptn == null)
        {
          // need to create a new partition
          ptn =  (PartitionOraclev10g)
              ((StorageDesignOraclev10g)storageDesign).
              getPartitionSet().createPartition();
          ptn.setName(partition.getName());
          // set the partition list
          ptn.setPartitionList(snapshot.getPartitionList());
          ptn.setRawObject(true);
          ((StorageDesignOraclev10g)storageDesign).
              getPartitionSet().add(ptn);
          // addPartFromDesign is handed the whole partition set after each partition is added, in
          // both branches; new partitions are raw, reused ones keep their flag.
          snapshot.addPartFromDesign((((StorageDesignOraclev10g)storageDesign).
              getPartitionSet()));
        } else {
          ptn.setPartitionList(snapshot.getPartitionList());
          ((StorageDesignOraclev10g)storageDesign).
              getPartitionSet().add(ptn);
          snapshot.addPartFromDesign((((StorageDesignOraclev10g)storageDesign).
              getPartitionSet()));
        }
      }
      // cycle tru the lobs and do it the same
      LobStorageOraclev10g lbStr = null;
      // Each lob storage is matched by name, pointed at the target snapshot, and added to the
      // design's lob storage set and to the target's own lob list; new ones are marked raw.
      // Example: with source lobs L1 and L2 where only L1 exists in the target, L1 is reused, L2
      // is created raw, and both are appended.
      for (LobStorageOraclev10g lobStorage : (List<LobStorageOraclev10g>) this.getLobs()) {
        lbStr = (LobStorageOraclev10g)((StorageDesignOraclev10g)storageDesign).
            getLobStorageSet().getByName(lobStorage.getName());
        if (lbStr == null)
        {
          // need to create a new lob storage
          lbStr =  (LobStorageOraclev10g)
              ((StorageDesignOraclev10g)storageDesign).
              getLobStorageSet().createLobStorage();
          lbStr.setName(lobStorage.getName());
          // set the object to snapshot
          lbStr.setSnapshot(snapshot);
          lbStr.setRawObject(true);
          ((StorageDesignOraclev10g)storageDesign).
              getLobStorageSet().add(lbStr);
          snapshot.getLobs().add(lbStr);
        } else {
          lbStr.setSnapshot(snapshot);
          ((StorageDesignOraclev10g)storageDesign).
              getLobStorageSet().add(lbStr);
          snapshot.getLobs().add(lbStr);
        }
      }
      // copy the object owner
      if (this.getUser() != null)
      {
        // The owner user is matched by name; a missing one is created as a raw user with that name
        // only, and no other user settings are copied.
        UserOraclev10g user = (UserOraclev10g)
            ((StorageDesignOraclev10g)storageDesign).
            getUserSet().getByName(this.getUser().getName());
        if (user == null)
        {
          user = (UserOraclev10g)
              ((StorageDesignOraclev10g)storageDesign).
              getUserSet().createUser();
          user.setName(this.getUser().getName());
          // mark is as a raw object
          user.setRawObject(true);
          // set the object user to the new object
          snapshot.setUser(user);
        } else {
          snapshot.setUser(user);
        }
      }

      // set the snapshot lob storage
      if (this.getLobStorage() != null)
      {
        // The snapshot's own lob storage is resolved separately from the lob list with the same
        // match-or-create-raw pattern, but setSnapshot is not called on it.
        LobStorageOraclev10g lbStorage = (LobStorageOraclev10g)
            ((StorageDesignOraclev10g)storageDesign).
            getLobStorageSet().getByName(this.getLobStorage().getName());
        if (lbStorage == null)
        {
          lbStorage = (LobStorageOraclev10g)
              ((StorageDesignOraclev10g)storageDesign).
              getLobStorageSet().createLobStorage();
          lbStorage.setName(this.getLobStorage().getName());
          // set as raw object
          lbStorage.setRawObject(true);
          // set the new lob storage
          snapshot.setLobStorage(lbStorage);
        } else {
          snapshot.setLobStorage(lbStorage);
        }
      }
      // copy the partitioned flag
      snapshot.setPartitioned(this.getPartitioned());
      //set the cluster
      if (this.getCluster() != null)
      {
        // The cluster, tablespace, segment and rollback segment below all follow the same pattern:
        // find by name in the target's set, else create one there, copy only the name, and mark it
        // raw.
        ClusterOraclev10g clstr = (ClusterOraclev10g)
            ((StorageDesignOraclev10g) storageDesign).
            getClusterSet().getByName(this.getCluster().getName());
        if (clstr == null)
        {
          clstr = (ClusterOraclev10g)
              ((StorageDesignOraclev10g) storageDesign).
              getClusterSet().createCluster();
          clstr.setName(this.getCluster().getName());
          clstr.setRawObject(true);
          snapshot.setCluster(clstr);
        } else {
          snapshot.setCluster(clstr);
        }
      }
      //set the table space - create a new one if needed
      if (this.getTablespace() != null)
      {
        TableSpaceOraclev10g ts = (TableSpaceOraclev10g)
            ((StorageDesignOraclev10g)storageDesign).getTableSpaceSet().
            getByName(this.getTablespace().getName());
        if (ts == null)
        {
          ts = (TableSpaceOraclev10g)
              ((StorageDesignOraclev10g)storageDesign).getTableSpaceSet().
              createTableSpace();
          ts.setName(this.getTablespace().getName());
          ts.setRawObject(true);
          snapshot.setTablespace(ts);
        } else {
          snapshot.setTablespace(ts);
        }
      }
      // copy the logging flag
      snapshot.setLogging(this.getLogging());
      // set the segment object
      if (this.getSegment() != null)
      {
        SegmentOraclev10g seg = (SegmentOraclev10g)
            ((StorageDesignOraclev10g)storageDesign).getSegmentSet().
            getByName(this.getSegment().getName());
        if (seg == null)
        {
          seg = (SegmentOraclev10g)((StorageDesignOraclev10g)storageDesign).
              getSegmentSet().createSegment();
          seg.setName(this.getSegment().getName());
          seg.setRawObject(true);
          snapshot.setSegment(seg);
        } else {
          snapshot.setSegment(seg);
        }
      }
      snapshot.setParalelClause(this.getParalelClause());
      snapshot.setBuild(this.getBuild());

      TableProxyOraclev10g tab = null;
      if (this.getOnPrebuildTable() != null) {
        // The prebuilt table proxy is found by name in the target's table proxy set; a missing one
        // is created from the source proxy's underlying object, so both proxies refer to the same
        // design object.
        tab = (TableProxyOraclev10g)
            ((TableProxySetOraclev10g)((StorageDesignOraclev10g)storageDesign).
            getTableProxySet()).getByName(getOnPrebuildTable().getName());
        if (tab == null) {
          tab = (TableProxyOraclev10g)
              ((TableProxySetOraclev10g)((StorageDesignOraclev10g)storageDesign).
              getTableProxySet()).
              createProxy(getOnPrebuildTable().getObject());
          tab.setName(getOnPrebuildTable().getName());
          tab.setRawObject(true);
          snapshot.setOnPrebuildTable(tab);
        } else {
          snapshot.setOnPrebuildTable(tab);
        }
      }

      snapshot.setReducedPrecision(this.getReducedPrecision());
      snapshot.setForUpdate(this.getForUpdate());
      snapshot.setQueryRewrite(this.getQueryRewrite());
      snapshot.setUseIndex(this.getUseIndex());
      //set the index tablespace
      if (this.getIndexTablespace() != null)
      {
        TableSpaceOraclev10g ts = (TableSpaceOraclev10g)
            ((StorageDesignOraclev10g)storageDesign).
            getTableSpaceSet().getByName(this.getIndexTablespace().getName());
        if (ts == null)
        {
          ts = (TableSpaceOraclev10g)
              ((StorageDesignOraclev10g)storageDesign).
              getTableSpaceSet().createTableSpace();
          ts.setName(this.getIndexTablespace().getName());
          ts.setRawObject(true);
          snapshot.setIndexTablespace(ts);
        } else {
          snapshot.setIndexTablespace(ts);
        }
      }
      snapshot.setCache(this.getCache());
      snapshot.setRefresh(this.getRefresh());
      snapshot.setRefreshType(this.getRefreshType());
      snapshot.setAction(this.getAction());
      snapshot.setStartDate(this.getStartDate());
      snapshot.setNextDate(this.getNextDate());
      snapshot.setWith(this.getWith());
      snapshot.setDefaultSegment(this.getDefaultSegment());
      snapshot.setSegmentType(this.getSegmentType());
      if (this.getRollbackSegment() != null)
      {
        RollbackSegmentOraclev10g rs = (RollbackSegmentOraclev10g)
          ((StorageDesignOraclev10g)storageDesign).getRollbackSegmentSet().
          getByName(this.getRollbackSegment().getName());
        if (rs == null)
        {
          rs = (RollbackSegmentOraclev10g)
            ((StorageDesignOraclev10g)storageDesign).getRollbackSegmentSet().
            createRollbackSegment();
          rs.setName(this.getRollbackSegment().getName());
          rs.setRawObject(true);
          snapshot.setRollbackSegment(rs);
        } else {
          snapshot.setRollbackSegment(rs);
        }
      }
      // Goes through setUsingConstraint, so a null value arrives in the target as an empty string.
      snapshot.setUsingConstraint(this.getUsingConstraint());
      snapshot.setComment(this.getComment());
      snapshot.setCommentInRdbms(this.getCommentInRdbms());
      // Cleared last so the target is marked non-raw only after every reference and setting has
      // been copied.
      snapshot.setRawObject(false);
    }
  }
}
