/*
 * Records an index's properties and its ordered column list as plain fields, with each column kept
 * as its object id and sort order rather than the Column itself. The constructor reads everything
 * from a live index. copyto writes the stored values into another memento. contains, get, remove
 * and add edit the column list by matching column object ids, and add reads the sort order from
 * the index captured at construction.
 */
package oracle.dbtools.crest.model.design.undo.relational.memento;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;

public class IndexMemento   {

	public String comments = "";//$NON-NLS-1$
	public String notes = "";//$NON-NLS-1$
	public String comments_in_rdbms;
	public String name;
	public String id;
	public boolean generate_in_DDL;
	public Table table;
	public Index index;
	public List<ColWr> columns = new ArrayList<ColWr>();
	public boolean spatial;
	public boolean engineer;
	public String expression = "";//$NON-NLS-1$
	public String index_state;
	public String  is_geodetic;
	public String layer_type;
	public SchemaObject schemaObject;
	public  int dimensionsNumber = 2;
	public boolean isOidKey = false;

	public IndexMemento(Index index) {
		this.index = index;
		this.name = index.getName();
		this.id = index.getObjectID();
		this.comments = index.getComment();
		this.comments_in_rdbms = index.getCommentInRDBMS();
		this.notes = index.getNotes();
		this.generate_in_DDL = index.isMarkedGenerate();
		// The index's container is cast to Table, so a container of any other type makes the
		// constructor throw ClassCastException.
		this.table = (Table) index.getContainerWithKeyObject();
		this.spatial = index.isSpatialIndex();
		this.engineer = index.getShouldEngineer();
		this.index_state = index.getIndexState();
		this.schemaObject = index.getSchemaObject();
		this.expression = index.getIndexExpression();
		this.is_geodetic = index.getGeodetic();
		this.layer_type = index.getLayerType();
		this.dimensionsNumber =	index.getDimensionsNumber();
		this.isOidKey = index.isOidKey();
		// TODO what about the a Table's BasicAlternateKey or UniqueKey

		for (Column col : (Collection<Column>) index.getElementsCollection()) {
			ColWr cw = new ColWr(); 
			cw.col_id = ((Column)col).getObjectID();
			cw.sort_order = index.getColumnSortOrder((Column) col);
			
			columns.add(cw);
		}
	}

	/**
	 * Copies these values into the given memento, replacing its columns.
	 * @param index the memento to copy into
	 */
	public void copyto(IndexMemento index) {
		index.name = name;
		index.id = id;
		index.comments = comments;
		index.comments_in_rdbms = comments_in_rdbms;
		index.notes = notes;
		index.generate_in_DDL = generate_in_DDL;
		index.spatial = spatial;
		index.engineer = engineer;
		index.index_state = index_state;
		index.schemaObject = schemaObject;
		index.expression = expression;
		index.is_geodetic = is_geodetic;
		index.layer_type = layer_type;
		index.dimensionsNumber =	dimensionsNumber;
		index.isOidKey = isOidKey;
		// TODO what about the a Table's BasicAlternateKey or UniqueKey


		index.columns.clear();
		for (ColWr colWr : columns) {
			ColWr cw = new ColWr(); 
			cw.col_id = colWr.col_id;
			cw.sort_order = colWr.sort_order;
			index.columns.add(cw);
		}

	}

	
	/**
	 * Matching is by object id, not identity, so a different Column object with the same id counts
	 * as contained.
	 */
	public boolean contains(Column col) {
		return get(col)!=null;
	}
	
	/**
	 * Linear scan that returns the first entry whose id equals the column's id, or null when none
	 * matches.
	 */
	public ColWr get(Column colw) {
		String id = colw.getObjectID();
		for (ColWr colWr : columns) {
			if (colWr.col_id.equals(id)) {
				return colWr;
			}
		}
		return null;
	}
	/**
	 * When the column is absent, get returns null and the list is left unchanged, because add and
	 * the constructor never insert null entries; only the first matching entry is removed.
	 */
	public void remove(Column col) {
		columns.remove(get(col));
	}

	/**
	 * Appends without checking for an existing entry, so adding the same column twice gives two
	 * entries.
	 */
	public void add(Column col) {
		columns.add(new ColWr(col.getObjectID(),index.getColumnSortOrder(col)));
		
	}
	
	

	/**
	 * Non-static inner class, so every ColWr holds a reference to the memento that created it.
	 */
	public class ColWr{
		public String col_id;
		public String sort_order;
		
		public ColWr() {
			
		}
		public ColWr(String col_id, String sort_order) {
			super();
			this.col_id = col_id;
			this.sort_order = sort_order;
		}

		
	}
}
