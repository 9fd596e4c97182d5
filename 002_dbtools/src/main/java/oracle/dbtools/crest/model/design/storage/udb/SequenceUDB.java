/*
 * Holds the options of a UDB sequence: data type, start, increment, bounds, cycle, cache and
 * order, along with its owner and schema. String options are checked against the YES/NO and
 * data-type lists, through lazily built static sets, before they are stored, and values that fail
 * are dropped silently. The long name is qualified by the schema, and allowName uses that
 * qualified form to reject duplicates within the owning set.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageObjectDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;

public abstract class SequenceUDB extends AbstractStorageObjectDB2 {
    protected Owner owner;
    protected SchemaUDB schema;
    /**
     * Defaults to INTEGER; cycle and order default to NO, and cache to 20.
     */
    protected String datatype = DATA_TYPES[0];
    protected int startWith = 1;
    protected int incrementBy = 1;
    /**
     * Bounds are stored as free text, and setMaxValue and setMinValue accept any string, null
     * included.
     */
    protected String maxValue = "NO";
    protected String minValue = "NO";
    protected String cycle = YES_NO_STATES[1];
    protected int cache = 20;
    protected String order = YES_NO_STATES[1];
    
    // yesNo
    protected final static String[] YES_NO_STATES = { "YES", "NO" };
    private static Set yesNoSet = null;
    
    public final static String[] DATA_TYPES = {"INTEGER", "SMALLINT", "DECIMAL"};
    private static Set dataTypeSet = null;

    public final static String TYPE_NAME = "Sequence";

    @Override
	public String getObjectTypeName() {
		return TYPE_NAME;
	}
    
    public String getIDPrefix() {
        return TYPE_NAME;
    }
    
    public static String[] getYesNoChoices() {
        return YES_NO_STATES;
    }

    /**
     * Builds the shared set on first use. Any value not in YES_NO_STATES, null included, returns
     * false.
     */
    protected boolean checkYesNo(String yesNo) {
        if (yesNoSet == null) {
            yesNoSet = new HashSet();
            yesNoSet.addAll(Arrays.asList(getYesNoChoices()));
        }
        return yesNoSet.contains(yesNo);
    }
    
    public static String[] getDataTypes() {
        return DATA_TYPES;
    }

    protected boolean checkDataTypes(String dataType) {
        if (dataTypeSet == null) {
            dataTypeSet = new HashSet();
            dataTypeSet.addAll(Arrays.asList(getDataTypes()));
        }
        return dataTypeSet.contains(dataType);
    }
    
    public int getCache() {
        return cache;
    }

    /**
     * A value of 1 is ignored and the previous cache size is kept; any other value, zero or
     * negative included, is stored.
     */
    public void setCache(int c) {
        if (c != 1)
            this.cache = c;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String c) {
        if (checkYesNo(c))
            this.cycle = c;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String data) {
        if (checkDataTypes(data)) {
            datatype = data;
            this.fireDataFieldChange();
        }
    }

    public int getIncrementBy() {
        return incrementBy;
    }

    /**
     * Increments below 1 are ignored, so only positive steps can be set.
     */
    public void setIncrementBy(int incr) {
        if (incr >= 1)
            this.incrementBy = incr;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String msValue) {
        this.maxValue = msValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String mValue) {
        this.minValue = mValue;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String o) {
        if (checkYesNo(o)) {
            this.order = o;
            this.fireDataFieldChange();
        }
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner obj) {
        owner = obj;
        this.fireChange(ObjectChangeEvent.NAME_CHANGED);
    }
	
    public int getStartWith() {
        return startWith;
    }

    public void setStartWith(int startValue) {
        this.startWith = startValue;
    }
    
    public void setSchema(SchemaUDB obj) {
        schema = obj;
        this.fireDataFieldChange();
    }
    
    public SchemaUDB getSchema() {
        return schema;
    }
    
    /**
     * With a schema the name is qualified: schema S1 and sequence SEQ give "S1.SEQ". Without a
     * schema the inherited long name is used.
     */
    public String getLongName() {
        if (getSchema() != null)
            return new StringBuffer(getSchema().getName()).append('.').append(getName()).toString();
        else
            return super.getLongName();
    }
    
    /**
     * Accepts any name during loading or when the sequence belongs to no set. Otherwise a full
     * name is prefixed with the schema name, as in "S1.SEQ", and rejected if another object in the
     * set already has that long name. A short name is compared as given.
     */
    public boolean allowName(String name, boolean shortName) {
        if (getStorageDesign() != null && getStorageDesign().isLoading())
            return true;
        ModelObjectSet set = getObjectSet();
        if (set==null)
        	return true;
        String currName = name;
        if (!shortName && getSchema() != null)
            currName = new StringBuffer(getSchema().getName()).append('.').append(name).toString();
        return !set.containsLongName(this, currName);
    }

}
