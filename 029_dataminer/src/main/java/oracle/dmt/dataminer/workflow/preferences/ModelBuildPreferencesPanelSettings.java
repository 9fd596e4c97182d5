/*
 * Wraps the HashStructure that findOrCreate returns under DATA_KEY in a PropertyStorage. It
 * exposes no values of its own, only listener registration forwarded to that structure.
 * getInstance builds a new adapter on each call; the no-argument form uses the global Preferences.
 */
package oracle.dmt.dataminer.workflow.preferences;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.data.StructureChangeListener;

/**
 * Class for the preference panel settings for the DataMiner preferences.
 */
public class ModelBuildPreferencesPanelSettings extends HashStructureAdapter {
    private static final String DATA_KEY =
        "oracle.dmt.dataminer.workflow.preferences.ModelBuildPreferencesPanelSettings";

    /**
     * Package-private; uses the IDE's global Preferences, not a page's context storage.
     */
    static ModelBuildPreferencesPanelSettings getInstance() {
        return getInstance(Preferences.getPreferences());
    }

    private ModelBuildPreferencesPanelSettings(HashStructure hashStructure) {
        super(hashStructure);
    }

    public static ModelBuildPreferencesPanelSettings getInstance(PropertyStorage storage) {
        return new ModelBuildPreferencesPanelSettings(findOrCreate(storage, DATA_KEY));
    }

    @Override
    public void addStructureChangeListener(StructureChangeListener listener) {
        _hash.addStructureChangeListener(listener);
    }

    public void removeStructureChangeListener(StructureChangeListener listener) {
        _hash.removeStructureChangeListener(listener);
    }
}
