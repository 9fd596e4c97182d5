/*
 * Fills one shared static table, at class initialisation, that maps a column data type name to the
 * type names that are compatible with it.
 */
package oracle.dmt.dataminer.server;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Compatibles
{
    // Maps a column data type to the data types it is compatible with
    public static HashMap<String, List<String>> _columnDataTypes;
    
    static {
        _columnDataTypes = new HashMap<String, List<String>>();
    
        Compatibles._columnDataTypes.put("CHAR", Arrays.asList("CHAR", "VARCHAR2"));
        Compatibles._columnDataTypes.put("VARCHAR2", Arrays.asList("CHAR", "VARCHAR2"));
        Compatibles._columnDataTypes.put("NUMBER", Arrays.asList("NUMBER", "INTEGER", "FLOAT"));
        // The relation is not symmetric: DATE accepts TIMESTAMP, but TIMESTAMP lists only itself.
        // A type missing from the map gives null from get.
        Compatibles._columnDataTypes.put("DATE", Arrays.asList("DATE", "TIMESTAMP"));
        Compatibles._columnDataTypes.put("TIMESTAMP", Arrays.asList("TIMESTAMP"));
    }
}
