/*
 * Keeps two on/off flags, for KMeans and OCluster models, in a HashStructure that findOrCreate
 * returns from a PropertyStorage under DATA_KEY. getInstance wraps that structure in a new
 * adapter, with the global Preferences as the default storage. The getters return true until a
 * value has been stored. Listener registration is forwarded to the wrapped hash.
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
public class ClusteringModelBuildPreferencesPanelSettings extends HashStructureAdapter {
    private static final String DATA_KEY =
        "oracle.dmt.dataminer.workflow.preferences.ClusteringModelBuildPreferencesPanelSettings";

    /**
     * These texts are the stored keys, so renaming them leaves previously saved values unread.
     */
    public static String KM = "KMeans Model";
    public static String OC = "OCluster Model";

    static ClusteringModelBuildPreferencesPanelSettings getInstance() {
        return getInstance(Preferences.getPreferences());
    }

    private ClusteringModelBuildPreferencesPanelSettings(HashStructure hashStructure) {
        super(hashStructure);
    }

    public static ClusteringModelBuildPreferencesPanelSettings getInstance(PropertyStorage storage) {
        return new ClusteringModelBuildPreferencesPanelSettings(findOrCreate(storage, DATA_KEY));
    }

    @Override
    public void addStructureChangeListener(StructureChangeListener listener) {
        _hash.addStructureChangeListener(listener);
    }

    public void removeStructureChangeListener(StructureChangeListener listener) {
        _hash.removeStructureChangeListener(listener);
    }

    public void setKM(boolean val) {
        _hash.putBoolean(KM, val);
    }

    public boolean isKM() {
        // Defaults to true, so the clustering page shows this box checked until the user clears
        // it.
        return (_hash.getBoolean(KM, true));
    }

    public void setOC(boolean val) {
        _hash.putBoolean(OC, val);
    }

    public boolean isOC() {
        return (_hash.getBoolean(OC, true));
    }
}
