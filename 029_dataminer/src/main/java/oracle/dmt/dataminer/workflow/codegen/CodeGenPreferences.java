/*
 * Reads and writes the saved folder for generated code, kept in a hash structure found or created
 * under DATA_KEY in the given property storage.
 */
package oracle.dmt.dataminer.workflow.codegen;

import oracle.dmt.dataminer.DataMinerPreferenceSettings;
import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class CodeGenPreferences extends DataMinerPreferenceSettings {
    /**
     * Package-level shortcut that uses the IDE's global preferences.
     */
    static CodeGenPreferences getInstance() {
                return getInstance(Preferences.getPreferences());
    }

    protected static final String DATA_KEY = "oracle.dmt.dataminer.workflow.codegen.CodeGenPreferences";
    
    private CodeGenPreferences(HashStructure props) {
        super(props);
    }
  
    public static CodeGenPreferences getInstance(PropertyStorage props) {
        HashStructure data = findOrCreate(props, DATA_KEY);
        return new CodeGenPreferences(data);
    }
  
    public void setCodeLocation(String location) {
        _hash.putString(CODE_LOCATION, location);
    }
    
    public String getCodeLocation() {
        // Returns an empty string when no location has been saved yet.
        return _hash.getString(CODE_LOCATION, "");
    }

    public static final String CODE_LOCATION = "CODE_LOCATION";

  }
