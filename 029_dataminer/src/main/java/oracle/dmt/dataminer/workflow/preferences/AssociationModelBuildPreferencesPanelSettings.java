/*
 * Wraps a hash structure from property storage to read and write one integer setting, the maximum
 * distinct item value count. When nothing is stored, the getter returns 10.
 */
package oracle.dmt.dataminer.workflow.preferences;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.data.StructureChangeListener;

public class AssociationModelBuildPreferencesPanelSettings extends HashStructureAdapter  {
    
    private static final String DATA_KEY = "oracle.dmt.dataminer.workflow.preferences.AssociationModelBuildPreferencesPanelSettings";
    /**
     * Default returned by getMaxDistinctItemValue when the key holds no value.
     */
    private static int _MAX_COUNT_ITEM_VALUE = 10;
    public static String MaxDistinctItemValue = "MaxDistinctItemValue";
    
    static AssociationModelBuildPreferencesPanelSettings getInstance() {
        return getInstance(Preferences.getPreferences());
    }
    
    /**
     * Private, so instances come only from the getInstance factories.
     */
    private AssociationModelBuildPreferencesPanelSettings(HashStructure delegate) {
        super(delegate);
    }

    public static AssociationModelBuildPreferencesPanelSettings
            getInstance(PropertyStorage storage) {
        // Each call makes a new adapter; the values live in the hash structure found under
        // DATA_KEY, not in the adapter.
        return new  AssociationModelBuildPreferencesPanelSettings(findOrCreate(storage, DATA_KEY));
     }
    
    public void addStructureChangeListener(StructureChangeListener l) {
        _hash.addStructureChangeListener(l);
    }

    public void removeStructureChangeListener(StructureChangeListener l) {
        _hash.removeStructureChangeListener(l);
    }
    
    public void setMaxDistinctItemValue(int newnumber){
        _hash.putInt(MaxDistinctItemValue, newnumber);
    }
    
    public int getMaxDistinctItemValue() {
        return _hash.getInt(MaxDistinctItemValue, _MAX_COUNT_ITEM_VALUE);
    }
}
