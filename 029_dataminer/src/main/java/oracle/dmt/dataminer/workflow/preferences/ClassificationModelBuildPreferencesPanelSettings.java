/*
 * Keeps four on/off flags for Decision Tree, Generalized Linear Model, Naive Bayes and Support
 * Vector Machine in a HashStructure that findOrCreate returns from a PropertyStorage under
 * DATA_KEY. Each getInstance call wraps that structure in a new adapter. The no-argument overload
 * uses the IDE's global Preferences. Each getter returns true while its key has never been stored.
 * The listener methods hand registration straight to the wrapped hash.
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
public class ClassificationModelBuildPreferencesPanelSettings extends HashStructureAdapter {
    /**
     * This key names the nested structure inside the storage, so every adapter built from the same
     * storage reads and writes the same flags.
     */
    private static final String DATA_KEY =
        "oracle.dmt.dataminer.workflow.preferences.ClassificationModelBuildPreferencesPanelSettings";

    /**
     * These strings are the literal keys written into the stored structure. Changing their text
     * means values saved under the old text are no longer read. The fields are public and not
     * final, so other code can reassign them.
     */
    public static String DT = "DecisonTree";
    public static String GLM = "Generalized Linear Model";
    public static String NB = "Naive Bayes";
    public static String SVM = "Support Vector Machine";

    static ClassificationModelBuildPreferencesPanelSettings getInstance() {
        return getInstance(Preferences.getPreferences());
    }

    private ClassificationModelBuildPreferencesPanelSettings(HashStructure hashStructure) {
        super(hashStructure);
    }

    public static ClassificationModelBuildPreferencesPanelSettings getInstance(PropertyStorage storage) {
        return new ClassificationModelBuildPreferencesPanelSettings(findOrCreate(storage, DATA_KEY));
    }

    @Override
    public void addStructureChangeListener(StructureChangeListener listener) {
        _hash.addStructureChangeListener(listener);
    }

    public void removeStructureChangeListener(StructureChangeListener listener) {
        _hash.removeStructureChangeListener(listener);
    }

    public void setDt(boolean val) {
        _hash.putBoolean(DT, val);
    }

    public boolean isDt() {
        // If nothing has been stored under DT, this returns true, so a fresh install treats every
        // model type as enabled.
        return (_hash.getBoolean(DT, true));
    }

    public void setGlm(boolean val) {
        _hash.putBoolean(GLM, val);
    }

    public boolean isGlm() {
        return (_hash.getBoolean(GLM, true));
    }

    public void setNb(boolean val) {
        _hash.putBoolean(NB, val);
    }

    public boolean isNb() {
        return (_hash.getBoolean(NB, true));
    }

    public void setSvm(boolean val) {
        _hash.putBoolean(SVM, val);
    }

    public boolean isSvm() {
        return (_hash.getBoolean(SVM, true));
    }
}
