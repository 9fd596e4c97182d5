/*
 * Persists the foreign-key arrow direction as the boolean fk2pkArrow in the property-storage
 * section named by KEY, and copies it to and from Settings. True means the FK-to-PK choice, as
 * DiagramRelationalModelPP writes it.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public final class DiagramRelationalModelPreferences extends HashStructureAdapter {

    private static final String KEY = "OSDDM_DiagramRelationalModelPP";
    private static final String FK2PK = "fk2pkArrow";

    private PropertyChangeSupport support = new PropertyChangeSupport(this);
    
    private DiagramRelationalModelPreferences(HashStructure hash) {
        super(hash);
    }

    /**
     * Returns a new wrapper on each call; all wrappers for the same storage share the structure
     * found or created for KEY.
     */
    public static DiagramRelationalModelPreferences getInstance(PropertyStorage propertyStorage) {
        return new DiagramRelationalModelPreferences(findOrCreate(propertyStorage, KEY));
    }

	public void setFk2pkArrow(boolean fk2pkArrow) {
		_hash.putBoolean(FK2PK, fk2pkArrow);
	}

	public boolean getFk2pkArrow() {
		return _hash.getBoolean(FK2PK);
	}

	private boolean contains(String key) {
		return _hash.containsKey(key);
	}

	/**
	 * Copies only a value that has been stored; otherwise Settings keeps its own.
	 */
	public void loadToSettings(Settings settings) {
		if (contains(FK2PK))
			settings.setFk2pkArrow(getFk2pkArrow());
	}

	public void loadFromSettings(Settings settings) {
		setFk2pkArrow(settings.isFk2pkArrow());
	}
	
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.support.removePropertyChangeListener(listener);
    }
}
