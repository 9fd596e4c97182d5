/*
 * Records and replays an edit that brings an existing table (oldTable) into line with an edited
 * copy (newTable), so the change can be undone and redone. The first applyUpdates call compares
 * the two tables column by column and index by index and changes oldTable in place. It keeps what
 * it did in the lists below: created objects, wrappers holding before and after state, and nested
 * remove, create and update edits. Later applyUpdates calls replay those records. restoreObject
 * reverses them using the oldTableBackup snapshot and the wrappers, undoing nested edits newest
 * first.
 */
package oracle.dbtools.crest.model.design.undo.relational;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.UndoableEdit;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation.FKMemento;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.IndexSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.Table.ColumnGroup;
import oracle.dbtools.crest.model.design.undo.DesignObjectEdit;
import oracle.dbtools.crest.model.design.undo.UpdateDO_Edit;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;

public class TableUpdateEdit extends UpdateDO_Edit {

    /**
     * Snapshot of oldTable taken in the constructor before any change; restoreObject copies its
     * properties back, and each ColWr.bckup points at one of its columns.
     */
    private Table oldTableBackup;
    private Table oldTable;
    private Table newTable;
    /**
     * Remove edits for columns deleted on the first apply, in deletion order; restoreStructure
     * undoes them last to first and a replay redoes them first to last.
     */
    private List removedColumnsEdit = new ArrayList();
    /**
     * Same as removedColumnsEdit, for deleted indexes.
     */
    private List removedKeysEdit = new ArrayList();
    /**
     * Columns created in oldTable on the first apply; restoreStructure removes them, and
     * newIndexes holds the matching IndWr records for created indexes.
     */
    private List newColumns = new ArrayList();
    private List newIndexes = new ArrayList();
    /**
     * Index object IDs in oldTable order after and before the change, filled once by
     * saveIndexOrder and applied through setIndexOrder.
     */
    private List newIndOrder = new ArrayList();
    private List oldIndOrder = new ArrayList();
    
    /**
     * One ColumnPreserver per created column, used to bring those columns back on a replay.
     */
    private List columnPreservers = new ArrayList();
    /**
     * True until the first applyUpdates finishes; selects between building the records and
     * replaying them.
     */
    private boolean createEdits = true;

    private List<Index> indexesForUpdate;
    private List<FKMemento> fkMementosForUpdate;
    private List<FKMemento> fkMementosForCreate;
    private List<FKMemento> fkMementosForRemove;


    /**
     * Nested FK create, update and remove edits, each ended when added; redone in order on replay
     * and undone newest first in restoreObject.
     */
    private List<DesignObjectEdit> fkEdits = new ArrayList<DesignObjectEdit>();

    public TableUpdateEdit(Table oldTable, Table newTable,  List<Index> indexesForUpdate,
            List<FKMemento> fkMementosForUpdate,
            List<FKMemento> fkMementosForCreate,
            List<FKMemento> fkMementosForRemove,
            List<ColumnGroup> groups
            ) {
        super(oldTable);
        // The backup is a separate Table in the same design part, filled before anything changes
        // so undo has the pre-edit state.
        this.oldTableBackup = new Table(oldTable.getDesignPart());
        this.oldTable = oldTable;
        this.newTable = newTable;
        oldTable.backupTo(oldTableBackup);
        
          
        
        this.indexesForUpdate = indexesForUpdate;

        this.fkMementosForCreate = fkMementosForCreate;

        this.fkMementosForUpdate = fkMementosForUpdate;
        
        this.fkMementosForRemove = fkMementosForRemove;
        
        

    }

    @Override
    public void applyUpdates() {
        
        // Copies newTable's own properties onto oldTable first; columns, indexes, foreign keys and
        // groups follow in changeStructure.
        newTable.applyChangesTo(oldTable);


        // With createEdits true this compares the two tables and records what changed; afterwards
        // it replays the records.
        changeStructure(createEdits);

        newTable.applySpatialColumndefinitions(oldTable);


        // Cleared only after a full first pass, so every later call replays instead of comparing
        // again.
        this.createEdits=false;
    }

