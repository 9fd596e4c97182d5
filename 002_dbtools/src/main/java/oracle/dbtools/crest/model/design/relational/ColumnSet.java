/*
 * Holds a design part's columns, turning on name variants with an empty separator and taking the
 * default name prefix from the "default column name" preference.
 */
package oracle.dbtools.crest.model.design.relational;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class ColumnSet extends DesignObjectSet {
	public final static Object[] PROTOTYPE_ARRAY = new Column[0];

	public ColumnSet(DesignPart designPart) {
		super(designPart);
		setCreateNameVariants(true);
	}

	@Override
	protected Object[] getProtoTypeArray() {
		return PROTOTYPE_ARRAY;
	}

	@Override
	protected String getDefaultNamePrefix() {
		return getPreference("default column name");		
	}

	@Override
	protected String getVariantSeparator() {
		return "";
	}
	
	/**
	 * Linear case-insensitive scan: "ID" matches a column named "id", and a null name gives false.
	 */
	public boolean containsColumn(String name) {
		for (Iterator iterator = iterator(); iterator.hasNext();) {
			Column column = (Column) iterator.next();
			if (column.getName().equalsIgnoreCase(name))
				return true;
		}
		return false;
	}
}
