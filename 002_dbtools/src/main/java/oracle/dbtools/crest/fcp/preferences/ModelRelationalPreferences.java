/*
 * Keeps the two relational model options, the foreign key column strategy as an int and the
 * default delete rule as a string, inside a hash structure obtained from the IDE property storage
 * under a fixed key. loadToSettings copies stored values into a Settings object, and
 * loadFromSettings copies them the other way.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * Persists the relational model options shown in the preferences dialog.
 */
public final class ModelRelationalPreferences extends HashStructureAdapter {

    /**
     * Name of the node that findOrCreate looks up or creates in the property storage.
     */
    private static final String KEY = "OSDDM_ModelRelationalPP";

    /**
     * Entry names inside that node, one per option.
     */
    private static final String DFK_S = "delete_fk_columns_strategy";
    private static final String DFK_R = "default_fk_rule";

    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    private ModelRelationalPreferences(HashStructure hs) {
        super(hs);
    }

    /**
     * Each call builds a new wrapper around whatever findOrCreate returns for KEY.
     */
    public static ModelRelationalPreferences getInstance(PropertyStorage storage) {
        return new ModelRelationalPreferences(findOrCreate(storage, KEY));
    }

    /**
     *
     * @param value the new value of delete fk columns strategy value
     */
    public void setDeleteFKColumnStrategy(int value) {
        // The value is the radio button index that ModelRelationalPP computes (0, 1 or 2).
        _hash.putInt(DFK_S, value);
    }

    public int getDeleteFKColumnStrategy() {
        return _hash.getInt(DFK_S);
    }

    public void setDefaultFKDeleteRule(String rule) {
        _hash.putString(DFK_R, rule);
    }

    public String getDefaultFKDeleteRule() {
        return _hash.getString(DFK_R);
    }

    private boolean contains(String key) {
        return _hash.containsKey(key);
    }

    /**
     * Copies only entries that are actually present, so when nothing was ever saved, the values
     * already in settings stay as they are.
     */
    public void loadToSettings(Settings settings) {
        if (contains(DFK_R)) {
            settings.setDefaultFKDeleteRule(getDefaultFKDeleteRule());
        }
        if (contains(DFK_S)) {
            settings.setDeleteFKColumnStrategy(getDeleteFKColumnStrategy());
        }
    }

    /**
     * Unlike loadToSettings, this writes both entries unconditionally.
     */
    public void loadFromSettings(Settings settings) {
        setDefaultFKDeleteRule(settings.getDefaultFKDeleteRule());
        setDeleteFKColumnStrategy(settings.getDeleteFKColumnStrategy());
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

}
