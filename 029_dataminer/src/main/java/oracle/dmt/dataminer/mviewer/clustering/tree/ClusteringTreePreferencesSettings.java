/*
 * Gives typed, defaulted access to the clustering tree viewer's preferences, which are kept in one
 * hash structure inside a property storage. getInstance finds or creates that structure under a
 * fixed data key and wraps it. Each getter reads one key and falls back to a built-in default, and
 * each setter writes the same key. No state is kept in the wrapper itself, so a new instance per
 * call is enough.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;

import oracle.dmt.dataminer.DataMinerPreferenceSettings;
import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class ClusteringTreePreferencesSettings extends DataMinerPreferenceSettings {
    private static final String DATA_KEY = "oracle.dmt.dataminer.mviewer.dtree.ClusterTreeViewerPreferencesSettings";
    protected static final String SHOW_NODE_DETAIL_HEADER = "showNodeDetailHeader";
    protected static final String HORIZONTAL_LAYOUT = "horizontalLayout";
    protected static final String MAX_ATTRIBUTE_LENGTH = "treeNodeAttributeMaxLength";
    protected static final String MAX_VALUE_LENGTH = "treeNodeAttributeMaxValLength";
    protected static final String WRAP_NODE_RULES = "wrapNodeRules";
    protected static final String TOP_N_RULE_ATTRIBUTES = "topNRuleAttributes";
    protected static final String TOP_N_IMPORTANCE_ATTRIBUTES = "topNImportanceAttributes";
    protected static final String TOP_N_CENTROID_ATTRIBUTES = "topNCentroidAttributes";
    protected static final int MAX_ATTRIBUTE_LENGTH_DEFAULT = 25;
    protected static final int MAX_VALUE_DISPLAY_LENGTH_DEFAULT = 25;
    protected static final int DEFAULT_TOPN_RULE_ATTRIBUTES = 5;
    protected static final int DEFAULT_TOPN_IMPORTANCE_ATTRIBUTES = 5;
    protected static final int DEFAULT_TOPN_CENTROID_ATTRIBUTES = 10;

    /**
     * Reads the IDE's global preferences, unlike the storage overload that the preferences panel
     * uses.
     */
    public static ClusteringTreePreferencesSettings getInstance() {
        return getInstance(Preferences.getPreferences());
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private ClusteringTreePreferencesSettings(HashStructure structure) {
        super(structure);
    }

    public static ClusteringTreePreferencesSettings getInstance(PropertyStorage storage) {
        return new ClusteringTreePreferencesSettings(findOrCreate(storage,
                                                                  "oracle.dmt.dataminer.mviewer.dtree.ClusterTreeViewerPreferencesSettings"));
    }

    public void setShowNodeDetailHeader(boolean show) {
        this._hash.putBoolean("showNodeDetailHeader", show);
    }

    public boolean isShowNodeDetailHeader() {
        // The detail header defaults to shown when nothing is stored.
        return this._hash.getBoolean("showNodeDetailHeader", true);
    }

    public void setHorizontalOrientation(boolean horizontal) {
        this._hash.putBoolean("horizontalLayout", horizontal);
    }

    public boolean isHorizontalLayout() {
        // The default is false, so the tree lays out vertically until horizontal is chosen.
        return this._hash.getBoolean("horizontalLayout", false);
    }

    public void setMaxAttributeDisplayLength(int length) {
        this._hash.putInt("treeNodeAttributeMaxLength", length);
    }

    public int getMaxAttributeDisplayLength() {
        // The attribute name length and value length limits both default to 25.
        return this._hash.getInt("treeNodeAttributeMaxLength", 25);
    }

    public void setMaxValueDisplayLength(int length) {
        this._hash.putInt("treeNodeAttributeMaxValLength", length);
    }

    public int getMaxValueDisplayLength() {
        return this._hash.getInt("treeNodeAttributeMaxValLength", 25);
    }

    public void setWrapNodeRules(boolean wrap) {
        this._hash.putBoolean("wrapNodeRules", wrap);
    }

    public boolean getWrapNodeRules() {
        // Rule wrapping is off by default.
        return this._hash.getBoolean("wrapNodeRules", false);
    }

    public void setTopNRuleAttributes(int count) {
        this._hash.putInt("topNRuleAttributes", count);
    }

    public int getTopNRuleAttributes() {
        // Rules and importance each default to the top 5 attributes, and centroids default to the
        // top 10.
        return this._hash.getInt("topNRuleAttributes", 5);
    }

    public void setTopNImportanceAttributes(int count) {
        this._hash.putInt("topNImportanceAttributes", count);
    }

    public int getTopNImportanceAttributes() {
        return this._hash.getInt("topNImportanceAttributes", 5);
    }

    public void setTopNCentroidAttributes(int count) {
        this._hash.putInt("topNCentroidAttributes", count);
    }

    public int getTopNCentroidAttributes() {
        return this._hash.getInt("topNCentroidAttributes", 10);
    }
}
