/*
 * Holds the settings of one DB2 identity column definition (generation mode, start value,
 * increment, minimum and maximum, cycle flag and cache size), and calls fireDataFieldChange after
 * each accepted setter call. copy() writes these settings into the identity of the same name in
 * another storage design, or into a new one created there. The link to a column is held in the
 * column field, which setColumn toggles.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;

public class ColumnIdentityDB2 extends AbstractStorageObjectDB2 {

	/**
	 * The two accepted generation modes, with index 0 as the default; getGenerateValues returns
	 * this same array, so a change to its elements affects every caller.
	 */
	protected static final String[] GENERATE = {"ALWAYS", "BY DEFAULT"};
	protected ColumnProxyDB2 column = null;
	protected String generate = GENERATE[0];
	protected String startWith = "1";
	protected int incrementBy = 1;
	protected String maxValue = "";
	protected String minValue = "";
	protected boolean cycle = false;
	protected int cache = 20;
	public static final String TYPE_NAME = "ColumnIdentity";

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.design.ModelObject#getObjectTypeName()
     */
    public String getObjectTypeName() {
        return TYPE_NAME;
    }

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.storage.db2.AbstractStorageObjectDB2#getIDPrefix()
	 */
	public String getIDPrefix() {
		return "CI";
	}

	public ColumnProxyDB2 getColumn() {
		return column;
	}
	
	// Setting the same column again clears it
	public void setColumn(ColumnProxyDB2 col) {		
		// A change is fired in both branches, so a call that clears the column also notifies.
		if (column == col) {
			column = null;
		} else {
			column = col;
		}
		this.fireDataFieldChange();		
	}

	public String getGenerate() {
		return generate;
	}
	
	public void setGenerate(String v) {		
		generate = v;
		this.fireDataFieldChange();		
	}

	public String getStartWith() {
		return startWith;
	}

	public void setStartWith(String i) {		
		startWith = i;
		this.fireDataFieldChange();
	}

	public int getIncrementBy() {
		return incrementBy;
	}

	public void setIncrementBy(int i) {
		incrementBy = i;
		this.fireDataFieldChange();
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String m) {		
		maxValue = m;
		this.fireDataFieldChange();
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String m) {		
		minValue = m;
		this.fireDataFieldChange();
	}

	public boolean isCycle() {
		return cycle;
	}

	public void setCycle(boolean b) {		
		cycle = b;
		this.fireDataFieldChange();
	}
	
	public int getCache() {
		return cache;
	}

	public void setCache(int i) {
		// A value of 1 is dropped with no store and no event. For example, if cache is 20,
		// setCache(1) leaves it at 20, while setCache(50) stores 50.
		if (i != 1) {
			cache = i;
			this.fireDataFieldChange();
		}
	}

	public static String[] getGenerateValues() {
		return GENERATE;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.ModelObject#showPropertyDialog()
	 */
	public void showPropertyDialog() {
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.storage.StorageObject#copy(oracle.dbtools.crest.model.design.storage.StorageDesign)
	 */
	public void copy(StorageDesign src) {
		ColumnIdentityDB2 obj = null;
		// Finds the target by this object's name in the source design's identity set; src must be
		// an AbstractStorageDesignDB2 or the cast throws.
		StorageObject sobj = (StorageObject) ((AbstractStorageDesignDB2) src)
				.getColumnIdentitySet().getByName(getName());
		if (sobj != null) {
			// A match is reused only when this object is not raw; a raw object with a match leaves
			// obj null, so nothing is copied.
			if (!isRawObject()) {
				obj = (ColumnIdentityDB2) sobj;
			}
		} else {
			obj = ((AbstractStorageDesignDB2) src).getColumnIdentitySet()
					.createColumnIdentity();
		}

			if (obj != null) {
				obj.setName(this.getName());
				obj.setGenerate(this.getGenerate());
				obj.setStartWith(this.getStartWith());
				obj.setIncrementBy(this.getIncrementBy());
				obj.setCache(this.getCache());
				obj.setCycle(this.isCycle());
				obj.setMinValue(this.getMinValue());
				obj.setMaxValue(this.getMaxValue());
				// Marks the target as non-raw once the values have been copied.
				obj.setRawObject(false);		
			}
	}
}
