/*
 * Oracle 9i snapshot storage object that opens its property dialog and copies its settings into a
 * snapshot held in another storage design. copy(StorageDesign) picks or creates the target by
 * name, and the private copy then writes the plain values across. Each referenced object
 * (partition list, partitions, LOBs, user, LOB storage, cluster, tablespaces, segment, prebuild
 * table, rollback segment) is looked up by name in the target design, so the copy links to that
 * design's own objects rather than to this one's.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.List;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.SnapshotPropertyDialogOraclev9i;

public class SnapshotOraclev9i extends SnapshotOracle {
	public SnapshotOraclev9i(StorageDesign design) {
		super(design);
	}

	/**
	 * Opens a new dialog only when isDialogVisible() reports false, so repeated calls don't stack
	 * dialogs for the same snapshot.
	 */
	public void showPropertyDialog() {
		if (!this.isDialogVisible())
			new SnapshotPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
	}

    /**
     * Writes this snapshot's settings into the given snapshot and resolves references against that
     * snapshot's own storage design. A snapshot that is not a SnapshotOraclev9i is ignored.
     */
    public void copy(SnapshotOracle snapshot) {
	    if (snapshot instanceof SnapshotOraclev9i) {
	        StorageDesign design = snapshot.getStorageDesign();
		    copy(design, (SnapshotOraclev9i)snapshot);
	    }
    }

	/**
	 * Copies into the snapshot of the same name in design, or into a new one when none exists.
	 * design must be a StorageDesignOraclev9i, and any same-named entry must be a
	 * SnapshotOraclev9i, or the casts throw ClassCastException.
	 */
	@Override
	public void copy(StorageDesign design) {
		SnapshotOraclev9i snapshot = null;
		StorageObject o = (StorageObject)(((StorageDesignOraclev9i)design).getSnapshotSet().getByName(getName()));
        // an existing snapshot of the same name is only overwritten when this one is not raw
        if (o != null) {
            if (!isRawObject()) {
                snapshot = (SnapshotOraclev9i)o;
            }
        } else {
            // No snapshot of this name exists yet, so a fresh one from the set is filled in; the
            // private copy sets its name.
            snapshot = (SnapshotOraclev9i)(((StorageDesignOraclev9i)design).getSnapshotSet().createSnapshot());
        }

		copy(design, snapshot);
	}

	// referenced objects missing in the target design are created there as raw objects
	private void copy(StorageDesign design, SnapshotOraclev9i target) {
		// target is null when a raw source met an existing same-named snapshot, and then nothing
		// in the design is touched.
		if (target != null) {
			target.setName(getName());
			target.setSubquery(getSubquery());
			// The partition list is resolved before the partitions loop because newly created
			// partitions take target.getPartitionList(). When this snapshot has no list, the
			// target keeps its previous one, and the partitions below are linked to that.
			if (getPartitionList() != null) {
                PartitionListOraclev9i partList = (PartitionListOraclev9i)(((StorageDesignOraclev9i)design).getPartitionListSet().getByName(getPartitionList().getName()));
                if (partList == null) {
                    partList = (PartitionListOraclev9i)(((StorageDesignOraclev9i)design).getPartitionListSet().createPartitionList());
                    partList.setName(getPartitionList().getName());
                    // Only the name is set on the new list, and it is flagged raw as a name-only
                    // placeholder.
                    partList.setRawObject(true);
                    target.setPartitionList(partList);
                } else {
                    target.setPartitionList(partList);
                }
			}
			
			// Each source partition is matched by name in the target design's partition set, or
			// created raw with that name. In both cases it is linked to the target's partition
			// list and added to the set, and addPartFromDesign is then called with the set.
			for (PartitionOraclev9i p : (List<PartitionOraclev9i>)getPartitions()) {
                PartitionOraclev9i part = (PartitionOraclev9i)(((StorageDesignOraclev9i)design).getPartitionSet().getByName(p.getName()));
				if (part == null) {
                    part = (PartitionOraclev9i)(((StorageDesignOraclev9i)design).getPartitionSet().createPartition());
                    part.setName(p.getName());
                    part.setPartitionList(target.getPartitionList());
                    part.setRawObject(true);
					((StorageDesignOraclev9i)design).getPartitionSet().add(part);
					target.addPartFromDesign(((StorageDesignOraclev9i)design).getPartitionSet());
				} else {
					part.setPartitionList(target.getPartitionList());
					((StorageDesignOraclev9i)design).getPartitionSet().add(part);
					target.addPartFromDesign(((StorageDesignOraclev9i)design).getPartitionSet());
				}
			}
			
			// LOBs that are found or created by name point back at the target snapshot and are
			// appended to its LOB list. The target's existing entries are not cleared first.
			for (LobStorageOraclev9i l : (List<LobStorageOraclev9i>)getLobs()) {
				LobStorageOraclev9i lob = (LobStorageOraclev9i)(((StorageDesignOraclev9i)design).getLobStorageSet().getByName(l.getName()));
				if (lob == null) {
					lob = (LobStorageOraclev9i)(((StorageDesignOraclev9i)design).getLobStorageSet().createLobStorage());
                    lob.setName(l.getName());
					lob.setRawObject(true);
					lob.setSnapshot(target);
					((StorageDesignOraclev9i)design).getLobStorageSet().add(lob);
					target.getLobs().add(lob);
				} else {
					lob.setSnapshot(target);
					((StorageDesignOraclev9i)design).getLobStorageSet().add(lob);
					target.getLobs().add(lob);
				}
			}
			
			if (getUser() != null) {
                UserOraclev9i user = (UserOraclev9i)(((StorageDesignOraclev9i)design).getUserSet().getByName(getUser().getName()));
				if (user == null) {
                    user = (UserOraclev9i)(((StorageDesignOraclev9i)design).getUserSet().createUser());
                    user.setName(getUser().getName());
					user.setRawObject(true);
					target.setUser(user);
				} else {
					target.setUser(user);
				}
			}
			
			// The snapshot-level LOB storage is looked up in the same LOB storage set that the
			// per-LOB loop above uses.
			if (getLobStorage() != null) {
                LobStorageOraclev9i lobStorage = (LobStorageOraclev9i)(((StorageDesignOraclev9i)design).getLobStorageSet().getByName(getLobStorage().getName()));
				if (lobStorage == null) {
                    lobStorage = (LobStorageOraclev9i)(((StorageDesignOraclev9i)design).getLobStorageSet().createLobStorage());
                    lobStorage.setName(getLobStorage().getName());
					lobStorage.setRawObject(true);
					target.setLobStorage(lobStorage);
				} else {
					target.setLobStorage(lobStorage);
				}
			}
			
			target.setPartitioned(getPartitioned());
			
			if (getCluster() != null) {
                ClusterOraclev9i cluster = (ClusterOraclev9i)(((StorageDesignOraclev9i)design).getClusterSet().getByName(getCluster().getName()));
				if (cluster == null) {
                    cluster = (ClusterOraclev9i)(((StorageDesignOraclev9i)design).getClusterSet().createCluster());
                    cluster.setName(getCluster().getName());
					cluster.setRawObject(true);
					target.setCluster(cluster);
				} else {
					target.setCluster(cluster);
				}
			}
			
			if (getTablespace() != null) {
                TableSpaceOraclev9i tablespace = (TableSpaceOraclev9i)(((StorageDesignOraclev9i)design).getTableSpaceSet().getByName(getTablespace().getName()));
				if (tablespace == null) {
                    tablespace = (TableSpaceOraclev9i)(((StorageDesignOraclev9i)design).getTableSpaceSet().createTableSpace());
                    tablespace.setName(getTablespace().getName());
					tablespace.setRawObject(true);
					target.setTablespace(tablespace);
				} else {
					target.setTablespace(tablespace);
				}
			}
			
			target.setLogging(getLogging());

			if (getSegment() != null) {
                SegmentOraclev9i segment = (SegmentOraclev9i)(((StorageDesignOraclev9i)design).getSegmentSet().getByName(getSegment().getName()));
				if (segment == null) {
                    segment = (SegmentOraclev9i)(((StorageDesignOraclev9i)design).getSegmentSet().createSegment());
                    segment.setName(getSegment().getName());
					segment.setRawObject(true);
					target.setSegment(segment);
				} else {
					target.setSegment(segment);
				}
			}
			
			target.setParalelClause(getParalelClause());
			target.setBuild(getBuild());
			
			// A missing prebuild table proxy is created over the same design object that the
			// source proxy wraps (getObject()), then given the source proxy's name and flagged
			// raw.
			if (getOnPrebuildTable() != null) {
                TableProxyOraclev9i oper = (TableProxyOraclev9i)(((TableProxySetOraclev9i)((StorageDesignOraclev9i)design).getTableProxySet()).getByName(getOnPrebuildTable().getName()));
				if (oper == null) {
                    oper = (TableProxyOraclev9i)(((TableProxySetOraclev9i)((StorageDesignOraclev9i)design).getTableProxySet()).createProxy(getOnPrebuildTable().getObject()));
                    oper.setName(getOnPrebuildTable().getName());
					oper.setRawObject(true);
					target.setOnPrebuildTable(oper);
				} else {
					target.setOnPrebuildTable(oper);
				}
			}
			
			target.setReducedPrecision(getReducedPrecision());
			target.setForUpdate(getForUpdate());
			target.setQueryRewrite(getQueryRewrite());
			target.setUseIndex(getUseIndex());
			
			// The index tablespace is resolved against the same tablespace set as the tablespace
			// above.
			if (getIndexTablespace() != null) {
                TableSpaceOraclev9i indextablespace = (TableSpaceOraclev9i)(((StorageDesignOraclev9i)design).getTableSpaceSet().getByName(getIndexTablespace().getName()));
				if (indextablespace == null) {
                    indextablespace = (TableSpaceOraclev9i)(((StorageDesignOraclev9i)design).getTableSpaceSet().createTableSpace());
                    indextablespace.setName(getIndexTablespace().getName());
					indextablespace.setRawObject(true);
					target.setIndexTablespace(indextablespace);
				} else {
					target.setIndexTablespace(indextablespace);
				}
			}
			
			target.setCache(getCache());
			target.setRefresh(getRefresh());
			target.setRefreshType(getRefreshType());
			target.setAction(getAction());
			target.setStartDate(getStartDate());
			target.setNextDate(getNextDate());
			target.setWith(getWith());
			target.setDefaultSegment(getDefaultSegment());
			target.setSegmentType(getSegmentType());
			
			if (getRollbackSegment() != null) {
                RollbackSegmentOraclev9i rollbackSegment = (RollbackSegmentOraclev9i)(((StorageDesignOraclev9i)design).getRollbackSegmentSet().getByName(getRollbackSegment().getName()));
				if (rollbackSegment == null) {
                    rollbackSegment = (RollbackSegmentOraclev9i)(((StorageDesignOraclev9i)design).getRollbackSegmentSet().createRollbackSegment());
                    rollbackSegment.setName(getRollbackSegment().getName());
					rollbackSegment.setRawObject(true);
					target.setRollbackSegment(rollbackSegment);
				} else {
					target.setRollbackSegment(rollbackSegment);
				}
			}

			target.setComment(getComment());
			target.setCommentInRdbms(getCommentInRdbms());
			// The raw flag is cleared last, after every field is written, so a target that was a
			// raw placeholder becomes a regular snapshot.
			target.setRawObject(false);
		}
	}
}
