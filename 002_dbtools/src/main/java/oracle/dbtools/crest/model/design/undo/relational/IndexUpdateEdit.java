/*
 * Undo record for editing an index's columns and state from an IndexMemento. The constructor
 * compares the index's current columns with the memento. Columns missing from the memento are
 * queued for removal, each with an IndexColumnPreserver, and memento columns missing from the
 * index are queued for addition. When a non-PK index becomes a primary constraint, each optional
 * FK on its columns is made mandatory through a nested FKUpdateEdit. applyUpdates and
 * restoreObject re-find the index by its saved ID, apply the column changes forward or backward,
 * reset the index from the new or old memento, and run or undo the nested FK edits.
 */
package oracle.dbtools.crest.model.design.undo.relational;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.UpdateDO_Edit;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * This is a class which represents a save point for undo/redo for an Index update
 * @see UpdateDO_Edit
 *
 */
public class IndexUpdateEdit extends UpdateDO_Edit {
		
	private IndexMemento oldmem;
	private IndexMemento newmem;
	private Index index;
    /**
     * Stays true until the first applyUpdates. The first run applies each nested FK edit, and
     * later runs redo them.
     */
    private boolean first = true;
	private List fkedits = new ArrayList();
	private List newColumns = new ArrayList();
	private List toremoveCols = new ArrayList();
	private List preservers = new ArrayList();
	/**
	 * Copy of the memento's column wrappers, in memento order.
	 */
	private List columns = new ArrayList();
	private List old_order = new ArrayList();
	private Table table;
	private String index_id;
	
	public IndexUpdateEdit(Index index, IndexMemento mem) {
		super(index);
		this.index = index;
		DesignPartView dpv = index.getDesignPart().getMainView();

		// oldmem is read from the index before any change, and newmem copies the caller's target
		// state.
		oldmem = index.getIndexMemento();
		newmem = new IndexMemento(index);
		mem.copyto(newmem);
		index_id = this.index.getObjectID();
		for (Object obj : index.getElementsCollection()) {
			Column col = (Column)obj;
			// For example, with index (A, B) and memento (B, C), A is queued for removal with a
			// preserver, the next loop queues C as new, and B is left alone.
			if (getColWr(mem.columns, col.getObjectID()) == null) {
				toremoveCols.add(col.getObjectID());
				IndexColumnPreserver preserver = new IndexColumnPreserver(index, col);
				preservers.add(preserver);
			}
			IndexMemento.ColWr column = mem.new ColWr();
			column.col_id = col.getObjectID();
			column.sort_order = this.index.getColumnSortOrder(col);
		}
		for (IndexMemento.ColWr column : (List<IndexMemento.ColWr>) mem.columns) {
			columns.add(column);
			Column col = (Column) index.getElementByID(column.col_id);
			// Only memento columns not yet in the index become new columns.
			if (col == null) {
				newColumns.add(column);
			}
		}
		table = (Table) index.getContainerWithKeyObject();

		// The FK cascade runs only when a non-PK index is being turned into a primary constraint
		// and one of its columns is in an optional FK. The state string is compared ignoring case.
		if (!this.index.isPK()
				&& "Primary Constraint".equalsIgnoreCase(mem.index_state)
				&& this.index.hasColumnInOptionalFK()) {
			for (IndexMemento.ColWr wr : (List<IndexMemento.ColWr>) mem.columns) {
				// Columns are resolved in the table, and one that is no longer there is skipped.
				Column column = (Column)table.getElementByID(wr.col_id);
				if (column == null) {
					// already removed
				} else {
					List allFKs = column.getAllFKs();
					for (Iterator iterator = allFKs.iterator(); iterator.hasNext();) {
						FKIndexAssociation fk = (FKIndexAssociation) iterator.next();
						if (!fk.isMandatory()){
							FKIndexAssociation.FKMemento fkmem = fk.getFKMemento(dpv);
							fkmem.mandatory = true;
							FKUpdateEdit fkedit = new FKUpdateEdit(fk, fkmem);
							fkedit.end();
							fkedits.add(fkedit);
						}
					}
				}
			}
		}
	}

	@Override
	public void applyUpdates() {	
		// OID maybe altered while this edit is on the stack, it's therfore not enough to store the instance reference.
		Index n_index = null;
		if (index_id != null) {
			n_index = (Index)table.getKeySet().getObjectByID(index_id);
		}
		if (n_index != null) {
			index = n_index;
		}
		
		// remove columns
		for (String toremove : (List<String>)toremoveCols) {
			Column col = (Column) index.getElementByID(toremove);
			if (col != null) {
				index.remove(col);
			}
		}
		// add new columns
		for (IndexMemento.ColWr colwr : (List<IndexMemento.ColWr>)newColumns) {
			// New columns are resolved from the table by ID, and ones no longer in the table are
			// not added.
			Column col = (Column) table.getElementByID(colwr.col_id);
			if (col != null) {
				index.add(col);
				index.setColumnSortOrder(col, colwr.sort_order);
			}
		}
		if (index != null) {
			index.restoreFromMemento(newmem);
		}
		for (FKUpdateEdit fk : (List<FKUpdateEdit>) fkedits) {
			if (first) {
				fk.applyUpdates();
			} else {
				fk.redo();
			}
		}
        first = false;
	}

	@Override
	protected void restoreObject() {

		// OID maybe altered while this edit is on the stack, it's therfore not enough to store the instance reference.
		// reset index reference if the object has changed.
		Index n_index = (Index)table.getKeySet().getObjectByID(index_id);
		if (n_index != null) {
			index = n_index;
		}

		// remove new columns
		for (IndexMemento.ColWr colwr : (List<IndexMemento.ColWr>)newColumns) {
			Column col = (Column) index.getElementByID(colwr.col_id);
			if (col != null) {
				index.remove(col);
			}
		}
		// restore removed columns
		for (IndexColumnPreserver preserver : (List<IndexColumnPreserver>) preservers) {
			preserver.restore();
		}
		index.restoreFromMemento(oldmem);
		for (FKUpdateEdit fk : (List<FKUpdateEdit>) fkedits) {
			fk.undo();
		}
	}
	
    private void sortColumns(Index phIndex, List colWrs) {        
        int pos = 0;
        for (Object object : colWrs) {
            IndexMemento.ColWr wr = (IndexMemento.ColWr)object;
            Column col = (Column) phIndex.getElementByID(wr.col_id);
            if (col != null) {
                phIndex.setColumnSortOrder(col, wr.sort_order);
                phIndex.moveToIndex(col, pos);
                pos++;                                
            }
        }
    }

	/**
	 * Linear search by column ID that returns the first match, or null when the ID is absent.
	 */
	private IndexMemento.ColWr getColWr(List columns, String col_id) {
		for (Object object : columns) {
			IndexMemento.ColWr wr = (IndexMemento.ColWr)object;
			if (wr.col_id.equals(col_id)) {
				return wr;
			}
		}
		return null;
	}


}
