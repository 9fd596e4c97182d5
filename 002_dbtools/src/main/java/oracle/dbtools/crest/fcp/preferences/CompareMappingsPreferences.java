/*
 * Wraps the part of a property storage kept under the OSDDM_CompareMappingsPP key. getInstance
 * builds a new wrapper on each call, so listeners added to one instance are not notified through
 * another.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public final class CompareMappingsPreferences  extends HashStructureAdapter {
    private static final String KEY = "OSDDM_CompareMappingsPP";
    /**
     * Each instance owns its own listener list and reports itself as the event source.
     */
    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    protected CompareMappingsPreferences(HashStructure hash) {
        super(hash);
    }
    
    public static CompareMappingsPreferences getInstance(PropertyStorage properties) {
        // findOrCreate always receives the same fixed key, so each call for the same storage
        // reaches the same stored structure.
        return new CompareMappingsPreferences(findOrCreate(properties, KEY) );
    }
    
    private boolean contains(String key) {
        return _hash.containsKey(key);
    }

    public void loadToSettings(Settings settings ) {
    }

    public void loadFromSettings(Settings settings) {
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

}