    @Override
    protected void restoreObject() {

        // Undo runs in reverse: table properties from the backup, then structure, then nested FK
        // edits last to first.
        oldTableBackup.applyChangesTo(oldTable);

        restoreStructure();

        oldTableBackup.applySpatialColumndefinitions(oldTable);

        for (int i = fkEdits.size() - 1; i > -1; i--) {
            fkEdits.get(i).undo();
        }
    }

    private void changeStructure(boolean create) {

        // Columns are handled before indexes and foreign keys; column groups are rebuilt from
        // newTable on every call and are not recorded.
        changeColumns(create);
        changeIndexes(create);
        changeForeignKeys(create);
        changeColumnGroups();

    }




    /**
     * Stores object IDs only, so the order can later be reapplied to whichever Index objects carry
     * those IDs.
     */
    private void saveIndexOrder(List oldIndexList, List newIndexList) {

        for (Index index : (List<Index>)oldIndexList) {

            oldIndOrder.add(index.getObjectID());
        }
        for (Index index : (List<Index>)newIndexList) {

            newIndOrder.add(index.getObjectID());
        }

    }

    /**
     * Resolves each ID in the table's key set, skipping IDs with no index there, and lets IndexSet
     * reorder by the result. Example: IDs [i1, i2, i3] with i2 gone reorder the set as i1 then i3.
     */
    private void setIndexOrder(Table table, List objectIDs) {
        List indexes = new ArrayList();
        for (String objectID : (List<String>)objectIDs) {
            Index objectByID = (Index) table.getKeySet().getObjectByID(objectID);
            if (objectByID != null) {
                indexes.add(objectByID);
            }
        }

        IndexSet keySet =   (IndexSet) table.getKeySet();
        keySet.addAndApplyOrderFromList(indexes);
    }

    /**
     * Scratch list of objects to delete, cleared at the start of the create pass in both
     * changeColumns and changeIndexes.
     */
    List todelete = new ArrayList();
    /**
     * IndWr wrappers for indexes present in both tables; replay reapplies nmem, undo reapplies
     * omem.
     */
    List updatedIndexes = new ArrayList();
    /**
     * Pairs an index in oldTable (old) with its mementos from before (omem) and after (nmem) the
     * change.
     */
    class IndWr {

        public Index old;
        public Index upd;
        public Index bckup;
        public IndexMemento omem;
        public IndexMemento nmem;

        public String bckstate;
    }

