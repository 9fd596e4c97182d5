/*
 * Persists the four logical-model options as booleans in a HashStructure kept in an IDE property
 * storage under one fixed key. getInstance wraps that structure, and each get and set pair reads
 * or writes a single entry. loadToSettings and loadFromSettings copy the values between the
 * structure and a Settings object. loadToSettings skips entries that were never stored, so those
 * options keep their current Settings values.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public final class ModelLogicalPreferences extends HashStructureAdapter {

    /**
     * Key under which getInstance finds or creates the nested structure within the property
     * storage.
     */
    private static final String KEY = "OSDDM_ModelLogicalPP";
    /**
     * Entry names inside that structure. If one is renamed, values saved under the old name are no
     * longer found, so loadToSettings leaves that option alone.
     */
    private static final String SO = "source_optional";
    private static final String TO = "target_optional";
    private static final String PK_IR = "pk_identifying_relation";
    private static final String FK_S = "keep_fk_names_syncronized";

    /**
     * Registry for listeners added and removed through the two methods at the end; this adapter is
     * the event source.
     */
    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    private ModelLogicalPreferences(HashStructure hash) {
        super(hash);
    }

    /**
     * Creates a new adapter on every call. All option values live in the wrapped structure rather
     * than in the adapter.
     */
    public static ModelLogicalPreferences getInstance(PropertyStorage context) {
        return new ModelLogicalPreferences(findOrCreate(context, KEY));
    }

    /*******************************************************************************************
     * Relation Cardinality
     *******************************************************************************************/

    public void setSourceOptional(boolean value) {
        _hash.putBoolean(SO, value);
    }

    public boolean getSourceOptional() {
        return _hash.getBoolean(SO);
    }

    public void setTargetOptional(boolean value) {
        _hash.putBoolean(TO, value);
    }

    public boolean getTargetOptional() {
        return _hash.getBoolean(TO);
    }

    /*******************************************************************************************
     * Primary Key Options for Identifying Relationships
     *******************************************************************************************/
    public void setUseFirstUniqueForIdentifyingRelation(boolean value) {
        _hash.putBoolean(PK_IR, value);
    }

    public boolean getUseFirstUniqueForIdentifyingRelation() {
        return _hash.getBoolean(PK_IR);
    }

    /*******************************************************************************************
     * FK Attribute Name Synchronization methods
     *******************************************************************************************/
    public void setKeepFKNamesSynchronized(boolean value) {
        _hash.putBoolean(FK_S, value);
    }

    public boolean getKeepFKNamesSynchronized() {
        return _hash.getBoolean(FK_S);
    }

    /*******************************************************************************************
     * Others
     *******************************************************************************************/
    private boolean contains(String key) {
        return _hash.containsKey(key);
    }

    /**
     * Only keys already present are copied, so a fresh storage leaves every Settings value
     * untouched. For example, if only source_optional is stored, setSourceOptional is the only
     * call made.
     */
    public void loadToSettings(Settings settings) {
        if (contains(SO)) {
            settings.setSourceOptional(getSourceOptional());
        }
        if (contains(TO)) {
            settings.setTargetOptional(getTargetOptional());
        }
        if (contains(PK_IR)) {
            settings.setUseFirstUniqueForIdentifyingRelation(getUseFirstUniqueForIdentifyingRelation());
        }
        if (contains(FK_S)) {
            settings.setKeepFKNamesSynchronized(getKeepFKNamesSynchronized());
        }
    }

    /**
     * Writes all four entries unconditionally, so after this call loadToSettings copies every
     * option back.
     */
    public void loadFromSettings(Settings settings) {
        setKeepFKNamesSynchronized(settings.isKeepFKNamesSynchronized());
        setSourceOptional(settings.isSourceOptional());
        setTargetOptional(settings.isTargetOptional());
        setUseFirstUniqueForIdentifyingRelation(settings.isUseFirstUniqueForIdentifyingRelation());
    }

    /********************************************************************************************
     * PropertyChangeSupport methods
     ********************************************************************************************/
    /** Add a PropertyChangeListener to the listener list. */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    /** Remove a PropertyChangeListener from the listener list. */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
}
