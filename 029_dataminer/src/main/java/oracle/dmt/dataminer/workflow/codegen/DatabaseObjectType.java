/*
 * Lists the three kinds of database object a source can be, each with a display label returned by
 * toString; fromString maps a label back to its constant.
 */
package oracle.dmt.dataminer.workflow.codegen;

import java.util.HashMap;
import java.util.Map;

public enum DatabaseObjectType {

    TABLE_OR_VIEW("Table or View"),
    MODEL("Data Mining Model"),
    TEXT_SETTING("Text Setting Table");

    private final String translation;

    private DatabaseObjectType(String val) {
        translation = val;
    }

    public static DatabaseObjectType fromString(String str) {
        return stringToEnum.get(str);
    }

    public String toString() {
        return translation;
    }

/**
 * Filled in the static block once all constants exist; fromString returns null for any label not
 * listed, including one that differs only in case.
 */
private static final Map<String, DatabaseObjectType> stringToEnum = new HashMap<String, DatabaseObjectType>();
    
    static {
        // Initialize map from display string to enum constant
        for (DatabaseObjectType ft : values()) {
            stringToEnum.put(ft.toString(), ft);
        }
    }
}