    private void changeIndexes(boolean create) {
        if (create) {
            // Each non-PK index passed in for update is first restored from its own memento.
            for (Index index : indexesForUpdate) {
                if (!index.isPK()) index.restoreFromMemento(index.getIndexMemento());
            }


            // Both lists come from the PK/UK query; FK indexes in the old list are skipped below.
            List oldInds = oldTable.getAllInds_PK_UK_NoFKeys();
            List newInds = newTable.getAllInds_PK_UK_NoFKeys();
            saveIndexOrder(oldInds, newInds);
            todelete.clear();
            for (Index index : (List<Index>)oldInds) {
                if (index.isFK()) continue;
                // Indexes are matched by object ID; if none matches and oldTable is BST, an OID
                // key is matched to newTable's OID key instead.
                Index objectByID = (Index) getObjectByID(newInds, index.getObjectID());
                if (objectByID == null && oldTable.isBST()) {
                    if (index.isOidKey()) {
                        objectByID = (Index) newTable.getOidKey();
                        //it seems that when BST option is off then 
                        //BST table is converted to normal table 
                        //OID intex becames normal index that's why for
                        //the check below I assure that table is BST
                        if (objectByID == null && newTable.isBST()) {
                            // If newTable is still BST but has no OID key, the old OID index is
                            // left untouched rather than deleted.
                            continue;
                        }
                    }
                }
                if (objectByID == null) {
                    todelete.add(index);
                } else {
                    IndWr indWrapper = new IndWr();

                    indWrapper.old = index;
                    indWrapper.omem = index.getIndexMemento();
                    indWrapper.nmem = objectByID.getIndexMemento();

                    // The old index takes the new state only when the transformation manager
                    // reports a difference, but the generate-in-DDL flag is always taken from the
                    // new memento.
                    if (!oldTable.getAppView().getXMLTransformationManager().equal(index, objectByID, false)) {
                        indWrapper.old.restoreFromMemento(indWrapper.nmem);
                    }
                    indWrapper.old.setMarkedGenerate(indWrapper.nmem.generate_in_DDL);

                    updatedIndexes.add(indWrapper);
                }
            }

            // Each remove edit is built and ended while the index still belongs to the table, and
            // only then is the index removed.
            for (Index index : (List<Index>)todelete) {
                IndexRemoveEdit edit = new IndexRemoveEdit(index);
                edit.end();
                removedKeysEdit.add(edit);
                index.remove();
            }

            // Unmatched new-side indexes are created in oldTable under the same object ID, so
            // setIndexOrder and later ID lookups find them.
            for (Index index : (List<Index>)newInds) {
                Index objectByID = (Index) getObjectByID(oldInds, index.getObjectID());
                if (objectByID == null && oldTable.isBST()) {
                    if (index.isOidKey()) {
                        objectByID = (Index) oldTable.getOidKey();
                    }
                }
                if (objectByID == null) {

                    IndWr indWrapper = new IndWr();

                    indWrapper.old = oldTable.createIndex(index.getObjectID());
                    indWrapper.nmem = index.getIndexMemento();

                    indWrapper.old.restoreFromMemento(indWrapper.nmem);

                    newIndexes.add(indWrapper);
                }

                if (index.isFK()) {
                    //todo check if that is a candidate to
                    //be a member of fkMementosForCreate
                }
            }
        } else {
            // Replay: created indexes are reattached to oldTable and refilled from nmem, updated
            // ones get nmem again, and removals are redone in their original order.
            for (IndWr indwr : (List<IndWr>)newIndexes) {
                indwr.old.setContainerObject(oldTable);
                indwr.old.restoreFromMemento(indwr.nmem);
                oldTable.add(indwr.old);
            }

            for (IndWr indwr : (List<IndWr>)updatedIndexes) {
                indwr.old.restoreFromMemento(indwr.nmem);
            }

            for (int i = 0; i < removedKeysEdit.size(); i ++) {
                ((UndoableEdit)removedKeysEdit.get(i)).redo();
            }
        }

        // Runs on both paths so oldTable ends with newTable's index order.
        setIndexOrder(oldTable, newIndOrder);

    }

    /**
     * Pairs a column in oldTable (old) with its match in newTable (upd) and its copy in the backup
     * (bckup), plus its positions before and after.
     */
    class ColWr {

        public Column old;
        public Column upd;
        public Column bckup;

        int newpos;
        int oldpos;
    }

    private List updatedColumns = new ArrayList();

