/*
 * Reads and writes the automatic-specification preference for model details. The value is stored
 * as a boolean under one key in a hash structure taken from a property storage.
 */
package oracle.dmt.dataminer.workflow.dialog.modeldetails;

import oracle.dmt.dataminer.DataMinerPreferenceSettings;
import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class ModelDetailsPreferenceSettings extends DataMinerPreferenceSettings{

    protected static final String DATA_KEY = "oracle.dmt.dataminer.mviewer.ModelDetailsPreferenceSettings";
    private static final String AUTOMATIC_SETTING = "automatic_setting";

    static ModelDetailsPreferenceSettings getInstance() {
        return getInstance(Preferences.getPreferences());
    }

    private ModelDetailsPreferenceSettings(HashStructure hashStructure) {
        super(hashStructure);
    }

    /**
     * Each call wraps the structure that findOrCreate returns for the DATA_KEY string in a new
     * instance; instances are not cached.
     */
    public static ModelDetailsPreferenceSettings getInstance(PropertyStorage propertyStorage) {
        HashStructure hashstructure = findOrCreate(propertyStorage, "oracle.dmt.dataminer.mviewer.ModelDetailsPreferenceSettings");
        return new ModelDetailsPreferenceSettings(hashstructure);
    }

    public void setAutomaticSetting(boolean newValue) {
        _hash.putBoolean(AUTOMATIC_SETTING, newValue);
    }

    public boolean getAutomaticSetting() {
        // A value that was never set reads as true.
        return _hash.getBoolean(AUTOMATIC_SETTING, true);
    }

}
