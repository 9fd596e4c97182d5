/*
 * Stores the workflow import data location as a string preference. getInstance wraps the structure
 * that findOrCreate returns for DATA_KEY inside the given storage. The package-private no-argument
 * form uses the IDE's global preferences.
 */
package oracle.dmt.dataminer.workflow.workflowImport;

import oracle.dmt.dataminer.DataMinerPreferenceSettings;
import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class WorkflowImportPreferenceSettings extends DataMinerPreferenceSettings {
    
    protected static final String DATA_KEY =
        "oracle.dmt.dataminer.workflow.workflowImport.WorkflowImportPreferenceSettings"; 
    
    public static final String DATA_LOCATION = "DATA_LOCATION";
    
    static WorkflowImportPreferenceSettings getInstance() {
        return getInstance(Preferences.getPreferences());
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private WorkflowImportPreferenceSettings(HashStructure hash) {
        super(hash);
    }
    
    public static WorkflowImportPreferenceSettings getInstance(PropertyStorage hash) {
        return new WorkflowImportPreferenceSettings(findOrCreate(hash, DATA_KEY));
    }

    public void setDataLocation(String newVal) {
        _hash.putString(DATA_LOCATION, newVal);
    }
    
    public String getDataLocation() {
        // Returns an empty string when no location has been stored.
        return _hash.getString(DATA_LOCATION,"");
    }
    

    
}
