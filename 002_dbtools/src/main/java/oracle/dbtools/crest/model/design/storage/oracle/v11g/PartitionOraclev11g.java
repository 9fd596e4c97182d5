/*
 * Models a v11g storage partition that can hold hash, list and range subpartitions plus LOB
 * storage items, and shows them as up to four tree children. The constructor builds the
 * range-subpartition collection over the design's partition set, listens to that set, and adopts
 * the partitions whose getSubPartitionOf() is this object. After that, the two changed callbacks
 * keep the collection in step with each partition's owner, and renumber positions whenever one
 * leaves. setPartitionList lets at most one subpartition collection accept new elements and
 * empties the others. copy rebuilds this partition in another design, reusing objects found there
 * by name and creating raw placeholders for the rest.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class PartitionOraclev11g extends PartitionOraclev10g {
    /**
     * getChild answers indices 0 to 3, so the default exposes all four collections; once a storage
     * table or an owning partition is set, this drops to 1 and only the LOB collection at index 0
     * is exposed.
     */
    private int numberOfChildren = 4;
    private TableProxyOracle partOfStorageTable;
    /**
     * Owning partition when this object is itself a range subpartition; its setter is the set
     * method named on the rangeSubpartitions collection.
     */
    private AbstractStorageObjectOracle subPartitionOf;
    /**
     * Range subpartitions owned by this partition, backed by the design's partition set and kept
     * in position order by renumberRangeSubpartitions.
     */
    private StorageObjectCollection rangeSubpartitions;

    public PartitionOraclev11g(StorageDesign sd) {
        super(sd);
        PartitionSetOracle ps = ((StorageDesignOracle) sd).getPartitionSet();
        this.rangeSubpartitions = new StorageObjectCollection(ps);
        this.rangeSubpartitions.setParent(this);
        this.rangeSubpartitions.setName(Messages.getString("PartitionOraclev11g.RangeSubpartitions"));
        // Creation starts forbidden; only enableSubPartitionsByRange lifts it.
        this.rangeSubpartitions.setForbiddenCreateElement(true);
        this.rangeSubpartitions.setClassForParent(AbstractStorageObjectOracle.class);
        this.rangeSubpartitions.setSetMethod("setSubPartitionOf");
        this.rangeSubpartitions.setIcon(GUIConfiguration.getInstance().getIcon("PARTITION_ICON", 16));
        // The listener is registered before the scan, so partitions added to the set later arrive
        // through changed(ModelObjectSet, ModelObjectSetEvent).
        ps.addSetListener(this);
        addRangeSubpartitionsFromDesign(ps);
    }

    /**
     * Walks the whole partition set and casts each element to PartitionOraclev11g, so the set must
     * hold only this type. Matching partitions are reparented into rangeSubpartitions, and the
     * others are removed from it.
     */
    protected void addRangeSubpartitionsFromDesign(PartitionSetOracle ps) {
        Iterator it = ps.iterator();
        while (it.hasNext()) {
            PartitionOraclev11g pa = (PartitionOraclev11g) it.next();
            if (pa.getSubPartitionOf() == this) {
                // Listening to each adopted child lets a later change of its owner reach
                // changed(StorageObject, ObjectChangeEvent).
                pa.addObjectListener(this);
                pa.setParent(this.rangeSubpartitions);
                this.rangeSubpartitions.add(pa);
            } else {
                this.rangeSubpartitions.remove(pa);
            }
        }
    }


    public StorageObjectCollection getRangeSubpartitions() {
        return rangeSubpartitions;
    }


    /**
     * Acts only when the table actually changes. A non-null table switches the partition to
     * single-child mode and to the hash-partition LOB item collection. Setting null leaves
     * numberOfChildren and lobs as they already are.
     */
    public void setPartOfStorageTable(TableProxyOracle partOfStorageTable) {
        if (this.partOfStorageTable != partOfStorageTable) {
            this.partOfStorageTable = partOfStorageTable;
            if (partOfStorageTable != null) {
                this.numberOfChildren = 1;
                useLobItems();
            }
        }
    }

    public TableProxyOracle getPartOfStorageTable() {
        return partOfStorageTable;
    }

    /**
     * Same rule as setPartOfStorageTable: a new non-null owner means one visible child and LOB
     * items instead of LOB storages.
     */
    public void setSubPartitionOf(AbstractStorageObjectOracle subPartitionOf) {
        if (this.subPartitionOf != subPartitionOf) {
            this.subPartitionOf = subPartitionOf;
            if (subPartitionOf != null) {
                this.numberOfChildren = 1;
                useLobItems();
            }
        }
    }

    public AbstractStorageObjectOracle getSubPartitionOf() {
        return subPartitionOf;
    }

    /**
     * Replaces the inherited lobs collection with one over the hash-partition LOB item set. It
     * also moves this object's set listener from the LOB storage set to that item set, so events
     * from the old set stop arriving. Any items held by the previous collection are not carried
     * over.
     */
    private void useLobItems() {
        StorageDesignOracle sd = (StorageDesignOracle) getStorageDesign();

        sd.getLobStorageSet().removeSetListener(this);

        lobs = new StorageObjectCollection(sd.getHashPartitionLobItemSet());
        lobs.setParent(this);
        lobs.setName(Messages.getString("PartitionOracle.LobStorages"));
        lobs.setClassForParent(PartitionOracle.class);
        // Matches HashPartitionLobItemOracle.setRangePartition, which copy also uses to attach
        // items to a partition.
        lobs.setSetMethod("setRangePartition");

        sd.getHashPartitionLobItemSet().addSetListener(this);
    }

    /**
     * True if any of the three subpartition collections is non-empty; LOB items do not count.
     */
    public boolean hasSubPartitions() {
        return (partitions.size() > 0 || listPartitions.size() > 0 || rangeSubpartitions.size() > 0);
    }

    /**
     * Handles change events from partitions this object listens to. If the partition now names
     * this object as owner and is not yet held, it is appended. For example, with two already
     * held, it becomes the third and gets position 3. If it names another owner but is still held,
     * it is dropped and the rest are renumbered. Events about other kinds of object go to the
     * parent class.
     */
    public void changed(StorageObject object, ObjectChangeEvent event) {
        if (event.getAffected() instanceof PartitionOraclev11g) {
            PartitionOraclev11g pa = (PartitionOraclev11g) event.getAffected();
            if (pa.getSubPartitionOf() == this) {
                if (!this.rangeSubpartitions.contains(pa)) {
                    pa.setParent(this.rangeSubpartitions);
                    this.rangeSubpartitions.add(pa);
                    // The listener is removed around setPosition, so any change event that call
                    // fires does not re-enter this method while the collection is being updated.
                    pa.removeObjectListener(this);
                    pa.setPosition(this.rangeSubpartitions.size());
                    pa.addObjectListener(this);
                }
            } else if (this.rangeSubpartitions.contains(pa)) {
                this.rangeSubpartitions.remove(pa);
                renumberRangeSubpartitions();
            }
        } else {
            super.changed(object, event);
        }
    }

    /**
     * Assigns 1-based positions in collection order. For example, after the second of three is
     * removed, the remaining two get positions 1 and 2.
     */
    private void renumberRangeSubpartitions() {
        for (int i = 0; i < this.rangeSubpartitions.size(); i++) {
            ((PartitionOracle) this.rangeSubpartitions.getElement(i)).setPosition(i + 1);
        }
    }

    /**
     * Type 1 events subscribe to the affected partition, then add or remove it according to its
     * owner. Type 0 events drop it if this object owns it, renumber, and unsubscribe.
     * Non-partition objects and events of other types go to the parent handler; events of any
     * other type are ignored here.
     */
    public void changed(ModelObjectSet set, ModelObjectSetEvent event) {
        if (event.isType(1)) {
            if (event.getAffected() instanceof PartitionOraclev11g) {
                PartitionOraclev11g pa = (PartitionOraclev11g) event.getAffected();
                pa.addObjectListener(this);
                if (pa.getSubPartitionOf() == this) {
                    pa.setParent(this.rangeSubpartitions);
                    this.rangeSubpartitions.add(pa);
                } else {
                    this.rangeSubpartitions.remove(pa);
                }
            } else {
                super.changed(set, event);
            }
        } else if (event.isType(0)) {
            if (event.getAffected() instanceof PartitionOraclev11g) {
                PartitionOraclev11g pa = (PartitionOraclev11g) event.getAffected();
                if (pa.getSubPartitionOf() == this) {
                    this.rangeSubpartitions.remove(pa);
                    renumberRangeSubpartitions();
                }
                pa.removeObjectListener(this);
            } else {
                super.changed(set, event);
            }
        }
    }

    public int getNumberOfChildren() {
        return numberOfChildren;
    }

    /**
     * Fixed order: 0 LOBs, 1 hash subpartitions, 2 list subpartitions, 3 range subpartitions; any
     * other index yields null.
     */
    public ModelObject getChild(int index) {
        switch (index) {
            case 0: {
                return lobs;
            }
            case 1: {
                return partitions;
            }
            case 2: {
                return listPartitions;
            }
            case 3: {
                return rangeSubpartitions;
            }
            default: {
                return null;
            }
        }
    }

    public Object getChildPlain(int index) {
        return getChild(index);
    }

    /**
     * Reverse of getChild, matching by identity rather than equals; an unknown child gives -1.
     */
    public int getIndexForChild(ModelObject child) {
        if (child == lobs) {
            return 0;
        } else if (child == partitions) {
            return 1;
        } else if (child == listPartitions) {
            return 2;
        } else if (child == rangeSubpartitions) {
            return 3;
        } else {
            return -1;
        }
    }

    /**
     * Same mapping for callers holding the child as a plain Object.
     */
    public int getIndexForChild(Object child) {
        if (child == lobs) {
            return 0;
        } else if (child == partitions) {
            return 1;
        } else if (child == listPartitions) {
            return 2;
        } else if (child == rangeSubpartitions) {
            return 3;
        } else {
            return -1;
        }
    }

    /**
     * Empties all four collections but leaves the collection objects, and their creation flags, in
     * place.
     */
    public void clearChildren() {
        lobs.removeAll();
        partitions.removeAll();
        listPartitions.removeAll();
        rangeSubpartitions.removeAll();
    }

    /**
     * The listener swap happens only when the list changes. The subpartition mode is still
     * reapplied on every call with a non-null list, so passing the same list again refreshes the
     * collections from its current subpartition type. The type match ignores case. Any type other
     * than HASH, LIST or RANGE, null included, disables all three collections. Passing null leaves
     * the collections untouched.
     */
    public void setPartitionList(PartitionListOracle partitionList) {
        if (this.partitionList != partitionList) {
            if (this.partitionList != null) {
                this.partitionList.removeObjectListener(this);
            }
            this.partitionList = partitionList;
            fireDataFieldChange();
            if (partitionList != null) {
                partitionList.addObjectListener(this);
            }
        }
        if (partitionList != null) {
            if ("HASH".equalsIgnoreCase(partitionList.getSubpartitionType())) {
                enableSubPartitionsByHash();
            } else if ("LIST".equalsIgnoreCase(partitionList.getSubpartitionType())) {
                enableSubPartitionsByList();
            } else if ("RANGE".equalsIgnoreCase(partitionList.getSubpartitionType())) {
                enableSubPartitionsByRange();
            } else {
                disableSubPartitions();
            }
        }
    }


    /**
     * Hash subpartitions may be created only while getSubPartitionsQuantity() is zero or less.
     * Existing hash subpartitions are kept either way, while list and range subpartitions are
     * cleared and locked.
     */
    public void enableSubPartitionsByHash() {
        if (getSubPartitionsQuantity() > 0) {
            partitions.setForbiddenCreateElement(true);
        } else {
            partitions.setForbiddenCreateElement(false);
        }
        listPartitions.setForbiddenCreateElement(true);
        listPartitions.removeAll();
        rangeSubpartitions.setForbiddenCreateElement(true);
        rangeSubpartitions.removeAll();
    }

    /**
     * Keeps the list subpartitions and clears and locks the hash and range ones.
     */
    public void enableSubPartitionsByList() {
        partitions.setForbiddenCreateElement(true);
        partitions.removeAll();
        listPartitions.setForbiddenCreateElement(false);
        rangeSubpartitions.setForbiddenCreateElement(true);
        rangeSubpartitions.removeAll();
    }


    /**
     * Keeps the range subpartitions and clears and locks the hash and list ones.
     */
    public void enableSubPartitionsByRange() {
        partitions.setForbiddenCreateElement(true);
        partitions.removeAll();
        listPartitions.setForbiddenCreateElement(true);
        listPartitions.removeAll();
        rangeSubpartitions.setForbiddenCreateElement(false);
    }

    public void disableSubPartitions() {
        partitions.setForbiddenCreateElement(true);
        partitions.removeAll();
        listPartitions.setForbiddenCreateElement(true);
        listPartitions.removeAll();
        rangeSubpartitions.setForbiddenCreateElement(true);
        rangeSubpartitions.removeAll();
    }


    /**
     * Looks up this partition by name in the destination partition set. If a match exists, it is
     * filled in only when this source is not raw; a raw source with a match copies nothing. If no
     * match exists, a new partition is created. Each referenced object is then resolved by name in
     * the destination. Missing ones are created as raw placeholders that carry only the name and
     * are linked the same way.
     */
    public void copy(StorageDesign destination) {
        PartitionOraclev11g newObject = null;
        PartitionOraclev11g sourceObject = this;
        StorageObject storageObject = (StorageObject) ((StorageDesignOraclev11g) destination).getPartitionSet().getByName(sourceObject.getName());
        if (storageObject != null) {
            if (!sourceObject.isRawObject()) {
                newObject = (PartitionOraclev11g) storageObject;
            }
        } else {
            newObject = (PartitionOraclev11g) ((StorageDesignOraclev11g) destination).getPartitionSet().createPartition();

        }
        if (newObject != null) {

            newObject.setName(sourceObject.getName());

            if (sourceObject.getPartitionList() != null) {
                PartitionListOraclev11g partList = (PartitionListOraclev11g) ((StorageDesignOraclev11g) destination).getPartitionListSet().getByName(sourceObject.getPartitionList().getName());
                if (partList == null) {
                    PartitionListOraclev11g newPartList = (PartitionListOraclev11g) ((StorageDesignOraclev11g) destination).getPartitionListSet().createPartitionList();
                    newPartList.setName(sourceObject.getPartitionList().getName());
                    newPartList.setRawObject(true);
                    newObject.setPartitionList(newPartList);
                } else {
                    newObject.setPartitionList(partList);
                }
            }

            if (sourceObject.getPartOfStorageTable() != null) {
                // Expects the destination physical design to already contain a table with the
                // proxied table's name, since its object ID is read without a null check.
                Table table = (Table) destination.getPhysicalDesign().getTableSet().getByName(sourceObject.getPartOfStorageTable().getObject().getName());
                TableProxyOraclev11g partOfStorageTable = (TableProxyOraclev11g) destination.getTableProxySet().getProxy(table.getObjectID());
                if (partOfStorageTable == null) {
                    TableProxyOraclev11g newPartOfStorageTable = (TableProxyOraclev11g) ((TableProxySetOraclev11g) destination.getTableProxySet()).createProxy(table);
                    newPartOfStorageTable.setName(sourceObject.getPartOfStorageTable().getName());
                    newPartOfStorageTable.setRawObject(true);
                    newObject.setPartOfStorageTable(newPartOfStorageTable);
                } else {
                    newObject.setPartOfStorageTable(partOfStorageTable);
                }

            }

            // Reads the owner from this object, which is the same object as sourceObject.
            if (getSubPartitionOf() != null) {
                AbstractStorageObjectOracle subPartitionOf = (PartitionOraclev11g) ((StorageDesignOraclev11g) destination).getPartitionSet().getByName(getSubPartitionOf().getName());
                if (subPartitionOf == null) {
                    PartitionOraclev11g newSubPartitionOf = (PartitionOraclev11g) ((StorageDesignOraclev11g) destination).getPartitionSet().createPartition();

                    newSubPartitionOf.setName(sourceObject.getSubPartitionOf().getName());
                    newSubPartitionOf.setRawObject(true);

                    newObject.setSubPartitionOf(newSubPartitionOf);
                } else {
                    newObject.setSubPartitionOf(subPartitionOf);
                }
            }


            // Each hash subpartition, whether found or created, is pointed at the copy and added
            // to the copy's collection.
            for (Iterator it = sourceObject.getPartitions().iterator(); it.hasNext(); ) {
                HashPartitionOraclev10g partition = (HashPartitionOraclev10g) it.next();
                HashPartitionOraclev10g hashPartition = (HashPartitionOraclev10g) ((StorageDesignOraclev11g) destination).getHashPartitionSet().getByName(partition.getName());
                if (hashPartition == null) {
                    HashPartitionOraclev10g newHashPartition = (HashPartitionOraclev10g) ((StorageDesignOraclev11g) destination).getHashPartitionSet().createHashPartition();
                    newHashPartition.setName(partition.getName());
                    newHashPartition.setRawObject(true);
                    newHashPartition.setSubPartitionOf(newObject);
                    newObject.getPartitions().add(newHashPartition);
                } else {
                    hashPartition.setSubPartitionOf(newObject);
                    newObject.getPartitions().add(hashPartition);
                }
            }


            // The source collection may hold LOB storages or hash-partition LOB items, depending
            // on whether useLobItems ran on the source. Each kind is resolved in its own
            // destination set and attached through its own setter. Items of any other type are
            // skipped.
            for (Iterator it = sourceObject.getLobs().iterator(); it.hasNext(); ) {
                Object item = it.next();
                if (item instanceof LobStorageOraclev10g) {
                    LobStorageOraclev10g lobItem = (LobStorageOraclev10g) item;
                    LobStorageOraclev10g lob = (LobStorageOraclev10g) ((StorageDesignOraclev11g) destination).getLobStorageSet().getByName(lobItem.getName());
                    if (lob == null) {
                        LobStorageOraclev10g newLob = (LobStorageOraclev10g) ((StorageDesignOraclev11g) destination).getLobStorageSet().createLobStorage();
                        newLob.setName(lobItem.getName());
                        newLob.setRawObject(true);
                        newLob.setPartition(newObject);
                        newObject.getLobs().add(newLob);
                    } else {
                        lob.setPartition(newObject);
                        newObject.getLobs().add(lob);
                    }
                } else if (item instanceof HashPartitionLobItemOracle) {
                    HashPartitionLobItemOracle lobItem = (HashPartitionLobItemOracle) item;
                    HashPartitionLobItemOracle lob = (HashPartitionLobItemOracle) ((StorageDesignOraclev11g) destination).getHashPartitionLobItemSet().getByName(lobItem.getName());
                    if (lob == null) {
                        HashPartitionLobItemOracle newHashLob = ((StorageDesignOraclev11g) destination).getHashPartitionLobItemSet().createHashPartitionLobItem();
                        newHashLob.setName(lobItem.getName());
                        newHashLob.setRawObject(true);
                        newHashLob.setRangePartition(newObject);
                        newObject.getLobs().add(newHashLob);
                    } else {
                        lob.setRangePartition(newObject);
                        newObject.getLobs().add(lob);
                    }
                }
            }


            for (Iterator it = sourceObject.getListPartitions().iterator(); it.hasNext(); ) {
                ListStorageTemplatePartitionOraclev10g partition = (ListStorageTemplatePartitionOraclev10g) it.next();
                ListStorageTemplatePartitionOraclev10g listPartition = (ListStorageTemplatePartitionOraclev10g) ((StorageDesignOraclev11g) destination).getListStorageTemplatePartitionSet().getByName(partition.getName());
                if (listPartition == null) {
                    ListStorageTemplatePartitionOraclev10g newListPartition = (ListStorageTemplatePartitionOraclev10g) ((StorageDesignOraclev11g) destination).getListStorageTemplatePartitionSet().createListStorageTemplatePartition();
                    newListPartition.setName(partition.getName());
                    newListPartition.setRawObject(true);
                    newListPartition.setSubPartitionOf(newObject);
                    newObject.getListPartitions().add(newListPartition);
                } else {
                    listPartition.setSubPartitionOf(newObject);
                    newObject.getListPartitions().add(listPartition);
                }
            }

            // Range subpartitions are attached through setSubPartitionOf and also added directly
            // to the copy's collection.
            for (Iterator it = sourceObject.getRangeSubpartitions().iterator(); it.hasNext(); ) {
                PartitionOraclev11g pa = (PartitionOraclev11g) it.next();
                PartitionOraclev11g partition = (PartitionOraclev11g) ((StorageDesignOraclev11g) destination).getPartitionSet().getByName(pa.getName());
                if (partition == null) {
                    PartitionOraclev11g rangeSubpartition = (PartitionOraclev11g) ((StorageDesignOraclev11g) destination).getPartitionSet().createPartition();
                    rangeSubpartition.setName(pa.getName());
                    rangeSubpartition.setRawObject(true);
                    rangeSubpartition.setSubPartitionOf(newObject);
                    newObject.getRangeSubpartitions().add(rangeSubpartition);
                } else {
                    partition.setSubPartitionOf(newObject);
                    newObject.getRangeSubpartitions().add(partition);
                }
            }


            // Plain values are copied as they are; the references below are resolved by name like
            // the ones above.
            newObject.setValueList(sourceObject.getValueList());

            newObject.setPosition(sourceObject.getPosition());

            if (sourceObject.getTableSpace() != null) {
                TableSpaceOraclev10g tablespace = (TableSpaceOraclev10g) ((StorageDesignOraclev11g) destination).getTableSpaceSet().getByName(sourceObject.getTableSpace().getName());
                if (tablespace == null) {
                    TableSpaceOraclev10g newTablespace = (TableSpaceOraclev10g) ((StorageDesignOraclev11g) destination).getTableSpaceSet().createTableSpace();
                    newTablespace.setName(sourceObject.getTableSpace().getName());
                    newTablespace.setRawObject(true);
                    newObject.setTableSpace(newTablespace);
                } else {
                    newObject.setTableSpace(tablespace);
                }
            }

            newObject.setLogging(sourceObject.getLogging());

            if (sourceObject.getSegment() != null) {
                SegmentOraclev10g segment = (SegmentOraclev10g) ((StorageDesignOraclev11g) destination).getSegmentSet().getByName(sourceObject.getSegment().getName());
                if (segment == null) {
                    SegmentOraclev10g newSegment = (SegmentOraclev10g) ((StorageDesignOraclev11g) destination).getSegmentSet().createSegment();
                    newSegment.setName(sourceObject.getSegment().getName());
                    newSegment.setRawObject(true);
                    newObject.setSegment(newSegment);
                } else {
                    newObject.setSegment(segment);
                }
            }

            newObject.setDataSegmentCompression(sourceObject.getDataSegmentCompression());

            newObject.setIOTCompress(sourceObject.getIOTCompress());

            if (sourceObject.getIOTOverflowSegment() != null) {
                SegmentOraclev10g segment = (SegmentOraclev10g) ((StorageDesignOraclev11g) destination).getSegmentSet().getByName(sourceObject.getIOTOverflowSegment().getName());
                if (segment == null) {
                    SegmentOraclev10g newSegment = (SegmentOraclev10g) ((StorageDesignOraclev11g) destination).getSegmentSet().createSegment();
                    newSegment.setName(sourceObject.getIOTOverflowSegment().getName());
                    newSegment.setRawObject(true);
                    newObject.setIOTOverflowSegment(newSegment);
                } else {
                    newObject.setIOTOverflowSegment(segment);
                }
            }

            newObject.setSubPartitionsQuantity(sourceObject.getSubPartitionsQuantity());

            // The subpartition tablespace set is rebuilt from its string form rather than copied
            // object by object.
            newObject.recreateSubPartitionsTSSet(sourceObject.getSubPartTSSet().toString());


            newObject.setComment(sourceObject.getComment());
            // Cleared last, so even a destination partition that began as a raw placeholder ends
            // up as a full object.
            newObject.setRawObject(false);
        }
    }

    /**
     * Returns null when the collection has no backing set. Otherwise it asks the collection for a
     * new element, passing null as the ID.
     */
    public PartitionOracle createRangeSubpartition() {
        if (this.rangeSubpartitions.getStorageObjectSet() != null) {
            return (PartitionOracle) this.rangeSubpartitions.createElement(null);
        }
        return null;
    }
}