    private void changeColumns(boolean create) {

        ContainedObject[] oldElements = oldTable.getElements();
        ContainedObject[] newElements = newTable.getElements();

        if (create) {
            todelete.clear();
            
            for (int i = 0; i < oldElements.length; i++) {
                Column column = (Column)oldElements[i];
                // Columns are matched by object ID; in a BST table an unmatched column falls back
                // to the OID column or to a match by struct attribute ID.
                Column objectByID = (Column)getObjectByID(newElements, column.getObjectID());
                if (objectByID == null && oldTable.isBST()) {
                    if (column.isOid()) {
                        objectByID = (Column)newTable.getOidElement();
                    } else {
                        objectByID = (Column)getObjectByStructAttributeID(newElements, column.getStructAttributeID());
                    }
                }
                if (objectByID == null) {
                    todelete.add(column);
                } else {

                    ColWr colWrapper = new ColWr();
                    colWrapper.old = column;
                    colWrapper.upd = objectByID;
                    colWrapper.bckup = (Column)oldTableBackup.getElementByID(column.getObjectID());

                    // Here x.copy(y) copies x's state onto y, so the old column takes the new
                    // column's state only when they differ.
                    if (!oldTable.getAppView().getXMLTransformationManager().equal(column, objectByID, false)) {
                        colWrapper.upd.copy(colWrapper.old);
                    }

                    // Positions are read before any removal or insertion and used to reorder after
                    // them.
                    colWrapper.newpos = objectByID.getIndex();
                    colWrapper.oldpos = column.getIndex();

                    updatedColumns.add(colWrapper);

                }
            }

            // As with indexes, each remove edit is ended before the column leaves the table.
            for (Column column : (List<Column>)todelete) {
                ColumnRemoveEdit edit = new ColumnRemoveEdit(column);
                edit.end();
                removedColumnsEdit.add(edit);
                column.remove();
            }


            // Example: old [A, B, C] and new [A, C, D]. B was removed above; D has no match, so it
            // is created with D's name and ID and moved to index 2. A and C then move to positions
            // 0 and 1.
            for (int i = 0; i < newElements.length; i++) {
                Column column = (Column)newElements[i];
                Column objectByID = (Column)getObjectByID(oldElements, column.getObjectID());
                if (objectByID == null && oldTable.isBST()) {
                    if (column.isOid()) {
                        objectByID = (Column)oldTable.getOidElement();
                    } else {
                        String structAttributeID = column.getStructAttributeID();
                        
                        // The struct attribute lookup is tried only for a non-empty ID.
                        if (structAttributeID != null && !"".equals(structAttributeID)) {                          
                            objectByID = (Column)oldTable.getElementByStructAttributeID(structAttributeID);
                        }
                    }
                }
                if (objectByID == null) {

                    Column newColumn = oldTable.createColumn(column.getName(), column.getObjectID());
                    column.copy(newColumn);

                    newColumns.add(newColumn);

                    newColumn.moveToIndex(i);
                }
            }



            for (ColWr colwr : (List<ColWr>)updatedColumns) {
                int idx = colwr.newpos;
                colwr.old.moveToIndex(idx);
            }

            Iterator iterator = newColumns.iterator();
            while (iterator.hasNext()) {
                Column column = (Column)iterator.next();
                ColumnPreserver columnPreserver = new ColumnPreserver(column);
                this.columnPreservers.add(columnPreserver);
            }

        } else {

            // Replay copies every updated column again, whether or not it differed, then redoes
            // removals and restores created columns.
            for (ColWr colwr : (List<ColWr>)updatedColumns) {
                colwr.upd.copy(colwr.old);
                colwr.old.moveToIndex(colwr.newpos);
            }


            for (int i = 0; i < this.removedColumnsEdit.size(); i ++) {
                ((UndoableEdit)this.removedColumnsEdit.get(i)).redo();
            }


            for (ColumnPreserver colPreserver : (List<ColumnPreserver>)columnPreservers) {
                colPreserver.restore();
            }
        }

    }
    
    /**
     * Clears oldTable's groups and adds a copy of each newTable group, so the result mirrors
     * newTable whatever was there before.
     */
    private void changeColumnGroups(){
        Iterator iterator = newTable.getColumnGroupsSet().iterator();
        oldTable.getColumnGroupsSet().clear();
        while(iterator.hasNext()){
            ColumnGroup next = (ColumnGroup) iterator.next();
            ColumnGroup colGr=newTable.new ColumnGroup(next.getName());
            next.copy(colGr);
            oldTable.addColumnGroup(colGr);
        }
    }


