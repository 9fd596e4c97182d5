/*
 * Remembers the last export folder, the last opened design and the last opened DPV as strings in
 * the property-storage section under KEY. Setters write straight to the shared structure.
 * loadToSettings copies each entry into Settings only when it has been stored, leaving the value
 * in Settings as it is for any entry never saved.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public class GeneralPurposePreferences extends HashStructureAdapter {

	// TODO keep the settings here or move it up?
	private static final String KEY = "OSDDM_GeneralPurpose";

	private PropertyChangeSupport support = new PropertyChangeSupport(this);

	protected GeneralPurposePreferences(HashStructure hash) {
		super(hash);
	}

	/**
	 * Each call returns a new wrapper; all wrappers for the same storage share one structure.
	 */
	public static GeneralPurposePreferences getInstance(
			PropertyStorage propertyStorage) {
		return new GeneralPurposePreferences(findOrCreate(propertyStorage, KEY));
	}

	/**
	 * This key text must match the one that getLastExportFolder reads and loadToSettings checks;
	 * each of the three values repeats its key literal in three places.
	 */
	public void setLastExportFolder(String directory){
		_hash.putString("last_export_folder", directory);
	}
	
	public String getLastExportFolder() {
		return _hash.getString("last_export_folder");
	}
	
	public String getLastOpenDesign() {
		return _hash.getString("last_open_design");
	}
	
	public void setLastOpenDesign(String fileName) {
		_hash.putString("last_open_design", fileName);
	}
	
	public String getLastOpenDPV() {
		return _hash.getString("last_open_dpv");
	}
	
	public void setLastOpenDPV(String fileName) {
		_hash.putString("last_open_dpv", fileName);
	}
	
	private boolean contains(String key) {
		return _hash.containsKey(key);
	}
	
	/**
	 * Entries are checked one at a time, so a stored design name is restored even if no export
	 * folder was ever saved.
	 */
	public void loadToSettings(Settings settings, ApplicationView view) {
        if (contains("last_export_folder"))
        	settings.setLastExportFolder(getLastExportFolder());
        if (contains("last_open_design"))
        	settings.setLastOpenDesign(getLastOpenDesign());
        if (contains("last_open_dpv"))
        	settings.setLastOpenDPV(getLastOpenDPV());
	}
	
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.support.removePropertyChangeListener(listener);
    }
	
}
