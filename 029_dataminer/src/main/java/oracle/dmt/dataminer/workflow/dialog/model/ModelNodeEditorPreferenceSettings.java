package oracle.dmt.dataminer.workflow.dialog.model;

import oracle.dmt.dataminer.DataMinerPreferenceSettings;
import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

/**
 * Typed view over the preference hash stored under DATA_KEY. Because the constructor is private,
 * getInstance is the only way to get one.
 */
public class ModelNodeEditorPreferenceSettings extends DataMinerPreferenceSettings {
    protected static final String DATA_KEY = "oracle.dmt.dataminer.workflow.dialog.model.ModelNodeEditorPreferenceSettings";

    public static final String INCLUDE_MODELS_FROM_OTHER_SCHEMAS = "include_other_schema_models";

    /**
     * Retrieves the instance.
     * @see #getInstance(PropertyStorage)
     * @return The instance.
     */
    public static ModelNodeEditorPreferenceSettings getInstance() {
        return getInstance(Preferences.getPreferences());
    }

    private ModelNodeEditorPreferenceSettings(HashStructure hash) {
        super(hash);
    }

    /**
     * Get the instance of the settings that are stored with the
     * <code>storage</code> preferences. The settings are created
     * if they do not yet exist with <code>storage</code>.
     *
     * @param storage The preference storage providing the settings.
     * @return The instance.
     */
    public static ModelNodeEditorPreferenceSettings getInstance(PropertyStorage storage) {
        // Each call builds a new wrapper around the hash found or created for this storage under
        // DATA_KEY.
        return new ModelNodeEditorPreferenceSettings(findOrCreate(storage, DATA_KEY));
    }

    public void setIncludeModelsFromOtherSchemas(boolean include) {
        _hash.putBoolean(INCLUDE_MODELS_FROM_OTHER_SCHEMAS, include);
    }

    /**
     * Returns false when the key has never been stored.
     */
    public boolean getIncludeModelsFromOtherSchemas() {
        return _hash.getBoolean(INCLUDE_MODELS_FROM_OTHER_SCHEMAS, false);
    }
}
