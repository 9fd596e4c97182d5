/*
 * Snapshots a column so that it can be rebuilt after deletion. preserve must run before either
 * restore method, since both read only the fields it sets. restore(Column) writes the saved state
 * onto a column the caller supplies. restore() finds the column by its saved ID or re-adds the
 * original instance. The static helpers save FK and delegate links as object IDs and replay them
 * by ID, so they work with whichever instances exist at restore time.
 */
package oracle.dbtools.crest.model.design.undo.relational;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;

/**
 * Preserves a column's state, its position in the table and candidate keys,
 * its mappings and its FK delegates so that it can be restored.
 */
public class FKColumnPreserver {
    private Column column;
    private Column backup;
    private String id;
    private Table table;
    private int position;
    /**
     * Rows of {key index, position in that key}. occursInCandidateKeys returns an empty array, not
     * null, when the column is in no key.
     */
    private int[][] occurences;
    /**
     * occurences indexes into this exact array captured at preserve time, not into the table's
     * current keys.
     */
    private KeyObject[] keys;
    /**
     * DelegateHolder records holding the FK ID and delegate column ID of each link.
     */
    List delegates = new ArrayList();
    /**
     * ColumnMappingWr entries. The field is protected so subclasses can pass it to saveMappings
     * and restoreMappings.
     */
    protected List mappings = new ArrayList();

    public void preserve(Column column) {
        this.column = column;
        // The backup belongs to the same design part, but it is not added to any table here.
        backup = new Column(column.getDesignPart());
        this.column.copy(backup);
        id = this.column.getObjectID();
        backup.setObjectID(id);
        position = this.column.getIndex();
        table = (Table) this.column.getContainerWithKeyObject();
        keys = table.getKeys();
        occurences = occursInCandidateKeys(keys, this.column);
        saveMappings(this.column, mappings);

        FKColumnPreserver.saveFKandDelegates(column, delegates);
    }

    public void restore(Column column) {
        backup.copy(column);
        column.setObjectID(id);
        // The table slot is restored before key membership, and key slots are reapplied only when
        // occurences is non-null.
        table.moveToIndex(column, position);
        if (occurences != null) {
            insertInCandidateKeys(keys, column, occurences);
        }
        restoreMappings(mappings);
        FKColumnPreserver.restoreFKandDelegates(column, delegates);
    }

    public void restore() {
        // The column is looked up by ID, so a column re-added by some other step is reused rather
        // than added twice.
        Column localColumn = (Column) table.getElementByID(id);
        if (localColumn == null) {
            localColumn = column;
            column.setObjectID(id);
            table.add(localColumn);
        }
        backup.copy(localColumn);
        table.moveToIndex(localColumn, position);
        if (occurences != null) {
            insertInCandidateKeys(keys, localColumn, occurences);
        }
        restoreMappings(mappings);
        FKColumnPreserver.restoreFKandDelegates(localColumn, delegates);
    }

    /*
     * Computes an array for each candidate key the column participates in 
     * The array contains
     *   index of the candidate key to which the column belongs
     *   index of the column in the candidate key     
     */
    protected int[][] occursInCandidateKeys(KeyObject[] keys, Column column) {
        // For example, with keys [PK(ID), UK(CODE, ID)] and column ID, the result is
        // {{0,0},{1,1}}.
        List positions = new ArrayList();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].contains(column)) {
                positions.add(new int[] { i, keys[i].getIndexOf(column) });
            }
        }
        return (int[][]) positions.toArray(new int[positions.size()][]);
    }

    protected void insertInCandidateKeys(KeyObject[] keys, Column column, int[][] occurences) {
        for (int i = 0; i < occurences.length; i++) {
            int[] pos = occurences[i];
            // Each entry adds the column to its key and then moves it to the saved slot. Entry
            // {1,1} makes it the second column of key 1. Entries are applied in ascending key
            // order.
            keys[pos[0]].add(column);
            keys[pos[0]].moveToIndex(column, pos[1]);
        }
    }

    public static void saveFKandDelegates(Column column, List destination) {
        List holders = column.getAllDelegatesAndFK();
        for (Iterator iterator = holders.iterator(); iterator.hasNext();) {
            Column.FK_And_Delegate_Holder fk_Delegate = (Column.FK_And_Delegate_Holder) iterator.next();
            // Only the IDs are stored, not object references, so a replay can match FKs and
            // delegates that have since been recreated.
            Column.DelegateHolder newHolder = column.new DelegateHolder();
            newHolder.fkid = fk_Delegate.fk.getObjectID();
            newHolder.delegateID = fk_Delegate.delegateColumn.getObjectID();
            destination.add(newHolder);
        }
    }

    public static void restoreFKandDelegates(Column column, List fkAndDelegates) {
        Iterator iterator = fkAndDelegates.iterator();
        while (iterator.hasNext()) {
            Column.DelegateHolder delegateHolder = (Column.DelegateHolder) iterator.next();
            // Links are re-added by ID in the order they were saved.
            column.addFKAssociation(delegateHolder.delegateID, delegateHolder.fkid);
        }
    }

    public void saveMappings(Column column, List mappingList) {
        // Each call appends one wrapper holding the column, its table and the column's current
        // mappings, with the collector created if needed.
        ColumnMappingWr wr = new ColumnMappingWr();
        wr.object = column;
        wr.table = (Table) column.getContainerWithKeyObject();
        mappingList.add(wr);
        wr.mappings.addAll(column.getDesign().getExtendedMap().getOrCreateCollector(column).getAllMappings());
    }

    public void restoreMappings(List mappingList) {
        Iterator iter = mappingList.iterator();
        while (iter.hasNext()) {
            ColumnMappingWr wr = (ColumnMappingWr) iter.next();
            Iterator map_iter = wr.mappings.iterator();
            while (map_iter.hasNext()) {
                XtdMapping mapping = (XtdMapping) map_iter.next();
                // Only mappings whose deleted ID equals the column's ID are restored. The others
                // in the list are skipped.
                if (wr.object.getObjectID().equals(mapping.getDeletedID())) {
                    // Prefers the instance now in the table with that ID, so the mapping attaches
                    // to the live column and not to a stale one.
                    Column l_obj = (Column) wr.table.getLocalObject(wr.object.getObjectID());
                    if (l_obj != null) {
                        wr.object = l_obj;
                    }
                    wr.object.getDesign().getExtendedMap().restoreDeletedMapping(mapping, wr.object);
                }
            }
        }
    }

    /**
     * saveMappings fills this wrapper, and restoreMappings may swap object for the live column
     * before restoring.
     */
    public class ColumnMappingWr {
        public List mappings = new ArrayList();
        Column object;
        Table table;
    }

}
