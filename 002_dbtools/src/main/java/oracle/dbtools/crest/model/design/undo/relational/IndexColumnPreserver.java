/*
 * Lets a column that was dropped from an index be put back. The constructor records the index ID
 * and owning table, then preserve notes the column's ID, slot and sort order. For PK or unique
 * indexes, preserve also snapshots each FK column mapped to this column. restore re-finds the
 * index and column by ID, re-adds the column to the index only if it is missing, and resets its
 * slot and sort order. It then restores the saved FK columns. The column must still be in the
 * table, and restore throws otherwise.
 */
package oracle.dbtools.crest.model.design.undo.relational;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;

/**
 * Preserves a column's membership, position and sort order in an index,
 * together with the FK columns depending on it, so it can be restored.
 */
public class IndexColumnPreserver {
	private Column column;
	private String id;
	private String ind_id;
	private Table table;
	/**
	 * Zero-based slot in the index at preserve time.
	 */
	private int position;	
	private RelationalDesign phdes;
	private List fk_col_preservers = new ArrayList();
	private Index index;
	private String sortOrder;
	
	public IndexColumnPreserver(Index index, Column column) {
		this.phdes = (RelationalDesign) column.getDesignPart();
		this.index = index;
		this.ind_id = index.getObjectID();
		this.table = (Table) index.getContainerWithKeyObject();
		preserve(column);
	}

	private void preserve(Column column) {
		this.column = column;
		this.id = this.column.getObjectID();
		this.position = this.index.getIndexOf(column);
		this.sortOrder = this.index.getColumnSortOrder(column);
		if (index.isPK() || index.isUnique()) {
			// Only PK and unique indexes are searched for referencing FKs. For other indexes
			// fk_col_preservers stays empty.
			Collection associations = (Collection) phdes.getFKIndexAssociationSet().getAssociationsWith(index);
			for (Iterator iterator = associations.iterator(); iterator.hasNext();) {
				FKIndexAssociation fk = (FKIndexAssociation) iterator.next();
				Column fkCol = fk.getColumnForDelegate(column);
				if (fkCol != null) {
					FKColumnPreserver colPreserver = new FKColumnPreserver();
					colPreserver.preserve(fkCol);
					fk_col_preservers.add(colPreserver);
				}
			}
		}
	}

	public void restore() {
	    // The index is re-found by ID because the instance may have changed since preserve. A
	    // missing index throws and is not recreated.
	    Index localIndex = (Index)table.getKeySet().getObjectByID(ind_id);
	    if (localIndex == null){
	        throw new RuntimeException("IndexColumnPreserver.restore() - Index "+this.index.getName()+" cannot be found in Table "+ table.getName());
	    }
	    this.index = localIndex;
	    Column localColumn = (Column) table.getElementByID(id);
		if (localColumn == null) {
            throw new RuntimeException("IndexColumnPreserver.restore() - Column "+this.column.getLongName()+" cannot be restored in Index "+ this.index.getName());
		}		
        // If the column is still in the index, only its slot and sort order are reset, so it is
        // not added twice.
        Column element = (Column) index.getElementByID(id);
        if(element == null) {
            try {
                // Propagation is off only around the add, and finally turns it back on even if add
                // throws.
                index.getDesign().setPropagatePKChahges(false);
                index.add(localColumn);
            } finally {
                index.getDesign().setPropagatePKChahges(true);
            }
            element = localColumn;
        }
		// For example, with saved position 1 and index (A, C), re-adding B gives (A, B, C).
		index.moveToIndex(element, position);
		index.setColumnSortOrder(element, this.sortOrder);
		Iterator col_iter = fk_col_preservers.iterator();
		while (col_iter.hasNext()) {
    		FKColumnPreserver preserver = (FKColumnPreserver) col_iter.next();
    		preserver.restore();
		}
	}

}
