/*
 * Keeps on/off flags for Generalized Linear Model and Support Vector Machine regression models in
 * a HashStructure that findOrCreate returns from a PropertyStorage under DATA_KEY. getInstance
 * wraps it in a new adapter, with the global Preferences as the default storage. The getters
 * return true until a value is stored. Listener registration goes straight to the wrapped hash.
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
public class RegressionModelBuildPreferencesPanelSettings extends HashStructureAdapter {
    private static final String DATA_KEY =
        "oracle.dmt.dataminer.workflow.preferences.RegressionModelBuildPreferencesPanelSettings";

    /**
     * These are the same key texts the classification settings use for GLM and SVM. They live in a
     * separate structure under a different DATA_KEY, so the regression and classification flags
     * are stored independently.
     */
    public static String GLM = "Generalized Linear Model";
    public static String SVM = "Support Vector Machine";

    static RegressionModelBuildPreferencesPanelSettings getInstance() {
        return getInstance(Preferences.getPreferences());
    }

    private RegressionModelBuildPreferencesPanelSettings(HashStructure hashStructure) {
        super(hashStructure);
    }

    public static RegressionModelBuildPreferencesPanelSettings getInstance(PropertyStorage storage) {
        return new RegressionModelBuildPreferencesPanelSettings(findOrCreate(storage, DATA_KEY));
    }

    @Override
    public void addStructureChangeListener(StructureChangeListener listener) {
        _hash.addStructureChangeListener(listener);
    }

    public void removeStructureChangeListener(StructureChangeListener listener) {
        _hash.removeStructureChangeListener(listener);
    }

    public void setGlm(boolean val) {
        _hash.putBoolean(GLM, val);
    }

    public boolean isGlm() {
        // Returns true while nothing has been saved under GLM.
        return (_hash.getBoolean(GLM, true));
    }

    public void setSvm(boolean val) {
        _hash.putBoolean(SVM, val);
    }

    public boolean isSvm() {
        return (_hash.getBoolean(SVM, true));
    }
}
