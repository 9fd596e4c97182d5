/*
 * Snapshots a column so that a deleted column can be rebuilt, and also snapshots the FK columns in
 * other tables that point at it. preserve copies the column into a detached backup and records its
 * object ID, table slot, key slots, mappings and FK delegates. When the column's table has PK or
 * unique keys, preserve also creates one FKColumnPreserver for each FK column mapped to this
 * column through those keys. Both restore methods replay these steps in the same order. They end
 * by restoring the nested FK column preservers, so referencing columns come back after the column
 * they depend on.
 */
package oracle.dbtools.crest.model.design.undo.relational;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;

/**
 * Preserves a column together with the FK columns that depend on it
 * through the table's primary and unique keys, so it can be restored.
 */
public class ColumnPreserver extends FKColumnPreserver {
	private Column column;
	private Column backup;
	private String id;
	private Table table;
	private int position;
	/**
	 * One {key index, position in key} pair for each key of the table that contains the column.
	 * These fields are separate from the private fields of the same names in FKColumnPreserver.
	 */
	private int[][] occurences;
	private KeyObject[] keys;
	private RelationalDesign phdes;
	/**
	 * Holds one FKColumnPreserver per referencing FK column. preserve fills it, and both restore
	 * methods replay it last.
	 */
	private List fk_col_preservers = new ArrayList();

	public ColumnPreserver(Column column) {
		// phdes must be set before preserve runs, because preserve builds the backup in this
		// design part and searches its FK associations.
		this.phdes = (RelationalDesign) column.getDesignPart();
		preserve(column);
	}

	@Override
	public void preserve(Column column) {
		this.column = column;
		backup = new Column(phdes);
		this.column.copy(backup);
		// The ID is kept apart and also stamped on the backup, so the restored column has its old
		// identity and table.getElementByID can find it.
		id = this.column.getObjectID();
		backup.setObjectID(id);
		position = this.column.getIndex();
		table = (Table) this.column.getContainerWithKeyObject();
		keys = table.getKeys();
		occurences = occursInCandidateKeys(keys, this.column);
		saveMappings(this.column, mappings);
		saveFKandDelegates(column, delegates);
		// Gathers only the PK and unique keys of the column's table. With none, no referencing FK
		// columns are saved.
		List uk_PKFor = getUK_PKFor(column);
		if (uk_PKFor.size() > 0) {
			List fKeysToListOfKeys = (List) phdes.getFKIndexAssociationSet().getFKeysToListOfKeys(uk_PKFor);
			for (Iterator iterator = fKeysToListOfKeys.iterator(); iterator.hasNext();) {
				FKIndexAssociation fk = (FKIndexAssociation) iterator.next();
				// Null when this FK maps none of its columns to the preserved column, and such FKs
				// are skipped.
				Column fkCol = fk.getColumnForDelegate(column);
				if (fkCol != null) {
					FKColumnPreserver colPreserver = new FKColumnPreserver();
					colPreserver.preserve(fkCol);
					fk_col_preservers.add(colPreserver);
				}
			}
		}
	}

	@Override
	public void restore(Column column) {
		// Writes the saved state onto the caller's column instead of looking one up, then puts it
		// back at its old table slot and key slots.
		backup.copy(column);
		column.setObjectID(id);
		table.moveToIndex(column, position);
		if (occurences != null) {
			insertInCandidateKeys(keys, column, occurences);
		}
		restoreMappings(mappings);
		restoreFKandDelegates(column, delegates);
		Iterator col_iter = fk_col_preservers.iterator();
		while (col_iter.hasNext()) {
    		FKColumnPreserver preserver = (FKColumnPreserver) col_iter.next();
    		preserver.restore();
		}
	}

    @Override
    public void restore() {
        // Reuses a column that still has the saved ID. Otherwise the original instance gets the ID
        // back and is re-added, so the same object returns.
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
        restoreFKandDelegates(localColumn, delegates);
        // Nested FK columns are restored only after this column is back in the table, since their
        // saved delegate IDs may name it.
        Iterator col_iter = fk_col_preservers.iterator();
        while (col_iter.hasNext()) {
            FKColumnPreserver preserver = (FKColumnPreserver) col_iter.next();
            preserver.restore();
        }
    }

    /*
     * Identify UK and PK for column 
     */
    private List  getUK_PKFor(Column column) {
        // Uses the column's own table and collects each key flagged PK or unique, in the table's
        // key order.
        Table table = (Table) column.getContainerWithKeyObject();
        List uk_pk_list = new ArrayList();
        KeyObject[] phKeys = table.getKeys();
        for (int i = 0; i < phKeys.length; i++) {
            if (phKeys[i].isPK() || phKeys[i].isUnique())    
                uk_pk_list.add(phKeys[i]);
        }
        return uk_pk_list;
    }   
}
