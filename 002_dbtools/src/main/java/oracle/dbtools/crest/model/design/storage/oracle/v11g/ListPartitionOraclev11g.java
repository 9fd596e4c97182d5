/*
 * Models an Oracle 11g list partition in a storage design and keeps three child collections of its
 * hash, list-template and range subpartitions, each mirroring one design-wide set. The constructor
 * registers this object as a listener on those three sets and pulls in the members whose
 * getSubPartitionOf is this partition. After that, the two changed callbacks move members in or
 * out as they are added, removed or reassigned. setPartitionList reads the subpartition type of
 * the partition list, leaves only the matching collection open for creation and empties the
 * others. Subpartition tablespaces are kept both as an InlineList and as its "| "-joined string,
 * and copy rebuilds this partition and its related objects in another design by name lookup,
 * creating any missing ones as raw objects.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v11g.ListPartitionPropertyDialogOraclev11g;

/**
 * The ListPartitionOraclev11g class represents the List Partition for the Oracle v11g.
 *
 */
public class ListPartitionOraclev11g extends ListPartitionOraclev10g
    implements ModelObjectSetListener, StorageObjectListener {

    /**
     * Created lazily by getSubPartTSSet. Its joined string form is what
     * setSubPartitionsTableSpaces and copy store in subPartitionsTableSpaces.
     */
    private InlineList subPartitionsTableSpacesSet = null;
    /**
     * When greater than zero, enableSubPartitionsByHash forbids creating hash subpartitions by
     * hand. For example, a quantity of 4 locks the hash collection, and 0 opens it.
     */
    private int subPartitionsQuantity = 0;
    /**
     * Always the "| "-joined form of the tablespace list after a setter call.
     * getAllSubPartitionsTableSpaces splits it on "|" and trims each token to look up tablespaces
     * by id.
     */
    private String subPartitionsTableSpaces = "";
    /**
     * The three collections are the children at indices 1 to 3 of getChild. Each wraps one
     * design-wide set and holds only the members whose getSubPartitionOf is this partition.
     */
    private StorageObjectCollection hashSubpartitions;
    private StorageObjectCollection listSubpartitions;
    private StorageObjectCollection rangeSubpartitions;

    /**
     * Public constructor, creates a ListPartitionOraclev11g object with a given StorageDesign.
     * @param design Given design.
     */
    public ListPartitionOraclev11g(StorageDesign design) {
        super(design);
        // The cast requires the design to be a StorageDesignOracle. Any other StorageDesign throws
        // ClassCastException here, after the superclass constructor has run.
        StorageDesignOracle oracleDesign = (StorageDesignOracle)design;
        setStorageDesign(oracleDesign);

        // The hash subpartition set is listened to here, and existing hash partitions owned by
        // this partition are attached and listened to.
        hashSubpartitions = new StorageObjectCollection(oracleDesign.getHashPartitionSet());
        hashSubpartitions.setParent(this);
        hashSubpartitions.setName(Messages.getString("PartitionOracle.HashSubpartitions"));
        // Hash subpartitions start out closed for manual creation. setPartitionList and the enable
        // methods change this later according to the subpartition type.
        hashSubpartitions.setForbiddenCreateElement(true);
        hashSubpartitions.setClassForParent(AbstractStorageObjectOracle.class);
        // setSubPartitionOf is the same link that every ownership test in this class reads back
        // through getSubPartitionOf.
        hashSubpartitions.setSetMethod("setSubPartitionOf");
        hashSubpartitions.setIcon(GUIConfiguration.getInstance().getIcon("PARTITION_ICON",16));
        // The listener covers changes from this point on. The loop below attaches the members that
        // are already in the set, and it is the only place that gives existing hash subpartitions
        // an object listener.
        oracleDesign.getHashPartitionSet().addSetListener(this);
        for (Iterator it = oracleDesign.getHashPartitionSet().iterator(); it.hasNext();) {
            HashPartitionOracle hp = (HashPartitionOracle)it.next();
            if (hp.getSubPartitionOf() == this) {
                hp.addObjectListener(this);
                hp.setParent(hashSubpartitions);
                hashSubpartitions.add(hp);
            }
        }

        // Unlike the hash and range collections, this one gets no setForbiddenCreateElement call
        // in the constructor.
        listSubpartitions = new StorageObjectCollection(oracleDesign.getListStorageTemplatePartitionSet());
        listSubpartitions.setParent(this);
        listSubpartitions.setName(Messages.getString("PartitionOracle.ListSubpartitions"));
        listSubpartitions.setClassForParent(AbstractStorageObjectOracle.class);
        listSubpartitions.setSetMethod("setSubPartitionOf");
        listSubpartitions.setIcon(GUIConfiguration.getInstance().getIcon("PARTITION_ICON",16));
        
        oracleDesign.getListStorageTemplatePartitionSet().addSetListener(this);
        // Attaches existing list-template subpartitions through the same helper that can be called
        // again later to resynchronise.
        addListSubpartitionsFromDesign(oracleDesign.getListStorageTemplatePartitionSet());

        PartitionSetOracle pSet = oracleDesign.getPartitionSet();
        // Range subpartitions are taken from the design's general partition set, so they are
        // ordinary partitions linked to this one through setSubPartitionOf.
        rangeSubpartitions = new StorageObjectCollection(pSet);
        rangeSubpartitions.setParent(this);
        rangeSubpartitions.setName(Messages.getString("PartitionOraclev11g.RangeSubpartitions"));
        rangeSubpartitions.setForbiddenCreateElement(true);
        rangeSubpartitions.setClassForParent(AbstractStorageObjectOracle.class);
        rangeSubpartitions.setSetMethod("setSubPartitionOf");
        rangeSubpartitions.setIcon(GUIConfiguration.getInstance().getIcon("PARTITION_ICON",16));
        pSet.addSetListener(this);
        addRangeSubpartitionsFromDesign(pSet);
    }

    /**
     * Adds a list of Partitions from design.
     * @param lstorSset ListStorageTemplatePartitionSetOracle object.
     */
    protected void addListSubpartitionsFromDesign(ListStorageTemplatePartitionSetOracle lstorSset) {
        // Walks the whole design set. Owned entries get a listener, are parented to
        // listSubpartitions and are added. Every other entry is removed, so a repeated call also
        // drops subpartitions that were reassigned elsewhere.
        ListStorageTemplatePartitionOracle lstor = null;
        for (Iterator it = lstorSset.iterator(); it.hasNext();) {
            lstor = (ListStorageTemplatePartitionOracle)it.next();
            if (lstor.getSubPartitionOf() == this) {
                lstor.addObjectListener(this);
                lstor.setParent(listSubpartitions);
                listSubpartitions.add(lstor);
            } else {
                listSubpartitions.remove(lstor);
            }
        }
    }

    /**
     * Adds a list of Partitions from design.
     * @param pSet PartitionSetOracle object.
     */
    protected void addRangeSubpartitionsFromDesign(PartitionSetOracle pSet) {
        PartitionOraclev11g pLstor = null;
        for (Iterator it = pSet.iterator(); it.hasNext();) {
            // The cast requires every member of the partition set to be a PartitionOraclev11g, or
            // ClassCastException is thrown. Ownership is tested by identity, as in the list
            // helper.
            pLstor = (PartitionOraclev11g)it.next();
            if (pLstor.getSubPartitionOf() == this) {
                pLstor.addObjectListener(this);
                pLstor.setParent(rangeSubpartitions);
                rangeSubpartitions.add(pLstor);
            } else {
                rangeSubpartitions.remove(pLstor);
            }
        }
    }

    /**
     * Getter for HashSubpartitions.
     * @return the StorageObjectCollection instance that represents HashSubpartitions.
     */
    public StorageObjectCollection getHashSubpartitions() {
        return hashSubpartitions;
    }

    /**
     * Getter for ListSubpartitions.
     * @return the StorageObjectCollection instance that represents ListSubpartitions.
     */
    public StorageObjectCollection getListSubpartitions() {
        return listSubpartitions;
    }

    /**
     * Getter for RangeSubpartitions.
     * @return the StorageObjectCollection instance that represents RangeSubpartitions.
     */
    public StorageObjectCollection getRangeSubpartitions() {
        return rangeSubpartitions;
    }

    /**
     * Checks whether this list partition has subpartitions.
     * @return true if this list partition has subpartitions.
     */
    public boolean hasSubPartitions() {
        // Counts only actual members of the three collections. subPartitionsQuantity is not
        // considered, so a hash quantity with no explicit subpartitions returns false.
        return (hashSubpartitions.size() > 0
                || listSubpartitions.size() > 0
                || rangeSubpartitions.size() > 0);
    }

    /**
     * Getter for subPartitionsQuantity.
     * @return the quantity of subpartitions.
     */
    public int getSubPartitionsQuantity() {
        return subPartitionsQuantity;
    }

    /**
     * Setter method that sets the quantity of subpartitions.
     * @param q Given quantity
     */
    public void setSubPartitionsQuantity(int q) {
        // A change event fires only when the value actually differs, so setting the same quantity
        // twice notifies listeners once.
        if (subPartitionsQuantity != q) {
            subPartitionsQuantity = q;
            this.fireDataFieldChange();
        }
    }

    /**
     * Getter for subPartitionsTableSpaces.
     * @return the String instance that represents the subPartitionsTableSpaces.
     */
    public String getSubPartitionsTableSpaces() {
        return subPartitionsTableSpaces;
    }

    /**
     * Resolves each stored id to a tablespace name and joins the names with ", ". For example,
     * with the stored string "a| b" where only id "a" resolves to a tablespace named T1, the
     * tokens "a" and " b" are trimmed, "b" is skipped and the result is "T1". An empty field
     * yields "".
     */
    public String getAllSubPartitionsTableSpaces() {
        StringBuffer stbuf = new StringBuffer();
        StringTokenizer st = new StringTokenizer(subPartitionsTableSpaces, "|");
        while (st.hasMoreTokens()) {
            String uuid = st.nextToken();
            // Uses getById, so the tokens must be tablespace ids rather than names. An id that
            // matches no tablespace returns null and is skipped below.
            TableSpaceOracle tsp = (TableSpaceOracle)((StorageDesignOracle)this.getStorageDesign()).getTableSpaceSet().getById(uuid.trim());
            if (tsp != null) {
                if (stbuf.length() > 0) {
                    stbuf.append(", ");
                }
                stbuf.append(tsp.getName());
            }
        }
        return stbuf.toString();
    }

    /**
     * Setter method that sets the subPartitionsTableSpaces.
     * @param tslist Given table spaces.
     */
    public void setSubPartitionsTableSpaces(String tslist) {
        // While the design is loading, the argument is treated as a whole "|"-separated list that
        // replaces the set. Otherwise it is a single entry appended if absent, so "a| b" passed
        // outside loading becomes one element.
        if (getStorageDesign().isLoading()) {
            recreateSubPartitionsTSSet(tslist);
        } else {
            addSubPartitionsTS(tslist);
        }
        // The string field is always rebuilt from the set rather than copied from the argument,
        // and a change is fired only when the joined form differs.
        String newValue = getSubPartTSSet().toString();
        if (!subPartitionsTableSpaces.equals(newValue)) {
            subPartitionsTableSpaces = newValue;
            this.fireDataFieldChange();
        }
    }

    private void addSubPartitionsTS(String ts) {
        // The duplicate check uses Vector.contains and therefore String.equals, so entries that
        // differ only in surrounding spaces count as distinct.
        if (!getSubPartTSSet().contains(ts)) {
            getSubPartTSSet().add(ts);
        }
    }

    /**
     * Recreates SubPartitionsTS Set.
     * @param tslist Original table spaces set.
     */
    public void recreateSubPartitionsTSSet(String tslist) {
        // Clears the set before parsing, so an empty string leaves it empty. This undoes
        // InlineList.toString: ["A","B"] joins to "A| B", which splits into "A" and " B" and is
        // trimmed back to "A" and "B".
        getSubPartTSSet().clear();
        StringTokenizer st = new StringTokenizer(tslist, "|");
        while (st.hasMoreTokens()) {
            getSubPartTSSet().add(st.nextToken().trim());
        }
    }

    /**
     * Getter method for sub partition table spaces set.
     * @return the InlineList instance that represents the sub partition table spaces set.
     */
    public InlineList getSubPartTSSet() {
        // Never returns null. The first call creates an empty list, and every later call returns
        // that same instance.
        if (subPartitionsTableSpacesSet == null) {
            subPartitionsTableSpacesSet = new InlineList();
        }
        return subPartitionsTableSpacesSet;
    }

    // BEGIN StorageObjectListener
    /**
     * Implementation of {@link StorageObjectListener}, that provides a change notification for this StorageObject.
     */
    public void changed(StorageObject source, ObjectChangeEvent e) {
        // Re-checks ownership each time a watched subpartition changes. If it now points to this
        // partition it is parented and added, and otherwise it is removed, so reassigning a
        // subpartition moves it out of this collection. The subpartition types are tested first,
        // and every other event falls through to the superclass handler.
        if (e.getAffected() instanceof HashPartitionOracle) {
            HashPartitionOracle aff = (HashPartitionOracle)e.getAffected();
            if (aff.getSubPartitionOf() == this) {
                aff.setParent(hashSubpartitions);
                hashSubpartitions.add(aff);
            } else {
                hashSubpartitions.remove(aff);
            }
        } else if (e.getAffected() instanceof ListStorageTemplatePartitionOracle) {
            ListStorageTemplatePartitionOracle aff = (ListStorageTemplatePartitionOracle)e.getAffected();
            if (aff.getSubPartitionOf() == this) {
                aff.setParent(listSubpartitions);
                listSubpartitions.add(aff);
            } else {
                listSubpartitions.remove(aff);
            }
        } else if (e.getAffected() instanceof PartitionOraclev11g) {
            PartitionOraclev11g aff = (PartitionOraclev11g)e.getAffected();
            if (aff.getSubPartitionOf() == this) {
                aff.setParent(rangeSubpartitions);
                rangeSubpartitions.add(aff);
            } else {
                rangeSubpartitions.remove(aff);
            }
        } else {
            super.changed(source, e);
        }
    }
    // END StorageObjectListener

    // BEGIN ModelObjectSetListener
    /**
     * Implementation of {@link ModelObjectSetListener}, that provides a change notification for the storage objects added to or removed from the observed sets. 
     */
    public void changed(ModelObjectSet set, ModelObjectSetEvent e) {
        // type 1: element added to the set
        if (e.isType(1)) {
            // On an addition, the listener is attached to every new member whatever its owner. A
            // later reassignment to this partition then reaches the StorageObject changed method
            // above.
            if (e.getAffected() instanceof HashPartitionOracle) {
                HashPartitionOracle aff = (HashPartitionOracle)e.getAffected();
                aff.addObjectListener(this);
                if (aff.getSubPartitionOf() == this) {
                    aff.setParent(hashSubpartitions);
                    hashSubpartitions.add(aff);
                } else {
                    hashSubpartitions.remove(aff);
                }
            } else if (e.getAffected() instanceof ListStorageTemplatePartitionOracle) {
                ListStorageTemplatePartitionOracle aff = (ListStorageTemplatePartitionOracle)e.getAffected();
                aff.addObjectListener(this);
                if (aff.getSubPartitionOf() == this) {
                    aff.setParent(listSubpartitions);
                    listSubpartitions.add(aff);
                } else {
                    listSubpartitions.remove(aff);
                }
            } else if (e.getAffected() instanceof PartitionOraclev11g) {
                PartitionOraclev11g aff = (PartitionOraclev11g)e.getAffected();
                aff.addObjectListener(this);
                if (aff.getSubPartitionOf() == this) {
                    aff.setParent(rangeSubpartitions);
                    rangeSubpartitions.add(aff);
                } else {
                    rangeSubpartitions.remove(aff);
                }
            } else {
                // Additions of other types, such as lob storages, are left to the superclass
                // handler.
                super.changed(set, e);
            }                
        // type 0: element removed from the set
        } else if (e.isType(0)) { 
            // On a removal, the element leaves the collection and the listener is detached,
            // whether or not this partition owned it.
            if (e.getAffected() instanceof HashPartitionOracle) {
                HashPartitionOracle aff = (HashPartitionOracle)e.getAffected();
                hashSubpartitions.remove(aff);
                aff.removeObjectListener(this);
            } else if (e.getAffected() instanceof ListStorageTemplatePartitionOracle) {
                ListStorageTemplatePartitionOracle aff = (ListStorageTemplatePartitionOracle)e.getAffected();
                listSubpartitions.remove(aff);
                aff.removeObjectListener(this);
            } else if (e.getAffected() instanceof PartitionOraclev11g) {
                PartitionOraclev11g aff = (PartitionOraclev11g)e.getAffected();
                // Only an owned range subpartition triggers renumbering, where the remaining
                // members get positions 1..n in collection order. For example, removing the middle
                // one of three leaves two, numbered 1 and 2.
                if (aff.getSubPartitionOf() == this) {
                    rangeSubpartitions.remove(aff);
                    // update position
                    for (int ii = 0; ii < rangeSubpartitions.size(); ii ++) {
                        ((PartitionOracle)rangeSubpartitions.getElement(ii)).setPosition(ii+1);
                    }
                }
                // The listener is detached even for partitions owned elsewhere, matching the
                // unconditional attach on addition.
                aff.removeObjectListener(this);
            } else {
                super.changed(set, e);
            }
        }
    }
    // END ModelObjectSetListener

    /**
     * Getter for number of the children.
     * @return the number of the children.
     */
    public int getNumberOfChildren() {
        // Fixed at four so that it matches the indices 0 to 3 handled by getChild and
        // getIndexForChild. lobs is inherited from the superclass.
        return 4;
    }

    /**
     * Getter method.
     * @param index Given index.
     * @return the child at the given index.
     */
    public ModelObject getChild(int index) {
        switch (index) {
        case 0:
            return lobs;
        case 1:
            return hashSubpartitions;
        case 2:
            return listSubpartitions;
        case 3:
            return rangeSubpartitions;
        default:
            // Any index outside 0 to 3 returns null rather than throwing.
            return null;
        }
    }

    /**
     * Getter method.
     * @param element Given ModelObject.
     * @return the index for corresponding child.
     */
    public int getIndexForChild(ModelObject element) {
        // Matches by identity against the four child objects. Anything else, including an equal
        // but distinct collection, gives -1.
        if (element == lobs) { 
            return 0;
        } else if (element == hashSubpartitions) { 
            return 1;
        } else if (element == listSubpartitions) { 
            return 2;
        } else if (element == rangeSubpartitions) { 
            return 3;
        }

        return -1;
    }

    /**
     * Getter method.
     * @param element Given Object.
     * @return the index for corresponding child.
     */
    public int getIndexForChild(Object element) {
        // Same mapping as the ModelObject overload. This overload is chosen when the caller's
        // static type is Object.
        if (element == lobs) { 
            return 0;
        } else if (element == hashSubpartitions) { 
            return 1;
        } else if (element == listSubpartitions) { 
            return 2;
        } else if (element == rangeSubpartitions) { 
            return 3;
        }

        return -1;
    }

    /**
     * Removes all the children of the lob, hash subpartition, list subpartition and range subpartition sets.
     */
    public void clearChildren() {
        // Empties all four child collections in the order of their child indices.
        lobs.removeAll();
        hashSubpartitions.removeAll();
        listSubpartitions.removeAll();
        rangeSubpartitions.removeAll();
    }

    /**
     * Shows the Property Dialog.
     */
    public void showPropertyDialog() {
        // Opens a new dialog only when none is showing, so repeated calls do not stack dialogs.
        if (!isDialogVisible()) {
            ListPartitionPropertyDialogOraclev11g d = new ListPartitionPropertyDialogOraclev11g(this.getDesign().getAppView(), getStorageDesign(), this);
            d.show();
        }
    }

    /**
     * Overriding superclass setter method, that sets the partition list and adjusts the subpartitions to its subpartition type.
     * @param pl Given PartitionListOracle.
     */
    public void setPartitionList(PartitionListOracle pl) {
        // Moves the object listener from the old list to the new one. A change is fired only when
        // a different list is set.
        if (partitionList != pl) {
            if (partitionList != null) {
                partitionList.removeObjectListener(this);
            }
            partitionList = pl;
            this.fireDataFieldChange();
            if (pl != null) {
                pl.addObjectListener(this);
            }
        }
        // Runs even when the same list is passed again, so calling this re-applies the
        // subpartition mode after the list's type has changed. Comparison ignores case, and a null
        // or unknown type disables subpartitions. A null list leaves the collections as they are.
        if (pl != null) {
            if ("HASH".equalsIgnoreCase(pl.getSubpartitionType()))  //$NON-NLS-1$
                enableSubPartitionsByHash();
            else if ("LIST".equalsIgnoreCase(pl.getSubpartitionType()))  //$NON-NLS-1$
                enableSubPartitionsByList();
            else if ("RANGE".equalsIgnoreCase(pl.getSubpartitionType()))  //$NON-NLS-1$
                enableSubPartitionsByRange();
            else
                disableSubPartitions();
        }
    }

    /**
     * Enables subpartitions by hash.
     */
    public void enableSubPartitionsByHash() {
        // Hash mode leaves only the hash collection eligible for creation, and only while no
        // quantity is set. The list and range collections are emptied.
        if (this.getSubPartitionsQuantity() > 0) {
            hashSubpartitions.setForbiddenCreateElement(true);
        } else {
            hashSubpartitions.setForbiddenCreateElement(false);
        }
        listSubpartitions.setForbiddenCreateElement(true);
        listSubpartitions.removeAll();
        rangeSubpartitions.setForbiddenCreateElement(true);
        rangeSubpartitions.removeAll();
    }

    /**
     * Enables subpartitions by list.
     */
    public void enableSubPartitionsByList() {
        // List mode opens only the list collection and empties the hash and range collections.
        hashSubpartitions.setForbiddenCreateElement(true);
        hashSubpartitions.removeAll();
        listSubpartitions.setForbiddenCreateElement(false);
        rangeSubpartitions.setForbiddenCreateElement(true);
        rangeSubpartitions.removeAll();
    }

    /**
     * Enables subpartitions by range.
     */
    public void enableSubPartitionsByRange() {
        // Range mode opens only the range collection and empties the hash and list collections.
        hashSubpartitions.setForbiddenCreateElement(true);
        hashSubpartitions.removeAll();
        listSubpartitions.setForbiddenCreateElement(true);
        listSubpartitions.removeAll();
        rangeSubpartitions.setForbiddenCreateElement(false);
    }

    /**
     * Disables subpartitions.
     */
    public void disableSubPartitions() {
        // Every collection is closed for creation and emptied.
        hashSubpartitions.setForbiddenCreateElement(true);
        hashSubpartitions.removeAll();
        listSubpartitions.setForbiddenCreateElement(true);
        listSubpartitions.removeAll();
        rangeSubpartitions.setForbiddenCreateElement(true);
        rangeSubpartitions.removeAll();
    }

    /**
     * Makes a copy of the current ListPartitionOraclev11g over the given design.
     * @param design Given design.
     */
    public void copy(StorageDesign design) {
        // An existing partition with the same name in the target design is reused only when this
        // object is not raw. Otherwise nothing is copied. When no partition has that name, a new
        // one is created.
        StorageObject so = (StorageObject)((StorageDesignOraclev11g)design).getListPartitionSet().getByName(this.getName());
        // Stays null when a same-named partition exists and this object is raw. In that case the
        // guard below skips the whole copy.
        ListPartitionOraclev11g lp = null;
        if (so != null) {
            if (!isRawObject()) {
                lp = (ListPartitionOraclev11g)so;
            }
        } else {
            // A fresh partition is created whenever no partition with this name exists in the
            // target design.
            lp = (ListPartitionOraclev11g)((StorageDesignOraclev11g)design).getListPartitionSet().createListPartition();
        }
        if (lp != null) {
            // Set the properties
            lp.setName(this.getName());
            // List Partitions List
            if (this.getPartitionList() != null) {
                // Find or create the partition list
                PartitionListOraclev11g pl = (PartitionListOraclev11g)((StorageDesignOraclev11g)design).getPartitionListSet().getByName(this.getPartitionList().getName());
                // The partition list is found by name in the target design, or created there as a
                // raw object.
                if (pl == null) {
                    pl = (PartitionListOraclev11g)((StorageDesignOraclev11g)design).getPartitionListSet().createPartitionList();
                    pl.setName(this.getPartitionList().getName());
                    pl.setRawObject(true);
                    // The partition list is set before any subpartitions are added, because
                    // setPartitionList empties the collections that do not match the subpartition
                    // type. Adding subpartitions first would let that call wipe them.
                    lp.setPartitionList(pl);
                } else {
                    lp.setPartitionList(pl);
                }
            }
            // Lob Storages List
            Iterator itard = lobs.iterator();
            // Each lob storage is matched by name in the target design or created there as raw,
            // then linked to the copy through setListPartition.
            LobStorageOraclev10g lobS = null;
            LobStorageOraclev10g clobS = null;
            while (itard.hasNext()) {
                lobS = (LobStorageOraclev10g)itard.next();
                clobS = (LobStorageOraclev10g)((StorageDesignOraclev11g)design).getLobStorageSet().getByName(lobS.getName());
                if (clobS == null) {
                    // Create a new lob storage and attach it to the copied partition
                    clobS = (LobStorageOraclev10g)((StorageDesignOraclev11g)design).getLobStorageSet().createLobStorage();
                    clobS.setName(lobS.getName());
                    clobS.setRawObject(true);
                    clobS.setListPartition(lp);
                } else {
                    clobS.setListPartition(lp);
                }
            }
            // Hash Subpartitions List
            Iterator ithsbpartrd = getHashSubpartitions().iterator();
            HashPartitionOraclev10g hpclusterS = null;
            HashPartitionOraclev10g chpclusterS = null;
            while (ithsbpartrd.hasNext()) {
                hpclusterS = (HashPartitionOraclev10g)ithsbpartrd.next();
                // The cast requires the hash subpartitions to be HashPartitionOraclev10g
                // instances. The target's hash set is searched by name.
                chpclusterS = (HashPartitionOraclev10g)((StorageDesignOraclev11g)design).getHashPartitionSet().getByName(hpclusterS.getName());
                if (chpclusterS == null) {
                    // Create a new hash subpartition and attach it to the copied partition
                    chpclusterS = (HashPartitionOraclev10g)((StorageDesignOraclev11g)design).getHashPartitionSet().createHashPartition();
                    chpclusterS.setName(hpclusterS.getName());
                    chpclusterS.setRawObject(true);
                    // The owner link is set and the copy's collection is filled directly, so
                    // membership does not depend on change events reaching lp.
                    chpclusterS.setSubPartitionOf(lp);
                    lp.getHashSubpartitions().add(chpclusterS);
                } else {
                    chpclusterS.setSubPartitionOf(lp);
                    lp.getHashSubpartitions().add(chpclusterS);
                }
            }
            // List Subpartitions List
            Iterator itlstpartrd = getListSubpartitions().iterator();
            ListStorageTemplatePartitionOraclev10g lpclusterS = null;
            ListStorageTemplatePartitionOraclev10g clpclusterS = null;
            while (itlstpartrd.hasNext()) {
                lpclusterS = (ListStorageTemplatePartitionOraclev10g)itlstpartrd.next();
                // List-template subpartitions follow the same find-or-create-raw pattern against
                // the target's template set.
                clpclusterS = (ListStorageTemplatePartitionOraclev10g)((StorageDesignOraclev11g)design).getListStorageTemplatePartitionSet().getByName(lpclusterS.getName());
                if (clpclusterS == null) {
                    clpclusterS = (ListStorageTemplatePartitionOraclev10g)((StorageDesignOraclev11g)design).getListStorageTemplatePartitionSet().createListStorageTemplatePartition();
                    clpclusterS.setName(lpclusterS.getName());
                    clpclusterS.setRawObject(true);
                    clpclusterS.setSubPartitionOf(lp);
                    lp.getListSubpartitions().add(clpclusterS);
                } else {
                    clpclusterS.setSubPartitionOf(lp);
                    lp.getListSubpartitions().add(clpclusterS);
                }
            }
            // Range Subpartitions List
            Iterator itresubpartrd = getRangeSubpartitions().iterator();
            PartitionOraclev11g resubpartrS = null;
            PartitionOraclev11g cresubpartrS = null;
            while (itresubpartrd.hasNext()) {
                resubpartrS = (PartitionOraclev11g)itresubpartrd.next();
                // Range subpartitions are matched by name in the target's general partition set,
                // or created there as raw.
                cresubpartrS = (PartitionOraclev11g)((StorageDesignOraclev11g)design).getPartitionSet().getByName(resubpartrS.getName());
                if (cresubpartrS == null) {
                    // Create a new range subpartition and attach it to the copied partition
                    cresubpartrS = (PartitionOraclev11g)((StorageDesignOraclev11g)design).getPartitionSet().createPartition();
                    cresubpartrS.setName(resubpartrS.getName());
                    cresubpartrS.setRawObject(true);
                    cresubpartrS.setSubPartitionOf(lp);
                    lp.getRangeSubpartitions().add(cresubpartrS);
                } else {
                    cresubpartrS.setSubPartitionOf(lp);
                    lp.getRangeSubpartitions().add(cresubpartrS);
                }
            }
            // Columns String
            lp.setColumns(this.getColumns());
            // Data Segment Compression
            lp.setDataSegmentCompression(this.getDataSegmentCompression());
            // Table Space
            if (this.getTablespace() != null) {
                // Find or create the tablespace
                TableSpaceOraclev10g ts = (TableSpaceOraclev10g)((StorageDesignOraclev11g)design).getTableSpaceSet().getByName(this.getTablespace().getName());
                // The tablespace is matched by name or created as raw, in the same way as the
                // partition list.
                if (ts == null) {
                    ts = (TableSpaceOraclev10g)((StorageDesignOraclev11g)design).getTableSpaceSet().createTableSpace();
                    ts.setName(this.getTablespace().getName());
                    ts.setRawObject(true);
                    lp.setTablespace(ts);
                } else {
                    lp.setTablespace(ts);
                }
            }
            // Logging
            lp.setLogging(this.getLogging());
            // Segment
            if (this.getSegment() != null) {
                // Find or create the segment
                SegmentOraclev10g seg = (SegmentOraclev10g)((StorageDesignOraclev11g)design).getSegmentSet().getByName(this.getSegment().getName());
                // The segment is matched by name or created as raw before being linked to the
                // copy.
                if (seg == null) {
                    seg = (SegmentOraclev10g)((StorageDesignOraclev11g)design).getSegmentSet().createSegment();
                    seg.setName(this.getSegment().getName());
                    seg.setRawObject(true);
                    lp.setSegment(seg);
                } else {
                    lp.setSegment(seg);
                }
            }
            // Subpartitions Quantity
            lp.setSubPartitionsQuantity(this.getSubPartitionsQuantity());
            // Subpartitions Table Spaces
            lp.recreateSubPartitionsTSSet(this.getSubPartTSSet().toString());
            // The field is assigned directly after recreate, which bypasses the loading check and
            // the change event in setSubPartitionsTableSpaces. The copy's string and list still
            // end up in agreement.
            lp.subPartitionsTableSpaces = lp.getSubPartTSSet().toString();
            // Comment
            lp.setComment(getComment());
            // The copy is marked as non-raw last, after all of its properties and related objects
            // are in place.
            lp.setRawObject(false);
        }
    }

    /**
     * Creates a hash subpartition.
     * @return the new created subpartition.
     */
    public HashPartitionOracle createHashSubpartition() {
        // Creation is delegated to the collection with a null argument. When the collection has no
        // backing set, null is returned instead.
        if (hashSubpartitions.getStorageObjectSet() != null) {
            return (HashPartitionOracle)hashSubpartitions.createElement(null);
        }
        return null;
    }

    /**
     * Creates a list subpartition.
     * @return the new created subpartition.
     */
    public ListStorageTemplatePartitionOracle createListSubpartition() {
        // Same delegation as for hash subpartitions. The cast expects the template set to produce
        // ListStorageTemplatePartitionOracle objects.
        if (listSubpartitions.getStorageObjectSet() != null) {
            return (ListStorageTemplatePartitionOracle)listSubpartitions.createElement(null);
        }
        return null;
    }

    /**
     * Creates a range subpartition.
     * @return the new created subpartition.
     */
    public PartitionOracle createRangeSubpartition() {
        // Same delegation against the general partition set. The result is typed as
        // PartitionOracle.
        if (rangeSubpartitions.getStorageObjectSet() != null) {
            return (PartitionOracle)rangeSubpartitions.createElement(null);
        }
        return null;
    }

    /**
     * Inner list whose string form joins its elements with "| ".
     */
    public class InlineList extends Vector {
        /**
         * @see java.util.Vector#toString()
         */
        public String toString() {
            // Joins the elements with "| " and no leading separator. For example, ["A","B","C"]
            // gives "A| B| C", and an empty list gives "".
            StringBuffer stbuff = new StringBuffer();
            boolean startValuesSet = false;
            for (Iterator it = iterator(); it.hasNext();) {
                if (startValuesSet) {
                    stbuff.append("| ");
                } else {
                    startValuesSet = true;
                }
                // Every element must be a String, or the cast throws ClassCastException.
                stbuff.append((String)it.next());
            }
            return stbuff.toString();
        }
    }
}