    /**
     * Foreign keys change only through nested edits in fkEdits; a replay simply redoes those.
     */
    private void changeForeignKeys(boolean create) {

        if (create) {
            createForeignKeyEdits();
        } else {
            for (DesignObjectEdit fkUpdateEdit : fkEdits) {
                fkUpdateEdit.redo();
            }
        }

    }

    /**
     * Handles FKs to recreate, then to update, then to remove; each memento list is cleared once
     * processed, so only the first apply acts on it.
     */
    private void createForeignKeyEdits() {

        if (!fkMementosForCreate.isEmpty()) {

            // PK change propagation is switched off while FKs are rebuilt and put back in finally,
            // even if one fails.
            boolean oldstate = oldTable.getDesign().isPropagatePKChahges();
            try {
                oldTable.getDesign().setPropagatePKChahges(false);
                for (FKMemento fkMemento : fkMementosForCreate) {
                    FKIndexAssociation fk = fkMemento.fk;
                    fk.resetFromMemento(fkMemento);
                    
                    //to avoid creating index when FK change to non-identifying we need to remove FK from DD
                    // otherwise it will be blocked by RIModel.isDisableRIIndexCreation()
                    //that's why we reset fk to its old state by using fkMemento then we must remove FK
                    oldTable.getKeySet().remove(fk.getLocalFKIndex());
                    
                    // The replacement FK points at the remote key found by ID, takes the old FK's
                    // object ID, is passed to restoreToCandidateOrigFK with the memento's dpv, and
                    // is recorded as a create edit.
                    Index keyObject = (Index)fkMemento.remoteTable.getKeyObject(fkMemento.remoteKeyID);
                    FKIndexAssociation fk2 = oldTable.addFK(keyObject);
                    
                    //fkEdit.undo() will want to get list of FKs for both fk2 and fk3 tables(whose fk2 is part)
                    //but this list is gotten by object ID so we must assure that ID is the same
                    fk2.setObjectID(fk.getObjectID()); 
                    
                    fk.restoreToCandidateOrigFK(fk2, fkMemento.dpv);
                    fk2.resetEdgeParams();
                    addFKCreateEdit(fk2);

                }
                
            } finally {
                oldTable.getDesign().setPropagatePKChahges(oldstate);

                fkMementosForCreate.clear();
            }
        }


        FKUpdateEdit fkUpdateEdit = null;
        if (!fkMementosForUpdate.isEmpty()) {

            // Updates go to the oldTable association with the memento's FK ID; if none exists, the
            // memento's own FK is updated through addFKUpdateEdit.
            FKIndexAssociation[] associations = oldTable.getFKAssociations();


            for (FKMemento fkMemento : fkMementosForUpdate) {

                FKIndexAssociation fkAssociation = (FKIndexAssociation) getObjectByID(associations, fkMemento.fk.getObjectID());
                if (fkAssociation != null) {
                    // A memento bound to the live association is filled by copyTo from the
                    // incoming one and drives the FKUpdateEdit.
                    FKMemento fk_backup = fkAssociation.new FKMemento(fkAssociation);
                    
                    String fkStr1 = fkAssociation.getAppView().getXMLTransformationManager().getFilteredXMLString(fkAssociation);
                    fkMemento.copyTo(fk_backup);
                    
                    fkUpdateEdit = new FKUpdateEdit(fkAssociation, fk_backup);
                    fkUpdateEdit.end();

                    fkUpdateEdit.applyUpdates();

                    // mark dirty only when the update really changed the foreign key
                    String fkStr2 = fkAssociation.getAppView().getXMLTransformationManager().getFilteredXMLString(fkAssociation);
                    // Filtered XML from before and after the update is compared, so an update that
                    // changes nothing leaves the dirty flag alone.
                    if (!fkStr1.equals(fkStr2)){
                        fkAssociation.setDirty(true);
                    }
                    
                    
                    fkEdits.add(fkUpdateEdit);                
                }
                else {

                    fkUpdateEdit = addFKUpdateEdit(fkMemento);

                    fkUpdateEdit.applyUpdates();
                }


            }
            fkMementosForUpdate.clear();
        }

        try {

            for (FKMemento fkMemento : fkMementosForRemove) {
                //localFk belongs to new table
                //but we need remvoe old
                FKIndexAssociation fk = fkMemento.fk;
                // The memento's FK belongs to newTable, so its originating FK in oldTable is
                // recorded and removed; the edit is built first so it sees the FK before removal.
                fk = fk.getOriginatingFK();
                this.addFKRemoveEdit(fk);
                oldTable.removeFKAssociation(fk);
            }
        } finally {
            fkMementosForRemove.clear();
        }
    }

