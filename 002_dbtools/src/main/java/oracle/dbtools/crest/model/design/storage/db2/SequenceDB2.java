/*
 * Abstract base for a DB2 sequence: holds its numeric and YES/NO options with defaults, and each
 * setter filters invalid values and fires a data-field change. The owner is kept in an
 * OwnedObjectImpl created on first access and bound to the design's owner set, and allowName uses
 * it to test whether an owner-qualified name is unique in the containing set.
 * getPropertyWrapperList exposes the same getters and setters by name for property editing.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.propertymap.PropertiesPropagator;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

/**
 * DB2 Implements the handling of the sequence.
 * 
 */
public abstract class SequenceDB2 extends AbstractStorageObjectDB2 implements OwnedObject, PropertiesPropagator {

    public SequenceDB2() {

        super();
    }

    protected OwnedObjectImpl owner;

    /**
     * Defaults: INTEGER type, start 1, step 1, max and min "NO", cycle and order "NO" (index 1 of
     * YES_NO_STATES), cache 20.
     */
    protected String datatype = "INTEGER";
    protected int startWith = 1;
    protected int incrementBy = 1;
    protected String maxValue = "NO";
    protected String minValue = "NO";
    protected String cycle = SequenceDB2.YES_NO_STATES[1];
    protected int cache = 20;
    protected String order = SequenceDB2.YES_NO_STATES[1];

    /**
     * Static, so it is initialized before the instance defaults above that index into it.
     */
    protected static final String[] YES_NO_STATES = new String[] { "YES", "NO" };

    private static Set<String> yesNoSet = null;

    public static final String TYPE_NAME = "Sequence";

    /**
     * Returns the type of model object for this class instance.
     * 
     * @return The full name of the object type.
     */
    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return "Sequence";
    }

    public static String[] getYesNoChoices() {
        return YES_NO_STATES;
    }

    /**
     * The lookup set is built on first call and shared by all instances; matching is exact, so
     * "no" or null leaves the field unchanged.
     */
    protected boolean checkYesNo(String yes_noOption) {
        if (yesNoSet == null) {
            yesNoSet = new HashSet<String>();
            yesNoSet.addAll(Arrays.asList(getYesNoChoices()));
        }

        return yesNoSet.contains(yes_noOption);
    }

    public int getCache() {
        return cache;
    }

    public void setCache(int cache) {
        if (cache != 1) {
            this.cache = cache;
            fireDataFieldChange();
        }
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        if (checkYesNo(cycle)) {
            this.cycle = cycle;
            fireDataFieldChange();
        }
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        // Accepted without validation or an equality check, so every call fires a change.
        this.datatype = datatype;
        fireDataFieldChange();
    }

    public int getIncrementBy() {
        return incrementBy;
    }

    public void setIncrementBy(int incrementBy) {
        // Values below 1 are dropped silently, so a step of 0 or a negative step can never be
        // stored here.
        if (incrementBy < 1)
            return;
        if (this.incrementBy != incrementBy) {
            this.incrementBy = incrementBy;
            fireDataFieldChange();
        }
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        // Null is accepted, and because the equality check needs a non-null argument, setting null
        // fires a change every time.
        if (maxValue != null && maxValue.equals(this.maxValue)) {
            return;
        }
        this.maxValue = maxValue;
        fireDataFieldChange();
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        if (minValue != null && minValue.equals(this.minValue)) {
            return;
        }
        this.minValue = minValue;
        fireDataFieldChange();
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        if (checkYesNo(order)) {
            this.order = order;
            fireDataFieldChange();
        }
    }

    public void setOwner(Owner anOwner) {
        // Fires NAME_CHANGED on every call, even when the owner is the same; the owner takes part
        // in the qualified name that allowName checks.
        this.getOwnedObjectImpl().setOwner(anOwner);
        fireChange(ObjectChangeEvent.NAME_CHANGED);
    }

    public Owner getOwner() {
        return this.getOwnedObjectImpl().getOwner();
    }

    private OwnedObjectImpl getOwnedObjectImpl() {
        // Needs a storage design that is an AbstractStorageDesignDB2 on first call, since the
        // owner set is taken from it then and not refreshed afterwards.
        if (owner == null) {
            owner = new OwnedObjectImpl();
            owner.setOwnerSet(((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet());
        }
        return owner;
    }

    public boolean allowName(String aName, boolean ignoreOwner) {
        // Any name is allowed while loading and when the object is not in a set.
        if (getStorageDesign() != null && getStorageDesign().isLoading()) {
            return true;
        }
        ModelObjectSet aSet = getObjectSet();
        if (aSet == null) {
            return true;
        }
        String lName = aName;
        // Prefixes the owner's schema object name if it has one, else the owner's own name: owner
        // APP without a schema object and name SEQ1 give "APP.SEQ1", which is then looked up in
        // the set.
        if (!ignoreOwner && getOwner() != null && !getOwner().isNullInstance()) {
            Owner owner = getOwner();
            if (!owner.isNullInstance()) {
                if (owner.getSchemaObject() != null) {
                    lName = owner.getSchemaObject().getName() + '.' + lName;
                } else {
                    lName = owner.getName() + '.' + lName;
                }
            }
        }

        return !aSet.containsLongName(this, lName);
    }

    public int getStartWith() {
        return startWith;
    }

    public void setStartWith(int startWith) {
        if (this.startWith != startWith) {
            this.startWith = startWith;
            fireDataFieldChange();
        }

    }

    /**
     * Returns a list of property changes for this object. The proprties are
     * stored as PropertyWrapper elements.
     */
    private List propertyWrapperList = null;

    public List getPropertyWrapperList() {
        // Built once per instance; each entry pairs a display label and value type with getter and
        // setter names that match this class's methods, so renaming one of those methods means
        // updating its string here.
        if (propertyWrapperList == null) {
            propertyWrapperList = new ArrayList();
            propertyWrapperList.add(new PropertyWrapper("Owner", this, "getOwner", "setOwner", Owner.class));
            propertyWrapperList.add(new PropertyWrapper("Data Type", this, "getDatatype", "setDatatype", String.class));
            propertyWrapperList.add(new PropertyWrapper("Start with", this, "getStartWith", "setStartWith", int.class));
            propertyWrapperList
                    .add(new PropertyWrapper("Increment by", this, "getIncrementBy", "setIncrementBy", int.class));
            propertyWrapperList.add(new PropertyWrapper("Min Value", this, "getMinValue", "setMinValue", String.class));
            propertyWrapperList.add(new PropertyWrapper("Max Value", this, "getMaxValue", "setMaxValue", String.class));
            propertyWrapperList.add(new PropertyWrapper("Cycle", this, "getCycle", "setCycle", String.class));
            propertyWrapperList.add(new PropertyWrapper("Cache", this, "getCache", "setCache", int.class));
            propertyWrapperList.add(new PropertyWrapper("Order", this, "getOrder", "setOrder", String.class));

        }
        return propertyWrapperList;
    }

    public Icon getIcon() {
        // Looked up from the shared GUI configuration at size 16 on every call.
        return (javax.swing.Icon) GUIConfiguration.getInstance().getIcon("SEQUENCE_ICON", 16);
    }

}
