/*
 * Models a sequence in a version-specific storage design and adds a YES/NO "used by public" flag
 * to the inherited sequence settings. The setter checks each flag value against a fixed list of
 * choices before it stores the value and fires a data-field change. A list of property wrappers,
 * built on first use, pairs display labels with getter and setter names for generic property
 * editing. copy moves every setting, plus schema and owner, into the sequence of the same name in
 * another design.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.SequenceUDB;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.udb.v81.SequencePropertyDialogUDBv81;
import oracle.dbtools.crest.util.propertymap.PropertiesPropagator;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

public class SequenceUDBv81 extends SequenceUDB implements PropertiesPropagator {
    /**
     * Starts as NO. Only values that checkYesNo accepts replace it, so this private field always
     * holds YES or NO.
     */
    private String usedByPublic = NO;

    public static final String YES = "YES";
    public static final String NO = "NO";
    /**
     * Shared array returned by getYesNoChoices. Its entries fill the lookup set in checkYesNo, so
     * they decide which flag values are accepted.
     */
    public static final String[] YES_NO_STATES = {YES, NO};
    /**
     * Built on the first checkYesNo call and shared by every instance after that.
     */
    private static Set yesNoSet = null;

    public SequenceUDBv81() {
        super();
    }

    public static String[] getYesNoChoices() {
        return YES_NO_STATES;
    }

    /**
     * Returns true only for an exact, case-sensitive match with an entry of getYesNoChoices. For
     * example, "yes" or null gives false.
     */
    protected boolean checkYesNo(String setString) {
        if (yesNoSet == null) {
            yesNoSet = new HashSet();
            yesNoSet.addAll(Arrays.asList((Object[])getYesNoChoices()));
        }
        return yesNoSet.contains(setString);
    }

    public String getUsedByPublic() {
        return usedByPublic;
    }

    public void setUsedByPublic(String s) {
        // A value that is not accepted leaves the flag unchanged and fires no change event, and no
        // error is raised.
        if (checkYesNo(s)) {
            usedByPublic = s;
            fireDataFieldChange();
        }
    }

    public void showPropertyDialog() {
        // Opens the editor only when isDialogVisible reports false, so repeated requests do not
        // stack dialogs.
        if (!isDialogVisible()) {
            new SequencePropertyDialogUDBv81(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }

    /**
     * Cached after first use. Every wrapper refers to this instance, so the list belongs to this
     * object alone.
     */
    private List propertyWrapperList = null;

    public List getPropertyWrapperList() {
        // Each wrapper names a getter and a setter by string, along with the value type, so these
        // strings must stay in step with the accessors they name. For example, "Used By Public"
        // routes to setUsedByPublic, so the YES/NO check still applies to edits.
        if (propertyWrapperList == null) {
            propertyWrapperList = new ArrayList();
            propertyWrapperList.add(new PropertyWrapper("Schema", this, "getSchema", "setSchema", SchemaUDB.class));
            propertyWrapperList.add(new PropertyWrapper("DataType", this, "getDatatype", "setDatatype", String.class));
            propertyWrapperList.add(new PropertyWrapper("Start with", this, "getStartWith", "setStartWith", int.class));
            propertyWrapperList.add(new PropertyWrapper("Increment By", this, "getIncrementBy", "setIncrementBy", int.class));
            propertyWrapperList.add(new PropertyWrapper("Min Value", this, "getMinValue", "setMinValue", String.class));
            propertyWrapperList.add(new PropertyWrapper("Max Value", this, "getMaxValue", "setMaxValue", String.class));
            propertyWrapperList.add(new PropertyWrapper("Cycle", this, "getCycle", "setCycle", String.class));
            propertyWrapperList.add(new PropertyWrapper("Cache", this, "getCache", "setCache", int.class));
            propertyWrapperList.add(new PropertyWrapper("Order", this, "getOrder", "setOrder", String.class));
            propertyWrapperList.add(new PropertyWrapper("Used By Public", this, "getUsedByPublic", "setUsedByPublic", String.class));
        }
        return propertyWrapperList;
    }

    /**
     * Copies this sequence into the target design by name. An existing sequence is overwritten
     * only when this one is not raw. A missing one is created. An existing one is left alone when
     * this one is raw.
     */
    public void copy(StorageDesign design) {
        SequenceUDBv81 sq = null;
        // The lookup is by name only. The casts expect the target to be a StorageDesignUDBv81 that
        // holds sequences of this class; any other design type throws ClassCastException.
        StorageObject existingSequence = (StorageObject) ((StorageDesignUDBv81)design).getSequenceSet().getByName(getName());
        if (existingSequence != null) {
            if (!isRawObject()) {
                sq = (SequenceUDBv81)existingSequence;
            }
        } else {
            sq = (SequenceUDBv81)((StorageDesignUDBv81)design).getSequenceSet().createSequence();
        }
        if (sq != null) {
            sq.setName(getName());
            // A schema missing from the target is created under the same name and marked raw. In
            // both branches the copy takes that schema's owner.
            if (getSchema() != null) {
                SchemaUDBv81 sch = (SchemaUDBv81)((StorageDesignUDBv81)design).getSchemaSet().getByName(getSchema().getName());
                if (sch == null) {
                    sch = (SchemaUDBv81)((StorageDesignUDBv81)design).getSchemaSet().createSchema();
                    sch.setName(getSchema().getName());
                    sch.setRawObject(true);
                    sq.setSchema(sch);
                    sq.setOwner(sch.getOwner());
                } else {
                    sq.setSchema(sch);
                    sq.setOwner(sch.getOwner());
                }
            }

            // The remaining settings are copied as they are. The used-by-public value goes through
            // the same YES/NO check as any other set call.
            sq.setDatatype(getDatatype());
            sq.setStartWith(getStartWith());
            sq.setIncrementBy(getIncrementBy());
            sq.setMinValue(getMinValue());
            sq.setMaxValue(getMaxValue());
            sq.setCycle(getCycle());
            sq.setCache(getCache());
            sq.setOrder(getOrder());
            sq.setUsedByPublic(getUsedByPublic());
            sq.setComment(getComment());
        }
    }

    public Icon getIcon() {
        // Fetches the sequence icon by key from the GUI configuration singleton.
        return GUIConfiguration.getInstance().getIcon("SEQUENCE_ICON",0x10);
    }
}
