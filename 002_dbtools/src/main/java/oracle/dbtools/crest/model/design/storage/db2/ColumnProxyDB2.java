/*
 * Holds the DB2 storage properties of one relational column: bit data, default handling, label,
 * program, size and frequency statistics, and an optional ColumnIdentityDB2. Numeric setters check
 * the value with the matching check method, and silently drop values out of range without firing a
 * change. getColno and getKeyseq find 1-based positions of the wrapped column in its table and in
 * its primary key. getDefaultValueConstant and changed() keep the default settings in step with
 * the column.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.swingui.editor.storage.db2.ColumnPropertyDialogDB2;

public class ColumnProxyDB2 extends ColumnProxy {

    private static String[] bitDataChoices = { "", "SBCS", "BIT", "MIXED" };
    /**
     * A static lookup set built from bitDataChoices the first time checkBitData is called, and
     * then shared by all instances.
     */
    private static Set bitDataChoicesSet = null;
    private String bitData = bitDataChoices[0];
    private boolean containDefault = false;      	

    private static String[] defaultValueChoices = { "", "constant", "USER", "CURRENT SQLID", "CAST FUNCTION" };
    private String defaultValue = defaultValueChoices[0];
    private String defaultConstant = "";

    private String label = "";
    private String program = "";
    private String constant = "";

    private float updatRatePercent = 0;
    private float averageLength = -1;
    private float growthPercent = 0;
    private long initial = 1;
    private long frequencyCount = 1;
    private float frequencyPercent = 0;
    protected ColumnIdentityDB2 identity = null;

    public ColumnProxyDB2(Column column, StorageDesign sd) {
        super(column, sd);
    }     

    public ColumnProxyDB2(Design design, String sqlName, String id, StorageDesign sd) {
        super(design, sqlName, id, sd);
	}

	public int getColno() {
		Column column = (Column) getObject();
		Table table = (Table) column.getContainer();
		// The position is 1-based, so the table's first column gives 1. getObject must be a Column
		// whose container is a Table.
		return table.getIndexOf(column) + 1;
	}
	
	public int getKeyseq() {
		Column column = (Column) getObject();
		KeyObject pk = column.getContainerWithKeyObject().getPK();
		// Returns 0 when there is no primary key or the column is not in it. Otherwise the
		// position is 1-based, so the second key column gives 2.
		if (pk == null || pk.getIndexOf(column) == -1) {
			return 0;
		} else {
			return pk.getIndexOf(column) + 1;
		}
	}        

    public static String[] getBitDataChoices() {
        return bitDataChoices;
    }

    protected boolean checkBitData(String value) {
        if (bitDataChoicesSet == null) {
            bitDataChoicesSet = new HashSet();
            bitDataChoicesSet.addAll(Arrays.asList(getBitDataChoices()));
        }
        // Values not in the list, including null, return false, so setBitData("CHAR") leaves
        // bitData unchanged and fires nothing.
        return bitDataChoicesSet.contains(value);
    }
    
    public void setBitData(String v) {
        if (checkBitData(v)) {
            bitData = v;
            this.fireDataFieldChange();
        }
    }

    public String getBitData() {
        return bitData;
    }

    public void setDefault(boolean v) {
        containDefault = v;
        this.fireDataFieldChange();
    }

    public boolean getDefault() {
        return containDefault;
    }

    public static String[] getDefaultValueChoices() {
        return defaultValueChoices;
    }
    
    public void setDefaultValue(String v) {
        defaultValue = v;
        this.fireDataFieldChange();
    }
    
    public void setDefaultValueConstant(String v) {
        defaultConstant = v;
        this.fireDataFieldChange();
    }

    public String getDefaultValueConstant() {
    	// If the constant is null or empty and the proxy is loaded, the getter copies the column's
    	// default value and fires a change. A read can therefore raise an event, and it does so on
    	// every call while the column's default is also empty.
    	if ((defaultConstant == null || "".equalsIgnoreCase(defaultConstant)) && isLoaded()) {
    		defaultConstant = getColumn().getDefaultValue();
    		this.fireDataFieldChange();
    	}
        return defaultConstant;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setLabel(String v) {
        label = v;
        this.fireDataFieldChange();
    }

    public String getLabel() {
        return label;
    }

    public void setProgram(String v) {
        program = v;
        this.fireDataFieldChange();
    }

    public String getProgram() {
        return program;
    }

    public void setConstant(String v) {
        constant = v;
        this.fireDataFieldChange();
    }

    public String getConstant() {
        return constant;
    }

    public boolean checkUpdateRatePercent(float value) {
        // The upper bound is exclusive: 9999.5 is accepted and 10000 is rejected.
        return value >= 0 && value < 10000;
    }
    
    public void setUpdateRatePercent(float v) {
    	if (checkUpdateRatePercent(v)) {
            updatRatePercent = v;
            this.fireDataFieldChange();
    	}
    }

    public float getUpdateRatePercent() {
        return updatRatePercent;
    }

    public boolean checkAverageLength(float value) {
    	// -1, the initial value, is accepted, and 32704 is inclusive.
    	return value >= -1 && value <= 32704;
    }

    public void setAverageLength(float v) {
    	if (checkAverageLength(v)) {
            averageLength = v;
            this.fireDataFieldChange();
    	}
    }

    public float getAverageLength() {
        return averageLength;
    }

    public boolean checkGrowthPercent(float value) {
        return value >= 0 && value <= 100;
    }
    
    public void setGrowthPercent(float v) {
    	if (checkGrowthPercent(v)) {
            growthPercent = v;
            this.fireDataFieldChange();
    	}
    }

    public float getGrowthPercent() {
        return growthPercent;
    }

    public boolean checkInitial(long value) {
    	// The bounds 1 to 4294967294 are inclusive and exceed the int range, which is why the
    	// field is a long.
    	return value >= 1 && value <= 4294967294L;
    }

    public void setInitial(long v) {
    	if (checkInitial(v)) {
            initial = v;
            this.fireDataFieldChange();
    	}
    }

    public long getInitial() {
        return initial;
    }

    public boolean checkFrequencyCount(long value) {
    	// Uses the same inclusive 1 to 4294967294 range as checkInitial.
    	return value >= 1 && value <= 4294967294L;
    }

    public void setFrequencyCount(long v) {
    	if (checkFrequencyCount(v)) {
            frequencyCount = v;
            this.fireDataFieldChange();
    	}
    }

    public long getFrequencyCount() {
        return frequencyCount;
    }

    public boolean checkFrequencyPercent(float value) {
        return value >= 0 && value <= 100;
    }
    
    public void setFrequencyPercent(float v) {
    	if (checkFrequencyPercent(v)) {
            frequencyPercent = v;
            this.fireDataFieldChange();
    	}
    }

    public float getFrequencyPercent() {
        return frequencyPercent;
    }	      

	public ColumnIdentityDB2 getColumnIdentity() {
		return identity;
	}
	
	public void setColumnIdentity(ColumnIdentityDB2 col) {		
		// While the storage design is loading, a null is ignored, so an identity that has already
		// been attached is not cleared. Outside loading, null detaches it.
		if (getStorageDesign().isLoading() 
				&& col == null) {
			return;
		}
		// Only a different reference is stored and fires a change, so setting the same identity
		// again does nothing.
		if (identity != col) {
			identity = col;
			this.fireDataFieldChange();
		}
	}

    public DistinctTypeDB2 getDistinctType() {
    	// 0: the column's type comes from a domain
    	if (getColumn().getUse() == 0) {
    		Domain dom = getColumn().getDomain();
    		// Finds the distinct type that matches the column's domain in the design's distinct
    		// type set; columns of any other use get null.
    		return ((AbstractStorageDesignDB2) this.getStorageDesign()).getDistinctTypeSet().getDistinctType(dom);
    	}
        return null;
    }

	@Override
	public String getDatatypeString() {
		Column column = getColumn();
		// OID and reference columns always report DECIMAL(31 , 0), whatever data type they hold.
		if (!column.isOid() && !column.isReference()) {
			return getDataType().toString();
		} else {
			return "DECIMAL(31 , 0)";
		}
	}

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.design.ModelObject#showPropertyDialog()
     */
    public void showPropertyDialog() {
    	// Opens the dialog only when none is visible for this proxy.
    	if (!isDialogVisible()) {
    		ColumnPropertyDialogDB2 dlg = new ColumnPropertyDialogDB2(getDesign().getAppView(), 
    				getStorageDesign(), this);
    		dlg.show();
    	}
    }       

    public void changed(DesignObject source, ObjectChangeEvent e) {
    	super.changed(source, e);
    	// Acts only on a use-default change coming from this proxy's own column, after the
    	// superclass has handled the event.
    	if (e.isType(ObjectChangeEvent.USE_DEFAULT_CHANGED) && source == getColumn()) {
    		this.setDefault(getColumn().getUsesDefaultValue());
    	}
    }
    
	public ColumnIdentityDB2 createColumnIdentity() {
		if (identity == null) {
			// Reuses any existing identity. This casts the storage design to StorageDesignDB2v80,
			// and it sets the field directly, so no change event is fired here, unlike in
			// setColumnIdentity.
			identity = ((StorageDesignDB2v80) getStorageDesign()).getColumnIdentitySet().createColumnIdentity();
		}
		return identity;
	}
	
	public void removeColumnIdentity() {		
		if (identity != null) {
			// remove(true) is called on the identity before the field is cleared; this method
			// fires no change event itself.
			identity.remove(true);
		}
		this.identity = null;		
	}
}