    /**
     * Linear scan returning the first ModelIDObject whose object ID equals objectID, or null;
     * other element types are skipped.
     */
    private Object getObjectByID(Object[] objects, String objectID) {
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof ModelIDObject && ((ModelIDObject)objects[i]).getObjectID().equals(objectID)) {
                return objects[i];
            }
        }
        return null;
    }

    /**
     * Returns the first ContainedObject whose struct attribute ID equals the argument, or null.
     */
    private Object getObjectByStructAttributeID(Object[] objects, String structAttributeID) {
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof ContainedObject && ((ContainedObject)objects[i]).getStructAttributeID().equals(structAttributeID)) {
                return objects[i];
            }
        }
        return null;
    }

    /**
     * List form of the array lookup above, with the same first-match and null rules.
     */
    private Object getObjectByID(List objects, String objectID) {
        for (Object object : objects) {
            if (object instanceof ModelIDObject) {
                if (((ModelIDObject)object).getObjectID().equals(objectID)) {
                    return object;
                }
            }
        }
        return null;
    }

    /**
     * Structure undo: created columns go first, then column removals are undone newest first, then
     * updated columns get their backup state and old position. Indexes follow the same pattern,
     * and the old index order is reapplied last.
     */
    private void restoreStructure() {

        for (Column column : (List<Column>)newColumns) {
            column.remove();
        }

        for (int i = this.removedColumnsEdit.size() - 1; i > -1; i --) {
            ((UndoableEdit)this.removedColumnsEdit.get(i)).undo();
        }

        for (ColWr colwr : (List<ColWr>)updatedColumns) {
            colwr.bckup.copy(colwr.old);

            colwr.old.moveToIndex(colwr.oldpos);
        }

        for (IndWr indwr : (List<IndWr>)newIndexes) {
            indwr.old.remove();
        }
        for (IndWr indwr : (List<IndWr>)updatedIndexes) {

            indwr.old.restoreFromMemento(indwr.omem);
            indwr.old.setIndexState(indwr.bckstate);
        }

        for (int i = removedKeysEdit.size() - 1; i > -1; i--) {
            ((UndoableEdit)removedKeysEdit.get(i)).undo();
        }

        setIndexOrder(oldTable, this.oldIndOrder);
    }


    /**
     * Each of the three add methods builds and ends a nested FK edit and appends it to fkEdits,
     * whose order drives redo and reverse undo.
     */
    public FKUpdateEdit addFKUpdateEdit(FKMemento fkMemento){
        FKUpdateEdit fkUpdateEdit = new FKUpdateEdit(fkMemento.fk, fkMemento);
        fkUpdateEdit.end();
        this.fkEdits.add(fkUpdateEdit);
        return fkUpdateEdit;
    }

    public FKCreateEdit addFKCreateEdit(FKIndexAssociation fk){
        FKCreateEdit edit = new FKCreateEdit(fk);
        edit.end();

        this.fkEdits.add(edit);

        return edit;
    }

    public FKRemoveEdit addFKRemoveEdit(FKIndexAssociation fk){
        FKRemoveEdit edit = new FKRemoveEdit(fk);
        edit.end();

        this.fkEdits.add(edit);

        return edit;
    }

}
