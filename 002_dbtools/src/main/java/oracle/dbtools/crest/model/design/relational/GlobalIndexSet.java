/*
 * Design-wide set of all indexes across the tables of a table set, with lookup by schema and name.
 */
package oracle.dbtools.crest.model.design.relational;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.GlobalKeyObjectSet;

public class GlobalIndexSet extends GlobalKeyObjectSet {
	
	private static final Object[] PROTOARRAY = IndexSet.PROTOARRAY;

	/**
	 *  Constructs an index set to be used globally
	 */
	public GlobalIndexSet(TableSet tableSet) {
		super(tableSet);
		setDesignPart(tableSet.getDesignPart());
	}

	public Object[] getProtoTypeArray() {
		return PROTOARRAY;		
	}
	
	public String getDefaultNamePrefix() { 
		return "IDX"; 
	}

	public Object getParent() {
		return getDesignPart();	
	}
		
	public String toString() {
		return "All Indices";	
	}
	
	/**
	 * Trims the index name and matches names and schema ignoring case; indexes with no schema
	 * object are skipped, the first match is returned, and a null name gives null.
	 */
	public ModelObject getBySchemaAndName(String schName, String indName) {
		if(indName!=null) {
			indName = indName.trim();
			for (Iterator i = elements.iterator(); i.hasNext();) {
				Index index = (Index)i.next();
				if(index.getName()!=null && index.getName().trim().equalsIgnoreCase(indName)) {
					SchemaObject so = index.getSchemaObject();
					if(so!=null && so.getName().equalsIgnoreCase(schName)) return index;
				}
			}
		}
		return null;
	}
}
