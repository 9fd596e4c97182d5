/*
 * Persists a single boolean, synchronize_tree, in the property-storage section named by KEY, and
 * copies it to and from Settings. Each getInstance call builds a new wrapper over the structure
 * findOrCreate returns for KEY, so all wrappers share the stored value.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public final class DiagramPreferences extends HashStructureAdapter {

    private static final String KEY = "OSDDM_DiagramPP"; //$NON-NLS-1$
    private static final String ST = "synchronize_tree"; //$NON-NLS-1$

    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    protected DiagramPreferences(HashStructure hash) {
        super(hash);
    }

    public static DiagramPreferences getInstance(PropertyStorage propertyStorage) {
        return new DiagramPreferences(findOrCreate(propertyStorage, KEY));
    }

    public boolean isSynchronizeWithTree() {
        return _hash.getBoolean(ST);
    }
    
    public void setSynchronizeWithTree(boolean synchronizeWithTree) {
       _hash.putBoolean(ST, synchronizeWithTree);
    }
    
	private boolean contains(String key) {
		return _hash.containsKey(key);
	}

	/**
	 * Copies the flag only when it has been stored, so a flag never saved leaves the value in
	 * Settings unchanged.
	 */
	public void loadToSettings(Settings settings) {
		if (contains(ST))
			settings.setSynchronizeTree(isSynchronizeWithTree());
	}

	/**
	 * Always writes the flag, so a later loadToSettings will copy it back.
	 */
	public void loadFromSettings(Settings settings) {
		setSynchronizeWithTree(settings.synchronizeTree());
	}
	
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.support.removePropertyChangeListener(listener);
    }
}
